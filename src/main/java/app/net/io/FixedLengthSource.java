/*
 * Reads a response body of known length, never returning bytes past bytesRemaining, and completes
 * the exchange for reuse as soon as the last byte is read. A premature end of stream completes
 * without reuse and throws ProtocolException.
 */
package app.net.io;

import okio.Buffer;

import okhttp3.internal.Util;

import java.io.IOException;
import java.net.ProtocolException;
import java.util.concurrent.TimeUnit;

public final class FixedLengthSource extends AbstractSource
{
    /**
     * Bytes left in the body; read returns -1 once this reaches 0.
     */
    public long bytesRemaining;

    public FixedLengthSource(HttpConnection connection)
    {
        super(connection);
    }

    @Override
    public final long read(Buffer sink, long byteCount) throws IOException {
        if (closed) throw new IllegalStateException("closed");

        if (bytesRemaining == 0) return -1;

        // Each read is capped at 8192 bytes and at the remaining length.
        long read = super.read(sink, Math.min(byteCount, Math.min(bytesRemaining, 8192L)));
        if (read == -1) {
            ProtocolException e = new ProtocolException("unexpected end of stream");
            complete( /* reuseConnection = */ false, e);
            throw e;
        }

        bytesRemaining -= read;
        if (bytesRemaining == 0) {
            complete( /* reuseConnection = */ true, null);
        }
        return read;
    }

    @Override
    public final void close() {
        if (closed) return;

        if (bytesRemaining != 0) {
            // Closing early tries to drain the rest for up to 100 ms, and the exchange ends
            // without reuse if that fails. closed is set only afterwards, because draining reads
            // through this source.
            final boolean expectedEndOfInput = Util.discard(this, 100, TimeUnit.MILLISECONDS);
            if (! expectedEndOfInput) complete(false, null);
        }
        closed = true;
    }

}
