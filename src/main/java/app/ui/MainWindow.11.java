/*
 * Holds the main editing window's formatting state (font family, size, alignment, indents, zoom),
 * its Swing controls and a bookmark tree, and routes user actions to the current page. The
 * formatting handlers share one dispatch keyed on editMode: mode 1 writes attributes into the
 * current page's text pane, mode 3 updates each TextBox in clipboardTarget.items, and mode 4
 * updates each PageItem in pageList.items. After such an update, document.notifyChange is called
 * only if at least one target was touched. Bookmark handlers edit the JTree's DefaultTreeModel,
 * creating a root on first insert and relying on TreeNodeEditListener to copy edited text into
 * node labels. Many handlers return early when currentPage is null.
 */
package app.ui;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class MainWindow extends JFrame {

    /**
     * Receives notifyChange after a formatting edit; the bookmark insert and remove handlers do
     * nothing while it is null.
     */
    public PageSet document = null;
    public LayerContainer currentPage = null;
    /**
     * Its items are read as PageItem objects by the formatting handlers when editMode is 4.
     */
    public ControllerHandler pageList = null;
    /**
     * Its items are read as TextBox objects by the formatting handlers when editMode is 3.
     */
    public FrameHandler clipboardTarget = null;
    /**
     * Refreshed and repainted by onRefreshView when editMode is 2.
     */
    public PictureHandler fillSet = null;
    /**
     * Has all of its content selected by onRefreshView when editMode is 5.
     */
    public SelectionPanel annotationList = null;

    /**
     * Selects which target the formatting and refresh handlers act on. With the default 0, no
     * branch matches, so formatting choices change only these fields and the buttons.
     */
    public int editMode = 0;
    /**
     * Passed to setMode by setAllControlsEnabled each time controls are enabled or disabled.
     */
    public int pageLayout = 1;
    public int defaultZoom = 1;

    public Color backgroundColor = null;

    public boolean ready = true;
    
    //The current formatting
    public String fontFamily = "Helvetica";
    /**
     * Set to 0 when "Auto" is chosen in mode 4; any other value comes from parsing the chosen
     * item.
     */
    public int fontSize = 12;
    /**
     * Keeps the size that was in effect just before "Auto" set fontSize to 0.
     */
    public int defaultFontSize = 12;
    public boolean bold = false;
    public boolean italic = false;
    public Color textColor = Color.black;
    /**
     * Holds a StyleConstants alignment value; setAlignment and the align handlers keep the four
     * alignment buttons in step with it.
     */
    public int alignment = StyleConstants.ALIGN_LEFT;
    /**
     * Written by setLeftMargin before it calls updateIndent(1).
     */
    public double leftIndent = 0;
    /**
     * Written by setTopMargin before it calls updateIndent(2).
     */
    public double rightIndent = 0;

    /**
     * Scales the float size applied in mode 1; for example, size 12 at zoom 1.5 gives 18.0.
     */
    public double zoom = 1.0f;

    /**
     * While true, the mode 1 text-pane branch of every formatting handler is skipped.
     */
    public boolean colorOverride = false;

    /**
     * The four fonts below are the choices updateFontStyle makes for unitLabel; ITALIC plus BOLD
     * gives style 3, which is both styles together.
     */
    private Font plainFont = new Font("Dialog", Font.PLAIN, 12);
    private Font boldFont = new Font("Dialog", Font.BOLD, 12);
    private Font italicFont = new Font("Dialog", Font.ITALIC, 12);
    private Font boldItalicFont = new Font("Dialog", Font.ITALIC + Font.BOLD, 12);

    public boolean enabled = true;

    /**
     * Gates the mode 3 TextBox loops; allowParagraphChange gates the mode 4 PageItem loops.
     */
    public boolean allowStyleChange = true;
    public boolean allowParagraphChange = true;

    /**
     * When true, fontSizeItemChanged and fontFamilyItemChanged ignore their events, so fields can
     * be set from code without edits being applied.
     */
    public boolean suppressEvents = false;

    public String outputPath;

    /**
     * onBookmarkSelected uses this to choose macBookmarkDialog over bookmarkEditor when the name
     * starts with "Mac".
     */
    public static String osName = System.getProperty("os.name");
    //The localized messages
    private static ResourceBundle messages = ResourceBundle.getBundle("resources/main");

    public MenuBuilder menuBuilder;

    /**
     * These key strokes fire on key press, because onKeyRelease is false.
     */
    KeyStroke copyKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK | ActionEvent.SHIFT_MASK, false);
    KeyStroke f9KeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0, false);
    KeyStroke fullScreenKey = KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0, false);

    /**
     * Registered on the tree model that insertBookmark creates, so that edits to a node's text
     * reach its label.
     */
    public TreeModelListener treeListener;
    /**
     * Set by setCompactMode; sidebarVisible, below, is flipped by toggleSidebar.
     */
    boolean sidebarHidden = false;
    boolean sidebarVisible = true;

    public BookmarkEditor bookmarkEditor = null;
    public MacBookmarkDialog macBookmarkDialog = null;
    /**
     * While true, selecting a bookmark shows it in the open dialog instead of navigating to its
     * page.
     */
    public boolean dialogOpen = false;

    public JButton cutButton;
    public JButton alignCenterButton2;
    public JCheckBox autoFitCheckBox;
    public JCheckBox autoWidthCheck;
    public JButton copyButton4;
    protected JFormattedTextField xField;
    protected JTextField fieldNameField;
    protected JTextField dateField;
    protected JFormattedTextField widthField;
    protected JFormattedTextField xField2;
    protected JFormattedTextField heightField2;
    public JFormattedTextField fontSizeField;
    public JFormattedTextField indentField;
    public JRadioButtonMenuItem b5PortraitItem;
    public JCheckBoxMenuItem bookmarkItem;
    public JRadioButtonMenuItem customSizeItem;
    public JMenuItem exitItem;
    public JMenuItem alertMenuItem;
    public JMenuItem manufacturerItem;
    public JRadioButtonMenuItem fullScreenItem;
    public JCheckBoxMenuItem rulerMenuItem;
    public JRadioButtonMenuItem centerAlignRadio;
    public JMenuItem insertItem;
    public JMenuItem aboutMenuItem;
    public JSeparator menuSeparator;
    public JButton alignCenterButton;
    public JLabel toggleLabel;
    public JLabel sizeLabel;
    public JButton previewButton;
    public JButton alignJustifyButton;
    public JButton clearButton;
    public JSeparator menuSeparator2;
    public JFormattedTextField bottomField;
    public JFormattedTextField marginTopField;
    public JFormattedTextField marginLeftField;
    public JFormattedTextField marginBottomField;
    public JFormattedTextField copiesField;
    public JButton exportButton;
    public JButton layerButton;
    public JTree bookmarkTree;
    public JButton bulletButton;
    public JButton cutButton2;
    public JButton deleteButton;
    public JButton alignLeftButton2;
    public JSplitPane mainSplitPane;
    public JLabel statusLabel2;
    public JLabel unitLabel;
    public JLabel rulerLabel;
    public JPanel mainPanel;
    public JPanel compactPanel;
    public JSeparator topSeparator;
    public JSeparator bottomSeparator;
    public JButton autoButton;
    public JFormattedTextField gotoField;
    public JButton addBookmarkButton;
    public JButton layerDownButton;
    public JButton autoFitButton;

    /**
     * Listens for node edits in the bookmark tree; only treeNodesChanged does any work, and it
     * handles only the first changed child.
     */
    class TreeNodeEditListener implements TreeModelListener {

        public void treeNodesChanged(TreeModelEvent e) {

            // The event path ends at the parent of the changed nodes. When the root itself
            // changed, DefaultTreeModel reports null child indices, so indexing throws and the
            // catch ends the handler.
            FontStyleNode parent = (FontStyleNode) e.getTreePath().getLastPathComponent();
            try {
                FontStyleNode node = (FontStyleNode) parent.getChildAt(e.getChildIndices()[0]);
                
                // Take over the edited text as the node's label
                node.setLabel((String) node.getUserObject());
                          
                TreePath path = new TreePath(node.getPath());

               // Starting and at once cancelling an edit leaves no editor open on the node.
               // Clearing the selection only fires removed paths, so onBookmarkSelected does not
               // navigate.
               bookmarkTree.startEditingAtPath(path);
               bookmarkTree.cancelEditing();
               bookmarkTree.clearSelection();
               bookmarkTree.scrollPathToVisible(path);

            } catch (NullPointerException ex){
              
            }
        }

        public void treeNodesInserted(TreeModelEvent e) {

        }

        public void treeNodesRemoved(TreeModelEvent e) {
            
        }

        public void treeStructureChanged(TreeModelEvent e) {
        }

    }

    /**
     * Swaps which of mainPanel and compactPanel is shown, setting mainPanel's preferred size to
     * its maximum or minimum so the layout gives it room or shrinks it. The toolbar is reset only
     * on entering compact mode, and previewButton's state follows compactMode unless autoFitButton
     * is selected.
     */
    public void setCompactMode(boolean compactMode) {

        if (!autoFitButton.isSelected()) {
           setButtonState(previewButton, compactMode);
        }

        if (!compactMode) {
            compactPanel.setVisible(false);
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
        fontSizeField.setEnabled(enabled);
        indentField.setEnabled(enabled);
    }

    /**
     * Enables or disables the edit buttons and then reapplies setMode for the current pageLayout.
     * After that it sets the position and text fields, and finally the form fields through
     * setFormFieldsEnabled.
     */
    public void setAllControlsEnabled(boolean enabled) {


        autoButton.setEnabled(enabled);
        cutButton.setEnabled(enabled);
        cutButton2.setEnabled(enabled);
        deleteButton.setEnabled(enabled);
        copyButton4.setEnabled(enabled);
        clearButton.setEnabled(enabled);
        exportButton.setEnabled(enabled);
        bulletButton.setEnabled(enabled);

        previewButton.setEnabled(enabled);
        autoFitButton.setEnabled(enabled);
        setMode(pageLayout, false);
        
        // previewButton's state mirrors the enabled flag, except while autoFitButton is selected,
        // which leaves it as it is.
        if (!autoFitButton.isSelected()) {
          setButtonState(previewButton, enabled);
        }

        fieldNameField.setEnabled(enabled);
        dateField.setEnabled(enabled);
        xField2.setEnabled(enabled);
        heightField2.setEnabled(enabled);
        widthField.setEnabled(enabled);
        xField.setEnabled(enabled);

        setFormFieldsEnabled(enabled);
    }

    public void setEditControlsEnabled(boolean enabled) {


        autoButton.setEnabled(enabled && false);
        cutButton.setEnabled(enabled && false);
        cutButton2.setEnabled(enabled && false);
        deleteButton.setEnabled(enabled && false);
        copyButton4.setEnabled(enabled && false);
        clearButton.setEnabled(enabled && false);
        exportButton.setEnabled(enabled && false);
        bulletButton.setEnabled(enabled && false);

        // The rest follows setAllControlsEnabled, except that setMode is not called here.
        previewButton.setEnabled(enabled);
        autoFitButton.setEnabled(enabled);

        if (!autoFitButton.isSelected()) {
          setButtonState(previewButton, enabled);
        }

        fieldNameField.setEnabled(enabled);
        dateField.setEnabled(enabled);
        xField2.setEnabled(enabled);
        heightField2.setEnabled(enabled);
        widthField.setEnabled(enabled);
        xField.setEnabled(enabled);

        setFormFieldsEnabled(enabled);
    }

    /**
     * The field must be stored before updateIndent runs, since updateIndent is passed only a
     * selector (1 here, 2 in setTopMargin) and not the value.
     */
    public void setLeftMargin(double margin) {
        leftIndent = margin;
        updateIndent(1);
    }

    /**
     * Stores the value in rightIndent and refreshes through updateIndent(2).
     */
    public void setTopMargin(double margin) {
        rightIndent = margin;
        updateIndent(2);
    }

    /**
     * First clears all four alignment buttons, then sets the one that matches: ALIGN_LEFT maps to
     * alignJustifyButton, CENTER to alignCenterButton2, RIGHT to alignLeftButton2 and JUSTIFIED to
     * alignCenterButton. Any other value leaves all four off. The align handlers below use the
     * same mapping.
     */
    public void setAlignment(int align) {
        alignment = align;

        setButtonState(alignCenterButton2, false);
        setButtonState(alignJustifyButton, false);
        setButtonState(alignLeftButton2, false);
        setButtonState(alignCenterButton, false);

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
     * Picks one of the four prebuilt fonts from the bold and italic flags, checking the combined
     * case first so that it wins over either flag alone.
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

    /**
     * A combo box change fires DESELECTED for the old item and SELECTED for the new one. Reacting
     * only to SELECTED applies each change once.
     */
    protected void fontSizeItemChanged(ItemEvent e) {

        if (currentPage != null && e.getStateChange() == ItemEvent.SELECTED && !suppressEvents) {
            String item = (String) e.getItem();
            if (item != null) {
                applyFontSize(item);
            }
        }
    }

    /**
     * Sets fontSize from the chosen item and pushes it to the editMode target. For example, "14"
     * in mode 1 sets size 14 and float size 14 × zoom on the text pane's characters. Text that
     * does not parse leaves fontSize unchanged, and that unchanged size is still applied. Expects
     * currentPage to be non-null.
     */
    protected void applyFontSize(String item) {

        //Disable the final update if nothing changed
        boolean changed = false;

        if (item == null || item.length() <= 0) {
            return;
        }

        // "Auto" is accepted only in mode 4; in any other mode it returns with nothing changed. In
        // mode 4 it saves the current size in defaultFontSize and sets fontSize to 0.
        if (item.equals("Auto")) {
            if (editMode != 4) {
                return;
            }
            autoWidthCheck.setEnabled(false);
            autoFitCheckBox.setEnabled(false);
            copiesField.setEnabled(false);
            sizeLabel.setEnabled(false);
            copiesField.setEditable(false);

            defaultFontSize = fontSize;
            fontSize = 0;
        } else {
            try {
                fontSize = Integer.parseInt(item, 10);
            } catch (NumberFormatException e) {
            }
        }

        if (editMode == 1 && !colorOverride) {
            // Focus goes back to the text pane before the attributes are set, so they land on its
            // current selection.
            currentPage.getTextPane().requestFocus();

            SimpleAttributeSet set = new SimpleAttributeSet();
            StyleConstants.setFontSize(set, fontSize);
            LayerContainer.setFloatSize(set, (float) (fontSize * zoom));

            currentPage.getTextPane().setCharacterAttributes(set, false);
            changed = true;
        } else if (editMode == 3 && currentPage.visibleFlag) {
            if (allowStyleChange) {
                for (int i = 0; i < clipboardTarget.items.size(); i++) {
                    TextBox box = (TextBox) clipboardTarget.items.elementAt(i);
                    if (box != null) {
                        box.setFontSize(fontSize);
                        changed = true;
                    }
                }
            }
        } else if (editMode == 4 && currentPage.visibleFlag) {
            if (allowParagraphChange) {
                // These controls are enabled exactly when fontSize is not 0, so "Auto" disables
                // them and any numeric size enables them again.
                autoWidthCheck.setEnabled(fontSize != 0);
                autoFitCheckBox.setEnabled(fontSize != 0);
                copiesField.setEnabled(fontSize != 0);
                sizeLabel.setEnabled(fontSize != 0);
                copiesField.setEditable(fontSize != 0);
                for (int i = 0; i < pageList.items.size(); i++) {
                    PageItem item1 = (PageItem) pageList.items.elementAt(i);

                    // Every PageItem is updated unless fontSize is -1; in that case only items
                    // whose fieldType is 1 are updated.
                    if (item1 != null && (fontSize != -1 || item1.fieldType == 1)) {
                        item1.setColumns(fontSize);
                        changed = true;
                    }
                }
            }
        }

        if (changed) {
            document.notifyChange(true, "setFontSize");
        }
    }

    /**
     * Maps the chosen name through mapFontName, then returns early when it equals the current
     * fontFamily, so reselecting the same family sends no change. In mode 4 each PageItem receives
     * the family through executeScript.
     */
    protected void fontFamilyItemChanged(ItemEvent e) {

        if (currentPage == null || e.getStateChange() != ItemEvent.SELECTED || suppressEvents) {
            return;
        }

        boolean changed = false;

        String family = mapFontName((String) e.getItem());
        if (fontFamily.equals(family)) {
            return;
        }

        if (editMode == 1 && !colorOverride) {
            SimpleAttributeSet set = new SimpleAttributeSet();
            StyleConstants.setFontFamily(set, family);

            currentPage.getTextPane().setCharacterAttributes(set, false);
            changed = true;
        } else if (editMode == 3 && currentPage.visibleFlag) {
            if (allowStyleChange) {
                for (int i = 0; i < clipboardTarget.items.size(); i++) {
                    TextBox box = (TextBox) clipboardTarget.items.elementAt(i);
                    if (box != null) {
                        box.setFontFamily(family);
                        changed = true;
                    }
                }
            }
        } else if (editMode == 4 && currentPage.visibleFlag) {
            if (allowParagraphChange) {
                for (int i = 0; i < pageList.items.size(); i++) {
                    PageItem item = (PageItem) pageList.items.elementAt(i);
                    if (item != null) {
                        item.executeScript(family);
                        changed = true;
                    }
                }
            }
        }

        if (changed) {
            document.notifyChange(true, "fontBoxItemStateChanged");
        }
        // Stored after the dispatch, so it is recorded even when no target changed.
        fontFamily = family;
    }

    /**
     * Applies ALIGN_RIGHT as a paragraph attribute in mode 1 or through setAlignment on each
     * TextBox in mode 3. In mode 4 the alignment value goes to each PageItem through setMaxLength.
     * The buttons are updated whether or not anything changed, with alignLeftButton2 shown as
     * pressed for right.
     */
    protected void alignRight(ActionEvent e) {

        if (currentPage == null) {
            return;
        }

        boolean changed = false;

        alignment = StyleConstants.ALIGN_RIGHT;
        SimpleAttributeSet set = new SimpleAttributeSet();
        StyleConstants.setAlignment(set, alignment);

        if (editMode == 1 && !colorOverride) {
            currentPage.getTextPane().requestFocus();
            currentPage.getTextPane().setParagraphAttributes(set, false);
            changed = true;

        } else if (editMode == 3 && currentPage.visibleFlag) {
            if (allowStyleChange) {
                for (int i = 0; i < clipboardTarget.items.size(); i++) {
                    TextBox box = (TextBox) clipboardTarget.items.elementAt(i);
                    if (box != null) {
                        box.setAlignment(alignment);
                        changed = true;
                    }
                }
            }
        } else if (editMode == 4 && currentPage.visibleFlag) {
            if (allowParagraphChange) {
                for (int i = 0; i < pageList.items.size(); i++) {
                    PageItem item = (PageItem) pageList.items.elementAt(i);
                    if (item != null) {
                        item.setMaxLength(alignment);
                        changed = true;
                    }
                }
            }
        }

        setButtonState(alignCenterButton2, false);
        setButtonState(alignCenterButton, false);
        setButtonState(alignJustifyButton, false);
        setButtonState(alignLeftButton2, true);

        if (changed) {
            document.notifyChange(true, "rightButtonActionPerformed");
        }
    }

    /**
     * Same flow as alignRight with ALIGN_CENTER, marking alignCenterButton2 as pressed.
     */
    protected void alignCenter(ActionEvent e) {

        if (currentPage == null) {
            return;
        }

        boolean changed = false;
        alignment = StyleConstants.ALIGN_CENTER;
        SimpleAttributeSet set = new SimpleAttributeSet();
        StyleConstants.setAlignment(set, alignment);

        if (editMode == 1 && !colorOverride) {
            currentPage.getTextPane().requestFocus();
            currentPage.getTextPane().setParagraphAttributes(set, false);
            changed = true;
        } else if (editMode == 3 && currentPage.visibleFlag) {
            if (allowStyleChange) {
                for (int i = 0; i < clipboardTarget.items.size(); i++) {
                    TextBox box = (TextBox) clipboardTarget.items.elementAt(i);
                    if (box != null) {
                        box.setAlignment(alignment);
                        changed = true;
                    }
                }
            }
        } else if (editMode == 4 && currentPage.visibleFlag) {
            if (allowParagraphChange) {
                for (int i = 0; i < pageList.items.size(); i++) {
                    PageItem item = (PageItem) pageList.items.elementAt(i);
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
            document.notifyChange(true, "centerButtonActionPerformed");
        }
    }

    /**
     * Same flow as alignRight with ALIGN_LEFT, marking alignJustifyButton as pressed.
     */
    protected void alignLeft(ActionEvent e) {

        if (currentPage == null) {
            return;
        }

        boolean changed = false;
        alignment = StyleConstants.ALIGN_LEFT;
        SimpleAttributeSet set = new SimpleAttributeSet();
        StyleConstants.setAlignment(set, StyleConstants.ALIGN_LEFT);

        if (editMode == 1 && !colorOverride) {
            currentPage.getTextPane().requestFocus();
            currentPage.getTextPane().setParagraphAttributes(set, false);
            changed = true;
        } else if (editMode == 3 && currentPage.visibleFlag) {
            if (allowStyleChange) {
                for (int i = 0; i < clipboardTarget.items.size(); i++) {
                    TextBox box = (TextBox) clipboardTarget.items.elementAt(i);
                    if (box != null) {
                        box.setAlignment(alignment);
                        changed = true;
                    }
                }
            }
        } else if (editMode == 4 && currentPage.visibleFlag) {
            if (allowParagraphChange) {
                for (int i = 0; i < pageList.items.size(); i++) {
                    PageItem item = (PageItem) pageList.items.elementAt(i);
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
            document.notifyChange(true, "leftButtonActionPerformed");
        }
    }

    /**
     * This handler and the five after it only forward the event to the method they call.
     */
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

    /**
     * Only Enter acts, setting the page's tooltip from dateField's text. Expects currentPage to be
     * non-null.
     */
    private void onSearchKey(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            currentPage.setToolTip(dateField.getText());
        }
    }

    /**
     * Enter and Tab both apply the parsed gotoField text to the page. Tab also moves focus to
     * xField2 and selects all of its text, so the next typing replaces it.
     */
    private void onGotoKey(KeyEvent evt) {
        int key = evt.getKeyCode();

        if (key == KeyEvent.VK_ENTER) {
            if (currentPage != null) {
                currentPage.setMaxLength(parseAngle(gotoField.getText()));
            }
        } else if (key == KeyEvent.VK_TAB) {
            if (currentPage != null) {
                currentPage.setMaxLength(parseAngle(gotoField.getText()));
            }
            xField2.requestFocus();
            xField2.selectAll();
        }
    }

    private void onResetZoom(ActionEvent evt) {
        insertPage(0);
    }

    /**
     * Refreshes and repaints the component that belongs to the current editMode; mode 5 selects
     * all instead of refreshing, and modes 0 and 1 do nothing.
     */
    private void onRefreshView(ActionEvent evt) {
        if (editMode == 2) {
            fillSet.refresh();
            fillSet.repaint();
        } else if (editMode == 3) {
            clipboardTarget.refresh();
            clipboardTarget.repaint();
        } else if (editMode == 4) {
            pageList.refresh();
            pageList.repaint();
        } else if (editMode == 5) {
            annotationList.selectAll();
            annotationList.repaint();
        }
    }

    /**
     * Acts only when focus has gone to marginTopField. It applies margin selector 2 using the text
     * of marginBottomField, then selects marginTopField's text so the next typing replaces it. The
     * margin handlers below follow the same pattern, each with its own selector and source field.
     */
    private void onMarginTopFocusLost(FocusEvent evt) {
        if (evt.getOppositeComponent() == marginTopField) {
            applyMargin(2, marginBottomField.getText());
            marginTopField.selectAll();
        }
    }

    /**
     * The three focus handlers below, and onLeftPaddingFocusLost, select all of a field's text
     * when the event's opposite component is that field.
     */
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

    /**
     * Only in mode 1 does the page's formatter refresh; in other modes nothing happens.
     */
    private void onFormatAction(ActionEvent evt) {
        if (currentPage != null && editMode == 1) {
            currentPage.formatter.refresh();
        }
    }

    private void onBookmarkSelected(TreeSelectionEvent e) {
        document.getPageCount();
        // Only newly added selection paths matter, so clearing the selection never navigates.
        if (e.isAddedPath()) {
            //Set the page to view to match the node
            FontStyleNode node = (FontStyleNode) e.getPath().getLastPathComponent();
            if (node == null) {
                return;
            }

            // While a bookmark dialog is open, the node goes to the dialog that matches the
            // platform and the page is not changed.
            if (dialogOpen) {
                if (osName.startsWith("Mac")) {
                    macBookmarkDialog.showNode(node);
                } else {
                    bookmarkEditor.showNode(node);
                }
                return;
            }

            int i = node.getPageNumber();
            // Nodes with page number 0, such as the "<top>" root that insertBookmark creates,
            // never navigate.
            if (i > 0) {
                goToPage(i);
            }
        }
    }

    private void onToggleSidebar(ActionEvent evt) {
        toggleSidebar();
    }
    
    /**
     * Flips sidebarVisible and syncs the menu checkbox. Showing the sidebar restores the split
     * pane's last divider location, and hiding it moves the divider to 0, which collapses the
     * sidebar without removing it.
     */
    public void toggleSidebar() {
        
        sidebarVisible = toggleSidebarState(sidebarVisible);
        bookmarkItem.setSelected(sidebarVisible);

        if (sidebarVisible) {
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

    /**
     * Jumps to the last page, numbered by the page count.
     */
    private void onZoomToCurrent(ActionEvent evt) {
        goToPage(document.getPageCount());
    }

    private void onCollapseTree(ActionEvent evt) {
        if (bookmarkTree.getModel() != null) {
            // Collapses from the bottom row up: collapsing a row removes the rows beneath it, so
            // walking upward keeps each remaining index valid.
            for (int i = bookmarkTree.getRowCount() - 1; i >= 0; i--) {
                bookmarkTree.collapseRow(i);
            }
        }
    }

    private void onExpandTree(ActionEvent evt) {
        setTreeExpanded(bookmarkTree, true);
    }

    /**
     * Returns the node at the end of the selection path, or null when nothing is selected.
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

    /**
     * Adds a bookmark labelled from the "bookmark_insert" message and opens it for editing, so the
     * typed name reaches the label through TreeNodeEditListener. On first use it creates a model
     * with a "<top>" root at page 0 and registers treeListener on it. Expects currentPage to be
     * non-null, since the new node's level is its layer index plus one.
     */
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
            treeModel.addTreeModelListener(treeListener);
            bookmarkTree.setModel(treeModel);
        }

        DefaultMutableTreeNode parent;

        int level = currentPage.getLayerIndex() + 1;

        // With a selection, the new node goes among the selected node's siblings. If the selected
        // node is the root, it has no parent, so the root becomes the parent and the node is
        // appended.
        if (selectedNode != null) {
            parent = (DefaultMutableTreeNode) selectedNode.getParent();

            if (parent == null) {
                parent = (DefaultMutableTreeNode) treeModel.getRoot();
                selectedNode = null;
            }

        } else {
            parent = (DefaultMutableTreeNode) treeModel.getRoot();
        }
        if (parent == null) {

            treeModel.setRoot(new FontStyleNode(messages.getString("bookmark_insert"), 0));

        } else {
            int index = 0;
            if (selectedNode == null) {

                // With no selected node, the new node is appended after the existing children; for
                // example, 3 children give index 3.
                index = treeModel.getChildCount(parent);

            } else {

                // Inserting at the selected node's own index places the new node before it; for
                // example, if the selection is at index 1, the new node takes 1 and the old node
                // moves to 2.
                index = parent.getIndex(selectedNode);

            }

            FontStyleNode newNode = new FontStyleNode(messages.getString("bookmark_insert"), level);
            treeModel.insertNodeInto(newNode, parent, index);

            TreePath path = new TreePath(newNode.getPath());

            bookmarkTree.startEditingAtPath(path);
        }
    }
    
 
    /**
     * Removes the selected bookmark. The root has no parent, so it is never removed, and after a
     * removal the parent's path is scrolled into view.
     */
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

            if (parent != null) {
                treeModel.removeNodeFromParent(node);

                bookmarkTree.scrollPathToVisible(new TreePath(parent.getPath()));
            }
        }
    }
   

}
