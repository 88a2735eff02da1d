/*
 * Holds one floating panel's window and views in static fields shared by all callers. hide()
 * detaches the scroll view from the window manager and then drops every reference, so a null
 * windowManager means nothing is shown.
 */
package com.belbenex.travel.tv.image;

import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public final class FloatingPanel {
	private static FloatingPanel instance;
	private static int gravity = Gravity.LEFT | Gravity.BOTTOM;
	private static WindowManager windowManager;
	private static ScrollView scrollView;
	private static LinearLayout layout;
	private static TextView textView;

	public static void hide() {
		if (windowManager == null) // not shown
			return;
		instance = null;
		// Removal from the window comes first, while windowManager and scrollView are still set;
		// the child views are emptied afterwards.
		windowManager.removeView(scrollView);
		windowManager = null;
		scrollView.removeAllViews();
		scrollView = null;
		layout.removeAllViews();
		layout = null;
		textView.setText("");
		textView = null;
	}
}
