/*
 * Shows a stored check result: the plagiarized and unique percentages, a tube speedometer set to
 * the rounded plagiarized percentage, and an expandable list of DataModel entries fetched from the
 * server. onCreate reads the intent extras and takes one of two paths by activityType. With a
 * ProcessHistory it shows that object's percentages at once and posts its contentId to
 * getProcessDetails. Otherwise it posts processId to checkProcessState, which also returns the
 * percentages, and a refresh view repeats that request. Both requests fill the same three
 * collections, which the unique toggle and the PDF button read afterwards, and they share one
 * lazily created Volley queue and one progress dialog.
 */
package com.calridor

import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ExpandableListView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.android.volley.DefaultRetryPolicy
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.github.anastr.speedviewlib.TubeSpeedometer
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.calridor.Activities.GeneratePdfActivity
import com.calridor.Adapters.ExpandableListAdapter2
import com.calridor.KotlinExtensions.goneView
import com.calridor.KotlinExtensions.setTextSimple
import com.calridor.KotlinExtensions.visibleView
import com.calridor.Model.DataModel
import com.calridor.Model.ProcessHistory
import com.calridor.Payments.inAppsScreen
import com.calridor.Utills.CommonClass
import com.calridor.Utills.Response_msgs

import org.json.JSONException
import org.json.JSONObject

class HistoryContentActivity : AppCompatActivity() {

    /**
     * Shows the remainWordsUser intent extra as text; nothing else in this class updates it.
     */
    lateinit var rm_queries: TextView
    lateinit var tubeSpeedometer: TubeSpeedometer
    lateinit var plegedLayout: FrameLayout
    lateinit var unidentifiedL: LinearLayout
    lateinit var uniqued: LinearLayout
    lateinit var plegedd: LinearLayout
    /**
     * Assigned only on the content-details path, and read by getHistoryContent's getParams for the
     * cid field, so that request must only be sent after this is set.
     */
    lateinit var processResult: ProcessHistory
    lateinit var listAdapter: ExpandableListAdapter2
    /**
     * listDataHeader holds every parsed entry in server order, while listDataHeaderUniq holds only
     * the entries whose unique field equals the string "true"; both hold the same DataModel
     * objects.
     */
    val listDataHeader = arrayListOf<DataModel>()
    val listDataHeaderUniq = arrayListOf<DataModel>()
    lateinit var take_pdf2: ImageView
    /**
     * Maps each entry that is not unique to its urlarray; unique entries get no key here, so the
     * adapter receives no child list for them.
     */
    var listDataChild = HashMap<DataModel, List<String>>()
    var progressDialog: ProgressDialog? = null
    /**
     * Toggle state: it chooses which header list the adapter shows and which list the PDF button
     * hands over.
     */
    var showUniq = false
    var dialogg: BottomSheetDialog? = null
    /**
     * Default value only; onCreate always overwrites it from the intent before it is read.
     */
    var activityType: String = CommonClass.constContentDetails
    /**
     * Read by getProcessDetailsContent's getParams; it stays empty on the content-details path,
     * where that request is never sent.
     */
    var processId: String = ""
    /**
     * plagiarizedPercent and uniquePercent start at 0.0 and are forwarded to GeneratePdfActivity,
     * so tapping the PDF button before checkProcessState answers sends zeros on that path.
     */
    var plagiarizedPercent: Double = 0.00
    var uniquePercent: Double = 0.00
    var fileuri: Uri? = null
    var pdfPath: String? = null
    /**
     * Created on the first request and reused by every later request, refreshes included.
     */
    var queue: RequestQueue? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history_content)
        // The dialog is not cancelable, so it stays until one of the response or error listeners
        // dismisses it.
        progressDialog = ProgressDialog(this)
        progressDialog?.setMessage("Processing...")
        progressDialog?.setCancelable(false)


        findViewById<TextView>(R.id.unidentifiedPercnt).text = "0%"
        Log.e("HistoryContent","History Content Activity Used")
        plegedd = findViewById(R.id.pleged2)
        uniqued = findViewById(R.id.uniqued)
        unidentifiedL = findViewById(R.id.unidentifiedL)
        // The three summary layouts start hidden and only the pleged layout with the gauge is
        // shown.
        plegedd.visibility = View.GONE
        uniqued.visibility = View.GONE
        unidentifiedL.visibility = View.GONE

        plegedLayout = findViewById(R.id.pleged)
        plegedLayout.visibility = View.VISIBLE
        tubeSpeedometer = findViewById(R.id.tubeSpeedometer)
        // The low, medium and high ranges all use the same colour, so the gauge does not change
        // colour as the value rises.
        tubeSpeedometer.setSpeedometerBackColor(ContextCompat.getColor(this, R.color.progressbg))
        tubeSpeedometer.setLowSpeedColor(ContextCompat.getColor(this, R.color.progressclr))
        tubeSpeedometer.setMediumSpeedColor(ContextCompat.getColor(this, R.color.progressclr))
        tubeSpeedometer.setHighSpeedColor(ContextCompat.getColor(this, R.color.progressclr))
        take_pdf2 = findViewById(R.id.take_pdf2)
        take_pdf2.visibility = View.VISIBLE
        rm_queries = findViewById(R.id.remaining_queries_counter_text)

        // The extra must be present and hold an Int; a missing extra makes the non-null cast throw
        // and onCreate fail.
        var remainWordsUser: Int = intent.getSerializableExtra("remainWordsUser") as Int
        Log.e("RemainWords", remainWordsUser.toString())
        rm_queries.text = remainWordsUser.toString()
        // This extra must be a String too; any value other than constContentDetails takes the
        // process-id path below.
        activityType = intent.getSerializableExtra(CommonClass.constDetailActivityType) as String
        if (activityType == CommonClass.constContentDetails) {
            Log.e("HistoryContent","If Condition")
            findViewById<TextView>(R.id.historyContentRefresh).goneView()
            processResult =
                intent.getSerializableExtra(CommonClass.constProcessResult) as ProcessHistory
            plagiarizedPercent = processResult.plagiarizedPercentage
            uniquePercent = processResult.uniquePercentage
            findViewById<TextView>(R.id.plegpercent).setTextSimple("${processResult.plagiarizedPercentage}%")
            // Math.round turns the Double into a Long before conversion, so the gauge shows whole
            // numbers while the text keeps the exact value; for example 37.6 becomes 38 and then
            // 38.0f.
            tubeSpeedometer.speedTo(Math.round(plagiarizedPercent).toFloat())
            findViewById<TextView>(R.id.unqpercent).setTextSimple("${processResult.uniquePercentage}%")
            getHistoryContent()
        } else {
            Log.e("HistoryContent","Else Condition")
            findViewById<TextView>(R.id.historyContentRefresh).visibleView()
            // On this path the percentages and list come only from the server, and the refresh
            // view is shown so the request can be repeated.
            processId = intent.getSerializableExtra(CommonClass.constProcessId) as String
            getProcessDetailsContent()
            // Each tap sends a new request; getProcessDetailsContent clears the lists first, so
            // repeated taps do not duplicate entries.
            findViewById<TextView>(R.id.historyContentRefresh).setOnClickListener {
                getProcessDetailsContent()
            }
        }
        findViewById<TextView>(R.id.notificatioN).goneView()
        findViewById<ProgressBar>(R.id.progressBar1).goneView()

        // Each tap flips showUniq, swaps the switch icon and builds a new adapter over the chosen
        // header list, while listDataChild is shared by both lists.
        findViewById<ImageView>(R.id.btnshowUnique).setOnClickListener {
            if (showUniq) {

                findViewById<ImageView>(R.id.btnshowUnique).setImageResource(R.drawable.switch_off)
                showUniq = false
                listAdapter = ExpandableListAdapter2(this, listDataHeader, listDataChild, false)
                findViewById<ExpandableListView>(R.id.lvExp).setAdapter(listAdapter)
            } else {

                findViewById<ImageView>(R.id.btnshowUnique).setImageResource(R.drawable.switch_on)
                showUniq = true
                listAdapter =
                    ExpandableListAdapter2(this, listDataHeaderUniq, listDataChild, false)
                findViewById<ExpandableListView>(R.id.lvExp).setAdapter(listAdapter)
            }


        }

        // The percentages travel as intent extras, but the list is handed over through the static
        // CommonClass.pdfDataArray, chosen to match what the toggle currently shows.
        take_pdf2.setOnClickListener {
            if (CommonClass.isOldOrSubscribedUserServer()) {
                val intent = Intent(this, GeneratePdfActivity::class.java)
                intent.putExtra(
                    CommonClass.constPlagiarizedPercent,
                    plagiarizedPercent
                )
                intent.putExtra(
                    CommonClass.constUniquePercent,
                    uniquePercent
                )
                if (showUniq) {
                    CommonClass.pdfDataArray = listDataHeaderUniq
                } else {
                    CommonClass.pdfDataArray = listDataHeader
                }
                startActivity(intent)
            } else {
                // When the user check fails, the in-app purchase screen opens instead of the PDF
                // screen.
                startActivity(
                    Intent(
                        this,
                        inAppsScreen::class.java
                    )
                )
            }
        }
    }

    /**
     * Posts the ProcessHistory contentId to getProcessDetails and fills the entry lists from the
     * response's data array; Volley calls both listeners on the main thread, so they touch views
     * directly.
     */
    private fun getHistoryContent() {
        if (progressDialog != null) {
            progressDialog?.show()
        }

        val stringRequest = object :
            StringRequest(Method.POST, CommonClass.appKeysClass!!.getProcessDetails, Response.Listener<String> { response ->
                try {
                    if (progressDialog != null)
                        if (progressDialog?.isShowing == true)
                            progressDialog?.dismiss()
                    // The progress dialog is already dismissed at this point, so a parse failure
                    // below does not leave it on screen.
                    var obj = JSONObject(response)
                    val responseCode = obj.getString("code")
                    // Every non-digit is stripped before parsing, so a code such as "code_200"
                    // becomes 200 and is passed to Response_msgs; a code with no digits makes
                    // toInt throw.
                    Response_msgs.responce(responseCode.replace(Regex("[\\D]"), "").toInt(), this@HistoryContentActivity)
                    Log.e("ApiResult", responseCode)
                    Log.e("ApiResult", response)
                    // Success is tested on the raw code string with contains, not on the parsed
                    // number.
                    if (obj.getString("code").contains("200")) {
                        Log.e("ApiResult", "A")
                        val arr = obj.getJSONArray("data")
                        Log.e("ApiResult", "B" + arr.length())
                        for (i in 0 until arr.length()) {
                            var dataModel = DataModel()
                            Log.e("ApiResult", "C Start")
                            dataModel.mapJson(arr.getJSONObject(i))
                            Log.e("ApiResult", "C$i")
                            listDataHeader.add(dataModel)
                            Log.e("ApiResult", "D")
                            // The unique flag is compared as the text "true", so any other value
                            // or form counts as not unique.
                            if (dataModel.unique == "true") {
                                Log.e("ApiResult", "E")
                                listDataHeaderUniq.add(dataModel)
                            } else
                                listDataChild[dataModel] = dataModel.urlarray
                            Log.e("ApiResult", "F")
                        }

                        Log.e("ApiResult", listDataHeader.toString())
                        Log.e("ApiResult", "size: ${listDataHeader.size}")
                        // This adapter always shows the full list, whatever state the toggle is
                        // in.
                        listAdapter = ExpandableListAdapter2(
                            this@HistoryContentActivity,
                            listDataHeader,
                            listDataChild, false
                        )
                        findViewById<ExpandableListView>(R.id.lvExp).setAdapter(listAdapter)
                    } else {
                        // A code containing "105" logs the user out through SharedPrefManager,
                        // shows the login-expired message and closes this screen.
                        if (obj.getString("code").contains("105")) {
                            SharedPrefManager.getInstance(applicationContext).logout()
                            Toast.makeText(
                                this@HistoryContentActivity,
                                getString(R.string.str_login_expired),
                                Toast.LENGTH_LONG
                            ).show()
                            finish()
                        } else {
                            Toast.makeText(
                                this@HistoryContentActivity,
                                getString(R.string.errorTryAgain),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                } catch (e: JSONException) {
                    if (progressDialog != null)
                        if (progressDialog?.isShowing == true)
                            progressDialog?.dismiss()
                    e.printStackTrace()
                }
                Log.d("response plag", response)
            }, Response.ErrorListener { error ->
                if (progressDialog != null)
                    if (progressDialog?.isShowing == true)
                        progressDialog?.dismiss()
                Log.e("ApiResult", error.message.toString())
                val logErrorMsg = error.localizedMessage
                if (error.toString().contains("NoConnectionError")) {
                    Toast.makeText(
                        this@HistoryContentActivity,
                        getString(R.string.interntPrb),
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    Toast.makeText(
                        this@HistoryContentActivity,
                        "" + resources.getString(R.string.string_upload_fail),
                        Toast.LENGTH_LONG
                    ).show()
                    Log.d("logErrorqueries", logErrorMsg.toString())
                }
            }) {
            // The header says form-encoded because Volley sends the getParams map as form fields.
            override fun getHeaders(): Map<String, String> {
                val headers: HashMap<String, String> = hashMapOf()
                headers.put("Content-Type", "application/x-www-form-urlencoded")
                headers.put("User-Agent", CommonClass.userAgentValue)
                return headers
            }

            // The body carries one form field, raw_data, holding JSON built from req_hash, token
            // and cid; CommonClass.user must be non-null when Volley calls this, or the !! throws.
            override fun getParams(): Map<String, String> {
                val params: HashMap<String, String> = hashMapOf()
                val rootObject: HashMap<String, Any> = java.util.HashMap()

                rootObject["req_hash"] = CommonClass.user!!.reqHash
                rootObject["token"] = CommonClass.user!!.token
                rootObject["cid"] = processResult.contentId

                params["raw_data"] = Gson().toJson(rootObject)
                return params
            }
        }
        if (queue == null) queue = Volley.newRequestQueue(this)
        // The timeout is 50000 ms per attempt; retries and backoff keep Volley's defaults.
        stringRequest.retryPolicy = DefaultRetryPolicy(
            50000,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        queue!!.add(stringRequest)
    }

    /**
     * Posts processId to checkProcessState, then reads the percentages from data.status and the
     * entries from data.result, updating the text views, the gauge and the list.
     */
    private fun getProcessDetailsContent() {
        if (progressDialog != null) {
            progressDialog?.show()
        }

        val stringRequest = object :
            StringRequest(Method.POST, CommonClass.appKeysClass!!.checkProcessState, Response.Listener<String> { response ->

                try {
                    if (progressDialog != null)
                        if (progressDialog?.isShowing == true)
                            progressDialog?.dismiss()
                    var obj = JSONObject(response)
                    val responseCode = obj.getString("code")
                    // Same code handling as getHistoryContent: the digits reach Response_msgs, and
                    // the raw string decides success below.
                    Response_msgs.responce(responseCode.replace(Regex("[\\D]"), "").toInt(), this@HistoryContentActivity)
                    Log.e("ApiResult", responseCode)
                    Log.e("ApiResult", response)
                    if (obj.getString("code").contains("200")) {
                        Log.e("ApiResult", "A")
                        val data = obj.getJSONObject("data")
                        Log.e("ApiResult", "B")
                        val status = data.getJSONObject("status")
                        Log.e("ApiResult", "C")
                        // plag_perc and unique_perc must both be numbers; a missing or non-numeric
                        // field throws JSONException and skips the list update.
                        val plag_perc = status.getDouble("plag_perc")
                        Log.e("ApiResult", "D")
                        val unique_perc = status.getDouble("unique_perc")
                        Log.e("ApiResult", "E")
                        // Storing the values in the fields makes the PDF button forward these
                        // numbers instead of the initial zeros.
                        plagiarizedPercent = plag_perc
                        uniquePercent = unique_perc
                        findViewById<TextView>(R.id.plegpercent).setTextSimple("$plag_perc%")
                        findViewById<TextView>(R.id.unqpercent).setTextSimple("$unique_perc%")
                        // Rounded as in onCreate, for example 12.4 gives 12 and then 12.0f.
                        tubeSpeedometer.speedTo(Math.round(plagiarizedPercent).toFloat())
                        Log.e("ApiResult", "F")
                        val arr = data.getJSONArray("result")
                        Log.e("ApiResult", "B" + arr.length())
                        // a refresh reloads the whole result, so drop the previous entries
                        listDataHeader.clear()
                        listDataHeaderUniq.clear()
                        listDataChild.clear()
                        for (i in 0 until arr.length()) {
                            var dataModel = DataModel()
                            Log.e("ApiResult", "C Start")
                            dataModel.mapJson(arr.getJSONObject(i))
                            Log.e("ApiResult", "C$i")
                            listDataHeader.add(dataModel)
                            Log.e("ApiResult", "D")
                            if (dataModel.unique == "true") {
                                Log.e("ApiResult", "E")
                                listDataHeaderUniq.add(dataModel)
                            } else
                                listDataChild[dataModel] = dataModel.urlarray
                            Log.e("ApiResult", "F")
                        }

                        Log.e("ApiResult", listDataHeader.toString())
                        Log.e("ApiResult", "size: ${listDataHeader.size}")
                        // The rebuilt adapter shows the list that the unique toggle selects.
                        listAdapter = ExpandableListAdapter2(
                            this@HistoryContentActivity,
                            if (showUniq) listDataHeaderUniq else listDataHeader,
                            listDataChild, false
                        )
                        findViewById<ExpandableListView>(R.id.lvExp).setAdapter(listAdapter)

                    } else {
                        // A code containing "105" logs the user out and closes the screen; other
                        // failure codes only show the try-again message.
                        if (obj.getString("code").contains("105")) {
                            SharedPrefManager.getInstance(applicationContext).logout()
                            Toast.makeText(
                                this@HistoryContentActivity,
                                getString(R.string.str_login_expired),
                                Toast.LENGTH_LONG
                            ).show()
                            finish()
                        } else {
                            Toast.makeText(
                                this@HistoryContentActivity,
                                getString(R.string.errorTryAgain),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                } catch (e: JSONException) {
                    // Here a parse failure also shows the try-again message, so the user knows the
                    // refresh did not apply.
                    if (progressDialog != null)
                        if (progressDialog?.isShowing == true)
                            progressDialog?.dismiss()
                    e.printStackTrace()
                    Toast.makeText(this@HistoryContentActivity, getString(R.string.errorTryAgain), Toast.LENGTH_LONG).show()
                }
                Log.d("response plag", response)
            }, Response.ErrorListener { error ->
                if (progressDialog != null)
                    if (progressDialog?.isShowing == true)
                        progressDialog?.dismiss()
                Log.e("ApiResult", error.message.toString())
                val logErrorMsg = error.localizedMessage
                if (error.toString().contains("NoConnectionError")) {
                    Toast.makeText(
                        this@HistoryContentActivity,
                        getString(R.string.interntPrb),
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    Toast.makeText(
                        this@HistoryContentActivity,
                        "" + resources.getString(R.string.string_upload_fail),
                        Toast.LENGTH_LONG
                    ).show()
                    Log.d("logErrorqueries", logErrorMsg.toString())
                }
            }) {
            override fun getHeaders(): Map<String, String> {
                val headers: HashMap<String, String> = hashMapOf()
                headers.put("Content-Type", "application/x-www-form-urlencoded")
                headers.put("User-Agent", CommonClass.userAgentValue)
                return headers
            }

            // raw_data here carries process_id and a fixed res of 1 instead of cid;
            // CommonClass.user must be non-null when Volley builds the body.
            override fun getParams(): Map<String, String> {
                val params: HashMap<String, String> = hashMapOf()
                val rootObject: HashMap<String, Any> = java.util.HashMap()

                rootObject["req_hash"] = CommonClass.user!!.reqHash
                rootObject["token"] = CommonClass.user!!.token
                rootObject["process_id"] = processId
                rootObject["res"] = 1

                params["raw_data"] = Gson().toJson(rootObject)
                return params
            }
        }
        // The queue is shared with getHistoryContent and created only once per activity instance.
        if (queue == null) queue = Volley.newRequestQueue(this)
        stringRequest.retryPolicy = DefaultRetryPolicy(
            50000,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        queue!!.add(stringRequest)
    }
}
