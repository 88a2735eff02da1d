/*
 * Presents a two-button logout confirmation driven entirely by key events. A non-null tag marks
 * which of the logout and cancel buttons is selected, starting on logout. Directional keys move
 * the selection and swap the backgrounds. Enter or centre either starts a LogoutTask or goes back,
 * and Back or Escape leaves.
 */
package com.belbenex.travel.tv;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.xiaomi.mistatistic.sdk.MiStatInterface;

public class LogoutActivity extends BaseActivity {

	private TextView cancelButton;
	/**
	 * Set while a logout request is in flight so that repeated Enter presses start only one task;
	 * LogoutTask clears it.
	 */
	boolean exiting;
	TextView logoutButton;

	public LogoutActivity() {
		exiting = false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int action = event.getAction();
		int keyCode = event.getKeyCode();
		if (action == KeyEvent.ACTION_DOWN) {
			if ((keyCode == KeyEvent.KEYCODE_BACK)
					|| (keyCode == KeyEvent.KEYCODE_ESCAPE)) {
				onBackPressed();
			} else if ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
				// Logout is selected when its tag is non-null; otherwise cancel is selected and
				// Enter simply goes back.
				if (logoutButton.getTag() != null) {
					if (!exiting) {
						exiting = true;
						logoutButton.setText("正在退出...");
						LogoutTask logoutTask = new LogoutTask(this);
						logoutTask.execute();
					}
				} else 
					onBackPressed();
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN
					|| keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				// Down or right moves the selection from logout to cancel; nothing changes if
				// cancel is already selected.
				if (logoutButton.getTag() != null) {
					logoutButton.setTag(null);
					cancelButton.setTag("");
					cancelButton.setBackgroundResource(R.drawable.bt_focused_red);
					logoutButton.setBackgroundResource(R.drawable.bt_focused_empty);
				}
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP
					|| keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				if (cancelButton.getTag() != null) {
					cancelButton.setTag(null);
					logoutButton.setTag("");
					logoutButton.setBackgroundResource(R.drawable.bt_focused_red);
					cancelButton.setBackgroundResource(R.drawable.bt_focused_empty);
				}
			}
		}
		// Every key event is consumed, including key-up and unlisted keys, so no default focus
		// handling runs.
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logout);
		logoutButton = (TextView) findViewById(R.id.bt_logout);
		cancelButton = (TextView) findViewById(R.id.bt_cancel);
		logoutButton.setTag("");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MiStatInterface.recordPageEnd();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MiStatInterface.recordPageStart(this, "LogoutActivity");
	}
}
