/*
 * Shows the purchase screen for the one in-app product keyed by R.string.inapp_key, switching
 * between a buy button and a purchased badge according to import_files.isPurchased. A completed
 * purchase arrives through onProductPurchased, which shows the badge and calls tellApi. tellApi
 * posts the stored user token to the backend, parses the reply into a User saved through
 * SharedPrefManager, and acknowledges the purchase. The token is read in onCreate, so tellApi
 * depends on onCreate having run first. The other billing callbacks are left empty.
 */
package com.calridor;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.android.billingclient.api.Purchase;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONException;
import org.json.JSONObject;

public class PremiumActivity extends CompactActivity {
    /**
     * buy_btn_L and purchased are shown one at a time; each branch below hides one and shows the
     * other.
     */
    ImageView buy_now_button, purchased;
    FrameLayout buy_btn_L;
    ImageView backBtn;
    String token;
    TextView consumebtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);

        buy_btn_L = findViewById(R.id.buy_btn_L);
        buy_now_button = findViewById(R.id.buy_now_button);
        purchased = findViewById(R.id.purchased);
        backBtn = findViewById(R.id.backBtn);
        // Tapping while the product is not owned starts the purchase flow and keeps the buy button
        // visible; if it is already owned, the tap switches to the purchased badge.
        buy_now_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!import_files.isPurchased(getString(R.string.inapp_key))) {
                    import_files.purchase(getString(R.string.inapp_key));
                    purchased.setVisibility(View.GONE);
                    buy_btn_L.setVisibility(View.VISIBLE);
                } else {
                    buy_btn_L.setVisibility(View.GONE);
                    purchased.setImageResource(R.drawable.purchased);
                    purchased.setVisibility(View.VISIBLE);
                }
            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The same ownership check runs when the screen is created, so it opens in the right state
        // without a tap.
        if (!import_files.isPurchased(getString(R.string.inapp_key))) {
            purchased.setVisibility(View.GONE);
            buy_btn_L.setVisibility(View.VISIBLE);
        } else {
            buy_btn_L.setVisibility(View.GONE);
            purchased.setImageResource(R.drawable.purchased);
            purchased.setVisibility(View.VISIBLE);
        }
        Window window = this.getWindow();
        // The token is read once here, and getParams in tellApi later sends this field.
        token=SharedPrefManager.getInstance(getApplicationContext()).getUserToken();

        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // finally change the color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this,R.color.background));
        }
    }
    public void tellApi() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/v3/update/plan",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Keeps only the digits of "code", so "upp_200" becomes 200, which
                            // Response_msgs shows as "Processing ". Every reply passes through
                            // this step before the branches below.
                            int msgcode = Integer.parseInt(String.valueOf(jsonObject.getString("code")).replaceAll("[\\D]", ""));
                            Response_msgs.responce(msgcode, PremiumActivity.this);
                            // Only an exact "upp_200" code saves the user, acknowledges the
                            // purchase and finishes the activity.
                            if (jsonObject.getString("code").equals("upp_200")) {
                                JSONObject dataObj=jsonObject.getJSONObject("data");
                                JSONObject userpojo=dataObj.getJSONObject("userData");
                                JSONObject quriesObj=dataObj.getJSONObject("QueriesDetail");
                                User user = new User(userpojo.getString("user_id"), userpojo.getString("user_name"),
                                        userpojo.getString("user_email"), userpojo.getString("join_date"),userpojo.getString("token"),
                                        quriesObj.getString("remaining_queries"), quriesObj.getInt("used_queries"),quriesObj.getInt("query_words")
                                );
                                SharedPrefManager.getInstance(PremiumActivity.this.getApplicationContext()).userLogin(user);
                                Toast.makeText(PremiumActivity.this, "Purchased Successfully", Toast.LENGTH_SHORT).show();
                                // The callback ignores its Integer argument and returns null.
                                import_files.acknowledgePurchase(getResources().getString(R.string.inapp_key), new Function1<Integer, Unit>() {
                                    @Override
                                    public Unit invoke(Integer integer) {
                                        return null;
                                    }
                                });
                                finish();

                            }
                            // This check runs whether or not the code branch above ran, so a reply
                            // that matches both builds and saves the User a second time and shows
                            // its own toasts. Any other responce_type shows the generic error
                            // toast.
                            if(jsonObject.getString("responce_type").contains("success")){
                                JSONObject dataObj=jsonObject.getJSONObject("data");
                                JSONObject userpojo=dataObj.getJSONObject("userData");
                                JSONObject quriesObj=dataObj.getJSONObject("QueriesDetail");
                                User user = new User(userpojo.getString("user_id"), userpojo.getString("user_name"),
                                        userpojo.getString("user_email"), userpojo.getString("join_date"),userpojo.getString("token"),
                                        quriesObj.getString("remaining_queries"), quriesObj.getInt("used_queries"),quriesObj.getInt("query_words")
                                );
                                Toast.makeText(PremiumActivity.this, "Purchased Successfully", Toast.LENGTH_SHORT).show();
                                SharedPrefManager.getInstance(PremiumActivity.this.getApplicationContext()).userLogin(user);
                                Toast.makeText(PremiumActivity.this, getString(R.string.success), Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(PremiumActivity.this, getString(R.string.error), Toast.LENGTH_LONG).show();
                            }


                        } catch (JSONException e) {
                            // A JSON parse failure is only printed, and the raw response is still
                            // logged below.
                            e.printStackTrace();
                        }

                        Log.d("response plag", response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.getLocalizedMessage();
                        // The error type is found by its class name in toString(): a
                        // NoConnectionError gets the internet-problem message, and every other
                        // error gets the upload-failure message.
                        if (error.toString().contains("NoConnectionError")) {
                            Toast.makeText(PremiumActivity.this, getString(R.string.interntPrb), Toast.LENGTH_LONG).show();
                        } else
                            Toast.makeText(PremiumActivity.this, "" + PremiumActivity.this.getResources().getString(R.string.string_upload_fail), Toast.LENGTH_LONG).show();

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The token is trimmed and lowercased before sending, and planid is always the
                // fixed value "7".
                params.put("token", token.toString().trim().toLowerCase());
                params.put("planid","7");
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap<>();
                // This content type matches the form-encoded body that Volley builds from
                // getParams.
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;

            }
        };

        // A new RequestQueue is created on each call to tellApi.
        RequestQueue requestQueue = Volley.newRequestQueue(PremiumActivity.this);
        // Sets a 50,000 ms initial timeout and keeps Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy( 50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards the result to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBillingInitialized() {
    }

    @Override
    public void onProductPurchased(Purchase purchaseInfo) {
        // The badge is shown as soon as billing reports the purchase, before the server has
        // answered.
        buy_btn_L.setVisibility(View.GONE);
        purchased.setImageResource(R.drawable.purchased);
        purchased.setVisibility(View.VISIBLE);
        // tellApi only queues the request and returns; its listeners run later on the main thread.
        tellApi();
        finish();
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
    }

    @Override
    public void onPurchaseHistoryRestored() {
    }
}
