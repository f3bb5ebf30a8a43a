/*
 * Weather widget screens extend this activity to get an action bar with no elevation, a dark
 * background and an up arrow that closes the screen.
 */
package com.taltato.widget.collection.weather;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the weather widget screens: an action bar with a back arrow.
 */
public class WeatherBaseActivity extends AppCompatActivity {
    protected ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
    }

    protected void initActionBar() {
        // Needs a theme with an action bar, since getSupportActionBar gives null without one.
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setElevation(0);
        actionBar.setBackgroundDrawable(new ColorDrawable(getColor(android.R.color.background_dark)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow only finishes this activity, returning to whatever screen lies below
            // it.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
