/*
 * Forwards each scroll-to-end event of the big-diary bottom list to activity.loadNextPage, keeping
 * no state of its own.
 */
package com.belbenex.travel.tv;

import android.view.View;

import com.belbenex.travel.tv.view.OnScrollListener;

//笔记大图底部列表到达末尾时加载更多
final class DiaryBigScrollListener implements OnScrollListener {
	
	final DiaryBigActivity activity;
	
	DiaryBigScrollListener(DiaryBigActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onScrollToEnd(View view) {
		activity.loadNextPage();
	}
	
}
