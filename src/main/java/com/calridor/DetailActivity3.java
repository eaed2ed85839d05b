package com.calridor;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.fonts.Font;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.grabner.circleprogress.CircleProgressView;

import com.android.billingclient.api.Purchase;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.droidnet.DroidListener;
import com.github.anastr.speedviewlib.TubeSpeedometer;
import com.github.nkzawa.socketio.client.Socket;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.calridor.Activities.GeneratePdfActivity;
import com.calridor.Adapters.ExpandableListAdapter2;
import com.calridor.Model.DataModel;
import com.calridor.Payments.inAppsScreen;
import com.calridor.Utills.CommonClass;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DroidListener so connectivity changes reach onInternetConnectivityChanged; the empty
 * billing callbacks at the end override methods declared above this class.
 */
public class DetailActivity3 extends CompactActivity implements DroidListener {

    static View.OnClickListener myOnClickListener;
    private static Activity context;
    /**
     * These lists are static, so they outlive the activity instance and are shared by every
     * instance; onCreate replaces data and dataUnique with fresh lists each time it runs, which
     * drops anything the previous screen collected.
     */
    private static ArrayList<DataModel> data;
    private static ArrayList<DataModel> dataUnique;
    private static RecyclerView recyclerView;
    private static RecyclerView.Adapter adapter;
    /**
     * Static like the lists above it, so it is shared by every instance of this screen.
     */
    private static ArrayList<Integer> removedItems ;
    /**
     * Chooses whether the expandable list and the pdf export use only unique rows
     * (listDataHeaderUniq) or all rows (listDataHeader). Being static, its value carries over to
     * the next time this screen opens, until a click or a result handler sets it again.
     */
    public static boolean showUniq;
    AlertDialog alertDialog;
    boolean all_retry;
    /**
     * Sentence ids from the intent, in their original order; every first-pass chunk is cut from
     * this array starting at chunkTempCount.
     */
    String[] arr;
    /**
     * Ids still unanswered when a request failed, copied from idsArrayList by the error listeners;
     * every retry chunk is cut from this array starting at chunkTempCountRetry.
     */
    String[] arr_Retry;
    /**
     * Sentences paired with arr_Retry by position, copied from pendingSentences, so the two lists
     * must have lost the same entries for rows to pair up correctly.
     */
    String[] arr_Retry_Sents;
    String[] arr_Skip;
    double avg2;
    ImageView btnShowUniq;
    String currentQuerry;
    double devide;
    private RecyclerView.LayoutManager layoutManager;
    private android.app.ProgressDialog dialog;
    BottomSheetDialog pdfOptionsDialog;
    EditText editText;
    ExpandableListView expListView;
    String id;
    ObjectAnimator imageViewObjectAnimator;
    int indexCounter;
    ExpandableListAdapter2 listAdapter;
    CircleProgressView mCircleProgressView;
    CircleProgressView mCircleView;
    private Socket mSocket;
    RelativeLayout main_view;
    /**
     * Unique percentage, computed as uniqCountr * 100 / totatSntncSizeForPercent each time results
     * are tallied.
     */
    double uniqPercent;
    String paragraph;
    String pdfPath;
    RelativeLayout pdf_showUniq_layout;
    String plagresponse;
    /**
     * Plagiarized percentage, computed as plagCountr * 100 / totatSntncSizeForPercent; the pdf
     * button passes a rounded copy of it to GeneratePdfActivity.
     */
    double plagPercent;
    LinearLayout plegProgress;
    FrameLayout plegedLayout;
    LinearLayout plegedd;
    TextView plegpercent;
    TextView plegpercent2;
    String queryId;
    RequestQueue requestQueue;
    ImageView retry_iv;
    TextView rm_queries;
    String[] sent;
    String sentense_ids;
    SocketManager socketManager;
    StringRequest stringRequest;
    double sum;
    ImageView take_pdf;
    ImageView take_pdf2;
    String token;
    double total2;
    /**
     * Denominator for all three percentages: the valid_sentences count from the intent, not the
     * number of ids. It stays 0 when the intent has no ids, and then the first-pass percentage
     * update is skipped.
     */
    int totatSntncSizeForPercent;
    TubeSpeedometer tubeSpeedometer;
    TextView tvCount;
    LinearLayout unidentifiedL;
    /**
     * Share that is neither unique nor plagiarized, computed as 100 minus the other two
     * percentages, so it shrinks as results arrive.
     */
    double unidentifiedPercent;
    TextView unidetify_txt;
    LinearLayout uniqued;
    TextView unqpercent;
    /**
     * Sent with every check request; stays null until checkPlagirism reads it from the intent.
     */
    String content_id = null;
    int valid_st = 0;
    String reamaining_queries = null;
    /**
     * Ids that have not had a result yet: filled from arr, and each result removes its query_id.
     * Whatever is left when a request fails becomes arr_Retry.
     */
    ArrayList<String> idsArrayList = new ArrayList<String>();
    JSONArray sentenceIds = new JSONArray();
    JSONArray sentencesArray = new JSONArray();
    public int responses = 0;
    List<Integer> pleged = new ArrayList<Integer>();
    List<Integer> uniquepercent  = new ArrayList<Integer>();
    int total_sentences = 0;
    /**
     * In the first pass, ids still awaiting a successful answer: set to arr.length and decremented
     * on every response, so 0 means the first pass finished. The retry path never lowers it.
     */
    int response_counter = 0;
    int counter = 0;
    List<String> sentences_strings = new ArrayList<String>();
    String[] websStringArray = null;
    Double uniquePercentGlobal = 0.0;
    Double plagiarizedPercentGlobal = 0.0;
    Boolean completeBoolean = false;
    boolean isConnected = true;
    boolean isOnline=false;
    double chunks = 0;
    double currentChunks = 0;
    /**
     * Maps a plagiarized row to its list of matching web urls; it is passed to
     * ExpandableListAdapter2 together with the header list whenever an adapter is built.
     */
    HashMap<DataModel, List<String>> listDataChild = new HashMap<DataModel, List<String>>();
    /**
     * Rows removed from listDataHeader at the start of every retry request.
     */
    List<DataModel3> listDataHeaderpdf = new ArrayList<DataModel3>();
    /**
     * Every result row in arrival order, including the unidentified rows added on failure; the
     * retry pass replaces rows whose s_ids equals a returned query_id.
     */
    List<DataModel> listDataHeader = new ArrayList<DataModel>();
    /**
     * Only the unique rows; the adapter uses it when showUniq is on, and the pdf button copies it
     * in that case.
     */
    List<DataModel> listDataHeaderUniq = new ArrayList<DataModel>();
    /**
     * When true, the back key shows a confirmation dialog instead of finishing at once. The
     * handlers set it while chunks are still being processed and after failures, and clear it when
     * the first pass completes.
     */
    boolean allowedToGoBack = false;
    Font sentenceFonts = null;
    Font sentenceFontsUrl = null;
    Boolean retryBoolean = false;
    Boolean unidetify_B = false;
    ArrayList<JSONObject> details = new ArrayList<JSONObject>();
    /**
     * Retry clicks so far, counted before the limit check, so once it passes 3 every later click
     * is refused.
     */
    int retrycountr = 0;
    Boolean pdfdBoolean = false;
    Boolean backPressBoolean = false;
    Boolean stNetwork = true;
    Boolean connected = true;
    /**
     * Running result counts shared by both passes; they are never reset, so the retry pass adds to
     * the first pass's totals.
     */
    double uniqCountr = 0.0;
    double plagCountr = 0.0;
    int validSentSize = 0;
    /**
     * Sentences not yet answered, parallel to idsArrayList. Entries are removed by text, so when a
     * document repeats a sentence the first copy is the one removed.
     */
    ArrayList<String> pendingSentences = new ArrayList<String>();
    /**
     * Ids sent per request. At 1, chunksSize equals the number of ids; at 2 with 5 ids the
     * counting loop runs for offsets 0, 2 and 4, giving 3 calls.
     */
    int chunk = 1;
    int chunksSize = 0; //this contains total no of calls
    Boolean retryClickBoolean =  false;
    /**
     * Index in arr of the next id to send; building a chunk advances it by the size of that chunk,
     * so the next response handler starts right after it.
     */
    int chunkTempCount = 0;
    /**
     * Same cursor for arr_Retry, used by checkPlagirism2 and sendSentences_retryAll.
     */
    int chunkTempCountRetry = 0;
    int chunksSizeRetry = 0; //this contains total no of calls
    /**
     * First-pass chunks handled so far; a new chunk is sent only while this stays below
     * chunksSize.
     */
    int chunksHandled = 0;
    /**
     * Retry chunks handled so far, compared with chunksSizeRetry to decide whether another retry
     * chunk is sent.
     */
    int retryChunksHandled = 0;
    /**
     * Text of the unique flag from the most recent result; the retry pass branches on it.
     */
    String uniqueresponse = "";
    /**
     * Wires every view and click handler, hides the result panels until results arrive, and starts
     * the first pass through checkPlagirism before the list adapter and gauge are set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_new);

        Log.e("Plag", "DetailActivity Called");
        dialog = new android.app.ProgressDialog(this);
        // The queue is reused by sendSentences and updateUserInfo, so an existing one is kept.
        if (requestQueue==null){
            requestQueue= Volley.newRequestQueue(this);
        }


        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });

        allowedToGoBack = false;
        socketManager = SocketManager.getInstance();
        rm_queries = findViewById(R.id.remaining_queries_counter_text);
        ImageView plagirimgView = findViewById(R.id.plagirimg);
        ImageView uniqueView = findViewById(R.id.unique);
        tvCount = findViewById(R.id.queriescount);
        plegedd = findViewById(R.id.pleged2);
        uniqued = findViewById(R.id.uniqued);
        unidentifiedL = findViewById(R.id.unidentifiedL);
        plegProgress = findViewById(R.id.plagedProgress);
        // The progress area swallows every touch, because the listener returns true, so taps on it
        // do nothing while checks run.
        plegProgress.setEnabled(false);
        plegProgress.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        take_pdf = findViewById(R.id.take_pdf);
        take_pdf2 = findViewById(R.id.take_pdf2);
        // Result widgets start hidden; the response and error handlers reveal them once the first
        // pass ends or a request fails.
        take_pdf.setVisibility(View.GONE);
        main_view = findViewById(R.id.main_view);
        mCircleView = findViewById(R.id.circleView);
        plegProgress.setVisibility(View.VISIBLE);
        plegedd.setVisibility(View.GONE);
        uniqued.setVisibility(View.GONE);
        unidentifiedL.setVisibility(View.GONE);
        plegedLayout = findViewById(R.id.pleged);
        pdf_showUniq_layout = findViewById(R.id.afterplagir);
        pdf_showUniq_layout.setVisibility(View.GONE);
        // These ids come from org.caapps.plagiarismchecker.R rather than this package's R, so that
        // resource class must define them.
        expListView = findViewById(org.caapps.plagiarismchecker.R.id.lvExp);
        expListView.setGroupIndicator(null);
        expListView.setChildIndicator(null);
        editText = findViewById(R.id.testtext);
        if(import_files.isPurchased("upgrade_to_pro")){
            take_pdf2.setVisibility(View.VISIBLE);
        }else{
            take_pdf2.setVisibility(View.VISIBLE);
        }
        plegpercent = findViewById(org.caapps.plagiarismchecker.R.id.plegpercent);
        plegpercent2 = findViewById(R.id.plegpercent2);
        unqpercent = findViewById(org.caapps.plagiarismchecker.R.id.unqpercent);
        unidetify_txt = findViewById(org.caapps.plagiarismchecker.R.id.unidentifiedPercnt);

        btnShowUniq = findViewById(org.caapps.plagiarismchecker.R.id.btnshowUnique);
        retry_iv = findViewById(R.id.retry_iv);
        // The first branch applies only when the unique label's text contains true; it hides or
        // shows the list without changing its data. Otherwise each click flips showUniq and builds
        // a new adapter over either all rows or only the unique rows, passing the current
        // all_retry.
        btnShowUniq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (unqpercent.getText().toString().contains("true")) {
                    if (showUniq) {
                        btnShowUniq.setImageResource(R.drawable.switch_off);
                        showUniq = false;
                        expListView.setVisibility(View.INVISIBLE);
                    } else if (!showUniq) {
                        btnShowUniq.setImageResource(R.drawable.switch_on);
                        showUniq = true;

                        expListView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (showUniq) {
                        btnShowUniq.setImageResource(R.drawable.switch_off);
                        showUniq = false;
                        listAdapter = new ExpandableListAdapter2(DetailActivity3.this,
                                listDataHeader, listDataChild,all_retry);
                        expListView.setAdapter(listAdapter);
                    } else if (!showUniq) {
                        btnShowUniq.setImageResource(R.drawable.switch_on);
                        showUniq = true;

                        listAdapter = new ExpandableListAdapter2(DetailActivity3.this,
                                listDataHeaderUniq, listDataChild,all_retry);
                        expListView.setAdapter(listAdapter);
                    }
                }
            }
        });

        paragraph = getIntent().getStringExtra("paragraph");
        take_pdf2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Subscribers get GeneratePdfActivity with the rounded plagiarized percent and the
                // unique percent as extras, while the rows travel through
                // CommonClass.setPdfDataArray as a copy of whichever list is on screen; everyone
                // else is sent to the purchase screen.
                if (CommonClass.isOldOrSubscribedUserServer()) {
                    // Rounds plagPercent to a whole number and back to a double: 33.33 becomes 33 and
                    // then 33.0.
                    double roundedPlagPercent = Float.parseFloat(String.valueOf(Math.round(plagPercent)));
                    Intent intent = new Intent(DetailActivity3.this, GeneratePdfActivity.class);
                    intent.putExtra(CommonClass.getConstPlagiarizedPercent(), roundedPlagPercent);
                    intent.putExtra(CommonClass.getConstUniquePercent(), uniquePercentGlobal);
                    if (showUniq) {
                        CommonClass.setPdfDataArray(new ArrayList<>(listDataHeaderUniq));
                    } else {
                        CommonClass.setPdfDataArray(new ArrayList<>(listDataHeader));
                    }
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(DetailActivity3.this, inAppsScreen.class);
                    startActivity(intent);
                }
            }
        });
        retry_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only checks that some network is active before counting the click; without one,
                // the click is not counted and only a toast is shown.
                ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                if (activeNetwork != null) {
                    // connected to the internet
                    retry_iv.setVisibility(View.GONE);
                    connected = true;
                    stNetwork = true;
                    retrycountr++;
                    pdfdBoolean = false;

                    retryClickBoolean = true;
                    // retrycountr has already been incremented, so clicks one to three run a
                    // retry, and the fourth and later ones show the toast and leave the button
                    // visible.
                    if(retrycountr>3){
                        retry_iv.setVisibility(View.VISIBLE);
                        Toast.makeText(DetailActivity3.this, "3 attempts for retry have been consumed, " +
                                "now get back and use another query for 100% results", Toast.LENGTH_LONG).show();
                    }else{

                        // Spins the button endlessly from 360 to 0 degrees as a busy indicator
                        // while the retry chain runs.
                        ObjectAnimator animator = ObjectAnimator.ofFloat(retry_iv,
                                "rotation", 360f, 0f);
                        animator.setRepeatCount(ValueAnimator.INFINITE);
                        animator.setRepeatMode(ValueAnimator.RESTART);
                        animator.setInterpolator(new AccelerateInterpolator());
                        animator.setAutoCancel(true); // the 0-degree animators of the handlers stop it
                        animator.start();
                        // Rebuilds the chunk chain from arr_Retry, which a failure handler filled
                        // before the button appeared.
                        checkPlagirism2();
                    }
                }else{
                    connected = false;
                    Toast.makeText(DetailActivity3.this, "Internet is not available", Toast.LENGTH_SHORT).show();
                }
            }
        });


        SharedPrefManager sharedPrefManager = SharedPrefManager.getInstance(getApplicationContext());
        token = sharedPrefManager.getUserToken();
        recyclerView = findViewById(R.id.my_recycler_view);

        // The RecyclerView is configured here but hidden right after checkPlagirism; results are
        // shown in expListView instead.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        data = new ArrayList<DataModel>();
        dataUnique = new ArrayList<DataModel>();
        // Runs before listAdapter and tubeSpeedometer are assigned below. The result handlers use
        // both, which works because Volley delivers responses on the main thread, and that thread
        // stays inside onCreate until it returns.
        checkPlagirism();
        recyclerView.setVisibility(View.GONE);
        listAdapter = new ExpandableListAdapter2(this,
                listDataHeader, listDataChild,all_retry);
        expListView.setAdapter(listAdapter);
        //set up Plagirim percentage
        tubeSpeedometer = findViewById(R.id.tubeSpeedometer);
        tubeSpeedometer.setSpeedometerBackColor(ContextCompat.getColor(this, R.color.progressbg));
        tubeSpeedometer.setLowSpeedColor(ContextCompat.getColor(this, R.color.progressclr));
        tubeSpeedometer.setMediumSpeedColor(ContextCompat.getColor(this, R.color.progressclr));
        tubeSpeedometer.setHighSpeedColor(ContextCompat.getColor(this, R.color.progressclr));

    }

    //this method is for getting sentenceIDs and sentences from previous activity
    public void checkPlagirism() {
        // Does nothing unless through_api_call is true. json_response must then hold an RES
        // object; any JSONException prints its trace and ends setup with no request sent.
        Intent intent = getIntent();
        if (intent.getBooleanExtra("through_api_call", false)) {
            final String jsonStringResponse = getIntent().getStringExtra("json_response");
            try {
                JSONObject jsonObject = new JSONObject(jsonStringResponse);
                JSONObject getPlagResultObj = jsonObject.getJSONObject("RES");
                // optString gives an empty string when content_id is missing, and that value is
                // then sent with every check request.
                content_id = getPlagResultObj.optString("content_id");
                // Stores the server's remaining word count on the current user and saves the user
                // before showing the count; optInt gives 0 when the key is absent.
                int remaining_words = getPlagResultObj.optInt("remaining_words");
                User user = CommonClass.getUser();
                user.setRemainingWordsWithCheck(remaining_words);
                user.updateUsedWordsWithCheck();
                SharedPrefManager.getInstance(getApplicationContext()).userLogin(user);
                rm_queries.setText(String.valueOf(user.getRemainingWordsWithCheck()));
                // checkUrls runs updateUserInfo2 through its callback, refreshing the saved
                // profile from the server alongside the check.
                CommonClass.checkUrls(this, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        updateUserInfo2();
                        return null;
                    }
                });
                sentencesArray = getPlagResultObj.getJSONArray("sentences");
                sentenceIds = getPlagResultObj.getJSONArray("sentence_ids");
                // valid_sentences becomes the percentage denominator below; response_counter is
                // overwritten with the id count after the loop.
                response_counter = getPlagResultObj.getInt("valid_sentences");
                validSentSize = response_counter;
                // The arrays are sized by the id count, and the loop reads sentencesArray at the
                // same indexes, so the response needs at least as many sentences as ids.
                arr = new String[sentenceIds.length()];
                sent = new String[sentencesArray.length()];
                arr_Skip = new String[sentenceIds.length()];
                total_sentences = sentenceIds.length();
                ArrayList<Object> sent2 = new ArrayList<Object>();
                ArrayList<String> sentIds = new ArrayList<String>();
                for (int i = 0; i < sentenceIds.length(); i++) {
                    arr[i] = sentenceIds.getString(i);
                    sent[i] = sentencesArray.getString(i);
                    sent2.add(sentencesArray.get(i));
                    sentIds.add(arr[i]);
                    // Assigned on every pass of the loop but always to the same value; with no ids
                    // it stays 0.
                    totatSntncSizeForPercent = validSentSize ;
                }

                //ids arry list used for getting ids for retry all
                idsArrayList = new ArrayList<>(Arrays.asList(arr));
                // pendingSentences mirrors idsArrayList with the sentence text; both shrink as
                // results arrive.
                pendingSentences = new ArrayList<>(Arrays.asList(sent));
                // From here response_counter counts ids, so it reaches 0 only after every id has
                // had a response.
                response_counter = arr.length;
                //count how many chunked calls are needed
                for(int chnk = 0; chnk < arr.length; chnk+=chunk) {
                        // Prints each chunk to standard output while counting them; with 4 ids and
                        // chunk 1 the loop runs four times and chunksSize ends at 4.
                        System.out.println(Arrays.toString(Arrays.copyOfRange(arr, chnk, Math.min(arr.length, chnk + chunk))));
                        chunksSize++;
                }

                // First chunk: ids from chunkTempCount, which is 0 here, up to chunk ids, clipped
                // to the array end. For 4 ids and chunk 1 this is just arr[0]; with no ids it is
                // empty and an empty query is still sent.
                String[] newSentIds = Arrays.copyOfRange(arr,chunkTempCount,Math.min(arr.length,chunkTempCount+chunk));

                ArrayList<String> mylistQuery = new ArrayList<String>();
                ArrayList<String> mylistSent = new ArrayList<String>();
                int p = 0;
                // Advances chunkTempCount by the chunk size so the next response handler starts
                // after these ids; the query[p] names are collected, but the request body is built
                // from mylistSent only.
                while (p < newSentIds.length){
                    mylistQuery.add("query["+String.valueOf(p)+"]");
                    mylistSent.add(newSentIds[p]);
                    chunkTempCount++;

                    p++;
                }

                // Sends the first chunk. Later chunks go out one at a time from each response, so
                // the chain continues only as long as responses keep arriving.
                CommonClass.checkUrls(this, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        sendSentences(mylistSent,mylistQuery,chunkTempCount,arr.length,sentenceIds,newSentIds.length);
                        return null;
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //this method will called on retry all button click
    public void checkPlagirism2() {
        // Rebuilds the chain over arr_Retry. The user's remaining words are shown again but,
        // unlike checkPlagirism, not saved. Any exception, including arr_Retry not being set, is
        // caught and printed, and then no request is sent.
        Intent intent = getIntent();
        if (intent.getBooleanExtra("through_api_call", false)) {
            final String jsonStringResponse = getIntent().getStringExtra("json_response");
            try {
                JSONObject jsonObject = new JSONObject(jsonStringResponse);
                JSONObject getPlagResultObj = jsonObject.getJSONObject("RES");
                int remaining_words = getPlagResultObj.optInt("remaining_words");
                User user = CommonClass.getUser();
                user.setRemainingWordsWithCheck(remaining_words);
                user.updateUsedWordsWithCheck();
                rm_queries.setText(String.valueOf(user.getRemainingWordsWithCheck()));

                // Each retry starts a new chain over arr_Retry, so its counters start again from 0.
                chunkTempCountRetry = 0;
                retryChunksHandled = 0;
                chunksSizeRetry = 0;
                for(int chnk = 0; chnk < arr_Retry.length; chnk+=chunk) {
                    System.out.println(Arrays.toString(Arrays.copyOfRange(arr, chnk, Math.min(arr_Retry.length, chnk + chunk))));
                    chunksSizeRetry++;
                }
                // Cuts the first retry chunk from arr_Retry at chunkTempCountRetry, clipped to the
                // array end.
                String[] newSentIds = Arrays.copyOfRange(arr_Retry,chunkTempCountRetry,Math.min(arr_Retry.length,chunkTempCountRetry+chunk));

                ArrayList<String> mylistQuery = new ArrayList<String>();
                ArrayList<String> mylistSent = new ArrayList<String>();
                ArrayList<String> mylistRetry = new ArrayList<String>();
                int p = 0;
                while (p < newSentIds.length){
                    mylistQuery.add("query["+String.valueOf(p)+"]");
                    // The re_check[p] names are collected and passed along, but the request body
                    // builds its own re_check array from the id count.
                    mylistRetry.add("re_check["+String.valueOf(p)+"]");
                    mylistSent.add(newSentIds[p]);
                    chunkTempCountRetry++;
                    p++;
                }

                CommonClass.checkUrls(this, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        sendSentences_retryAll(mylistSent, mylistQuery, mylistRetry,chunkTempCountRetry,newSentIds.length);
                        return null;
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    /**
     * Posts one chunk of ids to the check endpoint and, from the response, either sends the next
     * chunk or shows the final panels. arrlength feeds the progress percent and the
     * unidentified-row loop, and length is how many results calculate_results_socket reads from
     * the response.
     */
    public void sendSentences(ArrayList<String> mylistSent, ArrayList<String> mylistQuery, int chunkCount, int arrlength, JSONArray arrJson, int length) {
        SharedPrefManager sharedPrefManager = SharedPrefManager.getInstance(getApplicationContext());
        sharedPrefManager.getUserToken();

        try {
            String url = CommonClass.getAppKeysClass().getCheckPlagiarism();
            stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Decremented before parsing, so even a response that fails to parse
                            // or carries an error code lowers the count.
                            response_counter--;

                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                Log.e("ApiResult",jsonObject.getString("code"));
                                // Uses contains rather than equals, so any code text with 200 in
                                // it is treated as success.
                                if (jsonObject.getString("code").contains("200")) {

                                    JSONArray resArray = jsonObject.getJSONArray("data");
                                    findViewById(org.caapps.plagiarismchecker.R.id.notificatioN).setVisibility(View.GONE);
                                    findViewById(org.caapps.plagiarismchecker.R.id.progressBar1).setVisibility(View.GONE);
                                    findViewById(R.id.progressBar2).setVisibility(View.VISIBLE);

                                    // Percent of ids answered: with 4 ids, after the first
                                    // response response_counter is 3, so 100 - 75 = 25.
                                    double answeredPercent = 100 - (((double) response_counter / arrlength) * 100);
                                    int roundedAnsweredPercent = (int) Math.round(answeredPercent);

                                    progressbarLib(roundedAnsweredPercent);
                                    // sentence_ids is the text form of the chunk list, such as
                                    // [12] for a one-id chunk, and becomes the first field of the
                                    // header row.
                                    calculate_results_socket(resArray, arrlength, String.valueOf(mylistSent), length);
                                    //CALLBACK when response successful
                                    allowedToGoBack = true;

                                    // Every id has had a response: hide both progress bars and
                                    // show the gauge layout and the pdf controls. Back now
                                    // finishes without a dialog.
                                    if (response_counter == 0) {
                                        allowedToGoBack = false;
                                        findViewById(org.caapps.plagiarismchecker.R.id.progressBar1).setVisibility(View.GONE);
                                        findViewById(R.id.progressBar2).setVisibility(View.GONE);
                                        plegedLayout.setVisibility(View.VISIBLE);
                                        plegProgress.setVisibility(View.GONE);
                                        plegedd.setVisibility(View.GONE);
                                        uniqued.setVisibility(View.GONE);
                                        unidentifiedL.setVisibility(View.GONE);
                                        take_pdf.setVisibility(View.VISIBLE);
                                        pdf_showUniq_layout.setVisibility(View.VISIBLE);
                                        // Checks the label's text, so a value such as 100%
                                        // switches the unique-only view on; the adapter itself is
                                        // not swapped here.
                                        if (unqpercent.getText().toString().contains("100")) {
                                            btnShowUniq.setImageResource(R.drawable.switch_on);
                                            showUniq = true;
                                        }
                                    } else {

                                        // chunksHandled counts handled responses. With 4 ids and
                                        // chunk 1, responses one to three leave response_counter
                                        // at 3, 2 and 1 and chunksHandled at 1, 2 and 3, each
                                        // below chunksSize 4, so the next id is sent; the fourth
                                        // response takes the branch above.
                                        chunksHandled++;

                                        if (chunksHandled < chunksSize) {
                                            String[] newSentIds = Arrays.copyOfRange(arr,chunkTempCount,Math.min(arr.length,chunkTempCount+chunk));

                                            ArrayList<String> tempquery;
                                            ArrayList<String> tempSent;
                                            tempquery = new ArrayList<String>();
                                            tempSent = new ArrayList<String>();
                                            int p = 0;
                                            while (p < newSentIds.length){
                                                tempquery.add("query["+String.valueOf(p)+"]");
                                                tempSent.add(newSentIds[p]);
                                                chunkTempCount++;
                                                p++;
                                            }

                                            // This call only enqueues the next request and
                                            // returns, so the stack does not grow with the number
                                            // of chunks.
                                            sendSentences(tempSent, tempquery, chunkTempCount, arr.length, DetailActivity3.this.sentenceIds, newSentIds.length);

                                        }else{
                                          // The chunk count is used up while response_counter is
                                          // not 0; the same panels are shown, but back now asks
                                          // for confirmation.
                                          allowedToGoBack = true;
                                            findViewById(org.caapps.plagiarismchecker.R.id.progressBar1).setVisibility(View.GONE);
                                            findViewById(R.id.progressBar2).setVisibility(View.GONE);
                                            plegedLayout.setVisibility(View.VISIBLE);
                                            plegProgress.setVisibility(View.GONE);
                                            plegedd.setVisibility(View.GONE);
                                            uniqued.setVisibility(View.GONE);
                                            unidentifiedL.setVisibility(View.GONE);
                                            take_pdf.setVisibility(View.VISIBLE);
                                            pdf_showUniq_layout.setVisibility(View.VISIBLE);
                                            if (unqpercent.getText().toString().contains("100")) {
                                                btnShowUniq.setImageResource(R.drawable.switch_on);
                                                showUniq = true;
                                            }
                                        }

                                    }
                                } else if(jsonObject.getString("code").contains("105")){
                                    // A code containing 105 is handled as an expired login: the
                                    // user is logged out, told so, and the screen closes.
                                    SharedPrefManager.getInstance(getApplicationContext()).logout();
                                    Toast.makeText(DetailActivity3.this, getString(R.string.str_login_expired), Toast.LENGTH_LONG).show();
                                    finish();
                                } else {
                                    // Any other code only shows a toast and sends no next chunk,
                                    // so the chain stops here with the result panels still hidden.
                                    Toast.makeText(DetailActivity3.this, "" + getResources().getString(R.string.serverNotRes), Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {

                                // A parse failure still counts the chunk as handled and moves on,
                                // so its ids stay in idsArrayList and no row is added for them.
                                e.printStackTrace();
                                chunksHandled++;
                                if (chunksHandled < chunksSize) {
                                    String[] newSentIds = Arrays.copyOfRange(arr,chunkTempCount,Math.min(arr.length,chunkTempCount+chunk));

                                    ArrayList<String> tempquery;
                                    ArrayList<String> tempSent;
                                    tempquery = new ArrayList<String>();
                                    tempSent = new ArrayList<String>();
                                    int p = 0;
                                    while (p < newSentIds.length){
                                        tempquery.add("query["+String.valueOf(p)+"]");
                                        tempSent.add(newSentIds[p]);
                                        chunkTempCount++;
                                        p++;
                                    }

                                    sendSentences(tempSent, tempquery, chunkTempCount, arr.length, DetailActivity3.this.sentenceIds, newSentIds.length);

                                }else{
                                    allowedToGoBack = true;
                                    findViewById(org.caapps.plagiarismchecker.R.id.progressBar1).setVisibility(View.GONE);
                                    findViewById(R.id.progressBar2).setVisibility(View.GONE);
                                    plegedLayout.setVisibility(View.VISIBLE);
                                    plegProgress.setVisibility(View.GONE);
                                    plegedd.setVisibility(View.GONE);
                                    uniqued.setVisibility(View.GONE);
                                    unidentifiedL.setVisibility(View.GONE);
                                    take_pdf.setVisibility(View.VISIBLE);
                                    pdf_showUniq_layout.setVisibility(View.VISIBLE);
                                    if(unqpercent.getText().toString().contains("100")){
                                        btnShowUniq.setImageResource(R.drawable.switch_on);
                                        showUniq = true;
                                    }

                                }
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Runs for any failed request once Volley's retry policy is exhausted. No
                    // further chunk is sent: the ids still in idsArrayList become the retry set
                    // and are listed as unidentified content.
                    if (volleyError.getMessage() != null) {
                        Log.e("ApiResult",volleyError.getMessage());
                    }
                    String errorMsg;

                    // In Volley NoConnectionError extends NetworkError, so a no-connection failure
                    // is caught by this first branch; the chosen message is toasted in its branch
                    // and again after the chain.
                    if (volleyError instanceof NetworkError) {
                        errorMsg = "Cannot connect to Internet...Please check your connection!";
                        Toast.makeText(DetailActivity3.this, "" + errorMsg, Toast.LENGTH_SHORT).show();

                    } else if (volleyError instanceof ServerError) {
                        errorMsg = "The server could not be found. Please try again after some time!!";
                        Toast.makeText(DetailActivity3.this, "" + errorMsg, Toast.LENGTH_SHORT).show();

                    } else if (volleyError instanceof AuthFailureError) {
                        errorMsg = "Cannot connect to Internet...Please check your connection!";
                        Toast.makeText(DetailActivity3.this, "" + errorMsg, Toast.LENGTH_SHORT).show();

                    } else if (volleyError instanceof ParseError) {
                        errorMsg = "Parsing error! Please try again after some time!!";
                        Toast.makeText(DetailActivity3.this, "" + errorMsg, Toast.LENGTH_SHORT).show();

                    } else if (volleyError instanceof NoConnectionError) {
                        errorMsg = "Cannot connect to Internet...Please check your connection!";
                        Toast.makeText(DetailActivity3.this, "" + errorMsg, Toast.LENGTH_SHORT).show();

                    } else if (volleyError instanceof TimeoutError) {
                        errorMsg = "Connection TimeOut! Please check your internet connection.";
                        Toast.makeText(DetailActivity3.this, "" + errorMsg, Toast.LENGTH_SHORT).show();
                    } else {
                        errorMsg = "Something went wrong";
                    }
                    Toast.makeText(DetailActivity3.this, "" + errorMsg, Toast.LENGTH_SHORT).show();
                    // Checks the error's text for connection failures to choose between the
                    // internet-problem and upload-failed messages.
                    if (volleyError.toString().contains("NoConnectionError") || volleyError.toString().contains("ConnectException") || volleyError.toString().contains("UnknownHostException")) {
                        Toast.makeText(DetailActivity3.this, ""+ getResources().getString(R.string.interntPrb), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(DetailActivity3.this, ""+ getResources().getString(R.string.string_upload_fail), Toast.LENGTH_LONG).show();
                    }


                    retryBoolean = true;
                    // The button is offered only while fewer than three retries have been used.
                    if(retrycountr<3){
                        retry_iv.setVisibility(View.VISIBLE);
                    }
                    pdfdBoolean = true;
                    allowedToGoBack = true;
                    findViewById(org.caapps.plagiarismchecker.R.id.progressBar1).setVisibility(View.GONE);
                    findViewById(R.id.progressBar2).setVisibility(View.GONE);

                    plegProgress.setVisibility(View.GONE);
                    // Unlike the success path, this shows the plagiarized, unique and unidentified
                    // panels, so the partial percentages stay visible.
                    plegedd.setVisibility(View.VISIBLE);
                    uniqued.setVisibility(View.VISIBLE);
                    unidentifiedL.setVisibility(View.VISIBLE);
                    take_pdf.setVisibility(View.VISIBLE);
                    pdf_showUniq_layout.setVisibility(View.VISIBLE);
                    if(unqpercent.getText().toString().contains("100")){
                        btnShowUniq.setImageResource(R.drawable.switch_on);
                        showUniq = true;
                    }
                    try {

                        // Snapshots of what is still pending, so a retry sends exactly the ids no
                        // result came back for.
                        arr_Skip = new String[sentenceIds.length()];
                        arr_Retry = idsArrayList.toArray(new String[0]);
                        arr_Retry_Sents = pendingSentences.toArray(new String[0]);
                        // Adds one Unidentified content row per pending id. arrJson is the full
                        // sentence_ids array, so the fifth field is read from it at position i.
                        // The chunksHandled check does not change inside the loop.
                        for (int i = 0; i < arr_Retry.length; i++) {
                            if(chunksHandled<arrlength) {

                               listDataHeader.add(new DataModel(arr_Retry[i], arr_Retry_Sents[i], "Unidentified content", null, arrJson.getString(i), null, null, arr_Retry_Sents[i], null));
                               listAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    unidetify_B = true;


                }

            }) {

                @Override
                protected Map<String, String> getParams() {
                    // Builds the raw_data JSON by hand: ids 12 and 15 give
                    // {"req_hash":"…","token":"…","content_id":"…","query":["12","15"]}. Values
                    // are inserted as they are, and each id must parse as an int or
                    // Integer.parseInt throws.
                    Map<String, String> params = new HashMap<String, String>();

                    StringBuilder jsonArray = new StringBuilder();
                    jsonArray.append("{");
                    jsonArray.append("\"req_hash\"" + ":" + "\""+CommonClass.getUser().getReqHash()+"\"" + "," + "\"token\"" + ":" + "\""+CommonClass.getUser().getToken()+"\"" + ","+ "\"content_id\"" + ":" + "\""+content_id+"\"" + "," + "\"query\"" + ":" + "[");
                    for (int index = 0; index < mylistSent.size(); index++) {
                        jsonArray.append("\"");
                        jsonArray.append(Integer.parseInt(mylistSent.get(index)));
                        jsonArray.append("\"");
                        if (index != mylistSent.size() - 1) {
                            jsonArray.append(",");
                        }
                    }
                    jsonArray.append("]");
                    jsonArray.append("}");
                    params.put("raw_data", jsonArray.toString());
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {


                    Map<String, String> params = new HashMap<>();
                    // Volley form-encodes what getParams returns, so raw_data goes out as a single
                    // form field holding the JSON text.
                    params.put("Content-Type", "application/x-www-form-urlencoded");
                    params.put("User-Agent", CommonClass.getUserAgentValue());
                    return params;
                }
            };
            try {
                if (requestQueue==null){
                    requestQueue= Volley.newRequestQueue(this);
                }
                // Allows 800000 ms per attempt, with Volley's default retry count and backoff
                // multiplier.
                DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(800000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                stringRequest.setRetryPolicy(retryPolicy);
                requestQueue.add(stringRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts one chunk of arr_Retry with a re_check flag for every id and, from each response,
     * moves on to the next retry chunk. Each call shows its own ProgressDialog, which is dismissed
     * before the next call or at the end.
     */
    public void sendSentences_retryAll(ArrayList<String> mylistSent, ArrayList<String> mylistQuery,ArrayList<String>mylistRetry,int chunkTempCount,int length) {

        // The retry button stays unclickable until a response or error handler enables it again.
        retry_iv.setClickable(false);

        SharedPrefManager sharedPrefManager = SharedPrefManager.getInstance(getApplicationContext());
        sharedPrefManager.getUserToken();

        listDataHeader.removeAll(listDataHeaderpdf);

        String url = CommonClass.getAppKeysClass().getCheckPlagiarism();
        Log.e("chunkSize", String.valueOf(chunksSizeRetry));
        Log.e("chunkSize","mylistRetry ->"+mylistRetry);
        // A newly created dialog is never showing, so the else branch always runs and shows it.
        android.app.ProgressDialog pDialog = new android.app.ProgressDialog(this);

        if (pDialog.isShowing())
            pDialog.dismiss();
        else {
            pDialog.setMessage("Checking Plagiarism ...");
            pDialog.setCancelable(false);
            pDialog.show();
        }
        stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        responses++;
                        indexCounter++;


                        // Once retries are used up, the button is hidden as soon as any response
                        // arrives.
                        if (retrycountr > 3) {
                            retry_iv.setVisibility(View.GONE);
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.e("ApiResult",jsonObject.getString("code"));
                            // Success is judged by msg being equal to success, not by the code as
                            // in sendSentences.
                            if (jsonObject.getString("msg").equals("success")) {
                                JSONArray resArray = jsonObject.getJSONArray("data");

                                findViewById(org.caapps.plagiarismchecker.R.id.notificatioN).setVisibility(View.GONE);
                                findViewById(R.id.progressBar2).setVisibility(View.GONE);
                                // With no pending ids there is nothing to merge, so the else
                                // branch just shows the final panels.
                                if (idsArrayList.size() > 0) {
                                    calculate_results_socket_retryAll(resArray, total_sentences, String.valueOf(mylistSent), length);
                                    retry_iv.setClickable(true);
                                    //CALLBACK when response successfull
                                    if (response_counter == 0) {
                                        // The retry chain never lowers response_counter, so this
                                        // branch runs only when the first pass already brought it
                                        // to 0.
                                        allowedToGoBack = false;
                                        findViewById(R.id.progressBar2).setVisibility(View.GONE);
                                        plegProgress.setVisibility(View.GONE);
                                        plegedd.setVisibility(View.VISIBLE);
                                        uniqued.setVisibility(View.VISIBLE);
                                        unidentifiedL.setVisibility(View.VISIBLE);
                                        take_pdf.setVisibility(View.VISIBLE);
                                        pdf_showUniq_layout.setVisibility(View.VISIBLE);
                                        if (pDialog.isShowing())
                                            pDialog.dismiss();
                                        if(unqpercent.getText().toString().contains("100")){
                                            btnShowUniq.setImageResource(R.drawable.switch_on);
                                            showUniq = true;
                                        }
                                    } else {
                                        // Waits 10 seconds before the next chunk and continues
                                        // only if a mobile or Wi-Fi network reports CONNECTED;
                                        // otherwise the chain stops with a toast and the button
                                        // enabled again.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                allowedToGoBack = false;
                                                ConnectivityManager connectivityManager;
                                                connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                                                // A device without a mobile (or Wi-Fi) radio has no NetworkInfo of that type.
                                                NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                                                NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                                                if ((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) || (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED)) {
                                                    //we are connected to a network
                                                    connected = true;
                                                    retryChunksHandled++;

                                                    // retryChunksHandled counts handled retry chunks
                                                    // against chunksSizeRetry; after the last one the
                                                    // dialog closes and the first progress bar is
                                                    // hidden.
                                                    if(retryChunksHandled >= chunksSizeRetry){
                                                        pDialog.dismiss();
                                                        findViewById(org.caapps.plagiarismchecker.R.id.progressBar1).setVisibility(View.GONE);
                                                    }
                                                    Log.e("chunkSize","tempValue ->"+String.valueOf(retryChunksHandled));
                                                    if(retryChunksHandled < chunksSizeRetry){
                                                        Log.e("chunkSize","Executed ->"+String.valueOf(retryChunksHandled));
                                                        String[] newSentIds = Arrays.copyOfRange(arr_Retry,chunkTempCountRetry,Math.min(arr_Retry.length,chunkTempCountRetry+chunk));

                                                        ArrayList<String> tempquery;
                                                        ArrayList<String> tempSent;
                                                        tempquery = new ArrayList<String>();
                                                        tempSent = new ArrayList<String>();
                                                        int p = 0;
                                                        while (p < newSentIds.length){
                                                            tempquery.add("query["+String.valueOf(p)+"]");
                                                            tempSent.add(newSentIds[p]);
                                                            chunkTempCountRetry++;
                                                            p++;
                                                        }

                                                        // This call's dialog is closed before the recursive
                                                        // call shows its own.
                                                        pDialog.dismiss();
                                                        sendSentences_retryAll(tempSent, tempquery,mylistRetry, chunkTempCountRetry, length);
                                                    }
                                                }else{
                                                    Toast.makeText(DetailActivity3.this, ""+ getResources().getString(R.string.interntPrb), Toast.LENGTH_SHORT).show();
                                                    connected = false;
                                                    allowedToGoBack = true;
                                                    if (pDialog.isShowing())
                                                        pDialog.dismiss();
                                                    retry_iv.setClickable(true);

                                                }

                                            }
                                        }, 10000);

                                    }
                                } else {
                                    pDialog.dismiss();
                                    retry_iv.setClickable(true);
                                    all_retry = false;
                                    allowedToGoBack = false;
                                    findViewById(org.caapps.plagiarismchecker.R.id.progressBar1).setVisibility(View.GONE);
                                    findViewById(R.id.progressBar2).setVisibility(View.GONE);
                                    plegProgress.setVisibility(View.GONE);
                                    plegedd.setVisibility(View.VISIBLE);
                                    uniqued.setVisibility(View.VISIBLE);
                                    unidentifiedL.setVisibility(View.VISIBLE);
                                    take_pdf.setVisibility(View.VISIBLE);
                                    pdf_showUniq_layout.setVisibility(View.VISIBLE);
                                    if(unqpercent.getText().toString().contains("100")){
                                        btnShowUniq.setImageResource(R.drawable.switch_on);
                                        showUniq = true;
                                    }
                                }
                            } else {

                                // The response was not a success: drop whichever id is first in
                                // idsArrayList without reading the response, count the chunk as
                                // handled, and send the next chunk at once.
                                pDialog.dismiss();
                                if (idsArrayList.size() > 0) {
                                    response_counter++;
                                    for (int z = listDataHeader.size() - 1; z >= 0; z--)
                                    {
                                       if (idsArrayList.get(0).equalsIgnoreCase(listDataHeader.get(z).getS_ids())) listDataHeader.remove(z);

                                    }
                                    listAdapter.notifyDataSetChanged();
                                    idsArrayList.remove(0);
                                    chunksHandled++;
                                    try {
                                        retryChunksHandled++;

                                        if(retryChunksHandled < chunksSizeRetry){
                                            String[] newSentIds = Arrays.copyOfRange(arr_Retry,chunkTempCountRetry,Math.min(arr_Retry.length,chunkTempCountRetry+chunk));

                                            ArrayList<String> tempquery;
                                            ArrayList<String> tempSent;
                                            tempquery = new ArrayList<String>();
                                            tempSent = new ArrayList<String>();
                                            int p = 0;
                                            while (p < newSentIds.length){
                                                tempquery.add("query["+String.valueOf(p)+"]");
                                                tempSent.add(newSentIds[p]);
                                                chunkTempCountRetry++;
                                                p++;
                                            }

                                            sendSentences_retryAll(tempSent, tempquery, mylistRetry,chunkTempCountRetry, length);
                                        }

                                    } catch (Exception e) {
                                        // If building the next chunk throws, the dialog closes and
                                        // the result panels are shown with the button hidden.
                                        e.printStackTrace();

                                        if (pDialog.isShowing())
                                            pDialog.dismiss();
                                        pdfdBoolean = false;
                                        retry_iv.setVisibility(View.GONE);
                                        allowedToGoBack = true;
                                        findViewById(org.caapps.plagiarismchecker.R.id.progressBar1).setVisibility(View.GONE);
                                        findViewById(R.id.progressBar2).setVisibility(View.GONE);
                                        plegProgress.setVisibility(View.GONE);
                                        plegedd.setVisibility(View.VISIBLE);
                                        uniqued.setVisibility(View.VISIBLE);
                                        unidentifiedL.setVisibility(View.VISIBLE);
                                        take_pdf.setVisibility(View.VISIBLE);
                                        pdf_showUniq_layout.setVisibility(View.VISIBLE);
                                        if(unqpercent.getText().toString().contains("100")){
                                            btnShowUniq.setImageResource(R.drawable.switch_on);
                                            showUniq = true;
                                        }
                                    }

                                } else {
                                    // No pending ids and no success: the chain ends with a toast
                                    // and the button enabled.
                                    all_retry = false;
                                    retry_iv.setClickable(true);
                                    Toast.makeText(DetailActivity3.this, ""+ getResources().getString(R.string.serverNotRes), Toast.LENGTH_LONG).show();
                                }

                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {

                if (error.getMessage() != null) {
                    Log.e("ApiResult",error.getMessage());
                }
                error.getLocalizedMessage();
                pDialog.dismiss();
                all_retry = false;
                retry_iv.setClickable(true);
                // Starts a rotation animator whose start and end are both 0 degrees, holding the
                // view at 0 while it runs.
                imageViewObjectAnimator = ObjectAnimator.ofFloat(retry_iv,
                        "rotation", 0f, 0f);
                imageViewObjectAnimator.setRepeatCount(ValueAnimator.INFINITE);
                imageViewObjectAnimator.setRepeatMode(ValueAnimator.RESTART);
                imageViewObjectAnimator.setInterpolator(new AccelerateInterpolator());
                imageViewObjectAnimator.start();
                retry_iv.setClickable(true);
                Toast.makeText(DetailActivity3.this, ""+ getResources().getString(R.string.interntPrb), Toast.LENGTH_LONG).show();
                if (error.toString().contains("NoConnectionError")) {
                    retry_iv.setClickable(true);
                    Toast.makeText(DetailActivity3.this, ""+ getResources().getString(R.string.interntPrb), Toast.LENGTH_LONG).show();
                    retryBoolean = true;
                    if(retrycountr<3){
                        retry_iv.setVisibility(View.VISIBLE);
                    }
                    pdfdBoolean = true;
                    allowedToGoBack = true;
                    findViewById(org.caapps.plagiarismchecker.R.id.progressBar1).setVisibility(View.GONE);
                    findViewById(R.id.progressBar2).setVisibility(View.GONE);
                    plegProgress.setVisibility(View.GONE);
                    plegedd.setVisibility(View.VISIBLE);
                    uniqued.setVisibility(View.VISIBLE);
                    unidentifiedL.setVisibility(View.VISIBLE);
                    take_pdf2.setVisibility(View.VISIBLE);
                    pdf_showUniq_layout.setVisibility(View.VISIBLE);
                    if(unqpercent.getText().toString().contains("100")){
                        btnShowUniq.setImageResource(R.drawable.switch_on);
                        showUniq = true;
                    }
                    // Rebuilds the retry snapshots from what is still pending, so the next retry
                    // click sends those ids.
                    arr_Skip = new String[sentenceIds.length()];
                    arr_Retry = idsArrayList.toArray(new String[0]);
                    arr_Retry_Sents = pendingSentences.toArray(new String[0]);

                    listAdapter.notifyDataSetChanged();
                    unidetify_B = true;
                    imageViewObjectAnimator = ObjectAnimator.ofFloat(retry_iv,
                            "rotation", 0f, 0f);
                    imageViewObjectAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    imageViewObjectAnimator.setRepeatMode(ValueAnimator.RESTART);
                    imageViewObjectAnimator.setInterpolator(new AccelerateInterpolator());
                    imageViewObjectAnimator.start();


                } else {
                    Toast.makeText(DetailActivity3.this, ""+ getResources().getString(R.string.string_upload_fail), Toast.LENGTH_LONG).show();
                }
            }

        }) {

            @Override
            protected Map<String, String> getParams() {
                // Same body as in sendSentences plus a re_check array with one "1" per id: ids 12
                // and 15 end with "query":["12","15"],"re_check":["1","1"]}.
                Map<String, String> params = new HashMap<>();
                StringBuilder jsonArray = new StringBuilder();
                jsonArray.append("{");
                jsonArray.append("\"req_hash\"" + ":" + "\""+CommonClass.getUser().getReqHash()+"\"" + "," + "\"token\"" + ":" + "\""+CommonClass.getUser().getToken()+"\"" + ","+ "\"content_id\"" + ":" + "\""+content_id+"\"" + "," + "\"query\"" + ":" + "[");
                for (int index = 0; index < mylistSent.size(); index++) {
                    jsonArray.append("\"");
                    jsonArray.append(Integer.parseInt(mylistSent.get(index)));
                    jsonArray.append("\"");
                    if (index != mylistSent.size() - 1) {
                        jsonArray.append(",");
                    }
                }
                jsonArray.append("]"+","+"\"re_check\""+":"+"[");
                for (int index = 0; index < mylistSent.size(); index++) {
                    jsonArray.append("\"");
                    jsonArray.append(1);
                    jsonArray.append("\"");
                    if (index != mylistSent.size() - 1) {
                        jsonArray.append(",");
                    }
                }
                jsonArray.append("]");
                jsonArray.append("}");
                params.put("raw_data", jsonArray.toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {


                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("User-Agent", CommonClass.getUserAgentValue());
                return params;
            }
        };
        try {
            // Reuses the screen's RequestQueue, and allows 50000 ms per attempt.
            if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
            DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(50000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            stringRequest.setRetryPolicy(retryPolicy);
            requestQueue.add(stringRequest);

        } catch (Exception e) {
        }
    }
    //in this method we process the calculation results (unique or plagiarized) of a chunk.
    public void calculate_results_socket(JSONArray res, int sentences, String sentence_ids, int chunkResLength) {
        // Reads chunkResLength items from res, so the server must return at least one item per id
        // sent. Each result's id and sentence leave the pending lists; is_plag 0 adds a unique row
        // to four lists and 1 adds a plagiarized row with its urls, while any other value adds
        // nothing. Percentages are then recomputed from the running counters; a JSONException
        // stops the loop and skips that update.
        try {
            // webs2 is created once per call, so every plagiarized result in one chunk shares and
            // extends the same url list; with chunk at 1, each list belongs to a single sentence.
            List<String> webs2 = new ArrayList<String>();
            List<String> webs_title = new ArrayList<String>();
            String websAllUrl = null;
            for(int i = 0; i < chunkResLength; i++) {
                JSONObject jsonObject = res.getJSONObject(i);
                JSONObject resultDetails = jsonObject.getJSONObject("details");
                plagresponse = jsonObject.getString("is_plag");
                String queryId = jsonObject.getString("query_id");
                currentQuerry = resultDetails.getString("query");

                uniqueresponse = resultDetails.getString("unique");
                // Both removals are by value, the id string and the sentence text.
                idsArrayList.remove(queryId);
                pendingSentences.remove(currentQuerry);

                if (plagresponse.equals("0")) {

                    uniqCountr = uniqCountr + 1;
                    // The header row's first field is the chunk text, such as [12], while the
                    // other three lists get the id field instead.
                    listDataHeader.add(new DataModel(sentence_ids, currentQuerry, uniqueresponse, null, plagresponse, currentQuerry, null, null, null));
                    listDataHeaderUniq.add(new DataModel(id, currentQuerry, uniqueresponse, null, plagresponse, currentQuerry, null, null, null));
                    data.add(new DataModel(id, currentQuerry, uniqueresponse, null, plagresponse, currentQuerry, null, null, null));
                    dataUnique.add(new DataModel(id, currentQuerry, uniqueresponse, null, plagresponse, currentQuerry, null, null, null));
                                // When called from a Volley listener this is already the main
                                // thread, so runOnUiThread runs the notify at once.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listAdapter.notifyDataSetChanged();
                                    }
                                });
                }
                else if (plagresponse.equals("1")){

                    plagCountr = plagCountr + 1;
                    // add 100% if response is plagiarized
                    pleged.add(Integer.valueOf("100"));
                    uniquepercent.add(Integer.valueOf("100"));

                    // The plagiarized row is built before the urls are read, with webs2 still
                    // empty at that moment.
                    DataModel plagiarizedRow =new DataModel(id, currentQuerry, uniqueresponse,webs2,plagresponse,null,currentQuerry,null,null);
                    data.add(plagiarizedRow);
                    listDataHeader.add(new DataModel(sentence_ids, currentQuerry, uniqueresponse,webs2,plagresponse,null,currentQuerry,null,null));

                    // The child map entry holds the same webs2 list object, so urls added below
                    // appear under this row.
                    listDataChild.put(new DataModel(id, currentQuerry, uniqueresponse,webs2,plagresponse,null,currentQuerry,null,null), webs2);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listAdapter.notifyDataSetChanged();
                        }
                    });
                    unidetify_B = false;

                    // A missing webs array or a bad entry is kept in ex and printed, and the row
                    // stays in the lists with whatever urls were read before the failure.
                    JSONException ex = null;
                    try {
                        JSONArray webs = resultDetails.getJSONArray("webs");

                        String websAllUrl2 = websAllUrl;
                        try {
                            for (int g = 0; g < webs.length(); g++) {
                                JSONObject webObj = webs.getJSONObject(g);
                                String websTitle = webObj.getString("title");
                                webs_title.add(websTitle);
                                String websUrl = webObj.getString("url");
                                webs2.add(websUrl);
                                // Joins urls with newlines; the joined text carries over to the
                                // next result in this call through websAllUrl.
                                if (websAllUrl2 == null) {
                                    websAllUrl2 = websUrl;
                                } else {
                                    websAllUrl2 = websAllUrl2 + "\n" + websUrl;
                                }
                            }
                        }catch (JSONException e){
                            ex= e;
                        }
                        websAllUrl = websAllUrl2;

                    } catch (JSONException e1) {
                        ex = e1;
                    }
                    if (ex != null) {
                        ex.printStackTrace();
                    }
                }
            }
                // Skipped when there were no ids. With 10 valid sentences, 3 plagiarized and 6
                // unique, this gives 30%, 60% and 10% unidentified. A double divided by 0 would
                // give NaN or Infinity rather than an exception.
                if (totatSntncSizeForPercent!=0) {
                    plagPercent = (plagCountr * 100) / totatSntncSizeForPercent;
                    uniqPercent = (uniqCountr * 100) / totatSntncSizeForPercent;
                    unidentifiedPercent = 100 - (plagPercent + uniqPercent);

                    plegpercent.setText((Math.round(plagPercent)) + "%");
                    unqpercent.setText((Math.round(uniqPercent)) + "%");

                    plagiarizedPercentGlobal = plagPercent;
                    uniquePercentGlobal = uniqPercent;
                    unidetify_txt.setText((Math.round(unidentifiedPercent)) + "%");
                    // The gauge receives the rounded plagiarized percent as a float, for example
                    // 30.0.
                    tubeSpeedometer.speedTo(Float.parseFloat(String.valueOf(Math.round(plagPercent))));
                }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //in this method we process the re-check results (unique or plagiarized) of a chunk.
    public void calculate_results_socket_retryAll(JSONArray res, int sentences, String sentence_ids, int chunkResLength) {
        // Merges re-check answers into the existing rows: each result replaces the rows whose
        // s_ids equals its query_id, ignoring case. It branches on the unique field, true or
        // false, rather than on is_plag. Counters continue from the first pass: with 10 valid
        // sentences, 3 plagiarized and 5 unique before, one new unique result gives 30%, 60% and
        // 10%.
        try {
            List<String> webs2 = new ArrayList<String>();
            List<String> webs_title = new ArrayList<String>();
            String websAllUrl = null;
                for (int i = 0; i < chunkResLength; i++) {
                JSONObject jsonObject = res.getJSONObject(i);
                JSONObject resultDetails = jsonObject.getJSONObject("details");
                plagresponse = jsonObject.getString("is_plag");
                queryId = jsonObject.getString("query_id");
                currentQuerry = resultDetails.getString("query");

                uniqueresponse = resultDetails.getString("unique");
                idsArrayList.remove(queryId);
                pendingSentences.remove(currentQuerry);

                // Reading webs is not wrapped in its own try here, so a missing webs array throws
                // JSONException and ends the whole loop.
                if (uniqueresponse.contentEquals("false")){
                    unidetify_B = false;
                    JSONArray webs = resultDetails.getJSONArray("webs");
                    for (int g = 0; g < webs.length(); g++) {
                        JSONObject webObj = webs.getJSONObject(g);
                        String websTitle = webObj.getString("title");
                        webs_title.add(websTitle);
                        String websUrl = webObj.getString("url");
                        webs2.add(websUrl);
                        if (websAllUrl == null) {
                            websAllUrl = websUrl;
                        } else {
                            websAllUrl = websAllUrl + "\n" + websUrl;
                        }
                    }

                }
                if (uniqueresponse.equals("true")) {

                    uniqCountr = uniqCountr + 1;
                      for(int z =0; z < listDataHeader.size(); z++){
                          try {
                              if (queryId.equalsIgnoreCase(listDataHeader.get(z).getS_ids())) {
                                  listDataHeader.set(z, new DataModel(queryId, currentQuerry, uniqueresponse, null, plagresponse, currentQuerry, null, null, null));
                                  // Each matching row is also added to the unique-only list, once
                                  // per match.
                                  listDataHeaderUniq.add(new DataModel(queryId, currentQuerry, uniqueresponse, null, plagresponse, currentQuerry, null, null, null));
                              }
                          }catch (IndexOutOfBoundsException e){
                              e.printStackTrace();
                          }
                      }

                      runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listAdapter.notifyDataSetChanged();
                                }
                            });

                          listDataHeader.remove(queryId);
                          data.remove(queryId);
                          listAdapter.notifyDataSetChanged();

                        if (sentencesArray.length() != 0) {
                            plagPercent = (plagCountr * 100) / totatSntncSizeForPercent;
                            uniqPercent = (uniqCountr * 100) / totatSntncSizeForPercent;
                            unidentifiedPercent = 100 - (plagPercent + uniqPercent);

                            plegpercent.setText((Math.round(plagPercent)) + "%");
                            tubeSpeedometer.speedTo(Float.parseFloat(String.valueOf(Math.round(plagPercent))));

                            unqpercent.setText((Math.round(uniqPercent)) + "%");
                            plagiarizedPercentGlobal = plagPercent;
                            uniquePercentGlobal = uniqPercent;
                            unidetify_txt.setText((Math.round(unidentifiedPercent)) + "%");
                        }
                }
                else if (uniqueresponse.equals("false")){
                        plagCountr = plagCountr + 1;
                        pleged.add(Integer.valueOf("100"));

                        for (int z = 0; z < listDataHeader.size(); z++) {
                            if (queryId.equalsIgnoreCase(listDataHeader.get(z).getS_ids())) {
                                // Plagiarized rows get the shared webs2 list, which holds the urls
                                // of every false result read so far in this call.
                                DataModel plagiarizedRow = new DataModel(queryId, currentQuerry, uniqueresponse, webs2, plagresponse, null, currentQuerry, null, null);
                                listDataHeader.set(z, plagiarizedRow);
                            }
                        }


                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listAdapter.notifyDataSetChanged();
                                }
                            });

                            listDataHeader.remove(queryId);
                            data.remove(queryId);
                            listAdapter.notifyDataSetChanged();


                        if (sentencesArray.length() != 0) {
                            plagPercent = (plagCountr * 100) / totatSntncSizeForPercent;
                            uniqPercent = (uniqCountr * 100) / totatSntncSizeForPercent;
                            unidentifiedPercent = 100 - (plagPercent + uniqPercent);

                            plegpercent.setText((Math.round(plagPercent)) + "%");
                            tubeSpeedometer.speedTo(Float.parseFloat(String.valueOf(Math.round(plagPercent))));
                            unqpercent.setText((Math.round(uniqPercent)) + "%");

                            plagiarizedPercentGlobal = plagPercent;
                            uniquePercentGlobal = uniqPercent;
                            unidetify_txt.setText((Math.round(unidentifiedPercent)) + "%");

                        }

                }
                listAdapter.notifyDataSetChanged();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs even after a JSONException; hides the button for good once retries are used up or
        // nothing is pending.
        if (retrycountr > 3 || idsArrayList.size() == 0) {
            retry_iv.setVisibility(View.GONE);
        }
    }


    /**
     * Offers share and view actions for the file at pdfPath. pdfPath must be set first, because
     * new File throws on null; both actions pass a file Uri built from that path.
     */
    public void bottom_dialog() {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogView = layoutInflater.inflate(R.layout.pdf_options_dialog, null);
        pdfOptionsDialog = new BottomSheetDialog(this);
        pdfOptionsDialog.setContentView(dialogView);
        pdfOptionsDialog.setCancelable(true);

        LinearLayout view_pdf_lay = dialogView.findViewById(R.id.btnViewPdf);
        LinearLayout Share_lay = dialogView.findViewById(R.id.btnShare);
        TextView cancel_tv = dialogView.findViewById(R.id.btnCancel);

        File file = new File(pdfPath);
        final Uri pdfUri = Uri.fromFile(file);
        Share_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pdfOptionsDialog.dismiss();
                Intent target = new Intent(Intent.ACTION_SEND);
                target.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                target.setType("*/*");
                target.putExtra(Intent.EXTRA_STREAM, pdfUri);

                Intent intent = Intent.createChooser(target, "Share File Using");
                startActivity(intent);
            }
        });

        view_pdf_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pdfOptionsDialog.dismiss();
                Uri path = Uri.fromFile(new File(pdfPath));
                Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                pdfIntent.setDataAndType(path, "application/pdf");
                // If no app handles application/pdf, the ActivityNotFoundException is swallowed
                // and nothing happens.
                try {
                    startActivity(pdfIntent);
                } catch (ActivityNotFoundException e) {

                }
            }
        });
        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pdfOptionsDialog.dismiss();
            }
        });

        pdfOptionsDialog.show();
    }

    /**
     * Asks before leaving: cancel only closes the dialog, and yes finishes the activity.
     */
    public void back_dialog() {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogView = layoutInflater.inflate(R.layout.back_dialog, null);
        final Dialog back_dialog = new Dialog(this);
        back_dialog.setContentView(dialogView);
        back_dialog.setCancelable(true);
        TextView cncl_tv = dialogView.findViewById(R.id.cncl_tv);
        TextView yes_tv = dialogView.findViewById(R.id.yes_tv);
        cncl_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back_dialog.dismiss();
            }
        });
        yes_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        back_dialog.show();
    }

    //in this method we set the value to the progresbar
    public void progressbarLib(int number) {

        // Sets the circular progress to the 0 to 100 value computed in sendSentences; the listener
        // attached on each call does nothing.
        mCircleView.setValue(number);
        mCircleView.setOnProgressChangedListener(new CircleProgressView.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(float value) {
            }
        });

    }

    //on back pressed callback method;
    @Override
    public void onBackPressed() {
        // Both branches give the same outcome: a confirmation dialog when allowedToGoBack is true
        // and an immediate finish when it is false. The result of getVisibility is discarded.
        mCircleView.getVisibility();
        if(mCircleView.isShown())
        {
            if(allowedToGoBack){
                back_dialog();
            }else {
                finish();
            }
        }else {
            if(!allowedToGoBack)
            {
               finish();
            }else {
                back_dialog();
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * After a retry click, coming back to the screen while the retry button is still visible shows
     * the interrupted-process message once and clears retryClickBoolean.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(retryClickBoolean){
            if(retry_iv.isShown()){
                Toast.makeText(this, ""+ getResources().getString(R.string.procesInterup), Toast.LENGTH_SHORT).show();
                imageViewObjectAnimator = ObjectAnimator.ofFloat(retry_iv,
                        "rotation", 0f, 0f);
                imageViewObjectAnimator.setRepeatCount(ValueAnimator.INFINITE);
                imageViewObjectAnimator.setRepeatMode(ValueAnimator.RESTART);
                imageViewObjectAnimator.setInterpolator(new AccelerateInterpolator());
                imageViewObjectAnimator.start();
                retryClickBoolean = false;
            }
        }
    }

    @Override
    public void onInternetConnectivityChanged(boolean isConnected) {
        // Mirrors the connectivity flag from DroidListener into isOnline.
        if(isConnected){
            isOnline = true;
        }
        else{
            isOnline = false;
        }
    }

    /**
     * Refreshes the saved profile by posting req_hash and token. A 200 code rebuilds User from
     * data.userData and saves it, a 105 code logs out and closes the screen, and anything else
     * shows a toast. Uses its own RequestQueue.
     */
    public void updateUserInfo2() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, CommonClass.getAppKeysClass().getGetProfile(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("code");
                            // Strips every non-digit from the code before passing it to
                            // Response_msgs, so pr_200 becomes 200; the code must contain at least
                            // one digit for parseInt to succeed.
                            com.calridor.Utills.Response_msgs.responce(Integer.parseInt(code.replaceAll("[\\D]", "")), DetailActivity3.this);
                            if (jsonObject.getString("code").contains("200")) {

                                JSONObject jsonObjectdata = jsonObject.getJSONObject("data");
                                JSONObject jsonObjectdata2 = jsonObjectdata.getJSONObject("userData");
                                User user = new User();

                                user.initializeBySingleUserDataObject(jsonObjectdata2);
                                SharedPrefManager.getInstance(getApplicationContext()).userLogin(user);
                            } else if(jsonObject.getString("code").contains("105")){
                                SharedPrefManager.getInstance(getApplicationContext()).logout();
                                Toast.makeText(DetailActivity3.this, getString(R.string.str_login_expired), Toast.LENGTH_LONG).show();
                                finish();
                            }else {
                                Toast.makeText(DetailActivity3.this, getString(R.string.errorTryAgain), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String er = error.getLocalizedMessage();

                if (error.toString().contains("NoConnectionError")) {
                    Toast.makeText(DetailActivity3.this, getString(R.string.interntPrb), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(DetailActivity3.this, "" + getResources().getString(R.string.string_upload_fail), Toast.LENGTH_LONG).show();
                    if (er != null) {
                        Log.d("logErrorqueries", er);
                    }
                }


            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();

                Map<String, String> params = new HashMap<String,String>();
                params.put("req_hash", CommonClass.getUser().getReqHash());
                params.put("token",CommonClass.getUser().getToken());
                // raw_data carries the two values as JSON text built by Gson, for example
                // {"req_hash":"…","token":"…"}; the HashMap's order decides which key comes first.
                param.put("raw_data",new Gson().toJson(params));


                return param;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("User-Agent",  CommonClass.getUserAgentValue());
                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // 5 * 10000 is 50000 ms per attempt, with one retry and a backoff multiplier of 1.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 10000, 1, 1f));
        requestQueue.add(stringRequest);
    }

    /**
     * Profile request that sends only the stored token, requires the code to equal pr_200 exactly,
     * and updates the saved query counts through updateQuerieCount. It uses the requestQueue
     * field, so that queue must already exist.
     */
    public void updateUserInfo() {

        final String url = "https://profile-service.example/v3/profile";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("code");
                            if (jsonObject.getString("code").equals("pr_200")) {
                                JSONObject jsonObjectdata = jsonObject.getJSONObject("data");
                                JSONObject jsonObjectdata2 = jsonObjectdata.getJSONObject("userData");
                                JSONObject jsonOb = jsonObjectdata.getJSONObject("QueriesDetail");
                                User user = new User(
                                        jsonObjectdata2.getString("user_id"),
                                        jsonObjectdata2.getString("user_name"),
                                        jsonObjectdata2.getString("user_email"),
                                        jsonObjectdata2.getString("join_date"),
                                        jsonObjectdata2.getString("token"),
                                        jsonOb.getString("remaining_queries"),
                                        jsonOb.getInt("used_queries"),
                                        jsonOb.getInt("query_words")
                                );
                                SharedPrefManager.getInstance(getApplicationContext()).updateQuerieCount(user);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.toString().contains("NoConnectionError")) {
                    // stNetwork makes the no-internet toast appear once, until a retry click sets
                    // it back to true; the retry button is shown along with the toast.
                    if (stNetwork) {
                        Toast.makeText(DetailActivity3.this, "Internet is not available", Toast.LENGTH_SHORT).show();
                        stNetwork = false;
                        retry_iv.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast.makeText(DetailActivity3.this, "" + getResources().getString(R.string.string_upload_fail), Toast.LENGTH_LONG).show();
                }


            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Concatenating with an empty string turns a null token into the text null.
                params.put("token", SharedPrefManager.getInstance(getApplicationContext()).getUserToken() + "");
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {


                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded");

                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 10000, 1, 1f));
        requestQueue.add(stringRequest);
    }

    /**
     * Removes the first count entries of sentencesArray, one at a time from index 0.
     */
    public void clearPdfList(int count){
        for (int i = 0; i < count; i++){
            sentencesArray.remove(0);
        }
    }

    /**
     * This screen does nothing on purchase, restore, billing error or initialisation events.
     */
    @Override
    public void onProductPurchased(Purchase purchase) {

    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int billingResponse, Throwable error) {

    }

    @Override
    public void onBillingInitialized() {

    }
}
