/*
 * Stand-in for the QQ Connect SDK's UserInfo. QQ's server can't be had: it answers from the
 * session that it is given.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        // Answers before returning, unlike the SDK, which answers later from QQ's server.
        if (token == null || !token.isSessionValid()) {
            listener.onError(new UiError(-1, "no session"));
            return;
        }
        try {
            listener.onComplete(new JSONObject().put("ret", 0).put("openid", token.getOpenId()));
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.toString()));
        }
    }
}
