package app.ui;

import app.pdf.form.Canvas;
import app.pdf.form.RenderContext;
import app.pdf.form.ImageDocument;
import app.pdf.form.HyperlinkDraw;
import com.lowagie.text.pdf.PdfGraphics2D;
import com.sun.pdfview.PDFPage;
import com.sun.pdfview.PDFRenderer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.image.AreaAveragingScaleFilter;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.awt.image.Raster;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.script.ScriptException;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;
import javax.swing.text.View;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

/**
 * A JLayeredPane, so each overlay and each item component is a child on a numbered layer. The
 * Integer fields below hold the layer numbers currently in use, and layoutLayers, setLayerLevels
 * and resetLayers change them.
 */
public class PageCanvas extends JLayeredPane implements Printable {

	/**
	 * Adds text edits to the undo history only while app.editMode2 is 1, the mode in which setMode
	 * makes the text pane editable. Edits made in any other mode are not recorded. After each
	 * recorded edit both actions refresh their state and the document is marked modified.
	 */
	class UndoEditListener implements UndoableEditListener {
		public void undoableEditHappened(UndoableEditEvent uee) {
			if (PageCanvas.this.app.editMode2 != 1)
				return;
			// The edit is added before the actions refresh, so updateState already sees canUndo as
			// true and shows the new edit's presentation name.
			PageCanvas.this.undoManager.addEdit(uee.getEdit());
			PageCanvas.this.undoAction.updateState();
			PageCanvas.this.redoAction.updateEnabled();
			PageCanvas.this.app.document.setModified(true, "undo-event");
		}
	}

	/**
	 * Page index given to the constructor as pos. getLayerIndex returns it, pushLayerIndex copies
	 * it into every field's page, the scripts receive it as pageNum, and loadPage and loadFile
	 * read the document-wide settings block only while it is 0.
	 */
	protected int compatLevel = 0;

	public int selectedIndex2 = -1;

	/**
	 * Orientation code. The attach methods copy it to app.orientation. getPageFormat passes it to
	 * PageFormat.setOrientation and swaps the paper width and height whenever it is not 1. It is
	 * saved and loaded with the page.
	 */
	protected int baseLayer = 1;

	/**
	 * Form fields of this page. A deleted or cut field stays in the vector with calcPending set
	 * until removeMarkedFields drops it, so almost every loop over items skips entries that are
	 * null or have calcPending set. Fields are appended, so the vector keeps their creation order.
	 */
	protected Vector items;

	/**
	 * Text boxes, with the newest at index 0 because additions use add(0, ...). The deleted flag
	 * is their removal mark.
	 */
	protected Vector textBoxes;

	/**
	 * Image boxes, with the newest at index 0. For this kind the removal mark is the locked flag,
	 * which the count, paint and save loops skip. getLines returns this vector.
	 */
	protected Vector imageBoxes;

	/**
	 * Drawing shapes (ActionCommand), with the newest at index 0 and deleted as the removal mark.
	 */
	protected Vector shapes;

	/**
	 * Link areas. A link area whose selected flag is set is treated as deleted: deleteLinks sets
	 * that flag, and the save and PDF loops skip such areas.
	 */
	protected Vector boxes;

	protected Vector backups;

	/**
	 * Integer copy of the four margins in unzoomed units. Layer bounds multiply it by app.zoom,
	 * and the add methods add it to the cursor position below zoom 1.1. getMargins hands out this
	 * same object.
	 */
	protected Insets margins;

	/**
	 * Margins in page units with their fractions kept. setBoundsInPoints sets both these and
	 * margins. writePages saves these values, and the item placement code adds them to unit
	 * positions.
	 */
	protected double marginLeft = 25.0D, marginTop = 25.0D, marginRight = 25.0D,
			marginBottom = 25.0D;

	/**
	 * Unzoomed page size. getRawWidth and getRawHeight return it, and print and writePdfContent
	 * draw at this size.
	 */
	protected Dimension pageSize;

	public float leftMargin = 0.0F, offsetY = 0.0F;

	/**
	 * Page size times app.zoom. The component uses it as its bounds and preferred size, and
	 * getScaledWidth and getScaledHeight return it. paintComponent falls back to pageSize if
	 * either side is below 1.
	 */
	protected Dimension printSize;

	/**
	 * Unzoomed width and height, equal to pageSize after setPageSize. The out-of-bounds checks
	 * compare item positions against them, and getPageFormat and renderScaledImage take the aspect
	 * ratio from them.
	 */
	protected int pageWidth, pageHeight;

	public int pageCount;

	/**
	 * setPageSize clears this flag and setScroll sets it.
	 */
	protected boolean boundsDirty = false;

	/**
	 * Holds the flag given to the five-argument addFormField, so the no-argument addFormField can
	 * later tell whether to use the dragged size. The no-argument version may run only after the
	 * user has typed a name.
	 */
	protected boolean autoFit = true;

	/**
	 * setPageSize stores the page width and height here, setScroll overwrites both values, and
	 * getScrollX and getScrollY return them.
	 */
	protected double dragOffset, fitHeight;

	/**
	 * Scratch pixel size of the item being added. The add methods overwrite it, and the
	 * five-argument addFormField shares it with addFormField().
	 */
	protected int boxWidth, boxHeight;

	/**
	 * Scratch pixel position of the item being added, including the margins. Each add method
	 * recomputes it before it sets the new item's bounds.
	 */
	protected int gridX, gridY;

	// selection saved when the text pane loses focus
	int pageIndex = 0, pendingCount = 0;

	/**
	 * Default layer numbers from bottom to top: 1 the text pane, 2 image boxes and imageHandler, 3
	 * shapes and drawingLayer, 4 text boxes and textLayer, 5 linkLayer, 6 form fields and
	 * backgroundLayer, 11 the hint view. drawingLayerLevel holds the text-box layer and
	 * imageLayerLevel holds the shape layer. layoutLayers and setLayerLevels replace these
	 * objects, and resetLayers restores them.
	 */
	Integer hintLayer = new Integer(11);

	Integer itemLayer = new Integer(6);

	Integer intFive = new Integer(5);

	Integer drawingLayerLevel = new Integer(4);

	Integer imageLayerLevel = new Integer(3);

	Integer imageLayer = new Integer(2);

	Integer oneConst = new Integer(1);

	protected boolean flagE = false;

	/**
	 * True while the page is in view state and false in layout state. updateViewMode sets it. Cut,
	 * copy and delete for fields, text boxes and images do nothing while it is true, and the paste
	 * methods switch to layout state first.
	 */
	public boolean visibleFlag = true;

	public int handleSize = 4;

	protected boolean dirty = false;

	/**
	 * The zoom that applyZoom last applied. applyZoom does nothing while this equals app.zoom, and
	 * applyScale returns at once in the same case, so applyScale must run before applyZoom for a
	 * given zoom.
	 */
	protected double scale = 1.0D;

	/**
	 * Form-field overlay, also published as app.pageList. layoutLayers lifts it onto the same
	 * layer as the fields.
	 */
	protected ControllerHandler backgroundLayer = null;

	/**
	 * Text-box overlay, also published as app.clipboardTarget.
	 */
	protected SelectionOverlay textLayer = null;

	/**
	 * Image-box overlay, also published as app.fillSet.
	 */
	protected PageSelectionLayer imageHandler = null;

	/**
	 * Link-area overlay. It is not published into MainWindow.
	 */
	protected ElementCanvas linkLayer = null;

	/**
	 * Shape overlay, also published as app.annotationList.
	 */
	protected SelectionPanel drawingLayer = null;

	/**
	 * Hint view. It is created in the constructor but is a child of the pane only while
	 * setHintVisible(true) is in effect. Every layout pass still gives it the layer bounds.
	 */
	protected HintView editor = null;

	/**
	 * Background picture, which may be a shrunken copy of the file's image. backgroundFileName
	 * names the source file inside app.tempDir, and writePages stores that file beside the page.
	 */
	private ImageIcon backgroundIcon = null;

	private String backgroundFileName = null;

	/**
	 * Factor by which the background was shrunk to fit the page, where 1.0 means unscaled.
	 * setBackImage applies it again when an image is reloaded without a prompt, and
	 * writePdfContent divides the file's size by it.
	 */
	protected double backgroundScale = 1.0D;

	private BufferedImage backBuffer = null;

	/**
	 * Fill colour of an unlocked page. refreshColors and the load methods also use it as each
	 * field's highlight colour.
	 */
	private Color backgroundColor = Color.white;

	/**
	 * paper and pageFormat are reused by every getPageFormat call rather than created afresh.
	 */
	private Paper paper = null;

	private PageFormat pageFormat = null;

	boolean printing = false;

	/**
	 * When set, paintComponent, renderScaledImage and print draw a rendered page of
	 * app.document.pdfFile instead of the background colour and text. The attach methods then
	 * disable the text-editor, size and orientation controls.
	 */
	protected boolean locked = false;

	/**
	 * Zero-based page of app.document.pdfFile shown by a locked page. getPage is called with
	 * selectedIndex + 1. The value is saved and loaded from version 30 on.
	 */
	protected int selectedIndex = -1;

	/**
	 * awaitingConfirm implements a two-step confirmation for joining an existing type 3 name: the
	 * first attempt clears it and shows a message, and the next attempt joins. jumpPending makes
	 * the next added item lock the canvas through app.setCanvasLocked and then clears itself.
	 */
	protected boolean awaitingConfirm = true, jumpPending = false;

	MainWindow app;

	public EditorTextPane textPane;

	/**
	 * Kit that reads and writes the page's text in loadDocument, loadPage and writePages. loadFile
	 * installs a new RichTextKit of its own instead.
	 */
	protected RichTextKit editorKit = new RichTextKit();

	protected StyleContext styles;

	/**
	 * One-pixel stroke used for the grid lines.
	 */
	static final BasicStroke thinStroke = new BasicStroke(1.0F);

	protected UndoableEditListener undoListener = new UndoEditListener();

	protected UndoManager undoManager = new UndoManager();

	protected UndoAction undoAction;

	/**
	 * redoAction is built here, but undoAction is built in the constructor because it needs the
	 * MainWindow.
	 */
	protected RedoAction redoAction = new RedoAction();

	/**
	 * Owner passed with clipboard contents. Losing ownership needs no action.
	 */
	static class NoOpClipboardOwner implements ClipboardOwner {
		public void lostOwnership(Clipboard clipboard, Transferable contents) {
		}
	}

	/**
	 * Undo action that also mirrors its enabled state onto app.clearFieldsItem.
	 */
	class UndoAction extends AbstractAction {
		MainWindow owner;

		public UndoAction(MainWindow owner) {
			super("Undo");
			this.owner = owner;
			setEnabled(false);
			// In text mode the constructor also disables clearFieldsItem until there is an edit to
			// undo.
			if (this.owner.editMode2 == 1)
				this.owner.clearFieldsItem.setEnabled(false);
		}

		/**
		 * A failed undo is ignored. Both states are still refreshed, so the menus match what
		 * undoManager reports.
		 */
		public void actionPerformed(ActionEvent ae) {
			try {
				PageCanvas.this.undoManager.undo();
			} catch (CannotUndoException cannotUndoException) {
			}
			updateState();
			PageCanvas.this.redoAction.updateEnabled();
		}

		/**
		 * Shows the undo manager's presentation name while there is something to undo and resets
		 * to the plain name otherwise, keeping clearFieldsItem in step.
		 */
		protected void updateState() {
			if (PageCanvas.this.undoManager.canUndo()) {
				setEnabled(true);
				this.owner.clearFieldsItem.setEnabled(true);
				putValue("Name", PageCanvas.this.undoManager.getUndoPresentationName());
			} else {
				setEnabled(false);
				this.owner.clearFieldsItem.setEnabled(false);
				putValue("Name", "Undo");
			}
		}
	}

	/**
	 * Redo counterpart of UndoAction. It does not touch clearFieldsItem.
	 */
	class RedoAction extends AbstractAction {
		public RedoAction() {
			super("Redo");
			setEnabled(false);
		}

		/**
		 * A failed redo is ignored, and both actions are refreshed afterwards.
		 */
		public void actionPerformed(ActionEvent ae) {
			try {
				PageCanvas.this.undoManager.redo();
			} catch (CannotRedoException cannotRedoException) {
			}
			updateEnabled();
			PageCanvas.this.undoAction.updateState();
		}

		protected void updateEnabled() {
			if (PageCanvas.this.undoManager.canRedo()) {
				setEnabled(true);
				putValue("Name", PageCanvas.this.undoManager.getRedoPresentationName());
			} else {
				setEnabled(false);
				putValue("Name", "Redo");
			}
		}
	}

	/**
	 * Dots per inch reported by the default toolkit, read once when the page is created.
	 */
	int screenResolution = Toolkit.getDefaultToolkit().getScreenResolution();

	/**
	 * Points per screen pixel. At 96 dpi it is 72 / 96 = 0.75, so unitsToPixels(100) gives 75 and
	 * pixelsToUnits(75) gives 100.
	 */
	float pointScale = 72.0F / this.screenResolution;

	boolean changed = false;

	/**
	 * Last caret offset the caret listener saw with no selection and not at the end of the
	 * document.
	 */
	private int caretPosition = 0;





	private static ClipboardOwner clipboardOwner = new NoOpClipboardOwner();

	/**
	 * pageBundle supplies page-level status texts and dialog strings, and mainBundle supplies
	 * window-level labels such as mode titles.
	 */
	private static final ResourceBundle pageBundle = ResourceBundle.getBundle("resources/page");

	private static final ResourceBundle mainBundle = ResourceBundle.getBundle("resources/main");

	/**
	 * Checks for the popup trigger on both press and release, because platforms differ in which of
	 * the two events reports it.
	 */
	class MouseHandler extends MouseInputAdapter {
		@Override
		public void mousePressed(MouseEvent e) {
			PageCanvas.this.showPopupMenu(e);
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			PageCanvas.this.showPopupMenu(e);
		}
	}

	/**
	 * Builds the empty stack of layers. Sizes and bounds are left to the four-argument constructor
	 * or to setPageSize. Each overlay is also published into a MainWindow field, so those fields
	 * point at the most recently built page until an attach method runs.
	 */
	public PageCanvas(MainWindow parent, int pos) {
		// The caret listener is created first but is attached only once the text pane exists.
		CaretStateListener caretListener = new CaretStateListener();
		this.textPane = new EditorTextPane();
		this.app = parent;
		this.undoAction = new UndoAction(parent);
		this.items = new Vector();
		this.textBoxes = new Vector();
		this.imageBoxes = new Vector();
		this.shapes = new Vector();
		this.boxes = new Vector();
		this.backups = new Vector();
		this.compatLevel = pos;
		this.paper = new Paper();
		this.pageFormat = new PageFormat();
		this.pageSize = new Dimension();
		this.printSize = new Dimension();
		// Insets takes top, left, bottom and right in that order, so the doubles are truncated
		// into that order.
		this.margins = new Insets((int) this.marginTop, (int) this.marginLeft, (int) this.marginBottom,
				(int) this.marginRight);
		setOpaque(false);
		this.textPane.setAutoscrolls(false);
		// A non-opaque text pane lets the background, picture and grid painted by paintComponent
		// show through behind the text.
		this.textPane.setOpaque(false);
		Insets editorMargins = new Insets(0, 0, 0, 0);
		// A zero margin keeps the text origin at the layer origin, which the print code relies on
		// when it translates by marginLeft and marginTop only.
		this.textPane.setMargin(editorMargins);
		add(this.textPane, this.oneConst);
		this.textPane.addCaretListener(caretListener);
		this.textPane.addMouseListener(new MouseHandler());
		// The hint view is built here but not added. setHintVisible adds it on layer 11 on demand.
		this.editor = new HintView(this.app, this);
		this.imageHandler = new PageSelectionLayer(this.app, this);
		this.app.fillSet = this.imageHandler;
		add(this.imageHandler, this.imageLayer);
		this.drawingLayer = new SelectionPanel(this.app, this);
		this.app.annotationList = this.drawingLayer;
		add(this.drawingLayer, this.imageLayerLevel);
		this.textLayer = new SelectionOverlay(this.app, this);
		this.app.clipboardTarget = this.textLayer;
		add(this.textLayer, this.drawingLayerLevel);
		this.linkLayer = new ElementCanvas(this.app, this);
		add(this.linkLayer, this.intFive);
		this.backgroundLayer = new ControllerHandler(this.app, this);
		this.app.pageList = this.backgroundLayer;
		add(this.backgroundLayer, this.itemLayer);
		// Position -1 moves the form-field overlay to the bottom of its own layer, below the field
		// components that are added to the same layer later.
		setPosition(this.backgroundLayer, -1);
	}

	/**
	 * Sizes the page in unzoomed pixels and gives each layer the page rectangle minus the margins.
	 * Unlike setPageSize, it does not apply app.zoom. It also installs the focus handling and the
	 * drop target.
	 */
	public PageCanvas(MainWindow parent, int pos, int width, int height) {
		this(parent, pos);
		this.pageWidth = width;
		this.pageHeight = height;
		this.pageSize.width = width;
		this.pageSize.height = height;
		setBounds(0, 0, this.pageWidth, this.pageHeight);
		setPreferredSize(this.pageSize);
		// With the default 25-unit margins on a 600 by 800 page, every layer becomes 550 by 750 at
		// (25, 25).
		this.textPane.setBounds(this.margins.left, this.margins.top, width - this.margins.left - this.margins.right,
				height - this.margins.top - this.margins.bottom);
		this.backgroundLayer.setBounds(this.margins.left, this.margins.top, width - this.margins.left - this.margins.right,
				height - this.margins.top - this.margins.bottom);
		this.textLayer.setBounds(this.margins.left, this.margins.top, width - this.margins.left - this.margins.right,
				height - this.margins.top - this.margins.bottom);
		this.imageHandler.setBounds(this.margins.left, this.margins.top, width - this.margins.left - this.margins.right,
				height - this.margins.top - this.margins.bottom);
		this.drawingLayer.setBounds(this.margins.left, this.margins.top, width - this.margins.left - this.margins.right,
				height - this.margins.top - this.margins.bottom);
		this.linkLayer.setBounds(this.margins.left, this.margins.top, width - this.margins.left - this.margins.right,
				height - this.margins.top - this.margins.bottom);
		this.editor.setBounds(this.margins.left, this.margins.top, width - this.margins.left - this.margins.right,
				height - this.margins.top - this.margins.bottom);
		// Keeps the text selection across focus changes: focusLost records its start and end, and
		// focusGained selects that range again.
		FocusListener focus = new FocusListener() {
			public void focusGained(FocusEvent e) {
				// A negative saved offset means there is no selection to restore.
				if (PageCanvas.this.pageIndex < 0 || PageCanvas.this.pendingCount < 0)
					return;
				// If the caret already sits at the saved start, the selection ran backwards. The
				// caret is put at the end and moved to the start, which keeps the mark at the end
				// and the dot at the start.
				if (PageCanvas.this.textPane.getCaretPosition() == PageCanvas.this.pageIndex) {
					PageCanvas.this.textPane.setCaretPosition(PageCanvas.this.pendingCount);
					PageCanvas.this.textPane.moveCaretPosition(PageCanvas.this.pageIndex);
				} else {
					// Otherwise select restores the range with the dot at its end.
					PageCanvas.this.textPane.select(PageCanvas.this.pageIndex, PageCanvas.this.pendingCount);
				}
			}

			public void focusLost(FocusEvent e) {
				PageCanvas.this.pageIndex = PageCanvas.this.textPane.getSelectionStart();
				PageCanvas.this.pendingCount = PageCanvas.this.textPane.getSelectionEnd();
			}
		};
		this.textPane.addFocusListener(focus);
		// Drops onto the text pane go to the window's shared drop listener.
		this.textPane.setDropTarget(new DropTarget(this.textPane, this.app.dropTarget));
	}

	/**
	 * Gives the text pane a new styled document with its own StyleContext and seeds its paragraph
	 * attributes from the window's current text settings. The undo listener has to be added again
	 * because it belongs to the document, not to the pane.
	 */
	public void setupDocument() {
		this.styles = new StyleContext();
		this.textPane.setEditorKit(this.editorKit);
		this.textPane.setDocument(new DefaultStyledDocument(this.styles));
		this.textPane.getDocument().addUndoableEditListener(this.undoListener);
		this.app.clearFieldsItem.setEnabled(true);
		SimpleAttributeSet attrs = new SimpleAttributeSet();
		attrs = new SimpleAttributeSet();
		StyleConstants.setForeground(attrs, this.app.textColor2);
		StyleConstants.setFontFamily(attrs, this.app.fontFamily);
		StyleConstants.setFontSize(attrs, this.app.fontSize2);
		StyleConstants.setBold(attrs, this.app.bold);
		StyleConstants.setItalic(attrs, this.app.italic);
		StyleConstants.setUnderline(attrs, this.app.dirty);
		StyleConstants.setAlignment(attrs, this.app.alignment);
		// With replace set to false, these attributes merge into the existing paragraph attributes
		// instead of replacing them.
		this.textPane.setParagraphAttributes(attrs, false);
		revalidate();
	}

	/**
	 * Reads a file into the pane's current document through editorKit at offset 0, which inserts
	 * the content before any text already present. Any failure is printed, and the document keeps
	 * whatever the kit inserted.
	 */
	public void loadDocument(File file) {
		try {
			Document doc = this.textPane.getDocument();
			InputStream fis = new FileInputStream(file);
			try {
				this.editorKit.read(fis, doc, 0);
			} finally {
				// The file is closed in finally even when the kit fails partway.
				fis.close();
			}
			this.textPane.setDocument(doc);
			this.textPane.getDocument().addUndoableEditListener(this.undoListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Makes this page the window's current page. It copies the page's size, margins, orientation
	 * and colour into app, publishes its overlays, points the autosaver at its text pane, sets the
	 * editor controls from the lock state, then applies zoom, item flags and the edit mode. In
	 * test mode it also refreshes the items and sets numPages, pageNum and numFields in the script
	 * engine. It ends with setPageSize, so the layer bounds match the current zoom.
	 */
	public void attachToApp(boolean setup) {
		this.printing = true;
		this.app.pageWidth = this.pageWidth;
		this.app.pageHeight = this.pageHeight;
		this.app.marginLeft = this.marginLeft;
		this.app.marginTop = this.marginTop;
		this.app.marginRight = this.marginRight;
		this.app.marginBottom = this.marginBottom;
		this.app.orientation = this.baseLayer;
		this.app.backgroundColor2 = this.backgroundColor;
		this.app.pageList = this.backgroundLayer;
		this.app.clipboardTarget = this.textLayer;
		this.app.fillSet = this.imageHandler;
		this.app.annotationList = this.drawingLayer;
		this.app.autoSaver.attach(this.textPane);
		// Only outside test mode does the lock state switch the text-editor, alignment, size and
		// orientation controls.
		if (!this.app.testMode) {
			if (isLocked()) {
				this.app.textEditorCheck.setEnabled(false);
				this.app.textEditorMenuItem.setEnabled(false);
				this.app.textEditorCheck.setSelected(false);
				this.app.document.textEditorCheck.setSelected(false);
				this.app.alignButton4.setEnabled(false);
				this.app.sizeMenu.setEnabled(false);
				this.app.orientationMenu.setEnabled(false);
			} else {
				this.app.textEditorCheck.setEnabled(true);
				this.app.textEditorMenuItem.setEnabled(true);
				this.app.textEditorCheck.setSelected(true);
				this.app.document.textEditorCheck.setSelected(true);
				this.app.alignButton4.setEnabled(true);
				this.app.sizeMenu.setEnabled(true);
				this.app.orientationMenu.setEnabled(true);
			}
			// The column header shows the autosaver component only while the window has it
			// switched on, and is cleared otherwise.
			if (this.app.columnHeaderShown) {
				this.app.scrollPane.setColumnHeaderView(this.app.autoSaver);
			} else {
				this.app.scrollPane.setColumnHeaderView(null);
			}
		}
		// applyZoom runs before the flag setters and setMode, so items already have their zoomed
		// bounds when they are shown or hidden.
		applyZoom();
		this.textPane.setVisible(this.app.antialiasing);
		setFieldFlags(this.app.allowParagraphChange);
		setTextBoxFlags(this.app.allowStyleChange);
		setImageBoxFlags(this.app.autoSave);
		// setMode also restacks the layers for the window's current edit mode.
		setMode(this.app.editMode2);
		updateComputedFields();
		if (this.app.testMode) {
			refreshAll();
			try {
				// The script values are concatenated from integers, so they need no quoting.
				this.app.document.scriptEngine.eval("numPages = " + this.app.document.getPageCount() + ";");
				this.app.document.scriptEngine.eval("pageNum = " + this.compatLevel + ";");
				this.app.document.scriptEngine
						.eval("numFields = " + this.app.document.getFieldCount() + ";");
			} catch (ScriptException ex) {
				// Script errors are reported under this component's name. A NullPointerException
				// raised in this block is ignored.
				this.app.document.reportScriptError(ex, getName());
			} catch (NullPointerException exception1) {
			}
		}
		this.app.refreshAll();
		// In form-field mode the page is handed to app.controller on Mac and to app.menuBuilder
		// elsewhere. Either may be null, and then nothing is attached.
		if (this.app.editMode2 == 4)
			if (MainWindow.osName.startsWith("Mac")) {
				if (this.app.controller != null)
					this.app.controller.attachCanvas(this);
			} else if (this.app.menuBuilder != null) {
				this.app.menuBuilder.attachCanvas(this);
			}
		// The closing setPageSize recomputes every layer's bounds from the zoom now in effect.
		setPageSize(this.pageSize.width, this.pageSize.height);
	}

	/**
	 * Does the same transfer to the window as attachToApp with some differences: it skips
	 * applyZoom and setMode, updates the editor controls even in test mode, and in test mode
	 * passes the current flag back to app.setTestMode instead of calling refreshAll.
	 */
	public void refreshFromApp() {
		this.printing = true;
		this.app.pageWidth = this.pageWidth;
		this.app.pageHeight = this.pageHeight;
		this.app.marginLeft = this.marginLeft;
		this.app.marginTop = this.marginTop;
		this.app.marginRight = this.marginRight;
		this.app.marginBottom = this.marginBottom;
		this.app.orientation = this.baseLayer;
		this.app.backgroundColor2 = this.backgroundColor;
		this.app.pageList = this.backgroundLayer;
		this.app.clipboardTarget = this.textLayer;
		this.app.fillSet = this.imageHandler;
		this.app.annotationList = this.drawingLayer;
		this.app.autoSaver.attach(this.textPane);
		if (isLocked()) {
			this.app.textEditorCheck.setEnabled(false);
			this.app.textEditorMenuItem.setEnabled(false);
			this.app.textEditorCheck.setSelected(false);
			this.app.document.textEditorCheck.setSelected(false);
			this.app.alignButton4.setEnabled(false);
			this.app.sizeMenu.setEnabled(false);
			this.app.orientationMenu.setEnabled(false);
		} else {
			this.app.textEditorCheck.setEnabled(true);
			this.app.textEditorMenuItem.setEnabled(true);
			this.app.textEditorCheck.setSelected(true);
			this.app.document.textEditorCheck.setSelected(true);
			this.app.alignButton4.setEnabled(true);
			this.app.sizeMenu.setEnabled(true);
			this.app.orientationMenu.setEnabled(true);
		}
		if (this.app.columnHeaderShown) {
			this.app.scrollPane.setColumnHeaderView(this.app.autoSaver);
		} else {
			this.app.scrollPane.setColumnHeaderView(null);
		}
		this.textPane.setVisible(this.app.antialiasing);
		setFieldFlags(this.app.allowParagraphChange);
		updateComputedFields();
		setTextBoxFlags(this.app.allowStyleChange);
		setImageBoxFlags(this.app.autoSave);
		if (this.app.testMode) {
			this.app.setTestMode(this.app.testMode);
			try {
				this.app.document.scriptEngine.eval("numPages = " + this.app.document.getPageCount() + ";");
				this.app.document.scriptEngine.eval("pageNum = " + this.compatLevel + ";");
				this.app.document.scriptEngine
						.eval("numFields = " + this.app.document.getFieldCount() + ";");
			} catch (ScriptException ex) {
				this.app.document.reportScriptError(ex, getName());
			} catch (NullPointerException exception1) {
			}
		}
		this.app.refreshAll();
		if (this.app.editMode2 == 4)
			if (MainWindow.osName.startsWith("Mac")) {
				if (this.app.controller != null)
					this.app.controller.attachCanvas(this);
			} else if (this.app.menuBuilder != null) {
				this.app.menuBuilder.attachCanvas(this);
			}
		setPageSize(this.pageSize.width, this.pageSize.height);
	}

	/**
	 * Lighter attach used for a page of a new document. It does the same window transfer and flag
	 * setting but no zoom, mode, computed-field, script or app.refreshAll step.
	 */
	public void attachNewDocument() {
		this.printing = true;
		this.app.pageWidth = this.pageWidth;
		this.app.pageHeight = this.pageHeight;
		this.app.marginLeft = this.marginLeft;
		this.app.marginTop = this.marginTop;
		this.app.marginRight = this.marginRight;
		this.app.marginBottom = this.marginBottom;
		this.app.orientation = this.baseLayer;
		this.app.backgroundColor2 = this.backgroundColor;
		this.app.pageList = this.backgroundLayer;
		this.app.clipboardTarget = this.textLayer;
		this.app.fillSet = this.imageHandler;
		this.app.annotationList = this.drawingLayer;
		this.app.autoSaver.attach(this.textPane);
		if (isLocked()) {
			this.app.textEditorCheck.setEnabled(false);
			this.app.textEditorMenuItem.setEnabled(false);
			this.app.textEditorCheck.setSelected(false);
			this.app.document.textEditorCheck.setSelected(false);
			this.app.alignButton4.setEnabled(false);
			this.app.sizeMenu.setEnabled(false);
			this.app.orientationMenu.setEnabled(false);
		} else {
			this.app.textEditorCheck.setEnabled(true);
			this.app.textEditorMenuItem.setEnabled(true);
			this.app.textEditorCheck.setSelected(true);
			this.app.document.textEditorCheck.setSelected(true);
			this.app.alignButton4.setEnabled(true);
			this.app.sizeMenu.setEnabled(true);
			this.app.orientationMenu.setEnabled(true);
		}
		if (this.app.columnHeaderShown) {
			this.app.scrollPane.setColumnHeaderView(this.app.autoSaver);
		} else {
			this.app.scrollPane.setColumnHeaderView(null);
		}
		this.textPane.setVisible(this.app.antialiasing);
		setFieldFlags(this.app.allowParagraphChange);
		setTextBoxFlags(this.app.allowStyleChange);
		setImageBoxFlags(this.app.autoSave);
		if (this.app.editMode2 == 4)
			if (MainWindow.osName.startsWith("Mac")) {
				if (this.app.controller != null)
					this.app.controller.attachCanvas(this);
			} else if (this.app.menuBuilder != null) {
				this.app.menuBuilder.attachCanvas(this);
			}
		setPageSize(this.pageSize.width, this.pageSize.height);
	}

	/**
	 * Every page index maps to this same page, and the index is ignored.
	 */
	public Printable getPrintable(int pageIndex) throws IndexOutOfBoundsException {
		return this;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public boolean isLocked() {
		return this.locked;
	}

	/**
	 * Adding the hint view when it is already a child just moves it, because add first removes a
	 * component from its current parent. Removing it when it is not a child changes nothing.
	 */
	public void setHintVisible(boolean flag) {
		if (flag) {
			// The hint view goes on layer 11, above every other layer, over the drawing layer's area.
			this.editor.setBounds(this.drawingLayer.getBounds());
			add(this.editor, this.hintLayer);
		} else {
			remove(this.editor);
		}
	}

	/**
	 * Rescales the page and every item once per zoom change. It clears the document selection,
	 * resizes the page and layers, passes the zoom to each item kind, and finally records the zoom
	 * in scale, so a second call at the same zoom does nothing.
	 */
	public void applyZoom() {
		if (this.scale != this.app.zoom) {
			this.app.document.selectedItem = null;
			ZoomState.currentZoom = this.app.zoom;
			ZoomState.baseZoom = this.app.zoom;
			// setPageSize reads app.zoom itself, so this call produces the zoomed bounds before
			// the items rescale.
			setPageSize(this.pageSize.width, this.pageSize.height);
			for (int l = 0; l < this.textBoxes.size(); l++) {
				TextBox box = (TextBox) this.textBoxes.elementAt(l);
				if (box != null)
					box.setZoom(this.app.zoom);
			}
			for (int m = 0; m < this.shapes.size(); m++) {
				ActionCommand obj = (ActionCommand) this.shapes.elementAt(m);
				if (obj != null)
					obj.setZoom(this.app.zoom);
			}
			for (int k = 0; k < this.items.size(); k++) {
				FormField item = (FormField) this.items.elementAt(k);
				if (item != null)
					item.reapplyBounds(this.app.zoom);
			}
			for (int j = 0; j < this.imageBoxes.size(); j++) {
				ImageItem img = (ImageItem) this.imageBoxes.elementAt(j);
				if (img != null)
					img.applyScale(this.app.zoom);
			}
			for (int i = 0; i < this.boxes.size(); i++) {
				LinkArea area = (LinkArea) this.boxes.elementAt(i);
				if (area != null) {
					// Link areas take the zoom as a field and then recompute their pixel bounds
					// from their unit bounds.
					area.zoom = this.app.zoom;
					area.updatePixelBounds();
				}
			}
			this.scale = this.app.zoom;
		}
	}

	/**
	 * Runs the per-field calculations. Fields with tabOrder 1 to 5 are aggregates:
	 * computeAggregate fills them when forward is true, and they receive null when it is false.
	 * Fields with tabOrder 6 carry a script in text that runs only when forward is true. Fields
	 * that are null or pending deletion are skipped.
	 */
	public void runFieldScripts(boolean forward) {
		if (this.app.document == null)
			return;
		String fieldName = "";
		String eventName = "";
		for (int i = 0; i < this.items.size(); i++) {
			FormField item = (FormField) this.items.elementAt(i);
			if (item == null || item.calcPending)
				continue;
			// For tabOrder 1 to 5, getText supplies the list of source field names that
			// computeAggregate combines.
			if (item.tabOrder > 0 && item.tabOrder < 6) {
				if (forward) {
					String initialState = item.getText();
					// An empty source list leaves the field's value as it is.
					if (initialState.length() > 0)
						computeAggregate(item, initialState);
					continue;
				}
				// Going backward passes null to updateValueDisplay.
				item.updateValueDisplay(null);
				continue;
			}
			// Only a non-empty script runs.
			if (item.tabOrder == 6 && forward && item.text != null && item.text.length() > 0)
				try {
					item.clearSelection();
					// The hint goes through escapeScriptString, so quotes, backslashes and line
					// breaks in a field name cannot end the string literal early.
					this.app.document.scriptEngine.eval("setTarget(\"" + escapeScriptString(String.valueOf(item.getHint())) + "\");");
					Object initial = item.getEffectiveValue();
					Object savedValue = item.value;
					// The starting event.value depends on the field. With leftMargin 1 or 2 and a
					// non-null effective value, a Number is passed as a bare literal and anything
					// else as an escaped string. Types 5 and 6 pass their stored value, and every
					// other field passes its caption.
					if ((item.leftMargin == 1 || item.leftMargin == 2) && initial != null) {
						if (initial instanceof Number) {
							this.app.document.scriptEngine.eval("event.value = " + initial + ";");
						} else {
							this.app.document.scriptEngine
									.eval("event.value = '" + escapeScriptString(String.valueOf(initial)) + "';");
						}
					} else if (item.fieldType == 5 || item.fieldType == 6) {
						// quoted values are escaped so they stay a single string literal
						this.app.document.scriptEngine.eval("event.value = '" + String.valueOf(savedValue).replace("\\", "\\\\")
								.replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r") + "';");
					} else {
						this.app.document.scriptEngine.eval("event.value = '" + String.valueOf(item.getCaption()).replace("\\", "\\\\")
								.replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r") + "';");
					}
					// The script runs in the same engine, so it sees the event.value and target
					// set just above.
					this.app.document.scriptEngine.eval(item.text);
					Object resultValue = this.app.document.scriptEngine.eval("event.value;");
					// Clearing event.value and event.target keeps one field's data from reaching
					// the next field's script.
					this.app.document.scriptEngine.eval("event.value = null;");
					this.app.document.scriptEngine.eval("event.target = null;");
					// The result is applied only if the field's value is still equal to the value
					// saved before the script ran, or both are null. A script that set the field's
					// value itself therefore keeps its own change.
					if ((item.value != null && item.value.equals(savedValue)) || (item.value == null && savedValue == null)) {
						// A null saved value is compared as the empty string, so a script that
						// leaves '' behind changes nothing.
						if (savedValue == null)
							savedValue = "";
						if (!savedValue.equals(resultValue) && resultValue != null) {
							// String results go through setExportValue followed by onInit, and any
							// other result, such as a number, goes to updateValueDisplay.
							if (resultValue instanceof String) {
								item.setExportValue((String) resultValue);
								item.onInit();
							} else {
								item.updateValueDisplay(resultValue);
							}
						}
					}
					// updateField runs whether or not the value changed.
					this.app.document.updateField(item);
				} catch (ScriptException ex) {
					this.app.document.reportScriptError(ex, item.getHint());
				} catch (NullPointerException ex) {
					// A NullPointerException here is reported as a missing script and printed.
					System.out.println("Script does not exist.");
					ex.printStackTrace();
				}
		}
	}

	// mode: 1 sum, 2 product, 3 average, 4 minimum, 5 maximum of the named fields
	public void computeAggregate(FormField source, String fieldExpr) {
		// The aggregate kind comes from the target field's tabOrder: 1 sum, 2 product, 3 average,
		// 4 minimum, 5 maximum.
		int mode = source.tabOrder;
		double backup = 0.0D;
		double result = 0.0D;
		String fallback = "0.0";
		int hit = 0;
		int i = 0;
		int k = 0;
		Vector temp = null;
		Object current = null;
		// The delimiters are space, double quote and comma, so input such as "a", "b" yields the
		// tokens a and b.
		StringTokenizer st = new StringTokenizer(fieldExpr, " \",\"");
		while (st.hasMoreTokens()) {
			boolean group = false;
			String fieldName = st.nextToken();
			// An exact name match contributes one field. Otherwise the token is treated as a
			// prefix, and every field whose name starts with it contributes.
			FormField field = this.app.document.findField(fieldName);
			if (field == null) {
				// findFieldByPrefix only decides whether the token counts as a prefix at all. The
				// fields to combine come from the list returned by getFieldsByPrefix.
				field = this.app.document.findFieldByPrefix(fieldName);
				group = true;
			}
			if (field != null) {
				int n = 1;
				if (group) {
					temp = this.app.document.getFieldsByPrefix(fieldName);
					if (temp != null)
						n = temp.size();
				}
				for (int j = 0; j < n; j++) {
					if (group)
						field = (FormField) temp.get(j);
					Object obj = field.getEffectiveValue();
					String text = field.getCaption();
					// A field with neither a value nor a caption is skipped. In product mode it
					// instead resets hit to 0 and leaves this token's loop, so the next numeric
					// value starts the product over; if none follows, the target gets null.
					if (obj == null && text == null) {
						double val = 0.0D;
						if (mode == 2) {
							hit = 0;
							break;
						}
						continue;
					}
					// When there is no value but there is a caption, the caption counts as numeric
					// if it parses as a double. An empty caption counts as 0.
					boolean isNumber = true;
					if (obj == null)
						try {
							if (text.length() == 0)
								text = "0";
							Double.parseDouble(text);
						} catch (NumberFormatException ex) {
							isNumber = false;
						}
					// Non-numeric entries are skipped without touching hit, so they do not lower
					// an average.
					if (!(obj instanceof Number) && !isNumber)
						continue;
					double val = 0.0D;
					if (obj == null) {
						val = Double.parseDouble(text);
					} else {
						val = Double.parseDouble(obj.toString());
					}
					// Example: source values 2, 3 and 4 give a sum of 9, a product of 24, an
					// average of 9 / 3 = 3, a minimum of 2 and a maximum of 4.
					if (mode == 1 || mode == 3) {
						result += val;
					} else if (mode == 2) {
						// The first value counted seeds product, minimum and maximum, because
						// starting from the initial 0 would pin all three to 0.
						if (hit == 0) {
							result = val;
						} else {
							result *= val;
						}
					} else if (mode == 4) {
						if (hit == 0) {
							result = val;
						} else {
							result = Math.min(result, val);
						}
					} else if (mode == 5) {
						if (hit == 0) {
							result = val;
						} else {
							result = Math.max(result, val);
						}
					}
					hit++;
				}
			}
		}
		// If no numeric source was found, the field gets null. An average divides by the number of
		// values actually counted.
		if (hit > 0) {
			if (mode == 3)
				result /= hit;
			source.updateValueDisplay(new Double(result));
		} else {
			source.updateValueDisplay(null);
		}
		source.getComponent().repaint();
	}

	/**
	 * Escapes a value for use inside a single- or double-quoted script string: backslash, both
	 * quotes, carriage return, line feed, and the Unicode line and paragraph separators.
	 */
	private static String escapeScriptString(String value) {
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"").replace("\n", "\\n")
				.replace("\r", "\\r").replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
	}


    /**
     * Sets the margins in page units and lays out all seven layer children as the zoomed page
     * minus the rounded zoomed margins. It reads printSize, so setPageSize must already have run
     * for the current zoom; loadPage and loadFile call setViewMode before it. Example at zoom 1.5:
     * a 25-unit margin is 37.5 and rounds to 38, so a 900-pixel printSize leaves 900 - 38 - 38 =
     * 824.
     */
    public void setBoundsInPoints(final double n, final double n2, final double n3, final double n4) {
        final double zoom = this.app.zoom;
        this.marginLeft = n;
        this.marginTop = n2;
        this.marginRight = n3;
        this.marginBottom = n4;
        // The integer copy truncates: 25.7 becomes 25 in margins, while marginLeft keeps 25.7.
        this.margins.left = (int)n;
        this.margins.top = (int)n2;
        this.margins.right = (int)n3;
        this.margins.bottom = (int)n4;
        // This method rounds the zoomed margins, whereas setPageSize truncates them, so the two
        // can place the layers one pixel apart.
        final double round = Math.round(n * zoom);
        final double round2 = Math.round(n2 * zoom);
        final double round3 = Math.round(n3 * zoom);
        final double round4 = Math.round(n4 * zoom);
        this.textPane.setBounds((int)round, (int)round2, this.printSize.width - (int)round - (int)round3, this.printSize.height - (int)round2 - (int)round4);
        this.backgroundLayer.setBounds((int)round, (int)round2, this.printSize.width - (int)round - (int)round3, this.printSize.height - (int)round2 - (int)round4);
        this.textLayer.setBounds((int)round, (int)round2, this.printSize.width - (int)round - (int)round3, this.printSize.height - (int)round2 - (int)round4);
        this.imageHandler.setBounds((int)round, (int)round2, this.printSize.width - (int)round - (int)round3, this.printSize.height - (int)round2 - (int)round4);
        this.drawingLayer.setBounds((int)round, (int)round2, this.printSize.width - (int)round - (int)round3, this.printSize.height - (int)round2 - (int)round4);
        this.linkLayer.setBounds((int)round, (int)round2, this.printSize.width - (int)round - (int)round3, this.printSize.height - (int)round2 - (int)round4);
        this.editor.setBounds((int)round, (int)round2, this.printSize.width - (int)round - (int)round3, this.printSize.height - (int)round2 - (int)round4);
        // The text pane's margin is kept at zero, so the text starts exactly at the layer origin.
        this.textPane.setMargin(new Insets(0, 0, 0, 0));
        this.revalidate();
        this.repaint();
    }


    /**
     * Returns the live Insets object, so a caller that modifies it changes the margins every later
     * layout uses.
     */
    public Insets getMargins() {
        return this.margins;
    }


    /**
     * Returns a new Insets holding the margins times app.zoom, truncated. At zoom 2, a 25-unit
     * margin becomes 50.
     */
    public Insets getScaledInsets() {
        final double zoom = this.app.zoom;
        return new Insets((int)(this.margins.top * zoom), (int)(this.margins.left * zoom), (int)(this.margins.bottom * zoom), (int)(this.margins.right * zoom));
    }


    /**
     * The bounds a text box or shape view takes when dragged by dx, dy, or resized by them from its
     * lower-right corner (down to minSize), kept inside the page margins.
     */
    public Rectangle dragBounds(Rectangle r, int dx, int dy, boolean resizing, int minSize) {
        // The zoomed margins and zoomed page size are the limits, so r, dx and dy are pixels in
        // page coordinates.
        Insets m = getScaledInsets();
        int pw = getScaledWidth();
        int ph = getScaledHeight();
        // When resizing, width and height are capped so that the right and bottom edges stay
        // inside the margins, and are never below minSize. Example: page width 600, right margin
        // 25, r.x 500 and r.width 60 with dx 30 gives min(90, 75) = 75.
        if (resizing) {
            return new Rectangle(r.x, r.y, Math.max(minSize, Math.min(r.width + dx, pw - m.right - r.x)),
                    Math.max(minSize, Math.min(r.height + dy, ph - m.bottom - r.y)));
        }
        // When moving, the origin is clamped between the left or top margin and the last position
        // at which the box still fits, and the size is kept. A box wider than the space between
        // the margins ends up at the left margin, because the outer max wins.
        return new Rectangle(Math.max(m.left, Math.min(r.x + dx, pw - m.right - r.width)),
                Math.max(m.top, Math.min(r.y + dy, ph - m.bottom - r.height)), r.width, r.height);
    }


    /**
     * Sets the unzoomed page size, derives printSize by truncating width and height times
     * app.zoom, and sizes the component and every layer to it minus the zoomed margins. Example: a
     * 612 by 792 page at zoom 1.25 becomes 765 by 990, and 25-unit margins become 31 pixels (31.25
     * truncated), so each layer is 703 by 928 at (31, 31).
     */
    public void setPageSize(final int width, final int height) {
        this.boundsDirty = false;
        // The page size is also stored as the scroll values and boundsDirty is cleared, so
        // getScrollX and getScrollY report the page size until setScroll runs.
        this.dragOffset = width;
        this.fitHeight = height;
        final double zoom = this.app.zoom;
        this.printSize.width = (this.pageWidth = width);
        this.pageSize.width = width;
        this.printSize.height = (this.pageHeight = height);
        this.pageSize.height = height;
        this.printSize.width = (int)(this.printSize.width * zoom);
        this.printSize.height = (int)(this.printSize.height * zoom);
        // Bounds and preferred size follow the zoomed size, so a containing scroll pane or layout
        // sees the full zoomed page.
        this.setBounds(0, 0, this.printSize.width, this.printSize.height);
        this.setPreferredSize(this.printSize);
        final double n = this.margins.left * zoom;
        final double n2 = this.margins.top * zoom;
        final double n3 = this.margins.right * zoom;
        final double n4 = this.margins.bottom * zoom;
        this.backgroundLayer.setBounds((int)n, (int)n2, this.printSize.width - (int)n - (int)n3, this.printSize.height - (int)n2 - (int)n4);
        this.textLayer.setBounds((int)n, (int)n2, this.printSize.width - (int)n - (int)n3, this.printSize.height - (int)n2 - (int)n4);
        this.imageHandler.setBounds((int)n, (int)n2, this.printSize.width - (int)n - (int)n3, this.printSize.height - (int)n2 - (int)n4);
        this.drawingLayer.setBounds((int)n, (int)n2, this.printSize.width - (int)n - (int)n3, this.printSize.height - (int)n2 - (int)n4);
        this.linkLayer.setBounds((int)n, (int)n2, this.printSize.width - (int)n - (int)n3, this.printSize.height - (int)n2 - (int)n4);
        this.editor.setBounds((int)n, (int)n2, this.printSize.width - (int)n - (int)n3, this.printSize.height - (int)n2 - (int)n4);
        this.textPane.setBounds((int)n, (int)n2, this.printSize.width - (int)n - (int)n3, this.printSize.height - (int)n2 - (int)n4);
        this.textPane.setMargin(new Insets(0, 0, 0, 0));
        // The autosaver in the column header is repainted only while it is shown.
        if (this.app.columnHeaderShown) {
            this.app.autoSaver.repaint();
        }
        this.revalidate();
    }


    /**
     * Stores scroll values without moving anything, and sets boundsDirty to record that they no
     * longer equal the page size.
     */
    public void setScroll(final double dragOffset, final double fitHeight) {
        this.boundsDirty = true;
        this.dragOffset = dragOffset;
        this.fitHeight = fitHeight;
    }


    /**
     * Stores the orientation and resizes the page. Width and height are not swapped here; only
     * getPageFormat swaps them.
     */
    public void setViewMode(final int baseLayer, final int n, final int n2) {
        this.baseLayer = baseLayer;
        this.setPageSize(n, n2);
    }


    public int getRawWidth() {
        return this.pageSize.width;
    }


    public int getScaledWidth() {
        return this.printSize.width;
    }


    public int getRawHeight() {
        return this.pageSize.height;
    }


    public int getScaledHeight() {
        return this.printSize.height;
    }


    public double getScrollX() {
        return this.dragOffset;
    }


    public double getScrollY() {
        return this.fitHeight;
    }


    public int getViewMode() {
        return this.baseLayer;
    }


    /**
     * Loads a background image file and installs it through setBackImage. When first is given, it
     * is a directory prefix joined to second with no separator; otherwise the file is looked up in
     * app.tempDir. GIF and PNG are loaded through ImageIcon, and any other format through
     * ImageIO.read, with a raw-raster fallback when reading throws. A missing or unreadable file
     * changes nothing, and the document is marked modified only if it was not already.
     */
    public void loadBackImage(final boolean b, final String first, final String second) {
        ImageReader imageReader = null;
        ImageInputStream imageInputStream = null;
        final String s = (first != null) ? (first + second) : (this.app.tempDir + MainWindow.fileSeparator + second);
        final File file = new File(s);
        if (file.exists() && file.canRead()) {
            // The file name is recorded before decoding, so it stays set even if every decoding
            // attempt fails.
            this.backgroundFileName = second;
            if (second.toLowerCase().endsWith("gif") || second.toLowerCase().endsWith("png")) {
                final ImageIcon backImage = new ImageIcon(s);
                if (backImage != null) {
                    this.setBackImage(b, backImage);
                    if (!this.app.document.modified) {
                        this.app.document.setModified(true, "setBackImage");
                    }
                }
                return;
            }
            try {
                // ImageIO.read returns null when no reader recognises the file, and then nothing
                // is installed.
                final BufferedImage image = ImageIO.read(file);
                if (image != null) {
                    this.setBackImage(b, new ImageIcon(image));
                    if (!this.app.document.modified) {
                        this.app.document.setModified(true, "setBackImage");
                    }
                }
            }
            catch (Exception ex) {
                // Fall back to reading the raw raster with the first reader that supports it
                try {
                    // The fallback reads the raster of image 0 with a reader that reports it can
                    // read rasters and converts it with RasterUtil.toImage.
                    imageInputStream = ImageIO.createImageInputStream(file);
                    final Iterator imageReaders = ImageIO.getImageReaders(imageInputStream);
                    while (imageReaders.hasNext()) {
                        imageReader = (ImageReader) imageReaders.next();
                        if (imageReader.canReadRaster()) {
                            break;
                        }
                    }
                    imageReader.setInput(imageInputStream);
                    final Raster rasterContents = imageReader.readRaster(0, null);
                    if (imageInputStream != null) {
                        imageInputStream.close();
                    }
                    imageReader.dispose();
                    final BufferedImage image2 = RasterUtil.toImage(rasterContents, 0);
                    if (image2 != null) {
                        this.setBackImage(b, new ImageIcon(image2));
                        if (!this.app.document.modified) {
                            this.app.document.setModified(true, "setBackImage");
                        }
                    }
                }
                catch (Exception ex2) {
                    // If the fallback also fails, the first failure's trace is printed, and the
                    // stream and reader are released.
                    ex.printStackTrace();
                    try {
                        if (imageInputStream != null) {
                            imageInputStream.close();
                        }
                    }
                    catch (Exception ex3) {}
                    if (imageReader != null) {
                        imageReader.dispose();
                    }
                }
            }
        }
    }


    /**
     * Installs a background icon. When b is set and the image is larger than the page, the user is
     * asked whether to scale it down. Yes shrinks it by the larger of the width and height ratios
     * and records that divisor in backgroundScale; No keeps it as is and resets the scale to 1.
     * Without a prompt, a backgroundScale other than 1 shrinks the image by the stored divisor. A
     * null icon clears the background.
     */
    public void setBackImage(final boolean b, final ImageIcon backgroundIcon) {
        int width = 0;
        int height = 0;
        if (backgroundIcon != null) {
            final Image image = backgroundIcon.getImage();
            width = image.getWidth(this);
            height = image.getHeight(this);
            // Only this branch compares the image with the page. A load without a prompt never
            // rescales unless backgroundScale already differs from 1.
            if (b && (width > this.getRawWidth() || height > this.getRawHeight())) {
                final int showOptionDialog = JOptionPane.showOptionDialog(this, PageCanvas.pageBundle.getString("imageNotFit"), PageCanvas.pageBundle.getString("imageScale"), 0, 3, null, this.app.yesNoOptions, this.app.yesNoOptions[0]);
                super.repaint();
                if (showOptionDialog == 0) {
                    // Example: a 1224 by 1584 image on a 612 by 792 page gives ratios of 2 and 2,
                    // so it is reduced to 612 by 792 with backgroundScale 2. A 1224 by 800 image
                    // also gives a maximum ratio of 2 and becomes 612 by 400.
                    final double widthRatio = width / (double)this.getRawWidth();
                    double max = Math.max(widthRatio, height / (double)this.getRawHeight());
                    int n = (int)(width / max);
                    int n2 = (int)(height / max);
                    // If dividing by the larger ratio leaves the width below the page width, the
                    // width ratio is used instead, so the width fills the page and the height may
                    // exceed it. For 1000 by 2000 on 612 by 792, the height ratio 2.525 would give
                    // a width of 396, so the width ratio of about 1.634 is used, giving roughly
                    // 612 by 1224.
                    if (n < this.getRawWidth()) {
                        max = widthRatio;
                        n = (int)(width / max);
                        n2 = (int)(height / max);
                    }
                    // AreaAveragingScaleFilter averages the source pixels that fall into each
                    // target pixel, which gives a smoother reduction than plain sampling.
                    final Image image2 = this.createImage(new FilteredImageSource(image.getSource(), new AreaAveragingScaleFilter(n, n2)));
                    if (image2 != null) {
                        this.backgroundIcon = new ImageIcon(image2);
                        width = n;
                        height = n2;
                        this.backgroundScale = max;
                    }
                    else {
                        // If the scaled image cannot be created, the original icon is kept, and
                        // backgroundScale is left as it was.
                        this.backgroundIcon = backgroundIcon;
                    }
                }
                else {
                    // Declining keeps the full-size image and resets the scale to 1.
                    this.backgroundIcon = backgroundIcon;
                    this.backgroundScale = 1.0;
                }
            }
            else if (this.backgroundScale != 1.0) {
                // A background that was scaled before is reduced again by the same divisor, which
                // is what happens when loadPage reloads it from its stored file.
                final int n3 = (int)(width / this.backgroundScale);
                final int n4 = (int)(height / this.backgroundScale);
                final Image image3 = this.createImage(new FilteredImageSource(image.getSource(), new AreaAveragingScaleFilter(n3, n4)));
                if (image3 != null) {
                    this.backgroundIcon = new ImageIcon(image3);
                    width = n3;
                    height = n4;
                }
                else {
                    this.backgroundIcon = backgroundIcon;
                }
            }
            else {
                this.backgroundIcon = backgroundIcon;
            }
        }
        else {
            this.backgroundIcon = backgroundIcon;
        }
        this.revalidate();
        this.repaint();
    }


    /**
     * Removes the background picture and its file name. backgroundScale is not reset here.
     */
    public void clearBackImage() {
        this.backgroundIcon = null;
        this.backgroundFileName = null;
        this.backBuffer = null;
        this.revalidate();
        this.repaint();
    }


    public ImageIcon getBackImage() {
        return this.backgroundIcon;
    }


    public String getBackgroundFileName() {
        return this.backgroundFileName;
    }


    public void setBackColor(final Color backgroundColor) {
        this.backgroundColor = backgroundColor;
        this.revalidate();
        this.repaint();
    }


    public Color getBackColor() {
        return this.backgroundColor;
    }


    /**
     * The flag goes to the background layer. Hover state changes only for items that are not
     * pending calculation, not readonly and not of fieldType 2, and only while app.testMode and
     * app.showMarks are both set.
     */
    public void setEditable(final boolean previewMode) {
        // The overlay's preview flag is set regardless of the conditions applied to individual
        // fields.
        this.backgroundLayer.previewMode = previewMode;
        for (int i = 0; i < this.items.size(); ++i) {
            final FormField pageItem = (FormField) this.items.elementAt(i);
            if (pageItem != null && !pageItem.calcPending && this.app.testMode && this.app.showMarks && !pageItem.readonly && pageItem.fieldType != 2) {
                pageItem.setHoverState(previewMode);
            }
        }
        this.backgroundLayer.repaint();
    }


    /**
     * Each field takes the page background colour as its highlight colour.
     */
    public void refreshColors() {
        for (int i = 0; i < this.items.size(); ++i) {
            final FormField pageItem = (FormField) this.items.elementAt(i);
            if (pageItem != null) {
                pageItem.setHighlightColor(this.backgroundColor);
            }
        }
    }


    public int getLayerIndex() {
        return this.compatLevel;
    }


    /**
     * Call this after the page index changes, so every field reports the new page.
     */
    public void pushLayerIndex() {
        for (int i = 0; i < this.items.size(); ++i) {
            final FormField pageItem = (FormField) this.items.elementAt(i);
            if (pageItem != null) {
                pageItem.page = this.compatLevel;
            }
        }
    }


    /**
     * Makes another page the parent of the groups of this page's type 3 fields. writePdfContent
     * and print2 write a group only from the page that is its parent.
     */
    public void propagateTo(final PageCanvas parent) {
        for (int i = 0; i < this.items.size(); ++i) {
            final FormField pageItem = (FormField) this.items.elementAt(i);
            if (pageItem != null && pageItem.fieldType == 3) {
                pageItem.getGroup().setParent(parent);
            }
        }
    }


    public JTextPane getTextPane() {
        return this.textPane;
    }


    /**
     * Returns the image-box vector itself, not a copy, so changes the caller makes affect the
     * page.
     */
    public Vector getLines() {
        return this.imageBoxes;
    }


    /**
     * Counts image boxes that are not marked locked, which is the mark cut and delete use for
     * images.
     */
    public int countLines() {
        int n = 0;
        for (int i = 0; i < this.imageBoxes.size(); ++i) {
            final ImageItem pictureBox = (ImageItem) this.imageBoxes.elementAt(i);
            if (pictureBox != null && !pictureBox.locked) {
                ++n;
            }
        }
        return n;
    }


    public Vector getTextBoxes() {
        return this.textBoxes;
    }


    /**
     * Counts text boxes that are not marked deleted.
     */
    public int countTextBoxes() {
        int n = 0;
        for (int i = 0; i < this.textBoxes.size(); ++i) {
            final TextBox textBox = (TextBox) this.textBoxes.elementAt(i);
            if (textBox != null && !textBox.deleted) {
                ++n;
            }
        }
        return n;
    }


    /**
     * Counts shapes that are not marked deleted.
     */
    public int countGraphicBoxes() {
        int n = 0;
        for (int i = 0; i < this.shapes.size(); ++i) {
            final ActionCommand actionCommand = (ActionCommand) this.shapes.elementAt(i);
            if (actionCommand != null && !actionCommand.deleted) {
                ++n;
            }
        }
        return n;
    }


    public Vector getItems() {
        return this.items;
    }


    /**
     * Counts fields that are not pending deletion.
     */
    public int countItems() {
        int n = 0;
        for (int i = 0; i < this.items.size(); ++i) {
            final FormField pageItem = (FormField) this.items.elementAt(i);
            if (pageItem != null && !pageItem.calcPending) {
                ++n;
            }
        }
        return n;
    }


    /**
     * Passes a cursor rectangle to the add method for the current edit mode: n and n2 are the
     * position relative to the layer origin, and n3 by n4 is the size in pixels. b says whether
     * the dragged size is used. Edit modes other than 2 to 6 do nothing. The hint view is hidden
     * first, and its active hint is cleared.
     */
    public void addByTool(final boolean b, final int n, final int n2, final int n3, final int n4) {
        this.setHintVisible(false);
        this.editor.activeHint = null;
        switch (this.app.editMode2) {
            case 2: {
                this.chooseImage(b, n, n2, n3, n4);
                break;
            }
            case 3: {
                this.addTextBox(b, n, n2, n3, n4);
                break;
            }
            case 4: {
                this.addFormField(b, n, n2, n3, n4);
                break;
            }
            case 5: {
                // Shapes are added after the shape overlay has moved to the back of its layer, and
                // the toolbar is reset afterwards.
                this.setPosition(this.drawingLayer, -1);
                this.addGraphicBox(b, n, n2, n3, n4);
                this.app.resetToolbar();
                break;
            }
            case 6: {
                // The link overlay's drag rectangle is cleared before the new area is built.
                this.linkLayer.dragRect = null;
                this.addLink(b, n, n2, n3, n4);
                break;
            }
        }
    }


    /**
     * Stores the rectangle in the shared scratch fields and creates the field only if a name has
     * been typed. Otherwise it beeps, shows a prompt, sets debugMode and focuses the name field,
     * and the stored rectangle is used when addFormField() is called later.
     */
    public void addFormField(final boolean b, final int n, final int n2, final int n3, final int n4) {
        // These positions include the unzoomed margins. addFormField() removes them again and adds
        // zoomed margins at zoom 1.1 and above.
        this.gridX = n + this.margins.left;
        this.gridY = n2 + this.margins.top;
        this.boxWidth = n3;
        this.boxHeight = n4;
        this.autoFit = b;
        if (this.app.fieldNameField.getText() != null && this.app.fieldNameField.getText().length() != 0) {
            this.addFormField();
        }
        else {
            Toolkit.getDefaultToolkit().beep();
            this.app.setStatusText(PageCanvas.pageBundle.getString("name_Form_Field"));
            this.app.debugMode = true;
            this.app.fieldNameField.requestFocus(true);
        }
    }


    /**
     * Creates a drawing shape of the kind in app.editMode at the cursor rectangle. maxLineWidth
     * and boxWidth arrive as the rectangle's width and height.
     */
    public void addGraphicBox(final boolean autoSize, int n, int n2, int maxLineWidth, int boxWidth) {
        boolean spacingEnabled = true;
        final int alignmentStyle = this.app.alignmentStyle;
        // For shape kinds 1 and 4, a drag under 2 pixels on either side is widened to at least 1
        // pixel and at least the line width, and autosize is switched off. A drag 0 pixels wide
        // with line width 3 becomes 3 wide.
        if ((this.app.editMode == 1 || this.app.editMode == 4) && (maxLineWidth < 2 || boxWidth < 2)) {
            if (maxLineWidth < 1) {
                maxLineWidth = 1;
            }
            if (boxWidth < 1) {
                boxWidth = 1;
            }
            if (maxLineWidth <= alignmentStyle) {
                maxLineWidth = alignmentStyle;
            }
            if (boxWidth <= alignmentStyle) {
                boxWidth = alignmentStyle;
            }
            spacingEnabled = false;
        }
        // Kind 4 shapes get a 10-pixel pad on every side: the origin moves 10 up and left, and
        // both sides grow by 20.
        if (this.app.editMode == 4) {
            n -= 10;
            n2 -= 10;
            boxWidth += 20;
            maxLineWidth += 20;
        }
        this.gridX = n + this.margins.left;
        this.gridY = n2 + this.margins.top;
        this.boxWidth = maxLineWidth;
        this.boxHeight = boxWidth;
        this.drawingLayer.dragRect = null;
        ActionCommand selection = null;
        selection = new ActionCommand(this.app, this.drawingLayer);
        if (selection != null) {
            // Below zoom 1.1, pixel and unit sizes are treated as equal, and the rectangle is used
            // as it is, or app.itemWidth and app.itemHeight are used when autoSize is off.
            if (this.app.zoom < 1.1) {
                if (!autoSize) {
                    // Without autoSize the size comes from app.itemWidth and app.itemHeight,
                    // scaled to pixels only at zoom 1.1 and above. A width of 100 at zoom 2 gives
                    // 200 pixels.
                    this.boxWidth = (int) Math.round(this.app.itemWidth);
                    this.boxHeight = (int) Math.round(this.app.itemHeight);
                    selection.setScaledBounds(this.gridX, this.gridY, this.boxWidth, this.boxHeight);
                    selection.width = this.app.itemWidth;
                    selection.height = this.app.itemHeight;
                }
                else {
                    selection.setScaledBounds(this.gridX, this.gridY, this.boxWidth, this.boxHeight);
                }
            }
            else {
                // At higher zoom the margins are scaled into pixels, and the unit position and
                // size are derived back by dividing by zoom. Example at zoom 2: n = 100 with
                // marginLeft 25 gives gridX 150 and left 25 + 50 = 75.
                this.gridX = n + (int) Math.round(this.margins.left * this.app.zoom);
                this.gridY = n2 + (int) Math.round(this.margins.top * this.app.zoom);
                if (autoSize) {
                    selection.setScaledBounds(this.gridX, this.gridY, this.boxWidth, this.boxHeight);
                    selection.width = Math.round(maxLineWidth / this.app.zoom);
                    selection.height = Math.round(boxWidth / this.app.zoom);
                }
                else {
                    this.boxWidth = (int) Math.round(this.app.itemWidth * this.app.zoom);
                    this.boxHeight = (int) Math.round(this.app.itemHeight * this.app.zoom);
                    selection.setScaledBounds(this.gridX, this.gridY, this.boxWidth, this.boxHeight);
                    selection.width = this.app.itemWidth;
                    selection.height = this.app.itemHeight;
                }
                selection.left = this.marginLeft + Math.round(n / this.app.zoom);
                selection.top = this.marginTop + Math.round(n2 / this.app.zoom);
            }
            final double width = selection.width;
            final double height = selection.height;
            // Snap the new box to the grid while keeping its size
            if (this.app.gridVisible) {
                // Snapping works on the unit position. The pixel position is then rebuilt from the
                // snapped value times zoom, and the size saved before snapping is put back.
                final double snapX = this.app.document.snapX(selection.left);
                final double snapY = this.app.document.snapY(selection.top);
                this.gridX = (int) Math.round(snapX * this.app.zoom);
                this.gridY = (int) Math.round(snapY * this.app.zoom);
                selection.setScaledBounds(this.gridX, this.gridY, this.boxWidth, this.boxHeight);
                selection.left = snapX;
                selection.top = snapY;
                selection.width = width;
                selection.height = height;
            }
            // The window's position and size fields show the unit values.
            this.app.updateBoundsFields(selection.left, selection.top, selection.width, selection.height);
            selection.setShapeType(this.app.editMode);
            selection.setFillColor(this.app.backgroundColor);
            selection.setLineColor(this.app.textColor);
            selection.setLineStyle(this.app.lineStyle);
            // The line width comes from app.alignmentStyle, the same value used as the minimum
            // size above.
            selection.setLineWidth(this.app.alignmentStyle);
            selection.setAutoSize(spacingEnabled);
            selection.page = this.editor.page;
            // The shape is added on imageLayerLevel, the shape layer.
            selection.addToLayer(this, this.imageLayerLevel);
            this.drawingLayer.clearSelection();
            this.drawingLayer.select(selection);
            selection.setSelected(true);
            selection.setZoom(this.app.zoom);
            // Inserting at index 0 makes the new shape first in the vector, and the reverse-order
            // paint loops draw it last, on top.
            this.shapes.add(0, selection);
            this.app.setStatusText("");
            this.drawingLayer.grabFocus();
            this.repaint();
            this.app.document.setModified(true, "addGrafikBox");
        }
    }


    /**
     * Creates a text box at the cursor rectangle with the window's current font, colours and
     * alignment, selects it and brings it to the front. Placement follows the same zoom and
     * snapping rules as addGraphicBox.
     */
    public void addTextBox(final boolean b, final int n, final int n2, final int n3, final int n4) {
        this.gridX = n + this.margins.left;
        this.gridY = n2 + this.margins.top;
        this.boxWidth = n3;
        this.boxHeight = n4;
        this.textLayer.dragRect = null;
        TextBox textBox = null;
        textBox = new TextBox(this.app, this.textLayer);
        if (textBox != null) {
            // Alignment 3 is replaced by 0 both for the new box and in the window's own setting.
            if (this.app.alignment == 3) {
                this.app.alignment = 0;
            }
            textBox.setAlignment(this.app.alignment);
            if (this.app.zoom < 1.1) {
                if (!b) {
                    this.boxWidth = (int) Math.round(this.app.itemWidth);
                    this.boxHeight = (int) Math.round(this.app.itemHeight);
                    textBox.setScaledBounds(this.gridX, this.gridY, this.boxWidth, this.boxHeight);
                    textBox.width = this.app.itemWidth;
                    textBox.height = this.app.itemHeight;
                }
                else {
                    textBox.setScaledBounds(this.gridX, this.gridY, this.boxWidth, this.boxHeight);
                }
            }
            else {
                this.gridX = n + (int) Math.round(this.margins.left * this.app.zoom);
                this.gridY = n2 + (int) Math.round(this.margins.top * this.app.zoom);
                if (b) {
                    textBox.setScaledBounds(this.gridX, this.gridY, this.boxWidth, this.boxHeight);
                    textBox.width = Math.round(n3 / this.app.zoom);
                    textBox.height = Math.round(n4 / this.app.zoom);
                }
                else {
                    this.boxWidth = (int) Math.round(this.app.itemWidth * this.app.zoom);
                    this.boxHeight = (int) Math.round(this.app.itemHeight * this.app.zoom);
                    textBox.setScaledBounds(this.gridX, this.gridY, this.boxWidth, this.boxHeight);
                    textBox.width = this.app.itemWidth;
                    textBox.height = this.app.itemHeight;
                }
                textBox.left = this.marginLeft + Math.round(n / this.app.zoom);
                textBox.top = this.marginTop + Math.round(n2 / this.app.zoom);
            }
            final double boundsWidth = textBox.width;
            final double boundsHeight = textBox.height;
            // Snap the new box to the grid while keeping its size
            if (this.app.gridVisible) {
                final double snapX = this.app.document.snapX(textBox.left);
                final double snapY = this.app.document.snapY(textBox.top);
                this.gridX = (int) Math.round(snapX * this.app.zoom);
                this.gridY = (int) Math.round(snapY * this.app.zoom);
                textBox.setScaledBounds(this.gridX, this.gridY, this.boxWidth, this.boxHeight);
                textBox.left = snapX;
                textBox.top = snapY;
                textBox.width = boundsWidth;
                textBox.height = boundsHeight;
            }
            this.app.updateBoundsFields(textBox.left, textBox.top, textBox.width, textBox.height);
            // Flags and border settings are copied only while app.previousModeB is not negative.
            if (this.app.previousModeB >= 0) {
                textBox.setFlag(1, this.app.flagOne);
                textBox.setFlag(2, this.app.flagTwo);
                textBox.setFlag(3, this.app.flagThree);
                textBox.setFlag(4, this.app.flagFour);
                textBox.setStrokeStyle(this.app.textBorderStyle, this.app.textBorderColor, this.app.textBorderWidth);
            }
            textBox.setBackgroundColor(this.app.backColor);
            textBox.setFontFamily(this.app.fontFamily);
            textBox.setTextColor(this.app.textColor2);
            textBox.setFontStyle(this.app.currentStyleCode());
            textBox.setFontSize(this.app.fontSize2);
            // The box is added on drawingLayerLevel, which holds the text-box layer.
            textBox.addToLayer(this, this.drawingLayerLevel);
            this.textLayer.clearSelection();
            this.textLayer.selectItem(textBox);
            textBox.setSelected(true);
            // moveToFront puts the box's view at the top of its layer.
            this.moveToFront(textBox.getView());
            textBox.refresh();
            this.textBoxes.add(0, textBox);
            this.app.setStatusText("");
            this.textLayer.grabFocus();
            this.repaint();
            // With jumpPending set, the canvas is locked after this one addition, the flag is
            // cleared, and the box is selected again.
            if (this.jumpPending) {
                this.app.setCanvasLocked(true);
                this.jumpPending = false;
                textBox.setSelected(true);
                this.textLayer.clearSelection();
                this.textLayer.selectItem(textBox);
                this.repaint();
            }
            this.app.document.setModified(true, "addTextBox");
        }
    }


	// Prompts for an image file and adds it as an image box.
	public void chooseImage(boolean preferredSize, int x, int y, int w, int h)
	{
		// Any exception from the dialog or from adding the image is printed, and the page stays
		// unchanged.
		try
		{
			JFileChooser chooser = new JFileChooser();
			chooser.setCurrentDirectory(app.currentFile);
			chooser.setFileFilter(app.imageFilter);
			chooser.setSelectedFile(new File(""));
			chooser.setDialogTitle(mainBundle.getString("load_image"));
			int returnVal = chooser.showOpenDialog(this);
			// The chooser's last directory is stored back into app.currentFile even when the
			// dialog is cancelled.
			app.currentFile = chooser.getCurrentDirectory();
			if (returnVal != JFileChooser.APPROVE_OPTION) return;
			File file = chooser.getSelectedFile();
			chooser.removeChoosableFileFilter(app.imageFilter);
			// Only an existing file is passed on. addImage copies it into the temp directory
			// before decoding.
			if (file.exists())
			{
				addImage(file, preferredSize, x, y, w, h);
			}
		}
		catch (Exception ex) { ex.printStackTrace(); }
	}


	// Copies the image file into the temp directory and adds an
	// image box showing it.
	public void addImage(File file, boolean preferredSize, int x, int y, int w,
		int h)
	{
		// Copies the chosen file into app.tempDir under a unique name, decodes the image, and adds
		// an image box. The zoom, sizing and snapping rules are the same as for shapes and text
		// boxes. If no image can be decoded, the copy stays in tempDir and no box is added.
		ImageIcon image = null;
		BufferedImage bufImage;
		Image img;
		ImageInputStream iis = null;
		boolean loaded = false;
		String tempFileName = null;
		try
		{
			if (file != null)
			{
				// path is the source file's own location. GIF and PNG are decoded from there,
				// while imagePath records the copy in tempDir, which writePages stores.
				String path = file.getParent() + MainWindow.fileSeparator + file.getName();
				File tempDir = new File(app.tempDir);
				String fileName = file.getName();
				// The suffix starts at the last dot and includes it. For a name without a dot,
				// substring throws, the outer catch prints it, and no box is added.
				String suffix = fileName.substring(fileName.lastIndexOf("."));
				// createTempFile gives the copy a unique name that starts with img and keeps the
				// original suffix, so two source images with the same name do not overwrite each
				// other.
				File newTempFile = File.createTempFile("img", suffix, tempDir);
				FileOutputStream fos = new FileOutputStream(newTempFile);
				FileInputStream fis = null;
				byte[] buf = new byte[8192];
				int i = 0;
				try
				{
					fis = new FileInputStream(file);
					while ((i = fis.read(buf)) > 0)
					{
						fos.write(buf, 0, i);
					}
				}
				finally
				{
					// The nested finally closes the input stream even if closing the output stream
					// throws.
					try
					{
						fos.close();
					}
					finally
					{
						if (fis != null) fis.close();
					}
				}
				tempFileName = newTempFile.getName();

				// Now try to create the image
				if (suffix.compareToIgnoreCase(".gif") == 0 ||
					suffix.compareToIgnoreCase(".png") == 0)
				{
					image = new ImageIcon(path);
					// An ImageIcon that did not finish loading is dropped, so a broken GIF or PNG
					// adds no box.
					if (image.getImageLoadStatus() != MediaTracker.COMPLETE) image = null;
					if (image != null)
					{
						app.document.setModified(true, "addImageBox");
					}
				}
				else
				{
					Iterator it;
					ImageReader reader = null;
					// Only the suffix .jpg, in any case, tries a JPEG reader first. Other
					// suffixes, .jpeg among them, go straight to the general reader below.
					if (suffix.compareToIgnoreCase(".jpg") == 0)
					{
						// Among the JPEG readers, the first one that reports it can read rasters
						// is kept for the fallback.
						it = ImageIO.getImageReadersByFormatName("JPEG");
						while (it.hasNext())
						{
							reader = (ImageReader) it.next();
							if (reader.canReadRaster()) break;
						}
						ImageInputStream stream = null;
						try
						{
							stream = ImageIO.createImageInputStream(file);
							reader.setInput(stream);
							bufImage = reader.read(0);
							stream.close();
							reader.dispose();
							image = new ImageIcon(bufImage);
							loaded = true;
							if (!app.document.modified)
								app.document.setModified(true, "addImageBox");
						}
						catch (Exception ex)
						{
							// When decoding fails with an 'Unsupported Image Type' message, the
							// raw raster is read instead and converted by RasterUtil.toImage.
							if (ex.getMessage() != null &&
								ex.getMessage().startsWith("Unsupported Image Type"))
							{
								Raster r = reader.readRaster(0, null);
								if (stream != null) stream.close();
								reader.dispose();
								bufImage = RasterUtil.toImage(r, 0);
								if (bufImage != null)
								{
									image = new ImageIcon(bufImage);
									loaded = true;
									if (!app.document.modified)
										app.document.setModified(true, "addImageBox");
								}
							}
						}
					}
					// Any format other than GIF and PNG that is not loaded yet, including a JPEG
					// that failed both attempts, goes through the first suitable reader ImageIO
					// finds for the stream.
					if (!loaded)
					{
						ImageReader reader2 = null;
						try
						{
							iis = ImageIO.createImageInputStream(file);
							it = ImageIO.getImageReaders(iis);
							while (it.hasNext())
							{
								reader2 = (ImageReader) it.next();
								if (reader2.canReadRaster()) break;
							}
							reader2.setInput(iis);
							bufImage = reader2.read(0);
							iis.close();
							reader2.dispose();
							image = new ImageIcon(bufImage);
							loaded = true;
							if (!app.document.modified)
								app.document.setModified(true, "addImageBox");
						}
						catch (Exception ex)
						{
							ex.printStackTrace();
							if (iis != null) try { iis.close(); } catch (IOException e) {}
						}
					}
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		if (image != null)
		{
			// A width and height of 0 mean natural size, so the image's own dimensions are used.
			if (w == 0 && h == 0)
			{
				img = image.getImage();
				w = img.getWidth(this);
				h = img.getHeight(this);
			}

			gridX = x + margins.left;
			gridY = y + margins.top;
			boxWidth = w; boxHeight = h;

			imageHandler.focusItem = null;
			ImageItem imageBox = null;
			imageBox = new ImageItem(app, imageHandler);
			if (imageBox != null)
			{
				// Below zoom 1.1 the rectangle, or app.itemWidth and app.itemHeight, is used as
				// pixels and units alike. Only at zoom 1.1 and above are the unit bounds derived
				// by dividing by zoom and the box marked scaled.
				if (app.zoom < 1.1)
				{
					if (!preferredSize)
					{
						boxWidth = (int) Math.round(app.itemWidth);
						boxHeight = (int) Math.round(app.itemHeight);
						imageBox.setBoundsPixels(gridX, gridY,
							boxWidth, boxHeight);
						imageBox.width = app.itemWidth;
						imageBox.height = app.itemHeight;
					}
					else
						imageBox.setBoundsPixels(gridX, gridY, boxWidth, boxHeight);
				}
				else
				{
					gridX = x + (int) Math.round(margins.left * app.zoom);
					gridY = y + (int) Math.round(margins.top * app.zoom);
					if (preferredSize)
					{
						imageBox.setBoundsPixels(gridX, gridY, boxWidth, boxHeight);
						imageBox.width = Math.round(w / app.zoom);
						imageBox.height = Math.round(h / app.zoom);
					}
					else
					{
						boxWidth = (int) Math.round(app.itemWidth * app.zoom);
						boxHeight = (int) Math.round(app.itemHeight * app.zoom);
						imageBox.setBoundsPixels(gridX, gridY, boxWidth, boxHeight);
						imageBox.width = app.itemWidth;
						imageBox.height = app.itemHeight;
					}
					imageBox.left = marginLeft + Math.round(x / app.zoom);
					imageBox.top = marginTop + Math.round(y / app.zoom);
					imageBox.scaled = true;
				}

				double newWidth = imageBox.width;
				double newHeight = imageBox.height;
				// As with the other kinds, only the position snaps to the grid, and the size
				// computed above is restored.
				if (app.gridVisible)
				{
					double newLeftMargin = app.document.snapX(imageBox.left);
					double newTopMargin = app.document.snapY(imageBox.top);
					gridX = (int) Math.round(newLeftMargin * app.zoom);
					gridY = (int) Math.round(newTopMargin * app.zoom);
					imageBox.setBoundsPixels(gridX, gridY, boxWidth, boxHeight);
					imageBox.left = newLeftMargin;
					imageBox.top = newTopMargin;
					imageBox.width = newWidth;
					imageBox.height = newHeight;
				}

				app.updateBoundsFields(imageBox.left, imageBox.top,
					imageBox.width, imageBox.height);

				// try to draw border
				if (app.imageBorderStyle == -1)
				{
					// When imageBorderStyle is -1, a style 0 border, 1 pixel wide and black, is
					// used instead.
					imageBox.setBorderStyle(0, Color.black, 1);
				}
				else
				{
					imageBox.setBorderStyle(app.imageBorderStyle, app.imageBorderColor, app.imageBorderWidth);
				}
				imageBox.setBackgroundColor(app.imageBackColor);
				imageBox.setImage(image);

				int diffx = x + margins.left; int diffy = y + margins.top;

				// fitToFrame runs after setImage, so the image is fitted to bounds that are
				// already final.
				imageBox.fitToFrame();
				// imagePath holds only the temp file's name. writePages and loadPage join it to
				// app.tempDir.
				imageBox.imagePath = tempFileName;

				// Image boxes are added on imageLayer, the lowest item layer by default.
				imageBox.addToLayer(this, imageLayer);
				imageHandler.clearSelection();
				imageHandler.addSelected(imageBox);
				imageBox.setSelected(true);
				imageBox.moveToFront();
				// Inserting at index 0 makes the newest image first in imageBoxes and last in the
				// reverse-order paint loops.
				imageBoxes.add(0, imageBox);
				app.setStatusText("");
				imageHandler.grabFocus();
				repaint();

				if (jumpPending)
				{
					app.setCanvasLocked(true);
					jumpPending = false;
					imageBox.setSelected(true);
					imageHandler.clearSelection();
					imageHandler.addSelected(imageBox);
					repaint();
				}
				app.document.setModified(true, "addImageBox");
			}
		}
	}


	// add a link area

	public void addLink(boolean preferredSize, int x, int y, int w, int h)
	{
		// Link areas keep pixel bounds and unit bounds separately. Below zoom 1.1 the unit x and y
		// are set to the pixel position, margins included. At zoom 1.1 and above they are derived
		// from the cursor position divided by zoom plus the unit margins.
		gridX = x + margins.left;
		gridY = y + margins.top;

		this.boxWidth = w; this.boxHeight = h;
		linkLayer.activeElement = null;
		LinkArea area = null;
		area = new LinkArea(app, linkLayer);
		if (area != null)
		{
			if (app.zoom < 1.1)
			{
				if (!preferredSize)
				{
					boxWidth = (int) Math.round(app.itemWidth);
					boxHeight = (int) Math.round(app.itemHeight);
					area.pixelX = gridX; area.pixelY = gridY;
					area.pixelWidth = boxWidth; area.pixelHeight = boxHeight;
					area.x = gridX; area.y = gridY;
					area.width = app.itemWidth;
					area.height = app.itemHeight;
				}
				else
				{
					area.pixelX = gridX; area.pixelY = gridY;
					area.pixelWidth = boxWidth; area.pixelHeight = boxHeight;
					area.x = gridX; area.y = gridY;
					area.width = boxWidth; area.height = boxHeight;
				}
			}
			else
			{
				gridX = x + (int) Math.round(margins.left * app.zoom);
				gridY = y + (int) Math.round(margins.top * app.zoom);
				if (preferredSize)
				{
					area.pixelX = gridX; area.pixelY = gridY;
					area.pixelWidth = boxWidth; area.pixelHeight = boxHeight;
					area.width = Math.round(w / app.zoom);
					area.height = Math.round(h / app.zoom);
				}
				else
				{
					boxWidth = (int) Math.round(app.itemWidth * app.zoom);
					boxHeight = (int) Math.round(app.itemHeight * app.zoom);
					area.pixelX = gridX; area.pixelY = gridY;
					area.pixelWidth = boxWidth; area.pixelHeight = boxHeight;
					area.width = app.itemWidth; area.height = app.itemHeight;
				}
				area.x = marginLeft + Math.round(x / app.zoom);
				area.y = marginTop + Math.round(y / app.zoom);
			}
			double x_off = area.width;
			double y_off = area.height;
			if (app.gridVisible)
			{
				double x_off_1 = app.document.snapX(area.x);
				double y_off_2 = app.document.snapY(area.y);
				gridX = (int) Math.round(x_off_1 * app.zoom);
				gridY = (int) Math.round(y_off_2 * app.zoom);
				area.pixelX = gridX; area.pixelY = gridY;
				area.pixelWidth = boxWidth; area.pixelHeight = boxHeight;
				area.x = x_off_1; area.y = y_off_2;
				area.width = x_off; area.height = y_off;
			}
			app.updateBoundsFields(area.x, area.y,
				area.width, area.height);
			linkLayer.clearSelection();
			linkLayer.select(area);
			// The new area gets hidden set. setToolTip and deleteLinks act on the link areas whose
			// hidden flag is set.
			area.hidden = true;
			// The link target is the text currently in the tooltip field.
			area.target = app.tooltipField.getText();
			// New link areas go to index 0 of boxes, and findLinkAt therefore finds the newest
			// first.
			boxes.add(0, area);
			app.setStatusText("");
			linkLayer.grabFocus();
			repaint();
			app.document.setModified(true, "addLink");
		}
	}


	public void setPageNumber(int n)
	{
	}


	/**
	Creates a form field of the current cursor mode, named by the text in
	the name field and placed at the current cursor rectangle.  A name that
	is already used is replaced by a new one, except for radio buttons and
	check boxes, which may join the group of that name. */

	public void addFormField()
	{
		// Uses the scratch rectangle and autoFit stored by the five-argument addFormField. The
		// field kind comes from app.pageLayout.
		String text = app.fieldNameField.getText();
		// confirmed is true only on the call that follows one which asked for confirmation.
		// awaitingConfirm is set back at once, so a confirmation lasts a single call.
		boolean confirmed = !awaitingConfirm;
		awaitingConfirm = true;
		boolean joinExisting = false;
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		if (text != null && text.length() != 0)
		{
			// A name already in the document is handled by kind. Type 3 joins after a
			// confirmation, type 4 joins at once, and any other kind gets a suggested new name and
			// nothing is created on this call.
			if (app.document.containsField(text))
			{
				// hasNameOfKind checks only this page's fields, while containsField checks the
				// whole document, so joining requires a field of the same kind with that name on
				// this page.
				if (app.pageLayout == 3 && hasNameOfKind(text, 3))
				{
					if (!confirmed)
					{
						// If the document has no group of that name, a fresh name is suggested in
						// the name field instead of joining.
						if (app.document.getFieldGroup(text) == null)
						{
							String newName = nextFieldName(text);
							app.fieldNameField.setText(newName);
						}
						toolkit.beep();
						String status = pageBundle.getString("statusRadioFieldName") + app.fieldNameField.getText()
							+ pageBundle.getString("statusRadioFieldName2");
						app.setStatusText(status);
						app.debugMode = true;
						// Clearing awaitingConfirm makes the next call treat the name as
						// confirmed.
						awaitingConfirm = false;
						app.fieldNameField.requestFocus(true);
					}
					else
					{
						awaitingConfirm = true;
						joinExisting = true;
					}
				}
				else if (app.pageLayout == 4 && hasNameOfKind(text, 4))
				{
					joinExisting = true;
				}
				else
				{
					// For other kinds the suggestion goes into the name field. The condition below
					// still tests the old name, so no field is created until the user tries again.
					String newName = nextFieldName(text);
					app.fieldNameField.setText(newName);
					toolkit.beep();
					app.setStatusText(pageBundle.getString("statusNewFieldName"));
					app.debugMode = true;
					app.fieldNameField.requestFocus(true);
				}
			}
			if (!app.document.containsField(text) || joinExisting)
			{
				backgroundLayer.primaryItem = null;
				// lastFieldName records the name actually used, which may be the suggestion.
				app.lastFieldName = app.fieldNameField.getText();
				FormField field = null;
				// pageLayout 1 to 9 select the field class, with 7 and 9 both giving
				// PasswordFieldElement. Any other value creates no field.
				if (app.pageLayout == 1)
				{
					field = new TextFieldWidget(app, backgroundLayer);
				}
				else if (app.pageLayout == 2)
				{
					field = new OvalShape(app, backgroundLayer);
				}
				else if (app.pageLayout == 3)
				{
					field = new LineStyleField(app, backgroundLayer);
					if (!joinExisting)
					{
						// A new type 3 field with an unused name starts its own FieldGroup2, which
						// is registered with the document.
						FieldGroup2 group = new FieldGroup2(app.fieldNameField.getText(), this);
						field.setGroup(group);
						group.addItem((LineStyleField) field);
						app.document.addFieldGroup(group);
					}
					else
					{
						// A joining type 3 field uses the document's group of that name. If there
						// is none, the field gets no group.
						FieldGroup2 group = app.document.getFieldGroup(app.fieldNameField.getText());
						if (group != null)
						{
							field.setGroup(group);
							group.addItem((LineStyleField) field);
						}
					}
				}
				else if (app.pageLayout == 4)
				{
					field = new CheckBoxField(app, backgroundLayer);
					// A type 4 field joins the ItemGroup of its name, and a new group is built
					// from a copy of this field when none exists.
					ItemGroup group = app.document.getItemGroup(text);
					if (group == null)
					{
						// The copy takes its group name from the field's hint, set here before it.
						field.setHint(text);
						ItemGroup newGroup = (ItemGroup) app.shapeEditor.createCopy(app, field, true);
						app.document.addItemGroup(newGroup);
						newGroup.addChild(field);
					}
					else
					{
						group.addChild(field);
					}
				}
				else if (app.pageLayout == 5)
				{
					field = new ComboFieldElement(app, backgroundLayer);
				}
				else if (app.pageLayout == 6)
				{
					field = new ListField(app, backgroundLayer);
				}
				else if (app.pageLayout == 7 || app.pageLayout == 9)
				{
					field = new PasswordFieldElement(app, backgroundLayer);
				}
				else if (app.pageLayout == 8)
				{
					field = new FormTextField(app, backgroundLayer);
				}
				if (field != null)
				{
					// autoFit, stored by the five-argument addFormField, says whether the dragged
					// size is used.
					boolean fit = autoFit;
					if (app.zoom < 1.1)
					{
						if (!fit)
						{
							boxWidth = (int) Math.round(app.itemWidth);
							boxHeight = (int) Math.round(app.itemHeight);
							field.setScaledBounds(gridX, gridY, boxWidth, boxHeight);
							field.boundsWidth = app.itemWidth;
							field.boundsHeight = app.itemHeight;
						}
						else
							field.setScaledBounds(gridX, gridY, boxWidth, boxHeight);
					}
					else
					{
						// gridX and gridY still include the unzoomed margins, so those are taken
						// off and the zoomed margins added. Example at zoom 2 with a 25-unit
						// margin and an offset of 100: gridX changes from 125 to 150, and boundsX
						// becomes 25 + 50 = 75.
						int offsetX = gridX - margins.left;
						int offsetY = gridY - margins.top;
						gridX = offsetX + (int) Math.round(margins.left * app.zoom);
						gridY = offsetY + (int) Math.round(margins.top * app.zoom);
						if (fit)
						{
							field.setScaledBounds(gridX, gridY, boxWidth, boxHeight);
							field.boundsWidth = Math.round(boxWidth / app.zoom);
							field.boundsHeight = Math.round(boxHeight / app.zoom);
						}
						else
						{
							boxWidth = (int) Math.round(app.itemWidth * app.zoom);
							boxHeight = (int) Math.round(app.itemHeight * app.zoom);
							field.setScaledBounds(gridX, gridY, boxWidth, boxHeight);
							field.boundsWidth = app.itemWidth;
							field.boundsHeight = app.itemHeight;
						}
						field.boundsX = marginLeft + Math.round(offsetX / app.zoom);
						field.boundsY = marginTop + Math.round(offsetY / app.zoom);
					}
					double fieldWidth = field.boundsWidth;
					double fieldHeight = field.boundsHeight;
					// Only the position snaps to the grid. The unit size computed above is
					// restored after setScaledBounds.
					if (app.gridVisible)
					{
						double snappedX = app.document.snapX(field.boundsX);
						double snappedY = app.document.snapY(field.boundsY);
						gridX = (int) Math.round(snappedX * app.zoom);
						gridY = (int) Math.round(snappedY * app.zoom);
						field.setScaledBounds(gridX, gridY, boxWidth, boxHeight);
						field.boundsX = snappedX;
						field.boundsY = snappedY;
						field.boundsWidth = fieldWidth;
						field.boundsHeight = fieldHeight;
					}
					app.updateBoundsFields(field.boundsX, field.boundsY, field.boundsWidth, field.boundsHeight);
					// A type 3 field with shapeBorderStyle -1 gets a style 0, 1-pixel black border
					// and keeps its default colours. Every other case takes the shape border
					// settings, and kinds other than 3 and 4 also take the fill, text and
					// highlight colours.
					if (app.pageLayout == 3 && app.shapeBorderStyle == -1)
					{
						field.setStrokeStyle(0, Color.black, 1);
					}
					else
					{
						if (app.pageLayout != 3 && app.pageLayout != 4)
						{
							field.setFillColor(app.shapeBackColor);
							field.setTextColor(app.textColor);
							field.setHighlightColor(app.highlightColor);
						}
						field.setStrokeStyle(app.shapeBorderStyle, app.shapeBorderColor, app.shapeBorderWidth);
					}
					field.setHint(app.fieldNameField.getText());
					field.executeScript(app.fontFamily);
					if (app.pageLayout != 3 && app.pageLayout != 4)
					{
						field.setMaxLength(app.alignment);
					}
					field.setColumns(app.fontSize);
					field.setSelectedIndex(app.currentStyleCode());
					field.setTextColor(app.textColor);
					// The field's page is this page's index, as getLayerIndex reports it.
					field.setPage(getLayerIndex());
					field.doc = app.document;
					field.updateDisplayMode();
					// The field is given this page and the current itemLayer number. That number
					// is 10 while setLayerLevels(4) has raised the form fields and 6 otherwise.
					field.applyActionInteger(this, itemLayer);
					backgroundLayer.clearSelection();
					field.clearSelection();
					// Type 2 fields get setZOrder(0) and clearState instead of being moved to the
					// front.
					if (app.pageLayout == 2)
					{
						field.setZOrder(0);
						field.clearState();
					}
					else
					{
						moveToFront(field.getComponent());
					}
					// Unlike the other kinds, fields are appended, so items keeps creation order
					// and the field print loops draw them first to last.
					items.add(field);
					app.debugMode = false;
					app.setStatusText("");
					// Once a field exists, FDF import and export are enabled.
					app.importFdfItem.setEnabled(true);
					app.exportFdfMenuItem.setEnabled(true);
					backgroundLayer.requestFocusInWindow();
					repaint();
					if (jumpPending)
					{
						app.setCanvasLocked(true);
						jumpPending = false;
					}
					app.document.setModified(true, "addFfAfterError");
				}
			}
			return;
		}
		// With an empty name the method beeps, shows the prompt and focuses the name field without
		// creating anything.
		toolkit.beep();
		app.setStatusText(pageBundle.getString("name_Form_Field"));
		app.debugMode = true;
		app.fieldNameField.requestFocus(true);
	}


	/** Returns a new field name: a numeric suffix of the name is
	incremented, or 1 is appended if there is none. */

	public String nextFieldName(String name)
	{
		// Returns a suggested name for another field. Without a dot, only the last one or two
		// digits count: 'Name7' gives 'Name8', 'Name9' gives 'Name10', 'Name12' gives 'Name13',
		// 'Name123' gives 'Name124' because only '23' is read, and 'Name' gives 'Name1'.
		String newName = "";
		String sufx = "";
		int length = name.length();
		int dot = -1;
		int i = name.lastIndexOf(".");
		if (i == -1)
		{
			// no periods in name
			int fieldNumber = 0;
			String intChars = "";
			i = length - 1;
			char ch = name.charAt(i);
			if (Character.isDigit(ch))
			{
				if (i > 0)
				{
					i--;
					intChars += ch;
					char ch2 = name.charAt(i);
					if (Character.isDigit(ch2))
					{
						intChars = "" + ch2;
						intChars += ch;
					}
					else
						i++;
				}
				else
					intChars += ch;

				try
				{
					fieldNumber = Integer.parseInt(intChars);
					fieldNumber++;
					newName = name.substring(0, i) + fieldNumber;
				}
				catch (NumberFormatException ex)
				{
				}
			}
			else	// char not a digit
				newName = name + 1;
		}
		else
		{
			// With a dot, the prefix runs up to and including the last dot, and the result is the
			// prefix plus one more than the highest number after that prefix among this page's
			// fields. With 'a.1' and 'a.4' on the page, 'a.x' gives 'a.5'; with no numbered names
			// it gives 'a.0'.
			String prefix = name.substring(0, i + 1);
			int n = nextNumberedName(prefix, i + 1);
			if (n == -1)
				newName = name + "1";
			else
				newName = prefix + n;
		}
		return newName;
	}


	/** Returns the text box containing the given point, or null. */

	public TextBox findAreaAt(int x, int y)
	{
		// Returns the first hit in vector order. New boxes are inserted at index 0, so that is the
		// newest box covering the point.
		for (int i = 0; i < textBoxes.size(); i++)
		{
			TextBox box = (TextBox) textBoxes.elementAt(i);
			if (box != null)
			{
				if (box.getFrameBounds().contains(x, y))
				{
					return box;
				}
			}
		}
		return null;
	}


	/** Returns the link area containing the given point, or null. */

	public LinkArea findLinkAt(int x, int y)
	{
		// Returns the first link area whose rectangle contains the point, which is the newest
		// because new areas go to index 0.
		for (int i = 0; i < boxes.size(); i++)
		{
			LinkArea area = (LinkArea) boxes.elementAt(i);
			if (area != null)
			{
				if (area.getRectangle().contains(x, y))
				{
					return area;
				}
			}
		}
		return null;
	}


	/** Returns the image box containing the given point, or null. */

	public ImageItem findImageAt(int x, int y)
	{
		ImageItem image;
		// Returns the first image box whose frame contains the point, which is the newest because
		// new boxes go to index 0.
		for (int i = 0; i < imageBoxes.size(); i++)
		{
			image = (ImageItem) imageBoxes.elementAt(i);
			if (image != null)
			{
				if (image.getFrameBounds().contains(x, y))
				{
					return image;
				}
			}
		}
		return null;
	}


	/** Moves the text pane, the items and the selection layers to their layers. */

	public void layoutLayers()
	{
		// The text pane goes to layer 9 and becomes read-only. Every item and the form-field
		// overlay then move to layer 100, and the other overlays go to layer 10.
		setLayer(textPane, 9);
		textPane.setEditable(false);

		// The layer Integer fields are replaced as well, so items added while this stacking holds
		// also land on layer 100.
		imageLayer = new Integer(100); drawingLayerLevel = new Integer(100);
		itemLayer = new Integer(100); imageLayerLevel = new Integer(100);
		intFive = new Integer(100);
		FormField field;
		for (int i = 0; i < items.size(); i++)
		{
			field = (FormField) items.elementAt(i);
			if (field != null)
			{
				field.applyActionIndex(this, 100);
				field.clearState();
			}
		}

		setLayer(backgroundLayer, 100);
		TextBox textBox;
		for (int i = 0; i < textBoxes.size(); i++)
		{
			textBox = (TextBox) textBoxes.elementAt(i);
			if (textBox != null)
			{
				// Each text box receives its index in textBoxes as its position within the layer.
				textBox.setLayerLevel(this, 100, i);
			}
		}

		setLayer(textLayer, 10, -1);
		ActionCommand shape;
		for (int i = 0; i < shapes.size(); i++)
		{
			shape = (ActionCommand) shapes.elementAt(i);
			if (shape != null)
			{
				shape.addToLayer(this, 100);
			}
		}

		setLayer(drawingLayer, 10, -1);
		ImageItem image;
		for (int i = 0; i < imageBoxes.size(); i++)
		{
			image = (ImageItem) imageBoxes.elementAt(i);
			if (image != null)
			{
				image.addToLayer(this, 100);
			}
		}

		setLayer(imageHandler, 10, -1);
		// The link overlay is made visible and transparent here. The visibility of the other
		// overlays is left as it was.
		linkLayer.setVisible(true);
		linkLayer.setOpaque(false);
		setLayer(linkLayer, 10, -11);
	}


    /**
     * The edit mode last passed to setMode.
     */
    public int mode = 4;


    /**
     * Raises the items and overlay of one edit mode to layer 10, above the defaults of 1 to 6 set
     * by resetLayers, so that kind is on top. 1 raises the text pane, 2 images, 3 text boxes, 4
     * form fields, 5 shapes and 6 links. Any other value does nothing.
     */
    public void setLayerLevels(int i)
    {
        switch(i)
        {
            case 1: {
                setLayer(textPane, 10);
                break;
            }
            case 2: {
                // The layer Integer is replaced too, so items added in this mode are placed on
                // layer 10 as well.
                imageLayer = new Integer(10);
                ImageItem temp = null;
                for(int g = 0; g < imageBoxes.size(); g++)
                {
                   temp = (ImageItem)imageBoxes.elementAt(g);
                   if(temp != null)
                     temp.setLayerLevel(this, 10);
                }
                setLayer(imageHandler, 10, -1);
                break;
            }
            case 3: {
                drawingLayerLevel = new Integer(10);
                TextBox t = null;
                for(int g = 0; g < textBoxes.size(); g++)
                {
                   t = (TextBox)textBoxes.elementAt(g);
                   if(t != null)
                     t.setLayerLevel(this, 10, -1);
                }
                setLayer(textLayer, 10, -1);
                break;
            }
            case 4: {
                itemLayer = new Integer(10);
                FormField f = null;
                for(int g = 0; g < items.size(); g++)
                {
                   f = (FormField)items.elementAt(g);
                   if(f != null)
                   {
                      f.applyActionIndex(this, 10);
                      f.clearState();
                   }
                }
                setLayer(backgroundLayer, 10, -1);
                break;
            }
            case 5:
            {
                imageLayerLevel = new Integer(10);
                ActionCommand g = null;
                for(int v = 0; v< shapes.size(); v++)
                {
                   g = (ActionCommand)shapes.elementAt(v);
                   if(g != null)
                    g.setLayerLevel(this, 10);
                }
                setLayer(drawingLayer, 10, -1);
                break;
            }
            case 6: {
                intFive = new Integer(10);
                setLayer(linkLayer, 10, -1);
                break;
            }
            default:
                break;
        }
    }


    /**
     * Restores the default stacking: text pane 1, images 2, shapes 3, text boxes 4, links 5, form
     * fields 6, and resets the Integer fields to match. setMode calls this before setLayerLevels,
     * so only one kind is raised at a time.
     */
    public void resetLayers()
    {
        imageLayer = new Integer(2);
        imageLayerLevel = new Integer(3);
        drawingLayerLevel = new Integer(4);
        intFive = new Integer(5);
        itemLayer = new Integer(6);
        ImageItem temp = null;
        for(int g = 0; g < imageBoxes.size(); g++)
        {
           temp = (ImageItem)imageBoxes.elementAt(g);
           if(temp != null)
             temp.setLayerLevel(this, 2);
        }
        ActionCommand t = null;
        for(int g = 0; g < shapes.size(); g++)
        {
           t = (ActionCommand)shapes.elementAt(g);
           if(t != null)
             t.setLayerLevel(this, 3);
        }
        TextBox v = null;
        for(int g = 0; g < textBoxes.size(); g++)
        {
           v = (TextBox)textBoxes.elementAt(g);
           if(v != null)
             v.setLayerLevel(this, 4, -1);
        }

        FormField f = null;
        for(int g = 0; g < items.size(); g++)
        {
           f = (FormField)items.elementAt(g);
           if(f != null)
           {
             f.applyActionIndex(this, 6);
             f.clearState();
           }
        }
        // Each overlay goes to position -1, the bottom of its layer, below the item components
        // that share the layer.
        setLayer(textPane, 1);
        setLayer(imageHandler, 2, -1);
        setLayer(drawingLayer, 3, -1);
        setLayer(textLayer, 4, -1);
        setLayer(linkLayer, 5, -1);
        setLayer(backgroundLayer, 6, -1);
    }


    /**
     * Switches the page to an edit mode. It enables the matching item kind, disables the others,
     * clears selections in the other overlays and updates the document's menu items, then restacks
     * the layers. Mode 1 makes the text pane editable and hides every overlay. Modes 2 to 6 make
     * the text pane read-only and leave the choice of visible overlay to updateViewMode. Any other
     * value only restacks.
     */
    public void setMode(int i)
    {
        switch(i)
        {
            case 1: {
                // select(0, 0) drops any text selection before the mode changes.
                textPane.select(0, 0);
                textPane.setEnabled(true);
                textPane.setEditable(true);
                setFieldsEnabled(false);
                setTextBoxesEnabled(false);
                setDrawingBoxesEnabled(false);
                setModeItemsEnabled(false);
                backgroundLayer.setVisible(false);
                textLayer.setVisible(false);
                imageHandler.setVisible(false);
                drawingLayer.setVisible(false);
                linkLayer.setVisible(false);
                setFieldFlags(true);
                if(app.document != null)
                {
                  app.document.layoutModeItem.setEnabled(false);
                  app.document.viewModeItem.setEnabled(false);
                  app.document.viewModeItem.setSelected(false);
                  app.document.layoutModeItem.setSelected(false);
                }

                // Selections in the other overlays are cleared only when they are not empty.
                if(imageHandler.getSelectionCount() > 0)
                  imageHandler.clearSelection();
                if(textLayer.selectedCount() > 0)
                  textLayer.clearSelection();
                if(drawingLayer.selectionCount() > 0)
                  drawingLayer.clearSelection();
                if(backgroundLayer.getSelectedCount() > 0)
                  backgroundLayer.clearSelection();
                break;
            }
            case 2: {
                textPane.select(0, 0);
                textPane.setEditable(false);
                setFieldsEnabled(false);
                setTextBoxesEnabled(false);
                setDrawingBoxesEnabled(false);
                if(app.document != null)
                {
                  app.document.layoutModeItem.setEnabled(true);
                  app.document.viewModeItem.setEnabled(true);
                  app.document.cutItem.setEnabled(true);
                  app.document.copyItem.setEnabled(true);
                  app.document.pasteItem.setEnabled(true);
                }
               if(textLayer.selectedCount() > 0)
                  textLayer.clearSelection();
                if(drawingLayer.selectionCount() > 0)
                  drawingLayer.clearSelection();
                if(backgroundLayer.getSelectedCount() > 0)
                  backgroundLayer.clearSelection();
                // updateViewMode keeps the page's current view or layout state.
                updateViewMode(visibleFlag);
                break;
            }
            case 3: {
                textPane.select(0, 0);
                textPane.setEditable(false);
                setFieldsEnabled(false);
                setDrawingBoxesEnabled(false);
                setTextBoxesEnabled(true);
                if(app.document != null)
                {
                  app.document.layoutModeItem.setEnabled(true);
                  app.document.viewModeItem.setEnabled(true);
                  app.document.cutItem.setEnabled(true);
                  app.document.copyItem.setEnabled(true);
                  app.document.pasteItem.setEnabled(true);
                }
                if(imageHandler.getSelectionCount() > 0)
                  imageHandler.clearSelection();
                if(drawingLayer.selectionCount() > 0)
                  drawingLayer.clearSelection();
                if(backgroundLayer.getSelectedCount() > 0)
                  backgroundLayer.clearSelection();
                updateViewMode(visibleFlag);
                break;
            }
            case 4: {
                textPane.select(0, 0);
                textPane.setEditable(false);
                setTextBoxesEnabled(false);
                setDrawingBoxesEnabled(false);
                setFieldsEnabled(true);
                if(app.document != null)
                {
                  app.document.layoutModeItem.setEnabled(true);
                  app.document.viewModeItem.setEnabled(true);
                  app.document.cutItem.setEnabled(true);
                  app.document.copyItem.setEnabled(true);
                  app.document.pasteItem.setEnabled(true);
                }
                if(imageHandler.getSelectionCount() > 0)
                  imageHandler.clearSelection();
                if(textLayer.selectedCount() > 0)
                  textLayer.clearSelection();
                if(drawingLayer.selectionCount() > 0)
                  drawingLayer.clearSelection();
                updateViewMode(visibleFlag);
                break;
            }
            case 5: {
                textPane.select(0, 0);
                textPane.setEditable(false);
                setTextBoxesEnabled(false);
                setFieldsEnabled(false);
                setDrawingBoxesEnabled(true);
                if(app.document != null)
                {
                  app.document.layoutModeItem.setEnabled(true);
                  app.document.viewModeItem.setEnabled(true);
                  app.document.cutItem.setEnabled(true);
                  app.document.copyItem.setEnabled(true);
                  app.document.pasteItem.setEnabled(true);
                }
                if(imageHandler.getSelectionCount() > 0)
                  imageHandler.clearSelection();
                if(textLayer.selectedCount() > 0)
                  textLayer.clearSelection();
                if(backgroundLayer.getSelectedCount() > 0)
                  backgroundLayer.clearSelection();
                updateViewMode(visibleFlag);
                break;
            }
            case 6: {
                textPane.select(0, 0);
                textPane.setEditable(false);
                setTextBoxesEnabled(false);
                setFieldsEnabled(false);
                setDrawingBoxesEnabled(false);
                if(app.document != null)
                {
                  app.document.layoutModeItem.setEnabled(false);
                  app.document.viewModeItem.setEnabled(false);
                  app.document.cutItem.setEnabled(false);
                  app.document.copyItem.setEnabled(false);
                  app.document.pasteItem.setEnabled(false);
                }
                if(imageHandler.getSelectionCount() > 0)
                  imageHandler.clearSelection();
                if(textLayer.selectedCount() > 0)
                  textLayer.clearSelection();
                 if(backgroundLayer.getSelectedCount() > 0)
                  backgroundLayer.clearSelection();
                 if(drawingLayer.selectionCount() > 0)
                  drawingLayer.clearSelection();
                  // Link mode always goes to view state.
                  updateViewMode(true);
                 break;
            }
            default:
                break;
        }
        // mode is stored before the layers are restacked for it.
        mode = i;
        resetLayers();
        setLayerLevels(i);
    }


    /**
     * Shows only the overlay for app.editMode2 and switches the page between view state (flag
     * true) and layout state (flag false). It updates the menu items, title label and mode buttons
     * to match. It does nothing when there is no document.
     */
    public void updateViewMode(boolean flag)
    {
        if(app.document == null)
          return;
        FormField f = null;
        // visibleFlag changes here, before any of the mode branches use it.
        visibleFlag = flag;
        if(app.editMode2 == 2)
        {
            app.fieldNameField.setText("");
            backgroundLayer.setVisible(false);
            textLayer.setVisible(false);
            drawingLayer.setVisible(false);
            linkLayer.setVisible(false);
            imageHandler.setVisible(true);
            imageHandler.setCursor(imageHandler.defaultCursor);
            if(imageHandler.getSelectionCount() > 0);
            if(flag)
            {
                // setAllEnabledFlags sets item states for the new state before the labels change.
                setAllEnabledFlags(flag);
                app.viewModeMenuItem.setSelected(true);
                app.layoutMenuItem.setSelected(false);
                app.document.viewModeItem.setSelected(true);
                app.document.layoutModeItem.setSelected(false);
                app.titleLabel.setText(mainBundle.getString("image_view"));
                app.setButtonState(app.viewModeButton, true);
                app.setButtonState(app.layoutButton, false);
            } else
            {
                setAllEnabledFlags(flag);
                app.viewModeMenuItem.setSelected(false);
                app.layoutMenuItem.setSelected(true);
                app.document.viewModeItem.setSelected(false);
                app.document.layoutModeItem.setSelected(true);
                app.titleLabel.setText(mainBundle.getString("image_layout"));
                app.setButtonState(app.viewModeButton, false);
                app.setButtonState(app.layoutButton, true);
            }
            app.updateModeControls(flag);
            // In the image, text, shape and link modes, the window's form fields become read-only
            // in view state. Form-field mode calls setFormFieldsEnabled instead.
            app.setFormFieldsReadOnly(flag);
         } else if(app.editMode2 == 3)
        {
            // Image, text and shape modes clear the name field, and link mode clears the tooltip
            // field. Form-field mode keeps the typed name.
            app.fieldNameField.setText("");
            backgroundLayer.setVisible(false);
            imageHandler.setVisible(false);
            drawingLayer.setVisible(false);
            linkLayer.setVisible(false);

            textLayer.setVisible(true);
            textLayer.setCursor(textLayer.defaultCursor);
            if(textLayer.selectedCount() > 0)
              textLayer.clearSelection();
            if(flag)
            {
                setAllEnabledFlags(flag);
                app.viewModeMenuItem.setSelected(true);
                app.layoutMenuItem.setSelected(false);
                app.document.viewModeItem.setSelected(true);
                app.document.layoutModeItem.setSelected(false);
                app.titleLabel.setText(mainBundle.getString("TextBox_view"));
                app.setButtonState(app.viewModeButton, true);
                app.setButtonState(app.layoutButton, false);
            } else
            {
                setAllEnabledFlags(flag);
                app.viewModeMenuItem.setSelected(false);
                app.layoutMenuItem.setSelected(true);
                app.document.viewModeItem.setSelected(false);
                app.document.layoutModeItem.setSelected(true);
                app.titleLabel.setText(mainBundle.getString("TextBox_layout"));
                app.setButtonState(app.viewModeButton, false);
                app.setButtonState(app.layoutButton, true);
            }
            app.updateModeControls(flag);
            app.setFormFieldsReadOnly(flag);
        } else if(app.editMode2 == 4)
        {
            imageHandler.setVisible(false);
            textLayer.setVisible(false);
            drawingLayer.setVisible(false);
            linkLayer.setVisible(false);
            backgroundLayer.setVisible(true);
            if(backgroundLayer.getSelectedCount() > 0);
            // The overlay shows a crosshair while a field kind is chosen (pageLayout not 0) and
            // the default cursor otherwise.
            if(app.pageLayout != 0)
              backgroundLayer.setCursor(backgroundLayer.crosshairCursor);
            else
              backgroundLayer.setCursor(backgroundLayer.defaultCursor);

            if(flag)
            {
                setAllEnabledFlags(flag);
                // lastFieldName is refreshed from the name field, which is then set back to the
                // same text.
                app.lastFieldName = app.fieldNameField.getText();
                app.fieldNameField.setText(app.lastFieldName);
                app.viewModeMenuItem.setSelected(true);
                app.layoutMenuItem.setSelected(false);
                app.document.viewModeItem.setSelected(true);
                app.document.layoutModeItem.setSelected(false);
                app.titleLabel.setText(mainBundle.getString("View_mode"));
                app.setButtonState(app.viewModeButton, true);
                app.setButtonState(app.layoutButton, false);
                if(backgroundLayer.getSelectedCount() > 0)
                {
                  // In view state the first selected field's main component gets focus, and in
                  // layout state its alternate component gets it.
                  f = backgroundLayer.getSelected(0);
                   if(f != null)
                     f.getComponent().requestFocus();
                }
            } else
            {
               // Going to layout state in field mode closes any open form, creator and help
               // dialogs and clears the window's references to them.
               if(app.formDialog != null)
               {
                  app.formDialog.dispose();
                  app.formDialog = null;
               }
               if(app.creator != null)
               {
                   app.creator.dispose();
                   app.creator = null;
              }
              if(app.helpDialog != null)
              {
                  app.helpDialog.dispose();
                  app.helpDialog = null;
              }

                setAllEnabledFlags(flag);
                app.lastFieldName = app.fieldNameField.getText();
                app.fieldNameField.setText(app.lastFieldName);
                app.viewModeMenuItem.setSelected(false);
                app.layoutMenuItem.setSelected(true);
                app.document.viewModeItem.setSelected(false);
                app.document.layoutModeItem.setSelected(true);
                app.titleLabel.setText(mainBundle.getString("Layout"));
                app.setButtonState(app.viewModeButton, false);
                app.setButtonState(app.layoutButton, true);
                if(backgroundLayer.getSelectedCount() > 0)
                {
                  f = backgroundLayer.getSelected(0);
                   if(f != null)
                     f.getAltComponent().requestFocus();
                }
            }
           if(backgroundLayer.getSelectedCount() > 0);
            app.updateModeControls(flag);
            app.setFormFieldsEnabled(flag);
        } else if(app.editMode2 == 5)
        {
            app.fieldNameField.setText("");
            backgroundLayer.setVisible(false);
            imageHandler.setVisible(false);
            textLayer.setVisible(false);
            linkLayer.setVisible(false);
            drawingLayer.setVisible(true);
            drawingLayer.setCursor(drawingLayer.defaultCursor);
            if(drawingLayer.selectionCount() > 0)
              drawingLayer.clearSelection();
            if(flag)
            {
                setAllEnabledFlags(flag);
                app.viewModeMenuItem.setSelected(true);
                app.layoutMenuItem.setSelected(false);
                app.document.viewModeItem.setSelected(true);
                app.document.layoutModeItem.setSelected(false);
                app.titleLabel.setText(mainBundle.getString("Drawing"));
                app.setButtonState(app.viewModeButton, true);
                app.setButtonState(app.layoutButton, false);
            } else
            {
                setAllEnabledFlags(flag);
                app.viewModeMenuItem.setSelected(false);
                app.layoutMenuItem.setSelected(true);
                app.document.viewModeItem.setSelected(false);
                app.document.layoutModeItem.setSelected(true);
                app.titleLabel.setText(mainBundle.getString("Drawing"));
                app.setButtonState(app.viewModeButton, false);
                app.setButtonState(app.layoutButton, true);
            }
           app.updateModeControls(flag);
           app.setFormFieldsReadOnly(flag);
        } else if(app.editMode2 == 6)
        {
            app.tooltipField.setText("");
            backgroundLayer.setVisible(false);
            imageHandler.setVisible(false);
            textLayer.setVisible(false);
            drawingLayer.setVisible(false);
            linkLayer.setVisible(true);
            linkLayer.setCursor(linkLayer.defaultCursor);
            if(linkLayer.getSelectionCount() > 0)
              linkLayer.clearSelection();
            // Link mode has no branch for layout state, so with flag false the labels stay as they
            // were.
            if(flag)
            {
                setAllEnabledFlags(flag);
                app.viewModeMenuItem.setSelected(true);
                app.layoutMenuItem.setSelected(false);
                app.document.viewModeItem.setSelected(true);
                app.document.layoutModeItem.setSelected(false);
                app.titleLabel.setText(mainBundle.getString("fdGui.itemLinks.text"));
                app.setButtonState(app.viewModeButton, true);
                app.setButtonState(app.layoutButton, false);
            }
           app.updateModeControls(flag);
           app.setFormFieldsReadOnly(flag);
        }
        repaint();
    }




    /**
     * Cuts form fields. Each field for which isSigned() is true (the test this class uses for
     * fields where other kinds use isSelected) goes to app.shapeEditor as selected and dirty, is
     * hidden and gets calcPending, and so stays in items until removeMarkedFields drops it. This
     * works only in layout state with a non-empty selection.
     */
    public void cutPageItems()
    {
      if(backgroundLayer.getSelectedCount() > 0 && !visibleFlag )
      {
        app.shapeEditor.editor = this;
        // editMode 1 records a cut. pasteItems purges and offsets only for editMode 2 or 3, so the
        // first paste after a cut keeps the original names and positions. The paste then sets
        // editMode 3, so later pastes are offset.
        app.shapeEditor.editMode = 1;
        app.shapeEditor.clearSelection();
        FormField f = null;
        for(int g = 0; g < items.size(); g++)
        {
           f = (FormField)items.elementAt(g);
           if(f == null || !f.isSigned())
           continue;
           app.shapeEditor.addSelected(f);
           app.shapeEditor.addDirty(f);
           f.setRequired(false);
           f.applyVisibility(false);
           f.setOptional(false);
           // calcPending doubles as the field's removal mark, and countItems, save and print all
           // skip fields that carry it.
           f.calcPending = true;
           backgroundLayer.removeSelected(f);
        }
        backgroundLayer.repaint();
        app.document.setModified(true, "cutFF");
      }
    }


    /**
     * Cuts the selected text boxes by handing them to shapeEditor and marking them deleted. This
     * works only in layout state.
     */
    public void cutTextBoxes()
    {
      if(textLayer.selectedCount() > 0 && !visibleFlag)
      {
        app.shapeEditor.editor = this;
        app.shapeEditor.editMode = 1;
        app.shapeEditor.clearSelection();
        TextBox t = null;
        for(int g = 0; g < textBoxes.size(); g++)
        {
           t = (TextBox)textBoxes.elementAt(g);
           if(t == null || !t.isSelected())
           continue;
           app.shapeEditor.addSelected(t);
           app.shapeEditor.addDirty(t);
           t.setPanelVisible(false);
           t.setSelected(false);
           t.setPanelEnabled(false);
           t.deleted = true;
           textLayer.deselectItem(t);
        }
        textLayer.repaint();
        app.document.setModified(true, "cutTB");
      }
    }



    /**
     * Cuts the selected image boxes. For images the removal mark is locked, which the paint, count
     * and save loops skip.
     */
    public void cutImageBoxes()
    {
      if(imageHandler.getSelectionCount() > 0  && !visibleFlag)
      {
         app.shapeEditor.editor = this;
         app.shapeEditor.editMode = 1;
         app.shapeEditor.clearSelection();
         ImageItem g = null;
         for(int r = 0; r < imageBoxes.size(); r++)
         {
           g = (ImageItem)imageBoxes.elementAt(r);
           if(g == null || !g.isSelected())
           continue;
           app.shapeEditor.addSelected(g);
           app.shapeEditor.addDirty(g);
           g.setSelected(false);
           g.setPanelVisible(false);
           g.setFrameVisible(false);
           g.locked = true;
           imageHandler.removeSelected(g);
         }
         imageHandler.repaint();
         app.document.setModified(true, "cutIB");
      }
    }


    public void cutDrawingShapes()
    {
       // This cut does not check visibleFlag, so shapes can be cut in view state as well.
       if(drawingLayer.selectionCount() > 0)
       {
          app.shapeEditor.editor = this;
          app.shapeEditor.editMode = 1;
          app.shapeEditor.clearSelection();
          ActionCommand g = null;
          for(int k = 0; k < shapes.size(); k++)
          {
             g = (ActionCommand)shapes.elementAt(k);
             if(g == null || !g.isSelected())
             continue;
             app.shapeEditor.addSelected(g);
             app.shapeEditor.addDirty(g);
             g.setSelected(false);
             g.setPanelEnabled(false);
             g.setPanelVisible(false);
             g.deleted = true;
             drawingLayer.deselect(g);
          }
          drawingLayer.repaint();
          app.document.setModified(true, "cutGB");
       }
    }


    /**
     * Hands the selected fields to app.shapeEditor; new fields are made only in pasteItems.
     */
    public void copyPageItems()
    {
      if(backgroundLayer.getSelectedCount() > 0 && !visibleFlag)
      {
        app.shapeEditor.editor = this;
        // overlay = this marks this page as the source. A paste onto the same page then offsets
        // the copies, while a paste onto another page keeps their positions.
        app.shapeEditor.overlay = this;
         // editMode 2 records a copy, and pasteItems then calls purgeRemoved before cloning.
         app.shapeEditor.editMode = 2;
         app.shapeEditor.clearSelection();
        FormField f = null;
        for(int g = 0; g < items.size(); g++)
        {
           f = (FormField)items.elementAt(g);
           // Fields already pending deletion are not copied.
           if(f == null || !f.isSigned() || f.calcPending)
           continue;
           app.shapeEditor.addSelected(f);
        }
      }
    }


    /**
     * Copies the selected, undeleted text boxes to shapeEditor. Nothing is cloned until a paste.
     */
    public void copyTextBoxes()
    {
      if(textLayer.selectedCount() > 0 && !visibleFlag)
      {
        app.shapeEditor.editor = this;
        app.shapeEditor.overlay = this;
        app.shapeEditor.editMode = 2;
        app.shapeEditor.clearSelection();
        TextBox t = null;
        for(int g = 0; g < textBoxes.size(); g++)
        {
           t = (TextBox)textBoxes.elementAt(g);
           if(t == null || !t.isSelected() || t.deleted)
           continue;
           app.shapeEditor.addSelected(t);
        }
      }
    }



    /**
     * Copies the selected image boxes to shapeEditor. Unlike the text-box copy, it does not
     * exclude items that carry the removal mark.
     */
    public void copyImageBoxes()
    {
      if(imageHandler.getSelectionCount() > 0  && !visibleFlag)
      {
         app.shapeEditor.editor = this;
         app.shapeEditor.overlay = this;
         app.shapeEditor.editMode = 2;
         app.shapeEditor.clearSelection();
         ImageItem g = null;
         for(int r = 0; r < imageBoxes.size(); r++)
         {
           g = (ImageItem)imageBoxes.elementAt(r);
           if(g == null || !g.isSelected())
           continue;
           app.shapeEditor.addSelected(g);
         }
      }
    }


    /**
     * Copies the selected, undeleted shapes. This copy does not check visibleFlag.
     */
    public void copyDrawingShapes()
    {
       if(drawingLayer.selectionCount() > 0)
       {
          app.shapeEditor.editor = this;
          app.shapeEditor.overlay = this;
          app.shapeEditor.editMode = 2;
          app.shapeEditor.clearSelection();
          ActionCommand g = null;
          for(int k = 0; k < shapes.size(); k++)
          {
             g = (ActionCommand)shapes.elementAt(k);
             if(g == null || !g.isSelected() || g.deleted)
             continue;
             app.shapeEditor.addSelected(g);
          }
       }
    }


    /**
     * Pastes the form fields held by app.shapeEditor as new clones on this page. It switches the
     * window to field tool mode and the page to layout state, counts pastes in selectionCount to
     * spread repeated copies, asks once whether several type 3 fields stay grouped, renames and
     * offsets the copies, and adds each one selected on the field layer. It returns at once if the
     * first held item is not a FormField.
     */
    public void pasteItems()
    {
      String s = null;
      if(app.shapeEditor.getSelectedCount() > 0)
      {
         FormField temp = null;
         if(!(app.shapeEditor.getSelected(0) instanceof FormField))
         return;
         app.setToolMode(4);
         if(visibleFlag)
           updateViewMode(false);
         int p = app.shapeEditor.getSelectedCount();
         app.shapeEditor.editor = this;
         backgroundLayer.clearSelection();
         backgroundLayer.repaint();
         app.shapeEditor.selectionCount++;
         // Each further paste moves the copies a bit more, so they do not cover each other.
         int pasteCount = app.shapeEditor.selectionCount;
         double xx = 0.0;
         double yy = 0.0;
         FormField newField = null;
         int groupAlert = 0;
         int querycnt = 0;
         if(app.shapeEditor.editMode == 2)
		{
			 app.shapeEditor.purgeRemoved();
		}
		 // Counts the type 3 fields among the held items. With more than one, the user chooses how
		 // they are pasted.
		 for(int j = 0; j < p; j++)
		 { 
        	  temp = (FormField)app.shapeEditor.getSelected(j);
        	  if(temp != null && temp.getFieldType() == 3)
        	  ++querycnt;    
		 }
		 if(querycnt > 1)
		 {
        	  int rs = JOptionPane.showOptionDialog(app, pageBundle.getString("pasteAlert1"), pageBundle.getString("pasteAlert1Title"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null,app.yesNoCancelOptions, app.yesNoCancelOptions[0]);
        	  // The first option sets groupAlert 1 and the second 0. The third option, or closing
        	  // the dialog, returns without pasting.
        	  if(rs == 0)
        	  {
        		groupAlert = 1;
			  } else if(rs == 1)
			  {
                 groupAlert = 0;
			  } else
			  return;
		 } 
        for(int g = 0; g < p; g++)
        {
           temp = (FormField)app.shapeEditor.getSelected(g);
           if(temp == null)
           continue;
           newField = app.shapeEditor.cloneShape(app, temp);
           xx = temp.getBoundsX();
           yy = temp.getBoundsY();
           if(app.shapeEditor.editMode == 2 ||
              app.shapeEditor.editMode == 3)
            {
        		// Type 3 copies with groupAlert 0 keep their name and join the original's group.
        		// On the source page they move 12 units right and down per paste when several were
        		// pasted, or stack below the original by its height plus 2 otherwise: a field 20
        		// high on the second paste moves 2 x 22 = 44 down.
        		if(temp.getFieldType() == 3 && groupAlert == 0)
        		{
           	      if(app.shapeEditor.overlay == this)
           	      {
           		     if(querycnt > 1)
           		     {
             	      xx = xx + (12 * pasteCount);
             	      yy = yy + (12 * pasteCount);
      		          } else
                      yy = yy + ((temp.getBoundsHeight() + 2.0) * pasteCount);
                    }
        		} else
        		{
                    // Other copies are renamed when their name is already in use. A name ending in
                    // a digit goes through incrementName, and any other name gets '_' and the
                    // paste count, so 'total' on the third paste becomes 'total_3'. Names of a
                    // single character are kept.
                    s = temp.getHint();
                    if(app.document.containsField(s))
                    {
                       int strlen = s.length();
                       char lastChar;
                       if(strlen > 1)
                       {
                          --strlen;
                          lastChar = s.charAt(strlen);
                          if(Character.isDigit(lastChar))
                          {
                             s = incrementName(s, strlen, lastChar);
                          } else
                          {
                             s = s + "_" + pasteCount;
                          }
                       }
                    }
                    newField.setHint(s);
                    if(app.shapeEditor.overlay == this)
                    {
                      // Copies on the source page move 12 units right and down per paste: 12 on
                      // the first paste, 24 on the second.
                      xx = xx + (12 * pasteCount);
                      yy = yy + (12 * pasteCount);
                    }
        		}
            }

            // A type 3 copy is added to the group named by its hint, and the group is created if
            // the document has none.
            if(newField.getFieldType() == 3)
            {
               FieldGroup2 g2 = app.document.getFieldGroup(newField.getHint());
               if(g2 == null)
               {
                g2 = new FieldGroup2(newField.getHint(), this);
                app.document.addFieldGroup(g2);
               }
               newField.setGroup(g2);
               g2.addItem((LineStyleField)newField);
               newField.setBorderWidth(temp.textAlign);

            }
            newField.setBoundsX(xx);
            newField.setBoundsY(yy);
            newField.setBoundsWidth(temp.getBoundsWidth());
            newField.setBoundsHeight(temp.getBoundsHeight());
            // Above zoom 1 the copy's unit bounds are converted again for the current zoom.
            if(app.zoom > 1.0d)
               newField.reapplyBounds(app.zoom);
            // Adds the copy to the page on the current itemLayer: 10 while form fields are raised
            // by setLayerLevels(4), 6 otherwise.
            newField.applyActionInteger(this, itemLayer);
            newField.setPage(getLayerIndex());
            backgroundLayer.addSelected(newField);
            items.addElement(newField);
            newField.setRequired(true);
            moveToFront(newField.getComponent());
            moveToFront(newField.getAltComponent());
            // Every new field is also recorded as dirty in shapeEditor, as cut and delete do for
            // the items they remove.
            app.shapeEditor.addDirty(newField);
        }
        backgroundLayer.repaint();
        app.document.setModified(true, "pasteFF");
        // editMode 3 records that a paste happened, so further pastes are offset but skip
        // purgeRemoved.
        app.shapeEditor.editMode = 3;
      }
    }


    /**
     * Increments the one- or two-digit number at the end of fieldName, where i is the index of the
     * last character and ch is that character, and tries again while the result names an existing
     * document field. 'f9' gives 'f10'; 'f12' gives 'f13', or 'f14' if 'f13' is taken.
     */
    public String incrementName (String fieldName, int i, char ch)
    {
        int num = -1;
        String name = "";

        // When the character before ch is also a digit, the two digits form the number and i moves
        // back to the first of them.
        if (i > 0) {
            name += ch;
            char tempChar = fieldName.charAt(--i);
            // add 1 to look for numbers
            if (Character.isDigit(tempChar)) {
                name = tempChar + "";
                name += ch;
            } else {
                i++;
            }
        } else {
            name += ch;
        }

        try {
            // Attempt to convert String to num
            num = Integer.parseInt(name);
            // name existed, so increment and return "new" name
            num++;
            fieldName = fieldName.substring(0, i) + num;  // note: this will always be at end of fieldName string
            if (app.document.containsField(fieldName)) {
                // Recursive: callback - strip off last letter and try again.
                int len = fieldName.length();
                if (len > 1) {
                    // send the length of the field name and the last character in that field name
                    fieldName = incrementName(fieldName, (len-1), fieldName.charAt(len-1));
                }
            }
        } catch  (NumberFormatException nfe) {
        }

        return (fieldName);
    }


    /**
     * Pastes the held text boxes as clones. It walks the held list from last to first and inserts
     * each clone at index 0, so the pasted boxes keep the order in which they were held. Pastes
     * onto the source page move 12 units per paste, and rotation and zoom are carried over.
     */
    public void pasteTextBoxes ()
    {
        if (app.shapeEditor.getSelectedCount() > 0) {
            if (! (app.shapeEditor.getSelected(0) instanceof TextBox)) {
                return;
            }
            app.setToolMode (3);

            if (visibleFlag == true) {
                updateViewMode (false);
            }
            app.shapeEditor.editor = this;
            textLayer.clearSelection();
            textLayer.repaint();
            app.shapeEditor.selectionCount++;

            int j = app.shapeEditor.selectionCount;
            TextBox temp = null;
            TextBox newOne = null;

            if (app.shapeEditor.editMode == 2) {
                app.shapeEditor.purgeRemoved();
            }
            for (int i = app.shapeEditor.getSelectedCount() - 1; i >= 0; i--) {
                temp = (TextBox) app.shapeEditor.getSelected(i);
                if (temp != null) {
                    newOne = app.shapeEditor.cloneTextBox (app, temp);
                    double nx = temp.getLeft();
                    double ny = temp.getTop();
                    // The offset applies only after a copy or an earlier paste (editMode 2 or 3)
                    // and only on the source page.
                    if ((app.shapeEditor.editMode == 2
                                || app.shapeEditor.editMode == 3)
                            && app.shapeEditor.overlay == this) {
                        // Offset new controls (shift to lower right).
                        nx += (double) (12 * j);
                        ny += (double) (12 * j);
                    }
                    newOne.setLeft (nx);
                    newOne.setTop (ny);
                    newOne.setWidth (temp.getWidth());
                    newOne.setHeight (temp.getHeight());
                    newOne.setRotation (temp.rotation);
                    if (app.zoom > 1) {
                        newOne.setZoom (app.zoom);
                    }
                    newOne.addToLayer (this, drawingLayerLevel);
                    newOne.setSelected(true);
                    moveToFront (newOne.getView());
                    moveToFront (newOne.getView());
                    textLayer.selectItem (newOne);
                    textBoxes.add (0, newOne);
                    app.shapeEditor.addDirty (newOne);
                }
            }
            textLayer.repaint();
            // After the first paste, later pastes on the same page step further by 12 each time.
            app.shapeEditor.editMode = 3;
            app.document.setModified (true, "pasteTB");
        }
    }


    /**
     * Pastes the held image boxes in the same way as pasteTextBoxes, without rotation or zoom. It
     * ends with setMode(2), which restacks the layers for image editing.
     */
    public void pasteButtons ()
    {
        if (app.shapeEditor.getSelectedCount() > 0) {
            if (! (app.shapeEditor.getSelected(0) instanceof ImageItem)) {
                return;
            }
            app.setToolMode (2);

            if (visibleFlag == true) {
                updateViewMode (false);
            }
            app.shapeEditor.editor = this;
            imageHandler.clearSelection();
            imageHandler.repaint();
            app.shapeEditor.selectionCount++;
            int j = app.shapeEditor.selectionCount;
            ImageItem temp = null;
            ImageItem newOne = null;
            if (app.shapeEditor.editMode == 2) {
                app.shapeEditor.purgeRemoved();
            }
            for (int i = app.shapeEditor.getSelectedCount() - 1; i >= 0; i--) {
                temp = (ImageItem) app.shapeEditor.getSelected(i);
                if (temp != null) {
                    newOne = app.shapeEditor.cloneButton (app, temp);
                    double nx = temp.getLeft();
                    double ny = temp.getTop();
                    if ((app.shapeEditor.editMode == 2
                                || app.shapeEditor.editMode == 3)
                            && app.shapeEditor.overlay == this) {
                        // Offset new controls (shift to lower right).
                        nx += (double) (12 * j);
                        ny += (double) (12 * j);
                    }
                    newOne.setLeft(nx);
                    newOne.setTop (ny);
                    newOne.setWidth(temp.getWidth());
                    newOne.setHeight(temp.getHeight());
                    newOne.addToLayer (this, imageLayer);
                    newOne.setSelected(true);
                    imageHandler.addSelected (newOne);
                    imageBoxes.add (0, newOne);
                    app.shapeEditor.addDirty (newOne);
                }
            }
            setMode (2);
            imageHandler.repaint();
            app.shapeEditor.editMode = 3;
            app.document.setModified (true, "pasteIB");
        }
    }


    /**
     * Pastes the held shapes as clones with the same ordering and offset rules, and reapplies zoom
     * above 1.
     */
    public void pasteListBoxes ()
    {
        if (app.shapeEditor.getSelectedCount() > 0) {
            if (! (app.shapeEditor.getSelected(0) instanceof ActionCommand)) {
                return;
            }
            app.setToolMode (5);

            if (visibleFlag == true) {
                updateViewMode (false);
            }
            app.shapeEditor.editor = this;
            drawingLayer.clearSelection();
            drawingLayer.repaint();
            app.shapeEditor.selectionCount++;
            int j = app.shapeEditor.selectionCount;
            ActionCommand temp = null;
            ActionCommand ac = null;

            if (app.shapeEditor.editMode == 2) {
                app.shapeEditor.purgeRemoved();
            }
            for (int i = app.shapeEditor.getSelectedCount() - 1; i >= 0; i--) {
                temp = (ActionCommand) app.shapeEditor.getSelected(i);
                if (temp != null) {
                    ac = app.shapeEditor.cloneField(app, temp);
                    double nx = temp.getLeft();
                    double ny = temp.getTop();
                    if ((app.shapeEditor.editMode == 2
                                || app.shapeEditor.editMode == 3)
                            && app.shapeEditor.overlay == this) {
                        // Offset new controls (shift to lower right).
                        nx += (double) (12 * j);
                        ny += (double) (12 * j);
                    }
                    ac.setLeft (nx);
                    ac.setTop (ny);
                    ac.setWidth (temp.getWidth());
                    ac.setHeight (temp.getHeight());
                    if (app.zoom > 1) {
                        ac.setZoom (app.zoom);
                    }
                    ac.addToLayer (this, imageLayerLevel);
                    drawingLayer.select (ac);
                    ac.setSelected(true);
                    moveToFront (ac.getView());
                    shapes.add (0, ac);
                    app.shapeEditor.addDirty(ac);
                }
            }
            drawingLayer.repaint();
            app.shapeEditor.editMode = 3;
            app.document.setModified (true, "pasteGB");
        }
    }


    /**
     * Flags the selected Form Fields as deleted and removes them from the selection.
     */
    public void deleteFormFields()
    {
        // Does nothing without a selection or in view state.
        if (backgroundLayer.getSelectedCount() <= 0 || visibleFlag == true) {
            return;
        }
        app.shapeEditor.editor = this;
        // editMode 4 records a delete. Unlike cut, delete adds the items only to shapeEditor's
        // dirty list, not to its selection, so there is nothing to paste afterwards.
        app.shapeEditor.editMode = 4;

        FormField temp = null;

        for (int i = 0; i < items.size(); i++) {
            temp = (FormField) items.elementAt (i);
            if (temp != null && temp.isSigned()) {
                temp.setRequired(false);
                temp.applyVisibility(false);
                temp.setOptional(false);
                temp.calcPending = true;
                backgroundLayer.removeSelected (temp);
                app.shapeEditor.addDirty (temp);
            }
        }
        backgroundLayer.repaint();
        app.document.setModified (true, "deleteFF");
    }


    /**
     * Marks the selected text boxes deleted and hides them. They leave textBoxes when
     * removeMarkedTextBoxes runs.
     */
    public void deleteTextBoxes()
    {
        if (textLayer.selectedCount() <= 0 || visibleFlag == true) {
            return;
        }
        app.shapeEditor.editor = this;
        app.shapeEditor.editMode = 4;

        TextBox temp = null;

        for (int i = 0; i < textBoxes.size(); i++) {
            temp = (TextBox) textBoxes.elementAt (i);
            if (temp != null && temp.isSelected()) {
                temp.setSelected(false);
                temp.setPanelVisible(false);
                temp.setPanelEnabled(false);
                temp.deleted = true;
                textLayer.deselectItem (temp);
                app.shapeEditor.addDirty (temp);
            }
        }
        textLayer.repaint();
        app.document.setModified (true, "deleteTB");
    }


    /**
     * Marks the selected image boxes locked, the removal mark for images, and hides their panel
     * and frame.
     */
    public void deleteButtons()
    {
        if (imageHandler.getSelectionCount() <= 0 || visibleFlag == true) {
            return;
        }
        app.shapeEditor.editor = this;
        app.shapeEditor.editMode = 4;

        ImageItem ib = null;

        for (int i = 0; i < imageBoxes.size(); i++) {
            ib = (ImageItem) imageBoxes.elementAt (i);
            if ((ib != null) && (ib.isSelected())) {
                ib.setSelected (false);
                ib.setPanelVisible (false);
                ib.setFrameVisible (false);
                ib.locked = true;
                imageHandler.removeSelected (ib);
                app.shapeEditor.addDirty (ib);
            }
        }
        imageHandler.repaint();
        app.document.setModified (true, "deleteIB");
    }


    public void deleteListBoxes()
    {
        // Deletes the selected shapes. This delete does not check visibleFlag.
        if (drawingLayer.selectionCount() <= 0) {
            return;
        }
        app.shapeEditor.editor = this;
        app.shapeEditor.editMode = 4;
        ActionCommand ac = null;
        for (int i = 0; i < shapes.size(); i++) {
            ac = (ActionCommand) shapes.elementAt (i);
            if (ac != null && ac.isSelected()) {
                ac.setSelected (false);
                ac.setPanelVisible (false);
                ac.setPanelEnabled (false);
                ac.deleted = true;
                drawingLayer.deselect (ac);
                app.shapeEditor.addDirty(ac);
            }
        }
        drawingLayer.repaint();
        app.document.setModified (true, "deleteGB");
    }


    public void deleteLinks()
    {
        if (linkLayer.getSelectionCount() <= 0) {
            return;
        }
        app.shapeEditor.editor = this;
        app.shapeEditor.editMode = 4;

        LinkArea la = null;

        for (int i = 0; i < boxes.size(); i++) {
            la = (LinkArea) boxes.elementAt (i);
            // Link areas with hidden set are the selected ones. Deleting clears hidden and sets
            // selected, which the save and PDF loops treat as removed.
            if (la != null && la.hidden) {
                la.hidden = false;
                la.selected = true;
                linkLayer.deselect (la);
                app.shapeEditor.addDirty (la);
            }
        }
        linkLayer.repaint();
        app.document.setModified (true, "deleteLink");
    }


    /**
     * This changes the selected form field position.
     *
     * @param x  The new FormField x position.
     */
    public void setFieldX (double x)
    {
        // Sets an x position in page units on every selected item of the current edit mode, with
        // fields tested through isSigned. Text mode and link mode are not handled. The document is
        // marked modified only if something changed.
        boolean edited = false;
        if (app.editMode2 == 2) {
            for (int i = 0; i < imageBoxes.size(); i++) {
                ImageItem temp = (ImageItem) imageBoxes.elementAt (i);
                if (temp != null && temp.isSelected()) {
                    temp.setLeft (x);
                    edited = true;
                }
            }
        } else if (app.editMode2 == 3) {
            for (int i = 0; i < textBoxes.size(); i++) {
                TextBox tb = (TextBox) textBoxes.elementAt (i);
                if (tb != null && tb.isSelected()) {
                    tb.setLeft (x);
                    edited = true;
                }
            }
        } else if (app.editMode2 == 4) {
            for (int i = 0; i < items.size(); i++) {
                FormField temp = (FormField) items.elementAt (i);
                if (temp != null && temp.isSigned()) {
                    temp.setBoundsX (x);
                    edited = true;
                }
            }
        } else if (app.editMode2 == 5) {
            for (int i = 0; i < shapes.size(); i++) {
                ActionCommand al = (ActionCommand) shapes.elementAt (i);
                if (al != null && al.isSelected()) {
                    al.setLeft (x);
                    edited = true;
                }
            }
        }
        if (edited == true) {
            app.document.setModified (true, "setFfX");
        }
    }


    /**
     * This changes the selected form field position.
     *
     * @param y  The new FormField y position.
     */
    public void setFieldY (double y)
    {
        // Same as setFieldX for the y position.
        boolean edited = false;
        if (app.editMode2 == 2) {
            for (int i = 0; i < imageBoxes.size(); i++) {
                ImageItem temp = (ImageItem) imageBoxes.elementAt (i);
                if (temp != null && temp.isSelected()) {
                    temp.setTop (y);
                    edited = true;
                }
            }
        } else if (app.editMode2 == 3) {
            for (int i = 0; i < textBoxes.size(); i++) {
                TextBox tb = (TextBox) textBoxes.elementAt (i);
                if (tb != null && tb.isSelected()) {
                    tb.setTop (y);
                    edited = true;
                }
            }
        } else if (app.editMode2 == 4) {
            for (int i = 0; i < items.size(); i++) {
                FormField temp = (FormField) items.elementAt (i);
                if (temp != null && temp.isSigned()) {
                    temp.setBoundsY (y);
                    edited = true;
                }
            }
        } else if (app.editMode2 == 5) {
            for (int i = 0; i < shapes.size(); i++) {
                ActionCommand al = (ActionCommand) shapes.elementAt (i);
                if (al != null && al.isSelected()) {
                    al.setTop (y);
                    edited = true;
                }
            }
        }
        if (edited == true) {
            app.document.setModified (true, "setFfY");
        }
    }


    /**
     * This changes the selected FormField width.
     *
     * @param width  The new FormField width.
     */
    public void setFieldWidth (double width)
    {
        // Sets a width in page units on the selected items of the current edit mode.
        boolean edited = false;
        if (app.editMode2 == 3) {
            for (int i = 0; i < textBoxes.size(); i++) {
                TextBox tb = (TextBox) textBoxes.elementAt (i);
                if (tb != null && tb.isSelected()) {
                    tb.setWidth (width);
                    edited = true;
                }
            }
        } else if (app.editMode2 == 2) {
            ImageItem current = null;
            for (int i = 0; i < imageBoxes.size(); i++) {
                current = (ImageItem) imageBoxes.elementAt (i);
                if (current != null && current.isSelected()) {
                    // Image widths are truncated to int, so 120.7 becomes 120.
                    current.scaleToWidth ((int) width);
                    // After each image is scaled, the window's bounds fields are refreshed with
                    // all four of its values.
                    app.updateBoundsFields (current.left, current.top, current.width, current.height);
                    edited = true;
                }
            }
        } else if (app.editMode2 == 4) {
            for (int i = 0; i < items.size(); i++) {
                FormField temp = (FormField) items.elementAt (i);
                if (temp != null && temp.isSigned()) {
                    temp.setBoundsWidth (width);
                    edited = true;
                }
            }
        } else if (app.editMode2 == 5) {
            for (int i = 0; i < shapes.size(); i++) {
                ActionCommand al = (ActionCommand) shapes.elementAt (i);
                if (al != null && al.isSelected()) {
                    al.setWidth (width);
                    edited = true;
                }
            }
        }
        if (edited == true) {
            app.document.setModified (true, "setFfW");
        }
    }


    /**
     * This changes the selected FormField height.
     *
     * @param height  The new FormField height.
     */
    public void setFieldHeight (double height)
    {
        boolean edited = false;

        if (app.editMode2 == 3) {
            for (int i = 0; i < textBoxes.size(); i++) {
                TextBox tb = (TextBox) textBoxes.elementAt (i);
                if (tb != null && tb.isSelected()) {
                    tb.setHeight (height);
                    edited = true;
                }
            }
        } else if (app.editMode2 == 2) {
            ImageItem current = null;
            for (int i = 0; i < imageBoxes.size(); i++) {
                current = (ImageItem) imageBoxes.elementAt (i);
                if (current != null && current.isSelected()) {
                    // Image heights are truncated to whole units, as widths are.
                    current.scaleToHeight ((int) height);
                    app.updateBoundsFields (current.left, current.top, current.width, current.height);
                    edited = true;
                }
            }
        } else if (app.editMode2 == 4) {
            for (int i = 0; i < items.size(); i++) {
                FormField temp = (FormField) items.elementAt (i);
                if (temp != null && temp.isSigned()) {
                    temp.setBoundsHeight (height);
                    edited = true;
                }
            }
        } else if (app.editMode2 == 5) {
            for (int i = 0; i < shapes.size(); i++) {
                ActionCommand al = (ActionCommand) shapes.elementAt (i);
                if (al != null && al.isSelected()) {
                    al.setHeight (height);
                    edited = true;
                }
            }
        }
        if (edited == true) {
            app.document.setModified (true, "setFfH");
        }
    }


    /**
     * Rotates the selected text boxes. Only text mode is handled, and the document is marked
     * modified once for each box.
     */
    void setTextRotation (double r)
    {
        if (app.editMode2 == 3) {
            for (int i = 0; i < textBoxes.size(); i++) {
                TextBox tb = (TextBox) textBoxes.elementAt (i);
                if (tb != null && tb.isSelected()) {
                    tb.setRotation (r);
                    app.document.setModified (true, "setTextRotation");
                }
            }
        }
    }


    /** Applies the current border settings to the selected items. */
    public void applyColors ()
    {
        // Apply border to selected components:
        boolean edited = false;
        // Each mode takes the border settings of its own kind from the window. Shapes take only
        // app.lineStyle.
        if (app.editMode2 == 2) {
            for (int i = 0; i < imageBoxes.size(); i++) {
                ImageItem ib = (ImageItem) imageBoxes.elementAt (i);
                if (ib != null && ib.isSelected()) {
                    ib.setBorderStyle (app.imageBorderStyle, app.imageBorderColor, app.imageBorderWidth);
                    edited = true;
                }
            }
        } else if (app.editMode2 == 3) {
            for (int i = 0; i < textBoxes.size(); i++) {
                TextBox tb = (TextBox) textBoxes.elementAt (i);
                if (tb != null && tb.isSelected()) {
                    tb.setStrokeStyle (app.textBorderStyle, app.textBorderColor, app.textBorderWidth);
                    edited = true;
                }
            }
        } else if (app.editMode2 == 4) {
            for (int i = 0; i < items.size(); i++) {
                FormField temp = (FormField) items.elementAt (i);
                if (temp != null && temp.isSigned()) {
                    temp.setStrokeStyle (app.shapeBorderStyle, app.shapeBorderColor, app.shapeBorderWidth);
                    // After the stroke changes, borderColor is refreshed from the getter.
                    temp.borderColor = temp.getBorderColor();
                    edited = true;
                }
            }
        } else if (app.editMode2 == 5) {
            for (int i = 0; i < shapes.size(); i++) {
                ActionCommand al = (ActionCommand) shapes.elementAt (i);
                if (al != null && al.isSelected()) {
                    al.setLineStyle (app.lineStyle);
                    edited = true;
                }
            }
        }
        if (edited == true) {
            app.document.setModified (true, "setFfBorder");
        }
    }


    /**
     * Sets the selected shapes' line width to app.alignmentStyle, in any edit mode.
     */
    public void setLineWidth ()
    {
        // Apply line setting to selected shapes:
        for (int i = 0; i < shapes.size(); i++) {
            ActionCommand al = (ActionCommand) shapes.elementAt (i);
            if (al != null && al.isSelected()) {
                al.setLineWidth (app.alignmentStyle);
                app.document.setModified (true, "setFfLine");
            }
        }
    }


    /**
     * Sets the Form Field tool tip.
     *
     * @param tip  Form Field tool tip string.
     */
    public void setToolTip (String tip)
    {
        // An empty string is passed on as null.
        if (tip.equals ("")) {
            tip = null;
        }

        boolean edited = false;
        if (app.editMode2 == 2) {
            for (int i = 0; i < imageBoxes.size(); i++) {
                ImageItem ib = (ImageItem) imageBoxes.elementAt (i);
                if (ib != null && ib.isSelected()) {
                    ib.setToolTip (tip);
                    edited = true;
                }
            }
        } else if (app.editMode2 == 3) {
            for (int i = 0; i < textBoxes.size(); i++) {
                TextBox tb = (TextBox) textBoxes.elementAt (i);
                if (tb != null && tb.isSelected()) {
                    tb.setToolTip (tip);
                    edited = true;
                }
            }
        } else if (app.editMode2 == 4) {
            for (int i = 0; i < items.size(); i++) {
                FormField temp = (FormField) items.elementAt (i);
                if (temp != null && temp.isSigned()) {
                    // For form fields the value goes to setFontFamily.
                    temp.setFontFamily (tip);
                    edited = true;
                }
            }
        } else if (app.editMode2 == 6) {
            for (int i = 0; i < boxes.size(); i++) {
                LinkArea la = (LinkArea) boxes.elementAt (i);
                // In link mode, the link areas with hidden set take the value as their target.
                if (la != null && la.hidden) {
                    la.target = tip;
                    edited = true;
                }
            }
        }
        if (edited == true) {
            app.document.setModified (true, "setFfToolTip");
        }
    }


    /**
     * Sets object property flags for all selected Form Fields.
     *
     * @param reqd     True Form Field is required.
     * @param locked   True if Form Field is read-only.
     * @param visible  True if Form Field is visible.
     * @param enabled  True if Form Field is enable for interaction.
     */
    public void setFieldProperties (boolean reqd, boolean locked, boolean visible, boolean enabled,
                                    boolean autofit, boolean comb, boolean scrollable)
    {
        // Sets the property flags of every selected field in one pass.
        FormField temp = null;
        boolean edited = false;
        for (int i = 0; i < items.size(); i++) {
            temp = (FormField) items.elementAt (i);
            if (temp != null && temp.isSigned()) {
                edited = true;
                // radio buttons take their flags from their group
                if (temp.fieldType == 3) {
                    FieldGroup2 binding = temp.getGroup();
                    if (binding != null) {
                        // Type 3 fields pass only the first four flags to their group. Autofit,
                        // comb and scrollable are not applied to them.
                        binding.setFieldFlags (reqd, locked, visible, enabled);
                    }
                } else {
                    // Each flag is written twice, to the live field and to a saved twin (required
                    // and exportable, readonly and locked, visible and hasBorder, enabled and
                    // submitEnabled, autoFit and spellCheck, noExport and comb, scrollable and
                    // changed). restoreSavedState later copies the twins back.
                    temp.required = reqd;
                    temp.exportable = reqd;
                    temp.setReadonly (locked);
                    temp.locked = locked;
                    temp.visible = visible;
                    temp.hasBorder = visible;
                    temp.enabled = enabled;
                    temp.submitEnabled = enabled;
                    temp.autoFit = autofit;
                    temp.spellCheck = autofit;
                    temp.setNoExport (comb);
                    temp.comb = comb;
                    temp.scrollable = scrollable;
                    temp.changed = scrollable;
                    temp.validate();
                    temp.updateDisplayMode();
                }
            }
        }
        if (edited == true) {
            app.document.setModified (true, "setFfProperties");
        }
    }


    /**
     * Set the maximum character length for Text Form Field
     *
     * @param max  Maximum text characters for Reference Form Field
     */
    public void setMaxLength (final int max)
    {
        // Acts only in form-field mode and only on type 1 fields. The value is passed to
        // setRotation.
        FormField temp = null;
        boolean edited = false;
        if (app.editMode2 == 4) {
            for (int i = 0; i < items.size(); i++) {
                temp = (FormField) items.elementAt (i);
                if (temp != null && temp.isSigned() && temp.fieldType == 1) {
                    temp.setRotation (max);
                    temp.validate();
                    edited = true;
                }
            }
            if (edited == true) {
                app.document.setModified (true, "setFfMaxChar");
            }
        }
    }


    /**
     * Change field name.
     *
     * @param fieldName  Form Field name.
     */
    public void setFieldName (final String fieldName)
    {
        // Renames the selected fields. With several selected, only the type 3 fields are renamed,
        // each one moving from its old group to the group of the new name, which is created if
        // needed. With one selected: a field with mouseDown set is refused; a type 3 field may
        // join a group whose name is on this page after a confirmation; another name used on this
        // page is refused with a suggestion; a name used only on other pages is assigned; a new
        // name on a type 3 field starts a new group.
        Toolkit tk = Toolkit.getDefaultToolkit();
        FormField temp = null;
        FieldGroup2 binding = null;
        boolean edited = false;

        // With nothing selected the method only beeps.
        if (backgroundLayer.selectedItems.size() == 0) {
            tk.beep();
        } else if (backgroundLayer.selectedItems.size() > 1) {
            FormField first = (FormField) backgroundLayer.selectedItems.elementAt (0);
            temp = null;
            for (int i = 0; i < backgroundLayer.selectedItems.size(); i++) {
                temp = (FormField) backgroundLayer.selectedItems.elementAt (i);
                if (temp != null && temp.getFieldType() == 3) {
                    binding = temp.getGroup();
                    if (binding != null) {
                        binding.removeItem ((LineStyleField) temp);
                    }
                    // if found, add current into radio group
                    if ((binding = app.document.getFieldGroup(fieldName)) != null) {
                        temp.setHint (fieldName);
                        temp.setGroup (binding);
                        binding.addItem ((LineStyleField) temp);
                        edited = true;
                    } else {
                        // if not found, append new radio group with fieldName and add current into radio group
                        binding = new FieldGroup2 (fieldName, this);
                        if (binding != null) {
                            temp.setHint (fieldName);
                            temp.setGroup (binding);
                            binding.addItem ((LineStyleField) temp);
                            app.document.addFieldGroup(binding);
                            edited = true;
                        }
                    }
                }
            }
        } else {
            // otherwise just update the first object
            temp = (FormField) backgroundLayer.selectedItems.elementAt (0);
            if (temp != null && temp.isSigned()) {
                if (temp.mouseDown == true) {
                    tk.beep();
                } else if (app.document.containsField(fieldName)) {
                    if (temp.getFieldType() == 3 && containsName (fieldName)) {
                        // The first attempt shows the group message and clears awaitingConfirm,
                        // and a repeat joins the group.
                        if (awaitingConfirm == true) {
                            String msg = pageBundle.getString ("statusRadioFieldName") + fieldName +
                                         pageBundle.getString ("statusRadioFieldName2");
                            app.setStatusText (msg);
                            awaitingConfirm = false;
                            app.fieldNameField.requestFocus();
                        } else {
                            awaitingConfirm = true;
                            binding = temp.getGroup();     // get the field's group
                            if (binding != null) {
                                // if the object is found in the current group, remove it.
                                binding.removeItem ((LineStyleField) temp);
                            }
                            // if found, add current into radio group
                            if ((binding = app.document.getFieldGroup(fieldName)) != null) {
                                temp.setHint (fieldName);
                                temp.setGroup (binding);
                                binding.addItem ((LineStyleField) temp);
                                edited = true;
                            }
                        }
                    } else if (containsName (fieldName)) {
                        tk.beep();
                        String s = nextFieldName (fieldName);
                        app.fieldNameField.setText (s);
                        app.setStatusText (pageBundle.getString ("statusNewFieldName"));
                        app.fieldNameField.requestFocus();
                    } else {
                        // Assign the new Form Field name.
                        temp.setHint (fieldName);
                        edited = true;
                    }
                } else if (temp.getFieldType() == 3) {
                    binding = temp.getGroup();     // get the field's group
                    if (binding != null) {
                        // if the object is found in the current group, remove it.
                        binding.removeItem ((LineStyleField) temp);
                    }
                    // create a new radio group and add current into it
                    if ((binding = new FieldGroup2 (fieldName, this)) != null) {
                        temp.setHint (fieldName);
                        temp.setGroup (binding);
                        binding.addItem ((LineStyleField) temp);
                        app.document.addFieldGroup(binding);
                        edited = true;
                    }
                } else {
                    temp.setHint (fieldName);
                    edited = true;
                }
            }
        }
        // The document's field list is refreshed in every case, even when nothing changed.
        app.document.updateFieldList();
        if (edited == true) {
            app.document.setModified (true, "setFfName");
        }
    }



/**
 * Checks this page only and ignores fields pending deletion. app.document.containsField is the
 * check across the whole document.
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
 * Same as containsName but skips ignoredField, so a field does not match its own name.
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
 * Sets the checked state of every other active field on this page that has the same name.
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


/**
 * True when an active field on this page has the given name and the given fieldType.
 */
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
 * True when another active field on this page has the name and the same fieldType as
 * referenceField.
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
 * Like hasSameNameAndKind, but mappedName must match as well.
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
 * Copies referenceField's checked state to matching fields (same name, type and mappedName) whose
 * page number differs from referenceField's.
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
 * elementAt throws for an index outside items. A field pending deletion gives null.
 */
public String fieldNameAt(int index)
{
    FormField field = (FormField)items.elementAt(index);
    if (field != null && !field.calcPending) {
        return field.getHint();
    }
    return null;
}


/**
 * Returns the first active field on this page with exactly this name, or null.
 */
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
 * Returns the first active field on this page whose name starts with the prefix, or null.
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
 * Appends to resultVector without clearing it first.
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
 * Returns one more than the highest integer that follows the prefix in a field name on this page,
 * or 0 when none has a numeric suffix. With 'p.2' and 'p.10' present, the prefix 'p.' gives 11;
 * 'p.x' is ignored.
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
 * Applies the window's current edit mode to this page again.
 */
public void refreshMode()
{
    this.setMode(app.editMode2);
}


/**
 * Makes every field writable and enables every text-box panel.
 */
public void refreshAll()
{
    setFieldsEnabled(true);
    setTextBoxesEnabled(true);
}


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
        if (tb != null) { tb.setPanelEnabled(enabled); }
    }
}


public void setDrawingBoxesEnabled(boolean enabled)
{
    for (int i = 0; i < shapes.size(); i++) {
        ActionCommand db = (ActionCommand)shapes.elementAt(i);
        if (db != null) { db.setPanelEnabled(enabled); }
    }
}


// edit modes: 2 image boxes, 3 text boxes, 4 form fields, 5 drawing boxes
public void setModeItemsEnabled(boolean createMode)
{
    // Only the current mode's kind changes: images show or hide their frame, text boxes and shapes
    // enable or disable their panel, and fields go through setOptional.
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
            if (tb != null) { tb.setPanelEnabled(createMode); }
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
            if (db != null) { db.setPanelEnabled(createMode); }
        }
    }
}


/**
 * Each item kind changes only while its app flag is on. The frame, required and optional states
 * are set to the inverse of the panel and visibility states.
 */
public void setAllEnabledFlags(boolean enabled)
{
    // app.autoSave controls images, app.allowStyleChange controls text boxes and
    // app.allowParagraphChange controls fields; print uses the same flags to decide which kinds it
    // draws. Shapes are not changed here.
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
                tb.setPanelEnabled(!enabled);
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
 * Moves the page into or out of the state in which every item sits on layer 100. With createMode
 * true it stacks the items with layoutLayers, shows view state, disables the page controls, resets
 * the scripts and sets numPages, pageNum and numFields. With createMode false it raises the
 * current edit mode's layer, enables the page controls and puts the window into mode 1. In both
 * cases every field is notified and text boxes refresh, and on the current page selections are
 * cleared, cursors set, field scripts run and read-only fields updated.
 */
public void switchMode(boolean createMode)
{
    // resetLayers runs first, so both branches start from the default stacking.
    resetLayers();
    // Focus moves to the page number field, away from any item being edited.
    app.pageNumberField.requestFocus();
    if (createMode) {
        // layoutLayers runs before the view switch, so items are already on layer 100 when they
        // become visible.
        layoutLayers();
        if (!visibleFlag) {
            updateViewMode(true);
        } else {
            setAllEnabledFlags(true);
        }

        app.setPageControlsEnabled(false);

        app.document.resetScripts();
        try {
           app.document.scriptEngine.eval("numPages = " +
                     app.document.getPageCount() + ";");
           // pageNum is taken from app.currentPage, which need not be this page.
           app.document.scriptEngine.eval("pageNum = " + app.currentPage.compatLevel + ";");
           app.document.scriptEngine.eval("numFields = " + app.document.getFieldCount() + ";");
        } catch (ScriptException se) {
            app.document.reportScriptError(se, this.getName());
        } catch (NullPointerException npe) {
            // ignore
        }
    } else {
        setLayerLevels(app.editMode2);
        setAllEnabledFlags(true);
        app.setPageControlsEnabled(true);
        app.setMode(1, true);
    }
    if (app.showMarks) {
        backgroundLayer.previewMode = createMode;
    }
    for (int i = 0; i < items.size(); i++) {
        FormField fld = (FormField)items.elementAt(i);
        if (fld != null) {
            fld.onLayout();
            if (!createMode) {
                fld.resetAppearance();
            } else {
               // Entering, fields with leftMargin 9 and a non-empty fieldName get onFocusGained,
               // and every field's current fill is kept as defaultFill.
               if (fld.leftMargin == 9
                   && fld.fieldName != null && fld.fieldName.length() > 0) {
                   fld.onFocusGained();
               }
               fld.defaultFill = fld.getFillColor();
            }
            // Hover marks follow createMode for editable fields other than type 2, but only while
            // app.showMarks is on.
            if (app.showMarks
                && !fld.readonly && fld.fieldType != 2) {
                fld.setHoverState(createMode);
            }
        }
    }
    for (int i = 0; i < textBoxes.size(); i++) {
        TextBox tb = (TextBox)textBoxes.elementAt(i);
        if (tb != null && !tb.deleted) {
            tb.refresh();
        }
    }
    // Selections, cursors, scripts and read-only states change only for the page the window is
    // showing.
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
        // Scripts run forward when entering and backward when leaving, so aggregates are computed
        // on entry and receive null on exit.
        runFieldScripts(createMode);
        setReadonlyFieldStates(createMode);
        this.repaint();
    }
}


/**
 * Acts only in view state. Types 5, 6 and 8 receive the flag through their own setters.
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
 * Same as setFieldStates, limited to read-only fields.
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
 * With showAnnotations on, a visible page changes only whether the shapes are drawn, and a hidden
 * page also whether they are checked. With it off, both change.
 */
public void setDrawingBoxFlags(boolean value)
{
    for (int i = 0; i < shapes.size(); i++) {
        ActionCommand db = (ActionCommand)shapes.elementAt(i);
        if (db != null) {
            if (app.showAnnotations) {
                if (visibleFlag) {
                    db.setPanelVisible(value);
                } else {
                    db.setPanelVisible(value);
                    db.setPanelEnabled(value);
                }
            } else {
                db.setPanelVisible(value);
                db.setPanelEnabled(value);
            }
         }
     }
}


/**
 * With app.autoSave on, a visible page changes only the panel and a hidden page only the frame.
 * With it off, both change.
 */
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


/**
 * With allowStyleChange on, only a hidden page changes the enabled state of its text boxes;
 * otherwise every page does.
 */
public void setTextBoxFlags(boolean value)
{
    for (int i = 0; i < textBoxes.size(); i++) {
        TextBox tb = (TextBox)textBoxes.elementAt(i);
        if (tb != null) {
            if (app.allowStyleChange) {
                if (!visibleFlag) {
                    tb.setPanelEnabled(value);
                }
            } else {
                tb.setPanelEnabled(value);
            }
        }
    }
}


/**
 * With allowParagraphChange on, a visible page changes visibility and a hidden page the optional
 * state. With it off, both change.
 */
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
 * Acts only in view state, calling onDragStart on type 1 and 8 fields.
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
 * Hit test for the current edit mode that returns true at the first hit. Fields and images test
 * their component's contains, which uses the component's own coordinates, while text boxes and
 * shapes test their frame rectangle.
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
            if (tb != null && tb.getFrameBounds().contains(x, y)) return true;
        }
    } else if (app.editMode2 == 4) {
        for (int i = 0; i < items.size(); i++) {
            FormField fld = (FormField)items.elementAt(i);
            if (fld != null && fld.getComponent().contains(x, y)) return true;
        }
    } else if (app.editMode2 == 5) {
        for (int i = 0; i < shapes.size(); i++) {
            ActionCommand db = (ActionCommand)shapes.elementAt(i);
            if (db != null && db.getFrameBounds().contains(x, y)) return true;
        }
    }
    return false;
}




/**
 * Clears every removal mark, which restores all items that were pending deletion. loadFile calls
 * it once loading is done.
 */
public void clearMarks()
{
    for (int i = 0; i < imageBoxes.size(); i++) {
        ImageItem imgBox = (ImageItem)imageBoxes.elementAt(i);
        if (imgBox != null && imgBox.locked) imgBox.locked = false;
    }
    for (int i = 0; i < textBoxes.size(); i++) {
        TextBox tb = (TextBox)textBoxes.elementAt(i);
        if (tb.deleted) tb.deleted = false;
    }
    for (int i = 0; i < items.size(); i++) {
        FormField fld = (FormField)items.elementAt(i);
        if (fld.calcPending) fld.calcPending = false;
    }
    for (int i = 0; i < shapes.size(); i++) {
        ActionCommand db = (ActionCommand)shapes.elementAt(i);
        if (db.deleted) db.deleted = false;
    }
}


/**
 * Drops every entry that carries its kind's removal mark. Link areas are not included.
 */
public void removeMarkedItems()
{
    removeMarkedImageBoxes();
    removeMarkedTextBoxes();
    removeMarkedFields();
    removeMarkedDrawingBoxes();
}


/**
 * Each removal shifts the later entries, so the method calls itself and scans again from the
 * start. Null entries are removed as well. When the nested call returns, the outer loop continues
 * over the shorter vector and finds nothing more to remove.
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
 * Same removal pattern, using the deleted mark on text boxes.
 */
public void removeMarkedTextBoxes()
{
    TextBox tb;
    for (int i = 0; i < textBoxes.size(); i++) {
        tb = (TextBox)textBoxes.elementAt(i);
        if (tb != null) {
            if (tb.deleted) {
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
 * Same removal pattern, using calcPending on fields.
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


/**
 * Same removal pattern, using deleted on shapes.
 */
public void removeMarkedDrawingBoxes()
{
    ActionCommand db;
    for (int i = 0; i < shapes.size(); i++) {
        db = (ActionCommand)shapes.elementAt(i);
        if (db != null) {
            if (db.deleted) {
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
 * Runs before save and before PDF output. It first drops marked items, then items under 1 unit in
 * both width and height, then items whose left or top lies outside 0 to the page size. A box 0.5
 * wide and 40 high is kept; a box at left 700 on a 612-wide page is dropped.
 */
public void removeOutOfBounds()
{
    removeMarkedItems();
    removeOutOfBoundsImageBoxes();
    removeOutOfBoundsTextBoxes();
    removeOutOfBoundsFields();
    removeOutOfBoundsDrawingBoxes();
}


public void removeOutOfBoundsImageBoxes()
{
    ImageItem imgBox;
    boolean oob = false;
    for (int i = 0; i < imageBoxes.size(); i++) {
        oob = false;
        imgBox = (ImageItem)imageBoxes.elementAt(i);
        if (imgBox != null) {
            // Only the origin is checked, so a box that starts on the page but runs past its edge
            // is kept.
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
                // A type 3 field that is removed here is also taken out of its group.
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
 * Empties the current mode's vector at once, without removal marks. Link areas and the text are
 * not affected.
 */
public void removeAllInMode()
{
    if (app.editMode2 == 2) {
        imageBoxes.removeAllElements();
        app.document.setModified(true, "removeFields");
    }
    else if (app.editMode2 == 3) {
        textBoxes.removeAllElements();
        app.document.setModified(true, "removeFields");
    }
    else if (app.editMode2 == 4) {
        items.removeAllElements();
        app.document.setModified(true, "removeFields");
    }
    else if (app.editMode2 == 5) {
        shapes.removeAllElements();
        app.document.setModified(true, "removeFields");
    }
}


/**
 * Appends the field and marks the document modified. Nothing here adds a component to the pane.
 */
public void addField(FormField field)
{
    items.addElement(field);
    app.document.setModified(true, "addField");
}


public void addTextBox(TextBox textBox)
{
    textBoxes.addElement(textBox);
    app.document.setModified(true, "addTextBox");

}


public void addImageBox(ImageItem imageBox)
{
    imageBoxes.addElement(imageBox);
    app.document.setModified(true, "addImageBox");
}


public void addDrawingBox(ActionCommand shapeBox)
{
    shapes.addElement(shapeBox);
    app.document.setModified(true, "addGrafikBox");
}


/**
 * Empties the text, background icon and item vectors. Link areas, background file name and colour
 * stay as they are.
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


	/**
	 * Paints the page beneath the overlays: the background colour, or for a locked page the
	 * rendered PDF page, then the background picture, the grid and the margin frame. Any exception
	 * is printed, and whatever remains of the painting is skipped.
	 */
	@Override
	@SuppressWarnings("unchecked")
	protected void paintComponent (Graphics graph)
	{
    try
    {
      Graphics2D g = (Graphics2D)graph;
      Color oldColor = g.getColor();
      Stroke oldStroke = g.getStroke();
      // The original transform, colour and stroke are restored after the page image, so the later
      // steps start from the caller's state.
      AffineTransform af = g.getTransform();

      // fall back to the screen dimension if no print size is set
      if (printSize.width < 1 || printSize.height < 1)
      {
        printSize.width = pageSize.width;
        printSize.height = pageSize.height;
      }

      if (app.antiAlias)
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      // render page background
      if (!isLocked())
      {
        // An unlocked page fills its zoomed area with its own background colour.
        g.setColor(backgroundColor);
        g.fillRect(0, 0, printSize.width, printSize.height);
      }
      // render the page from the pdf file or from the cached page image
      else
      {
        // A locked page renders app.document.pdfFile at printSize once and keeps the result in
        // app.document.cachedImage, one field on the document, which later paints reuse.
        if (app.document.cachedImage==null)
        {
          PDFPage pdfPage = app.document.pdfFile.getPage(selectedIndex+1, true);
          if (pdfPage != null)
          {
            Rectangle rect = new Rectangle(0,0, printSize.width, printSize.height);
            Image img = pdfPage.getImage(rect.width, rect.height, null, this, true, true);
            g.drawImage(img, 0, 0, this);
            app.document.cachedImage = (BufferedImage)img;
          }
        }
        else
          g.drawImage(app.document.cachedImage, 0, 0, this);
      }
      // reset style
      g.setTransform(af);
      g.setColor(oldColor);
      g.setStroke(oldStroke);
      // render user defined background picture
      if (backgroundIcon != null && app.showPageBorders)
      {
        // original image size
        Image image = backgroundIcon.getImage();
        // The picture is drawn only while app.showPageBorders is on. It is stretched by the zoom
        // only above 1.01, so at zoom 0.5 it keeps its full size.
        int width = image.getWidth(this);
        int height = image.getHeight(this);
        // scale the image for zoom factors above 1
        if (app.zoom > 1.01)
        {

          width = (int)Math.round(image.getWidth(this) * app.zoom);
          height = (int)Math.round(image.getHeight(this) * app.zoom);
        }
        g.drawImage(backgroundIcon.getImage(), 0, 0, width, height, this);
      }

      // paint grid
      if (app.gridVisible && !app.testMode)
      {
        // The grid is not drawn in test mode.
        g.setColor(app.gridColor);
        g.setStroke(thinStroke);

        // Grid values are in page units and are each scaled by the zoom. The gridX and gridY
        // declared below are local sums that hide the fields with the same names.
        double startX = app.startX * app.zoom;
        double startY = app.startY * app.zoom;
        double grid1X = app.gridX1 * app.zoom;
        double grid1Y = app.gridY1 * app.zoom;
        double grid2X = app.gridX2 * app.zoom;
        double grid2Y = app.gridY2 * app.zoom;
        double grid3X = app.gridX3 * app.zoom;
        double grid3Y = app.gridY3 * app.zoom;
        double grid4X = app.gridX4 * app.zoom;
        double grid4Y = app.gridY4 * app.zoom;

        // The four spacings form a repeating pattern, and their sum is one period. Example at zoom
        // 1 with spacings 10, 0, 0, 0 on a 600-pixel page: 60 periods, with one line every 10
        // pixels after startX.
        double gridX = grid1X + grid2X + grid3X + grid4X;
        double gridY = grid1Y + grid2Y + grid3Y + grid4Y;

        // Without a positive period in both directions no grid lines are drawn.
        if (gridX > 0 && gridY > 0)
        {
          Line2D line = new Line2D.Double();
          // The number of periods is rounded, so the last line can fall slightly past the page
          // edge.
          int widthNum = (int)Math.round((double)printSize.width / gridX);
          int heightNum = (int)Math.round((double)printSize.height / gridY);

          // render static start points
          if (startX > 0)
          {
            line.setLine(startX, 0, startX, printSize.height);
            g.draw(line);
          }
          if (startY > 0)
          {
            line.setLine(0, startY, printSize.width, startY);
            g.draw(line);
          }
          // render vertical lines
          for (int index=0; index < widthNum; index++)
          {
            // Zero spacings are skipped, so the pattern 10, 5, 0, 0 draws lines at alternating
            // gaps of 10 and 5.
            if (grid1X > 0)
            {
              startX += grid1X;
              line.setLine(startX, 0, startX, printSize.height);
              g.draw(line);
            }
            if (grid2X > 0)
            {
              startX += grid2X;
              line.setLine(startX, 0, startX, printSize.height);
              g.draw(line);
            }
            if (grid3X > 0)
            {
              startX += grid3X;
              line.setLine(startX, 0, startX, printSize.height);
              g.draw(line);
            }
            if (grid4X > 0)
            {
              startX += grid4X;
              line.setLine(startX, 0, startX, printSize.height);
              g.draw(line);
            }
          }
          // render horizontal lines
          for (int index=0; index < heightNum; index++)
          {
            if (grid1Y > 0)
            {
              startY += grid1Y;
              line.setLine(0, startY, printSize.width, startY);
              g.draw(line);
            }
            if (grid2Y > 0)
            {
              startY += grid2Y;
              line.setLine(0, startY, printSize.width, startY);
              g.draw(line);
            }
            if (grid3Y > 0)
            {
              startY += grid3Y;
              line.setLine(0, startY, printSize.width, startY);
              g.draw(line);
            }
            if (grid4Y > 0)
            {
              startY += grid4Y;
              line.setLine(0, startY, printSize.width, startY);
              g.draw(line);
            }
          }
        }
        // restore style
        g.setColor(oldColor);
        g.setStroke(oldStroke);
      }

      // paint page borders
      if (!app.testMode)
      {
        // The light grey frame lies one pixel outside the zoomed margin rectangle on every side,
        // hence the -1 and +2. It is not drawn in test mode.
        g.setStroke(oldStroke);
        g.setColor(Color.lightGray);
        double left =  margins.left * app.zoom;
        double top =   margins.top * app.zoom;
        double right =  margins.right * app.zoom;
        double bottom = margins.bottom * app.zoom;
        g.drawRect ((int)left - 1, (int)top - 1, printSize.width - (int)left - (int)right + 2, printSize.height - (int)top - (int)bottom + 2);
        g.setColor(Color.darkGray);
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
	}


  /**
   * Draws a thumbnail of the page. A locked page's PDF image is drawn first; an unlocked page
   * draws its colour, picture and text. Then come images, shapes and text boxes in reverse vector
   * order and fields in vector order. Returns null if painting throws.
   */
  public Image renderScaledImage(int hintWidth, int hintHeight)
  {
    // obtain the correct aspect ratio
    double ratio = (double)pageWidth / (double)pageHeight;
    // hintHeight becomes the image width and hintWidth the image height. For a 612 by 792 page
    // with hints of 100 and 100, extW = ceil(100 x 0.773) = 78, so the image is 78 wide and 100
    // high. With hints of 200 and 100 the width is capped at 100 and the height becomes ceil(100 /
    // 0.773) = 130.
    int extW = (int)Math.ceil(hintWidth * ratio);
    if (extW > hintHeight)
    {
      extW = hintHeight;
      hintWidth = (int)Math.ceil(extW/ratio);
    }
    else hintHeight = extW;

		BufferedImage image = new BufferedImage(hintHeight, hintWidth, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = (Graphics2D)image.getGraphics();

    g.setClip(0, 0, hintHeight, hintWidth);
    try
    {
      // The ratios map the zoomed page onto the thumbnail. The page below is drawn in zoomed
      // coordinates, as fillRect with pageWidth times zoom shows, so each ratio is divided by the
      // zoom.
      double widthRatio = (double) hintHeight / (double)pageWidth;
      double heightRatio = (double) hintWidth / (double)pageHeight;
      widthRatio = widthRatio / app.zoom;
      heightRatio = heightRatio / app.zoom;
      // save current transformation matrix
      AffineTransform af0 = g.getTransform();
      // render the page from the pdf file
      if (isLocked())
      {
        PDFPage pdfPage = null;
        try
        {
          // The locked PDF page is drawn before the scale is applied, directly at thumbnail size.
          pdfPage = app.document.pdfFile.getPage(selectedIndex+1, true);
          if (pdfPage != null)
            g.drawImage(pdfPage.getImage(hintHeight, hintWidth, null, this, true, true), 0, 0, this);
        }
        catch (Exception ex1) // fill white page
        {
          // If rendering throws, a white rectangle is drawn instead, as wide as the PDF page's
          // aspect ratio gives for the thumbnail height.
          int w = hintWidth;
          pdfPage = app.document.pdfFile.getPage(selectedIndex+1, false);
          if (pdfPage != null)
            w = (int)Math.ceil(hintWidth * pdfPage.getAspectRatio());
          Image img = new BufferedImage(w,  hintWidth, BufferedImage.TYPE_INT_ARGB);
          Graphics gtmp = img.getGraphics();
          gtmp.setColor(Color.white);
          gtmp.fillRect(0, 0, w,  hintWidth);
          g.drawImage(img, 0, 0, this);
        }
      }
      // reset style
      g.setTransform(af0);
      // The scale affects everything drawn after it.
      g.scale(widthRatio, heightRatio);
      // render page background
      if (!isLocked())
      {
        g.setColor(backgroundColor);
        g.fillRect(0, 0, (int)(pageWidth * app.zoom), (int)(pageHeight * app.zoom));
        // render user defined background picture
        if (backgroundIcon != null)
        {
          // original image size
          Image image2 = backgroundIcon.getImage();
          int width = image2.getWidth(this);
          int height = image2.getHeight(this);
          // scale the image for zoom factors above 1
          if (app.zoom > 1.01)
          {
            width = (int)Math.round(image2.getWidth(this) * app.zoom);
            height = (int)Math.round(image2.getHeight(this) * app.zoom);
          }
          // now render the image object
          g.drawImage(backgroundIcon.getImage(), 0, 0, width, height, this);
        }
        // render all printable text
        AffineTransform af = g.getTransform();
        // The text is offset by the zoomed margins, so it sits where it appears on screen.
        g.translate(marginLeft * app.zoom, marginTop * app.zoom);
        textPane.printAll(g);
        // restore transformation and other values again first
        g.setTransform(af);
      }
      // paint all page items in reverse paint order
      for (int i=imageBoxes.size() - 1; i >= 0; i--)
      {
        ImageItem field = (ImageItem)imageBoxes.elementAt(i);
        if (field != null && !field.locked)
          field.paintImageTo(g);
      }
      for (int i=shapes.size() - 1; i >= 0; i--)
      {
        ActionCommand field = (ActionCommand)shapes.elementAt(i);
        if (field != null && !field.deleted)
          field.paintTo(g, true);
      }
      int no = 1;
      for (int i=textBoxes.size() - 1; i >= 0; i--)
      {
        TextBox field = (TextBox)textBoxes.elementAt(i);
        if (field != null && !field.deleted)
          field.paintTo(g, true);
      }
      // paint form fields in regular paint order
      for (int i=0; i < items.size(); i++)
      {
        FormField field = (FormField)items.elementAt(i);
        if (field != null && !field.calcPending)
          field.paintField(g, true);
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      image = null;
    }
    // The image is returned even if an item skipped drawing, because only an exception sets it to
    // null.
    return image;
  }


  /**
   * Printable callback. It prints this page at unzoomed size for any page number it is given and
   * always returns 0, so the caller decides how many pages to request. It restores the default
   * stacking first, then draws the background, the optional logo, the PDF page for PDF-rendered
   * documents, the text, and the item kinds whose window flags are on.
   */
  @SuppressWarnings("unchecked")
  public int print(Graphics graph, PageFormat pformat, int pagenum) throws PrinterException
  {
    // Focus moves to the page number field, away from any item being edited.
    app.pageNumberField.requestFocus();
    resetLayers();
    // switch on Antialiasing
    Graphics2D g = (Graphics2D)graph;
    g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

    // A white background is not filled, and no colour is filled at all when the document renders
    // from its PDF.
    if (!app.document.pdfRendering && backgroundColor != null && !backgroundColor.equals(Color.white))
    {
      g.setColor(backgroundColor);
      g.fillRect(0, 0, pageSize.width, pageSize.height);
    }
    if (backgroundIcon != null && app.showPageBorders)
      g.drawImage(backgroundIcon.getImage(), 0, 0, this);
    // The logo is centred as a 300 by 300 box: on a 612 by 792 page its corner is at (156, 246).
    if (app.alertsEnabled)
    {
      Image image = app.document.logoIcon.getImage();
      g.drawImage(image, (pageSize.width - 300) / 2,  (pageSize.height - 300) / 2, image.getWidth(this), image.getHeight(this), this);
    }

    // save start transformation
    AffineTransform af = g.getTransform();
    // render the page from the pdf file
    if (app.document.pdfRendering)
    {
      PDFPage pdfPage = app.document.pdfFile.getPage(selectedIndex+1, true);
      if (pdfPage != null)
      {
        Rectangle rect = new Rectangle(0,0, pageSize.width, pageSize.height);
        // waitForFinish lets the page finish loading before the renderer runs. An interruption is
        // ignored, and in that case nothing is rendered.
        PDFRenderer rend = new PDFRenderer(pdfPage, g, rect, null, null);
        try
        {
          pdfPage.waitForFinish();
          rend.run();
        } catch(InterruptedException ex) {}
      }
    }
    // restore affine transformation
    g.setTransform(af);

    // Text is printed only while app.antialiasing is on, the same flag that controls the text
    // pane's visibility.
    if (app.antialiasing)
    {
      // save current transformation matrix
      af = g.getTransform();
      if (textPane.isEditable())
      {
        textPane.setEditable(false);
        // Translating by the margins puts the text where it sits on the page, because the pane's
        // origin is the margin corner.
        g.translate(marginLeft, marginTop);
        textPane.printAll(g);
        textPane.setEditable(true);
      }
      else
      {
        g.translate(marginLeft, marginTop);
        textPane.printAll(g);
      }
      // restore transformation and other values again first
      g.setTransform(af);
    }

    // Each item kind prints only while its window flag is on, the same flags setAllEnabledFlags
    // uses.
    if (app.autoSave)
    {
      for (int i=imageBoxes.size() - 1; i >= 0; i--)
      {
        ImageItem field = (ImageItem)imageBoxes.elementAt(i);
        if (field != null && !field.locked)
          field.paintImageTo(g);
      }
    }
    if (app.showAnnotations)
    {
      for (int i=shapes.size() - 1; i >= 0; i--)
      {
        ActionCommand field = (ActionCommand)shapes.elementAt(i);
        if (field != null && !field.deleted)
          field.paintTo(g, visibleFlag);
      }
    }
    if (app.allowStyleChange)
    {
      for (int i=textBoxes.size() - 1; i >= 0; i--)
      {
        TextBox field = (TextBox)textBoxes.elementAt(i);
        if (field != null && !field.deleted)
          field.paintTo(g, visibleFlag);
      }
    }
    if (app.allowParagraphChange)
    {
      for (int i=0; i < items.size(); i++)
      {
        FormField field = (FormField)items.elementAt(i);
        if (field != null && !field.calcPending)
          field.paintField(g, visibleFlag);
      }
    }

		return 0; // means page is avail
	}


  /**
   * Paints a view tree by recursing into child allocations and painting the leaves with their
   * allocation. Children with a null allocation are skipped.
   */
  protected boolean paintView(Graphics2D gg, Shape a, View v)
  {
    boolean bres = false;
    gg.getClipBounds();

    if (v.getViewCount() > 0)
    {
      int n = v.getViewCount();
      for (int i=0; i < n; i++ )
      {
        Shape cr = v.getChildAllocation(i, a);
        if (cr != null && paintView(gg, cr, v.getView(i)))
          bres = true;
      }
    }
    else
    {
      v.paint(gg, a);
    }
    return bres;
  }


  /**
   * Fills the reused Paper with the page size, swapping width and height whenever baseLayer is not
   * 1 (PageFormat.PORTRAIT), makes the whole sheet printable, and returns the shared PageFormat
   * object. setOrientation throws IllegalArgumentException for values other than 0, 1 and 2.
   */
  public PageFormat getPageFormat()
  {
		// check for landscape mode
		if (baseLayer != 1)
		{
			paper.setSize(pageHeight, pageWidth);
      paper.setImageableArea(0, 0, pageHeight, pageWidth);
		}
		else
		{
			paper.setSize(pageWidth, pageHeight);
      paper.setImageableArea(0, 0, pageWidth, pageHeight);
		}
		pageFormat.setOrientation(baseLayer);
		pageFormat.setPaper(paper);
    return pageFormat;
  }


	/**
	 * Writes the page into a PDF. It runs the field scripts backward, draws the background image
	 * and optional logo, paints the text through a PdfGraphics2D clipped to the margins, drops
	 * marked and out-of-bounds items, and then writes images, shapes, text boxes, links and
	 * fields. Type 3 fields are written once per group, from the page that is the group's parent.
	 * Hover marks are switched off around the field output and back on afterwards.
	 */
	@SuppressWarnings("unchecked")
  public void writePdfContent(Canvas canvas, RenderContext context, int engine, int engine2)
  {
    // With forward false, aggregate fields receive null before output.
    runFieldScripts(false);
    if (!isLocked())
      textPane.select(0, 0);

    app.pageNumberField.requestFocus();
    context.reset();
    // save background image
    if (backgroundIcon != null)
    {
      try
      {
        // The background is reloaded from its file in tempDir, not taken from the icon, so the PDF
        // gets the file's own pixels. Any failure leaves it out without a message.
        ImageDocument document = ImageDocument.load(app.tempDir + app.fileSeparator + backgroundFileName);
        float x = document.getWidth();
        float y = document.getHeight();
        // y is the page height minus the displayed image height, which puts the image's top at the
        // page's top in PDF's bottom-up coordinates.
        document.setPosition(0, pageSize.height - backgroundIcon.getImage().getHeight(this));
        // A background that was shrunk is written at the file's size divided by the same factor: a
        // file 1224 wide with backgroundScale 2 is written 612 wide.
        if (backgroundScale != 1)
          document.scale(x / (float)backgroundScale, y / (float)backgroundScale);
        context.drawImage(document);
      }
      catch (Exception pex) {}
    }
    // render the logo in the page center
    if (app.alertsEnabled)
    {
      try
      {
        context.reset();
        int x = (pageSize.width - 300) / 2;
        int y = (pageSize.height - 300) / 2;
        ImageDocument document = ImageDocument.fromImage(app.document.logoIcon.getImage(), null);
        document.setPosition(x, y);
        context.drawImage(document);
        context.restore();
      }
      catch (Exception ex) {}
    }

    AffineTransform af0;
    if (!isLocked())
    {
      PdfGraphics2D g2 = (PdfGraphics2D)context.createGraphics(pageSize.width, pageSize.height, MainWindow.documentWriter);
      Shape cl = g2.getClip();
      // The clip starts one unit left of the left margin at the top margin and ends 2 units short
      // of the right edge and at the bottom edge.
      g2.clipRect(margins.left - 1, margins.top, pageSize.width - margins.left - 1, pageSize.height - margins.top);
      // With no text, the graphics are created and disposed without drawing anything.
      if (textPane.getDocument().getLength() > 0)
      {
        // paint text
        context.setMatrix(1, 0, 0, 1, 0, 0);
        af0 = g2.getTransform();
        if (textPane.isEditable())
        {
          textPane.setEditable(false);
          g2.translate(marginLeft, marginTop);
          textPane.printAll(g2);
          textPane.setEditable(true);
        }
        else
        {
          g2.translate(marginLeft, marginTop);
          textPane.printAll(g2);
        }
        // restore transformation and other values again first
        g2.setTransform(af0);
      }
      // restore the clip and release the graphics
      g2.setClip(cl);
      g2.dispose();
    }

    // removeOutOfBounds takes marked items out of the vectors, so items that were cut leave the
    // page here while shapeEditor keeps its own references to them.
    removeOutOfBounds();
    // paint all page items in reverse paint order
    for (int i=imageBoxes.size() - 1; i >= 0; i--)
    {
      ImageItem field = (ImageItem)imageBoxes.elementAt(i);
      if (field != null && !field.locked)
        field.renderTo(canvas, context, pageSize);
    }
    for (int i=shapes.size() - 1; i >= 0; i--)
    {
      ActionCommand field = (ActionCommand)shapes.elementAt(i);
      if (field != null && !field.deleted)
        field.writeTo(canvas, context, pageSize);
    }
    for (int i=textBoxes.size() - 1; i >= 0; i--)
    {
      TextBox field = (TextBox)textBoxes.elementAt(i);
      if (field != null && !field.deleted)
        field.writeTo(canvas, context, pageSize);
    }
    for (int i=0; i < boxes.size(); i++)
    {
      LinkArea field = (LinkArea)boxes.elementAt(i);
      // Link areas marked selected are the deleted ones and are skipped.
      if (field != null && !field.selected)
        field.addLink(canvas, context, pageSize);
    }

    // groupList records the groups already written, so a group is output only once even when
    // several of its fields are on this page.
    Vector groupList = new Vector();
    FieldGroup2 lastGroup = null;
    // switch the hover state of editable fields off while writing
    for (int i=0; i < items.size(); i++)
    {
      FormField field = (FormField)items.elementAt(i);
      if (field != null && !field.calcPending)
      {
        if (app.testMode && app.showMarks && !field.readonly && field.fieldType != 2)
          field.setHoverState(false);
      }
    }
    for (int i=0; i < items.size(); i++)
    {
      FormField field = (FormField)items.elementAt(i);
      if (field != null && !field.calcPending)
      {
        // grouped fields are written once per group
        if (field.fieldType==3)
        {
          FieldGroup2 group = field.getGroup();
          if (group.getParent() == this && (groupList.isEmpty() || !groupList.contains(group)))
          {
            group.writeFields(canvas, context, pageSize);
            groupList.addElement(group);
          }
        }
        else
        {
          int pos = field.getHint().lastIndexOf('.');
          // A field whose name is shared with another field goes through the ItemGroup of that
          // name. A group whose painted flag is clear gets preparePrint first, and the field is
          // painted either way.
          if (app.document.containsField(field.getHint(), field))
          {
            try
            {
              ItemGroup group = app.document.getItemGroup(field.getHint());
              if (group != null && !group.painted)
              {
                (group).preparePrint(canvas, context, pageSize);
                field.paintPrint(canvas, context, pageSize);
              }
              else
                field.paintPrint(canvas, context, pageSize);
            }
            catch (Exception ex) { ex.printStackTrace(); }
          }
          else if (app.document.findParentGroup(field.getHint())!= null && pos != -1)
          {
            try
            {
              String name = field.getHint().substring(0, pos);
              ItemGroup group = app.document.findFieldGroup(name);
              if (group != null && !group.painted)
              {
                group.preparePrint(canvas, context, pageSize);
                field.paintPrint(canvas, context, pageSize);
              }
              else
                field.paintPrint(canvas, context, pageSize);
            }
            catch (Exception ex) { ex.printStackTrace(); }
          }
          else // normal field
          {
            // preparePrint makes the renderer that paintPrint draws the border sides with
            field.preparePrint(canvas, context, pageSize);
            field.paintPrint(canvas, context, pageSize);
          }
        }
      }
    }
    // switch the hover state on again
    for (int i=0; i < items.size(); i++)
    {
      FormField field = (FormField)items.elementAt(i);
      if (field != null && !field.calcPending)
      {
        if (app.testMode && app.showMarks && !field.readonly && field.fieldType != 2)
          field.setHoverState(true);
      }
    }
    // With app.alertsEnabled, two blue texts with link annotations are added at fixed offsets from
    // the page corners. The second text comes from the document's resource bundle. Any failure is
    // ignored.
    if (app.alertsEnabled)
    {
      try
      {
      	String url = "www.vendor.example";
        String mail = app.document.resources.getString("www.pdf-office.com");
        context.beginText();
		    context.setFont(app.document.footerFont, 20);
        context.setColor(0,0,255);
        context.setTextPosition(50, getRawHeight() - 55);
        context.showText(url);
        context.endText();
        app.document.linkDraw = new HyperlinkDraw(canvas, 50, getRawHeight() - 62, 176, getRawHeight() - 36, app.document.linkColor);
        canvas.addAnnotation(app.document.linkDraw);

        context.beginText();
		    context.setFont(app.document.footerFont, 20);
        context.setColor(0,0,255);
        context.setTextPosition(getRawWidth() - 230, getRawHeight() - 55);
        context.showText(mail);
        context.endText();
        app.document.linkDraw = new HyperlinkDraw(canvas, getRawWidth() - 226, getRawHeight() - 62, getRawWidth() - 50, getRawHeight() - 36, app.document.emailLinkColor);
        canvas.addAnnotation(app.document.linkDraw);
      }
      catch (Exception ex) {}
    }
    // context.restore closes the state this method's output used, once every part has been
    // written.
    context.restore();
  }


  /**
   * Adds one outline destination per active field, named by its hint. Consecutive type 3 fields
   * with the same name get '#0', '#1' and so on, and the count starts again at 0 whenever the name
   * changes. Fields r, r, s, with r of type 3 and s of another type, give 'r#0', 'r#1' and 's'.
   */
  public void writeBookmarks(Canvas canvas)
  {
    canvas.beginOutline();
    String lastName = "";
    int no = 0;
    for (int i=0; i < items.size(); i++)
    {
      FormField field = (FormField)items.elementAt(i);
      if (field != null && !field.calcPending)
      {
        // grouped fields with the same name get a running number
        if (field.fieldType==3)
        {
          if (lastName.equals(field.getHint()))
            canvas.addDestination(field.getHint() + "#" + no);
          else
          {
            no = 0;
            canvas.addDestination(field.getHint() + "#" + no);
          }
          no++;
        }
        else
        {
          canvas.addDestination(field.getHint());
          no = 0;
        }
        lastName = field.getHint();
      }
    }
  }

           
    /**
     * Multiplies by pointScale: at 96 dpi, 100 gives 75.
     */
    public float unitsToPixels(int units) {
        return units * pointScale;
    }


    /**
     * Divides by pointScale, the inverse of unitsToPixels: at 96 dpi, 75 gives 100.
     */
    public float pixelsToUnits(int pixels) {
        return pixels / pointScale;
    }


    /**
     * Writes only the form fields into the PDF, between context.begin and context.end. It follows
     * the field part of writePdfContent, except that group preparation runs after the field's own
     * paintPrint and group errors are ignored without a message.
     */
    public void print2(Canvas canvas, RenderContext context, int pageIndex){

        if(app.zoom>1){
        }
        runFieldScripts(false);
        if (!isLocked()) {
            textPane.select (0,0);
        }
        context.begin();
        // Marked and out-of-bounds items are dropped before the fields are written.
        removeOutOfBounds();

        Vector ghost = new Vector();
        for(int i=0;i<items.size();i++){
            FormField field = (FormField)items.elementAt(i);
            if(field != null){
                if(!field.calcPending){
                    if (app.testMode && app.showMarks && !field.readonly && field.fieldType!=2){
                        field.setHoverState(false);
                    }
                }
            }
        }
        for(int i=0;i<items.size();i++){
            FormField field = (FormField)items.elementAt(i);
            if(field != null){
                if(!field.calcPending){
                    if(field.fieldType==3){
                        FieldGroup2 group = field.getGroup();
                        if(group.getParent()== this && (ghost.isEmpty() || !ghost.contains(group))){
                            group.writeFields(canvas, context, pageSize);
                            ghost.addElement(group);
                        }
                    }else{
                        int x2 = field.getHint().lastIndexOf('.');
                        if(app.document.containsField(field.getHint(), field)){
                            try{
                                ItemGroup group = app.document.getItemGroup(field.getHint());
                                if(group != null){
                                    if(!group.painted){
                                        field.paintPrint(canvas, context, pageSize);
                                        group.preparePrint(canvas, context, pageSize);
                                    }else{
                                        field.paintPrint(canvas, context, pageSize);
                                    }
                                }else field.paintPrint(canvas, context, pageSize);
                            }catch (Exception e){}
                        }else if(app.document.findParentGroup(field.getHint()) != null && x2 != -1){
                            try{
                                String s1 = field.getHint().substring(0, x2);
                                ItemGroup group = app.document.findFieldGroup(s1);
                                if(group != null){
                                    if(!group.painted){
                                        field.paintPrint(canvas, context, pageSize);
                                        group.preparePrint(canvas, context, pageSize);
                                    }else{
                                        field.paintPrint(canvas, context, pageSize);
                                    }
                                }else field.paintPrint(canvas, context, pageSize);
                            }catch (Exception e){}
                        }else{
                            field.preparePrint(canvas, context, pageSize);
                            field.paintPrint(canvas, context, pageSize);
                        }
                    }
                }
            }
        }

        for(int i=0;i<items.size();i++){
            FormField field = (FormField)items.elementAt(i);
            if(field != null){
                if(!field.calcPending){
                    if (app.testMode && app.showMarks && !field.readonly && field.fieldType!=2){
                        field.setHoverState(true);
                    }
                }
            }
        }
        context.end();
    }


    /**
     * Saves the page into the zip: an entry 'Page<index>' with the serialized settings and items,
     * an entry 'PageDoc<index>' with the text written by editorKit, and entries for the background
     * file and for every image-box and type 2 field image in tempDir. loadPage reads the records
     * back in this order and branches on the version written first, so any change in one must be
     * mirrored in the other. A zoom above 1 is reset first, so the saved geometry is unzoomed.
     */
    public void writePages(int index, ZipOutputStream zipout, ObjectOutput output) throws IOException{
        if(app.zoom>1){
            app.resetZoom();
        }
        resetLayers();
        Document document = textPane.getDocument();
        int doclength = document.getLength();
        // Marked and out-of-bounds items are dropped first, and every count below skips the same
        // marks as the loop that follows it.
        removeOutOfBounds();
        FileInputStream fileout;
        try{
            byte[] buf;
            int len = 0;
            zipout.putNextEntry(new ZipEntry("Page"+index));
            // Each entry gets its own ObjectOutputStream, so loadPage can open an
            // ObjectInputStream on this entry alone.
            ObjectOutput out = new ObjectOutputStream(zipout);
            out.writeInt(40);//id Версии
            out.writeObject(backgroundFileName);//имя файла с фоном
            out.writeDouble(backgroundScale);
            out.writeInt(baseLayer);//слой
            out.writeDouble(marginLeft);//поля
            out.writeDouble(marginTop);
            out.writeDouble(marginRight);
            out.writeDouble(marginBottom);
            out.writeInt(pageWidth);
            out.writeInt(pageHeight);
            out.writeObject(backgroundColor);//цвет фона
            out.writeBoolean(locked);//страница заблокрована для ввода
            out.writeInt(selectedIndex);
            // The document-wide settings are written only with page 0, and loadPage reads them
            // only while its compatLevel is 0.
            if(index == 0){
                out.writeInt(app.pageCount);
                out.writeDouble(app.startX);
                out.writeDouble(app.startY);
                out.writeDouble(app.gridX1);
                out.writeDouble(app.gridY1);
                out.writeDouble(app.gridX2);
                out.writeDouble(app.gridY2);
                out.writeDouble(app.gridX3);
                out.writeDouble(app.gridY3);
                out.writeDouble(app.gridX4);
                out.writeDouble(app.gridY4);
                out.writeObject(app.document.title);
                out.writeBoolean(app.document.showBorders);
                out.writeBoolean(app.document.showRulers);
                out.writeBoolean(app.document.snapToGrid);
                out.writeBoolean(app.document.showGrid);
                out.writeBoolean(app.document.showMargins);
                out.writeBoolean(app.document.showFieldNames);
                out.writeBoolean(app.document.lockFields);
                out.writeBoolean(app.document.hideToolbar);
                out.writeBoolean(app.document.readOnly);
                out.writeBoolean(app.document.autoSave);
                out.writeInt(app.document.viewMode);
                out.writeInt(app.document.unitIndex);
                out.writeInt(app.document.pageLayout);
                out.writeObject(app.document.getScript());
            }
            // Each count comes before its list and has to equal the number of records that follow,
            // since loadPage loops that many times.
            out.writeInt(countActive(1, items));
            FormField field;
            for(int i=0;i<items.size();i++){
                field = (FormField)items.elementAt(i);
                if(field != null){
                    if(!field.calcPending){
                        int type = field.getFieldType();
                        out.writeInt(type);//поля форм
                        out.writeObject(field.getHint());
                        // For type 1 with a number format (leftMargin above 0) and a non-empty
                        // caption, the effective value is stored in the caption slot instead of
                        // the caption itself.
                        if(type == 1 && field.leftMargin>0 && field.getCaption().length() != 0){
                            out.writeObject(field.getEffectiveValue());
                        }else out.writeObject(field.getCaption());
                        out.writeObject(field.getFontFamily());
                        out.writeObject(field.getDisplayText());
                        out.writeInt(field.getSelectionCount());
                        out.writeInt(field.getBorderWidth());
                        out.writeInt(field.getMaxLength());
                        out.writeObject(field.getBackgroundColor());
                        out.writeObject(field.getFillColor());
                        out.writeInt(field.getLineCount());
                        out.writeInt(field.getCharLimit());
                        out.writeObject(field.getBorderColor());
                        out.writeBoolean(field.drawBorder);
                        out.writeBoolean(field.drawText);
                        out.writeBoolean(field.drawIcon);
                        out.writeBoolean(field.drawCaption);
                        out.writeBoolean(field.required);
                        out.writeBoolean(field.readonly);
                        out.writeBoolean(field.visible);
                        out.writeBoolean(field.enabled);
                        out.writeBoolean(field.noExport);
                        out.writeBoolean(field.autoFit);
                        out.writeBoolean(field.mouseDown);
                        out.writeDouble(field.getBoundsX());
                        out.writeDouble(field.getBoundsY());
                        out.writeDouble(field.getBoundsWidth());
                        out.writeDouble(field.getBoundsHeight());
                        out.writeInt(field.getRotation());
                        out.writeBoolean(field.scrollable);

                        out.writeObject(field.actionScript);
                        out.writeObject(field.mouseUpScript);
                        out.writeObject(field.mouseDownScript);
                        out.writeObject(field.focusScript);
                        out.writeObject(field.blurScript);
                        out.writeObject(field.keyScript);
                        // Only types 1 to 6 and 8 carry a tail after the common block, and every
                        // other type ends at keyScript. Types 3 and 4 share one layout. Type 5
                        // adds the number-format block before the list data it shares with type 6.
                        switch(type){
                            case 1:{
                                out.writeBoolean(field.highlighted);
                                out.writeInt(field.leftMargin);
                                out.writeInt(field.topMargin);
                                out.writeInt(field.rightMargin);
                                out.writeInt(field.bottomMargin);
                                out.writeInt(field.scrollPosition);
                                out.writeObject(field.fieldName);
                                out.writeBoolean(field.visibleInPrint);
                                out.writeObject(field.mappedName);
                                out.writeInt(field.tabOrder);
                                out.writeObject(field.text);
                                out.writeInt(field.columns);
                                out.writeObject(field.exportName);
                                out.writeObject(field.maxValue);
                                out.writeObject(field.statusText);
                                out.writeObject(field.defaultValue);
                                out.writeDouble(field.offsetX);
                                break;
                            }case 2:{
                                out.writeInt(field.charLimit);
                                out.writeInt(field.scrollOffset);
                                out.writeObject(field.altText);
                                out.writeObject(field.tooltip);
                                break;
                            }case 3:{
                                out.writeInt(field.textAlign);
                                out.writeBoolean(field.checked);
                                out.writeObject(field.mappedName);
                                break;
                            }case 4:{
                                out.writeInt(field.textAlign);
                                out.writeBoolean(field.checked);
                                out.writeObject(field.mappedName);
                                break;
                            }case 5:
                            case 6:{
                                if(type == 5){
                                    out.writeInt(field.leftMargin);
                                    out.writeInt(field.topMargin);
                                    out.writeInt(field.rightMargin);
                                    out.writeInt(field.bottomMargin);
                                    out.writeInt(field.scrollPosition);
                                    out.writeObject(field.fieldName);
                                    out.writeBoolean(field.visibleInPrint);
                                    out.writeObject(field.mappedName);
                                    out.writeInt(field.tabOrder);
                                    out.writeObject(field.text);
                                    out.writeInt(field.columns);
                                    out.writeObject(field.exportName);
                                    out.writeObject(field.maxValue);
                                    out.writeObject(field.statusText);
                                }
                                out.writeBoolean(field.isModified());
                                int itemCount = field.getItemCount();
                                out.writeInt(itemCount);
                                if(itemCount>0){
                                    // Items are written as text/value pairs. items must hold
                                    // at least itemCount elements, or elementAt throws and the
                                    // whole write is aborted.
                                    for(int j=0;j<itemCount;j++){
                                        out.writeObject(field.getChoiceAt(j));
                                        out.writeObject(field.items.elementAt(j));
                                    }
                                }
                                out.writeInt(field.selectedIndex);
                                break;
                            }case 8:
                                out.writeObject(field.defaultValue);
                        }
                    }
                }
            }
            out.writeInt(countActive(2, textBoxes));//текстовые поля
            for(int i=0;i<textBoxes.size();i++){
                TextBox tb = (TextBox)textBoxes.elementAt(i);
                if(tb != null){
                    if(!tb.deleted){
                        out.writeObject(tb.getText());
                        out.writeObject(tb.getToolTip());
                        out.writeObject(tb.getFontFamily());
                        out.writeInt(tb.getFontSize());
                        out.writeInt(tb.getFontStyle());
                        out.writeInt(tb.getAlignment());
                        out.writeObject(tb.getTextColor());
                        out.writeObject(tb.getBackgroundColor());
                        out.writeInt(tb.getBorderStyle());
                        out.writeInt(tb.getBorderWidth());
                        out.writeObject(tb.getStrokeColor());
                        out.writeBoolean(tb.flagOne);
                        out.writeBoolean(tb.flagTwo);
                        out.writeBoolean(tb.flagThree);
                        out.writeBoolean(tb.flagFour);
                        out.writeDouble(tb.getLeft());
                        out.writeDouble(tb.getTop());
                        out.writeDouble(tb.getWidth());
                        out.writeDouble(tb.getHeight());
                        out.writeBoolean(tb.autoFit);
                        // A rotated flag is written before the angle, and loadPage applies the
                        // angle only when the flag is true.
                        out.writeBoolean(tb.rotation != 0);
                        out.writeDouble(tb.rotation);
                    }
                }
            }
            out.writeInt(countActive(3, imageBoxes));//картинки
            ImageItem imageBox;
            for(int i=0;i<imageBoxes.size();i++){
                imageBox = (ImageItem)imageBoxes.elementAt(i);
                if(imageBox != null){
                    if(!imageBox.locked){
                        out.writeObject(imageBox.imagePath);
                        out.writeDouble(imageBox.scale);
                        out.writeObject(imageBox.getToolTip());
                        out.writeObject(imageBox.getBackgroundColor());
                        out.writeInt(imageBox.getBorderStyle());
                        out.writeInt(imageBox.getBorderWidth());
                        out.writeObject(imageBox.getBorderColor());
                        out.writeDouble(imageBox.getLeft());
                        out.writeDouble(imageBox.getTop());
                        out.writeDouble(imageBox.getWidth());
                        out.writeDouble(imageBox.getHeight());
                        out.writeBoolean(imageBox.keepAspect);
                        out.writeInt(imageBox.rotationSteps);
                    }
                }
            }
            out.writeInt(countActive(4, shapes));
            ActionCommand ac;
            for(int i=0;i<shapes.size();i++){
                ac = (ActionCommand)shapes.elementAt(i);
                if(ac != null){
                    if(!ac.deleted){
                        out.writeInt(ac.getShapeType());
                        out.writeInt(ac.getLineWidth());
                        out.writeInt(ac.getLineStyle());
                        out.writeInt(ac.getArrowStyle());
                        out.writeObject(ac.getLineColor());
                        out.writeObject(ac.getFillColor());
                        out.writeDouble(ac.rotation);
                        out.writeBoolean(ac.flipped);
                        out.writeDouble(ac.alpha);
                        out.writeDouble(ac.getLeft());
                        out.writeDouble(ac.getTop());
                        out.writeDouble(ac.getWidth());
                        out.writeDouble(ac.getHeight());
                    }
                }
            }
            out.writeInt(countActive(5, boxes));
            LinkArea box;
            for(int i=0;i<boxes.size();i++){
                box = (LinkArea)boxes.elementAt(i);
                if(box != null){
                    // Only link areas without the selected mark are saved.
                    if(!box.selected){
                        out.writeObject(box.target);
                        out.writeDouble(box.x);
                        out.writeDouble(box.y);
                        out.writeDouble(box.width);
                        out.writeDouble(box.height);
                    }
                }
            }
            // The object stream is flushed but not closed, because closing it would also close
            // zipout. The next putNextEntry closes the current entry.
            out.flush();
            zipout.putNextEntry(new ZipEntry("PageDoc"+index));
            // The text goes straight into zipout through editorKit, covering offset 0 to the
            // document length.
            editorKit.write(zipout, document, 0, doclength);
            if(backgroundIcon!=null && backgroundFileName!=null){
                    BufferedInputStream in;
                    File file = new File(app.tempDir+MainWindow.fileSeparator+backgroundFileName);
                    if(file.exists()){
                        fileout = new FileInputStream(file);
                        try{
                        in = new BufferedInputStream(fileout);
                        // The background file is stored under 'BgImage<index>/' with its own name,
                        // which is where loadPage looks for it.
                        zipout.putNextEntry(new ZipEntry("BgImage"+index+"/"+backgroundFileName));
                        buf = new byte[8192];
                        while ((len = in.read(buf)) > 0) {
                                    zipout.write(buf, 0, len);
                        }
                        }finally{
                        fileout.close();
                        }
                    }
            }
            if(countActive(3, imageBoxes)>0){
                    ImageItem ii;
                    BufferedInputStream in;
                    for(int i=0;i<imageBoxes.size();i++){
                        ii = (ImageItem)imageBoxes.elementAt(i);
                        if(ii!=null&&!ii.locked){
                            File file = new File(app.tempDir+MainWindow.fileSeparator+ii.imagePath);
                            if(file.exists()){
                                boolean go = true;
                                // putNextEntry throws ZipException for a duplicate entry name,
                                // such as an image file already stored for another box. That copy
                                // is then skipped.
                                try{
                                zipout.putNextEntry(new ZipEntry("PageImg"+index+"/"+ii.imagePath));
                                }catch(ZipException e){
                                    go = false;
                                }
                                if(go){
                                    fileout = new FileInputStream(file);
                                    try{
                                    in = new BufferedInputStream(fileout);
                                    buf = new byte[8192];
                                    while ((len = in.read(buf)) > 0) {
                                            zipout.write(buf, 0, len);
                                    }
                                    }finally{
                                    fileout.close();
                                    }
                                }
                            }
                        }
                    }
            }
            if(items.size()>0){
                    FormField ff;
                    BufferedInputStream in;
                    for(int i=0;i<items.size();i++){
                        ff = (FormField)items.elementAt(i);
                        if(ff!=null&&!ff.calcPending){
                            // Type 2 fields keep an image file name in tooltip, and those files
                            // are stored under 'BtImage<index>/'.
                            if(ff.getFieldType() == 2 && ff.tooltip != null){
                                File file = new File(app.tempDir+MainWindow.fileSeparator+ff.tooltip);
                                if(file.exists()){
                                    boolean go = true;
                                    try{
                                    zipout.putNextEntry(new ZipEntry("BtImage"+index+"/"+ff.tooltip));
                                    }catch(ZipException e){
                                        go = false;
                                    }
                                    if(go){
                                        fileout = new FileInputStream(file);
                                        try{
                                        in = new BufferedInputStream(fileout);
                                        buf = new byte[8192];
                                        while ((len = in.read(buf)) > 0) {
                                                    zipout.write(buf, 0, len);
                                        }
                                        }finally{
                                        fileout.close();
                                        }
                                    }
                                }
                            }
                        }
                    }
            }
        }catch(IOException ex){
            // An IOException is passed to the caller. Other failures are printed, and the archive
            // keeps whatever was already written.
            throw ex;
        }catch(BadLocationException ex){
            ex.printStackTrace();
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    // mode: 1 form fields, 2 text boxes, 3 images, 4 shapes, 5 link areas
    public int countActive(int mode, Vector vector){
        // Each case casts to its mode's class, so the vector passed in must match the mode.
        int count = 0;
        for(int i=0;i<vector.size();i++){
            switch(mode){
                case 1:{
                    FormField fs = (FormField)vector.elementAt(i);
                    if(fs!=null&&!fs.calcPending){
                        count++;
                    }
                    break;
                }
                case 2:{
                    TextBox fs = (TextBox)vector.elementAt(i);
                    if(fs!=null&&!fs.deleted){
                        count++;
                    }
                    break;
                }
                case 3:{
                    ImageItem fs = (ImageItem)vector.elementAt(i);
                    if(fs!=null&&!fs.locked){
                        count++;
                    }
                    break;
                }
                case 4:{
                    ActionCommand fs = (ActionCommand)vector.elementAt(i);
                    if(fs!=null&&!fs.deleted){
                        count++;
                    }
                    break;
                }
                case 5:{
                    LinkArea fs = (LinkArea)vector.elementAt(i);
                    if(fs!=null&&!fs.selected){
                        count++;
                    }
                    break;
                }
            }
        }
        return count;
    }

    
    /**
     * True for anything Long or Double can parse, including '1e3', 'NaN' and 'Infinity'.
     */
    public boolean isNumeric(String s){
        try{
            Long.parseLong(s);
        }catch(NumberFormatException e){
            try{
                Double.parseDouble(s);
            }catch(NumberFormatException ex){
                return false;
            }
        }
        return true;
    }


  // Restores a saved page from the archive: page settings, form fields, text boxes,
  // images, shapes, link areas and the images stored beside them.
  public void loadPage(int pageNumber, ZipFile zipfile) {
  	// A zoom above 1 is reset first, as writePages does, before any geometry is read and laid out.
  	if (app.zoom > 1.0d) app.resetZoom();
  	// doc is the pane's current document. For version 21 and later the text is read into it at
  	// offset 0.
  	Document doc = textPane.getDocument();
    String section = "";
    ObjectInputStream obj = null;
    try {
    	// The Page entry is read through pageDataStream, which throws InvalidClassException for
    	// classes outside the allowed packages.
    	InputStream in = zipfile.getInputStream(zipfile.getEntry("Page"+pageNumber));
      obj = pageDataStream(in);
      // version is the first record, which writePages writes as 40. Each later record is read only
      // if the file's version has it.
      int version = obj.readInt();
      app.document.fileVersion = version;
      // Before version 22 the background was stored as a serialized ImageIcon. It is written out
      // as a PNG in tempDir so the page can refer to it by file name, as newer files do.
      if (version < 22) {
        backgroundIcon = (ImageIcon)(obj.readObject());
        if (backgroundIcon != null) {
					File bFile = File.createTempFile("img", ".png", new File(app.tempDir));
          Image img = backgroundIcon.getImage();
          BufferedImage bimg = new BufferedImage(img.getWidth(this), img.getHeight(this),BufferedImage.TYPE_INT_ARGB);
          Graphics2D bGr = bimg.createGraphics();
          bGr.drawImage(img, 0, 0, this);
          bGr.dispose();
          ImageIO.write(bimg, "png", bFile);
          backgroundFileName = bFile.getName();
          backgroundScale = 1.0d;
          loadBackImage(false, null, backgroundFileName);
        }
      }
      else {
      	backgroundFileName = (String)obj.readObject();
      	backgroundScale = obj.readDouble();
      }
      baseLayer = obj.readInt();
      marginLeft = obj.readDouble();
      marginTop = obj.readDouble();
      marginRight = obj.readDouble();
      marginBottom = obj.readDouble();
      pageWidth = obj.readInt();
      pageHeight = obj.readInt();
        // section names the value being read, for the ClassNotFoundException message.
        section = "BgColor";
    		backgroundColor = (Color)(obj.readObject());
      if (version >= 30) {
        locked = obj.readBoolean();
        selectedIndex = obj.readInt();
      }
      // The document-wide block exists from version 6 on and is read only into page 0, because
      // writePages puts it only into the entry for page 0.
      if (version >= 6 && compatLevel == 0) {
        if (version >= 38) app.pageCount = obj.readInt();
        if (version >= 37) {
          app.startX = obj.readDouble();
          app.startY = obj.readDouble();
        }
        app.gridX1 = obj.readDouble();
        app.gridY1 = obj.readDouble();
        app.gridX2 = obj.readDouble();
        app.gridY2 = obj.readDouble();
        app.gridX3 = obj.readDouble();
        app.gridY3 = obj.readDouble();
        app.gridX4 = obj.readDouble();
        app.gridY4 = obj.readDouble();
        if (version >= 12) app.document.title = (String)(obj.readObject());
        if (version >= 17) {
			    app.document.showBorders = obj.readBoolean();
			    app.document.showRulers = obj.readBoolean();
		  	  app.document.snapToGrid = obj.readBoolean();
		    	app.document.showGrid = obj.readBoolean();
          app.document.showMargins = obj.readBoolean();
          app.document.showFieldNames = obj.readBoolean();
				  app.document.lockFields = obj.readBoolean();
				  app.document.hideToolbar = obj.readBoolean();
          app.document.readOnly = obj.readBoolean();
          app.document.autoSave = obj.readBoolean();
          app.document.viewMode = obj.readInt();
          app.document.unitIndex = obj.readInt();
		    }
        if (version >= 18) app.document.pageLayout = obj.readInt();
        if (version >= 20) app.document.setScript((String)(obj.readObject()));
      }
      textPane.setEditorKit(editorKit);
			// Before version 21 the text document was serialized inside this entry, and it
			// replaces the pane's document.
			if (version < 21) {
      	doc = (Document)(obj.readObject());
        textPane.setDocument(doc);
      }
      if (version >= 1) {
        int fieldCount = obj.readInt();
        for (int ii = 0; ii < fieldCount; ii++) {
          int kind = obj.readInt();
          int cols = 0;
          Object rawValue = null;
          FormField fi = null;
          switch (kind) {
            case 1: {
              fi = new TextFieldWidget(app, backgroundLayer);
              break;
            }
            case 2: {
              fi = new OvalShape(app, backgroundLayer);
              break;
            }
            case 3: {
              fi = new LineStyleField(app, backgroundLayer);
              break;
            }
            case 4: {
            	fi = new CheckBoxField(app, backgroundLayer);
              break;
						}
            case 5: {
							fi = new ComboFieldElement(app, backgroundLayer);
              break;
            }
            case 6: {
							fi = new ListField(app, backgroundLayer);
              break;
            }
            case 7: {
              fi = new PasswordFieldElement(app, backgroundLayer);
              break;
            }
            case 8: {
            	fi = new FormTextField(app, backgroundLayer);
              break;
            }
            // Kinds 7 and 9 both load as PasswordFieldElement.
            case 9: {
              fi = new PasswordFieldElement(app, backgroundLayer);
              break;
            }
        	}
          if (fi != null) {
            fi.setHint((String)(obj.readObject()));
            fi.setPage(getLayerIndex());
            fi.doc = app.document;
            // The second record is the value or caption, and each kind interprets it below.
            rawValue = obj.readObject();
            fi.setFontFamily((String)(obj.readObject()));
						// On Mac the next string passes through app.mapFontName before it reaches
						// executeScript.
						if (app.osName.startsWith("Mac")) fi.executeScript(app.mapFontName((String)(obj.readObject())));
            else fi.executeScript((String)(obj.readObject()));
            cols = obj.readInt();
            // A column count below 1 becomes 11, except for kinds 1 and 8, which keep their 0.
            if (cols < 1 && kind != 1 && kind != 8) cols = 11;
            fi.setSelectedIndex(obj.readInt());
            fi.setMaxLength(obj.readInt());
            section = fi.getHint()+" TextColor";
            fi.setTextColor((Color)obj.readObject());
            section = fi.getHint()+" BackColor";
            // The fill colour also becomes defaultFill, and the page background becomes the
            // highlight colour.
            Object backColor = obj.readObject();
            fi.setFillColor((Color)backColor);
            fi.defaultFill = (Color)backColor;
            fi.setHighlightColor(backgroundColor);
            int styleCode = obj.readInt();
            int strokeWidth = obj.readInt();
            Color pc = (Color)obj.readObject();
            if (version >= 9) {
              fi.drawBorder = obj.readBoolean();
              fi.drawText = obj.readBoolean();
              fi.drawIcon = obj.readBoolean();
              fi.drawCaption = obj.readBoolean();
            }
            // Kind 3 applies its stroke in its own case, once its group is set.
            if (kind != 3) fi.setStrokeStyle(styleCode, pc, strokeWidth);
            fi.required = obj.readBoolean();
            fi.setReadonly(obj.readBoolean());
            fi.visible = obj.readBoolean();
            // visible, enabled, noExport and autoFit also fill their saved twins (hasBorder,
            // submitEnabled, comb, spellCheck), which restoreSavedState copies back.
            fi.hasBorder = fi.visible;
            fi.enabled = obj.readBoolean();
            fi.submitEnabled = fi.enabled;
            if (version >= 13) {
            	fi.noExport = obj.readBoolean();
              fi.comb = fi.noExport;
              fi.setNoExport(fi.noExport);
            	fi.autoFit = obj.readBoolean();
              fi.spellCheck = fi.autoFit;
            }
            if (version > 1) fi.mouseDown = obj.readBoolean();
            // Stored bounds are taken as absolute values, so a negative coordinate is read as
            // positive.
            double bx = Math.abs(obj.readDouble());
           	double by = Math.abs(obj.readDouble());
 	          double bw = Math.abs(obj.readDouble());
   	        double bh = Math.abs(obj.readDouble());
            if (version > 15) fi.setRotation(obj.readInt());
            if (version >= 26) {
              fi.scrollable = obj.readBoolean();
              fi.changed = fi.scrollable;
            }
            if (version >= 31) {
              fi.actionScript = (String)(obj.readObject());
              fi.mouseUpScript = (String)(obj.readObject());
              fi.mouseDownScript = (String)(obj.readObject());
              fi.focusScript = (String)(obj.readObject());
              fi.blurScript = (String)(obj.readObject());
              fi.keyScript = (String)(obj.readObject());
            }
            // Kinds 2, 3 and 4 have these flags forced off whatever the file holds.
            if (kind == 2 || kind == 3 || kind == 4) {
              fi.noExport = false;
              fi.setNoExport(fi.noExport);
              fi.autoFit = false;
              fi.required = false;
              fi.scrollable = false;
            }
            switch (kind) {
              case 1: {
                if (version > 1) fi.highlighted = obj.readBoolean();
                if (version > 4) {
                	fi.leftMargin = obj.readInt();
                  fi.topMargin = obj.readInt();
                  fi.rightMargin = obj.readInt();
                  fi.bottomMargin = obj.readInt();
                  fi.scrollPosition = obj.readInt();
                  fi.fieldName = (String)(obj.readObject());
                  fi.visibleInPrint = obj.readBoolean();
                  if (version > 6) {
                    fi.mappedName = (String)(obj.readObject());
                  }
                	// With leftMargin above 0, the raw value goes to updateValueDisplay and
                	// resetFields. Otherwise it is set as export text and also kept as value.
                	if (fi.leftMargin > 0) {
                		fi.updateValueDisplay(rawValue);
                		fi.resetFields();
                	}
                	else {
                	  fi.setExportValue((String)rawValue);
                	  fi.value = rawValue;
                	}
                }
                else {
                  fi.setExportValue((String)rawValue);
                }

                fi.exportValue = fi.getCaption();
                if (version >= 10) {
		              fi.tabOrder = obj.readInt();
                  fi.text = (String)(obj.readObject());
                }
              	// Only version 11 stored exportName and maxValue as doubles. They are turned into
              	// strings, so 5 becomes '5.0'.
              	if (version == 11) {
					        fi.columns = obj.readInt();
					        fi.exportName = ""+obj.readDouble();
					        fi.maxValue = ""+obj.readDouble();
					        fi.statusText = (String)(obj.readObject());
              	}
              	if (version >= 12) {
					        fi.columns = obj.readInt();
					        fi.exportName = (String)(obj.readObject());
					        fi.maxValue = (String)(obj.readObject());
					        fi.statusText = (String)(obj.readObject());
              	}
              	if ( version >= 35) {
					        fi.defaultValue = (String)(obj.readObject());
              	}
                if (version >= 36) fi.offsetX = obj.readDouble();
                fi.validate();
                break;
              }
              case 2: {
              	fi.setExportValue((String)rawValue);
              	fi.exportValue = fi.getCaption();
                if (version > 1) {
                 	fi.charLimit = obj.readInt();
                 	fi.scrollOffset = obj.readInt();
                }
               	if (version > 2) {
                 	fi.altText = (String)(obj.readObject());
                  // Before version 33, a type 2 field with scrollOffset 5 has its altText moved to
                  // focusScript, and altText is cleared.
                  if (fi.scrollOffset == 5 && version < 33) {
                    fi.focusScript = fi.altText;
                    fi.altText = null;
                  }
                }
              	else obj.readObject();
              	// From version 25, tooltip holds the field image's file name, which is extracted
              	// further down.
              	if (version >= 25) fi.tooltip = (String)(obj.readObject());
                break;
              }
              case 3: {
              	// A type 3 field joins the document's group of its name, and the group is created
              	// on first use.
              	FieldGroup2 group = app.document.getFieldGroup(fi.getHint());
                if (group == null) {
	                group = new FieldGroup2(fi.getHint(), this);
                  app.document.addFieldGroup(group);
                }
                fi.setGroup(group);
                group.addItem((LineStyleField)fi);
                int align = obj.readInt();
                boolean isChecked = obj.readBoolean();
                fi.checked = isChecked;
                // checked and its twin commitOnExit are both set from the file.
                fi.commitOnExit = isChecked;
                fi.textAlign = align;
                fi.setStrokeStyle(styleCode, pc, strokeWidth);
                fi.setJustification(align);
                if (version>=8) {
                  fi.mappedName = (String)(obj.readObject());
                }
                fi.setChecked(isChecked);
                if (align == 2) fi.setFillColor(fi.getFillColor());
                break;
              }
              case 4: {
              	fi.setBorderWidth(obj.readInt());
                boolean isChecked = obj.readBoolean();
                if (version>=8) {
                  fi.mappedName = (String)(obj.readObject());
                }
                fi.setChecked(isChecked);
                fi.commitOnExit = isChecked;
                break;
              }
              case 5: {
              	if (version >= 14) {
                 	fi.leftMargin = obj.readInt();
                  fi.topMargin = obj.readInt();
                  fi.rightMargin = obj.readInt();
                  fi.bottomMargin = obj.readInt();
                  fi.scrollPosition = obj.readInt();
                  fi.fieldName = (String)(obj.readObject());
                  fi.visibleInPrint = obj.readBoolean();
                  fi.mappedName = (String)(obj.readObject());
                  fi.tabOrder = obj.readInt();
                 	fi.text = (String)(obj.readObject());
                  fi.columns = obj.readInt();
                  fi.exportName = (String)(obj.readObject());
                  fi.maxValue = (String)(obj.readObject());
                  fi.statusText = (String)(obj.readObject());
              	}
              	fi.setModified(obj.readBoolean());
                int optionCount = obj.readInt();
                if (optionCount > 0) {
                	// Each option is stored as a display text for setOptions followed by a value
                	// appended to items.
                	for (int j = 0; j < optionCount; j++) {
                    fi.setOptions((String)(obj.readObject()));
	                  String option = (String)(obj.readObject());
                  	fi.items.addElement(option);
                  }
                }
                int ls = obj.readInt();
                fi.setIndex(ls);
                fi.selectedIndex = ls;
                // A selected index of 0 or more also sets the export value and the current value
                // from that option.
                if (ls >= 0) {
                	fi.exportValue = fi.getItemAt(ls);
                  fi.valueEx = fi.items.elementAt(ls);
                	fi.value = fi.valueEx;
                }
                break;
              }
              case 6: {
              	fi.setModified(obj.readBoolean());
                int optionCount = obj.readInt();
                if (optionCount > 0) {
                	for (int j = 0; j < optionCount; j++) {
                   	fi.setOptions((String)(obj.readObject()));
	                  String option = (String)(obj.readObject());
                   	fi.items.addElement(option);
                  }
                }
                int ls = obj.readInt();
                fi.setIndex(ls);
                fi.selectedIndex = ls;
                if (ls >= 0) {
                	fi.exportValue = fi.getItemAt(ls);
                  fi.valueEx = fi.items.elementAt(ls);
                	fi.value = fi.valueEx;
                }
                break;
              }
              case 7: {
              	fi.setExportValue((String)rawValue);
              	fi.exportValue = fi.getCaption();
                break;
              }
              case 8: {
              	fi.setExportValue((String)rawValue);
              	fi.exportValue = fi.getCaption();
                // Before version 19, a kind 8 field's maximum length is reset to 0.
                if (version < 19) fi.setMaxLength(0);
            		if (version >= 35) {
					        fi.defaultValue = (String)(obj.readObject());
            		}
                break;
              }
            	}
              	// Bounds are applied after the kind-specific data, once the field is fully set up.
              	fi.setBoundsInPoints(bx, by, bw, bh);
            	fi.setColumns(cols);
              if (version >= 36 && kind == 1) fi.setOpacity(fi.offsetX);
              fi.backgroundColor = fi.getBackgroundColor();
              fi.borderColor = fi.getBorderColor();
              fi.updateDisplayMode();
            	fi.setOptional(false);
              items.add(fi);
              // Each field is added on itemLayer and, except for kind 2, moved to the front of
              // that layer.
              fi.applyActionInteger(this,itemLayer);
              if (fi.fieldType == 2) fi.clearState();
              else {
                moveToFront(fi.getComponent());
              }
            }
          }
          if (fieldCount > 0) flushPages();
        }
        // Text boxes exist from version 4 on.
        if (version >= 4) {
        	int textBoxCount = obj.readInt();
  				TextBox tb;
          for (int ii = 0; ii < textBoxCount; ii++) {
          	try {
            	String cs = (String)(obj.readObject());
            	tb = new TextBox(app, textLayer);
            	if (tb != null) {
              		tb.setText(cs);
                  if (version >= 15) tb.setToolTip((String)(obj.readObject()));
              		cs = (String)(obj.readObject());
									// On Mac the font family passes through app.mapFontName.
									if (app.osName.startsWith("Mac")) tb.setFontFamily(app.mapFontName(cs));
              		else tb.setFontFamily(cs);
              		tb.setFontSize(obj.readInt());
              		tb.setFontStyle(obj.readInt());
              		tb.setAlignment(obj.readInt());
              		tb.setTextColor((Color)obj.readObject());
              		tb.setBackgroundColor((Color)obj.readObject());
             		int style = obj.readInt();
              		int weight = obj.readInt();
              		Color strokeColor = (Color)obj.readObject();
              		if (version >= 9) {
                		tb.flagOne = obj.readBoolean();
                		tb.flagTwo = obj.readBoolean();
                		tb.flagThree = obj.readBoolean();
                		tb.flagFour = obj.readBoolean();
              		}
              		tb.setStrokeStyle(style, strokeColor, weight);
              		double xp = Math.abs(obj.readDouble());
              		double yp = Math.abs(obj.readDouble());
              		double wv = Math.abs(obj.readDouble());
              		double wh = Math.abs(obj.readDouble());
                  if (version >= 19) tb.setAutoFit(obj.readBoolean());
                  if (version >= 29) {
                  	boolean rotated = obj.readBoolean();
                    double angle = obj.readDouble();
                    if (rotated) tb.setRotation(angle);
                  }
              		// Bounds are applied after style and rotation.
              		tb.updateBounds(xp, yp, wv, wh);
              tb.setPanelEnabled(false);
					tb.addToLayer(this,drawingLayerLevel);
              textBoxes.addElement(tb);
	            }
  				} catch (EOFException e) { break; }
  			}
  		}

			// Image boxes exist from version 6 on. An EOFException stops the loop and keeps the
			// boxes read so far.
			if (version >= 6) {
				int imageCount = obj.readInt();
        for (int ii = 0; ii < imageCount; ii++) {
        	try {
          	ImageIcon icon = null;
						String imageName = null;
          	double scl = 1.0d;
						// Before version 23 the image was stored inline. It is saved as a PNG in
						// tempDir, and the box refers to that file.
						if (version < 23) {
            	icon = (ImageIcon)(obj.readObject());
              if (icon != null) {
								File bFile = File.createTempFile("img", ".png", new File(app.tempDir));
                Image img = icon.getImage();
                BufferedImage bimg = new BufferedImage(img.getWidth(this), img.getHeight(this),BufferedImage.TYPE_INT_ARGB);
                Graphics2D bGr = bimg.createGraphics();
                bGr.drawImage(img, 0, 0, this);
                bGr.dispose();
                ImageIO.write(bimg, "png", bFile);
                imageName = bFile.getName();
                scl = 1.0d;
              }
            }
            ImageItem cii = new ImageItem(app, imageHandler);
            if (cii != null) {
            	if (version >= 23) {
            		imageName = (String)(obj.readObject());
            		scl = obj.readDouble();
            	}
            	if (version >= 15) cii.setToolTip((String)(obj.readObject()));
              cii.setBackgroundColor((Color)obj.readObject());
              int style = obj.readInt();
              int weight = obj.readInt();
              Color strokeColor = (Color)obj.readObject();
              cii.setBorderStyle(style, strokeColor, weight);
  						double xp = obj.readDouble();
  						double yp = obj.readDouble();
  						double wi = obj.readDouble();
  						double hi = obj.readDouble();
              if (version >= 40) {
                cii.keepAspect = obj.readBoolean();
                cii.rotationSteps = obj.readInt();
                cii.rotated = cii.rotationSteps != 0;
              }
  						cii.updateBounds(xp, yp, wi, hi);
              if (version < 23) cii.setImage(icon);
              cii.imagePath = imageName;
              cii.scale = scl;
              // Files before version 26 put images on their layer here. Newer files do it once the
              // shapes are read.
              if (version < 26) cii.addToLayer(this, imageLayer);
        			cii.setFrameVisible(false);
			      	imageBoxes.add(cii);
            }
        	} catch (EOFException e) { break; }
        }
      }
      // Add shapes
      if (version >= 26) {
        int ns = obj.readInt();
    	  for (int ii = 0; ii < ns; ii++) {
      		try {
        		ActionCommand actionCommand = new ActionCommand(app, drawingLayer);
        		if (actionCommand != null) {
              actionCommand.setShapeType(obj.readInt());
            	actionCommand.setLineWidth(obj.readInt());
              actionCommand.setLineStyle(obj.readInt());
              int endStyle = obj.readInt();
              actionCommand.setLineColor((Color)obj.readObject());
              actionCommand.setFillColor((Color)obj.readObject());
              actionCommand.rotation = obj.readDouble();
              actionCommand.flipped = obj.readBoolean();
              // alpha is stored as a double and truncated to an int.
              actionCommand.alpha = (int) obj.readDouble();
  						double xv = Math.abs(obj.readDouble());
 	  					double yv = Math.abs(obj.readDouble());
 	  					double wv = Math.abs(obj.readDouble());
 	  					double hv = Math.abs(obj.readDouble());
  						actionCommand.updateBounds(xv, yv, wv, hv);
              actionCommand.setArrowStyle(endStyle);
  	    			shapes.add(actionCommand);
              actionCommand.listIndex = shapes.indexOf(actionCommand);
				  	}
        	} catch (EOFException e) { break; }
        }
    	  // Shapes are put on their layer only after all of them are read.
    	  if (shapes.size() > 0) {
    			for (int i = 0; i < shapes.size(); i++) {
      			ActionCommand actionCommand = (ActionCommand)shapes.elementAt(i);
    	    	if (actionCommand != null) {
                actionCommand.addToLayer(this, imageLayerLevel);
            }
					}
      	}
      	if (imageBoxes.size() > 0) {
        	for (int i = 0; i < imageBoxes.size(); i++) {
          	ImageItem cii = (ImageItem)imageBoxes.elementAt(i);
	        	if (cii != null) cii.addToLayer(this, imageLayer);
        	}
				}
      }
      // Link areas exist from version 32 on.
      if (version >= 32) {
      	int nb = obj.readInt();
        for (int i = 0; i < nb; i++) {
        	try {
          	LinkArea la = new LinkArea(app ,linkLayer);
          	if (la!=null) {
            	la.target = (String)(obj.readObject());
 	  				// Java evaluates arguments left to right, so the four doubles are read as x,
 	  				// y, width and height.
 	  				la.setBounds(Math.abs(obj.readDouble()), Math.abs(obj.readDouble()), Math.abs(obj.readDouble()), Math.abs(obj.readDouble()));
              	boxes.add(la);
          	}
        	} catch (EOFException e) { break; }
        }
      }
      obj.close();
			// From version 21 the text is in its own 'PageDoc' entry and is read into the current
			// document.
			if (version >= 21) {
				InputStream docIn = zipfile.getInputStream(zipfile.getEntry("PageDoc"+pageNumber));
				try {
    			editorKit.read(docIn, doc, 0);
				} finally {
					docIn.close();
				}
        textPane.setDocument(doc);
      }
      textPane.getDocument().addUndoableEditListener(undoListener);
      // Times font names in the text are changed to the names this platform uses.
      textPane.normalizeFontFamilies();
      // The page size is applied before the margins, because setBoundsInPoints lays out the layers
      // from printSize.
      setViewMode(baseLayer, pageWidth, pageHeight);
      setBoundsInPoints(marginLeft,marginTop,marginRight,marginBottom);
      if (version >= 22) {
				ZipEntry ze = zipfile.getEntry("BgImage"+pageNumber+"/"+backgroundFileName);
        // isPlainFileName accepts only a bare file name, so the file is written directly inside
        // tempDir.
        if (ze != null && isPlainFileName(backgroundFileName)) {
	    		in = zipfile.getInputStream(ze);
				  // try-with-resources closes both streams even if copying fails.
				  try (FileOutputStream out = new FileOutputStream(app.tempDir+app.fileSeparator+backgroundFileName);
				       BufferedInputStream bin = new BufferedInputStream(in)) {
				    int r;
				    byte[] buf = new byte[8192];
			      while ((r = bin.read(buf)) > 0) out.write(buf,0,r);
				  }
				  // The background is reloaded without a prompt, which repeats the stored
				  // backgroundScale reduction.
				  loadBackImage(false,null,backgroundFileName);
        }
      }
      if (version >= 23 && imageBoxes.size() > 0) {
      	for (int i = 0; i < imageBoxes.size(); i++) {
        	try {
          	ImageItem cii = (ImageItem)imageBoxes.elementAt(i);
          	if (cii != null) {
							ZipEntry ze = zipfile.getEntry("PageImg"+pageNumber+"/"+cii.imagePath);
            	if (ze != null && isPlainFileName(cii.imagePath)) {
	    					in = zipfile.getInputStream(ze);
								String outPath = app.tempDir+app.fileSeparator+cii.imagePath;
				  			try (FileOutputStream out = new FileOutputStream(outPath);
				  			     BufferedInputStream bin = new BufferedInputStream(in)) {
				  			  int r;
				  			  byte[] buf = new byte[8192];
			    			  while ((r = bin.read(buf)) > 0) out.write(buf,0,r);
				  			}
                // Each image box loads its extracted file, reapplies its rotation from version 40
                // on, and scales by its stored factor.
                cii.loadImage(outPath);
                if (version >= 40) cii.reapplyRotation();
                cii.scaleByFactor();
            	}
          	}
        	} catch (EOFException e) { break; }
        }
      }
      if (version >= 25 && items.size() > 0) {
      	for (int i = 0; i < items.size(); i++) {
        	try {
          	FormField fi = (FormField)items.elementAt(i);
          	if (fi != null && fi.getFieldType() == 2) {
            	if (fi.tooltip !=null) {
								ZipEntry ze = zipfile.getEntry("BtImage"+pageNumber+"/"+fi.tooltip);
              	// Type 2 field images are extracted only under a plain file name and then scaled
              	// by the field.
              	if (ze != null && isPlainFileName(fi.tooltip)) {
	    						in = zipfile.getInputStream(ze);
									String outPath = app.tempDir+app.fileSeparator+fi.tooltip;
				  				try (FileOutputStream out = new FileOutputStream(outPath);
				  				     BufferedInputStream bin = new BufferedInputStream(in)) {
				  				  int r;
				  				  byte[] buf = new byte[8192];
			    				  while ((r = bin.read(buf)) > 0) out.write(buf,0,r);
				  				}
                  ((OvalShape)fi).scaleImage();
              	}
            	}
          	}
        	} catch (EOFException e) { break; }
        }
      }
      // Link each type-2 field with four items to its "_FS" companion field
      for (int i = 0; i < items.size(); i++) {
        FormField fi = (FormField)items.elementAt(i);
        if (fi!=null && fi.getFieldType()==2 && fi.getItemCount() == 4) {
          FormField fs = findField(((String)(fi.getHint()))+"_FS");
          if (fs!=null) {
            fi.parentField = fs;
          }
        }
      }
      // Version 0 files: fields are rebuilt in their original order without those pending
      // deletion, but moveToFront runs from last to first, so the first field ends up in front.
      if (version < 1) {
      	Vector itVec = new Vector();
        for (int i = items.size()-1; i>=0; i--) {
					FormField fi = (FormField)items.elementAt(i);
          if (fi!=null) {
           	if (!fi.calcPending) itVec.addElement(fi);
          }
        }
        items.removeAllElements();
        for (int i = 0; i < itVec.size(); i++) {
        	FormField fi = (FormField)itVec.elementAt(i);
          moveToFront(fi.getComponent());
          fi.clearState();
          items.add(0,fi);
        }
  		}
    } catch (IOException ie) {
    	System.out.println(ie);
			ie.printStackTrace();
    } catch (ClassNotFoundException ce) {
   		System.out.println("Open Page: "+section);
			ce.printStackTrace();
    } catch (Exception ex) {
    	System.out.println(ex);
      ex.printStackTrace();
    } finally {
      if (obj != null) {
        try { obj.close(); } catch (IOException e) { }
      }
    }
  }


  // Reads page data, refusing any class that page data does not hold.
  private static ObjectInputStream pageDataStream(InputStream in) throws IOException {
    // resolveClass is consulted for each class descriptor in the stream, so a class outside the
    // allowed set fails before it is loaded.
    return new ObjectInputStream(in) {
      @Override
      protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
        if (!isPageDataClass(desc.getName())) throw new InvalidClassException(desc.getName(), "unexpected class in page data");
        return super.resolveClass(desc);
      }
      @Override
      protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
        // Proxy classes are checked through every interface they name.
        for (String name : interfaces) {
          if (!isPageDataClass(name)) throw new InvalidClassException(name, "unexpected class in page data");
        }
        return super.resolveProxyClass(interfaces);
      }
    };
  }

  // Page data holds only core, AWT, Swing and application classes (and arrays of them).
  private static boolean isPageDataClass(String name) {
    String n = name;
    boolean array = false;
    // Array descriptors such as '[[Ljava.lang.String;' lose their '[' prefixes and their 'L...;'
    // wrapper. A single letter left over is a primitive element type such as 'I' and is allowed.
    while (n.startsWith("[")) {
      n = n.substring(1);
      array = true;
    }
    if (array) {
      if (n.length() == 1) return true;
      if (n.startsWith("L") && n.endsWith(";")) n = n.substring(1, n.length() - 1);
    }
    // Prefix matching accepts every class in these packages and their subpackages.
    return n.startsWith("java.lang.") || n.startsWith("java.util.") || n.startsWith("java.awt.")
        || n.startsWith("javax.swing.") || n.startsWith("app.");
  }


  // A stored file name must name a file directly inside the temp directory.
  private static boolean isPlainFileName(String name) {
    // Rejects null, empty, '.' and '..', and any name that File splits into a directory and a
    // name, such as 'a/b.png'. 'b.png' passes.
    return name != null && name.length() > 0 && !name.equals(".") && !name.equals("..")
        && name.equals(new File(name).getName());
  }


    /**
     * Loads a page from a single serialized file. The background is always an inline ImageIcon,
     * the text document is serialized inline, and there are no shapes or links. Inline images are
     * written to tempDir as PNG files. Fields are read much as in loadPage, with fewer records per
     * field and no font mapping. Loading ends with clearMarks.
     */
    @SuppressWarnings("unchecked")
    public void loadFile(String path) {
        String imgPath;
        double imgScale;
        Color ihb;
        int okids;
        ImageIcon image;
        double lftx;
        double topx;
        double rht;
        double bot;
        int fti;
        int ncb;
        int chc;
        int juustfy;
        int kids;
        boolean b1;
        int k;

        if(app.zoom>1.0)
            app.resetZoom();

        int id;

        try
        {
            FileInputStream fis = new FileInputStream(path);
            // The same class filter as loadPage is applied.
            ObjectInputStream ois = pageDataStream(fis);
            id = ois.readInt();

            // A null record clears the background icon.
            backgroundIcon = (ImageIcon) ois.readObject();

            if (backgroundIcon != null) {
                File bkFile = File.createTempFile("img", ".png", new File(app.tempDir));
                Image img = backgroundIcon.getImage();
                // TYPE_INT_RGB drops transparency, unlike the ARGB copies made in loadPage.
                BufferedImage bi = new BufferedImage(
                        img.getWidth(this),
                        img.getHeight(this),
                        BufferedImage.TYPE_INT_RGB
                );

                Graphics2D g2 = bi.createGraphics();
                g2.drawImage(img, 0, 0, this);
                g2.dispose();
                ImageIO.write(bi, "png", bkFile);

                backgroundFileName = bkFile.getName();
                backgroundScale = 1.0;
                loadBackImage(false, null, backgroundFileName);
            }

            // page layout and margins
            baseLayer = ois.readInt();
            marginLeft = ois.readDouble();
            marginTop = ois.readDouble();
            marginRight = ois.readDouble();
            marginBottom = ois.readDouble();
            pageWidth = ois.readInt();
            pageHeight = ois.readInt();
            // Page size and margins are applied as soon as they are read, before the colour and
            // the items.
            setViewMode(baseLayer, pageWidth, pageHeight);
            setBoundsInPoints(marginLeft, marginTop, marginRight, marginBottom);

            backgroundColor = (Color) ois.readObject();

            // The document-wide block is read only into page 0, as in loadPage.
            if (id >= 6 && compatLevel==0) {
                app.gridX1 = ois.readDouble();
                app.gridY1 = ois.readDouble();
                app.gridX2 = ois.readDouble();
                app.gridY2 = ois.readDouble();
                app.gridX3 = ois.readDouble();
                app.gridY3 = ois.readDouble();
                app.gridX4 = ois.readDouble();
                app.gridY4 = ois.readDouble();
                if (id >= 12) {
                    app.document.title = (String) ois.readObject();
                }
                if (id >= 17) {
                    app.document.showBorders = ois.readBoolean();
                    app.document.showRulers = ois.readBoolean();
                    app.document.snapToGrid = ois.readBoolean();
                    app.document.showGrid = ois.readBoolean();
                    app.document.showMargins = ois.readBoolean();
                    app.document.showFieldNames = ois.readBoolean();
                    app.document.lockFields = ois.readBoolean();
                    app.document.hideToolbar = ois.readBoolean();
                    app.document.readOnly = ois.readBoolean();
                    app.document.autoSave = ois.readBoolean();
                    app.document.viewMode = ois.readInt();
                    app.document.unitIndex = ois.readInt();
                }
                if (id >= 18) {
                    app.document.pageLayout = ois.readInt();
                }
                if (id >= 20) {
                    app.document.setScript((String) ois.readObject());
                }
            }

            // read the text object
            textPane.setEditorKit(new RichTextKit());
            Document doc = (Document) ois.readObject();
            // The serialized document replaces the pane's document, and the undo listener is
            // attached to it.
            textPane.setDocument(doc);
            textPane.getDocument().addUndoableEditListener(undoListener);

            if (id >= 1) {
                int sz = ois.readInt();
                for (int i = 0; i < sz; i++) {
                    int fieldId = ois.readInt();

                    FormField field = null;

                    switch (fieldId) {
                        case 1:
                            field = new TextFieldWidget(app, backgroundLayer);
                            break;
                        case 2:
                            field = new OvalShape(app, backgroundLayer);
                            break;
                        case 3:
                            field = new LineStyleField(app, backgroundLayer);
                            break;
                        case 4:
                            field = new CheckBoxField(app, backgroundLayer);
                            break;
                        case 5:
                            field = new ComboFieldElement(app, backgroundLayer);
                            break;
                        case 6:
                            field = new ListField(app, backgroundLayer);
                            break;
                        case 7:
                            field = new PasswordFieldElement(app, backgroundLayer);
                            break;
                        case 8:
                            field = new FormTextField(app, backgroundLayer);
                            break;
                    }

                    if (field != null) {
                        String fieldName;
                        fieldName = (String) ois.readObject();
                        field.setHint(fieldName);
                        Object value;
                        value = ois.readObject();
                        String fontFamily = (String) ois.readObject();
                        field.setFontFamily(fontFamily);
                        String action = (String) ois.readObject();
                        field.executeScript(action);
                        int intChildren = ois.readInt();
                        // Here a column count below 1 becomes 11 for every kind, kinds 1 and 8
                        // included.
                        if(intChildren<1) intChildren=11;
                        field.setColumns(intChildren);
                        int tfi = ois.readInt();
                        field.setSelectedIndex(tfi);
                        int maxLength = ois.readInt();
                        field.setMaxLength(maxLength);
                        Color tfc = (Color) ois.readObject();
                        field.setTextColor(tfc);
                        tfc = (Color) ois.readObject();
                        field.setFillColor(tfc);
                        field.setHighlightColor(backgroundColor);
                        int cp2 = ois.readInt();
                        fti = ois.readInt();
                        tfc = (Color) ois.readObject();


                        if(id>=9){
                            field.drawBorder=ois.readBoolean();
                            field.drawText=ois.readBoolean();
                            field.drawIcon=ois.readBoolean();
                            field.drawCaption=ois.readBoolean();

                        }

                        // line style fields apply their stroke after reading their own data
                        if(fieldId!=3) {
                            field.setStrokeStyle(cp2, tfc, fti);
                        }
                        field.required=ois.readBoolean();
                        field.readonly=ois.readBoolean();
                        field.visible=ois.readBoolean();
                        field.enabled=ois.readBoolean();
                        if(id>=13){
                            field.noExport=ois.readBoolean();
                            field.setNoExport(field.noExport);
                            field.autoFit=ois.readBoolean();
                        }
                        if(id>1) field.mouseDown = ois.readBoolean();

                        // Bounds are read as absolute values.
                        lftx = Math.abs(ois.readDouble());
                        topx = Math.abs(ois.readDouble());
                        rht = Math.abs(ois.readDouble());
                        bot = Math.abs(ois.readDouble());
                        if(id>15){
                            int rot=ois.readInt();
                            field.setRotation(rot);
                        }

                        switch(fieldId){
                            case 1:
                                if(id>1) field.highlighted = ois.readBoolean();
                                if(id>4) {
                                    field.leftMargin = ois.readInt();
                                    field.topMargin = ois.readInt();
                                    field.rightMargin = ois.readInt();
                                    field.bottomMargin = ois.readInt();
                                    field.scrollPosition = ois.readInt();
                                    field.fieldName = (String) ois.readObject();
                                    field.visibleInPrint = ois.readBoolean();
                                    if(id>6) {
                                        field.mappedName = (String) ois.readObject();
                                    }
                                    if(field.leftMargin>0) {
                                        field.updateValueDisplay(value);
                                        field.resetFields();
                                    }
                                    else {
                                        field.setExportValue((String) value);
                                    }
                                }
                                else {
                                    field.setExportValue((String) value);
                                }
                                if(id>=10) {
                                    field.tabOrder=ois.readInt();
                                    field.text = (String) ois.readObject();
                                }
                                if(id==11){
                                    field.columns=ois.readInt();
                                    field.exportName=""+ois.readDouble();
                                    field.maxValue = ""+ois.readDouble();
                                    field.statusText=(String) ois.readObject();
                                }
                                if (id >= 12) {
                                    field.columns = ois.readInt();
                                    field.exportName = (String) ois.readObject();
                                    field.maxValue = (String) ois.readObject();
                                    field.statusText = (String) ois.readObject();

                                }
                                break;
                            case 2:
                                field.setExportValue((String) value);
                                if(id>1){
                                    field.charLimit=ois.readInt();
                                    field.scrollOffset=ois.readInt();
                                }
                                if(id>2) {
                                    field.altText=(String) ois.readObject();
                                }
                                break;
                            case 3:
                                FieldGroup2 binding = app.document.getFieldGroup(field.getHint());
                                if(binding==null) {
                                    binding = new FieldGroup2(field.getHint(), this);
                                    app.document.addFieldGroup(binding);
                                }
                                field.setGroup(binding);
                                binding.addItem((LineStyleField) field);
                                juustfy = ois.readInt();
                                b1 = ois.readBoolean();
                                field.checked = b1;
                                field.textAlign=juustfy;
                                field.setStrokeStyle(cp2, tfc, fti);
                                field.setJustification(juustfy);
                                field.setChecked(b1);
                                if(id>=8){
                                    field.mappedName = (String) ois.readObject();
                                }
                                if(juustfy==2){
                                    field.setFillColor(field.getFillColor());
                                }
                                break;
                            case 4:
                                chc = ois.readInt();
                                field.setBorderWidth(chc);
                                b1 = ois.readBoolean();
                                field.setChecked(b1);
                                if(id>=8){
                                    field.mappedName = (String) ois.readObject();
                                }
                                break;
                            case 5:
                                if(id>=14){
                                    field.leftMargin = ois.readInt();
                                    field.topMargin = ois.readInt();
                                    field.rightMargin = ois.readInt();
                                    field.bottomMargin = ois.readInt();
                                    field.scrollPosition = ois.readInt();
                                    field.fieldName = (String) ois.readObject();
                                    field.visibleInPrint = ois.readBoolean();
                                    field.mappedName = (String) ois.readObject();
                                    field.tabOrder=ois.readInt();
                                    field.text = (String) ois.readObject();
                                    field.columns=ois.readInt();
                                    field.exportName = (String) ois.readObject();
                                    field.maxValue = (String) ois.readObject();
                                    field.statusText = (String) ois.readObject();
                                }

                                b1 = ois.readBoolean();
                                field.setModified(b1);
                                okids = ois.readInt();
                                if (okids > 0) {
                                    for (k = 0; k < okids; k++) {
                                        String s1 = (String) ois.readObject();
                                        field.setOptions(s1);
                                        String s2 = (String) ois.readObject();
                                        field.items.addElement(s2);
                                    }
                                }
                                int selected = ois.readInt();
                                field.setIndex(selected);
                                break;
                            case 6:
                                b1 = ois.readBoolean();
                                field.setModified(b1);
                                kids = ois.readInt();
                                if (kids > 0) {
                                    for (int kx = 0; kx < kids; kx++) {
                                        String s1 = (String) ois.readObject();
                                        field.setOptions(s1);
                                        String s2 = (String) ois.readObject();
                                        field.items.addElement(s2);
                                    }
                                }
                                selected = ois.readInt();
                                field.setIndex(selected);
                                break;
                            case 7:
                                field.setExportValue((String) value);
                                break;
                            case 8:
                                field.setExportValue((String) value);
                                if(id<19) {
                                    field.setMaxLength(0);
                                }
                                break;
                        }

                        // Bounds are applied after the kind-specific data.
                        field.setBoundsInPoints(lftx, topx, rht, bot);
                        field.setOptional(false);
                        field.applyActionInteger(this, itemLayer);
                        // Every field kind is moved to the front of its layer here, type 2
                        // included.
                        this.moveToFront(field.getComponent());
                        items.addElement(field);
                    }
                }
            }
            if (id >= 4) {
                int sz = ois.readInt();
                for (int i = 0; i < sz; i++) {
                    TextBox tb = new TextBox(app, textLayer);
                    if (tb != null) {
                        String s = (String) ois.readObject();
                        tb.setText(s);
                        if(id>=15){
                            s = (String) ois.readObject();
                            tb.setToolTip(s);
                        }
                        s = (String) ois.readObject();
                        tb.setFontFamily(s);
                        int fontSize = ois.readInt();
                        tb.setFontSize(fontSize);
                        int r2 = ois.readInt();
                        tb.setFontStyle(r2);
                        int jj = ois.readInt();
                        tb.setAlignment(jj);
                        Color tfc = (Color) ois.readObject();
                        tb.setTextColor(tfc);
                        tfc = (Color) ois.readObject();
                        tb.setBackgroundColor(tfc);
                        ncb = ois.readInt();
                        fti = ois.readInt();
                        tfc = (Color) ois.readObject();
                        if(id>=9){
                            tb.flagOne=ois.readBoolean();
                            tb.flagTwo=ois.readBoolean();
                            tb.flagThree=ois.readBoolean();
                            tb.flagFour=ois.readBoolean();
                        }

                        tb.setStrokeStyle(ncb, tfc, fti);
                        lftx = Math.abs(ois.readDouble());
                        topx = Math.abs(ois.readDouble());
                        rht = Math.abs(ois.readDouble());
                        bot = Math.abs(ois.readDouble());
                        // From version 19 the auto-fit flag follows the bounds.
                        if(id>=19) {
                            tb.setAutoFit(ois.readBoolean());
                        }

                        tb.updateBounds(lftx, topx, rht, bot);
                        tb.setPanelEnabled(false);
                        tb.addToLayer(this, drawingLayerLevel);
                        // Each text box is brought to the front as it is added.
                        this.moveToFront(tb.getView());
                        textBoxes.addElement(tb);
                    }
                }
            }

            if (id >= 6) {
                int sz = ois.readInt();
                for (int i = 0; i < sz; i++) {
                    try {
                        image = null;
                        imgPath = null;
                        imgScale=1.0;
                        if (id < 23) {
                            image = (ImageIcon) ois.readObject();
                            if (image != null) {
                                File bkFile = File.createTempFile("img", ".png", new File(app.tempDir));

                                Image img = image.getImage();
                                BufferedImage bi = new BufferedImage(
                                        img.getWidth(this),
                                        img.getHeight(this),
                                        BufferedImage.TYPE_INT_RGB
                                );

                                Graphics2D g2 = bi.createGraphics();
                                g2.drawImage(img, 0, 0, this);
                                g2.dispose();
                                ImageIO.write(bi, "png", bkFile);
                                imgPath = bkFile.getName();
                                imgScale=1.0;
                            }
                        }

                        ImageItem ip = new ImageItem(app, imageHandler);
                        if (ip != null) {
                            // From version 23 a file name and scale are stored instead of an
                            // inline image.
                            if (id >=23) {
                                imgPath = (String) ois.readObject();
                                imgScale = ois.readDouble();
                            }
                            if(id>=15) {
                                ip.setToolTip((String) ois.readObject());
                            }
                            ihb = (Color) ois.readObject();
                            ip.setBackgroundColor(ihb);
                            ncb = ois.readInt();
                            fti = ois.readInt();
                            Color tfc = (Color) ois.readObject();
                            ip.setBorderStyle(ncb, tfc, fti);
                            lftx = Math.abs(ois.readDouble());
                            topx = Math.abs(ois.readDouble());
                            rht = Math.abs(ois.readDouble());
                            bot = Math.abs(ois.readDouble());

                            ip.updateBounds(lftx, topx, rht, bot);
                            if (id < 23) {
                                ip.setImage(image);
                            }
                            ip.imagePath = imgPath;
                            ip.scale = imgScale;
                            ip.addToLayer(this, imageLayer);
                            ip.setFrameVisible(false);
                            this.moveToFront(ip.getImagePanel());

                            imageBoxes.addElement(ip);
                        }
                    } catch (EOFException eofe) {
                        // An EOFException stops reading images and keeps those read so far.
                        break;
                    }
                }
            }

            ois.close();


            // Each type 2 field with four items is linked to the field named by its hint plus
            // '_FS', if there is one.
            for(int i=0;i<items.size();i++) {
                FormField item = (FormField)items.elementAt(i);
                if (item != null && item.getFieldType()==2 && item.getItemCount() == 4) {
                    FormField formScript = findField(item.getHint() + "_FS");
                    if(formScript!=null) {
                        item.parentField = formScript;
                    }
                }
            }

            // clearMarks then clears any removal marks the new items carry.
            clearMarks();

        } catch (IOException io) {
            System.out.println(io);
            io.printStackTrace();
        } catch (ClassNotFoundException cnfe) {
            System.out.println(cnfe);
        }

        return;
    }


    /**
     * Reads the custom 'FloatSize' attribute that applyScale writes. Returns -1 when it is absent
     * or not a Float.
     */
    public static float getFloatSize(AttributeSet as) {

        Object ft = as.getAttribute("FloatSize");
        if (ft instanceof Float) {
            Float sz = (Float) ft;
            if (sz == null) {
                return -1.0f;
            }
            return sz.floatValue();
        }
        return -1.0f;

    }


    public static void setFloatSize(MutableAttributeSet as, float size) {

        as.addAttribute("FloatSize", new Float(size));

    }


    /**
     * The 'org' attributes keep a paragraph's unscaled indents and tab set, so applyScale always
     * scales from the original instead of compounding earlier zooms.
     */
    public static Float getOrgLeftIndent(AttributeSet as) {
        Object ft = as.getAttribute("orgLeftIndent");
        if (ft instanceof Float) {
            Float sz = (Float) ft;
            return sz;
        }
        return null;
    }


    public static void setOrgLeftIndent(MutableAttributeSet as, Float size) {
        as.addAttribute("orgLeftIndent", size);
    }


    public static Float getOrgRightIndent(AttributeSet as) {
        Object ft = as.getAttribute("orgRightIndent");
        if (ft instanceof Float) {
            Float sz = (Float) ft;
            return sz;
        }
        return null;
    }


    public static void setOrgRightIndent(MutableAttributeSet as, Float size) {
        as.addAttribute("orgRightIndent", size);
    }


    public static Float getOrgFirstIndent(AttributeSet as) {
        Object ft = as.getAttribute("orgFirstIndent");
        if (ft instanceof Float) {
            Float sz = (Float) ft;
            return sz;
        }
        return null;
    }


    public static void setOrgFirstIndent(MutableAttributeSet as, Float size) {
        as.addAttribute("orgFirstIndent", size);
    }


    public static void setOrgTabSet(MutableAttributeSet as, TabSet tbs) {
        as.addAttribute("OrgTabSet", tbs);
    }


    public static TabSet getOrgTabSet(AttributeSet as) {
        Object ft = as.getAttribute("OrgTabSet");
        if (ft instanceof TabSet) {
            TabSet tbs = (TabSet) ft;
            return tbs;
        }
        return null;
    }


    /** Applies a zoom-factor change to every run of text in the document. */
    public void applyScale() {
        // Walks the document one character at a time. It groups runs of equal font size and writes
        // FloatSize = size x zoom on each run, and for each new paragraph it scales the tab stops
        // and the left, right and first-line indents from their stored originals. It does not
        // change scale itself.
        StyledDocument doc = textPane.getStyledDocument();
        AttributeSet set;
        SimpleAttributeSet s;
        int last = 0, val = 0, len = doc.getLength(), start = -1, oldSize = 0;
        SimpleAttributeSet mset;
        // Returns at once while scale equals app.zoom. applyZoom sets scale, so this method must
        // run before applyZoom for a given zoom.
        if (scale == app.zoom)
            return;

        AttributeSet paraAttr = null;
        Element para, elem = null, attrElem = null;
        TabSet oldSet, newSet;
        TabStop tb;

        while (last < len) {
            elem = doc.getCharacterElement(last);
            para = doc.getParagraphElement(last);
            if (elem != null) {
                set = elem.getAttributes();
                if (set != null) {
                    val = StyleConstants.getFontSize(set);
                    if (last == 0) {
                        oldSize = val;
                        start = 0;
                    }
                    if (val != oldSize || last == len - 1) {
                        if (last > start) {
                            s = new SimpleAttributeSet();
                            // The last character has no later offset to close its run, so the run
                            // is extended by one to include it when it shares the run's size, and
                            // is written on its own otherwise. With ten characters all at size
                            // 12, the run applied at offset 9 is 9 - 0 + 1 = 10. If the size
                            // changes at offset 4, the run 0..3 gets length 4 and the next run
                            // starts at 4.
                            int adjust = (last == len - 1 && val == oldSize) ? 1 : 0;
                            int run = (last - start) + adjust;
                            setFloatSize(s, (float) (oldSize * app.zoom));
                            doc.setCharacterAttributes(start, run, s, false);
                            start = last;
                            oldSize = val;
                            if (last == len - 1 && adjust == 0) {
                                s = new SimpleAttributeSet();
                                setFloatSize(s, (float) (val * app.zoom));
                                doc.setCharacterAttributes(last, 1, s, false);
                            }
                        }
                    }
                }
            }
            // Paragraph attributes are handled once per paragraph, when the walk first reaches a
            // new paragraph element.
            if (para != attrElem) {
                int o = para.getStartOffset();
                int len2 = para.getEndOffset() - o;
                attrElem = para;
                paraAttr = para.getAttributes();
                if (paraAttr != null) {
                    oldSet = StyleConstants.getTabSet((AttributeSet) paraAttr);
                    newSet = getOrgTabSet(paraAttr);
                    if (oldSet != null) {
                        mset = new SimpleAttributeSet();
                        // On the first scaling the current tab set is saved as the original, and
                        // later zooms scale the saved set. A tab at 72 moves to 108 at zoom 1.5
                        // and to 144 at zoom 2, not to 216.
                        if (newSet == null) {
                            newSet = oldSet;
                            setOrgTabSet(mset, oldSet);
                        }
                        int sz = newSet.getTabCount();
                        TabStop[] newSets = new TabStop[sz];
                        for (int i = 0; i < sz; i++) {
                            tb = newSet.getTab(i);
                            float loc = tb.getPosition();
                            int align = tb.getAlignment();
                            int leader = tb.getLeader();
                            newSets[i] = new TabStop((float) (loc * app.zoom), align, leader);
                        }
                        TabSet newTabSet = new TabSet(newSets);
                        StyleConstants.setTabSet(mset, newTabSet);
                        doc.setParagraphAttributes(o, len2, mset, false);
                        // The tab set shown in the column header is updated too while the header
                        // is shown.
                        if (app.columnHeaderShown == true) {
                            app.autoSaver.setTabSet(newTabSet);
                        }
                    }

                    SimpleAttributeSet mini = new SimpleAttributeSet();
                    float lt = StyleConstants.getLeftIndent((AttributeSet) paraAttr);
                    if (getOrgLeftIndent(paraAttr) == null) {
                        setOrgLeftIndent(mini, new Float(lt));
                    } else {
                        lt = getOrgLeftIndent(paraAttr).floatValue();
                    }
                    // A zero indent stays zero, and any other indent is the original times the
                    // zoom: 36 becomes 72 at zoom 2.
                    if (lt != 0) {
                        lt = (float) (lt * app.zoom);
                    }
                    StyleConstants.setLeftIndent(mini, lt);
                    doc.setParagraphAttributes(o, len2, mini, false);

                    SimpleAttributeSet mini1 = new SimpleAttributeSet();
                    float rt = StyleConstants.getRightIndent((AttributeSet) paraAttr);
                    if (getOrgRightIndent(paraAttr) == null) {
                        setOrgRightIndent(mini1, new Float(rt));
                    } else {
                        rt = getOrgRightIndent(paraAttr).floatValue();
                    }
                    if (rt != 0 ) {
                        rt = (float) (rt * app.zoom);
                    }
                    StyleConstants.setRightIndent(mini1, rt);
                    doc.setParagraphAttributes(o, len2, mini1, false);

                    SimpleAttributeSet mini2 = new SimpleAttributeSet();
                    float rt1 = StyleConstants.getFirstLineIndent((AttributeSet) paraAttr);
                    if (getOrgFirstIndent(paraAttr) == null) {
                        setOrgFirstIndent(mini2, new Float(rt1));
                    } else {
                        rt1 = getOrgFirstIndent(paraAttr).floatValue();
                    }
                    if (rt1 != 0 ) {
                        rt1 = (float) (rt1 * app.zoom);
                    }
                    StyleConstants.setFirstLineIndent(mini2, rt1);
                    doc.setParagraphAttributes(o, len2, mini2, false);
                }
            }
            last++;
        }
    }


    /** Refreshes the display state of every active page item. */
    public void updatePages() {
        for (int i = 0; i < items.size(); i++) {
            FormField field = (FormField) items.elementAt(i);
            if (field != null && field.calcPending == false) {
                // Type 3 fields only sync their group's selection. Other fields reapply fill,
                // stroke, text colour, display state, value, user name and read-only state.
                if (field.fieldType == 3) {
                    FieldGroup2  bg = field.getGroup();
                    if (bg != null) {
                        bg.syncSelection((LineStyleField) field);
                    }
                }
                else {
                    Color col = null;
                    if (app.showMarks == true && field.fieldType != 2) {
                        col = field.getFillColor();
                        field.applyFillColor();
                        if (col != null && col.equals(app.highlightColor)) {
                        }
                    }
                    else {
                        field.applyFillColor();
                    }
                    field.applyStrokeColor();
                    field.applyTextColor();
                    field.applyDisplayState();
                    field.updateDisplayValue();
                    field.applyUserName();
                    field.applyReadonly(field.readonly);
                }
            }
        }
    }


    /** Calls onDoubleClick() on every active page item. */
    public void flushPages() {
        for (int i = 0; i < items.size(); i++) {
            FormField item = (FormField) items.elementAt(i);
            if (item != null && item.calcPending == false) {
                item.onDoubleClick();
            }
        }
    }


    /**
     * restoreSavedState — reloads each active item's saved field-property
     * flags (required/readonly/visible/enabled/modified/noExport/autoFit/
     * focused/checked/scrollable), then refreshes its display mode and
     * calls its onKeyPress().
     */
    public void restoreSavedState() {
        for (int i = 0; i < items.size(); i++) {
            FormField item = (FormField) items.elementAt(i);
            // The twins copied back here are filled by setFieldProperties and the load methods.
            // Items pending deletion are skipped.
            if (item != null && item.calcPending == false) {
                item.required = item.exportable;
                item.readonly = item.locked;
                item.visible = item.hasBorder;
                item.enabled = item.submitEnabled;
                item.modified = item.multiSelect;
                item.noExport = item.comb;
                item.autoFit = item.spellCheck;
                item.focused = item.sorted;
                item.checked = item.commitOnExit;
                item.scrollable = item.changed;
                item.updateDisplayMode();
                item.onKeyPress();  
            }
        }
    }


    /**
     * Removes all undo/redo history and refreshes action state.
     */
    protected void clearUndoHistory() {
        // Clears the history first, so both actions see an empty manager when they refresh.
        undoManager.discardAllEdits();
        undoAction.updateState();
        redoAction.updateEnabled();
    }


    /**
     * Shows the popup menu when the event is a popup trigger.
     */
    private void showPopupMenu(MouseEvent event) {
        // No popup menu appears in test mode.
        if (app.testMode) {
            return;
        }
        if (event.isPopupTrigger()) {
            app.document.popupMenu.show(event.getComponent(),
                    event.getX(), event.getY());
        }
    }


    /**
     * Text pane with clipboard handling through RtfData, font-family normalisation, antialiasing
     * when the window enables it, and repaints of the whole area.
     */
    public class EditorTextPane extends JTextPane {
        /**
         * Data flavour whose representation class is RtfData. paste checks for it before falling
         * back to the standard paste.
         */
        private DataFlavor rtfFlavor = new DataFlavor(RtfData.class, "RTFText");

       public DataFlavor getRtfFlavor() {
           return rtfFlavor;
       }

       /**
        * Cuts only when the pane is editable and enabled. copy runs first, so the text is on the
        * clipboard before it is removed.
        */
       @Override
       public void cut() {
           if (isEditable() && isEnabled()) {
               copy();
               replaceSelection("");
           }
       }

       /**
        * Any failure while copying makes a beep instead.
        */
       @Override
       public void copy() {
           try {
               RtfData rtf = new RtfData();
               RtfData.copySelection(this, getSelectionStart(), getSelectionEnd());  
               RtfTransferable t = new RtfTransferable(rtf);
               Toolkit kit = getToolkit();
               Clipboard clip = kit.getSystemClipboard();
               clip.setContents(t, clipboardOwner);
           }
           catch (Exception e) {
               getToolkit().beep();
           }
       }

       /**
        * Puts only the selected characters on the system clipboard as plain text. A failure beeps.
        */
       public void copySelectedText() {
           try {
               String s = getSelectedText();
               StringSelection contents = new StringSelection(s);

               Toolkit kit = getToolkit();
               Clipboard clip = kit.getSystemClipboard();
               clip.setContents(contents, clipboardOwner);
           }
           catch (java.lang.Exception exception) {
               getToolkit().beep();
           }
       }

       /**
        * Uses the RTF flavour when the clipboard offers it, and otherwise, or when the clipboard
        * is empty, the standard paste.
        */
       @Override
       public void paste() {
           Transferable content = getToolkit().getSystemClipboard().getContents(this);
           if (content != null) {
               try {
                   if (content.isDataFlavorSupported(rtfFlavor)) {
                       RtfData rd = (RtfData) content.getTransferData(rtfFlavor);
                       pasteRtf(rd);
                   }
                   else {
                       super.paste();
                   }

               }
               catch (Exception e) {
                   getToolkit().beep();
               }
           }
           else {
               super.paste();
           }
       }

       /**
        * Renames Times family runs to the name this platform uses. On Mac, 'Times Roman' and
        * 'Serif' become 'Times-Roman'; elsewhere, 'Times Roman' and 'Times-Roman' become 'Serif'.
        * Runs are built as in applyScale: a run closes when the family changes or the walk reaches
        * the last character.
        */
       public void normalizeFontFamilies() {
           StyledDocument doc = getStyledDocument();
           int last = 0, len = doc.getLength(), start = -1;
           String family = "", prev = "";

           while (last < len) {
               Element elem = doc.getCharacterElement(last);
               if (elem != null) {
                   AttributeSet attr = elem.getAttributes();
                   if (attr != null) {
                       family = StyleConstants.getFontFamily(attr);
                       if (last == 0) {
                           prev = family;
                           start = 0;
                       }
                       if (family.equals(prev) == false || last == len - 1) {
                           if (last > start) {
                               SimpleAttributeSet s = new SimpleAttributeSet();
                               // At the last character the run is extended by one, so the final
                               // character is included.
                               int choise = (last == len - 1) ? 1 : 0;
                               int run = (last - start) + choise;
                               String os = MainWindow.osName;
                               if (os.startsWith("Mac")) {
                                   if (prev.equals("Times Roman") ||
                                       prev.equals("Serif")) {
                                       StyleConstants.setFontFamily(s, "Times-Roman");
                                       doc.setCharacterAttributes(start, run, s, false);
                                   }
                               }
                               else {
                                   if (prev.equals("Times Roman") ||
                                       prev.equals("Times-Roman")) {
                                       StyleConstants.setFontFamily(s, "Serif");
                                       doc.setCharacterAttributes(start, run, s, false);
                                   }
                               }
                               start = last;
                               prev = family;
                           }
                       }
                   }
               }
               last++;
           }
       }

       /**
        * Walks every element and reads its font family and its children's attributes without
        * changing the document.
        */
       public void scanFontFamilies() throws Exception {
           Element current;
           Document doc = this.getDocument();
           ElementIterator it = new ElementIterator(doc);
           while ( (current = it.next()) != null) {
                   Object obj = current.getAttributes().getAttribute(StyleConstants.FontFamily);
                   if (obj != null) {
                       String s  = (String) obj;
                       if (!s.equals("Times Roman")) {
                           if (s.equals("Times-Roman")) {
                           }
                       }
                   }
                   int count = current.getElementCount();
                   for (int i = 0; i < count; i++) {
                       current.getElement(i).getAttributes();
                   }
           }
       }

       /**
        * Replaces the selection: it removes the text between the lower and the higher of dot and
        * mark, then inserts through RtfData.insertInto at the lower offset. Any failure beeps.
        */
       public void pasteRtf(RtfData content) {
           DefaultStyledDocument doc = (DefaultStyledDocument) getDocument();
           Caret localCaret = getCaret();
           int dotMin = 0, dotMax = 0;
           if (doc != null) {
               try {
                   dotMin = Math.min(localCaret.getDot(), localCaret.getMark());
                   dotMax = Math.max(localCaret.getDot(), localCaret.getMark());
                   if (dotMin != dotMax) {
                       doc.remove(dotMin, dotMax - dotMin);
                   }
                   if (content != null) {
                       RtfData.insertInto(doc, dotMin);
                   }
               }
               catch (Exception re) {
                   getToolkit().beep();
               }
           }
       }

       @Override
       public void paint(Graphics g) {
           // PdfGraphics2D is painted untouched. Any other Graphics is treated as Graphics2D and
           // gets antialiasing when the application enables it.
           if (g instanceof PdfGraphics2D) {
               super.paint(g);
           }
           else {
               Graphics2D g2d = (Graphics2D) g;
               if (app.antiAlias)
                   g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
               super.paint(g2d);
           }
       }

       /**
        * Always repaints the whole pane, whatever region was asked for.
        */
       @Override
       public void repaint(int x, int y, int width, int height) {
           // The whole pane is repainted whatever region was requested.
           super.repaint(0, 0, getWidth(), getHeight());
       }
    }


    /**
     * Reflects the text attributes at the caret in the application's controls.
     */
    private class CaretStateListener implements CaretListener {
        /**
         * Acts only in text mode. colorOverride is raised while the window's controls are set from
         * the text and lowered afterwards.
         */
        public void caretUpdate(CaretEvent event) {
            if (app.editMode2 == 1) {  
                app.colorOverride = true;
                int dot = event.getDot();
                int mark = event.getMark();
                int total = textPane.getDocument().getLength();
                if (dot == mark) { // no selection
                    // With the caret at the end of the document, the window's own style is applied
                    // instead of being read from the text.
                    if (dot == total) {
                        app.applyTextStyle();
                    }
                    else {
                        // caretPosition records only carets that are not at the document end and
                        // have no selection.
                        caretPosition = dot;
                        AttributeSet charAttrs = textPane.getCharacterAttributes();
                        if (charAttrs != null) {
                            String fontName = StyleConstants.getFontFamily(charAttrs);
                            app.setFontFamily(fontName);
                            int size = StyleConstants.getFontSize(charAttrs);
                            app.setFontSize(size);
                            int alignment = StyleConstants.getAlignment(charAttrs);
                            app.setAlignment(alignment);
                            Color color = StyleConstants.getForeground(charAttrs);
                            app.setTextColor(color);
                            boolean bold = StyleConstants.isBold(charAttrs);
                            app.setBold(bold);
                            boolean italic = StyleConstants.isItalic(charAttrs);
                            app.setItalic(italic);
                            boolean underline = StyleConstants.isUnderline(charAttrs);
                            app.setUnderline(underline);
                        }

                        AttributeSet paraAttrs = textPane.getParagraphAttributes();
                        if (paraAttrs != null) {
                            double left = StyleConstants.getLeftIndent(paraAttrs);
                            // The indents shown are the unscaled originals when applyScale has
                            // stored them, so the controls show unzoomed values.
                            Float orgLeft = getOrgLeftIndent(paraAttrs);
                            if (orgLeft != null) {
                                left = orgLeft.floatValue();
                            }
                            app.setLeftMargin(left);
                            double right = StyleConstants.getRightIndent(paraAttrs);
                            Float orgRight = getOrgRightIndent(paraAttrs);
                            if (orgRight != null) {
                                right = orgRight.floatValue();
                            }
                            // The right indent is passed to app.setTopMargin.
                            app.setTopMargin(right);
                            app.colorOverride = false;
                            if (app.columnHeaderShown == true) {
                                app.autoSaver.setCaretPosition(dot);  
                            }
                        }
                    }
                }
                app.colorOverride = false;
                // The outline panel is refreshed for this page after every caret move in text
                // mode.
                app.outlinePanel.refreshPage(PageCanvas.this);
            }
        }
    }
}
