package app.ui;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * Transparent layer over the page (hint layer) that shows the active hint text, if any, at its
 * upper-left corner.
 */
public class HintView extends JComponent {
    public String activeHint = null;
    public int page = 0;
    MainWindow app;
    PageCanvas canvas;

    public HintView(MainWindow app, PageCanvas canvas) {
        this.app = app;
        this.canvas = canvas;
        setOpaque(false);
    }

    @Override
    public void paintComponent(Graphics g) {
        if (activeHint != null) {
            g.setColor(Color.gray);
            g.drawString(activeHint, 4, g.getFontMetrics().getAscent() + 2);
        }
    }
}
