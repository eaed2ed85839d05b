/*
 * Stamps a "page N" label on each finished page of an iText PDF once it is set as the writer's
 * page event.
 */
package com.calridor;

import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;

public class HeaderFooterPageEvent extends PdfPageEventHelper {

    Font font = new Font(Font.FontFamily.UNDEFINED, 10f, Font.NORMAL);


    /**
     * Draws on the writer's direct content, centred on x 550, y 20 points from the lower-left
     * corner, unrotated, so the third page shows "page 3".
     */
    @Override
    public void onEndPage(PdfWriter writer, Document document) {
        // Page number near the bottom of the page
        ColumnText.showTextAligned(writer.getDirectContent(),
                Element.ALIGN_CENTER, new Phrase("page " + document.getPageNumber(), font),
                550, 20, 0);

    }
}
