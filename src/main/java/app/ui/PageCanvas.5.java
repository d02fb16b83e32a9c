/*
 * Keeps the editable content of one page in separate lists (form fields, text boxes, image items,
 * ActionCommand shapes and link areas), each tracked by its own selection layer, and applies edits
 * to whatever is selected in them. The paste methods copy clipboard items onto this page, shift
 * them when they are pasted back onto their source page, select them and record them with the
 * application. The delete methods change flags on the selected items instead of removing them from
 * the lists. Most property setters read the main window's editMode2 to choose which list to walk.
 * A change marks the document modified with a short reason tag.
 */
package app.ui;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.print.Printable;
import java.util.ResourceBundle;
import java.util.Vector;
import javax.swing.JLayeredPane;
import app.render.TextRenderer;

/* class: PageCanvas
   purpose: Layered page view holding the form fields, text boxes,
   image boxes, shapes and links of a page.
*/

public class PageCanvas extends JLayeredPane implements Printable
{
    // ************* Variable Declarations *********************
    protected int baseLayer = 1;

    /** Form fields of this page */
    protected Vector items;
    /**
     * Holds TextBox objects; pasted boxes are inserted at index 0, and deleted ones stay in the
     * list with deleted set to true.
     */
    protected Vector textBoxes;
    /**
     * Holds ImageItem objects; deleteButtons leaves removed items in place, hidden, inactive and
     * with locked set.
     */
    protected Vector imageBoxes;
    /**
     * Every element is cast to ActionCommand by the paste, delete and setter loops, so only
     * ActionCommand objects may be stored here.
     */
    protected Vector shapes;
    /**
     * Holds LinkArea objects; deleteLinks and setToolTip act only on entries whose hidden flag is
     * true.
     */
    protected Vector boxes;

    protected double marginBottom = 25.0,
                      dragOffset;

    /** Page size */
    protected Dimension pageSize;

    protected boolean boundsDirty = false;
    protected boolean autoFit = true;

    // extra layers used for page items
    Integer drawingLayerLevel = new Integer (4);
    /**
     * Layer passed to addToPage for pasted ActionCommand shapes; text boxes go to
     * drawingLayerLevel (4) and image items to imageLayer (2).
     */
    Integer imageLayerLevel = new Integer (3);
    Integer imageLayer = new Integer (2);

    // Control items
    public boolean visibleFlag = true;
    public int handleSize = 4;

    // Selection layers
    protected SelectionOverlay2 backgroundLayer = null;
    /**
     * Selection layer for text boxes; a paste clears it and then selects each new box, and a
     * delete deselects each flagged box.
     */
    protected SelectionOverlay textLayer = null;
    /**
     * Selection layer for image items; a paste clears it and adds each copy with addSelected, and
     * a delete removes each flagged item.
     */
    protected PageSelectionLayer imageHandler = null;
    /**
     * Selection layer for link areas; an empty selection here stops deleteLinks.
     */
    protected ElementCanvas linkLayer = null;
    /**
     * Selection layer for the ActionCommand shapes held in the shapes list.
     */
    protected SelectionPanel drawingLayer = null;

    // We need to test to see if the name exists, and if it does, should ask the user if they want to change the name to avoid conflict or return the old one.
    protected boolean awaitingConfirm = true;

    /**
     * Main window that gives access to the application-wide clipboard and paste state
     * (app.application), the document (app.document) and the current edit settings such as
     * editMode2, zoom and the border values.
     */
    MainWindow app;

    // ****************** Menu Items ************************
    protected RedoAction styles = new RedoAction();

    // ************** Methods *********************
    // Set locale specific values
    private static final ResourceBundle pageBundle = ResourceBundle.getBundle("resources/page");

    TextRenderer textRenderer;

    private static ClipboardOwner clipboardOwner = new PageClipboardOwner();

    /**
     * Increments the trailing number of fieldName and keeps going until app.document reports the
     * name unused. The caller passes i as the index of the last character and ch as that
     * character; only that character and the one before it are read as the number. Example:
     * ("ab12", 3, '2') reads "12" and gives "ab13"; if "ab13" exists, it recurses with ("ab13", 3,
     * '3') and gives "ab14". With ("ab5", 2, '5'), 'b' is not a digit, so i is restored and the
     * result is "ab6".
     */
    public String incrementName (String fieldName, int i, char ch)
    {
        int num = -1;
        String name = "";

        // With i of 0 there is no earlier character, so the name is the single character, and
        // substring(0, 0) keeps nothing before the new number.
        if (i > 0) {
            name += ch;
            // The pre-decrement moves i to the character before ch; if that is a digit, it becomes
            // the leading digit and i stays there, so the substring cuts before both digits.
            char tempChar = fieldName.charAt(--i);
            // add 1 to look for numbers
            if (Character.isDigit(tempChar)) {
                name = tempChar + "";
                name += ch;
            } else {
                // Not a digit: i is restored so that only ch is replaced.
                i++;
            }
        } else {
            name += ch;
        }

        // A non-digit ch makes parseInt throw; the exception is swallowed and fieldName comes back
        // unchanged.
        try {
            // Attempt to convert String to num
            num = Integer.parseInt(name);
            // name existed, so increment and return "new" name
            num++;
            // The new number replaces everything from index i on, so "x9" with i of 1 reads 9 and
            // becomes "x10".
            fieldName = fieldName.substring(0, i) + num;  // note: this will always be at end of fieldName string
            if (app.document.fieldNameExists(fieldName)) {
                // Recursive: callback - strip off last letter and try again.
                int len = fieldName.length();
                // A one-character name is returned even when it exists, since there is no earlier
                // character to recurse on.
                if (len > 1) {
                    // send the length of the field name and the last character in that field name
                    fieldName = incrementName(fieldName, (len-1), fieldName.charAt(len-1));
                }
            }
        } catch  (NumberFormatException nfe) {
        }

        return (fieldName);
    }

    /**
     * Copies the clipboard's text boxes onto this page as new, selected items; nothing happens on
     * an empty clipboard. Only clipboard item 0 is type-checked, and every later item is cast to
     * TextBox, so the clipboard must hold only text boxes.
     */
    public void pasteTextBoxes ()
    {
        if (app.application.clipboardSize() > 0) {
            if (! (app.application.clipboardItem(0) instanceof TextBox)) {
                return;
            }
            app.setToolMode (3);

            if (visibleFlag == true) {
                updateViewMode (false);
            }
            app.application.activePage = this;
            textLayer.clearSelection();
            textLayer.repaint();
            // pasteCount is raised before it is read, so the first paste shifts by 12 units on
            // each axis and the third by 36.
            app.application.pasteCount++;

            int j = app.application.pasteCount;
            TextBox temp = null;
            TextBox newOne = null;

            // When operation is 2, finishCut runs before the offset test below reads operation.
            if (app.application.operation == 2) {
                app.application.finishCut();
            }
            // Walks the clipboard backwards and inserts each copy at index 0 of textBoxes, which
            // keeps clipboard order: clipboard [A, B] inserts B and then A, leaving [A, B, ...].
            for (int i = app.application.clipboardSize() - 1; i >= 0; i--) {
                temp = (TextBox) app.application.clipboardItem(i);
                if (temp != null) {
                    newOne = app.application.copyItem (app, temp);
                    double nx = temp.getLeft();
                    double ny = temp.getTop();
                    // The shift applies only when operation is 2 or 3 and the items came from this
                    // page; pasting onto another page keeps the original coordinates. Example:
                    // with pasteCount 2, a box at (100, 50) is placed at (124, 74).
                    if ((app.application.operation == 2
                                || app.application.operation == 3)
                            && app.application.copySourcePage == this) {
                        // Offset new controls (shift to lower right).
                        nx += (double) (12 * j);
                        ny += (double) (12 * j);
                    }
                    // Position, size, text style and rotation are copied explicitly from the
                    // clipboard item onto the new copy.
                    newOne.setLeft (nx);
                    newOne.setTop (ny);
                    newOne.setWidth (temp.getWidth());
                    newOne.setHeight (temp.getHeight());
                    newOne.textStyle = temp.textStyle;
                    newOne.setRotation (temp.rotation);
                    // Zoom is applied only above 1; at zoom 1 or less the copy keeps whatever zoom
                    // copyItem gave it.
                    if (app.zoom > 1) {
                        newOne.setZoom (app.zoom);
                    }
                    // Text boxes go on drawingLayerLevel (4); the view and the handle are then
                    // moved to the front of that layer, so the new box sits above the existing
                    // ones.
                    newOne.addToPage (this, drawingLayerLevel);
                    newOne.setSelected(true);
                    moveToFront (newOne.getView());
                    moveToFront (newOne.getHandle());
                    textLayer.selectItem (newOne);
                    textBoxes.add (0, newOne);
                    // Each new item is recorded with the application, as the delete methods do for
                    // flagged items.
                    app.application.recordItem (newOne);
                }
            }
            textLayer.repaint();
            // Setting operation to 3 makes the next paste onto this page shift again, one step
            // further, because pasteCount keeps growing.
            app.application.operation = 3;
            app.document.setModified (true, "pasteTB");
        }
    }

    /**
     * Same steps as pasteTextBoxes, but for ImageItem objects: tool mode 2, copies placed on
     * imageLayer (2) with no zoom and no moveToFront, selection added through
     * imageHandler.addSelected, and setMode(2) called once after the loop.
     */
    public void pasteButtons ()
    {
        if (app.application.clipboardSize() > 0) {
            if (! (app.application.clipboardItem(0) instanceof ImageItem)) {
                return;
            }
            app.setToolMode (2);

            if (visibleFlag == true) {
                updateViewMode (false);
            }
            app.application.activePage = this;
            imageHandler.clearSelection();
            imageHandler.repaint();
            app.application.pasteCount++;
            int j = app.application.pasteCount;
            ImageItem temp = null;
            ImageItem newOne = null;
            if (app.application.operation == 2) {
                app.application.finishCut();
            }
            // The reverse walk with insertion at index 0 keeps clipboard order at the front of
            // imageBoxes.
            for (int i = app.application.clipboardSize() - 1; i >= 0; i--) {
                temp = (ImageItem) app.application.clipboardItem(i);
                if (temp != null) {
                    newOne = app.application.copyItem (app, temp);
                    double nx = temp.getLeft();
                    double ny = temp.getTop();
                    // The shift is 12 × pasteCount on each axis, and only when pasting back onto
                    // the source page.
                    if ((app.application.operation == 2
                                || app.application.operation == 3)
                            && app.application.copySourcePage == this) {
                        // Offset new controls (shift to lower right).
                        nx += (double) (12 * j);
                        ny += (double) (12 * j);
                    }
                    newOne.setLeft(nx);
                    newOne.setTop (ny);
                    newOne.setWidth(temp.getWidth());
                    newOne.setHeight(temp.getHeight());
                    newOne.addToPage (this, imageLayer);
                    newOne.setSelected(true);
                    imageHandler.addSelected (newOne);
                    imageBoxes.add (0, newOne);
                    app.application.recordItem (newOne);
                }
            }
            setMode (2);
            imageHandler.repaint();
            app.application.operation = 3;
            app.document.setModified (true, "pasteIB");
        }
    }

    /**
     * Pastes ActionCommand shapes in the same way: tool mode 5, copies placed on imageLayerLevel
     * (3), zoom applied above 1, and each copy stored at the front of shapes.
     */
    public void pasteListBoxes ()
    {
        if (app.application.clipboardSize() > 0) {
            if (! (app.application.clipboardItem(0) instanceof ActionCommand)) {
                return;
            }
            app.setToolMode (5);

            if (visibleFlag == true) {
                updateViewMode (false);
            }
            app.application.activePage = this;
            drawingLayer.clearSelection();
            drawingLayer.repaint();
            app.application.pasteCount++;
            int j = app.application.pasteCount;
            ActionCommand temp = null;
            ActionCommand ac = null;

            if (app.application.operation == 2) {
                app.application.finishCut();
            }
            // The reverse loop plus add(0, ...) keeps clipboard order at the front of shapes.
            for (int i = app.application.clipboardSize() - 1; i >= 0; i--) {
                temp = (ActionCommand) app.application.clipboardItem(i);
                if (temp != null) {
                    ac = app.application.copyItem (app, temp);
                    double nx = temp.getLeft();
                    double ny = temp.getTop();
                    if ((app.application.operation == 2
                                || app.application.operation == 3)
                            && app.application.copySourcePage == this) {
                        // Offset new controls (shift to lower right).
                        nx += (double) (12 * j);
                        ny += (double) (12 * j);
                    }
                    ac.setLeft (nx);
                    ac.setTop (ny);
                    ac.setWidth (temp.getWidth());
                    ac.setHeight (temp.getHeight());
                    if (app.zoom > 1) {
                        ac.setZoom (app.zoom);
                    }
                    ac.addToPage (this, imageLayerLevel);
                    // Here the layer selects the item before the item's own selected flag is set,
                    // the reverse of the order in pasteButtons.
                    drawingLayer.select (ac);
                    ac.setSelected(true);
                    moveToFront (ac.getView());
                    shapes.add (0, ac);
                    app.application.recordItem (ac);
                }
            }
            drawingLayer.repaint();
            app.application.operation = 3;
            app.document.setModified (true, "pasteGB");
        }
    }

    /**
     * Flags the selected Form Fields as deleted and removes them from the selection.
     */
    public void deleteFormFields()
    {
        // Returns when the form field layer has no selection, and also whenever visibleFlag is
        // true, so deletion proceeds only with visibleFlag false.
        if (backgroundLayer.getSelectedCount() <= 0 || visibleFlag == true) {
            return;
        }
        app.application.activePage = this;
        app.application.operation = 4;

        FormField temp = null;

        // Fields stay in the list. A field counts as selected here when isSigned() is true;
        // deletion clears required and optional, hides the field through applyVisibility(false),
        // sets calcPending and drops it from the layer's selection.
        for (int i = 0; i < items.size(); i++) {
            temp = (FormField) items.elementAt (i);
            if (temp != null && temp.isSigned()) {
                temp.setRequired(false);
                temp.applyVisibility(false);
                temp.setOptional(false);
                temp.calcPending = true;
                backgroundLayer.removeSelected (temp);
                app.application.recordItem (temp);
            }
        }
        backgroundLayer.repaint();
        // The document is marked modified even when no field matched in the loop.
        app.document.setModified (true, "deleteFF");
    }

    public void deleteTextBoxes()
    {
        // Same guard as deleteFormFields: nothing happens while visibleFlag is true or while the
        // text layer has no selection.
        if (textLayer.selectedCount() <= 0 || visibleFlag == true) {
            return;
        }
        app.application.activePage = this;
        app.application.operation = 4;

        TextBox temp = null;

        // Selected boxes are unselected, hidden, made inactive and flagged deleted, then removed
        // from the layer's selection; they remain in textBoxes.
        for (int i = 0; i < textBoxes.size(); i++) {
            temp = (TextBox) textBoxes.elementAt (i);
            if (temp != null && temp.isSelected()) {
                temp.setSelected(false);
                temp.setShown(false);
                temp.setActive(false);
                temp.deleted = true;
                textLayer.deselectItem (temp);
                app.application.recordItem (temp);
            }
        }
        textLayer.repaint();
        app.document.setModified (true, "deleteTB");
    }

    public void deleteButtons()
    {
        if (imageHandler.getSelectionCount() <= 0 || visibleFlag == true) {
            return;
        }
        app.application.activePage = this;
        app.application.operation = 4;

        ImageItem ib = null;

        // Selected image items are unselected, hidden and made inactive, and locked is set to
        // true; they stay in imageBoxes.
        for (int i = 0; i < imageBoxes.size(); i++) {
            ib = (ImageItem) imageBoxes.elementAt (i);
            if ((ib != null) && (ib.isSelected())) {
                ib.setSelected (false);
                ib.setShown (false);
                ib.setActive (false);
                ib.locked = true;
                imageHandler.removeSelected (ib);
                app.application.recordItem (ib);
            }
        }
        imageHandler.repaint();
        app.document.setModified (true, "deleteIB");
    }

    public void deleteListBoxes()
    {
        // Unlike the form field, text and image deletes, this one has no visibleFlag test; only an
        // empty selection stops it.
        if (drawingLayer.selectionCount() <= 0) {
            return;
        }
        app.application.activePage = this;
        app.application.operation = 4;
        ActionCommand ac = null;
        // Selected shapes are flagged deleted and dropped from drawingLayer's selection, but kept
        // in shapes.
        for (int i = 0; i < shapes.size(); i++) {
            ac = (ActionCommand) shapes.elementAt (i);
            if (ac != null && ac.isSelected()) {
                ac.setSelected (false);
                ac.setShown (false);
                ac.setActive (false);
                ac.deleted = true;
                drawingLayer.deselect (ac);
                app.application.recordItem (ac);
            }
        }
        drawingLayer.repaint();
        app.document.setModified (true, "deleteGB");
    }

    public void deleteLinks()
    {
        // Only an empty link selection stops this method; there is no visibleFlag test.
        if (linkLayer.getSelectionCount() <= 0) {
            return;
        }
        app.application.activePage = this;
        app.application.operation = 4;

        LinkArea la = null;

        // Acts on link areas whose hidden flag is true. Each one has hidden cleared and selected
        // set, is deselected from linkLayer and is recorded with the application.
        for (int i = 0; i < boxes.size(); i++) {
            la = (LinkArea) boxes.elementAt (i);
            if (la != null && la.hidden) {
                la.hidden = false;
                la.selected = true;
                linkLayer.deselect (la);
                app.application.recordItem (la);
            }
        }
        linkLayer.repaint();
        app.document.setModified (true, "deleteLink");
    }

    /**
     * This changes the selected form field position.
     *
     * @param x  The new FormField x position.
     */
    public void setFieldX (double x)
    {
        // These setters read app.editMode2 to pick the list: 2 for image items, 3 for text boxes,
        // 4 for form fields (selected when isSigned() is true) and 5 for shapes. Any other value
        // changes nothing and leaves the document unmodified.
        boolean edited = false;
        if (app.editMode2 == 2) {
            for (int i = 0; i < imageBoxes.size(); i++) {
                ImageItem temp = (ImageItem) imageBoxes.elementAt (i);
                if (temp != null && temp.isSelected()) {
                    temp.setLeft (x);
                    edited = true;
                }
            }
        } else if (app.editMode2 == 3) {
            for (int i = 0; i < textBoxes.size(); i++) {
                TextBox tb = (TextBox) textBoxes.elementAt (i);
                if (tb != null && tb.isSelected()) {
                    tb.setLeft (x);
                    edited = true;
                }
            }
        } else if (app.editMode2 == 4) {
            for (int i = 0; i < items.size(); i++) {
                FormField temp = (FormField) items.elementAt (i);
                if (temp != null && temp.isSigned()) {
                    temp.setLeft (x);
                    edited = true;
                }
            }
        } else if (app.editMode2 == 5) {
            for (int i = 0; i < shapes.size(); i++) {
                ActionCommand al = (ActionCommand) shapes.elementAt (i);
                if (al != null && al.isSelected()) {
                    al.setLeft (x);
                    edited = true;
                }
            }
        }
        // The document is marked modified only when at least one selected item was moved.
        if (edited == true) {
            app.document.setModified (true, "setFfX");
        }
    }

    /**
     * This changes the selected form field position.
     *
     * @param y  The new FormField y position.
     */
    public void setFieldY (double y)
    {
        // Same mode dispatch as setFieldX, applying y through setTop.
        boolean edited = false;
        if (app.editMode2 == 2) {
            for (int i = 0; i < imageBoxes.size(); i++) {
                ImageItem temp = (ImageItem) imageBoxes.elementAt (i);
                if (temp != null && temp.isSelected()) {
                    temp.setTop (y);
                    edited = true;
                }
            }
        } else if (app.editMode2 == 3) {
            for (int i = 0; i < textBoxes.size(); i++) {
                TextBox tb = (TextBox) textBoxes.elementAt (i);
                if (tb != null && tb.isSelected()) {
                    tb.setTop (y);
                    edited = true;
                }
            }
        } else if (app.editMode2 == 4) {
            for (int i = 0; i < items.size(); i++) {
                FormField temp = (FormField) items.elementAt (i);
                if (temp != null && temp.isSigned()) {
                    temp.setTop (y);
                    edited = true;
                }
            }
        } else if (app.editMode2 == 5) {
            for (int i = 0; i < shapes.size(); i++) {
                ActionCommand al = (ActionCommand) shapes.elementAt (i);
                if (al != null && al.isSelected()) {
                    al.setTop (y);
                    edited = true;
                }
            }
        }
        if (edited == true) {
            app.document.setModified (true, "setFfY");
        }
    }

    /**
     * This changes the selected FormField width.
     *
     * @param width  The new FormField width.
     */
    public void setFieldWidth (double width)
    {
        boolean edited = false;
        if (app.editMode2 == 3) {
            for (int i = 0; i < textBoxes.size(); i++) {
                TextBox tb = (TextBox) textBoxes.elementAt (i);
                if (tb != null && tb.isSelected()) {
                    tb.setWidth (width);
                    edited = true;
                }
            }
        } else if (app.editMode2 == 2) {
            ImageItem current = null;
            for (int i = 0; i < imageBoxes.size(); i++) {
                current = (ImageItem) imageBoxes.elementAt (i);
                if (current != null && current.isSelected()) {
                    // Image items are resized through beginWidthChange and then resizeWidth, with
                    // the width truncated to int first, so 120.7 becomes 120. The main window's
                    // margin fields are refreshed from each resized item.
                    current.beginWidthChange();
                    current.resizeWidth ((int) width);
                    app.updateMarginFields (current.left, current.top, current.width, current.height);
                    edited = true;
                }
            }
        } else if (app.editMode2 == 4) {
            // The form field branch sets the width directly, with no int truncation.
            for (int i = 0; i < items.size(); i++) {
                FormField temp = (FormField) items.elementAt (i);
                if (temp != null && temp.isSigned()) {
                    temp.setWidth (width);
                    edited = true;
                }
            }
        } else if (app.editMode2 == 5) {
            for (int i = 0; i < shapes.size(); i++) {
                ActionCommand al = (ActionCommand) shapes.elementAt (i);
                if (al != null && al.isSelected()) {
                    al.setWidth (width);
                    edited = true;
                }
            }
        }
        if (edited == true) {
            app.document.setModified (true, "setFfW");
        }
    }

    /**
     * This changes the selected FormField height.
     *
     * @param height  The new FormField height.
     */
    public void setFieldHeight (double height)
    {
        boolean edited = false;

        if (app.editMode2 == 3) {
            for (int i = 0; i < textBoxes.size(); i++) {
                TextBox tb = (TextBox) textBoxes.elementAt (i);
                if (tb != null && tb.isSelected()) {
                    tb.setHeight (height);
                    edited = true;
                }
            }
        } else if (app.editMode2 == 2) {
            ImageItem current = null;
            for (int i = 0; i < imageBoxes.size(); i++) {
                current = (ImageItem) imageBoxes.elementAt (i);
                if (current != null && current.isSelected()) {
                    // Image heights follow the same begin-then-resize steps as widths, truncated
                    // to int (48.9 becomes 48), and the margin fields are refreshed after each
                    // item.
                    current.beginHeightChange();
                    current.resizeHeight ((int) height);
                    app.updateMarginFields (current.left, current.top, current.width, current.height);
                    edited = true;
                }
            }
        } else if (app.editMode2 == 4) {
            for (int i = 0; i < items.size(); i++) {
                FormField temp = (FormField) items.elementAt (i);
                if (temp != null && temp.isSigned()) {
                    temp.setHeight (height);
                    edited = true;
                }
            }
        } else if (app.editMode2 == 5) {
            for (int i = 0; i < shapes.size(); i++) {
                ActionCommand al = (ActionCommand) shapes.elementAt (i);
                if (al != null && al.isSelected()) {
                    al.setHeight (height);
                    edited = true;
                }
            }
        }
        if (edited == true) {
            app.document.setModified (true, "setFfH");
        }
    }

    void setTextRotation (double r)
    {
        // Rotates selected text boxes only, and only in edit mode 3; setModified is called once
        // for each rotated box, and not at all when none is selected.
        if (app.editMode2 == 3) {
            for (int i = 0; i < textBoxes.size(); i++) {
                TextBox tb = (TextBox) textBoxes.elementAt (i);
                if (tb != null && tb.isSelected()) {
                    tb.setRotation (r);
                    app.document.setModified (true, "setTextRotation");
                }
            }
        }
    }

    /** Applies the current border settings to the selected items. */
    public void applyColors ()
    {
        // Apply border to selected components:
        boolean edited = false;
        // Each mode takes different settings from the main window: images get imagePosition,
        // pageBorderColor and borderWidth; text boxes get textBorderStyle, strokeColor and
        // fillStyle; form fields get cursorPosition, fillColor and shadowStyle; shapes get only
        // lineStyle.
        if (app.editMode2 == 2) {
            for (int i = 0; i < imageBoxes.size(); i++) {
                ImageItem ib = (ImageItem) imageBoxes.elementAt (i);
                if (ib != null && ib.isSelected()) {
                    ib.setBorder (app.imagePosition, app.pageBorderColor, app.borderWidth);
                    edited = true;
                }
            }
        } else if (app.editMode2 == 3) {
            for (int i = 0; i < textBoxes.size(); i++) {
                TextBox tb = (TextBox) textBoxes.elementAt (i);
                if (tb != null && tb.isSelected()) {
                    tb.setBorder (app.textBorderStyle, app.strokeColor, app.fillStyle);
                    edited = true;
                }
            }
        } else if (app.editMode2 == 4) {
            for (int i = 0; i < items.size(); i++) {
                FormField temp = (FormField) items.elementAt (i);
                if (temp != null && temp.isSigned()) {
                    temp.setBorder (app.cursorPosition, app.fillColor, app.shadowStyle);
                    // The field's borderColor member is refreshed from getBorderColor after
                    // setBorder runs.
                    temp.borderColor = temp.getBorderColor();
                    edited = true;
                }
            }
        } else if (app.editMode2 == 5) {
            for (int i = 0; i < shapes.size(); i++) {
                ActionCommand al = (ActionCommand) shapes.elementAt (i);
                if (al != null && al.isSelected()) {
                    al.setLineStyle (app.lineStyle);
                    edited = true;
                }
            }
        }
        if (edited == true) {
            app.document.setModified (true, "setFfBorder");
        }
    }

    public void setLineWidth ()
    {
        // Apply line setting to selected shapes:
        for (int i = 0; i < shapes.size(); i++) {
            ActionCommand al = (ActionCommand) shapes.elementAt (i);
            if (al != null && al.isSelected()) {
                al.setLineWidth (app.alignmentStyle);
                app.document.setModified (true, "setFfLine");
            }
        }
    }

    /**
     * Sets the Form Field tool tip.
     *
     * @param tip  Form Field tool tip string.
     */
    public void setToolTip (String tip)
    {
        // tip must not be null, because equals is called on it; an empty string becomes null
        // before it is stored.
        if (tip.equals ("")) {
            tip = null;
        }

        boolean edited = false;
        if (app.editMode2 == 2) {
            for (int i = 0; i < imageBoxes.size(); i++) {
                ImageItem ib = (ImageItem) imageBoxes.elementAt (i);
                if (ib != null && ib.isSelected()) {
                    ib.setToolTip (tip);
                    edited = true;
                }
            }
        } else if (app.editMode2 == 3) {
            for (int i = 0; i < textBoxes.size(); i++) {
                TextBox tb = (TextBox) textBoxes.elementAt (i);
                if (tb != null && tb.isSelected()) {
                    tb.setToolTip (tip);
                    edited = true;
                }
            }
        } else if (app.editMode2 == 4) {
            for (int i = 0; i < items.size(); i++) {
                FormField temp = (FormField) items.elementAt (i);
                if (temp != null && temp.isSigned()) {
                    temp.setToolTip (tip);
                    edited = true;
                }
            }
        } else if (app.editMode2 == 6) {
            // Mode 6 stores the string as the target of each link area whose hidden flag is true,
            // instead of as a tool tip; null is stored when the string was empty.
            for (int i = 0; i < boxes.size(); i++) {
                LinkArea la = (LinkArea) boxes.elementAt (i);
                if (la != null && la.hidden) {
                    la.target = tip;
                    edited = true;
                }
            }
        }
        if (edited == true) {
            app.document.setModified (true, "setFfToolTip");
        }
    }

    /**
     * Sets object property flags for all selected Form Fields.
     *
     * @param reqd     True Form Field is required.
     * @param locked   True if Form Field is read-only.
     * @param visible  True if Form Field is visible.
     * @param enabled  True if Form Field is enable for interaction.
     */
    public void setFieldProperties (boolean reqd, boolean locked, boolean visible, boolean enabled,
                                    boolean autofit, boolean comb, boolean scrollable)
    {
        FormField temp = null;
        boolean edited = false;
        // Ignores editMode2 and acts on every form field whose isSigned() is true.
        for (int i = 0; i < items.size(); i++) {
            temp = (FormField) items.elementAt (i);
            if (temp != null && temp.isSigned()) {
                edited = true;
                // radio buttons take their flags from their group
                if (temp.fieldType == 3) {
                    // For fieldType 3, only reqd, locked, visible and enabled reach the group, and
                    // autofit, comb and scrollable are not applied. A radio field with no group is
                    // left unchanged but still counts as edited.
                    FieldGroup2 binding = temp.getGroup();
                    if (binding != null) {
                        binding.setFieldFlags (reqd, locked, visible, enabled);
                    }
                } else {
                    // Each flag is written to two members: reqd to required and exportable, locked
                    // to readonly and locked, visible to visible and hasBorder, enabled to enabled
                    // and submitEnabled, autofit to autoFit and spellCheck, comb to noExport and
                    // comb, and scrollable to scrollable and changed.
                    temp.required = reqd;
                    temp.exportable = reqd;
                    temp.setReadonly (locked);
                    temp.locked = locked;
                    temp.visible = visible;
                    temp.hasBorder = visible;
                    temp.enabled = enabled;
                    temp.submitEnabled = enabled;
                    temp.autoFit = autofit;
                    temp.spellCheck = autofit;
                    temp.setNoExport (comb);
                    temp.comb = comb;
                    temp.scrollable = scrollable;
                    temp.changed = scrollable;
                    // validate and updateDisplayMode run after every flag is assigned, so both see
                    // the final values.
                    temp.validate();
                    temp.updateDisplayMode();
                }
            }
        }
        if (edited == true) {
            app.document.setModified (true, "setFfProperties");
        }
    }

    /**
     * Set the maximum character length for Text Form Field
     *
     * @param max  Maximum text characters for Reference Form Field
     */
    public void setMaxLength (final int max)
    {
        FormField temp = null;
        boolean edited = false;
        // Only in edit mode 4, and only for text-type fields (fieldType 1) whose isSigned() is
        // true: max is passed to setRotation and the field is then validated.
        if (app.editMode2 == 4) {
            for (int i = 0; i < items.size(); i++) {
                temp = (FormField) items.elementAt (i);
                if (temp != null && temp.isSigned() && temp.fieldType == 1) {
                    temp.setRotation (max);
                    temp.validate();
                    edited = true;
                }
            }
            // setModified sits inside the mode test, so other modes never mark the document.
            if (edited == true) {
                app.document.setModified (true, "setFfMaxChar");
            }
        }
    }

    /**
     * Change field name.
     *
     * @param fieldName  Form Field name.
     */
    public void setFieldName (final String fieldName)
    {
        Toolkit tk = Toolkit.getDefaultToolkit();
        FormField temp = null;
        FieldGroup2 binding = null;
        boolean edited = false;

        // Three cases by selection size: none beeps, several regroup only the fieldType 3 fields,
        // and exactly one goes through the name conflict checks below.
        if (backgroundLayer.selectedItems.size() == 0) {
            tk.beep();
        } else if (backgroundLayer.selectedItems.size() > 1) {
            FormField first = (FormField) backgroundLayer.selectedItems.elementAt (0);
            temp = null;
            // In a multiple selection, non-radio fields keep their names. Each radio field leaves
            // its old group and joins the document's group for fieldName, or a new group that is
            // then added to the document.
            for (int i = 0; i < backgroundLayer.selectedItems.size(); i++) {
                temp = (FormField) backgroundLayer.selectedItems.elementAt (i);
                if (temp != null && temp.getFieldType() == 3) {
                    binding = temp.getGroup();
                    if (binding != null) {
                        binding.removeItem ((TextItem) temp);
                    }
                    // if found, add current into radio group
                    if ((binding = app.document.findGroup (fieldName)) != null) {
                        temp.setFieldName (fieldName);
                        temp.setGroup (binding);
                        binding.addItem ((TextItem) temp);
                        edited = true;
                    } else {
                        // if not found, append new radio group with fieldName and add current into radio group
                        binding = new FieldGroup2 (fieldName, this);
                        if (binding != null) {
                            temp.setFieldName (fieldName);
                            temp.setGroup (binding);
                            binding.addItem ((TextItem) temp);
                            app.document.addGroup (binding);
                            edited = true;
                        }
                    }
                }
            }
        } else {
            // otherwise just update the first object
            temp = (FormField) backgroundLayer.selectedItems.elementAt (0);
            // The single selected field is changed only when isSigned() is true; a field with
            // mouseDown set just beeps.
            if (temp != null && temp.isSigned()) {
                if (temp.mouseDown == true) {
                    tk.beep();
                } else if (app.document.fieldNameExists (fieldName)) {
                    if (temp.getFieldType() == 3 && containsName (fieldName)) {
                        // Joining an existing radio group whose name containsName reports takes
                        // two calls. The first shows a status message, clears awaitingConfirm and
                        // returns focus to the name field. The next such call resets the flag and
                        // moves the field into the found group; if findGroup returns null, the
                        // field has left its old group without joining another.
                        if (awaitingConfirm == true) {
                            String msg = pageBundle.getString ("statusRadioFieldName") + fieldName +
                                         pageBundle.getString ("statusRadioFieldName2");
                            app.setStatusText (msg);
                            awaitingConfirm = false;
                            app.fieldNameField.requestFocus();
                        } else {
                            awaitingConfirm = true;
                            binding = temp.getGroup();     // get the field's group
                            if (binding != null) {
                                // if the object is found in the current group, remove it.
                                binding.removeItem ((TextItem) temp);
                            }
                            // if found, add current into radio group
                            if ((binding = app.document.findGroup (fieldName)) != null) {
                                temp.setFieldName (fieldName);
                                temp.setGroup (binding);
                                binding.addItem ((TextItem) temp);
                                edited = true;
                            }
                        }
                    } else if (containsName (fieldName)) {
                        tk.beep();
                        String s = nextFieldName (fieldName);
                        app.fieldNameField.setText (s);
                        app.setStatusText (pageBundle.getString ("statusNewFieldName"));
                        app.fieldNameField.requestFocus();
                    } else {
                        // Assign the new Form Field name.
                        temp.setFieldName (fieldName);
                        edited = true;
                    }
                } else if (temp.getFieldType() == 3) {
                    binding = temp.getGroup();     // get the field's group
                    if (binding != null) {
                        // if the object is found in the current group, remove it.
                        binding.removeItem ((TextItem) temp);
                    }
                    // create a new radio group and add current into it
                    if ((binding = new FieldGroup2 (fieldName, this)) != null) {
                        temp.setFieldName (fieldName);
                        temp.setGroup (binding);
                        binding.addItem ((TextItem) temp);
                        app.document.addGroup (binding);
                        edited = true;
                    }
                } else {
                    temp.setFieldName (fieldName);
                    edited = true;
                }
            }
        }
        // The document's field list is refreshed on every call, including the beep paths that
        // changed nothing.
        app.document.updateFieldList();
        if (edited == true) {
            app.document.setModified (true, "setFfName");
        }
    }

}
