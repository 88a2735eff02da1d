/*
 * Screen for writing a reply to a diary. onCreate reads the DiaryBean from the launching intent
 * and wires one shared click listener and one shared focus listener to the comment field and both
 * buttons. sendReply starts a PublishCommentTask with the given text.
 */
package com.belbenex.travel.tv;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belbenex.travel.tv.bean.DiaryBean;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

public class ReplyCommentActivity extends BaseActivity {

	DiaryBean diary;
	private View.OnClickListener clickListener;
	Button cancelButton;
	EditText commentInput;
	private View.OnFocusChangeListener focusListener;
	Button okButton;

	/**
	 * Listeners are built in the constructor with this activity, so they exist before onCreate
	 * attaches them.
	 */
	public ReplyCommentActivity() {
		clickListener = new ReplyCommentClickListener(this);
		focusListener = new ReplyCommentFocusListener(this);
	}

	static void sendReply(ReplyCommentActivity activity, String comment) {
		new PublishCommentTask(activity, comment).execute();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reply_comment);
		// Read from the "DiaryBean" extra, so the caller must supply it under that key.
		diary = (DiaryBean) getIntent().getParcelableExtra("DiaryBean");
		commentInput = (EditText) findViewById(R.id.et_comment);
		cancelButton = (Button) findViewById(R.id.bt_cancel);
		okButton = (Button) findViewById(R.id.bt_ok);
		cancelButton.setOnClickListener(clickListener);
		okButton.setOnClickListener(clickListener);
		commentInput.setOnFocusChangeListener(focusListener);
		cancelButton.setOnFocusChangeListener(focusListener);
		okButton.setOnFocusChangeListener(focusListener);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MiStatInterface.recordPageEnd();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MiStatInterface.recordPageStart(this, "ReplyCommentActivity");
	}
}
