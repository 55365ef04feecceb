/*
 * Handles touches for several views, with the behaviour picked by kind and the target cast to the
 * matching type. Branches that return false leave the event to the view's own handling. The
 * settings branch always consumes the event, and the popup branch consumes it only when it
 * dismisses. Raw action codes are Android's MotionEvent constants: 0 is down, 1 is up and 4 is
 * outside.
 */
package app.ui2;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import cz.quamefen.heliosmobile.gui.GestureLinearLayout;

import app.dialog.SignatureFragment;
import app.settings.SettingsFragment;
import app.form.GestureHandler;
import app.form.RecordFormFragment;
import app.form2.LinkTextEditor;
import app.form2.RelationListEditor;
import app.filter2.EditorView;

import popup.EditorPopupHost;

public final class ViewTouchListener implements View.OnTouchListener {
    public final int kind;
    public final Object target;

    public ViewTouchListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        boolean handled = false;
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                GestureLinearLayout gestureLinearLayout = (GestureLinearLayout) obj;
                // The gesture detector sees every event first, and its result is what this branch
                // returns.
                boolean onTouchEvent = gestureLinearLayout.gestureDetector.onTouchEvent(motionEvent);
                // On release, stores the divider position as a ratio of the container height
                if ((motionEvent.getAction() & 255) == 1) {
                    GestureHandler gestureHandler = (GestureHandler) gestureLinearLayout.gestureListener;
                    RecordFormFragment fragment = gestureHandler.owner;
                    fragment.saveTableHeight(fragment.tableView.getY() / fragment.gestureLayout.getHeight());
                    fragment.logTableHeightEvent("manual");
                    // scrolling is cleared on every release, after the height is saved.
                    gestureHandler.scrolling = false;
                }
                return onTouchEvent;
            case 1:
                SignatureFragment signatureFragment = (SignatureFragment) obj;
                signatureFragment.getClass();
                if (motionEvent.getAction() == 1) {
                    signatureFragment.updateButtons();
                }
                // Returning false lets the view still process the touch; the buttons refresh once
                // the finger lifts.
                return false;
            case 2:
                float[] speedFactors = SettingsFragment.SPEED_FACTORS;
                SettingsFragment settingsFragment = (SettingsFragment) obj;
                settingsFragment.getClass();
                if (motionEvent.getAction() == 0) {
                    settingsFragment.requestBluetoothPermissions();
                }
                // Returning true for every event consumes the touch, so the view's own handling
                // never runs; permissions are requested once per press, on down.
                return true;
            case 3:
                EditorPopupHost touchHelperBase = (EditorPopupHost) obj;
                touchHelperBase.getClass();
                if (motionEvent.getAction() == 4) {
                    ((PopupWindow) touchHelperBase.window).dismiss();
                    handled = true;
                }
                return handled;
            case 4:
                RelationListEditor relationListEditor = (RelationListEditor) obj;
                relationListEditor.getClass();
                if (motionEvent.getAction() == 0) {
                    // While the finger is down, the parent may not intercept, so a scrolling
                    // parent cannot take the gesture from this editor; release lifts the
                    // restriction.
                    relationListEditor.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (motionEvent.getAction() == 1) {
                    relationListEditor.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            case 5:
                LinkTextEditor linkTextEditor = (LinkTextEditor) obj;
                linkTextEditor.getClass();
                if (motionEvent.getAction() == 0) {
                    linkTextEditor.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (motionEvent.getAction() == 1) {
                    linkTextEditor.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            default:
                return EditorView.handleTouch((EditorView) obj, motionEvent);
        }
    }
}
