/*
 * Stand-in for the QQ Connect SDK's Tencent (QQ sign-in and share, which no registry serves):
 * it starts QQ's screens for a result and reads QQ's answer into the session.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final int REQUEST_LOGIN = 11101;
    private static final int REQUEST_SHARE = 10103;

    private QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresInSeconds) {
        long expiresAt = System.currentTimeMillis() + Long.parseLong(expiresInSeconds) * 1000;
        token.setAccessToken(accessToken, expiresAt);
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public QQToken getQQToken() {
        return token;
    }

    public void logout(Context context) {
        token = new QQToken(token.getAppId());
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        Intent intent = qqIntent("login");
        intent.putExtra("client_id", token.getAppId());
        intent.putExtra("scope", scope);
        activity.startActivityForResult(intent, REQUEST_LOGIN);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, "shareToQQ", params);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, "shareToQzone", params);
    }

    private void share(Activity activity, String action, Bundle params) {
        Intent intent = qqIntent(action);
        intent.putExtra("client_id", token.getAppId());
        intent.putExtras(params);
        activity.startActivityForResult(intent, REQUEST_SHARE);
    }

    private static Intent qqIntent(String action) {
        Intent intent = new Intent(QQ_PACKAGE + ".action." + action);
        intent.setPackage(QQ_PACKAGE);
        return intent;
    }

    /** QQ's answer to login or share: its extras as JSON. */
    public static void onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
            return;
        }
        if (data == null) {
            listener.onError(new UiError(-1, "no answer"));
            return;
        }
        // Every extra becomes a JSON field; the SDK instead reads QQ's answer from one extra that
        // holds a JSON string.
        JSONObject answer = new JSONObject();
        Bundle extras = data.getExtras();
        try {
            if (extras != null) {
                for (String key : extras.keySet()) {
                    answer.put(key, JSONObject.wrap(extras.get(key)));
                }
            }
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.toString()));
            return;
        }
        listener.onComplete(answer);
    }

    /**
     * checkAppVersion is ignored and any installed QQ counts, while the SDK also checks QQ's
     * version.
     */
    public static boolean isSupportShareToQQ(Context context, boolean checkAppVersion) {
        return isQQInstalled(context);
    }

    public static boolean isSupportPushToQZone(Context context) {
        return isQQInstalled(context);
    }

    private static boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
