// Stand-in for Google Drive's DriveClient: the open-file picker (standin.CloudPickerActivity on the stand-in server's cloud folder).
package com.google.android.gms.drive;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import standin.CloudPickerActivity;

public class DriveClient {
    private final Context context;

    DriveClient(Context context) {
        this.context = context;
    }

    /** Starts the picker for a result that carries the picked file's DriveId under EXTRA_RESPONSE_DRIVE_ID. */
    public Task<IntentSender> newOpenFileActivityIntentSender(OpenFileActivityOptions options) {
        Intent picker = new Intent(context, CloudPickerActivity.class).putExtra(Intent.EXTRA_TITLE, options.title)
                .putExtra(Intent.EXTRA_MIME_TYPES, options.mimeTypes == null ? null : options.mimeTypes.toArray(new String[0]));
        return Tasks.forResult(PendingIntent.getActivity(context, 0, picker,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT).getIntentSender());
    }
}
