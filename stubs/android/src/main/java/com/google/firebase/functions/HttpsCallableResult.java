// Stand-in for Cloud Functions for Firebase's HttpsCallableResult (com.google.firebase:firebase-functions).
package com.google.firebase.functions;

import androidx.annotation.Nullable;

public class HttpsCallableResult {
    private final Object data;

    HttpsCallableResult(@Nullable Object data) {
        this.data = data;
    }

    /** The function's result: String, Integer/Long/Double, Boolean, Map, List or null. */
    @Nullable
    public Object getData() {
        return data;
    }
}
