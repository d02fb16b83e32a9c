package app.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JPanel;
import javax.swing.JViewport;

/**
 * The page thumbnails beside the page: one small picture of each page of the window's document,
 * the current one framed. A click on a thumbnail goes to that page. Thumbnails are drawn when
 * they come into view and again after refreshPage/refreshPages.
 */
public class OutlinePanel extends JPanel {
	private static final int GAP = 10;
	private static final int LABEL = 14;

	/** False once the window has no document: clicks are ignored. */
	public boolean active = true;
	/** When set, choosing the current page (setPage/setPageIndex) scrolls its thumbnail into view. */
	public boolean autoSelect = true;
	/** When set the thumbnails fit the width of the scroll pane; otherwise they are thumbWidth wide. */
	public boolean compact = true;
	/** False until a page is set: the panel stays empty. */
	public boolean visible = true;

	private MainWindow window;
	private int thumbWidth = 150;
	private int selected = -1;
	private int shownCount = 0;
	// Drawn thumbnails by page, so that inserted, removed or moved pages keep theirs.
	private Map images = new WeakHashMap();

	public OutlinePanel(MainWindow window) {
		this.window = window;
		setBackground(Color.gray);
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				int index = pageAt(e.getY());
				if (active && OutlinePanel.this.window.document != null && index >= 0) {
					OutlinePanel.this.window.goToPage(index + 1);
					selectPage(index);
				}
			}
		});
	}

	public OutlinePanel(MainWindow window, int width) {
		this(window);
		thumbWidth = width;
	}

	/** Marks the page at index (0-based) as the current one and scrolls it into view. */
	public void selectPage(int index) {
		selected = index;
		visible = true;
		revalidate();
		repaint();
		if (index >= 0) {
			scrollRectToVisible(new Rectangle(0, index * slotHeight(), getWidth(), slotHeight()));
		}
	}

	/** Shows the given page as the current one (after a page change or a newly opened document). */
	public void setPage(PageCanvas page) {
		visible = true;
		revalidate();
		if (window.document != null) {
			int index = window.document.indexOfPage(page);
			refreshPage(page);
			setPageIndex(index);
		}
	}

	public void setPageIndex(int index) {
		if (autoSelect) {
			selectPage(index);
		} else {
			selected = index;
			repaint();
		}
	}

	/** Draws the thumbnail of this page again. */
	public void refreshPage(PageCanvas page) {
		images.remove(page);
		repaint();
	}

	/** Draws all thumbnails again, for the document's pages in their present order. */
	public void refreshPages(Controller pages) {
		images.clear();
		revalidate();
		repaint();
	}

	private int imageWidth() {
		if (compact && getParent() instanceof JViewport) {
			return Math.max(50, getParent().getWidth() - 2 * GAP);
		}
		return thumbWidth;
	}

	/** Height of one thumbnail with its gap and page number, for an A4-like page. */
	private int slotHeight() {
		PageCanvas page = pageCount() > 0 ? window.document.getPage(0) : null;
		double ratio = 1.414;
		if (page != null && page.getRawWidth() > 0) {
			ratio = (double) page.getRawHeight() / page.getRawWidth();
		}
		return (int) Math.ceil(imageWidth() * ratio) + GAP + LABEL;
	}

	private int pageCount() {
		return (window.document == null) ? 0 : window.document.getPageCount();
	}

	private int pageAt(int y) {
		int index = y / slotHeight();
		return (index < pageCount()) ? index : -1;
	}

	public Dimension getPreferredSize() {
		if (!visible) {
			return new Dimension(imageWidth() + 2 * GAP, 0);
		}
		return new Dimension(imageWidth() + 2 * GAP, pageCount() * slotHeight() + GAP);
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		int count = pageCount();
		if (count != shownCount) {
			// Pages were added or removed: the panel takes its new height.
			shownCount = count;
			revalidate();
		}
		if (!visible || count == 0) {
			return;
		}
		int slot = slotHeight();
		int width = imageWidth();
		// The framed thumbnail is the window's current page, however the page was changed.
		int current = (window.currentPage == null) ? selected : window.document.indexOfPage(window.currentPage);
		Rectangle clip = g.getClipBounds();
		int first = Math.max(0, clip.y / slot);
		int last = Math.min(count - 1, (clip.y + clip.height) / slot);
		for (int i = first; i <= last; i++) {
			PageCanvas page = window.document.getPage(i);
			if (page == null) {
				continue;
			}
			Image image = (Image) images.get(page);
			if (image == null || image.getWidth(null) != width) {
				try {
					image = page.renderScaledImage(100000, width);
				} catch (Exception e) {
					image = null;
				}
				images.put(page, image);
			}
			int x = GAP;
			int y = i * slot + GAP;
			int height = slot - GAP - LABEL;
			if (image != null) {
				g.drawImage(image, x, y, this);
				height = image.getHeight(null);
			} else {
				g.setColor(Color.white);
				g.fillRect(x, y, width, height);
			}
			g.setColor(i == current ? Color.blue : Color.darkGray);
			g.drawRect(x - 1, y - 1, width + 1, height + 1);
			if (i == current) {
				g.drawRect(x - 2, y - 2, width + 3, height + 3);
			}
			g.setColor(Color.white);
			String number = String.valueOf(i + 1);
			g.drawString(number, x + (width - g.getFontMetrics().stringWidth(number)) / 2,
					y + height + LABEL - 2);
		}
	}
}
