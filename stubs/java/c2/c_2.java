package c2;

import org.json.JSONObject;

/**
 * Stand-in for Crashlytics' settings reader (not served by any registry): builds settings from
 * the server's JSON, timed by clock (of type T).
 */
public interface c_2<T> {
    b_2 h(T clock, JSONObject json);
}
