/*
 * Stand-in for NoHttp's Response: the status and parsed body of an answer (status -1 when none
 * came).
 */
package com.yolanda.nohttp.rest;

public class Response<T> {
    private final int responseCode;
    private final T result;

    Response(int responseCode, T result) {
        this.responseCode = responseCode;
        this.result = result;
    }

    public T get() {
        return result;
    }

    public boolean isSucceed() {
        return responseCode >= 200 && responseCode < 300;
    }
}
