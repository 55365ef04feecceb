/*
 * Wraps Android service binding in a process-wide singleton that records each bound
 * ServiceConnection, except ItemProvider instances, in a concurrent map where every connection is
 * both key and value. bind refuses to bind into a package flagged as stopped. Otherwise it
 * registers the connection before calling bindService and takes the entry back out if the call
 * throws or returns false. unbind looks up the recorded connection, unbinds it and drops the entry
 * whatever happens. ItemProvider connections skip the map in both methods and are passed straight
 * to the Context.
 */
package content.binding;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.wrappers.Wrappers;

import d1.ItemProvider;

import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

public final class ConnectionTracker {

    public static final Object lock = new Object();
    public static volatile ConnectionTracker instance;

    public ConcurrentHashMap connections;

    /**
     * Double-checked locking: the volatile field is read once without the lock, then read again
     * under it, so only one tracker is ever created.
     */
    public static ConnectionTracker getInstance() {
        ConnectionTracker localRef = instance;
        if (localRef == null) {
            synchronized (ConnectionTracker.lock) {
                localRef = instance;
                if (localRef == null) {
                    localRef = new ConnectionTracker();
                    // The map is set before the object is published at the next line, so no thread
                    // can see a tracker whose map is null.
                    localRef.connections = new ConcurrentHashMap();
                    instance = localRef;
                }
            }
        }
        Preconditions.checkNotNull(localRef);
        return localRef;
    }

    public void unbind(Context context, ServiceConnection connection) {
        // Only connections that bind recorded take this path; anything else falls through to a
        // direct unbind below.
        if (!(connection instanceof ItemProvider) && connections.containsKey(connection)) {
            try {
                ServiceConnection associated = (ServiceConnection) connections.get(connection);
                try {
                    context.unbindService(associated);
                } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException ignored) {
                    // failures to unbind are ignored
                }
            } finally {
                // Runs in finally, so the entry is dropped even if unbinding fails or throws
                // something that is not caught.
                connections.remove(connection);
            }
            return;
        }

        try {
            // Untracked connections are unbound directly, with the same three exceptions
            // swallowed.
            context.unbindService(connection);
        } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException ignored) {
            // failures to unbind are ignored
        }
    }

    public boolean bind(Context context, String name, Intent intent, ServiceConnection connection, int flags, Executor executor) {
        boolean bindSuccess;

        ComponentName component = intent.getComponent();
        if (component != null) {
            String pkg = component.getPackageName();
            // result is not used
            "com.google.android.gms".equals(pkg);
            try {
                ApplicationInfo applicationInfo = Wrappers.packageManager(context).getApplicationInfo(pkg, 0);
                // FLAG_STOPPED marks a package that has not been launched since install or was
                // force-stopped; binding into it is refused before the connection is recorded.
                boolean stopped = (applicationInfo.flags & ApplicationInfo.FLAG_STOPPED) != 0;
                if (stopped) {
                    Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
                    return false;
                }
            } catch (PackageManager.NameNotFoundException nnf) {

            }
        }

        if (!(connection instanceof ItemProvider)) {
            ConcurrentHashMap map = connections;
            // Maps the connection to itself. The warning fires only when an equal but distinct
            // object already holds the key; binding the same object twice stays silent.
            ServiceConnection existing = (ServiceConnection) map.putIfAbsent(connection, connection);
            if (existing != null && connection != existing) {
                Log.w("ConnectionTracker",
                        String.format("Duplicate binding with the same ServiceConnection: %s, %s, %s.", connection, name,
                        intent.getAction()));
            }
            try {
                // The executor overload of bindService exists from API 29; with a null executor,
                // callbacks go through the three-argument form.
                if (Build.VERSION.SDK_INT >= 29 && executor != null) {
                    bindSuccess = context.bindService(intent, flags, executor, connection);
                } else {
                    bindSuccess = context.bindService(intent, connection, flags);
                }
            } catch (Throwable t) {
                // Two-argument remove deletes the entry only if it still maps to this object, then
                // rethrows the original error.
                map.remove(connection, connection);
                throw t;
            }
            if (!bindSuccess) {
                map.remove(connection, connection);
                return false;
            }
        } else if (Build.VERSION.SDK_INT >= 29 && executor != null) {
            bindSuccess = context.bindService(intent, flags, executor, connection);
        } else {
            bindSuccess = context.bindService(intent, connection, flags);
        }

        return bindSuccess;
    }
}
