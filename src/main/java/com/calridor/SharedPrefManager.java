/*
 * Stores the signed-in user's identity, token, query counts, word quotas and subscription flags in
 * the private preferences file plegcheckpref, and rebuilds a User from them. A single instance
 * keeps the context passed to the first getInstance call, and every method reopens the file
 * through that context. userLogin writes everything and also publishes the user to CommonClass,
 * updateQuerieCount rewrites only the usage and subscription fields, and getUser and
 * initializeUser read the values back with defaults. SharedPrefManagerNew uses the same file and
 * several of the same key names, so values written by one class are visible to the other, and
 * logout in either class clears both.
 */
package com.calridor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.calridor.KotlinExtensions.DateKt;
import com.calridor.KotlinExtensions.StringKt;
import com.calridor.Utills.CommonClass;

//the class is singleton so we can access this class anywhere
public class SharedPrefManager {
    //this is the shared preferences file name
    private static final String SHARED_PREF_NAME = "plegcheckpref";

    //we will use these constants later to save the user data
    private static final String KEY_USERNAME = "keyusername";
    private static final String KEY_EMAIL = "keyemail";
    private static final String KEY_ID = "keyuid";
    private static final String KEY_Token = "keytoken";
    private static final String KEY_JoinDate="keyjoindate";
    private static final String KEY_REMAINING_QUERIES="keyremainingqueries";
    /**
     * Word-quota, subscription and hash keys are written only by this class; the keys above, plus
     * KEY_USED_QUERIES and KEY_WORDS_LIMIT, are also used by SharedPrefManagerNew.
     */
    private static final String keyTotalWords="TotalWordsNew";
    private static final String keyUsedWords="UsedWordsNew";
    private static final String keyRemainingWords="RemainingWordsNew";
    private static final String keyOldTotalWords="OldTotalWordsNew";
    private static final String keyOldUsedWords="OldUsedWordsNew";
    private static final String keyOldRemainingWords="OldRemainingWordsNew";
    private static final String keyReqHash="ReqHashNew";
    private static final String keyExpireDate="ExpireDateNew";
    private static final String keyIsRenewable="IsRenewableNew";
    private static final String keyIsSubscribed="IsSubscribedNew";
    private static final String keyIsOldUser="IsOldUserNew";
    /**
     * Holds the int written by dialogOccured; it reads as 0 until set.
     */
    private static final String UPDATE_VAL="dialogOccured";
    private static final String UpLo_Token="upload_tokenNew";
    private static final String KEY_USED_QUERIES="keyusedgqueries";
    private static final String KEY_WORDS_LIMIT="keywordslimit";
    //we need the context to access the shared preferences
    private static Context mCtx;

    //here is the main variable
    private static SharedPrefManager mInstance;

    //constructor is private so we will get the class object using the method  getInstance
    private SharedPrefManager(Context context) {
        // The context goes into a static field, so the first caller's context serves every later
        // call; a later getInstance with another context leaves it unchanged.
        mCtx = context;
    }

    //the method is synchronized so we will not have problems in multi threaded environment
    public static synchronized SharedPrefManager getInstance(Context context) {
        //check if the class object is null
        if (mInstance == null) {
            //if the class object is null we will create the object here
            mInstance = new SharedPrefManager(context);
        }

        //finally return the class object
        //it can be either just created or can be the old one
        //it depends on the logic, as we are using singleton pattern
        return mInstance;
    }

    //this method will store the user data in shared preferences
    public void userLogin(User user) {
        // The apply below makes all these puts visible in memory at once and writes them to disk
        // in the background.
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_ID, user.getUdid());
        editor.putString(KEY_USERNAME,user.getUsername());
        editor.putString(KEY_EMAIL, user.getEmail());
        editor.putString(KEY_JoinDate, user.getJoin_date());
        editor.putString(KEY_Token, user.getToken());
        editor.putString(KEY_REMAINING_QUERIES,user.getRemaining_queries());
        editor.putInt(KEY_USED_QUERIES,user.getUsed_queries());
        editor.putInt(KEY_WORDS_LIMIT,user.getWord_limit());
        editor.putInt(keyTotalWords,user.getTotalWords());
        editor.putInt(keyUsedWords,user.getUsedWords());
        editor.putInt(keyRemainingWords,user.getRemainingWords());
        editor.putInt(keyOldTotalWords,user.getOldTotalWords());
        editor.putInt(keyOldUsedWords,user.getOldUsedWords());
        editor.putInt(keyOldRemainingWords,user.getOldRemainingWords());
        editor.putString(keyReqHash,user.getReqHash());
        // The expiry is stored as a string built by DateKt, and getUser parses it back with
        // StringKt.getDate, so the two formats must stay in step.
        editor.putString(keyExpireDate, DateKt.getDateStringFullFormat(user.getExpireDate()));
        editor.putInt(keyIsRenewable,user.getIsRenewable());
        editor.putInt(keyIsSubscribed,user.getIsSubscribed());
        editor.putInt(keyIsOldUser,user.getIsOldUser());
        // CommonClass gets this same User object before the editor is applied.
        CommonClass.setUser(user);
        editor.apply();

    }
    public static int getWordLimit(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        // Falls back to 1000 when no limit was saved; SharedPrefManagerNew reads the same key with
        // a fallback of 500.
        return sharedPreferences.getInt(KEY_WORDS_LIMIT,1000);

    }
    public void updateUsername(String username){
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // String concatenation turns a null username into the text null, which isLoggedIn then
        // counts as logged in.
        editor.putString(KEY_USERNAME,""+username);
        editor.apply();
    }
    /**
     * Refreshes only the usage, quota and subscription fields; username, email, join date, id,
     * token and word limit keep their stored values.
     */
    public void updateQuerieCount(User user) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putString(KEY_REMAINING_QUERIES, user.getRemaining_queries());
        editor.putInt(KEY_USED_QUERIES,user.getUsed_queries());
        editor.putInt(keyTotalWords,user.getTotalWords());
        editor.putInt(keyUsedWords,user.getUsedWords());
        editor.putInt(keyRemainingWords,user.getRemainingWords());
        editor.putInt(keyOldTotalWords,user.getOldTotalWords());
        editor.putInt(keyOldUsedWords,user.getOldUsedWords());
        editor.putInt(keyOldRemainingWords,user.getOldRemainingWords());
        editor.putString(keyReqHash,user.getReqHash());
        editor.putString(keyExpireDate,DateKt.getDateStringFullFormat(user.getExpireDate()));
        editor.putInt(keyIsRenewable,user.getIsRenewable());
        editor.putInt(keyIsSubscribed,user.getIsSubscribed());
        editor.putInt(keyIsOldUser,user.getIsOldUser());
        editor.apply();

    }
    //this method will check whether user is already logged in or not
    public boolean isLoggedIn() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // A missing key and an empty string both mean logged out; any other username, e.g. a,
        // means logged in.
        if(sharedPreferences.getString(KEY_USERNAME, null)!=null){

            if(sharedPreferences.getString(KEY_USERNAME,"").equals("")){
                return false;
            }
            else{
                return true;
            }

        }
        else{
            return false;
        }
    }

    //this method will give the logged in user
    public User getUser() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
         // Missing strings come back null and missing ints come back 0, while the token and hash
         // default to empty strings.
         User user=new User(sharedPreferences.getString(KEY_USERNAME, null),
                sharedPreferences.getString(KEY_EMAIL, null),
                sharedPreferences.getString(KEY_JoinDate, null),
                sharedPreferences.getString(KEY_REMAINING_QUERIES, null),sharedPreferences.getInt(KEY_USED_QUERIES,0)
        );
         user.setToken(sharedPreferences.getString(KEY_Token,""));
         user.setTotalWords(sharedPreferences.getInt(keyTotalWords, 0));
         user.setUsedWords(sharedPreferences.getInt(keyUsedWords, 0));
         user.setRemainingWords(sharedPreferences.getInt(keyRemainingWords, 0));
         user.setOldTotalWords(sharedPreferences.getInt(keyOldTotalWords, 0));
         user.setOldUsedWords(sharedPreferences.getInt(keyOldUsedWords, 0));
         user.setOldRemainingWords(sharedPreferences.getInt(keyOldRemainingWords, 0));
         user.setReqHash(sharedPreferences.getString(keyReqHash,""));
         // A missing expiry passes null to StringKt.getDate.
         user.setExpireDate(StringKt.getDate(sharedPreferences.getString(keyExpireDate, null)));
         user.setIsRenewable(sharedPreferences.getInt(keyIsRenewable, 0));
         user.setIsSubscribed(sharedPreferences.getInt(keyIsSubscribed, 0));
         user.setIsOldUser(sharedPreferences.getInt(keyIsOldUser,0));
        return user;
    }
    /**
     * Rebuilds the user exactly as getUser does, but hands it to CommonClass instead of returning
     * it.
     */
    public void initializeUser(){
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        User user=new User(sharedPreferences.getString(KEY_USERNAME, null),
                sharedPreferences.getString(KEY_EMAIL, null),
                sharedPreferences.getString(KEY_JoinDate, null),
                sharedPreferences.getString(KEY_REMAINING_QUERIES, null),sharedPreferences.getInt(KEY_USED_QUERIES,0)
        );
        user.setToken(sharedPreferences.getString(KEY_Token,""));
        user.setTotalWords(sharedPreferences.getInt(keyTotalWords, 0));
        user.setUsedWords(sharedPreferences.getInt(keyUsedWords, 0));
        user.setRemainingWords(sharedPreferences.getInt(keyRemainingWords, 0));
        user.setOldTotalWords(sharedPreferences.getInt(keyOldTotalWords, 0));
        user.setOldUsedWords(sharedPreferences.getInt(keyOldUsedWords, 0));
        user.setOldRemainingWords(sharedPreferences.getInt(keyOldRemainingWords, 0));
        user.setReqHash(sharedPreferences.getString(keyReqHash,""));
        user.setExpireDate(StringKt.getDate(sharedPreferences.getString(keyExpireDate, null)));
        user.setIsRenewable(sharedPreferences.getInt(keyIsRenewable, 0));
        user.setIsSubscribed(sharedPreferences.getInt(keyIsSubscribed, 0));
        user.setIsOldUser(sharedPreferences.getInt(keyIsOldUser,0));

        CommonClass.setUser(user);
        Log.e("UserA","Initialized");
    }
    /**
     * Returns only the stored token, or null when none is saved.
     */
    public String getUserToken(){
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_Token, null);
    }
    //this method will logout the user
    public void logout() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // clear removes every key in plegcheckpref, including the dialog flag and the values saved
        // by SharedPrefManagerNew.
        editor.clear();
        editor.apply();
        Intent intent = new Intent(mCtx,SignUpandLogin.class);
        // NEW_TASK is required when starting an activity from a context that is not an activity;
        // CLEAR_TASK removes the existing task, so back does not return to the signed-in screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mCtx.startActivity(intent);
    }
/**
 * Saves an int flag under dialogOccured; logout resets it by clearing the file.
 */
public void dialogOccured(int val){
    SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putInt(UPDATE_VAL,val);
    editor.apply();
}
public int getDialogOccured(){
    SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Returns 0 when dialogOccured has never been called, or after logout.
        return sharedPreferences.getInt(UPDATE_VAL,0);
}

}
