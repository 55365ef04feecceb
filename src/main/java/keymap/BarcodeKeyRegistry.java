package keymap;

import R4.i_2;
import R4.k_2;

import java.util.HashSet;
import java.util.Locale;

import l5.l_2;

/**
 * scanSettings is built around configProvider, so it is tied to the variant-1 config output for
 * the current device name.
 */
public abstract class BarcodeKeyRegistry {
    public static final k_2 scanSettings;
    public static final HashSet barcodeKeys;

    static {
        k_2 lazy = new k_2();
        lazy.n = DeviceConfigSupplier.configProvider;
        lazy.o = i_2.a;
        scanSettings = lazy;
        barcodeKeys = new HashSet();
    }

    /**
     * Null returns false. The match runs on a default-locale lower-cased copy, but the
     * original-case keyName is what gets stored. A duplicate name still returns true.
     */
    public static final boolean registerBarcodeKey(String keyName) {
        if (keyName != null) {
            Locale locale = Locale.getDefault();
            f5.g.e(locale, "getDefault(...)");
            String lower = keyName.toLowerCase(locale);
            f5.g.e(lower, "toLowerCase(...)");
            if (l_2.S(lower, "barcode")) {
                barcodeKeys.add(keyName);
                return true;
            }
        }
        return false;
    }
}
