package app.ui;

import pdf.core.PdfFormField;
import pdf.core.TextRenderer;
import pdf.core.SelectionManager;
import pdf.FloatRect;
import app.text.RichTextKit;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.script.ScriptException;
import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JLayeredPane;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

/**
 * Lays one page out as stacked layers: the text pane at layer 1, overlays at layers 2 to 6 and the
 * hint view at 11, with higher layers painted above lower ones.
 */
public class PageCanvas extends JLayeredPane implements Printable {

	class UndoEditListener implements UndoableEditListener {
		public void undoableEditHappened(UndoableEditEvent uee) {
			// Edits are recorded only in edit mode 1. In any other mode they are dropped, with no
			// undo entry and no change notice to the document.
			if (PageCanvas.this.app.editMode2 != 1)
				return;
			PageCanvas.this.undoManager.addEdit(uee.getEdit());
			PageCanvas.this.undoAction.updateState();
			PageCanvas.this.redoAction.updateEnabled();
			PageCanvas.this.app.document.notifyChange(true, "undo-event");
		}
	}

	protected int compatLevel = 0;

	public int selectedIndex2 = -1;

	protected int baseLayer = 1;

	protected Vector items;

	protected Vector textBoxes;

	protected Vector imageBoxes;

	protected Vector shapes;

	protected Vector boxes;

	protected Vector backups;

	protected Insets margins;

	protected double marginLeft = 25.0D, marginTop = 25.0D, marginRight = 25.0D,
			marginBottom = 25.0D;

	protected Dimension pageSize;

	public float leftMargin = 0.0F, offsetY = 0.0F;

	protected Dimension printSize;

	protected int pageWidth, pageHeight;

	public int pageCount;

	protected boolean boundsDirty = false;

	protected boolean autoFit = true;

	protected double dragOffset, fitHeight;

	protected int boxWidth, boxHeight;

	protected int gridX, gridY;

	// selection saved when the text pane loses focus
	int pageIndex = 0, pendingCount = 0;

	/**
	 * Layer numbers passed to JLayeredPane.add. The order among them decides which overlay is
	 * drawn on top and gets mouse events first.
	 */
	Integer hintLayer = new Integer(11);

	Integer itemLayer = new Integer(6);

	Integer intFive = new Integer(5);

	Integer drawingLayerLevel = new Integer(4);

	Integer imageLayerLevel = new Integer(3);

	Integer imageLayer = new Integer(2);

	Integer oneConst = new Integer(1);

	protected boolean flagE = false;

	public boolean visibleFlag = true;

	public int handleSize = 4;

	protected boolean dirty = false;

	protected double scale = 1.0D;

	protected SelectionOverlay2 backgroundLayer = null;

	protected SelectionOverlay textLayer = null;

	protected PageSelectionLayer imageHandler = null;

	protected ElementCanvas linkLayer = null;

	protected SelectionPanel drawingLayer = null;

	protected HintView editor = null;

	private ImageIcon backgroundIcon = null;

	private String backgroundFileName = null;

	protected double backgroundScale = 1.0D;

	private BufferedImage backBuffer = null;

	private Color backgroundColor = Color.white;

	private Paper paper = null;

	private PageFormat pageFormat = null;

	private boolean printing = false;

	protected boolean locked = false;

	protected int selectedIndex = -1;

	protected boolean awaitingConfirm = true, jumpPending = false;

	MainWindow app;

	public EditorTextPane textPane;

	protected RichTextKit editorKit = new RichTextKit();

	protected StyleContext styles;

	static final BasicStroke thinStroke = new BasicStroke(1.0F);

	protected UndoableEditListener undoListener = new UndoEditListener();

	protected UndoManager undoManager = new UndoManager();

	protected UndoAction undoAction;

	protected RedoAction redoAction = new RedoAction();

	/**
	 * Clipboard owner that ignores losing ownership.
	 */
	static class NoOpClipboardOwner implements ClipboardOwner {
		public void lostOwnership(Clipboard clipboard, Transferable contents) {
		}
	}

	class UndoAction extends AbstractAction {
		MainWindow owner;

		public UndoAction(MainWindow owner) {
			super("Undo");
			this.owner = owner;
			setEnabled(false);
			// In mode 1 the clear-fields item starts disabled. From then on updateState ties it to
			// whether anything can be undone.
			if (this.owner.editMode2 == 1)
				this.owner.clearFieldsItem.setEnabled(false);
		}

		public void actionPerformed(ActionEvent ae) {
			try {
				// A failed undo is ignored. Both actions are still refreshed below, so their
				// enabled state and labels always match the manager.
				PageCanvas.this.undoManager.undo();
			} catch (CannotUndoException cannotUndoException) {
			}
			updateState();
			PageCanvas.this.redoAction.updateEnabled();
		}

		protected void updateState() {
			if (PageCanvas.this.undoManager.canUndo()) {
				setEnabled(true);
				this.owner.clearFieldsItem.setEnabled(true);
				// The label becomes the manager's own presentation name for the next undo.
				putValue("Name", PageCanvas.this.undoManager.getUndoPresentationName());
			} else {
				setEnabled(false);
				this.owner.clearFieldsItem.setEnabled(false);
				putValue("Name", "Undo");
			}
		}
	}

	class RedoAction extends AbstractAction {
		public RedoAction() {
			super("Redo");
			setEnabled(false);
		}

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

	int screenResolution = Toolkit.getDefaultToolkit().getScreenResolution();

	/**
	 * Points per screen pixel. At 96 dpi this is 72 / 96 = 0.75.
	 */
	float pointScale = 72.0F / this.screenResolution;

	boolean changed = false;

	private int caretPosition = 0;

	PdfFormField pageHandler;

	TextRenderer clipboard;

	FloatRect layoutHelper;

	SelectionManager selectionManager;

	private static ClipboardOwner clipboardOwner = new NoOpClipboardOwner();

	private static final ResourceBundle pageBundle = ResourceBundle.getBundle("resources/page");

	private static final ResourceBundle mainBundle = ResourceBundle.getBundle("resources/main");

	/**
	 * showPopupMenu runs on both press and release, because platforms differ in which of the two
	 * carries the popup trigger.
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

	public PageCanvas(MainWindow parent, int pos) {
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
		// The double margins are truncated to int here, so 25.0 becomes 25 pixels.
		this.margins = new Insets((int) this.marginTop, (int) this.marginLeft, (int) this.marginBottom,
				(int) this.marginRight);
		setOpaque(false);
		this.textPane.setAutoscrolls(false);
		this.textPane.setOpaque(false);
		Insets editorMargins = new Insets(0, 0, 0, 0);
		this.textPane.setMargin(editorMargins);
		add(this.textPane, this.oneConst);
		this.textPane.addCaretListener(caretListener);
		this.textPane.addMouseListener(new MouseHandler());
		this.editor = new HintView(this.app, this);
		this.imageHandler = new PageSelectionLayer(this.app, this);
		// The window's shared layer references point at this page's layers. The attach methods set
		// them again whenever another page becomes current.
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
		this.backgroundLayer = new SelectionOverlay2(this.app, this);
		this.app.pageList = this.backgroundLayer;
		add(this.backgroundLayer, this.itemLayer);
		// Position -1 puts this layer at the bottom of its own layer number.
		setPosition(this.backgroundLayer, -1);
	}

	public PageCanvas(MainWindow parent, int pos, int width, int height) {
		this(parent, pos);
		this.pageWidth = width;
		this.pageHeight = height;
		this.pageSize.width = width;
		this.pageSize.height = height;
		setBounds(0, 0, this.pageWidth, this.pageHeight);
		setPreferredSize(this.pageSize);
		// Every layer covers the page minus the margins. For 612 x 792 with 25 margins that is 562
		// x 742 at (25, 25).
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
		FocusListener focus = new FocusListener() {
			public void focusGained(FocusEvent e) {
				// A negative saved bound means there is no selection to restore.
				if (PageCanvas.this.pageIndex < 0 || PageCanvas.this.pendingCount < 0)
					return;
				// If the caret sits at the saved start, the selection was made backwards. Setting
				// the end and moving to the start keeps the caret at the start.
				if (PageCanvas.this.textPane.getCaretPosition() == PageCanvas.this.pageIndex) {
					PageCanvas.this.textPane.setCaretPosition(PageCanvas.this.pendingCount);
					PageCanvas.this.textPane.moveCaretPosition(PageCanvas.this.pageIndex);
				} else {
					PageCanvas.this.textPane.select(PageCanvas.this.pageIndex, PageCanvas.this.pendingCount);
				}
			}

			public void focusLost(FocusEvent e) {
				// The selection is saved here so focusGained can restore it after focus returns.
				PageCanvas.this.pageIndex = PageCanvas.this.textPane.getSelectionStart();
				PageCanvas.this.pendingCount = PageCanvas.this.textPane.getSelectionEnd();
			}
		};
		this.textPane.addFocusListener(focus);
		this.textPane.setDropTarget(new DropTarget(this.textPane, this.app.dropTarget));
	}

	public void setupDocument() {
		this.styles = new StyleContext();
		this.textPane.setEditorKit(this.editorKit);
		this.textPane.setDocument(new DefaultStyledDocument(this.styles));
		// A new document has no listeners, so the undo listener has to be attached again after
		// every setDocument.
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
		// With replace set to false, these attributes are merged into the existing paragraph
		// attributes.
		this.textPane.setParagraphAttributes(attrs, false);
		revalidate();
	}

	public void loadDocument(File file) {
		// The file is read into the current document at offset 0. Any failure is only printed, and
		// the caller is never told.
		try {
			Document doc = this.textPane.getDocument();
			InputStream fis = new FileInputStream(file);
			this.editorKit.read(fis, doc, 0);
			this.textPane.setDocument(doc);
			fis.close();
			this.textPane.getDocument().addUndoableEditListener(this.undoListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Makes this page the current one. Its size, margins, colour and layers are copied into the
	 * window, and the controls follow the locked state.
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
		// With a dialog open, the controls and column header are left as they are.
		if (!this.app.dialogOpen) {
			if (isLocked()) {
				this.app.hiddenCheck.setEnabled(false);
				this.app.centerAlignRadio.setEnabled(false);
				this.app.hiddenCheck.setSelected(false);
				this.app.document.showCheck.setSelected(false);
				this.app.alignButton4.setEnabled(false);
				this.app.bookmarkMenu.setEnabled(false);
				this.app.fileMenu.setEnabled(false);
			} else {
				this.app.hiddenCheck.setEnabled(true);
				this.app.centerAlignRadio.setEnabled(true);
				this.app.hiddenCheck.setSelected(true);
				this.app.document.showCheck.setSelected(true);
				this.app.alignButton4.setEnabled(true);
				this.app.bookmarkMenu.setEnabled(true);
				this.app.fileMenu.setEnabled(true);
			}
			if (this.app.columnHeaderShown) {
				this.app.scrollPane.setColumnHeaderView(this.app.autoSaver);
			} else {
				this.app.scrollPane.setColumnHeaderView(null);
			}
		}
		// The zoom is applied before the flags and mode, so components are scaled before they are
		// configured.
		applyZoom();
		this.textPane.setVisible(this.app.antialiasing);
		setFieldFlags(this.app.allowParagraphChange);
		setTextBoxFlags(this.app.allowStyleChange);
		setImageBoxFlags(this.app.autoSave);
		setMode(this.app.editMode2);
		updateComputedFields();
		if (this.app.dialogOpen) {
			refreshAll();
			try {
				// These script variables are set only while a dialog is open. pageNum comes from
				// the pos given to the constructor.
				this.app.document.scriptEngine.eval("numPages = " + this.app.document.getPageCount() + ";");
				this.app.document.scriptEngine.eval("pageNum = " + this.compatLevel + ";");
				this.app.document.scriptEngine
						.eval("numFields = " + this.app.document.countFormFields() + ";");
			} catch (ScriptException ex) {
				this.app.document.reportScriptError(ex, getName());
			} catch (NullPointerException exception1) {
			}
		}
		this.app.refreshAll();
		// Mode 4 attaches this page to the Mac controller or to the menu builder. Either one may
		// be null.
		if (this.app.editMode2 == 4)
			if (MainWindow.osName.startsWith("Mac")) {
				if (this.app.controller != null)
					this.app.controller.attachCanvas(this);
			} else if (this.app.menuBuilder != null) {
				this.app.menuBuilder.attachCanvas(this);
			}
		// Runs last so the page size reflects the zoom and flags set above.
		setPageSize(this.pageSize.width, this.pageSize.height);
	}

	/**
	 * Unlike attachToApp, this always updates the controls, skips applyZoom and setMode, and turns
	 * on test mode while a dialog is open.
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
			this.app.hiddenCheck.setEnabled(false);
			this.app.centerAlignRadio.setEnabled(false);
			this.app.hiddenCheck.setSelected(false);
			this.app.document.showCheck.setSelected(false);
			this.app.alignButton4.setEnabled(false);
			this.app.bookmarkMenu.setEnabled(false);
			this.app.fileMenu.setEnabled(false);
		} else {
			this.app.hiddenCheck.setEnabled(true);
			this.app.centerAlignRadio.setEnabled(true);
			this.app.hiddenCheck.setSelected(true);
			this.app.document.showCheck.setSelected(true);
			this.app.alignButton4.setEnabled(true);
			this.app.bookmarkMenu.setEnabled(true);
			this.app.fileMenu.setEnabled(true);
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
		if (this.app.dialogOpen) {
			this.app.setTestMode(this.app.dialogOpen);
			try {
				this.app.document.scriptEngine.eval("numPages = " + this.app.document.getPageCount() + ";");
				this.app.document.scriptEngine.eval("pageNum = " + this.compatLevel + ";");
				this.app.document.scriptEngine
						.eval("numFields = " + this.app.document.countFormFields() + ";");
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
	 * Lighter attach for a new document. It sets no script variables and calls neither
	 * updateComputedFields nor refreshAll.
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
			this.app.hiddenCheck.setEnabled(false);
			this.app.centerAlignRadio.setEnabled(false);
			this.app.hiddenCheck.setSelected(false);
			this.app.document.showCheck.setSelected(false);
			this.app.alignButton4.setEnabled(false);
			this.app.bookmarkMenu.setEnabled(false);
			this.app.fileMenu.setEnabled(false);
		} else {
			this.app.hiddenCheck.setEnabled(true);
			this.app.centerAlignRadio.setEnabled(true);
			this.app.hiddenCheck.setSelected(true);
			this.app.document.showCheck.setSelected(true);
			this.app.alignButton4.setEnabled(true);
			this.app.bookmarkMenu.setEnabled(true);
			this.app.fileMenu.setEnabled(true);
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
	 * The page index is ignored. This canvas prints itself for any index.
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

	public void setHintVisible(boolean flag) {
		if (flag) {
			// The hint view goes on layer 11, above every other layer.
			add(this.editor, this.hintLayer);
		} else {
			remove(this.editor);
		}
	}

	public void applyZoom() {
		// Runs only when the zoom changed. Setting scale last makes a repeat call with the same
		// zoom do nothing.
		if (this.scale != this.app.zoom) {
			this.app.document.selectedItem = null;
			ZoomState.currentZoom = this.app.zoom;
			ZoomState.baseZoom = this.app.zoom;
			setPageSize(this.pageSize.width, this.pageSize.height);
			// The collections may hold null entries, which are skipped.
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
					area.zoom = this.app.zoom;
					area.updatePixelBounds();
				}
			}
			this.scale = this.app.zoom;
		}
	}

	/**
	 * Forward runs calculations and scripts. Backward only clears aggregate fields. Fields with
	 * calcPending set are skipped.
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
			// tabOrder 1 to 5 selects an aggregate mode. The field's text holds the list of source
			// field names.
			if (item.tabOrder > 0 && item.tabOrder < 6) {
				if (forward) {
					String initialState = item.getText();
					if (initialState.length() > 0)
						computeAggregate(item, initialState);
					continue;
				}
				item.updateValueDisplay(null);
				continue;
			}
			// tabOrder 6 runs the field's own script text, only in the forward direction and only
			// when the text is not empty.
			if (item.tabOrder == 6 && forward && item.text != null && item.text.length() > 0)
				try {
					item.clearSelection();
					// The target name is escaped because it sits inside a double-quoted literal.
					this.app.document.scriptEngine.eval("setTarget(\"" + escapeScriptString(String.valueOf(item.getHint())) + "\");");
					Object initial = item.getEffectiveValue();
					Object savedValue = item.value;
					if ((item.leftMargin == 1 || item.leftMargin == 2) && initial != null) {
						if (initial instanceof Number) {
							// Numbers are placed into the script unquoted so event.value stays
							// numeric.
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
					this.app.document.scriptEngine.eval(item.text);
					Object resultValue = this.app.document.scriptEngine.eval("event.value;");
					// Cleared so the next field's script does not see a stale value or target.
					this.app.document.scriptEngine.eval("event.value = null;");
					this.app.document.scriptEngine.eval("event.target = null;");
					// The result is applied only if the script left the field's value unchanged.
					// Otherwise the script's own assignment wins.
					if ((item.value != null && item.value.equals(savedValue)) || (item.value == null && savedValue == null)) {
						if (savedValue == null)
							savedValue = "";
						if (!savedValue.equals(resultValue) && resultValue != null) {
							// A string result becomes the export value and re-runs onInit. Any
							// other result type only updates the display.
							if (resultValue instanceof String) {
								item.setExportValue((String) resultValue);
								item.onInit();
							} else {
								item.updateValueDisplay(resultValue);
							}
						}
					}
					// Called after every successful run, even when the value was not changed.
					this.app.document.fieldScripted(item);
				} catch (ScriptException ex) {
					this.app.document.reportScriptError(ex, item.getHint());
				} catch (NullPointerException ex) {
					// A NullPointerException is reported as a missing script and does not stop the
					// loop.
					System.out.println("Script does not exist.");
					ex.printStackTrace();
				}
		}
	}

	// mode: 1 sum, 2 product, 3 average, 4 minimum, 5 maximum of the named fields
	public void computeAggregate(FormField source, String fieldExpr) {
		int mode = source.tabOrder;
		double backup = 0.0D;
		double result = 0.0D;
		String fallback = "0.0";
		int hit = 0;
		int i = 0;
		int k = 0;
		Vector temp = null;
		Object current = null;
		// The delimiters are space, double quote and comma, so "a", "b" gives the tokens a and b.
		StringTokenizer st = new StringTokenizer(fieldExpr, " \",\"");
		while (st.hasMoreTokens()) {
			boolean group = false;
			String fieldName = st.nextToken();
			FormField field = this.app.document.getNamed(fieldName);
			if (field == null) {
				// A name with no exact match is treated as a prefix for a group of fields.
				field = this.app.document.findFieldByPrefix(fieldName);
				group = true;
			}
			if (field != null) {
				int n = 1;
				if (group) {
					temp = this.app.document.getFieldsByPrefix(fieldName);
					// If the group lookup returns null, only the field found by prefix is used.
					if (temp != null)
						n = temp.size();
				}
				for (int j = 0; j < n; j++) {
					if (group)
						field = (FormField) temp.get(j);
					Object obj = field.getEffectiveValue();
					String text = field.getCaption();
					if (obj == null && text == null) {
						double val = 0.0D;
						if (mode == 2) {
							// In product mode, a field with neither a value nor a caption resets
							// the count and stops this group. Later fields start a new product.
							hit = 0;
							break;
						}
						continue;
					}
					boolean isNumber = true;
					if (obj == null)
						try {
							// When a field has no value, an empty caption counts as 0 and a
							// caption that is not a number is skipped.
							if (text.length() == 0)
								text = "0";
							Double.parseDouble(text);
						} catch (NumberFormatException ex) {
							isNumber = false;
						}
					if (!(obj instanceof Number) && !isNumber)
						continue;
					double val = 0.0D;
					if (obj == null) {
						val = Double.parseDouble(text);
					} else {
						val = Double.parseDouble(obj.toString());
					}
					if (mode == 1 || mode == 3) {
						result += val;
					} else if (mode == 2) {
						// Product, minimum and maximum start from the first value taken, not from
						// 0.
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
		if (hit > 0) {
			// The average divides by the number of values taken. For 2, 4 and 9 that is 15 / 3 =
			// 5.
			if (mode == 3)
				result /= hit;
			source.updateValueDisplay(new Double(result));
		} else {
			// If no value was taken, the display is cleared rather than set to 0.
			source.updateValueDisplay(null);
		}
		source.getComponent().repaint();
	}

	/**
	 * Backslashes are escaped first so the ones added later are not doubled. U+2028 and U+2029 are
	 * escaped because JavaScript treats them as line breaks inside a literal.
	 */
	private static String escapeScriptString(String value) {
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"").replace("\n", "\\n")
				.replace("\r", "\\r").replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
	}

}
