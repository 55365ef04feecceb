package app.cell;

import app.datastore.RecordId;

import android.content.Context;

import java.util.ArrayList;

public abstract class ValueFormatter
{
    /** Formátuje hodnotu v buňce do podoby pro uživatele. */
    public abstract String format(Object value, ArrayList recordValues, Context ctx);

    /**
     * Vytvoří reprezentaci hodnoty FOREIGN pro cachování.
     * Výchozí implementace cachování nepodporuje.
     */
    public CachedValue toCachedValue(RecordId recordId) {
        // Subclasses that keep this default can't produce cached values, so calling it on them
        // always throws.
        throw new UnsupportedOperationException("Není implementováno cachování FOREIGN typu");
    }

}
