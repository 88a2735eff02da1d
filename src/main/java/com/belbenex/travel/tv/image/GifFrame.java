/*
 * Pairs one composited canvas bitmap with its delay in milliseconds. GifDecoder builds these, and
 * its clear drops the bitmap reference.
 */
package com.belbenex.travel.tv.image;

import android.graphics.Bitmap;

/**
 * gif图片帧数据
 */

final class GifFrame {

    public Bitmap bitmap;
    public int delay;

    public GifFrame(Bitmap bitmap, int delay) {

        this.bitmap = bitmap;
        this.delay = delay;
    }
}
