/*
 * Keeps app-wide state and helpers in one process-wide object: the signed-in user record, the
 * loaded URL and key configuration, string keys for passing data between screens, and helpers for
 * hashing, screen measurement, file URIs and analytics. The server-side subscription checks and
 * getMaxWordsPerQuery all read the shared user field, so they report the free case until something
 * assigns it. checkUrls gates a callback on appKeysClass having been set and shows an error dialog
 * otherwise.
 */
package com.calridor.Utills

import android.app.Activity
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Point
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.FileProvider

import com.google.firebase.analytics.FirebaseAnalytics
import com.calridor.Model.DataModel
import com.calridor.Payments.GoogleBilling
import com.calridor.R
import com.calridor.User
import com.calridor.Utils.UrlsUtil
import com.calridor.customViews.CheckUrlsErrorDialog
import com.calridor.customViews.UpdateDialog

import java.io.File
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.ArrayList

import kotlin.Unit
import kotlin.jvm.JvmStatic

object CommonClass {
    @JvmStatic
    var appKeysClass: UrlsUtil? = null

    @JvmStatic
    var user: User? = null
    @JvmStatic
    var userAgentKey = ""
    @JvmStatic
    var userAgentValue = ""


    @JvmStatic
    var constUserObject: String = "UserObject"
    var constDataModelArray: String = "DataModelArray"
    @JvmStatic
    var pdfDataArray: ArrayList<DataModel> = ArrayList();

    @JvmStatic
    var constUserArray: String = "UserArray"
    @JvmStatic
    var constSocialKey: String = "ConstSocialKey"
    @JvmStatic
    var constSocialMedium: String = "ConstSocialMedium"
    @JvmStatic
    var constSocialUserName: String = "ConstSocialUserName"
    @JvmStatic
    var constReqHash: String = "ConstReqHash"
    @JvmStatic
    var appKeys: String = "apiUrls"
    @JvmStatic
    var constUserEmail: String = "ConstUserEmail"
    @JvmStatic
    var constProcessResult: String = "ProcessResult"


    @JvmStatic
    var constBasicPlanPrice: String = "BasicPlanPrice"
    @JvmStatic
    var constBasicPlanWords: String = "BasicPlanWords"
    @JvmStatic
    var constProPlanPrice: String = "ProPlanPrice"
    @JvmStatic
    var constProPlanWords: String = "ProPlanWords"

    @JvmStatic
    var constProPlanSaveHeading = "ProPlanSaveHeading"
    @JvmStatic
    var constEnterprisePlanPrice = "EnterprisePlanPrice"
    @JvmStatic
    var constEnterprisePlanWords = "EnterprisePlanWords"
    @JvmStatic
    var constEnterprisePlanSaveHeading: String = "EnterprisePlanSaveHeading"
    @JvmStatic
    var constPriceCurrency = "PriceCurrency"
    @JvmStatic
    var constDetailActivityType: String = "ProcessDetailsType"
    @JvmStatic
    var constContentDetails: String = "ContentDetails"
    @JvmStatic
    var constProcessDetails: String = "ProcessDetails"
    @JvmStatic
    var constProcessId: String = "ProcessId"
    @JvmStatic
    var constPlagiarizedPercent: String = "PlagiarizedPercent"
    @JvmStatic
    var constUniquePercent: String = "UniquePercent"


    @JvmStatic
    var INTERSTITIAL_AD_ID_1 =
        "YOUR_INTERSTITIAL_AD_UNIT_ID"

    @JvmStatic
    var ADAPTIVE_BANNER_ID_1 =
        "YOUR_ADAPTIVE_BANNER_AD_UNIT_ID"

    @JvmStatic
    var showUpdate: Int = UpdateDialog.ShowUpdate.doNotShowUpdate
    @JvmStatic
    var ios_platform: String = "ios"
    @JvmStatic
    var mac_platform: String = "mac"
    @JvmStatic
    var android_platform: String = "android"
    @JvmStatic
    var client_app: String = "2"
    @JvmStatic
    var googleSocialMedium: String = "google"
    @JvmStatic
    var fbSocialMedium: String = "fb"

    @JvmStatic
    fun isUserNull(): Boolean {
        return user == null
    }

    @JvmStatic
    fun isSubscribedUser(googleBilling: GoogleBilling, context: Context): Boolean {
        return googleBilling.isSubscribedAny(
            arrayListOf(
                context.getString(R.string.str_basic_plan),
                context.getString(R.string.str_pro_plan),
                context.getString(R.string.str_enterprise_plan)
            )
        )
    }

    @JvmStatic
    fun isSubscribedUserServer(): Boolean {
        return if (user != null) {
            // Only the value 1 counts as subscribed; 0 or any other value gives false.
            user!!.isSubscribed == 1
        } else {
            false
        }
    }

    @JvmStatic
    fun isOldOrSubscribedUserServer(): Boolean {
        return if (user != null) {
            // Logs both flags at error level on every call.
            Log.e("subscribedOrOld", "${user!!.isSubscribed == 1} ${user!!.isOldUser == 1}")
            // For example, isSubscribed 0 with isOldUser 1 gives true.
            return user!!.isSubscribed == 1 || user!!.isOldUser == 1
        } else {
            false
        }
    }

    @JvmStatic
    fun isOldUserServer(): Boolean {
        return if (user != null) {
            user!!.isOldUser == 1
        } else {
            false
        }
    }

    @JvmStatic
    fun initializeUserIfNull() {
        // Creates a default User only when none exists, so an already loaded user is never
        // replaced.
        if (user == null)
            user = User()
    }

    @JvmStatic
    fun md5(s: String): String {
        try {

            // Static getInstance method is called with
            // hashing MD5
            val md = MessageDigest.getInstance("MD5")

            // digest() method is called to calculate message
            // digest of an input digest() return array of
            // byte
            val messageDigest = md.digest(s.toByteArray())

            // Convert byte array into signum representation
            val no = BigInteger(1, messageDigest)

            // Convert message digest into hex value
            var hashtext = no.toString(16)

            // Add preceding 0s to make it 32 characters long
            while (hashtext.length < 32) {
                // For example, a digest whose first byte is 0x0a prints as "a…" with 31
                // characters, and one pass of padding restores "0a…".
                hashtext = "0$hashtext"
            }

            // return the HashText
            return hashtext
        }

        // For specifying wrong message digest algorithms
        catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            // Callers get an empty string, not an exception, when MD5 is unavailable.
            return ""
        }
    }

    @JvmStatic
    fun hashKey(context: Context): String? {
        try {
            // Reads the app's own signing certificates; a NameNotFoundException is logged and
            // yields null.
            val info: PackageInfo = context.getPackageManager().getPackageInfo(
                context.getPackageName(),
                PackageManager.GET_SIGNATURES
            )
            for (signature in info.signatures) {
                // The "SHA" name resolves to SHA-1 in standard Java providers.
                val md = MessageDigest.getInstance("SHA")
                md.update(signature.toByteArray())
                // Base64.DEFAULT adds line breaks, so the returned string ends with a newline.
                val keyHash = String(Base64.encode(md.digest(), Base64.DEFAULT))
                Log.e(
                    "HeXaKey",
                    keyHash
                )
                // Returns inside the loop, so only the first signature is hashed; with no
                // signatures the method falls through to null.
                return keyHash
            }
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e("name not found", e.toString())
        } catch (e: NoSuchAlgorithmException) {
            Log.e("no such an algorithm", e.toString())
        } catch (e: Exception) {
            Log.e("exception", e.toString())
        }
        return null
    }

    @JvmStatic
    fun checkUrls(activity: Activity, callback: () -> Unit) {
        if (appKeysClass != null) {
            // The callback runs synchronously on the calling thread.
            callback()
        } else {
            // Skips the dialog for a finishing activity, so no window is attached to a screen that
            // is closing.
            if (!activity.isFinishing())
                CheckUrlsErrorDialog(activity).show()
        }
    }

    @JvmStatic
    fun setUserProcessId(processId: String) {
        // Does nothing when there is no user.
        user?.processId = processId
    }

    @JvmStatic
    fun getMaxWordsPerQuery(): Int {
        // Uses only the server flag, not the billing check, to pick the limit.
        return if (isSubscribedUserServer()) {
            10000
        } else {
            2000
        }
    }

    fun createViewForPdf(activity: Activity, context: Context): ArrayList<View> {
        val screenSize = getScreenSize(activity)
        val layout = LinearLayout(context)
        // A4 page proportions
        layout.layoutParams = LinearLayout.LayoutParams(screenSize.x, (screenSize.x * 1.414).toInt())
        layout.orientation = LinearLayout.VERTICAL
        layout.setBackgroundResource(R.drawable.apple_logo)
        val textView = TextView(context)
        textView.text = "Hellow Words"
        val textView1 = TextView(context)
        textView1.text = "Hellow Words"
        val textView2 = TextView(context)
        textView2.text = "Hellow Words"
        val textView3 = TextView(context)
        textView3.text = "Hellow Words"
        layout.addView(textView)
        layout.addView(textView1)
        layout.addView(textView2)
        layout.addView(textView3)
        val list = ArrayList<View>()
        list.add(layout)
        // The list always holds exactly one view, the whole page layout.
        return list
    }

    fun getUriFromFileThroughFileProvider(context: Context, file: File): Uri {
        // FileProvider throws IllegalArgumentException when the authority or the file's directory
        // does not match a provider configuration.
        return FileProvider.getUriForFile(context, "org.caapps.plagiarismchecker.fileprovider", file)
    }

    fun getScreenSize(activity: Activity): Point {
        val point = Point()
        activity.windowManager.defaultDisplay.getSize(point)
        return point
    }

    /**
     * Returns 0 below 6.5 inches, 1 from 6.5 to 8 inches inclusive and 2 above 8 inches of
     * diagonal.
     */
    fun isTab(activity: Activity): Int {
        val displayMetrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
        // Dividing the pixel count by dots per inch gives physical inches on each axis separately,
        // which allows for unequal horizontal and vertical density.
        val yInches = displayMetrics.heightPixels / displayMetrics.ydpi
        val xInches = displayMetrics.widthPixels / displayMetrics.xdpi
        // For example, 1200 by 1920 pixels at 240 dpi is 5 by 8 inches, a diagonal of about 9.43,
        // so the result is 2.
        val diagonalInches = Math.sqrt(
            (xInches * xInches + yInches * yInches).toDouble()
        )
        return if (diagonalInches >= 6.5f && diagonalInches <= 8.0f) {
            // 6.5 to 8 inch device
            1
        } else if (diagonalInches > 8.0f) {
            // bigger device than 8 inch
            2
        } else {
            // smaller device
            0
        }

    }

    @JvmStatic
    fun logFirebaseViewEvent(eventName: String, context: Context, bundle: Bundle) {
        // FirebaseAnalytics.getInstance returns a shared instance, so calling it on each event
        // does not create a new client.
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        mFirebaseAnalytics.logEvent(eventName, bundle)
    }
}
