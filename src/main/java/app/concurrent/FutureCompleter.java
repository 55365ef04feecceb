/*
 * The three outcomes a future can be completed with, each returning a boolean.
 */
package app.concurrent;

/**
 * Completes a future handed out by a FutureResolver: with a value, an error, or as cancelled.
 */
public interface FutureCompleter {
    boolean set(Object value);

    boolean setException(Throwable error);

    boolean setCancelled();
}
