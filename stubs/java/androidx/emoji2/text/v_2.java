package androidx.emoji2.text;

/**
 * Stand-in for emoji2's per-emoji glyph data of emoji2 1.2 and later (absent from the emoji2 1.0.0
 * the project builds with): c holds its cached flags (bit 2 marks an excluded emoji).
 */
public class v_2 {
    public int c;
}
