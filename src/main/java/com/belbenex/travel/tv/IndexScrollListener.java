/*
 * Routes a scroll-to-end event by comparing the view by identity against three of IndexActivity's
 * scroll views. Each match raises that list's page counter before loading; any other view is
 * ignored.
 */
package com.belbenex.travel.tv;

import android.view.View;

import com.belbenex.travel.tv.view.OnScrollListener;

final class IndexScrollListener implements OnScrollListener {

	final IndexActivity activity;

	IndexScrollListener(IndexActivity activity) {
		this.activity = activity;
	}

	// Loads the next page of whichever list reached its end
	@Override
	public final void onScrollToEnd(View view) {
		if (view == this.activity.travelScroll) {
			this.activity.travelPage += 1;
			this.activity.loadTravels(null);
		} else if (view == this.activity.destinationScroll) {
			this.activity.destinationPage += 1;
			this.activity.loadDestinations();
		} else if (view == this.activity.myTravelScroll) {
			this.activity.pageNumber += 1;
			// Uses the same loader as the travel list, but passes activity.userId instead of null.
			this.activity.loadTravels(this.activity.userId);
		}
	}
}
