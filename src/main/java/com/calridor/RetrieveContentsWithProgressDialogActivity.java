/*
 * Lets the user pick a file from Google Drive, downloads it with a progress bar and saves it under
 * download/GoogleDrive on external storage, then opens NavDrawerNDMain with the saved path. Once
 * the Drive client is ready, the picker result goes to retrieveContents, which starts a metadata
 * lookup and, once it succeeds, a read-only open. The metadata callback sets the shared field name,
 * and the open callback later uses that name to build the target path. A failed pick, metadata
 * lookup, read or save logs the error, tells the user and closes the activity.
 */
package com.calridor;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.events.OpenFileCallback;
import com.google.android.gms.tasks.Task;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RetrieveContentsWithProgressDialogActivity extends BaseDemoActivity {
    private static final String TAG = "RetrieveWithProgress";
   /**
    * name is written by the metadata callback and read when the contents arrive; mimeType is fixed
    * in onCreate, and action and ext come from the launching intent.
    */
   String name, action, ext, mimeType;
    private TextView mFileContents;
    private ProgressBar mProgressBar;
    LinearLayout progress_layout;
    ImageView g_drive_logo;
    Button g_drive_btn;
    /**
     * Separate from mProgressBar, which shows the download percentage; this view is hidden once
     * progress reports start.
     */
    ProgressBar progressBar;
    private ExecutorService mExecutorService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_drive);
        mProgressBar = findViewById(R.id.progressBar);
        // A scale of 0 to 100 matches the percentage computed in onProgress.
        mProgressBar.setMax(100);
        mFileContents = findViewById(R.id.fileContents);
        mFileContents.setText("");
        progress_layout=findViewById(R.id.layout_progress);
        g_drive_logo=findViewById(R.id.google_drive_logo);
        g_drive_btn = findViewById(R.id.google_drive_btn);
        progressBar = findViewById(R.id.progress_bar_google_drive);
        // Each extra is null if the launching intent did not supply it.
        action=getIntent().getStringExtra("action");
        ext=getIntent().getStringExtra("ext");
        mimeType="application/pdf";
        mExecutorService = Executors.newSingleThreadExecutor();
    }

    @Override
    protected void onDriveClientReady() {
            // Listeners bound to this activity are removed when it stops, so no callback runs
            // against a stopped screen.
            pickTextFile()
            .addOnSuccessListener(this,
                    driveId -> retrieveContents(driveId.asDriveFile()))
            .addOnFailureListener(this, e -> {
                Log.e(TAG, "No file selected", e);
                showMessage( "No file selected");
                finish();
            });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdown lets already queued tasks finish but rejects new ones; it acts on whichever
        // executor the field holds at that moment.
        mExecutorService.shutdown();
    }

    private void retrieveContents(DriveFile file) {
        // The file is opened only after the metadata lookup succeeds; onContents reads name, which
        // only the metadata success callback sets.
        Task<Metadata> metadata = retrieveMetadata(file);
        OpenFileCallback openCallback = new OpenFileCallback() {
            @Override
            public void onProgress(long bytesDownloaded, long bytesExpected) {
                // Every progress report switches the screen to the progress layout and hides the
                // button, the logo and the other progress bar.
                progress_layout.setVisibility(View.VISIBLE);
                g_drive_btn.setVisibility(View.INVISIBLE);
                g_drive_logo.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                // Update progress bar with the latest progress.
                int progress = (int) (bytesDownloaded * 100 / bytesExpected);
                Log.d(TAG, String.format("Loading progress: %d percent", progress));
                mProgressBar.setProgress(progress);
            }

            @Override
            public void onContents(DriveContents driveContents) {
                mProgressBar.setProgress(100);
                // The parent folders must exist before FileOutputStream can create the file inside
                // them.
                createFolder();
                // The path is the external storage root plus /download/GoogleDrive/ plus the
                // picked file's name, e.g. .../download/GoogleDrive/report.pdf.
                String root_sd = Environment.getExternalStorageDirectory()+"/download/"+"GoogleDrive/"+name;
                File file = new File(root_sd);
                copyInputStreamToFile(driveContents.getInputStream(), file);
               }

            private void copyInputStreamToFile(InputStream in, File file) {
                OutputStream out = null;
                boolean saved = false;

                try {
                    out = new FileOutputStream(file);
                    byte[] buf = new byte[1024];
                    int len;
                    // read returns -1 at the end of the stream, which ends the loop; each write
                    // copies only the len bytes actually filled, at most 1024.
                    while((len=in.read(buf)) > 0){
                        out.write(buf,0,len);
                    }
                    saved = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    showMessage(getString(R.string.read_failed));
                } finally {
                    // Ensure that the streams are closed even if there's an exception.
                    try {
                        if ( out != null ) {
                            out.close();
                        }

                        // The toast, finish and the start of NavDrawerNDMain sit in this try after
                        // the closes, so they are skipped if a close throws; a failed copy only
                        // finishes.
                        in.close();
                        if (!saved) {
                            finish();
                            return;
                        }
                        String root_sd = Environment.getExternalStorageDirectory()+"/download/"+"GoogleDrive/"+name;
                        Toast.makeText(RetrieveContentsWithProgressDialogActivity.this,""+root_sd,Toast.LENGTH_LONG).show();
                        finish();
                        // The next screen receives the saved file's absolute path under the extra
                        // key path.
                        Intent intent = new Intent(getApplicationContext(), NavDrawerNDMain.class);
                        intent.putExtra("path", root_sd);
                        startActivity(intent);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onError(Exception e) {
                Log.e(TAG, "Unable to read contents", e);
                showMessage(getString(R.string.read_failed) + "\n" + e);
                alertMsg("Error",e.toString());
                finish();
            }

        };
        // Progress, contents and errors for this read-only open all arrive through openCallback.
        metadata.addOnSuccessListener(this, m -> getDriveResourceClient().openFile(file, DriveFile.MODE_READ_ONLY, openCallback));
    }

    private Task<Metadata> retrieveMetadata(DriveFile file) {
        return getDriveResourceClient().getMetadata(file)
                .addOnSuccessListener(this, metadata -> {
                    String title = metadata.getTitle();
                    // getName keeps only the last path segment, e.g. a title of docs/report.pdf
                    // becomes report.pdf; a null title leaves name null.
                    name = title != null ? new File(title).getName() : null;

                   })
                .addOnFailureListener(this, e -> {
                    Log.e(TAG, "Unable to retrieve metadata", e);
                    showMessage( getString(R.string.read_failed));
                    finish();
                });
    }
    public void createFolder(){
        String root_sd = Environment.getExternalStorageDirectory()+"/download/"+"GoogleDrive/";
        File folder = new File(root_sd);

        if (!folder.exists()) {
            // mkdirs also creates any missing parents, such as download itself.
            folder.mkdirs();
        }
    }

    void alertMsg(String title, String  msg){
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(msg);
        alertDialog.setTitle(title);
        // Cancelable lets back or a tap outside dismiss the dialog, in addition to the ok button.
        alertDialog.setCancelable(true);

        alertDialog.setPositiveButton(
                "ok",
                (dialog, id) -> dialog.cancel());
        alertDialog.create().show();
    }
    public void google_drive_click(View view) {

        // Replaces the field with a new single-thread executor; onDestroy shuts down only the
        // executor the field holds at that time.
        mExecutorService = Executors.newSingleThreadExecutor();
    }
}
