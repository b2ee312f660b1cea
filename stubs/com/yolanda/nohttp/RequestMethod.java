/*
 * Stand-in for NoHttp's RequestMethod (NoHttp is served by no registry).
 */
package com.yolanda.nohttp;

/**
 * NoHttp also defines GET and other methods; this stub has only POST.
 */
public enum RequestMethod {
    POST
}
