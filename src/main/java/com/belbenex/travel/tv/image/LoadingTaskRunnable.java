/*
 * Runs processTask for one queued disk-cached task at background thread priority, reaching the
 * loader through the drain runnable that created it.
 */
package com.belbenex.travel.tv.image;

import android.os.Process;

/**
 * Made by LoadingTasksRunnable, once for each task it drains.
 */
final class LoadingTaskRunnable implements Runnable {
	private final LoadTask task;

	LoadingTasksRunnable parent;

	LoadingTaskRunnable(LoadingTasksRunnable parent, LoadTask task) {
		super();
		this.parent = parent;
		this.task = task;
	}

	@Override
	public final void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		ImageLoader.processTask(this.parent.loader, task);
	}
}
