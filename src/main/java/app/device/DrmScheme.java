/*
 * Immutable pair of a DRM system's name and its UUID.
 */
package app.device;

import java.util.UUID;

/**
 * A DRM system whose device unique id can identify the device.
 */
public final class DrmScheme {
    public final String name;
    public final UUID uuid;

    public DrmScheme(String name, UUID uuid) {
        this.name = name;
        this.uuid = uuid;
    }
}
