/*
 * Writes a request body of a declared length to an HttpConnection's sink, counting down
 * bytesRemaining on each write. A write beyond the declared length throws ProtocolException, and
 * so does close if fewer bytes were written. A close after a complete body detaches the timeout
 * and sets the connection state to 3.
 */
package app.net.io;

import okio.Buffer;
import okio.ForwardingTimeout;
import okio.Sink;
import okio.Timeout;

import java.io.IOException;
import java.net.ProtocolException;

public final class FixedLengthSink implements Sink
{
    public final HttpConnection connection;
    public final ForwardingTimeout timeout;
    public boolean closed;
    public long bytesRemaining;

    public FixedLengthSink(HttpConnection connection,long bytesRemaining)
    {
        this.connection = connection;
        this.timeout = new ForwardingTimeout(connection.sink.timeout());
        this.bytesRemaining = bytesRemaining;
    }

    @Override
    public final Timeout timeout()
    {
        return timeout;
    }

    @Override
    public final void flush() throws IOException {
        if (closed) return;
        connection.sink.flush();
    }

    @Override
    public final void close() throws IOException {
        if (closed) return;
        // closed is set before the length check, so a short body fails only on the first close; a
        // second close returns quietly and the timeout stays attached.
        closed = true;
        if (bytesRemaining > 0) throw new ProtocolException("unexpected end of stream");
        Timeout oldDelegate = timeout.delegate();
        timeout.setDelegate(Timeout.NONE);
        oldDelegate.clearDeadline();
        oldDelegate.clearTimeout();
        connection.state = 3;
    }

    @Override
    public final void write(Buffer source, long byteCount) throws IOException {
        if (closed) throw new IllegalStateException("closed");
        long size = source.size();
        // Rejects a negative count or one larger than the buffer holds; for example, asking for 10
        // bytes from a 4-byte buffer throws.
        if (byteCount < 0L || 0L > size || size < byteCount) {
            throw new ArrayIndexOutOfBoundsException();
        }
        // For example, with 100 bytes declared and 60 written, 40 remain, so a write of 50 throws
        // before anything is written.
        if (byteCount > bytesRemaining) {
            throw new ProtocolException("expected " + bytesRemaining + " bytes but received " + byteCount);
        }
        connection.sink.write(source, byteCount);
        bytesRemaining -= byteCount;
    }
}
