package com.belbenex.travel.tv.view;

import android.view.View;

public interface OnScrollListener {
	// MScrollView calls this when the last item is focused
	void onScrollToEnd(View view);
}
