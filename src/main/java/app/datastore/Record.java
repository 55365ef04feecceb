/*
 * Holds one data row as four FieldGroups chosen by column metadata: relation ids in attributes,
 * and int, double and string values. load must run first: it needs state PLAIN, fills
 * columnsByName, creates every field from defaults or from another record, and moves to NEW. Typed
 * getters and setters call checkState(PLAIN), so they throw AppException until load has run.
 * Listeners attach per column to the groups, and missing-column errors are annotated with the
 * group that actually holds the name.
 */
package app.datastore;

import android.text.TextUtils;
import android.util.SparseArray;

import app.data.BarcodeBuffer;
import app.expression.EntityLookup;
import com.google.common.collect.Iterables;
import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.db.entities.AttributeEntity;
import cz.quamefen.heliosmobile.db.entities.ColumnMetadata;
import cz.quamefen.heliosmobile.db.entities.RelationEntity;
import errors.AppException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class Record {
    /**
     * Always monitored, so addAttributeListener works regardless of forIpm.
     */
    public final FieldGroup attributes = new FieldGroup(this, true);

    /**
     * These three groups are monitored only when the constructor's forIpm is true.
     */
    public final FieldGroup intValues;
    public final FieldGroup doubleValues;
    public final FieldGroup stringValues;

    /**
     * Column name to metadata; filled by load, so it is empty before it.
     */
    public final HashMap columnsByName = new HashMap();

    /**
     * Starts PLAIN; load sets NEW, and most accessors refuse PLAIN.
     */
    public RecordState state = RecordState.PLAIN;
    public BarcodeBuffer entityCache;

    public boolean changed = false;


    /**Sloupce záznamu*/
    public final Iterable columns;

    public final Map extras;

    /**
     * Any entry here makes hasChanges return true.
     */
    public final HashSet invalidNames;

    /**Sloupce, které musí mít vyplněnou hodnotu*/
    public final HashSet checkedNames;

    /**
     * When extra columns are given they are iterated after metadata; otherwise columns is the
     * metadata list alone.
     */
    public Record(List metadata, Iterable columns, boolean forIpm,Map vals) {
        this.columns = columns !=null ? Iterables.concat(metadata, columns) : metadata;
        intValues = new FieldGroup(this,forIpm);
        doubleValues = new FieldGroup(this,forIpm);
        stringValues = new FieldGroup(this,forIpm);
        this.extras= vals;
        invalidNames = new HashSet();
        checkedNames = new HashSet();
    }

    /**
     * Throws in state PLAIN. True when any name is in invalidNames, or when a group has a null
     * value that is required or listed in checkedNames.
     */
    public final boolean hasChanges() {
        // Throws while the record is still PLAIN.
        checkState(RecordState.PLAIN);
        return (invalidNames.size() > 0) || attributes.hasMissingRequired(checkedNames) || intValues.hasMissingRequired(checkedNames) || doubleValues.hasMissingRequired(checkedNames) || stringValues.hasMissingRequired(checkedNames);
    }

    /**
     * Natáhne data ze zadaného záznamu, nebo nastaví výchozí hodnoty, je-li zadán null. Záznam poté přejde do stavu NEW.
     * @param original
     */
    public final void load(Record original) {
        // Runs only in PLAIN, so load cannot run twice once it has moved the record to NEW.
        requireState(RecordState.PLAIN);
        for (ColumnMetadata c : (Iterable<ColumnMetadata>) columns) {
            Object value;
            String name = c.getColumnName();
            columnsByName.put(name,c);
            FieldGroup group;
            // Columns whose max length is not 1 are relation attributes. Otherwise min length
            // minus 1 picks the group: 0 int, 1 double, 2 string. For example min length 2 gives 1
            // and the column goes to doubleValues. Other values create no field.
            if (c.getMaxLength() != 1) {
                value = null;
                FieldGroup fieldGroup = attributes;
                String dflt = c.getDefaultValue();
                // The default is used for a new record or for a searchable column; otherwise the
                // value is copied from original. The default text is parsed as an int to build the
                // RecordId.
                if (dflt != null && (original==null || c.isSearchable())) {
                    int session = Integer.parseInt(dflt);
                    value = new RecordId(session, ((RelationEntity) c).getNonsubClassId(), false);
                } else {
                    if (original!=null) {
                        value=original.getAttribute(name);
                    }
                }
                group= fieldGroup;
            } else {
                switch ((c.getMinLength() - 1)) {
                case 2:
                    String dflt = c.getDefaultValue();
                    // For a copied non-searchable column the original string replaces the default,
                    // and both current and pristine start from it.
                    if (original!=null && !c.isSearchable()) {
                        dflt=original.getString(name);
                    }
                    stringValues.addField(c, dflt, dflt);
                    continue;
                case 1: {
                    value = null;
                    String str = c.getDefaultValue();
                    // A default that does not parse leaves the value null, because the exception
                    // is swallowed.
                    if (str != null && (original==null || c.isSearchable())) {
                        try {
                            value = Double.parseDouble(str);
                        } catch (NumberFormatException e) {
                        }
                    } else {
                        if (original!=null) {
                            value=original.getDouble(name);
                        }
                    }
                    group=doubleValues;
                    break;
                }
                case 0: {
                    value = null;
                    String str = c.getDefaultValue();
                    if (str != null && (original==null || c.isSearchable())) {
                        try {
                            value = Integer.parseInt(str);
                        } catch (NumberFormatException e) {
                        }
                    } else {
                        if (original!=null) {
                            value=original.getInteger(name);
                        }
                    }
                    group=intValues;
                    break;
                }
                default:
                    continue;
                }
            }
            // Value and pristine start equal, so a later revert returns a field to what load put
            // there.
            group.addField(c,value, value);
        }
        // From here on the PLAIN checks in the accessors pass.
        state = RecordState.NEW;
    }

    public void setAttribute(RecordId id, String columnName) {
        checkState(RecordState.PLAIN);
        try {
            attributes.setFieldValue(id, columnName);
        } catch (MissingColumnException ex) {
            throw annotateError(columnName, ex);
        }
    }

    public final RecordId getAttribute(String columnName) {
        checkState(RecordState.PLAIN);
        try {
            return (RecordId) attributes.getFieldValue(columnName);
        } catch (MissingColumnException ex) {
            throw annotateError(columnName, ex);
        }
    }

    public final void setDouble(double val, String columnName) {
        setDoubleValue(columnName, val);
    }

    public final void setDoubleValue(String columnName, Double val) {
        checkState(RecordState.PLAIN);
        try {
            doubleValues.setFieldValue(val, columnName);
        } catch (MissingColumnException ex) {
            throw annotateError(columnName, ex);
        }
    }

    /**
     * Nastaví danou hodnotu pokud je rozdíl oproti aktuální větší než danný práh, odstraňuje chyby zaokrouhlení.
     * @param val
     * @param columnName
     */
    public final void setDoubleIfChanged(double val, String columnName) {
        // A null current value counts as 0. Example: current 1.000 and val 1.004 differ by 0.004,
        // which is not above 0.005, so nothing is written; val 1.01 is written.
        double cur = getDoubleOrDefault(0D, columnName);
        if (Math.abs(cur - val)>0.005d) {
            setDouble(val, columnName);
        }
    }

    public final double getDoubleOrDefault(double defVal, String columnName) {
        Double val = getDouble(columnName);
        if (val != null) {
            return val;
        }
        return defVal;
    }

    public final Double getDouble(String columnName) {
        checkState(RecordState.PLAIN);
        try {
            return (Double) doubleValues.getFieldValue(columnName);
        } catch (MissingColumnException ex) {
            throw annotateError(columnName, ex);
        }
    }

    public final void setInteger(Integer val, String columnName) {
        checkState(RecordState.PLAIN);
        try {
            intValues.setFieldValue(val, columnName);
        } catch (MissingColumnException ex) {
            throw annotateError(columnName, ex);
        }
    }

    public final Integer getInteger(String columnName) {
        checkState(RecordState.PLAIN);
        try {
            return (Integer) intValues.getFieldValue(columnName);
        } catch (MissingColumnException ex) {
            throw annotateError(columnName, ex);
        }
    }

    /**
     * Prázdný řetězec se ukládá jako null.
     */
    public final void setString(String columnName, String val) {
        checkState(RecordState.PLAIN);
        // Empty text and null are stored the same way, so both count as missing for required
        // checks.
        if (val != null && val.length() == 0) {
            val = null;
        }
        try {
            stringValues.setFieldValue(val, columnName);
        } catch (MissingColumnException ex) {
            throw annotateError(columnName, ex);
        }
    }

    public final String getString(String columnName) {
        checkState(RecordState.PLAIN);
        try {
            return (String) stringValues.getFieldValue(columnName);
        } catch (MissingColumnException ex) {
            throw annotateError(columnName, ex);
        }
    }

    /**
     * A null or non-numeric string makes parseInt throw; it is rethrown with a localized message
     * naming the column. Example: "12" gives 12, "1.5" throws.
     */
    public final int getInt(String columnName) {
        String val = getString(columnName);
        try {
            return Integer.parseInt(val);
        } catch (NumberFormatException e) {
            throw new NumberFormatException(HeliosMobile.instance.getString(R.string.expression_warn_poorint, columnName));
        }
    }

    /**
     * Uses the same metadata test as load, except that any min length other than 1 or 2 is read as
     * a string.
     */
    public final Object getValue(ColumnMetadata c) {
        if (c.getMaxLength() != 1) {
            return getAttribute(c.getColumnName());
        }
        switch ((c.getMinLength() - 1)) {
        case 0:
            return getInteger(c.getColumnName());
        case 1:
            return getDouble(c.getColumnName());
        default:
            return getString(c.getColumnName());
        }
    }

    /**
     * Registers in all three value groups without checking that the column exists, so the listener
     * fires from whichever group holds it; throws unless forIpm was true.
     */
    public final void addListener(String columnName, ChangeListener listener) {
        intValues.addListener(columnName, listener,false);
        doubleValues.addListener(columnName, listener,false);
        stringValues.addListener(columnName, listener,false);
    }

    public final void addAttributeListener(String columnName, ChangeListener listener) {
        attributes.addListener(columnName, listener,true);
    }

    /**
     * Throws unless the current state is one of those given.
     */
    public final void requireState(RecordState ... states) {
        for (RecordState st : states) {
            if (state == st) {
                return;
            }
        }
        throw new AppException("Řádek musí být ve stavu {" + TextUtils.join(",", states) + "}");
    }

    /**
     * The opposite test: throws if the current state is any of those given.
     */
    public final void checkState(RecordState ... states) {
        for (RecordState st : states) {
            if (state == st) {
                throw new AppException("Řádek nesmí být ve stavu {" + TextUtils.join(",", states) + "}");
            }
        }
    }

    /**
     * Vrátí sloupec "stav" na původní hodnotu.
     */
    public final void resetColumn() {
        // Depends on load having filled columnsByName. revert restores the pristine value but
        // leaves the saved baseline untouched.
        String name = "stav";
        ColumnMetadata c = (ColumnMetadata) columnsByName.get(name);
        if (c.getMaxLength() != 1) {
            attributes.getField(c.getColumnName()).revert();
            return;
        }
        switch ((c.getMinLength() - 1)) {
        case 0:
            intValues.getField(c.getColumnName()).revert();
            break;
        case 1:
            doubleValues.getField(c.getColumnName()).revert();
            break;
        default:
            stringValues.getField(c.getColumnName()).revert();
            break;
        }
    }

    /**
     * Built once and reused; the columns are split by the same max-length test as load, with max
     * length 1 going to the attribute map.
     */
    public EntityLookup buildCache() {
        if (entityCache == null) {
            HashMap attCols = new HashMap();
            HashMap relCols = new HashMap();
            for (ColumnMetadata col : (Iterable<ColumnMetadata>) columns) {
                if (col.getMaxLength() == 1) {
                    attCols.put(col.getColumnName(), (AttributeEntity) col);
                } else {
                    relCols.put(col.getColumnName(), (RelationEntity) col);
                }
            }
            entityCache = new BarcodeBuffer(relCols, attCols, new SparseArray());
        }
        return entityCache;
    }

    /**
     * Doplní do výjimky typ skupiny, ve které se sloupec daného jména nachází.
     * @param columnName
     * @param ex
     * @return
     */
    public MissingColumnException annotateError(String columnName, MissingColumnException ex) {
        // The failing lookup was in one group; this records which group, if any, holds the name
        // instead, checking int, double, string, then attributes. The detail stays null when none
        // do.
        if (intValues.values.get(columnName) != null) {
            ex.detail = "I";
        } else if (doubleValues.values.get(columnName) != null) {
            ex.detail = "D";
        } else if (stringValues.values.get(columnName) != null) {
            ex.detail = "S";
        } else if (attributes.values.get(columnName) != null) {
            ex.detail = "R";
        }
        return ex;
    }

    /**
     * Passed as the inItems flag of MissingColumnException; subclasses can override it.
     */
    public boolean isVirtual() {
        return false;
    }

    public Record getParent() {
        return null;
    }

}
