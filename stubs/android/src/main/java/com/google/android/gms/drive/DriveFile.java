// Stand-in for Google Drive's DriveFile: a file handle for DriveResourceClient.
package com.google.android.gms.drive;

public final class DriveFile {
    public static final int MODE_READ_ONLY = 268435456;

    private final DriveId driveId;

    DriveFile(DriveId driveId) {
        this.driveId = driveId;
    }

    public DriveId getDriveId() {
        return driveId;
    }
}
