/*
 * A horizontal pager that places each child one page wide, side by side. It moves between pages by
 * animating scrollX with a Scroller. Page size is fixed at construction from App.screenWidth and
 * 85% of App.screenHeight. onMeasure ignores the parent's specs and forces every child to exactly
 * that size. currentPage is the page being scrolled to, and computeScroll applies the scroller's
 * offset each frame.
 */
package com.belbenex.travel.tv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.belbenex.travel.tv.app.App;

public class IndexContentLayout extends ViewGroup {
	//view的宽、高
	private int pageWidth = (int)App.screenWidth;
	/**
	 * With a 1080 px screen height each page is 918 px tall.
	 */
	private int pageHeight = (int)(App.screenHeight * .85);
	//当前属于第一个view
	private int currentPage = 0;
	private Scroller scroller;
	
	public IndexContentLayout(Context context) {
		this(context, null);
	}
	
	public IndexContentLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public IndexContentLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
	}
	
	final public void previousPage() {
		currentPage--;
		if(currentPage < 0) {
			currentPage = 0;
		}
		
		int currentPosition = getScrollX();
		// Starts from the live scrollX, so a press during a scroll continues from where it is.
		// From page 2 at scrollX 3840 with pageWidth 1920, the move is -1920 over 500 ms.
		int distance = (int)(currentPosition - currentPage*pageWidth);
		scroller.startScroll(currentPosition, 0, -distance, 0, 500);
		invalidate();
	}
	
	final public void nextPage() {
		currentPage++;
		
		if(currentPage >= getChildCount()) {
			// At the last page nextPage still starts a scroll, here toward the current page, so an
			// unfinished scroll completes.
			currentPage = getChildCount()-1;
		}
		
		int currentPosition = getScrollX();
		int distance = (int)(currentPage*pageWidth - currentPosition);
		scroller.startScroll(currentPosition, 0, distance, 0, 500);
		invalidate();
	}
	
	@Override
	public void computeScroll() {
		boolean compute = scroller.computeScrollOffset();
		if (compute) {
			int currentPosition = scroller.getCurrX();
			if(currentPosition < 0) {
				currentPosition = 0;
			}
			
			// Scroll is capped at two page widths, so no page beyond index 2 can be reached even
			// with more children.
			if(currentPosition > pageWidth*2) {
				currentPosition = pageWidth*2;
			}
			scrollTo(currentPosition, 0);
			invalidate();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = getChildCount();
		for(int i = 0; i < childCount; i++) {
			View view = getChildAt(i);
			// Child i occupies x from i * pageWidth to (i + 1) * pageWidth, and scrollX selects
			// which one is visible.
			int childLeft = pageWidth * i;
			view.layout(childLeft, 0, childLeft+pageWidth, pageHeight);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measured size is always one page; the parent's width and height specs are not
		// consulted.
		setMeasuredDimension(pageWidth, pageHeight);
		
		int pxWidth = MeasureSpec.makeMeasureSpec(pageWidth, MeasureSpec.EXACTLY);
		int pxHeight = MeasureSpec.makeMeasureSpec(pageHeight, MeasureSpec.EXACTLY);
		int childCount = getChildCount();
		for(int i = 0; i < childCount; i++) {
			View view = getChildAt(i);
			view.measure(pxWidth, pxHeight);
		}
	}
}
