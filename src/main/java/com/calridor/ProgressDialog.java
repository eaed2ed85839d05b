/*
 * Wraps a non-cancelable Dialog built from R.layout.progress_dialog. show must run before
 * setTvProcessing or dismiss, because both use the dialog and text view that show assigns, and
 * those are null until then.
 */
package com.calridor;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class ProgressDialog {
    Dialog dialog;
    TextView tvProcessing;

    public void show(Context context) {
        // Each call builds a new Dialog and replaces the reference, so dismiss closes only the
        // most recent one.
        dialog = new Dialog(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.progress_dialog, null);
        tvProcessing = dialogView.findViewById(R.id.tvProcessing);
        dialog.setContentView(dialogView);
        dialog.setCancelable(false);
        dialog.show();

    }



    public void setTvProcessing() {
        tvProcessing.setText("Downloading...");
    }


    public void dismiss() {
        dialog.dismiss();
    }
}
