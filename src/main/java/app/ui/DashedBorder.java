/*
 * Border that passes color and thickness to StyledBorder and paints its sides through the
 * inherited paintSides, with true as the last argument.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

/**
 * Dashed border (style 1, also called ShadowBorder).
 */
public class DashedBorder extends StyledBorder {

    public DashedBorder(Color lineColor, int thickness) {
        super(lineColor, thickness);
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        paintSides(c, g, x, y, width, height, true);
    }
}
