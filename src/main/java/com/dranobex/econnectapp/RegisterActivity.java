/*
 * Collects a new subscriber's details, checks them field by field, then registers the user in two
 * network steps. Pressing sign-up first posts fixed API account credentials to the login URL. The
 * token from that JSON reply is kept in registerToken. It is then sent as a bearer header when the
 * form fields are posted to the register URL. The register call starts only from the token
 * callback, so it never runs before a token arrives. A success dialog closes the screen, while
 * every failure shows an error alert and leaves the form open.
 */
package com.dranobex.econnectapp;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.dranobex.econnectapp.Adapters.SpinerAdapter;
import com.dranobex.econnectapp.ApiUtility.ApiWithjsonWrapper;
import com.dranobex.econnectapp.ApiUtility.AsyncTaskCallback;
import com.dranobex.econnectapp.ApiUtility.ServerURLs;
import com.dranobex.econnectapp.Utils.BaseActivity;
import com.dranobex.econnectapp.Utils.MPreferenceManager;
import com.dranobex.econnectapp.Utils.StringCheckUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {
    EditText etFName,etLName,etEmail,etPhone,etUserName,etPassword;
    /**
     * Raw names from the us_states array resource. They are copied one by one into
     * dataProviderState, which is the list the spinner adapter shows.
     */
    String[] state;
    ArrayList<String> dataProviderState = new ArrayList<>();
    Spinner spState;
    SpinerAdapter adapterState;
    Button btSignup;
    ImageButton imgBack;
    /**
     * Null until the token request's callback sets it. Register reads it to build the
     * Authorization header.
     */
    String registerToken;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        etFName = findViewById(R.id.etFName);
        etLName = findViewById(R.id.etLName);
        etEmail = findViewById(R.id.etEmail);
        etPhone = findViewById(R.id.etPhone);
        etUserName = findViewById(R.id.etUserName);
        etPassword = findViewById(R.id.etPassword);

        state = getResources().getStringArray(R.array.us_states);
        spState = findViewById(R.id.spState);
        for (int i=0;i<state.length;i++){
            dataProviderState.add(state[i]);
        }
        adapterState = new SpinerAdapter(dataProviderState);
        spState.setAdapter(adapterState);

        btSignup = findViewById(R.id.btSignup);
        btSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetRegisterToken();
            }
        });
    }

    private void GetRegisterToken(){
        // Each field is trimmed and the trimmed text is written back before its check, so Register
        // later sends the trimmed values. The checks are nested, so validation stops at the first
        // field that fails and no request is made.
        etFName.setText(etFName.getText().toString().trim());
        if (!StringCheckUtil.isEmpty(this,etFName)){
            etLName.setText(etLName.getText().toString().trim());
            if (!StringCheckUtil.isEmpty(this,etLName)){
                etEmail.setText(etEmail.getText().toString().trim());
                // The email must be non-empty and also pass validEmail. Either failure stops the
                // chain here.
                if (!StringCheckUtil.isEmpty(this,etEmail)&&StringCheckUtil.validEmail(etEmail)){
                    etPhone.setText(etPhone.getText().toString().trim());
                    if (!StringCheckUtil.isEmpty(this,etPhone)){
                        etUserName.setText(etUserName.getText().toString().trim());
                        if (!StringCheckUtil.isEmpty(this,etUserName)){
                            etPassword.setText(etPassword.getText().toString().trim());
                            // The password must be non-empty and also pass
                            // StringCheckUtil.isLength with 6.
                            if (!StringCheckUtil.isEmpty(this,etPassword)&&StringCheckUtil.isLength(etPassword,6)){
                                // A selection whose text equals "State" counts as no state chosen.
                                // It shows an error instead of sending anything.
                                if (spState.getSelectedItem().toString().equals("State")){
                                    errorAlert(getString(R.string.Error_Title),getString(R.string.Register_NoState_Error));
                                }else {
                                    // These are the API account credentials, not the user's
                                    // entered username and password; the user's own values are
                                    // only sent later by Register.
                                    ContentValues params = new ContentValues();
                                    params.put("username","YOUR_API_USERNAME");
                                    params.put("password","YOUR_API_PASSWORD");
                                    ContentValues headers = new ContentValues();
                                    headers.put("Content-Type", "application/json");
                                    ApiWithjsonWrapper service = new ApiWithjsonWrapper(this, true, getString(R.string.submit_title),ServerURLs.LOGIN_URL, headers, params, new AsyncTaskCallback() {
                                        @Override
                                        public void onResultService(Object result) {
                                            try {
                                                // An unparsable reply or a missing "token" key
                                                // throws into the catch and shows the token error.
                                                // That way Register is never called without a token.
                                                JSONObject resultObject = new JSONObject(result.toString());
                                                registerToken = resultObject.getString("token");
                                                Register();
                                            } catch (Exception e) {
                                                errorAlert(getString(R.string.Error_Title),getString(R.string.Register_tokenError_content));
                                            }
                                        }
                                    });
                                    service.execute();
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    private void Register(){
        ContentValues  headers = new ContentValues();
        headers.put("Content-Type", "application/json");
        headers.put("Authorization", "Bearer "+ registerToken);
        // The body holds the trimmed form fields plus fixed values: roles is always "subscriber"
        // and employer is always empty.
        ContentValues params = new ContentValues();
        params.put("username",etUserName.getText().toString());
        params.put("first_name",etFName.getText().toString());
        params.put("last_name",etLName.getText().toString());
        params.put("email",etEmail.getText().toString());
        params.put("phone",etPhone.getText().toString());
        params.put("state",spState.getSelectedItem().toString());
        params.put("roles","subscriber");
        params.put("password",etPassword.getText().toString());
        params.put("employer","");
        // group_id comes from preferences, where SubmitCodeActivity saves it after a group code is
        // accepted.
        params.put("group_id",MPreferenceManager.readIntInformation(this,"group_id"));
        ApiWithjsonWrapper service = new ApiWithjsonWrapper(this, true, getString(R.string.submit_title),ServerURLs.REGISTER_URL, headers, params, new AsyncTaskCallback() {
            @Override
            public void onResultService(Object result) {
                try {
                    // The reply is parsed only to confirm it is valid JSON, and its content is
                    // ignored. Any JSON body counts as success, while a non-JSON reply shows the
                    // register error.
                    new JSONObject(result.toString());
                    successAlert(getString(R.string.SuccessTitle),getString(R.string.Register_success_content));
                } catch (Exception e) {
                    e.printStackTrace();
                    errorAlert(getString(R.string.Error_Title),getString(R.string.Register_Error_content));
                }
            }
        });
        service.execute();
    }

    /**
     * The Accept button both dismisses the dialog and finishes the activity, returning to the
     * previous screen once registration succeeds.
     */
    private void successAlert(String title,String content){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(content)
                .setPositiveButton("Accept",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                        finish();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

}
