/*
 * Drives the login and registration screen: listeners swap between a sign-in panel and a sign-up
 * panel, check the typed fields, and send credentials to backend endpoints through Volley or a
 * Firebase callable function. Passwords and social account ids go out as lowercase hex MD5 made by
 * md5 or CommonClass.md5. Google sign-in starts in signIn, comes back through onActivityResult and
 * continues in userSocialLoginNew. When the server reports an existing multi-account user,
 * callShiftUserApi takes over. The Volley requests share one lazily created RequestQueue and the
 * one ProgressDialog field, and successful logins store the user through SharedPrefManager before
 * opening the next activity.
 */
package com.calridor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;
import com.google.gson.Gson;
import com.calridor.Utills.CommonClass;
import com.calridor.customViews.UpdateDialog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared state lives in the fields below, and it is touched by both the click listeners set in
 * onCreate and the asynchronous Volley and Firebase callbacks. All of those run on the main
 * thread, so the fields are read and written without locking.
 */
public class SignUpandLogin extends AppCompatActivity {


    ImageView gotosignin;
    TextView loginorregister;
    /**
     * One ProgressDialog serves every request path. Each method sets its message and shows it, and
     * that request's response or error callback dismisses it. If two requests overlap, the first
     * callback to arrive closes the spinner for both.
     */
    public ProgressDialog dialog;
    /**
     * Inputs of the login panel. userLogin receives their text from the login button, and
     * varifyEmail reads the email field directly.
     */
    EditText login_editTextEmail,login_editTextPassword;
    TextView googleSignIn;
    Button registerUser;
    TextView loginUser,text_for_login,text_for_registration,text_for_signin;
    /**
     * Inputs of the registration panel, read by registerUser and newRegisterUser each time the
     * method runs.
     */
    EditText editTextEmail,editTextPassword,editTextUsername;
    private ProgressBar progressBar;
    /**
     * Only one of these panels is visible at a time. The registration, sign-in and back-arrow
     * listeners and onBackPressed switch between them.
     */
    LinearLayout signupL,loginL;
    private FirebaseAuth mAuth;
    /**
     * Holds the login panel. onBackPressed checks its visibility to decide whether back closes the
     * activity or returns from registration.
     */
    ScrollView loginscrol;
    /**
     * Built in onCreate with an ID-token request. signIn uses it to launch the account picker, and
     * userSocialLoginNew signs it out when a sign-in reply cannot be parsed.
     */
    GoogleSignInClient mGoogleSignInClient;
    /**
     * Set from the sign-in result in onActivityResult; the later steps receive its values as
     * arguments rather than reading this field.
     */
    GoogleSignInAccount account;
    /**
     * Sent as client_app by registerWithGoogle, userLoginWithGoogle, registerUser and varifyEmail.
     * The other request paths take client_app from CommonClass.getClient_app() instead.
     */
    public int client_id = 2;
    /**
     * Created by whichever request method runs first, then reused, so every Volley call from this
     * screen goes through the same queue built on this activity's context.
     */
    RequestQueue requestQueue;
    /**
     * Kept so that appForceUpdate can tell whether an update dialog it created is still on screen
     * and skip making another.
     */
    UpdateDialog updateDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_upand_login);
        Log.e("SignUp-Activity","SignUpActivity Occurred");

        // The views are looked up before any listener is attached, because every listener and
        // request callback below reads these fields rather than calling findViewById again.
        progressBar = findViewById(R.id.progressBar);
        dialog = new ProgressDialog(this);
        signupL = findViewById(R.id.SignUp);
        loginL = findViewById(R.id.login);
        loginscrol = findViewById(R.id.loginscrol);
        gotosignin = findViewById(R.id.gotosignin);
        loginorregister = findViewById(R.id.imga);
        editTextEmail = findViewById(R.id.editTextEmail);
        editTextPassword = findViewById(R.id.editTextPassword);
        editTextUsername = findViewById(R.id.editTextUsername);
        login_editTextEmail = findViewById(R.id.login_email);
        googleSignIn = findViewById(R.id.sign_in_button2);
        login_editTextPassword = findViewById(R.id.user_password);
        registerUser = findViewById(R.id.buttonRegister);
        loginUser = findViewById(R.id.buttonLogin);
        text_for_login = findViewById(R.id.textViewLogin);
        text_for_registration = findViewById(R.id.textViewRegister);
        text_for_signin = findViewById(R.id.textViewSignin);

        // The screen opens on the login panel, so the title starts as LOGIN. The panel listeners
        // change it to REGISTER or SIGN IN later.
        loginorregister.setText("LOGIN");

        // One typeface is loaded from the app's assets and applied to the two login inputs and the
        // three registration inputs, along with gray hint text.
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/montserrat_regular.ttf");

        login_editTextEmail.setHint("Enter email");
        login_editTextPassword.setHint("Enter password");

        login_editTextEmail.setHintTextColor(getResources().getColor(R.color.colorGray));
        login_editTextPassword.setHintTextColor(getResources().getColor(R.color.colorGray));

        login_editTextEmail.setTypeface(face);
        login_editTextPassword.setTypeface(face);

        editTextEmail.setHint("Enter email");
        editTextPassword.setHint("Enter password");

        editTextEmail.setHintTextColor(getResources().getColor(R.color.colorGray));
        editTextPassword.setHintTextColor(getResources().getColor(R.color.colorGray));

        editTextEmail.setTypeface(face);
        editTextPassword.setTypeface(face);
        editTextUsername.setHint("Enter name");

        editTextUsername.setHintTextColor(getResources().getColor(R.color.colorGray));
        editTextUsername.setTypeface(face);

        // mAuth is used only by firebaseAuthWithGoogle, which exchanges a Google ID token for a
        // Firebase sign-in.
        mAuth = FirebaseAuth.getInstance();

        // requestIdToken makes Google return an ID token issued for the web client id stored in
        // resources. That token is what userSocialLoginNew sends as social_token. requestEmail is
        // needed because onActivityResult stops when the account has no email.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        googleSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.e("GoogleOnClicked", "Google Sign In");

                // getActiveNetworkInfo returns null when no network is active. Only that null case
                // counts as offline here, and any non-null network lets signIn run.
                ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);

                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

                if (activeNetwork != null) {
                    // connected to the internet
                    signIn();
                } else {
                    Toast.makeText(SignUpandLogin.this, "Internet Unavailable", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The update check runs at creation and again from onResume, onRestart and each Google
        // registration reply. On a normal start onCreate is followed by onResume, so it runs twice
        // in a row, and the isShowing guard inside appForceUpdate keeps a single dialog.
        appForceUpdate();

        // Switches to the registration panel: the signup layout is shown, and both the login
        // layout and its scroll container are hidden so onBackPressed sees registration as the
        // current state.
        text_for_registration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginorregister.setText("REGISTER");
                signupL.setVisibility(View.VISIBLE);
                loginL.setVisibility(View.GONE);
                loginscrol.setVisibility(View.GONE);
            }
        });
        // Returns to the login panel with the title SIGN IN. The back arrow below does the same
        // with the title LOGIN.
        text_for_signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginorregister.setText("SIGN IN");
                signupL.setVisibility(View.GONE);
                loginL.setVisibility(View.VISIBLE);
                loginscrol.setVisibility(View.VISIBLE);
            }
        });

        gotosignin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginorregister.setText("LOGIN");
                signupL.setVisibility(View.GONE);
                loginL.setVisibility(View.VISIBLE);
                loginscrol.setVisibility(View.VISIBLE);
            }
        });
        // Registration from this button goes through newRegisterUser and the Firebase callable
        // function, not the Volley form post in registerUser.
        registerUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newRegisterUser();
            }
        });

        // The keyboard is hidden first. The login itself then runs as the callback handed to
        // CommonClass.checkUrls, and an IllegalArgumentException thrown by that call is caught and
        // only printed.
        loginUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboards(v);

                try {
                    CommonClass.checkUrls(SignUpandLogin.this, new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            // Email and password text is read at the moment the callback runs.
                            // userLogin does the empty checks and the hashing itself.
                            userLogin(login_editTextEmail.getText().toString(),login_editTextPassword.getText().toString());
                            return null;
                        }
                    });
                }catch (IllegalArgumentException e){
                    e.printStackTrace();
                }
            }
        });

        findViewById(R.id.btnForgetPass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SignUpandLogin.this,ForgotPasswordActivity.class);
                startActivity(intent);
            }
        });


        // A non-null transformation method means the password is masked. Clearing it shows plain
        // text with the active eye icon, and setting PasswordTransformationMethod masks it again
        // with the inactive icon. The cursor is put back at the end of the text after each swap.
        final ImageView eye=findViewById(R.id.btnShowPassword);
        eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            if(login_editTextPassword.getTransformationMethod()!=null)
            {
                login_editTextPassword.setTransformationMethod(null);
                eye.setImageResource(R.drawable.active_eye);
                login_editTextPassword.setSelection(login_editTextPassword.getText().length());
            }

            else
            {
                login_editTextPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                eye.setImageResource(R.drawable.inactive_eye);
                login_editTextPassword.setSelection(login_editTextPassword.getText().length());
            }
            }
        });

        // Same show/hide toggle as the login eye, applied to the registration password field and
        // its own icon.
        final ImageView eyeSignUP=findViewById(R.id.btnShowPasswordSignup);
        eyeSignUP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(editTextPassword.getTransformationMethod()!=null)
                {
                    editTextPassword.setTransformationMethod(null);
                    eyeSignUP.setImageResource(R.drawable.active_eye);
                    editTextPassword.setSelection(editTextPassword.getText().length());
                }

                else
                {
                    editTextPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    eyeSignUP.setImageResource(R.drawable.inactive_eye);
                    editTextPassword.setSelection(editTextPassword.getText().length());
                }
            }
        });


        login_editTextPassword.getVisibility();
        // isShown is true only when this field and all its ancestors are visible and attached, so
        // the starting eye icon follows whether the login password field is currently displayed.
        if (!login_editTextPassword.isShown()){
            eye.setImageResource(R.drawable.inactive_eye);
        }else {
            eye.setImageResource(R.drawable.active_eye);
        }



        // Clearing FLAG_TRANSLUCENT_STATUS and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the
        // window paint the status bar itself, which setStatusBarColor needs in order to have any
        // effect.
        Window window = getWindow();

        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

// change the status bar color
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // Window.setStatusBarColor exists only from API 21, which is why the call is gated on
            // LOLLIPOP.
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.background));
        }


    }

    /**
     * Launches the Google account picker from inside CommonClass.checkUrls's callback. The result
     * comes back to onActivityResult under request code 90, so the value here and the one checked
     * there must stay equal.
     */
    private void signIn() {
        CommonClass.checkUrls(this, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                Intent signInIntent = mGoogleSignInClient.getSignInIntent();

                startActivityForResult(signInIntent, 90);
                return null;
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);


        // Only request code 90 is handled here. getResult(ApiException.class) rethrows a failed
        // sign-in as ApiException, so a cancelled or failed picker ends in the catch below with a
        // toast and the status code in the log.
        if (requestCode == 90) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                account = task.getResult(ApiException.class);

                Log.e("Google-ApiException","msg: " +account.toString());

                // An account that has an email goes on to userSocialLoginNew with its display
                // name, Google account id, ID token and the Google medium name from CommonClass.
                // Without an email the user only sees a toast.
                if (account != null) {
                    if (account.getEmail() != null) {

                        userSocialLoginNew(account.getEmail(), account.getDisplayName(), account.getId(),account.getIdToken(), CommonClass.getGoogleSocialMedium());

                    } else {
                        Toast.makeText(this, getString(R.string.str_unable_to_get_email), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(this, getString(R.string.str_unable_to_get_email), Toast.LENGTH_SHORT).show();
                }

            } catch (ApiException e) {
                // The ApiException status code indicates the detailed failure reason.

                Toast.makeText(this,"Google signin Failed",Toast.LENGTH_SHORT).show();
                Log.e("GoogleSignInException", "signInResult:failed code= " +e.getStatusCode());
            }
        }

    }

    /**
     * With the login panel visible, back closes the activity. With the registration panel visible,
     * it returns to login but leaves the title text as it was. In any other state the press is
     * consumed and nothing happens, because super.onBackPressed is not called.
     */
    @Override
    public void onBackPressed() {
        Log.e("Back-Pressed","onBackPressed");
        if(loginscrol.getVisibility() == View.VISIBLE) {
            finish();
        }else if(signupL.getVisibility() == View.VISIBLE){
            signupL.setVisibility(View.GONE);
            loginscrol.setVisibility(View.VISIBLE);
            loginL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the MD5 digest of s as lowercase hex. The string's bytes come from the platform
     * default charset, and the 16 digest bytes become 32 hex characters. If the MD5 algorithm is
     * unavailable, the method prints the exception and returns an empty string.
     */
    public static final String md5(final String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF turns a signed byte into 0 to 255 before formatting. For
                // example, byte -1 becomes 255 and then "ff".
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                // toHexString drops leading zeros, so a byte of 10 gives "a" and is padded to
                // "0a". Without the padding, bytes could run together and the hash length would
                // vary.
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        }catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }



        /**
         * Turns the Google ID token into a Firebase credential and signs in with it. On success,
         * the Firebase user's email, display name and uid go to registerWithGoogle, so the
         * Firebase uid, not the Google account id, is what gets hashed as the password. On failure
         * the error is only logged.
         */
        private void firebaseAuthWithGoogle(GoogleSignInAccount acc) {
        Log.e("tag", "firebaseAuthWithGoogle:" + acc.getId());

        // The second argument is the access token. It is passed as null because only the ID token
        // is used.
        AuthCredential credential = GoogleAuthProvider.getCredential(acc.getIdToken(), null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            Log.e("tag", "signInWithCredential:success");
                            FirebaseUser user = mAuth.getCurrentUser();

                            String email = user.getEmail();
                            String name = user.getDisplayName();
                            String id = user.getUid();
                            try {
                                registerWithGoogle(name, email, id);
                            }catch (IllegalArgumentException e){
                                e.printStackTrace();
                            }
                            Log.e("googleid", id);
                        } else {
                            // If sign in fails, log the failure.
                            Log.e("tag", "signInWithCredential:failure", task.getException());
                        }
                    }
                });
    }

        /**
         * Posts a sign-up form for a Google account, using md5 of the id as the password. When the
         * reply shows the account was created or already exists, it continues into
         * userLoginWithGoogle with the same email, name and id.
         */
        public void registerWithGoogle(String name, String email, String id){

        Log.e("login", "username: "+name);
        Log.e("login", "email: "+email);

            String password_MD5_Hash = md5(id);

            dialog.setMessage("Processing, please wait.");

            dialog.show();


        // The sign-up URL comes from CommonClass.getAppKeysClass(), and the request is a form POST
        // whose fields come from getParams below.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CommonClass.getAppKeysClass().getSignUp(),
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            if (dialog.isShowing() && dialog != null) {
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        // appForceUpdate runs again after each registration reply, before the body
                        // is read. The update dialog can therefore appear on top of the login that
                        // follows.
                        appForceUpdate();
                        try {
                            JSONObject obj = new JSONObject(response);

                            // Every code except su_301 goes to Response_msgs.responce as its
                            // digits alone. For example, su_200 becomes "200" and then the int
                            // 200. A code with no digits leaves an empty string, and parseInt
                            // throws NumberFormatException.
                            if (!obj.getString("code").equals("su_301")){
                                Response_msgs.responce(Integer.parseInt(String.valueOf(obj.getString("code")).replaceAll("[\\D]","")),SignUpandLogin.this);
                            }

                            // These checks are separate ifs rather than else branches, so a reply
                            // that matches more than one of them runs each matching block, and
                            // each block starts its own userLoginWithGoogle request.
                            if (obj.getString("code").equals("su_200") || obj.getString("code").equals("su_301")){
                                userLoginWithGoogle(email,name,"google",id);
                            }


                            // The key responce_type is spelled as the server reply is read here.
                            // getString throws JSONException when the key is missing, and the
                            // catch below only prints it.
                            if(obj.getString("responce_type").contains("success")){

                                Log.e("login", "success");

                                loginorregister.setText("LOGIN");
                                signupL.setVisibility(View.GONE);
                                userLoginWithGoogle(email,name,"google",id);

                            }

                            if(obj.getString("responce_type").contains("error")){

                                Log.e("login", "error");

                                if(obj.getString("data")!=null){
                                    Log.e("login", "null");

                                    // When the data text contains "already", the existing account
                                    // is logged in with the same Google credentials instead of
                                    // being reported as an error.
                                    if (obj.getString("data").contains("already")) {

                                        userLoginWithGoogle(email,name,"google",id);
                                    }

                                }

                                else{

                                    Toast.makeText(SignUpandLogin.this, "Unable to find account", Toast.LENGTH_LONG).show();

                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.d("response plag",response);
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //Dismissing the progress dialog
                        if (dialog.isShowing())
                            dialog.dismiss();

                        //Showing toast
                        if (error.toString().contains("NoConnectionError")){
                            Toast.makeText(SignUpandLogin.this, "Internet Connection Problem", Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(SignUpandLogin.this, error.toString(), Toast.LENGTH_LONG).show();
                        }

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // The email and username are trimmed and lowercased. The account id goes out
                // twice: hashed as su_password and raw as social_key.
                Map<String, String> params = new HashMap<>();

                params.put("su_email", email.toString().trim().toLowerCase());
                params.put("su_password", password_MD5_Hash);
                params.put("su_username", name.toString().trim().toLowerCase());
                params.put("su_platform", "android".trim().toLowerCase());
                params.put("client_app", String.valueOf(client_id));
                params.put("su_deviceid", "12345".trim().toLowerCase());
                params.put("default_queries", String.valueOf(3));
                params.put("social_medium", "google".toString().toLowerCase());
                params.put("social_key", id.toString());

                //returning parameters
                return params;
            }



            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Volley sends getParams as a URL-encoded form body. The headers add the matching
                // Content-Type and the User-Agent value from CommonClass.
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("User-Agent", CommonClass.getUserAgentValue());
                return headers;
            }


        };

            Log.e("finalname", name);
            Log.e("finalemail", email);
            Log.e("finalid", id);
            Log.e("finalsocial", "google");

        //Creating a Request Queue
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(SignUpandLogin.this);
        // The first argument is the socket timeout in milliseconds. With Volley's defaults of one
        // retry and a backoff multiplier of 1, a timed-out request is sent again with 50000 +
        // 50000 × 1 = 100000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        //Adding request to the queue
        requestQueue.add(stringRequest);
    }

    /**
     * Signs in a Google-registered account at the sign-in endpoint, with md5 of the id as the
     * password. Nothing is sent, and no message is shown, when the email is one character or
     * shorter.
     */
    public void userLoginWithGoogle(String email,String name,String social,String id){

        String password_MD5_Hash = md5(id);

        if (email.length()>1){

            dialog.setMessage("Processing, please wait.");
            // The spinner is not shown while the activity is finishing, because showing a dialog
            // on a window that is going away can throw a bad-token error.
            if (!this.isFinishing()) {
                dialog.show();
            }

            String URL = CommonClass.getAppKeysClass().getSignIn();

            StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            //Disimissing the progress dialog
                            if (dialog.isShowing() && !isFinishing())
                                dialog.dismiss();

                            Log.v("GoogleSignInResponse ",response);
                            try {
                                JSONObject obj = new JSONObject(response);
                                Log.e("logres", response);
                                Log.e("detail", email+id);
                                // The reply code is reduced to its digits and handed to
                                // Response_msgs.responce before any branch, so its message appears
                                // whichever block below runs.
                                Response_msgs.responce(Integer.parseInt(String.valueOf(obj.getString("code")).replaceAll("[\\D]","")),SignUpandLogin.this);
                                // On a msg of "success", a User is built from data.userData and
                                // data.QueriesDetail, stored through SharedPrefManager.userLogin,
                                // and NavDrawerNDMain opens while this activity finishes.
                                if (obj.getString("msg").equals("success")) {

                                    JSONObject user = obj.getJSONObject("data");
                                    JSONObject userData = user.getJSONObject("userData");
                                    JSONObject queriesDetail = user.getJSONObject("QueriesDetail");

                                    User user_obj =  new User(userData.getString("user_id"),userData.getString("user_name"),userData.getString("user_email"),userData.getString("join_date"),userData.getString("token"),
                                            queriesDetail.getString("remaining_queries"), queriesDetail.getInt("used_queries"),queriesDetail.getInt("query_words"));

                                    SharedPrefManager.getInstance(getApplicationContext())
                                            .userLogin(user_obj);

                                    SharedPrefManager.getInstance(getApplicationContext())
                                            .getUserToken();


                                    Toast.makeText(SignUpandLogin.this, "Login Successful", Toast.LENGTH_LONG).show();

                                    // The next screen is started from the base context. finish
                                    // follows so that back from NavDrawerNDMain does not return to
                                    // login.
                                    Intent intent = new Intent(getBaseContext(), NavDrawerNDMain.class);

                                    startActivity(intent);
                                    finish();

                                }

                                // This block is checked separately from the msg check above, and
                                // it reads the query count under the key remaning_queries. A
                                // missing key throws JSONException, which ends the handler through
                                // the catch.
                                if(obj.getString("responce_type").contains("success")){
                                    JSONObject user = obj.getJSONObject("data");

                                    JSONObject userData = user.getJSONObject("userData");
                                    JSONObject queriesDetail = user.getJSONObject("QueriesDetail");

                                    User user_obj =  new User(userData.getString("user_id"),userData.getString("user_name"),userData.getString("user_email"),userData.getString("join_date"),userData.getString("token"),
                                            queriesDetail.getString("remaning_queries"), queriesDetail.getInt("used_queries"),queriesDetail.getInt("query_words"));

                                    SharedPrefManager.getInstance(getApplicationContext())
                                            .userLogin(user_obj);

                                    SharedPrefManager.getInstance(getApplicationContext())
                                            .getUserToken();
                                    Toast.makeText(SignUpandLogin.this, "Login Successful", Toast.LENGTH_LONG).show();

                                    Intent intent = new Intent(getBaseContext(), NavDrawerNDMain.class);

                                    startActivity(intent);
                                    finish();

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Log.d("response plag",response);
                        }
                    },
                    new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            //Dismissing the progress dialog
                            if (dialog.isShowing())
                                dialog.dismiss();

                            //Showing toast
                            if (error.toString().contains("NoConnectionError")){
                                Toast.makeText(SignUpandLogin.this, "Internet Connection Problem", Toast.LENGTH_LONG).show();
                            }else {
                                Toast.makeText(SignUpandLogin.this, error.toString(), Toast.LENGTH_LONG).show();
                                Log.e("volly",error.toString());

                            }

                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // The email and social medium are trimmed and lowercased. The raw id is sent
                    // as social_key beside its hash in li_password.
                    params.put("li_email", email.toString().trim().toLowerCase());
                    params.put("li_password", password_MD5_Hash);
                    params.put("li_platform", "android");
                    params.put("client_app", String.valueOf(client_id));
                    params.put("social_medium", social.toString().trim().toLowerCase());
                    params.put("social_key", id.toString());

                    //returning parameters
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/x-www-form-urlencoded");
                    headers.put("User-Agent", CommonClass.getUserAgentValue());
                    return headers;
                }


            };

            //Creating a Request Queue
            if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            //Adding request to the queue
            requestQueue.add(stringRequest);
        }
    }

    public void registerUser() {
        // Reads and trims the three registration fields. The hash is computed before validation,
        // so it is also taken from an empty password.
        String username = editTextUsername.getText().toString().trim();
        String email = editTextEmail.getText().toString().trim();
        String password = editTextPassword.getText().toString().trim();

        String MD5_Hash_String = md5(password);


        // The checks run in the order username, email, password. The first empty one gets an
        // inline error and focus, and the method returns without sending.
        if (TextUtils.isEmpty(username)) {
            editTextUsername.setError("Please enter your username");
            editTextUsername.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(email)) {
            editTextEmail.setError("Please enter your email");
            editTextEmail.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(password)) {
            editTextPassword.setError("Please enter your password");
            editTextPassword.requestFocus();
            return;
        }


        // Only a null active network counts as offline, which shows an "Internet Unavailable"
        // toast.
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        if (activeNetwork != null) {
            // connected to the internet
            if (username.length()>1){

                dialog.setMessage("Processing, please wait.");

                dialog.show();


                StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/v3/signup",
                        new com.android.volley.Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                //Disimissing the progress dialog
                                if (dialog.isShowing())
                                    dialog.dismiss();

                                Log.v("Register User Response ",response);
                                try {
                                    //Showing toast message of the response
                                    JSONObject obj = new JSONObject(response);

                                    // Response_msgs.responce receives the code's digits before any
                                    // branch runs, so its message shows for every parsed reply.
                                    Response_msgs.responce(Integer.parseInt(String.valueOf(obj.getString("code")).replaceAll("[\\D]","")),SignUpandLogin.this);
                                    // On su_200 the form returns to the login panel, the keyboard
                                    // is toggled and the full-screen success dialog opens. The
                                    // success check below is a separate if, so a reply matching
                                    // both opens the dialog twice.
                                    if (obj.getString("code").equals("su_200")){

                                        loginorregister.setText("LOGIN");
                                        signupL.setVisibility(View.GONE);
                                        loginL.setVisibility(View.VISIBLE);
                                        loginscrol.setVisibility(View.VISIBLE);
                                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                                        if (imm != null) {
                                            // toggleSoftInput shows the keyboard if it is hidden
                                            // and hides it if it is shown. HIDE_IMPLICIT_ONLY
                                            // limits the hide to a keyboard that was not opened
                                            // explicitly.
                                            imm.toggleSoftInput(0,
                                                    InputMethodManager.HIDE_IMPLICIT_ONLY);
                                        }
                                        showDialog();
                                    }

                                    if(obj.getString("responce_type").contains("success")){

                                        loginorregister.setText("LOGIN");
                                        signupL.setVisibility(View.GONE);
                                        loginL.setVisibility(View.VISIBLE);
                                        loginscrol.setVisibility(View.VISIBLE);
                                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                                        if (imm != null) {
                                            imm.toggleSoftInput(0,
                                                    InputMethodManager.HIDE_IMPLICIT_ONLY);
                                        }
                                        showDialog();

                                    }

                                    if(obj.getString("responce_type").contains("error")){

                                        Log.e("not",response);

                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                Log.d("response plag",response);
                            }
                        },
                        new com.android.volley.Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                //Dismissing the progress dialog
                                if (dialog.isShowing())
                                    dialog.dismiss();

                                error.toString().contains("NoConnectionError");

                            }
                        }) {
                    @Override
                    protected Map<String, String> getParams() {
                        // Email and username are trimmed and lowercased, and the password is
                        // already an MD5 hex string. Platform, client_app, device id and the
                        // default_queries count are fixed values.
                        Map<String, String> params = new HashMap<>();
                        params.put("su_email", email.toString().trim().toLowerCase());
                        params.put("su_password", MD5_Hash_String);
                        params.put("su_username", username.toString().trim().toLowerCase());
                        params.put("su_platform", "android".trim().toLowerCase());
                        params.put("client_app", String.valueOf(client_id));
                        params.put("su_deviceid", "6789".trim().toLowerCase());
                        params.put("default_queries", String.valueOf(3));

                        //returning parameters
                        return params;
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        // Unlike most requests in this class, this one sends no User-Agent header,
                        // only the form Content-Type.
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Content-Type", "application/x-www-form-urlencoded");
                        return headers;
                    }


                };

                //Creating a Request Queue
                if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                //Adding request to the queue
                requestQueue.add(stringRequest);
            }
        } else {
            // not connected to the internet
            Toast.makeText(SignUpandLogin.this, "Internet Unavailable", Toast.LENGTH_SHORT).show();
        }

    }

    //NEW REGISTER USER FUNCTION
    public void newRegisterUser() {
        // Does the same empty-field checks as registerUser, but hashes with CommonClass.md5 and
        // sends the sign-up through callCloudFunction. No network check is made here, so an
        // offline failure only shows up in the cloud function's failure listener.
        String username = editTextUsername.getText().toString().trim();
        String email = editTextEmail.getText().toString().trim();
        String password = editTextPassword.getText().toString().trim();

        String MD5_Hash_String = CommonClass.md5(password);


        if (TextUtils.isEmpty(username)) {
            editTextUsername.setError("Please enter your username");
            editTextUsername.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(email)) {
            editTextEmail.setError("Please enter your email");
            editTextEmail.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(password)) {
            editTextPassword.setError("Please enter your password");
            editTextPassword.requestFocus();
            return;
        }


        // Usernames of one character end here silently. Otherwise the spinner is shown, and the
        // email is lowercased before it is handed over.
        if (username.length()>1){
            dialog.setMessage("Processing, please wait.");
            dialog.show();
            callCloudFunction(email.trim().toLowerCase(), MD5_Hash_String, username.trim());
        }

    }


    //CALL THE CLOUD FUNCTION
    private Task<String> callCloudFunction(String emailId, String password, String username){
        // Sends the email, password hash, username, platform, client_app and the app token from
        // CommonClass to the callable named callingFunction. The success listener decides the next
        // screen. The continueWith step always produces an empty string, and newRegisterUser does
        // not use the returned task.
        FirebaseFunctions mFunctions = FirebaseFunctions.getInstance();
        FirebaseApp.initializeApp(this);

        Map<String, Object> data = new HashMap<>();
        data.put("emailId", emailId);
        data.put("password",password);
        data.put("userName",username);
        data.put("su_platform", CommonClass.getAndroid_platform());
        data.put("client_app",CommonClass.getClient_app());
        data.put("su_firbaseID",CommonClass.getAppKeysClass().getAppToken());

        Log.e("su_firbaseID", "ID: "+CommonClass.getAppKeysClass().getAppToken());

        return mFunctions
                .getHttpsCallable("callingFunction")
                .call(data)
                .addOnSuccessListener(new OnSuccessListener<HttpsCallableResult>() {
                    @Override
                    public void onSuccess(HttpsCallableResult httpsCallableResult) {
                        String result = null;

                        if(dialog.isShowing() && dialog != null){
                            dialog.dismiss();
                        }


                        // A null result data only logs. The spinner has already been dismissed
                        // above, so the user stays on the form with no message.
                        if (httpsCallableResult.getData() == null){
                            result = "null";
                            Log.d("ApiResult", "success: "+result);
                        }else {
                            result = "not null";
                            Log.d("ApiResult", "success-CLOUD FUNCTION:"+ httpsCallableResult.getData().toString());

                            // The callable result's string form is parsed as a JSONObject. If
                            // parsing fails, the exception is printed and the user stays on this
                            // screen.
                            String resultJson = httpsCallableResult.getData().toString();

                            try {
                                if (dialog.isShowing() && dialog != null) {
                                    dialog.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                //Showing toast message of the response
                                JSONObject obj = new JSONObject(resultJson);

                                String msg = String.valueOf(obj.getString("code"));

                                // This path calls the Response_msgs class in com.calridor.Utills,
                                // while registerWithGoogle, userLoginWithGoogle, registerUser and
                                // userLogin use the unqualified Response_msgs, which resolves to
                                // the com.calridor package.
                                com.calridor.Utills.Response_msgs.responce(Integer.parseInt(String.valueOf(msg).replaceAll("[\\D]", "")),SignUpandLogin.this);

                                Log.e("ApiResult",msg);

                                // contains("200") matches any code with those digits anywhere, for
                                // example su_200. The match stores the email and username on
                                // CommonClass's user and moves to VerifyAccountScreen.
                                if (obj.getString("code").contains("200")){

                                    loginorregister.setText("LOGIN");

                                    // initializeUserIfNull runs first so that getUser returns an
                                    // object the setters can write to, even when no user was
                                    // loaded before.
                                    CommonClass.initializeUserIfNull();
                                    CommonClass.getUser().setEmail(emailId);
                                    CommonClass.getUser().setUsername(username);

                                    Intent intent = new Intent(SignUpandLogin.this, VerifyAccountScreen.class);

                                    startActivity(intent);
                                    finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }



                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.d("ApiResult", "onFail:"+e);
                        if(dialog.isShowing() && dialog != null){
                            dialog.dismiss();
                        }

                        // The failure message is searched for NoConnectionError to choose between
                        // the connection toast and the generic failure toast, both from string
                        // resources.
                        if (e.getMessage().toString().contains("NoConnectionError")){
                            Toast.makeText(SignUpandLogin.this, ""+getResources().getString(R.string.interntPrb), Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(SignUpandLogin.this, ""+getResources().getString(R.string.string_upload_fail), Toast.LENGTH_LONG).show();
                        }

                    }
                })
                .continueWith(new Continuation<HttpsCallableResult, String>() {
                    @Override
                    public String then(Task<HttpsCallableResult> task) {

                        String result = "";
                        return result;
                    }
                });
    }


    public void showDialog(){

        // The local Dialog has the same name as the ProgressDialog field, so inside this method
        // dialog means the success dialog. Its done button therefore closes only that dialog.
        Dialog dialog = new Dialog(SignUpandLogin.this, R.style.FullScreenDialog);
        dialog.setContentView(R.layout.registr_success_dialog);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setAttributes(lp);
        dialog.show();
        // setCancelable(false) blocks the back key and outside taps, which leaves the done button
        // as the only way to close the dialog.
        dialog.setCancelable(false);

        ImageView regstrSuccessdonebtn = dialog.findViewById(R.id.regstrSuccessdonebtn);

        regstrSuccessdonebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        dialog.show();
    }

    /**
     * Asks the server to resend the activation code for email. When the reply code contains 200,
     * the email is stored on CommonClass's user and VerifyAccountScreen opens while this activity
     * finishes.
     */
    public void resendVerificationCode(String email) {
        try {

            dialog.setMessage(getResources().getString(R.string.processingWeight));
            dialog.show();

            StringRequest stringRequest = new StringRequest(Request.Method.POST, CommonClass.getAppKeysClass().getResendActivationCode(),
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Dismissal is wrapped so that an IllegalArgumentException from
                            // dismissing a dialog whose window is already gone is only printed.
                            try {/*
                          Disimissing the progress dialog */
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }

                            //Showing toast message of the response

                            try {

                                JSONObject obj = new JSONObject(response);

                                com.calridor.Utills.Response_msgs.responce(Integer.parseInt(String.valueOf(obj.getString("code")).replaceAll("[\\D]", "")), SignUpandLogin.this);

                                if (obj.getString("code").contains("200")) {
                                    CommonClass.initializeUserIfNull();
                                    CommonClass.getUser().setEmail(email);

                                    Intent intent = new Intent(SignUpandLogin.this, VerifyAccountScreen.class);
                                    startActivity(intent);
                                    finish();

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    },
                    new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            //Dismissing the progress dialog
                            if (dialog.isShowing())
                                dialog.dismiss();

                            //Showing toast
                            if (error.toString().contains("NoConnectionError")) {
                                Toast.makeText(SignUpandLogin.this, "" + getResources().getString(R.string.interntPrb), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(SignUpandLogin.this, "" + getResources().getString(R.string.string_upload_fail), Toast.LENGTH_LONG).show();
                            }

                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // The email is wrapped in a one-member JSON object keyed li_email, and Gson
                    // serializes it into the single raw_data form field.
                    Map<String, String> mapPara = new HashMap<>();
                    mapPara.put("li_email", email);

                    params.put("raw_data", new Gson().toJson(mapPara));

                    //returning parameters
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/x-www-form-urlencoded");
                    headers.put("User-Agent", CommonClass.getUserAgentValue());

                    return headers;
                }
            };

            if (requestQueue == null) requestQueue = Volley.newRequestQueue(SignUpandLogin.this);
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(stringRequest);
        }catch (IllegalArgumentException e){
            e.printStackTrace();
        }
    }

    /**
     * Builds a full-screen, non-cancelable dialog. Its back arrow only closes it. Its verify
     * button requests a new code, opens a chooser for the device's email app, and then closes the
     * dialog.
     */
    public void login_verifyDialog(String email) {
        Dialog dialog = new Dialog(SignUpandLogin.this, R.style.FullScreenDialog);
        dialog.setContentView(R.layout.login_verification);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setAttributes(lp);
        dialog.show();
        dialog.setCancelable(false);

        Button btnVarify = dialog.findViewById(R.id.btnVarify);
        ImageView backpress = dialog.findViewById(R.id.backpress);
        backpress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnVarify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendVerificationCode(email);
                // makeMainSelectorActivity targets the app registered for the email category.
                // FLAG_ACTIVITY_NEW_TASK starts that app in its own task, separate from this one.
                Intent selectorIntent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN,
                        Intent.CATEGORY_APP_EMAIL);
                selectorIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(selectorIntent, "Verify_Email"));
                dialog.dismiss();
            }
        });


    }

    /**
     * Checks that email and password are not empty, then posts them as JSON inside raw_data to the
     * sign-in endpoint. The reply code picks the next step, and an email of one character sends
     * nothing.
     */
    public void userLogin(String email,String password){

        // The hash is taken from the password exactly as typed. Unlike the registration paths, the
        // password is not trimmed first.
        String MD5_Hash_String = md5(password);


        if (TextUtils.isEmpty(email)) {
            login_editTextEmail.setError("Please enter your email");
            login_editTextEmail.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(password)) {
            login_editTextPassword.setError("Please enter your password");
            login_editTextPassword.requestFocus();
            return;
        }


        if (email.length()>1){


            dialog.setMessage("Processing, please wait.");
            dialog.show();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, CommonClass.getAppKeysClass().getSignIn(),
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            //Disimissing the progress dialog
                            if (dialog.isShowing())
                                dialog.dismiss();

                            Log.e("ApiResult","response: "+response);

                            try {
                                //Showing toast message of the response
                                JSONObject obj = new JSONObject(response);

                                Response_msgs.responce(Integer.parseInt(String.valueOf(obj.getString("code")).replaceAll("[\\D]","")),SignUpandLogin.this);

                                Log.e("ApiResult", "response"+response);

                                // li_313 leads to VerifyAccountScreen with the email saved on
                                // CommonClass's user. li_116 shows a sign-up toast. li_200 goes on
                                // to account handling. Any other code shows the reply's data text.
                                if (obj.getString("code").equals("li_313")){
                                    CommonClass.initializeUserIfNull();
                                    CommonClass.getUser().setEmail(email);

                                    Intent intent = new Intent(SignUpandLogin.this, VerifyAccountScreen.class);
                                    startActivity(intent);
                                    finish();
                                }else if (obj.getString("code").equals("li_116")){
                                    Toast.makeText(SignUpandLogin.this, "No record found against this email. Please sign up.", Toast.LENGTH_LONG).show();

                                } else if (obj.getString("code").equals("li_200")){

                                    JSONArray jsonArray = obj.getJSONArray("data");

                                    Log.e("ApiResult","status-200"+jsonArray.length());

                                    // Only a data array of exactly one element is handled. Empty
                                    // or longer arrays end here with only the message from
                                    // Response_msgs.
                                    if(jsonArray.length() == 1){

                                        Log.e("ApiResult","A1");

                                        JSONObject jsonObject = jsonArray.getJSONObject(0);

                                        Log.e("ApiResult","A2");

                                        Log.e("ApiResult", jsonObject.toString());

                                        int isOldUser = jsonObject.getInt("old_user");

                                        Log.e("ApiResult", "isOldUser: "+isOldUser);

                                        JSONObject jsonObjectUserData = jsonObject.getJSONObject("userData");

                                        // When old_user is 0, the single userData object is stored
                                        // through SharedPrefManager.userLogin and the user goes to
                                        // NavDrawerNDMain. Any other value goes to the shift-user
                                        // step.
                                        if(isOldUser == 0){
                                            Log.e("ApiResult","A");

                                            User user =  new User();
                                            user.initializeBySingleUserDataObject(jsonObjectUserData);

                                            Log.e("ApiResult","B");

                                            Log.e("ApiResult","RemainingWords: "+user.getRemainingWordsWithCheck());

                                            SharedPrefManager.getInstance(getApplicationContext())
                                                    .userLogin(user);

                                            Log.e("ApiResult", "CommonClass_RemainWords: "+CommonClass.getUser().getRemainingWordsWithCheck());

                                            Toast.makeText(SignUpandLogin.this, "You logged in", Toast.LENGTH_LONG).show();

                                            Log.e("ApiResult","C");

                                            Intent intent = new Intent(getBaseContext(), NavDrawerNDMain.class);
                                            startActivity(intent);
                                            finish();

                                        }else {

                                            User user =  new User();
                                            user.initializeByMultiUserData(jsonObjectUserData);
                                            // The remaining query count is read as an int and
                                            // stored as text. For example, 5 becomes "5".
                                            user.setRemaining_queries(String.valueOf(jsonObject.getJSONObject("QueriesDetail").getInt("remaining_queries")));

                                            Log.e("ApiResult","USER IS OLD - NOW GOING TO SHIFT USER");

                                            final String remainQueries = user.getRemaining_queries();

                                            Log.e("remainQueries","BeforeShift-Queries: "+remainQueries);

                                            // Empty strings for the social medium, username and
                                            // key make callShiftUserApi leave out the social
                                            // fields. The non-empty hash makes it include
                                            // li_password.
                                            callShiftUserApi(user,MD5_Hash_String,"","","",remainQueries);


                                        }

                                    }

                                }else {
                                    Toast.makeText(SignUpandLogin.this, obj.getString("data"), Toast.LENGTH_LONG).show();
                                }

                            } catch (JSONException e) {
                                Log.e("ApiResult","errorMsg"+e.getMessage());

                                e.printStackTrace();
                            }

                            Log.d("response plag",response);
                        }
                    },
                    new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            // The error message is logged only when present. The toast below is
                            // chosen by searching the error's toString for NoConnectionError.
                            if (error.getMessage() != null){
                                Log.e("ApiResult","errorMsg"+error.getMessage());
                            }

                            //Dismissing the progress dialog
                            if (dialog.isShowing())
                                dialog.dismiss();

                            //Showing toast
                            if (error.toString().contains("NoConnectionError")){
                                Toast.makeText(SignUpandLogin.this, "Internet Connectivity Problem", Toast.LENGTH_LONG).show();
                            }else {
                                Toast.makeText(SignUpandLogin.this, error.toString(), Toast.LENGTH_LONG).show();
                                Log.e("UserSocial","Error1-1701: "+error.toString());

                            }

                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    // The email is trimmed and lowercased, and client_app comes from CommonClass.
                    // Gson turns the map into the JSON text sent as raw_data.
                    Map<String, String> params = new HashMap<>();
                    Map<String,String> para = new HashMap<>();
                    para.put("li_email", email.toString().trim().toLowerCase());
                    para.put("li_password", MD5_Hash_String);
                    para.put("client_app", CommonClass.getClient_app());
                    params.put("raw_data", new Gson().toJson(para));

                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/x-www-form-urlencoded");
                    headers.put("User-Agent", CommonClass.getUserAgentValue());

                    Log.i("UserAgent-Key", "Header ->" + CommonClass.getUserAgentValue());

                    return headers;
                }


            };

            //Creating a Request Queue
            if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            //Adding request to the queue
            requestQueue.add(stringRequest);


        }
    }

    /**
     * Signs in a social account with the email, medium, key, username, platform and client_app
     * sent as JSON inside raw_data. The flow follows userLogin, but it matches reply codes by
     * substring and handles a multi-element data array.
     */
    public void userSocialLoginNew(String email,String name,String id,String token,String social){

        Log.e("ApiResult","FB g "+email+" "+name+" "+id+" "+social);

        // Only an IllegalArgumentException thrown while building and queueing the request is
        // caught here. Exceptions raised later inside the callbacks are not covered.
        try {
            if (email.length() > 1) {

                dialog.setMessage(getResources().getString(R.string.processingWeight));

                // The spinner is not shown while the activity is finishing, which can happen if
                // the picker result arrives as the screen closes.
                if (!this.isFinishing()) {
                    dialog.show();
                    Log.e("UserSocial","Dialog Show");
                }

                StringRequest stringRequest = new StringRequest(Request.Method.POST, CommonClass.getAppKeysClass().getSignIn(),
                        new com.android.volley.Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                //Disimissing the progress dialog

                                try {
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                        Log.e("UserSocial","Dialog Dismiss");
                                    }
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                }

                                try {
                                    //Showing toast message of the response
                                    Log.e("ApiResult", response);

                                    JSONObject obj = new JSONObject(response);

                                    String msg = String.valueOf(obj.getString("code"));

                                    // Non-digits are stripped before parsing, so li_200 gives 200.
                                    // A code with no digits gives an empty string, and parseInt
                                    // throws NumberFormatException, which the JSONException catch
                                    // below does not handle.
                                    int responseCode = Integer.parseInt(msg.replaceAll("[\\D]", ""));

                                    Log.e("UserSocial","Response Code: "+responseCode);

                                    com.calridor.Utills.Response_msgs.responce(responseCode,SignUpandLogin.this);

                                    Log.e("ApiResult",msg);

                                    if (obj.getString("code").contains("200")){

                                        JSONArray jsonArray = obj.getJSONArray("data");

                                        Log.e("ApiResult", String.valueOf(jsonArray.length()));

                                        Log.e("ApiResult", jsonArray.toString());

                                        // For a single element, old_user 0 stores the user and
                                        // opens NavDrawerNDMain. Any other value passes the social
                                        // fields and an empty password to callShiftUserApi.
                                        if(jsonArray.length() == 1){

                                            Log.e("ApiResult","A1");

                                            JSONObject jsonObject = jsonArray.getJSONObject(0);

                                            Log.e("ApiResult","A2");

                                            Log.e("ApiResult", jsonObject.toString());

                                            int isOldUser = jsonObject.getInt("old_user");

                                            JSONObject jsonObjectUserData = jsonObject.getJSONObject("userData");

                                            if(isOldUser == 0){

                                                Log.e("ApiResult","A");

                                                User user =  new User();
                                                user.initializeBySingleUserDataObject(jsonObjectUserData);

                                                Log.e("ApiResult","B");

                                                SharedPrefManager.getInstance(getApplicationContext())
                                                        .userLogin(user);

                                                Toast.makeText(SignUpandLogin.this, "You logged in", Toast.LENGTH_LONG).show();

                                                Log.e("UserSocial","Log In");
                                                Log.e("ApiResult","C");

                                                Intent intent = new Intent(getBaseContext(), NavDrawerNDMain.class);
                                                startActivity(intent);
                                                finish();

                                            }else {
                                                User user =  new User();
                                                user.initializeByMultiUserData(jsonObjectUserData);
                                                user.setRemaining_queries(String.valueOf(jsonObject.getJSONObject("QueriesDetail").getInt("remaining_queries")));

                                                final String remainQueries = user.getRemaining_queries();

                                                Log.e("remainQueries","BeforeShift-Queries: "+remainQueries);

                                                // An empty password keeps li_password out of the
                                                // shift request. The non-empty social medium makes
                                                // callShiftUserApi send the platform and the social
                                                // username and key.
                                                callShiftUserApi(user,"",social,name,id,remainQueries);

                                            }

                                        }else {
                                            // For any other length, including an empty array, each
                                            // element's userData and QueriesDetail become a User
                                            // in listUsers. For example, two elements give two
                                            // Users, each with its own remaining_queries.
                                            ArrayList<User> listUsers  = new ArrayList<>();

                                            for (int i = 0;i<jsonArray.length();i++){
                                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                                JSONObject jsonObjectUserData = jsonObject.getJSONObject("userData");

                                                User user = new User();
                                                user.initializeByMultiUserData(jsonObjectUserData);
                                                user.setRemaining_queries(String.valueOf(jsonObject.getJSONObject("QueriesDetail").getInt("remaining_queries")));

                                                listUsers.add(user);

                                            }
                                        }

                                    }
                                    else if (obj.getString("code").contains("313")){

                                        // A code containing 313 offers to resend verification. The
                                        // click parameter is also named dialog, so
                                        // SignUpandLogin.this.dialog is needed to reach the
                                        // ProgressDialog field, and the AlertDialog closes itself
                                        // after either button.
                                        AlertDialog.Builder builder = new AlertDialog.Builder(SignUpandLogin.this);
                                        builder.setTitle(R.string.str_email_verification)
                                                .setMessage(R.string.str_resend_otp)
                                                .setPositiveButton(R.string.STR_SEND, new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        SignUpandLogin.this.dialog.dismiss();
                                                        resendVerificationCode(email);
                                                    }
                                                })
                                                .setNegativeButton(R.string.strCancel, new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        SignUpandLogin.this.dialog.dismiss();
                                                    }
                                                })
                                                .setIcon(android.R.drawable.ic_dialog_alert).show();

                                    }
                                    else {
                                        Log.e("UserSocial","JSON: "+obj.getString("data"));
                                        Toast.makeText(SignUpandLogin.this, ""+obj.getString("data"), Toast.LENGTH_LONG).show();
                                    }

                                } catch (JSONException e) {
                                    Log.e("ApiResult",e.getMessage());
                                    Log.e("UserSocial","Error2-1875: "+e.getMessage());

                                    // When the reply cannot be parsed, the Google client is signed
                                    // out so that the next signIn asks for an account again.
                                    mGoogleSignInClient.signOut();

                                    e.printStackTrace();
                                }
                            }
                        },
                        new com.android.volley.Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                //Dismissing the progress dialog
                                if (dialog.isShowing())
                                    dialog.dismiss();

                                if (error.getMessage() != null){
                                    Log.e("ApiResult",error.getMessage());
                                }

                                //Showing toast
                                if (error.toString().contains("NoConnectionError")){
                                    Toast.makeText(SignUpandLogin.this, ""+getResources().getString(R.string.interntPrb), Toast.LENGTH_LONG).show();
                                    Log.e("UserSocial","Internet Connectivity");

                                }else {
                                    Toast.makeText(SignUpandLogin.this, ""+getResources().getString(R.string.string_upload_fail), Toast.LENGTH_LONG).show();
                                    Log.e("UserSocial","Something Went Wrong");
                                }

                            }
                        }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        Map<String,String> para = new HashMap<>();
                        para.put("li_email", email.trim().toLowerCase());
                        para.put("social_medium", social);
                        para.put("social_key", id);
                        para.put("social_username", name);
                        para.put("li_platform",CommonClass.getAndroid_platform());
                        para.put("client_app",CommonClass.getClient_app());


                        // The Google ID token is added as social_token only when the medium equals
                        // CommonClass.getGoogleSocialMedium().
                        if(social.equals(CommonClass.getGoogleSocialMedium())){
                            para.put("social_token",token);
                        }

                        params.put("raw_data",new Gson().toJson(para));

                        //returning parameters
                        return params;
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Content-Type", "application/x-www-form-urlencoded");
                        headers.put("User-Agent", CommonClass.getUserAgentValue());

                        return headers;
                    }


                };

                //Creating a Request Queue
                if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                //Adding request to the queue
                requestQueue.add(stringRequest);


            }
        }catch (IllegalArgumentException e){
            e.printStackTrace();
        }

    }

    /**
     * Moves an old multi-account user to a single account. On a code containing 200, a User is
     * built from data.userData, stored, and passed with the remaining query count from before the
     * shift to ConfirmationScreenSyncAccounts. This activity is not finished.
     */
    public void callShiftUserApi(final User user,final String password,final String socialMedium,final String socialUserName,final String socialKey,final String remainQuery) {

        try {
            dialog.setMessage(getResources().getString(R.string.processingWeight));
            dialog.show();

            Log.e("ApiResult","CALL SHIFT USER FUNCTION CALLED");

            StringRequest stringRequest = new StringRequest(Request.Method.POST, CommonClass.getAppKeysClass().getShiftUser(),
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                //Disimissing the progress dialog
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }

                            //Showing toast message of the response

                            try {

                                JSONObject obj = new JSONObject(response);

                                // The reply code's digits go to Response_msgs.responce before the
                                // 200 check, so the user sees a message for failures too.
                                com.calridor.Utills.Response_msgs.responce(Integer.parseInt(String.valueOf(obj.getString("code")).replaceAll("[\\D]", "")), SignUpandLogin.this);

                                if (obj.getString("code").contains("200")) {

                                    JSONObject jsonObject = obj.getJSONObject("data");

                                    Log.e("ApiResult","CallShiftUser-CODE: "+obj.getString("code"));
                                    Log.e("ApiResult","CallShiftUser-MSG: "+obj.getString("msg"));
                                    Log.e("ApiResult","CallShiftUser-status-200"+jsonObject.toString());

                                    JSONObject jsonObjectUserData = jsonObject.getJSONObject("userData");

                                    User shiftedUser = new User();

                                    Log.e("ApiResult", "UserData: "+jsonObjectUserData);
                                    shiftedUser.initializeBySingleUserDataObject(jsonObjectUserData);

                                    Log.e("remainQueries", "ShiftCall-Queries: "+shiftedUser.getRemaining_queries());

                                    SharedPrefManager.getInstance(SignUpandLogin.this)
                                            .userLogin(shiftedUser);

                                    Intent intent = new Intent(SignUpandLogin.this, ConfirmationScreenSyncAccounts.class);
                                    intent.putExtra(CommonClass.getConstUserObject(),shiftedUser);
                                    // remainQuery is the count read before the shift, so the next
                                    // screen gets both it and the shifted user's own count.
                                    intent.putExtra("remainQueries",remainQuery);

                                    startActivity(intent);

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    },
                    new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            //Dismissing the progress dialog
                            if (dialog.isShowing())
                                dialog.dismiss();

                            //Showing toast
                            if (error.toString().contains("NoConnectionError")) {
                                Toast.makeText(SignUpandLogin.this, "" + getResources().getString(R.string.interntPrb), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(SignUpandLogin.this, "" + getResources().getString(R.string.string_upload_fail), Toast.LENGTH_LONG).show();
                            }

                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    Map<String, String> mapPara = new HashMap<>();
                    // req_hash, email and token come from the User built out of the sign-in reply.
                    // client_app is always sent, and li_password is added only when the password
                    // is non-empty.
                    mapPara.put("req_hash", user.getReqHash());
                    mapPara.put("li_email", user.getEmail());
                    if(!password.isEmpty()){
                        mapPara.put("li_password",password);
                    }
                    mapPara.put("token",user.getToken());
                    mapPara.put("client_app",CommonClass.getClient_app());

                    // A non-empty social medium adds the platform and the social username and key.
                    // The medium itself is not sent and only decides whether these fields are
                    // added.
                    if (!socialMedium.isEmpty()){
                        mapPara.put("client_app",CommonClass.getClient_app());
                        mapPara.put("su_platform",CommonClass.getAndroid_platform());

                        mapPara.put("social_username",socialUserName);
                        mapPara.put("social_key",socialKey);
                    }

                    params.put("raw_data", new Gson().toJson(mapPara));

                    //returning parameters
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/x-www-form-urlencoded");
                    headers.put("User-Agent", CommonClass.getUserAgentValue());
                    return headers;
                }


            };

            //Creating a Request Queue
            if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            //Adding request to the queue
            requestQueue.add(stringRequest);
        }catch (IllegalArgumentException e){
            e.printStackTrace();
        }
    }

    /**
     * Posts the login email field to the activation endpoint as a form. The length check uses the
     * raw text, and the parameters use its trimmed, lowercased form.
     */
    public void varifyEmail(){
        String email = login_editTextEmail.getText().toString();

        if (email.length()>1){
            dialog.setMessage("Processing, please wait.");
            dialog.show();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/v3/email/activation",
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            //Disimissing the progress dialog
                            if (dialog.isShowing())
                                dialog.dismiss();
                            try {
                                // The reply is parsed but none of its fields are read, so the only
                                // visible result is the spinner closing, or an error toast from
                                // the error listener.
                                JSONObject obj = new JSONObject(response);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            //Dismissing the progress dialog
                            if (dialog.isShowing())
                                dialog.dismiss();

                            //Showing toast
                            if (error.toString().contains("NoConnectionError")){
                                Toast.makeText(SignUpandLogin.this, "Internet Connectivity Problem", Toast.LENGTH_LONG).show();
                            }else {
                                Toast.makeText(SignUpandLogin.this, error.toString(), Toast.LENGTH_LONG).show();
                            }

                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("ae_email", email.toString().trim().toLowerCase());
                    params.put("ae_platform", "android");
                    params.put("client_app", String.valueOf(client_id));
                    //returning parameters
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/x-www-form-urlencoded");
                    return headers;
                }


            };

            //Creating a Request Queue
            if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            //Adding request to the queue
            requestQueue.add(stringRequest);
        }
    }


    /**
     * Restyles the first TextView child of a SignInButton and then returns. A button with no
     * TextView child is left unchanged.
     */
    public static void customizeGooglePlusButton(SignInButton button) {
        for (int i = 0; i < button.getChildCount(); i++) {
            View v = button.getChildAt(i);
            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                tv.setText("Sign In");
                // setTextSize(float) takes scaled pixels, so 14 here is 14sp. The padding of 15 on
                // each side is in raw pixels.
                tv.setTextSize(14);
                tv.setSingleLine(true);
                tv.setPadding(15,15,15,15);
                tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                return;
            }
        }
    }

    //CallForceUpdate
    public void appForceUpdate(){
        // Shows the update dialog when CommonClass.getShowUpdate() differs from the do-not-show
        // value and no dialog from this activity is showing. The second constructor argument is
        // whether the value equals the normal-update value, and the value is then saved through
        // SharedPrefManager.dialogOccured.
        try {

            Log.e("SignUp", "SharedPref-Value: "+SharedPrefManager.getInstance(getApplicationContext()).getDialogOccured());

            Log.e("SignUp", "SharedPref-ShowUpdate: "+CommonClass.getShowUpdate());

            if(CommonClass.getShowUpdate() != UpdateDialog.ShowUpdate.INSTANCE.getDoNotShowUpdate() && (updateDialog == null || !updateDialog.isShowing())){
                updateDialog = new UpdateDialog(this, (CommonClass.getShowUpdate() == UpdateDialog.ShowUpdate.INSTANCE.getShowNormalUpdate()));
                updateDialog.show();
                SharedPrefManager.getInstance(getApplicationContext()).dialogOccured(CommonClass.getShowUpdate());
            }

        }catch (IllegalArgumentException e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // onResume runs after onCreate and after each onRestart, so appForceUpdate can run twice
        // in a row. The isShowing guard keeps a second dialog from opening.
        super.onResume();
        appForceUpdate();
    }

    @Override
    protected void onRestart() {
        // After a restart Android calls onStart and then onResume, so this check and the one in
        // onResume follow each other directly.
        super.onRestart();
        appForceUpdate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the ProgressDialog from outliving the activity's window, which
        // Android would report as a leaked window if a request were still running.
        dialog.dismiss();
    }

    /**
     * A null view skips the call. HIDE_NOT_ALWAYS hides the keyboard unless it was forced open,
     * and the view's window token picks which window's input is closed.
     */
    public void hideKeyboards(View view) {
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
