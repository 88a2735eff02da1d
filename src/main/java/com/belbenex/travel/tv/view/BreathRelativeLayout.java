/*
 * Swaps between two background resources on focus. onFocusGained loads the focused resource into
 * breathView, sets that drawable as the background and calls scheduleNextBreath, which posts the
 * next alpha to handler as a message 50 ms ahead. clearFocus removes every pending message,
 * restores full alpha and puts the normal background back. isFocused reports this class's own
 * flag.
 */
package com.belbenex.travel.tv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

// A layout with a normal and a focused background; while focused the focused background breathes
public class BreathRelativeLayout extends RelativeLayout {
	private int normalBackground;
	private int focusedBackground;
	private boolean focused;
	boolean breathing;
	// holds the focused background drawable, whose alpha the handler steps
	ImageView breathView;
	private final RelativeBreathHandler handler = new RelativeBreathHandler(this);
	private int alpha = 255;
	private int alphaStep = -16;

	public BreathRelativeLayout(Context context) {
		this(context, null);
	}

	public BreathRelativeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BreathRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		breathView = new ImageView(context);
	}

	public void setNormalBackgroundResource(int resId) {
		normalBackground = resId;
		// While focused, the new resource is only stored; clearFocus applies it later.
		if (!focused)
			setBackgroundResource(resId);
	}

	public void setFocusedBackgroundResource(int resId) {
		focusedBackground = resId;
	}

	public void gainFocus() {
		onFocusGained();
	}

	public void onFocusGained() {
		focused = true;
		// With no focused resource set, focus is recorded but the background stays and nothing
		// breathes.
		if (focusedBackground != 0) {
			breathView.setImageResource(focusedBackground);
			setBackground(breathView.getDrawable());
			breathing = true;
			alpha = 255;
			scheduleNextBreath();
		}
	}

	@Override
	public void clearFocus() {
		super.clearFocus();
		focused = false;
		breathing = false;
		handler.removeCallbacksAndMessages(null);
		breathView.setAlpha(255);
		setBackgroundResource(normalBackground);
	}

	@Override
	public boolean isFocused() {
		return focused;
	}

	// steps the glow's alpha between 255 and 95 every 50 ms
	final void scheduleNextBreath() {
		alpha += alphaStep;
		// Starting at 255 with step -16, ten steps reach 95, the sign flips and alpha climbs back.
		// A +16 step kept from an earlier focus gives 271 at once, which flips the sign and clamps
		// to 255.
		if (alpha <= 95 || alpha >= 255)
			alphaStep = -alphaStep;
		alpha = Math.max(95, Math.min(255, alpha));
		handler.sendEmptyMessageDelayed(alpha, 50);
	}
}
