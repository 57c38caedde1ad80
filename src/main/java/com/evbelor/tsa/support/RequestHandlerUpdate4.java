/*
 * A lazily created singleton that hands each request straight to RequestHandler's shared instance;
 * it keeps no HTTP client of its own.
 */
package com.evbelor.tsa.support;

public class RequestHandlerUpdate4 {

    private static RequestHandlerUpdate4 requestHandler;

    public static RequestHandlerUpdate4 getInstance() {
        if (requestHandler == null) {
            requestHandler = new RequestHandlerUpdate4();
        }
        return requestHandler;
    }

    public void makeRequest(String url, RequestListener4 listener) {
        RequestHandler.getInstance().makeRequest(url, listener);
    }
}
