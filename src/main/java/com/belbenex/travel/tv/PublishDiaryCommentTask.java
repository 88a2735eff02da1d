/*
 * Posts a comment on the diary given by diaryId from DiaryBigActivity, with a progress dialog
 * created in onPreExecute and dismissed in onPostExecute. doInBackground returns the raw reply. A
 * status of "1" shows success and refreshes the activity's comments, while a missing reply, a bad
 * JSON reply or any other status shows the failure toast.
 */
package com.belbenex.travel.tv;

import android.app.Dialog;

import com.belbenex.travel.tv.image.BackgroundTask;
import com.belbenex.travel.tv.image.DialogHelper;
import com.belbenex.travel.tv.image.HttpUploader;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

final class PublishDiaryCommentTask extends BackgroundTask {
	
	final DiaryBigActivity activity;
	
	private final String diaryId;
	
	private final String content;
	
	private Dialog progressDialog;
	
	PublishDiaryCommentTask(DiaryBigActivity activity, String diaryId, String content) {
		this.activity = activity;
		this.diaryId = diaryId;
		this.content = content;
	}

	@Override
	protected void onPreExecute() {
		progressDialog = DialogHelper.showMessageDialog(activity, "正在发表评论");
	}

	@Override
	protected Object doInBackground() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method_name", "commentDiary");
		params.put("did", diaryId);
		params.put("uid", activity.userId);
		params.put("content", content);
		String s = new HttpUploader(activity.getApplicationContext()).postForm(
				"http://api.notes.example/api/202/travel_diary.php", params);
		return s;
	}

	@Override
	protected void onPostExecute(Object result) {
		// This local shadows the content field: it holds the server's reply, not the comment text.
		String content = (String) result;
		progressDialog.dismiss();
		if (content != null) {
			try {
				JSONObject jsonObject = new JSONObject(content);
				String status = jsonObject.optString("status");
				if(status.equals("1")){
					activity.showShortToast("发表成功");
					// The activity stays open, unlike the reply screen, and only its comments are
					// reloaded.
					activity.refreshComments();
					return;
				}								
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}		
		activity.showShortToast("发表失败");
	}
}
