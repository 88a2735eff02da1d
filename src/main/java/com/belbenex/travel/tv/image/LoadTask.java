/*
 * Snapshots one display request, holding the target view, the optional progress bar, and the
 * request's url, shape and maxSize, for processTask to work from on a worker thread.
 */
package com.belbenex.travel.tv.image;

import android.widget.ImageView;
import android.widget.ProgressBar;

final class LoadTask {
    ImageLoader loader;
    ProgressBar progressBar;
    int shape;
    String url;

    ImageView view;
    /**
     * Width limit in pixels that decodeBitmap scales down to.
     */
    float maxSize;

    public LoadTask(ImageLoader l, ImageView view, ImageRequest params, ProgressBar bar) {
        this.loader = l;

        this.view = view;
        shape = params.shape;
        url = params.url;
        maxSize = params.maxSize;
        progressBar = bar;
    }
}
