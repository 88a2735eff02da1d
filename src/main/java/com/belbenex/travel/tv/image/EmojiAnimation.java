/*
 * Plays GIF frames inside a text span by scheduling them through the host view. Each step
 * invalidates the view and posts the next frame after the shown frame's duration, which
 * selectDrawable records in currentFrame.
 */
package com.belbenex.travel.tv.image;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

/**
 * 动态display gif动画表情
 */

public final class EmojiAnimation extends AnimationDrawable {

    private int currentFrame;
    private View view;

    public EmojiAnimation(View view) {

        this.currentFrame = -1;
        this.view = view;
    }

    @Override
    public final void scheduleSelf(Runnable what, long when) {

        view.postInvalidate();
        view.postDelayed(what, getDuration(currentFrame));
    }

    @Override
    public final boolean selectDrawable(int idx) {

        currentFrame = idx;
        return super.selectDrawable(idx);
    }
}
