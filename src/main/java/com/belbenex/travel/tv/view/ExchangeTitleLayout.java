/*
 * A horizontal title row whose padding and title size come from screen dimensions. Left padding is
 * screenWidth / 15.8, top padding is screenHeight / 11, and the text is half the top padding. At
 * 1920x1080 that gives 121, 98 and 49 px. With exactly two children, onMeasure re-measures the
 * first as a square of that size and sets the second, a TextView, to that pixel text size.
 */
package com.belbenex.travel.tv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbenex.travel.tv.app.App;

public class ExchangeTitleLayout extends LinearLayout {
	private int horizontalPadding;
	private int topPadding;
	private int titleTextSize;
	
	public ExchangeTitleLayout(Context context) {
		this(context, null);
	}
	
	public ExchangeTitleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
	
	public ExchangeTitleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
		horizontalPadding = (int)((float)App.screenWidth / 15.8);
		topPadding = (int)((float)App.screenHeight / 11.0F);
		titleTextSize = (int)(topPadding * .5F);
		setPadding(horizontalPadding, topPadding, 0, 0);
		
		setGravity(Gravity.CENTER_VERTICAL);
		setOrientation(LinearLayout.HORIZONTAL);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if(getChildCount() == 2) {
			TextView textView = (TextView)getChildAt(1);
			// Other child counts skip this step, and the second child is cast to TextView.
			// Sized before the children are measured, so the title is measured at that size.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
		}
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if(getChildCount() == 2) {
			// Same EXACTLY spec for width and height, so the first child, presumably an icon, is
			// square.
			int pxHeight = MeasureSpec.makeMeasureSpec(titleTextSize, MeasureSpec.EXACTLY);
			View view = getChildAt(0);
			view.measure(pxHeight, pxHeight);
		}
    }
}
