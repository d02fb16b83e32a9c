package app.pdf.form;

import com.lowagie.text.pdf.PushbuttonField;
import java.awt.Color;

/**
 * Draws an image item onto the page: background, the image stretched over the box inside the
 * border, and the border (an icon-only button appearance placed as a template).
 */
public class ImageRenderer {

    private final PushbuttonField button;
    private final FloatRect box;

    public ImageRenderer(Canvas canvas, FloatRect box, ImageDocument image) {
        this.box = box;
        button = new PushbuttonField(canvas.getWriter(), box, null);
        button.setImage(image.getImage());
        button.setLayout(PushbuttonField.LAYOUT_ICON_ONLY);
        button.setScaleIcon(PushbuttonField.SCALE_ICON_ALWAYS);
        button.setProportionalIcon(false);
        button.setBorderWidth(0);
    }

    public void setBackground(Color color) {
        button.setBackgroundColor(color);
    }

    public void setBorderColor(Color color) {
        button.setBorderColor(color);
    }

    public void setBorderWidth(float width) {
        button.setBorderWidth(width);
    }

    public void setBorderStyle(int style) {
        button.setBorderStyle(style);
    }

    /** The image is stretched over the box inside the border, which the caller sized to it. */
    public void setSize(float width, float height) {
    }

    /** Draws the image item onto the page. */
    public void setContext(RenderContext context) throws Exception {
        context.getContent().addTemplate(button.getAppearance(), box.getLeft(), box.getBottom());
    }
}
