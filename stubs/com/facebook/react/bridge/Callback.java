/*
 * Stand-in for React Native's Callback: the function that the JS side passed to a native method.
 */
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
