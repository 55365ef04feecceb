/*
 * Callback that receives an integer progress value.
 */
package app.sync;

public interface ProgressListener {
    void onProgress(int i);
}
