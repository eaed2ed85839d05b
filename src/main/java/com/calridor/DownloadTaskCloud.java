package com.calridor;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a picked cloud file off the main thread: execute(link, name, folder) saves the link's
 * bytes as folder/name, creating the folder first. Back on the main thread the picker screen is
 * told: openDownloadedFile() once the file is saved, alertMsg(...) when it is not.
 */
class DownloadTaskCloud extends AsyncTask<String, Void, String> {
    final OneDrive_File_Picker picker;

    DownloadTaskCloud(OneDrive_File_Picker oneDriveFilePicker) {
        super();
        this.picker = oneDriveFilePicker;
    }

    /** Returns null when saved, else the reason it failed. */
    @Override
    protected String doInBackground(String... params) {
        String link = params[0], name = params[1];
        File folder = new File(params[2]);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return "Cannot create " + folder;
        }
        File file = new File(folder, name);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(link).openConnection();
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                return "Download failed (HTTP " + code + ")";
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
            }
            return null;
        } catch (IOException e) {
            // A partly written file is removed so it is never picked up later.
            file.delete();
            return e.toString();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String error) {
        if (picker.isFinishing()) {
            return;
        }
        if (error == null) {
            picker.openDownloadedFile();
        } else {
            picker.alertMsg("Error", error);
        }
    }
}
