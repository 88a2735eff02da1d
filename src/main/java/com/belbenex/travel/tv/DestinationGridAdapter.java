/*
 * Binds the index screen's destination list to paged grids of up to eight items each. getCount
 * derives the page count and how full the last page is from the activity's destinationPageOffset.
 * getView reuses or inflates a page, hides the unused trailing slots of the last page, and fills
 * the rest with cover image, name and description. getView relies on the pageCount and
 * lastRowCount left by the latest getCount call.
 */
package com.belbenex.travel.tv;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbenex.travel.tv.bean.DestinationBean;
import com.belbenex.travel.tv.image.ImageRequest;
import com.belbenex.travel.tv.view.ItemAdapter;
import com.belbenex.travel.tv.view.MGridLayout;

final class DestinationGridAdapter extends ItemAdapter {

	final IndexActivity indexActivity;

	private final int columnCount;

	private int imageSize;
	private String imageSizeParam;
	private int lastRowCount;
	private int pageCount;

	DestinationGridAdapter(IndexActivity indexActivity) {
		super();
		this.indexActivity = indexActivity;
		columnCount = 8;
		imageSize = 384;
		imageSizeParam = "@" + imageSize + "w";
		lastRowCount = 8;
		pageCount = 0;
	}

	@Override
	public final int getCount() {
		// With 19 loaded destinations, 19/8 = 2 full pages and the remainder 3 adds a third page
		// whose lastRowCount is 3; with 16 it is 2 pages and lastRowCount 8.
		pageCount = indexActivity.destinationPageOffset / 8;
		if (indexActivity.destinationPageOffset % 8 != 0) {
			pageCount++;
			lastRowCount = indexActivity.destinationPageOffset % 8;
		} else {
			lastRowCount = 8;
		}
		return pageCount;
	}

	@Override
	public final View getView(int rowIndex, View pageView) {
		MGridLayout gridLayout;
		ImageView coverImageView;
		TextView nameTextView;
		TextView descTextView;
		DestinationBean destination;
		// A fresh inflate yields the grid itself, while a recycled page holds the grid as its
		// first child.
		if (pageView == null) {
			pageView = indexActivity.getLayoutInflater().inflate(R.layout.destination_page, null);
			gridLayout = (MGridLayout) pageView;
		} else {
			gridLayout = (MGridLayout) ((ViewGroup) pageView).getChildAt(0);
		}

		int itemCount = gridLayout.getChildCount();
		for (int columnIndex = 0; columnIndex < itemCount; columnIndex++) {
			View gridItem = gridLayout.getChildAt(columnIndex);
			// Only slots past lastRowCount on the final page are hidden; for 19 items, page 2
			// hides columns 3 to 7.
			if (rowIndex == pageCount - 1 && columnIndex >= lastRowCount) {
				gridItem.setVisibility(View.GONE);
			} else {
				gridItem.setVisibility(View.VISIBLE);
				int travelIndex = rowIndex * 8 + columnIndex;
				if (travelIndex < indexActivity.destinationPageOffset) {
					coverImageView = (ImageView) gridItem.findViewById(
							R.id.iv_cover);
					nameTextView = (TextView) gridItem.findViewById(
							R.id.tv_name);
					descTextView = (TextView) gridItem.findViewById(
							R.id.tv_desc);
					destination = (DestinationBean) indexActivity.destinationList
							.get(travelIndex);
					// Requests the cover at imageSize by appending "@384w" to the cover URL.
					ImageRequest imageRequest = new ImageRequest(imageSize,
							destination.mdd_cover + imageSizeParam);
					indexActivity.imageLoader.display(coverImageView,
							imageRequest, null);
					nameTextView.setText(destination.mdd_name);
					descTextView.setText(destination.mdd_desc);
				}
			}
		}
		return pageView;
	}
}
