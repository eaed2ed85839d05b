/*
 * Creates a file in the background and then uploads it. doInBackground calls
 * navDrawer.createFile(name, uri) off the main thread. onPostExecute then runs on the main thread,
 * copies the path of navDrawer.futureStudioIconFile into navDrawer.selectedFilePath and passes
 * that path to uploadImage. This only works if futureStudioIconFile is set by the time
 * onPostExecute runs.
 */
package com.calridor;

import android.net.Uri;
import android.os.AsyncTask;

class CreateFileTask extends AsyncTask<Void, Void, Void> {
    final NavDrawerNDMain navDrawer;
    final String name;
    final Uri uri;

    CreateFileTask(NavDrawerNDMain navDrawerNDMain, String name, Uri uri) {
        super();
        this.name = name;
        this.uri = uri;
        this.navDrawer = navDrawerNDMain;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        navDrawer.createFile(name, uri);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (NavDrawerNDMain.getExtension(navDrawer.futureStudioIconFile.getPath()).contains("pdf")) {
            navDrawer.selectedFilePath = navDrawer.futureStudioIconFile.getPath();
            navDrawer.uploadImage(navDrawer.selectedFilePath);
        } else {
            navDrawer.selectedFilePath = navDrawer.futureStudioIconFile.getPath();
            navDrawer.uploadImage(navDrawer.selectedFilePath);
        }
    }
}
