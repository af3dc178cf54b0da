package com.syriria.xiqmobileapp.apisvc;

import android.content.Context;

import java.io.File;

import q1.h_2;
import q1.m_2;
import q1.n_2;

import s1.c_2;
import s1.f_2;

/**
 * Singleton holding the app's request queue
 */

public class RequestQueueSingleton {
  private static RequestQueueSingleton instance;
  private n_2 requestQueue;
  private static Context ctx;

  public n_2 getRequestQueue() {
    if (requestQueue == null) {

      Context appContext = ctx.getApplicationContext();
      File cacheDir = new File(appContext.getCacheDir(), "volley");
      f_2 stack = new f_2();
      s1.a_2 network = new s1.a_2(stack);
      n_2 queue = new n_2(new c_2(cacheDir, 1024 * 1024 * 5), network);
      // Stop any running dispatchers before starting new ones.
      q1.c_2 cacheDispatcher = queue.j;
      if (cacheDispatcher != null) {
        cacheDispatcher.g = true;
        cacheDispatcher.interrupt();
      }
      for (int i = 0; i < queue.i.length; i++) {
        if (queue.i[i] != null) {
          h_2 d = queue.i[i];
          d.g = true;
          d.interrupt();
        }
      }
      queue.j = new q1.c_2(queue.d, queue.e, queue.f, queue.h);
      queue.j.start();
      // Create network dispatchers (and corresponding threads) up to the pool size.
      for (int i = 0; i < queue.i.length; i++) {
        h_2 networkDispatcher = new h_2(queue.e, queue.g, queue.f, queue.h);
        queue.i[i] = networkDispatcher;
        networkDispatcher.start();
      }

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
      synchronized (RequestQueueSingleton.class) {
        if (instance == null) {
          instance = new RequestQueueSingleton(context);
        }
      }
    }
    return instance;
  }


  public <T> void addToRequestQueue(m_2<T> req) {
    getRequestQueue().a(req);
  }
}
