package com.llj.common.manager;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application's one Volley request queue. init must be called first, from Application.onCreate.
 */
public class VolleyManager {

    private static final VolleyManager sInstance = new VolleyManager();
    private RequestQueue mRequestQueue;

    public static VolleyManager getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        mRequestQueue = Volley.newRequestQueue(context);
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }
}
