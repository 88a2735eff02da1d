/*
 * Fetches the travel title for activity.travelId and, when a title arrives, puts it in
 * tv_travel_name2. A Gson parse error and a null reply both end as null. Failure is silent: there
 * is no toast and no status check, unlike in the bless title task.
 */
package com.belbenex.travel.tv;

import android.widget.TextView;

import com.belbenex.travel.tv.bean.DiaryTitleBean;
import com.belbenex.travel.tv.image.BackgroundTask;
import com.belbenex.travel.tv.image.HttpUploader;
import com.google.gson.Gson;

import java.util.HashMap;

// 请求行程日记页面的标题
final class DiaryTitleTask extends BackgroundTask {

	final DiaryActivity2 activity;

	DiaryTitleTask(DiaryActivity2 activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method_name", "tv_travel_title");
		params.put("id", activity.travelId);
		String content = new HttpUploader(activity.getApplicationContext()).postForm(
				"http://scenic-api.example/api/private_scenic/scenic.php", params);
		try {
			return new Gson().fromJson(content, DiaryTitleBean.class);
		} catch (RuntimeException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		DiaryTitleBean title = (DiaryTitleBean) result;
		// Any non-null title is shown, whatever the status field holds.
		if (title != null && title.title != null)
			((TextView) activity.findViewById(R.id.tv_travel_name2)).setText(title.title);
	}
}
