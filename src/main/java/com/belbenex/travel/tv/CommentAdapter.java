/*
 * Feeds a list on the diary screen with one row per comment. setComments stores the list and
 * caches its size, which getCount reports, so it has to be called again whenever the list changes.
 * getView builds each row from scratch: it asks the activity's image loader for the author's
 * avatar and formats the author name and message, and the activity's emoji helper renders the
 * text.
 */
package com.belbenex.travel.tv;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbenex.travel.tv.bean.CommentBean;
import com.belbenex.travel.tv.image.AppUtil;
import com.belbenex.travel.tv.image.ImageRequest;

import java.util.ArrayList;

final class CommentAdapter extends BaseAdapter {

	private TextView authorView;
	private ImageView avatarView;
	private ArrayList comments;
	/**
	 * Size taken at setComments time; later additions to the same list are not counted until
	 * setComments is called again.
	 */
	private int count = 0;
	private TextView timeView;
	private TextView contentView;

	final DiaryBigActivity activity;

	CommentAdapter(DiaryBigActivity activity) {
		this.activity = activity;
	}

	public final void setComments(ArrayList comments) {
		this.comments = comments;
		this.count = comments.size();
	}

	@Override
	public final int getCount() {
		return this.count;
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
		// convertView is overwritten with a freshly inflated row on every call, so recycled rows
		// are not reused.
		convertView = activity.getLayoutInflater().inflate(
				R.layout.diary_big_comment_item, null);
		avatarView = (ImageView) convertView
				.findViewById(R.id.iv_comment_avatar);
		authorView = (TextView) convertView
				.findViewById(R.id.tv_comment_author);
		timeView = (TextView) convertView.findViewById(R.id.tv_comment_time);
		contentView = (TextView) convertView
				.findViewById(R.id.tv_comment_content);

		CommentBean comment = (CommentBean) this.comments.get(position);
		activity.imageLoader
				.display(avatarView, new ImageRequest(
						1, 64.0F, activity
								.avatarUrl(comment.authorid)), null);
		timeView.setText(comment.date);
		String userName = comment.author;
		// The message is HTML-unescaped before its prefix is checked.
		String content = AppUtil.unescapeHtml(comment.message);
		// Messages starting with "回复" get a space inserted after that prefix and the name gets a
		// trailing space; all others get a full-width colon after the name, so author "A" with
		// "hi" reads "A：hi".
		if (content.startsWith("回复")) {
			content = content.replaceFirst("回复", "回复 ");
			userName = userName + " ";
		} else {
			userName = userName + "：";
		}
		authorView.setText(userName);
		activity.emojiHelper.setEmojiText(contentView, content);
		return convertView;
	}
}
