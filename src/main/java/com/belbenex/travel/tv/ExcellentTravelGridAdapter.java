/*
 * Binds the index screen's travel list to paged grids of up to six items, in the same way as the
 * destination grid but keyed on travelCount. getCount computes the page count and how many slots
 * the last page fills. getView reuses or inflates a page, hides unused slots on the last page and
 * loads each visible item's cover, avatar and name. getView reads pageCount and lastRowCount as
 * last set by getCount.
 */
package com.belbenex.travel.tv;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belbenex.travel.tv.bean.TravelBean;
import com.belbenex.travel.tv.image.ImageRequest;
import com.belbenex.travel.tv.view.ItemAdapter;
import com.belbenex.travel.tv.view.MGridLayout;

final class ExcellentTravelGridAdapter extends ItemAdapter {

	final IndexActivity indexActivity;
	private final int columnCount;
	private int imageSize;
	private String imageSizeParam;
	private int lastRowCount;
	private int pageCount;

	ExcellentTravelGridAdapter(IndexActivity indexActivity) {
		super();
		this.indexActivity = indexActivity;
		columnCount = 6;
		imageSize = 384;
		imageSizeParam = "@" + imageSize + "w";
		lastRowCount = 6;
		pageCount = 0;
	}

	@Override
	public final int getCount() {
		// For 14 travels, 14/6 = 2 and the remainder 2 gives 3 pages with 2 items on the last; for
		// 12 it gives 2 pages of 6.
		pageCount = indexActivity.travelCount / 6;
		if (indexActivity.travelCount % 6 != 0) {
			pageCount++;
			lastRowCount = indexActivity.travelCount % 6;
		} else {
			lastRowCount = 6;
		}
		return pageCount;
	}

	@Override
	public final View getView(int rowIndex, View pageView) {
		MGridLayout gridLayout;
		ImageView coverImageView;
		ImageView avatarImageView;
		TextView nameTextView;
		ProgressBar progressBar;
		TravelBean travel;
		if (pageView == null) {
			pageView = indexActivity.getLayoutInflater().inflate(R.layout.excellent_travel_page, null);
			gridLayout = (MGridLayout) pageView;
		} else {
			// Recycled pages keep the grid as their first child, while freshly inflated ones are
			// the grid.
			gridLayout =  (MGridLayout) ((ViewGroup) pageView).getChildAt(0);
		}

		int travelIndex;
		int itemCount = gridLayout.getChildCount();
		for (int columnIndex = 0; columnIndex < itemCount; columnIndex++) {
			View gridItem = gridLayout.getChildAt(columnIndex);
			if (rowIndex == pageCount - 1 && columnIndex >= lastRowCount) {
				gridItem.setVisibility(View.GONE);
			} else {
				gridItem.setVisibility(View.VISIBLE);
				travelIndex = rowIndex * 6 + columnIndex;
				// Guards the list read even when the slot is visible.
				if (travelIndex < indexActivity.travelCount) {
					coverImageView = (ImageView) gridItem.findViewById(R.id.iv_cover);
					avatarImageView = (ImageView) gridItem.findViewById(R.id.iv_avatar);
					nameTextView = (TextView) gridItem.findViewById(R.id.tv_name);
					progressBar = (ProgressBar) gridItem.findViewById(R.id.pb_loading);
					travel = (TravelBean) indexActivity.travelList.get(travelIndex);
					ImageRequest coverRequest = new ImageRequest(imageSize,
							travel.cover + imageSizeParam);
					// The progress bar is passed to the loader along with the cover, while the
					// avatar is loaded without one.
					indexActivity.imageLoader.display(coverImageView, coverRequest, progressBar);
					indexActivity.imageLoader.display(avatarImageView, new ImageRequest(1, 48.0F, travel.avatar), null);
					nameTextView.setText(travel.name);
				}
			}
		}
		return pageView;
	}
}
