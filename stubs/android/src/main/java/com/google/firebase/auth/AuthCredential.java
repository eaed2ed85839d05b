// Stand-in for Firebase Auth's AuthCredential (com.google.firebase:firebase-auth).
package com.google.firebase.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Unlike Firebase's AuthCredential, this has no getSignInMethod.
 */
public class AuthCredential {
    private final String provider;
    final String idToken;
    final String accessToken;

    AuthCredential(String provider, @Nullable String idToken, @Nullable String accessToken) {
        this.provider = provider;
        this.idToken = idToken;
        this.accessToken = accessToken;
    }

    @NonNull
    public String getProvider() {
        return provider;
    }
}
