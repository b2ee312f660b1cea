/*
 * Asks a window, through a reflective call to addExtraFlags, to let content use the notch area on
 * Android O and O MR1 only; other versions, and windows without that method, are left unchanged.
 */
package com.cyvivo.cdwl.utility;

import android.os.Build;
import android.util.Log;
import android.view.Window;

import java.lang.reflect.Method;

public class NotchUtility {

    public static void setXiaoMiNotchEnable(Window window, boolean landscape, boolean enable) {
        Log.i("小米","addExtraFlags not found.111"+Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
            // 0x100: 启用刘海区域；0x400: 横屏；0x200: 竖屏
            int flags = (enable ? 0x00000100 : 0) | (landscape ? 0x00000400 : 0x00000200);
            try {
                Method method = Window.class.getMethod("addExtraFlags", int.class);
                method.invoke(window, flags);
                Log.i("小米","addExtraFlags not found.222");
            } catch (Exception e) {
                Log.i("小米","addExtraFlags not found.");
            }
        }
    }
}
