// Stand-in for Firebase Remote Config's FirebaseRemoteConfigSettings (com.google.firebase:firebase-config).
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    final long fetchTimeoutSeconds;

    private FirebaseRemoteConfigSettings(Builder builder) {
        fetchTimeoutSeconds = builder.fetchTimeoutSeconds;
    }

    /**
     * Lacks Firebase's setters; fetch timeout stays 60 seconds.
     */
    public static class Builder {
        long fetchTimeoutSeconds = 60;

        public Builder() {
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(this);
        }
    }
}
