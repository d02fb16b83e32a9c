package app.ui;

import app.pdf.form.Canvas;
import app.pdf.form.PdfFormField;
import app.pdf.form.RenderContext;

import java.awt.Dimension;
import java.util.Vector;

/**
 * Item Group holds page items of the same field type and 
 * applies settings and values to all of them.
 */
public class ItemGroup extends FormField {
	protected String label2;
	protected String text2;
	protected Object value;
	/**
	 * Holds only PageItems whose fieldType equals the group's own; addChild enforces that and
	 * skips duplicates.
	 */
	protected Vector children;
	/**
	 * Set by preparePrint whenever the group has at least one child, even if every child is still
	 * pending.
	 */
	public boolean painted = false;
	
	/**
	 * Create an Item Group with the given hint label.
	 * @param label
	 */
	public ItemGroup(String label) {
		label2 = label;
		children = new Vector();
	}
	
	@Override
	public String getHint() { return label2; }
	@Override
	public void setExportValue(String value) { this.text2 = value; }
	@Override
	public String getCaption() { return text2; }
	
	/**
	 * Apply text value to all children.
	 */
	public void pushText() {
		FormField child;
		for (int a = 0; a < children.size(); a ++) {
			child = getChild(a);
			// Children waiting on calculation are skipped here and in the other bulk setters, so
			// they keep their current values.
			if (child != null && !child.calcPending) {
				child.setExportValue(text2);
			} 
		}
	}
	
	/**
	 * Apply specific text value to all children.
	 */
	public void applyText(String value) {
		FormField child;
		for (int a = 0; a < children.size(); a ++) {
			child = getChild(a);
			if (child != null && !child.calcPending) {
				child.setExportValue(value);
			}
		}
	}
	
	/**
	 * Apply default value to all children.
	 */
	public void pushValue() {
		FormField child;
		for (int a = 0; a < children.size(); a ++) {
			child = getChild(a);
			if (child != null && !child.calcPending) {
				child.updateValueDisplay(value);
			}
		}
	}

	/**
	 * Apply default check setting to children.
	 */
	@Override
	public void setChecked(boolean checked) {
		FormField child;
		for (int a = 0; a < children.size(); a ++) {
			child = getChild(a);
			if (child != null && !child.calcPending) {
				child.setChecked(checked);
			}
		}
	}
	
	/**
	 * Apply index to all children.
	 * @param index
	 */
	@Override
	public void setIndex(int index) {
		FormField child;
		for (int a = 0; a < children.size(); a ++) {
			child = getChild(a);
			if (child != null && !child.calcPending) {
				child.setIndex(index);
			}
		}
	}
	
	/**
	 * Apply border style to all children.
	 */
	@Override
	public void setBorderWidth(int width) {
		FormField child;
		for (int a = 0; a < children.size(); a ++) {
			child = getChild(a);
			if (child != null && !child.calcPending) {
				child.setBorderWidth(width);
			}
		}
	}
	
	/**
	 * Apply item index and alt text to all children.
	 * @param number
	 */
	@Override
	public void setItemIndex(int number) {
		FormField child;
		for (int a = 0; a < children.size(); a ++) {
			child = getChild(a);
			if (child != null && !child.calcPending) {
				// Each child takes the group's alt text before it receives the index.
				child.altText = this.altText;
				child.setItemIndex(number);
			}
		}
	}
	
	/**
	 * Clear the image of all children and apply the given tooltip.
	 */
	public void setCaption(String caption) {
		FormField child;
		for (int a = 0; a < children.size(); a ++) {
			child = getChild(a);
			// Every non-pending child must be a OvalShape here; any other FormField throws
			// ClassCastException at the cast.
			if (child != null && !child.calcPending) {
				((OvalShape) child).clearImage();
				child.tooltip = caption;
			} 
		}
	}
	
	/**
	 * Update display for all children in the page item set.
	 */
	public void updateChildren() {
		FormField child;
		for (int a = 0; a < children.size(); a ++) {
			child = getChild(a);
			if (child != null && !child.calcPending) ((OvalShape) child).scaleImage();
		}
	}
	
	/**
	 * Update display for all children in the page item set.
	 */
	public void refreshChildren() {
		FormField child;
		for (int a = 0; a < children.size(); a ++) {
			child = getChild(a);
			if (child != null && !child.calcPending) ((OvalShape) child).clearImage();
		}
	}
	
	/**
	 * Update print options for all children in the page item set.
	 */
	@Override
	public void applyPrintStyle(int printOpt, int pageOpt, int formatOpt, int calcOpt, 
			int orderIndex, String name, boolean visible) {
		this.leftMargin = printOpt;
		this.topMargin = pageOpt;
		this.rightMargin = formatOpt;
		this.bottomMargin = calcOpt;
		this.scrollPosition = orderIndex;
		// Option 9 leaves the group's own names as they are and copies them onto every child
		// instead. Options 2 and 3 store the name as mappedName, all others as fieldName.
		if (leftMargin != 9) {
			if (leftMargin == 2 || leftMargin == 3) {
				this.mappedName = name;
			} else {
				fieldName = name;
			}
		}
		visibleInPrint = visible;
		FormField child;
		for (int a = 0; a < children.size(); a ++) {
			child = getChild(a);
			if (child != null) {
				child.applyPrintStyle(printOpt, pageOpt, formatOpt, calcOpt, orderIndex, name, visible);
				// Runs after the child's own applyPrintStyle, so the group's names replace
				// whatever the child stored. Pending children are included here, unlike the
				// setters above.
				if (leftMargin == 9) {
					child.fieldName = fieldName;
					child.mappedName = mappedName;
				}
			}
		}
	}
	
	/**
	 * Set export and default values for the item group.
	 * @param szLabel
	 * @param szValue
	 */
	public void setTextAndValue(String szLabel, Object szValue) {
		text2 = szLabel;
		value = szValue;
		FormField child;
		// Pending children are updated too, unlike pushText and pushValue.
		for (int a = 0; a < children.size(); a ++) {
			child = getChild(a);
			if (child != null) {
				child.setExportValue(text2);
				child.updateValueDisplay(value);
			}
		}
	}
	
	/**
	 * Add a form element to the group list.
	 */
	public void addChild(FormField child) {
		// Duplicates and items of another field type are dropped without notice. A null child
		// throws NullPointerException when its field type is read.
		if (!children.contains(child)) {
			if (child.fieldType == fieldType) {
				children.addElement(child);
			}
		}
	}

	/**
	 * Specify the layout object to use this item.
	 */
	public void setLayout(PdfFormField layout) {
		scriptHost = layout;
	}
	
	public PdfFormField getLayout() {
		return scriptHost;
	}
	
	/**
	 * Return child at given list index.
	 */
	public FormField getChild(int index) {
		// An index out of range yields null rather than an exception, and the loops' null checks
		// rely on that.
		if (index >= 0 && index < children.size())
			return (FormField) children.elementAt(index);
		else return null;
	}

	public int indexOfChild(FormField item) {
		return children.indexOf(item);
	}

	public int countChildren() {
		int ct = 0;
		for (int x = 0; x < children.size(); x ++) {
			if (getChild(x) != null) ct++;
		}
		return ct;
	}
	
	public void removeChild(FormField child) {
		children.removeElement(child);
	}
	
	public void clearChildren() {
		children.removeAllElements();
	}
	
	public boolean hasChild(FormField child) {
		if (children.contains(child)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Remove all references to child elements.
	 */
	public void reset() {
		children.removeAllElements();
		scriptHost = null;
	}
	
	/**
	 * Prepare item group for printing.
	 */
	@Override
	public void preparePrint(Canvas compGraphic, RenderContext graphic, Dimension drawSize) {
		FormField child;
		if (children.size() > 0) {
			scriptHost = null;
			int num = 0;
			for (int x = 0; x < children.size(); x ++) {
				if (getChild(x).calcPending) num++;
			}
			// print components if at least one is available.
			if (num < children.size()) {
				for (int c = 0; c < children.size(); c ++) {
					child = getChild(c);
					if (!child.calcPending) {
						child.preparePrint(compGraphic, graphic, 
							settings.document.getPage(child.getPage()).pageSize);					
					}
				}
				if (scriptHost != null) {
					compGraphic.drawLayout(scriptHost);
					painted = true;
				}
			}
			painted = true;
		}
	}
}
