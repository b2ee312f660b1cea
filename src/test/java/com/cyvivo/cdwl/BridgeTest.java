package com.cyvivo.cdwl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.ReactNativeHost;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class BridgeTest extends AppHarness {

    @Test
    public void sendToReactEmitsFromNativeMessage() throws Exception {
        ReactNativeMessage.sendToReact("t1", "d1");

        assertEquals(1, events.size());
        assertTrue(events.get(0).startsWith("from-native-message "));
        JSONObject msg = new JSONObject(events.get(0).substring("from-native-message ".length()));
        assertEquals("t1", msg.getString("type"));
        assertEquals("d1", msg.getString("data"));
    }

    @Test
    public void pivacyClickStoresConsentAndStartsClipboardWatch() {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        ReactNativeHost hostBefore = MainApplication.getInstance().getReactNativeHost();
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "before"));
        idle();
        assertTrue(events.isEmpty());

        send("pivacy-click", "{}");
        assertFalse(app.getSharedPreferences("is", Context.MODE_PRIVATE).getBoolean("isfer", true));
        assertTrue(MainApplication.pivacyClicked);
        assertNotSame(hostBefore, MainApplication.getInstance().getReactNativeHost());

        clipboard.setPrimaryClip(ClipData.newPlainText("text", "after"));
        idle();
        assertEquals(Collections.singletonList("from-native-message {\"type\":\"clipboard\",\"data\":\"after\"}"), events);
    }

    @Test
    public void consentGivenEarlierIsReadAtStart() {
        app.getSharedPreferences("is", Context.MODE_PRIVATE).edit().putBoolean("isfer", false).commit();
        app.onCreate();
        assertTrue(MainApplication.pivacyClicked);
        Robolectric.buildActivity(MainActivity.class).setup();

        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("text", "x"));
        assertEquals(1, events.size());
    }

    @Test
    public void getUserXywAnswersLaunchExtras() throws Exception {
        send("get-user-xyw", "{}");

        assertEquals("success", lastCallback().get(0));
        JSONObject user = new JSONObject((String) lastCallback().get(1));
        assertEquals("k1", user.getString("key"));
        assertEquals("s1", user.getString("subject"));
    }

    @Test
    public void xywPayOpensPayUriOrFails() {
        send("xyw-pay", "{\"code\":\"c1\"}");
        Intent started = nextStarted();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("xyw://cunw/pay?code=c1", started.getDataString());
        assertTrue(callbacks.isEmpty());

        send("xyw-pay", "{}");
        assertEquals("fail", lastCallback().get(0));
    }

    @Test
    public void backKeyWorksOnlyOnceEnabled() {
        main.onBackPressed();
        assertFalse(main.isFinishing());

        send("android-enable-back-button", "{}");
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void unknownTypeNeverCallsBack() {
        send("bogus", "{}");
        send("file-download-test", "{}");
        assertTrue(callbacks.isEmpty());
    }
}
