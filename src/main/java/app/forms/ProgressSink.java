package app.forms;

import androidx.annotation.NonNull;

import app.editor.EditorHolder;
import app.sync.SyncStepTask;

import I5.f_2;
import I5.j_2;
import I5.v_2;

/**
 * Increments the upload progress bar as it writes the request body into the sink.
 */
public final class ProgressSink extends j_2 {
    public final FileOrStreamBody body;
    public long bytesWritten = 0;

    /**
     * Construct the progress-aware writer for uploads.
     *
     * @param body     body whose holder receives the progress
     * @param delegate sink the data is forwarded to
     */
    public ProgressSink(FileOrStreamBody body, v_2 delegate) {
        super(delegate);
        this.body = body;
    }

    @Override
    public final void H(long byteCount, @NonNull f_2 source) {
        // Data is forwarded first, so progress counts only bytes already passed on.
        super.H(byteCount, source);
        bytesWritten += byteCount;

        // Float math keeps the multiplication from overflowing a long; 512 of 2048 bytes gives 25.
        // Only mode 0 bodies reach here, with an EditorHolder in file.
        int percent = (int) (bytesWritten * 100f / body.e());
        EditorHolder holder = (EditorHolder) body.file;
        ((SyncStepTask) holder.task).updateProgress(2131755474, percent);
    }
}
