// Stand-in for the OneDrive picker's LinkType: which link the picked file comes back with.
package com.microsoft.onedrivesdk.picker;

public enum LinkType {
    /** A direct link to the file's bytes. */
    DownloadLink
}
