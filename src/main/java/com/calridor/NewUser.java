/*
 * Holds one account's profile and usage figures as a plain mutable bean: identity and login
 * strings, query counts, word-allowance counters with a second "old" copy, an expiry date and
 * integer flags. Each constructor fills only a subset of the fields. Whatever a constructor skips
 * keeps its Java default (null, 0, or the initializer shown) until a setter changes it.
 */
package com.calridor;

import java.util.Date;

public class NewUser {

    private String udid;
    private String token;
    private String username;
    private String email;
    /**
     * The join date is kept as the raw string it was given; nothing here parses or checks it.
     */
    private String join_date;

    public int getUsed_queries() {
        return used_queries;
    }

    public void setUsed_queries(int used_queries) {
        this.used_queries = used_queries;
    }

    /**
     * Stored as an int, while remaining_queries below is kept as text, so comparing the two needs
     * parsing by the caller.
     */
    private int used_queries;

    public String getRemaining_queries() {
        return remaining_queries;
    }

    public void setRemaining_queries(String remaining_queries) {
        this.remaining_queries = remaining_queries;
    }

    private String remaining_queries;
    private int word_limit;
    /**
     * The word counters start at 0 and no constructor sets them; only their setters change them.
     */
    private int totalWords = 0;
    private int usedWords = 0;
    private int remainingWords = 0;
    /**
     * These old* fields mirror totalWords, usedWords and remainingWords so a caller can hold a
     * second set of figures beside the current one; nothing in this class links or copies between
     * the two sets.
     */
    private int oldTotalWords = 0;
    private int oldUsedWords = 0;
    private int oldRemainingWords = 0;
    /**
     * Stays null until setExpireDate is called, since no constructor sets it.
     */
    private Date expireDate;
    /**
     * Starts as an empty string rather than null, so callers can read it without a null check
     * before it is set.
     */
    private String reqHash = "";
    /**
     * These flags are ints with a default of 0, not booleans; the class itself gives no meaning to
     * other values.
     */
    private int isRenewable = 0;
    private int isSubscribed = 0;
    private int isOldUser = 0;


    public NewUser() {
    }

    /**
     * Only remaining_queries is set; the other strings stay null and the counters stay 0.
     */
    public NewUser(String remaining_queries) {
        this.remaining_queries = remaining_queries;
    }

    public NewUser(String username, String email, String join_date, String remaining_queries, int used_queries) {
        this.username = username;
        this.email = email;
        this.join_date = join_date;
        this.remaining_queries = remaining_queries;
        this.used_queries = used_queries;

    }

    /**
     * Only this constructor sets udid, token and word_limit; the word counters, flags and expiry
     * date still keep their defaults.
     */
    public NewUser(String udid, String username, String email, String join_date, String token, String remaining_queries, int used_queries, int word_limit) {

        this.udid = udid;
        this.username = username;
        this.email = email;
        this.join_date = join_date;
        this.token = token;
        this.remaining_queries = remaining_queries;
        this.used_queries = used_queries;
        this.word_limit = word_limit;

    }

    public int getTotalWords() {
        return totalWords;
    }

    public void setTotalWords(int totalWords) {
        this.totalWords = totalWords;
    }

    public int getUsedWords() {
        return usedWords;
    }

    public void setUsedWords(int usedWords) {
        this.usedWords = usedWords;
    }

    public int getRemainingWords() {
        return remainingWords;
    }

    public void setRemainingWords(int remainingWords) {
        this.remainingWords = remainingWords;
    }

    public int getOldTotalWords() {
        return oldTotalWords;
    }

    public void setOldTotalWords(int oldTotalWords) {
        this.oldTotalWords = oldTotalWords;
    }

    public int getOldUsedWords() {
        return oldUsedWords;
    }

    public void setOldUsedWords(int oldUsedWords) {
        this.oldUsedWords = oldUsedWords;
    }

    public String getReqHash() {
        return reqHash;
    }

    public void setReqHash(String reqHash) {
        this.reqHash = reqHash;
    }

    public Date getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(Date expireDate) {
        this.expireDate = expireDate;
    }

    public int getIsRenewable() {
        return isRenewable;
    }

    public void setIsRenewable(int isRenewable) {
        this.isRenewable = isRenewable;
    }

    public int getIsSubscribed() {
        return isSubscribed;
    }

    public void setIsSubscribed(int isSubscribed) {
        this.isSubscribed = isSubscribed;
    }

    public int getOldRemainingWords() {
        return oldRemainingWords;
    }

    public void setOldRemainingWords(int oldRemainingWords) {
        this.oldRemainingWords = oldRemainingWords;
    }

    public int getIsOldUser() {
        return isOldUser;
    }

    public void setIsOldUser(int isOldUser) {
        this.isOldUser = isOldUser;
    }

    public int getWord_limit() {
        return word_limit;
    }

    public void setWord_limit(int word_limit) {
        this.word_limit = word_limit;
    }

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getJoin_date() {
        return join_date;
    }

    public void setJoin_date(String join_date) {
        this.join_date = join_date;
    }

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
