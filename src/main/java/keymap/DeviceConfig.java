/*
 * Value object pairing a set of scan codes with an optional key mapping. Equality and hashing
 * cover both fields, so two configs built from equal collections compare equal. The
 * single-argument constructor leaves keyMapping null, and equals() and hashCode() treat that as a
 * distinct state.
 */
package keymap;

import java.util.Map;
import java.util.Set;

public final class DeviceConfig {
    public final Set scanButtonCodes;
    public final Map keyMapping;

    public DeviceConfig(final Set scanButtonCodes) {
        this.scanButtonCodes = scanButtonCodes;
        this.keyMapping = null;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof DeviceConfig)) return false;
        DeviceConfig other = (DeviceConfig) o;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.scanButtonCodes, other.scanButtonCodes)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.keyMapping, other.keyMapping)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash is 31 times the code-set hash plus the mapping hash, with a null mapping
        // counting as 0.
        return this.scanButtonCodes.hashCode() * 31 + (this.keyMapping == null ? 0 : this.keyMapping.hashCode());
    }

    @Override
    public final String toString() {
        // The labels printed here differ from the field names, so text read from logs shows these
        // labels.
        return "DeviceConfig(hwScannerButtonScanCodes=" + this.scanButtonCodes + ", pKeysMapping=" + this.keyMapping + ")";
    }

    public DeviceConfig(final Set scanButtonCodes, final Map keyMapping) {
        this.scanButtonCodes = scanButtonCodes;
        this.keyMapping = keyMapping;
    }
}
