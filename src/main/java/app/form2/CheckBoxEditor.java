/*
 * Edits a record column as a single checkbox. The box is checked only when the stored string
 * equals "A", and a stored null counts as an empty value.
 */
package app.form2;

import android.content.Context;
import android.widget.CheckBox;

import app.datastore.Record;
import app.stock.CheckChangeListener;

public final class CheckBoxEditor extends BaseFormEditor {
    public final CheckBox checkBox;

    public CheckBoxEditor(Context context, Record model, FormField field) {
        super(context, model, field, 2131493020);
        this.checkBox = findViewById(2131296418);
        // Clears the checkbox's own caption.
        this.checkBox.setText(null);
        this.checkBox.setOnCheckedChangeListener(new CheckChangeListener(2, this));
    }

    @Override
    public CheckBox getEditorView() {
        return this.checkBox;
    }

    @Override
    public final boolean isValueEmpty() {
        return this.formModel.getString(this.columnName) == null;
    }

    @Override
    public final void refresh() {
        // Any other stored value, null included, leaves the box unchecked.
        boolean checked = "A".equals(this.formModel.getString(this.columnName));
        this.checkBox.setChecked(checked);
        updateBackground();
    }
}
