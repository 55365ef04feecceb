/*
 * Parses options of a barcode search item: the multifield and extrafield flags, with every other
 * token passed to parseAttribute. After all tokens are read, extrafield is rejected with a
 * localized message unless the holder's host set holds exactly one entry.
 */
package app.barcode;

import errors.AppException;
import app.folder.RowMarkHolder;

import cz.quamefen.heliosmobile.HeliosMobile;

import java.util.HashSet;

public final class MobileBarcodeSearch extends BarcodeFormatParser {
    public boolean multiField;
    public boolean extraField;

    public MobileBarcodeSearch(String type, String text) {
        super(type);

        RowMarkHolder holder = new RowMarkHolder(this, text);
        while (holder.advance()) {
            if (holder.matchExact("multifield")) {
                this.multiField = true;
            } else if (holder.matchExact("extrafield")) {
                this.extraField = true;
            } else if (!this.parseAttribute(holder)) {
                throw this.createException();
            }
        }

        // The check runs after the loop, so token order does not affect it.
        if (this.extraField && ((HashSet) holder.host).size() != 1) {
            throw new AppException(HeliosMobile.instance.getString(2131755104));
        }
    }

    @Override
    public final String getTypeName() {
        return "MobileBarcodeSearch";
    }
}
