/*
 * Covers checking a web page by URL, which the server runs as a process that
 * PlagiarismResultDialog follows, and HistoryActivity's paged list of past checks, with
 * HistoryContentActivity showing one check's sentences. servePage starts a local HttpServer whose
 * page holds two sentences found at BEES plus a chosen number of own lines. The expected numbers
 * follow from that number: with 5 own lines, 2 of the 7 sentences are copied. Tests make an
 * account with account(), log in, then drive the main screen; until() also moves the main looper's
 * clock, which the dialog's timed requests need. stopPages shuts the page server after each test.
 */
package com.calridor;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calridor.Activities.GeneratePdfActivity;
import com.calridor.Model.DataModel;
import com.calridor.Model.ProcessHistory;
import com.calridor.Payments.inAppsScreen;
import com.calridor.Utills.CommonClass;
import com.calridor.customViews.PlagiarismResultDialog;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.time.LocalDate;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.Account;

/** A web page checked by URL (a server process) and the history of checks. */
@RunWith(RobolectricTestRunner.class)
public class UrlCheckHistoryTest extends AppTest {
    /**
     * The source the details report for the two copied sentences; typed as the URL to check, it is
     * refused.
     */
    private static final String BEES = "https://example.org/nature/honey-bees";
    private HttpServer pages;

    @After
    public void stopPages() {
        // pages stays null in tests that serve no page.
        if (pages != null) pages.stop(0);
    }

    /** Serves on 127.0.0.1 a page of two corpus sentences and `own` sentences of its own. */
    private String servePage(int own) throws IOException {
        // The bold tag inside the second sentence and the text in the script test extraction: 7
        // groups for 5 own lines means the script text is not counted as a sentence.
        StringBuilder html = new StringBuilder("<html><head><title>Notes</title></head><body><p>"
                + "The queen lays all of the eggs, sometimes more than a thousand on a warm summer day. "
                + "A forager may visit several <b>hundred</b> flowers on a single trip.</p>");
        for (int i = 1; i <= own; i++) html.append("<p>Own line number ").append(i).append(" was written by me today.</p>");
        byte[] body = html.append("<script>var hidden = 'Not a sentence of the page.';</script></body></html>").toString().getBytes(UTF_8);
        // Port 0 makes the system pick a free port on the loopback address.
        pages = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        pages.createContext("/notes.html", x -> {
            x.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            // The declared length is the body's exact byte count.
            x.sendResponseHeaders(200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        pages.start();
        // The url carries the port the server actually got.
        return "http://127.0.0.1:" + pages.getAddress().getPort() + "/notes.html";
    }

    /** A verified account from test data; a subscriber's plan runs for 30 more days. */
    private Account account(boolean subscribed) {
        Account a = verifiedAccount("ann@example.org");
        // A subscriber's expireDate is written as a date plus " 10:00:00", 30 days ahead of today.
        a.subscribed = subscribed;
        a.remainingWords = 5000;
        if (subscribed) a.expireDate = LocalDate.now().plusDays(30) + " 10:00:00";
        return a;
    }

    private NavDrawerNDMain login(Account a) {
        return logInFromStart(a.email, "secret1");
    }

    /** As waitFor, but the main looper's clock runs too (the dialog asks every second). */
    private static void until(BooleanSupplier cond) {
        waitFor(() -> {
            // Each poll first runs 200 ms of the main looper's time; without it, the requests the
            // dialog posts once a second would never run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return cond.getAsBoolean();
        });
    }

    /** Types url into the main screen's URL field and taps go; returns the result dialog. */
    private PlagiarismResultDialog checkUrl(NavDrawerNDMain main, String url) {
        ((EditText) main.findViewById(R.id.mainUrlText)).setText(url);
        main.findViewById(R.id.mainUrlGo).performClick();
        // The result dialog appears only once the server has accepted the URL, so the test waits
        // for it.
        until(() -> ShadowDialog.getLatestDialog() instanceof PlagiarismResultDialog);
        return (PlagiarismResultDialog) ShadowDialog.getLatestDialog();
    }

    /** Checks `count` typed texts from the main screen (each opens the results screen). */
    private void checkTexts(NavDrawerNDMain main, int count) {
        for (int i = 1; i <= count; i++) {
            ((EditText) main.findViewById(R.id.mainText)).setText("History entry " + i + " was typed by the user.");
            main.findViewById(R.id.mainCheck).performClick();
            // Each text check starts DetailActivity3, which confirms the check went through.
            assertEquals(DetailActivity3.class.getName(), nextStarted().getComponent().getClassName());
        }
    }

    private HistoryActivity openHistory(NavDrawerNDMain main) {
        main.findViewById(R.id.menuHistory).performClick();
        return launch(nextStarted());
    }

    private static boolean shown(Dialog d, int id) {
        return d.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static int visibility(HistoryActivity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /** Waits for the details screen's list of sentences. */
    private static ExpandableListAdapter results(HistoryContentActivity details) {
        ExpandableListView list = details.findViewById(R.id.lvExp);
        // The adapter is set only after the sentences are loaded, so the list is polled until it
        // has one.
        until(() -> list.getExpandableListAdapter() != null);
        return list.getExpandableListAdapter();
    }

    @Test
    public void urlCheckRunsToHundredPercentAndOpensTheProcessDetails() throws IOException {
        Account a = account(false);
        NavDrawerNDMain main = login(a);
        EditText url = main.findViewById(R.id.mainUrlText);
        TextView go = main.findViewById(R.id.mainUrlGo);
        url.setText("not a web address");
        // Text that is not a web address leaves the go button gray.
        assertEquals(main.getColor(R.color.colorGrayLight), go.getCurrentTextColor());
        String page = servePage(5);
        // Replacing notes with gone asks for /gone.html, which the page server has no handler for.
        for (String refused : List.of(BEES, page.replace("notes", "gone"))) { // not on this machine; no such page
            url.setText(refused);
            go.performClick();
            waitFor(() -> ShadowToast.showedToast(main.getString(R.string.res323)));
            // Clearing the toasts keeps the next pass from matching the toast of the pass before.
            ShadowToast.reset();
        }
        url.setText(page);
        // A valid address turns the go button green.
        assertEquals(main.getColor(R.color.colorGreen), go.getCurrentTextColor());

        PlagiarismResultDialog dialog = checkUrl(main, page);
        String id = CommonClass.getUser().getProcessId();
        // The server's process ids start with "p".
        assertTrue(id.startsWith("p"));
        until(() -> shown(dialog, R.id.resultDialogViewDetailButton));
        assertEquals("Completed", text(dialog.findViewById(R.id.resultDialogInProgressButton)));
        // 2 of 7 is 28.571…%, shown with two decimals as 28.57%, and 5 of 7 as 71.43%.
        assertEquals("28.57%", text(dialog.findViewById(R.id.resultDialogPlPercentage))); // 2 of 7 sentences
        assertEquals("71.43%", text(dialog.findViewById(R.id.resultDialogUnPercentage)));
        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.mainActivityProgressBar)).getProgress());
        // When the dialog reports 100, the server account's process id has already been cleared.
        assertEquals("", a.processId); // the server has ended the process

        dialog.findViewById(R.id.resultDialogViewDetailButton).performClick();
        Intent next = nextStarted();
        // The details screen is told by extras that it shows a process, and which one.
        assertEquals(CommonClass.getConstProcessDetails(), next.getStringExtra(CommonClass.getConstDetailActivityType()));
        assertEquals(id, next.getStringExtra(CommonClass.getConstProcessId()));
        HistoryContentActivity details = launch(next);
        ExpandableListAdapter list = results(details);
        assertEquals(7, list.getGroupCount());
        DataModel first = (DataModel) list.getGroup(0);
        assertEquals("1", first.getPlag());
        assertEquals(List.of(BEES), first.getUrlarray());
        assertEquals("The queen lays all of the eggs, sometimes more than a thousand on a warm summer day.", first.getQuery());
        assertEquals("Own line number 5 was written by me today.", ((DataModel) list.getGroup(6)).getQuery());
        assertEquals("28.57%", text(details.findViewById(R.id.plegpercent)));
        assertEquals("71.43%", text(details.findViewById(R.id.unqpercent)));

        // btnshowUnique toggles between the 5 own lines and all 7 sentences.
        details.findViewById(R.id.btnshowUnique).performClick();
        assertEquals(5, results(details).getGroupCount());
        details.findViewById(R.id.btnshowUnique).performClick();
        assertEquals(7, results(details).getGroupCount());
        details.findViewById(R.id.historyContentRefresh).performClick();
        // A refresh replaces the adapter, so the test waits for a different adapter object instead
        // of a count.
        until(() -> results(details) != list);
        assertEquals(7, results(details).getGroupCount());
        details.findViewById(R.id.btnshowUnique).performClick(); // a refresh keeps the unique-only list
        ExpandableListAdapter unique = results(details);
        details.findViewById(R.id.historyContentRefresh).performClick();
        until(() -> results(details) != unique);
        assertEquals(5, results(details).getGroupCount());

        // Without a subscription the PDF button opens the plans.
        details.findViewById(R.id.take_pdf2).performClick(); // not subscribed: the plans
        assertEquals(inAppsScreen.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void subscriberGetsTheHistoryPageByPageAndARowsDetails() throws IOException {
        Account a = account(true);
        NavDrawerNDMain main = login(a);
        // One URL check followed by 20 text checks makes 21 history entries.
        PlagiarismResultDialog dialog = checkUrl(main, servePage(5));
        until(() -> shown(dialog, R.id.resultDialogViewDetailButton));
        // The cross closes the dialog so the main screen can take the typed checks.
        dialog.findViewById(R.id.resultDialogCross).performClick();
        checkTexts(main, 20);

        HistoryActivity history = openHistory(main);
        // Both blur layouts stay hidden for a subscriber.
        assertEquals(View.GONE, visibility(history, R.id.historyBlurLayout));
        assertEquals(View.GONE, visibility(history, R.id.historyBlurContentLayout));
        RecyclerView rows = history.findViewById(R.id.historyOldProcessRecyclerView);
        // The first page holds 20 entries, newest first.
        until(() -> rows.getAdapter().getItemCount() == 20);
        ProcessHistory newest = history.getProcessAdapter().getData(0);
        assertEquals("History entry 20 was typed by the user.", newest.getContent());
        assertEquals("complete", newest.getStatus());

        // Scrolling to the end asks for the next page, which holds the one remaining entry; a
        // further scroll gets an empty page, which marks the last page and leaves the count at 21.
        rows.scrollBy(0, 100000);
        until(() -> rows.getAdapter().getItemCount() == 21);
        rows.scrollBy(0, 100000);
        until(history::isLastPageReached);
        assertEquals(21, rows.getAdapter().getItemCount());

        // Position 20 is the oldest entry, the URL check.
        View oldest = rows.findViewHolderForAdapterPosition(20).itemView;
        assertEquals("28.57%", text(oldest.findViewById(R.id.oldProcessRowPlagiarizedPercentage)));
        assertTrue(text(oldest.findViewById(R.id.oldProcessRowDescription)).startsWith("The queen lays all of the eggs"));
        oldest.findViewById(R.id.oldProcessRowMainLayout).performClick();
        Intent next = nextStarted();
        // Opened from a history row, the details get the content type rather than the process
        // type, and their refresh button is hidden.
        assertEquals(CommonClass.getConstContentDetails(), next.getStringExtra(CommonClass.getConstDetailActivityType()));
        HistoryContentActivity details = launch(next);
        ExpandableListAdapter list = results(details);
        assertEquals(7, list.getGroupCount());
        // Group 1 is the second copied sentence, also found at BEES.
        assertEquals(List.of(BEES), ((DataModel) list.getGroup(1)).getUrlarray());
        assertEquals("71.43%", text(details.findViewById(R.id.unqpercent)));
        assertEquals(View.GONE, details.findViewById(R.id.historyContentRefresh).getVisibility());
        details.findViewById(R.id.btnshowUnique).performClick();
        assertEquals(5, results(details).getGroupCount());

        // With a subscription the same button opens the PDF report.
        details.findViewById(R.id.take_pdf2).performClick(); // subscribed: the PDF report
        assertEquals(GeneratePdfActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void nonSubscriberSeesBlurredSampleRowsAndTheUpgrade() {
        NavDrawerNDMain main = login(account(false));
        HistoryActivity history = openHistory(main);
        // Without a subscription the list is blurred and the in-progress card is hidden.
        assertEquals(View.VISIBLE, visibility(history, R.id.historyBlurLayout));
        assertEquals(View.VISIBLE, visibility(history, R.id.historyBlurContentLayout));
        assertEquals(View.GONE, visibility(history, R.id.historyInProgressProcessLayout));
        RecyclerView rows = history.findViewById(R.id.historyOldProcessRecyclerView);
        // Seven sample rows are shown without asking the server; the first carries a fixed date
        // from the app, not from any check.
        assertEquals(7, rows.getAdapter().getItemCount());
        until(() -> rows.findViewHolderForAdapterPosition(0) != null);
        assertEquals("March 12, 2021", text(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.oldProcessRowDate)));

        history.findViewById(R.id.historyUpgradeToPro).performClick();
        // The upgrade button starts the plans screen for a result.
        Intent plans = shadowOf(history).getNextStartedActivityForResult().intent;
        assertEquals(inAppsScreen.class.getName(), plans.getComponent().getClassName());
    }

    @Test
    public void runningProcessFillsTheCardAndPagingEndsAt116() throws IOException {
        Account a = account(true);
        NavDrawerNDMain main = login(a);
        // 2 copied sentences plus 58 own lines make 60.
        String page = servePage(58);
        checkUrl(main, page); // 60 sentences: checked for about 12 s
        String id = CommonClass.getUser().getProcessId();
        // While the process runs, the app's process id and the server account's are the same.
        assertEquals(id, a.processId); // what login and getProfile report while it runs
        ((EditText) main.findViewById(R.id.mainUrlText)).setText(page + "?another");
        main.findViewById(R.id.mainUrlGo).performClick(); // one URL check at a time
        waitFor(() -> ShadowToast.showedToast(main.getString(R.string.str_limit_exceeded_1)));
        // 20 text checks fill the first page; the running process is shown on the card, not in the
        // list.
        checkTexts(main, 20);

        HistoryActivity history = openHistory(main);
        RecyclerView rows = history.findViewById(R.id.historyOldProcessRecyclerView);
        until(() -> rows.getAdapter().getItemCount() == 20);
        assertEquals(View.VISIBLE, visibility(history, R.id.historyInProgressProcessLayout));
        assertTrue(text(history.findViewById(R.id.historyOldProcessDescription)).startsWith("The queen lays"));
        // Below 100 because the process is still running.
        assertTrue(((ProgressBar) history.findViewById(R.id.historyOldProcessProgressBar)).getProgress() < 100);

        // The loading layout shows while the next page is asked for, and is hidden once the empty
        // page marks the end.
        rows.scrollBy(0, 100000); // asks for rows from 21: there are none
        assertEquals(View.VISIBLE, visibility(history, R.id.historyActivityLoadingLayout));
        until(history::isLastPageReached);
        assertEquals(View.GONE, visibility(history, R.id.historyActivityLoadingLayout));
        assertEquals(20, rows.getAdapter().getItemCount());
        // After the last page, scrolling asks for nothing, so the loading layout stays hidden.
        rows.scrollBy(0, 100000); // after the last page nothing is asked
        assertEquals(View.GONE, visibility(history, R.id.historyActivityLoadingLayout));

        // Tapping the card while the process runs only shows an alert whose title is the patience
        // string followed by "!".
        history.findViewById(R.id.historyRunningProcess).performClick();
        AlertDialog patience = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(history.getString(R.string.str_have_partience) + "!", shadowOf(patience).getTitle());

        // The server ends the process, but the app still holds the old id until a text check
        // refreshes the profile; after that, tapping the card opens that process's details.
        until(() -> a.processId.isEmpty()); // the process ends; a text check refreshes the profile
        ((EditText) main.findViewById(R.id.mainText)).setText("A text checked after the process.");
        main.findViewById(R.id.mainCheck).performClick();
        launch(nextStarted());
        until(() -> CommonClass.getUser().getProcessId().isEmpty());
        history.findViewById(R.id.historyRunningProcess).performClick();
        assertEquals(id, nextStarted().getStringExtra(CommonClass.getConstProcessId()));
    }

    @Test
    public void expiredLoginLogsOutFromHistory() {
        Account a = account(true);
        NavDrawerNDMain main = login(a);
        // Replacing the token on the server makes the app's token stale, so the history request
        // fails and logs the user out.
        a.token = "signed-in-elsewhere";
        HistoryActivity history = openHistory(main);
        assertEquals(SignUpandLogin.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(history.isFinishing());
        assertEquals(main.getString(R.string.str_login_expired), ShadowToast.getTextOfLatestToast());
        assertFalse(SharedPrefManager.getInstance(main).isLoggedIn());
    }

    @Test
    public void resultDialogOffersTheDetailsOnlyAtExactly100() {
        NavDrawerNDMain main = login(account(false));
        PlagiarismResultDialog dialog = new PlagiarismResultDialog(main);
        dialog.showDialog();
        // At 99.6 the bar already shows 100, but the details button stays hidden and the label
        // still reads in progress; only exactly 100.0 shows "Completed" and the button.
        dialog.setDataOfDialog(99.6, 40.0, 59.6);
        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.mainActivityProgressBar)).getProgress());
        assertFalse(shown(dialog, R.id.resultDialogViewDetailButton));
        assertEquals(main.getString(R.string.lbl_in_progress), text(dialog.findViewById(R.id.resultDialogInProgressButton)));
        dialog.setDataOfDialog(100.0, 40.0, 60.0);
        assertTrue(shown(dialog, R.id.resultDialogViewDetailButton));
        assertEquals("Completed", text(dialog.findViewById(R.id.resultDialogInProgressButton)));
    }
}
