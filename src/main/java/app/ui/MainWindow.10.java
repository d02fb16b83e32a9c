package app.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.util.ResourceBundle;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.tree.TreePath;

// Main window: page size presets, text style toggles, font and colour setters and the
// tool-mode switch.
// Members used here but declared elsewhere in the class:
//   public JPanel rightPanel
//   public JPanel middlePanel
//   public JPanel leftPanel
//   public JPanel topPanel
//   public JPanel bottomPanel
//   public JToolBar toolBar
//   public JPanel rulerPanel
//   public JLabel titleLabel
//   public JPanel mainPanel
//   public JButton alignButton4
//   public JButton copyButton2
//   public JButton autoFitButton
//   public JTree bookmarkTree
//   protected void resizePages()
//   protected void updateModeControls(boolean)
//   protected void setFormFieldsEnabled(boolean)
//   protected void setFormFieldsReadOnly(boolean)
//   public void setCompactMode(boolean)
//   public void setFormatEnabled(boolean)
//   public void setAllControlsEnabled(boolean)
//   public void setEditControlsEnabled(boolean)
//   public void setAlignment(int)
//   protected void setButtonState(JButton,boolean)
//   boolean invert(boolean)
public class MainWindow extends JFrame
{
	// Application instance and core component references.
	public ShapeEditor application;
	/**
	 * Controller for the open document; the toggles and dialogs below do nothing when it is null,
	 * while resizePage, the style toggles and setBackgroundColor use it or pageCanvas without a
	 * check.
	 */
	public Controller document = null;
	public PageCanvas pageCanvas = null;
	public String tempDir = null;
	/**
	 * Its selectedItems list is read as FormField objects when the tool mode is 4.
	 */
	public SelectionOverlay2 pageList = null;
	/**
	 * Its selected list is read as TextBox objects when the tool mode is 3.
	 */
	public SelectionOverlay clipboardTarget = null;

	// 1 = text, 2 = images, 3 = text rows, 4 = form fields, 5 = drawing, 6 = links
	public int toolMode = 0;	// tracks the current tool mode

	/**
	 * Read only when entering tool mode 4: the values 1 and 8 append an "Auto" entry to the size
	 * combo box.
	 */
	public int sizeMode = 1;
	public int scale = 1;
	public boolean ready = true;

	public boolean autoScroll = false;

	// Page orientation: 0 = landscape, 1 = portrait.
	public int orientation = 1;

	public String fontFamily = "Helvetica";
	/**
	 * fontSize2 may hold zero or a negative value in tool mode 4, where setFontSize treats it as
	 * "Auto"; defaultFontSize only ever receives fontSize2 after that check.
	 */
	public int fontSize2 = 12, defaultFontSize = 12;
	/**
	 * dirty holds the underline state: setUnderline writes it and toggleUnderline and
	 * applyTextStyle read it.
	 */
	public boolean bold = false, italic = false, dirty = false;
	/**
	 * The text colour is also shown as copyButton's background, and the background colour as
	 * backgroundButton's background.
	 */
	public Color textColor2 = Color.black, backgroundColor2 = Color.white;

	/**
	 * Passed to setAlignment by applyTextStyle; setToolMode forces it to 1 when entering modes 4
	 * and 5.
	 */
	public int alignment = 0;

	public double previousZoom = 1.0;

	/**
	 * When true, the bold and italic toggles skip the text-pane branch for tool mode 1.
	 */
	public boolean colorOverride = false;

	/**
	 * Stored as portrait width and height; the landscape swap happens in updatePageSizeSelection
	 * and resizePage.
	 */
	public int pageWidth = 595, pageHeight = 842;	// default page size (A4)

	/**
	 * allowStyleChange gates bold and italic edits on selected text rows (mode 3), and
	 * allowParagraphChange gates them on selected form fields (mode 4).
	 */
	public boolean autoSave = true, allowStyleChange = true,
						allowParagraphChange = true;

	/**
	 * Whether this is null changes the names that mapFontName returns for Helvetica and the Times
	 * fonts.
	 */
	public String outputPath;

	/**
	 * Checked with startsWith("Mac") to choose the dialog classes and some font names.
	 */
	public static String osName = System.getProperty("os.name");
	public String userHome = System.getProperty("user.home");

	/**
	 * Loaded once when the class is initialised, so a missing bundle fails class loading, and each
	 * getString below throws MissingResourceException for an absent key.
	 */
	private static ResourceBundle messages = ResourceBundle.getBundle("resources/main");
	public static String fileSeparator = File.separator;

	public MenuBuilder menuBuilder;

	public AppSettings controller;

	public static Font defaultFont;

	// Keyboard shortcuts for F11 and F12
	KeyStroke fullScreenKey = KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0),
					  f12Key = KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0);

	public TreeModelListener treeListener;

	JFileChooser fileChooser = null;

	/**
	 * Installed on the chooser in insertBackgroundImage and removed again after the dialog.
	 */
	ImageFileFilter documentFilter;

	/**
	 * setToolMode releases alignButton4, nextButton, drawingModeButton, copyButton2 and
	 * alignButton2 and then presses the one that belongs to the new mode.
	 */
	public JButton backgroundButton, boldButton, bookmarkButton, copyButton,
					drawingModeButton, alignButton2, nextButton, italicButton,
					autoAlignButton, previewButton, underlineButton;

	public JCheckBox autoFitCheckBox, autoWidthCheck;

	/**
	 * Outside mode 4 setToolMode trims it to its first 19 entries, and in mode 4 it may add an
	 * "Auto" entry.
	 */
	public JComboBox sizeComboBox;

	public JComboBox fontComboBox;

	protected JTextField dateField;

	public JCheckBoxMenuItem autoSaveItem, autoRefreshCheckItem, rulerMenuItem,
							printCheck, showGridItem2, showGridItem;

	/**
	 * updatePageSizeSelection selects one preset radio item from the page dimensions, falling back
	 * to customSizeItem.
	 */
	public JRadioButtonMenuItem a3PortraitItem, a4PortraitItem, a5PortraitItem,
								b4PortraitItem, b5PortraitItem, letterPortraitItem,
								legalPortraitItem, portraitItem, landscapeItem,
								customSizeItem, imagesItem,
								leftAlignRadio, centerAlignRadio, fitPageRadio,
								drawingItem, fullScreenItem;

	public JMenuItem copyItem, cutItem, copyPlainItem, appItem, addLinkMenuItem;

	protected JMenuItem clearFieldsItem;

	public JPanel formPanel;

	public JSeparator menuSeparator3, menuSeparator;

	public JFormattedTextField copiesField;

	public JLabel tipLabel, sizeLabel, statusLabel3;

	public JMenu editMenu, editMenu2;

	// Accepts form data files (fdf, xfdf, xml)
	private class FdfFileFilter implements FilenameFilter
	{
		/**
		 * The comparison is case-insensitive because getExtension lowercases, so "Form.XFDF" is
		 * accepted; "fdf" with no dot is rejected because getExtension returns null.
		 */
		public boolean accept(File file, String name)
		{
			String ext = getExtension(name);

			if (ext != null && (ext.equals("fdf") || ext.equals("xfdf") || ext.equals("xml")))
				return true;

			return false;
		}

		/**
		 * Returns the lowercased text after the last dot, or null when the name is null, has no
		 * dot, starts with its only dot or ends with a dot; "a.tar.Fdf" gives "fdf" and ".fdf"
		 * gives null.
		 */
		public String getExtension(String name)
		{
			if (name != null)
			{
				int dot = name.lastIndexOf('.');

				if (dot > 0 && dot < name.length() - 1)
					return name.substring(dot + 1).toLowerCase();
			}

			return null;
		}
	}

	// Accepts application files (app, exe)
	private class ExecutableFileFilter implements FilenameFilter
	{
		/**
		 * Uses the same extension rule as the form-data filter, so "Tool.EXE" is accepted and
		 * "exe" is not.
		 */
		public boolean accept(File file, String name)
		{
			String ext = getExtension(name);

			if (ext != null && (ext.equals("app") || ext.equals("exe")))
				return true;

			return false;
		}

		public String getExtension(String name)
		{
			if (name != null)
			{
				int dot = name.lastIndexOf('.');

				if (dot > 0 && dot < name.length() - 1)
					return name.substring(dot + 1).toLowerCase();
			}

			return null;
		}
	}

	/**
	 * Reacts only to node changes; insertions, removals and structure changes are ignored.
	 */
	class BookmarkTreeListener implements TreeModelListener
	{
		public void treeNodesChanged(TreeModelEvent event)
		{
			// A TreeModelEvent for changed nodes carries the path to their parent, so the changed
			// node is found through the child indices.
			BookmarkNode parent = (BookmarkNode) event.getTreePath().getLastPathComponent();

			try
			{
				// Only the first changed child is handled; when the root itself changes,
				// getChildIndices returns null and the resulting NullPointerException ends the
				// method in the catch below.
				BookmarkNode node = (BookmarkNode) parent.getChildAt(event.getChildIndices()[0]);
				// Copies the edited user object into the node's title; the cast assumes the editor
				// stored a String.
				node.setTitle((String) node.getUserObject());

				TreePath path = new TreePath(node.getPath());
				// Starting and then cancelling editing on the path ends any open edit there; the
				// selection is then cleared and the node is scrolled into view.
				MainWindow.this.bookmarkTree.startEditingAtPath(path);
				MainWindow.this.bookmarkTree.cancelEditing();
				MainWindow.this.bookmarkTree.clearSelection();
				MainWindow.this.bookmarkTree.scrollPathToVisible(path);
			}
			catch (NullPointerException e)
			{
				// changes without a child node are ignored
			}
		}

		public void treeNodesInserted(TreeModelEvent event)
		{
		}

		public void treeNodesRemoved(TreeModelEvent event)
		{
		}

		public void treeStructureChanged(TreeModelEvent event)
		{
		}
	}

	/**
	 * The flag flips even when no document is open, but the canvas, both menu items and the
	 * repaint are updated only when one is.
	 */
	protected void toggleAutoSave(ActionEvent event)
	{
		autoSave = invert(autoSave);

		if (document != null)
		{
			pageCanvas.setImageBoxFlags(autoSave);
			autoSaveItem.setSelected(autoSave);
			document.autoSaveItem.setSelected(autoSave);

			pageCanvas.repaint();
		}
	}

	/**
	 * Flips allowStyleChange, which also gates the mode 3 bold and italic toggles, and mirrors it
	 * to the canvas text boxes, printCheck and the document's printItem.
	 */
	protected void toggleRuler(ActionEvent event)
	{
		allowStyleChange = invert(allowStyleChange);

		if (document != null)
		{
			pageCanvas.setTextBoxFlags(allowStyleChange);
			printCheck.setSelected(allowStyleChange);
			document.printItem.setSelected(allowStyleChange);

			pageCanvas.repaint();
		}
	}

	/**
	 * Flips allowParagraphChange, which also gates the mode 4 bold and italic toggles, and mirrors
	 * it to the canvas fields, rulerMenuItem and the document's paragraphItem.
	 */
	protected void toggleGrid2(ActionEvent event)
	{
		allowParagraphChange = invert(allowParagraphChange);

		if (document != null)
		{
			pageCanvas.setFieldFlags(allowParagraphChange);
			rulerMenuItem.setSelected(allowParagraphChange);
			document.paragraphItem.setSelected(allowParagraphChange);

			pageCanvas.repaint();
		}
	}

	protected void showPreferences(ActionEvent event)
	{
		if (document != null)
		{
			// On Mac a document properties dialog opens; elsewhere a preferences dialog opens,
			// both owned by this window.
			if (osName.startsWith("Mac"))
				new DocumentPropertiesDialog(this).setVisible(true);
			else
				new PreferencesDialog(this).setVisible(true);
		}
	}

	/**
	 * Each preset stores the portrait width and height that updatePageSizeSelection recognises and
	 * then calls resizePages; the orientation field is left as it is.
	 */
	protected void setPageSizeA3(ActionEvent event)
	{
		pageWidth = 842;
		pageHeight = 1190;
		resizePages();
	}

	protected void setPageSizeA4(ActionEvent event)
	{
		pageWidth = 595;
		pageHeight = 842;
		resizePages();
	}

	protected void setPageSizeA5(ActionEvent event)
	{
		pageWidth = 421;
		pageHeight = 595;
		resizePages();
	}

	protected void setPageSizeB4(ActionEvent event)
	{
		pageWidth = 709;
		pageHeight = 1002;
		resizePages();
	}

	protected void setPageSizeB5(ActionEvent event)
	{
		pageWidth = 501;
		pageHeight = 709;
		resizePages();
	}

	protected void setPageSizeLetter(ActionEvent event)
	{
		pageWidth = 612;
		pageHeight = 792;
		resizePages();
	}

	protected void setPageSizeLegal(ActionEvent event)
	{
		// Letter and Legal share the width 612, so updatePageSizeSelection tells them apart only
		// by height (792 or 1008).
		pageWidth = 612;
		pageHeight = 1008;
		resizePages();
	}

	protected void showPageSetup(ActionEvent event)
	{
		// When pageCanvas.boundsDirty is set, the dialog is seeded with the stored page size;
		// otherwise it is seeded with the canvas's current scroll values.
		if (pageCanvas != null)
		{
			if (osName.startsWith("Mac"))
			{
				MacPageSetupDialog dialog;

				if (pageCanvas.boundsDirty)
					dialog = new MacPageSetupDialog(this, pageWidth, pageHeight);
				else
					dialog = new MacPageSetupDialog(this, pageCanvas.getScrollX(),
							pageCanvas.getScrollY());

				dialog.setVisible(true);
			}
			else
			{
				CustomSizeDialog dialog;

				if (pageCanvas.boundsDirty)
					dialog = new CustomSizeDialog(this, pageWidth, pageHeight);
				else
					dialog = new CustomSizeDialog(this, pageCanvas.getScrollX(),
							pageCanvas.getScrollY());

				dialog.setVisible(true);
			}
		}
	}

	protected void setPortrait(ActionEvent event)
	{
		// Only the orientation changes; pageWidth and pageHeight stay in portrait form.
		orientation = 1;
		resizePages();
	}

	protected void setLandscape(ActionEvent event)
	{
		orientation = 0;
		resizePages();
	}

	protected void updatePageSizeSelection(int orient, int wid, int hgt)
	{
		// In landscape the incoming pair is swapped so that it can be matched against the portrait
		// presets: orient 0, wid 842, hgt 595 gives w 595, h 842 and selects A4. Any orient other
		// than 0 or 1 selects neither radio item and skips the swap.
		int w = wid, h = hgt;

		if (orient == 1)
		{
			portraitItem.setSelected(true);
		}
		else if (orient == 0)
		{
			landscapeItem.setSelected(true);
			w = hgt;
			h = wid;
		}

		// Matches must be exact, so 596 by 842 falls through to customSizeItem.
		if (w == 842 && h == 1190)
			a3PortraitItem.setSelected(true);
		else if (w == 595 && h == 842)
			a4PortraitItem.setSelected(true);
		else if (w == 421 && h == 595)
			a5PortraitItem.setSelected(true);
		else if (w == 709 && h == 1002)
			b4PortraitItem.setSelected(true);
		else if (w == 501 && h == 709)
			b5PortraitItem.setSelected(true);
		else if (w == 612 && h == 792)
			letterPortraitItem.setSelected(true);
		else if (w == 612 && h == 1008)
			legalPortraitItem.setSelected(true);
		else
			customSizeItem.setSelected(true);
	}

	/**
	 * Stores the values as given, with no orientation swap, before resizing.
	 */
	protected void setPageSize(int wid, int hgt)
	{
		pageWidth = wid;
		pageHeight = hgt;
		resizePages();
	}

	protected void resizePage(double pageScrollX, double pageScrollY)
	{
		int scrollX, scrollY;

		// The casts truncate, so 595.9 is stored as 595, while setScroll below still receives the
		// unrounded values.
		scrollX = (int) pageScrollX;
		scrollY = (int) pageScrollY;
		pageWidth = scrollX;
		pageHeight = scrollY;

		// Portrait passes width then height to layoutPage; landscape passes them the other way
		// round.
		if (orientation == 1)
		{
			document.layoutPage(pageCanvas, orientation, pageWidth,
					pageHeight);
			pageCanvas.setScroll(pageScrollX, pageScrollY);
		}
		else
		{
			document.layoutPage(pageCanvas, orientation, pageHeight,
					pageWidth);
			pageCanvas.setScroll(pageScrollX, pageScrollY);
		}

		// Marks the document state with the page size menu as the source.
		document.updateState(true, "setPageSizeMenu");
	}

	/* copies a chosen background image into the temp directory and loads it */
	protected void insertBackgroundImage(ActionEvent event)
	{
		if (pageCanvas != null)
		{
			JFileChooser chooser = new JFileChooser();

			try
			{
				chooser.setFileFilter(documentFilter);
				chooser.setSelectedFile(new File(""));
				chooser.setDialogTitle(messages.getString("Open_Background_Image"));

				if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
				{
					int length = 0;

					File file = chooser.getSelectedFile();

					// Returning here also skips removing the file filter at the end of the method.
					if (!file.exists())
						return;

					String selectedFileName = file.getParent() + fileSeparator +
						file.getName();
					File tempDirectory = new File(tempDir);
					// The extension keeps its dot, so "photo.png" gives ".png" as the temp-file
					// suffix; a name with no dot makes substring(-1) throw, and the catch below
					// handles it.
					String ext = file.getName().substring(file.getName().lastIndexOf("."));
					// The copy gets a unique name with prefix "img" in tempDir, so repeated
					// inserts of one file do not overwrite each other.
					File temp = File.createTempFile("img", ext, tempDirectory);
					// The nested try/finally blocks close the input and then the output even when
					// reading or writing fails.
					FileOutputStream output = new FileOutputStream(temp);
					try
					{
						FileInputStream input = new FileInputStream(file);
						try
						{
							byte[] buffer = new byte[8 * 1024];

							// Copies in 8 KB chunks and writes only the bytes actually read; read
							// returns -1 at end of file.
							while ((length = input.read(buffer)) > 0)
								output.write(buffer, 0, length);
						}
						finally
						{
							input.close();
						}
					}
					finally
					{
						output.close();
					}
					// The image is loaded from the temp copy, given as the directory with a
					// trailing separator plus the bare file name.
					pageCanvas.loadBackImage(true, tempDir + fileSeparator,
							temp.getName());
				}
			}
			catch (Exception e)
			{
				// Any failure, including a failed copy, is only printed, and no image is loaded.
				e.printStackTrace();
			}

			chooser.removeChoosableFileFilter(documentFilter);
		}
	}

	protected void toggleUnderline(ActionEvent event)
	{
		if (pageCanvas != null)
		{
			// Only text mode applies underline, and unlike bold and italic it ignores
			// colorOverride.
			if (toolMode == 1)
			{
				if (dirty)
					setUnderline(false);
				else
					setUnderline(true);

				SimpleAttributeSet attr = new SimpleAttributeSet();
				// With replace set to false the underline attribute is merged into the pane's
				// existing character attributes.
				StyleConstants.setUnderline(attr, dirty);
				pageCanvas.getTextPane().setCharacterAttributes(attr, false);

				document.updateState(true, "underlButtonActionPerformed");
			}
		}
	}

	protected void toggleItalic(ActionEvent event)
	{
		if (pageCanvas != null)
		{
			boolean updated = false;

			// Mode 1 styles the text pane; mode 3 applies the combined style code to each selected
			// text row; mode 4 passes it to each selected form field. In modes 3 and 4 the italic
			// flag flips even when nothing is selected, but updateState runs only if something was
			// changed.
			if (toolMode == 1 && colorOverride == false)
			{
				if (italic)
					setItalic(false);
				else
					setItalic(true);

				SimpleAttributeSet attr = new SimpleAttributeSet();
				StyleConstants.setItalic(attr, italic);
				pageCanvas.getTextPane().setCharacterAttributes(attr, false);
				updated = true;
			}
			else if (toolMode == 3 &&
				pageCanvas.visibleFlag && allowStyleChange)
			{
				TextBox textBox;

				if (italic)
					setItalic(false);
				else
					setItalic(true);

				// The code combines both flags: with bold already on, turning italic on gives 3.
				int pos = currentStyleCode();

				for (int i = 0; i < clipboardTarget.selected.size(); i++)
				{
					textBox = (TextBox) clipboardTarget.selected.elementAt(i);

					if (textBox != null)
					{
						textBox.applyStyle(pos);
						updated = true;
					}
				}
			}
			else if (toolMode == 4 &&
				pageCanvas.visibleFlag && allowParagraphChange)
			{
				FormField field;

				if (italic)
					setItalic(false);
				else
					setItalic(true);

				int pos = currentStyleCode();

				for (int i = 0; i < pageList.selectedItems.size(); i++)
				{
					field = (FormField) pageList.selectedItems.elementAt(i);

					if (field != null)
					{
						// Form fields receive the same 0 to 3 style code as their selected index.
						field.setSelectedIndex(pos);
						updated = true;
					}
				}
			}

			// Skipping updateState when nothing was styled avoids marking the document changed,
			// for example in mode 2 or with an empty selection.
			if (updated)
				document.updateState(true, "italicButtonActionPerformed");
		}
	}

	protected void toggleBold(ActionEvent event)
	{
		if (pageCanvas != null)
		{
			boolean updated = false;

			// for text mode
			if (toolMode == 1 && colorOverride == false)
			{
				if (bold)
					setBold(false);
				else
					setBold(true);

				SimpleAttributeSet attr = new SimpleAttributeSet();
				StyleConstants.setBold(attr, bold);
				pageCanvas.getTextPane().setCharacterAttributes(attr, false);
				updated = true;
			}
			else if (toolMode == 3 &&
				pageCanvas.visibleFlag && allowStyleChange)
			{
				TextBox textBox;

				if (bold)
					setBold(false);
				else
					setBold(true);

				int pos = currentStyleCode();

				for (int i = 0; i < clipboardTarget.selected.size(); i++)
				{
					textBox = (TextBox) clipboardTarget.selected.elementAt(i);

					if (textBox != null)
					{
						textBox.applyStyle(pos);
						updated = true;
					}
				}
			}
			else if (toolMode == 4 &&
				pageCanvas.visibleFlag && allowParagraphChange)
			{
				FormField field;

				if (bold)
					setBold(false);
				else
					setBold(true);

				int pos = currentStyleCode();

				for (int i = 0; i < pageList.selectedItems.size(); i++)
				{
					field = (FormField) pageList.selectedItems.elementAt(i);

					if (field != null)
					{
						field.setSelectedIndex(pos);
						updated = true;
					}
				}
			}

			if (updated)
				document.updateState(true, "boldButtonActionPerformed");
		}
	}

	public void applyTextStyle()
	{
		// Pushes the stored style back through the setters so the combo boxes and buttons match
		// the fields; in mode 4 fontSize2 is used because it may carry the "Auto" value.
		setFontFamily((Object) fontFamily);

		if (toolMode == 4)
			setFontSize(fontSize2);
		else
			setFontSize(defaultFontSize);

		setBold(bold);
		setItalic(italic);
		setUnderline(dirty);
		setTextColor(textColor2);
		setAlignment(alignment);
	}

	/* to handle all the font names */
	public String mapFontName(String fontName)
	{
		// Comparisons ignore case. With outputPath null, Helvetica maps to SansSerif and the Times
		// names map to Serif; with it set, Helvetica stays Helvetica, and the Times names become
		// Times-Roman on Mac and Serif elsewhere. SansSerif and Dialog map to Helvetica, Serif to
		// Times-Roman, and Courier and monospaced to Courier. The mapping is not stable under
		// repetition: with outputPath null, Helvetica becomes SansSerif and then Helvetica again.
		if (fontName.equalsIgnoreCase("Helvetica"))
		{
			if (outputPath == null)
				return "SansSerif";
			else
				return "Helvetica";
		}
		else if (fontName.equalsIgnoreCase("Times-Roman"))
		{
			if (outputPath == null)
				return "Serif";
			else if (osName.startsWith("Mac"))
				return "Times-Roman";
			else
				return "Serif";
		}
		else if (fontName.equalsIgnoreCase("Times"))
		{
			if (outputPath == null)
				return "Serif";
			else if (osName.startsWith("Mac"))
				return "Times-Roman";
			else
				return "Serif";
		}
		else if (fontName.equalsIgnoreCase("Courier"))
			return "Courier";
		else if (fontName.equalsIgnoreCase("SansSerif"))
			return "Helvetica";
		else if (fontName.equalsIgnoreCase("Dialog"))
			return "Helvetica";
		else if (fontName.equalsIgnoreCase("Serif"))
		{
			if (outputPath == null)
				return "Times-Roman";
			else
				return "Times-Roman";
		}
		else if (fontName.equalsIgnoreCase("monospaced"))
			return "Courier";

		// Unknown names are returned unchanged; a null name throws before this point.
		return fontName;
	}

	/* return current text style: 0 plain, 1 bold, 2 italic, 3 bold italic */
	public int currentStyleCode()
	{
		// Bold adds 1 and italic adds 2, giving the codes that setFontStyle reads back.
		if (bold && italic)
			return 3;

		if (italic)
			return 2;

		if (bold)
			return 1;

		return (0);
	}

	/* sets the text style */
	public void setFontStyle(int pos)
	{
		// Values outside 0 to 3 leave both flags unchanged.
		switch (pos)
		{
			case 3:

				setBold(true);
				setItalic(true);
				break;

			case 2:

				setBold(false);
				setItalic(true);
				break;

			case 1:

				setBold(true);
				setItalic(false);
				break;

			case 0:

				setBold(false);
				setItalic(false);
				break;
		}
	}

	/* sets the font */
	public void setFontFamily(Object font)
	{
		// The argument must be a String, or the cast throws. The combo box shows the mapped name,
		// not the one passed in.
		fontFamily = mapFontName((String) font);
		fontComboBox.setSelectedItem(fontFamily);
	}

	/* sets the font size */
	public void setFontSize(int size)
	{
		// Outside mode 4, a size of zero or less leaves fontSize2 unchanged, yet the combo box is
		// still asked to select it: in mode 1, size 0 keeps 12 and selects "0".
		if (size > 0)
			fontSize2 = size;

		if (toolMode == 4)
		{
			// In mode 4 even non-positive sizes are stored, and they switch the controls to "Auto"
			// and return before defaultFontSize changes.
			fontSize2 = size;

			if (size < 1)
			{
				sizeComboBox.setSelectedItem("Auto");
				autoWidthCheck.setEnabled(false);
				autoFitCheckBox.setEnabled(false);
				copiesField.setEnabled(false);
				sizeLabel.setEnabled(false);
				copiesField.setEditable(false);

				return;
			}
		}

		defaultFontSize = fontSize2;
		// The size is turned into a String so that it matches the combo box's string entries.
		sizeComboBox.setSelectedItem("" + size);
	}

	/* sets the font style as bold */
	public void setBold(boolean state)
	{
		bold = state;
		setButtonState(boldButton, state);
	}

	/* sets the font style as italic */
	public void setItalic(boolean state)
	{
		italic = state;
		setButtonState(italicButton, state);
	}

	/* sets the underline style */
	public void setUnderline(boolean state)
	{
		dirty = state;
		setButtonState(underlineButton, state);
	}

	/* sets the font color */
	public void setTextColor(Color color)
	{
		textColor2 = color;
		// The text colour is shown through copyButton's background.
		copyButton.setBackground(color);
	}

	/* sets the background color */
	public void setBackgroundColor(Color color)
	{
		backgroundColor2 = color;
		backgroundButton.setBackground(color);
		// Requires pageCanvas to be set, because the canvas recolours itself from the new value.
		pageCanvas.refreshColors();
	}

	public void setToolMode(int pos)
	{
		// Re-selecting the current mode, or doing so before a canvas exists, changes nothing.
		if (pos == toolMode || pageCanvas == null)
			return;

		// All five mode buttons are released first, so only the new mode's button ends up pressed.
		setButtonState(alignButton4, false);
		setButtonState(nextButton, false);
		setButtonState(drawingModeButton, false);
		setButtonState(copyButton2, false);
		setButtonState(alignButton2, false);

		// Values outside 1 to 6 are still stored here, but they match no case below and only the
		// size combo step runs.
		toolMode = pos;

		switch (toolMode)
		{
			// Images mode shows the toolbar, main panel and bottom panel, and hides the side, top,
			// form and ruler panels.
			case 2:

				copyPlainItem.setEnabled(false);
				setButtonState(nextButton, true);
				imagesItem.setSelected(true);
				editMenu.setEnabled(false);
				setAllControlsEnabled(false);
				setFormatEnabled(false);
				setEditControlsEnabled(true);
				toolBar.setVisible(true);
				mainPanel.setVisible(true);
				setCompactMode(false);
				leftPanel.setVisible(false);
				topPanel.setVisible(false);
				bottomPanel.setVisible(true);
				rightPanel.setVisible(false);
				formPanel.setVisible(false);
				rulerPanel.setVisible(false);
				tipLabel.setText(messages.getString("ToolTipText"));
				dateField.setToolTipText(null);
				titleLabel.setText(messages.getString("Images"));
				pageCanvas.setMode(pos);

				break;

			// Text mode hides the main panel and toolbar, and unchecks and disables the grid and
			// auto-refresh items. It leaves the other panels as the previous mode set them.
			case 1:

				copyPlainItem.setEnabled(true);
				setButtonState(alignButton4, true);
				centerAlignRadio.setSelected(true);

				setEditControlsEnabled(true);
				setFormatEnabled(true);
				setCompactMode(false);

				mainPanel.setVisible(false);
				toolBar.setVisible(false);

				showGridItem2.setEnabled(false);
				autoRefreshCheckItem.setEnabled(false);
				editMenu.setEnabled(false);
				autoRefreshCheckItem.setSelected(false);
				showGridItem2.setSelected(false);
				tipLabel.setText(messages.getString("ToolTipText"));
				dateField.setToolTipText(null);
				titleLabel.setText(messages.getString("Text_Editor"));
				pageCanvas.setMode(pos);

				updateModeControls(true);
				setFormFieldsEnabled(false);
				setFormFieldsReadOnly(false);

				break;

			// Text row mode is the only case here that shows the ruler panel.
			case 3:

				copyPlainItem.setEnabled(false);
				setButtonState(copyButton2, true);
				leftAlignRadio.setSelected(true);
				editMenu.setEnabled(false);

				setFormatEnabled(false);
				setEditControlsEnabled(true);
				toolBar.setVisible(true);
				mainPanel.setVisible(true);
				setCompactMode(false);

				leftPanel.setVisible(false);
				topPanel.setVisible(false);
				rightPanel.setVisible(false);
				bottomPanel.setVisible(true);
				middlePanel.setVisible(true);
				formPanel.setVisible(false);
				rulerPanel.setVisible(true);
				tipLabel.setText(messages.getString("ToolTipText"));
				dateField.setToolTipText(null);
				titleLabel.setText(messages.getString("Text_Row"));
				pageCanvas.setMode(pos);

				break;

			// Form field mode shows every panel except the ruler. clearFieldsItem is enabled only
			// when the application reports changed fields, and it is not disabled here otherwise.
			case 4:

				copyPlainItem.setEnabled(false);
				setButtonState(alignButton2, true);
				fitPageRadio.setSelected(true);
				setFormatEnabled(false);
				setAllControlsEnabled(true);

				if (application.getDirtyCount() > 0)
					clearFieldsItem.setEnabled(true);

				showGridItem2.setEnabled(true);

				autoRefreshCheckItem.setEnabled(true);
				editMenu.setEnabled(true);

				toolBar.setVisible(true);
				mainPanel.setVisible(true);
				leftPanel.setVisible(true);
				topPanel.setVisible(true);
				bottomPanel.setVisible(true);
				rightPanel.setVisible(true);
				middlePanel.setVisible(true);
				rulerPanel.setVisible(false);
				formPanel.setVisible(true);
				setCompactMode(false);
				tipLabel.setText(messages.getString("ToolTipText"));
				dateField.setToolTipText(null);
				titleLabel.setText(messages.getString("Form_Fields"));
				pageCanvas.setMode(pos);
				alignment = 1;

				break;

			// Drawing mode uses compact mode. The two auto buttons are enabled after the group
			// calls, so they stay on even if those calls cover them.
			case 5:

				copyPlainItem.setEnabled(false);
				setButtonState(drawingModeButton, true);
				drawingItem.setSelected(true);
				editMenu.setEnabled(false);

				showGridItem2.setEnabled(true);
				autoRefreshCheckItem.setEnabled(true);

				setAllControlsEnabled(false);
				setFormatEnabled(false);
				setEditControlsEnabled(false);
				autoAlignButton.setEnabled(true);
				autoFitButton.setEnabled(true);

				bottomPanel.setVisible(true);
				toolBar.setVisible(true);
				setCompactMode(true);
				tipLabel.setText(messages.getString("ToolTipText"));
				dateField.setToolTipText(null);
				titleLabel.setText(messages.getString("Drawing"));
				pageCanvas.setMode(pos);
				alignment = 1;

				break;

			// Link mode disables copy, cut and add-link; no other case in this method enables them
			// again.
			case 6:

				copyItem.setEnabled(false);
				copyPlainItem.setEnabled(false);
				cutItem.setEnabled(false);
				addLinkMenuItem.setEnabled(false);
				fullScreenItem.setSelected(true);
				showGridItem2.setEnabled(false);
				autoRefreshCheckItem.setEnabled(false);
				editMenu.setEnabled(false);
				autoRefreshCheckItem.setSelected(false);
				showGridItem2.setSelected(false);

				setAllControlsEnabled(false);
				setFormatEnabled(false);
				setEditControlsEnabled(true);

				toolBar.setVisible(false);
				mainPanel.setVisible(true);
				setCompactMode(false);

				leftPanel.setVisible(false);
				topPanel.setVisible(false);
				bottomPanel.setVisible(false);
				rightPanel.setVisible(false);

				tipLabel.setText(messages.getString("linkText"));
				dateField.setToolTipText(messages.getString("linkToolTip"));
				titleLabel.setText(messages.getString("fdGui.itemLinks.text"));
				pageCanvas.setMode(pos);

				break;
		}

		// Outside mode 4, entries from index 19 on are removed, which drops a trailing "Auto"
		// entry; with 20 entries only index 19 goes, and fewer than 20 entries are left as they
		// are.
		if (pos != 4)
		{
			int itemCount = sizeComboBox.getItemCount();

			if (itemCount >= 20)
			{
				for (int i = itemCount - 1; i >= 19; i--)
					sizeComboBox.removeItemAt(i);
			}
		}
		else
		{
			// "Auto" is appended only for sizeMode 1 or 8; because re-entering the same mode
			// returns early, each entry into mode 4 adds it at most once.
			if (sizeMode == 1 || sizeMode == 8)
				sizeComboBox.addItem("Auto");
		}
	}

}
