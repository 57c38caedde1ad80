/*
 * Callback that RequestHandlerUpdate calls once a GET succeeds with a JSON object body.
 */
package com.evbelor.tsa.support;

import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

public interface RequestListenerUpdate {
    void onSuccess(int statusCode, Header[] headers, JSONObject response);
}
