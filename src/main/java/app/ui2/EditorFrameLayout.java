/*
 * Base container for form editors. It inflates a layout into itself and forwards focus, enabling
 * and ids to the inner view that subclasses return from getEditorView. Once attached, it can add
 * an embedded view at its right edge. Focus travel is driven by next-focus ids: with no id in the
 * direction of travel, focusSearch stops, and otherwise it passes over editors that report
 * themselves skippable. Read-only and hidden states are kept in fields, and hiding also collapses
 * the parent when no other visible editor remains in it.
 */
package app.ui2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import app.form2.EditorFieldBase;
import app.form2.LookupEditor;
import base.LayoutListener;
import app.maps.ViewFinder;

/**
 * Zaklad pro vsechny editory.
 */
public abstract class EditorFrameLayout extends FrameLayout {
    /**
     * Set only by setInvisible, which returns early when the value does not change.
     */
    public boolean invisible;
    /**
     * While true, setReadOnly is ignored, so the editor stays in the state that setReadOnlyDefault
     * applied.
     */
    public boolean readOnlyDefault;
    public boolean readOnly;

    public boolean embeddedViewVisible;
    /**
     * Copied from the editor view by saveEditorPadding; only paddingRight is used here, to place
     * the embedded view.
     */
    public int paddingLeft;
    public int paddingRight;
    public int paddingTop;
    public int paddingBottom;

    /**
     * layoutka s labelem editoru
     */
    public FrameLayout labelLayout;
    public View embeddedView;

    /**
     * The layout resource is inflated with this container as its parent, so its views become
     * children of this layout.
     */
    public EditorFrameLayout(Context context, int resId) {
        super(context);
        inflate(context, resId, this);
        setFocusableInTouchMode(true);
    }

    /**
     * Walks the chain of ContextWrapper base contexts until it meets an Activity; returns null
     * when given null or when the chain ends in a context that is neither.
     */
    public static Activity findActivity(Context context) {
        if (context == null)
            return null;
        if (context instanceof Activity)
            return (Activity) context;
        else {
            if (context instanceof ContextWrapper)
                return findActivity(((ContextWrapper)context).getBaseContext());
            return null;
        }
    }

    /**
     * Needs a context that leads to an Activity, since the result of getActivity is dereferenced
     * directly.
     */
    public final void hideKeyboard() {
        Activity a = getActivity();
        View v = a.getCurrentFocus();
        if (v != null) {
            v.clearFocus();
        }
        ViewFinder.hideKeyboardFromView(a, this);
    }

    @Override
    public final View focusSearch(View focused, int direction) {
        // With no explicit next-focus id for up, down or forward, returning null stops focus here,
        // so form navigation follows only the ids set by setEditorNextFocusId and
        // setEditorPreviousFocusId.
        if ((direction == View.FOCUS_UP && getNextFocusUpId() == View.NO_ID) ||
                ((direction == View.FOCUS_DOWN || direction == View.FOCUS_FORWARD) && getNextFocusDownId() == View.NO_ID))
            return null;
        View v = super.focusSearch(focused, direction);
        if (v != null) {
            boolean hfokus = v.isEnabled() && v.getVisibility() == VISIBLE;

            // The cast separates editors from plain views. An editor is accepted only if it is
            // enabled, visible and not skippable; otherwise the search continues from that
            // editor's inner view. A plain view is accepted if enabled and visible, otherwise the
            // search continues from it.
            try {
                EditorFrameLayout f = (EditorFrameLayout) v;
                if (hfokus && !f.isSkippable(direction))
                    return v;
                else return f.focusSearchFromEditor(direction);
            } catch (ClassCastException e) {
                if (hfokus)
                    return v;
                else
                    return v.focusSearch(direction);
            }
        }
        else return null;
    }

    public View createEmbeddedView(ViewGroup parent) {
        return null;
    }

    public abstract View getEditorView();

    public Activity getActivity() {
        return findActivity(getContext());
    }

    public View getEmbeddedView() {
        return embeddedView;
    }

    public int getIdForFocus() {
        return getId();
    }

    public final View focusSearchFromEditor(int direction) {
        return focusSearch(getEditorView(), direction);
    }

    /**
     * By default every editor except a LookupEditor is skippable, so focusSearch moves on into its
     * inner view instead of stopping on the container.
     */
    public boolean isSkippable(int direction) {
        return !isSpecialEditor();
    }

    public boolean isSpecialEditor() {
        return this instanceof LookupEditor;
    }

    public final boolean isReadOnlyAny() {
        return readOnlyDefault || readOnly;
    }

    /**
     * While enabled, the embedded view mirrors the editor view's visibility, and it is GONE
     * otherwise; each call also registers another global layout listener on the editor view.
     */
    public void updateEmbeddedViewVisibility() {
        if (embeddedView != null) {
            embeddedView.setVisibility(embeddedViewVisible ? getEditorView().getVisibility() : GONE);
            getEditorView().getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(4, this));
        }
    }

    public final void saveEditorPadding() {
        paddingLeft = getEditorView().getPaddingLeft();
        paddingRight = getEditorView().getPaddingRight();
        paddingTop = getEditorView().getPaddingTop();
        paddingBottom = getEditorView().getPaddingBottom();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // znovu nastavi pozadi editoru
        Drawable drawable = getEditorView().getBackground();
        getEditorView().setBackground(null);
        getEditorView().setBackground(drawable);
        // The embedded view is created on the first attach where createEmbeddedView returns one;
        // later attaches reuse it.
        if (embeddedView == null) {
            embeddedView = createEmbeddedView(this);
            if (embeddedView != null) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                saveEditorPadding();
                // The editor's right padding becomes the embedded view's left margin and its right
                // padding, with zero top and bottom padding, so it sits at the right edge,
                // vertically centred.
                lp.setMargins(paddingRight, 0, 0, 0);
                lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                embeddedView.setPadding(embeddedView.getPaddingLeft(), 0, paddingRight, 0);
                embeddedView.setLayoutParams(lp);
                addView(embeddedView);
            }
        }
        updateEmbeddedViewVisibility();
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        return getEditorView().requestFocus(direction, previouslyFocusedRect);
    }

    /**
     * The inner view gets id + 1, so base ids of neighbouring editors must differ by at least 2;
     * for example base id 100 gives the editor view 101.
     */
    public void setEditorBaseId(int id) {
        setId(id);
        getEditorView().setId(id + 1);
    }

    public void setEditorNextFocusId(int id) {
        // Set on both the container and the inner view, so the checks in focusSearch find an id
        // whichever of them the search starts from.
        setNextFocusDownId(id);
        getEditorView().setNextFocusDownId(id);
        setNextFocusForwardId(id);
        getEditorView().setNextFocusForwardId(id);
    }

    public void setEditorPreviousFocusId(int id) {
        setNextFocusUpId(id);
        getEditorView().setNextFocusUpId(id);
    }

    public void setEmbeddedViewVisible(boolean visible) {
        // Only a change triggers an update, so repeating the same value does no work.
        if (embeddedViewVisible != visible) {
            embeddedViewVisible = visible;
            updateEmbeddedViewVisibility();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        getEditorView().setEnabled(enabled);
        // Disabled editors also lose focusability, so focus searches cannot land on them.
        getEditorView().setFocusable(enabled);
    }

    /**
     * Pri skryti skryje i rodice, pokud v nem nezustal zadny viditelny editor.
     */
    public void setInvisible(boolean value) {
        if (invisible == value) {
            return;
        }
        invisible = value;

        // Only the children are hidden; the container keeps its own visibility, so the flag is the
        // record of the hidden state.
        setVisibilityBody(value ? GONE : VISIBLE);

        if (labelLayout != null) labelLayout.getChildAt(0).setVisibility(value ? GONE : VISIBLE);
        ViewParent viewParent = getParent();
        if (viewParent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) viewParent;
            if (value) {
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    View view = viewGroup.getChildAt(i);
                    // Siblings that are not EditorFieldBase views, and hidden ones, do not count;
                    // the first visible EditorFieldBase sibling ends the method with the parent
                    // left as it is.
                    if (view != this && view.getTag() != "PADDING") {
                        if (!(view instanceof EditorFieldBase) ||
                                ((EditorFieldBase) view).invisible)
                            continue;
                        return;
                    }
                }
                viewGroup.setVisibility(View.GONE);
            }
            else viewGroup.setVisibility(View.VISIBLE);
        }
    }

    public void setLabelLayout(FrameLayout labelLayout) {
        this.labelLayout = labelLayout;
    }

    public final void setReadOnly(boolean readOnly) {
        // With a read-only default set, the call returns before storing readOnly, so the requested
        // value is not kept for later.
        if (readOnlyDefault) return;
        this.readOnly = readOnly;
        setReadOnlyBody(readOnly);
    }

    /**
     * Read-only state is expressed only by disabling the editor through setEnabled.
     */
    public void setReadOnlyBody(boolean readOnly) {
        setEnabled(!readOnly);
    }

    public void setReadOnlyDefault(boolean readOnlyDefault) {
        // Applies the default directly and ignores readOnly, so clearing the default re-enables
        // the editor even if setReadOnly(true) was called earlier.
        this.readOnlyDefault = readOnlyDefault;
        setReadOnlyBody(readOnlyDefault);
    }

    public void setVisibilityBody(int visibility) {
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setVisibility(visibility);
    }

}
