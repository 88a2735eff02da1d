/*
 * Sends a like for one diary as the current user. On status 1 it stores the returned like count in
 * diary.ilike. sendLike runs off the UI thread and leaves the count in a field that onPostExecute
 * reads.
 */
package com.belbenex.travel.tv;

import com.belbenex.travel.tv.bean.DiaryBean;
import com.belbenex.travel.tv.image.BackgroundTask;
import com.belbenex.travel.tv.image.HttpUploader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class DiaryBigLikeTask extends BackgroundTask {

	private String likeCount;
	private final DiaryBean diary;
	final DiaryBigActivity activity;

	DiaryBigLikeTask(DiaryBigActivity activity, DiaryBean diary) {
		this.activity = activity;
		this.diary = diary;
	}

	private Integer sendLike() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("method_name", "xihuan");
		params.put("did", diary.id);
		params.put("uid", this.activity.userId);
		HttpUploader uploader = new HttpUploader(
				activity.getApplicationContext());
		String json = uploader.postForm("http://api.travel-app.example/api/202/travel_diary.php", params);
		if (json != null) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				int status = jsonObject.optInt("status");
				String likeCount = jsonObject.optString("xihuanCnt");
				this.likeCount = likeCount;
				return status;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// -1 covers both a null response and a body that is not JSON; a missing status reads as 0.
		return -1;
	}

	@Override
	protected final Object doInBackground() {
		return sendLike();
	}

	@Override
	protected final void onPostExecute(Object result) {
		// Called before the status check, so the activity is told of every finish, successful or
		// not.
		this.activity.onLikeFinished();
		int status = (Integer) result;
		if (status == 1) {
			diary.ilike = likeCount;
			this.activity.showShortToast("点赞成功");
		}
	}
}
