/*
 * Source of session settings whose getters return null for unset values, while awaitUnit takes a
 * Kotlin Continuation and returns a plain Object.
 */
package app.sessions;

import kotlin.coroutines.Continuation;

import app.time.TimeSpan;

/**
 * Session settings read from one source (the app's manifest meta-data): whether sessions are
 * enabled, their sampling rate and restart timeout (null when the source doesn't set them), and
 * awaitUnit, which refreshes the source.
 */
public interface LocalSettings {
    Boolean readSessionsEnabled();

    Double getSamplingRate();

    TimeSpan getRestartTimeout();

    Object awaitUnit(Continuation continuation);
}
