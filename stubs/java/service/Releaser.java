package service;

/**
 * Stand-in for a library's releasable resource (not served here): release(r) frees it.
 */
public interface Releaser {
    void close();

    static void release(Releaser releaser) {
        releaser.close();
    }
}
