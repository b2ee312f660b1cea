/*
 * Stand-in for the QQ Connect SDK's IUiListener (a sign-in service that no registry serves).
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
