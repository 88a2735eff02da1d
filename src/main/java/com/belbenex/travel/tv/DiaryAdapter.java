/*
 * Adapts a list of DiaryBean items to diary_item views. An item with a picture shows the image at
 * 384 px plus optional small text; an item without one shows only the larger text box. The list is
 * held by reference, so items the page tasks add to the activity's list appear after
 * notifyDataSetChanged.
 */
package com.belbenex.travel.tv;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belbenex.travel.tv.bean.DiaryBean;
import com.belbenex.travel.tv.image.ImageRequest;
import com.belbenex.travel.tv.view.ItemAdapter;

import java.util.ArrayList;

//看笔记底部翻页适配器
class DiaryAdapter extends ItemAdapter {

	final BaseActivity activity;

	private final ArrayList diaries;

	// 图片的宽度，默认为384个像素
	private int imageWidth;

	// 图片地址的宽度后缀
	private String imageSuffix;

	DiaryAdapter(DiaryActivity activity) {
		this(activity, activity.diaries);
	}

	DiaryAdapter(DiaryActivity2 activity) {
		this(activity, activity.diaryList);
	}

	DiaryAdapter(BaseActivity activity, ArrayList diaries) {
		this.activity = activity;
		this.diaries = diaries;
		imageWidth = 384;
		// With imageWidth 384 the suffix is "@384w", which getView appends to each picture URL.
		imageSuffix = "@" + imageWidth + "w";
	}

	@Override
	public int getCount() {
		return diaries.size();
	}

	@Override
	public Object getItem(int position) {
		return diaries.get(position);
	}

	@Override
	public View getView(int position, View convertView) {
		// Only a null convertView is inflated; a recycled one is refilled, so each branch below
		// sets the visibility of every text view it uses.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.diary_item, null);
		}

		// 获取对应的笔记Bean
		DiaryBean bean = (DiaryBean) diaries.get(position);

		// 获取各个控件
		ImageView imageView = (ImageView) convertView
				.findViewById(R.id.iv_diary);
		ProgressBar progressBar = (ProgressBar) convertView
				.findViewById(R.id.pb_loading);
		TextView textView = (TextView) convertView
				.findViewById(R.id.tv_diary_content);
		TextView textView2 = (TextView) convertView
				.findViewById(R.id.tv_diary_content_only);

		String pic = bean.pic;

		if (pic != null && !"".equals(pic)) {
			// 加载图片
			activity.imageLoader.display(imageView, new ImageRequest(imageWidth, pic + imageSuffix),	progressBar);
			// 显示内容
			String content = bean.content;
			// Unlike the text-only branch, this check does not trim, so whitespace-only content
			// still shows the small text view.
			if (content != null && !content.equals("")) {
				textView.setVisibility(View.VISIBLE);
				activity.emojiHelper.setEmojiText(textView, content);
			} else {
				textView.setVisibility(View.GONE);
			}
			// 隐藏较大的文本框
			textView2.setVisibility(View.GONE);
		} else {
			// 显示较大的文本框
			textView2.setVisibility(View.VISIBLE);
			String content = bean.content;
			// Null or blank content is replaced by a fixed placeholder, so the large box is never
			// empty.
			if (content == null || content.trim().equals("")) {					
				content = "此篇笔记没有内容。";
			}
			activity.emojiHelper.setEmojiText(textView2, content);
		}

		return convertView;
	}
}
