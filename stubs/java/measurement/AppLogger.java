package measurement;

/**
 * Stand-in for Firebase Analytics' measurement logger (not served by any registry); it is the
 * measurement logger stand-in of y1.
 */
public class AppLogger extends y1.L_2 {
}
