// Stand-in for Google Drive's DriveResourceClient: metadata and read-only download of stand-in cloud files.
package com.google.android.gms.drive;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.drive.events.OpenFileCallback;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import standin.CloudPickerActivity;

public class DriveResourceClient {
    private final Handler main;

    DriveResourceClient(Looper mainLooper) {
        main = new Handler(mainLooper);
    }

    /** The file's metadata (already complete). */
    public Task<Metadata> getMetadata(DriveFile file) {
        // Completes at once from the id alone, with no server request, unlike Drive, which fetches
        // the metadata from the server.
        return Tasks.forResult(new Metadata(file.getDriveId()));
    }

    /**
     * Downloads the file off the main thread; callback.onProgress for each chunk (when the size is
     * known), then onContents, or onError, all on the main thread. The task ends the same way.
     */
    public Task<DriveContents> openFile(DriveFile file, int openMode, OpenFileCallback callback) {
        // Only MODE_READ_ONLY is accepted, unlike Drive, which also opens files with
        // MODE_WRITE_ONLY or MODE_READ_WRITE.
        if (openMode != DriveFile.MODE_READ_ONLY) throw new IllegalArgumentException("the stand-in opens files read-only");
        DriveId id = file.getDriveId();
        TaskCompletionSource<DriveContents> source = new TaskCompletionSource<>();
        new Thread(() -> {
            try {
                HttpURLConnection c = CloudPickerActivity.open("file", id.getCloudPath());
                try {
                    int code = c.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) throw new IOException("HTTP " + code + " for " + id.getCloudPath());
                    long expected = c.getContentLengthLong();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    long done = 0;
                    try (InputStream in = c.getInputStream()) {
                        for (int n; (n = in.read(buf)) != -1; ) {
                            out.write(buf, 0, n);
                            done += n;
                            long now = done, of = Math.max(expected, done);
                            if (expected > 0) main.post(() -> callback.onProgress(now, of));
                        }
                    }
                    DriveContents contents = new DriveContents(out.toByteArray());
                    main.post(() -> {
                        callback.onContents(contents);
                        source.setResult(contents);
                    });
                } finally {
                    c.disconnect();
                }
            } catch (IOException | RuntimeException e) {
                main.post(() -> {
                    callback.onError(e);
                    source.setException(e);
                });
            }
        }, "drive-open-file").start();
        return source.getTask();
    }
}
