/*
 * Shows a two-choice exit confirmation that is driven only by remote-control keys. exitSelected
 * records which of the two text buttons is highlighted. Left and right key releases swap the
 * highlight colors between them. Confirming finishes the screen with RESULT_OK only when the exit
 * button is the highlighted one, while back or escape closes it without setting a result.
 */
package com.belbenex.travel.tv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

public class ExitActivity extends BaseActivity {
	TextView exitView;
	TextView noExitView;
	/**
	 * Starts true to match onCreate, which gives the exit button white text.
	 */
	boolean exitSelected = true;
	
	@SuppressLint("NewApi")
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int action = event.getAction();
		int code = event.getKeyCode();
		if(!(isKeyAccepted(code))) {
			// Keys that isKeyAccepted rejects are reported as unhandled by returning false.
			return false;
		}
		if(action == KeyEvent.ACTION_DOWN) {
			if(code == KeyEvent.KEYCODE_ESCAPE || code == KeyEvent.KEYCODE_BACK) {
				finish();
			}
		}
		// Navigation and confirm act on key release, and every accepted key, down or up, is
		// consumed by the final return true.
		if(action == KeyEvent.ACTION_UP) {
			if(code == KeyEvent.KEYCODE_DPAD_LEFT) {
				if(!exitSelected) {
					exitView.setBackgroundColor(0xFFFF4F38);
					exitView.setTextColor(Color.parseColor("#FFFFFF"));
					noExitView.setBackground(null);
					noExitView.setTextColor(Color.parseColor("#000000"));
					exitSelected = true;
				}
			}
			if(code == KeyEvent.KEYCODE_DPAD_RIGHT) {
				if(exitSelected) {
					noExitView.setBackgroundColor(0xFFFF4F38);
					noExitView.setTextColor(Color.parseColor("#FFFFFF"));
					exitView.setBackground(null);
					exitView.setTextColor(Color.parseColor("#000000"));
					exitSelected = false;
				}
			}
			if(code == KeyEvent.KEYCODE_DPAD_CENTER || code == KeyEvent.KEYCODE_ENTER) {
				// Choosing the other button finishes with no result set, which the caller sees the
				// same way as back.
				if(exitSelected) {
					setResult(Activity.RESULT_OK);
				}
				finish();
			}
		}
		return true;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exitdialog);
		TextView titleView = (TextView) findViewById(R.id.tv_title);
		TextView view1 = (TextView) findViewById(R.id.tv1);
		TextView view2 = (TextView) findViewById(R.id.tv2);
		exitView = (TextView) findViewById(R.id.exit);
		noExitView = (TextView) findViewById(R.id.noexit);
		titleView.setTextColor(0xFFAC4D43);
		view1.setTextColor(0xFF000000);
		view2.setTextColor(0xFF000000);
		exitView.setTextColor(Color.parseColor("#FFFFFF"));
		noExitView.setTextColor(Color.parseColor("#000000"));
	}
}
