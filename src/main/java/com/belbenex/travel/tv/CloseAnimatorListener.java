/*
 * Calls finish() from onAnimationEnd, so the activity closes only after its animation has run. A
 * cancelled animation also closes it, because onAnimationEnd still fires after a cancel.
 */
package com.belbenex.travel.tv;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;

// closes the screen when its closing animation ends
final class CloseAnimatorListener extends AnimatorListenerAdapter {

    final Activity activity;

    CloseAnimatorListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        activity.finish();
    }
}
