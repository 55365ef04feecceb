package app.data;

import android.util.Log;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.http.SettingsHttpRequest;
import app.settings.SettingsRequest;

/**
 * Stand-in for Crashlytics' settings requester (not served by any registry): the settings URL,
 * the request factory, the query parameters and headers of a settings request, and the parsing of
 * its answer.
 */
public final class SettingsRequester {
    public final Object url;
    public final Object requestFactory;

    public SettingsRequester(String url, Object requestFactory) {
        this.url = url;
        this.requestFactory = requestFactory;
    }

    public static HashMap buildQueryParams(SettingsRequest request) {
        HashMap params = new HashMap();
        params.put("build_version", request.buildVersion);
        params.put("display_version", request.displayVersion);
        params.put("source", Integer.toString(request.source));
        if (request.instanceId != null && !request.instanceId.isEmpty()) {
            params.put("instance", request.instanceId);
        }
        return params;
    }

    /**
     * Unlike Crashlytics, which also sends its SDK version as X-CRASHLYTICS-API-CLIENT-VERSION and
     * a User-Agent header, this stub sets neither.
     */
    public static void applyHeaders(SettingsHttpRequest httpRequest, SettingsRequest request) {
        putIfSet(httpRequest, "X-CRASHLYTICS-GOOGLE-APP-ID", request.googleAppId);
        putIfSet(httpRequest, "X-CRASHLYTICS-API-CLIENT-TYPE", "android");
        putIfSet(httpRequest, "Accept", "application/json");
        putIfSet(httpRequest, "X-CRASHLYTICS-DEVICE-MODEL", request.deviceModel);
        putIfSet(httpRequest, "X-CRASHLYTICS-OS-BUILD-VERSION", request.osBuildVersion);
        putIfSet(httpRequest, "X-CRASHLYTICS-OS-DISPLAY-VERSION", request.osDisplayVersion);
        putIfSet(httpRequest, "X-CRASHLYTICS-INSTALLATION-ID", request.instanceId);
    }

    private static void putIfSet(SettingsHttpRequest httpRequest, String name, String value) {
        if (value != null) {
            httpRequest.headers.put(name, value);
        }
    }

    /** The settings JSON of a successful answer (2xx up to 203), otherwise null. */
    public JSONObject parseResponse(SettingsHttpRequest.Result result) {
        if (result.code == 200 || result.code == 201 || result.code == 202 || result.code == 203) {
            try {
                return new JSONObject(result.body);
            } catch (JSONException | NullPointerException e) {
                Log.w("FirebaseCrashlytics", "Failed to parse settings JSON from " + url, e);
                return null;
            }
        }
        Log.e("FirebaseCrashlytics", "Settings request failed; (status: " + result.code + ") from " + url);
        return null;
    }
}
