// Stand-in for android.graphics.pdf.PdfDocument's native backend (libpdfium/Skia PDF), which Robolectric
// lacks (startPage throws 'document is closed!'): each page's canvas draws into a bitmap, and writeTo
// writes the pages as a PDF through PDFBox. Registered for every run in src/test/resources/robolectric.properties.
// Page pixels need Robolectric's native graphics (@GraphicsMode(NATIVE)); under legacy graphics pages are blank.
package standin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;
import android.graphics.pdf.PdfDocument.Page;
import android.graphics.pdf.PdfDocument.PageInfo;

import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(PdfDocument.class)
public class ShadowPdfDocument {
    private final Map<Page, Bitmap> open = new IdentityHashMap<>();
    private final List<Bitmap> pages = new ArrayList<>();
    private boolean closed;

    @Implementation
    protected Page startPage(PageInfo info) {
        if (closed) throw new IllegalStateException("document is closed!");
        if (!open.isEmpty()) throw new IllegalStateException("Previous page not finished!");
        Bitmap bitmap = Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE); // paper
        Page page = ReflectionHelpers.callConstructor(Page.class,
                ClassParameter.from(Canvas.class, new Canvas(bitmap)), ClassParameter.from(PageInfo.class, info));
        open.put(page, bitmap);
        return page;
    }

    @Implementation
    protected void finishPage(Page page) {
        Bitmap bitmap = open.remove(page);
        if (bitmap == null) throw new IllegalStateException("invalid page");
        pages.add(bitmap);
    }

    /** One PDF page per finished page, sized in points as its PageInfo, showing the page's pixels. */
    @Implementation
    protected void writeTo(OutputStream out) throws java.io.IOException {
        if (closed) throw new IllegalStateException("document is closed!");
        try (PDDocument doc = new PDDocument()) {
            for (Bitmap bitmap : pages) {
                int w = bitmap.getWidth(), h = bitmap.getHeight();
                int[] argb = new int[w * h];
                bitmap.getPixels(argb, 0, w, 0, 0, w, h);
                BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
                image.setRGB(0, 0, w, h, argb, 0, w);
                PDPage page = new PDPage(new PDRectangle(w, h));
                doc.addPage(page);
                PDImageXObject xobject = LosslessFactory.createFromImage(doc, image);
                try (PDPageContentStream content = new PDPageContentStream(doc, page)) {
                    content.drawImage(xobject, 0, 0, w, h);
                }
            }
            doc.save(out);
        }
    }

    @Implementation
    protected void close() {
        closed = true;
        open.clear();
        pages.clear();
    }
}
