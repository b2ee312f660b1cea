package com.cyvivo.cdwl.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cyvivo.cdwl.utility.WXUtility;

/**
 * WeChat's answers come here; WXUtility handles them.
 */
public class WXEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXUtility.handleIntent(getIntent());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        WXUtility.handleIntent(intent);
        finish();
    }
}
