// Stand-in for the Dropbox Android SDK's Auth: a plain sign-in that hands back a token for the app key at once.
package com.dropbox.core.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Auth {
    private static volatile String token;

    /**
     * Signs in at once with a token derived from the app key, then opens AuthActivity, which
     * closes straight away, so the caller's onResume runs again (as after the real browser step)
     * and getOAuth2Token() finds the token.
     */
    public static void startOAuth2Authentication(Context context, String appKey) {
        if (appKey == null || appKey.isEmpty()) throw new IllegalArgumentException("'appKey' can't be null or empty");
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(appKey.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder("sl.standin-");
            for (int i = 0; i < 16; i++) hex.append(String.format("%02x", digest[i]));
            token = hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        Intent intent = new Intent(context, AuthActivity.class);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The token of the last sign-in, or null before any. */
    public static String getOAuth2Token() {
        return token;
    }
}
