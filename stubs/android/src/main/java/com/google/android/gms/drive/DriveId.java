// Stand-in for Google Drive's DriveId: names a file of the stand-in server's cloud folder by its path.
package com.google.android.gms.drive;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Unlike Drive, asDriveFile here never throws IllegalStateException for an id known to name a
 * folder.
 */
public final class DriveId implements Parcelable {
    public static final Creator<DriveId> CREATOR = new Creator<DriveId>() {
        @Override
        public DriveId createFromParcel(Parcel in) {
            return new DriveId(in.readString());
        }

        @Override
        public DriveId[] newArray(int size) {
            return new DriveId[size];
        }
    };

    private final String cloudPath;

    private DriveId(String cloudPath) {
        this.cloudPath = cloudPath;
    }

    String getCloudPath() {
        return cloudPath;
    }

    public DriveFile asDriveFile() {
        return new DriveFile(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(cloudPath);
    }
}
