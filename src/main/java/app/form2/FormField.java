/*
 * Describes one form field's column name, length, visibility, read-only flag, pattern and related
 * settings, which editors read to set themselves up.
 */
package app.form2;

import java.util.regex.Pattern;

import app.barcode.MobileBarcodeFormat;
import cz.quamefen.heliosmobile.db.entities.TextCase;
import cz.quamefen.heliosmobile.udf.ContactKind;

public interface FormField {
    int getLength();

    String getColumnName();

    boolean isHidden();

    boolean isReadOnly();

    Pattern getPattern();

    ContactKind getValidator();

    TextCase getEntity();

    MobileBarcodeFormat getType();
}
