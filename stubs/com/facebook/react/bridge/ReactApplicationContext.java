/*
 * Stand-in for React Native's ReactApplicationContext (React Native's runtime does not load on
 * the JVM): it keeps the current activity and the native modules that the host created, and its
 * only JS module, the device event emitter, hands events to the JS side's listeners.
 */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.List;

public class ReactApplicationContext extends ContextWrapper {
    private final List<NativeModule> nativeModules = new ArrayList<>();
    private Activity currentActivity;

    public ReactApplicationContext(Context base) {
        super(base);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void onHostResume(Activity activity) {
        currentActivity = activity;
    }

    public void addNativeModules(List<NativeModule> modules) {
        nativeModules.addAll(modules);
    }

    public <T extends NativeModule> T getNativeModule(Class<T> type) {
        for (NativeModule module : nativeModules) {
            if (type.isInstance(module)) {
                return type.cast(module);
            }
        }
        return null;
    }

    public <T> T getJSModule(Class<T> type) {
        // Unlike React Native, every JS module request gets this emitter, so asking for any other
        // interface fails with ClassCastException.
        DeviceEventManagerModule.RCTDeviceEventEmitter emitter = DeviceEventManagerModule::emitToJS;
        return type.cast(emitter);
    }
}
