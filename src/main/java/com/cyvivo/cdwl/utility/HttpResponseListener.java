/*
 * Adapts NoHttp's OnResponseListener to the smaller HttpListener, forwarding success and failure
 * with their what code and response and ignoring start and finish events.
 */
package com.cyvivo.cdwl.utility;

import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

public class HttpResponseListener<T> implements OnResponseListener<T> {
    /**
     * May be null, in which case responses are dropped.
     */
    private HttpListener<T> mCallback;
    public HttpResponseListener(HttpListener<T> httpCallback) {
        mCallback = httpCallback;
    }

    @Override
    public void onStart(int what) {
    }

    @Override
    public void onFinish(int what) {
    }

    @Override
    public void onSucceed(int what, Response<T> response) {
        if (mCallback != null) {
            mCallback.onSucceed(what, response);
        }
    }

    @Override
    public void onFailed(int what, Response<T> response) {
        if (mCallback != null) {
            mCallback.onFailed(what, response);
        }
    }
}
