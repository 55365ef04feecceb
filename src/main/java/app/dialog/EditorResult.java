/*
 * Holds the item editor's result. item, discount and unit are copied from EntryParams, with
 * discount taking params.vatRate. price falls back to params.price when no new price is given, and
 * note is the editable's text, or null.
 */
package app.dialog;

import android.text.Editable;

import app.datastore.RecordId;

public final class EditorResult {
    public final RecordId item;
    public final double price;
    public final double discount;
    public final String unit;
    public final int count;
    public final int scale;
    public final String note;

    public EditorResult(EntryParams params, Double newPrice, int newCount, int newScale, Editable newNote) {
        this.item = params.item;
        this.price = newPrice != null ? newPrice : params.price;
        this.discount = params.vatRate;
        this.unit = params.label;
        this.count = newCount;
        this.scale = newScale;
        this.note = newNote == null ? null : newNote.toString();
    }
}
