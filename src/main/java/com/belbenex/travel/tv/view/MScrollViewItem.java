package com.belbenex.travel.tv.view;

import android.content.Context;
import android.view.ViewGroup;

// One item of MScrollView; MScrollView places it by these bounds
public class MScrollViewItem extends BreathRelativeLayout {
	public int left;
	public int top;
	public int right;
	public int bottom;
	public int width;
	public int height;
	public int index;

	public MScrollViewItem(Context context) {
		super(context);
	}

	// the item's content fills the item
	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}
}
