package drawables;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for a library's animated spinner drawable (not served here): advance() steps its frame.
 */
public abstract class SpinnerDrawable extends Drawable {
    public int frame;

    public void advance(boolean forward) {
        frame += forward ? 1 : -1;
    }
}
