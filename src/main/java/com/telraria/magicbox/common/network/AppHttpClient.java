package com.telraria.magicbox.common.network;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.telraria.magicbox.common.util.AppLogs;

import java.util.Map;

/**
 * Application Http Client to send and receive Http Requests and Response
 * Methods in this class allows to send the request
 */
public class AppHttpClient {
    /**
     * Socket timeout per request in milliseconds: 30000 = 30 seconds.
     */
    private final int TIMEOUT = 30000;
    private NetworkHandler networkHandler;
    private Context context;

    public AppHttpClient(Context context) {
        this.context = context;
        networkHandler = NetworkHandler.getInstance(context);
    }

    /**
     * cancel the pending requests
     *
     * @param tag - String tag
     */
    public void cancelRequests(String tag) {
        // Only requests added with this same tag are cancelled.
        networkHandler.cancelRequests(tag);
    }

    /**
     * Method to send network request
     *
     * @param method        - int HTTP method
     * @param url           - String HTTP url
     * @param request       - Instance of K Class
     * @param responseClass - Instance of T Class
     * @param headers       - Map<String,String> header fields
     * @param listener      - Instance of Response.Listener<T>
     * @param error         - Instance of Response.ErrorListener
     * @param tag           - String tag
     * @param <K>           - instance of class to hold the request
     * @param <T>           - instance of class to hold the response
     */
    public <K, T> void sendGSONRequest(int method, String url, K request, Class<T> responseClass, Map<String, String> headers, Response.Listener<T> listener, Response.ErrorListener error, String tag) {
        AppLogs.e("URL Hit: " + url);
        // The response body is parsed by Gson into responseClass before it reaches the listener.
        GsonRequest<T, K> gsonRequest = new GsonRequest<>(method, url, request, responseClass, headers, listener, error);

        /**
         * Set retry policy
         */

        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT, 0, 0));
        // With the retry policy above (0 retries, backoff multiplier 0), each request gets exactly
        // one 30 s attempt. Caching is off, so every call goes to the network.
        gsonRequest.setShouldCache(false);
        // The tag is what lets cancelRequests(tag) drop this request later.
        networkHandler.addToRequestQueue(gsonRequest, tag);
    }

    /**
     * Method to send network request
     *
     * @param method        - int HTTP method
     * @param url           - String HTTP url
     * @param request       - Instance of K Class
     * @param headers       - Map<String,String> header fields
     * @param listener      - Instance of Response.Listener<T>
     * @param error         - Instance of Response.ErrorListener
     * @param tag           - String tag
     * @param <K>           - instance of class to hold the request
     * @param <T>           - instance of class to hold the response
     */

    public <K, T> void sendGSONRequestStringResponse(int method, String url, K request, Map<String, String> headers, Response.Listener<T> listener, Response.ErrorListener error, String tag) {
        AppLogs.e("URL Hit: " + url);
        // No response class is given, so GsonRequest delivers the raw body as a String. T must
        // therefore be String, or the listener fails with a ClassCastException.
        GsonRequest<T, K> gsonRequest = new GsonRequest<>(method, url, request, headers, listener, error);
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT, 0, 0));
        gsonRequest.setShouldCache(false);
        networkHandler.addToRequestQueue(gsonRequest, tag);
    }

}
