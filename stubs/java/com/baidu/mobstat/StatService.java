/*
 * Stand-in for the Baidu statistics SDK, which no registry here serves: the members the app
 * calls, doing nothing.
 */
package com.baidu.mobstat;

import android.content.Context;

public final class StatService {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
