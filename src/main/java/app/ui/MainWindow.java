package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.FilteredImageSource;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;
import javax.swing.JDialog;
import app.config.Settings;
import app.editor.pdf.output.DocumentWriter;
import app.info.AppInfo;
import app.util.TextUtil;
import app.pdf.designer.render.TreeNodeRenderer;
import app.suite.update.UpdateDialog;
import app.macos.MacAppHandler;

/**
 * Main window - draws GUI and handles page display
 */
public class MainWindow extends JFrame {

	public ShapeEditor shapeEditor;
	protected boolean alertsEnabled = true;
	protected boolean restricted = false;
	private ImageIcon appIcon;
	public int pageCount = 1;
	public double marginBottom = 25.0;
	public FileDropHandler dropTarget;
	protected RulerView autoSaver;
	protected JScrollPane scrollPane;
	public String projectPath;
	public String currentFileName;
	public File currentFile;
	public boolean hasChanges = false;
	private NumberFormat numberFormat;
	public boolean minimalMode;
	public boolean useNativeDialog = false;
	public int alignmentStyle=1;
	public Color highlightColor;
	public boolean showRulers = true;
	public boolean showFormFields;
	public boolean showCalendar;
	public boolean showMarks = false;
	public String fontFamily = "Helvetica";
	public boolean antiAlias;
	public boolean debugMode=false;
	public String outputPath;
	public static String osName =
		System.getProperty("os.name");
	public String userHome =
		System.getProperty("user.home");
	public String pdfOfficeCommand;
	public String browserCommand;
	public boolean encodingReady = false;
	public String[] fontFamilies;
	public static DocumentWriter documentWriter;
	public Vector tempFiles;
	public static ResourceBundle messages =
		ResourceBundle.getBundle("resources/main");
	public static ResourceBundle encodingBundle =
		ResourceBundle.getBundle("resources/enc");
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
	public Color gridColor = Color.green;
	public static String fileSeparator = File.separator;
	public MenuBuilder menuBuilder;
	public static Font defaultFont;
	public static Font headerFont;
	public static Font labelFont;
	public static Font titleFont;
	KeyStroke undoKey = KeyStroke.getKeyStroke(KeyEvent.VK_Z, ActionEvent.CTRL_MASK);
	KeyStroke cutKey = KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK);
	KeyStroke copyKey = KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK);
	KeyStroke copyKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK);
	KeyStroke pasteKey = KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK);
	KeyStroke newKey = KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK);
	KeyStroke openKey = KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK);
	KeyStroke saveKey = KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK);
	KeyStroke closeKey = KeyStroke.getKeyStroke(KeyEvent.VK_W, ActionEvent.CTRL_MASK);
	KeyStroke f9KeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0);
	KeyStroke fullScreenKey = KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0);
	KeyStroke f12Key = KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0);
	KeyStroke ctrlPreviewKey = KeyStroke.getKeyStroke(KeyEvent.VK_F12, ActionEvent.CTRL_MASK);
	public TreeModelListener treeListener;
	public Robot robot;
	OutlinePanel outlinePanel = null;
	JFileChooser fileChooser = null;
	FileDialog fileDialog = null;
	DocumentFileFilter ofdFilter;
	DocumentFileFilter imageFilter;
	DocumentFileFilter pdfFilter;
	DocumentFileFilter fdfFilter;
	private ListItemRenderer comboRenderer;
	public JButton backgroundButton;
	public JPopupMenu contextMenu;
	public JButton copyButton;
	public JComboBox fontComboBox;
	public JMenuItem closeMenuItem;
	public JCheckBoxMenuItem enableAllItem;
	public JMenuItem exitItem;
	public JMenuItem infoItem;
	public JMenuItem documentScriptMenuItem;
	public JMenuItem optionsMenuItem;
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
	KeyStroke selectAllKey = KeyStroke.getKeyStroke(KeyEvent.VK_A, ActionEvent.CTRL_MASK);
	public JMenuItem addChildItem;
	public JTextField pageNumberField;
	public JButton previousPageButton;
	public JButton boldButton;
	public JLabel bookmarkLabel;
	public JButton arrowToolButton2;
	public JButton moveLeftButton;
	public JButton arrowToolButton;
	public JButton alignLeftButton3;
	public JButton buttonFieldButton;
	public JButton dashedLine1Button;
	public JButton dashedLine2Button;
	public JButton dashedLine3Button;
	public JButton dashedLine4Button;
	public JButton copyButton3;
	public JButton fitPageButton;
	public JPanel borderColorPanel;
	public JPanel backSwatch;
	public JPanel lineColorPanel;
	public JPanel fillColorPanel;
	public JButton alignCenterButton2;
	public JMenuItem changeDestItem;
	public JCheckBox autoCheck;
	public JCheckBox readOnlyCheckBox;
	public JCheckBox requiredCheckBox;
	public JCheckBox autoFitCheckBox;
	public JCheckBox noSpellCheckBox;
	public JCheckBox autoWidthCheck;
	public JCheckBox visibleCheckBox;
	public JButton comboFieldButton;
	public JMenuItem collapseItem;
	public JButton borderColorButton;
	public JButton addButton;
	public JButton chooseLineColorButton;
	public JButton chooseFillColorButton;
	public JCheckBox borderColorCheckBox;
	public JCheckBox customCheckBox;
	public JCheckBox fillColorCheckBox;
	public JCheckBox lineColorCheckBox;
	public JButton copyToolButton;
	public JButton cutToolButton;
	public JButton alignMiddleButton;
	public JMenuItem deleteItem;
	public JPanel pageContainer;
	public JButton drawingModeButton;
	public JMenuItem expandItem;
	protected JFormattedTextField xField;
	protected JFormattedTextField bottomMarginField;
	public JLabel fieldNameLabel;
	public JLabel fieldBorderLabel;
	public JLabel fieldPropertyLabel;
	public JLabel drawAppearanceLabel;
	public JLabel tipLabel;
	public JLabel xLabel;
	public JLabel x2Label;
	public JLabel widthLabel;
	public JLabel heightLabel;
	public JLabel secondXLabel;
	public JLabel secondWidthLabel;
	public JLabel secondX2Label;
	public JLabel secondHeightLabel;
	protected JTextField fieldNameField;
	protected JTextField tooltipField;
	protected JFormattedTextField widthField;
	protected JFormattedTextField secondWidthField;
	protected JFormattedTextField xField2;
	protected JFormattedTextField secondXField;
	protected JFormattedTextField heightField2;
	protected JFormattedTextField secondX2Field;
	public JButton firstPageButton;
	public JButton alignButton2;
	public JButton nextPageButton2;
	public ButtonGroup orientationGroup;
	public ButtonGroup modeGroup;
	public ButtonGroup pageSizeGroup;
	public ButtonGroup toolModeGroup;
	public JButton nextButton;
	public JFormattedTextField leftIndentField;
	public JFormattedTextField indentField;
	public JMenuItem insertAfterItem;
	public JMenuItem insertBeforeItem;
	public JButton italicButton;
	public JRadioButtonMenuItem a3PortraitItem;
	public JRadioButtonMenuItem a4PortraitItem;
	public JRadioButtonMenuItem a5PortraitItem;
	public JRadioButtonMenuItem b4PortraitItem;
	public JRadioButtonMenuItem b5PortraitItem;
	public JMenuItem cutMenuItem;
	public JMenuItem copyMenuItem;
	public JCheckBoxMenuItem bookmarkItem;
	public JMenuItem buyNowItem;
	public JMenuItem consoleItem;
	public JMenuItem copyItem;
	public JMenuItem copyPlainItem;
	public JRadioButtonMenuItem customSizeItem;
	public JMenuItem cutItem;
	public JMenuItem deleteMenuItem;
	public JRadioButtonMenuItem drawingItem;
	public JMenuItem recentFile1Item;
	public JMenuItem recentFile2Item;
	public JMenuItem recentFile3Item;
	public JMenuItem recentFile4Item;
	public JMenuItem recentFile5Item;
	public JRadioButtonMenuItem formFieldsMenuItem;
	public JMenuItem exportMenuItem;
	public JCheckBoxMenuItem gridCheckItem;
	public JMenuItem alertMenuItem;
	public JRadioButtonMenuItem imagesItem;
	public JMenuItem manufacturerItem;
	public JRadioButtonMenuItem landscapeItem;
	public JRadioButtonMenuItem legalPortraitItem;
	public JRadioButtonMenuItem letterPortraitItem;
	public JRadioButtonMenuItem linksMenuItem;
	public JMenuItem importFdfItem;
	public JMenuItem newItem;
	public Controller document = null;
	public PageCanvas currentPage = null;
	public ControllerHandler pageList = null;
	public int pageLayout = 1;
	// No drawing tool until one is chosen, as resetToolbar leaves it: with 1 here the first press
	// of the line tool turned it off again.
	public int editMode = -1;
	public int rowSpacing = 1;
	public Color background = new Color(245, 245, 245);
	public boolean autoScroll = false;
	public int orientation = 1;
	public boolean bold = false;
	public int alignment = 0;
	public int pageWidth = 595;
	public int pageHeight = 842;
	public double marginLeft = 25.0;
	public boolean allowStyleChange = true;
	public String userDir = System.getProperty("user.dir");
	public MenuBuilder controller;
	int thumbnailWidth = 150;
	ImageIcon showIcon = new ImageIcon(getClass().getResource("/resources/images/show.gif"));
	ImageIcon hideIcon = new ImageIcon(getClass().getResource("/resources/images/hide.gif"));
	public BookmarkEditor bookmarkEditor = null;
	public BookmarkEditor macBookmarkDialog = null;
	public boolean dialogOpen2 = false;
	boolean panelCollapsed = false;
	public JMenuItem optionMenuItem;
	public JRadioButtonMenuItem radioMenuItem;
	public JButton nextPageButton;
	public JButton modeButton;
	public JButton listFieldButton;
	public JMenu subMenu;
	public JButton multiLineFieldButton;
	public JButton passwordFieldButton;
	public JButton radioFieldButton;
	public JButton checkBoxFieldButton;
	public JSplitPane splitPane;
	public JLabel titleLabel;
	public JLabel pageLabel;
	public JButton textFieldButton;
	public JButton utilityButton;
	public JButton panelToggleButton;
	public SelectionOverlay clipboardTarget = null;
	public PageSelectionLayer fillSet = null;
	public SelectionPanel annotationList = null;
	public int editMode2 = 0;
	public int defaultZoom = 1;
	public Color backgroundColor = null;
	public boolean ready = true;
	public int fontSize = 12;
	public int defaultFontSize = 12;
	public boolean italic = false;
	public Color textColor = Color.black;
	public double leftIndent = 0;
	public double rightIndent = 0;
	public double zoom = 1.0f;
	public boolean colorOverride = false;
	private Font plainFont = new Font("Dialog", Font.PLAIN, 12);
	private Font boldFont = new Font("Dialog", Font.BOLD, 12);
	private Font italicFont = new Font("Dialog", Font.ITALIC, 12);
	private Font boldItalicFont = new Font("Dialog", Font.ITALIC + Font.BOLD, 12);
	public boolean enabled = true;
	public boolean allowParagraphChange = true;
	public boolean suppressEvents = false;
	boolean sidebarHidden = false;
	boolean sidebarVisible = true;
	public boolean testMode = false;
	public JCheckBoxMenuItem formFieldsCheckItem;
	public JRadioButtonMenuItem textEditorMenuItem;
	public JMenuItem insertItem;
	public JMenuItem zoomOutMenuItem;
	public JButton alignCenterButton;
	public JLabel toggleLabel;
	public JLabel maxCharsLabel;
	public JButton layoutButton;
	public JButton alignJustifyButton;
	public JSeparator menuSeparator2;
	public JFormattedTextField bottomField;
	public JFormattedTextField marginTopField;
	public JFormattedTextField marginLeftField;
	public JFormattedTextField marginBottomField;
	public JFormattedTextField maxCharsField;
	public JButton layerButton;
	public JButton alignLeftButton2;
	public JSplitPane mainSplitPane;
	public JLabel statusLabel2;
	public JLabel rulerLabel;
	public JSeparator topSeparator;
	public JSeparator bottomSeparator;
	public JFormattedTextField rotationField;
	public JButton addBookmarkButton;
	public JButton layerDownButton;
	public JButton viewModeButton;
	public int lineStyle = 1;
	public Color lastLineColor = Color.black;
	public Color lastFillColor = backgroundColor;
	public boolean hideFill = false;
	public Color textColor2=Color.black;
	public boolean antialiasing = true;
	public boolean showAnnotations = true;
	Object[] yesNoOptions = {
		messages.getString("Yes"),
		messages.getString("No")  
    };
	public JMenuItem reorderPageItem;
	public JMenuItem previewItem;
	public JCheckBoxMenuItem testModeMenuItem;
	public JCheckBoxMenuItem drawingCheck;
	public JMenuItem zoomInItem;
	public JMenuItem zoomInMenuItem;
	public JSeparator separator2;
	public JSlider opacitySlider;
	public JButton alignLeftButton;
	public JButton thinLine2Button;
	public JMenuItem exitMenuItem2;
	public JSeparator pageSeparator;
	public JSeparator separator5;
	public JButton alignButton;
	public JButton styleFourButton;
	public JButton printButton;
	public boolean dirty = false;
	public boolean showBackground = false;
	public double previousZoom = 1.0;
	public boolean canZoomOut = false;
	public int selectedCount = 0;
	public boolean columnHeaderShown = false;
	public boolean gridVisible = false;
	public boolean marginsVisible = true;
	Object[] yesNoCancelOptions = { messages.getString("Yes"),
								  	messages.getString("No"), messages.getString("Cancel") };
	private boolean closeAfterSave;
	public JMenuItem newPageItem;
	public JMenuItem newPageBeforeItem;
	public JMenuItem deletePageMenuItem2;
	public JMenuItem addLinkMenuItem;
	public JMenuItem fieldsItem;
	public JMenuItem documentPropertiesItem;
	public JCheckBoxMenuItem rulerCheckItem;
	public JMenuItem printSetupMenuItem;
	public JMenuItem exportFdfMenuItem;
	public JMenuItem exportPdfMenuItem;
	public JMenuItem printSetupItem;
	public JCheckBoxMenuItem layoutMenuItem;
	public JCheckBoxMenuItem viewModeMenuItem;
	public JCheckBoxMenuItem backgroundCheckItem;
	public JCheckBoxMenuItem textEditorCheck;
	public JCheckBoxMenuItem imagesCheckItem;
	public JCheckBoxMenuItem textRowsCheck;
	protected JMenuItem clearFieldsItem;
	public JMenuItem actualSizeMenuItem;
	public JMenu fileMenu3;
	public JMenu formFieldsMenu;
	public JMenu orientationMenu;
	public JMenu sizeMenu;
	public JButton actionButton;
	public JPanel marginsPanel;
	public JButton pasteToolButton;
	public JButton marginsToggle;
	public JSeparator toolbarSeparator;
	public JPanel marginsArea;
	public JSeparator panelSeparator;
	public JButton alignButton4;
	public JFormattedTextField marginRightField;
	public JButton copyButton2;
	public JButton panelButton;
	public JButton optionButton;
	public JToolBar toolBar2;
	public JButton clearButton2;
	public JButton resetButton;
	public int defaultTool = 1;
	public int shapeBorderStyle = -1;
	public int textBorderStyle = -1;
	public int imageBorderStyle = -2;
	public int shapeBorderWidth = 1;
	public int textBorderWidth = 1;
	public int imageBorderWidth = 1;
	public int styleOption = 1;
	public Color shapeBorderColor = null;
	public Color textBorderColor = Color.black;
	public Color imageBorderColor = null;
	public Color savedShapeBorderColor = Color.black;
	public Color savedTextBorderColor = Color.black;
	public Color defaultTextColor = Color.black;
	public Color savedImageBorderColor = null;
	public String lastFieldName = MainWindow.messages.getString("lastFieldName");
	public Color shapeBackColor = new Color(245, 245, 245);
	public Color textBackColor = null;
	public Color imageBackColor = null;
	public Color savedShapeBackColor = shapeBackColor;
	public Color savedTextBackColor = textBackColor;
	public Color savedImageBackColor = imageBackColor;
	public boolean showGrid = false;
	public boolean autoResize = true;
	public boolean showBorders = false;
	public boolean hidden = false;
	public boolean lineEndingFlag = false;
	public boolean showHorizontalRuler = false;
	public double marginTop = 25.0;
	public boolean imagesEditable = true;
	public boolean textEditable = true;
	public boolean fieldsEditable = true;
	public double itemWidth = 80.0;
	public double itemHeight = 18.0;
	public ExportDialog exportDialog;
	public ExportDialog propertiesDialog;
	KeyStroke f11KeyStroke = KeyStroke.getKeyStroke( 122, 0 );
	KeyStroke f12KeyStroke = KeyStroke.getKeyStroke( 123, 0 );
	JFileChooser saveNormalizedPage = null;
	public JButton addPageButton;
	public JButton underlineButton;
	public JRadioButtonMenuItem modeRadioMenuItem;
	public JMenuItem undoMenuItem;
	public JMenuItem redoMenuItem;
	public JCheckBoxMenuItem gridMenuItem;
	public JMenuItem saveMenuItem;
	public JLabel yLabel;
	public JButton alignTopButton;
	public JButton zoomButton;
	public JButton alignNoneButton;
	public JMenu pageMenu;
	public JButton addTextButton;
	public JButton addImageButton;
	public JLabel sizeLabel;
	public JButton duplicateButton;
	public JButton editButton;
	public JButton alignBottomButton;
	public int borderWidth = 1;
	public Color borderColor = null;
	public Color strokeColor = Color.black;
	public boolean flagOne = true;
	public boolean flagTwo = true;
	public boolean flagThree = true;
	public boolean flagFour = true;
	public Color backColor = null;
	public Color backgroundColor2 = Color.white;
	public double marginRight = 25.0;
	public JSeparator menuSeparator3;
	public JSeparator separatorB2;
	public JSeparator separatorC;
	public JSeparator separatorD;
	public JSeparator footerSeparator;
	public double originalWidth = 80.0d;
	public double originalHeight = 18.0d;
	public String currentPath = null;
	public String lastDirectory = null;
	public String tempDir = null;
	public int fontSize2 = 12;
	public JMenuItem addItem;
	public JSeparator printSeparator;
	public ExtraDialog creator;
	public boolean showPageBorders = true;
	public boolean rulers = true;
	private boolean exitAfterSave;
	public int fillStyle = 1;
	public JRadioButtonMenuItem readerItem;
	public JRadioButtonMenuItem editorItem;
	public JRadioButtonMenuItem designItem;
	public JMenuItem exportImageItem;
	public JMenuItem newWindowItem;
	public JLabel fontLabel;
	public JSeparator viewSeparator;
	public JSeparator insertSeparator;
	public int scale = 1;
	public boolean autoSave = true;
	public JRadioButtonMenuItem portraitItem;
	public JMenuItem appItem;
	public JPanel formFieldsPanel;
	public JLabel statusLabel3;
	public int previousModeB = -1;
	public int arrowStyle = 1;
	public Color gridColor2 = null;
	protected JFormattedTextField leftMarginField;
	public JButton rulerButton;
	public JMenuItem marginsDialogItem;
	public JMenuItem copyMenuItem2;
	public JMenuItem duplicateMenuItem;
	public JMenuItem deleteCurrentPageMenuItem;
	public JMenuItem printMenuItem;
	public JMenuItem resetItem;
	public JMenuItem deletePageMenuItem;
	public JMenuItem marginsMenuItem;
	public JMenuItem pageSetupMenuItem;
	public JSeparator separatorTop;
	public JCheckBoxMenuItem checkBoxMenuItem;
	public JSeparator separator;
	public JButton markButton;
	public JButton saveButton;
	public JButton savePdfToolButton;
	public JPopupMenu formPopupMenu;
	public JPanel rootPanel;
	public JPanel centerPanel;
	public JSeparator toolBarSeparator1;
	public JSeparator toolBarSeparator2;
	public JSeparator toolBarSeparator3;
	public JSeparator statusSeparator;
	public JSeparator separatorB;
	public JSeparator zoomSeparator1;
	public JSeparator zoomSeparator2;
	public JSeparator zoomSeparator3;
	public JToolBar formToolBar;
	public JSeparator formToolSeparator;
	public JPanel marginsHeaderPanel;
	public JLabel marginsTitleLabel;
	public JLabel leftLabel;
	public JLabel rightLabel;
	public JLabel topLabel;
	public JLabel bottomLabel;
	public JLabel leftIndentLabel;
	public JLabel rightIndentLabel;
	public JLabel indentLeftLabel;
	public JLabel indentRightLabel;
	public JToolBar layoutToolBar;
	public JSeparator toolBarSeparator4;
	public JPanel formFieldsHeadPanel;
	public JLabel formFieldsLabel;
	public JPanel fieldTypePanel;
	public JToolBar textFieldToolBar;
	public JToolBar buttonFieldToolBar;
	public JToolBar emptyToolBar;
	public JPanel fieldNamePanel;
	public JPanel tooltipPanel;
	public JPanel propertiesPanel;
	public JPanel fieldColorBox;
	public JPanel borderPanel;
	public JPanel positionPanel;
	public JPanel rotationPanel;
	public JLabel rotationLabel;
	public JPanel fieldPropertiesPanel;
	public JToolBar drawToolBar;
	public JSeparator drawSeparator1;
	public JSeparator drawSeparator2;
	public JSeparator drawSeparator3;
	public JSeparator drawSeparator4;
	public JPanel drawAppearancePanel;
	public JToolBar lineStyleToolBar;
	public JToolBar lineWidthToolBar;
	public JPanel lineFillPanel;
	public JPanel graphicSizePanel;
	public JPanel thumbnailPanel;
	public JPanel thumbnailHeaderPanel;
	public JButton thumbMinusButton;
	public JButton thumbPlusButton;
	public JLabel thumbnailLabel;
	public JPanel thumbnailSpacer;
	public JPanel bookmarkPanel;
	public JScrollPane bookmarkScroll;
	public JPanel statusBar;
	public JPanel statusLeftPanel;
	public JPanel progressPanel;
	public JPanel pageStatusPanel;
	public JSeparator exportSeparator;
	public JPanel rightStatusPanel;
	public JLabel cornerLabel;
	public JMenuBar menuBar;
	public JMenuItem pageNumbersMenuItem;
	public JSeparator fileSeparator1;
	public JMenuItem saveAsMenuItem;
	public JSeparator fileSeparator2;
	public JSeparator fileSeparator3;
	public JSeparator fileSeparator4;
	public JSeparator fileSeparator5;
	public JSeparator viewSeparator0;
	public JSeparator viewSeparator1;
	public JSeparator viewSeparator2;
	public JSeparator viewSeparator3;
	public JMenu documentMenu;
	public JSeparator documentSeparator1;
	public JSeparator documentSeparator2;
	public JSeparator documentSeparator3;
	public JSeparator sizeSeparator1;
	public JSeparator sizeSeparator2;
	public JSeparator sizeSeparator3;
	public JCheckBoxMenuItem showToolbarCheck;
	public JSeparator toolsSeparator1;
	public JSeparator toolsSeparator2;
	public JSeparator toolsSeparator3;
	public JRadioButtonMenuItem textRowsItem;
	public JMenuItem tabOrderItem;
	public JMenuItem tutorialItem;
	public JSeparator helpSeparator1;
	public OptionsDialog optionsDialog;
	public int textFormat;
	public JDialog formDialog;
	public JDialog helpDialog;
	public JPanel rulerPanel = new JPanel();
	public ExtraDialog extraDialog;

	public MainWindow(AboutWindow about, String[] args) {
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
			// Only the first argument is checked for the minimal-mode switch.
			if (args[0].equals("-m")) { minimalMode=true; }
		}

		// Creating a Robot can throw, for example when no display is available. robot is then
		// null, and every use must check for that.
		try { robot = new Robot(); }
		catch (Exception e) { robot = null; }

		// is restricted?
		String str = AppInfo.getInfo(42);
		// The second info entry is consulted only when the first does not disable alerts. Only
		// that second path sets restricted.
		if (str.equals("alert0")) { alertsEnabled = false; }
		else {
			str = AppInfo.getInfo(28);
			if (str.equals("alert0")) { restricted = true; alertsEnabled = false; }
		}

		try {
			FileReader fr = new FileReader("lib" + fileSeparator + "pdfOffice.cfg");
			BufferedReader in = new BufferedReader(fr);
			// Only the first line of each cfg file is used. If the file is missing, the field
			// stays null.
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
			// A configured font directory that is missing or is not a directory is discarded. The
			// OS-specific search below then runs instead.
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

		String outputPath2 = null;
		String outputPath3 = null;
		String outputPath4 = null;
		String outputPath5 = null;

		// Set Accelerators
		if (osName.startsWith("Mac")) {
			// On Mac only fileDialog is created, and elsewhere only fileChooser, so the other one
			// stays null. useNativeDialog tells callers which one exists.
			useNativeDialog = true;
			fileDialog = new FileDialog(this);

			// Each font directory found takes the first free slot, in the order outputPath,
			// outputPath2 … outputPath5. For example, if only /System/Library/Fonts and lib/fonts
			// exist, outputPath is the system folder and outputPath2 is lib/fonts.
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
			// On Mac the Ctrl shortcuts become Command shortcuts. The bare function keys also need
			// Command, and Ctrl+F12 becomes Command+Shift+F12.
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
			// Removing the accept-all filter leaves only the DocumentFileFilters added later as
			// choices.
			fileChooser.removeChoosableFileFilter(fileChooser.getAcceptAllFileFilter());
		}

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
				// This takes the first three characters of the home path as the drive prefix, for
				// example "C:\" from "C:\Users\x". A home path shorter than three characters makes
				// substring throw.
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
			// The encoding setting is defaulted before use, so the Mac branch below always finds a
			// value.
			if (Settings.getSetting("encoding") == null) {
				Settings.putSetting("encoding", "default");
			}
			Vector availableFonts = new Vector();
			fontFamilies = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();

			if (osName.startsWith("Mac")) {
				// Document Writer
				documentWriter = new DocumentWriter();
				String encodingName = Settings.getSetting("encoding");
				if ((encodingName == null) || (encodingName.equals("default"))) {
					documentWriter.setEncoding(encodingBundle.getString("encoding"));
				} else { documentWriter.setEncoding(encodingName); }
				documentWriter.addFontDirectory(outputPath);
				if (outputPath2 != null) { documentWriter.addFontDirectory(outputPath2); }
				if (outputPath3 != null) { documentWriter.addFontDirectory(outputPath3); }
				if (outputPath4 != null) { documentWriter.addFontDirectory(outputPath4); }
				if (outputPath5 != null) { documentWriter.addFontDirectory(outputPath5); }

				Vector fdFonts = documentWriter.getFonts();

				// Only families that both the platform and the DocumentWriter know are kept, in
				// the platform's order. For example, platform {A, B, C} and writer {C, A} give {A,
				// C}.
				for (int i = 0; i < fontFamilies.length; i++) {
					if (fdFonts.contains(fontFamilies[i])) { availableFonts.addElement(fontFamilies[i]); }
				}

				fontFamilies = new String [availableFonts.size()];
				for (int i = 0; i < availableFonts.size(); i++) { fontFamilies[i] = (String) availableFonts.get(i); }

				encodingReady = true;
			}
		} else {
			// Without any font directory the combo falls back to these four fixed families.
			fontFamilies = new String [] {"Helvetica", "Times-Roman", "Courier", "Lucida"};
		}

		comboRenderer = new ListItemRenderer(this);

		// Oberfläche anzeigen
		initComponents();
		updateMenuState();
		ToolTipManager.sharedInstance().registerComponent(bookmarkTree);

		// Menüs
		toggleSidebar();
		bookmarkTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

		// On Mac the File and View menus are renamed, and the exit, lock-layout and info entries
		// are removed with their separators.
		if (osName.startsWith("Mac")) {
			fileMenu2.setText(messages.getString("File_Mac"));
			fileMenu2.remove(fileMenuSeparator2);
			fileMenu2.remove(exitItem);

			editMenu2.remove(optionsMenuItem);

			toolsMenu.remove(viewMenuSeparator);
			toolsMenu.remove(infoItem);
			viewMenu.setText(messages.getString("View_Mac"));

			sizeComboBox.setPreferredSize(new Dimension (80, 22));
		} 

		dropTarget = new FileDropHandler(this);
		// The drop handler is attached only after the components exist, so drops cannot arrive
		// before the window is built.
		setDropTarget(new DropTarget(this, dropTarget));

		progressBar.setVisible(false);
		documentScriptMenuItem.setEnabled(false);

		// Both scroll bars move by 10 pixels per unit step.
		scrollPane.getVerticalScrollBar().setUnitIncrement(10);
		scrollPane.getHorizontalScrollBar().setUnitIncrement(10);

		// Korrigiere unsinnige Java-Ausrichtung unter Windows XP
		boolean isWinXP = osName.startsWith("Windows XP");
		// On Windows XP the text in the size and zoom combo editors is centered. The cast assumes
		// each editor component is a JTextField.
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
		// The stored "unit" text must be a whole number. Anything else makes Integer.parseInt
		// throw and stops the constructor.
		if (! str.equals("")) { pageCount = Integer.parseInt(str); }

		str = Settings.getSetting("showMargins");
		if ((str != null) && (! str.equals(""))) {
			// Margins start on and are toggled off only when the stored value is exactly "false".
			if (str.equals("false")) { onToggleMargins(null); }
		}

		// Main Window
		int x=0, y=0, w=800, h=600;
		Dimension bildSchirmSize = Toolkit.getDefaultToolkit().getScreenSize();

		// winY, winW and winH are read only when winX is stored. Otherwise the window opens at 0,0
		// with 800x600.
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

		// The size is clamped to the screen first, and then the origin goes back to 0 if the
		// window would still run past the edge. For example, on a 1280x800 screen, x=900 and w=600
		// give 1500 > 1280, so x becomes 0.
		if (w > bildSchirmSize.width) { w = bildSchirmSize.width; }
		if (h > bildSchirmSize.height) { h = bildSchirmSize.height; }
		if (h > bildSchirmSize.height) { h = bildSchirmSize.height; }
		if (x+w > bildSchirmSize.width) { x = 0; }
		if (y+h > bildSchirmSize.height) { y = 0; }

		this.setBounds(x, y, w, h);
		this.setLocation(x, y);
		this.repaint();

		str = Settings.getSetting("pdfPath");
		if (! str.equals("")) { currentFileName = str; }
		else { currentFileName = userHome; }

		String str2 = Settings.getSetting("imageDir");
		if (str2 != null) {
			if (! str2.equals("")) { currentFile = new File(str2); }
			else { currentFile = new File(userHome); }
		} else { currentFile = new File(userHome); }

		str2 = Settings.getSetting("projectPath");
		// The project folder is where Open and Save As start (the options dialogs set the same field).
		if (! str2.equals("")) { lastDirectory = str2; }
		else { lastDirectory = userHome + fileSeparator + "pdf-Office"; }
		File tmpDir = new File (lastDirectory);
		// mkdir creates only the last path level, so the parent folder must already exist. A
		// failed mkdir is ignored.
		if (! (tmpDir.exists() && tmpDir.isDirectory()) ) { tmpDir.mkdir(); }

		str = Settings.getSetting("kammFeld");
		// These settings can only switch the flags on. showCalendar already starts true, so its
		// setting changes nothing.
		if ((str != null) && (str.equals("on"))) { showFormFields = true; }

		str = Settings.getSetting("kalender");
		if ((str != null) && (str.equals("on"))) { showCalendar = true; }

		str = Settings.getSetting("mark");
		if ((str != null) && (str.equals("on"))) { showMarks = true; }

		// Markier-Farbe
		str = Settings.getSetting("markColor");
		if ((str != null) && (! str.equals(""))) { 
			// Color(int) ignores any alpha bits in the stored value, so the color is rebuilt with
			// alpha 140, about 55% opaque. For example, "16711680" gives red (255, 0, 0) at alpha
			// 140.
			highlightColor = new Color (Integer.parseInt(str));
			highlightColor = new Color(highlightColor.getRed(), highlightColor.getGreen(), highlightColor.getBlue(), 140);
		}

		// Grid-Farbe
		str = Settings.getSetting("gridColor");
		if ((str != null) && (! str.equals(""))) { gridColor = new Color (Integer.parseInt(str)); }

		// Standard-Abmessungen
		str = Settings.getSetting("gridX1");
		// Each grid value keeps its default of 14 when its setting is missing or empty.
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


		// The "unit" value read into pageCount picks the display unit: 1 is cm and 2 is inch, both
		// with three decimals. Any other value means points with no decimals.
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

		if (outputPath != null) {
			DefaultComboBoxModel model = (DefaultComboBoxModel) fontComboBox.getModel();
			// With Cp1252 the three base PDF families go first. Java's logical family names are
			// dropped from the list.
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
			// Index 0 is selected before fontFamily, so an entry is already chosen even if
			// fontFamily does not end up selected.
			fontComboBox.setSelectedIndex(0);
			fontComboBox.setSelectedItem(fontFamily);
		}

		Color currentBackground = toolBar.getBackground();
		ControlColorFilter colorFilter = new ControlColorFilter(currentBackground);

		ImageIcon icondata = (ImageIcon)copyButton.getIcon();
		Image image = icondata.getImage();
		// setImage changes the ImageIcon that the button already holds, recolored for the toolbar
		// background.
		icondata.setImage(createImage(new FilteredImageSource(image.getSource(), colorFilter)));
		copyButton.setIcon(icondata);

		icondata = (ImageIcon)backgroundButton.getIcon();
		image = icondata.getImage();
		icondata.setImage(createImage(new FilteredImageSource(image.getSource(), colorFilter)));
		backgroundButton.setIcon(icondata);

		ofdFilter = new DocumentFileFilter ("ofd", messages.getString("fd_Ofd_Filter"));
		pdfFilter = new DocumentFileFilter ("pdf", messages.getString("fd_Pdf_Filter"));
		fdfFilter = new DocumentFileFilter (new String[]{"fdf","xfdf","xml"}, messages.getString("fd_Fdf_Filter"));
		imageFilter = new DocumentFileFilter (new String[]{"bmp","fpx","gif","jpg","png","pnm","tif","tiff"}, messages.getString("fd_Image_Filter"));

		autoSaver = new RulerView(this);
		autoSaver.setUnitSize(1200);

		// show Outline
		outlinePanel = new OutlinePanel(this);
		// The outline panel starts hidden inside the document scroll pane.
		outlinePanel.visible = false;
		documentScroll.getViewport().setView(outlinePanel);
		documentScroll.getViewport().setBackground(Color.gray);

		if (about != null) { about.setVisible(false); }
		// A file named on the command line is opened at startup only when alerts are disabled and
		// it is the only argument. "-m" alone is never treated as a file.
		if ((! alertsEnabled) && (args.length == 1)) {
			if (! args[0].equals("-m")) { openFile(args[0]); }
		}
	}



	public void setController(ShapeEditor editor) {
		shapeEditor = editor;
	}



	public void beep() {
		Toolkit.getDefaultToolkit().beep();
	}



    /**
     * Creates, lays out and wires up all components, toolbars and menus of the frame.
     */
    private void initComponents() {
        // Every component is constructed before any of them is configured, because later setup
        // refers to components not yet configured. For example, marginTopField names
        // marginLeftField as its next focus target before marginLeftField gets its own settings.
        pageSizeGroup = new ButtonGroup();
        modeGroup = new ButtonGroup();
        orientationGroup = new ButtonGroup();
        formPopupMenu = new JPopupMenu();
        toolModeGroup = new ButtonGroup();
        contextMenu = new JPopupMenu();
        expandItem = new JMenuItem();
        collapseItem = new JMenuItem();
        menuSeparator = new JSeparator();
        insertBeforeItem = new JMenuItem();
        insertAfterItem = new JMenuItem();
        separator2 = new JSeparator();
        addChildItem = new JMenuItem();
        deleteItem = new JMenuItem();
        separatorTop = new JSeparator();
        changeDestItem = new JMenuItem();
        exitMenuItem2 = new JMenuItem();
        rootPanel = new JPanel();
        centerPanel = new JPanel();
        toolBar = new JToolBar();
        layerButton = new JButton();
        markButton = new JButton();
        saveButton = new JButton();
        savePdfToolButton = new JButton();
        toolBarSeparator1 = new JSeparator();
        separatorB2 = new JSeparator();
        cutToolButton = new JButton();
        copyToolButton = new JButton();
        pasteToolButton = new JButton();
        toolBarSeparator2 = new JSeparator();
        alignJustifyButton = new JButton();
        alignCenterButton2 = new JButton();
        alignLeftButton2 = new JButton();
        alignCenterButton = new JButton();
        separatorC = new JSeparator();
        fontComboBox = new JComboBox<>();
        toolBarSeparator3 = new JSeparator();
        sizeComboBox = new JComboBox<>();
        separatorD = new JSeparator();
        copyButton = new JButton();
        backgroundButton = new JButton();
        boldButton = new JButton();
        italicButton = new JButton();
        underlineButton = new JButton();
        statusSeparator = new JSeparator();
        separatorB = new JSeparator();
        firstPageButton = new JButton();
        previousPageButton = new JButton();
        pageNumberField = new JTextField();
        nextPageButton2 = new JButton();
        nextPageButton = new JButton();
        footerSeparator = new JSeparator();
        separator5 = new JSeparator();
        zoomSeparator1 = new JSeparator();
        clearButton2 = new JButton();
        zoomSeparator2 = new JSeparator();
        zoomCombo = new JComboBox<>();
        zoomSeparator3 = new JSeparator();
        resetButton = new JButton();
        toolBar2 = new JToolBar();
        formToolBar = new JToolBar();
        formToolSeparator = new JSeparator();
        alignButton4 = new JButton();
        nextButton = new JButton();
        drawingModeButton = new JButton();
        copyButton2 = new JButton();
        alignButton2 = new JButton();
        marginsArea = new JPanel();
        marginsHeaderPanel = new JPanel();
        marginsTitleLabel = new JLabel();
        marginsToggle = new JButton();
        marginsPanel = new JPanel();
        leftLabel = new JLabel();
        marginTopField = new JFormattedTextField();
        rightLabel = new JLabel();
        marginLeftField = new JFormattedTextField();
        topLabel = new JLabel();
        marginBottomField = new JFormattedTextField();
        bottomLabel = new JLabel();
        bottomField = new JFormattedTextField();
        leftIndentLabel = new JLabel();
        leftIndentField = new JFormattedTextField();
        indentField = new JFormattedTextField();
        rightIndentLabel = new JLabel();
        indentLeftLabel = new JLabel();
        indentRightLabel = new JLabel();
        layoutToolBar = new JToolBar();
        toolBarSeparator4 = new JSeparator();
        layoutButton = new JButton();
        viewModeButton = new JButton();
        mainPanel = new JPanel();
        formFieldsHeadPanel = new JPanel();
        formFieldsLabel = new JLabel();
        formFieldsPanel = new JPanel();
        fieldTypePanel = new JPanel();
        textFieldToolBar = new JToolBar();
        textFieldButton = new JButton();
        radioFieldButton = new JButton();
        comboFieldButton = new JButton();
        listFieldButton = new JButton();
        buttonFieldToolBar = new JToolBar();
        buttonFieldButton = new JButton();
        checkBoxFieldButton = new JButton();
        passwordFieldButton = new JButton();
        multiLineFieldButton = new JButton();
        emptyToolBar = new JToolBar();
        fieldNamePanel = new JPanel();
        fieldNameLabel = new JLabel();
        fieldNameField = new JTextField();
        tooltipPanel = new JPanel();
        tipLabel = new JLabel();
        tooltipField = new JTextField();
        propertiesPanel = new JPanel();
        fieldColorBox = new JPanel();
        customCheckBox = new JCheckBox();
        backSwatch = new JPanel();
        addButton = new JButton();
        fieldBorderLabel = new JLabel();
        borderPanel = new JPanel();
        addTextButton = new JButton();
        alignTopButton = new JButton();
        alignBottomButton = new JButton();
        addImageButton = new JButton();
        alignMiddleButton = new JButton();
        alignNoneButton = new JButton();
        borderColorCheckBox = new JCheckBox();
        borderColorPanel = new JPanel();
        borderColorButton = new JButton();
        bottomSeparator = new JSeparator();
        editButton = new JButton();
        alignLeftButton = new JButton();
        duplicateButton = new JButton();
        positionPanel = new JPanel();
        xLabel = new JLabel();
        widthLabel = new JLabel();
        xField2 = new JFormattedTextField();
        widthField = new JFormattedTextField();
        x2Label = new JLabel();
        heightLabel = new JLabel();
        xField = new JFormattedTextField();
        heightField2 = new JFormattedTextField();
        rotationPanel = new JPanel();
        rotationLabel = new JLabel();
        rotationField = new JFormattedTextField();
        fieldPropertiesPanel = new JPanel();
        fieldPropertyLabel = new JLabel();
        readOnlyCheckBox = new JCheckBox();
        requiredCheckBox = new JCheckBox();
        visibleCheckBox = new JCheckBox();
        autoCheck = new JCheckBox();
        autoFitCheckBox = new JCheckBox();
        noSpellCheckBox = new JCheckBox();
        autoWidthCheck = new JCheckBox();
        maxCharsLabel = new JLabel();
        maxCharsField = new JFormattedTextField();
        compactPanel = new JPanel();
        infoLabel = new JLabel();
        drawToolBar = new JToolBar();
        drawSeparator1 = new JSeparator();
        arrowToolButton2 = new JButton();
        drawSeparator2 = new JSeparator();
        alignLeftButton3 = new JButton();
        drawSeparator3 = new JSeparator();
        moveLeftButton = new JButton();
        drawSeparator4 = new JSeparator();
        arrowToolButton = new JButton();
        drawAppearanceLabel = new JLabel();
        drawAppearancePanel = new JPanel();
        lineStyleToolBar = new JToolBar();
        fitPageButton = new JButton();
        dashedLine1Button = new JButton();
        dashedLine2Button = new JButton();
        dashedLine3Button = new JButton();
        dashedLine4Button = new JButton();
        copyButton3 = new JButton();
        lineWidthToolBar = new JToolBar();
        layerDownButton = new JButton();
        thinLine2Button = new JButton();
        alignButton = new JButton();
        styleFourButton = new JButton();
        addBookmarkButton = new JButton();
        printButton = new JButton();
        lineFillPanel = new JPanel();
        lineColorCheckBox = new JCheckBox();
        lineColorPanel = new JPanel();
        chooseLineColorButton = new JButton();
        fillColorCheckBox = new JCheckBox();
        fillColorPanel = new JPanel();
        chooseFillColorButton = new JButton();
        opacitySlider = new JSlider();
        graphicSizePanel = new JPanel();
        secondXLabel = new JLabel();
        secondWidthLabel = new JLabel();
        secondXField = new JFormattedTextField();
        secondWidthField = new JFormattedTextField();
        secondX2Label = new JLabel();
        secondHeightLabel = new JLabel();
        bottomMarginField = new JFormattedTextField();
        secondX2Field = new JFormattedTextField();
        mainSplitPane = new JSplitPane();
        splitPane = new JSplitPane();
        thumbnailPanel = new JPanel();
        thumbnailHeaderPanel = new JPanel();
        thumbMinusButton = new JButton();
        thumbPlusButton = new JButton();
        thumbnailLabel = new JLabel();
        thumbnailSpacer = new JPanel();
        panelToggleButton = new JButton();
        documentScroll = new JScrollPane();
        bookmarkPanel = new JPanel();
        bookmarkLabel = new JLabel();
        bookmarkScroll = new JScrollPane();
        bookmarkTree = new JTree();
        scrollPane = new JScrollPane();
        pageContainer = new JPanel();
        statusBar = new JPanel();
        statusLeftPanel = new JPanel();
        statusLabel2 = new JLabel();
        pageSeparator = new JSeparator();
        progressPanel = new JPanel();
        titleLabel = new JLabel();
        progressBar = new JProgressBar();
        printSeparator = new JSeparator();
        pageStatusPanel = new JPanel();
        pageLabel = new JLabel();
        exportSeparator = new JSeparator();
        rightStatusPanel = new JPanel();
        unitLabel = new JLabel();
        cornerLabel = new JLabel();
        menuBar = new JMenuBar();
        fileMenu2 = new JMenu();
        newItem = new JMenuItem();
        pageNumbersMenuItem = new JMenuItem();
        closeMenuItem = new JMenuItem();
        fileSeparator1 = new JSeparator();
        printSetupMenuItem = new JMenuItem();
        saveAsMenuItem = new JMenuItem();
        fileSeparator2 = new JSeparator();
        exportPdfMenuItem = new JMenuItem();
        fileSeparator3 = new JSeparator();
        importFdfItem = new JMenuItem();
        exportFdfMenuItem = new JMenuItem();
        fileSeparator4 = new JSeparator();
        fieldsItem = new JMenuItem();
        fileSeparator5 = new JSeparator();
        recentFile1Item = new JMenuItem();
        recentFile2Item = new JMenuItem();
        recentFile3Item = new JMenuItem();
        recentFile4Item = new JMenuItem();
        recentFile5Item = new JMenuItem();
        fileMenuSeparator2 = new JSeparator();
        exitItem = new JMenuItem();
        fileMenu3 = new JMenu();
        clearFieldsItem = new JMenuItem();
        menuSeparator3 = new JSeparator();
        cutItem = new JMenuItem();
        copyItem = new JMenuItem();
        copyPlainItem = new JMenuItem();
        addLinkMenuItem = new JMenuItem();
        printSetupItem = new JMenuItem();
        menuSeparator2 = new JSeparator();
        deleteMenuItem = new JMenuItem();
        viewMenu = new JMenu();
        bookmarkItem = new JCheckBoxMenuItem();
        rulerCheckItem = new JCheckBoxMenuItem();
        gridCheckItem = new JCheckBoxMenuItem();
        consoleItem = new JMenuItem();
        viewSeparator0 = new JSeparator();
        backgroundCheckItem = new JCheckBoxMenuItem();
        textEditorCheck = new JCheckBoxMenuItem();
        imagesCheckItem = new JCheckBoxMenuItem();
        drawingCheck = new JCheckBoxMenuItem();
        textRowsCheck = new JCheckBoxMenuItem();
        formFieldsCheckItem = new JCheckBoxMenuItem();
        viewSeparator1 = new JSeparator();
        viewModeMenuItem = new JCheckBoxMenuItem();
        layoutMenuItem = new JCheckBoxMenuItem();
        testModeMenuItem = new JCheckBoxMenuItem();
        enableAllItem = new JCheckBoxMenuItem();
        viewSeparator2 = new JSeparator();
        zoomInMenuItem = new JMenuItem();
        zoomOutMenuItem = new JMenuItem();
        actualSizeMenuItem = new JMenuItem();
        viewSeparator3 = new JSeparator();
        previewItem = new JMenuItem();
        documentMenu = new JMenu();
        documentPropertiesItem = new JMenuItem();
        documentSeparator1 = new JSeparator();
        cutMenuItem = new JMenuItem();
        copyMenuItem = new JMenuItem();
        documentSeparator2 = new JSeparator();
        newPageBeforeItem = new JMenuItem();
        newPageItem = new JMenuItem();
        deletePageMenuItem2 = new JMenuItem();
        reorderPageItem = new JMenuItem();
        documentSeparator3 = new JSeparator();
        sizeMenu = new JMenu();
        a3PortraitItem = new JRadioButtonMenuItem();
        a4PortraitItem = new JRadioButtonMenuItem();
        a5PortraitItem = new JRadioButtonMenuItem();
        sizeSeparator1 = new JSeparator();
        b4PortraitItem = new JRadioButtonMenuItem();
        b5PortraitItem = new JRadioButtonMenuItem();
        sizeSeparator2 = new JSeparator();
        letterPortraitItem = new JRadioButtonMenuItem();
        legalPortraitItem = new JRadioButtonMenuItem();
        sizeSeparator3 = new JSeparator();
        customSizeItem = new JRadioButtonMenuItem();
        orientationMenu = new JMenu();
        portraitItem = new JRadioButtonMenuItem();
        landscapeItem = new JRadioButtonMenuItem();
        editMenu2 = new JMenu();
        showToolbarCheck = new JCheckBoxMenuItem();
        toolsSeparator1 = new JSeparator();
        optionsMenuItem = new JMenuItem();
        documentScriptMenuItem = new JMenuItem();
        toolsSeparator2 = new JSeparator();
        linksMenuItem = new JRadioButtonMenuItem();
        toolsSeparator3 = new JSeparator();
        textEditorMenuItem = new JRadioButtonMenuItem();
        imagesItem = new JRadioButtonMenuItem();
        drawingItem = new JRadioButtonMenuItem();
        textRowsItem = new JRadioButtonMenuItem();
        formFieldsMenuItem = new JRadioButtonMenuItem();
        formFieldsMenu = new JMenu();
        tabOrderItem = new JMenuItem();
        toolsMenu = new JMenu();
        alertMenuItem = new JMenuItem();
        tutorialItem = new JMenuItem();
        exportMenuItem = new JMenuItem();
        helpSeparator1 = new JSeparator();
        disableAlertMenuItem = new JMenuItem();
        insertItem = new JMenuItem();
        manufacturerItem = new JMenuItem();
        buyNowItem = new JMenuItem();
        viewMenuSeparator = new JSeparator();
        infoItem = new JMenuItem();
        // One ActionRouter instance is registered for every kind of event in this frame: action,
        // mouse, item, key, focus, property change, slider change, tree and window events. It
        // therefore has to tell events apart by their source and type. Replacing it on one
        // component leaves all the others still wired to this instance.
        ActionRouter actionRouter = new ActionRouter();

        // Every getString call throws MissingResourceException when its key is absent. One missing
        // key in the bundle stops initComponents partway, leaving the frame half built. Every key
        // used below must therefore exist in the bundle.
        expandItem.setText(messages.getString("fdGui.expand.text"));
        expandItem.addActionListener(actionRouter);
        // Items are added in the order they appear in the popup. The separators group
        // expand/collapse, insert, add/delete and the last two items.
        contextMenu.add(expandItem);

        collapseItem.setText(messages.getString("fdGui.collapse.text"));
        collapseItem.addActionListener(actionRouter);
        contextMenu.add(collapseItem);

        contextMenu.add(menuSeparator);

        insertBeforeItem.setText(messages.getString("fdGui.insertBefore.text"));
        insertBeforeItem.addActionListener(actionRouter);
        contextMenu.add(insertBeforeItem);

        insertAfterItem.setText(messages.getString("fdGui.insertAfter.text"));
        insertAfterItem.addActionListener(actionRouter);
        contextMenu.add(insertAfterItem);

        contextMenu.add(separator2);

        addChildItem.setText(messages.getString("fdGui.addChild.text"));
        addChildItem.addActionListener(actionRouter);
        contextMenu.add(addChildItem);

        deleteItem.setText(messages.getString("fdGui.delete.text"));
        deleteItem.addActionListener(actionRouter);
        contextMenu.add(deleteItem);

        contextMenu.add(separatorTop);

        changeDestItem.setText(messages.getString("fdGui.changeDest.text"));
        changeDestItem.addActionListener(actionRouter);
        contextMenu.add(changeDestItem);

        exitMenuItem2.setText(messages.getString("fdGui.properties.text"));
        exitMenuItem2.addActionListener(actionRouter);
        contextMenu.add(exitMenuItem2);

        // The window no longer closes by itself. Closing is left entirely to the window listener
        // registered below, which can, for example, ask before exiting. If the listener ignores
        // windowClosing, the close button does nothing.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setTitle(messages.getString("fdGui.title"));
        setBackground(SystemColor.control);
        setFont(new Font("Default", 1, 12));
        setIconImage(getIconImage());
        // The router receives window events, including windowClosing, which is the only way the
        // frame closes given DO_NOTHING_ON_CLOSE above.
        addWindowListener(actionRouter);

        rootPanel.setLayout(new BorderLayout());

        centerPanel.setBackground(new Color(104, 104, 150));
        centerPanel.setLayout(new BorderLayout());

        // toolBar is left floatable, the JToolBar default, so the user can drag it out of the top
        // of centerPanel. toolBar2 below is made non-floatable.
        toolBar.setRollover(true);
        toolBar.setAlignmentY(0.5F);
        toolBar.setMaximumSize(new Dimension(18, 32));
        toolBar.setMinimumSize(new Dimension(18, 32));

        layerButton.setBackground(SystemColor.control);
        // A path with a leading slash is resolved from the classpath root, so the lookup does not
        // depend on the package of the runtime class. getResource returns null for a path that is
        // not on the classpath. The icon is then built from null and construction fails at this
        // line instead of showing an empty button.
        layerButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/newFile24.gif")));
        layerButton.setToolTipText(messages.getString("new_doc_tool_tip"));
        layerButton.setAlignmentX(0.5F);
        layerButton.setBorderPainted(false);
        layerButton.setFocusPainted(false);
        layerButton.setHorizontalTextPosition(SwingConstants.CENTER);
        layerButton.setIconTextGap(0);
        layerButton.setMargin(new Insets(0, 0, 0, 0));
        // setRequestFocusEnabled(false) keeps a mouse click on the button from taking keyboard
        // focus. The page or text field being edited keeps focus while toolbar buttons are used.
        // Most toolbar and panel buttons below repeat this.
        layerButton.setRequestFocusEnabled(false);
        layerButton.addActionListener(actionRouter);
        layerButton.addMouseListener(actionRouter);
        toolBar.add(layerButton);

        markButton.setBackground(SystemColor.control);
        markButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/openFile24.png")));
        markButton.setToolTipText(messages.getString("open_doc_tool_tip"));
        markButton.setAlignmentX(0.5F);
        markButton.setBorderPainted(false);
        markButton.setFocusPainted(false);
        markButton.setHorizontalTextPosition(SwingConstants.CENTER);
        markButton.setIconTextGap(0);
        markButton.setMargin(new Insets(0, 0, 0, 0));
        markButton.setRequestFocusEnabled(false);
        markButton.addActionListener(actionRouter);
        markButton.addMouseListener(actionRouter);
        toolBar.add(markButton);

        saveButton.setBackground(SystemColor.control);
        saveButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/save24.png")));
        saveButton.setToolTipText(messages.getString("save_doc_tool_tip"));
        saveButton.setBorderPainted(false);
        // Save starts disabled, like most editing controls here. Nothing in initComponents enables
        // them; they stay off until other code turns them on.
        saveButton.setEnabled(false);
        saveButton.setFocusPainted(false);
        saveButton.setHorizontalAlignment(11);
        saveButton.setHorizontalTextPosition(SwingConstants.CENTER);
        saveButton.setIconTextGap(0);
        saveButton.setMargin(new Insets(0, 0, 0, 0));
        saveButton.setRequestFocusEnabled(false);
        saveButton.addActionListener(actionRouter);
        saveButton.addMouseListener(actionRouter);
        toolBar.add(saveButton);

        savePdfToolButton.setBackground(SystemColor.control);
        savePdfToolButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/acro.png")));
        savePdfToolButton.setToolTipText(messages.getString("save_pdf_tool_tip"));
        savePdfToolButton.setAlignmentX(0.5F);
        savePdfToolButton.setBorderPainted(false);
        savePdfToolButton.setEnabled(false);
        savePdfToolButton.setFocusPainted(false);
        savePdfToolButton.setHorizontalTextPosition(SwingConstants.CENTER);
        savePdfToolButton.setIconTextGap(0);
        savePdfToolButton.setMargin(new Insets(0, 0, 0, 0));
        savePdfToolButton.setRequestFocusEnabled(false);
        savePdfToolButton.addActionListener(actionRouter);
        savePdfToolButton.addMouseListener(actionRouter);
        toolBar.add(savePdfToolButton);

        // The foreground and background are both the control colour, so this separator is an
        // invisible gap of 5 pixels. The separators using controlShadow and controlLtHighlight are
        // the visible dividers.
        toolBarSeparator1.setBackground(SystemColor.control);
        toolBarSeparator1.setForeground(SystemColor.control);
        toolBarSeparator1.setOrientation(SwingConstants.VERTICAL);
        toolBarSeparator1.setMaximumSize(new Dimension(5, 10));
        toolBarSeparator1.setPreferredSize(new Dimension(5, 10));
        toolBarSeparator1.setRequestFocusEnabled(false);
        toolBar.add(toolBarSeparator1);

        // This is a visible divider, 4 × 19, drawn in shadow and highlight colours, in contrast to
        // the control-coloured spacers.
        separatorB2.setBackground(SystemColor.controlLtHighlight);
        separatorB2.setForeground(SystemColor.controlShadow);
        separatorB2.setOrientation(SwingConstants.VERTICAL);
        separatorB2.setMaximumSize(new Dimension(4, 19));
        separatorB2.setMinimumSize(new Dimension(4, 19));
        separatorB2.setPreferredSize(new Dimension(4, 19));
        separatorB2.setRequestFocusEnabled(false);
        toolBar.add(separatorB2);

        cutToolButton.setBackground(SystemColor.control);
        cutToolButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/cut24.gif")));
        cutToolButton.setToolTipText(messages.getString("cut_tool_tip"));
        cutToolButton.setAlignmentX(0.5F);
        cutToolButton.setBorderPainted(false);
        cutToolButton.setFocusPainted(false);
        cutToolButton.setHorizontalTextPosition(SwingConstants.CENTER);
        cutToolButton.setIconTextGap(0);
        cutToolButton.setMargin(new Insets(0, 0, 0, 0));
        cutToolButton.setRequestFocusEnabled(false);
        cutToolButton.addActionListener(actionRouter);
        cutToolButton.addMouseListener(actionRouter);
        toolBar.add(cutToolButton);

        copyToolButton.setBackground(SystemColor.control);
        copyToolButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/copy24.gif")));
        copyToolButton.setToolTipText(messages.getString("copy_tool_tip"));
        copyToolButton.setAlignmentX(0.5F);
        copyToolButton.setBorderPainted(false);
        copyToolButton.setContentAreaFilled(false);
        copyToolButton.setFocusPainted(false);
        copyToolButton.setHorizontalTextPosition(SwingConstants.CENTER);
        copyToolButton.setIconTextGap(0);
        copyToolButton.setMargin(new Insets(0, 0, 0, 0));
        copyToolButton.setRequestFocusEnabled(false);
        copyToolButton.addMouseListener(actionRouter);
        copyToolButton.addActionListener(actionRouter);
        toolBar.add(copyToolButton);

        pasteToolButton.setBackground(SystemColor.control);
        pasteToolButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/paste24.gif")));
        pasteToolButton.setToolTipText(messages.getString("paste_tool_tip"));
        pasteToolButton.setAlignmentX(0.5F);
        pasteToolButton.setBorderPainted(false);
        pasteToolButton.setFocusPainted(false);
        pasteToolButton.setHorizontalTextPosition(SwingConstants.CENTER);
        pasteToolButton.setIconTextGap(0);
        pasteToolButton.setMargin(new Insets(0, 0, 0, 0));
        pasteToolButton.setRequestFocusEnabled(false);
        pasteToolButton.addMouseListener(actionRouter);
        pasteToolButton.addActionListener(actionRouter);
        toolBar.add(pasteToolButton);

        toolBarSeparator2.setBackground(SystemColor.controlLtHighlight);
        toolBarSeparator2.setForeground(SystemColor.controlShadow);
        toolBarSeparator2.setOrientation(SwingConstants.VERTICAL);
        toolBarSeparator2.setMaximumSize(new Dimension(4, 19));
        toolBarSeparator2.setMinimumSize(new Dimension(4, 19));
        toolBarSeparator2.setPreferredSize(new Dimension(4, 19));
        toolBarSeparator2.setRequestFocusEnabled(false);
        toolBar.add(toolBarSeparator2);

        alignJustifyButton.setBackground(SystemColor.control);
        alignJustifyButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/left.gif")));
        alignJustifyButton.setToolTipText(messages.getString("Align_left"));
        alignJustifyButton.setAlignmentX(0.5F);
        alignJustifyButton.setBorderPainted(false);
        alignJustifyButton.setEnabled(false);
        alignJustifyButton.setFocusPainted(false);
        alignJustifyButton.setHorizontalTextPosition(SwingConstants.CENTER);
        alignJustifyButton.setIconTextGap(0);
        alignJustifyButton.setMargin(new Insets(0, 0, 0, 0));
        alignJustifyButton.setRequestFocusEnabled(false);
        alignJustifyButton.setVerticalTextPosition(SwingConstants.TOP);
        alignJustifyButton.addActionListener(actionRouter);
        alignJustifyButton.addMouseListener(actionRouter);
        toolBar.add(alignJustifyButton);

        alignCenterButton2.setBackground(SystemColor.control);
        alignCenterButton2.setIcon(new ImageIcon(getClass().getResource("/resources/images/center.gif")));
        alignCenterButton2.setToolTipText(messages.getString("Align_center"));
        alignCenterButton2.setAlignmentX(0.5F);
        alignCenterButton2.setBorderPainted(false);
        alignCenterButton2.setEnabled(false);
        alignCenterButton2.setFocusPainted(false);
        alignCenterButton2.setHorizontalTextPosition(SwingConstants.CENTER);
        alignCenterButton2.setIconTextGap(0);
        alignCenterButton2.setMargin(new Insets(0, 0, 0, 0));
        alignCenterButton2.setRequestFocusEnabled(false);
        alignCenterButton2.setVerticalTextPosition(SwingConstants.TOP);
        alignCenterButton2.addActionListener(actionRouter);
        alignCenterButton2.addMouseListener(actionRouter);
        toolBar.add(alignCenterButton2);

        alignLeftButton2.setBackground(SystemColor.control);
        alignLeftButton2.setIcon(new ImageIcon(getClass().getResource("/resources/images/right.gif")));
        alignLeftButton2.setToolTipText(messages.getString("Align_right"));
        alignLeftButton2.setAlignmentX(0.5F);
        alignLeftButton2.setBorderPainted(false);
        alignLeftButton2.setEnabled(false);
        alignLeftButton2.setFocusPainted(false);
        alignLeftButton2.setHorizontalTextPosition(SwingConstants.CENTER);
        alignLeftButton2.setIconTextGap(0);
        alignLeftButton2.setMargin(new Insets(0, 0, 0, 0));
        alignLeftButton2.setRequestFocusEnabled(false);
        alignLeftButton2.setVerticalTextPosition(SwingConstants.TOP);
        alignLeftButton2.addActionListener(actionRouter);
        alignLeftButton2.addMouseListener(actionRouter);
        toolBar.add(alignLeftButton2);

        alignCenterButton.setBackground(SystemColor.control);
        alignCenterButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/justif.gif")));
        alignCenterButton.setToolTipText(messages.getString("Align_justified"));
        alignCenterButton.setAlignmentX(0.5F);
        alignCenterButton.setBorderPainted(false);
        alignCenterButton.setEnabled(false);
        alignCenterButton.setFocusPainted(false);
        alignCenterButton.setHorizontalTextPosition(SwingConstants.CENTER);
        alignCenterButton.setIconTextGap(0);
        alignCenterButton.setMargin(new Insets(0, 0, 0, 0));
        alignCenterButton.setRequestFocusEnabled(false);
        alignCenterButton.setVerticalTextPosition(SwingConstants.TOP);
        alignCenterButton.addActionListener(actionRouter);
        toolBar.add(alignCenterButton);

        separatorC.setBackground(SystemColor.control);
        separatorC.setForeground(SystemColor.control);
        separatorC.setOrientation(SwingConstants.VERTICAL);
        separatorC.setMaximumSize(new Dimension(5, 10));
        separatorC.setPreferredSize(new Dimension(5, 10));
        separatorC.setRequestFocusEnabled(false);
        toolBar.add(separatorC);

        // fontFamilies is read here, once. It must already hold the font names when initComponents
        // runs, because the combo box model copies the array now. Filling the field later does not
        // reach the combo box.
        fontComboBox.setModel(new DefaultComboBoxModel<>(fontFamilies));
        fontComboBox.setEnabled(false);
        fontComboBox.setMaximumSize(new Dimension(150, 22));
        fontComboBox.setMinimumSize(new Dimension(130, 22));
        fontComboBox.setPreferredSize(new Dimension(130, 22));
        // comboRenderer is read at this moment. A renderer assigned to the field after
        // initComponents does not reach the combo box unless it is set again.
        fontComboBox.setRenderer(comboRenderer);
        fontComboBox.addItemListener(actionRouter);
        toolBar.add(fontComboBox);

        toolBarSeparator3.setForeground(SystemColor.control);
        toolBarSeparator3.setOrientation(SwingConstants.VERTICAL);
        toolBarSeparator3.setMaximumSize(new Dimension(3, 10));
        toolBarSeparator3.setPreferredSize(new Dimension(3, 10));
        toolBarSeparator3.setRequestFocusEnabled(false);
        toolBar.add(toolBarSeparator3);

        // The box is editable, so the user can type any text, not just the listed sizes. The last
        // entry, "Auto", is not a number either. Code reading the selection must handle
        // non-numeric values.
        sizeComboBox.setEditable(true);
        // Only 12 of the 20 entries show at once, so the popup list scrolls.
        sizeComboBox.setMaximumRowCount(12);
        sizeComboBox.setModel(new DefaultComboBoxModel<>(new String[]{"6", "7", "8", "9", "10", "11", "12", "14", "16", "18", "20", "22", "24", "28", "32", "36", "38", "46", "72", "Auto"}));
        // Index 6 of the model is "12", so text starts at size 12. The list is
        // "6","7","8","9","10","11","12",…
        sizeComboBox.setSelectedIndex(6);
        sizeComboBox.setEnabled(false);
        sizeComboBox.setMaximumSize(new Dimension(50, 22));
        sizeComboBox.setMinimumSize(new Dimension(50, 22));
        sizeComboBox.setPreferredSize(new Dimension(55, 22));
        // Both an item listener and an action listener are registered. A single pick from the list
        // can reach the router more than once, as item events for the old and new entry and as an
        // action.
        sizeComboBox.addItemListener(actionRouter);
        sizeComboBox.addActionListener(actionRouter);
        toolBar.add(sizeComboBox);

        separatorD.setBackground(SystemColor.control);
        separatorD.setForeground(SystemColor.control);
        separatorD.setOrientation(SwingConstants.VERTICAL);
        separatorD.setMaximumSize(new Dimension(5, 10));
        separatorD.setPreferredSize(new Dimension(5, 10));
        separatorD.setRequestFocusEnabled(false);
        toolBar.add(separatorD);

        // With the content area not filled but the button opaque, the black background is painted
        // behind the icon. The background colour itself becomes part of the font colour button's
        // look. The separate disabled icon is shown while the button is off.
        copyButton.setBackground(new Color(0, 0, 0));
        copyButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/fga.png")));
        copyButton.setToolTipText(messages.getString("font_color"));
        copyButton.setAlignmentX(0.5F);
        copyButton.setBorderPainted(false);
        copyButton.setContentAreaFilled(false);
        copyButton.setDisabledIcon(new ImageIcon(getClass().getResource("/resources/images/fgd.png")));
        copyButton.setEnabled(false);
        copyButton.setFocusPainted(false);
        copyButton.setHorizontalTextPosition(SwingConstants.CENTER);
        copyButton.setIconTextGap(0);
        copyButton.setMargin(new Insets(0, 0, 0, 0));
        copyButton.setMaximumSize(new Dimension(24, 24));
        copyButton.setMinimumSize(new Dimension(24, 24));
        copyButton.setOpaque(true);
        copyButton.setPreferredSize(new Dimension(24, 24));
        copyButton.setRequestFocusEnabled(false);
        copyButton.addMouseListener(actionRouter);
        copyButton.addActionListener(actionRouter);
        // Property changes on this button also reach the router, not only clicks and mouse
        // movement.
        copyButton.addPropertyChangeListener(actionRouter);
        toolBar.add(copyButton);

        // This works like the font colour button: the white background is painted behind the icon
        // because the button is opaque but its content area is not filled.
        backgroundButton.setBackground(new Color(255, 255, 255));
        backgroundButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/bga.png")));
        backgroundButton.setToolTipText(messages.getString("page_color"));
        backgroundButton.setAlignmentX(0.5F);
        backgroundButton.setBorderPainted(false);
        backgroundButton.setContentAreaFilled(false);
        backgroundButton.setDisabledIcon(new ImageIcon(getClass().getResource("/resources/images/bgd.png")));
        backgroundButton.setEnabled(false);
        backgroundButton.setFocusPainted(false);
        backgroundButton.setHorizontalTextPosition(SwingConstants.CENTER);
        backgroundButton.setIconTextGap(0);
        backgroundButton.setMargin(new Insets(0, 0, 0, 0));
        backgroundButton.setMaximumSize(new Dimension(24, 24));
        backgroundButton.setMinimumSize(new Dimension(24, 24));
        backgroundButton.setOpaque(true);
        backgroundButton.setPreferredSize(new Dimension(24, 24));
        backgroundButton.setRequestFocusEnabled(false);
        backgroundButton.setVerticalTextPosition(SwingConstants.TOP);
        backgroundButton.addMouseListener(actionRouter);
        backgroundButton.addActionListener(actionRouter);
        backgroundButton.addPropertyChangeListener(actionRouter);
        toolBar.add(backgroundButton);

        boldButton.setBackground(SystemColor.control);
        // This is the one toolbar icon whose path comes from the bundle rather than a literal. A
        // locale's bundle can point it at a different image, and the value must be an absolute
        // classpath path like the literals around it.
        boldButton.setIcon(new ImageIcon(getClass().getResource(messages.getString("bold_gif"))));
        boldButton.setToolTipText(messages.getString("Bold"));
        boldButton.setAlignmentX(0.5F);
        boldButton.setBorderPainted(false);
        boldButton.setEnabled(false);
        boldButton.setFocusPainted(false);
        boldButton.setHorizontalTextPosition(SwingConstants.CENTER);
        boldButton.setIconTextGap(0);
        boldButton.setMargin(new Insets(0, 0, 0, 0));
        boldButton.setMaximumSize(new Dimension(28, 28));
        boldButton.setMinimumSize(new Dimension(28, 28));
        boldButton.setPreferredSize(new Dimension(28, 28));
        boldButton.setRequestFocusEnabled(false);
        boldButton.setVerticalTextPosition(SwingConstants.TOP);
        boldButton.addActionListener(actionRouter);
        boldButton.addMouseListener(actionRouter);
        toolBar.add(boldButton);

        italicButton.setBackground(SystemColor.control);
        italicButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/italic.png")));
        italicButton.setToolTipText(messages.getString("Italic"));
        italicButton.setAlignmentX(0.5F);
        italicButton.setBorderPainted(false);
        italicButton.setEnabled(false);
        italicButton.setFocusPainted(false);
        italicButton.setHorizontalTextPosition(SwingConstants.CENTER);
        italicButton.setIconTextGap(0);
        italicButton.setMargin(new Insets(0, 0, 0, 0));
        italicButton.setRequestFocusEnabled(false);
        italicButton.setVerticalTextPosition(SwingConstants.TOP);
        italicButton.addMouseListener(actionRouter);
        italicButton.addActionListener(actionRouter);
        toolBar.add(italicButton);

        underlineButton.setBackground(SystemColor.control);
        underlineButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/underline.png")));
        underlineButton.setToolTipText(messages.getString("Underline"));
        underlineButton.setAlignmentX(0.5F);
        underlineButton.setBorderPainted(false);
        underlineButton.setEnabled(false);
        underlineButton.setFocusPainted(false);
        underlineButton.setHorizontalTextPosition(SwingConstants.CENTER);
        underlineButton.setIconTextGap(0);
        underlineButton.setMargin(new Insets(0, 0, 0, 0));
        underlineButton.setRequestFocusEnabled(false);
        underlineButton.setVerticalTextPosition(SwingConstants.TOP);
        underlineButton.addActionListener(actionRouter);
        underlineButton.addMouseListener(actionRouter);
        toolBar.add(underlineButton);

        statusSeparator.setBackground(SystemColor.control);
        statusSeparator.setForeground(SystemColor.control);
        statusSeparator.setOrientation(SwingConstants.VERTICAL);
        statusSeparator.setMaximumSize(new Dimension(3, 10));
        statusSeparator.setPreferredSize(new Dimension(3, 10));
        statusSeparator.setRequestFocusEnabled(false);
        toolBar.add(statusSeparator);

        separatorB.setBackground(SystemColor.controlLtHighlight);
        separatorB.setForeground(SystemColor.controlShadow);
        separatorB.setOrientation(SwingConstants.VERTICAL);
        separatorB.setMaximumSize(new Dimension(4, 19));
        separatorB.setMinimumSize(new Dimension(4, 19));
        separatorB.setPreferredSize(new Dimension(4, 19));
        separatorB.setRequestFocusEnabled(false);
        toolBar.add(separatorB);

        firstPageButton.setBackground(SystemColor.control);
        firstPageButton.setFont(new Font("Dialog", Font.PLAIN, 8));
        firstPageButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/goto-first.png")));
        firstPageButton.setToolTipText(messages.getString("fdGui.firstButton.toolTipText"));
        firstPageButton.setAlignmentX(0.5F);
        firstPageButton.setBorderPainted(false);
        firstPageButton.setEnabled(false);
        firstPageButton.setFocusPainted(false);
        // Besides ignoring focus requests from clicks, this button is left out of the focus
        // traversal cycle altogether.
        firstPageButton.setFocusable(false);
        firstPageButton.setHorizontalTextPosition(SwingConstants.CENTER);
        firstPageButton.setIconTextGap(0);
        firstPageButton.setMargin(new Insets(0, 0, 0, 0));
        firstPageButton.setRequestFocusEnabled(false);
        firstPageButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        firstPageButton.addMouseListener(actionRouter);
        firstPageButton.addActionListener(actionRouter);
        toolBar.add(firstPageButton);

        previousPageButton.setBackground(SystemColor.control);
        previousPageButton.setFont(new Font("Dialog", Font.PLAIN, 8));
        previousPageButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/go-back.png")));
        previousPageButton.setToolTipText(messages.getString("tool_tip_back"));
        previousPageButton.setAlignmentX(0.5F);
        previousPageButton.setBorderPainted(false);
        previousPageButton.setEnabled(false);
        previousPageButton.setFocusPainted(false);
        previousPageButton.setHorizontalTextPosition(SwingConstants.CENTER);
        previousPageButton.setIconTextGap(0);
        previousPageButton.setMargin(new Insets(0, 0, 0, 4));
        previousPageButton.setMaximumSize(new Dimension(28, 28));
        previousPageButton.setMinimumSize(new Dimension(28, 28));
        previousPageButton.setPreferredSize(new Dimension(28, 28));
        previousPageButton.setRequestFocusEnabled(false);
        previousPageButton.setVerticalTextPosition(SwingConstants.TOP);
        previousPageButton.addMouseListener(actionRouter);
        previousPageButton.addActionListener(actionRouter);
        toolBar.add(previousPageButton);

        pageNumberField.setHorizontalAlignment(SwingConstants.CENTER);
        pageNumberField.setEnabled(false);
        pageNumberField.setMaximumSize(new Dimension(40, 21));
        pageNumberField.setMinimumSize(new Dimension(20, 21));
        pageNumberField.setPreferredSize(new Dimension(40, 21));
        // The page number field has only a key listener, so typed numbers, including Enter, reach
        // the router through key events, not through an action event.
        pageNumberField.addKeyListener(actionRouter);
        toolBar.add(pageNumberField);

        nextPageButton2.setBackground(SystemColor.control);
        nextPageButton2.setFont(new Font("Dialog", Font.PLAIN, 8));
        nextPageButton2.setIcon(new ImageIcon(getClass().getResource("/resources/images/go-next.png")));
        nextPageButton2.setToolTipText(messages.getString("tool_tip_forward"));
        nextPageButton2.setAlignmentX(0.5F);
        nextPageButton2.setBorderPainted(false);
        nextPageButton2.setEnabled(false);
        nextPageButton2.setFocusPainted(false);
        nextPageButton2.setHorizontalTextPosition(SwingConstants.CENTER);
        nextPageButton2.setIconTextGap(0);
        nextPageButton2.setMargin(new Insets(0, 0, 0, 0));
        nextPageButton2.setRequestFocusEnabled(false);
        nextPageButton2.setVerticalTextPosition(SwingConstants.TOP);
        nextPageButton2.addActionListener(actionRouter);
        nextPageButton2.addMouseListener(actionRouter);
        toolBar.add(nextPageButton2);

        nextPageButton.setBackground(SystemColor.control);
        nextPageButton.setFont(new Font("Dialog", Font.PLAIN, 8));
        nextPageButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/goto-last.png")));
        nextPageButton.setToolTipText(messages.getString("fdGui.lastButton.toolTipText"));
        nextPageButton.setAlignmentX(0.5F);
        nextPageButton.setBorderPainted(false);
        nextPageButton.setEnabled(false);
        nextPageButton.setFocusPainted(false);
        nextPageButton.setHorizontalTextPosition(SwingConstants.CENTER);
        nextPageButton.setIconTextGap(0);
        nextPageButton.setMargin(new Insets(0, 0, 0, 0));
        nextPageButton.setRequestFocusEnabled(false);
        nextPageButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        nextPageButton.addMouseListener(actionRouter);
        nextPageButton.addActionListener(actionRouter);
        toolBar.add(nextPageButton);

        footerSeparator.setBackground(SystemColor.control);
        footerSeparator.setForeground(SystemColor.control);
        footerSeparator.setOrientation(SwingConstants.VERTICAL);
        footerSeparator.setMaximumSize(new Dimension(3, 10));
        footerSeparator.setPreferredSize(new Dimension(3, 10));
        footerSeparator.setRequestFocusEnabled(false);
        footerSeparator.setVerifyInputWhenFocusTarget(false);
        toolBar.add(footerSeparator);

        separator5.setBackground(SystemColor.controlLtHighlight);
        separator5.setForeground(SystemColor.controlShadow);
        separator5.setOrientation(SwingConstants.VERTICAL);
        separator5.setMaximumSize(new Dimension(4, 19));
        separator5.setMinimumSize(new Dimension(4, 19));
        separator5.setPreferredSize(new Dimension(4, 19));
        separator5.setRequestFocusEnabled(false);
        toolBar.add(separator5);

        zoomSeparator1.setBackground(SystemColor.control);
        zoomSeparator1.setForeground(SystemColor.control);
        zoomSeparator1.setOrientation(SwingConstants.VERTICAL);
        zoomSeparator1.setMaximumSize(new Dimension(7, 10));
        zoomSeparator1.setMinimumSize(new Dimension(7, 0));
        zoomSeparator1.setPreferredSize(new Dimension(7, 10));
        zoomSeparator1.setRequestFocusEnabled(false);
        toolBar.add(zoomSeparator1);

        clearButton2.setBackground(SystemColor.control);
        clearButton2.setIcon(new ImageIcon(getClass().getResource("/resources/images/zoomminus.png")));
        clearButton2.setToolTipText(messages.getString("Zoom_Out"));
        clearButton2.setAlignmentX(0.5F);
        clearButton2.setBorderPainted(false);
        clearButton2.setEnabled(false);
        clearButton2.setFocusPainted(false);
        clearButton2.setHorizontalTextPosition(SwingConstants.CENTER);
        clearButton2.setIconTextGap(0);
        clearButton2.setMargin(new Insets(0, 0, 0, 0));
        clearButton2.setMinimumSize(new Dimension(16, 16));
        clearButton2.setRequestFocusEnabled(false);
        clearButton2.setVerticalTextPosition(SwingConstants.TOP);
        clearButton2.addActionListener(actionRouter);
        toolBar.add(clearButton2);

        zoomSeparator2.setBackground(SystemColor.control);
        zoomSeparator2.setForeground(SystemColor.control);
        zoomSeparator2.setOrientation(SwingConstants.VERTICAL);
        zoomSeparator2.setMaximumSize(new Dimension(5, 10));
        zoomSeparator2.setPreferredSize(new Dimension(5, 10));
        zoomSeparator2.setRequestFocusEnabled(false);
        toolBar.add(zoomSeparator2);

        // The box is editable, so typed values may lack the "%" suffix the listed entries carry,
        // or may not be numbers at all.
        zoomCombo.setEditable(true);
        // 13 visible rows match the 13 entries, so the whole list shows without scrolling.
        zoomCombo.setMaximumRowCount(13);
        zoomCombo.setModel(new DefaultComboBoxModel<>(new String[]{"100%", "120%", "140%", "160%", "180%", "200%", "250%", "300%", "400%", "500%", "600%", "800%", "1000%"}));
        zoomCombo.setEnabled(false);
        zoomCombo.setMaximumSize(new Dimension(70, 22));
        zoomCombo.setMinimumSize(new Dimension(70, 22));
        zoomCombo.setPreferredSize(new Dimension(70, 22));
        zoomCombo.addActionListener(actionRouter);
        toolBar.add(zoomCombo);

        zoomSeparator3.setBackground(SystemColor.control);
        zoomSeparator3.setForeground(SystemColor.control);
        zoomSeparator3.setOrientation(SwingConstants.VERTICAL);
        zoomSeparator3.setMaximumSize(new Dimension(5, 10));
        zoomSeparator3.setPreferredSize(new Dimension(5, 10));
        zoomSeparator3.setRequestFocusEnabled(false);
        toolBar.add(zoomSeparator3);

        resetButton.setBackground(SystemColor.control);
        resetButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/zoomplus.png")));
        resetButton.setToolTipText(messages.getString("Zoom_In"));
        resetButton.setAlignmentX(0.5F);
        resetButton.setBorderPainted(false);
        resetButton.setEnabled(false);
        resetButton.setFocusPainted(false);
        resetButton.setHorizontalTextPosition(SwingConstants.CENTER);
        resetButton.setIconTextGap(0);
        resetButton.setMargin(new Insets(0, 0, 0, 0));
        resetButton.setMinimumSize(new Dimension(16, 16));
        resetButton.setRequestFocusEnabled(false);
        resetButton.setVerticalTextPosition(SwingConstants.TOP);
        resetButton.addActionListener(actionRouter);
        toolBar.add(resetButton);

        // The main toolbar sits at the top of centerPanel. toolBar2 goes to the east and the split
        // pane to the centre.
        centerPanel.add(toolBar, BorderLayout.NORTH);

        // toolBar2 is the fixed-width right column, 154 pixels wide. Everything stacked into it
        // keeps to that width or less. Inner panels use 150 because an etched border takes 2
        // pixels on each side: 154 − 2 × 2 = 150.
        toolBar2.setBorder(BorderFactory.createEtchedBorder());
        // The right-hand column cannot be dragged loose from the frame, unlike the top toolbar.
        toolBar2.setFloatable(false);
        toolBar2.setOrientation(SwingConstants.VERTICAL);
        toolBar2.setMaximumSize(new Dimension(154, 1800));
        toolBar2.setMinimumSize(new Dimension(154, 50));
        toolBar2.setPreferredSize(new Dimension(154, 500));
        toolBar2.setRequestFocusEnabled(false);
        toolBar2.setVerifyInputWhenFocusTarget(false);

        formToolBar.setBorder(BorderFactory.createEtchedBorder());
        formToolBar.setFloatable(false);
        formToolBar.setRollover(true);
        formToolBar.setMaximumSize(new Dimension(154, 35));
        formToolBar.setMinimumSize(new Dimension(154, 35));
        formToolBar.setOpaque(false);
        formToolBar.setPreferredSize(new Dimension(154, 35));
        formToolBar.setRequestFocusEnabled(false);

        formToolSeparator.setBackground(SystemColor.control);
        formToolSeparator.setForeground(SystemColor.control);
        formToolSeparator.setOrientation(SwingConstants.VERTICAL);
        formToolSeparator.setMaximumSize(new Dimension(2, 10));
        formToolSeparator.setPreferredSize(new Dimension(3, 10));
        formToolSeparator.setRequestFocusEnabled(false);
        formToolBar.add(formToolSeparator);

        alignButton4.setBackground(SystemColor.control);
        alignButton4.setIcon(new ImageIcon(getClass().getResource("/resources/images/sb08.gif")));
        alignButton4.setToolTipText(messages.getString("tool_tip_textEditor"));
        alignButton4.setAlignmentX(0.5F);
        alignButton4.setEnabled(false);
        alignButton4.setFocusPainted(false);
        alignButton4.setHorizontalTextPosition(SwingConstants.CENTER);
        alignButton4.setIconTextGap(0);
        alignButton4.setMargin(new Insets(0, 0, 0, 0));
        alignButton4.setMaximumSize(new Dimension(28, 28));
        alignButton4.setMinimumSize(new Dimension(28, 28));
        alignButton4.setPreferredSize(new Dimension(28, 28));
        alignButton4.setRequestFocusEnabled(false);
        alignButton4.setVerticalTextPosition(SwingConstants.TOP);
        alignButton4.addActionListener(actionRouter);
        alignButton4.addMouseListener(actionRouter);
        formToolBar.add(alignButton4);

        nextButton.setBackground(SystemColor.control);
        nextButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/images.gif")));
        nextButton.setToolTipText(messages.getString("tool_tip_Image"));
        nextButton.setAlignmentX(0.5F);
        nextButton.setBorderPainted(false);
        nextButton.setEnabled(false);
        nextButton.setFocusPainted(false);
        nextButton.setHorizontalTextPosition(SwingConstants.CENTER);
        nextButton.setIconTextGap(0);
        nextButton.setMargin(new Insets(0, 0, 0, 0));
        nextButton.setMaximumSize(new Dimension(28, 28));
        nextButton.setMinimumSize(new Dimension(28, 28));
        nextButton.setPreferredSize(new Dimension(28, 28));
        nextButton.setRequestFocusEnabled(false);
        nextButton.setVerticalTextPosition(SwingConstants.TOP);
        nextButton.addActionListener(actionRouter);
        nextButton.addMouseListener(actionRouter);
        formToolBar.add(nextButton);

        drawingModeButton.setBackground(SystemColor.control);
        drawingModeButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/draw.gif")));
        drawingModeButton.setToolTipText(messages.getString("drawing_tt"));
        drawingModeButton.setAlignmentX(0.5F);
        drawingModeButton.setBorderPainted(false);
        drawingModeButton.setEnabled(false);
        drawingModeButton.setFocusPainted(false);
        drawingModeButton.setHorizontalTextPosition(SwingConstants.CENTER);
        drawingModeButton.setIconTextGap(0);
        drawingModeButton.setMargin(new Insets(0, 0, 0, 0));
        drawingModeButton.setMaximumSize(new Dimension(28, 28));
        drawingModeButton.setMinimumSize(new Dimension(28, 28));
        drawingModeButton.setPreferredSize(new Dimension(28, 28));
        drawingModeButton.setRequestFocusEnabled(false);
        drawingModeButton.setVerticalTextPosition(SwingConstants.TOP);
        drawingModeButton.addActionListener(actionRouter);
        drawingModeButton.addMouseListener(actionRouter);
        formToolBar.add(drawingModeButton);

        copyButton2.setBackground(SystemColor.control);
        copyButton2.setIcon(new ImageIcon(getClass().getResource("/resources/images/textbox.gif")));
        copyButton2.setToolTipText(messages.getString("tool_tip_textRow"));
        copyButton2.setAlignmentX(0.5F);
        copyButton2.setBorderPainted(false);
        copyButton2.setEnabled(false);
        copyButton2.setFocusPainted(false);
        copyButton2.setHorizontalTextPosition(SwingConstants.CENTER);
        copyButton2.setIconTextGap(0);
        copyButton2.setMargin(new Insets(0, 0, 0, 0));
        copyButton2.setMaximumSize(new Dimension(28, 28));
        copyButton2.setMinimumSize(new Dimension(28, 28));
        copyButton2.setPreferredSize(new Dimension(28, 28));
        copyButton2.setRequestFocusEnabled(false);
        copyButton2.setVerticalTextPosition(SwingConstants.TOP);
        copyButton2.addActionListener(actionRouter);
        copyButton2.addMouseListener(actionRouter);
        formToolBar.add(copyButton2);

        alignButton2.setBackground(SystemColor.control);
        alignButton2.setIcon(new ImageIcon(getClass().getResource("/resources/images/forms.gif")));
        alignButton2.setToolTipText(messages.getString("tool_tip_formFields"));
        alignButton2.setAlignmentX(0.5F);
        alignButton2.setEnabled(false);
        alignButton2.setHorizontalTextPosition(SwingConstants.CENTER);
        alignButton2.setIconTextGap(0);
        alignButton2.setMargin(new Insets(0, 0, 0, 0));
        alignButton2.setMaximumSize(new Dimension(28, 28));
        alignButton2.setMinimumSize(new Dimension(28, 28));
        alignButton2.setPreferredSize(new Dimension(28, 28));
        alignButton2.setRequestFocusEnabled(false);
        alignButton2.setVerticalTextPosition(SwingConstants.TOP);
        alignButton2.addMouseListener(actionRouter);
        alignButton2.addActionListener(actionRouter);
        formToolBar.add(alignButton2);

        // The right column is filled top to bottom in call order: field type tools, page margins,
        // layout buttons, form field properties, then the drawing section. Reordering these add
        // calls reorders the column.
        toolBar2.add(formToolBar);

        marginsArea.setBorder(BorderFactory.createEtchedBorder());
        marginsArea.setDoubleBuffered(false);
        marginsArea.setMaximumSize(new Dimension(154, 150));
        marginsArea.setMinimumSize(new Dimension(154, 150));
        marginsArea.setOpaque(false);
        marginsArea.setPreferredSize(new Dimension(154, 150));
        marginsArea.setRequestFocusEnabled(false);
        // FlowLayout with no gaps puts the 154-wide header and the 154-wide margins panel each on
        // its own row, so they stack vertically.
        marginsArea.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));

        marginsHeaderPanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        marginsHeaderPanel.setEnabled(false);
        marginsHeaderPanel.setFocusable(false);
        marginsHeaderPanel.setMaximumSize(new Dimension(154, 23));
        marginsHeaderPanel.setMinimumSize(new Dimension(154, 23));
        marginsHeaderPanel.setOpaque(false);
        marginsHeaderPanel.setPreferredSize(new Dimension(154, 23));
        marginsHeaderPanel.setRequestFocusEnabled(false);
        // With a null layout, only setBounds places children. Their own size hints are ignored
        // while they sit in this panel.
        marginsHeaderPanel.setLayout(null);

        // headerFont and defaultFont are static and read at this point. They must be assigned
        // before initComponents to take effect on these labels. Assigning them afterwards changes
        // only components built later.
        marginsTitleLabel.setFont(headerFont);
        marginsTitleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        marginsTitleLabel.setText(messages.getString("Page_Margins"));
        marginsHeaderPanel.add(marginsTitleLabel);
        // The title spans x 25 to 120. The hide button at x 123 sits to its right, inside the
        // 154-pixel header.
        marginsTitleLabel.setBounds(25, 2, 95, 14);

        marginsToggle.setBackground(SystemColor.control);
        marginsToggle.setIcon(new ImageIcon(getClass().getResource("/resources/images/hide.gif")));
        marginsToggle.setToolTipText(messages.getString("hideMarginsTip"));
        marginsToggle.setAlignmentX(0.5F);
        marginsToggle.setBorderPainted(false);
        marginsToggle.setContentAreaFilled(false);
        marginsToggle.setFocusPainted(false);
        marginsToggle.setHorizontalTextPosition(SwingConstants.CENTER);
        marginsToggle.setIconTextGap(0);
        marginsToggle.setMargin(new Insets(0, 0, 0, 0));
        marginsToggle.setMaximumSize(new Dimension(18, 18));
        marginsToggle.setMinimumSize(new Dimension(18, 18));
        marginsToggle.setPreferredSize(new Dimension(18, 18));
        marginsToggle.setRequestFocusEnabled(false);
        // The toggle starts selected, together with the hide icon and the hideMarginsTip tooltip.
        marginsToggle.setSelected(true);
        marginsToggle.setVerticalTextPosition(SwingConstants.TOP);
        marginsToggle.addActionListener(actionRouter);
        marginsHeaderPanel.add(marginsToggle);
        marginsToggle.setBounds(123, 0, 18, 18);

        marginsArea.add(marginsHeaderPanel);

        marginsPanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        marginsPanel.setDoubleBuffered(false);
        marginsPanel.setFocusable(false);
        marginsPanel.setMaximumSize(new Dimension(150, 129));
        marginsPanel.setMinimumSize(new Dimension(150, 0));
        marginsPanel.setOpaque(false);
        marginsPanel.setPreferredSize(new Dimension(154, 129));
        marginsPanel.setRequestFocusEnabled(false);
        marginsPanel.setVerifyInputWhenFocusTarget(false);
        // This is also an absolute layout, so every child below is placed only by its setBounds
        // call.
        marginsPanel.setLayout(null);

        leftLabel.setFont(defaultFont);
        leftLabel.setHorizontalAlignment(SwingConstants.CENTER);
        // Only this label is tied to a field with setLabelFor, namely marginTopField, which sits
        // directly above it. The other margin labels have no such link.
        leftLabel.setLabelFor(marginTopField);
        leftLabel.setText(messages.getString("Left"));
        leftLabel.setRequestFocusEnabled(false);
        marginsPanel.add(leftLabel);
        leftLabel.setBounds(13, 40, 36, 18);

        // The formatted field is created with no value or formatter, so it accepts any text.
        // Whatever reads it must parse the text and cope with an empty or non-numeric entry.
        marginTopField.setHorizontalAlignment(SwingConstants.CENTER);
        marginTopField.setEnabled(false);
        // This sets up a four-field focus loop over the margin fields: marginTopField (left) →
        // marginLeftField (right) → bottomField (bottom) → marginBottomField (top) → back to
        // marginTopField. Rewiring one link without the others breaks the loop or skips a field.
        marginTopField.setNextFocusableComponent(marginLeftField);
        marginTopField.addFocusListener(actionRouter);
        marginTopField.addKeyListener(actionRouter);
        marginsPanel.add(marginTopField);
        // The four margin fields form a cross. marginBottomField sits at top centre (53,2),
        // marginTopField on the left (9,21), marginLeftField on the right (98,21) and bottomField
        // at bottom centre (53,40). Each label sits just below or beside its field, so the
        // placement, not the field name, decides which margin a field shows.
        marginTopField.setBounds(9, 21, 42, 20);

        rightLabel.setFont(defaultFont);
        rightLabel.setHorizontalAlignment(SwingConstants.CENTER);
        rightLabel.setText(messages.getString("Right"));
        rightLabel.setIconTextGap(0);
        rightLabel.setRequestFocusEnabled(false);
        marginsPanel.add(rightLabel);
        rightLabel.setBounds(99, 40, 43, 18);

        marginLeftField.setHorizontalAlignment(SwingConstants.CENTER);
        marginLeftField.setEnabled(false);
        marginLeftField.setNextFocusableComponent(bottomField);
        marginLeftField.addFocusListener(actionRouter);
        marginLeftField.addKeyListener(actionRouter);
        marginsPanel.add(marginLeftField);
        marginLeftField.setBounds(98, 21, 42, 20);

        topLabel.setFont(defaultFont);
        topLabel.setHorizontalAlignment(SwingConstants.CENTER);
        topLabel.setText(messages.getString("Top"));
        topLabel.setRequestFocusEnabled(false);
        marginsPanel.add(topLabel);
        topLabel.setBounds(56, 20, 35, 18);

        marginBottomField.setHorizontalAlignment(SwingConstants.CENTER);
        marginBottomField.setEnabled(false);
        marginBottomField.setNextFocusableComponent(marginTopField);
        marginBottomField.addFocusListener(actionRouter);
        marginBottomField.addKeyListener(actionRouter);
        marginsPanel.add(marginBottomField);
        marginBottomField.setBounds(53, 2, 42, 20);

        bottomLabel.setFont(defaultFont);
        bottomLabel.setHorizontalAlignment(SwingConstants.CENTER);
        bottomLabel.setText(messages.getString("Bottom"));
        bottomLabel.setRequestFocusEnabled(false);
        marginsPanel.add(bottomLabel);
        bottomLabel.setBounds(49, 59, 48, 18);

        bottomField.setHorizontalAlignment(SwingConstants.CENTER);
        bottomField.setEnabled(false);
        bottomField.setNextFocusableComponent(marginBottomField);
        bottomField.addFocusListener(actionRouter);
        bottomField.addKeyListener(actionRouter);
        marginsPanel.add(bottomField);
        bottomField.setBounds(53, 40, 42, 20);

        leftIndentLabel.setFont(defaultFont);
        leftIndentLabel.setHorizontalAlignment(SwingConstants.LEFT);
        leftIndentLabel.setText(messages.getString("Left"));
        leftIndentLabel.setRequestFocusEnabled(false);
        marginsPanel.add(leftIndentLabel);
        // Two indent rows follow the cross of margin fields: y 79 (leftIndentField) and y 100
        // (indentField). Each has an "Indent" label on the left and a side label on the right.
        leftIndentLabel.setBounds(98, 79, 40, 20);

        leftIndentField.setHorizontalAlignment(SwingConstants.CENTER);
        leftIndentField.setEnabled(false);
        leftIndentField.addKeyListener(actionRouter);
        marginsPanel.add(leftIndentField);
        leftIndentField.setBounds(53, 79, 42, 20);

        // This field shares the cross's column x 53 and its 42-pixel width, so both indent rows
        // line up under bottomField.
        indentField.setHorizontalAlignment(JFormattedTextField.CENTER);
        indentField.setEnabled(false);
        indentField.addKeyListener(actionRouter);
        marginsPanel.add(indentField);
        indentField.setBounds(53, 100, 42, 20);

        rightIndentLabel.setFont(defaultFont);
        rightIndentLabel.setHorizontalAlignment(SwingConstants.LEFT);
        rightIndentLabel.setText(messages.getString("Right"));
        rightIndentLabel.setRequestFocusEnabled(false);
        marginsPanel.add(rightIndentLabel);
        rightIndentLabel.setBounds(98, 100, 44, 20);

        indentLeftLabel.setFont(defaultFont);
        indentLeftLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        indentLeftLabel.setText(messages.getString("Indent"));
        indentLeftLabel.setRequestFocusEnabled(false);
        marginsPanel.add(indentLeftLabel);
        indentLeftLabel.setBounds(4, 79, 45, 20);

        indentRightLabel.setFont(defaultFont);
        indentRightLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        indentRightLabel.setText(messages.getString("Indent"));
        indentRightLabel.setRequestFocusEnabled(false);
        marginsPanel.add(indentRightLabel);
        indentRightLabel.setBounds(4, 100, 45, 20);

        marginsArea.add(marginsPanel);

        toolBar2.add(marginsArea);

        layoutToolBar.setBorder(BorderFactory.createEtchedBorder());
        layoutToolBar.setOrientation(SwingConstants.VERTICAL);
        layoutToolBar.setRollover(true);
        layoutToolBar.setMargin(new Insets(5, 0, 0, 0));
        layoutToolBar.setMaximumSize(new Dimension(154, 55));
        layoutToolBar.setMinimumSize(new Dimension(154, 55));
        layoutToolBar.setOpaque(false);
        layoutToolBar.setPreferredSize(new Dimension(154, 55));
        layoutToolBar.setRequestFocusEnabled(false);

        toolBarSeparator4.setBackground(SystemColor.control);
        toolBarSeparator4.setForeground(SystemColor.control);
        toolBarSeparator4.setOrientation(SwingConstants.VERTICAL);
        toolBarSeparator4.setMaximumSize(new Dimension(2, 3));
        toolBarSeparator4.setPreferredSize(new Dimension(3, 3));
        toolBarSeparator4.setRequestFocusEnabled(false);
        layoutToolBar.add(toolBarSeparator4);

        layoutButton.setBackground(SystemColor.control);
        layoutButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/layout.gif")));
        layoutButton.setText(messages.getString("Layout"));
        layoutButton.setToolTipText(messages.getString("tool_tip_layout"));
        layoutButton.setAlignmentX(0.5F);
        layoutButton.setBorderPainted(false);
        layoutButton.setDefaultCapable(false);
        layoutButton.setEnabled(false);
        layoutButton.setFocusPainted(false);
        layoutButton.setHorizontalAlignment(SwingConstants.LEADING);
        layoutButton.setMargin(new Insets(0, 0, 0, 0));
        layoutButton.setMaximumSize(new Dimension(120, 22));
        layoutButton.setMinimumSize(new Dimension(120, 22));
        layoutButton.setPreferredSize(new Dimension(120, 22));
        layoutButton.setRequestFocusEnabled(false);
        layoutButton.addMouseListener(actionRouter);
        layoutButton.addActionListener(actionRouter);
        layoutToolBar.add(layoutButton);

        viewModeButton.setBackground(SystemColor.control);
        viewModeButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/view.gif")));
        viewModeButton.setText(messages.getString("View_mode"));
        viewModeButton.setToolTipText(messages.getString("tool_tip_view_mode"));
        viewModeButton.setAlignmentX(0.5F);
        viewModeButton.setBorderPainted(false);
        viewModeButton.setDefaultCapable(false);
        viewModeButton.setEnabled(false);
        viewModeButton.setFocusPainted(false);
        viewModeButton.setHorizontalAlignment(SwingConstants.LEADING);
        viewModeButton.setMargin(new Insets(0, 0, 0, 0));
        viewModeButton.setMaximumSize(new Dimension(120, 22));
        viewModeButton.setMinimumSize(new Dimension(120, 22));
        viewModeButton.setPreferredSize(new Dimension(120, 22));
        viewModeButton.setRequestFocusEnabled(false);
        viewModeButton.addMouseListener(actionRouter);
        viewModeButton.addActionListener(actionRouter);
        layoutToolBar.add(viewModeButton);

        toolBar2.add(layoutToolBar);

        mainPanel.setBorder(BorderFactory.createEtchedBorder());
        mainPanel.setFont(new Font("Dialog", Font.BOLD, 12));
        mainPanel.setMaximumSize(new Dimension(154, 1000));
        mainPanel.setMinimumSize(new Dimension(154, 0));
        mainPanel.setOpaque(false);
        mainPanel.setPreferredSize(new Dimension(154, 400));
        mainPanel.setRequestFocusEnabled(false);
        // mainPanel stacks its sections vertically. Each section's maximum size caps how far
        // BoxLayout stretches it.
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

        formFieldsHeadPanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        formFieldsHeadPanel.setMaximumSize(new Dimension(150, 20));
        formFieldsHeadPanel.setMinimumSize(new Dimension(150, 18));
        formFieldsHeadPanel.setOpaque(false);
        formFieldsHeadPanel.setPreferredSize(new Dimension(150, 18));
        formFieldsHeadPanel.setRequestFocusEnabled(false);
        formFieldsHeadPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 2, 2));

        formFieldsLabel.setFont(headerFont);
        formFieldsLabel.setText(messages.getString("Form_Fields_Head"));
        formFieldsLabel.setAlignmentX(0.5F);
        formFieldsLabel.setRequestFocusEnabled(false);
        formFieldsHeadPanel.add(formFieldsLabel);

        mainPanel.add(formFieldsHeadPanel);

        formFieldsPanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        formFieldsPanel.setMaximumSize(new Dimension(150, 80));
        formFieldsPanel.setMinimumSize(new Dimension(150, 80));
        formFieldsPanel.setOpaque(false);
        formFieldsPanel.setPreferredSize(new Dimension(150, 80));
        formFieldsPanel.setRequestFocusEnabled(false);
        formFieldsPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 1, 1));

        fieldTypePanel.setBorder(BorderFactory.createEtchedBorder());
        fieldTypePanel.setMaximumSize(new Dimension(134, 80));
        fieldTypePanel.setMinimumSize(new Dimension(134, 80));
        fieldTypePanel.setOpaque(false);
        fieldTypePanel.setPreferredSize(new Dimension(134, 70));
        fieldTypePanel.setRequestFocusEnabled(false);
        fieldTypePanel.setVerifyInputWhenFocusTarget(false);
        // The three type toolbars cannot share a row. The first holds 3 buttons of 28 (at least 84
        // pixels), the second 4 of 28 (at least 112), and 84 + 10 + 112 exceeds the panel's inner
        // width of about 130. FlowLayout therefore puts each toolbar on its own row.
        fieldTypePanel.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 1));

        textFieldToolBar.setFloatable(false);
        textFieldToolBar.setRollover(true);
        textFieldToolBar.setBorderPainted(false);
        textFieldToolBar.setOpaque(false);

        textFieldButton.setBackground(SystemColor.control);
        textFieldButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/Text.gif")));
        textFieldButton.setToolTipText(messages.getString("Text_Field"));
        textFieldButton.setAlignmentX(0.5F);
        textFieldButton.setBorderPainted(false);
        textFieldButton.setDefaultCapable(false);
        textFieldButton.setEnabled(false);
        textFieldButton.setFocusPainted(false);
        textFieldButton.setHorizontalTextPosition(SwingConstants.CENTER);
        textFieldButton.setIconTextGap(0);
        textFieldButton.setMargin(new Insets(0, 0, 0, 0));
        textFieldButton.setMaximumSize(new Dimension(28, 28));
        textFieldButton.setMinimumSize(new Dimension(28, 28));
        textFieldButton.setPreferredSize(new Dimension(28, 28));
        textFieldButton.setRolloverIcon(new ImageIcon(getClass().getResource("/resources/images/Text.gif")));
        textFieldButton.setVerticalTextPosition(SwingConstants.TOP);
        textFieldButton.addActionListener(actionRouter);
        textFieldButton.addMouseListener(actionRouter);
        textFieldToolBar.add(textFieldButton);

        radioFieldButton.setBackground(SystemColor.control);
        radioFieldButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/Radio.gif")));
        radioFieldButton.setToolTipText(messages.getString("Radio_Button"));
        radioFieldButton.setAlignmentX(0.5F);
        radioFieldButton.setBorderPainted(false);
        radioFieldButton.setDefaultCapable(false);
        radioFieldButton.setEnabled(false);
        radioFieldButton.setFocusPainted(false);
        radioFieldButton.setHorizontalTextPosition(SwingConstants.CENTER);
        radioFieldButton.setIconTextGap(0);
        radioFieldButton.setMargin(new Insets(0, 0, 0, 0));
        radioFieldButton.setMaximumSize(new Dimension(28, 28));
        radioFieldButton.setMinimumSize(new Dimension(28, 28));
        radioFieldButton.setPreferredSize(new Dimension(28, 28));
        radioFieldButton.setRolloverIcon(new ImageIcon(getClass().getResource("/resources/images/Radio.gif")));
        // The selected icon is the same image as the normal icon, so selecting a field-type button
        // does not change how it looks.
        radioFieldButton.setSelectedIcon(new ImageIcon(getClass().getResource("/resources/images/Radio.gif")));
        radioFieldButton.setVerticalTextPosition(SwingConstants.TOP);
        radioFieldButton.addActionListener(actionRouter);
        radioFieldButton.addMouseListener(actionRouter);
        textFieldToolBar.add(radioFieldButton);

        comboFieldButton.setBackground(SystemColor.control);
        comboFieldButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/Choice.gif")));
        comboFieldButton.setToolTipText(messages.getString("Option_Field"));
        comboFieldButton.setAlignmentX(0.5F);
        comboFieldButton.setBorderPainted(false);
        comboFieldButton.setDefaultCapable(false);
        comboFieldButton.setEnabled(false);
        comboFieldButton.setFocusPainted(false);
        comboFieldButton.setHorizontalTextPosition(SwingConstants.CENTER);
        comboFieldButton.setIconTextGap(0);
        comboFieldButton.setMargin(new Insets(0, 0, 0, 0));
        comboFieldButton.setMaximumSize(new Dimension(28, 28));
        comboFieldButton.setMinimumSize(new Dimension(28, 28));
        comboFieldButton.setPreferredSize(new Dimension(28, 28));
        comboFieldButton.setRolloverIcon(new ImageIcon(getClass().getResource("/resources/images/Choice.gif")));
        comboFieldButton.setSelectedIcon(new ImageIcon(getClass().getResource("/resources/images/Choice.gif")));
        comboFieldButton.setVerticalTextPosition(SwingConstants.TOP);
        comboFieldButton.addActionListener(actionRouter);
        comboFieldButton.addMouseListener(actionRouter);
        textFieldToolBar.add(comboFieldButton);

        listFieldButton.setBackground(SystemColor.control);
        listFieldButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/List.gif")));
        listFieldButton.setToolTipText(messages.getString("List_Field"));
        listFieldButton.setAlignmentX(0.5F);
        listFieldButton.setBorderPainted(false);
        listFieldButton.setDefaultCapable(false);
        listFieldButton.setEnabled(false);
        listFieldButton.setFocusPainted(false);
        listFieldButton.setHorizontalTextPosition(SwingConstants.CENTER);
        listFieldButton.setIconTextGap(0);
        listFieldButton.setMargin(new Insets(0, 0, 0, 0));
        listFieldButton.setMaximumSize(new Dimension(28, 28));
        // All type buttons share the 28 × 28 size, which is what the row arithmetic of
        // fieldTypePanel depends on.
        listFieldButton.setMinimumSize(new Dimension(28, 28));
        listFieldButton.setPreferredSize(new Dimension(28, 28));
        listFieldButton.setRolloverIcon(new ImageIcon(getClass().getResource("/resources/images/List.gif")));
        listFieldButton.setSelectedIcon(new ImageIcon(getClass().getResource("/resources/images/List.gif")));
        listFieldButton.setVerticalTextPosition(SwingConstants.TOP);
        listFieldButton.addActionListener(actionRouter);
        listFieldButton.addMouseListener(actionRouter);
        textFieldToolBar.add(listFieldButton);

        fieldTypePanel.add(textFieldToolBar);

        buttonFieldToolBar.setFloatable(false);
        buttonFieldToolBar.setRollover(true);
        buttonFieldToolBar.setBorderPainted(false);
        buttonFieldToolBar.setEnabled(false);
        buttonFieldToolBar.setOpaque(false);

        buttonFieldButton.setBackground(SystemColor.control);
        buttonFieldButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/Button.gif")));
        buttonFieldButton.setToolTipText(messages.getString("Button_Field"));
        buttonFieldButton.setAlignmentX(0.5F);
        buttonFieldButton.setBorderPainted(false);
        buttonFieldButton.setDefaultCapable(false);
        buttonFieldButton.setEnabled(false);
        buttonFieldButton.setFocusPainted(false);
        buttonFieldButton.setHorizontalTextPosition(SwingConstants.CENTER);
        buttonFieldButton.setIconTextGap(0);
        buttonFieldButton.setMargin(new Insets(0, 0, 0, 0));
        buttonFieldButton.setMaximumSize(new Dimension(28, 28));
        buttonFieldButton.setMinimumSize(new Dimension(28, 28));
        buttonFieldButton.setPreferredSize(new Dimension(28, 28));
        buttonFieldButton.setRolloverIcon(new ImageIcon(getClass().getResource("/resources/images/Button.gif")));
        buttonFieldButton.setSelectedIcon(new ImageIcon(getClass().getResource("/resources/images/Button.gif")));
        buttonFieldButton.setVerticalTextPosition(SwingConstants.TOP);
        buttonFieldButton.addActionListener(actionRouter);
        buttonFieldButton.addMouseListener(actionRouter);
        buttonFieldToolBar.add(buttonFieldButton);

        checkBoxFieldButton.setBackground(SystemColor.control);
        checkBoxFieldButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/Checkbox.gif")));
        checkBoxFieldButton.setToolTipText(messages.getString("CheckBox_Button"));
        checkBoxFieldButton.setAlignmentX(0.5F);
        checkBoxFieldButton.setBorderPainted(false);
        checkBoxFieldButton.setDefaultCapable(false);
        checkBoxFieldButton.setEnabled(false);
        checkBoxFieldButton.setFocusPainted(false);
        checkBoxFieldButton.setHorizontalTextPosition(SwingConstants.CENTER);
        checkBoxFieldButton.setIconTextGap(0);
        checkBoxFieldButton.setMargin(new Insets(0, 0, 0, 0));
        checkBoxFieldButton.setMaximumSize(new Dimension(28, 28));
        checkBoxFieldButton.setMinimumSize(new Dimension(28, 28));
        checkBoxFieldButton.setPreferredSize(new Dimension(28, 28));
        checkBoxFieldButton.setRolloverIcon(new ImageIcon(getClass().getResource("/resources/images/Checkbox.gif")));
        checkBoxFieldButton.setSelectedIcon(new ImageIcon(getClass().getResource("/resources/images/Checkbox.gif")));
        checkBoxFieldButton.setVerticalTextPosition(SwingConstants.TOP);
        checkBoxFieldButton.addActionListener(actionRouter);
        checkBoxFieldButton.addMouseListener(actionRouter);
        buttonFieldToolBar.add(checkBoxFieldButton);

        passwordFieldButton.setBackground(SystemColor.control);
        passwordFieldButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/Password.gif")));
        passwordFieldButton.setToolTipText(messages.getString("Passw_Field"));
        passwordFieldButton.setAlignmentX(0.5F);
        passwordFieldButton.setBorderPainted(false);
        passwordFieldButton.setDefaultCapable(false);
        passwordFieldButton.setEnabled(false);
        passwordFieldButton.setFocusPainted(false);
        passwordFieldButton.setHorizontalTextPosition(SwingConstants.CENTER);
        passwordFieldButton.setIconTextGap(0);
        passwordFieldButton.setMargin(new Insets(0, 0, 0, 0));
        passwordFieldButton.setMaximumSize(new Dimension(28, 28));
        passwordFieldButton.setMinimumSize(new Dimension(28, 28));
        passwordFieldButton.setPreferredSize(new Dimension(28, 28));
        passwordFieldButton.setRolloverIcon(new ImageIcon(getClass().getResource("/resources/images/Password.gif")));
        passwordFieldButton.setSelectedIcon(new ImageIcon(getClass().getResource("/resources/images/Password.gif")));
        passwordFieldButton.setVerticalTextPosition(SwingConstants.TOP);
        passwordFieldButton.addActionListener(actionRouter);
        passwordFieldButton.addMouseListener(actionRouter);
        buttonFieldToolBar.add(passwordFieldButton);

        multiLineFieldButton.setBackground(SystemColor.control);
        multiLineFieldButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/Multiline.gif")));
        multiLineFieldButton.setToolTipText(messages.getString("Multi_Field"));
        multiLineFieldButton.setAlignmentX(0.5F);
        multiLineFieldButton.setBorderPainted(false);
        multiLineFieldButton.setDefaultCapable(false);
        multiLineFieldButton.setEnabled(false);
        multiLineFieldButton.setFocusPainted(false);
        multiLineFieldButton.setHorizontalTextPosition(SwingConstants.CENTER);
        multiLineFieldButton.setIconTextGap(0);
        multiLineFieldButton.setMargin(new Insets(0, 0, 0, 0));
        multiLineFieldButton.setMaximumSize(new Dimension(28, 28));
        multiLineFieldButton.setMinimumSize(new Dimension(28, 28));
        multiLineFieldButton.setPreferredSize(new Dimension(28, 28));
        multiLineFieldButton.setRolloverIcon(new ImageIcon(getClass().getResource("/resources/images/Multiline.gif")));
        multiLineFieldButton.setSelectedIcon(new ImageIcon(getClass().getResource("/resources/images/Multiline.gif")));
        multiLineFieldButton.setVerticalTextPosition(SwingConstants.TOP);
        multiLineFieldButton.addActionListener(actionRouter);
        multiLineFieldButton.addMouseListener(actionRouter);
        buttonFieldToolBar.add(multiLineFieldButton);

        fieldTypePanel.add(buttonFieldToolBar);

        emptyToolBar.setFloatable(false);
        emptyToolBar.setRollover(true);
        emptyToolBar.setAlignmentX(0.0F);
        emptyToolBar.setBorderPainted(false);
        emptyToolBar.setEnabled(false);
        emptyToolBar.setOpaque(false);
        fieldTypePanel.add(emptyToolBar);

        formFieldsPanel.add(fieldTypePanel);

        mainPanel.add(formFieldsPanel);

        fieldNamePanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        fieldNamePanel.setMaximumSize(new Dimension(150, 40));
        fieldNamePanel.setMinimumSize(new Dimension(150, 40));
        fieldNamePanel.setOpaque(false);
        fieldNamePanel.setPreferredSize(new Dimension(150, 40));
        fieldNamePanel.setRequestFocusEnabled(false);
        fieldNamePanel.setLayout(null);

        fieldNameLabel.setFont(headerFont);
        fieldNameLabel.setHorizontalAlignment(SwingConstants.CENTER);
        fieldNameLabel.setText(messages.getString("FieldName"));
        fieldNameLabel.setMaximumSize(new Dimension(132, 14));
        fieldNameLabel.setMinimumSize(new Dimension(132, 14));
        fieldNameLabel.setPreferredSize(new Dimension(132, 14));
        fieldNameLabel.setRequestFocusEnabled(false);
        fieldNamePanel.add(fieldNameLabel);
        // Under the panel's null layout, these bounds (132 × 20) take effect and the 132 × 14 size
        // hints above are ignored.
        fieldNameLabel.setBounds(6, 0, 132, 20);

        fieldNameField.setEnabled(false);
        fieldNameField.setMaximumSize(new Dimension(133, 20));
        fieldNameField.setMinimumSize(new Dimension(133, 20));
        fieldNameField.setPreferredSize(new Dimension(133, 20));
        fieldNameField.addKeyListener(actionRouter);
        fieldNamePanel.add(fieldNameField);
        fieldNameField.setBounds(6, 20, 133, 20);

        mainPanel.add(fieldNamePanel);

        tooltipPanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        tooltipPanel.setMaximumSize(new Dimension(150, 45));
        tooltipPanel.setMinimumSize(new Dimension(150, 45));
        tooltipPanel.setOpaque(false);
        tooltipPanel.setPreferredSize(new Dimension(150, 45));
        tooltipPanel.setRequestFocusEnabled(false);
        tooltipPanel.setLayout(null);

        tipLabel.setFont(headerFont);
        tipLabel.setHorizontalAlignment(SwingConstants.CENTER);
        tipLabel.setText(messages.getString("ToolTipText"));
        tipLabel.setRequestFocusEnabled(false);
        tooltipPanel.add(tipLabel);
        tipLabel.setBounds(6, 0, 132, 20);

        tooltipField.setEnabled(false);
        tooltipField.setMaximumSize(new Dimension(133, 20));
        tooltipField.setMinimumSize(new Dimension(133, 20));
        tooltipField.setPreferredSize(new Dimension(133, 20));
        tooltipField.addKeyListener(actionRouter);
        tooltipPanel.add(tooltipField);
        tooltipField.setBounds(6, 20, 133, 20);

        mainPanel.add(tooltipPanel);

        propertiesPanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        propertiesPanel.setFocusable(false);
        propertiesPanel.setMaximumSize(new Dimension(150, 800));
        propertiesPanel.setMinimumSize(new Dimension(150, 350));
        propertiesPanel.setOpaque(false);
        propertiesPanel.setPreferredSize(new Dimension(150, 350));
        propertiesPanel.setRequestFocusEnabled(false);
        propertiesPanel.setVerifyInputWhenFocusTarget(false);
        propertiesPanel.setLayout(new BoxLayout(propertiesPanel, BoxLayout.Y_AXIS));

        fieldColorBox.setBorder(BorderFactory.createEtchedBorder());
        fieldColorBox.setMaximumSize(new Dimension(134, 24));
        fieldColorBox.setMinimumSize(new Dimension(134, 24));
        fieldColorBox.setOpaque(false);
        fieldColorBox.setPreferredSize(new Dimension(134, 24));
        fieldColorBox.setRequestFocusEnabled(false);
        fieldColorBox.setLayout(null);

        customCheckBox.setBackground(SystemColor.control);
        customCheckBox.setSelected(true);
        customCheckBox.setText(messages.getString("fieldColor"));
        customCheckBox.setToolTipText(messages.getString("fieldBackColor"));
        customCheckBox.setEnabled(false);
        customCheckBox.setFocusPainted(false);
        customCheckBox.setMaximumSize(new Dimension(55, 21));
        customCheckBox.setMinimumSize(new Dimension(55, 21));
        customCheckBox.setPreferredSize(new Dimension(55, 21));
        customCheckBox.setRequestFocusEnabled(false);
        // The listener is added after setSelected(true) above, so the initial state produces no
        // item event. The other check boxes here follow the same order.
        customCheckBox.addItemListener(actionRouter);
        fieldColorBox.add(customCheckBox);
        customCheckBox.setBounds(1, 2, 115, 18);

        backSwatch.setBackground(new Color(245, 245, 245));
        backSwatch.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        backSwatch.setEnabled(false);
        backSwatch.setRequestFocusEnabled(false);
        // This follows the colour swatch pattern. A one-cell GridLayout makes the single button
        // fill the panel, and the button's content area is not filled. The panel's background
        // therefore shows through as the current colour, and the button only acts as the click
        // target.
        backSwatch.setLayout(new GridLayout(1, 0));

        addButton.setBackground(Color.gray);
        addButton.setToolTipText(messages.getString("page_color"));
        addButton.setAlignmentX(0.5F);
        addButton.setBorderPainted(false);
        addButton.setContentAreaFilled(false);
        addButton.setDefaultCapable(false);
        addButton.setEnabled(false);
        addButton.setFocusPainted(false);
        addButton.setHorizontalTextPosition(SwingConstants.CENTER);
        addButton.setIconTextGap(1);
        addButton.setMargin(new Insets(0, 0, 0, 0));
        addButton.setMaximumSize(new Dimension(16, 16));
        addButton.setMinimumSize(new Dimension(10, 10));
        addButton.setPreferredSize(new Dimension(13, 13));
        addButton.setRequestFocusEnabled(false);
        addButton.setVerticalTextPosition(SwingConstants.TOP);
        addButton.addActionListener(actionRouter);
        addButton.addMouseListener(actionRouter);
        backSwatch.add(addButton);

        fieldColorBox.add(backSwatch);
        // The swatch ends at x 116 + 13 = 129, inside the 134-wide box and its border. The check
        // box before it spans x 1 to 116.
        backSwatch.setBounds(116, 5, 13, 13);

        propertiesPanel.add(fieldColorBox);

        fieldBorderLabel.setFont(headerFont);
        fieldBorderLabel.setHorizontalAlignment(SwingConstants.CENTER);
        fieldBorderLabel.setText(messages.getString("fieldBorder"));
        fieldBorderLabel.setAlignmentX(0.5F);
        fieldBorderLabel.setMaximumSize(new Dimension(150, 20));
        fieldBorderLabel.setMinimumSize(new Dimension(150, 10));
        fieldBorderLabel.setPreferredSize(new Dimension(150, 14));
        fieldBorderLabel.setRequestFocusEnabled(false);
        propertiesPanel.add(fieldBorderLabel);

        borderPanel.setBorder(BorderFactory.createEtchedBorder());
        borderPanel.setMaximumSize(new Dimension(134, 50));
        borderPanel.setMinimumSize(new Dimension(134, 50));
        borderPanel.setOpaque(false);
        borderPanel.setPreferredSize(new Dimension(134, 50));
        borderPanel.setRequestFocusEnabled(false);
        // The six border style buttons are 21 wide: 6 × 21 = 126, which fits the inner width of
        // about 130. They fill the first row. The colour check box (60), swatch (13), spacer (4)
        // and three width buttons (3 × 16) add up to 125 and form the second row.
        borderPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 1));

        addTextButton.setBackground(SystemColor.control);
        addTextButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/noBorderD.gif")));
        addTextButton.setToolTipText(messages.getString("noBorder"));
        addTextButton.setAlignmentX(0.5F);
        addTextButton.setBorderPainted(false);
        addTextButton.setContentAreaFilled(false);
        addTextButton.setDefaultCapable(false);
        addTextButton.setEnabled(false);
        addTextButton.setFocusPainted(false);
        addTextButton.setHorizontalAlignment(SwingConstants.LEFT);
        addTextButton.setHorizontalTextPosition(SwingConstants.CENTER);
        addTextButton.setIconTextGap(0);
        addTextButton.setMargin(new Insets(0, 0, 0, 0));
        addTextButton.setMaximumSize(new Dimension(21, 21));
        addTextButton.setMinimumSize(new Dimension(16, 16));
        addTextButton.setPreferredSize(new Dimension(21, 21));
        addTextButton.setRequestFocusEnabled(false);
        // The icon shows while the button is unselected and the selected icon while it is
        // selected. Because JButton clicks never toggle selection, the border style appears chosen
        // only once some code calls setSelected on it.
        addTextButton.setSelectedIcon(new ImageIcon(getClass().getResource("/resources/images/noBorder.gif")));
        addTextButton.setVerticalAlignment(SwingConstants.TOP);
        addTextButton.setVerticalTextPosition(SwingConstants.TOP);
        addTextButton.addActionListener(actionRouter);
        addTextButton.addMouseListener(actionRouter);
        borderPanel.add(addTextButton);

        alignTopButton.setBackground(SystemColor.control);
        alignTopButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/lineBorderD.gif")));
        alignTopButton.setToolTipText(messages.getString("lineBorder"));
        alignTopButton.setAlignmentX(0.5F);
        alignTopButton.setBorderPainted(false);
        alignTopButton.setContentAreaFilled(false);
        alignTopButton.setDefaultCapable(false);
        alignTopButton.setEnabled(false);
        alignTopButton.setFocusPainted(false);
        alignTopButton.setHorizontalTextPosition(SwingConstants.CENTER);
        alignTopButton.setIconTextGap(0);
        alignTopButton.setMargin(new Insets(0, 0, 0, 0));
        alignTopButton.setMaximumSize(new Dimension(21, 21));
        alignTopButton.setMinimumSize(new Dimension(16, 16));
        alignTopButton.setPreferredSize(new Dimension(21, 21));
        alignTopButton.setRequestFocusEnabled(false);
        alignTopButton.setSelectedIcon(new ImageIcon(getClass().getResource("/resources/images/lineBorder.gif")));
        alignTopButton.setVerticalTextPosition(SwingConstants.TOP);
        alignTopButton.addActionListener(actionRouter);
        alignTopButton.addMouseListener(actionRouter);
        borderPanel.add(alignTopButton);

        alignBottomButton.setBackground(SystemColor.control);
        alignBottomButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/lowBorderD.gif")));
        alignBottomButton.setToolTipText(messages.getString("lowBorder"));
        alignBottomButton.setAlignmentX(0.5F);
        alignBottomButton.setBorderPainted(false);
        alignBottomButton.setContentAreaFilled(false);
        alignBottomButton.setDefaultCapable(false);
        alignBottomButton.setEnabled(false);
        alignBottomButton.setFocusPainted(false);
        alignBottomButton.setHorizontalTextPosition(SwingConstants.CENTER);
        alignBottomButton.setIconTextGap(0);
        alignBottomButton.setMargin(new Insets(0, 0, 0, 0));
        alignBottomButton.setMaximumSize(new Dimension(21, 21));
        alignBottomButton.setMinimumSize(new Dimension(16, 16));
        alignBottomButton.setPreferredSize(new Dimension(21, 21));
        alignBottomButton.setRequestFocusEnabled(false);
        alignBottomButton.setSelectedIcon(new ImageIcon(getClass().getResource("/resources/images/lowBorder.gif")));
        alignBottomButton.setVerticalTextPosition(SwingConstants.TOP);
        alignBottomButton.addActionListener(actionRouter);
        alignBottomButton.addMouseListener(actionRouter);
        borderPanel.add(alignBottomButton);

        addImageButton.setBackground(SystemColor.control);
        addImageButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/raisedBorderD.gif")));
        addImageButton.setToolTipText(messages.getString("raisedBorder"));
        addImageButton.setAlignmentX(0.5F);
        addImageButton.setBorderPainted(false);
        addImageButton.setContentAreaFilled(false);
        addImageButton.setDefaultCapable(false);
        addImageButton.setEnabled(false);
        addImageButton.setFocusPainted(false);
        addImageButton.setHorizontalTextPosition(SwingConstants.CENTER);
        addImageButton.setIconTextGap(0);
        addImageButton.setMargin(new Insets(0, 0, 0, 0));
        addImageButton.setMaximumSize(new Dimension(21, 21));
        addImageButton.setMinimumSize(new Dimension(16, 16));
        addImageButton.setPreferredSize(new Dimension(21, 21));
        addImageButton.setRequestFocusEnabled(false);
        addImageButton.setSelectedIcon(new ImageIcon(getClass().getResource("/resources/images/raisedBorder.gif")));
        addImageButton.setVerticalTextPosition(SwingConstants.TOP);
        addImageButton.addActionListener(actionRouter);
        addImageButton.addMouseListener(actionRouter);
        borderPanel.add(addImageButton);

        alignMiddleButton.setBackground(SystemColor.control);
        alignMiddleButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/dashBorderD.gif")));
        alignMiddleButton.setToolTipText(messages.getString("dashBorder"));
        alignMiddleButton.setAlignmentX(0.5F);
        alignMiddleButton.setBorderPainted(false);
        alignMiddleButton.setContentAreaFilled(false);
        alignMiddleButton.setDefaultCapable(false);
        alignMiddleButton.setEnabled(false);
        alignMiddleButton.setFocusPainted(false);
        alignMiddleButton.setHorizontalTextPosition(SwingConstants.CENTER);
        alignMiddleButton.setIconTextGap(0);
        alignMiddleButton.setMargin(new Insets(0, 0, 0, 0));
        alignMiddleButton.setMaximumSize(new Dimension(21, 21));
        alignMiddleButton.setMinimumSize(new Dimension(16, 16));
        alignMiddleButton.setPreferredSize(new Dimension(21, 21));
        alignMiddleButton.setRequestFocusEnabled(false);
        alignMiddleButton.setSelectedIcon(new ImageIcon(getClass().getResource("/resources/images/dashBorder.gif")));
        alignMiddleButton.setVerticalTextPosition(SwingConstants.TOP);
        alignMiddleButton.addActionListener(actionRouter);
        alignMiddleButton.addMouseListener(actionRouter);
        borderPanel.add(alignMiddleButton);

        alignNoneButton.setBackground(SystemColor.control);
        alignNoneButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/underlBorderD.gif")));
        alignNoneButton.setToolTipText(messages.getString("underlBorder"));
        alignNoneButton.setAlignmentX(0.5F);
        alignNoneButton.setBorderPainted(false);
        alignNoneButton.setContentAreaFilled(false);
        alignNoneButton.setDefaultCapable(false);
        alignNoneButton.setEnabled(false);
        alignNoneButton.setFocusPainted(false);
        alignNoneButton.setHorizontalTextPosition(SwingConstants.CENTER);
        alignNoneButton.setIconTextGap(0);
        alignNoneButton.setMargin(new Insets(0, 0, 0, 0));
        alignNoneButton.setMaximumSize(new Dimension(21, 21));
        alignNoneButton.setMinimumSize(new Dimension(16, 16));
        alignNoneButton.setPreferredSize(new Dimension(21, 21));
        alignNoneButton.setRequestFocusEnabled(false);
        alignNoneButton.setSelectedIcon(new ImageIcon(getClass().getResource("/resources/images/underlBorder.gif")));
        alignNoneButton.setVerticalTextPosition(SwingConstants.TOP);
        alignNoneButton.addActionListener(actionRouter);
        alignNoneButton.addMouseListener(actionRouter);
        borderPanel.add(alignNoneButton);

        borderColorCheckBox.setBackground(SystemColor.control);
        borderColorCheckBox.setText(messages.getString("Color_"));
        borderColorCheckBox.setToolTipText(messages.getString("borderColor"));
        borderColorCheckBox.setEnabled(false);
        borderColorCheckBox.setFocusPainted(false);
        borderColorCheckBox.setHorizontalAlignment(SwingConstants.LEFT);
        borderColorCheckBox.setHorizontalTextPosition(SwingConstants.RIGHT);
        borderColorCheckBox.setMargin(new Insets(0, 0, 0, 0));
        borderColorCheckBox.setMaximumSize(new Dimension(56, 21));
        borderColorCheckBox.setMinimumSize(new Dimension(56, 21));
        borderColorCheckBox.setPreferredSize(new Dimension(60, 21));
        borderColorCheckBox.setRequestFocusEnabled(false);
        borderColorCheckBox.addItemListener(actionRouter);
        borderPanel.add(borderColorCheckBox);

        borderColorPanel.setBackground(new Color(153, 153, 153));
        borderColorPanel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        borderColorPanel.setEnabled(false);
        borderColorPanel.setMaximumSize(new Dimension(13, 13));
        borderColorPanel.setPreferredSize(new Dimension(13, 13));
        borderColorPanel.setRequestFocusEnabled(false);
        borderColorPanel.setLayout(new GridLayout(1, 0));

        borderColorButton.setBackground(Color.black);
        borderColorButton.setToolTipText(messages.getString("chooseBorderColor"));
        borderColorButton.setAlignmentX(0.5F);
        borderColorButton.setBorderPainted(false);
        borderColorButton.setContentAreaFilled(false);
        borderColorButton.setDefaultCapable(false);
        borderColorButton.setEnabled(false);
        borderColorButton.setFocusPainted(false);
        borderColorButton.setHorizontalTextPosition(SwingConstants.CENTER);
        borderColorButton.setIconTextGap(1);
        borderColorButton.setMargin(new Insets(0, 0, 0, 0));
        borderColorButton.setMaximumSize(new Dimension(16, 16));
        borderColorButton.setMinimumSize(new Dimension(10, 10));
        borderColorButton.setPreferredSize(new Dimension(13, 13));
        borderColorButton.setRequestFocusEnabled(false);
        borderColorButton.setVerticalTextPosition(SwingConstants.TOP);
        borderColorButton.addMouseListener(actionRouter);
        borderColorButton.addActionListener(actionRouter);
        borderColorPanel.add(borderColorButton);

        borderPanel.add(borderColorPanel);

        bottomSeparator.setForeground(SystemColor.control);
        bottomSeparator.setOrientation(SwingConstants.VERTICAL);
        bottomSeparator.setMaximumSize(new Dimension(5, 10));
        bottomSeparator.setPreferredSize(new Dimension(4, 10));
        borderPanel.add(bottomSeparator);

        editButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/thinBorder.gif")));
        editButton.setToolTipText(messages.getString("thinBorder"));
        editButton.setAlignmentX(0.5F);
        editButton.setBorderPainted(false);
        editButton.setDefaultCapable(false);
        editButton.setFocusPainted(false);
        editButton.setHorizontalTextPosition(SwingConstants.CENTER);
        editButton.setIconTextGap(1);
        editButton.setMargin(new Insets(0, 0, 0, 0));
        editButton.setMaximumSize(new Dimension(16, 16));
        editButton.setMinimumSize(new Dimension(16, 16));
        editButton.setPreferredSize(new Dimension(16, 16));
        editButton.setRequestFocusEnabled(false);
        editButton.setVerticalTextPosition(SwingConstants.TOP);
        editButton.addActionListener(actionRouter);
        editButton.addMouseListener(actionRouter);
        borderPanel.add(editButton);

        alignLeftButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/middleBorder.gif")));
        alignLeftButton.setToolTipText(messages.getString("middleBorder"));
        alignLeftButton.setAlignmentX(0.5F);
        alignLeftButton.setBorderPainted(false);
        alignLeftButton.setDefaultCapable(false);
        alignLeftButton.setFocusPainted(false);
        alignLeftButton.setHorizontalTextPosition(SwingConstants.CENTER);
        alignLeftButton.setIconTextGap(1);
        alignLeftButton.setMargin(new Insets(0, 0, 0, 0));
        alignLeftButton.setMaximumSize(new Dimension(16, 16));
        alignLeftButton.setMinimumSize(new Dimension(10, 10));
        alignLeftButton.setPreferredSize(new Dimension(16, 16));
        alignLeftButton.setRequestFocusEnabled(false);
        alignLeftButton.setVerticalTextPosition(SwingConstants.TOP);
        alignLeftButton.addActionListener(actionRouter);
        alignLeftButton.addMouseListener(actionRouter);
        borderPanel.add(alignLeftButton);

        duplicateButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/thickBorder.gif")));
        duplicateButton.setToolTipText(messages.getString("thickBorder"));
        duplicateButton.setAlignmentX(0.5F);
        duplicateButton.setBorderPainted(false);
        duplicateButton.setDefaultCapable(false);
        duplicateButton.setFocusPainted(false);
        duplicateButton.setHorizontalTextPosition(SwingConstants.CENTER);
        duplicateButton.setIconTextGap(1);
        duplicateButton.setMargin(new Insets(0, 0, 0, 0));
        duplicateButton.setMaximumSize(new Dimension(16, 16));
        duplicateButton.setMinimumSize(new Dimension(10, 10));
        duplicateButton.setPreferredSize(new Dimension(16, 16));
        duplicateButton.setRequestFocusEnabled(false);
        duplicateButton.setVerticalTextPosition(SwingConstants.TOP);
        duplicateButton.addActionListener(actionRouter);
        duplicateButton.addMouseListener(actionRouter);
        borderPanel.add(duplicateButton);

        propertiesPanel.add(borderPanel);

        positionPanel.setBorder(BorderFactory.createEtchedBorder());
        positionPanel.setMaximumSize(new Dimension(134, 55));
        positionPanel.setMinimumSize(new Dimension(134, 55));
        positionPanel.setOpaque(false);
        positionPanel.setPreferredSize(new Dimension(134, 55));
        positionPanel.setRequestFocusEnabled(false);
        // The size fields use absolute positions: x 21 for the left column, x 83 for the right, y
        // 6 for the top row and y 29 for the bottom row.
        positionPanel.setLayout(null);

        xLabel.setFont(defaultFont);
        xLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        xLabel.setText(messages.getString("fdGui.ffLabelX.text"));
        xLabel.setRequestFocusEnabled(false);
        positionPanel.add(xLabel);
        xLabel.setBounds(3, 6, 15, 20);

        widthLabel.setFont(defaultFont);
        widthLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        widthLabel.setText(messages.getString("W"));
        widthLabel.setRequestFocusEnabled(false);
        positionPanel.add(widthLabel);
        widthLabel.setBounds(-2, 29, 20, 20);

        xField2.setHorizontalAlignment(SwingConstants.CENTER);
        xField2.setEnabled(false);
        // This sets up a focus loop over the size fields, row by row: xField2 (top left) →
        // heightField2 (top right) → widthField (bottom left) → xField (bottom right) → back to
        // xField2.
        xField2.setNextFocusableComponent(heightField2);
        xField2.addFocusListener(actionRouter);
        xField2.addKeyListener(actionRouter);
        positionPanel.add(xField2);
        xField2.setBounds(21, 6, 44, 20);

        widthField.setHorizontalAlignment(SwingConstants.CENTER);
        widthField.setEnabled(false);
        widthField.setNextFocusableComponent(xField);
        widthField.addFocusListener(actionRouter);
        widthField.addKeyListener(actionRouter);
        positionPanel.add(widthField);
        widthField.setBounds(21, 29, 44, 20);

        x2Label.setFont(defaultFont);
        x2Label.setHorizontalAlignment(SwingConstants.RIGHT);
        x2Label.setText(messages.getString("fdGui.ffLabelX1.text"));
        x2Label.setRequestFocusEnabled(false);
        positionPanel.add(x2Label);
        x2Label.setBounds(66, 6, 14, 20);

        heightLabel.setFont(defaultFont);
        heightLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        heightLabel.setText(messages.getString("H"));
        heightLabel.setRequestFocusEnabled(false);
        positionPanel.add(heightLabel);
        heightLabel.setBounds(66, 29, 14, 20);

        xField.setHorizontalAlignment(SwingConstants.CENTER);
        xField.setEnabled(false);
        xField.setNextFocusableComponent(xField2);
        xField.addFocusListener(actionRouter);
        xField.addKeyListener(actionRouter);
        positionPanel.add(xField);
        // xField sits bottom right, under heightLabel, and heightField2 sits top right, under
        // x2Label. Position, not name, decides which value each shows.
        xField.setBounds(83, 29, 44, 20);

        heightField2.setHorizontalAlignment(SwingConstants.CENTER);
        heightField2.setEnabled(false);
        heightField2.setNextFocusableComponent(widthField);
        heightField2.addFocusListener(actionRouter);
        heightField2.addKeyListener(actionRouter);
        positionPanel.add(heightField2);
        heightField2.setBounds(83, 6, 44, 20);

        propertiesPanel.add(positionPanel);

        rotationPanel.setMaximumSize(new Dimension(134, 24));
        rotationPanel.setMinimumSize(new Dimension(134, 24));
        rotationPanel.setOpaque(false);
        rotationPanel.setPreferredSize(new Dimension(134, 24));
        rotationPanel.setRequestFocusEnabled(false);
        rotationPanel.setLayout(null);

        rotationLabel.setFont(defaultFont);
        rotationLabel.setHorizontalAlignment(SwingConstants.CENTER);
        rotationLabel.setText(messages.getString("rotation"));
        rotationLabel.setAlignmentX(0.5F);
        rotationLabel.setRequestFocusEnabled(false);
        rotationPanel.add(rotationLabel);
        rotationLabel.setBounds(5, 5, 78, 14);

        rotationField.setHorizontalAlignment(SwingConstants.CENTER);
        rotationField.setToolTipText(messages.getString("rot_value"));
        rotationField.setEnabled(false);
        rotationField.setMargin(new Insets(1, 1, 2, 1));
        rotationField.addKeyListener(actionRouter);
        rotationPanel.add(rotationField);
        rotationField.setBounds(83, 2, 44, 21);

        propertiesPanel.add(rotationPanel);

        fieldPropertiesPanel.setMaximumSize(new Dimension(150, 180));
        fieldPropertiesPanel.setMinimumSize(new Dimension(150, 180));
        fieldPropertiesPanel.setOpaque(false);
        fieldPropertiesPanel.setLayout(null);

        fieldPropertyLabel.setFont(headerFont);
        fieldPropertyLabel.setHorizontalAlignment(SwingConstants.CENTER);
        fieldPropertyLabel.setText(messages.getString("fieldProperty"));
        fieldPropertyLabel.setRequestFocusEnabled(false);
        fieldPropertiesPanel.add(fieldPropertyLabel);
        fieldPropertyLabel.setBounds(5, 3, 134, 20);

        readOnlyCheckBox.setBackground(SystemColor.control);
        readOnlyCheckBox.setText(messages.getString("readOnly"));
        readOnlyCheckBox.setToolTipText(messages.getString("readOnlyTip"));
        readOnlyCheckBox.setEnabled(false);
        readOnlyCheckBox.setFocusPainted(false);
        readOnlyCheckBox.setMargin(new Insets(0, 0, 0, 0));
        readOnlyCheckBox.setMaximumSize(new Dimension(55, 21));
        readOnlyCheckBox.setMinimumSize(new Dimension(55, 21));
        readOnlyCheckBox.setPreferredSize(new Dimension(67, 21));
        readOnlyCheckBox.setRequestFocusEnabled(false);
        readOnlyCheckBox.addItemListener(actionRouter);
        fieldPropertiesPanel.add(readOnlyCheckBox);
        // The property check boxes are placed absolutely, 18 pixels apart (y 22, 40, 58, 76),
        // followed by a second group at y 98, 116 and 135.
        readOnlyCheckBox.setBounds(0, 22, 135, 18);

        requiredCheckBox.setBackground(SystemColor.control);
        requiredCheckBox.setText(messages.getString("required_"));
        requiredCheckBox.setToolTipText(messages.getString("requiredTip"));
        requiredCheckBox.setEnabled(false);
        requiredCheckBox.setFocusPainted(false);
        requiredCheckBox.setMargin(new Insets(0, 0, 0, 0));
        requiredCheckBox.setMaximumSize(new Dimension(55, 21));
        requiredCheckBox.setMinimumSize(new Dimension(55, 21));
        requiredCheckBox.setPreferredSize(new Dimension(67, 21));
        requiredCheckBox.setRequestFocusEnabled(false);
        requiredCheckBox.addItemListener(actionRouter);
        fieldPropertiesPanel.add(requiredCheckBox);
        requiredCheckBox.setBounds(0, 40, 135, 18);

        visibleCheckBox.setBackground(SystemColor.control);
        visibleCheckBox.setSelected(true);
        visibleCheckBox.setText(messages.getString("visible_"));
        visibleCheckBox.setToolTipText(messages.getString("visibleTip"));
        visibleCheckBox.setEnabled(false);
        visibleCheckBox.setFocusPainted(false);
        visibleCheckBox.setMargin(new Insets(0, 0, 0, 0));
        visibleCheckBox.setMaximumSize(new Dimension(55, 21));
        visibleCheckBox.setMinimumSize(new Dimension(55, 21));
        visibleCheckBox.setPreferredSize(new Dimension(67, 21));
        visibleCheckBox.setRequestFocusEnabled(false);
        visibleCheckBox.addItemListener(actionRouter);
        fieldPropertiesPanel.add(visibleCheckBox);
        visibleCheckBox.setBounds(0, 58, 135, 18);

        autoCheck.setBackground(SystemColor.control);
        autoCheck.setSelected(true);
        autoCheck.setText(messages.getString("printable_"));
        autoCheck.setToolTipText(messages.getString("printableTip"));
        autoCheck.setEnabled(false);
        autoCheck.setFocusPainted(false);
        autoCheck.setMargin(new Insets(0, 0, 0, 0));
        autoCheck.setMaximumSize(new Dimension(55, 21));
        autoCheck.setMinimumSize(new Dimension(55, 21));
        autoCheck.setPreferredSize(new Dimension(67, 21));
        autoCheck.setRequestFocusEnabled(false);
        autoCheck.addItemListener(actionRouter);
        // Both listeners are registered, so one click on this check box reaches the router twice:
        // once as an item state change and once as an action.
        autoCheck.addActionListener(actionRouter);
        fieldPropertiesPanel.add(autoCheck);
        autoCheck.setBounds(0, 76, 135, 18);

        autoFitCheckBox.setBackground(SystemColor.control);
        autoFitCheckBox.setText(messages.getString("noScroll"));
        autoFitCheckBox.setToolTipText(messages.getString("noScrollTip"));
        autoFitCheckBox.setEnabled(false);
        autoFitCheckBox.setFocusPainted(false);
        autoFitCheckBox.setMargin(new Insets(0, 0, 0, 0));
        autoFitCheckBox.setMaximumSize(new Dimension(55, 21));
        autoFitCheckBox.setMinimumSize(new Dimension(55, 21));
        autoFitCheckBox.setPreferredSize(new Dimension(67, 21));
        autoFitCheckBox.setRequestFocusEnabled(false);
        autoFitCheckBox.addItemListener(actionRouter);
        fieldPropertiesPanel.add(autoFitCheckBox);
        autoFitCheckBox.setBounds(0, 98, 135, 18);

        noSpellCheckBox.setBackground(SystemColor.control);
        noSpellCheckBox.setText(messages.getString("noSpellCheck"));
        noSpellCheckBox.setToolTipText(messages.getString("noSpellTip"));
        noSpellCheckBox.setEnabled(false);
        noSpellCheckBox.setFocusPainted(false);
        noSpellCheckBox.setMargin(new Insets(0, 0, 0, 0));
        noSpellCheckBox.setMaximumSize(new Dimension(55, 21));
        noSpellCheckBox.setMinimumSize(new Dimension(55, 21));
        noSpellCheckBox.setPreferredSize(new Dimension(67, 21));
        noSpellCheckBox.setRequestFocusEnabled(false);
        noSpellCheckBox.addItemListener(actionRouter);
        fieldPropertiesPanel.add(noSpellCheckBox);
        noSpellCheckBox.setBounds(0, 116, 144, 17);

        autoWidthCheck.setBackground(SystemColor.control);
        autoWidthCheck.setText(messages.getString("charSpacing"));
        autoWidthCheck.setToolTipText(messages.getString("spacingTip"));
        autoWidthCheck.setEnabled(false);
        autoWidthCheck.setFocusPainted(false);
        autoWidthCheck.setMargin(new Insets(0, 0, 0, 0));
        autoWidthCheck.setMaximumSize(new Dimension(55, 21));
        autoWidthCheck.setMinimumSize(new Dimension(55, 21));
        autoWidthCheck.setPreferredSize(new Dimension(67, 21));
        autoWidthCheck.setRequestFocusEnabled(false);
        autoWidthCheck.addItemListener(actionRouter);
        fieldPropertiesPanel.add(autoWidthCheck);
        autoWidthCheck.setBounds(0, 135, 140, 18);

        maxCharsLabel.setFont(defaultFont);
        maxCharsLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        maxCharsLabel.setText(messages.getString("label_max_chars"));
        maxCharsLabel.setAlignmentX(0.5F);
        maxCharsLabel.setEnabled(false);
        maxCharsLabel.setRequestFocusEnabled(false);
        fieldPropertiesPanel.add(maxCharsLabel);
        maxCharsLabel.setBounds(3, 156, 103, 14);

        // The field is neither editable nor enabled at start, and neither is its label. Both stay
        // inactive until other code changes that.
        maxCharsField.setEditable(false);
        maxCharsField.setHorizontalAlignment(JFormattedTextField.LEFT);
        maxCharsField.setEnabled(false);
        maxCharsField.setMargin(new Insets(1, 1, 2, 1));
        maxCharsField.addKeyListener(actionRouter);
        fieldPropertiesPanel.add(maxCharsField);
        maxCharsField.setBounds(108, 154, 32, 18);

        propertiesPanel.add(fieldPropertiesPanel);

        mainPanel.add(propertiesPanel);

        toolBar2.add(mainPanel);

        compactPanel.setBorder(BorderFactory.createEtchedBorder());
        compactPanel.setFont(new Font("Dialog", Font.BOLD, 12));
        compactPanel.setMaximumSize(new Dimension(154, 1000));
        compactPanel.setMinimumSize(new Dimension(154, 220));
        compactPanel.setOpaque(false);
        compactPanel.setPreferredSize(new Dimension(154, 220));
        compactPanel.setRequestFocusEnabled(false);
        // The drawing section is a second vertical stack in the right column. Its minimum height
        // of 220 keeps its tools from being squeezed away when the column is short.
        compactPanel.setLayout(new BoxLayout(compactPanel, BoxLayout.Y_AXIS));

        infoLabel.setFont(headerFont);
        infoLabel.setHorizontalAlignment(SwingConstants.CENTER);
        infoLabel.setText(messages.getString("Grafic_Fields_Head"));
        infoLabel.setAlignmentX(0.5F);
        infoLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        infoLabel.setMaximumSize(new Dimension(132, 18));
        infoLabel.setMinimumSize(new Dimension(132, 18));
        infoLabel.setRequestFocusEnabled(false);
        compactPanel.add(infoLabel);

        drawToolBar.setBorder(BorderFactory.createEtchedBorder());
        drawToolBar.setFloatable(false);
        drawToolBar.setRollover(true);
        drawToolBar.setAlignmentY(0.5F);
        // The margins of 10 on the left and right centre the four drawing tools, each 21 wide with
        // spacers between, in the 134-pixel bar.
        drawToolBar.setMargin(new Insets(0, 10, 3, 10));
        drawToolBar.setMaximumSize(new Dimension(134, 33));
        drawToolBar.setMinimumSize(new Dimension(134, 33));
        drawToolBar.setOpaque(false);

        drawSeparator1.setBackground(SystemColor.control);
        drawSeparator1.setForeground(SystemColor.control);
        drawSeparator1.setOrientation(SwingConstants.VERTICAL);
        drawSeparator1.setMaximumSize(new Dimension(3, 10));
        drawSeparator1.setPreferredSize(new Dimension(6, 10));
        drawToolBar.add(drawSeparator1);

        arrowToolButton2.setBackground(SystemColor.control);
        arrowToolButton2.setIcon(new ImageIcon(getClass().getResource("/resources/images/linie.gif")));
        arrowToolButton2.setToolTipText(messages.getString("tt_Line"));
        arrowToolButton2.setAlignmentX(0.5F);
        arrowToolButton2.setBorderPainted(false);
        arrowToolButton2.setDefaultCapable(false);
        arrowToolButton2.setFocusPainted(false);
        arrowToolButton2.setHorizontalTextPosition(SwingConstants.CENTER);
        arrowToolButton2.setIconTextGap(0);
        arrowToolButton2.setMargin(new Insets(0, 0, 0, 0));
        arrowToolButton2.setMaximumSize(new Dimension(21, 21));
        arrowToolButton2.setMinimumSize(new Dimension(16, 16));
        arrowToolButton2.setPreferredSize(new Dimension(21, 21));
        arrowToolButton2.setRequestFocusEnabled(false);
        arrowToolButton2.setVerticalTextPosition(SwingConstants.TOP);
        arrowToolButton2.addActionListener(actionRouter);
        drawToolBar.add(arrowToolButton2);

        drawSeparator2.setBackground(SystemColor.control);
        drawSeparator2.setForeground(SystemColor.control);
        drawSeparator2.setOrientation(SwingConstants.VERTICAL);
        drawSeparator2.setMaximumSize(new Dimension(12, 20));
        drawSeparator2.setPreferredSize(new Dimension(10, 20));
        drawSeparator2.setRequestFocusEnabled(false);
        drawSeparator2.setVerifyInputWhenFocusTarget(false);
        drawToolBar.add(drawSeparator2);

        alignLeftButton3.setBackground(SystemColor.control);
        alignLeftButton3.setIcon(new ImageIcon(getClass().getResource("/resources/images/rechteck.gif")));
        alignLeftButton3.setToolTipText(messages.getString("tt_Rectangle"));
        alignLeftButton3.setAlignmentX(0.5F);
        alignLeftButton3.setBorderPainted(false);
        alignLeftButton3.setDefaultCapable(false);
        alignLeftButton3.setFocusPainted(false);
        alignLeftButton3.setHorizontalTextPosition(SwingConstants.CENTER);
        alignLeftButton3.setIconTextGap(0);
        alignLeftButton3.setMargin(new Insets(0, 0, 0, 0));
        alignLeftButton3.setMaximumSize(new Dimension(21, 21));
        alignLeftButton3.setMinimumSize(new Dimension(16, 16));
        alignLeftButton3.setPreferredSize(new Dimension(21, 21));
        alignLeftButton3.setRequestFocusEnabled(false);
        alignLeftButton3.setVerticalTextPosition(SwingConstants.TOP);
        alignLeftButton3.addActionListener(actionRouter);
        drawToolBar.add(alignLeftButton3);

        drawSeparator3.setBackground(SystemColor.control);
        drawSeparator3.setForeground(SystemColor.control);
        drawSeparator3.setOrientation(SwingConstants.VERTICAL);
        drawSeparator3.setMaximumSize(new Dimension(12, 20));
        drawSeparator3.setPreferredSize(new Dimension(10, 20));
        drawSeparator3.setRequestFocusEnabled(false);
        drawSeparator3.setVerifyInputWhenFocusTarget(false);
        drawToolBar.add(drawSeparator3);

        moveLeftButton.setBackground(SystemColor.control);
        moveLeftButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/ellipse.gif")));
        moveLeftButton.setToolTipText(messages.getString("tt_Oval"));
        moveLeftButton.setAlignmentX(0.5F);
        moveLeftButton.setBorderPainted(false);
        moveLeftButton.setDefaultCapable(false);
        moveLeftButton.setFocusPainted(false);
        moveLeftButton.setHorizontalTextPosition(SwingConstants.CENTER);
        moveLeftButton.setIconTextGap(0);
        moveLeftButton.setMargin(new Insets(0, 0, 0, 0));
        moveLeftButton.setMaximumSize(new Dimension(21, 21));
        moveLeftButton.setMinimumSize(new Dimension(16, 16));
        moveLeftButton.setPreferredSize(new Dimension(21, 21));
        moveLeftButton.setRequestFocusEnabled(false);
        moveLeftButton.setVerticalTextPosition(SwingConstants.TOP);
        moveLeftButton.addActionListener(actionRouter);
        drawToolBar.add(moveLeftButton);

        drawSeparator4.setBackground(SystemColor.control);
        drawSeparator4.setForeground(SystemColor.control);
        drawSeparator4.setOrientation(SwingConstants.VERTICAL);
        drawSeparator4.setMaximumSize(new Dimension(12, 20));
        drawSeparator4.setPreferredSize(new Dimension(10, 20));
        drawSeparator4.setRequestFocusEnabled(false);
        drawSeparator4.setVerifyInputWhenFocusTarget(false);
        drawToolBar.add(drawSeparator4);

        arrowToolButton.setBackground(SystemColor.control);
        arrowToolButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/pfeil.gif")));
        arrowToolButton.setToolTipText(messages.getString("tt_Arrow"));
        arrowToolButton.setAlignmentX(0.5F);
        arrowToolButton.setBorderPainted(false);
        arrowToolButton.setDefaultCapable(false);
        arrowToolButton.setFocusPainted(false);
        arrowToolButton.setHorizontalTextPosition(SwingConstants.CENTER);
        arrowToolButton.setIconTextGap(0);
        arrowToolButton.setMargin(new Insets(0, 0, 0, 0));
        arrowToolButton.setMaximumSize(new Dimension(21, 21));
        arrowToolButton.setMinimumSize(new Dimension(16, 16));
        arrowToolButton.setPreferredSize(new Dimension(21, 21));
        arrowToolButton.setRequestFocusEnabled(false);
        arrowToolButton.setVerticalTextPosition(SwingConstants.TOP);
        arrowToolButton.addActionListener(actionRouter);
        drawToolBar.add(arrowToolButton);

        compactPanel.add(drawToolBar);

        drawAppearanceLabel.setFont(headerFont);
        drawAppearanceLabel.setHorizontalAlignment(SwingConstants.CENTER);
        drawAppearanceLabel.setText(messages.getString("Draw_Appearance"));
        drawAppearanceLabel.setAlignmentX(0.5F);
        drawAppearanceLabel.setMaximumSize(new Dimension(132, 20));
        drawAppearanceLabel.setMinimumSize(new Dimension(132, 20));
        drawAppearanceLabel.setRequestFocusEnabled(false);
        compactPanel.add(drawAppearanceLabel);

        drawAppearancePanel.setBorder(BorderFactory.createEtchedBorder());
        drawAppearancePanel.setMaximumSize(new Dimension(134, 56));
        drawAppearancePanel.setMinimumSize(new Dimension(134, 56));
        drawAppearancePanel.setOpaque(false);
        drawAppearancePanel.setRequestFocusEnabled(false);
        drawAppearancePanel.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 1));

        lineStyleToolBar.setFloatable(false);
        lineStyleToolBar.setRollover(true);
        lineStyleToolBar.setBorderPainted(false);
        lineStyleToolBar.setMaximumSize(new Dimension(128, 24));
        lineStyleToolBar.setMinimumSize(new Dimension(128, 24));
        lineStyleToolBar.setOpaque(false);
        lineStyleToolBar.setPreferredSize(new Dimension(128, 24));
        lineStyleToolBar.setRequestFocusEnabled(false);
        lineStyleToolBar.setVerifyInputWhenFocusTarget(false);

        fitPageButton.setBackground(SystemColor.control);
        fitPageButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/lineSolid.gif")));
        fitPageButton.setToolTipText(messages.getString("tt_LineSolid"));
        fitPageButton.setAlignmentX(0.5F);
        fitPageButton.setBorderPainted(false);
        fitPageButton.setDefaultCapable(false);
        fitPageButton.setHorizontalTextPosition(SwingConstants.CENTER);
        fitPageButton.setIconTextGap(0);
        fitPageButton.setMargin(new Insets(0, 0, 0, 0));
        fitPageButton.setMinimumSize(new Dimension(16, 16));
        fitPageButton.setRequestFocusEnabled(false);
        // This is the default line style. A plain JButton does not toggle its selected state when
        // clicked. Whatever changes the line style must deselect this button and select the new
        // one itself.
        fitPageButton.setSelected(true);
        fitPageButton.addActionListener(actionRouter);
        lineStyleToolBar.add(fitPageButton);

        dashedLine1Button.setBackground(SystemColor.control);
        dashedLine1Button.setIcon(new ImageIcon(getClass().getResource("/resources/images/lineDashed1.gif")));
        dashedLine1Button.setToolTipText(messages.getString("tt_LineDashed1"));
        dashedLine1Button.setAlignmentX(0.5F);
        dashedLine1Button.setBorderPainted(false);
        dashedLine1Button.setDefaultCapable(false);
        dashedLine1Button.setHorizontalTextPosition(SwingConstants.CENTER);
        dashedLine1Button.setIconTextGap(0);
        dashedLine1Button.setMargin(new Insets(0, 0, 0, 0));
        dashedLine1Button.setMinimumSize(new Dimension(16, 16));
        dashedLine1Button.setRequestFocusEnabled(false);
        dashedLine1Button.addActionListener(actionRouter);
        lineStyleToolBar.add(dashedLine1Button);

        dashedLine2Button.setBackground(SystemColor.control);
        dashedLine2Button.setIcon(new ImageIcon(getClass().getResource("/resources/images/lineDashed2.gif")));
        dashedLine2Button.setToolTipText(messages.getString("tt_LineDashed2"));
        dashedLine2Button.setAlignmentX(0.5F);
        dashedLine2Button.setBorderPainted(false);
        dashedLine2Button.setDefaultCapable(false);
        dashedLine2Button.setHorizontalTextPosition(SwingConstants.CENTER);
        dashedLine2Button.setIconTextGap(0);
        dashedLine2Button.setMargin(new Insets(0, 0, 0, 0));
        dashedLine2Button.setMinimumSize(new Dimension(16, 16));
        dashedLine2Button.setRequestFocusEnabled(false);
        dashedLine2Button.addActionListener(actionRouter);
        lineStyleToolBar.add(dashedLine2Button);

        dashedLine3Button.setBackground(SystemColor.control);
        dashedLine3Button.setIcon(new ImageIcon(getClass().getResource("/resources/images/lineDashed3.gif")));
        dashedLine3Button.setToolTipText(messages.getString("tt_LineDashed3"));
        dashedLine3Button.setAlignmentX(0.5F);
        dashedLine3Button.setBorderPainted(false);
        dashedLine3Button.setDefaultCapable(false);
        dashedLine3Button.setHorizontalTextPosition(SwingConstants.CENTER);
        dashedLine3Button.setIconTextGap(0);
        dashedLine3Button.setMargin(new Insets(0, 0, 0, 0));
        dashedLine3Button.setMinimumSize(new Dimension(16, 16));
        dashedLine3Button.setRequestFocusEnabled(false);
        dashedLine3Button.addActionListener(actionRouter);
        lineStyleToolBar.add(dashedLine3Button);

        dashedLine4Button.setBackground(SystemColor.control);
        dashedLine4Button.setIcon(new ImageIcon(getClass().getResource("/resources/images/lineDashed4.gif")));
        dashedLine4Button.setToolTipText(messages.getString("tt_LineDashed4"));
        dashedLine4Button.setAlignmentX(0.5F);
        dashedLine4Button.setBorderPainted(false);
        dashedLine4Button.setDefaultCapable(false);
        dashedLine4Button.setHorizontalTextPosition(SwingConstants.CENTER);
        dashedLine4Button.setIconTextGap(0);
        dashedLine4Button.setMargin(new Insets(0, 0, 0, 0));
        dashedLine4Button.setMinimumSize(new Dimension(16, 16));
        dashedLine4Button.setRequestFocusEnabled(false);
        dashedLine4Button.addActionListener(actionRouter);
        lineStyleToolBar.add(dashedLine4Button);

        copyButton3.setBackground(SystemColor.control);
        copyButton3.setIcon(new ImageIcon(getClass().getResource("/resources/images/lineDashed5.gif")));
        copyButton3.setToolTipText(messages.getString("tt_LineDashed5"));
        copyButton3.setAlignmentX(0.5F);
        copyButton3.setBorderPainted(false);
        copyButton3.setDefaultCapable(false);
        copyButton3.setHorizontalTextPosition(SwingConstants.CENTER);
        copyButton3.setIconTextGap(0);
        copyButton3.setMargin(new Insets(0, 0, 0, 0));
        copyButton3.setMinimumSize(new Dimension(16, 16));
        copyButton3.setRequestFocusEnabled(false);
        copyButton3.addActionListener(actionRouter);
        lineStyleToolBar.add(copyButton3);

        drawAppearancePanel.add(lineStyleToolBar);

        lineWidthToolBar.setFloatable(false);
        lineWidthToolBar.setRollover(true);
        lineWidthToolBar.setBorderPainted(false);
        lineWidthToolBar.setMaximumSize(new Dimension(128, 24));
        lineWidthToolBar.setMinimumSize(new Dimension(128, 24));
        lineWidthToolBar.setOpaque(false);
        lineWidthToolBar.setPreferredSize(new Dimension(128, 24));
        lineWidthToolBar.setRequestFocusEnabled(false);
        lineWidthToolBar.setVerifyInputWhenFocusTarget(false);

        layerDownButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/line1pt.gif")));
        layerDownButton.setToolTipText(messages.getString("thinLine"));
        layerDownButton.setAlignmentX(0.5F);
        layerDownButton.setBorderPainted(false);
        layerDownButton.setDefaultCapable(false);
        layerDownButton.setFocusPainted(false);
        layerDownButton.setHorizontalTextPosition(SwingConstants.CENTER);
        layerDownButton.setIconTextGap(1);
        layerDownButton.setMargin(new Insets(0, 0, 0, 0));
        layerDownButton.setMaximumSize(new Dimension(21, 21));
        layerDownButton.setPreferredSize(new Dimension(21, 21));
        layerDownButton.setRequestFocusEnabled(false);
        // This is the default line width. As with the style buttons, clicks do not change the
        // selected state, so the width handler has to move the selection.
        layerDownButton.setSelected(true);
        layerDownButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        layerDownButton.addActionListener(actionRouter);
        lineWidthToolBar.add(layerDownButton);

        thinLine2Button.setIcon(new ImageIcon(getClass().getResource("/resources/images/line2pt.gif")));
        thinLine2Button.setToolTipText(messages.getString("tt_thinLine2"));
        thinLine2Button.setAlignmentX(0.5F);
        thinLine2Button.setBorderPainted(false);
        thinLine2Button.setDefaultCapable(false);
        thinLine2Button.setHorizontalTextPosition(SwingConstants.CENTER);
        thinLine2Button.setIconTextGap(1);
        thinLine2Button.setMargin(new Insets(0, 0, 0, 0));
        thinLine2Button.setMaximumSize(new Dimension(21, 21));
        thinLine2Button.setPreferredSize(new Dimension(21, 21));
        thinLine2Button.setRequestFocusEnabled(false);
        thinLine2Button.setVerticalTextPosition(SwingConstants.TOP);
        thinLine2Button.addActionListener(actionRouter);
        lineWidthToolBar.add(thinLine2Button);

        alignButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/line3pt.gif")));
        alignButton.setToolTipText(messages.getString("tt_mediumLine1"));
        alignButton.setAlignmentX(0.5F);
        alignButton.setBorderPainted(false);
        alignButton.setDefaultCapable(false);
        alignButton.setFocusPainted(false);
        alignButton.setHorizontalTextPosition(SwingConstants.CENTER);
        alignButton.setIconTextGap(1);
        alignButton.setMargin(new Insets(0, 0, 0, 0));
        alignButton.setMaximumSize(new Dimension(21, 21));
        alignButton.setPreferredSize(new Dimension(21, 21));
        alignButton.setRequestFocusEnabled(false);
        alignButton.setVerticalTextPosition(SwingConstants.TOP);
        alignButton.addActionListener(actionRouter);
        lineWidthToolBar.add(alignButton);

        styleFourButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/line4pt.gif")));
        styleFourButton.setToolTipText(messages.getString("tt_mediumLine2"));
        styleFourButton.setAlignmentX(0.5F);
        styleFourButton.setBorderPainted(false);
        styleFourButton.setDefaultCapable(false);
        styleFourButton.setFocusPainted(false);
        styleFourButton.setHorizontalTextPosition(SwingConstants.CENTER);
        styleFourButton.setIconTextGap(1);
        styleFourButton.setMargin(new Insets(0, 0, 0, 0));
        styleFourButton.setMaximumSize(new Dimension(21, 21));
        styleFourButton.setPreferredSize(new Dimension(21, 21));
        styleFourButton.setRequestFocusEnabled(false);
        styleFourButton.setVerticalTextPosition(SwingConstants.TOP);
        styleFourButton.addActionListener(actionRouter);
        lineWidthToolBar.add(styleFourButton);

        addBookmarkButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/line5pt.gif")));
        addBookmarkButton.setToolTipText(messages.getString("tt_thickLine1"));
        addBookmarkButton.setAlignmentX(0.5F);
        addBookmarkButton.setBorderPainted(false);
        addBookmarkButton.setDefaultCapable(false);
        addBookmarkButton.setFocusPainted(false);
        addBookmarkButton.setHorizontalTextPosition(SwingConstants.CENTER);
        addBookmarkButton.setIconTextGap(1);
        addBookmarkButton.setMargin(new Insets(0, 0, 0, 0));
        addBookmarkButton.setMaximumSize(new Dimension(21, 21));
        addBookmarkButton.setPreferredSize(new Dimension(21, 21));
        addBookmarkButton.setRequestFocusEnabled(false);
        addBookmarkButton.setVerticalTextPosition(SwingConstants.TOP);
        addBookmarkButton.addActionListener(actionRouter);
        lineWidthToolBar.add(addBookmarkButton);

        printButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/line6pt.gif")));
        printButton.setToolTipText(messages.getString("tt_thickLine2"));
        printButton.setAlignmentX(0.5F);
        printButton.setBorderPainted(false);
        printButton.setDefaultCapable(false);
        printButton.setFocusPainted(false);
        printButton.setHorizontalTextPosition(SwingConstants.CENTER);
        printButton.setIconTextGap(1);
        printButton.setMargin(new Insets(0, 0, 0, 0));
        printButton.setMaximumSize(new Dimension(21, 21));
        printButton.setPreferredSize(new Dimension(21, 21));
        printButton.setRequestFocusEnabled(false);
        printButton.setVerticalTextPosition(SwingConstants.TOP);
        printButton.addActionListener(actionRouter);
        lineWidthToolBar.add(printButton);

        drawAppearancePanel.add(lineWidthToolBar);

        compactPanel.add(drawAppearancePanel);

        lineFillPanel.setBorder(BorderFactory.createEtchedBorder());
        lineFillPanel.setMaximumSize(new Dimension(134, 64));
        lineFillPanel.setOpaque(false);
        lineFillPanel.setPreferredSize(new Dimension(134, 64));
        lineFillPanel.setRequestFocusEnabled(false);
        lineFillPanel.setLayout(null);

        lineColorCheckBox.setBackground(SystemColor.control);
        lineColorCheckBox.setSelected(true);
        lineColorCheckBox.setText(messages.getString("line_Color"));
        lineColorCheckBox.setToolTipText(messages.getString("chooseLineColor"));
        lineColorCheckBox.setFocusPainted(false);
        lineColorCheckBox.setMaximumSize(new Dimension(55, 21));
        lineColorCheckBox.setMinimumSize(new Dimension(55, 21));
        lineColorCheckBox.setPreferredSize(new Dimension(55, 21));
        lineColorCheckBox.setRequestFocusEnabled(false);
        lineColorCheckBox.addItemListener(actionRouter);
        lineFillPanel.add(lineColorCheckBox);
        lineColorCheckBox.setBounds(1, 3, 111, 18);

        lineColorPanel.setBackground(new Color(51, 51, 51));
        lineColorPanel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        lineColorPanel.setMaximumSize(new Dimension(13, 13));
        lineColorPanel.setPreferredSize(new Dimension(13, 13));
        lineColorPanel.setRequestFocusEnabled(false);
        lineColorPanel.setLayout(new GridLayout(1, 0));

        chooseLineColorButton.setBackground(Color.black);
        chooseLineColorButton.setToolTipText(messages.getString("chooseLineColor"));
        chooseLineColorButton.setAlignmentX(0.5F);
        chooseLineColorButton.setBorderPainted(false);
        chooseLineColorButton.setContentAreaFilled(false);
        chooseLineColorButton.setDefaultCapable(false);
        chooseLineColorButton.setFocusPainted(false);
        chooseLineColorButton.setHorizontalTextPosition(SwingConstants.CENTER);
        chooseLineColorButton.setIconTextGap(1);
        chooseLineColorButton.setMargin(new Insets(0, 0, 0, 0));
        chooseLineColorButton.setMaximumSize(new Dimension(16, 16));
        chooseLineColorButton.setMinimumSize(new Dimension(10, 10));
        chooseLineColorButton.setPreferredSize(new Dimension(13, 13));
        chooseLineColorButton.setRequestFocusEnabled(false);
        chooseLineColorButton.setVerticalTextPosition(SwingConstants.TOP);
        chooseLineColorButton.addActionListener(actionRouter);
        lineColorPanel.add(chooseLineColorButton);

        lineFillPanel.add(lineColorPanel);
        // The line swatch (y 6) and fill swatch (y 23) sit in one column at x 113, 17 pixels
        // apart, matching their check boxes at y 3 and y 20. The check boxes end at x 112, so the
        // swatches start just after them.
        lineColorPanel.setBounds(113, 6, 13, 13);

        fillColorCheckBox.setBackground(SystemColor.control);
        fillColorCheckBox.setText(messages.getString("fill_Color"));
        fillColorCheckBox.setToolTipText(messages.getString("tt_Fill_Color"));
        fillColorCheckBox.setFocusPainted(false);
        fillColorCheckBox.setMaximumSize(new Dimension(55, 21));
        fillColorCheckBox.setMinimumSize(new Dimension(55, 21));
        fillColorCheckBox.setPreferredSize(new Dimension(55, 21));
        fillColorCheckBox.setRequestFocusEnabled(false);
        fillColorCheckBox.addItemListener(actionRouter);
        lineFillPanel.add(fillColorCheckBox);
        fillColorCheckBox.setBounds(1, 20, 111, 18);

        fillColorPanel.setBackground(new Color(245, 245, 245));
        fillColorPanel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        fillColorPanel.setRequestFocusEnabled(false);
        fillColorPanel.setLayout(new GridLayout(1, 0));

        chooseFillColorButton.setBackground(Color.gray);
        chooseFillColorButton.setFont(new Font("Dialog", Font.PLAIN, 8));
        chooseFillColorButton.setToolTipText(messages.getString("tt_Fill_color"));
        chooseFillColorButton.setAlignmentX(0.5F);
        chooseFillColorButton.setBorderPainted(false);
        chooseFillColorButton.setContentAreaFilled(false);
        chooseFillColorButton.setDefaultCapable(false);
        chooseFillColorButton.setEnabled(false);
        chooseFillColorButton.setFocusPainted(false);
        chooseFillColorButton.setHorizontalTextPosition(SwingConstants.CENTER);
        chooseFillColorButton.setIconTextGap(1);
        chooseFillColorButton.setMargin(new Insets(0, 0, 0, 0));
        chooseFillColorButton.setMaximumSize(new Dimension(16, 16));
        chooseFillColorButton.setMinimumSize(new Dimension(10, 10));
        chooseFillColorButton.setPreferredSize(new Dimension(13, 13));
        chooseFillColorButton.setRequestFocusEnabled(false);
        chooseFillColorButton.setVerticalTextPosition(SwingConstants.TOP);
        chooseFillColorButton.addActionListener(actionRouter);
        fillColorPanel.add(chooseFillColorButton);

        lineFillPanel.add(fillColorPanel);
        fillColorPanel.setBounds(113, 23, 13, 13);

        // A JSlider built with no arguments spans 0 to 100, so 100 starts it at the top end. The
        // change listener is attached afterwards, so this initial value sends no event. While the
        // knob is dragged, change events arrive continuously.
        opacitySlider.setValue(100);
        opacitySlider.setEnabled(false);
        opacitySlider.setMaximumSize(new Dimension(124, 24));
        opacitySlider.setPreferredSize(new Dimension(124, 24));
        opacitySlider.addChangeListener(actionRouter);
        lineFillPanel.add(opacitySlider);
        opacitySlider.setBounds(3, 38, 124, 19);

        compactPanel.add(lineFillPanel);

        graphicSizePanel.setBorder(BorderFactory.createEtchedBorder());
        graphicSizePanel.setMaximumSize(new Dimension(134, 56));
        graphicSizePanel.setMinimumSize(new Dimension(134, 56));
        graphicSizePanel.setOpaque(false);
        graphicSizePanel.setRequestFocusEnabled(false);
        graphicSizePanel.setLayout(null);

        secondXLabel.setFont(defaultFont);
        secondXLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        secondXLabel.setText(messages.getString("fdGui.ffLabelX4.text"));
        secondXLabel.setRequestFocusEnabled(false);
        graphicSizePanel.add(secondXLabel);
        secondXLabel.setBounds(3, 6, 15, 20);

        secondWidthLabel.setFont(defaultFont);
        secondWidthLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        secondWidthLabel.setText(messages.getString("W"));
        secondWidthLabel.setRequestFocusEnabled(false);
        graphicSizePanel.add(secondWidthLabel);
        secondWidthLabel.setBounds(-2, 29, 20, 20);

        secondXField.setHorizontalAlignment(SwingConstants.CENTER);
        secondXField.setNextFocusableComponent(secondX2Field);
        secondXField.addActionListener(actionRouter);
        secondXField.addKeyListener(actionRouter);
        graphicSizePanel.add(secondXField);
        secondXField.setBounds(21, 6, 44, 20);

        secondWidthField.setHorizontalAlignment(SwingConstants.CENTER);
        secondWidthField.setNextFocusableComponent(bottomMarginField);
        secondWidthField.addKeyListener(actionRouter);
        graphicSizePanel.add(secondWidthField);
        secondWidthField.setBounds(21, 29, 44, 20);

        secondX2Label.setFont(defaultFont);
        secondX2Label.setHorizontalAlignment(SwingConstants.RIGHT);
        secondX2Label.setText(messages.getString("fdGui.ffLabelX6.text"));
        secondX2Label.setRequestFocusEnabled(false);
        graphicSizePanel.add(secondX2Label);
        secondX2Label.setBounds(66, 6, 14, 20);

        secondHeightLabel.setFont(defaultFont);
        secondHeightLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        secondHeightLabel.setText(messages.getString("H"));
        secondHeightLabel.setRequestFocusEnabled(false);
        graphicSizePanel.add(secondHeightLabel);
        secondHeightLabel.setBounds(66, 29, 14, 20);

        bottomMarginField.setHorizontalAlignment(SwingConstants.CENTER);
        bottomMarginField.setNextFocusableComponent(secondXField);
        bottomMarginField.addKeyListener(actionRouter);
        graphicSizePanel.add(bottomMarginField);
        bottomMarginField.setBounds(83, 29, 44, 20);

        secondX2Field.setHorizontalAlignment(SwingConstants.CENTER);
        secondX2Field.setNextFocusableComponent(secondWidthField);
        secondX2Field.addKeyListener(actionRouter);
        graphicSizePanel.add(secondX2Field);
        secondX2Field.setBounds(83, 6, 44, 20);

        compactPanel.add(graphicSizePanel);

        toolBar2.add(compactPanel);

        // The right-hand property column is added to the east of centerPanel. The split pane added
        // to the centre later takes whatever width remains.
        centerPanel.add(toolBar2, BorderLayout.EAST);

        // The left side (thumbnails and bookmarks) starts 248 pixels wide, and the page view takes
        // the rest. The thin 3-pixel divider gives up no visible width.
        mainSplitPane.setDividerLocation(248);
        mainSplitPane.setDividerSize(3);

        // A divider at 30 matches thumbnailPanel's minimum height of 30. At start only the
        // thumbnail header row (24 plus its border) shows, and the bookmark panel below takes the
        // remaining height.
        splitPane.setDividerLocation(30);
        splitPane.setDividerSize(3);
        splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        // A zero minimum size lets the dividers of both split panes move all the way, because
        // JSplitPane stops a drag at a side's minimum size.
        splitPane.setMinimumSize(new Dimension(0, 0));
        splitPane.setPreferredSize(new Dimension(200, 420));

        thumbnailPanel.setBorder(BorderFactory.createEtchedBorder());
        thumbnailPanel.setMinimumSize(new Dimension(0, 30));
        thumbnailPanel.setPreferredSize(new Dimension(200, 390));
        thumbnailPanel.setLayout(new BorderLayout());

        thumbnailHeaderPanel.setBorder(BorderFactory.createEtchedBorder());
        thumbnailHeaderPanel.setMaximumSize(new Dimension(100, 24));
        thumbnailHeaderPanel.setMinimumSize(new Dimension(10, 24));
        thumbnailHeaderPanel.setPreferredSize(new Dimension(10, 24));
        thumbnailHeaderPanel.setLayout(new GridBagLayout());

        thumbMinusButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/zoomminus-d.gif")));
        thumbMinusButton.setText(messages.getString("fdGui.thumbScaleMinus.text"));
        thumbMinusButton.setBorder(null);
        thumbMinusButton.setBorderPainted(false);
        thumbMinusButton.setContentAreaFilled(false);
        thumbMinusButton.setDefaultCapable(false);
        thumbMinusButton.setMargin(new Insets(0, 0, 0, 0));
        thumbMinusButton.setMaximumSize(new Dimension(20, 20));
        thumbMinusButton.setMinimumSize(new Dimension(20, 20));
        thumbMinusButton.setPreferredSize(new Dimension(20, 20));
        thumbMinusButton.addActionListener(actionRouter);

        GridBagConstraints gridBagConstraints;
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(0, 1, 0, 0);
        thumbnailHeaderPanel.add(thumbMinusButton, gridBagConstraints);

        thumbPlusButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/zoomplus-d.gif")));
        thumbPlusButton.setText(messages.getString("fdGui.thumbScalePlus.text"));
        thumbPlusButton.setBorder(null);
        thumbPlusButton.setBorderPainted(false);
        thumbPlusButton.setContentAreaFilled(false);
        thumbPlusButton.setDefaultCapable(false);
        thumbPlusButton.setMargin(new Insets(0, 0, 0, 0));
        thumbPlusButton.setMaximumSize(new Dimension(20, 20));
        thumbPlusButton.setMinimumSize(new Dimension(20, 20));
        thumbPlusButton.setPreferredSize(new Dimension(20, 20));
        thumbPlusButton.addActionListener(actionRouter);
        thumbnailHeaderPanel.add(thumbPlusButton, new GridBagConstraints());

        thumbnailLabel.setHorizontalAlignment(SwingConstants.CENTER);
        thumbnailLabel.setText(messages.getString("fdGui.thumbnail.text"));
        thumbnailLabel.setHorizontalTextPosition(SwingConstants.LEADING);
        thumbnailLabel.setIconTextGap(20);
        thumbnailLabel.setInheritsPopupMenu(false);
        thumbnailLabel.setMaximumSize(new Dimension(80, 20));
        thumbnailLabel.setMinimumSize(new Dimension(0, 20));
        thumbnailLabel.setPreferredSize(new Dimension(80, 20));

        gridBagConstraints = new GridBagConstraints();
        // Only the label gets horizontal weight. It takes all spare width, which keeps the minus
        // and plus buttons at the left edge and the toggle button at the right edge.
        gridBagConstraints.weightx = 1.0;

        thumbnailHeaderPanel.add(thumbnailLabel, gridBagConstraints);

        thumbnailSpacer.setMinimumSize(new Dimension(15, 15));
        thumbnailSpacer.setPreferredSize(new Dimension(20, 20));

        thumbnailHeaderPanel.add(thumbnailSpacer, new GridBagConstraints());

        panelToggleButton.setFont(new Font("Tahoma", Font.BOLD, 14));
        panelToggleButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/show.gif")));
        panelToggleButton.setText(messages.getString("fdGui.thumbNailShowHide.text"));
        panelToggleButton.setBorder(null);
        panelToggleButton.setBorderPainted(false);
        panelToggleButton.setContentAreaFilled(false);
        panelToggleButton.setDefaultCapable(false);
        panelToggleButton.setMargin(new Insets(0, 0, 0, 0));
        panelToggleButton.setMaximumSize(new Dimension(20, 20));
        panelToggleButton.setMinimumSize(new Dimension(20, 20));
        panelToggleButton.setPreferredSize(new Dimension(20, 20));
        panelToggleButton.addActionListener(actionRouter);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(0, 0, 0, 2);
        thumbnailHeaderPanel.add(panelToggleButton, gridBagConstraints);

        thumbnailPanel.add(thumbnailHeaderPanel, BorderLayout.PAGE_START);

        // The thumbnail scroll area has no minimum size, so the divider can shrink it to nothing
        // and leave only the header visible.
        documentScroll.setMinimumSize(new Dimension(0, 0));
        documentScroll.setPreferredSize(new Dimension(100, 362));
        thumbnailPanel.add(documentScroll, BorderLayout.CENTER);

        splitPane.setTopComponent(thumbnailPanel);

        bookmarkPanel.setBorder(BorderFactory.createEtchedBorder());
        bookmarkPanel.setMinimumSize(new Dimension(0, 30));
        bookmarkPanel.setPreferredSize(new Dimension(200, 390));
        bookmarkPanel.setLayout(new BorderLayout());

        bookmarkLabel.setHorizontalAlignment(SwingConstants.CENTER);
        bookmarkLabel.setText(messages.getString("fdGui.bookmark.text"));
        bookmarkLabel.setToolTipText(messages.getString("tool_tip_bookmark"));
        bookmarkLabel.setBorder(BorderFactory.createEtchedBorder());
        bookmarkLabel.setHorizontalTextPosition(SwingConstants.LEADING);
        bookmarkLabel.setIconTextGap(20);
        bookmarkLabel.setInheritsPopupMenu(false);
        bookmarkLabel.setMaximumSize(new Dimension(34, 24));
        bookmarkLabel.setMinimumSize(new Dimension(0, 24));
        bookmarkLabel.setPreferredSize(new Dimension(34, 24));
        bookmarkPanel.add(bookmarkLabel, BorderLayout.PAGE_START);

        // As with the thumbnails, the bookmark scroll area can collapse fully when the divider is
        // dragged.
        bookmarkScroll.setMinimumSize(new Dimension(0, 0));
        bookmarkScroll.setPreferredSize(new Dimension(100, 362));

        bookmarkTree.setFont(defaultFont);
        // The tree starts with no model and shows nothing. Bookmarks appear only after a model is
        // set on it.
        bookmarkTree.setModel(null);
        bookmarkTree.setCellRenderer(new TreeNodeRenderer());
        // Tree nodes can be edited in place, so bookmark labels can change without going through
        // the context menu.
        bookmarkTree.setEditable(true);
        bookmarkTree.setRequestFocusEnabled(false);
        // The root is hidden but root handles are shown. Top-level bookmarks appear as the first
        // row with expand handles, and there is no single root row above them.
        bookmarkTree.setRootVisible(false);
        bookmarkTree.setRowHeight(18);
        bookmarkTree.setShowsRootHandles(true);
        bookmarkTree.addTreeExpansionListener(actionRouter);
        bookmarkTree.addTreeSelectionListener(actionRouter);
        bookmarkScroll.setViewportView(bookmarkTree);

        bookmarkPanel.add(bookmarkScroll, BorderLayout.CENTER);

        splitPane.setBottomComponent(bookmarkPanel);

        mainSplitPane.setLeftComponent(splitPane);

        scrollPane.setBackground(new Color(102, 102, 150));
        scrollPane.setMinimumSize(new Dimension(100, 100));
        scrollPane.setOpaque(false);
        scrollPane.setPreferredSize(new Dimension(623, 577));
        // The scroll bars already exist once the scroll pane is constructed, so their colours can
        // be set here before a view is added.
        scrollPane.getVerticalScrollBar().setBackground(SystemColor.control);
        scrollPane.getHorizontalScrollBar().setBackground(SystemColor.control);

        pageContainer.setBackground(new Color(102, 102, 150));
        pageContainer.setRequestFocusEnabled(false);
        // FlowLayout reports a single-row preferred size. Inside the scroll pane, pages therefore
        // line up side by side, with 3-pixel gaps, and scroll horizontally rather than wrap.
        pageContainer.setLayout(new FlowLayout(FlowLayout.CENTER, 3, 3));
        scrollPane.setViewportView(pageContainer);

        mainSplitPane.setRightComponent(scrollPane);

        centerPanel.add(mainSplitPane, BorderLayout.CENTER);

        rootPanel.add(centerPanel, BorderLayout.CENTER);

        statusBar.setBackground(SystemColor.control);
        statusBar.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
        statusBar.setMaximumSize(new Dimension(32767, 22));
        statusBar.setMinimumSize(new Dimension(28, 22));
        statusBar.setPreferredSize(new Dimension(623, 22));
        // The status bar runs left to right. statusLeftPanel's maximum width of 32767 lets it
        // absorb all spare width, while the other status panels keep fixed maximum widths.
        statusBar.setLayout(new BoxLayout(statusBar, BoxLayout.LINE_AXIS));

        statusLeftPanel.setBackground(SystemColor.control);
        statusLeftPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED, SystemColor.controlHighlight, SystemColor.control, SystemColor.control, SystemColor.controlShadow));
        statusLeftPanel.setMaximumSize(new Dimension(32767, 22));
        statusLeftPanel.setMinimumSize(new Dimension(200, 22));
        statusLeftPanel.setPreferredSize(new Dimension(150, 22));
        statusLeftPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 2));

        statusLabel2.setFont(defaultFont);
        statusLabel2.setHorizontalAlignment(SwingConstants.LEFT);
        statusLabel2.setHorizontalTextPosition(SwingConstants.LEFT);
        statusLabel2.setMaximumSize(new Dimension(800, 13));
        statusLabel2.setMinimumSize(new Dimension(6, 13));
        statusLabel2.setPreferredSize(new Dimension(1000, 13));
        statusLeftPanel.add(statusLabel2);

        statusBar.add(statusLeftPanel);

        pageSeparator.setForeground(SystemColor.control);
        pageSeparator.setOrientation(SwingConstants.VERTICAL);
        pageSeparator.setMaximumSize(new Dimension(2, 10));
        pageSeparator.setMinimumSize(new Dimension(2, 10));
        pageSeparator.setPreferredSize(new Dimension(2, 10));
        statusBar.add(pageSeparator);

        progressPanel.setBackground(SystemColor.control);
        // The same Border object from statusLeftPanel is reused here. Setting a new border on
        // statusLeftPanel later does not change the panels that copied the old one.
        progressPanel.setBorder(statusLeftPanel.getBorder());
        progressPanel.setMaximumSize(new Dimension(47, 22));
        progressPanel.setMinimumSize(new Dimension(47, 22));
        progressPanel.setPreferredSize(new Dimension(150, 22));
        progressPanel.setLayout(null);

        titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        titleLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        titleLabel.setMaximumSize(new Dimension(150, 13));
        titleLabel.setMinimumSize(new Dimension(47, 13));
        titleLabel.setPreferredSize(new Dimension(148, 13));
        progressPanel.add(titleLabel);
        titleLabel.setBounds(0, 4, 148, 13);

        // The bar is indeterminate, so it animates without a value. The bundle string is painted
        // over it.
        progressBar.setIndeterminate(true);
        progressBar.setMaximumSize(new Dimension(150, 19));
        progressBar.setPreferredSize(new Dimension(100, 19));
        progressBar.setString(messages.getString("fdGui.progress.string"));
        progressBar.setStringPainted(true);
        progressPanel.add(progressBar);
        progressBar.setBounds(3, 2, 140, 16);

        statusBar.add(progressPanel);

        printSeparator.setForeground(SystemColor.control);
        printSeparator.setOrientation(SwingConstants.VERTICAL);
        printSeparator.setMaximumSize(new Dimension(2, 10));
        printSeparator.setMinimumSize(new Dimension(2, 10));
        printSeparator.setPreferredSize(new Dimension(2, 10));
        statusBar.add(printSeparator);

        pageStatusPanel.setBackground(SystemColor.control);
        pageStatusPanel.setBorder(statusLeftPanel.getBorder());
        pageStatusPanel.setMaximumSize(new Dimension(95, 22));
        pageStatusPanel.setMinimumSize(new Dimension(95, 22));
        pageStatusPanel.setPreferredSize(new Dimension(95, 22));
        pageStatusPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 2));

        pageLabel.setFont(defaultFont);
        pageLabel.setHorizontalAlignment(SwingConstants.LEFT);
        pageLabel.setText(messages.getString("fdGui.statusS.text"));
        pageLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        pageLabel.setMaximumSize(new Dimension(80, 13));
        pageLabel.setMinimumSize(new Dimension(6, 13));
        pageLabel.setPreferredSize(new Dimension(100, 13));
        pageStatusPanel.add(pageLabel);

        statusBar.add(pageStatusPanel);

        exportSeparator.setForeground(SystemColor.control);
        exportSeparator.setOrientation(SwingConstants.VERTICAL);
        exportSeparator.setMaximumSize(new Dimension(2, 10));
        exportSeparator.setMinimumSize(new Dimension(2, 10));
        exportSeparator.setPreferredSize(new Dimension(2, 10));
        statusBar.add(exportSeparator);

        rightStatusPanel.setBackground(SystemColor.control);
        rightStatusPanel.setBorder(statusLeftPanel.getBorder());
        rightStatusPanel.setMaximumSize(new Dimension(57, 22));
        rightStatusPanel.setMinimumSize(new Dimension(57, 22));
        rightStatusPanel.setPreferredSize(new Dimension(57, 22));
        rightStatusPanel.setLayout(null);

        unitLabel.setFont(defaultFont);
        unitLabel.setHorizontalAlignment(SwingConstants.LEFT);
        unitLabel.setText(messages.getString("fdGui.statusR.text"));
        unitLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        unitLabel.setMaximumSize(new Dimension(47, 14));
        unitLabel.setMinimumSize(new Dimension(47, 13));
        unitLabel.setPreferredSize(new Dimension(47, 13));
        rightStatusPanel.add(unitLabel);
        unitLabel.setBounds(5, 4, 40, 13);

        cornerLabel.setBackground(SystemColor.control);
        cornerLabel.setHorizontalAlignment(SwingConstants.LEFT);
        cornerLabel.setIcon(new ImageIcon(getClass().getResource("/resources/images/ecke.gif")));
        cornerLabel.setVerticalAlignment(SwingConstants.TOP);
        cornerLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        cornerLabel.setIconTextGap(0);
        rightStatusPanel.add(cornerLabel);
        // The corner image at x 44 with width 13 ends at 57, flush with the right edge of the
        // 57-wide panel.
        cornerLabel.setBounds(44, 7, 13, 13);

        statusBar.add(rightStatusPanel);

        rootPanel.add(statusBar, BorderLayout.SOUTH);

        // Everything except the menu bar hangs under rootPanel: centerPanel in the middle and the
        // status bar at the bottom.
        getContentPane().add(rootPanel, BorderLayout.CENTER);

        menuBar.setBackground(SystemColor.control);
        menuBar.setRequestFocusEnabled(false);

        fileMenu2.setBackground(SystemColor.control);
        fileMenu2.setText(messages.getString("File"));
        fileMenu2.setRequestFocusEnabled(false);

        // Accelerators work only for items that end up in the menu bar installed by setJMenuBar. A
        // disabled item ignores its accelerator, as a click would. The items in contextMenu set
        // none.
        newItem.setAccelerator(newKey);
        newItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/newFile.png")));
        newItem.setMnemonic('N');
        newItem.setText(messages.getString("New"));
        newItem.setRequestFocusEnabled(false);
        newItem.addActionListener(actionRouter);
        fileMenu2.add(newItem);

        pageNumbersMenuItem.setAccelerator(openKey);
        pageNumbersMenuItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/openFile.png")));
        pageNumbersMenuItem.setMnemonic('O');
        pageNumbersMenuItem.setText(messages.getString("Open"));
        pageNumbersMenuItem.setRequestFocusEnabled(false);
        pageNumbersMenuItem.addActionListener(actionRouter);
        fileMenu2.add(pageNumbersMenuItem);

        closeMenuItem.setAccelerator(closeKey);
        closeMenuItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/menu-space.gif")));
        closeMenuItem.setMnemonic('C');
        closeMenuItem.setText(messages.getString("Close"));
        closeMenuItem.setRequestFocusEnabled(false);
        closeMenuItem.addActionListener(actionRouter);
        fileMenu2.add(closeMenuItem);

        fileSeparator1.setRequestFocusEnabled(false);
        fileMenu2.add(fileSeparator1);

        printSetupMenuItem.setAccelerator(saveKey);
        printSetupMenuItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/save.png")));
        printSetupMenuItem.setMnemonic('S');
        printSetupMenuItem.setText(messages.getString("Save"));
        printSetupMenuItem.setEnabled(false);
        printSetupMenuItem.setRequestFocusEnabled(false);
        printSetupMenuItem.addActionListener(actionRouter);
        fileMenu2.add(printSetupMenuItem);

        saveAsMenuItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/menu-space.gif")));
        saveAsMenuItem.setText(messages.getString("Save_As"));
        saveAsMenuItem.setEnabled(false);
        saveAsMenuItem.setRequestFocusEnabled(false);
        saveAsMenuItem.addActionListener(actionRouter);
        fileMenu2.add(saveAsMenuItem);

        fileSeparator2.setRequestFocusEnabled(false);
        fileMenu2.add(fileSeparator2);

        exportPdfMenuItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/acro-m.gif")));
        exportPdfMenuItem.setText(messages.getString("Export_Pdf"));
        exportPdfMenuItem.setEnabled(false);
        exportPdfMenuItem.setRequestFocusEnabled(false);
        exportPdfMenuItem.addActionListener(actionRouter);
        fileMenu2.add(exportPdfMenuItem);

        fileSeparator3.setRequestFocusEnabled(false);
        fileMenu2.add(fileSeparator3);

        importFdfItem.setText(messages.getString("importFdf"));
        importFdfItem.setEnabled(false);
        importFdfItem.setRequestFocusEnabled(false);
        importFdfItem.addActionListener(actionRouter);
        fileMenu2.add(importFdfItem);

        exportFdfMenuItem.setText(messages.getString("Export_Fdf"));
        exportFdfMenuItem.setEnabled(false);
        exportFdfMenuItem.setRequestFocusEnabled(false);
        exportFdfMenuItem.addActionListener(actionRouter);
        fileMenu2.add(exportFdfMenuItem);

        fileSeparator4.setRequestFocusEnabled(false);
        fileMenu2.add(fileSeparator4);

        fieldsItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/print.png")));
        fieldsItem.setMnemonic('P');
        fieldsItem.setText(messages.getString("Print"));
        fieldsItem.setEnabled(false);
        fieldsItem.setRequestFocusEnabled(false);
        fieldsItem.addActionListener(actionRouter);
        fileMenu2.add(fieldsItem);

        fileSeparator5.setRequestFocusEnabled(false);
        fileMenu2.add(fileSeparator5);

        // The recent file items get no text here. They show only an icon until something else sets
        // their text. Their mnemonics '1' to '5' act only while the File menu is open.
        recentFile1Item.setIcon(new ImageIcon(getClass().getResource("/resources/images/defaultNode.gif")));
        recentFile1Item.setMnemonic('1');
        recentFile1Item.setRequestFocusEnabled(false);
        recentFile1Item.addActionListener(actionRouter);
        fileMenu2.add(recentFile1Item);

        recentFile2Item.setIcon(new ImageIcon(getClass().getResource("/resources/images/defaultNode.gif")));
        recentFile2Item.setMnemonic('2');
        recentFile2Item.setRequestFocusEnabled(false);
        recentFile2Item.addActionListener(actionRouter);
        fileMenu2.add(recentFile2Item);

        recentFile3Item.setIcon(new ImageIcon(getClass().getResource("/resources/images/defaultNode.gif")));
        recentFile3Item.setMnemonic('3');
        recentFile3Item.setRequestFocusEnabled(false);
        recentFile3Item.addActionListener(actionRouter);
        fileMenu2.add(recentFile3Item);

        recentFile4Item.setIcon(new ImageIcon(getClass().getResource("/resources/images/defaultNode.gif")));
        recentFile4Item.setMnemonic('4');
        recentFile4Item.setRequestFocusEnabled(false);
        recentFile4Item.addActionListener(actionRouter);
        fileMenu2.add(recentFile4Item);

        recentFile5Item.setIcon(new ImageIcon(getClass().getResource("/resources/images/defaultNode.gif")));
        recentFile5Item.setMnemonic('5');
        recentFile5Item.setRequestFocusEnabled(false);
        recentFile5Item.addActionListener(actionRouter);
        fileMenu2.add(recentFile5Item);

        fileMenuSeparator2.setRequestFocusEnabled(false);
        fileMenu2.add(fileMenuSeparator2);

        exitItem.setMnemonic('E');
        exitItem.setText(messages.getString("Exit"));
        exitItem.setRequestFocusEnabled(false);
        exitItem.addActionListener(actionRouter);
        fileMenu2.add(exitItem);

        menuBar.add(fileMenu2);

        fileMenu3.setBackground(SystemColor.control);
        fileMenu3.setText(messages.getString("Edit"));
        fileMenu3.setRequestFocusEnabled(false);

        clearFieldsItem.setAccelerator(undoKey);
        clearFieldsItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/undo.gif")));
        clearFieldsItem.setText(messages.getString("Undo"));
        clearFieldsItem.setEnabled(false);
        clearFieldsItem.setRequestFocusEnabled(false);
        clearFieldsItem.addActionListener(actionRouter);
        fileMenu3.add(clearFieldsItem);

        menuSeparator3.setRequestFocusEnabled(false);
        fileMenu3.add(menuSeparator3);

        cutItem.setAccelerator(cutKey);
        cutItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/cut.gif")));
        cutItem.setMnemonic('X');
        cutItem.setText(messages.getString("Cut"));
        cutItem.setEnabled(false);
        cutItem.setRequestFocusEnabled(false);
        cutItem.addActionListener(actionRouter);
        fileMenu3.add(cutItem);

        copyItem.setAccelerator(copyKey);
        copyItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/copy.gif")));
        copyItem.setMnemonic('C');
        copyItem.setText(messages.getString("Copy"));
        copyItem.setEnabled(false);
        copyItem.setRequestFocusEnabled(false);
        copyItem.addActionListener(actionRouter);
        fileMenu3.add(copyItem);

        // copyPlainItem gets Ctrl+Shift+C, next to copyItem's Ctrl+C.
        copyPlainItem.setAccelerator(copyKeyStroke);
        copyPlainItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/copyPlain.gif")));
        copyPlainItem.setText(messages.getString("CopyPlain"));
        copyPlainItem.setEnabled(false);
        copyPlainItem.setRequestFocusEnabled(false);
        copyPlainItem.addActionListener(actionRouter);
        fileMenu3.add(copyPlainItem);

        addLinkMenuItem.setAccelerator(pasteKey);
        addLinkMenuItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/paste.gif")));
        addLinkMenuItem.setMnemonic('V');
        addLinkMenuItem.setText(messages.getString("Paste"));
        addLinkMenuItem.setEnabled(false);
        addLinkMenuItem.setRequestFocusEnabled(false);
        addLinkMenuItem.addActionListener(actionRouter);
        fileMenu3.add(addLinkMenuItem);

        printSetupItem.setAccelerator(selectAllKey);
        printSetupItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/menu-space.gif")));
        printSetupItem.setMnemonic('A');
        printSetupItem.setText(messages.getString("selectAll"));
        printSetupItem.setEnabled(false);
        printSetupItem.setRequestFocusEnabled(false);
        printSetupItem.addActionListener(actionRouter);
        fileMenu3.add(printSetupItem);

        menuSeparator2.setRequestFocusEnabled(false);
        fileMenu3.add(menuSeparator2);

        deleteMenuItem.setAccelerator(KeyStroke.getKeyStroke(127, 0));
        deleteMenuItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/delete.png")));
        deleteMenuItem.setText(messages.getString("Delete"));
        deleteMenuItem.setEnabled(false);
        deleteMenuItem.setRequestFocusEnabled(false);
        deleteMenuItem.addActionListener(actionRouter);
        fileMenu3.add(deleteMenuItem);

        menuBar.add(fileMenu3);

        viewMenu.setBackground(SystemColor.control);
        viewMenu.setText(messages.getString("View"));
        viewMenu.setRequestFocusEnabled(false);

        bookmarkItem.setText(messages.getString("fdGui.itemBookmark.text"));
        bookmarkItem.setRequestFocusEnabled(false);
        bookmarkItem.setSelectedIcon(new ImageIcon(getClass().getResource("/resources/images/check.gif")));
        bookmarkItem.addActionListener(actionRouter);
        viewMenu.add(bookmarkItem);

        rulerCheckItem.setText(messages.getString("Ruler"));
        rulerCheckItem.setRequestFocusEnabled(false);
        rulerCheckItem.addActionListener(actionRouter);
        viewMenu.add(rulerCheckItem);

        gridCheckItem.setText(messages.getString("Grid"));
        gridCheckItem.setRequestFocusEnabled(false);
        gridCheckItem.addActionListener(actionRouter);
        viewMenu.add(gridCheckItem);

        consoleItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/lfH.gif")));
        consoleItem.setText(messages.getString("fdGui.itemConsole.text"));
        consoleItem.setRequestFocusEnabled(false);
        consoleItem.addActionListener(actionRouter);
        viewMenu.add(consoleItem);

        viewSeparator0.setRequestFocusEnabled(false);
        viewMenu.add(viewSeparator0);

        backgroundCheckItem.setText(messages.getString("InsertBackground"));
        backgroundCheckItem.setRequestFocusEnabled(false);
        backgroundCheckItem.addActionListener(actionRouter);
        viewMenu.add(backgroundCheckItem);

        textEditorCheck.setText(messages.getString("Text_Editor"));
        textEditorCheck.setRequestFocusEnabled(false);
        textEditorCheck.addActionListener(actionRouter);
        viewMenu.add(textEditorCheck);

        imagesCheckItem.setText(messages.getString("Images"));
        imagesCheckItem.setRequestFocusEnabled(false);
        imagesCheckItem.addActionListener(actionRouter);
        viewMenu.add(imagesCheckItem);

        drawingCheck.setText(messages.getString("Drawing"));
        drawingCheck.setRequestFocusEnabled(false);
        drawingCheck.addActionListener(actionRouter);
        viewMenu.add(drawingCheck);

        textRowsCheck.setText(messages.getString("Text_Rows"));
        textRowsCheck.setRequestFocusEnabled(false);
        textRowsCheck.addActionListener(actionRouter);
        viewMenu.add(textRowsCheck);

        formFieldsCheckItem.setSelected(true);
        formFieldsCheckItem.setText(messages.getString("Form_Fields"));
        formFieldsCheckItem.setRequestFocusEnabled(false);
        formFieldsCheckItem.addActionListener(actionRouter);
        viewMenu.add(formFieldsCheckItem);

        viewSeparator1.setRequestFocusEnabled(false);
        viewMenu.add(viewSeparator1);

        viewModeMenuItem.setAccelerator(fullScreenKey);
        viewModeMenuItem.setText(messages.getString("View_mode"));
        viewModeMenuItem.setRequestFocusEnabled(false);
        viewModeMenuItem.addActionListener(actionRouter);
        viewMenu.add(viewModeMenuItem);

        layoutMenuItem.setAccelerator(f12Key);
        layoutMenuItem.setText(messages.getString("Layout"));
        layoutMenuItem.setRequestFocusEnabled(false);
        layoutMenuItem.addActionListener(actionRouter);
        viewMenu.add(layoutMenuItem);

        testModeMenuItem.setAccelerator(f9KeyStroke);
        testModeMenuItem.setText(messages.getString("TestMode"));
        testModeMenuItem.setRequestFocusEnabled(false);
        testModeMenuItem.addActionListener(actionRouter);
        viewMenu.add(testModeMenuItem);

        // Ctrl+F12 here and plain F12 on layoutMenuItem lead to different items.
        enableAllItem.setAccelerator(ctrlPreviewKey);
        enableAllItem.setText(messages.getString("EnableAll"));
        enableAllItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/menu-space.gif")));
        enableAllItem.setRequestFocusEnabled(false);
        enableAllItem.addActionListener(actionRouter);
        viewMenu.add(enableAllItem);

        viewSeparator2.setRequestFocusEnabled(false);
        viewMenu.add(viewSeparator2);

        zoomInMenuItem.setAccelerator(KeyStroke.getKeyStroke(521, 2));
        zoomInMenuItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/zoomIn.gif")));
        zoomInMenuItem.setText(messages.getString("Zoom_In"));
        zoomInMenuItem.setRequestFocusEnabled(false);
        zoomInMenuItem.addActionListener(actionRouter);
        viewMenu.add(zoomInMenuItem);

        zoomOutMenuItem.setAccelerator(KeyStroke.getKeyStroke(45, 2));
        zoomOutMenuItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/zoomOut.gif")));
        zoomOutMenuItem.setText(messages.getString("Zoom_Out"));
        zoomOutMenuItem.setRequestFocusEnabled(false);
        zoomOutMenuItem.addActionListener(actionRouter);
        viewMenu.add(zoomOutMenuItem);

        actualSizeMenuItem.setAccelerator(KeyStroke.getKeyStroke(520, 2));
        actualSizeMenuItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/menu-space.gif")));
        actualSizeMenuItem.setText(messages.getString("fdGui.itemZoom100.text"));
        // This item starts disabled, so its accelerator does nothing until it is enabled.
        actualSizeMenuItem.setEnabled(false);
        actualSizeMenuItem.setRequestFocusEnabled(false);
        actualSizeMenuItem.addActionListener(actionRouter);
        viewMenu.add(actualSizeMenuItem);

        viewSeparator3.setRequestFocusEnabled(false);
        viewMenu.add(viewSeparator3);

        previewItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/testSingle.png")));
        previewItem.setText(messages.getString("preview"));
        previewItem.setRequestFocusEnabled(false);
        previewItem.addActionListener(actionRouter);
        viewMenu.add(previewItem);

        menuBar.add(viewMenu);

        documentMenu.setBackground(SystemColor.control);
        documentMenu.setText(messages.getString("Document"));
        documentMenu.setRequestFocusEnabled(false);

        documentPropertiesItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/menu-space.gif")));
        documentPropertiesItem.setText(messages.getString("Properties"));
        documentPropertiesItem.setRequestFocusEnabled(false);
        documentPropertiesItem.addActionListener(actionRouter);
        documentMenu.add(documentPropertiesItem);

        documentSeparator1.setRequestFocusEnabled(false);
        documentMenu.add(documentSeparator1);

        cutMenuItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/menu-space.gif")));
        cutMenuItem.setText(messages.getString("Background"));
        cutMenuItem.setRequestFocusEnabled(false);
        cutMenuItem.addActionListener(actionRouter);
        documentMenu.add(cutMenuItem);

        copyMenuItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/menu-space.gif")));
        copyMenuItem.setText(messages.getString("removeBackground"));
        copyMenuItem.setRequestFocusEnabled(false);
        copyMenuItem.addActionListener(actionRouter);
        documentMenu.add(copyMenuItem);

        documentSeparator2.setRequestFocusEnabled(false);
        documentMenu.add(documentSeparator2);

        newPageBeforeItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/menu-space.gif")));
        newPageBeforeItem.setText(messages.getString("new_page_before"));
        newPageBeforeItem.setRequestFocusEnabled(false);
        newPageBeforeItem.addActionListener(actionRouter);
        documentMenu.add(newPageBeforeItem);

        newPageItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/menu-space.gif")));
        newPageItem.setText(messages.getString("new_page"));
        newPageItem.setRequestFocusEnabled(false);
        newPageItem.addActionListener(actionRouter);
        documentMenu.add(newPageItem);

        deletePageMenuItem2.setIcon(new ImageIcon(getClass().getResource("/resources/images/menu-space.gif")));
        deletePageMenuItem2.setText(messages.getString("delete_page"));
        deletePageMenuItem2.setRequestFocusEnabled(false);
        deletePageMenuItem2.addActionListener(actionRouter);
        documentMenu.add(deletePageMenuItem2);

        reorderPageItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/menu-space.gif")));
        reorderPageItem.setText(messages.getString("reorder_page"));
        reorderPageItem.setRequestFocusEnabled(false);
        reorderPageItem.addActionListener(actionRouter);
        documentMenu.add(reorderPageItem);

        documentSeparator3.setRequestFocusEnabled(false);
        documentMenu.add(documentSeparator3);

        sizeMenu.setIcon(new ImageIcon(getClass().getResource("/resources/images/menu-space.gif")));
        sizeMenu.setText(messages.getString("Size"));
        sizeMenu.setRequestFocusEnabled(false);

        // Each size item joins the group before it is selected. The group allows one selection at
        // a time, so choosing another size clears A4, the item selected at start.
        pageSizeGroup.add(a3PortraitItem);
        a3PortraitItem.setText(messages.getString("A3"));
        a3PortraitItem.setRequestFocusEnabled(false);
        a3PortraitItem.addActionListener(actionRouter);
        sizeMenu.add(a3PortraitItem);

        pageSizeGroup.add(a4PortraitItem);
        a4PortraitItem.setSelected(true);
        a4PortraitItem.setText(messages.getString("A4"));
        a4PortraitItem.setRequestFocusEnabled(false);
        a4PortraitItem.addActionListener(actionRouter);
        sizeMenu.add(a4PortraitItem);

        pageSizeGroup.add(a5PortraitItem);
        a5PortraitItem.setText(messages.getString("A5"));
        a5PortraitItem.setRequestFocusEnabled(false);
        a5PortraitItem.addActionListener(actionRouter);
        sizeMenu.add(a5PortraitItem);

        sizeSeparator1.setRequestFocusEnabled(false);
        sizeMenu.add(sizeSeparator1);

        pageSizeGroup.add(b4PortraitItem);
        b4PortraitItem.setText(messages.getString("B4"));
        b4PortraitItem.setRequestFocusEnabled(false);
        b4PortraitItem.addActionListener(actionRouter);
        sizeMenu.add(b4PortraitItem);

        pageSizeGroup.add(b5PortraitItem);
        b5PortraitItem.setText(messages.getString("B5"));
        b5PortraitItem.setRequestFocusEnabled(false);
        b5PortraitItem.addActionListener(actionRouter);
        sizeMenu.add(b5PortraitItem);

        sizeSeparator2.setRequestFocusEnabled(false);
        sizeMenu.add(sizeSeparator2);

        pageSizeGroup.add(letterPortraitItem);
        letterPortraitItem.setText(messages.getString("Letter"));
        letterPortraitItem.setRequestFocusEnabled(false);
        letterPortraitItem.addActionListener(actionRouter);
        sizeMenu.add(letterPortraitItem);

        pageSizeGroup.add(legalPortraitItem);
        legalPortraitItem.setText(messages.getString("Legal"));
        legalPortraitItem.setRequestFocusEnabled(false);
        legalPortraitItem.addActionListener(actionRouter);
        sizeMenu.add(legalPortraitItem);

        sizeSeparator3.setRequestFocusEnabled(false);
        sizeMenu.add(sizeSeparator3);

        pageSizeGroup.add(customSizeItem);
        customSizeItem.setText(messages.getString("Custom"));
        customSizeItem.setRequestFocusEnabled(false);
        customSizeItem.addActionListener(actionRouter);
        sizeMenu.add(customSizeItem);

        documentMenu.add(sizeMenu);

        orientationMenu.setIcon(new ImageIcon(getClass().getResource("/resources/images/menu-space.gif")));
        orientationMenu.setText(messages.getString("Orientation"));
        orientationMenu.setRequestFocusEnabled(false);

        // Portrait is the starting orientation. Landscape, in the same group, deselects it.
        orientationGroup.add(portraitItem);
        portraitItem.setSelected(true);
        portraitItem.setText(messages.getString("Portrait"));
        portraitItem.setRequestFocusEnabled(false);
        portraitItem.addActionListener(actionRouter);
        orientationMenu.add(portraitItem);

        orientationGroup.add(landscapeItem);
        landscapeItem.setText(messages.getString("Landscape"));
        landscapeItem.setRequestFocusEnabled(false);
        landscapeItem.addActionListener(actionRouter);
        orientationMenu.add(landscapeItem);

        documentMenu.add(orientationMenu);
        menuBar.add(documentMenu);

        editMenu2.setBackground(SystemColor.control);
        editMenu2.setText(messages.getString("Tools"));
        editMenu2.setRequestFocusEnabled(false);

        showToolbarCheck.setSelected(true);
        showToolbarCheck.setText(messages.getString("ShowToolbar"));
        showToolbarCheck.setRequestFocusEnabled(false);
        showToolbarCheck.addActionListener(actionRouter);
        editMenu2.add(showToolbarCheck);

        toolsSeparator1.setRequestFocusEnabled(false);
        editMenu2.add(toolsSeparator1);

        optionsMenuItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/buildProject.png")));
        optionsMenuItem.setText(messages.getString("Options"));
        optionsMenuItem.setRequestFocusEnabled(false);
        optionsMenuItem.addActionListener(actionRouter);
        editMenu2.add(optionsMenuItem);

        documentScriptMenuItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/xmlObject.gif")));
        documentScriptMenuItem.setText(messages.getString("doc_javascript"));
        documentScriptMenuItem.setRequestFocusEnabled(false);
        documentScriptMenuItem.addActionListener(actionRouter);
        editMenu2.add(documentScriptMenuItem);

        toolsSeparator2.setRequestFocusEnabled(false);
        editMenu2.add(toolsSeparator2);

        linksMenuItem.setAccelerator(KeyStroke.getKeyStroke(114, 0));
        // Nothing in this group is selected at start, and all six mode items begin disabled. Once
        // the user picks one, ButtonGroup does not let clicks return to no selection; only
        // clearSelection does that.
        toolModeGroup.add(linksMenuItem);
        linksMenuItem.setText(messages.getString("fdGui.itemLinks.text"));
        linksMenuItem.setEnabled(false);
        linksMenuItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/brokenShadow.gif")));
        linksMenuItem.setRequestFocusEnabled(false);
        linksMenuItem.addActionListener(actionRouter);
        editMenu2.add(linksMenuItem);

        toolsSeparator3.setRequestFocusEnabled(false);
        editMenu2.add(toolsSeparator3);

        textEditorMenuItem.setAccelerator(KeyStroke.getKeyStroke(115, 0));
        toolModeGroup.add(textEditorMenuItem);
        textEditorMenuItem.setText(messages.getString("Text_Editor"));
        textEditorMenuItem.setEnabled(false);
        textEditorMenuItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/sb16.gif")));
        textEditorMenuItem.setRequestFocusEnabled(false);
        textEditorMenuItem.addActionListener(actionRouter);
        editMenu2.add(textEditorMenuItem);

        toolModeGroup.add(imagesItem);
        imagesItem.setAccelerator(KeyStroke.getKeyStroke(116, 0));
        imagesItem.setText(messages.getString("Images"));
        imagesItem.setEnabled(false);
        imagesItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/images16.gif")));
        imagesItem.setRequestFocusEnabled(false);
        imagesItem.addActionListener(actionRouter);
        editMenu2.add(imagesItem);

        drawingItem.setAccelerator(KeyStroke.getKeyStroke(117, 0));
        toolModeGroup.add(drawingItem);
        drawingItem.setText(messages.getString("Item_Drawing"));
        drawingItem.setEnabled(false);
        drawingItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/draw16.gif")));
        drawingItem.setRequestFocusEnabled(false);
        drawingItem.addActionListener(actionRouter);
        editMenu2.add(drawingItem);

        textRowsItem.setAccelerator(KeyStroke.getKeyStroke(118, 0));
        toolModeGroup.add(textRowsItem);
        textRowsItem.setText(messages.getString("Text_Rows"));
        textRowsItem.setEnabled(false);
        textRowsItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/textbox16.gif")));
        textRowsItem.setRequestFocusEnabled(false);
        // Each mode item begins disabled, and so does its function-key accelerator, until other
        // code enables it.
        textRowsItem.addActionListener(actionRouter);
        editMenu2.add(textRowsItem);

        formFieldsMenuItem.setAccelerator(KeyStroke.getKeyStroke(119, 0));
        toolModeGroup.add(formFieldsMenuItem);
        formFieldsMenuItem.setText(messages.getString("tool_tip_formFields"));
        formFieldsMenuItem.setEnabled(false);
        formFieldsMenuItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/forms16.gif")));
        formFieldsMenuItem.setRequestFocusEnabled(false);
        formFieldsMenuItem.addActionListener(actionRouter);
        editMenu2.add(formFieldsMenuItem);

        formFieldsMenu.setIcon(new ImageIcon(getClass().getResource("/resources/images/menu-space.gif")));
        formFieldsMenu.setText(messages.getString("Form_Fields"));
        formFieldsMenu.setEnabled(false);
        formFieldsMenu.setIconTextGap(0);
        formFieldsMenu.setRequestFocusEnabled(false);

        tabOrderItem.setText(messages.getString("tab_order"));
        tabOrderItem.setRequestFocusEnabled(false);
        tabOrderItem.addActionListener(actionRouter);
        formFieldsMenu.add(tabOrderItem);

        editMenu2.add(formFieldsMenu);

        menuBar.add(editMenu2);

        toolsMenu.setBackground(SystemColor.control);
        toolsMenu.setText(messages.getString("Help_"));
        toolsMenu.setRequestFocusEnabled(false);

        alertMenuItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/help16.png")));
        alertMenuItem.setText(messages.getString("itemHelp"));
        alertMenuItem.setRequestFocusEnabled(false);
        alertMenuItem.addActionListener(actionRouter);
        toolsMenu.add(alertMenuItem);

        tutorialItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/tutorial.png")));
        tutorialItem.setText(messages.getString("tutorial_text"));
        tutorialItem.setRequestFocusEnabled(false);
        tutorialItem.addActionListener(actionRouter);
        toolsMenu.add(tutorialItem);

        exportMenuItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/pen16.png")));
        exportMenuItem.setText(messages.getString("forum_text"));
        exportMenuItem.setRequestFocusEnabled(false);
        exportMenuItem.addActionListener(actionRouter);
        toolsMenu.add(exportMenuItem);

        helpSeparator1.setRequestFocusEnabled(false);
        toolsMenu.add(helpSeparator1);

        disableAlertMenuItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/register16.png")));
        disableAlertMenuItem.setText(messages.getString("itemRegister"));
        disableAlertMenuItem.setRequestFocusEnabled(false);
        disableAlertMenuItem.addActionListener(actionRouter);
        toolsMenu.add(disableAlertMenuItem);

        insertItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/ofd-003.png")));
        insertItem.setText(messages.getString("itemUpdate"));
        insertItem.setToolTipText(messages.getString("itemUpdate_TT"));
        insertItem.setRequestFocusEnabled(false);
        insertItem.addActionListener(actionRouter);
        toolsMenu.add(insertItem);

        manufacturerItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/Button16.png")));
        manufacturerItem.setText(messages.getString("Manufacturer"));
        manufacturerItem.setRequestFocusEnabled(false);
        manufacturerItem.addActionListener(actionRouter);
        toolsMenu.add(manufacturerItem);

        buyNowItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/buynow.png")));
        buyNowItem.setText(messages.getString("buy_menu_label"));
        buyNowItem.setRequestFocusEnabled(false);
        buyNowItem.addActionListener(actionRouter);
        toolsMenu.add(buyNowItem);

        viewMenuSeparator.setRequestFocusEnabled(false);
        toolsMenu.add(viewMenuSeparator);

        infoItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/info16.png")));
        infoItem.setText(messages.getString("itemInfo"));
        infoItem.setRequestFocusEnabled(false);
        infoItem.addActionListener(actionRouter);
        toolsMenu.add(infoItem);

        menuBar.add(toolsMenu);

        // The menu bar is installed only after every menu is filled. The accelerators defined
        // above take effect from this point.
        setJMenuBar(menuBar);

        // The frame gets a fixed position and size with no call to pack(). The preferred sizes set
        // throughout therefore do not decide the frame's size; they only share out space inside
        // 996 × 1076.
        setBounds(0, 0, 996, 1076);
    }


    /**
     * invert boolean values
     */
    boolean invert(boolean flag) {

        if (flag) {
            return false;
        } else {
            return true;
        }
    }



    /**
     * set this component visible
     */
    @Override
    public void setVisible(boolean flag) {
        super.setVisible(flag);

    }



    /**
     * get application icon
     */
    @Override
    public Image getIconImage() {
        return appIcon.getImage();
    }



    /**
     * Add bookmark at this level or sub-level
     */
    private void addBookmark(ActionEvent evt) {

        if (document == null) {
            return;
        }

        DefaultMutableTreeNode selnode = getSelectedNode();
        DefaultTreeModel treeModel = (DefaultTreeModel) bookmarkTree.getModel();

        if (treeModel == null) {
            DefaultMutableTreeNode bmTop = new FontStyleNode("<top>", 0);
            treeModel = new DefaultTreeModel(bmTop, false);
            treeModel.addTreeModelListener(treeListener);
            bookmarkTree.setModel(treeModel);
        }

        //get the level
        int bookMarkLevel = currentPage.getLayerIndex();
        bookMarkLevel++; // level 0 is top level (really level 1)

        DefaultMutableTreeNode root = null;
        DefaultMutableTreeNode newNode = null;

        if (selnode != null) {
            root = selnode;
        } else {
            root = (DefaultMutableTreeNode) treeModel.getRoot();
        }

        if (root == null) {
            treeModel.setRoot(new FontStyleNode(messages.getString("bookmark_insert"), 0));
        } else {
            int childRow = 0;

            if (selnode == null) {
                childRow = treeModel.getChildCount(root);
            } else {
                childRow = root.getIndex(selnode) + 1;
            }

            newNode = new FontStyleNode(messages.getString("bookmark_insert"), bookMarkLevel);
            treeModel.insertNodeInto(newNode, root, childRow);

            TreePath path = new TreePath(newNode.getPath());
            bookmarkTree.startEditingAtPath(path);
        }
    }



    /**
     * Add bookmark at same level
     */
    private void addSiblingBookmark(ActionEvent evt) {

        if (document == null) {
            return;
        }

        DefaultMutableTreeNode selnode = getSelectedNode();
        DefaultTreeModel treeModel = (DefaultTreeModel) bookmarkTree.getModel();

        if (treeModel == null) {
            DefaultMutableTreeNode bmTop = new FontStyleNode("<top>", 0);
            treeModel = new DefaultTreeModel(bmTop, false);
            treeModel.addTreeModelListener(treeListener);
            bookmarkTree.setModel(treeModel);
        }

        //get the level
        int bookMarkLevel = currentPage.getLayerIndex();
        bookMarkLevel++; // level 0 is top level (really level 1)
        DefaultMutableTreeNode parent = null;

        if (selnode != null) {
            parent = (DefaultMutableTreeNode) selnode.getParent();

            if (parent == null) {
                parent = (DefaultMutableTreeNode) treeModel.getRoot();
                selnode = null;
            }
        } else {
            parent = (DefaultMutableTreeNode) treeModel.getRoot();
        }

        DefaultMutableTreeNode newNode = null;

        if (parent == null) {
            treeModel.setRoot(new FontStyleNode(messages.getString("bookmark_insert"), 0));
        } else {
            int childRow = 0;

            if (selnode == null) {
                childRow = treeModel.getChildCount(parent);
            } else {
                childRow = parent.getIndex(selnode) + 1;
            }

            newNode = new FontStyleNode(messages.getString("bookmark_insert"), bookMarkLevel);
            treeModel.insertNodeInto(newNode, parent, childRow);

            TreePath path = new TreePath(newNode.getPath());
            bookmarkTree.startEditingAtPath(path);
        }
    }



    /**
     * On reset bookmark to current page
     */
    private void resetBookmarkPage(ActionEvent evt) {

        if (document == null) {
            return;
        }

        FontStyleNode selnode = (FontStyleNode) getSelectedNode();
        DefaultTreeModel treeModel = (DefaultTreeModel) bookmarkTree.getModel();

        if (treeModel == null) {
            return;
        }

        //get the level
        int bookMarkLevel = currentPage.getLayerIndex();
        bookMarkLevel++; // level 0 is top level (really level 1)

        if (selnode != null) {
            selnode.setOutlineLevel(bookMarkLevel);
        }
    }



    /**
     * Handle button enabled property change event
     */
    private void onButtonEnabledChanged(PropertyChangeEvent evt) {

        if (!copyButton.isEnabled()) {
            copyButton.setBackground(SystemColor.control);
        }
    }



    /**
     * Handle secondary button enabled property change event
     */
    private void onSecondaryButtonEnabledChanged(PropertyChangeEvent evt) {

        if (!backgroundButton.isEnabled()) {
            backgroundButton.setBackground(SystemColor.control);
        }
    }



    /**
     * On bookmark tree node expansion
     */
    private void onBookmarkExpanded(TreeExpansionEvent evt) {
        ( (FontStyleNode) evt.getPath().getLastPathComponent()).setSelected(true);
    }



    /**
     * On bookmark tree node collapse
     */
    private void onBookmarkCollapsed(TreeExpansionEvent evt) {
        ( (FontStyleNode) evt.getPath().getLastPathComponent()).setSelected(false);
    }



    /**
     * Show Bookmark Editor
     */
    private void editBookmark(ActionEvent evt) {

        if (document == null) {
            return;
        }

        FontStyleNode selnode = (FontStyleNode) getSelectedNode();

        if ( (selnode != null) && (!dialogOpen2)) {
            if (osName.startsWith("Mac")) { // on Mac
                if (macBookmarkDialog == null) {
                    macBookmarkDialog = new BookmarkEditor(this, selnode);
                    macBookmarkDialog.setVisible(true);
                    dialogOpen2 = true;
                } else {
                    macBookmarkDialog.setNode(selnode);
                    macBookmarkDialog.setVisible(true);
                    dialogOpen2 = true;
                }
            } else { // use a regular dialog
                if (bookmarkEditor == null) {
                    bookmarkEditor = new BookmarkEditor(this, selnode);
                    bookmarkEditor.setVisible(true);
                    dialogOpen2 = true;
                } else {
                    bookmarkEditor.setNode(selnode);
                    bookmarkEditor.setVisible(true);
                    dialogOpen2 = true;
                }
            }
        }
    }



    /**
     * Set zoom mode
     */
    private void setZoomMode(ActionEvent evt) {
        this.setToolMode(6);
    }



    private void showPropertiesPanel(ActionEvent evt) {

        if (document != null) {

            document.propertiesPanel.setVisible(true);
        }
    }



    /**
     * Import FDF file
     */
    private void onImportFdf(ActionEvent evt) {
        this.importFdf();
    }



    /**
     * Zoom thumbnails in
     */
    private void zoomIn(ActionEvent evt) {
        thumbnailWidth += 50;
        outlinePanel = new OutlinePanel(this, thumbnailWidth);
        outlinePanel.compact = false;
        this.documentScroll.getViewport().setView(outlinePanel);
        outlinePanel.selectPage(currentPage.compatLevel);
    }



    /**
     * Zoom thumbnails out
     */
    private void zoomOut(ActionEvent evt) {
        thumbnailWidth -= 50;

        if (thumbnailWidth < 150) {
            thumbnailWidth = 150;
            return;
        }

        outlinePanel = new OutlinePanel(this, thumbnailWidth);
        outlinePanel.compact = false;
        this.documentScroll.getViewport().setView(outlinePanel);
        outlinePanel.selectPage(currentPage.compatLevel);
    }



    /**
     * Expand thumbnails/bookmark tree or collapse them
     */
    private void togglePanel(ActionEvent evt) {

        if (panelCollapsed) {
            splitPane.setDividerLocation(30);
            panelCollapsed = false;
            panelToggleButton.setIcon(showIcon);
        } else {
            splitPane.setDividerLocation(splitPane.getLastDividerLocation());
            panelCollapsed = true;
            panelToggleButton.setIcon(hideIcon);
        }
    }



    /**
     * On expand or collapse of bookmark tree
     */
    public void setTreeExpanded(JTree tree, boolean expand) {

        if (tree.getModel() == null) {
            return;
        }

        TreeNode root = (TreeNode) tree.getModel().getRoot();
        setTreeExpandedRecursive(tree, 0, new TreePath(root), expand);
    }



    /**
     * On expand or collapse bookmark tree recursive
     */
    private void setTreeExpandedRecursive(JTree tree, int depth, TreePath parent, boolean expand) {
        TreeNode node = (TreeNode) parent.getLastPathComponent();

        if (node.getChildCount() >= 0) {
            for (Enumeration e = node.children(); e.hasMoreElements(); ) {
                TreeNode n = (TreeNode) e.nextElement();
                TreePath path = parent.pathByAddingChild(n);
                setTreeExpandedRecursive(tree, depth + 1, path, expand);
            }
        }

        // only nodes with children are collapsed
        if (expand) {
            tree.expandPath(parent);
        } else {
            if (node.getChildCount() > 0) {
                tree.collapsePath(parent);
            }
        }
    }



    /**
     * Go to given page number
     */
    public void goToPage(int newPage) {

        int pageCount = document.getPageCount();

        // check valid page selected
        if ( (newPage > 0) && (newPage < (pageCount + 1))) {
            PageCanvas newPg = document.getPage(newPage - 1);

            if (newPg != null) {
                // remove the current page from the container
                pageContainer.remove(currentPage);
                pageContainer.repaint();

                boolean isVisible = currentPage.visibleFlag;
                currentPage = newPg;
                newPg.visibleFlag = isVisible;

                if (document.suspended) {
                    document.setPageIndex(newPage - 1);
                }

                pageContainer.add(newPg);

                newPg.attachToApp(true);
                outlinePanel.selectPage(newPage - 1);

                updatePageSizeSelection(newPg.getViewMode(), newPg.getRawWidth(), newPg.getRawHeight());

                pageLabel.setText(messages.getString("Page_") + newPage + messages.getString("_of_") + pageCount);
                pageNumberField.setText("" + newPage);

                // check page number at ends of document
                if (newPage == 1) { // first page
                    firstPageButton.setEnabled(false);
                    previousPageButton.setEnabled(false);
                    previousPageButton.setBorderPainted(false);

                    if (pageCount > 1) {
                        nextPageButton.setEnabled(true);
                        nextPageButton2.setEnabled(true);
                        nextPageButton2.setBorderPainted(false);
                    }
                } else if (newPage == pageCount) { // last page
                    nextPageButton.setEnabled(false);
                    nextPageButton2.setEnabled(false);
                    nextPageButton2.setBorderPainted(false);

                    if (pageCount > 1) {
                        firstPageButton.setEnabled(true);
                        previousPageButton.setEnabled(true);
                        previousPageButton.setBorderPainted(false);
                    }
                } else { // middle page(s)
                    firstPageButton.setEnabled(true);
                    nextPageButton.setEnabled(true);
                    previousPageButton.setEnabled(true);
                    previousPageButton.setBorderPainted(false);
                    nextPageButton2.setEnabled(true);
                    nextPageButton2.setBorderPainted(false);
                }
            }
        }
    }



    /**
     * Turn on the hint display of the current page
     */
    private void fitPage() {
        currentPage.setHintVisible(true);
    }



    /**
     * Reset toolbar buttons to default state
     */
    protected void resetToolbar() {
        this.setButtonState(this.alignLeftButton3, false);
        this.setButtonState(this.moveLeftButton, false);
        this.setButtonState(this.arrowToolButton, false);
        this.setButtonState(this.arrowToolButton2, false);

        this.editMode = -1; // no mode

        if ( (document != null) && (currentPage != null)) {
            currentPage.setHintVisible(false);
        }
    }



    /**
     * start a web browser with a given URL
     */
    public void startBrowser(String urlPath) {

        if (this.browserCommand != null) {
            try {
                Runtime.getRuntime().exec(new String[] {this.browserCommand, urlPath});
            } catch (IOException e) {
                // ignore
            }
        }
    }



    /**
     * execute a command line command.
     */
    public void runCommand(String cmd) {

        if (cmd != null) {
            try {
                Runtime.getRuntime().exec(cmd);
            } catch (IOException e) {
                // ignore
            }
        }
    }



    /**
     * render document as pdf and display result
     */
    private void previewDocument() {

        if (document == null) {
            return;
        }

        try {
            titleLabel.setVisible(false);
            progressBar.setString(messages.getString("saving_doc"));
            progressBar.setVisible(true);

            if (encodingReady == false) { // set up the writer's encoding once
                documentWriter = new DocumentWriter();
                String pdfEncoding = Settings.getValue("encoding");

                if ( (pdfEncoding != null) && (!pdfEncoding.equals("default"))) {
                    documentWriter.setEncoding(pdfEncoding);
                } else {
                    documentWriter.setEncoding(encodingBundle.getString("encoding"));
                }

                documentWriter.setOutput(outputPath);
                encodingReady = true;
            }

            try {
                // create a temporary file
                File tempFile = File.createTempFile("acr", ".pdf");

                if (tempFiles.contains(tempFile) == false) {
                    tempFiles.add(tempFile); // add to temp file list
                }

                String tempName = tempFile.getParent() + fileSeparator + tempFile.getName();

                if (document.suspended) {
                    document.saveAsPdf(tempName);
                } else {
                    document.saveAsPdf(tempName); // output a PDF file
                }

                progressBar.setVisible(false);
                progressBar.setString("");
                titleLabel.setVisible(true);
                this.repaint();
                this.launchPdfReader(tempName);
            } catch (IOException ex) {
                ex.printStackTrace();
                progressBar.setVisible(false);
                progressBar.setString("");
                titleLabel.setVisible(true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            progressBar.setVisible(false);
            progressBar.setString("");
            titleLabel.setVisible(true);
        }
    }



    /**
     * Check for updates
     */
    private void checkForUpdates() {
        UpdateDialog updateManager = new UpdateDialog(this, true);
        updateManager.setProductName("Brightleaf Paperdesk");
        String sourceDir = userDir + fileSeparator + "lib" + fileSeparator;
        String jarName = "ofd";

        if (osName.startsWith("Mac")) { // Mac application
            sourceDir = userDir + fileSeparator + "Paperdesk.app" + fileSeparator +
                    "Contents" + fileSeparator + "Resources" +
                    fileSeparator + "Java" + fileSeparator;
            jarName = "ofd.jar";
        }

        String baseURL = "http://www.paperdesk.example/upd/ofd10";
        boolean show = updateManager.checkUpdate(sourceDir, jarName, baseURL);

        if (show) { // show the update dialog
            updateManager.setVisible(true);
        }
    }



    /**
     * Adjust pages to new size
     */
    protected void resizePages() {
        if (document != null) { // we have a valid document

            if (this.orientation == 1) { // portrait
                document.setupPage(currentPage, this.orientation, pageWidth, pageHeight);
            } else { // rotated
                document.setupPage(currentPage, this.orientation, pageHeight, pageWidth);
            }

            document.setModified(true, "updateDocSize");
        }
    }



    /**
     * Set button state to: pressed, or unpressed.
     */
    protected void setButtonState(JButton btn, boolean pressed) {
        if (pressed) {
            btn.setBackground(SystemColor.controlLtHighlight);
        } else {
            btn.setBackground(SystemColor.control);
        }

        btn.setBorderPainted(pressed);
        btn.setSelected(pressed);
    }



    /**
     * Toggle a tool button on or off.
     */
    protected void toggleToolButton(JButton toggleBtn, boolean selected) {
        if (toggleBtn.isSelected()) { // button is turned on

            if (selected == false) {
                setButtonState(toggleBtn, false);
                pageLayout = 0;

                if (currentPage != null) {
                    pageList.setCursor(pageList.defaultCursor);
                }
            }
        } else { // turn off other toolbar buttons, then turn this button on
            this.setButtonState(textFieldButton, false);
            this.setButtonState(buttonFieldButton, false);
            this.setButtonState(radioFieldButton, false);
            this.setButtonState(checkBoxFieldButton, false);
            this.setButtonState(comboFieldButton, false);
            this.setButtonState(listFieldButton, false);
            this.setButtonState(multiLineFieldButton, false);
            this.setButtonState(passwordFieldButton, false);
            setButtonState(toggleBtn, true);

            if (currentPage != null) {
                pageList.setCursor(pageList.crosshairCursor);
            }
        }
    }




    /**
     * Import all form fields from an FDF
     */
    public void importFdf() {
        if (document == null) {
            return;
        }

        int pageCount = document.getPageCount();
        if (pageCount < 1) {
            return;
        }

        try {
            if (!useNativeDialog) { // use a Swing file chooser
                fileChooser.resetChoosableFileFilters();
                fileChooser.setFileFilter(fdfFilter);
                fileChooser.setCurrentDirectory(new File(currentFileName));
                fileChooser.setSelectedFile(new File(""));
                fileChooser.setDialogTitle(messages.getString("importFdf"));
            } else { // use a native file dialog
                fileDialog.setTitle(messages.getString("importFdf"));
                fileDialog.setDirectory(currentFileName);
                fileDialog.setMode(FileDialog.LOAD);
                fileDialog.setFilenameFilter(new FdfFileFilter());
            }

            File file = null;
            if (!useNativeDialog) {
                int result = fileChooser.showSaveDialog(this);
                if (result != JFileChooser.APPROVE_OPTION) {
                    return; // cancelled
                }

                file = fileChooser.getSelectedFile();
            } else {
                fileDialog.show();
                String selectedLocation = fileDialog.getDirectory();
                String selectedFile = fileDialog.getFile();
                if (selectedFile != null) {
                    file = new File(selectedLocation + fileSeparator + selectedFile);
                }
            }

            if (file == null) {
                return; // cancelled
            }

            this.repaint();
            String filename = file.getName();

            if (filename != null) {
                String fdfExt = ".fdf";
                if (!filename.toLowerCase().endsWith(fdfExt) &&
                    !filename.toLowerCase().endsWith(".xfdf") &&
                    !filename.toLowerCase().endsWith(".xml")) {
                    filename = filename + fdfExt;
                }
            }

            // full path with the checked extension
            String filename2 = file.getParent() + fileSeparator + filename;
            file = new File(filename2);

            int start = 0;

            if (file.exists()) {
                titleLabel.setVisible(false);
                progressBar.setString(messages.getString("importFdf"));
                progressBar.setVisible(true);

                try {
                    document.importFdfFile(filename2);
                    progressBar.setVisible(false);
                    progressBar.setString("");
                    titleLabel.setVisible(true);
                } catch (IOException ex) {
                    ex.printStackTrace();
                    progressBar.setVisible(false);
                    progressBar.setString("");
                    titleLabel.setVisible(true);
                }
            }

            this.repaint();
        } catch (Exception ex) {
            ex.printStackTrace();
            this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            progressBar.setVisible(false);
            progressBar.setString("");
            titleLabel.setVisible(true);
        }
    }



    public void setCompactMode(boolean compactMode) {

        // The preview button follows compact mode only while viewModeButton is not selected.
        if (!viewModeButton.isSelected()) {
           setButtonState(layoutButton, compactMode);
        }

        if (!compactMode) {
            compactPanel.setVisible(false);
            // Shown, the main panel prefers its maximum size; hidden, it prefers its minimum, so
            // it claims the most or the least room in its container.
            mainPanel.setPreferredSize(mainPanel.getMaximumSize());
            mainPanel.setVisible(true);
            sidebarHidden = false;
        } else {
            mainPanel.setVisible(false);
            mainPanel.setPreferredSize(mainPanel.getMinimumSize());
            compactPanel.setVisible(true);
            sidebarHidden = true;
            resetToolbar();
        }
    }


    
    public void setFormatEnabled(boolean enabled) {
        leftIndentField.setEnabled(enabled);
        indentField.setEnabled(enabled);
    }



    public void setAllControlsEnabled(boolean enabled) {


        textFieldButton.setEnabled(enabled);
        buttonFieldButton.setEnabled(enabled);
        radioFieldButton.setEnabled(enabled);
        checkBoxFieldButton.setEnabled(enabled);
        comboFieldButton.setEnabled(enabled);
        listFieldButton.setEnabled(enabled);
        multiLineFieldButton.setEnabled(enabled);
        passwordFieldButton.setEnabled(enabled);

        layoutButton.setEnabled(enabled);
        viewModeButton.setEnabled(enabled);
        setMode(pageLayout, false);
        
        if (!viewModeButton.isSelected()) {
          setButtonState(layoutButton, enabled);
        }

        fieldNameField.setEnabled(enabled);
        tooltipField.setEnabled(enabled);
        xField2.setEnabled(enabled);
        heightField2.setEnabled(enabled);
        widthField.setEnabled(enabled);
        xField.setEnabled(enabled);

        setFormFieldsEnabled(enabled);
    }



    public void setEditControlsEnabled(boolean enabled) {


        textFieldButton.setEnabled(enabled && false);
        buttonFieldButton.setEnabled(enabled && false);
        radioFieldButton.setEnabled(enabled && false);
        checkBoxFieldButton.setEnabled(enabled && false);
        comboFieldButton.setEnabled(enabled && false);
        listFieldButton.setEnabled(enabled && false);
        multiLineFieldButton.setEnabled(enabled && false);
        passwordFieldButton.setEnabled(enabled && false);

        layoutButton.setEnabled(enabled);
        viewModeButton.setEnabled(enabled);

        if (!viewModeButton.isSelected()) {
          setButtonState(layoutButton, enabled);
        }

        fieldNameField.setEnabled(enabled);
        tooltipField.setEnabled(enabled);
        xField2.setEnabled(enabled);
        heightField2.setEnabled(enabled);
        widthField.setEnabled(enabled);
        xField.setEnabled(enabled);

        setFormFieldsEnabled(enabled);
    }



    public void setLeftMargin(double margin) {
        leftIndent = margin;
        formatIndentFields(1);
    }



    public void setTopMargin(double margin) {
        rightIndent = margin;
        formatIndentFields(2);
    }



    public void setAlignment(int align) {
        alignment = align;

        setButtonState(alignCenterButton2, false);
        setButtonState(alignJustifyButton, false);
        setButtonState(alignLeftButton2, false);
        setButtonState(alignCenterButton, false);

        // Each alignment lights the same button as the matching alignLeft, alignCenter or
        // alignRight handler, so this method and the click handlers agree. A value outside the
        // four cases leaves every button off.
        switch (align) {
            case StyleConstants.ALIGN_LEFT: {
                setButtonState(alignJustifyButton, true);
                break;
            }
            case StyleConstants.ALIGN_CENTER: {
                setButtonState(alignCenterButton2, true);
                break;
            }
            case StyleConstants.ALIGN_RIGHT: {
                setButtonState(alignLeftButton2, true);
                break;
            }
            case StyleConstants.ALIGN_JUSTIFIED: {
                setButtonState(alignCenterButton, true);
                break;
            }
        }
    }



    /**
     * unitLabel shows the current bold and italic state.
     */
    public void updateFontStyle() {
        if (bold && italic) {
            unitLabel.setFont(boldItalicFont);
        } else if (italic) {
            unitLabel.setFont(italicFont);
        } else if (bold) {
            unitLabel.setFont(boldFont);
        } else {
            unitLabel.setFont(plainFont);
        }
    }



    public void setStatusText(String string) {
        statusLabel2.setText(string);
    }



    protected void fontSizeItemChanged(ItemEvent e) {

        // Only SELECTED events are acted on, so a change that also reports the old item as
        // DESELECTED is applied once. Events that arrive while suppressEvents is set are ignored.
        if (currentPage != null && e.getStateChange() == ItemEvent.SELECTED && !suppressEvents) {
            String item = (String) e.getItem();
            if (item != null) {
                applyFontSize(item);
            }
        }
    }



    protected void applyFontSize(String item) {

        //Disable the final update if nothing changed
        boolean changed = false;

        if (item == null || item.length() <= 0) {
            return;
        }

        if (item.equals("Auto")) {
            // "Auto" is honoured only in edit mode 4. Elsewhere the choice is dropped and fontSize
            // stays as it was.
            if (editMode2 != 4) {
                return;
            }
            autoWidthCheck.setEnabled(false);
            autoFitCheckBox.setEnabled(false);
            maxCharsField.setEnabled(false);
            maxCharsLabel.setEnabled(false);
            maxCharsField.setEditable(false);

            // The size in effect is kept in defaultFontSize, and fontSize is 0 while Auto is
            // chosen.
            defaultFontSize = fontSize;
            fontSize = 0;
        } else {
            try {
                fontSize = Integer.parseInt(item, 10);
            } catch (NumberFormatException e) {
            }
        }

        if (editMode2 == 1 && !colorOverride) {
            currentPage.getTextPane().requestFocus();

            SimpleAttributeSet set = new SimpleAttributeSet();
            StyleConstants.setFontSize(set, fontSize);
            // The display size is scaled by the zoom, e.g. 12 at zoom 1.5 is set as 18.
            PageCanvas.setFloatSize(set, (float) (fontSize * zoom));

            currentPage.getTextPane().setCharacterAttributes(set, false);
            changed = true;
        } else if (editMode2 == 3 && currentPage.visibleFlag) {
            if (allowStyleChange) {
                for (int i = 0; i < clipboardTarget.selected.size(); i++) {
                    TextBox box = (TextBox) clipboardTarget.selected.elementAt(i);
                    if (box != null) {
                        box.setFontSize(fontSize);
                        changed = true;
                    }
                }
            }
        } else if (editMode2 == 4 && currentPage.visibleFlag) {
            if (allowParagraphChange) {
                autoWidthCheck.setEnabled(fontSize != 0);
                autoFitCheckBox.setEnabled(fontSize != 0);
                maxCharsField.setEnabled(fontSize != 0);
                maxCharsLabel.setEnabled(fontSize != 0);
                maxCharsField.setEditable(fontSize != 0);
                for (int i = 0; i < pageList.selectedItems.size(); i++) {
                    FormField item1 = (FormField) pageList.selectedItems.elementAt(i);

                    // An item is skipped only when fontSize is -1 and its fieldType is not 1.
                    if (item1 != null && (fontSize != -1 || item1.fieldType == 1)) {
                        item1.setColumns(fontSize);
                        changed = true;
                    }
                }
            }
        }

        // The document is marked changed only when at least one target took the new size, so a
        // selection with nothing to apply leaves it untouched.
        if (changed) {
            document.setModified(true, "setFontSize");
        }
    }



    protected void fontFamilyItemChanged(ItemEvent e) {

        if (currentPage == null || e.getStateChange() != ItemEvent.SELECTED || suppressEvents) {
            return;
        }

        boolean changed = false;

        // The name is mapped before comparing, so choosing the family already in use returns
        // without touching anything.
        String family = mapFontName((String) e.getItem());
        if (fontFamily.equals(family)) {
            return;
        }

        if (editMode2 == 1 && !colorOverride) {
            SimpleAttributeSet set = new SimpleAttributeSet();
            StyleConstants.setFontFamily(set, family);

            currentPage.getTextPane().setCharacterAttributes(set, false);
            changed = true;
        } else if (editMode2 == 3 && currentPage.visibleFlag) {
            if (allowStyleChange) {
                for (int i = 0; i < clipboardTarget.selected.size(); i++) {
                    TextBox box = (TextBox) clipboardTarget.selected.elementAt(i);
                    if (box != null) {
                        box.setFontFamily(family);
                        changed = true;
                    }
                }
            }
        } else if (editMode2 == 4 && currentPage.visibleFlag) {
            if (allowParagraphChange) {
                for (int i = 0; i < pageList.selectedItems.size(); i++) {
                    FormField item = (FormField) pageList.selectedItems.elementAt(i);
                    if (item != null) {
                        item.executeScript(family);
                        changed = true;
                    }
                }
            }
        }

        if (changed) {
            document.setModified(true, "fontBoxItemStateChanged");
        }
        // fontFamily is updated even when no target took the change, so picking the same family
        // again returns early above.
        fontFamily = family;
    }



    protected void alignRight(ActionEvent e) {

        if (currentPage == null) {
            return;
        }

        boolean changed = false;

        alignment = StyleConstants.ALIGN_RIGHT;
        SimpleAttributeSet set = new SimpleAttributeSet();
        StyleConstants.setAlignment(set, alignment);

        // In mode 1 focus is given back to the text pane before its paragraph attributes are set.
        // In modes 3 and 4 the value goes to every non-null entry of the list, through
        // setMaxLength in mode 4.
        if (editMode2 == 1 && !colorOverride) {
            currentPage.getTextPane().requestFocus();
            currentPage.getTextPane().setParagraphAttributes(set, false);
            changed = true;

        } else if (editMode2 == 3 && currentPage.visibleFlag) {
            if (allowStyleChange) {
                for (int i = 0; i < clipboardTarget.selected.size(); i++) {
                    TextBox box = (TextBox) clipboardTarget.selected.elementAt(i);
                    if (box != null) {
                        box.setAlignment(alignment);
                        changed = true;
                    }
                }
            }
        } else if (editMode2 == 4 && currentPage.visibleFlag) {
            if (allowParagraphChange) {
                for (int i = 0; i < pageList.selectedItems.size(); i++) {
                    FormField item = (FormField) pageList.selectedItems.elementAt(i);
                    if (item != null) {
                        item.setMaxLength(alignment);
                        changed = true;
                    }
                }
            }
        }

        // The buttons follow the new alignment even when no target took it.
        setButtonState(alignCenterButton2, false);
        setButtonState(alignCenterButton, false);
        setButtonState(alignJustifyButton, false);
        setButtonState(alignLeftButton2, true);

        if (changed) {
            document.setModified(true, "rightButtonActionPerformed");
        }
    }



    protected void alignCenter(ActionEvent e) {

        if (currentPage == null) {
            return;
        }

        boolean changed = false;
        alignment = StyleConstants.ALIGN_CENTER;
        SimpleAttributeSet set = new SimpleAttributeSet();
        StyleConstants.setAlignment(set, alignment);

        if (editMode2 == 1 && !colorOverride) {
            currentPage.getTextPane().requestFocus();
            currentPage.getTextPane().setParagraphAttributes(set, false);
            changed = true;
        } else if (editMode2 == 3 && currentPage.visibleFlag) {
            if (allowStyleChange) {
                for (int i = 0; i < clipboardTarget.selected.size(); i++) {
                    TextBox box = (TextBox) clipboardTarget.selected.elementAt(i);
                    if (box != null) {
                        box.setAlignment(alignment);
                        changed = true;
                    }
                }
            }
        } else if (editMode2 == 4 && currentPage.visibleFlag) {
            if (allowParagraphChange) {
                for (int i = 0; i < pageList.selectedItems.size(); i++) {
                    FormField item = (FormField) pageList.selectedItems.elementAt(i);
                    if (item != null) {
                        item.setMaxLength(alignment);
                        changed = true;
                    }
                }
            }
        }

        setButtonState(alignJustifyButton, false);
        setButtonState(alignCenterButton, false);
        setButtonState(alignLeftButton2, false);
        setButtonState(alignCenterButton2, true);

        if (changed) {
            document.setModified(true, "centerButtonActionPerformed");
        }
    }



    protected void alignLeft(ActionEvent e) {

        if (currentPage == null) {
            return;
        }

        boolean changed = false;
        alignment = StyleConstants.ALIGN_LEFT;
        SimpleAttributeSet set = new SimpleAttributeSet();
        StyleConstants.setAlignment(set, StyleConstants.ALIGN_LEFT);

        if (editMode2 == 1 && !colorOverride) {
            currentPage.getTextPane().requestFocus();
            currentPage.getTextPane().setParagraphAttributes(set, false);
            changed = true;
        } else if (editMode2 == 3 && currentPage.visibleFlag) {
            if (allowStyleChange) {
                for (int i = 0; i < clipboardTarget.selected.size(); i++) {
                    TextBox box = (TextBox) clipboardTarget.selected.elementAt(i);
                    if (box != null) {
                        box.setAlignment(alignment);
                        changed = true;
                    }
                }
            }
        } else if (editMode2 == 4 && currentPage.visibleFlag) {
            if (allowParagraphChange) {
                for (int i = 0; i < pageList.selectedItems.size(); i++) {
                    FormField item = (FormField) pageList.selectedItems.elementAt(i);
                    if (item != null) {
                        item.setMaxLength(alignment);
                        changed = true;
                    }
                }
            }
        }

        setButtonState(alignLeftButton2, false);
        setButtonState(alignCenterButton, false);
        setButtonState(alignCenterButton2, false);
        setButtonState(alignJustifyButton, true);

        if (changed) {
            document.setModified(true, "leftButtonActionPerformed");
        }
    }



    protected void onAddBookmark(ActionEvent e) {
        pasteAction(e);
    }



    protected void onDeleteBookmark(ActionEvent e) {
        copyAction(e);
    }



    protected void onExpandAllAction(ActionEvent e) {
        cutAction(e);
    }



    protected void onCollapseAllAction(ActionEvent e) {
        saveDocument(e);
    }



    protected void onInsertAction(ActionEvent e) {
        openDocument(e);
    }



    protected void onRemoveAction(ActionEvent e) {
        newDocument(e);
    }



    protected void onWindowClosing(WindowEvent we) {
        promptCloseDocument();
    }


    
    private void onNoOpAction(ActionEvent evt) {
      
    }



    private void onSearchKey(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            // currentPage is used without a null check here, so a page must be open when Enter is
            // pressed.
            currentPage.setToolTip(tooltipField.getText());
        }
    }



    private void onGotoKey(KeyEvent evt) {
        int key = evt.getKeyCode();

        if (key == KeyEvent.VK_ENTER) {
            if (currentPage != null) {
                currentPage.setTextRotation(parseAngle(rotationField.getText()));
            }
        } else if (key == KeyEvent.VK_TAB) {
            if (currentPage != null) {
                currentPage.setTextRotation(parseAngle(rotationField.getText()));
            }
            xField2.requestFocus();
            xField2.selectAll();
        }
    }



    private void onResetZoom(ActionEvent evt) {
        insertPage(0);
    }



    private void onRefreshView(ActionEvent evt) {
        // Each edit mode refreshes its own view. Mode 1 and any other value do nothing.
        if (editMode2 == 2) {
            fillSet.selectAll();
            fillSet.repaint();
        } else if (editMode2 == 3) {
            clipboardTarget.selectAll();
            clipboardTarget.repaint();
        } else if (editMode2 == 4) {
            pageList.selectAll();
            pageList.repaint();
        } else if (editMode2 == 5) {
            annotationList.selectAll();
            annotationList.repaint();
        }
    }



    private void onMarginTopFocusLost(FocusEvent evt) {
        // For a focus-lost event the opposite component is the one gaining focus, and it may be
        // null. This runs only when focus moves to marginTopField.
        if (evt.getOppositeComponent() == marginTopField) {
            applyMargin(2, marginBottomField.getText());
            marginTopField.selectAll();
        }
    }



    private void onRightPaddingFocusGained(FocusEvent evt) {
        if (evt.getOppositeComponent() == heightField2) {
            heightField2.selectAll();
        }
    }



    private void onLeftPaddingFocusGained(FocusEvent evt) {
        if (evt.getOppositeComponent() == widthField) {
            widthField.selectAll();
        }
    }



    private void onHeaderFocusGained(FocusEvent evt) {
        if (evt.getOppositeComponent() == xField) {
            xField.selectAll();
        }
    }



    private void onLeftPaddingFocusLost(FocusEvent evt) {
        if (evt.getOppositeComponent() == xField2) {
            xField2.selectAll();
        }
    }



    private void onMarginLeftFocusLost(FocusEvent evt) {
        if (evt.getOppositeComponent() == marginLeftField) {
            applyMargin(1, marginTopField.getText());
            marginLeftField.selectAll();
        }
    }



    private void onTabWidthFocusLost(FocusEvent evt) {
        if (evt.getOppositeComponent() == bottomField) {
            applyMargin(3, marginLeftField.getText());

            bottomField.selectAll();
        }
    }



    private void onMarginBottomFocusLost(FocusEvent evt) {
        if (evt.getOppositeComponent() == marginBottomField) {
            applyMargin(4, bottomField.getText());
            marginBottomField.selectAll();
        }
    }



    private void onFormatAction(ActionEvent evt) {
        if (currentPage != null && editMode2 == 1) {
            currentPage.textPane.copySelectedText();
        }
    }



    private void onBookmarkSelected(TreeSelectionEvent e) {
        document.getPageCount();
        if (e.isAddedPath()) {
            //Set the page to view to match the node
            FontStyleNode node = (FontStyleNode) e.getPath().getLastPathComponent();
            if (node == null) {
                return;
            }

            // While a bookmark dialog is open, a selection only updates the dialog and never
            // changes the page. On macOS the Mac dialog is used.
            if (dialogOpen2) {
                if (osName.startsWith("Mac")) {
                    macBookmarkDialog.showNode(node);
                } else {
                    bookmarkEditor.showNode(node);
                }
                return;
            }

            int i = node.getOutlineLevel();
            // Page numbers below 1 do not navigate. The root node made in insertBookmark carries
            // 0.
            if (i > 0) {
                goToPage(i);
            }
        }
    }



    private void onToggleSidebar(ActionEvent evt) {
        toggleSidebar();
    }


    
    public void toggleSidebar() {
        
        sidebarVisible = invert(sidebarVisible);
        // Keeps the menu check box in step with the sidebar state.
        bookmarkItem.setSelected(sidebarVisible);

        if (sidebarVisible) {
            // JSplitPane remembers the divider position before the last change, so after hiding at
            // 0 this restores the position that was in use before hiding.
            mainSplitPane.setDividerLocation(
                    mainSplitPane.getLastDividerLocation());

        } else {
            mainSplitPane.setDividerLocation(0);
        }

        if (currentPage != null) {
            currentPage.repaint();
        }
    }



    private void onTreeMousePressed(MouseEvent evt) {
    }



    private void onTreeMouseReleased(MouseEvent evt) {
    }



    private void onZoomToOne(ActionEvent evt) {
        goToPage(1);
    }



    private void onEditorMousePressed(MouseEvent evt) {
    }



    private void onEditorMouseReleased(MouseEvent evt) {
    }



    private void onZoomToCurrent(ActionEvent evt) {
        goToPage(document.getPageCount());
    }



    private void onCollapseTree(ActionEvent evt) {
        if (bookmarkTree.getModel() != null) {
            // Walk the rows from the bottom up. Collapsing a row removes its descendants' rows and
            // shifts every row below it, so going upward keeps the indices still to visit valid.
            for (int i = bookmarkTree.getRowCount() - 1; i >= 0; i--) {
                bookmarkTree.collapseRow(i);
            }
        }
    }



    private void onExpandTree(ActionEvent evt) {
        setTreeExpanded(bookmarkTree, true);
    }



    /**
     * Returns the last node of the first selected path, or null when nothing is selected.
     */
    protected DefaultMutableTreeNode getSelectedNode() {

        TreePath tp = bookmarkTree.getSelectionPath();
        if (tp != null) {
            return (DefaultMutableTreeNode) tp.getLastPathComponent();
        }
        return null;
    }



    protected TreePath[] getSelectedPaths() {
        return bookmarkTree.getSelectionPaths();
    }



    private void insertBookmark(ActionEvent evt) {
        if (document == null) {
            return;
        }

        DefaultMutableTreeNode selectedNode = getSelectedNode();

        DefaultTreeModel treeModel =
                (DefaultTreeModel) bookmarkTree.getModel();

        if (treeModel == null) {

            FontStyleNode rootNode = new FontStyleNode("<top>", 0);

            treeModel = new DefaultTreeModel(rootNode, false);
            // The listener is attached only to a model created here, so renames in that model
            // reach TreeNodeEditListener.
            treeModel.addTreeModelListener(treeListener);
            bookmarkTree.setModel(treeModel);
        }

        DefaultMutableTreeNode parent;

        // currentPage is read without a null check, so a page must be open. The bookmark's level
        // is the layer index plus one, e.g. layer 0 gives level 1.
        int level = currentPage.getLayerIndex() + 1;

        if (selectedNode != null) {
            parent = (DefaultMutableTreeNode) selectedNode.getParent();

            // A selected node with no parent is the root. Clearing selectedNode makes the new
            // bookmark go to the end of the root's children rather than beside the root.
            if (parent == null) {
                parent = (DefaultMutableTreeNode) treeModel.getRoot();
                selectedNode = null;
            }

        } else {
            parent = (DefaultMutableTreeNode) treeModel.getRoot();
        }
        // Reached only when the model exists but has no root. A root is then created from the
        // label, and no child is added or edited in this call.
        if (parent == null) {

            treeModel.setRoot(new FontStyleNode(messages.getString("bookmark_insert"), 0));

        } else {
            int index = 0;
            if (selectedNode == null) {

                index = treeModel.getChildCount(parent);

            } else {

                // The new node takes the selected node's index, so it lands just before the
                // selected bookmark, which moves down one place among its siblings.
                index = parent.getIndex(selectedNode);

            }

            FontStyleNode newNode = new FontStyleNode(messages.getString("bookmark_insert"), level);
            treeModel.insertNodeInto(newNode, parent, index);

            TreePath path = new TreePath(newNode.getPath());

            // Opening the editor at once lets the user replace the default label. The committed
            // text arrives through treeNodesChanged.
            bookmarkTree.startEditingAtPath(path);
        }
    }


    
 
    private void onRemoveBookmark(ActionEvent evt) {

        if (document == null) {
            return;
        }
        DefaultTreeModel treeModel =
                (DefaultTreeModel) bookmarkTree.getModel();

        if (treeModel == null) {
            return;
        }

        TreePath path = bookmarkTree.getSelectionPath();

        if (path != null) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();

            DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();

            // The root has no parent and is never removed. After a removal the view scrolls to the
            // parent.
            if (parent != null) {
                treeModel.removeNodeFromParent(node);

                bookmarkTree.scrollPathToVisible(new TreePath(parent.getPath()));
            }
        }
    }


    
    private void toggleAnnotations(ActionEvent event) {
    	showAnnotations = invert(showAnnotations);
    	
        if (document != null) {
            currentPage.setDrawingBoxFlags(showAnnotations);
            drawingCheck.setSelected(showAnnotations);
            document.drawingCheck.setSelected(showAnnotations);
            currentPage.repaint();            
        }
    }



    protected void onToggleAnnotations(ActionEvent event) {
      	toggleAnnotations(event);
    }


    
    private void onOpacityChanged(ChangeEvent event) {
    	if (!suppressEvents) {
			int value = opacitySlider.getValue();
    		// Maps the slider's 0..100 to an alpha of 0..255 with integer division, e.g. 50 gives
    		// 12750/100 = 127. Values outside 0..100 would make the Color constructor throw.
    		int alpha2 = (value*255) /100;
    		
    		Color previousColor = backgroundColor;
    		
            // backgroundColor must be non-null here. onFillColorToggled disables this slider
            // whenever it sets backgroundColor to null.
            backgroundColor = new Color(previousColor.getRed(), 
            						   previousColor.getGreen(), 
            						   previousColor.getBlue(), alpha2);
    		
            for (int a1 = 0; a1 < annotationList.selected.size(); a1++) {                                		
                ActionCommand field1 = (ActionCommand) annotationList.selected.elementAt(a1);
                
                if (field1!=null) {
                	field1.setFillColor(backgroundColor);
                }
    		}
		}
	}



    private void onFillToggled2(ItemEvent event) {
		if (!suppressEvents) {
			if (event.getStateChange() == ItemEvent.DESELECTED) {
                hideFill=false;
                // Guards the programmatic checkbox changes so their own listeners ignore the
                // events they fire.
                suppressEvents = true;
                autoFitCheckBox.setEnabled(true);
                suppressEvents = false;
			}
			else {
                hideFill=true;
                suppressEvents = true;
                autoFitCheckBox.setEnabled(false);
                autoFitCheckBox.setSelected(false);
                suppressEvents = false;
            }
			
			// Runs after hideFill and the auto-fit box are updated, so it sees the new state.
			applyBorderFlags();
		}
	}



    private void onLineFillToggled(ItemEvent event) {
		if (!suppressEvents) {
			if (event.getStateChange() == ItemEvent.DESELECTED) {
				chooseLineColorButton.setEnabled(false);
				// A null textColor means no line color, and it is pushed to every selected field.
				textColor = null;
				// Remembers the panel color before greying it, so reselecting restores it.
				lastLineColor = lineColorPanel.getBackground();
				lineColorPanel.setBackground(Color.gray);				
			} else {
				chooseLineColorButton.setEnabled(true);
				lineColorPanel.setBackground(lastLineColor);
				textColor = lastLineColor;
			}
			
            for (int a1 = 0; a1 < annotationList.selected.size(); a1++) {                                		
                ActionCommand field1 = (ActionCommand) annotationList.selected.elementAt(a1);
                
                if (field1!=null) {
                	field1.setLineColor(textColor);
                }
    		}			
		}
	}



    private void onPlaceholderAction(ActionEvent event) {
        
    }



    /**
     * Enter applies the value to the current page. Tab applies it too, then moves focus to
     * leftMarginField and selects its text so typing replaces it.
     */
    private void onPageNumberKey(KeyEvent event) {
		switch (event.getKeyCode()) {
	        case KeyEvent.VK_ENTER :
	            if (currentPage != null) {
	                currentPage.setFieldHeight(getItemHeight());
	            }
	        break;

	        case KeyEvent.VK_TAB :
	            
	            if (currentPage != null) {
	                currentPage.setFieldHeight(getItemHeight());
	            }
	            secondWidthField.requestFocus();
	            secondWidthField.selectAll();
	        break;
	        
			default: break;
		}
	}



    /**
     * Same Enter/Tab pattern; Tab moves on to bottomMarginField.
     */
    private void onXFieldKey(KeyEvent event) {
		switch (event.getKeyCode()) {
	        case KeyEvent.VK_ENTER :
	            if (currentPage != null) {
	                currentPage.setFieldWidth(getItemWidth());
	            }
	        break;

	        case KeyEvent.VK_TAB :
	            if (currentPage != null) {
	                currentPage.setFieldWidth(getItemWidth());
	            }
	            bottomMarginField.requestFocus();
	            bottomMarginField.selectAll();
	        break;
	        
			default: break;
		}
	}



    /**
     * Same Enter/Tab pattern; Tab moves on to heightField.
     */
    private void onYFieldKey(KeyEvent event) {
		switch (event.getKeyCode()) {
	        case KeyEvent.VK_ENTER :
	            
	            if (currentPage != null) {
	                currentPage.setFieldY(getItemY());
	            }
	        break;

	        case KeyEvent.VK_TAB :
	            if (currentPage != null) {
	                currentPage.setFieldY(getItemY());
	            }
	            widthField.requestFocus();
	            widthField.selectAll();
	        break;
	        
			default: break;
		}
	}



    /**
     * Same Enter/Tab pattern; Tab moves on to angleField.
     */
    private void onHeightFieldKey(KeyEvent event) {
		
		switch (event.getKeyCode()) {
	        case KeyEvent.VK_ENTER :
	            if (currentPage != null) {
	                currentPage.setFieldX(getItemX());
	            }
	        break;

	        case KeyEvent.VK_TAB :
				if (currentPage != null) {
				    currentPage.setFieldX(getItemX());
				}
				xField2.requestFocus();
				xField2.selectAll();
	        break;
	        
			default: break;
		}
	}



    private void onFillColorToggled(ItemEvent event) {
		if (!suppressEvents) {
			if (event.getStateChange() == ItemEvent.DESELECTED) {
                chooseFillColorButton.setEnabled(false);
				opacitySlider.setEnabled(false);
                backgroundColor = null;
				// Remembers the fill color before greying the panel; the else branch restores it
				// into both the panel and backgroundColor.
				lastFillColor = fillColorPanel.getBackground();
				fillColorPanel.setBackground(Color.gray);				
			} else {
                chooseFillColorButton.setEnabled(true);
				opacitySlider.setEnabled(true);
				// Before any fill was chosen the swatch's own colour is the fill.
				if (lastFillColor == null)
					lastFillColor = fillColorPanel.getBackground();
				fillColorPanel.setBackground(lastFillColor);
                backgroundColor = lastFillColor;
			}
			
            for (int a1 = 0; a1 < annotationList.selected.size(); a1++) {                                		
                ActionCommand field1 = (ActionCommand) annotationList.selected.elementAt(a1);
                if (field1!=null) {
                	field1.setFillColor(backgroundColor);
                }
    		}			
		}
	}



    /**
     * Each selectModeN marks exactly one of the six buttons and sets alignmentStyle to N.
     * currentPage must be non-null.
     */
    private void selectMode6(ActionEvent event) {
        setButtonState(printButton, true);
        setButtonState(addBookmarkButton, false);
        setButtonState(styleFourButton, false);
        setButtonState(alignButton, false);
        setButtonState(thinLine2Button, false);
        setButtonState(layerDownButton, false);

        alignmentStyle = 6;
        currentPage.setLineWidth();
	}



    private void selectMode5(ActionEvent event) {
        setButtonState(printButton, false);
        setButtonState(addBookmarkButton, true);
        setButtonState(styleFourButton, false);
        setButtonState(alignButton, false);
        setButtonState(thinLine2Button, false);
        setButtonState(layerDownButton, false);

        alignmentStyle = 5;
        currentPage.setLineWidth();
	}


    
    private void selectMode4(ActionEvent event) {
        setButtonState(printButton, false);
        setButtonState(addBookmarkButton, false);
        setButtonState(styleFourButton, true);
        setButtonState(alignButton, false);
        setButtonState(thinLine2Button, false);
        setButtonState(layerDownButton, false);

        alignmentStyle = 4;
        currentPage.setLineWidth();
	}



    private void selectMode3(ActionEvent event) {
        setButtonState(printButton, false);
        setButtonState(addBookmarkButton, false);
        setButtonState(styleFourButton, false);
        setButtonState(alignButton, true);
        setButtonState(thinLine2Button, false);
        setButtonState(layerDownButton, false);

        alignmentStyle = 3;
        currentPage.setLineWidth();
	}



    private void selectMode2(ActionEvent event) {
        setButtonState(printButton, false);
        setButtonState(addBookmarkButton, false);
        setButtonState(styleFourButton, false);
        setButtonState(alignButton, false);
        setButtonState(thinLine2Button, true);
        setButtonState(layerDownButton, false);

        alignmentStyle = 2;
        currentPage.setLineWidth();
	}



    private void selectMode1(ActionEvent event) {
        setButtonState(printButton, false);
        setButtonState(addBookmarkButton, false);
        setButtonState(styleFourButton, false);
        setButtonState(alignButton, false);
        setButtonState(thinLine2Button, false);
        setButtonState(layerDownButton, true);

        alignmentStyle = 1;
        currentPage.setLineWidth();
	}



    private void chooseFillColor(ActionEvent event) {		
		Color previousColor = backgroundColor;
		
        Color tempcolor = JColorChooser.showDialog(MainWindow.this, 
												 messages.getString("Choose_Fill_Color"),
                                                 previousColor);

		// A null result means the chooser was cancelled, and nothing changes.
		if (tempcolor!=null) {
			fillColorPanel.setBackground(tempcolor);

			// Applies the slider's alpha to the chosen color, e.g. slider 100 gives 255.
			int value = opacitySlider.getValue();
            int alpha2 = (value*255) /100;
			
            backgroundColor = new Color(tempcolor.getRed(), 
									   tempcolor.getGreen(), 
									   tempcolor.getBlue(), alpha2);
		
		// SETTERS COLORS

            for (int a1 = 0; a1 < annotationList.selected.size(); a1++) {                                		
            ActionCommand field1 = (ActionCommand) annotationList.selected.elementAt(a1);
            
            if (field1!=null) {
            	field1.setFillColor(backgroundColor);
            }
			}
		}
	}



    private void chooseLineColor(ActionEvent event) {		
		Color previousColor = textColor;
		
		Color tempcolor=JColorChooser.showDialog(MainWindow.this, 
												messages.getString("chooseLineColor"),
                                                previousColor);
        
		if (tempcolor!=null) {
			lineColorPanel.setBackground(tempcolor);
			textColor=tempcolor;
			
		// SETTERS COLORS
            for (int a1 = 0; a1 < annotationList.selected.size(); a1++) {                                		
            ActionCommand field1 = (ActionCommand) annotationList.selected.elementAt(a1);
            
            if (field1!=null) {
            	field1.setLineColor(tempcolor);
            }
			}
		}
	}



    /**
     * Each selectZoom handler marks exactly one of six buttons and sets lineStyle from 1 to 6.
     * currentPage must be non-null.
     */
    private void selectZoom200(ActionEvent event) {
        setButtonState(fitPageButton, false);
        setButtonState(dashedLine1Button, false);
        setButtonState(dashedLine2Button, false);
        setButtonState(dashedLine3Button, false);
        setButtonState(dashedLine4Button, false);
        setButtonState(copyButton3, true);

        lineStyle = 6;
        currentPage.applyColors();
	}



    private void selectZoom150(ActionEvent event) {
        setButtonState(fitPageButton, false);
        setButtonState(dashedLine1Button, false);
        setButtonState(dashedLine2Button, false);
        setButtonState(dashedLine3Button, false);
        setButtonState(dashedLine4Button, true);
        setButtonState(copyButton3, false);

        lineStyle = 5;
        currentPage.applyColors();
	}



    private void selectZoom100(ActionEvent event) {
        setButtonState(fitPageButton, false);
        setButtonState(dashedLine1Button, false);
        setButtonState(dashedLine2Button, false);
        setButtonState(dashedLine3Button, true);
        setButtonState(dashedLine4Button, false);
        setButtonState(copyButton3, false);

        lineStyle = 4;
        currentPage.applyColors();
	}



    private void selectZoom75(ActionEvent event) {
        setButtonState(fitPageButton, false);
        setButtonState(dashedLine1Button, false);
        setButtonState(dashedLine2Button, true);
        setButtonState(dashedLine3Button, false);
        setButtonState(dashedLine4Button, false);
        setButtonState(copyButton3, false);

        lineStyle = 3;
        currentPage.applyColors();
	}



    private void selectZoom50(ActionEvent event) {
        setButtonState(fitPageButton, false);
        setButtonState(dashedLine1Button, true);
        setButtonState(dashedLine2Button, false);
        setButtonState(dashedLine3Button, false);
        setButtonState(dashedLine4Button, false);
        setButtonState(copyButton3, false);

        lineStyle = 2;
        currentPage.applyColors();
	}



    private void selectFitPage(ActionEvent event) {
        setButtonState(fitPageButton, true);
        setButtonState(dashedLine1Button, false);
        setButtonState(dashedLine2Button, false);
        setButtonState(dashedLine3Button, false);
        setButtonState(dashedLine4Button, false);
        setButtonState(copyButton3, false);

        lineStyle = 1;
        currentPage.applyColors();
	}



    private void toggleTextMode(ActionEvent event) {
        // Choosing the active mode again resets the toolbar; any other choice marks its button and
        // switches editMode.
        if (editMode == 3) {
		    resetToolbar();
		}
		else {
            setButtonState(alignLeftButton3, false);
            setButtonState(moveLeftButton, true);
            setButtonState(arrowToolButton, false);
            setButtonState(arrowToolButton2, false);
            editMode = 3;
            fitPage();
        }
	}



    private void toggleLineMode(ActionEvent event) {
        if (editMode == 2) {
		    resetToolbar();
		}
		else {
            setButtonState(alignLeftButton3, true);
            setButtonState(moveLeftButton, false);
            setButtonState(arrowToolButton, false);
            setButtonState(arrowToolButton2, false);
            editMode = 2;
            fitPage();
        }
	}



    private void toggleArrowMode(ActionEvent event) {
        if (editMode == 1) {
		    resetToolbar();
		}
		else {
            setButtonState(alignLeftButton3, false);
            setButtonState(moveLeftButton, false);
            setButtonState(arrowToolButton, false);
            setButtonState(arrowToolButton2, true);
            editMode = 1;
            fitPage();
        }
	}



    private void toggleShapeMode(ActionEvent event) {
        if (editMode == 4) {
		    resetToolbar();
		}
		else {
            setButtonState(arrowToolButton2, false);
            setButtonState(alignLeftButton3, false);
            setButtonState(moveLeftButton, false);
            setButtonState(arrowToolButton, true);
            editMode = 4;
            fitPage();
        }
	}



    private void onSetView5(ActionEvent event) {
        setToolMode(5);
	}



    private void openForumUrl(ActionEvent event) {
		try {
            // Nothing is launched unless browserCommand is set, even on Mac, where "open" replaces
            // it.
            if (browserCommand != null) {
			    String browserPath = browserCommand;
				
				String forumPath = messages.getString("forum_url");
				
				if (osName.startsWith("Mac")) {
                    browserPath = "open";
                }		    		    
                 
                Runtime.getRuntime().exec(new String[] {browserPath, forumPath});
            }
		} catch (IOException e1) {			
	    }
	}



    private void openTutorial (ActionEvent event) {
        // Resolves to <user.dir>/help/<tutorial_path from the bundle>.
        String tutorialPath = userDir + fileSeparator + "help"+ fileSeparator + 
        			messages.getString("tutorial_path");
        
        launchPdfReader(tutorialPath);
	}



    /**
     * No export without an open controller that has at least one sheet.
     */
    private void exportFdf(ActionEvent event) {		if (document==null) {return;}
		if (document.getPageCount() <1) {return;}
		
		try {
			if (!useNativeDialog) {
                fileChooser.resetChoosableFileFilters();
                
                fileChooser.setFileFilter(fdfFilter);
                fileChooser.setCurrentDirectory(new File(currentFileName));
                fileChooser.setSelectedFile(new File(""));
                fileChooser.setDialogTitle(messages.getString("Export_Fdf"));
			}
			else {
                fileDialog.setTitle(messages.getString("Export_Fdf"));
                fileDialog.setDirectory(currentFileName);
                fileDialog.setMode(FileDialog.SAVE);
                fileDialog.setFilenameFilter (new FdfFileFilter());
				
			}
		
        // Create a new thread
        new Thread() {
            public void run() {
		    	
                File fdfFile2=null;
                if (!useNativeDialog) {
                	int returnVal = fileChooser.showSaveDialog(MainWindow.this);
    				
    				if (returnVal != JFileChooser.APPROVE_OPTION) {
    					return;
    				}
    				
    				fdfFile2 = fileChooser.getSelectedFile();				
                }
                else {
                        // Blocks until the dialog closes; getFile is null when it was cancelled.
                        fileDialog.setVisible(true);
                        String path = fileDialog.getDirectory();
                        String filename = fileDialog.getFile();
                        if (filename != null) {
                                fdfFile2 = new File(path + fileSeparator + filename);
                        }
                }

                if (fdfFile2==null) {return;}

                repaint();
				
                String fdfName = fdfFile2.getName();

                // Adds ".fdf" unless the name already ends in .fdf, .xfdf or .xml in any case,
                // e.g. "notes" becomes "notes.fdf" and "a.XFDF" stays as is.
                if (fdfName != null) {
                    String extFdf=".fdf";
					if (!(fdfName.toLowerCase().endsWith(extFdf)
                            || fdfName.toLowerCase().endsWith(".xfdf")
                            || fdfName.toLowerCase().endsWith(".xml")	)) {
						fdfName = fdfName+extFdf;
					}
				}
				
                // Rebuilds the full path, since the name may have gained an extension.
                String fdfToSave = fdfFile2.getParent() + fileSeparator + fdfName;

                File tempFileFdf = new File(fdfToSave);
				
				
				boolean abort = false;				
				// Overwriting needs an explicit Yes (index 0). Closing the dialog returns a value
				// other than 0, so the export is aborted, and No is the default button.
				if (tempFileFdf.exists()) {					
					abort=true;
					
					int option2 = JOptionPane.showOptionDialog(MainWindow.this, 
					messages.getString("File_")+fdfName+messages.getString("fileExistAlert"), 
					messages.getString("fileExist"),
					JOptionPane.YES_NO_OPTION, 
							JOptionPane.QUESTION_MESSAGE, null,
					yesNoOptions,
					yesNoOptions[1]);				

					if (option2==0) {
						abort=false;
					}					
				}
				
				if (!abort) {
					titleLabel.setVisible(false);
                    progressBar.setString(messages.getString("Export_Fdf"));
                    progressBar.setVisible(true);
					
					// The writer is created once.
					if (!encodingReady) {
                        {
                            documentWriter = new DocumentWriter();
							String encoding = Settings.getValue("encoding");

							// A missing setting or "default" falls back to the encoding in the enc
							// bundle.
							if (encoding != null && !encoding.equals("default")) {
                                documentWriter.setEncoding(encoding);
							}
							else {
                                documentWriter.setEncoding(encodingBundle.getString("encoding"));
							}
							
                            documentWriter.setOutputPath(outputPath);
							encodingReady = true;
						}
					}				
					
					try {
						// The temp file is recorded in tempFiles, which starts null and must be
						// set before any export.
						File tempFile=File.createTempFile("acr", ".pdf");
                        if (!tempFiles.contains(tempFile)) {
                            tempFiles.add(tempFile);
						}
						
						String tempOutputName = tempFile.getParent() + fileSeparator +
												tempFile.getName();

                        // The last argument is case-sensitive, so a name typed as "x.FDF" keeps
                        // its extension and passes false.
                        document.exportFields(tempOutputName, fdfToSave, 
												    fdfToSave.endsWith(".fdf"));
												
                        // The progress bar and title are restored both on success and after an
                        // IOException.
                        progressBar.setVisible(false);
                        progressBar.setString("");
                        titleLabel.setVisible(true);					
					}
					catch (IOException iE) {
						iE.printStackTrace();

                        progressBar.setVisible(false);
                        progressBar.setString("");
                        titleLabel.setVisible(true);
					}
				}
				
                repaint();
            }
        	}.start();
		}
		catch (Exception e) {
			e.printStackTrace();
			
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    	    progressBar.setVisible(false);
    	    progressBar.setString("");
            titleLabel.setVisible(true);
		}
    }



    private void onBuyNow(ActionEvent event) {
        openBuyPage();
    }



    public void openBuyPage() {
        String browserPath = browserCommand;

        // Mac gets a different query value and "open" as the launcher.
        String buyNowPath = messages.getString("buy_now_url")+"&idb=4";
		
        if (osName.startsWith("Mac")) {
    		buyNowPath = messages.getString("buy_now_url")+"&idb=3";
    		browserPath = "open";
		}

		// If lib/ofd.txt can be opened, the buy address is replaced by the fixed one below. The
		// file's contents are never read; a missing file leaves the bundle address.
		try {
			File f = new File("lib"+fileSeparator+"ofd.txt");
			
			FileReader fr = new FileReader(f);
			BufferedReader br = new BufferedReader(fr);

            buyNowPath = "https://comercio.softonic.com/pv/4225";
			br.close();
		}
		catch (IOException eIO) {
		}


        try {
            if (browserCommand != null) {
                Runtime.getRuntime().exec(new String[] {browserPath, buyNowPath});
			}
		} 
		catch (IOException e1) {

		}				
	}



    public void openDocument(String filename) {
        titleLabel.setVisible(false);
        progressBar.setString(messages.getString("opening_doc"));
        progressBar.setVisible(true);
		
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // Every open replaces the controller; it is reset to null at the end if nothing was
        // loaded.
        document = new Controller(MainWindow.this);

        if (!encodingReady) {
            {
                documentWriter = new DocumentWriter();
                String encoding = Settings.getValue("encoding");

                if (encoding != null && !encoding.equals("default")) {
                    documentWriter.setEncoding(encoding);
                }
                else {
                    documentWriter.setEncoding(encodingBundle.getString("encoding"));
                }
                
                documentWriter.setOutputPath(outputPath);
                encodingReady=true;
            }
        }

        document.openFile(filename);
        // A loaded document, and one that only has sheets, get the same page setup, but only the
        // loaded case calls refreshFromApp.
        if (document.loaded) {

            setTitle(messages.getString("mainTitle")+" - "+filename);

            titleLabel.setText(messages.getString("Text_Editor"));
            
            int pageCount = document.getPageCount();
            
            // Shows "1 of n" for the page count; the next-page buttons are enabled only when there
            // is more than one page.
            pageLabel.setText(messages.getString("Page_")+"1"+messages.getString("_of_")+pageCount);
            if (pageCount>1) {
                nextPageButton2.setEnabled(true);
                nextPageButton.setEnabled(true);
            }
            
            PageCanvas pge=document.getPage(0);

            if (pge!=null) {
                // A new document always starts at zoom 1.0 on page 1.
                zoom=1.0;
                currentPage=pge;

                pageContainer.add(currentPage);
                currentPage.attachToApp(true);
                currentPage.refreshFromApp();

                pageNumberField.setText("1");
                editMode2=0;
				
                setControlsEnabled(true);
                setToolMode(4);
                pge.resetLayers();
				previewItem.setEnabled(true);
			}			
		}
        else if (document.getPageCount()>0) {
			
            setTitle(messages.getString("mainTitle")+" - "+filename);

            titleLabel.setText(messages.getString("Text_Editor"));
            
            int pageCount = document.getPageCount();
            pageLabel.setText(messages.getString("Page_")+"1"+messages.getString("_of_")+pageCount);
            if (pageCount>1) {
                nextPageButton2.setEnabled(true);
                nextPageButton.setEnabled(true);
            }
            
            PageCanvas pge=document.getPage(0);

            if (pge!=null) {
                zoom=1.0;
                currentPage=pge;

                pageContainer.add(currentPage);
                currentPage.attachToApp(true);

                pageNumberField.setText("1");
                editMode2=0;

                setControlsEnabled(true);
                setToolMode(4);
                pge.resetLayers();
				previewItem.setEnabled(true);

            }
        }
        else {
        	// With neither a loaded file nor sheets, the controller is dropped, so handlers that
        	// check controller treat it as no document.
        	document = null;
        }

        // Cursor and progress bar are restored whichever branch ran, and the close item is enabled
        // even when opening failed.
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		
        progressBar.setVisible(false);
        progressBar.setString("");
        titleLabel.setVisible(true);
		
        closeMenuItem.setEnabled(true);
        updateMenuState();
    }



    /**
     * Applies only with a page open and not during programmatic updates; combo items are expected
     * to be Strings.
     */
    private void onFontSelected(ActionEvent e) {
    	if (currentPage != null && !suppressEvents) {
            String selectedFontSize = (String) sizeComboBox.getSelectedItem();
            if (selectedFontSize != null) {
                    applyFontSize(selectedFontSize);
            }
    	
    		}
	}



	private void showNewDocDialog(ActionEvent event) {
        if(osName.startsWith("Mac")) {
            (new PageOrderDialog(this, document)).setVisible(true);
        } else {
			(new PageOrderDialog(this, document)).setVisible(true);
		}
	}


	
	/**
	 * Brings the enabled and selected state of menus, buttons and fields in line with whether a
	 * document is open and whether it is read-only. The option checkboxes are set in pairs, on
	 * this window and on document, so both copies agree.
	 */
	private void updateMenuState() {
		if(document!= null) {
			closeMenuItem.setEnabled(true);
            printSetupMenuItem.setEnabled(true);
            saveAsMenuItem.setEnabled(true);
            saveButton.setEnabled(true);
            deletePageMenuItem2.setEnabled(true);
            exportPdfMenuItem.setEnabled(true);
            savePdfToolButton.setEnabled(true);

			// These two are enabled only when the document has at least one field; otherwise their
			// previous state is left as is.
			if(document.getFieldCount() > 0) {
				importFdfItem.setEnabled(true);
				exportFdfMenuItem.setEnabled(true);
			}
			
			fieldsItem.setEnabled(true);
			clearFieldsItem.setEnabled(true);
			
			cutItem.setEnabled(true);
			copyItem.setEnabled(true);
			addLinkMenuItem.setEnabled(true);
			
			printSetupItem.setEnabled(true);
			deleteMenuItem.setEnabled(true);
			rulerCheckItem.setEnabled(true);
			gridCheckItem.setEnabled(true);
			marginBottomField.setEnabled(true);
    		marginTopField.setEnabled(true);;
    		marginLeftField.setEnabled(true);;
    		bottomField.setEnabled(true);
			leftIndentField.setEnabled(true);
			indentField.setEnabled(true);

			if(document.readOnly) {
				backgroundCheckItem.setEnabled(false);
				textEditorCheck.setEnabled(false);
        		textEditorMenuItem.setEnabled(false);
				textEditorCheck.setSelected(false);
				document.textEditorCheck.setSelected(false);
				alignButton4.setEnabled(false);

				textRowsCheck.setEnabled(true);
				imagesCheckItem.setEnabled(true);
				drawingCheck.setEnabled(true);
				backgroundCheckItem.setSelected(false);
				textRowsCheck.setSelected(true);
				imagesCheckItem.setSelected(true);
				drawingCheck.setSelected(true);

				document.backgroundCheck.setSelected(false);
				document.textRowsCheck.setSelected(true);
				document.imagesCheck.setSelected(true);
				document.drawingCheck.setSelected(true);
				
				cutMenuItem.setEnabled(false);
				copyMenuItem.setEnabled(false);
				sizeMenu.setEnabled(false);
				orientationMenu.setEnabled(false);
				
				imagesItem.setEnabled(true);
				textRowsItem.setEnabled(true);
				formFieldsMenuItem.setEnabled(true);
				drawingItem.setEnabled(true);
				nextButton.setEnabled(true);
    			copyButton2.setEnabled(true);
			} else {
				newPageItem.setEnabled(true);
				newPageBeforeItem.setEnabled(true);;
                backgroundCheckItem.setEnabled(true);
				textEditorCheck.setEnabled(true);
				textRowsCheck.setEnabled(true);
				imagesCheckItem.setEnabled(true);
				drawingCheck.setEnabled(true);
				backgroundCheckItem.setSelected(true);
				textEditorCheck.setSelected(true);
				textRowsCheck.setSelected(true);
				imagesCheckItem.setSelected(true);
				drawingCheck.setSelected(true);

				document.backgroundCheck.setSelected(true);
				document.textEditorCheck.setSelected(true);
				document.textRowsCheck.setSelected(true);
				document.imagesCheck.setSelected(true);
				document.drawingCheck.setSelected(true);

				cutMenuItem.setEnabled(true);
				copyMenuItem.setEnabled(true);
				// Page deletion is offered only when more than one page exists, so these items can
				// never remove the last page.
				if(document.getPageCount() > 1) {
					deletePageMenuItem2.setEnabled(true);
					reorderPageItem.setEnabled(true);
				} else {
					deletePageMenuItem2.setEnabled(false);
					reorderPageItem.setEnabled(false);
				}
				sizeMenu.setEnabled(true);
				orientationMenu.setEnabled(true);

        		textEditorMenuItem.setEnabled(true);
				imagesItem.setEnabled(true);
				textRowsItem.setEnabled(true);
				formFieldsMenuItem.setEnabled(true);
				drawingItem.setEnabled(true);
				alignButton4.setEnabled(true);
				nextButton.setEnabled(true);
    			copyButton2.setEnabled(true);
			}
			
			formFieldsCheckItem.setEnabled(true);
    		viewModeMenuItem.setEnabled(true);
    		layoutMenuItem.setEnabled(true);
			testModeMenuItem.setEnabled(true);
			zoomInMenuItem.setEnabled(true);
			zoomOutMenuItem.setEnabled(true);
            actualSizeMenuItem.setEnabled(true);
            
            previewItem.setEnabled(true);
            documentPropertiesItem.setEnabled(true);
            
            documentScriptMenuItem.setEnabled(true);
            consoleItem.setEnabled(true);
            linksMenuItem.setEnabled(true);
            formFieldsMenu.setEnabled(true);
		} else {
			// no document - disable all controls
			setAllControlsEnabled(false);
            setFormatEnabled(false);
            setEditControlsEnabled(false);

			closeMenuItem.setEnabled(false);
            printSetupMenuItem.setEnabled(false);
            saveAsMenuItem.setEnabled(false);
            saveButton.setEnabled(false);
            deletePageMenuItem2.setEnabled(false);
            exportPdfMenuItem.setEnabled(false);
            savePdfToolButton.setEnabled(false);
            exportFdfMenuItem.setEnabled(false);
            importFdfItem.setEnabled(false);
            fieldsItem.setEnabled(false);
            clearFieldsItem.setEnabled(false);
            cutItem.setEnabled(false);
            copyItem.setEnabled(false);
    		addLinkMenuItem.setEnabled(false);
    		deleteMenuItem.setEnabled(false);
            printSetupItem.setEnabled(false);
            rulerCheckItem.setEnabled(false);
			gridCheckItem.setEnabled(false);
            backgroundCheckItem.setEnabled(false);
			textEditorCheck.setEnabled(false);
			textRowsCheck.setEnabled(false);
			imagesCheckItem.setEnabled(false);
			drawingCheck.setEnabled(false);
			formFieldsCheckItem.setEnabled(false);
    		viewModeMenuItem.setEnabled(false);
    		layoutMenuItem.setEnabled(false);
			testModeMenuItem.setEnabled(false);
			zoomInMenuItem.setEnabled(false);
			zoomOutMenuItem.setEnabled(false);
            actualSizeMenuItem.setEnabled(false);
            
            previewItem.setEnabled(false);
            documentPropertiesItem.setEnabled(false);
            
            cutMenuItem.setEnabled(false);
            copyMenuItem.setEnabled(false);
            newPageItem.setEnabled(false);
            newPageBeforeItem.setEnabled(false);
            reorderPageItem.setEnabled(false);
            deletePageMenuItem2.setEnabled(false);
            sizeMenu.setEnabled(false);
            orientationMenu.setEnabled(false);
            
            documentScriptMenuItem.setEnabled(false);
            consoleItem.setEnabled(false);
            linksMenuItem.setEnabled(false);
            textEditorMenuItem.setEnabled(false);
			imagesItem.setEnabled(false);
			textRowsItem.setEnabled(false);
			formFieldsMenuItem.setEnabled(false);
			drawingItem.setEnabled(false);
			formFieldsMenu.setEnabled(false);

			marginBottomField.setEnabled(false);
    		marginTopField.setEnabled(false);;
    		marginLeftField.setEnabled(false);;
    		bottomField.setEnabled(false);
			leftIndentField.setEnabled(false);
			indentField.setEnabled(false);
			alignJustifyButton.setEnabled(false);
			alignCenterButton2.setEnabled(false);
			alignLeftButton2.setEnabled(false);
			alignCenterButton.setEnabled(false);
			fontComboBox.setEnabled(false);

			clearButton2.setEnabled(false);
			resetButton.setEnabled(false);
			zoomCombo.setEnabled(false);
		}
		// insertItem follows restricted alone, whether or not a document is open.
		if(restricted) {
			insertItem.setEnabled(true);
		} else {
			insertItem.setEnabled(false);
		}
	}



	private void onCloseRequested(ActionEvent event) {
		closeActionAsk(); 
	}



	public void closeActionAsk() {
		boolean close = true;
		if (document != null && document.modified) {
			int result = JOptionPane.showOptionDialog(MainWindow.this, messages.getString("DocCloseAlert"), 
									messages.getString("DocSaveAlertTitle"), 
									JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, yesNoCancelOptions, 
									yesNoCancelOptions[2]);
			// Yes starts a save and returns without closing; closeAfterSave records that a close
			// was requested. Any other result than 0 or 1, including Cancel or dismissing the
			// dialog, keeps the document open.
			if (result == 0) {
				closeAfterSave = true;
				saveDocument(null);
				return;
			} else if (result == 1) {
				close = true;
			} else {
				close = false;
			}
		}
		if (close) {
			closeAction();
		}
	}


	
	public void closeAction() {
		// When application.getPageCount() exceeds one, this window unregisters itself through
		// removePage and is disposed. Otherwise it stays open and empty. This branch calls
		// document.close() without a null check, so a document must be open here.
		if(shapeEditor.getPageCount() > 1) {
			// resetZoom and setTestMode both call into document, so they must run before document
			// is set to null.
			resetZoom();
			document.close();
			
			bookmarkTree.setModel(null);
			bookmarkTree.setComponentPopupMenu(null);
			// toggleSidebar flips the visibility, so it is called only when the sidebar is
			// showing, to end with it hidden.
			if(sidebarVisible) {
				toggleSidebar();
			}
			setTestMode(false);

			document = null;
			currentPage = null;
			shapeEditor.removePage(this);
			
			outlinePanel = new OutlinePanel(this);
			outlinePanel.active = false;
			documentScroll.getViewport().setView(outlinePanel);
			System.out.println("close");
			dispose();
		} else {
			if (document != null) {
				resetZoom();
				document.close();
				
				bookmarkTree.setModel(null);
				pageNumberField.setText("");
				pageNumberField.setEnabled(false);
				
				firstPageButton.setEnabled(false);
				nextPageButton.setEnabled(false);
				previousPageButton.setEnabled(false);
				nextPageButton2.setEnabled(false);

				bookmarkTree.setComponentPopupMenu(null);
				if(sidebarVisible) {
					toggleSidebar();
				}
				setTestMode(false);
				testMode = false;
				setTitle(messages.getString("mainTitle"));
				pageLabel.setText("");
				repaint();
			}
			document = null;
			currentPage = null;
			
			// This runs after document is cleared, so it takes the no-document branch and disables
			// the document controls.
			updateMenuState();
			setControlsEnabled(false);
			
			outlinePanel = new OutlinePanel(this);
			documentScroll.getViewport().setView(outlinePanel);
		}
	}



	private void onRevertClicked(ActionEvent event) {
		previewDocument();
	}



	private void onSaveClicked(ActionEvent event) {
		checkForUpdates();
	}



	/**
	 * Acts only on Enter and reads currentPage.visibleFlag, so a page must be present. Empty text
	 * is ignored. Text that is not a number, or that overflows an int such as "99999999999",
	 * clears the field.
	 */
	private void onGotoPageKey(KeyEvent event) {
		int code = event.getKeyCode();
		if(code == KeyEvent.VK_ENTER && currentPage.visibleFlag) {
			String linkString = maxCharsField.getText();
			int linkIndex;
			if(linkString != null && linkString.length() > 0) {
				try {
					linkIndex = Integer.parseInt(linkString);
					currentPage.setMaxLength(linkIndex);
				} catch (NumberFormatException e) {
					maxCharsField.setText("");
				}
			}
		}
	}



	private void onNewWindowClicked(ActionEvent event) {
        if(osName.startsWith("Mac")) {
			(new ScriptEditorDialog(this, document, null)).setVisible(true);
		} else {
			(new ScriptEditorDialog(this, document, null)).setVisible(true);
		}
	}



	private void onOpenHelpPage(ActionEvent event) {
		String helpURL = "http://www.formsuite.example";
		// Nothing happens when no browser command is set. The URL is passed as a separate
		// argument, not through a shell, and a launch failure is ignored.
		if(browserCommand != null) {
	        try {
	            Runtime.getRuntime().exec(new String[] {browserCommand, helpURL});
	        } catch (IOException e) {}
		}
	}



	/**
	 * testMode decides which way the toggle goes. Preview mode and preview fields on the
	 * document follow the new test mode.
	 */
	private void onTestModeToggle(ActionEvent event) {
		if(testMode) {
			setTestMode(false);
			if(document != null) {
				document.setPreviewMode(false);
				document.setPreviewFields(false);
			}
		} else {
			setTestMode(true);
			if(document != null) {
				document.setPreviewMode(true);
				document.setPreviewFields(true);
			}
		}
	}



	/**
	 * Both branches call into document without a null check, so a document must be open. Entering
	 * clears the grid and ruler checkboxes on the document but leaves gridVisible and
	 * columnHeaderShown untouched, so leaving can restore them.
	 */
	public void setTestMode(boolean allow) {
		if(allow) {
			MacAppHandler.setPreferencesMenuEnabled(false);
			setToolMode(4);
			optionsMenuItem.setEnabled(false);
			toolBar2.setVisible(false);
			
			document.enterTestMode();
			setFieldMenusEnabled(false);
			
			if(currentPage != null) {
				if(gridVisible) {
					document.gridCheck.setSelected(false);
					currentPage.repaint();
				}
				if(columnHeaderShown) {
					document.rulerCheck.setSelected(false);
					scrollPane.setColumnHeaderView(null);
				}
			}

			testModeMenuItem.setSelected(true);
			insertBeforeItem.setEnabled(false);
			insertAfterItem.setEnabled(false);
			addChildItem.setEnabled(false);
			deleteItem.setEnabled(false);
			changeDestItem.setEnabled(false);
			exitMenuItem2.setEnabled(false);
			bookmarkTree.setEditable(false);

			titleLabel.setText(messages.getString("TestMode"));
		} else {
			MacAppHandler.setPreferencesMenuEnabled(true);
			optionsMenuItem.setEnabled(true);
			toolBar2.setVisible(true);
			
			document.exitTestMode();
			setFieldMenusEnabled(true);
			
			if(currentPage != null) {
				document.gridCheck.setSelected(gridVisible);
				currentPage.repaint();
						
				document.rulerCheck.setSelected(columnHeaderShown);
				scrollPane.setColumnHeaderView(null);

				if(columnHeaderShown) {
					scrollPane.setColumnHeaderView(autoSaver);
				} else {
					scrollPane.setColumnHeaderView(null);
				}
			}

			testModeMenuItem.setSelected(false);
			insertBeforeItem.setEnabled(true);
			insertAfterItem.setEnabled(true);
			addChildItem.setEnabled(true);
			deleteItem.setEnabled(true);
			changeDestItem.setEnabled(true);
			exitMenuItem2.setEnabled(true);
			bookmarkTree.setEditable(true);

			titleLabel.setText(messages.getString("Form_Fields"));
		}
	}



	/**
	 * Requires an open document. consoleItem is set to the opposite of allow.
	 */
	public void setFieldMenusEnabled(boolean allow) {
		fileMenu3.setEnabled(allow);
		editMenu2.setEnabled(allow);
		cutToolButton.setEnabled(allow);
		copyToolButton.setEnabled(allow);
		pasteToolButton.setEnabled(allow);
		
		rulerCheckItem.setEnabled(allow);
		gridCheckItem.setEnabled(allow);
		layoutMenuItem.setEnabled(allow);
		viewModeMenuItem.setEnabled(allow);
		backgroundCheckItem.setEnabled(allow && !document.readOnly);
		imagesCheckItem.setEnabled(allow);
		textEditorCheck.setEnabled(allow && !document.readOnly);
		drawingCheck.setEnabled(allow);
		textRowsCheck.setEnabled(allow);
		formFieldsCheckItem.setEnabled(allow);
        cutMenuItem.setEnabled(allow && !document.readOnly);
        copyMenuItem.setEnabled(allow && !document.readOnly);
        newPageItem.setEnabled(allow);
        newPageBeforeItem.setEnabled(allow);

        if(allow) {
			consoleItem.setEnabled(false);
			// The page-deletion items are re-enabled only when more than one page exists.
			// Otherwise they keep their current state.
			if(document.getPageCount() > 1) {
				deletePageMenuItem2.setEnabled(allow);
				reorderPageItem.setEnabled(allow);
			}
		} else {
			consoleItem.setEnabled(true);
			deletePageMenuItem2.setEnabled(allow);
			reorderPageItem.setEnabled(allow);
		}
		// For read-only documents the bookmark and file menus are left as updateMenuState set
		// them, which is disabled.
		if(!document.readOnly) {
			sizeMenu.setEnabled(allow);
			orientationMenu.setEnabled(allow);
		}
	}


	
	private void onPreviewAction(ActionEvent event) {
		if(document != null) {
			document.setPreviewMode(true);
		}
	}



	/**
	 * Accepts entries with or without a percent sign; "150%" and "150" both give 1.5. Text that
	 * does not parse is silently ignored.
	 */
	private void onZoomComboChanged(ActionEvent event) {
		String selectedItem = (String)zoomCombo.getSelectedItem();
		if(selectedItem != null) {
			try {
				String itemNumberString = selectedItem;
				int itemIndex = selectedItem.indexOf("%");
				if(itemIndex != -1) {
					itemNumberString = selectedItem.substring(0, itemIndex);
				}

				int selectedPercent = Integer.parseInt(itemNumberString);
				
				double selectedValue = (double)selectedPercent / 100.0;
				// A change under one percent is ignored. This also stops re-entry: the
				// setSelectedItem call below fires this handler again, but by then zoom already
				// holds the new value.
				if(Math.abs(selectedValue - zoom) > 0.01) {
					if(selectedValue > zoom) {
						canZoomOut = false;
						selectedCount++;
					} else if(selectedValue < zoom) {
						canZoomOut = true;
						selectedCount--;
					}
					// Reaching exactly 100 percent resets the zoom-out state and the step count,
					// the same as resetZoom.
					if(selectedPercent == 100) {
						canZoomOut = false;
						selectedCount = 0;
					}

					previousZoom = zoom;
					zoom = selectedValue;

					if(currentPage != null) {
						document.updateZoom();
					}
					int percent = (int)Math.round(zoom * 100);
					zoomCombo.setSelectedItem(percent + "%");
					// if at 100 %, disable zoom out buttons
					if(percent <= 100) {
						clearButton2.setEnabled(false);
					} else {
						clearButton2.setEnabled(true);
					}
				}
			} catch (NumberFormatException e) {}
		}
	}



	private void onZoomInClicked(ActionEvent event) {
		onZoomInAction(event);
	}



	private void onZoomOutClicked(ActionEvent event) {
		onZoomOutAction(event);
	}



	private void onRulerStateChanged(ItemEvent event) {
		if(!suppressEvents) {
			if (event.getStateChange() == ItemEvent.DESELECTED) {
				showBackground = false;
			} else {
				showBackground = true;
			}
			applyBorderFlags();
		}
	}



	/**
	 * Selecting this disables and unchecks autoWidthCheck, so the two are never both on.
	 * suppressEvents is raised around those changes so handlers that check it ignore the item
	 * events they fire.
	 */
	private void onHideMarginsChanged(ItemEvent event) {
		if(!suppressEvents) {
			if (event.getStateChange() == ItemEvent.DESELECTED) {
				autoScroll = false;
				suppressEvents = true;
				autoWidthCheck.setEnabled(true);
				suppressEvents = false;
			} else {
				autoScroll = true;
				suppressEvents = true;
				autoWidthCheck.setEnabled(false);
				autoWidthCheck.setSelected(false);
				suppressEvents = false;
			}
			applyBorderFlags();
		}
	}



	/**
	 * The collapsed height is 23 and the expanded height is 150; the width is kept. Setting
	 * minimum, maximum and preferred sizes together stops the layout from stretching the area. The
	 * panel is hidden before shrinking and shown after growing.
	 */
	private void onToggleMargins(ActionEvent event) {
		if(marginsVisible) {
			marginsToggle.setIcon(showIcon);
			marginsPanel.setVisible(false);
			Dimension dimA = marginsArea.getMinimumSize();
			dimA.height = 23;
			marginsArea.setMinimumSize(dimA);
			marginsArea.setMaximumSize(dimA);
			marginsArea.setPreferredSize(dimA);
			marginsToggle.setSelected(false);
			marginsVisible = false;
			marginsToggle.setToolTipText(messages.getString("showMarginsTip"));
		} else {
			marginsToggle.setIcon(hideIcon);
			Dimension dimA = marginsArea.getMinimumSize();
			dimA.height = 150;
			marginsArea.setMinimumSize(dimA);
			marginsArea.setMaximumSize(dimA);
			marginsArea.setPreferredSize(dimA);
			marginsPanel.setVisible(true);
			marginsToggle.setSelected(true);
			marginsVisible = true;
			marginsToggle.setToolTipText(messages.getString("hideMarginsTip"));
		}
	}



	private void onResetZoomClicked(ActionEvent event) {
		resetZoom();
	}



	private void onRecentFileClicked(ActionEvent event) {
		String filename = null;
		if(event.getSource() == recentFile1Item) {
			filename = Settings.get("file1");
		} else if(event.getSource() == recentFile2Item) {
			filename = Settings.get("file2");
		} else if(event.getSource() == recentFile3Item) {
			filename = Settings.get("file3");
		} else if(event.getSource() == recentFile4Item) {
			filename = Settings.get("file4");
		} else if(event.getSource() == recentFile5Item) {
			filename = Settings.get("file5");
		}
		// An unknown menu source or a null stored value opens nothing.
		if(filename != null) {
			openFile(filename);
		}
	}



	private void onZoomOutAction(ActionEvent event) {
		zoomOut();
	}



	private void onZoomInAction(ActionEvent event) {
		zoomIn();
	}



	public void zoomIn() {
		previousZoom = zoom;
		// Each step adds 20 percent, then rounds to a whole percent so the double never drifts.
		// For example, 1.0 + 0.2 gives 1.2000000000000002, which rounds to 120 and is stored as
		// 1.2. There is no upper limit.
		zoom += 0.2;
		int percent = (int)Math.round(zoom * 100);
		zoom = (double)percent / 100.0;
		clearButton2.setEnabled(true);
		
		canZoomOut = false;
		selectedCount++;
		if(currentPage != null) {
			document.updateZoom();
		}
		zoomCombo.setSelectedItem(percent + "%");
	}



	public void zoomOut() {
		previousZoom = zoom;
		zoom -= 0.2;
		int percent = (int)Math.round(zoom * 100);
		zoom = (double)percent / 100.0;
		
		selectedCount--;
		canZoomOut = true;
		// The floor is 100 percent: any result below 1.2 snaps to 1.0 and clears the zoom-in
		// count. So 1.4 steps down to 1.2, and 1.2 steps down to 1.0.
		if(zoom < 1.2) {
			zoom = 1.0;
			percent = 100;
			canZoomOut = false;
			selectedCount = 0;
		}
		if(currentPage != null) {
			if(selectedCount == 0) {
			}
			document.updateZoom();
		}
		zoomCombo.setSelectedItem(percent + "%");
        clearButton2.setEnabled(canZoomOut);
	}



	/**
	 * Returns to 100 percent and clears both the zoom history and the step count.
	 */
	public void resetZoom() {
		previousZoom = 1.0;
		zoom = 1.0;
		canZoomOut = false;
		clearButton2.setEnabled(canZoomOut);
		if(currentPage != null) {
			document.updateZoom();
		}
		zoomCombo.setSelectedItem("100%");
		selectedCount = 0;
	}



    private void positionButtonActionPerformed(java.awt.event.ActionEvent evt) {
        if ( currentPage != null ) {
            // Alignment 3 stands for justified here, matching ALIGN_JUSTIFIED below.
            alignment = 3;
            SimpleAttributeSet paragraph = new SimpleAttributeSet();
            StyleConstants.setAlignment( paragraph, StyleConstants.ALIGN_JUSTIFIED );
            // Only mode 1 edits the paragraph at the caret; in other modes only the alignment
            // value and the buttons change.
            if ( editMode2 == 1 ) {
                // update current paragraph
                currentPage.getTextPane().requestFocus();
                currentPage.getTextPane().setParagraphAttributes( paragraph, true );
                document.setModified(true, "justiButtonActionPerformed");
            }
            setButtonState( alignJustifyButton, false );
            setButtonState( alignCenterButton, true );
            setButtonState( alignCenterButton2, false );
            setButtonState( alignLeftButton2, false );
        }
    }



    private void layerManagerActionPerformed(java.awt.event.ActionEvent evt) {
        // Acts only in mode 4. On Mac the AppSettings window is used, elsewhere MenuManager.
        // Either window is created only while its field is null, so repeated clicks while the
        // field is set open nothing.
        if ( currentPage != null && editMode2 == 4 ) {
            if ( osName.startsWith( "Mac" ) ){
                if ( controller == null ) {
                    controller = new MenuBuilder( this, currentPage );
                    controller.setVisible( true );
                }
            } else if ( menuBuilder == null ) {
                menuBuilder = new MenuBuilder( this, currentPage );
                menuBuilder.setVisible( true );
            }
    	}
    }



    protected void pageSettingsActionPerformed(ActionEvent evt) {
        openPageSettingsDialog();
    }


    
    public void openPageSettingsDialog() {
        // Nothing opens while testMode is set.
        if (testMode) return;
        if( osName.startsWith( "Mac" ) ){ // NOI18N
            OptionsDialog2 d = new OptionsDialog2( this );
            // The fields are filled from the settings only once tb exists.
            if ( document != null ) {
                d.updateFieldsFromSettings();
            }
            d.setVisible( true );
        } else {
            OptionsDialog2 d2 = new OptionsDialog2( this );
            if ( document != null ) {
                d2.updateFieldsFromSettings();
            }
            d2.setVisible( true );
        }
        repaint();
    }



    protected void deletePage(ActionEvent evt) {
        if (currentPage != null ) {
            int delPage = JOptionPane.showOptionDialog(
                this, messages.getString("deletePageMessage"), messages.getString("deletePageTitle"),
                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
                null, yesNoOptions, yesNoOptions[1]);
            super.repaint();
            // The options are passed as an array, so the result is the index of the chosen button.
            // Index 0 ("Yes") equals YES_OPTION. Choosing "No" or closing the dialog
            // (CLOSED_OPTION, -1) both leave the page in place.
            if ( delPage == JOptionPane.YES_OPTION ) {
                // A sole remaining page is cleared rather than removed, so the document always
                // keeps at least one page.
                if ( document.getPageCount() == 1 ) {
                    currentPage.resetPage();
                } else {
                    // The page to remove is held here because currentPage is read again after
                    // moving to a neighbour.
                    PageCanvas doomedPage = currentPage;
                    // Move off the page before removing it: the first page moves to its successor,
                    // any other page to its predecessor. For example, with 3 pages, deleting page
                    // 1 shows the old page 2, which then reads "Page 1 of 2" with the previous and
                    // first buttons disabled.
                    if ( document.indexOfPage( currentPage ) == 0 ) {
                        nextPage(null);
                    } else {
                        previousPage(null);
                    }
                    document.removePage( doomedPage );
                    document.updateZoom();
                    // getPageIndex is zero-based; the label and the field show the number
                    // one-based.
                    int pageNum = document.indexOfPage( currentPage ) + 1;
                    pageLabel.setText(messages.getString("Page_") + pageNum +
                                      messages.getString("_of_") + document.getPageCount());
                    pageNumberField.setText("" + pageNum);
                    if ( pageNum > 1 ) {
                        previousPageButton.setEnabled(true);
                        firstPageButton.setEnabled(true);
                    } else {
                        previousPageButton.setEnabled(false);
                        firstPageButton.setEnabled(false);
                    }
                    if ( pageNum < document.getPageCount() ) {
                        nextPageButton2.setEnabled(true);
                        nextPageButton.setEnabled(true);
                    } else {
                        nextPageButton2.setEnabled(false);
                        nextPageButton.setEnabled(false);
                    }
                    // Deleting is offered only while more than one page remains.
                    if ( document.getPageCount() > 1 ) {
                        deletePageMenuItem2.setEnabled( true );
                        reorderPageItem.setEnabled( true );
                    } else {
                        deletePageMenuItem2.setEnabled( false );
                        reorderPageItem.setEnabled( false );
                    }
                }
            }
        }
    }



    public void refreshUnits() {
  
        // Unit 1 is centimetres and unit 2 is inches, both shown with exactly three decimals (2.5
        // becomes "2.500"). Any other value means points, shown as whole numbers.
        if ( pageCount == 1 ) {
            unitLabel.setText( "cm" ); // NOI18N
            numberFormat.setMinimumFractionDigits( 3 );
            numberFormat.setMaximumFractionDigits( 3 );
        } else if ( pageCount == 2 ) {
            unitLabel.setText( "inch" ); // NOI18N
            numberFormat.setMinimumFractionDigits( 3 );
            numberFormat.setMaximumFractionDigits( 3 );
        } else {
            unitLabel.setText( messages.getString("point") );
            numberFormat.setMinimumFractionDigits( 0 );
            numberFormat.setMaximumFractionDigits( 0 );
        }
        if ( currentPage != null ) {
             formatIndentFields( 0 );
             refreshMarginFields();
             // Values shown in the old unit no longer match, so the fields are emptied until an
             // item fills them again.
             widthField.setText("");
             xField.setText("");
             heightField2.setText("");
             xField2.setText( "" );
        }
    }



    protected void aboutActionPerformed(ActionEvent evt) {
        getAboutWindow();
    }



    public void getAboutWindow() {
        AboutWindow aboutBox = new AboutWindow();
        aboutBox.setParent( this );
        aboutBox.setModalMode( true );
        aboutBox.setVersion( app.info.AppInfo.getVersion() );
        aboutBox.setCopyright( app.info.AppInfo.getCopyright() );
        aboutBox.setVisible(true);
    }



    protected void infoActionPerformed(ActionEvent evt) {
        new app.core.common.AlertDialog( this, true, 42 ).setVisible( true );
        String msg = "";
        // After the alert dialog for id 42 is shown, the state "alert0" turns automatic conversion
        // off and disables its menu item.
        if ( app.info.AppInfo.getAlertState( 42 ).equals( "alert0" ) ) {
            this.alertsEnabled = false;
            this.disableAlertMenuItem.setEnabled(false);
        }
    }



    protected void openExternalPDF(ActionEvent evt) {
            String pdfFile = userDir + fileSeparator + "help" + fileSeparator +
                     messages.getString("MANUAL");
            launchPdfReader(pdfFile);
    }



    protected void launchPdfReader(String pdfFile) {
        boolean pdfOK = false;
        if (pdfOfficeCommand != null) {
             pdfOK = true;
             try {
                 // The array form of exec passes the document path as one argument, so spaces in
                 // either path do not split it.
                 Runtime.getRuntime().exec(
                     new String[]{pdfOfficeCommand, pdfFile});
             } catch (IOException ex) {
                 System.out.println(ex);
                 // A failed launch falls through to asking for the reader again.
                 pdfOK = false;
             }
         }
         if (!pdfOK) {
             // ask for Acrobat executable name
            FileDialog dChooser = new FileDialog(this);
            dChooser.setTitle("AcrobatReader");
            dChooser.setMode(FileDialog.LOAD);
            dChooser.setFilenameFilter( new ExecutableFileFilter() );
            // Blocks until the dialog closes. On cancel, getDirectory and getFile return null, so
            // nothing is stored.
            dChooser.show();
            String folder = dChooser.getDirectory();
            String fileName = dChooser.getFile();
            if ( folder != null && folder.length() != 0
                && fileName != null && fileName.length() != 0 ) {
                 File selFile = new File(folder + fileName);
                 if (selFile != null) {
                     pdfOfficeCommand = selFile.getPath();
                     try {
                         // The chosen path is written to lib/pdfOffice.cfg before launching, so it
                         // is kept even if this launch fails.
                         FileWriter fileWriter = new FileWriter(
                             userDir + fileSeparator + "lib" + fileSeparator + "pdfOffice.cfg" );
                         PrintWriter printWriter = new PrintWriter(fileWriter);
                         printWriter.println( pdfOfficeCommand );
                         printWriter.close();
                         Runtime.getRuntime().exec(new String[]{pdfOfficeCommand, pdfFile});
                     } catch (IOException ex) {
                         System.out.println(ex);
                         // Clearing the command makes the next call ask for the reader again
                         // instead of reusing a path that failed.
                         pdfOfficeCommand = null;
                     }
                 }
             }
         }
    }



    protected void agreementFileMenuItemActionPerformed(ActionEvent evt) {
        exportPdf(evt);
    }



    protected void removeBackgroundActionPerformed(ActionEvent evt) {
        if ( currentPage != null ) {
            currentPage.clearBackImage();
            document.setModified(true, "itemBackgrRemoveActionPerformed");
        }
    }



    protected void setRuler(ItemEvent ev) {
        // Skipped while controls are being filled from an item, so loading an item's state does
        // not push it back to the page.
        if ( !suppressEvents ) {
            if ( ev.getStateChange() == ItemEvent.DESELECTED ) {
                showRulers = false;
            } else {
                showRulers = true;
            }
            applyBorderFlags();
        }
    }



    protected void setAutoResize(ItemEvent ev) {
        if ( !suppressEvents ) {
            if ( ev.getStateChange() == ItemEvent.DESELECTED ) {
                autoResize = false;
            } else {
                autoResize = true;
            }
            applyBorderFlags();
        }
    }



    protected void setGrid(ItemEvent ev) {
        if ( !suppressEvents ) {
            if ( ev.getStateChange() == ItemEvent.DESELECTED ) {
                showGrid = false;
            } else {
                showGrid = true;
            }
            applyBorderFlags();
        }
    }



    protected void showBordersActionPerformed(ItemEvent ev) {
        if ( !suppressEvents ) {
            if ( ev.getStateChange() == ItemEvent.DESELECTED ) {
                showBorders = false;
            } else {
                showBorders = true;
            }
            applyBorderFlags();
        }
    }



    protected void embedThumbButtonActionPerformed(java.awt.event.ActionEvent evt) {
        setToolMode( 5 );
    }



    protected void applyBorderFlags() {

        // Requires currentPage to be set. All six flags are re-read from their check boxes,
        // including the one the calling handler just set. Nothing reaches the page unless it is
        // visible and fields are editable.
        if ( currentPage.visibleFlag && fieldsEditable ) {
            showBorders = readOnlyCheckBox.isSelected();
            showGrid    = requiredCheckBox.isSelected();
            autoResize  = autoWidthCheck.isSelected();
            showRulers  = autoCheck.isSelected();
            showHorizontalRuler = autoFitCheckBox.isSelected();
            lineEndingFlag = noSpellCheckBox.isSelected();
            currentPage.setFieldProperties( showGrid, showBorders, visibleCheckBox.isSelected(), showRulers, lineEndingFlag, showHorizontalRuler, autoResize );
        }

    }



    protected void fillBoxCheckActionPerformed(ItemEvent ev) {
        if ( !suppressEvents ) {
            if ( ev.getStateChange() == ItemEvent.DESELECTED ) {
                addButton.setEnabled( false );
                // keep the shown color so it can be restored when the box is checked again
                if ( this.editMode2 == 2 ) {
                    // Mode 2 works on image items, 3 on text boxes and 4 on shapes, and a null
                    // color means no fill. In any other mode only the button and the panel change.
                    imageBackColor = null;
                    savedImageBackColor = backSwatch.getBackground();
                } else if ( this.editMode2 == 3 ) {
                    textBackColor = null;
                    savedTextBackColor = backSwatch.getBackground();
                } else if ( this.editMode2 == 4 ) {
                    shapeBackColor = null;
                    savedShapeBackColor = backSwatch.getBackground();
                }
                // Gray marks the fill as off, while the real color is kept in the saved field.
                backSwatch.setBackground( Color.gray );
            } else {
                addButton.setEnabled( true );
                if ( this.editMode2 == 2 ) {
                    backSwatch.setBackground( savedImageBackColor );
                    imageBackColor = savedImageBackColor;
                } else if ( this.editMode2 == 3 ) {
                    backSwatch.setBackground( savedTextBackColor );
                    textBackColor = savedTextBackColor;
                } else if ( this.editMode2 == 4 ) {
                    backSwatch.setBackground( savedShapeBackColor );
                    shapeBackColor = savedShapeBackColor;
                }
            }
            // Null entries in the selection are skipped. Shapes get the color both through
            // setFillColor and in defaultFill, which save and export read.
            if ( currentPage.visibleFlag && (fieldsEditable || textEditable || imagesEditable) ) {
                if ( this.editMode2 == 2 ) {
                    for (int i = 0; i < fillSet.selectedItems.size(); i++) {
                        ImageItem item = (ImageItem)fillSet.selectedItems.elementAt(i);
                        if (item != null) {
                            item.setBackgroundColor( imageBackColor );
                        }
                    }
                } else if ( this.editMode2 == 3 ) {
                    for (int i = 0; i < clipboardTarget.selected.size(); i++) {
                        TextBox item = (TextBox)clipboardTarget.selected.elementAt(i);
                        if (item != null) {
                            item.setBackgroundColor( textBackColor );
                        }
                    }
                } else if ( this.editMode2 == 4 ) {
                    for (int i = 0; i < pageList.selectedItems.size(); i++) {
                        FormField item = (FormField)pageList.selectedItems.elementAt(i);
                        if (item != null) {
                            item.setFillColor( shapeBackColor );
                            item.defaultFill = shapeBackColor;
                        }
                    }
                }
            }
        }
    }



    protected void fillColorButtonActionPerformed(ActionEvent evt) {
        Color originalColor = null;
        if ( this.editMode2 == 3 ) {
            originalColor = textBackColor;
        } else if ( this.editMode2 == 4 ) {
            originalColor = shapeBackColor;
        }
        Color btnColor = JColorChooser.showDialog( this, messages.getString("Choose_Back_Color"), originalColor );
        // The chooser returns null when cancelled, which leaves every color unchanged.
        if (btnColor != null && this.currentPage.visibleFlag &&
            (fieldsEditable || textEditable || imagesEditable)) {
            this.backSwatch.setBackground(btnColor);
            if ( this.editMode2 == 2 ) {
                imageBackColor = btnColor;
                for (int i = 0; i < fillSet.selectedItems.size(); i++) {
                    ImageItem img = (ImageItem)fillSet.selectedItems.elementAt(i);
                    if (img != null) {
                        img.setBackgroundColor( btnColor );
                    }
                }
            } else if ( this.editMode2 == 3 ) {
                textBackColor = btnColor;
                for (int i = 0; i < clipboardTarget.selected.size(); i++) {
                    TextBox item = (TextBox)clipboardTarget.selected.elementAt(i);
                    if (item != null) {
                        item.setBackgroundColor( btnColor );
                    }
                }
            } else if ( this.editMode2 == 4 ) {
                shapeBackColor = btnColor;
                for (int i = 0; i < pageList.selectedItems.size(); i++) {
                    FormField item = (FormField)pageList.selectedItems.elementAt(i);
                    if (item != null) {
                        item.setFillColor( btnColor );
                        item.defaultFill = btnColor;
                    }
                }
            }
        }
    }



    protected void borderCheckActionPerformed(ItemEvent ev) {
        if ( !suppressEvents ) {
            if ( ev.getStateChange() == ItemEvent.DESELECTED ) {
                setFillEnabled( false );
                // keep the shown color so it can be restored when the box is checked again
                if ( this.editMode2 == 2 ) {
                    imageBorderColor = null;
                    savedImageBorderColor = borderColorPanel.getBackground();
                } else if ( this.editMode2 == 3 ) {
                    textBorderColor = null;
                    savedTextBorderColor = borderColorPanel.getBackground();
                } else if ( this.editMode2 == 4 ) {
                    shapeBorderColor = null;
                    savedShapeBorderColor = borderColorPanel.getBackground();
                }
                // Gray marks the border as off, while the real color is kept in the saved field.
                borderColorPanel.setBackground( Color.gray );
            } else {
                setFillEnabled( true );
                if ( this.editMode2 == 2 ) {
                    borderColorPanel.setBackground( savedImageBorderColor );
                    imageBorderColor = savedImageBorderColor;
                } else if ( this.editMode2 == 3 ) {
                    borderColorPanel.setBackground( savedTextBorderColor );
                    textBorderColor = savedTextBorderColor;
                } else if ( this.editMode2 == 4 ) {
                    borderColorPanel.setBackground( savedShapeBorderColor );
                    shapeBorderColor = savedShapeBorderColor;
                }
            }
            // Requires currentPage; the new colors are applied through the page rather than item
            // by item.
            if ( currentPage.visibleFlag && (fieldsEditable || textEditable || imagesEditable) ) {
                currentPage.applyColors();
            }
        }
    }



    protected void noBorderActionPerformed(ActionEvent evt) {
        if ( currentPage != null ) {
            setBorderStyle( -1 );
            currentPage.applyColors();
        }
    }



    protected void solidBorderActionPerformed(ActionEvent evt) {
        if ( currentPage != null ) {
            setBorderStyle( 0 );
            currentPage.applyColors();
        }
    }



    protected void dottedBorderActionPerformed(ActionEvent evt) {
        if ( currentPage != null ) {
            setBorderStyle( 2 );
            currentPage.applyColors();
        }
    }



    protected void beveledBorderActionPerformed(ActionEvent evt) {
        if ( currentPage != null ) {
            setBorderStyle( 3 );
            currentPage.applyColors();
        }
    }



    protected void dashedBorderActionPerformed(ActionEvent evt) {
        if ( currentPage != null ) {
            setBorderStyle( 1 );
            currentPage.applyColors();
        }
    }



    protected void insetBorderActionPerformed(ActionEvent evt) {
        if ( currentPage != null ) {
            setBorderStyle( 4 );
            currentPage.applyColors();
        }
    }



    // stores the border style of the current mode and marks its button
    protected void setBorderStyle(int style) {
        if ( editMode2 == 2 ) {
            this.imageBorderStyle = style;
        } else if ( editMode2 == 3 ) {
            textBorderStyle = style;
        } else if ( editMode2 == 4 ) {
            shapeBorderStyle = style;
        }
        // Style codes are -1 none, 0 solid, 1 dashed, 2 dotted, 3 beveled and 4 inset.
        switch ( style ) {
            case 0:
                selectTool( alignTopButton );
                setFillAndStyleEnabled( true );
                break;
            case 1:
                selectTool( alignMiddleButton );
                setFillAndStyleEnabled( true );
                break;
            case 2:
                selectTool( alignNoneButton );
                setFillAndStyleEnabled( true );
                break;
            case 3:
                selectTool( addImageButton );
                setFillAndStyleEnabled( true );
                break;
            case 4:
                selectTool( alignBottomButton );
                setFillAndStyleEnabled( true );
                break;
            // Any code outside -1..4 also lands here, such as the starting imageBorderStyle of -2.
            // It shows as no border, with the border controls disabled.
            default:
                selectTool( addTextButton );
                setFillAndStyleEnabled( false );
                break;
        }
    }



    // fills the line controls from the given item; text controls are disabled meanwhile
    protected void updateLineControls(ActionCommand item) {
        // Filling the check boxes and buttons below fires their listeners. With this flag set,
        // handlers that test updatingControls ignore those events instead of writing them back.
        // The flag is cleared again at the end.
        suppressEvents = true;
        copyButton.setEnabled( false );
        sizeComboBox.setEnabled( false );
        boldButton.setEnabled( false );
        italicButton.setEnabled( false );
        underlineButton.setEnabled( false );
        alignLeftButton2.setEnabled( false );
        alignCenterButton2.setEnabled( false );
        alignJustifyButton.setEnabled( false );
        fontComboBox.setEnabled( false );
        // A null fill color means the item is not filled, and the fill controls are then turned
        // off.
        backgroundColor = item.getFillColor();
        if ( backgroundColor == null ) {
            fillColorCheckBox.setSelected( false );
            chooseFillColorButton.setEnabled( false );
            opacitySlider.setEnabled( false );
        } else {
            chooseFillColorButton.setEnabled( true );
            // new Color(int) ignores the alpha byte, so the swatch always shows the fill as
            // opaque; the opacity is shown only by the slider.
            fillColorPanel.setBackground( new Color( backgroundColor.getRGB() ) );
            opacitySlider.setEnabled( true );
            // The cast applies to item.alpha alone, so the scaling is integer arithmetic from
            // 0–255 to 0–100 and truncates. For example, alpha 255 gives 100, and alpha 128 gives
            // 12800 / 255 = 50.
            opacitySlider.setValue( (int) item.alpha * 100 / 255 );
            fillColorCheckBox.setSelected( true );
        }
        textColor = item.getLineColor();
        chooseLineColorButton.setEnabled( true );
        lineColorPanel.setBackground( textColor );
        setDashStyle( item.getLineStyle() );
        setLineWidth( item.getLineWidth() );
        updateBoundsFields( item.getLeft(), item.getTop(), item.getWidth(), item.getHeight() );
        itemWidth = item.getWidth();
        itemHeight = item.getHeight();
        suppressEvents = false;
    }



    protected void setDashStyle(int style) {
        // Only mode 5 stores the style. All six buttons are cleared first, so a value outside 1..6
        // leaves none marked.
        if ( editMode2 == 5 ) {
            this.lineStyle = style;
        }
        setButtonState( fitPageButton, false );
        setButtonState( dashedLine1Button, false );
        setButtonState( dashedLine2Button, false );
        setButtonState( dashedLine3Button, false );
        setButtonState( dashedLine4Button, false );
        setButtonState( copyButton3, false );
        switch ( style ) {
            case 1:
                setButtonState( fitPageButton, true );
                break;
            case 2:
                setButtonState( dashedLine1Button, true );
                break;
            case 3:
                setButtonState( dashedLine2Button, true );
                break;
            case 4:
                setButtonState( dashedLine3Button, true );
                break;
            case 5:
                setButtonState( dashedLine4Button, true );
                break;
            case 6:
                setButtonState( copyButton3, true );
                break;
            default:
                break;
        }
    }



    protected void setLineWidth(int width) {
        // The same rule applies to widths: they are stored only in mode 5, and a width outside
        // 1..6 marks no button.
        if ( editMode2 == 5 ) {
            this.alignmentStyle = width;
        }
        setButtonState( printButton, false );
        setButtonState( addBookmarkButton, false );
        setButtonState( styleFourButton, false );
        setButtonState( alignButton, false );
        setButtonState( thinLine2Button, false );
        setButtonState( layerDownButton, false );
        switch ( width ) {
            case 1:
                setButtonState( layerDownButton, true );
                break;
            case 2:
                setButtonState( thinLine2Button, true );
                break;
            case 3:
                setButtonState( alignButton, true );
                break;
            case 4:
                setButtonState( styleFourButton, true );
                break;
            case 5:
                setButtonState( addBookmarkButton, true );
                break;
            case 6:
                setButtonState( printButton, true );
                break;
            default:
                break;
        }
    }



    protected void pageColorButtonActionPerformed(ActionEvent evt) {
        Color originalColor = null;
        if ( this.editMode2 == 2 ) {
            originalColor = imageBorderColor;
        } else if ( this.editMode2 == 3 ) {
            originalColor = textBorderColor;
        } else if ( this.editMode2 == 4 ) {
            originalColor = shapeBorderColor;
        }
        Color btnColor = JColorChooser.showDialog(
            this, messages.getString("chooseBorderColor"), originalColor );
        // Cancelling the chooser returns null and changes nothing. Once a color is chosen,
        // currentPage must be set.
        if (btnColor != null) {
            if ( this.editMode2 == 2 ) {
                imageBorderColor = btnColor;
            } else if ( this.editMode2 == 3 ) {
                textBorderColor = btnColor;
            } else if ( this.editMode2 == 4 ) {
                shapeBorderColor = btnColor;
            }
            borderColorPanel.setBackground( btnColor );
            currentPage.applyColors();
        }
    }



    /**
     * Requires currentPage; widths 1, 2 and 3 are thin, medium and thick.
     */
    protected void thinWidthActionPerformed(ActionEvent evt) {
        setBorderWidth( 1 );
        currentPage.applyColors();
    }



    protected void mediumWidthActionPerformed(ActionEvent evt) {
        setBorderWidth( 2 );
        currentPage.applyColors();
    }



    protected void thickWidthActionPerformed(ActionEvent evt) {
        setBorderWidth( 3 );
        currentPage.applyColors();
    }



    // stores the width for the current mode (-1 keeps the stored one) and marks its button
    protected void setBorderWidth(int width) {
        // A width of -1 keeps the width already stored for the mode and only re-marks its button.
        // In a mode other than 2 to 5 it stays -1 and, like any width above 3, marks no button.
        if ( editMode2 == 2 ) {
            if ( width == -1 ) {
                width = this.imageBorderWidth;
            }
            this.imageBorderWidth = width;
        } else if ( editMode2 == 3 ) {
            if ( width == -1 ) {
                width = textBorderWidth;
            }
            textBorderWidth = width;
        } else if ( editMode2 == 4 ) {
            if ( width == -1 ) {
                width = shapeBorderWidth;
            }
            shapeBorderWidth = width;
        } else if ( editMode2 == 5 ) {
            if ( width == -1 ) {
                width = alignmentStyle;
            }
            alignmentStyle = width;
        }
        switch ( width ) {
            case 1:
                selectActionButton( editButton );
                break;
            case 2:
                selectActionButton( alignLeftButton );
                break;
            case 3:
                selectActionButton( duplicateButton );
                break;
            default:
                break;
        }
    }


      protected void setFillAndStyleEnabled(boolean b) {
        borderColorButton.setEnabled(b);
        if (editMode2 == 2) {
          // Enabling always applies. Disabling in mode 2 is skipped while imagePosition is 2 or 3,
          // which leaves the three action buttons as they were. Modes 3 and 4 follow the same rule
          // with previousModeB and cursorPosition. Any other mode changes only the border colour
          // button.
          if (b || 
            !b && imageBorderStyle != 2 && imageBorderStyle != 3) {
            editButton.setEnabled(b);
            alignLeftButton.setEnabled(b);
            duplicateButton.setEnabled(b);
          }
        }

        else if (editMode2 == 3) {
          if (b || 
            !b && textBorderStyle != 2 && textBorderStyle != 3) {
            editButton.setEnabled(b);
            alignLeftButton.setEnabled(b);
            duplicateButton.setEnabled(b);
          }
        }

        else if (editMode2 == 4 && (
          b || 
          !b && shapeBorderStyle != 2 && shapeBorderStyle != 3)) {
          editButton.setEnabled(b);
          alignLeftButton.setEnabled(b);
          duplicateButton.setEnabled(b);
        }
      }



      protected void setFillEnabled(boolean b) {
        if (!b) borderColorCheckBox.setSelected(false);
        borderColorCheckBox.setEnabled(b);
        if (editMode2 == 2) {
          // In modes 2 to 4, enabling while the mode's position value is neither 2 nor 3 forces
          // the border box on and locks it, so it cannot be cleared.
          if (b && imageBorderStyle != 2 && imageBorderStyle != 3) {
            borderColorCheckBox.setSelected(true);
            borderColorCheckBox.setEnabled(false);
          }
        }
        else if (editMode2 == 3) {
          if (b && textBorderStyle != 2 && textBorderStyle != 3) {
            borderColorCheckBox.setSelected(true);
            borderColorCheckBox.setEnabled(false);
          }
        }
        else if (editMode2 == 4 && b && shapeBorderStyle != 2 && shapeBorderStyle != 3) {
          borderColorCheckBox.setSelected(true);
          borderColorCheckBox.setEnabled(false);
        }

        // With b false the box was cleared above and nothing selects it again, so this path always
        // disables the fill and style controls. With b true they follow the box.
        if (borderColorCheckBox.isSelected())
        { if (b) setFillAndStyleEnabled(b);
        }
        else setFillAndStyleEnabled(false);
      }



      /**
       * These buttons act as a radio group: every tool button is cleared first and sb is set last,
       * so sb ends selected even when it belongs to the group.
       */
      protected void selectTool(JButton sb) {
        setButtonState(addTextButton, false);
        setButtonState(alignTopButton, false);
        setButtonState(alignBottomButton, false);
        setButtonState(addImageButton, false);
        setButtonState(alignMiddleButton, false);
        setButtonState(alignNoneButton, false);
        setButtonState(sb, true);
      }



      protected void selectActionButton(JButton sb) {
        setButtonState(editButton, false);
        setButtonState(alignLeftButton, false);
        setButtonState(duplicateButton, false);
        // A disabled button is not marked, so the group can end with no button selected.
        if (sb.isEnabled()) setButtonState(sb, true);
      }



      protected void selectAlignButton(JButton sb) {
        setButtonState(arrowToolButton2, false);
        setButtonState(alignLeftButton3, false);
        setButtonState(moveLeftButton, false);
        setButtonState(arrowToolButton, false);
        setButtonState(sb, true);
      }



      protected void selectLayerButton(JButton sb) {
        setButtonState(layerDownButton, false);
        setButtonState(thinLine2Button, false);
        setButtonState(alignButton, false);
        setButtonState(styleFourButton, false);
        setButtonState(addBookmarkButton, false);
        setButtonState(printButton, false);
        setButtonState(sb, true);
      }



      protected void selectZoomButton(JButton sb) {
        setButtonState(fitPageButton, false);
        setButtonState(dashedLine1Button, false);
        setButtonState(dashedLine2Button, false);
        setButtonState(dashedLine3Button, false);
        setButtonState(dashedLine4Button, false);
        setButtonState(copyButton3, false);
        setButtonState(sb, true);
      }



      protected void toggleGrid(ActionEvent e) {
        // Nothing happens until a canvas is attached. The controller's grid menu item is kept in
        // step with the flag, so controller must be set.
        if (currentPage != null) {
          gridVisible = invert(gridVisible);
          document.gridCheck.setSelected(gridVisible);
          currentPage.repaint();
        }
      }



      protected void toggleHeader(ActionEvent e) {
        if (currentPage != null) {
          columnHeaderShown = invert(columnHeaderShown);
          document.rulerCheck.setSelected(columnHeaderShown);
          if (columnHeaderShown) {
            // The ruler is shown as the scroll pane's column header, and null removes it.
            scrollPane.setColumnHeaderView(autoSaver);
          }
          else scrollPane.setColumnHeaderView(null);
        }
      }


      protected void selectModeEight(ActionEvent e) {
        setMode(8, false);
      }
      protected void selectModeNine(ActionEvent e) {
        setMode(9, false);
      }

 protected void selectModeSeven(ActionEvent e) {
          setMode(7, false);
        }

 protected void onLockOn(ActionEvent e) {
            if (currentPage != null) setCanvasLocked(true);
          }

 protected void onLockOff(ActionEvent e) {
              if (currentPage != null) setCanvasLocked(false);
            }



          protected void setCanvasLocked(boolean b) {
            if (b)
            { currentPage.updateViewMode(true);
            }
            else currentPage.updateViewMode(false);
          }



          protected void onNameKey(KeyEvent e) {
            // Key code 10 is Enter.
            if (e.getKeyCode() == 10)
            { if (debugMode && currentPage != null) {
                currentPage.addFormField();
              }
              else if (currentPage != null)
              { currentPage.setFieldName(fieldNameField.getText());
              }
            }
          }



          protected void onLeftFieldKey(KeyEvent e) {
            int keyCode = e.getKeyCode();
            // Key code 10 is Enter and 9 is Tab. Tab applies the value as Enter does, then moves
            // to the next field with its text selected, so typing replaces it.
            if (keyCode == 10) {
              if (currentPage != null) {
                currentPage.setFieldHeight(getItemHeight());
              }
            }
            else if (keyCode == 9) {
              if (currentPage != null) {
                currentPage.setFieldHeight(getItemHeight());
              }
              xField2.requestFocus();
              xField2.selectAll();
            }
          }


          protected void onTopFieldKey(KeyEvent e) {
            int keyCode = e.getKeyCode();
            if (keyCode == 10) {
              if (currentPage != null) {
                currentPage.setFieldWidth(getItemWidth());
              }
            }
            else if (keyCode == 9) {
              // Here the focus moves before the width is applied, unlike in the other field
              // handlers.
              xField.requestFocus();
              xField.selectAll();
              if (currentPage != null) {
                currentPage.setFieldWidth(getItemWidth());
              }
            }
          }


          protected void onWidthFieldKey(KeyEvent e) {
            int keyCode = e.getKeyCode();
            if (keyCode == 10) {
              if (currentPage != null) {
                currentPage.setFieldY(getItemY());
              }
            }
            else if (keyCode == 9) {
              if (currentPage != null) {
                currentPage.setFieldY(getItemY());
              }
              widthField.requestFocus();
              widthField.selectAll();
            }
          }


          protected void onHeightFieldKey2(KeyEvent e) {
            int keyCode = e.getKeyCode();
            if (keyCode == 10) {
              if (currentPage != null) {
                currentPage.setFieldX(getItemX());
              }
            }
            else if (keyCode == 9) {
              if (currentPage != null) {
                currentPage.setFieldX(getItemX());
              }
              heightField2.requestFocus();
              heightField2.selectAll();
            }
          }


          protected void selectModeSix(ActionEvent e) {
            setMode(6, false);
          }

 protected void selectModeFive(ActionEvent e) {
              setMode(5, false);
            }

 protected void selectModeFour(ActionEvent e) {
                setMode(4, false);
              }

 protected void selectModeThree(ActionEvent e) {
                  setMode(3, false);
                }

 protected void selectModeTwo(ActionEvent e) {
                    setMode(2, false);
                  }

 protected void selectModeOne(ActionEvent e) {
                      setMode(1, false);
                    }



                  /**
                   * The tool mode is set and only the controls that apply to it are enabled, with
                   * b passed on to toggleToolButton. Values outside 1 to 9 still update pageLayout
                   * and trim the size list, but change no control.
                   */
                  protected void setMode(int i, boolean b) {
                    pageLayout = i;
                    // The size list is trimmed back to its first 19 entries before any mode adds
                    // "Auto", so repeated mode switches never stack extra "Auto" items. For
                    // example, with 20 entries index 19 is removed, and modes 1 and 8 append
                    // "Auto" again, giving 20.
                    int j = sizeComboBox.getItemCount();
                    if (j >= 20) {
                      // Items are removed from the end downward, so each index still points at an
                      // existing item while the list shrinks.
                      for (int k = j - 1; k >= 19; k--) {
                        sizeComboBox.removeItemAt(k);
                      }
                    }
                    switch (i)
                    {
                    case 1:
                      alignJustifyButton.setEnabled(true);
                      alignCenterButton2.setEnabled(true);
                      alignLeftButton2.setEnabled(true);
                      alignCenterButton.setEnabled(false);
                      fontComboBox.setEnabled(true);
                      requiredCheckBox.setEnabled(true);
                      autoFitCheckBox.setEnabled(true);
                      noSpellCheckBox.setEnabled(true);
                      // autoWidth and autoFit exclude each other. autoFit is enabled just above
                      // and then cleared and disabled if autoWidth is on, so these lines must stay
                      // in this order.
                      if (autoWidthCheck.isSelected()) {
                        autoFitCheckBox.setSelected(false);
                        autoFitCheckBox.setEnabled(false);
                      }
                      autoWidthCheck.setEnabled(true);
                      maxCharsField.setEnabled(true);
                      maxCharsLabel.setEnabled(true);
                      maxCharsField.setEditable(true);
                      toggleToolButton(textFieldButton, b);
                      sizeComboBox.addItem("Auto");
                      break;
                    case 2:
                      alignJustifyButton.setEnabled(false);
                      alignCenterButton2.setEnabled(true);
                      alignLeftButton2.setEnabled(false);
                      alignCenterButton.setEnabled(false);
                      fontComboBox.setEnabled(true);
                      requiredCheckBox.setEnabled(false);
                      noSpellCheckBox.setEnabled(false);
                      autoWidthCheck.setEnabled(false);
                      autoFitCheckBox.setEnabled(false);
                      maxCharsField.setEnabled(false);
                      maxCharsLabel.setEnabled(false);
                      maxCharsField.setEditable(false);
                      toggleToolButton(buttonFieldButton, b);
                      break;
                    case 3:
                      alignJustifyButton.setEnabled(false);
                      alignCenterButton2.setEnabled(true);
                      alignLeftButton2.setEnabled(false);
                      fontComboBox.setEnabled(false);
                      requiredCheckBox.setEnabled(false);
                      autoFitCheckBox.setEnabled(false);
                      noSpellCheckBox.setEnabled(false);
                      autoWidthCheck.setEnabled(false);
                      maxCharsField.setEnabled(false);
                      maxCharsLabel.setEnabled(false);
                      maxCharsField.setEditable(false);
                      toggleToolButton(radioFieldButton, b);
                      break;
                    case 4:
                      alignJustifyButton.setEnabled(false);
                      alignCenterButton2.setEnabled(true);
                      alignLeftButton2.setEnabled(false);
                      alignCenterButton.setEnabled(false);
                      fontComboBox.setEnabled(false);
                      requiredCheckBox.setEnabled(false);
                      autoFitCheckBox.setEnabled(false);
                      noSpellCheckBox.setEnabled(false);
                      autoWidthCheck.setEnabled(false);
                      maxCharsField.setEnabled(false);
                      maxCharsLabel.setEnabled(false);
                      maxCharsField.setEditable(false);
                      toggleToolButton(checkBoxFieldButton, b);
                      break;
                    case 5:
                      alignJustifyButton.setEnabled(true);
                      alignCenterButton2.setEnabled(false);
                      alignLeftButton2.setEnabled(false);
                      fontComboBox.setEnabled(true);
                      requiredCheckBox.setEnabled(true);
                      autoFitCheckBox.setEnabled(false);
                      noSpellCheckBox.setEnabled(true);
                      autoWidthCheck.setEnabled(false);
                      maxCharsField.setEnabled(false);
                      maxCharsLabel.setEnabled(false);
                      maxCharsField.setEditable(false);
                      toggleToolButton(comboFieldButton, b);
                      break;
                    case 6:
                      alignJustifyButton.setEnabled(true);
                      alignCenterButton2.setEnabled(false);
                      alignLeftButton2.setEnabled(false);
                      alignCenterButton.setEnabled(false);
                      fontComboBox.setEnabled(true);
                      requiredCheckBox.setEnabled(true);
                      autoFitCheckBox.setEnabled(false);
                      noSpellCheckBox.setEnabled(true);
                      autoWidthCheck.setEnabled(false);
                      maxCharsField.setEnabled(false);
                      maxCharsLabel.setEnabled(false);
                      maxCharsField.setEditable(false);
                      toggleToolButton(listFieldButton, b);
                      break;
                    // Mode 7 selects no tool button.
                    case 7:
                      alignJustifyButton.setEnabled(true);
                      alignCenterButton2.setEnabled(true);
                      alignLeftButton2.setEnabled(true);
                      alignCenterButton.setEnabled(false);
                      fontComboBox.setEnabled(true);
                      requiredCheckBox.setEnabled(true);
                      autoFitCheckBox.setEnabled(false);
                      noSpellCheckBox.setEnabled(false);
                      autoWidthCheck.setEnabled(false);
                      maxCharsField.setEnabled(false);
                      maxCharsLabel.setEnabled(false);
                      maxCharsField.setEditable(false);
                      break;
                    case 8:
                      alignJustifyButton.setEnabled(true);
                      alignCenterButton2.setEnabled(true);
                      alignLeftButton2.setEnabled(true);
                      alignCenterButton.setEnabled(false);
                      fontComboBox.setEnabled(true);
                      requiredCheckBox.setEnabled(true);
                      autoFitCheckBox.setEnabled(true);
                      noSpellCheckBox.setEnabled(true);
                      autoWidthCheck.setEnabled(false);
                      maxCharsField.setEnabled(false);
                      maxCharsLabel.setEnabled(false);
                      maxCharsField.setEditable(false);
                      toggleToolButton(multiLineFieldButton, b);
                      sizeComboBox.addItem("Auto");
                      break;
                    case 9:
                      alignJustifyButton.setEnabled(true);
                      alignCenterButton2.setEnabled(true);
                      alignLeftButton2.setEnabled(true);
                      alignCenterButton.setEnabled(false);
                      fontComboBox.setEnabled(true);
                      requiredCheckBox.setEnabled(true);
                      autoFitCheckBox.setEnabled(false);
                      noSpellCheckBox.setEnabled(false);
                      autoWidthCheck.setEnabled(false);
                      maxCharsField.setEnabled(false);
                      maxCharsLabel.setEnabled(false);
                      maxCharsField.setEditable(false);
                      toggleToolButton(passwordFieldButton, b);
                    }
                  }



                /**
                 * The onFit and onPage handlers map to the same setToolMode values, 1 to 4.
                 */
                protected void onFitTwo(ActionEvent e) {
                  setToolMode(2);
                }

 protected void onFitFour(ActionEvent e) {
                    setToolMode(4);
                  }

 protected void onFitThree(ActionEvent e) {
                      setToolMode(3);
                    }

 protected void onPageTwo(ActionEvent e) {
                        setToolMode(2);
                      }

 protected void onPageOne(ActionEvent e) {
                          setToolMode(1);
                        }

 protected void onPageFour(ActionEvent e) {
                            setToolMode(4);
                          }

 protected void onPageThree(ActionEvent e) {
                              setToolMode(3);
                            }

 protected void onFitOne(ActionEvent e) {
                                setToolMode(1);
                              }



                            protected void chooseBackColor(ActionEvent e) {
                              if (currentPage != null) {
                                Color c = JColorChooser.showDialog(this, messages.getString("Choose_Back_Color"), backgroundColor2);
                                if (c != null) { 
                                  // Cancelling the dialog returns null and changes nothing. Only
                                  // in edit modes 1 and 2 is the colour applied to the canvas and
                                  // recorded. In other modes only the panel colour is updated.
                                  if (editMode2 == 1 || editMode2 == 2) {
                                    // The modal dialog took the focus, so it is handed back to the
                                    // canvas focus component before the colour is applied.
                                    currentPage.getTextPane().requestFocus();
                                    currentPage.setBackColor(c);
                                    document.setModified(true, "bgColorButtonActionPerformed");
                                  }
                                  setBackgroundColor(c);
                                }
                              }
                            }



                          protected void onCommitKey(KeyEvent e) {
                            // Enter applies the right indent.
                            if (e.getKeyCode() == 10) applyRightIndent();
                          }


                          protected void onResetKey(KeyEvent e) {
                            // Enter sets the left indent to the value typed.
                            if (e.getKeyCode() == 10) applyLeftIndent(0);
                          }



                          protected void onBottomMarginKey(KeyEvent e) {
                            // The side codes passed to applyMargin are 1 left, 2 top, 3 right and
                            // 4 bottom. The raw field text is passed unparsed.
                            if (e.getKeyCode() == 10) applyMargin(4, bottomField.getText());
                          }


                          protected void onTopMarginKey(KeyEvent e) {
                            if (e.getKeyCode() == 10) applyMargin(2, marginBottomField.getText());
                          }


                          protected void onRightMarginKey(KeyEvent e) {
                            if (e.getKeyCode() == 10) applyMargin(3, marginLeftField.getText());
                          }


                          protected void onLeftMarginKey(KeyEvent e) {
                            if (e.getKeyCode() == 10) applyMargin(1, marginTopField.getText());
                          }



                          // Margins are kept in points; 71.9668106002 points per inch, 2.540005 cm per inch.
                          protected void refreshMarginFields() {
                            String s3 = "";
                            // Here pageCount selects the unit. A value of 3 or more shows raw
                            // points and 1 shows centimetres. Every other value, including 0 and
                            // negatives, shows inches. For example, 25.0 points shows as about
                            // 0.347 inches or about 0.882 centimetres.
                            if (pageCount >= 3) {
                              s3 = this.numberFormat.format(marginLeft);
                              marginTopField.setText(s3);
                              s3 = this.numberFormat.format(marginTop);
                              marginBottomField.setText(s3);
                              s3 = this.numberFormat.format(marginRight);
                              marginLeftField.setText(s3);
                              s3 = this.numberFormat.format(marginBottom);
                              bottomField.setText(s3);
                            }
                            else
                            {
                              if (pageCount == 1)
                              {
                                s3 = this.numberFormat.format(marginLeft / 71.9668106002 * 2.540005);
                                marginTopField.setText(s3);
                                s3 = this.numberFormat.format(marginTop / 71.9668106002 * 2.540005);
                                marginBottomField.setText(s3);
                                s3 = this.numberFormat.format(marginRight / 71.9668106002 * 2.540005);
                                marginLeftField.setText(s3);
                                s3 = this.numberFormat.format(marginBottom / 71.9668106002 * 2.540005);
                                bottomField.setText(s3);
                              } else {
                                s3 = this.numberFormat.format(marginLeft / 71.9668106002);
                                marginTopField.setText(s3);
                                s3 = this.numberFormat.format(marginTop / 71.9668106002);
                                marginBottomField.setText(s3);
                                s3 = this.numberFormat.format(marginRight / 71.9668106002);
                                marginLeftField.setText(s3);
                                s3 = this.numberFormat.format(marginBottom / 71.9668106002);
                                bottomField.setText(s3);
                              }
                            }
                          }


                          protected void applyPageSize() {
                            updatePageSizeSelection(orientation, pageWidth, pageHeight);
                          }


                          protected void applyBackColor() {
                            setBackgroundColor(backgroundColor2);
                          }


                        protected void refreshSettings() {
                          if (document != null) document.refresh();
                            }


                          protected void loadElement(FormField form) {
                            // This stays set for the whole load, so handlers that check
                            // suppressEvents can tell the programmatic updates below from user
                            // edits. It is cleared only at the end, so any return added in between
                            // would leave it set.
                            suppressEvents = true;
                            tooltipField.setText(form.getFontFamily());
                            fieldNameField.setText(form.getHint());
                            this.lastFieldName = form.getHint();
                            // When visibleFlag is false, only the mode and the geometry fields are
                            // refreshed.
                            if (currentPage.visibleFlag) {

                              if (form.getDisplayText() != null)
                              {

                                setFontFamily((Object) form.getDisplayText());
                              }
                              // Size, bold and italic stay available unless the field type is 3
                              // with textAlign 2.
                              if (form.getFieldType() != 3 || form.textAlign != 2) {
                                underlineButton.setEnabled(false);
                                sizeComboBox.setEnabled(true);
                                boldButton.setEnabled(true);
                                italicButton.setEnabled(true);
                                copyButton.setEnabled(true);
                                copyButton.setBackground(textColor2);
                              }
                              else {
                                sizeComboBox.setEnabled(false);
                                boldButton.setEnabled(false);
                                italicButton.setEnabled(false);
                              }
                              this.background = form.getFillColor();
                              // A null fill colour means no fill, so the box is cleared and its
                              // colour button disabled. Otherwise the swatch shows the colour.
                              if (this.background == null)
                              { customCheckBox.setSelected(false);
                                addButton.setEnabled(false);
                              }
                              else
                              {
                                addButton.setEnabled(true);
                                backSwatch.setBackground(this.background);
                                customCheckBox.setSelected(true);
                              }
                              this.borderColor = form.getBorderColor();
                              // A null border colour clears the border box and disables its
                              // button. Otherwise the border swatch shows the colour.
                              if (this.borderColor == null)
                              { borderColorCheckBox.setSelected(false);
                                borderColorButton.setEnabled(false);
                              }
                              else
                              {
                                borderColorButton.setEnabled(true);
                                borderColorPanel.setBackground(this.borderColor);
                                borderColorCheckBox.setSelected(true);
                              }
                              setBorderStyle(form.getLineCount());
                              setBorderWidth(form.getCharLimit());
                              flagOne = form.drawBorder;
                              flagTwo = form.drawText;
                              flagThree = form.drawIcon;
                              flagFour = form.drawCaption;
                              readOnlyCheckBox.setSelected(form.readonly);
                              requiredCheckBox.setSelected(form.required);
                              visibleCheckBox.setSelected(form.visible);
                              autoCheck.setSelected(form.enabled);
                              autoFitCheckBox.setSelected(form.noExport);
                              noSpellCheckBox.setSelected(form.autoFit);
                              autoWidthCheck.setSelected(form.scrollable);
                              // This keeps the same exclusion between autoWidth and autoFit that
                              // setMode applies.
                              if (form.scrollable) {
                                autoFitCheckBox.setSelected(false);
                                autoFitCheckBox.setEnabled(false);
                              }

                              int ii = form.getRotation();
                              // The rotation is shown in copiesField as plain decimal text.
                              String s = ii + "";
                              maxCharsField.setText(s);

                              setAlignment(form.getMaxLength());

                              // This runs after the check boxes are loaded. For field type 1,
                              // setMode then sees the loaded autoWidth value and keeps autoFit
                              // cleared and disabled when autoWidth is on.
                              setMode(form.getFieldType(), true);
                              setFontStyle(form.getBorderWidth());
                              setFontSize(form.getSelectionCount());
                              setTextColor(form.getBackgroundColor());
                              updateBoundsFields(form.getBoundsX(), form.getBoundsY(), form.getBoundsWidth(), form.getBoundsHeight());
                            }
                            else
                            {
                              setMode(form.getFieldType(), true);
                              updateBoundsFields(form.getBoundsX(), form.getBoundsY(), form.getBoundsWidth(), form.getBoundsHeight());
                            }
                            // The size is stored in both branches, so the last loaded item's size
                            // is kept even when the style panel is not refreshed.
                            this.itemWidth = form.getBoundsWidth();
                            this.itemHeight = form.getBoundsHeight();

                            this.suppressEvents = false;
                          }


                        protected void loadShape(TextBox shape) {
                          // This stays set for the whole load, for the same reason as in
                          // loadElement, and must be cleared at the end.
                          suppressEvents = true;
                          tooltipField.setText(shape.getToolTip());
                          // The rotation is truncated toward zero for display, so 12.7 shows as "12".
                          rotationField.setText((int)shape.rotation + "");
                          // When visibleFlag is false, only the text, size and geometry fields are
                          // refreshed.
                          if (currentPage.visibleFlag) {

                            if (shape.getFontFamily() != null)
                            {

                              setFontFamily((Object) shape.getFontFamily());
                            }

                            underlineButton.setEnabled(false);
                            sizeComboBox.setEnabled(true);
                            boldButton.setEnabled(true);
                            italicButton.setEnabled(true);
                            copyButton.setEnabled(true);
                            copyButton.setBackground(textColor2);

                            alignJustifyButton.setEnabled(true);
                            alignCenterButton2.setEnabled(true);
                            alignLeftButton2.setEnabled(true);
                            fontComboBox.setEnabled(true);
                            setFontStyle(shape.getFontStyle());

                            setFontSize(shape.getFontSize());
                            setTextColor(shape.getTextColor());
                            // Shapes keep their fill and stroke in backColor and strokeColor,
                            // apart from an element's background and borderColor, yet they share
                            // the same swatches and check boxes.
                            this.backColor = shape.getBackgroundColor();
                            if (this.backColor == null)
                            { customCheckBox.setSelected(false);
                              addButton.setEnabled(false);
                            }
                            else
                            {
                              addButton.setEnabled(true);
                              backSwatch.setBackground(this.backColor);
                              customCheckBox.setSelected(true);
                            }
                            this.strokeColor = shape.getStrokeColor();
                            if (this.strokeColor == null)
                            { borderColorCheckBox.setSelected(false);
                              borderColorButton.setEnabled(false);
                            }
                            else
                            {
                              borderColorButton.setEnabled(true);
                              borderColorPanel.setBackground(this.strokeColor);
                              borderColorCheckBox.setSelected(true);
                            }
                            setBorderStyle(shape.getBorderStyle());
                            setBorderWidth(shape.getBorderWidth());
                            flagOne = shape.flagOne;
                            flagTwo = shape.flagTwo;
                            flagThree = shape.flagThree;
                            flagFour = shape.flagFour;
                            setAlignment(shape.getAlignment());
                            updateBoundsFields(shape.getLeft(), shape.getTop(), shape.getWidth(), shape.getHeight());
                          } else {
                            updateBoundsFields(shape.getLeft(), shape.getTop(), shape.getWidth(), shape.getHeight());
                          }
                          this.itemWidth = shape.getWidth();
                          this.itemHeight = shape.getHeight();
                          this.suppressEvents = false;
                        }



    protected void showItemProperties(ImageItem imageItem)
    {
        // suppressEvents is raised before any control is touched. It is lowered only after the
        // fields and the stored item size have been updated.
        suppressEvents = true;
        tooltipField.setText(imageItem.getToolTip());
        boolean pVis = currentPage.visibleFlag;
        // The style controls are disabled and the colour and border controls filled only when the
        // page's visibleFlag is set. The bounds fields are filled in both cases.
        if (pVis)
        {
            underlineButton.setEnabled(false);
            sizeComboBox.setEnabled(false);
            boldButton.setEnabled(false);
            italicButton.setEnabled(false);
            copyButton.setEnabled(false);
            alignJustifyButton.setEnabled(false);
            alignCenterButton2.setEnabled(false);
            alignLeftButton2.setEnabled(false);
            alignCenterButton.setEnabled(false);
            fontComboBox.setEnabled(false);
            backColor = imageItem.getBackgroundColor();
            // A null background colour means none is set. The box is unchecked, the button
            // disabled and the swatch left as it was.
            if (backColor == null)
            {
                customCheckBox.setSelected(false);
                addButton.setEnabled(false);
            }
            else
            {
                addButton.setEnabled(true);
                backSwatch.setBackground(backColor);
                customCheckBox.setSelected(true);
            }
            borderColor = imageItem.getBorderColor();
            if (borderColor == null)
            {
                borderColorCheckBox.setSelected(false);
                borderColorButton.setEnabled(false);
            }
            else
            {
                borderColorButton.setEnabled(true);
                borderColorPanel.setBackground(borderColor);
                borderColorCheckBox.setSelected(true);
            }
            setBorderStyle(imageItem.getBorderStyle());
            setBorderWidth(imageItem.getBorderWidth());
            updateBoundsFields(imageItem.getLeft(), imageItem.getTop(),
                               imageItem.getWidth(), imageItem.getHeight());
        }
        else
            updateBoundsFields(imageItem.getLeft(), imageItem.getTop(),
                               imageItem.getWidth(), imageItem.getHeight());

        itemWidth = imageItem.getWidth();
        itemHeight = imageItem.getHeight();
        suppressEvents = false;
    }



    protected void updateBoundsFields(double x, double y, double width, double height)
    {
        // An item must be larger than 3 points in both directions before its size becomes the
        // remembered original size, so a nearly collapsed item does not overwrite it. The fields
        // are formatted either way.
        if (Math.abs(width) > 3.0d && Math.abs(height) > 3.0d)
        {
            originalWidth = width;
            originalHeight = height;
        }

        formatBoundsFields(x, y, width, height);
    }



    protected void formatBoundsFields(double x, double y, double width, double height)
    {
        String s = "";
        JFormattedTextField o1, o2, o3, o4;
        // Edit mode 5 sends the bounds to the form-field inputs. Every other mode uses the general
        // x, y, width and height fields. The getItem methods read from the same pairing.
        if (editMode2 == 5)
        {
            o1 = secondXField;
            o2 = secondX2Field;
            o3 = secondWidthField;
            o4 = bottomMarginField;
        }
        else
        {
            o1 = xField2;
            o2 = heightField2;
            o3 = widthField;
            o4 = xField;
        }

        // Any unit below 3 other than 1 is treated as inches, including 0 or negative values. A
        // unit of 3 or more shows raw points.
        if (pageCount < 3)
        {
            if (pageCount == 1)//centimetres
            {
                // One inch is taken as 71.9668106002 points and as 2.540005 centimetres. Points
                // are divided into inches and then scaled to centimetres, so a width of 595 points
                // shows as about 8.268 inches or 21.0 cm.
                o1.setText(numberFormat.format(x / 71.9668106002 * 2.540005));
                o2.setText(numberFormat.format(y / 71.9668106002 * 2.540005));
                o3.setText(numberFormat.format(width / 71.9668106002 * 2.540005));
                o4.setText(numberFormat.format(height / 71.9668106002 * 2.540005));
            }
            else//inches
            {
                o1.setText(numberFormat.format(x / 71.9668106002));
                o2.setText(numberFormat.format(y / 71.9668106002));
                o3.setText(numberFormat.format(width / 71.9668106002));
                o4.setText(numberFormat.format(height / 71.9668106002));
            }
        }
        else//points
        {
            o1.setText(numberFormat.format(x));
            o2.setText(numberFormat.format(y));
            o3.setText(numberFormat.format(width));
            o4.setText(numberFormat.format(height));
        }
    }



    protected void formatIndentFields(int mode)
    {
        String s = "";
        if (pageCount < 3)
        {
            if (pageCount == 1)//centimetres
            {
                // Mode 0 refreshes both indent fields, mode 1 only the left one and mode 2 only
                // the right one. Any other mode changes neither.
                if (mode == 0 || mode == 1)
                {
                    s = numberFormat.format(leftIndent / 71.9668106002 * 2.540005);
                    leftIndentField.setText(s);
                }
                if (mode == 0 || mode == 2)
                {
                    s = numberFormat.format(rightIndent / 71.9668106002 * 2.540005);
                    indentField.setText(s);
                }
            }
            else//inches
            {
                if (mode == 0 || mode == 1)
                {
                    s = numberFormat.format(leftIndent / 71.9668106002);
                    leftIndentField.setText(s);
                }
                if (mode == 0 || mode == 2)
                {
                    s = numberFormat.format(rightIndent / 71.9668106002);
                    indentField.setText(s);
                }
            }
        }
        else//points
        {
            if (mode == 0 || mode == 1)
            {
                s = numberFormat.format(leftIndent);
                leftIndentField.setText(s);
            }
            if (mode == 0 || mode == 2)
            {
                s = numberFormat.format(rightIndent);
                indentField.setText(s);
            }
        }
    }



    protected void applyLeftIndent(int mode)
    {
        double value = 0.0d;
        boolean negValue = false;
        String valueString = "";
        valueString = leftIndentField.getText().replace(',', '.');//for euro format
        // a leading minus sign sets the first line indent
        if (!valueString.isEmpty() && valueString.charAt(0) == '-')
        {
            negValue = true;
            valueString = valueString.substring(1);
        }
        try
        {
            value = Double.parseDouble(valueString);
            // With unit 1, "1,5" becomes "1.5" and then 1.5 / 2.540005 * 71.9668106002, which is
            // about 42.50 points.
            if (pageCount < 3)
            {
                if (pageCount == 1)//centimetres
                    value = (value / 2.540005) * 71.9668106002;
                else//inches
                    value *= 71.9668106002;
            }
            // Without a current page the input is parsed and converted, but nothing is stored or
            // notified.
            if (currentPage != null)
            {
                currentPage.getTextPane().requestFocus();
                SimpleAttributeSet set = new SimpleAttributeSet();
                // Mode 0 sets the indent outright, mode 1 adds the value and mode -1 subtracts it.
                // A step is refused without notice if the result would reach pageWidth minus
                // rightMargin or drop below zero. The attributes are still written, using the old
                // indent.
                if (mode == 0 && !negValue)
                    leftIndent = value;
                else if (mode == 1 && !negValue)
                {
                    double newIndent = leftIndent + value;
                    if (newIndent < pageWidth - marginRight)
                        leftIndent = newIndent;
                }
                else if (mode == -1 && !negValue)
                {
                    double newIndent = leftIndent - value;
                    if (newIndent >= 0.0d)
                        leftIndent = newIndent;
                }
                if (!negValue)
                {
                    StyleConstants.setLeftIndent(set, (float) leftIndent);
                    // The original indent records the resulting leftIndent, so in modes 1 and -1
                    // it holds the indent after the step.
                    PageCanvas.setOrgLeftIndent(set, new Float(leftIndent));
                }
                else
                {
                    StyleConstants.setFirstLineIndent(set, (float) -value);
                    PageCanvas.setOrgFirstIndent(set, new Float(-value));
                }
                // Passing false merges these attributes into the paragraph instead of replacing
                // its other paragraph attributes.
                currentPage.getTextPane().setParagraphAttributes(set, false);
                this.document.setModified(true, "calcIndentL");
            }
        }
        catch (NumberFormatException nfe)
        {
            Toolkit.getDefaultToolkit().beep();
            leftIndentField.setText("");
        }
    }



    protected void applyRightIndent()
    {
        double value = 0.0d;
        String valueString = "";
        valueString = indentField.getText().replace(',', '.');//for euro format
        try
        {
            value = Double.parseDouble(valueString);
            if (pageCount < 3)
            {
                if (pageCount == 1)//centimetres
                    value = (value / 2.540005) * 71.9668106002;
                else//inches
                    value *= 71.9668106002;
            }
            if (currentPage != null)
            {
                currentPage.getTextPane().requestFocus();
                SimpleAttributeSet set = new SimpleAttributeSet();
                // The right indent is always set outright and has no minus-sign handling, so a
                // negative entry is parsed and applied as it stands.
                rightIndent = value;
                StyleConstants.setRightIndent(set, (float) rightIndent);
                PageCanvas.setOrgRightIndent(set, new Float(rightIndent));
                currentPage.getTextPane().setParagraphAttributes(set, false);
                this.document.setModified(true, "calcIndentR");
            }
        }
        catch (NumberFormatException nfe)
        {
            Toolkit.getDefaultToolkit().beep();
            indentField.setText("");
        }
    }



    protected void applyMargin(int type, String s)
    {
        double value = 0.0d;
        String valueString = "";
        valueString = s.replace(',', '.');//for euro format
        try
        {
            value = Double.parseDouble(valueString);
            if (pageCount < 3)
            {
                if (pageCount == 1)//centimetres
                    value = (value / 2.540005) * 71.9668106002;
                else//inches
                    value *= 71.9668106002;
            }
            // Types 1 to 4 stand for left, top, right and bottom. Any other type changes no margin
            // but still reapplies all four and reports a change.
            switch (type)
            {
                case 1:
                    marginLeft = value;
                    break;
                case 2:
                    marginTop = value;
                    break;
                case 3:
                    marginRight = value;
                    break;
                case 4:
                    marginBottom = value;
                    break;
                default:
                    break;
            }
            currentPage.setBoundsInPoints(marginLeft, marginTop, marginRight, marginBottom);
            this.document.setModified(true, "calcMargin");
        }
        catch (NumberFormatException nfe)
        {
            Toolkit.getDefaultToolkit().beep();
            // Only the field that matches the failing type is cleared. The stored margins stay as
            // they were.
            switch (type)
            {
                case 1:
                    marginTopField.setText("");
                    break;
                case 2:
                    marginBottomField.setText("");
                    break;
                case 3:
                    marginLeftField.setText("");
                    break;
                case 4:
                    bottomField.setText("");
                    break;
                default:
                    break;
            }
        }
    }



    protected void applyPageSize(String sWidth, String sHeight)
    {

        double newWidth = 0.0d;
        double newHeight = 0.0d;

        String userString = sWidth.replace(',', '.');//for euro format
        String pageHeightString = sHeight.replace(',', '.');//for euro format
        try
        {
            // Both strings must parse before anything is assigned, so one bad entry leaves the
            // whole page size unchanged. Unlike the other apply methods, this gives no beep and
            // clears no field.
            newWidth = Double.parseDouble(userString);
            newHeight = Double.parseDouble(pageHeightString);

            if (pageCount < 3)
            {
                if (pageCount == 1)//centimetres
                {
                    newWidth = (newWidth / 2.540005) * 71.9668106002;
                    newHeight = (newHeight / 2.540005) * 71.9668106002;
                }
                else//inches
                {
                    newWidth *= 71.9668106002;
                    newHeight *= 71.9668106002;
                }
            }
            // The page size is rounded to whole points. Entering 29.7 cm gives about 841.5 points,
            // so pageHeight becomes 842. Entering 21 cm gives about 595.0001, which stays 595.
            pageWidth = (int) Math.round(newWidth);
            pageHeight = (int) Math.round(newHeight);
            // With orientation 1, width and height go to the document and the page as entered. Any
            // other value hands them over swapped.
            if (orientation == 1)
            {
                this.document.setupPage(this.currentPage, this.orientation, this.pageWidth, this.pageHeight);
                currentPage.setPageSize(pageWidth, pageHeight);

            }
            else//rotated: width and height swap places
            {
                this.document.setupPage(this.currentPage, this.orientation, this.pageHeight, this.pageWidth);
                currentPage.setPageSize(pageHeight, pageWidth);

            }
            this.document.setModified(true, "calcPageSize");
        }
        catch (NumberFormatException nfe)
        {
            // invalid input is ignored
        }
    }



    public double getItemX()
    {
        double value = 0.0d;

        if (editMode2 == 5)
            value = parseMeasure(secondXField.getText());
        else
            value = parseMeasure(xField2.getText());

        return value;
    }



    public double getItemY()
    {
        double value = 0.0d;

        if (editMode2 == 5)
            value = parseMeasure(secondX2Field.getText());
        else
            value = parseMeasure(heightField2.getText());

        return value;
    }



    public double getItemWidth()
    {
        double value = 0.0d;

        if (editMode2 == 5)
            value = parseMeasure(secondWidthField.getText());
        else
            value = parseMeasure(widthField.getText());

        return value;
    }



    public double getItemHeight()
    {
        double value = 0.0d;

        if (editMode2 == 5)
            value = parseMeasure(bottomMarginField.getText());
        else
            value = parseMeasure(xField.getText());

        return value;
    }



    public double parseMeasure(String s)
    {
        double value = 0.0d;

        String valueString = s.replace(',', '.');//for euro format
        try
        {
            value = Double.parseDouble(valueString);

            if (pageCount < 3)
            {
                if (pageCount == 1)//centimetres
                    value = (value / 2.540005) * 71.9668106002;
                else//inches
                    value *= 71.9668106002;
            }
        }
        catch (NumberFormatException nfe)
        {
            // Unlike the apply methods, a blank or unparseable entry quietly yields 0.0 points, so
            // callers cannot tell it apart from a real zero.
            value = 0.0;
        }
        return value;
    }



    public double parseAngle(String s)
    {
        double angle = 0.0d;
        String angleString = s.replace(',', '.');//for euro format
        try
        {
            angle = Double.parseDouble(angleString);
            // An angle of 360 or more in either direction is reset to 0 rather than wrapped, so
            // 400 gives 0, not 40. An angle such as -90 is kept.
            if (Math.abs(angle) >= 360.0d)
                angle = 0.0d;
        }
        catch (NumberFormatException nfe)
        {
            angle = 0.0d;
        }
        return angle;
    }



    protected void toggleToolBar(ActionEvent e)
    {
        if (this.toolBar2.isVisible())
        {
            this.toolBar2.setVisible(false);
        }
        else
        {
            this.toolBar2.setVisible(true);
        }
    }



    public void refreshAll()
    {
        // The page size is refreshed before the margin fields, and the background colour is
        // applied last.
        applyPageSize();
        refreshMarginFields();
        applyBackColor();
    }



    protected void onPageFieldKey(KeyEvent e)
    {
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
        {
            int page = 0;
            try
            {
                page = Integer.parseInt(pageNumberField.getText());
            }
            catch (NumberFormatException ne)
            {
                // A non-numeric entry puts back the number of the page currently shown.
                pageNumberField.setText("" + (this.document.indexOfPage(this.currentPage) + 1));
                return;
            }
            goToPage(page);
        }
    }



    protected void chooseFontColor(ActionEvent e)
    {
        if (currentPage == null)
            return;
        Color newColor = JColorChooser.showDialog(MainWindow.this,
                                                  messages.getString("Choose_Font_Color"), textColor);
        // A null colour means the dialog was cancelled, and nothing changes.
        if (newColor == null)
            return;
        else
        {
            boolean added = false;
            // Mode 1 recolours the selected text in the text pane unless colorOverride is set.
            // Mode 3 recolours the selected text boxes and mode 4 the selected form fields. Modes
            // 3 and 4 act only while the page's visibleFlag is set and their own allow flag is
            // true.
            if (editMode2 == 1 && !colorOverride)
            {
                currentPage.getTextPane().requestFocus();
                SimpleAttributeSet set = new SimpleAttributeSet();
                StyleConstants.setForeground(set, newColor);
                currentPage.getTextPane().setCharacterAttributes(set, false);
                added = true;
            }
            else if (editMode2 == 3 && currentPage.visibleFlag && allowStyleChange)
            {
                //change selected text boxes
                TextBox tf;
                for (int i = 0; i < clipboardTarget.selected.size(); i++)
                {
                    tf = (TextBox) clipboardTarget.selected.elementAt(i);
                    if (tf != null)
                    {
                        tf.setTextColor(newColor);
                        added = true;
                    }
                }
            }
            else if (editMode2 == 4 && currentPage.visibleFlag && allowParagraphChange)
            {
                //change selected form fields
                FormField ff;
                for (int i = 0; i < pageList.selectedItems.size(); i++)
                {
                    ff = (FormField) pageList.selectedItems.elementAt(i);
                    if (ff != null)
                    {
                        ff.setTextColor(newColor);
                        ff.textColor = newColor;
                        added = true;
                    }
                }
            }
            // The chosen colour is kept as the current text colour even when no text or item was
            // changed. The document is notified only when something was.
            setTextColor(newColor);
            if (added)
                this.document.setModified(true, "colorButtonActionPerformed");
        }
    }



    protected void onButtonExit(MouseEvent me)
    {
        JButton jb = (JButton) me.getSource();
        // Disabled and selected buttons keep their border, so the hover effect never changes how
        // they look.
        if (!jb.isEnabled() || jb.isSelected())
            return;
        jb.setBorderPainted(false);
    }



    protected void onButtonEnter(MouseEvent me)
    {
        JButton jb = (JButton) me.getSource();
        if (!jb.isEnabled() || jb.isSelected())
            return;
        jb.setBorderPainted(true);
    }



    protected void nextPage(ActionEvent ae)
    {
        int npages = this.document.getPageCount();
        int page = this.document.indexOfPage(this.currentPage);
        // The increment makes page the target index before the bound check. On the last page
        // nothing happens.
        if (++page < npages)
        {
            PageCanvas testPage = this.document.getPage(page);

            if (testPage != null)
            {
                pageContainer.remove(currentPage);
                pageContainer.repaint();
                // The visibility flag of the page being left is carried over, so switching pages
                // keeps the same display state.
                boolean showIt = currentPage.visibleFlag;
                currentPage = testPage;
                testPage.visibleFlag = showIt;
                if ((this.document.loadOnSwitch))
                    this.document.loadPageAt(page);
                pageContainer.add(testPage);
                testPage.attachToApp(true);
                outlinePanel.setPage(testPage);
                outlinePanel.setPageIndex(page);
                updatePageSizeSelection(testPage.getViewMode(), testPage.getRawWidth(), testPage.getRawHeight());
                page++;
                pageLabel.setText(messages.getString("Page_") + page + messages.getString("_of_") + npages);
                pageNumberField.setText("" + page);
                firstPageButton.setEnabled(true);
                previousPageButton.setEnabled(true);
                previousPageButton.setBorderPainted(false);
                if (page == npages)
                {
                    nextPageButton.setEnabled(false);
                    nextPageButton2.setEnabled(false);
                    nextPageButton2.setBorderPainted(false);
                }
            }
        }
    }



    public void updatePageIndex(int dim)
    {
        dim = this.document.indexOfPage(this.currentPage);
    }



    protected void previousPage(ActionEvent ae)
    {
        int npages = this.document.getPageCount();
        int page = this.document.indexOfPage(this.currentPage);
        if (page > 0)
        {
            page--;
            PageCanvas testPage = this.document.getPage(page);
            if (testPage != null)
            {
                pageContainer.remove(currentPage);
                pageContainer.repaint();
                boolean showIt = currentPage.visibleFlag;
                currentPage = testPage;
                testPage.visibleFlag = showIt;
                if ((this.document.loadOnSwitch))
                    this.document.loadPageAt(page);
                pageContainer.add(testPage);
                testPage.attachToApp(true);
                outlinePanel.setPage(testPage);
                outlinePanel.setPageIndex(page);
                updatePageSizeSelection(testPage.getViewMode(), testPage.getRawWidth(), testPage.getRawHeight());
                page++;
                pageLabel.setText(messages.getString("Page_") + page + messages.getString("_of_") + npages);
                pageNumberField.setText("" + page);
                nextPageButton.setEnabled(true);
                nextPageButton2.setEnabled(true);
                nextPageButton2.setBorderPainted(false);
                if (page == 1)
                {
                    firstPageButton.setEnabled(false);
                    previousPageButton.setEnabled(false);
                    previousPageButton.setBorderPainted(false);
                }
            }
        }
    }



    protected void selectFirstPage(ActionEvent ae)
    {
        insertPage(1);
    }



	/**
	 * Starts a blank document. With no document, this window is set up in place. Otherwise a new
	 * window sharing shapeEditor and tempDir is opened, and this window's document is left
	 * untouched.
	 */
	protected void newDocument(ActionEvent e)
	{
		// May setup a separate window
		if (document != null)
		{
			// Create new window
			MainWindow frame = new MainWindow(null, new String[0]);
			shapeEditor.addPage(frame);
			frame.setController(shapeEditor);

			frame.tempDir = tempDir;
			frame.setVisible(true);
			frame.toFront();
			// The new frame has no document yet, so this call takes the setup branch below and
			// does not recurse again.
			frame.newDocument(null);
			bookmarkTree.setComponentPopupMenu(contextMenu);
		}
		else
		{
			// Setup this window
			document = new Controller(this, pageWidth, pageHeight);
			// If the controller yields no first page, only the title is updated and the controls
			// keep their previous state.
			PageCanvas newPage = document.getPage(0);

			if (newPage != null)
			{
				// The old canvas is removed and detached first, so only one page is ever held by
				// the container and attached to the window.
				if (currentPage != null)
				{
					pageContainer.remove(currentPage);
					currentPage.attachToApp(false);
					pageContainer.repaint();
				}

				currentPage = newPage;
				newPage.setBoundsInPoints(marginLeft, marginTop, marginRight, marginBottom);
				pageContainer.add(newPage);
				document.setupPage(currentPage, orientation, pageWidth, pageHeight);
				currentPage.attachToApp(true);
				newPage.setupDocument();

				// The mode is reset before the controls are enabled, and setControlsEnabled(true)
				// then ends by calling setToolMode(4).
				editMode2 = 0;
				setControlsEnabled(true);

				// The left operand is a String, so the 1 is appended as text rather than added; a
				// new document always reports page 1 of 1.
				pageLabel.setText(messages.getString("Page_") + 1
					+ messages.getString("_of_") + 1);

				pageNumberField.setText("1");
				titleLabel.setText(messages.getString("Form_Fields"));

				// Update menus
				updateMenuState();
				bookmarkTree.setComponentPopupMenu(contextMenu);

				// Setup the thumbnail panel
				outlinePanel = new OutlinePanel(this);
				outlinePanel.autoSelect = false;
				documentScroll.getViewport().setView(outlinePanel);
				outlinePanel.selectPage(0);
			}

			setTitle(messages.getString("mainTitle") + " - " + messages.getString("newDocument"));
		}
	}



	/**
	 * Inserts a page next to the current one. A position of 1 inserts after it, and any other
	 * value inserts at the current index, before it. Nothing happens unless both a document and a
	 * current page exist.
	 */
	protected void insertPage(int position)
	{
		if (document != null && currentPage != null)
		{
			// Figure position
			int currentIndex = document.indexOfPage(currentPage);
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

			pageContainer.remove(currentPage);

			pageContainer.repaint();
			currentPage = newPage;
			newPage.setBoundsInPoints(marginLeft, marginTop, marginRight, marginBottom);
			pageContainer.add(newPage);
			currentPage.attachToApp(true);

			resizePages();

			if (document.batchMode)
			{
				// Renumbering from the insertion point happens only in batch mode.
				document.renumberFrom(currentIndex);
			}

			// Converts to the one-based number shown to the user. For example, with the third page
			// current (index 2) and position 1, the page is inserted at index 3 and shown as page
			// 4.
			currentIndex++;
			pageLabel.setText(messages.getString("Page_") + currentIndex
				+ messages.getString("_of_") + document.getPageCount());
			pageNumberField.setText(currentIndex + "");

			previousPageButton.setEnabled(currentIndex > 1);

			// These checks only ever enable the navigation buttons; none are disabled here.
			if (currentIndex < document.getPageCount())
			{
				nextPageButton2.setEnabled(true);
				nextPageButton.setEnabled(true);
			}

			if (currentIndex > 1)
			{
				previousPageButton.setEnabled(true);
				firstPageButton.setEnabled(true);
			}

			// Record the action
			document.setModified(true, "insertPage");

			deletePageMenuItem2.setEnabled(true);
			reorderPageItem.setEnabled(true);
		}
	}



	/**
	 * Switches the main toolbar and menu controls together. The colour swatches are repainted only
	 * when enabling, so disabled buttons keep their last colour. Enabling also switches the tool
	 * mode to 4.
	 */
	protected void setControlsEnabled(boolean enabled)
	{
		alignBottomButton.setEnabled(enabled);
		alignMiddleButton.setEnabled(enabled);
		alignCenterButton.setEnabled(enabled);
		copyToolButton.setEnabled(enabled);
		alignLeftButton2.setEnabled(enabled);
		alignJustifyButton.setEnabled(enabled);
		alignTopButton.setEnabled(enabled);
		cutToolButton.setEnabled(enabled);
		pasteToolButton.setEnabled(enabled);
		boldButton.setEnabled(enabled);
		italicButton.setEnabled(enabled);
		underlineButton.setEnabled(enabled);
		copyButton.setEnabled(enabled);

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

		documentScriptMenuItem.setEnabled(enabled);
		zoomOutMenuItem.setEnabled(enabled);
		zoomInMenuItem.setEnabled(enabled);
		actualSizeMenuItem.setEnabled(enabled);

		// The clear button is enabled only while something is selected, whatever the argument.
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
		deletePageMenuItem2.setEnabled(enabled);
		previewItem.setEnabled(enabled);
		fieldsItem.setEnabled(enabled);
		cutMenuItem.setEnabled(enabled);
		newPageItem.setEnabled(enabled);
		newPageBeforeItem.setEnabled(enabled);

		deletePageMenuItem2.setEnabled(enabled);
		reorderPageItem.setEnabled(enabled);

		textEditorMenuItem.setEnabled(enabled);
		formFieldsMenuItem.setEnabled(enabled);
		drawingItem.setEnabled(enabled);
		textRowsItem.setEnabled(enabled);
		imagesItem.setEnabled(enabled);

		fontComboBox.setEnabled(enabled);
		sizeComboBox.setEnabled(enabled);
		zoomCombo.setEnabled(enabled);
		pageNumberField.setEnabled(enabled);

		if (enabled)
		{
			bookmarkTree.setComponentPopupMenu(contextMenu);
			setToolMode(4);
		}
	}



	/**
	 * Switches only the text style controls, leaving the menus and navigation as they are.
	 */
	protected void setPageControlsEnabled(boolean enabled)
	{
		alignJustifyButton.setEnabled(enabled);
		alignCenterButton2.setEnabled(enabled);
		alignLeftButton2.setEnabled(enabled);
		alignCenterButton.setEnabled(enabled);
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
	 * Sets the style controls for the current editMode2. Mode 4 sets them per pageLayout, mode 3
	 * uses a fixed set, and modes 2, 5 and 6 disable them all. Mode 1 enables them all, while mode
	 * 0 and any other value leave every control as it is.
	 */
	protected void updateModeControls(boolean enabled)
	{
		// In mode 4 the background button and the underline button are disabled whatever the
		// argument or layout.
		if (editMode2 == 4)
		{
			backgroundButton.setEnabled(false);
			copyButton.setEnabled(enabled);

			if (enabled)
			{
				copyButton.setBackground(textColor2);
			}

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

			// alignCenterButton is disabled and deselected in every layout. Only layouts 1 and 7 enable
			// the size field and its label. The default case, for layouts outside 1 to 8, also
			// disables the copy, size, bold and italic controls set just above.
			switch (pageLayout)
			{
			case 1:
				alignJustifyButton.setEnabled(enabled);
				alignCenterButton2.setEnabled(enabled);
				alignLeftButton2.setEnabled(enabled);
				alignCenterButton.setEnabled(false);
				alignCenterButton.setSelected(false);
				fontComboBox.setEnabled(enabled);
				maxCharsField.setEnabled(enabled);
				maxCharsLabel.setEnabled(enabled);
				maxCharsField.setEditable(enabled);

				break;

			case 2:
				alignJustifyButton.setEnabled(enabled);
				alignCenterButton2.setEnabled(enabled);
				alignLeftButton2.setEnabled(enabled);
				alignCenterButton.setEnabled(false);
				alignCenterButton.setSelected(false);
				fontComboBox.setEnabled(enabled);
				maxCharsField.setEnabled(false);
				maxCharsLabel.setEnabled(false);
				maxCharsField.setEditable(false);

				break;

			case 3:
				alignJustifyButton.setEnabled(false);
				alignCenterButton2.setEnabled(enabled);
				alignLeftButton2.setEnabled(false);
				alignCenterButton.setEnabled(false);
				alignCenterButton.setSelected(false);
				fontComboBox.setEnabled(false);
				maxCharsField.setEnabled(false);
				maxCharsLabel.setEnabled(false);
				maxCharsField.setEditable(false);

				break;

			case 4:
				alignJustifyButton.setEnabled(false);
				alignCenterButton2.setEnabled(enabled);
				alignLeftButton2.setEnabled(false);
				alignCenterButton.setEnabled(false);
				alignCenterButton.setSelected(false);
				fontComboBox.setEnabled(false);
				maxCharsField.setEnabled(false);
				maxCharsLabel.setEnabled(false);
				maxCharsField.setEditable(false);

				break;

			case 5:
				alignJustifyButton.setEnabled(enabled);
				alignCenterButton2.setEnabled(false);
				alignLeftButton2.setEnabled(false);
				alignCenterButton.setEnabled(false);
				alignCenterButton.setSelected(false);
				fontComboBox.setEnabled(enabled);
				maxCharsField.setEnabled(false);
				maxCharsLabel.setEnabled(false);
				maxCharsField.setEditable(false);

				break;

			case 6:
				alignJustifyButton.setEnabled(enabled);
				alignCenterButton2.setEnabled(false);
				alignLeftButton2.setEnabled(false);
				alignCenterButton.setEnabled(false);
				alignCenterButton.setSelected(false);
				maxCharsField.setEnabled(false);
				maxCharsLabel.setEnabled(false);
				maxCharsField.setEditable(false);
				fontComboBox.setEnabled(enabled);

				break;

			case 7:
				alignJustifyButton.setEnabled(enabled);
				alignCenterButton2.setEnabled(enabled);
				alignLeftButton2.setEnabled(enabled);
				alignCenterButton.setEnabled(false);
				alignCenterButton.setSelected(false);
				fontComboBox.setEnabled(enabled);
				maxCharsField.setEnabled(enabled);
				maxCharsLabel.setEnabled(enabled);
				maxCharsField.setEditable(enabled);

				break;

			case 8:
				alignJustifyButton.setEnabled(enabled);
				alignCenterButton2.setEnabled(enabled);
				alignLeftButton2.setEnabled(enabled);
				alignCenterButton.setEnabled(false);
				alignCenterButton.setSelected(false);
				fontComboBox.setEnabled(enabled);
				maxCharsField.setEnabled(false);
				maxCharsLabel.setEnabled(false);
				maxCharsField.setEditable(false);

				break;

			default:
				alignJustifyButton.setEnabled(false);
				alignCenterButton2.setEnabled(false);
				alignLeftButton2.setEnabled(false);
				alignCenterButton.setEnabled(false);
				alignCenterButton.setSelected(false);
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
			alignCenterButton2.setEnabled(enabled);
			alignLeftButton2.setEnabled(enabled);
			alignCenterButton.setEnabled(false);
			alignCenterButton.setSelected(false);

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
			// Called with either argument, this resets the current font size to 12 every time mode
			// 3 is applied.
			fontSize2 = 12;
		}
		else if (editMode2 != 2 && editMode2 != 5 && editMode2 != 6)
		{
			if (editMode2 == 1)
			{
				alignJustifyButton.setEnabled(enabled);
				alignCenterButton2.setEnabled(enabled);
				alignLeftButton2.setEnabled(enabled);
				alignCenterButton.setEnabled(enabled);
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
			alignCenterButton2.setEnabled(false);
			alignLeftButton2.setEnabled(false);
			alignCenterButton.setEnabled(false);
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
	 * The border colour button and the background swatch follow the argument only while the custom
	 * checkbox is selected; otherwise they are always disabled.
	 */
	protected void setFormFieldsEnabled(boolean enabled)
	{
		addTextButton.setEnabled(enabled);
		alignTopButton.setEnabled(enabled);
		addImageButton.setEnabled(enabled);
		alignNoneButton.setEnabled(enabled);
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

		readOnlyCheckBox.setEnabled(enabled);
		visibleCheckBox.setEnabled(enabled);
		requiredCheckBox.setEnabled(enabled);
		borderColorCheckBox.setEnabled(enabled);
		autoFitCheckBox.setEnabled(enabled);
		noSpellCheckBox.setEnabled(enabled);
		autoWidthCheck.setEnabled(enabled);

		maxCharsField.setEnabled(enabled);
		maxCharsLabel.setEnabled(enabled);
		maxCharsField.setEditable(enabled);
	}



	/**
	 * This matches setFormFieldsEnabled for the buttons, but the property checkboxes and the size
	 * field are always disabled, whatever the argument.
	 */
	protected void setFormFieldsReadOnly(boolean enabled)
	{
		addTextButton.setEnabled(enabled);
		alignTopButton.setEnabled(enabled);
		addImageButton.setEnabled(enabled);
		alignNoneButton.setEnabled(enabled);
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
		visibleCheckBox.setEnabled(false);
		requiredCheckBox.setEnabled(false);
		borderColorCheckBox.setEnabled(false);
		autoFitCheckBox.setEnabled(false);
		noSpellCheckBox.setEnabled(false);
		autoWidthCheck.setEnabled(false);

		maxCharsField.setEnabled(false);
		maxCharsLabel.setEnabled(false);
		maxCharsField.setEditable(false);
	}



	/**
	 * The dialog is configured on the calling thread, then shown and the file loaded on a new
	 * thread. This catch covers only the setup and the thread start; exceptions thrown inside
	 * run() are not caught here.
	 */
	protected void openDocument(ActionEvent e)
	{
		try
		{
			if (!useNativeDialog)
			{
				fileChooser.resetChoosableFileFilters();
				fileChooser.setFileFilter(pdfFilter);
				// The later call wins, so the OFD filter is the active one when the chooser opens.
				fileChooser.setFileFilter(ofdFilter);
				// A null lastDirectory makes the File constructor throw NullPointerException,
				// which ends in the catch below.
				fileChooser.setCurrentDirectory(new File(lastDirectory));
				// Clears any file left selected from the previous use of the shared chooser.
				fileChooser.setSelectedFile(new File(""));
				fileChooser.setDialogTitle(messages.getString("openDoc"));
			}
			else
			{
				fileDialog.setTitle(messages.getString("openDoc"));
				fileDialog.setDirectory(lastDirectory);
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

								// The native dialog returns a null file name when it is cancelled.
								if (fileName != null)
								{
									file = new File(directory + fileSeparator + fileName);
								}
							}

							if (file == null)
							{
								return;
							}

							// The path is rebuilt from the parent directory and name with the
							// platform separator.
							currentPath = file.getParent() + app.ui.MainWindow.fileSeparator + file.getName();

							lastDirectory = currentPath;

							addRecentFile(currentPath);
							refreshRecentMenu();

							// Open a new window if a document is open
							if (document == null)
							{
								// The path is lowercased first, so any path whose last three
								// characters are pdf, in any case, is imported.
								if (currentPath.toLowerCase().endsWith("pdf"))
								{
									// Import PDF
									openDocument(currentPath);
								}
								else
								{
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

									// The next-page buttons are enabled only when the document has
									// more than one page.
									if (pageCount > 1)
									{
										nextPageButton2.setEnabled(true);
										nextPageButton.setEnabled(true);
									}

									// Show first page
									PageCanvas newPage = document.getPage(0);

									if (newPage != null)
									{
										// A freshly loaded document always starts at 100 percent
										// zoom.
										zoom = 1.0D;

										currentPage = newPage;
										pageContainer.add(newPage);

										currentPage.refreshFromApp();

										pageNumberField.setText("1");

										editMode2 = 0;
										setControlsEnabled(true);

										// Setup page
										newPage.resetLayers();

										insertItem.setEnabled(true);

										// Setup the thumbnail panel
										outlinePanel.setPage(newPage);
										outlinePanel.selectPage(0);
									}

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
								// The file opens in a fresh window that shares shapeEditor and
								// tempDir. The currentPath and lastDirectory of this window have
								// already been set to the chosen file above.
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
			// Restores the idle state: page view shown, default cursor, progress bar hidden and
			// cleared, title label visible.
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
		setTitle(messages.getString("mainTitle") + " - " + title);
	}



    /**
     * Opens the specified file. RTF files are loaded into the current page,
     * PDF files are passed to openDocument, any other file is opened as a
     * document. A new window is used when this one already holds a document.
     *
     * @param filename The file to open
     */
    public void openFile(final String filename) {
        try {
            final File fof = new File(filename);
            final String filePath = filename;
            boolean rtf = false;
            // Both suffix checks lowercase first, so "A.RTF" and "B.PDF" match.
            if (filename.toLowerCase().endsWith(".rtf")) {
                rtf = true;
            }
            boolean pdf = false;
            if (filename.toLowerCase().endsWith(".pdf")) {
                pdf = true;
            }
            final boolean isRtf = rtf;
            final boolean isPdf = pdf;

            // A missing file is ignored with no message and no state change.
            if (!fof.exists()) {
                return;
            }
            // Loading runs on a separate thread. An exception thrown inside run() is not seen by
            // the catch below.
            new Thread() {
                @Override
                public void run() {
                    // Every open starts at 100% zoom, whatever the previous document used.
                    zoom = 1.0;
                    if (isRtf) {
                        if (document != null) {
                            if (currentPage != null) {
                                currentPage.loadDocument(fof);
                            }
                        }
                    } else if (isPdf) {
                        if (document == null) {
                            openDocument(filePath);
                            this.stop();
                        } else {
                            MainWindow tool = new MainWindow(null
                                    , new String[0]);
                            shapeEditor.addPage(tool);
                            tool.setController(shapeEditor);
                            tool.tempDir = tempDir;
                            tool.setVisible(true);
                            tool.toFront();
                            tool.openDocument(filePath);
                            this.stop();
                        }
                    } else {
                        currentPath = fof.getParent()
                                + fileSeparator + fof.getName();
                        lastDirectory = currentPath;
                        addRecentFile(currentPath);
                        refreshRecentMenu();

                        // Only an empty window loads in place. Otherwise a new window is
                        // registered with shapeEditor and opens the file itself, so each window
                        // holds at most one document.
                        if (document == null) {
                            titleLabel.setVisible(false);
                            progressBar.setString(
                                messages.getString("opening_doc"));
                            progressBar.setVisible(true);
                            setCursor(Cursor.getPredefinedCursor(
                                    Cursor.WAIT_CURSOR));
                            document = new Controller(MainWindow.this);
                            document.load(currentPath);
                            setTitle(messages.getString("mainTitle")
                                    + " - " + currentPath);
                            titleLabel.setText(
                                messages.getString("Text_Editor"));
                            // The page label starts at "1 of n". The next-page buttons are enabled
                            // only when n is more than 1.
                            int n = document.getPageCount();
                            pageLabel.setText(messages.getString("Page_")
                                    + "1" + messages.getString("_of_") + n);
                            if (n > 1) {
                                nextPageButton2.setEnabled(true);
                                nextPageButton.setEnabled(true);
                            }

                            PageCanvas cp = document.getPage(0);
                            // If page 0 is null, the controls stay disabled. The cursor and
                            // progress bar are still reset below.
                            if (cp != null) {
                                testMode = false;
                                currentPage = cp;
                                pageContainer.add(cp);
                                currentPage.refreshFromApp();
                                pageNumberField.setText("1");
                                editMode2 = 0;

                                setControlsEnabled(true);
                                cp.resetLayers();
                                previewItem.setEnabled(true);
                                closeMenuItem.setEnabled(true);
                                outlinePanel.setPage(cp);
                                outlinePanel.selectPage(0);
                            }
                            setCursor(Cursor.getPredefinedCursor(
                                    Cursor.DEFAULT_CURSOR));
                            progressBar.setVisible(false);
                            progressBar.setString("");
                            titleLabel.setVisible(true);
                            updateMenuState();
                        } else {
                            MainWindow tool = new MainWindow(null
                                    , new String[0]);
                            shapeEditor.addPage(tool);
                            tool.setController(shapeEditor);
                            tool.tempDir = tempDir;
                            // The new window has no document yet, so this call takes its
                            // load-in-place branch.
                            tool.openFile(currentPath);
                            tool.setVisible(true);
                            tool.toFront();
                        }
                    }
                    scrollPane.setVisible(true);
                }

            }.start();
        } catch (Exception e) {
            // Reached only when something fails before the thread starts, e.g. a null filename.
            // The catch puts the busy indicators back.
            scrollPane.setVisible(true);
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            progressBar.setVisible(false);
            progressBar.setString("");
            titleLabel.setVisible(true);
            e.printStackTrace();
        }
    }



    /**
     * Saves the document to the current file path, or opens a
     * Save As dialog if no path is set.
     */
    protected void saveDocument(ActionEvent e) {
        if (document != null) {
            fieldNameField.requestFocusInWindow();
            // A null or empty path goes through Save As, whose dialog runs on a worker thread. The
            // close and exit flags are then handled there, after the write.
            if (document.filePath == null || document.filePath.length() <= 0) {
                saveAsDocument(e);
            } else {
                currentPath = document.filePath;
                titleLabel.setVisible(false);
                progressBar.setString(messages.getString("saving_doc"));
                progressBar.setVisible(true);
                boolean saved = document.saveTo(currentPath);
                progressBar.setVisible(false);
                progressBar.setString("");
                titleLabel.setVisible(true);
                // A failed write has been reported; the document stays changed and open.
                if (!saved) {
                    return;
                }
                document.setModified(false, "");
                // Close takes precedence over exit. Each flag is cleared before acting, so a later
                // save does not repeat it.
                if (closeAfterSave) {
                    closeAfterSave = false;
                    closeAction();
                } else if (exitAfterSave) {
                    exitAfterSave = false;
                    closeWindow();
                }
            }
        }
    }



    /**
     * Opens a Save As dialog to save the document to a new path.
     */
    protected void saveAsDocument(ActionEvent e) {
        try {
            String oldName = "";
            if (document.filePath != null && document.filePath.length() > 0) {
                String oldPath = document.filePath;
                // Strips the extension and the folders, e.g. "/home/u/report.ofd" gives "report".
                // Only '/' counts as a separator. A stored path with no dot makes substring throw,
                // and the catch below ends the action with no dialog.
                oldName = oldPath.substring(0, oldPath.lastIndexOf("."));
                oldName = oldName.substring(oldName.lastIndexOf("/") + 1);
            }

            // The chooser or the native dialog is set up here. It is shown later, from the worker
            // thread.
            if (!useNativeDialog) {
                fileChooser.resetChoosableFileFilters();
                fileChooser.setFileFilter(ofdFilter);
                fileChooser.setCurrentDirectory(new File(lastDirectory));
                fileChooser.setSelectedFile(new File(oldName));
                fileChooser.setDialogTitle(messages.getString("Save_As"));
            } else {
                fileDialog.setTitle(messages.getString("Save_As"));
                fileDialog.setDirectory(lastDirectory);
                fileDialog.setMode(FileDialog.SAVE);
                fileDialog.setFilenameFilter(new OfdFileFilter());
                fileDialog.setFile(oldName);
            }

            new Thread() {
                @Override
                public void run() {
                    File fof = null;
                    if (!useNativeDialog) {
                        int returnVal = fileChooser.showSaveDialog(MainWindow.this);
                        if (returnVal != JFileChooser.APPROVE_OPTION) {
                            return;
                        }
                        fof = fileChooser.getSelectedFile();
                    } else {
                        fileDialog.setVisible(true);
                        String dir = fileDialog.getDirectory();
                        String fl = fileDialog.getFile();
                        // The native dialog returns a null file on cancel, which ends the action.
                        if (fl != null) {
                            fof = new File(dir + fileSeparator + fl);
                        }
                    }
                    if (fof == null) {
                        return;
                    }
                    MainWindow.this.repaint();
                    titleLabel.setVisible(false);
                    progressBar.setString(messages.getString("saving_doc"));
                    progressBar.setVisible(true);
                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    String name = fof.getName();
                    if (name != null) {
                        String ofd = ".ofd";
                        // This suffix check is case-sensitive, so "a.OFD" becomes "a.OFD.ofd". The
                        // PDF export lowercases before its check.
                        if (!name.endsWith(ofd)) {
                            name = name + ofd;
                        }
                    }
                    String path = fof.getParent() + fileSeparator + name;
                    File fileTest = new File(path);
                    boolean writeTo = true;
                    // The overwrite prompt defaults to No (index 1). Only Yes (0) writes, and
                    // closing the prompt (-1) counts as No.
                    if (fileTest.exists()) {
                        int option = JOptionPane.showOptionDialog(
                                MainWindow.this,
                                messages.getString("File_") + name
                                + messages.getString("fileExistAlert"),
                                messages.getString("fileExist"),
                                JOptionPane.YES_NO_OPTION,
                                JOptionPane.QUESTION_MESSAGE,
                                null, MainWindow.this.yesNoOptions,
                                MainWindow.this.yesNoOptions[1]);

                        MainWindow.this.repaint();
                        if (option == 0) {
                            writeTo = true;
                        } else {
                            writeTo = false;
                        }
                    }
                    if (writeTo && document.saveTo(path)) {
                        currentPath = path;
                        lastDirectory = path;
                        document.setModified(false, "");
                        addRecentFile(currentPath);
                        setTitle(messages.getString("mainTitle")
                                + " - " + currentPath);
                        // The pending close or exit runs only after a write. If overwriting is
                        // declined or the write fails, the flags stay set and take effect on the
                        // next successful save.
                        if (closeAfterSave) {
                            closeAfterSave = false;
                            closeAction();
                        } else if (exitAfterSave) {
                            exitAfterSave = false;
                            closeWindow();
                        }
                    }
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    progressBar.setVisible(false);
                    progressBar.setString("");
                    titleLabel.setVisible(true);
                }
            }.start();

        } catch (Exception e2) {
            e2.printStackTrace();
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            progressBar.setVisible(false);
            progressBar.setString("");
            titleLabel.setVisible(true);
        }
    }



    /**
     * Exports the document as PDF; the given path is not used.
     */
    public void saveAs(String fullPath) {
        exportPdf(null);
    }



    /**
     * Asks for a target file and exports the document to PDF.
     */
    protected void exportPdf(ActionEvent e) {
        // There is nothing to export without an open document.
        if (document == null) {
            return;
        }
        try {
            String oldName = "";
            if (document.filePath != null && document.filePath.length() > 0) {
                String oldPath = document.filePath;
                oldName = oldPath.substring(0, oldPath.lastIndexOf("."));
                oldName = oldName.substring(oldName.lastIndexOf("/") + 1);
            }

            if (!useNativeDialog) {
                fileChooser.resetChoosableFileFilters();
                fileChooser.setFileFilter(pdfFilter);
                fileChooser.setCurrentDirectory(new File(currentFileName));
                fileChooser.setSelectedFile(new File(oldName));
                fileChooser.setDialogTitle(messages.getString("Save_As_Pdf..."));
            } else {
                fileDialog.setTitle(messages.getString("Save_As_Pdf..."));
                fileDialog.setDirectory(currentFileName);
                fileDialog.setMode(FileDialog.SAVE);
                fileDialog.setFilenameFilter(new PdfFileFilter());
                fileDialog.setFile(oldName);
            }

            new Thread() {
                @Override
                public void run() {
                    File fof = null;
                    if (!useNativeDialog) {
                        int returnVal = fileChooser.showSaveDialog(MainWindow.this);
                        if (returnVal != JFileChooser.APPROVE_OPTION) {
                            return;
                        }
                        fof = fileChooser.getSelectedFile();
                    } else {
                        fileDialog.show();
                        String dir = fileDialog.getDirectory();
                        String fl = fileDialog.getFile();
                        if (fl != null) {
                            fof = new File(dir + fileSeparator + fl);
                        }
                    }
                    if (fof == null) {
                        return;
                    }
                    String name = fof.getName();
                    if (name != null) {
                        String pdf = ".pdf";
                        // The check is case-insensitive: "Out.PDF" is kept as is, while "out"
                        // becomes "out.pdf".
                        if (!name.toLowerCase().endsWith(pdf)) {
                            name = name + pdf;
                        }
                    }
                    String path = fof.getParent() + fileSeparator + name;
                    File fileTest = new File(path);
                    boolean writeTo = true;
                    if (fileTest.exists()) {
                        int option = JOptionPane.showOptionDialog(
                                MainWindow.this,
                                messages.getString("File_") + name
                                + messages.getString("fileExistAlert"),
                                messages.getString("fileExist"),
                                JOptionPane.YES_NO_OPTION,
                                JOptionPane.QUESTION_MESSAGE,
                                null, MainWindow.this.yesNoOptions,
                                MainWindow.this.yesNoOptions[1]);

                        if (option == 0) {
                            writeTo = true;
                        } else {
                            writeTo = false;
                        }
                    }
                    if (writeTo) {
                        titleLabel.setVisible(false);
                        progressBar.setString(messages.getString("Save_As_Pdf..."));
                        progressBar.setVisible(true);
                        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        // The writer is built at most once per window. documentWriter is static, so another window can replace the
                        // instance all windows share.
                        if (!encodingReady) {
                            {
                                documentWriter = new DocumentWriter();
                                // A missing setting, or the value "default", falls back to the
                                // encoding from the enc bundle.
                                String currentLang = Settings.get("encoding");
                                if (currentLang != null
                                        && !currentLang.equals("default")) {
                                    documentWriter.setEncoding(currentLang);
                                } else {
                                    documentWriter.setEncoding(
                                            encodingBundle.getString("encoding"));
                                }
                                documentWriter.setOutputPath(outputPath);
                                encodingReady = true;
                            }
                        }
                        // The next export dialog opens at this value.
                        currentFileName = path;
                        // Documents flagged isOfd are written with saveAsOfd, still to the
                        // ".pdf"-suffixed path.
                        if (document.isOfd) {
                            document.saveAsOfd(path);
                        } else {
                            document.saveAsPdf(path);
                        }
                    }
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    progressBar.setVisible(false);
                    progressBar.setString("");
                    titleLabel.setVisible(true);
                    MainWindow.this.repaint();
                }
            }.start();

        } catch (Exception e2) {
            e2.printStackTrace();
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            progressBar.setVisible(false);
            progressBar.setString("");
            titleLabel.setVisible(true);
        }
    }



    /**
     * Creates the shared document writer once, using the configured
     * encoding or the default one from the encoding bundle.
     */
    public void prepareDocumentWriter() {
        // Same setup as in exportPdf. This does nothing once the writer is ready.
        if (!encodingReady) {
            documentWriter = new DocumentWriter();
            String currentLang = Settings.get("encoding");
            if (currentLang != null && !currentLang.equals("default")) {
                documentWriter.setEncoding(currentLang);
            } else {
                documentWriter.setEncoding(encodingBundle.getString("encoding"));
            }
            documentWriter.setOutputPath(outputPath);
            encodingReady = true;
        }
    }



    /**
     * Saves the current document without prompting for a location.
     */
    protected void saveAction(ActionEvent e) {
        if (document != null) {
            boolean oldShow = showMarks;
            document.print();
        }
    }



    /**
     * Prompts the user to save changes before closing the document.
     */
    public void promptCloseDocument() {
        boolean okToExit = false;
        // With no document, or no unsaved changes, the window closes without asking.
        if (document == null || !document.modified) {
            okToExit = true;
        } else {
            int sel = JOptionPane.showOptionDialog(
                    MainWindow.this,
                    messages.getString("DocSaveAlert"),
                    messages.getString("DocSaveAlertTitle"),
                    JOptionPane.YES_NO_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null, this.yesNoCancelOptions,
                    yesNoCancelOptions[2]);
            // Yes sets exitAfterSave and returns at once, because the save may still be waiting in
            // a Save As dialog. The window closes only when that save finishes.
            if (sel == 0) {
                exitAfterSave = true;
                saveDocument(null);
                // so we don't exit now
                return;
            } else if (sel == 1) {
                okToExit = true;
            } else {
                // Cancel and closing the dialog (-1) both keep the window open.
                okToExit = false;
            }

        }
        if (okToExit) {
            closeWindow();
        }
    }



    /**
     * Closes the window. If this is the last window, removes the temporary
     * files, stores the window settings and exits the application.
     */
    public void closeWindow() {
        // While other windows remain, only this one is closed and deregistered. Temp files,
        // settings and exit are left to the last window.
        if (shapeEditor.getPageCount() > 1) {
            if (document != null) {
                document.close();
                document = null;
            }
            shapeEditor.removePage(this);
            System.out.println("Close");
            this.dispose();
        } else {
            Object i = null;
            // tempFiles must be non-null when the last window closes.
            if (tempFiles.size() > 0) {
                for (int j = 0; j < tempFiles.size(); j++) {
                    File tmpfl = (File) tempFiles.get(j);
                    if (tmpfl.exists()) {
                        tmpfl.delete();
                    }
                }
            }

            File fcl = new File(tempDir);
            if (fcl.exists()) {
                // listFiles() returns null if tempDir is not a directory. Only its direct files
                // are deleted, so the folder delete fails if any subfolder holds files.
                File f[] = fcl.listFiles();
                if (f != null) {
                    for (int g = 0; g < f.length; g++) {
                        f[g].delete();
                    }
                }
                fcl.delete();
            }
            // The window bounds and options are written before exit, which ends the JVM along with
            // any running worker threads.
            Rectangle b = getBounds();
            Settings.put("winX", "" + b.x);
            Settings.put("winY", "" + b.y);
            Settings.put("winW", "" + b.width);
            Settings.put("winH", "" + b.height);
            Settings.put("showMargins", marginsVisible ? "true" : "false");
            Settings.put("imageDir", currentFile.getPath());

            Settings.save();
            System.gc();
            System.exit(0);
        }
    }



    protected void quitAction(ActionEvent e) {
        promptCloseDocument();
    }



    /**
     * Undoes the last text edit, or commits the pending edits in the
     * other edit modes.
     */
    protected void undoAction(ActionEvent e) {
        if (document != null) {
            // Mode 1 undoes the last text edit. Modes 2 to 6 commit pending edits instead, and 0
            // does nothing.
            if (editMode2 == 1) {
                currentPage.undoAction.actionPerformed(e);
            } else if (editMode2 == 2 || editMode2 == 3 || editMode2 == 4 || editMode2 == 5 || editMode2 == 6) {
                shapeEditor.commitEdits();
            }
        }
    }



    /**
     * Cuts the selected item to the clipboard.
     */
    protected void cutAction(ActionEvent e) {
        if (currentPage != null) {
            if (editMode2 == 1) {
                currentPage.getTextPane().cut();
            } else if (editMode2 == 2) {
                currentPage.cutImageBoxes();
            } else if (editMode2 == 3) {
                currentPage.cutTextBoxes();
            } else if (editMode2 == 4) {
                currentPage.cutPageItems();
            } else if (editMode2 == 5) {
                currentPage.cutDrawingShapes();
            }
        }
    }



    protected void copyAction(ActionEvent e) {
        if (currentPage != null) {
            if (editMode2 == 1) {
                currentPage.getTextPane().copy();
            } else if (editMode2 == 2) {
                currentPage.copyImageBoxes();
            } else if (editMode2 == 3) {
                currentPage.copyTextBoxes();
            } else if (editMode2 == 4) {
                currentPage.copyPageItems();
            } else if (editMode2 == 5) {
                currentPage.copyDrawingShapes();
            }
        }
    }



    protected void pasteAction(ActionEvent e) {
        if (currentPage != null) {
            if (editMode2 == 1) {
                currentPage.getTextPane().paste();
            } else {
                String str = null;
                // The clipboard is read before dispatch. A read failure only beeps and leaves str
                // null.
                Transferable clipData = getToolkit().
                        getSystemClipboard().getContents(this);
                if (clipData != null) {
                    try {
                        if (clipData.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                            str = (String) clipData.getTransferData(DataFlavor.stringFlavor);
                        }
                    } catch (Exception exception2) {
                        getToolkit().beep();
                    }
                }
                // The paste kind is picked from the class of the first selected object in
                // shapeEditor, not from editMode2. The clipboard string is only used when no class
                // matches and editMode2 is 3.
                Object sel = shapeEditor.getSelected(0);
                if (sel instanceof FormField) {
                    currentPage.pasteItems();
                } else if (sel instanceof TextBox) {
                    currentPage.pasteTextBoxes();
                } else if (sel instanceof ImageItem) {
                    currentPage.pasteButtons();
                } else if (sel instanceof ActionCommand) {
                    currentPage.pasteListBoxes();
                } else {
                    if (str != null && editMode2 == 3) {
                        // clipboardTarget must be set whenever text is pasted in mode 3.
                        clipboardTarget.setTextOnSelected(str);
                    }
                }
            }
        }
    }



    protected void deleteAction(ActionEvent e) {
        if (currentPage != null) {
            if (editMode2 == 1) {
                currentPage.getTextPane().replaceSelection("");
            } else if (editMode2 == 2) {
                currentPage.deleteButtons();
            } else if (editMode2 == 3) {
                currentPage.deleteTextBoxes();
            } else if (editMode2 == 4) {
                currentPage.deleteFormFields();
            } else if (editMode2 == 5) {
                currentPage.deleteListBoxes();
            } else if (editMode2 == 6) {
                currentPage.deleteLinks();
            }
        }
    }



    protected void toggleShowPageBorders(ActionEvent e) {

        showPageBorders = invert(showPageBorders);
        if (document != null) {
            document.backgroundCheck.setSelected(showPageBorders);
            currentPage.repaint();
        }
    }



    protected void toggleShowTextPane(ActionEvent e) {
        // This flag drives the text pane's visibility, textEditorCheck and antialiasItem together.
        antialiasing = invert(antialiasing);
        if (document != null) {
            currentPage.getTextPane().setVisible(antialiasing);
            textEditorCheck.setSelected(antialiasing);
            document.textEditorCheck.setSelected(antialiasing);
            currentPage.repaint();
        }
    }



	protected void toggleAutoSave(ActionEvent event)
	{
		// The flag flips even with no document open. The canvas and both menu items are synced
		// only when a document exists.
		autoSave = invert(autoSave);

		if (document != null)
		{
			currentPage.setImageBoxFlags(autoSave);
			imagesCheckItem.setSelected(autoSave);
			document.imagesCheck.setSelected(autoSave);

			currentPage.repaint();
		}
	}



	protected void toggleRuler(ActionEvent event)
	{
		// This toggles allowStyleChange, which gates style changes to text rows in modes 3 and the
		// print check item.
		allowStyleChange = invert(allowStyleChange);

		if (document != null)
		{
			currentPage.setTextBoxFlags(allowStyleChange);
			textRowsCheck.setSelected(allowStyleChange);
			document.textRowsCheck.setSelected(allowStyleChange);

			currentPage.repaint();
		}
	}



	protected void toggleGrid2(ActionEvent event)
	{
		// This toggles allowParagraphChange, which gates style changes to form fields in mode 4.
		allowParagraphChange = invert(allowParagraphChange);

		if (document != null)
		{
			currentPage.setFieldFlags(allowParagraphChange);
			formFieldsCheckItem.setSelected(allowParagraphChange);
			document.formFieldsCheck.setSelected(allowParagraphChange);

			currentPage.repaint();
		}
	}



	protected void showPreferences(ActionEvent event)
	{
		if (document != null)
		{
			if (osName.startsWith("Mac"))
				new DocumentPropertiesDialog(this).setVisible(true);
			else
				new DocumentPropertiesDialog(this).setVisible(true);
		}
	}



	/**
	 * Each preset stores width then height in portrait form; orientation is kept separately.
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
		pageWidth = 612;
		pageHeight = 1008;
		resizePages();
	}



	protected void showPageSetup(ActionEvent event)
	{
		if (currentPage != null)
		{
			if (osName.startsWith("Mac"))
			{
				CustomSizeDialog dialog;

				// While the canvas bounds are dirty, the dialog starts from the stored page size.
				// Otherwise it starts from the canvas scroll values.
				if (currentPage.boundsDirty)
					dialog = new CustomSizeDialog(this, pageWidth, pageHeight);
				else
					dialog = new CustomSizeDialog(this, currentPage.getScrollX(),
							currentPage.getScrollY());

				dialog.setVisible(true);
			}
			else
			{
				CustomSizeDialog dialog;

				if (currentPage.boundsDirty)
					dialog = new CustomSizeDialog(this, pageWidth, pageHeight);
				else
					dialog = new CustomSizeDialog(this, currentPage.getScrollX(),
							currentPage.getScrollY());

				dialog.setVisible(true);
			}
		}
	}



	protected void setPortrait(ActionEvent event)
	{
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
		// In landscape the pair is swapped so it can be compared against the portrait presets. For
		// example, landscape 842 by 595 becomes 595 by 842 and selects A4. An orientation other
		// than 0 or 1 changes neither radio item and is not swapped.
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

		// These pairs must stay identical to the setPageSize presets above, or a preset will show
		// as custom.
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



	protected void setPageSize(int wid, int hgt)
	{
		pageWidth = wid;
		pageHeight = hgt;
		resizePages();
	}



	protected void resizePage(double pageScrollX, double pageScrollY)
	{
		int scrollX, scrollY;

		// The sizes are rounded to whole numbers for the stored page size, but setScroll
		// receives the original fractional values.
		scrollX = (int) Math.round(pageScrollX);
		scrollY = (int) Math.round(pageScrollY);
		pageWidth = scrollX;
		pageHeight = scrollY;

		if (orientation == 1)
		{
			document.setupPage(currentPage, orientation, pageWidth,
					pageHeight);
			currentPage.setScroll(pageScrollX, pageScrollY);
		}
		else
		{
			// In landscape the stored height is passed in the width position and the stored width
			// in the height position.
			document.setupPage(currentPage, orientation, pageHeight,
					pageWidth);
			currentPage.setScroll(pageScrollX, pageScrollY);
		}

		document.setModified(true, "setPageSizeMenu");
	}



	/* copies a chosen background image into the temp directory and loads it */
	protected void insertBackgroundImage(ActionEvent event)
	{
		if (currentPage != null)
		{
			JFileChooser chooser = new JFileChooser();

			try
			{
				chooser.setFileFilter(imageFilter);
				chooser.setSelectedFile(new File(""));
				chooser.setDialogTitle(messages.getString("Open_Background_Image"));

				if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
				{
					int length = 0;

					File file = chooser.getSelectedFile();

					if (!file.exists())
						return;

					String selectedFileName = file.getParent() + fileSeparator +
						file.getName();
					File tempDirectory = new File(tempDir);
					// The extension keeps its leading dot and becomes the suffix of the temporary
					// copy.
					String ext = file.getName().substring(file.getName().lastIndexOf("."));
					File temp = File.createTempFile("img", ext, tempDirectory);
					try (FileOutputStream output = new FileOutputStream(temp);
							FileInputStream input = new FileInputStream(file)) {
						byte[] buffer = new byte[8 * 1024];

						// read returns -1 at end of file, which ends the copy loop.
						while ((length = input.read(buffer)) > 0)
							output.write(buffer, 0, length);
					}
					// The canvas loads the copy in tempDir, not the file the user picked.
					currentPage.loadBackImage(true, tempDir + fileSeparator,
							temp.getName());
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			// The filter is removed whether or not the copy succeeded.
			chooser.removeChoosableFileFilter(imageFilter);
		}
	}



	protected void toggleUnderline(ActionEvent event)
	{
		if (currentPage != null)
		{
			// Underline applies only in text mode, and unlike bold and italic it always records a
			// state update there.
			if (editMode2 == 1)
			{
				if (dirty)
					setUnderline(false);
				else
					setUnderline(true);

				SimpleAttributeSet attr = new SimpleAttributeSet();
				StyleConstants.setUnderline(attr, dirty);
				currentPage.getTextPane().setCharacterAttributes(attr, false);

				document.setModified(true, "underlButtonActionPerformed");
			}
		}
	}



	protected void toggleItalic(ActionEvent event)
	{
		if (currentPage != null)
		{
			boolean updated = false;

			// While colorOverride is set, text mode ignores the italic button entirely.
			if (editMode2 == 1 && colorOverride == false)
			{
				if (italic)
					setItalic(false);
				else
					setItalic(true);

				// Passing false merges this attribute into the selection instead of replacing its
				// other attributes.
				SimpleAttributeSet attr = new SimpleAttributeSet();
				StyleConstants.setItalic(attr, italic);
				currentPage.getTextPane().setCharacterAttributes(attr, false);
				updated = true;
			}
			else if (editMode2 == 3 &&
				currentPage.visibleFlag && allowStyleChange)
			{
				TextBox textBox;

				if (italic)
					setItalic(false);
				else
					setItalic(true);

				// The flag toggles even when nothing is selected. The state update below runs only
				// if at least one box or field changed.
				int pos = currentStyleCode();

				for (int i = 0; i < clipboardTarget.selected.size(); i++)
				{
					textBox = (TextBox) clipboardTarget.selected.elementAt(i);

					if (textBox != null)
					{
						textBox.setFontStyle(pos);
						updated = true;
					}
				}
			}
			else if (editMode2 == 4 &&
				currentPage.visibleFlag && allowParagraphChange)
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
						// The style code is used as a list index, so field style lists must be
						// ordered plain, bold, italic, bold italic.
						field.setSelectedIndex(pos);
						updated = true;
					}
				}
			}

			if (updated)
				document.setModified(true, "italicButtonActionPerformed");
		}
	}



	protected void toggleBold(ActionEvent event)
	{
		if (currentPage != null)
		{
			boolean updated = false;

			// for text mode
			if (editMode2 == 1 && colorOverride == false)
			{
				if (bold)
					setBold(false);
				else
					setBold(true);

				SimpleAttributeSet attr = new SimpleAttributeSet();
				StyleConstants.setBold(attr, bold);
				currentPage.getTextPane().setCharacterAttributes(attr, false);
				updated = true;
			}
			else if (editMode2 == 3 &&
				currentPage.visibleFlag && allowStyleChange)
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
						textBox.setFontStyle(pos);
						updated = true;
					}
				}
			}
			else if (editMode2 == 4 &&
				currentPage.visibleFlag && allowParagraphChange)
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
				document.setModified(true, "boldButtonActionPerformed");
		}
	}



	public void applyTextStyle()
	{
		setFontFamily((Object) fontFamily);

		// Form-field mode restores its own size, which may be the "Auto" value. Other modes use
		// the last size set outside "Auto".
		if (editMode2 == 4)
			setFontSize(fontSize2);
		else
			setFontSize(defaultFontSize);

		setBold(bold);
		setItalic(italic);
		// The underline state lives in the field named dirty.
		setUnderline(dirty);
		setTextColor(textColor2);
		setAlignment(alignment);
	}



	/* to handle all the font names */
	public String mapFontName(String fontName)
	{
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
			// Both branches give "Times-Roman".
			if (outputPath == null)
				return "Times-Roman";
			else
				return "Times-Roman";
		}
		else if (fontName.equalsIgnoreCase("monospaced"))
			return "Courier";

		return fontName;
	}



	/* return current text style: 0 plain, 1 bold, 2 italic, 3 bold italic */
	public int currentStyleCode()
	{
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
		// Codes outside 0 to 3 leave both flags unchanged.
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
		fontFamily = mapFontName((String) font);
		fontComboBox.setSelectedItem(fontFamily);
	}



	/* sets the font size */
	public void setFontSize(int size)
	{
		// Outside form-field mode a size of 0 or less keeps the previous fontSize2, but the combo
		// is still set to the given number as text.
		if (size > 0)
			fontSize2 = size;

		if (editMode2 == 4)
		{
			fontSize2 = size;

			// In form-field mode a size below 1 is stored as is and means "Auto". This return
			// skips updating defaultFontSize and the numeric combo selection.
			if (size < 1)
			{
				sizeComboBox.setSelectedItem("Auto");
				autoWidthCheck.setEnabled(false);
				autoFitCheckBox.setEnabled(false);
				maxCharsField.setEnabled(false);
				maxCharsLabel.setEnabled(false);
				maxCharsField.setEditable(false);

				return;
			}
		}

		// Only a real size reaches this point, so defaultFontSize never takes the "Auto" value.
		defaultFontSize = fontSize2;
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
		// The current text colour is shown as the background of copyButton.
		copyButton.setBackground(color);
	}



	/* sets the background color */
	public void setBackgroundColor(Color color)
	{
		backgroundColor2 = color;
		backgroundButton.setBackground(color);
		// pageCanvas must be set before this is called.
		currentPage.refreshColors();
	}



	public void setToolMode(int pos)
	{
		// Choosing the current mode again does nothing, so the size-list edits at the end never
		// repeat for the same mode.
		if (pos == editMode2 || currentPage == null)
			return;

		// Every mode button is cleared first, so exactly one is set by the switch below. A value
		// outside 1 to 6 leaves all five cleared but still updates editMode2 and the size list.
		setButtonState(alignButton4, false);
		setButtonState(nextButton, false);
		setButtonState(drawingModeButton, false);
		setButtonState(copyButton2, false);
		setButtonState(alignButton2, false);

		editMode2 = pos;

		switch (editMode2)
		{
			case 2:

				copyPlainItem.setEnabled(false);
				setButtonState(nextButton, true);
				imagesItem.setSelected(true);
				formFieldsMenu.setEnabled(false);
				setAllControlsEnabled(false);
				setFormatEnabled(false);
				setEditControlsEnabled(true);
				layoutToolBar.setVisible(true);
				mainPanel.setVisible(true);
				setCompactMode(false);
				formFieldsHeadPanel.setVisible(false);
				fieldNamePanel.setVisible(false);
				rotationPanel.setVisible(true);
				fieldPropertiesPanel.setVisible(false);
				formFieldsPanel.setVisible(false);
				rulerPanel.setVisible(false);
				tipLabel.setText(messages.getString("ToolTipText"));
				tooltipField.setToolTipText(null);
				titleLabel.setText(messages.getString("Images"));
				currentPage.setMode(pos);

				break;

			case 1:

				copyPlainItem.setEnabled(true);
				setButtonState(alignButton4, true);
				textEditorMenuItem.setSelected(true);

				setEditControlsEnabled(true);
				setFormatEnabled(true);
				setCompactMode(false);

				mainPanel.setVisible(false);
				layoutToolBar.setVisible(false);

				layoutMenuItem.setEnabled(false);
				viewModeMenuItem.setEnabled(false);
				formFieldsMenu.setEnabled(false);
				viewModeMenuItem.setSelected(false);
				layoutMenuItem.setSelected(false);
				tipLabel.setText(messages.getString("ToolTipText"));
				tooltipField.setToolTipText(null);
				titleLabel.setText(messages.getString("Text_Editor"));
				currentPage.setMode(pos);

				updateModeControls(true);
				setFormFieldsEnabled(false);
				setFormFieldsReadOnly(false);

				break;

			case 3:

				copyPlainItem.setEnabled(false);
				setButtonState(copyButton2, true);
				textRowsItem.setSelected(true);
				formFieldsMenu.setEnabled(false);

				setFormatEnabled(false);
				setEditControlsEnabled(true);
				layoutToolBar.setVisible(true);
				mainPanel.setVisible(true);
				setCompactMode(false);

				formFieldsHeadPanel.setVisible(false);
				fieldNamePanel.setVisible(false);
				fieldPropertiesPanel.setVisible(false);
				tooltipPanel.setVisible(true);
				rotationPanel.setVisible(true);
				formFieldsPanel.setVisible(false);
				rulerPanel.setVisible(true);
				tipLabel.setText(messages.getString("ToolTipText"));
				tooltipField.setToolTipText(null);
				titleLabel.setText(messages.getString("Text_Row"));
				currentPage.setMode(pos);

				break;

			case 4:

				copyPlainItem.setEnabled(false);
				setButtonState(alignButton2, true);
				formFieldsMenuItem.setSelected(true);
				setFormatEnabled(false);
				setAllControlsEnabled(true);

				// The clear-fields item is enabled only when the dirty count is above zero, and it
				// is never disabled here.
				if (shapeEditor.getDirtyCount() > 0)
					clearFieldsItem.setEnabled(true);

				layoutMenuItem.setEnabled(true);

				viewModeMenuItem.setEnabled(true);
				formFieldsMenu.setEnabled(true);

				layoutToolBar.setVisible(true);
				mainPanel.setVisible(true);
				formFieldsHeadPanel.setVisible(true);
				fieldNamePanel.setVisible(true);
				tooltipPanel.setVisible(true);
				fieldPropertiesPanel.setVisible(true);
				rotationPanel.setVisible(true);
				rulerPanel.setVisible(false);
				formFieldsPanel.setVisible(true);
				setCompactMode(false);
				tipLabel.setText(messages.getString("ToolTipText"));
				tooltipField.setToolTipText(null);
				titleLabel.setText(messages.getString("Form_Fields"));
				currentPage.setMode(pos);
				// Only the field is set. The alignment controls are not updated through
				// setAlignment.
				alignment = 1;

				break;

			case 5:

				copyPlainItem.setEnabled(false);
				setButtonState(drawingModeButton, true);
				drawingItem.setSelected(true);
				formFieldsMenu.setEnabled(false);

				layoutMenuItem.setEnabled(true);
				viewModeMenuItem.setEnabled(true);

				setAllControlsEnabled(false);
				setFormatEnabled(false);
				setEditControlsEnabled(false);
				layoutButton.setEnabled(true);
				viewModeButton.setEnabled(true);

				rotationPanel.setVisible(true);
				layoutToolBar.setVisible(true);
				setCompactMode(true);
				tipLabel.setText(messages.getString("ToolTipText"));
				tooltipField.setToolTipText(null);
				titleLabel.setText(messages.getString("Drawing"));
				currentPage.setMode(pos);
				// Only the field is set. The alignment controls are not updated through
				// setAlignment.
				alignment = 1;

				break;

			case 6:

				// Copy, cut and add-link are disabled here, and no other case in this switch
				// enables them.
				copyItem.setEnabled(false);
				copyPlainItem.setEnabled(false);
				cutItem.setEnabled(false);
				addLinkMenuItem.setEnabled(false);
				linksMenuItem.setSelected(true);
				layoutMenuItem.setEnabled(false);
				viewModeMenuItem.setEnabled(false);
				formFieldsMenu.setEnabled(false);
				viewModeMenuItem.setSelected(false);
				layoutMenuItem.setSelected(false);

				setAllControlsEnabled(false);
				setFormatEnabled(false);
				setEditControlsEnabled(true);

				layoutToolBar.setVisible(false);
				mainPanel.setVisible(true);
				setCompactMode(false);

				formFieldsHeadPanel.setVisible(false);
				fieldNamePanel.setVisible(false);
				rotationPanel.setVisible(false);
				fieldPropertiesPanel.setVisible(false);

				tipLabel.setText(messages.getString("linkText"));
				tooltipField.setToolTipText(messages.getString("linkToolTip"));
				titleLabel.setText(messages.getString("fdGui.itemLinks.text"));
				currentPage.setMode(pos);

				break;
		}

		if (pos != 4)
		{
			// Leaving form-field mode trims the size list back to its first 19 entries, which
			// drops the "Auto" entry added for mode 4. With 21 items, indices 20 and 19 are
			// removed and 19 remain. Lists shorter than 20 are left untouched.
			int itemCount = sizeComboBox.getItemCount();

			if (itemCount >= 20)
			{
				for (int i = itemCount - 1; i >= 19; i--)
					sizeComboBox.removeItemAt(i);
			}
		}
		else
		{
			// "Auto" is offered only for size modes 1 and 8. The early return on an unchanged mode
			// keeps it from being added twice in a row.
			if (pageLayout == 1 || pageLayout == 8)
				sizeComboBox.addItem("Auto");
		}
	}



	public String response (String dialogText, String titel, String defaultText, String inputFieldText, boolean isInputFieldHiddenText) {
		/**
		 *	Erzeugt Eingabedialog; Anzeigetext ohne Zeilenumbruch wird um max. 70 Zeichen umbrochen.
		 */

		if (dialogText ==  null) { return null; }

		// Text that already has line breaks is kept as given. Other text is wrapped at 70
		// characters.
		if (dialogText.indexOf('\n') < 0) {
			dialogText = TextUtil.wrap(dialogText, 70);
		}
		String caption = "pdf-Office " + messages.getString("warning"); // Standard Dialogtitel
		// A given title follows the "warning" text directly, with no separator.
		if (titel != null) {
			caption = messages.getString("warning") + titel;
		}
		if ((inputFieldText != null && inputFieldText.length() > 0) || isInputFieldHiddenText) {
			// mehrzeilig und formatiert
			dialogText = dialogText + "\n";
			JPanel questionPane 		= new JPanel(); // oberste Ebene: container
			JPanel hilfsPane            = new JPanel(); // horizontaler container fuer label (Eingabezeile) und textfield (Eingabefeld)
			JLabel label 				= new JLabel(); // label
			JTextField answer 			= new JTextField();    // textfield - Eingabefeld
			JPasswordField secretAnswer = new JPasswordField();    // secret passwort - Eingabefeld

			questionPane.setLayout(new java.awt.GridLayout(1,1));
			hilfsPane.setLayout(new java.awt.GridBagLayout()); 

			label.setText((inputFieldText != null ? inputFieldText : "") + " ");
			label.setMaximumSize(new Dimension(200,20));
			label.setMinimumSize(new Dimension(45,20));
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.fill	= GridBagConstraints.HORIZONTAL;
			constraints.anchor 	= GridBagConstraints.WEST;
			hilfsPane.add(label, constraints);
			answer.setMinimumSize(new Dimension(100,28));
			secretAnswer.setMinimumSize(new Dimension(100,28));

			constraints = new GridBagConstraints();
			constraints.fill	= GridBagConstraints.HORIZONTAL;
			constraints.anchor 	= GridBagConstraints.WEST;
			constraints.weightx 	= 1;
			if (isInputFieldHiddenText) {
				hilfsPane.add(secretAnswer, constraints);
				secretAnswer.setText(defaultText);
				secretAnswer.requestFocusInWindow();

			} else {
				hilfsPane.add(answer, constraints);
				answer.setText(defaultText);
				answer.requestFocusInWindow();
			}


			questionPane.add(hilfsPane);			

			Object[] params = {dialogText,questionPane};
			int answerIndicator = JOptionPane.showConfirmDialog(this, params, caption, 
					JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
			// YES_OPTION equals OK_OPTION. Empty input is returned as null, just like cancel.
			if (answerIndicator == JOptionPane.YES_OPTION) {
				if (isInputFieldHiddenText) {
					if (secretAnswer.getText() == null || secretAnswer.getText().length() <= 0) { return null; }
					return secretAnswer.getText();
				}
				if (answer.getText() == null || answer.getText().length() <= 0) { return null; }
				return answer.getText();
			} else {
				return null;
			}
		} else {
			// With no selection values this shows a text field. Cancel gives null, but empty input
			// comes back as "", unlike the branch above.
			Object text = JOptionPane.showInputDialog(this, dialogText, caption, JOptionPane.PLAIN_MESSAGE, null, null, defaultText);
			if (text != null) {
				return (String) text;
			} else {
				return null;
			}
		}
	}


	
	public int  alert (String dialogText, int level, int buttonstyle, String titel) {
		int alertIndicator = 0;
		/**
		 *  	level           0  Fehler; 1 Warnung; 2 Frage; 3 Info
		 * 		dialogText 		Anzeigetext
		 * 		buttonstyle 	0: Info - okay; 1: ok-cancel; 2: yes-no;   3: yes-no-cancel
		 *		titel 			optionaler Titel des Dialogfensters
		 */

		if (dialogText == null) { return -1; }

		if (dialogText.indexOf('\n') < 0) {
			dialogText = TextUtil.wrap(dialogText, 70);
		}
		String caption = "Ovis pdf-Office";
		if (titel != null) { caption = titel; }

		// A level outside 0..3 leaves 0, which equals JOptionPane.ERROR_MESSAGE.
		switch (level) {
		case 0:
			alertIndicator = JOptionPane.ERROR_MESSAGE;
			break;
		case 1:
			alertIndicator = JOptionPane.WARNING_MESSAGE;
			break;
		case 2:
			alertIndicator = JOptionPane.QUESTION_MESSAGE;
			break;
		case 3:
			alertIndicator = JOptionPane.INFORMATION_MESSAGE;
			break;
		}
		// A plain message has only one button, so it always returns 1.
		if (buttonstyle == 0) { // Info = okay nur ein Button
			JOptionPane.showMessageDialog(this, dialogText, caption, alertIndicator);
			return 1;

		}

		// A buttonstyle outside 1..3 is passed on unchanged.
		switch (buttonstyle) {
		case 1:
			buttonstyle = JOptionPane.OK_CANCEL_OPTION;
			break;
		case 2:
			buttonstyle = JOptionPane.YES_NO_OPTION;
			break;
		case 3:
			buttonstyle = JOptionPane.YES_NO_CANCEL_OPTION;
			break;
		}

		int answerIndicator = JOptionPane.showConfirmDialog(this, dialogText, caption, buttonstyle, alertIndicator);

		// OK_OPTION and YES_OPTION are both 0, so buttonstyle tells ok (1) from yes (4). Closing
		// the window falls to default and gives 2 (cancel).
		switch(answerIndicator) {
		case 0:
			if (buttonstyle == JOptionPane.OK_CANCEL_OPTION) {
				return 1; // ok
			}
			return 4; 	// yes
		case 1:
			return 3; 	// no
		case 2:
			return 2; 	// cancel
		default:
			return 2;
		}
	}


	public void initTempDir() {

		// temporaeren und eindeutig benannten Datenordner erzeugen

		File f = null;
		try {
			// The temp file only reserves a unique name. It is deleted and a directory with the
			// same path is created. On IOException, tempDir stays null.
			f = File.createTempFile("ofd", null, null);
			tempDir = f.getParent() + fileSeparator + f.getName();
			f.delete();
			f = new File(tempDir);
			f.mkdir();

		} catch (IOException e) {}

		// Beispieldokument oeffnen

		if (alertsEnabled) {
			openFile("lib" + fileSeparator + messages.getString("Beispielseite"));
		}
	}



	String baseName(String complex) {
		// With no separator, lastIndexOf gives -1, so the whole string is returned.
		String base = complex.substring(complex.lastIndexOf(fileSeparator) + 1);
		return base;
	}



	void refreshRecentMenu() {
		int i = 0;
		String pathname = "";
		boolean any = false;

		recentFile1Item.setVisible(false);
		recentFile2Item.setVisible(false);
		recentFile3Item.setVisible(false);
		recentFile4Item.setVisible(false);
		recentFile5Item.setVisible(false);
		fileMenuSeparator2.setVisible(false);

		File f = null;

		pathname = Settings.get("file1");
		// The numbering counts only shown entries, so a missing file leaves no gap. Example: with
		// file1 gone and file2 present, file2 shows as "1 name".
		i = 1;
		if (pathname != null) {
			f = new File(pathname);
			if (f != null && f.exists()) {
				recentFile1Item.setVisible(true);
				recentFile1Item.setText(i + " " + baseName(pathname));
				recentFile1Item.setToolTipText(pathname);
				any = true;
				i++;
			} 
		} 
		pathname = Settings.get("file2");

		if (pathname != null) {
			f = new File(pathname);
			if (f != null && f.exists()) {
				recentFile2Item.setVisible(true);
				recentFile2Item.setText(i + " " + baseName(pathname));
				recentFile2Item.setToolTipText(pathname);
				any = true;
				i++;
			} 
		} 
		pathname = Settings.get("file3");

		if (pathname != null) {
			f = new File(pathname);
			if (f != null && f.exists()) {
				recentFile3Item.setVisible(true);
				recentFile3Item.setText(i + " " + baseName(pathname));
				recentFile3Item.setToolTipText(pathname);
				any = true;
				i++;
			} 
		} 
		pathname = Settings.get("file4");

		if (pathname != null) {
			f = new File(pathname);
			if (f != null && f.exists()) {
				recentFile4Item.setVisible(true);
				recentFile4Item.setText(i + " " + baseName(pathname));
				recentFile4Item.setToolTipText(pathname);
				any = true;
				i++;
			} 
		} 
		pathname = Settings.get("file5");

		if (pathname != null) {
			f = new File(pathname);
			if (f != null && f.exists()) {
				recentFile5Item.setVisible(true);
				recentFile5Item.setText(i + " " + baseName(pathname));
				recentFile5Item.setToolTipText(pathname);
				any = true;
				i++;
			} 
		} 
		// The separator is shown only when at least one recent entry is visible.
		if (any) { fileMenuSeparator2.setVisible(true); }
	}



	void addRecentFile(String filePathname) {
		if (indexOfRecent(filePathname) == null) {
			insertRecentFile(filePathname);
		} else {
			moveToTop(filePathname);
		}
	}



	/**
	 * Requires filePathname to be already stored in a slot, as addRecentFile checks. If file1 is
	 * null, nothing changes.
	 */
	void moveToTop(String filePathname) {
		// nicht neu; ist in recent; an oberste Stelle bringen; untere Stellen durchreichen

		String current = "";
		String shift = "";
		current = Settings.get("file1");
		if (current != null) {
			if (current.equals(filePathname)) {
				return;
			} else {
				shift = "";
				// Each later slot then takes the previous slot's old value, until the slot that
				// held filePathname is overwritten. Example: A,B,C with C moved gives C,A,B, so no
				// entry is duplicated.
				Settings.set("file1",filePathname); // verdraengt vorherigen Namen
				// Counted after file1 was replaced by another non-null value, so the count of
				// filled slots is unchanged.
				int num = countRecentFiles();
				for (int i = 2; i <= num; i++) {
					shift = Settings.get("file" + i);
					Settings.set("file" + i, current);
					if (shift.equals(filePathname)) {
						return;
					} else {
						current = shift;
					}
				}
			}
		} 
	}



	/**
	 * Shifts every entry down one slot and drops the old file5. Example: A,B inserting C gives
	 * C,A,B.
	 */
	void insertRecentFile(String filePathname) {
		String shift 	= "";
		String current = "";

		current = Settings.get("file1");
		shift = "";
		Settings.set("file1",filePathname);
		for (int i = 2; i <= 5; i++) {
			shift = Settings.get("file" + i);
			// A null slot is not copied, so the slot below keeps its old value.
			if (current != null) {
				Settings.set("file" + i, current);
			}
			current = shift;
		}
	}



	/**
	 * Returns the key ("file1".."file5") holding the path, or null. Null slots are skipped.
	 */
	String indexOfRecent(String filePathname) {
		String current = "";
		for (int i = 1; i < 6; i++) {
			current = Settings.get("file" + i);
			if (current != null) {
				if (current.equals(filePathname)) { 
					return "file" + i;
				}
			}
		}
		return null;
	}



	/**
	 * Counts non-null slots among file1..file5, whether or not they are contiguous.
	 */
	int countRecentFiles() {
		int num = 0;
		String current = "";
		for (int i = 1; i < 6; i++) {
			current = Settings.get("file" + i);
			if (current != null) {
				num++;
			}
		}
		return num;
	}



    /**
     * Filter files by OFD file extension
     */
    private class OfdFileFilter implements FilenameFilter {

        public boolean accept(File dir, String name) {
            boolean isOFD = false;
            String fileType = getExtension(name);

            if ( (fileType != null) && (fileType.equals("ofd"))) {
                isOFD = true;
            }

            return isOFD;
        }

        public String getExtension(String s) {
            String ext = null;

            if (s != null) {
                int i = s.lastIndexOf('.');

                if ( (i > 0) && (i < s.length() - 1)) {
                    ext = s.substring(i + 1).toLowerCase();
                }
            }

            return ext;
        }
    }



    /**
     * Filter files by FDF file extension
     */
    private class FdfFileFilter implements FilenameFilter {

        public boolean accept(File dir, String name) {
            boolean isFDF = false;
            String fileType = extension(name);

            if (fileType != null) {
                if ( (fileType.equals("fdf")) || (fileType.equals("xfdf")) ||
                    (fileType.equals("xml"))) {
                    isFDF = true;
                }
            }

            return isFDF;
        }

        public String extension(String s) {
            String ext = null;

            if (s != null) {
                int i = s.lastIndexOf('.');

                if ( (i > 0) && (i < s.length() - 1)) {
                    ext = s.substring(i + 1).toLowerCase();
                }
            }

            return ext;
        }
    }



    /**
     * Filter out non-PDF document files (by file extension)
     */
    private class PdfFileFilter implements FilenameFilter {

        public boolean accept(File dir, String name) {
            boolean isPDF = false;
            String fileType = fileExtension(name);

            if ( (fileType != null) && (fileType.equals("pdf"))) {
                isPDF = true;
            }

            return isPDF;
        }

        public String fileExtension(String s) {
            String ext = null;

            if (s != null) {
                int i = s.lastIndexOf('.');

                if ( (i > 0) && (i < s.length() - 1)) {
                    ext = s.substring(i + 1).toLowerCase();
                }
            }

            return ext;
        }
    }



    /**
     * Filter OFD and PDF document files (by file extension)
     */
    private class OfdPdfFileFilter implements FilenameFilter {

        public boolean accept(File dir, String name) {
            boolean isPDF = false;
            String fileType = getExtension(name);

            if ( (fileType != null) && ( (fileType.equals("ofd")) || (fileType.equals("pdf"))) ) {
                isPDF = true;
            }

            return isPDF;
        }

        public String getExtension(String s) {
            String ext = null;

            if (s != null) {
                int i = s.lastIndexOf('.');

                if ( (i > 0) && (i < s.length() - 1)) {
                    ext = s.substring(i + 1).toLowerCase();
                }
            }

            return ext;
        }
    }



    /**
     * Filter executable files by file extension
     */
    private class ExecutableFileFilter implements FilenameFilter {

        public boolean accept(File dir, String name) {
            boolean isExec = false;
            String fileType = extension(name);

            if (fileType != null) {
                if ( (fileType.equals("app")) || (fileType.equals("exe"))) {
                    isExec = true;
                }
            }

            return isExec;
        }

        public String extension(String s) {
            String ext = null;

            if (s != null) {
                int i = s.lastIndexOf('.');

                if ( (i > 0) && (i < s.length() - 1)) {
                    ext = s.substring(i + 1).toLowerCase();
                }
            }

            return ext;
        }
    }



    /**
     * Listens for editing to bookmark tree
     */
    class TreeNodeEditListener implements TreeModelListener {
        public void treeNodesChanged(TreeModelEvent e) {

            FontStyleNode aNode = null;
            FontStyleNode node = (FontStyleNode) e.getTreePath().getLastPathComponent();

            // the changed node is the child at the first reported index
            try {
                aNode = (FontStyleNode)node.
                        getChildAt(e.getChildIndices()[0]);

                aNode.setLabel( (String) aNode.getUserObject());
                TreePath path = new TreePath(aNode.getPath());
                bookmarkTree.startEditingAtPath(path);
                bookmarkTree.cancelEditing();
                bookmarkTree.clearSelection();
                bookmarkTree.scrollPathToVisible(path);
            } catch (NullPointerException ex) {}
        }

        public void treeNodesInserted(TreeModelEvent e) {}

        public void treeNodesRemoved(TreeModelEvent e) {}

        public void treeStructureChanged(TreeModelEvent e) {}
    }

	/** Routes events from the window's components to their handlers by event source. */
	private class ActionRouter implements ActionListener, FocusListener, ItemListener, KeyListener, MouseListener, WindowListener, PropertyChangeListener, ChangeListener, TreeExpansionListener, TreeSelectionListener
	{
		/**
		 * Dispatch compares event.getSource() by reference against each field in turn and runs
		 * only the first match. A source that is not listed is ignored without error. The handler
		 * is picked by which field holds the component, not by the field's name, so reassigning a
		 * field changes routing. A field that is still null never matches, since an event source
		 * cannot be null.
		 */
		public void actionPerformed(ActionEvent event)
		{
			if(event.getSource() == expandItem)
			{
				onExpandTree(event);
			}
			else if(event.getSource() == collapseItem)
			{
				onCollapseTree(event);
			}
			else if(event.getSource() == insertBeforeItem)
			{
				insertBookmark(event);
			}
			else if(event.getSource() == insertAfterItem)
			{
				addSiblingBookmark(event);
			}
			else if(event.getSource() == addChildItem)
			{
				addBookmark(event);
			}
			else if(event.getSource() == deleteItem)
			{
				onRemoveBookmark(event);
			}
			else if(event.getSource() == changeDestItem)
			{
				resetBookmarkPage(event);
			}
			else if(event.getSource() == exitMenuItem2)
			{
				editBookmark(event);
			}
			else if(event.getSource() == layerButton)
			{
				onRemoveAction(event);
			}
			else if(event.getSource() == markButton)
			{
				onInsertAction(event);
			}
			else if(event.getSource() == saveButton)
			{
				onCollapseAllAction(event);
			}
			else if(event.getSource() == savePdfToolButton)
			{
				agreementFileMenuItemActionPerformed(event);
			}
			else if(event.getSource() == cutToolButton)
			{
				onExpandAllAction(event);
			}
			else if(event.getSource() == copyToolButton)
			{
				onDeleteBookmark(event);
			}
			else if(event.getSource() == pasteToolButton)
			{
				onAddBookmark(event);
			}
			else if(event.getSource() == alignJustifyButton)
			{
				alignLeft(event);
			}
			else if(event.getSource() == alignCenterButton2)
			{
				alignCenter(event);
			}
			else if(event.getSource() == alignLeftButton2)
			{
				alignRight(event);
			}
			else if(event.getSource() == alignCenterButton)
			{
				positionButtonActionPerformed(event);
			}
			else if(event.getSource() == sizeComboBox)
			{
				onFontSelected(event);
			}
			else if(event.getSource() == copyButton)
			{
				chooseFontColor(event);
			}
			else if(event.getSource() == backgroundButton)
			{
				chooseBackColor(event);
			}
			else if(event.getSource() == boldButton)
			{
				toggleBold(event);
			}
			else if(event.getSource() == italicButton)
			{
				toggleItalic(event);
			}
			else if(event.getSource() == underlineButton)
			{
				toggleUnderline(event);
			}
			else if(event.getSource() == firstPageButton)
			{
				onZoomToOne(event);
			}
			else if(event.getSource() == previousPageButton)
			{
				previousPage(event);
			}
			else if(event.getSource() == nextPageButton2)
			{
				nextPage(event);
			}
			else if(event.getSource() == nextPageButton)
			{
				onZoomToCurrent(event);
			}
			else if(event.getSource() == clearButton2)
			{
				onZoomOutClicked(event);
			}
			else if(event.getSource() == zoomCombo)
			{
				onZoomComboChanged(event);
			}
			else if(event.getSource() == resetButton)
			{
				onZoomInClicked(event);
			}
			else if(event.getSource() == alignButton4)
			{
				onFitOne(event);
			}
			else if(event.getSource() == nextButton)
			{
				onFitTwo(event);
			}
			else if(event.getSource() == drawingModeButton)
			{
				onSetView5(event);
			}
			else if(event.getSource() == copyButton2)
			{
				onFitThree(event);
			}
			else if(event.getSource() == alignButton2)
			{
				onPageFour(event);
			}
			else if(event.getSource() == marginsToggle)
			{
				onToggleMargins(event);
			}
			else if(event.getSource() == layoutButton)
			{
				onLockOff(event);
			}
			else if(event.getSource() == viewModeButton)
			{
				onLockOn(event);
			}
			else if(event.getSource() == textFieldButton)
			{
				selectModeOne(event);
			}
			else if(event.getSource() == radioFieldButton)
			{
				selectModeThree(event);
			}
			else if(event.getSource() == comboFieldButton)
			{
				selectModeFive(event);
			}
			else if(event.getSource() == listFieldButton)
			{
				selectModeSix(event);
			}
			else if(event.getSource() == buttonFieldButton)
			{
				selectModeTwo(event);
			}
			else if(event.getSource() == checkBoxFieldButton)
			{
				selectModeFour(event);
			}
			else if(event.getSource() == multiLineFieldButton)
			{
				selectModeEight(event);
			}
			else if(event.getSource() == passwordFieldButton)
			{
				selectModeNine(event);
			}
			else if(event.getSource() == addButton)
			{
				fillColorButtonActionPerformed(event);
			}
			else if(event.getSource() == addTextButton)
			{
				noBorderActionPerformed(event);
			}
			else if(event.getSource() == alignTopButton)
			{
				solidBorderActionPerformed(event);
			}
			else if(event.getSource() == alignBottomButton)
			{
				insetBorderActionPerformed(event);
			}
			else if(event.getSource() == addImageButton)
			{
				beveledBorderActionPerformed(event);
			}
			else if(event.getSource() == alignMiddleButton)
			{
				dashedBorderActionPerformed(event);
			}
			else if(event.getSource() == alignNoneButton)
			{
				dottedBorderActionPerformed(event);
			}
			else if(event.getSource() == borderColorButton)
			{
				pageColorButtonActionPerformed(event);
			}
			else if(event.getSource() == editButton)
			{
				thinWidthActionPerformed(event);
			}
			else if(event.getSource() == alignLeftButton)
			{
				mediumWidthActionPerformed(event);
			}
			else if(event.getSource() == duplicateButton)
			{
				thickWidthActionPerformed(event);
			}
			else if(event.getSource() == arrowToolButton2)
			{
				toggleArrowMode(event);
			}
			else if(event.getSource() == alignLeftButton3)
			{
				toggleLineMode(event);
			}
			else if(event.getSource() == moveLeftButton)
			{
				toggleTextMode(event);
			}
			else if(event.getSource() == arrowToolButton)
			{
				toggleShapeMode(event);
			}
			else if(event.getSource() == fitPageButton)
			{
				selectFitPage(event);
			}
			else if(event.getSource() == dashedLine1Button)
			{
				selectZoom50(event);
			}
			else if(event.getSource() == dashedLine2Button)
			{
				selectZoom75(event);
			}
			else if(event.getSource() == dashedLine3Button)
			{
				selectZoom100(event);
			}
			else if(event.getSource() == dashedLine4Button)
			{
				selectZoom150(event);
			}
			else if(event.getSource() == copyButton3)
			{
				selectZoom200(event);
			}
			else if(event.getSource() == layerDownButton)
			{
				selectMode1(event);
			}
			else if(event.getSource() == thinLine2Button)
			{
				selectMode2(event);
			}
			else if(event.getSource() == alignButton)
			{
				selectMode3(event);
			}
			else if(event.getSource() == styleFourButton)
			{
				selectMode4(event);
			}
			else if(event.getSource() == addBookmarkButton)
			{
				selectMode5(event);
			}
			else if(event.getSource() == printButton)
			{
				selectMode6(event);
			}
			else if(event.getSource() == chooseLineColorButton)
			{
				chooseLineColor(event);
			}
			else if(event.getSource() == chooseFillColorButton)
			{
				chooseFillColor(event);
			}
			else if(event.getSource() == thumbMinusButton)
			{
				zoomOut(event);
			}
			else if(event.getSource() == thumbPlusButton)
			{
				zoomIn(event);
			}
			else if(event.getSource() == panelToggleButton)
			{
				togglePanel(event);
			}
			else if(event.getSource() == newItem)
			{
				newDocument(event);
			}
			else if(event.getSource() == pageNumbersMenuItem)
			{
				openDocument(event);
			}
			else if(event.getSource() == closeMenuItem)
			{
				onCloseRequested(event);
			}
			else if(event.getSource() == printSetupMenuItem)
			{
				saveDocument(event);
			}
			else if(event.getSource() == saveAsMenuItem)
			{
				saveAsDocument(event);
			}
			else if(event.getSource() == exportPdfMenuItem)
			{
				exportPdf(event);
			}
			else if(event.getSource() == importFdfItem)
			{
				onImportFdf(event);
			}
			else if(event.getSource() == exportFdfMenuItem)
			{
				exportFdf(event);
			}
			else if(event.getSource() == fieldsItem)
			{
				saveAction(event);
			}
			else if(event.getSource() == recentFile1Item)
			{
				onRecentFileClicked(event);
			}
			else if(event.getSource() == recentFile2Item)
			{
				onRecentFileClicked(event);
			}
			else if(event.getSource() == recentFile3Item)
			{
				onRecentFileClicked(event);
			}
			else if(event.getSource() == recentFile4Item)
			{
				onRecentFileClicked(event);
			}
			else if(event.getSource() == recentFile5Item)
			{
				onRecentFileClicked(event);
			}
			else if(event.getSource() == exitItem)
			{
				quitAction(event);
			}
			else if(event.getSource() == clearFieldsItem)
			{
				undoAction(event);
			}
			else if(event.getSource() == cutItem)
			{
				cutAction(event);
			}
			else if(event.getSource() == copyItem)
			{
				copyAction(event);
			}
			else if(event.getSource() == copyPlainItem)
			{
				onFormatAction(event);
			}
			else if(event.getSource() == addLinkMenuItem)
			{
				pasteAction(event);
			}
			else if(event.getSource() == printSetupItem)
			{
				onRefreshView(event);
			}
			else if(event.getSource() == deleteMenuItem)
			{
				deleteAction(event);
			}
			else if(event.getSource() == bookmarkItem)
			{
				onToggleSidebar(event);
			}
			else if(event.getSource() == rulerCheckItem)
			{
				toggleHeader(event);
			}
			else if(event.getSource() == gridCheckItem)
			{
				toggleGrid(event);
			}
			else if(event.getSource() == consoleItem)
			{
				showPropertiesPanel(event);
			}
			else if(event.getSource() == backgroundCheckItem)
			{
				toggleShowPageBorders(event);
			}
			else if(event.getSource() == textEditorCheck)
			{
				toggleShowTextPane(event);
			}
			else if(event.getSource() == imagesCheckItem)
			{
				toggleAutoSave(event);
			}
			else if(event.getSource() == drawingCheck)
			{
				onToggleAnnotations(event);
			}
			else if(event.getSource() == textRowsCheck)
			{
				toggleRuler(event);
			}
			else if(event.getSource() == formFieldsCheckItem)
			{
				toggleGrid2(event);
			}
			else if(event.getSource() == viewModeMenuItem)
			{
				onLockOn(event);
			}
			else if(event.getSource() == layoutMenuItem)
			{
				onLockOff(event);
			}
			else if(event.getSource() == testModeMenuItem)
			{
				onTestModeToggle(event);
			}
			else if(event.getSource() == zoomInMenuItem)
			{
				onZoomInAction(event);
			}
			else if(event.getSource() == zoomOutMenuItem)
			{
				onZoomOutAction(event);
			}
			else if(event.getSource() == actualSizeMenuItem)
			{
				onResetZoomClicked(event);
			}
			else if(event.getSource() == previewItem)
			{
				onRevertClicked(event);
			}
			else if(event.getSource() == documentPropertiesItem)
			{
				showPreferences(event);
			}
			else if(event.getSource() == cutMenuItem)
			{
				insertBackgroundImage(event);
			}
			else if(event.getSource() == copyMenuItem)
			{
				removeBackgroundActionPerformed(event);
			}
			else if(event.getSource() == newPageBeforeItem)
			{
				onResetZoom(event);
			}
			else if(event.getSource() == newPageItem)
			{
				selectFirstPage(event);
			}
			else if(event.getSource() == deletePageMenuItem2)
			{
				deletePage(event);
			}
			else if(event.getSource() == reorderPageItem)
			{
				showNewDocDialog(event);
			}
			else if(event.getSource() == a3PortraitItem)
			{
				setPageSizeA3(event);
			}
			else if(event.getSource() == a4PortraitItem)
			{
				setPageSizeA4(event);
			}
			else if(event.getSource() == a5PortraitItem)
			{
				setPageSizeA5(event);
			}
			else if(event.getSource() == b4PortraitItem)
			{
				setPageSizeB4(event);
			}
			else if(event.getSource() == b5PortraitItem)
			{
				setPageSizeB5(event);
			}
			else if(event.getSource() == letterPortraitItem)
			{
				setPageSizeLetter(event);
			}
			else if(event.getSource() == legalPortraitItem)
			{
				setPageSizeLegal(event);
			}
			else if(event.getSource() == customSizeItem)
			{
				showPageSetup(event);
			}
			else if(event.getSource() == portraitItem)
			{
				setPortrait(event);
			}
			else if(event.getSource() == landscapeItem)
			{
				setLandscape(event);
			}
			else if(event.getSource() == showToolbarCheck)
			{
				toggleToolBar(event);
			}
			else if(event.getSource() == optionsMenuItem)
			{
				pageSettingsActionPerformed(event);
			}
			else if(event.getSource() == documentScriptMenuItem)
			{
				onNewWindowClicked(event);
			}
			else if(event.getSource() == linksMenuItem)
			{
				setZoomMode(event);
			}
			else if(event.getSource() == textEditorMenuItem)
			{
				onPageOne(event);
			}
			else if(event.getSource() == imagesItem)
			{
				onPageTwo(event);
			}
			else if(event.getSource() == drawingItem)
			{
				embedThumbButtonActionPerformed(event);
			}
			else if(event.getSource() == textRowsItem)
			{
				onPageThree(event);
			}
			else if(event.getSource() == formFieldsMenuItem)
			{
				onFitFour(event);
			}
			else if(event.getSource() == tabOrderItem)
			{
				layerManagerActionPerformed(event);
			}
			else if(event.getSource() == alertMenuItem)
			{
				openExternalPDF(event);
			}
			else if(event.getSource() == tutorialItem)
			{
				openTutorial(event);
			}
			else if(event.getSource() == exportMenuItem)
			{
				openForumUrl(event);
			}
			else if(event.getSource() == disableAlertMenuItem)
			{
				infoActionPerformed(event);
			}
			else if(event.getSource() == insertItem)
			{
				onSaveClicked(event);
			}
			else if(event.getSource() == manufacturerItem)
			{
				onOpenHelpPage(event);
			}
			else if(event.getSource() == buyNowItem)
			{
				onBuyNow(event);
			}
			else if(event.getSource() == infoItem)
			{
				aboutActionPerformed(event);
			}
		}
		
		/**
		 * Gaining focus has no effect; only focusLost applies field values.
		 */
		public void focusGained(FocusEvent event)
		{
			
		}
		
		public void focusLost(FocusEvent event)
		{
			if(event.getSource() == marginTopField)
			{
				onMarginLeftFocusLost(event);
			}
			else if(event.getSource() == marginLeftField)
			{
				onTabWidthFocusLost(event);
			}
			else if(event.getSource() == bottomField)
			{
				onMarginBottomFocusLost(event);
			}
			else if(event.getSource() == marginBottomField)
			{
				onMarginTopFocusLost(event);
			}
			else if(event.getSource() == xField2)
			{
				onRightPaddingFocusGained(event);
			}
			else if(event.getSource() == heightField2)
			{
				onLeftPaddingFocusGained(event);
			}
			else if(event.getSource() == widthField)
			{
				onHeaderFocusGained(event);
			}
			else if(event.getSource() == xField)
			{
				onLeftPaddingFocusLost(event);
			}
		}
		
		/**
		 * There is no filter on SELECTED or DESELECTED here. A component that fires a deselect and
		 * a select for one change reaches its handler twice, so handlers must check
		 * event.getStateChange().
		 */
		public void itemStateChanged(ItemEvent event)
		{
			if(event.getSource() == fontComboBox)
			{
				fontFamilyItemChanged(event);
			}
			else if(event.getSource() == sizeComboBox)
			{
				fontSizeItemChanged(event);
			}
			else if(event.getSource() == autoCheck)
			{
				setRuler(event);
			}
			else if(event.getSource() == readOnlyCheckBox)
			{
				showBordersActionPerformed(event);
			}
			else if(event.getSource() == requiredCheckBox)
			{
				setGrid(event);
			}
			else if(event.getSource() == autoWidthCheck)
			{
				onFillToggled2(event);
			}
			else if(event.getSource() == autoFitCheckBox)
			{
				onHideMarginsChanged(event);
			}
			else if(event.getSource() == noSpellCheckBox)
			{
				onRulerStateChanged(event);
			}
			else if(event.getSource() == borderColorCheckBox)
			{
				borderCheckActionPerformed(event);
			}
			else if(event.getSource() == customCheckBox)
			{
				fillBoxCheckActionPerformed(event);
			}
			else if(event.getSource() == visibleCheckBox)
			{
				setAutoResize(event);
			}
			else if(event.getSource() == lineColorCheckBox)
			{
				onLineFillToggled(event);
			}
			else if(event.getSource() == fillColorCheckBox)
			{
				onFillColorToggled(event);
			}
		}

        @Override
        public void keyPressed(KeyEvent ke) {
            // The source is compared by identity against each field in turn, and the first match
            // wins. A key press from any component not listed here is ignored. Only key presses
            // are routed; releases and typed keys are not.
            if (ke.getSource() == pageNumberField) {
                onPageFieldKey(ke);
            } else if (ke.getSource() == marginTopField) {
                onLeftMarginKey(ke);
            } else if (ke.getSource() == marginLeftField) {
                onRightMarginKey(ke);
            } else if (ke.getSource() == marginBottomField) {
                onTopMarginKey(ke);
            } else if (ke.getSource() == bottomField) {
                onBottomMarginKey(ke);
            } else if (ke.getSource() == leftIndentField) {
                onResetKey(ke);
            } else if (ke.getSource() == indentField) {
                onCommitKey(ke);
            } else if (ke.getSource() == fieldNameField) {
                onNameKey(ke);
            } else if (ke.getSource() == tooltipField) {
                onSearchKey(ke);
            } else if (ke.getSource() == xField2) {
                onHeightFieldKey2(ke);
            } else if (ke.getSource() == widthField) {
                onTopFieldKey(ke);
            } else if (ke.getSource() == xField) {
                onLeftFieldKey(ke);
            } else if (ke.getSource() == heightField2) {
                onWidthFieldKey(ke);
            } else if (ke.getSource() == rotationField) {
                onGotoKey(ke);
            } else if (ke.getSource() == maxCharsField) {
                onGotoPageKey(ke);
            } else if (ke.getSource() == secondXField) {
                onHeightFieldKey(ke);
            } else if (ke.getSource() == secondWidthField) {
                onXFieldKey(ke);
            } else if (ke.getSource() == bottomMarginField) {
                onPageNumberKey(ke);
            } else if (ke.getSource() == secondX2Field) {
                onYFieldKey(ke);
            }
        }

		public void keyReleased(KeyEvent event)
		{
		}

		public void keyTyped(KeyEvent event)
		{
		}

		public void mouseClicked(MouseEvent event)
		{
		}

		public void mousePressed(MouseEvent event)
		{
		}

		public void mouseReleased(MouseEvent event)
		{
		}

        @Override
        public void mouseEntered(MouseEvent me) {
            // Routing is by component identity. A button must be both listed here and registered
            // with this router to react on hover, and each listed button should also appear in
            // mouseExited so that its enter and exit handling stay paired.
            if (me.getSource() == layerButton) {
                onButtonEnter(me);
            } else if (me.getSource() == markButton) {
                onButtonEnter(me);
            } else if (me.getSource() == saveButton) {
                onButtonEnter(me);
            } else if (me.getSource() == savePdfToolButton) {
                onButtonEnter(me);
            } else if (me.getSource() == cutToolButton) {
                onButtonEnter(me);
            } else if (me.getSource() == copyToolButton) {
                onButtonEnter(me);
            } else if (me.getSource() == pasteToolButton) {
                onButtonEnter(me);
            } else if (me.getSource() == alignJustifyButton) {
                onButtonEnter(me);
            } else if (me.getSource() == alignCenterButton2) {
                onButtonEnter(me);
            } else if (me.getSource() == alignLeftButton2) {
                onButtonEnter(me);
            } else if (me.getSource() == copyButton) {
                onButtonEnter(me);
            } else if (me.getSource() == backgroundButton) {
                onButtonEnter(me);
            } else if (me.getSource() == boldButton) {
                onButtonEnter(me);
            } else if (me.getSource() == italicButton) {
                onButtonEnter(me);
            } else if (me.getSource() == underlineButton) {
                onButtonEnter(me);
            } else if (me.getSource() == firstPageButton) {
                onTreeMousePressed(me);
            } else if (me.getSource() == previousPageButton) {
                onButtonEnter(me);
            } else if (me.getSource() == nextPageButton2) {
                onButtonEnter(me);
            } else if (me.getSource() == nextPageButton) {
                onEditorMousePressed(me);
            } else if (me.getSource() == viewModeButton) {
                onButtonEnter(me);
            } else if (me.getSource() == nextButton) {
                onButtonEnter(me);
            } else if (me.getSource() == drawingModeButton) {
                onButtonEnter(me);
            } else if (me.getSource() == copyButton2) {
                onButtonEnter(me);
            } else if (me.getSource() == alignButton2) {
                onButtonEnter(me);
            } else if (me.getSource() == layoutButton) {
                onButtonEnter(me);
            } else if (me.getSource() == addTextButton) {
                onButtonEnter(me);
            } else if (me.getSource() == alignTopButton) {
                onButtonEnter(me);
            } else if (me.getSource() == listFieldButton) {
                onButtonEnter(me);
            } else if (me.getSource() == radioFieldButton) {
                onButtonEnter(me);
            } else if (me.getSource() == buttonFieldButton) {
                onButtonEnter(me);
            } else if (me.getSource() == checkBoxFieldButton) {
                onButtonEnter(me);
            } else if (me.getSource() == passwordFieldButton) {
                onButtonEnter(me);
            } else if (me.getSource() == addImageButton) {
                onButtonEnter(me);
            } else if (me.getSource() == textFieldButton) {
                onButtonEnter(me);
            } else if (me.getSource() == multiLineFieldButton) {
                onButtonEnter(me);
            } else if (me.getSource() == addButton) {
                onButtonEnter(me);
            } else if (me.getSource() == alignMiddleButton) {
                onButtonEnter(me);
            } else if (me.getSource() == alignBottomButton) {
                onButtonEnter(me);
            } else if (me.getSource() == alignNoneButton) {
                onButtonEnter(me);
            } else if (me.getSource() == borderColorButton) {
                onButtonEnter(me);
            } else if (me.getSource() == editButton) {
                onButtonEnter(me);
            } else if (me.getSource() == alignLeftButton) {
                onButtonEnter(me);
            } else if (me.getSource() == duplicateButton) {
                onButtonEnter(me);
            } else if (me.getSource() == alignButton4) {
                onButtonEnter(me);
            } else if (me.getSource() == comboFieldButton) {
                onButtonEnter(me);
            }
        }

        @Override
        public void mouseExited(MouseEvent me) {
            // The sources here mirror those in mouseEntered and appear in the same order.
            if (me.getSource() == layerButton) {
                onButtonExit(me);
            } else if (me.getSource() == markButton) {
                onButtonExit(me);
            } else if (me.getSource() == saveButton) {
                onButtonExit(me);
            } else if (me.getSource() == savePdfToolButton) {
                onButtonExit(me);
            } else if (me.getSource() == cutToolButton) {
                onButtonExit(me);
            } else if (me.getSource() == copyToolButton) {
                onButtonExit(me);
            } else if (me.getSource() == pasteToolButton) {
                onButtonExit(me);
            } else if (me.getSource() == alignJustifyButton) {
                onButtonExit(me);
            } else if (me.getSource() == alignCenterButton2) {
                onButtonExit(me);
            } else if (me.getSource() == alignLeftButton2) {
                onButtonExit(me);
            } else if (me.getSource() == copyButton) {
                onButtonExit(me);
            } else if (me.getSource() == backgroundButton) {
                onButtonExit(me);
            } else if (me.getSource() == boldButton) {
                onButtonExit(me);
            } else if (me.getSource() == italicButton) {
                onButtonExit(me);
            } else if (me.getSource() == underlineButton) {
                onButtonExit(me);
            } else if (me.getSource() == firstPageButton) {
                onTreeMouseReleased(me);
            } else if (me.getSource() == previousPageButton) {
                onButtonExit(me);
            } else if (me.getSource() == nextPageButton2) {
                onButtonExit(me);
            } else if (me.getSource() == nextPageButton) {
                onEditorMouseReleased(me);
            } else if (me.getSource() == viewModeButton) {
                onButtonExit(me);
            } else if (me.getSource() == nextButton) {
                onButtonExit(me);
            } else if (me.getSource() == drawingModeButton) {
                onButtonExit(me);
            } else if (me.getSource() == copyButton2) {
                onButtonExit(me);
            } else if (me.getSource() == alignButton2) {
                onButtonExit(me);
            } else if (me.getSource() == layoutButton) {
                onButtonExit(me);
            } else if (me.getSource() == addTextButton) {
                onButtonExit(me);
            } else if (me.getSource() == alignTopButton) {
                onButtonExit(me);
            } else if (me.getSource() == listFieldButton) {
                onButtonExit(me);
            } else if (me.getSource() == radioFieldButton) {
                onButtonExit(me);
            } else if (me.getSource() == buttonFieldButton) {
                onButtonExit(me);
            } else if (me.getSource() == checkBoxFieldButton) {
                onButtonExit(me);
            } else if (me.getSource() == passwordFieldButton) {
                onButtonExit(me);
            } else if (me.getSource() == addImageButton) {
                onButtonExit(me);
            } else if (me.getSource() == textFieldButton) {
                onButtonExit(me);
            } else if (me.getSource() == multiLineFieldButton) {
                onButtonExit(me);
            } else if (me.getSource() == addButton) {
                onButtonExit(me);
            } else if (me.getSource() == alignMiddleButton) {
                onButtonExit(me);
            } else if (me.getSource() == alignBottomButton) {
                onButtonExit(me);
            } else if (me.getSource() == alignNoneButton) {
                onButtonExit(me);
            } else if (me.getSource() == borderColorButton) {
                onButtonExit(me);
            } else if (me.getSource() == editButton) {
                onButtonExit(me);
            } else if (me.getSource() == alignLeftButton) {
                onButtonExit(me);
            } else if (me.getSource() == duplicateButton) {
                onButtonExit(me);
            } else if (me.getSource() == alignButton4) {
                onButtonExit(me);
            } else if (me.getSource() == comboFieldButton) {
                onButtonExit(me);
            }
        }

		public void windowOpened(WindowEvent event)
		{
		}

        @Override
        public void windowClosing(WindowEvent we) {
            // Only closing of this frame is acted on; other windows that share this router are
            // ignored.
            if (we.getSource() == MainWindow.this) {
                onWindowClosing(we);
            }
        }

		public void windowClosed(WindowEvent event)
		{
		}

		public void windowIconified(WindowEvent event)
		{
		}

		public void windowDeiconified(WindowEvent event)
		{
		}

		public void windowActivated(WindowEvent event)
		{
		}

		public void windowDeactivated(WindowEvent event)
		{
		}

        @Override
        public void propertyChange(PropertyChangeEvent pce) {
            // Every property change from these buttons is passed on, whatever the property name,
            // so the handlers see more than changes to the enabled state. Other sources are
            // ignored.
            if (pce.getSource() == copyButton) {
                onButtonEnabledChanged(pce);
            } else if (pce.getSource() == backgroundButton) {
                onSecondaryButtonEnabledChanged(pce);
            }
        }

        @Override
        public void stateChanged(ChangeEvent ce) {
            // JSlider sends change events throughout a drag as well as when it ends. They are not
            // filtered on getValueIsAdjusting here, so the handler may run many times per drag.
            if (ce.getSource() == opacitySlider) {
                onOpacityChanged(ce);
            }
        }

        @Override
        public void treeExpanded(TreeExpansionEvent tee) {
            if (tee.getSource() == bookmarkTree) {
                onBookmarkExpanded(tee);
            }
        }

        @Override
        public void treeCollapsed(TreeExpansionEvent tee) {
            // Expansion and selection events are handled only when they come from bookmarkTree,
            // even if the router is attached to other trees.
            if (tee.getSource() == bookmarkTree) {
                onBookmarkCollapsed(tee);
            }
        }

        @Override
        public void valueChanged(TreeSelectionEvent tse) {
            if (tse.getSource() == bookmarkTree) {
                onBookmarkSelected(tse);
            }
        }
	}
}
