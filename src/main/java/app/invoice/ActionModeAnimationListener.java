package app.invoice;

import query.RequestBodies;

/**
 * The context of one entry row handed to the form builders (see DataRecord.getAnimationListener):
 * delegate limits the records that the row's "hodnota" relation may pick.
 */
public final class ActionModeAnimationListener {
    public final RequestBodies delegate;

    public ActionModeAnimationListener(RequestBodies delegate) {
        this.delegate = delegate;
    }
}
