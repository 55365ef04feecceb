/*
 * A single attach-state listener whose mode picks what it does to its target. In mode 0, attaching
 * adds the target OnDrawOnceListener to the view's tree observer, and attach or detach removes
 * this listener from the view. In mode 1, attaching removes this listener from the target view and
 * requests window insets for it, while detaching does nothing. Mode 2 and any other mode act only
 * on detach. They remove the target's global layout listener (a DropdownPopup for 2, an
 * ApprovalRecord otherwise) and then remove this listener.
 */
package app.view.util;

import android.view.View;
import android.view.ViewTreeObserver;

import java.util.WeakHashMap;

import popup.ApprovalRecord;
import popup.DropdownPopup;
import androidx.core.view.ViewCompat;
import app.ui.ViewRegistry;

public final class AttachStateListener implements View.OnAttachStateChangeListener {
    public final int mode;
    /**
     * Cast per mode when a callback runs, so a target of the wrong type fails with
     * ClassCastException at that point.
     */
    public final Object target;

    public AttachStateListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    private void onCallback(View view) {

    }

    private void unusedAttach(View view) {

    }

    private void unusedDetach(View view) {

    }

    @Override
    public final void onViewAttachedToWindow(View view) {
        switch (mode) {
            case 0:
                ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
                OnDrawOnceListener onDrawOnceListener = (OnDrawOnceListener) target;
                viewTreeObserver.addOnDrawListener(onDrawOnceListener);
                // Removing itself here makes the draw listener get added only once.
                view.removeOnAttachStateChangeListener(this);
                break;
            case 1:
                View targetView = (View) target;
                targetView.removeOnAttachStateChangeListener(this);
                WeakHashMap views = ViewRegistry.views;
                ViewCompat.requestApplyInsets(targetView);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        switch (mode) {
            case 0:
                view.removeOnAttachStateChangeListener(this);
                break;
            case 1:
                break;
            case 2:
                DropdownPopup popup = (DropdownPopup) target;
                ViewTreeObserver viewTreeObserver = popup.treeObserver;
                // With no observer stored there is nothing to unregister, but this listener still
                // removes itself below.
                if (viewTreeObserver != null) {
                    if (!viewTreeObserver.isAlive()) {
                        // A ViewTreeObserver that is no longer alive throws IllegalStateException
                        // on use, so the view's current observer is stored and used instead.
                        popup.treeObserver = view.getViewTreeObserver();
                    }
                    popup.treeObserver.removeGlobalOnLayoutListener(popup.layoutListener);
                }
                view.removeOnAttachStateChangeListener(this);
                break;
            default:
                // Same cleanup as mode 2, applied to an ApprovalRecord's observer and layout
                // listener.
                ApprovalRecord approvalRecord = (ApprovalRecord) target;
                ViewTreeObserver recordObserver = approvalRecord.treeObserver;
                if (recordObserver != null) {
                    if (!recordObserver.isAlive()) {
                        approvalRecord.treeObserver = view.getViewTreeObserver();
                    }
                    approvalRecord.treeObserver.removeGlobalOnLayoutListener(approvalRecord.layoutListener);
                }
                view.removeOnAttachStateChangeListener(this);
                break;
        }
    }
}
