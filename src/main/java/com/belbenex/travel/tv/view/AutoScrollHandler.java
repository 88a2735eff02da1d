/*
 * Once a message 0 is sent it keeps itself going, with each run queueing the next one 5 s later.
 * Removing the pending what-0 messages stops the cycle.
 */
package com.belbenex.travel.tv.view;

import android.os.Handler;
import android.os.Message;

final class AutoScrollHandler extends Handler {
	final DiaryCommentAutoScrollView view;

	AutoScrollHandler(DiaryCommentAutoScrollView view) {
		this.view = view;
	}

	// 0: show the next comment, then again in 5 s
	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 0) {
			DiaryCommentAutoScrollView.showNextComment(view);
			sendEmptyMessageDelayed(0, 5000);
		}
	}
}
