/*
 * Stand-in for React Native's ReactNativeHost (React Native's runtime does not load on the JVM):
 * the first activity that starts it creates its context and each package's native modules.
 */
package com.facebook.react;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

public abstract class ReactNativeHost {
    private final Application application;
    private ReactApplicationContext reactContext;

    protected ReactNativeHost(Application application) {
        this.application = application;
    }

    protected abstract List<ReactPackage> getPackages();

    /** Called by ReactActivity as it starts: that activity becomes the current one. */
    public void start(Activity activity) {
        // React Native builds its context in the background through a ReactInstanceManager; here
        // the first start builds it at once.
        if (reactContext == null) {
            reactContext = new ReactApplicationContext(application);
            for (ReactPackage reactPackage : getPackages()) {
                reactContext.addNativeModules(reactPackage.createNativeModules(reactContext));
            }
        }
        reactContext.onHostResume(activity);
    }

    /** The context with the native modules, or null before an activity started the host. */
    public ReactApplicationContext getCurrentReactContext() {
        return reactContext;
    }
}
