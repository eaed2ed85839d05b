/*
 * Drives GeneratePdfActivity, the screen that lays a check's sentence rows out on page views and
 * writes those views into a PDF. Two tests reach it the way a user does: pdfButton logs in, checks
 * text and taps the PDF button on the results screen, and the account decides whether the report
 * or the plans screen opens. The other two tests fill CommonClass's static row list themselves and
 * start the activity with the plagiarized and unique percentages as extras. Each test reads pages
 * only after sheet() returns, because the sheet marks the end of paging. reset clears static state
 * that would otherwise carry from one test into the next.
 */
package com.calridor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.calridor.Activities.GeneratePdfActivity;
import com.calridor.Adapters.PdfLinksRowAdapter;
import com.calridor.Adapters.PdfRowAdapter;
import com.calridor.Model.DataModel;
import com.calridor.Payments.inAppsScreen;
import com.calridor.Utills.CommonClass;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.Account;

/** The PDF report of a check (GeneratePdfActivity), its gate, paging, sharing and saving. */
@RunWith(RobolectricTestRunner.class)
public class PdfReportTest extends AppTest {
    /**
     * The check is expected to mark PLAGIARIZED as copied and OWN as unique, and each becomes one
     * row of the report, in the order they are typed.
     */
    private static final String PLAGIARIZED = "A honey bee colony is a family of thousands of workers, a few hundred drones and a single queen.";
    private static final String OWN = "My grandmother painted the garden fence purple one windy Sunday in April.";

    @Before
    public void reset() {
        // showUniq is a static field, so a value left by an earlier test would carry over into
        // this one.
        DetailActivity3.showUniq = false;
        // The report reads its rows from this static list, so it starts empty and the rows of an
        // earlier test cannot appear.
        CommonClass.setPdfDataArray(new ArrayList<>());
        // FileProvider keeps its roots (this sandbox's temporary folders) in a static cache.
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /** Logs in as the (added) account, checks text on the main screen, waits for the results, taps the PDF button. */
    private Intent pdfButton(Account account, String text) {
        // logInFromStart runs the app from its first screen through login and returns the main
        // screen.
        Activity main = logInFromStart(account.email, "secret1");
        ((EditText) main.findViewById(R.id.mainText)).setText(text);
        main.findViewById(R.id.mainCheck).performClick();
        // The check opens DetailActivity3; launch turns the intent it started into a running
        // activity.
        DetailActivity3 detail = launch(nextStarted());
        // take_pdf becoming visible shows the results have arrived; the tap then goes to a
        // different view, take_pdf2.
        waitFor(() -> detail.findViewById(R.id.take_pdf).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.take_pdf2).performClick();
        // Returns the intent the PDF button started: for some accounts the report, for others the
        // plans screen.
        return nextStarted();
    }

    /** The options sheet that the report opens once every page is placed. */
    private static Dialog sheet() {
        // Polls until a dialog exists and is showing; reading the latest dialog any earlier would
        // give null or a dialog from an earlier step.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void oldUserSharesAndSavesTheReportOfACheck() throws Exception {
        // The fields are set on the server's account before login, so the login reply carries them
        // to the app.
        Account old = verifiedAccount("old@example.org");
        old.isOld = 1;
        old.oldTotalWords = old.oldRemainingWords = 2500;
        GeneratePdfActivity report = launch(pdfButton(old, PLAGIARIZED + " " + OWN));
        // Each child of templatesLayout is one page; the two short rows fit on a single page.
        int pages = ((LinearLayout) report.findViewById(R.id.templatesLayout)).getChildCount();
        assertEquals(1, pages);
        // getViewArray holds the page views in order, and a page's rows are the children of its
        // centre list.
        RecyclerView rows = report.getViewArray().get(0).findViewById(R.id.centerRecyclerView);
        // The copied sentence's row gets one colour and the own sentence's row another; the second
        // is the same colour, #1CBC59, that PiecesTest expects for a unique row.
        assertEquals(0xFFED3237, ((TextView) rows.getChildAt(0).findViewById(R.id.pdfRowText)).getCurrentTextColor());
        assertEquals(0xFF1CBC59, ((TextView) rows.getChildAt(1).findViewById(R.id.pdfRowText)).getCurrentTextColor());

        // Share: storage permission is asked first; once granted, the chooser gets the PDF.
        sheet().findViewById(R.id.btnShare).performClick();
        // Tapping Share asks for a runtime permission before anything is shared, so the test reads
        // the request Robolectric recorded.
        ShadowActivity.PermissionsRequest asked = shadowOf(report).getLastRequestedPermission();
        // Granting in the shadow application makes later permission checks pass;
        // onRequestPermissionsResult then delivers the answer as the system would after the user
        // accepts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // One PERMISSION_GRANTED for each requested permission, matched by index.
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        report.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT, and that intent carries the
        // PDF's uri in EXTRA_STREAM.
        Uri shared = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is handed over as a content uri, which is why the test reads it back through
        // the content resolver rather than as a file path.
        assertEquals("content", shared.getScheme());
        byte[] bytes;
        try (InputStream in = report.getContentResolver().openInputStream(shared)) {
            bytes = in.readAllBytes();
        }
        // PDFBox parses the shared bytes: there is one PDF page per page view, and each PDF page
        // has its view's size, within half a point.
        try (PDDocument pdf = Loader.loadPDF(bytes)) {
            assertEquals(pages, pdf.getNumberOfPages());
            View page = report.getViewArray().get(0);
            assertEquals(page.getWidth(), pdf.getPage(0).getMediaBox().getWidth(), 0.5);
            assertEquals(page.getHeight(), pdf.getPage(0).getMediaBox().getHeight(), 0.5);
        }

        // Save: the PDF goes to Downloads/Plagiarism_checker under its own name.
        ShadowContentResolver resolver = shadowOf(report.getContentResolver());
        // Fixes the resolver's id counter, so the uri of the insert made on save is known in
        // advance and matches the one registered below.
        resolver.setNextDatabaseIdForInserts(0);
        // A one-element array lets the anonymous stream record its close(); close() does not call
        // super, which for ByteArrayOutputStream would do nothing anyway.
        boolean[] closed = {false};
        ByteArrayOutputStream saved = new ByteArrayOutputStream() {
            @Override
            public void close() {
                closed[0] = true;
            }
        };
        // Writes the activity makes to the inserted MediaStore file land in the saved buffer.
        resolver.registerOutputStream(Uri.parse(MediaStore.Files.getContentUri("external_primary") + "/1"), saved);
        // The download button opens the options sheet again; btnViewPdf on that sheet does the
        // saving.
        report.findViewById(R.id.generatePdfDownload).performClick();
        sheet().findViewById(R.id.btnViewPdf).performClick();
        android.content.ContentValues values = resolver.getInsertStatements().get(0).getContentValues();
        // The name has no dot before its digits and ends in .pdf; for example, Report17.pdf
        // matches.
        assertTrue(values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).matches("[^.]+\\d+\\.pdf"));
        assertEquals("Download/Plagiarism_checker", values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        try (PDDocument pdf = Loader.loadPDF(saved.toByteArray())) {
            assertEquals(pages, pdf.getNumberOfPages());
        }
        // The activity must close the stream it was given; the flag stays false otherwise.
        assertTrue(closed[0]);
        assertEquals("Pdf saved in Directory Plagiarism_checker", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void plainUserGoesToThePlans() {
        // A verified account without the extra fields set in the first test is sent to
        // inAppsScreen instead of the report.
        Intent next = pdfButton(verifiedAccount("plain@example.org"), OWN);
        assertEquals(inAppsScreen.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void manyRowsAndLinksFillPagesWithNoneRepeatedOrLost() {
        // Builds 60 rows of uneven length: row i gets (i*7 % 9)*9 + 5 words, so row 0 gets 5, row
        // 1 gets 68 and row 2 gets 50, which spreads the row heights between 5 and 77 words.
        List<DataModel> rows = new ArrayList<>();
        List<Object> texts = new ArrayList<>(), links = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            StringBuilder q = new StringBuilder("Row " + i + ":");
            for (int w = 0; w < i * 7 % 9 * 9 + 5; w++) q.append(" word");
            List<String> urls = new ArrayList<>();
            // Row i has i % 3 links, that is 0, 1 or 2; a row without links is marked unique, and
            // its plag value alternates between "0" and "" by parity.
            for (int u = 0; u < i % 3; u++) urls.add("https://example.org/source/" + i + "/" + u);
            rows.add(new DataModel(String.valueOf(i), q.toString(), urls.isEmpty() ? "true" : "false", urls,
                    urls.isEmpty() ? (i % 2 == 0 ? "0" : "") : "1", "", "", "", ""));
            // texts and links record the expected order of everything the pages must show.
            texts.add(q.toString());
            links.addAll(urls);
        }
        // A copy is handed over, so the activity does not hold the same list object as rows.
        CommonClass.setPdfDataArray(new ArrayList<>(rows));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GeneratePdfActivity.class)
                .putExtra(CommonClass.getConstPlagiarizedPercent(), 50.0)
                .putExtra(CommonClass.getConstUniquePercent(), 50.0);
        GeneratePdfActivity report = launch(intent);
        // Waiting for the sheet means paging has finished before the pages are read.
        sheet();

        List<Object> placedTexts = new ArrayList<>(), placedLinks = new ArrayList<>();
        for (View page : report.getViewArray()) {
            RecyclerView center = page.findViewById(R.id.centerRecyclerView), bottom = page.findViewById(R.id.bottomRecyclerView);
            // A page whose centre list has no adapter contributes no rows.
            if (center.getAdapter() != null) {
                for (DataModel row : ((PdfRowAdapter) center.getAdapter()).getAdapterData()) placedTexts.add(row.getQuery());
                // A child count equal to the item count means every row was laid out, none pushed
                // past the page's edge.
                assertEquals("every row of a page is laid out on it", center.getAdapter().getItemCount(), center.getChildCount());
            }
            // Links count only where the bottom list is visible and has an adapter.
            if (bottom.getVisibility() == View.VISIBLE && bottom.getAdapter() != null) {
                placedLinks.addAll(((PdfLinksRowAdapter) bottom.getAdapter()).getAdapterData());
                assertEquals(bottom.getAdapter().getItemCount(), bottom.getChildCount());
            }
        }
        // More than two pages, so rows and links really are split across page breaks.
        assertTrue(report.getViewArray().size() > 2);
        // List equality is order-sensitive, so a row that is repeated, lost or moved to another
        // place fails.
        assertEquals(texts, placedTexts);
        assertEquals(links, placedLinks);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real line breaks: the row runs over a page
    public void aRowTallerThanAPageIsPlacedWithTheRowsAfterIt() {
        // At 2000 words the first row is taller than any page; the own row after it must still be
        // placed.
        List<DataModel> rows = Arrays.asList(new DataModel("0", "Tall row:" + " word".repeat(2000), "true", new ArrayList<>(), "0", "", "", "", ""),
                new DataModel("1", OWN, "true", new ArrayList<>(), "0", "", "", "", ""));
        CommonClass.setPdfDataArray(new ArrayList<>(rows));
        GeneratePdfActivity report = launch(new Intent(RuntimeEnvironment.getApplication(), GeneratePdfActivity.class)
                .putExtra(CommonClass.getConstPlagiarizedPercent(), 0.0)
                .putExtra(CommonClass.getConstUniquePercent(), 100.0));
        sheet();
        List<DataModel> placed = new ArrayList<>();
        for (View page : report.getViewArray()) {
            RecyclerView center = page.findViewById(R.id.centerRecyclerView);
            if (center.getAdapter() != null) placed.addAll(((PdfRowAdapter) center.getAdapter()).getAdapterData());
        }
        // Both rows, in their original order, make up the whole of what the pages show.
        assertEquals(rows, placed);
    }
}
