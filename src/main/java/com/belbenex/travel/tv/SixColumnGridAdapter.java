/*
 * Lays out the activity's loaded exchange items in rows of six cells, each row a grid inflated
 * from exchange_page_six. getCount works out the row count and how many cells the last row fills
 * from activity.offset and stores both in fields. getView reads those fields, so it relies on the
 * latest getCount call. Each visible cell shows the item's cover, avatar, name and month, and
 * cells past the last item are hidden.
 */
package com.belbenex.travel.tv;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belbenex.travel.tv.bean.ExchangeBean;
import com.belbenex.travel.tv.image.ImageRequest;
import com.belbenex.travel.tv.view.ItemAdapter;
import com.belbenex.travel.tv.view.MGridLayout;

final class SixColumnGridAdapter extends ItemAdapter {

	private final int columns;
	private int imageWidth;
	private String imageSuffix;
	private int rowCount;
	private int lastRowCount;
	private boolean firstLayout;
	final ExchangeActivity activity;

	SixColumnGridAdapter(ExchangeActivity activity) {
		this.activity = activity;
		columns = 6;
		// Width passed to the image loader and also appended to each cover URL as "@480w".
		imageWidth = 480;
		imageSuffix = ("@" + imageWidth + "w");
		lastRowCount = columns;
		firstLayout = true;
	}

	@Override
	public final int getCount() {
		// Ceiling division: an offset of 14 gives 2 full rows plus one more, so 3 rows with 2
		// cells in the last; an offset of 12 gives 2 rows with the last row full.
		this.rowCount = (this.activity.offset / columns);
		if (this.activity.offset % columns != 0) {
			this.rowCount += 1;
			this.lastRowCount = (this.activity.offset % columns);
		} else {
			this.lastRowCount = columns;
		}
		return this.rowCount;
	}

	@Override
	public final View getView(int row, View convertView) {
		MGridLayout gridLayout;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.exchange_page_six, null);
			gridLayout = (MGridLayout) convertView;
		} else {
			// A recycled view is treated as a wrapper whose first child is the grid, while a newly
			// inflated view is cast directly as the grid.
			ViewGroup parent = (ViewGroup) convertView;
			gridLayout = (MGridLayout) parent.getChildAt(0);
		}

		// selectChild(0) runs once per adapter instance, on whichever row is built first.
		if (firstLayout) {
			firstLayout = false;
			gridLayout.selectChild(0);
		}
		for (int i = 0, len = gridLayout.getChildCount(); i < len; i++) {
			View child = gridLayout.getChildAt(i);
			// Cells past the last item on the final page are hidden
			if ((row != this.rowCount - 1) || (i < this.lastRowCount)) {
				child.setVisibility(View.VISIBLE);
				// Flat index into activity.items: row 2, cell 3 is item 15.
				int index = row * columns + i;
				if (index < this.activity.offset) {

					ImageView coverImage = (ImageView) child
							.findViewById(R.id.iv_cover);
					ImageView avatarImage = (ImageView) child
							.findViewById(R.id.iv_avatar);
					TextView nameText = (TextView) child
							.findViewById(R.id.tv_name);
					ProgressBar pbar = (ProgressBar) child
							.findViewById(R.id.pb_loading);
					TextView monthText = (TextView) child
							.findViewById(R.id.tv_month_count);
					ExchangeBean item = (ExchangeBean) activity.items
							.get(index);

					activity.imageLoader.display(coverImage,
							new ImageRequest(imageWidth, item.cover
									+ imageSuffix), pbar);
					activity.imageLoader.display(avatarImage, new ImageRequest(
							1, 48.0F, item.avatar), null);

					nameText.setText(item.name);
					// The month is the second field of the date when split on "." or "-", so
					// "Y.07.D" or "Y-07-D" gives "07"; a date with neither separator shows "1".
					String month = "1";
					String date = item.date;
					if (date.contains(".")) {
						month = date.split("\\.")[1];
					} else if (date.contains("-")) {
						month = date.split("-")[1];
					}
					monthText.setText(month);
				}
			} else {
				child.setVisibility(View.GONE);
			}
		}

		return convertView;
	}
}
