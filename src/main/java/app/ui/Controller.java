/*
 * Holds the pages of one form in a Vector whose order sets each page's compatLevel, and works on
 * the document as a whole. It saves and loads the form as a ZIP of page records, a DocInfo record,
 * the bookmark tree and a copy of any imported PDF. It exports a fillable PDF through iText,
 * imports a PDF's pages as locked backgrounds, prints as a Pageable, and moves field values out
 * and in as FDF or XFDF. Field look-ups walk the pages in order; groups of fields sharing a name
 * and groups under a dotted parent name are cached in two tables, which are cleared when the
 * document is marked changed, when a page is removed and when an export starts. Form scripts run
 * in an engine that resetScripts rebuilds after each load, with a prelude that reaches the
 * document as _doc and a class filter on what scripts may touch.
 */
package app.ui;

import app.editor.pdf.output.DocumentWriter;
import app.pdf.form.Canvas;
import app.pdf.form.HyperlinkDraw;
import app.pdf.form.RenderContext;

import com.lowagie.text.Document;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.FdfReader;
import com.lowagie.text.pdf.FdfWriter;
import com.lowagie.text.pdf.PdfAction;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfDestination;
import com.lowagie.text.pdf.PdfImportedPage;
import com.lowagie.text.pdf.PdfOutline;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.XfdfReader;
import com.sun.pdfview.PDFFile;
import com.sun.pdfview.PDFPage;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.script.AbstractScriptEngine;
import javax.script.Bindings;
import javax.script.ScriptContext;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineFactory;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;

/**
 * The document: the pages of one form, its changed state, its .ofd file (a ZIP of page records),
 * its view state, the form scripts, the look-ups of fields by name, and its PDF work (export,
 * import of a PDF as page backgrounds, printing, field data as FDF/XFDF).
 */
public class Controller implements Pageable {
	/** resources/main; read by the fields as document.messages / getString. */
	public static ResourceBundle messages = ResourceBundle.getBundle("resources/main");
	/**
	 * The same bundle as the static messages, also reachable through each document instance.
	 */
	public ResourceBundle resources = messages;

	public MainWindow app;
	/** The pages in document order; each page's compatLevel is its index. */
	public Vector pages = new Vector();
	public String filePath = null;
	public boolean modified = false;
	public boolean isOfd = false;
	public boolean readOnly = false;
	public boolean batchMode = false;
	public boolean suspended = false;
	public boolean loaded = false;
	/**
	 * Set by openPdf once a PDF source is present.
	 */
	public boolean loadOnSwitch = false;

	// form-wide header, written into the record of page 0 (PageCanvas writePages / loadPage)
	public int fileVersion = 40;
	public String title = "";
	public boolean showBorders, showRulers, snapToGrid, showGrid, showMargins, showFieldNames,
			lockFields, hideToolbar, autoSave;
	public int viewMode, unitIndex, pageLayout;
	/** The document JavaScript. */
	protected String script = "";

	// document properties (DocumentPropertiesDialog)
	protected String author = "", subject = "", keywords = "", masterPassword = "", userPassword = "";
	/** printing, changing, copying, adding: 1 allowed, 0 restricted. */
	protected int[] permissions = {1, 1, 1, 1};
	/** 0, 40, 128, 129 (AES 128) or 256 (AES 256). */
	protected int encryptionLevel = 0;
	public boolean initialViewPage = true, initialViewBookmarks, initialViewThumbs;
	public boolean winResize, winCenter, winOpen, winDisplay, uiMenuBar, uiToolBar, uiWinControl;
	public int initialPage = 1;
	/** Index into the properties dialog's list: 0..9 percent steps, 10 window, 11 width, 12 visible, 13 default. */
	public int magnification = 13;

	// view: the popup menu of the page layers and its items
	public JPopupMenu popupMenu;
	public JMenuItem cutItem, copyItem, pasteItem;
	public JCheckBoxMenuItem layoutModeItem, viewModeItem, gridCheck, rulerCheck, textEditorCheck,
			backgroundCheck, textRowsCheck, imagesCheck, drawingCheck, formFieldsCheck;
	/** The script console. */
	public JDialog propertiesPanel;
	protected JTextArea console;
	public Object selectedItem;

	public ScriptEngine scriptEngine;

	/** Radio groups (FieldGroup2). */
	protected Vector fieldGroups = new Vector();
	/** Shared-name groups by field name, and dotted-name parent groups by parent name. */
	protected Hashtable itemGroups = new Hashtable();
	protected Hashtable parentGroups = new Hashtable();

	// PDF
	public PDFFile pdfFile;
	/** Copy (in the temp folder) of the PDF the pages were imported from, or null. */
	public String pdfPath;
	public BufferedImage cachedImage;
	public boolean pdfRendering = false;
	public ImageIcon logoIcon;
	public BaseFont footerFont, pdfFont;
	public HyperlinkDraw linkDraw;
	public PdfAction linkColor, emailLinkColor;

	/**
	 * Runs before the document script; setTarget and getField call back into the document through
	 * the _doc binding that resetScripts puts in place, and the page and field counters start at
	 * 0.
	 */
	private static final String PRELUDE =
			"var event = { value: null, target: null, targetName: null };\n"
			+ "function setTarget(name) { event.targetName = name; event.target = _doc.findField(String(name)); }\n"
			+ "function getField(name) { return _doc.findField(String(name)); }\n"
			+ "var app = { alert: function(msg) { _doc.alert(String(msg)); } };\n"
			+ "var numPages = 0; var pageNum = 0; var numFields = 0;\n";

	/** An empty document; load or openFile fills it. */
	public Controller(MainWindow app) {
		// app.document is set first, because the page constructors and the page loader read it.
		this.app = app;
		// The page constructors and the page loader read app.document.
		app.document = this;
		try {
			// If the font cannot be created, the error is printed and both fonts stay null.
			footerFont = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.WINANSI, BaseFont.NOT_EMBEDDED);
			pdfFont = footerFont;
		} catch (Exception e) {
			e.printStackTrace();
		}
		java.net.URL logo = Controller.class.getResource("/resources/images/LogoP.gif");
		// Without the logo resource, a 1×1 transparent image stands in so logoIcon is never null.
		logoIcon = logo != null ? new ImageIcon(logo) : new ImageIcon(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB));
		linkColor = new PdfAction("http://www.vendor.example");
		emailLinkColor = linkColor;
		buildPopupMenu();
		// The console has to exist before resetScripts, because script errors are appended to it.
		buildConsole();
		resetScripts();
	}

	/** A new document with one empty page of the given size in points. */
	public Controller(MainWindow app, int w, int h) {
		this(app);
		// The first page is index 0, which is also its compatLevel.
		PageCanvas page = new PageCanvas(app, 0, w, h);
		pages.addElement(page);
		loaded = true;
	}

	// ------------------------------------------------------------------ pages

	public PageCanvas getPage(int index) {
		// Out-of-range indexes give null instead of throwing.
		if (index < 0 || index >= pages.size())
			return null;
		return (PageCanvas) pages.elementAt(index);
	}

	public int getPageCount() {
		return pages.size();
	}

	public int indexOfPage(PageCanvas page) {
		return pages.indexOf(page);
	}

	public void insertPage(PageCanvas page, int index) {
		// The index is clamped: inserting at 7 into 3 pages appends at 3, and -2 inserts at 0.
		if (index < 0)
			index = 0;
		if (index > pages.size())
			index = pages.size();
		pages.insertElementAt(page, index);
		renumberFrom(0);
	}

	public void removePage(PageCanvas page) {
		pages.removeElement(page);
		// Radio groups whose parent is the removed page go with it, searched backwards so removals
		// don't skip entries.
		for (int i = fieldGroups.size() - 1; i >= 0; i--) {
			if (((FieldGroup2) fieldGroups.elementAt(i)).getParent() == page)
				fieldGroups.removeElementAt(i);
		}
		// The cached name groups may hold the removed page's fields, so both tables are emptied
		// and rebuilt on demand.
		itemGroups.clear();
		parentGroups.clear();
		cachedImage = null;
		renumberFrom(0);
	}

	/** Page positions from index on: compatLevel (the page number the page and its fields use). */
	public void renumberFrom(int index) {
		for (int i = Math.max(index, 0); i < pages.size(); i++) {
			PageCanvas page = getPage(i);
			// The page's compatLevel becomes its position, and pushLayerIndex passes it on to the
			// page's items.
			page.compatLevel = i;
			page.pushLayerIndex();
		}
	}

	public void setPageIndex(int index) {
		cachedImage = null;
	}

	/** Pages are read whole on load; switching only drops the rendered PDF page of the last one. */
	public void loadPageAt(int index) {
		setPageIndex(index);
	}

	/** Size (points) and orientation (1 portrait, 0 landscape) of a page. */
	public void setupPage(PageCanvas page, int orientation, int w, int h) {
		if (page == null)
			return;
		page.setViewMode(orientation, w, h);
		cachedImage = null;
	}

	public Vector getPageList() {
		return pages;
	}

	public void addPage(Object page) {
		pages.addElement(page);
	}

	/** After PageOrderDialog refilled the list: bookmarks follow their pages (selectedIndex2 = old index). */
	public void updatePageOrder() {
		// Maps each page's old index, held in selectedIndex2, to its new index; pages swapped
		// between 0 and 1 give newIndex[0] = 1 and newIndex[1] = 0.
		int[] newIndex = new int[pages.size()];
		for (int i = 0; i < pages.size(); i++) {
			PageCanvas page = getPage(i);
			if (page.selectedIndex2 >= 0 && page.selectedIndex2 < newIndex.length)
				newIndex[page.selectedIndex2] = i;
		}
		DefaultMutableTreeNode root = bookmarkRoot();
		if (root != null) {
			Enumeration e = root.breadthFirstEnumeration();
			while (e.hasMoreElements()) {
				Object node = e.nextElement();
				if (node instanceof FontStyleNode && node != root) {
					FontStyleNode bm = (FontStyleNode) node;
					// Outline levels are 1-based page numbers: a bookmark on level 1 (old index 0)
					// moves to level newIndex[0] + 1. An old index that no page claims maps to 0,
					// that is page 1.
					int old = bm.getOutlineLevel() - 1;
					if (old >= 0 && old < newIndex.length)
						bm.setOutlineLevel(newIndex[old] + 1);
				}
			}
		}
		renumberFrom(0);
		cachedImage = null;
	}

	public void refresh() {
		cachedImage = null;
		if (app.currentPage != null)
			app.currentPage.repaint();
	}

	public int getFieldCount() {
		int count = 0;
		for (int p = 0; p < pages.size(); p++) {
			Vector items = getPage(p).items;
			for (int i = 0; i < items.size(); i++) {
				FormField field = (FormField) items.elementAt(i);
				// Fields with calcPending set are not counted here, nor found by fieldsNamed and
				// the group look-ups.
				if (field != null && !field.calcPending)
					count++;
			}
		}
		return count;
	}

	public FormField findField(String name) {
		for (int p = 0; p < pages.size(); p++) {
			// Pages are searched in document order, so the first page holding the name wins.
			FormField field = getPage(p).findField(name);
			if (field != null)
				return field;
		}
		return null;
	}

	public FormField findFieldByPrefix(String prefix) {
		for (int p = 0; p < pages.size(); p++) {
			FormField field = getPage(p).findFieldByPrefix(prefix);
			if (field != null)
				return field;
		}
		return null;
	}

	public Vector getFieldsByPrefix(String prefix) {
		Vector result = new Vector();
		for (int p = 0; p < pages.size(); p++)
			getPage(p).collectFieldsByPrefix(prefix, result);
		return result;
	}

	/** Every active field of the document with the given name. */
	protected Vector fieldsNamed(String name) {
		Vector result = new Vector();
		for (int p = 0; p < pages.size(); p++) {
			Vector items = getPage(p).items;
			for (int i = 0; i < items.size(); i++) {
				FormField field = (FormField) items.elementAt(i);
				// The field's hint is compared as its name, both here and in every group look-up.
				if (field != null && !field.calcPending && name.equals(field.getHint()))
					result.addElement(field);
			}
		}
		return result;
	}

	// ------------------------------------------------------------------ changes

	public void setModified(boolean changed, String reason) {
		modified = changed;
		app.hasChanges = changed;
		// A change may rename or remove fields, so the cached groups are dropped; marking the
		// document unchanged keeps them.
		if (changed) {
			itemGroups.clear();
			parentGroups.clear();
		}
	}

	// ------------------------------------------------------------------ .ofd save and load

	/** Writes the document to path; false, after telling the user, when it could not be written. */
	public boolean saveTo(String path) {
		try (ZipOutputStream zout = new ZipOutputStream(new FileOutputStream(path))) {
			for (int i = 0; i < pages.size(); i++)
				getPage(i).writePages(i, zout, null);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			// The leading int is a record version; load reads and skips it, and the fields that
			// follow must stay in the same order as load reads them.
			out.writeInt(1);
			out.writeObject(author);
			out.writeObject(subject);
			out.writeObject(keywords);
			out.writeObject(masterPassword);
			out.writeObject(userPassword);
			out.writeObject(permissions);
			out.writeInt(encryptionLevel);
			out.writeBoolean(initialViewPage);
			out.writeBoolean(initialViewBookmarks);
			out.writeBoolean(initialViewThumbs);
			out.writeBoolean(winResize);
			out.writeBoolean(winCenter);
			out.writeBoolean(winOpen);
			out.writeBoolean(winDisplay);
			out.writeBoolean(uiMenuBar);
			out.writeBoolean(uiToolBar);
			out.writeBoolean(uiWinControl);
			out.writeInt(initialPage);
			out.writeInt(magnification);
			out.writeObject(script);
			out.writeObject(title);
			out.close();
			zout.putNextEntry(new ZipEntry("DocInfo"));
			zout.write(bytes.toByteArray());
			DefaultMutableTreeNode root = bookmarkRoot();
			if (root != null) {
				bytes = new ByteArrayOutputStream();
				out = new ObjectOutputStream(bytes);
				// The whole bookmark tree is written as one serialized object.
				out.writeObject(root);
				out.close();
				zout.putNextEntry(new ZipEntry("Bookmarks"));
				zout.write(bytes.toByteArray());
			}
			if (pdfPath != null && new File(pdfPath).exists()) {
				zout.putNextEntry(new ZipEntry("SourcePdf"));
				// The imported PDF's bytes are stored, so loading the form restores its page
				// backgrounds.
				zout.write(Files.readAllBytes(new File(pdfPath).toPath()));
			}
			// Closing here makes a failure of the final write reach the catch before the path and
			// unchanged state are recorded.
			zout.close();
			filePath = path;
			setModified(false, "saveTo");
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(app, e.toString());
			return false;
		}
	}

	public void load(String path) {
		app.document = this;
		ZipFile zip = null;
		try {
			zip = new ZipFile(path);
			ZipEntry source = zip.getEntry("SourcePdf");
			if (source != null) {
				// The stored PDF is copied to a new temp file and opened before the pages are
				// read.
				File copy = File.createTempFile("src", ".pdf", new File(app.tempDir));
				Files.copy(zip.getInputStream(source), copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
				openPdf(copy.getPath());
			}
			int count = 0;
			// Counts Page0, Page1 and so on up to the first missing number; entries after a gap
			// are not loaded.
			while (zip.getEntry("Page" + count) != null)
				count++;
			for (int i = 0; i < count; i++) {
				PageCanvas page = new PageCanvas(app, i);
				// The page joins the list before its record is read, so it is already part of the
				// document while it loads.
				pages.addElement(page);
				page.loadPage(i, zip);
			}
			ZipEntry info = zip.getEntry("DocInfo");
			if (info != null) {
				ObjectInputStream in = new DocObjectInputStream(zip.getInputStream(info));
				// The record version is read and not used; the rest follows saveTo's order field
				// by field.
				in.readInt();
				author = (String) in.readObject();
				subject = (String) in.readObject();
				keywords = (String) in.readObject();
				masterPassword = (String) in.readObject();
				userPassword = (String) in.readObject();
				permissions = (int[]) in.readObject();
				encryptionLevel = in.readInt();
				initialViewPage = in.readBoolean();
				initialViewBookmarks = in.readBoolean();
				initialViewThumbs = in.readBoolean();
				winResize = in.readBoolean();
				winCenter = in.readBoolean();
				winOpen = in.readBoolean();
				winDisplay = in.readBoolean();
				uiMenuBar = in.readBoolean();
				uiToolBar = in.readBoolean();
				uiWinControl = in.readBoolean();
				initialPage = in.readInt();
				magnification = in.readInt();
				script = (String) in.readObject();
				title = (String) in.readObject();
				in.close();
			}
			ZipEntry marks = zip.getEntry("Bookmarks");
			// Bookmarks are read only when the window has a tree to show them in.
			if (marks != null && app.bookmarkTree != null) {
				ObjectInputStream in = new DocObjectInputStream(zip.getInputStream(marks));
				DefaultMutableTreeNode root = (DefaultMutableTreeNode) in.readObject();
				in.close();
				DefaultTreeModel model = new DefaultTreeModel(root, false);
				// The new model gets the window's tree listener again, since setModel replaces the
				// old model together with its listeners.
				if (app.treeListener != null)
					model.addTreeModelListener(app.treeListener);
				app.bookmarkTree.setModel(model);
			}
			filePath = path;
			loaded = pages.size() > 0;
			modified = false;
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(app, e.toString());
		} finally {
			try {
				if (zip != null)
					zip.close();
			} catch (IOException e) {
			}
		}
		// Runs whether or not the load succeeded, so the engine carries the document script that
		// was read, or the earlier one.
		resetScripts();
	}

	/** Reads only plain data, AWT/Swing objects and this program's classes. */
	static class DocObjectInputStream extends ObjectInputStream {
		DocObjectInputStream(InputStream in) throws IOException {
			super(in);
		}

		@Override
		protected Class<?> resolveClass(java.io.ObjectStreamClass desc) throws IOException, ClassNotFoundException {
			String n = desc.getName();
			// Array names lose their brackets first: "[[Ljava.lang.String;" is checked as
			// "Ljava.lang.String;", and "[I" becomes "I", whose length of 1 lets primitive arrays
			// through.
			while (n.startsWith("["))
				n = n.substring(1);
			// A class whose name does not start with java., javax.swing. or app. (in plain or "L"
			// array form) is refused with InvalidClassException before it is loaded, which fails
			// the whole read.
			if (n.length() > 1 && !(n.startsWith("Ljava.") || n.startsWith("Ljavax.swing.") || n.startsWith("Lapp."))
					&& !(n.startsWith("java.") || n.startsWith("javax.swing.") || n.startsWith("app.")))
				throw new java.io.InvalidClassException(desc.getName(), "unexpected class in document data");
			return super.resolveClass(desc);
		}
	}

	protected DefaultMutableTreeNode bookmarkRoot() {
		if (app.bookmarkTree == null)
			return null;
		TreeModel model = app.bookmarkTree.getModel();
		// Null when there is no tree, no model, or a root that isn't a DefaultMutableTreeNode;
		// callers then skip bookmarks.
		if (model == null || !(model.getRoot() instanceof DefaultMutableTreeNode))
			return null;
		return (DefaultMutableTreeNode) model.getRoot();
	}

	public void close() {
		// The current page is taken out of its container so the closed document no longer shows.
		if (app.currentPage != null && app.currentPage.getParent() != null) {
			java.awt.Container parent = app.currentPage.getParent();
			parent.remove(app.currentPage);
			parent.repaint();
		}
		if (propertiesPanel != null)
			propertiesPanel.dispose();
		pdfFile = null;
		cachedImage = null;
		itemGroups.clear();
		parentGroups.clear();
	}

	// ------------------------------------------------------------------ view state and modes

	public void updateZoom() {
		// Current and base zoom are both set to the window zoom.
		ZoomState.currentZoom = app.zoom;
		ZoomState.baseZoom = app.zoom;
		cachedImage = null;
		if (app.currentPage != null) {
			// applyScale first: applyZoom records the new scale, after which applyScale does nothing
			app.currentPage.applyScale();
			app.currentPage.applyZoom();
			app.currentPage.revalidate();
			app.currentPage.repaint();
		}
	}

	/** The nearest vertical grid line (points), grid as the page paints it. */
	public double snapX(double x) {
		return snap(x, app.startX, new double[] {app.gridX1, app.gridX2, app.gridX3, app.gridX4});
	}

	public double snapY(double y) {
		return snap(y, app.startY, new double[] {app.gridY1, app.gridY2, app.gridY3, app.gridY4});
	}

	private double snap(double v, double start, double[] steps) {
		// The steps repeat as a cycle; steps of zero or less are skipped, and when none is
		// positive the value comes back unsnapped, since the walk below would otherwise never
		// move.
		double sum = 0;
		for (int i = 0; i < steps.length; i++)
			if (steps[i] > 0)
				sum += steps[i];
		if (sum <= 0)
			return v;
		double best = start;
		double pos = start;
		// Walks grid lines from start until it reaches v, keeping the nearest one. Start 0, steps
		// {10, 5, 0, 0}, v 23: the lines are 10, 15, 25, so 25 (2 away) wins over 15 (8 away). A
		// value at or before start returns start.
		while (pos < v) {
			for (int i = 0; i < steps.length && pos < v; i++) {
				if (steps[i] <= 0)
					continue;
				pos += steps[i];
				if (Math.abs(pos - v) < Math.abs(best - v))
					best = pos;
			}
		}
		return best;
	}

	private JCheckBoxMenuItem check(String key, ActionListener action) {
		// Every item built here starts checked; the callers then set the ones that differ.
		JCheckBoxMenuItem item = new JCheckBoxMenuItem(messages.getString(key), true);
		item.addActionListener(action);
		popupMenu.add(item);
		return item;
	}

	protected void buildPopupMenu() {
		popupMenu = new JPopupMenu();
		cutItem = new JMenuItem(messages.getString("Cut"));
		cutItem.addActionListener(e -> app.cutAction(e));
		popupMenu.add(cutItem);
		copyItem = new JMenuItem(messages.getString("Copy"));
		copyItem.addActionListener(e -> app.copyAction(e));
		popupMenu.add(copyItem);
		pasteItem = new JMenuItem(messages.getString("Paste"));
		pasteItem.addActionListener(e -> app.pasteAction(e));
		popupMenu.add(pasteItem);
		popupMenu.addSeparator();
		viewModeItem = check("View_mode", e -> {
			if (app.currentPage != null)
				app.currentPage.updateViewMode(true);
		});
		layoutModeItem = check("Layout", e -> {
			if (app.currentPage != null)
				app.currentPage.updateViewMode(false);
		});
		// The view item starts unchecked while the layout item stays checked.
		viewModeItem.setSelected(false);
		popupMenu.addSeparator();
		gridCheck = check("Grid", e -> app.toggleGrid(e));
		// The grid and ruler items start from the window's current state.
		gridCheck.setSelected(app.gridVisible);
		rulerCheck = check("Ruler", e -> app.toggleHeader(e));
		rulerCheck.setSelected(app.columnHeaderShown);
		popupMenu.addSeparator();
		backgroundCheck = check("InsertBackground", e -> app.toggleShowPageBorders(e));
		textEditorCheck = check("Text_Editor", e -> app.toggleShowTextPane(e));
		imagesCheck = check("Images", e -> app.toggleAutoSave(e));
		drawingCheck = check("Drawing", e -> app.onToggleAnnotations(e));
		textRowsCheck = check("Text_Rows", e -> app.toggleRuler(e));
		formFieldsCheck = check("Form_Fields", e -> app.toggleGrid2(e));
	}

	protected void buildConsole() {
		// The console is a non-modal dialog that is built here but not shown.
		propertiesPanel = new JDialog(app, messages.getString("fdGui.itemConsole.text"), false);
		console = new JTextArea(15, 60);
		console.setEditable(false);
		propertiesPanel.getContentPane().add(new JScrollPane(console), BorderLayout.CENTER);
		propertiesPanel.pack();
		propertiesPanel.setLocationRelativeTo(app);
	}

	/** Test mode on: fields fillable, scripts run. */
	public void enterTestMode() {
		app.testMode = true;
		// the current page last: its switchMode runs the field scripts with the page variables
		for (int i = 0; i < pages.size(); i++) {
			PageCanvas page = getPage(i);
			// Each page's pending changes are flushed before any page changes mode.
			page.flushPages();
			if (page != app.currentPage)
				page.switchMode(true);
		}
		if (app.currentPage != null)
			app.currentPage.switchMode(true);
	}

	/** Test mode off: the fields get back the state they had before the test. */
	public void exitTestMode() {
		// Calling this outside test mode does nothing, so the saved states are not restored twice.
		if (!app.testMode)
			return;
		for (int i = 0; i < pages.size(); i++) {
			PageCanvas page = getPage(i);
			// Each page gets back its saved field state before it switches mode; testMode stays
			// true until every page has switched.
			page.restoreSavedState();
			if (page != app.currentPage)
				page.switchMode(false);
		}
		if (app.currentPage != null)
			app.currentPage.switchMode(false);
		app.testMode = false;
	}

	public void setPreviewMode(boolean preview) {
		for (int i = 0; i < pages.size(); i++)
			getPage(i).setEditable(preview);
	}

	public void setPreviewFields(boolean preview) {
		for (int i = 0; i < pages.size(); i++)
			getPage(i).updatePages();
		if (app.currentPage != null)
			app.currentPage.repaint();
	}

	// ------------------------------------------------------------------ scripts

	/**
	 * The contexts form scripts run in, with the engine's language version and number conversion. Of
	 * Java, a script sees only the document, its fields and plain values, so a received form's script
	 * runs no other Java code.
	 */
	private static final ContextFactory SCRIPT_CONTEXTS = new ContextFactory() {
		@Override
		protected boolean hasFeature(Context cx, int feature) {
			return feature == Context.FEATURE_INTEGER_WITHOUT_DECIMAL_PLACE || super.hasFeature(cx, feature);
		}

		@Override
		protected void onContextCreated(Context cx) {
			super.onContextCreated(cx);
			cx.setLanguageVersion(Context.VERSION_ES6);
			cx.setClassShutter(name -> {
				try {
					// The class is looked up without being initialized; a name that cannot be
					// found is refused.
					Class type = Class.forName(name, false, Controller.class.getClassLoader());
					// && binds tighter than ||: Number subclasses are allowed only from java.lang,
					// while the document, FormField and its subclasses, String and Boolean are
					// allowed directly.
					return type == Controller.class || FormField.class.isAssignableFrom(type) || type == String.class
							|| type == Boolean.class || Number.class.isAssignableFrom(type) && name.startsWith("java.lang.");
				} catch (ClassNotFoundException e) {
					return false;
				}
			});
		}
	};

	/** A fresh engine: the prelude (event, setTarget, getField, app.alert), then the document script. */
	public void resetScripts() {
		ScriptEngineManager manager = new ScriptEngineManager();
		// Tries the "rhino" engine, then any "javascript" engine; if neither exists, scriptEngine
		// keeps whatever it held before.
		ScriptEngine engine = manager.getEngineByName("rhino");
		if (engine == null)
			engine = manager.getEngineByName("javascript");
		if (engine == null)
			return;
		// Each eval enters a SCRIPT_CONTEXTS context, which the engine then runs in.
		final ScriptEngine rhino = engine;
		scriptEngine = new AbstractScriptEngine() {
			public Object eval(String source, ScriptContext context) throws ScriptException {
				// Every eval enters a context from SCRIPT_CONTEXTS before the engine runs and
				// leaves it in finally, so the class filter and language settings apply to each
				// script.
				SCRIPT_CONTEXTS.enterContext();
				try {
					return rhino.eval(source, context);
				} finally {
					Context.exit();
				}
			}

			public Object eval(Reader reader, ScriptContext context) throws ScriptException {
				SCRIPT_CONTEXTS.enterContext();
				try {
					return rhino.eval(reader, context);
				} finally {
					Context.exit();
				}
			}

			public Bindings createBindings() {
				return rhino.createBindings();
			}

			public ScriptEngineFactory getFactory() {
				return rhino.getFactory();
			}
		};
		ScriptBindings bindings = new ScriptBindings();
		// The bindings hold the document both as their context and under _doc, which the prelude's
		// functions use.
		bindings.context = this;
		bindings.put("_doc", this);
		scriptEngine.setBindings(bindings, ScriptContext.ENGINE_SCOPE);
		try {
			// The prelude runs first so the document script can already use getField, setTarget
			// and app.alert; an error in either is reported under "document".
			scriptEngine.eval(PRELUDE);
			if (script != null && script.length() > 0)
				scriptEngine.eval(script);
		} catch (ScriptException e) {
			reportScriptError(e, "document");
		}
	}

	public void alert(String message) {
		JOptionPane.showMessageDialog(app, message);
	}

	/** After a field script ran: the fields show the values the script set. */
	public void updateField(FormField field) {
		if (app.currentPage != null) {
			// Whatever field ran, only the current page is refreshed and repainted.
			app.currentPage.updatePages();
			app.currentPage.repaint();
		}
	}

	public void reportScriptError(ScriptException e, String fieldName) {
		String text = fieldName + ": " + e.getMessage();
		// Errors go to standard output and the console text; the console dialog is not opened.
		System.out.println(text);
		console.append(text + "\n");
	}

	/** A submit button in test mode: the values that would be sent to the url. */
	public void submitForm(String url, boolean asFdf, boolean allFields) {
		StringBuilder data = new StringBuilder();
		// Shows one name=value line per field in a message under the url; nothing is sent.
		Map values = fieldValues();
		for (Iterator it = values.keySet().iterator(); it.hasNext();) {
			Object name = it.next();
			data.append(name).append('=').append(values.get(name)).append('\n');
		}
		JOptionPane.showMessageDialog(app, (url == null ? "" : url) + "\n\n" + data);
	}

	/** Every field gets back its default value. */
	public void resetForm() {
		for (int p = 0; p < pages.size(); p++) {
			PageCanvas page = getPage(p);
			for (int i = 0; i < page.items.size(); i++) {
				FormField field = (FormField) page.items.elementAt(i);
				if (field == null || field.calcPending)
					continue;
				// Radio items (type 3) go back to their commitOnExit state, check boxes (type 4)
				// are cleared, type 2 is left as it is, and every other type gets its default
				// value.
				if (field.fieldType == 3)
					field.setChecked(field.commitOnExit);
				else if (field.fieldType == 4)
					field.setChecked(false);
				else if (field.fieldType != 2)
					field.setExportValue(field.defaultValue);
			}
			page.updatePages();
		}
		if (app.currentPage != null)
			app.currentPage.repaint();
	}

	/** Name and shown value of every field (check boxes Yes/Off, radio groups the chosen export value). */
	protected Map fieldValues() {
		// A LinkedHashMap keeps the fields in page and item order.
		Map values = new java.util.LinkedHashMap();
		for (int p = 0; p < pages.size(); p++) {
			Vector items = getPage(p).items;
			for (int i = 0; i < items.size(); i++) {
				FormField field = (FormField) items.elementAt(i);
				if (field == null || field.calcPending || field.fieldType == 2 || field.getHint() == null)
					continue;
				// A checked radio item's export value replaces an earlier "Off", and "Off" never
				// replaces a value: for items a, b, c with only b checked, the group's entry is
				// b's export value.
				if (field.fieldType == 3) {
					if (field.checked)
						values.put(field.getHint(), field.exportValue);
					else if (!values.containsKey(field.getHint()))
						values.put(field.getHint(), "Off");
				} else if (field.fieldType == 4)
					values.put(field.getHint(), field.checked ? "Yes" : "Off");
				else
					values.put(field.getHint(), field.getCaption());
			}
		}
		return values;
	}

	public String getScript() {
		return script;
	}

	public void setScript(String script) {
		this.script = script;
	}

	// ------------------------------------------------------------------ groups

	public boolean containsField(String name) {
		return name != null && findField(name) != null;
	}

	/** Another field than self has the name: the fields are widgets of one PDF field. */
	public boolean containsField(String name, FormField self) {
		if (name == null)
			return false;
		// True as soon as any other active field has the name; self alone gives false.
		Vector same = fieldsNamed(name);
		for (int i = 0; i < same.size(); i++)
			if (same.elementAt(i) != self)
				return true;
		return false;
	}

	/** The group of the fields sharing a name (null when the name is unique). */
	public ItemGroup getItemGroup(String name) {
		if (name == null)
			return null;
		// A cached group is returned as it is; the cache is emptied whenever the document is
		// marked changed.
		ItemGroup group = (ItemGroup) itemGroups.get(name);
		if (group != null)
			return group;
		Vector same = fieldsNamed(name);
		// A name used by fewer than two fields gets no group, and nothing is cached, so it is
		// searched again next time.
		if (same.size() < 2)
			return null;
		group = new ItemGroup(name);
		group.settings = app;
		// The group takes its type from the first field found in page order.
		group.fieldType = ((FormField) same.elementAt(0)).fieldType;
		for (int i = 0; i < same.size(); i++)
			group.addChild((FormField) same.elementAt(i));
		itemGroups.put(name, group);
		return group;
	}

	public void addItemGroup(ItemGroup group) {
		// PageCanvas adds a check box's group before the field is named; getItemGroup builds it then
		if (group.getHint() != null)
			itemGroups.put(group.getHint(), group);
	}

	public FieldGroup2 getFieldGroup(String name) {
		for (int i = 0; i < fieldGroups.size(); i++) {
			FieldGroup2 group = (FieldGroup2) fieldGroups.elementAt(i);
			// Linear search, first match; groups without a name never match.
			if (group.getName() != null && group.getName().equals(name))
				return group;
		}
		return null;
	}

	public void addFieldGroup(FieldGroup2 group) {
		if (!fieldGroups.contains(group))
			fieldGroups.addElement(group);
	}

	/** The parent group of a dotted name ("order.qty" -> group "order"), or null. */
	public ItemGroup findParentGroup(String fullName) {
		if (fullName == null)
			return null;
		int dot = fullName.lastIndexOf('.');
		// No dot, or a dot at position 0, means no parent; "a.b.c" looks up parent "a.b".
		if (dot <= 0)
			return null;
		return findFieldGroup(fullName.substring(0, dot));
	}

	/** The group of the fields named parentName + "." + child. */
	public ItemGroup findFieldGroup(String parentName) {
		ItemGroup group = (ItemGroup) parentGroups.get(parentName);
		if (group != null)
			return group;
		String prefix = parentName + ".";
		for (int p = 0; p < pages.size(); p++) {
			Vector items = getPage(p).items;
			for (int i = 0; i < items.size(); i++) {
				FormField field = (FormField) items.elementAt(i);
				// Only direct children count: "order.qty" joins group "order", "order.line.qty"
				// does not.
				if (field != null && !field.calcPending && field.getHint() != null
						&& field.getHint().startsWith(prefix) && field.getHint().indexOf('.', prefix.length()) < 0) {
					if (group == null) {
						group = new ItemGroup(parentName);
						group.settings = app;
						group.fieldType = field.fieldType;
					}
					group.children.addElement(field);
				}
			}
		}
		// Only groups that were found are cached; a missing parent is searched again on every
		// call.
		if (group != null)
			parentGroups.put(parentName, group);
		return group;
	}

	/** A radio button was toggled in the form. */
	public void updateMapping(String name, String mappedName, LineStyleField field) {
		// Only marks the document changed; the names and field passed in are not read.
		setModified(true, "updateMapping");
	}

	/** Field names changed: the groups are looked up again. */
	public void updateFieldList() {
		itemGroups.clear();
		parentGroups.clear();
	}

	// ------------------------------------------------------------------ messages

	public String getString(String key) {
		return messages.getString(key);
	}

	// ------------------------------------------------------------------ document properties

	public String getAuthor() { return author; }
	public void setAuthor(String s) { author = s; }
	public String getTitle() { return title; }
	public void setTitle(String s) { title = s; }
	public String getSubject() { return subject; }
	public void setSubject(String s) { subject = s; }
	public String getKeywords() { return keywords; }
	public void setKeywords(String s) { keywords = s; }
	public String getMasterPassword() { return masterPassword; }
	public void setMasterPassword(String s) { masterPassword = s; }
	public String getUserPassword() { return userPassword; }
	public void setUserPassword(String s) { userPassword = s; }
	public int[] getPermissions() { return permissions; }
	public void setPermissions(int printing, int changing, int copying, int adding) {
		permissions = new int[] {printing, changing, copying, adding};
	}
	public int getEncryptionLevel() { return encryptionLevel; }
	public void setEncryptionLevel(int level) { encryptionLevel = level; }

	// ------------------------------------------------------------------ PDF export

	/** The fillable PDF: one page per page, fields, links, bookmarks, properties, security, script.
	 * False when it could not be written; the user has then been shown why. */
	public boolean saveAsPdf(String path) {
		if (MainWindow.documentWriter == null)
			MainWindow.documentWriter = new DocumentWriter();
		// fresh groups: none is marked painted from an earlier export
		itemGroups.clear();
		parentGroups.clear();
		cachedImage = null;
		FileOutputStream file = null;
		PdfReader source = null;
		try {
			PageCanvas first = getPage(0);
			// The document starts with page 0's size and zero margins; later pages set their own
			// size before newPage.
			Document doc = new Document(pageRect(first), 0, 0, 0, 0);
			file = new FileOutputStream(path);
			PdfWriter writer = PdfWriter.getInstance(doc, file);
			if (encryptionLevel > 0) {
				// Screen readers are always allowed; each of the four permissions adds its iText
				// flags when it is not 0.
				int allowed = PdfWriter.ALLOW_SCREENREADERS;
				if (permissions[0] != 0)
					allowed |= PdfWriter.ALLOW_PRINTING | PdfWriter.ALLOW_DEGRADED_PRINTING;
				if (permissions[1] != 0)
					allowed |= PdfWriter.ALLOW_MODIFY_CONTENTS | PdfWriter.ALLOW_ASSEMBLY;
				if (permissions[2] != 0)
					allowed |= PdfWriter.ALLOW_COPY;
				if (permissions[3] != 0)
					allowed |= PdfWriter.ALLOW_MODIFY_ANNOTATIONS | PdfWriter.ALLOW_FILL_IN;
				// 128 and 129 select 128-bit RC4 and AES 128, 256 selects AES 256, and any other
				// positive level falls back to 40-bit.
				int type = PdfWriter.STANDARD_ENCRYPTION_40;
				if (encryptionLevel == 128)
					type = PdfWriter.STANDARD_ENCRYPTION_128;
				else if (encryptionLevel == 129)
					type = PdfWriter.ENCRYPTION_AES_128;
				else if (encryptionLevel == 256)
					type = PdfWriter.ENCRYPTION_AES_256_V3;
				// Empty passwords are passed as null (see bytes).
				writer.setEncryption(bytes(userPassword), bytes(masterPassword), allowed, type);
			}
			writer.setViewerPreferences(viewerPreferences());
			// Metadata is added before doc.open() and only for non-empty values.
			if (title != null && title.length() > 0)
				doc.addTitle(title);
			if (author != null && author.length() > 0)
				doc.addAuthor(author);
			if (subject != null && subject.length() > 0)
				doc.addSubject(subject);
			if (keywords != null && keywords.length() > 0)
				doc.addKeywords(keywords);
			doc.open();
			Canvas canvas = new Canvas(writer);
			RenderContext context = new RenderContext(writer.getDirectContent());
			source = pdfPath != null && new File(pdfPath).exists() ? new PdfReader(pdfPath) : null;
			for (int i = 0; i < pages.size(); i++) {
				PageCanvas page = getPage(i);
				if (i > 0) {
					doc.setPageSize(pageRect(page));
					doc.newPage();
				}
				// an imported PDF page is the background of its page
				if (source != null && page.isLocked() && page.selectedIndex >= 0
						&& page.selectedIndex < source.getNumberOfPages()) {
					PdfImportedPage imported = writer.getImportedPage(source, page.selectedIndex + 1);
					PdfContentByte under = writer.getDirectContentUnder();
					// The imported page is stretched to the form page: a 612-point page on a
					// 595-point form is scaled by about 0.97.
					float sx = page.pageSize.width / imported.getWidth();
					float sy = page.pageSize.height / imported.getHeight();
					under.addTemplate(imported, sx, 0, 0, sy, 0, 0);
				}
				page.writePdfContent(canvas, context, 0, 0);
				page.writeBookmarks(canvas);
				// Marks the page as having content, so a page with nothing drawn still becomes a
				// page of the PDF.
				writer.setPageEmpty(false);
			}
			DefaultMutableTreeNode root = bookmarkRoot();
			if (root != null) {
				// A root labelled "<top>" is only a holder: its children become top-level
				// outlines; any other root is written as an outline itself.
				if ("<top>".equals(root.toString()))
					writeOutline(writer, writer.getRootOutline(), root);
				else
					writeOutline(writer, writer.getRootOutline(), root, true);
			}
			if (script != null && script.trim().length() > 0)
				writer.addJavaScript(script);
			PdfDestination open = openDestination(first);
			if (open != null)
				writer.setOpenAction(PdfAction.gotoLocalPage(Math.max(1, Math.min(initialPage, pages.size())), open, writer));
			doc.close();
			return true;
		} catch (Exception | LinkageError e) {
			// LinkageError: encryption needs BouncyCastle on the class path
			e.printStackTrace();
			JOptionPane.showMessageDialog(app, e.toString());
			return false;
		} finally {
			// The output file and the source reader are closed whether or not the export
			// succeeded.
			try {
				if (file != null)
					file.close();
			} catch (IOException e) {
			}
			if (source != null)
				source.close();
		}
	}

	private Rectangle pageRect(PageCanvas page) {
		return new Rectangle(page.pageSize.width, page.pageSize.height);
	}

	private static byte[] bytes(String s) {
		// Null or empty strings give null, which the encryption call takes as no password.
		return s == null || s.length() == 0 ? null : s.getBytes();
	}

	protected int viewerPreferences() {
		// Bookmarks take precedence over thumbnails when both are chosen.
		int mode = PdfWriter.PageModeUseNone;
		if (initialViewBookmarks)
			mode = PdfWriter.PageModeUseOutlines;
		else if (initialViewThumbs)
			mode = PdfWriter.PageModeUseThumbs;
		int prefs = mode;
		if (winOpen) {
			// Full screen replaces the page mode, and the bookmark or thumbnail choice becomes the
			// mode used after leaving full screen.
			prefs = PdfWriter.PageModeFullScreen;
			if (initialViewBookmarks)
				prefs |= PdfWriter.NonFullScreenPageModeUseOutlines;
			else if (initialViewThumbs)
				prefs |= PdfWriter.NonFullScreenPageModeUseThumbs;
		}
		// pageLayout 1 to 3 adds a layout; any other value leaves the viewer's default.
		if (pageLayout == 1)
			prefs |= PdfWriter.PageLayoutSinglePage;
		else if (pageLayout == 2)
			prefs |= PdfWriter.PageLayoutOneColumn;
		else if (pageLayout == 3)
			prefs |= PdfWriter.PageLayoutTwoColumnLeft;
		if (winResize)
			prefs |= PdfWriter.FitWindow;
		if (winCenter)
			prefs |= PdfWriter.CenterWindow;
		if (winDisplay)
			prefs |= PdfWriter.DisplayDocTitle;
		if (uiMenuBar)
			prefs |= PdfWriter.HideMenubar;
		if (uiToolBar)
			prefs |= PdfWriter.HideToolbar;
		if (uiWinControl)
			prefs |= PdfWriter.HideWindowUI;
		return prefs;
	}

	/** The initial page and magnification of the properties dialog, or null for the viewer's default. */
	protected PdfDestination openDestination(PageCanvas first) {
		// Magnification 0 to 9 indexes this table: 2 gives a zoom factor of 4, that is 400
		// percent.
		float[] zoom = {16f, 8f, 4f, 2f, 1.5f, 1.25f, 1f, 0.75f, 0.5f, 0.25f};
		if (magnification >= 0 && magnification < zoom.length)
			return new PdfDestination(PdfDestination.XYZ, -1, -1, zoom[magnification]);
		if (magnification == 10)
			return new PdfDestination(PdfDestination.FIT);
		// Fit width keeps the top of page 0 in view by passing its height.
		if (magnification == 11)
			return new PdfDestination(PdfDestination.FITH, first.pageSize.height);
		if (magnification == 12)
			return new PdfDestination(PdfDestination.FITB);
		// For the default (13 or any other value) a destination is made only when a later page
		// must be opened; zoom 0 keeps the viewer's magnification.
		if (initialPage > 1)
			return new PdfDestination(PdfDestination.XYZ, -1, -1, 0);
		return null;
	}

	private void writeOutline(PdfWriter writer, PdfOutline parent, DefaultMutableTreeNode node) {
		// Writes only the children of node under parent; the four-argument form writes the node
		// itself and then recurses back here.
		for (int i = 0; i < node.getChildCount(); i++)
			writeOutline(writer, parent, (DefaultMutableTreeNode) node.getChildAt(i), true);
	}

	private void writeOutline(PdfWriter writer, PdfOutline parent, DefaultMutableTreeNode node, boolean self) {
		int page = 1;
		boolean open = false;
		if (node instanceof FontStyleNode)
			page = ((FontStyleNode) node).getOutlineLevel();
		// The bookmark's page is clamped to 1..page count; plain tree nodes go to page 1.
		page = Math.max(1, Math.min(page, pages.size()));
		// A selected bookmark node is written expanded.
		if (node instanceof FontStyleNode)
			open = ((FontStyleNode) node).isSelected();
		PdfOutline outline = new PdfOutline(parent,
				PdfAction.gotoLocalPage(page, new PdfDestination(PdfDestination.FIT), writer), node.toString(), open);
		if (node instanceof FontStyleNode) {
			outline.setColor(((FontStyleNode) node).getColor());
			outline.setStyle(((FontStyleNode) node).getStyleFlags());
		}
		writeOutline(writer, outline, node);
	}

	/** The window's File menu: PDF export (isOfd documents too). */
	public void saveAsOfd(String path) {
		saveAsPdf(path);
	}

	// ------------------------------------------------------------------ PDF import

	protected void openPdf(String path) throws IOException {
		// The whole file is read into a buffer, so the PDF is kept in memory for rendering.
		pdfFile = new PDFFile(ByteBuffer.wrap(Files.readAllBytes(new File(path).toPath())));
		pdfPath = path;
		// page switches drop the one cached PDF page image (loadPageAt / setPageIndex)
		loadOnSwitch = true;
		suspended = true;
		cachedImage = null;
	}

	/** A PDF as a new form: one page per PDF page at its size, the PDF page drawn as its background. */
	public void openFile(String path) {
		app.document = this;
		try {
			// The PDF is copied into the temp folder, and pdfPath points to the copy that saveTo
			// later stores.
			File copy = File.createTempFile("src", ".pdf", new File(app.tempDir));
			Files.copy(new File(path).toPath(), copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			openPdf(copy.getPath());
			int count = pdfFile.getNumPages();
			for (int i = 0; i < count; i++) {
				PDFPage pdfPage = pdfFile.getPage(i + 1, true);
				// Each page takes the PDF page's size rounded to whole points, and is landscape
				// (0) when wider than high.
				int w = Math.round(pdfPage.getWidth());
				int h = Math.round(pdfPage.getHeight());
				PageCanvas page = new PageCanvas(app, i, w, h);
				pages.addElement(page);
				page.setupDocument();
				page.setLocked(true);
				// selectedIndex ties the page to its 0-based PDF page, which saveAsPdf imports as
				// the background.
				page.selectedIndex = i;
				setupPage(page, w > h ? 0 : 1, w, h);
			}
			loaded = count > 0;
			// The new form has not been saved yet, so it starts out changed.
			modified = true;
		} catch (Exception e) {
			e.printStackTrace();
			// A failed import leaves loaded false and shows the exception text.
			loaded = false;
			JOptionPane.showMessageDialog(app, e.toString());
		}
		resetScripts();
	}

	// ------------------------------------------------------------------ print

	/** The Print menu: the pages through the print dialog. */
	public void print() {
		PrinterJob job = PrinterJob.getPrinterJob();
		// The print dialog and the job ask this document for page count, formats and printables.
		job.setPageable(this);
		if (job.printDialog()) {
			try {
				job.print();
			} catch (PrinterException e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(app, e.toString());
			}
		}
	}

	@Override
	public int getNumberOfPages() {
		return pages.size();
	}

	@Override
	public PageFormat getPageFormat(int index) {
		return getPage(index).getPageFormat();
	}

	@Override
	public Printable getPrintable(int index) {
		final PageCanvas page = getPage(index);
		return (graphics, format, number) -> {
			// pdfRendering is true only while a locked page of a PDF-based form prints, and
			// finally clears it even if printing throws.
			pdfRendering = pdfFile != null && page.isLocked();
			try {
				// Each Printable belongs to one page, so that page prints as its own page 0
				// whatever number the job passes.
				return page.print(graphics, format, 0);
			} finally {
				pdfRendering = false;
			}
		};
	}

	// ------------------------------------------------------------------ FDF / XFDF

	/** Field names and values: the PDF is written to tmpPdf, its fields go to FDF or XFDF/XML. */
	public void exportFields(String tmpPdf, String path, boolean isFdf) throws IOException {
		// The values come from a fresh PDF export; if it fails, an IOException is thrown after the
		// user has been told.
		if (!saveAsPdf(tmpPdf))
			throw new IOException("PDF export failed: " + tmpPdf);
		PdfReader reader = new PdfReader(tmpPdf);
		AcroFields fields = reader.getAcroFields();
		OutputStream out = new FileOutputStream(path);
		try {
			if (isFdf) {
				FdfWriter fdf = new FdfWriter();
				fdf.setFields(fields);
				for (Iterator it = fields.getAllFields().keySet().iterator(); it.hasNext();) {
					String name = (String) it.next();
					// The PDF carries the default states, so check boxes and radio groups get the
					// state shown on the form.
					String state = shownState(name);
					if (state != null)
						fdf.setFieldAsName(name, state);
				}
				if (filePath != null)
					fdf.setFile(new File(filePath).getName().replaceAll("\\.ofd$", ".pdf"));
				fdf.writeTo(out);
			} else {
				// XFDF is written by hand in UTF-8; names and values are escaped and a missing
				// value is written empty.
				Writer w = new OutputStreamWriter(out, "UTF-8");
				w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
				w.write("<xfdf xmlns=\"http://ns.adobe.com/xfdf/\" xml:space=\"preserve\">\n<fields>\n");
				for (Iterator it = fields.getAllFields().keySet().iterator(); it.hasNext();) {
					String name = (String) it.next();
					String value = shownState(name);
					if (value == null)
						value = fields.getField(name);
					w.write("<field name=\"" + xml(name) + "\"><value>" + xml(value == null ? "" : value) + "</value></field>\n");
				}
				w.write("</fields>\n</xfdf>\n");
				w.flush();
			}
		} finally {
			out.close();
			reader.close();
		}
	}

	/**
	 * The state shown on the form by the check boxes or radio group of that name, as the PDF
	 * names it; null for other fields. The PDF itself carries the default states, not these.
	 */
	private String shownState(String name) {
		// The first checked item gives its on state; if items of that name exist but none is
		// checked, the state is "Off"; names without check boxes or radio items give null.
		Vector same = fieldsNamed(name);
		String state = null;
		for (int i = 0; i < same.size(); i++) {
			FormField field = (FormField) same.elementAt(i);
			if (field.fieldType != 3 && field.fieldType != 4)
				continue;
			if (field.isChecked())
				return onState(field);
			state = "Off";
		}
		return state;
	}

	/** The PDF's on state of a check box or radio item: an "On" radio item's is "On" + its index in the group. */
	private static String onState(FormField field) {
		if (field.fieldType == 3 && "On".equals(field.mappedName) && field.getGroup() != null)
			return "On" + field.getGroup().indexOfItem((LineStyleField) field);
		return field.mappedName;
	}

	private static String xml(String s) {
		// The ampersand is replaced first, so the entities added afterwards are not escaped a
		// second time.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** Values from an FDF, XFDF or XML file set into the fields of the same name. */
	public void importFdfFile(String path) throws IOException {
		Map values = new HashMap();
		// The extension is checked case-insensitively; every other file is read as XFDF, which
		// covers XML too.
		if (path.toLowerCase().endsWith(".fdf")) {
			FdfReader reader = new FdfReader(path);
			for (Iterator it = reader.getAllFields().keySet().iterator(); it.hasNext();) {
				String name = (String) it.next();
				values.put(name, reader.getFieldValue(name));
			}
			reader.close();
		} else {
			XfdfReader reader = new XfdfReader(path);
			values.putAll(reader.getAllFields());
		}
		// The pages are refreshed first: a radio group's refresh picks its button from the first
		// item's value, which would undo the buttons set below.
		for (int p = 0; p < pages.size(); p++)
			getPage(p).updatePages();
		for (Iterator it = values.keySet().iterator(); it.hasNext();) {
			String name = (String) it.next();
			String value = (String) values.get(name);
			// Fields with no value in the file are skipped and keep what they show.
			if (value == null)
				continue;
			Vector same = fieldsNamed(name);
			for (int i = 0; i < same.size(); i++) {
				FormField field = (FormField) same.elementAt(i);
				// A radio item is checked when the value equals its on state; a check box is
				// checked by any non-empty value other than "Off"; type 2 is left as it is, and
				// every other type takes the value.
				if (field.fieldType == 3)
					field.setChecked(value.equals(onState(field)));
				else if (field.fieldType == 4)
					field.setChecked(value.length() > 0 && !value.equals("Off"));
				else if (field.fieldType != 2)
					field.setExportValue(value);
			}
		}
		if (app.currentPage != null)
			app.currentPage.repaint();
		// The import marks the document changed, which also clears its cached field groups.
		setModified(true, "importFdf");
	}
}
