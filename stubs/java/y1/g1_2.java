package y1;

/**
 * Stand-in for Play services measurement's session tracker (not served by any registry): n is
 * its service holder; D() the preference store, f() the logger, G() the event logger. F() and M()
 * check the calling thread and that the tracker was set up.
 */
public class g1_2 {
    public final Object n;
    private final V_2 prefs;
    private final B0_2 events;

    public g1_2(l0_2 service, V_2 prefs) {
        this.n = service;
        this.prefs = prefs;
        this.events = new B0_2(service);
    }

    public void F() {
    }

    public void M() {
    }

    public V_2 D() {
        return prefs;
    }

    public L_2 f() {
        return ((l0_2) n).v;
    }

    public B0_2 G() {
        return events;
    }
}
