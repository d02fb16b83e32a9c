package app.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;

/**
 * A border which paints a round radio button with a two-tone edge.
 */
public class RadioBorder extends StyledBorder {

    /** Border style; 2 selects the darker upper-left edge. */
    protected int style = 2;

    /** Highlight color for the two-tone edge. */
    protected Color highlightColor = new Color(129, 129, 129);

    /** Stroke used for a thickness of 1. */
    static final BasicStroke thinStroke = new BasicStroke(1.0f);
    /** Stroke used for a thickness of 2. */
    static final BasicStroke mediumStroke = new BasicStroke(2.0f);
    /** Stroke used for a thickness of 3. */
    static final BasicStroke thickStroke = new BasicStroke(3.0f);

    /** Reusable outer arc used to draw the border. */
    static final Arc2D.Double outerArc = new Arc2D.Double(Arc2D.CHORD);
    /** Reusable inner arc used to draw the border. */
    static final Arc2D.Double innerArc = new Arc2D.Double(Arc2D.OPEN);

    /**
     * Constructs an {@code RadioBorder} object given the thickness and
     * highlight color values.
     *
     * @param color the color of the object border strokes
     * @param width the width of the object border strokes
     */
    public RadioBorder(Color color, int width) {
        super(color, width);
    }

    /**
     * Constructs an {@code RadioBorder} object given the style, thickness, and
     * highlight color values.
     *
     * @param style the style of the border
     * @param color the color of the object border strokes
     * @param width the width of the object border strokes
     */
    public RadioBorder(int style, Color color, int width) {
        super(color, width);
        this.style = style;
    }

    /** Gets the style  of the border.
     *
     * @return an  {@code int} value indicating the border style
     */
    public int getStyle() {
        return style;
    }

    /**
     * Assigns the style of the border
     *
     * @param style the border style
     */
    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * Returns empty insets.
     *
     * @param c the {@code Component} owner
     * @return new zero {@code Insets}
     */
    @Override
    public Insets getBorderInsets(Component c) {
        // Zero insets mean the border paints over the component without reserving any space.
        return new Insets(0, 0, 0, 0);
    }

    /**
     * Sets all values of the given insets to zero.
     *
     * @param c the border {@code Component} container
     * @param insets a {@code Insets} reference
     *
     * @return the given {@code Insets} object
     */
    @Override
    public Insets getBorderInsets(Component c, Insets insets) {
        // The caller's insets are zeroed in place and returned, and no new object is made.
        insets.left = 0;
        insets.top = 0;
        insets.right = 0;
        insets.bottom = 0;
        return insets;
    }

    /**
     * Paints the border using the specified offsets and the thickness of strokes.
     * The {@code RadioBorder} object is only displayed as a circle.
     * If the area is not square, the circle uses the smaller of width and height.
     *
     * @param c the {@code Component} container
     * @param g the current {@code Graphics} context
     * @param x x-position of the object
     * @param y y-position of the object
     * @param width width of the object to be painted
     * @param height height of the object to be painted
     */
    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        Graphics2D g2 = (Graphics2D) g;

        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);

        Color currentColor = g2.getColor();
        Stroke currentStroke = g2.getStroke();

        // Thicknesses 1 to 3 reuse the shared strokes. Any other value builds a new stroke from
        // lineWidth on each paint.
        if (thickness == 1) {
            g2.setStroke(thinStroke);
        } else if (thickness == 2) {
            g2.setStroke(mediumStroke);
        } else if (thickness == 3) {
            g2.setStroke(thickStroke);
        } else {
            g2.setStroke(new BasicStroke(lineWidth));
        }

        int tempWidth = width;
        int tempHeight = height;

        // The centre is taken from the full area before squaring. For a 40x20 area at 0,0: cx is
        // 20, cy is 10, and the square below starts at x 10.
        float cx = (float) x + (float) tempWidth / 2.0f;
        float cy = (float) y + (float) tempHeight / 2.0f;

        // The longer side is cut to the shorter one, and half the difference is added to x or y so
        // the square stays centred.
        if (width > height) {
            x = x + ((width - height) / 2);
            tempWidth = tempHeight;
        } else if (height > width) {
            y = y + ((height - width) / 2);
            tempHeight = tempWidth;
        }

        if (fillColor != null) {
            g2.setColor(fillColor);
            g2.fillOval(x, y, tempWidth, tempHeight);
        }

        // The stroke straddles its path, so subtracting one full stroke width keeps it inside the
        // square. With width 20 and lineWidth 1, ellipseSize is 18.999 and leftPos is cx minus
        // 9.4995.
        float allowance = lineWidth;
        float ellipseSize = (float) tempWidth - allowance - 0.001f;
        float radiusDiff = ellipseSize / 2.0f;
        float leftPos = cx - radiusDiff;
        float topPos = cy - radiusDiff;

        if (lineColor != null) {
            g2.setColor(lineColor);

            // The arcs are static and shared by every instance, so each field is set before every
            // draw.
            outerArc.x = leftPos;
            outerArc.y = topPos;
            outerArc.width = ellipseSize;
            outerArc.height = ellipseSize;
            outerArc.start = 0.0;
            outerArc.extent = 360.0;
            g2.draw(outerArc);
        }

        // Arc angles run counterclockwise from three o'clock, so 45 to 225 is the upper-left half.
        // Style 2 paints it gray 129 with a lightGray lower-right half. Other styles paint it
        // white with a highlight-colored lower-right half.
        if (style == 2) {
            g2.setColor(highlightColor);
        } else {
            g2.setColor(Color.white);
        }

        // The inner ring is inset by one stroke width on each side, so it sits inside the outer
        // ring.
        innerArc.x = leftPos + allowance;
        innerArc.y = topPos + allowance;
        innerArc.width = ellipseSize - allowance - allowance;
        innerArc.height = ellipseSize - allowance - allowance;
        innerArc.start = 45.0;
        innerArc.extent = 180.0;
        g2.draw(innerArc);

        if (style == 2) {
            g2.setColor(Color.lightGray);
        } else {
            g2.setColor(highlightColor);
        }

        // The geometry set above is reused, and only the angles change for the lower-right half.
        innerArc.start = 225.0;
        innerArc.extent = 180.0;
        g2.draw(innerArc);

        // If both dotColor and lineColor are null, the dot takes the last edge color.
        if (showDot) {
            if (dotColor != null) {
                g2.setColor(dotColor);
            } else if (lineColor != null) {
                g2.setColor(lineColor);
            }

            // This reduces to tempWidth / 2 minus 2 * allowance. For width 20 and lineWidth 1,
            // the dot diameter is 8.
            ellipseSize = (float) tempWidth - (((float) tempWidth / 4.0f - allowance) * 2.0f
                    + allowance + allowance + allowance + allowance);
            radiusDiff = ellipseSize / 2.0f;

            g2.fill(new Ellipse2D.Double(cx - radiusDiff, cy - radiusDiff, ellipseSize, ellipseSize));
        }

        // The caller's color and stroke are restored. The antialiasing hint stays on.
        g2.setColor(currentColor);
        g2.setStroke(currentStroke);
    }
}
