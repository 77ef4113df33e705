/*
 * Logs a user in with a name and password, then stores the returned credentials. OnClickLogin
 * trims and checks both fields, then posts them with a JSON content-type header through
 * ApiWithjsonWrapper. On a parsable reply it saves id and token to preferences and sets the
 * remember flag. It then refreshes the host's menu and opens the counselor connect fragment. The
 * register and reset buttons each start their own activity from the parent.
 */
package com.dranobex.econnectapp.CounselorConnectLogin;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dranobex.econnectapp.ApiUtility.ApiWithjsonWrapper;
import com.dranobex.econnectapp.ApiUtility.AsyncTaskCallback;
import com.dranobex.econnectapp.ApiUtility.ServerURLs;
import com.dranobex.econnectapp.Home.HomeActivity;
import com.dranobex.econnectapp.Home.MainBaseFragment;
import com.dranobex.econnectapp.R;
import com.dranobex.econnectapp.RegisterActivity;
import com.dranobex.econnectapp.ResetpasswordActivity;
import com.dranobex.econnectapp.Utils.MPreferenceManager;
import com.dranobex.econnectapp.Utils.StringCheckUtil;

import org.json.JSONObject;

public class CounselorLoginFragment extends MainBaseFragment {

    TextView tvTitle;
    EditText etName, etPassword;
    Button btLogin, btRegister, btResetPassword;

    public static CounselorLoginFragment newInstance() {
        CounselorLoginFragment fragment = new CounselorLoginFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public CounselorLoginFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_counselor_login, container, false);

        tvTitle = rootView.findViewById(R.id.tvTitle);
        etName = rootView.findViewById(R.id.etName);
        etPassword = rootView.findViewById(R.id.etPassword);
        btLogin = rootView.findViewById(R.id.btLogin);
        btRegister = rootView.findViewById(R.id.btRegister);
        btResetPassword = rootView.findViewById(R.id.btResetPassword);

        btLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnClickLogin();
            }
        });

        btRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnClickRegister();
            }
        });

        btResetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnClickResetPassword();
            }
        });

        return rootView;
    }

    private void OnClickLogin() {

        // The trimmed text is written back into the field, so the value that is checked is the
        // value that is sent. For example, " bob " becomes "bob".
        etName.setText(etName.getText().toString().trim());
        // Stops when the emptiness check reports the field empty; no request is made.
        if(StringCheckUtil.isEmpty(getContext(), etName)) {
            return;
        }

        etPassword.setText(etPassword.getText().toString().trim());
        if(StringCheckUtil.isEmpty(getContext(), etPassword)) {
            return;
        }

        // Stops unless isLength accepts the password against 6.
        if(!StringCheckUtil.isLength(etPassword, 6)) return;

        ContentValues values = new ContentValues();
        values.put("username", etName.getText().toString());
        values.put("password", etPassword.getText().toString());

        // This header is passed to the wrapper separately from the username/password values.
        ContentValues headers = new ContentValues();
        headers.put("Content-Type", "application/json");

        ApiWithjsonWrapper service = new ApiWithjsonWrapper(getContext(), true, getString(R.string.submit_title), ServerURLs.LOGIN_URL, headers, values, new AsyncTaskCallback() {
            @Override
            public void onResultService(Object result) {
                try {
                    // A reply that isn't JSON, or that lacks "id" or "token", throws and shows the
                    // login error. If "id" is present but "token" is missing, the id is saved
                    // before the failure.
                    JSONObject resultObject = new JSONObject(result.toString());
                    MPreferenceManager.saveStringInformation(getContext(), "id", resultObject.getString("id"));
                    MPreferenceManager.saveStringInformation(getContext(), "token", resultObject.getString("token"));
                    // Sets the remember flag only after both id and token have been stored.
                    MPreferenceManager.saveBoolInformation(getContext(), "personal_remember", true);
                    // The menu is refreshed before navigation, so it reflects the newly stored
                    // login.
                    parent.UpdateMenuItem();
                    parent.addFragment(HomeActivity.FRAGMENTS.COUNSELORCONNECTFRAGMENT);
                } catch (Exception e) {
                    errorAlert(getString(R.string.Error_Title), getString(R.string.CounselorLogin_Error_content));
                }
            }
        });
        service.execute();

    }

    /**
     * Uses the parent activity both as the Intent's context and to start the activity.
     */
    private void OnClickRegister(){
        Intent intent = new Intent(parent, RegisterActivity.class);
        parent.startActivity(intent);
    }

    private void OnClickResetPassword(){
        Intent intent = new Intent(parent, ResetpasswordActivity.class);
        parent.startActivity(intent);
    }
}
