/*
 * Drains ImageLoader.waitingTasks, the tasks with no disk copy, under waitingLock, and submits one
 * WaitingTaskRunnable per task to the shared executor. display holds the same lock while adding,
 * so each queued task is handed out by exactly one drain. A drain that finds the map empty does
 * nothing.
 */
package com.belbenex.travel.tv.image;

import android.os.Process;

import java.util.Iterator;
import java.util.Map;

final class WaitingTasksRunnable implements Runnable {

	ImageLoader loader;

	WaitingTasksRunnable(ImageLoader loader) {
		this.loader = loader;
	}

	@Override
	public final void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		try {
			this.loader.waitingLock.lock();
			Iterator iterator = this.loader.waitingTasks.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				LoadTask task = (LoadTask) entry.getValue();
				// The entry is removed before submission; a view queued again later gets a new
				// entry and a new drain.
				iterator.remove();
				if (task != null) {
					this.loader.executor.execute(new WaitingTaskRunnable(this, task));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Released in finally, so a failed drain cannot leave display blocked on the lock.
			this.loader.waitingLock.unlock();
		}
	}
}
