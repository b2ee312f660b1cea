/*
 * Stand-in for the desugar runtime's ThrowableExtension, which the Android build adds to the app
 * and no registry serves.
 */
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {
    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
