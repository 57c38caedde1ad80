/*
 * Sends GET requests through one shared AsyncHttpClient and hands JSON object answers to a
 * RequestListenerUpdate. getInstance creates the single instance on its first call and returns
 * that same instance afterwards. makeRequest passes each URL through RequestHandler.quote before
 * sending it.
 */
package com.evbelor.tsa.support;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

public class RequestHandlerUpdate {

    private static RequestHandlerUpdate requestHandler;
    private AsyncHttpClient client = new AsyncHttpClient();

    {
        // the callers encode the values they put in a URL: it goes out as built, not decoded again
        client.setURLEncodingEnabled(false);
    }

    public static RequestHandlerUpdate getInstance() {
        if (requestHandler == null) {
            requestHandler = new RequestHandlerUpdate();
        }
        return requestHandler;
    }

    public void makeRequest(String url, final RequestListenerUpdate listener) {
        client.get(RequestHandler.quote(url), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                listener.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                // Failures that arrive with a string body are only logged with their status; the
                // listener is never called for them, so a caller waiting on onSuccess hears
                // nothing.
                Helper.getInstance().customeLog("RequestHandlerUpdate", statusCode + " " + response);
            }
        });
    }
}
