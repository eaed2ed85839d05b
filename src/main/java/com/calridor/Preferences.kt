package com.calridor

import android.content.Context

import com.pixplicity.easyprefs.library.Prefs

/**
 * To store shared preferences for this application
 * Instead of printing SharedPreferences Code many times use
 * preferences.[method]
 */
class Preferences(var context: Context) {

    /**
     * This is an ordinary method named like the class, not a constructor; Prefs must be built by
     * calling it before any get or put.
     */
    fun Preferences()
    {
        Prefs.Builder()
            .setContext(context)
            .setMode(Context.MODE_PRIVATE)
            .setPrefsName(context.packageName)
            .setUseDefaultSharedPreference(true)
            .build()
    }

    //Save Authentication token in Preferences

    fun setAuthToken(token : String)
    {
        Prefs.putString("token",token)
    }
    fun setAPIAuth(api_auth : String)
    {
        Prefs.putString("api_auth",api_auth)
    }

    fun getAuthToken() : String
    {
        return Prefs.getString("token","")
    }

    fun getAPIAuth() : String
    {
        return Prefs.getString("api_auth","")
    }
}
