/*
 * Spinner that keeps its child views' enabled state in step with its own and reroutes taps to
 * other handlers when listeners are set. Every add path and setEnabled copy the enabled flag to
 * children. A set touch listener turns the first touch into a login screen launch, and a set
 * pop-up listener replaces the default dropdown on click. Both setSelection overloads report a
 * reselection of the current item to the item-selected listener.
 */
package cz.quamefen.heliosmobile.gui;

import app.printer.TaskRunner;

import app.editor.EditorHolder;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cz.quamefen.heliosmobile.gui.activities.InitLoginActivity;

import androidx.appcompat.widget.AppCompatSpinner;

import app.ui2.SpinnerTapListener;
import app.ui2.PopUpListener;
import app.ui2.TouchEventListener;

import app.settings.LoginResultListener;

import app.form2.EnumSpinnerEditor;

/**
 * Custom spinner which passes its enabled state to its child views and notifies its listener
 * also when the same item is selected again.
 */
public class Spinner extends AppCompatSpinner {
    /**
     * Receives every intercepted touch that is not diverted to the login screen; taps are
     * interpreted by a SpinnerTapListener bound to this spinner.
     */
    public final GestureDetector gestureDetector;

    @Nullable
    public PopUpListener popUpListener;
    /**
     * Set on each performClick; nothing in this class clears it.
     */
    public boolean clicked;
    @Nullable
    public TouchEventListener touchEventListener;

    public Spinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        SpinnerTapListener tapListener = new SpinnerTapListener(this);
        gestureDetector = new GestureDetector(getContext(), tapListener);
    }

    /**
     * Each add overload copies the spinner's current enabled flag to the new child, so views added
     * while the spinner is disabled start disabled.
     */
    @Override
    public final void addView(@NonNull View child) {
        super.addView(child);
        child.setEnabled(isEnabled());
    }

    @Override
    public final void addView(@NonNull View child, int index) {
        super.addView(child, index);
        child.setEnabled(isEnabled());
    }

    @Override
    public final void addView(@NonNull View child, int index, int width) {
        super.addView(child, index, width);
        child.setEnabled(isEnabled());
    }

    @Override
    public final void addView(@NonNull View child, int index, @NonNull ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        child.setEnabled(isEnabled());
    }

    @Override
    public final void addView(@NonNull View child, @NonNull ViewGroup.LayoutParams params) {
        super.addView(child, params);
        child.setEnabled(isEnabled());
    }

    @Override
    public final boolean addViewInLayout(@NonNull View child, int index, @NonNull ViewGroup.LayoutParams params) {
        child.setEnabled(isEnabled());
        return super.addViewInLayout(child, index, params);
    }

    @Override
    public final boolean addViewInLayout(@NonNull View child, int index, @NonNull ViewGroup.LayoutParams params, boolean preventRequestLayout) {
        child.setEnabled(isEnabled());
        return super.addViewInLayout(child, index, params, preventRequestLayout);
    }

    @Override
    public final boolean onInterceptTouchEvent(@NonNull MotionEvent ev) {
        if (touchEventListener != null) {
            // The listener must be a LoginResultListener. Its fragment launches InitLoginActivity
            // with request code 1, so the result arrives in that fragment's onActivityResult, and
            // returning true on ACTION_DOWN claims the gesture.
            Fragment fragment = ((LoginResultListener) touchEventListener).fragment;
            // A touch opens the login screen instead of the spinner
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                fragment.startActivityForResult(new Intent(fragment.getActivity(), InitLoginActivity.class), 1);
                return true;
            }
        }

        // Without a touch listener, or for actions after the first touch, the gesture detector
        // sees the event and the default interception decides.
        gestureDetector.onTouchEvent(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public final boolean performClick() {
        clicked = true;
        // With a pop-up listener, the EnumSpinnerEditor held as its EditorHolder target shows its
        // own pop-up and a TaskRunner is posted to the main thread. The default dropdown is not
        // opened, and true is returned.
        if (popUpListener != null) {
            ((EnumSpinnerEditor) ((EditorHolder) popUpListener).target).popUp();
            new Handler(Looper.getMainLooper()).post(new TaskRunner(14, this));
        } else return super.performClick();
        return true;
    }

    /**
     * Calls the default click handling of the spinner.
     */
    public static void performDefaultClick(Spinner spinner) {
        spinner.superPerformClick();
    }

    /**
     * Reaches AppCompatSpinner.performClick, bypassing the override above that may divert to a
     * pop-up.
     */
    private boolean superPerformClick() {
        return super.performClick();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.setEnabled(enabled);
        }
    }

    public void setPopUpListener(@Nullable PopUpListener popUpListener) {
        this.popUpListener = popUpListener;
    }

    @Override
    public void setSelection(final int position) {
        // The position is compared before super changes the selection. When it is unchanged, the
        // listener is called here because the spinner itself reports only changes; the selected
        // view and id passed are the ones in place after the call.
        boolean samePosition = position == getSelectedItemPosition();
        super.setSelection(position);
        if (samePosition) {
            OnItemSelectedListener listener = getOnItemSelectedListener();
            if (listener != null) listener.onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }

    @Override
    public final void setSelection(final int position, final boolean animate) {
        boolean samePosition = (position == getSelectedItemPosition());
        super.setSelection(position, animate);
        if (samePosition) {
            OnItemSelectedListener listener = getOnItemSelectedListener();
            if (listener != null) listener.onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }

    public void setTouchEventListener(@Nullable TouchEventListener touchEventListener) {
        this.touchEventListener = touchEventListener;
    }
}
