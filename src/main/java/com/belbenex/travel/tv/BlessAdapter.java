package com.belbenex.travel.tv;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belbenex.travel.tv.bean.DiaryBean;
import com.belbenex.travel.tv.image.ImageRequest;
import com.belbenex.travel.tv.view.DiaryListAdapter;

// 封面祝福：图片或文字
final class BlessAdapter extends DiaryListAdapter {

	final BlessActivity activity;

	BlessAdapter(BlessActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.diaryList.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.diaryList.get(position);
	}

	@Override
	public View getView(int position, View convertView) {
		if (convertView == null)
			convertView = activity.getLayoutInflater().inflate(R.layout.diary_item, null);
		DiaryBean bean = (DiaryBean) activity.diaryList.get(position);
		TextView textView = (TextView) convertView.findViewById(R.id.tv_diary_content);
		TextView textOnly = (TextView) convertView.findViewById(R.id.tv_diary_content_only);
		boolean hasPic = bean.pic != null && !"".equals(bean.pic);
		textView.setVisibility(hasPic ? View.VISIBLE : View.GONE);
		textOnly.setVisibility(hasPic ? View.GONE : View.VISIBLE);
		if (hasPic)
			activity.accounts.display((ImageView) convertView.findViewById(R.id.iv_diary),
					new ImageRequest(384, bean.pic + "@384w"), (ProgressBar) convertView.findViewById(R.id.pb_loading));
		activity.cache.setEmojiText(hasPic ? textView : textOnly, bean.content == null ? "" : bean.content);
		return convertView;
	}
}
