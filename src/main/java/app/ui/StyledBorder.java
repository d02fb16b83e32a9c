package app.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Line2D;

import javax.swing.border.AbstractBorder;

/**
 * Base of the field borders (also called ColoredBorder). Holds the line colour, the thickness in
 * pixels, the exact line width, the fill and dot colours of round radio borders, the four side
 * flags (bottom, left, top, right) and the comb cells. The default painting draws the switched-on
 * sides as solid lines, or dashed while the border is active (selected).
 */
public class StyledBorder extends AbstractBorder {

    protected Color lineColor;
    protected int thickness;
    protected float lineWidth;
    protected Color fillColor;
    protected boolean showDot = false;
    protected Color dotColor;
    protected boolean active = false;
    /** Draws comb cells when set; the cell count comes from setShadowOffset. */
    public boolean shadowed = false;
    protected int shadowOffset = 0;
    protected boolean bottomSide = true;
    protected boolean leftSide = true;
    protected boolean topSide = true;
    protected boolean rightSide = true;
    protected int insetLeft = 0;
    protected int insetRight = 0;
    protected int insetTop = 0;
    protected int insetBottom = 0;

    public StyledBorder(Color lineColor, int thickness) {
        this.lineColor = lineColor;
        this.thickness = thickness;
        this.lineWidth = thickness;
    }

    public void setInsets(int left, int right, int top, int bottom) {
        insetLeft = left;
        insetRight = right;
        insetTop = top;
        insetBottom = bottom;
    }

    public void setLineColor(Color color) { lineColor = color; }

    public Color getLineColor() { return lineColor; }

    /** Sets the thickness in whole pixels. */
    public void setWidth(int width) { thickness = width; }

    /** Sets the exact drawn line width. */
    public void setWidth(float width) { lineWidth = width; }

    public int getThickness() { return thickness; }

    /** Sides in the order bottom, left, top, right. */
    public void setDrawFlags(boolean bottom, boolean left, boolean top, boolean right) {
        bottomSide = bottom;
        leftSide = left;
        topSide = top;
        rightSide = right;
    }

    /** Code 0 sets all sides, 1 bottom, 2 left, 3 top, 4 right. */
    public void setDrawFlag(int code, boolean flag) {
        switch (code) {
        case 0:
            setDrawFlags(flag, flag, flag, flag);
            break;
        case 1:
            bottomSide = flag;
            break;
        case 2:
            leftSide = flag;
            break;
        case 3:
            topSide = flag;
            break;
        case 4:
            rightSide = flag;
        }
    }

    /** The selection look. */
    public void setActive(boolean flag) { active = flag; }

    /** Shows the dot of a round radio border. */
    public void setChecked(boolean flag) { showDot = flag; }

    public void setBackground(Color color) { fillColor = color; }

    public void setForeground(Color color) { dotColor = color; }

    /** Number of comb cells. */
    public void setShadowOffset(int cells) { shadowOffset = cells; }

    @Override
    public Insets getBorderInsets(Component c) {
        return getBorderInsets(c, new Insets(0, 0, 0, 0));
    }

    @Override
    public Insets getBorderInsets(Component c, Insets insets) {
        insets.left = thickness + insetLeft;
        insets.top = thickness + insetTop;
        insets.right = thickness + insetRight;
        insets.bottom = thickness + insetBottom;
        return insets;
    }

    protected Stroke createStroke(boolean dashed) {
        float w = lineWidth > 0 ? lineWidth : 1f;
        if (dashed)
            return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] { 3f * w, 3f * w }, 0f);
        return new BasicStroke(w);
    }

    /** Draws the switched-on sides of the rectangle and the comb cells. */
    protected void paintSides(Component c, Graphics g, int x, int y, int width, int height, boolean dashed) {
        Graphics2D g2 = (Graphics2D) g;
        Color oldColor = g2.getColor();
        Stroke oldStroke = g2.getStroke();
        Object oldControl = g2.getRenderingHint(RenderingHints.KEY_STROKE_CONTROL);
        if (fillColor != null) {
            g2.setColor(fillColor);
            g2.fillRect(x, y, width, height);
        }
        if (lineColor != null && thickness > 0) {
            float w = lineWidth > 0 ? lineWidth : 1f;
            float h = w / 2f;
            g2.setColor(lineColor);
            g2.setStroke(createStroke(dashed));
            // Pure strokes keep the half-pixel line centres: normalized, the screen pipelines draw the
            // lines one pixel further down/right, where the bottom and right sides fall outside the clip.
            g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
            float x1 = x + h, y1 = y + h, x2 = x + width - h, y2 = y + height - h;
            if (topSide) g2.draw(new Line2D.Float(x1, y1, x2, y1));
            if (bottomSide) g2.draw(new Line2D.Float(x1, y2, x2, y2));
            if (leftSide) g2.draw(new Line2D.Float(x1, y1, x1, y2));
            if (rightSide) g2.draw(new Line2D.Float(x2, y1, x2, y2));
            if (shadowed && shadowOffset > 1) {
                float cell = (x2 - x1) / shadowOffset;
                for (int i = 1; i < shadowOffset; i++)
                    g2.draw(new Line2D.Float(x1 + i * cell, y1, x1 + i * cell, y2));
            }
        }
        g2.setColor(oldColor);
        g2.setStroke(oldStroke);
        g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, oldControl);
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        paintSides(c, g, x, y, width, height, active);
    }
}
