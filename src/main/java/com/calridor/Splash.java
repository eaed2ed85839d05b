package com.calridor;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.calridor.Utils.FirebaseRemoteConfigUtils;

/**
 * Launcher: loads the remote config, then opens the main screen for a stored user, else the login
 * screen.
 */
public class Splash extends AppCompatActivity implements FirebaseRemoteConfigUtils.RemoteConfigCallBack {
    private boolean started = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        new FirebaseRemoteConfigUtils(this, this);
    }

    @Override
    public void remoteConfigInitialized() {
        // Only the first call moves on.
        if (started) {
            return;
        }
        started = true;
        SharedPrefManager prefManager = SharedPrefManager.getInstance(getApplicationContext());
        Class<?> next = SignUpandLogin.class;
        if (prefManager.isLoggedIn()) {
            prefManager.initializeUser();
            next = NavDrawerNDMain.class;
        }
        startActivity(new Intent(this, next));
        finish();
    }
}
