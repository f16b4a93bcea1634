/*
 * Starts WelcomeActivity and finishes at once, so going back from the welcome screen does not
 * return to this activity.
 */
package com.elretec.zhdj.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Forwards to the welcome screen.
 */
public class JUMPActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntent().getDataString();
        startActivity(new Intent(this, WelcomeActivity.class));
        finish();
    }
}
