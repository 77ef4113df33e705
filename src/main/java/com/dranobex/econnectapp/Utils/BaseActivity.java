/*
 * Every screen extends this AppCompat base, so any screen, and any fragment through
 * MainBaseFragment, can raise a one-button dialog whose OK only dismisses it.
 */
package com.dranobex.econnectapp.Utils;

import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's activities: an AppCompat activity that can show an error dialog.
 */
public class BaseActivity extends AppCompatActivity {

    public void errorAlert(String title, String content) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(content).setPositiveButton("OK", null).create().show();
    }
}
