/*
 * Adapter for the big-diary screen that reads activity.diaries. It shows each diary's picture at
 * up to 800 px, or the diary's text when there is no picture. Its count comes from
 * activity.diaryCount, not from the list size.
 */
package com.belbenex.travel.tv;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belbenex.travel.tv.bean.DiaryBean;
import com.belbenex.travel.tv.image.ImageRequest;
import com.belbenex.travel.tv.view.ItemAdapter;

final class DiaryBigAdapter extends ItemAdapter {

	final DiaryBigActivity activity;

	DiaryBigAdapter(DiaryBigActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		// This count must not exceed activity.diaries.size(), or get(position) throws in getView
		// and getItem.
		return this.activity.diaryCount;
	}

	@Override
	public final View getView(final int position, View convertView) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.diary_big_item, null);
		}

		ImageView coverImage = (ImageView) convertView.findViewById(R.id.iv_diary);
		ProgressBar bar = (ProgressBar) convertView.findViewById(R.id.pb_loading);
		TextView contentOnlyText = (TextView) convertView.findViewById(R.id.tv_diary_content_only);

		final DiaryBean diary = (DiaryBean) this.activity.diaries.get(position);

		String url = diary.pic;
		// A null or empty pic picks the text branch, and content that trims to empty gets the
		// placeholder.
		if(url != null && !"".equals(url)){
			contentOnlyText.setVisibility(View.GONE);
			// No width suffix is added to the URL here, unlike in DiaryAdapter.
			this.activity.imageLoader.display(coverImage, new ImageRequest(800.0F, url), bar);
		}else{
			// Diary without picture: show its text instead
			contentOnlyText.setVisibility(View.VISIBLE);
			String content = diary.content;
			if (content == null || "".equals(content.trim())) {
				content = "此篇笔记没有内容。";
			}
			activity.emojiHelper.setEmojiText(contentOnlyText, content);
		}

		return convertView;
	}

	@Override
	public final Object getItem(int position) {
		return this.activity.diaries.get(position);
	}
}
