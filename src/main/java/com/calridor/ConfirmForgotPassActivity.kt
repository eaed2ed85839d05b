/*
 * Finishes a password reset: the user types the emailed confirmation code and a new password
 * twice, and the screen posts them with the request hash it was started with. The change button's
 * handler checks the fields, then updateForgotPassApi sends the code and the MD5 of the new
 * password. A success reply opens SignUpandLogin and closes this screen. A resend button, limited
 * to once per 60 seconds, calls resendCode, which stores the req_hash returned so later
 * submissions use it. Both requests share one lazily made Volley queue and the loader dialog,
 * shown before sending and hidden first in every callback.
 */
package com.calridor

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.NetworkError
import com.android.volley.NoConnectionError
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.gson.Gson
import com.calridor.KotlinExtensions.isEmpty
import com.calridor.KotlinExtensions.isNotEmpty
import com.calridor.KotlinExtensions.isValidPassword
import com.calridor.KotlinExtensions.showHidePass
import com.calridor.Utills.CommonClass
import com.calridor.Utills.LoaderDialog
import com.calridor.Utills.Response_msgs
import kotlinx.android.synthetic.main.activity_confirm_forgot_pass.*
import org.json.JSONException
import org.json.JSONObject

class ConfirmForgotPassActivity : AppCompatActivity() {
    /**
     * Stays null until onCreate builds it; the null-safe calls in showLoader and hideLoader do
     * nothing until then.
     */
    var loaderDialog: LoaderDialog? = null
    /**
     * Milliseconds since boot, from SystemClock.elapsedRealtime, at screen start or at the last
     * resend; the base for the 60-second cooldown.
     */
    var mLastClickTime: Long = 0
    /**
     * Sent with every code check and replaced by resendCode on success, so it always holds the
     * hash of the latest request.
     */
    var reqHash : String = ""
    /**
     * Created on first use and then reused by both request methods.
     */
    var queue: RequestQueue? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_confirm_forgot_pass)

        // Starting the cooldown here means resend is refused for the first 60 seconds after the
        // screen opens.
        mLastClickTime = SystemClock.elapsedRealtime();

        loaderDialog = LoaderDialog(this)
        // The non-null assertion throws if the extra is missing, so callers must always put a
        // request hash in the intent.
        reqHash = intent.getStringExtra(CommonClass.constReqHash)!!
        // May be null; the resend handler then sends nothing.
        val email = intent.getStringExtra(CommonClass.constUserEmail)

        confirmForgotPassChangePassword.setOnClickListener {
            // Writes the trimmed text back into both fields so the comparison below and what the
            // user sees agree.
            confirmForgotPassNewPassText.setText(confirmForgotPassNewPassText.text.toString().trim())
            confirmForgotPassConfirmPassText.setText(confirmForgotPassConfirmPassText.text.toString().trim())
            // Submission needs matching, non-empty, valid passwords and a code; otherwise the
            // chain below shows the message for the first check that fails, in its order.
            if(confirmForgotPassNewPassText.text.toString()==confirmForgotPassConfirmPassText.text.toString() && confirmForgotPassNewPassText.isNotEmpty() && confirmForgotPassNewPassText.isValidPassword() && confirmForgotPassCodeText.isNotEmpty()){
                CommonClass.checkUrls(this) {
                    // The password is hashed with CommonClass.md5 before sending, and reqHash is
                    // read at click time, so a hash replaced by resendCode is the one used.
                    updateForgotPassApi(reqHash, confirmForgotPassCodeText.text.toString().trim(), CommonClass.md5(confirmForgotPassNewPassText.text.toString().trim()))

                }
            }else if(confirmForgotPassCodeText.isEmpty()){
                Toast.makeText(this, getString(R.string.str_please_enter_confirmation_code), Toast.LENGTH_SHORT).show()
            }else if(confirmForgotPassNewPassText.text.toString() != confirmForgotPassConfirmPassText.text.toString()){
                Toast.makeText(this, getString(R.string.str_both_passwords_are_not_same), Toast.LENGTH_SHORT).show()
            }else if(!confirmForgotPassNewPassText.isValidPassword()){
                Toast.makeText(this, getString(R.string.str_please_enter_a_valid_password), Toast.LENGTH_SHORT).show()
            }else if(confirmForgotPassNewPassText.isEmpty()){
                Toast.makeText(this, getString(R.string.str_please_enter_new_pass), Toast.LENGTH_SHORT).show()
            }else if(confirmForgotPassConfirmPassText.isEmpty()){
                Toast.makeText(this, getString(R.string.str_please_enter_new_pass), Toast.LENGTH_SHORT).show()
            }
        }
        confirmForgotPassNewPassEyeIcon.setOnClickListener {
            confirmForgotPassNewPassText.showHidePass(confirmForgotPassNewPassEyeIcon)
        }
        confirmForgotPassConfirmPassEyeIcon.setOnClickListener {
            confirmForgotPassConfirmPassText.showHidePass(confirmForgotPassConfirmPassEyeIcon)
        }

        // Resending is only allowed once every 60 seconds
        confirmForgotPassResendCode.setOnClickListener {
            // Example: 15,400 ms after the last start, the difference is under 60,000, so the
            // request is refused.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 60000) {
                // A difference of exactly zero gets the fixed 60-second message instead of a
                // computed count.
                if (SystemClock.elapsedRealtime() - mLastClickTime == 0L) {
                    Toast.makeText(this,getString(R.string.str_please_wati_for_60_sec), Toast.LENGTH_SHORT).show()
                }else{
                    // Integer division drops the fraction: 15,400 ms gives 15, so the user is told
                    // to wait 60 - 15 = 45 seconds.
                    Toast.makeText(this,getString(R.string.str_please_wait_for)+" "+(60-(SystemClock.elapsedRealtime() - mLastClickTime)/1000)+" "+getString(R.string.str_before_resending), Toast.LENGTH_SHORT).show()
                }
                Log.e("ApiResult", "Less Than 60")
            } else {
                Log.e("ApiResult", "Not Less Than 60")
                CommonClass.checkUrls(this) {
                    // The cooldown restarts only inside the checkUrls callback, just before the
                    // request is built.
                    mLastClickTime = SystemClock.elapsedRealtime();
                    if (email != null) {
                        resendCode(CommonClass.appKeysClass!!.forgotPass,email)
                    }
                }
            }
        }
    }

    /**
     * Posts the code check with showLoader first; the listeners below hide the loader and act on
     * the reply.
     */
    fun updateForgotPassApi(reqHash: String, code: String, newPass: String) {
        showLoader()
        val postRequest: StringRequest = object : StringRequest(Request.Method.POST, CommonClass.appKeysClass!!.forgotPass,
            Response.Listener { response ->
                hideLoader()
                Log.e("ConfirmForgotPass","API:"+CommonClass.appKeysClass!!.forgotPass)
                try {
                    val resultObj = JSONObject(response)

                    // The code is read as a string; all non-digits are stripped before parsing, so
                    // a value like "E200" becomes 200 for Response_msgs.responce.
                    val responseCode = resultObj.getString("code").toString()
                    val code = responseCode.replace("[\\D]".toRegex(), "")
                    Response_msgs.responce(code.toInt(), this)
                    Log.e("ApiResult",responseCode)

                    // Success is decided on the raw string, so any code text containing "200"
                    // counts.
                    if(responseCode.contains("200")){
                        Log.e("ApiResult", resultObj.toString())
                        // finish after starting the login screen keeps this screen out of the back
                        // stack.
                        var intent: Intent = Intent(baseContext, SignUpandLogin::class.java)
                        startActivity(intent)
                        finish()
                    }else{
                        // On a non-success code the server's "data" field is shown as the message.
                        Toast.makeText(this, "" + resultObj.getString("data"), Toast.LENGTH_LONG).show()
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                    // A reply that is not the expected JSON object is reported as a generic
                    // failure.
                    Toast.makeText(this, "" + getString(R.string.string_upload_fail), Toast.LENGTH_LONG).show()
                }

            },
            Response.ErrorListener { error ->
                hideLoader()
                Log.e("ApiResult", error.message.toString())
                // The error is matched by the text of its toString, not by its type.
                if (error.toString().contains("NoConnectionError")) {
                    Toast.makeText(
                        this,
                        "" + this.getResources().getString(R.string.interntPrb),
                        Toast.LENGTH_LONG
                    ).show()

                } else {
                    Toast.makeText(
                        this,
                        "" + this.getResources().getString(R.string.string_upload_fail),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }) {
            // All fields are packed into one JSON string under the single form field raw_data;
            // Volley form-encodes this map as the body.
            override fun getParams(): Map<String, String>? {
                val params = HashMap<String, String>()
                val rawParams = HashMap<String,String>()
                rawParams["req_hash"] = reqHash
                rawParams["code"] = code
                rawParams["new_password"] = newPass
                // The act value tells the endpoint this request checks a code; resendCode posts to
                // the same URL with gen_req.
                rawParams["act"] = "validate_code"

                val gson = Gson()
                val json = gson.toJson(rawParams)

                params["raw_data"] = json

                return params
            }

            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val headers = HashMap<String, String>()
                // Matches the form encoding Volley uses for getParams bodies.
                headers["Content-Type"] = "application/x-www-form-urlencoded"
                return headers
            }
        }
        // Lazily made once and shared, so repeated submissions do not build new queues.
        if (queue == null) queue = Volley.newRequestQueue(this)
        // The 50,000 ms initial timeout replaces Volley's default; retry count and backoff
        // multiplier keep Volley's defaults.
        postRequest.setRetryPolicy(
            DefaultRetryPolicy(
                50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
        )
        queue!!.add(postRequest)
    }
    private fun showLoader() {
        this.loaderDialog?.showDialog()
    }
    private fun hideLoader() {
        this.loaderDialog?.dismissDialog()
    }

    /**
     * Asks the server for a new confirmation code for email; the url is passed in, and the caller
     * gives the same forgotPass endpoint used by updateForgotPassApi.
     */
    fun resendCode(url: String, email:String) {
        showLoader()
        val postRequest: StringRequest = object : StringRequest(Request.Method.POST,
            "" + url,
            Response.Listener<String> { response ->
                hideLoader()
                try {
                    val resultObj = JSONObject(response)

                    val responseCode = resultObj.getString("code").toString()
                    // Same digit stripping as in updateForgotPassApi, giving the numeric code for
                    // Response_msgs.responce.
                    val code = responseCode.replace("[\\D]".toRegex(), "")
                    Response_msgs.responce(code.toInt(), this)

                    if (resultObj.getString("code").contains("200")) {
                        val data_array = resultObj.getJSONObject("data")
                        // Replaces the stored hash, so the next change-password click sends the
                        // hash tied to the new code.
                        reqHash = data_array.getString("req_hash")
                        Toast.makeText(this, getString(R.string.checkEmail), Toast.LENGTH_LONG).show()
                    } else {
                        // Any non-success code is shown as an invalid email, whatever the server
                        // said.
                        Toast.makeText(this, getString(R.string.invalidemail), Toast.LENGTH_LONG).show()
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                    Toast.makeText(this, "" + getString(R.string.string_upload_fail), Toast.LENGTH_LONG).show()
                }
            },
            object : Response.ErrorListener {
                // Branches are tested in order by Volley error type, so an error is reported by
                // the first type it matches; each shows a short toast.
                override fun onErrorResponse(error: VolleyError) {
                    hideLoader()
                    var errorMessage = ""
                    error.localizedMessage
                    if (error is NetworkError) {
                        errorMessage = "Cannot connect to Internet...Please check your connection!"
                        Toast.makeText(this@ConfirmForgotPassActivity, "" + errorMessage, Toast.LENGTH_SHORT).show()
                    } else if (error is ServerError) {
                        errorMessage = "The server could not be found. Please try again after some time!!"
                        Toast.makeText(this@ConfirmForgotPassActivity, "" + errorMessage, Toast.LENGTH_SHORT).show()

                    } else if (error is AuthFailureError) {
                        errorMessage = "Cannot connect to Internet...Please check your connection!"
                        Toast.makeText(this@ConfirmForgotPassActivity, "" + errorMessage, Toast.LENGTH_SHORT).show()

                    } else if (error is ParseError) {
                        errorMessage = "Parsing error! Please try again after some time!!"
                        Toast.makeText(this@ConfirmForgotPassActivity, "" + errorMessage, Toast.LENGTH_SHORT).show()

                    } else if (error is NoConnectionError) {
                        errorMessage = "Cannot connect to Internet...Please check your connection!"
                        Toast.makeText(this@ConfirmForgotPassActivity, "" + errorMessage, Toast.LENGTH_SHORT).show()

                    } else if (error is TimeoutError) {
                        errorMessage = "Connection TimeOut! Please check your internet connection."
                        Toast.makeText(this@ConfirmForgotPassActivity, "" + errorMessage, Toast.LENGTH_SHORT).show()

                    } else if (error.toString().contains("NoConnectionError")) {
                        Toast.makeText(
                                    this@ConfirmForgotPassActivity,
                                    getString(R.string.interntPrb),
                                    Toast.LENGTH_LONG
                            )
                                .show()

                    } else {
                        // Errors of any other kind are logged and shown as the generic failure
                        // message.
                        Log.e("forgtpass", error.message.toString())
                        Toast.makeText(this@ConfirmForgotPassActivity,
                                "" + this@ConfirmForgotPassActivity.getResources().getString(R.string.string_upload_fail),
                                Toast.LENGTH_LONG).show()

                    }
                }
            }) {
            override fun getParams(): Map<String, String>? {
                val params = HashMap<String, String>()
                val rawParams = HashMap<String,String>()
                // Concatenating with an empty string turns the value into a String for the map;
                // the handler only calls resendCode when email is not null.
                rawParams["rp_email"] = ""+email
                rawParams["rp_platform"] = CommonClass.android_platform
                rawParams["client_app"] = CommonClass.client_app
                // gen_req asks the endpoint to create a new reset request, which answers with a
                // fresh req_hash.
                rawParams["act"] = "gen_req"

                val gson = Gson()
                val json = gson.toJson(rawParams)

                params["raw_data"] = json
                // Logs the same JSON that is sent as raw_data.
                Log.e("ApiResult", Gson().toJson(rawParams))

                return params
            }

            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val headers = HashMap<String, String>()
                headers["Content-Type"] = "application/x-www-form-urlencoded"
                return headers
            }
        }
        // Uses the same shared queue as updateForgotPassApi, creating it only if neither method
        // has run yet.
        if (queue == null) queue = Volley.newRequestQueue(this)
        postRequest.setRetryPolicy(
                DefaultRetryPolicy(
                        50000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                )
        )
        queue!!.add(postRequest)
    }
}
