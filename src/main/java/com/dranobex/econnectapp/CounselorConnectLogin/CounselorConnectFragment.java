/*
 * Shows a counselor contact form and posts the user's choices as JSON to the form-submit endpoint.
 * onCreateView binds two option spinners, four availability checkboxes and a yes/no pair, and
 * routes the submit button to OnClickSubmit. OnClickSubmit validates the choices in a fixed order
 * and builds the request body, reading the sender id from preferences. It then runs
 * ApiWithjsonArrayWrapper, whose callback picks a success or error alert. The success alert's OK
 * button sends the host activity back to the home fragment.
 */
package com.dranobex.econnectapp.CounselorConnectLogin;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.dranobex.econnectapp.Adapters.SpinerAdapter;
import com.dranobex.econnectapp.ApiUtility.ApiWithjsonArrayWrapper;
import com.dranobex.econnectapp.ApiUtility.AsyncTaskCallback;
import com.dranobex.econnectapp.ApiUtility.ServerURLs;
import com.dranobex.econnectapp.Home.HomeActivity;
import com.dranobex.econnectapp.Home.MainBaseFragment;
import com.dranobex.econnectapp.R;
import com.dranobex.econnectapp.Utils.MPreferenceManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CounselorConnectFragment extends MainBaseFragment {

    Spinner Spinner1, Spinner2;
    CheckBox cbMorning, cbAfternoon, cbEvening, cbWeekend, cbYes, cbNo;
    Button btSubmit;
    ArrayList<String> dataProvider1 = new ArrayList<String>();
    ArrayList<String> dataProvider2 = new ArrayList<String>();
    SpinerAdapter adapter1;
    SpinerAdapter adapter2;
    String[] option1, option2;
    LinearLayout llMessage;
    /**
     * Holds the JSON body of the most recent submission attempt.
     */
    String values;

    /**
     * Creates the fragment with an empty argument bundle.
     */
    public static CounselorConnectFragment newInstance() {
        CounselorConnectFragment fragment = new CounselorConnectFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public CounselorConnectFragment() {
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
        View rootView = inflater.inflate(R.layout.fragment_counselor_connect, container, false);

        llMessage = rootView.findViewById(R.id.llMessage);

        cbMorning = rootView.findViewById(R.id.cbMorning);
        cbAfternoon = rootView.findViewById(R.id.cbAfternoon);
        cbEvening = rootView.findViewById(R.id.cbEvening);
        cbWeekend = rootView.findViewById(R.id.cbWeekend);
        cbYes = rootView.findViewById(R.id.cbYes);
        cbNo = rootView.findViewById(R.id.cbNo);

        // The yes/no boxes act as a radio pair: a click checks the clicked box and clears the
        // other, and clicking an already checked box leaves it checked.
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

        option1 = getResources().getStringArray(R.array.option1);
        option2 = getResources().getStringArray(R.array.option2);

        Spinner1 = rootView.findViewById(R.id.Spinner1);
        Spinner2 = rootView.findViewById(R.id.Spinner2);

        int i = 0;
        // The spinners show the string arrays in resource order, so the first entry is the initial
        // selection. The lists outlive the view, so a rebuilt view starts them again.
        dataProvider1.clear();
        dataProvider2.clear();
        for(i=0; i < option1.length;i++){
            dataProvider1.add(option1[i]);
        }

        for(i=0; i < option2.length;i++){
            dataProvider2.add(option2[i]);
        }

        adapter1 = new SpinerAdapter(dataProvider1);
        adapter2 = new SpinerAdapter(dataProvider2);

        Spinner1.setAdapter(adapter1);
        Spinner2.setAdapter(adapter2);

        // Shows the yes/no message row only when the selected contact text is exactly "CALL", and
        // hides it for any other choice.
        Spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(Spinner2.getSelectedItem().toString().equals("CALL")) {
                    llMessage.setVisibility(View.VISIBLE);
                } else {
                    llMessage.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btSubmit = rootView.findViewById(R.id.btSubmit);
        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnClickSubmit();
            }
        });
        return rootView;
    }

    private void OnClickSubmit(){
        // A spinner still on its placeholder is found by exact, case-sensitive text equality with
        // "SELECT OPTION". In that case the user gets an error and nothing is sent.
        if(Spinner1.getSelectedItem().toString().equals("SELECT OPTION") || Spinner2.getSelectedItem().toString().equals("SELECT OPTION")) {
            errorAlert(getString(R.string.Error_Title), getString(R.string.CounselorConnect_NoOption_Error));
        } else {
            // At least one availability box must be checked before any JSON is built.
            if(!(cbMorning.isChecked()) && !(cbAfternoon.isChecked()) && !(cbEvening.isChecked()) && !(cbWeekend.isChecked())) {
                errorAlert(getString(R.string.Error_Title), getString(R.string.MultiCheckBox_NoClick_error));
            } else {
                try {
                    JSONObject valueJSONObject = new JSONObject();
                    // The formID is a fixed 3 on every submission from this form.
                    valueJSONObject.put("formID", 3);
                    // Uses the "id" preference, which CounselorLoginFragment saves after a
                    // successful login.
                    valueJSONObject.put("senderID", MPreferenceManager.readStringInformation(getContext(), "id"));

                    valueJSONObject.put("primary", Spinner1.getSelectedItem().toString());
                    valueJSONObject.put("contact", Spinner2.getSelectedItem().toString());
                    // Choosing "EMAIL" sends messagesAllowed 0 without looking at the yes/no
                    // boxes. Any other contact requires one of them, even when their row is
                    // hidden.
                    if(Spinner2.getSelectedItem().toString().equals("EMAIL")) {
                        valueJSONObject.put("messagesAllowed", 0);
                    } else {
                        if(!(cbYes.isChecked()) && !(cbNo.isChecked())) {
                            errorAlert(getString(R.string.Error_Title), getString(R.string.CheckBox_NoClick_error));
                            // Leaves before the request is created, so nothing is sent.
                            return;
                        }
                        if(cbYes.isChecked()) {
                            valueJSONObject.put("messagesAllowed", 1);
                        } else {
                            valueJSONObject.put("messagesAllowed", 0);
                        }
                    }

                    // Checked labels are added in a fixed order: morning, afternoon, evening,
                    // weekend. For example, checking morning and weekend gives a two-element array
                    // with those two labels.
                    JSONArray checkTitle = new JSONArray();
                    if(cbMorning.isChecked()) {checkTitle.put(cbMorning.getText().toString());}
                    if(cbAfternoon.isChecked()) {checkTitle.put(cbAfternoon.getText().toString());}
                    if(cbEvening.isChecked()) {checkTitle.put(cbEvening.getText().toString());}
                    if(cbWeekend.isChecked()) {checkTitle.put(cbWeekend.getText().toString());}

                    valueJSONObject.put("availability", checkTitle);

                    values = valueJSONObject.toString();

                    // The wrapper receives the context, a flag, a title string, the URL and the
                    // serialized body. It reports back through onResultService.
                    ApiWithjsonArrayWrapper service = new ApiWithjsonArrayWrapper(getContext(), true, getString(R.string.submit_title), ServerURLs.FORMSUBMIT_URL, values, new AsyncTaskCallback() {
                        @Override
                        public void onResultService(Object result) {
                            try {
                                // Only a result whose string form is exactly "1" counts as
                                // success. A null result throws here and is caught, so it also
                                // ends in the error alert.
                                if(result.toString().equals("1")) {
                                    // The message joins the success text with the stored partner
                                    // name and phone, for example "<text> <partner> at <phone>.".
                                    String successAlertConent = getString(R.string.CounselorConnect_successContent) + " " + MPreferenceManager.readStringInformation(getContext(), "partner_name") + " at " + MPreferenceManager.readStringInformation(getContext(), "phone") + ".";
                                    successAlert(getString(R.string.CounselorConnect_successTitle), successAlertConent);
                                } else {
                                    errorAlert(getString(R.string.Error_Title), getString(R.string.send_error_content));
                                }
                            } catch (Exception e) {
                                errorAlert(getString(R.string.Error_Title), getString(R.string.send_error_content));
                            }
                        }
                    });
                    service.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                    errorAlert(getString(R.string.Error_Title), getString(R.string.send_error_content));
                }
            }
        }
    }

    /**
     * Only the OK button navigates: it closes the dialog, then asks the parent activity to show
     * the home fragment.
     */
    private void successAlert(String title, String content) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(content)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // close the dialog and go back to the home screen
                        dialog.cancel();
                        parent.addFragment(HomeActivity.FRAGMENTS.HOMEFRAGMENT);
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }
}
