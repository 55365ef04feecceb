package H2;

/**
 * Stand-in for Firebase's library version (not served by any registry): a library name and its
 * version.
 */
public final class a_2 {
    public final String name;
    public final String version;

    public a_2(String name, String version) {
        this.name = name;
        this.version = version;
    }

    @Override
    public String toString() {
        return name + "/" + version;
    }
}
