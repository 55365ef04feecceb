package keymap;

import java.util.Set;

/**
 * The group sets hold names that DeviceConfigSupplier's name branch can return. Each must match
 * that output exactly for the config lookup to find it.
 */
public abstract class DeviceIdentity {
    public static final Set firstGroupModels;
    public static final Set secondGroupModels;
    public static final R4.g currentName;

    static {
        firstGroupModels = D0.f_2.t(new String[] {"QUAMEFEN S50", "SUPOIN SHT30"});
        secondGroupModels =
                D0.f_2.t(new String[] {"QUAMEFEN S96", "unknown SQ51", "UBX S96", "UBX S96H", "UBX SQ51"});
        currentName =
                new R4.g(DeviceConfigSupplier.nameProvider);
    }

    /**
     * The cast holds because variant 0 of nameProvider only returns strings.
     */
    public static final String currentDeviceName() {
        Object value = currentName.a();
        f5.g.e(value, "getValue(...)");
        return (String) value;
    }
}
