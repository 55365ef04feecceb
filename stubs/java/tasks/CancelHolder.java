package tasks;

/**
 * Stand-in for Play services tasks' package-private holder of an OnCanceledListener (its lock and
 * listener are private there): the listener is read and called under lock.
 */
public class CancelHolder {
    public final Object lock = new Object();
    public Object listener;

    public CancelHolder(Object listener) {
        this.listener = listener;
    }
}
