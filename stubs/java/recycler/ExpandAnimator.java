package recycler;

import android.animation.ValueAnimator;

/**
 * Stand-in for RecyclerView's package-private fast scroller show/hide state: animationState
 * (1 showing, 2 shown, 3 hiding) and the animator that runs it.
 */
public class ExpandAnimator {
    public int animationState;
    public final ValueAnimator showHideAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
}
