/*
 * Mutable per-connection state that the body readers and writers of one HTTP/1 exchange share,
 * holding the buffered socket streams and a listener told when a response body ends.
 */
package app.net.io;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okio.BufferedSink;
import okio.BufferedSource;

/**
 * The state of one HTTP/1 connection that its body sources and sinks share: the socket's source
 * and sink, the exchange state (3 when the request body is written, 5 while the response body is
 * read, 6 when the exchange is complete), the bytes left for header and trailer lines, and whom
 * to tell when a response body ends.
 */
public final class HttpConnection {
    public final OkHttpClient client;
    public final BufferedSource source;
    public final BufferedSink sink;
    /**
     * Starts at 0 until a body source or sink sets it.
     */
    public int state;
    /**
     * Starts at 256 KiB, that is 262144 bytes.
     */
    public long headerLimit = 256 * 1024;
    public StreamListener exchange;

    public HttpConnection(OkHttpClient client, BufferedSource source, BufferedSink sink) {
        this.client = client;
        this.source = source;
        this.sink = sink;
    }

    /** Told when a response body ends; noNewStreams when the connection can't be reused. */
    public interface StreamListener {
        void streamFinished(boolean noNewStreams, HttpConnection connection, IOException e);
    }
}
