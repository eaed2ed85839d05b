package com.calridor;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the stored user and opens UsernameEditActivity, which returns here.
 */
public class ProfileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        findViewById(R.id.profileEditName).setOnClickListener(
                v -> startActivity(new Intent(this, UsernameEditActivity.class)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on each return, so an edited name shows at once.
        User user = SharedPrefManager.getInstance(getApplicationContext()).getUser();
        ((TextView) findViewById(R.id.profileName)).setText(user.getUsername());
        ((TextView) findViewById(R.id.profileEmail)).setText(user.getEmail());
        ((TextView) findViewById(R.id.profileWords)).setText(
                getString(R.string.str_remainingWords) + " " + user.getRemainingWordsWithCheck() + " " + getString(R.string.words));
    }
}
