/*
 * Bridges ConnectivityManager callbacks to a NetworkStateTracker, so each capabilities change or
 * network loss ends in a setState call on the tracker. Null arguments from the system throw before
 * anything else runs.
 */
package app.constraints;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import androidx.work.Logger;
import androidx.work.impl.constraints.trackers.NetworkStateTracker;

/**
 * Both callbacks re-read the whole network state from the tracker instead of using the values passed
 * in.
 */
public final class NetworkStateCallback extends ConnectivityManager.NetworkCallback {
    public final NetworkStateTracker tracker;

    public NetworkStateCallback(NetworkStateTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(network, "network");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(capabilities, "capabilities");
        Logger.get().getClass();
        capabilities.toString();
        final NetworkStateTracker networkStateTracker = this.tracker;
        // Whatever the new capabilities say, the tracker's own reading decides the state passed
        // on.
        networkStateTracker.setState(networkStateTracker.getInitialState());
    }

    @Override
    public final void onLost(Network network) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(network, "network");
        Logger.get().getClass();
        final NetworkStateTracker networkStateTracker = this.tracker;
        // After a loss, the reading reflects whichever network is active at that moment, or none.
        networkStateTracker.setState(networkStateTracker.getInitialState());
    }
}
