/*
 * Likes one diary for activity.userId. On status 1 it writes the returned like count into
 * diary.ilike and shows a toast. The raw response string passes from doInBackground to
 * onPostExecute, which parses it on the UI thread.
 */
package com.belbenex.travel.tv;

import com.belbenex.travel.tv.bean.DiaryBean;
import com.belbenex.travel.tv.image.BackgroundTask;
import com.belbenex.travel.tv.image.HttpUploader;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

// 点赞一篇日记；有结果后才可再次请求
final class DiaryItemTask extends BackgroundTask {

	final DiaryActivity2 activity;
	private final DiaryBean diary;

	DiaryItemTask(DiaryActivity2 activity, DiaryBean diary) {
		this.activity = activity;
		this.diary = diary;
	}

	@Override
	protected Object doInBackground() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method_name", "xihuan");
		params.put("did", diary.id);
		params.put("uid", activity.userId);
		return new HttpUploader(activity.getApplicationContext()).postForm(
				"http://api.notes.example/api/202/travel_diary.php", params);
	}

	@Override
	protected void onPostExecute(Object result) {
		// Set first, before any parsing, so the flag is restored even when the response is not
		// JSON.
		activity.canOpenDiary = true;
		try {
			JSONObject json = new JSONObject((String) result);
			if (json.optInt("status") == 1) {
				diary.ilike = json.optString("xihuanCnt");
				activity.showShortToast("点赞成功");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
