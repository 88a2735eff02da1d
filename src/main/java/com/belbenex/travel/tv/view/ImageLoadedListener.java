/*
 * One-method callback interface; onImageLoaded takes no arguments and returns nothing.
 */
package com.belbenex.travel.tv.view;

public interface ImageLoadedListener {
	void onImageLoaded();
}
