package com.belbenex.travel.tv.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

// A bitmap drawable whose bitmap is recycled once the last RecycledImageView lets it go while it is not cached
public final class FadeDrawable extends BitmapDrawable {
	private boolean cached;
	private int shownCount;

	public FadeDrawable(Bitmap bitmap) {
		super(bitmap);
	}

	public final void setCached(boolean cached) {
		this.cached = cached;
	}

	public final void setShown(boolean shown) {
		shownCount = Math.max(0, shownCount + (shown ? 1 : -1));
		Bitmap bitmap = getBitmap();
		if (!cached && shownCount == 0 && bitmap != null && !bitmap.isRecycled())
			bitmap.recycle();
	}
}
