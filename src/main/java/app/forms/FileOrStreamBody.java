package app.forms;

import I5.b_2;
import I5.g;
import I5.p;
import I5.q_2;

import java.io.File;
import java.io.IOException;

import u0.y_2;

import x5.u_2;

/**
 * Request body that either passes through another request body with progress reporting, or sends a file.
 */
public final class FileOrStreamBody extends y_2 {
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

    public FileOrStreamBody(u_2 contentType, File file) {
        super();
        mode = 1;
        this.source = contentType;
        this.file = file;
    }

    @Override
    public final long e() {
        switch (mode) {
            case 0:
                long length;

                try {
                    length = ((y_2) source).e();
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
    public final u_2 f() {
        switch (mode) {
            case 0:
                return ((y_2) source).f();
            case 1:
            default:
                return (u_2) source;
        }
    }

    /**
     * Mode 0 writes the wrapped body through a progress-reporting sink, mode 1 copies the file.
     * @param bufferedSink target buffer
     */
    @Override
    public final void x(g bufferedSink) {
        switch (mode) {
            case 0:
                // The wrapped body writes into a buffer over the counting sink; the flush pushes
                // out the remaining bytes, so the final progress update is made.
                ProgressSink sink = new ProgressSink(this, bufferedSink);
                q_2 bs = new q_2(sink);
                ((y_2) source).x(bs);
                bs.flush();
                break;
            case 1:
            default:
                b_2 fileSource = null;
                try {
                    fileSource = p.c((File) file);
                    bufferedSink.C(fileSource);
                } finally {
                    // The finally block runs whether or not the copy succeeds, and fileSource is
                    // still null there if opening the file failed.
                    y5.a_2.e(fileSource);
                }
                break;
        }
    }
}
