package app.inject;

/**
 * Stand-in for the null check of Firebase Performance's injection code (Dagger's, not served here):
 * a provided component must not be null.
 */
public final class AppSettings {
    private AppSettings() {
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return reference;
    }
}
