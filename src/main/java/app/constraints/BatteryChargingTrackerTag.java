/*
 * Builds the WorkManager-prefixed log tag for battery charging tracking once, at class load, and
 * keeps it as a constant.
 */
package app.constraints;

import androidx.work.Logger;

/**
 * A tag for logging.
 */
public abstract class BatteryChargingTrackerTag {

    public final static String tag;

    static {
        String prefixedTag = Logger.tagWithPrefix("BatteryChrgTracker");
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(prefixedTag, "tagWithPrefix(\"BatteryChrgTracker\")");
        tag = prefixedTag;
    }
}
