/*
 * Holds the editor window's shared state and its event handlers: the controller, the page canvas
 * shown, the colors, the zoom and tool choices, and the Swing controls that drive them. Handlers
 * read a control, update shared fields such as backgroundColor, textColor, editMode, lineStyle or
 * alignmentStyle, and then push the result to each entry of annotationList.selected or to
 * currentPage. openDocument creates the Controller and installs page 0 into pageContainer, and
 * most later handlers expect controller and currentPage to be set. Handlers that change other
 * controls raise suppressEvents first, so any handler that checks the flag returns without acting.
 * Export and document opening share one DocumentWriter that is created lazily, and its encoding is
 * set once.
 */
package app.ui;

import app.common.Settings;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ResourceBundle;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;
import pdf.writer.DocumentWriter;

/**
 * A JFrame whose public fields act as shared editor state, read and changed by the handlers below.
 */
public class MainWindow extends JFrame {

	/**
	 * Null until openDocument builds one. It is reset to null when a file yields neither a loaded
	 * document nor any sheets, and exportFdf returns early while it is null.
	 */
	public Controller controller = null;	
    /**
     * The page shown in pageContainer, set to page 0 by openDocument. The selectMode, selectZoom
     * and selectFitPage handlers call it without a null check, so they need an open document.
     */
    public PageCanvas currentPage = null;

    /**
     * Passed to the FDF export dialogs as their starting directory.
     */
    public String currentFileName = null;
    public PageSelectionLayer fillSet = null; 

    public SelectionPanel annotationList = null;

//	true to use the native AWT FileDialog instead of a JFileChooser
	public boolean useNativeDialog = false;

    /**
     * Reset to 0 each time a document is opened.
     */
    public int editMode2 = 0;

    /**
     * toggleArrowMode sets 1, toggleLineMode 2, toggleTextMode 3 and toggleShapeMode 4. Invoking
     * the toggle of the mode already active calls resetToolbar instead.
     */
    public int editMode = 1; //initial mode is selection tool

    /**
     * Set to a value from 1 to 6 by selectFitPage and the selectZoom handlers, each of which then
     * calls currentPage.applyColors().
     */
    public int lineStyle = 1;

    /**
     * Set to a value from 1 to 6 by selectMode1 through selectMode6, each followed by
     * currentPage.setLineWidth().
     */
    public int alignmentStyle=1;
    
	/**
	 * Line color applied to the selected annotations. It is null while the line checkbox is
	 * cleared and is restored from lastLineColor when the box is checked again.
	 */
	public Color textColor=Color.black; //initial textColor
	
	/**
	 * Keeps the line color while textColor is null, so checking the box again brings it back.
	 */
	public Color lastLineColor = Color.black;

    /**
     * Fill color, including the alpha taken from opacitySlider. Null means no fill;
     * chooseFillColor, onOpacityChanged and onFillColorToggled set it.
     */
    public Color backgroundColor = null; //initial color

    /**
     * Field initializers run in order, so this also starts as null. It keeps the fill panel's
     * color while the fill is switched off.
     */
    public Color lastFillColor = backgroundColor;

//	is fill Hidden? 
	public boolean hideFill = false;

	public Color textColor2=Color.black; //initial textColor
	
    /**
     * Reset to 1.0 whenever a document is opened.
     */
    public double zoom = 1.0;

    public boolean enabled = true;

	public boolean antialiasing = true;
	
	public boolean allowStyleChange = true;

//	show annotations
	public boolean showAnnotations = true;

//	encoding ready flag
	public boolean encodingReady = false;

	public boolean debugMode=false;

//	set while controls are updated in code, so their listeners do nothing
	public boolean suppressEvents=false;

//	default font size
	public int fontSize=14;

    /**
     * The one-time writer setup in openDocument and exportFdf is skipped while this is null.
     */
    public String outputPath;

    /**
     * A value starting with "Mac" makes the browser launches use the open command instead of
     * browserCommand.
     */
    public static String osName = System.getProperty("os.name");
    public String userDir = System.getProperty("user.dir");

    public String browserCommand = null;
    /**
     * Static, so every window shares one writer. A window creates a new one while its own
     * encodingReady is false and outputPath is set.
     */
    public static DocumentWriter documentWriter;

    /**
     * exportFdf adds each temporary PDF it creates here. The list must exist before an export
     * runs, because contains and add are called on it directly.
     */
    public Vector tempFiles = null;
//	resource bundle for mainWindow translation
    private static ResourceBundle messages = ResourceBundle.getBundle("resources/main");

//	resource bundle for encoding property translation
    public static ResourceBundle encodingBundle = ResourceBundle.getBundle("resources/enc");

    /**
     * Localized button labels, where index 0 is Yes and index 1 is No. The overwrite prompt in
     * exportFdf makes No its default and proceeds only on index 0.
     */
    Object[] yesNoOptions = {
		messages.getString("Yes"),
		messages.getString("No")  
    };
    
    public static String fileSeparator = File.separator;
    public MenuBuilder menuBuilder;
    
    /**
     * Ctrl+Shift+C.
     */
    KeyStroke copyKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK);

    /**
     * useNativeDialog decides whether fileChooser or fileDialog is used. The one selected must be
     * created before exportFdf runs.
     */
    JFileChooser fileChooser = null;
    FileDialog fileDialog=null;

    DocumentFileFilter imageFilter;

    /**
     * Installed on fileChooser as its only filter by exportFdf.
     */
    DocumentFileFilter fdfFilter;

    public JTextField pageNumberField;

    public JButton arrowToolButton2;
    public JButton moveLeftButton;
    public JButton arrowToolButton;
    public JButton alignLeftButton3;
    public JButton dashedLine1Button;


    public JButton dashedLine2Button;
    public JButton dashedLine3Button;
    public JButton dashedLine4Button;

    public JButton copyButton3;
    public JButton fitPageButton;

    public JPanel borderColorPanel;
    public JPanel lineColorPanel;
    public JPanel fillColorPanel;

    public JCheckBox autoFitCheckBox;
    public JButton chooseLineColorButton;

    public JButton bookmarkButton;

    public JPanel pageContainer;
    protected JFormattedTextField bottomMarginField;
    protected JTextField fieldNameField;
    protected JFormattedTextField heightField;
    protected JFormattedTextField leftMarginField;

    protected JFormattedTextField angleField;

    public JButton nextPageButton2;

    public JMenuItem closeMenuItem;

    public JMenuItem exportMenuItem;

    public JMenuItem deleteCurrentPageMenuItem;

    public JMenuItem printMenuItem;

    public JCheckBoxMenuItem showGridItem;

    public JCheckBoxMenuItem lockedCheck;
    
    public JCheckBoxMenuItem rulerMenuItem;

    public JMenuItem zoomInItem;
    public JMenuItem insertItem;

    public JMenuItem fitWidthItem;

    public JMenuItem aboutMenuItem;

    public JSeparator menuSeparator;

    public JSeparator separator2;

    public JSlider opacitySlider;
    
    public JButton nextPageButton;

    public JSeparator menuSeparator2;

    public JFormattedTextField copiesField;

    public JButton alignLeftButton;

    public JButton helpButton;
    public JProgressBar progressBar;

    public JMenuItem exitMenuItem2;

    public JComboBox sizeComboBox;
    public JSeparator pageSeparator;

    public JLabel titleLabel;
    public JLabel pageLabel;
    public JLabel infoLabel;

    public JSeparator separator5;

    public JButton alignButton;

    public JButton styleFourButton;

    /**
     * Accepts names whose extension is ofd in any case: Form.OFD passes and report.pdf does not.
     */
    private class OfdFileFilter implements java.io.FilenameFilter {
    	
        public boolean accept (File dir, String name) {
            String ext = getExtension(name);
            if (ext != null && ext.equals("ofd")) {
                    return true;
            }
            return false;
        }
        
        /**
         * Returns the text after the last dot, lower-cased. It returns null when s is null, has no
         * dot, begins with its only dot (".ofd" gives null) or ends with a dot.
         */
        public String getExtension(String s) {
            String ext = null;
            if (s != null) {
                    int i = s.lastIndexOf('.');
                    if (i > 0 && i < s.length() - 1) {
                        return s.substring(i + 1).toLowerCase();
                } 
            }
            return ext;
        }
    }

    /**
     * Used by the native save dialog in exportFdf. It accepts the fdf, xfdf and xml extensions in
     * any case.
     */
    private class FdfFileFilter implements java.io.FilenameFilter {
    	
        public boolean accept (File dir, String name) {
            String ext = extension(name);
            if (ext != null && (ext.equals("fdf") || ext.equals("xfdf") ||ext.equals("xml"))) {
                    return true;
            }
            return false;
        }
        
        /**
         * Same rule as OfdFileFilter.getExtension: "data.XFDF" gives "xfdf" and "notes." gives
         * null.
         */
        public String extension(String s) {
            String ext = null;
            if (s != null) {
                    int i = s.lastIndexOf('.');
                    if (i > 0 && i < s.length() - 1) {
                        return s.substring(i + 1).toLowerCase();
                   
                } 
            }
            return ext;
        }
    }
    
    public JButton addBookmarkButton;

    public JButton printButton;

    public JButton layerDownButton;

    /**
     * Listens to the bookmark tree's model and acts only on changed nodes.
     */
    class TreeNodeEditListener implements TreeModelListener {
        /**
         * Takes the parent node from the event path and the child at the first changed index, and
         * copies that child's user object into its label. It then starts and cancels editing on
         * the child, clears the selection and scrolls the child into view. A NullPointerException
         * at any step is caught and ignored, so the steps after it do not run.
         */
        public void treeNodesChanged(TreeModelEvent e) {
            FontStyleNode node;
            node = (FontStyleNode)
            (e.getTreePath().getLastPathComponent());

            try {
                FontStyleNode selectedNode =
                (FontStyleNode) node.getChildAt(e.getChildIndices()[0]);

                selectedNode.setLabel((String) selectedNode.getUserObject());
                TreePath tp = new TreePath(selectedNode.getPath());
                bookmarkTree.startEditingAtPath(tp);
                bookmarkTree.cancelEditing();
                bookmarkTree.clearSelection();
                bookmarkTree.scrollPathToVisible(tp);
            } 
            catch (NullPointerException exc) {}
        }

        public void treeNodesInserted(TreeModelEvent e) {}
        public void treeNodesRemoved(TreeModelEvent e) {}
        public void treeStructureChanged(TreeModelEvent e) {}
    }
    
    /**
     * Updates showAnnotations through invert even when no document is open. With a controller
     * present, it pushes the value to the page's drawing flags and to both check menu items, then
     * repaints the page.
     */
    private void toggleAnnotations(ActionEvent event) {
    	showAnnotations = invert(showAnnotations);
    	
        if (controller != null) {
            currentPage.setDrawingBoxFlags(showAnnotations);
            lockedCheck.setSelected(showAnnotations);
            controller.annotationsMenuItem.setSelected(showAnnotations);
            currentPage.repaint();            
        }
    }

    protected void onToggleAnnotations(ActionEvent event) {
      	toggleAnnotations(event);
    }
    
    /**
     * Keeps the RGB of the current backgroundColor, so a fill color must already be set. The new
     * alpha is value*255/100 in integer arithmetic: a slider value of 50 gives 12750/100 = 127,
     * and 100 gives 255.
     */
    private void onOpacityChanged(ChangeEvent event) {
    	if (!suppressEvents) {
			int value = opacitySlider.getValue();
    		int alpha2 = (value*255) /100;
    		
    		Color previousColor = backgroundColor;
    		
            backgroundColor = new Color(previousColor.getRed(), 
            						   previousColor.getGreen(), 
            						   previousColor.getBlue(), alpha2);
    		
            // Entries of the selection may be null and are skipped. The same loop shape recurs in
            // the other color handlers.
            for (int a1 = 0; a1 < annotationList.selected.size(); a1++) {                                		
                ActionCommand field1 = (ActionCommand) annotationList.selected.elementAt(a1);
                
                if (field1!=null) {
                	field1.setColor(backgroundColor);
                }
    		}
		}
	}

    /**
     * Clearing the checkbox sets hideFill to false and re-enables autoFitCheckBox. Checking it
     * sets hideFill to true and disables and unchecks autoFitCheckBox. suppressEvents wraps those
     * control changes so handlers that test it ignore them, and applyCheckboxes runs in both
     * cases.
     */
    private void onFillToggled2(ItemEvent event) {
		if (!suppressEvents) {
			if (event.getStateChange() == ItemEvent.DESELECTED) {
                hideFill=false;
                suppressEvents = true;
                autoFitCheckBox.setEnabled(true);
                suppressEvents = false;
			}
			else {
                hideFill=true;
                suppressEvents = true;
                autoFitCheckBox.setEnabled(false);
                autoFitCheckBox.setSelected(false);
                suppressEvents = false;
            }
			
			applyCheckboxes();
		}
	}

    /**
     * Clearing the checkbox disables the color button, sets textColor to null and greys the panel;
     * checking it restores the panel and textColor from lastLineColor. Each non-null selected
     * annotation then receives textColor, which may be null.
     */
    private void onLineFillToggled(ItemEvent event) {
		if (!suppressEvents) {
			if (event.getStateChange() == ItemEvent.DESELECTED) {
				chooseLineColorButton.setEnabled(false);
				textColor = null;
				// Saved before the panel turns gray, so gray is never stored as the line color.
				lastLineColor = lineColorPanel.getBackground();
				lineColorPanel.setBackground(Color.gray);				
			} else {
				chooseLineColorButton.setEnabled(true);
				lineColorPanel.setBackground(lastLineColor);
				textColor = lastLineColor;
			}
			
            for (int a1 = 0; a1 < annotationList.selected.size(); a1++) {                                		
                ActionCommand field1 = (ActionCommand) annotationList.selected.elementAt(a1);
                
                if (field1!=null) {
                	field1.setTextColor(textColor);
                }
    		}			
		}
	}

    private void onPlaceholderAction(ActionEvent event) {
        
    }

    /**
     * Enter sends getBottomMargin() to currentPage.setFieldHeight. Tab does the same, then moves
     * focus to leftMarginField with its text selected so the next value replaces it. Other keys
     * are ignored.
     */
    private void onPageNumberKey(KeyEvent event) {
		switch (event.getKeyCode()) {
	        case KeyEvent.VK_ENTER :
	            if (currentPage != null) {
	                currentPage.setFieldHeight(getBottomMargin());
	            }
	        break;

	        case KeyEvent.VK_TAB :
	            
	            if (currentPage != null) {
	                currentPage.setFieldHeight(getBottomMargin());
	            }
	            leftMarginField.requestFocus();
	            leftMarginField.selectAll();
	        break;
	        
			default: break;
		}
	}

    /**
     * Same pattern as onPageNumberKey: getRightMargin() goes to setFieldWidth, and Tab moves on to
     * bottomMarginField.
     */
    private void onXFieldKey(KeyEvent event) {
		switch (event.getKeyCode()) {
	        case KeyEvent.VK_ENTER :
	            if (currentPage != null) {
	                currentPage.setFieldWidth(getRightMargin());
	            }
	        break;

	        case KeyEvent.VK_TAB :
	            if (currentPage != null) {
	                currentPage.setFieldWidth(getRightMargin());
	            }
	            bottomMarginField.requestFocus();
	            bottomMarginField.selectAll();
	        break;
	        
			default: break;
		}
	}

    /**
     * getTopMargin() goes to setFieldY, and Tab moves on to heightField.
     */
    private void onYFieldKey(KeyEvent event) {
		switch (event.getKeyCode()) {
	        case KeyEvent.VK_ENTER :
	            
	            if (currentPage != null) {
	                currentPage.setFieldY(getTopMargin());
	            }
	        break;

	        case KeyEvent.VK_TAB :
	            if (currentPage != null) {
	                currentPage.setFieldY(getTopMargin());
	            }
	            heightField.requestFocus();
	            heightField.selectAll();
	        break;
	        
			default: break;
		}
	}

    /**
     * getLeftMargin() goes to setFieldX, and Tab moves on to angleField.
     */
    private void onHeightFieldKey(KeyEvent event) {
		
		switch (event.getKeyCode()) {
	        case KeyEvent.VK_ENTER :
	            if (currentPage != null) {
	                currentPage.setFieldX(getLeftMargin());
	            }
	        break;

	        case KeyEvent.VK_TAB :
				if (currentPage != null) {
				    currentPage.setFieldX(getLeftMargin());
				}
				angleField.requestFocus();
				angleField.selectAll();
	        break;
	        
			default: break;
		}
	}

    /**
     * Clearing the checkbox disables bookmarkButton and opacitySlider, saves the panel color in
     * lastFillColor, sets backgroundColor to null and greys the panel. Checking it re-enables both
     * controls and restores the panel and backgroundColor from lastFillColor. Each non-null
     * selected annotation then receives the resulting color, possibly null.
     */
    private void onFillColorToggled(ItemEvent event) {
		if (!suppressEvents) {
			if (event.getStateChange() == ItemEvent.DESELECTED) {
                bookmarkButton.setEnabled(false);
				opacitySlider.setEnabled(false);
                backgroundColor = null;
				lastFillColor = fillColorPanel.getBackground();
				fillColorPanel.setBackground(Color.gray);				
			} else {
                bookmarkButton.setEnabled(true);
				opacitySlider.setEnabled(true);
				fillColorPanel.setBackground(lastFillColor);
                backgroundColor = lastFillColor;
			}
			
            for (int a1 = 0; a1 < annotationList.selected.size(); a1++) {                                		
                ActionCommand field1 = (ActionCommand) annotationList.selected.elementAt(a1);
                if (field1!=null) {
                	field1.setColor(backgroundColor);
                }
    		}			
		}
	}

    /**
     * Highlights printButton and clears the other five style buttons. It then stores 6 in
     * alignmentStyle and calls currentPage.setLineWidth(). selectMode1 to selectMode5 repeat this
     * with their own button and value.
     */
    private void selectMode6(ActionEvent event) {
        setButtonState(printButton, true);
        setButtonState(addBookmarkButton, false);
        setButtonState(styleFourButton, false);
        setButtonState(alignButton, false);
        setButtonState(helpButton, false);
        setButtonState(layerDownButton, false);

        alignmentStyle = 6;
        currentPage.setLineWidth();
	}

    /**
     * Highlights addBookmarkButton and sets value 5.
     */
    private void selectMode5(ActionEvent event) {
        setButtonState(printButton, false);
        setButtonState(addBookmarkButton, true);
        setButtonState(styleFourButton, false);
        setButtonState(alignButton, false);
        setButtonState(helpButton, false);
        setButtonState(layerDownButton, false);

        alignmentStyle = 5;
        currentPage.setLineWidth();
	}
    
    /**
     * Highlights styleFourButton and sets value 4.
     */
    private void selectMode4(ActionEvent event) {
        setButtonState(printButton, false);
        setButtonState(addBookmarkButton, false);
        setButtonState(styleFourButton, true);
        setButtonState(alignButton, false);
        setButtonState(helpButton, false);
        setButtonState(layerDownButton, false);

        alignmentStyle = 4;
        currentPage.setLineWidth();
	}

    /**
     * Highlights alignButton and sets value 3.
     */
    private void selectMode3(ActionEvent event) {
        setButtonState(printButton, false);
        setButtonState(addBookmarkButton, false);
        setButtonState(styleFourButton, false);
        setButtonState(alignButton, true);
        setButtonState(helpButton, false);
        setButtonState(layerDownButton, false);

        alignmentStyle = 3;
        currentPage.setLineWidth();
	}

    /**
     * Highlights helpButton and sets value 2.
     */
    private void selectMode2(ActionEvent event) {
        setButtonState(printButton, false);
        setButtonState(addBookmarkButton, false);
        setButtonState(styleFourButton, false);
        setButtonState(alignButton, false);
        setButtonState(helpButton, true);
        setButtonState(layerDownButton, false);

        alignmentStyle = 2;
        currentPage.setLineWidth();
	}

    /**
     * Highlights layerDownButton and sets value 1.
     */
    private void selectMode1(ActionEvent event) {
        setButtonState(printButton, false);
        setButtonState(addBookmarkButton, false);
        setButtonState(styleFourButton, false);
        setButtonState(alignButton, false);
        setButtonState(helpButton, false);
        setButtonState(layerDownButton, true);

        alignmentStyle = 1;
        currentPage.setLineWidth();
	}

    /**
     * Opens a color dialog seeded with the current fill; a cancelled dialog returns null and
     * nothing changes. The chosen RGB is shown on fillColorPanel and combined with the slider's
     * alpha before it reaches each non-null selected annotation. For example, a slider value of 40
     * gives 40*255/100 = 102.
     */
    private void chooseFillColor(ActionEvent event) {		
		Color previousColor = backgroundColor;
		
        Color tempcolor = JColorChooser.showDialog(MainWindow.this, 
												 messages.getString("Choose_Fill_Color"),
                                                 previousColor);

		// The panel keeps the color without the slider's alpha; only backgroundColor carries the
		// alpha.
		if (tempcolor!=null) {
			fillColorPanel.setBackground(tempcolor);

			int value = opacitySlider.getValue();
            int alpha2 = (value*255) /100;
			
            backgroundColor = new Color(tempcolor.getRed(), 
									   tempcolor.getGreen(), 
									   tempcolor.getBlue(), alpha2);
		
		// SETTERS COLORS

            for (int a1 = 0; a1 < annotationList.selected.size(); a1++) {                                		
            ActionCommand field1 = (ActionCommand) annotationList.selected.elementAt(a1);
            
            if (field1!=null) {
            	field1.setColor(backgroundColor);
            }
			}
		}
	}

    /**
     * Opens a color dialog seeded with textColor; cancelling changes nothing. Otherwise
     * lineColorPanel, textColor and each non-null selected annotation take the chosen color as
     * returned, with no alpha adjustment.
     */
    private void chooseLineColor(ActionEvent event) {		
		Color previousColor = textColor;
		
		Color tempcolor=JColorChooser.showDialog(MainWindow.this, 
												messages.getString("chooseLineColor"),
                                                previousColor);
        
		if (tempcolor!=null) {
			lineColorPanel.setBackground(tempcolor);
			textColor=tempcolor;
			
		// SETTERS COLORS
            for (int a1 = 0; a1 < annotationList.selected.size(); a1++) {                                		
            ActionCommand field1 = (ActionCommand) annotationList.selected.elementAt(a1);
            
            if (field1!=null) {
            	field1.setTextColor(tempcolor);
            }
			}
		}
	}

    /**
     * Highlights copyButton3 and clears the other five buttons in this group. It then stores 6 in
     * lineStyle and calls currentPage.applyColors(). The next four handlers and selectFitPage
     * repeat this with values 5 down to 1.
     */
    private void selectZoom200(ActionEvent event) {
        setButtonState(fitPageButton, false);
        setButtonState(dashedLine1Button, false);
        setButtonState(dashedLine2Button, false);
        setButtonState(dashedLine3Button, false);
        setButtonState(dashedLine4Button, false);
        setButtonState(copyButton3, true);

        lineStyle = 6;
        currentPage.applyColors();
	}

    /**
     * Highlights dashedLine4Button and sets lineStyle 5.
     */
    private void selectZoom150(ActionEvent event) {
        setButtonState(fitPageButton, false);
        setButtonState(dashedLine1Button, false);
        setButtonState(dashedLine2Button, false);
        setButtonState(dashedLine3Button, false);
        setButtonState(dashedLine4Button, true);
        setButtonState(copyButton3, false);

        lineStyle = 5;
        currentPage.applyColors();
	}

    /**
     * Highlights dashedLine3Button and sets lineStyle 4.
     */
    private void selectZoom100(ActionEvent event) {
        setButtonState(fitPageButton, false);
        setButtonState(dashedLine1Button, false);
        setButtonState(dashedLine2Button, false);
        setButtonState(dashedLine3Button, true);
        setButtonState(dashedLine4Button, false);
        setButtonState(copyButton3, false);

        lineStyle = 4;
        currentPage.applyColors();
	}

    /**
     * Highlights dashedLine2Button and sets lineStyle 3.
     */
    private void selectZoom75(ActionEvent event) {
        setButtonState(fitPageButton, false);
        setButtonState(dashedLine1Button, false);
        setButtonState(dashedLine2Button, true);
        setButtonState(dashedLine3Button, false);
        setButtonState(dashedLine4Button, false);
        setButtonState(copyButton3, false);

        lineStyle = 3;
        currentPage.applyColors();
	}

    /**
     * Highlights dashedLine1Button and sets lineStyle 2.
     */
    private void selectZoom50(ActionEvent event) {
        setButtonState(fitPageButton, false);
        setButtonState(dashedLine1Button, true);
        setButtonState(dashedLine2Button, false);
        setButtonState(dashedLine3Button, false);
        setButtonState(dashedLine4Button, false);
        setButtonState(copyButton3, false);

        lineStyle = 2;
        currentPage.applyColors();
	}

    /**
     * Highlights fitPageButton and sets lineStyle 1.
     */
    private void selectFitPage(ActionEvent event) {
        setButtonState(fitPageButton, true);
        setButtonState(dashedLine1Button, false);
        setButtonState(dashedLine2Button, false);
        setButtonState(dashedLine3Button, false);
        setButtonState(dashedLine4Button, false);
        setButtonState(copyButton3, false);

        lineStyle = 1;
        currentPage.applyColors();
	}

    /**
     * If editMode is already 3, resetToolbar() runs. Otherwise moveLeftButton is highlighted, the
     * other three tool buttons are cleared, editMode becomes 3 and fitPage() runs.
     */
    private void toggleTextMode(ActionEvent event) {
        if (editMode == 3) {
		    resetToolbar();
		}
		else {
            setButtonState(alignLeftButton3, false);
            setButtonState(moveLeftButton, true);
            setButtonState(arrowToolButton, false);
            setButtonState(arrowToolButton2, false);
            editMode = 3;
            fitPage();
        }
	}

    /**
     * Same toggle for editMode 2, highlighting alignLeftButton3.
     */
    private void toggleLineMode(ActionEvent event) {
        if (editMode == 2) {
		    resetToolbar();
		}
		else {
            setButtonState(alignLeftButton3, true);
            setButtonState(moveLeftButton, false);
            setButtonState(arrowToolButton, false);
            setButtonState(arrowToolButton2, false);
            editMode = 2;
            fitPage();
        }
	}

    /**
     * Same toggle for editMode 1, highlighting arrowToolButton2.
     */
    private void toggleArrowMode(ActionEvent event) {
        if (editMode == 1) {
		    resetToolbar();
		}
		else {
            setButtonState(alignLeftButton3, false);
            setButtonState(moveLeftButton, false);
            setButtonState(arrowToolButton, false);
            setButtonState(arrowToolButton2, true);
            editMode = 1;
            fitPage();
        }
	}

    /**
     * Same toggle for editMode 4, highlighting arrowToolButton.
     */
    private void toggleShapeMode(ActionEvent event) {
        if (editMode == 4) {
		    resetToolbar();
		}
		else {
            setButtonState(arrowToolButton2, false);
            setButtonState(alignLeftButton3, false);
            setButtonState(moveLeftButton, false);
            setButtonState(arrowToolButton, true);
            editMode = 4;
            fitPage();
        }
	}

    private void onSetView5(ActionEvent event) {
        setToolMode(5);
	}

    /**
     * Runs browserCommand with the localized forum URL as its argument, or the open command on
     * systems whose name starts with Mac. Nothing runs while browserCommand is null, and a failed
     * launch is ignored.
     */
    private void openForumUrl(ActionEvent event) {
		try {
            if (browserCommand != null) {
			    String browserPath = browserCommand;
				
				String forumPath = messages.getString("forum_url");
				
				if (osName.startsWith("Mac")) {
                    browserPath = "open";
                }		    		    
                 
                Runtime.getRuntime().exec(new String[] {browserPath, forumPath});
            }
		} catch (IOException e1) {			
	    }
	}

    /**
     * Builds userDir, help and the localized tutorial name, joined with the platform separator,
     * and passes the path to launchPdfReader.
     */
    private void openTutorial (ActionEvent event) {
        String tutorialPath = userDir + fileSeparator + "help"+ fileSeparator + 
        			messages.getString("tutorial_path");
        
        launchPdfReader(tutorialPath);
	}

    /**
     * Returns at once without a controller or when it reports no sheets. The dialog is configured
     * on the calling thread; choosing the file and exporting run on a new thread, so this method
     * returns before the dialog appears.
     */
    private void exportFdf(ActionEvent event) {		if (controller==null) {return;}
		if (controller.getSheetCount() <1) {return;}
		
		try {
			if (!useNativeDialog) {
                fileChooser.resetChoosableFileFilters();
                
                fileChooser.setFileFilter(fdfFilter);
                // The current file path serves as the start directory, and the empty selected file
                // clears any earlier name.
                fileChooser.setCurrentDirectory(new File(currentFileName));
                fileChooser.setSelectedFile(new File(""));
                fileChooser.setDialogTitle(messages.getString("Export_Fdf"));
			}
			else {
                fileDialog.setTitle(messages.getString("Export_Fdf"));
                fileDialog.setDirectory(currentFileName);
                fileDialog.setMode(FileDialog.SAVE);
                fileDialog.setFilenameFilter (new FdfFileFilter());
				
			}
		
        // Create a new thread
        new Thread() {
            public void run() {
		    	
                File fdfFile2=null;
                // A cancelled Swing dialog returns at once. A cancelled native dialog gives a null
                // file name, which leaves fdfFile2 null and ends the thread below.
                if (!useNativeDialog) {
                	int returnVal = fileChooser.showSaveDialog(MainWindow.this);
    				
    				if (returnVal != JFileChooser.APPROVE_OPTION) {
    					return;
    				}
    				
    				fdfFile2 = fileChooser.getSelectedFile();				
                }
                else {
                        fileDialog.setVisible(true);
                        String path = fileDialog.getDirectory();
                        String filename = fileDialog.getFile();
                        if (filename != null) {
                                fdfFile2 = new File(path + fileSeparator + filename);
                        }
                }

                if (fdfFile2==null) {return;}

                repaint();
				
                String fdfName = fdfFile2.getName();

                // Appends .fdf unless the name already ends with .fdf, .xfdf or .xml in any case.
                // For example, "fields" becomes "fields.fdf" and "fields.XML" is kept.
                if (fdfName != null) {
                    String extFdf=".fdf";
					if (!(fdfName.toLowerCase().endsWith(extFdf)
                            || fdfName.toLowerCase().endsWith(".xfdf")
                            || fdfName.toLowerCase().endsWith(".xml")	)) {
						fdfName = fdfName+extFdf;
					}
				}
				
                // Rebuilt from the parent folder so the possibly extended name is used for both
                // the existence check and the export.
                String fdfToSave = fdfFile2.getParent() + fileSeparator + fdfName;

                File tempFileFdf = new File(fdfToSave);
				
				
				boolean abort = false;				
				// An existing file is overwritten only when option 0 (Yes) is picked. Choosing No
				// or closing the dialog, which returns -1, leaves abort set.
				if (tempFileFdf.exists()) {					
					abort=true;
					
					int option2 = JOptionPane.showOptionDialog(MainWindow.this, 
					messages.getString("File_")+fdfName+messages.getString("fileExistAlert"), 
					messages.getString("fileExist"),
					JOptionPane.YES_NO_OPTION, 
							JOptionPane.QUESTION_MESSAGE, null,
					yesNoOptions,
					yesNoOptions[1]);				

					if (option2==0) {
						abort=false;
					}					
				}
				
				if (!abort) {
					titleLabel.setVisible(false);
                    progressBar.setString(messages.getString("Export_Fdf"));
                    progressBar.setVisible(true);
					
					// Creates and configures the shared writer only once. The encoding setting is
					// used unless it is missing or "default", in which case the bundle's
					// "encoding" entry is used. While outputPath is null nothing is set up, and
					// the check repeats on later calls.
					if (!encodingReady) {
                        if (outputPath != null) {
                            documentWriter = new DocumentWriter();
							String encoding = Settings.getValue("encoding");

							if (encoding != null && !encoding.equals("default")) {
                                documentWriter.setEncoding(encoding);
							}
							else {
                                documentWriter.setEncoding(encodingBundle.getString("encoding"));
							}
							
                            documentWriter.setOutputPath(outputPath);
							encodingReady = true;
						}
					}				
					
					try {
						// A fresh temporary PDF is recorded in tempFiles and its full path is
						// passed to exportFields together with the target path. The last argument
						// is true only when the target ends in lower-case .fdf, so .xfdf and .xml
						// targets get false.
						File tempFile=File.createTempFile("acr", ".pdf");
                        if (!tempFiles.contains(tempFile)) {
                            tempFiles.add(tempFile);
						}
						
						String tempOutputName = tempFile.getParent() + fileSeparator +
												tempFile.getName();

                        controller.exportFields(tempOutputName, fdfToSave, 
												    fdfToSave.endsWith(".fdf"));
												
                        // The title label comes back and the progress bar is hidden both after
                        // success and after an IOException.
                        progressBar.setVisible(false);
                        progressBar.setString("");
                        titleLabel.setVisible(true);					
					}
					catch (IOException iE) {
						iE.printStackTrace();

                        progressBar.setVisible(false);
                        progressBar.setString("");
                        titleLabel.setVisible(true);
					}
				}
				
                repaint();
            }
        	}.start();
		}
		catch (Exception e) {
			e.printStackTrace();
			
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    	    progressBar.setVisible(false);
    	    progressBar.setString("");
            titleLabel.setVisible(true);
		}
    }

    private void onBuyNow(ActionEvent event) {
        openBuyPage();
    }

    /**
     * Builds the localized purchase URL with one suffix, or another on Mac systems, which also
     * switch to the open command. The browser launches only when browserCommand is set, and launch
     * errors are ignored.
     */
    public void openBuyPage() {
        String browserPath = browserCommand;

        String buyNowPath = messages.getString("buy_now_url")+"&idb=4";
		
        if (osName.startsWith("Mac")) {
    		buyNowPath = messages.getString("buy_now_url")+"&idb=3";
    		browserPath = "open";
		}

		// If lib/ofd.txt can be opened, the URL is replaced by a fixed address. The file's content
		// is never read, and a missing file leaves the localized URL in place.
		try {
			File f = new File("lib"+fileSeparator+"ofd.txt");
			
			FileReader fr = new FileReader(f);
			BufferedReader br = new BufferedReader(fr);

            buyNowPath = "https://comercio.softonic.com/pv/4225";
			br.close();
		}
		catch (IOException eIO) {
		}


        try {
            if (browserCommand != null) {
                Runtime.getRuntime().exec(new String[] {browserPath, buyNowPath});
			}
		} 
		catch (IOException e1) {

		}				
	}

    /**
     * Shows the progress bar and wait cursor, replaces controller with a new one and opens
     * filename through it. A loaded file, or otherwise one with at least one sheet, gets the
     * window title, page label and page 0 installed; if neither holds, controller goes back to
     * null. The cursor, progress bar, title label, close item and menu state are restored in every
     * case.
     */
    public void openDocument(String filename) {
        titleLabel.setVisible(false);
        progressBar.setString(messages.getString("opening_doc"));
        progressBar.setVisible(true);
		
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        controller = new Controller(MainWindow.this);

        // Same one-time writer setup as in exportFdf.
        if (!encodingReady) {
            if (outputPath != null) {
                documentWriter = new DocumentWriter();
                String encoding = Settings.getValue("encoding");

                if (encoding != null && !encoding.equals("default")) {
                    documentWriter.setEncoding(encoding);
                }
                else {
                    documentWriter.setEncoding(encodingBundle.getString("encoding"));
                }
                
                documentWriter.setOutputPath(outputPath);
                encodingReady=true;
            }
        }

        controller.openFile(filename);
        if (controller.loaded) {

            setTitle(messages.getString("mainTitle")+" - "+filename);

            titleLabel.setText(messages.getString("Text_Editor"));
            
            int pageCount = controller.getPageCount();
            
            // With 3 pages, for example, the label is the bundle's Page_ text, then "1", then the
            // _of_ text, then "3". The next-page buttons are enabled only when there is more than
            // one page.
            pageLabel.setText(messages.getString("Page_")+"1"+messages.getString("_of_")+pageCount);
            if (pageCount>1) {
                nextPageButton2.setEnabled(true);
                nextPageButton.setEnabled(true);
            }
            
            // Page 0 is added to pageContainer and attached. Then the controls are enabled, tool
            // mode 4 is set, the layers are reset and printing is enabled.
            PageCanvas pge=controller.getPage(0);

            if (pge!=null) {
                zoom=1.0;
                currentPage=pge;

                pageContainer.add(currentPage);
                currentPage.attachToApp(true);
                // Only this branch calls refreshFromApp(); the sheets-only branch below skips it.
                currentPage.refreshFromApp();

                pageNumberField.setText("1");
                editMode2=0;
				
                setControlsEnabled(true);
                setToolMode(4);
                pge.resetLayers();
				printMenuItem.setEnabled(true);
			}			
		}
        else if (controller.getSheetCount()>0) {
			
            // Reached when loaded stays false but the controller still reports sheets. The same
            // setup runs here, without refreshFromApp().
            setTitle(messages.getString("mainTitle")+" - "+filename);

            titleLabel.setText(messages.getString("Text_Editor"));
            
            int pageCount = controller.getPageCount();
            pageLabel.setText(messages.getString("Page_")+"1"+messages.getString("_of_")+pageCount);
            if (pageCount>1) {
                nextPageButton2.setEnabled(true);
                nextPageButton.setEnabled(true);
            }
            
            PageCanvas pge=controller.getPage(0);

            if (pge!=null) {
                zoom=1.0;
                currentPage=pge;

                pageContainer.add(currentPage);
                currentPage.attachToApp(true);

                pageNumberField.setText("1");
                editMode2=0;

                setControlsEnabled(true);
                setToolMode(4);
                pge.resetLayers();
				printMenuItem.setEnabled(true);

            }
        }
        else {
        	// With nothing loaded and no sheets, the controller is dropped, so handlers that test
        	// it for null return early.
        	controller = null;
        }

        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		
        progressBar.setVisible(false);
        progressBar.setString("");
        titleLabel.setVisible(true);
		
        // Enabled after every open attempt, including one that produced no document.
        closeMenuItem.setEnabled(true);
        updateMenuState();
    }

    /**
     * Acts only when a page is shown and the change did not come from code. The selected item is
     * cast to String and passed to applyFontSize, and a null selection is skipped.
     */
    private void onFontSelected(ActionEvent e) {
    	if (currentPage != null && !suppressEvents) {
            String selectedFontSize = (String) sizeComboBox.getSelectedItem();
            if (selectedFontSize != null) {
                    applyFontSize(selectedFontSize);
            }
    	
    		}
	}
}
