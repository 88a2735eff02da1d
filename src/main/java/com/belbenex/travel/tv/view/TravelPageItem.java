/*
 * Breathing list item that, on gaining focus, fades in its info panel over 300 ms, brings itself
 * to the front and scales up to 1.05 over 500 ms. clearFocus plays both animations in reverse. The
 * panel is hidden with a zero-length fade as soon as the layout is inflated, so only a focused
 * item shows it.
 */
package com.belbenex.travel.tv.view;

import android.content.Context;
import android.util.AttributeSet;

import com.belbenex.travel.tv.R;
import com.belbenex.travel.tv.image.AnimationHelper;

public class TravelPageItem extends BreathRelativeLayout {

    public TravelPageItem(Context context) {
        super(context);
    }

    public TravelPageItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TravelPageItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public final void onFocusGained() {
        super.onFocusGained();
        AnimationHelper.playFadeAnimation(findViewById(R.id.ll_info),
                0f, 1f, 300);

        // bringToFront asks the parent to raise this item; an MViewGroup parent changes only the
        // drawing order, not the child order.
        this.bringToFront();
        AnimationHelper.playScaleAnimation(this, 1, 1.05f, 1,
                1.05f, 500);
    }

    @Override
    public void clearFocus() {
        super.clearFocus();
        AnimationHelper.playFadeAnimation(findViewById(R.id.ll_info),
                1f, 0f, 300);

        AnimationHelper.playScaleAnimation(this, 1.05f, 1,
                1.05f, 1, 500);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        AnimationHelper.playFadeAnimation(findViewById(R.id.ll_info),
                1f, 0f, 0);
    }
}
