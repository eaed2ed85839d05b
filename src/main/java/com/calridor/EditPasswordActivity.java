/*
 * Displays the chnge_paswrd_activity layout; onCreate only inflates it and adds no other
 * behaviour.
 */
package com.calridor;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class EditPasswordActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chnge_paswrd_activity);

    }
}
