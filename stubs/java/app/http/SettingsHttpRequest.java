package app.http;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Stand-in for Crashlytics' HTTP GET request (not served by any registry): a URL, its query
 * parameters and headers; execute() sends it and gives the status code and body.
 */
public final class SettingsHttpRequest {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public final String url;
    public final Map queryParams;
    public final Map headers = new HashMap();

    public SettingsHttpRequest(String url, Map queryParams) {
        this.url = url;
        this.queryParams = queryParams;
    }

    public Result execute() throws IOException {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            throw new IOException("Bad URL " + url);
        }
        HttpUrl.Builder urlBuilder = parsed.newBuilder();
        for (Object entry : queryParams.entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            urlBuilder.addQueryParameter(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build()).get();
        for (Object entry : headers.entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            builder.header(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
        }
        try (Response response = CLIENT.newCall(builder.build()).execute()) {
            ResponseBody body = response.body();
            return new Result(response.code(), body == null ? null : body.string());
        }
    }

    /** The status code and body of an answer. */
    public static final class Result {
        public final int code;
        public final String body;

        public Result(int code, String body) {
            this.code = code;
            this.body = body;
        }
    }
}
