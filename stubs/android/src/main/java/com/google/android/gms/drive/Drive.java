// Stand-in for Google Drive's Drive entry point: the file scope and the clients for a signed-in account.
package com.google.android.gms.drive;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

public final class Drive {
    public static final Scope SCOPE_FILE = new Scope("https://www.googleapis.com/auth/drive.file");

    private Drive() {
    }

    public static DriveClient getDriveClient(Activity activity, GoogleSignInAccount account) {
        return new DriveClient(activity.getApplicationContext());
    }

    public static DriveResourceClient getDriveResourceClient(Activity activity, GoogleSignInAccount account) {
        return new DriveResourceClient(activity.getMainLooper());
    }
}
