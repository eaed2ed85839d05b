// Stand-in for Google Drive's Drive entry point: builds the resource client (the stand-in sign-in needs no account).
package com.google.android.gms.drive;

import android.content.Context;

public final class Drive {
    private Drive() {
    }

    public static DriveResourceClient getDriveResourceClient(Context context) {
        return new DriveResourceClient(context.getMainLooper());
    }
}
