/*
 * Holds a fixed list of DRM schemes that can't be instantiated.
 */
package app.device;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * DRM systems tried in order for the device id (system ids as registered for Common Encryption).
 */
public final class DrmSchemeList {
    /**
     * The list is unmodifiable: add or remove throws UnsupportedOperationException. Callers rely
     * on its order, so a new scheme goes where it should be tried.
     */
    public static final List<DrmScheme> schemes = Collections.unmodifiableList(Arrays.asList(
            new DrmScheme("WIDEVINE", UUID.fromString("edef8ba9-79d6-4ace-a3c8-27dcd51d21ed")),
            new DrmScheme("PLAYREADY", UUID.fromString("9a04f079-9840-4286-ab92-e65be0885f95")),
            new DrmScheme("CLEARKEY", UUID.fromString("e2719d58-a985-b3c9-781a-b030af78d30e"))));

    private DrmSchemeList() {
    }
}
