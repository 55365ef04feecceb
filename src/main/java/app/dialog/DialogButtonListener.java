package app.dialog;

import android.text.Editable;
import android.view.View;

/**
 * Handles the comment dialog's buttons: action 0 sends the typed text with the action id, and any
 * other action only dismisses.
 */
public final class DialogButtonListener implements View.OnClickListener {
    public final int action;
    public final CommentInputDialog dialog;

    public DialogButtonListener(CommentInputDialog commentInputDialog, int i) {
        this.action = i;
        this.dialog = commentInputDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                String text;
                CommentInputDialog dialog = this.dialog;
                Editable textArg = dialog.commentField.getText();
                // A null Editable is passed on as null text. The result is sent before the dialog
                // is dismissed.
                if (textArg == null) {
                    text = null;
                } else {
                    text = textArg.toString();
                }
                dialog.sendResult(new ActionResult(dialog.getIntArg(-1, "ACTION_ID"), text));
                dialog.dismiss();
                break;
            default:
                this.dialog.dismiss();
                break;
        }
    }
}
