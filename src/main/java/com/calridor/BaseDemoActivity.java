package com.calridor;

import android.content.Intent;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import standin.CloudPickerActivity;

/**
 * Base of the Google Drive screens: signs in once when first started, builds the Drive client and
 * then calls onDriveClientReady(). pickTextFile() opens the file picker and hands back the chosen
 * file's DriveId through a Task.
 */
public abstract class BaseDemoActivity extends AppCompatActivity {
    protected static final int REQUEST_CODE_OPEN_ITEM = 1;
    private static final String[] TEXT_FILES = {".txt", ".pdf", ".doc", ".docx"};

    private DriveResourceClient mDriveResourceClient;
    private TaskCompletionSource<DriveId> mOpenItemTaskSource;
    /**
     * Listeners a subclass binds to this activity are dropped when it stops, which happens while
     * the picker covers it; a pick that ends after that is kept here and handed back by the next
     * pickTextFile() call, made from a fresh onDriveClientReady().
     */
    private Task<DriveId> mPickedItem;
    private boolean mStoppedWhilePicking;

    protected abstract void onDriveClientReady();

    @Override
    protected void onStart() {
        super.onStart();
        if (mDriveResourceClient == null) {
            signIn();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mOpenItemTaskSource != null) {
            mStoppedWhilePicking = true;
        }
    }

    /** The Drive sign-in needs no account here, so the client is built at once. */
    private void signIn() {
        mDriveResourceClient = Drive.getDriveResourceClient(getApplicationContext());
        onDriveClientReady();
    }

    protected DriveResourceClient getDriveResourceClient() {
        return mDriveResourceClient;
    }

    /** Opens the picker on text documents; the task fails when the user backs out. */
    protected Task<DriveId> pickTextFile() {
        if (mPickedItem != null) {
            Task<DriveId> picked = mPickedItem;
            mPickedItem = null;
            return picked;
        }
        mOpenItemTaskSource = new TaskCompletionSource<>();
        mStoppedWhilePicking = false;
        Intent intent = new Intent(this, CloudPickerActivity.class);
        intent.putExtra(CloudPickerActivity.EXTRA_EXTENSIONS, TEXT_FILES);
        startActivityForResult(intent, REQUEST_CODE_OPEN_ITEM);
        return mOpenItemTaskSource.getTask();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE_OPEN_ITEM || mOpenItemTaskSource == null) {
            return;
        }
        TaskCompletionSource<DriveId> source = mOpenItemTaskSource;
        mOpenItemTaskSource = null;
        String path = data == null ? null : data.getStringExtra(CloudPickerActivity.EXTRA_PATH);
        if (resultCode == RESULT_OK && path != null) {
            source.setResult(DriveId.forCloudFile(path, data.getStringExtra(CloudPickerActivity.EXTRA_NAME),
                    data.getLongExtra(CloudPickerActivity.EXTRA_SIZE, 0)));
        } else {
            source.setException(new RuntimeException("Unable to open file"));
        }
        if (mStoppedWhilePicking) {
            mStoppedWhilePicking = false;
            mPickedItem = source.getTask();
            onDriveClientReady();
        }
    }

    protected void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
