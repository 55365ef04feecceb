/*
 * Reads a MaxiCode symbol from an image that holds only the symbol. It finds the bounding box of
 * the black pixels, samples a 30 by 33 grid of modules with every odd row offset by half a module,
 * and packs the modules into 144 six-bit codewords through the position table in a_2.a. After
 * decoder.g runs on the codeword blocks, the mode in the first codeword chooses the message length
 * and how the text is assembled. The result carries the data codewords and the mode as error
 * correction level metadata.
 */
package maxicode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import m.m_2;
import p3.a_2;

import java.text.DecimalFormat;
import java.util.EnumMap;

public final class MaxiCodeReader implements Reader {

    /**
     * One shared empty array, since no corner points are reported.
     */
    public static final ResultPoint[] NO_POINTS = new ResultPoint[0];

    public final m_2 decoder = new m_2(4);

    @Override
    public Result decode(BinaryBitmap image) throws NotFoundException {
        // This overload cannot request pure-barcode mode, so it always reports not found.
        throw NotFoundException.INSTANCE;
    }

    @Override
    public Result decode(BinaryBitmap image, EnumMap<DecodeHintType,?> hints)
            throws NotFoundException, ChecksumException, FormatException {

        // Only the presence of PURE_BARCODE matters; its value is not read.
        if (hints == null || !hints.containsKey(DecodeHintType.PURE_BARCODE)) {
            throw NotFoundException.INSTANCE;
        }

        BitMatrix bits = image.getBlackMatrix();
        int width = bits.width;
        int height = bits.height;
        int fx = width;
        int fy = height;
        int lx = -1;
        int ly = -1;
        for (int y = 0; y < height; y++) {
            int[] bitsOffset = bits.bits;
            // Each int packs 32 pixels, and rowSize ints make up a row, so word x covers pixels
            // x*32 to x*32+31.
            for (int xOffset = y * bits.rowSize, x = 0; x < bits.rowSize; x++, xOffset++) {
                int theBits = bitsOffset[xOffset];
                if (theBits != 0) {
                    if (y < fy) fy = y;
                    if (y > ly) ly = y;
                    int bitsX = x << 5;
                    if (bitsX < fx) {
                        // The loop finds the lowest set bit of the word, and the loop below finds
                        // the highest. For theBits 0b1100 in word 1, these are bits 2 and 3, which
                        // give pixel 34 as a left edge candidate and pixel 35 as a right edge
                        // candidate.
                        int n = 0;
                        while ((theBits << (31 - n)) == 0) n++;
                        if ((bitsX + n) < fx) fx = bitsX + n;
                    }
                    if (bitsX + 31 > lx) {
                        int n = 31;
                        while ((theBits >>> n) == 0) n--;
                        if ((bitsX + n) > lx) lx = bitsX + n;
                    }
                }
            }
        }
        // Turns the last row and column into a height and a width. If no black pixel was seen, ly
        // is still -1, below fy, so both become -1 and the image is rejected as not found.
        ly = (ly >= fy && lx >= fx) ? ly - fy + 1 : -1;
        lx = ly >= 0 ? lx - fx + 1 : -1;
        int[] enclosingRectangle = lx >= 0 ? new int[] { fx, fy, lx, ly } : null;

        if (enclosingRectangle == null) {
            throw NotFoundException.INSTANCE;
        }
        int left = enclosingRectangle[0];
        int top = enclosingRectangle[1];

        int width2 = enclosingRectangle[2];
        int height2 = enclosingRectangle[3];
        // sample the 30x33 module grid, odd rows shifted by half a module
        int[] bitmatrix = new int[33];
        for (int y = 0; y < 33; y++) {
            // Samples module centres: with height2 66, row 0 reads at top+1 and row 1 at top+3.
            int yOffset = top + (y * height2 + height2 / 2) / 33;
            for (int x = 0; x < 30; x++) {
                // Odd rows add half the width: with width2 60, column 0 reads at left+1 on even
                // rows and at left+2 on odd rows.
                int xOffset = left + (x * width2 + width2 / 2 + (y & 0x01) * width2 / 2) / 30;
                if (bits.get(xOffset, yOffset)) {
                    bitmatrix[y] |= 1 << x;
                }
            }
        }

        // read the codewords from the sampled modules
        byte[] codewords = new byte[144];
        for (int y = 0; y < 33; y++) {
            // a_2.a[y] gives a bit number for each sampled column; negative entries are skipped.
            int[] bitNumbers = a_2.a[y];
            for (int x = 0; x < 30; x++) {
                int bit = bitNumbers[x];
                if (bit >= 0 && (bitmatrix[y] >>> x & 1) != 0) {
                    // Bit number b goes to codeword b / 6 at weight 1 << (5 - b % 6), most
                    // significant bit first; for example, bit 13 sets weight 16 in codeword 2.
                    codewords[bit / 6] |= (byte) (1 << 5 - bit % 6);
                }
            }
        }
        decoder.g(codewords, 0, 10, 10, 0);

        // The mode is read from codeword 0 after the first decoder.g call, so it sees whatever
        // that call leaves there.
        int mode = codewords[0] & 0x0F;
        byte[] datawords;
        // Modes 2, 3 and 4 give 94 data codewords and mode 5 gives 78; any other mode is a format
        // error.
        switch (mode) {
            case 2:
            case 3:
            case 4:
                decoder.g(codewords, 20, 84, 40, 1);
                decoder.g(codewords, 20, 84, 40, 2);
                datawords = new byte[94];
                break;
            case 5:
                decoder.g(codewords, 20, 68, 56, 1);
                decoder.g(codewords, 20, 68, 56, 2);
                datawords = new byte[78];
                break;
            default:
                throw FormatException.getFormatInstance();
        }

        // The data keeps codewords 0 to 9 and then those from 20 on, so codewords 10 to 19 are
        // dropped: 10 plus 84 gives 94, and 10 plus 68 gives 78.
        System.arraycopy(codewords, 0, datawords, 0, 10);
        System.arraycopy(codewords, 20, datawords, 10, datawords.length - 10);
        StringBuilder resultSB = new StringBuilder(144);
        switch (mode) {
            case 2:
            case 3:
                String postcode;
                if (mode == 2) {
                    int postcodeNumber = a_2.a(datawords, new byte[] {
                            33, 34, 35, 36, 25, 26, 27, 28, 29, 30, 19, 20, 21, 22, 23, 24, 13, 14, 15, 16, 17, 18, 7, 8, 9, 10, 11, 12, 1, 2
                    });
                    // The zero pattern is as long as the number read from the data, so the
                    // postcode is zero-padded to that many digits; a count above 10 makes
                    // substring throw.
                    DecimalFormat df = new DecimalFormat("0000000000".substring(0, a_2.a(datawords, new byte[]{39, 40, 41, 42, 31, 32})));
                    postcode = df.format(postcodeNumber);
                } else {
                    // Mode 3 builds a six-character postcode from the first set in a_2.b, each
                    // character indexed by a_2.a over a six-entry position list.
                    String[] sets = a_2.b;
                    char[] t = new char[] {
                            sets[0].charAt(a_2.a(datawords, new byte[] {39, 40, 41, 42, 31, 32})),
                            sets[0].charAt(a_2.a(datawords, new byte[] {33, 34, 35, 36, 25, 26})),
                            sets[0].charAt(a_2.a(datawords, new byte[] {27, 28, 29, 30, 19, 20})),
                            sets[0].charAt(a_2.a(datawords, new byte[] {21, 22, 23, 24, 13, 14})),
                            sets[0].charAt(a_2.a(datawords, new byte[] {15, 16, 17, 18, 7, 8})),
                            sets[0].charAt(a_2.a(datawords, new byte[] {9, 10, 11, 12, 1, 2}))
                    };
                    postcode = String.valueOf(t);
                }
                DecimalFormat threeDigits = new DecimalFormat("000");
                String country = threeDigits.format(a_2.a(datawords, new byte[] {53, 54, 43, 44, 45, 46, 47, 48, 37, 38}));
                String service = threeDigits.format(a_2.a(datawords, new byte[] {55, 56, 57, 58, 59, 60, 49, 50, 51, 52}));
                resultSB.append(a_2.b(datawords, 10, 84));
                int end;
                // If the text starts with the seven-character header checked here, the postcode,
                // country and service fields, each followed by a 0x1D separator, are inserted at
                // index 9, two characters past the header; otherwise they go at the front.
                if (resultSB.toString().startsWith("[)>\u001E" + "01\u001D")) {
                    end = 9;
                    resultSB.insert(end, postcode + (char) 0x1D + country + (char) 0x1D + service + (char)0x1D);
                } else {
                    end = 0;
                    resultSB.insert(end, postcode + (char) 0x1D + country + (char) 0x1D + service + (char)0x1D);
                }
                break;
            case 4:
                resultSB.append(a_2.b(datawords, 1, 93));
                break;
            case 5:
                resultSB.append(a_2.b(datawords, 1, 77));
                break;
        }

        // The datawords travel with the text, and the mode number is recorded as the error
        // correction level.
        Result r = new Result(resultSB.toString(), datawords, NO_POINTS, BarcodeFormat.MAXICODE);
        String ecLevel = String.valueOf(mode);
        if (ecLevel != null) {
            r.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        return r;
    }

    @Override
    public void reset() {
    }
}
