/*
 * Posts the user's reply for ReplyCommentActivity's diary and shows a progress dialog while it
 * runs. onPreExecute creates the dialog that onPostExecute dismisses, so it must run first.
 * doInBackground returns the raw reply string. onPostExecute parses it: status "1" sets RESULT_OK
 * and leaves the screen, and any other outcome shows the failure toast.
 */
package com.belbenex.travel.tv;

import android.app.Activity;
import android.app.Dialog;

import com.belbenex.travel.tv.image.BackgroundTask;
import com.belbenex.travel.tv.image.DialogHelper;
import com.belbenex.travel.tv.image.HttpUploader;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

//发表评论后台请求线程
final class PublishCommentTask extends BackgroundTask {
	
	final ReplyCommentActivity activity;
	
	private final String comment;
	
	/**
	 * Set in onPreExecute and dismissed in onPostExecute.
	 */
	private Dialog progressDialog;
	
	PublishCommentTask(ReplyCommentActivity activity, String comment) {
		this.activity = activity;
		this.comment = comment;
	}

	@Override
	protected void onPreExecute() {
		progressDialog = DialogHelper.showMessageDialog(activity, "正在发表评论");
	}

	@Override
	protected Object doInBackground() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method_name", "commentDiary");
		params.put("did", activity.diary.id);
		params.put("uid", activity.userId);
		params.put("content", comment);
		String s = new HttpUploader(activity.getApplicationContext()).postForm(
				"http://api.notes.example/api/202/travel_diary.php", params);
		return s;
	}

	@Override
	protected void onPostExecute(Object result) {
		String content = (String) result;
		progressDialog.dismiss();
		if (content != null) {
			try {
				JSONObject jsonObject = new JSONObject(content);
				String status = jsonObject.optString("status");
				// optString gives an empty string when status is missing, so a missing status
				// falls through to the failure toast.
				if(status.equals("1")){
					activity.showShortToast("发表成功");
					activity.setResult(Activity.RESULT_OK);
					activity.onBackPressed();
					// Returning here skips the failure toast below.
					return;
				}								
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}		
		activity.showShortToast("发表失败，请稍后重试");
	}
}
