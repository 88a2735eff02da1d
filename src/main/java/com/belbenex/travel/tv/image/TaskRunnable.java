/*
 * Runs doInBackground on the pool thread and posts its result to the owner's handler as message 1.
 */
package com.belbenex.travel.tv.image;

final class TaskRunnable implements Runnable {
    Object[] args;
    final BackgroundTask owner;

    TaskRunnable(BackgroundTask task) {
        owner = task;
    }

    @Override
    public final void run() {
        owner.handler.obtainMessage(1, owner.doInBackground()).sendToTarget();
    }
}
