/*
 * Callback that receives a request's status, headers and raw response string.
 */
package com.evbelor.tsa.support;

import cz.msebera.android.httpclient.Header;

public interface RequestListener {
    void onSuccess(int statusCode, Header[] headers, String response);
}
