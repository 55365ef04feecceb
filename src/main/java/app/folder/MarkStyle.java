/*
 * Turns one folder-template mark's status colours into two CellStyle pairs and records which
 * columns it targets. MarkStyleAdapter uses the primary pair on even cursor rows and the secondary
 * pair on odd rows.
 */
package app.folder;

import android.content.Context;

import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.db.entities.FolderTemplateMarkEntity;
import cz.quamefen.heliosmobile.soap.datacontract.StatusStyle;

import androidx.core.content.ContextCompat;

public final class MarkStyle {

    public final CellStyle primaryColors;
    public final CellStyle secondaryColors;
    public final int[] indexes;
    public final boolean useDefault;

    public MarkStyle(Context context, FolderTemplateMarkEntity mark) {
        StatusStyle color = mark.getColor();

        this.primaryColors = new CellStyle(
                ContextCompat.getColor(context, color.textColorRes),
                ContextCompat.getColor(context, color.evenIconRes),
                    0
        );

        this.secondaryColors = new CellStyle(
                ContextCompat.getColor(context, color.colorRes),
                ContextCompat.getColor(context, color.oddIconRes),
                0
        );

        this.indexes = mark.getTargetColumnIndexes();

        // A mark is default only when it covers the whole row and both its text and fill colour
        // resources are default_text_color.
        this.useDefault = indexes == null &&
                color.textColorRes == R.color.default_text_color &&
                color.colorRes == R.color.default_text_color;
    }
}
