/*
 * Stand-in for Fast Android Networking's request (see AndroidNetworking): POSTs with an empty body
 * on a thread of its own, parses the answer with Gson or org.json, and posts the result or the
 * error to the main looper.
 */
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.Consumer;

public final class ANRequest {
    private final String url;

    private ANRequest(String url) {
        this.url = url;
    }

    public static final class PostRequestBuilder {
        private final String url;

        public PostRequestBuilder(String url) {
            this.url = url;
        }

        public ANRequest build() {
            return new ANRequest(url);
        }
    }

    private interface Parser<T> {
        T parse(String body) throws Exception;
    }

    public <T> void getAsObjectList(Class<T> objectClass, ParsedRequestListener<List<T>> listener) {
        execute(body -> new Gson().<List<T>>fromJson(body, TypeToken.getParameterized(List.class, objectClass).getType()),
                listener::onResponse, listener::onError);
    }

    public void getAsJSONObject(JSONObjectRequestListener listener) {
        execute(JSONObject::new, listener::onResponse, listener::onError);
    }

    private <T> void execute(Parser<T> parser, Consumer<T> onResponse, Consumer<ANError> onError) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                T response = parser.parse(post());
                main.post(() -> onResponse.accept(response));
            } catch (Exception e) {
                ANError error = new ANError(e);
                main.post(() -> onError.accept(error));
            }
        }).start();
    }

    private String post() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        // Closing the output untouched sends every POST with an empty body, where the library
        // sends what its builder adds.
        connection.getOutputStream().close();
        int code = connection.getResponseCode();
        // The library would report this status as the ANError's error code along with the answer's
        // body; here only the exception's message keeps the code.
        if (code >= 400) {
            throw new IOException("HTTP " + code + " from " + url);
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
