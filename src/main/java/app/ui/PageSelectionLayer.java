/*
 * A transparent Swing label laid over a page canvas that keeps the list of selected image items
 * and handles rubber-band selection with the mouse. A press sets dragRect at the pointer, each
 * drag resizes it, and clampSelection turns it into a normalized, clamped selectionBounds. On
 * release, either the canvas is asked to choose an image at that rectangle or, for a ctrl drag,
 * items lying wholly inside it are toggled. paintComponent outlines the selected panels and the
 * drag rectangle and reports the unzoomed rectangle to the editor. moveSelection relies on
 * groupBounds, which computeUnionBounds fills from the current selection.
 */
package app.ui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.dnd.DropTarget;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.event.MouseInputAdapter;

public class PageSelectionLayer extends JLabel {
	/**
	 * Anchored at the press point; its width and height go negative when dragging up or left, and
	 * while it is non-null the blue rectangle is painted.
	 */
	Rectangle dragRect = null;
	/**
	 * Normalized, clamped form of dragRect, stays null until the first press.
	 */
	Rectangle selectionBounds = null;
	/**
	 * Holds the previous selectionBounds for repaint unions, and is also the running union inside
	 * computeUnionBounds.
	 */
	Rectangle itemsBounds = new Rectangle();
	/**
	 * Union of the selected frames, shifted by moveSelection.
	 */
	Rectangle groupBounds = new Rectangle();
	MainWindow editor;
	PageCanvas container;
	Controller popupHolder;
	Insets pageMargins;
	boolean dragging = false, ctrlPressed = false, movedToFront = false, dirty = false;
	Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR), crosshairCursor = new Cursor(Cursor.CROSSHAIR_CURSOR), moveCursor = new Cursor(
			Cursor.MOVE_CURSOR), swResizeCursor = new Cursor(Cursor.SW_RESIZE_CURSOR), seResizeCursor = new Cursor(
			Cursor.SE_RESIZE_CURSOR), nwResizeCursor = new Cursor(Cursor.NW_RESIZE_CURSOR), neResizeCursor = new Cursor(
			Cursor.NE_RESIZE_CURSOR), nResizeCursor = new Cursor(Cursor.N_RESIZE_CURSOR), sResizeCursor = new Cursor(
			Cursor.S_RESIZE_CURSOR), wResizeCursor = new Cursor(Cursor.W_RESIZE_CURSOR), eResizeCursor = new Cursor(
			Cursor.E_RESIZE_CURSOR), savedCursor = null;
	/**
	 * May hold null, since addSelected adds its argument before checking it.
	 */
	Vector selectedItems;
	ImageItem focusItem = null;

	public PageSelectionLayer(MainWindow appFrame, PageCanvas lc) {
		editor = appFrame;
		container = lc;
		// Refreshed from editor.document each time a popup is shown.
		popupHolder = editor.document;
		setOpaque(false);
		setMinimumSize(new Dimension(10, 10));
		selectedItems = new Vector();
		SelectionMouseHandler smh = new SelectionMouseHandler();
		addMouseListener(smh);
		addMouseMotionListener(smh);
		setDropTarget(new DropTarget(this, editor.dropTarget));
	}

	public void addSelected(ImageItem pb) {
		selectedItems.addElement(pb);
		if (pb != null) {
			pb.setSelected(true);
			// Example: with one item selected, adding a second makes the size 2, so item 0 turns
			// blue and the new item red.
			if (selectedItems.size() > 1)
				itemAt(0).setFrameColor(Color.blue);
			pb.setFrameColor(Color.red);
		}
	}

	public void removeSelected(ImageItem pb) {
		selectedItems.removeElement(pb);
		if (pb != null) {
			pb.setSelected(false);
			// Recolours the first remaining item: blue if others remain with it, red if it is now
			// alone.
			if (selectedItems.size() >= 1) {
				ImageItem tpb = itemAt(0);
				if (selectedItems.size() > 1)
					tpb.setFrameColor(Color.blue);
				else
					tpb.setFrameColor(Color.red);
			}
			// The removed item goes back to a gray frame and its own default cursor.
			pb.setFrameColor(Color.gray);
			pb.setCursor(pb.defaultCursor);
		}
	}

	public void selectAll() {
		clearSelection();
		for (int i = 0; i < container.imageBoxes.size(); i++) {
			ImageItem pb = (ImageItem) container.imageBoxes.elementAt(i);
			// Locked and null entries are skipped, so the count can be below imageBoxes.size().
			if (pb != null && (!pb.locked))
				addSelected(pb);
		}
	}

	public void clearSelection() {
		for (int i = 0; i < selectedItems.size(); i++) {
			ImageItem pb = (ImageItem) selectedItems.elementAt(i);
			if (pb != null) {
				pb.setSelected(false);
				pb.setFrameColor(Color.gray);
				// The frame width is reset as well.
				pb.setFrameBorderWidth(1);
			}
		}
		selectedItems.removeAllElements();
	}

	public ImageItem itemAt(int index) {
		// Returns null out of range, which callers such as removeSelected and mouseReleased rely
		// on.
		if (index >= 0 && index < selectedItems.size())
			return (ImageItem) selectedItems.elementAt(index);
		else
			return null;
	}

	public int getSelectionCount() {
		return selectedItems.size();
	}

	public int indexOfItem(ImageItem pb) {
		return selectedItems.indexOf(pb);
	}

	public void moveSelection(ImageItem curPB, int dx, int dy) {
		Insets i = editor.currentPage.getScaledInsets();
		int pw = editor.currentPage.getScaledWidth(), ph = editor.currentPage.getScaledHeight();
		// Example: left inset 20, groupBounds.x 30, dx -15 gives tx 15, below 20, so dx becomes
		// -10 and the group lands at x 20.
		int x = groupBounds.x, y = groupBounds.y;
		int tx = x + dx, ty = y + dy;
		if (tx < i.left)
			dx += (i.left - tx);
		if (tx + groupBounds.width > pw - i.right)
			dx -= (tx + groupBounds.width - (pw - i.right));
		if (ty < i.top)
			dy += (i.top - ty);
		if (ty + groupBounds.height > ph - i.bottom)
			dy -= (ty + groupBounds.height - (ph - i.bottom));
		groupBounds.x += dx;
		groupBounds.y += dy;
		for (int j = 0; j < selectedItems.size(); j++) {
			ImageItem pb = (ImageItem) selectedItems.elementAt(j);
			// curPB is left in place here; every other selected frame shifts by the clamped
			// offset.
			if (pb != null && pb != curPB) {
				Rectangle r2 = pb.getFrameBounds();
				r2.x += dx;
				r2.y += dy;
				pb.setFrameBounds(r2.x, r2.y, r2.width, r2.height);
			}
		}
	}

	public void rescaleItems(ImageItem curPB) {
		double x2, y2;
		for (int i = 0; i < selectedItems.size(); i++) {
			ImageItem pb = (ImageItem) selectedItems.elementAt(i);
			if (pb != null) {
				Rectangle r = pb.getFrameBounds();
				// Frame pixels are divided by the zoom, so at zoom 2.0 an x of 100 stores a left
				// of 50.
				x2 = r.x / editor.zoom;
				y2 = r.y / editor.zoom;
				pb.setLeft(x2);
				pb.setTop(y2);
				// The frame bounds are reapplied after left and top change.
				pb.setFrameBounds(r.x, r.y, r.width, r.height);
			}
		}
	}

	public void computeUnionBounds() {
		for (int i = 0; i < selectedItems.size(); i++) {
			ImageItem pb = (ImageItem) selectedItems.elementAt(i);
			// If item 0 is null, nothing seeds the bounds, and an empty selection leaves both
			// rectangles unchanged.
			if (pb != null) {
				Rectangle r = pb.getFrameBounds();
				// The first item seeds itemsBounds and groupBounds; each later one is unioned into
				// groupBounds and copied back.
				if (i == 0) {
					itemsBounds.x = r.x;
					itemsBounds.y = r.y;
					itemsBounds.width = r.width;
					itemsBounds.height = r.height;
					groupBounds.setBounds(r.x, r.y, r.width, r.height);
				} else {
					// union returns a new Rectangle, so groupBounds becomes a fresh object here.
					groupBounds = itemsBounds.union(r);
					itemsBounds.x = groupBounds.x;
					itemsBounds.y = groupBounds.y;
					itemsBounds.width = groupBounds.width;
					itemsBounds.height = groupBounds.height;
				}
			}
		}
	}

	public void setSelectionBounds(Rectangle r) {
		selectionBounds = r;
	}

	private void showPopup(MouseEvent e) {
		if (editor.testMode)
			return;
		// Checked on both press and release, because platforms differ on which event is the popup
		// trigger.
		if (e.isPopupTrigger()) {
			popupHolder = editor.document;
			popupHolder.popupMenu.show(e.getComponent(), e.getX(), e.getY());
		}
	}

	@Override
	public void paintComponent(Graphics g) {
		if (editor.testMode)
			return;
		super.paintComponent(g);
		// The scaled insets shift panel bounds into this layer's coordinates.
		pageMargins = container.getScaledInsets();
		if (selectedItems.size() > 0 && container.visibleFlag) {
			g.setColor(Color.red);
			for (int i = 0; i < selectedItems.size(); i++) {
				ImageItem pb = (ImageItem) selectedItems.elementAt(i);
				if (pb != null) {
					Rectangle r = pb.getPanelBounds();
					// drawRect spans width plus one pixels, so this outline sits one pixel outside
					// the panel on every side.
					g.drawRect(r.x - 1 - pageMargins.left, r.y - 1 - pageMargins.top, r.width + 1, r.height + 1);
				}
			}
		}
		if (dragRect != null) {
			g.setColor(Color.blue);
			// Subtracting one keeps the outline inside selectionBounds.
			g.drawRect(selectionBounds.x, selectionBounds.y, selectionBounds.width - 1, selectionBounds.height - 1);
			double x = selectionBounds.x;
			double y = selectionBounds.y;
			double w = selectionBounds.width;
			double h = selectionBounds.height;
			// Any zoom other than 1.0 is undone before the values are shown.
			if (editor.zoom != 1.0) {
				x /= editor.zoom;
				y /= editor.zoom;
				w /= editor.zoom;
				h /= editor.zoom;
			}
			// Unscaled margins are added after unzooming, so at zoom 2 an x of 100 with a left
			// margin of 36 reports 86.
			pageMargins = container.getMargins();
			editor.formatBoundsFields(x + pageMargins.left, y + pageMargins.top, w, h);
		}
	}

	// Clamps dragging rectangle (dragRect) to the
	// given width and height, and sets selectionBounds,
	// keeping its previous bounds in itemsBounds.
	void clampSelection(int w, int h) {
		int x = dragRect.x;
		int y = dragRect.y;
		int rwidth = dragRect.width;
		int rheight = dragRect.height;

		// If rwidth and rheight are negative, if someone made
		// a selection rect by dragging the mouse up and to the
		// left, these adjustments make the selectionBounds.x
		// and selectionBounds.y point to upper lefthand corner

		if (rwidth < 0) {
			rwidth = 0 - rwidth;
			// Example: x 50 with width -20 gives rwidth 20 and x 31; from x 5, x becomes -14, then
			// rwidth is 6 and x is 0.
			x = x - rwidth + 1;
			if (x < 0) { // clamps selection to left edge
				rwidth += x;
				x = 0;
			}
		}
		if (rheight < 0) {
			rheight = 0 - rheight;
			y = y - rheight + 1;
			if (y < 0) { // clamps selection to top edge
				rheight += y;
				y = 0;
			}
		}

		// Clamp selection to right edge and bottom edge
		if (x + rwidth > w) {
			rwidth = w - x;
		}
		if (y + rheight > h) {
			rheight = h - y;
		}
		if (selectionBounds != null) {
			// The old rectangle is kept so updateSelectionRect can repaint the union of old and
			// new.
			itemsBounds.setBounds(selectionBounds.x, selectionBounds.y, selectionBounds.width, selectionBounds.height);
			selectionBounds.setBounds(x, y, rwidth, rheight);
		} else
			selectionBounds = new Rectangle(x, y, rwidth, rheight);
	}

	class SelectionMouseHandler extends MouseInputAdapter {
		/**
		 * Passed to the canvas, which reorders this layer during a drag.
		 */
		PageSelectionLayer handler = PageSelectionLayer.this;

		@Override
		public void mousePressed(MouseEvent evt) {
			requestFocus();
			if (editor.testMode) {
				clearSelection();
				repaint();
				evt.consume();
				return;
			}
			boolean ctrlDown = evt.isControlDown();
			// On macOS the meta key stands in for ctrl.
			if (MainWindow.osName.startsWith("Mac"))
				ctrlDown = evt.isMetaDown();
			// Only edit mode 2 starts a drag.
			if (editor.editMode2 == 2) {
				if (evt.getButton() == MouseEvent.BUTTON1) {
					if (ctrlDown) {
						ctrlPressed = true;
					} else {
						// A shift press with a nonzero item size copies the current sizes into the
						// editor fields.
						if (evt.isShiftDown() && ((int) editor.getItemWidth() != 0 && (int) editor.getItemHeight() != 0)) {
							editor.itemWidth = editor.getItemWidth();
							editor.itemHeight = editor.getItemHeight();
						}
						clearSelection();
					}
					dragging = true;
					int x = evt.getX();
					int y = evt.getY();
					// Starts at zero size, and clampSelection creates or updates selectionBounds
					// from it.
					dragRect = new Rectangle(x, y, 0, 0);
					clampSelection(getWidth(), getHeight());
					repaint();
				}
			}
			showPopup(evt);
		}

		@Override
		public void mouseDragged(MouseEvent evt) {
			if (editor.testMode) {
				return;
			}
			if (dragging) {
				// A plain drag larger than 2 by 2 on a visible canvas unlocks it and sets
				// jumpPending, which a small release on a hidden canvas can undo.
				if (container.visibleFlag && (ctrlPressed == false) && selectionBounds.width > 2 && selectionBounds.height > 2) {
					editor.setCanvasLocked(false);
					container.jumpPending = true;
				}
				// movedToFront limits this to one call until a release clears it.
				if (movedToFront == false) {
					container.moveToFront(handler);
					movedToFront = true;
				}
				updateSelectionRect(evt);

			}
		}

		@Override
		public void mouseReleased(MouseEvent evt) {
			if (editor.testMode)
				return;
			if (editor.editMode2 == 2) {
				// Buttons 2 and 3 in edit mode 2 also try the popup on release.
				if (evt.getButton() == MouseEvent.BUTTON2 || evt.getButton() == MouseEvent.BUTTON3)
					showPopup(evt);
			}
			if (dragging) {
				dragging = false;
				if (!ctrlPressed) {
					if (!container.visibleFlag) {
						// Both sides over 10 store the item size and choose an image, a smaller
						// shift drag chooses without that size, and anything else cancels.
						if (selectionBounds.width > 10 && selectionBounds.height > 10) {
							editor.itemWidth = selectionBounds.width;
							editor.itemHeight = selectionBounds.height;
							container.chooseImage(true, selectionBounds.x, selectionBounds.y, selectionBounds.width,
									selectionBounds.height);
						} else if (evt.isShiftDown()) {
							container.chooseImage(false, selectionBounds.x, selectionBounds.y, selectionBounds.width,
									selectionBounds.height);
						} else {
							if (container.jumpPending) {
								editor.setCanvasLocked(true);
								container.jumpPending = false;
							}
							dragRect = null;
							editor.setStatusText("");
						}
					} else {
						dragRect = null;
					}
					movedToFront = false;
					// Position -1 is passed on every non-ctrl release, whichever branch ran.
					container.setPosition(handler, -1);
				} else
				// dragging and ctrlPressed == true
				{
					ctrlPressed = false;
					movedToFront = false;
					dragRect = null;
					ImageItem pb;
					Vector choices = container.imageBoxes;
					pageMargins = container.getScaledInsets();
					// selectionBounds is shifted by the scaled insets into the coordinates of the
					// image panels before testing them.
					selectionBounds.x += pageMargins.left;
					selectionBounds.y += pageMargins.top;
					for (int i = 0; i < choices.size(); i++) {
						pb = (ImageItem) choices.elementAt(i);
						if (pb != null) {
							Rectangle pbounds = pb.getImagePanel().getBounds();
							// contains requires the whole panel inside, and each matching item
							// toggles.
							if (selectionBounds.contains(pbounds)) { // toggle on/off
								if (pb.isSelected())
									removeSelected(pb);
								else
									addSelected(pb);
							}
						}
					}
					if (selectedItems.size() > 0) {
						// give keyboard focus to the first selected item
						pb = (ImageItem) selectedItems.elementAt(0);
						if (container.visibleFlag)
							pb.getImagePanel().requestFocus();
						else
							pb.getFrame().requestFocus();
					}
					// A visible canvas shows the first item's properties; otherwise its bounds
					// fill the fields.
					if (container.visibleFlag) {
						pb = itemAt(0);
						if (pb != null) {
							editor.showItemProperties(pb);
						}
					} else {
						pb = itemAt(0);
						if (pb != null)
							editor.updateBoundsFields(pb.getLeft(), pb.getTop(), pb.getWidth(), pb.getHeight());
					}
					container.setPosition(handler, -1);
					repaint();
				}
			}
		}

		void updateSelectionRect(MouseEvent evt) {
			int x = evt.getX();
			int y = evt.getY();
			// The size is relative to the anchor and may go negative.
			dragRect.setSize(x - dragRect.x, y - dragRect.y);
			clampSelection(getWidth(), getHeight());
			// Repainting the union of old and new bounds erases the previous outline.
			Rectangle r = selectionBounds.union(itemsBounds);
			repaint(r.x, r.y, r.width, r.height);
		}
	}
}
