/*
 * Describes a questionnaire question as a form field: which answer column it fills and how long an
 * answer may be, both read from its header. Its other field properties are fixed: never hidden or
 * read-only, with no type, pattern or validator, and unspecified text case.
 */
package app.invoice;

import app.barcode.MobileBarcodeFormat;
import app.datastore.DataRecord;
import app.datastore.LoadMode;
import app.datastore.RecordAction;
import app.datastore.RecordStore;
import app.form2.FormField;
import cz.quamefen.heliosmobile.db.entities.TextCase;
import cz.quamefen.heliosmobile.udf.ContactKind;

import java.util.regex.Pattern;

public final class QuestionField extends DataRecord implements FormField {
    public QuestionField(app.folder2.RecordStore folderStore, RecordStore store, RecordStore baseStore, int type, DataRecord parent, RecordAction action, LoadMode mode) {
        super(folderStore, store, baseStore, type, parent, action, mode);
    }

    @Override
    public final boolean isHidden() {
        return false;
    }

    @Override
    public final MobileBarcodeFormat getType() {
        return null;
    }

    @Override
    public final Pattern getPattern() {
        return null;
    }

    @Override
    public final TextCase getEntity() {
        return TextCase.UNSPECIFIED;
    }

    @Override
    public final String getColumnName() {
        // Only typ 2 picks its column from format: 2 gives cislo, 3 gives datum, and anything else
        // gives text. Every other typ answers into odpoved_vyhodnoceni.
        if (this.getHeader().getInt("typ") == 2) {
            int format = this.getHeader().getInt("format");
            String column = format != 2 ? (format != 3 ? "text" : "datum") : "cislo";
            return column;
        }

        return "odpoved_vyhodnoceni";
    }

    @Override
    public final ContactKind getValidator() {
        return null;
    }
    @Override
    public final boolean isReadOnly() {
        return false;
    }

    @Override
    public final int getLength() {
        // A missing maximalne_znaku yields 0.
        Integer maxChars = this.getHeader().getInteger("maximalne_znaku");
        int length = 0;
        if(maxChars != null) {
            length = maxChars.intValue();
        }

        return length;
    }
}
