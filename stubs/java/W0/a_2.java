package W0;

import J0.c_2;

/**
 * Stand-in for Firebase data transport's priority mapping (not served by any registry): b() gives
 * the priority stored as an int.
 */
public final class a_2 {
    private a_2() {
    }

    public static c_2 b(int value) {
        c_2[] priorities = c_2.values();
        if (value < 0 || value >= priorities.length) {
            throw new IllegalArgumentException("Unknown Priority for value " + value);
        }
        return priorities[value];
    }
}
