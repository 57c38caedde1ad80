package com.evbelor.tsa.support;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class RequestHandler {

    private static RequestHandler requestHandler;
    private AsyncHttpClient client = new AsyncHttpClient();

    {
        // the callers encode the values they put in a URL: it goes out as built, not decoded again
        client.setURLEncodingEnabled(false);
    }

    public static RequestHandler getInstance() {
        if (requestHandler == null) {
            requestHandler = new RequestHandler();
        }
        return requestHandler;
    }

    public void makeRequest(String url, final RequestListener listener) {
        client.get(quote(url), new TextHttpResponseHandler() {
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

    // quotes what a URL can't hold raw (spaces, quotes); escapes stay as they are
    static String quote(String url) {
        StringBuilder quoted = new StringBuilder();
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c <= ' ' || "\"<>\\^`{|}".indexOf(c) >= 0) {
                quoted.append(String.format("%%%02X", (int) c));
            } else {
                quoted.append(c);
            }
        }
        return quoted.toString();
    }
}
