// Stand-in for Google Drive's Metadata: a cloud file's title (its name, the last part of its path).
package com.google.android.gms.drive;

public final class Metadata {
    private final DriveId driveId;

    Metadata(DriveId driveId) {
        this.driveId = driveId;
    }

    public String getTitle() {
        String path = driveId.getCloudPath();
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
