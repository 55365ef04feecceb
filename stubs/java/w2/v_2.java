package w2;

import android.content.SharedPreferences;

/**
 * Stand-in for Firebase Performance's device cache (not served by any registry): a, its
 * preferences, loaded once (DispatchTask kind 24).
 */
public final class v_2 {
    public volatile SharedPreferences a;
}
