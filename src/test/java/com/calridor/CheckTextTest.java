/*
 * Exercises the text check from the main screen through DetailActivity3, the results screen,
 * against the server, using the login, check, account and sentence constants of MainScreenTest.
 * Each test logs in, starts a check, launches the results intent, waits for the pleged view or the
 * retry icon, then reads rows, percentages, the circle and gauge, dialogs and toasts. To make
 * check requests fail on demand, gate puts a local HTTP server between the app and the check URL
 * from the app keys; it forwards a counted number of requests and closes the rest with no reply.
 * Word limits and an expired token are checked as well, both stopping before results appear.
 */
package com.calridor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import at.grabner.circleprogress.CircleProgressView;

import com.calridor.Payments.inAppsScreen;
import com.calridor.Utills.CommonClass;
import com.calridor.Utils.UrlsUtil;
import com.calridor.customViews.MaxWordsDialog;
import com.calridor.customViews.WordsEndInAppDialog;
import com.github.anastr.speedviewlib.TubeSpeedometer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/** Check typed text from the main screen and read, filter and retry its results. */
@RunWith(RobolectricTestRunner.class)
public class CheckTextTest extends MainScreenTest {
    /**
     * Requests the gate still forwards; the handler runs on the gate's own thread, hence the
     * atomic counter, and tests refill it with set.
     */
    final AtomicInteger open = new AtomicInteger();
    /**
     * Null until gate is called; stopped after each test.
     */
    HttpServer gate;

    /** Points the check calls at a gate that forwards the next `forwards` of them to the server and drops the rest. */
    void gate(int forwards) throws IOException {
        // Set before the gate starts, so the first request already sees the count.
        open.set(forwards);
        // Read before the keys are replaced, so forwarded requests go to the real check URL and
        // not back into the gate.
        String target = CommonClass.getAppKeysClass().getCheckPlagiarism();
        // Port 0 takes any free port on the loopback address; backlog 0 leaves the system default.
        gate = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        gate.createContext("/", x -> {
            byte[] body = x.getRequestBody().readAllBytes();
            // getAndDecrement returns the old value: with forwards 3 the first three requests see
            // 3, 2 and 1 and pass, the fourth sees 0 and is dropped; the count keeps falling below
            // zero until set again.
            if (open.getAndDecrement() > 0) {
                HttpURLConnection c = (HttpURLConnection) new URL(target).openConnection();
                c.setDoOutput(true);
                // The original Content-Type is copied so the server reads the body as the app sent
                // it.
                c.setRequestProperty("Content-Type", x.getRequestHeaders().getFirst("Content-Type"));
                c.getOutputStream().write(body);
                byte[] reply = c.getInputStream().readAllBytes();
                x.getResponseHeaders().set("Content-Type", c.getContentType());
                // The upstream reply and its content type are passed on with status 200 and the
                // exact body length.
                x.sendResponseHeaders(200, reply.length);
                x.getResponseBody().write(reply);
            }
            // A dropped request is closed without any response, which the app sees as a failed
            // request.
            x.close();
        });
        gate.start();
        Gson gson = new Gson();
        // The keys are copied through Gson so every other value stays as it was and only
        // checkPlagiarismKey, the field getCheckPlagiarism reads, points at the gate.
        JsonObject keys = gson.toJsonTree(CommonClass.getAppKeysClass()).getAsJsonObject();
        keys.addProperty("checkPlagiarismKey", "http://127.0.0.1:" + gate.getAddress().getPort() + "/");
        CommonClass.setAppKeysClass(gson.fromJson(keys, UrlsUtil.class));
    }

    @After
    public void stopGate() {
        // Not every test opens a gate.
        if (gate != null) gate.stop(0);
    }

    static View row(DetailActivity3 d, int i) {
        ExpandableListView list = d.findViewById(R.id.lvExp);
        // Building the group view from the adapter works for any row, including ones not laid out
        // on screen.
        return list.getExpandableListAdapter().getGroupView(i, false, null, list);
    }

    static void assertRow(DetailActivity3 d, int i, String sentence, String url) {
        View row = row(d, i);
        TextView label = row.findViewById(R.id.lblListHeader);
        assertEquals(sentence, label.getText().toString());
        // A sentence without a source is expected in GREEN, one with a source in RED; only the
        // latter has a first site to compare.
        assertEquals(url == null ? GREEN : RED, label.getCurrentTextColor());
        if (url != null) assertEquals(url, text(row.findViewById(R.id.firstSite)));
    }

    static void assertPercents(DetailActivity3 d, int plagId, String plag, String unique, String unidentified) {
        assertEquals(plag, text(d.findViewById(plagId)));
        assertEquals(unique, text(d.findViewById(R.id.unqpercent)));
        assertEquals(unidentified, text(d.findViewById(R.id.unidentifiedPercnt)));
    }

    static float progress(DetailActivity3 d) {
        // The circle shows how much of the check has finished, in percent.
        return ((CircleProgressView) d.findViewById(R.id.circleView)).getValue();
    }

    @Test
    public void sentenceOfTwoSourcesShowsTheSecondUnderMoreSites() {
        DetailActivity3 d = launch(check(login(), "Honey is made when bees reduce the water in nectar by fanning it with their wings."));
        waitFor(() -> d.findViewById(R.id.pleged).getVisibility() == View.VISIBLE);
        ExpandableListView list = d.findViewById(R.id.lvExp);
        // The bees sentence has two sources: the row counts 2, shows the first URL and offers
        // "More sites".
        assertEquals("2", text(list.getChildAt(0).findViewById(R.id.textN)));
        assertEquals(BEES_URL, text(list.getChildAt(0).findViewById(R.id.firstSite)));
        assertEquals("More sites", text(list.getChildAt(0).findViewById(R.id.moreSites)));
        // Clicking the group expands it; idling 100 ms lets the label switch to "Less sites"
        // before it is read.
        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Less sites", text(list.getChildAt(0).findViewById(R.id.moreSites)));
        // Child view 1 is the expanded source row, and its link opens the second source's URL.
        list.getChildAt(1).findViewById(R.id.linkText).performClick();
        assertEquals("https://example.com/science/water-cycle", nextStarted().getDataString());
    }

    @Test
    public void checkedTextShowsSentencesSourcesAndPercentages() {
        // An old, unsubscribed user is charged against the old quota, here 1000 words.
        account.isOld = 1; // moved from the old system, unsubscribed: the old quota counts
        account.oldTotalWords = account.oldRemainingWords = 1000;
        NavDrawerNDMain main = login();
        ((EditText) main.findViewById(R.id.mainText)).setText("?! ... !");
        main.findViewById(R.id.mainCheck).performClick();
        waitFor(() -> ShadowToast.showedToast(main.getString(R.string.res323))); // no sentence: nothing is checked
        // Five sentences, two of them with sources: 2/5 gives 40% plagiarised, 3/5 gives 60%
        // unique, 0% unidentified, and the gauge stands at 40 in progressclr.
        String text = BEES + " " + OWN1 + " " + BREAD + "\n\n" + OWN2 + " " + OWN3;
        DetailActivity3 d = launch(check(main, text));
        waitFor(() -> d.findViewById(R.id.pleged).getVisibility() == View.VISIBLE);

        assertEquals(100f, progress(d), 0f);
        // The quota drops by the word count, split on whitespace, both on screen and in the
        // server's old remaining words.
        int left = 1000 - text.split("\\s+").length;
        assertEquals(String.valueOf(left), text(d.findViewById(R.id.remaining_queries_counter_text)));
        assertEquals(left, server.accounts().get(account.email).oldRemainingWords);
        assertPercents(d, R.id.plegpercent, "40%", "60%", "0%");
        TubeSpeedometer gauge = d.findViewById(R.id.tubeSpeedometer);
        assertEquals(40f, gauge.getSpeed(), 0f);
        assertEquals(ContextCompat.getColor(d, R.color.progressclr), gauge.getCurrentSpeedColor());

        ExpandableListAdapter rows = ((ExpandableListView) d.findViewById(R.id.lvExp)).getExpandableListAdapter();
        // The paragraph break adds no row: five rows follow the sentences in input order.
        assertEquals(5, rows.getGroupCount());
        assertRow(d, 0, BEES, BEES_URL);
        assertRow(d, 1, OWN1, null);
        assertRow(d, 2, BREAD, BREAD_URL);
        assertRow(d, 3, OWN2, null);
        assertRow(d, 4, OWN3, null);
        // Tapping a row's first site starts an ACTION_VIEW intent for that URL.
        row(d, 2).findViewById(R.id.firstSite).performClick();
        Intent site = nextStarted();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(BREAD_URL, site.getDataString());

        // showUniq is a static flag; show-unique keeps only the three rows without a source, so
        // row 2 is OWN3, and a second click brings back all five.
        d.findViewById(R.id.btnshowUnique).performClick();
        assertTrue(DetailActivity3.showUniq);
        ExpandableListAdapter unique = ((ExpandableListView) d.findViewById(R.id.lvExp)).getExpandableListAdapter();
        assertEquals(3, unique.getGroupCount());
        assertRow(d, 0, OWN1, null);
        assertRow(d, 2, OWN3, null);
        d.findViewById(R.id.btnshowUnique).performClick();
        assertEquals(5, ((ExpandableListView) d.findViewById(R.id.lvExp)).getExpandableListAdapter().getGroupCount());

        // With nothing left unidentified, back finishes the screen at once.
        d.onBackPressed();
        assertTrue(d.isFinishing());
    }

    @Test
    public void failedRequestLeavesUnidentifiedRowThatRetryChecks() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        // Wi-Fi is connected and there is no mobile network info, so the check must run on Wi-Fi
        // alone.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null); // a Wi-Fi-only tablet
        NavDrawerNDMain main = login();
        // Three requests pass and one fails: three of four sentences finish, hence 75 on the
        // circle, and the bread sentence is left unidentified.
        gate(3);
        DetailActivity3 d = launch(check(main, BEES + " " + OWN1 + " " + OWN2 + " " + BREAD));
        View retry = d.findViewById(R.id.retry_iv);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);

        assertEquals(75f, progress(d), 0f);
        assertEquals(4, ((ExpandableListView) d.findViewById(R.id.lvExp)).getExpandableListAdapter().getGroupCount());
        View last = row(d, 3);
        assertEquals(BREAD, text(last.findViewById(R.id.lblListHeader)));
        assertEquals("Unidentified Sentence", text(last.findViewById(R.id.unidentified)));
        // One source of four gives 25%, two own sentences 50%, one unidentified 25%.
        assertPercents(d, R.id.plegpercent, "25%", "50%", "25%");
        // With an unidentified row, back asks first; cancelling keeps both the dialog's screen and
        // the results open.
        d.onBackPressed();
        Dialog back = ShadowDialog.getLatestDialog();
        assertTrue(back.isShowing());
        back.findViewById(R.id.cncl_tv).performClick();
        assertFalse(back.isShowing() || d.isFinishing());

        // The gate forwards nothing now, so the retry fails: its progress dialog closes, the icon
        // stays and a network toast shows.
        retry.performClick();
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        waitFor(() -> !first.isShowing());
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(main.getString(R.string.interntPrb), ShadowToast.getTextOfLatestToast());

        // One forward lets the retry of the bread sentence through: 2/4 gives 50% plagiarised, 50%
        // unique, 0% unidentified, and the retry icon hides.
        open.set(1);
        retry.performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        waitFor(() -> "50%".equals(text(d.findViewById(R.id.plegpercent))));
        assertRow(d, 3, BREAD, BREAD_URL);
        assertPercents(d, R.id.plegpercent, "50%", "50%", "0%");
        assertEquals(50f, ((TubeSpeedometer) d.findViewById(R.id.tubeSpeedometer)).getSpeed(), 0f);
        assertEquals(View.GONE, retry.getVisibility());
        assertTrue(second.isShowing());
        // The dialog shown after a successful retry stays until about 10 seconds of looper time
        // pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(second.isShowing());
    }

    @Test
    public void retryIsOfferedThreeTimes() throws Exception {
        NavDrawerNDMain main = login();
        // With the gate closed the second row stays unidentified and the retry icon shows.
        gate(0);
        DetailActivity3 d = launch(check(main, BEES + " " + OWN1));
        View retry = d.findViewById(R.id.retry_iv);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals("Unidentified Sentence", text(row(d, 1).findViewById(R.id.unidentified)));
        assertEquals(2, ((ExpandableListView) d.findViewById(R.id.lvExp)).getExpandableListAdapter().getGroupCount());
        // Each failed retry uses one attempt: the icon stays after the first two and hides after
        // the third; a fourth click only toasts that 3 attempts are used.
        for (int attempt = 1; attempt <= 3; attempt++) {
            retry.performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            waitFor(() -> !dialog.isShowing());
            assertEquals(attempt < 3 ? View.VISIBLE : View.GONE, retry.getVisibility());
        }
        retry.performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("3 attempts for retry have been consumed"));
    }

    @Test
    public void wordLimitsStopTheCheckBeforeItIsSent() {
        // The account has no words left, yet the length limit is met first.
        account.remainingWords = 0;
        NavDrawerNDMain main = login();
        EditText field = main.findViewById(R.id.mainText);
        // new char[2001] holds 2001 NUL chars, each replaced by "word ", giving 2001 words, one
        // over the 2000 that the dialog names.
        field.setText(new String(new char[2001]).replace("\0", "word "));
        main.findViewById(R.id.mainCheck).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MaxWordsDialog && dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.maxWordsDialogSubHeading)).getText().toString().contains(" 2000 "));
        dialog.findViewById(R.id.maxWordsDialogOk).performClick();

        // A short text passes the length limit and meets the empty quota, whose dialog leads to
        // inAppsScreen and closes.
        field.setText(OWN1);
        main.findViewById(R.id.mainCheck).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof WordsEndInAppDialog && dialog.isShowing());
        dialog.findViewById(R.id.lessWordsDialogInAppJump).performClick();
        assertEquals(inAppsScreen.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void expiredLoginLogsOutOfMainAndResultsScreens() {
        NavDrawerNDMain main = login();
        // The results intent is built while the token is still valid; changing the server's token
        // then makes later requests fail as expired.
        Intent results = check(main, BEES);
        account.token = "expired";
        ((EditText) main.findViewById(R.id.mainText)).setText(OWN1);
        main.findViewById(R.id.mainCheck).performClick();
        // The main screen finishes, opens the login screen, shows the expiry toast and clears the
        // stored login.
        waitFor(main::isFinishing);
        assertEquals(SignUpandLogin.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(main.getString(R.string.str_login_expired), ShadowToast.getTextOfLatestToast());
        assertFalse(SharedPrefManager.getInstance(RuntimeEnvironment.getApplication()).isLoggedIn());

        // Reset so the second expiry toast is known to come from the results screen.
        ShadowToast.reset();
        DetailActivity3 d = launch(results);
        waitFor(d::isFinishing);
        assertEquals(SignUpandLogin.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(main.getString(R.string.str_login_expired), ShadowToast.getTextOfLatestToast());
    }
}
