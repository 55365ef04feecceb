package app.analytics;

/**
 * Stand-in for Crashlytics' analytics bridge (not served by any registry): the connector through
 * which crash breadcrumbs are logged as analytics events.
 */
public interface AnalyticsBridge extends AnalyticsLogger {
}
