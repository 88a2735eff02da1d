/*
 * A ListView that a caller steps one row at a time with scrollDown and scrollUp. The current row
 * is kept in its own position field, reset by setAdapter. The field is clamped to 0..count-1, and
 * each step smooth-scrolls that row to the top over 300 ms.
 */
package com.belbenex.travel.tv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

public class DiaryCommentListView extends ListView {
	private ListAdapter adapter;
	private int position = 0;

	public DiaryCommentListView(Context context) {
		this(context, null);
	}

	public DiaryCommentListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DiaryCommentListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Steps one row down unless already on the last row. With 10 rows, position stops at 9. With
	 * an empty adapter, the second check sets position to -1.
	 */
	public final void scrollDown() {
		int count = adapter.getCount();
		if(position < count-1) {
			position++;
			smoothScrollToPositionFromTop(position, 0, 300);
		}
		
		if(position >= count) {
			position = count - 1;
		}
	}

	/**
	 * Steps one row up unless already at row 0; the lower clamp also repairs a -1 left by an empty
	 * adapter.
	 */
	public final void scrollUp() {
		if(position > 0) {
			position--;
			smoothScrollToPositionFromTop(position, 0, 300);
		}
		
		if(position < 0) {
			position = 0;
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		this.adapter = adapter;
		// Reset so stepping starts from the first row of the new data.
		position = 0;
	}
}
