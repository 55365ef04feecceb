package J0;

/**
 * Stand-in for Firebase data transport's event priority (not served by any registry).
 */
public enum c_2 {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}
