/*
 * One editor-action listener shared by five target types, with the type chosen by kind. Kind 0 is
 * a TextInputDialog, 1 an InitLoginFragment, 2 a UserLoginFragment, 3 a BaseTextEditor, and any
 * other kind an EditorView. target is cast to the type for its kind, so a mismatched pair throws
 * ClassCastException on the first editor action. Returning true marks the action as handled;
 * returning false leaves it to default handling.
 */
package app.dialog;

import android.view.KeyEvent;
import android.widget.TextView;

import app.filter2.EditorView;
import app.form2.BaseTextEditor;
import app.maps.ViewFinder;
import cz.quamefen.heliosmobile.gui.fragments.InitLoginFragment;
import cz.quamefen.heliosmobile.gui.fragments.UserLoginFragment;

public final class EditorActionHandler implements TextView.OnEditorActionListener {
    public final Object target;
    public final int kind;

    public EditorActionHandler(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        switch (kind) {
            case 0:
                TextInputDialog textInputDialog = (TextInputDialog) this.target;
                // For kinds 0 to 2, action id 66 or 6 triggers handling. So does a non-null key
                // event with key code 66, whatever the action id.
                boolean isDown = i == 66 || i == 6;
                if (isDown || (keyEvent != null && keyEvent.getKeyCode() == 66)) {
                    // The field is cleared after each code, so the next input starts empty.
                    textInputDialog.onCodeScanned(textInputDialog.inputField.getText().toString());
                    textInputDialog.inputField.setText(null);
                    return true;
                }
                return false;
            case 1:
                InitLoginFragment initLoginFragment = (InitLoginFragment) this.target;
                boolean isDown2 = i == 66 || i == 6;
                if (isDown2 || (keyEvent != null && keyEvent.getKeyCode() == 66)) {
                    // The action is consumed only when the submit button is enabled. If it is
                    // disabled, false is returned and nothing is clicked.
                    if (initLoginFragment.submitButton.isEnabled()) {
                        initLoginFragment.submitButton.performClick();
                        return true;
                    }
                }
                return false;
            case 2:
                UserLoginFragment userLoginFragment = (UserLoginFragment) this.target;
                boolean isDown3 = i == 66 || i == 6;
                if (isDown3 || (keyEvent != null && keyEvent.getKeyCode() == 66)) {
                    if (userLoginFragment.mLoginButton.isEnabled()) {
                        userLoginFragment.mLoginButton.performClick();
                        return true;
                    }
                }
                return false;
            case 3:
                BaseTextEditor baseTextEditor = (BaseTextEditor) this.target;
                // Only action id 6 is handled here: focus is cleared and the keyboard is hidden.
                if (i == 6) {
                    baseTextEditor.editText.clearFocus();
                    ViewFinder.hideKeyboardFromView(baseTextEditor.getActivity(), baseTextEditor.editText);
                    return true;
                }
                return false;
            default:
                EditorView editorView = (EditorView) this.target;
                // Ids 66 and 3 submit the query and always return true. The keyboard is hidden
                // only when the orientation value is 2 and the boolean resource is true.
                if (i == 66 || i == 3) {
                    editorView.submitQuery();
                    if (
                            editorView.getResources().getConfiguration().orientation == 2 &&
                            editorView.getContext().getResources().getBoolean(2131034120)) {
                        ViewFinder.hideKeyboardFromView(editorView.getActivity(), editorView);
                    }
                    return true;
                }
                return false;
        }
    }
}
