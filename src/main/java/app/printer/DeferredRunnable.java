/*
 * Mutable box for one runnable, left non-final so the holder can clear it after the runnable has
 * run.
 */
package app.printer;

/**
 * The runnable that the kind 8 TaskRunner runs once and then clears (kept by the activity library
 * in a private member).
 */
public final class DeferredRunnable {
  public Runnable runnable;

  public DeferredRunnable(Runnable runnable) {
    this.runnable = runnable;
  }
}
