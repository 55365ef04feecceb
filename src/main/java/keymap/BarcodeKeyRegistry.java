/*
 * Keeps a process-wide set of key names recognized as barcode keys, next to a lazily built
 * DeviceConfig taken from DeviceConfigSupplier.configProvider. Reading scanSettings runs the
 * config lookup, which in turn resolves the device name through DeviceIdentity.
 */
package keymap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashSet;
import java.util.Locale;


public abstract class BarcodeKeyRegistry {
    public static final Lazy scanSettings;
    public static final HashSet barcodeKeys;

    static {
        // Kotlin's NONE mode adds no locking around the first getValue() call.
        scanSettings = LazyKt.lazy(LazyThreadSafetyMode.NONE, DeviceConfigSupplier.configProvider);
        barcodeKeys = new HashSet();
    }

    public static final boolean registerBarcodeKey(String keyName) {
        if (keyName != null) {
            Locale locale = Locale.getDefault();
            Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");
            String lower = keyName.toLowerCase(locale);
            Intrinsics.checkNotNullExpressionValue(lower, "toLowerCase(...)");
            // The test uses the lowercased copy but stores the original spelling, so
            // "KEY_Barcode_1" is added as is and returns true. Adding it again leaves the set
            // unchanged but still returns true, while a null name returns false.
            if (lower.contains("barcode")) {
                barcodeKeys.add(keyName);
                return true;
            }
        }
        return false;
    }
}
