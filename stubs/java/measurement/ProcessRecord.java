package measurement;

/**
 * Stand-in for Firebase Analytics' measurement record of the running process (not served by any registry); the app only
 * hands it on.
 */
public class ProcessRecord {
}
