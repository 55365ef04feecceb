/*
 * One selectable entry of a list filter. It is built from a plain label, an enumeration item, a
 * folder or a workflow activity, and handed to dialogs as a Parcelable. formatValue gives its
 * query value and prefers numericValue over code, and compareTo sorts entries by label with a
 * locale Collator. writeToParcel writes the fields in the same order the five-argument constructor
 * takes them, with numericValue as a string that constructor parses back.
 */
package app.filter2;

import android.os.Parcel;
import android.os.Parcelable;

import app.dialog.ParcelCreatorFactory;
import app.ui2.FolderIconResolver;

import cz.quamefen.heliosmobile.db.entities.EnumerationItemEntity;
import cz.quamefen.heliosmobile.db.entities.FolderInfoEntity;
import cz.quamefen.heliosmobile.db.user.entities.WfActivityEntity;

import java.text.Collator;

public final class FilterItem implements Parcelable, Comparable<FilterItem> {
    public static final Parcelable.Creator<FilterItem> CREATOR = new ParcelCreatorFactory(20);
    /**
     * -1 marks a constant-text entry, which has no code or numeric value.
     */
    public final int itemId;
    /**
     * Holds the resolved icon id for folder entries, or 0 for the other sources unless it was read
     * from a parcel.
     */
    public final int position;
    public final String code;           // kod hodnoty ciselniku
    /**
     * Set only for folder entries, where it equals itemId, or when parsed from a parcel; when
     * present it takes precedence over code.
     */
    public final Integer numericValue;
    public final String label;          // popisek hodnoty ciselniku

    public FilterItem(final String constantText) {
        this.itemId = -1;
        this.position = 0;
        this.code = null;
        this.numericValue = null;
        this.label = constantText;
    }

    public FilterItem(final EnumerationItemEntity entity) {
        this.itemId = entity.getEnumItemId();
        this.position = 0;
        this.code = entity.getDbValue();
        this.numericValue = null;
        this.label = entity.getDisplayValue();
    }

    public FilterItem(final FolderInfoEntity folderInfo, final FolderIconResolver iconResolver) {
        this.itemId = folderInfo.getFolderId();
        this.numericValue = this.itemId;
        this.position = iconResolver.resolveIconId(folderInfo.getIcon());
        this.code = null;
        this.label = folderInfo.getFolderName();
    }

    public FilterItem(final WfActivityEntity activity) {
        this.itemId = activity.getActivityId();
        this.position = 0;
        this.numericValue = null;
        this.label = activity.getName();
        this.code = label;
    }

    public FilterItem(final int itemId, final int position, final String code, final String numericValue, final String label) {
        this.itemId = itemId;
        this.position = position;
        this.code = code;

        // A null string stays null, and a non-numeric string throws NumberFormatException.
        this.numericValue = numericValue == null ? null : Integer.parseInt(numericValue);
        this.label = label;
    }

    /**
     * For example, code abc gives 'abc' with httpMode and abc without it; numericValue 42 gives 42
     * in both modes; with neither set the result is null.
     */
    public String formatValue(final boolean httpMode) {
        if (numericValue == null) {
            final String cd = this.code;
            if (cd == null) {
                return null;
            }
            return httpMode ? ("'" + cd + "'") : cd;
        } else {
            return numericValue.toString();
        }
    }

    @Override
    public int compareTo(final FilterItem another) {
        final Collator collator = Collator.getInstance();                   // Mame vice ruznych instanci Collator, zvazit specializovanou novou tridu
        return collator.compare(label, another.label);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(this.itemId);
        dest.writeInt(this.position);
        dest.writeString(this.code);
        dest.writeString(this.numericValue == null ? null : this.numericValue.toString());
        dest.writeString(this.label);
    }
}
