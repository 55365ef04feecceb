/*
 * Encodes bytes as standard padded Base64 using the usual 64-character alphabet, writing every 3
 * input bytes as 4 output characters. A final group of 1 or 2 bytes is padded with "==" or "=".
 * encodeToString wraps the result as an ASCII string.
 */
package net.dorvevan;

import java.io.UnsupportedEncodingException;

public abstract class Base642 {

    public static final byte[] alphabet = new byte[]{
        'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H',
        'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P',
        'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X',
        'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f',
        'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n',
        'o', 'p', 'q', 'r', 's', 't', 'u', 'v',
        'w', 'x', 'y', 'z', '0', '1', '2', '3',
        '4', '5', '6', '7', '8', '9', '+', '/'
    };

    public static String encodeToString(byte[] objectIn) {
        try {
            return new String(encode(objectIn), "US-ASCII");
        } catch (UnsupportedEncodingException x) {
            // US-ASCII is a charset every Java runtime must support, so this branch signals an
            // impossible state.
            throw new AssertionError(x);
        }
    }

    public static byte[] encode(byte[] in) {
        int len = in.length;
        byte[] lookup = alphabet;
        // Rounds up to whole 4-character groups, e.g. 5 bytes give 1*4 + 4 = 8 characters.
        byte[] out = new byte[(len / 3) * 4 + ((len % 3 > 0) ? 4 : 0)];

        // starts below zero, so in practice no line breaks are inserted
        int nextLinesBreak = -1;

        int inputIndex;
        int outputIndex;

        for (inputIndex = 0, outputIndex = 0; inputIndex + 3 <= len; outputIndex += 4) {
            // Packs three bytes into 24 bits; the masks keep negative bytes from sign-extending.
            int mergedInt = ((in[inputIndex] & 0xFF) << 16)
                    | ((in[inputIndex + 1] & 0xFF) << 8)
                    | (in[inputIndex + 2] & 0xFF);
            out[outputIndex] = lookup[(mergedInt >> 18) & 0x3F];
            out[outputIndex + 1] = lookup[(mergedInt >> 12) & 0x3F];
            out[outputIndex + 2] = lookup[(mergedInt >> 6) & 0x3F];
            out[outputIndex + 3] = lookup[(mergedInt) & 0x3F];

            nextLinesBreak--;
            if (nextLinesBreak == 0) {
                out[outputIndex + 4] = '\n';
                outputIndex++;
                nextLinesBreak = 19;
            }
            inputIndex += 3;
        }

        if (inputIndex == len - 1) {
            // One leftover byte is shifted left 4 to fill 12 bits, giving two characters; e.g.
            // 0x4D becomes 0x4D0, that is 19 and 16, so "TQ==".
            int inputInt = ((in[inputIndex] & 0xFF) << 4);
            out[outputIndex] = lookup[(inputInt >> 6) & 0x3F];
            out[outputIndex + 1] = lookup[(inputInt) & 0x3F];
            outputIndex += 2;
            out[outputIndex] = '=';
            out[outputIndex + 1] = '=';
        } else if (inputIndex == len - 2) {
            // Two leftover bytes fill 18 bits after a shift of 2, giving three characters and one
            // '='.
            int inputInt = ((in[inputIndex] & 0xFF) << 10) |
                    ((in[inputIndex + 1] & 0xFF) << 2);
            out[outputIndex] = lookup[(inputInt >> 12) & 0x3F];
            out[outputIndex + 1] = lookup[(inputInt >> 6) & 0x3F];
            out[outputIndex + 2] = lookup[(inputInt) & 0x3F];
            outputIndex += 3;
            out[outputIndex] = '=';
        }

        return out;
    }
}
