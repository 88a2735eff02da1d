/*
 * Calls activity.loadTravels(activity.userId) on each scroll-to-end event, with no check of its
 * own against repeated calls.
 */
package com.belbenex.travel.tv;

import android.view.View;

import com.belbenex.travel.tv.view.OnScrollListener;

// 到达最后一页时加载下一页
final class TravelScrollListener implements OnScrollListener {

	final MyTravelActivity activity;

	TravelScrollListener(MyTravelActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onScrollToEnd(View view) {
		activity.loadTravels(activity.userId);
	}
}
