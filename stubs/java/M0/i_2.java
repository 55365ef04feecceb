package M0;

/**
 * Stand-in for Firebase data transport's transport context (not served by any registry): backend
 * name, priority and extras; a() starts a builder.
 */
public final class i_2 {
    public final String backendName;
    public final J0.c_2 priority;
    public final byte[] extras;

    public i_2(String backendName, J0.c_2 priority, byte[] extras) {
        this.backendName = backendName;
        this.priority = priority;
        this.extras = extras;
    }

    /** The same context with another priority. */
    public i_2 b(J0.c_2 priority) {
        return new i_2(backendName, priority, extras);
    }

    public static D0.m_2 a() {
        D0.m_2 builder = new D0.m_2();
        builder.d_2 = J0.c_2.DEFAULT;
        return builder;
    }
}
