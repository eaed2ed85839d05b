// Stand-in for Cloud Functions for Firebase's HttpsCallableReference (com.google.firebase:firebase-functions).
package com.google.firebase.functions;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import standin.StandIn;

public class HttpsCallableReference {
    private final String name;

    HttpsCallableReference(String name) {
        this.name = name;
    }

    /**
     * POSTs {"data": data} as JSON to <stand-in server>functions/<name> on a background thread; the
     * reply {"result": value} completes the task (listeners on the main thread) with that value.
     * An HTTP error, an unreadable reply or a network failure fails the task.
     */
    @NonNull
    public Task<HttpsCallableResult> call(@Nullable Object data) {
        TaskCompletionSource<HttpsCallableResult> source = new TaskCompletionSource<>();
        Thread worker = new Thread(() -> {
            try {
                JSONObject body = new JSONObject();
                Object json = data == null ? JSONObject.NULL : JSONObject.wrap(data);
                if (json == null) throw new IllegalArgumentException("cannot encode " + data.getClass());
                body.put("data", json);
                // No Authorization header with the signed-in user's ID token is sent, unlike
                // Firebase, which attaches one to each call.
                JSONObject reply = new JSONObject(post(StandIn.serverUrl() + "functions/" + name, body.toString()));
                if (!reply.has("result")) throw new IOException("the reply has no result field: " + reply);
                source.setResult(new HttpsCallableResult(decode(reply.get("result"))));
            } catch (Exception e) {
                // Failures come as FirebaseException, unlike Firebase, which raises
                // FirebaseFunctionsException carrying an error code.
                source.setException(new FirebaseException("functions/" + name + " failed: " + e, e));
            }
        }, "functions-" + name);
        worker.setDaemon(true);
        worker.start();
        return source.getTask();
    }

    private static Object decode(Object value) throws Exception {
        if (value == JSONObject.NULL) return null;
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, decode(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) list.add(decode(array.get(i)));
            return list;
        }
        return value;
    }

    private static String post(String url, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(70000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try {
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            return StandIn.reply(connection);
        } finally {
            connection.disconnect();
        }
    }
}
