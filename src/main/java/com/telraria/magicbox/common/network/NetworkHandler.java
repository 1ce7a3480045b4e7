/*
 * Holds one process-wide Volley request queue behind a lazily built singleton. Callers get it with
 * getInstance, enqueue requests with or without a tag, and later cancel every queued or running
 * request that carries a given tag.
 */
package com.telraria.magicbox.common.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's single Volley request queue. Requests are tagged so that they can be cancelled by tag.
 */
public class NetworkHandler {
    private static NetworkHandler networkHandler;
    private final RequestQueue requestQueue;

    private NetworkHandler(Context context) {
        // Built on the application context, so the long-lived queue keeps no reference to the
        // activity that first asked for it.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized NetworkHandler getInstance(Context context) {
        if (networkHandler == null) {
            networkHandler = new NetworkHandler(context);
        }
        return networkHandler;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        request.setTag(tag);
        requestQueue.add(request);
    }

    /**
     * An untagged request cannot be reached by cancelRequests.
     */
    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }

    public void cancelRequests(String tag) {
        requestQueue.cancelAll(tag);
    }
}
