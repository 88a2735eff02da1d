/*
 * Fetches one page of 20 diary notes for activity.travelBean and appends them to activity.diaries
 * inside doInBackground itself. resultState carries the outcome, not the return value: 1 means
 * success, 0 means no more notes and -1 means failure. onPostExecute reacts to that state and then
 * always calls activity.onDiariesLoaded. On success, the picture URLs of the new page are added to
 * activity.picUrls, which feeds the slideshow.
 */
package com.belbenex.travel.tv;

import android.view.View;

import com.belbenex.travel.tv.bean.DiaryBean;
import com.belbenex.travel.tv.image.BackgroundTask;
import com.belbenex.travel.tv.image.HttpUploader;
import com.belbenex.travel.tv.image.TravelJsonParser;

import java.util.ArrayList;
import java.util.HashMap;

//加载笔记
final class DiaryBigLoadTask extends BackgroundTask {
	
	final DiaryBigActivity activity;
	
	/**
	 * Starts as success; fetchDiaries lowers it to 0 or -1.
	 */
	int resultState = 1;// 加载成功
	
	DiaryBigLoadTask(DiaryBigActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected void onPreExecute() {
		activity.loadingBar.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected Object doInBackground() {
		return fetchDiaries();
	}
	
	/**
	 * Always returns null, and changes activity.diaries before onPostExecute runs.
	 */
	private Void fetchDiaries() {		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method_name", "tv_travel_notes");
		params.put("oid", activity.travelBean.id);
		params.put("pageSize", "20");
		params.put("page", activity.currentPage + "");
		try {
			HttpUploader uploader = new HttpUploader(activity.getApplicationContext());
			String content = uploader.postForm("http://www.scenic-api.example/api/private_scenic/scenic.php", params);
			if (content != null) {
				ArrayList result = TravelJsonParser.parseDiaries(content);
				if (result != null) {
					if (!result.isEmpty()) {																								
						// A first-page load resets diaryCount and clears the list, so it replaces
						// the list instead of extending it.
						if (activity.currentPage == 1) {
							activity.diaryCount = 0;
							activity.diaries.clear();
						}		
						activity.diaries.addAll(result);
					} else {
						resultState = 0;// 已经没有更多了
					}
				} else {
					resultState = -1;// 网络连接有误
				}
			} else {
				resultState = -1;// 网络连接有误
			}			
		} catch (Exception e) {
			e.printStackTrace();
			resultState = -1;// 网络连接有误
		}
		return null;
	}	
	
	@Override
	protected void onPostExecute(Object result) {
		activity.loadingBar.setVisibility(View.GONE);
		switch (resultState) {
		case 0: {// 已经到达最后一页
			// Rolls back the page that turned out empty. In auto view the message says playback
			// restarts from the beginning.
			activity.currentPage--;
			activity.scrollAdapter.notifyDataSetChanged();
			if (activity.viewState == activity.stateAutoView) {
				activity.showLongToast("已到笔记结尾，将要从头播放");
			} else {				
				activity.showShortToast("已到笔记结尾");						
			}
			activity.onEndReached();
			break;
		}			
		case 1: {// 成功
			activity.diaryCount = activity.diaries.size();
			activity.scrollAdapter.notifyDataSetChanged();					
			// The start index (currentPage - 1) * 20 matches pageSize 20; for example, page 3
			// starts at 40, so only the new page's URLs are added. Diaries with a null or empty
			// pic are skipped, so picUrls can be shorter than diaries.
			for (int i = (activity.currentPage - 1) * 20; i < activity.diaryCount; i++) {
				String url = ((DiaryBean) activity.diaries.get(i)).pic;
				if (url != null && !"".equals(url)) {
					activity.picUrls.add(url);
				}							
			}	
			break;
		}								
		case -1: {			
			// Failure only rolls the page back; no message is shown here.
			activity.currentPage--;
			break;
		}				
		default: {
			
			break;
		}				
		}
		// Runs after every outcome, including failure.
		activity.onDiariesLoaded();	
	}
  
}
