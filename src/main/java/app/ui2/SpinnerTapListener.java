/*
 * Turns a confirmed single tap into a click on the spinner; a disabled spinner gets no click, and
 * the tap is reported as not handled.
 */
package app.ui2;

import android.view.GestureDetector;
import android.view.MotionEvent;

import cz.quamefen.heliosmobile.gui.Spinner;

public final class SpinnerTapListener extends GestureDetector.SimpleOnGestureListener {
    public final Spinner spinner;

    public SpinnerTapListener(Spinner spinner) {
        this.spinner = spinner;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnDoubleTapListener
    public final boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        Spinner spinner = this.spinner;
        if (!spinner.isEnabled()) {
            return false;
        }
        spinner.performClick();
        return true;
    }
}
