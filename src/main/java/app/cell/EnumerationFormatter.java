/*
 * Turns stored cell values into display text in one of two modes chosen by the constructor.
 * Code-list mode (kind 0) maps database values to display values taken from enumeration items.
 * Record-link mode (kind 1) resolves record ids through a SubjectDao into CachedTextValue. The
 * kind field selects the branch in format and toCachedValue, and lookup holds the map or the DAO
 * to match. In code-list mode numeric keys are normalized both when the map is built and when it
 * is read, so both sides meet in the same form.
 */
package app.cell;

import android.content.Context;

import app.data.BundleUtils;

import app.datastore.RecordId;

import app.folder2.SubjectDao;

import cz.quamefen.heliosmobile.db.entities.EnumerationItemEntity;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import java.util.ArrayList;
import java.util.Collection;

public final class EnumerationFormatter extends ValueFormatter
{
    /** 0 = číselník, 1 = vazba na záznam. */
    public final int kind;
    /**
     * Holds either the HashMap from db value to display value (kind 0) or the SubjectDao (kind 1),
     * and is cast according to kind.
     */
    public final Object lookup;
    /**
     * In code-list mode, whether keys go through normalizeNumber; in record-link mode, whether
     * getReference is used instead of getName.
     */
    public final boolean normalize;


    public EnumerationFormatter(Collection enumItems) {
        kind = 0;
        Intrinsics.checkNotNullParameter(enumItems, "enumItems");
        boolean normalize = false;
        HashMap mapBuilder = new HashMap();

        for (EnumerationItemEntity entity : (Iterable<EnumerationItemEntity>) enumItems) {
            // The map is empty only before the first put, so the first item alone decides numeric
            // handling for the whole list. An empty collection leaves normalize false and the map
            // empty.
            if (mapBuilder.isEmpty()) {
                normalize = entity.isNumeric();
            }
            String dbValue = entity.getDbValue();
            if (normalize) {
                dbValue = BundleUtils.normalizeNumber(dbValue);
            }
            // If two items share a db value after normalization, the later item's display value
            // replaces the earlier one.
            mapBuilder.put(dbValue, entity.getDisplayValue());
        }

        lookup = mapBuilder;

        this.normalize = normalize;
    }

    public EnumerationFormatter(SubjectDao recordManager, boolean normalize) {
        kind = 1;
        Intrinsics.checkNotNullParameter(recordManager, "recordManager");
        lookup = recordManager;
        this.normalize = normalize;
    }

    @Override
    public final String format(Object value, ArrayList recordValues, Context ctx) {
        switch (kind) {
            case 0: {
                Intrinsics.checkNotNullParameter(ctx, "ctx");
                if (value == null) {
                    return null;
                }
                String key = value.toString();
                if (normalize)
                    key = BundleUtils.normalizeNumber(key);
                String stringValue = (String) ((HashMap) lookup).get(key);
                // A code missing from the list falls back to its own text, normalized if normalize
                // is set, so the cell is never blank for a non-null value.
                return stringValue != null ? stringValue : key;
            }
            default: {
                Intrinsics.checkNotNullParameter(ctx, "ctx");
                if (value == null) {
                    return null;
                }
                // Record-link values must already be CachedTextValue, as produced by toCachedValue
                // below.
                if (!(value instanceof CachedTextValue)) {
                    throw new InvalidValueException();
                }
                return ((CachedTextValue) value).textValue;
            }
        }
    }

    @Override
    public CachedValue toCachedValue(RecordId recordId) {
        switch (kind) {
            case 1:
                if (recordId == null) {
                    return null;
                } else {
                    String textValue;
                    // With normalize false the record's name is used, otherwise its reference.
                    if (! normalize) {
                        textValue = ((SubjectDao) lookup).getName(recordId.getValue(), recordId.getNonsubClassId());
                    } else {
                        textValue = ((SubjectDao) lookup).getReference(recordId.getValue(), recordId.getNonsubClassId());
                    }
                    return new CachedTextValue(textValue);
                }
            default:
                // Code-list mode has no caching, so the base implementation throws
                // UnsupportedOperationException.
                return super.toCachedValue(recordId);
        }
    }

}
