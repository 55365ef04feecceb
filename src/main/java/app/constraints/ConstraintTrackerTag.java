package app.constraints;

import u0.r_2;

public abstract class ConstraintTrackerTag {
    public static final int NONE;

    static {
        // NONE is always 0; the tag computed below is not stored.
        NONE = 0;
        final String result = r_2.e("ConstraintTracker");
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(result, "tagWithPrefix(\"ConstraintTracker\")");
    }
}
