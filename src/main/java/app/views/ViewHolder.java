/*
 * A main-thread handler holds at most one pending run of callback. activity restarts the
 * five-minute countdown, armed only on battery; start registers the battery receiver once and
 * starts the countdown; cancel drops both. Battery reports reach onBattery, which re-arms or stops
 * the countdown while the receiver is registered.
 */
package app.views;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import app.constraints.TaskBroadcastReceiver;

/**
 * Runs a callback after five minutes without activity while the device is on battery (the app's
 * side of zxing's InactivityTimer, whose handler and battery state are private). Battery changes
 * arrive through TaskBroadcastReceiver kind 5, which posts a ScreenUpdateTask to handler.
 */
public final class ViewHolder {
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    public final Context context;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable callback;
    public final TaskBroadcastReceiver powerStatusReceiver = new TaskBroadcastReceiver(5, this);
    private boolean registered;
    private boolean onBattery;

    public ViewHolder(Context context, Runnable callback) {
        this.context = context;
        this.callback = callback;
    }

    public void activity() {
        // Removing first keeps at most one pending run; when not on battery the countdown simply
        // stops.
        handler.removeCallbacks(callback);
        if (onBattery) {
            handler.postDelayed(callback, INACTIVITY_DELAY_MS);
        }
    }

    public void start() {
        if (!registered) {
            // Battery-changed is a sticky broadcast, so the receiver also gets the current state
            // right after it registers.
            context.registerReceiver(powerStatusReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            registered = true;
        }
        activity();
    }

    public void cancel() {
        handler.removeCallbacks(callback);
        // The flag keeps unregisterReceiver from being called for a receiver that is not
        // registered, which would throw.
        if (registered) {
            context.unregisterReceiver(powerStatusReceiver);
            registered = false;
        }
    }

    public void onBattery(boolean onBattery) {
        this.onBattery = onBattery;
        // After cancel, a late battery report does not restart the countdown.
        if (registered) {
            activity();
        }
    }
}
