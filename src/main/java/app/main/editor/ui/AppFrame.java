/*
 * Builds and configures the main editor window. The constructor first fills defaults and reads
 * optional one-line files from lib for external commands and a font directory. If no usable
 * directory is configured, it searches OS-specific font folders; on Mac it then builds the static
 * DocumentWriter, whose font list narrows the system font families. It then creates the Swing
 * components, adapts the menus per OS, and restores window geometry and preferences from Settings.
 * Finally it sets up the number format, font combo, icons, file filters and outline view, and may
 * open a file passed as an argument. Two nested FilenameFilter classes accept file names by their
 * extension.
 */
package app.main.editor.ui;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.dnd.DropTarget;
import java.awt.event.KeyEvent;
import java.awt.image.FilteredImageSource;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ResourceBundle;
import java.util.Vector;
import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeSelectionModel;
import app.main.editor.common.LayoutHelper;
import app.config.Settings;
import app.info.AppInfo;
import app.ui.*;
import app.editor.pdf.output.DocumentWriter;

/*
 * Main application window.
 */
public class AppFrame extends JFrame {

	/**
	 * Assigned only through setController; the constructor leaves it null.
	 */
	public ShapeEditor shapeEditor;

	/**
	 * Cleared by the constructor when either AppInfo check returns "alert0"; while false, the
	 * disable-alert menu item is greyed out and a single file argument is opened at startup.
	 */
	protected boolean alertsEnabled = true;
	/**
	 * Set only when the first AppInfo check fails and the second returns "alert0".
	 */
	protected boolean restricted = false;
	private ImageIcon appIcon;

	/**
	 * Loaded from the "unit" setting. Values below 3 give three fraction digits, with a "cm" label
	 * for 1 and an "inch" label otherwise; 3 and above give whole numbers and the localized point
	 * label.
	 */
	public int pageCount;
	public double marginBottom;

	public FileDropHandler dropTarget;
	protected RulerView autoSaver;

	protected JScrollPane scrollPane;

	public String projectPath;
	public String currentFileName;
	public File currentFile;

	public boolean hasChanges;

	private NumberFormat numberFormat;

	public boolean minimalMode;

	public boolean useNativeDialog;

	
	public int alignmentStyle;
	public Color highlightColor;

	public boolean showRulers;
	public boolean showFormFields;
	public boolean showCalendar;
	public boolean showMarks;

	public String fontFamily;

	public boolean antiAlias;

	public boolean debugMode;

	/**
	 * Primary font directory; it stays null when nothing usable is found, which makes fontFamilies
	 * fall back to four fixed names.
	 */
	public String outputPath;

	public static String osName =
		System.getProperty("os.name");

	public String userHome =
		System.getProperty("user.home");

	/**
	 * Hold the first line of lib/pdfOffice.cfg and lib/browser.cfg; they stay null if the file
	 * cannot be opened or is empty.
	 */
	public String pdfOfficeCommand;
	public String browserCommand;

	/**
	 * Becomes true only after the Mac branch has configured documentWriter.
	 */
	public boolean encodingReady;

	public String[] fontFamilies;
	/**
	 * Static and created only on Mac when a font directory exists, so it is null in every other
	 * case.
	 */
	public static DocumentWriter documentWriter;

	public Vector tempFiles;

	private static ResourceBundle messages =
		ResourceBundle.getBundle("resources/main");

	public static ResourceBundle encodingBundle =
		ResourceBundle.getBundle("resources/enc");

	/**
	 * Grid origin and four width/height pairs; they default to 0 and 14 and can be replaced by
	 * values passed through parseMeasure from Settings.
	 */
	public double startX;
	public double startY;

	public double gridX1;
	public double gridY1;

	public double gridX2;
	public double gridY2;

	public double gridX3;
	public double gridY3;

	public double gridX4;
	public double gridY4;

	public Color gridColor;

	public static String fileSeparator = File.separator;

	public MenuBuilder menuBuilder;

	public static Font defaultFont;
	public static Font headerFont;
	public static Font labelFont;
	public static Font titleFont;

	/**
	 * Shortcut keys: Ctrl-based by default, replaced with Meta-based strokes on Mac.
	 */
	KeyStroke undoKey;
	KeyStroke cutKey;
	KeyStroke copyKey;
	KeyStroke copyKeyStroke;
	KeyStroke pasteKey;
	KeyStroke newKey;
	KeyStroke openKey;
	KeyStroke saveKey;
	KeyStroke closeKey;
	KeyStroke f9KeyStroke;
	KeyStroke fullScreenKey;
	KeyStroke f12Key;
	KeyStroke ctrlPreviewKey;

	public TreeModelListener treeListener;

	public Robot robot;

	OutlinePanel outlinePanel = null;

	/**
	 * Exactly one of these is created: a FileDialog on Mac or a JFileChooser elsewhere.
	 */
	JFileChooser fileChooser = null;
	FileDialog fileDialog = null;
	DocumentFileFilter ofdFilter;
	DocumentFileFilter imageFilter;
	DocumentFileFilter pdfFilter;
	DocumentFileFilter fdfFilter;

	private ListItemRenderer comboRenderer;
	private LayoutHelper layoutHelper;

	public JButton backgroundButton;
	public JPopupMenu popupMenu;
	public JButton copyButton;
	public JComboBox fontComboBox;
	public JMenuItem closeMenuItem;
	public JCheckBoxMenuItem enableAllItem;
	public JMenuItem exitItem;
	public JMenuItem infoItem;
	public JMenuItem alignMenuItem;
	public JMenuItem lockLayoutMenuItem;
	public JMenuItem disableAlertMenuItem;
	public JCheckBoxMenuItem checkMenuItem;
	public JMenuItem menuItem;
	public JSeparator menuSeparator;
	public JSeparator itemSeparator;
	public JMenu fileMenu2;
	public JMenu toolsMenu;
	public JMenu editMenu2;
	public JMenu viewMenu;
	public JSeparator fileMenuSeparator2;
	public JSeparator viewMenuSeparator;
	public JTree bookmarkTree;
	public JProgressBar progressBar;
	public JMenuItem otherMenuItem;
	public JComboBox sizeComboBox;
	public JSeparator toolSeparator;
	public JSeparator barSeparator;
	public JLabel unitLabel;
	public JLabel infoLabel;
	public JLabel statusLabel;
	public JPanel mainPanel;
	public JPanel compactPanel;
	public JScrollPane documentScroll;
	public JToolBar toolBar;
	public JComboBox zoomCombo;


	/**
	 * about is hidden once setup finishes and may be null; args may be empty.
	 */
	public AppFrame(AboutWindow about, String[] args) {
		String drive;
		String tmpPfad;

		alertsEnabled = true;
		dropTarget = null;

		currentFileName = null;
		currentFile = null;
		hasChanges = false;

		minimalMode = false;
		useNativeDialog = false;

		alignmentStyle = 1;
		highlightColor = new Color (192, 192, 255);

		showRulers = true;
		showFormFields = false;
		showCalendar = true;
		showMarks = false;

		fontFamily = "Helvetica";

		antiAlias = false;

		marginBottom = 25;

		encodingReady = false;
		debugMode = false;

		pageCount = 1;

		tempFiles = null;

		startX = 0;
		startY = 0;

		gridX1 = 14;
		gridY1 = 14;

		gridX2 = 14;
		gridY2 = 14;

		gridX3 = 14;
		gridY3 = 14;

		gridX4 = 14;
		gridY4 = 14;

		gridColor = Color.green;

		undoKey = KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.CTRL_MASK);
		cutKey = KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.CTRL_MASK);
		copyKey = KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK);
		copyKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK);
		pasteKey = KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_MASK);
		newKey = KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_MASK);
		openKey = KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.CTRL_MASK);
		saveKey = KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_MASK);
		closeKey = KeyStroke.getKeyStroke(KeyEvent.VK_W, KeyEvent.CTRL_MASK);

		f9KeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0);

		fullScreenKey = KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0);

		f12Key = KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0);
		ctrlPreviewKey = KeyStroke.getKeyStroke(KeyEvent.VK_F12, KeyEvent.CTRL_MASK);

		// CommandLine
		if (args.length > 0) {
			// "-m" is recognized only as the first argument.
			if (args[0].equals("-m")) { minimalMode=true; }
		}

		// Robot's constructor can throw, for example in a headless environment; robot is then
		// null, so users of the field must check for null.
		try { robot = new Robot(); }
		catch (Exception e) { robot = null; }

		// is restricted?
		String str = AppInfo.getInfo(42);
		if (str.equals("alert0")) { alertsEnabled = false; }
		else {
			str = AppInfo.getInfo(28);
			if (str.equals("alert0")) { restricted = true; alertsEnabled = false; }
		}

		// readLine returns null for an empty file, so pdfOfficeCommand can be null even when the
		// file exists.
		try {
			FileReader fr = new FileReader("lib" + fileSeparator + "pdfOffice.cfg");
			BufferedReader in = new BufferedReader(fr);
			pdfOfficeCommand = in.readLine();
			in.close();
		} catch (IOException ioe) { }

		try {
			FileReader fr = new FileReader("lib" + fileSeparator + "browser.cfg");
			BufferedReader in = new BufferedReader(fr);
			browserCommand = in.readLine();
			in.close();
		} catch (IOException ioe) { }

		treeListener = new TreeNodeEditListener();
		tempFiles = new Vector();
		numberFormat = NumberFormat.getNumberInstance();

		appIcon = new ImageIcon(getClass().getResource("/resources/images/mandant.gif"));

		// Font directory
		try {
			FileReader fr = new FileReader("lib" + fileSeparator + "fonts.cfg");
			BufferedReader in = new BufferedReader(fr);
			outputPath = in.readLine();
			in.close();
			// A configured path that is not an existing directory is dropped, so the OS-specific
			// search below still runs.
			if (outputPath != null) {
				File tmpFile = new File (outputPath);
				if (! (tmpFile.exists() && tmpFile.isDirectory()) ) { outputPath = null; }
			}
		} catch (IOException ioe) { }

		// Fonts
		defaultFont = AboutWindow.smallFont;
		headerFont = AboutWindow.smallBoldFont;
		labelFont = AboutWindow.largeFont;
		titleFont = AboutWindow.largeBoldFont;

		// Extra font directories; only the Mac search fills them, and the DocumentWriter is given
		// each one that is non-null.
		String outputPath2 = null;
		String outputPath3 = null;
		String outputPath4 = null;
		String outputPath5 = null;

		// Set Accelerators
		if (osName.startsWith("Mac")) {
			useNativeDialog = true;
			fileDialog = new FileDialog(this);

			// Candidate folders are tried in the order user Library/Fonts, /Library/Fonts,
			// /System/Library/Fonts, /Network/Library/Fonts, lib/fonts, and each hit takes the
			// first empty slot. For example, if only /Library/Fonts and /System/Library/Fonts
			// exist, they become outputPath and outputPath2.
			if (outputPath == null) {
				outputPath = null;
				tmpPfad = userHome + "/Library/Fonts";
				File tmpFile = new File (tmpPfad);
				if ((tmpFile.exists()) || (tmpFile.isDirectory())) { outputPath = tmpPfad; }
				tmpPfad = "/Library/Fonts";
				tmpFile = new File (tmpPfad);
				if ((tmpFile.exists()) || (tmpFile.isDirectory())) {
					if (outputPath == null) { outputPath = tmpPfad; }
					else { outputPath2 = tmpPfad; }
				}
				tmpPfad = "/System/Library/Fonts";
				tmpFile = new File (tmpPfad);
				if ((tmpFile.exists()) || (tmpFile.isDirectory())) {
					if (outputPath == null) { outputPath = tmpPfad; }
					else {
						if (outputPath2 == null) { outputPath2 = tmpPfad; }
						else {
							outputPath3 = tmpPfad;
						}
					}
				}
				tmpPfad = "/Network/Library/Fonts";
				tmpFile = new File (tmpPfad);
				if ((tmpFile.exists()) || (tmpFile.isDirectory())) {
					if (outputPath == null) { outputPath = tmpPfad; }
					else {
						if (outputPath2 == null) { outputPath2 = tmpPfad; }
						else {
							if (outputPath3 == null) { outputPath3 = tmpPfad; }
							else { outputPath4 = tmpPfad; }
						}
					}
				}
				tmpPfad = "lib/fonts";
				tmpFile = new File (tmpPfad);
				if ((tmpFile.exists()) || (tmpFile.isDirectory())) {
					if (outputPath == null) { outputPath = tmpPfad; }
					else {
						if (outputPath2 == null) { outputPath2 = tmpPfad; }
						else {
							if (outputPath3 == null) { outputPath3 = tmpPfad; }
							else {
								if (outputPath4 == null) { outputPath4 = tmpPfad; }
								else { outputPath5 = tmpPfad; }
							}
						}
					}
				}
			}
			// Mac uses Meta instead of Ctrl, gives the function keys a Meta modifier, and uses
			// Meta+Shift+F12 for the second F12 stroke.
			undoKey=KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.META_MASK);
			cutKey=KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.META_MASK);
			copyKey=KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.META_MASK);
			copyKeyStroke=KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.META_MASK | KeyEvent.SHIFT_MASK);
			pasteKey=KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.META_MASK);
			newKey=KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.META_MASK);
			openKey=KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.META_MASK);
			saveKey=KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.META_MASK);
			closeKey=KeyStroke.getKeyStroke(KeyEvent.VK_W, KeyEvent.META_MASK);

			f9KeyStroke=KeyStroke.getKeyStroke(KeyEvent.VK_F9, KeyEvent.META_MASK);
			fullScreenKey=KeyStroke.getKeyStroke(KeyEvent.VK_F11, KeyEvent.META_MASK);
			f12Key=KeyStroke.getKeyStroke(KeyEvent.VK_F12, KeyEvent.META_MASK);
			ctrlPreviewKey=KeyStroke.getKeyStroke(KeyEvent.VK_F12, KeyEvent.META_MASK | KeyEvent.SHIFT_MASK);
		} else {
			fileChooser = new JFileChooser();
			// Removes the chooser's "all files" entry, so it offers only the filters added to it.
			fileChooser.removeChoosableFileFilter(fileChooser.getAcceptAllFileFilter());
		}

		// On Linux a single fixed TrueType folder is tried.
		if (osName.startsWith("Linux")) {
			if (outputPath == null) {
				outputPath = null;
				tmpPfad = "/usr/X11R6/lib/X11/fonts/truetype";
				File tmpFile = new File (tmpPfad);
				if ((tmpFile.exists()) || (tmpFile.isDirectory())) { outputPath = tmpPfad; }
			}
		}

		if (osName.startsWith("Windows")) {
			if (outputPath == null) {
				// The drive is the first three characters of user.home; for example "C:\Users\x"
				// gives "C:\", and "C:\windows\fonts" is tried first, then "C:\winnt\fonts".
				drive = userHome.substring(0,3);
				outputPath = null;
				tmpPfad = drive + "\\windows\\fonts";
				File tmpFile = new File (tmpPfad);
				if ((tmpFile.exists()) || (tmpFile.isDirectory())) { outputPath = tmpPfad; }
				else {
					tmpPfad = drive + "\\winnt\\fonts";
					tmpFile = new File (tmpPfad);
					if ((tmpFile.exists()) || (tmpFile.isDirectory())) { outputPath = tmpPfad; }
				}
			}
		}

		if (outputPath != null) {
			// Once any font directory exists, an unset "encoding" setting is stored as "default".
			if (Settings.getSetting("encoding") == null) {
				Settings.putSetting("encoding", "default");
			}
			Vector availableFonts = new Vector();
			fontFamilies = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();

			if (osName.startsWith("Mac")) {
				// Document Writer
				documentWriter = new DocumentWriter();
				String encodingName = Settings.getSetting("encoding");
				// "default" or a missing value means the encoding named in the enc resource
				// bundle.
				if ((encodingName == null) || (encodingName.equals("default"))) {
					documentWriter.setEncoding(encodingBundle.getString("encoding"));
				} else { documentWriter.setEncoding(encodingName); }
				documentWriter.addFontDirectory(outputPath);
				if (outputPath2 != null) { documentWriter.addFontDirectory(outputPath2); }
				if (outputPath3 != null) { documentWriter.addFontDirectory(outputPath3); }
				if (outputPath4 != null) { documentWriter.addFontDirectory(outputPath4); }
				if (outputPath5 != null) { documentWriter.addFontDirectory(outputPath5); }

				Vector fdFonts = documentWriter.getFonts();

				// Keeps, in system order, only the families that the DocumentWriter also reports.
				// For example, with system fonts {Arial, Menlo} and writer fonts {Arial},
				// fontFamilies becomes {Arial}.
				for (int i = 0; i < fontFamilies.length; i++) {
					if (fdFonts.contains(fontFamilies[i])) { availableFonts.addElement(fontFamilies[i]); }
				}

				fontFamilies = new String [availableFonts.size()];
				for (int i = 0; i < availableFonts.size(); i++) { fontFamilies[i] = (String) availableFonts.get(i); }

				encodingReady = true;
			}
		} else {
			// Without a font directory, the four fixed names are used and no DocumentWriter is
			// created.
			fontFamilies = new String [] {"Helvetica", "Times-Roman", "Courier", "Lucida"};
		}

		comboRenderer = new ListItemRenderer(this);
		layoutHelper = new LayoutHelper();

		// Oberfläche anzeigen
		initComponents();
		// The widget fields are first used after initComponents() has run, so later steps depend
		// on this order.
		updateMenuState();
		ToolTipManager.sharedInstance().registerComponent(bookmarkTree);

		// Menüs
		toggleSidebar();
		bookmarkTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

		// Mac-only menu changes: the file and view menus are renamed from the bundle, and the
		// exit, lock-layout and info items are removed along with their separators.
		if (osName.startsWith("Mac")) {
			fileMenu2.setText(messages.getString("File_Mac"));
			fileMenu2.remove(fileMenuSeparator2);
			fileMenu2.remove(exitItem);

			editMenu2.remove(lockLayoutMenuItem);

			toolsMenu.remove(viewMenuSeparator);
			toolsMenu.remove(infoItem);
			viewMenu.setText(messages.getString("View_Mac"));

			sizeComboBox.setPreferredSize(new Dimension (80, 22));
		} 

		// The handler receives this frame and is wrapped in an AWT DropTarget on the whole window.
		dropTarget = new FileDropHandler(this);
		setDropTarget(new DropTarget(this, dropTarget));

		progressBar.setVisible(false);
		alignMenuItem.setEnabled(false);

		// Each scroll-arrow step moves 10 pixels in both directions.
		scrollPane.getVerticalScrollBar().setUnitIncrement(10);
		scrollPane.getHorizontalScrollBar().setUnitIncrement(10);

		// Korrigiere unsinnige Java-Ausrichtung unter Windows XP
		boolean isWinXP = osName.startsWith("Windows XP");
		// Only on Windows XP: centers the text of the size and zoom combo editors, which assumes
		// the editor component is a JTextField.
		if (isWinXP) {
			ComboBoxEditor comboBoxEditor;
			comboBoxEditor = sizeComboBox.getEditor();
			if (comboBoxEditor != null) {((JTextField) comboBoxEditor.getEditorComponent()).setHorizontalAlignment(SwingConstants.CENTER); }
			comboBoxEditor = zoomCombo.getEditor();
			if (comboBoxEditor != null) {((JTextField) comboBoxEditor.getEditorComponent()).setHorizontalAlignment(SwingConstants.CENTER); }
		}

		compactPanel.setVisible(false);
		mainPanel.setVisible(true);
		enableAllItem.setVisible(false);
		closeMenuItem.setEnabled(false);

		// Alerts?
		if (! alertsEnabled) { disableAlertMenuItem.setEnabled(false); }

		refreshRecentMenu();

		// Settings
		str = Settings.getSetting("unit");
		// An empty "unit" setting keeps pageCount at 1; a non-numeric value makes Integer.parseInt
		// throw NumberFormatException out of the constructor.
		if (! str.equals("")) { pageCount = Integer.parseInt(str); }

		str = Settings.getSetting("showMargins");
		if ((str != null) && (! str.equals(""))) {
			// Only the exact value "false" toggles the margins once, passing a null event.
			if (str.equals("false")) { onToggleMargins(null); }
		}

		// Main Window
		int x=0, y=0, w=800, h=600;
		Dimension bildSchirmSize = Toolkit.getDefaultToolkit().getScreenSize();

		str = Settings.getSetting("winX");
		if (! str.equals("")) {
			x = Integer.parseInt(str);
			str = Settings.getSetting("winY");
			if (! str.equals("")) { y = Integer.parseInt(str); }
			str = Settings.getSetting("winW");
			if (! str.equals("")) { w = Integer.parseInt(str); }
			str = Settings.getSetting("winH");
			if (! str.equals("")) { h = Integer.parseInt(str); }
		}

		// Clamps the size to the screen, then resets any axis that would overflow. For example, on
		// a 1280-wide screen, x=1000 and w=600 give 1600, so x becomes 0 and w stays 600.
		if (w > bildSchirmSize.width) { w = bildSchirmSize.width; }
		if (h > bildSchirmSize.height) { h = bildSchirmSize.height; }
		if (h > bildSchirmSize.height) { h = bildSchirmSize.height; }
		if (x+w > bildSchirmSize.width) { x = 0; }
		if (y+h > bildSchirmSize.height) { y = 0; }

		this.setBounds(x, y, w, h);
		this.setLocation(x, y);
		this.repaint();

		// Last PDF location, or the user's home directory when the setting is empty.
		str = Settings.getSetting("pdfPath");
		if (! str.equals("")) { currentFileName = str; }
		else { currentFileName = userHome; }

		String str2 = Settings.getSetting("imageDir");
		if (str2 != null) {
			if (! str2.equals("")) { currentFile = new File(str2); }
			else { currentFile = new File(userHome); }
		} else { currentFile = new File(userHome); }

		// Project folder, defaulting to "pdf-Office" under the home directory; mkdir creates only
		// the last path component.
		str2 = Settings.getSetting("projectPath");
		if (! str2.equals("")) { projectPath = str2; }
		else { projectPath = userHome + fileSeparator + "pdf-Office"; }
		File tmpDir = new File (projectPath);
		if (! (tmpDir.exists() && tmpDir.isDirectory()) ) { tmpDir.mkdir(); }

		// These flags are only switched on by "on"; showCalendar already starts true, so its
		// setting cannot turn it off.
		str = Settings.getSetting("kammFeld");
		if ((str != null) && (str.equals("on"))) { showFormFields = true; }

		str = Settings.getSetting("kalender");
		if ((str != null) && (str.equals("on"))) { showCalendar = true; }

		str = Settings.getSetting("mark");
		if ((str != null) && (str.equals("on"))) { showMarks = true; }

		// Markier-Farbe
		str = Settings.getSetting("markColor");
		if ((str != null) && (! str.equals(""))) { 
			// The stored integer is an RGB value whose top byte is ignored by Color(int); alpha
			// 140 is then added. For example, "255" gives (0,0,255) with alpha 140.
			highlightColor = new Color (Integer.parseInt(str));
			highlightColor = new Color(highlightColor.getRed(), highlightColor.getGreen(), highlightColor.getBlue(), 140);
		}

		// Grid-Farbe
		str = Settings.getSetting("gridColor");
		// The grid color stays opaque because no alpha is applied.
		if ((str != null) && (! str.equals(""))) { gridColor = new Color (Integer.parseInt(str)); }

		// Standard-Abmessungen
		str = Settings.getSetting("gridX1");
		// A null or empty setting keeps the default of 14.
		if ((str != null) && (! str.equals(""))) { gridX1 = parseMeasure(str); }
		str = Settings.getSetting("gridY1");
		if ((str != null) && (! str.equals(""))) { gridY1 = parseMeasure(str); }

		str = Settings.getSetting("gridX2");
		if ((str != null) && (! str.equals(""))) { gridX2 = parseMeasure(str); }
		str = Settings.getSetting("gridY2");
		if ((str != null) && (! str.equals(""))) { gridY2 = parseMeasure(str); }

		str = Settings.getSetting("gridX3");
		if ((str != null) && (! str.equals(""))) { gridX3 = parseMeasure(str); }
		str = Settings.getSetting("gridY3");
		if ((str != null) && (! str.equals(""))) { gridY3 = parseMeasure(str); }

		str = Settings.getSetting("gridX4");
		if ((str != null) && (! str.equals(""))) { gridX4 = parseMeasure(str); }
		str = Settings.getSetting("gridY4");
		if ((str != null) && (! str.equals(""))) { gridY4 = parseMeasure(str); }

		// Grid-Start
		str = Settings.getSetting("startX");
		if ((str != null) && (! str.equals(""))) { startX = parseMeasure(str); }
		str = Settings.getSetting("startY");
		if ((str != null) && (! str.equals(""))) { startY = parseMeasure(str); }

		// Anti-Aliasing
		str = Settings.getSetting("antiAlias");
		if ((str != null) && (str.equals("on"))) { antiAlias = true; }


		if (pageCount < 3) {
			numberFormat.setMinimumFractionDigits(3);
			numberFormat.setMaximumFractionDigits(3);
			if (pageCount == 1) { unitLabel.setText("cm"); }
			else { unitLabel.setText("inch"); }
		} else {
			numberFormat.setMinimumFractionDigits(0);
			numberFormat.setMaximumFractionDigits(0);
			unitLabel.setText(messages.getString("point"));
		}

		// Edits the font combo model only when a font directory exists. Under Cp1252 the three
		// standard PDF names are inserted at the top; Java logical font names are removed, index 0
		// is selected as a fallback, and then fontFamily is tried.
		if (outputPath != null) {
			DefaultComboBoxModel model = (DefaultComboBoxModel) fontComboBox.getModel();
			if (encodingBundle.getString("encoding").equals("Cp1252")) {
				model.insertElementAt("Helvetica", 0);
				model.insertElementAt("Times-Roman", 1);
				model.insertElementAt("Courier", 2);
			}
			model.removeElement("Serif");
			model.removeElement("SansSerif");
			model.removeElement("Monospaced");
			model.removeElement("Dialog");
			model.removeElement("DialogInput");
			fontComboBox.setSelectedIndex(0);
			fontComboBox.setSelectedItem(fontFamily);
		}

		// The copy and background icons are run through a ControlColorFilter built from the
		// toolbar background, and each ImageIcon is updated in place before being set again.
		Color currentBackground = toolBar.getBackground();
		ControlColorFilter colorFilter = new ControlColorFilter(currentBackground);

		ImageIcon icondata = (ImageIcon)copyButton.getIcon();
		Image image = icondata.getImage();
		icondata.setImage(createImage(new FilteredImageSource(image.getSource(), colorFilter)));
		copyButton.setIcon(icondata);

		icondata = (ImageIcon)backgroundButton.getIcon();
		image = icondata.getImage();
		icondata.setImage(createImage(new FilteredImageSource(image.getSource(), colorFilter)));
		backgroundButton.setIcon(icondata);

		// Filters pair one or more extensions with a localized description.
		ofdFilter = new DocumentFileFilter ("ofd", messages.getString("fd_Ofd_Filter"));
		pdfFilter = new DocumentFileFilter ("pdf", messages.getString("fd_Pdf_Filter"));
		fdfFilter = new DocumentFileFilter (new String[]{"fdf","xfdf","xml"}, messages.getString("fd_Fdf_Filter"));
		imageFilter = new DocumentFileFilter (new String[]{"bmp","fpx","gif","jpg","png","pnm","tif","tiff"}, messages.getString("fd_Image_Filter"));

		autoSaver = new RulerView(this);
		// The RulerView held as autoSaver is given a unit size of 1200.
		autoSaver.setUnitSize(1200);

		// show Outline
		outlinePanel = new OutlinePanel(this);
		// The outline panel starts with its visible flag false but is placed in the document
		// viewport on a gray background.
		outlinePanel.visible = false;
		documentScroll.getViewport().setView(outlinePanel);
		documentScroll.getViewport().setBackground(Color.gray);

		if (about != null) { about.setVisible(false); }
		// A file argument is opened only when alerts are disabled and args holds exactly one entry
		// other than "-m".
		if ((! alertsEnabled) && (args.length == 1)) {
			if (! args[0].equals("-m")) { openFile(args[0]); }
		}
	}

	/**
	 * Supplies the ShapeEditor after construction; until this call, shapeEditor is null.
	 */
	public void setController(ShapeEditor editor) {
		shapeEditor = editor;
	}

	public void beep() {
		Toolkit.getDefaultToolkit().beep();
	}

	/**
	 * Accepts names whose extension, lowercased, is "ofd". For example, "Report.OFD" is accepted,
	 * while ".ofd" and "file." are rejected because getExtension returns null for them.
	 */
	private class OfdFileFilter implements FilenameFilter {
		public boolean accept(File dir, String name) {
			String extension = getExtension(name);
			if (extension != null) {
				if (extension.equals("ofd")) { return true; }
			}
			return false;
		}

		/**
		 * Returns the text after the last dot, lowercased. It returns null when the dot is the
		 * first or last character, when there is no dot, or when s is null.
		 */
		public String getExtension(String s) {
			String ext = null;
			if (s != null) {
				int i = s.lastIndexOf('.');
				if (i > 0 && i < s.length() - 1) {
					ext = s.substring(i+1).toLowerCase();
				}
			}
			return ext;
		}
	}

	/**
	 * Same extension logic as OfdFileFilter, accepting either "ofd" or "pdf".
	 */
	private class OfdPdfFileFilter implements FilenameFilter {
		public boolean accept(File dir, String name) {
			String extension = getExtension(name);
			if (extension != null) {
				if ( (extension.equals("ofd")) || (extension.equals("pdf")) ) { return true; }
				else { return false; }
			}
			return false;
		}

		public String getExtension(String s) {
			String ext = null;
			if (s != null) {
				int i = s.lastIndexOf('.');
				if (i > 0 && i < s.length() - 1) {
					ext = s.substring(i+1).toLowerCase();
				}
			}
			return ext;
		}
	}
}
