package D0;

/**
 * Stand-in for the builder of Firebase data transport's transport context (not served by any
 * registry): K() sets the backend name, d_2 the priority, c the extras; j() builds.
 */
public final class m_2 {
    public String backendName;
    public J0.c_2 d_2;
    public byte[] c;

    public m_2 K(String backendName) {
        if (backendName == null) {
            throw new NullPointerException("Null backendName");
        }
        this.backendName = backendName;
        return this;
    }

    public M0.i_2 j() {
        if (backendName == null || d_2 == null) {
            throw new IllegalStateException("Missing required properties:" + (backendName == null ? " backendName" : "") + (d_2 == null ? " priority" : ""));
        }
        return new M0.i_2(backendName, d_2, c);
    }
}
