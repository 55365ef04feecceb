package parcels;

/** Stand-in for Play services maps' parcel helper, whose state is private there: read once by the callback copies. */
public final class Parcels {
    public static int marker;
}
