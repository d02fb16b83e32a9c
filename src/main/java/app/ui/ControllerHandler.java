/*
 * Makes a transparent Swing label, laid over a page canvas, that takes all mouse input for a form
 * editor, keeps the list of selected form fields, and draws the selection frames and the
 * rubber-band rectangle. The inner MouseHandler routes each press, drag and release. In test mode
 * it passes clicks to the clickable areas and links found under the pointer. Otherwise, in
 * editMode2 4, a left press starts a drag rectangle, dragging resizes it through
 * normalizeDragRect, and the release either creates a field from it or, with Ctrl (Meta on Mac),
 * toggles the fields inside it. Positions move between component pixels and canvas coordinates by
 * the canvas's scaled insets, and into page units by dividing by the editor zoom.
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

public class ControllerHandler extends JLabel {
    MainWindow editor;
    PageCanvas canvas;
    /**
     * Set from editor.document in the constructor and again before every popup; its popupMenu is
     * the menu that showPopup opens.
     */
    Controller popupSource;
    /**
     * Scratch insets, fetched again from the canvas before each coordinate conversion. It holds
     * the scaled insets, except in the drag branch of paintComponent, which stores getMargins
     * there.
     */
    Insets margins;
    /**
     * True from a left press that starts a rectangle until the matching release.
     */
    boolean dragging = false;
    /**
     * Set when the press had Ctrl (Meta on Mac). The release then toggles the fields inside the
     * rectangle instead of creating a field.
     */
    boolean ctrlDrag = false;
    /**
     * Makes moveToFront run only once per drag; mouseReleased resets it.
     */
    boolean raised = false;
    boolean armed = false;
    /**
     * When true, selection changes skip the menu-state refresh, so callers can change many items
     * without one refresh per item.
     */
    boolean silent = false;
    /**
     * In test mode, paintComponent paints the field highlights only while this is set, and
     * otherwise paints nothing.
     */
    boolean previewMode = false;
    /**
     * Anchor at the press point with a signed width and height that follow the pointer. While it
     * is non-null, paintComponent draws selectionRect and updates the bounds fields.
     */
    Rectangle dragRect = null;
    /**
     * Normalized copy of dragRect with a non-negative size, clipped to this component and in its
     * pixels. normalizeDragRect updates it in place once it exists.
     */
    Rectangle selectionRect = null;
    /**
     * Holds the previous selectionRect during a drag, so the old outline can be repainted.
     * recomputeBounds also uses it as the running union.
     */
    Rectangle selectionBounds = new Rectangle();
    /**
     * Union of the selected fields' bounds, filled by recomputeBounds and shifted by
     * moveSelection.
     */
    Rectangle groupBounds = new Rectangle();
    /**
     * Predefined AWT cursor type constants, for example 0 is DEFAULT_CURSOR, 12 HAND_CURSOR and 13
     * MOVE_CURSOR.
     */
    Cursor defaultCursor = new Cursor(0);
    Cursor handCursor = new Cursor(12);
    Cursor crosshairCursor = new Cursor(1);
    Cursor moveCursor = new Cursor(13);
    Cursor swResizeCursor = new Cursor(4);
    Cursor seResizeCursor = new Cursor(5);
    Cursor nwResizeCursor = new Cursor(6);
    Cursor neResizeCursor = new Cursor(7);
    Cursor nResizeCursor = new Cursor(8);
    Cursor sResizeCursor = new Cursor(9);
    Cursor wResizeCursor = new Cursor(10);
    Cursor eResizeCursor = new Cursor(11);
    Cursor pendingCursor = null;
    /**
     * Raw Vector of FormField. addSelected appends before its null check, so slots may be null,
     * and every loop here skips them.
     */
    Vector selectedItems;
    FormField primaryItem = null;
    boolean snapEnabled = false;
    /**
     * Clickable TextBox under the pointer in test mode. If a release lands outside any clickable
     * area, its label colors are restored.
     */
    TextBox hoveredArea = null;

    /**
     * Reads editor.document at once, so the editor's document must already exist when this is
     * built.
     */
    public ControllerHandler(MainWindow editor, PageCanvas canvas) {
        this.editor = editor;
        this.canvas = canvas;
        this.popupSource = this.editor.document;
        // Transparent, so the fields on the canvas beneath stay visible through the overlay.
        this.setOpaque(false);
        this.setMinimumSize(new Dimension(10, 10));
        this.selectedItems = new Vector();
        // A single handler serves both listener roles, so press, drag and release share the same
        // outer-instance state.
        MouseHandler hdlr = new MouseHandler();
        this.addMouseListener(hdlr);
        this.addMouseMotionListener(hdlr);
    }

    /**
     * Appends with no duplicate check, so adding a field twice stores it twice. Example: after
     * adding A and then B, A (element 0) is blue and primary, and B is red. Fields added in
     * between keep the red they got when added.
     */
    public void addSelected(FormField field) {
        this.selectedItems.addElement(field);
        if (field != null) {
            // Paired with setRequired(false) in removeSelected and clearSelection, so it follows
            // membership in the selection.
            field.setRequired(true);
            this.primaryItem = field;
            FormField f2;
            if (this.selectedItems.size() > 1) {
                f2 = this.getSelected(0);
                f2.setBackgroundColor(Color.blue);
                this.primaryItem = f2;
            }

            // Runs after element 0 is recolored, so a lone selected field ends up red, not blue.
            field.setBackgroundColor(Color.red);
            if (!this.silent) {
                // On Mac the menu state lives on editor.controller, and on other systems on
                // menuBuilder. Either may be null and is then skipped.
                if (MainWindow.osName.startsWith("Mac")) {
                    if (this.editor.controller != null) {
                        this.editor.controller.updateState(true);
                    }
                } else if (this.editor.menuBuilder != null) {
                    this.editor.menuBuilder.updateState(true);
                }
            }
        }

    }

    /**
     * Vector.removeElement drops only the first equal entry. The remaining fields are recolored: a
     * single survivor turns red, and with several the first turns blue. The removed field goes
     * gray and gets its arrow cursor back.
     */
    public void removeSelected(FormField field) {
        this.selectedItems.removeElement(field);
        if (field != null) {
            field.setRequired(false);
            this.primaryItem = field;
            FormField f2;
            if (this.selectedItems.size() >= 1) {
                f2 = this.getSelected(0);
                if (this.selectedItems.size() > 1) {
                    f2.setBackgroundColor(Color.blue);
                } else {
                    f2.setBackgroundColor(Color.red);
                }

                this.primaryItem = f2;
            }

            field.setBackgroundColor(Color.gray);
            field.setCursor(field.arrowCursor);
            if (!this.silent) {
                if (MainWindow.osName.startsWith("Mac")) {
                    if (this.editor.controller != null) {
                        this.editor.controller.updateState(true);
                    }
                } else if (this.editor.menuBuilder != null) {
                    this.editor.menuBuilder.updateState(true);
                }
            }
        }

    }

    /**
     * Resets every selected field to gray, not required, z-order 1, and refreshes the menus even
     * when the selection is already empty.
     */
    public void clearSelection() {
        for(int i = 0; i < this.selectedItems.size(); ++i) {
            FormField f = (FormField)this.selectedItems.elementAt(i);
            if (f != null) {
                f.setRequired(false);
                f.setBackgroundColor(Color.gray);
                f.setZOrder(1);
            }
        }

        if (!this.silent) {
            if (MainWindow.osName.startsWith("Mac")) {
                if (this.editor.controller != null) {
                    this.editor.controller.updateState(true);
                }
            } else if (this.editor.menuBuilder != null) {
                this.editor.menuBuilder.updateState(true);
            }
        }

        // The vector is emptied only after the loop and the menu refresh.
        this.selectedItems.removeAllElements();
        this.primaryItem = null;
    }

    /**
     * Clears first so no field is listed twice. Fields with calcPending are skipped, and each
     * addSelected call refreshes the menus unless silent is set.
     */
    public void selectAll() {
        this.clearSelection();

        for(int i = 0; i < this.canvas.items.size(); ++i) {
            FormField f = (FormField)this.canvas.items.elementAt(i);
            if (f != null && !f.calcPending) {
                this.addSelected(f);
            }
        }

    }

    /**
     * Writes index and hint to standard output. Indexes count null slots too, so gaps can appear.
     */
    public void printSelection() {
        for(int i = 0; i < this.selectedItems.size(); ++i) {
            FormField f = (FormField)this.selectedItems.elementAt(i);
            if (f != null) {
                System.out.println(i + ": " + f.getHint());
            }
        }

    }

    /**
     * Returns null instead of throwing when the index is out of range. Calls like getSelected(0)
     * rely on this for an empty selection.
     */
    public FormField getSelected(int index) {
        return index >= 0 && index < this.selectedItems.size() ? (FormField)this.selectedItems.elementAt(index) : null;
    }

    public int getSelectedCount() {
        return this.selectedItems.size();
    }

    /**
     * Vector.indexOf compares with equals and gives -1 for a field that is not selected.
     */
    public int indexOfItem(FormField field) {
        return this.selectedItems.indexOf(field);
    }

    /**
     * Clamps the delta so groupBounds stays inside the page's scaled area within its insets,
     * shifts groupBounds, and then moves every other selected field by the clamped delta; f itself
     * is not moved here. groupBounds must be current, from recomputeBounds, before the first call.
     */
    public void moveSelection(FormField f, int dx, int dy) {
        Insets i = this.editor.currentPage.getScaledInsets();
        int pageW = this.editor.currentPage.getScaledWidth();
        int pageH = this.editor.currentPage.getScaledHeight();
        int gx = this.groupBounds.x;
        int gy = this.groupBounds.y;
        int newX = gx + dx;
        int newY = gy + dy;
        // Example: left inset 20, gx 30, dx -15 gives newX 15, so dx becomes -10 and the group
        // stops at x 20.
        if (newX < i.left) {
            dx += i.left - newX;
        }

        // Example: pageW 600, right inset 20, width 100, gx 470, dx 20 gives a right edge of 590
        // past 580, so dx drops to 10.
        if (newX + this.groupBounds.width > pageW - i.right) {
            dx -= newX + this.groupBounds.width - (pageW - i.right);
        }

        if (newY < i.top) {
            dy += i.top - newY;
        }

        if (newY + this.groupBounds.height > pageH - i.bottom) {
            dy -= newY + this.groupBounds.height - (pageH - i.bottom);
        }

        this.groupBounds.x += dx;
        this.groupBounds.y += dy;

        for(int k = 0; k < this.selectedItems.size(); ++k) {
            FormField f2 = (FormField)this.selectedItems.elementAt(k);
            if (f2 != null && f2 != f) {
                Rectangle b2 = f2.getBounds2();
                b2.x += dx;
                b2.y += dy;
                f2.setMargins(b2.x, b2.y, b2.width, b2.height);
            }
        }

    }

    /**
     * Turns each selected field's pixel bounds into page units by dividing by zoom, stores them,
     * and sets both the component and the alt component to the pixel bounds. Example: x 150 at
     * zoom 1.5 is stored as 100.
     */
    public void rescaleItem(FormField f) {
        double x = 0.0;
        double y = 0.0;

        for(int k = 0; k < this.selectedItems.size(); ++k) {
            FormField f2 = (FormField)this.selectedItems.elementAt(k);
            if (f2 != null) {
                Rectangle b2 = f2.getBounds2();
                double bx = (double)b2.x / this.editor.zoom;
                double by = (double)b2.y / this.editor.zoom;
                f2.setBoundsX(bx);
                f2.setBoundsY(by);
                f2.getComponent().setBounds(b2.x, b2.y, b2.width, b2.height);
                f2.getAltComponent().setBounds(b2.x, b2.y, b2.width, b2.height);
            }
        }

    }

    /**
     * Folds the bounds of all selected fields into selectionBounds and groupBounds, so that
     * groupBounds holds the current union even with one selected field.
     */
    public void recomputeBounds() {
        for(int k = 0; k < this.selectedItems.size(); ++k) {
            FormField f2 = (FormField)this.selectedItems.elementAt(k);
            if (f2 != null) {
                Rectangle b2 = f2.getBounds2();
                if (k == 0) {
                    this.selectionBounds.x = b2.x;
                    this.selectionBounds.y = b2.y;
                    this.selectionBounds.width = b2.width;
                    this.selectionBounds.height = b2.height;
                    this.groupBounds.setBounds(b2.x, b2.y, b2.width, b2.height);
                } else {
                    // union returns a new Rectangle, so groupBounds is replaced each pass. Copying
                    // it into selectionBounds lets the next union grow from it. Example:
                    // (0,0,10,10) and (20,5,10,10) give (0,0,30,15).
                    this.groupBounds = this.selectionBounds.union(b2);
                    this.selectionBounds.x = this.groupBounds.x;
                    this.selectionBounds.y = this.groupBounds.y;
                    this.selectionBounds.width = this.groupBounds.width;
                    this.selectionBounds.height = this.groupBounds.height;
                }
            }
        }

    }

    /**
     * Replaces the rectangle that normalizeDragRect later updates in place.
     */
    public void setSelectionRect(Rectangle r) {
        this.selectionRect = r;
    }

    /**
     * No popup in test mode. isPopupTrigger is true on a press on some platforms and on a release
     * on others, which is why both mouse handlers call this.
     */
    private void showPopup(MouseEvent e) {
        if (this.editor.testMode) {
            ;
        } else {
            if (e.isPopupTrigger()) {
                this.popupSource = this.editor.document;
                this.popupSource.popupMenu.show(e.getComponent(), e.getX(), e.getY());
            }

        }
    }

    /**
     * Only fieldType 1 is passed on, cast to TextFieldWidget, and field must not be null. On Mac
     * it goes to creator, on other systems to extraDialog.
     */
    protected void fireItemSelected(FormField field) {
        if (MainWindow.osName.startsWith("Mac")) {
            if (this.editor.creator != null && field.fieldType == 1) {
                // The fieldType 1 check guards this cast.
                this.editor.creator.setField((TextFieldWidget)field);
            }
        } else if (this.editor.extraDialog != null && field.fieldType == 1) {
            this.editor.extraDialog.setField((TextFieldWidget)field);
        }

    }

    /**
     * Three cases: test mode with previewMode fills highlights, edit mode draws selection frames
     * and the drag rectangle, and test mode without previewMode paints nothing, not even the label
     * itself.
     */
    @Override
    public void paintComponent(Graphics g) {
        int i;
        if (this.editor.testMode && this.previewMode) {
            if (this.editor.allowParagraphChange) {
                this.margins = this.canvas.getScaledInsets();

                for(i = 0; i < this.canvas.items.size(); ++i) {
                    FormField t = (FormField)this.canvas.items.elementAt(i);
                    // A field is highlighted only if it is not calcPending, not readonly, not
                    // mouseHandled and not fieldType 2, and is visible or has display 0 or 2.
                    if (t != null && !t.calcPending && !t.readonly && !t.mouseHandled && t.fieldType != 2 && (t.visible || t.display == 0 || t.display == 2)) {
                        g.setColor(this.editor.highlightColor);
                        Rectangle rect = t.getPaddingRect();
                        // fieldType 3 with textAlign 2 is filled as an oval, and all other fields
                        // as rectangles.
                        if (t.fieldType == 3 && t.textAlign == 2) {
                            int x = rect.x;
                            int y = rect.y;
                            int w = rect.width;
                            int h = rect.height;
                            // draw round fields as a centered circle
                            if (rect.width > rect.height) {
                                // Example: a 40×20 rect gives w 20 and x shifted by 10, so the
                                // circle sits at the center.
                                w = rect.height;
                                x += (rect.width - rect.height) / 2;
                            } else if (rect.height > rect.width) {
                                h = rect.width;
                                y += (rect.height - rect.width) / 2;
                            }

                            // Field rects are in canvas coordinates. Subtracting the scaled insets
                            // puts them in this component's pixels, the reverse of the mouse
                            // handlers, which add them.
                            g.fillOval(x - this.margins.left, y - this.margins.top, w, h);
                        } else {
                            g.fillRect(rect.x - this.margins.left, rect.y - this.margins.top, rect.width, rect.height);
                        }
                    }
                }
            }

        } else if (!this.editor.testMode) {
            super.paintComponent(g);
            this.margins = this.canvas.getScaledInsets();
            // Frames are drawn only while canvas.visibleFlag is set.
            if (this.selectedItems.size() > 0 && this.canvas.visibleFlag) {
                g.setColor(Color.red);

                for(i = 0; i < this.selectedItems.size(); ++i) {
                    FormField f = (FormField)this.selectedItems.elementAt(i);
                    if (f != null) {
                        // The first of several selected fields gets a green frame and the rest
                        // red.
                        if (i == 0 && this.selectedItems.size() > 1) {
                            g.setColor(Color.green);
                        } else {
                            g.setColor(Color.red);
                        }

                        Rectangle r = f.getPaddingRect();
                        // The two rectangles lie 1 and 2 pixels outside the padding rect, giving a
                        // 2-pixel frame, since drawRect covers width+1 pixels.
                        g.drawRect(r.x - 1 - this.margins.left, r.y - 1 - this.margins.top, r.width + 1, r.height + 1);
                        g.drawRect(r.x - 2 - this.margins.left, r.y - 2 - this.margins.top, r.width + 3, r.height + 3);
                    }
                }
            }

            if (this.dragRect != null) {
                g.setColor(Color.blue);
                // Draws the normalized selectionRect, not dragRect's signed size; the -1 keeps the
                // outline inside the rectangle.
                g.drawRect(this.selectionRect.x, this.selectionRect.y, this.selectionRect.width - 1, this.selectionRect.height - 1);
                double mm_x = (double)this.selectionRect.x;
                double mm_y = (double)this.selectionRect.y;
                double mm_width = (double)this.selectionRect.width;
                double mm_height = (double)this.selectionRect.height;
                // Coordinates are divided by zoom to convert the pixel values to page units.
                if (this.editor.zoom != 1.0) {
                    mm_x /= this.editor.zoom;
                    mm_y /= this.editor.zoom;
                    mm_width /= this.editor.zoom;
                    mm_height /= this.editor.zoom;
                }

                // The unscaled margins are added after dividing by zoom, so the fields show a
                // page-unit position that includes the page margin. Example: x 150 at zoom 1.5 is
                // 100, plus a left margin of 36 gives 136.
                this.margins = this.canvas.getMargins();
                this.editor.formatBoundsFields(mm_x + (double)this.margins.left, mm_y + (double)this.margins.top, mm_width, mm_height);
            }

        }
    }

    /**
     * Turns dragRect's anchor and signed size into a non-negative rectangle clipped to 0..maxWidth
     * and 0..maxHeight. Example: anchor 50 with width -20 gives x 31, w 20, so the anchor pixel
     * stays inside. Anchor 10 with width -30 gives x -19, which clips to x 0, w 11.
     */
    void normalizeDragRect(int maxWidth, int maxHeight) {
        int x = this.dragRect.x;
        int y = this.dragRect.y;
        int w = this.dragRect.width;
        int h = this.dragRect.height;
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

        if (x + w > maxWidth) {
            w = maxWidth - x;
        }

        if (y + h > maxHeight) {
            h = maxHeight - y;
        }

        // The first call creates selectionRect, and later calls keep the old value in
        // selectionBounds and then reuse the same object.
        if (this.selectionRect != null) {
            this.selectionBounds.setBounds(this.selectionRect.x, this.selectionRect.y, this.selectionRect.width, this.selectionRect.height);
            this.selectionRect.setBounds(x, y, w, h);
        } else {
            this.selectionRect = new Rectangle(x, y, w, h);
        }

    }

    class MouseHandler extends MouseInputAdapter {
        /**
         * Alias for the outer instance, used for cursor, focus and repaint calls.
         */
        ControllerHandler owner = ControllerHandler.this;

        /**
         * The cursor is reset only in test mode.
         */
        public void mouseEntered(MouseEvent me) {
            if (ControllerHandler.this.editor.testMode) {
                this.owner.setCursor(ControllerHandler.this.defaultCursor);
            }
        }

        /**
         * Pointer positions become canvas coordinates by adding the scaled insets. Areas are
         * checked before links, and a link under the pointer leaves hoveredArea unchanged.
         */
        public void mouseMoved(MouseEvent me) {
            if (ControllerHandler.this.editor.testMode && ControllerHandler.this.canvas != null) {
                ControllerHandler.this.margins = ControllerHandler.this.canvas.getScaledInsets();
                TextBox t = ControllerHandler.this.canvas.findAreaAt(me.getX() + ControllerHandler.this.margins.left, me.getY() + ControllerHandler.this.margins.top);
                if (t != null) {
                    if (t.isClickable()) {
                        this.owner.setCursor(ControllerHandler.this.handCursor);
                        ControllerHandler.this.hoveredArea = t;
                    } else {
                        this.owner.setCursor(ControllerHandler.this.defaultCursor);
                        ControllerHandler.this.hoveredArea = null;
                    }
                } else if (ControllerHandler.this.canvas.findLinkAt(me.getX() + ControllerHandler.this.margins.left, me.getY() + ControllerHandler.this.margins.top) != null) {
                    this.owner.setCursor(ControllerHandler.this.handCursor);
                } else {
                    this.owner.setCursor(ControllerHandler.this.defaultCursor);
                }
            }

        }

        public void mousePressed(MouseEvent me) {
            TextBox t;
            // In test mode a press clears the selection and goes to a clickable area and to the
            // link layer, then returns so the editing logic below does not run.
            if (ControllerHandler.this.editor.testMode) {
                ControllerHandler.this.margins = ControllerHandler.this.canvas.getScaledInsets();
                this.owner.clearSelection();
                t = ControllerHandler.this.canvas.findAreaAt(me.getX() + ControllerHandler.this.margins.left, me.getY() + ControllerHandler.this.margins.top);
                if (t != null && t.isClickable()) {
                    t.pressed(me);
                    ControllerHandler.this.hoveredArea = t;
                } else {
                    ControllerHandler.this.hoveredArea = null;
                    this.owner.requestFocusInWindow();
                    this.owner.repaint();
                }

                if (ControllerHandler.this.canvas.findLinkAt(me.getX() + ControllerHandler.this.margins.left, me.getY() + ControllerHandler.this.margins.top) != null) {
                    ControllerHandler.this.canvas.linkLayer.forwardMousePressed(me);
                } else {
                    this.owner.requestFocusInWindow();
                    this.owner.repaint();
                }

                return;
            }
            this.owner.requestFocusInWindow();
            // On Mac, Meta replaces Ctrl as the modifier for the toggle drag.
            boolean ctrlClick = me.isControlDown();
            if (me.isAltDown()) {
                ;
            }

            if (MainWindow.osName.startsWith("Mac")) {
                ctrlClick = me.isMetaDown();
            }

            if (ControllerHandler.this.editor.editMode2 == 4 && me.getButton() == 1) {
                // In pageLayout 0 a plain click only clears the selection and starts no rectangle.
                if (ControllerHandler.this.editor.pageLayout == 0 && !ctrlClick) {
                    ControllerHandler.this.clearSelection();
                    ControllerHandler.this.repaint();
                } else {
                    if (ctrlClick) {
                        ControllerHandler.this.ctrlDrag = true;
                    } else {
                        // The int casts make any item size below 1 count as zero, so Shift copies
                        // the sizes only when both are at least 1. mouseReleased uses the copied
                        // sizes for a Shift-click field.
                        if (me.isShiftDown() && (int)ControllerHandler.this.editor.getItemWidth() != 0 && (int)ControllerHandler.this.editor.getItemHeight() != 0) {
                            ControllerHandler.this.editor.itemWidth = ControllerHandler.this.editor.getItemWidth();
                            ControllerHandler.this.editor.itemHeight = ControllerHandler.this.editor.getItemHeight();
                        }

                        ControllerHandler.this.clearSelection();
                    }

                    ControllerHandler.this.dragging = true;
                    int x = me.getX();
                    int y = me.getY();
                    // Zero-size rectangle at the press point. normalizeDragRect turns it into
                    // selectionRect at once, so drag and release can read it.
                    ControllerHandler.this.dragRect = new Rectangle(x, y, 0, 0);
                    ControllerHandler.this.normalizeDragRect(ControllerHandler.this.getWidth(), ControllerHandler.this.getHeight());
                    ControllerHandler.this.repaint();
                }
            } else if (ControllerHandler.this.editor.editMode2 == 4 && (me.getButton() == 2 || me.getButton() == 3)) {
                if (ControllerHandler.this.editor.debugMode) {
                    ;
                } else {
                    ControllerHandler.this.showPopup(me);
                }
            }

            // Runs for every edit-mode press, so a popup trigger on a press opens the menu here.
            ControllerHandler.this.showPopup(me);
        }

        public void mouseDragged(MouseEvent me) {
            // In test mode a drag clears the selection and takes focus.
            if (ControllerHandler.this.editor.testMode) {
                ControllerHandler.this.clearSelection();
                this.owner.requestFocus();
                ControllerHandler.this.repaint();
            } else {
                if (ControllerHandler.this.dragging) {
                    // Once the rectangle exceeds 2×2 in visible mode without Ctrl, this sets
                    // jumpPending, unlocks the canvas and clears the selection, and repeats on
                    // every later drag event.
                    if (ControllerHandler.this.canvas.visibleFlag && !ControllerHandler.this.ctrlDrag && ControllerHandler.this.selectionRect.width > 2 && ControllerHandler.this.selectionRect.height > 2) {
                        ControllerHandler.this.canvas.jumpPending = true;
                        ControllerHandler.this.editor.setCanvasLocked(false);
                        ControllerHandler.this.clearSelection();
                    }

                    // Raises this overlay above the fields once per drag so the rectangle is drawn
                    // on top.
                    if (!ControllerHandler.this.raised) {
                        ControllerHandler.this.canvas.moveToFront(this.owner);
                        ControllerHandler.this.raised = true;
                    }

                    this.resizeDragRect(me);
                }

            }
        }

        public void mouseReleased(MouseEvent me) {
            // In test mode the release goes to a clickable area. Otherwise the last hovered area
            // gets its label's own background and text colors back, and turns transparent when it
            // has no background color.
            if (ControllerHandler.this.editor.testMode) {
                ControllerHandler.this.margins = ControllerHandler.this.canvas.getScaledInsets();
                TextBox t = ControllerHandler.this.canvas.findAreaAt(me.getX() + ControllerHandler.this.margins.left, me.getY() + ControllerHandler.this.margins.top);
                if (t != null && t.isClickable()) {
                    t.released(me);
                } else if (ControllerHandler.this.hoveredArea != null) {
                    if (ControllerHandler.this.hoveredArea.backgroundColor == null) {
                        ControllerHandler.this.hoveredArea.label.setOpaque(false);
                    }

                    ControllerHandler.this.hoveredArea.label.setBackground(ControllerHandler.this.hoveredArea.backgroundColor);
                    ControllerHandler.this.hoveredArea.label.setForeground(ControllerHandler.this.hoveredArea.textColor);
                }

            } else {
                // Button 2 or 3 in editMode2 4 adds a field in debug mode and otherwise opens the
                // popup. Any other release still checks for a popup trigger.
                if (ControllerHandler.this.editor.editMode2 == 4 && (me.getButton() == 2 || me.getButton() == 3)) {
                    if (ControllerHandler.this.editor.debugMode) {
                        ControllerHandler.this.canvas.addFormField();
                    } else {
                        ControllerHandler.this.showPopup(me);
                    }
                } else {
                    ControllerHandler.this.showPopup(me);
                }

                if (ControllerHandler.this.dragging) {
                    ControllerHandler.this.dragging = false;
                    ControllerHandler.this.raised = false;
                    if (!ControllerHandler.this.ctrlDrag) {
                        // When the canvas is not visibleFlag: a rectangle over 8×8 becomes a
                        // field, Shift makes a default-size field, and a plain click ends the drag
                        // and clears the status text.
                        if (!ControllerHandler.this.canvas.visibleFlag) {
                            if (ControllerHandler.this.selectionRect.width > 8 && ControllerHandler.this.selectionRect.height > 8) {
                                ControllerHandler.this.canvas.addFormField(true, ControllerHandler.this.selectionRect.x, ControllerHandler.this.selectionRect.y, ControllerHandler.this.selectionRect.width, ControllerHandler.this.selectionRect.height);
                            } else if (me.isShiftDown()) {
                                if (ControllerHandler.this.editor.pageLayout != 3 && ControllerHandler.this.editor.pageLayout != 4) {
                                    // Shift-click creates a field of default size anchored at the
                                    // press point. Example: itemWidth 100 at zoom 1.5 gives 150
                                    // pixels.
                                    ControllerHandler.this.dragRect.width = (int)Math.round(ControllerHandler.this.editor.itemWidth * ControllerHandler.this.editor.zoom);
                                    ControllerHandler.this.dragRect.height = (int)Math.round(ControllerHandler.this.editor.itemHeight * ControllerHandler.this.editor.zoom);
                                    // dragRect keeps its press-point x and y, so the new size is
                                    // anchored there.
                                    ControllerHandler.this.normalizeDragRect(ControllerHandler.this.getWidth(), ControllerHandler.this.getHeight());
                                    ControllerHandler.this.repaint();
                                    ControllerHandler.this.canvas.addFormField(false, ControllerHandler.this.selectionRect.x, ControllerHandler.this.selectionRect.y, ControllerHandler.this.selectionRect.width, ControllerHandler.this.selectionRect.height);
                                } else {
                                    // Layouts 3 and 4 use a square of fontSize instead. Example:
                                    // fontSize 12 at zoom 2 gives 24×24 pixels.
                                    ControllerHandler.this.dragRect.width = (int)Math.round(ControllerHandler.this.editor.fontSize * ControllerHandler.this.editor.zoom);
                                    ControllerHandler.this.dragRect.height = (int)Math.round(ControllerHandler.this.editor.fontSize * ControllerHandler.this.editor.zoom);
                                    ControllerHandler.this.normalizeDragRect(ControllerHandler.this.getWidth(), ControllerHandler.this.getHeight());
                                    ControllerHandler.this.repaint();
                                    ControllerHandler.this.canvas.addFormField(false, ControllerHandler.this.selectionRect.x, ControllerHandler.this.selectionRect.y, ControllerHandler.this.selectionRect.width, ControllerHandler.this.selectionRect.height);
                                }
                            } else {
                                if (ControllerHandler.this.canvas.jumpPending) {
                                    ControllerHandler.this.editor.setCanvasLocked(true);
                                    ControllerHandler.this.canvas.jumpPending = false;
                                }

                                ControllerHandler.this.dragRect = null;
                                ControllerHandler.this.editor.setStatusText("");
                            }
                        } else {
                            ControllerHandler.this.dragRect = null;
                        }

                        ControllerHandler.this.canvas.setPosition(this.owner, -1);
                    } else {
                        // Ctrl drag: the rectangle is tested against every canvas field, and only
                        // fields fully inside it count.
                        ControllerHandler.this.ctrlDrag = false;
                        ControllerHandler.this.raised = false;
                        ControllerHandler.this.dragRect = null;
                        FormField field = null;
                        Vector v = ControllerHandler.this.canvas.items;
                        ControllerHandler.this.margins = ControllerHandler.this.canvas.getScaledInsets();
                        // Shifts selectionRect in place into canvas coordinates to match the field
                        // bounds. The next normalizeDragRect call overwrites it.
                        ControllerHandler.this.selectionRect.x = ControllerHandler.this.selectionRect.x + ControllerHandler.this.margins.left;
                        ControllerHandler.this.selectionRect.y = ControllerHandler.this.selectionRect.y + ControllerHandler.this.margins.top;

                        // toggle every field fully inside the dragged rectangle
                        for(int i = 0; i < v.size(); ++i) {
                            field = (FormField)v.elementAt(i);
                            if (field != null) {
                                Rectangle r2 = field.getComponent().getBounds();
                                if (ControllerHandler.this.selectionRect.contains(r2)) {
                                    // Fields whose isSigned() is true are removed from the
                                    // selection, and the others are added.
                                    if (field.isSigned()) {
                                        ControllerHandler.this.removeSelected(field);
                                    } else {
                                        ControllerHandler.this.addSelected(field);
                                    }
                                }
                            }
                        }

                        // Focus goes to the first selected field's component, or to its alt
                        // component when the canvas is not visibleFlag.
                        if (ControllerHandler.this.selectedItems.size() > 0) {
                            field = (FormField)ControllerHandler.this.selectedItems.elementAt(0);
                            if (ControllerHandler.this.canvas.visibleFlag) {
                                field.getComponent().requestFocus();
                            } else {
                                field.getAltComponent().requestFocus();
                            }
                        }

                        // In visible mode the editor loads the first selected field. Otherwise the
                        // bounds fields and name field show its page-unit bounds and hint. An
                        // empty selection skips both, since getSelected(0) returns null.
                        if (ControllerHandler.this.canvas.visibleFlag) {
                            field = ControllerHandler.this.getSelected(0);
                            if (field != null) {
                                ControllerHandler.this.editor.loadElement(field);
                            }
                        } else {
                            field = ControllerHandler.this.getSelected(0);
                            if (field != null) {
                                ControllerHandler.this.editor.updateBoundsFields(field.getBoundsX(), field.getBoundsY(), field.getBoundsWidth(), field.getBoundsHeight());
                                ControllerHandler.this.editor.fieldNameField.setText(field.getHint());
                            }
                        }

                        ControllerHandler.this.canvas.setPosition(this.owner, -1);
                        ControllerHandler.this.repaint();
                    }
                }

            }
        }

        /**
         * The size is the pointer minus the anchor and may be negative. Only the union of the new
         * rectangle and the previous one is repainted, which erases the old outline. Example: old
         * (10,10,30,20) and new (10,10,50,40) repaint (10,10,50,40).
         */
        void resizeDragRect(MouseEvent me) {
            int x = me.getX();
            int y = me.getY();
            ControllerHandler.this.dragRect.setSize(x - ControllerHandler.this.dragRect.x, y - ControllerHandler.this.dragRect.y);
            ControllerHandler.this.normalizeDragRect(ControllerHandler.this.getWidth(), ControllerHandler.this.getHeight());
            Rectangle union = ControllerHandler.this.selectionRect.union(ControllerHandler.this.selectionBounds);
            ControllerHandler.this.repaint(union.x, union.y, union.width, union.height);
        }
    }
}
