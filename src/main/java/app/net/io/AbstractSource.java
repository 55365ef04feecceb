/*
 * Base for response-body sources that read from an HttpConnection's source, counting bytes read
 * and owning a forwarding timeout. Subclasses decide when a body has ended and then call complete.
 * That call detaches the timeout, moves the connection state from 5 to 6 and reports to the
 * exchange whether the connection may be reused. An IOException during a read completes the
 * exchange without reuse before it is rethrown.
 */
package app.net.io;

import okio.Buffer;
import okio.ForwardingTimeout;
import okio.Source;
import okio.Timeout;

import java.io.IOException;

public abstract class AbstractSource implements Source
{
    public final HttpConnection connection;
    public final ForwardingTimeout timeout;
    public boolean closed;
    public long bytesRead = 0;

    public AbstractSource(final HttpConnection connection)
    {
        this.connection = connection;
        this.timeout = new ForwardingTimeout(connection.source.timeout());
    }

    /** Completes the HTTP exchange after the response body has been read. */
    public final void complete(boolean reuseConnection, IOException e)
    {
        // A second completion is ignored; completing in any state other than 5 or 6 throws.
        if (connection.state == 6) return;
        if (connection.state != 5) throw new IllegalStateException("state: " + connection.state);

        Timeout oldDelegate = timeout.delegate();
        // The delegate is swapped to NONE before it is cleared, so timeout() no longer carries the
        // old deadline or timeout.
        timeout.setDelegate(Timeout.NONE);
        oldDelegate.clearDeadline();
        oldDelegate.clearTimeout();
        connection.state = 6;

        if (connection.exchange != null) {
            // Passes the negation of reuseConnection together with any read error.
            connection.exchange.streamFinished(! reuseConnection, connection, e);
        }
    }

    @Override
    public final Timeout timeout() {
        return timeout;
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException
    {
        try {
            long read = connection.source.read(sink, byteCount);
            // Only positive reads are counted, so -1 at end of stream leaves bytesRead unchanged.
            if (read > 0L) bytesRead += read;
            return read;
        } catch (IOException e) {
            complete( /* reuseConnection = */ false, e);
            throw  e;
        }
    }

}
