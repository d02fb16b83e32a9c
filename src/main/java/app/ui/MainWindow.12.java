/*
 * Main document window: it keeps the open document, the page on show, the toolbar and menu state,
 * a bookmark tree and a thumbnail strip, and drives them from event handlers. Bookmark actions
 * take the selected tree node and a level from the current page's layer index, then insert
 * FontStyleNode entries through the DefaultTreeModel so that treeListener sees each rename.
 * goToPage swaps the PageCanvas in pageContainer and brings the thumbnails, page label and
 * navigation buttons into line with it. previewDocument and importFdf show progressBar in place of
 * titleLabel while they work and restore it on success and on failure. The inner filename filters
 * share one rule for reading a file's extension.
 */
package app.ui;
import app.suite.main.config.Settings;
import app.suite.pdf.writer.DocumentWriter;
import app.suite.update.UpdateDialog;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FileDialog;
import java.awt.Image;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Enumeration;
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
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Main window - draws GUI and handles page display
 */
public class MainWindow extends JFrame {
    private ImageIcon appIcon;
    /**
     * Controller for the open document; most handlers return at once while it is null, but
     * goToPage and resizePages rely on it being set.
     */
    public Controller document = null;
    /**
     * Page now placed in pageContainer; goToPage replaces it, and its layer index supplies the
     * level of new bookmarks.
     */
    public PageCanvas currentPage = null;
    public String currentFileName = null;
    public SelectionOverlay2 pageList = null;
    public boolean hasChanges = false;
    public boolean useNativeDialog = false;
    /**
     * toggleToolButton sets this to 0 when a pressed tool button is switched off.
     */
    public int pageLayout = 1;
    /**
     * resetToolbar sets this to -1 to mean that no edit mode is active.
     */
    public int editMode = 1;
    public int rowSpacing = 1;
    public Color background = new Color(245, 245, 245);
    public boolean autoScroll = false;
    /**
     * 1 lays pages out portrait; any other value makes resizePages swap pageWidth and pageHeight.
     */
    public int orientation = 1;
    public boolean bold = false;
    public int alignment = 0;
    /**
     * Portrait page width; resizePages passes it as the height when orientation is not 1.
     */
    public int pageWidth = 595;
    public int pageHeight = 842;
    public double marginLeft = 25.0;
    public boolean allowStyleChange = true;
    /**
     * Becomes true once previewDocument has built and configured documentWriter, so later previews
     * reuse that writer.
     */
    public boolean encodingReady = false;
    /**
     * previewDocument only builds the writer while this is non-null.
     */
    public String outputPath;
    public static String osName = System.getProperty("os.name");
    public String userDir = System.getProperty("user.dir");
    public String browserCommand = null;
    /**
     * Static, so every window shares the one writer that previewDocument builds.
     */
    public static DocumentWriter documentWriter;
    /**
     * Records the temporary PDFs that previewDocument writes; it must be non-null before a preview
     * runs.
     */
    public Vector tempFiles = null;

    private static ResourceBundle messages = ResourceBundle.getBundle("resources/main");
    /**
     * Supplies the fallback "encoding" value when the settings give none or give "default".
     */
    public static ResourceBundle encodingBundle = ResourceBundle.getBundle("resources/enc");
    public static String fileSeparator = File.separator;
    public MenuBuilder menuBuilder;
    public AppSettings controller;
    public TreeModelListener treeListener;
    /**
     * zoomIn and zoomOut replace this with a new panel instead of resizing the old one.
     */
    OutlinePanel thumbnailPanel = null; // panel displaying page thumbnails
    /**
     * Changes in steps of 50 and never drops below 150.
     */
    int thumbnailWidth = 150;           // width of thumbnails

    /**
     * togglePanel puts showIcon or hideIcon on panelToggleButton to match panelCollapsed.
     */
    ImageIcon showIcon = new ImageIcon(getClass().getResource("/resources/images/show.gif")); // icon for show
    ImageIcon hideIcon = new ImageIcon(getClass().getResource("/resources/images/hide.gif")); // icon for hide

    public BookmarkEditor bookmarkEditor = null; // bookmark editor
    public MacBookmarkDialog macBookmarkDialog = null; // Mac bookmark dialog
    /**
     * While true, editBookmark opens no further bookmark dialog; editBookmark sets it whenever it
     * shows one.
     */
    public boolean dialogOpen2 = false;    // a dialog is open
    boolean panelCollapsed = false;
    /**
     * importFdf uses fileChooser when useNativeDialog is false and fileDialog otherwise, so the
     * one in use must exist before an import.
     */
    JFileChooser fileChooser = null;
    FileDialog fileDialog = null;
    DocumentFileFilter fdfFilter;
    public JTextField pageNumberField;
    public JButton previousPageButton;
    public JButton backgroundButton;
    public JButton arrowToolButton2;
    public JButton moveLeftButton;
    public JButton arrowToolButton;
    public JButton alignLeftButton3;
    public JButton cutButton;
    public JMenuItem actionMenuItem;
    public JButton copyButton4;
    public JButton actionButton;
    public JButton optionButton;
    public JButton copyButton;
    public JPanel pageContainer;
    public JButton firstPageButton;
    public JButton nextPageButton2;
    public JMenuItem optionMenuItem;
    public JCheckBoxMenuItem checkMenuItem;
    public JRadioButtonMenuItem radioMenuItem;
    public JSeparator menuSeparator;
    public JButton nextPageButton;
    public JButton modeButton;
    public JButton clearButton;
    public JSeparator toolSeparator;
    public JMenu subMenu;
    public JButton exportButton;
    public JTree bookmarkTree;
    public JButton bulletButton;
    public JProgressBar progressBar;
    public JButton cutButton2;
    public JButton deleteButton;
    public JSplitPane splitPane;
    public JLabel titleLabel;
    public JLabel pageLabel;
    public JButton autoButton;
    public JButton utilityButton;
    public JButton panelToggleButton;
    public JScrollPane documentScroll;
    /**
     * invert boolean values
     */
    boolean invert(boolean flag) {

        // Same result as !flag.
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
        // appIcon starts unset, so it must be assigned before the frame asks for its icon.
        return appIcon.getImage();
    }

    /**
     * Add bookmark at this level or sub-level
     */
    private void addBookmark(ActionEvent evt) {

        // Without a document there is nothing to attach a bookmark to.
        if (document == null) {
            return;
        }

        DefaultMutableTreeNode selnode = getSelectedNode();
        DefaultTreeModel treeModel = (DefaultTreeModel) bookmarkTree.getModel();

        // A tree with no model gets a fresh "<top>" root at level 0; treeListener is attached so
        // that renaming nodes added later reaches TreeNodeEditListener.
        if (treeModel == null) {
            DefaultMutableTreeNode bmTop = new FontStyleNode("<top>", 0);
            treeModel = new DefaultTreeModel(bmTop, false);
            treeModel.addTreeModelListener(treeListener);
            bookmarkTree.setModel(treeModel);
        }

        //get the level
        int bookMarkLevel = currentPage.getLayerIndex();
        // Example: a page with layer index 0 yields bookmark level 1.
        bookMarkLevel++; // level 0 is top level (really level 1)

        DefaultMutableTreeNode root = null;
        DefaultMutableTreeNode newNode = null;

        // The selected node becomes the parent, so the new bookmark goes in as its child; with no
        // selection it goes under the model root.
        if (selnode != null) {
            root = selnode;
        } else {
            root = (DefaultMutableTreeNode) treeModel.getRoot();
        }

        // With no root at all, the new bookmark becomes the root at level 0 and no in-place
        // editing starts.
        if (root == null) {
            treeModel.setRoot(new FontStyleNode(messages.getString("bookmark_insert"), 0));
        } else {
            int childRow = 0;

            // With no selection the node is appended, e.g. a root with 3 children gets it at index
            // 3. With a selection, root is the selected node itself, so getIndex returns -1 and
            // the child goes in at index 0, first under it.
            if (selnode == null) {
                childRow = treeModel.getChildCount(root);
            } else {
                childRow = root.getIndex(selnode) + 1;
            }

            newNode = new FontStyleNode(messages.getString("bookmark_insert"), bookMarkLevel);
            // insertNodeInto fires the insert event, so the JTree shows the node at once.
            treeModel.insertNodeInto(newNode, root, childRow);

            TreePath path = new TreePath(newNode.getPath());
            // Opens the label editor on the new node so the user can type its title straight away.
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

        // The new bookmark goes under the selected node's parent; if the selection is the root,
        // which has no parent, it is treated as no selection and the node is appended under the
        // root.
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
                // Example: with no usable selection and 4 children under the parent, the new node
                // goes in at index 4.
                childRow = treeModel.getChildCount(parent);
            } else {
                // Places the node right after the selection, e.g. a selected sibling at index 2
                // puts the new one at index 3.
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

        // The selection must be a FontStyleNode, or this cast throws.
        FontStyleNode selnode = (FontStyleNode) getSelectedNode();
        DefaultTreeModel treeModel = (DefaultTreeModel) bookmarkTree.getModel();

        if (treeModel == null) {
            return;
        }

        //get the level
        int bookMarkLevel = currentPage.getLayerIndex();
        bookMarkLevel++; // level 0 is top level (really level 1)

        if (selnode != null) {
            // Only the node's level changes, to the current page's layer index plus one; no model
            // event is fired.
            selnode.setLevel(bookMarkLevel);
        }
    }

    /**
     * Handle button enabled property change event
     */
    private void onButtonEnabledChanged(PropertyChangeEvent evt) {

        // A disabled button drops back to the plain control colour, so the highlight from
        // setButtonState does not stay on it.
        if (!copyButton.isEnabled()) {
            copyButton.setBackground(SystemColor.control);
        }
    }

    /**
     * Handle secondary button enabled property change event
     */
    private void onSecondaryButtonEnabledChanged(PropertyChangeEvent evt) {

        // Same reset as for copyButton, applied to backgroundButton.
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

        // Acts only with a node selected and no bookmark dialog already open.
        if ( (selnode != null) && (!dialogOpen2)) {
            // Mac systems get MacBookmarkDialog, others BookmarkEditor; each is built once on
            // first use and then reused, with setNode pointing it at the new selection.
            if (osName.startsWith("Mac")) { // on Mac
                if (macBookmarkDialog == null) {
                    macBookmarkDialog = new MacBookmarkDialog(this, selnode);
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
        // Each call widens thumbnails by 50 with no upper limit, builds a new panel at that width
        // and selects again the page given by currentPage.compatLevel.
        thumbnailWidth += 50;
        thumbnailPanel = new OutlinePanel(this, thumbnailWidth);
        thumbnailPanel.compact = false;
        this.documentScroll.getViewport().setView(thumbnailPanel);
        thumbnailPanel.selectPage(currentPage.compatLevel);
    }

    /**
     * Zoom thumbnails out
     */
    private void zoomOut(ActionEvent evt) {
        // Example: 200 goes to 150 and the panel is rebuilt; 150 would go to 100, so it is clamped
        // back to 150 and the method returns without rebuilding.
        thumbnailWidth -= 50;

        if (thumbnailWidth < 150) {
            thumbnailWidth = 150;
            return;
        }

        thumbnailPanel = new OutlinePanel(this, thumbnailWidth);
        thumbnailPanel.compact = false;
        this.documentScroll.getViewport().setView(thumbnailPanel);
        thumbnailPanel.selectPage(currentPage.compatLevel);
    }

    /**
     * Expand thumbnails/bookmark tree or collapse them
     */
    private void togglePanel(ActionEvent evt) {

        // When panelCollapsed is true the divider moves to 30 pixels; otherwise it goes back to
        // the splitter's last location. The flag and icon flip in both branches.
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

        // A tree without a model is left alone.
        if (tree.getModel() == null) {
            return;
        }

        TreeNode root = (TreeNode) tree.getModel().getRoot();
        // Walks the whole tree from the root path.
        setTreeExpandedRecursive(tree, 0, new TreePath(root), expand);
    }

    /**
     * On expand or collapse bookmark tree recursive
     */
    private void setTreeExpandedRecursive(JTree tree, int depth, TreePath parent, boolean expand) {
        TreeNode node = (TreeNode) parent.getLastPathComponent();

        // Children are handled before their parent, so on collapse the deepest paths close first.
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
            // Leaf paths are not collapsed, but expand is called on every path, leaves included.
            if (node.getChildCount() > 0) {
                tree.collapsePath(parent);
            }
        }
    }

    /**
     * Go to given page number
     */
    public void goToPage(int newPage) {

        // document must be set here; this method does not check it.
        int pageCount = document.getPageCount();

        // check valid page selected
        if ( (newPage > 0) && (newPage < (pageCount + 1))) {
            // Page numbers shown to the user start at 1, the controller's page indexes at 0.
            PageCanvas newPg = document.getPage(newPage - 1);

            if (newPg != null) {
                // remove the current page from the container
                pageContainer.remove(currentPage);
                pageContainer.repaint();

                // The new page takes over the old page's visibleFlag.
                boolean isVisible = currentPage.visibleFlag;
                currentPage = newPg;
                newPg.visibleFlag = isVisible;

                // A suspended document is also told its new page index.
                if (document.suspended) {
                    document.setPageIndex(newPage - 1);
                }

                pageContainer.add(newPg);

                newPg.attachToApp(true);
                // Thumbnails are selected by zero-based index.
                thumbnailPanel.selectPage(newPage - 1);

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
        // Unpresses the four layout buttons and clears the edit mode; the page hint is hidden only
        // while a document and page exist.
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

        // The URL is passed as its own argument, so the command gets it unchanged; with no
        // browserCommand nothing happens, and a launch failure is silently dropped.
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
                // Runtime.exec(String) splits the command at whitespace into program and
                // arguments; a failure to start is silently dropped.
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
            // The progress bar takes titleLabel's place while the document is written.
            titleLabel.setVisible(false);
            progressBar.setString(messages.getString("saving_doc"));
            progressBar.setVisible(true);

            // The writer's encoding comes from the "encoding" setting unless it is missing or
            // "default", and then from encodingBundle.
            if ( (encodingReady == false) && (outputPath != null)) { // set up the writer's encoding once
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

                // Joins the temp directory and file name into the full path given to the writer
                // and the reader.
                String tempName = tempFile.getParent() + fileSeparator + tempFile.getName();

                // A suspended document is written through writeDocument, otherwise through
                // saveDocument.
                if (document.suspended) {
                    document.writeDocument(tempName);
                } else {
                    document.saveDocument(tempName); // output a PDF file
                }

                progressBar.setVisible(false);
                progressBar.setString("");
                titleLabel.setVisible(true);
                this.repaint();
                // The UI is restored before the finished file goes to launchPdfReader.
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
        // By default the update source is the lib folder under the working directory, with the jar
        // name given without an extension.
        String sourceDir = userDir + fileSeparator + "lib" + fileSeparator;
        String jarName = "ofd";

        // On Mac the jar sits inside the application bundle's Contents/Resources/Java folder and
        // is named with ".jar".
        if (osName.startsWith("Mac")) { // Mac application
            sourceDir = userDir + fileSeparator + "Paperdesk.app" + fileSeparator +
                    "Contents" + fileSeparator + "Resources" +
                    fileSeparator + "Java" + fileSeparator;
            jarName = "ofd.jar";
        }

        String baseURL = "http://www.paperdesk.example/upd/ofd10";
        // The dialog is shown only when checkUpdate returns true.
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

            // Portrait passes width then height; any other orientation swaps them, e.g. 595 by 842
            // becomes 842 by 595.
            if (this.orientation == 1) { // portrait
                document.layoutPage(currentPage, this.orientation, pageWidth, pageHeight);
            } else { // rotated
                document.layoutPage(currentPage, this.orientation, pageHeight, pageWidth);
            }

            // Tells listeners of the document that its size has changed.
            document.fireChange(true, "updateDocSize");
        }
    }

    /**
     * Set button state to: pressed, or unpressed.
     */
    protected void setButtonState(JButton btn, boolean pressed) {
        // A pressed button gets the light highlight, a painted border and the selected flag; an
        // unpressed one gets the plain colour with none of these.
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
        // A button already on is switched off only when selected is false; it then clears
        // pageLayout and restores the default cursor.
        if (toggleBtn.isSelected()) { // button is turned on

            if (selected == false) {
                setButtonState(toggleBtn, false);
                pageLayout = 0;

                if (currentPage != null) {
                    pageList.setCursor(pageList.defaultCursor);
                }
            }
        } else { // turn off other toolbar buttons, then turn this button on
            // Otherwise the eight other tool buttons are unpressed first, so only one tool shows
            // as active, then this one is pressed and the cursor becomes a crosshair.
            this.setButtonState(autoButton, false);
            this.setButtonState(cutButton, false);
            this.setButtonState(cutButton2, false);
            this.setButtonState(deleteButton, false);
            this.setButtonState(copyButton4, false);
            this.setButtonState(clearButton, false);
            this.setButtonState(exportButton, false);
            this.setButtonState(bulletButton, false);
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

        // An import needs at least one page to fill.
        int pageCount = document.pageTotal();
        if (pageCount < 1) {
            return;
        }

        try {
            if (!useNativeDialog) { // use a Swing file chooser
                fileChooser.resetChoosableFileFilters();
                fileChooser.setFileFilter(fdfFilter);
                // The chooser opens at currentFileName and only lists files that fdfFilter
                // accepts.
                fileChooser.setCurrentDirectory(new File(currentFileName));
                fileChooser.setSelectedFile(new File(""));
                fileChooser.setDialogTitle(messages.getString("importFdf"));
            } else { // use a native file dialog
                fileDialog.setTitle(messages.getString("importFdf"));
                fileDialog.setDirectory(currentFileName);
                fileDialog.setMode(FileDialog.LOAD);
                // The native dialog opens in load mode with FdfFileFilter, which accepts fdf, xfdf
                // and xml names.
                fileDialog.setFilenameFilter(new FdfFileFilter());
            }

            File file = null;
            if (!useNativeDialog) {
                // Any result other than approve, such as cancel or close, ends the import.
                int result = fileChooser.showSaveDialog(this);
                if (result != JFileChooser.APPROVE_OPTION) {
                    return; // cancelled
                }

                file = fileChooser.getSelectedFile();
            } else {
                // show blocks until the dialog closes; getFile returns null when the user cancels.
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
                // The check ignores case, e.g. "form" becomes "form.fdf" while "Data.XML" stays as
                // it is.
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

            // A name that does not exist on disk, such as one that just gained ".fdf", imports
            // nothing and only repaints.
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

    private class ActionRouter implements ActionListener, FocusListener, ItemListener, KeyListener,
            MouseListener, WindowListener, PropertyChangeListener, ChangeListener, TreeExpansionListener,
            TreeSelectionListener {
        ActionRouter() {}
    }

    /**
     * Filter files by OFD file extension
     */
    private class OfdFileFilter implements FilenameFilter {

        /**
         * Accepts names whose extension is "ofd" in any letter case.
         */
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
                // Uses the text after the last dot, lower-cased; a name with no dot, only a
                // leading dot, or a trailing dot gives null, e.g. "a.OFD" gives "ofd" while ".ofd"
                // and "a." give null.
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
                // Accepts the same three extensions that importFdf keeps without adding ".fdf".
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

                // Same rule as the other filters: ".fdf" has no extension here because the dot is
                // at position 0.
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

            // Accepts only "pdf" in any letter case; names like "x.pdf.bak" are refused because
            // only the last extension counts.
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

            // Accepts either "ofd" or "pdf", in any letter case.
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
                // Accepts "app" and "exe" extensions, in any letter case.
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
        /**
         * Handles a bookmark rename by copying the edited text into the node's label.
         */
        public void treeNodesChanged(TreeModelEvent e) {

            FontStyleNode aNode = null;
            // The event path ends at the parent of the changed node, so the node itself is found
            // by child index.
            FontStyleNode node = (FontStyleNode) e.getTreePath().getLastPathComponent();

            // the changed node is the child at the first reported index
            try {
                aNode = (FontStyleNode)node.
                        getChildAt(e.getChildIndices()[0]);

                // The user object holds the text the editor typed, and it must be a String.
                aNode.setLabel( (String) aNode.getUserObject());
                TreePath path = new TreePath(aNode.getPath());
                // Starting and then cancelling editing leaves no editor open, with nothing
                // selected, while the renamed bookmark is scrolled into view.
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
}
