/*
 * Ties an editor's change subscription to whether its view is attached to a window. On attach, the
 * editor is registered on the record for one field and, if readOnly is set, forced read-only. On
 * detach, it is removed from the record's int, double and string listener stores.
 */
package app.form2;

import android.view.View;

import app.datastore.ChangeListener;
import app.datastore.Record;
import app.ui2.EditorFrameLayout;

public final class AttachStateListener implements View.OnAttachStateChangeListener {
    public final Record record;
    public final String fieldName;
    public final EditorFrameLayout editor;
    public final boolean readOnly;

    public AttachStateListener(Record record, String fieldName, EditorFrameLayout editor, boolean readOnly) {
        this.record = record;
        this.fieldName = fieldName;
        this.editor = editor;
        this.readOnly = readOnly;
    }

    @Override
    public final void onViewAttachedToWindow(View v) {
        EditorFrameLayout editorFrameLayout = this.editor;
        // The editor must also implement ChangeListener, or this cast throws ClassCastException.
        this.record.addListener(this.fieldName, (ChangeListener) editorFrameLayout);
        if (this.readOnly) {
            editorFrameLayout.setReadOnlyDefault(true);
        }
    }

    @Override
    public final void onViewDetachedFromWindow(View v) {
        ChangeListener listener = (ChangeListener) this.editor;
        Record record = this.record;
        String fieldName = this.fieldName;
        // Removal is repeated on each of the three typed stores, so the listener is dropped from
        // all of them whatever the field's type.
        record.intValues.removeListener(fieldName, listener);
        record.doubleValues.removeListener(fieldName, listener);
        record.stringValues.removeListener(fieldName, listener);
    }
}
