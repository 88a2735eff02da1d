/*
 * Loads one 20-item page of bless notes for activity.travelId, appends it to activity.diaryList
 * and tells the adapter. doInBackground keeps the parsed page in a field and returns null, so
 * onPostExecute reads that field rather than its argument.
 */
package com.belbenex.travel.tv;

import android.view.View;

import com.belbenex.travel.tv.image.BackgroundTask;
import com.belbenex.travel.tv.image.HttpUploader;
import com.belbenex.travel.tv.image.TravelJsonParser;

import java.util.ArrayList;
import java.util.HashMap;

// 加载一页封面祝福，每页20个
final class BlessPageTask extends BackgroundTask {

	final BlessActivity activity;
	private ArrayList page;

	BlessPageTask(BlessActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.failText.setVisibility(View.GONE);
		activity.loadingBar.setVisibility(View.VISIBLE);
	}

	@Override
	protected Object doInBackground() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method_name", "tv_bless_notes");
		params.put("id", activity.travelId);
		params.put("pageSize", "20");
		// pageIndex is read when the task runs, so it must already name the page wanted.
		params.put("page", activity.pageIndex + "");
		page = TravelJsonParser.parseDiaries(new HttpUploader(activity.getApplicationContext()).postForm(
				"http://scenic-api.example/api/private_scenic/scenic.php", params));
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		activity.loadingBar.setVisibility(View.GONE);
		// Set on every outcome, before the branches below.
		activity.canLoad = true;
		if (page != null && !page.isEmpty()) {
			activity.diaryList.addAll(page);
			// pageCount records the last page that returned items.
			activity.pageCount = activity.pageIndex;
			activity.loaded = true;
			activity.adapter.notifyDataSetChanged();
			return;
		}
		// pageIndex goes back by one. An empty page shows the end toast. A null page shows the
		// network toast, and also the retry prompt and awaitingLoad when nothing is shown yet.
		activity.pageIndex--;
		if (page != null) {
			activity.showShortToast("已到笔记结尾");
		} else {
			activity.showLongToast("网络连接有误，请检查网络连接");
			if (activity.diaryList.isEmpty()) {
				activity.failText.setText("按下“确认”键，重新加载");
				activity.failText.setVisibility(View.VISIBLE);
				activity.awaitingLoad = true;
			}
		}
	}
}
