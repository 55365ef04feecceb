/*
 * Formats cell values in one of three ways selected by kind. Kind 0 parses the value's text as a
 * date4j DateTime and prints it with a stored pattern. Kind 1 maps folder ids of the current user
 * to folder names. Any other kind, such as 2, formats numbers with a NumberFormat built from a
 * pattern. The formatter field holds the pattern string, the name map or the NumberFormat to
 * match, and format casts it by kind. Three shared date instances cover a plain date, a date with
 * time and a time, and forKind picks one of them for a field type.
 */
package app.cell;

import android.content.Context;

import app.init.ParcelHelper;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.db.entities.FolderInfoEntity;
import cz.quamefen.heliosmobile.db.entities.VisibleFolderEntity;
import cz.quamefen.heliosmobile.soap.datacontract.FieldType;

import kotlin.jvm.internal.Intrinsics;

import hirondelle.date4j.DateTime;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public final class FolderDateFormatter extends ValueFormatter {
    /** Druh formátování: 0 datum podle vzoru, 1 název složky, 2 číslo. */
    public final int kind;
    public final Serializable formatter;


    public static final FolderDateFormatter DATE =
            new FolderDateFormatter("DD.MM.YYYY", 0);

    public static final FolderDateFormatter DATE_TIME =
            new FolderDateFormatter("DD.MM.YYYY hh:mm", 0);

    public static final FolderDateFormatter TIME =
            new FolderDateFormatter("hh:mm", 0);


    /**
     * The name map is filled once, here, from the current user's sorted folders, so later folder
     * changes are not reflected by this instance.
     */
    public FolderDateFormatter() {
        kind = 1;
        HashMap folderNames = new HashMap();
        Collection folders = (Collection) HeliosMobile.getCurrentUser().getSortedFolders();
        for (VisibleFolderEntity visibleFolder : (Collection<VisibleFolderEntity>) folders) {
            FolderInfoEntity folder = visibleFolder.getFolder();
            // Keys are folder ids as strings because format looks up value.toString().
            folderNames.put(String.valueOf(folder.getFolderId()), folder.getFolderName());
        }
        String string = HeliosMobile.instance.getString(2131755053);
        // The ids -2, -3 and -4 all map to the same resource string.
        folderNames.put("-2", string);
        folderNames.put("-3", string);
        folderNames.put("-4", string);
        formatter = folderNames;
    }

    public static final FolderDateFormatter forKind(FieldType type) {
        if (type == null) {
            // A null field type falls back to date with time.
            return DATE_TIME;
        }

        // Ordinál 2 se formátuje jako datum, ordinál 5 jako čas, ostatní jako datum s časem.
        switch (type.ordinal()) {
            case 2: {
                return DATE;
            }
            case 5: {
                return TIME;
            }
            default: {
                return DATE_TIME;
            }
        }
    }

    public FolderDateFormatter(String pattern, int kind) {
        this.kind = kind;
        switch (kind) {
            case 2:
                // Kind 2 stores a NumberFormat built from the pattern; every other kind stores the
                // raw pattern string.
                formatter = ParcelHelper.createNumberFormat(pattern);
                return;
            default:
                formatter = pattern;
                return;
        }
    }

    @Override
    public final String format(Object value, ArrayList recordValues, Context ctx) {
        switch (kind) {
            case 0:
                Intrinsics.checkNotNullParameter(ctx, "ctx");
                // The value's text must parse as a DateTime. DATE prints day.month.year, DATE_TIME
                // adds hours and minutes, and TIME prints only hours and minutes.
                return value == null ? null : new DateTime(value.toString()).format((String) formatter);
            case 1: {
                Intrinsics.checkNotNullParameter(ctx, "ctx");
                if (value == null) {
                    return null;
                }
                String key = value.toString();
                String folderName = (String) ((HashMap) formatter).get(key);
                // An unknown folder id is shown as the id text itself.
                return folderName != null ? folderName : key;
            }
            default: {
                Intrinsics.checkNotNullParameter(ctx, "ctx");
                if (value == null) {
                    return null;
                }
                double number;
                // Values that are not Double are parsed from their text, so Integer 5 becomes "5"
                // and then 5.0. Unparseable text shows "ERR" instead of throwing.
                if (!(value instanceof Double)) {
                    try {
                        number = Double.parseDouble(value.toString());
                    } catch (NumberFormatException e) {
                        return "ERR";
                    }
                } else {
                    number = ((Number) value).doubleValue();
                }
                return ((NumberFormat) formatter).format(number);
            }
        }
    }
}
