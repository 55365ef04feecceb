/*
 * Persists a conditional mark of a folder template: an expression, a style colour and a
 * comma-separated list of target column indexes, kept in order within its folder info. The
 * contract constructor maps the colour name to a StatusStyle, and getTargetColumnIndexes parses
 * the stored list on first use and caches the result.
 */
package cz.quamefen.heliosmobile.db.entities;

import android.text.TextUtils;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import cz.quamefen.heliosmobile.soap.datacontract.FolderTemplateMark;
import cz.quamefen.heliosmobile.soap.datacontract.StatusStyle;

@DatabaseTable(tableName = "folder_template_mark")
public class FolderTemplateMarkEntity {
    @DatabaseField(generatedId = true)
    private int folder_template_mark_id;

    @DatabaseField(columnName = "folder_info_id", foreign = true)
    private FolderInfoEntity parentFolderInfo;

    @DatabaseField
    private String expression;

    @DatabaseField
    private String targetColumns;

    @DatabaseField(dataType = DataType.ENUM_INTEGER)
    private StatusStyle color;

    @DatabaseField(columnName = "order")
    private int order;

    /**
     * Not persisted; it is filled on the first call to getTargetColumnIndexes and reused after
     * that.
     */
    public int[] targetColumnIndexes;

    public FolderTemplateMarkEntity() {
    }

    public final StatusStyle getColor() {
        return color;
    }

    public final String getExpression() {
        return expression;
    }

    public final int[] getTargetColumnIndexes() {
        // A null or empty list returns null rather than an empty array. Otherwise "2,5" parses to
        // [2, 5]; parts are not trimmed, so an entry such as " 5" makes parseInt throw
        // NumberFormatException.
        if (TextUtils.isEmpty(targetColumns)) {
            return null;
        } else {
            if (targetColumnIndexes == null) {
                String[] colIdsStrs = targetColumns.split(",");
                targetColumnIndexes = new int[colIdsStrs.length];
                for (int i = 0; i < colIdsStrs.length; i++) {
                    targetColumnIndexes[i] = Integer.parseInt(colIdsStrs[i]);
                }
            }
            return targetColumnIndexes;
        }
    }

    public FolderTemplateMarkEntity(FolderTemplateMark entry, FolderInfoEntity parentFolderInfo, int order) {
        this.parentFolderInfo = parentFolderInfo;
        expression = entry.getExpression();
        targetColumns = entry.getTargetColumns();
        String contractColor = entry.getColor();
        StatusStyle color = null;
        if (contractColor != null) {
            try {
                // valueOf needs the exact constant name; an unknown name leaves the colour null
                // instead of failing construction.
                color = StatusStyle.valueOf(contractColor);
            } catch (IllegalArgumentException ignore) {
            }
        }
        this.color = color;
        this.order = order;
    }
}
