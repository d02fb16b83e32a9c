/*
 * Holds the editor window's state as fields with starting values, and routes events from its
 * components to one handler method per component. The private router compares each event's source
 * with the window's component fields by reference and calls the handler of the first match,
 * passing the event on unchanged. Only action, focus-loss and item events reach handlers; the key,
 * mouse, window, property, change and tree callbacks do nothing. Because the router reads the
 * component fields when each event arrives, those fields must refer to the live components the
 * router is attached to, or their events go unhandled.
 */
package app.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/** Main application frame: editor state and the components whose events are routed to their handlers. */
public class MainWindow extends JFrame {
 
    private ImageIcon appIcon;
    
    /**
     * Starts null, so any code that reads the name before one is assigned must handle null.
     */
    public String currentFileName = null;
       
    /**
     * pageList, clipboardTarget, fillSet and annotationList all start null and none is created
     * here, so each must be assigned before anything calls through it.
     */
    public ControllerHandler pageList = null;
 
	public SelectionOverlay clipboardTarget = null;
	
	public PictureHandler fillSet = null;
 
	public SelectionPanel annotationList = null;
    
    public boolean hasChanges = false;
 
    public int previousModeB = -1;
    
    public int rowSpacing = 1;
    
    public int fillStyle = 1;
    
    public int borderWidth = 1;
    
    public int arrowStyle = 1;
    
    public int defaultZoom = 1;
      
    public int scale = 1;
    
    public Color textColor = Color.black;
    
    public Color lastLineColor = Color.black;
    
    /**
     * Field initializers run in declaration order while the window is constructed, so the static
     * messages must already hold a value by then, or construction fails here.
     */
    public String lastFieldName = MainWindow.messages.getString("lastFieldName");
    
    /**
     * Each RGB channel is 245 out of 255, a grey just short of white.
     */
    public Color background = new Color(245, 245, 245);
    
    /**
     * Starts null while background above already holds a colour; the two are separate fields, so
     * assigning one leaves the other as it was.
     */
    public Color backgroundColor = null;
    
    /**
     * Copies whatever the static defaultGridColor refers to at construction; Color objects are
     * immutable, so a later reassignment of the static does not change this field.
     */
    public Color gridColor2 = defaultGridColor;

    public boolean ready = true;

    public boolean autoScroll = false;
    
    public int defaultFontSize = 12;
    
    public boolean bold = false;

    public boolean dirty = false;

    public int alignment = 0;
    
    /**
     * The float literal widens to double exactly, so previousZoom starts at exactly 1.0.
     */
    public double previousZoom = 1.0f;
    
    public boolean canZoomOut = false;
    
    /**
     * Both margins start at 25.0; 25.0f widens to double with no rounding.
     */
    public double marginLeft = 25.0f;
    
    public double marginBottom = 25.0f;
    
    public boolean enabled = true;
    
    public boolean antialiasing = true;
    
    public boolean autoSave = true;
 
    public boolean allowStyleChange = true;
    
    public boolean debugMode = false;
    
    public int fontSize = 14;
    
    /**
     * As with the margins, 80.0f becomes exactly 80.0 as a double.
     */
    public double itemWidth = 80.0f;
    
    /**
     * Has no initializer, so it starts null like any object field.
     */
    public String outputPath;
    
    /** The system property for the user's home folder. */
    public String userHome = System.getProperty("user.home");
    
    /** The system property for the folder the app is currently running from. */
    public String userDir = System.getProperty("user.dir");
    
    /**
     * A raw Vector that starts null; it must be created before anything is added, and a Vector
     * synchronizes each call.
     */
    public Vector tempFiles = null;
    
    /**
     * A separate field from gridColor2; this one starts green whatever defaultGridColor holds.
     */
    public Color gridColor = Color.green;
    
    public MenuBuilder menuBuilder;
    
    public AppSettings controller;
    
    public ExportDialog propertiesPanel;
    
    public PropertiesDialog fontChooser;
    
    /**
     * Static, so one value is shared by every MainWindow in the process.
     */
    public static Font defaultFont;

    /**
     * The two masks are OR-ed into one modifier set, so the stroke matches only when Ctrl and
     * Shift are both held with C.
     */
    KeyStroke copyKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK);
    
    /**
     * A modifier value of 0 means no modifier: F9 alone matches, while Shift+F9 does not.
     */
    KeyStroke f9KeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0);
     
    KeyStroke fullScreenKey = KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0);
    
    KeyStroke f12Key = KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0);
    
    public TreeModelListener treeListener;
	
	/**
	 * Loaded while the frame is constructed; the leading slash resolves the path from the
	 * classpath root, and if the image is absent getResource gives null, which the ImageIcon URL
	 * constructor cannot accept, so construction fails.
	 */
	ImageIcon showIcon = new ImageIcon(getClass().getResource("/resources/images/show.gif"));
	
	boolean panelCollapsed = false;
	
	/**
	 * Both filters are only declared here and stay null until assigned.
	 */
	DocumentFileFilter imageFilter, fdfFilter;

	private ListItemRenderer comboRenderer;
	
	protected RulerView autoSaver;
	
	public JMenuItem addChildItem;
	
	public JButton previousPageButton;
	
	public JButton backgroundButton;
	
	public JButton boldButton;
	
	public JPopupMenu contextMenu;
	
	public JButton firstPageButton; 
	
	public JButton moveLeftButton;
	
	public JButton arrowToolButton;
	
	public JButton arrowToolButton2;

	public JButton alignLeftButton3;
	
	public JButton cutButton;
	
	public JButton dashedLine1Button;
	
	public JButton dashedLine2Button;
	
	public JButton dashedLine3Button;
	
	public JButton dashedLine4Button;
	
	public JButton copyButton3;
	
	public JButton alignCenterButton2;

	public JMenuItem changeDestItem;
	
	public JCheckBox autoCheck;
	
	public JButton copyButton4;
	
	public JMenuItem collapseItem;
	
	public JButton borderColorButton;
		
	public JButton addButton;
	
	public JButton chooseLineColorButton;
	
	public JButton bookmarkButton;
	
	public JButton copyButton;
	
	public JButton browseButton;
	
	public JButton cutToolButton;
	 
	public JButton alignMiddleButton;
	
	public JMenuItem aboutMenuItem2;
	
	public JButton drawingModeButton;
	
	public JMenuItem expandItem;
		
	public JLabel fieldNameLabel;
		 
    protected JTextField fieldNameField;
    
    /**
     * Pressing Enter in this field sends an action event, which the router passes to
     * onLeftMarginAction; leaving the field by focus change does not call that handler.
     */
    protected JFormattedTextField leftMarginField;
    
    public JButton alignButton2;

    public JButton alignTopButton;

    public JButton nextButton;

    public JButton rulerButton;
    
    public JMenuItem closeMenuItem2;
     
    public JMenuItem insertBeforeItem;
	
	public JButton italicButton;
	
	/**
	 * Each page-size radio item has its own branch in the router, and a click fires an action
	 * event even when the item is already selected.
	 */
	public JRadioButtonMenuItem a3PortraitItem;
	
	public JRadioButtonMenuItem a4PortraitItem;
	
	public JRadioButtonMenuItem a5PortraitItem;
	
	public JRadioButtonMenuItem b4PortraitItem;
	
	public JRadioButtonMenuItem b5PortraitItem;
	
	public JMenuItem cutMenuItem;
	
	public JMenuItem copyMenuItem;
	
	public JCheckBoxMenuItem bookmarkItem;   
	
	public JMenuItem buyNowItem;
	     
	public JMenuItem closeMenuItem;
	
	public JMenuItem consoleItem;

	public JMenuItem copyItem;
	
	public JMenuItem copyPlainItem;
	
	public JRadioButtonMenuItem customSizeItem;
	
	public JMenuItem cutItem;
	
	public JMenuItem actualSizeItem;
	
	public JRadioButtonMenuItem drawingItem;
	
	public JCheckBoxMenuItem enableAllItem;
	
	public JMenuItem exitItem;

	/**
	 * All five recent-file items reach the same handler with the original event, so its source is
	 * what tells the handler which item was clicked.
	 */
	public JMenuItem recentFile1Item;
	
	public JMenuItem recentFile2Item;
	
	public JMenuItem recentFile3Item;
	
	public JMenuItem recentFile4Item;
	
	public JMenuItem recentFile5Item;
	
	public JRadioButtonMenuItem fitPageRadio;
	 
	public JMenuItem exportMenuItem;
	
	/**
	 * By the time a check-box menu item's action event fires, its selected state has already
	 * flipped, so a handler can read isSelected() for the new value.
	 */
	public JCheckBoxMenuItem gridCheckItem;
	
	public JMenuItem alertMenuItem;
	
	public JRadioButtonMenuItem imagesItem;
	
	public JMenuItem infoItem;
	
	public JMenuItem manufacturerItem;

	public JMenuItem marginsDialogItem;

	public JRadioButtonMenuItem landscapeItem;
	
	public JRadioButtonMenuItem legalPortraitItem;
	
	public JRadioButtonMenuItem letterPortraitItem;
	
	public JRadioButtonMenuItem fullScreenItem;
	
	public JMenuItem deletePageItem;
	
	public JMenuItem newItem;

	public JMenuItem addItem;

	public JMenuItem lockLayoutMenuItem;
	
	public JMenuItem copyMenuItem2; 

	public JMenuItem duplicateMenuItem;
	
	public JMenuItem deletePageMenuItem2;
	
	public JMenuItem deleteCurrentPageMenuItem;
	
	public JMenuItem addLinkMenuItem;

	public JRadioButtonMenuItem portraitItem;
	
	public JMenuItem printMenuItem;
	
	public JMenuItem fieldsItem;

	public JMenuItem resetItem;

	public JMenuItem disableAlertMenuItem;
	
	public JCheckBoxMenuItem previewCheckItem;
	
	public JMenuItem printSetupMenuItem;
	
	public JMenuItem deletePageMenuItem;

	public JMenuItem marginsMenuItem;
	 
	public JMenuItem printSetupItem;

	public JMenuItem pageSetupMenuItem;

	public JCheckBoxMenuItem showGridItem2;

	public JCheckBoxMenuItem showGridItem;

	public JCheckBoxMenuItem autoRefreshCheckItem;

	public JCheckBoxMenuItem confirmExitCheckItem;

	/** Routes events from the window's components to their handlers by event source. */
	private class ActionRouter implements ActionListener, FocusListener, ItemListener, KeyListener, MouseListener, WindowListener, PropertyChangeListener, ChangeListener, TreeExpansionListener, TreeSelectionListener
	{
		/**
		 * Tests the event's source against each field in turn with ==, so identity matters, not
		 * equal content, and only the first matching branch runs. A field still null never
		 * matches, since an event's source cannot be null. An action from a component that no
		 * branch names is dropped with no effect.
		 */
		public void actionPerformed(ActionEvent event)
		{
			if(event.getSource() == openItem)
			{
				onOpen(event);
			}
			else if(event.getSource() == saveAsItem)
			{
				onSaveAs(event);
			}
			else if(event.getSource() == printItem)
			{
				onPrint(event);
			}
			else if(event.getSource() == pdfHelpItem)
			{
				onOpenPdfHelp(event);
			}
			else if(event.getSource() == cutToolButton)
			{
				onExpandAllAction(event);
			}
			else if(event.getSource() == browseButton)
			{
				onDeleteBookmark(event);
			}
			else if(event.getSource() == zoomInButton)
			{
				zoomIn(event);
			}
			else if(event.getSource() == zoomOutButton)
			{
				zoomOut(event);
			}
			else if(event.getSource() == alignCenterButton2)
			{
				alignCenter(event);
			}
			else if(event.getSource() == nextPageButton)
			{
				nextPage(event);
			}
			else if(event.getSource() == lastPageButton)
			{
				lastPage(event);
			}
			else if(event.getSource() == sizeComboBox)
			{
				// The size combo box also has a branch in itemStateChanged, so one change of its
				// selection can run both onFontSelected and fontSizeItemChanged if the router
				// listens for both kinds of event.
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
			else if(event.getSource() == alignButton2)
			{
				onPageFour(event);
			}
			else if(event.getSource() == previousPageButton)
			{
				previousPage(event);
			}
			else if(event.getSource() == nextButton)
			{
				onFitTwo(event);
			}
			else if(event.getSource() == fitWidthButton)
			{
				onFitWidth(event);
			}
			else if(event.getSource() == fitPageButton)
			{
				selectFitPage(event);
			}
			else if(event.getSource() == actualSizeButton)
			{
				onActualSize(event);
			}
			else if(event.getSource() == zoomCombo)
			{
				// A combo box fires an action event when its selection changes, and an editable
				// one also fires one when Enter is pressed in its editor.
				onZoomComboChanged(event);
			}
			else if(event.getSource() == pageField)
			{
				// A text field fires its action event when Enter is pressed; focus loss from this
				// field has no branch in focusLost.
				onPageFieldAction(event);
			}
			else if(event.getSource() == rulerButton)
			{
				onRulerButton(event);
			}
			else if(event.getSource() == drawingModeButton)
			{
				onSetMode5(event);
			}
			else if(event.getSource() == selectModeButton)
			{
				onSelectMode(event);
			}
			else if(event.getSource() == alignTopButton)
			{
				onSelectPosition0(event);
			}
			else if(event.getSource() == textModeButton)
			{
				onTextMode(event);
			}
			else if(event.getSource() == lockButton)
			{
				// onLockOn is also reached from showGridItem2 further down, so a change to it
				// affects both sources.
				onLockOn(event);
			}
			else if(event.getSource() == unlockButton)
			{
				// onLockOff is also reached from autoRefreshCheckItem further down.
				onLockOff(event);
			}
			else if(event.getSource() == lineModeButton)
			{
				onLineMode(event);
			}
			else if(event.getSource() == rectModeButton)
			{
				onRectMode(event);
			}
			else if(event.getSource() == copyButton4)
			{
				selectModeFive(event);
			}
			else if(event.getSource() == ellipseModeButton)
			{
				onEllipseMode(event);
			}
			else if(event.getSource() == alignLeftButton3)
			{
				toggleLineMode(event);
			}
			else if(event.getSource() == imageModeButton)
			{
				onImageMode(event);
			}
			else if(event.getSource() == fieldModeButton)
			{
				onFieldMode(event);
			}
			else if(event.getSource() == checkBoxModeButton)
			{
				onCheckBoxMode(event);
			}
			else if(event.getSource() == addButton)
			{
				chooseFillColor2(event);
			}
			else if(event.getSource() == radioModeButton)
			{
				onRadioMode(event);
			}
			else if(event.getSource() == comboModeButton)
			{
				onComboMode(event);
			}
			else if(event.getSource() == listModeButton)
			{
				onListMode(event);
			}
			else if(event.getSource() == signatureModeButton)
			{
				onSignatureMode(event);
			}
			else if(event.getSource() == alignMiddleButton)
			{
				onSelectPosition1(event);
			}
			else if(event.getSource() == alignBottomButton)
			{
				onSelectPosition4(event);
			}
			else if(event.getSource() == borderColorButton)
			{
				chooseBorderColor(event);
			}
			else if(event.getSource() == textColorButton)
			{
				chooseTextColor(event);
			}
			else if(event.getSource() == lineWidthButton)
			{
				chooseLineWidth(event);
			}
			else if(event.getSource() == lineStyleButton)
			{
				chooseLineStyle(event);
			}
			else if(event.getSource() == autoCheck)
			{
				// autoCheck has a branch in itemStateChanged as well, so one click on it can run
				// onAutoCheck here and onRulersChanged there.
				onAutoCheck(event);
			}
			else if(event.getSource() == firstPageButton)
			{
				firstPage(event);
			}
			else if(event.getSource() == arrowToolButton2)
			{
				toggleArrowMode(event);
			}
			else if(event.getSource() == moveLeftButton)
			{
				moveLeft(event);
			}
			else if(event.getSource() == arrowToolButton)
			{
				toggleShapeMode(event);
			}
			else if(event.getSource() == copyButton3)
			{
				selectZoom200(event);
			}
			else if(event.getSource() == cutButton)
			{
				selectModeTwo(event);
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
			else if(event.getSource() == alignLeftButton)
			{
				alignLeft(event);
			}
			else if(event.getSource() == alignRightButton)
			{
				alignRight(event);
			}
			else if(event.getSource() == alignButton)
			{
				selectMode3(event);
			}
			else if(event.getSource() == styleFourButton)
			{
				selectMode4(event);
			}
			else if(event.getSource() == moveRightButton)
			{
				moveRight(event);
			}
			else if(event.getSource() == moveUpButton)
			{
				moveUp(event);
			}
			else if(event.getSource() == chooseLineColorButton)
			{
				chooseLineColor(event);
			}
			else if(event.getSource() == bookmarkButton)
			{
				chooseFillColor(event);
			}
			else if(event.getSource() == leftMarginField)
			{
				// The four margin fields are handled only on Enter; focusLost has no branch for
				// them, so a value typed before tabbing away is not passed to these handlers.
				onLeftMarginAction(event);
			}
			else if(event.getSource() == rightMarginField)
			{
				onRightMarginAction(event);
			}
			else if(event.getSource() == topMarginField)
			{
				onTopMarginAction(event);
			}
			else if(event.getSource() == bottomMarginField)
			{
				onBottomMarginAction(event);
			}
			else if(event.getSource() == expandItem)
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
			else if(event.getSource() == closeMenuItem2)
			{
				addSiblingBookmark(event);
			}
			else if(event.getSource() == addChildItem)
			{
				addBookmark(event);
			}
			else if(event.getSource() == aboutMenuItem2)
			{			
				previewDocument(event);
			}
			else if(event.getSource() == changeDestItem)
			{
				resetBookmarkPage(event);
			}
			else if(event.getSource() == renameBookmarkItem)
			{
				editBookmark(event);
			}
			else if(event.getSource() == newItem)
			{
				newDocument(event);
			}
			else if(event.getSource() == addItem)
			{
				exportPdf(event);
			}
			else if(event.getSource() == closeMenuItem)
			{
				onCloseRequested(event);
			}
			else if(event.getSource() == printSetupMenuItem)
			{
				onPrintSetup(event);
			}
			else if(event.getSource() == deletePageMenuItem)
			{
				removePage(event);
			}
			else if(event.getSource() == printSetupItem)
			{
				onRefreshView(event);
			}
			else if(event.getSource() == deletePageItem)
			{
				onImportFdf(event);
			}
			else if(event.getSource() == marginsMenuItem)
			{
				exportFdf(event);
			}
			else if(event.getSource() == fieldsItem)
			{
				saveAction(event);
			}
			else if(event.getSource() == recentFile1Item)
			{
				// The five recent-file branches share one handler and pass the event through
				// unchanged.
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
				onExit(event);
			}
			else if(event.getSource() == undoItem)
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
			else if(event.getSource() == pageSetupMenuItem)
			{
				onPageSetupItem(event);
			}
			else if(event.getSource() == actualSizeItem)
			{
				deleteAction(event);
			}
			else if(event.getSource() == bookmarkItem)
			{
				toggleBookmarks(event);
			}
			else if(event.getSource() == previewCheckItem)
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
			else if(event.getSource() == confirmExitCheckItem)
			{
				toggleShowPageBorders(event);
			}
			else if(event.getSource() == hiddenCheck)
			{
				toggleShowTextPane(event);
			}
			else if(event.getSource() == redoItem)
			{
				redoAction(event);
			}
			else if(event.getSource() == selectAllItem)
			{
				selectAllAction(event);
			}
			else if(event.getSource() == deleteItem)
			{
				deleteSelection(event);
			}
			else if(event.getSource() == duplicateItem)
			{
				duplicateSelection(event);
			}
			else if(event.getSource() == autoRefreshCheckItem)
			{
				// Shares onLockOff with unlockButton above; which source fired is still in the
				// event.
				onLockOff(event);
			}
			else if(event.getSource() == showGridItem2)
			{
				// Shares onLockOn with lockButton above.
				onLockOn(event);
			}
			else if(event.getSource() == showGridItem)
			{
				onTestModeToggle(event);
			}
			else if(event.getSource() == enableAllItem)
			{
				onShowFieldNames(event);
			}
			else if(event.getSource() == fitWidthItem)
			{
				onZoomInAction(event);
			}
			else if(event.getSource() == zoomOutItem)
			{
				onZoomOutAction(event);
			}
			else if(event.getSource() == actualSizeMenuItem)
			{
				onResetZoomClicked(event);
			}
			else if(event.getSource() == printMenuItem)
			{
				onRevertClicked(event);
			}
			else if(event.getSource() == resetItem)
			{
				showPreferences(event);
			}
			else if(event.getSource() == cutMenuItem)
			{
				onCutMenuItem(event);
			}
			else if(event.getSource() == copyMenuItem)
			{
				onCopyMenuItem(event);
			}
			else if(event.getSource() == duplicateMenuItem)
			{
				duplicatePage(event);
			}
			else if(event.getSource() == copyMenuItem2)
			{
				copyPage(event);
			}
			else if(event.getSource() == deletePageMenuItem2)
			{
				deletePage(event);
			}
			else if(event.getSource() == deleteCurrentPageMenuItem)
			{
				deleteCurrentPage(event);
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
			else if(event.getSource() == tabloidItem)
			{
				setPageSizeTabloid(event);
			}
			else if(event.getSource() == lockLayoutMenuItem)
			{
				toggleLockLayout(event);
			}
			else if(event.getSource() == marginsDialogItem)
			{
				showMarginsDialog(event);
			}
			else if(event.getSource() == fullScreenItem)
			{
				toggleFullScreen(event);
			}
			else if(event.getSource() == fitPageItem)
			{
				onFitPageItem(event);
			}
			else if(event.getSource() == imagesItem)
			{
				showImages(event);
			}
			else if(event.getSource() == drawingItem)
			{
				showDrawings(event);
			}
			else if(event.getSource() == textItem)
			{
				showText(event);
			}
			else if(event.getSource() == fitPageRadio)
			{
				onFitPage(event);
			}
			else if(event.getSource() == zoomInItem)
			{
				onZoomIn(event);
			}
			else if(event.getSource() == alertMenuItem)
			{
				openManual(event);
			}
			else if(event.getSource() == tutorialMenuItem)
			{
				openTutorial(event);
			}
			else if(event.getSource() == exportMenuItem)
			{
				openForumUrl(event);
			}
			else if(event.getSource() == disableAlertMenuItem)
			{
				onCollapseBookmark(event);
			}
			else if(event.getSource() == aboutMenuItem)
			{
				showAbout(event);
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
				// Last branch of the chain; nothing follows it, so an unmatched source is ignored
				// without any message.
				onOptions(event);
			}
		}
		
		/**
		 * Gaining focus does nothing; the fields below react only when focus leaves them.
		 */
		public void focusGained(FocusEvent event)
		{
			
		}
		
		/**
		 * The coordinate, size, page-size, grid-spacing and tab-width fields appear only here, not
		 * in actionPerformed, so a value typed into one is handed on when focus leaves the field
		 * and not when Enter is pressed. isTemporary() is not checked, so switching to another
		 * window also runs the handler.
		 */
		public void focusLost(FocusEvent event)
		{
		    if(event.getSource() == xField)
		    {
		    	onXFocusLost(event);
		    }
		    else if(event.getSource() == yField)
		    {
		    	onYFocusLost(event);
		    }
		    else if(event.getSource() == widthField)
		    {
		    	onWidthFocusLost(event);
		    }
		    else if(event.getSource() == heightField)
		    {
		    	onHeightFocusLost(event);
		    }
		    else if(event.getSource() == pageWidthField)
		    {
		    	onPageWidthFocusLost(event);
		    }
		    else if(event.getSource() == pageHeightField)
		    {
		    	onPageHeightFocusLost(event);
		    }
		    else if(event.getSource() == gridSpacingField)
		    {
		    	onGridSpacingFocusLost(event);
		    }
		    else if(event.getSource() == tabWidthField)
		    {
		    	onTabWidthFocusLost(event);
		    }
		}
		
		/**
		 * Passes each item event on without checking getStateChange(), so handlers receive both
		 * SELECTED and DESELECTED events. A check box gives one event per toggle; changing a combo
		 * box from 12 to 14 gives two events, a DESELECTED one for 12, then a SELECTED one for 14.
		 */
		public void itemStateChanged(ItemEvent event)
		{
			if(event.getSource() == fontComboBox)
			{
				fontFamilyItemChanged(event);
			}
			else if(event.getSource() == sizeComboBox)
			{
				// This handler can therefore run twice for one size change, then onFontSelected
				// runs once from the action event.
				fontSizeItemChanged(event);
			}
			else if(event.getSource() == customCheckBox)
			{
				onFillToggled(event);
			}
			else if(event.getSource() == readOnlyCheckBox)
			{
				onReadOnlyToggled(event);
			}
			else if(event.getSource() == borderColorCheckBox)
			{
				onBorderToggled(event);
			}
			else if(event.getSource() == requiredCheckBox)
			{
				onRequiredToggled(event);
			}
			else if(event.getSource() == gridCheck)
			{
				onGridChanged(event);
			}
			else if(event.getSource() == autoCheck)
			{
				// The item branch for autoCheck; its action event goes to onAutoCheck instead.
				onRulersChanged(event);
			}
			else if(event.getSource() == autoFitCheckBox)
			{
				onAutoFitChanged(event);
			}
			else if(event.getSource() == noSpellCheckBox)
			{
				onSpellCheckChanged(event);
			}
			else if(event.getSource() == autoWidthCheck)
			{
				onAutoWidthChanged(event);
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

		/**
		 * The three key callbacks are empty, so keys have no effect through this listener.
		 */
		public void keyPressed(KeyEvent event)
		{
		}

		public void keyReleased(KeyEvent event)
		{
		}

		public void keyTyped(KeyEvent event)
		{
		}

		/**
		 * The five mouse callbacks are empty; mouse events registered here have no effect.
		 */
		public void mouseClicked(MouseEvent event)
		{
		}

		public void mousePressed(MouseEvent event)
		{
		}

		public void mouseReleased(MouseEvent event)
		{
		}

		public void mouseEntered(MouseEvent event)
		{
		}

		public void mouseExited(MouseEvent event)
		{
		}

		public void windowOpened(WindowEvent event)
		{
		}

		/**
		 * Empty, so closing the window does nothing through this router, and the outcome rests on
		 * the frame's default close operation.
		 */
		public void windowClosing(WindowEvent event)
		{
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

		/**
		 * Property changes are received and ignored.
		 */
		public void propertyChange(PropertyChangeEvent event)
		{
		}

		/**
		 * Change events are received and ignored.
		 */
		public void stateChanged(ChangeEvent event)
		{
		}

		/**
		 * Tree expansion and collapse are received and ignored, as is tree selection below.
		 */
		public void treeExpanded(TreeExpansionEvent event)
		{
		}

		public void treeCollapsed(TreeExpansionEvent event)
		{
		}

		public void valueChanged(TreeSelectionEvent event)
		{
		}
	}
}
