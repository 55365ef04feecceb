/*
 * Locates a barcode with two vertical edges in a binary image by scanning rows for a start pattern
 * and a stop pattern, each given as relative bar and space widths. detect asks findCorners for
 * each edge. findCorners samples every fifth row with findPattern, walks up to the topmost
 * matching row, then follows the match downward while both of its ends stay within 5 pixels.
 * findPattern slides a window of run lengths along one row and accepts it when scorePattern rates
 * it below 0.42. The stop search begins at the start pattern's top-right corner, and the two order
 * tables merge both edges into one eight-point array.
 */
package app.barcode.detect;

import com.google.zxing.ResultPoint;

import com.google.zxing.common.BitMatrix;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class ScanPatternDetector {
    /**
     * Slots of the eight-point result that receive the start pattern's top-left, top-right,
     * bottom-left and bottom-right corners, in that order; secondRowOrder does the same for the
     * stop pattern.
     */
    public static final int[] firstRowOrder = {0, 4, 1, 5};
    public static final int[] secondRowOrder = {6, 2, 7, 3};
    /**
     * Relative run widths beginning with a bar: 8 entries summing to 17 modules, so the start
     * pattern ends on a space; the stop pattern has 9 entries summing to 18 and ends on a bar.
     */
    public static final int[] startPattern = {8, 1, 1, 1, 1, 1, 1, 3};
    public static final int[] stopPattern = {7, 1, 1, 3, 1, 1, 1, 2, 1};

    // Collects the eight corner points of the start and stop patterns, if either edge was found.
    public static ArrayList detect(BitMatrix bitMatrix) {
        ArrayList arrayList = new ArrayList<>();
        int height = bitMatrix.getHeight();
        if (height > 0) {
            // Filled through the two order tables; slots stay null for an edge that was not found.
            ResultPoint[] resultPointArr = new ResultPoint[8];
            int width = bitMatrix.getWidth();
            ResultPoint[] startCorners = findCorners(bitMatrix, height, width, 0, 0, startPattern);
            for (int index = 0; index < 4; index++) {
                resultPointArr[firstRowOrder[index]] = startCorners[index];
            }
            // Slot 4 holds the start pattern's top-row end, so the stop search begins at that
            // column on that row; with no start match it begins at the origin.
            ResultPoint resultPoint = resultPointArr[4];
            int startRow;
            int startColumn;
            if (resultPoint != null) {
                startColumn = (int) resultPoint.getX();
                startRow = (int) resultPoint.getY();
            } else {
                startRow = 0;
                startColumn = 0;
            }
            ResultPoint[] stopCorners = findCorners(bitMatrix, height, width, startRow, startColumn, stopPattern);
            for (int index = 0; index < 4; index++) {
                resultPointArr[secondRowOrder[index]] = stopCorners[index];
            }
            // The list holds at most one array, added when the start top-left or the stop
            // bottom-right corner exists, so the other corners may still be null.
            if (resultPointArr[0] != null || resultPointArr[3] != null) {
                arrayList.add(resultPointArr);
            }
        }
        return arrayList;
    }

    // Searches one row for the pattern and returns its start and end columns, or null.
    public static int[] findPattern(BitMatrix bitMatrix, int column, int row, int width, int[] pattern, int[] counters) {
        // The caller reuses one counters buffer across rows, so it is cleared on every call.
        Arrays.fill(counters, 0, counters.length, 0);
        int pixelDrift = 0;
        // Step back over a few set pixels left of the start column.
        while (bitMatrix.get(column, row) && column > 0) {
            int nextDrift = pixelDrift + 1;
            // At most three steps: drift values 0, 1 and 2 each move one column and drift 3
            // breaks, so the scan can begin up to three columns left of the given one.
            if (pixelDrift >= 3) {
                break;
            }
            column--;
            pixelDrift = nextDrift;
        }
        int length = pattern.length;
        int patternStart = column;
        int counterPosition = 0;
        // Runs alternate starting with set pixels, so even slots hold bars and odd slots spaces;
        // if the first pixel is unset, slot 0 stays 0 and scorePattern rejects each window until
        // the pair shift removes it.
        boolean isWhite = false;
        for (; column < width; column++) {
            if (bitMatrix.get(column, row) ^ isWhite) {
                counters[counterPosition]++;
            } else {
                if (counterPosition == length - 1) {
                    // A full window that scores under the threshold is returned, ending at the
                    // current column, which is the first pixel past the pattern.
                    if (scorePattern(counters, pattern) < 0.42F) {
                        return new int[]{patternStart, column};
                    }
                    // Otherwise slide by one bar-space pair: the start moves past their widths,
                    // the other counts shift two places left, and counting resumes in slot
                    // length-2, keeping bars on even slots.
                    patternStart += counters[0] + counters[1];
                    System.arraycopy(counters, 2, counters, 0, length - 2);
                    counters[length - 2] = 0;
                    counters[length - 1] = 0;
                    counterPosition--;
                } else {
                    counterPosition++;
                }
                counters[counterPosition] = 1;
                isWhite = !isWhite;
            }
        }
        // A pattern reaching the row's right edge is checked once more; its end is column-1, the
        // last column, not one past it.
        if (counterPosition == length - 1 && scorePattern(counters, pattern) < 0.42F) {
            return new int[]{patternStart, column - 1};
        }
        return null;
    }

    // Finds the first and last rows holding the pattern; all four points are null when it spans fewer than 10 rows.
    public static ResultPoint[] findCorners(BitMatrix bitMatrix, int height, int width, int startRow, int startColumn, int[] pattern) {
        ResultPoint[] resultPointArr = new ResultPoint[4];
        // One buffer for every findPattern call below; each call clears it.
        int[] counters = new int[pattern.length];
        boolean found = false;
        int row = startRow;
        // Coarse search on every fifth row, always starting at startColumn.
        for (; row < height; row += 5) {
            int[] loc = findPattern(bitMatrix, startColumn, row, width, pattern, counters);
            if (loc != null) {
                // Walks up one row at a time so the top corners lie on the first matching row
                // rather than the sampled one.
                while (row > 0) {
                    int[] previousRowLoc = findPattern(bitMatrix, startColumn, row - 1, width, pattern, counters);
                    if (previousRowLoc == null) {
                        break;
                    }
                    loc = previousRowLoc;
                    row--;
                }
                resultPointArr[0] = new ResultPoint(loc[0], row);
                resultPointArr[1] = new ResultPoint(loc[1], row);
                found = true;
                break;
            }
        }
        // With no match, row has reached at least height and stopRow-row is 1, so the span check
        // below leaves all four points null.
        int stopRow = row + 1;
        if (found) {
            int[] previousRowLoc = {(int) resultPointArr[0].getX(), (int) resultPointArr[1].getX()};
            int skippedRowCount = 0;
            for (; stopRow < height; stopRow++) {
                // Each row is searched from the previous start column and counts only if both ends
                // moved under 5 pixels, so a slanted edge is followed.
                int[] loc = findPattern(bitMatrix, previousRowLoc[0], stopRow, width, pattern, counters);
                if (loc != null && Math.abs(previousRowLoc[0] - loc[0]) < 5 && Math.abs(previousRowLoc[1] - loc[1]) < 5) {
                    previousRowLoc = loc;
                    skippedRowCount = 0;
                } else {
                    // Up to 26 consecutive misses are tolerated; the 27th ends the search.
                    if (skippedRowCount > 25) {
                        break;
                    }
                    skippedRowCount++;
                }
            }
            // Backs up to the last accepted row: a match at row 60 with misses at 61 through 87
            // breaks at 87 with 26 skipped, giving 87-27=60; running out of rows works the same
            // way.
            stopRow -= skippedRowCount + 1;
            resultPointArr[2] = new ResultPoint(previousRowLoc[0], stopRow);
            resultPointArr[3] = new ResultPoint(previousRowLoc[1], stopRow);
        }
        // Short edges are dropped: a top row of 40 and a bottom row of 45 give 5, so every corner
        // becomes null.
        if (stopRow - row < 10) {
            for (int index = 0; index < 4; index++) {
                resultPointArr[index] = null;
            }
        }
        return resultPointArr;
    }

    // Average deviation of the measured bar widths from the expected pattern; infinite when it cannot match.
    public static float scorePattern(int[] counters, int[] pattern) {
        // pattern is indexed by counters.length, so both arrays must have the same length.
        int length = counters.length;
        int total = 0;
        int patternLength = 0;
        for (int index = 0; index < length; index++) {
            total += counters[index];
            patternLength += pattern[index];
        }
        // Fewer pixels than modules means under one pixel per module.
        if (total < patternLength) {
            return Float.POSITIVE_INFINITY;
        }
        float totalWidth = total;
        float unitBarWidth = totalWidth / patternLength;
        // Any single run off by more than 0.8 module rejects outright: for startPattern with
        // counters {8,2,1,1,1,1,1,3}, total 18 gives a module of about 1.06 and a cap of about
        // 0.85, and the second run is off by about 0.94, so the result is infinite; counters equal
        // to the pattern score 0.
        float maxIndividualVariance = 0.8F * unitBarWidth;
        float totalVariance = 0.0F;
        for (int index = 0; index < length; index++) {
            float counter = counters[index];
            float scaledPattern = pattern[index] * unitBarWidth;
            float variance;
            if (counter > scaledPattern) {
                variance = counter - scaledPattern;
            } else {
                variance = scaledPattern - counter;
            }
            if (variance > maxIndividualVariance) {
                return Float.POSITIVE_INFINITY;
            }
            totalVariance += variance;
        }
        // Dividing by the total width keeps the 0.42 threshold independent of the barcode's size
        // in pixels.
        return totalVariance / totalWidth;
    }
}
