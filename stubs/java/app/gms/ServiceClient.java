package app.gms;

/**
 * Stand-in for a Play services client (not served by any registry): getService() gives the
 * connected service's binder proxy.
 */
public interface ServiceClient {
    Object getService();
}
