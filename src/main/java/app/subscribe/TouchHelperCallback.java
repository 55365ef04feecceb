/*
 * Holds one controller, fixed at construction; SyncTask reaches its lock and listeners through it.
 */
package app.subscribe;

import app.constraints.ConstraintController;

/** The owner of the subscriptions to one constraint controller's state (CacheSubscriber). */
public class TouchHelperCallback {
    public final ConstraintController controller;

    public TouchHelperCallback(ConstraintController controller) {
        this.controller = controller;
    }
}
