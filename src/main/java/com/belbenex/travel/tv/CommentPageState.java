/*
 * Holds one diary's comment paging in the activity's commentsCache: the comments gathered so far,
 * the page to request (starting at 1) and how many are loaded.
 */
package com.belbenex.travel.tv;

import java.util.ArrayList;

final class CommentPageState {

	public ArrayList comments;
	public int page;
	public int total;
	final DiaryBigActivity activity;

	CommentPageState(DiaryBigActivity activity) {
		this.activity = activity;
		this.total = 0;
		this.page = 1;
		this.comments = new ArrayList();
	}
}
