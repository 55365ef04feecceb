package app.constraints;

import u0.r_2;

public abstract class StorageNotLowTrackerTag {
    public static final int NONE;

    static {
        NONE = 0;
        final String result = r_2.e("StorageNotLowTracker");
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(result, "tagWithPrefix(\"StorageNotLowTracker\")");
    }
}
