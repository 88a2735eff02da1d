/*
 * Keeps its own row index, position, separate from the list's selection. moveUp and moveDown step
 * it within 0 to the adapter's count minus one and smooth-scroll there; focusList takes focus and
 * selects that row.
 */
package com.belbenex.travel.tv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

// A ListView that the remote steps one row at a time
public class MListView extends ListView {
	private int position = 0;

	public MListView(Context context) {
		this(context, null);
	}

	public MListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void focusList() {
		requestFocus();
		setSelection(position);
	}

	public final void moveUp() {
		if (position > 0)
			smoothScrollToPosition(--position);
	}

	public final void moveDown() {
		if (getAdapter() != null && position < getAdapter().getCount() - 1)
			smoothScrollToPosition(++position);
	}
}
