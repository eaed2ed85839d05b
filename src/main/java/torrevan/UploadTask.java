/*
 * Lists a Dropbox folder in the background, follows the listing cursor until no pages remain, and
 * merges every page into one result. On the UI thread it fills the filesfolderslist ListView with
 * a FilesFoldersAdapter. Tapping a folder starts a new task for that folder and records its path
 * on the calling ListDropBoxFiles screen. Tapping a .txt, .pdf, .doc or .docx file runs the inner
 * download task. That task saves the file to external storage, drives a progress bar through a
 * ProgressOutputStream, and opens NavDrawerNDMain when done. The click handler reads result and
 * metadataPaths, so it relies on doInBackground having filled them first.
 */
package torrevan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.dropbox.core.DbxDownloader;
import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.DeletedMetadata;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.FolderMetadata;
import com.dropbox.core.v2.files.ListFolderContinueErrorException;
import com.dropbox.core.v2.files.ListFolderErrorException;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;
import com.calridor.NavDrawerNDMain;
import com.calridor.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.TreeMap;

/**
 * The progress method required by ProgressOutputStream.Listener has an empty body here; download
 * progress goes through an anonymous listener inside YourAsyncTask.
 */
public class UploadTask extends AsyncTask implements ProgressOutputStream.Listener {
    private DbxClientV2 dbxClient;
    private File file;
    private Context context;
    String path;
    Activity callingActivity;
    ArrayList<String> metadataPaths;
    /**
     * Last bar position computed from bytes downloaded, scaled to the bar's maximum.
     */
    float progressValue;
    /**
     * Holds the merged listing once doInBackground ends, with hasMore set to false; list positions
     * index straight into its entries.
     */
    ListFolderResult result;
    Handler handler;
    RoundCornerProgressBar downloadProgress;
    ProgressBar pb;

    public ProgressDialog getDialog() {
        return dialog;
    }

    public void setDialog(ProgressDialog dialog) {
        this.dialog = dialog;
    }

    public ProgressDialog dialog;
    /**
     * The Handler is bound to the constructing thread's Looper, so this constructor must run on a
     * thread that has one, such as the UI thread.
     */
    UploadTask(DbxClientV2 dbxClient, Context context, String path, Activity callingActivity, ProgressDialog dialog) {
        this.dbxClient = dbxClient;
        this.context = context;
        this.path = path;
        this.callingActivity = callingActivity;
        this.handler = new Handler();
        this.dialog = dialog;

    }
    /**
     * Leaves every field unset.
     */
    public UploadTask(){}

    @Override
    protected Object doInBackground(Object[] params) {
        try {
            // With a null path the listing is not fetched, so result must already hold a listing
            // for the loop below.
            if (this.path != null) {
                result = dbxClient.files().listFolder(path);
            }
            // Rebuilt on every run in the same order as the entries, so a list position matches an
            // index here.
            metadataPaths = new ArrayList<>();
            ArrayList<Metadata> entries = new ArrayList<>();

            while (true) {
                for (Metadata metadata : result.getEntries()) {
                    metadataPaths.add(metadata.getPathLower());
                    System.out.println(metadata.getPathLower());
                    System.out.println(metadata instanceof FileMetadata);

                }
                // Collects entries from every page; the loop only pages the listing and does not
                // change entries.
                entries.addAll(result.getEntries());

                if (!result.getHasMore()) {
                    break;
                }

                // Fetches the next page using the cursor from the previous page.
                result = dbxClient.files().listFolderContinue(result.getCursor());
                new FilesFoldersAdapter(context, result, dbxClient);
            }
            // Replaces the last page with one result holding every entry, for example 500 plus 20
            // entries giving 520. It keeps the final cursor and sets hasMore to false.
            result = new ListFolderResult(entries, result.getCursor(), false);

            Log.d("Dropbox list size", result.getEntries().size() + "Dropbox list");
            Log.d("Upload Status", "Success");

        } catch (DbxException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        // Replaces any dialog passed to the constructor; this runs on the UI thread before
        // doInBackground starts.
        dialog = new ProgressDialog(callingActivity);
        dialog.setMessage("Loading, please wait.");
        dialog.show();
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        // The adapter is built from all pages, gathered into result.
        FilesFoldersAdapter adapter = new FilesFoldersAdapter(context, result, dbxClient);

        ListView listView = callingActivity.findViewById(R.id.filesfolderslist);
        ArrayList<String> pathUri = new ArrayList<String>();
        // Dismisses the loading dialog only after the listing has arrived, whether or not it
        // succeeded.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes result's entries, which are the entries the adapter was
                // built from.
                if (result.getEntries().get(position) instanceof FolderMetadata) {
                    // The child task gets the folder's lower-case path plus a slash and a client
                    // built from the stored token. Its own onPreExecute then shows a new loading
                    // dialog.
                    UploadTask task = new UploadTask(DropboxClient.getClient(retrieveAccessToken()), context, result.getEntries().get(position).getPathLower() + "/", callingActivity, dialog);
                    task.execute();

                    pathUri.add(metadataPaths.get(position));
                    // This cast requires the calling activity to be a ListDropBoxFiles, or a
                    // ClassCastException is thrown.
                    ListDropBoxFiles listScreen = (ListDropBoxFiles) callingActivity;
                    listScreen.paths.add(result.getEntries().get(position).getPathLower());
                    listScreen.setCurrentUri(result.getEntries().get(position).getPathLower());
                }
                if (result.getEntries().get(position) instanceof FileMetadata) {
                    // The extension keeps its dot and the match below is case-sensitive, so
                    // "Notes.TXT" yields ".TXT" and falls through to the toast.
                    String extension = getExtension(result.getEntries().get(position).getName());
                    Log.d("ext", extension);
                    if (extension.contentEquals(".txt") || extension.contentEquals(".pdf") || extension.contentEquals(".doc") || extension.contentEquals(".docx")) {


                        // The bar is looked up and coloured before the download starts, because
                        // the download listener writes progress into downloadProgress.
                        downloadProgress = callingActivity.findViewById(R.id.progress_2);
                        downloadProgress.setProgressColor(Color.parseColor("#ed3b27"));
                        downloadProgress.setProgressBackgroundColor(Color.parseColor("#808080"));
                        new YourAsyncTask(callingActivity, position).execute();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {

                            }
                        }).start();


                    } else {
                        // Shown for every other extension, including names with no dot, where
                        // getExtension returns "".
                        Toast.makeText(callingActivity, "Unsupported Format", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // The adapter is attached after the click listener is set, then refreshed.
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }


    public void onClickCall() {

    }

    /**
     * Walks the root listing page by page into a TreeMap keyed by lower-case path. Deleted entries
     * are dropped from the map. Every path without a dot is appended to listPaths after the
     * initial "/".
     */
    public void dropBoxFileTree() {
        try {
            TreeMap<String, Metadata> map = new TreeMap<>();
            try {
                // If this listing fails, result keeps whatever it held before, and the code below
                // reads it.
                result = dbxClient.files().listFolder("");
            } catch (ListFolderErrorException e) {
                e.printStackTrace();
            }
            CharSequence charSequences[] = new CharSequence[result.getEntries().size()];
            ArrayList<String> listPaths = new ArrayList<>();

            listPaths.add("/");
            while (true) {
                for (Metadata m : result.getEntries()) {

                    // A deleted entry removes any entry stored earlier under the same path.
                    if (m instanceof DeletedMetadata) {
                        map.remove(m.getPathLower());
                    } else {
                        String path = m.getPathLower();
                        map.put(path, m);
                        // Only paths with no dot are collected, so "/docs" is added but
                        // "/docs/a.txt" and "/v1.2" are not.
                        if (!path.contains(".")) listPaths.add(path);
                    }

                }
                if (!result.getHasMore()) {
                    break;
                }
                try {
                    result = dbxClient.files().listFolderContinue(result.getCursor());
                    Log.d("Result Size", result.getEntries().size() + "File List");

                } catch (ListFolderContinueErrorException e) {

                    e.printStackTrace();
                    // A failed continuation stops paging; entries gathered so far stay in the map.
                    break;
                }

            }


        } catch (DbxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the token saved under "access-token" in the "com.calridor" preferences and returns
     * null when none is stored.
     */
    private String retrieveAccessToken() {
        //check if ACCESS_TOKEN is stored on previous app launches
        SharedPreferences prefs = context.getSharedPreferences("com.calridor", Context.MODE_PRIVATE);
        String accessToken = prefs.getString("access-token", null);
        if (accessToken == null) {
            Log.d("AccessToken Status", "No token found");
            return null;
        } else {
            //accessToken stored in preferences
            Log.d("AccessToken Status", "Token exists");
            return accessToken;

        }
    }

    /**
     * Returns the text from the last dot onward, dot included: "a.tar.gz" gives ".gz", "readme"
     * gives "", and null gives null.
     */
    public static String getExtension(String filename) {
        if (filename == null) {
            return null;
        }
        int index = filename.lastIndexOf(".");
        if (index >= 0) {
            return filename.substring(index);
        }
        return "";
    }

    @Override
    public void progress(long completed, long max) {

    }

    /**
     * Inner task that reads the outer result, dbxClient, callingActivity and downloadProgress. It
     * downloads the entry at pos into the Plagiarism_Checker folder on external storage.
     */
    private class YourAsyncTask extends AsyncTask<Void, Void, Void> {

        /**
         * Shadows the outer dialog field; this dialog belongs only to the download.
         */
        private ProgressDialog dialog;
        int pos;

        /**
         * Builds its dialog from the activity, so it must be created on the UI thread.
         */
        public YourAsyncTask(Activity activity, int position) {
            dialog = new ProgressDialog(activity);
            pos = position;
        }

        protected void onPreExecute() {

            dialog.setMessage("Downloading, please wait.");
            dialog.show();

        }

        protected Void doInBackground(Void... args) {
            // do background work here

            DbxDownloader<FileMetadata> downloader = null;
            long size;
            try {
                // Any Dropbox error here ends the task before a file is created.
                downloader = dbxClient.files().download(result.getEntries().get(pos).getPathLower());
                dbxClient.files().getThumbnailBuilder(result.getEntries().get(pos).getPathLower());
            } catch (DbxException e) {
                e.printStackTrace();
                return null;
            }
            // Size from the file's metadata becomes the ProgressOutputStream total that completed
            // is compared against.
            size = downloader.getResult().getSize();
            Log.d("sizeVal", String.valueOf(size));
            FileOutputStream out = null;
            try {
                // Creates the folder if absent; the boolean result is ignored, so an existing
                // folder is fine.
                new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Plagiarism_Checker/").mkdirs();
                out = new FileOutputStream(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Plagiarism_Checker/" + result.getEntries().get(pos).getName());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // Closes the downloader when the output file cannot be opened.
                downloader.close();
                return null;
            }
            // Try-with-resources closes the file stream after the download, whether it succeeds or
            // throws.
            try (FileOutputStream closed = out) {
                downloader.download(new ProgressOutputStream(size, out, new ProgressOutputStream.Listener() {
                    @Override
                    public void progress(final long completed, final long max) {
                        // progress is called on this background thread, so bar and activity
                        // changes are posted to the UI thread.
                        callingActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (completed < max) {
                                    // Scales bytes to the bar range; with completed 512, max 2048
                                    // and a bar maximum of 100 this gives 25.
                                    progressValue = completed * downloadProgress.getMax() / max;
                                    downloadProgress.setProgress(progressValue);
                                }
                                // When completed equals max, opens NavDrawerNDMain with the saved
                                // file's path and finishes the calling activity.
                                if(completed==max){
                                    Intent intent=new Intent(callingActivity, NavDrawerNDMain.class);
                                    intent.putExtra("path",Environment.getExternalStorageDirectory().getAbsolutePath() + "/Plagiarism_Checker/" + result.getEntries().get(pos).getName());
                                    callingActivity.startActivity(intent);
                                    callingActivity.finish();
                                }
                            }
                        });
                    }
                }));
            } catch (DbxException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Runs on the UI thread after doInBackground returns, including the early returns on
         * error.
         */
        protected void onPostExecute(Void result) {
            // do UI work here
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }


}
