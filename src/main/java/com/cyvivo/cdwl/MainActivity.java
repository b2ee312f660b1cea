package com.cyvivo.cdwl;

import android.content.Intent;
import android.os.Bundle;

import com.cyvivo.cdwl.utility.DeviceUtility;
import com.cyvivo.cdwl.utility.PermissionUtility;
import com.cyvivo.cdwl.utility.QQUtility;
import com.cyvivo.cdwl.utility.WXUtility;
import com.facebook.react.ReactActivity;

/**
 * The launcher. The launching app passes the user's "key" and "subject" as extras.
 */
public class MainActivity extends ReactActivity {
    public static boolean enableBackButton = false;
    public static String key = "";
    public static String subject = "";
    public static ClipBoardService clipBoard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        key = extraOrEmpty(intent, "key");
        subject = extraOrEmpty(intent, "subject");

        DeviceUtility.init(this);
        QQUtility.init(this);
        WXUtility.init(this);
        clipBoard = new ClipBoardService(this);
    }

    private static String extraOrEmpty(Intent intent, String name) {
        String value = intent.getStringExtra(name);
        return value == null ? "" : value;
    }

    @Override
    protected void onResume() {
        super.onResume();
        WXUtility.mainActivityOnResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        QQUtility.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtility.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // 返回键在 React 端打开之前无效
        if (enableBackButton) {
            super.onBackPressed();
        }
    }
}
