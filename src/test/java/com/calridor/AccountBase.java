package com.calridor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.calridor.Utills.CommonClass;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Helpers of the account tests: type, click, wait, read the outbox. */
abstract class AccountBase extends AppTest {

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static void waitToast(String text) {
        waitFor(() -> ShadowToast.showedToast(text));
    }

    /** The code in the last mail sent to email, waiting until there are at least count mails. */
    String mailedCode(String email, int count) {
        waitFor(() -> server.outbox(email).size() >= count);
        List<String> mails = server.outbox(email);
        Matcher m = Pattern.compile("code: (\\d+)").matcher(mails.get(mails.size() - 1));
        m.find();
        return m.group(1);
    }

    /** Logs in through the server's HTTP API, as the same user on another device would. */
    String apiSignIn(String email, String password) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(server.baseUrl() + "api/signIn").openConnection();
        con.setDoOutput(true);
        String raw = "{\"li_email\":\"" + email + "\",\"li_password\":\"" + CommonClass.md5(password) + "\",\"client_app\":\"2\"}";
        try (OutputStream out = con.getOutputStream()) {
            out.write(("raw_data=" + URLEncoder.encode(raw, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        return new String(con.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
