/*
 * Stand-in for NoHttp's OnResponseListener: told on the main thread how a queued request went.
 */
package com.yolanda.nohttp.rest;

public interface OnResponseListener<T> {
    void onStart(int what);

    void onSucceed(int what, Response<T> response);

    void onFailed(int what, Response<T> response);

    void onFinish(int what);
}
