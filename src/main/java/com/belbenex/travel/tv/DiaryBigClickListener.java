package com.belbenex.travel.tv;

import android.view.View;

import com.belbenex.travel.tv.view.OnScrollListener;

//笔记大图底部按钮加载更多点击监听器
final class DiaryBigClickListener implements OnScrollListener {
	
	final DiaryBigActivity activity;
	
	DiaryBigClickListener(DiaryBigActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onScrollToEnd(View view) {
		activity.loadNextPage();
	}
	
}
