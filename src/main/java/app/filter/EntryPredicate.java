/*
 * Guava predicate for list filtering: a row is kept when the stored record equals its primary
 * code.
 */
package app.filter;

import com.google.common.base.Predicate;

import app.invoice.InventoryEntry;

/**
 * Filter of the inventory rows (InventoryController, kind 15): keeps the rows whose primary code,
 * the responsible person, is the given record.
 */
public final class EntryPredicate implements Predicate {
    public final int kind;
    public final Object value;

    public EntryPredicate(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final boolean apply(Object input) {
        // kind plays no part in the test; value must not be null, and a row whose primary code is
        // null is dropped.
        return value.equals(((InventoryEntry) input).getPrimaryCode());
    }
}
