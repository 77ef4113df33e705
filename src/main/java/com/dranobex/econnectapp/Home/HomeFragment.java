/*
 * Landing screen whose welcome line is the home_welcome format string filled with the saved
 * "group_name" and "partner_name" preferences, in that order.
 */
package com.dranobex.econnectapp.Home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranobex.econnectapp.R;
import com.dranobex.econnectapp.Utils.MPreferenceManager;

/**
 * The landing screen: a welcome naming the saved group and partner.
 */
public class HomeFragment extends MainBaseFragment {

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        TextView tvTitle = rootView.findViewById(R.id.tvTitle);
        // The names are read each time the view is created, so the text follows the current
        // preferences. A missing key gives an empty string rather than null.
        tvTitle.setText(getString(R.string.home_welcome,
                MPreferenceManager.readStringInformation(getContext(), "group_name"),
                MPreferenceManager.readStringInformation(getContext(), "partner_name")));
        return rootView;
    }
}
