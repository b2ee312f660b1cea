/*
 * Runs an Alipay payment for a JSON order and reports the outcome to a listener. pay checks that
 * the Alipay app is installed, keeps the listener in a static field, and calls the blocking
 * PayTask.payV2 on a new thread. The result map is posted to a static handler, which maps its
 * status to onSuccess, onCancel or onFail and then clears the listener. Only one listener is held,
 * so a second pay call before the first result arrives replaces it.
 */
package com.cyvivo.cdwl.utility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AliUtility {
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * Cleared right after it fires, so each stored listener is notified at most once.
     */
    private static AliUtilityListener payListener;

    public interface AliUtilityListener {
        void onSuccess(String message);

        void onFail(String message);

        void onCancel(String message);
    }

    @SuppressLint("HandlerLeak")
    private static final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    Map<String, String> resultMap = (Map<String, String>) msg.obj;
                    String resultStatus = resultMap.get("resultStatus");
                    // Status 9000 passes the result string to onSuccess, 6001 reports a cancel,
                    // and any other value is a failure.
                    switch (resultStatus) {
                        case "9000":
                            String result = resultMap.get("result");
                            if (payListener != null) {
                                payListener.onSuccess(result);
                                payListener = null;
                            }
                            break;
                        case "6001":
                            if (payListener != null) {
                                payListener.onCancel("用户取消了支付宝支付");
                                payListener = null;
                            }
                            break;
                        default:
                            // 其余状态均按支付失败处理
                            if (payListener != null) {
                                payListener.onFail("支付宝支付失败");
                                payListener = null;
                            }
                            break;
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    public static void pay(final Activity activity, String jsonString, AliUtilityListener callback) {
        boolean installedAlipay = AndroidUtility.isAppInstalled(activity, "com.eg.android.AlipayGphone");
        // Returns before payListener is assigned, so a listener from an earlier pending payment is
        // kept.
        if (!installedAlipay) {
            if (callback != null) {
                callback.onFail("not-install");
            }
            return;
        }
        payListener = callback;
        try {
            JSONObject json = new JSONObject(jsonString);
            final String orderInfo = json.getString("orderInfo");
            // payV2 blocks until the payment flow ends, so it runs off the calling thread.
            Thread payThread = new Thread(() -> {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(activity);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            });
            payThread.start();
        } catch (JSONException e) {
            if (payListener != null) {
                payListener.onFail("支付宝支付参数JSON解析失败");
                payListener = null;
            }
        }
    }
}
