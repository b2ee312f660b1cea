package com.cyvivo.cdwl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.cyvivo.cdwl.utility.DeviceUtility;
import com.cyvivo.cdwl.utility.WXUtility;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Launches the app as a phone does (MainApplication, then MainActivity) and plays the JS side
 * through the ReactNativeMessage that the app's own host created.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    protected Application app;
    protected ActivityController<MainActivity> mainController;
    protected MainActivity main;
    protected ReactNativeMessage module;
    protected final List<List<Object>> callbacks = new ArrayList<>();
    protected final List<String> events = new ArrayList<>();

    @Before
    public void launch() throws Exception {
        // The utilities keep their first activity in statics, which outlive one test's app.
        resetStatic(DeviceUtility.class, "inited", false);
        resetStatic(WXUtility.class, "current", null);
        MainActivity.enableBackButton = false;
        DeviceEventManagerModule.jsListeners.clear();
        DeviceEventManagerModule.jsListeners.add((name, data) -> events.add(name + " " + data));

        app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).putExtra("key", "k1").putExtra("subject", "s1");
        mainController = Robolectric.buildActivity(MainActivity.class, launch).setup();
        main = mainController.get();
        module = MainApplication.getInstance().getReactNativeHost().getCurrentReactContext()
                .getNativeModule(ReactNativeMessage.class);
        idle();
    }

    private static void resetStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected void send(String type, String json) {
        module.fromReactMessage(type, json, args -> callbacks.add(Arrays.asList(args)));
        idle();
    }

    protected List<Object> lastCallback() {
        return callbacks.isEmpty() ? null : callbacks.get(callbacks.size() - 1);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }
}
