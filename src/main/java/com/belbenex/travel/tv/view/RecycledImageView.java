/*
 * Image view that wraps bitmaps in FadeDrawable and fades the view in when an image arrives while
 * none is shown. setImageDrawable notifies an optional listener when a FadeDrawable has a usable
 * bitmap, then marks the new drawable shown and the replaced one hidden. Detaching clears the
 * image and removes the view from the ImageLoader's viewUrls, so a later image counts as the first
 * again. While a press stays inside the view, a multiply color filter darkens the background.
 */
package com.belbenex.travel.tv.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.belbenex.travel.tv.image.AnimationHelper;
import com.belbenex.travel.tv.image.ImageLoader;

public class RecycledImageView extends ImageView {
    private final ColorFilter pressedFilter = new PorterDuffColorFilter(
            0xffe8e8e8, PorterDuff.Mode.MULTIPLY);
    private ImageLoadedListener imageLoadedListener;
    private boolean animateOnDisplay = true;

    public RecycledImageView(Context context) {
        super(context);
    }

    public RecycledImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecycledImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void setDisplay(Drawable d, boolean display) {
        // Only FadeDrawable instances react; other drawables and null are ignored.
        if (d instanceof FadeDrawable) {
            ((FadeDrawable) d).setShown(display);
        }
    }

    public ImageLoadedListener getOnImageLoadedListener() {
        return imageLoadedListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing first hides the old FadeDrawable through setImageDrawable and leaves no
        // drawable, so the next image fades the view in.
        setImageDrawable(null);
        super.onDetachedFromWindow();
        ImageLoader.getInstance().viewUrls.remove(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable d = getBackground();
        if (d != null && isEnabled()) {
            float x = event.getX();
            float y = event.getY();
            int action = event.getAction();

            // A press applies the filter; moving onto or past any edge, releasing or cancelling
            // removes it.
            if (action == MotionEvent.ACTION_DOWN) {
                d.setColorFilter(pressedFilter);
            } else if (action == MotionEvent.ACTION_MOVE
                    && (x <= 0 || x >= getWidth() || y <= 0 || y >= getHeight())) {
                d.setColorFilter(null);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                d.setColorFilter(null);
            }
            setBackgroundDrawable(d);
        }
        // Normal touch handling then continues, so clicks still fire.
        return super.onTouchEvent(event);
    }

    public void setAnimationOnDisplay(boolean animate) {
        animateOnDisplay = animate;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        setImageDrawable(new FadeDrawable(bm));
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // The listener runs before the swap, even when the same drawable is set again.
        if (imageLoadedListener != null && drawable instanceof FadeDrawable) {
            Bitmap bitmap = ((FadeDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                imageLoadedListener.onImageLoaded();
            }
        }

        Drawable previous = getDrawable();
        if (previous != drawable) {
            super.setImageDrawable(drawable);
            setDisplay(drawable, true);
            setDisplay(previous, false);
        }
        // Fades from 0 to 1 over 300 ms only when no drawable was shown before, such as the first
        // image set or one set after a detach cleared the view.
        if (previous == null && animateOnDisplay) {
            AnimationHelper.playFadeAnimation(this, 0, 1, 300);
        }
    }

    public void setOnImageLoadedListener(ImageLoadedListener imageLoadedListener) {
        this.imageLoadedListener = imageLoadedListener;
    }
}
