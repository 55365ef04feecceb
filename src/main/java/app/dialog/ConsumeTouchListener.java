package app.dialog;

import android.view.MotionEvent;
import android.view.View;

/**
 * Swallows every touch on the view it is set on, so the view's own touch handling never runs.
 */
public final class ConsumeTouchListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
