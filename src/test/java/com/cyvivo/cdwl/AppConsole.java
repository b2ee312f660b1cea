package com.cyvivo.cdwl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.react.bridge.Callback;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (README): runs the app under Robolectric as a phone would, MainActivity launched with
 * the extras given as name=value arguments, and plays the JS side and the device from standard
 * input. Not a test: mvn test does not run it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppConsole {
    private static final long BACKGROUND_WAIT_MS = 15000;

    public static void main(String[] args) {
        System.setProperty("app.console.args", String.join("\n", args));
        Result result = new JUnitCore().run(AppConsole.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private Application app;
    private MainActivity main;
    private int toastsSeen;

    @Test
    public void run() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN);
        for (String arg : System.getProperty("app.console.args", "").split("\n")) {
            int eq = arg.indexOf('=');
            if (eq > 0) {
                launch.putExtra(arg.substring(0, eq), arg.substring(eq + 1));
            }
        }
        DeviceEventManagerModule.jsListeners.add((name, data) -> System.out.println("event: " + name + " " + data));
        app = RuntimeEnvironment.getApplication();
        main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ReactNativeMessage module = MainApplication.getInstance().getReactNativeHost()
                .getCurrentReactContext().getNativeModule(ReactNativeMessage.class);
        Callback callback = args -> System.out.println("callback: " + join(Arrays.asList(args)));
        settle(new HashSet<>(Thread.getAllStackTraces().keySet()));

        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = input.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.split("\\s+", 2);
            String rest = parts.length > 1 ? parts[1] : "";
            Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
            switch (parts[0]) {
                case "install":
                    install(rest);
                    break;
                case "clip":
                    ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                            .setPrimaryClip(ClipData.newPlainText("text", rest));
                    break;
                case "result":
                    String[] result = rest.split("\\s+", 3);
                    Intent data = new Intent();
                    JSONObject extras = new JSONObject(result.length > 2 ? result[2] : "{}");
                    for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        data.putExtra(key, extras.getString(key));
                    }
                    main.onActivityResult(Integer.parseInt(result[0]), Integer.parseInt(result[1]), data);
                    break;
                case "grant":
                case "deny":
                    answerPermissions(main, parts[0].equals("grant"));
                    break;
                case "back":
                    main.onBackPressed();
                    if (main.isFinishing()) {
                        System.out.println("finished: MainActivity");
                    }
                    break;
                default:
                    module.fromReactMessage(parts[0], rest.isEmpty() ? "{}" : rest, callback);
                    break;
            }
            settle(before);
        }
    }

    /** Marks an app installed, as the package manager of a phone that has it would tell. */
    static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.metaData = new Bundle();
        // WeChat names its pay screen in its meta-data, where the WeChat SDK looks for it.
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME",
                "com.tencent.mm.plugin.base.stub.WXPayEntryActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The user answers the activity's pending permission request, as the system delivers it. */
    static void answerPermissions(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] answers = new int[request.requestedPermissions.length];
        Arrays.fill(answers, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", answers);
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:",
                request.requestCode, Activity.RESULT_OK, answer);
    }

    /** Runs the main looper until idle, waiting (bounded) for threads that the line started. */
    private void settle(Set<Thread> before) throws InterruptedException {
        long deadline = System.currentTimeMillis() + BACKGROUND_WAIT_MS;
        shadowOf(Looper.getMainLooper()).idle();
        while (System.currentTimeMillis() < deadline && startedThreadRunning(before)) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        List<Intent> started = new ArrayList<>();
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.add(0, next); // the latest comes first
        }
        for (Intent intent : started) {
            System.out.println("started: " + describe(intent));
            show(intent);
        }
    }

    private static boolean startedThreadRunning(Set<Thread> before) {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.isAlive() && !thread.isDaemon()) {
                return true;
            }
        }
        return false;
    }

    private static String describe(Intent intent) {
        List<Object> parts = new ArrayList<>();
        parts.add(intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction());
        if (intent.getData() != null) {
            parts.add(intent.getData());
        }
        if (intent.getType() != null) {
            parts.add(intent.getType());
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof byte[]) {
                    value = ((byte[]) value).length + " bytes";
                } else if (value instanceof Object[]) {
                    value = Arrays.toString((Object[]) value);
                }
                parts.add(key + "=" + value);
            }
        }
        return join(parts);
    }

    /** An activity of this app is created with the intent that started it. */
    @SuppressWarnings("unchecked")
    private void show(Intent intent) {
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
            return;
        }
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return;
        }
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        String name = type.getSimpleName();
        if (activity.isFinishing()) {
            System.out.println("finished: " + name);
        } else {
            List<Object> shown = new ArrayList<>();
            collect(activity.getWindow().getDecorView(), shown);
            System.out.println("shows: " + name + " " + join(shown));
        }
    }

    private static void collect(View view, List<Object> shown) {
        if (view instanceof WebView) {
            shown.add(shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            shown.add(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }

    private static String join(List<?> parts) {
        StringBuilder text = new StringBuilder();
        for (Object part : parts) {
            text.append(text.length() > 0 ? " | " : "").append(part);
        }
        return text.toString();
    }
}
