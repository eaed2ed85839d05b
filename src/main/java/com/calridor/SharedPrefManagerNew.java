/*
 * Stores a NewUser in the same private preferences file, plegcheckpref, using the same key names
 * as SharedPrefManager for identity, token, query counts and word limit. A single instance keeps
 * the application context of the first getInstance call, and every method reopens the file with
 * it. Writes go through an editor and apply, reads rebuild a NewUser with null or 0 defaults, and
 * logout wipes the whole file before sending the user to SignUpandLogin.
 */
package com.calridor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

//the class is singleton so we can access this class anywhere
public class SharedPrefManagerNew {
    //this is the shared preferences file name
    private static final String SHARED_PREF_NAME = "plegcheckpref";

    //we will use these constants later to save the user data
    private static final String KEY_USERNAME = "keyusername";
    private static final String KEY_EMAIL = "keyemail";
    private static final String KEY_ID = "keyuid";
    private static final String KEY_Token = "keytoken";
    private static final String KEY_JoinDate="keyjoindate";
    private static final String KEY_REMAINING_QUERIES="keyremainingqueries";
    private static final String KEY_USED_QUERIES="keyusedgqueries";
    private static final String KEY_WORDS_LIMIT="keywordslimit";
    //we need the context to access the shared preferences
    private static Context mCtx;

    //here is the main variable
    private static SharedPrefManagerNew mInstance;

    //constructor is private so we will get the class object using the method  getInstance
    private SharedPrefManagerNew(Context context) {
        // The application context goes into a static field and serves all later calls.
        mCtx = context.getApplicationContext();
    }

    //the method is synchronized so we will not have problems in multi threaded environment
    public static synchronized SharedPrefManagerNew getInstance(Context context) {
        //check if the class object is null
        if (mInstance == null) {
            //if the class object is null we will create the object here
            mInstance = new SharedPrefManagerNew(context);
        }

        //finally return the class object
        //it can be either just created or can be the old one
        //it depends on the logic, as we are using singleton pattern
        return mInstance;
    }

    //this method will store the user data in shared preferences
    public void userLogin(NewUser user) {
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
        // Unlike SharedPrefManager.userLogin, this writes no word-quota or subscription keys and
        // does not update CommonClass.
        editor.apply();

    }

    public static int getWordLimit(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        // Defaults to 500 when unset, while SharedPrefManager falls back to 1000 for the same key.
        return sharedPreferences.getInt(KEY_WORDS_LIMIT,500);

    }

    public void updateQuerieCount(NewUser user) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        // Only the remaining-queries string is refreshed; used queries and every other value keep
        // what is stored.
        editor.putString(KEY_REMAINING_QUERIES, user.getRemaining_queries());
        editor.apply();

    }
    public void updateUsername(String username){
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_USERNAME,""+username);
        editor.apply();
    }
    /**
     * Takes a User rather than a NewUser and rewrites only the token.
     */
    public void updateToken(User user) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putString(KEY_Token, user.getToken());
        editor.apply();

    }
    //this method will check whether user is already logged in or not
    public boolean isLoggedIn() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Only a missing username counts as logged out; an empty string, which SharedPrefManager
        // treats as logged out, returns true here.
        if(sharedPreferences.getString(KEY_USERNAME, null)!=null){
            return true;
        }
        else{
            return false;
        }
    }

    //this method will give the logged in user
    public NewUser getUser() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Token, id and word limit are not part of the returned NewUser; missing strings come back
        // null and used queries default to 0.
        return new NewUser(sharedPreferences.getString(KEY_USERNAME, null),
                sharedPreferences.getString(KEY_EMAIL, null),
                sharedPreferences.getString(KEY_JoinDate, null),
                sharedPreferences.getString(KEY_REMAINING_QUERIES, null),sharedPreferences.getInt(KEY_USED_QUERIES,0)
        );
    }
    public String getUserToken(){
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Returns just the stored token, or null if none is saved.
        return sharedPreferences.getString(KEY_Token, null);
    }
    //this method will logout the user
    public void logout() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Removes every key in the shared file, including those that only SharedPrefManager
        // writes.
        editor.clear();
        editor.apply();
        Intent intent = new Intent(mCtx,SignUpandLogin.class);
        // NEW_TASK with CLEAR_TASK starts the login screen as a fresh task, so earlier screens are
        // no longer reachable with back.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mCtx.startActivity(intent);
    }

}
