package app.analytics;

/**
 * Stand-in for Firebase Analytics' connector as other Firebase parts hold it (not served by any
 * registry).
 */
public interface AnalyticsEventLogger {
}
