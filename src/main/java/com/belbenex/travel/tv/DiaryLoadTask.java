/*
 * Loads a page of 20 diary notes for activity.travel into DiaryActivity's list. doInBackground
 * only stores the parsed list and sets resultState: 1 for success, 0 for no more notes, -1 for no
 * reply or an unparsable one, -2 for an empty reply. onPostExecute makes all list changes. Every
 * non-success state rolls page back, and the failure states offer a reload when the list is empty.
 * page is then kept at no less than 1.
 */
package com.belbenex.travel.tv;

import android.view.View;

import com.belbenex.travel.tv.image.BackgroundTask;
import com.belbenex.travel.tv.image.HttpUploader;
import com.belbenex.travel.tv.image.TravelJsonParser;

import java.util.ArrayList;
import java.util.HashMap;

//加载笔记列表
final class DiaryLoadTask extends BackgroundTask {
	
	final DiaryActivity activity;
	
	/**
	 * Overwritten on every path through doInBackground.
	 */
	int resultState = 1;// 加载成功
	
	DiaryLoadTask(DiaryActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected void onPreExecute() {
		activity.failView.setVisibility(View.GONE);
		activity.loadingBar.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Set in doInBackground and read in onPostExecute only in state 1.
	 */
	private ArrayList loadedDiaries;
	
	@Override
	protected Object doInBackground() {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method_name", "tv_travel_notes");
		params.put("oid", activity.travel.id);
		params.put("pageSize", "20");
		params.put("page", activity.page + "");

		String content = new HttpUploader(activity.getApplicationContext()).postForm(
				"http://www.scenic-api.example/api/private_scenic/scenic.php", params);

		if (content != null) {
			if (content.equals("")) {
				resultState = -2;// 返回内容为空
			} else {
				loadedDiaries = TravelJsonParser.parseDiaries(content);
				if (loadedDiaries != null) {
					if (!loadedDiaries.isEmpty()) {
						resultState = 1;
					} else {	
						resultState = 0;// 已经没有更多了
					}
				} else {
					resultState = -1;// 网络连接有误
				}
			}
		} else {
			resultState = -1;// 网络连接有误
		}	
		return null;
	}
		
	@Override
	protected void onPostExecute(Object result) {
		activity.loadingBar.setVisibility(View.GONE);
		switch (resultState) {
		case 0: {// 已经到达最后一页				
			// Rolls back the increment from DiaryLoadMoreListener so the next scroll to the end
			// asks for the same page again.
			activity.page--;
			activity.adapter.notifyDataSetChanged();
			activity.showShortToast("已到笔记结尾");
			break;
		}
		case 1: {// 成功
			// Page 1 is a fresh load, so the old list is replaced.
			if (activity.page == 1) {
				activity.offset = 0;
				activity.diaries.clear();				
			}			
			activity.diaries.addAll(loadedDiaries);
			// offset mirrors the list size, for example 20 after the first page and 40 after the
			// second.
			activity.offset = activity.diaries.size();
			activity.adapter.notifyDataSetChanged();
			break;
		}					
		case -1: {
			activity.showLongToast("网络连接有误，请检查网络连接");				
			activity.page--;
			if (activity.diaries.isEmpty()) {
				activity.failView.setText("按下“确认”键，重新加载");
				activity.failView.setVisibility(View.VISIBLE);
				activity.allowReload();
			}			
			break;
		}			
		case -2: {
			activity.showLongToast("加载失败，请稍后重试");
			activity.page--;
			if (activity.diaries.isEmpty()) {
				activity.failView.setText("按下“确认”键，重新加载");
				activity.failView.setVisibility(View.VISIBLE);
				activity.allowReload();
			}			
			break;					
		}		
		}		
		// A failed first-page load leaves page at 0, which this resets to 1.
		if (activity.page <= 0) {
			activity.page = 1;
		}	
	}
}
