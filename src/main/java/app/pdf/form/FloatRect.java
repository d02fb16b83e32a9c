package app.pdf.form;

import com.lowagie.text.Rectangle;

/** A box in PDF page space (origin bottom left). */
public class FloatRect extends Rectangle {

    public FloatRect(float llx, float lly, float urx, float ury) {
        super(llx, lly, urx, ury);
    }
}
