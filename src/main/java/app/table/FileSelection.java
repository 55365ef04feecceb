/*
 * One class serves both uses through separate constructors. The record forms leave mode, label and
 * icon empty; the menu form leaves values and recordId null, with position -1 and type 0. values
 * is typed Object but holds a long[], which hasSelection casts.
 */
package app.table;

import app.datastore.RecordId;

/**
 * Records chosen in a list: packed record ids (folder in the upper, record number in the lower 32
 * bits), the position of the tapped one among them, its RecordId and the type (folder) they were
 * chosen from. The filter editors' mode menu uses it for one entry: mode, label and icon.
 */
public final class FileSelection {
    public final Object values;
    public final int position;
    public final Object recordId;
    public final int type;
    public final Object mode;
    public final String label;
    public final int iconRes;

    public FileSelection(long[] values, int position, Object recordId, int type) {
        this.values = values;
        this.position = position;
        this.recordId = recordId;
        this.type = type;
        this.mode = null;
        this.label = null;
        this.iconRes = 0;
    }

    /** One record of a folder. */
    public FileSelection(int value, int folderId) {
        // The RecordId is built twice: once packed into the only array entry and once kept as
        // recordId. Position 0 points at that single entry.
        this(new long[]{new RecordId(value, folderId, true).toLong()}, 0, new RecordId(value, folderId, true), folderId);
    }

    public FileSelection(Object mode, String label, int iconRes) {
        this.values = null;
        this.position = -1;
        this.recordId = null;
        this.type = 0;
        this.mode = mode;
        this.label = label;
        this.iconRes = iconRes;
    }

    public boolean hasSelection() {
        // False for the menu form, where values is null, and for an empty array.
        return values != null && ((long[]) values).length > 0;
    }
}
