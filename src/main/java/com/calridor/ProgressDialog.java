package com.calridor;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class ProgressDialog {
    Dialog progess_dialog;
    TextView tvProcessing;

    public void progrssDialog(Context context) {
        progess_dialog = new Dialog(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.progress_dialog, null);
        tvProcessing = dialogView.findViewById(R.id.tvProcessing);
        progess_dialog.setContentView(dialogView);
        progess_dialog.setCancelable(false);
        progess_dialog.show();

    }



    public void setTvProcessing() {
        tvProcessing.setText("Downloading...");
    }


    public void dismisss() {
        progess_dialog.dismiss();
    }
}
