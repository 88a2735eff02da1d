/*
 * Caches decoded images in memory, with the size limit counted in bytes because each entry is
 * measured by its bitmap's byte count. When an entry leaves the cache, its drawable is told it is
 * no longer cached.
 */
package com.belbenex.travel.tv.image;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.belbenex.travel.tv.view.FadeDrawable;

/**
 * Values must be FadeDrawable, because both overrides cast them without checking.
 */
final class BitmapCache extends LruCache {
	ImageLoader loader;

	BitmapCache(ImageLoader l, int maxSize) {
		super(maxSize);
		this.loader = l;
	}

	@Override
	protected final void entryRemoved(boolean evicted, Object key, Object oldValue, Object newValue) {
		// Runs on eviction, on replacement by put and on evictAll, so ImageLoader.cacheBitmap's
		// cached flag is turned off in every case.
		FadeDrawable fadeDrawable = (FadeDrawable) oldValue;
		if (fadeDrawable != null)
			fadeDrawable.setCached(false);
	}

	@Override
	protected final int sizeOf(Object key, Object value) {
		Bitmap bitmap = ((FadeDrawable) value).getBitmap();
		// A drawable without a bitmap costs nothing against the byte budget.
		if (bitmap == null)
			return 0;
		return bitmap.getByteCount();
	}
}
