/*
 * Drains ImageLoader.loadingTasks under loadingLock and submits one LoadingTaskRunnable per task
 * to the shared executor. display also takes this lock to add tasks, so a task either joins the
 * current drain or waits for a later one. A drain that finds the map empty does nothing.
 */
package com.belbenex.travel.tv.image;

import android.os.Process;

import java.util.Iterator;
import java.util.Map;

final class LoadingTasksRunnable implements Runnable {

	ImageLoader loader;

	LoadingTasksRunnable(ImageLoader loader) {
		this.loader = loader;
	}

	@Override
	public final void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		try {
			this.loader.loadingLock.lock();
			Iterator iterator = this.loader.loadingTasks.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();

				LoadTask task = (LoadTask) entry.getValue();
				// Each entry is removed as it is taken, so no task is handed out by two drain
				// runnables.
				iterator.remove();
				if (task != null)
					this.loader.executor.execute(new LoadingTaskRunnable(this, task));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Released in finally, so an exception during the drain cannot leave display blocked
			// on the lock.
			this.loader.loadingLock.unlock();
		}
	}
}
