/*
 * Tests the WeChat and Alipay commands. AppConsole.install marks WeChat as installed. Its answers
 * are built from OpenSDK response objects and sent with MMessageActV2 to the app's entry activity,
 * which must finish after passing them on; the callbacks that follow are then checked. Shares are
 * checked through the extras of the intent sent to WeChat, with a local HTTP server supplying the
 * thumbnail. The pause-and-resume cases check that a login left without an answer reports cancel,
 * and only once.
 */
package com.cyvivo.cdwl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.cyvivo.cdwl.wxapi.WXEntryActivity;
import com.cyvivo.cdwl.wxapi.WXPayEntryActivity;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Random;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class WeChatAliTest extends AppHarness {
    private static final String SHARE = "{\"title\":\"T\",\"description\":\"D\",\"url\":\"https://u.example\",\"imageUrl\":\"%s\"}";
    private static final String PAY = "{\"mch_id\":\"m1\",\"prepay_id\":\"p1\",\"nonce_str\":\"n1\",\"timestamp\":\"1700000000\",\"sign\":\"s1\"}";

    /** WeChat sends its answer to the app's entry activity, which is created with it. */
    private void answerFromWeChat(BaseResp resp, Class<? extends Activity> entry) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry.getName();
        args.content = "weixin://sendresp?appid=" + app.getString(R.string.wx_id);
        args.bundle = bundle;
        // send starts the entry activity named in args. nextStarted then takes that intent, so the
        // activity can be built with it.
        MMessageActV2.send(app, args);
        Intent answer = nextStarted();
        assertEquals(entry.getName(), answer.getComponent().getClassName());
        // The entry activity must finish as soon as it is set up, having handed the answer on;
        // idle() runs before the caller checks the callbacks.
        assertTrue(Robolectric.buildActivity(entry, answer).setup().get().isFinishing());
        idle();
    }

    private static SendAuth.Resp authResp(int errCode) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        // These three fields come back in the success JSON as code, lang and country.
        resp.code = "code1";
        resp.lang = "zh_CN";
        resp.country = "CN";
        return resp;
    }

    @Test
    public void loginAnswersThroughWXEntryActivity() throws Exception {
        send("wx-login", "{}");
        assertEquals(Arrays.asList("fail", "not-install"), lastCallback());

        AppConsole.install("com.tencent.mm");
        send("wx-login", "{}");
        // The auth request asks for the snsapi_userinfo scope.
        assertEquals("snsapi_userinfo", nextStarted().getStringExtra("_wxapi_sendauth_req_scope"));
        answerFromWeChat(authResp(BaseResp.ErrCode.ERR_OK), WXEntryActivity.class);
        assertEquals("success", lastCallback().get(0));
        JSONObject login = new JSONObject((String) lastCallback().get(1));
        assertEquals("code1", login.getString("code"));
        assertEquals("zh_CN", login.getString("lang"));
        assertEquals("CN", login.getString("country"));

        send("wx-login", "{}");
        answerFromWeChat(authResp(BaseResp.ErrCode.ERR_USER_CANCEL), WXEntryActivity.class);
        assertEquals("cancel", lastCallback().get(0));

        // A login is sent and never answered. Pausing and resuming the main activity, as when the
        // user comes back from WeChat, adds exactly one callback: cancel.
        send("wx-login", "{}");
        int before = callbacks.size();
        mainController.pause().resume();
        assertEquals(before + 1, callbacks.size());
        assertEquals("cancel", lastCallback().get(0));
    }

    /** The share that WeChat was just sent: a webpage message to the scene, with a small thumbnail. */
    private byte[] assertShared(int scene) {
        Intent share = nextStarted();
        // Scene 0 is the chat session and scene 1 the timeline, matching wx-share-session and
        // wx-share-timeline below.
        assertEquals(scene, share.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertEquals("T", share.getStringExtra("_wxobject_title"));
        assertEquals("D", share.getStringExtra("_wxobject_description"));
        assertEquals("https://u.example", share.getStringExtra("_wxwebpageobject_webpageUrl"));
        byte[] thumb = share.getByteArrayExtra("_wxobject_thumbdata");
        assertTrue(thumb.length > 0 && thumb.length <= 30000);
        return thumb;
    }

    @Test
    public void shareSendsWebpageWithSmallThumbnail() throws Exception {
        send("wx-share-session", String.format(SHARE, ""));
        assertEquals("未检测到微信!", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        // 600 × 600 opaque random pixels, with a fixed seed so every run is the same. Such noise
        // compresses poorly, so the downloaded picture is large and must be shrunk to stay within
        // the 30000-byte limit.
        Bitmap noise = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        Random random = new Random(1);
        for (int y = 0; y < 600; y++) {
            for (int x = 0; x < 600; x++) {
                noise.setPixel(x, y, random.nextInt() | 0xFF000000);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        noise.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Only /thumb.png is served; any other path, such as /none.png, gets a 404.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/thumb.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(png.toByteArray());
            }
        });
        server.start();
        try {
            AppConsole.install("com.tencent.mm");
            String host = "http://127.0.0.1:" + server.getAddress().getPort();
            send("wx-share-session", String.format(SHARE, host + "/thumb.png"));
            byte[] downloaded = assertShared(0);
            // A missing image and an empty image URL both give the same fallback thumbnail. The
            // downloaded thumbnail being bigger shows that it was really used.
            send("wx-share-timeline", String.format(SHARE, host + "/none.png"));
            byte[] fallback = assertShared(1);
            send("wx-share-timeline", String.format(SHARE, ""));
            assertEquals(Arrays.toString(fallback), Arrays.toString(assertShared(1)));
            assertTrue(downloaded.length > fallback.length);
        } finally {
            // Stopped in finally, so the port is freed even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void payAnswersThroughWXPayEntryActivity() {
        send("wx-pay", PAY);
        assertEquals(Arrays.asList("fail", "not-install"), lastCallback());

        AppConsole.install("com.tencent.mm");
        // Once WeChat is installed, a body that isn't JSON fails with "json error".
        send("wx-pay", "not json");
        assertEquals(Arrays.asList("fail", "json error"), lastCallback());

        int[] codes = {BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_COMM};
        for (int code : codes) {
            send("wx-pay", PAY);
            Intent pay = nextStarted();
            // prepay_id and mch_id reach WeChat as prepayid and partnerid, and the appid is the
            // app's wx_id.
            assertEquals("p1", pay.getStringExtra("_wxapi_payreq_prepayid"));
            assertEquals("m1", pay.getStringExtra("_wxapi_payreq_partnerid"));
            assertEquals(app.getString(R.string.wx_id), pay.getStringExtra("_wxapi_payreq_appid"));
            PayResp resp = new PayResp();
            resp.errCode = code;
            resp.prepayId = "p1";
            answerFromWeChat(resp, WXPayEntryActivity.class);
        }
        // The last three callbacks follow the codes in order: success with no second value, then
        // cancel, then fail for ERR_COMM.
        assertEquals(Arrays.asList("success"), callbacks.get(callbacks.size() - 3));
        assertEquals("cancel", callbacks.get(callbacks.size() - 2).get(0));
        assertEquals("fail", lastCallback().get(0));
    }

    @Test
    public void finishedPayIsNotCancelledByALaterAbandonedLogin() {
        AppConsole.install("com.tencent.mm");
        send("wx-pay", PAY);
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        answerFromWeChat(resp, WXPayEntryActivity.class);
        int afterPay = callbacks.size();

        send("wx-login", "{}");
        mainController.pause().resume();
        // Only the login's cancel is added; the finished pay is not reported again.
        assertEquals(afterPay + 1, callbacks.size());
        assertEquals("cancel", lastCallback().get(0));
    }

    @Test
    public void aliPayNeedsAlipayAndOrderInfo() {
        send("ali-pay", "{\"orderInfo\":\"o\"}");
        assertEquals(Arrays.asList("fail", "not-install"), lastCallback());

        AppConsole.install("com.eg.android.AlipayGphone");
        // With Alipay installed, a body without orderInfo fails with the parse message.
        send("ali-pay", "{}");
        assertEquals(Arrays.asList("fail", "支付宝支付参数JSON解析失败"), lastCallback());
    }
}
