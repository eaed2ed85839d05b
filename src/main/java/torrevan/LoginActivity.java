/*
 * Dropbox sign-in screen: tapping the button starts Dropbox's OAuth2 flow with the APP_KEY
 * resource. onResume runs again when the user comes back from that flow and checks
 * Auth.getOAuth2Token. Once a token is present it is saved under "access-token" in the
 * "com.calridor" preferences, where ListDropBoxFiles reads it. The activity then opens
 * ListDropBoxFiles and finishes.
 */
package torrevan;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dropbox.core.android.Auth;
import com.calridor.R;

public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        TextView buttonText = findViewById(R.id.sign_in_button);
        buttonText.setTypeface(Typeface.
                createFromAsset(getAssets(),
                        "fonts/OpenSans-Light.ttf"));
        buttonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Auth.startOAuth2Authentication(LoginActivity.this,
                        getString(R.string.APP_KEY));
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first launch, when no token exists yet and the
        // screen stays.
        getAccessToken();
    }

    public void getAccessToken() {
        String accessToken = Auth.getOAuth2Token(); //generate Access Token
        System.out.println("Hello");
        if (accessToken != null) {
            //Store accessToken in SharedPreferences
            SharedPreferences prefs = getSharedPreferences("com.calridor", Context.MODE_PRIVATE);
            // apply writes to disk later but updates the in-memory preferences at once, so the
            // next activity already sees the token.
            prefs.edit().putString("access-token", accessToken).apply();

            //Proceed to the Dropbox file list
            Intent intent = new Intent(LoginActivity.this, ListDropBoxFiles.class);
            startActivity(intent);
            // Removes the login screen from the back stack once signed in.
            finish();
        }
    }
}
