// Stand-in for Google Sign-In's GoogleSignInClient (play-services-auth): opens standin.SignInActivity.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import standin.SignInActivity;

public class GoogleSignInClient {
    private final Context context;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
    }

    /** The stand-in sign-in screen; its result goes to GoogleSignIn.getSignedInAccountFromIntent. */
    @NonNull
    public Intent getSignInIntent() {
        return new Intent(context, SignInActivity.class);
    }

    @NonNull
    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
