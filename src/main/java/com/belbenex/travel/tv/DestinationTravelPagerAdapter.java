/*
 * Splits the activity's loaded travels into pages of six thumbnails for a paged view. getCount
 * derives pageCount and lastPageItemCount from activity.pageOffset. getView reads both values to
 * hide unused cells on the last page, so they must be refreshed by getCount first. Each visible
 * cell gets its travel's cover image, loaded at 384 px width, and its name.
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

//玩转目的地底部翻页适配器
final class DestinationTravelPagerAdapter extends ItemAdapter {

	final DestinationTravelActivity activity;

	// 一个页面上包括6个旅行的缩略图
	private final int itemsPerPage;

	// 图片的宽度，默认为384个像素
	private int imageWidth;

	// 图片地址的宽度后缀
	private String imageSuffix;

	// 最后一页的大小，示例：如果只有8个旅行，则每页为6，第二页的大小则为2
	private int lastPageItemCount;

	// 页数
	private int pageCount;

	// 是否第一次布局
	private boolean pendingFirstLayout;

	DestinationTravelPagerAdapter(DestinationTravelActivity activity) {
		this.activity = activity;
		itemsPerPage = 6;
		imageWidth = 384;
		// Appended to each cover URL, giving "@384w".
		imageSuffix = "@" + imageWidth + "w";
		lastPageItemCount = itemsPerPage;
		pageCount = 0;
		pendingFirstLayout = true;
	}

	@Override
	public int getCount() {
		// For example, pageOffset 8 gives 8 / 6 = 1 and remainder 2, so there are 2 pages and the
		// last holds 2. With pageOffset 12 there are 2 full pages of 6.
		pageCount = activity.pageOffset / itemsPerPage;
		if (activity.pageOffset % itemsPerPage != 0) {
			pageCount++;
			lastPageItemCount = activity.pageOffset % itemsPerPage;
		} else {
			lastPageItemCount = itemsPerPage;
		}
		return pageCount;
	}

	@Override
	public View getView(int position, View view) {

		MGridLayout layout;
		if (view == null) {
			view = activity.getLayoutInflater().inflate(
					R.layout.destination_travel_page, null);
			layout = (MGridLayout) view;
		} else {
			layout = (MGridLayout) ((ViewGroup) view).getChildAt(0);
		}

		// Only the first getView call selects cell 0, so initial focus is set once.
		if (pendingFirstLayout) {
			pendingFirstLayout = false;
			layout.selectChild(0);
		}

		int count = layout.getChildCount();
		for (int i = 0; i < count; i++) {
			View itemView = layout.getChildAt(i);
			// 翻到最后一页时，不足6个的隐藏
			if (position == pageCount - 1 && i >= lastPageItemCount) {
				itemView.setVisibility(View.GONE);
			} else {
				itemView.setVisibility(View.VISIBLE);
				// Cell i on page position maps to list index position * 6 + i; for example, page
				// 1, cell 2 gives index 8.
				int index = position * itemsPerPage + i;
				// Reading travels only below pageOffset keeps the index inside the loaded items.
				if (index < activity.pageOffset) {
					// 获取各个控件
					ImageView imageView = (ImageView) itemView
							.findViewById(R.id.iv_cover);
					TextView textView = (TextView) itemView
							.findViewById(R.id.tv_name);
					ProgressBar progressBar = (ProgressBar) itemView
							.findViewById(R.id.pb_loading);

					TravelBean bean = (TravelBean) activity.travels
							.get(index);
					// 加载图片
					activity.imageLoader.display(imageView, new ImageRequest(
							imageWidth, bean.cover + imageSuffix),
							progressBar);
					// 显示标题
					textView.setText(bean.name);
				}
			}
		}
		return view;
	}

}
