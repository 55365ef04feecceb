/*
 * Writes one FieldGroup value into an Android Bundle under its column name. The Bundle type comes
 * from the type code fixed at construction, and FieldGroup.writeTo calls put once for each field
 * it writes. The value must be of the class that the type code casts to, or put throws
 * ClassCastException.
 */
package app.datastore;

import android.os.Bundle;

/**
 * Zapsání prvků FieldGroup do zadaného objektu Bundle.
 *
 */
public final class BundleWriter {
    public final int type;
    public final Bundle bundle;

    public BundleWriter(int type, Bundle bundle) {
        this.type = type;
        this.bundle = bundle;
    }

    /**
     * Zapíše hodnotu podle typu: 0 double, 1 int, jinak long z RecordId.
     */
    public void put(Object value, String columnName) {
        switch (type) {
            case 0: {
                Double val=(Double)value;
                // Primitive Bundle slots cannot hold null, so a null becomes a sentinel: NaN for
                // doubles, Integer.MIN_VALUE for ints and 0L for record ids.
                if (val==null) {
                    val = Double.NaN;
                }
                bundle.putDouble(columnName, val);
                break;
            }
            case 1: {
                Integer val=(Integer) value;
                if (val == null) {
                    val = Integer.MIN_VALUE;
                }
                bundle.putInt(columnName, val);
                break;
            }
            default: {
                RecordId val=(RecordId) value;
                long longValue = val == null ? 0L : val.toLong();
                bundle.putLong(columnName, longValue);
                break;
            }
            }
        }
    }
