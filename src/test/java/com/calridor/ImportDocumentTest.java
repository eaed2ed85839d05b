/*
 * Checks importing documents from device storage into the main screen's text field. Files are
 * written to the external Documents folder, the import button starts GetingValue, a row is ticked,
 * Done is pressed, and the result is fed back to the main screen by hand. importFile clears the
 * field first, so waiting for non-empty text proves the new import arrived. The other tests cover
 * the picker's type filter, its size limit and the HTTP method of image upload.
 */
package com.calridor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.calridor.newpickerlibrary.GetingValue;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import quavanix.api.RetroClient;

/** Import a document from the device into the text field. */
@RunWith(RobolectricTestRunner.class)
public class ImportDocumentTest extends MainScreenTest {

    /** Import button -> picker (as the system would start it) -> tick name -> done -> result back. */
    static String importFile(NavDrawerNDMain main, String name) {
        EditText field = main.findViewById(R.id.mainText);
        // Without this, text from the previous import would satisfy the non-empty wait below.
        field.setText("");
        main.findViewById(R.id.mainImport).performClick();
        Intent pick = nextStarted();
        // The import button must start GetingValue and no other activity.
        assertEquals(GetingValue.class.getName(), pick.getComponent().getClassName());
        GetingValue picker = launch(pick);
        RecyclerView list = picker.findViewById(R.id.listView_pdf2);
        // A one-element array lets the lambda store the found row, because captured locals must be
        // effectively final.
        View[] row = new View[1];
        waitFor(() -> {
            // Each poll advances the main looper by 20 ms, so rows loaded in the background get
            // bound into the RecyclerView.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            for (int i = 0; i < list.getChildCount(); i++)
                if (name.equals(text(list.getChildAt(i).findViewById(R.id.filename_txt)))) row[0] = list.getChildAt(i);
            return row[0] != null;
        });
        row[0].performClick();
        picker.findViewById(R.id.done).performClick();
        assertTrue(picker.isFinishing());
        // The picker's result goes back to the main screen with the original request intent, as
        // the system would deliver it.
        shadowOf(main).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitFor(() -> field.length() > 0);
        // Trimming drops the surrounding whitespace that extraction may leave, so the checks
        // compare only the words.
        return field.getText().toString().trim();
    }

    @Test
    public void importedTxtDocxAndPdfFillTheTextToCheck() throws Exception {
        NavDrawerNDMain main = login();
        File docs = new File(Environment.getExternalStorageDirectory(), "Documents");
        // The folder may already exist from setup, and the short-circuit accepts either an
        // existing or a newly created directory.
        assertTrue(docs.isDirectory() || docs.mkdirs());
        Files.write(new File(docs, "draft.txt").toPath(), (BEES + " " + OWN1).getBytes(StandardCharsets.UTF_8));
        try (XWPFDocument docx = new XWPFDocument(); FileOutputStream out = new FileOutputStream(new File(docs, "essay.docx"))) {
            docx.createParagraph().createRun().setText(OWN2);
            docx.createParagraph().createRun().setText(BREAD);
            docx.write(out);
        }
        try (PDDocument pdf = new PDDocument()) {
            PDPage page = new PDPage();
            pdf.addPage(page);
            try (PDPageContentStream content = new PDPageContentStream(pdf, page)) {
                content.beginText();
                // Helvetica is one of the standard 14 PDF fonts, so nothing needs to be embedded.
                content.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 12);
                // A PDPage is US Letter by default (612×792 points, origin bottom-left), so 700
                // points up is near the top of the page.
                content.newLineAtOffset(50, 700);
                // The whole text is one line, so the extracted text keeps a single space between
                // the two sentences.
                content.showText(OWN3 + " " + BREAD);
                content.endText();
            }
            pdf.save(new File(docs, "notes.pdf"));
        }

        assertEquals(BEES + " " + OWN1, importFile(main, "draft.txt"));
        assertEquals(OWN2 + "\n" + BREAD, importFile(main, "essay.docx"));
        assertEquals(OWN3 + " " + BREAD, importFile(main, "notes.pdf"));
    }

    @Test
    public void pickerListsOnlyTheAskedTypeAndWeighsEveryPick() throws Exception {
        File docs = new File(Environment.getExternalStorageDirectory(), "Documents");
        assertTrue(docs.isDirectory() || docs.mkdirs());
        Files.writeString(new File(docs, "a.txt").toPath(), OWN1);
        Files.writeString(new File(docs, "c.pdf").toPath(), OWN2);
        // The file is sized to 6,000,000 bytes without writing content, above a 5 MB limit whether
        // that limit means 5,000,000 or 5,242,880 bytes.
        try (RandomAccessFile big = new RandomAccessFile(new File(docs, "b.txt"), "rw")) {
            big.setLength(6000000);
        }
        // Only txt may be listed, with at most two picks.
        GetingValue picker = launch(new Intent(RuntimeEnvironment.getApplication(), GetingValue.class)
                .putExtra("type", new String[]{"txt"}).putExtra("max_number", 2));
        RecyclerView list = picker.findViewById(R.id.listView_pdf2);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Waiting for more than one bound row means both txt files are shown before any is
            // clicked.
            return list.getChildCount() > 1;
        });
        // c.pdf is filtered out by type, which leaves a.txt and b.txt.
        assertEquals(2, list.getAdapter().getItemCount());
        for (String name : new String[]{"a.txt", "b.txt"})
            for (int i = 0; i < list.getChildCount(); i++)
                if (name.equals(text(list.getChildAt(i).findViewById(R.id.filename_txt)))) list.getChildAt(i).performClick();
        picker.findViewById(R.id.done).performClick();
        // b.txt is over the limit, so Done must refuse with the size toast.
        assertEquals("Maximum Upload File Size: 5MB", ShadowToast.getTextOfLatestToast());
        // A refused pick keeps the picker open so the user can change the selection.
        assertFalse(picker.isFinishing());
    }

    @Test
    public void imageUploadIsAPost() {
        // Points the Retrofit client at the test server before the service is built.
        RetroClient.ROOT_URL = server.baseUrl();
        // A one-byte body with no media type is enough, because the request is never sent.
        MultipartBody.Part image = MultipartBody.Part.createFormData("file", "a.png", RequestBody.create(null, new byte[1]));
        // request() builds the call's HTTP request without executing it, so only the declared
        // method is checked.
        assertEquals("POST", RetroClient.getApiService().uploadImage(image).request().method());
    }
}
