/*
 * Serves as the close action of a subscription. invoke always returns Unit, and any kind other
 * than 0 does nothing.
 */
package app.subscribe;

import app.constraints.ConstraintController;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Runs when a subscription of CacheSubscriber closes. Kind 0 removes its listener from the
 * owner's controller, and the last listener to go stops the tracking.
 */
public final class SyncTask implements Function0<Unit> {
    public final TouchHelperCallback owner;
    public final int kind;
    public final Object listener;

    public SyncTask(TouchHelperCallback owner, int kind, Object listener) {
        this.owner = owner;
        this.kind = kind;
        this.listener = listener;
    }

    @Override
    public Unit invoke() {
        switch (kind) {
            case 0: {
                ConstraintController controller = owner.controller;
                // The removal and the empty check run under the controller's lock, so no
                // concurrent add slips in between them. Tracking stops only when this call
                // actually removed the listener, so closing twice does not stop it again.
                synchronized (controller.lock) {
                    if (controller.listeners.remove(listener) && controller.listeners.isEmpty()) {
                        controller.stopTracking();
                    }
                }
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
