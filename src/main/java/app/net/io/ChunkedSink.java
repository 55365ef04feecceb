/*
 * Writes a request body with HTTP/1.1 chunked transfer coding onto an HttpConnection's sink, so
 * that each write becomes one chunk. Close writes the terminating zero-size chunk, detaches the
 * timeout and sets the connection state to 3. Flush and close are synchronized and do nothing once
 * closed, while write after close throws.
 */
package app.net.io;

import okio.Buffer;
import okio.ForwardingTimeout;
import okio.Sink;
import okio.Timeout;

import java.io.IOException;

public final class ChunkedSink implements Sink
{
    public final HttpConnection connection;
    public final ForwardingTimeout timeout;
    public boolean closed;

    public ChunkedSink(HttpConnection connection)
    {
        this.connection = connection;
        this.timeout = new ForwardingTimeout(connection.sink.timeout());
    }

    @Override
    public final Timeout timeout()
    {
        return timeout;
    }

    @Override
    public final synchronized void flush() throws IOException {
        if (closed) return;
        connection.sink.flush();
    }

    @Override
    public final synchronized void close() throws IOException {
        if (closed) return;
        closed = true;

        connection.sink.writeUtf8("0\r\n\r\n");
        Timeout oldDelegate = timeout.delegate();
        timeout.setDelegate(Timeout.NONE);
        oldDelegate.clearDeadline();
        oldDelegate.clearTimeout();
        connection.state = 3;
    }

    @Override
    public final void write(Buffer source, long byteCount) throws IOException {
        if (closed) throw new IllegalStateException("closed");
        // An empty write is skipped, because a zero-size chunk would mark the end of the body.
        if (byteCount == 0L) return;

        // Chunk framing is the size in hex, CRLF, the data and CRLF; for example, 26 bytes gives
        // the size line "1a".
        connection.sink.writeHexadecimalUnsignedLong(byteCount);
        connection.sink.writeUtf8("\r\n");
        connection.sink.write(source, byteCount);
        connection.sink.writeUtf8("\r\n");
    }

}
