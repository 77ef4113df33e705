/*
 * Callback interface through which a request hands back its result.
 */
package com.dranobex.econnectapp.ApiUtility;

public interface AsyncTaskCallback {
    public void onResultService(Object result);
}
