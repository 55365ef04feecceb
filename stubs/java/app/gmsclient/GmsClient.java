package app.gmsclient;

/**
 * Stand-in for Play services base's client connection (not served by any registry); the app's
 * copy only passes it.
 */
public class GmsClient {
}
