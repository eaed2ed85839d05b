/*
 * Displays the chnge_name_activity layout; onCreate only inflates it and wires no behaviour.
 */
package com.calridor;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class EditNameActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chnge_name_activity);

    }
}
