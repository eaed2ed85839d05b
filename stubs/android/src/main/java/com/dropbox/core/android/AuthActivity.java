// Stand-in for the Dropbox Android SDK's AuthActivity: the sign-in step, which here closes at once (Auth already holds the token).
package com.dropbox.core.android;

import android.app.Activity;
import android.os.Bundle;

public class AuthActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
