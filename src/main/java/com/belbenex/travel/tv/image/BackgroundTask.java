package com.belbenex.travel.tv.image;

import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs doInBackground on a shared thread pool and delivers progress and
 * results through a Handler bound to the creating thread.
 */
public abstract class BackgroundTask {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    final Handler handler = new TaskHandler(this);
    private TaskRunnable task = new TaskRunnable(this);

    protected void onPreExecute() {
    }

    protected void onProgressUpdate(Object... data) {
    }

    protected void onPostExecute(Object result) {
    }

    public final BackgroundTask execute(Object... arguments) {
        onPreExecute();
        task.args = arguments;
        executor.execute(task);
        return this;
    }

    protected abstract Object doInBackground();

    protected final void publishProgress(Object... data) {
        handler.obtainMessage(2, data).sendToTarget();
    }
}
