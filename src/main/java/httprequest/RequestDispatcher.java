package httprequest;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import promiseutils.PromiseRejector;

/**
 * Sends one HTTP request. The options may hold "headers", a map of header names to values, and
 * "body", a string sent as the request's body with the Content-Type header's type. The promise
 * resolves with the response's "status", "headers" (a map) and "body" (a string), whatever the
 * status, and rejects when no response arrives.
 */
public final class RequestDispatcher {
    /** The one client of the module's requests, uploads and downloads: they share its connections and threads. */
    public static final OkHttpClient client = new OkHttpClient();

    private RequestDispatcher() {
    }

    public static void dispatch(String method, String url, ReadableMap options, Promise promise) {
        Request.Builder request = new Request.Builder();
        RequestBody body = null;
        try {
            request.url(url);
            ReadableMap headers = options == null ? null : options.getMap("headers");
            if (headers != null) {
                for (Map.Entry<String, Object> header : headers.toHashMap().entrySet()) {
                    request.header(header.getKey(), String.valueOf(header.getValue()));
                }
            }
            String text = options == null ? null : options.getString("body");
            if (text != null) {
                String type = headers == null ? null : headers.getString("Content-Type");
                body = RequestBody.create(text, type == null ? null : MediaType.parse(type));
            } else if (method.equals("POST") || method.equals("PUT") || method.equals("PATCH")) {
                body = RequestBody.create(new byte[0]);
            }
            request.method(method, body);
        } catch (IllegalArgumentException e) {
            PromiseRejector.reject(promise, e);
            return;
        }
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                PromiseRejector.reject(promise, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                WritableMap result = Arguments.createMap();
                WritableMap headers = Arguments.createMap();
                for (String name : response.headers().names()) {
                    headers.putString(name, response.header(name));
                }
                result.putInt("status", response.code());
                result.putMap("headers", headers);
                result.putString("body", response.body().string());
                response.close();
                promise.resolve(result);
            }
        });
    }
}
