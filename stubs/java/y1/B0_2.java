package y1;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play services measurement's event logger (not served by any registry): n is its
 * service holder; U() and M() record an event, N() sets a user property. Recorded events and
 * properties are kept in memory and written to the log.
 */
public class B0_2 {
    public final Object n;
    public final List<Object[]> events = new ArrayList<>();
    public final java.util.Map<String, Object> properties = new java.util.HashMap<>();

    public B0_2(l0_2 service) {
        this.n = service;
    }

    public void U(String origin, String name, Bundle params, boolean fromApp, boolean immediate, long timestamp) {
        events.add(new Object[]{origin, name, params, timestamp});
        Log.d("FA", "Logging event: origin=" + origin + ", name=" + name + ", params=" + params);
    }

    public void M(long timestamp, Bundle params, String origin, String name) {
        U(origin, name, params, true, false, timestamp);
    }

    public void N(long timestamp, Object value, String origin, String name) {
        properties.put(name, value);
        Log.d("FA", "Setting user property: origin=" + origin + ", name=" + name + ", value=" + value);
    }
}
