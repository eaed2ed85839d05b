/*
 * Holds the endpoint settings that updateUI deserializes with Gson from a Remote Config JSON entry
 * and stores in CommonClass. Each property takes its value from the JSON key in its
 * SerializedName, and a key absent from the JSON leaves the empty-string initializer in place.
 */
package com.calridor.Utils

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UrlsUtil {
    /**
     * The JSON names differ from the property names, so "signInKey" fills signIn. Expose has no
     * effect with the default Gson used in updateUI.
     */
    @SerializedName("signInKey")
    @Expose
    val signIn: String = ""

    @SerializedName("signUpKey")
    @Expose
    val signUp: String = ""

    @SerializedName("activateUserKey")
    @Expose
    val activateUser: String = ""

    @SerializedName("resendActivationCodeKey")
    @Expose
    val resendActivationCode: String = ""

    @SerializedName("regenerateActivationCodeKey")
    @Expose
    val regenerateActivationCode: String = ""

    @SerializedName("allPlansKey")
    @Expose
    val allPlans: String = ""

    @SerializedName("updatePlanKey")
    @Expose
    val  updatePlan: String = ""

    @SerializedName("getProfileKey")
    @Expose
    val getProfile: String = ""

    @SerializedName("uploadContentKey")
    @Expose
    val  uploadContent: String =""

    @SerializedName("checkProcessStateKey")
    @Expose
    val  checkProcessState: String =""

    @SerializedName("checkHistoryKey")
    @Expose
    val  checkHistory: String =""

    @SerializedName("getProcessDetailsKey")
    @Expose
    val  getProcessDetails: String =""

    @SerializedName("breakSentenceKey")
    @Expose
    val  breakSentence: String =""

    @SerializedName("checkPlagiarismKey")
    @Expose
    val  checkPlagiarism: String =""

    @SerializedName("shiftUserKey")
    @Expose
    val  shiftUser: String =""

    @SerializedName("forgotPassKey")
    @Expose
    val  forgotPass: String =""

    @SerializedName("updateProfileKey")
    @Expose
    val  updateProfile: String =""


    /**
     * updateUI copies this value into RetroClient.ROOT_URL.
     */
    @SerializedName("pdfExtract")
    @Expose
    val  pdfExtract: String =""

    @SerializedName("getPlansToken")
    @Expose
    val  getPlansToken: String =""

    @SerializedName("appToken")
    @Expose
    val  appToken: String =""

    /**
     * Stored only as a string here; updateUI reads its update rules from the separate "update"
     * config key.
     */
    @SerializedName("forceUpdateJson")
    @Expose
    val  forceUpdateJson: String =""
}
