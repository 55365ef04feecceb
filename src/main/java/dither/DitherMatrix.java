/*
 * Fills a 16x16 threshold table once, when the class loads.
 */
package dither;

/**
 * The 16x16 ordered-dither (Bayer) matrix: thresholds 0 to 255 that spread evenly over each tile.
 */
public final class DitherMatrix {
    public static final int[][] thresholds = new int[16][16];

    static {
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                int value = 0;
                int xc = x ^ y;
                int yc = y;
                // Interleaves the bits of x^y and y, lowest first, into a bit-reversed index.
                for (int bit = 0; bit < 4; bit++) {
                    // Example: x=1, y=0 gives 128; x=0, y=1 gives 192; x=1, y=1 gives 64. Because
                    // (x^y, y) determines (x, y), each of the 256 values occurs exactly once.
                    value = (value << 2) | (((xc >> bit) & 1) << 1) | ((yc >> bit) & 1);
                }
                thresholds[x][y] = value;
            }
        }
    }
}
