/*
 * Forwards each scroll-to-end event of the bless list to activity.loadNextPage, with no guard of
 * its own.
 */
package com.belbenex.travel.tv;

import android.view.View;

import com.belbenex.travel.tv.view.OnScrollListener;

// 到达最后一项时加载下一页
final class BlessScrollListener implements OnScrollListener {

	final BlessActivity activity;

	BlessScrollListener(BlessActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onScrollToEnd(View view) {
		activity.loadNextPage();
	}
}
