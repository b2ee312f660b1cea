/*
 * Toggles the device torch on each call to converse, keeping the on/off state in the static status
 * flag shared across calls. On API 23 and later it sets torch mode for camera id "0" through
 * CameraManager. On older releases it opens the legacy Camera, sets torch flash mode and starts
 * preview. That Camera stays in mCamera until the next call stops and releases it.
 */
package com.cyvivo.cdwl.utility;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.util.Log;

public class FlashUtility {
    /**
     * Holds the legacy camera from the call that turns the torch on until the call that turns it
     * off; null otherwise.
     */
    private static Camera mCamera = null;
    private static CameraManager manager;
    /**
     * True after a call that turned the torch on; it flips on each call, except when turning on
     * fails on API 23 and later.
     */
    private static boolean status = false;

    public static void converse(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);//获得CameraManager
        }
        //根据当前状态切换闪光灯
        if (status) {
            //如果闪光灯亮着则关闭
            Log.e("关闭:", "关闭");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    Log.e("关闭1:", "关闭1");
                    // A failure here is only logged, and status still becomes false.
                    manager.setTorchMode("0", false);//关闭闪光灯
                } catch (CameraAccessException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("关闭2:", "关闭2");
                if (mCamera != null) {
                    Log.e("关闭3:", "关闭3");
                    mCamera.stopPreview();
                    mCamera.release();
                    mCamera = null;
                }
            }
            status = false;
        } else {
            //如果闪光灯暗着则打开
            Log.e("打开:", "打开");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    //打开闪光灯
                    Log.e("打开1:", "打开1");
                    manager.setTorchMode("0", true);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The torch stayed off, so status stays false.
                    return;
                }
            } else {
                Log.e("打开2:", "打开2");
                //1、获取Package管理器
                PackageManager pm = context.getPackageManager();
                //2、获取Package管理器里面的所有features，找到是否支持闪光灯
                FeatureInfo[] features = pm.getSystemAvailableFeatures();
                // If no feature matches, no camera is opened, yet status still becomes true. The
                // next call then takes the off path, which does nothing while mCamera is null.
                for (FeatureInfo f : features) {
                    //判断是否支持闪光灯
                    if (PackageManager.FEATURE_CAMERA_FLASH.equals(f.name)) {
                        //表示支持闪光灯
                        //3、获取打开系统Camera服务，
                        if (mCamera == null) {
                            mCamera = Camera.open();
                        }
                        //打开显示
                        Log.e("打开3:", "打开3");
                        Camera.Parameters parameters = mCamera.getParameters();
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        mCamera.setParameters(parameters);
                        mCamera.startPreview();
                    }
                }
            }
            status = true;
        }
    }
}
