/*
 * Edits and renders a check-box form field on a page canvas using two labels kept at the same
 * bounds: label3 shows the chosen symbol when checked, while label carries the editing border, the
 * hint text and the drag and resize handling. Geometry is stored unscaled in boundsX, boundsY,
 * boundsWidth and boundsHeight and turned into pixels by multiplying by settings.zoom, so the
 * methods that move both labels also rewrite those fields. Checked state goes through setChecked,
 * which sets value to mappedName or "Off" and updates the label3 text; resetAppearance,
 * updateDisplayValue, updateFromObject, setBorderWidth and the mouse release handler all call it.
 * EventHandler routes menu, key and focus events and MouseHandler handles selection, moving,
 * resizing and toggling, both working on fields inherited by the outer object. paintPrint and
 * preparePrint turn that state into output, where boxes that share a registered hint are gathered
 * under one parent field.
 */
package app.ui;

import app.util.TextUtil;
import app.pdf.form.FloatRect;
import app.pdf.form.BorderPainter;
import app.pdf.form.Canvas;
import app.pdf.form.PdfFormField;
import app.pdf.form.RenderContext;
import app.pdf.form.TextRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.MouseInputAdapter;

/**
 * Check-box variant of FormField, marked by fieldType 4 in the constructor; its inherited fields
 * carry the state that both inner handlers read and write.
 */
public class CheckBoxField extends FormField {

    /**
     * Component returned by getComponent: its text is the current symbol while checked and empty
     * otherwise, its name holds the hint, and its tooltip, font, border and fill describe the
     * output widget.
     */
    public JLabel label3;
    /**
     * Created again on each preparePrint call from the current bounds and the hint, so no output
     * settings carry over between calls.
     */
    TextRenderer pdfAppearance;

    /**
     * Symbol choices on spellMenu; setBorderWidth clears all six and then selects at most one, so
     * the ticks stay exclusive.
     */
    protected JCheckBoxMenuItem checkMenuItem = new JCheckBoxMenuItem();
    protected JCheckBoxMenuItem circleMenuItem = new JCheckBoxMenuItem();
    protected JCheckBoxMenuItem crossMenuItem = new JCheckBoxMenuItem();
    protected JCheckBoxMenuItem diamondMenuItem = new JCheckBoxMenuItem();
    protected JCheckBoxMenuItem squareMenuItem = new JCheckBoxMenuItem();
    protected JCheckBoxMenuItem starMenuItem = new JCheckBoxMenuItem();
    protected JCheckBoxMenuItem exportMenuItem = new JCheckBoxMenuItem();

    protected static Font labelFont = new Font("Helvetica", Font.PLAIN, 12);

    /**
     * Starts as checkSymbol and is written into label3 by setChecked; setBorderWidth replaces it
     * only for indexes 1 to 6.
     */
    String currentSymbol;
    protected static String checkSymbol = "\u2713";
    protected static String circleSymbol = "\u25CF";
    protected static String crossSymbol = "\u2717";
    protected static String diamondSymbol = "\u25C6";
    protected static String squareSymbol = "\u25A0";
    protected static String starSymbol = "\u2736";

    private Color shadowColor;

    MouseHandler mouseHandler;
    EventHandler eventHandler;
    private boolean dirty = false;

    public String defaultValue;

    /**
     * Builds both labels, their listeners and the popup menu entries; mappedName starts as "On",
     * which is the value a checked box reports.
     */
    public CheckBoxField(MainWindow owner, ControllerHandler createView) {
        super();
        currentSymbol = checkSymbol;
        settings = owner;
        view = createView;
        fieldType = 4;
        // Runs before any item is added to spellMenu or any listener or font is set on undoItem
        // and the other edit items below.
        buildEditMenu();

        label3 = new JLabel();
        label = new JLabel();

        // Border of label only; setRequired toggles its active state, and setBackgroundColor and
        // setZOrder change its color and width.
        style = new StrokeBorder(Color.gray, 1);
        label3.setHorizontalAlignment(SwingConstants.CENTER);
        label3.setHorizontalTextPosition(SwingConstants.CENTER);
        label3.setCursor(null);
        mappedName = "On";
        commitOnExit = false;
        style.setInsets(0, 0, 0, 0);
        // The earlier setCursor(null) is overridden here, so label3 ends with arrowCursor.
        label3.setCursor(arrowCursor);

        label.setOpaque(false);
        label.setHorizontalAlignment(SwingConstants.CENTER);
        label.setText("name");
        label.setBorder(style);
        label.setFont(settings.defaultFont);
        // label3 stays hidden until onLayout or applyVisibility shows it, while the editing frame
        // in label is visible at once.
        label3.setVisible(false);
        label.setVisible(true);

        // The handlers hold no state of their own, so the shared instance and the separate
        // EventHandler instances given to the menu items behave alike.
        mouseHandler = new MouseHandler();
        eventHandler = new EventHandler();

        // Focus events come from label3, key events from label, clicks from both labels, and
        // motion, which drives resizing, only from label.
        label3.addFocusListener(eventHandler);
        label.addKeyListener(eventHandler);
        label3.addMouseListener(mouseHandler);
        label.addMouseListener(mouseHandler);
        label.addMouseMotionListener(mouseHandler);

        // Each symbol item carries an icon from the classpath, a localized caption from
        // settings.document and the default font.
        checkMenuItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/check.png")));
        checkMenuItem.setText(settings.document.getString("check"));
        checkMenuItem.setFont(settings.defaultFont);
        checkMenuItem.addActionListener(new EventHandler());
        spellMenu.add(checkMenuItem);

        circleMenuItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/circle.png")));
        circleMenuItem.setText(settings.document.getString("circle"));
        circleMenuItem.setFont(settings.defaultFont);
        circleMenuItem.addActionListener(new EventHandler());
        spellMenu.add(circleMenuItem);

        crossMenuItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/cross.png")));
        crossMenuItem.setText(settings.document.getString("cross"));
        crossMenuItem.setFont(settings.defaultFont);
        crossMenuItem.addActionListener(new EventHandler());
        spellMenu.add(crossMenuItem);

        diamondMenuItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/diamond.png")));
        diamondMenuItem.setText(settings.document.getString("diamond"));
        diamondMenuItem.setFont(settings.defaultFont);
        diamondMenuItem.addActionListener(new EventHandler());
        spellMenu.add(diamondMenuItem);

        squareMenuItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/square.gif")));
        squareMenuItem.setText(settings.document.getString("square"));
        squareMenuItem.setFont(settings.defaultFont);
        squareMenuItem.addActionListener(new EventHandler());
        spellMenu.add(squareMenuItem);

        starMenuItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/star.png")));
        starMenuItem.setText(settings.document.getString("star"));
        starMenuItem.setFont(settings.defaultFont);
        starMenuItem.addActionListener(new EventHandler());
        spellMenu.add(starMenuItem);

        // Separates the six symbol choices from the export-value entry.
        spellMenu.addSeparator();

        // Has no icon; choosing it opens the export dialog, and EventHandler clears its tick again
        // on every action.
        exportMenuItem.setText(settings.document.getString("exportValue"));
        exportMenuItem.setFont(settings.defaultFont);
        exportMenuItem.addActionListener(new EventHandler());
        spellMenu.add(exportMenuItem);

        // The shared edit items forward to the matching settings action through the if-chain in
        // EventHandler.actionPerformed.
        undoItem.addActionListener(eventHandler);
        cutItem.addActionListener(eventHandler);
        copyItem.addActionListener(eventHandler);
        pasteItem.addActionListener(eventHandler);
        deleteItem.addActionListener(eventHandler);

        undoItem.setFont(settings.defaultFont);
        cutItem.setFont(settings.defaultFont);
        copyItem.setFont(settings.defaultFont);
        pasteItem.setFont(settings.defaultFont);
        deleteItem.setFont(settings.defaultFont);
    }

    /**
     * applyUnits runs first so that setBoundsInPoints reads the bounds fields it leaves and gives
     * both labels their pixel bounds.
     */
    public CheckBoxField(MainWindow owner, ControllerHandler overlay, double destX, double destY, double destWidth, double destHeight) {
        this(owner,overlay);
        applyUnits(destX, destY, destWidth, destHeight);
        setBoundsInPoints(boundsX,boundsY,boundsWidth, boundsHeight);
    }

    public MouseHandler getMouseHandler() {
        return mouseHandler;
    }

    public EventHandler getEventHandler() {
        return eventHandler;
    }

    @Override
    public void applyActionInteger(PageCanvas c, Integer zOrder) {
        c.add(label3, zOrder);
        c.add(label, zOrder);
    }
    @Override
    public void applyActionIndex(PageCanvas c, int zOrder) {
        // Moves both labels to the new layer while keeping each one's current position within the
        // canvas.
        c.setLayer(label3, zOrder, c.getPosition(label3));
        c.setLayer(label, zOrder, c.getPosition(label));
    }
    @Override
    public void setHint(String hint) {
        label3.setName(hint);
        label.setText(hint);
    }
    @Override
    public String getHint() {
        return label3.getName();
    }
    @Override
    public void setExportValue(String caption) {
        this.caption = caption;
        label3.setText(this.caption );
    }
    @Override
    public String getCaption() {
        caption = label3.getText();
        return caption;
    }
    @Override
    public void resetAppearance() {

        if (exportValue != null) {
            if (exportValue.equals(mappedName)) {
                setChecked(true);
            }
            else {
                setChecked(false);
            }
        }
    }
    @Override
    public void updateDisplayValue() {

        if (value != null && value instanceof String) {
            if ( ((String)value).equals(mappedName))
                setChecked(true);
            else
                setChecked(false);
        }
    }
    @Override
    public void updateFromObject(Object object) {
        if (object != null && object instanceof String) {
            if ( ((String) object).equals(mappedName))
                setChecked(true);
            else
                setChecked(false);
        }
    }
    @Override
    public void onLayout() {
        if (settings.testMode) {
            if (!visible)
                label3.setVisible(false);
        }
        else
            label3.setVisible(true);
        label3.repaint();
    }

    @Override
    public void setFontFamily(String s) {
        String t = null;
        if (s != null && s.length() > 0) {
            t = TextUtil.wrap(s, angle);
        }
        label3.setToolTipText(t);
        userName = s;
    }

    @Override
    public String getFontFamily() {
        return userName;
    }
    @Override
    public void setBorder2(Border border) {
        label3.setBorder(border);
    }
    @Override
    public void setStrokeStyle(int style, Color color, int width) {
        if (style != tabIndex) {
            lineSpacing = width;
            int sp = (int) (lineSpacing * settings.zoom);
            listener = null;
            tabIndex = style;
            strokeColor = color;
            switch(tabIndex) {
                case 0 : listener = new StrokeBorder(color, sp);
                    // Only the stroke and dashed borders receive the four draw flags; paintPrint
                    // uses the same flags to draw those two styles itself.
                    listener.setDrawFlags(drawBorder, drawText, drawIcon, drawCaption);
                    break;
                case 1 : listener = new DashedBorder(color, sp);
                    listener.setDrawFlags(drawBorder, drawText, drawIcon, drawCaption);
                    break;
                case 2 : listener = new BevelBorder(2, color, sp);
                    break;
                case 3 : listener = new BevelBorder(3, color, sp);
                    break;
                case 4 : listener = new ArcBorder(color, sp);
                    break;
                default:
                    listener = new StrokeBorder(null, 1);
                    tabIndex = -1;
                    break;
            }
            // The insets are zeroed so the border does not shrink the area where label3 draws its
            // symbol.
            if (listener != null)
                listener.setInsets(0,0,0,0);
            label3.setBorder(listener);
        } else {
            setBorderColor(color);
            setLineSpacing(width);
            label3.repaint();
        }

        // selectAllItem, which opens the properties dialog, is on spellMenu only while the style
        // is stroke or dashed; inhibitEvents records whether it is present, so the item is added
        // or removed only once.
        if (listener != null && (tabIndex == 0 || tabIndex == 1)) {// stroke || dash
            if (!inhibitEvents) {
                spellMenu.add(selectAllItem);
                inhibitEvents = true;
            }
        } else {
            if (inhibitEvents) {
                spellMenu.remove(selectAllItem);
                inhibitEvents = false;
            }
        }
    }

    @Override
    public void setTextColor(Color color) {
        label3.setForeground(color);
    }
    @Override
    public Color getBackgroundColor()  {
        return label3.getForeground();
    }
    @Override
    public void setLineSpacing(int c) {
        if (listener != null) {
            lineSpacing = c;
            int sp = (int) (lineSpacing * settings.zoom);
            listener.setWidth(sp);
            listener.setWidth((float) (lineSpacing * settings.zoom));
        }
    }
    @Override
    public int getCharLimit() {
        if (listener != null) {
            return lineSpacing;
        }
        else
            return -1;
    }
    @Override
    public void setBorderColor(Color color) {
        if (listener != null)
            listener.setLineColor(color);
        strokeColor = color;
    }
    @Override
    public Color getBorderColor() {
        if (listener != null)
            return listener.getLineColor();
        else
            return null;
    }
    @Override
    public int getLineCount() {
        return tabIndex;
    }

    @Override
    public void setHoverState(boolean focused) {
        if (focused) {
            label3.setOpaque(false);
            focusPending = true;
        } else {
            if (focusPending) {
                if (defaultFill == null) {
                    setFillColor(null);
                    label3.setOpaque(false);
                } else {
                    label3.setOpaque(true);
                }
            }
            focusPending = false;
        }
        label3.repaint();
    }
    @Override
    public void setPressedState(boolean clicked) {
        if (clicked) {
            label3.setOpaque(false);
            focusPending = true;
        } else {
            if (focusPending) {
                if (fillColor != null)
                    label3.setOpaque(true);
            }
            focusPending = false;
        }
        label3.repaint();
    }
    @Override
    public void setFillColor(Color color)   {
        if (color == null && !focusPending) {
            label3.setOpaque(false);
        } else {
            label3.setBackground(color);
            if (!focusPending)
                label3.setOpaque(true);
            label3.repaint();
        }
        fillColor = color;
    }
    @Override
    public Color getFillColor() {
        return defaultFill;
    }
    @Override
    public void setBoundsInPoints(double destX, double destY, double destWidth, double destHeight)  {
        boundsX = destX;
        boundsY = destY;
        boundsWidth = destWidth;
        boundsHeight = destHeight;
        double x = boundsX * settings.zoom;
        double y = boundsY * settings.zoom;
        double w = boundsWidth * settings.zoom;
        double h = boundsHeight * settings.zoom;
        label3.setBounds((int) Math.round(x), (int) Math.round(y), (int) Math.round(w), (int) Math.round(h));
        label.setBounds((int) Math.round(x), (int) Math.round(y), (int) Math.round(w), (int) Math.round(h));
    }
    @Override
    public void setPadding(int x, int y, int w, int h)  {
        boundsX = x;
        boundsY = y;
        boundsWidth = w;
        boundsHeight = h;
        label3.setBounds(x,y,w,h);
        label.setBounds(x,y,w,h);
    }
    /**
     * Inverse of setBoundsInPoints: pixel 151 at zoom 1.5 is stored as 100.67, so a round trip
     * through both methods can shift the stored value by up to half a pixel divided by the zoom.
     */
    public void setScaledBounds(int x, int y, int w,  int h)  {

        label3.setBounds(x, y, w, h);
        label.setBounds(x, y, w, h);

        double drawX = x;
        double drawY = y;
        double drawWidth = w;
        double drawHeight = h;
        boundsX = drawX / settings.zoom;
        boundsY = drawY / settings.zoom;
        boundsWidth = drawWidth / settings.zoom;
        boundsHeight = drawHeight / settings.zoom;
    }
    @Override
    public Rectangle getPaddingRect()   {
        return label3.getBounds();
    }
    @Override
    public Rectangle getBounds2() {
        return label.getBounds();
    }
    @Override
    public void applyVisibility(boolean visibile)   {
        if (settings.testMode) {
            if (this.visible == false)
                label3.setVisible(false);
            else {
                if (calcPending == false)
                    label3.setVisible(true);
            }
        } else {
            if (calcPending == false)
                label3.setVisible(visibile);
        }
    }
    @Override
    public void setOptional(boolean flag)   {
        if (calcPending == false)
            label.setVisible(flag);

    }
    @Override
    public void setWritable(boolean flag)   {
        // Enables or disables label3 only.
        label3.setEnabled(flag);
    }
    @Override
    public void setRequired(boolean flag)   {

        if (!flag && mouseHandled) {
            settings.currentPage.setPosition(label, selectionEnd);
            doubleClick = false;
            view.requestFocus();
        } else {
            if (settings.currentPage.visibleFlag)
                label3.requestFocus();
            else
                label.requestFocus();
        }
        mouseHandled = flag;
        style.setActive(flag);
    }
    @Override
    public boolean isSigned() {
        return mouseHandled;
    }
    @Override
    public Component getComponent() {
        return label3;
    }
    @Override
    public Component getAltComponent() {
        return label;
    }
    @Override
    public void applyFormat(String fontFamilyValue, int fontStyleValue, int fontSizeValue) {
        Font f = label3.getFont();
        fontSize = fontSizeValue;
        f = f.deriveFont(fontStyleValue, (float) (fontSize * settings.zoom));
        label3.setFont(f);
        label3.repaint();
    }
    @Override
    public void executeScript(String fontFamilyValue) {
        applyFormat(fontFamilyValue, label3.getFont().getStyle(), fontSize);
    }

    @Override
    public String getDisplayText() {
        return label3.getFont().getFamily();
    }

    @Override
    public void setColumns(int fontSizeValue) {
        Font f = label3.getFont();
        Rectangle padding = getPaddingRect();

        if (fontSizeValue >= padding.width)
            fontSizeValue = padding.width -1;
        if (fontSizeValue >= padding.height)
            fontSizeValue = padding.height -1;

        applyFormat(f.getFamily(),f.getStyle(), fontSizeValue);
    }

    @Override
    public int getSelectionCount() {
        return fontSize;
    }
    @Override
    public void setSelectedIndex(int fontStyleValue) {
        applyFormat(label3.getFont().getFamily(),fontStyleValue, fontSize);
    }
    @Override
    public int getBorderWidth() {
        return  label3.getFont().getStyle();
    }
    @Override
    public void setMaxLength(int align) {
        int ta = align;
        if (align == 0)
            ta = SwingConstants.LEFT;
        else if (align == 1)
            ta = SwingConstants.CENTER;
        else if (align == 2)
            ta = SwingConstants.RIGHT;

        label3.setHorizontalAlignment(ta);
    }
    @Override
    public int getMaxLength() {
        int ta = label3.getHorizontalAlignment();

        if (ta == SwingConstants.LEFT)
            ta = 0;
        else if (ta == SwingConstants.CENTER)
            ta = 1;
        else if (ta == SwingConstants.RIGHT)
            ta = 2;

        return ta;
    }

    @Override
    public void setBackgroundColor(Color color) {
        style.setLineColor(color);
        label.setForeground(color);
    }
    @Override
    public void setZOrder(int zOrder) {
        style.setWidth(zOrder);
    }
    @Override
    public void setCursor(Cursor cursor) {
        label.setCursor(cursor);
    }
    @Override
    public void setMargins(int top, int left, int bottom, int right) {
        label.setBounds(top,left,bottom,right);
    }
    @Override
    public void register() {
        settings.loadElement(this);
    }
    @Override
    public void paintPrint(Canvas p, RenderContext ctx, Dimension pageSize) {

        StyledBorder tb = null;
        int lineWidth;
        float x1,x2,y1,y2;
        BorderPainter g = null;
        tb = (StyledBorder) label3.getBorder();

        if (tb != null && tabIndex >= 0) {

            x1 = (float) boundsX;
            // The output origin is at the bottom, so y is flipped: page height 792, boundsY 100
            // and height 20 give y1 672 and y2 692.
            y1 = pageSize.height - (float)boundsY - (float)boundsHeight;
            x2 = x1 + (float) (boundsWidth);
            y2 = y1 + (float) (boundsHeight);

            Color c = tb.getLineColor();
            lineWidth = lineSpacing;
            int style = tabIndex;
            // Bevel codes 2 and 3 are exchanged before being handed to the painter; preparePrint
            // makes the same exchange.
            if (tabIndex == 2) style = 3;
            else if (tabIndex == 3) style = 2;

            if (drawBorder == false || drawText == false || drawIcon == false || drawCaption == false) {

                if (tabIndex == 0 || tabIndex == 1) {
                    try {
                        events = new FloatRect(x1, y1, x2, y2);
                        g = new BorderPainter(p, events);
                        g.drawBorder = drawBorder;
                        g.drawText = drawText;
                        g.drawIcon = drawIcon;
                        g.drawCaption = drawCaption;
                        g.setLineColor(c);
                        g.setWidth(lineWidth);
                        g.setStyle(style);
                        // The fill is passed on when label3 is opaque or has no background.
                        if (label3.isOpaque() || label3.getBackground() == null) {
                            g.setFillColor(label3.getBackground());
                        }

                        g.paint( ctx );

                    } catch (Exception e) {}
                }
            }
        }
    }

    @Override
    public void setBorderWidth(int index) {
        checkMenuItem.setSelected(false);
        circleMenuItem.setSelected(false);
        crossMenuItem.setSelected(false);
        diamondMenuItem.setSelected(false);
        squareMenuItem.setSelected(false);
        starMenuItem.setSelected(false);
        switch(index) {
            case 1: currentSymbol = checkSymbol;
                checkMenuItem.setSelected(true);
                break;
            case 2: currentSymbol = circleSymbol;
                circleMenuItem.setSelected(true);
                break;
            case 3: currentSymbol = crossSymbol;
                crossMenuItem.setSelected(true);
                break;
            case 4: currentSymbol = diamondSymbol;
                diamondMenuItem.setSelected(true);
                break;
            case 5: currentSymbol = squareSymbol;
                squareMenuItem.setSelected(true);
                break;
            case 6: currentSymbol = starSymbol;
                starMenuItem.setSelected(true);
                break;
            default: break;
        }
        textAlign = index;
        // Reapplying setChecked(true) puts the new symbol into label3 at once when the box is
        // checked.
        if (checked)
            setChecked(true);
    }

    @Override
    public void setChecked(boolean flag) {
        checked = flag;
        value = "Off";
        if (checked) {
            label3.setText(currentSymbol);
            value = mappedName;
        }
        else {
            label3.setText("");
        }
        label3.repaint();
        if (settings.currentPage == null ||
                settings.currentPage.visibleFlag && !settings.testMode)
            exportValue = (String) value ;
    }

    /**
     * Builds the widget for this box in the output document. Boxes whose hint is registered and
     * has a group share one parent field. The first box reaching an unpainted group creates the
     * parent, and its default is always mappedName. Its value and appearance state follow
     * checked, as mappedName or "Off". Later boxes reuse the group's parent and add a kid.
     */
    @Override
    public void preparePrint(Canvas p, RenderContext ctx, Dimension pageSize) {
        StyledBorder tb = null;
        int lineWidth;
        float x1,x2,y1,y2;
        boolean isNew = false;
        ItemGroup sibling = null;
        PdfFormField homeField = null;

        // Any failure while building is rethrown as an IllegalStateException carrying the cause.
        try {

            x1 = (float) boundsX;
            // Same bottom-origin flip as in paintPrint.
            y1 = pageSize.height - (float)boundsY -  (float)boundsHeight ;
            x2 = x1 + (float) (boundsWidth);
            y2 = y1 + (float) (boundsHeight);
            // The output font comes from settings.document.pdfFont and is passed to the appearance
            // below.
            validator = settings.document.pdfFont;

            events = new FloatRect(x1, y1, x2, y2);
            // The hint read from the name of label3 becomes the name given to the renderer.
            pdfAppearance = new TextRenderer( p, events, label3.getName() );
            tb = (StyledBorder) label3.getBorder();

            // Without a border object or with style -1 only the fill is set; otherwise color,
            // width and style are set as well.
            if (tb != null && tabIndex >= 0) {
                Color c = tb.getLineColor();
                lineWidth = lineSpacing;
                int style = tabIndex;
                if (tabIndex == 2) style = 3;
                else if (tabIndex == 3) style = 2;

                // Read as (all four flags set) or (style not stroke and not dashed); a stroke or
                // dashed border with any flag off gets a null line color here, because paintPrint
                // draws that case.
                if (drawBorder && drawText && drawIcon && drawCaption || tabIndex != 0 && tabIndex != 1) {
                    pdfAppearance.setColor(c);
                    pdfAppearance.setStrokeWidth( lineWidth );
                    pdfAppearance.setStyle(style);
                    pdfAppearance.setFillColor(defaultFill);
                } else {
                    pdfAppearance.setColor((Color) null);
                }
            }
            else
                pdfAppearance.setFillColor(defaultFill);

            pdfAppearance.setTextColor( label3.getForeground() );
            pdfAppearance.setFont( validator );
            pdfAppearance.setFontSize(fontSize);

            // textAlign, set by setBorderWidth, picks one of six symbol strings; any other value
            // keeps the string used for case 1.
            String sym = "4";

            switch(textAlign) {
                case 1: sym = "4";
                    break;
                case 2: sym = "l";
                    break;
                case 3: sym = "8";
                    break;
                case 4: sym = "u";
                    break;
                case 5: sym = "n";
                    break;
                case 6: sym = "H";
                    break;
                default: break;
            }

            pdfAppearance.setSymbol(sym);
            pdfAppearance.setCommitOnExit(commitOnExit);
            pdfAppearance.setExportName(mappedName);

            // Visible and enabled gives code 0, visible and disabled 2, hidden and enabled 3, and
            // hidden and disabled 1.
            if (visible) {
                if (enabled)
                    pdfAppearance.setVisibility(0);
                else
                    pdfAppearance.setVisibility(2);
            } else {
                if (enabled)
                    pdfAppearance.setVisibility(3);
                else
                    pdfAppearance.setVisibility(1);
            }

            // Grouping applies only when the document knows this hint and has an item group for
            // it; otherwise the box builds a standalone field.
            if (settings.document.containsField(getHint(),this)) {
                sibling = settings.document.getItemGroup(getHint());
                if (sibling != null) {
                    // Nothing in this block runs once the group has been marked painted.
                    if (!sibling.painted) {
                        scriptHost = sibling.getLayout();
                        // The first box of a group creates the parent, sets its value and
                        // appearance state from its own checked flag, and stores it on the group
                        // so that later boxes find it.
                        if (scriptHost == null) {
                            scriptHost = PdfFormField.create(p);
                            scriptHost.setFieldName(getHint());
                            if (checked) {
                                scriptHost.setValue(mappedName);
                                scriptHost.setDefaultValue(mappedName);
                                scriptHost.setAppearanceState(mappedName);
                            } else {
                                scriptHost.setValue("Off");
                                scriptHost.setDefaultValue(mappedName);
                                scriptHost.setAppearanceState("Off");
                            }
                            isNew = true;
                            homeField = pdfAppearance.buildField(true);
                            sibling.setLayout(scriptHost);
                        } else {
                            // A later box sets the parent value to its mappedName only when
                            // checked, so an unchecked box leaves the value that an earlier box
                            // set; its own widget gets mappedName as value and default.
                            if (checked)
                                scriptHost.setValue(mappedName);
                            homeField = pdfAppearance.buildField(true);
                            homeField.setValue(mappedName);
                            homeField.setDefaultValue(mappedName);
                            isNew = false;
                        }
                    }
                } else {
                    scriptHost = pdfAppearance.build();
                }
            } else {
                scriptHost = pdfAppearance.build();
            }

            // A box joining an existing parent becomes a kid with page number page + 1 and gets no
            // flags, tooltip or registration of its own.
            if (sibling != null && isNew == false) {
                if (scriptHost != null) {
                    scriptHost.addKid(homeField);
                    homeField.setPageNumber(page + 1);
                }
            }
            else {
                // Required sets flag 2 and readonly sets flag 1 on the parent or standalone field.
                if (required)
                    scriptHost.setFlags(2);
                if (readonly)
                    scriptHost.setFlags(1);

                scriptHost.setTooltip(label3.getToolTipText());

                // Only a standalone field is added to the canvas form here; a newly made parent
                // receives this box as its first kid instead.
                if(isNew == false) {
                    p.addFormField(scriptHost);
                }
                else {
                    if (scriptHost != null) {
                        scriptHost.addKid(homeField);
                        homeField.setPageNumber(page + 1);
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not build form field", e);
        }
    }

     /**
      * Acts only for fieldType 1 with visibleFlag set, and opens an ExtraDialog only while no
      * dialog reference is stored in settings (creator on Mac, extraDialog elsewhere), which keeps
      * it to one at a time.
      */
     private void handleMenuAction(ActionEvent action) {
        ExtraDialog actionDialog = null;
        ExtraDialog extraDialog = null;

        if (fieldType == 1) {
            if (MainWindow.osName.startsWith("Mac")) {
                if (settings.currentPage.visibleFlag && settings.creator == null) {
                    actionDialog = new ExtraDialog(settings, this);
                    actionDialog.setVisible(true);
                    settings.creator = actionDialog;
                }
            } else {
                if (settings.currentPage.visibleFlag && settings.extraDialog == null) {
                    extraDialog = new ExtraDialog(settings, this);
                    extraDialog.setVisible(true);
                    settings.extraDialog = extraDialog;
                }
            }
        }
    }

    /**
     * Reached through selectAllItem; opens at most one OptionsDialog, and only for fieldType 1
     * with a border present.
     */
    private void openProperties(ActionEvent action) {
        OptionsDialog dialog = null;

        if (fieldType == 1) {
            if (listener != null) {
                if (settings.optionsDialog == null) {
                    dialog = new OptionsDialog(settings, this);
                    dialog.setVisible(true);
                    settings.optionsDialog = dialog;
                }
            }
        }
    }

    /**
     * Test-mode presses use this to put keyboard focus on label3.
     */
    public void focusEditor() {
        label3.requestFocusInWindow();
    }

    /**
     * Holds no fields of its own, so every instance works on the outer field's state.
     */
    private class EventHandler implements ActionListener, KeyListener, FocusListener {

        public void actionPerformed(ActionEvent action) {

            // The export item never stays ticked, whichever item fired.
            exportMenuItem.setSelected(false);
            int type = 0;
            int index = 0;

            // The six symbol items map to indexes 1 to 6, matching the cases in setBorderWidth.
            if (action.getSource() == checkMenuItem) {
                type = 1;
                index = 1;
            } else if (action.getSource() == circleMenuItem) {
                type = 1;
                index = 2;
            } else if (action.getSource() == crossMenuItem) {
                type = 1;
                index = 3;
            } else if (action.getSource() == diamondMenuItem) {
                type = 1;
                index = 4;
            } else if (action.getSource() == squareMenuItem) {
                type = 1;
                index = 5;
            } else if (action.getSource() == starMenuItem) {
                type = 1;
                index = 6;
            } else if (action.getSource() == exportMenuItem) {
                // At most one ExportDialog is open, tracked in propertiesDialog on Mac and
                // exportDialog elsewhere; mouseReleased retargets it after a toggle.
                if (MainWindow.osName.startsWith("Mac")) {
                    if (settings.propertiesDialog == null) {
                        ExportDialog dialog = new ExportDialog(settings, CheckBoxField.this);
                        dialog.setVisible(true);
                        settings.propertiesDialog = dialog;
                    }
                } else {
                    if (settings.exportDialog == null) {
                        ExportDialog dialog = new ExportDialog(settings, CheckBoxField.this);
                        dialog.setVisible(true);
                        settings.exportDialog = dialog;
                    }
                }
            } else if (action.getSource() == selectAllItem) {
                openProperties(action);
            } else if (action.getSource() == undoItem) {
                settings.undoAction(action);
            } else if (action.getSource() == cutItem) {
                settings.cutAction(action);
            } else if (action.getSource() == copyItem) {
                settings.copyAction(action);
            } else if (action.getSource() == pasteItem) {
                settings.pasteAction(action);
            } else if (action.getSource() == deleteItem) {
                settings.deleteAction(action);
            }

            // A symbol choice is applied to every selected field of fieldType 3 or 4 on the
            // current page, not just this one, and then the panel is refreshed and the document
            // marked modified; choosing the star gives index 6 to each.
            if (type != 0) {
                for (int i = 0; i < settings.currentPage.items.size(); i++) {
                    FormField f = (FormField) settings.currentPage.items.elementAt(i);
                    if (f != null) {
                        if (f.isSigned() && (f.fieldType == 3 || f.fieldType == 4)) {
                            f.setBorderWidth(index);
                        }
                    }
                }
                register();
                settings.document.setModified(true, "");
            }
        }

        /**
         * Alt or Shift with an arrow key nudges the selection when visibleFlag is off and
         * something is selected: Shift moves 10 pixels, Alt alone 1 pixel. Key codes 37 to 40 are
         * the left, up, right and down arrows.
         */
        public void keyPressed(KeyEvent e) {

            int code = e.getKeyCode();
            int dir = 0;
            int incX = 0;
            int incY = 0;

            if ((e.isAltDown() || e.isShiftDown())) {
                if ((code == 38 || code == 40 || code == 37 || code == 39)) {
                    if (!settings.currentPage.visibleFlag && view.getSelectedCount() > 0) {
                        // inside marks the first press of a key sequence; with several fields
                        // selected, the bounds are recomputed once and keyDown sends every move
                        // through view.moveSelection until keyReleased.
                        if (inside == false) {
                            if (view.getSelectedCount() > 1) {
                                view.recomputeBounds();
                                keyDown = true;
                            }
                            inside = true;
                        }
                        dir = 0;
                        Rectangle bounds = label.getBounds();

                        if (code == KeyEvent.VK_UP) {
                            incX = 0;
                            incY = -1;
                            if (e.isShiftDown())
                                incY = -10;
                            dir = 1;
                        } else if (code == KeyEvent.VK_DOWN) {
                            incX = 0;
                            incY = 1;
                            if (e.isShiftDown())
                                incY = 10;
                            dir = 1;
                        } else if (code == KeyEvent.VK_LEFT) {
                            incX = -1;
                            incY = 0;
                            if (e.isShiftDown())
                                incX = -10;
                            dir = 1;
                        } else if (code == KeyEvent.VK_RIGHT) {
                            incX = 1;
                            incY = 0;
                            if (e.isShiftDown())
                                incX = 10;
                            dir = 1;
                        }

                        if (dir != 0) {
                            if (keyDown) {
                                view.moveSelection(null, incX, incY);
                            } else {
                                // A single field is clamped inside the page margins in pixels;
                                // page width 600, right margin 36 and box width 20 turn x 570 into
                                // 544.
                                bounds.x += incX;
                                bounds.y += incY;

                                Insets margins = settings.currentPage.getScaledInsets();
                                int width = settings.currentPage.getScaledWidth();
                                int height = settings.currentPage.getScaledHeight();

                                if (bounds.x < margins.left) bounds.x = margins.left;
                                if ((bounds.x + bounds.width) > (width - margins.right))
                                    bounds.x = width - margins.right - bounds.width;
                                if (bounds.y < margins.top) bounds.y = margins.top;
                                if ((bounds.y + bounds.height) > (height - margins.bottom))
                                    bounds.y = height - margins.bottom - bounds.height;

                                // Only the position is stored back, rounded to whole units; pixel
                                // 151 at zoom 1.5 gives 101, and the width and height stay as they
                                // were.
                                boundsX = Math.round(bounds.x / settings.zoom);
                                boundsY = Math.round(bounds.y / settings.zoom);

                                label3.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
                                label.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);

                                if (fieldType == 3 && textAlign == 2)
                                    getComponent().setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
                                settings.updateBoundsFields(boundsX, boundsY,
                                        boundsWidth, boundsHeight);

                            }
                        }
                    }
                }
            }
        }

        /**
         * Ends a nudge sequence; a multi-field move is finished with view.rescaleItem(null) and
         * both flags are reset for the next one.
         */
        public void keyReleased(KeyEvent e) {

            if (inside) {
                if (keyDown) {
                    view.rescaleItem(null);
                }
                keyDown = false;
                inside = false;
            }
        }

        public void keyTyped(KeyEvent e) {}
        /**
         * In test mode with marks shown and an editable field, gaining focus marks the field
         * handled and ends the pressed look; focusLost does the reverse.
         */
        public void focusGained(FocusEvent e) {

            if (settings.testMode && settings.currentPage != null) {
                if (readonly == false && settings.showMarks) {
                    mouseHandled = true;
                    setPressedState(false);
                }
            }
        }
        public void focusLost(FocusEvent e) {
            if (settings.testMode && settings.currentPage != null) {
                if (readonly == false && settings.showMarks) {
                    mouseHandled = false;
                    setPressedState(true);
                }
            }
        }
    }

    /**
     * zOrder holds the handle under the pointer, set by mouseMoved: 0 for moving, and 1 to 8 for
     * the nw, n, ne, e, se, s, sw and w edges. pressed and hovered are set by mousePressed.
     */
    class MouseHandler extends MouseInputAdapter {
        @Override
        public void mouseEntered(MouseEvent e) {  }
        /**
         * While a handle is pressed, leaving sets armed and forwards the event, and mouseDragged
         * then only clears armed; with no press the handle is reset and the arrow cursor restored.
         */
        @Override
        public void mouseExited(MouseEvent e) {
            if (pressed) {
                if (zOrder != 0) {
                    armed = true;
                    mouseDragged(e);
                }
            }
            else {
                zOrder = 0;
                label.setCursor(arrowCursor);
            }
        }

        @Override
        public void mouseDragged(MouseEvent e) {

            int top = 0;
            int bottom = 0;
            int left = 0;
            int right = 0;
            int ax = 0;
            int bx = 0;
            int newX = 0;
            int newY = 0;

            // Fields cannot be moved or resized in test mode.
            if (settings.testMode)
                return;
            boolean control = e.isControlDown();
            if (MainWindow.osName.startsWith("Mac")) control = e.isMetaDown();

            // Drags with Control, or Meta on Mac, are ignored.
            if (pressed &&  control == false) {
                if (zOrder != 0) {
                    // The first resize drag event sets focusable and the first move sets
                    // clickable, which tells mouseReleased that a drag took place.
                    if (hovered) {
                        focusable = true;
                        hovered = false;
                    }
                    Rectangle r = label.getBounds();
                    if (armed == false) {
                        // Pointer position in canvas pixels, the label origin plus the event
                        // offset, clamped to the page area inside the margins.
                        newX = r.x + e.getX();
                        newY = r.y + e.getY();

                        Insets insets = settings.currentPage.getScaledInsets();
                        int width = settings.currentPage.getScaledWidth();
                        int height = settings.currentPage.getScaledHeight();
                        if (newX < insets.left) newX = insets.left;
                        if (newX > width -  insets.right) newX = width -  insets.right;
                        if (newY < insets.top) newY = insets.top;
                        if (newY > height - insets.bottom) newY = height - insets.bottom;
                        top = r.y;
                        left = r.x;
                        bottom = r.y + r.height;
                        right = r.x + r.width;

                        // Each handle moves only its own edges; for the se handle with the right
                        // edge at 200, a pointer at newX 230 widens a 100-pixel box to 130.
                        switch (zOrder) {
                            case 1: // nw resize
                                r.x = newX;
                                r.y = newY;
                                r.width = r.width + (left - newX);
                                r.height = r.height + (top - newY);

                                // Moving the nw corner 10 pixels left lowers r.x by 10 and adds 10
                                // to the width, so the opposite corner stays put.
                                boundsX = Math.round(r.x / settings.zoom);
                                boundsY = Math.round(r.y / settings.zoom);
                                boundsWidth = Math.round(r.width / settings.zoom);
                                boundsHeight = Math.round(r.height / settings.zoom);

                                break;
                            case 2: // n resize
                                r.y = newY;
                                r.height = r.height + (top - newY);

                                boundsY = Math.round(r.y / settings.zoom);
                                boundsHeight = Math.round(r.height / settings.zoom);
                                break;
                            case 3: // ne resize
                                r.y = newY;
                                r.width = r.width + (newX - right);
                                r.height = r.height + (top - newY);

                                boundsY = Math.round(r.y / settings.zoom);
                                boundsWidth = Math.round(r.width / settings.zoom);
                                boundsHeight = Math.round(r.height / settings.zoom);
                                break;
                            case 4: // e resize
                                r.width = r.width + (newX - right);
                                boundsWidth = Math.round(r.width / settings.zoom);
                                break;
                            case 5: // se resize
                                r.width = r.width + (newX - right);
                                r.height = r.height + (newY - bottom);
                                boundsWidth = Math.round(r.width / settings.zoom);
                                boundsHeight = Math.round(r.height / settings.zoom);
                                break;
                            case 6: // s resize
                                r.height = r.height + (newY - bottom);
                                boundsHeight = Math.round(r.height / settings.zoom);
                                break;
                            case 7: // sw resize
                                r.x = newX;
                                r.width = r.width + (left - newX);
                                r.height = r.height + (newY - bottom);
                                boundsX = Math.round(r.x / settings.zoom);
                                boundsWidth = Math.round(r.width / settings.zoom);
                                boundsHeight = Math.round(r.height / settings.zoom);
                                break;
                            case 8: // w resize
                                r.x =  newX;
                                r.width = r.width + (left - newX);
                                boundsX = Math.round(r.x / settings.zoom);
                                boundsWidth = Math.round(r.width / settings.zoom);
                                break;
                            default:
                                break;
                        }
                        // The 10 px minimum is applied to the pixel rectangle, and a clamped size
                        // is stored back into the bounds fields.
                        if (r.width < 10) {
                            r.width = 10;
                            boundsWidth = Math.round(r.width / settings.zoom);
                        }
                        if (r.height < 10) {
                            r.height = 10;
                            boundsHeight = Math.round(r.height / settings.zoom);
                        }

                        // Both labels get the same rectangle, and the panel fields and the
                        // modified flag are updated after each resize step.
                        label.setBounds(r.x, r.y, r.width, r.height);
                        label3.setBounds(r.x, r.y, r.width, r.height);
                        if (fieldType == 3 && textAlign == 2)
                            getComponent().setBounds(r.x, r.y, r.width, r.height);
                        settings.updateBoundsFields(boundsX, boundsY,
                                boundsWidth, boundsHeight);
                        settings.document.setModified(true, "");
                    } else {
                        armed = false;
                    }

                } else {
                    if (hovered) {
                        clickable = true;
                        label.setCursor(view.moveCursor);
                        hovered = false;
                    }

                    // Moving uses the pointer travel since the last event, with tempX and tempY
                    // first set in mousePressed; when doubleClick marks a group drag, the whole
                    // selection is moved through the view.
                    if (armed == false) {
                        Rectangle r = label.getBounds();
                        newX = r.x + e.getX();
                        newY = r.y + e.getY();
                        ax = newX - tempX;
                        bx = newY - tempY;

                        if (doubleClick) {
                            view.moveSelection(null, ax, bx);
                        } else {

                            r.x =  r.x + ax;
                            r.y =  r.y + bx;
                            Insets insets = settings.currentPage.getScaledInsets();
                            int width = settings.currentPage.getScaledWidth();
                            int height = settings.currentPage.getScaledHeight();

                            if (r.x < insets.left) r.x = insets.left;
                            // Keeps the whole box inside the margins, so a box pushed past the
                            // right edge has its right side placed on the margin.
                            if ((r.x + r.width) >  (width -  insets.right))  r.x = (width -  insets.right) - r.width;
                            if (r.y < insets.top) r.y =  insets.top;
                            if ((r.y + r.height) > (height - insets.bottom))  r.y = (height - insets.bottom) - r.height;
                            boundsX = Math.round(r.x / settings.zoom);
                            boundsY = Math.round(r.y / settings.zoom);

                            label3.setBounds(r.x, r.y, r.width, r.height);
                            label.setBounds(r.x, r.y, r.width, r.height);

                            if (fieldType == 3 && textAlign == 2)
                                getComponent().setBounds(r.x, r.y, r.width, r.height);

                            settings.updateBoundsFields(boundsX, boundsY,
                                    boundsWidth, boundsHeight);
                        }
                        // Updated even when clamping stopped the box, so the next step counts from
                        // the current pointer.
                        tempX = newX;
                        tempY = newY;
                    } else {
                        armed = false;
                    }
                }
            }
        }

        @Override
        public void mousePressed(MouseEvent e) {

            boolean control = e.isControlDown();
            if (MainWindow.osName.startsWith("Mac")) control = e.isMetaDown();

            if (settings.testMode) {
                if (readonly)
                    return;
                focusEditor();
                return;
            }

            getAltComponent().requestFocus();
            view.dragRect = null;

            // With editMode2 4 and the left button, Control or Meta toggles this field in the
            // selection. A plain press on a member of a larger selection starts a group drag, and
            // any other plain press makes this field the only selection. The layer positions are
            // saved for setRequired.
            if (settings.editMode2 == 4 && e.getButton() == e.BUTTON1) {
                if (control) {
                    if (isSigned()) {
                        view.removeSelected(CheckBoxField.this);
                    } else {
                        view.addSelected(CheckBoxField.this);
                    }
                } else {
                    if (isSigned() && view.getSelectedCount() > 1) {
                        doubleClick = true;
                        view.recomputeBounds();
                    }
                    if (doubleClick == false) {
                        view.clearSelection();
                        view.addSelected(CheckBoxField.this);
                        view.primaryItem = CheckBoxField.this;
                    }
                    selectionStart = settings.currentPage.getPosition(label3);
                    selectionEnd = settings.currentPage.getPosition(label);
                }
                view.repaint();

                // With visibleFlag set the first selected field is loaded into the properties
                // panel; otherwise the panel shows its bounds, name and mode, falling back to this
                // field when nothing is selected.
                if (settings.currentPage.visibleFlag) {
                    FormField marquee = view.getSelected(0);
                    if (marquee != null)
                        settings.loadElement(marquee);
                    else
                        register();
                } else {
                    FormField marquee = view.getSelected(0);
                    if (marquee != null) {
                        settings.updateBoundsFields(marquee.getBoundsX(), marquee.getBoundsY(),
                                marquee.getBoundsWidth(), marquee.getBoundsHeight());
                        settings.fieldNameField.setText(marquee.getHint());
                        settings.setMode(marquee.getFieldType(), true);
                    } else {
                        settings.updateBoundsFields(boundsX, boundsY,
                                boundsWidth, boundsHeight);
                        settings.fieldNameField.setText(getHint());
                        settings.setMode(getFieldType(), true);
                    }
                }
                settings.setStatusText("");
                // Drag state is prepared only when visibleFlag is off; on a handle the view cursor
                // is swapped for the handle cursor and restored from pendingCursor on release.
                if (!settings.currentPage.visibleFlag) {
                    pressed = true;
                    hovered = true;
                    bounds = label3.getBounds();
                    label.setOpaque(false);

                    if (zOrder != 0) {
                        view.pendingCursor = view.getCursor();
                        view.setCursor(label.getCursor());
                    } else {
                        // Anchor pixel for the first move step.
                        tempX =  bounds.x + e.getX();
                        tempY =  bounds.y + e.getY();
                    }
                }

            }
            if (settings.optionsDialog != null) {
                settings.optionsDialog.setOptions(CheckBoxField.this);
            }
            // showPopup runs on both press and release because AWT reports the popup trigger on
            // one or the other depending on the platform.
            showPopup(e);
        }

        @Override
        public void mouseReleased(MouseEvent e) {

            if (settings.testMode && readonly)
                return;
            if (settings.testMode && fieldType == 4 &&
                    settings.currentPage.containsNameExcept(getHint(), CheckBoxField.this)) {
                if (checked)
                    setChecked(false);
                else
                    setChecked(true);
                settings.currentPage.applyToOthersWithName(getHint(), CheckBoxField.this, false);
                settings.currentPage.runFieldScripts(true);
                return;
            }

            boolean controlPress = e.isControlDown();
            if (MainWindow.osName.startsWith("Mac")) controlPress = e.isMetaDown();

            // Ends a left-button drag: after a single-field drag with the grid shown, the stored
            // position snaps to the grid and both labels move there at their current pixel size.
            if (pressed && e.getButton() == e.BUTTON1) {
                pressed = false;
                if (focusable || clickable) {
                    focusable = false;
                    clickable = false;
                    if (settings.gridVisible && doubleClick == false) {
                        Rectangle bounds = label.getBounds();
                        double x = settings.document.snapX(boundsX);
                        double y = settings.document.snapY(boundsY);
                        boundsX = x;
                        boundsY = y;
                        label3.setBounds((int)Math.round(boundsX * settings.zoom),
                                (int)Math.round(boundsY * settings.zoom), bounds.width, bounds.height);
                        label.setBounds((int)Math.round(boundsX * settings.zoom),
                                (int)Math.round(boundsY * settings.zoom), bounds.width, bounds.height);

                        if (fieldType == 3 && textAlign == 2)
                            getComponent().setBounds((int)Math.round(boundsX * settings.zoom),
                                    (int)Math.round(boundsY * settings.zoom), bounds.width, bounds.height);
                        settings.updateBoundsFields(boundsX, boundsY,
                                boundsWidth, boundsHeight);
                    }
                    // A group drag ends with view.rescaleItem for this field.
                    if (doubleClick) {
                        doubleClick = false;
                        view.rescaleItem(CheckBoxField.this);
                    }
                } else {
                    // A press on a member of a multi-selection without any drag narrows the
                    // selection to this field.
                    if (doubleClick) {
                        view.clearSelection();
                        view.addSelected(CheckBoxField.this);
                        view.primaryItem = CheckBoxField.this;
                        doubleClick = false;
                    }
                }

                if (zOrder == 0) {
                    label.setCursor(arrowCursor);
                }
                else {
                    view.setCursor(view.pendingCursor);
                }
            } else if (fieldType == 3 || fieldType == 4) {
                if (settings.editMode2 == 4 && settings.currentPage.visibleFlag) {
                    if (e.getButton() == e.BUTTON1 && !controlPress) {
                        if (checked)
                            setChecked(false);
                        else
                            setChecked(true);
                        if (fieldType == 3) {
                            group.setSelectedItem( (LineStyleField) CheckBoxField.this, checked);
                            settings.document.updateMapping(getHint(), mappedName, (LineStyleField) CheckBoxField.this);
                        }

                        else if (fieldType == 4 ) {
                            ItemGroup item = settings.document.getItemGroup(getHint());
                            if (item != null)
                                item.setChecked(checked);
                        }
                        if (settings.testMode)
                            settings.currentPage.runFieldScripts(true);
                        if (MainWindow.osName.startsWith("Mac")) {
                            if (settings.propertiesDialog != null) {
                                settings.propertiesDialog.setTarget(CheckBoxField.this);
                            }
                        } else {
                            if (settings.exportDialog != null) {
                                settings.exportDialog.setTarget(CheckBoxField.this);
                            }
                        }
                    }
                }
            }
            showPopup(e);
        }

        /**
         * In test mode the event is consumed and no menu shows; otherwise only selected fields in
         * editMode2 4 open spellMenu when visibleFlag is set and editMenu when it is not.
         */
        private void showPopup(MouseEvent e) {

            if (settings.testMode) {
                e.consume();
                return;
            }

            if (e.isPopupTrigger()) {
                if (settings.editMode2 == 4 && isSigned()) {
                    if (settings.currentPage.visibleFlag) {
                        spellMenu.show(e.getComponent(), e.getX(), e.getY());
                    } else {
                        editMenu.show(e.getComponent(), e.getX(), e.getY());
                    }
                }
            }
        }

        @Override
        public void mouseMoved(MouseEvent e) {

            if (isSigned() && !pressed && !settings.currentPage.visibleFlag) {
                int x = e.getX();
                int y = e.getY();
                Rectangle b = label.getBounds();

                int w = b.width;
                int h = b.height;
                int w8 = w - 5;
                int h8 = h - 5;
                int wA = (w / 2) - 3;
                int wB = wA + 6;
                int hA = (h / 2) - 3;
                int hB = hA + 6;

                if (x < 5 && y < 5) {
                    zOrder = 1;
                    label.setCursor(view.nwResizeCursor);
                } else if (x > wA && x < wB) {
                    if (y < 5) {
                        zOrder = 2;
                        label.setCursor(view.nResizeCursor);
                    }
                    else if (y > h8) {
                        zOrder = 6;
                        label.setCursor(view.sResizeCursor);
                    } else {
                        zOrder = 0;
                        label.setCursor(arrowCursor);
                    }
                } else if (x > w8 && y < 5) {
                    zOrder = 3;
                    label.setCursor(view.neResizeCursor);
                }
                else if (y > hA && y < hB) {
                    if (x < 5) {
                        zOrder = 8;
                        label.setCursor(view.wResizeCursor);
                    }
                    else if (x  > w8) {
                        zOrder = 4;
                        label.setCursor(view.eResizeCursor);
                    } else {
                        zOrder = 0;
                        label.setCursor(arrowCursor);
                    }
                }
                else if (x > w8 && y > h8) {
                    zOrder = 5;
                    label.setCursor(view.seResizeCursor);
                }
                else if (x < 5 && y > h8) {
                    zOrder = 7;
                    label.setCursor(view.swResizeCursor);
                } else {
                    zOrder = 0;
                    label.setCursor(arrowCursor);
                }
            }
        }
    }
}
