/*
 * Reads a response body whose end is marked only by the end of the connection's stream, in pieces
 * of at most 8192 bytes. Reaching end of stream marks the source exhausted and completes the
 * exchange for reuse. Closing before that point completes it without reuse.
 */
package app.net.io;

import okio.Buffer;

import java.io.IOException;

/**
 * A source that reads until that source is exhausted.
 */
public final class UnknownLengthSource extends AbstractSource
{
    /**
     * Once true, read returns -1 without touching the connection.
     */
    public boolean exhausted;

    public UnknownLengthSource(HttpConnection connection)
    {
        super(connection);
    }

    @Override
    public final void close() {

        if (closed) return;

        if (!exhausted) complete( /* reuseConnection = */ false, null);
        closed = true;
    }

    @Override
    public final long read(Buffer sink, long byteCount) throws IOException {

        if (closed) throw new IllegalStateException("closed");
        if (exhausted) return -1;

        long read = super.read(sink, Math.min(byteCount, 8192L));
        if (read == -1) {
            exhausted = true;
            complete(/* reuseConnection = */ true, null);
            return -1;
        }
        return read;
    }
}
