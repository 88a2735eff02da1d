/*
 * Shows a toast, long only for durations over 2000 ms; exactly 2000 gives a short one.
 */
package com.belbenex.travel.tv.view;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtil {
	public static void show(Context context, String text, long millis) {
		Toast.makeText(context, text, millis > 2000L ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}
}
