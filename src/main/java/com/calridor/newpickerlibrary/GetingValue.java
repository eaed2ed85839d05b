/*
 * Scans external storage in the background for document files of the kinds named in the "type"
 * string-array extra, lists them in a RecyclerView and returns the picked ones to the caller.
 * onCreate reads "type" and "max_number", then starts AsyncTaskLoading. That task walks the
 * storage tree through getData_main off the UI thread, and getDataValue turns the found files into
 * Item_value rows for the adapter. The done button checks the selection count against max and each
 * file's size against 5,000,000 bytes. It then puts the list in the result intent under
 * "arrayList" and finishes.
 */
package com.calridor.newpickerlibrary;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.calridor.R;

import java.io.File;
import java.util.ArrayList;

public class GetingValue extends AppCompatActivity {
    RecyclerView mFileList;
    /**
     * Collects the matches from every recursive call of getData_main; it is only ever added to, so
     * each scan appends to what is already there.
     */
    ArrayList<File> foundFiles = new ArrayList<>();
    ArrayList<File> arrayListtxt = new ArrayList<>();
    ArrayList<File> arrayListpdf = new ArrayList<>();
    ArrayList<File> arraylistPPT = new ArrayList<>();
    ArrayList<File> arrayListHtml = new ArrayList<>();
    ArrayList<Item_value> arrayList;
    FloatingActionButton done;
    private ItemAdapter_value itemAdapter;
    /**
     * Selection limit taken from "max_number"; it is also handed to the adapter.
     */
    int max;
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geting_value);
        getSupportActionBar().hide();
        mFileList = findViewById(R.id.listView_pdf2);
        mFileList.setLayoutManager(new LinearLayoutManager(this));
        mFileList.addItemDecoration(new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL));
        done = findViewById(R.id.done);
        intent = getIntent();
        if (intent != null) {

            String[] type = intent.getStringArrayExtra("type");
            // When the extra is absent the limit is 1, so only one file may be returned.
            max = intent.getIntExtra("max_number", 1);
            new AsyncTaskLoading(type).execute();

        }

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With nothing selected a tap on done does nothing and the activity stays open.
                if (itemAdapter.getSelected().size() > 0) {
                    // For example, with max 3 and four rows ticked, the toast shows and nothing is
                    // returned.
                    if(itemAdapter.getSelected().size() > max){
                        Toast.makeText(GetingValue.this,"Items are more then"+max, Toast.LENGTH_SHORT).show();
                    }
                    else {
                        arrayList = itemAdapter.getSelected();
                        // Every selected item's size is checked against 5000000 bytes; size is the
                        // decimal string of File.length(), e.g. "6000000" is rejected.
                        long largest = 0;
                        for (Item_value item : arrayList) largest = Math.max(largest, Long.parseLong(item.getSize()));
                        if(largest > 5000000){
                            Toast.makeText(GetingValue.this, "Maximum Upload File Size: 5MB", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            Intent intent = new Intent();
                            // Item_value is Parcelable, which lets the whole list travel in the
                            // intent; the caller reads it back under "arrayList".
                            intent.putParcelableArrayListExtra("arrayList", arrayList);

                            // RESULT_OK tells the caller the intent carries a selection.
                            setResult(RESULT_OK, intent);

                            finish();
                        }
                    }

                }
            }
        });

    }

    /**
     * Recursive walk; every match goes into the shared foundFiles field, so the recursive
     * call's return value is not needed, and each call returns that same list.
     */
    private ArrayList<File> getData_main(File mFile, String[] type) {

        // listFiles gives null for unreadable folders, so those are skipped instead of walked.
        File[] fList = mFile.listFiles();
        if (fList != null && fList.length > 0)
            for (int i = 0; i < fList.length; i++) {
                if (fList[i].isDirectory()) {
                    // Recursion goes as deep as the folder tree; its matches land in foundFiles.
                    getData_main(fList[i], type);

                } else {

                    // Suffix checks are case-sensitive and match without a dot too, so
                    // "report.DOCX" is skipped while a name like "abcdoc" is taken. Each kind is
                    // taken only when type asks for it.
                    if (asks(type, "doc") && (fList[i].getName().endsWith("docx")
                            || fList[i].getName().endsWith(".docx") || fList[i].getName().endsWith("doc")
                            || fList[i].getName().endsWith(".doc"))) {
                        foundFiles.add(fList[i]);
                    }

                    // PDF and TXT files also go into foundFiles, so the result mixes the
                    // document kinds that type asks for.
                    if (asks(type, "pdf") && (fList[i].getName().endsWith("pdf")
                            || fList[i].getName().endsWith(".PDF"))) {
                        foundFiles.add(fList[i]);
                    }
                    // As with PDF, a lowercase suffix matches with or without a dot, and only the
                    // all-caps dotted form is taken otherwise, e.g. "notes.txt" and "NOTES.TXT"
                    // match but "notes.Txt" does not.
                    if (asks(type, "txt") && (fList[i].getName().endsWith("txt")
                            || fList[i].getName().endsWith(".TXT"))) {
                        foundFiles.add(fList[i]);
                    }
                    // Names ending in "msword" also count as doc; the suffixes checked here
                    // exclude one another, so each file is added at most once per visit.
                    if (asks(type, "doc") && fList[i].getName().endsWith("msword")) {
                        foundFiles.add(fList[i]);
                    }
                }
            }

        // Every branch returns the same list, which already holds only the kinds type asks for.
        for (int i = 0; i < type.length; i++) {
            if (type[i].equalsIgnoreCase("doc")) {
                Log.e("error", "getData_main: " + foundFiles);
                return foundFiles;
            } else if (type[i].equalsIgnoreCase("txt")) {
                Log.e("error", "getData_main: " + foundFiles);
                return foundFiles;
            }
        }

        return foundFiles;
    }

    /**
     * Case-insensitive membership test, e.g. {"PDF"} asks for "pdf"; an empty array asks for
     * nothing, so no file is collected.
     */
    private static boolean asks(String[] type, String kind) {
        for (String t : type) {
            if (t.equalsIgnoreCase(kind)) return true;
        }
        return false;
    }


    /**
     * onPreExecute shows the dialog on the UI thread, doInBackground scans off it, and
     * onPostExecute builds the adapter back on the UI thread; this split keeps the long walk from
     * blocking the screen.
     */
    public class AsyncTaskLoading extends AsyncTask<Void, Void, Void> {
        ProgressDialog dialog;
        ArrayList<File> arrayMain = new ArrayList<>();
        String type[];

        public AsyncTaskLoading(String[] type) {
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                dialog = new ProgressDialog(GetingValue.this);
                dialog.setTitle(R.string.Loading_Data);
                dialog.setMessage(getResources().getString(R.string.please_wait_load_data));
                // Not cancelable, so the user cannot dismiss the dialog while the scan runs.
                dialog.setCancelable(false);
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected Void doInBackground(Void... voids) {

            // The walk starts at the root of external storage and covers everything below it.
            File root = Environment.getExternalStorageDirectory();
            // arrayMain becomes the same list object as foundFiles, not a copy.
            arrayMain = getData_main(root, type);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);


            // The adapter is created only here, after the scan has finished.
            itemAdapter = new ItemAdapter_value(GetingValue.this, getDataValue(arrayMain), max);
            mFileList.setAdapter(itemAdapter);
            // The adapter is already set, so a failed dismiss only logs and does not hide the
            // list.
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps each File to an unselected row with a fixed icon and the type label "doc" for every
     * kind; for example, a 2048-byte "a.pdf" becomes name "a.pdf", size "2048", type "doc".
     */
    private ArrayList<Item_value> getDataValue(ArrayList<File> mArray) {
        ArrayList<Item_value> itemValues = new ArrayList<>();

        Log.e("error", "getData: " + mArray);

        for (int i = 0; i < mArray.size(); i++) {
            itemValues.add(new Item_value(R.drawable.file_icon, mArray.get(i).getName(), mArray.get(i).getAbsolutePath(), "doc", ""+mArray.get(i).length(),false));
        }


        return itemValues;
    }

}
