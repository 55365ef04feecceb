package app.dialog;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.activity.BaseActivity;
import cz.quamefen.heliosmobile.db.user.entities.WfActionEntity;

/**
 * Launches a CommentInputDialog for one workflow action, tagged "wf_comment_dialog" and passing
 * the action's name to the launcher. The constructor copies the action's id, whether a comment is
 * required, and its comment description.
 */
public final class CommentDialog extends FragmentLauncher{
    public final int actionId;
    public final boolean required;
    public final String description;

    public CommentDialog(BaseActivity activity, Fragment fragmentManager, WfActionEntity action) {
        super(activity, fragmentManager, "wf_comment_dialog", action.getName());
        this.actionId = action.getActionId();
        this.required = action.isCommentRequired();
        this.description = action.getCommentDescription();
    }

    @Override
    public final BaseDialogFragment createFragment() {
        return new CommentInputDialog();
    }

    /**
     * The keys must stay in step with their readers: CommentInputDialog reads DESCRIPTION and
     * REQUIRED, and DialogButtonListener reads ACTION_ID.
     */
    @Override
    public final boolean fillArguments(Bundle bundle, int requestCode, int resultCode) {
        bundle.putInt("ACTION_ID", actionId);
        bundle.putBoolean("REQUIRED", required);
        bundle.putString("DESCRIPTION", description);
        return true;
    }
}
