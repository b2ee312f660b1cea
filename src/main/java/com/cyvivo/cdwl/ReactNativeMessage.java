/*
 * Bridges React Native JavaScript to native Android features. JS calls fromReactMessage with a
 * type string, a data string (usually JSON) and an optional callback. processReactMessage then
 * switches on the type and runs one private handler. Handlers parse the JSON with org.json, call
 * the QQ, WX, Ali, device, permission, upload and activity utilities, and report back through the
 * callback, usually as a status string plus content. Native code can also push events to JS at any
 * time through the static sendToReact, which needs the context stored by the constructor, so it
 * only works once an instance has been built.
 */
package com.cyvivo.cdwl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.cyvivo.cdwl.utility.AliUtility;
import com.cyvivo.cdwl.utility.AndroidUtility;
import com.cyvivo.cdwl.utility.DeviceUtility;
import com.cyvivo.cdwl.utility.HWCloudUpload;
import com.cyvivo.cdwl.utility.PermissionUtility;
import com.cyvivo.cdwl.utility.QQUtility;
import com.cyvivo.cdwl.utility.ToastUtility;
import com.cyvivo.cdwl.utility.UnityUtility;
import com.cyvivo.cdwl.utility.WXUtility;
import com.cyvivo.cdwl.x5.X5Activity;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该类提供各种方法给 React 调用
 */
public class ReactNativeMessage extends ReactContextBaseJavaModule {
    // 因为需要发送给 React, 所以要保留 ReactApplicationContext引用
    private static ReactApplicationContext reactApplicationContext = null;
    private boolean isInitX5 = false;

    /**
     * Stores the context in a static field so the static sendToReact can reach the JS event
     * emitter. Each new module instance overwrites it, so events always go to the most recently
     * constructed context.
     */
    public ReactNativeMessage(ReactApplicationContext reactContext) {
        super(reactContext);
        reactApplicationContext = reactContext;
    }

    /**
     * 发送消息给RN
     * @param type 消息类型
     * @param data 消息数据
     */
    public static void sendToReact(String type, String data){
        // Packs both strings into a map under the keys type and data. JS code that subscribes to
        // from-native-message reads those two keys, so renaming either key or the event name
        // breaks every listener.
        WritableMap msg = Arguments.createMap();
        msg.putString("type", type);
        msg.putString("data", data);

        // The static context must already be set by the constructor, and the React instance behind
        // it must still be running for getJSModule to return the emitter.
        reactApplicationContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("from-native-message",msg);
    }

    @Override
    public String getName() {
        // This is what the JS side will refer to this module as
        return "ReactNativeMessage";
    }

    /**
     * RN 调用, 调用参数 type, 用于区分各种不同方法
     * @param type 消息类型
     * @param msg 消息内容
     * @param callback 回调箭头函数
     */
    @ReactMethod
    public void fromReactMessage(String type, String msg, Callback callback) {
        // Exported entry point. All routing lives in processReactMessage, so JS only ever needs
        // this one method name plus a type string.
        processReactMessage(type, msg, callback);
    }

    /**
     * 处理React调用过来的消息
     * @param type 消息类型
     * @param data 消息数据
     * @param callback 回调函数
     */
    private void processReactMessage(String type, String data, Callback callback){
        // Types are matched as exact strings. An unknown type falls to default and is ignored, and
        // its callback is never invoked, so the JS side waits with no reply. A React Native
        // Callback may be invoked only once, so each handler reports a single outcome.
        switch (type){
            case "open-x5":
                openX5(data);
                break;
            case "qq-login":
                qqLogin(callback);
                break;
            case "qq-logout":
                qqLogout();
                break;
            case "qq-get-user-info":
                qqGetUserInfo(callback);
                break;
            case "qq-share-friend":
                qqShareToFriend(data);
                break;
            case "qq-share-qzone":
                qqShareToQZone(data);
                break;
            case "wx-login":
                wxLogin(callback);
                break;
            case "wx-share-session":
                wxShareToSession(data);
                break;
            case "wx-share-timeline":
                wxShareToTimeline(data);
                break;
            case "wx-pay":
                wxPay(data, callback);
                break;
            case "ali-pay":
                aliPay(data, callback);
                break;
            case "get-media-volume":
                getMediaVolume(callback);
                break;
            case "set-media-volume":
                setMediaVolume(data);
                break;
            case "set-brightness":
                setBrightness(data);
                break;
            case "get-brightness":
                getBrightness(callback);
                break;
            case "android-stupid-ui-status-bar-text-dark":
                setStupidUIStatusBarDark(data);
                break;
            case "android-install-apk":
                installApk(data);
                break;
            case "start-unity-player":
                startUnityPlayer(data);
                break;
            case "android-has-notch":
                getHasNotch(callback);
                break;
            case "android-enable-back-button":
                // Handled inline. It only sets a static flag on MainActivity and ignores both data
                // and callback.
                MainActivity.enableBackButton = true;
                break;
            case "request-permissions":
                requestPermissionsByJson(data, callback);
                break;
            case "toast":
                toastByJson(data);
                break;
            case "set-soft-input-mode":
                setSoftInputModeByJson(data);
            case "file-download-test":
                break;
            case "hw-upload":
                hwUpload(data, callback);
                break;
            case "xyw-pay":
                vipPayXYW(data, callback);
                break;
            case "get-user-xyw":
                getUserXYW(callback);
                break;
            // JS must send this exact spelling for the privacy handler to run.
            case "pivacy-click":
                pivacyClick();
                break;
            default:
                break;
        }
    }

    /**
     * 打开X5内核
     * @param data json内容 {"url": ""}
     */
    private void openX5(String data){
        // The data JSON is passed through unparsed under the extra key data. If no activity is
        // current, the request is dropped without any reply.
        Activity activity = getCurrentActivity();
        if(activity != null){
            Intent intent = new Intent(activity, X5Activity.class);
            intent.putExtra("data", data);
            activity.startActivity(intent);
        }
    }

    /**
     * QQ登录
     * @param callback 回调函数
     */
    private void qqLogin(Callback callback){
        // Maps the three listener outcomes to the status strings success, fail and cancel as the
        // first callback argument, which JS branches on. Success and fail pass the listener's
        // content as the second argument.
        QQUtility.login(new QQUtility.QQUtilityListener() {
            @Override
            public void onSuccess(String content) {
                if(callback != null)
                    callback.invoke("success", content);
            }

            @Override
            public void onFail(String content) {
                if(callback != null)
                    callback.invoke("fail", content);
            }

            @Override
            public void onCancel(String content) {
                if(callback != null)
                    callback.invoke("cancel", "content");
            }
        });
    }

    /**
     * QQ退出
     */
    private void qqLogout(){
        QQUtility.logout();
    }

    /**
     * QQ获取用户信息
     * @param callback 回调函数
     */
    private void qqGetUserInfo(Callback callback){
        // Uses the same status mapping as qqLogin, with the user info delivered as content on
        // success.
        QQUtility.getUserInfo(new QQUtility.QQUtilityListener() {
            @Override
            public void onSuccess(String content) {
                if(callback != null)
                    callback.invoke("success", content);
            }

            @Override
            public void onFail(String content) {
                if(callback != null)
                    callback.invoke("fail", content);
            }

            @Override
            public void onCancel(String content) {
                if(callback != null)
                    callback.invoke("cancel", "content");
            }
        });
    }

    /**
     * QQ分享给好友
     * @param shareInfo json内容 {"title": "标题", "description": "描述文字", "url":"跳转链接", "imageUrl": "图片链接"}
     */
    private void qqShareToFriend(String shareInfo){
        // getString throws JSONException when any of the four keys is missing. For example, a
        // payload without imageUrl is only logged and nothing is shared, and since there is no
        // callback, JS is never told.
        try{
            JSONObject jsonObject = new JSONObject(shareInfo);
            String title = jsonObject.getString("title");
            String description = jsonObject.getString("description");
            String url = jsonObject.getString("url");
            String imageUrl = jsonObject.getString("imageUrl");

            QQUtility.shareToFriend(title, description, url, imageUrl);
        }catch (JSONException e){
            Log.e("qqShareFriend 出错", e.toString());
        }
    }

    /**
     * QQ分享给QQ空间
     * @param shareInfo json内容 {"title": "标题", "description": "描述文字", "url":"跳转链接", "imageUrl": "图片链接"}
     */
    private void qqShareToQZone(String shareInfo){
        // Same required keys and failure behaviour as the friend share, but routed to the QZone
        // share.
        try{
            JSONObject jsonObject = new JSONObject(shareInfo);
            String title = jsonObject.getString("title");
            String description = jsonObject.getString("description");
            String url = jsonObject.getString("url");
            String imageUrl = jsonObject.getString("imageUrl");

            QQUtility.shareToQZone(title, description, url, imageUrl);
        }catch (JSONException e){
            Log.e("qqShareZone 出错", e.toString());
        }
    }

    /**
     * 微信登录
     * @param callback 回调函数
     */
    private void wxLogin(Callback callback){
        // Same success, fail and cancel mapping as the QQ login handlers, driven by the WX
        // listener.
        WXUtility.login(new WXUtility.WeChatUtilityListener() {
            @Override
            public void onSuccess(String content) {
                if(callback != null)
                    callback.invoke("success", content);
            }

            @Override
            public void onFail(String content) {
                if(callback != null)
                    callback.invoke("fail", content);
            }

            @Override
            public void onCancel(String content) {
                if(callback != null)
                    callback.invoke("cancel", "content");
            }
        });
    }

    /**
     * 微信分享到聊天
     * @param shareInfo json内容 {"title": "标题", "description": "描述文字", "url": "跳转链接", "imageUrl": "图片链接"}
     */
    private void wxShareToSession(String shareInfo){
        // All four keys are required. A missing one is only logged, and no share starts.
        try{
            JSONObject jsonObject = new JSONObject(shareInfo);
            String title = jsonObject.getString("title");
            String description = jsonObject.getString("description");
            String url = jsonObject.getString("url");
            String imageUrl = jsonObject.getString("imageUrl");

            WXUtility.shareToSession(title, description, url, imageUrl);
        }catch (JSONException e){
            Log.e("qqShareFriend 出错", e.toString());
        }
    }

    /**
     * 微信分享到朋友圈
     * @param shareInfo json内容 {"title": "标题", "description": "描述文字", "url": "跳转链接", "imageUrl": "图片链接"}
     */
    private void wxShareToTimeline(String shareInfo){
        // Same four required keys as the session share. Parsing failures are only logged.
        try{
            JSONObject jsonObject = new JSONObject(shareInfo);
            String title = jsonObject.getString("title");
            String description = jsonObject.getString("description");
            String url = jsonObject.getString("url");
            String imageUrl = jsonObject.getString("imageUrl");

            WXUtility.shareToTimeline(title, description, url, imageUrl);
        }catch (JSONException e){
            Log.e("qqShareZone 出错", e.toString());
        }
    }

    /**
     * 微信支付
     * @param payInfo 支付信息 (json内容)
     * @param callback 回调函数
     */
    private void wxPay(String payInfo, Callback callback){
        // The payInfo JSON is forwarded unparsed. Unlike the other handlers, success invokes the
        // callback with the status string alone, while fail and cancel also pass the listener's
        // content.
        WXUtility.pay(payInfo, new WXUtility.WeChatUtilityListener() {
            @Override
            public void onSuccess(String content) {
                if(callback != null)
                    callback.invoke("success");
            }

            @Override
            public void onFail(String content) {
                if(callback != null)
                    callback.invoke("fail", content);
            }

            @Override
            public void onCancel(String content) {
                if(callback != null)
                    callback.invoke("cancel", content);
            }
        });
    }

    /**
     * 阿里支付
     * @param payInfo 支付信息
     * @param callback 回调函数
     */
    private void aliPay(String payInfo, Callback callback){
        // getCurrentActivity may return null when no activity is in the foreground, and that value
        // is passed to AliUtility as is. payInfo is forwarded unparsed.
        AliUtility.pay(getCurrentActivity(), payInfo, new AliUtility.AliUtilityListener() {
            @Override
            public void onSuccess(String content) {
                if(callback != null)
                    callback.invoke("success", content);
            }

            @Override
            public void onFail(String content) {
                if(callback != null)
                    callback.invoke("fail", content);
            }

            @Override
            public void onCancel(String content) {
                if(callback != null)
                    callback.invoke("cancel", content);
            }
        });
    }

    /**
     * 获取当前屏幕亮度
     * @param callback 回调函数
     */
    private void getBrightness(Callback callback){
        // Replies with one JSON string such as {"brightness":0.45} and no status string, unlike
        // the SDK handlers.
        JSONObject callbackData = new JSONObject();
        try{
            float brightness = DeviceUtility.getBrightness();
            // The float is widened to double. JSONObject.put rejects NaN or infinite numbers with
            // JSONException, in which case only a log line is written and the callback is never
            // invoked.
            callbackData.put("brightness", brightness);
            callback.invoke(callbackData.toString());
        }catch (JSONException e){
            Log.e("getBrightness:", e.toString());
        }
    }

    /**
     * 设置当前屏幕亮度
     * @param brightnessInfo json内容 {"brightness": 0.45}
     */
    private void setBrightness(String brightnessInfo){
        try{
            // getDouble also accepts numeric strings such as "0.45". The value is narrowed to
            // float before use. A missing or non-numeric value is only logged, and the brightness
            // is left unchanged.
            double brightness = new JSONObject(brightnessInfo).getDouble("brightness");
            DeviceUtility.setBrightness((float)brightness);
        }catch (JSONException e){
            Log.e("Json转换失败", e.toString());
        }
    }

    /**
     * 获取当前多媒体音量
     * @param callback 回调函数
     */
    private void getMediaVolume(Callback callback){
        // Replies with a single JSON string such as {"volume":0.65}. The same NaN rule as
        // getBrightness applies when the value is put into the JSON.
        JSONObject callbackData = new JSONObject();
        try{
            float volume = DeviceUtility.getMediaVolume();
            callbackData.put("volume", volume);
            callback.invoke(callbackData.toString());
        }catch (JSONException e){
            Log.e("getMediaVolume:", e.toString());
        }
    }

    /**
     * 设置当前多媒体音量
     * @param volumeInfo json内容 { "volume": 0.65 }
     */
    private void setMediaVolume(String volumeInfo){
        try{
            // Same parsing rules as setBrightness: the double is narrowed to float, and bad input
            // is only logged.
            double volume = new JSONObject(volumeInfo).getDouble("volume");
            DeviceUtility.setMediaVolume((float)volume);
        }catch (JSONException e){
            Log.e("Json转换失败", e.toString());
        }
    }

    /**
     * 文件下载测试
     * @param data
     */
    private void fileDownloadTest(String data){
    }

    /**
     * 设置状态栏的亮色
     * @param data json内容
     */
    private void setStupidUIStatusBarDark(String data){
        // Needs a current activity, because its window is read before the raw JSON is handed to
        // AndroidUtility unparsed.
        AndroidUtility.setStatusBarTextDarkStupidUIByJson(getCurrentActivity().getWindow(), data);
    }

    /**
     * 安装apk
     * @param data json内容 { "url": "apk文件路径" }
     */
    private void installApk(String data){
        // The url value is used directly as a local file path and is not downloaded. For example,
        // {"url":"/data/app.apk"} becomes new File("/data/app.apk") for the installer.
        try {
            JSONObject res = new JSONObject(data);
            String url = res.getString("url");

            AndroidUtility.installApk(getCurrentActivity(), new File(url));
        } catch (JSONException e) {
            Log.e("安装apk", e.toString());
        }
    }

    /**
     * 启动Unity播放器
     * @param data json内容
     */
    private void startUnityPlayer(String data){
        // Hands the current activity and the unparsed JSON to UnityUtility, which reads the
        // settings itself.
        UnityUtility.startUnityPlayByJson(getCurrentActivity(), data);
    }

    /**
     * 获取设备是否有刘海
     * @param callback 回调函数
     */
    private void getHasNotch(Callback callback){
        // Replies with a JSON string such as {"has":true}. On a JSON error it replies with an
        // empty string, so JS has to handle both shapes.
        try {
            JSONObject obj = new JSONObject();
            obj.put("has", DeviceUtility.getHasNotch());
            callback.invoke(obj.toString());
        } catch (JSONException e) {
            callback.invoke("");
        }
    }

    /**
     * 请求权限
     * @param data 权限列表 { "permissions": ["android.Manifest.permission.CALL_PHONE", ...] }
     * @param callback 回调函数
     */
    private void requestPermissionsByJson(String data, Callback callback){
        // A missing permissions key, or a value that is not an array, reports fail with the
        // exception text as the second argument.
        try {
            JSONObject res = new JSONObject(data);
            JSONArray per = res.getJSONArray("permissions");

            ArrayList<String> list = new ArrayList<>();
            // Copies each array entry into a list, logging every entry at error level along the
            // way.
            for(int i=0; i<per.length(); i++) {
                Log.e("json 数据", per.getString(i) + "");
                list.add(per.getString(i));
            }


            // toArray(new String[0]) sizes the result to the list, so an empty permissions array
            // gives a zero-length request.
            String[] permissions = list.toArray(new String[0]);
            // Success replies with the status string alone. Fail adds a fixed message saying the
            // user refused.
            PermissionUtility.requestPermissions(getCurrentActivity(), permissions, new PermissionUtility.PermissionRequestListener() {
                @Override
                public void onSuccess() {
                    if(callback != null) {
                        callback.invoke("success");
                    }
                }

                @Override
                public void onFail() {
                    if(callback != null) {
                        callback.invoke("fail", "用户拒绝了");
                    }
                }
            });
        } catch (JSONException e) {
            if(callback != null) {
                callback.invoke("fail", e.toString());
            }
        }
    }

    /**
     * 显示toast, 可以选择显示多久
     * @param data json内容 { text: '这里显示文字', duration: 3 }, 显示3秒
     */
    private void toastByJson(String data){
        // Both text and duration are required. Duration is in seconds per the doc example, so 3
        // means three seconds, and it is narrowed to float. A missing key is only logged.
        try {
            JSONObject res = new JSONObject(data);
            String text = res.getString("text");
            float duration = (float)res.getDouble("duration");

            ToastUtility.show(getCurrentActivity(), text, duration);
        } catch (JSONException e) {
            Log.e("toastByJson:", e.toString());
        }
    }

    /**
     * 设置软键盘显示模式
     * @param data json内容 { mode: (int) }, 例如WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
     */
    private void setSoftInputModeByJson(String data){
        // mode must carry an integer soft-input constant. getInt truncates a double, so 16.7
        // becomes 16. A missing or non-numeric mode is only logged.
        try {
            JSONObject res = new JSONObject(data);
            int mode = res.getInt("mode");

            DeviceUtility.setSoftInputMode(mode);
        } catch (JSONException e) {
            Log.e("setSoftInputModeByJson:", e.toString());
        }
    }

    /**
     * 使用华为云上传
     * @param data json内容
     * @param callback 回调函数
     */
    private void hwUpload(String data, Callback callback){
        // data goes to HWCloudUpload unparsed. Success returns the id from the upload listener,
        // and fail returns its error text.
        HWCloudUpload.startHWCloudUpload(data, new HWCloudUpload.HWCloudListener() {
            @Override
            public void onSuccess(String id) {
                if(callback != null) {
                    callback.invoke("success", id);
                }
            }

            @Override
            public void onFail(String error) {
                if(callback != null) {
                    callback.invoke("fail", error);
                }
            }
        });
    }

    /**
     *  打开新云网购买会员
     * @param codeInfo 要购买的产品code
     * @param callback 回调函数
     */
    private void vipPayXYW(String codeInfo, Callback callback){
        // Builds a custom-scheme URI by appending the code value as the code query parameter, so
        // {"code":"A1"} yields a query of code=A1. It then fires ACTION_VIEW for whichever app
        // handles that scheme.
        Activity activity = getCurrentActivity();
        if(activity != null){
            try {
                JSONObject json = new JSONObject(codeInfo);
                String uri = "xyw://cunw/pay?code=" + json.getString("code");
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                activity.startActivity(intent);
            }catch (Exception e){
                if(callback != null)
                    callback.invoke("fail", e);
            }
        }
    }

    /**
     * 获取用户信息
     * @param callback 回调函数
     */
    private void getUserXYW(Callback callback){
        Log.i("新云网用户账号:", MainActivity.key);
        if(callback != null)
        {
            // Returns the static key and subject from MainActivity as one JSON string after the
            // success status. JSONObject.put with a null value removes the key, so a null field is
            // simply left out of the reply.
            try {
                JSONObject json = new JSONObject();
                json.put("key", MainActivity.key);
                json.put("subject", MainActivity.subject);
                callback.invoke("success", json.toString());
            }catch (Exception e) {
                if(callback != null)
                    callback.invoke("fail", e);
            }
        }
    }
/**
 * Only pivacyClick writes or reads this editor.
 */
private SharedPreferences.Editor editor;
//隐私政策点击事件
    private void pivacyClick(){

        // Writes false under isfer in the preferences file named is. commit() writes
        // synchronously, so the value is on disk before the host is swapped below.
        SharedPreferences shared = getCurrentActivity().getSharedPreferences("is", Context.MODE_PRIVATE);
        editor = shared.edit();
        editor.putBoolean("isfer", false);
        editor.commit();

        // The static flag is set before changeReactNativeHost and the clipboard rebuild, so both
        // of those run after the accepted state has been recorded.
        MainApplication.pivacyClicked = true;
        MainApplication application = MainApplication.getInstance();
        application.changeReactNativeHost();
        // MainActivity.clipBoard must already be assigned. Its service is then torn down and
        // recreated.
        ClipBoardService clipBoardService = MainActivity.clipBoard;
        clipBoardService.destoryAndRecreate();
    }
}
