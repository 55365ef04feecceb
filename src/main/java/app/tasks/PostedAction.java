/*
 * Runnable that calls updateTableHeight on the listener's owner with the heightChanged flag it was
 * built with; kind is kept with the action.
 */
package app.tasks;

import app.form.LayoutChangeListener;

/**
 * Posted by a form's LayoutChangeListener (kind 3) after the header layout changed: the table
 * split is fitted to the new header height, animated when the height really changed.
 */
public final class PostedAction implements Runnable {
    public final LayoutChangeListener listener;
    public final boolean heightChanged;
    public final int kind;

    public PostedAction(LayoutChangeListener listener, boolean heightChanged, int kind) {
        this.listener = listener;
        this.heightChanged = heightChanged;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Posted and not called directly, so it runs after the layout pass in which the header
        // changed.
        listener.owner.updateTableHeight(heightChanged);
    }
}
