package app.parcel;

/**
 * Stand-in for Play services' parcel helper (not served by any registry): flags, the write flags
 * a payload is written with.
 */
public final class ParcelSupport {
    public static final int flags = 0;

    private ParcelSupport() {
    }
}
