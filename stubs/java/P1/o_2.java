package P1;

/**
 * Stand-in for Firebase's optional provider (not served by any registry): a, the handler waiting
 * for the provider; b, the provider once given (d until then).
 */
public final class o_2 implements n2.b_2 {
    public static final n2.b_2 d = () -> null;

    public n2.a_2 a;
    public n2.b_2 b = d;

    public o_2(n2.a_2 handler) {
        this.a = handler;
    }

    @Override
    public Object get() {
        return b.get();
    }
}
