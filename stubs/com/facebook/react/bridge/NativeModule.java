/*
 * Stand-in for React Native's NativeModule (React Native's runtime does not load on the JVM):
 * a module that the host hands to the JS side under its name.
 */
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
