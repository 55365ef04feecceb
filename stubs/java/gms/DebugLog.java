package gms;

/**
 * Stand-in for a Play services API client (its disconnect with a reason is not in the served
 * play-services-base): disconnect(reason) closes the client.
 */
public interface DebugLog {
    void disconnect(String reason);
}
