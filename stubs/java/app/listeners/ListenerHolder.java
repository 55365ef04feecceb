package app.listeners;

/**
 * Stand-in for the listener holder (library unknown) that TaskRunner kind 5 hands to its executor:
 * the executor and the listener it notifies.
 */
public class ListenerHolder {
  public final Object executor;
  private volatile Runnable listener;

  public ListenerHolder(Object executor, Runnable listener) {
    this.executor = executor;
    this.listener = listener;
  }

  /** Runs the listener unless it was cleared. */
  public void notifyListener() {
    Runnable current = listener;
    if (current != null) {
      current.run();
    }
  }

  public void clear() {
    listener = null;
  }
}
