/*
 * DiaryAdapter bound to BlessActivity.diaryList, so bless notes render exactly like diaries.
 */
package com.belbenex.travel.tv;

// 封面祝福：图片或文字，与笔记列表相同
final class BlessAdapter extends DiaryAdapter {

	BlessAdapter(BlessActivity activity) {
		super(activity, activity.diaryList);
	}
}
