package com.cyvivo.cdwl;

public final class Manifest {
    /**
     * Permission names are matched as exact strings, so values must not change.
     */
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.cyvivo.cdwl.permission.JPUSH_MESSAGE";
        public static final String INTERACT_ACROSS_USERS_FULL = "android.permission.INTERACT_ACROSS_USERS_FULL";
    }
}
