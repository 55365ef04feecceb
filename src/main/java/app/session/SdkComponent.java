/*
 * Enumerates the SDK components, three constants in declaration order.
 */
package app.session;

public enum SdkComponent {
    CRASHLYTICS,
    PERFORMANCE,
    MATT_SAYS_HI
}
