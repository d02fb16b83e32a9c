/*
 * The main editing window keeps the open document, its current page, zoom level and display flags
 * in public fields, and enables or disables its many menu items, buttons and fields to match.
 * updateMenuState and setFieldMenusEnabled pick control states from whether a document is loaded
 * and whether it is read-only. Closing goes through closeActionAsk, which may save first, and then
 * closeAction, which either disposes the window or resets it to an empty state. Test mode, zoom
 * (combo box, step buttons, reset), the collapsible margins area and the recent-file menu are
 * handled by separate event methods that share the zoom and visibility fields.
 */
package app.ui;

import app.core.Settings;
import app.macos.MacAppHandler;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ResourceBundle;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;

public class MainWindow extends JFrame {

	public ShapeEditor application;
	protected boolean restricted = false;
	private ImageIcon frameIcon;

	/**
	 * Null while no document is loaded; updateMenuState, closeAction and the test-mode handlers
	 * branch on this.
	 */
	public Controller document = null;
    /**
     * Zoom methods call document.updateZoom only while this is non-null, so zoom fields can change
     * with no page shown.
     */
    public PageCanvas currentPage = null;
    public boolean autoScroll = false;
    public boolean dirty = false;
    public String currentFileName = null;

    public boolean showBackground = false;
    public boolean allowStyleChange = true;

    /**
     * Scale factor where 1.0 means 100%; the step methods keep it at whole hundredths and zoomOut
     * never leaves it below 1.0.
     */
    public double zoom = 1.0;
    /**
     * Holds the zoom in effect before the latest change; resetZoom sets it back to 1.0 as well.
     */
    public double previousZoom = 1.0;
    /**
     * In zoomOut and resetZoom this decides whether clearButton2, the zoom-out button, is enabled.
     */
    public boolean canZoomOut = false;
    /**
     * Net count of zoom-in steps minus zoom-out steps; it returns to 0 whenever the zoom lands on
     * 100%.
     */
    public int selectedCount = 0;

    /**
     * onTestModeToggle reads this to decide whether to leave or enter test mode; closeAction sets
     * it back to false.
     */
    public boolean dialogOpen = false;
    public boolean hasChanges = false;
    public boolean ready = true;

    /**
     * columnHeaderShown and gridVisible are read when test mode starts and ends, so the ruler and
     * grid can be hidden and later restored as they were.
     */
    public boolean columnHeaderShown = false;
    public boolean gridVisible = false;
    public boolean marginsVisible = true;
    /**
     * Raised around programmatic checkbox changes so the item listeners guarded by it ignore the
     * events those changes fire.
     */
    public boolean suppressEvents = false;

	/**
	 * Read once when the class loads; a value starting with "Mac" selects dialog classes instead
	 * of frame classes.
	 */
	public static String osName = System.getProperty("os.name");

	public String browserCommand = null;

    private static ResourceBundle messages = ResourceBundle.getBundle("resources/main");

    /**
     * Option order matters: showOptionDialog returns the index of the chosen entry, so 0 is Yes, 1
     * is No and 2 is Cancel in closeActionAsk.
     */
    Object[] yesNoCancelOptions = { messages.getString("Yes"),
								  	messages.getString("No"), messages.getString("Cancel") };

	public MenuBuilder menuBuilder;
	/**
	 * Ctrl+Shift+C.
	 */
	KeyStroke copyKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK);

	/**
	 * Set to true only in closeActionAsk, just before saving, when the user chose Yes to saving
	 * before closing.
	 */
	private boolean closeAfterSave;

	/**
	 * Replaced by a new OutlinePanel each time closeAction runs, and that panel becomes the view
	 * of documentScroll.
	 */
	OutlinePanel thumbnailPanel = null;

	/**
	 * show and hide icons are swapped onto marginsToggle by onToggleMargins.
	 */
	ImageIcon showIcon = new ImageIcon(getClass().getResource("/resources/images/show.gif"));
	ImageIcon hideIcon = new ImageIcon(getClass().getResource("/resources/images/hide.gif"));

	/**
	 * closeAction calls toggleSidebar when this is true, so a closed window does not keep the
	 * sidebar open.
	 */
	boolean sidebarVisible = true;

    /**
     * Put in as the column header of scrollPane when test mode ends while columnHeaderShown is
     * true.
     */
    protected RulerView autoSaver; // for Ruler

	public JMenuItem addChildItem;
	public JTextField searchField;
	public JButton previousPageButton;
	public JButton alignCenterButton2;
	public JMenuItem changeDestItem;
	public JCheckBox autoWidthCheck;
	public JButton browseButton;
	public JButton cutToolButton;
	public JMenuItem aboutMenuItem2;
	public JButton firstPageButton;
	public JComboBox fontComboBox;
	public JButton nextPageButton2;
	public JButton nextButton;
	public JFormattedTextField fontSizeField;
	public JFormattedTextField indentField;
	public JMenuItem closeMenuItem2;
	public JMenuItem insertBeforeItem;
	public JMenuItem cutMenuItem;
	public JMenuItem copyMenuItem;
	public JMenuItem closeMenuItem;
	public JMenuItem consoleItem;
	public JMenuItem copyItem;
	public JMenuItem cutItem;
	public JMenuItem actualSizeItem;
	public JRadioButtonMenuItem drawingItem;
	public JMenuItem recentFile1Item;
	public JMenuItem recentFile2Item;
	public JMenuItem recentFile3Item;
	public JMenuItem recentFile4Item;
	public JMenuItem recentFile5Item;
	public JRadioButtonMenuItem fitPageRadio;
	public JCheckBoxMenuItem gridCheckItem;
	public JRadioButtonMenuItem imagesItem;
	public JMenuItem alignMenuItem;
	public JRadioButtonMenuItem fullScreenItem;
	public JMenuItem deletePageItem;
	public JMenuItem copyMenuItem2;
	public JMenuItem duplicateMenuItem;
	public JMenuItem deletePageMenuItem2;
	public JMenuItem deleteCurrentPageMenuItem;
	public JMenuItem addLinkMenuItem;
	public JMenuItem printMenuItem;
	public JMenuItem fieldsItem;
	public JMenuItem resetItem;
	public JCheckBoxMenuItem previewCheckItem;
	public JMenuItem printSetupMenuItem;
	public JMenuItem deletePageMenuItem;
	public JMenuItem marginsMenuItem;
	public JMenuItem addItem;
	public JMenuItem printSetupItem;
	public JCheckBoxMenuItem showGridItem2;
	public JCheckBoxMenuItem showGridItem;
	public JCheckBoxMenuItem autoRefreshCheckItem;
	public JCheckBoxMenuItem confirmExitCheckItem;
	public JCheckBoxMenuItem lockedCheck;
	public JCheckBoxMenuItem hiddenCheck;
	public JCheckBoxMenuItem rulerMenuItem;
	public JCheckBoxMenuItem autoSaveItem;
	public JCheckBoxMenuItem printCheck;
	public JCheckBoxMenuItem autoCalcCheck;
	public JRadioButtonMenuItem leftAlignRadio;
	public JRadioButtonMenuItem centerAlignRadio;
	protected JMenuItem clearFieldsItem;
	public JMenuItem insertItem;
	public JMenuItem exitMenuItem;
	public JMenuItem fitWidthItem;
	public JMenuItem aboutMenuItem;
	public JButton alignCenterButton;
	public JLabel statusLabel;
	public JButton nextPageButton;
	public JButton alignJustifyButton;
	public JFormattedTextField bottomField;
	public JFormattedTextField marginTopField;
	public JFormattedTextField marginLeftField;
	public JFormattedTextField marginBottomField;
	public JFormattedTextField gotoField;
	public JMenu fileMenu3;
	public JMenu editMenu;
	public JMenu fileMenu;
	public JMenu bookmarkMenu;
	public JMenu editMenu2;
	public JButton actionButton;
	public JTree bookmarkTree;
	public JPanel marginsPanel;
	public JButton alignButton3;
	public JMenuItem exitMenuItem2;
	public JButton alignLeftButton2;
	protected JScrollPane scrollPane;
	public JButton marginsToggle;
	public JSeparator toolbarSeparator;
	public JLabel infoLabel;
	public JLabel titleLabel;
	public JLabel pageLabel;
	public JPanel marginsArea;
	public JSeparator panelSeparator;
	public JButton alignButton4;
	public JFormattedTextField marginRightField;
	public JButton copyButton2;
	public JButton panelButton;
	public JButton optionButton;
	public JScrollPane documentScroll;
	public JToolBar toolBar2;
	public JButton clearButton2;
	public JButton resetButton;
	public JComboBox zoomCombo;

	/**
	 * Accepts a file name when its extension, lower-cased, is fdf, xfdf or xml, so "Form.XFDF"
	 * passes and "form.pdf" does not.
	 */
	private class FdfFileFilter implements FilenameFilter {
		public boolean accept(File directory, String filename) {
			String fileExtension = extension(filename);
			if(fileExtension!= null && (fileExtension.equals("fdf") || fileExtension.equals("xfdf") || fileExtension.equals("xml"))) {
				return true;
			} else {
				return false;
			}
		}
		
		/**
		 * Returns the text after the last dot, lower-cased, for example "a.b.Xml" gives "xml". A
		 * null name, a name with no dot, a leading dot only (".xml") or a trailing dot ("a.")
		 * gives null, which accept rejects.
		 */
		public String extension(String s) {
			if (s != null) {
				int i = s.lastIndexOf('.');
		
				if (i > 0 &&  i < s.length() - 1) {
					return s.substring(i+1).toLowerCase();
				} else {
					return null;
				} 
			}
			return null;
		}
	}

	/**
	 * A Mac-named system gets a PageOrderDialog and any other gets a PageOrderFrame; both receive
	 * this window and the current document, which may be null.
	 */
	private void showNewDocDialog(ActionEvent event) {
        if(osName.startsWith("Mac")) {
            (new PageOrderDialog(this, document)).setVisible(true);
        } else {
			(new PageOrderFrame(this, document)).setVisible(true);
		}
	}
	
	/**
	 * Sets control states for three cases: no document, a read-only document and an editable one.
	 * Where checkboxes are set, the matching checkboxes held by document are set to the same
	 * values so both sides agree.
	 */
	private void updateMenuState() {
		if(document!= null) {
			closeMenuItem.setEnabled(true);
            printSetupMenuItem.setEnabled(true);
            deletePageMenuItem.setEnabled(true);
            addItem.setEnabled(true);

			// Enabled only when the document has fields; this branch never disables them, so with
			// no fields they keep their earlier state, which the no-document branch leaves
			// disabled.
			if(document.getFieldCount() > 0) {
				deletePageItem.setEnabled(true);
				marginsMenuItem.setEnabled(true);
			}
			
			fieldsItem.setEnabled(true);
			clearFieldsItem.setEnabled(true);
			
			cutItem.setEnabled(true);
			copyItem.setEnabled(true);
			addLinkMenuItem.setEnabled(true);
			
			printSetupItem.setEnabled(true);
			actualSizeItem.setEnabled(true);
			previewCheckItem.setEnabled(true);
			gridCheckItem.setEnabled(true);
			marginBottomField.setEnabled(true);
    		marginTopField.setEnabled(true);;
    		marginLeftField.setEnabled(true);;
    		bottomField.setEnabled(true);
			fontSizeField.setEnabled(true);
			indentField.setEnabled(true);
			marginRightField.setEnabled(true);

			// Read-only documents get confirm-exit and hidden unchecked and disabled, while print,
			// auto-save and locked are checked; cut, copy and the bookmark and file menus are
			// disabled.
			if(document.readOnly) {
				confirmExitCheckItem.setEnabled(false);
				hiddenCheck.setEnabled(false);
        		centerAlignRadio.setEnabled(false);
				hiddenCheck.setSelected(false);
				document.hiddenCheck.setSelected(false);
				alignButton4.setEnabled(false);

				printCheck.setEnabled(true);
				autoSaveItem.setEnabled(true);
				lockedCheck.setEnabled(true);
				confirmExitCheckItem.setSelected(false);
				printCheck.setSelected(true);
				autoSaveItem.setSelected(true);
				lockedCheck.setSelected(true);

				document.confirmExitCheck.setSelected(false);
				document.printCheck.setSelected(true);
				document.autoSaveCheck.setSelected(true);
				document.lockedCheck.setSelected(true);
				
				cutMenuItem.setEnabled(false);
				copyMenuItem.setEnabled(false);
				bookmarkMenu.setEnabled(false);
				fileMenu.setEnabled(false);
				
				imagesItem.setEnabled(true);
				leftAlignRadio.setEnabled(true);
				fitPageRadio.setEnabled(true);
				drawingItem.setEnabled(true);
				nextButton.setEnabled(true);
    			copyButton2.setEnabled(true);
			} else {
				copyMenuItem2.setEnabled(true);
				duplicateMenuItem.setEnabled(true);;
                confirmExitCheckItem.setEnabled(true);
				hiddenCheck.setEnabled(true);
				printCheck.setEnabled(true);
				autoSaveItem.setEnabled(true);
				lockedCheck.setEnabled(true);
				confirmExitCheckItem.setSelected(true);
				hiddenCheck.setSelected(true);
				printCheck.setSelected(true);
				autoSaveItem.setSelected(true);
				lockedCheck.setSelected(true);

				document.confirmExitCheck.setSelected(true);
				document.hiddenCheck.setSelected(true);
				document.printCheck.setSelected(true);
				document.autoSaveCheck.setSelected(true);
				document.lockedCheck.setSelected(true);

				cutMenuItem.setEnabled(true);
				copyMenuItem.setEnabled(true);
				// Both delete-page items are enabled only when more than one page exists; with a
				// single page they are disabled.
				if(document.getPageCount() > 1) {
					deletePageMenuItem2.setEnabled(true);
					deleteCurrentPageMenuItem.setEnabled(true);
				} else {
					deletePageMenuItem2.setEnabled(false);
					deleteCurrentPageMenuItem.setEnabled(false);
				}
				bookmarkMenu.setEnabled(true);
				fileMenu.setEnabled(true);

        		centerAlignRadio.setEnabled(true);
				imagesItem.setEnabled(true);
				leftAlignRadio.setEnabled(true);
				fitPageRadio.setEnabled(true);
				drawingItem.setEnabled(true);
				alignButton4.setEnabled(true);
				nextButton.setEnabled(true);
    			copyButton2.setEnabled(true);
			}
			
			rulerMenuItem.setEnabled(true);
    		autoRefreshCheckItem.setEnabled(true);
    		showGridItem2.setEnabled(true);
			showGridItem.setEnabled(true);
			fitWidthItem.setEnabled(true);
			aboutMenuItem.setEnabled(true);
            exitMenuItem.setEnabled(true);
            
            printMenuItem.setEnabled(true);
            resetItem.setEnabled(true);
            
            alignMenuItem.setEnabled(true);
            consoleItem.setEnabled(true);
            fullScreenItem.setEnabled(true);
            editMenu.setEnabled(true);
		} else {
			// no document - disable all controls
			setAllControlsEnabled(false);
            setFormatEnabled(false);
            setEditControlsEnabled(false);

			closeMenuItem.setEnabled(false);
            printSetupMenuItem.setEnabled(false);
            deletePageMenuItem.setEnabled(false);
            addItem.setEnabled(false);
            marginsMenuItem.setEnabled(false);
            deletePageItem.setEnabled(false);
            fieldsItem.setEnabled(false);
            clearFieldsItem.setEnabled(false);
            cutItem.setEnabled(false);
            copyItem.setEnabled(false);
    		addLinkMenuItem.setEnabled(false);
    		actualSizeItem.setEnabled(false);
            printSetupItem.setEnabled(false);
            previewCheckItem.setEnabled(false);
			gridCheckItem.setEnabled(false);
            confirmExitCheckItem.setEnabled(false);
			hiddenCheck.setEnabled(false);
			printCheck.setEnabled(false);
			autoSaveItem.setEnabled(false);
			lockedCheck.setEnabled(false);
			rulerMenuItem.setEnabled(false);
    		autoRefreshCheckItem.setEnabled(false);
    		showGridItem2.setEnabled(false);
			showGridItem.setEnabled(false);
			fitWidthItem.setEnabled(false);
			aboutMenuItem.setEnabled(false);
            exitMenuItem.setEnabled(false);
            
            printMenuItem.setEnabled(false);
            resetItem.setEnabled(false);
            
            cutMenuItem.setEnabled(false);
            copyMenuItem.setEnabled(false);
            copyMenuItem2.setEnabled(false);
            duplicateMenuItem.setEnabled(false);
            deleteCurrentPageMenuItem.setEnabled(false);
            deletePageMenuItem2.setEnabled(false);
            bookmarkMenu.setEnabled(false);
            fileMenu.setEnabled(false);
            
            alignMenuItem.setEnabled(false);
            consoleItem.setEnabled(false);
            fullScreenItem.setEnabled(false);
            centerAlignRadio.setEnabled(false);
			imagesItem.setEnabled(false);
			leftAlignRadio.setEnabled(false);
			fitPageRadio.setEnabled(false);
			drawingItem.setEnabled(false);
			editMenu.setEnabled(false);

			marginBottomField.setEnabled(false);
    		marginTopField.setEnabled(false);;
    		marginLeftField.setEnabled(false);;
    		bottomField.setEnabled(false);
			fontSizeField.setEnabled(false);
			indentField.setEnabled(false);
			marginRightField.setEnabled(false);
			alignJustifyButton.setEnabled(false);
			alignCenterButton2.setEnabled(false);
			alignLeftButton2.setEnabled(false);
			alignCenterButton.setEnabled(false);
			fontComboBox.setEnabled(false);

			clearButton2.setEnabled(false);
			resetButton.setEnabled(false);
			zoomCombo.setEnabled(false);
		}
		// insertItem follows restricted alone, whether or not a document is loaded.
		if(restricted) {
			insertItem.setEnabled(true);
		} else {
			insertItem.setEnabled(false);
		}
	}

	private void onCloseRequested(ActionEvent event) {
		closeActionAsk(); 
	}

	/**
	 * The prompt only appears when a document is loaded and its mustSave is set; otherwise the
	 * window closes at once. Result 0 (Yes) starts a save and returns without closing here, 1 (No)
	 * closes, and 2 (Cancel) or -1 (dialog dismissed) keeps the document open.
	 */
	public void closeActionAsk() {
		boolean close = true;
		if (document != null && document.mustSave) {
			int result = JOptionPane.showOptionDialog(MainWindow.this, messages.getString("DocCloseAlert"), 
									messages.getString("DocSaveAlertTitle"), 
									JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, yesNoCancelOptions, 
									yesNoCancelOptions[2]);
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
	
	/**
	 * When the application reports more than one page this window is torn down and disposed;
	 * otherwise the window stays and is reset to its empty state. The first path calls
	 * document.close() without a null check, so a document must be loaded for it.
	 */
	public void closeAction() {
		if(application.getPageCount() > 1) {
			// The zoom is reset while document is still set, since resetZoom calls
			// document.updateZoom when a page is shown.
			resetZoom();
			document.close();
			
			bookmarkTree.setModel(null);
			bookmarkTree.setComponentPopupMenu(null);
			if(sidebarVisible) {
				toggleSidebar();
			}
			setTestMode(false);

			document = null;
			currentPage = null;
			// The window removes itself from the application before it is disposed at the end of
			// this branch.
			application.removePage(this);
			
			thumbnailPanel = new OutlinePanel(this);
			// Marked inactive because this panel only fills the viewport of a window that is being
			// disposed.
			thumbnailPanel.active = false;
			documentScroll.getViewport().setView(thumbnailPanel);
			System.out.println("close");
			dispose();
		} else {
			// Here document may already be null, so page and search controls are only cleared when
			// one was open; document and currentPage are nulled either way.
			if (document != null) {
				resetZoom();
				document.close();
				
				bookmarkTree.setModel(null);
				searchField.setText("");
				searchField.setEnabled(false);
				
				firstPageButton.setEnabled(false);
				nextPageButton.setEnabled(false);
				previousPageButton.setEnabled(false);
				nextPageButton2.setEnabled(false);

				bookmarkTree.setComponentPopupMenu(null);
				if(sidebarVisible) {
					toggleSidebar();
				}
				setTestMode(false);
				dialogOpen = false;
				setTitle(messages.getString("mainTitle"));
				pageLabel.setText("");
				repaint();
			}
			document = null;
			currentPage = null;
			
			// Has to run after document is nulled so that it takes its no-document branch and
			// disables the document controls.
			updateMenuState();
			setControlsEnabled(false);
			
			thumbnailPanel = new OutlinePanel(this);
			documentScroll.getViewport().setView(thumbnailPanel);
		}
	}

	private void onRevertClicked(ActionEvent event) {
		previewDocument();
	}

	private void onSaveClicked(ActionEvent event) {
		checkForUpdates();
	}

	/**
	 * Acts only on Enter and only when the current page's visibleFlag is set; currentPage must be
	 * non-null. Text "12" calls setMaxLength(12), "1x" fails to parse and empties the field, and
	 * an empty field does nothing.
	 */
	private void onGotoPageKey(KeyEvent event) {
		int code = event.getKeyCode();
		if(code == KeyEvent.VK_ENTER && currentPage.visibleFlag) {
			String linkString = gotoField.getText();
			int linkIndex;
			if(linkString != null && linkString.length() > 0) {
				try {
					linkIndex = Integer.parseInt(linkString);
					currentPage.setMaxLength(linkIndex);
				} catch (NumberFormatException e) {
					gotoField.setText("");
				}
			}
		}
	}

	private void onNewWindowClicked(ActionEvent event) {
        if(osName.startsWith("Mac")) {
			(new DocumentDialog(this, document, null)).setVisible(true);
		} else {
			(new DocumentDialog(this, document, null)).setVisible(true);
		}
	}

	/**
	 * Starts browserCommand as a separate process with the help address as its one argument;
	 * nothing happens when no command is set, and a failed launch is ignored.
	 */
	private void onOpenHelpPage(ActionEvent event) {
		String helpURL = "http://www.formsuite.example";
		if(browserCommand != null) {
	        try {
	            Runtime.getRuntime().exec(new String[] {browserCommand, helpURL});
	        } catch (IOException e) {}
		}
	}

	/**
	 * dialogOpen picks the direction; the document's preview mode and preview fields are switched
	 * together with the window's test mode.
	 */
	private void onTestModeToggle(ActionEvent event) {
		if(dialogOpen) {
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
	 * Uses document without a null check in both branches, so a document must be loaded. Entering
	 * hides the second toolbar and disables field editing; leaving restores them.
	 */
	public void setTestMode(boolean allow) {
		if(allow) {
			MacAppHandler.setPreferencesMenuEnabled(false);
			setToolMode(4);
			autoCalcCheck.setEnabled(false);
			toolBar2.setVisible(false);
			
			document.enterTestMode();
			setFieldMenusEnabled(false);
			
			if(currentPage != null) {
				// The grid and ruler are only turned off on the document; gridVisible and
				// columnHeaderShown stay as they were so the leaving branch can restore them.
				if(gridVisible) {
					document.gridCheck.setSelected(false);
					currentPage.repaint();
				}
				if(columnHeaderShown) {
					document.rulerCheck.setSelected(false);
					scrollPane.setColumnHeaderView(null);
				}
			}

			showGridItem.setSelected(true);
			insertBeforeItem.setEnabled(false);
			closeMenuItem2.setEnabled(false);
			addChildItem.setEnabled(false);
			aboutMenuItem2.setEnabled(false);
			changeDestItem.setEnabled(false);
			exitMenuItem2.setEnabled(false);
			bookmarkTree.setEditable(false);

			titleLabel.setText(messages.getString("TestMode"));
		} else {
			MacAppHandler.setPreferencesMenuEnabled(true);
			autoCalcCheck.setEnabled(true);
			toolBar2.setVisible(true);
			
			document.exitTestMode();
			setFieldMenusEnabled(true);
			
			if(currentPage != null) {
				// Restores the grid and ruler checkboxes from the flags saved before test mode,
				// then redraws the page.
				document.gridCheck.setSelected(gridVisible);
				currentPage.repaint();
						
				document.rulerCheck.setSelected(columnHeaderShown);
				scrollPane.setColumnHeaderView(null);

				// The ruler view goes back in as the column header only if it was showing before
				// test mode.
				if(columnHeaderShown) {
					scrollPane.setColumnHeaderView(autoSaver);
				} else {
					scrollPane.setColumnHeaderView(null);
				}
			}

			showGridItem.setSelected(false);
			insertBeforeItem.setEnabled(true);
			closeMenuItem2.setEnabled(true);
			addChildItem.setEnabled(true);
			aboutMenuItem2.setEnabled(true);
			changeDestItem.setEnabled(true);
			exitMenuItem2.setEnabled(true);
			bookmarkTree.setEditable(true);

			titleLabel.setText(messages.getString("Form_Fields"));
		}
	}

	/**
	 * Items that change content also require that the document is not read-only, so for a
	 * read-only document they stay disabled even when allow is true. consoleItem always takes the
	 * opposite state of allow. document must be non-null.
	 */
	public void setFieldMenusEnabled(boolean allow) {
		fileMenu3.setEnabled(allow);
		editMenu2.setEnabled(allow);
		cutToolButton.setEnabled(allow);
		browseButton.setEnabled(allow);
		alignButton3.setEnabled(allow);
		
		previewCheckItem.setEnabled(allow);
		gridCheckItem.setEnabled(allow);
		showGridItem2.setEnabled(allow);
		autoRefreshCheckItem.setEnabled(allow);
		confirmExitCheckItem.setEnabled(allow && !document.readOnly);
		autoSaveItem.setEnabled(allow);
		hiddenCheck.setEnabled(allow && !document.readOnly);
		lockedCheck.setEnabled(allow);
		printCheck.setEnabled(allow);
		rulerMenuItem.setEnabled(allow);
        cutMenuItem.setEnabled(allow && !document.readOnly);
        copyMenuItem.setEnabled(allow && !document.readOnly);
        copyMenuItem2.setEnabled(allow);
        duplicateMenuItem.setEnabled(allow);

        // When enabling, the delete-page items are turned on only with more than one page and
        // otherwise left as they were; when disabling they are always turned off.
        if(allow) {
			consoleItem.setEnabled(false);
			if(document.getPageCount() > 1) {
				deletePageMenuItem2.setEnabled(allow);
				deleteCurrentPageMenuItem.setEnabled(allow);
			}
		} else {
			consoleItem.setEnabled(true);
			deletePageMenuItem2.setEnabled(allow);
			deleteCurrentPageMenuItem.setEnabled(allow);
		}
		// For a read-only document the bookmark and file menus are left unchanged here, keeping
		// the disabled state updateMenuState gave them.
		if(!document.readOnly) {
			bookmarkMenu.setEnabled(allow);
			fileMenu.setEnabled(allow);
		}
	}
	
	private void onPreviewAction(ActionEvent event) {
		if(document != null) {
			document.setPreviewMode(true);
		}
	}

	/**
	 * Parses entries such as "150%" by cutting at the percent sign, giving 150 and a zoom of 1.5.
	 * Text that does not parse is ignored by the empty catch.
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
				// Changes within 0.01 of the current zoom are ignored; this also stops the
				// setSelectedItem call below, which fires this handler again, from causing a
				// second change.
				if(Math.abs(selectedValue - zoom) > 0.01) {
					if(selectedValue > zoom) {
						canZoomOut = false;
						selectedCount++;
					} else if(selectedValue < zoom) {
						canZoomOut = true;
						selectedCount--;
					}
					// Choosing exactly 100% clears the step counter and zoom-out state whatever
					// direction the change went.
					if(selectedPercent == 100) {
						canZoomOut = false;
						selectedCount = 0;
					}

					previousZoom = zoom;
					zoom = selectedValue;

					if(currentPage != null) {
						document.updateZoom();
					}
					// Writes the value back in its "n%" form, so a typed "150" shows as "150%".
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

	/**
	 * showBackground follows this checkbox's selected state, then applyCheckboxes is called;
	 * events are ignored while suppressEvents is set.
	 */
	private void onRulerStateChanged(ItemEvent event) {
		if(!suppressEvents) {
			if (event.getStateChange() == ItemEvent.DESELECTED) {
				showBackground = false;
			} else {
				showBackground = true;
			}
			applyCheckboxes();
		}
	}

	/**
	 * Selecting this checkbox sets autoScroll and disables and unchecks autoWidthCheck;
	 * deselecting clears autoScroll and enables it again. suppressEvents is raised around those
	 * changes so listeners that check it ignore the events they fire.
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
			applyCheckboxes();
		}
	}

	/**
	 * Collapses marginsArea to a height of 23 or expands it to 150, keeping its current minimum
	 * width. Minimum, maximum and preferred sizes are all set so the layout keeps exactly that
	 * height. When expanding, the size is set before the panel is shown again.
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

	/**
	 * Maps the clicked item to the Settings key file1 to file5; an unknown source or a key with no
	 * stored value leaves filename null and nothing is opened.
	 */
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

	/**
	 * Adds 0.2 and rounds through a whole percent so repeated steps stay at exact hundredths, for
	 * example 1.2 becomes 1.4 and the combo shows "140%". There is no upper limit and the zoom-out
	 * button is always enabled afterwards.
	 */
	public void zoomIn() {
		previousZoom = zoom;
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

	/**
	 * A result below 1.2 snaps to 1.0: from 1.2 the zoom falls to 100% with zoom-out disabled,
	 * from 1.4 it becomes 1.2 with zoom-out still enabled, and from 1.0 the result 0.8 is raised
	 * back to 100%.
	 */
	public void zoomOut() {
		previousZoom = zoom;
		zoom -= 0.2;
		int percent = (int)Math.round(zoom * 100);
		zoom = (double)percent / 100.0;
		
		selectedCount--;
		canZoomOut = true;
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
	 * Returns to 100% and disables the zoom-out button; document.updateZoom is only called when a
	 * page is shown. closeAction calls this before closing the document.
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

}
