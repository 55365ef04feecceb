/*
 * Holds a Record's fields of one kind, keyed by column name, and notifies per-column listeners
 * when a tracked value changes. Fields are created once by addField and looked up by getField,
 * which throws MissingColumnException for unknown columns. Reads and writes go through the
 * FieldValue held for the column. The bulk queries check the fields' saved, pristine, valid and
 * required states, and writeTo and collectValues export the fields. Listener support exists only
 * when the group is constructed as monitored; the listeners map is otherwise null.
 */
package app.datastore;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;
import app.ui2.WeakValueHolder;
import cz.quamefen.heliosmobile.db.entities.ColumnMetadata;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Set of items of a single type (integer, numeric, string, relation).
 *
 */
@SuppressWarnings("synthetic-access")
public final class FieldGroup {

    /**
     * Column names that collectValues never emits, whatever the filter.
     */
    public static final HashSet IGNORED_COLUMNS;

    static {
        String[] names = {"reference_subjektu", "nazev_subjektu"};
        HashSet set = Sets.newHashSetWithExpectedSize(2);
        Collections.addAll(set, names);
        IGNORED_COLUMNS = set;
    }

    /**
     * With monitored false no listener map is created, so addListener and removeListener throw,
     * and setFieldValue skips notification.
     */
    public FieldGroup(Record owner, boolean monitored) {
        this.owner = owner;
        this.monitored = monitored;
        listeners = monitored ? new HashMap() : null;
    }

    public final Record owner;
    public final boolean monitored;
    public final HashMap listeners;
    /**
     * Listener count per column at which setFieldValue prunes dead weak listeners. Example: at 5
     * listeners with 2 dead, 3 remain and the threshold becomes 8.
     */
    public int listenerThreshold = 5;

    /**
     * Column name to FieldValue; addField fills it and nothing in this class removes entries.
     */
    public final HashMap values = new HashMap();

    /**
     *
     * @param columnName
     * @param listener
     * @param attribute if true, the column must already exist
     */
    public final void addListener(String columnName, ChangeListener listener,
                                  boolean attribute) {
        // Throws before touching listeners, which is null in an unmonitored group.
        if (!monitored) {
            throw new UnsupportedOperationException(
                    "Monitorování změn je vypnuto.");
        }
        HashSet listenerMap = (HashSet) listeners.get(columnName);
        if (attribute) {
            // Used only for its side effect: a missing column throws MissingColumnException before
            // the listener is registered.
            getFieldValue(columnName);
        }
        if (listenerMap == null) {
            listenerMap = new HashSet();
            listeners.put(columnName, listenerMap);
        }
        listenerMap.add(listener);
    }

    public final void removeListener(String columnName, ChangeListener listener) {
        if (!monitored) {
            throw new UnsupportedOperationException(
                    "Monitorování změn je vypnuto.");
        }
        HashSet listenerMap = (HashSet) listeners.get(columnName);
        if (listenerMap != null) {
            listenerMap.remove(listener);
        }
    }

    /**
     * Listeners fire only when the field's setValue reports a change, so writing an equal value,
     * or writing to a holder that ignores writes, notifies no one.
     */
    public final void setFieldValue(Object value, String columnName) {
        FieldValue field = getField(columnName);
        boolean modified = field.setValue(value);
        if (!modified || !monitored) {
            return;
        }
        HashSet listenerMap = (HashSet) listeners.get(columnName);
        if (listenerMap == null) {
            return;
        }
        if (listenerMap.size() >= listenerThreshold) {
            // Filter the listener set and raise the threshold above its new size
            Iterable itr = Iterables.filter((Iterable<Object>) listenerMap, listener -> !(listener instanceof WeakValueHolder) || ((WeakValueHolder) listener).ref.get() != null);
            // The filtered iterable is a lazy view over listenerMap, so it is copied into newList
            // first; clearing listenerMap before copying would leave nothing to add back.
            ArrayList newList;
            if (itr instanceof Collection) {
                newList = new ArrayList((Collection) itr);
            } else {
                Iterator it = itr.iterator();
                newList = new ArrayList();
                while (it.hasNext()) {
                    newList.add(it.next());
                }
            }
            listenerMap.clear();
            listenerMap.addAll(newList);
            // Setting the threshold 5 above the surviving count keeps pruning from running on
            // every write once a column has many live listeners.
            listenerThreshold = listenerMap.size() + 5;
        }
        // Listeners run synchronously over a copy, so a callback may add or remove listeners for
        // this column (a form rebuilt on the change re-registers its editors).
        for (Iterator it = new ArrayList(listenerMap).iterator(); it.hasNext(); ) {
            ChangeListener listener = (ChangeListener) it.next();
            listener.onFieldChanged(owner, columnName);
        }
    }

    /**
     * Makes the current values the saved baseline, so hasModified returns false until something
     * changes again.
     */
    public final void markAllSaved() {
        for (FieldValue v : (Collection<FieldValue>) values.values()) {
            v.markSaved();
        }
    }

    /**
     * @return true, pokud je alespoň jedna hodnota "modified"
     */
    public final boolean hasModified() {
        for (FieldValue v : (Collection<FieldValue>) values.values()) {
            if (v.isModified()) {
                return true;
            }
        }
        return false;
    }

    public final boolean hasInvalid() {
        for (FieldValue v : (Collection<FieldValue>) values.values()) {
            if (!v.isValid()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Zjistí, zda jsou všechny hodnoty mimo ignorované sloupce v původním stavu.
     * @param ignored
     * @return
     */
    public final boolean allPristine(Set ignored) {
        // A null ignored set means every column is checked.
        for (Map.Entry<?, ?> entty : (Iterable<Map.Entry<?, ?>>) values.entrySet()) {
            if (ignored==null || ! ignored.contains(entty.getKey())) {
                if ( ! ((FieldValue) entty.getValue()).isPristine()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The holder class is chosen by the first metadata flag that matches, in this order:
     * multi-value, hidden, editable, otherwise plain. Only editable columns get a TrackedValue,
     * which receives the group's monitored flag and so reports changes only in monitored groups.
     */
    public final void addField(ColumnMetadata metaColumn,
                               Object val, Object pristineValue) {
        FieldValue field;
        if (metaColumn.isMultiValue()) {
            field = new PristineValue(val);
        } else if (metaColumn.isHidden()) {
            field = new RootHolder(metaColumn.isRequired());
        } else if (metaColumn.isEditable()) {
            field = new TrackedValue(val, pristineValue, metaColumn.isRequired(), monitored);
        } else {
            field = new ValueHolder(metaColumn.isRequired());
        }
        FieldValue existing = (FieldValue) values.put(metaColumn.getColumnName(),
                field);
        // put has already replaced the earlier field when this throws, so the map keeps the new
        // holder.
        if (existing != null) {
            throw new UnsupportedOperationException("Sloupec "
                    + metaColumn.getColumnName() + " byl již do mapy vložen.");
        }
    }

    public final Object getFieldValue(String fieldName) {
        return getField(fieldName).getValue();
    }

    /**
     * MissingColumnException carries the owner's isVirtual flag; Record callers add the detail of
     * which group holds the column.
     */
    public final FieldValue getField(String columnName) {
        FieldValue val = (FieldValue) values.get(columnName);
        if (val == null) {
            throw new MissingColumnException(columnName, owner.isVirtual());
        }
        return val;
    }

    /**
     * Tests if any value is required and empty, or empty while listed in requires.
     *
     * @param requires
     */
    public final boolean hasMissingRequired(HashSet requires) {
        // Each field fails either its own required rule or the caller's list; a name in requires
        // counts only when its current value is null.
        for (Map.Entry<?, ?> entry : (Iterable<Map.Entry<?, ?>>) values.entrySet()) {
            FieldValue value = ((FieldValue) entry.getValue());
            if (value.isMissingRequired()) {
                return true;
            }
            String columName = (String) entry.getKey();
            if (value.getValue() == null && requires.contains(columName)) {
                return true;
            }
        }
        return false;
    }

    public final void revertAll() {
        for (FieldValue v : (Collection<FieldValue>) values.values()) {
            v.revert();
        }
    }

    /**
     * Read-only fields are never written. With writeAll false, only fields that are modified since
     * the last save, or are invalid, are written.
     */
    public final void writeTo(boolean writeAll, BundleWriter bundle) {
        for (Iterator it = values.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            String columnName = (String) entry.getKey();
            FieldValue field = (FieldValue) entry.getValue();
            if (field.isReadOnly()) {
                continue;
            }
            if (!writeAll) {
                if (!field.isModified() && field.isValid()) {
                    continue;
                }
            }
            bundle.put(field.getValue(), columnName);
        }
    }

    /**
     * Invalid, read-only and ignored columns are always skipped. With skipModelData true the
     * filter checks are bypassed, and each remaining field contributes its pristine value rather
     * than its current value. MODIFIED drops pristine fields, and ALL_SKIP_DEFAULT_NULLS drops
     * fields that are pristine and null.
     */
    public final ArrayList collectValues(ValueFilter criteria,
                                         boolean skipModelData) {
        ArrayList result = new ArrayList();
        for (Iterator it = values.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            String columnName = (String) entry.getKey();
            FieldValue field = (FieldValue) entry.getValue();
            if (!field.isValid() || field.isReadOnly()) {
                continue;
            }
            if (IGNORED_COLUMNS.contains(columnName)) {
                continue;
            }
            if (criteria == ValueFilter.MODIFIED) {
                if (!skipModelData && field.isPristine()) {
                    continue;
                }
            }
            if (!skipModelData && criteria == ValueFilter.ALL_SKIP_DEFAULT_NULLS) {
                if (field.isPristine() && field.getValue() == null) {
                    continue;
                }
            }
            result.add(new ColumnValue(columnName, skipModelData ? field
                    .getPristineValue() : field.getValue()));
        }
        return result;
    }

    /**
     * Zkopíruje hodnoty ze zadané skupiny, je-li zadán filtr, jen pro vybrané sloupce.
     * @param source
     * @param columnFilter
     */
    public final void copyFrom(FieldGroup source, ImmutableSet columnFilter) {
        // Iterates this group's columns, so every column not excluded by the filter must exist in
        // source, or getField throws. Each copy goes through setFieldValue and can fire listeners.
        for (Iterator it = values.keySet().iterator(); it.hasNext(); ) {
            String columName = (String) it.next();
            if (columnFilter != null && !columnFilter.contains(columName)) {
                continue;
            }
            FieldValue src = source.getField(columName);
            setFieldValue(src.getValue(), columName);
        }
    }
}
