package app.pdf.form;

import com.lowagie.text.pdf.PdfDestination;

/** A destination on a page (type PdfDestination.XYZ = 0; a negative left or top keeps the viewer's). */
public class BorderStyle extends PdfDestination {

    public BorderStyle(int type, float left, float top, float zoom) {
        super(type, left, top, zoom);
    }
}
