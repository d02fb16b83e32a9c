package app.editor.pdf.output;

import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.DefaultFontMapper;
import java.awt.Font;
import java.util.Vector;

/**
 * Maps the fonts of the page items (AWT fonts) onto PDF fonts: the TrueType and Type 1 fonts of
 * the font folders given, in the chosen encoding, else the built-in Helvetica, Times and Courier.
 * It is also the font mapper of the page text drawn through PdfGraphics2D.
 */
public class DocumentWriter extends DefaultFontMapper {

    private String encoding;

    public DocumentWriter() {
    }

    /** The encoding of the fonts from the font folders, e.g. "Cp1250" or "Identity-H". */
    public void setEncoding(String encoding) {
        this.encoding = encoding;
        applyEncoding();
    }

    /** Adds the fonts of a folder; none (null) leaves the built-in fonts. */
    public void addFontDirectory(String directory) {
        if (directory == null)
            return;
        insertDirectory(directory);
        applyEncoding();
    }

    public void setOutput(String directory) {
        addFontDirectory(directory);
    }

    public void setOutputPath(String directory) {
        addFontDirectory(directory);
    }

    /** The names of the fonts found in the font folders. */
    public Vector getFonts() {
        Vector fonts = new Vector(getMapper().keySet());
        fonts.addAll(getAliases().keySet());
        return fonts;
    }

    public BaseFont getMetrics(Font font) {
        return awtToPdf(font);
    }

    public BaseFont measureFont(Font font) {
        return awtToPdf(font);
    }

    public BaseFont encodeFont(Font font) {
        return awtToPdf(font);
    }

    public BaseFont resolveFont(Font font) {
        return awtToPdf(font);
    }

    public BaseFont toDocFont(Font font) {
        return awtToPdf(font);
    }

    private void applyEncoding() {
        if (encoding == null)
            return;
        for (BaseFontParameters parameters : getMapper().values())
            parameters.encoding = encoding;
    }
}
