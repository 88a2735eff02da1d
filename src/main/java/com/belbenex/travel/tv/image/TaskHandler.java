/*
 * Delivers BackgroundTask messages on the thread whose looper backs this handler. Code 1 carries
 * the doInBackground result to onPostExecute, code 2 carries a progress array to onProgressUpdate,
 * and any other code is ignored.
 */
package com.belbenex.travel.tv.image;

import android.os.Handler;
import android.os.Message;

final class TaskHandler extends Handler {
    final BackgroundTask target;

    TaskHandler(BackgroundTask task) {
        target = task;
    }

    @Override
    public final void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 1:
                target.onPostExecute(msg.obj);
                break;
            case 2:
                target.onProgressUpdate((Object[]) msg.obj);
                break;
        }
    }
}
