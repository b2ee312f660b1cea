package com.cyvivo.cdwl;

import android.app.Application;
import android.content.Context;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;

import java.util.Arrays;
import java.util.List;

/**
 * The application: owns the React Native host and remembers whether the privacy policy was
 * agreed to (SharedPreferences "is", key "isfer" is false once it was).
 */
public class MainApplication extends Application implements ReactApplication {
    private static MainApplication instance;
    public static boolean pivacyClicked = false;
    private ReactNativeHost mReactNativeHost = createReactNativeHost();

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        pivacyClicked = !getSharedPreferences("is", Context.MODE_PRIVATE).getBoolean("isfer", true);
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    /**
     * 隐私政策同意后换一个新的 ReactNativeHost
     */
    public void changeReactNativeHost() {
        mReactNativeHost = createReactNativeHost();
    }

    private ReactNativeHost createReactNativeHost() {
        return new ReactNativeHost(this) {
            @Override
            protected List<ReactPackage> getPackages() {
                return Arrays.<ReactPackage>asList(new ReactNativeMessagePackage());
            }
        };
    }
}
