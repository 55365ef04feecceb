/*
 * Adapts a Runnable to an animator listener; Android calls onAnimationEnd after a cancel too, so
 * the callback runs whether the animation finishes or is cancelled.
 */
package app.form;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Runs the callback once the animation has ended.
 */
public final class AnimationEndListener extends AnimatorListenerAdapter {
    public final Runnable callback;

    public AnimationEndListener(Runnable callback) {
        this.callback = callback;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.callback.run();
    }
}
