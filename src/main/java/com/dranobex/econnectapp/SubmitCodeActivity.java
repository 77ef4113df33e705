/*
 * Entry screen where the user submits a group code. If a code was accepted before, the stored
 * user_remember flag sends the user straight to HomeActivity. On Android 6 and later it otherwise
 * asks for the internet and phone-call permissions, warning and asking again whenever one is
 * denied. Submitting sends the URL-encoded code in a GET request. The JSON reply's group, partner,
 * contact, web-link and feature fields are saved to preferences, user_remember is set so later
 * launches skip this screen, and HomeActivity opens.
 */
package com.dranobex.econnectapp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dranobex.econnectapp.ApiUtility.AsyncTaskCallback;
import com.dranobex.econnectapp.ApiUtility.ServerURLs;
import com.dranobex.econnectapp.ApiUtility.GetWrapper;
import com.dranobex.econnectapp.Home.HomeActivity;
import com.dranobex.econnectapp.Utils.BaseActivity;
import com.dranobex.econnectapp.Utils.MPreferenceManager;
import com.dranobex.econnectapp.Utils.StringCheckUtil;

import org.json.JSONObject;

import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.INTERNET;

public class SubmitCodeActivity extends BaseActivity {
    TextView tvTitle;
    EditText etUserName;
    Button btLogin;
    boolean autoLogin;
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult, so results for other
     * request codes are ignored.
     */
    public static final int REQUEST_PERMISSION = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_code);
        tvTitle = findViewById(R.id.tvTitle);
        etUserName = findViewById(R.id.etUserName);
        btLogin = findViewById(R.id.btLogin);
        btLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CODE_VERIFICATION_API();
            }
        });
        // This check runs after the button is wired but before permissions are requested, so a
        // remembered user is never prompted here. The return stops onCreate once finish has been
        // called.
        autoLogin = MPreferenceManager.readBoolInformation(this,"user_remember");
        if (autoLogin){
            Intent intent = new Intent(this,HomeActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        CheckPermission();
    }

    private void CheckPermission(){
        String[] PERMISSIONS= {
                INTERNET,
                CALL_PHONE
        };

        // Runtime permission requests exist only from API 23 (M). On older versions nothing is
        // asked.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
        {
            // If any one permission is missing, the whole list is requested again.
            if(!checkAllGrantedOrNot(PERMISSIONS))
            {
                requestPermissions(PERMISSIONS,REQUEST_PERMISSION);
            }
        }

    }
    private boolean checkAllGrantedOrNot(String[] permissions)
    {
        // The loop checks every permission without stopping early. For example, INTERNET granted
        // and CALL_PHONE denied gives false.
        boolean ret_val=true;

        for(String perms:permissions)
        {
            if(!hasPermission(SubmitCodeActivity.this,perms))
            {
                ret_val=false;
            }
        }

        return ret_val;
    }

    public boolean hasPermission(Context cntxt,String permsn) {
        // Checks the grant against this app's own process when no IPC call is being handled.
        int res = cntxt.checkCallingOrSelfPermission(permsn);
        return (res == PackageManager.PERMISSION_GRANTED);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if(requestCode==REQUEST_PERMISSION)
        {
            // One denial is enough to show the warning. Its Ok button calls CheckPermission, which
            // requests the list again. The return keeps a second denied entry from opening another
            // dialog.
            for(int i:grantResults)
            {
                if(i== PackageManager.PERMISSION_DENIED)
                {
                    new AlertDialog.Builder(this).setTitle("Warning").setMessage("eConnect App needs these permission to work. Allow them, please.").setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CheckPermission();
                        }
                    }).create().show();
                    return;
                }
            }
        }
    }

    private void CODE_VERIFICATION_API(){
        // An empty code sends nothing. The code is URL-encoded before it is appended to
        // SUBMITUSER_URL, so spaces or symbols cannot break the request URL.
        if (!StringCheckUtil.isEmpty(this,etUserName)){
            GetWrapper service = new GetWrapper(this, true, getString(R.string.submit_title), ServerURLs.SUBMITUSER_URL + Uri.encode(etUserName.getText().toString()), new AsyncTaskCallback() {
                @Override
                public void onResultService(Object result) {

                    try {
                        // Each getInt, getString or getBoolean throws if its key is missing or has
                        // the wrong type, which jumps to the error alert. Keys saved before the
                        // failing one stay saved. user_remember is set only after every field has
                        // been read, so a partial reply never enables auto-login.
                        JSONObject resultObject = new JSONObject(result.toString());
                        MPreferenceManager.saveIntInformation(SubmitCodeActivity.this,"group_id",resultObject.getInt("group_id"));
                        MPreferenceManager.saveIntInformation(SubmitCodeActivity.this,"partner_id",resultObject.getInt("partner_id"));
                        MPreferenceManager.saveStringInformation(SubmitCodeActivity.this,"group_name",resultObject.getString("group_name"));
                        MPreferenceManager.saveStringInformation(SubmitCodeActivity.this,"partner_name",resultObject.getString("partner_name"));
                        MPreferenceManager.saveStringInformation(SubmitCodeActivity.this,"phone",resultObject.getString("phone"));
                        MPreferenceManager.saveStringInformation(SubmitCodeActivity.this,"web_title_1",resultObject.getString("web_title_1"));
                        MPreferenceManager.saveStringInformation(SubmitCodeActivity.this,"web1",resultObject.getString("web1"));
                        MPreferenceManager.saveStringInformation(SubmitCodeActivity.this,"web_title_2",resultObject.getString("web_title_2"));
                        MPreferenceManager.saveStringInformation(SubmitCodeActivity.this,"web2",resultObject.getString("web2"));
                        MPreferenceManager.saveStringInformation(SubmitCodeActivity.this,"web_title_3",resultObject.getString("web_title_3"));
                        MPreferenceManager.saveStringInformation(SubmitCodeActivity.this,"web3",resultObject.getString("web3"));
                        MPreferenceManager.saveStringInformation(SubmitCodeActivity.this,"my_benefits",resultObject.getString("my_benefits"));
                        MPreferenceManager.saveStringInformation(SubmitCodeActivity.this,"privacy",resultObject.getString("privacy"));
                        MPreferenceManager.saveBoolInformation(SubmitCodeActivity.this,"counselor_connect",resultObject.getBoolean("counselor_connect"));
                        // Once this is true, the next onCreate skips straight to HomeActivity.
                        MPreferenceManager.saveBoolInformation(SubmitCodeActivity.this,"user_remember",true);
                        // The code as typed, untrimmed and unencoded, is kept under group_code.
                        MPreferenceManager.saveStringInformation(SubmitCodeActivity.this,"group_code",etUserName.getText().toString());
                        Intent intent = new Intent(SubmitCodeActivity.this,HomeActivity.class);
                        startActivity(intent);
                        // Finishing this activity removes it from the back stack, so going back
                        // from HomeActivity does not return to the code screen.
                        finish();
                    } catch (Exception e) {
                        errorAlert(getString(R.string.Error_Title),getString(R.string.SubmitCode_errorContent));
                    }
                }
            });
            service.execute();
        }
    }
}
