package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.errors.ErrorMessages;

import java.util.List;

/**
 * Scan dialog where codes arrive as text in an input field. An editor action passes the field's
 * text to onCodeScanned and clears the field. updateScanCount shows the running count. Cancelling
 * the dialog calls submitScannedCodes once it is dismissed.
 */
public class TextInputDialog extends ScanBaseFragment {
    public EditText inputField;
    public TextView messageLabel;
    public TextView countText;
    public boolean cancelled;

    @Override
    public final View createContentView(LayoutInflater inflater, Bundle bundle) {
        View content = inflater.inflate(2131492918, null, false);

        this.inputField = (EditText) content.findViewById(2131296448);
        this.inputField.setInputType(InputType.TYPE_NULL);
        this.inputField.setImeActionLabel(getContext().getString(2131755087), KeyEvent.KEYCODE_ENTER);
        this.inputField.setOnEditorActionListener(new EditorActionHandler(0, this));
        this.inputField.setOnTouchListener(new ConsumeTouchListener());

        this.messageLabel = (TextView) content.findViewById(2131296770);
        this.countText = (TextView) content.findViewById(2131296780);
        getDialog().setCanceledOnTouchOutside(false);
        return content;
    }

    @Override
    public final List createButtons(LayoutInflater inflater, LinearLayout customButtonsContainer) {
        return null;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Focus is requested again on every resume, so input lands in the field.
        this.inputField.requestFocus();
    }

    @Override
    public final void updateScanCount(int count) {
        int messageResId;
        // A positive count shows the formatted count text parsed as HTML and picks the second
        // message. A count of 0 or less hides the count line and picks the first message. For
        // example, a count of 3 makes the count line visible with 3 formatted into it.
        if (count > 0) {
            String message = this.getString(2131755090, Integer.valueOf(count));
            this.countText.setText(ErrorMessages.fromHtml(message));
            this.countText.setVisibility(View.VISIBLE);
        } else {
            this.countText.setVisibility(View.GONE);
        }

        messageResId = count > 0 ? 2131755089 : 2131755088;
        messageLabel.setText(messageResId);
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Only the flag is set here; the codes are submitted later, in onDismiss.
        this.cancelled = true;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Codes are submitted only after a cancel. A dismissal without a cancel submits nothing
        // from here.
        if (this.cancelled) {
            this.submitScannedCodes();
        }
    }
}
