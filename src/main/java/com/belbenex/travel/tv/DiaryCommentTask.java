/*
 * Loads one page of comments for the diary at a given position and merges it into that diary's
 * cached CommentPageState. doInBackground creates the cache entry on first use, then posts the
 * diary id and the current page. onPostExecute appends the results and updates the comment panel
 * only if that diary is still the current one. This class never increments the page; it only steps
 * it back after a failure.
 */
package com.belbenex.travel.tv;

import android.view.View;

import com.belbenex.travel.tv.bean.CommentBean;
import com.belbenex.travel.tv.bean.DiaryBean;
import com.belbenex.travel.tv.image.BackgroundTask;
import com.belbenex.travel.tv.image.HttpUploader;
import com.belbenex.travel.tv.image.TravelJsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

final class DiaryCommentTask extends BackgroundTask {

	private ArrayList comments;
	private DiaryBean diary;
	private CommentPageState pageState;
	final DiaryBigActivity activity;
	/**
	 * Index into activity.diaries and key into activity.commentsCache.
	 */
	private final int position;

	DiaryCommentTask(DiaryBigActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	// Result: 2 = comments loaded, 1 = no further page, 0 = no comments at all, 3 = request failed
	@Override
	protected final Object doInBackground() {
		diary = (DiaryBean) this.activity.diaries.get(position);
		// Tasks for the same position share this entry, so successive loads append to one list.
		pageState = (CommentPageState) this.activity.commentsCache.get(position);
		if(pageState == null){
			pageState = new CommentPageState(activity);
			this.activity.commentsCache.put(position, pageState);
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("method_name", "tv_note_comments");
		params.put("did", diary.id);
		params.put("page", pageState.page + "");
		HttpUploader uploader = new HttpUploader(
				activity.getApplicationContext());
		String json = uploader.postForm("http://scenic-api.example/api/private_scenic/scenic.php", params);
		if (json != null) {
			comments = TravelJsonParser.parseComments(json);
			if (comments == null)
				return 3;
			// An empty page returns 0 if nothing has been loaded for this diary yet (total still
			// 0), otherwise 1.
			return !comments.isEmpty() ? 2 : (pageState.total == 0 ? 0 : 1);
		}
		return 3;
	}

	@Override
	protected final void onPostExecute(Object result) {
		int status = (Integer) result;
		switch (status) {
		case 2:
			// Page 1 is a fresh load, so earlier comments are dropped rather than duplicated.
			if (pageState.page == 1) {
				pageState.total = 0;
				pageState.comments.clear();
			}
			pageState.comments.addAll(comments);
			pageState.total = pageState.comments.size();

			if (position == activity.currentPosition) {
				activity.autoScrollComments.setData(pageState.comments);
				// Like and comment counts are read from the first comment of the newly loaded
				// page, which is non-empty in this case.
				CommentBean comment = (CommentBean) comments.get(0);
				activity.likeCountText.setText(comment.like_cnt);
				activity.commentCountText.setText(comment.comment_cnt);
				activity.commentPanel.setVisibility(View.VISIBLE);
			}
			break;
		case 3:
			// Steps the page back after a failed request, clamped at 1: page 3 becomes 2 and page
			// 1 stays 1.
			pageState.page--;
			if(pageState.page <= 0) pageState.page = 1;
			break;
		}
	}
}
