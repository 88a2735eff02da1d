/*
 * Carries a URL, a max size and an int shape for image loading. The shorter constructors chain
 * down, so new ImageRequest(url) means shape 0 and size 800.
 */
package com.belbenex.travel.tv.image;

// What ImageLoader.display loads: shape 0 plain, 1 round, 2 rounded corners, 3 blurred
public final class ImageRequest {
    public String url;
    public float maxSize;
    public int shape;

    public ImageRequest(String url) {
        this(800.0F, url);
    }

    public ImageRequest(float maxSize, String url) {
        this(0, maxSize, url);
    }

    public ImageRequest(int shape, float maxSize, String url) {
        this.shape = shape;
        this.maxSize = maxSize;
        this.url = url;
    }
}
