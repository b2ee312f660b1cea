/*
 * Shows one of two agreement pages in a WebView under a title bar with a back button, choosing the
 * page from the type extra. onCreate and onNewIntent both route to initByIntent, so a reused
 * instance reloads with the new intent's page. Any exception during setup closes the activity.
 */
package com.cyvivo.cdwl;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

public class SecondActivity extends Activity {

    private WebView mWebView;
    /**
     * Loaded only when type equals serviceAgreement. Every other value gets the privacy page on
     * the next line.
     */
    private final String serviceAgreementUrl = "http://www.agreement-host.example/html/agreement/ServiceAgreement.html";
    private final String privacyPolicyUrl = "http://www.agreement-host.example/html/agreement/PrivacyPolicy.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.second_activity);

        Intent intent = getIntent();
        initByIntent(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onNewIntent does not replace getIntent(), so the new intent is passed in directly.
        initByIntent(intent);
    }

    /**
     * 根据Intent的信息调整显示的内容
     * @param intent 活动启动信息
     */
    private void initByIntent(Intent intent){
        try {
            String url, title;

            String type = intent.getStringExtra("type");
            // A missing type extra leaves type null, and equals then throws. The catch below logs
            // that and finishes the activity.
            if(type.equals("serviceAgreement")){
                url = this.serviceAgreementUrl;
                title = "服务协议";
            }else{
                url = this.privacyPolicyUrl;
                title = "隐私政策";
            }

            // 取消全屏, 显示状态栏, 注意这里获取的Window是当前的this的Window
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // 设置显示方向
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            // 设置标题, 注意这里就不用 getWindow().getDecorView().findViewById 或 getViewById 了, 直接findViewById找就可以了
            TextView titleTextView = findViewById(R.id.title_text);
            titleTextView.setText(title);

            // 关闭界面
            ImageButton imageButton = findViewById(R.id.backward_btn);
            if(imageButton != null){
                imageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
            }

            // WebView 取得
            this.mWebView = findViewById(R.id.web_view);

            // 设置支持Javascript
            WebSettings webSettings = mWebView.getSettings();
            // Password saving and file access are turned off, while DOM storage and JavaScript are
            // turned on for the remote pages.
            webSettings.setSavePassword(false);
            webSettings.setAllowFileAccess(false);
            webSettings.setDomStorageEnabled(true);
            webSettings.setJavaScriptEnabled(true);

            // 处理 mWebView 内的页面跳转
            mWebView.setWebViewClient(new WebViewClient());
            mWebView.loadUrl(url);
        }catch (Exception e){
            Log.e("隐私协议政策打开问题:", e.toString());
            finish();
        }
    }
}
