/*
 * Loads one page of travels for the destination category given by activity.categoryId and merges
 * it into the activity's list. onPreExecute hides the failure view and shows the loading bar.
 * doInBackground posts the paging parameters, parses the reply into fetchedTravels and returns a
 * status code. onPostExecute acts on that code: it appends on success, shows an end toast when
 * nothing more comes, and on failure rolls the page number back and offers a reload.
 */
package com.belbenex.travel.tv;

import android.view.View;

import com.belbenex.travel.tv.image.BackgroundTask;
import com.belbenex.travel.tv.image.HttpUploader;
import com.belbenex.travel.tv.image.TravelJsonParser;

import java.util.ArrayList;
import java.util.HashMap;

//加载目的地旅行列表
final class DestinationTravelLoadTask extends BackgroundTask {

	final DestinationTravelActivity activity;

	DestinationTravelLoadTask(DestinationTravelActivity activity) {
		this.activity = activity;
	}

	/**
	 * Written in doInBackground and read in onPostExecute only for code 1, when it is non-null and
	 * non-empty.
	 */
	private ArrayList fetchedTravels;

	@Override
	protected void onPreExecute() {
		activity.failView.setVisibility(View.GONE);
		activity.loadingBar.setVisibility(View.VISIBLE);
	}

	@Override
	protected Object doInBackground() {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method_name", "tv_recommend_mdd");
		params.put("op", "mdd_travels");
		params.put("mid", activity.categoryId);
		params.put("pageSize", "30");
		// The caller sets pageNumber before starting the task, and onPostExecute moves it back if
		// this page fails.
		params.put("page", activity.pageNumber + "");

		String content = new HttpUploader(activity.getApplicationContext()).postForm(
				"http://www.scenic-api.example/api/private_scenic/scenic.php", params);

		if (content != null) {
			// An empty reply gets its own code, -2, which is kept apart from the -1 used for a
			// missing reply.
			if (content.equals("")) {
				return -2;// 返回内容为空
			} else {
				fetchedTravels = TravelJsonParser.parseTravels(content);
				if (fetchedTravels != null) {
					if (!fetchedTravels.isEmpty()) {
						return 1;// 成功获取到了内容
					} else {
						return 0;// 已经没有更多了
					}
				}
			}
		}
		// Reached when there is no reply or the parser returns null.
		return -1;// 网络连接有误
	}

	@Override
	protected void onPostExecute(Object result) {
		int flag = (Integer) result;
		activity.loadingBar.setVisibility(View.GONE);
		if (flag == 1) {
			// Page 1 is a fresh load, so earlier entries are dropped before appending.
			if (activity.pageNumber == 1) {
				activity.pageOffset = 0;
				activity.travels.clear();
			}
			activity.travels.addAll(fetchedTravels);
			// pageOffset is the number of travels loaded; for example, two pages of 30 give 60,
			// which the pager adapter splits into pages of 6.
			activity.pageOffset = activity.travels.size();
			activity.adapter.notifyDataSetChanged();
		} else if (flag == 0) {			
			activity.showShortToast("已到旅行结尾");
		} else if (flag == -1 || flag == -2) {
			if (flag == -2) {
				activity.showShortToast("加载失败，请稍后重试");
			} else {
				activity.showLongToast("网络连接有误，请检查网络连接");
			}
			// Undoes the increment for the failed page so the same page is requested again, and
			// never lets the number fall below 1.
			activity.pageNumber--;
			if (activity.pageNumber <= 0) {
				activity.pageNumber = 1;
			}
			// The reload prompt only appears when nothing is listed; otherwise the toast alone
			// reports the failure.
			if (activity.travels.isEmpty()) {
				activity.failView.setText("按下“确认”键，重新加载");
				activity.failView.setVisibility(View.VISIBLE);
				activity.allowReload();
			}
		}		
	}	
}
