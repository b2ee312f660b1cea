/*
 * Stand-in for the QQ Connect SDK's UiError: why a QQ call failed.
 */
package com.tencent.tauth;

/**
 * Lacks the real UiError's errorDetail field.
 */
public class UiError {
    public final int errorCode;
    public final String errorMessage;

    public UiError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "UiError{code=" + errorCode + ", message=" + errorMessage + "}";
    }
}
