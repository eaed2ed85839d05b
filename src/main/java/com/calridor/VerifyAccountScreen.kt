/*
 * Runs the account verification screen, where the user types an activation code and either submits
 * it or asks for a new one. The verify button sends the trimmed code and the stored user's email
 * to callActivateUserApi. A response code containing 122 makes that method call
 * resendActivationCode with regenerate set, which posts to the regenerate URL instead of the
 * resend URL. Both requests share one Volley queue, created on first use, and the loader dialog,
 * which is shown before sending and hidden in both callbacks. mLastClickTime throttles the resend
 * link to one request per 60 seconds, starting from when the screen is created.
 */
package com.calridor

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.gson.Gson
import com.calridor.Utills.CommonClass
import com.calridor.Utills.LoaderDialog
import com.calridor.Utills.Response_msgs
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap

class VerifyAccountScreen : AppCompatActivity() {

    private var loaderDialog: LoaderDialog? = null
    /**
     * Created lazily by whichever request method runs first, then reused for every later request
     * from this screen.
     */
    private var rQueue: RequestQueue? = null

    /**
     * Holds a SystemClock.elapsedRealtime value in milliseconds. That clock is monotonic, so
     * changing the wall clock does not shorten or extend the resend wait.
     */
    var mLastClickTime : Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verify_account_screen)

        loaderDialog = LoaderDialog(this)

        // Seeding the timestamp here means the resend link is refused for the first 60 seconds
        // after the screen opens, not only after a resend.
        mLastClickTime = SystemClock.elapsedRealtime()

        findViewById<Button>(R.id.verifyAccountVerifyButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val verifyAccountActivationCode = (findViewById<EditText>(R.id.verifyAccountActivationCode).getText().toString())
                // Only empty or whitespace-only input is rejected here. Length and format are not
                // checked before sending.
                if(verifyAccountActivationCode.trim().length>0){
                    CommonClass.checkUrls(this@VerifyAccountScreen) {
                        // The !! throws if CommonClass.user is null when this block runs.
                        val email: String = CommonClass.user!!.getEmail()
                        val activationCode: String =
                            findViewById<EditText>(R.id.verifyAccountActivationCode).getText()
                                .toString().trim()
                        callActivateUserApi(email, activationCode)
                    }
                }else {
                    Toast.makeText(this@VerifyAccountScreen, getString(R.string.str_please_enter_verification_code), Toast.LENGTH_SHORT).show()
                }
            }
        })

        findViewById<TextView>(R.id.verifyAccountResendCode).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Resending is allowed at most once every 60 seconds
                if (SystemClock.elapsedRealtime() - mLastClickTime < 60000) {
                    // A difference of exactly 0 ms, a tap in the same millisecond as the last
                    // accepted one, gets the generic wait message instead of a countdown.
                    if(SystemClock.elapsedRealtime() - mLastClickTime == 0L){
                        Toast.makeText(this@VerifyAccountScreen, getString(R.string.str_please_wati_for_60_sec), Toast.LENGTH_SHORT).show()
                    }else {
                        // Remaining seconds come from integer division. For example, 12,500 ms
                        // elapsed gives 12500 / 1000 = 12, and 60 - 12 = 48 is shown, though 47.5
                        // s actually remain.
                        Toast.makeText(this@VerifyAccountScreen, getString(R.string.str_please_wait_for) + " " + (60-((SystemClock.elapsedRealtime() - mLastClickTime) / 1000)) + " " + getString(R.string.str_before_resending), Toast.LENGTH_SHORT).show()
                    }
                }
                else {
                    // The timestamp is reset before the request is queued, so a resend that later
                    // fails still starts a new 60 second window.
                    mLastClickTime = SystemClock.elapsedRealtime()
                    CommonClass.checkUrls(this@VerifyAccountScreen) {
                        val email: String = CommonClass.user!!.getEmail()
                        resendActivationCode(email)
                    }
                }
            }
        })
    }

    /**
     * Posts the email and code, then picks one of three outcomes from the "code" string: 200 opens
     * login, 122 regenerates the code, and anything else toasts the server's "data" text.
     */
    fun callActivateUserApi(email: String, activationCode: String) {
        showLoader()
        Log.e("ApiResult", "VerifyAccountScreen - response: " + CommonClass.appKeysClass!!.activateUser)
        val request = object : StringRequest(
            Request.Method.POST,
            CommonClass.appKeysClass!!.activateUser,
            object : Response.Listener<String> {
                override fun onResponse(response: String) {
                    hideLoader()
                    try {
                        val jsonObject = JSONObject(response)
                        Log.e("ApiResult", "VerifyAccountScreen - response: " + response)
                        // Every non-digit character is stripped before parsing. For example, a
                        // code of "E-200" becomes "200", which becomes the integer 200.
                        Response_msgs.responce(Integer.parseInt(Regex("[\\D]").replace(jsonObject.getString("code").toString(), "")),this@VerifyAccountScreen)
                        // This is a substring test on the raw "code" string, not an equality test
                        // on the parsed number.
                        if (jsonObject.getString("code").contains("200")) {
                            Toast.makeText(
                                this@VerifyAccountScreen,
                                "The account is verified please login",
                                Toast.LENGTH_LONG
                            ).show()
                            val loginIntent =
                                Intent(this@VerifyAccountScreen.baseContext, SignUpandLogin::class.java)
                            startActivity(loginIntent)
                            // Finishing removes this screen from the back stack, so Back from the
                            // login screen does not return here.
                            finish()

                        } else if (jsonObject.getString("code").contains("122")) {
                            // Passes the same email, with regenerate set to true, so the
                            // regenerate endpoint is called and a success is reported as code 122.
                            resendActivationCode(email, true)




                        } else {
                            Toast.makeText(
                                this@VerifyAccountScreen,
                                jsonObject.getString("data"),
                                Toast.LENGTH_LONG
                            )
                                .show()
                        }
                    } catch (e: JSONException) {
                        // A non-JSON body or a missing "code" or "data" key ends up here. It is
                        // only logged, and the loader has already been hidden above.
                        e.printStackTrace()
                        if (e.message != null) {
                            Log.e("VerifyError", "" + e.message!!)
                        }
                    }
                }
            },
            object : Response.ErrorListener {
                override fun onErrorResponse(error: VolleyError) {
                    hideLoader()
                    Log.e("ApiResult", "error $error")
                    // The error type is detected by searching the error's string form for the
                    // class name "NoConnectionError". Any other failure gets the generic upload
                    // failure message.
                    if (error.toString().contains("NoConnectionError")) {
                        Toast.makeText(
                            this@VerifyAccountScreen,
                            resources.getString(R.string.interntPrb),
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        Toast.makeText(
                            this@VerifyAccountScreen,
                            resources.getString(R.string.string_upload_fail),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }) {
            // The body is form-encoded with a single field, raw_data, whose value is the JSON text
            // {"li_email": email, "activation_code": code}.
            override fun getParams(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                val dataParams: MutableMap<String, String> = HashMap()
                dataParams["li_email"] = email
                dataParams["activation_code"] = activationCode
                params["raw_data"] = Gson().toJson(dataParams)
                Log.e("ApiResult", Gson().toJson(dataParams))
                return params
            }

            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                // This header matches the form-encoded body that getParams produces.
                params["Content-Type"] = "application/x-www-form-urlencoded"
                params["User-Agent"] = CommonClass.userAgentValue
                return params
            }
        }
        if (rQueue == null) rQueue = Volley.newRequestQueue(this)
        // The first attempt times out after 50,000 ms. Retry count and backoff multiplier use
        // Volley's defaults.
        request.retryPolicy = DefaultRetryPolicy(
            50000,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        rQueue!!.add(request)
    }

    /**
     * With the default regenerate = false this posts to the resend URL. With true it posts to
     * regenerateActivationCode and changes which code is reported on success.
     */
    fun resendActivationCode(email: String, regenerate : Boolean = false) {
        showLoader()
        var url = CommonClass.appKeysClass!!.resendActivationCode
        // This log runs before the URL is possibly swapped, so it always shows the resend URL,
        // even when regenerate is true.
        Log.e("ApiResult", "response: $url")
        if (regenerate)
            url = CommonClass.appKeysClass!!.regenerateActivationCode
        val request = object : StringRequest(
            Request.Method.POST,
            url,
            object : Response.Listener<String> {
                override fun onResponse(response: String) {
                    hideLoader()
                    try {
                        val jsonObject = JSONObject(response)
                        Log.e("ApiResult", "response: " + response)
                        // The code is parsed once and used by both branches below. Non-digits are
                        // stripped the same way as in callActivateUserApi.
                        val code: Int = Integer.parseInt(Regex("[\\D]").replace(jsonObject.getString("code").toString(), ""))
                        if (jsonObject.getString("code").contains("200")) {
                            if(regenerate){
                                // A successful regenerate is reported as code 122 rather than the
                                // server's own code.
                                Response_msgs.responce(122, this@VerifyAccountScreen)
                            }else {
                                Response_msgs.responce(code, this@VerifyAccountScreen)
                            }
                        } else {
                            // On a non-200 response the parsed code is reported and the server's
                            // "data" text is also shown as a toast.
                            Response_msgs.responce(code, this@VerifyAccountScreen)
                            Toast.makeText(
                                this@VerifyAccountScreen,
                                jsonObject.getString("data"),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            },
            object : Response.ErrorListener {
                override fun onErrorResponse(error: VolleyError) {
                    hideLoader()
                    Log.e("ApiResult", "error: $error")
                    if (error.toString().contains("NoConnectionError")) {
                        Toast.makeText(
                            this@VerifyAccountScreen,
                            resources.getString(R.string.interntPrb),
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        Toast.makeText(
                            this@VerifyAccountScreen,
                            resources.getString(R.string.string_upload_fail),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }) {
            // This uses the same raw_data wrapper as the activation request, but the JSON carries
            // only li_email.
            override fun getParams(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                val dataParams: MutableMap<String, String> = HashMap()
                dataParams["li_email"] = email
                params["raw_data"] = Gson().toJson(dataParams)
                Log.e("ApiResult", Gson().toJson(dataParams))
                return params
            }

            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                params["Content-Type"] = "application/x-www-form-urlencoded"
                params["User-Agent"] = CommonClass.userAgentValue
                return params
            }
        }
        if (rQueue == null) rQueue = Volley.newRequestQueue(this)
        request.retryPolicy = DefaultRetryPolicy(
            50000,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        rQueue!!.add(request)
    }


    /**
     * Joins the trimmed text of the five fields code_1 to code_5 in order. For example, "1", "2",
     * "", "4", "5" gives "1245", because empty fields are simply skipped.
     */
    fun activationCode():String{
        var code1:String=findViewById<EditText>(R.id.code_1).text.toString().trim()
        var code2:String=findViewById<EditText>(R.id.code_2).text.toString().trim()
        var code3:String=findViewById<EditText>(R.id.code_3).text.toString().trim()
        var code4:String=findViewById<EditText>(R.id.code_4).text.toString().trim()
        var code5:String=findViewById<EditText>(R.id.code_5).text.toString().trim()
        return code1+ code2+code3+code4+code5
    }



    /**
     * The safe call does nothing if the dialog was never created. The same applies to hideLoader.
     */
    private fun showLoader(){
        loaderDialog?.showDialog()
    }

    private fun hideLoader(){
        loaderDialog?.dismissDialog()
    }
}
