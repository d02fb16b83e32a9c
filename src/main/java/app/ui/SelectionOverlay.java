/*
 * Draws and manages selection on a transparent label laid over the page canvas, keeping an ordered
 * list of selected text boxes and a rubber-band rectangle. A left-button press starts a drag, and
 * mouseDragged routes each move through updateDrag and clampSelection into a normalized selection
 * rectangle. On release the rectangle either creates a new text box or, with the control key
 * (Command on Mac) held, toggles every box it fully encloses. paintComponent frames the selected
 * boxes and reports the rubber band's page-unit bounds to the owner window. Group moves clamp
 * against the page insets through groupBounds, which computeBounds must fill before moveSelected
 * or moveSelectedClamped runs.
 */
package app.ui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.event.MouseInputAdapter;

public class SelectionOverlay extends JLabel {
    /**
     * Holds the press point as x and y and the signed drag extent as width and height, so dragging
     * left or up gives negative sizes; while it is non-null, paintComponent draws the rubber band.
     */
    Rectangle dragRect = null;
    /**
     * The normalized, clipped form of dragRect in overlay pixels; clampSelection updates it in
     * place once it exists.
     */
    Rectangle selection = null;
    /**
     * Serves two roles: computeBounds accumulates the union of the selected items here, and
     * clampSelection copies the previous selection here so updateDrag can repaint both the old and
     * the new outline.
     */
    Rectangle itemsBounds = new Rectangle();
    /**
     * Group rectangle that the move methods clamp against and then shift by the applied delta.
     */
    Rectangle groupBounds = new Rectangle();
    MainWindow owner;
    PageCanvas canvas;
    Controller menuOwner;
    Insets insets;

    boolean pressed = false;
    boolean toggling = false;
    boolean raised = false;
    boolean active = false;
    boolean dragged = false;

    Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
    Cursor crosshairCursor = new Cursor(Cursor.CROSSHAIR_CURSOR);
    Cursor moveCursor = new Cursor(Cursor.MOVE_CURSOR);
    Cursor swResizeCursor = new Cursor(Cursor.SW_RESIZE_CURSOR);
    Cursor seResizeCursor = new Cursor(Cursor.SE_RESIZE_CURSOR);
    Cursor nwResizeCursor = new Cursor(Cursor.NW_RESIZE_CURSOR);
    Cursor neResizeCursor = new Cursor(Cursor.NE_RESIZE_CURSOR);
    Cursor nResizeCursor = new Cursor(Cursor.N_RESIZE_CURSOR);
    Cursor sResizeCursor = new Cursor(Cursor.S_RESIZE_CURSOR);
    Cursor wResizeCursor = new Cursor(Cursor.W_RESIZE_CURSOR);
    Cursor eResizeCursor = new Cursor(Cursor.E_RESIZE_CURSOR);
    Cursor currentCursor = null;
    /**
     * TextBox entries in selection order; element 0 is framed blue once another item joins, and
     * each newly added item is framed red.
     */
    Vector selected;
    TextBox anchor = null;

    public SelectionOverlay(MainWindow owner, PageCanvas page) {
        this.owner = owner;
        canvas = page;
        menuOwner = this.owner.document;
        setOpaque(false);
        setMinimumSize(new Dimension(10, 10));
        selected = new Vector();
        // One handler instance serves both press/release and motion events, so all three share the
        // pressed, toggling and raised flags.
        MouseHandler mh = new MouseHandler();
        addMouseListener(mh);
        addMouseMotionListener(mh);
    }

    /**
     * Example: selecting A and then B leaves A framed blue and B framed red, with both marked
     * selected.
     */
    public void selectItem(TextBox item) {
        selected.addElement(item);

        if (item != null) {
            item.setSelected(true);

            if (selected.size() > 1)
                itemAt(0).setFrameColor(Color.blue);

            item.setFrameColor(Color.red);
        }
    }

    /**
     * After removal the new first element is recolored blue if two or more items remain, or red if
     * it is the only one; the removed item gets back its normal frame color and style.
     */
    public void deselectItem(TextBox item) {
        selected.removeElement(item);

        if (item != null) {
            item.setSelected(false);

            if (selected.size() >= 1) {
                TextBox otherItem = itemAt(0);

                if (selected.size() > 1)
                    otherItem.setFrameColor(Color.blue);
                else
                    otherItem.setFrameColor(Color.red);
            }

            item.setFrameColor(item.normalColor);
            item.applyStyle(item.normalStyle);
        }
    }

    /**
     * Clearing first keeps the list free of duplicates; locked boxes are skipped, and canvas order
     * decides which box becomes element 0.
     */
    public void selectAll() {
        clearSelection();
        Vector items = canvas.textBoxes;
        TextBox item;

        for (int i = 0; i < items.size(); i++) {
            item = (TextBox) items.elementAt(i);

            if (item != null) {
                if (!item.locked)
                    selectItem(item);
            }
        }
    }

    /**
     * Unlike deselectItem, this also resets each frame width to 1 but does not reapply the normal
     * style.
     */
    public void clearSelection() {
        for (int i = 0; i < selected.size(); i++) {
            TextBox item = (TextBox) selected.elementAt(i);

            if (item != null) {
                item.setSelected(false);
                item.setFrameColor(item.normalColor);
                item.setFrameWidth(1);
            }
        }

        selected.removeAllElements();
    }

    /**
     * Returns null instead of throwing, so itemAt(0) on an empty selection yields null.
     */
    public TextBox itemAt(int index) {
        if (index >= 0 && index < selected.size())
            return (TextBox) selected.elementAt(index);
        else
            return null;
    }

    /**
     * Locked items keep their text.
     */
    public void setTextOnSelected(String value) {
        for (int i = 0; i < selected.size(); i++) {
            TextBox item = (TextBox) selected.elementAt(i);

            if (item != null) {
                if (!item.locked)
                    item.setText(value);
            }
        }
    }

    public int selectedCount() {
        return selected.size();
    }

    public int indexOfItem(TextBox item) {
        return selected.indexOf(item);
    }

    /**
     * Clamps the delta so the shifted groupBounds stays inside the scaled page minus its insets.
     * Example: page width 500, insets left and right 10, group x 20 and width 100; xDelta -15
     * becomes -10, leaving x at 10, and xDelta +400 becomes +370, putting the right edge at 490.
     * The anchor item is left untouched, and all other items move by the clamped delta.
     */
    public void moveSelected(TextBox anchor, int xDelta, int yDelta) {
        Insets insets = owner.currentPage.getScaledInsets();
        TextBox item;
        Rectangle bounds;
        int width = owner.currentPage.getScaledWidth();
        int height = owner.currentPage.getScaledHeight();
        int gb = this.groupBounds.x;
        int tb = this.groupBounds.y;
        int x2 = gb + xDelta;
        int y2 = tb + yDelta;

        // Both this check and the right-edge check use the unclamped x2, so a group wider than the
        // usable area receives both corrections.
        if (x2 < insets.left)
            xDelta += insets.left - x2;

        if ((x2 + groupBounds.width) > (width - insets.right))
            xDelta -= (x2 + groupBounds.width) - (width - insets.right);

        if (y2 < insets.top)
            yDelta += insets.top - y2;

        if ((y2 + groupBounds.height) > (height - insets.bottom))
            yDelta -= (y2 + groupBounds.height) - (height - insets.bottom);

        // Shifting groupBounds by the applied delta keeps later calls in the same drag consistent
        // without rerunning computeBounds.
        this.groupBounds.x += xDelta;
        this.groupBounds.y += yDelta;

        for (int i = 0; i < selected.size(); i++) {
            item = (TextBox) selected.elementAt(i);

            if (item != null) {
                if (item != anchor) {
                    bounds = item.getScaledBounds();
                    bounds.x += xDelta;
                    bounds.y += yDelta;
                    item.setScaledBounds(bounds.x, bounds.y,
                            bounds.width, bounds.height);
                }
            }
        }
    }

    /**
     * Converts each item's scaled pixel position to page units by dividing by owner.zoom, then
     * reapplies the unchanged scaled bounds. Example: x 150 at zoom 1.5 stores page x 100.
     */
    public void rescaleItems(TextBox anchor) {
        TextBox item;
        Rectangle bounds;
        double page_x = 0, page_y = 0;

        for (int i = 0; i < selected.size(); i++) {
            item = (TextBox) selected.elementAt(i);

            if (item != null) {
                bounds = item.getScaledBounds();
                page_x = bounds.x / owner.zoom;
                page_y = bounds.y / owner.zoom;
                item.setPageX(page_x);
                item.setPageY(page_y);
                item.setScaledBounds(bounds.x, bounds.y, bounds.width, bounds.height);
            }
        }
    }

    /**
     * Same clamping as moveSelected, with the limits from getScaledInsets().
     */
    public void moveSelectedClamped(TextBox anchor, int xDelta, int yDelta) {
        Insets insets = owner.currentPage.getScaledInsets();
        TextBox item;
        Rectangle bounds;
        int width = owner.currentPage.getScaledWidth();
        int height = owner.currentPage.getScaledHeight();
        int gb = this.groupBounds.x;
        int tb = this.groupBounds.y;
        int x2 = gb + xDelta;
        int y2 = tb + yDelta;

        if (x2 < insets.left)
            xDelta += insets.left - x2;

        if ((x2 + groupBounds.width) > (width - insets.right)) {
            xDelta -= (x2 + groupBounds.width) - (width - insets.right);
        }

        if (y2 < insets.top)
            yDelta += insets.top - y2;

        if ((y2 + groupBounds.height) > (height - insets.bottom)) {
            yDelta -= (y2 + groupBounds.height) - (height - insets.bottom);
        }

        this.groupBounds.x += xDelta;
        this.groupBounds.y += yDelta;

        // Like moveSelected, this shifts only the non-anchor items, using the clamped deltas.
        for (int i = 0; i < selected.size(); i++) {
            item = (TextBox) selected.elementAt(i);

            if (item != null) {
                if (item != anchor) {
                    bounds = item.getScaledBounds();
                    bounds.x += xDelta;
                    bounds.y += yDelta;
                    item.setScaledBounds(bounds.x, bounds.y, bounds.width, bounds.height);
                }
            }
        }
    }

    /**
     * itemsBounds accumulates the union of all selected items' scaled bounds. groupBounds starts
     * as the first item's bounds and is replaced by the union from the second item onward.
     */
    public void computeBounds() {
        TextBox item;
        Rectangle bounds;

        for (int i = 0; i < selected.size(); i++) {
            item = (TextBox) selected.elementAt(i);

            if (item != null) {
                bounds = item.getScaledBounds();

                // The first branch depends on the index rather than on the first non-null item, so
                // a null at index 0 lets the union start from whatever itemsBounds already held.
                // Example: A (0,0,10,10) and B (20,5,10,10) give (0,0,30,15). An empty selection
                // leaves both rectangles unchanged.
                if (i == 0) {
                    groupBounds = new Rectangle(bounds);
                    itemsBounds.x = bounds.x;
                    itemsBounds.y = bounds.y;
                    itemsBounds.width = bounds.width;
                    itemsBounds.height = bounds.height;
                } else {
                    groupBounds = itemsBounds.union(bounds);
                    itemsBounds.x = groupBounds.x;
                    itemsBounds.y = groupBounds.y;
                    itemsBounds.width = groupBounds.width;
                    itemsBounds.height = groupBounds.height;
                }
            }
        }
    }

    /**
     * Stores the reference itself, so later clampSelection calls modify the caller's rectangle in
     * place.
     */
    public void setSelection(Rectangle b) {
        selection = b;
    }

    /**
     * Popup triggering depends on the platform, firing on press on some systems and on release on
     * others, so both mouse handlers call this method.
     */
    private void showPopup(MouseEvent e) {
        if (owner.testMode)
            return;

        if (e.isPopupTrigger()) {
            menuOwner = owner.document;
            menuOwner.popupMenu.show(e.getComponent(),
                    e.getX(), e.getY());
        }
    }

    @Override
    public void paintComponent(Graphics g) {
        if (owner.testMode)
            return;

        super.paintComponent(g);
        insets = canvas.getScaledInsets();
        int i;
        TextBox item;
        Rectangle bounds;
        double x2, y2, w, h;

        // Each outline starts one pixel outside the frame on every side. Example: frame
        // (50,40,100,20) with scaled insets left 10 and top 10 draws from (39,29) with size
        // 101x21, covering overlay pixels 39 to 140.
        if (selected.size() > 0 && canvas.visibleFlag == true) {
            g.setColor(Color.red);

            for (i = 0; i < selected.size(); i++) {
                item = (TextBox) selected.elementAt(i);

                if (item != null) {
                    bounds = item.getFrameBounds();
                    g.drawRect(
                            bounds.x - 1 - insets.left,
                            bounds.y - 1 - insets.top,
                            bounds.width + 1,
                            bounds.height + 1);
                }
            }
        }

        if (dragRect != null) {
            g.setColor(Color.blue);
            // Subtracting 1 makes drawRect cover exactly selection.width by selection.height
            // pixels.
            g.drawRect(selection.x, selection.y,
                    selection.width - 1, selection.height - 1);
            x2 = selection.x;
            y2 = selection.y;
            w = selection.width;
            h = selection.height;

            // Values are converted to page units whenever zoom differs from 1.0. At zoom 1.0
            // the pixel values are reported as they are.
            if (owner.zoom != 1.0) {
                // Example: at zoom 2 a selection of (100,60,40,20) becomes (50,30,20,10) before
                // the margins are added.
                x2 /= owner.zoom;
                y2 /= owner.zoom;
                w /= owner.zoom;
                h /= owner.zoom;
            }

            // insets is reused here for the unscaled page margins, which match the page-unit
            // values computed above.
            insets = canvas.getMargins();
            owner.formatBoundsFields(x2 + insets.left,
                    y2 + insets.top, w, h);
        }
    }

    /**
     * Normalizes negative extents and clips to the given size. Example: a press at x 50 dragged to
     * x 30 gives width -20, which becomes w 20 and x 31. If x falls below 0, the overhang is taken
     * off w and x is set to 0; the right and bottom edges are then cut to width and height.
     */
    void clampSelection(final int width, final int height) {
        int x = dragRect.x;
        int y = dragRect.y;
        int w = dragRect.width;
        int h = dragRect.height;

        if (w < 0) {
            w = 0 - w;
            x = x - w + 1;

            if (x < 0) {
                w += x;
                x = 0;
            }
        }

        if (h < 0) {
            h = 0 - h;
            y = y - h + 1;

            if (y < 0) {
                h += y;
                y = 0;
            }
        }

        if (x + w > width)
            w = width - x;
        if (y + h > height)
            h = height - y;

        // The old rectangle is saved into itemsBounds before it is overwritten, and updateDrag
        // relies on that to erase the previous outline.
        if (selection != null) {
            itemsBounds.setBounds(selection.x, selection.y,
                    selection.width, selection.height);
            selection.setBounds(x, y, w, h);
        } else {
            selection = new Rectangle(x, y, w, h);
        }
    }

    class MouseHandler extends MouseInputAdapter {
        /**
         * The overlay reference passed to the canvas layering calls.
         */
        SelectionOverlay self = SelectionOverlay.this;

        @Override
        public void mousePressed(MouseEvent e) {
            requestFocus();

            if (owner.testMode) {
                clearSelection();
                repaint();
                return;
            }

            boolean controlKey = e.isControlDown();

            // On Mac the meta (Command) key takes the place of control as the toggle modifier.
            if (MainWindow.osName.startsWith("Mac"))
                controlKey = e.isMetaDown();

            dragged = false;

            // Only a left-button press in edit mode 3 starts a rubber band; other presses can only
            // open the popup.
            if (owner.editMode2 == 3)
                if (e.getButton() == MouseEvent.BUTTON1) {
                    if (controlKey == true) {
                        toggling = true;
                    } else {
                        // Shift-click takes the size for new items from the margin fields
                        if (e.isShiftDown()) {
                            if ((int) owner.getItemWidth() != 0 &&
                                    (int) owner.getItemHeight() != 0) {
                                owner.itemWidth = owner.getItemWidth();
                                owner.itemHeight = owner.getItemHeight();
                            }
                        }

                        // A plain press drops the current selection, while a control press keeps
                        // it so the release can add or remove items.
                        clearSelection();
                    }

                    pressed = true;
                    int x = e.getX();
                    int y = e.getY();
                    // A zero-size rectangle at the press point, run through clampSelection, makes
                    // sure selection is non-null before the first drag event reads its width.
                    dragRect = new Rectangle(x, y, 0, 0);
                    clampSelection(getWidth(), getHeight());
                    repaint();
                }

            showPopup(e);
        }

        @Override
        public void mouseDragged(MouseEvent e) {
            if (owner.testMode) /* Ignore if dialog is open */
                return;

            if (pressed) {
                dragged = true;

                // Once the band is larger than 2 pixels in both directions on a visible canvas and
                // not toggling, the canvas is unlocked and jumpPending is set.
                if (canvas.visibleFlag == true)
                    if (toggling == false)
                        if (selection.width > 2 && selection.height > 2) {
                            owner.setCanvasLocked(false);
                            canvas.jumpPending = true;
                        }

                // The overlay is brought to the front once per drag. raised is reset on every
                // release.
                if (raised == false) {
                    canvas.moveToFront(self);
                    raised = true;
                }

                // Each drag event resizes the band from the fixed press point.
                updateDrag(e);
            }
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            if (owner.testMode)
                return;

            // A middle- or right-button release in edit mode 3 may open the popup.
            if (owner.editMode2 == 3)
                if (e.getButton() == MouseEvent.BUTTON2 ||
                        e.getButton() == MouseEvent.BUTTON3) {
                    showPopup(e);
                }

            if (pressed) {
                pressed = false;

                // When the canvas flag is off, a band larger than 5x5 creates a text box of that
                // size and records it as the default item size. Example: a 40x30 band sets
                // itemWidth 40 and itemHeight 30. A smaller band creates a box only with Shift
                // held; otherwise it is discarded and the canvas is locked again if a jump was
                // pending.
                if (toggling == false) {
                    if (canvas.visibleFlag == false) {
                        if (selection.width > 5 && selection.height > 5) {
                            owner.itemWidth = selection.width;
                            owner.itemHeight = selection.height;
                            canvas.addTextBox(true,
                                    selection.x, selection.y,
                                    selection.width, selection.height);
                        } else {
                            if (e.isShiftDown()) {
                                canvas.addTextBox(false,
                                        selection.x, selection.y,
                                        selection.width, selection.height);
                            } else {
                                if (canvas.jumpPending) {
                                    owner.setCanvasLocked(true);
                                    canvas.jumpPending = false;
                                }

                                /* Discard unused selection */
                                dragRect = null;
                                owner.setStatusText("");
                            }
                        }
                    } else {
                        dragRect = null; // clear selection
                    }

                    raised = false;
                    // Undoes the raise made in mouseDragged by returning the overlay to position
                    // -1 in the canvas.
                    canvas.setPosition(self, -1);
                } else {
                    toggling = false;
                    raised = false;
                    dragRect = null;
                    Vector items = canvas.textBoxes;
                    TextBox item;
                    Rectangle r;
                    // selection is in overlay coordinates, which are offset by the scaled insets;
                    // adding them back lets it be compared with the shape component bounds. Only
                    // boxes lying entirely inside the band are toggled.
                    insets = canvas.getScaledInsets();
                    selection.x += insets.left;
                    selection.y += insets.top;

                    for (int i = 0; i < items.size(); i++) {
                        item = (TextBox) items.elementAt(i);

                        if (item != null) {
                            r = item.getShapeComponent().getBounds();

                            if (selection.contains(r)) {
                                if (item.isSelected()) {
                                    deselectItem(item);
                                } else {
                                    selectItem(item);
                                }
                            }
                        }
                    }

                    // Focus goes to the first selected item's shape when the canvas is visible and
                    // to its editor otherwise.
                    if (selected.size() > 0) {
                        item = (TextBox) selected.elementAt(0);

                        if (canvas.visibleFlag == true) {
                            item.getShapeComponent().requestFocus();
                        } else {
                            item.getEditor().requestFocus();
                        }
                    }

                    // itemAt(0) returns null once every item has been toggled off, so the owner is
                    // updated only when at least one item remains selected.
                    if (canvas.visibleFlag == true) {
                        item = itemAt(0);

                        if (item != null) {
                            owner.loadShape(item);
                        }
                    } else {
                        item = itemAt(0);

                        if (item != null) {
                            owner.updateBoundsFields(item.getLeft(), item.getTop(),
                                    item.getWidth(), item.getHeight());
                        }
                    }

                    canvas.setPosition(self, -1);
                    repaint();
                }
            }
        }

        /**
         * dragRect keeps the press point as its origin and takes a signed size. The repaint covers
         * the union of the new selection and the previous one that clampSelection saved in
         * itemsBounds, so a shrinking band erases its old outline without repainting the whole
         * overlay.
         */
        void updateDrag(MouseEvent e) {
            int x = e.getX();
            int y = e.getY();
            dragRect.setSize(x - dragRect.x, y - dragRect.y);
            clampSelection(getWidth(), getHeight());
            Rectangle r = selection.union(itemsBounds);
            repaint(r.x, r.y, r.width, r.height);
        }
    }
}
