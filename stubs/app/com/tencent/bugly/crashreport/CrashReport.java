package com.tencent.bugly.crashreport;

import android.content.Context;

/**
 * Stand-in for the Bugly crash-reporting SDK, a remote service that cannot be had here: it takes
 * the app's init call and contacts nothing.
 */
public final class CrashReport {
    private CrashReport() {
    }

    /**
     * The empty body installs no crash handler, unlike Bugly's init.
     */
    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }
}
