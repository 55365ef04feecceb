package X1;

/**
 * Stand-in for the crash reporter's build id of a native library (not served by any registry).
 */
public final class E_2 {
    public final String arch;
    public final String libraryName;
    public final String buildId;

    public E_2(String arch, String libraryName, String buildId) {
        this.arch = arch;
        this.libraryName = libraryName;
        this.buildId = buildId;
    }
}
