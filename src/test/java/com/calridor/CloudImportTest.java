/*
 * Drives the cloud import flows end to end. Each test writes files into the base class's cloud
 * folder, opens a provider from the main screen's drawer and taps rows in that provider's list. It
 * then checks that the main screen is started with a byte-for-byte copy of the file, and that the
 * copy's text fills the text field. The helpers run in order: fromDrawer logs in and returns the
 * provider screen, dropbox completes the sign-in round trip, pick or tap choose rows, and arrives
 * checks the handoff.
 */
package com.calridor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.dropbox.core.android.Auth;
import com.dropbox.core.v2.files.Metadata;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import standin.CloudPickerActivity;
import torrevan.ListDropBoxFiles;
import torrevan.LoginActivity;
import torrevan.ProgressOutputStream;

/** Imports from Dropbox, OneDrive and Google Drive (stand-ins on the server's cloud folder). */
@RunWith(RobolectricTestRunner.class)
public class CloudImportTest extends AppTest {
    /**
     * Two newline-terminated lines of 41 and 22 characters, so one copy is 63 bytes and
     * TEXT.repeat(400) gives a 25,200-byte file.
     */
    private static final String TEXT = "Bees carry pollen from flower to flower.\nHives hold wax combs.\n";

    /**
     * Auth keeps the sign-in token in a static field, so a token left by one test would carry into
     * the next unless it is cleared before each test.
     */
    @Before
    public void signOutOfDropbox() throws Exception {
        // Reflection is needed because the field is not public, and passing null as the target to
        // set works because the field is static.
        Field token = Auth.class.getDeclaredField("token");
        token.setAccessible(true);
        token.set(null, null);
    }

    @Test
    public void dropboxFileArrivesWithProgressAndFillsText() throws Exception {
        // This writes 25,200 bytes, which is enough for the progress bar checked below to be
        // expected above zero once the download ends.
        Path file = Files.writeString(cloud.resolve("Notes.txt"), TEXT.repeat(400));
        ListDropBoxFiles files = dropbox(fromDrawer(R.id.menuDropbox));
        tap(files.findViewById(R.id.filesfolderslist), "Notes.txt");
        arrives(file);
        // Once the download is handed to the main screen, the list screen must have finished
        // itself.
        assertTrue(files.isFinishing());
        assertTrue(((RoundCornerProgressBar) files.findViewById(R.id.progress_2)).getProgress() > 0);
    }

    @Test
    public void dropboxListsEveryPageAndRefusesOtherFormats() throws Exception {
        // Together with the png, this makes 31 entries. The zero padding makes essay01.txt the
        // name expected in the first row, and all 31 rows must be loaded whatever size the
        // listing's pages are.
        for (int i = 1; i <= 30; i++) Files.writeString(cloud.resolve(String.format("essay%02d.txt", i)), "x");
        Files.writeString(cloud.resolve("photo.png"), "png");
        ListView list = dropbox(dropboxLogin()).findViewById(R.id.filesfolderslist);
        // tap first waits until photo.png is listed, so the count below is read only after that
        // row has loaded.
        tap(list, "photo.png");
        assertEquals(31, list.getAdapter().getCount());
        assertEquals("essay01.txt", ((Metadata) list.getAdapter().getItem(0)).getName());
        assertEquals("Unsupported Format", ShadowToast.getTextOfLatestToast());
        // A refused format must start no activity at all, not even the main screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void dropboxBackGoesToParentAndOutAtRoot() throws Exception {
        // Three levels, each holding one file whose name marks which level the list is showing.
        Files.createDirectories(cloud.resolve("Class/Week1"));
        Files.writeString(cloud.resolve("top.txt"), "t");
        Files.writeString(cloud.resolve("Class/mid.txt"), "m");
        Files.writeString(cloud.resolve("Class/Week1/low.txt"), "l");
        ListDropBoxFiles files = dropbox(dropboxLogin());
        ListView list = files.findViewById(R.id.filesfolderslist);
        tap(list, "Class");
        tap(list, "Week1");
        // Seeing low.txt proves the Week1 listing has replaced the Class listing before back is
        // pressed.
        waitFor(() -> row(list, "low.txt") >= 0);
        // Back must go up one level to Class, whose marker is mid.txt.
        files.onBackPressed();
        waitFor(() -> row(list, "mid.txt") >= 0);
        files.onBackPressed();
        waitFor(() -> row(list, "top.txt") >= 0);
        // After two backs the list is at the root but still open. Only the third back, with no
        // parent left, may finish the screen.
        assertFalse(files.isFinishing());
        files.onBackPressed();
        assertTrue(files.isFinishing());
        waitFor(() -> row(list, "top.txt") >= 0); // the root listing it starts ends before the server stops
    }

    @Test
    public void dropboxDownloadThatFailsClosesItsDialog() throws Exception {
        // gone.txt is listed first and deleted afterwards, so the list shows a file whose download
        // then fails.
        Path gone = Files.writeString(cloud.resolve("gone.txt"), "g");
        Files.writeString(cloud.resolve("kept.txt"), "k");
        ListView list = dropbox(dropboxLogin()).findViewById(R.id.filesfolderslist);
        waitFor(() -> row(list, "gone.txt") >= 0);
        Files.delete(gone);
        tap(list, "gone.txt");
        // The latest dialog is the one the failed download opened, and it must be dismissed rather
        // than left on screen.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // This puts a plain file at that path in external storage. createNewFile returns true only
        // if nothing was there, so the kept.txt download below runs with that path already taken,
        // and its dialog must still close.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Plagiarism_Checker").createNewFile());
        tap(list, "kept.txt");
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void progressCountsNoByteThatFailedToWrite() throws Exception {
        // A stream closed before use makes any write on it throw IOException.
        FileOutputStream closed = new FileOutputStream(Files.createTempFile("out", ".txt").toFile());
        closed.close();
        long[] counted = {0};
        // The listener stores the last completed count it is given, so counted shows whether the
        // failed byte was reported.
        OutputStream progress = new ProgressOutputStream(1, closed, (completed, max) -> counted[0] = completed);
        try {
            progress.write('x');
            // This is reached only if the write did not throw.
            fail();
        } catch (IOException expected) {
            // The byte never reached the file, so the listener must not have counted it.
            assertEquals(0, counted[0]);
        }
    }

    @Test
    public void googleDriveFileThatCannotBeSavedStaysOffTheMainScreen() throws Exception {
        Files.writeString(cloud.resolve("Paper.txt"), TEXT);
        // A plain file named download takes that name in external storage, so saving the picked
        // file fails. The screen must then finish with the read_failed toast and start nothing.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "download").createNewFile());
        ActivityController<Activity> drive = fromDrawer(R.id.menuGoogleDrive);
        // The drive entry first starts an account step. Returning RESULT_OK with an email extra
        // completes that step as if an account had been chosen.
        shadowOf(drive.get()).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().putExtra("email", "kim@example.org"));
        pick(drive, "Paper.txt");
        // On a failed save the drive screen finishes itself, and the wait relies on that.
        waitFor(() -> drive.get().isFinishing());
        assertEquals(drive.get().getString(R.string.read_failed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void oneDriveFileArrivesAndFillsText() throws Exception {
        Files.createDirectories(cloud.resolve("Work"));
        // The file sits in a subfolder, so the picker must open Work before Draft.txt can be
        // tapped.
        Path file = Files.writeString(cloud.resolve("Work/Draft.txt"), TEXT);
        // Rows are tapped in the order given: the folder first, then the file inside it.
        pick(fromDrawer(R.id.menuOneDrive), "Work", "Draft.txt");
        arrives(file);
    }

    @Test
    public void googleDriveFileArrivesAndFillsText() throws Exception {
        Path file = Files.writeString(cloud.resolve("Paper.txt"), TEXT);
        ActivityController<Activity> drive = fromDrawer(R.id.menuGoogleDrive);
        // This is the same account handback as in the failing case, here with a destination that
        // can be written.
        shadowOf(drive.get()).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().putExtra("email", "kim@example.org"));
        pick(drive, "Paper.txt");
        arrives(file);
    }

    /** Logs a verified account, added to the server, in from Splash and opens a drawer entry. */
    private <T extends Activity> ActivityController<T> fromDrawer(int item) {
        // This registers the account that the login below signs in with.
        verifiedAccount("kim@example.org");
        NavDrawerNDMain main = logInFromStart("kim@example.org", "secret1");
        // Opens the drawer menu and then clicks the chosen provider entry, which starts that
        // provider's screen.
        main.findViewById(R.id.mainMenu).performClick();
        main.findViewById(item).performClick();
        // T is inferred at the call site and the cast is unchecked, so picking the wrong type
        // fails only where the result is used.
        return controller(nextStarted());
    }

    private ActivityController<LoginActivity> dropboxLogin() {
        // Starts LoginActivity directly, without the app login, for tests that need only the
        // Dropbox file list.
        return controller(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    /** Signs in to Dropbox (its sign-in step covers the screen, then returns) and opens the file list. */
    private static ListDropBoxFiles dropbox(ActivityController<LoginActivity> login) {
        login.get().findViewById(R.id.sign_in_button).performClick();
        // The sign-in intent started by the button is run as its own activity, so it covers
        // LoginActivity.
        controller(nextStarted());
        // This lifecycle sequence mimics coming back from the sign-in screen. On that return
        // LoginActivity must finish and start the file list.
        login.pause().stop().restart().resume();
        assertTrue(login.get().isFinishing());
        return launch(nextStarted());
    }

    /** The caller's picker opens over it as a dialog; the rows named are tapped and the result handed back. */
    private static void pick(ActivityController<?> caller, String... rows) {
        // The request is the intent the caller started, and it is kept so the result can be
        // matched back to it.
        Intent request = nextStarted();
        // The caller is paused because the picker covers it.
        caller.pause();
        // The picker is built from the caller's own request, so it sees the same extras.
        Activity picker = Robolectric.buildActivity(CloudPickerActivity.class, request).setup().get();
        // The list has no id here: it is the second child of the first view in the content frame,
        // so a change to the picker's layout breaks this lookup.
        ListView list = (ListView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content))
                .getChildAt(0)).getChildAt(1);
        for (String row : rows) tap(list, row);
        // Tapping the last named row must finish the picker with a result.
        assertTrue(picker.isFinishing());
        // The result is delivered by hand with the original request intent, so the caller matches
        // it to its own request code.
        shadowOf(caller.get()).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The caller resumes only after receiving the result, as it would after a real dialog
        // closes.
        caller.resume();
    }

    /** Next comes the main screen with `path`, a copy of file, whose text then fills mainText. */
    private static void arrives(Path file) throws Exception {
        Intent next = nextStarted();
        assertEquals(NavDrawerNDMain.class.getName(), next.getComponent().getClassName());
        // The path extra names a local copy, and its bytes must equal the cloud file exactly.
        assertArrayEquals(Files.readAllBytes(file), Files.readAllBytes(Paths.get(next.getStringExtra("path"))));
        // Launching the main screen with that intent makes it load the copy into mainText.
        EditText text = ((NavDrawerNDMain) launch(next)).findViewById(R.id.mainText);
        String expected = Files.readString(file);
        // The text is filled asynchronously, so the test waits instead of asserting at once.
        waitFor(() -> expected.equals(text.getText().toString()));
    }

    private static void tap(ListView list, String name) {
        // Listings load in the background, so the row may not exist yet when tap is called.
        waitFor(() -> row(list, name) >= 0);
        int i = row(list, name);
        // performItemClick needs a row view. getView with a null convertView builds a fresh one,
        // and the position doubles as the id.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    /**
     * Returns the first row whose name starts with the given text, or -1. Because the match is by
     * prefix, "Class" would also match a row named "Classic".
     */
    private static int row(ListView list, String name) {
        ListAdapter adapter = list.getAdapter();
        // The adapter is null until the first listing is set, and in that case the loop is skipped
        // and -1 is returned.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Dropbox rows are Metadata and compare by name. Other rows, such as the picker's,
            // compare by toString.
            if ((item instanceof Metadata ? ((Metadata) item).getName() : item.toString()).startsWith(name)) return i;
        }
        return -1;
    }
}
