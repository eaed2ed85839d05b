// Stand-in for the OneDrive and Google Drive file pickers: browses the stand-in server's cloud folder (plus the cloud calls the cloud stand-ins share).
package standin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.OpenFileActivityOptions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Lists a cloud folder (fetched off the main thread); a folder row opens it, Back goes to the
 * parent, and a file row ends with RESULT_OK and the extras path and name, and the file's DriveId
 * under OpenFileActivityOptions.EXTRA_RESPONSE_DRIVE_ID. The optional extras Intent.EXTRA_TITLE
 * (the title) and Intent.EXTRA_MIME_TYPES (String[]: keeps only files of those types) come from
 * the Drive stand-in's options.
 */
public class CloudPickerActivity extends Activity {
    public static final String EXTRA_PATH = "path", EXTRA_NAME = "name";

    private final List<JSONObject> shown = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView header;
    private String folder = "";
    private int loads;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(Intent.EXTRA_TITLE);
        if (title != null) setTitle(title);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        header = new TextView(this);
        header.setPadding(24, 24, 24, 24);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> open(shown.get(position)));
        root.addView(header);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        load("");
    }

    private void open(JSONObject entry) {
        String path = entry.optString("path");
        if (entry.optBoolean("folder")) {
            load(path);
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_PATH, path).putExtra(EXTRA_NAME, entry.optString("name"))
                .putExtra(OpenFileActivityOptions.EXTRA_RESPONSE_DRIVE_ID, driveId(path.substring(0, path.lastIndexOf('/') + 1) + entry.optString("name"))));
        finish();
    }

    /** The DriveId of a cloud file, read from its parcel as the Drive picker's caller receives it. */
    private static DriveId driveId(String path) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeString(path);
            parcel.setDataPosition(0);
            return DriveId.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    @Override
    public void onBackPressed() {
        if (folder.isEmpty()) {
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        } else {
            load(folder.substring(0, folder.lastIndexOf('/')));
        }
    }

    private void load(String path) {
        int load = ++loads;
        header.setText("Loading " + (path.isEmpty() ? "/" : path) + " …");
        new Thread(() -> {
            try {
                JSONArray entries = list(path);
                runOnUiThread(() -> { if (load == loads) show(path, entries); });
            } catch (IOException e) {
                runOnUiThread(() -> { if (load == loads) header.setText("Cannot open " + path + ": " + e.getMessage()); });
            }
        }, "cloud-picker").start();
    }

    private void show(String path, JSONArray entries) {
        String[] types = getIntent().getStringArrayExtra(Intent.EXTRA_MIME_TYPES);
        folder = path;
        shown.clear();
        adapter.clear();
        for (int i = 0; i < entries.length(); i++) {
            JSONObject e = entries.optJSONObject(i);
            if (e == null) continue;
            boolean isFolder = e.optBoolean("folder");
            if (!isFolder && types != null && !Arrays.asList(types).contains(mimeType(e.optString("name")))) continue;
            shown.add(e);
            adapter.add(isFolder ? e.optString("name") + "/" : e.optString("name") + "   (" + e.optLong("size") + " bytes)");
        }
        header.setText((path.isEmpty() ? "/" : path) + (shown.isEmpty() ? "  (no files)" : ""));
    }

    private static String mimeType(String name) {
        String ending = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ending);
    }

    /** GET cloud/list for a cloud path ("" = root); FileNotFoundException when it does not exist. */
    public static JSONArray list(String path, String... headers) throws IOException {
        HttpURLConnection c = open("list", path, headers);
        try {
            if (c.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) throw new FileNotFoundException(path);
            return new JSONObject(StandIn.reply(c)).getJSONArray("entries");
        } catch (JSONException e) {
            throw new IOException("bad listing of " + path, e);
        } finally {
            c.disconnect();
        }
    }

    /** The address of a cloud file's bytes (GET cloud/file). */
    public static String fileUrl(String path) {
        return StandIn.serverUrl() + "cloud/file?path=" + URLEncoder.encode(path, StandardCharsets.UTF_8).replace("+", "%20");
    }

    /** An unopened connection to cloud/list or cloud/file for a path, with header name/value pairs. */
    public static HttpURLConnection open(String endpoint, String path, String... headers) throws IOException {
        String url = fileUrl(path).replace("cloud/file?", "cloud/" + endpoint + "?");
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        for (int i = 0; i + 1 < headers.length; i += 2) c.setRequestProperty(headers[i], headers[i + 1]);
        return c;
    }
}
