package app.session.api;

/**
 * Stand-in for Firebase Sessions' session subscriber (not served by any registry): an SDK that
 * registers to hear of session changes.
 */
public interface Subscriber {
}
