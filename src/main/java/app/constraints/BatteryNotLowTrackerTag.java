/*
 * Builds the WorkManager-prefixed log tag for battery-not-low tracking once, at class load, and
 * keeps it as a constant.
 */
package app.constraints;

import androidx.work.Logger;

/**
 * A tag for logging.
 */
public abstract class BatteryNotLowTrackerTag {

    public final static String tag;

    static {
        String prefixedTag = Logger.tagWithPrefix("BatteryNotLowTracker");
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(prefixedTag, "tagWithPrefix(\"BatteryNotLowTracker\")");
        tag = prefixedTag;
    }
}
