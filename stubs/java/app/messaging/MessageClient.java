package app.messaging;

/**
 * Stand-in for a Play services messaging client (not served by any registry); the app's copy only
 * holds it.
 */
public class MessageClient {
}
