/*
 * Shows travels as pages of a grid, six travels per page. Page p shows list items 6p to 6p+5 and
 * hides grid cells past the end of the list. The adapter keeps the activity's list by reference.
 * On the first getView it selects the first cell and reports that grid through onFirstGrid, which
 * subclasses redirect to their own activity.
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

import java.util.ArrayList;

// 我的旅行：每页6个旅行
class TravelAdapter extends ItemAdapter {

	final BaseActivity activity;
	private final ArrayList travels;
	private boolean pendingFirstLayout = true;

	TravelAdapter(MyTravelActivity activity) {
		this(activity, activity.travels);
	}

	TravelAdapter(BaseActivity activity, ArrayList travels) {
		this.activity = activity;
		this.travels = travels;
	}

	@Override
	public int getCount() {
		// Rounds up: 0 travels give 0 pages, 6 give 1, and 7 give 2.
		return (travels.size() + 5) / 6;
	}

	// 第一页的网格：从它的第一个旅行开始选择
	void onFirstGrid(MGridLayout grid) {
		((MyTravelActivity) activity).gridLayout = grid;
	}

	@Override
	public View getView(int position, View view) {
		MGridLayout layout;
		if (view == null) {
			view = activity.getLayoutInflater().inflate(R.layout.my_travel_page, null);
			layout = (MGridLayout) view;
		} else {
			layout = (MGridLayout) ((ViewGroup) view).getChildAt(0);
		}
		// Runs once per adapter, for whichever grid is built first.
		if (pendingFirstLayout) {
			pendingFirstLayout = false;
			layout.selectChild(0);
			onFirstGrid(layout);
		}
		for (int i = 0; i < layout.getChildCount(); i++) {
			View item = layout.getChildAt(i);
			int index = position * 6 + i;
			// With 8 travels, page 1 shows cells 0 and 1 (items 6 and 7) and hides the rest.
			item.setVisibility(index < travels.size() ? View.VISIBLE : View.GONE);
			if (index < travels.size()) {
				TravelBean travel = (TravelBean) travels.get(index);
				activity.imageLoader.display((ImageView) item.findViewById(R.id.iv_cover),
						new ImageRequest(384, travel.cover + "@384w"), (ProgressBar) item.findViewById(R.id.pb_loading));
				activity.imageLoader.display((ImageView) item.findViewById(R.id.iv_avatar), new ImageRequest(1, 48.0F, travel.avatar), null);
				((TextView) item.findViewById(R.id.tv_name)).setText(travel.name);
				// The second part after splitting on '.' or '-' is shown, so "3.12" shows "12";
				// with no separator the text is "1".
				String[] date = travel.date.split("[.-]");
				((TextView) item.findViewById(R.id.tv_month_count)).setText(date.length > 1 ? date[1] : "1");
			}
		}
		return view;
	}
}
