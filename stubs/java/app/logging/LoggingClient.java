package app.logging;

import app.gms.ServiceClient;

/**
 * Stand-in for a Play services logging client (not served by any registry): holds the connected
 * service proxy.
 */
public class LoggingClient implements ServiceClient {
    public LoggingServiceProxy service;

    @Override
    public Object getService() {
        return service;
    }
}
