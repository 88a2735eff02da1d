/*
 * Loads travels six at a time into a list the activity owns, using the method and uid given at
 * construction. Subclasses replace the four hooks: loadingBar, onNone, endText and adapter. The
 * base loadingBar, onNone and adapter cast to MyTravelActivity, so a task for another activity
 * must override those three.
 */
package com.belbenex.travel.tv;

import android.view.View;
import android.widget.ProgressBar;

import com.belbenex.travel.tv.image.BackgroundTask;
import com.belbenex.travel.tv.image.HttpUploader;
import com.belbenex.travel.tv.image.TravelJsonParser;

import java.util.ArrayList;
import java.util.HashMap;

// 加载用户的旅行，每次6个
class LoadTravelsTask extends BackgroundTask {

	final BaseActivity activity;
	private final ArrayList travels;
	private final String method;
	private final String uid;
	private ArrayList loaded;

	LoadTravelsTask(MyTravelActivity activity, String refer) {
		this(activity, activity.travels, "tv_travels", refer);
	}

	LoadTravelsTask(BaseActivity activity, ArrayList travels, String method, String uid) {
		this.activity = activity;
		this.travels = travels;
		this.method = method;
		this.uid = uid;
	}

	ProgressBar loadingBar() {
		return ((MyTravelActivity) activity).loadingBar;
	}

	// 一个也没有
	void onNone() {
		((MyTravelActivity) activity).layoutHowToShow.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onPreExecute() {
		loadingBar().setVisibility(View.VISIBLE);
	}

	@Override
	protected Object doInBackground() {
		// a short page was the last one: nothing more to ask for
		if (travels.size() % 6 != 0) {
			loaded = new ArrayList();
			return null;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method_name", method);
		params.put("uid", uid);
		params.put("pageSize", "6");
		// The expression is evaluated left to right, so the number is added before the string
		// joins: 12 travels give page "3", and none give "1".
		params.put("page", travels.size() / 6 + 1 + "");
		String content = new HttpUploader(activity.getApplicationContext()).postForm(
				"http://scenic-api.example/api/private_scenic/scenic.php", params);
		loaded = TravelJsonParser.parseTravels(content);
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		loadingBar().setVisibility(View.GONE);
		// A null list means no usable response; an empty list means there are no more items.
		if (loaded == null) {
			activity.showLongToast("网络连接有误，请检查网络连接");
		} else if (!loaded.isEmpty()) {
			travels.addAll(loaded);
			adapter().notifyDataSetChanged();
		} else if (travels.isEmpty()) {
			onNone();
		} else {
			activity.showShortToast(endText());
		}
	}

	String endText() {
		return "已到旅行结尾";
	}

	TravelAdapter adapter() {
		return ((MyTravelActivity) activity).adapter;
	}
}
