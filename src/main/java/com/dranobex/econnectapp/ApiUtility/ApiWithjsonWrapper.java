/*
 * Sets up a GetWrapper to POST the params as one JSON object. The caller's headers replace the
 * empty set the base class starts with.
 */
package com.dranobex.econnectapp.ApiUtility;

import android.content.ContentValues;
import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * POSTs the params as one JSON object with the given headers.
 */
public class ApiWithjsonWrapper extends GetWrapper {

    public ApiWithjsonWrapper(Context context, boolean showProgress, String title, String url, ContentValues headers, ContentValues params, AsyncTaskCallback callback) {
        super(context, showProgress, title, url, callback);
        Map<String, Object> values = new HashMap<>();
        // ContentValues is copied into a Map because the JSONObject constructor takes a Map. Each
        // value keeps its boxed type, so an Integer param is sent as a JSON number.
        for (Map.Entry<String, Object> param : params.valueSet()) {
            values.put(param.getKey(), param.getValue());
        }
        this.method = "POST";
        this.headers = headers;
        this.body = new JSONObject(values).toString();
    }
}
