/*
 * Fetches the bless screen's title and background picture for activity.travelId and parses the
 * reply with Gson. On status 1 it stores the bean on activity.title, shows its title and loads its
 * picture into iv_background. Parsing runs on the background thread; only the UI work happens in
 * onPostExecute.
 */
package com.belbenex.travel.tv;

import android.widget.ImageView;

import com.belbenex.travel.tv.bean.DiaryTitleBean;
import com.belbenex.travel.tv.image.BackgroundTask;
import com.belbenex.travel.tv.image.HttpUploader;
import com.belbenex.travel.tv.image.ImageRequest;
import com.google.gson.Gson;

import java.util.HashMap;

// 请求封面祝福的标题和背景
final class BlessTitleTask extends BackgroundTask {

	final BlessActivity activity;

	BlessTitleTask(BlessActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method_name", "tv_bless_title");
		params.put("id", activity.travelId);
		String content = new HttpUploader(activity.getApplicationContext()).postForm(
				"http://scenic-api.example/api/private_scenic/scenic.php", params);
		try {
			// Gson's syntax errors are RuntimeExceptions, so a malformed body is caught here and
			// becomes null.
			return new Gson().fromJson(content, DiaryTitleBean.class);
		} catch (RuntimeException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		if (result == null || ((DiaryTitleBean) result).status != 1) {
			activity.showLongToast("网络连接有误，请检查网络连接");
			return;
		}
		activity.title = (DiaryTitleBean) result;
		activity.titleText.setText(activity.title.title);
		// Shape 3 with a 480 max size; no progress bar is passed.
		activity.imageLoader.display((ImageView) activity.findViewById(R.id.iv_background),
				new ImageRequest(3, 480.0F, activity.title.pic), null);
	}
}
