/*
 * Holds a NONE constant of zero, and its static initializer also computes the prefixed tag for
 * ConstraintTracker logging.
 */
package app.constraints;

import androidx.work.Logger;

public abstract class ConstraintTrackerTag {
    public static final int NONE;

    static {
        NONE = 0;
        final String result = Logger.tagWithPrefix("ConstraintTracker");
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(result, "tagWithPrefix(\"ConstraintTracker\")");
    }
}
