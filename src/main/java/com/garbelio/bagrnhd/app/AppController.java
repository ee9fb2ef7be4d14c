/*
 * The Application subclass. onCreate stores the instance in a static field and starts Sugar ORM
 * and PicassoConfig before any activity runs, and addToRequestQueue sends Volley requests through
 * one queue made on first use.
 */
package com.garbelio.bagrnhd.app;

import android.app.Application;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.orm.SugarContext;

/**
 * Starts the database and the image client, and holds the one Volley queue of the app.
 */
public class AppController extends Application {

    private static AppController mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        SugarContext.init(this);
        PicassoConfig.build(this);
    }

    public static synchronized AppController getInstance() {
        // Null until onCreate has run.
        return mInstance;
    }

    public Context getContext() {
        return getApplicationContext();
    }

    public <T> void addToRequestQueue(Request<T> request) {
        if (mRequestQueue == null) {
            // The queue is built from the application context so that it holds no activity.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        mRequestQueue.add(request);
    }
}
