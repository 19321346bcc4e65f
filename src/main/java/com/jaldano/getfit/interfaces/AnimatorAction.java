package com.jaldano.getfit.interfaces;

import android.animation.Animator;

/**
 * Animator listener with empty methods, so a caller overrides only the ones it needs.
 */
public abstract class AnimatorAction implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
    }

    /**
     * Does nothing here; after a cancel the Animator still calls onAnimationEnd as well.
     */
    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
