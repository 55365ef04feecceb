package app.http;

/**
 * Stand-in for Crashlytics' HTTP request factory (not served by any registry): builds the GET
 * request of a URL with its query parameters.
 */
public final class RequestFactory {
    public SettingsHttpRequest buildHttpGetRequest(String url, java.util.Map<String, String> queryParams) {
        return new SettingsHttpRequest(url, queryParams);
    }
}
