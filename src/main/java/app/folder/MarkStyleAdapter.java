/*
 * Lays mark colours over the base striped row styles. Each mark owns an integer flag column in the
 * cursor, and a row whose flag is positive takes that mark's colours, either across the whole row
 * or only in its target columns. Each row's styles are built once and cached until the cursor
 * moves or reset clears them.
 */
package app.folder;

import android.content.Context;
import android.database.Cursor;

import cz.quamefen.heliosmobile.db.entities.FolderTemplateMarkEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public final class MarkStyleAdapter extends RowMarkHolder {

    public final ArrayList marks;
    public final boolean allDefault;
    public int cachedPosition;
    public CellStyle[] cachedStyles;

    public MarkStyleAdapter(
            Context context, int startPosition,
            Collection<FolderTemplateMarkEntity> entities) {

        super(context, startPosition);
        this.cachedPosition = -1;
        this.marks = new ArrayList();

        boolean useDefault = true;
        for (FolderTemplateMarkEntity entity : entities) {
            MarkStyle markStyle = new MarkStyle(context, entity);
            this.marks.add(markStyle);
            useDefault &= markStyle.useDefault;
        }

        // This is also true when entities is empty, because the AND starts from true.
        this.allDefault = useDefault;
    }

    @Override
    public final boolean isUniform() {
        return allDefault;
    }

    @Override
    public final void reset() {
        this.cachedStyles = null;
    }

    @Override
    public final CellStyle getStyle(Cursor cursor, int i, boolean z) {
        CellStyle cellStyle;
        // With the flag set, the marks are ignored and the base parity style is returned.
        if (z) {
            return super.getStyle(cursor, i, z);
        }
        if (this.cachedStyles == null || this.cachedPosition != cursor.getPosition()) {
            this.cachedPosition = cursor.getPosition();

            // Flag j is read from column position + j, just after the styled columns. For example,
            // with position 5 and two marks, the flags are columns 5 and 6 and the array covers
            // columns 0 to 5.
            this.cachedStyles = new CellStyle[this.position + 1];
            CellStyle commonStyle = super.getStyle(cursor, 0, false);

            Arrays.fill(this.cachedStyles, commonStyle);
            // Marks apply in list order, so a later flagged mark overwrites cells that an earlier
            // one set.
            for (int size = this.marks.size()- 1, j = 0; j  <= size ; j ++) {

                if (cursor.getInt(this.position + j) > 0) {

                    MarkStyle markStyle = (MarkStyle) this.marks.get(j);

                    CellStyle[] cellStyleArr = this.cachedStyles;
                    if (this.cachedPosition % 2 == 0) {
                        cellStyle = markStyle.primaryColors ;
                    } else {
                        cellStyle = markStyle.secondaryColors;
                    }

                    if (markStyle.indexes == null) {
                        Arrays.fill(cellStyleArr, cellStyle);
                    } else {
                        for (int i2 : markStyle.indexes) {
                            cellStyleArr[i2] = cellStyle;
                        }
                    }
                }
            }
        }
        return  this.cachedStyles[i];
    }
}
