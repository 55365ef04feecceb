/*
 * Handles a click on the title bar by popping the current worklist's page stack and showing the
 * page that is now on top.
 */
package compat;

import android.view.View;

import app.settings.WorklistBaseFragment;

import cz.quamefen.heliosmobile.gui.activities.HomeActivity;

/**
 * Click on the title bar of the home screen (kind 3): goes one page up in the open record pages
 * of the current worklist.
 */
public final class TitleClickListener implements View.OnClickListener {
    public final int kind;
    public final HomeActivity activity;

    public TitleClickListener(int kind, HomeActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        WorklistBaseFragment worklist = HomeActivity.currentWorklist();
        // Nothing happens without a worklist, with an empty stack, or while the form is invalid,
        // so this path never leaves an invalid form.
        if (worklist == null || worklist.backStack.isEmpty() || !activity.isFormValid()) return;
        worklist.popBackStack();
        activity.showStackTop(worklist, false, false);
    }
}
