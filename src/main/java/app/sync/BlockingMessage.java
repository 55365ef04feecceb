/*
 * Immutable value pairing a message resource id with an optional progress value; equality and
 * hashing both cover the two fields.
 */
package app.sync;

import kotlin.jvm.internal.Intrinsics;

public final class BlockingMessage {
    public final int msgResId;
    public final Integer progress;

    public BlockingMessage(int msgResId, Integer progress) {
        this.msgResId = msgResId;
        this.progress = progress;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("BlockingMessage(msgResId=");
        builder.append(this.msgResId);
        builder.append(", progress=");
        builder.append(this.progress);
        builder.append(")");
        return builder.toString();
    }

    public int hashCode() {
        // The hash is msgResId * 31 plus the progress hash, with a null progress counting as 0.
        // For example, msgResId 7 with progress 40 gives 7 * 31 + 40 = 257.
        int base = this.msgResId * 31;
        Integer progress = this.progress;
        int progressHash;
        if (progress == null) {
            progressHash = 0;
        } else {
            progressHash = progress.hashCode();
        }

        return progressHash + base;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof BlockingMessage)) {
            return false;
        } else {
            BlockingMessage that = (BlockingMessage)other;
            if (this.msgResId != that.msgResId) {
                return false;
            } else {
                // Intrinsics.areEqual treats two null progress values as equal, so messages
                // without progress compare equal when their resource ids match.
                return Intrinsics.areEqual(this.progress, that.progress);
            }
        }
    }
}
