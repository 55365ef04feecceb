/*
 * Splits a scanned GS1 element string into application identifiers and their data, and merges them
 * into the scan result's extras. apply copies the incoming extras, runs the static parse, then
 * takes the result value either as the whole code or as one identifier's data. parse walks the
 * code from left to right. It sizes each identifier with identifierLength and uses fixedDataLength
 * to decide whether the data has a set length or runs to the next GS.
 */
package app.barcode.structure;

import app.barcode.ScanResult;

import java.util.HashMap;

/**
 * A GS1 element string (GS1 General Specifications): application identifiers with their data, a
 * variable-length field ended by FNC1 (sent as GS, 0x1D). Each identifier's data goes into the
 * result's extras under the identifier; "gs1" followed by an identifier (e.g. "gs1:01") makes that
 * identifier's data the result's value, plain "gs1" keeps the scanned code as the value.
 */
public final class Gs1StructureFormat extends StructureFormat {
    private static final char GS = '\u001d';
    public final String valueIdentifier;

    public Gs1StructureFormat(String spec) {
        // Everything after the first three characters, reduced to digits: "gs1:01" gives "01", and
        // plain "gs1" gives an empty string and so no value identifier.
        String digits = spec.substring(3).replaceAll("[^0-9]", "");
        this.valueIdentifier = digits.isEmpty() ? null : digits;
    }

    @Override
    public ScanResult apply(ScanResult result) {
        if (result == null || result.value == null) {
            return result;
        }
        // The extras are copied, never changed in place, so the incoming result stays as it was.
        HashMap extras = result.extras == null ? new HashMap() : new HashMap(result.extras);
        HashMap fields = parse(result.value);
        if (fields == null) {
            // A code that does not parse keeps its extras but gets a null value, which makes the
            // result be dropped.
            return new ScanResult(null, extras);
        }
        extras.putAll(fields);
        // When the requested identifier does not occur in the code, the value comes out null.
        String value = valueIdentifier == null ? result.value : (String) fields.get(valueIdentifier);
        return new ScanResult(value, extras);
    }

    /** The identifiers and their data, or null when the code is no GS1 element string. */
    public static HashMap parse(String code) {
        int pos = 0;
        // A symbology identifier (]C1, ]d2, ]Q3, ]e0, ...) comes before the data.
        if (code.startsWith("]") && code.length() >= 3) {
            pos = 3;
        }
        HashMap fields = new HashMap();
        int length = code.length();
        while (pos < length) {
            // GS separators are skipped wherever they appear, including one placed after
            // fixed-length data.
            if (code.charAt(pos) == GS) {
                pos++;
                continue;
            }
            if (pos + 2 > length) {
                return null;
            }
            String prefix = code.substring(pos, pos + 2);
            int aiLength = identifierLength(prefix);
            // An identifier that cannot be sized, or that runs past the end, makes the whole code
            // invalid rather than partly parsed.
            if (aiLength < 0 || pos + aiLength > length) {
                return null;
            }
            String ai = code.substring(pos, pos + aiLength);
            for (int i = 0; i < aiLength; i++) {
                if (!Character.isDigit(ai.charAt(i))) {
                    return null;
                }
            }
            pos += aiLength;
            int dataLength = fixedDataLength(prefix);
            int end;
            if (dataLength > 0) {
                end = pos + dataLength;
                if (end > length) {
                    return null;
                }
            } else {
                // Variable-length data runs to the next GS or to the end: "10ABC", then GS, then
                // "21X" gives 10 to ABC and 21 to X.
                end = code.indexOf(GS, pos);
                if (end < 0) {
                    end = length;
                }
            }
            fields.put(ai, code.substring(pos, end));
            pos = end;
        }
        return fields.isEmpty() ? null : fields;
    }

    /** The number of digits of an identifier, from its first two digits. */
    private static int identifierLength(String prefix) {
        if (!Character.isDigit(prefix.charAt(0)) || !Character.isDigit(prefix.charAt(1))) {
            return -1;
        }
        int n = Integer.parseInt(prefix);
        // For example "01" and "10" are two digits long, "23" and "71" three, and "31" four, so
        // "3103000500" reads as identifier 3103 with the six-digit data 000500.
        if (n <= 22 || n == 30 || n == 37 || n >= 90) {
            return 2;
        }
        if ((n >= 23 && n <= 29) || (n >= 40 && n <= 42) || n == 71) {
            return 3;
        }
        return 4;
    }

    /** The data length of the identifiers whose length the standard predefines, 0 for the others. */
    private static int fixedDataLength(String prefix) {
        int n = Integer.parseInt(prefix);
        if (n == 0) {
            return 18;
        }
        if (n >= 1 && n <= 3) {
            return 14;
        }
        if (n == 4) {
            return 16;
        }
        if (n >= 11 && n <= 19) {
            return 6;
        }
        if (n == 20) {
            return 2;
        }
        if (n >= 31 && n <= 36) {
            return 6;
        }
        if (n == 41) {
            return 13;
        }
        return 0;
    }
}
