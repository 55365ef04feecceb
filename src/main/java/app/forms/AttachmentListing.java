package app.forms;

import java.util.List;

/**
 * Value object holding a list of items and two status flags.
 */
public class AttachmentListing {
    /**
     * Raw List; this class fixes no element type and keeps the reference as passed.
     */
    public final List items;
    public final boolean isComplete;
    public final boolean isCached;

    public AttachmentListing(List items, boolean isComplete, boolean isCached) {
        this.items = items;
        this.isComplete = isComplete;
        this.isCached = isCached;
    }
}
