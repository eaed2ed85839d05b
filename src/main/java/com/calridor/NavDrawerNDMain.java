/*
 * Runs the app's main screen and routes every server call through post(), which sends the request
 * map as JSON in one raw_data form field on a single lazily created Volley queue. Each check first
 * passes through CommonClass.checkUrls, which receives a Kotlin lambda returning Unit. A text
 * check opens DetailActivity3 with the server's reply; a URL check shows a result dialog and polls
 * the process state each second until it totals 100 or the dialog closes. Documents come in from
 * the picker via CreateFileTask, or from a "path" extra whose file is uploaded through Retrofit so
 * its extracted text fills the text field.
 */
package com.calridor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.calridor.Utills.CommonClass;
import com.calridor.Utills.Response_msgs;
import com.calridor.customViews.MaxWordsDialog;
import com.calridor.customViews.PlagiarismResultDialog;
import com.calridor.customViews.WordsEndInAppDialog;
import com.calridor.newpickerlibrary.GetingValue;
import com.calridor.newpickerlibrary.Item_value;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import quavanix.api.RetroClient;
import quavanix.api.response.Result;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * Main screen: text to check, a web page URL to check, document import, and the drawer that leads
 * to the other screens.
 */
public class NavDrawerNDMain extends AppCompatActivity {
    /**
     * Matches the picker result in onActivityResult.
     */
    static final int PICK_FILE_REQUEST = 7;

    /**
     * Set by createFile to the cache copy of the picked document.
     */
    File futureStudioIconFile;
    String selectedFilePath;
    EditText mainText;
    /**
     * Bound to the main looper, so delayed polls run on the UI thread where the dialog is updated.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    RequestQueue queue;

    /**
     * Lets reply handlers throw JSONException; post catches and logs it.
     */
    interface ReplyListener {
        void onReply(JSONObject reply) throws JSONException;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nav_drawer);
        // Restores the user from preferences when none is held; the checks below call getUser()
        // and rely on it being set.
        if (CommonClass.getUser() == null) {
            SharedPrefManager.getInstance(getApplicationContext()).initializeUser();
        }
        mainText = findViewById(R.id.mainText);
        EditText urlText = findViewById(R.id.mainUrlText);
        TextView goView = findViewById(R.id.mainUrlGo);
        urlText.addTextChangedListener(new UrlTextWatcher(this, urlText, goView));
        goView.setOnClickListener(v -> checkUrl(urlText.getText().toString().trim()));
        findViewById(R.id.mainCheck).setOnClickListener(v -> checkText());
        findViewById(R.id.mainImport).setOnClickListener(v -> CommonClass.checkUrls(this, new UploadButtonCallback(this)));

        DrawerLayout drawer = findViewById(R.id.drawerLayout);
        findViewById(R.id.mainMenu).setOnClickListener(v -> drawer.openDrawer(Gravity.START));
        openFromDrawer(R.id.menuHistory, HistoryActivity.class);
        openFromDrawer(R.id.menuProfile, ProfileActivity.class);
        openFromDrawer(R.id.menuDropbox, torrevan.LoginActivity.class);
        openFromDrawer(R.id.menuOneDrive, OneDrive_File_Picker.class);
        openFromDrawer(R.id.menuGoogleDrive, RetrieveContentsWithProgressDialogActivity.class);
        // Logging out also closes this screen.
        findViewById(R.id.menuLogout).setOnClickListener(v -> {
            SharedPrefManager.getInstance(getApplicationContext()).logout();
            finish();
        });

        // When started with a file path, that file is sent for text extraction once checkUrls lets
        // it through.
        String path = getIntent().getStringExtra("path");
        if (path != null) {
            CommonClass.checkUrls(this, () -> {
                uploadImage(path);
                return Unit.INSTANCE;
            });
        }
    }

    private void openFromDrawer(int id, Class<?> screen) {
        findViewById(id).setOnClickListener(v -> startActivity(new Intent(this, screen)));
    }

    public static String getExtension(String path) {
        int dot = path.lastIndexOf('.');
        // Lower-cased text after the last dot, e.g. "notes/Report.PDF" gives "pdf"; a path with no
        // dot gives an empty string.
        return dot < 0 ? "" : path.substring(dot + 1).toLowerCase();
    }

    /** Opens the document picker; the chosen file comes back in onActivityResult. */
    public void getFile() {
        Intent intent = new Intent(this, GetingValue.class);
        // Limits the picker to these types and to one file.
        intent.putExtra("type", new String[]{"doc", "txt", "pdf"});
        intent.putExtra("max_number", 1);
        startActivityForResult(intent, PICK_FILE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_FILE_REQUEST && resultCode == RESULT_OK && data != null) {
            ArrayList<Item_value> picked = data.getParcelableArrayListExtra("arrayList");
            // Only the first picked item is used.
            Item_value item = picked.get(0);
            new CreateFileTask(this, item.getName(), Uri.fromFile(new File(item.getPath()))).execute();
        }
    }

    /** Copies the picked content into the cache; runs off the main thread (CreateFileTask). */
    public void createFile(String name, Uri uri) {
        // Copied under the picked file's name in the cache folder, so picking a file of the same
        // name replaces the previous copy.
        futureStudioIconFile = new File(getCacheDir(), name);
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(futureStudioIconFile)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            // A failed copy is only logged.
            Log.e("createFile", "copy failed", e);
        }
    }

    /** Sends the file to the text extractor; its text fills the text field. */
    public void uploadImage(String path) {
        File file = new File(path);
        MediaType plain = MediaType.parse("text/plain");
        // The file goes as multipart part "file"; token and extension travel as text/plain parts.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(),
                RequestBody.create(MediaType.parse("application/octet-stream"), file));
        RetroClient.getApiService().upload(RequestBody.create(plain, CommonClass.getUser().getToken()),
                RequestBody.create(plain, getExtension(path)), part).enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, retrofit2.Response<Result> response) {
                // body() can be null, e.g. for an unsuccessful HTTP status; that case shows the
                // generic upload failure text, while a non-success status shows the server's
                // message.
                Result result = response.body();
                runOnUiThread(() -> {
                    if (result != null && "success".equals(result.getStatus())) {
                        mainText.setText(result.getText());
                    } else {
                        Toast.makeText(NavDrawerNDMain.this, result != null ? result.getMessage()
                                : getString(R.string.string_upload_fail), Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                // A network failure or an unreadable reply shows the internet problem text.
                runOnUiThread(() -> Toast.makeText(NavDrawerNDMain.this, getString(R.string.interntPrb), Toast.LENGTH_LONG).show());
            }
        });
    }

    private void checkText() {
        String text = mainText.getText().toString().trim();
        // Counts whitespace-separated words, e.g. "a  b\nc" gives 3; the empty check is needed
        // because splitting "" returns one element.
        int words = text.isEmpty() ? 0 : text.split("\\s+").length;
        if (words == 0) {
            mainText.setError(getString(R.string.str_enter_text));
        } else if (words > CommonClass.getMaxWordsPerQuery()) {
            new MaxWordsDialog(this).show();
        } else if (CommonClass.getUser().getRemainingWordsWithCheck() <= 0) {
            new WordsEndInAppDialog(this).show();
        } else {
            CommonClass.checkUrls(this, () -> {
                Map<String, Object> map = userMap();
                map.put("content", text);
                // The whole reply goes to the detail screen as a JSON string, with the checked
                // text alongside.
                post(CommonClass.getAppKeysClass().getBreakSentence(), map, reply -> {
                    Intent intent = new Intent(this, DetailActivity3.class);
                    intent.putExtra("through_api_call", true);
                    intent.putExtra("json_response", reply.toString());
                    intent.putExtra("paragraph", text);
                    startActivity(intent);
                });
                return Unit.INSTANCE;
            });
        }
    }

    private void checkUrl(String url) {
        CommonClass.checkUrls(this, () -> {
            Map<String, Object> map = userMap();
            map.put("url", url);
            post(CommonClass.getAppKeysClass().getUploadContent(), map, reply -> {
                // A reply without data.process_id throws JSONException, which post logs, and no
                // dialog appears.
                String processId = reply.getJSONObject("data").getString("process_id");
                CommonClass.setUserProcessId(processId);
                PlagiarismResultDialog dialog = new PlagiarismResultDialog(this);
                // A click on the dialog opens HistoryContentActivity with the process id and the
                // user's remaining words.
                dialog.setOnClickInterface(() -> {
                    Intent intent = new Intent(this, HistoryContentActivity.class);
                    intent.putExtra(CommonClass.getConstDetailActivityType(), CommonClass.getConstProcessDetails());
                    intent.putExtra(CommonClass.getConstProcessId(), processId);
                    intent.putExtra("remainWordsUser", CommonClass.getUser().getRemainingWordsWithCheck());
                    startActivity(intent);
                });
                dialog.showDialog();
                // Polling starts after showDialog, because followProcess stops as soon as the
                // dialog is not showing.
                followProcess(dialog, processId);
            });
            return Unit.INSTANCE;
        });
    }

    /** Asks for the process state until it is complete or the dialog is closed. */
    private void followProcess(PlagiarismResultDialog dialog, String processId) {
        Map<String, Object> map = userMap();
        map.put("process_id", processId);
        // Each poll sends the process id plus res=1 with the user fields.
        map.put("res", 1);
        post(CommonClass.getAppKeysClass().getCheckProcessState(), map, reply -> {
            JSONObject status = reply.getJSONObject("data").getJSONObject("status");
            double plagiarized = status.getDouble("plag_perc");
            double unique = status.getDouble("unique_perc");
            dialog.setDataOfDialog(plagiarized + unique, plagiarized, unique);
            // The two percentages are summed to judge completion: 30 plagiarised and 45 unique
            // gives 75, so another poll follows in one second; 40 and 60 reach 100 and stop it. A
            // failed or non-200 reply schedules nothing, which ends the polling.
            if (plagiarized + unique < 100 && dialog.isShowing()) {
                handler.postDelayed(() -> followProcess(dialog, processId), 1000);
            }
        });
    }

    private Map<String, Object> userMap() {
        // A fresh map per request carries the user's req_hash and token; callers add their own
        // fields.
        Map<String, Object> map = new HashMap<>();
        map.put("req_hash", CommonClass.getUser().getReqHash());
        map.put("token", CommonClass.getUser().getToken());
        return map;
    }

    /** Posts raw_data to url; a 200 reply goes to listener, 105 logs out, other codes are shown. */
    private void post(String url, Map<String, Object> body, ReplyListener listener) {
        StringRequest request = new StringRequest(Request.Method.POST, url, response -> {
            try {
                JSONObject reply = new JSONObject(response);
                String code = reply.getString("code");
                // code is read as a string and matched by substring, with "200" tested before
                // "105"; any other code has its non-digits stripped, e.g. "E-301" becomes 301, and
                // is passed to Response_msgs.responce.
                if (code.contains("200")) {
                    listener.onReply(reply);
                } else if (code.contains("105")) {
                    SharedPrefManager.getInstance(getApplicationContext()).logout();
                    Toast.makeText(this, getString(R.string.str_login_expired), Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Response_msgs.responce(Integer.parseInt(code.replaceAll("[\\D]", "")), this);
                }
            } catch (JSONException e) {
                Log.e("NavDrawerNDMain", "bad reply", e);
            }
        }, error -> Toast.makeText(this, getString(error.toString().contains("NoConnectionError")
                ? R.string.interntPrb : R.string.string_upload_fail), Toast.LENGTH_LONG).show()) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The whole body map is sent as one JSON string in the raw_data form field.
                params.put("raw_data", new Gson().toJson(body));
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("User-Agent", CommonClass.getUserAgentValue());
                return headers;
            }
        };
        // A 50 second timeout, one retry and a backoff multiplier of 1.0.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        if (queue == null) queue = Volley.newRequestQueue(this); // one queue: the process is polled every second
        queue.add(request);
    }
}
