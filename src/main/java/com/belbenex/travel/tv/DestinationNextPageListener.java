/*
 * Loads the next page of travels when the watched view scrolls to its end, bumping the activity's
 * page number before calling loadTravels.
 */
package com.belbenex.travel.tv;

import android.view.View;

import com.belbenex.travel.tv.view.OnScrollListener;

final class DestinationNextPageListener implements OnScrollListener {

	final DestinationTravelActivity activity;

	DestinationNextPageListener(DestinationTravelActivity destinationTravelActivity) {
		activity = destinationTravelActivity;
	}

	@Override
	public final void onScrollToEnd(View view) {
		activity.pageNumber++;
		activity.loadTravels();
	}
}
