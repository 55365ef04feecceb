/*
 * Lays out form items left to right in one TableRow. addItem takes each item's column span and
 * refuses the item once the row is full. Otherwise it has the FormRequestBuilder create the editor
 * and an optional label, and records the editor in the builder's name map and ordered list. A
 * refused item leaves the row unchanged, so it can go into a fresh RowBuilder.
 */
package form.ui;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TableRow;

import app.datastore.Record;
import app.form2.EditorFieldBase;
import app.forms.FormRequestBuilder;
import app.invoice.ActionModeAnimationListener;

import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.db.entities.FormTabItemEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * One table row of a form tab. Each tab column takes two table columns, the label and the editor;
 * an item without a label lets its editor take both.
 */
public final class RowBuilder {
    public final FormRequestBuilder builder;
    public final int columnCount;
    public final Record record;
    public final ActionModeAnimationListener callback;
    public final TableRow row;
    /**
     * Tab columns already taken in this row.
     */
    public int usedColumns;

    public RowBuilder(FormRequestBuilder builder, int columnCount, Record record, ActionModeAnimationListener callback) {
        this.builder = builder;
        // At least one tab column, so a zero or negative count still gives a usable row.
        this.columnCount = Math.max(1, columnCount);
        this.record = record;
        this.callback = callback;
        // builder.host must be a Context, or this cast throws.
        this.row = new TableRow((Context) builder.host);
    }

    /**
     * Adds the item's label and editor, or returns false when the row has no room left for it.
     * The editor gets the view ids from id on and is registered under the item's name for the
     * form's expressions and in the focus order.
     */
    public boolean addItem(FormTabItemEntity item, boolean readOnly, int id) {
        // The span is kept between 1 and columnCount: a colspan of 0 counts as 1, and one wider
        // than the row is cut down.
        int span = Math.min(Math.max(1, item.getColspan()), this.columnCount);
        // An empty row takes any item, because the span is at most columnCount. Example:
        // columnCount 3, usedColumns 2 and span 2 give 4 > 3, so false.
        if (this.usedColumns > 0 && this.usedColumns + span > this.columnCount) {
            return false;
        }
        this.usedColumns += span;

        EditorFieldBase editor = this.builder.createEditor(item, this.record, this.callback);
        // Example: span 2 gives 4 table columns; with a label, the label takes 1 and the editor 3.
        int editorSpan = span * 2;
        if (item.hasLabelPos()) {
            // The required marker shows only when the item is mandatory and editable, while
            // setRequired below keeps the flag even in read-only mode.
            FrameLayout label = this.builder.inflateLabelRow(this.row, item.getLabel3() + ":", item.isMandatory() && !readOnly, R.layout.table_label_row);
            editor.setLabelLayout(label);
            this.row.addView(label);
            editorSpan--;
        }
        editor.setRequired(item.isMandatory());
        editor.setReadOnlyDefault(readOnly || item.isReadonly());
        editor.setEditorBaseId(id);
        editor.setLayoutParams(this.builder.createCellParams(editorSpan));
        this.row.addView(editor);

        // Held weakly so the map does not keep the view alive. A name seen twice replaces the
        // earlier editor in the map, while the ordered list keeps both.
        WeakReference ref = new WeakReference(editor);
        ((HashMap) this.builder.pathSegments).put(item.getName(), ref);
        FormTabItemOrder order = new FormTabItemOrder();
        order.item = item;
        order.viewRef = ref;
        ((ArrayList) this.builder.queryParts).add(order);
        return true;
    }
}
