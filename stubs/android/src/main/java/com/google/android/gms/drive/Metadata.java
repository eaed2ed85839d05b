// Stand-in for Google Drive's Metadata: a cloud file's title.
package com.google.android.gms.drive;

public final class Metadata {
    private final DriveId driveId;

    Metadata(DriveId driveId) {
        this.driveId = driveId;
    }

    public String getTitle() {
        return driveId.getTitle();
    }
}
