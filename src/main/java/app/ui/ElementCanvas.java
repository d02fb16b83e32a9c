/*
 * Provides a transparent layer over a page that draws, selects, moves, resizes and creates the
 * linked areas held in the page's box vector. Each LinkArea keeps pixel coordinates that include
 * the page's scaled margins, so mouse positions get the margin added before hit testing and
 * painting subtracts it again. MouseHandler drives everything: a press hit-tests the boxes and
 * either follows a link in test mode, selects one area, or starts a rubber band when editMode2 is
 * 6. Drags then resize, move or stretch the marquee, and the release either adds a new area
 * through addByTool or toggles the selection of areas inside the marquee. The flags dragging,
 * pressPending, ctrlSelect and skipDrag carry the state from press to drag to release.
 */
package app.ui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.event.MouseInputAdapter;

/**
 * ElementCanvas is a transparent overlay that displays and edits the linked areas of the current page.
 */
public class ElementCanvas extends JLabel {

	/**
	 * Width and height go negative when dragging up or left; while it is non-null, paintComponent
	 * draws the marquee and reports its bounds.
	 */
	Rectangle dragRect = null;		// raw rectangle while dragging a rubber band
	/**
	 * Always holds non-negative width and height in component coordinates, without the page
	 * margin, until mouseReleased shifts it by the margin for hit testing.
	 */
	Rectangle selectionRect = null;	// normalized marquee rectangle used for selection and insertion
	/**
	 * Holds the union of the selected elements after computeBounds, and during a rubber band the
	 * previous marquee, so the repaint covers both old and new areas.
	 */
	Rectangle elementsBounds = new Rectangle();
	/**
	 * Bounds of the whole selection that the move clamps test against; each move shifts it by the
	 * clamped delta so the next clamp starts from the new spot.
	 */
	Rectangle pageBounds = new Rectangle();
	MainWindow frame;
	PageCanvas model;
	Controller controller;
	Insets margin;
	public MouseHandler mouseHandler;

	// state flags
	boolean dragging = false;
	/**
	 * When true, exactly one drag event is ignored and the flag is cleared.
	 */
	boolean skipDrag = false;
	/**
	 * Set on press and cleared by the first drag, so cursor changes happen once per gesture rather
	 * than on every press.
	 */
	boolean pressPending = false;
	/**
	 * True when the release should toggle the selection of areas inside the marquee instead of
	 * inserting a new area.
	 */
	boolean ctrlSelect = false;
	boolean ctrlReset = false;
	boolean moveMode = false;
	boolean moved = false;
	boolean cursorChanged = false;
	boolean moveWhole = false;
	/**
	 * Reset to 1 and incremented for each negated axis of the drag, so it ends at 1, 2 or 3.
	 */
	int flipCount = 1;
	/**
	 * Zero means no resize; 1 to 8 pick a handle clockwise from top left, as the cases in
	 * mouseDragged show.
	 */
	int resizeHandle = 0;
	/**
	 * Last pointer position in margin-inclusive pixel coordinates, updated after each move step so
	 * deltas are incremental.
	 */
	int startX;
	int startY;
	int scrollLimit;
	int count;

	/**
	 * LinkArea entries in the order they were selected; getElementAt and indexOfSelected index
	 * into this order.
	 */
	Vector selectedElements;
	/**
	 * The element under the last press, or null when the press hit empty space; mouseDragged
	 * resizes or moves this one.
	 */
	LinkArea activeElement = null;

	// predefined mouse cursors
	Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
	Cursor moveCursor = new Cursor(Cursor.CROSSHAIR_CURSOR);
	Cursor grabCursor = new Cursor(Cursor.MOVE_CURSOR);
	Cursor resizeSWCursor = new Cursor(Cursor.SW_RESIZE_CURSOR);
	Cursor resizeSECursor = new Cursor(Cursor.SE_RESIZE_CURSOR);
	Cursor resizeNWCursor = new Cursor(Cursor.NW_RESIZE_CURSOR);
	Cursor resizeNECursor = new Cursor(Cursor.NE_RESIZE_CURSOR);
	Cursor resizeNCursor = new Cursor(Cursor.N_RESIZE_CURSOR);
	Cursor resizeSCursor = new Cursor(Cursor.S_RESIZE_CURSOR);
	Cursor resizeWCursor = new Cursor(Cursor.W_RESIZE_CURSOR);
	Cursor resizeECursor = new Cursor(Cursor.E_RESIZE_CURSOR);
	Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);
	Cursor pendingCursor = null;

	/**
	 * Creates the box layer view.
	 */
	public ElementCanvas(MainWindow frame, PageCanvas model) {
		super();
		this.frame = frame;
		this.model = model;
		// Cached for showPopup, which rereads frame.document before use.
		this.controller = frame.document;
		// Not opaque, so the page painted beneath stays visible through the layer.
		setOpaque(false);
		setMinimumSize(new Dimension(10, 10));
		selectedElements = new Vector();
		mouseHandler = new MouseHandler();
		addMouseListener(mouseHandler);
		addMouseMotionListener(mouseHandler);
	}

	/**
	 * Adds an element to the selection and flags it for highlighting.
	 */
	public void select(LinkArea element) {
		// A null element is still appended but nothing is flagged or repainted; every loop over
		// the selection skips nulls. The hidden flag makes paintComponent draw the element in red.
		selectedElements.addElement(element);
		if (element != null) {
			element.hidden = true;
			repaint();
		}
	}

	/**
	 * Removes an element from the selection and clears its highlight flag.
	 */
	public void deselect(LinkArea element) {
		// Removes only the first occurrence, so an element selected twice stays in the vector
		// once.
		selectedElements.removeElement(element);
		if (element != null) {
			element.hidden = false;
			repaint();
		}
	}

	/**
	 * Selects all elements on the current page.
	 */
	public void selectAll() {
		clearSelection();
		for (int i = 0; i < model.boxes.size(); i++) {
			LinkArea element = (LinkArea) model.boxes.elementAt(i);
			// Elements whose selected field is true are skipped here, and paintComponent does not
			// draw them either.
			if (element != null && element.selected == false)
				select(element);
		}
	}

	/**
	 * Clears the current selection and the highlight flags of its elements.
	 */
	public void clearSelection() {
		for (int i = 0; i < selectedElements.size(); i++) {
			LinkArea element = (LinkArea) selectedElements.elementAt(i);
			if (element != null)
				element.hidden = false;
		}
		selectedElements.removeAllElements();
		repaint();
	}

	/**
	 * Returns the selected element at the given index.
	 */
	public LinkArea getElementAt(int index) {
		// Out-of-range indexes return null instead of throwing.
		if (index >= 0 && index < selectedElements.size()) {
			return (LinkArea) selectedElements.elementAt(index);
		}
		return null;
	}

	/**
	 * Returns the number of selected elements.
	 */
	public int getSelectionCount() {
		return selectedElements.size();
	}

	/**
	 * Returns the selection index of an element, or -1 if it is not selected.
	 */
	public int indexOfSelected(LinkArea element) {
		return selectedElements.indexOf(element);
	}

	/**
	 * Moves the selected elements by the given horizontal and vertical offsets.
	 * The reference element itself is not moved.
	 */
	public void moveElements(LinkArea ref, int dx, int dy) {
		// Clamp movement so selected elements remain within the page margins.
		Insets insets = frame.currentPage.getScaledInsets();
		int width = frame.currentPage.getScaledWidth();
		int height = frame.currentPage.getScaledHeight();
		int deltaX = dx;
		int deltaY = dy;
		int left = pageBounds.x;
		int top = pageBounds.y;

		left += deltaX;
		top += deltaY;

		// Tratamento para não sair da área imprimível.
		if (left < insets.left) {
			// Example: pageBounds.x 10, dx -5, left inset 20 gives left 5, so deltaX becomes -5 +
			// 15 = 10 and the selection lands exactly on the inset.
			deltaX += insets.left - left;
		}
		if (left + pageBounds.width > width - insets.right) {
			// Example: page width 600, right inset 20, pageBounds.x 520, width 50, dx 20 gives a
			// right edge of 590, 10 past 580, so deltaX shrinks to 10.
			deltaX -= left + pageBounds.width - (width - insets.right);
		}
		if (top < insets.top) {
			deltaY += insets.top - top;
		}
		if (top + pageBounds.height > height - insets.bottom) {
			deltaY -= top + pageBounds.height - (height - insets.bottom);

		}

		pageBounds.x += deltaX;
		pageBounds.y += deltaY;

		for (int i = 0; i < selectedElements.size(); i++) {
			LinkArea element = (LinkArea) selectedElements.elementAt(i);
			// Only pixel coordinates change here; the unzoomed x and y follow only when
			// scaleElements runs. mouseDragged passes null for ref, so every selected element
			// moves.
			if (element != null && element != ref) {
				element.pixelX += deltaX;
				element.pixelY += deltaY;
			}
		}
	}

	/**
	 * Recomputes the unzoomed positions of the selected elements from their pixel positions.
	 */
	public void scaleElements(LinkArea ref) {
		double factX = 0, factY = 0;
		int i;

		for (i = 0; i < selectedElements.size(); i++) {

			LinkArea element = (LinkArea) selectedElements.elementAt(i);
			if (element != null) {
				// ref is not consulted, so every selected element is rescaled. No rounding is
				// applied: at zoom 2.0 a pixelX of 151 becomes 75.5.
				double dx = element.pixelX / this.frame.zoom;
				double dy = element.pixelY / this.frame.zoom;
				element.x = dx;
				element.y = dy;
			}

		}
	}

	/**
	 * Moves the selected elements by the given offsets and keeps the selection
	 * inside the printable area.
	 */
	public void moveElementsWithinBounds(LinkArea ref, int dx, int dy) {

		// Clamp movement so selected elements remain within the page margins.
		Insets insets = frame.currentPage.getScaledInsets();
		// This is the same clamp as moveElements.
		int width = frame.currentPage.getScaledWidth();
		int height = frame.currentPage.getScaledHeight();
		int deltaX = dx;
		int deltaY = dy;
		int left = pageBounds.x;
		int top = pageBounds.y;

		left += deltaX;
		top += deltaY;

		// Tratamento para não sair da área imprimível.
		if (left < insets.left) {
			deltaX += insets.left - left;
		}
		if (left + pageBounds.width > width - insets.right) {
			deltaX -= left + pageBounds.width - (width - insets.right);
		}
		if (top < insets.top) {
			deltaY += insets.top - top;
		}
		if (top + pageBounds.height > height - insets.bottom) {
			deltaY -= top + pageBounds.height - (height - insets.bottom);
		}

		pageBounds.x += deltaX;
		pageBounds.y += deltaY;

		for (int i = 0; i < selectedElements.size(); i++) {
			LinkArea element = (LinkArea) selectedElements.elementAt(i);
			if (element != null && element != ref) {
				element.pixelX += deltaX;
				element.pixelY += deltaY;
			}
		}
	}

	/**
	 * Recomputes the bounding rectangle that contains all selected elements.
	 */
	public void computeBounds() {
		LinkArea element;
		Rectangle bounds;
		for (int i = 0; i < selectedElements.size(); i++) {
			element = (LinkArea) selectedElements.elementAt(i);
			if (element != null) {
				// Bounds come from pixel fields, so the union is in margin-inclusive zoomed
				// pixels, the same space the move clamps use.
				bounds = new Rectangle(element.pixelX, element.pixelY, element.pixelWidth, element.pixelHeight);

				// The element at index 0 seeds the bounds and later elements are unioned in.
				// pageBounds is also set from the first element, so with one selected element it
				// holds that element's bounds. An empty selection leaves both rectangles
				// unchanged.
				if (i == 0) {
					pageBounds = bounds;
					elementsBounds.x = element.pixelX;
					elementsBounds.y = element.pixelY;
					elementsBounds.width = element.pixelWidth;
					elementsBounds.height = element.pixelHeight;
				} else {
					pageBounds = elementsBounds.union(bounds);
					elementsBounds.x = pageBounds.x;
					elementsBounds.y = pageBounds.y;
					elementsBounds.width = pageBounds.width;
					elementsBounds.height = pageBounds.height;
				}

			}
		}
	}

	/**
	 * Forwards a mouse-pressed event to the internal mouse handler.
	 */
	public void forwardMousePressed(MouseEvent e) {
		// Lets another component start the same press handling this layer uses, with the event's
		// coordinates taken as this layer's.
		mouseHandler.mousePressed(e);
	}

	/**
	 * Stores the selection rectangle.
	 */
	public void setSelectionRect(Rectangle rect) {
		selectionRect = rect;
	}

	public void onMouseDrag(MouseEvent e) {

	}

	/**
	 * Shows the contextual popup menu on the mouse-event component.
	 */
	private void showPopup(MouseEvent e) {
		// Nothing shows in test mode, on a non-trigger event, or while the page's boxes are
		// hidden.
		if (frame.testMode)
			return;
		if (e.isPopupTrigger()) {
			if (model.visibleFlag) {
				controller = frame.document;
				controller.popupMenu.show(e.getComponent(), e.getX(), e.getY());

			}
		}
	}

	/**
	 * Paints the linked areas and the active selection rectangle.
	 */
	public void paintComponent(Graphics g) {
		// In test mode nothing is painted, not even the label itself.
		if (frame.testMode) {
			return;
		}

		super.paintComponent(g);

		int size = 1;

		// Boxes store margin-inclusive pixels, so the scaled margin is subtracted to get component
		// coordinates.
		margin = model.getScaledInsets();

		// Draw boxes.
		if (model.visibleFlag) {
			for (int i = 0; i < model.boxes.size(); i++) {
				LinkArea element = (LinkArea) model.boxes.elementAt(i);
				if (element != null && element.selected == false) {
					// Selected elements carry hidden set by select, so they appear red while the
					// rest are pink.
					if (element.hidden)
						g.setColor(Color.red);
					else
						g.setColor(Color.pink);
					g.drawRect(element.pixelX - margin.left, element.pixelY - margin.top, element.pixelWidth,
							element.pixelHeight);
				}
			}
		}
		// One pixel is taken off width and height so drawRect covers exactly the marquee's pixels.
		if (dragRect != null) {
			g.setColor(Color.blue);
			g.drawRect(selectionRect.x, selectionRect.y, selectionRect.width - 1, selectionRect.height - 1);

			double x = selectionRect.x, y = selectionRect.y, w = selectionRect.width, h = selectionRect.height;
			// Zoom is divided out whenever it is not 1.0. At zoom 2.0 a marquee x of 100 is
			// reported as 50 plus the unscaled left margin.
			if (frame.zoom != 1.0) {
				x = x / frame.zoom;
				y = y / frame.zoom;
				w = w / frame.zoom;
				h = h / frame.zoom;
			}
			// Unscaled margins are added after the zoom is divided out, so the bounds fields show
			// page units that include the margin.
			margin = model.getMargins();
			frame.formatBoundsFields(x + margin.left, y + margin.top, w, h);
		}
	}

	/**
	 * Normalizes negative drag rectangles and clamps them to the component bounds.
	 */
	void normalizeDragRect(int maxWidth, int maxHeight) {
		// Converts the raw drag into a rectangle with non-negative size, clipped to 0 and the
		// given maximum extent.
		int left = dragRect.x;
		int top = dragRect.y;
		int width = dragRect.width;
		int height = dragRect.height;

		flipCount = 1;

		// Example: x 100 with width -30 becomes width 30 and left 100 - 30 + 1 = 71, so the box
		// still ends on the pixel where the drag began.
		if (width < 0) {
			flipCount++;
			width = 0 - width;
			left = left - width + 1;
			if (left < 0) {
				width += left;
				left = 0;
			}
		}

		if (height < 0) {
			flipCount++;
			height = 0 - height;
			top = top - height + 1;
			if (top < 0) {
				height += top;
				top = 0;
			}
		}

		// Clips the far edges to the component size after any flip, so the marquee never extends
		// past the layer.
		if ((left + width) > maxWidth) {
			width = maxWidth - left;
		}

		if ((top + height) > maxHeight) {
			height = maxHeight - top;
		}

		// The old marquee is saved in elementsBounds before being overwritten, so startRubberBand
		// can repaint the union of old and new.
		if (selectionRect != null) {
			elementsBounds.setBounds(selectionRect.x, selectionRect.y, selectionRect.width, selectionRect.height);
			selectionRect.setBounds(left, top, width, height);
		} else {
			selectionRect = new Rectangle(left, top, width, height);
		}
	}

	/**
	 * Handles mouse interaction for creating, selecting, moving, and resizing linked areas.
	 */
	public class MouseHandler extends MouseInputAdapter {
		ElementCanvas view = ElementCanvas.this;

		public void mouseMoved(MouseEvent e) {
			LinkArea el = null;
			// Hit testing uses the scaled insets so event coordinates match the margin-inclusive
			// pixel fields; edges count as inside.
			margin = model.getScaledInsets();
			// Get coordinates
			int x = e.getX() + margin.left;
			int y = e.getY() + margin.top;

			for (int i = 0; i < model.boxes.size(); i++) {
				LinkArea element = (LinkArea) model.boxes.elementAt(i);
				if (element != null && x >= element.pixelX && y >= element.pixelY
						&& x <= element.pixelX + element.pixelWidth && y <= element.pixelY + element.pixelHeight) {
					el = element;
					// The first match in vector order wins when areas overlap.
					break; // Bail at first one found
				}
			}
			if (el != null) {
				// In test mode, web, ftp and mailto targets show a hand cursor and the target as
				// tooltip, while targets starting with # show the localized page label plus the
				// target.
				if (frame.testMode) {
					if (el.target != null) {
						if (el.target.startsWith("http") || el.target.startsWith("ftp")
								|| el.target.startsWith("mailto")) {
							setCursor(handCursor);
							setToolTipText(el.target);
						} else {
							if (el.target.startsWith("#")) {
								setCursor(handCursor);
								setToolTipText(Controller.messages.getString("page") + el.target);
							}
						}
					}
					return;
				}

				// In edit mode, hovering an area clears the tooltip and shows the default cursor;
				// empty space shows the crosshair.
				setToolTipText(null);
				setCursor(defaultCursor);
				return;
			} else {
				setToolTipText(null);
				if (frame.testMode == false)
					setCursor(moveCursor);
				else
					setCursor(defaultCursor);
				return;
			}
		}

		public void mousePressed(MouseEvent e) {
			// Takes focus so keyboard handling elsewhere reaches this layer after a click.
			requestFocus();
			LinkArea el = null;
			margin = model.getScaledInsets();

			// Get coordinates
			int x = e.getX() + margin.left;
			int y = e.getY() + margin.top;

			for (int i = 0; i < model.boxes.size(); i++) {
				LinkArea element = (LinkArea) model.boxes.elementAt(i);
				if (element != null && x >= element.pixelX && y >= element.pixelY
						&& x <= element.pixelX + element.pixelWidth && y <= element.pixelY + element.pixelHeight) {
					el = element;
					break;
				}
			}
			if (el != null) {
				if (frame.testMode) {
					if (el.target != null) {
						if (el.target.startsWith("http") || el.target.startsWith("ftp")
								|| el.target.startsWith("mailto")) {
							view.setCursor(handCursor);
							try {
								// There is no validity checking being done on the URL string.
								if (frame.browserCommand != null) {
									// The target goes as a separate argument to the configured
									// browser command; on Mac the open command replaces it.
									// Nothing runs when no command is configured.
									String cmd = frame.browserCommand;
									if (frame.osName.startsWith("Mac"))
										cmd = "open";
									Runtime.getRuntime().exec(new String[] { cmd, el.target });
								}
							} catch (IOException ioe) {
								ioe.printStackTrace();
							}
						} else {
							if (el.target.startsWith("#")) {
								try {
									// The text after # is read as a page number; a non-numeric
									// target is ignored.
									int p2go = Integer.parseInt(el.target.substring(1));
									frame.goToPage(p2go);
								} catch (NumberFormatException nfe) {
								}
							}
						}
					}
					return;
				}
				// With no resize handle active, a click selects just this element, shows its
				// target in the tooltip field and primes a move drag from this point. ctrlSelect
				// is set, so the matching release takes the toggle path rather than inserting.
				if (resizeHandle == 0) {
					view.setCursor(defaultCursor);
					clearSelection();

					el.hidden = true;

					select(el);

					frame.tooltipField.setText(el.target);
					activeElement = el;
					dragging = true;
					pressPending = true;

					ctrlSelect = true;
					startX = x;
					startY = y;
					return;
				}
			} else {
				if (frame.testMode) {
					view.setCursor(defaultCursor);
					return;
				}
				view.setCursor(moveCursor);
				frame.tooltipField.setText("");
				clearSelection();

			}
			// Reached for empty space, or for an element while a resize handle is active;
			// activeElement then decides between rubber band and resize in mouseDragged.
			activeElement = el;

			// On Mac the Meta key plays the role of Ctrl for adding to the selection.
			boolean ctrl = e.isControlDown();
			if (frame.osName.startsWith("Mac"))
				ctrl = e.isMetaDown();
			moved = false;

			// Only editMode2 6 with the first button starts a marquee; other modes stop after
			// updating the selection and cursor.
			if (frame.editMode2 == 6) {
				if (e.getButton() == MouseEvent.BUTTON1) {
					if (ctrl) {
						ctrlSelect = true;
					} else {
						// Shift with a nonzero remembered item size stores that size in the frame
						// before the selection is cleared.
						if (e.isShiftDown() && ((int) frame.getItemWidth() != 0)
								&& ((int) frame.getItemHeight() != 0)) {
							frame.itemWidth = frame.getItemWidth();
							frame.itemHeight = frame.getItemHeight();
						}
						clearSelection();
					}

					dragging = true;
					pressPending = true;
					int w = 0;
					int h = 0;

					// The marquee uses raw component coordinates, without the margin, unlike the
					// hit test above.
					x = e.getX();
					y = e.getY();
					dragRect = new Rectangle(x, y, w, h);

					// Creates or resets selectionRect as a zero-size rectangle at the press point.
					normalizeDragRect(getWidth(), getHeight());

					repaint();
				}
			}
		}

		public void mouseDragged(MouseEvent e) {
			// Test mode only follows links, so drags change nothing.
			if (frame.testMode)
				return;

			LinkArea el = activeElement;

			if (dragging) {
				// Resizing or moving an element, or dragging a rubber band
				Rectangle bounds;
				int x, y;

				// A nonzero handle with an active element resizes; an element alone moves; with no
				// element the marquee grows.
				if (resizeHandle != 0 && el != null) {
					// Take care of pent-up cursor state changes
					if (pressPending) {
						moved = true;
						pressPending = false;
					}
					x = e.getX();
					y = e.getY();

					// Current element bounds
					bounds = el.getRectangle();

					// A set skipDrag swallows this one event and resets itself in the else branch.
					if (skipDrag == false) {

						Insets insets = frame.currentPage.getScaledInsets();
						// The pointer is converted to margin-inclusive pixels and clamped to the
						// printable area so no edge can be dragged past the margins.
						x = e.getX() + insets.left;
						y = e.getY() + insets.top;


						int width = frame.currentPage.getScaledWidth();
						int height = frame.currentPage.getScaledHeight();

						// Tratamento para não sair da área imprimível
						if (x < insets.left)
							x = insets.left;
						if (x > width - insets.right)
							x = width - insets.right;
						if (y < insets.top)
							y = insets.top;
						if (y > height - insets.bottom)
							y = height - insets.bottom;

						// Deltas
						int dty = bounds.y;
						int dl = bounds.x;
						int db = bounds.y + bounds.height;
						int dr = bounds.x + bounds.width;

						// Each case moves only its own edges. Example, top left: bounds.x 100,
						// width 50, pointer x 90 gives width 50 + 100 - 90 = 60, keeping the right
						// edge at 150.
						switch (resizeHandle) {
						case 1: // top left
							bounds.x = x;
							bounds.y = y;
							bounds.width = bounds.width + dl - x;
							bounds.height = bounds.height + dty - y;

							// Unzoomed values are rounded; at zoom 1.5 a pixel x of 100 becomes
							// 67.
							el.x = Math.round((double) bounds.x / frame.zoom);
							el.y = Math.round((double) bounds.y / frame.zoom);
							el.width = Math.round((double) bounds.width / frame.zoom);
							el.height = Math.round((double) bounds.height / frame.zoom);
							break;

						case 2: // top
							bounds.y = y;
							bounds.height = bounds.height + dty - y;

							el.y = Math.round((double) bounds.y / frame.zoom);
							el.height = Math.round((double) bounds.height / frame.zoom);
							break;

						case 3: // top right
							bounds.y = y;
							bounds.width = bounds.width + x - dr;
							bounds.height = bounds.height + dty - y;

							el.y = Math.round((double) bounds.y / frame.zoom);
							el.width = Math.round((double) bounds.width / frame.zoom);
							el.height = Math.round((double) bounds.height / frame.zoom);
							break;

						case 4: // right
							bounds.width = bounds.width + x - dr;
							el.width = Math.round((double) bounds.width / frame.zoom);
							break;

						case 5: // bottom right
							bounds.width = bounds.width + x - dr;
							bounds.height = bounds.height + y - db;

							el.width = Math.round((double) bounds.width / frame.zoom);
							el.height = Math.round((double) bounds.height / frame.zoom);
							break;

						case 6: // bottom
							bounds.height = bounds.height + y - db;
							el.height = Math.round((double) bounds.height / frame.zoom);
							break;

						case 7: // bottom left
							bounds.x = x;
							bounds.width = bounds.width + dl - x;
							bounds.height = bounds.height + y - db;

							el.x = Math.round((double) bounds.x / frame.zoom);
							el.width = Math.round((double) bounds.width / frame.zoom);
							el.height = Math.round((double) bounds.height / frame.zoom);
							break;

						case 8: // left
							bounds.x = x;
							bounds.width = bounds.width + dl - x;

							el.x = Math.round((double) bounds.x / frame.zoom);
							el.width = Math.round((double) bounds.width / frame.zoom);
							break;
						}

						// Mantem tamanho mínimo de 2 pixel
						if (bounds.width < 2)
							bounds.width = 2;
						// The 2-pixel minimum is applied to the bounds handed to setBounds after
						// the unzoomed size has been set.
						if (bounds.height < 2)
							bounds.height = 2;

						el.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
						// Marks the document modified on every resize step.
						frame.document.setModified(true, "SelectionAreaL-mouseDragged");
					} else
						skipDrag = false;
				} else if (el != null) {
					// The grab cursor is set once, on the first drag of a move.
					if (pressPending) {
						cursorChanged = true;
						setCursor(grabCursor);
						pressPending = false;
					}

					if (skipDrag == false) {
						Insets insets = frame.currentPage.getScaledInsets();

						// Get coordinates
						x = e.getX() + insets.left;
						y = e.getY() + insets.top;

						// Get deltas
						int dx = x - startX;
						// Deltas are measured from the previous drag event, not from the press,
						// because startX and startY are updated after each step.
						int dy = y - startY;

						// If moving the whole lot
						if (moveWhole) {
							// moveWhole moves the full selection with the printable-area clamp of
							// moveElements.
							moveElements(null, dx, dy);
						} else {
							int width = frame.currentPage.getScaledWidth();
							int height = frame.currentPage.getScaledHeight();

							// A single element is clamped to the page edges at 0 and the scaled
							// page size, not to the margins, then its unzoomed position is
							// re-derived with rounding.
							el.pixelX += dx;
							el.pixelY += dy;

							if (el.pixelX < 0)
								el.pixelX = 0;
							if (el.pixelX + el.pixelWidth > width)
								el.pixelX = width - el.pixelWidth;
							if (el.pixelY < 0)
								el.pixelY = 0;
							if (el.pixelY + el.pixelHeight > height)
								el.pixelY = height - el.pixelHeight;

							el.x = Math.round((double) el.pixelX / frame.zoom);
							el.y = Math.round((double) el.pixelY / frame.zoom);

							repaint();
						}

						// Saves the clamped-before-move pointer as the base for the next
						// incremental delta.
						startX = x;
						startY = y;
					} else
						skipDrag = false;
				} else {
					// With no active element the drag stretches the marquee begun in mousePressed.
					moved = true;
					pressPending = false;

					// Start dragging rubber band
					startRubberBand(e);
				}
			}
		}

		public void mouseReleased(MouseEvent e) {
			// Show popup
			if (frame.editMode2 == 6 && (e.getButton() == MouseEvent.BUTTON2
					|| e.getButton() == MouseEvent.BUTTON3)) {
				// A middle or right button release in mode 6 only shows the popup and skips the
				// insert and selection handling.
				showPopup(e);
				return;
			}
			// Check for completion of insert mode
			if (dragging) {

				// Every drag gesture ends here, whichever branch follows.
				dragging = false;
				// Not a toggle gesture, so the marquee becomes a new area when the boxes are
				// visible.
				if (ctrlSelect == false) {
					if (model.visibleFlag) {
						// A marquee 5 pixels or smaller on both sides counts as a click and
						// inserts only with Shift held, passing false to addByTool.
						if ((selectionRect.width <= 5) && (selectionRect.height <= 5)) {
							if (e.isShiftDown()) {
								model.addByTool(false, selectionRect.x, selectionRect.y,
										selectionRect.width, selectionRect.height);
							}
						} else {
							// A larger marquee also becomes the remembered item size for later
							// Shift clicks.
							frame.itemWidth = selectionRect.width;
							frame.itemHeight = selectionRect.height;
							model.addByTool(true, selectionRect.x, selectionRect.y,
									selectionRect.width, selectionRect.height);
						}

						model.jumpPending = false;
						dragRect = null;

						frame.setStatusText("");

					} else {
						dragRect = null;
					}
					// Called with -1 once the gesture ends, whether or not an area was added.
					model.setPosition(view, -1);
				} else {
					// Without a marquee from an earlier rubber band, the toggle release does
					// nothing.
					if (selectionRect != null) {
						ctrlSelect = false;
						ctrlReset = false;
						dragRect = null;
						LinkArea element;
						Vector v = model.boxes;
						Rectangle r = new Rectangle();

						margin = model.getScaledInsets();

						// Shifting the marquee by the scaled margin puts it in the same space as
						// the elements' pixel fields.
						selectionRect.x += margin.left;
						selectionRect.y += margin.top;

						for (int i = 0; i < v.size(); i++) {
							element = (LinkArea) v.elementAt(i);
							if (element != null) {

								r.x = element.pixelX;
								r.y = element.pixelY;
								r.width = element.pixelWidth;
								r.height = element.pixelHeight;

								// Only areas lying wholly inside the marquee toggle: selected ones
								// are deselected and others selected.
								if (selectionRect.contains(r)) {
									if (element.hidden)
										deselect(element);
									else
										select(element);
								}
							}
						}

						model.setPosition(view, -1);
						repaint();
					}
				}
			}
		}

		void startRubberBand(MouseEvent e) {
			int x = e.getX();
			int y = e.getY();
			// dragRect keeps its press corner while its size follows the pointer, possibly going
			// negative before normalizeDragRect flips it.
			dragRect.setSize(x - dragRect.x, y - dragRect.y);
			normalizeDragRect(getWidth(), getHeight());
			// The repaint covers the union of the new marquee and the previous one saved in
			// elementsBounds, so the old outline is erased.
			Rectangle delta = selectionRect.union(elementsBounds);
			repaint(delta.x, delta.y, delta.width, delta.height);
		}
	}
}
