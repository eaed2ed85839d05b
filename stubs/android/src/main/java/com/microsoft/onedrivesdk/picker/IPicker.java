// Stand-in for the OneDrive picker's IPicker: starts a pick and reads its result.
package com.microsoft.onedrivesdk.picker;

import android.app.Activity;
import android.content.Intent;

public interface IPicker {
    void startPicking(Activity activity, LinkType linkType);

    /** The picked file, or null when the pick was cancelled or the result is another request's. */
    IPickerResult getPickerResult(int requestCode, int resultCode, Intent data);
}
