package app.forms;

import androidx.annotation.NonNull;

import app.editor.EditorHolder;
import app.sync.SyncStepTask;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSink;
import okio.Sink;

/**
 * Increments the upload progress bar as it writes the request body into the sink.
 */
public final class ProgressSink extends ForwardingSink {
    public final FileOrStreamBody body;
    public long bytesWritten = 0;

    /**
     * Construct the progress-aware writer for uploads.
     *
     * @param body     body whose holder receives the progress
     * @param delegate sink the data is forwarded to
     */
    public ProgressSink(FileOrStreamBody body, Sink delegate) {
        super(delegate);
        this.body = body;
    }

    @Override
    public final void write(@NonNull Buffer source, long byteCount) throws IOException {
        // Data is forwarded first, so progress counts only bytes already passed on.
        super.write(source, byteCount);
        bytesWritten += byteCount;

        // Float math keeps the multiplication from overflowing a long; 512 of 2048 bytes gives 25.
        // Only mode 0 bodies reach here, with an EditorHolder in file.
        int percent = (int) (bytesWritten * 100f / body.contentLength());
        EditorHolder holder = (EditorHolder) body.file;
        ((SyncStepTask) holder.target).updateProgress(2131755474, percent);
    }
}
