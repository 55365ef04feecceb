/*
 * The completer passed in is how the started work later finishes the future.
 */
package app.concurrent;

/**
 * Starts the work behind a future and hands it the completer; the result is a tag that describes
 * the work.
 */
public interface FutureResolver {
    Object resolve(FutureCompleter completer);
}
