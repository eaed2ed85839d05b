/*
 * Browses a Dropbox account, building a client from the token stored in SharedPreferences and
 * running an UploadTask for the root path "" in onCreate. currentUri holds the folder path being
 * shown. onBackPressed cuts that path at its last "/", loads the parent with a new UploadTask and
 * stores it as currentUri. It leaves the activity only when the path before the press was empty.
 */
package torrevan;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dropbox.core.v2.DbxClientV2;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.calridor.R;

import java.util.ArrayList;

public class ListDropBoxFiles extends AppCompatActivity {

    public ArrayList<String> getPaths() {
        return paths;
    }

    public void setPaths(ArrayList<String> paths) {
        this.paths = paths;
    }

    /**
     * Null until set; onBackPressed treats both null and "" as the root.
     */
    String currentUri;
    public ArrayList<String> paths;

    public String getCurrentUri() {
        return currentUri;
    }

    public void setCurrentUri(String currentUri) {
        this.currentUri = currentUri;
    }

    int numberOfBackPress;

    ProgressDialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_drop_box_files);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });


        // Create Dropbox client
        DbxClientV2 dbxClient = DropboxClient.getClient(retrieveAccessToken());
        // Pass path and client and execute
        new UploadTask(dbxClient, getApplicationContext(),"",this,dialog).execute();

        ListView mListView =
                findViewById(R.id.filesfolderslist);


        paths = new ArrayList<String>();


    }
    /**
     * Reads the token that LoginActivity stores under "access-token"; returns null when none is
     * saved, and that null then goes to DropboxClient.getClient.
     */
    private String retrieveAccessToken() {
        //check if ACCESS_TOKEN is stored on previous app launches
        SharedPreferences prefs = getSharedPreferences("com.calridor", Context.MODE_PRIVATE);
        String accessToken = prefs.getString("access-token", null);
        if (accessToken == null) {
            Log.d("AccessToken Status", "No token found");
            return null;
        } else {
            //accessToken exists
            Log.d("AccessToken Status", "Token exists");
            return accessToken;
        }
    }

    @Override
    public void onBackPressed() {

        numberOfBackPress ++;

        String prev = getCurrentUri();
        String parent = "";
        if (prev != null && prev.length() > 0) {
            // For example, "/a/b" gives "/a", "/a" gives "", and a path without "/" leaves parent
            // as "".
            int lastIndex = prev.lastIndexOf("/");
            if( lastIndex != -1)
            parent = prev.substring(0, lastIndex);
        }

        // Shows the parent path, which is empty when moving to the root.
        Toast.makeText(this,parent,Toast.LENGTH_SHORT).show();

        UploadTask task = new UploadTask(
                DropboxClient.getClient(retrieveAccessToken()),
                getApplicationContext(),parent,this,dialog
        );
        // The parent listing is loaded even when the root is shown and the activity is about to
        // close.
        task.execute();
        setCurrentUri(parent);

        // Uses prev, the path before this press, so backing out of "/a" to the root keeps the
        // activity open and only a press at the root closes it.
        boolean home = prev == null || prev.isEmpty();
        if (home){
            // The task's dialog is dismissed before the activity closes.
            task.dialog.dismiss();
            super.onBackPressed();
        }


    }
}
