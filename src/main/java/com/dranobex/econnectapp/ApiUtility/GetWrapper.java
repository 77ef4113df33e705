/*
 * Runs one HTTP request as an AsyncTask. onPreExecute can show a blocking progress dialog on the
 * main thread. doInBackground sends the method, headers and optional body, then reads the reply.
 * onPostExecute closes the dialog and passes the text to the callback. Subclasses only assign
 * method, headers and body in their constructors, so these must be set before execute is called.
 */
package com.dranobex.econnectapp.ApiUtility;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Sends a GET request in the background and hands the response body to the callback on the main
 * thread, or null when no good answer came. The POST wrappers extend it.
 */
public class GetWrapper extends AsyncTask<Void, Void, String> {
    Context context;
    boolean showProgress;
    String title;
    String url;
    AsyncTaskCallback callback;
    /**
     * Subclasses overwrite these three fields. A null body means no output stream is opened, so a
     * plain GET sends nothing.
     */
    String method = "GET";
    ContentValues headers = new ContentValues();
    String body;
    ProgressDialog progressDialog;

    public GetWrapper(Context context, boolean showProgress, String title, String url, AsyncTaskCallback callback) {
        this.context = context;
        this.showProgress = showProgress;
        this.title = title;
        this.url = url;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        if (showProgress) {
            progressDialog = ProgressDialog.show(context, title, null, true);
        }
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            for (Map.Entry<String, Object> header : headers.valueSet()) {
                connection.setRequestProperty(header.getKey(), String.valueOf(header.getValue()));
            }
            // The body is written before getResponseCode, because asking for the response
            // completes the request and no output can follow it.
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes("UTF-8"));
                }
            }
            // Integer division keeps only the status class. 200 and 204 give 2 and pass, while 404
            // gives 4 and returns null. The callback therefore cannot tell a refused request from
            // a network failure.
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    response.write(buffer, 0, n);
                }
            }
            return response.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        callback.onResultService(result);
    }
}
