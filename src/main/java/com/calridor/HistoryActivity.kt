/*
 * Shows the user's past processes as a paged list fetched from the server, with a card for a
 * process still running. Subscribed users get real pages from checkHistory; others get dummy rows
 * under a blur with an upgrade button. checkHistory posts a page offset, appends completed items
 * to the adapter, and fills the running card from any other item. The scroll listener asks for the
 * next page only while the isLoadingPage and isLastPageReached flags allow it, and checkHistory
 * sets those flags. A successful return from the purchase screen re-runs the visibility checks and
 * reloads from the first item.
 */
package com.calridor

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.github.mmin18.widget.RealtimeBlurView
import com.google.gson.Gson
import com.calridor.Adapters.OldProcessAdapter
import com.calridor.KotlinExtensions.goneView
import com.calridor.KotlinExtensions.visibleView
import com.calridor.Model.ProcessHistory
import com.calridor.Model.ProcessHistoryResult
import com.calridor.Payments.inAppsScreen
import com.calridor.Utills.CommonClass
import com.calridor.Utills.PaginationListener
import com.calridor.Utills.Response_msgs

import org.json.JSONException
import org.json.JSONObject

class HistoryActivity : AppCompatActivity() {
    /**
     * Set true only by a response whose code contains 116 and set false by one containing 200; the
     * scroll listener reads it through isLastPage.
     */
    var isLastPageReached = false
    /**
     * True from the moment a request is built until either listener runs, so scrolling during a
     * request does not queue a second page.
     */
    var isLoadingPage = false
    /**
     * Holds the most recent non-complete process from a loaded page; a tap on the running card
     * opens details only once this is non-null.
     */
    var runningProcessObject: ProcessHistory? = null
    lateinit var processAdapter: OldProcessAdapter
    /**
     * Read once when the activity is constructed; the details intents take remainingWords and
     * processId from it, so it must be non-null by then.
     */
    var realUser = CommonClass.user;
    /**
     * Created on the first checkHistory call and reused for every later page.
     */
    var queue: RequestQueue? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history)


        //blur layout click does nothing
        findViewById<RelativeLayout>(R.id.historyBlurContentLayout).setOnClickListener{
        }



        // The adapter must exist before checkHistory is called, because each request's offset is
        // derived from its item count.
        processAdapter = OldProcessAdapter(this)
        findViewById<RecyclerView>(R.id.historyOldProcessRecyclerView).adapter = processAdapter;

        //show running process layout if it exists then hide (if no process Id then no process running)
        if (CommonClass.user!!.processId.length == 0) {
            findViewById<LinearLayout>(R.id.historyInProgressProcessLayout).goneView();
        } else {
            findViewById<LinearLayout>(R.id.historyInProgressProcessLayout).visibleView();
        }


        //show blur if not subscribed
        if (CommonClass.isSubscribedUserServer()) {
            findViewById<RealtimeBlurView>(R.id.historyBlurLayout).goneView();
            findViewById<RelativeLayout>(R.id.historyBlurContentLayout).goneView();
            // The offset is one past the items already shown: an empty adapter requests from 1,
            // and one holding 10 items would request from 11.
            checkHistory(processAdapter.itemCount+1)
        } else {
            //not subscribed so show dummy data and blur screen
            processAdapter.setDummyData();
            findViewById<RealtimeBlurView>(R.id.historyBlurLayout).visibleView();
            findViewById<RelativeLayout>(R.id.historyBlurContentLayout).visibleView();
        }


        findViewById<Button>(R.id.historyUpgradeToPro).setOnClickListener {
            val intent = Intent(this, inAppsScreen::class.java)
            // The request code 5000 is the one onActivityResult checks before refreshing the
            // screen.
            startActivityForResult(intent, 5000)
        }



        Log.e("CrashCheck", "D")
        processAdapter.onClickInterface = object : OldProcessAdapter.OnClick {
            override fun onClick(position: Int) {
                // The row data is passed whole as an extra, so the details screen needs no second
                // fetch for it.
                val processResult = processAdapter.getData(position)
                val detailsActivityIntent = Intent(this@HistoryActivity, HistoryContentActivity::class.java)
                detailsActivityIntent.putExtra(CommonClass.constDetailActivityType, CommonClass.constContentDetails)
                detailsActivityIntent.putExtra(CommonClass.constProcessResult, processResult)
                detailsActivityIntent.putExtra("remainWordsUser", realUser!!.remainingWords)
                this@HistoryActivity.startActivity(detailsActivityIntent)

            }

        }

        //click listener back button
        findViewById<RelativeLayout>(R.id.historyBack).setOnClickListener {
            finish()
        }

        //check click running process
        findViewById<LinearLayout>(R.id.historyRunningProcess).setOnClickListener{
            // Only the empty-processId branch opens details; the extra is the id the card was shown
            // for, which realUser still holds.
            if(CommonClass.user!!.processId == ""){
                //process is complete so show details
                if(runningProcessObject!=null){
                    var detailsActivityIntent = Intent(this@HistoryActivity, HistoryContentActivity::class.java)
                    detailsActivityIntent.putExtra(CommonClass.constDetailActivityType, CommonClass.constProcessDetails);
                    detailsActivityIntent.putExtra(CommonClass.constProcessId , realUser!!.processId)
                    detailsActivityIntent.putExtra("remainWordsUser", realUser!!.remainingWords)
                    this@HistoryActivity.startActivity(detailsActivityIntent)
                }

            }else{
                //process is running so alert user to wait
                alertProcessRunningDialog()
            }

        }


        //implement lazy loading on list
        val linearLayoutManager: LinearLayoutManager = findViewById<RecyclerView>(R.id.historyOldProcessRecyclerView).layoutManager as LinearLayoutManager
        // Each override reports the activity's own flags, so the listener's decisions change as
        // checkHistory updates them.
        findViewById<RecyclerView>(R.id.historyOldProcessRecyclerView).addOnScrollListener(object : PaginationListener(linearLayoutManager) {
            override fun isLastPage(): Boolean {
                return isLastPageReached;
            }

            override fun isLoading(): Boolean {
                return isLoadingPage
            }

            override fun loadMoreItems() {
                // The loading overlay shown here is hidden again by both the success and the error
                // listener.
                findViewById<RelativeLayout>(R.id.historyActivityLoadingLayout).visibleView();
                checkHistory(processAdapter.getItemCount() + 1)
            }
        })



    }


    fun checkHistory(from: Int) {
        isLoadingPage = true;
        // The URL comes from the loaded app keys; the !! throws if they are not present yet.
        val historyUrl = CommonClass.appKeysClass!!.checkHistory

        val postRequest = object : StringRequest(Request.Method.POST, historyUrl,
                Response.Listener { response ->
                    isLoadingPage = false
                    findViewById<RelativeLayout>(R.id.historyActivityLoadingLayout).goneView();

                    try{
                        val responseJson = JSONObject(response)
                        // The code is read as a string; it is routed by substring below and turned
                        // into a number here for Response_msgs.
                        val responseCode = responseJson.getString("code")
                        val rgx = Regex("[\\D]")
                        // Every non-digit is stripped before parsing, so "x116" gives 116; a code
                        // with no digits throws NumberFormatException, which the JSONException
                        // handler below does not catch.
                        val numericCode = rgx.replace(responseCode,"").toInt();
                        Log.e("ApiResult",responseCode)
                        Log.e("ApiResult",response)

                        // The branches test substrings in order, so a code containing both "200"
                        // and "105" takes this branch.
                        if (responseJson.getString("code").contains("200")) {

                            Response_msgs.responce(numericCode,this@HistoryActivity);
                            isLastPageReached = false
                            
                            val result = Gson().fromJson(response, ProcessHistoryResult::class.java);

                            Log.e("ApiResult","D"+result.responseCode+"   "+result.responseData+" D  A");
                            var pastPlags = ArrayList<ProcessHistory>();
                            val processArray = responseJson.getJSONArray("data");

                            Log.e("ApiResult","size"+processArray.length());
                            // For an empty data array the range 0..-1 has no elements, and
                            // addAdapterData still runs with an empty list.
                            for (i in 0..(processArray.length()-1)) {
                                val process = Gson().fromJson(processArray.get(i).toString(), ProcessHistory::class.java);

                                // Any status other than exactly "complete" counts as running; with
                                // several such items, the last one fills the card and
                                // runningProcessObject.
                                if (process.status == "complete") {
                                    //add data in adapter
                                    pastPlags.add(process);
                                } else {
                                    //this is running process
                                    runningProcessObject = process;

                                    Log.i("runProcess", runningProcessObject.toString())
                                    findViewById<TextView>(R.id.historyOldProcessDate).text = process.date
                                    findViewById<TextView>(R.id.historyOldProcessDescription).text = process.content
                                    // The two percentages are added and then truncated toward
                                    // zero, so 30.5 and 20.7 give a progress of 51.
                                    findViewById<ProgressBar>(R.id.historyOldProcessProgressBar).progress = (process.plagiarizedPercentage + process.uniquePercentage).toInt()

                                }
                            }

                            // Items are appended, never replaced; a fresh reload has to call
                            // clearData first, as onActivityResult does.
                            processAdapter.addAdapterData(pastPlags)
                        } else if (responseJson.getString("code").contains("105")) {
                            Response_msgs.responce(numericCode,this@HistoryActivity);
                            // Login-expired handling: the session is cleared, the user is told,
                            // and the screen closes.
                            SharedPrefManager.getInstance(applicationContext).logout()
                            Toast.makeText(this@HistoryActivity, getString(R.string.str_login_expired), Toast.LENGTH_LONG).show()
                            finish()
                        } else if (responseJson.getString("code").contains("116")) {
                            // No toast and no adapter change here; the list just stops asking for
                            // more pages.
                            isLastPageReached = true
                        } else {
                            Response_msgs.responce(numericCode,this@HistoryActivity);
                            Toast.makeText(this@HistoryActivity, getString(R.string.errorTryAgain), Toast.LENGTH_LONG).show();

                        }

                    }
                    catch (e : JSONException){
                        // Handles malformed JSON, a missing "code" key, or a missing "data" array;
                        // the list keeps what it already showed.
                        e.printStackTrace()
                        Toast.makeText(this@HistoryActivity, getString(R.string.errorTryAgain), Toast.LENGTH_LONG).show();
                    }
                    Log.d("response plag", response);
                },
                Response.ErrorListener { error ->
                    findViewById<RelativeLayout>(R.id.historyActivityLoadingLayout).goneView();
                    isLoadingPage = false
                    Log.e("ApiResult",error.message.toString())
                    val errorMessage = error.localizedMessage
                    // The connection case is found by matching the error's string form against the
                    // Volley class name, not by type.
                    if (error.toString().contains("NoConnectionError")) {
                        Toast.makeText(this@HistoryActivity, this@HistoryActivity.getString(R.string.interntPrb), Toast.LENGTH_LONG).show()

                    } else {
                        Toast.makeText(
                                this@HistoryActivity,
                                "" + resources.getString(R.string.string_upload_fail),
                                Toast.LENGTH_LONG
                        ).show()
                        Log.d("logErrorqueries", errorMessage.toString())
                    }
                }) {
            // The form body has a single field, raw_data, that holds a JSON object such as
            // {"req_hash":…,"token":…,"from":11}; from is the offset this call received.
            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()

                val jsonPost = HashMap<String, Any>()
                jsonPost["req_hash"] = CommonClass.user!!.reqHash
                jsonPost["token"] = CommonClass.user!!.token
                jsonPost["from"] = from
                params["raw_data"] = Gson().toJson(jsonPost)
                return params
            }

            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val params = HashMap<String, String>()
                // The content type matches the form-encoded body built by getParams.
                params["Content-Type"] = "application/x-www-form-urlencoded"
                params["User-Agent"] = CommonClass.userAgentValue
                return params
            }
        }
        // Each attempt waits up to 50000 ms, with Volley's default retry count and backoff.
        postRequest.retryPolicy = DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        // One request queue per screen, created on the first page request.
        if (queue == null) queue = Volley.newRequestQueue(this)
        // Volley runs the listeners on the main thread, so they can touch views directly.
        queue!!.add(postRequest)

    }


    /**
     * Shown instead of opening details while CommonClass.user still has a process id.
     */
    private fun alertProcessRunningDialog() {
        AlertDialog.Builder(this)
                .setTitle(getString(R.string.str_have_partience) + "!")
                .setMessage(getString(R.string.str_we_are_evaluating))
                .setPositiveButton(getString(R.string.ok), DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                .show()
    }

    /**
     * Responds only to RESULT_OK from the request with code 5000; other results leave the screen
     * as it was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The checks below repeat onCreate because subscription status and processId may have
        // changed on the purchase screen.
        if (resultCode == RESULT_OK) {
            if (requestCode == 5000) {

                //show running process layout if it exists then hide (if no process Id then no process running)
                if (CommonClass.user!!.processId.length == 0) {
                    findViewById<LinearLayout>(R.id.historyInProgressProcessLayout).goneView();
                } else {
                    findViewById<LinearLayout>(R.id.historyInProgressProcessLayout).visibleView();
                }

                //check to show blur
                if (CommonClass.isSubscribedUserServer()) {
                    findViewById<RealtimeBlurView>(R.id.historyBlurLayout).goneView();
                    findViewById<RelativeLayout>(R.id.historyBlurContentLayout).goneView();
                    // Clearing first makes the next offset 1; isLastPageReached is not reset here
                    // and only becomes false again when a 200 response arrives.
                    processAdapter.clearData();
                    checkHistory(processAdapter.itemCount+1)
                } else {
                    //not subscribed show dummy data and no new process layout
                    processAdapter.setDummyData();
                    findViewById<RealtimeBlurView>(R.id.historyBlurLayout).visibleView();
                    findViewById<RelativeLayout>(R.id.historyBlurContentLayout).visibleView();
                }

            }
        }

    }
}
