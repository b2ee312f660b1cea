package com.cyvivo.cdwl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.cyvivo.cdwl.utility.DeviceUtility;
import com.cyvivo.cdwl.utility.FlashUtility;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowToast;

public class DeviceJobsTest extends AppHarness {

    @Test
    public void mediaVolumeIsRoundedAndClampedStep() throws Exception {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        send("set-media-volume", "{\"volume\":0.5}");
        assertEquals(Math.round(max * 0.5f), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        send("get-media-volume", "{}");
        double volume = new JSONObject((String) lastCallback().get(0)).getDouble("volume");
        assertEquals((double) Math.round(max * 0.5f) / max, volume, 1e-6);

        send("set-media-volume", "{\"volume\":1.3}");
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        send("set-media-volume", "{\"volume\":-0.2}");
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void brightnessIsTheWindows() throws Exception {
        send("set-brightness", "{\"brightness\":0.45}");
        assertEquals(0.45f, main.getWindow().getAttributes().screenBrightness, 1e-6);

        send("get-brightness", "{}");
        assertEquals(0.45, new JSONObject((String) lastCallback().get(0)).getDouble("brightness"), 1e-6);
    }

    @Test
    public void softInputModeAndClearFlagReachTheWindow() {
        send("set-soft-input-mode", "{\"mode\":16}");
        assertEquals(16, main.getWindow().getAttributes().softInputMode);

        main.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        DeviceUtility.clearFlag(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        idle();
        assertEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Test
    public void hasNotchAnswersJson() throws Exception {
        send("android-has-notch", "{}");
        assertFalse(new JSONObject((String) lastCallback().get(0)).getBoolean("has"));
    }

    @Test
    public void requestPermissionsSucceedsOnlyWhenAllGranted() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        send("request-permissions", "{\"permissions\":[\"android.permission.CAMERA\"]}");
        assertEquals(Arrays.asList("success"), lastCallback());

        send("request-permissions", "{\"permissions\":[\"android.permission.CAMERA\",\"android.permission.RECORD_AUDIO\"]}");
        assertEquals(1, callbacks.size());
        AppConsole.answerPermissions(main, true);
        assertEquals(Arrays.asList("success"), lastCallback());

        send("request-permissions", "{\"permissions\":[\"android.permission.READ_CONTACTS\"]}");
        AppConsole.answerPermissions(main, false);
        assertEquals(Arrays.asList("fail", "用户拒绝了"), lastCallback());

        send("request-permissions", "{\"permissions\":\"nope\"}");
        assertEquals("fail", lastCallback().get(0));
        assertTrue(((String) lastCallback().get(1)).startsWith("org.json.JSONException"));
    }

    @Test
    public void toastIsTakenDownAfterItsDuration() {
        send("toast", "{\"text\":\"你好\",\"duration\":3}");
        assertEquals("你好", ShadowToast.getTextOfLatestToast());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(shadowOf(ShadowToast.getLatestToast()).isCancelled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(shadowOf(ShadowToast.getLatestToast()).isCancelled());
    }

    @Test
    public void statusBarTextTurnsDarkAndLight() {
        View decor = main.getWindow().getDecorView();
        send("android-stupid-ui-status-bar-text-dark", "{\"dark\":true}");
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);

        send("android-stupid-ui-status-bar-text-dark", "{\"dark\":false}");
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Test
    public void installApkStartsSystemInstaller() throws Exception {
        File apk = new File(app.getFilesDir(), "update.apk");
        assertTrue(apk.createNewFile());
        send("android-install-apk", "{\"url\":\"" + apk.getPath() + "\"}");

        Intent started = nextStarted();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("application/vnd.android.package-archive", started.getType());
        assertEquals("content", started.getData().getScheme());
        assertTrue(started.getData().getPath().endsWith("/update.apk"));
        assertTrue((started.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void torchTurnsOnThenOff() throws Exception {
        CameraManager camera = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(camera).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());

        FlashUtility.converse(app);
        assertTrue(shadowOf(camera).getTorchMode("0"));
        FlashUtility.converse(app);
        assertFalse(shadowOf(camera).getTorchMode("0"));
    }
}
