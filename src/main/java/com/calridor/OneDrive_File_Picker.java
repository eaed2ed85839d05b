/*
 * Lets the user pick a file through the OneDrive SDK picker and hands its download link, its name
 * and a fixed folder under external storage to DownloadTaskCloud for fetching. Picking starts on
 * the first creation, from a view click, or from an alert's OK button, and each of these makes a
 * fresh picker. The name saved from the result is reused later by openDownloadedFile to build the
 * path it passes on, so that method needs a picker result to have arrived first.
 */
package com.calridor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.microsoft.onedrivesdk.picker.IPicker;
import com.microsoft.onedrivesdk.picker.IPickerResult;
import com.microsoft.onedrivesdk.picker.LinkType;
import com.microsoft.onedrivesdk.picker.Picker;

public class OneDrive_File_Picker extends AppCompatActivity {
    private IPicker mPicker;
    /**
     * Filled in onActivityResult from the picker result; name stays null until a file has been
     * picked.
     */
    String link,name, path;
    private  String ONEDRIVE_APP_ID="YOUR_ONEDRIVE_APP_ID";
    String ext;
    String action;
    String  mimeType  ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_drive_file_picker);

        mPicker = Picker.createPicker(ONEDRIVE_APP_ID);
        // Only starts picking when savedInstanceState is null, so recreating the activity does not
        // open a second picker over the first.
        if (savedInstanceState == null) mPicker.startPicking(this, LinkType.DownloadLink);

    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker decides whether this result belongs to it; a null result skips the download,
        // and super is still called either way.
        IPickerResult result = mPicker.getPickerResult(requestCode, resultCode, data);

        if (result != null) {
            Log.d("main", "Link to file '" + result.getName() + ": " + result.getLink());
            Toast.makeText(this, "" + result.getName(), Toast.LENGTH_SHORT).show();
            DownloadTaskCloud downloadTaskCloud = new DownloadTaskCloud(OneDrive_File_Picker.this);
            path = Environment.getExternalStorageDirectory() + "/download/OneDrive/";

            link = result.getLink().toString();
            name = result.getName().toString();
            // The arguments go in the order link, name, folder path.
            downloadTaskCloud.execute(link, name, path);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    public void openDownloadedFile() {
        Intent intent = new Intent(getApplicationContext(), NavDrawerNDMain.class);
        String dirPath = Environment.getExternalStorageDirectory() + "/download/OneDrive/";
        // For example, with name "report.pdf" the extra becomes the external storage root followed
        // by "/download/OneDrive/report.pdf".
        intent.putExtra("path", dirPath + name);
        startActivity(intent);
        finish();

    }


    private final View.OnClickListener mStartPickingListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            mPicker = Picker.createPicker(ONEDRIVE_APP_ID);
            // The view's context is cast to Activity; a view hosted in any other kind of Context
            // would throw ClassCastException here.
            mPicker.startPicking((Activity) v.getContext(), LinkType.DownloadLink);
        }
    };

    public void one_drive_click(View v) {
        mStartPickingListener.onClick(v);
    }

    private String getExtension(String filename) {
        if (filename.endsWith(".pdf")) {
            return ".pdf";
        } else if (filename.endsWith(".doc")) {
            return ".doc";
        } else if (filename.endsWith(".docx")) {
            return ".docx";
        } else
            return null;
    }

    void alertMsg(String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setTitle(title);
        builder.setCancelable(true);
        builder.setPositiveButton("ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The OK button makes a new picker and starts picking again, so the alert
                        // also serves as a prompt to retry.
                        mPicker = Picker.createPicker(ONEDRIVE_APP_ID);
                        mPicker.startPicking(OneDrive_File_Picker.this, LinkType.DownloadLink);
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();

    }
}
