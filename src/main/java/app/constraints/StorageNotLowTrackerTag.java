/*
 * Holds a NONE constant of zero, and its static initializer also computes the prefixed tag for
 * StorageNotLowTracker logging.
 */
package app.constraints;

import androidx.work.Logger;

public abstract class StorageNotLowTrackerTag {
    public static final int NONE;

    static {
        NONE = 0;
        final String result = Logger.tagWithPrefix("StorageNotLowTracker");
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(result, "tagWithPrefix(\"StorageNotLowTracker\")");
    }
}
