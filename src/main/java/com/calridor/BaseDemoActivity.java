/*
 * Drives a fixed sequence: onCreate launches the sign-in screen, onActivityResult under code 0
 * turns the account into Drive clients and only then calls the subclass hook, and onActivityResult
 * under code 1 settles the task returned by pickTextFile. pickTextFile needs the Drive client, so
 * it is only usable once onDriveClientReady has run; a failed sign-in shows a toast and closes the
 * screen.
 */
package com.calridor;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveClient;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.OpenFileActivityOptions;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Arrays;
import java.util.List;

/**
 * Base of the Google Drive screens: signs in to Google with the Drive file scope when created,
 * builds the Drive clients for that account and then calls onDriveClientReady(). pickTextFile()
 * opens the Drive file picker and hands back the chosen file's DriveId through a Task.
 */
public abstract class BaseDemoActivity extends AppCompatActivity {
    protected static final int REQUEST_CODE_SIGN_IN = 0;
    /**
     * The two request codes tell the sign-in result apart from the picker result in
     * onActivityResult.
     */
    protected static final int REQUEST_CODE_OPEN_ITEM = 1;
    private static final List<String> TEXT_FILES = Arrays.asList("text/plain", "application/pdf",
            "application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");

    private DriveClient mDriveClient;
    private DriveResourceClient mDriveResourceClient;
    /**
     * Holds the pending pick; each pickTextFile call replaces it, and the next picker result
     * settles whichever source is current.
     */
    private TaskCompletionSource<DriveId> mOpenItemTaskSource;

    protected abstract void onDriveClientReady();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(Drive.SCOPE_FILE)
                .build();
        // Runs on every onCreate; the account arrives later in onActivityResult.
        startActivityForResult(GoogleSignIn.getClient(this, options).getSignInIntent(), REQUEST_CODE_SIGN_IN);
    }

    private void initializeDriveClient(GoogleSignInAccount account) {
        mDriveClient = Drive.getDriveClient(this, account);
        mDriveResourceClient = Drive.getDriveResourceClient(this, account);
        // Both clients are set before the hook, so a subclass may call getDriveResourceClient
        // inside it.
        onDriveClientReady();
    }

    protected DriveResourceClient getDriveResourceClient() {
        return mDriveResourceClient;
    }

    /** Opens the picker on text documents; the task fails when the user backs out. */
    protected Task<DriveId> pickTextFile() {
        OpenFileActivityOptions options = new OpenFileActivityOptions.Builder()
                .setMimeType(TEXT_FILES)
                .setActivityTitle("Select a file")
                .build();
        mOpenItemTaskSource = new TaskCompletionSource<>();
        mDriveClient.newOpenFileActivityIntentSender(options)
                .continueWith(task -> {
                    // If creating the intent sender failed, getResult throws here, the continued
                    // task fails and the listener below passes that error to the returned task.
                    startIntentSenderForResult(task.getResult(), REQUEST_CODE_OPEN_ITEM, null, 0, 0, 0);
                    return null;
                })
                .addOnFailureListener(mOpenItemTaskSource::setException);
        return mOpenItemTaskSource.getTask();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SIGN_IN) {
            GoogleSignIn.getSignedInAccountFromIntent(data)
                    .addOnSuccessListener(this::initializeDriveClient)
                    .addOnFailureListener(e -> {
                        showMessage("Sign-in failed");
                        finish();
                    });
        } else if (requestCode == REQUEST_CODE_OPEN_ITEM && mOpenItemTaskSource != null) {
            // A missing Intent counts as no selection; a cancelled or empty pick fails the task.
            DriveId driveId = data == null ? null : data.getParcelableExtra(OpenFileActivityOptions.EXTRA_RESPONSE_DRIVE_ID);
            if (resultCode == RESULT_OK && driveId != null) {
                mOpenItemTaskSource.setResult(driveId);
            } else {
                mOpenItemTaskSource.setException(new RuntimeException("Unable to open file"));
            }
        }
    }

    protected void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
