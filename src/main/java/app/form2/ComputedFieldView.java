/*
 * Shows a computed record value as text. The view is disabled, and storeValue ignores any input.
 */
package app.form2;

import android.content.Context;

import app.datastore.Record;
import cz.quamefen.heliosmobile.db.entities.FormTabItemEntity;

public final class ComputedFieldView extends LinkTextEditor {
    public final int sourceType;
    public final boolean useCache;

    public ComputedFieldView(Context context, Record node, FormTabItemEntity item, int sourceType, boolean useCache) {
        super(context, null, node, item, null);
        this.sourceType = sourceType;
        this.useCache = useCache;
        setEnabled(false);
    }

    @Override
    public final void storeValue(String value) {
    }

    @Override
    public String getValue() {
        Object val;
        String column = this.columnName;
        Record set = this.formModel;
        // With useCache the value comes from the record's attribute. Otherwise sourceType picks
        // the typed getter: 1 gives integer, 2 gives double, 3 gives string, and any other number
        // gives null.
        if (this.useCache) {
            val = set.getAttribute(column);
        } else {
            int groupIndex = (this.sourceType - 1);
            if (groupIndex == 0) {
                val = set.getInteger(column);
            } else if (groupIndex == 1) {
                val = set.getDouble(column);
            } else if (groupIndex != 2) {
                val = null;
            } else {
                val = set.getString(column);
            }
        }
        // A null value stays null rather than becoming text.
        return val != null ? val.toString() : null;
    }
}
