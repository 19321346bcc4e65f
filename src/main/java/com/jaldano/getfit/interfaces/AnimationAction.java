package com.jaldano.getfit.interfaces;

import android.view.animation.Animation;

/**
 * Animation listener with empty methods, so a caller overrides only the ones it needs.
 */
public abstract class AnimationAction implements Animation.AnimationListener {

    /**
     * Every default does nothing, so an event a subclass does not override is ignored.
     */
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
