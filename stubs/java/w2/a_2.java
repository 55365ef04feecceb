package w2;

/** Stand-in for Firebase Performance's config resolver (not served by any registry): e() gives the one shared instance. */
public class a_2 {
    private static final a_2 instance = new a_2();

    public static a_2 e() {
        return instance;
    }
}
