/*
 * Stand-in for React Native's DeviceEventManagerModule: events that the native side emits reach
 * the JS side's listeners, which the start's console and the tests register.
 */
package com.facebook.react.modules.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceEventManagerModule {
    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }

    /** The JS side's listeners. */
    public static final List<RCTDeviceEventEmitter> jsListeners = new CopyOnWriteArrayList<>();

    public static void emitToJS(String eventName, Object data) {
        for (RCTDeviceEventEmitter listener : jsListeners) {
            listener.emit(eventName, data);
        }
    }
}
