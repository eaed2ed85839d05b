// Stand-in for Google Drive's DriveContents: the downloaded bytes of an opened file.
package com.google.android.gms.drive;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public final class DriveContents {
    private final byte[] bytes;

    DriveContents(byte[] bytes) {
        this.bytes = bytes;
    }

    public InputStream getInputStream() {
        return new ByteArrayInputStream(bytes);
    }
}
