/*
 * Shows a message dialog whose button row is chosen by the MODE argument. createContentView sets
 * the message, optionally as HTML with clickable links, and applies the cancel and key-listener
 * options. finishWithResult sends an IntPair of a result code and the PARAMETER argument, and a
 * cancel reports code 0 through it.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.errors.ErrorMessages;
import cz.quamefen.heliosmobile.R;
import keymap.LongPressKeyListener;

public class ButtonDialogFragment extends BaseDialogFragment {
    @Override
    public final List createButtons(LayoutInflater inflater, final LinearLayout buttonLayout) {
        final List buttons = new ArrayList<Button>();
        // MODE 3 builds buttons from CUSTOM_BUTTONS, 1 and 4 build delete and cancel, and any
        // other value, including a missing MODE (0), builds a single close button.
        switch (getIntArg(0, "MODE")) {
            case 3: {
                int[] ca = getArguments() == null ? null : getArguments().getIntArray("CUSTOM_BUTTONS");
                // A missing array yields no buttons, so BaseDialogFragment hides the horizontal
                // line.
                if (ca == null) {
                    ca = new int[0];
                }

                for (final int id : ca) {
                    Button button = (Button) inflater.inflate(R.layout.button_primary_64, buttonLayout, false);
                    // Each id serves as the string resource for the text and is also handed to the
                    // listener.
                    button.setText(id);
                    button.setOnClickListener(new DismissClickListener(this, id));
                    buttons.add(button);
                }
                break;
            }
            case 1:
            case 4: {
                Button button = (Button) inflater.inflate(R.layout.button_primary_64, buttonLayout, false);
                button.setText(R.string.text_delete);
                button.setOnClickListener(new ActionClickListener(this, 0));

                Button cancelButton = (Button) inflater.inflate(R.layout.button_primary_64, buttonLayout, false);
                cancelButton.setText(R.string.action_cancel);
                cancelButton.setOnClickListener(new ActionClickListener(this, 1));
                // Cancel is added before delete, so it sits first in the row.
                buttons.add(cancelButton);
                buttons.add(button);
                break;
            }
            default: {
                Button button = (Button) inflater.inflate(R.layout.button_primary_64, buttonLayout, false);
                button.setText(R.string.text_close);
                button.setOnClickListener(new ActionClickListener(this, 2));
                buttons.add(button);
            }
        }

        // This flag overrides whatever buttons the mode built, leaving only the settings button.
        if (getBooleanArg("ONLY_SETTINGS_BUTTON")) {
            buttons.clear();

            Button button = (Button) inflater.inflate(R.layout.button_primary_64, buttonLayout, false);
            button.setText(R.string.text_open_settings);
            button.setOnClickListener(new ActionClickListener(this, 3));
            buttons.add(button);
        }
        return buttons;
    }

    @Override
    public final View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        var view = inflater.inflate(R.layout.view_message, null, false);
        var textView = (TextView) view.findViewById(R.id.view_message_text);
        if (getBooleanArg("USE_HTML")) {
            CharSequence formattedString = ErrorMessages.fromHtml(getStringArg("MESSAGE", null));
            textView.setText(formattedString);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            textView.setText(getStringArg("MESSAGE", null));
        }

        if (getBooleanArg("HORIZONTALLY_SCROLLING")) {
            textView.setHorizontallyScrolling(true);
        }

        // The dialog can be cancelled only when ALLOW_CANCEL is set, and the next line keeps
        // outside touches from cancelling it in any case.
        setCancelable(getBooleanArg("ALLOW_CANCEL"));

        getDialog().setCanceledOnTouchOutside(false);
        if (getBooleanArg("ENABLE_SCAN_CODE_COLLECTOR")) {
            getDialog().setOnKeyListener(new LongPressKeyListener());
        }
        return view;
    }

    @Override
    public final boolean isCustomLayout() {
        // Modes 2 and 4 get the custom header background, so mode 4 pairs delete and cancel with
        // it and mode 2 pairs the close button with it.
        switch (getIntArg(0, "MODE")) {
            case 2:
            case 4:
                return true;
        }
        return false;
    }

    public final void finishWithResult(int result) {
        sendResult(new IntPair(result, getIntArg(0, "PARAMETER")));
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // A cancel, possible only with ALLOW_CANCEL, reports result 0 with the PARAMETER value.
        finishWithResult(0);
    }
}
