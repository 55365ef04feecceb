/*
 * Dialog for typing a comment for an action, then sending it or cancelling. The content view shows
 * the optional DESCRIPTION argument as a heading and attaches a TextChangeWatcher to the field.
 * Two methods recompute the dialog's state from the field and the REQUIRED argument:
 * updateSendButton sets whether sending is allowed, and updateBackground sets the field
 * container's background. Send and cancel clicks go to DialogButtonListener.
 */
package app.dialog;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.quamefen.heliosmobile.R;
import app.settings.AppSettings;
import app.ui2.TextChangeWatcher;
import cz.quamefen.heliosmobile.HeliosMobile;

import java.util.ArrayList;
import java.util.List;

public class CommentInputDialog extends BaseDialogFragment {
    public FrameLayout container;
    public EditText commentField;
    public Button sendButton;
    public final int normalBackground;
    public final int requiredBackground;
    public final int focusedBackground;

    /**
     * The three background drawable ids are read once, from the Editor styleable through the
     * application context. An attribute that is missing yields 0. The TypedArray is recycled as
     * soon as the ids are read.
     */
    public CommentInputDialog() {
        TypedArray styledAttrs = HeliosMobile.instance.obtainStyledAttributes(R.styleable.Editor);
        this.normalBackground = styledAttrs.getResourceId(40, 0);
        this.requiredBackground = styledAttrs.getResourceId(41, 0);
        this.focusedBackground = styledAttrs.getResourceId(38, 0);
        styledAttrs.recycle();
    }

    @Override
    public final View createContentView(LayoutInflater inflater, Bundle bundle) {
        View content = inflater.inflate(2131492930, null, false);
        this.container = (FrameLayout) content.findViewById(2131296619);
        TextView additionalHeading = (TextView) content.findViewById(2131296728);
        this.commentField = (EditText) content.findViewById(2131296445);
        // With no description, or an empty one, the heading keeps its layout text.
        String description = this.getStringArg("DESCRIPTION", null);
        if (!TextUtils.isEmpty(description)) {
            additionalHeading.setText(description);
        }

        this.commentField.addTextChangedListener(new TextChangeWatcher(3, this));
        getDialog().setCanceledOnTouchOutside(false);

        // This call must come after container and commentField are assigned, because
        // updateBackground dereferences both.
        this.updateBackground();
        return content;
    }

    @Override
    public final List createButtons(LayoutInflater inflater, LinearLayout customButtonsContainer) {
        Button cancelButton;

        this.sendButton = (Button) inflater.inflate(2131493025, customButtonsContainer, false);
        this.sendButton.setText(2131755427);
        this.sendButton.setOnClickListener(new DialogButtonListener(this, 0));

        cancelButton = (Button) inflater.inflate(2131493025, customButtonsContainer, false);
        cancelButton.setText(android.R.string.cancel);
        cancelButton.setOnClickListener(new DialogButtonListener(this, 1));

        // Cancel is added before send, so it comes first in the returned list.
        ArrayList<Button> buttons = new ArrayList<>();
        buttons.add(cancelButton);
        buttons.add(this.sendButton);
        // This runs only after sendButton is assigned, because updateSendButton returns without
        // doing anything while sendButton is null.
        this.updateSendButton();
        return buttons;
    }

    public final void updateSendButton() {
        if (this.sendButton == null) {
            return;
        }

        // Without a comment field the button is disabled. If REQUIRED is false, the button is
        // enabled whenever the field exists. If REQUIRED is true, it is also enabled only while
        // the text is non-empty. For example, a required field holding "ok" enables sending, and
        // an empty one disables it.
        boolean enabled = this.commentField != null;
        if (enabled && this.getBooleanArg("REQUIRED")) {
            enabled = !TextUtils.isEmpty(this.commentField.getText());
        }
        this.sendButton.setEnabled(enabled);
    }

    public final void updateBackground() {
        // Focus counts only when the AppSettings display-focus option is on.
        boolean focused = AppSettings.isDisplayFocus() && this.commentField.isFocused();
        boolean requiredAndEmpty = this.getBooleanArg("REQUIRED") && TextUtils.isEmpty(this.commentField.getText());

        // For a required, empty field, the background is normalBackground when unfocused and
        // requiredBackground when focused. For any other field it is 0 (no background) when
        // unfocused and focusedBackground when focused.
        if (requiredAndEmpty) {
            int bg = this.normalBackground;
            if (focused) {
                bg = this.requiredBackground;
            }
            this.container.setBackgroundResource(bg);
        } else {
            int bg = 0;
            if (focused) {
                bg = this.focusedBackground;
            }
            this.container.setBackgroundResource(bg);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // NOT_TOUCH_MODAL passes touches outside the dialog to windows behind it, and
        // LAYOUT_NO_LIMITS lets the window extend past the screen.
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
    }
}
