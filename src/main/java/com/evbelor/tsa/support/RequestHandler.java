package com.evbelor.tsa.support;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class RequestHandler {

    private static RequestHandler requestHandler;
    private AsyncHttpClient client = new AsyncHttpClient();

    public static RequestHandler getInstance() {
        if (requestHandler == null) {
            requestHandler = new RequestHandler();
        }
        return requestHandler;
    }

    public void makeRequest(String url, final RequestListener listener) {
        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                listener.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                Helper.getInstance().customeLog("RequestHandler", statusCode + " " + throwable);
            }
        });
    }
}
