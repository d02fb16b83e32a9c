package app.ui;
import java.awt.Color;
import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.NumberFormat;
import java.util.ResourceBundle;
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
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.TreeModelListener;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class MainWindow extends JFrame {

    protected boolean autoConvertEnabled = true;
    public Controller tb = null;
    public PageCanvas currentPage = null;
    /**
     * In mode 4 the entries of selectedItems are cast to PageItem and receive the shape fill
     * color.
     */
    public SelectionOverlay2 textBoxes = null;
    /**
     * In mode 3 the entries of its selected vector are cast to TextBox and receive the text
     * background color.
     */
    public SelectionOverlay clipboardTarget = null;
    /**
     * In mode 2 the entries of selectedItems are cast to ImageItem and receive the image
     * background color.
     */
    public PageSelectionLayer imageCells = null;

    public boolean dialogOpen = false;
    /**
     * Chooses which per-kind settings the style handlers read and write. Mode 1 sends paragraph
     * alignment to the page's text pane. Mode 2 works on image items selected in imageCells, mode
     * 3 on text boxes selected in clipboardTarget, and mode 4 on page items selected in textBoxes.
     * Mode 5 stores the line defaults. The layer window opens only in mode 4; any other value
     * changes no per-kind field.
     */
    public int editMode2 = 0;

    /**
     * Written only by setLineType, and only while editMode2 is 5.
     */
    public int defaultTool = 1;

    /**
     * Border style codes are -1 none, 0 solid, 1 dashed, 2 dotted, 3 beveled and 4 inset.
     * setBorderStyle treats any other value like -1, so the image default of -2 also shows the
     * no-border button and disables the border controls.
     */
    public int shapeBorderStyle = -1;
    public int textBorderStyle = -1;
    public int imageBorderStyle = -2;

    /**
     * dashStyle and lineWidth are written by setDashStyle and setLineWidth only in mode 5. The
     * per-kind border widths 1 to 3 map to the thin, medium and thick buttons.
     */
    public int dashStyle = 1;
    public int shapeBorderWidth = 1;
    public int textBorderWidth = 1;
    public int imageBorderWidth = 1;
    public int lineWidth = 1;
    public int styleOption = 1;
    /**
     * A null color means no border or no fill for that kind. The saved* fields keep the last shown
     * color while the matching check box is cleared, so checking it again restores that color.
     */
    public Color shapeBorderColor = null;
    public Color lineColor = Color.black;
    public Color textBorderColor = Color.black;
    public Color imageBorderColor = null;
    public Color savedShapeBorderColor = Color.black;
    public Color savedTextBorderColor = Color.black;
    public Color defaultTextColor = Color.black;
    public Color savedImageBorderColor = null;
    /**
     * The static bundle declared further down is already loaded at this point, because static
     * initializers run before any instance field initializer.
     */
    public String lastFieldName = MainWindow.messages.getString("lastFieldName");
    public Color shapeBackColor = new Color(245, 245, 245);
    public Color textBackColor = null;
    public Color imageBackColor = null;
    public Color fillColor = null;
    /**
     * It starts as the same Color object as shapeBackColor, (245, 245, 245). Re-checking the fill
     * box before any uncheck therefore restores that grey, whereas the text and image saved colors
     * start as null.
     */
    public Color savedShapeBackColor = shapeBackColor;
    public Color savedTextBackColor = textBackColor;
    public Color savedImageBackColor = imageBackColor;
    public boolean showGrid = false;
    public boolean autoResize = true;
    public boolean showBorders = false;
    public boolean showRulers = true;
    public boolean hidden = false;
    public boolean lineEndingFlag = false;
    public boolean showHorizontalRuler = false;
    public int alignment = 0;
    public double defaultX = 25.0;
    public double defaultY = 25.0;
    public boolean imagesEditable = true;
    public boolean textEditable = true;
    public boolean fieldsEditable = true;
    // set while the controls are filled from a selected item, so their listeners stay quiet
    public boolean updatingControls = false;
    /**
     * refreshUnits reads this value: 1 means centimetres, 2 means inches and any other value means
     * points.
     */
    public int measureUnit = 1;
    public int defaultFontSize = 14;
    public double itemWidth = 80.0;
    public double itemHeight = 18.0;
    /**
     * refreshUnits sets its fraction digits to exactly 3 for cm and inch, so 12 becomes "12.000",
     * and to 0 for points, so 12 becomes "12".
     */
    private NumberFormat numberFormat;

    /**
     * Tested with startsWith("Mac") to choose between the two dialog classes in
     * openPageSettingsDialog and layerManagerActionPerformed.
     */
    public static String osName = System.getProperty("os.name");

    public String userDirectory = System.getProperty("user.dir");
    /**
     * Path of the external reader executable. launchPdfReader sets it from the file chooser and
     * resets it to null when saving or starting fails, so the next call asks again.
     */
    public String pdfCommand = null;

    private static ResourceBundle messages = ResourceBundle.getBundle("resources/main");

    /**
     * showOptionDialog returns the index of the chosen entry. Index 0, the first entry here,
     * equals JOptionPane.YES_OPTION, and index 1 is the preselected default.
     */
    Object[] yesNoOptions = {MainWindow.messages.getString("Yes"), MainWindow.messages.getString("No")};

    public static String separator = File.separator;

    public MenuManager layerTreeManager;
    public AppSettings appSettings;
    public ExportDialog exportDialog;
    public PropertiesDialog propertiesDialog;

    KeyStroke copyKeyStroke = KeyStroke.getKeyStroke( 67, 3 );
    KeyStroke f11KeyStroke = KeyStroke.getKeyStroke( 122, 0 );
    KeyStroke f12KeyStroke = KeyStroke.getKeyStroke( 123, 0 );

    public TreeModelListener treeModelListener;

    JFileChooser saveNormalizedPage = null;

    EditorSupport editorSupport;

    public JTextField pageNumberField;
    public JButton previousPageButton;
    public JButton boldButton;
    public JPopupMenu popupMenu;
    public JButton addPageButton;
    public JButton dashStyleButton2;
    public JButton dashStyleButton3;
    public JButton dashStyleButton4;
    public JButton dashStyleButton5;
    public JButton dashStyleButton6;
    public JButton dashStyleButton1;
    public JPanel borderColorPanel;
    public JPanel backColorPanel;
    public JPanel lineColorPanel;
    public JPanel fillColorPanel;
    public JButton alignCenterButton;
    public JCheckBox showRulersCheckBox;
    public JCheckBox showBordersCheckBox;
    public JCheckBox showGridCheckBox;
    public JCheckBox horizontalRulerCheckBox;
    public JCheckBox lineEndingCheckBox;
    public JCheckBox autoResizeCheckBox;
    public JButton backColorButton;
    public JButton lineColorButton;
    public JButton fillColorButton;
    public JCheckBox fillCheckBox;
    public JButton underlineButton;
    public JButton dashedBorderButton;
    protected JFormattedTextField xField;
    protected JFormattedTextField yField;
    protected JFormattedTextField widthField;
    protected JFormattedTextField heightField;
    public JButton firstPageButton;
    public JComboBox fontNameCombo;
    public JButton lastPageButton;
    public JButton italicButton;
    public JRadioButtonMenuItem modeRadioMenuItem;
    public JMenuItem undoMenuItem;
    public JMenuItem redoMenuItem;
    public JMenuItem printMenuItem;
    public JMenuItem deletePageMenuItem;
    public JMenuItem deleteCurrentPageMenuItem;
    public JMenuItem autoConvertMenuItem;
    public JCheckBoxMenuItem gridMenuItem;
    public JCheckBoxMenuItem rulerMenuItem;
    public JMenuItem saveMenuItem;
    public JSlider opacitySlider;
    public JButton alignJustifyButton;
    public JLabel xLabel;
    public JLabel yLabel;
    public JButton nextPageButton;
    public JButton alignRightButton;
    public JButton solidBorderButton;
    public JButton zoomButton;
    public JButton dottedBorderButton;
    public JMenu pageMenu;
    public JButton mediumWidthButton;
    public JButton lineWidthButton2;
    public JButton noBorderButton;
    public JButton beveledBorderButton;
    public JButton alignLeftButton;
    public JComboBox fontSizeCombo;
    public JSeparator toolbarSeparator;
    public JLabel unitLabel;
    public JLabel pageLabel;
    public JLabel sizeLabel;
    public JSeparator menuSeparator;
    public JButton thickWidthButton;
    public JButton lineWidthButton3;
    public JButton lineWidthButton4;
    public JButton lineWidthButton5;
    public JButton lineWidthButton6;
    public JButton thinWidthButton;
    public JButton lineWidthButton1;
    public JButton insetBorderButton;
    public JButton textColorButton;

    /**
     * Used only as the filename filter of the executable chooser in launchPdfReader.
     */
    private class DocumentFileFilter implements FilenameFilter{  
        
        /**
         * Ignores the directory and accepts a name only when its extension, compared in lower
         * case, is app or exe. For example "Reader.EXE" passes.
         */
        public boolean accept(File p_File, String p_Name){
            String ext = this.name(p_Name);
            if( ext != null && ( "app".equals( ext ) || "exe".equals( ext ) ) )
                return true;
            return false;
        }
        
        /**
         * Returns the lower-cased text after the last dot, or null. A leading dot (".exe", index
         * 0) and a trailing dot ("reader.", index length-1) both yield null, while "a.b.APP"
         * yields "app".
         */
        public String name(String p_Name){
            String ext = null;
            if( p_Name != null ){
                int idx = p_Name.lastIndexOf('.');
                if( idx > 0 && idx < p_Name.length()-1 )
                    ext = p_Name.substring( idx+1 ).toLowerCase();
            }
            return ext;
        }
        
    }

    /**
     * Always records alignment 3 and marks the justify button. The text pane's paragraph changes
     * only in mode 1, where the replace flag true swaps out the existing paragraph attributes
     * instead of merging with them.
     */
    private void positionButtonActionPerformed(java.awt.event.ActionEvent evt) {
        if ( currentPage != null ) {
            alignment = 3;
            SimpleAttributeSet paragraph = new SimpleAttributeSet();
            StyleConstants.setAlignment( paragraph, StyleConstants.ALIGN_JUSTIFIED );
            if ( editMode2 == 1 ) {
                // update current paragraph
                currentPage.getTextPane().requestFocus();
                currentPage.getTextPane().setParagraphAttributes( paragraph, true );
                tb.setModified(true, "justiButtonActionPerformed");
            }
            // The four alignment buttons act as one group, so exactly one of them is shown as
            // selected.
            setButtonState( alignLeftButton, false );
            setButtonState( alignJustifyButton, true );
            setButtonState( alignCenterButton, false );
            setButtonState( alignRightButton, false );
        }
    }

    /**
     * Works only with a page shown and in mode 4. A window is created only while its field is
     * still null, so later clicks do nothing while the field holds the earlier window.
     */
    private void layerManagerActionPerformed(java.awt.event.ActionEvent evt) {
        if ( currentPage != null && editMode2 == 4 ) {
            if ( osName.startsWith( "Mac" ) ){
                if ( appSettings == null ) {
                    appSettings = new AppSettings( this, currentPage );
                    appSettings.setVisible( true );
                }
            } else if ( layerTreeManager == null ) {
                layerTreeManager = new MenuManager( this, currentPage );
                layerTreeManager.setVisible( true );
            }
    	}
    }

    protected void pageSettingsActionPerformed(ActionEvent evt) {
        openPageSettingsDialog();
    }
    
    /**
     * Returns at once while dialogOpen is set. The dialog's fields are filled from the settings
     * only when tb is non-null, and the frame is repainted after setVisible returns.
     */
    public void openPageSettingsDialog() {
        if (dialogOpen) return;
        if( osName.startsWith( "Mac" ) ){ // NOI18N
            PropertiesDialog2 d = new PropertiesDialog2( this );
            if ( tb != null ) {
                d.updateFieldsFromSettings();
            }
            d.setVisible( true );
        } else {
            OptionsDialog2 d2 = new OptionsDialog2( this );
            if ( tb != null ) {
                d2.updateFieldsFromSettings();
            }
            d2.setVisible( true );
        }
        repaint();
    }

    /**
     * Asks first and acts only on the first option. A document with a single page is reset instead
     * of removed. In that case the navigation buttons, label and delete items are left as they
     * were.
     */
    protected void deletePage(ActionEvent evt) {
        if (currentPage != null ) {
            int delPage = JOptionPane.showOptionDialog(
                this, messages.getString("deletePageMessage"), messages.getString("deletePageTitle"),
                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
                null, yesNoOptions, yesNoOptions[1]);
            // Repaints the frame area that the option dialog covered.
            super.repaint();
            if ( delPage == JOptionPane.YES_OPTION ) {
                if ( tb.getPageCount() == 1 ) {
                    currentPage.resetPage();
                } else {
                    // The page to delete is kept here because currentPage has to move to a
                    // neighbour before removal: forward from the first page, back from any other.
                    // Otherwise currentPage would still point at the removed page.
                    PageCanvas doomedPage = currentPage;
                    if ( tb.getPageIndex( currentPage ) == 0 ) {
                        nextPage(null);
                    } else {
                        previousPage(null);
                    }
                    tb.removePage( doomedPage );
                    tb.setZoomLevel();
                    // Worked example: deleting page 3 of 5 moves to page 2. After removal there
                    // are 4 pages, so the label shows page 2 of 4, and previous/first as well as
                    // next/last are enabled because 2 > 1 and 2 < 4.
                    int pageNum = tb.getPageIndex( currentPage ) + 1;
                    pageLabel.setText(messages.getString("Page_") + pageNum +
                                      messages.getString("_of_") + tb.getPageCount());
                    pageNumberField.setText("" + pageNum);
                    if ( pageNum > 1 ) {
                        previousPageButton.setEnabled(true);
                        firstPageButton.setEnabled(true);
                    } else {
                        previousPageButton.setEnabled(false);
                        firstPageButton.setEnabled(false);
                    }
                    if ( pageNum < tb.getPageCount() ) {
                        nextPageButton.setEnabled(true);
                        lastPageButton.setEnabled(true);
                    } else {
                        nextPageButton.setEnabled(false);
                        lastPageButton.setEnabled(false);
                    }
                    // Once a single page remains, both delete items are disabled, matching the
                    // reset-only branch above.
                    if ( tb.getPageCount() > 1 ) {
                        deletePageMenuItem.setEnabled( true );
                        deleteCurrentPageMenuItem.setEnabled( true );
                    } else {
                        deletePageMenuItem.setEnabled( false );
                        deleteCurrentPageMenuItem.setEnabled( false );
                    }
                }
            }
        }
    }

    public void refreshUnits() {
  
        if ( measureUnit == 1 ) {
            unitLabel.setText( "cm" ); // NOI18N
            numberFormat.setMinimumFractionDigits( 3 );
            numberFormat.setMaximumFractionDigits( 3 );
        } else if ( measureUnit == 2 ) {
            unitLabel.setText( "inch" ); // NOI18N
            numberFormat.setMinimumFractionDigits( 3 );
            numberFormat.setMaximumFractionDigits( 3 );
        } else {
            unitLabel.setText( messages.getString("point") );
            numberFormat.setMinimumFractionDigits( 0 );
            numberFormat.setMaximumFractionDigits( 0 );
        }
        // The four bound fields are emptied so that no value formatted in the old unit stays
        // visible until a new selection fills them.
        if ( currentPage != null ) {
             refreshCoordinates( 0 );
             refreshRulers();
             widthField.setText("");
             heightField.setText("");
             yField.setText("");
             xField.setText( "" );
        }
    }

    protected void aboutActionPerformed(ActionEvent evt) {
        getAboutWindow();
    }

    /**
     * A new window is built on each call, and modal mode is set before it is shown.
     */
    public void getAboutWindow() {
        AboutWindow aboutBox = new AboutWindow();
        aboutBox.setParent( this );
        aboutBox.setModalMode( true );
        aboutBox.setVersion( app.core.common.AppInfo.getVersion() );
        aboutBox.setCopyright( app.core.common.AppInfo.getCopyright() );
        aboutBox.setVisible(true);
    }

    /**
     * Shows the alert with id 42 and then reads its stored state. Only the state "alert0" turns
     * off the auto-convert flag and disables its menu item.
     */
    protected void infoActionPerformed(ActionEvent evt) {
        new app.core.common.AlertDialog( this, true, 42 ).setVisible( true );
        String msg = "";
        if ( app.core.common.AppInfo.getAlertState( 42 ).equals( "alert0" ) ) {
            this.autoConvertEnabled = false;
            this.autoConvertMenuItem.setEnabled(false);
        }
    }

    protected void openExternalPDF(ActionEvent evt) {
            // The manual is looked up in the help folder under the working directory, with the
            // file name taken from the bundle.
            String pdfFile = userDirectory + separator + "help" + separator +
                     messages.getString("MANUAL");
            launchPdfReader(pdfFile);
    }

    /**
     * A stored command is tried first. The array form of exec passes the executable and the
     * document as separate arguments, so spaces in either path are not split. Only an IOException
     * while starting counts as failure; the reader's exit is not checked.
     */
    protected void launchPdfReader(String pdfFile) {
        boolean pdfOK = false;
        if (pdfCommand != null) {
             pdfOK = true;
             try {
                 Runtime.getRuntime().exec(
                     new String[]{pdfCommand, pdfFile});
             } catch (IOException ex) {
                 System.out.println(ex);
                 pdfOK = false;
             }
         }
         // Reached when no command is stored or starting it failed. FileDialog is modal, so show()
         // blocks until the user picks a file or cancels, and a cancel leaves the directory or
         // file null, which skips the rest.
         if (!pdfOK) {
             // ask for Acrobat executable name
            FileDialog dChooser = new FileDialog(this);
            dChooser.setTitle("AcrobatReader");
            dChooser.setMode(FileDialog.LOAD);
            dChooser.setFilenameFilter( new DocumentFileFilter() );
            dChooser.show();
            String folder = dChooser.getDirectory();
            String fileName = dChooser.getFile();
            if ( folder != null && folder.length() != 0
                && fileName != null && fileName.length() != 0 ) {
                 File selFile = new File(folder + fileName);
                 if (selFile != null) {
                     // The chosen path becomes the command and is written as one line to
                     // lib/pdfOffice.cfg before the launch. If writing or launching throws, the
                     // command is cleared so the next call prompts again.
                     pdfCommand = selFile.getPath();
                     try {
                         FileWriter fileWriter = new FileWriter(
                             userDirectory + separator + "lib" + separator + "pdfOffice.cfg" );
                         PrintWriter printWriter = new PrintWriter(fileWriter);
                         printWriter.println( pdfCommand );
                         printWriter.close();
                         Runtime.getRuntime().exec(new String[]{pdfCommand, pdfFile});
                     } catch (IOException ex) {
                         System.out.println(ex);
                         pdfCommand = null;
                     }
                 }
             }
         }
    }

    /**
     * Delegates straight to exportPdf with the same event.
     */
    protected void agreementFileMenuItemActionPerformed(ActionEvent evt) {
        exportPdf(evt);
    }

    /**
     * Clears the page's background image and calls tb.setModified; nothing happens without a
     * current page.
     */
    protected void removeBackgroundActionPerformed(ActionEvent evt) {
        if ( currentPage != null ) {
            currentPage.clearBackImage();
            tb.setModified(true, "itemBackgrRemoveActionPerformed");
        }
    }

    /**
     * Like the three handlers below, it is ignored while updatingControls is set, so filling the
     * check boxes from a selection does not write back. The flag set here stays even when
     * applyBorderFlags skips the page update.
     */
    protected void setRuler(ItemEvent ev) {
        if ( !updatingControls ) {
            if ( ev.getStateChange() == ItemEvent.DESELECTED ) {
                showRulers = false;
            } else {
                showRulers = true;
            }
            applyBorderFlags();
        }
    }

    protected void setAutoResize(ItemEvent ev) {
        if ( !updatingControls ) {
            if ( ev.getStateChange() == ItemEvent.DESELECTED ) {
                autoResize = false;
            } else {
                autoResize = true;
            }
            applyBorderFlags();
        }
    }

    protected void setGrid(ItemEvent ev) {
        if ( !updatingControls ) {
            if ( ev.getStateChange() == ItemEvent.DESELECTED ) {
                showGrid = false;
            } else {
                showGrid = true;
            }
            applyBorderFlags();
        }
    }

    protected void showBordersActionPerformed(ItemEvent ev) {
        if ( !updatingControls ) {
            if ( ev.getStateChange() == ItemEvent.DESELECTED ) {
                showBorders = false;
            } else {
                showBorders = true;
            }
            applyBorderFlags();
        }
    }

    /**
     * Switches to tool mode 5.
     */
    protected void embedThumbButtonActionPerformed(java.awt.event.ActionEvent evt) {
        setToolMode( 5 );
    }

    /**
     * Runs only for a visible page with editable fields. It then re-reads all six check boxes,
     * which override whatever the calling handler just set, and passes them together with hidden,
     * which no check box here controls.
     */
    protected void applyBorderFlags() {

        if ( currentPage.visibleFlag && fieldsEditable ) {
            showBorders = showBordersCheckBox.isSelected();
            showGrid    = showGridCheckBox.isSelected();
            autoResize  = autoResizeCheckBox.isSelected();
            showRulers  = showRulersCheckBox.isSelected();
            showHorizontalRuler = horizontalRulerCheckBox.isSelected();
            lineEndingFlag = lineEndingCheckBox.isSelected();
            currentPage.setFieldProperties( showGrid, showBorders, autoResize, showRulers, hidden, showHorizontalRuler, lineEndingFlag );
        }

    }

    /**
     * Clearing the box stores null as the current mode's background, which items take as no fill.
     * It keeps the panel color in the saved field and greys the panel. In a mode other than 2 to 4
     * only the button and the panel change.
     */
    protected void fillBoxCheckActionPerformed(ItemEvent ev) {
        if ( !updatingControls ) {
            if ( ev.getStateChange() == ItemEvent.DESELECTED ) {
                backColorButton.setEnabled( false );
                // keep the shown color so it can be restored when the box is checked again
                if ( this.editMode2 == 2 ) {
                    imageBackColor = null;
                    savedImageBackColor = backColorPanel.getBackground();
                } else if ( this.editMode2 == 3 ) {
                    textBackColor = null;
                    savedTextBackColor = backColorPanel.getBackground();
                } else if ( this.editMode2 == 4 ) {
                    shapeBackColor = null;
                    savedShapeBackColor = backColorPanel.getBackground();
                }
                backColorPanel.setBackground( Color.gray );
            } else {
                backColorButton.setEnabled( true );
                // Example: a shape with the default (245, 245, 245) fill is unchecked, so
                // shapeBackColor becomes null and the saved field holds that grey. Re-checking
                // puts the grey back on the panel and into shapeBackColor.
                if ( this.editMode2 == 2 ) {
                    backColorPanel.setBackground( savedImageBackColor );
                    imageBackColor = savedImageBackColor;
                } else if ( this.editMode2 == 3 ) {
                    backColorPanel.setBackground( savedTextBackColor );
                    textBackColor = savedTextBackColor;
                } else if ( this.editMode2 == 4 ) {
                    backColorPanel.setBackground( savedShapeBackColor );
                    shapeBackColor = savedShapeBackColor;
                }
            }
            // The new color, or null, goes to every selected item of the current mode; null
            // entries in the selection vectors are skipped.
            if ( currentPage.visibleFlag && (fieldsEditable || textEditable || imagesEditable) ) {
                if ( this.editMode2 == 2 ) {
                    for (int i = 0; i < imageCells.selectedItems.size(); i++) {
                        ImageItem item = (ImageItem)imageCells.selectedItems.elementAt(i);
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
                    for (int i = 0; i < textBoxes.selectedItems.size(); i++) {
                        PageItem item = (PageItem)textBoxes.selectedItems.elementAt(i);
                        if (item != null) {
                            // Shapes get both setFillColor and the backgroundColor field, so both
                            // hold the same value.
                            item.setFillColor( shapeBackColor );
                            item.backgroundColor = shapeBackColor;
                        }
                    }
                }
            }
        }
    }

    /**
     * The chooser starts from textBackColor in mode 3 and from shapeBackColor in mode 4; in every
     * other mode it starts with no color.
     */
    protected void fillColorButtonActionPerformed(ActionEvent evt) {
        Color originalColor = null;
        if ( this.editMode2 == 3 ) {
            originalColor = textBackColor;
        } else if ( this.editMode2 == 4 ) {
            originalColor = shapeBackColor;
        }
        Color btnColor = JColorChooser.showDialog( this, messages.getString("Choose_Back_Color"), originalColor );
        // showDialog returns null on cancel, which leaves everything unchanged. A chosen color is
        // applied only for a visible page with at least one editable kind.
        if (btnColor != null && this.currentPage.visibleFlag &&
            (fieldsEditable || textEditable || imagesEditable)) {
            this.backColorPanel.setBackground(btnColor);
            if ( this.editMode2 == 2 ) {
                imageBackColor = btnColor;
                for (int i = 0; i < imageCells.selectedItems.size(); i++) {
                    ImageItem img = (ImageItem)imageCells.selectedItems.elementAt(i);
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
                for (int i = 0; i < textBoxes.selectedItems.size(); i++) {
                    PageItem item = (PageItem)textBoxes.selectedItems.elementAt(i);
                    if (item != null) {
                        item.setFillColor( btnColor );
                        item.backgroundColor = btnColor;
                    }
                }
            }
        }
    }

    /**
     * Mirrors fillBoxCheckActionPerformed for border colors. Instead of a loop over the selected
     * items, the page's applyColors is called afterwards.
     */
    protected void borderCheckActionPerformed(ItemEvent ev) {
        if ( !updatingControls ) {
            if ( ev.getStateChange() == ItemEvent.DESELECTED ) {
                setBorderColorEnabled( false );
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
                borderColorPanel.setBackground( Color.gray );
            } else {
                setBorderColorEnabled( true );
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
            if ( currentPage.visibleFlag && (fieldsEditable || textEditable || imagesEditable) ) {
                currentPage.applyColors();
            }
        }
    }

    protected void noBorderActionPerformed(ActionEvent evt) {
        if ( currentPage != null ) {
            // The six border buttons below differ only in the code passed to setBorderStyle; the
            // style is stored before applyColors is called.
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
        // A mode outside 2 to 4 stores nothing, yet the buttons below are still updated.
        if ( editMode2 == 2 ) {
            this.imageBorderStyle = style;
        } else if ( editMode2 == 3 ) {
            textBorderStyle = style;
        } else if ( editMode2 == 4 ) {
            shapeBorderStyle = style;
        }
        // Codes 0 to 4 mark their button and enable the border controls. Any other value, such as
        // -1 or the image default -2, marks the no-border button and disables them.
        switch ( style ) {
            case 0:
                selectBorderButton( solidBorderButton );
                setBorderControlsEnabled( true );
                break;
            case 1:
                selectBorderButton( dashedBorderButton );
                setBorderControlsEnabled( true );
                break;
            case 2:
                selectBorderButton( dottedBorderButton );
                setBorderControlsEnabled( true );
                break;
            case 3:
                selectBorderButton( beveledBorderButton );
                setBorderControlsEnabled( true );
                break;
            case 4:
                selectBorderButton( insetBorderButton );
                setBorderControlsEnabled( true );
                break;
            default:
                selectBorderButton( noBorderButton );
                setBorderControlsEnabled( false );
                break;
        }
    }

    // fills the line controls from the given item; text controls are disabled meanwhile
    protected void updateLineControls(GraphicItem item) {
        // The flag is raised first so the item handlers guarded by updatingControls ignore the
        // setSelected calls made while filling. It is lowered again at the end.
        updatingControls = true;
        textColorButton.setEnabled( false );
        fontSizeCombo.setEnabled( false );
        boldButton.setEnabled( false );
        italicButton.setEnabled( false );
        underlineButton.setEnabled( false );
        alignRightButton.setEnabled( false );
        alignCenterButton.setEnabled( false );
        alignLeftButton.setEnabled( false );
        fontNameCombo.setEnabled( false );
        // A null fill from the item clears the fill box and disables the fill color button and the
        // opacity slider.
        fillColor = item.getFillColor();
        if ( fillColor == null ) {
            fillCheckBox.setSelected( false );
            fillColorButton.setEnabled( false );
            opacitySlider.setEnabled( false );
        } else {
            fillColorButton.setEnabled( true );
            // Color(int) ignores the alpha bits of getRGB, so the panel shows the fill fully
            // opaque while the opacity goes to the slider.
            fillColorPanel.setBackground( new Color( fillColor.getRGB() ) );
            opacitySlider.setEnabled( true );
            // The cast applies to item.alpha alone, and the rest is integer arithmetic. Alpha 255
            // gives 255*100/255 = 100, and alpha 128 gives 12800/255 = 50.
            opacitySlider.setValue( (int) item.alpha * 100 / 255 );
            fillCheckBox.setSelected( true );
        }
        lineColor = item.getLineColor();
        lineColorButton.setEnabled( true );
        lineColorPanel.setBackground( lineColor );
        // Outside mode 5 these two calls only mark buttons; they store the defaults only in mode
        // 5.
        setDashStyle( item.getDashStyle() );
        setLineWidth( item.getLineWidth() );
        setItemBounds( item.getX(), item.getY(), item.getWidth(), item.getHeight() );
        // The item's size is kept after the bound fields are filled.
        itemWidth = item.getWidth();
        itemHeight = item.getHeight();
        updatingControls = false;
    }

    /**
     * Mode 5 also stores the type as defaultTool. Types 1 to 4 run the matching handler with a
     * null event, and any other value does nothing more.
     */
    protected void setLineType(int type) {
        if ( editMode2 == 5 ) {
            this.defaultTool = type;
        }
        switch ( type ) {
            case 1:
                plainLineActionPerformed( null );
                break;
            case 2:
                arrowStartActionPerformed( null );
                break;
            case 3:
                arrowEndActionPerformed( null );
                break;
            case 4:
                doubleArrowActionPerformed( null );
                break;
            default:
                break;
        }
    }

    protected void setDashStyle(int style) {
        if ( editMode2 == 5 ) {
            this.dashStyle = style;
        }
        // All six dash buttons are cleared before one is marked, so a style outside 1 to 6 leaves
        // none marked.
        setButtonState( dashStyleButton1, false );
        setButtonState( dashStyleButton2, false );
        setButtonState( dashStyleButton3, false );
        setButtonState( dashStyleButton4, false );
        setButtonState( dashStyleButton5, false );
        setButtonState( dashStyleButton6, false );
        switch ( style ) {
            case 1:
                setButtonState( dashStyleButton1, true );
                break;
            case 2:
                setButtonState( dashStyleButton2, true );
                break;
            case 3:
                setButtonState( dashStyleButton3, true );
                break;
            case 4:
                setButtonState( dashStyleButton4, true );
                break;
            case 5:
                setButtonState( dashStyleButton5, true );
                break;
            case 6:
                setButtonState( dashStyleButton6, true );
                break;
            default:
                break;
        }
    }

    protected void setLineWidth(int width) {
        if ( editMode2 == 5 ) {
            this.lineWidth = width;
        }
        // Same scheme as setDashStyle: every width button is cleared first, and a width outside 1
        // to 6 marks none.
        setButtonState( lineWidthButton6, false );
        setButtonState( lineWidthButton5, false );
        setButtonState( lineWidthButton4, false );
        setButtonState( lineWidthButton3, false );
        setButtonState( lineWidthButton2, false );
        setButtonState( lineWidthButton1, false );
        switch ( width ) {
            case 1:
                setButtonState( lineWidthButton1, true );
                break;
            case 2:
                setButtonState( lineWidthButton2, true );
                break;
            case 3:
                setButtonState( lineWidthButton3, true );
                break;
            case 4:
                setButtonState( lineWidthButton4, true );
                break;
            case 5:
                setButtonState( lineWidthButton5, true );
                break;
            case 6:
                setButtonState( lineWidthButton6, true );
                break;
            default:
                break;
        }
    }

    /**
     * The chooser starts from the current mode's border color. A cancel returns null and changes
     * nothing. In a mode outside 2 to 4 nothing is stored, but the panel and the page are still
     * updated.
     */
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
     * The thin, medium and thick buttons pass widths 1, 2 and 3 and then have the page reapply
     * colors.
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
        // Example: in mode 3 with textBorderWidth 2, a call with -1 keeps 2 and marks the medium
        // button. With no matching mode, -1 remains -1.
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
                width = lineWidth;
            }
            lineWidth = width;
        }
        // Only widths 1 to 3 call selectWidthButton. A larger width, such as a mode 5 line width
        // up to 6, leaves the earlier button marking in place.
        switch ( width ) {
            case 1:
                selectWidthButton( thinWidthButton );
                break;
            case 2:
                selectWidthButton( mediumWidthButton );
                break;
            case 3:
                selectWidthButton( thickWidthButton );
                break;
            default:
                break;
        }
    }
}
