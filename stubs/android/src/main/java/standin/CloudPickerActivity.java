// Stand-in for the OneDrive and Google Drive file pickers: browses the stand-in server's cloud folder (plus the cloud calls the cloud stand-ins share).
package standin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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
import java.util.List;
import java.util.Locale;

/**
 * Lists a cloud folder (fetched off the main thread); a folder row opens it, Back goes to the
 * parent, and a file row ends with RESULT_OK and the extras path, name and size. The optional
 * extra {@link #EXTRA_EXTENSIONS} (String[]) keeps only files with one of those endings.
 */
public class CloudPickerActivity extends Activity {
    public static final String EXTRA_EXTENSIONS = "standin.extensions";
    public static final String EXTRA_PATH = "path", EXTRA_NAME = "name", EXTRA_SIZE = "size";

    private final List<JSONObject> shown = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView header;
    private String folder = "";
    private int loads;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_PATH, path)
                .putExtra(EXTRA_NAME, entry.optString("name")).putExtra(EXTRA_SIZE, entry.optLong("size")));
        finish();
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
        String[] endings = getIntent().getStringArrayExtra(EXTRA_EXTENSIONS);
        folder = path;
        shown.clear();
        adapter.clear();
        for (int i = 0; i < entries.length(); i++) {
            JSONObject e = entries.optJSONObject(i);
            if (e == null) continue;
            boolean isFolder = e.optBoolean("folder");
            if (!isFolder && endings != null && !endsWithAny(e.optString("name"), endings)) continue;
            shown.add(e);
            adapter.add(isFolder ? e.optString("name") + "/" : e.optString("name") + "   (" + e.optLong("size") + " bytes)");
        }
        header.setText((path.isEmpty() ? "/" : path) + (shown.isEmpty() ? "  (no files)" : ""));
    }

    private static boolean endsWithAny(String name, String[] endings) {
        String lower = name.toLowerCase(Locale.ROOT);
        for (String ending : endings) if (lower.endsWith(ending.toLowerCase(Locale.ROOT))) return true;
        return false;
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
