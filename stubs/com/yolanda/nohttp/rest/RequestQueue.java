/*
 * Stand-in for NoHttp's RequestQueue: runs each request off the main thread and tells its
 * listener on the main thread: onStart, then onSucceed or onFailed, then onFinish.
 */
package com.yolanda.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

public class RequestQueue {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public <T> void add(int what, Request<T> request, OnResponseListener<T> listener) {
        mainHandler.post(() -> listener.onStart(what));
        // Starts a new thread for each request, where NoHttp's queue uses a fixed pool of worker
        // threads.
        new Thread(() -> {
            Response<T> response = request.execute();
            mainHandler.post(() -> {
                if (response.isSucceed()) {
                    listener.onSucceed(what, response);
                } else {
                    listener.onFailed(what, response);
                }
                listener.onFinish(what);
            });
        }, "NoHttp-" + what).start();
    }
}
