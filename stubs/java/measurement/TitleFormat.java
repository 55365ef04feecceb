package measurement;

/**
 * Stand-in for Firebase Analytics' measurement title format component (not served by any registry); the app only
 * hands it on.
 */
public class TitleFormat {
}
