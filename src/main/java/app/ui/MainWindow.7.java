/*
 * Holds the state and event handlers of the main editing window: unit conversion between the
 * measuring fields and points, paragraph indents, page margins and size, item bounds, page
 * navigation, font colour and bookmark label edits. All lengths are kept in points in fields such
 * as leftIndent, pageWidth and the margins. The parse and apply methods convert typed text from
 * the unit selected by unit into points, and the format methods convert back for display. Changes
 * go to the current PageCanvas's text pane or to the Controller in document, followed by
 * document.notifyChange with a tag naming the action. Page switching swaps the PageCanvas inside
 * pageContainer and then updates the thumbnail panel, page field, label and navigation buttons to
 * match.
 */
package app.ui;
import java.awt.Color;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;
import java.util.ResourceBundle;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.tree.TreePath;

// Class app.ui.MainWindow
public class MainWindow extends JFrame
{

    /**
     * Controller that owns the pages; page lookup, loading, page dimensions and change
     * notification all go through it.
     */
    public Controller document = null;

    /**
     * Page shown in pageContainer; most handlers check it for null before touching its text pane.
     */
    public PageCanvas currentPage = null;
    public SelectionOverlay2 fieldSelection = null;
    public SelectionOverlay textSelection = null;
    /**
     * Selects which controls a handler acts on: 1 edits text in the page's text pane, 3 the
     * selected text boxes, 4 the selected form fields, and 5 routes the bounds fields to the form*
     * variants.
     */
    public int editMode2 = 0;

    public Color borderColor = null, backColor = null;
    public boolean autoScroll = false;
    /**
     * Value 1 passes width and height to the page as entered; any other value swaps them in
     * applyPageSize.
     */
    public int orientation = 1;
    public Color textColor = Color.black;
    public double leftIndent = 0.0d, rightIndent = 0.0d;
    public boolean colorOverride = false;

    /**
     * Page size in whole points, rounded from the typed values; the defaults 595 by 842 are what
     * applyPageSize stores for 21 by 29.7 cm.
     */
    public int pageWidth = 595;
    public int pageHeight = 842;

    /**
     * Margins in points; applyMargin replaces one and then sends all four to the current page.
     */
    public double leftMargin = 25.0d;
    public double topMargin = 25.0d;
    public double rightMargin = 25.0d;
    public double bottomMargin = 25.0d;

    public boolean allowStyleChange = true;
    public boolean allowParagraphChange = true;
    public boolean debugMode = false;
    /**
     * Set while showItemProperties fills the fields from an item and cleared when it finishes.
     */
    public boolean suppressEvents = false;
    // measuring unit of the input fields: 1 = centimetres, 2 = inches, 3 or more = points
    public int unit = 1;
    /**
     * Size of the last item shown by showItemProperties, in points.
     */
    public double itemWidth = 80.0d, itemHeight = 18.0d;
    /**
     * Last size given to updateBoundsFields with both sides larger than 3 points in magnitude;
     * smaller sizes leave it unchanged.
     */
    public double originalWidth = 80.0d, originalHeight = 18.0d;
    private NumberFormat numberFormat;
    /**
     * Localised strings for labels and dialog titles, loaded once for all windows from the bundle
     * "resources/main".
     */
    private static ResourceBundle messages = ResourceBundle.getBundle("resources/main");
    public MenuBuilder menuBuilder;
    /**
     * F11 with no modifier keys.
     */
    KeyStroke fullScreenKey = KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0);
    public TreeModelListener treeModelListener;

    /**
     * Fills the property controls from an image item. When the current page's visibleFlag is set,
     * the text formatting controls are disabled and the background and border colour controls,
     * border style, border width and bounds are loaded; otherwise only the bounds fields are
     * refreshed. The item's width and height are stored in itemWidth and itemHeight in both cases.
     */
    protected void showItemProperties(ImageItem imageItem)
    {
        suppressEvents = true;
        toolTipField.setText(imageItem.getToolTip());
        boolean pVis = currentPage.visibleFlag;
        if (pVis)
        {
            underlineButton.setEnabled(false);
            sizeComboBox.setEnabled(false);
            boldButton.setEnabled(false);
            italicButton.setEnabled(false);
            copyButton.setEnabled(false);
            alignJustifyButton.setEnabled(false);
            alignCenterButton2.setEnabled(false);
            alignLeftButton2.setEnabled(false);
            alignCenterButton.setEnabled(false);
            fontComboBox.setEnabled(false);
            // A null background colour means none: the checkbox is cleared and the colour button
            // disabled, so the old swatch colour stays but cannot be edited.
            backColor = imageItem.getBackgroundColor();
            if (backColor == null)
            {
                backColorCheckBox.setSelected(false);
                backColorButton.setEnabled(false);
            }
            else
            {
                backColorButton.setEnabled(true);
                backSwatch.setBackground(backColor);
                backColorCheckBox.setSelected(true);
            }
            // Same null-means-none handling as the background colour, for the border.
            borderColor = imageItem.getBorderColor();
            if (borderColor == null)
            {
                borderColorCheckBox.setSelected(false);
                borderColorButton.setEnabled(false);
            }
            else
            {
                borderColorButton.setEnabled(true);
                borderColorPanel.setBackground(borderColor);
                borderColorCheckBox.setSelected(true);
            }
            setPosition(imageItem.getBorderStyle());
            setBorderWidth(imageItem.getBorderWidth());
            updateBoundsFields(imageItem.getLeft(), imageItem.getTop(),
                               imageItem.getWidth(), imageItem.getHeight());
        }
        else
            updateBoundsFields(imageItem.getLeft(), imageItem.getTop(),
                               imageItem.getWidth(), imageItem.getHeight());

        itemWidth = imageItem.getWidth();
        itemHeight = imageItem.getHeight();
        suppressEvents = false;
    }

    /**
     * Records the size as the original size only when both width and height exceed 3 points in
     * magnitude, so a 2 by 50 item keeps the previous original, then shows the values in the
     * current unit.
     */
    protected void updateBoundsFields(double x, double y, double width, double height)
    {
        if (Math.abs(width) > 3.0d && Math.abs(height) > 3.0d)
        {
            originalWidth = width;
            originalHeight = height;
        }

        formatBoundsFields(x, y, width, height);
    }

    /**
     * Writes a position and size given in points into the four bounds fields, picking the form
     * field set when editMode2 is 5. Values are divided by 71.9668106002 points per inch for
     * inches and further multiplied by 2.540005 for centimetres; for example 72 points shows as
     * about 1.0005 inches or about 2.541 cm.
     */
    protected void formatBoundsFields(double x, double y, double width, double height)
    {
        String s = "";
        JFormattedTextField o1, o2, o3, o4;
        if (editMode2 == 5)
        {
            o1 = formXField;
            o2 = formYField;
            o3 = formWidthField;
            o4 = formHeightField;
        }
        else
        {
            o1 = xField;
            o2 = yField;
            o3 = widthField;
            o4 = heightField;
        }

        // Any unit of 3 or more falls through to points, which are shown unconverted.
        if (unit < 3)
        {
            if (unit == 1)//centimetres
            {
                o1.setText(numberFormat.format(x / 71.9668106002 * 2.540005));
                o2.setText(numberFormat.format(y / 71.9668106002 * 2.540005));
                o3.setText(numberFormat.format(width / 71.9668106002 * 2.540005));
                o4.setText(numberFormat.format(height / 71.9668106002 * 2.540005));
            }
            else//inches
            {
                o1.setText(numberFormat.format(x / 71.9668106002));
                o2.setText(numberFormat.format(y / 71.9668106002));
                o3.setText(numberFormat.format(width / 71.9668106002));
                o4.setText(numberFormat.format(height / 71.9668106002));
            }
        }
        else//points
        {
            o1.setText(numberFormat.format(x));
            o2.setText(numberFormat.format(y));
            o3.setText(numberFormat.format(width));
            o4.setText(numberFormat.format(height));
        }
    }

    /**
     * Shows the stored indents in the current unit; mode 0 updates both fields, 1 only the left
     * field and 2 only the right field, so other modes change nothing.
     */
    protected void formatIndentFields(int mode)
    {
        String s = "";
        if (unit < 3)
        {
            if (unit == 1)//centimetres
            {
                if (mode == 0 || mode == 1)
                {
                    s = numberFormat.format(leftIndent / 71.9668106002 * 2.540005);
                    indentField.setText(s);
                }
                if (mode == 0 || mode == 2)
                {
                    s = numberFormat.format(rightIndent / 71.9668106002 * 2.540005);
                    rightIndentField.setText(s);
                }
            }
            else//inches
            {
                if (mode == 0 || mode == 1)
                {
                    s = numberFormat.format(leftIndent / 71.9668106002);
                    indentField.setText(s);
                }
                if (mode == 0 || mode == 2)
                {
                    s = numberFormat.format(rightIndent / 71.9668106002);
                    rightIndentField.setText(s);
                }
            }
        }
        else//points
        {
            if (mode == 0 || mode == 1)
            {
                s = numberFormat.format(leftIndent);
                indentField.setText(s);
            }
            if (mode == 0 || mode == 2)
            {
                s = numberFormat.format(rightIndent);
                rightIndentField.setText(s);
            }
        }
    }

    /**
     * Parses the left indent field and applies it to the current paragraph. Mode 0 sets the indent
     * to the value, mode 1 adds the value as a step and mode -1 subtracts it; a leading minus
     * instead sets a first line indent of minus the value and leaves leftIndent alone. Input that
     * does not parse beeps and clears the field.
     */
    protected void applyLeftIndent(int mode)
    {
        double value = 0.0d;
        boolean negValue = false;
        String valueString = "";
        // Commas become points so that "1,5" parses as 1.5.
        valueString = indentField.getText().replace(',', '.');//for euro format
        // a leading minus sign sets the first line indent
        if (!valueString.isEmpty() && valueString.charAt(0) == '-')
        {
            negValue = true;
            // The minus is removed before parsing, so "-1" parses as 1; a lone "-" leaves an empty
            // string, which fails to parse and beeps.
            valueString = valueString.substring(1);
        }
        try
        {
            value = Double.parseDouble(valueString);
            if (unit < 3)
            {
                // Centimetres are turned into inches and then into points: 1 cm gives 1 / 2.540005
                // * 71.9668106002, about 28.33 points.
                if (unit == 1)//centimetres
                    value = (value / 2.540005) * 71.9668106002;
                else//inches
                    value *= 71.9668106002;
            }
            if (currentPage != null)
            {
                // The text pane takes focus before the paragraph attributes are set on it.
                currentPage.getTextPane().requestFocus();
                SimpleAttributeSet set = new SimpleAttributeSet();
                if (mode == 0 && !negValue)
                    leftIndent = value;
                else if (mode == 1 && !negValue)
                {
                    // A step that would put the indent at or past the right margin line, pageWidth
                    // - rightMargin, is dropped and the indent stays as it was.
                    double newIndent = leftIndent + value;
                    if (newIndent < pageWidth - rightMargin)
                        leftIndent = newIndent;
                }
                else if (mode == -1 && !negValue)
                {
                    // A step below zero is dropped, so the indent never goes negative through mode
                    // -1.
                    double newIndent = leftIndent - value;
                    if (newIndent >= 0.0d)
                        leftIndent = newIndent;
                }
                // Any other mode value with a positive entry leaves leftIndent unchanged but still
                // writes it to the paragraph.
                if (!negValue)
                {
                    StyleConstants.setLeftIndent(set, (float) leftIndent);
                    // The original indent records the resulting leftIndent, so in modes 1 and -1
                    // it holds the indent after the step.
                    PageCanvas.setOrgLeftIndent(set, new Float(leftIndent));
                }
                else
                {
                    // For "-1" in centimetres the value is about 28.33 points and the first line
                    // indent becomes about -28.33, a hanging indent.
                    StyleConstants.setFirstLineIndent(set, (float) -value);
                    PageCanvas.setOrgFirstIndent(set, new Float(-value));
                }
                // The false argument merges these attributes into the paragraph's existing ones
                // instead of replacing them.
                currentPage.getTextPane().setParagraphAttributes(set, false);
                this.document.notifyChange(true, "calcIndentL");
            }
        }
        catch (NumberFormatException nfe)
        {
            Toolkit.getDefaultToolkit().beep();
            indentField.setText("");
        }
    }

    /**
     * Parses the right indent field as an absolute value in the current unit, stores it in points
     * and applies it to the current paragraph; unlike the left indent there are no step modes, no
     * minus handling and no range check. Input that does not parse beeps and clears the field.
     */
    protected void applyRightIndent()
    {
        double value = 0.0d;
        String valueString = "";
        valueString = rightIndentField.getText().replace(',', '.');//for euro format
        try
        {
            value = Double.parseDouble(valueString);
            if (unit < 3)
            {
                if (unit == 1)//centimetres
                    value = (value / 2.540005) * 71.9668106002;
                else//inches
                    value *= 71.9668106002;
            }
            if (currentPage != null)
            {
                currentPage.getTextPane().requestFocus();
                SimpleAttributeSet set = new SimpleAttributeSet();
                rightIndent = value;
                StyleConstants.setRightIndent(set, (float) rightIndent);
                PageCanvas.setOrgRightIndent(set, new Float(rightIndent));
                currentPage.getTextPane().setParagraphAttributes(set, false);
                this.document.notifyChange(true, "calcIndentR");
            }
        }
        catch (NumberFormatException nfe)
        {
            Toolkit.getDefaultToolkit().beep();
            rightIndentField.setText("");
        }
    }

    /**
     * Parses a margin typed in the current unit and stores it in points: type 1 is left, 2 top, 3
     * right and 4 bottom, and any other type changes no margin but still resends all four. On a
     * parse failure it beeps and clears the field that matches the type.
     */
    protected void applyMargin(int type, String s)
    {
        double value = 0.0d;
        String valueString = "";
        valueString = s.replace(',', '.');//for euro format
        try
        {
            value = Double.parseDouble(valueString);
            if (unit < 3)
            {
                if (unit == 1)//centimetres
                    value = (value / 2.540005) * 71.9668106002;
                else//inches
                    value *= 71.9668106002;
            }
            switch (type)
            {
                case 1:
                    leftMargin = value;
                    break;
                case 2:
                    topMargin = value;
                    break;
                case 3:
                    rightMargin = value;
                    break;
                case 4:
                    bottomMargin = value;
                    break;
                default:
                    break;
            }
            // All four margins are sent together, so one changed margin is applied along with the
            // stored values of the others.
            currentPage.setMarginsInPoints(leftMargin, topMargin, rightMargin, bottomMargin);
            this.document.notifyChange(true, "calcMargin");
        }
        catch (NumberFormatException nfe)
        {
            Toolkit.getDefaultToolkit().beep();
            switch (type)
            {
                case 1:
                    marginLeftField.setText("");
                    break;
                case 2:
                    marginTopField.setText("");
                    break;
                case 3:
                    marginRightField.setText("");
                    break;
                case 4:
                    marginBottomField.setText("");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Parses a page width and height in the current unit and applies them to the current page and
     * the controller. Both strings are parsed before any field changes, so if either fails nothing
     * is stored or sent.
     */
    protected void applyPageSize(String sWidth, String sHeight)
    {

        double newWidth = 0.0d;
        double newHeight = 0.0d;

        String userString = sWidth.replace(',', '.');//for euro format
        String pageHeightString = sHeight.replace(',', '.');//for euro format
        try
        {
            newWidth = Double.parseDouble(userString);
            newHeight = Double.parseDouble(pageHeightString);

            if (unit < 3)
            {
                if (unit == 1)//centimetres
                {
                    newWidth = (newWidth / 2.540005) * 71.9668106002;
                    newHeight = (newHeight / 2.540005) * 71.9668106002;
                }
                else//inches
                {
                    newWidth *= 71.9668106002;
                    newHeight *= 71.9668106002;
                }
            }
            // The stored page size is rounded to whole points, but setPageSize receives the unrounded
            // values. Entering 29.7 cm gives about 841.5 points, so pageHeight becomes 842.
            // Entering 21 cm gives about 595.0001, which stays 595.
            pageWidth = (int) Math.round(newWidth);
            pageHeight = (int) Math.round(newHeight);
            if (orientation == 1)
            {
                // The controller receives the rounded sizes while the page receives the unrounded
                // ones; orientation 1 keeps the order width then height.
                this.document.updatePageDimensions(this.currentPage, this.orientation, this.pageWidth, this.pageHeight);
                currentPage.setPageSize(newWidth, newHeight);

            }
            else//rotated: width and height swap places
            {
                // For other orientations the same values are passed with height first, so a 595 by
                // 842 entry becomes an 842 by 595 page.
                this.document.updatePageDimensions(this.currentPage, this.orientation, this.pageHeight, this.pageWidth);
                currentPage.setPageSize(newHeight, newWidth);

            }
            this.document.notifyChange(true, "calcPageSize");
        }
        catch (NumberFormatException nfe)
        {
            // invalid input is ignored
        }
    }

    /**
     * Reads the X field for the active field set (form fields when editMode2 is 5) and returns it
     * in points; getItemY, getItemWidth and getItemHeight follow the same pattern for their
     * fields.
     */
    public double getItemX()
    {
        double value = 0.0d;

        if (editMode2 == 5)
            value = parseMeasure(formXField.getText());
        else
            value = parseMeasure(xField.getText());

        return value;
    }

    public double getItemY()
    {
        double value = 0.0d;

        if (editMode2 == 5)
            value = parseMeasure(formYField.getText());
        else
            value = parseMeasure(yField.getText());

        return value;
    }

    public double getItemWidth()
    {
        double value = 0.0d;

        if (editMode2 == 5)
            value = parseMeasure(formWidthField.getText());
        else
            value = parseMeasure(widthField.getText());

        return value;
    }

    public double getItemHeight()
    {
        double value = 0.0d;

        if (editMode2 == 5)
            value = parseMeasure(formHeightField.getText());
        else
            value = parseMeasure(heightField.getText());

        return value;
    }

    /**
     * Converts a typed length in the current unit to points; text that does not parse gives 0, so
     * an invalid entry cannot be told apart from a typed zero. With unit 2, "1" gives
     * 71.9668106002 points.
     */
    public double parseMeasure(String s)
    {
        double value = 0.0d;

        String valueString = s.replace(',', '.');//for euro format
        try
        {
            value = Double.parseDouble(valueString);

            if (unit < 3)
            {
                if (unit == 1)//centimetres
                    value = (value / 2.540005) * 71.9668106002;
                else//inches
                    value *= 71.9668106002;
            }
        }
        catch (NumberFormatException nfe)
        {
            value = 0.0;
        }
        return value;
    }

    /**
     * Parses an angle in degrees; text that does not parse, and any angle of 360 or more in
     * magnitude, gives 0. For example 370 and -360 both give 0 while -45 is kept.
     */
    public double parseAngle(String s)
    {
        double angle = 0.0d;
        String angleString = s.replace(',', '.');//for euro format
        try
        {
            angle = Double.parseDouble(angleString);
            if (Math.abs(angle) >= 360.0d)
                angle = 0.0d;
        }
        catch (NumberFormatException nfe)
        {
            angle = 0.0d;
        }
        return angle;
    }

    /**
     * Flips the visibility of the second tool bar.
     */
    protected void toggleToolBar(ActionEvent e)
    {
        if (this.toolBar2.isVisible())
        {
            this.toolBar2.setVisible(false);
        }
        else
        {
            this.toolBar2.setVisible(true);
        }
    }

    /**
     * Refreshes the page size display, then the margin fields, then reapplies the background
     * colour.
     */
    public void refreshAll()
    {
        refreshPageSize();
        refreshMarginFields();
        applyBackColor();
    }

    /**
     * On Enter only, reads the typed page number, which is counted from 1, and moves to it. Text
     * that is not an integer restores the number of the current page instead.
     */
    protected void onPageFieldKey(KeyEvent e)
    {
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
        {
            int page = 0;
            try
            {
                page = Integer.parseInt(pageNumberField.getText());
            }
            catch (NumberFormatException ne)
            {
                pageNumberField.setText("" + (this.document.indexOfPage(this.currentPage) + 1));
                return;
            }
            // goToPage takes a page index counted from 0, so typing 3 opens index 2.
            page--;//normalize index
            goToPage(page);
        }
    }

    /**
     * Shows the page at a 0-based index. An index at or past the page count only resets the page
     * field to the current page. Otherwise the old page is detached from the window, the new one
     * is loaded if it needs it, attached and added, and the size selection, thumbnail panel, page
     * field, label and buttons are updated.
     */
    protected void goToPage(int page)
    {
        int npages = this.document.getPageCount();
        if (page < npages)
        {
            PageCanvas testPage = this.document.getPage(page);
            if (testPage != null)
            {
                pageContainer.remove(currentPage);
                currentPage.attachToApp(false);
                pageContainer.repaint();
                currentPage = testPage;
                if (testPage.needsLoading())
                    this.document.loadPageAt(page);
                currentPage.attachToApp(true);
                pageContainer.add(testPage);
                updatePageSizeSelection(testPage.getViewMode(), testPage.getRawWidth(), testPage.getRawHeight());
                thumbnailPanel.setPage(testPage);
                thumbnailPanel.setPageIndex(page);
                // From here page holds the 1-based number used for the field, the label and the
                // button checks.
                page++;
                pageNumberField.setText("" + page);
                pageLabel.setText(messages.getString("Page_") + page + messages.getString("_of_") + npages);
                // On the first page the first and previous buttons are disabled; the next buttons
                // are enabled only when there is more than one page, so for a single page they
                // keep their previous state.
                if (page == 1)
                {
                    firstPageButton.setEnabled(false);
                    previousPageButton.setEnabled(false);
                    previousPageButton.setBorderPainted(false);
                    if (npages > 1)
                    {
                        nextPageButton.setEnabled(true);
                        nextPageButton2.setEnabled(true);
                        nextPageButton2.setBorderPainted(false);
                    }
                }
                else if (page == npages)
                {
                    nextPageButton.setEnabled(false);
                    nextPageButton2.setEnabled(false);
                    nextPageButton2.setBorderPainted(false);
                    if (npages > 1)
                    {
                        firstPageButton.setEnabled(true);
                        previousPageButton.setEnabled(true);
                        previousPageButton.setBorderPainted(false);
                    }
                }
                else
                {
                    // A page in the middle enables every navigation button.
                    firstPageButton.setEnabled(true);
                    nextPageButton.setEnabled(true);
                    previousPageButton.setEnabled(true);
                    previousPageButton.setBorderPainted(false);
                    nextPageButton2.setEnabled(true);
                    nextPageButton2.setBorderPainted(false);
                }
            }
        }
        else
        {
            pageNumberField.setText("" + (this.document.indexOfPage(this.currentPage) + 1));
        }
    }

    /**
     * Asks for a font colour starting from textColor and applies it by mode: mode 1 sets the
     * colour of the selected text unless colorOverride is set, mode 3 the selected text boxes and
     * mode 4 the selected form fields, both only when the page's visibleFlag and the matching
     * allow flag are set. Cancelling the dialog returns null and changes nothing.
     */
    protected void chooseFontColor(ActionEvent e)
    {
        if (currentPage == null)
            return;
        Color newColor = JColorChooser.showDialog(MainWindow.this,
                                                  messages.getString("Choose_Font_Color"), textColor);
        if (newColor == null)
            return;
        else
        {
            boolean added = false;
            if (editMode2 == 1 && !colorOverride)
            {
                currentPage.getTextPane().requestFocus();
                SimpleAttributeSet set = new SimpleAttributeSet();
                StyleConstants.setForeground(set, newColor);
                currentPage.getTextPane().setCharacterAttributes(set, false);
                added = true;
            }
            else if (editMode2 == 3 && currentPage.visibleFlag && allowStyleChange)
            {
                //change selected text boxes
                TextBox tf;
                for (int i = 0; i < textSelection.selectedItems.size(); i++)
                {
                    tf = (TextBox) textSelection.selectedItems.elementAt(i);
                    if (tf != null)
                    {
                        tf.setTextColor(newColor);
                        added = true;
                    }
                }
            }
            else if (editMode2 == 4 && currentPage.visibleFlag && allowParagraphChange)
            {
                //change selected form fields
                FormField ff;
                for (int i = 0; i < fieldSelection.selectedItems.size(); i++)
                {
                    ff = (FormField) fieldSelection.selectedItems.elementAt(i);
                    // Null entries in the selection are skipped and do not count as a change.
                    if (ff != null)
                    {
                        ff.setTextColor(newColor);
                        ff.textColor = newColor;
                        added = true;
                    }
                }
            }
            // The chosen colour becomes the current text colour even when no item took it, but the
            // controller is told of a change only if some text or item was updated.
            setTextColor(newColor);
            if (added)
                this.document.notifyChange(true, "colorButtonActionPerformed");
        }
    }

    /**
     * Hides the border when the pointer leaves a button; disabled or selected buttons are left
     * untouched, and onButtonEnter paints it on entry under the same rule.
     */
    protected void onButtonExit(MouseEvent me)
    {
        JButton jb = (JButton) me.getSource();
        if (!jb.isEnabled() || jb.isSelected())
            return;
        jb.setBorderPainted(false);
    }

    protected void onButtonEnter(MouseEvent me)
    {
        JButton jb = (JButton) me.getSource();
        if (!jb.isEnabled() || jb.isSelected())
            return;
        jb.setBorderPainted(true);
    }

    /**
     * Moves to the page after the current one if there is one. The visibleFlag of the outgoing
     * page is carried over to the new page, and the page is loaded first when the controller's
     * loadOnSwitch is set. The first and previous buttons are always enabled here, and the next
     * buttons are disabled on reaching the last page.
     */
    protected void nextPage(ActionEvent ae)
    {
        int npages = this.document.getPageCount();
        int page = this.document.indexOfPage(this.currentPage);
        if (++page < npages)
        {
            PageCanvas testPage = this.document.getPage(page);

            if (testPage != null)
            {
                pageContainer.remove(currentPage);
                pageContainer.repaint();
                boolean showIt = currentPage.visibleFlag;
                currentPage = testPage;
                testPage.visibleFlag = showIt;
                if ((this.document.loadOnSwitch))
                    this.document.loadPageAt(page);
                pageContainer.add(testPage);
                testPage.attachToApp(true);
                thumbnailPanel.setPage(testPage);
                thumbnailPanel.setPageIndex(page);
                updatePageSizeSelection(testPage.getViewMode(), testPage.getRawWidth(), testPage.getRawHeight());
                // Converts the index to the 1-based number shown in the label and field.
                page++;
                pageLabel.setText(messages.getString("Page_") + page + messages.getString("_of_") + npages);
                pageNumberField.setText("" + page);
                firstPageButton.setEnabled(true);
                previousPageButton.setEnabled(true);
                previousPageButton.setBorderPainted(false);
                if (page == npages)
                {
                    nextPageButton.setEnabled(false);
                    nextPageButton2.setEnabled(false);
                    nextPageButton2.setBorderPainted(false);
                }
            }
        }
    }

    public void updatePageIndex(int dim)
    {
        dim = this.document.indexOfPage(this.currentPage);
    }

    /**
     * Moves to the page before the current one if the current index is above 0, with the same
     * visibleFlag carry-over and loading rule as nextPage. The next buttons are always enabled,
     * and the first and previous buttons are disabled on reaching page 1.
     */
    protected void previousPage(ActionEvent ae)
    {
        int npages = this.document.getPageCount();
        int page = this.document.indexOfPage(this.currentPage);
        if (page > 0)
        {
            page--;
            PageCanvas testPage = this.document.getPage(page);
            if (testPage != null)
            {
                pageContainer.remove(currentPage);
                pageContainer.repaint();
                boolean showIt = currentPage.visibleFlag;
                currentPage = testPage;
                testPage.visibleFlag = showIt;
                if ((this.document.loadOnSwitch))
                    this.document.loadPageAt(page);
                pageContainer.add(testPage);
                testPage.attachToApp(true);
                thumbnailPanel.setPage(testPage);
                thumbnailPanel.setPageIndex(page);
                updatePageSizeSelection(testPage.getViewMode(), testPage.getRawWidth(), testPage.getRawHeight());
                page++;
                pageLabel.setText(messages.getString("Page_") + page + messages.getString("_of_") + npages);
                pageNumberField.setText("" + page);
                nextPageButton.setEnabled(true);
                nextPageButton2.setEnabled(true);
                nextPageButton2.setBorderPainted(false);
                if (page == 1)
                {
                    firstPageButton.setEnabled(false);
                    previousPageButton.setEnabled(false);
                    previousPageButton.setBorderPainted(false);
                }
            }
        }
    }

    protected void selectFirstPage(ActionEvent ae)
    {
        insertPage(1);
    }
    //bookmarks
    class TreeNodeEditListener implements TreeModelListener
    {
        /**
         * Copies the edited text of a bookmark node into its label, then leaves the node out of
         * edit mode, clears the selection and scrolls the node into view. Only the first changed
         * child index is read.
         */
        public void treeNodesChanged(TreeModelEvent tme)//user changes label
        {
            BookmarkNode parent = (BookmarkNode) tme.getTreePath().getLastPathComponent();
            BookmarkNode child;
            try
            {
                // The event path ends at the parent of the changed node, so the node itself is
                // looked up by child index.
                child = (BookmarkNode) parent.getChildAt(tme.getChildIndices()[0]);//one node changed at a time
                child.setLabel((String) child.getUserObject());
                TreePath tp = new TreePath(child.getPath());
                bookmarkTree.startEditingAtPath(tp);
                bookmarkTree.cancelEditing();
                bookmarkTree.clearSelection();
                bookmarkTree.scrollPathToVisible(tp);
            }
            catch (NullPointerException npe)
            { //eg when root node is touched: nothing happens
            }
        }

        public void treeNodesInserted(TreeModelEvent tme)
        {
        }

        public void treeNodesRemoved(TreeModelEvent tme)
        {
        }

        public void treeStructureChanged(TreeModelEvent tme)
        {
        }
    }
    //end bookmarks
    OutlinePanel thumbnailPanel = null;
    public JTextField pageNumberField;
    public JButton previousPageButton;
    public JButton boldButton;
    public JPanel borderColorPanel;
    public JPanel backSwatch;
    public JButton alignCenterButton2;
    public JCheckBox readOnlyCheckBox;
    public JButton borderColorButton;
    public JButton backColorButton;
    public JCheckBox borderColorCheckBox;
    public JCheckBox backColorCheckBox;
    public JButton copyButton;
    public JPanel pageContainer;
    /**
     * Bounds fields used outside mode 5; the matching form* fields take their place when editMode2
     * is 5.
     */
    protected JFormattedTextField heightField;
    protected JFormattedTextField formHeightField;
    public JLabel tipLabel;
    protected JTextField toolTipField;
    protected JFormattedTextField widthField;
    protected JFormattedTextField formWidthField;
    protected JFormattedTextField xField;
    protected JFormattedTextField formXField;
    protected JFormattedTextField yField;
    protected JFormattedTextField formYField;

    public JButton firstPageButton;
    public JComboBox fontComboBox;
    public JButton nextPageButton2;
    public JFormattedTextField indentField;
    public JFormattedTextField rightIndentField;
    public JButton italicButton;
    public JRadioButtonMenuItem a4PortraitItem;
    public JRadioButtonMenuItem imagesItem;
    public JCheckBoxMenuItem rulerMenuItem;
    public JMenuItem aboutMenuItem;
    public JSeparator menuSeparator;
    public JButton alignCenterButton;
    public JButton nextPageButton;
    public JButton alignJustifyButton;
    public JSeparator menuSeparator3;
    public JFormattedTextField marginBottomField;
    public JFormattedTextField marginLeftField;
    public JFormattedTextField marginRightField;
    public JFormattedTextField marginTopField;
    public JMenuItem exitMenuItem2;
    public JButton alignLeftButton2;
    public JComboBox sizeComboBox;
    public JLabel pageLabel;
    public JButton styleFourButton;
    public JButton addBookmarkButton;
    public JToolBar toolBar2;
    public JButton underlineButton;

}
