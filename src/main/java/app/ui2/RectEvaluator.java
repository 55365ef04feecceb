/*
 * Animates a Rect by interpolating each edge linearly from start to end and truncating to int; for
 * example, a left edge going from 0 to 10 at fraction 0.25 gives 2.5, which is stored as 2.
 */
package app.ui2;

import android.animation.TypeEvaluator;
import android.graphics.Rect;

public final class RectEvaluator implements TypeEvaluator {
    @Override // android.animation.TypeEvaluator
    public final Object evaluate(float fraction, Object startValue, Object endValue) {
        Rect rect = (Rect) startValue;
        Rect endRect = (Rect) endValue;
        return new Rect((int) (((endRect.left - rect.left) * fraction) + rect.left), (int) (((endRect.top - rect.top) * fraction) + rect.top), (int) (((endRect.right - rect.right) * fraction) + rect.right), (int) (((endRect.bottom - rect.bottom) * fraction) + rect.bottom));
    }
}
