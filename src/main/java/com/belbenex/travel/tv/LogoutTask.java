/*
 * Sends the logout request for the activity's user in the background and updates the logout screen
 * with the outcome.
 */
package com.belbenex.travel.tv;

import android.app.Activity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.belbenex.travel.tv.image.BackgroundTask;
import com.belbenex.travel.tv.image.HttpUploader;

final class LogoutTask extends BackgroundTask {

	final LogoutActivity logoutActivity;

	LogoutTask(LogoutActivity logoutActivity) {
		super();
		this.logoutActivity = logoutActivity;
	}

	/**
	 * Returns the reply's status field, or 0 when it is absent; it also returns 0 for no reply or
	 * unparseable JSON.
	 */
	private Integer requestLogout() {
		HttpUploader httpUploader;
		HashMap map;
		String response;
		httpUploader = new HttpUploader(logoutActivity.getApplicationContext());
		map = new HashMap();
		map.put("method_name", "logout");
		map.put("login_uid", logoutActivity.userId);		
		response = httpUploader.postForm("http://app-server.example/api/202/travel_diary.php", map);
		if (response != null) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				return jsonObject.optInt("status");
			} catch (JSONException jsonException) {
				jsonException.printStackTrace();
			}
		}
		return 0;
	}

	@Override
	protected final Object doInBackground() {
		return requestLogout();
	}

	@Override
	protected final void onPostExecute(Object result) {
		Integer requestResult = (Integer) result;
		// Cleared in both outcomes so the user can try again after a failure.
		logoutActivity.exiting = false;
		if (requestResult == 1) {
			logoutActivity.showShortToast("已退出登录");
			// Only status 1 counts as success; the result is set before leaving so the caller
			// receives RESULT_OK.
			logoutActivity.setResult(Activity.RESULT_OK);
			logoutActivity.onBackPressed();
		} else {
			logoutActivity.showLongToast("退出登录失败，请重试");
			// Restores the button label that the progress text replaced.
			logoutActivity.logoutButton.setText("退出登录");
		}
	}

}
