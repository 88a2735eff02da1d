/*
 * Asks the server to add activity.travel to the user's collection, showing the spinner while the
 * request runs. Status 1 sets activity.collected and shows a success toast. Any other status, or a
 * body that is not JSON, falls through to a single failure toast.
 */
package com.belbenex.travel.tv;

import android.view.View;

import com.belbenex.travel.tv.image.BackgroundTask;
import com.belbenex.travel.tv.image.HttpUploader;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

// 收藏当前的行程
final class ShareCodeTask extends BackgroundTask {

	final CenterActivity activity;

	ShareCodeTask(CenterActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.loadingBar.setVisibility(View.VISIBLE);
	}

	@Override
	protected Object doInBackground() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method_name", "tv_collect");
		params.put("uid", activity.userId);
		params.put("oid", activity.travel.id);
		return new HttpUploader(activity.getApplicationContext()).postForm(
				"http://scenic-api.example/api/private_scenic/scenic.php", params);
	}

	@Override
	protected void onPostExecute(Object result) {
		activity.loadingBar.setVisibility(View.GONE);
		try {
			if (new JSONObject((String) result).optInt("status") == 1) {
				activity.collected = true;
				activity.showShortToast("收藏成功");
				// The return limits the failure toast below to the other outcomes.
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		activity.showShortToast("收藏失败，请稍后重试");
	}
}
