// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config): fetches GET <stand-in server>config.
package com.google.firebase.remoteconfig;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import standin.StandIn;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private volatile Map<String, String> active = Collections.emptyMap();
    private volatile FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    private FirebaseRemoteConfig() {
    }

    @NonNull
    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    @NonNull
    public Task<Void> setConfigSettingsAsync(@NonNull FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    /**
     * Fetches the config object from the stand-in server on a background thread and activates it.
     * The task (listeners run on the main thread) gives true when the active values changed; it
     * fails when the server cannot be reached or answers something other than a JSON object.
     */
    @NonNull
    public Task<Boolean> fetchAndActivate() {
        TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();
        // Fetches on every call, unlike Firebase, which reuses a fetch younger than the minimum
        // fetch interval, twelve hours by default.
        Thread worker = new Thread(() -> {
            try {
                JSONObject json = new JSONObject(get(StandIn.serverUrl() + "config"));
                Map<String, String> values = new HashMap<>();
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    values.put(key, json.get(key).toString());
                }
                // Reports a change of values; Firebase's task instead says whether this call
                // activated newly fetched configs, even identical ones.
                boolean changed = !values.equals(active);
                active = Collections.unmodifiableMap(values);
                source.setResult(changed);
            } catch (Exception e) {
                // Fails with IOException, where Firebase uses FirebaseRemoteConfigException
                // subclasses.
                source.setException(new IOException("Remote config fetch failed: " + e, e));
            }
        }, "remote-config-fetch");
        worker.setDaemon(true);
        worker.start();
        return source.getTask();
    }

    /** The active value, or "" when the key has none. */
    @NonNull
    public String getString(@NonNull String key) {
        String value = active.get(key);
        return value != null ? value : "";
    }

    public boolean getBoolean(@NonNull String key) {
        String value = getString(key).trim().toLowerCase(Locale.ROOT);
        return value.equals("true") || value.equals("1") || value.equals("t") || value.equals("yes")
                || value.equals("y") || value.equals("on");
    }

    public long getLong(@NonNull String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    private String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        int timeout = (int) Math.min(Integer.MAX_VALUE, settings.fetchTimeoutSeconds * 1000L);
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        try {
            return StandIn.reply(connection);
        } finally {
            connection.disconnect();
        }
    }
}
