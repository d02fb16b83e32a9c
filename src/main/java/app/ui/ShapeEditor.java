/*
 * Keeps the editor's open pages, the current page, a selection list and a queue of pending
 * ("dirty") items, and builds copies of form fields, text boxes, drawn shapes and images. Items
 * queued with addDirty wait until commitEdits processes them according to editMode: rotate and
 * select restore each item, while resize detaches it from the primary canvas's lists and layers.
 * commitEdits then calls purgeRemoved, which drops FormFields still flagged calcPending and
 * TextBoxes still flagged deleted, and empties the queue. addDirty enables clearFieldsItem on
 * every page, and a commit that finds queued items disables it again. The copy methods create a
 * new object of the matching kind and transfer properties through setters first and direct field
 * assignments after.
 */
package app.ui;

import java.awt.Color;
import java.io.File;
import java.util.Vector;

/**
 * Holds the set of opened pages and the current selection/dirty state for the editor.
 */
public class ShapeEditor {

    /* Edit modes. */
    public static final int MODE_NONE = 0;

    /**
     * In commitEdits, this mode and MODE_ROTATE restore every queued item, then reset editMode to
     * MODE_NONE and clear the selection.
     */
    public static final int MODE_SELECT = 1;

    /**
     * commitEdits has no branch for this mode. Under it, or under MODE_NONE, items keep their own
     * flags, but the layers are still repainted, purgeRemoved still runs and the clear-fields
     * items are still disabled.
     */
    public static final int MODE_MOVE = 2;

    /**
     * In commitEdits, this mode detaches each queued item from the primary canvas. Unlike rotate
     * and select, it is not reset afterward, so later commits keep removing items.
     */
    public static final int MODE_RESIZE = 3;

    public static final int MODE_ROTATE = 4;

    public static final int MODE_DELETE = 5;

    /** Current editor mode. */
    public int editMode = MODE_NONE;

    /** Open documents. */
    public Vector pages;

    /** Selected items. */
    private Vector selectedItems;

    /** Items waiting for {@link #commitEdits()}. */
    private Vector dirtyItems;

    /** Primary drawing surface. */
    protected PageCanvas editor;

    /** Secondary page canvas. */
    protected PageCanvas overlay;

    /** Selection counter, reset together with the selection. */
    protected int selectionCount = 0;

    /** Current page. */
    public MainWindow currentPage;

    /** Platform-specific path separator. */
    public static String SEPARATOR = File.separator;

    String name;

    /**
     * Creates an empty editor model.
     */
    public ShapeEditor() {
        // All three lists start empty, and every method below uses them without null checks, so
        // they must stay non-null.
        this.pages = new Vector<MainWindow>();
        this.selectedItems = new Vector<Object>();
        this.dirtyItems = new Vector<Object>();
    }

    /**
     * @param page selected page
     */
    public void setCurrentPage(MainWindow page) {
        // No check is made that the page is in pages. removePage is the only code shown that
        // reassigns the current page on its own.
        this.currentPage = page;
    }

    /**
     * @return selected page
     */
    public MainWindow getCurrentPage() {
        return this.currentPage;
    }

    /**
     * Adds page to the manager.
     *
     * @param page the page to be added
     */
    public void addPage(MainWindow page) {
        // contains compares with equals, so a page equal to one already present is ignored.
        if (!pages.contains(page)) {
            pages.add(page);
        }
    }

    /**
     * Removes page from the manager.
     *
     * @param page the page to be removed
     */
    public void removePage(MainWindow page) {
        if (pages.contains(page)) {
            pages.remove(page);

            // When other pages remain and the removed page was current, the first remaining page
            // becomes current. Example: pages [A, B, C] with B current; removing B leaves [A, C]
            // with A current. currentPage must be non-null here, because equals is called on it.
            // Removing the last page leaves currentPage pointing at the removed page.
            if ((pages.size() > 0) && currentPage.equals(page)) {
                currentPage = (MainWindow) pages.elementAt(0);
            }
        }
    }

    /**
     * Checks whether the page is added to this manager.
     *
     * @param page - page to be checked
     * @return true if the given page is in the pages vector, otherwise false
     */
    public boolean containsPage(MainWindow page) {
        // Same result as pages.contains(page), so membership is by equals, not by identity.
        if (pages.contains(page)) {
            return true;
        }

        return false;
    }

    /**
     * Gets the number of the opened pages.
     *
     * @return the number of the opened pages
     */
    public int getPageCount() {
        return pages.size();
    }

    /**
     * Appends the specified element to the selection if it is not already there.
     *
     * @param o the object to be appended
     */
    public void addSelected(Object o) {
        // Duplicates are skipped. The order of first addition is the order that getSelected and
        // indexOfSelected indices refer to.
        if (!selectedItems.contains(o)) {
            selectedItems.addElement(o);
        }
    }

    /**
     * Gets the selected item at index {@code o}.
     *
     * @return the item, or null
     */
    public Object getSelected(int o) {
        // An out-of-range index returns null instead of throwing. A stored null element also
        // returns null, so callers cannot tell the two cases apart.
        if (o >= 0 && o < selectedItems.size()) {
            return selectedItems.elementAt(o);
        } else {
            return null;
        }
    }

    /**
     * Index of select item {@code o}.
     *
     * @return the index, or -1
     */
    public int indexOfSelected(Object o) {
        // Uses equals and returns the first match, or -1 when absent.
        return selectedItems.indexOf(o);
    }

    /**
     * Detach all selections to reset the state.
     */
    public void clearSelection() {
        selectedItems.removeAllElements();

        // The counter is zeroed together with the list, so both describe an empty selection.
        selectionCount = 0;
    }

    /**
     * Get the number of selected items.
     *
     * @return the number of the selected items
     */
    public int getSelectedCount() {
        return selectedItems.size();
    }

    /**
     * Appends a new <code>Object</code> and enables the clear-fields item of every page.
     *
     * @param o - new object to be appended
     */
    public void addDirty(Object o) {
        // No duplicate check here, unlike addSelected. The same object queued twice is processed
        // twice by commitEdits.
        dirtyItems.addElement(o);

        for (int i = 0; i < pages.size(); i++) {
            // Each entry of pages is cast to MainWindow, so pages must hold only MainWindow
            // objects.
            MainWindow page = (MainWindow) pages.get(i);
            // Enabling this on every open page, not just the current one, keeps all pages
            // consistent with the shared queue.
            page.clearFieldsItem.setEnabled(true);
        }
    }

    /**
     * @return the {@code Object} in the {@code dirtyItems}, or null
     */
    public Object getDirty(int o) {
        // Same bounds rule as getSelected: out of range returns null.
        if (o >= 0 && o < dirtyItems.size()) {
            return dirtyItems.elementAt(o);
        } else {
            return null;
        }
    }

    /**
     * @return the index of the {@code Object}, or -1
     */
    public int indexOfDirty(Object o) {
        // Uses equals. It returns the first position when an item was queued more than once.
        return dirtyItems.indexOf(o);
    }

    /**
     * Removes marked items from the editor and empties the <code>dirtyItems</code>.
     */
    public void purgeRemoved() {
        // With no primary canvas, nothing happens at all, and the queue is kept rather than
        // emptied.
        if (editor != null) {
            Object drawingObject;
            FormField item;
            TextBox textBox;
            Object o = null;

            // The size is read once. The loop does not change dirtyItems, so the bound stays
            // valid.
            for (int i = 0, size = dirtyItems.size(); i < size; i++) {
                drawingObject = getDirty(i);

                if (drawingObject instanceof FormField) {
                    item = (FormField) drawingObject;

                    // A FormField is removed from the canvas only while calcPending is still true.
                    // Fields restored by commitEdits had the flag cleared first, so they survive.
                    if (item.calcPending == true) {
                        editor.items.removeElement(item);
                        item = null;
                    }
                } else if (drawingObject instanceof TextBox) {
                    textBox = (TextBox) drawingObject;

                    // TextBoxes use their deleted flag as the removal marker in the same way.
                    // ImageItem, ActionCommand and LinkArea entries are never removed here; they
                    // are only dropped from the queue below.
                    if (textBox.deleted == true) {
                        editor.textBoxes.removeElement(textBox);
                        textBox = null;
                    }
                }
            }

            // The whole queue is emptied, whatever was removed, so each queued item is processed
            // at most once.
            dirtyItems.removeAllElements();
        }
    }

    /**
     * Gets the length of the <code>dirtyItems</code> vector.
     *
     * @return the length of the dirtyItems
     */
    public int getDirtyCount() {
        return dirtyItems.size();
    }

    /**
     * Applies the current edit mode to the dirty items and clears them.
     */
    public void commitEdits() {
        Object drawingObject;
        FormField item;
        TextBox textBox;
        ImageItem imgItem;
        LinkArea linkItem;

        // The size is read once. The loop only reads the queue, and purgeRemoved empties it only
        // after the loop ends.
        int size = dirtyItems.size();

        // An empty queue makes the whole method a no-op: no repaint, no mode change, and the
        // clear-fields items stay as they are.
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                drawingObject = getDirty(i);

                if (drawingObject instanceof FormField) {
                    item = (FormField) drawingObject;

                    // Restoring a field clears calcPending, so the purgeRemoved call after the
                    // loop keeps it on the canvas.
                    if ((editMode == MODE_ROTATE) || (editMode == MODE_SELECT)) {
                        if (item != null) {
                            item.calcPending = false;
                            item.applyVisibility(true);
                            item.setOptional(true);
                        }
                    } else if ((editMode == MODE_RESIZE) && (item != null)) {
                        // In resize mode the field is taken out of the background layer's
                        // selection and the canvas item list, then hidden. It is removed from
                        // items here, so purgeRemoved finds nothing left to remove for it.
                        editor.backgroundLayer.removeSelected(item);
                        editor.items.removeElement(item);
                        item.applyVisibility(false);
                        item.setOptional(false);
                        item = null;
                    }

                    // Repaints after every field whatever the mode, which needs editor to be
                    // non-null whenever the queue holds items.
                    editor.backgroundLayer.repaint();
                } else if (drawingObject instanceof TextBox) {
                    textBox = (TextBox) drawingObject;

                    if ((editMode == MODE_ROTATE) || (editMode == MODE_SELECT)) {
                        if (textBox != null) {
                            // Clearing deleted is what keeps purgeRemoved from removing this text
                            // box after the loop.
                            textBox.deleted = false;
                            textBox.setPanelVisible(true);
                            textBox.setPanelEnabled(true);
                        }
                    } else if ((editMode == MODE_RESIZE) && (textBox != null)) {
                        // The text box is deselected before it is removed from textBoxes, then its
                        // panel is hidden and disabled.
                        editor.textLayer.deselectItem(textBox);
                        editor.textBoxes.removeElement(textBox);
                        textBox.setPanelVisible(false);
                        textBox.setPanelEnabled(false);
                        textBox = null;
                    }

                    editor.textLayer.repaint();
                } else if (drawingObject instanceof ImageItem) {
                    imgItem = (ImageItem) drawingObject;

                    if ((editMode == MODE_ROTATE) || (editMode == MODE_SELECT)) {
                        if (imgItem != null) {
                            // Restoring an image clears locked and shows both its panel and its
                            // frame.
                            imgItem.locked = false;
                            imgItem.setPanelVisible(true);
                            imgItem.setFrameVisible(true);
                        }
                    } else if ((editMode == MODE_RESIZE) && (imgItem != null)) {
                        // Image removal goes through imageHandler and imageBoxes. purgeRemoved
                        // never handles images, so this branch is the only place they leave the
                        // canvas.
                        editor.imageHandler.removeSelected(imgItem);
                        editor.imageBoxes.removeElement(imgItem);
                        imgItem.setPanelVisible(false);
                        imgItem.setFrameVisible(false);
                        imgItem = null;
                    }

                    editor.imageHandler.repaint();
                } else if (drawingObject instanceof ActionCommand) {
                    // Drawn shapes are queued by their cut, delete and paste like text boxes.
                    ActionCommand shape = (ActionCommand) drawingObject;

                    if ((editMode == MODE_ROTATE) || (editMode == MODE_SELECT)) {
                        // Shapes use the same deleted flag as text boxes, but purgeRemoved does
                        // not check shapes, so clearing it here only affects the shape itself.
                        shape.deleted = false;
                        shape.setPanelVisible(true);
                        shape.setPanelEnabled(true);
                    } else if (editMode == MODE_RESIZE) {
                        // In resize mode the shape is deselected in the drawing layer and removed
                        // from the canvas shape list.
                        editor.drawingLayer.deselect(shape);
                        editor.shapes.removeElement(shape);
                        shape.setPanelVisible(false);
                        shape.setPanelEnabled(false);
                    }

                    editor.drawingLayer.repaint();
                } else if (drawingObject instanceof LinkArea) {
                    linkItem = (LinkArea) drawingObject;

                    if ((editMode == MODE_ROTATE) || (editMode == MODE_SELECT)) {
                        if (linkItem != null) {
                            // Restoring a link area only clears its selected flag; no visibility
                            // is changed.
                            linkItem.selected = false;
                        }
                    } else if ((editMode == MODE_RESIZE) && (linkItem != null)) {
                        // In resize mode the link area is deselected and removed from the canvas
                        // boxes list.
                        editor.linkLayer.deselect(linkItem);
                        editor.boxes.removeElement(linkItem);
                        linkItem = null;
                    }

                    editor.linkLayer.repaint();
                }
            }

            // One repaint of the whole canvas after all per-layer repaints.
            editor.repaint();

            // Must run after the loop. By then restored items have had their markers cleared, so
            // only FormFields still flagged calcPending and TextBoxes still flagged deleted are
            // removed, and the queue is emptied.
            this.purgeRemoved();

            // Only rotate and select return to MODE_NONE and drop the selection. Resize and any
            // other mode are left in place.
            if ((editMode == MODE_ROTATE) || (editMode == MODE_SELECT)) {
                editMode = MODE_NONE;
                this.clearSelection();
            }

            // Disabling the clear-fields item on every page mirrors the enabling done in addDirty.
            for (int i = 0; i < pages.size(); i++) {
                MainWindow page = (MainWindow) pages.get(i);
                page.clearFieldsItem.setEnabled(false);
            }
        }
    }

    /**
     * Generates a <code>FormField</code> clone.
     *
     * @param settings {@code MainWindow} object
     * @param item the <code>FormField</code> item to be cloned
     * @return a {@code FormField} item
     */
    public FormField cloneShape(MainWindow settings, FormField item) {
        // Always a non-grouped copy, so the type-specific class, hint and bounds are all produced.
        boolean group = false;
        return this.createCopy(settings, item, group);
    }

    /**
     * Generates the clone of the {@code FormField} item.
     *
     * @param settings a {@code MainWindow} item
     * @param src the {@code FormField} object to clone
     * @param grouped the flag indicating the item is in a group or not
     * @return {@code FormField} item
     */
    public FormField createCopy(MainWindow settings, FormField src, boolean grouped) {
        FormField dest = null;
        // The type is read before the null check below, so src must be non-null when this method
        // is called.
        int type = src.getFieldType();

        if (!grouped) {
            // Types 1 to 8 each select a concrete class. For any other type value dest stays null,
            // and the copy steps below need a non-null dest.
            switch (type) {
                case 1:
                    dest = new TextFieldWidget(settings, settings.pageList);
                    break;
                case 2:
                    dest = new OvalShape(settings, settings.pageList);
                    break;
                case 3:
                    dest = new LineStyleField(settings, settings.pageList);
                    break;
                case 4:
                    dest = new CheckBoxField(settings, settings.pageList);
                    break;
                case 5:
                    dest = new ComboFieldElement(settings, settings.pageList);
                    break;
                case 6:
                    dest = new ListField(settings, settings.pageList);
                    break;
                case 7:
                    dest = new PasswordFieldElement(settings, settings.pageList);
                    break;
                case 8:
                    dest = new FormTextField(settings, settings.pageList);
                    break;
            }
        } else {
            // A grouped copy is built from the hint. Its settings and fieldType are set directly,
            // so it keeps src's type code, which drives the type-specific switch below.
            dest = new ItemGroup(src.getHint());
            dest.settings = settings;
            dest.fieldType = type;
        }

        if (src != null) {

            // These setter-based copies run before the direct field assignments further down.
            // Where both touch the same state, for example fill color, the later assignment
            // decides the result.
            dest.setExportValue(src.getCaption());
            dest.setFontFamily(src.getFontFamily());
            dest.executeScript(src.getDisplayText());
            dest.setColumns(src.getSelectionCount());

            dest.setSelectedIndex(src.getBorderWidth());
            dest.setMaxLength(src.getMaxLength());
            dest.setTextColor(src.getBackgroundColor());
            dest.setFillColor(src.getFillColor());

            int width = src.getLineCount();
            int style = src.getCharLimit();

            Color strokeColor = src.getBorderColor();

            dest.drawBorder = src.drawBorder;
            dest.drawText = src.drawText;
            dest.drawIcon = src.drawIcon;
            dest.drawCaption = src.drawCaption;

            // The draw flags are copied first, so setStrokeStyle runs with dest's flags already
            // matching src.
            dest.setStrokeStyle(width, strokeColor, style);

            dest.borderColor = src.borderColor;
            dest.backgroundColor = src.backgroundColor;
            dest.savedFill = src.savedFill;
            dest.fillColor = src.fillColor;
            dest.defaultFill = src.defaultFill;
            dest.strokeColor = src.strokeColor;
            dest.textColor = src.textColor;
            dest.display = src.display;
            dest.required = src.required;
            dest.readonly = src.readonly;
            dest.visible = src.visible;
            dest.enabled = src.enabled;
            dest.exportable = src.exportable;
            dest.locked = src.locked;
            dest.hasBorder = src.hasBorder;
            dest.submitEnabled = src.submitEnabled;
            dest.mouseDown = src.mouseDown;

            // Grouped copies skip these steps. The group already has its hint from the
            // constructor, and its bounds are left at their initial values.
            if (!grouped) {
                dest.setHint(src.getHint());
                dest.setBoundsX(src.getBoundsX());
                dest.setBoundsY(src.getBoundsY());
                dest.setBoundsWidth(src.getBoundsWidth());
                dest.setBoundsHeight(src.getBoundsHeight());
            }

            dest.setNoExport(src.noExport);
            dest.autoFit = src.autoFit;
            dest.spellCheck = src.spellCheck;
            dest.rotation = src.rotation;
            dest.altText = src.altText;
            dest.mappedName = src.mappedName;
            dest.scrollable = src.scrollable;
            dest.changed = src.changed;
            dest.tabOrder = src.tabOrder;
            dest.text = src.text;
            dest.columns = src.columns;
            dest.exportName = src.exportName;
            dest.maxValue = src.maxValue;
            dest.statusText = src.statusText;
            dest.fontSize = src.fontSize;
            dest.lineSpacing = src.lineSpacing;
            dest.actionScript = src.actionScript;
            dest.mouseUpScript = src.mouseUpScript;
            dest.mouseDownScript = src.mouseDownScript;
            dest.focusScript = src.focusScript;
            dest.blurScript = src.blurScript;
            dest.keyScript = src.keyScript;
            dest.exportValue = src.exportValue;
            dest.valueEx = src.valueEx;

            // Runs after all shared fields are copied and before the type-specific ones, so the
            // display mode is derived from the copied common state.
            dest.updateDisplayMode();

            switch (type) {
                case 1:
                    dest.caption = src.caption;
                    dest.highlighted = src.highlighted;

                    dest.leftMargin = src.leftMargin;
                    dest.topMargin = src.topMargin;
                    dest.rightMargin = src.rightMargin;
                    dest.bottomMargin = src.bottomMargin;
                    dest.scrollPosition = src.scrollPosition;
                    dest.fieldName = src.fieldName;
                    dest.visibleInPrint = src.visibleInPrint;
                    dest.offsetX = src.offsetX;

                    // The value, and for non-grouped copies the value display and a field reset,
                    // are copied only when src.leftMargin is positive. With leftMargin 0, dest
                    // keeps its initial value.
                    if (src.leftMargin > 0) {
                        dest.value = src.value;

                        if (!grouped) {
                            dest.updateValueDisplay(src.getEffectiveValue());
                            dest.resetFields();
                        }
                    }
                    break;

                case 2:
                    dest.caption = src.caption;
                    dest.charLimit = src.charLimit;

                    dest.scrollOffset = src.scrollOffset;

                    // Type 2 copies caption, charLimit, scroll offset, icon and tooltip.
                    dest.icon = src.icon;
                    dest.tooltip = src.tooltip;
                    break;

                case 3:
                    dest.checked = src.checked;
                    dest.commitOnExit = src.commitOnExit;
                    break;

                case 4:
                    dest.checked = src.checked;
                    dest.commitOnExit = src.commitOnExit;
                    // Type 4 is type 3's copy plus src.textAlign, passed through setBorderWidth.
                    dest.setBorderWidth(src.textAlign);
                    break;
                case 5:
                case 6:

                    // Types 5 and 6 share the option-copy code below. Only type 5 also copies
                    // margins, highlight, scroll position, field name and print visibility.
                    if (type == 5) {
                        dest.highlighted = src.highlighted;
                        dest.leftMargin = src.leftMargin;
                        dest.topMargin = src.topMargin;
                        dest.rightMargin = src.rightMargin;
                        dest.bottomMargin = src.bottomMargin;
                        dest.scrollPosition = src.scrollPosition;
                        dest.fieldName = src.fieldName;
                        dest.visibleInPrint = src.visibleInPrint;

                        if (src.leftMargin > 0) {
                            dest.resetFields();
                        }
                    }

                    dest.setModified(src.modified);

                    int count = src.getItemCount();

                    // The item list is created if missing. Each choice is then appended once, with
                    // an empty string when src.items is shorter than the choice count. Example: 3
                    // choices with src.items of size 2 gives two copied entries plus "".
                    if (dest.items == null) {
                        dest.items = new Vector<String>();
                    }

                    if (count > 0) {
                        for (int i = 0; i < count; i++) {
                            dest.setOptions(src.getChoiceAt(i));

                            if (src.items.size() > i) {
                                dest.items.addElement(src.items.elementAt(i));
                            } else {
                                dest.items.addElement(new String(""));
                            }
                        }
                    }

                    // The top index is set only after the options exist, so it indexes into a
                    // filled list.
                    dest.setIndex(src.topIndex);
                    break;
            }
        }

        return dest;
    }

    /**
     * Copies properties
     *
     * @param src an input {@code FormField} source item
     * @param dest an {@code FormField} item to copy to
     * @param copyPos when set, the hint, appearance and bounds of {@code dest} are left unchanged
     */
    public void copyProperties(FormField src, FormField dest, boolean copyPos) {
        // As in createCopy, the type is read before the null check, so src must be non-null.
        int type = src.getFieldType();

        if (src != null) {
            // A false flag copies hint, formatting, stroke and bounds. A true flag leaves all of
            // these as they are on dest.
            if (!copyPos) {
                dest.setHint(src.getHint());
                dest.executeScript(src.getDisplayText());
                dest.setColumns(src.getSelectionCount());
                dest.setSelectedIndex(src.getBorderWidth());
                dest.setMaxLength(src.getMaxLength());
                dest.setTextColor(src.getBackgroundColor());
                dest.setFillColor(src.getFillColor());

                int width = src.getLineCount();
                int style = src.getCharLimit();

                Color strokeColor = src.getBorderColor();

                dest.drawBorder = src.drawBorder;
                dest.drawText = src.drawText;
                dest.drawIcon = src.drawIcon;
                dest.drawCaption = src.drawCaption;

                dest.setStrokeStyle(width, strokeColor, style);

                dest.setBoundsX(src.getBoundsX());
                dest.setBoundsY(src.getBoundsY());
                dest.setBoundsWidth(src.getBoundsWidth());
                dest.setBoundsHeight(src.getBoundsHeight());

            }

            // Caption sync happens only when dest has a non-empty caption. If src has one too,
            // src's caption and value flow into dest; otherwise dest's flow back into src, the
            // only place src is changed. With an empty or null dest caption, nothing is copied
            // either way.
            if ((dest.getCaption() != null) && (dest.getCaption().length() > 0)) {
                if ((src.getCaption() != null) && (src.getCaption().length() > 0)) {
                    dest.setExportValue(src.getCaption());
                    dest.updateValueDisplay(src.getEffectiveValue());
                } else {
                    src.setExportValue(dest.getCaption());
                    src.updateValueDisplay(dest.getEffectiveValue());
                }
            }

            // The font family is stored in userName; no setFontFamily call is made here.
            dest.userName = src.getFontFamily();
            dest.borderColor = src.borderColor;
            dest.backgroundColor = src.backgroundColor;
            dest.savedFill = src.savedFill;
            dest.fillColor = src.fillColor;
            dest.strokeColor = src.strokeColor;
            dest.defaultFill = src.defaultFill;
            dest.textColor = src.textColor;
            dest.display = src.display;
            dest.required = src.required;
            dest.readonly = src.readonly;
            dest.visible = src.visible;
            dest.enabled = src.enabled;
            dest.exportable = src.exportable;
            dest.locked = src.locked;
            dest.hasBorder = src.hasBorder;
            dest.submitEnabled = src.submitEnabled;
            dest.mouseDown = src.mouseDown;
            dest.setNoExport(src.noExport);
            dest.autoFit = src.autoFit;
            dest.spellCheck = src.spellCheck;
            dest.rotation = src.rotation;
            dest.altText = src.altText;
            dest.mappedName = src.mappedName;
            dest.changed = src.changed;
            dest.tabOrder = src.tabOrder;
            dest.text = src.text;
            dest.columns = src.columns;
            dest.exportName = src.exportName;
            dest.maxValue = src.maxValue;
            dest.statusText = src.statusText;
            dest.fontSize = src.fontSize;
            dest.lineSpacing = src.lineSpacing;
            dest.actionScript = src.actionScript;
            dest.mouseUpScript = src.mouseUpScript;
            dest.mouseDownScript = src.mouseDownScript;
            dest.focusScript = src.focusScript;
            dest.blurScript = src.blurScript;
            dest.keyScript = src.keyScript;
            dest.exportValue = src.exportValue;
            // This copies defaultValue, where createCopy copies valueEx in this position.
            dest.defaultValue = src.defaultValue;

            // As in createCopy, the display mode is refreshed after the shared fields and before
            // the type-specific ones.
            dest.updateDisplayMode();

            switch (type) {
                case 1:
                    dest.highlighted = src.highlighted;
                    dest.leftMargin = src.leftMargin;
                    dest.topMargin = src.topMargin;
                    dest.rightMargin = src.rightMargin;
                    dest.bottomMargin = src.bottomMargin;
                    dest.scrollPosition = src.scrollPosition;
                    dest.fieldName = src.fieldName;
                    dest.visibleInPrint = src.visibleInPrint;
                    dest.offsetX = src.offsetX;
                    // offsetX is copied both as a field and through setOpacity.
                    dest.setOpacity(src.offsetX);

                    // Fields are reset only when leftMargin is positive and position data is being
                    // copied too.
                    if ((src.leftMargin > 0) && (copyPos == false)) {
                        dest.resetFields();
                    }
                    break;

                case 2:
                    dest.charLimit = src.charLimit;
                    dest.scrollOffset = src.scrollOffset;
                    dest.icon = src.icon;
                    dest.tooltip = src.tooltip;
                    break;

                case 3:
                    dest.checked = src.checked;
                    dest.commitOnExit = src.commitOnExit;
                    break;

                case 4:
                    dest.checked = src.checked;
                    dest.commitOnExit = src.commitOnExit;
                    dest.setBorderWidth(src.textAlign);
                    break;
                case 5:
                case 6:

                    if (type == 5) {
                        dest.highlighted = src.highlighted;
                        dest.leftMargin = src.leftMargin;
                        dest.topMargin = src.topMargin;
                        dest.rightMargin = src.rightMargin;
                        dest.bottomMargin = src.bottomMargin;
                        dest.scrollPosition = src.scrollPosition;
                        dest.fieldName = src.fieldName;
                        dest.visibleInPrint = src.visibleInPrint;
                        // For type 5, unlike createCopy, valueEx and value are copied here as
                        // well.
                        dest.valueEx = src.valueEx;
                        dest.value = src.value;

                        if ((src.leftMargin > 0) && (copyPos == false)) {
                            dest.resetFields();
                        }
                    }

                    dest.setModified(src.modified);

                    // dest.items must already exist. Entries already in dest.items stay, and the
                    // copies are appended after them, with an empty string for each choice that
                    // src.items is too short to hold.
                    int count = src.getItemCount();

                    // dest.items must already exist, because nothing here creates it. Entries are
                    // appended after whatever dest.items already holds.
                    if (count > 0) {
                        for (int i = 0; i < count; i++) {
                            dest.setOptions(src.getChoiceAt(i));
                            if (src.items.size() > i) {
                                dest.items.addElement( src.items.elementAt(i));
                            } else {
                                dest.items.addElement(new String(""));
                            }
                        }
                    }

                    // The top index is applied after the options are appended.
                    dest.setIndex(src.topIndex);
                    break;
            }
        }
    }

    /**
     * Clones the {@code TextBox} object
     *
     * @param settings the {@code MainWindow} object
     * @param tb {@code TextBox} container item
     * @return a new {@code TextBox} object
     */
    public TextBox cloneTextBox(MainWindow settings, TextBox tb) {
        TextBox item = null;
        // A new box bound to settings.clipboardTarget is returned even when tb is null. In that
        // case it keeps its default properties.
        item = new TextBox(settings, settings.clipboardTarget);

        if (tb != null) {
            item.setFontFamily(tb.getFontFamily());
            item.setTextColor(tb.getTextColor());
            item.setFontSize(tb.getFontSize());
            item.setFontStyle(tb.getFontStyle());
            item.setAlignment(tb.getAlignment());
            item.setBackgroundColor(tb.getBackgroundColor());
            // The arguments are passed as style, color, width. The image copy below uses the same
            // order for its own border call.
            item.setStrokeStyle(tb.getBorderStyle(), tb.getStrokeColor(), tb.getBorderWidth());

            // Flags 1 to 4 are copied one by one; this index range is fixed.
            for (int f = 1; f <= 4; f++)
                item.setFlag(f, tb.getFlag(f));

            item.locked = tb.locked;
            item.autoFit = tb.autoFit;
            item.setRotation(tb.rotation);
            item.setToolTip(tb.getToolTip());
            // The text is set last, after every font, color, alignment and stroke value is in
            // place.
            item.setText(tb.getText());
        }

        return item;
    }

    /**
     * Clones the action field
     *
     * @param settings the {@code MainWindow} object
     * @param button the {@code ActionCommand} item
     * @return an {@code ActionCommand} object
     */
    public ActionCommand cloneField(MainWindow settings, ActionCommand button) {
        ActionCommand item = null;
        // A new shape bound to settings.annotationList is created even when button is null, in
        // which case it keeps its defaults.
        item = new ActionCommand(settings, settings.annotationList);

        if (button != null) {
            // The shape type is set before the line, arrow and fill values that describe it.
            item.setShapeType(button.getShapeType());
            item.setLineWidth(button.getLineWidth());
            item.setLineStyle(button.getLineStyle());
            item.setArrowStyle(button.getArrowStyle());
            item.setLineColor(button.getLineColor());
            item.setFillColor(button.getFillColor());
            item.alpha = button.alpha;
            item.rotation = button.rotation;
            item.flipped = button.flipped;
            item.autoSize = button.autoSize;
            item.page = button.page;
        }

        return item;
    }

    /**
     * Clones the {@code ImageItem} object
     *
     * @param settings {@code MainWindow} object
     * @param img is the source {@code ImageItem} item to copy
     * @return a new {@code ImageItem} object
     */
    public ImageItem cloneButton(MainWindow settings, ImageItem img) {
        ImageItem item = null;
        // A new image item bound to settings.fillSet is created even when img is null.
        item = new ImageItem(settings, settings.fillSet);

        if (img != null) {

            // The image goes through setImage, and the related fields are assigned directly
            // afterward. Any of those fields that setImage changes therefore ends up with img's
            // value.
            item.setImage(img.image);
            item.originalImage = img.originalImage;
            item.imagePath = img.imagePath;
            item.scaled = img.scaled;
            item.scale = img.scale;
            item.spareD = img.spareD;
            item.rotationSteps = img.rotationSteps;
            item.rotated = img.rotated;
            item.setBackgroundColor(img.getBackgroundColor());

            int sty = img.getBorderStyle();
            int wid = img.getBorderWidth();

            item.setBorderStyle(sty, img.getBorderColor(), wid);

            // Position and size are copied last, after image, scale, rotation and border are set.
            item.setLeft(img.getLeft());
            item.setTop(img.getTop());
            item.setWidth(img.getWidth());
            item.setHeight(img.getHeight());
        }

        return item;
    }
}
