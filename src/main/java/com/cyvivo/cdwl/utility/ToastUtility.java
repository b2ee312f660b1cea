package com.cyvivo.cdwl.utility;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtility {

    /**
     * 显示toast, 指定秒数后收起
     * @param activity 当前活动
     * @param text 文字
     * @param seconds 显示秒数
     */
    public static void show(Activity activity, String text, float seconds) {
        activity.runOnUiThread(() -> {
            Toast toast = Toast.makeText(activity, text, Toast.LENGTH_LONG);
            toast.show();
            new Handler(Looper.getMainLooper()).postDelayed(toast::cancel, (long) (seconds * 1000));
        });
    }
}
