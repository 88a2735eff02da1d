/*
 * Sends a like for one diary on behalf of activity.userId. doInBackground returns the server's
 * status, or -1 when there is no reply or the JSON is unparsable, and leaves the new count in
 * likeCount. onPostExecute always calls onLikeFinished. Only status 1 stores the count on the
 * diary and shows the success toast.
 */
package com.belbenex.travel.tv;

import com.belbenex.travel.tv.bean.DiaryBean;
import com.belbenex.travel.tv.image.BackgroundTask;
import com.belbenex.travel.tv.image.HttpUploader;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

//点赞线程
final class DiaryLikeTask extends BackgroundTask {

	final DiaryActivity activity;

	private String likeCount;

	private final DiaryBean diary;

	DiaryLikeTask(DiaryActivity activity, DiaryBean diary) {
		this.activity = activity;
		this.diary = diary;
	}

	@Override
	protected Object doInBackground() {
		return requestLike();
	}

	private Integer requestLike() {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method_name", "xihuan");
		params.put("did", diary.id);
		params.put("uid", activity.userId);

		String content = new HttpUploader(activity.getApplicationContext()).postForm(
				"http://api.notes.example/api/202/travel_diary.php", params);

		if (content != null) {
			try {
				JSONObject jsonObject = new JSONObject(content);
				// optInt yields 0 when status is missing, which is not treated as success.
				int status = jsonObject.optInt("status");
				// Kept in a field so onPostExecute can copy it onto the diary.
				likeCount = jsonObject.optString("xihuanCnt");
				return status;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return -1;
	}

	@Override
	protected void onPostExecute(Object result) {
		int status = (Integer) result;
		activity.onLikeFinished();
		if (status == 1) {
			diary.ilike = likeCount;
			activity.showShortToast("点赞成功");
		}
	}

}
