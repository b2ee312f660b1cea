package com.cyvivo.cdwl.x5;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

/**
 * Shows the page at the "url" of the JSON in the "data" extra in Tencent X5's WebView.
 */
public class X5Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            String url = new JSONObject(getIntent().getStringExtra("data")).getString("url");
            WebView webView = new WebView(this);
            webView.getSettings().setJavaScriptEnabled(true);
            setContentView(webView);
            webView.loadUrl(url);
        } catch (Exception e) {
            Log.e("X5打开问题:", e.toString());
            finish();
        }
    }
}
