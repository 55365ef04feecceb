// Stand-in for Firebase Performance's AppStartTrace (com.google.firebase.perf.metrics.AppStartTrace):
// not served here. Its transport o writes each finished start-up metric to the log.
package com.google.firebase.perf.metrics;

import android.util.Log;

import G2.A_2;
import G2.i_2;

public final class AppStartTrace {
    public final Transport o = new Transport();

    /** Hands finished metrics on; here they are logged. */
    public static final class Transport {
        public void c(A_2 metric, i_2 state) {
            Log.d("FirebasePerformance", "app start " + metric + " (" + state + ")");
        }
    }
}
