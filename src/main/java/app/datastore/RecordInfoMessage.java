package app.datastore;

import java.util.Collection;
import java.util.Objects;

/**
 * Bundles a display message with a collection of actions as an immutable value; the base
 * RecordEntity.createMessage returns null instead of one.
 */
public final class RecordInfoMessage {
    public final CharSequence message;
    public final Collection actions;

    public RecordInfoMessage(CharSequence message, Collection actions) {
        super();
        this.message = message;
        this.actions = actions;
    }

    @Override  // java.lang.Object
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RecordInfoMessage)) {
            return false;
        }
        // Objects.equals lets null match null, and the actions collection applies its own
        // equality.
        if (!Objects.equals(this.message, ((RecordInfoMessage)other).message)) {
            return false;
        }
        if (!Objects.equals(this.actions, ((RecordInfoMessage)other).actions)) {
            return false;
        }
        return true;
    }

    @Override  // java.lang.Object
    public int hashCode() {
        int collection1;
        // message and actions may both be null.
        int result = Objects.hashCode(this.message);
        Collection collection0 = this.actions;
        if (collection0 == null) {
            collection1 = 0;
        }
        else {
            collection1 = collection0.hashCode();
        }
        // 0x1F is 31: the message hash times 31 plus the actions hash, so message "a" with null
        // actions hashes to 97 * 31 = 3007.
        return result * 0x1F + collection1;
    }

    @Override  // java.lang.Object
    public String toString() {
        return "RecordEntityInfoMessage(message=" + this.message + ", actions=" + this.actions + ")";
    }
}
