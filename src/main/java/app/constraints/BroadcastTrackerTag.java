package app.constraints;

import app.logging.Logger2;

/**
 * A tag for broadcast logging.
 */
public abstract class BroadcastTrackerTag {

    public final static int defaultValue;

    static {
        // Assigned in the static block, so the field is no compile-time constant and reading it
        // loads this class.
        defaultValue=0;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(Logger2.tagWithPrefix("BrdcstRcvrCnstrntTrckr"), "tagWithPrefix(\"BrdcstRcvrCnstrntTrckr\")");
    }
}
