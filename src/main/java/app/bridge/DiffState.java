/*
 * An immutable triple of references passed along together. The two lists are stored as given, not
 * copied, so later changes to them show through.
 */
package app.bridge;

import java.util.List;

import androidx.recyclerview.widget.AsyncDifferConfig;

/**
 * The two lists a list differ compares and the differ's configuration (its item callback).
 */
public final class DiffState {
    public final List oldItems;
    public final List newItems;
    public final AsyncDifferConfig config;

    public DiffState(List oldItems, List newItems, AsyncDifferConfig config) {
        this.oldItems = oldItems;
        this.newItems = newItems;
        this.config = config;
    }
}
