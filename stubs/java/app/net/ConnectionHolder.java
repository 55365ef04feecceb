package app.net;

import java.net.HttpURLConnection;

/**
 * Stand-in for a Firebase library's holder of an open HTTP connection (not served
 * by any registry): the connection that is dropped and whose streams are closed.
 */
public class ConnectionHolder {
    public HttpURLConnection connection;
}
