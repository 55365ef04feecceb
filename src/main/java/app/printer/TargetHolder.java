/*
 * Base holder of one untyped target; each helper casts it to the type it needs, so a helper works
 * only when the target has that type.
 */
package app.printer;

import android.content.Context;
import android.database.Cursor;

/**
 * Holds the object that a subclass works on: a cursor, a filter mode, a printer service.
 */
public class TargetHolder {
    public final Object target;

    public TargetHolder(Object object) {
        this.target = object;
    }

    /**
     * Casts to Cursor, so any other target throws ClassCastException.
     */
    public void closeCursor() {
        ((Cursor) this.target).close();
    }

    public boolean moveNext() {
        return ((Cursor) this.target).moveToNext();
    }

    public String getLaunchClassName() {
        Context context = (Context) this.target;
        // Asks the package manager for this package's launch intent and returns the class name of
        // its component.
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent().getClassName();
    }
}
