package app.forms;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

/**
 * Request body that either passes through another request body with progress reporting, or sends a file.
 */
public final class FileOrStreamBody extends RequestBody {
    /**
     * 0 wraps another body and reports progress, 1 sends a file; every method switches on this
     * value, and any other value behaves like 1.
     */
    public final int mode;

    /**
     * Mode 0: the wrapped request body;
     * mode 1: the media type.
     */
    public Object source;

    /**
     * Mode 0: the holder receiving progress;
     * mode 1: the file to send.
     */
    public Object file;

    /**
     * Mode 0 leaves source and file null; both must be assigned before the body is written or
     * measured.
     */
    public FileOrStreamBody() {
        super();
        mode = 0;
    }

    public FileOrStreamBody(MediaType contentType, File file) {
        super();
        mode = 1;
        this.source = contentType;
        this.file = file;
    }

    @Override
    public final long contentLength() {
        switch (mode) {
            case 0:
                long length;

                try {
                    length = ((RequestBody) source).contentLength();
                } catch (IOException e) {
                    e.printStackTrace();
                    // -1 stands for an unknown length when the wrapped body cannot report one.
                    length = -1;
                }
                return length;
            case 1:
            default:
                return ((File) file).length();
        }
    }

    @Override
    public final MediaType contentType() {
        switch (mode) {
            case 0:
                return ((RequestBody) source).contentType();
            case 1:
            default:
                return (MediaType) source;
        }
    }

    /**
     * Mode 0 writes the wrapped body through a progress-reporting sink, mode 1 copies the file.
     * @param bufferedSink target buffer
     */
    @Override
    public final void writeTo(BufferedSink bufferedSink) throws IOException {
        switch (mode) {
            case 0:
                // The wrapped body writes into a buffer over the counting sink; the flush pushes
                // out the remaining bytes, so the final progress update is made.
                ProgressSink sink = new ProgressSink(this, bufferedSink);
                BufferedSink bs = Okio.buffer(sink);
                ((RequestBody) source).writeTo(bs);
                bs.flush();
                break;
            case 1:
            default:
                Source fileSource = null;
                try {
                    fileSource = Okio.source((File) file);
                    bufferedSink.writeAll(fileSource);
                } finally {
                    // The finally block runs whether or not the copy succeeds, and fileSource is
                    // still null there if opening the file failed.
                    Util.closeQuietly(fileSource);
                }
                break;
        }
    }
}
