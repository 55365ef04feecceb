package com.google.firebase.crashlytics.internal.common;

/**
 * Stand-in for Crashlytics' background worker (not served by any registry): inProgress marks the
 * worker's own thread.
 */
public class CrashlyticsBackgroundWorker {
    public final ThreadLocal<Boolean> inProgress = new ThreadLocal<>();
}
