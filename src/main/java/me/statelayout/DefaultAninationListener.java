package me.statelayout;

import android.view.animation.Animation;

/** Animation listener that does nothing; subclasses override the callbacks they need. */
class DefaultAninationListener implements Animation.AnimationListener {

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
