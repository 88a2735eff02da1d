/*
 * Draws a white 6-pixel bar under the child at currentTab, as wide as that child. TextView
 * children are coloured white at that index and gray elsewhere. selectTab does both: it either
 * jumps the bar or animates indicatorX for 300 ms, through the getter and setter that
 * ObjectAnimator finds by the property name. The public slide and show methods only pick the
 * index. indicatorX stays -1 until the first layout places the bar.
 */
package com.belbenex.travel.tv.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

// The home screen's tabs (travels, destinations, mine) with the indicator under the current one
public class IndexTopLayout extends LinearLayout {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int currentTab = 0;
	private boolean indicatorShown = true;
	private float indicatorX = -1;

	public IndexTopLayout(Context context) {
		this(context, null);
	}

	public IndexTopLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		paint.setColor(Color.WHITE);
	}

	public float getIndicatorX() {
		return indicatorX;
	}

	public void setIndicatorX(float x) {
		indicatorX = x;
		invalidate();
	}

	private void selectTab(int tab, boolean slide) {
		currentTab = tab;
		indicatorShown = true;
		for (int i = 0; i < getChildCount(); i++)
			if (getChildAt(i) instanceof TextView)
				((TextView) getChildAt(i)).setTextColor(i == tab ? Color.WHITE : Color.GRAY);
		View target = getChildAt(tab);
		// A tab index with no child still recolours the texts but leaves the bar where it was.
		if (target == null)
			return;
		// Before the first placement there is no start point, so a slide falls back to a jump.
		if (slide && indicatorX >= 0)
			ObjectAnimator.ofFloat(this, "indicatorX", indicatorX, target.getLeft()).setDuration(300).start();
		else
			setIndicatorX(target.getLeft());
	}

	public void slideTravelToDestination() {
		selectTab(1, true);
	}

	public void slideDestinationToMyTravel() {
		selectTab(2, true);
	}

	public void slideMyTravelToDestination() {
		selectTab(1, true);
	}

	public void slideDestinationToTravel() {
		selectTab(0, true);
	}

	public void showTravelIndicator() {
		selectTab(0, false);
	}

	public void showDestinationIndicator() {
		selectTab(1, false);
	}

	public void showMyTravelIndicator() {
		selectTab(2, false);
	}

	public void hideIndicator() {
		// Stays hidden until the next selectTab, which shows it again.
		indicatorShown = false;
		invalidate();
	}

	public void reset() {
		selectTab(currentTab, false);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (indicatorX < 0)
			selectTab(currentTab, false);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		View tab = getChildAt(currentTab);
		if (indicatorShown && tab != null)
			canvas.drawRect(indicatorX, getHeight() - 6, indicatorX + tab.getWidth(), getHeight(), paint);
	}
}
