/*
 * Wraps the WeChat open SDK API in static methods for login, web-page sharing to a chat or the
 * timeline, and payment. init builds one instance, keeps it and the IWXAPI in static fields and
 * registers the app id; later init calls are ignored. Login and pay store a static callback and
 * clear processed before sending a request; the SDK answer comes back through handleIntent, which
 * sets processed and passes the intent to onResp, where the matching callback is called and
 * cleared. If the main activity resumes before any intent is handled, mainActivityOnResume reports
 * a cancel instead, so each stored callback is invoked at most once.
 */
package com.cyvivo.cdwl.utility;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import com.cyvivo.cdwl.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class WXUtility implements IWXAPIEventHandler {
    /**
     * Context of the first init call; used for the app id, toasts and the fallback share_image
     * drawable.
     */
    private Context mContext;
    /**
     * Null until init; login, both shares and pay call it directly, so init must run before them.
     */
    private static IWXAPI iwxapi;
    private static WXUtility current = null;

    //初始化
    private WXUtility(Context activity) {
        //获取Activity引用
        mContext = activity;

        //初始化微信API
        iwxapi = WXAPIFactory.createWXAPI(mContext, mContext.getString(R.string.wx_id), false);
        // Registers the same app id that pay later copies into each PayReq.
        iwxapi.registerApp(mContext.getString(R.string.wx_id));
    }
    /**
     * Only the first call creates the instance; a later call with another context changes nothing.
     */
    public static void init(Context activity) {
        if (current == null) {
            current = new WXUtility(activity);
        }
    }

    //对外接口

    public static void handleIntent(Intent intent) {
        // Marks processed before dispatching, so a following resume of the main activity does not
        // report a cancel for the request being answered.
        if (iwxapi != null && current != null) {
            processed = true;
            iwxapi.handleIntent(intent, current);
        }
    }

    /**
     * Set false when login or pay starts, set true once any intent is handled; starts false, but
     * with no stored callbacks a resume then does nothing.
     */
    private static boolean processed = false;
    /**
     * Meant for the main activity's onResume: if no intent was handled since the last login or pay
     * began, any stored callback gets onCancel and is cleared, so a late onResp for it is dropped.
     */
    public static void mainActivityOnResume() {
        if (!processed) {
            if (wxLoginCallback != null) {
                wxLoginCallback.onCancel("用户不知道怎么又回来了");
                wxLoginCallback = null;
            }

            if (wxPayCallback != null) {
                wxPayCallback.onCancel("用户不知道怎么又回来了");
                wxPayCallback = null;
            }
        }
    }

    /**
     * @brief 微信登录
     */
    private static WeChatUtilityListener wxLoginCallback = null;
    /**
     * A missing app fails at once without storing the callback. Otherwise the callback is stored
     * and processed reset before the SendAuth request goes out with a fixed state and the
     * snsapi_userinfo scope; the answer arrives in onResp as COMMAND_SENDAUTH.
     */
    public static void login(WeChatUtilityListener callback) {
        if (!iwxapi.isWXAppInstalled()) {
            callback.onFail("not-install");
        } else {
            wxLoginCallback = callback;
            processed = false;
            SendAuth.Req req = new SendAuth.Req();
            req.state = "wx-login-request-state";
            req.scope = "snsapi_userinfo";//授权用户基本信息
            iwxapi.sendReq(req);
        }
    }

    /**
     * @brief 微信分享好友
     * @param title 标题
     * @param description 描述
     * @param url 网页路径
     * @param imageUrl 缩略图图片路径
     */
    public static void shareToSession(String title, String description, String url, String imageUrl) {
        // No callback exists for sharing; a missing app only shows a toast, and the result of the
        // send is not reported.
        if (!iwxapi.isWXAppInstalled()) {
            Toast.makeText(current.mContext, "未检测到微信!", Toast.LENGTH_SHORT).show();
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = description;

            // A non-empty imageUrl is downloaded and decoded in this call; if opening or reading
            // fails, or decoding yields null, the share_image drawable is used instead, as it is
            // when imageUrl is null or empty.
            if (imageUrl != null && imageUrl.length() != 0) {
                Bitmap bmp = null;
                try (InputStream in = new URL(imageUrl).openStream()) {
                    bmp = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (bmp != null) {
                    // Scaled to 150 by 150 and the original recycled, since only the scaled copy
                    // is encoded; bmpToByteArray then shrinks it further if the JPEG is too large.
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
                    bmp.recycle();
                    msg.thumbData = bmpToByteArray(thumbBmp);
                } else {
                    msg.thumbData = bmpToByteArray(BitmapFactory.decodeResource(current.mContext.getResources(), R.drawable.share_image));
                }
            } else {
                Bitmap bitmap = BitmapFactory.decodeResource(current.mContext.getResources(), R.drawable.share_image);
                msg.thumbData = bmpToByteArray(bitmap);
            }

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the transaction string of this request.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // Chat scene; shareToTimeline differs from this method only in the scene it sets.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            iwxapi.sendReq(req);
        }
    }

    /**
     * @brief 微信分享朋友圈
     * @param title 标题
     * @param description 描述
     * @param url 网页路径
     * @param imageUrl 缩略图图片路径
     */
    public static void shareToTimeline(String title, String description, String url, String imageUrl) {
        if (!iwxapi.isWXAppInstalled()) {
            Toast.makeText(current.mContext, "未检测到微信!", Toast.LENGTH_SHORT).show();
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = description;

            if (imageUrl != null && imageUrl.length() != 0) {
                Bitmap bmp = null;
                try (InputStream in = new URL(imageUrl).openStream()) {
                    bmp = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (bmp != null) {
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
                    bmp.recycle();
                    msg.thumbData = bmpToByteArray(thumbBmp);
                } else {
                    msg.thumbData = bmpToByteArray(BitmapFactory.decodeResource(current.mContext.getResources(), R.drawable.share_image));
                }
            } else {
                Bitmap bitmap = BitmapFactory.decodeResource(current.mContext.getResources(), R.drawable.share_image);
                msg.thumbData = bmpToByteArray(bitmap);
            }

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // Timeline scene; everything above matches shareToSession line for line.
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            iwxapi.sendReq(req);
        }
    }

    /**
     * @param jsonString 支付的json字符串
     */
    private static WeChatUtilityListener wxPayCallback = null;
    /**
     * Maps the JSON keys mch_id, prepay_id, nonce_str, timestamp and sign to partnerId, prepayId,
     * nonceStr, timeStamp and sign of the PayReq. The answer arrives in onResp as
     * COMMAND_PAY_BY_WX.
     */
    public static void pay(String jsonString, WeChatUtilityListener callback) {
        if (!iwxapi.isWXAppInstalled()) {
            callback.onFail("not-install");
        } else {
            try {
                // A parse error or a missing key fails before the callback is stored.
                JSONObject object = new JSONObject(jsonString);

                PayReq request = new PayReq();
                String partnerId = object.getString("mch_id");
                String prepayId = object.getString("prepay_id");
                String nonceStr = object.getString("nonce_str");
                String timeStamp = object.getString("timestamp");
                String sign = object.getString("sign");

                wxPayCallback = callback;
                processed = false;

                // appId comes from the wx_id resource, not from the JSON, and packageValue is the
                // fixed Sign=WXPay.
                request.appId = current.mContext.getString(R.string.wx_id);
                request.packageValue = "Sign=WXPay";
                request.partnerId = partnerId;
                request.prepayId = prepayId;
                request.nonceStr = nonceStr;
                request.timeStamp = timeStamp;
                request.sign = sign;

                iwxapi.sendReq(request);
            } catch (JSONException e) {
                // Reported to the passed callback directly, since wxPayCallback was not yet set
                // and processed not reset.
                callback.onFail("json error");
            }
        }
    }

    /** @brief WX回调 */
    @Override
    public void onReq(BaseReq baseReq) {
        // Requests from the SDK are only logged; nothing is answered or stored.
        Log.e("微信--onReq", "asdf");
    }

    /** @brief WX回调 */
    @Override
    public void onResp(BaseResp baseResp) {
        // Only auth and pay responses are handled, and the cast below matches the checked type;
        // any other type, or a response with no stored callback, is ignored.
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            if (wxLoginCallback != null) {
                SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        // On success the auth code, lang and country are packed into a JSON
                        // object, for example {"code":"c","lang":"l","country":"x"}, and passed as
                        // text; a JSONException from put ends in onFail.
                        JSONObject object = new JSONObject();
                        try {
                            object.put("code", resp.code);
                            object.put("lang", resp.lang);
                            object.put("country", resp.country);
                            wxLoginCallback.onSuccess(object.toString());
                            wxLoginCallback = null;
                        } catch (JSONException e) {
                            wxLoginCallback.onFail(e.toString());
                            wxLoginCallback = null;
                        }
                        break;

                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        wxLoginCallback.onCancel("用户取消登录了");
                        wxLoginCallback = null;
                        break;

                    // Any error code other than OK and user cancel becomes onFail.
                    default:
                        wxLoginCallback.onFail("未知操作");
                        wxLoginCallback = null;
                        break;
                }
            }
        } else if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // OK maps to onSuccess, user cancel to onCancel and every other code to onFail.
            if (wxPayCallback != null) {
                PayResp resp = (PayResp) baseResp;
                // The pay callback is cleared after any outcome, like the login callback.
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        wxPayCallback.onSuccess("成功");
                        wxPayCallback = null;
                        break;

                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        wxPayCallback.onCancel("用户取消支付了");
                        wxPayCallback = null;
                        break;

                    default:
                        wxPayCallback.onFail("支付失败");
                        wxPayCallback = null;
                        break;
                }
            }
        }
    }

    //Bitmap To ByteArray
    private static byte[] bmpToByteArray(Bitmap bmp) {
        // Compresses to JPEG at quality 95, then while the output exceeds 30000 bytes and quality
        // is above 10 retries at 86, 81, 76 and so on down to 11. For example 45000 bytes at 95
        // retries at 86; if that gives 28000 bytes the loop stops there. After quality 11 the loop
        // ends even if the size is still above 30000.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 95, output);

        Log.e("ImageSize::::", "" + output.toByteArray().length);

        int options = 86;
        while(output.toByteArray().length > 30000 && options > 10) {
            // Reset is needed because compress appends to the stream; without it sizes would add
            // up across attempts.
            output.reset();
            bmp.compress(Bitmap.CompressFormat.JPEG, options, output);
            Log.e("ImageSize:-:-::", output.toByteArray().length + "  " + options);
            options -= 5;
        }

        return output.toByteArray();
    }

    //数据接口定义
    public interface WeChatUtilityListener {
        void onFail(String msg);
        void onCancel(String msg);
        void onSuccess(String msg);
    }
}
