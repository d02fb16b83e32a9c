/*
 * Fills a field's box and strokes the border sides whose two flags are both on, plus comb
 * dividers, onto a page's content. Callers set the public flags and the colour, width and style
 * setters (several names each store the same value), then call render or paint, which do the same
 * thing. All drawing runs inside one saved graphics state, so the dash, colours and width set here
 * do not reach later page content.
 */
package app.pdf.form;

import com.lowagie.text.pdf.PdfContentByte;
import java.awt.Color;

/**
 * Draws a field's border straight onto the page when only some of its sides are switched on
 * (solid or dashed), and the dividers of a comb field. Sides: drawBorder bottom, drawText left,
 * drawIcon top, drawCaption right (showBorder..showCaption are the same sides under other names).
 */
public class BorderPainter {

    public boolean drawBorder = true;
    public boolean drawText = true;
    public boolean drawIcon = true;
    public boolean drawCaption = true;
    public boolean showBorder = true;
    public boolean showText = true;
    public boolean showIcon = true;
    public boolean showCaption = true;
    public boolean comb;
    public int combCount;

    /**
     * Only the box is kept; the canvas argument is unused.
     */
    private final FloatRect box;
    private Color lineColor;
    private Color fillColor;
    private float lineWidth = 1;
    /**
     * 0 by default, which means solid.
     */
    private int style;

    public BorderPainter(Canvas canvas, FloatRect box) {
        this.box = box;
    }

    public void setBorderColor(Color color) { lineColor = color; }
    public void setLineColor(Color color) { lineColor = color; }
    public void setColor(Color color) { lineColor = color; }

    public void setBorderWidth(float width) { lineWidth = width; }
    public void setLineWidth(float width) { lineWidth = width; }
    public void setWidth(float width) { lineWidth = width; }

    /** 0 solid, 1 dashed, 4 underline; the bevel and inset styles are drawn by the widget. */
    public void setBorderStyle(int style) { this.style = style; }
    public void setLineStyle(int style) { this.style = style; }
    public void setStyle(int style) { this.style = style; }
    public void setStrokeStyle(int style) { this.style = style; }

    public void setFillColor(Color color) { fillColor = color; }

    public void render(RenderContext context) {
        paint(context);
    }

    public void paint(RenderContext context) {
        PdfContentByte cb = context.getContent();
        // The edges are read on every paint, so later changes to the rectangle are drawn.
        float llx = box.getLeft(), lly = box.getBottom(), urx = box.getRight(), ury = box.getTop();
        cb.saveState();
        if (fillColor != null) {
            cb.setColorFill(fillColor);
            cb.rectangle(llx, lly, urx - llx, ury - lly);
            cb.fill();
        }
        // A null colour or a width of 0 or less skips every side and comb line; the fill above
        // still happens.
        if (lineColor != null && lineWidth > 0) {
            boolean bottom = drawBorder && showBorder;
            boolean left = drawText && showText;
            boolean top = drawIcon && showIcon;
            boolean right = drawCaption && showCaption;
            // Style 4 (underline) keeps only the bottom side.
            if (style == 4) {
                left = top = right = false;
            }
            // Each line is shifted inward by half the width so the stroke stays inside the box;
            // e.g. width 2 on a box from y 0 puts the bottom line at y 1.
            float h = lineWidth / 2;
            cb.setColorStroke(lineColor);
            cb.setLineWidth(lineWidth);
            if (style == 1)
                cb.setLineDash(3, 0);
            if (bottom) line(cb, llx, lly + h, urx, lly + h);
            if (left) line(cb, llx + h, lly, llx + h, ury);
            if (top) line(cb, llx, ury - h, urx, ury - h);
            if (right) line(cb, urx - h, lly, urx - h, ury);
            // combCount cells need combCount - 1 dividers; e.g. width 100 and count 4 give step 25
            // and lines at 25, 50 and 75. A count of 0 or 1 draws none.
            if (comb && combCount > 1) {
                float step = (urx - llx) / combCount;
                for (int i = 1; i < combCount; i++)
                    line(cb, llx + i * step, lly, llx + i * step, ury);
            }
        }
        cb.restoreState();
    }

    /**
     * Each segment is stroked on its own.
     */
    private static void line(PdfContentByte cb, float x1, float y1, float x2, float y2) {
        cb.moveTo(x1, y1);
        cb.lineTo(x2, y2);
        cb.stroke();
    }
}
