package G2;

/**
 * Stand-in for Firebase Performance's application process state (not served by any registry).
 */
public enum i_2 {
    FOREGROUND,
    BACKGROUND,
    FOREGROUND_BACKGROUND
}
