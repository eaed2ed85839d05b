// Stand-in for Google Sign-In's GoogleSignIn (play-services-auth): accounts come from standin.SignInActivity, no Google server.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Locale;

public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    @NonNull
    public static GoogleSignInClient getClient(@NonNull Context context, @NonNull GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    /**
     * Reads the result of the sign-in screen: extras "email" and "name". With an e-mail the task
     * holds the account (id derived from the e-mail, ID token an unsigned JWT carrying sub, email
     * and name); without one it fails with ApiException(CANCELED).
     */
    @NonNull
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(@Nullable Intent data) {
        String email = data == null ? null : data.getStringExtra("email");
        if (email == null || email.trim().isEmpty()) {
            // A missing e-mail fails with CommonStatusCodes.CANCELED, whereas Google Sign-In
            // reports a user's cancel as GoogleSignInStatusCodes.SIGN_IN_CANCELLED.
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
        }
        email = email.trim().toLowerCase(Locale.ROOT);
        String name = data.getStringExtra("name");
        if (name == null || name.trim().isEmpty()) name = email.substring(0, Math.max(0, email.indexOf('@')));
        name = name.trim();
        try {
            // The id is the first 21 decimal digits of the e-mail's SHA-256 hash, so the same
            // e-mail always gives the same id; Google assigns its ids itself.
            String id = new BigInteger(1, MessageDigest.getInstance("SHA-256")
                    .digest(email.getBytes(StandardCharsets.UTF_8))).toString().substring(0, 21);
            JSONObject claims = new JSONObject().put("iss", "standin").put("sub", id)
                    .put("email", email).put("name", name);
            String idToken = base64("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + base64(claims.toString()) + ".";
            int space = name.indexOf(' ');
            GoogleSignInAccount account = GoogleSignInAccount.zaa(id, idToken, email, name,
                    space < 0 ? name : name.substring(0, space), space < 0 ? null : name.substring(space + 1),
                    null, System.currentTimeMillis() / 1000 + 3600, id, new HashSet<>());
            return Tasks.forResult(account);
        } catch (Exception e) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.INTERNAL_ERROR, e.toString())));
        }
    }

    private static String base64(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
