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
}
