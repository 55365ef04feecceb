package app.constraints;

import app.logging.Logger2;

/**
 * A tag for logging.
 */
public abstract class BatteryChargingTrackerTag {

    public final static String tag;

    static {
        String prefixedTag = Logger2.tagWithPrefix("BatteryChrgTracker");
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(prefixedTag, "tagWithPrefix(\"BatteryChrgTracker\")");
        tag = prefixedTag;
    }
}
