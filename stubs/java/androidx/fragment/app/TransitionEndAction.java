package androidx.fragment.app;

import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the fragment library's package-private end-of-animation step: the view's
 * transition in its container ends, then the animation's effect is completed.
 */
public class TransitionEndAction {
    /** Completes an animation's special effect. */
    public interface Completion {
        void complete();
    }

    public final ViewGroup container;
    public final View view;
    public final Completion animationInfo;

    public TransitionEndAction(ViewGroup container, View view, Completion animationInfo) {
        this.container = container;
        this.view = view;
        this.animationInfo = animationInfo;
    }
}
