/*
 * Holds the state of one editor window and the handlers that create a document, open one, insert
 * pages and switch groups of toolbar and menu controls on or off. When this window already has a
 * Controller in document, newDocument and openDocument hand the work to a fresh MainWindow that is
 * registered with shapeEditor. Otherwise they fill this window: the document's first PageCanvas
 * goes into pageContainer, the page label and page number field are set, and the controls are
 * enabled. The enable helpers read shared fields: editMode2, pageLayout, selectedCount and the two
 * colour fields decide which controls respond and how the colour buttons are painted. openDocument
 * sets up the file dialog on the calling thread, then shows it and loads the chosen file on a
 * separate thread.
 */
package app.ui;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.io.File;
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
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.TreeModelListener;

public class MainWindow extends JFrame
{
	/**
	 * Each window created by newDocument or openDocument is registered here with addPage and then
	 * receives this same object through setController.
	 */
	public ShapeEditor shapeEditor;

	/** The controller for the document */
	public Controller document = null;

	/** The page panel for the current page */
	public PageCanvas currentPage = null;

	/** The current file path */
	public String currentPath = null;

	/** The last opened path, used as the start of the file dialogs */
	public String lastDirectory = null;

	/**
	 * Copied into every window that newDocument or openDocument creates, so all windows share the
	 * same value.
	 */
	public String tempDir = null;

	public boolean hasChanges = false;

	/** True if the native file dialog should be used */
	public boolean useNativeDialog = false;

	/** Current edit mode */
	public int editMode2 = 0;

	/**
	 * Read only by updateModeControls when editMode2 is 4, where it selects a case of the switch.
	 * The value 3 also turns off underline, size, bold and italic.
	 */
	public int pageLayout = 1;

	public boolean autoScroll = false;

	/**
	 * Passed to document.setupPage together with the page size when newDocument builds the first
	 * page.
	 */
	public int orientation = 1;

	/** Current font size */
	public int fontSize2 = 12;

	/** Current text color */
	public Color textColor2 = Color.black;

	/** Current background color */
	public Color backgroundColor2 = Color.white;

	/** Current zoom level */
	public double zoom = 1.0D;

	/** Selected item count */
	public int selectedCount = 0;

	/** The page width */
	public int pageWidth = 595;

	/** The page height */
	public int pageHeight = 842;

	/**
	 * The four margins are always passed together to setBoundsInPoints whenever a PageCanvas is
	 * placed into pageContainer.
	 */
	public double marginLeft = 25.0;

	public double marginTop = 25.0;

	public double marginRight = 25.0;

	public double marginBottom = 25.0;

	/**
	 * Forced back to true by insertPage whenever the document is in batch mode.
	 */
	public boolean antialiasing = true;

	/** The message resources */
	private static ResourceBundle messages = ResourceBundle.getBundle("resources/main");

	/** The java.io.File separator */
	public static String fileSeparator = File.separator;

	public WindowSupport windowSupport;

	public MenuBuilder menuBuilder;

	public TreeModelListener treeListener;

	/** The outline panel */
	OutlinePanel thumbnailPanel = null;

	/**
	 * Used when useNativeDialog is false. openDocument resets its filters and its selection before
	 * each use.
	 */
	JFileChooser fileChooser = null;

	/**
	 * Used instead of fileChooser when useNativeDialog is true. It filters through
	 * OfdPdfFileFilter, because FileDialog takes a FilenameFilter.
	 */
	FileDialog fileDialog = null;

	/**
	 * Both filters are installed on fileChooser by openDocument. ofdFilter is set last, so it is
	 * the active filter.
	 */
	DocumentFileFilter ofdFilter;
	DocumentFileFilter pdfFilter;

	public JTextField pageNumberField;
	public JButton previousPageButton;
	public JButton backgroundButton;
	public JButton boldButton;
	public JPopupMenu contextMenu;
	public JPanel backSwatch;
	public JButton alignTopButton;
	public JCheckBox borderColorCheckBox;
	public JCheckBox readOnlyCheckBox;
	public JCheckBox gridCheck;
	public JCheckBox autoFitCheckBox;
	public JCheckBox noSpellCheckBox;
	public JCheckBox autoWidthCheck;
	public JCheckBox requiredCheckBox;
	public JButton addButton;
	public JButton borderColorButton;
	public JCheckBox autoCheck;
	public JCheckBox customCheckBox;
	public JButton copyButton;
	public JButton browseButton;
	public JButton alignCenterButton;
	public JButton alignButton;
	public JPanel pageContainer;
	public JButton drawingModeButton;
	public JButton firstPageButton;
	public JComboBox fontComboBox;
	public JButton alignButton4;
	public JButton nextPageButton2;
	public JButton nextButton;
	public JButton italicButton;
	public JMenuItem cutMenuItem;
	public JMenuItem closeMenuItem;
	public JRadioButtonMenuItem drawingItem;
	public JRadioButtonMenuItem imagesItem;
	public JRadioButtonMenuItem fitPageRadio;
	public JMenuItem alignMenuItem;
	public JMenuItem copyMenuItem2;
	public JMenuItem duplicateMenuItem;
	public JMenuItem deletePageMenuItem2;
	public JMenuItem deleteCurrentPageMenuItem;
	public JMenuItem insertItem;
	public JMenuItem fieldsItem;
	public JMenuItem printSetupMenuItem;
	public JMenuItem deletePageMenuItem;
	public JMenuItem printMenuItem;
	public JCheckBoxMenuItem rulerMenuItem;
	public JCheckBoxMenuItem showGridItem;
	public JRadioButtonMenuItem leftAlignRadio;
	public JRadioButtonMenuItem centerAlignRadio;
	public JMenuItem addItem;
	public JMenuItem exitMenuItem;
	public JMenuItem fitWidthItem;
	public JMenuItem aboutMenuItem;
	public JButton alignButton3;
	public JLabel sizeLabel;
	public JButton nextPageButton;
	public JButton alignJustifyButton;
	public JButton deleteButton;
	public JButton addImageButton;
	public JFormattedTextField sizeField;
	public JMenu bookmarkMenu;
	public JMenu fileMenu;
	public JButton alignLeftButton;
	public JButton addTextButton;
	public JTree bookmarkTree;
	public JButton alignRightButton;
	public JProgressBar progressBar;
	public JButton imageButton;
	public JButton cutToolButton;
	public JButton alignBottomButton;
	public JButton alignMiddleButton;

	/** The page scroll panel */
	protected JScrollPane scrollPane;

	public JComboBox sizeComboBox;
	public JSeparator footerSeparator;
	public JLabel titleLabel;
	public JLabel pageLabel;
	public JSeparator printSeparator;
	public JSeparator bottomSeparator;
	public JButton alignNoneButton;
	public JButton copyButton2;
	public JButton duplicateButton;
	public JButton editButton;
	public JScrollPane documentScroll;
	public JButton alignButton2;
	public JButton underlineButton;
	public JButton clearButton2;
	public JButton resetButton;
	public JComboBox zoomCombo;

	/**
	 * Accepts a name only when its extension, lower-cased, is ofd or pdf, so "Report.PDF" passes
	 * and "Report" (no extension) does not.
	 */
	private class OfdPdfFileFilter implements FilenameFilter
	{
		public boolean accept(File directory, String name)
		{
			String ext = getExtension(name);

			if (ext != null && (ext.equals("ofd") || ext.equals("pdf")))
			{
				return true;
			}
			else
			{
				return false;
			}
		}

		/**
		 * Gets the extension part of a file name.
		 */
		public String getExtension(String name)
		{
			if (name != null)
			{
				int position = name.lastIndexOf('.');

				// A dot at index 0 or as the last character gives no extension. For "a.pdf" the
				// dot is at 1 and the length is 5, so the test 1 < 4 passes and "pdf" is returned.
				// For ".pdf" and "file." the method returns null.
				if (position > 0 && position < name.length() - 1)
				{
					return name.substring(position + 1).toLowerCase();
				}
			}

			return null;
		}
	}

	/**
	 * Accepts a name only when its extension, lower-cased, is fdf, xfdf or xml. The extension is
	 * found by the same rule as OfdPdfFileFilter.
	 */
	private class FdfFileFilter implements FilenameFilter
	{
		public boolean accept(File directory, String name)
		{
			String ext = extension(name);

			if (ext != null && (ext.equals("fdf") || ext.equals("xfdf") || ext.equals("xml")))
			{
				return true;
			}
			else
			{
				return false;
			}
		}

		/**
		 * Get the extension part of a file name.
		 */
		public String extension(String name)
		{
			if (name != null)
			{
				int position = name.lastIndexOf('.');

				// A leading dot or a trailing dot yields null, so such names are rejected by
				// accept.
				if (position > 0 && position < name.length() - 1)
				{
					return name.substring(position + 1).toLowerCase();
				}
			}

			return null;
		}
	}

	/**
	 * Starts a new empty document. If this window already holds one, the work is moved to a new
	 * window; otherwise this window gets a Controller sized pageWidth by pageHeight and shows its
	 * first page.
	 */
	protected void newDocument(ActionEvent e)
	{
		// May setup a separate window
		if (document != null)
		{
			// Create new window
			MainWindow frame = new MainWindow(null, new String[0]);
			// The new window is registered with shapeEditor before it receives it through
			// setController.
			shapeEditor.addPage(frame);
			frame.setController(shapeEditor);

			frame.tempDir = tempDir;
			frame.setVisible(true);
			frame.toFront();
			// The new window's document is still null, so this call takes the else branch in that
			// window and builds its document there.
			frame.newDocument(null);
			bookmarkTree.setComponentPopupMenu(contextMenu);
		}
		else
		{
			// Setup this window
			document = new Controller(this, pageWidth, pageHeight);
			PageCanvas newPage = document.getPage(0);

			if (newPage != null)
			{
				// Any page already shown is removed and detached before it is replaced, so
				// pageContainer holds only the new page.
				if (currentPage != null)
				{
					pageContainer.remove(currentPage);
					currentPage.attachToApp(false);
					pageContainer.repaint();
				}

				currentPage = newPage;
				newPage.setBoundsInPoints(marginLeft, marginTop, marginRight, marginBottom);
				pageContainer.add(newPage);
				// Layout is applied after the page is in the container, using the current
				// orientation and page size.
				document.setupPage(currentPage, orientation, pageWidth, pageHeight);
				currentPage.attachToApp(true);
				newPage.setupDocument();

				editMode2 = 0;
				// editMode2 is reset before the controls are enabled. setControlsEnabled then
				// finishes by calling setToolMode(4).
				setControlsEnabled(true);

				// A new document has exactly one page, so the label reads page 1 of 1, built from
				// the localized Page_ and _of_ strings.
				pageLabel.setText(messages.getString("Page_") + 1
					+ messages.getString("_of_") + 1);

				pageNumberField.setText("1");
				titleLabel.setText(messages.getString("Form_Fields"));

				// Update menus
				updateMenuState();
				bookmarkTree.setComponentPopupMenu(contextMenu);

				// Setup the thumbnail panel
				thumbnailPanel = new OutlinePanel(this);
				thumbnailPanel.autoSelect = false;
				documentScroll.getViewport().setView(thumbnailPanel);
				thumbnailPanel.selectPage(0);
			}

			setTitle(messages.getString("mainTitle") + " - " + messages.getString("newDocument"));
		}
	}

	/**
	 * Inserts a new page next to the current one and makes it current. Position 1 places it after
	 * the current page; any other value places it at the current page's index, in front of the
	 * current page.
	 */
	protected void insertPage(int position)
	{
		if (document != null && currentPage != null)
		{
			// Figure position
			int currentIndex = document.indexOfPage(currentPage);
			// Example: with the current page at index 2, position 1 gives index 3 and the new page
			// becomes the fourth page; any other position gives index 2.
			if (position == 1)
			{
				currentIndex++;
			}

			// Create the new page
			PageCanvas newPage = new PageCanvas(this, currentIndex, pageWidth, pageHeight);

			// Add it to the document
			document.insertPage(newPage, currentIndex);
			if (document.batchMode)
			{
				antialiasing = true;
			}

			// Setup the page
			newPage.setupDocument();
			newPage.setLocked(false);

			// pageContainer shows a single page, so the old page is taken out before the new one
			// is added.
			pageContainer.remove(currentPage);

			pageContainer.repaint();
			currentPage = newPage;
			newPage.setBoundsInPoints(marginLeft, marginTop, marginRight, marginBottom);
			pageContainer.add(newPage);
			currentPage.attachToApp(true);

			// Called only after the new page is in the container and attached, so the new page is
			// included in the resize.
			resizePages();

			if (document.batchMode)
			{
				// Page numbers are renumbered from the insertion point only in batch mode.
				document.renumberFrom(currentIndex);
			}

			// Converts the zero-based index to the one-based number shown to the user. In the
			// example above, index 3 becomes "4".
			currentIndex++;
			pageLabel.setText(messages.getString("Page_") + currentIndex
				+ messages.getString("_of_") + document.getPageCount());
			pageNumberField.setText(currentIndex + "");

			previousPageButton.setEnabled(currentIndex > 1);

			// The next buttons are only ever enabled here, when the new page is not the last page;
			// they are never disabled by this method.
			if (currentIndex < document.getPageCount())
			{
				nextPageButton2.setEnabled(true);
				nextPageButton.setEnabled(true);
			}

			// Repeats the previous button's state and also enables the first-page button whenever
			// the new page is not the first page.
			if (currentIndex > 1)
			{
				previousPageButton.setEnabled(true);
				firstPageButton.setEnabled(true);
			}

			// Record the action
			document.recordAction(true, "insertPage");

			deletePageMenuItem2.setEnabled(true);
			deleteCurrentPageMenuItem.setEnabled(true);
		}
	}

	/**
	 * Switches the main formatting buttons, menu items, combo boxes and the page number field on
	 * or off together.
	 */
	protected void setControlsEnabled(boolean enabled)
	{
		alignBottomButton.setEnabled(enabled);
		alignMiddleButton.setEnabled(enabled);
		alignCenterButton.setEnabled(enabled);
		browseButton.setEnabled(enabled);
		alignRightButton.setEnabled(enabled);
		alignJustifyButton.setEnabled(enabled);
		alignTopButton.setEnabled(enabled);
		cutToolButton.setEnabled(enabled);
		alignButton3.setEnabled(enabled);
		boldButton.setEnabled(enabled);
		italicButton.setEnabled(enabled);
		underlineButton.setEnabled(enabled);
		copyButton.setEnabled(enabled);

		// The colour buttons are repainted only when enabling, so they show textColor2 and
		// backgroundColor2. Disabling leaves their last colours in place.
		if (enabled)
		{
			copyButton.setBackground(textColor2);
		}

		backgroundButton.setEnabled(enabled);

		if (enabled)
		{
			backgroundButton.setBackground(backgroundColor2);
		}

		alignNoneButton.setEnabled(enabled);
		nextButton.setEnabled(enabled);
		drawingModeButton.setEnabled(enabled);
		copyButton2.setEnabled(enabled);
		alignButton4.setEnabled(enabled);

		alignMenuItem.setEnabled(enabled);
		aboutMenuItem.setEnabled(enabled);
		fitWidthItem.setEnabled(enabled);
		exitMenuItem.setEnabled(enabled);

		// clearButton2 follows the enabled flag only while something is selected; with
		// selectedCount at 0 it stays disabled even when enabling.
		if (selectedCount > 0)
		{
			clearButton2.setEnabled(enabled);
		}
		else
		{
			clearButton2.setEnabled(false);
		}

		resetButton.setEnabled(enabled);

		printSetupMenuItem.setEnabled(enabled);
		deletePageMenuItem.setEnabled(enabled);
		printMenuItem.setEnabled(enabled);
		fieldsItem.setEnabled(enabled);
		cutMenuItem.setEnabled(enabled);
		copyMenuItem2.setEnabled(enabled);
		duplicateMenuItem.setEnabled(enabled);

		deletePageMenuItem2.setEnabled(enabled);
		deleteCurrentPageMenuItem.setEnabled(enabled);

		centerAlignRadio.setEnabled(enabled);
		fitPageRadio.setEnabled(enabled);
		drawingItem.setEnabled(enabled);
		leftAlignRadio.setEnabled(enabled);
		imagesItem.setEnabled(enabled);

		fontComboBox.setEnabled(enabled);
		sizeComboBox.setEnabled(enabled);
		zoomCombo.setEnabled(enabled);
		pageNumberField.setEnabled(enabled);

		// setToolMode(4) runs last, so nothing else in this method overrides what it sets.
		if (enabled)
		{
			setToolMode(4);
		}
	}

	/**
	 * Toggles only the text formatting tools and the font combos. The colour buttons are repainted
	 * in the same way as in setControlsEnabled.
	 */
	protected void setPageControlsEnabled(boolean enabled)
	{
		alignJustifyButton.setEnabled(enabled);
		alignTopButton.setEnabled(enabled);
		cutToolButton.setEnabled(enabled);
		alignButton3.setEnabled(enabled);
		underlineButton.setEnabled(enabled);
		boldButton.setEnabled(enabled);
		italicButton.setEnabled(enabled);
		backgroundButton.setEnabled(enabled);

		if (enabled)
		{
			backgroundButton.setBackground(backgroundColor2);
		}

		copyButton.setEnabled(enabled);

		if (enabled)
		{
			copyButton.setBackground(textColor2);
		}

		fontComboBox.setEnabled(enabled);
		sizeComboBox.setEnabled(enabled);
	}

	/**
	 * Adjusts the formatting controls for the current editMode2. Mode 4 depends further on
	 * pageLayout, mode 3 enables the text tools, mode 1 enables everything, and modes 2, 5 and 6
	 * disable everything. Any other mode, including 0, changes nothing.
	 */
	protected void updateModeControls(boolean enabled)
	{
		if (editMode2 == 4)
		{
			// In mode 4 the background button is always disabled, and the text colour button
			// follows the enabled flag.
			backgroundButton.setEnabled(false);
			copyButton.setEnabled(enabled);

			if (enabled)
			{
				copyButton.setBackground(textColor2);
			}

			// pageLayout 3 disables underline, size, bold and italic even when enabled is true.
			// Every other layout leaves underline off and lets the other three follow the flag.
			if (pageLayout == 3)
			{
				underlineButton.setEnabled(false);
				sizeComboBox.setEnabled(false);
				boldButton.setEnabled(false);
				italicButton.setEnabled(false);
			}
			else
			{
				underlineButton.setEnabled(false);
				sizeComboBox.setEnabled(enabled);
				boldButton.setEnabled(enabled);
				italicButton.setEnabled(enabled);
			}

			// In every case alignButton3 is disabled and deselected. Only layouts 1 and 7 make the
			// size field editable.
			switch (pageLayout)
			{
			case 1:
				alignJustifyButton.setEnabled(enabled);
				alignTopButton.setEnabled(enabled);
				cutToolButton.setEnabled(enabled);
				alignButton3.setEnabled(false);
				alignButton3.setSelected(false);
				fontComboBox.setEnabled(enabled);
				sizeField.setEnabled(enabled);
				sizeLabel.setEnabled(enabled);
				sizeField.setEditable(enabled);

				break;

			case 2:
				alignJustifyButton.setEnabled(enabled);
				alignTopButton.setEnabled(enabled);
				cutToolButton.setEnabled(enabled);
				alignButton3.setEnabled(false);
				alignButton3.setSelected(false);
				fontComboBox.setEnabled(enabled);
				sizeField.setEnabled(false);
				sizeLabel.setEnabled(false);
				sizeField.setEditable(false);

				break;

			case 3:
				alignJustifyButton.setEnabled(false);
				alignTopButton.setEnabled(enabled);
				cutToolButton.setEnabled(false);
				alignButton3.setEnabled(false);
				alignButton3.setSelected(false);
				fontComboBox.setEnabled(false);
				sizeField.setEnabled(false);
				sizeLabel.setEnabled(false);
				sizeField.setEditable(false);

				break;

			case 4:
				alignJustifyButton.setEnabled(false);
				alignTopButton.setEnabled(enabled);
				cutToolButton.setEnabled(false);
				alignButton3.setEnabled(false);
				alignButton3.setSelected(false);
				fontComboBox.setEnabled(false);
				sizeField.setEnabled(false);
				sizeLabel.setEnabled(false);
				sizeField.setEditable(false);

				break;

			case 5:
				alignJustifyButton.setEnabled(enabled);
				alignTopButton.setEnabled(false);
				cutToolButton.setEnabled(false);
				alignButton3.setEnabled(false);
				alignButton3.setSelected(false);
				fontComboBox.setEnabled(enabled);
				sizeField.setEnabled(false);
				sizeLabel.setEnabled(false);
				sizeField.setEditable(false);

				break;

			case 6:
				alignJustifyButton.setEnabled(enabled);
				alignTopButton.setEnabled(false);
				cutToolButton.setEnabled(false);
				alignButton3.setEnabled(false);
				alignButton3.setSelected(false);
				sizeField.setEnabled(false);
				sizeLabel.setEnabled(false);
				sizeField.setEditable(false);
				fontComboBox.setEnabled(enabled);

				break;

			case 7:
				alignJustifyButton.setEnabled(enabled);
				alignTopButton.setEnabled(enabled);
				cutToolButton.setEnabled(enabled);
				alignButton3.setEnabled(false);
				alignButton3.setSelected(false);
				fontComboBox.setEnabled(enabled);
				sizeField.setEnabled(enabled);
				sizeLabel.setEnabled(enabled);
				sizeField.setEditable(enabled);

				break;

			case 8:
				alignJustifyButton.setEnabled(enabled);
				alignTopButton.setEnabled(enabled);
				cutToolButton.setEnabled(enabled);
				alignButton3.setEnabled(false);
				alignButton3.setSelected(false);
				fontComboBox.setEnabled(enabled);
				sizeField.setEnabled(false);
				sizeLabel.setEnabled(false);
				sizeField.setEditable(false);

				break;

			// Any unlisted layout also disables the copy button, the size combo, bold and italic.
			// This overrides what the lines before the switch set.
			default:
				alignJustifyButton.setEnabled(false);
				alignTopButton.setEnabled(false);
				cutToolButton.setEnabled(false);
				alignButton3.setEnabled(false);
				alignButton3.setSelected(false);
				fontComboBox.setEnabled(false);
				copyButton.setEnabled(false);
				sizeComboBox.setEnabled(false);
				boldButton.setEnabled(false);
				italicButton.setEnabled(false);

				break;
			}
		}
		else if (editMode2 == 3)
		{
			alignJustifyButton.setEnabled(enabled);
			alignTopButton.setEnabled(enabled);
			cutToolButton.setEnabled(enabled);
			alignButton3.setEnabled(false);
			alignButton3.setSelected(false);

			underlineButton.setEnabled(false);
			boldButton.setEnabled(enabled);
			italicButton.setEnabled(enabled);
			backgroundButton.setEnabled(false);

			copyButton.setEnabled(enabled);

			if (enabled)
			{
				copyButton.setBackground(textColor2);
			}

			fontComboBox.setEnabled(enabled);
			sizeComboBox.setEnabled(enabled);
			// The font size is reset to 12 every time mode 3 is applied, whether enabling or
			// disabling.
			fontSize2 = 12;
		}
		else if (editMode2 != 2 && editMode2 != 5 && editMode2 != 6)
		{
			// Inside this branch only mode 1 acts; other modes pass through without touching any
			// control.
			if (editMode2 == 1)
			{
				alignJustifyButton.setEnabled(enabled);
				alignTopButton.setEnabled(enabled);
				cutToolButton.setEnabled(enabled);
				alignButton3.setEnabled(enabled);
				underlineButton.setEnabled(enabled);
				boldButton.setEnabled(enabled);
				italicButton.setEnabled(enabled);
				backgroundButton.setEnabled(enabled);

				if (enabled)
				{
					backgroundButton.setBackground(backgroundColor2);
				}

				copyButton.setEnabled(enabled);

				if (enabled)
				{
					copyButton.setBackground(textColor2);
				}

				fontComboBox.setEnabled(enabled);
				sizeComboBox.setEnabled(enabled);
			}
		}
		else
		{
			alignJustifyButton.setEnabled(false);
			alignTopButton.setEnabled(false);
			cutToolButton.setEnabled(false);
			alignButton3.setEnabled(false);
			underlineButton.setEnabled(false);
			boldButton.setEnabled(false);
			italicButton.setEnabled(false);
			backgroundButton.setEnabled(false);
			copyButton.setEnabled(false);
			fontComboBox.setEnabled(false);
			sizeComboBox.setEnabled(false);
		}
	}

	/**
	 * Switches the form-field editing controls on or off.
	 */
	protected void setFormFieldsEnabled(boolean enabled)
	{
		addTextButton.setEnabled(enabled);
		deleteButton.setEnabled(enabled);
		addImageButton.setEnabled(enabled);
		imageButton.setEnabled(enabled);
		alignButton.setEnabled(enabled);
		alignButton2.setEnabled(enabled);
		autoCheck.setEnabled(enabled);

		customCheckBox.setEnabled(enabled);

		addButton.setEnabled(enabled);

		// The border colour button and the background swatch follow the flag only while
		// customCheckBox is selected; otherwise they are kept disabled.
		if (customCheckBox.isSelected())
		{
			backSwatch.setEnabled(enabled);
			borderColorButton.setEnabled(enabled);
		}
		else
		{
			borderColorButton.setEnabled(false);
			backSwatch.setEnabled(false);
		}

		editButton.setEnabled(enabled);
		alignLeftButton.setEnabled(enabled);
		duplicateButton.setEnabled(enabled);

		readOnlyCheckBox.setEnabled(enabled);
		gridCheck.setEnabled(enabled);
		requiredCheckBox.setEnabled(enabled);
		borderColorCheckBox.setEnabled(enabled);
		autoFitCheckBox.setEnabled(enabled);
		noSpellCheckBox.setEnabled(enabled);
		autoWidthCheck.setEnabled(enabled);

		sizeField.setEnabled(enabled);
		sizeLabel.setEnabled(enabled);
		sizeField.setEditable(enabled);
	}

	/**
	 * Treats the add, edit and alignment buttons like setFormFieldsEnabled does. The property
	 * checkboxes and the size field are always disabled, whatever flag is passed.
	 */
	protected void setFormFieldsReadOnly(boolean enabled)
	{
		addTextButton.setEnabled(enabled);
		deleteButton.setEnabled(enabled);
		addImageButton.setEnabled(enabled);
		imageButton.setEnabled(enabled);
		alignButton.setEnabled(enabled);
		alignButton2.setEnabled(enabled);
		autoCheck.setEnabled(enabled);

		customCheckBox.setEnabled(enabled);

		addButton.setEnabled(enabled);

		if (customCheckBox.isSelected())
		{
			backSwatch.setEnabled(enabled);
			borderColorButton.setEnabled(enabled);
		}
		else
		{
			borderColorButton.setEnabled(false);
			backSwatch.setEnabled(false);
		}

		editButton.setEnabled(enabled);
		alignLeftButton.setEnabled(enabled);
		duplicateButton.setEnabled(enabled);

		readOnlyCheckBox.setEnabled(false);
		gridCheck.setEnabled(false);
		requiredCheckBox.setEnabled(false);
		borderColorCheckBox.setEnabled(false);
		autoFitCheckBox.setEnabled(false);
		noSpellCheckBox.setEnabled(false);
		autoWidthCheck.setEnabled(false);

		sizeField.setEnabled(false);
		sizeLabel.setEnabled(false);
		sizeField.setEditable(false);
	}

	/**
	 * Asks for a file and opens it. The dialog is set up on the calling thread, then a new thread
	 * shows it and loads the file. The catch block covers only the setup and the start of that
	 * thread.
	 */
	protected void openDocument(ActionEvent e)
	{
		try
		{
			if (!useNativeDialog)
			{
				fileChooser.resetChoosableFileFilters();
				// setFileFilter adds each filter to the choosable list. The second call leaves
				// ofdFilter as the active one.
				fileChooser.setFileFilter(pdfFilter);
				fileChooser.setFileFilter(ofdFilter);
				fileChooser.setCurrentDirectory(new File(lastDirectory));
				// Clears any earlier selection so that the last chosen file is not preselected.
				fileChooser.setSelectedFile(new File(""));
				fileChooser.setDialogTitle(messages.getString("openDoc"));
			}
			else
			{
				fileDialog.setTitle(messages.getString("openDoc"));
				fileDialog.setDirectory(lastDirectory);
				// LOAD mode makes the native dialog an open dialog rather than a save dialog.
				fileDialog.setMode(FileDialog.LOAD);
				fileDialog.setFilenameFilter(new OfdPdfFileFilter());
			}

			java.lang.Thread t = new java.lang.Thread()
					{
						@Override
						public void run()
						{
							File file = null;

							// May display the native file dialog
							if (!useNativeDialog)
							{
								// Cancelling or closing the chooser ends the thread without
								// changing any state.
								if (fileChooser.showOpenDialog(MainWindow.this) != JFileChooser.APPROVE_OPTION)
								{
									return;
								}

								file = fileChooser.getSelectedFile();
							}
							else
							{
								fileDialog.setVisible(true);

								String directory = fileDialog.getDirectory();
								String fileName = fileDialog.getFile();

								// getFile returns null when the native dialog is cancelled, so
								// file stays null and the next check ends the thread.
								if (fileName != null)
								{
									file = new File(directory + fileSeparator + fileName);
								}
							}

							if (file == null)
							{
								return;
							}

							// currentPath is rebuilt from the parent directory, the platform
							// separator and the file name.
							currentPath = file.getParent() + app.ui.MainWindow.fileSeparator + file.getName();

							lastDirectory = currentPath;

							// The chosen path is recorded and the recent-files menu is rebuilt
							// before the file is opened.
							addRecentFile(currentPath);
							refreshRecentMenu();

							// Open a new window if a document is open
							if (document == null)
							{
								// Paths that end in pdf, after lower-casing, go to
								// openDocument(String). All other files are loaded here with a
								// Controller.
								if (currentPath.toLowerCase().endsWith("pdf"))
								{
									// Import PDF
									openDocument(currentPath);
								}
								else
								{
									// The progress bar replaces the title label and a wait cursor
									// is shown for the duration of document.load.
									titleLabel.setVisible(false);
									progressBar.setString(messages.getString("opening_doc"));
									progressBar.setVisible(true);

									setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

									document = new Controller(MainWindow.this);

									document.load(currentPath);

									setTitle(messages.getString("mainTitle") + " - " + currentPath);
									titleLabel.setText(messages.getString("Text_Editor"));

									// update the page numbers
									int pageCount = document.getPageCount();

									pageLabel.setText(messages.getString("Page_") + "1"
										+ messages.getString("_of_") + pageCount);

									// The next buttons are enabled only for documents with more
									// than one page.
									if (pageCount > 1)
									{
										nextPageButton2.setEnabled(true);
										nextPageButton.setEnabled(true);
									}

									// Show first page
									PageCanvas newPage = document.getPage(0);

									if (newPage != null)
									{
										// Zoom is reset to 1.0 before the first page is shown.
										zoom = 1.0D;

										currentPage = newPage;
										pageContainer.add(newPage);

										currentPage.refreshFromApp();

										pageNumberField.setText("1");

										// editMode2 is reset before setControlsEnabled, the same
										// order newDocument uses.
										editMode2 = 0;
										setControlsEnabled(true);

										// Setup page
										newPage.resetLayers();

										insertItem.setEnabled(true);

										// Setup the thumbnail panel
										thumbnailPanel.setPageCanvas(newPage);
										thumbnailPanel.selectPage(0);
									}

									// Restores the scroll pane, the cursor, the progress bar and
									// the title label once loading is done.
									scrollPane.setVisible(true);

									setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
									progressBar.setVisible(false);
									progressBar.setString("");
									titleLabel.setVisible(true);

									closeMenuItem.setEnabled(true);
									updateMenuState();
								}
							}
							else
							{
								Object o = null;
								MainWindow frame = new MainWindow(null, new String[0]);
								shapeEditor.addPage(frame);
								frame.setController(shapeEditor);

								frame.tempDir = tempDir;
								frame.openFile(currentPath);
								frame.setVisible(true);
								frame.toFront();
							}
						}
					};

			t.start();
		}
		catch (Exception ex)
		{
			scrollPane.setVisible(true);

			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			progressBar.setVisible(false);
			progressBar.setString("");
			titleLabel.setVisible(true);

			ex.printStackTrace();
		}
	}

	/**
	 * Sets the title bar string.
	 */
	protected void setDocumentTitle(String title)
	{
		// Uses the same "mainTitle - text" format that newDocument and openDocument use for the
		// title bar.
		setTitle(messages.getString("mainTitle") + " - " + title);
	}
}
