/*
 * Registers this TV with the server by posting its model and device code. On success it stores the
 * user bound to the TV in the activity's preferences and offers an update dialog if the server
 * reports a newer version. The parsed reply is kept in a field between the background call and
 * onPostExecute. onPostExecute calls activity.pollBindUser whatever the status.
 */
package com.belbenex.travel.tv;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.belbenex.travel.tv.image.AppUtil;
import com.belbenex.travel.tv.image.BackgroundTask;
import com.belbenex.travel.tv.image.Config;
import com.belbenex.travel.tv.image.HttpUploader;

final class TvInitTask extends BackgroundTask {

	/**
	 * Stays null if the request or parse fails; it is only read when the status is 1, which
	 * requires a successful parse.
	 */
	private JSONObject response;
	final IndexActivity activity;

	TvInitTask(IndexActivity activity) {
		this.activity = activity;
	}

	private Integer initTv() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("method_name", "tv_init");
		params.put("tv_name", AppUtil.getDeviceModel());
		params.put("tv_code",
				AppUtil.getDeviceId(activity.getApplicationContext()));
		HttpUploader uploader = new HttpUploader(
				activity.getApplicationContext());
		String json = uploader.postForm("http://scenic-api.example/api/private_scenic/scenic.php", params);
		if (json != null) {
			try {
				response = new JSONObject(json);
				// A missing status reads as 0, the same as a failed request.
				return response.optInt("status");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	@Override
	protected final Object doInBackground() {
		return initTv();
	}

	@Override
	protected final void onPostExecute(Object result) {
		int status = (Integer) result;
		if (status == 1) {
			// Store the user bound to this TV
			JSONObject user = response.optJSONObject("user");
			// Without a user object nothing is written, and any previously saved user values
			// remain.
			if (user != null) {
				SharedPreferences.Editor editor = activity.prefs.edit();
				editor.putString(Config.userIdKey, user.optString("uid"));
				editor.putString(Config.userNameKey, user.optString("username"));
				editor.putString(Config.userAvatarKey, user.optString("avatar"));
				// commit writes the three values synchronously on the UI thread.
				editor.commit();
			}
			String version = response.optString("version");
			// Plain String comparison: the dialog appears only when the server's version string
			// sorts after the installed version name.
			if (version.compareTo(AppUtil.getVersionName(activity)) > 0)
				activity.showUpdateDialog(version, response.optString("update_log"));
		}
		// Runs on every outcome, including failure.
		activity.pollBindUser();
	}
}
