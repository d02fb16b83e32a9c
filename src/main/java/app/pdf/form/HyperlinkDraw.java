package app.pdf.form;

import com.lowagie.text.pdf.PdfAction;
import com.lowagie.text.pdf.PdfAnnotation;
import com.lowagie.text.pdf.PdfBorderArray;

/** A link annotation over a box of the page, with no visible border. */
public class HyperlinkDraw extends PdfAnnotation {

    public HyperlinkDraw(Canvas canvas, float llx, float lly, float urx, float ury, PdfAction action) {
        super(canvas.getWriter(), llx, lly, urx, ury, action);
        setBorder(new PdfBorderArray(0, 0, 0));
    }
}
