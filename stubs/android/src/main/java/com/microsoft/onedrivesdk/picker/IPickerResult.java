// Stand-in for the OneDrive picker's IPickerResult: the picked file.
package com.microsoft.onedrivesdk.picker;

import android.net.Uri;

public interface IPickerResult {
    String getName();

    Uri getLink();
}
