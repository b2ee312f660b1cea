/*
 * Plays QQ's side of the "qq-*" commands. AppConsole.install marks QQ or TIM as installed, and
 * answerQQ returns a result code and an intent to the screen that the main activity started for a
 * result. A login answer sets the session that "qq-get-user-info" needs until "qq-logout". Shares
 * are checked through the extras of the intent started for QQ.
 */
package com.cyvivo.cdwl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class QQTest extends AppHarness {
    private static final String SHARE = "{\"title\":\"T\",\"description\":\"D\",\"url\":\"https://u.example\",\"imageUrl\":\"%s\"}";

    /** QQ answers the screen that the app started for a result. */
    private void answerQQ(int resultCode, Intent answer) {
        // getNext removes the request from the queue, so each answer matches exactly one started
        // screen; receiveResult then hands the answer to the main activity.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.tencent.mobileqq", request.intent.getPackage());
        shadowOf(main).receiveResult(request.intent, resultCode, answer);
        idle();
    }

    private void login() {
        send("qq-login", "{}");
        // expires_in is in seconds: 7776000 s is 90 days, so the session can't lapse during the
        // test.
        answerQQ(Activity.RESULT_OK, new Intent().putExtra("openid", "o1")
                .putExtra("access_token", "t1").putExtra("expires_in", "7776000"));
    }

    @Test
    public void loginNeedsQQOrTim() {
        send("qq-login", "{}");
        assertEquals(Arrays.asList("fail", "not-install"), lastCallback());

        // TIM alone is enough. Login starts a screen with request code 11101 and adds no callback
        // yet, so the callback from the first try is still the only one.
        AppConsole.install("com.tencent.tim");
        send("qq-login", "{}");
        assertEquals(1, callbacks.size());
        assertEquals(11101, shadowOf(main).peekNextStartedActivityForResult().requestCode);
    }

    @Test
    public void loginAnswersSuccessCancelOrEmpty() throws Exception {
        AppConsole.install("com.tencent.mobileqq");
        login();
        assertEquals("success", lastCallback().get(0));
        JSONObject answer = new JSONObject((String) lastCallback().get(1));
        assertEquals("o1", answer.getString("openid"));
        assertEquals("t1", answer.getString("access_token"));

        send("qq-login", "{}");
        answerQQ(Activity.RESULT_CANCELED, null);
        assertEquals("cancel", lastCallback().get(0));

        send("qq-login", "{}");
        // An OK answer without extras is reported as "json-null", not as success.
        answerQQ(Activity.RESULT_OK, new Intent());
        assertEquals(Arrays.asList("fail", "json-null"), lastCallback());
    }

    @Test
    public void userInfoOnlyWhileLoggedIn() throws Exception {
        AppConsole.install("com.tencent.mobileqq");
        send("qq-get-user-info", "{}");
        assertEquals(Arrays.asList("fail", "还没登录呢"), lastCallback());

        login();
        send("qq-get-user-info", "{}");
        assertEquals("success", lastCallback().get(0));
        assertEquals("o1", new JSONObject((String) lastCallback().get(1)).getString("openid"));

        // Logging out ends the session, so user info fails again.
        send("qq-logout", "{}");
        send("qq-get-user-info", "{}");
        assertEquals(Arrays.asList("fail", "还没登录呢"), lastCallback());
    }

    @Test
    public void shareStartsQQWithTheFields() {
        AppConsole.install("com.tencent.mobileqq");
        send("qq-share-friend", String.format(SHARE, "https://img.example/a.png"));
        ShadowActivity.IntentForResult friend = shadowOf(main).getNextStartedActivityForResult();
        // Share requests use request code 10103; description and url reach QQ as summary and
        // targetUrl.
        assertEquals(10103, friend.requestCode);
        assertEquals("T", friend.intent.getStringExtra("title"));
        assertEquals("D", friend.intent.getStringExtra("summary"));
        assertEquals("https://u.example", friend.intent.getStringExtra("targetUrl"));
        assertEquals("https://img.example/a.png", friend.intent.getStringExtra("imageUrl"));

        send("qq-share-qzone", String.format(SHARE, ""));
        ShadowActivity.IntentForResult qzone = shadowOf(main).getNextStartedActivityForResult();
        // For Qzone, imageUrl is a list; with an empty image URL it still holds one https address.
        assertEquals(1, qzone.intent.getStringArrayListExtra("imageUrl").size());
        assertTrue(qzone.intent.getStringArrayListExtra("imageUrl").get(0).startsWith("https://p.qpic.cn/"));

        // When description, url and imageUrl are missing, no QQ screen is started.
        send("qq-share-friend", "{\"title\":\"T\"}");
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void shareWithoutQQToasts() {
        send("qq-share-qzone", String.format(SHARE, ""));
        // With no QQ installed, sharing only shows a toast: no screen is started and no callback
        // is sent.
        assertEquals("未检测到QQ!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertEquals(Collections.emptyList(), callbacks);
    }
}
