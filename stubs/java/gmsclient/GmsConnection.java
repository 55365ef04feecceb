package gmsclient;

import gms.DebugLog;

/**
 * Stand-in for Play services base's package-private client connection of its API manager:
 * client is the API client, reconnect() connects it again.
 */
public class GmsConnection {
    public final DebugLog client;
    public final Runnable connect;

    public GmsConnection(DebugLog client, Runnable connect) {
        this.client = client;
        this.connect = connect;
    }

    public void reconnect() {
        connect.run();
    }
}
