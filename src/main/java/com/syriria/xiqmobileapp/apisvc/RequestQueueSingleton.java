/*
 * Provides one shared Volley request queue for the app, built lazily over HurlStack with a disk
 * cache and started as soon as it is created. Callers obtain the holder with getInstance and
 * submit requests through addToRequestQueue.
 */
package com.syriria.xiqmobileapp.apisvc;

import android.content.Context;

import java.io.File;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

/**
 * Singleton holding the app's request queue
 */

public class RequestQueueSingleton {
  private static volatile RequestQueueSingleton instance;
  private RequestQueue requestQueue;
  private static Context ctx;

  public RequestQueue getRequestQueue() {
    if (requestQueue == null) {

      Context appContext = ctx.getApplicationContext();
      File cacheDir = new File(appContext.getCacheDir(), "volley");
      HurlStack stack = new HurlStack();
      BasicNetwork network = new BasicNetwork(stack);
      // The cache lives in a volley subfolder of the app cache and is capped at 1024*1024*5 =
      // 5,242,880 bytes.
      RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir, 1024 * 1024 * 5), network);
      queue.start();

      requestQueue =  queue;
    }
    return requestQueue;
  }

  private RequestQueueSingleton(Context context) {
    ctx = context;
    requestQueue = getRequestQueue();
  }

  public static RequestQueueSingleton getInstance(Context context) {
    if (instance == null) {
      // Double-checked locking on the volatile field means only the first context passed in is
      // kept.
      synchronized (RequestQueueSingleton.class) {
        if (instance == null) {
          instance = new RequestQueueSingleton(context);
        }
      }
    }
    return instance;
  }


  public <T> void addToRequestQueue(Request<T> req) {
    getRequestQueue().add(req);
  }
}
