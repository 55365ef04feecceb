/*
 * Holds the device name produced by DeviceConfigSupplier.nameProvider in a Kotlin lazy holder,
 * together with the two name sets that the config lookup tests first. currentDeviceName() triggers
 * the computation on its first call and returns the cached String after that. initialize() only
 * forces that first call.
 */
package keymap;

import java.util.Set;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

public abstract class DeviceIdentity {
    public static final Set firstGroupModels;
    public static final Set secondGroupModels;
    public static final Lazy currentName;

    static {
        firstGroupModels = SetsKt.setOf(new String[] {"QUAMEFEN S50", "SUPOIN SHT30"});
        secondGroupModels =
                SetsKt.setOf(new String[] {"QUAMEFEN S96", "unknown SQ51", "UBX S96", "UBX S96H", "UBX SQ51"});
        // LazyKt.lazy without a mode uses Kotlin's synchronized default, so concurrent first reads
        // compute the name once.
        currentName =
                LazyKt.lazy(DeviceConfigSupplier.nameProvider);
    }

    /** Works out the device name once, before the density scale and the scan keys depend on it. */
    public static final void initialize() {
        currentDeviceName();
    }

    public static final String currentDeviceName() {
        Object value = currentName.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "getValue(...)");
        return (String) value;
    }
}
