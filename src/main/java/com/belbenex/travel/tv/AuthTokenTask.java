/*
 * Asks the server for an auth token for this TV on a background thread, then on the UI thread
 * renders the token as a QR code and shows its text on the index activity. fetchAuthToken posts
 * the device model and id and stores the result in the authToken field, preferring url_token over
 * auth_token. It returns 1 if a token came back and 0 otherwise. onPostExecute reads that field,
 * so it depends on doInBackground having run first.
 */
package com.belbenex.travel.tv;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.belbenex.travel.tv.image.AppUtil;
import com.belbenex.travel.tv.image.BackgroundTask;
import com.belbenex.travel.tv.image.HttpUploader;

final class AuthTokenTask extends BackgroundTask {

	/**
	 * Starts empty so a failed fetch leaves nothing to show; written in the background and read in
	 * onPostExecute.
	 */
	private String authToken = "";
	final IndexActivity activity;

	AuthTokenTask(IndexActivity activity) {
		this.activity = activity;
	}

	private Integer fetchAuthToken() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("method_name", "get_auth_token");
		params.put("tv_name", AppUtil.getDeviceModel());
		params.put("tv_id",
				AppUtil.getDeviceId(activity.getApplicationContext()));
		HttpUploader uploader = new HttpUploader(
				activity.getApplicationContext());
		String json = uploader.postForm("http://scenic-api.example/api/private_scenic/scenic.php", params);
		if (json != null) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				authToken = jsonObject.optString("auth_token");
				// A url token, if present, takes precedence over the plain token
				String urlToken = jsonObject.optString("url_token");
				if(!"".equals(urlToken)) authToken = urlToken;
				// optString returns "" for a missing key, so the status is 1 only when some
				// non-empty token arrived.
				if (!"".equals(authToken)) {
					return 1;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	@Override
	protected final Object doInBackground() {
		return fetchAuthToken();
	}

	@Override
	protected final void onPostExecute(Object result) {
		int status = (Integer) result;
		if (status == 1) {
			Bitmap qrBitmap = AppUtil.createQrBitmap(authToken);
			activity.authCodeQrView.setImageBitmap(qrBitmap);
			String text = authToken;
			// For a URL token the label shows only the text after the first "=", so a token ending
			// in "?code=AB12" shows "AB12", while the QR code still encodes the whole token.
			if(authToken.startsWith("http")){
				String[] array = authToken.split("=");
				text = array[1];
			}
			activity.authCodeText.setText(text);
		}
	}
}
