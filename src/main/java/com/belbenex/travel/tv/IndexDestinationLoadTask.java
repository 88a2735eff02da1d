/*
 * Fetches one page of recommended destinations for the index screen and merges it into the
 * activity's list. onPreExecute flags section 1 as loading and not failed, and fetchDestinations
 * posts a form and maps the reply to a result code. onPostExecute appends to or replaces the list,
 * and shows a toast for end of data or errors. It also rolls back the page number on failure and
 * refreshes the loading bars and fail texts.
 */
package com.belbenex.travel.tv;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.belbenex.travel.tv.image.BackgroundTask;
import com.belbenex.travel.tv.image.HttpUploader;
import com.belbenex.travel.tv.image.TravelJsonParser;

final class IndexDestinationLoadTask extends BackgroundTask {

	private ArrayList destinations;
	final IndexActivity indexActivity;

	IndexDestinationLoadTask(IndexActivity indexActivity) {
		super();
		this.indexActivity = indexActivity;
	}

	/**
	 * Codes: 1 when items were parsed, 0 when the parsed list is empty, -2 for an empty reply
	 * body, and -1 for no reply, bad JSON, a status other than 1 or a null parse result.
	 */
	private Integer fetchDestinations() {
		HttpUploader httpUploader;
		HashMap map;
		String response;
		httpUploader = new HttpUploader(indexActivity.getApplicationContext());
		map = new HashMap();
		map.put("method_name", "tv_recommend_mdd");
		map.put("op", "mdd");
		map.put("pageSize", "24");
		map.put("page", "" + indexActivity.destinationPage);
		response = httpUploader.postForm(
				"http://app-server.example/api/private_scenic/scenic.php", map);
		if (response != null) {
			if (response.equals(""))
				return -2;
			try {
				JSONObject jsonObject = new JSONObject(response);
				// A reply without a status field counts as status 1.
				int status = jsonObject.optInt("status", 1);
				if (status == 1) {
					destinations = TravelJsonParser.parseDestinations(response);
					if (destinations != null)
						if (!destinations.isEmpty())
							return 1;
						else
							return 0;
				}
			} catch (JSONException jsonException) {
				jsonException.printStackTrace();
			}
		}
		return -1;
	}

	@Override
	protected final Object doInBackground() {
		return fetchDestinations();
	}

	@Override
	protected final void onPostExecute(Object result) {
		Integer fetchState = (Integer) result;
		indexActivity.sectionLoading[1] = false;
		if (fetchState == 1) {
			// Page 1 replaces the list rather than appending to it, so a reload starts from
			// scratch.
			if (indexActivity.destinationPage == 1) {
				indexActivity.destinationPageOffset = 0;
				indexActivity.destinationList.clear();
			}
			indexActivity.destinationList.addAll(destinations);
			// The offset tracks the list size, which the destination grid uses to size its pages.
			indexActivity.destinationPageOffset = indexActivity.destinationList.size();
			indexActivity.destinationAdapter.notifyDataSetChanged();
		}
		if (fetchState == 0)
			indexActivity.showShortToast("已到目的地结尾");
		if (fetchState == -1 || fetchState == -2) {
			if (fetchState == -2)
				indexActivity.showShortToast("加载失败，请稍后重试");
			else
				indexActivity.showLongToast("网络连接有误，请检查网络连接");
			// Undoes the page step made before this request, never going below 1, so the next
			// attempt asks for the same page.
			indexActivity.destinationPage = indexActivity.destinationPage - 1;
			if (indexActivity.destinationPage <= 0)
				indexActivity.destinationPage = 1;
			// The section shows as failed only when nothing is loaded, so earlier pages stay
			// visible.
			if (indexActivity.destinationList.isEmpty())
				indexActivity.sectionFailed[1] = true;
		}
		indexActivity.updateLoadingBars();
		indexActivity.updateFailTexts();
	}

	@Override
	protected final void onPreExecute() {
		indexActivity.sectionLoading[1] = true;
		indexActivity.sectionFailed[1] = false;
		indexActivity.updateLoadingBars();
		indexActivity.updateFailTexts();
	}


}
