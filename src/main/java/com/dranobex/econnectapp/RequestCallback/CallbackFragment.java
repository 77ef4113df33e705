/*
 * Shows a callback-request form and posts it to the form-submit endpoint as formID 1. The user
 * gives a name, phone and email, answers yes/no on whether messages may be left, and ticks any of
 * twelve topic boxes. onCreateView binds the views and makes yes/no act as a single choice, and
 * the submit button runs OnClickSubmit. OnClickSubmit trims and checks the text fields, requires a
 * yes/no answer and at least one topic, and builds a ContentValues body with a 0/1 flag for every
 * topic. ApiWithjsonWrapper sends that body, and its callback shows either a success dialog that
 * leads home or an error alert.
 */
package com.dranobex.econnectapp.RequestCallback;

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
import android.widget.TextView;

import com.dranobex.econnectapp.ApiUtility.ApiWithjsonWrapper;
import com.dranobex.econnectapp.ApiUtility.AsyncTaskCallback;
import com.dranobex.econnectapp.ApiUtility.ServerURLs;
import com.dranobex.econnectapp.Home.HomeActivity;
import com.dranobex.econnectapp.Home.MainBaseFragment;
import com.dranobex.econnectapp.R;
import com.dranobex.econnectapp.Utils.MPreferenceManager;
import com.dranobex.econnectapp.Utils.StringCheckUtil;

public class CallbackFragment extends MainBaseFragment {

    TextView tvTitle;
    /**
     * Read from preferences in onCreateView and inserted twice into the title text.
     */
    String partnerName;

    EditText etName;
    EditText etPhone;
    EditText etEmail;

    /**
     * Used as a radio pair through the click listeners set in onCreateView.
     */
    CheckBox cbYes, cbNo;
    /**
     * The twelve topic boxes have no listeners, so they toggle on their own and any mix may be
     * checked.
     */
    CheckBox cbAnger;
    CheckBox cbAnxiety;
    CheckBox cbDepression;
    CheckBox cbDrug;
    CheckBox cbDependant;
    CheckBox cbFamily;
    CheckBox cbGrief;
    CheckBox cbLegal;
    CheckBox cbSmoking;
    CheckBox cbStress;
    CheckBox cbWorkplace;
    CheckBox cbOther;

    Button btSubmit;

    /**
     * The arguments Bundle is left empty, and nothing in this fragment reads it.
     */
    public static CallbackFragment newInstance(){
        CallbackFragment fragment = new CallbackFragment();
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
        View rootView = inflater.inflate(R.layout.fragment_callback, container, false);

        partnerName = MPreferenceManager.readStringInformation(getContext(), "partner_name");
        tvTitle = rootView.findViewById(R.id.tvTitle);
        tvTitle.setText("Thank you for using eConnect\u00ae Mobile from " + partnerName + ". After completing the form below, a professional from " + partnerName + " will contact you within one business day. If this is a life threatening emergency, please contact emergency services or 911 for assistance.");

        etName = rootView.findViewById(R.id.etName);
        etPhone = rootView.findViewById(R.id.etPhone);
        etEmail = rootView.findViewById(R.id.etEmail);

        cbYes = rootView.findViewById(R.id.cbYes);
        cbNo = rootView.findViewById(R.id.cbNo);
        // A click forces this box checked and clears its partner, so clicking an already checked
        // box leaves it checked instead of toggling it off.
        cbYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbYes.setChecked(true);cbNo.setChecked(false);
            }
        });
        cbNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbNo.setChecked(true);cbYes.setChecked(false);
            }
        });


        cbAnger = rootView.findViewById(R.id.cbAnger);
        cbAnxiety = rootView.findViewById(R.id.cbAnxiety);
        cbDepression = rootView.findViewById(R.id.cbDepression);
        cbDrug = rootView.findViewById(R.id.cbDrug);
        cbDependant = rootView.findViewById(R.id.cbDependant);
        cbFamily = rootView.findViewById(R.id.cbFamily);
        cbGrief = rootView.findViewById(R.id.cbGrief);
        cbLegal = rootView.findViewById(R.id.cbLegal);
        cbSmoking = rootView.findViewById(R.id.cbSmoking);
        cbStress = rootView.findViewById(R.id.cbStress);
        cbWorkplace = rootView.findViewById(R.id.cbWorkplace);
        cbOther = rootView.findViewById(R.id.cbOther);


        btSubmit = rootView.findViewById(R.id.btSubmit);
        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnClickSubmit();
            }
        });
        return rootView;
    }

    private void OnClickSubmit() {
        // The trimmed text is written back, so both the emptiness check and the values sent later
        // see it; for example " 555 0100 " becomes "555 0100".
        etName.setText(etName.getText().toString().trim());
        if(StringCheckUtil.isEmpty(getContext(), etName)) return;

        etPhone.setText(etPhone.getText().toString().trim());
        if(StringCheckUtil.isEmpty(getContext(), etPhone)) return;

        etEmail.setText(etEmail.getText().toString().trim());
        if(StringCheckUtil.isEmpty(getContext(), etEmail))  return;
        if(!StringCheckUtil.validEmail(etEmail)) return;

        // Both boxes start unchecked, so a form whose yes/no was never clicked stops here before
        // any body is built.
        if(!cbYes.isChecked() && !cbNo.isChecked()){
            errorAlert(getString(R.string.Error_Title), getString(R.string.CheckBox_NoClick_error));
            return;
        }

        ContentValues headers = new ContentValues();
        headers.put("Content-Type", "application/json");


        ContentValues values = new ContentValues();
        // The request-info form sends formID 2 to the same URL, so this number tells the two forms
        // apart.
        values.put("formID", 1);
        values.put("group_id", MPreferenceManager.readIntInformation(getContext(), "group_id"));
        values.put("senderName", etName.getText().toString());
        values.put("senderPhone", etPhone.getText().toString());
        values.put("senderEmail", etEmail.getText().toString());
        // After the check above, exactly one of yes or no is checked, so yes gives messagesAllowed
        // 1 and no gives 0.
        if(cbYes.isChecked())
            values.put("messagesAllowed", 1);
        else
            values.put("messagesAllowed", 0);

        // The request goes out only if at least one of the twelve topics is checked; otherwise the
        // multi-checkbox error is shown and nothing is sent.
        if(!cbAnger.isChecked() && !cbAnxiety.isChecked() && !cbDepression.isChecked()
                && !cbDrug.isChecked() && !cbDependant.isChecked() && !cbFamily.isChecked()
                && !cbGrief.isChecked() && !cbLegal.isChecked() && !cbSmoking.isChecked()
                && !cbStress.isChecked() && !cbWorkplace.isChecked() && !cbOther.isChecked()){
            errorAlert(getString( R.string.Error_Title), getString(R.string.MultiCheckBox_NoClick_error));
            return;
        }
        else{
            // Every topic key is always sent as 0 or 1; for example, with anger and grief ticked,
            // angerManagement and grief are 1 and the other ten are 0.
            if(cbAnger.isChecked())
                values.put("angerManagement", 1);
            else
                values.put("angerManagement", 0);

            if(cbAnxiety.isChecked())
                values.put("anxiety", 1);
            else
                values.put("anxiety", 0);

            if(cbDepression.isChecked())
                values.put("depression", 1);
            else
                values.put("depression", 0);

            // Keys are sent exactly as written, such as drugAlchohol and dependentCare, so
            // renaming one changes the body the server receives.
            if(cbDrug.isChecked())
                values.put("drugAlchohol", 1);
            else
                values.put("drugAlchohol", 0);

            if(cbDependant.isChecked())
                values.put("dependentCare", 1);
            else
                values.put("dependentCare", 0);

            if(cbFamily.isChecked())
                values.put("family", 1);
            else
                values.put("family", 0);

            if(cbGrief.isChecked())
                values.put("grief", 1);
            else
                values.put("grief", 0);

            if(cbLegal.isChecked())
                values.put("legal", 1);
            else
                values.put("legal", 0);

            if(cbSmoking.isChecked())
                values.put("smoking", 1);
            else
                values.put("smoking", 0);

            if(cbStress.isChecked())
                values.put("stress", 1);
            else
                values.put("stress", 0);

            if(cbWorkplace.isChecked())
                values.put("workplace", 1);
            else
                values.put("workplace", 0);

            if(cbOther.isChecked())
                values.put("other", 1);
            else
                values.put("other", 0);

            // The request is created only inside this branch, after the name, phone, email, yes/no
            // and topic checks have all passed.
            ApiWithjsonWrapper service = new ApiWithjsonWrapper(getContext(), true,
                    getString(R.string.submit_title),
                    ServerURLs.FORMSUBMIT_URL,
                    headers,
                    values,
                    new AsyncTaskCallback() {
                        @Override
                        public void onResultService(Object result) {
                            try {
                                // Only a result whose string form is exactly "1" counts as
                                // success; any other text goes to the error alert, and a null
                                // result throws in toString and is caught below.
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
