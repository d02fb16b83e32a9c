/*
 * Groups LineStyleField items that share one name and turns them into a single PdfFormField on a
 * Canvas. Items keep insertion order in a Vector, and most queries scan that order and return the
 * first match, so item order decides which export value, checked item or default item wins.
 * setSelectedItem and syncSelection keep the items' checked states consistent with one chosen
 * value, while setFieldFlags and setReadonlyFlags push the same flags onto every item. writeFields
 * reads this shared state, lets each item render into one builder and then registers that builder
 * on the canvas.
 */
package app.ui;

import app.pdf.form.Canvas;
import app.pdf.form.PdfFormField;
import app.pdf.form.RenderContext;

import java.awt.Dimension;
import java.util.Vector;

public class FieldGroup2 {

    /**
     * Filled only through addItem, so every element is a LineStyleField, which getItem's cast
     * relies on.
     */
    protected Vector items;
    protected String name;
    /**
     * Set by writeFields to the form field it creates, or left null when creation returns null.
     */
    PdfFormField builder;
    PageCanvas parent;

    public FieldGroup2(String s, PageCanvas layercontainer) {
        name = s;
        parent = layercontainer;
        items = new Vector();
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the export value of the first item, in insertion order, that has one, and null when
     * the group is empty or no item has an export value.
     */
    public String getValue() {
        for (int i = 0, nItems = items.size(); i < nItems; i++) {
            LineStyleField baseformfield = getItem(i);
            if (baseformfield.exportValue != null) {
                return baseformfield.exportValue;
            }
        }

        return null;
    }

    public void setParent(PageCanvas layercontainer) {
        parent = layercontainer;
    }

    public PageCanvas getParent() {
        return parent;
    }

    /**
     * Finds the smallest page number among items whose page the controller can resolve, ignoring
     * items whose page it returns null for. For items on pages 3, 1 and 5 where page 1 is unknown,
     * the result is 3. With no qualifying item, the starting sentinel is returned unchanged.
     */
    public int getLowestFieldNumber(Controller set) {
        int index = 0x1869f;

        for (int i = 0, nItems = items.size(); i < nItems; i++) {
            LineStyleField baseformfield = getItem(i);
            if (baseformfield != null) {
                if (baseformfield.page < index) {
                    if (set.getPage(baseformfield.page) != null) {
                        index = baseformfield.page;
                    }
                }
            }
        }

        return index;
    }

    public void addItem(LineStyleField baseformfield) {
        items.addElement(baseformfield);
    }

    /**
     * Out-of-range indexes yield null instead of throwing, which removeItemsByNumber relies on.
     */
    public LineStyleField getItem(int i) {
        if (i < 0 || i >= items.size()) {
            return null;
        } else {
            return (LineStyleField) items.elementAt(i);
        }
    }

    public LineStyleField getCheckedItem() {
        for (int i = 0, nItems = items.size(); i < nItems; i++) {
            LineStyleField baseformfield = getItem(i);
            if (baseformfield.isChecked()) {
                return baseformfield;
            }
        }

        return null;
    }

    /**
     * The default item is the first one flagged commitOnExit, and writeFields uses it for the
     * appearance state and default value.
     */
    public LineStyleField getDefaultItem() {
        for (int i = 0, nItems = items.size(); i < nItems; i++) {
            LineStyleField baseformfield = getItem(i);
            if (baseformfield.commitOnExit) {
                return baseformfield;
            }
        }

        return null;
    }

    /**
     * Renaming also pushes the new name into every item as its hint.
     */
    public void setName(String s) {
        name = s;
        for (int i = 0, nItems = items.size(); i < nItems; i++) {
            LineStyleField baseformfield = getItem(i);
            if (baseformfield != null) {
                baseformfield.setHint(s);
            }
        }

    }

    public int indexOfItem(LineStyleField baseformfield) {
        return items.indexOf(baseformfield);
    }

    /**
     * Writes the same value string into every item and checks at most the given one. With flag
     * true and the item's export value "B", all items get value "B" and only that item is checked.
     * With flag false, all get "" and all are unchecked. An item not in the group leaves
     * everything unchanged.
     */
    public void setSelectedItem(LineStyleField baseformfield, boolean flag) {
        int i = items.indexOf(baseformfield);
        String s = "";
        if (flag) {
            s = baseformfield.exportValue;
        }
        if (i >= 0) {
            for (int j = 0, nItems = items.size(); j < nItems; j++) {
                LineStyleField baseformfield1 = getItem(j);
                if (j != i) {
                    baseformfield1.setChecked(false);
                    baseformfield1.value = s;
                } else {
                    baseformfield1.setChecked(flag);
                    baseformfield1.value = s;
                }
            }

        }
    }

    /**
     * When given the first item, checks every item whose export value equals
     * that item's string value and unchecks the rest.
     */
    public void syncSelection(LineStyleField baseformfield) {
        if (items.indexOf(baseformfield) == 0) {
            Object obj = baseformfield.value;
            if (obj != null) {
                // Only a String value drives the sync, so null or any other value type leaves the
                // check states as they are.
                if (obj instanceof String) {
                    String s = (String) obj;
                    for (int i = 0, nItems = items.size(); i < nItems; i++) {
                        LineStyleField baseformfield1 = getItem(i);
                        if (s.equals(baseformfield1.exportValue)) {
                            baseformfield1.setChecked(true);
                        } else {
                            baseformfield1.setChecked(false);
                        }
                    }
                }
            }
        }
    }

    public void removeItem(LineStyleField baseformfield) {
        items.removeElement(baseformfield);
    }

    public void clearItems() {
        items.removeAllElements();
    }

    /**
     * Removes every item whose page equals the argument. After each removal it recurses to rescan
     * the shrunken Vector from the start. The outer loop keeps its old bound, and getItem
     * returning null past the end keeps those extra iterations harmless.
     */
    public void removeItemsByNumber(int i) {
        for (int j = 0, i2 = items.size(); j < i2; j++) {
            LineStyleField baseformfield = getItem(j);
            if (baseformfield != null && baseformfield.page == i) {
                items.removeElement(baseformfield);
                removeItemsByNumber(i);
            }
        }
    }

    public boolean containsItem(LineStyleField field) {
        if (items.contains(field)) {
            return true;
        }
        return false;
    }

    /**
     * Besides the four primary flags, each call mirrors them into paired fields: required into
     * exportable, locked into readonly through setReadonly, visible into hasBorder, and enabled
     * into submitEnabled.
     */
    public void setFieldFlags(boolean isRequired, boolean isLocked, boolean isVisible, boolean isEnabled) {
        for (int i = 0, nItems = items.size(); i < nItems; i++) {
            LineStyleField baseformfield = getItem(i);
            if (baseformfield != null) {
                baseformfield.required = isRequired;
                baseformfield.exportable = isRequired;

                baseformfield.setReadonly(isLocked);
                baseformfield.locked = isLocked;

                baseformfield.visible = isVisible;
                baseformfield.hasBorder = isVisible;

                baseformfield.enabled = isEnabled;
                baseformfield.submitEnabled = isEnabled;
            }
        }

    }

    /**
     * Unlike setFieldFlags, this assigns readonly directly and leaves exportable, locked,
     * hasBorder and submitEnabled untouched.
     */
    public void setReadonlyFlags(boolean isRequired, boolean isReadonly, boolean isVisible, boolean isEnabled) {
        for (int i = 0, nItems = items.size(); i < nItems; i++) {
            LineStyleField baseformfield = getItem(i);
            if (baseformfield != null) {
                baseformfield.required = isRequired;

                baseformfield.readonly = isReadonly;

                baseformfield.visible = isVisible;

                baseformfield.enabled = isEnabled;
            }
        }
    }


    public void writeFields(Canvas canvas, RenderContext ctx, Dimension dimension) {

        if (items.size() > 0) {
            // j counts items that are still pending calculation, and the field is written only if
            // at least one item is not pending.
            int j = 0;
            for (int k = 0; k < items.size(); k++) {
                LineStyleField baseformfield = getItem(k);
                if (baseformfield.calcPending) {
                    j++;
                } else {
                    if (baseformfield == null) {
                        j++;
                    }
                }
            }
            if (j < items.size()) {
                builder = null;
                LineStyleField baseformfield1 = getDefaultItem();
                // builder is cleared first so that a null return from create leaves no earlier
                // field in the shared field.
                builder = PdfFormField.create(canvas, false);
                if (builder != null) {
                    builder.setName(getName());
                    builder.setValue(getValue());
                    if (baseformfield1 != null) {
                        // For an "On" mapped name, the item's index is appended so each item gets
                        // a distinct state: a default item at index 2 gives "On2".
                        if (baseformfield1.mappedName.equals("On")) {

                            int l = indexOfItem(baseformfield1);
                            builder.setAppearanceState(baseformfield1.mappedName + l);

                            if (baseformfield1.commitOnExit) {
                                builder.setDefaultValue(baseformfield1.mappedName + l);
                            }
                        } else {
                            builder.setAppearanceState(baseformfield1.mappedName);
                            if (baseformfield1.commitOnExit) {
                                builder.setDefaultValue(baseformfield1.mappedName);
                            }
                        }
                    } else {
                        builder.setAppearanceState("");
                        builder.setDefaultValue("");
                    }
                    boolean visibleFlag = true;
                    boolean enabledFlag = true;
                    boolean requiredFlag = false;
                    boolean lockedFlag = false;
                    // Every non-pending item renders into the same builder, while the flag values
                    // are taken from the first item only.
                    for (int i = 0, nItems = items.size(); i < nItems; i++) {
                        LineStyleField baseformfield = getItem(i);
                        if (baseformfield != null) {
                            if (!baseformfield.calcPending) {
                                baseformfield.renderInto(canvas, builder,
                                        dimension);
                            }
                        }
                        if (i == 0) {
                            requiredFlag = baseformfield.required;
                            lockedFlag = baseformfield.locked;
                            visibleFlag = baseformfield.visible;
                            enabledFlag = baseformfield.enabled;
                        }
                    }

                    // Flags are chosen from the first item's state: visible and enabled sets 4,
                    // hidden and enabled sets 36, hidden and disabled sets 6, and visible but
                    // disabled sets none.
                    if (visibleFlag) {
                        if (enabledFlag) {
                            builder.setFlags(4);
                        }
                    } else {
                        if (enabledFlag) {
                            builder.setFlags(36);
                        } else {
                            builder.setFlags(6);
                        }
                    }
                    if (lockedFlag) {
                        builder.setLockedFlag(1);
                    }
                    // The builder is registered only after every item has rendered into it and its
                    // flags are set.
                    canvas.addFormField(builder);
                }
            }
        }
    }
}
