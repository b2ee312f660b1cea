/*
 * Checks the screens that the app opens. SecondActivity shows an agreement chosen by its "type"
 * extra, X5Activity loads the URL given to "open-x5", and "start-unity-player" starts
 * UnityPlayerActivity with the command's JSON. Robolectric builds each activity from the intent it
 * was started with, and the helpers read its title and the last URL it loaded.
 */
package com.cyvivo.cdwl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyvivo.cdwl.unity.UnityPlayerActivity;
import com.cyvivo.cdwl.x5.X5Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ScreensTest extends AppHarness {
    private static final String SERVICE_URL = "http://www.agreement-host.example/html/agreement/ServiceAgreement.html";
    private static final String PRIVACY_URL = "http://www.agreement-host.example/html/agreement/PrivacyPolicy.html";

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.title_text)).getText().toString();
    }

    private static String url(Activity activity) {
        // The URL that the WebView was last told to load, read through its Robolectric shadow.
        return shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    @Test
    public void secondActivityShowsTheAgreementOfItsType() {
        // setup() takes the activity through create, start and resume, as when it opens.
        ActivityController<SecondActivity> controller = Robolectric.buildActivity(SecondActivity.class,
                new Intent(app, SecondActivity.class).putExtra("type", "serviceAgreement")).setup();
        SecondActivity second = controller.get();
        assertEquals("服务协议", title(second));
        assertEquals(SERVICE_URL, url(second));

        // newIntent reaches the same instance, which must switch its title and page to the new
        // type.
        controller.newIntent(new Intent(app, SecondActivity.class).putExtra("type", "privacyPolicy"));
        assertEquals("隐私政策", title(second));
        assertEquals(PRIVACY_URL, url(second));

        second.findViewById(R.id.backward_btn).performClick();
        assertTrue(second.isFinishing());
    }

    @Test
    public void secondActivityWithoutTypeFinishes() {
        // Without a type extra, the activity finishes during setup.
        assertTrue(Robolectric.buildActivity(SecondActivity.class).setup().get().isFinishing());
    }

    @Test
    public void openX5ShowsThePageOrFinishes() {
        send("open-x5", "{\"url\":\"https://example.org/page.html\"}");
        Intent started = nextStarted();
        assertEquals(X5Activity.class.getName(), started.getComponent().getClassName());
        X5Activity x5 = Robolectric.buildActivity(X5Activity.class, started).setup().get();
        // The X5 WebView is the first child of the content view.
        com.tencent.smtt.sdk.WebView webView = (com.tencent.smtt.sdk.WebView)
                ((android.view.ViewGroup) x5.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://example.org/page.html", webView.getUrl());

        send("open-x5", "{}");
        // Without a url, X5Activity finishes at once.
        assertTrue(Robolectric.buildActivity(X5Activity.class, nextStarted()).setup().get().isFinishing());
    }

    @Test
    public void startUnityPlayerHandsOnTheJson() {
        send("start-unity-player", "{\"scene\":\"s1\"}");
        Intent started = nextStarted();
        assertEquals(UnityPlayerActivity.class.getName(), started.getComponent().getClassName());
        // The JSON reaches the activity unchanged in the "data" extra.
        assertEquals("{\"scene\":\"s1\"}", started.getStringExtra("data"));
    }
}
