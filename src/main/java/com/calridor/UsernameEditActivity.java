/*
 * Lets the signed-in user change their display name: the screen pre-fills the stored name, checks
 * that the field is not empty on save, and posts the new name to the profile-update URL. The save
 * runs through CommonClass.checkUrls, whose callback calls sendNameUpdate with the URL from
 * CommonClass.getAppKeysClass(). Replies are sorted by their code field: a 200 code stores the
 * name through SharedPrefManager and closes the screen, a 105 code logs out, and other codes go to
 * Response_msgs. volleyMethod builds the same request but posts the fields directly and also sends
 * the token as a header. Both methods share one lazily created Volley queue and one progress
 * dialog.
 */
package com.calridor;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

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
import com.google.gson.Gson;
import com.calridor.Utills.CommonClass;
import com.calridor.Utills.Response_msgs;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONException;
import org.json.JSONObject;

public class UsernameEditActivity extends AppCompatActivity {
    CardView saveBtn;
    RequestQueue requestQueue;
    EditText etUsername;
    ProgressDialog dialog;

    /**
     * Created in onCreate and shared by both request methods; it is shown as non-cancelable while
     * a request runs and dismissed in each response and error callback.
     */
    android.app.ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_username_edit);
        etUsername = findViewById(R.id.tvName);
        // Pre-fills the field with the name SharedPrefManager stores for the current user, so
        // saving without edits resends the same name.
        etUsername.setText(SharedPrefManager.getInstance(getApplicationContext()).getUser().getUsername());
        saveBtn = findViewById(R.id.cardSave);

        progressDialog = new android.app.ProgressDialog(this);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whitespace-only input counts as empty; no request is sent and the field shows an
                // error and takes focus.
                if (etUsername.getText().toString().trim().isEmpty()) {
                    etUsername.setError("Required Field...");
                    etUsername.requestFocus();
                } else {

                    // The request is sent from checkUrls' callback rather than directly, so it
                    // runs only if checkUrls invokes the callback; the Kotlin Function0<Unit> is
                    // implemented in Java and returns null in place of Unit.
                    CommonClass.checkUrls(UsernameEditActivity.this, new Function0<Unit>() {
                                @Override
                                public Unit invoke() {

                                    sendNameUpdate(CommonClass.getAppKeysClass().getUpdateProfile());

                                    return null;
                                }
                            }
                    );
                }
            }
        });


    }

    public void sendNameUpdate(String mainURLLink) {
        progressDialog.setMessage("Processing");
        progressDialog.show();
        // Non-cancelable, so the user cannot close the dialog before a callback dismisses it.
        progressDialog.setCancelable(false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "" + mainURLLink + "", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // status keeps only the digits of code, so "uip_200" becomes 200; it is used
                    // only in the final else branch, where it is passed to Response_msgs.
                    int status = Integer.parseInt(String.valueOf(jsonObject.getString("code")).replaceAll("[\\D]", ""));

                    // Matched by substring: any code containing "200" counts as success, and it is
                    // checked before "105"; on success the screen stores the trimmed text, as
                    // getParams posted it.
                    if (jsonObject.getString("code").contains("200")) {
                        Log.e("UpdateUsername", "status: 200");
                        Toast.makeText(UsernameEditActivity.this, "" + getString(R.string.userNameUpdated), Toast.LENGTH_LONG).show();

                        SharedPrefManager.getInstance(getApplicationContext()).updateUsername("" + etUsername.getText().toString().trim());

                        finish();

                    } else if (jsonObject.getString("code").contains("105")) {
                        // Code 105 clears the stored session through logout before closing the
                        // screen.
                        SharedPrefManager.getInstance(getApplicationContext()).logout();
                        Toast.makeText(UsernameEditActivity.this, ""+getString(R.string.str_login_expired), Toast.LENGTH_LONG).show();
                        finish();

                    } else {
                        Response_msgs.responce(status, UsernameEditActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("UpdateUsername", "Error: " + e.getMessage());
                    Toast.makeText(UsernameEditActivity.this, "" + getResources().getString(R.string.string_upload_fail), Toast.LENGTH_LONG).show();

                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                //dismiss progress
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                volleyError.getLocalizedMessage();
                // Order matters: in Volley, NoConnectionError extends NetworkError, so the
                // NetworkError branch handles it before its own branch; the toString check catches
                // other errors whose text names NoConnectionError.
                if (volleyError instanceof NetworkError) {
                    Toast.makeText(UsernameEditActivity.this, "Cannot connect to Internet...Please check your connection!", Toast.LENGTH_SHORT).show();
                } else if (volleyError instanceof ServerError) {
                    Toast.makeText(UsernameEditActivity.this, "The server could not be found. Please try again after some time!!", Toast.LENGTH_SHORT).show();
                } else if (volleyError instanceof AuthFailureError) {
                    Toast.makeText(UsernameEditActivity.this, "Cannot connect to Internet...Please check your connection!", Toast.LENGTH_SHORT).show();
                } else if (volleyError instanceof ParseError) {
                    Toast.makeText(UsernameEditActivity.this, "Parsing error! Please try again after some time!!", Toast.LENGTH_SHORT).show();
                } else if (volleyError instanceof NoConnectionError) {
                    Toast.makeText(UsernameEditActivity.this, "Cannot connect to Internet...Please check your connection!", Toast.LENGTH_SHORT).show();
                } else if (volleyError instanceof TimeoutError) {
                    Toast.makeText(UsernameEditActivity.this, "Connection TimeOut! Please check your internet connection.", Toast.LENGTH_SHORT).show();
                } else if (volleyError.toString().contains("NoConnectionError")) {
                    Toast.makeText(UsernameEditActivity.this, getString(R.string.interntPrb), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(UsernameEditActivity.this, "" + getResources().getString(R.string.string_upload_fail), Toast.LENGTH_LONG).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The form body carries one field, raw_data, whose value is a JSON string holding
                // act, new_name, req_hash and token, with req_hash and token taken from
                // CommonClass.getUser(). Example: the name Ann posts raw_data as a JSON object
                // with act=name and new_name=Ann alongside req_hash and token, all form-encoded.
                HashMap<String, String> params = new HashMap<String, String>();
                Map map = new HashMap();
                map.put("act", "name");
                map.put("new_name", "" + etUsername.getText().toString().trim());
                map.put("req_hash", CommonClass.getUser().getReqHash());
                map.put("token", CommonClass.getUser().getToken());
                params.put("raw_data", new Gson().toJson(map));
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                HashMap<String, String> headers = new HashMap<String, String>();
                // Declares the body as form-encoded to match getParams, and sends the User-Agent
                // value that CommonClass provides.
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("User-Agent", CommonClass.getUserAgentValue());
                return headers;

            }
        };
        // The queue is created on the activity's first send and then reused by later sends and by
        // volleyMethod.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(UsernameEditActivity.this);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));// 50 seconds timeout, with 1 retry
        requestQueue.add(stringRequest);
    }

    /**
     * Uses the requestQueue field, made on first use. Its getParams returns the inner map, so
     * fields are posted directly rather than under raw_data.
     */
    public void volleyMethod(String mainURLLink) {
        progressDialog.setMessage("Processing");
        progressDialog.show();
        progressDialog.setCancelable(false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "" + mainURLLink + "", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismisses without an isShowing check, unlike sendNameUpdate.
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Integer.parseInt(String.valueOf(jsonObject.getString("code")).replaceAll("[\\D]", ""));

                    // Requires the exact code "uip_200", unlike the substring test in
                    // sendNameUpdate.
                    if (jsonObject.getString("code").equals("uip_200")) {
                        Log.e("UpdateUsername", "Status: 200");
                        Toast.makeText(UsernameEditActivity.this, "User name updated successfully", Toast.LENGTH_SHORT).show();
                        SharedPrefManager.getInstance(getApplicationContext()).updateUsername("" + etUsername.getText().toString().trim());

                        finish();

                    }
                    // Here success is decided by the responce_type field containing "success"; a
                    // reply without that key throws JSONException, which is only logged. This
                    // branch stores the untrimmed text and opens ProfileActivity before finishing.
                    if (jsonObject.getString("responce_type").contains("success")) {

                        Toast.makeText(UsernameEditActivity.this, "User name updated successfully", Toast.LENGTH_SHORT).show();
                        NewUser user = new NewUser("" + etUsername.getText());

                        user.setUsername("" + etUsername.getText());
                        SharedPrefManager.getInstance(getApplicationContext()).updateUsername("" + etUsername.getText());
                        startActivity(new Intent(UsernameEditActivity.this, ProfileActivity.class));
                        finish();

                    } else {
                        Toast.makeText(UsernameEditActivity.this, getString(R.string.errorTryAgain), Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("UpdateUsername", e.getMessage());
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                //dismiss progress
                progressDialog.dismiss();

                // Looks for UnknownHostException in the error message first, then for
                // NoConnectionError in the error's string form; any other error shows the
                // upload-failure message.
                if (volleyError.getLocalizedMessage().contains("UnknownHostException")) {
                    Toast.makeText(UsernameEditActivity.this, getString(R.string.interntPrb), Toast.LENGTH_LONG).show();
                } else if (volleyError.toString().contains("NoConnectionError")) {
                    Toast.makeText(UsernameEditActivity.this, getString(R.string.interntPrb), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(UsernameEditActivity.this, "" + getResources().getString(R.string.string_upload_fail), Toast.LENGTH_LONG).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map pParams = new HashMap();
                Map map = new HashMap();
                map.put("act", "name");
                map.put("new_name", "" + etUsername.getText().toString().trim());
                map.put("req_hash", CommonClass.getUser().getReqHash());
                map.put("token", CommonClass.getUser().getToken());
                pParams.put("raw_data", new Gson().toJson(map));
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Unlike sendNameUpdate, the token is also sent as a header, read from
                // SharedPrefManager's stored value rather than from CommonClass.getUser(), and no
                // User-Agent is set.
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");

                params.put("token", "" + SharedPrefManager.getInstance(getApplicationContext()).getUserToken());
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));// 50 seconds timeout, with 1 retry
        // Reuses the same lazily created queue as sendNameUpdate.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(UsernameEditActivity.this);
        requestQueue.add(stringRequest);
    }


}
