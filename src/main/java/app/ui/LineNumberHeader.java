/*
 * Draws the line numbers of a text component's lines in a gutter beside it. The gutter listens to
 * the text's current document and to its "document" property. Any edit, attribute change or
 * document swap schedules a revalidate and repaint, so the width and numbers follow the line
 * count. Painting maps the top and bottom of the clip to document offsets and then to paragraph
 * indices. It draws each number right-aligned at the y of that line's first character.
 */
package app.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;

/**
 * Line-number gutter for a text component, used as the row header of its scroll pane. Each
 * line (paragraph) of the text is numbered from 1 beside its first row.
 */
public class LineNumberHeader extends JComponent implements DocumentListener, PropertyChangeListener {
	private JTextComponent text;

	public LineNumberHeader(JTextComponent text) {
		this.text = text;
		text.getDocument().addDocumentListener(this);
		text.addPropertyChangeListener("document", this);
	}

	public Dimension getPreferredSize() {
		FontMetrics fm = getFontMetrics(text.getFont());
		int lines = text.getDocument().getDefaultRootElement().getElementCount();
		// Room is kept for at least two digits; e.g. 1234 lines give 4 digits, so the width is
		// four '0' widths plus 10 pixels of margin.
		int digits = Math.max(2, String.valueOf(lines).length());
		return new Dimension(fm.charWidth('0') * digits + 10, text.getPreferredSize().height);
	}

	protected void paintComponent(Graphics g) {
		Rectangle clip = g.getClipBounds();
		g.setColor(new Color(230, 230, 230));
		g.fillRect(clip.x, clip.y, clip.width, clip.height);
		g.setFont(text.getFont());
		g.setColor(Color.gray);
		FontMetrics fm = g.getFontMetrics();
		Element root = text.getDocument().getDefaultRootElement();
		// Only the lines whose rows meet the clip are numbered: viewToModel2D turns a y into an
		// offset, and getElementIndex turns that offset into its paragraph index.
		int first = root.getElementIndex(text.viewToModel2D(new Point(0, clip.y)));
		int last = root.getElementIndex(text.viewToModel2D(new Point(0, clip.y + clip.height)));
		for (int i = first; i <= last; i++) {
			try {
				Rectangle2D r = text.modelToView2D(root.getElement(i).getStartOffset());
				// modelToView2D can return null while the text has no layout yet; that line is
				// then skipped.
				if (r == null) {
					continue;
				}
				String number = String.valueOf(i + 1);
				g.drawString(number, getWidth() - 5 - fm.stringWidth(number),
						(int) r.getY() + fm.getAscent());
			} catch (BadLocationException e) {
			}
		}
	}

	private void update() {
		// Deferred to the event queue, so the layout and repaint run after the document
		// notification has returned.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				revalidate();
				repaint();
			}
		});
	}

	public void insertUpdate(DocumentEvent e) {
		update();
	}

	public void removeUpdate(DocumentEvent e) {
		update();
	}

	public void changedUpdate(DocumentEvent e) {
		update();
	}

	public void propertyChange(PropertyChangeEvent e) {
		// The listener moves from the replaced document to the new one, so only edits of the shown
		// document repaint this gutter.
		if (e.getOldValue() instanceof Document) {
			((Document) e.getOldValue()).removeDocumentListener(this);
		}
		if (e.getNewValue() instanceof Document) {
			((Document) e.getNewValue()).addDocumentListener(this);
		}
		update();
	}
}
