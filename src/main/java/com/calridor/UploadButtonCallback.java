/*
 * Kotlin Function0 wrapper whose invoke logs a message and then calls navDrawer.getFile();
 * returning null satisfies the Unit return type from Java.
 */
package com.calridor;

import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

class UploadButtonCallback implements Function0<Unit> {
    final NavDrawerNDMain navDrawer;

    UploadButtonCallback(NavDrawerNDMain navDrawerNDMain) {
        navDrawer = navDrawerNDMain;
    }

    @Override
    public Unit invoke() {
        Log.e("UploadButton", "gteFile");
        navDrawer.getFile();
        return null;
    }
}
