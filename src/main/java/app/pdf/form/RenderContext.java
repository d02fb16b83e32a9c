/*
 * Forwards each call to one PdfContentByte, the page content the items draw on. reset and begin
 * push the graphics state, and restore and end pop it, so each push needs one pop. The font,
 * position and text calls belong between beginText and endText.
 */
package app.pdf.form;

import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.FontMapper;
import com.lowagie.text.pdf.PdfContentByte;
import java.awt.Graphics2D;

/** The page content the items draw on (the writer's direct content). */
public class RenderContext {

    private final PdfContentByte content;

    public RenderContext(PdfContentByte content) {
        this.content = content;
    }

    public PdfContentByte getContent() {
        return content;
    }

    public void reset() {
        content.saveState();
    }

    public void begin() {
        content.saveState();
    }

    public void restore() {
        content.restoreState();
    }

    public void end() {
        content.restoreState();
    }

    /** Draws the image at its absolute position. */
    public void drawImage(ImageDocument image) throws DocumentException {
        // OpenPDF throws DocumentException here when the image has no absolute position, so
        // ImageDocument.setPosition must come first.
        content.addImage(image.getImage());
    }

    /** A Graphics2D (com.lowagie.text.pdf.PdfGraphics2D) drawing onto this page. */
    public Graphics2D createGraphics(int width, int height, FontMapper mapper) {
        return content.createGraphics(width, height, mapper);
    }

    public void setMatrix(float a, float b, float c, float d, float e, float f) {
        // Multiplies onto the current transform rather than replacing it; wrap the call in begin
        // and end to undo it.
        content.concatCTM(a, b, c, d, e, f);
    }

    public void beginText() {
        content.beginText();
    }

    public void endText() {
        content.endText();
    }

    public void setFont(BaseFont font, float size) {
        content.setFontAndSize(font, size);
    }

    public void setColor(int red, int green, int blue) {
        // Each component is 0 to 255.
        content.setRGBColorFill(red, green, blue);
    }

    public void setTextPosition(float x, float y) {
        content.setTextMatrix(x, y);
    }

    public void showText(String text) {
        content.showText(text);
    }
}
