/*
 * Sets defaultValue to zero and, at class load, builds the prefixed broadcast tracker tag,
 * throwing if the logger returns null.
 */
package app.constraints;

import androidx.work.Logger;

/**
 * A tag for broadcast logging.
 */
public abstract class BroadcastTrackerTag {

    public final static int defaultValue;

    static {
        defaultValue=0;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(Logger.tagWithPrefix("BrdcstRcvrCnstrntTrckr"), "tagWithPrefix(\"BrdcstRcvrCnstrntTrckr\")");
    }
}
