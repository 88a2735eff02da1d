package com.belbenex.travel.tv;

import android.view.View;

import com.belbenex.travel.tv.view.OnScrollListener;

/**
 * When the list scrolls to its end, advances activity.page and asks the activity to load diaries;
 * DiaryLoadTask moves page back if that load fails.
 */
final class DiaryLoadMoreListener implements OnScrollListener {
	
	final DiaryActivity activity;
	
	DiaryLoadMoreListener(DiaryActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onScrollToEnd(View view) {
		activity.page++;
		activity.loadDiaries();
	}

}
