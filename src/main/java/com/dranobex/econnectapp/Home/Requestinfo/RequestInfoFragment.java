/*
 * Shows a contact-request form headed by the stored partner name and posts it to the form-submit
 * endpoint as formID 2. The user gives a name, phone and email, picks email or call as the contact
 * method (with a yes/no messages choice shown only for call), and ticks one or both of two topic
 * boxes. onCreateView binds the views and calls InitCheckBoxs, which makes the paired boxes act as
 * single choices. The submit button runs OnClickSubmit, which validates the input, builds a
 * ContentValues body and hands it to ApiWithjsonWrapper, whose callback shows either a success
 * dialog that leads home or an error alert.
 */
package com.dranobex.econnectapp.Home.Requestinfo;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranobex.econnectapp.ApiUtility.ApiWithjsonWrapper;
import com.dranobex.econnectapp.ApiUtility.AsyncTaskCallback;
import com.dranobex.econnectapp.ApiUtility.ServerURLs;
import com.dranobex.econnectapp.Home.HomeActivity;
import com.dranobex.econnectapp.Home.MainBaseFragment;
import com.dranobex.econnectapp.R;
import com.dranobex.econnectapp.Utils.MPreferenceManager;
import com.dranobex.econnectapp.Utils.StringCheckUtil;

public class RequestInfoFragment extends MainBaseFragment {

    TextView tvTitle;

    /**
     * Holds the yes/no boxes; it is hidden when email is picked and shown when call is picked.
     */
    LinearLayout llSecond;
    EditText etName;
    EditText etPhone;
    EditText etEmail;

    CheckBox cbEmail, cbCall;
    CheckBox cbYes, cbNo;
    CheckBox cbCounsel, cbOther;

    Button btSubmit;

    /**
     * Read from preferences in onCreateView and inserted twice into the title text.
     */
    String partnerName;

    /**
     * The arguments Bundle is left empty, and nothing in this fragment reads it.
     */
    public static RequestInfoFragment newInstance(){
        RequestInfoFragment fragment = new RequestInfoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_request_info, container, false);
        partnerName = MPreferenceManager.readStringInformation(getContext(), "partner_name");
        tvTitle = rootView.findViewById(R.id.tvTitle);
        tvTitle.setText("Thank you for using eConnect\u00ae Mobile from " + partnerName + ". After completing the form below, a professional from " + partnerName + " will contact you within one business day. If this is a life threatening emergency, please contact emergency services or 911 for assistance.");

        llSecond = rootView.findViewById(R.id.llSecond);

        etName = rootView.findViewById(R.id.etName);
        etPhone = rootView.findViewById(R.id.etPhone);
        etEmail = rootView.findViewById(R.id.etEmail);

        cbEmail = rootView.findViewById(R.id.cbEmail);
        cbCall = rootView.findViewById(R.id.cbCall);
        cbYes = rootView.findViewById(R.id.cbYes);
        cbNo = rootView.findViewById(R.id.cbNo);
        cbCounsel = rootView.findViewById(R.id.cbCounsel);
        cbOther = rootView.findViewById(R.id.cbOther);

        // Must run after the six checkbox lookups above, because the listeners it installs use
        // those fields.
        InitCheckBoxs();


        btSubmit = rootView.findViewById(R.id.btSubmit);
        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnClickSubmit();
            }
        });

        return rootView;
    }

    /**
     * Makes email/call and yes/no behave like radio pairs: a click forces the clicked box checked
     * and its partner unchecked, so clicking a box that is already checked leaves it checked
     * instead of toggling it off. cbCounsel and cbOther get no listener and toggle on their own.
     */
    private void InitCheckBoxs() {
        cbEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbEmail.setChecked(true);
                cbCall.setChecked(false);
                // INVISIBLE hides the yes/no row but keeps its space in the layout, so the form
                // does not shift when the method changes.
                llSecond.setVisibility(View.INVISIBLE);
            }
        });
        cbCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbEmail.setChecked(false);
                cbCall.setChecked(true);
                llSecond.setVisibility(View.VISIBLE);
                // Every click on call clears yes/no, so after any switch to call the user must
                // choose yes or no again before submit passes.
                cbYes.setChecked(false);
                cbNo.setChecked(false);
            }
        });
        cbYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbYes.setChecked(true);
                cbNo.setChecked(false);
            }
        });
        cbNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbNo.setChecked(true);
                cbYes.setChecked(false);
            }
        });
    }

    private void OnClickSubmit() {
        // The trimmed text is written back, so both the emptiness check and the values sent later
        // see it; for example "  Ann " becomes "Ann".
        etName.setText(etName.getText().toString().trim());
        if(StringCheckUtil.isEmpty(getContext(), etName)) return;
        etPhone.setText(etPhone.getText().toString().trim());
        if(StringCheckUtil.isEmpty(getContext(), etPhone)) return;
        etEmail.setText(etEmail.getText().toString().trim());
        if(StringCheckUtil.isEmpty(getContext(), etEmail)) return;
        // Runs only after the email field passed the emptiness check; a failed check ends the
        // submit with nothing sent.
        if(!StringCheckUtil.validEmail(etEmail)) return;

        ContentValues headers = new ContentValues();
        headers.put("Content-Type", "application/json");

        ContentValues values = new ContentValues();
        // The callback form sends formID 1 to the same URL, so this number tells the two forms
        // apart.
        values.put("formID", 2);
        values.put("group_id", MPreferenceManager.readIntInformation(getContext(), "group_id"));
        values.put("senderName", etName.getText().toString());
        values.put("senderPhone", etPhone.getText().toString());
        values.put("senderEmail", etEmail.getText().toString());

        // The body is already partly filled here, but every early return drops it, so nothing is
        // sent until all choices are valid.
        if(!cbEmail.isChecked() && !cbCall.isChecked()) {
            errorAlert(getString(R.string.Error_Title), getString(R.string.CheckBox_NoClick_error));
            return;
        }
        else{
            // Call with yes gives prefer 0 and messagesAllowed 1, call with no gives prefer 0 and
            // messagesAllowed 0, and email gives prefer 1 and messagesAllowed 0 whatever the
            // hidden yes/no boxes hold.
            if(cbCall.isChecked()){
                if(!cbYes.isChecked() && !cbNo.isChecked()){
                    errorAlert(getString(R.string.Error_Title), getString(R.string.CheckBox_NoClick_error));
                    return;
                }
                else{
                    values.put("prefer", 0);
                    if(cbYes.isChecked())
                        values.put("messagesAllowed", 1);
                    else
                        values.put("messagesAllowed", 0);
                }
            }
            else{
                values.put("prefer", 1);
                values.put("messagesAllowed", 0);
            }
        }

        // At least one topic is required and both may be ticked; cbOther is reported under the
        // "anxiety" key.
        if(!cbCounsel.isChecked() && !cbOther.isChecked()){
            errorAlert(getString(R.string.Error_Title), getString(R.string.CheckBox_NoClick_error));
            return;
        }
        else{
            if(cbCounsel.isChecked())
                values.put("counseling", 1);
            else
                values.put("counseling", 0);
            if(cbOther.isChecked())
                values.put("anxiety", 1);
            else
                values.put("anxiety", 0);
        }
        // The request is built only after all checks pass, with the JSON content-type header and
        // the collected values.
        ApiWithjsonWrapper service = new ApiWithjsonWrapper(getContext(), true,
                getString(R.string.submit_title),
                ServerURLs.FORMSUBMIT_URL,
                headers,
                values,
                new AsyncTaskCallback() {
                    @Override
                    public void onResultService(Object result) {
                        try {
                            // Only a result whose string form is exactly "1" counts as success;
                            // any other text goes to the error alert, and a null result throws in
                            // toString and is caught below.
                            if (result.toString().equals("1")) {
                                successAlert(getString( R.string.SuccessTitle),
                                        getString(R.string.send_success_content));
                                return;
                            } else {
                                errorAlert(getString(R.string.Error_Title),
                                        getString(R.string.send_error_content));
                                return;
                            }
                        } catch (Exception e) {
                            errorAlert(getString(R.string.Error_Title),
                                    getString(R.string.send_error_content));
                        }
                    }
                });
        service.execute();
    }

    /**
     * Shows a one-button dialog; OK closes it and asks the parent to show the home fragment, so
     * the user leaves the form only after acknowledging success.
     */
    private void successAlert(String title, String content) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder
                .setMessage(content)
                .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                        parent.addFragment(HomeActivity.FRAGMENTS.HOMEFRAGMENT);
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
