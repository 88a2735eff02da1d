/*
 * Applies ImageLoader's results on the thread whose Looper was current when the loader was
 * created. Messages 0 and 1 carry a task and its drawable: the drawable is cached and shown only
 * if the view's latest URL is still the task's URL. Message 1 also clears the view, bar and
 * progress bookkeeping. Message 2 pushes a stored percentage to every bar tracking that URL.
 */
package com.belbenex.travel.tv.image;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import com.belbenex.travel.tv.view.FadeDrawable;

import java.util.ArrayList;

final class MainHandler extends Handler {
	ImageLoader loader;

	MainHandler(ImageLoader l) {
		this.loader = l;
	}

	// 0: image read from disk, 1: image downloaded, 2: download progress
	@Override
	public final void handleMessage(Message msg) {
		boolean noBars = false;
		switch (msg.what) {
		case 0:
			Object[] objects = (Object[]) msg.obj;
			LoadTask task = (LoadTask) objects[0];
			FadeDrawable fadeDrawable = (FadeDrawable) objects[1];
			String url = (String) loader.viewUrls.get(task.view);
			// Reference comparison: it matches only when the view's latest display call used the
			// same String instance this task was built from.
			if (url == task.url) {
				loader.cacheBitmap(task.url + task.maxSize + task.shape, fadeDrawable);
				task.view.setImageDrawable(fadeDrawable);
				if (task.progressBar != null) {
					task.progressBar.setVisibility(View.GONE);
				}
			}
			break;
		case 1:
			Object[] doneObjects = (Object[]) msg.obj;
			LoadTask doneTask = (LoadTask) doneObjects[0];
			FadeDrawable doneDrawable = (FadeDrawable) doneObjects[1];
			String doneUrl = (String) loader.viewUrls.get(doneTask.view);
			if (doneUrl == doneTask.url) {
				loader.cacheBitmap(doneTask.url + doneTask.maxSize + doneTask.shape, doneDrawable);
				doneTask.view.setImageDrawable(doneDrawable);
				// A finished download drops the view's entry, so a later result for this view can
				// no longer match until display runs again.
				loader.viewUrls.remove(doneTask.view);
				if (doneTask.progressBar != null) {
					doneTask.progressBar.setVisibility(View.GONE);
					loader.barUrls.remove(doneTask.progressBar);
				}
			}
			// Cleared even when the view has moved on, so a later display of this URL starts
			// without stale progress.
			loader.progressMap.remove(doneTask.url);
			loader.pendingProgress.remove(doneTask.url);
			break;
		case 2:
			String progressUrl = (String) msg.obj;
			Integer progress = (Integer) this.loader.progressMap.get(progressUrl);
			if (progress != null) {
				ArrayList<ProgressBar> bars = new ArrayList<ProgressBar>();
				for (Object bar : this.loader.barUrls.keySet())
					if (progressUrl.equals(this.loader.barUrls.get(bar)))
						bars.add((ProgressBar) bar);
				if (bars.isEmpty())
					noBars = true;
				if (!noBars) {
					for (ProgressBar progressBar : bars) {
						// Bars only move forward, so a late or repeated message never lowers a
						// bar.
						if (progress > progressBar.getProgress())
							progressBar.setProgress(progress);
					}
				}
			}
			break;
		}
	}
}
