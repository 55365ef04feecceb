package app.net.io;

import I5.Buffer;
import I5.ForwardingTimeout;
import I5.Sink;
import I5.Timeout;

import java.io.IOException;

/**
 * Writes the request body in chunked encoding. Each write is framed by its size and CRLF, and
 * close writes the terminating zero chunk.
 */
public final class ChunkedSink implements Sink
{
    public final HttpConnection connection;
    public final ForwardingTimeout timeout;
    public boolean closed;

    public ChunkedSink(HttpConnection connection)
    {
        this.connection = connection;
        this.timeout = new ForwardingTimeout(connection.sink.c());
    }

    @Override
    public final Timeout c()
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

        connection.sink.P("0\r\n\r\n");
        Timeout oldDelegate = timeout.e;
        timeout.e = Timeout.d;
        oldDelegate.a();
        oldDelegate.b();
        connection.state = 3;
    }

    @Override
    public final void H(long byteCount, Buffer source) throws IOException {
        if (closed) throw new IllegalStateException("closed");
        // Empty writes are skipped because a zero-size chunk would end the body early.
        if (byteCount == 0L) return;

        connection.sink.h(byteCount);
        connection.sink.P("\r\n");
        connection.sink.H(byteCount, source);
        connection.sink.P("\r\n");
    }

}
