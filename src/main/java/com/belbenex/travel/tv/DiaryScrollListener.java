/*
 * Forwards each scroll-to-end event to DiaryActivity2.loadNextPage, with no guard of its own
 * against overlapping loads.
 */
package com.belbenex.travel.tv;

import android.view.View;

import com.belbenex.travel.tv.view.OnScrollListener;

// 到达最后一项时加载下一页
final class DiaryScrollListener implements OnScrollListener {

	final DiaryActivity2 activity;

	DiaryScrollListener(DiaryActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public final void onScrollToEnd(View view) {
		activity.loadNextPage();
	}
}
