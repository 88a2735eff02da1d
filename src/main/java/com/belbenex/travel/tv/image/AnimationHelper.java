/*
 * Static helpers that build, start and return property animations on any target object, each with
 * a decelerating interpolator and the given duration in milliseconds. Scale, slide and translate
 * pair two ObjectAnimators in an AnimatorSet played together, while fade uses a single alpha
 * animator. The returned animator is already running, so a caller only needs to keep it in order
 * to cancel it or listen to it.
 */
package com.belbenex.travel.tv.image;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.animation.DecelerateInterpolator;

public final class AnimationHelper {
    /**
     * Properties are set by name through ObjectAnimator, so the target needs setScaleX and
     * setScaleY; the two axes can start and end at different values.
     */
    public static AnimatorSet playScaleAnimation(Object target, float fromScaleX, float toScaleX, float fromScaleY, float toScaleY, int duration) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new DecelerateInterpolator(1.0F));
        animatorSet.setDuration(duration);
        animatorSet.playTogether(
            ObjectAnimator.ofFloat(target, "scaleX", fromScaleX, toScaleX),
            ObjectAnimator.ofFloat(target, "scaleY", fromScaleY, toScaleY));
        animatorSet.start();
        return animatorSet;
    }

    /**
     * Animates y between the given values while x runs from 0 to 0, which pins x at 0 for the
     * whole animation instead of leaving it where it was.
     */
    public static AnimatorSet playSlideAnimation(Object target, float fromY, float toY, int duration) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new DecelerateInterpolator(1.0F));
        animatorSet.setDuration(duration);
        animatorSet.playTogether(
            ObjectAnimator.ofFloat(target, "x", 0.0F, 0.0F),
            ObjectAnimator.ofFloat(target, "y", fromY, toY));
        animatorSet.start();
        return animatorSet;
    }

    /**
     * Moves the target on both axes at once, from (fromX, fromY) to (toX, toY), over the same
     * duration.
     */
    public static AnimatorSet translate(Object target, float fromX, float toX, float fromY, float toY, int duration) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new DecelerateInterpolator(1.0F));
        animatorSet.setDuration(duration);
        animatorSet.playTogether(
            ObjectAnimator.ofFloat(target, "x", fromX, toX),
            ObjectAnimator.ofFloat(target, "y", fromY, toY));
        animatorSet.start();
        return animatorSet;
    }

    /**
     * One property needs no AnimatorSet, so the interpolator and duration are set on the animator
     * itself.
     */
    public static ObjectAnimator playFadeAnimation(Object target, float fromAlpha, float toAlpha, int duration) {
        ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(target, "alpha", fromAlpha, toAlpha);
        alphaAnimation.setInterpolator(new DecelerateInterpolator(1.0F));
        alphaAnimation.setDuration(duration);
        alphaAnimation.start();
        return alphaAnimation;
    }
}
