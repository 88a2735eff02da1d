/*
 * TravelAdapter over activity.collections. The override stores the first grid on
 * MyCollectionActivity, which avoids the base cast to MyTravelActivity.
 */
package com.belbenex.travel.tv;

import com.belbenex.travel.tv.view.MGridLayout;

// 我的收藏：每页6个旅行
final class CollectionAdapter extends TravelAdapter {

	CollectionAdapter(MyCollectionActivity activity) {
		super(activity, activity.collections);
	}

	@Override
	final void onFirstGrid(MGridLayout grid) {
		((MyCollectionActivity) activity).gridLayout = grid;
	}
}
