/*
 * Draws a border of which only the bottom line is painted, with the bottom inset widened by the
 * line thickness. paintBorder turns off the other side flags around the shared paintSides call and
 * restores them afterwards.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

/**
 * Underline border (style 4, also called RaisedBorder): only the bottom line is drawn.
 */
public class ArcBorder extends StyledBorder {

    public ArcBorder(Color lineColor, int thickness) {
        super(lineColor, thickness);
    }

    @Override
    public Insets getBorderInsets(Component c, Insets insets) {
        insets.left = insetLeft;
        insets.top = insetTop;
        insets.right = insetRight;
        insets.bottom = thickness + insetBottom;
        return insets;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        // The flags are restored after painting, so the configured sides are still there for
        // anything that reads them later.
        boolean l = leftSide, t = topSide, r = rightSide;
        leftSide = false;
        topSide = false;
        rightSide = false;
        paintSides(c, g, x, y, width, height, active);
        leftSide = l;
        topSide = t;
        rightSide = r;
    }
}
