/*
 * Stand-in for NoHttp's SimpleUploadListener: an OnUploadListener that does nothing.
 */
package com.yolanda.nohttp;

public class SimpleUploadListener implements OnUploadListener {
    @Override
    public void onStart(int what) {
    }

    @Override
    public void onCancel(int what) {
    }

    @Override
    public void onProgress(int what, int progress) {
    }

    @Override
    public void onFinish(int what) {
    }

    @Override
    public void onError(int what, Exception exception) {
    }
}
