/*
 * Sets up Firebase Remote Config when constructed, fetches and activates it, and on success copies
 * values from several JSON-valued keys into shared CommonClass fields and the RetroClient root URL
 * before notifying the callback. Control runs from init through the fetch task's listeners into
 * updateUI, which reads the config keys in a fixed order and stops at the first parse error. The
 * callback is told once the fetch settles, whether it succeeded, failed or was cancelled. The
 * getters read the same activated config on demand.
 */
package com.calridor.Utils

import android.content.Context
import android.os.Build
import android.util.Log
import quavanix.api.RetroClient
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.calridor.Utills.CommonClass
import com.calridor.customViews.UpdateDialog
import org.json.JSONObject

/**
 * The callback is nullable and every notification uses a safe call, so with null the values still
 * land in CommonClass but nobody is told.
 */
class FirebaseRemoteConfigUtils(var context: Context, var callback: RemoteConfigCallBack?) {

    interface RemoteConfigCallBack {

        fun remoteConfigInitialized()
    }

    private var firebaseRemoteConfig: FirebaseRemoteConfig? = null

    init {
        FirebaseApp.initializeApp(context)

        /*Init Remote Config*/
        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

        /*Set Values to Config*/
        val configSettings: FirebaseRemoteConfigSettings =
            FirebaseRemoteConfigSettings.Builder().build()

        // The settings come from builder defaults and are applied asynchronously; the fetch below
        // starts without waiting for them.
        firebaseRemoteConfig!!.setConfigSettingsAsync(configSettings)


        // A failed task calls back through the failure listener alone; the complete listener
        // calls back only for a cancelled one, so remoteConfigInitialized runs once.
        firebaseRemoteConfig!!.fetchAndActivate()
            .addOnCompleteListener(object : OnCompleteListener<Boolean> {
                override fun onComplete(task: Task<Boolean>) {
                    // Success goes to updateUI, which notifies the callback itself on both its
                    // normal and exception paths.
                    if (task.isSuccessful) {

                        /*Update UI*/
                        updateUI(firebaseRemoteConfig!!)
                    } else if (task.isCanceled) {
                        callback?.remoteConfigInitialized()
                    }
                }
            }).addOnFailureListener(object : OnFailureListener {
                override fun onFailure(exception: Exception) {
                    callback?.remoteConfigInitialized()
                }
            })
    }

    /**
     * Returns false when the config field is null, while getString and getLong return null in that
     * case.
     */
    fun getBoolean(key: String): Boolean? {
        if (firebaseRemoteConfig != null) {
            return firebaseRemoteConfig?.getBoolean(key)
        }
        return false
    }

    fun getString(key: String): String? {
        return firebaseRemoteConfig?.getString(key)
    }

    fun getLong(key: String): Long? {
        return firebaseRemoteConfig?.getLong(key)
    }

    /*UPDATE UI*/
    private fun updateUI(remoteConfig: FirebaseRemoteConfig) {
        try {
            // CommonClass.appKeys names a config entry holding a JSON object, which Gson maps onto
            // UrlsUtil; malformed JSON throws into the catch below, so none of the later fields
            // get set.
            val appKeysString = remoteConfig.getString(CommonClass.appKeys)
            val jsonElement = JsonParser().parse(appKeysString)
            val appKeysClass = Gson().fromJson(jsonElement, UrlsUtil::class.java) as UrlsUtil

            CommonClass.appKeysClass = appKeysClass

            Log.e("CommonClassappKeysClass", " -> " + CommonClass.appKeysClass)

            Log.e("FirebaseRemote", " A " + CommonClass.appKeysClass!!.pdfExtract)


            // The root URL is set here, before the callback fires.
            RetroClient.ROOT_URL = CommonClass.appKeysClass!!.pdfExtract

            val userAgentKeys: String = remoteConfig.getString("userAgentKey")
            // JSONObject and getString throw when userAgentKey is not JSON or has no "key", ending
            // in the same catch.
            val jsonObject = JSONObject(userAgentKeys)

            val key = jsonObject.getString("key")
            CommonClass.userAgentKey = key

            // Built from fixed text, the SDK level and the stored key, so SDK 33 with key abc ends
            // in "-AndroidVersion::33-Key::abc)".
            val value = "PlagiarismChecker(org.caapps.plagiarismchecker" +
                    "-Version::19.1.11" +
                    "-AndroidVersion::" + Build.VERSION.SDK_INT +
                    "-Key::" + CommonClass.userAgentKey +
                    ")"

            CommonClass.userAgentValue = value

            //if update available
            val jObjUpdate = JSONObject(remoteConfig.getString("update"))
            // The update object needs showUpdate, less and updateType, and "equal" whenever less
            // is 49 or lower; a missing one throws.
            if (jObjUpdate.getBoolean("showUpdate")) {

                //Check version code from json
                var check = false
                val less = jObjUpdate.getInt("less")
                // With less 50, check is true and "equal" is never read; with less 49 and equal
                // [48, 49], the loop sets check.
                if (49 < less) {
                    check = true
                }
                if (!check) {
                    val jsonarr_equal = jObjUpdate.getJSONArray("equal")
                    for (i in 0 until jsonarr_equal.length()) {
                        if (jsonarr_equal.getInt(i) == 49) {
                            check = true
                        }
                    }
                }
                if (check) {
                    //If true - then show update
                    if (jObjUpdate.getString("updateType")=="normal"){
                        CommonClass.showUpdate = UpdateDialog.ShowUpdate.showNormalUpdate
                    } else if (jObjUpdate.getString("updateType")=="force"){
                        CommonClass.showUpdate = UpdateDialog.ShowUpdate.showForceUpdate
                    }
                }
            }


            if (callback != null) {
                callback?.remoteConfigInitialized()
            }

        } catch (e: Exception) {
            // Fields assigned before the throw keep their new values and later ones keep whatever
            // they held.
            if (callback != null) {
                callback?.remoteConfigInitialized()
            }
        }


    }

}
