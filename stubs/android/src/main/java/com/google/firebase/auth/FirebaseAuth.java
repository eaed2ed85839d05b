// Stand-in for Firebase Auth (com.google.firebase:firebase-auth): signs in locally from the stand-in Google ID token.
package com.google.firebase.auth;

import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseException;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private volatile FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    @NonNull
    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    @Nullable
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Signs in with a Google credential whose ID token is the stand-in Google account's (an
     * unsigned JWT whose payload holds sub, email and name): the user gets that e-mail and name,
     * and the account id as uid. Any other credential fails the task.
     */
    @NonNull
    public Task<AuthResult> signInWithCredential(@NonNull AuthCredential credential) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        try {
            if (!GoogleAuthProvider.PROVIDER_ID.equals(credential.getProvider()) || credential.idToken == null) {
                throw new IllegalArgumentException("no Google ID token in the credential");
            }
            String[] parts = credential.idToken.split("\\.");
            if (parts.length < 2) throw new IllegalArgumentException("the ID token is not a JWT");
            byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            JSONObject claims = new JSONObject(new String(payload, StandardCharsets.UTF_8));
            String email = claims.optString("email", "");
            if (email.isEmpty()) throw new IllegalArgumentException("the ID token carries no e-mail");
            String uid = claims.optString("sub", email);
            FirebaseUser user = new FirebaseUser(uid, email, claims.optString("name", null));
            currentUser = user;
            source.setResult(() -> user);
        } catch (Exception e) {
            source.setException(new FirebaseException("The supplied auth credential is malformed: " + e.getMessage(), e));
        }
        return source.getTask();
    }
}
