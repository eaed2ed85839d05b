// Stand-in for Google Drive's DriveId: names a file of the stand-in server's cloud folder (path, name, size as listed).
package com.google.android.gms.drive;

public final class DriveId {
    private final String cloudPath;
    private final String title;
    private final long size;

    private DriveId(String cloudPath, String title, long size) {
        this.cloudPath = cloudPath;
        this.title = title;
        this.size = size;
    }

    /** The id of a cloud file as the stand-in picker returned it. */
    public static DriveId forCloudFile(String cloudPath, String title, long size) {
        if (cloudPath == null || cloudPath.isEmpty()) throw new IllegalArgumentException("cloudPath must not be empty");
        return new DriveId(cloudPath, title, size);
    }

    String getCloudPath() {
        return cloudPath;
    }

    String getTitle() {
        return title;
    }

    long getSize() {
        return size;
    }

    public DriveFile asDriveFile() {
        return new DriveFile(this);
    }
}
