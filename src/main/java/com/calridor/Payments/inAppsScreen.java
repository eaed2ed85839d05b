/*
 * Shows three subscription plans, loads their word allowances from the server and their prices
 * from the Play billing library, and sends finished purchases to the server to credit the user.
 * onCreate wires the plan cards and starts the GoogleBilling connection. onBillingInitialized then
 * opens the plans dialog and starts getAllPlansApi and getSkuDetails side by side. Those two share
 * the price, word-count and currency fields plus two done flags, and whichever finishes second
 * calls updateSaveHeadingText. A purchase reaches onPurchased, then assignWordsToUserApi, whose
 * success chains to getProfileApi, which refreshes the stored user and finishes with RESULT_OK.
 */
package com.calridor.Payments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.calridor.R;
import com.calridor.SharedPrefManager;
import com.calridor.User;
import com.calridor.Utills.CommonClass;
import com.calridor.customViews.SubscriptionPlansDialog;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.calridor.KotlinExtensions.StringKt.encodeBase64;
import static com.calridor.KotlinExtensions.TextViewKt.setTextSimple;
import static com.calridor.Utills.CommonClass.checkUrls;
import static com.calridor.Utills.CommonClass.getAndroid_platform;
import static com.calridor.Utills.CommonClass.getAppKeysClass;
import static com.calridor.Utills.CommonClass.getClient_app;
import static com.calridor.Utills.CommonClass.getConstBasicPlanPrice;
import static com.calridor.Utills.CommonClass.getConstBasicPlanWords;
import static com.calridor.Utills.CommonClass.getConstEnterprisePlanPrice;
import static com.calridor.Utills.CommonClass.getConstEnterprisePlanSaveHeading;
import static com.calridor.Utills.CommonClass.getConstEnterprisePlanWords;
import static com.calridor.Utills.CommonClass.getConstPriceCurrency;
import static com.calridor.Utills.CommonClass.getConstProPlanPrice;
import static com.calridor.Utills.CommonClass.getConstProPlanSaveHeading;
import static com.calridor.Utills.CommonClass.getConstProPlanWords;
import static com.calridor.Utills.CommonClass.getUser;
import static com.calridor.Utills.CommonClass.getUserAgentValue;
import static com.calridor.Utills.CommonClass.isSubscribedUserServer;
import static com.calridor.Utills.CommonClass.logFirebaseViewEvent;
import static com.calridor.Utills.Response_msgs.responce;

/**
 * Implements GoogleBilling.GoogleBillingHandler, so billing callbacks such as initialization and
 * purchases come back to this activity. Every view field is bound in onCreate and is null before
 * it runs.
 */
public class inAppsScreen extends AppCompatActivity implements GoogleBilling.GoogleBillingHandler {


    TextView basicPrice, proPrice, enterprisePrice;
    /**
     * Prices in the store currency as plain numbers. onCreate seeds them from the Paper cache and
     * getSkuDetails overwrites them, so a plan missing from the SKU reply keeps its cached price,
     * or 0.0 when nothing was cached.
     */
    double basicPriceValue = 0.0, proPriceValue = 0.0, enterprisePriceValue = 0.0;
    /**
     * Word allowances per plan, set only by getAllPlansApi from each entry's plan_words. A plan
     * the server does not list keeps 0.
     */
    int basicWordsCount = 0;
    int proWordsCount = 0;
    int enterpriseWordsCount = 0;
    TextView proSaveHeading, basicSaveHeading, enterpriseSaveHeading;
    private ProgressDialog pd;
    /**
     * Join flags for the two parallel loads. Each loader sets its own flag and calls
     * updateSaveHeadingText only if the other flag is already true, so the headings are computed
     * by whichever load returns last.
     */
    boolean getSkuDetailsDone = false;
    boolean getAllPlansDone = false;
    /**
     * Currency code taken from the basic plan's SKU only. It prefixes the save headings and the
     * dialog prices, and is restored from Paper on start.
     */
    String priceCurrency = "";
    /**
     * Plan id set either by tapping a card, using the str_*_plan resources, or by the dialog
     * callback, which also starts the subscription with it.
     */
    String selectedPlan;
    LinearLayout proLayout, basicLayout, enterpriseLayout;
    LinearLayout inAppScreenViewAllPlansView;

    RelativeLayout bg_image_when_purchased;
    LinearLayout closeButton2;
    TextView closeButton;
    /**
     * The three store product ids sent in getSkuDetails. The same resource strings are compared
     * with each SKU's getSku and with the server's console_pid, which is how a price and a word
     * count end up on the same plan.
     */
    ArrayList<String> subscriptionPlans;

    TextView basicPlanWordsCount, proPlanWordsCount, enterprisePlanWordsCount;
    TextView basicWordsCounts, proWordsCounts, enterpriseWordsCounts;
    ScrollView scrollView;
    /**
     * Created in onCreate; its callbacks arrive in the GoogleBillingHandler methods of this class.
     */
    GoogleBilling bp;
    /**
     * Built only in onBillingInitialized, and only for a user the server does not mark as
     * subscribed. It stays null before that and for subscribers, and every use checks for null
     * first.
     */
    SubscriptionPlansDialog subDialog = null;
    TextView subscribePlan;

    String TAG = "inAppScreen";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_apps_screen);


        Log.e("InAppScreen", "Screen Called");
        Log.e("UploadButton", "InAppScreen Called");
        Bundle params = new Bundle();
        params.putString("inAppScreen", "ScreenView");
        // Logs an analytics screen-view event with a single marker parameter before any data
        // loads.
        logFirebaseViewEvent("inAppScreenView", this, params);


        // Paper must be initialized before the book reads just below and before the writes in
        // updateSaveHeadingText.
        Paper.init(this);
        // The connection completes asynchronously, so plan loading waits for onBillingInitialized
        // instead of running here.
        bp = new GoogleBilling(this, this, this, true, false);
        bp.startConnection();

        subscriptionPlans = new ArrayList<>();
        subscriptionPlans.add(getString(R.string.basic_plan_new));
        subscriptionPlans.add(getString(R.string.pro_plan_new));
        subscriptionPlans.add(getString(R.string.enterprise_plan_new));

        // These are the values cached by the last updateSaveHeadingText run. On a first run the
        // defaults apply: an empty currency and 0.0 prices.
        priceCurrency = Paper.book().read(getConstPriceCurrency(), "");
        basicPriceValue = Paper.book().read(getConstBasicPlanPrice(), 0.0);
        proPriceValue = Paper.book().read(getConstProPlanPrice(), 0.0);
        enterprisePriceValue = Paper.book().read(getConstEnterprisePlanPrice(), 0.0);

        bg_image_when_purchased = findViewById(R.id.bg_image_when_purchased);
        inAppScreenViewAllPlansView = findViewById(R.id.inAppScreenViewAllPlans);

        proLayout = findViewById(R.id.inAppScreenProLayout);
        proSaveHeading = findViewById(R.id.inAppScreenProSaveHeading);
        proPrice = findViewById(R.id.inAppScreenProPrice);
        basicLayout = findViewById(R.id.inAppScreenBasicLayout);
        basicSaveHeading = findViewById(R.id.inAppScreenBasicSaveHeading);
        basicPrice = findViewById(R.id.inAppScreenBasicPrice);
        enterpriseLayout = findViewById(R.id.inAppScreenEnterpriseLayout);
        enterpriseSaveHeading = findViewById(R.id.inAppScreenEnterpriseSaveHeading);
        enterprisePrice = findViewById(R.id.inAppScreenEnterprisePrice);
        scrollView = findViewById(R.id.inAppScrollView);

        basicPlanWordsCount = findViewById(R.id.inAppScreenBasicWordsCount);
        proPlanWordsCount = findViewById(R.id.inAppScreenProWordsCount);
        enterprisePlanWordsCount = findViewById(R.id.inAppScreenEnterpriseWordsCount);

        // Pro stays the default selection until a card is tapped.
        selectedPlan = getString(R.string.str_pro_plan);
        closeButton = findViewById(R.id.closeInApp);


        // Each card listener gives its own card the bordered background, resets the other two to
        // the plain one and records its plan, so only one card is highlighted at a time.
        proLayout.setOnClickListener(v -> {
            proLayout.setBackgroundResource(R.drawable.sub_round_corner_simple_border);
            basicLayout.setBackgroundResource(R.drawable.sub_round_corner_simple);
            enterpriseLayout.setBackgroundResource(R.drawable.sub_round_corner_simple);
            selectedPlan = getString(R.string.str_pro_plan);


        });

        // Closing this way leaves the result unset; only getProfileApi's success path sets
        // RESULT_OK.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("InAppScreen", "BUtton Clicked");
                finish();
            }
        });


        basicLayout.setOnClickListener(v -> {
            proLayout.setBackgroundResource(R.drawable.sub_round_corner_simple);
            basicLayout.setBackgroundResource(R.drawable.sub_round_corner_simple_border);
            enterpriseLayout.setBackgroundResource(R.drawable.sub_round_corner_simple);
            selectedPlan = getString(R.string.str_basic_plan);

        });

        enterpriseLayout.setOnClickListener(v -> {
            proLayout.setBackgroundResource(R.drawable.sub_round_corner_simple);
            basicLayout.setBackgroundResource(R.drawable.sub_round_corner_simple);
            enterpriseLayout.setBackgroundResource(R.drawable.sub_round_corner_simple_border);
            selectedPlan = getString(R.string.str_enterprise_plan);

        });

        pd = new ProgressDialog(this);
        pd.setMessage("Processing...");
        pd.setCancelable(false);

        // A user the server already marks as subscribed sees the purchased background instead of
        // the plan list. onBillingInitialized repeats this check and then skips building the
        // dialog.
        if (isSubscribedUserServer()) {
            inAppScreenViewAllPlansView.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            findViewById(R.id.bg_image_when_purchased).setVisibility(View.VISIBLE);
        }

        // This control does nothing until onBillingInitialized has created the dialog.
        inAppScreenViewAllPlansView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Android raises an error when a dialog is shown on an activity whose window is
                // going away, hence the isFinishing guard.
                if (subDialog != null && !isFinishing()) {

                    subDialog.showDialog();
                    // Refreshing after showing fills the dialog with whatever
                    // updateSaveHeadingText last cached in Paper.
                    subDialog.reAssignDataFromPaperBook();

                }

            }
        });
    }

    /**
     * Sends the Base64 purchase JSON with the user's token and req_hash to the update-plan
     * endpoint. On a 200 reply the progress dialog stays up, because getProfileApi, chained from
     * that branch, is what dismisses it. Every other handled reply dismisses the dialog here and
     * shows a toast, and a 105 reply also logs the user out and closes the screen.
     */
    public void assignWordsToUserApi(final String receiptData) {
        if (pd != null) {
            pd.show();
        }

        StringRequest postRequest = new StringRequest(Request.Method.POST, getAppKeysClass().getUpdatePlan(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Non-digits are stripped before parsing, so a code such as "E105"
                            // gives 105 for responce. The branches below still test the raw string
                            // with contains.
                            int code = Integer.parseInt(String.valueOf(jsonObject.getString("code")).replaceAll("[\\D]", ""));
                            responce(code, inAppsScreen.this);
                            if (jsonObject.getString("code").contains("200")) {
                                getProfileApi();

                            } else if (jsonObject.getString("code").contains("105")) {
                                if (pd.isShowing()) {
                                    pd.dismiss();
                                }
                                // The stored login is cleared before finishing, so the rest of the
                                // app sees a logged-out user.
                                SharedPrefManager.getInstance(getApplicationContext()).logout();
                                Toast.makeText(inAppsScreen.this, getString(R.string.str_login_expired), Toast.LENGTH_LONG).show();
                                finish();

                            } else if (jsonObject.getString("code").contains("422")) {
                                if (pd.isShowing()) {
                                    pd.dismiss();
                                }
                                // A 422 reply is reported as a duplicate transaction, and the
                                // screen stays open.
                                Toast.makeText(inAppsScreen.this, "Transaction Duplicate", Toast.LENGTH_LONG).show();

                            } else {
                                if (pd.isShowing()) {
                                    pd.dismiss();
                                }
                                Toast.makeText(inAppsScreen.this, getString(R.string.errorTryAgain), Toast.LENGTH_LONG).show();
                                Log.e("wordsApi", "Response Code: " + code);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.d("response plag", response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        if (pd.isShowing()) {
                            pd.dismiss();
                        }

                        String errorMessage = error.getLocalizedMessage();
                        // A connection failure is recognized by the error class name in toString
                        // and gets the internet-problem message. Any other Volley error, a timeout
                        // for instance, gets the generic failure toast.
                        if (error.toString().contains("NoConnectionError")) {
                            Toast.makeText(inAppsScreen.this, getString(R.string.interntPrb), Toast.LENGTH_LONG).show();
                        }
                        else {
                            Toast.makeText(inAppsScreen.this, getResources().getString(R.string.string_upload_fail), Toast.LENGTH_LONG).show();
                            if (errorMessage != null)
                                Log.d("logErrorqueries", errorMessage);
                        }
                    }
                }) {
            // Volley calls this when it builds the body, so the user's token and req_hash are read
            // at send time. All four values travel as one Gson-built JSON string in the single
            // form field raw_data.
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                Map data = new HashMap<>();
                data.put("token", CommonClass.getUser().getToken());
                data.put("req_hash", CommonClass.getUser().getReqHash());
                data.put("ve_platform", getAndroid_platform());
                data.put("receipt_data", receiptData);
                params.put("raw_data", new Gson().toJson(data));

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("User-Agent", getUserAgentValue());
                return params;
            }
        };
        // A fresh RequestQueue is built on every call. The retry policy raises the per-attempt
        // timeout to 50000 ms and keeps Volley's default retry count and backoff multiplier.
        RequestQueue queue = Volley.newRequestQueue(this);
        postRequest.setRetryPolicy(new
                DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(postRequest);
    }


    /**
     * Fetches the plan catalogue and copies each known plan's plan_words into its text view and
     * its word-count field. Entries whose console_pid matches none of the three product ids are
     * skipped. The method then sets getAllPlansDone and, if the SKU prices have already arrived,
     * computes the save headings.
     */
    public void getAllPlansApi() {

        Log.e("CommonClassURL-PlansAPI", "URL: " + getAppKeysClass().getAllPlans());
        StringRequest postRequest = new StringRequest(Request.Method.POST, getAppKeysClass().getAllPlans(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            String allPlanCode = String.valueOf(jsonObject.getString("code"));
                            int code = Integer.parseInt(allPlanCode.replaceAll("[\\D]", ""));
                            responce(code, inAppsScreen.this);

                            Log.e("AllPlanAPI", "AllPlanCode: " + allPlanCode);
                            if (jsonObject.getString("code").contains("200")) {
                                JSONArray data = jsonObject.getJSONArray("data");
                                Log.e("Plans", data.toString());
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject obj = data.getJSONObject(i);
                                    Log.e("InAppScreen", "PlanData: " + obj);


                                    if (obj.getString("console_pid").equals(getString(R.string.basic_plan_new))) {
                                        basicPlanWordsCount.setText(obj.getString("plan_words"));
                                        Log.e("InAppScreen", "BasicPlan-Words: " + basicPlanWordsCount);
                                        // plan_words must be an integer string. The raw text is
                                        // shown as it is, and the parsed value feeds the savings
                                        // arithmetic.
                                        basicWordsCount = Integer.parseInt(obj.getString("plan_words"));
                                        Log.e("InAppScreen", "BasicPlan-WordsCount: " + basicPlanWordsCount);
                                    }
                                    if (obj.getString("console_pid").equals(getString(R.string.pro_plan_new))) {
                                        proPlanWordsCount.setText(obj.getString("plan_words"));

                                        proWordsCount = Integer.parseInt(obj.getString("plan_words"));
                                    }
                                    if (obj.getString("console_pid").equals(getString(R.string.enterprise_plan_new))) {
                                        enterprisePlanWordsCount.setText(obj.getString("plan_words"));

                                        enterpriseWordsCount = Integer.parseInt(obj.getString("plan_words"));
                                    }
                                }
                                // Set even when the reply listed fewer than three plans; each
                                // missing plan keeps its word count at 0.
                                getAllPlansDone = true;
                                if (getSkuDetailsDone) {
                                    updateSaveHeadingText();
                                }

                            } else {
                                // A non-200 reply leaves getAllPlansDone false, so this load never
                                // triggers the save headings.
                                Toast.makeText(inAppsScreen.this, getString(R.string.errorTryAgain), Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.d("response plag", response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error.getMessage() != null)
                            Log.e("ApiResult", "errorMessage: " + error.getMessage());

                        String errorMessage = error.getLocalizedMessage();
                        if (error.toString().contains("NoConnectionError")) {
                            Toast.makeText(inAppsScreen.this, getString(R.string.interntPrb), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(inAppsScreen.this, getResources().getString(R.string.string_upload_fail), Toast.LENGTH_LONG).show();
                            if (errorMessage != null)
                                Log.d("logErrorqueries", errorMessage);
                        }

                    }
                }) {
            // Unlike the user-bound requests, this body carries an app-level plans token and a
            // client_app value instead of the user's token and req_hash, so no logged-in user is
            // needed.
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                Map map = new HashMap<>();
                map.put("token", getAppKeysClass().getGetPlansToken());
                map.put("req_type", "1");
                map.put("client_app", getClient_app());
                params.put("raw_data", new Gson().toJson(map));
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("User-Agent", getUserAgentValue());
                return params;
            }
        };
        RequestQueue queue = Volley.newRequestQueue(this);
        postRequest.setRetryPolicy(new
                DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(postRequest);
    }


    /**
     * Reloads the user's profile after a successful plan update and saves it through
     * SharedPrefManager.userLogin, so the new allowance becomes the stored user. It then finishes
     * with RESULT_OK. Its first step dismisses the progress dialog that assignWordsToUserApi left
     * open.
     */
    public void getProfileApi() {

        StringRequest postRequest = new StringRequest(Request.Method.POST, getAppKeysClass().getGetProfile(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String profileCode = String.valueOf(jsonObject.getString("code"));
                            int code = Integer.parseInt(profileCode.replaceAll("[\\D]", ""));
                            responce(code, inAppsScreen.this);

                            Log.e("ApiResult", "GetProfileAPI: " + profileCode);
                            if (jsonObject.getString("code").contains("200")) {
                                // The user record is read from data.userData. If either key is
                                // missing, a JSONException is thrown and only printed, and the
                                // screen stays open with no toast.
                                JSONObject jsonData = jsonObject.getJSONObject("data");
                                JSONObject singleUserData = jsonData.getJSONObject("userData");


                                User user = new User();
                                user.initializeBySingleUserDataObject(singleUserData);
                                SharedPrefManager.getInstance(getApplicationContext()).userLogin(user);

                                // This is the only place that sets a result, so a caller expecting
                                // a result can tell a completed upgrade from a close, a logout or
                                // a failure.
                                setResult(Activity.RESULT_OK);
                                finish();

                            } else if (jsonObject.getString("code").contains("105")) {

                                SharedPrefManager.getInstance(getApplicationContext()).logout();
                                Toast.makeText(inAppsScreen.this, getString(R.string.str_login_expired), Toast.LENGTH_LONG).show();
                                finish();

                            } else if (jsonObject.getString("code").contains("422")) {
                                Toast.makeText(inAppsScreen.this, "Transaction Duplicate", Toast.LENGTH_LONG).show();

                            } else
                                Toast.makeText(inAppsScreen.this, getString(R.string.errorTryAgain), Toast.LENGTH_LONG).show();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.d("response plag", response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                        if (error.getMessage() != null)
                            Log.e("ApiResult", error.getMessage());

                        String errorMessage = error.getLocalizedMessage();
                        if (error.toString().contains("NoConnectionError")) {
                            Toast.makeText(inAppsScreen.this, getString(R.string.interntPrb), Toast.LENGTH_LONG).show();
                        }
                        else {
                            Toast.makeText(inAppsScreen.this, getResources().getString(R.string.string_upload_fail), Toast.LENGTH_LONG).show();
                            if (errorMessage != null)
                                Log.d("logErrorqueries", errorMessage);
                        }


                    }
                }) {
            // Sent right after assignWordsToUserApi succeeds, using the same stored user
            // credentials as that request.
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                Map map = new HashMap<>();
                map.put("req_hash", CommonClass.getUser().getReqHash());
                map.put("token", CommonClass.getUser().getToken());
                params.put("raw_data", new Gson().toJson(map));

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("User-Agent", getUserAgentValue());
                return params;
            }
        };
        RequestQueue queue = Volley.newRequestQueue(this);
        postRequest.setRetryPolicy(new
                DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(postRequest);
    }

    /**
     * Called through the handler interface when billing is ready. For a non-subscriber it builds
     * the plans dialog, wires its selection to start a subscription, shows it and starts both
     * catalogue loads. The order of those two loads does not matter because of the done flags.
     */
    @Override
    public void onBillingInitialized() {

        Log.e("BillingIntialzied", "InAppScreen Billing Function");
        if (isSubscribedUserServer()) {
            inAppScreenViewAllPlansView.setVisibility(View.GONE);
            // Unlike onCreate's subscribed branch, this one also hides the default background
            // image.
            findViewById(R.id.bg_image).setVisibility(View.GONE);
            findViewById(R.id.bg_image_when_purchased).setVisibility(View.VISIBLE);
        } else {

            subDialog = new SubscriptionPlansDialog(this);
            subDialog.setSubDialogCallBack((plan, pricingPlanKey) -> {
                Log.e(TAG, "BillingIntialzied: "+plan+" "+pricingPlanKey);
                selectedPlan = plan;
                Log.e(TAG, "BillingIntialzied-SelectedPlan: "+selectedPlan);

                // The product id and req_hash are spliced into JSON built by hand; for a plan "p1"
                // the second argument becomes {"pid":"p1"}. This activity then receives the
                // purchase in onPurchased.
                bp.subscribeWithCustomParams(selectedPlan, "{\"pid\":\"" + selectedPlan + "\"}", "{\"req_hash\":\"" + CommonClass.getUser().getReqHash() + "\"}");
            });

            // Same isFinishing guard as the view-all listener.
            if (!isFinishing()) {
                subDialog.showDialog();
                subDialog.reAssignDataFromPaperBook();
            }
            Log.e("tempBilling", "A");
            // The plans request runs inside the callback handed to checkUrls. The lambda returns
            // null to satisfy a Kotlin function type that returns Unit.
            checkUrls(this, () -> {
                getAllPlansApi();
                return null;
            });

            Log.e("tempBilling", "B");
            // Called directly, not through checkUrls, because it queries the billing library, not
            // this app's server.
            getSkuDetails();
        }


    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBillingError(int errorCode) {
    }

    /**
     * Forwards the purchase's original JSON, Base64-encoded, to the server. Any exception thrown
     * while this call runs is reported as an AppCrashed analytics event carrying its message and
     * is logged, so it does not propagate.
     */
    @Override
    public void onPurchased(Purchase purchase) {
        try {
            checkUrls(this, () -> {
                Log.e("Words-InAppScreen", "not acknowledged");
                Log.e("UpdatePlanAPI", "Function Called");
                assignWordsToUserApi(encodeBase64(purchase.getOriginalJson()));
                return null;
            });
        } catch (Exception error) {
            Bundle params = new Bundle();
            params.putString("crashedReason", error.getMessage());
            logFirebaseViewEvent("AppCrashed", this, params);
            Log.e("UpdatePlanAPI", "Error: " + error.getMessage());
        }
    }

    @Override
    public void onBillingServiceDisconnected() {

    }

    /**
     * Queries store details for the three product ids. For each matching SKU it shows "<currency
     * code> <price>" and stores the numeric price, using GoogleBilling.getPriceValueFromMicros for
     * both. Any exception inside the callback, including one from a null list, is only logged.
     */
    public void getSkuDetails() {
        Log.e("tempBilling", "C");
        bp.getSubscriptionsSkuDetails(subscriptionPlans, (billingResult, skuDetailsList) -> {
            Log.e("tempBilling", "D");
            try {
                for (SkuDetails skuDetail : skuDetailsList) {
                    Log.e("SkuDetails", "Details: " + skuDetail.getSku());
                    if (skuDetail.getSku().equals(getString(R.string.basic_plan_new))) {

                        setTextSimple(basicPrice, skuDetail.getPriceCurrencyCode() + " " + GoogleBilling.getPriceValueFromMicros(skuDetail.getPriceAmountMicros()));
                        basicPriceValue = GoogleBilling.getPriceValueFromMicros(skuDetail.getPriceAmountMicros());
                        Log.e("SkuDetails", "BascicPlan-Price: " + basicPriceValue);

                        // Only the basic SKU updates priceCurrency, so the headings use the basic
                        // plan's currency code.
                        priceCurrency = skuDetail.getPriceCurrencyCode();
                        Log.e("SkuDetails", "Price-Currency: " + priceCurrency);

                    }

                    if (skuDetail.getSku().equals(getString(R.string.pro_plan_new))) {

                        setTextSimple(proPrice, skuDetail.getPriceCurrencyCode() + " " + GoogleBilling.getPriceValueFromMicros(skuDetail.getPriceAmountMicros()));
                        proPriceValue = GoogleBilling.getPriceValueFromMicros(skuDetail.getPriceAmountMicros());
                        Log.e("SkuDetails", "ProValue-Price: " + proPriceValue);

                    }

                    if (skuDetail.getSku().equals(getString(R.string.enterprise_plan_new))) {

                        setTextSimple(enterprisePrice, skuDetail.getPriceCurrencyCode() + " " + GoogleBilling.getPriceValueFromMicros(skuDetail.getPriceAmountMicros()));
                        enterprisePriceValue = GoogleBilling.getPriceValueFromMicros(skuDetail.getPriceAmountMicros());

                    }
                    // The flag and the heading refresh run inside the loop after every SKU. Once
                    // plans are loaded, the headings are recomputed after each SKU and the last
                    // pass sees every price; an empty list never sets the flag.
                    getSkuDetailsDone = true;
                    if (getAllPlansDone) {
                        updateSaveHeadingText();
                    }
                }
            } catch (Exception e) {
                Log.e("SkuDetails", "Exception: " + e.getMessage());
            }

            return null;
        });
    }

    /**
     * Works out each larger plan's saving, then caches every input and heading in Paper and pushes
     * them into the dialog. Example: basic costs 5.0 for 10000 words and pro costs 20.0 for 50000
     * words, so the pro saving is 5.0 × 5 − 20.0 = 5, shown as the save text, a space, then "USD5"
     * with no space before the number. A negative result is shown as it is.
     */
    public void updateSaveHeadingText() {
        // Logs pro's price per word as a percentage of basic's. With the example figures, (20/5) ×
        // (10000/50000) × 100 = 80. This value is only logged.
        Log.e("ApiResult", "UpdateSaveHeadingText: " + proPriceValue + " " + basicPriceValue + " " + basicWordsCount + " " + proWordsCount + " " + Math.round(((proPriceValue / basicPriceValue) * (Double.valueOf(basicWordsCount) / Double.valueOf(proWordsCount))) * 100));

        // Savings against buying the same number of words at the basic plan's rate
        long proPlanSave = Math.round(basicPriceValue * (Double.valueOf(proWordsCount) / Double.valueOf(basicWordsCount)) - proPriceValue);
        // Math.round rounds to the nearest whole unit, so a saving of 4.6 shows as 5.
        long enterprisePlanSave = Math.round(basicPriceValue * (Double.valueOf(enterpriseWordsCount) / Double.valueOf(basicWordsCount)) - enterprisePriceValue);
        String proPlanSaveHeading_ = getString(R.string.save) + " " + priceCurrency + proPlanSave;
        setTextSimple(proSaveHeading, proPlanSaveHeading_);
        String enterprisePlanSaveHeading_ = getString(R.string.save) + " " + priceCurrency + enterprisePlanSave;
        setTextSimple(enterpriseSaveHeading, enterprisePlanSaveHeading_);


        //Add data to Paper
        Paper.book().write(getConstBasicPlanWords(), basicWordsCount);
        // Written on every recompute, including the passes made while SKUs are still arriving, so
        // the cache always holds the latest pass. onCreate reads the prices and currency back on
        // the next start.
        Paper.book().write(getConstProPlanWords(), proWordsCount);
        Paper.book().write(getConstEnterprisePlanWords(), enterpriseWordsCount);
        Paper.book().write(getConstBasicPlanPrice(), basicPriceValue);
        Paper.book().write(getConstProPlanPrice(), proPriceValue);
        Paper.book().write(getConstEnterprisePlanPrice(), enterprisePriceValue);
        Paper.book().write(getConstPriceCurrency(), priceCurrency);
        Paper.book().write(getConstProPlanSaveHeading(), proPlanSaveHeading_);
        Paper.book().write(getConstEnterprisePlanSaveHeading(), enterprisePlanSaveHeading_);


        //Update Sub Dialog Data
        if (subDialog != null && !isFinishing()) {
            // Word counts are passed as numbers. Prices go in as "<currency> <value>" strings
            // built from the raw double, for example "USD 5.0", unlike the rounded save headings.
            subDialog.assignWords(basicWordsCount, proWordsCount, enterpriseWordsCount);
            subDialog.assignPrice(priceCurrency + " " + basicPriceValue, priceCurrency + " " + proPriceValue, priceCurrency + " " + enterprisePriceValue);
            subDialog.assignSaveText(proPlanSaveHeading_, enterprisePlanSaveHeading_);
        }
    }


    /**
     * Shows the purchased background and hides the plan list and the view-all control, the same
     * views onCreate changes for a subscribed user.
     */
    public void updateUiIfPurchased() {
        bg_image_when_purchased.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        inAppScreenViewAllPlansView.setVisibility(View.GONE);

    }


    /**
     * Writes each listed Purchase field to the error log, one line per field, and changes no
     * state. It reads getAccountIdentifiers directly and has no null check.
     */
    public void logPurchase(Purchase purchase) {
        Log.e("Subscription1", "SubscriptionObject $purchase");

        Log.e("Subscription1", "AccountIdentifier " + purchase.getAccountIdentifiers());
        Log.e("Subscription1", "AccountIdentifierProfile " + purchase.getAccountIdentifiers().getObfuscatedProfileId());
        Log.e("Subscription1", "AccountIdentifierAccount " + purchase.getAccountIdentifiers().getObfuscatedAccountId());
        Log.e("Subscription1", "Signature " + purchase.getSignature());
        Log.e("Subscription1", "OrderId " + purchase.getOrderId());
        Log.e("Subscription1", "PackageName " + purchase.getPackageName());
        Log.e("Subscription1", "productId " + purchase.getSku());
        Log.e("Subscription1", "PurchaseTime " + purchase.getPurchaseTime());
        Log.e("Subscription1", "PurchaseState " + purchase.getPurchaseState());
        Log.e("Subscription1", "DeveloperPayLoad " + purchase.getDeveloperPayload());
        Log.e("Subscription1", "AutoRenewing " + purchase.isAutoRenewing());

    }

}
