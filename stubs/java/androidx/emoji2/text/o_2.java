package androidx.emoji2.text;

/**
 * Stand-in for emoji2's emoji-processing callback of emoji2 1.2 and later (package-private there,
 * absent from the emoji2 1.0.0 the project builds with): e() is called for each emoji found in
 * [start, end) and returns whether processing goes on; c() gives the callback's result.
 */
public interface o_2 {
    boolean e(CharSequence text, int start, int end, v_2 glyph);

    Object c();
}
