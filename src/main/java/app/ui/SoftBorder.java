package app.ui;

import java.awt.Color;

/**
 * Round dashed border of radio buttons (style 1): a CircleBorder drawn dotted.
 */
public class SoftBorder extends CircleBorder {

    public SoftBorder(Color lineColor, int thickness) {
        super(lineColor, thickness);
        setDotted(true);
    }
}
