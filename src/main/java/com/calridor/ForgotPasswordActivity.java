/*
 * Lets a user request a password reset by email. A tap on the button with a non-empty field goes
 * through CommonClass.checkUrls, whose callback passes the forgot-password endpoint to
 * volleyMethod. volleyMethod posts the email as form data and keeps a progress dialog up until the
 * reply arrives. On success it waits two seconds, opens ConfirmForgotPassActivity with the
 * returned req_hash and the email, and finishes. Other replies are reported by toasts, or through
 * Response_msgs for server codes.
 */
package com.calridor;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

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

public class ForgotPasswordActivity extends AppCompatActivity {
    /**
     * Progress dialog shared by volleyMethod and both Volley listeners, each of which dismisses it
     * when the request ends.
     */
    private ProgressDialog dialog;
    EditText etEmail;
    Button saveBtn;
    public int client_id=2;
    /**
     * Created on the first request and reused for later ones.
     */
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        dialog = new ProgressDialog(this);

        etEmail = findViewById(R.id.etEmail);
        saveBtn= findViewById(R.id.saveBtn);

        etEmail.setHint("Enter email");
        etEmail.setHintTextColor(getResources().getColor(R.color.colorGray));
        Typeface myCustomFont = Typeface.createFromAsset( getAssets(), "fonts/montserrat_regular.ttf");
        etEmail.setTypeface(myCustomFont);

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!TextUtils.isEmpty(etEmail.getText())){
                    // The request is sent only from inside this callback, so the endpoint from
                    // getAppKeysClass is read after checkUrls has called back.
                    CommonClass.checkUrls(ForgotPasswordActivity.this, new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            Log.e("forgot", CommonClass.getAppKeysClass().getForgotPass());
                            volleyMethod(CommonClass.getAppKeysClass().getForgotPass());
                            return null;
                        }
                    });
                }
                else { Toast.makeText(ForgotPasswordActivity.this,"Enter email address.",Toast.LENGTH_SHORT).show();}
            }
        });





    }

    // Shows the full-screen confirmation dialog
    public  void showDialog () {
        // This local Dialog shadows the progress dialog field, so the dismiss in the listener
        // below closes the confirmation dialog, not the progress one.
        final Dialog dialog = new Dialog(this,R.style.FullScreenDialog);
        dialog.setContentView(R.layout.forget_pass_dialog);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();

        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setAttributes(params);

        dialog.show();
        // Not cancelable, so the back key and outside taps do nothing and the done image is the
        // only way to close it.
        dialog.setCancelable(false);
        ImageView imageView=dialog.findViewById(R.id.forgetdonebtn);
        // Done closes the dialog
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // Sends the forgot-password request for the entered email
    public void volleyMethod(String url){

        // Not cancelable while the request runs; each response and error path dismisses it.
        dialog.setMessage("Processing, please wait.");
        dialog.show();
        dialog.setCancelable(false);

        // ForgetPassword Volley String Request API
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ""+url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty body counts as a failure and is reported by a toast.
                        if (!response.isEmpty()){
                            Log.e("ForgotPasswordResponse", response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                Log.e("ForgotPasswordResponse", response);
                                // Keeps only the digits of "code" for Response_msgs; for example,
                                // "E401" gives 401.
                                int status = Integer.parseInt(String.valueOf(jsonObject.getString("code")).replaceAll("[\\D]", ""));
                                // Success is recognized by the code text containing "200". The
                                // reply must then hold data.req_hash, or the JSONException path
                                // below shows a generic toast.
                                if (jsonObject.getString("code").contains("200")) {
                                    final String req_hash = jsonObject.getJSONObject("data").getString("req_hash");
                                    Toast.makeText(ForgotPasswordActivity.this, "Password Reset Please Check your email.", Toast.LENGTH_LONG).show();   dialog.dismiss();

                                   // The handler posts to the thread it is created on, which is
                                   // the main thread where Volley delivers responses. After 2000
                                   // ms it opens the confirm screen.
                                   new Handler().postDelayed(new Runnable() {
                                       @Override
                                       public void run() {
                                           // The dialog was already dismissed above; this check
                                           // only prevents dismissing it again or after the
                                           // activity is finishing.
                                           if (dialog.isShowing() && !isFinishing()) {
                                               dialog.dismiss();                                      }

                                                Intent confirmIntent = new Intent(getBaseContext(), ConfirmForgotPassActivity.class);
                                                 // Passes req_hash and the trimmed email as extras
                                                 // under keys supplied by CommonClass.
                                                 confirmIntent.putExtra(CommonClass.getConstReqHash(), req_hash);
                                                 confirmIntent.putExtra(CommonClass.getConstUserEmail(), etEmail.getText().toString().trim());
                                                startActivity(confirmIntent);
                                                // finish removes this screen from the back stack, so
                                                // going back from the confirm screen does not return
                                                // here.
                                                finish();
                                           }
                                       },  2000);
                                } else{
                                    // Non-success codes go to Response_msgs with the parsed
                                    // number, e.g. 401 from "E401".
                                    Response_msgs.responce(status, ForgotPasswordActivity.this);
                                    if (dialog.isShowing() && !isFinishing()) {
                                        dialog.dismiss();
                                    }
                                }

                            } catch (JSONException e) {         if (dialog.isShowing() && !isFinishing()) {   dialog.dismiss();
                            }
                            Toast.makeText(ForgotPasswordActivity.this, "Something went wrong please try again later",Toast.LENGTH_SHORT).show();
                            e.printStackTrace(); }
                        }else {
                            Toast.makeText(ForgotPasswordActivity.this, "Something went wrong please try again later",Toast.LENGTH_SHORT).show();
                            Log.v("ForgotPasswordResponse", response);
                            dialog.dismiss();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The dismiss is guarded against a NullPointerException before the error type is
                // mapped to a message.
                try {     if (dialog.isShowing()) {    dialog.dismiss();
                } }catch (NullPointerException npe) {  npe.printStackTrace();   }
                error.getLocalizedMessage();
                String errorMessage = "";

                // Each Volley error class maps to its own toast, and several share the same
                // connection message. An unmatched error logs its message and shows
                // string_upload_fail.
                if (error instanceof NetworkError) {
                    errorMessage = "Cannot connect to Internet...Please check your connection!";
                    Toast.makeText(ForgotPasswordActivity.this, "" + errorMessage, Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    errorMessage = "The server could not be found. Please try again after some time!!";
                    Toast.makeText(ForgotPasswordActivity.this, "" + errorMessage, Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {
                    errorMessage = "Cannot connect to Internet...Please check your connection!";
                    Toast.makeText(ForgotPasswordActivity.this, "" + errorMessage, Toast.LENGTH_SHORT).show();
                } else if (error instanceof ParseError) {
                    errorMessage = "Parsing error! Please try again after some time!!";
                    Toast.makeText(ForgotPasswordActivity.this, "" + errorMessage, Toast.LENGTH_SHORT).show();
                } else if (error instanceof NoConnectionError) {
                    errorMessage = "Cannot connect to Internet...Please check your connection!";
                    Toast.makeText(ForgotPasswordActivity.this, "" + errorMessage, Toast.LENGTH_SHORT).show();
                } else if (error instanceof TimeoutError) {
                    errorMessage = "Connection TimeOut! Please check your internet connection.";
                    Toast.makeText(ForgotPasswordActivity.this, "" + errorMessage, Toast.LENGTH_SHORT).show();
                } else if (error.toString().contains("NoConnectionError")) {
                    Toast.makeText(ForgotPasswordActivity.this, getString(R.string.interntPrb), Toast.LENGTH_LONG).show();
                } else {
                    if (error.getMessage() != null) {
                        Log.e("ApiResult", error.getMessage());
                        Log.e("forgtpass",error.getMessage());
                    }
                    Toast.makeText(ForgotPasswordActivity.this,
                            ""+getResources().getString(R.string.string_upload_fail), Toast.LENGTH_LONG).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // All fields are packed into a single form field named raw_data holding a JSON
                // object, e.g. raw_data={"rp_email":"<email>","act":"gen_req",...}.
                Map<String, String> params = new HashMap<String, String>();
                Map<String, String> rawParams = new HashMap<String,String>();
                // The email is read when Volley builds the body, not when the button was tapped,
                // so later edits to the field are what get sent.
                rawParams.put("rp_email", etEmail.getText().toString());   // rp_email means Email
                rawParams.put("rp_platform", "android");
                rawParams.put("client_app", CommonClass.getClient_app());
                rawParams.put("act", "gen_req");

                params.put("raw_data", new Gson().toJson(rawParams));
                Log.e("ApiResultForgotPassword", new Gson().toJson(rawParams));
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap();
                // The form-urlencoded type matches how Volley encodes the getParams map into the
                // POST body.
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("User-Agent", CommonClass.getUserAgentValue());
                return headers;
            }
        };
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(ForgotPasswordActivity.this);
        // Allows 50000 ms for the first attempt and keeps Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

    }

}
