package y1;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for Play services measurement's preference store (not served by any registry): F()
 * checks the calling thread, O() gives the store's SharedPreferences.
 */
public class V_2 {
    private final Context context;

    public V_2(Context context) {
        this.context = context;
    }

    public void F() {
    }

    public SharedPreferences O() {
        return context.getSharedPreferences("com.google.android.gms.measurement.prefs", Context.MODE_PRIVATE);
    }

    /** Sessions time out after this many milliseconds without activity. */
    public static final long SESSION_TIMEOUT_MILLIS = 30 * 60 * 1000L;

    /** z: whether a new session should start; D: the last activity time; E: the session id; J: the stored referrer. */
    public final BooleanPref z = new BooleanPref("start_new_session");
    public final LongPref D = new LongPref("last_pause_time");
    public final LongPref E = new LongPref("session_id");
    public final StringPref J = new StringPref("deferred_analytics_referrer");

    /** Whether the session has timed out at the given time. */
    public boolean K(long timestamp) {
        return timestamp - D.a() > SESSION_TIMEOUT_MILLIS;
    }

    /** A boolean of the store. */
    public final class BooleanPref {
        private final String key;

        BooleanPref(String key) {
            this.key = key;
        }

        public void a(boolean value) {
            O().edit().putBoolean(key, value).apply();
        }

        public boolean b() {
            return O().getBoolean(key, false);
        }
    }

    /** A long of the store. */
    public final class LongPref {
        private final String key;

        LongPref(String key) {
            this.key = key;
        }

        public long a() {
            return O().getLong(key, 0L);
        }

        public void b(long value) {
            O().edit().putLong(key, value).apply();
        }
    }

    /** A string of the store. */
    public final class StringPref {
        private final String key;

        StringPref(String key) {
            this.key = key;
        }

        public String j() {
            return O().getString(key, null);
        }
    }
}
