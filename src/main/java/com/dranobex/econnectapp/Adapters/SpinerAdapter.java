/*
 * Adapts a list of strings for a Spinner. Each position maps to the string at that index, each
 * item's id is the index itself, and each row is a plain TextView with padding.
 */
package com.dranobex.econnectapp.Adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows each string of the list as a row of a Spinner.
 */
public class SpinerAdapter extends BaseAdapter {
    ArrayList<String> dataProvider;

    public SpinerAdapter(ArrayList<String> dataProvider) {
        this.dataProvider = dataProvider;
    }

    @Override
    public int getCount() {
        return dataProvider.size();
    }

    @Override
    public Object getItem(int position) {
        return dataProvider.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when the Spinner passes one in. The cast holds only because
        // every row this adapter creates is a TextView.
        TextView textView = convertView == null ? new TextView(parent.getContext()) : (TextView) convertView;
        textView.setPadding(20, 20, 20, 20);
        textView.setText(dataProvider.get(position));
        return textView;
    }
}
