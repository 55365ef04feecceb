/*
 * Receives a dialog's outcome; FolderRelationDialog delivers a SelectionResult through it.
 */
package app.dialog;

public interface ResultCallback {

	void onResult(int resultCode, int requestCode, Object result);
}
