package c1;

/**
 * Stand-in for a Firebase internal pending request (not served by any registry); the app's copy
 * only hands it on.
 */
public class h_2 {
}
