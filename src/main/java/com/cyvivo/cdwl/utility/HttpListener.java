/*
 * Receives a NoHttp request's outcome together with the request's what code and its response.
 */
package com.cyvivo.cdwl.utility;

import com.yolanda.nohttp.rest.Response;

public interface HttpListener<T> {
    /** 成功。 */
     void onSucceed(int what, Response<T> response);

    /** 失败。 */
     void onFailed(int what, Response<T> response);
}
