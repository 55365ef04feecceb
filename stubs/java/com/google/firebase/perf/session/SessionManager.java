package com.google.firebase.perf.session;

import android.content.Context;

import app.task.SessionConfig;

/**
 * Stand-in for Firebase Performance's session manager (not served by any registry): c() hands it
 * the application context and the app-start session whose gauges it collects; getInstance() gives
 * the one shared manager.
 */
public class SessionManager {
    public Context appContext;
    public SessionConfig session;
    private static final SessionManager instance = new SessionManager();

    public static SessionManager getInstance() {
        return instance;
    }

    public static void c(SessionManager manager, Context context, SessionConfig session) {
        manager.appContext = context;
        manager.session = session;
    }
}
