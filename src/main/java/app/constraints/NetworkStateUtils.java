/*
 * Builds a NetworkState snapshot from the active network of a ConnectivityManager and reports
 * validation errors under a shared prefixed log tag.
 */
package app.constraints;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.work.Logger;
import androidx.work.impl.constraints.NetworkState;

public abstract class NetworkStateUtils {
    public static final String LOG_TAG;

    static {
        final String result = Logger.tagWithPrefix("NetworkStateTracker");
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(result, "tagWithPrefix(\"NetworkStateTracker\")");
        LOG_TAG = result;
    }

    public static final NetworkState getNetworkState(final ConnectivityManager connectivityManager) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(connectivityManager, "<this>");
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Connected needs active network info that reports isConnected, so with no active network
        // it is false.
        boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected();
        boolean isValidated = false;
        // Validation is checked only on API 23 and later, and older versions report false. A
        // SecurityException is logged and also gives false.
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                if (capabilities != null) {
                    // 16 is NetworkCapabilities.NET_CAPABILITY_VALIDATED
                    isValidated = capabilities.hasCapability(16);
                }
            } catch (SecurityException e) {
                Logger.get().error(LOG_TAG, "Unable to validate active network", e);
                isValidated = false;
            }
        }
        boolean isMetered = connectivityManager.isActiveNetworkMetered();
        // Not-roaming also needs an active network, so with none the result is (false, false,
        // metered, false).
        boolean isNotRoaming = activeNetworkInfo != null && !activeNetworkInfo.isRoaming();
        return new NetworkState(isConnected, isValidated, isMetered, isNotRoaming);
    }
}
