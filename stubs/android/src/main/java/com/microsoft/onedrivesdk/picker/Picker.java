// Stand-in for the OneDrive picker's Picker: picks a file of the stand-in server's cloud folder through standin.CloudPickerActivity.
package com.microsoft.onedrivesdk.picker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import standin.CloudPickerActivity;

public final class Picker implements IPicker {
    /** The request code startPicking uses; getPickerResult answers only results for it. */
    public static final int PICK_REQUEST_CODE = 0x0D21;

    private Picker() {
    }

    public static IPicker createPicker(String appId) {
        if (appId == null || appId.isEmpty()) throw new IllegalArgumentException("appId must not be empty");
        return new Picker();
    }

    @Override
    public void startPicking(Activity activity, LinkType linkType) {
        // linkType is ignored, and the pick runs in CloudPickerActivity rather than through
        // OneDrive.
        activity.startActivityForResult(new Intent(activity, CloudPickerActivity.class), PICK_REQUEST_CODE);
    }

    @Override
    public IPickerResult getPickerResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK_REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null) return null;
        String path = data.getStringExtra(CloudPickerActivity.EXTRA_PATH);
        if (path == null) return null;
        String name = data.getStringExtra(CloudPickerActivity.EXTRA_NAME);
        // The link comes from CloudPickerActivity.fileUrl, not from OneDrive.
        Uri link = Uri.parse(CloudPickerActivity.fileUrl(path));
        return new IPickerResult() {
            @Override
            public String getName() {
                return name;
            }

            @Override
            public Uri getLink() {
                return link;
            }
        };
    }
}
