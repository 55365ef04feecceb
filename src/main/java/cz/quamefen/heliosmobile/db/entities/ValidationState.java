/*
 * Mutable state for checking an item count against the enabled flag; validate throws when the two
 * disagree.
 */
package cz.quamefen.heliosmobile.db.entities;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.R;

import java.util.HashSet;

/**
 * Stav pro ověření počtu položek.
 */
public final class ValidationState {

    public boolean dirty;

    public boolean locked;

    public boolean enabled;

    public int count;

    public final HashSet seenIds = new HashSet();

    /** Počet položek musí odpovídat příznaku enabled. */
    public final void validate() {
        // Example: enabled with count 0 throws folder_empty, and disabled with count 3 throws
        // folder_overflow; enabled with 3 or disabled with 0 passes, and a negative count passes
        // either way.
        if (this.enabled && this.count == 0) {
            throw new IllegalStateException(HeliosMobile.instance.getString(R.string.folder_empty));
        } else {
            if (this.count > 0 && !this.enabled) {
                throw new IllegalStateException(HeliosMobile.instance.getString(R.string.folder_overflow));
            }
        }
    }
}
