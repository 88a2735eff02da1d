/*
 * Stand-in for the Xiaomi statistics SDK, which no registry here serves: the members the app
 * calls, doing nothing. The app's own logic does not depend on them.
 */
package com.xiaomi.mistatistic.sdk;

import android.content.Context;

public final class MiStatInterface {
    public static void initialize(Context context, String appId, String appKey, String channel) {
    }

    public static void setUploadPolicy(int policy, long interval) {
    }

    public static void enableExceptionCatcher(boolean enable) {
    }

    public static void recordPageStart(Context context, String pageName) {
    }

    public static void recordPageEnd() {
    }
}
