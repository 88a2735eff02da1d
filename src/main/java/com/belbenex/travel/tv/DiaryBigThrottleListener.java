package com.belbenex.travel.tv;

import com.belbenex.travel.tv.view.ImageLoadedListener;

/**
 * Spaces slideshow messages at least 4000 ms apart. The first loaded image, when imageStartTime is
 * 0, sends message 0 at once. Later images send it at once if more than 4 s have passed, or else
 * delay it; for example, 1500 ms after the last slot the delay is 2500 ms and the slot advances by
 * 4000.
 */
final class DiaryBigThrottleListener implements ImageLoadedListener {
	
	final DiaryBigActivity activity;
	
	DiaryBigThrottleListener(DiaryBigActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onImageLoaded() {		
		if (activity.imageStartTime == 0) {
			activity.handler.sendEmptyMessage(0);
			activity.imageStartTime = System.currentTimeMillis();
		} else {
			long currentTime = System.currentTimeMillis();
			long delta = currentTime - activity.imageStartTime;
			if (delta > 4000L) {
				activity.imageStartTime = currentTime;
				activity.handler.sendEmptyMessage(0);
			} else {
				activity.imageStartTime += 4000L;
				activity.handler.sendEmptyMessageDelayed(0, 4000L - delta);
			}
		}
	}
	
}
