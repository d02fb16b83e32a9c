package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.TabSet;

/**
 * The ruler above the page (column header of the page's scroll pane). It is scaled in the window's
 * unit (cm, inch or point) at the window's zoom, starts at the left edge of the page's text pane,
 * and marks the tab stops and the caret of the paragraph being edited.
 */
public class RulerView extends JComponent {
	private static final int HEIGHT = 20;
	private MainWindow window;
	private int unitSize = 0;
	private JTextPane textPane = null;
	private TabSet tabSet = null;
	private int caretX = -1;

	public RulerView(MainWindow window) {
		this.window = window;
		setBackground(new Color(240, 240, 240));
	}

	/** The smallest length of the ruler, in pixels. */
	public void setUnitSize(int size) {
		unitSize = size;
		revalidate();
	}

	/** The text pane whose paragraphs the ruler shows (the current page's). */
	public void attach(JTextPane pane) {
		textPane = pane;
		tabSet = null;
		caretX = -1;
		repaint();
	}

	public void setTabSet(TabSet tabs) {
		tabSet = tabs;
		repaint();
	}

	/** Follows the caret: its position and the tab stops of its paragraph. */
	public void setCaretPosition(int dot) {
		if (textPane == null) {
			return;
		}
		try {
			Rectangle2D r = textPane.modelToView2D(dot);
			caretX = (r == null) ? -1 : (int) r.getX();
		} catch (BadLocationException e) {
			caretX = -1;
		}
		AttributeSet attributes = ((StyledDocument) textPane.getDocument()).getParagraphElement(dot).getAttributes();
		tabSet = StyleConstants.getTabSet(attributes);
		repaint();
	}

	public Dimension getPreferredSize() {
		int width = unitSize;
		Component view = viewOf(textPane);
		if (view != null) {
			width = Math.max(width, view.getWidth());
		}
		return new Dimension(width, HEIGHT);
	}

	/** The component the page's scroll pane shows, which the ruler lies along. */
	private Component viewOf(Component c) {
		JScrollPane scroll = (c == null) ? null : (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, c);
		return (scroll == null) ? null : scroll.getViewport().getView();
	}

	protected void paintComponent(Graphics g) {
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
		int origin = 0;
		Component view = viewOf(textPane);
		if (view != null && textPane.isShowing()) {
			origin = SwingUtilities.convertPoint(textPane, new Point(textPane.getInsets().left, 0), view).x;
		}
		// The unit chosen in Options (pageCount, read from the "unit" setting) sets one labelled
		// step and its subdivisions: 1 cm in mm, 1 inch in eighths, 50 pt in 10 pt.
		double points;
		int parts, label;
		if (window.pageCount == 1) {
			points = 72 / 2.54; parts = 10; label = 1;
		} else if (window.pageCount == 2) {
			points = 72; parts = 8; label = 1;
		} else {
			points = 50; parts = 5; label = 50;
		}
		double step = points * window.zoom;
		g.setColor(Color.darkGray);
		g.drawLine(0, HEIGHT - 1, getWidth(), HEIGHT - 1);
		for (int i = 0; origin + i * step <= getWidth(); i++) {
			int x = origin + (int) Math.round(i * step);
			g.drawLine(x, HEIGHT - 10, x, HEIGHT - 1);
			g.drawString(String.valueOf(i * label), x + 2, HEIGHT - 9);
			for (int j = 1; j < parts; j++) {
				int xs = origin + (int) Math.round((i + (double) j / parts) * step);
				g.drawLine(xs, (j * 2 == parts) ? HEIGHT - 7 : HEIGHT - 4, xs, HEIGHT - 1);
			}
		}
		if (tabSet != null) {
			g.setColor(Color.black);
			for (int i = 0; i < tabSet.getTabCount(); i++) {
				int x = origin + (int) tabSet.getTab(i).getPosition();
				g.drawLine(x, HEIGHT - 6, x, HEIGHT - 1);
				g.drawLine(x, HEIGHT - 1, x + 4, HEIGHT - 1);
			}
		}
		if (caretX >= 0 && view != null) {
			int x = SwingUtilities.convertPoint(textPane, new Point(caretX, 0), view).x;
			g.setColor(Color.red);
			g.fillPolygon(new int[] { x - 3, x + 3, x }, new int[] { 0, 0, 4 }, 3);
		}
	}
}
