package app.ui;

import app.editor.gui.common.LayoutHelper;
import app.editor.pdf.output.DocumentWriter;
import java.awt.Color;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.text.NumberFormat;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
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

// The main application window. Declares the window's state flags, colours, fonts,
// page and margin values, file and path settings, helper objects, key bindings and
// the Swing components that make up the window.
public class MainWindow extends javax.swing.JFrame {

    public ShapeEditor application;

    protected boolean alertsEnabled = true;
    protected boolean restricted = false;

    private ImageIcon appIcon;

    /**
     * These references start null. Reaching a member through one of them before it is assigned
     * throws NullPointerException.
     */
    public Controller document = null;
    public FileDropHandler dropTarget = null;
    public PageCanvas currentPage = null;

    public String currentPath = null;
    public String lastDirectory = null;
    public String currentFileName = null;
    public File currentFile = null;
    public String tempDir = null;

    public ControllerHandler controllerHandler = null;
    public SelectionOverlay selectionOverlay = null;
    public PageSelectionLayer pageSelectionLayer = null;
    public SelectionPanel selectionPanel = null;

    public boolean dialogOpen = false;
    public boolean hasChanges = false;
    public boolean minimalMode = false;
    public boolean useNativeDialog = false;

    public int editMode2 = 0;

    public int viewMode = 1;

    public int drawMode = 1;

    public int cursorPosition = -1;
    public int previousModeB = -1;
    /**
     * pendingPage, lastRow and lastColumn start at -2, while cursorPosition and previousModeB
     * start at -1. A test for -1 therefore does not match the initial value of these three.
     */
    public int pendingPage = -2;
    public int lineWidthLevel = 1;
    public int gridStep = 1;
    public int rowSpacing = 1;
    public int lastRow = -2;
    public int lastColumn = -2;
    public int defaultScale = 1;
    public int columnCount = 1;
    public int borderWidth = 1;
    public int alignmentStyle = 1;
    public int arrowStyle = 1;
    public int defaultZoom = 1;
    public int zoomLevel = 1;
    public int rowCount = 1;
    public Color customColor = null;
    public Color textColor = Color.black;
    public Color strokeColor = Color.black;
    public Color lastColor = null;
    public Color shapeBorderPanelColor =Color.black;
    public Color textBorderPanelColor =Color.black;
    public Color lastLineColor = Color.black;
    public Color pageBorderPanelColor = null;
    public boolean flagOne = true;
    public boolean flagTwo = true;
    public boolean flagThree = true;
    public boolean flagFour = true;

    /**
     * This line can use messages although it is declared further down, because messages is static
     * and is loaded when the class initializes, before any instance field is set. If the key is
     * missing, getString throws MissingResourceException and the window cannot be constructed.
     */
    public String lastFieldName = messages.getString("lastFieldName");

    public Color background = new Color (245,245,245);
    public Color highlightColor = new Color (192,192,255);

    public Color backColor = null;
    public Color firstColor = null;
    public Color backgroundColor = null;
    /**
     * These four initializers copy whatever the named field holds at this point, because instance
     * fields are assigned in textual order as the window is built. shapeFillPanelColor gets the
     * grey from background. gridColor2, pageFillPanelColor and lastFillColor start as null, since
     * backColor, firstColor and backgroundColor are still null here. Assigning those fields later
     * does not change these four.
     */
    public Color shapeFillPanelColor = background;
    public Color gridColor2 = backColor;
    public Color pageFillPanelColor = firstColor;
    public Color lastFillColor = backgroundColor;

    public boolean formatChanged = false;
    public boolean ready = true;
    public boolean showBorders = false;
    public boolean showRulers = true;
    public boolean showBackground = false;
    public boolean hideFill = false;
    public boolean showFormFields = false;
        public boolean showPageNumbers = true;
    public boolean autoScroll = false;
    public boolean showMarks = false;

    public int fontStyle = 1;

    public String defaultFontName = "Helvetica";
    public int fontSize2 = 12;
    public int defaultFontSize = 12;
    public boolean bold = false;
    public boolean italic = false;

    public boolean dirty = false;
    public boolean antiAlias = false;

    public Color textColor2 = Color.black;
    public Color backgroundColor2 = Color.white;
    public int alignment = 0;
    public double leftIndent = 0;
    public double rightIndent = 0;



    public double scaleX = 1.0;
    public double previousZoom = 1.0;
    public boolean canZoomOut = false;
    public boolean canZoomIn = false;

    public int selectedCount = 0;

    /**
     * BOLD and ITALIC are bit flags, so OR-ing them gives the combined style. All four fonts use
     * the Dialog logical family at size 12, so only the style differs.
     */
    private Font plainFont = new Font("Dialog",Font.PLAIN,12);
    private Font boldFont = new Font("Dialog",Font.BOLD,12);
    private Font italicFont = new Font("Dialog",Font.ITALIC,12);
    private Font boldItalicFont = new Font("Dialog",Font.BOLD | Font.ITALIC,12);


    /**
     * 595 by 842 are the A4 dimensions in points of 1/72 inch, rounded to whole numbers.
     */
    public int pageWidth = 595;
    public int pageHeight = 842;
    public double marginLeft = 25;
    public double marginTop = 25;
    public double marginRight = 25;
    public double marginBottom = 25;

    public boolean fitPending = false;

    public boolean gridVisible = false;

    public boolean enabled = true;
    public boolean showPageBorders = true;
    public boolean antialiasing = true;
    public boolean autoSave = true;
    public boolean allowStyleChange = true;
    public boolean showAnnotations = true;
    public boolean allowParagraphChange = true;

    public boolean marginsVisible = true;
    public boolean toolbarsHidden = false;
    public boolean debugMode = false;
    public boolean suppressEvents = false;


    public int pageCount = 1;
    public int fontSize = 14;
    public int headerSize = 14;
    public double itemWidth = 80;
    public double itemHeight = 18;
    public double cachedWidth = 80;
    public double bottomMargin = 18;


    private NumberFormat numberFormat;


    public String outputPath;
    /**
     * osName is static and is read once, at class initialization. The other system properties
     * below are read again for each window that is created.
     */
    public static String osName = System.getProperty("os.name");
    public String osArch = System.getProperty("os.arch");
    public String osVersion = System.getProperty("os.version");
    public String userHome = System.getProperty("user.home");
    public String userDir = System.getProperty("user.dir");
    public String pdfOfficeCommand = null;
    public String browserCommand = null;
     public String[]fontFamilies;


    /**
     * documentWriter is static, so one writer is shared by every MainWindow in the JVM. Assigning
     * it from one window replaces it for all of them.
     */
    public static DocumentWriter documentWriter;
    /**
     * This Vector starts null and must be created before anything is added. It is a raw Vector, so
     * its entries come back as Object and need a cast.
     */
    public java.util.Vector tempFiles = null;

    /**
     * Both bundles are loaded once, when the class initializes. If either cannot be found,
     * getBundle throws, the class fails to initialize, and no MainWindow can be created.
     */
    private static java.util.ResourceBundle messages =
    java.util.ResourceBundle.getBundle("resources/main");
    public static java.util.ResourceBundle encodingBundle=java.util.ResourceBundle.getBundle("resources/enc");

    //generic dialog arrays/text
     Object[] yesNoOptions = { messages.getString("Yes"), messages.getString("No") };
     /**
      * These label arrays are filled from the bundle each time a window is constructed, in the
      * order written. Every key must exist, or construction throws MissingResourceException.
      */
     Object[] okCancelOptions = { messages.getString("Okay"), messages.getString("Cancel") };
     Object[] yesNoCancelOptions = { messages.getString("Yes"), messages.getString("No"), messages.getString("Cancel") };



     public static final double POINTS_SCALE = 71.9668106002;



    public double offsetX = 0;
    public double offsetY = 0;

    public double rowHeight1 = 14;
    public double rowHeight2 = 14;
    public double rowHeight3 = 14;
    public double rowHeight4 = 14;
    public double rowHeight5 = 14;
    public double rowHeight6 = 14;
    public double rowHeight7 = 14;
    public double rowHeight8 = 14;

    public java.awt.Color gridColor = Color.green;

    public static String fileSeparator = File.separator;//"/" on Unix, "\" on Windows


    public ExtraDialog extraDialog;
    public ActionDialog creator;
     public OptionsDialog optionsDialog;
     public MenuBuilder menuBuilder;
     public AppSettings controller;

    public ExportDialog exportDialog;
    public PropertiesDialog propertiesDialog;

    /**
     * These fonts are static and have no initializer, so they stay null until assigned. Any
     * assignment is seen by every window.
     */
    public static Font defaultFont,headerFont,labelFont,titleFont;

     KeyStroke undoKey = KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK);
     KeyStroke cutKey = KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK);
     KeyStroke copyKey = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK);
     /**
      * A keystroke matches on key code and modifiers together. This Shift variant is therefore
      * distinct from copyKey, and Ctrl+F12 below is distinct from plain F12.
      */
     KeyStroke copyKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK);

     KeyStroke pasteKey = KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK);

     KeyStroke newKey = KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK);
     KeyStroke openKey = KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK);
     KeyStroke saveKey = KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK);
     KeyStroke closeKey = KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.CTRL_MASK);
     KeyStroke printKey = KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.CTRL_MASK);
     KeyStroke selectAllKey = KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK);
     KeyStroke f9KeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0);
     KeyStroke fullScreenKey =  KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0);
     KeyStroke f12Key =  KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0);
     KeyStroke ctrlPreviewKey = KeyStroke.getKeyStroke(KeyEvent.VK_F12, InputEvent.CTRL_MASK);

private boolean closeAfterSave, exitAfterSave;

public javax.swing.event.TreeModelListener treeListener;

public Robot robot;

    WindowState windowState = null;
    int sidePanelWidth = 150;
    /**
     * The leading slash resolves the path from the classpath root rather than from the app.ui
     * package. If an image is absent, getResource returns null and the ImageIcon constructor
     * fails, which aborts construction of the window.
     */
    ImageIcon showIcon = new ImageIcon(getClass().getResource("/resources/images/show.gif"));
    ImageIcon hideIcon = new ImageIcon(getClass().getResource("/resources/images/hide.gif"));
    boolean iconToggled = false;
    boolean firstDisplay = true;
    public EditorView editorView = null;
    public PreviewPanel preview = null;
    public boolean busy = false;
    boolean loading = false;
    int openCount = 0;
    JFileChooser fileChooser = null;
    FileDialog fileDialog = null;
    ToolbarGroup fileTools;
    ToolbarGroup editTools;
    ToolbarGroup drawTools;
    ToolbarGroup formatTools;
    public LayerManager layerManager;
    public HistoryManager historyManager;
    private WindowHandler windowHandler;
    private LayoutHelper layoutHelper;
    protected ZoomController zoomController;

    public JMenuItem undoItem;
    public JTextField searchField;
    public JButton searchButton;
    public JButton clearSearchButton;
    public JButton nextResultButton;
    public JPopupMenu contextMenu;
    public JLabel statusLabel;
    public JButton newButton;
    public JButton openButton;
    public JButton saveButton;
    public JButton printButton;
    public JButton cutButton;
    public JButton copyButton;
    public JButton pasteButton;
    public JButton deleteButton;
    public JButton undoButton;
    public JButton redoButton;
    public JButton zoomInButton;
    public JPanel statusPanel;
    public JPanel toolPanel;
    public JPanel propertyPanel;
    public JPanel colourPanel;
    public JButton zoomOutButton;
    public JMenuItem redoItem;
    public JCheckBox boldCheckBox;
    public JCheckBox italicCheckBox;
    public JCheckBox underlineCheckBox;
    public JCheckBox borderCheckBox;
    public JCheckBox fillCheckBox;
    public JCheckBox shadowCheckBox;
    public JCheckBox lockCheckBox;
    public JButton fontButton;
    public JMenuItem cutItem;
    public JButton lineColorButton;
    public JButton fillColorButton;
    public JButton textColorButton;
    public JButton backgroundColorButton;
    public JCheckBox showGridCheckBox;
    public JCheckBox snapCheckBox;
    public JCheckBox rulerCheckBox;
    public JCheckBox marginCheckBox;
    public JButton alignLeftButton;
    public JButton alignCenterButton;
    public JButton alignRightButton;
    public JButton justifyButton;
    public JMenuItem copyItem;
    public JPanel alignPanel;
    public JButton applyButton;
    public JMenuItem pasteItem;
    protected JFormattedTextField widthField;
    protected JFormattedTextField heightField;
    public JLabel widthLabel;
    public JLabel heightLabel;
    public JLabel xLabel;
    public JLabel yLabel;
    public JLabel angleLabel;
    public JLabel scaleLabel;
    public JLabel topMarginLabel;
    public JLabel bottomMarginLabel;
    public JLabel leftMarginLabel;
    public JLabel rightMarginLabel;
    public JLabel pageWidthLabel;
    public JLabel pageHeightLabel;
    public JLabel unitsLabel;
    protected JTextField nameField;
    protected JTextField contentField;
    protected JFormattedTextField xField;
    protected JFormattedTextField yField;
    protected JFormattedTextField angleField;
    protected JFormattedTextField scaleField;
    protected JFormattedTextField topMarginField;
    protected JFormattedTextField bottomMarginField;
    public JButton resetButton;
    public JComboBox fontComboBox;
    public JButton bringForwardButton;
    public JButton sendBackButton;
    public ButtonGroup alignGroup;
    public ButtonGroup viewGroup;
    public ButtonGroup toolGroup;
    public ButtonGroup unitsGroup;
    public JButton groupButton;
    public JFormattedTextField leftMarginField;
    public JFormattedTextField rightMarginField;
    public JMenuItem deleteItem;
    public JMenuItem selectAllItem;
    public JButton ungroupButton;
    public JRadioButtonMenuItem singlePageItem;
    public JRadioButtonMenuItem continuousItem;
    public JRadioButtonMenuItem facingItem;
    public JRadioButtonMenuItem continuousFacingItem;
    public JRadioButtonMenuItem fitWidthItem;
    public JMenuItem newItem;
    public JMenuItem openItem;
    public JCheckBoxMenuItem showToolbarItem;
    public JMenuItem saveItem;
    public JMenuItem saveAsItem;
    public JMenuItem closeItem;
    public JMenuItem printItem;
    public JMenuItem exitItem;
    public JRadioButtonMenuItem arrowToolItem;
    public JMenuItem importItem;
    public JMenuItem exportItem;
    public JRadioButtonMenuItem lineToolItem;
    public JCheckBoxMenuItem showRulerItem;
    public JMenuItem pagePropertiesItem;
    public JMenuItem insertPageItem;
    public JMenuItem deletePageItem;
    public JMenuItem movePageUpItem;
    public JMenuItem movePageDownItem;
    public JMenuItem duplicatePageItem;
    public JRadioButtonMenuItem rectangleToolItem;
    public JMenuItem rotatePageItem;
    public JCheckBoxMenuItem showGridItem;
    public JMenuItem zoomInItem;
    public JRadioButtonMenuItem ellipseToolItem;
    public JMenuItem zoomOutItem;
    public JMenuItem actualSizeItem;
    public JMenuItem fitPageItem;
    public JRadioButtonMenuItem polylineToolItem;
    public JRadioButtonMenuItem polygonToolItem;
    public JRadioButtonMenuItem textToolItem;
    public JRadioButtonMenuItem imageToolItem;
    public JMenuItem bringToFrontItem;
    public JMenuItem sendToBackItem;
    public JMenuItem bringForwardItem;
    public JMenuItem sendBackwardItem;
    public JMenuItem groupItem;
    public JMenuItem ungroupItem;
    public JMenuItem alignLeftItem;
    public JMenuItem alignCenterItem;
    public JMenuItem alignRightItem;
    public JRadioButtonMenuItem freehandToolItem;
    public JMenuItem alignTopItem;
    public JMenuItem alignMiddleItem;
    public JMenuItem alignBottomItem;
    public JMenuItem distributeItem;
    public JCheckBoxMenuItem snapToGridItem;
    public JMenuItem optionsItem;
    public JMenuItem propertiesItem;
    public JMenuItem fontItem;
    public JMenuItem colourItem;
    public JMenuItem lineStyleItem;
    public JCheckBoxMenuItem showStatusBarItem;
    public JCheckBoxMenuItem showSidePanelItem;
    public JCheckBoxMenuItem showMarginsItem;
    public JCheckBoxMenuItem showPageBordersItem;
    public JCheckBoxMenuItem showAnnotationsItem;
    public JCheckBoxMenuItem showFormFieldsItem;
    public JCheckBoxMenuItem antialiasItem;
    public JCheckBoxMenuItem autoSaveItem;
    public JCheckBoxMenuItem showBackgroundItem;
    public JCheckBoxMenuItem showMarksItem;
    public JMenuItem helpItem;
    public JRadioButtonMenuItem pointsUnitItem;
    public JRadioButtonMenuItem millimetresUnitItem;
    public JMenuItem aboutItem;
    protected JMenuItem recentFilesItem;
    public JMenuItem pageSetupItem;
    public JMenuItem printPreviewItem;
    public JMenuItem findItem;
    public JMenuItem replaceItem;
    public JPanel mainPanel;
    public JPanel editorPanel;
    public JPanel sidePanel;
    public JPanel pagePanel;
    public JPanel layerPanel;
    public JPanel historyPanel;
    public JPanel previewPanel;
    public JPopupMenu pagePopupMenu;
    public JSeparator popupEditSeparator;
    public JSeparator popupClipboardSeparator;
    public JSeparator popupOrderSeparator;
    public JSlider zoomSlider;
    public JToolBar fileToolBar;
    public JToolBar editToolBar;
    public JToolBar drawToolBar;
    public JToolBar formatToolBar;
    public JToolBar alignToolBar;
    public JToolBar zoomToolBar;
    public JButton fitButton;
    public JLabel zoomLabel;
    public JLabel pageLabel;
    public JLabel positionLabel;
    public JLabel sizeLabel;
    public JLabel fontLabel;
    public JLabel fontSizeLabel;
    public JLabel lineWidthLabel;
    public JLabel lineStyleLabel;
    public JLabel layerLabel;
    public JLabel modeLabel;
    public JButton firstPageButton;
    public JButton previousPageButton;
    public JButton nextPageButton;
    public JButton lastPageButton;
    public JButton addPageButton;
    public JButton removePageButton;
    public JSeparator toolbarFileSeparator;
    public JSeparator toolbarEditSeparator;
    public JPanel navigationPanel;
    public JFormattedTextField pageNumberField;
    public JFormattedTextField fontSizeField;
    public JFormattedTextField lineWidthField;
    public JFormattedTextField opacityField;
    public JFormattedTextField zoomField;
    public JSeparator propertySizeSeparator;
    public JSeparator propertyPositionSeparator;
    public JSeparator propertyMarginSeparator;
    public JMenuBar menuBar;
    public JMenu fileMenu;
    public JMenu editMenu;
    public JMenu viewMenu;
    public JMenu insertMenu;
    public JMenu pageMenu;
    public JMenu arrangeMenu;
    public JMenu toolsMenu;
    public JMenu windowMenu;
    public JMenu helpMenu;
    public JSeparator fileOpenSeparator;
    public JSeparator fileSaveSeparator;
    public JSeparator filePrintSeparator;
    public JSeparator fileExitSeparator;
    public JSeparator editUndoSeparator;
    public JSeparator editClipboardSeparator;
    public JSeparator editSelectSeparator;
    public JSeparator editFindSeparator;
    public JButton rotateLeftButton;
    public JButton rotateRightButton;
    public JSeparator viewModeSeparator;
    public JSeparator viewZoomSeparator;
    public JSeparator viewShowSeparator;
    public JSeparator viewPanelSeparator;
    public JSeparator viewGridSeparator;
    public JSeparator viewUnitsSeparator;
    public JButton lineStyleButton;
    public JSeparator pageInsertSeparator;
    public JSeparator pageMoveSeparator;
    public JSeparator pageRotateSeparator;
    public JSeparator pagePropertiesSeparator;
    public JButton flipHorizontalButton;
    public JButton flipVerticalButton;
    public JButton duplicateButton;
    public JScrollPane treeScrollPane;
    public JTree layerTree;
    public JPanel treePanel;
    public JToolBar treeToolBar;
    public JPanel leftDock;
    public JPanel rightDock;
    public JPanel topDock;
    public JPanel bottomDock;
    public JPanel fontPanel;
    public JPanel linePanel;
    public JPanel fillPanel;
    public JPanel textPanel;
    public JPanel shapePanel;
    public JToolBar propertyToolBar;
    public JPanel pagePropertiesPanel;
    public JPanel marginsPanel;
    public JPanel pageSizePanel;
    public JButton addLayerButton;
    public JButton removeLayerButton;
    public JProgressBar progressBar;
    public JMenuItem preferencesItem;
    public JButton layerUpButton;
    public JButton layerDownButton;
    public JButton layerVisibilityButton;
    public JLabel messageLabel;
    public JButton togglePanelButton;
    public JPanel contentPanel;
    public JButton expandButton;
    public JButton collapseButton;
    protected JScrollPane pageScrollPane;
    public JButton colourPickerButton;
    public JComboBox zoomComboBox;
    public JSplitPane mainSplitPane;
    public JSplitPane sideSplitPane;
    public JSeparator statusZoomSeparator;
    public JSeparator statusPageSeparator;
    public JSeparator statusCoordinateSeparator;
    public JLabel coordinatesLabel;
    public JPanel statusBarPanel;
    public JPanel zoomStatusPanel;
    public JPanel pageStatusPanel;
    public JPanel positionStatusPanel;
    public JPanel modeStatusPanel;
    public JLabel fillLabel;
    public JLabel strokeLabel;
    public JLabel opacityLabel;
    public JLabel arrowLabel;
    public JLabel dashLabel;
    public JLabel cornerLabel;
    public JPanel fillSwatchPanel;
    public JPanel strokeSwatchPanel;
    public JPanel textSwatchPanel;
    public JSeparator toolDrawSeparator;
    public JSeparator toolShapeSeparator;
    public JSeparator toolTextSeparator;
    public JSeparator toolImageSeparator;
    public JSeparator toolColorSeparator;
    public JSeparator toolLineSeparator;
    public JSeparator toolFontSeparator;
    public JSeparator toolStyleSeparator;
    public JSeparator toolAlignSeparator;
    public JSeparator toolOrderSeparator;
    public JSeparator toolGroupSeparator;
    public JSeparator toolLockSeparator;
    public JSeparator toolLayerSeparator;
    public JSeparator toolZoomSeparator;
    public JSeparator toolViewSeparator;
    public JSeparator toolGridSeparator;
    public JSeparator toolPageSeparator;
    public JSeparator toolPrintSeparator;
    public JSeparator toolHelpSeparator;
    public JSeparator toolEndSeparator;
    public JButton okButton;
    public JButton cancelButton;
    public JFormattedTextField cornerRadiusField;
    public JButton arrowStartButton;
    public JButton arrowEndButton;
    public JButton dashButton;
    public JButton dotButton;
    public JButton solidButton;
    public JButton thinLineButton;
    public JButton mediumLineButton;
    public JButton thickLineButton;
    public JButton roundCornerButton;
    public JButton squareCornerButton;
    public JButton transparentButton;
    public JLabel previewLabel;
    public JScrollPane propertiesScrollPane;
    public JToolBar statusToolBar;
    public JToolBar quickToolBar;
    public JButton drawLineButton;
    public JButton drawRectangleButton;
    public JButton drawEllipseButton;
    public JButton drawTextButton;
    public JButton drawImageButton;
    public JComboBox fontSizeComboBox;
}
