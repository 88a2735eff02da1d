/*
 * Waits one second off the UI thread, then opens the index screen and finishes the loading
 * activity.
 */
package com.belbenex.travel.tv;

import com.belbenex.travel.tv.image.BackgroundTask;

final class LoadingTask extends BackgroundTask {

	final LoadingActivity loadingActivity;

	LoadingTask(LoadingActivity loadingActivity) {
		super();
		this.loadingActivity = loadingActivity;
	}
	
	@Override
	protected final Object doInBackground() {
		try {
			Thread.sleep(1000L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		loadingActivity.openIndex();
		loadingActivity.finish();
	}

	@Override
	protected final void onProgressUpdate(Object[] progress) {
		
	}
}
