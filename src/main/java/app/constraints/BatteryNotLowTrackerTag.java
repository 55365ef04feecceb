package app.constraints;

import app.logging.Logger2;

/**
 * A tag for logging.
 */
public abstract class BatteryNotLowTrackerTag {

    public final static String tag;

    static {
        String prefixedTag = Logger2.tagWithPrefix("BatteryNotLowTracker");
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(prefixedTag, "tagWithPrefix(\"BatteryNotLowTracker\")");
        tag = prefixedTag;
    }
}
