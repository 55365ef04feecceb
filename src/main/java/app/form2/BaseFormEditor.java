/*
 * Editor base bound to a FormField that redraws itself from the form record. The record's change
 * notifications call refresh directly on the main thread and post a task from other threads.
 * Attaching to a window also refreshes. While writingValue is set, the editor's own writes do not
 * trigger a refresh.
 */
package app.form2;

import android.content.Context;
import android.os.Looper;

import app.datastore.ChangeListener;
import app.datastore.Record;
import app.printer.TaskRunner;
import maps.MapUtils;

public abstract class BaseFormEditor extends EditorFieldBase implements ChangeListener {
	public final FormField model;
	/**
	 * True only around the editor's own write, so the change notification it causes is ignored.
	 */
	public boolean writingValue;

	public BaseFormEditor(Context context, Record formModel, FormField model, int layoutId) {
		super(context, formModel, model.getColumnName(), layoutId);
		this.model = model;
		MapUtils.bindAttachStateListener(this, formModel, model);
	}

	public abstract void refresh();

	@Override
	public final void onFieldChanged(Record formModel, String columnName) {
		if (writingValue) {
			// Změnu zadal z editoru - viz setWritingValue
			return;
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			refresh();
		} else {
			// Off the main thread the work is posted to this view instead of touching views here.
			post(new TaskRunner(23, this));
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		refresh();
	}

    @Override
    public void setReadOnlyBody(boolean readOnly) {
        // A hidden field is never made editable; a request to make it read-only still passes
        // through.
        if (model.isHidden() && !readOnly) {
            return;
        }

        super.setReadOnlyBody(readOnly);
    }

    public final void setWritingValue(boolean writing) {
		writingValue = writing;
	}
}
