/*
 * Parses the option text of a mobile barcode form item into flags that the scan handling reads.
 * The constructor walks the text token by token with a RowMarkHolder and matches mobile keywords.
 * Any other token goes to parseAttribute, and the type's format exception is thrown if nothing
 * recognizes it. The multiScan argument selects the keyword set: with it, multiscan and
 * multiscanseparator are accepted; without it, targetfield and targetfolder are accepted instead.
 */
package app.barcode;

import options.OptionParser;
import app.folder.RowMarkHolder;

import java.util.Arrays;
import java.util.List;

public final class MobileBarcodeFormat extends BarcodeFormatParser {
    public boolean instantScan;
    public List targetFields;
    public int targetFolder;
    public boolean moveToNext;
    public boolean multiScan;
    public String multiScanSeparator;
    public boolean saveOnSuccess;
    public boolean relationParamsMode;
    public boolean allowCreate;
    public boolean instantCreate;

    public MobileBarcodeFormat(String type, String text, boolean multiScan) {
        super(type);

        // The loop runs until advance reports no more tokens.
        for (RowMarkHolder holder = new RowMarkHolder(this, text); holder.advance(); ) {
            if (holder.matchExact("instantscan")) {
                this.instantScan = true;
            } else if (!multiScan && holder.matchPrefix("targetfield")) {
                // targetfield and relationparamsmode exclude each other; whichever appears second
                // throws, whatever the order.
                if (this.relationParamsMode) {
                    throw this.createException();
                }

                // Values split on commas, so "a,b" gives [a, b], and String.split drops trailing
                // empty parts, so "a," gives [a]; Arrays.asList yields a fixed-size list.
                this.targetFields = Arrays.asList(holder.getValue().split(","));
            } else if (!multiScan && holder.matchPrefix("targetfolder")) {
                try {
                    this.targetFolder = Integer.parseInt(holder.getValue());
                } catch (NumberFormatException e) {
                    // A non-numeric folder raises the exception built by the holder's extra
                    // parser.
                    throw ((OptionParser) holder.extra).createException();
                }
            } else if (holder.matchExact("movetonext")) {
                this.moveToNext = true;
            } else if (multiScan && holder.matchExact("multiscan")) {
                this.multiScan = true;
            } else if (multiScan && holder.matchPrefix("multiscanseparator")) {
                // Giving a separator enables multi scan even without the multiscan keyword.
                this.multiScan = true;
                this.multiScanSeparator = holder.getValue();
            } else if (holder.matchExact("saveonsuccess")) {
                this.saveOnSuccess = true;
            } else if (holder.matchExact("relationparamsmode")) {
                if (this.targetFields != null) {
                    throw this.createException();
                }

                this.relationParamsMode = true;
            } else if (holder.matchExact("allowcreate")) {
                this.allowCreate = true;
            } else if (holder.matchExact("instantcreate")) {
                this.instantCreate = true;
            } else if (!this.parseAttribute(holder)) {
                throw this.createException();
            }
        }

    }

    @Override
    public final String getTypeName() {
        return "MobileBarcode";
    }
}
