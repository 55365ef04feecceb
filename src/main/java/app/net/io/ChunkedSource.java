/*
 * Reads a chunked HTTP response body, handing the caller only chunk data while consuming size
 * lines, chunk terminators and trailers. bytesRemaining tracks the current chunk, and
 * readChunkSize runs whenever it is 0 or still unknown. A zero-size chunk ends the body: the
 * trailers are read and passed with the URL to the client's cookie jar, and the exchange completes
 * for reuse. A truncated body completes without reuse and throws ProtocolException.
 */
package app.net.io;

import okio.Buffer;
import okio.BufferedSource;

import okhttp3.Headers;

import okhttp3.CookieJar;
import okhttp3.internal.Internal;
import okhttp3.HttpUrl;

import okhttp3.internal.http.HttpHeaders;

import okhttp3.internal.Util;

import java.io.IOException;
import java.net.ProtocolException;
import java.util.concurrent.TimeUnit;

public final class ChunkedSource extends AbstractSource
{
    /** the number of bytes in the current chunk, or -1 when not yet known */
    public long bytesRemaining = -1;
    /**
     * Becomes false once the zero-size chunk is read; after that read returns -1 and close skips
     * draining.
     */
    public boolean hasMoreChunks = true;
    /**
     * URL handed to the cookie jar together with the trailer headers.
     */
    public final HttpUrl responseHeaders;
    public final HttpConnection owner;

    public ChunkedSource(final HttpConnection owner, HttpUrl responseHeaders)
    {
        super(owner);
        this.owner = owner;
        this.responseHeaders = responseHeaders;
    }

    @Override
    public final long read(Buffer sink, long byteCount) throws IOException
    {
        if (closed) throw new IllegalStateException("closed");
        if (!hasMoreChunks) return -1;
        if (bytesRemaining == 0 || bytesRemaining == -1) {
            readChunkSize();
            if (! hasMoreChunks) return -1;
        }

        // Each read is capped at 8192 bytes and at the rest of the chunk, so it never crosses a
        // chunk boundary; for example, a request for 20000 bytes with 3000 left reads at most
        // 3000.
        long read = super.read(sink, Math.min(byteCount, Math.min(8192L, bytesRemaining)));
        if (read == -1) {
            final ProtocolException exception = new ProtocolException("unexpected end of stream");
            complete( /* reuseConnection = */ false, exception);
            throw exception;
        }

        bytesRemaining -= read;
        return read;
    }

    private void readChunkSize() throws IOException
    {
        // Read the suffix of the previous chunk.
        if (bytesRemaining != -1L) connection.source.readUtf8LineStrict();

        final BufferedSource chunkSizeSource = connection.source;
        try {
            // The size line is a hex size followed by optional extensions starting with ';', so
            // "1a;x=y" gives 26. A negative size or any other trailing text is a protocol error.
            bytesRemaining = chunkSizeSource.readHexadecimalUnsignedLong();
            final String extensions = chunkSizeSource.readUtf8LineStrict().trim();
            if (!((bytesRemaining >= 0) && (extensions.isEmpty() || extensions.startsWith(";")))) {
                throw new ProtocolException("expected chunk size and optional extensions" + " but was \"" + bytesRemaining + extensions + "\"");
            }
        } catch (NumberFormatException e) {
            // Malformed hex is reported as ProtocolException.
            throw new ProtocolException(e.getMessage());
        }

        if (bytesRemaining == 0) {
            hasMoreChunks = false;
            final CookieJar options = connection.client.cookieJar();
            final Headers.Builder trailersBuilder = new Headers.Builder();
            while (true) {
                // Each trailer line takes its length from the connection's shared header limit,
                // and an empty line ends the trailers.
                final String line = connection.source.readUtf8LineStrict(connection.headerLimit);
                connection.headerLimit -= line.length();
                if (line.length() == 0) {
                    break;
                }
                Internal.instance.addLenient(trailersBuilder, line);
            }
            final Headers trailers = trailersBuilder.build();
            HttpHeaders.receiveHeaders(options, responseHeaders, trailers);

            // The connection is marked reusable only after the trailers have been consumed.
            complete( /* reuseConnection = */ true, null);
        }
    }

    @Override
    public final void close() {
        if (closed) return;
        if (hasMoreChunks) {
            // Closing before the last chunk ends the exchange without reuse, unless Util.discard returns
            // true within the 100 ms limit.
            final boolean expectedEndOfInput = Util.discard(this, 100, TimeUnit.MILLISECONDS);

            if (! expectedEndOfInput) complete(false, null);
        }
        // This is set only after draining, because Util.discard reads through this source and read
        // rejects a closed one.
        closed = true;
    }
}
