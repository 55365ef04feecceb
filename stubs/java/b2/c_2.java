package b2;

/**
 * Stand-in for the data transport's forced sender (not served by any registry): h, the transport
 * whose pending events it sends at once (DispatchTask kind 9).
 */
public final class c_2 {
    public final Object h;

    public c_2(Object transport) {
        this.h = transport;
    }
}
