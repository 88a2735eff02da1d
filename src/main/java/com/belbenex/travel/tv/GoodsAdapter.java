/*
 * Supplies ten image cells for the goods screen, a fixed count independent of any data. Even
 * positions show src_xiangqu_focused and odd positions show src_shoudong_normal. Each cell is a
 * plain ImageView sized from App's screen dimensions.
 */
package com.belbenex.travel.tv;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belbenex.travel.tv.app.App;

final class GoodsAdapter extends BaseAdapter {

	final ExchangeGoodsActivity activity;

	GoodsAdapter(ExchangeGoodsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		return 10;
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// A recycled ImageView is reused as is; only a newly created one has its scale type set.
		if (convertView == null) {
			convertView = new ImageView(activity.getApplicationContext());
			((ImageView) convertView)
					.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		// Width is the screen width divided by 1.8588 and truncated, so 1920 gives 1032 (about
		// 1032.9); height is the full screen height.
		convertView.setLayoutParams(new AbsListView.LayoutParams(
				(int) (App.screenWidth / 1.8588),
				(int) (App.screenHeight)));

		if (position % 2 == 0)
			((ImageView) convertView)
					.setImageResource(R.drawable.src_xiangqu_focused);
		else
			((ImageView) convertView)
					.setImageResource(R.drawable.src_shoudong_normal);

		return convertView;
	}
}
