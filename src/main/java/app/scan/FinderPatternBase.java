/*
 * Static helpers for adjusting and checking groups of bar widths, plus count and value arrays
 * sized for use by subclasses of the ZXing one-dimensional reader. decrementMinIndex and
 * incrementMaxIndex nudge one count toward its target value, and hasFinderRatio tests four widths
 * for an accepted proportion.
 */
package app.scan;

import com.google.zxing.oned.OneDReader;

public abstract class FinderPatternBase extends OneDReader {
    public final int[] cornerCounts = new int[4];
    public final int[] lineCounts = new int[8];
    public final float[] cornerValues = new float[4];
    public final float[] cornerDiffs = new float[4];
    /**
     * Each sum array has half the length of lineCounts, which is 4.
     */
    public final int[] cornerSums = new int[lineCounts.length / 2], lineSums = new int[lineCounts.length / 2];

    /**
     * Lowers data at the index of the smallest of the first data.length values; ties keep the
     * earliest index, so values {0.3, 0.1, 0.1} lower data[1]. Values must be at least as long as
     * data, and data must not be empty.
     */
    public static void decrementMinIndex(int[] data, float[] values) {
        float min = values[0];
        int minIndex = 0;
        for (int i = 1; i < data.length; i++) {
            final float value = values[i];
            if (value < min) {
                min = value;
                minIndex = i;
            }
        }
        data[minIndex]--;
    }

    /**
     * Mirror of decrementMinIndex: raises data at the first index holding the largest value.
     */
    public static void incrementMaxIndex(int[] data, float[] values) {
        float max = values[0];
        int maxIndex = 0;
        for (int i = 1; i < data.length; i++) {
            final float value = values[i];
            if (value > max) {
                max = value;
                maxIndex = i;
            }
        }
        data[maxIndex]++;
    }

    /**
     * Counts {4,4,1,1} give 8/10 = 0.8, within range, and max 4 < min 1 times 10, so the result is
     * true; {5,5,1,0} gives 10/11, which is out of range, so it is false. Any zero count fails the
     * final check.
     */
    public static boolean hasFinderRatio(int[] counts) {
        final int sum = counts[0] + counts[1];
        final float ratio = (float) sum / (sum + counts[2] + counts[3]);
        if (ratio >= 0.7916667F && ratio <= 0.89285713F) {
            int max = Integer.MIN_VALUE;
            int min = Integer.MAX_VALUE;
            for (int i : counts) {
                if (i > max) {
                    max = i;
                }
                if (i < min) {
                    min = i;
                }
            }
            return max < min * 10;
        }
        return false;
    }
}
