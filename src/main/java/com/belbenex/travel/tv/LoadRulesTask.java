/*
 * Fetches rule data for the id in the launching intent and for the current user. It then fills the
 * screen from the reply's "rule" object: a background image, the same QR code in two image views,
 * and two web views. Any JSONException, such as a missing "rule" object, ends in the network toast
 * instead.
 */
package com.belbenex.travel.tv;

import android.view.View;
import android.widget.ImageView;

import com.belbenex.travel.tv.image.AppUtil;
import com.belbenex.travel.tv.image.BackgroundTask;
import com.belbenex.travel.tv.image.Config;
import com.belbenex.travel.tv.image.HttpUploader;
import com.belbenex.travel.tv.image.ImageRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

// 加载活动规则：背景、二维码、规则和奖品页面
final class LoadRulesTask extends BackgroundTask {

	final RulesActivity activity;

	LoadRulesTask(RulesActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.loadingBar.setVisibility(View.VISIBLE);
	}

	@Override
	protected Object doInBackground() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method_name", "tv_rules");
		params.put("id", activity.getIntent().getStringExtra("id"));
		params.put("uid", activity.userId);
		return new HttpUploader(activity.getApplicationContext()).postForm(
				"http://scenic-api.example/api/private_scenic/scenic.php", params);
	}

	@Override
	protected void onPostExecute(Object result) {
		activity.loadingBar.setVisibility(View.GONE);
		try {
			// getJSONObject throws when "rule" is absent, while the optString reads below give ""
			// for missing keys.
			JSONObject rule = new JSONObject((String) result).getJSONObject("rule");
			activity.imageLoader.display(activity.ruleBackground, new ImageRequest(1920.0F, rule.optString("bg")), null);
			// The channel id is appended to the qr value, so even an empty qr string yields a code
			// that carries the channel parameter.
			String qr = rule.optString("qr") + "&channel_id=" + activity.channelId;
			((ImageView) activity.findViewById(R.id.imagecode)).setImageBitmap(AppUtil.createQrBitmap(qr));
			((ImageView) activity.findViewById(R.id.iv)).setImageBitmap(AppUtil.createQrBitmap(qr));
			activity.ruleWeb.loadUrl(Config.serverUrl(rule.optString("rule_url")));
			activity.prizeWeb.loadUrl(Config.serverUrl(rule.optString("prize_url")));
		} catch (JSONException e) {
			e.printStackTrace();
			activity.showLongToast("网络连接有误，请检查网络连接");
		}
	}
}
