package app.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.event.MouseInputAdapter;

/**
 * Transparent layer over the page (hint layer) that shows the active hint text, if any, at its
 * upper-left corner. While a drawing tool is chosen the page shows this layer on top, and the
 * rectangle dragged on it becomes the new shape (PageCanvas.addByTool).
 */
public class HintView extends JComponent {
    public String activeHint = null;
    public int page = 0;
    MainWindow app;
    PageCanvas canvas;
    Point start;
    Rectangle dragRect;

    public HintView(MainWindow app, PageCanvas canvas) {
        this.app = app;
        this.canvas = canvas;
        setOpaque(false);
        MouseInputAdapter mh = new MouseInputAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (e.getButton() == MouseEvent.BUTTON1 && !HintView.this.app.testMode) {
                    start = e.getPoint();
                    dragRect = new Rectangle(start);
                }
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                if (start != null) {
                    dragRect = new Rectangle(start);
                    dragRect.add(e.getPoint());
                    repaint();
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                if (start == null)
                    return;
                Rectangle r = dragRect;
                start = null;
                dragRect = null;
                repaint();
                // A drag makes a shape of its size; a Shift-click one of the default item size.
                if (r.width > 2 || r.height > 2)
                    HintView.this.canvas.addByTool(true, r.x, r.y, r.width, r.height);
                else if (e.isShiftDown())
                    HintView.this.canvas.addByTool(false, r.x, r.y, r.width, r.height);
            }
        };
        addMouseListener(mh);
        addMouseMotionListener(mh);
    }

    @Override
    public void paintComponent(Graphics g) {
        if (activeHint != null) {
            g.setColor(Color.gray);
            g.drawString(activeHint, 4, g.getFontMetrics().getAscent() + 2);
        }
        if (dragRect != null) {
            g.setColor(Color.gray);
            g.drawRect(dragRect.x, dragRect.y, dragRect.width, dragRect.height);
        }
    }
}
