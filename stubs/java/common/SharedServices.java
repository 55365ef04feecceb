package common;

/**
 * Stand-in for Firebase Analytics' shared measurement services (not served by any registry); the
 * app only hands it on.
 */
public class SharedServices {
}
