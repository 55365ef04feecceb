/*
 * A button editor for a value chosen in a picker dialog. The button shows the record's string
 * value, formatted for the field's data type. A long click or any attempt to focus the editor
 * opens the picker, and the picker's result is written back to the record column. onFieldChanged
 * redraws the display when the record changes. The embedded view is visible only while the editor
 * is enabled and holds a value, and onPrimaryClick clears that value.
 */
package app.form2;

import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.util.Log;

import base.CellCallback;
import app.cell.FolderDateFormatter;
import app.datastore.ChangeListener;
import app.datastore.Record;
import app.dialog.AttachmentDialog;
import app.dialog.ResultCallback;
import app.dialog.ValueFilter;
import app.printer.TaskRunner;
import cz.quamefen.heliosmobile.soap.datacontract.FieldType;
import maps.MapUtils;

public final class LookupEditor extends BaseButtonEditor implements ResultCallback, ChangeListener {
    public final FolderDateFormatter formatter;
    public final AttachmentDialog picker;
    public final String textPrefix;
    public final String textSuffix;

    public LookupEditor(Context context, androidx.fragment.app.Fragment fragments, Record model, FormField field, String label, FieldType dataType, String textPrefix, String textSuffix) {
        super(context, model, field.getColumnName(), 2131493024);
        this.textPrefix = textPrefix;
        this.textSuffix = textSuffix;
        // A text prefix or suffix is accepted only for DateTime fields. With any other type,
        // giving either one throws.
        if ((textPrefix != null || textSuffix != null) && dataType != FieldType.DateTime) {
            throw new UnsupportedOperationException(context.getString(2131755383));
        }
        MapUtils.bindAttachStateListener(this, model, field);
        this.formatter = FolderDateFormatter.forKind(dataType);
        this.picker = new AttachmentDialog(this, context, fragments, label, dataType);
        this.button.setOnLongClickListener(new CellCallback(this, 2));
    }

    /**
     * Static accessor for the private getValue.
     */
    public static String readValue(LookupEditor editor) {
        return editor.getValue();
    }

    private String getValue() {
        return this.formModel.getString(this.columnName);
    }

    @Override
    public final void onPrimaryClick() {
        this.formModel.setString(this.columnName, null);
        updateBackground();
        refreshDisplay();
    }

    @Override
    public final void onSecondaryClick() {
        this.picker.showFragment(getId(), 0);
    }

    public final void refreshDisplay() {
        String value = getValue();
        this.button.setText(this.formatter.format(value, null, getContext()));
        setEmbeddedViewVisible(isEnabled() && value != null);
        updateBackground();
    }

    @Override
    public final void onFieldChanged(Record set, String fn) {
        // Record changes may arrive off the main thread. In that case a task is posted to this
        // view instead of touching views there; on the main thread the display is redrawn at once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            refreshDisplay();
        } else {
            post(new TaskRunner(25, this));
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        refreshDisplay();
    }

    @Override
    public final void onResult(int requestCode, int resultCode, Object data) {
        // requestCode and resultCode are not checked. A result that is not a ValueFilter leaves
        // the value unchanged and is only logged, but the display is still redrawn and focus still
        // moves on.
        try {
            String value = ((ValueFilter) data).filterValue;
            Record record = this.formModel;
            String str = this.columnName;
            record.setString(str, value);
            updateBackground();
        } catch (ClassCastException e) {
            Log.e("FORM", "nějak nám to blbne");
        }
        refreshDisplay();
        focusNext();
    }

    @Override
    public final boolean focusEditor(boolean forward) {
        this.picker.showFragment(getId(), 0);
        return true;
    }

    @Override
    public final boolean requestFocus(int direction, Rect rect) {
        this.picker.showFragment(getId(), 0);
        return true;
    }

    @Override
    public final boolean isValueEmpty() {
        return getValue() == null;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setEmbeddedViewVisible(enabled && getValue() != null);
    }

    @Override
    public final void setPadding(int left, int top, int right, int bottom) {
        this.button.setPadding(left, top, right, bottom);
    }
}
