/*
 * Wraps one Tencent SDK instance behind static entry points for QQ login, profile lookup and
 * sharing to friends or QZone. init must run first and stores the instance in a static field;
 * every other static method does nothing until then. Login and share start an SDK flow with one of
 * two shared IUiListener fields, and the host activity must forward onActivityResult here so the
 * request code picks which listener gets the result. Those listeners report through the
 * QQUtilityListener stored in the matching callback field, when it is set, as fail, cancel or
 * success.
 */
package com.cyvivo.cdwl.utility;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.cyvivo.cdwl.R;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import org.json.JSONObject;

public class QQUtility {
    /**
     * Activity used as the SDK context, for resource lookup and for toasts; fixed for the life of
     * this instance.
     */
    private Activity mActivity;
    /**
     * Created once per instance in the constructor; holds the login session that the login
     * listener fills and that logout, getUserInfo and the share calls use.
     */
    private Tencent mTencent;

    //QQ登录监听
    private QQUtilityListener loginCallback = null;
    /**
     * Login listener: a non-empty JSON response has its openid, access_token and expires_in copied
     * into mTencent, so that later getUserInfo and logout see this session, and the raw JSON text
     * is then passed to loginCallback. An empty object ends in onFail with json-null instead.
     */
    private IUiListener qqLoginListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            try {
                JSONObject obj = (JSONObject) response;
                if(obj.length() == 0) {
                    if (loginCallback != null) {
                        loginCallback.onFail("json-null");
                    }
                } else {
                    mTencent.setOpenId(obj.getString("openid"));
                    mTencent.setAccessToken(obj.getString("access_token"), obj.getString("expires_in"));
                    if (loginCallback != null) {
                        loginCallback.onSuccess(obj.toString());
                    }
                }
            } catch (Exception e) {
                if (loginCallback != null) {
                    loginCallback.onFail(e.toString());
                }
            }
        }

        @Override
        public void onCancel() {
            if (loginCallback != null) {
                loginCallback.onCancel("cancel");
            }
        }

        @Override
        public void onError(UiError e) {
            if (loginCallback != null) {
                loginCallback.onFail(e.toString());
            }
        }
    };

    //QQ分享监听
    private QQUtilityListener shareCallback = null;
    /**
     * Same shape as the login listener but stores nothing in mTencent: a non-empty JSON response
     * is passed as text to shareCallback, an empty one or a cast failure becomes onFail, and
     * cancel and SDK errors are forwarded when shareCallback is set.
     */
    private IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            try {
                JSONObject obj = (JSONObject) response;
                if(obj.length() == 0) {
                    if (shareCallback != null) {
                        shareCallback.onFail("json-null");
                    }
                } else {
                    if (shareCallback != null) {
                        shareCallback.onSuccess(obj.toString());
                    }
                }
            } catch (Exception e) {
                if (shareCallback != null) {
                    shareCallback.onFail(e.toString());
                }
            }
        }

        @Override
        public void onCancel() {
            if (shareCallback != null) {
                shareCallback.onCancel("cancel");
            }
        }

        @Override
        public void onError(UiError e) {
            if (shareCallback != null) {
                shareCallback.onFail(e.toString());
            }
        }
    };

    /**
     * Private so instances come only from init; the app id passed to the SDK is read from the
     * qq_id string resource.
     */
    private QQUtility(Activity activity) {
        //获取Activity引用
        mActivity = activity;

        //初始化Tencent
        mTencent = Tencent.createInstance(mActivity.getString(R.string.qq_id), mActivity);
    }

    //对外接口

    private static QQUtility current = null;
    /**
     * Each call replaces current with a new instance and a new Tencent object, so the earlier
     * activity, session and any stored login callback are no longer reachable through the static
     * methods.
     */
    public static void init (Activity activity) {
        current = new QQUtility(activity);
    }

    private void _onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes the result by request code: 11101 and 10102 go to the login listener, 10103 to
        // the share listener, and any other code is ignored.
        if (requestCode == 11101 ||
                requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener);
        } else if (requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
        }
    }
    /**
     * The host activity has to forward its onActivityResult here; the SDK login and share flows
     * report back through this path, so without it no listener or callback runs.
     */
    public static void onActivityResult (int requestCode, int resultCode, Intent data) {
        if (current != null) {
            current._onActivityResult(requestCode, resultCode, data);
        }
    }

    private void _login(QQUtilityListener callback) {
        // Proceeds only if one of the two packages is reported installed; otherwise the given
        // callback fails with not-install and loginCallback is left unchanged.
        if (AndroidUtility.isAppInstalled(mActivity, "com.tencent.mobileqq") || AndroidUtility.isAppInstalled(mActivity, "com.tencent.tim")) {
            // Stored before the SDK call so the listener finds it when the result comes back
            // through onActivityResult.
            loginCallback = callback;

        /*
         异步调qq登录授权，成功后会回调到onActivityResult，
         onActivityResult再回调到你给mTencent设置的IUiListener回调器
        */
            if (mTencent.isSessionValid())
                logout();
            // A still-valid session is logged out just above, so each login starts without the
            // previous token; the scope passed is all.
            mTencent.login(mActivity, "all", qqLoginListener);
        } else {
            callback.onFail("not-install");
        }
    }
    public static void login(QQUtilityListener callback) {
        if (current != null) {
            current._login(callback);
        }
    }

    /**
     * Logs out only when a session is valid, so calling it without a login does nothing.
     */
    private void _logout() {
        if (mTencent.isSessionValid()) {
            mTencent.logout(mActivity);
        }
    }
    public static void logout() {
        if (current != null) {
            current._logout();
        }
    }

    /**
     * Needs the session that qqLoginListener sets from openid and access_token; UserInfo is built
     * from that token and the profile response text is passed on. A cancel is reported as onFail,
     * not onCancel, and nothing is stored.
     */
    private void _getUserInfo(QQUtilityListener callback) {
        if (mTencent != null && mTencent.isSessionValid()) {
            UserInfo userInfo = new UserInfo(mActivity, mTencent.getQQToken());
            userInfo.getUserInfo(new IUiListener() {
                @Override
                public void onComplete(Object response) {
                    callback.onSuccess(response.toString());
                }

                @Override
                public void onError(UiError e) {
                    callback.onFail(e.toString());
                }

                @Override
                public void onCancel() {
                    callback.onFail("cancel");
                }
            });
        } else {
            // Reached when no valid session exists, for example before any login or after logout.
            callback.onFail("还没登录呢");
        }
    }
    public static void getUserInfo(QQUtilityListener callback) {
        if (current != null) {
            current._getUserInfo(callback);
        }
    }

    private void _shareToFriend(String title, String description, String url, String imageUrl) {
        // When the SDK reports QQ sharing unsupported, only a toast is shown and no callback is
        // invoked.
        if (!Tencent.isSupportShareToQQ(mActivity,true)) {
            Toast.makeText(mActivity, "未检测到QQ!", Toast.LENGTH_SHORT).show();
        } else {
            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", title);//标题
            params.putString("summary", description);//摘要
            params.putString("targetUrl", url);//内容地址

            // A null or empty imageUrl is replaced by a fixed image address, so the imageUrl key
            // is always present in the bundle.
            if (imageUrl != null && imageUrl.length() != 0) {
                params.putString("imageUrl", imageUrl);
            } else {
                params.putString("imageUrl", "https://p.qpic.cn/qqconnect_app_logo/1HmoicT4FC5uUDyvORTibunjYYIeKaRYoxnicKWvea6zvs/0?915.9071168211904");
            }//图片URL

            mTencent.shareToQQ(mActivity, params, qqShareListener);
        }
    }
    public static void shareToFriend(String title, String description, String url, String imageUrl) {
        if (current != null) {
            current._shareToFriend(title, description, url, imageUrl);
        }
    }

    /**
     * QZone variant of the friend share: same keys, but it checks isSupportPushToQZone and sends
     * imageUrl as a string list instead of a single string.
     */
    private void _shareToQZone(String title, String description, String url, String imageUrl) {
        if (!Tencent.isSupportPushToQZone(mActivity)) {
            Toast.makeText(mActivity, "未检测到QQ!", Toast.LENGTH_SHORT).show();
        } else {
            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", title);//标题
            params.putString("summary", description);//摘要
            params.putString("targetUrl", url);//内容地址

            ArrayList<String> imageUrls = new ArrayList<>();
            if (imageUrl != null && imageUrl.length() != 0) {
                imageUrls.add(imageUrl);
            } else {
                imageUrls.add("https://p.qpic.cn/qqconnect_app_logo/1HmoicT4FC5uUDyvORTibunjYYIeKaRYoxnicKWvea6zvs/0?915.9071168211904");
            }
            // The list always holds exactly one entry, the given image or the fixed default.
            params.putStringArrayList("imageUrl", imageUrls);//图片URLs

            mTencent.shareToQzone(mActivity, params, qqShareListener);
        }
    }
    public static void shareToQZone(String title, String description, String url, String imageUrl) {
        if (current != null) {
            current._shareToQZone(title, description, url, imageUrl);
        }
    }

    //数据接口定义
    public interface QQUtilityListener {
        void onFail(String msg);
        void onCancel(String msg);
        void onSuccess(String msg);
    }
}
