/*
 * Holds one page of a form editor as a Swing layered pane, keeping four element lists (form
 * fields, text boxes, image boxes and shapes) and working on them in bulk. Name lookups scan only
 * the fields, and they skip null entries and any field whose calcPending flag is set, so fields
 * marked for removal count as absent until removeMarkedFields drops them. Most toggles choose
 * which list to touch from the owning window's editMode2 and its permission flags, so the result
 * depends on the mode set there beforehand. switchMode moves the whole page between create and
 * edit mode by re-layering, pushing page counts into the document's script context, resetting
 * field appearance and swapping cursors. Pruning runs in a fixed order: marked entries first, then
 * entries that are degenerate or whose top-left corner lies off the page.
 */
package app.ui;

import app.common.FloatRect;
import java.awt.Color;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ResourceBundle;
import java.util.Vector;
import javax.script.ScriptException;
import javax.swing.ImageIcon;
import javax.swing.JLayeredPane;
import javax.swing.event.UndoableEditListener;

public class PageCanvas extends JLayeredPane implements Printable
{
protected int baseLayer = 1;
/**
 * The casts in this class show what each list holds: items holds FormField, textBoxes holds
 * TextBox, imageBoxes holds ImageItem and shapes holds ActionCommand. A wrong type in any list
 * fails with ClassCastException the first time a loop reaches it.
 */
protected Vector items, textBoxes, imageBoxes,
                 shapes;

protected double marginBottom = 25;
protected int pageWidth, pageHeight;
public int pageCount;

protected double dragOffset;
protected int boxHeight;

Integer intFive = new Integer(5);
Integer drawingLayerLevel = new Integer(4);

public boolean visibleFlag = true;

protected boolean dirty = false;
protected SelectionOverlay2 backgroundLayer = null;
protected SelectionOverlay textLayer = null;
protected PageSelectionLayer imageHandler = null;
protected ElementCanvas linkLayer = null;
protected SelectionPanel drawingLayer = null;
private ImageIcon backgroundIcon = null;

private Color backgroundColor = Color.white;
private PageFormat pageFormat = null;
/**
 * Starts at -1 so that nothing counts as selected until an index is assigned.
 */
protected int selectedIndex = -1;


/**
 * Exact, case-sensitive match against each field's getHint(). A null fieldName never matches,
 * because equals(null) is false.
 */
public boolean containsName(String fieldName)
{
    for (int i = 0; i < items.size(); i++) {
        FormField field = (FormField)items.elementAt(i);
        if (field != null && !field.calcPending) {
            if (field.getHint().equals(fieldName)) { return true; }
        }
    }
    return false;
}

/**
 * Same scan as containsName, except that ignoredField is skipped by identity, which lets a field
 * test whether any other field already uses its name.
 */
public boolean containsNameExcept(String fieldName, FormField ignoredField)
{
    for (int i = 0; i < items.size(); i++) {
        FormField field = (FormField)items.elementAt(i);
        if (field != null && field != ignoredField && !field.calcPending) {
            if (field.getHint().equals(fieldName)) { return true; }
        }
    }
    return false;
}

/**
 * Sets the checked state of every live field with this name, other than ignoredField, so that
 * same-named fields toggle together.
 */
public void applyToOthersWithName(String fieldName, FormField ignoredField, boolean newValue)
{
    for (int i = 0; i < items.size(); i++) {
        FormField field = (FormField)items.elementAt(i);
         if (field != null && field != ignoredField && !field.calcPending) {
            if (field.getHint().equals(fieldName)) {
                field.setChecked(newValue);
            }
        }
    }
}

public boolean hasNameOfKind(String fieldName, int fieldKind)
{
    for (int i = 0; i < items.size(); i++) {
        FormField field = (FormField)items.elementAt(i);
        if (field != null && !field.calcPending) {
            if (field.getHint().equals(fieldName) && field.fieldType == fieldKind) { return true; }
        }
    }
    return false;
}

/**
 * referenceField is both excluded from the scan and the source of the type to match, so it must
 * not be null.
 */
public boolean hasSameNameAndKind(String fieldName, FormField referenceField)
{
    for (int i = 0; i < items.size(); i++) {
        FormField field = (FormField)items.elementAt(i);
        if (field != null && field != referenceField && !field.calcPending) {
            if (field.getHint().equals(fieldName) && field.fieldType == referenceField.fieldType) { return true; }
        }
    }
    return false;
}

/**
 * Despite the parameter's name, ignoredField also supplies the fieldType to match, so it must be
 * non-null. A match needs the same name, the same type and an equal mappedName.
 */
public boolean hasSameNameAndType(String fieldName, String mappedName, FormField ignoredField)
{
    for (int i = 0; i < items.size(); i++) {
        FormField field = (FormField)items.elementAt(i);
        if (field != null && field != ignoredField && !field.calcPending) {
            if (field.getHint().equals(fieldName) && field.fieldType == ignoredField.fieldType
                && field.mappedName.equals(mappedName)) { return true; }
        }
    }
    return false;
}

/**
 * Copies referenceField.checked only to matches that sit on a different page, so same-page twins
 * keep their own state.
 */
public void propagateFlagToMatches(String fieldName, String mappedName, FormField referenceField)
{
    for (int i = 0; i < items.size(); i++) {
        FormField field = (FormField)items.elementAt(i);
        if (field != null && field != referenceField && !field.calcPending) {
            if (field.getHint().equals(fieldName) && field.fieldType == referenceField.fieldType
                && field.mappedName.equals(mappedName)
                && referenceField.page != field.page) {
                field.setChecked(referenceField.checked);
           }
        }
    }
}

/**
 * elementAt throws ArrayIndexOutOfBoundsException for an index outside the list. A null entry or a
 * marked field gives null rather than a name.
 */
public String fieldNameAt(int index)
{
    FormField field = (FormField)items.elementAt(index);
    if (field != null && !field.calcPending) {
        return field.getHint();
    }
    return null;
}

public FormField findField(String fieldName)
{
    for (int i = 0; i < items.size(); i++) {
        FormField field = (FormField)items.elementAt(i);
        if (field != null && !field.calcPending) {
            if (field.getHint().equals(fieldName)) return field;
        }
    }
    return null;
}

/**
 * Returns the first live field in list order whose name starts with namePrefix. An empty prefix
 * matches the first live field.
 */
public FormField findFieldByPrefix(String namePrefix)
{
    for (int i = 0; i < items.size(); i++) {
        FormField field = (FormField)items.elementAt(i);
        if (field != null && !field.calcPending) {
           if (field.getHint().startsWith(namePrefix)) return field;
        }
    }
    return null;
}

/**
 * Appends matches to the caller's vector without clearing it first, so repeated calls accumulate
 * results.
 */
public void collectFieldsByPrefix(String namePrefix, Vector resultVector)
{
    for (int i = 0; i < items.size(); i++) {
        FormField field = (FormField)items.elementAt(i);
        if (field != null && !field.calcPending) {
           if (field.getHint().startsWith(namePrefix)) { resultVector.add(field); }
        }
    }
}

/**
 * Finds the largest integer suffix among names starting with namePrefix and returns one more. For
 * example, with prefix "Text", prefixLength 4 and names Text1, Text7 and TextA, TextA is skipped
 * and the result is 8. With no numeric suffix the result is 0. The suffix is cut at prefixLength,
 * not at namePrefix.length().
 */
public int nextNumberedName(String namePrefix, int prefixLength)
{
    int highest = -1;
    for (int i = 0; i < items.size(); i++) {
        FormField field = (FormField)items.elementAt(i);
        if (field != null && !field.calcPending) {
            String fieldName = field.getHint();
            if (fieldName.startsWith(namePrefix)) {
                String suffix = fieldName.substring(prefixLength);
                try {
                    int num = Integer.parseInt(suffix);
                    if (num > highest) { highest = num; }
                } catch (NumberFormatException nfe) {
                // not a number
                }
            }
        }
    }
    return highest + 1;
}

/**
 * Re-applies the owning window's current edit mode to this page.
 */
public void refreshMode()
{
    this.setMode(app.editMode2);
}

public void refreshAll()
{
    setFieldsEnabled(true);
    setTextBoxesEnabled(true);
}

/**
 * Unlike the name lookups, this applies to marked (calcPending) fields as well.
 */
public void setFieldsEnabled(boolean enabled)
{
    for (int i = 0; i < items.size(); i++) {
        FormField fld = (FormField)items.elementAt(i);
        if (fld != null) fld.setWritable(enabled);
    }
}

public void setTextBoxesEnabled(boolean enabled)
{
    for (int i = 0; i < textBoxes.size(); i++) {
        TextBox tb = (TextBox)textBoxes.elementAt(i);
        if (tb != null) { tb.setEnabled(enabled); }
    }
}

public void setDrawingBoxesEnabled(boolean enabled)
{
    for (int i = 0; i < shapes.size(); i++) {
        ActionCommand db = (ActionCommand)shapes.elementAt(i);
        if (db != null) { db.setEnabled(enabled); }
    }
}

// edit modes: 2 image boxes, 3 text boxes, 4 form fields, 5 drawing boxes
public void setModeItemsEnabled(boolean createMode)
{
    if (app.editMode2 == 2) {
        for (int i = 0; i < imageBoxes.size(); i++) {
            ImageItem imgBox = (ImageItem)imageBoxes.elementAt(i);
            if (imgBox != null) {
                imgBox.setFrameVisible(createMode);
            }
        }
    } else if (app.editMode2 == 3) {
        for (int i = 0; i < textBoxes.size(); i++) {
            TextBox tb = (TextBox)textBoxes.elementAt(i);
            if (tb != null) { tb.setRequired(createMode); }
        }
    } else if (app.editMode2 == 4) {
        for (int i = 0; i < items.size(); i++) {
            FormField fld = (FormField)items.elementAt(i);
            if (fld != null) {
                fld.setOptional(createMode);
            }
        }
    } else if (app.editMode2 == 5) {
        for (int i = 0; i < shapes.size(); i++) {
            ActionCommand db = (ActionCommand)shapes.elementAt(i);
            if (db != null) { db.setChecked(createMode); }
        }
    }
}

/**
 * Each of the three app flags gates one kind of element, and each pair of setters receives
 * opposite values, so with enabled true the image frame is hidden while its panel is shown. Shapes
 * are not touched here.
 */
public void setAllEnabledFlags(boolean enabled)
{
    if (app.autoSave) {
        for (int i = 0; i < imageBoxes.size(); i++) {
            ImageItem imgBox = (ImageItem)imageBoxes.elementAt(i);
            if (imgBox != null) {
                imgBox.setFrameVisible(!enabled);
                imgBox.setPanelVisible(enabled);
            }
        }
    }
    if (app.allowStyleChange) {
        for (int i = 0; i < textBoxes.size(); i++) {
            TextBox tb = (TextBox)textBoxes.elementAt(i);
            if (tb != null) {
                tb.setRequired(!enabled);
                tb.setModified(enabled);
            }
        }
    }
    if (app.allowParagraphChange) {
        for (int i = 0; i < items.size(); i++) {
            FormField fld = (FormField)items.elementAt(i);
            if (fld != null) {
                fld.setOptional(!enabled);
                fld.applyVisibility(enabled);
            }
        }
    }
}

/**
 * In create mode the page is laid out, enabled, and given numPages, pageNum and numFields in the
 * active element's script context. Otherwise the layers are ordered for the current edit mode and
 * the window returns to mode 1.
 */
public void switchMode(boolean createMode)
{
    // Layers are reset and focus is moved to the page-number field before either branch runs, so
    // neither branch starts from an old layer layout.
    resetLayers();
    app.pageNumberField.requestFocus();
    if (createMode) {
        layoutLayers();
        if (!visibleFlag) {
            updateViewMode(true);
        } else {
            setAllEnabledFlags(true);
        }

        app.setPageControlsEnabled(false);

        // Scripts are reset before the three eval calls so the page variables are set in a fresh
        // context. A ScriptException is reported against this page's name, and a null active
        // element or document quietly skips the rest.
        app.document.resetScripts();
        try {
           app.document.activeElement.eval("numPages = " +
                     app.document.computeBounds() + ";");
           app.document.activeElement.eval("pageNum = " + app.currentPage.compatLevel + ";");
           app.document.activeElement.eval("numFields = " + app.document.getFieldCount() + ";");
        } catch (ScriptException se) {
            app.document.showScriptError(se, this.getName());
        } catch (NullPointerException npe) {
            // ignore
        }
    } else {
        setLayerLevels(app.editMode2);
        setAllEnabledFlags(true);
        app.updateActiveElement(true);
        app.setMode(1, true);
    }
    if (app.showMarks) {
        backgroundLayer.previewMode = createMode;
    }
    // Every field is laid out again. In create mode a field with leftMargin 9 and a non-empty
    // fieldName gets focus handling, and its current fill is stored as defaultFill. In edit mode
    // its appearance is reset instead.
    for (int i = 0; i < items.size(); i++) {
        FormField fld = (FormField)items.elementAt(i);
        if (fld != null) {
            fld.onLayout();
            if (!createMode) {
                fld.resetAppearance();
            } else {
               if (fld.leftMargin == 9
                   && fld.fieldName != null && fld.fieldName.length() > 0) {
                   fld.onFocusGained();
               }
               fld.defaultFill = fld.getFillColor();
            }
            // Hover feedback applies only when marks are shown, and only to writable fields whose
            // type is not 2.
            if (app.showMarks
                && !fld.readonly && fld.fieldType != 2) {
                fld.setHoverState(createMode);
            }
        }
    }
    // Text boxes marked for removal are not applied.
    for (int i = 0; i < textBoxes.size(); i++) {
        TextBox tb = (TextBox)textBoxes.elementAt(i);
        if (tb != null && !tb.marked) {
            tb.apply();
        }
    }
    // Selections, cursors, field scripts and read-only states are updated only for the page
    // currently shown. Create mode uses the default cursor and edit mode uses the crosshair.
    if (app.currentPage == this) {
        backgroundLayer.clearSelection();
        imageHandler.clearSelection();
        textLayer.clearSelection();
        drawingLayer.clearSelection();
        linkLayer.clearSelection();
        if (createMode) {
            backgroundLayer.setCursor(backgroundLayer.defaultCursor);
            imageHandler.setCursor(backgroundLayer.defaultCursor);
            textLayer.setCursor(backgroundLayer.defaultCursor);
            drawingLayer.setCursor(backgroundLayer.defaultCursor);
            linkLayer.setCursor(backgroundLayer.defaultCursor);
        } else {
            backgroundLayer.setCursor(backgroundLayer.crosshairCursor);
            imageHandler.setCursor(backgroundLayer.crosshairCursor);
            textLayer.setCursor(backgroundLayer.crosshairCursor);
            drawingLayer.setCursor(backgroundLayer.crosshairCursor);
            linkLayer.setCursor(backgroundLayer.crosshairCursor);
        }
        runFieldScripts(createMode);
        setReadonlyFieldStates(createMode);
        this.repaint();
    }
}

/**
 * Does nothing while visibleFlag is false. fieldType picks the subclass cast (5 combo, 6 list, 8
 * text), so a field whose type and class disagree throws ClassCastException.
 */
public void setFieldStates(boolean editable)
{
    if (!visibleFlag) return;
    for (int i = 0; i < items.size(); i++) {
        FormField fld = (FormField)items.elementAt(i);
        if (fld != null) {
            if (fld.fieldType == 5) {
                ((ComboFieldElement)fld).setEditMode(editable);
            }
            else if (fld.fieldType == 6) {
                ((ListField)fld).setVerticalScrollEnabled(editable);
            }
            else if (fld.fieldType == 8) {
                ((FormTextField)fld).updateScrollPolicy(editable);
            }
        }
    }
}

/**
 * Same dispatch as setFieldStates, but limited to read-only fields. switchMode calls it with the
 * create-mode flag.
 */
public void setReadonlyFieldStates(boolean editable)
{
    if (!visibleFlag) return;
    for (int i = 0; i < items.size(); i++) {
        FormField fld = (FormField)items.elementAt(i);
        if (fld != null && fld.readonly) {
            if (fld.fieldType == 5) {
                ((ComboFieldElement)fld).setEditMode(editable);
            }
            else if (fld.fieldType == 6) {
                ((ListField)fld).setVerticalScrollEnabled(editable);
            }
            else if (fld.fieldType == 8) {
                ((FormTextField)fld).updateScrollPolicy(editable);
            }
        }
    }
}

/**
 * When showAnnotations is set, visibleFlag chooses exactly one setter. Otherwise both setters
 * receive the value. The image, text and field variants below follow the same pattern with their
 * own app flag.
 */
public void setDrawingBoxFlags(boolean value)
{
    for (int i = 0; i < shapes.size(); i++) {
        ActionCommand db = (ActionCommand)shapes.elementAt(i);
        if (db != null) {
            if (app.showAnnotations) {
                if (visibleFlag) {
                    db.setDrawn(value);
                } else {
                    db.setChecked(value);
                }
            } else {
                db.setDrawn(value);
                db.setChecked(value);
            }
         }
     }
}

public void setImageBoxFlags(boolean value)
{
    for (int i = 0; i < imageBoxes.size(); i++) {
        ImageItem imgBox = (ImageItem)imageBoxes.elementAt(i);
        if (imgBox!=null) {
            if (app.autoSave) {
               if (visibleFlag) {
                   imgBox.setPanelVisible(value);
               } else {
                   imgBox.setFrameVisible(value);
               }
            } else {
                imgBox.setPanelVisible(value);
                imgBox.setFrameVisible(value);
            }
        }
    }
}

public void setTextBoxFlags(boolean value)
{
    for (int i = 0; i < textBoxes.size(); i++) {
        TextBox tb = (TextBox)textBoxes.elementAt(i);
        if (tb != null) {
            if (app.allowStyleChange) {
                if (visibleFlag) {
                    tb.setModified(value);
                } else {
                    tb.setRequired(value);
                }
            } else {
                tb.setModified(value);
                tb.setRequired(value);
            }
        }
    }
}

public void setFieldFlags(boolean value)
{
    for (int i = 0; i < items.size(); i++) {
        FormField fld = (FormField)items.elementAt(i);
        if (fld!=null) {
            if (app.allowParagraphChange) {
               if (visibleFlag) {
                   fld.applyVisibility(value);
               } else {
                   fld.setOptional(value);
               }
            } else {
                fld.applyVisibility(value);
                fld.setOptional(value);
            }
        }
    }
}

/**
 * Only text-like types 1 and 8 are refreshed, and only while the page is visible. The visibility
 * test sits inside the loop, so a hidden page still walks the whole list doing nothing.
 */
public void updateComputedFields()
{
    for (int i = 0; i < items.size(); i++) {
        FormField fld = (FormField)items.elementAt(i);
        if (fld != null
            &&  (fld.fieldType == 1
                || fld.fieldType == 8)
            && visibleFlag) {
            fld.onDragStart();
        }
    }
}

/**
 * Hit-tests the point against the list for the current edit mode only. Image boxes test their
 * image panel and fields test their component. Any other mode returns false.
 */
protected boolean hasItemAt(int x, int y)
{
    if (app.editMode2 == 2) {
        for (int i = 0; i < imageBoxes.size(); i++) {
            ImageItem imgBox = (ImageItem)imageBoxes.elementAt(i);
            if (imgBox != null && imgBox.getImagePanel().contains(x, y)) return true;
        }
    } else if (app.editMode2 == 3) {
        for (int i = 0; i < textBoxes.size(); i++) {
            TextBox tb = (TextBox)textBoxes.elementAt(i);
            if (tb != null && tb.getBounds().contains(x, y)) return true;
        }
    } else if (app.editMode2 == 4) {
        for (int i = 0; i < items.size(); i++) {
            FormField fld = (FormField)items.elementAt(i);
            if (fld != null && fld.getComponent().contains(x, y)) return true;
        }
    } else if (app.editMode2 == 5) {
        for (int i = 0; i < shapes.size(); i++) {
            ActionCommand db = (ActionCommand)shapes.elementAt(i);
            if (db != null && db.getBounds().contains(x, y)) return true;
        }
    }
    return false;
}



/**
 * Clears each kind's removal marker: locked for image boxes, marked for text boxes and shapes, and
 * calcPending for fields. Only the image-box loop checks for null, so the other three lists must
 * hold no null entries when this runs.
 */
public void clearMarks()
{
    for (int i = 0; i < imageBoxes.size(); i++) {
        ImageItem imgBox = (ImageItem)imageBoxes.elementAt(i);
        if (imgBox != null && imgBox.locked) imgBox.locked = false;
    }
    for (int i = 0; i < textBoxes.size(); i++) {
        TextBox tb = (TextBox)textBoxes.elementAt(i);
        if (tb.marked) tb.marked = false;
    }
    for (int i = 0; i < items.size(); i++) {
        FormField fld = (FormField)items.elementAt(i);
        if (fld.calcPending) fld.calcPending = false;
    }
    for (int i = 0; i < shapes.size(); i++) {
        ActionCommand db = (ActionCommand)shapes.elementAt(i);
        if (db.marked) db.marked = false;
    }
}

/**
 * Prunes all four lists, each through its own marker flag.
 */
public void removeMarkedItems()
{
    removeMarkedImageBoxes();
    removeMarkedTextBoxes();
    removeMarkedFields();
    removeMarkedDrawingBoxes();
}

/**
 * Removes locked image boxes and also null entries. After each removal the method calls itself to
 * rescan from index 0, so indexes never point past the shifted list, and the outer loop then finds
 * nothing left to remove.
 */
public void removeMarkedImageBoxes()
{
    ImageItem imgBox;
    for (int i = 0; i < imageBoxes.size(); i++) {
        imgBox = (ImageItem)imageBoxes.elementAt(i);
        if (imgBox != null) {
            if (imgBox.locked) {
                imageBoxes.removeElement(imgBox);
                imgBox = null;
                removeMarkedImageBoxes();
            }
        } else {
            imageBoxes.removeElement(imgBox);
            removeMarkedImageBoxes();
        }
    }
}

/**
 * Same restart-on-removal scheme as removeMarkedImageBoxes, keyed on the text box's marked flag.
 */
public void removeMarkedTextBoxes()
{
    TextBox tb;
    for (int i = 0; i < textBoxes.size(); i++) {
        tb = (TextBox)textBoxes.elementAt(i);
        if (tb != null) {
            if (tb.marked) {
                textBoxes.removeElement(tb);
                tb = null;
                removeMarkedTextBoxes();
            }
        } else {
            textBoxes.removeElement(tb);
            removeMarkedTextBoxes();
        }
    }
}

/**
 * For fields the removal mark is calcPending, the same flag that hides a field from the name
 * lookups.
 */
public void removeMarkedFields()
{
    FormField fld;
    for (int i = 0; i < items.size(); i++) {
        fld = (FormField)items.elementAt(i);
        if (fld != null) {
            if (fld.calcPending) {
                items.removeElement(fld);
                fld = null;
                removeMarkedFields();
            }
        } else {
            items.removeElement(fld);
            removeMarkedFields();
        }
    }
}

public void removeMarkedDrawingBoxes()
{
    ActionCommand db;
    for (int i = 0; i < shapes.size(); i++) {
        db = (ActionCommand)shapes.elementAt(i);
        if (db != null) {
            if (db.marked) {
                shapes.removeElement(db);
                db = null;
                removeMarkedDrawingBoxes();
            }
        } else {
            shapes.removeElement(db);
            removeMarkedDrawingBoxes();
        }
    }
}


/**
 * Marked entries go first, so the bounds checks below never look at items already slated for
 * removal.
 */
public void removeOutOfBounds()
{
    removeMarkedItems();
    removeOutOfBoundsImageBoxes();
    removeOutOfBoundsTextBoxes();
    removeOutOfBoundsFields();
    removeOutOfBoundsDrawingBoxes();
}

/**
 * An entry is dropped when both width and height are under 1, or when its top-left corner lies
 * outside 0..pageWidth by 0..pageHeight. For example, width 0.5 with height 20 is kept, and left
 * 610 on a 600-wide page is removed. Only the corner is tested, so a box overhanging the right
 * edge stays. Null entries are skipped here, not removed.
 */
public void removeOutOfBoundsImageBoxes()
{
    ImageItem imgBox;
    boolean oob = false;
    for (int i = 0; i < imageBoxes.size(); i++) {
        oob = false;
        imgBox = (ImageItem)imageBoxes.elementAt(i);
        if (imgBox != null) {
            if (imgBox.width < 1.0 && imgBox.height < 1.0) oob = true;
            else if (imgBox.left < 0.0 || imgBox.top < 0.0
                  || imgBox.left > pageWidth || imgBox.top > pageHeight) oob = true;
            if (oob) {
                imageBoxes.removeElement(imgBox);
                imgBox = null;
                removeOutOfBoundsImageBoxes();
            }
        }
    }
}

public void removeOutOfBoundsTextBoxes()
{
    TextBox tb;
    boolean oob = false;
    for (int i = 0; i < textBoxes.size(); i++) {
        oob = false;
        tb = (TextBox)textBoxes.elementAt(i);
        if (tb != null) {
            if (tb.width < 1.0 && tb.height < 1.0) oob = true;
            else if (tb.left < 0.0 || tb.top < 0.0
                  || tb.left > pageWidth || tb.top > pageHeight) oob = true;
            if (oob) {
                textBoxes.removeElement(tb);
                tb = null;
                removeOutOfBoundsTextBoxes();
            }
        }
    }
}

/**
 * Fields use their bounds* coordinates. A removed field of type 3 is also taken out of its group,
 * so the group keeps no reference to a field that is off the page.
 */
public void removeOutOfBoundsFields()
{
    FormField fld;
    boolean oob = false;
    for (int i = 0; i < items.size(); i++) {
        oob = false;
        fld = (FormField)items.elementAt(i);
        if (fld != null) {
            if (fld.boundsWidth < 1.0 && fld.boundsHeight < 1.0) oob = true;
            else if (fld.boundsX < 0.0 || fld.boundsY < 0.0
                  || fld.boundsX > pageWidth || fld.boundsY > pageHeight) oob = true;
            if (oob) {
                items.removeElement(fld);
                if (fld.getFieldType() == 3) {
                    fld.getGroup().removeItem((LineStyleField)fld);
                }
                fld = null;
                removeOutOfBoundsFields();
            }
        }
    }
}

public void removeOutOfBoundsDrawingBoxes()
{
    ActionCommand db;
    boolean oob = false;
    for (int i = 0; i < shapes.size(); i++) {
        oob = false;
        db = (ActionCommand)shapes.elementAt(i);
        if (db != null) {
            if (db.width < 1.0 && db.height < 1.0) oob = true;
            else if (db.left < 0.0 || db.top < 0.0
                  || db.left > pageWidth || db.top > pageHeight) oob = true;
            if (oob) {
                shapes.removeElement(db);
                db = null;
                removeOutOfBoundsDrawingBoxes();
            }
        }
    }
}

/**
 * Empties only the list for the current edit mode and logs one "removeFields" change. Any other
 * mode value removes nothing and logs nothing.
 */
public void removeAllInMode()
{
    if (app.editMode2 == 2) {
        imageBoxes.removeAllElements();
        app.document.logChange(true, "removeFields");
    }
    else if (app.editMode2 == 3) {
        textBoxes.removeAllElements();
        app.document.logChange(true, "removeFields");
    }
    else if (app.editMode2 == 4) {
        items.removeAllElements();
        app.document.logChange(true, "removeFields");
    }
    else if (app.editMode2 == 5) {
        shapes.removeAllElements();
        app.document.logChange(true, "removeFields");
    }
}

/**
 * Each add appends to the end of its list, which is the order the first-match lookups search in,
 * and logs a change under a kind-specific tag.
 */
public void addField(FormField field)
{
    items.addElement(field);
    app.document.logChange(true, "addField");
}

public void addTextBox(TextBox textBox)
{
    textBoxes.addElement(textBox);
    app.document.logChange(true, "addTextBox");

}

public void addImageBox(ImageItem imageBox)
{
    imageBoxes.addElement(imageBox);
    app.document.logChange(true, "addImageBox");
}

public void addDrawingBox(ActionCommand shapeBox)
{
    shapes.addElement(shapeBox);
    app.document.logChange(true, "addGrafikBox");
}

/**
 * Clears the background image, the text pane and all four lists without logging a change, unlike
 * the add and remove-all methods.
 */
public void resetPage()
{
    backgroundIcon = null;
    textPane.setText("");
    imageBoxes.removeAllElements();
    textBoxes.removeAllElements();
    items.removeAllElements();
    shapes.removeAllElements();
}

protected UndoableEditListener undoListener = new UndoEditListener();


/**
 * Receives clipboard ownership and does nothing when ownership is lost.
 */
static class NoOpClipboardOwner implements ClipboardOwner
{
    public void lostOwnership(Clipboard c,
                              Transferable t)
    {

    }
}

/**
 * Loaded when the class is initialised. If the bundle cannot be found, getBundle throws
 * MissingResourceException and the class fails to load.
 */
private static final ResourceBundle pageBundle =
             ResourceBundle.getBundle("resources/page");

/**
 * The owning window. It supplies editMode2, the permission flags, the document and the current
 * page that the methods above read.
 */
MainWindow app;
public EditorTextPane textPane;

/**
 * Ratio of 72 points per inch to the screen resolution. For example, at a resolution of 96 it is
 * 0.75.
 */
float pointScale = 72.0F / screenResolution;
boolean pageFlag = false;
FloatRect floatRect;
}
