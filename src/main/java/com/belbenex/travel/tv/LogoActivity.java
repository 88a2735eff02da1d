/*
 * Shows a scrollable page that the up and down keys move in 100-pixel steps, with a toast at the
 * top or bottom. scrollOffset holds the target position. lastScrollY, the position seen at the
 * previous down press, is how the bottom is detected.
 */
package com.belbenex.travel.tv;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ScrollView;

public class LogoActivity extends BaseActivity {
    /**
     * -1 never equals a real scroll position, so the first down press always scrolls.
     */
    private int lastScrollY = -1;
	ScrollView scrollView;
	int scrollOffset;
	@Override
	public final boolean onBack() {
		finish();
		return super.onBack();
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if(!(isKeyAccepted(event.getKeyCode()))) {
			return false;
		}
		return super.dispatchKeyEvent(event);
	}
	@Override
	public final boolean moveUp() {
		if(scrollView.getScrollY() <= 0) {
			showShortToast("已经在顶部");
			return true;
		}
		scrollOffset -= 100;
		scrollView.scrollTo(0, scrollOffset);
		return super.moveUp();
	}
	@Override
	public final boolean moveDown() {
		scrollOffset += 100;
		// An unchanged position means the previous scrollTo could not move any further, so the 100
		// just added is taken back to keep the offset in step.
		if(lastScrollY == scrollView.getScrollY()) {
			showShortToast("到底了");
			scrollOffset -= 100;
			return true;
		}
		lastScrollY = scrollView.getScrollY();
		scrollView.scrollTo(0, scrollOffset);
		return super.moveDown();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logo);
		scrollView = (ScrollView) findViewById(R.id.sc);
	}
}
