/*
 * Keeps one account's profile and word-quota state, overriding NewUser's accessors so it can stand
 * in for NewUser and be written with Java serialization. Instances come from the partial
 * constructors, the copy constructor, or one of two JSON readers: the multi-user reader fills
 * identity and session fields only, while the single-user reader also fills quotas, subscription
 * flags, expiry and processId. The WithCheck methods then choose between the current and the old
 * quota counters based on isOldUser and isSubscribed, so callers that go through them get
 * whichever counter set applies.
 */
package com.calridor;

import com.calridor.KotlinExtensions.StringKt;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class User extends NewUser  implements Serializable {

    /**
     * Current-plan word quota; the old trio below holds the legacy quota that the WithCheck
     * methods use when the user is old and unsubscribed.
     */
    private int totalWords = 0;
    private int usedWords = 0;
    private int remainingWords = 0;
    private int oldTotalWords = 0;
    private int oldUsedWords = 0;
    private int oldRemainingWords = 0;
    /**
     * These int flags are parsed from strings in initializeBySingleUserDataObject; the WithCheck
     * methods compare isOldUser with 1 and isSubscribed with 0 and nothing else.
     */
    private int isRenewable = 0;
    private int isSubscribed = 0;
    private int isOldUser = 0;
    /**
     * These string fields start as empty strings rather than null, so constructors that skip them
     * still leave a non-null value.
     */
    private String processId = "";
    private String remaining_queries = "";
    private int used_queries;
    private String username;

    private String udid;
    private String token;
    private String join_date;
    private String platform;
    private String email;
    private int word_limit;
    private String reqHash = "";
    private Date expireDate;

    @Override
    public int getTotalWords() {
        return totalWords;
    }

    @Override
    public void setTotalWords(int totalWords) {
        this.totalWords = totalWords;
    }

    @Override
    public int getUsedWords() {
        return usedWords;
    }

    @Override
    public void setUsedWords(int usedWords) {
        this.usedWords = usedWords;
    }

    @Override
    public int getRemainingWords() {
        return remainingWords;
    }

    @Override
    public void setRemainingWords(int remainingWords) {
        this.remainingWords = remainingWords;
    }

    @Override
    public int getOldTotalWords() {
        return oldTotalWords;
    }

    @Override
    public void setOldTotalWords(int oldTotalWords) {
        this.oldTotalWords = oldTotalWords;
    }

    @Override
    public int getOldUsedWords() {
        return oldUsedWords;
    }

    @Override
    public void setOldUsedWords(int oldUsedWords) {
        this.oldUsedWords = oldUsedWords;
    }

    @Override
    public Date getExpireDate() {
        return expireDate;
    }

    @Override
    public void setExpireDate(Date expireDate) {
        this.expireDate = expireDate;
    }

    @Override
    public int getIsRenewable() {
        return isRenewable;
    }

    @Override
    public void setIsRenewable(int isRenewable) {
        this.isRenewable = isRenewable;
    }

    @Override
    public int getOldRemainingWords() {
        return oldRemainingWords;
    }

    @Override
    public void setOldRemainingWords(int oldRemainingWords) {
        this.oldRemainingWords = oldRemainingWords;
    }

    public String getProcessId() {
        return processId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    @Override
    public String getRemaining_queries() {
        return remaining_queries;
    }

    @Override
    public void setRemaining_queries(String remaining_queries) {
        this.remaining_queries = remaining_queries;
    }

    public User() {
    }

    /**
     * Each partial constructor leaves the fields it does not take at their defaults: 0 for
     * counters, empty string for processId, remaining_queries and reqHash, and null for the rest.
     */
    public User(String username, String email, String join_date,String remaining_queries, int used_queries) {
        this.username = username;
        this.email = email;
        this.join_date = join_date;
        this.remaining_queries = remaining_queries;
        this.used_queries = used_queries;
    }

    public User(String udid, String username, String email, String join_date, String token) {
        this.udid = udid;
        this.username = username;
        this.email = email;
        this.join_date = join_date;
        this.token = token;

    }

    public User(String udid, String username, String email, String join_date, String token, String remaining_queries) {
        this.udid = udid;
        this.username = username;
        this.email = email;
        this.join_date = join_date;
        this.token = token;
        this.remaining_queries = remaining_queries;

    }


    public User(String udid, String username, String email, String join_date, String token, String  remaining_queries,int used_queries,int word_limit) {
        this.udid = udid;
        this.username = username;
        this.email = email;
        this.join_date = join_date;
        this.token = token;
        this.remaining_queries = remaining_queries;
        this.used_queries = used_queries;
        this.word_limit = word_limit;

    }

    public User(String remaining_queries) {
        this.remaining_queries = remaining_queries;
    }

    public  User(int used_queries)
    {
        this.used_queries = used_queries;
    }

    /**
     * Copies every field of the other user, including quotas and flags; expireDate is copied by
     * reference, so both users share one Date object and a change made through one is seen by the
     * other.
     */
    public User(User user) {
        this.udid = user.udid;
        this.username = user.username;
        this.email = user.email;
        this.token = user.token;
        this.join_date = user.join_date;
        this.platform = user.platform;
        this.remaining_queries = user.remaining_queries;
        this.used_queries = user.used_queries;
        this.word_limit = user.word_limit;

        this.totalWords = user.totalWords;
        this.usedWords = user.usedWords;
        this.remainingWords = user.remainingWords;
        this.oldTotalWords = user.oldTotalWords;
        this.oldUsedWords = user.oldUsedWords;
        this.oldRemainingWords = user.oldRemainingWords;

        this.reqHash = user.reqHash;
        this.expireDate = user.expireDate;
        this.isRenewable = user.isRenewable;

        this.isSubscribed = user.isSubscribed;
        this.isOldUser = user.isOldUser;
        this.processId = user.processId;

    }

    /**
     * Reads identity and session fields from a multi-user JSON entry; getString throws
     * JSONException for any missing key, and quota counters, flags and expireDate keep whatever
     * values they already had.
     */
    public void initializeByMultiUserData(JSONObject dataObject) throws JSONException {

        this.udid = dataObject.getString("user_id");
        this.reqHash = dataObject.getString("req_hash");
        this.username = dataObject.getString("user_name");
        this.email = dataObject.getString("user_email");
        this.join_date = dataObject.getString("join_date");
        this.platform = dataObject.getString("platform");
        this.token = dataObject.getString("token");
    }

    /**
     * Reads the full single-user payload; it does not set udid or platform, so those keep their
     * earlier values.
     */
    public void initializeBySingleUserDataObject(JSONObject dataObject) throws JSONException {


        this.reqHash = dataObject.getString("req_hash");
        this.username = dataObject.getString("user_name");
        this.email = dataObject.getString("user_email");
        this.join_date = dataObject.getString("join_date");
        this.totalWords = dataObject.getInt("total_words");
        this.usedWords = dataObject.getInt("usedwords");
        this.remainingWords = dataObject.getInt("remaining_words");
        // isOldUser must be set before the branch below, which reads the old_ keys only when it
        // equals 1; otherwise the old counters keep their prior values.
        this.isOldUser = Integer.parseInt( dataObject.getString("isOld"));

        if (isOldUser==1){
            this.oldTotalWords = dataObject.getInt("old_total_words");
            this.oldUsedWords = dataObject.getInt("old_usedwords");
            this.oldRemainingWords = dataObject.getInt("old_remaining_words");
        }
        this.isSubscribed =Integer.parseInt( dataObject.getString("is_subscribed"));
        this.expireDate = StringKt.getDate(dataObject.getString("expire_date"));
        this.isRenewable = Integer.parseInt( dataObject.getString("is_renewable"));
        this.token =  dataObject.getString("token");
        this.processId =  dataObject.getString("processId");
    }

    @Override
    public String getUdid() {
        return udid;
    }

    @Override
    public void setUdid(String udid) {
        this.udid = udid;
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String getJoin_date() {
        return join_date;
    }

    @Override
    public void setJoin_date(String join_date) {
        this.join_date = join_date;
    }

    @Override
    public String getUsername() {
        return username;
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public String getReqHash() {
        return reqHash;
    }

    @Override
    public void setReqHash(String reqHash) {
        this.reqHash = reqHash;
    }

    @Override
    public int getIsSubscribed() {
        return isSubscribed;
    }

    @Override
    public void setIsSubscribed(int isSubscribed) {
        this.isSubscribed = isSubscribed;
    }

    @Override
    public int getIsOldUser() {
        return isOldUser;
    }

    @Override
    public void setIsOldUser(int isOldUser) {
        this.isOldUser = isOldUser;
    }

    /**
     * The old counters apply only when isOldUser is 1 and isSubscribed is 0; any other
     * combination, such as an old user who has subscribed, uses the current ones. Example:
     * isOldUser 1, isSubscribed 0 and oldTotalWords 500 returns 500 whatever totalWords holds.
     */
    public int getTotalWordsWithCheck() {
        if (isOldUser==1 && isSubscribed==0){
            return oldTotalWords;
        }else
        {
            return totalWords;
        }
    }

    public int getUsedWordsWithCheck() {
        if (isOldUser==1 && isSubscribed==0){
            return oldUsedWords;
        }else
        {
            return usedWords;

        }
    }

    /**
     * Returns oldRemainingWords or remainingWords under the same isOldUser and isSubscribed rule.
     */
    public int getRemainingWordsWithCheck() {
        if (isOldUser==1 && isSubscribed==0){
            return oldRemainingWords;
        }else
        {
            return remainingWords;
        }
    }

    /**
     * Writes to whichever remaining counter the getters would read, so a later
     * getRemainingWordsWithCheck returns the value just set; call updateUsedWordsWithCheck
     * afterwards to keep the used count in step.
     */
    public void setRemainingWordsWithCheck(int remainingWords) {
        if (isOldUser==1 && isSubscribed==0){
            this.oldRemainingWords = remainingWords;
        }else
        {
            this.remainingWords = remainingWords;
        }
    }
    /**
     * Recomputes used words as total minus remaining within the active counter set. Example: an
     * old, unsubscribed user with oldTotalWords 500 and oldRemainingWords 120 gets oldUsedWords
     * 380; no clamping is done, so remaining above total gives a negative result.
     */
    public void updateUsedWordsWithCheck() {
        if (isOldUser==1 && isSubscribed==0){
             oldUsedWords = oldTotalWords - oldRemainingWords;
        }else
        {
             usedWords = totalWords - remainingWords;
        }
    }

    /**
     * used_queries is set only by constructors and its setter; neither JSON reader fills it.
     */
    @Override
    public int getUsed_queries() {
        return used_queries;
    }

    @Override
    public void setUsed_queries(int used_queries) {
        this.used_queries = used_queries;
    }


}
