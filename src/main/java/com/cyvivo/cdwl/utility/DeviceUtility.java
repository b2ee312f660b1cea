/*
 * Controls screen brightness, media volume, soft-input mode and window flags of one activity, and
 * detects whether the screen has a notch. init must run first: it caches the activity, its window
 * and the AudioManager in static fields, reads the maximum music volume and starts notch
 * detection, and later init calls do nothing. The public window setters post a message to a static
 * handler, which calls the private overloads with _toHandler false so the change runs on the
 * handler's thread. Volume is exchanged as a fraction of the stream maximum.
 */
package com.cyvivo.cdwl.utility;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class DeviceUtility {
    private static final int SET_BRIGHTNESS = 100;
    private static final int GET_BRIGHTNESS = 101;
    private static final int SET_MEDIA_VOLUME = 200;
    private static final int GET_MEDIA_VOLUME = 201;
    private static final int SET_SOFT_INPUT_MODE = 300;
    private static final int CLEAR_FLAG = 400;
    private static Window window;
    private static AudioManager audioManager;
    /**
     * Used until init reads the real stream maximum; it is also the divisor in getMediaVolume.
     */
    private static int maxMediaVolume = 15;
    /**
     * Created in a static initializer with the no-argument Handler constructor, so it is bound to
     * the looper of the thread that first loads the class.
     */
    private final static DeviceUtilityHandler handler = new DeviceUtilityHandler();
    private static boolean inited = false;
    /**
     * Set during init, but on Android P and later only once the decor view's posted check runs, so
     * early reads can still see false.
     */
    private static boolean hasNotch = false;
    private static Activity mActivity = null;

    private static class DeviceUtilityHandler extends Handler {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case SET_BRIGHTNESS:
                    setBrightness((float) msg.obj, false);
                    break;
                case SET_SOFT_INPUT_MODE:
                    setSoftInputMode((int) msg.obj, false);
                    break;
                case CLEAR_FLAG:
                    clearFlag((int) msg.obj, false);
                    break;
            }
        }
    }

    public static void init(Activity activity) {
        if (!inited) {
            mActivity = activity;
            // window must be set before initHasNotch, because the Android P path reads its decor
            // view.
            window = activity.getWindow();
            audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            maxMediaVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            initHasNotch(activity);
            inited = true;
        }
    }

    public static float getBrightness() {
        if (!inited)
            return 0;
        // Returns the window-level override, which stays negative until a brightness has been set
        // on this window.
        return window.getAttributes().screenBrightness;
    }

    public static void setBrightness(float brightness) {
        setBrightness(brightness, true);
    }

    private static void setBrightness(float brightness, boolean _toHandler) {
        if (!inited)
            return;
        if (_toHandler) {
            Message msg = new Message();
            msg.what = SET_BRIGHTNESS;
            msg.obj = brightness;
            handler.sendMessage(msg);
        } else {
            try {
                // The system setting takes 0 to 255, so the fraction is scaled and rounded: 0.5
                // gives 127.5, stored as 128. A failed write, for example without permission to
                // change system settings, is only logged.
                Settings.System.putInt(mActivity.getApplicationContext()
                        .getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, Math.round(brightness * 255));
            } catch (Exception e) {
                Log.e("EE", "ee");
            }
            // Applied even when the system write fails, so the current window still changes
            // brightness.
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.screenBrightness = brightness;
            window.setAttributes(lp);
        }
    }

    public static float getMediaVolume() {
        if (!inited)
            return 0;
        int v = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Returns the level as a fraction, for example 8 of 15 gives about 0.53.
        return (float) v / maxMediaVolume;
    }

    public static void setMediaVolume(float volume) {
        if (!inited)
            return;
        // With a maximum of 15, 0.5 rounds 7.5 up to 8, while 1.2 rounds to 18 and is clamped to
        // 15. Flags 0 changes the volume without showing the volume UI.
        int v = Math.round(maxMediaVolume * volume);
        if (v < 0)
            v = 0;
        if (v > maxMediaVolume)
            v = maxMediaVolume;
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, v, 0);
    }

    public static boolean getHasNotch() {
        return hasNotch;
    }

    private static void initHasNotch(Context context) {
        // Android P and later read the display cutout, Android O uses vendor-specific probes, and
        // older versions report no notch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            initHasNotchAndroidP();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 依次通过各厂商的私有接口检测刘海屏
            try {
                // Each probe that completes assigns hasNotch, so the last one that does not throw
                // decides the result; a probe whose class or method is absent throws and is only
                // logged.
                Class<?> clz = Class.forName("android.os.SystemProperties");
                Method get = clz.getMethod("getInt", String.class, int.class);
                // Reads an integer system property through the hidden SystemProperties class,
                // getting -1 when the property is unset.
                int flag = (int) get.invoke(clz, "ro.miui.notch", -1);
                hasNotch = (flag == 1);//当flag == 1 时，为刘海全面屏
                Log.e("获取 小米 Notch：", hasNotch + "");
            } catch (Exception e) {
                Log.e("获取 小米 Notch异常：", e.toString());
            }

            try {
                ClassLoader classLoader = context.getClassLoader();
                //调用方法
                Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
                Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");      //HwNotchSizeUtil中的静态方法
                hasNotch = (boolean) get.invoke(HwNotchSizeUtil);
                Log.e("获取 华为 Notch：", hasNotch + "");
            } catch (Exception e) {
                Log.e("获取 华为 Notch异常：", e.toString());
            }

            try {
                // hasSystemFeature returns false instead of throwing when the feature is absent,
                // so this probe replaces any earlier result.
                hasNotch = context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
                Log.e("获取 OPPO Notch：", hasNotch + "");
            } catch (Exception e) {
                Log.e("获取 OPPO Notch异常：", e.toString());
            }

            try {
                ClassLoader classLoader = context.getClassLoader();
                //调用方法
                Class FtFeature = classLoader.loadClass("android.util.FtFeature");
                Method get = FtFeature.getMethod("isFeatureSupport", int.class);      //FtFeature中的静态方法
                hasNotch = (boolean) get.invoke(FtFeature, 32);  //FtFeature.FT_FEATURE_NOTCH_PROPERTY == 32
                Log.e("获取 Vivo Notch：", hasNotch + "");
            } catch (Exception e) {
                Log.e("获取 Vivo Notch异常：", e.toString());
            }
        } else {
            hasNotch = false;
        }
    }

    private static void initHasNotchAndroidP() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            View decorView = window.getDecorView();
            // Posted so the check runs once the view is attached and has root insets; a null
            // insets or cutout object throws, is logged, and leaves hasNotch unchanged.
            decorView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        DisplayCutout displayCutout = decorView.getRootWindowInsets().getDisplayCutout();
                        // Only a top inset counts as a notch; a bottom or side inset alone sets
                        // false, and no positive inset leaves hasNotch as it was.
                        if (displayCutout.getSafeInsetTop() > 0) {
                            hasNotch = true;
                        } else if (displayCutout.getSafeInsetBottom() > 0) {
                            hasNotch = false;
                        } else if (displayCutout.getSafeInsetLeft() > 0) {
                            hasNotch = false;
                        } else if (displayCutout.getSafeInsetRight() > 0) {
                            hasNotch = false;
                        }
                    } catch (Exception e) {
                        Log.e("initHasNotchAndroidP:", e.toString());
                    }
                }
            });
        }
    }

    public static void setSoftInputMode(int mode) {
        setSoftInputMode(mode, true);
    }

    private static void setSoftInputMode(int mode, boolean _toHandler) {
        if (_toHandler) {
            Message msg = new Message();
            msg.what = SET_SOFT_INPUT_MODE;
            msg.obj = mode;
            handler.sendMessage(msg);
        } else {
            Log.i("soft-input", "mode:" + mode);
            // Uses window without checking inited, so init must have run first.
            window.setSoftInputMode(mode);
        }
    }

    public static void clearFlag(int flag) {
        clearFlag(flag, true);
    }

    private static void clearFlag(int flag, boolean _toHandler) {
        if (_toHandler) {
            Message msg = new Message();
            msg.what = CLEAR_FLAG;
            msg.obj = flag;
            handler.sendMessage(msg);
        } else {
            window.clearFlags(flag);
        }
    }
}
