package app.datastore;

import app.ui2.WeakValueHolder;

public final class ThreadLocalChangeListener extends WeakValueHolder implements ChangeListener {

    /**
     * owner must implement ChangeListener or onFieldChanged throws ClassCastException.
     */
    public ThreadLocalChangeListener(Object owner) {
        super(owner);
    }

    /**
     * Delegates the call to the held listener, if it is still available.
     */
    @Override
    public void onFieldChanged(Record row, String field) {
        ChangeListener self=(ChangeListener) ref.get();
        if (self!=null) {
            self.onFieldChanged(row, field);
        }
    }
}
