/*
 * Stand-in for React Native's ReactActivity: an activity that starts the application's host.
 */
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

public class ReactActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Loads no JS app, unlike React Native.
        super.onCreate(savedInstanceState);
        ((ReactApplication) getApplication()).getReactNativeHost().start(this);
    }
}
