/*
 * Runs processTask for one queued download task at background thread priority, reaching the loader
 * through the drain runnable that created it.
 */
package com.belbenex.travel.tv.image;

import android.os.Process;

/**
 * Made by WaitingTasksRunnable, once for each task it drains.
 */
final class WaitingTaskRunnable implements Runnable {
	private final LoadTask task;

	WaitingTasksRunnable parent;
	WaitingTaskRunnable(WaitingTasksRunnable parent, LoadTask task) {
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
