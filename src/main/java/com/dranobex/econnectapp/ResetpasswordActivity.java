/*
 * Screen with one e-mail field and a submit button. On submit the address is trimmed and checked,
 * then POSTed as an "email" JSON field through ApiWithjsonWrapper while a progress dialog shows.
 * The reply decides between a success dialog that closes the screen and an error dialog that keeps
 * it open.
 */
package com.dranobex.econnectapp;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dranobex.econnectapp.ApiUtility.ApiWithjsonWrapper;
import com.dranobex.econnectapp.ApiUtility.AsyncTaskCallback;
import com.dranobex.econnectapp.ApiUtility.ServerURLs;
import com.dranobex.econnectapp.Utils.BaseActivity;
import com.dranobex.econnectapp.Utils.StringCheckUtil;

/**
 * Sends the e-mail address of an account to PASSRESET_URL; the site mails a reset link.
 */
public class ResetpasswordActivity extends BaseActivity {
    EditText etEmail;
    Button btSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resetpassword);
        etEmail = findViewById(R.id.etEmail);
        btSubmit = findViewById(R.id.btSubmit);
        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResetPassword();
            }
        });
    }

    private void ResetPassword() {
        // Writing the trimmed text back means the checks, the value sent and what the user sees
        // all use the same text.
        etEmail.setText(etEmail.getText().toString().trim());
        // isEmpty runs first and short-circuits, so an empty field shows only the empty error and
        // never the e-mail error as well.
        if (StringCheckUtil.isEmpty(this, etEmail) || !StringCheckUtil.validEmail(etEmail)) return;

        ContentValues headers = new ContentValues();
        headers.put("Content-Type", "application/json");
        ContentValues params = new ContentValues();
        params.put("email", etEmail.getText().toString());
        ApiWithjsonWrapper service = new ApiWithjsonWrapper(this, true, getString(R.string.submit_title), ServerURLs.PASSRESET_URL, headers, params, new AsyncTaskCallback() {
            @Override
            public void onResultService(Object result) {
                // String.valueOf turns a null result from a failed request into "null". Every
                // failure, and any reply other than exactly "1", therefore goes to the error
                // branch.
                if ("1".equals(String.valueOf(result))) {
                    new AlertDialog.Builder(ResetpasswordActivity.this).setTitle(getString(R.string.SuccessTitle))
                            .setMessage(getString(R.string.Reset_success_content))
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // The screen closes only after OK, so the confirmation stays
                                    // visible until the user acknowledges it.
                                    finish();
                                }
                            }).create().show();
                } else {
                    errorAlert(getString(R.string.Error_Title), getString(R.string.Reset_Error_content));
                }
            }
        });
        service.execute();
    }
}
