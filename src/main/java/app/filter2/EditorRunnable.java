/*
 * Runs one of two actions on an EditorView, picked by kind. Kind 0 focuses the editor field and
 * may open the soft keyboard. Any other kind refreshes the filter only once editing has been idle
 * long enough.
 */
package app.filter2;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public final class EditorRunnable implements Runnable {

	public final EditorView editor;
	public final int kind;

	public EditorRunnable(EditorView editor, int kind) {
		this.kind = kind;
		this.editor = editor;
	}

	@Override
	public final void run() {
		switch (kind) {
			case 0:
				editor.getEditorView().requestFocus();
				// The keyboard is requested only when allowsDecimals() is false; for
				// NumericFilterEditor that result comes from HeliosMobile.hasMenuKey().
				if (!editor.allowsDecimals()) {
					((InputMethodManager) editor.getEditorView().getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editor.editText, InputMethodManager.SHOW_IMPLICIT);
				}
				break;

			default:
				// This is a 640 ms quiet period. With an edit at 1000 and this run at 1500, the
				// gap is 500 and nothing happens; a run at 1700 gives 700 and notifies. A null
				// lastEditTime never notifies.
				if (editor.lastEditTime != null && System.currentTimeMillis() - editor.lastEditTime >= 640) {
					editor.notifyFilterChanged();
				}
				break;
		}
	}
}
