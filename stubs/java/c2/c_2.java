package c2;

import org.json.JSONObject;

import app.diagnostics.DiagnosticsDispatcher;

/**
 * Stand-in for Crashlytics' settings reader (not served by any registry): builds settings from
 * the server's JSON, timed by clock.
 */
public interface c_2 {
    b_2 h(DiagnosticsDispatcher clock, JSONObject json);
}
