/*
 * Sets up a GetWrapper to POST a JSON string that is already built. The token is read from saved
 * preferences once, when the wrapper is constructed, so a token saved after that is not used by an
 * existing wrapper.
 */
package com.dranobex.econnectapp.ApiUtility;

import android.content.Context;

import com.dranobex.econnectapp.Utils.MPreferenceManager;

/**
 * POSTs the given JSON text with the saved login token as a Bearer header.
 */
public class ApiWithjsonArrayWrapper extends GetWrapper {

    public ApiWithjsonArrayWrapper(Context context, boolean showProgress, String title, String url, String values, AsyncTaskCallback callback) {
        super(context, showProgress, title, url, callback);
        this.method = "POST";
        this.body = values;
        headers.put("Content-Type", "application/json");
        headers.put("Authorization", "Bearer " + MPreferenceManager.readStringInformation(context, "token"));
    }
}
