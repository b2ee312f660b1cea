/*
 * Requests runtime permissions and tells one listener whether all were granted. requestPermissions
 * sorts the permissions into granted and denied lists, succeeds at once when none are denied, and
 * otherwise asks only for the denied ones. The activity must forward its result callback to
 * onRequestPermissionsResult, which moves newly granted permissions across and succeeds only if
 * the denied list ends up empty.
 */
package com.cyvivo.cdwl.utility;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.ArrayList;

public class PermissionUtility {
    /**
     * Cleared by every requestPermissions call, so only one request is tracked at a time.
     */
    private static ArrayList<String> granteds=new ArrayList<String>();
    private static ArrayList<String> denieds=new ArrayList<String>();
    private static PermissionRequestListener requestListener=null;
    private static final int REQUEST_CODE=1809;

    public interface PermissionRequestListener{
        void onSuccess();
        void onFail();
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        // Results carrying another request code are ignored.
        if(requestCode!=REQUEST_CODE)
            return;

        for(int i=0;i<permissions.length;i++)
        {
            Log.e("权限:",permissions[i]+"权限结果:" + grantResults[i]+"   requestCode:"+requestCode);
            String permission=permissions[i];
            // 判断是否存在于未授权集合中
            if(denieds.contains(permission) && grantResults[i]== PackageManager.PERMISSION_GRANTED)
            {
                denieds.remove(permission);
                if(!granteds.contains(permission))
                    granteds.add(permission);
            }
        }

        // Asking for two permissions where one is already granted requests only the other; if the
        // user grants it, denieds empties and onSuccess runs.
        if(denieds.isEmpty())
        {
            if(requestListener!=null)
                requestListener.onSuccess();

        }else
        {
            if(requestListener!=null)
                requestListener.onFail();
        }
    }


    // 第二个参数表示要申请的权限
    /**
     * @param activity    引用所在相应的窗体
     * @param permissions 要请求的权限集合
     */
    public static void requestPermissions(Activity activity, String[] permissions,PermissionRequestListener listener)
    {
        granteds.clear();
        denieds.clear();

        for(String permission:permissions)
        {
            if(ContextCompat.checkSelfPermission(activity,permission)==PackageManager.PERMISSION_GRANTED)
                granteds.add(permission);
            else
                denieds.add(permission);
        }

        // An empty permissions array also succeeds here at once, without any system request.
        if(denieds.isEmpty()){
            if(listener!=null)
                listener.onSuccess();
        }else
        {
            requestListener=listener;
            String[] requests=denieds.toArray(new String[0]);
            for (String permission : requests) {
                Log.e("开始请求权限：",permission);
            }
            ActivityCompat.requestPermissions(activity,requests,REQUEST_CODE);
        }
    }
}
