/*
 * Implements a list-box form field that shows its labels in a JList inside a scroll pane and keeps
 * each row's export value in the parallel items Vector, so every add, insert, delete and clear
 * must touch both at the same index. A JLabel with the same bounds carries the field name and
 * takes the design-time mouse and key input. Through it the inner handler classes select, move,
 * resize and nudge the field and update the settings panels. Bounds and font size are stored
 * unscaled and multiplied by settings.zoom only for the Swing components, while paintPrint and
 * preparePrint use the unscaled values to write the field and its border into a PDF page.
 * onDoubleClick writes the whole state to a temporary file and onKeyPress reads it back in the
 * same order.
 */
package app.ui;

import app.pdf.form.BorderPainter;
import app.pdf.form.Canvas;
import app.pdf.form.FloatRect;
import app.pdf.form.PdfFormField;
import app.pdf.form.RenderContext;
import app.pdf.form.TextRenderer;

import app.util.TextUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputAdapter;

import org.mozilla.javascript.NativeArray;

/**
 * List box form field: a {@link JList} inside a {@link JScrollPane}, with a display label and an
 * export value for each item. The labels are the list model, the export values are {@code items}.
 */
public class ListField extends FormField {

	/** Inner Swing list; item labels are its model, export values are {@code items}. */
	public JList list;

	/** Scroll pane hosting the list and carrying the field border. */
	public JScrollPane scrollPane;

	/** Label list model backing {@link #list}. */
	public DefaultListModel listModel;

	/** Cell renderer for list items. */
	public ItemRenderer renderer;

	/**
	 * Path of the temporary file last written by onDoubleClick and read by onKeyPress; it is null
	 * until the first save, and the previous file is deleted before each new one is created.
	 */
	private String tempFile;
	Object disabledForeground;
	/**
	 * Set to true only while setItems is copying entries from the script array, and back to false
	 * before the final selection is made.
	 */
	public boolean settingItems = false;
	/**
	 * Built anew by each preparePrint call; it collects the border, fill, font, choices and
	 * visibility for the PDF widget before the form field is created from it.
	 */
	TextRenderer textPainter;

	/** Creates a list field with default bounds and per-field mouse/key/focus handlers. */
	public ListField(MainWindow settings, ControllerHandler view) {

		this.disabledForeground = UIManager.get("ComboBox.disabledForeground");
		this.settings = settings;
		this.view = view;
		// preparePrint tests fieldType against 5 to write a combo box instead of a list, so the 6
		// set here takes the list branch.
		fieldType = 6;

		buildEditMenu();
		scrollPane = new JScrollPane();
		list = new JList();
		listModel = new DefaultListModel();
		list.setModel(listModel);
		renderer = new ItemRenderer();
		list.setCellRenderer(renderer);
		scrollPane.setViewportView(list);

		// Both the pane and its viewport are transparent, so whether a fill shows depends only on
		// the list and renderer opacity managed by setFillColor, setHoverState and
		// setPressedState.
		scrollPane.setOpaque(false);
		scrollPane.getViewport().setOpaque(false);
		// Scroll bars start hidden; the focus handler and setVerticalScrollEnabled change the
		// vertical policy later.
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);

		label = new JLabel();

		// Border of the label only; setBackgroundColor, setZOrder and setRequired change its
		// colour, width and active state, while the list border is kept in listener.
		style = new StrokeBorder(Color.gray, 1);
		style.setInsets(0, 0, 0, 0);

		list.setCursor(arrowCursor);

		label.setOpaque(false);
		list.setOpaque(true);
		label.setBackground(Color.white);
		label.setHorizontalAlignment(JLabel.CENTER);
		label.setText("name");
		label.setBorder(style);
		label.setFont(MainWindow.defaultFont);

		// Only the label is visible at first; applyVisibility and setOptional later decide each
		// component's visibility independently.
		scrollPane.setVisible(false);
		label.setVisible(true);

		// One instance of each handler serves all components, so the drag and nudge state kept in
		// this field's members is shared whichever component delivered the event.
		ItemMouseHandler mouseHandler = new ItemMouseHandler();
		ItemInputHandler inputHandler = new ItemInputHandler();

		list.addMouseListener(mouseHandler);
		list.addKeyListener(inputHandler);
		list.addListSelectionListener(inputHandler);
		list.addFocusListener(inputHandler);
		scrollPane.addFocusListener(inputHandler);
		label.addKeyListener(inputHandler);

		// Only the label receives motion events, which mouseMoved uses to pick a resize handle and
		// mouseDragged uses to move or resize.
		label.addMouseListener(mouseHandler);
		label.addMouseMotionListener(mouseHandler);

		// Menu text comes from the document's string resources; spellMenuItem opens the item
		// editor, and selectAllItem is only placed in spellMenu by setStrokeStyle when a solid or
		// dashed border is active.
		spellMenuItem.setText(settings.document.getString("editItems"));
		spellMenuItem.setFont(MainWindow.defaultFont);
		spellMenuItem.addActionListener(inputHandler);
		spellMenu.add(spellMenuItem);

		selectAllItem.setText(settings.document.getString("extraBorder"));
		selectAllItem.setFont(MainWindow.defaultFont);
		selectAllItem.addActionListener(inputHandler);

		undoItem.addActionListener(inputHandler);
		cutItem.addActionListener(inputHandler);
		copyItem.addActionListener(inputHandler);
		pasteItem.addActionListener(inputHandler);
		deleteItem.addActionListener(inputHandler);

		undoItem.setFont(MainWindow.defaultFont);
		cutItem.setFont(MainWindow.defaultFont);
		copyItem.setFont(MainWindow.defaultFont);
		pasteItem.setFont(MainWindow.defaultFont);
		deleteItem.setFont(MainWindow.defaultFont);

		// Export values, index-aligned with the labels in listModel; entries are Strings and may
		// differ from the label shown.
		items = new Vector();
	}

	/** Creates a list field at the given point bounds (x, y, width, height). */
	public ListField(MainWindow settings, ControllerHandler view, double bX, double bY, double bWidth, double bHeight) {

		// Delegating first wires the components and handlers; applyUnits then runs on the given
		// values, and setBoundsInPoints places both components from the bounds fields scaled by
		// the current zoom.
		this(settings, view);
		this.applyUnits(bX, bY, bWidth, bHeight);
		this.setBoundsInPoints(boundsX, boundsY, boundsWidth, boundsHeight);
	}

	/**
	 * Both components join the page at the same layer so they overlap; applyActionIndex moves them
	 * to another layer while keeping each one's current position within it.
	 */
	@Override
	public void applyActionInteger(PageCanvas panel, Integer layer) {

		panel.add(scrollPane, layer);
		panel.add(label, layer);
	}

	@Override public void applyActionIndex(PageCanvas panel, int layer) {	 
	
		panel.setLayer(scrollPane, layer, panel.getPosition(scrollPane));
		panel.setLayer(label, layer, panel.getPosition(label));
	}

	/**
	 * The list name is the only stored copy of the field name: getHint reads it back, and
	 * preparePrint uses it as the PDF field name and as the key for grouping same-named fields.
	 */
	@Override public void setHint(String fieldName) {
		
		list.setName(fieldName);
		label.setText(fieldName);
	}

	@Override public String getHint() {
		
		return list.getName();
	}

	/**
	 * The tooltip is the value wrapped by TextUtil.wrap with angle; a null or empty value clears
	 * the tooltip, while the unwrapped value is kept for getFontFamily and is what onDoubleClick
	 * saves.
	 */
	@Override public void setFontFamily(String userName) {

		String cropped = null;
		if (userName != null && userName.length() > 0) {

			cropped = TextUtil.wrap(userName, angle);
		}

		list.setToolTipText(cropped);
		this.userName = userName;
	}

	@Override public String getFontFamily() {
		
		return userName;
	}

	/**
	 * Returns the display label; an index outside the model makes DefaultListModel throw
	 * ArrayIndexOutOfBoundsException.
	 */
	@Override public String getChoiceAt(int labelNumber) {
	
		return (String) listModel.getElementAt(labelNumber);
	}

	@Override public String getItemAt(int labelNumber) {
	
		return getItemAt(labelNumber, true);
	}

	/**
	 * Out-of-range indices give null instead of an exception. With exportFlag the stored export
	 * value wins and the label is the fallback when that slot is null; for a pair added as label
	 * Red and value r, index 0 gives r with the flag and Red without it.
	 */
	@Override public String getItemAt(int labelNumber, boolean exportFlag) {
	
		if (labelNumber < 0 || labelNumber >= getItemCount())
			return null;

		if (exportFlag) {
		
			if (items.elementAt(labelNumber) != null)
				return (String) items.elementAt(labelNumber);
			
			return (String) listModel.getElementAt(labelNumber);
		}
		
		return (String) listModel.getElementAt(labelNumber);
	}

	@Override public int getItemCount() {
		
		return listModel.getSize();
	}

	/**
	 * Returns true if {@code o} matches an existing item. When {@code exportFlag} is true the
	 * comparison is made against the export values, otherwise against the label objects.
	 */
	public boolean containsItem(Object o, boolean exportFlag) {

		// The insert methods call this with the label form for duplicate checks; an empty list
		// returns false without looking at o, and a null o never matches because equals is called
		// on the stored side.
		int size = getItemCount();
		Object temp2 = null;

		if (size > 0) {
			for (int j = 0; j < size; j++) {
				Object temp = listModel.getElementAt(j);
				if (items.size() > j) {
					temp2 = items.elementAt(j);
				}

				if (exportFlag) {
					if (temp2 != null) {
						if (temp2.equals(o)) {
							return true;
						}
					}
				} else {
					if (temp.equals(o)) {
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * Appends a label only; items is left alone, so callers must add the matching export value
	 * themselves, as onKeyPress does just before each call.
	 */
	@Override public void setOptions(String label) {

		listModel.addElement(label);

		numItems = getItemCount();
	}

	/**
	 * Replaces all entries from a script array. Each element is either a two-element NativeArray,
	 * whose index 1 is the export value and index 0 the label, or a plain String used for both;
	 * other element types fail the String cast. For [[Red, r], Blue] the labels become Red and
	 * Blue, the exports r and Blue, and row 1 ends selected. A null argument leaves the field
	 * empty with the index fields at -1.
	 */
	@Override public void setItems(Object obj) {
	
		items.removeAllElements();
		refresh();
		setIndex(-1);

		if (obj == null)
			return;

		settingItems = true;

		String temp = "";

		// each entry is either a plain label or a [label, export value] pair
		NativeArray array = (NativeArray) obj;
		for (int i = 0; i < array.getLength(); i++) {
			Object o = array.get(i, null);
			if (o instanceof NativeArray) {

				NativeArray pair = ((NativeArray) o);
				temp = (String) pair.get(1, null);
				items.addElement(temp);

				temp = (String) pair.get(0, null);
				listModel.addElement(temp);

			} else {

				temp = (String) o;
				items.addElement(temp);
				listModel.addElement(temp);
			}

			setIndex(-1);
		}

		settingItems = false;

		numItems = getItemCount();
		setIndex(numItems - 1);
	}

	/** Inserts {@code label} at the top if not already present, without selecting it. */
	public void prependItem(String label) {

		// Duplicates are judged by label, and items is updated before listModel so both gain index
		// 0 together; unlike insertItemAt the selection is left unchanged.
		if (!containsItem(label, false)) {
			items.add(0, label);
			listModel.insertElementAt(label, 0);
			numItems = getItemCount();
		}
	}

	/**
	 * Adds the label as both label and export value at the top, then selects numItems - 1, which
	 * is the last row and not the new one: with A and B present, adding C gives C, A, B with B
	 * selected. A label already present changes nothing.
	 */
	@Override public void insertItemAt(String label) {

		if (!containsItem(label, false)) {
			items.add(0, label);
			listModel.insertElementAt(label, 0);
			numItems = getItemCount();
			setIndex(numItems - 1);
		}
	}

	/**
	 * An index of -1 appends. Otherwise items.add runs first, so an index above the current size
	 * throws ArrayIndexOutOfBoundsException before listModel is touched and the two lists stay
	 * aligned. Either way the last row is selected afterwards.
	 */
	@Override public void insertItemAt(String label, int index) {

		if (!containsItem(label, false)) {
			if (index == -1) {
				items.add(label);
				listModel.addElement(label);
			} else {
				items.add(index, label);
				listModel.insertElementAt(label, index);
			}
			numItems = getItemCount();
			setIndex(numItems - 1);
		}
	}

	/** Adds a label/value pair at the top if the label is not already present. */
	public void insertPairAtTop(String label, String value) {

		// Duplicates are judged by the label, not the value, so two rows may share an export
		// value.
		if (!containsItem(label, false)) {
			items.add(0, value);
			listModel.insertElementAt(label, 0);
			numItems = getItemCount();
			setIndex(numItems - 1);
		}
	}

	/**
	 * Adds a label/value pair. A {@code -1} index appends it at the end, otherwise it is inserted
	 * at the given index.
	 */
	public void insertPairAt(String label, String value, int index) {

		if (!containsItem(label, false)) {
			if (index == -1) {
				items.add(value);
				listModel.addElement(label);
			} else {
				items.add(index, value);
				listModel.insertElementAt(label, index);
			}
			numItems = getItemCount();
			// The index fields pass through -1 before settling on numItems - 1, the last row.
			setIndex(-1);
			setIndex(numItems - 1);
		}
	}

	/**
	 * Only the upper bound is checked; a negative index lets removeElementAt throw
	 * ArrayIndexOutOfBoundsException. The label is removed before the export value, and numItems
	 * is recounted even when nothing was removed.
	 */
	@Override public void deleteItemAt(int labelNumber) {

		if (labelNumber < getItemCount()) {
			listModel.removeElementAt(labelNumber);
			items.remove(labelNumber);
		}

		numItems = getItemCount();
	}

	/**
	 * Clears labels only; clearItems, setItems and onKeyPress clear items as well so the two lists
	 * stay aligned.
	 */
	@Override public void refresh() {

		listModel.removeAllElements();
		numItems = getItemCount();
	}

	@Override public void clearItems() {

		items.removeAllElements();
		refresh();
	}

	/**
	 * JList ignores an index at or beyond the model size, yet the index fields still take
	 * labelNumber, so they can disagree with the list's actual selection.
	 */
	@Override public void setIndex(int labelNumber) {

		list.setSelectedIndex(labelNumber);

		currentValueIndices = labelNumber;
		currentValueIndices = labelNumber;
		selectionIndex = labelNumber;
	}

	/**
	 * Matches the value against labels, not export values; when no label matches, a numeric string
	 * is taken as a row index. With labels Red and Blue, both Blue and 1 select row 1, and value
	 * then becomes that row's export value. A parse failure or a number at or past the size
	 * changes nothing; a null value passes -1 to setIndex; an empty list ignores the call.
	 */
	@Override public void setExportValue(String value) {

		int size = getItemCount();
		boolean flag = false;
		int labelNumber = -1;

		if (size > 0) {
			if (value != null) {

				for (int j = 0; j < size; j++) {
					String temp = (String) listModel.getElementAt(j);

					if (temp.equals(value)) {
						setIndex(j);
						labelNumber = j;
						flag = true;
						break;
					}
				}

				// no label matched: treat the value as an item index
				if (!flag) {
					try {
						int i = Integer.parseInt(value);

						if (i < size) {
							setIndex(i);
							labelNumber = i;
						}
					} catch (Exception ex) {
					}
				}

				if (labelNumber >= 0) {

					valueEx = items.elementAt(labelNumber);
					this.value = valueEx;
				}

			} else {

				setIndex(-1);
			}
		}
	}

	/**
	 * Selects the first row whose label or export value equals value, leaving the selection
	 * unchanged when none does or when value is null.
	 */
	@Override public void updateDisplayValue() {

		int size = getItemCount();
		if (size > 0) {
			for (int j = 0; j < size; j++) {
				String temp = (String) listModel.getElementAt(j);
				Object temp3 = items.elementAt(j);

				if (temp.equals(value) || temp3.equals(value)) {

					setIndex(j);
					break;
				}
			}
		}
	}

	/**
	 * The flag switches the list between multiple-interval and single selection; preparePrint
	 * still records only getSelectedIndex, which is the lowest selected row.
	 */
	@Override public void setModified(boolean flag) {
		
		modified = flag;
		if (modified) list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		else list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}

	/**
	 * Sets the scroll pane border directly, without changing tabIndex, lineSpacing or listener,
	 * which setStrokeStyle and the print methods rely on.
	 */
	@Override public void setBorder2(Border border) {
	
		scrollPane.setBorder(border);
	}

	/**
	 * tabIndex holds the current border style code. A different code builds a new border in
	 * listener, with the width scaled by zoom and truncated to int, so width 1 at zoom 1.5 gives
	 * 1; a code with no case removes the border and sets tabIndex to -1. The same code only
	 * updates colour and width. In both branches lineSpacing keeps the unscaled width that the
	 * print methods write.
	 */
	@Override public void setStrokeStyle(int style, Color strokeColor, int width) {

		if (style != tabIndex) {
			int tempW;

			lineSpacing = width;
			listener = null;

			tabIndex = style;
			this.strokeColor = strokeColor;
			switch (style) {
				case 0 :
					tempW = (int) (width * settings.zoom);

					listener = new StrokeBorder(strokeColor, tempW);

					// Only the solid and dashed borders take the four side flags; the bevel and
					// arc borders are built without them.
					listener.setDrawFlags(drawBorder, drawText, drawIcon, drawCaption);

					break;

				case 1 :
					tempW = (int) (width * settings.zoom);

					listener = new DashedBorder(strokeColor, tempW);

					listener.setDrawFlags(drawBorder, drawText, drawIcon, drawCaption);

					break;

				case 2 :
					tempW = (int) (width * settings.zoom);

					listener = new BevelBorder(2, strokeColor, tempW);

					break;

				case 3 :
					tempW = (int) (width * settings.zoom);

					listener = new BevelBorder(3, strokeColor, tempW);

					break;

				case 4 :
					tempW = (int) (width * settings.zoom);
					listener = new ArcBorder(strokeColor, tempW);

					break;

				default :
					listener = null;
					tabIndex = -1;
					break;
			}

			if (listener != null) {
				listener.setInsets(2, 0, 0, 0);
			}

			scrollPane.setBorder(listener);
			list.revalidate();
			scrollPane.repaint();
		} else {
			setBorderColor(strokeColor);
			setLineSpacing(width);
			list.revalidate();
			scrollPane.repaint();
		}

		// The extra border entry is only offered for stroke and dashed borders; inhibitEvents
		// records that it is in spellMenu.
		if (listener != null && (tabIndex == 0 || tabIndex == 1)) {
			if (!inhibitEvents) {
				spellMenu.add(selectAllItem);
				inhibitEvents = true;
			}
		} else if (inhibitEvents) {
			spellMenu.remove(selectAllItem);
			inhibitEvents = false;
		}
	}

	/**
	 * The text colour lives on the list foreground, and getBackgroundColor reads it back from
	 * there.
	 */
	@Override public void setTextColor(Color color) {
	
		list.setForeground(color);
		this.textColor = color;
	}

	/**
	 * Returns the list foreground, which is the text colour; onDoubleClick saves it and onKeyPress
	 * passes it back to setTextColor.
	 */
	@Override public Color getBackgroundColor() {
		
		return list.getForeground();
	}

	/**
	 * lineSpacing keeps the unscaled width; the border gets it scaled by zoom, first as the
	 * truncated int and then as the exact float product, which are 1 and 1.5 for width 1 at zoom
	 * 1.5. With no border only lineSpacing changes.
	 */
	@Override public void setLineSpacing(int width) {

		int tempW;
		lineSpacing = width;

		tempW = (int) (width * settings.zoom);

		if (listener != null) {
			listener.setWidth(tempW);
			listener.setWidth((float) (lineSpacing * settings.zoom));
		}

		list.revalidate();
		scrollPane.repaint();
	}

	/**
	 * Returns the unscaled border width, or -1 when there is no border; onDoubleClick saves it and
	 * onKeyPress feeds it back as the width argument of setStrokeStyle.
	 */
	@Override public int getCharLimit() {
		
		if (listener != null)
			return lineSpacing;
		else
			return -1;
	}

	/**
	 * The colour is recorded in strokeColor even without a border, but getBorderColor reads it
	 * from listener and so returns null in that case.
	 */
	@Override public void setBorderColor(Color color) {
	
		if (listener != null) {
			listener.setLineColor(color);
		}

		list.revalidate();
		scrollPane.repaint();
		strokeColor = color;
	}

	@Override public Color getBorderColor() {
	
		if (listener != null) {
			return listener.getLineColor();
		} else {
			return null;
		}
	}

	/**
	 * Returns the border style code from tabIndex, -1 when there is none; onKeyPress restores it
	 * through setStrokeStyle.
	 */
	@Override public int getLineCount() {
		
		return tabIndex;
	}

	/**
	 * true makes the list and renderer transparent and sets focusPending; false then restores
	 * opacity from defaultFill, calling setFillColor(null) when there is none. While focusPending
	 * is set, setFillColor leaves opacity alone, so the transparent state survives fill changes
	 * made in between.
	 */
	@Override public void setHoverState(boolean flag) {
	
		if (flag) {

			list.setOpaque(false);
			renderer.setOpaque(false);
			focusPending = true;

		} else {

			if (focusPending) {

				if (defaultFill == null) {

					setFillColor(null);
					list.setOpaque(false);
					renderer.setOpaque(false);

				} else {

					list.setOpaque(true);
					renderer.setOpaque(true);
				}
			}

			focusPending = false;
		}

		list.repaint();
		renderer.repaint();
	}

	/**
	 * Same transparency switch as setHoverState, but on release it restores opacity only when
	 * fillColor is set and never clears the fill. In testMode with showMarks the focus handler
	 * calls it with true when focus leaves and false when it returns.
	 */
	@Override public void setPressedState(boolean flag) {
	
		if (flag) {

			list.setOpaque(false);
			renderer.setOpaque(false);
			focusPending = true;

		} else {

			if (focusPending) {

				if (fillColor != null) {

					list.setOpaque(true);
					renderer.setOpaque(true);
				}
			}

			focusPending = false;
		}

		scrollPane.repaint();
		renderer.repaint();
	}

	/**
	 * A null fill makes the list transparent, and a colour becomes the list background and makes
	 * it opaque, except that opacity is left unchanged while focusPending is set. fillColor
	 * records the argument; getFillColor and the print methods use defaultFill instead, which
	 * onKeyPress sets to the same colour.
	 */
	@Override public void setFillColor(Color fillColor) {
	
		if (fillColor == null) {

			if (!focusPending) {

				list.setOpaque(false);
				renderer.setOpaque(false);
			}

		} else {

			list.setBackground(fillColor);

			if (!focusPending) {

				renderer.setOpaque(true);
				list.setOpaque(true);
			}
		}

		list.repaint();
		this.fillColor = fillColor;
	}

	@Override public Color getFillColor() {

		return defaultFill;
	}

	/**
	 * Stores the bounds in points, then scales by zoom and rounds to pixels for both components: x
	 * 100.4 at zoom 1.5 becomes 150.6 and is placed at 151.
	 */
	@Override public void setBoundsInPoints(double x, double y, double width, double height) {

		boundsX = x;
		boundsY = y;
		boundsWidth = width;
		boundsHeight = height;

		x *= settings.zoom;
		y *= settings.zoom;
		width *= settings.zoom;
		height *= settings.zoom;

		scrollPane.setBounds((int)Math.round(x), (int)Math.round(y), (int)Math.round(width), (int)Math.round(height));
		label.setBounds((int)Math.round(x), (int)Math.round(y), (int)Math.round(width), (int)Math.round(height));
	}

	/**
	 * Takes pixel values and puts them into the bounds fields and onto both components without any
	 * zoom conversion.
	 */
	@Override public void setPadding(int x, int y, int width, int height) {
		
		boundsX =  x;
		boundsY =  y;
		boundsWidth =  width;
		boundsHeight =  height;
		scrollPane.setBounds((int)x, (int)y, (int)width, (int)height);
		label.setBounds((int)x, (int)y, (int)width, (int)height);
	}

	/**
	 * Inverse of setBoundsInPoints: places both components at the given pixels and divides by zoom
	 * for the stored bounds, so x 150 at zoom 1.5 is stored as 100.
	 */
	public void setScaledBounds(int x, int y, int width, int height) {

		scrollPane.setBounds(x, y, width, height);
		label.setBounds(x, y, width, height);

		double xPrime = x;
		double yPrime = y;
		double widthPrime = width;
		double heightPrime = height;

		xPrime /= settings.zoom;
		yPrime /= settings.zoom;
		widthPrime /= settings.zoom;
		heightPrime /= settings.zoom;

		boundsX = xPrime;
		boundsY = yPrime;
		boundsWidth = widthPrime;
		boundsHeight = heightPrime;
	}

	/**
	 * Every bounds setter moves the scroll pane together with the label except setMargins, which
	 * moves the label alone.
	 */
	@Override public Rectangle getPaddingRect() {

		return scrollPane.getBounds();
	}

	@Override public Rectangle getBounds2() {

		return label.getBounds();
	}

	/**
	 * A true flag hides the vertical scroll bar and false shows it as needed; the call is ignored
	 * while calcPending is set.
	 */
	public void setVerticalScrollEnabled(boolean flag) {

		if (!calcPending) {

			if (flag) {

				scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);

				if (settings.testMode && readonly) {
				}

			} else {

				scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

				if (settings.testMode && readonly) {
				}

			}

			scrollPane.repaint();
		}
	}

	/**
	 * In testMode the visible field decides and flag is ignored; elsewhere flag decides. In
	 * testMode a pending calculation only blocks showing the pane, while outside testMode it
	 * blocks hiding too.
	 */
	@Override public void applyVisibility(boolean flag) {
		
		if (settings.testMode) {

			if (!visible) {

				scrollPane.setVisible(false);

			} else {

				if (!calcPending) {

					scrollPane.setVisible(true);
				}
			}

		} else {

			if (!calcPending) {

				scrollPane.setVisible(flag);
			}
		}
	}

	/**
	 * Shows or hides the label, skipped while calcPending is set.
	 */
	@Override public void setOptional(boolean flag) {
		
		if (!calcPending)
			label.setVisible(flag);
	}

	@Override public void setWritable(boolean flag) {

		list.setEnabled(flag);
	}

	/**
	 * mouseHandled is the field's selected state, read through isSigned by the mouse handler and
	 * the popup menu. When a selected field is deselected, the label returns to the layer position
	 * that mousePressed recorded in selectionEnd, and doubleClick is cleared.
	 */
	@Override public void setRequired(boolean flag) {

		if (!flag) {

			if (mouseHandled) {

				settings.currentPage.setPosition(label, selectionEnd);
				doubleClick = false;
			}
		}

		mouseHandled = flag;
		style.setActive(flag);
	}

	@Override public boolean isSigned() {

		return mouseHandled;
	}

	/**
	 * The scroll pane is the main and focus component, the label the alternate one used for
	 * design-time input, and the list the inner one holding the labels.
	 */
	@Override public Component getComponent() {

		return scrollPane;
	}

	@Override public Component getFocusComponent() {	
	
		return scrollPane;
	}

	@Override public Component getAltComponent() {

		return label;
	}

	@Override public Component getInnerComponent() {
		
		return list;
	}

	/**
	 * fontSize keeps the unscaled size that preparePrint writes to the PDF, while the list shows
	 * the font derived at size times zoom: size 10 at zoom 1.5 displays at 15.
	 */
	@Override public void applyFormat(String encoding, int font, int fontSize) {

		this.fontSize = fontSize;
		double scaledSize = this.fontSize * settings.zoom;

		Font tempFont = new Font(encoding, font, this.fontSize);
		tempFont = tempFont.deriveFont(font, (float) scaledSize);

		list.setFont(tempFont);
		list.repaint();
	}

	/**
	 * Changes only the family, keeping the current style and the unscaled size.
	 */
	@Override public void executeScript(String family) {

		applyFormat(family, list.getFont().getStyle(), fontSize);
	}

	/**
	 * Returns the font family; onDoubleClick saves it and onKeyPress passes it back to
	 * executeScript.
	 */
	@Override public String getDisplayText() {
		
		return list.getFont().getFamily();
	}

	/**
	 * Changes only the size, keeping family and style; getSelectionCount returns the stored size.
	 */
	@Override public void setColumns(int size) {

		Font tempFont = list.getFont();

		applyFormat(tempFont.getFamily(), tempFont.getStyle(), size);
		tempFont = null;
	}

	@Override public int getSelectionCount() {
		
		return fontSize;
	}

	/**
	 * Changes only the font style, which getBorderWidth returns; these getter and setter pairs are
	 * the ones onDoubleClick and onKeyPress use to save and restore the font.
	 */
	@Override public void setSelectedIndex(int type) {
	
		Font tempFont = list.getFont();

		applyFormat(tempFont.getFamily(), type, fontSize);
		tempFont = null;
	}

	@Override public int getBorderWidth() {
		
		return list.getFont().getStyle();
	}

	/**
	 * Colours both the label border and the label text.
	 */
	@Override public void setBackgroundColor(Color lineColor) {
		
		style.setLineColor(lineColor);
		label.setForeground(lineColor);
	}

	/**
	 * Sets the label border width; the list border is controlled by setStrokeStyle and
	 * setLineSpacing.
	 */
	@Override public void setZOrder(int lineWidth) {

		style.setWidth(lineWidth);
	}

	@Override public void setCursor(Cursor cursor) {

		label.setCursor(cursor);
	}

	/**
	 * Moves the label only, leaving the scroll pane where it was.
	 */
	@Override public void setMargins(int x, int y, int width, int height) {

		label.setBounds(x, y, width, height);
	}

	/**
	 * Hands this field to settings.loadElement; mousePressed calls it when no field is selected in
	 * the visibleFlag mode.
	 */
	@Override protected void register() {
	
		settings.loadElement(this);
	}

	/**
	 * Draws the border on the page only for solid or dashed styles with at least one side flag
	 * off; preparePrint leaves the border off the widget in exactly that case, so only one of them
	 * draws it. PDF y runs upward, so the rectangle is measured from the page height: height 792,
	 * boundsY 100 and boundsHeight 20 give y1 672 and y2 692. Any painting exception is dropped.
	 */
	@Override public void paintPrint(Canvas g, RenderContext pvt, Dimension pageSize) {
	
		Color buttonStroke = null;
		int strokeWidth = 0;
		StyledBorder style = (StyledBorder) scrollPane.getBorder();
		float x1;
		float y1;
		float x2;
		float y2;

		if (style != null && tabIndex >= 0) {

			x1 = (float) (boundsX);
			y1 = pageSize.height - (float) (boundsY) - (float) boundsHeight;
			x2 = x1 + (float) boundsWidth;
			y2 = y1 + (float) boundsHeight;

			buttonStroke = style.getLineColor();
			strokeWidth = lineSpacing;

			// the two bevel styles are swapped in the PDF output
			int tempStyle = tabIndex;
			if (tabIndex == 2) {

				tempStyle = 3;

			} else if (tabIndex == 3) {

				tempStyle = 2;
			}

			// only solid and dashed borders with some sides hidden are drawn separately
			if ((!drawBorder || !drawText || !drawIcon || !drawCaption) && (tabIndex == 0 || tabIndex == 1)) {

				try {
					events = new FloatRect(x1, y1, x2, y2);
					BorderPainter typeface = new BorderPainter(g, events);

					typeface.drawBorder = drawBorder;
					typeface.drawText = drawText;
					typeface.drawIcon = drawIcon;
					typeface.drawCaption = drawCaption;

					typeface.setLineColor(buttonStroke);

					typeface.setLineWidth((float) strokeWidth);
					typeface.setStyle(tempStyle);
					typeface.setFillColor(defaultFill);
					typeface.paint(pvt);

				} catch (Exception ex) {
				}
			}
		}
	}

	/**
	 * Writes the field into the PDF: it sets up a TextRenderer with the flipped rectangle, border,
	 * fill, text colour, font, unscaled size, labels, export values and selected row, then creates
	 * the form field from it. Same-named fields share a parent through their ItemGroup: the first
	 * creates the parent and its own widget, later ones add their widget as a kid. A field whose
	 * name is not shared becomes a standalone list or combo. Any failure is rethrown as
	 * IllegalStateException.
	 */
	@Override public void preparePrint(Canvas g, RenderContext pvt, Dimension pageSize) {
	
		Color buttonStroke = null;
		int strokeWidth = 0;
		float x1;
		float y1;
		float x2;
		float y2;

		boolean newField = false;
		ItemGroup group = null;
		PdfFormField kid = null;

		try {

			x1 = (float) (boundsX);
			y1 = pageSize.height - (float) (boundsY) - (float) boundsHeight;
			x2 = x1 + (float) boundsWidth;
			y2 = y1 + (float) boundsHeight;

			events = new FloatRect(x1, y1, x2, y2);

			textPainter = new TextRenderer(g, events, list.getName());

			StyledBorder style = (StyledBorder) scrollPane.getBorder();

			if (style != null && tabIndex >= 0) {

				buttonStroke = style.getLineColor();
				strokeWidth = lineSpacing;

				// the two bevel styles are swapped in the PDF output
				int tempStyle = tabIndex;
				if (tabIndex == 2) {

					tempStyle = 3;

				} else if (tabIndex == 3) {

					tempStyle = 2;
				}

				if (drawBorder && drawText && drawIcon && drawCaption || tabIndex != 0 && tabIndex != 1) {

					textPainter.setBorderColor(buttonStroke);
					textPainter.setBorderWidth(strokeWidth);
					textPainter.setBorderStyle(tempStyle);
					textPainter.setFillColor(defaultFill);

				} else {

					textPainter.setBorderColor((Color) null);
				}

			} else {

				textPainter.setFillColor(defaultFill);
			}

			textPainter.setTextColor(list.getForeground());

			// The Swing font is mapped to a PDF font by the document writer; the size comes from
			// the unscaled fontSize, not from the zoomed display font.
			validator = MainWindow.documentWriter.resolveFont(list.getFont());

			textPainter.setFont(validator);

			textPainter.setFontSize((float) fontSize);

			// Labels and export values go in as two parallel arrays of the same length, and the
			// lowest selected row, or -1, is stored in topIndex and passed along.
			int size = getItemCount();
			if (size > 0) {
				String[] copied = new String[size];
				String[] copied2 = new String[size];
				for (int j = 0; j < size; j++) {
					copied[j] = (String) listModel.getElementAt(j);
					copied2[j] = (String) items.elementAt(j);
				}

				textPainter.setChoices(copied);
				textPainter.setChoiceExports(copied2);
				topIndex = list.getSelectedIndex();
				textPainter.setChoiceSelection(topIndex);
			}

			// Each of the four visible and enabled combinations maps to its own visibility code.
			if (visible) {

				if (enabled) {

					textPainter.setVisibility(0);

				} else {

					textPainter.setVisibility(2);
				}

			} else {

				if (enabled) {

					textPainter.setVisibility(3);

				} else {

					textPainter.setVisibility(1);
				}

			}

			// containsField decides whether another field shares this name; groups marked painted
			// are skipped.
			if (settings.document.containsField(getHint(), this)) {
				
				group = settings.document.getItemGroup(getHint());
				if (group != null && !group.painted) {
					scriptHost = group.getLayout();
					if (scriptHost == null) {
						// first field of this name: create the parent field and keep it in the group
						scriptHost = PdfFormField.createList(g, textPainter.getChoices(), this.topIndex);
						scriptHost.setFieldName(getHint());
						newField = true;
						kid = textPainter.createListWidget(true);
						group.setLayout(scriptHost);
					} else {
						kid = textPainter.createListWidget(true);
					}
				}		
			} else {
				// a combo field (type 5) is written as a PDF combo box
				scriptHost = (fieldType == 5) ? textPainter.createComboField() : textPainter.createListField();
			}	

			// A later member of a group only attaches its widget to the parent, with page + 1 as
			// its page; the flags and tooltip below are applied to standalone fields and to a
			// newly created parent.
			if (((group != null) && (newField == false))) {

				if (scriptHost != null) {
					scriptHost.addKid(kid);
					kid.setPlaceInPage(page + 1);
				}

			} else {

				if (required) {
					
					scriptHost.setFieldFlags(2);
				}

				if (readonly) {
					
					scriptHost.setFieldFlags(1);
				}

				scriptHost.setToolTip(list.getToolTipText());

				// A standalone field is added to the page as an annotation, while a new parent
				// receives this field's widget as its first kid instead.
				if (newField == false) {
					
					g.addAnnotation(scriptHost);
					
				} else {
					
					if (scriptHost != null) {
						scriptHost.addKid(kid);
						kid.setPlaceInPage(page + 1);
					}
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("Could not build form field", e);
		}
	}

	/**
	 * Pushes the selected row kept in topIndex into the field's ItemGroup, if any, and in testMode
	 * runs the page's field scripts.
	 */
	@Override public void onFocusGained() {

		getEffectiveValue();

		if (settings.document != null) {

			ItemGroup group = settings.document.getItemGroup(getHint());
			if (group != null) {
				
				group.setIndex(topIndex);
			}

			if (settings.testMode) settings.currentPage.runFieldScripts(true);
		}
	}

	/**
	 * Opens the item editor only while currentPage.visibleFlag is set, the same mode in which the
	 * popup shows spellMenu.
	 */
	private void showEditItemsDialog(ActionEvent evt) {

		if (this.settings.currentPage.visibleFlag) {

			if (MainWindow.osName.startsWith("Mac")) {

				new EditItemsDialog(this.settings, this).setVisible(true);

			} else {
				new EditItemsDialog(this.settings, this).setVisible(true);
			}
		}
	}

	/**
	 * Opens the options dialog only when a border exists and none is open; storing it in
	 * settings.optionsDialog blocks a second one, and mousePressed refreshes it for the pressed
	 * field.
	 */
	private void showPropertiesDialog(ActionEvent evt) {

		if (listener != null && settings.optionsDialog == null) {

			OptionsDialog dialog = new OptionsDialog(settings, this);
			dialog.setVisible(true);
			settings.optionsDialog = dialog;
		}
	}

	/**
		Saves the field's state to a temporary file.
	*/
	@Override public void onDoubleClick() {
	
		// Each value is written in the exact order onKeyPress reads it, so adding or moving a
		// value means changing both methods together. Rows are written as export value then label.
		// An IOException ends the save silently.
		FileOutputStream out;
		ObjectOutputStream s;
		try {

			// The previous file is deleted first, and the new one is marked for deletion when the
			// JVM exits.
			if (tempFile != null)
				new File(tempFile).delete();
			File created = File.createTempFile("img", ".tmp");
			created.deleteOnExit();
			tempFile = created.getPath();
			out = new FileOutputStream(tempFile);
			s = new ObjectOutputStream(out);

			s.writeObject(getHint());
			s.writeObject(getCaption());
			s.writeObject(getFontFamily());
			s.writeObject(getDisplayText());
			s.writeInt(fontSize);
			s.writeInt(getBorderWidth());
			s.writeInt(getMaxLength());
			s.writeObject(getBackgroundColor());
			s.writeObject(getFillColor());
			s.writeInt(getLineCount());
			s.writeInt(getCharLimit());
			s.writeObject(getBorderColor());
			s.writeBoolean(drawBorder);
			s.writeBoolean(drawText);
			s.writeBoolean(drawIcon);
			s.writeBoolean(drawCaption);
			s.writeBoolean(required);
			s.writeBoolean(readonly);
			s.writeBoolean(visible);
			s.writeBoolean(enabled);
			s.writeBoolean(noExport);
			s.writeBoolean(autoFit);
			s.writeBoolean(mouseDown);
			s.writeDouble(getBoundsX());
			s.writeDouble(getBoundsY());
			s.writeDouble(getBoundsWidth());
			s.writeDouble(getBoundsHeight());
			s.writeObject(actionScript);
			s.writeObject(mouseUpScript);
			s.writeObject(mouseDownScript);
			s.writeObject(focusScript);
			s.writeObject(blurScript);
			s.writeObject(keyScript);
			s.writeInt(leftMargin);
			s.writeInt(topMargin);
			s.writeInt(rightMargin);
			s.writeInt(bottomMargin);
			s.writeInt(scrollPosition);
			s.writeObject(fieldName);
			s.writeBoolean(visibleInPrint);
			s.writeObject(mappedName);
			s.writeInt(tabOrder);
			s.writeObject(text);
			s.writeInt(this.columns);
			s.writeObject(exportName);
			s.writeObject(maxValue);
			s.writeObject(statusText);
			s.writeBoolean(modified);

			// The count precedes the rows so onKeyPress knows how many pairs to read; an empty
			// list writes just a zero.
			int size = getItemCount();
			s.writeInt(size);
			if (size > 0) {
				for (int j = 0; j < size; j++) {
					s.writeObject(items.elementAt(j));
					s.writeObject(getChoiceAt(j));
				}
			}
			s.writeInt(selectedIndex);

			s.close();

		} catch (IOException ex) {
		}
	}

	/**
		Restores the field's state from the temporary file written by {@link #onDoubleClick()}.
	*/
	@Override public void onKeyPress() {
 
		// Reads the values in the order onDoubleClick wrote them; any failure, including a missing
		// file, is printed, and the state read up to that point is kept.
		FileInputStream in;
		ObjectInputStream s;
		try {
			in = new FileInputStream(tempFile);
			s = new ObjectInputStream(in);

			this.setHint((String) s.readObject());
			// The caption is read only to keep the stream in step; obj is reused later for the
			// fill colour.
			Object obj = s.readObject();
			this.setFontFamily((String) s.readObject());

			// On macOS the saved family name goes through settings.mapFontName before it is
			// applied.
			if (MainWindow.osName.startsWith("Mac")) {

				executeScript(settings.mapFontName((String) s.readObject()));

			} else {

				executeScript((String) s.readObject());
			}

			int fontSize = s.readInt();

			// A stored size below 1 falls back to 11.
			if (fontSize < 1)
				fontSize = 11;

			this.setColumns(fontSize);

			this.setSelectedIndex(s.readInt());

			this.charLimit = s.readInt();
			this.setMaxLength(this.charLimit);
			this.setTextColor((Color) s.readObject());

			// The fill is both applied and stored as defaultFill, which getFillColor and the print
			// methods read.
			obj = s.readObject();
			this.setFillColor((Color) obj);
			this.defaultFill = (Color) obj;

			int tabIndex = s.readInt();
			int lineSpacing = s.readInt();
			Color strokeColor = (Color) s.readObject();
			// The side flags are read before setStrokeStyle so a rebuilt solid or dashed border
			// picks them up.
			drawBorder = s.readBoolean();
			drawText = s.readBoolean();
			drawIcon = s.readBoolean();
			drawCaption = s.readBoolean();

			// If the stored style equals the current one this only updates colour and width, and a
			// stored code with no case leaves the field without a border.
			this.setStrokeStyle(tabIndex, strokeColor, lineSpacing);

			this.required = s.readBoolean();
			this.setReadonly(s.readBoolean());
			this.visible = s.readBoolean();
			this.enabled = s.readBoolean();

			this.noExport = s.readBoolean();
			this.setNoExport(this.noExport);

			this.autoFit = s.readBoolean();
			this.mouseDown = s.readBoolean();

			// Negative stored bounds are made positive.
			boundsX = s.readDouble();
			boundsX = Math.abs(boundsX);
			boundsY = s.readDouble();
			boundsY = Math.abs(boundsY);
			boundsWidth = s.readDouble();
			boundsWidth = Math.abs(boundsWidth);
			boundsHeight = s.readDouble();
			boundsHeight = Math.abs(boundsHeight);

			actionScript = (String) s.readObject();
			mouseUpScript = (String) s.readObject();
			mouseDownScript = (String) s.readObject();
			focusScript = (String) s.readObject();
			blurScript = (String) s.readObject();
			keyScript = (String) s.readObject();

			leftMargin = s.readInt();
			topMargin = s.readInt();
			rightMargin = s.readInt();
			bottomMargin = s.readInt();
			scrollPosition = s.readInt();

			fieldName = (String) s.readObject();
			visibleInPrint = s.readBoolean();
			mappedName = (String) s.readObject();

			tabOrder = s.readInt();
			text = (String) s.readObject();
			this.columns = s.readInt();
			exportName = (String) s.readObject();
			this.maxValue = (String) s.readObject();
			statusText = (String) s.readObject();
			setModified(s.readBoolean());

			int size = s.readInt();

			// Both lists are emptied, then each row adds its export value before setOptions
			// appends the label, keeping the indices aligned.
			items.removeAllElements();
			refresh();

			if (size > 0) {

				for (int j = 0; j < size; j++) {
					
					items.addElement((String) s.readObject());
					setOptions((String) s.readObject());					
				}
			}

			// The saved selection comes last; JList ignores it when it is past the restored rows.
			setIndex(s.readInt());			
			s.close();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/* inner classes */
	public class ItemRenderer extends DefaultListCellRenderer {

		/**
		 * Empty 1-pixel border used for cells without focus.
		 */
		Border cellBorder;

		public ItemRenderer() {

			super();

			cellBorder = new EmptyBorder(1, 1, 1, 1);
		}

		/**
		 * Configures this label for one list cell; unlike the default renderer it only forces
		 * opacity for selected cells when the list itself is transparent.
		 */
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

			setComponentOrientation(list.getComponentOrientation());

			Color bg = null;
			Color fg = null;

			// A cell under a non-insert drop location is painted as selected, with the look and
			// feel's drop colours when it defines them and the selection colours otherwise.
			JList.DropLocation dropLocation = list.getDropLocation();
			if (dropLocation != null && !dropLocation.isInsert() && dropLocation.getIndex() == index) {

				bg = UIManager.getColor("List.dropCellBackground");
				fg = UIManager.getColor("List.dropCellForeground");

				isSelected = true;
			}

			if (isSelected) {

				// Opacity is only forced for a transparent list: selected cells then paint their
				// background and other cells stay clear. With an opaque list the renderer keeps
				// the opacity last set by the fill and state methods.
				if (!list.isOpaque()) {

					setOpaque(true);
				}
				setBackground(bg == null ? list.getSelectionBackground() : bg);
				setForeground(fg == null ? list.getSelectionForeground() : fg);

			} else {

				if (!list.isOpaque()) {
					setOpaque(false);
				}

				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}

			if (value instanceof Icon) {
				setIcon((Icon) value);
				setText("");
			} else {
				setIcon(null);
				setText((value == null) ? "" : value.toString());
			}

			setEnabled(list.isEnabled());
			setFont(list.getFont());

			// A focused selected cell tries the selected-focus border first and falls back to the
			// plain focus border; unfocused cells get cellBorder.
			Border border = null;
			if (cellHasFocus) {

				if (isSelected) {

					border = UIManager.getBorder("List.focusSelectedCellHighlightBorder");
				}

				if (border == null) {

					border = UIManager.getBorder("List.focusCellHighlightBorder");
				}

			} else {

				border = cellBorder;
			}

			setBorder(border);

			return this;
		}
	}

	/**
	 * Turns mouse input on the label and list into design-time selection, moving and resizing.
	 * zOrder holds the resize handle chosen by mouseMoved, 1 to 8 clockwise from the top-left
	 * corner and 0 for none; tempX and tempY hold the last pointer position in page pixels during
	 * a move.
	 */
	class ItemMouseHandler extends MouseInputAdapter {

		public void mousePressed(MouseEvent e) {

			// In testMode presses are ignored here, including the popup menu.
			if (settings.testMode) {

				return;
			}

			boolean controlDown = (e.isControlDown());

			// On macOS the meta key plays the role of Control for multi-selection.
			if (MainWindow.osName.startsWith("Mac"))
				controlDown = (e.isMetaDown());

			getAltComponent().requestFocus();
			view.dragRect = null;

			// Design handling only runs in editMode2 4 and for the first button; the options
			// dialog refresh and popup below run regardless.
			if (settings.editMode2 == 4 && e.getButton() == 1) {

				// A modifier click toggles this field in the selection. A plain click on a field
				// already selected among several sets doubleClick, which makes dragging move the
				// whole selection; otherwise the selection is reset to this field alone.
				if (controlDown) {

					if (isSigned())
						view.removeSelected(ListField.this);
					else
						view.addSelected(ListField.this);

				} else {

					if (isSigned()) {

						if (view.getSelectedCount() > 1) {

							doubleClick = true;

							view.recomputeBounds();
						}
					}

					if (!doubleClick) {

						view.clearSelection();
						view.addSelected(ListField.this);
						view.primaryItem = ListField.this;
					}

					// The layer positions are remembered so setRequired can restore the label's
					// position when the field is deselected.
					selectionStart = settings.currentPage.getPosition(scrollPane);
					selectionEnd = settings.currentPage.getPosition(label);
				}

				view.repaint();

				// In the visibleFlag mode the first selected field is loaded into the settings;
				// otherwise only the bounds, name and mode panels are updated from it, or from
				// this field when nothing is selected.
				if (settings.currentPage.visibleFlag) {

					FormField nextField = view.getSelected(0);
					if (nextField != null) {

						settings.loadElement(nextField);

					} else {

						register();
					}

				} else {

					FormField nextField = view.getSelected(0);
					if (nextField != null) {

						settings.updateBoundsFields(nextField.getBoundsX(), nextField.getBoundsY(), nextField.getBoundsWidth(),
								nextField.getBoundsHeight());

						settings.fieldNameField.setText(nextField.getHint());

						settings.setMode(nextField.getFieldType(), true);

					} else {

						settings.updateBoundsFields(boundsX, boundsY, boundsWidth, boundsHeight);

						settings.fieldNameField.setText(getHint());

						settings.setMode(getFieldType(), true);
					}
				}

				settings.setStatusText("");

				// Outside the visibleFlag mode the press starts a drag: with a handle under the
				// pointer the view shows that handle's cursor, otherwise the press point is
				// recorded in page pixels for mouseDragged.
				if (!settings.currentPage.visibleFlag) {

					pressed = true;
					hovered = true;
					bounds = scrollPane.getBounds();
					label.setOpaque(false);

					if (zOrder != 0) {

						view.pendingCursor = view.getCursor();
						view.setCursor(label.getCursor());

					} else {

						tempX = bounds.x + e.getX();
						tempY = bounds.y + e.getY();
					}
				}
			}

			if (settings.optionsDialog != null) {
				
				settings.optionsDialog.setOptions(ListField.this);
			}

			showPopupMenu(e);
		}

		public void mouseEntered(MouseEvent e) {

			// In testMode a read-only list is disabled while the pointer is over it and enabled
			// again on exit.
			if (settings.testMode && readonly) {

				list.setEnabled(false);
			}
		}

		public void mouseExited(MouseEvent e) {

			if (settings.testMode && readonly) {

				list.setEnabled(true);
			}

			// Leaving during a resize sets armed and forwards the event, and the forwarded call
			// only clears armed, so the exit position is not applied. Leaving without a press
			// drops the handle and resets the cursor.
			if (pressed) {

				if (zOrder != 0) {

					armed = true;
					this.mouseDragged(e);
				}

			} else {

				zOrder = 0;
				label.setCursor(arrowCursor);
			}
		}

		public void mouseDragged(MouseEvent e) {

			boolean controlDown = (e.isControlDown());

			if (MainWindow.osName.startsWith("Mac"))
				controlDown = (e.isMetaDown());

			// Nothing happens unless a press started the drag, and holding the modifier suppresses
			// it.
			if (pressed && !controlDown) {

				if (zOrder != 0) {

					// resizing from the handle stored in zOrder
					if (hovered) {

						moved = true;

						hovered = false;
					}

					// The pointer is converted to page pixels and clamped inside the page insets,
					// then the handle moves its edges: for handle 4 with x 100, width 50 and the
					// pointer at 170, width grows by 170 - 150 to 70. Changed point bounds are the
					// pixels divided by zoom and rounded.
					int x2 = e.getX();
					int y2 = e.getY();
					int minX = 10;
					int minY = 10;
					Rectangle bounds2 = label.getBounds();

					if (!armed) {

						x2 = bounds2.x + e.getX();
						y2 = bounds2.y + e.getY();

						Insets insets = settings.currentPage.getScaledInsets();
						int maxX = settings.currentPage.getScaledWidth();
						int maxY = settings.currentPage.getScaledHeight();

						if (x2 < insets.left)
							x2 = insets.left;

						if (x2 > maxX - insets.right)
							x2 = maxX - insets.right;

						if (y2 < insets.top)
							y2 = insets.top;

						if (y2 > maxY - insets.bottom)
							y2 = maxY - insets.bottom;

						int offset = bounds2.y;
						int offset2 = bounds2.x;
						int offset3 = bounds2.y + bounds2.height;
						int offset4 = bounds2.x + bounds2.width;

						switch (zOrder) {

							case 1 :
								bounds2.x = x2;
								bounds2.y = y2;
								bounds2.width += (offset2 - x2);
								bounds2.height += (offset - y2);
								boundsX = Math.round(bounds2.x / settings.zoom);
								boundsY = Math.round(bounds2.y / settings.zoom);
								boundsWidth = Math.round(bounds2.width / settings.zoom);
								boundsHeight = Math.round(bounds2.height / settings.zoom);
								break;

							case 2 :
								bounds2.y = y2;
								bounds2.height += (offset - y2);
								boundsY = Math.round(bounds2.y / settings.zoom);
								boundsHeight = Math.round(bounds2.height / settings.zoom);
								break;

							case 3 :
								bounds2.y = y2;
								bounds2.width += (x2 - offset4);
								bounds2.height += (offset - y2);
								boundsY = Math.round(bounds2.y / settings.zoom);
								boundsWidth = Math.round(bounds2.width / settings.zoom);
								boundsHeight = Math.round(bounds2.height / settings.zoom);
								break;

							case 4 :
								bounds2.width += (x2 - offset4);
								boundsWidth = Math.round(bounds2.width / settings.zoom);
								break;

							case 5 :
								bounds2.width += (x2 - offset4);
								bounds2.height += (y2 - offset3);
								boundsWidth = Math.round(bounds2.width / settings.zoom);
								boundsHeight = Math.round(bounds2.height / settings.zoom);
								break;

							case 6 :
								bounds2.height += (y2 - offset3);
								boundsHeight = Math.round(bounds2.height / settings.zoom);
								break;

							case 7 :
								bounds2.x = x2;
								bounds2.width += (offset2 - x2);
								bounds2.height += (y2 - offset3);
								boundsX = Math.round(bounds2.x / settings.zoom);
								boundsWidth = Math.round(bounds2.width / settings.zoom);
								boundsHeight = Math.round(bounds2.height / settings.zoom);
								break;

							case 8 :
								bounds2.x = x2;
								bounds2.width += (offset2 - x2);
								boundsX = Math.round(bounds2.x / settings.zoom);
								boundsWidth = Math.round(bounds2.width / settings.zoom);
								break;
						}

						// The components are never made smaller than 10 pixels in either
						// direction.
						if (bounds2.width < minX)
							bounds2.width = minX;

						if (bounds2.height < minY)
							bounds2.height = minY;

						label.setBounds(bounds2.x, bounds2.y, bounds2.width, bounds2.height);
						scrollPane.setBounds(bounds2.x, bounds2.y, bounds2.width, bounds2.height);
						settings.updateBoundsFields(boundsX, boundsY, boundsWidth, boundsHeight);

					} else {

						armed = false;
					}

				} else {

					// moving the field, or the whole selection
					if (hovered) {

						clickable = true;

						label.setCursor(view.moveCursor);

						hovered = false;
					}

					// The pointer's travel since the last event is applied as a delta; with
					// doubleClick the view moves the whole selection, otherwise the rectangle is
					// clamped to stay fully inside the page insets and only the point position is
					// updated, the size unchanged.
					if (!armed) {

						Rectangle bounds2 = label.getBounds();

						int x2 = bounds2.x + e.getX();
						int y2 = bounds2.y + e.getY();

						int deltaX = x2 - tempX;
						int deltaY = y2 - tempY;

						if (doubleClick) {

							view.moveSelection(null, deltaX, deltaY);

						} else {

							bounds2.x += deltaX;
							bounds2.y += deltaY;

							Insets insets = settings.currentPage.getScaledInsets();
							int maxX = settings.currentPage.getScaledWidth();
							int maxY = settings.currentPage.getScaledHeight();

							if (bounds2.x < insets.left)
								bounds2.x = insets.left;

							if (bounds2.x + bounds2.width > maxX - insets.right)
								bounds2.x = maxX - insets.right - bounds2.width;

							if (bounds2.y < insets.top)
								bounds2.y = insets.top;

							if (bounds2.y + bounds2.height > maxY - insets.bottom)
								bounds2.y = maxY - insets.bottom - bounds2.height;

							boundsX = Math.round(bounds2.x / settings.zoom);
							boundsY = Math.round(bounds2.y / settings.zoom);

							scrollPane.setBounds(bounds2.x, bounds2.y, bounds2.width, bounds2.height);

							label.setBounds(bounds2.x, bounds2.y, bounds2.width, bounds2.height);

							settings.updateBoundsFields(boundsX, boundsY, boundsWidth, boundsHeight);
						}

						// The reference point advances even when the clamp held the field still,
						// so the next delta is measured from the pointer, not from the field.
						tempX = x2;
						tempY = y2;

					} else {

						armed = false;
					}
				}
			}
		}

		/**
		 * Ends a drag: a moved single field is snapped to the grid in points when the grid is
		 * visible, and a group move ends with rescaleItem; a press on a group member that did not
		 * move reduces the selection to this field. On every release the selected row is then
		 * stored in topIndex and pushed to the item group.
		 */
		public void mouseReleased(MouseEvent e) {

			// Read-only fields in testMode ignore releases completely, including the popup.
			if (settings.testMode && readonly) {

				return;
			}

			if (pressed && e.getButton() == MouseEvent.BUTTON1) {

				pressed = false;

				if (moved || clickable) {

					moved = false;
					clickable = false;

					if (settings.gridVisible && !doubleClick) {

						Rectangle bounds2 = label.getBounds();

						double x = settings.document.snapX(boundsX);
						double y = settings.document.snapY(boundsY);

						boundsX = x;
						boundsY = y;

						scrollPane.setBounds((int) Math.round(boundsX * settings.zoom), (int) Math.round(boundsY * settings.zoom),
								bounds2.width, bounds2.height);

						label.setBounds((int) Math.round(boundsX * settings.zoom), (int) Math.round(boundsY * settings.zoom),
								bounds2.width, bounds2.height);

						settings.updateBoundsFields(boundsX, boundsY, boundsWidth, boundsHeight);
					}

					if (doubleClick) {

						doubleClick = false;
						view.rescaleItem(ListField.this);
					}

				} else {

					if (doubleClick) {

						view.clearSelection();
						view.addSelected(ListField.this);
						view.primaryItem = ListField.this;

						doubleClick = false;
					}
				}

				if (zOrder == 0) {

					label.setCursor(arrowCursor);

				} else {

					view.setCursor(view.pendingCursor);
				}
			}

			topIndex = list.getSelectedIndex();
			onFocusGained();
			showPopupMenu(e);
		}

		/**
		 * Picks a handle only for a selected field, not during a press, and outside the
		 * visibleFlag mode. Corners are 5-pixel zones; edge midpoints are 5-pixel-wide windows
		 * near the middle, so a width of 100 gives tempX 47 and tempXX 53 and matches x 48 to 52.
		 */
		public void mouseMoved(MouseEvent e) {

			if (isSigned()) {

				if (!pressed) {

					if (!settings.currentPage.visibleFlag) {

						// pick the resize handle under the pointer
						int x = e.getX();
						int y = e.getY();
						Rectangle bounds2 = label.getBounds();

						int offset = 5;
						int maxW = bounds2.width;
						int maxH = bounds2.height;
						int maxX = maxW - offset;
						int maxY = maxH - offset;
						int tempX = (maxW / 2) - 3;
						int tempXX = tempX + offset + 1;
						int tempY = (maxH / 2) - 3;
						int tempYY = tempY + offset + 1;

						if (x < offset && y < offset) {

							zOrder = 1;
							label.setCursor(view.nwResizeCursor);

						} else if (x > tempX && x < tempXX) {

							if (y < offset) {

								zOrder = 2;
								label.setCursor(view.nResizeCursor);

							} else if (y > maxY) {

								zOrder = 6;
								label.setCursor(view.sResizeCursor);

							} else {

								zOrder = 0;
								label.setCursor(arrowCursor);
							}

						} else if (x > maxX && y < offset) {

							zOrder = 3;
							label.setCursor(view.neResizeCursor);

						} else if (y > tempY && y < tempYY) {

							if (x < offset) {

								zOrder = 8;
								label.setCursor(view.wResizeCursor);

							} else if (x > maxX) {

								zOrder = 4;
								label.setCursor(view.eResizeCursor);

							} else {

								zOrder = 0;
								label.setCursor(arrowCursor);
							}

						} else if (x > maxX && y > maxY) {

							zOrder = 5;
							label.setCursor(view.seResizeCursor);

						} else if (x < offset && y > maxY) {

							zOrder = 7;
							label.setCursor(view.swResizeCursor);

						} else {

							zOrder = 0;
							label.setCursor(arrowCursor);
						}
					}
				}
			}
		}

		/**
		 * isPopupTrigger is true on press on some platforms and on release on others, so both
		 * handlers call this. The popup needs editMode2 4 and a selected field; spellMenu is used
		 * in the visibleFlag mode and editMenu otherwise. In testMode the event is consumed
		 * instead.
		 */
		private void showPopupMenu(MouseEvent e) {

			if (settings.testMode) {

				e.consume();
				return;
			}

			if (e.isPopupTrigger() && settings.editMode2 == 4 && mouseHandled) {

				if (settings.currentPage.visibleFlag) {

					spellMenu.show(e.getComponent(), e.getX(), e.getY());

				} else {

					editMenu.show(e.getComponent(), e.getX(), e.getY());
				}
			}
		}
	}

	/**
	 * Dispatches the menu items, applies keyboard nudges, tracks focus and mirrors the list
	 * selection into the field's value fields.
	 */
	private class ItemInputHandler implements ActionListener, KeyListener, FocusListener, ListSelectionListener {

		public ItemInputHandler() {

		}

		public void actionPerformed(ActionEvent e) {

			// Menu items are told apart by source; the edit actions go to the settings window, and
			// the two field-specific items open dialogs.
			if (e.getSource() == spellMenuItem) {
				showEditItemsDialog(e);

			} else if (e.getSource() == selectAllItem) {
				showPropertiesDialog(e);

			} else if (e.getSource() == undoItem) {
				settings.undoAction(e);

			} else if (e.getSource() == cutItem) {
				settings.cutAction(e);

			} else if (e.getSource() == copyItem) {
				settings.copyAction(e);

			} else if (e.getSource() == pasteItem) {
				settings.pasteAction(e);

			} else if (e.getSource() == deleteItem) {
				settings.deleteAction(e);

			}
		}

		/**
		 * In the visibleFlag mode outside testMode exportValue takes the selected label; in
		 * testMode value takes the selected export value from items. No selection gives null in
		 * both cases.
		 */
		public void valueChanged(ListSelectionEvent e) {

			int index = list.getSelectedIndex();

			if (settings.currentPage != null) {
				if (settings.currentPage.visibleFlag && !settings.testMode) {

					if (index == -1) {

						exportValue = null;

					} else {

						exportValue = (String) listModel.getElementAt(index);
					}
				}
			}

			if (settings.testMode) {

				if (index == -1) value = null;
				else value = (String) items.get(index);
			}
		}

		public void keyPressed(KeyEvent evt) {

			int code = evt.getKeyCode();

			// Alt/Shift + arrow keys nudge the field (Shift moves by 10)
			if ((evt.isAltDown() || evt.isShiftDown())
					&& (code == KeyEvent.VK_UP || code == KeyEvent.VK_DOWN || code == KeyEvent.VK_LEFT || code == KeyEvent.VK_RIGHT)
					&& !settings.currentPage.visibleFlag && view.getSelectedCount() > 0) {

				// inside marks an ongoing key sequence; on its first press several selected fields
				// set keyDown so the view moves them all, and keyReleased ends the sequence and
				// calls rescaleItem once.
				if (!inside) {

					if (view.getSelectedCount() > 1) {
						view.recomputeBounds();
						keyDown = true;
					}
					inside = true;
				}

				boolean flag = false;
				label.getBounds();
				int deltaX = 0;
				int deltaY = 0;

				// With Shift held the step is 10 pixels, with Alt alone 1, so Shift with Left
				// gives deltaX -10.
				if (code == KeyEvent.VK_UP) {

					deltaX = 0;
					deltaY = -1;

					if (evt.isShiftDown())
						deltaY = -10;

					flag = true;

				} else if (code == KeyEvent.VK_DOWN) {

					deltaX = 0;
					deltaY = 1;

					if (evt.isShiftDown())
						deltaY = 10;

					flag = true;

				} else if (code == KeyEvent.VK_LEFT) {

					deltaX = -1;
					deltaY = 0;

					if (evt.isShiftDown()) {

						deltaX = -10;
					}

					flag = true;

				} else if (code == KeyEvent.VK_RIGHT) {

					deltaX = 1;
					deltaY = 0;

					if (evt.isShiftDown()) {

						deltaX = 10;
					}

					flag = true;

				}

				if (flag) {
					if (keyDown) {					
						view.moveSelection(null, deltaX, deltaY);
					} else {
						
						// A single field is moved by the delta and clamped inside the page insets,
						// with only its point position updated.
						Rectangle bounds2 = label.getBounds();
						bounds2.x += deltaX;
						bounds2.y += deltaY;

						Insets insets = settings.currentPage.getScaledInsets();
						int maxX = settings.currentPage.getScaledWidth();
						int maxY = settings.currentPage.getScaledHeight();

						if (bounds2.x < insets.left) bounds2.x = insets.left;
						if (bounds2.x + bounds2.width > maxX - insets.right) bounds2.x = maxX - insets.right - bounds2.width;
						if (bounds2.y < insets.top) bounds2.y = insets.top;
						if (bounds2.y + bounds2.height > maxY - insets.bottom) bounds2.y = maxY - insets.bottom - bounds2.height;

						boundsX = Math.round(bounds2.x / settings.zoom);
						boundsY = Math.round(bounds2.y / settings.zoom);
						
						scrollPane.setBounds(bounds2.x, bounds2.y, bounds2.width, bounds2.height);

						label.setBounds(bounds2.x, bounds2.y, bounds2.width, bounds2.height);
						settings.updateBoundsFields(boundsX, boundsY, boundsWidth, boundsHeight);						
					}
				}
			}
		}

		/**
		 * Invoked when a key has been released.
		 */
		public void keyReleased(KeyEvent e) {
			
			if (inside) {

				if (keyDown) {

					view.rescaleItem(null);
				}
				keyDown = false;
				inside = false;
			}
		}

		/**
		 * Invoked when a key has been typed.
		 */
		public void keyTyped(KeyEvent e) {

		}

		/**
		 * Read-only fields in testMode skip focus handling. In testMode with showMarks an editable
		 * field becomes selected, its opacity is restored and the scroll bar is shown as needed;
		 * in the visibleFlag mode the scroll bar is shown as needed too.
		 */
		public void focusGained(FocusEvent e) {

			if (settings.testMode && readonly)
				return;

			onFocusGained();

			if (settings.testMode && settings.currentPage != null) {

				if (!readonly && settings.showMarks) {

					mouseHandled = true;
					setPressedState(false);
					scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
				}
				return;
			}

			if (settings.currentPage.visibleFlag) {

				scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			}
		}

		/**
		 * Undoes focusGained: in testMode with showMarks the field is deselected and made
		 * transparent, and in the visibleFlag mode the scroll bar is hidden again.
		 */
		public void focusLost(FocusEvent e) {

			if (settings.testMode && settings.currentPage != null) {

				if (settings.showMarks) {

					mouseHandled = false;
					setPressedState(true);
				}
			}

			if (settings.currentPage.visibleFlag) {

				scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
			}
		}
	}
}
