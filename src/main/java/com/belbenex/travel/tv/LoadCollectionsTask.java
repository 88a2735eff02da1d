/*
 * Runs the six-per-page travel loader for the user's collections. It swaps in
 * MyCollectionActivity's spinner and adapter because the base hooks cast to MyTravelActivity. An
 * empty first load shows the end toast instead of an empty-state layout.
 */
package com.belbenex.travel.tv;

import android.widget.ProgressBar;

// 加载用户的收藏，每次6个
final class LoadCollectionsTask extends LoadTravelsTask {

	LoadCollectionsTask(MyCollectionActivity activity) {
		super(activity, activity.collections, "tv_collections", activity.userId);
	}

	@Override
	final ProgressBar loadingBar() {
		return ((MyCollectionActivity) activity).loadingBar;
	}

	@Override
	final void onNone() {
		activity.showShortToast(endText());
	}

	@Override
	final String endText() {
		return "已到收藏结尾";
	}

	@Override
	final TravelAdapter adapter() {
		return ((MyCollectionActivity) activity).adapter;
	}
}
