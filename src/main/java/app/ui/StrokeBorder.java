/*
 * Paints a border that is either the base class's switched-on sides or, with rounded set, one
 * closed rounded rectangle. Both are dashed while active.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.RoundRectangle2D;

/**
 * Solid border (style 0, also called LineBorder). Dashed while active; with rounded set it draws a
 * rounded rectangle instead of the single sides.
 */
public class StrokeBorder extends StyledBorder {

    protected boolean rounded = false;

    public StrokeBorder(Color lineColor, int thickness) {
        super(lineColor, thickness);
    }

    /**
     * Lets a caller create the border already in its selected, dashed look.
     */
    public StrokeBorder(Color lineColor, int thickness, boolean active) {
        super(lineColor, thickness);
        this.active = active;
    }

    public void setRounded(boolean flag) { rounded = flag; }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        // Without rounding, StyledBorder paints the fill, the sides and the comb cells, dashed
        // when active.
        if (!rounded) {
            super.paintBorder(c, g, x, y, width, height);
            return;
        }
        // A missing colour or zero thickness draws nothing at all, not even the fill.
        if (lineColor == null || thickness <= 0)
            return;
        Graphics2D g2 = (Graphics2D) g;
        Color oldColor = g2.getColor();
        Stroke oldStroke = g2.getStroke();
        // Antialiasing is switched on for the curves and restored afterwards, together with the
        // colour and stroke.
        Object aa = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        float w = lineWidth > 0 ? lineWidth : 1f;
        g2.setColor(lineColor);
        g2.setStroke(createStroke(active));
        // The rectangle is inset by half the line width so the whole stroke stays inside the
        // bounds: a 2-pixel line starts at x+1 and is width-2 wide. The corners use an 8-pixel
        // arc.
        g2.draw(new RoundRectangle2D.Float(x + w / 2f, y + w / 2f, width - w, height - w, 8f, 8f));
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, aa);
        g2.setColor(oldColor);
        g2.setStroke(oldStroke);
    }
}
