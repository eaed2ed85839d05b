package com.calridor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.calridor.Utills.CommonClass;

import org.robolectric.Robolectric;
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

import standin.server.Account;

/** Helpers of the account tests: start from Splash, type, follow screens, read the outbox. */
abstract class AccountBase extends AppTest {

    /** Splash, then the login screen it opens. */
    static SignUpandLogin loginScreen() {
        Robolectric.buildActivity(Splash.class).setup();
        return next(SignUpandLogin.class);
    }

    /** The next started activity, which must be of the given type, started as the system would. */
    static <T extends Activity> T next(Class<T> type) {
        Intent intent = nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return launch(intent);
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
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

    static void logIn(SignUpandLogin login, String email, String password) {
        type(login, R.id.login_email, email);
        type(login, R.id.user_password, password);
        click(login, R.id.buttonLogin);
    }

    Account account(String email, String password, boolean verified) {
        Account a = new Account(email, "Ann", CommonClass.md5(password));
        a.verified = verified;
        return server.accounts().add(a);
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
