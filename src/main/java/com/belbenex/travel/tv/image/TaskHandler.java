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
        BackgroundTask task = target;
        Object obj = msg.obj;
        switch (msg.what) {
            case 1:
                task.onPostExecute(obj);
                break;
            case 2:
                task.onProgressUpdate((Object[]) obj);
                break;
        }
    }
}
