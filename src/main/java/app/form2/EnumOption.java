/*
 * Pairs a stored value with a display label. toString returns the label, so adapters that show
 * toString display the label.
 */
package app.form2;

import cz.quamefen.heliosmobile.db.entities.EnumerationItemEntity;

public final class EnumOption {
    public final boolean trimZeros;
    public final String value;
    public final String label;

    public EnumOption(EnumerationItemEntity item, boolean trimZeros) {
        String str;
        this.trimZeros = trimZeros;
        // Only values that contain a dot are trimmed; for example, "12.500" becomes "12.5", while
        // "1200" is kept as it is. A null value is kept as null.
        if (trimZeros) {
            str = item.getDbValue();
            if (str != null) {
                if (str.contains(".")) {
                    // drops trailing zeros of the decimal part
                    int i = str.length();
                    while (str.charAt(i - 1) == '0') {
                        i--;
                    }
                    str = str.substring(0, i);
                }
            }
        } else {
            str = item.getDbValue();
        }
        this.value = str;
        this.label = item.getDisplayValue();
    }

    /**
     * Builds an option from the given strings as they are, without trimming.
     */
    public EnumOption(String value, String displayValue) {
        this.trimZeros = false;
        this.value = value;
        this.label = displayValue;
    }

    @Override
    public final String toString() {
        return this.label;
    }
}
