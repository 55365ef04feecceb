package p1;

/**
 * Stand-in for a Firebase internal request holder (not served by any registry): c is its shared
 * state.
 */
public class h_2 {
    public final B1.p c;

    public h_2(B1.p state) {
        this.c = state;
    }
}
