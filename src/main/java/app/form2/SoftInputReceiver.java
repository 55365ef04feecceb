/*
 * Receives the soft keyboard's show or hide result for one editor. When the result says the
 * keyboard is hidden, it forces the keyboard to show again for the editor's view through the same
 * InputMethodManager. Other result codes are ignored. The Handler passed to the constructor
 * decides which thread runs the callback.
 */
package app.form2;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Listener pro výsledek klávesnice.
 */
public final class SoftInputReceiver extends ResultReceiver {
    public final EditorFieldBase editor;
    public final InputMethodManager inputMethodManager;

    public SoftInputReceiver(EditorFieldBase editor, Handler handler, InputMethodManager inputMethodManager) {
        super(handler);
        this.editor = editor;
        this.inputMethodManager = inputMethodManager;
    }

    @Override
    public final void onReceiveResult(int resultCode, Bundle resultData) {
        // Both a newly hidden keyboard and one that was already hidden count as hidden.
        if (resultCode == InputMethodManager.RESULT_HIDDEN || resultCode == InputMethodManager.RESULT_UNCHANGED_HIDDEN) {
            // Po skrytí klávesnice ji pro editor znovu zobraz.
            View view = editor.getEditorView();
            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }
}
