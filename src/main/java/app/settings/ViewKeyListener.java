/*
 * Key listener shared by three kinds of targets, chosen by kind and cast from target: 0 for
 * InitLoginFragment, 1 for BaseTextEditor, and any other value for EditorView. For kind 0,
 * releasing Enter (KEYCODE_ENTER, 66) posts an InitLoginRunnable of kind 1 on the URL input, which
 * focuses the name input. Kind 0 never consumes the event. The other kinds clear the edit text's
 * focus on Back (KEYCODE_BACK, 4) and consume only that key.
 */
package app.settings;

import android.view.KeyEvent;
import android.view.View;

import cz.quamefen.heliosmobile.gui.fragments.InitLoginFragment;

import app.form2.BaseTextEditor;
import app.filter2.EditorView;

public final class ViewKeyListener implements android.view.View.OnKeyListener {
    public final int kind;
    public final Object target;

    public ViewKeyListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        switch (kind) {
            case 0:
                InitLoginFragment fragment = (InitLoginFragment) target;
                fragment.getClass();
                // A null event is not consumed, and neither is any action other than a key
                // release.
                if (event == null) {
                    return false;
                }
                if (event.getAction() != KeyEvent.ACTION_UP) {
                    return false;
                }
                if (event.getKeyCode() == 66) {
                    fragment.urlInput.post(new InitLoginRunnable(fragment, 1));
                }
                return false;

            case 1:
                BaseTextEditor editor = (BaseTextEditor) target;
                boolean consumed = false;
                // The action is not checked, so both the press and the release of Back clear focus
                // and are consumed.
                if (keyCode == 4) {
                    editor.editText.clearFocus();
                    consumed = true;
                }
                editor.getClass();
                return consumed;

            default:
                EditorView filterEditor = (EditorView) target;
                int filterKeyCode = keyCode;
                boolean filterConsumed = false;
                // Same Back handling as kind 1, applied to the EditorView's edit text.
                if (filterKeyCode == 4) {
                    filterEditor.editText.clearFocus();
                    filterConsumed = true;
                }
                filterEditor.getClass();
                return filterConsumed;
        }
    }
}
