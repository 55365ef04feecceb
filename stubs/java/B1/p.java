package B1;

/**
 * Stand-in for a Firebase internal request state (not served by any registry): o whether a
 * request is in flight, p the holder of the pending request, q the dispatcher.
 */
public class p {
    public boolean o;
    public Object p;
    public Object q;
}
