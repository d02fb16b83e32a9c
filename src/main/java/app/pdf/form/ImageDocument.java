/*
 * Wraps one OpenPDF Image built from a file or an AWT image; every sizing and position call goes
 * straight to that Image, which RenderContext.drawImage and ImageRenderer then place.
 */
package app.pdf.form;

import com.lowagie.text.Image;
import java.awt.Color;

/** An image to be placed in the PDF. */
public class ImageDocument {

    private final Image image;

    private ImageDocument(Image image) {
        this.image = image;
    }

    /**
     * Read or format errors from Image.getInstance pass to the caller.
     */
    public static ImageDocument load(String file) throws Exception {
        return new ImageDocument(Image.getInstance(file));
    }

    public static ImageDocument fromImage(java.awt.Image awtImage, Color color) throws Exception {
        return new ImageDocument(Image.getInstance(awtImage, color));
    }

    public Image getImage() {
        return image;
    }

    public float getWidth() {
        return image.getWidth();
    }

    public float getHeight() {
        return image.getHeight();
    }

    /**
     * scale, resize and setSize all set an absolute size and do not keep the aspect ratio.
     */
    public void scale(float width, float height) {
        image.scaleAbsolute(width, height);
    }

    public void resize(float width, float height) {
        image.scaleAbsolute(width, height);
    }

    public void setSize(float width, float height) {
        image.scaleAbsolute(width, height);
    }

    /**
     * Lower-left corner in page space; RenderContext.drawImage needs this set before it adds the
     * image.
     */
    public void setPosition(float x, float y) {
        image.setAbsolutePosition(x, y);
    }
}
