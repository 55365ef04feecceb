package app.forms;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The percent-encoding helpers of the URL role of FormRequestBuilder (OkHttp keeps its own ones
 * package-private in HttpUrl): a encodes a part, j decodes one, m splits an encoded query into
 * names and values, h joins them again.
 */
public final class s_2 {

    /**
     * Encodes input[pos, limit): control characters, DEL, the characters of encodeSet, non-ASCII
     * ones when asciiOnly, and '%' unless the text is already encoded (and, when strict, the '%'
     * starts a valid escape) become %XX of their UTF-8 bytes. Already encoded text loses tabs and
     * line breaks; with plusIsSpace a '+' stays "+" in encoded text and becomes "%2B" otherwise.
     */
    public static String a(String input, int pos, int limit, String encodeSet, boolean alreadyEncoded,
                           boolean strict, boolean plusIsSpace, boolean asciiOnly) {
        StringBuilder out = new StringBuilder();
        for (int i = pos; i < limit; ) {
            int c = input.codePointAt(i);
            int next = i + Character.charCount(c);
            if (alreadyEncoded && (c == '\t' || c == '\n' || c == '\f' || c == '\r')) {
                // dropped
            } else if (c == '+' && plusIsSpace) {
                out.append(alreadyEncoded ? "+" : "%2B");
            } else if (c < 0x20 || c == 0x7f || (c >= 0x80 && asciiOnly) || encodeSet.indexOf(c) != -1
                    || (c == '%' && (!alreadyEncoded || (strict && !isEscape(input, i, limit))))) {
                for (byte b : new String(Character.toChars(c)).getBytes(StandardCharsets.UTF_8)) {
                    out.append('%').append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xf, 16)))
                            .append(Character.toUpperCase(Character.forDigit(b & 0xf, 16)));
                }
            } else {
                out.appendCodePoint(c);
            }
            i = next;
        }
        return out.toString();
    }

    /**
     * Decodes the %XX escapes of input[pos, limit) as UTF-8; with plusIsSpace a '+' becomes a
     * space. A '%' without two hex digits stays as it is.
     */
    public static String j(int pos, int limit, String input, boolean plusIsSpace) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int i = pos; i < limit; i++) {
            char c = input.charAt(i);
            if (c == '%' && isEscape(input, i, limit)) {
                bytes.write((Character.digit(input.charAt(i + 1), 16) << 4) + Character.digit(input.charAt(i + 2), 16));
                i += 2;
            } else if (c == '+' && plusIsSpace) {
                bytes.write(' ');
            } else {
                byte[] encoded = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                if (Character.isHighSurrogate(c) && i + 1 < limit) {
                    encoded = input.substring(i, i + 2).getBytes(StandardCharsets.UTF_8);
                    i++;
                }
                bytes.write(encoded, 0, encoded.length);
            }
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * "a=1&b&c=" gives [a, 1, b, null, c, ""].
     */
    public static ArrayList m(String encodedQuery) {
        ArrayList result = new ArrayList();
        for (int pos = 0; pos <= encodedQuery.length(); ) {
            int ampersand = encodedQuery.indexOf('&', pos);
            if (ampersand == -1) {
                ampersand = encodedQuery.length();
            }
            int equals = encodedQuery.indexOf('=', pos);
            if (equals == -1 || equals > ampersand) {
                result.add(encodedQuery.substring(pos, ampersand));
                result.add(null);
            } else {
                result.add(encodedQuery.substring(pos, equals));
                result.add(encodedQuery.substring(equals + 1, ampersand));
            }
            pos = ampersand + 1;
        }
        return result;
    }

    /**
     * Writes the name and value pairs as "a=1&b"; a null value writes the name alone.
     */
    public static void h(StringBuilder out, List namesAndValues) {
        for (int i = 0; i < namesAndValues.size(); i += 2) {
            if (i > 0) {
                out.append('&');
            }
            out.append((String) namesAndValues.get(i));
            String value = (String) namesAndValues.get(i + 1);
            if (value != null) {
                out.append('=').append(value);
            }
        }
    }

    private static boolean isEscape(String input, int pos, int limit) {
        return pos + 2 < limit && input.charAt(pos) == '%'
                && Character.digit(input.charAt(pos + 1), 16) != -1 && Character.digit(input.charAt(pos + 2), 16) != -1;
    }
}
