package com.cyvivo.cdwl.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.Window;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidUtility {

    /**
     * 设置状态栏文字颜色
     * @param window 窗口
     * @param json json内容 { "dark": true }, true 为深色文字, false 为浅色文字
     */
    public static void setStatusBarTextDarkStupidUIByJson(Window window, String json) {
        try {
            boolean dark = new JSONObject(json).getBoolean("dark");
            View decorView = window.getDecorView();
            decorView.post(() -> {
                int flags = decorView.getSystemUiVisibility();
                if (dark) {
                    flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decorView.setSystemUiVisibility(flags);
            });
        } catch (JSONException e) {
            Log.e("setStatusBarTextDark:", e.toString());
        }
    }

    /**
     * 调用系统安装器安装apk
     * @param activity 当前活动
     * @param file apk文件
     */
    public static void installApk(Activity activity, File file) {
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * 判断应用是否安装
     * @param context 上下文
     * @param packageName 应用包名
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
