package M0;

/**
 * Stand-in for the data transport's transport (not served by any registry): a, the context its
 * events are sent in.
 */
public final class r_2 {
    public final i_2 a;

    public r_2(i_2 a) {
        this.a = a;
    }
}
