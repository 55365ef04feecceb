package gmsclient;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Play services base's package-private connection holder: callbacks hears of a
 * failed connection.
 */
public class ServiceHolder {
    public final GoogleApiClient.OnConnectionFailedListener callbacks;

    public ServiceHolder(GoogleApiClient.OnConnectionFailedListener callbacks) {
        this.callbacks = callbacks;
    }
}
