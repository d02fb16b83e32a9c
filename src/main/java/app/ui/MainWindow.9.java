/*
 * Runs the editor's top-level window: it opens files on worker threads, shows the first page of a
 * loaded document, saves to ".ofd", exports to PDF, and routes clipboard, delete and undo commands
 * to the current page by edit mode. A loaded `Controller` in `document` and its shown `PageCanvas`
 * in `currentPage` are the state that most actions check before doing anything. When this window
 * already holds a document, opening a file creates another `MainWindow` registered with the shared
 * `shapeEditor` instead. Closing with unsaved changes sets `exitAfterSave` before calling
 * `saveDocument`, so the window closes only after a successful write. Closing the last registered
 * window deletes temporary files, stores settings and exits the process.
 */
package app.ui;
import app.editor.core.util.Settings;
import app.editor.pdf.writer.DocumentWriter;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FileDialog;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FilenameFilter;
import java.util.ResourceBundle;
import java.util.Vector;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

/**
 * MainWindow is the top-level JFrame of the editor. It holds the open
 * document, its pages, menus and tool controls, and handles file and
 * edit actions.
 */
public class MainWindow extends JFrame {

    /**
     * Shared between windows: `openFile` registers new windows through `addPage` and
     * `setController`, and `closeWindow` removes this one. Its page count decides whether closing
     * ends the process. Paste and undo also use its selection and `commitEdits`.
     */
    public ShapeEditor shapeEditor;
    /**
     * Null means no document is open. `openFile` loads into this window only while this is null,
     * otherwise it opens a new window. Save, export and undo do nothing while it is null.
     */
    public Controller document = null;
    /**
     * Set to the document's first page by `openFile`. Cut, copy, paste and delete are ignored
     * while it is null.
     */
    public PageCanvas currentPage = null;
    /**
     * Built as parent, separator and name in `openFile`. It is replaced with the written path
     * after a successful Save As.
     */
    public String currentPath = null;
    /**
     * Holds a full file path rather than a bare directory; Save As uses it as the chooser's
     * starting location.
     */
    public String lastDirectory = null;
    /**
     * Set to the path of the last PDF export, so the next export dialog starts from that location.
     */
    public String currentFileName = null;
    /**
     * Its path is stored as the "imageDir" setting when the last window closes.
     */
    public File currentFile = null;
    /**
     * Copied into every window this one creates; the last window to close deletes the directory's
     * files and then the directory itself.
     */
    public String tempDir = null;
    /**
     * Receives clipboard text from `pasteAction` only in edit mode 3 when the first selected
     * object matches none of the pasteable types.
     */
    public SelectionOverlay clipboardTarget = null;
    /**
     * Reset to false when `openFile` shows the first page of a newly loaded document.
     */
    public boolean dialogOpen = false;

    public boolean allowStyleChange = true;
    public boolean useNativeDialog = false;
    /**
     * Selects the target of undo, cut, copy, paste and delete. Mode 1 is the page's text pane, and
     * modes 2 to 6 are item kinds on the page. `openFile` resets it to 0, where every such action
     * does nothing.
     */
    public int editMode2 = 0;


    public Color textColor = Color.black;
    public Color backgroundColor = null;

    /**
     * Written to the "showMargins" setting as "true" or "false" on exit.
     */
    public boolean marginsVisible = true;
    /**
     * Per-window guard for creating the static `documentWriter` once. It becomes true only when
     * `outputPath` is non-null at the time of the attempt.
     */
    public boolean encodingReady = false;
    public String outputPath;

    /**
     * Static, so all windows share one writer. Each window has its own `encodingReady` flag, so
     * the first export in each window creates and assigns a new writer.
     */
    public static DocumentWriter documentWriter;
    /**
     * Holds `File` objects; each one that still exists is deleted when the last window closes.
     */
    public Vector tempFiles = null;

    OutlinePanel thumbnailPanel = null;

    /**
     * Supplies all user-visible strings, including dialog buttons and progress messages.
     */
    private static ResourceBundle messages = ResourceBundle.getBundle("resources/main");
    /**
     * Provides the fallback "encoding" value when the setting is missing or equals "default".
     */
    public static ResourceBundle encodingBundle = ResourceBundle.getBundle("resources/enc");

    /**
     * `showOptionDialog` returns the index of the chosen button, so 0 means Yes (overwrite). The
     * second entry, No, is the default.
     */
    Object[] yesNoOptions = {
        messages.getString("Yes"),
        messages.getString("No")
    };

    /**
     * Index 0 saves first, 1 closes without saving, and 2 (Cancel, the default) keeps the window
     * open.
     */
    Object[] yesNoCancelOptions = {
        messages.getString("Yes"),
        messages.getString("No"),
        messages.getString("Cancel")
    };

    public static String fileSeparator = File.separator;

    public Creator creator;

    public MenuBuilder menuBuilder;

    public AppSettings controller;

    /**
     * Used by the native Save As dialog; it accepts a name only when its extension, compared in
     * lower case, is "ofd".
     */
    private class OfdFileFilter implements FilenameFilter {
        @Override
        public boolean accept(File fileobj, String name) {
            String ext = getExtension(name);
            if (ext != null) {
                if (ext.equals("ofd")) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Returns the text after the last dot, lower-cased. "Report.OFD" gives "ofd"; ".ofd" gives
         * null because the dot is at index 0, and "a." gives null because nothing follows the dot.
         */
        public String getExtension(String filename) {
            if (filename != null) {
                int i = filename.lastIndexOf('.');
                if (i > 0 && i < filename.length() - 1) {
                    return filename.substring(i + 1).toLowerCase();
                }
            }
            return null;
        }
    }

    /**
     * Used by the native PDF export dialog; it accepts names whose lower-cased extension is "pdf",
     * such as "Out.PDF".
     */
    private class PdfFileFilter implements FilenameFilter {
        @Override
        public boolean accept(File f, String name) {
            String ext = fileExtension(name);
            if (ext != null) {
                if (ext.equals("pdf")) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Same rule as in the ".ofd" filter: null when there is no dot, the dot leads the name, or
         * the dot ends it.
         */
        public String fileExtension(String filename) {
            if (filename != null) {
                int i = filename.lastIndexOf('.');
                if (i > 0 && i < filename.length() - 1) {
                    return filename.substring(i + 1).toLowerCase();
                }
            }
            return null;
        }
    }

    /**
     * Accepts names whose lower-cased extension is either "app" or "exe", such as "Tool.EXE".
     */
    private class ExecutableFileFilter implements FilenameFilter {
        @Override
        public boolean accept(File fof, String name) {
            String ext = extension(name);
            if (ext != null) {
                if (ext.equals("app") || ext.equals("exe")) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Extracts the lower-cased extension with the same dot rules as the other two filters.
         */
        public String extension(String filename) {
            if (filename != null) {
                int i = filename.lastIndexOf('.');
                if (i > 0 && i < filename.length() - 1) {
                    return filename.substring(i + 1).toLowerCase();
                }
            }
            return null;
        }
    }

    /**
     * Refreshes a renamed tree node and scrolls it into view.
     */
    class TreeChangeListener implements TreeModelListener {
        @Override
        public void treeNodesChanged(TreeModelEvent event) {
            // The event path ends at the parent of the changed nodes; only the first changed child
            // index is handled.
            BookmarkNode parentNode = (BookmarkNode) event.getTreePath().getLastPathComponent();
            try {
                // When the event concerns the root itself, the child index array can be null, and
                // the resulting `NullPointerException` is caught below so nothing is refreshed.
                BookmarkNode childNode = (BookmarkNode) parentNode.getChildAt(event.getChildIndices()[0]);
                // Copies the edited user object, cast to `String`, back into the node's label.
                childNode.setLabel((String) childNode.getUserObject());
                TreePath path = new TreePath(childNode.getPath());
                // Editing is started and immediately cancelled on the node's path, then the
                // selection is cleared and the node is scrolled into view.
                MainWindow.this.bookmarkTree.startEditingAtPath(path);
                MainWindow.this.bookmarkTree.cancelEditing();
                MainWindow.this.bookmarkTree.clearSelection();
                MainWindow.this.bookmarkTree.scrollPathToVisible(path);
            } catch (NullPointerException e) {
                // no changed child to refresh
            }
        }

        /**
         * Insertions, removals and structure changes are ignored.
         */
        @Override
        public void treeNodesInserted(TreeModelEvent event) {}

        @Override
        public void treeNodesRemoved(TreeModelEvent event) {}

        @Override
        public void treeStructureChanged(TreeModelEvent event) {}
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
            // The extension checks use `endsWith` on the lower-cased name, so "Doc.PDF" counts as
            // PDF. A name without either ending is loaded as a native document.
            final File fof = new File(filename);
            final String filePath = filename;
            boolean rtf = false;
            if (filename.toLowerCase().endsWith(".rtf")) {
                rtf = true;
            }
            boolean pdf = false;
            if (filename.toLowerCase().endsWith(".pdf")) {
                pdf = true;
            }
            // Final copies are needed so the anonymous thread below can read the flags.
            final boolean isRtf = rtf;
            final boolean isPdf = pdf;

            // A missing file returns silently before any thread starts or any state changes.
            if (!fof.exists()) {
                return;
            }
            // Loading runs on a new thread. Exceptions thrown inside `run` are not caught by the
            // outer `catch`, which only covers this setup.
            new Thread() {
                @Override
                public void run() {
                    // Zoom returns to 1.0 for every kind of file, including RTF loaded into an
                    // existing page.
                    zoom = 1.0;
                    // RTF content replaces nothing unless both a document and a shown page exist;
                    // otherwise only the scroll pane is made visible.
                    if (isRtf) {
                        if (document != null) {
                            if (currentPage != null) {
                                currentPage.loadDocument(fof);
                            }
                        }
                    } else if (isPdf) {
                        // PDFs go to `openDocument`, here when this window is empty or in a fresh
                        // window that shares the editor and temp directory. `this.stop()` ends the
                        // thread, so the final `scrollPane.setVisible` is not reached on these
                        // paths.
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
                        // The path is rebuilt from the parent and name. It is added to the recent
                        // list and menu before loading is attempted.
                        currentPath = fof.getParent()
                                + fileSeparator + fof.getName();
                        lastDirectory = currentPath;
                        addRecentFile(currentPath);
                        refreshRecentMenu();

                        if (document == null) {
                            // The progress bar takes the title label's place while the document
                            // loads, and the wait cursor is shown.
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
                            // The page label is assembled from bundle pieces, for example "Page 1
                            // of 3" for three pages. Only a document with more than one page
                            // enables both next-page buttons.
                            int n = document.getPageCount();
                            pageLabel.setText(messages.getString("Page_")
                                    + "1" + messages.getString("_of_") + n);
                            if (n > 1) {
                                nextPageButton2.setEnabled(true);
                                nextPageButton.setEnabled(true);
                            }

                            // The remaining setup runs only when a first page exists. The cursor,
                            // progress bar and title are restored either way.
                            PageCanvas cp = document.getPage(0);
                            if (cp != null) {
                                dialogOpen = false;
                                currentPage = cp;
                                pageContainer.add(cp);
                                currentPage.refreshFromApp();
                                pageNumberField.setText("1");
                                editMode2 = 0;

                                // Enables the editing controls, print and close items, and points
                                // the thumbnail panel at page 0.
                                setControlsEnabled(true);
                                cp.resetLayers();
                                printMenuItem.setEnabled(true);
                                closeMenuItem.setEnabled(true);
                                thumbnailPanel.setCanvas(cp);
                                thumbnailPanel.selectPage(0);
                            }
                            setCursor(Cursor.getPredefinedCursor(
                                    Cursor.DEFAULT_CURSOR));
                            progressBar.setVisible(false);
                            progressBar.setString("");
                            titleLabel.setVisible(true);
                            // Runs last so menu state reflects the newly loaded document and page.
                            updateMenuState();
                        } else {
                            // A new window is created and its own `openFile` runs its own loading
                            // thread. Here the file is opened before the window is shown, unlike
                            // the PDF branch.
                            MainWindow tool = new MainWindow(null
                                    , new String[0]);
                            shapeEditor.addPage(tool);
                            tool.setController(shapeEditor);
                            tool.tempDir = tempDir;
                            tool.openFile(currentPath);
                            tool.setVisible(true);
                            tool.toFront();
                        }
                    }
                    scrollPane.setVisible(true);
                }

            }.start();
        } catch (Exception e) {
            // Restores the visible UI if setting up the load thread failed.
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
            // Focus moves to the field-name field before the document is written.
            fieldNameField.requestFocusInWindow();
            // A document without a path goes through Save As, which runs on its own thread and
            // handles the pending close or exit flags itself.
            if (document.filePath == null || document.filePath.length() <= 0) {
                saveAsDocument(e);
            } else {
                // With a known path the write runs on the caller's thread, and the progress bar
                // replaces the title only for its duration.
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
                // Reached only after `saveTo` reports success.
                document.refreshState(false, "");
                // `closeAfterSave` is checked first, so at most one pending action runs, and each
                // flag is cleared before acting so it cannot fire twice.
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
            // Suggests the current base name: "/home/u/report.ofd" becomes "/home/u/report" and
            // then "report". A path without a dot makes `substring` throw, which the outer `catch`
            // handles. Only "/" is treated as a separator.
            String oldName = "";
            if (document.filePath != null && document.filePath.length() > 0) {
                String oldPath = document.filePath;
                oldName = oldPath.substring(0, oldPath.lastIndexOf("."));
                oldName = oldName.substring(oldName.lastIndexOf("/") + 1);
            }

            // `useNativeDialog` picks the AWT `FileDialog` over the Swing chooser; the dialog is
            // configured here and shown on the worker thread below.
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
                    // Cancelling either dialog returns before any progress UI appears; the native
                    // dialog signals cancel with a null file name.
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
                    // ".ofd" is appended when missing. The check is case-sensitive, so
                    // "Report.OFD" becomes "Report.OFD.ofd".
                    String name = fof.getName();
                    if (name != null) {
                        String ofd = ".ofd";
                        if (!name.endsWith(ofd)) {
                            name = name + ofd;
                        }
                    }
                    String path = fof.getParent() + fileSeparator + name;
                    File fileTest = new File(path);
                    boolean writeTo = true;
                    // An existing target needs explicit confirmation; any answer other than Yes,
                    // including closing the dialog, skips the write.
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
                    // `&&` ensures `saveTo` runs only when writing was allowed; path, recent list
                    // and title change only when it returns true.
                    if (writeTo && document.saveTo(path)) {
                        currentPath = path;
                        lastDirectory = path;
                        document.refreshState(false, "");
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
                    // The progress UI is restored whether the file was written, declined or
                    // failed.
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    progressBar.setVisible(false);
                    progressBar.setString("");
                    titleLabel.setVisible(true);
                }
            }.start();

        } catch (Exception e2) {
            // Covers exceptions during dialog setup, such as a document path without a dot.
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
        // Without a loaded document the export does nothing.
        if (document == null) {
            return;
        }
        try {
            String oldName = "";
            // Same base-name derivation as Save As, so the dialog suggests "report" for
            // "/home/u/report.ofd".
            if (document.filePath != null && document.filePath.length() > 0) {
                String oldPath = document.filePath;
                oldName = oldPath.substring(0, oldPath.lastIndexOf("."));
                oldName = oldName.substring(oldName.lastIndexOf("/") + 1);
            }

            if (!useNativeDialog) {
                fileChooser.resetChoosableFileFilters();
                fileChooser.setFileFilter(pdfFilter);
                // The chooser starts from `currentFileName`, the path of the previous export.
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
                    // As in Save As, cancelling returns before any UI changes.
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
                    // Here the extension check is case-insensitive, so "Out.PDF" is kept while
                    // "Out" becomes "Out.pdf".
                    String name = fof.getName();
                    if (name != null) {
                        String pdf = ".pdf";
                        if (!name.toLowerCase().endsWith(pdf)) {
                            name = name + pdf;
                        }
                    }
                    String path = fof.getParent() + fileSeparator + name;
                    File fileTest = new File(path);
                    boolean writeTo = true;
                    // Same overwrite confirmation as Save As, with No as the default.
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
                        // Same one-time writer setup as `prepareDocumentWriter`. With a null
                        // `outputPath` the flag stays false and setup is retried on the next
                        // export.
                        if (!encodingReady) {
                            if (outputPath != null) {
                                documentWriter = new DocumentWriter();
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
                        // Recorded before writing so the next export dialog opens at this path.
                        currentFileName = path;
                        // `isOfd` decides whether the document's OFD or PDF export runs for the
                        // chosen path.
                        if (document.isOfd) {
                            document.saveAsOfd(path);
                        } else {
                            document.saveAsPdf(path);
                        }
                    }
                    // Restores the cursor, progress bar and title, then repaints, whether or not
                    // anything was written.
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
        // Idempotent once `encodingReady` is true. For example, a missing "encoding" setting or
        // the value "default" uses the bundle's "encoding" entry; any other value is passed
        // through.
        if (!encodingReady && outputPath != null) {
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
        // Writes through `document.save()` with no dialog, progress display or pending close or
        // exit handling.
        if (document != null) {
            boolean oldShow = showMarks;
            document.save();
        }
    }

    /**
     * Prompts the user to save changes before closing the document.
     */
    public void promptCloseDocument() {
        boolean okToExit = false;
        // With no document or no unsaved changes (`mustSave` false), the window closes without
        // asking.
        if (document == null || !document.mustSave) {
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
            // Yes marks the exit as pending and starts a save. The window closes later from the
            // save code, and only after a successful write.
            if (sel == 0) {
                exitAfterSave = true;
                saveDocument(null);
                // so we don't exit now
                return;
            } else if (sel == 1) {
                okToExit = true;
            } else {
                // Cancel, or closing the dialog (which returns -1), keeps the window open.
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
        // With other windows registered, only this one is closed: its document is closed, it is
        // removed from the editor and disposed, and the process continues.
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
            // Last window: every listed temporary file that still exists is deleted.
            if (tempFiles.size() > 0) {
                for (int j = 0; j < tempFiles.size(); j++) {
                    File tmpfl = (File) tempFiles.get(j);
                    if (tmpfl.exists()) {
                        tmpfl.delete();
                    }
                }
            }

            // Deletes only the directory's direct entries before removing it. `listFiles` returns
            // null when the path is not a directory, which the null check handles.
            File fcl = new File(tempDir);
            if (fcl.exists()) {
                File f[] = fcl.listFiles();
                if (f != null) {
                    for (int g = 0; g < f.length; g++) {
                        f[g].delete();
                    }
                }
                fcl.delete();
            }
            // The window bounds are stored as decimal strings, for example x=120 as "120", along
            // with the margin flag and image directory.
            Rectangle b = getBounds();
            Settings.put("winX", "" + b.x);
            Settings.put("winY", "" + b.y);
            Settings.put("winW", "" + b.width);
            Settings.put("winH", "" + b.height);
            Settings.put("showMargins", marginsVisible ? "true" : "false");
            Settings.put("imageDir", currentFile.getPath());

            // Settings are written before `System.exit` ends the process.
            Settings.save();
            System.gc();
            System.exit(0);
        }
    }

    protected void quitAction(ActionEvent e) {
        // Quitting goes through the same unsaved-changes prompt as closing.
        promptCloseDocument();
    }

    /**
     * Undoes the last text edit, or commits the pending edits in the
     * other edit modes.
     */
    protected void undoAction(ActionEvent e) {
        if (document != null) {
            // Mode 1 delegates to the page's undo action, modes 2 to 6 commit the editor's pending
            // edits, and any other mode does nothing.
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
        // Modes 1 to 5 each cut a different kind of content; mode 6 and mode 0 do nothing.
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
        // Mirrors `cutAction` mode by mode, copying instead of removing.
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
                // The clipboard text is read before dispatching. A failed read beeps and leaves
                // `str` null.
                String str = null;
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
                // For non-text modes, the paste routine is chosen by the type of the editor's
                // first selected object rather than by the edit mode.
                Object sel = shapeEditor.getSelected(0);
                if (sel instanceof PageItem) {
                    currentPage.pasteItems();
                } else if (sel instanceof TextBox) {
                    currentPage.pasteTextBoxes();
                } else if (sel instanceof PictureBox) {
                    currentPage.pasteButtons();
                } else if (sel instanceof ActionCommand) {
                    currentPage.pasteListBoxes();
                } else {
                    // Clipboard text is applied only when no selection type matched and the mode
                    // is 3.
                    if (str != null && editMode2 == 3) {
                        clipboardTarget.setTextOnSelected(str);
                    }
                }
            }
        }
    }

    protected void deleteAction(ActionEvent e) {
        if (currentPage != null) {
            if (editMode2 == 1) {
                // Replacing the selection with an empty string removes the selected text without
                // touching the clipboard.
                currentPage.getTextPane().replaceSelection("");
            } else if (editMode2 == 2) {
                // Modes 2 to 6 each delete a different kind of page item; mode 0 does nothing.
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

    /**
     * View flags toggled by the menu actions below. `antialiasing` drives the text pane's
     * visibility in `toggleShowTextPane`.
     */
    public boolean showPageBorders = true;
    public boolean antialiasing = true;
    public boolean rulers = true;

    protected void toggleShowPageBorders(ActionEvent e) {

        // The flag changes even with no document; the menu item and page are updated only when one
        // is open.
        showPageBorders = invert(showPageBorders);
        if (document != null) {
            document.showBordersItem.setSelected(showPageBorders);
            currentPage.repaint();
        }
    }

    protected void toggleShowTextPane(ActionEvent e) {
        // The new value sets the text pane's visibility and both related check items, then the
        // page is repainted.
        antialiasing = invert(antialiasing);
        if (document != null) {
            currentPage.getTextPane().setVisible(antialiasing);
            hiddenCheck.setSelected(antialiasing);
            document.antialiasItem.setSelected(antialiasing);
            currentPage.repaint();
        }
    }

    /**
     * Ctrl+Shift+C, built with the `ActionEvent` modifier masks.
     */
    KeyStroke copyKeyStroke = KeyStroke.
            getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK | ActionEvent.SHIFT_MASK);
    KeyStroke f9KeyStroke = KeyStroke.
            getKeyStroke(KeyEvent.VK_F9, 0);
    KeyStroke fullScreenKey = KeyStroke.
            getKeyStroke(KeyEvent.VK_F11, 0);
    protected JTextField fieldNameField;
    /**
     * Pending follow-up for a save: consumed once after a successful write by `saveDocument` or
     * `saveAsDocument`, and left set if the save is cancelled or fails.
     */
    private boolean closeAfterSave;
    /**
     * Set by `promptCloseDocument` so that a successful save closes the window.
     */
    private boolean exitAfterSave;
    public TreeModelListener treeListener;
    public boolean showMarks = false;
    /**
     * Reset to 1.0 whenever `openFile` loads a file.
     */
    public double zoom = 1.0;
    ImageIcon showIcon = new ImageIcon(getClass().getResource("/resources/images/show.gif"));

    // -----------------------------------
    // file choosers
    // -----------------------------------
    JFileChooser fileChooser = null;
    FileDialog fileDialog = null;

    /**
     * Filters installed on the Swing chooser: `ofdFilter` for Save As and `pdfFilter` for PDF
     * export.
     */
    DocumentFileFilter ofdFilter;
    DocumentFileFilter pdfFilter;

    public int fillStyle = 1;

    public JTextField pageNumberField;
    public JButton toolButton;
    public JPopupMenu contextMenu;
    public JPanel pageContainer;
    public JButton nextPageButton2;
    public JButton sideButton;
    public JRadioButtonMenuItem readerItem;
    public JRadioButtonMenuItem editorItem;
    public JRadioButtonMenuItem designItem;
    public JMenuItem closeMenuItem;
    public JMenuItem printMenuItem;
    public JCheckBoxMenuItem hiddenCheck;
    public JCheckBoxMenuItem rulerMenuItem;
    public JMenuItem exportImageItem;
    public JMenuItem newWindowItem;
    public JSeparator menuSeparator;
    public JLabel fontLabel;
    public JButton nextPageButton;
    public JSeparator viewSeparator;
    public JMenu bookmarkMenu;
    public JProgressBar progressBar;
    protected JScrollPane scrollPane;
    public JSeparator toolSeparator;
    public JSeparator pageSeparator;
    public JSeparator insertSeparator;
    public JLabel unitLabel;
    public JLabel titleLabel;
    public JLabel pageLabel;
    public JSeparator footerSeparator;
    public JButton panelButton;

}
