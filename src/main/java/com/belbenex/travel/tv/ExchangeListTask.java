/*
 * Loads one page of 30 exchange items for the activity's user and page number and merges them into
 * the activity's items list. onPreExecute hides the failure view and shows the loading bar.
 * loadExchanges maps the server reply to a status code, and onPostExecute turns that code into a
 * list update, a toast, a page rollback or a change to the TV-account preference. After a
 * successful load, activity.offset equals items.size(), and the grid adapters size their rows from
 * that field.
 */
package com.belbenex.travel.tv;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.belbenex.travel.tv.image.BackgroundTask;
import com.belbenex.travel.tv.image.Config;
import com.belbenex.travel.tv.image.HttpUploader;
import com.belbenex.travel.tv.image.TravelJsonParser;

final class ExchangeListTask extends BackgroundTask {

	/**
	 * Parsed page, set in the background and read in onPostExecute only when the status is 1.
	 */
	private ArrayList exchanges;
	final ExchangeActivity activity;

	ExchangeListTask(ExchangeActivity activity) {
		this.activity = activity;
	}

	// Result: 1 = items loaded, 0 = no more items, -1 = request failed,
	// -2 = empty response, -3 = TV not authorised by any user
	private Integer loadExchanges() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("method_name", "tv_travels");
		params.put("pageSize", "30");
		params.put("page", this.activity.pageNo + "");
		params.put("uid", this.activity.userId);
		HttpUploader uploader = new HttpUploader(
				this.activity.getApplicationContext());
		String json = uploader.postForm("http://scenic-api.example/api/private_scenic/scenic.php", params);
		if (json != null) {
			// A blank body counts as "empty response" (-2), which is distinct from a null body
			// (-1).
			if (json.equals("")) {
				return -2;
			}
			try {
				JSONObject jsonObject = new JSONObject(json);
				// A reply with no status field is treated as success (default 1).
				int status = jsonObject.optInt("status", 1);
				if (status == 1) {
					this.exchanges = TravelJsonParser.parseExchanges(json);
					if (exchanges == null) {
						return -1;
					}
					return this.exchanges.isEmpty() ? 0 : 1;
				}
				// Status -3 needs both status -1 and this exact message; any other non-1 status
				// falls through to -1.
				if (status == -1
						&& jsonObject.optString("msg", "").equals(
								"该电视机没有经过任何用户授权")) {
					return -3;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return -1;
	}

	@Override
	protected final Object doInBackground() {
		return loadExchanges();
	}

	@Override
	protected final void onPreExecute() {
		this.activity.failView.setVisibility(View.GONE);
		this.activity.loadingBar.setVisibility(View.VISIBLE);
	}

	@Override
	protected final void onPostExecute(Object result) {
		int status = (Integer) result;
		this.activity.loadingBar.setVisibility(View.GONE);
		if (status == 1) {
			// Page 1 replaces the list instead of appending to it.
			if (this.activity.pageNo == 1) {
				this.activity.offset = 0;
				this.activity.items.clear();
			}
			this.activity.items.addAll(this.exchanges);
			this.activity.offset = this.activity.items.size();
			this.activity.sixAdapter.notifyDataSetChanged();
		}
		if (status == 0) {
			this.activity.showShortToast("已到收藏结尾");
		}
		// Both failures roll pageNo back by one, clamped at 1, and show the failure view only when
		// no items are displayed.
		if ((status == -1) || (status == -2)) {
			if (status == -2) {
				this.activity.showShortToast("加载失败，请稍后重试");
			} else {
				this.activity.showLongToast("网络连接有误，请检查网络连接");
			}

			ExchangeActivity activity = this.activity;
			activity.pageNo -= 1;
			if (this.activity.pageNo <= 0) {
				this.activity.pageNo = 1;
			}
			if (this.activity.items.isEmpty()) {
				this.activity.failView.setVisibility(View.VISIBLE);
			}
		}
		if (status == -3) {
			// Sets the isTvAccountKey preference to true and reloads preferences; pageNo is not
			// changed in this case.
			this.activity.saveBooleanPreference(Config.isTvAccountKey, true);
			this.activity.loadPreferences();
			if (this.activity.items.isEmpty()) {
				this.activity.failView.setVisibility(View.VISIBLE);
			}
		}
	}
}
