/*
 * Like FutureResolver.resolve, attach receives the completer and returns a descriptive tag.
 */
package app.coroutines;

import app.concurrent.FutureCompleter;

/**
 * Work that completes a future through the completer it is attached to; returns a tag describing
 * the work.
 */
public interface CompleterBlock {
    Object attach(FutureCompleter completer);
}
