/*
 * Implements an editable text form field on a layered page canvas by pairing a transparent text
 * pane inside a scroll pane, which is the live field, with a bordered label that stands for the
 * field while the form is laid out. Setters keep the layout bounds in points in boundsX through
 * boundsHeight and multiply them by settings.zoom to get on-screen pixels, while the mouse and
 * keyboard handlers work in pixels and divide back. MouseHandler drives selection, resizing
 * through eight edge handles chosen in mouseMoved, and dragging. InputHandler handles menu
 * commands, arrow-key nudges, overflow rollback and focus-time widening. In test mode the press,
 * release, enter, exit and focus handlers run the field's scripts through the document's script
 * engine, and preparePrint and paintPrint turn the on-screen state into PDF form objects with the
 * y axis flipped.
 */
package app.ui;

import app.pdf.form.FloatRect;
import app.pdf.form.Action2;
import app.pdf.form.BorderPainter;
import app.pdf.form.Canvas;
import app.pdf.form.PdfFormField;
import app.pdf.form.RenderContext;
import app.pdf.form.TextRenderer;
import com.lowagie.text.pdf.BaseFont;
import app.util.TextUtil;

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
import java.util.ArrayList;

import javax.script.ScriptException;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.border.Border;
import javax.swing.event.MouseInputAdapter;

/**
 * Gesture state lives in inherited FormField fields (pressed, hovered, moved, armed, focusable,
 * doubleClick, zOrder, tempX, tempY) that the two inner handlers read and write across separate
 * events, so a press, moves, drags and a release must arrive in that order for a gesture to finish
 * cleanly.
 */
public class FormTextField extends FormField {
    /**
     * The field's main and focus component; while focused its bounds are 17 px wider than the
     * label's.
     */
    public JScrollPane scrollPane;
    /**
     * Position of scrollPane inside its layer before focusGained raises it to the front; focusLost
     * puts it back there.
     */
    public int savedLayer;
    public AlignedTextPane textPane;
    /**
     * Set by applyActionInteger; focusGained and focusLost dereference it, so the field must be
     * added to a canvas before it takes focus in the modes those handlers act in.
     */
    public PageCanvas layerPane;
    /**
     * Text snapshot taken by keyPressed and setExportValue; keyReleased restores it when a
     * keystroke makes a noExport field overflow its viewport.
     */
    String lastText = "";
    /**
     * Set whenever an overflow rollback replaced the typed text.
     */
    boolean textClipped = false;
    /**
     * Screen color sampled under the pointer when the pane is transparent, used only to pick a
     * contrasting caret color.
     */
    Color pickedColor;
    /**
     * Look-and-feel disabled text color captured at construction so onLayout can restore it after
     * test mode changed it.
     */
    private Color disabledTextColor;
    /**
     * Rebuilt on every preparePrint call for the current bounds and name.
     */
    TextRenderer textRenderer;
    
    /**
     * Builds both components and wires one MouseHandler and one InputHandler to them; the field
     * starts with fieldType 8, shows only the label (centered text name with a 1 px black
     * StrokeBorder held in style) and keeps the scroll pane hidden until visibility is applied.
     */
    public FormTextField(MainWindow settings, ControllerHandler view) {
        this.settings = settings;
        this.view = view;
        this.fieldType = 8;
        this.buildEditMenu();
        this.scrollPane = new JScrollPane();
        this.textPane = new AlignedTextPane();
        this.textPane.setMargin(new Insets(0, 1, 0, 1));
        this.textPane.setTabWidth(4);
        // Captured before onLayout can override it, so the default can be put back when a field
        // leaves read-only test mode.
        this.disabledTextColor = this.textPane.getDisabledTextColor();
        // Swing scroll bar policies: 31 is horizontal never and 21 is vertical never; focusGained
        // switches the vertical bar to 22, always, while editing and focusLost returns it to 21.
        this.scrollPane.setHorizontalScrollBarPolicy(31);
        this.scrollPane.setVerticalScrollBarPolicy(21);
        this.scrollPane.setViewportView(this.textPane);
        // Scroll pane and viewport are both transparent so the page shows through whenever the
        // text pane itself is transparent; an opaque viewport would hide the page behind every
        // unfilled field.
        this.scrollPane.setOpaque(false);
        this.scrollPane.setViewportBorder(null);
        this.scrollPane.getViewport().setOpaque(false);
        this.label = new JLabel();
        this.style = new StrokeBorder(Color.black, 1);
        this.textPane.setCursor(this.arrowCursor);
        this.label.setOpaque(false);
        this.label.setBackground(Color.white);
        this.label.setHorizontalAlignment(0);
        this.label.setText("name");
        this.label.setBorder(this.style);
        this.label.setFont(MainWindow.defaultFont);
        this.scrollPane.setVisible(false);
        this.label.setVisible(true);
        // The same handler instances serve the text pane and the label, so gesture state must live
        // in the outer object rather than in the handlers.
        MouseHandler mouseHandler = new MouseHandler();
        InputHandler inputHandler = new InputHandler();
        this.textPane.addMouseListener(mouseHandler);
        this.textPane.addKeyListener(inputHandler);
        this.textPane.addFocusListener(inputHandler);
        this.label.addKeyListener(inputHandler);
        this.label.addMouseListener(mouseHandler);
        this.label.addMouseMotionListener(mouseHandler);
        // The caption comes from the document's string resources under the key Properties;
        // choosing the item opens the properties dialog.
        this.spellMenuItem.setText(this.settings.document.getString("Properties"));
        this.spellMenuItem.addActionListener(inputHandler);
        this.spellMenuItem.setFont(MainWindow.defaultFont);
        spellMenu.add(this.spellMenuItem);
        // This item gets its caption and listener here, but setStrokeStyle decides whether it is
        // actually in spellMenu.
        this.selectAllItem.setText(this.settings.document.getString("extraBorder"));
        this.selectAllItem.setFont(MainWindow.defaultFont);
        this.selectAllItem.addActionListener(inputHandler);
        // Each edit item is routed by InputHandler.actionPerformed to the matching MainWindow
        // action.
        this.undoItem.addActionListener(inputHandler);
        this.cutItem.addActionListener(inputHandler);
        this.copyItem.addActionListener(inputHandler);
        pasteItem.addActionListener(inputHandler);
        this.deleteItem.addActionListener(inputHandler);
        this.undoItem.setFont(MainWindow.defaultFont);
        this.cutItem.setFont(MainWindow.defaultFont);
        this.copyItem.setFont(MainWindow.defaultFont);
        pasteItem.setFont(MainWindow.defaultFont);
        this.deleteItem.setFont(MainWindow.defaultFont);
    }
    
    /**
     * applyUnits fills boundsX through boundsHeight from the given values, then setBoundsInPoints
     * places both components at the zoomed size from those fields.
     */
    public FormTextField(MainWindow settings, ControllerHandler view, double x, double y, double width, double height) {
        this(settings, view);
        this.applyUnits(x, y, width, height);
        this.setBoundsInPoints(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
    }
    
    @Override
    public void setHint(String name) {
        // The name is kept on the text pane and mirrored into the label text; getHint reads it
        // back from the pane, and preparePrint and every script call use it as the field name.
        this.textPane.setName(name);
        this.label.setText(name);
    }
    
    @Override
    public String getHint() {
        return this.textPane.getName();
    }
    
    @Override
    public void setExportValue(String text) {
        // Caption, value, valueAsString and lastText all get the same text, so a later overflow
        // rollback in keyReleased returns to this value rather than to an older snapshot.
        this.caption = text;
        this.textPane.setText(this.caption);
        this.value = this.caption;
        this.lastText = text;
        this.valueAsString = this.caption;
    }
    
    @Override
    public String getCaption() {
        // Refreshes the cached caption from the live pane on each call; focus and key handlers
        // rely on this to pick up typed text.
        this.caption = this.textPane.getText();
        return this.textPane.getText();
    }
    
    @Override
    public void applyActionInteger(PageCanvas canvas, Integer layer) {
        // Both components go into the same layer; remembering the canvas lets focus handling
        // reorder the scroll pane later.
        canvas.add(this.scrollPane, layer);
        canvas.add(this.label, layer);
        this.layerPane = canvas;
    }
    
    @Override
    public void applyActionIndex(PageCanvas canvas, int layer) {
        // Each component's current position is passed back, so only the layer changes and not its
        // order within the layer.
        canvas.setLayer(this.scrollPane, layer, canvas.getPosition(this.scrollPane));
        canvas.setLayer(this.label, layer, canvas.getPosition(this.label));
    }
    
    @Override
    public void onLayout() {
        // In test mode a read-only field is disabled and uneditable, and its disabled text color
        // is set to the scroll pane's foreground so the text is not greyed; an editable field gets
        // the saved default color back. Outside test mode only editability is restored and the
        // enabled state is left alone.
        if (this.settings.testMode) {
            if (this.readonly) {
                this.textPane.setEditable(false);
                this.textPane.setEnabled(false);
                this.textPane.setDisabledTextColor(this.scrollPane.getForeground());
            } else {
                this.textPane.setEditable(true);
                this.textPane.setEnabled(true);
                this.textPane.setDisabledTextColor(this.disabledTextColor);
            }
        } else {
            this.textPane.setEditable(true);
        }
        this.scrollPane.repaint();
    }
    
    @Override
    public void setFontFamily(String userName) {
        String toolTip = null;
        // A null or empty name clears the tooltip; otherwise TextUtil.wrap is given the text with
        // angle as its second argument.
        if (userName != null && userName.length() > 0) {
            toolTip = TextUtil.wrap(userName, this.angle);
        }
        
        this.textPane.setToolTipText(toolTip);
        this.userName = userName;
    }
    
    @Override
    public String getFontFamily() {
        return this.userName;
    }
    
    @Override
    public void setBorder2(Border border) {
        // Replaces the scroll pane border without updating listener or tabIndex, which
        // getBorderColor, getCharLimit and getLineCount read.
        this.scrollPane.setBorder(border);
    }
    
    @Override
    public void setNoExport(boolean noExport) {
        // noExport also gates overflow rollback in InputHandler, focus-time widening and
        // updateScrollPolicy; revalidate makes the pane lay out its text again after the change.
        this.noExport = noExport;
        this.textPane.revalidate();
        this.scrollPane.repaint();
    }
    
    @Override
    public void setStrokeStyle(int borderStyle, Color strokeColor, int lineWidth) {
        BevelBorder bevel;
        // tabIndex holds the current border style number, -1 for none, and lineSpacing the border
        // width unscaled. An unchanged style only updates the existing border's color and width;
        // any other style builds a new border object and installs it.
        if (borderStyle == this.tabIndex) {
            this.setBorderColor(strokeColor);
            this.setLineSpacing(lineWidth);
            this.textPane.revalidate();
            this.scrollPane.repaint();
        } else {
            this.lineSpacing = lineWidth;
            // The screen border width is the stored width times zoom, truncated: width 2 at zoom
            // 1.5 gives 3 px, width 1 at zoom 1.5 gives 1 px.
            lineWidth = (int)((double)lineWidth * this.settings.zoom);
            this.listener = null;
            this.tabIndex = borderStyle;
            this.strokeColor = strokeColor;
            switch(borderStyle) {
                case 0:
                    this.listener = new StrokeBorder(strokeColor, lineWidth);
                    // Only solid and dashed borders receive the four per-side draw flags; the
                    // bevel and arc borders built below are not given them.
                    this.listener.setDrawFlags(this.drawBorder, this.drawText, this.drawIcon, this.drawCaption);
                    break;
                case 1:
                    this.listener = new DashedBorder(strokeColor, lineWidth);
                    this.listener.setDrawFlags(this.drawBorder, this.drawText, this.drawIcon, this.drawCaption);
                    break;
                case 2:
                    // Styles 2 and 3 are passed straight through as the bevel type.
                    bevel = new BevelBorder(2, strokeColor, lineWidth);
                    this.listener = bevel;
                    break;
                case 3:
                    bevel = new BevelBorder(3, strokeColor, lineWidth);
                    this.listener = bevel;
                    break;
                case 4:
                    this.listener = new ArcBorder(strokeColor, lineWidth);
                    break;
                default:
                    // Any other style number removes the border and records -1, which both print
                    // methods treat as no border.
                    this.listener = null;
                    this.tabIndex = -1;
            }
            
            if (this.listener != null) {
                // Only a real border gets zero insets; with style -1 the scroll pane is left with
                // no border at all.
                this.listener.setInsets(0, 0, 0, 0);
            }
            
            this.scrollPane.setBorder(this.listener);
            this.textPane.revalidate();
            this.scrollPane.repaint();
        }
        
        // the extra border entry is only offered for solid and dashed borders
        if (this.listener != null && (this.tabIndex == 0 || this.tabIndex == 1)) {
            // inhibitEvents records whether selectAllItem is currently in spellMenu, so repeated
            // calls add it at most once and remove it only if present.
            if (!this.inhibitEvents) {
                spellMenu.add(this.selectAllItem);
                this.inhibitEvents = true;
            }
        } else if (this.inhibitEvents) {
            spellMenu.remove(this.selectAllItem);
            this.inhibitEvents = false;
        }
        
    }
    
    @Override
    public void setTextColor(Color color) {
        this.textPane.setForeground(color);
    }
    
    @Override
    public Color getBackgroundColor() {
        return this.textPane.getForeground();
    }
    
    @Override
    public void setLineSpacing(int lineWidth) {
        // Stores the unscaled width and pushes the zoomed width to the current border; without a
        // border only the stored width changes and getCharLimit still returns -1.
        this.lineSpacing = lineWidth;
        lineWidth = (int)((double)lineWidth * this.settings.zoom);
        if (this.listener != null) {
            this.listener.setWidth(lineWidth);
            this.listener.setWidth((float)((double)this.lineSpacing * this.settings.zoom));
        }
        
        this.textPane.revalidate();
        this.scrollPane.repaint();
    }
    
    @Override
    public int getCharLimit() {
        // Returns the unscaled border width, or -1 when no border is installed.
        return this.listener != null ? this.lineSpacing : -1;
    }
    
    @Override
    public void setBorderColor(Color strokeColor) {
        // The color is stored even without a border, but getBorderColor then still returns null
        // because it reads the border object.
        if (this.listener != null) {
            this.listener.setLineColor(strokeColor);
        }
        
        this.textPane.revalidate();
        this.scrollPane.repaint();
        this.strokeColor = strokeColor;
    }
    
    @Override
    public Color getBorderColor() {
        return this.listener != null ? this.listener.getLineColor() : null;
    }
    
    @Override
    public int getLineCount() {
        // Returns the border style number kept in tabIndex, -1 when there is no border.
        return this.tabIndex;
    }
    
    @Override
    public void setHoverState(boolean hovering) {
        // focusPending marks that a hover or press made the pane transparent; while it is set,
        // setFillColor records colors without making the pane opaque. Leaving hover restores the
        // fill only if a hover set the flag: with no defaultFill the fill is cleared, otherwise
        // the pane turns opaque again.
        if (hovering) {
            this.textPane.setOpaque(false);
            this.focusPending = true;
        } else if (this.focusPending) {
            if (this.defaultFill == null) {
                // Called while focusPending is still set, so setFillColor only records null and
                // leaves opacity to the next line.
                this.setFillColor(null);
                this.textPane.setOpaque(false);
            } else {
                this.textPane.setOpaque(true);
            }
            this.focusPending = false;
        } else {
            this.focusPending = false;
        }
        
        this.textPane.repaint();
    }
    
    @Override
    public void setPressedState(boolean pressed) {
        // Releasing makes the pane opaque again only when a press had cleared it and a fill color
        // is set.
        if (pressed) {
            this.textPane.setOpaque(false);
            this.focusPending = true;
        } else {
            if (this.focusPending && this.fillColor != null) {
                this.textPane.setOpaque(true);
            }
            
            this.focusPending = false;
        }
        
        this.textPane.repaint();
    }
    
    @Override
    public void setFillColor(Color fillColor) {
        // A null color only makes the pane transparent and leaves the old background on the pane.
        // A real color also sets the caret to its inverse so it stays visible, for example a white
        // fill gives a black caret.
        if (fillColor == null) {
            if (!this.focusPending) {
                this.textPane.setOpaque(false);
            }
        } else {
            this.textPane.setBackground(fillColor);
            if (!this.focusPending) {
                this.textPane.setOpaque(true);
            }
            
            this.textPane.setCaretColor(this.invertColor(fillColor));
        }
        
        this.textPane.repaint();
        this.fillColor = fillColor;
    }
    
    @Override
    public Color getFillColor() {
        return this.defaultFill;
    }
    
    @Override
    public void setBoundsInPoints(double x, double y, double width, double height) {
        this.boundsX = x;
        this.boundsY = y;
        this.boundsWidth = width;
        this.boundsHeight = height;
        x *= this.settings.zoom;
        y *= this.settings.zoom;
        width *= this.settings.zoom;
        height *= this.settings.zoom;
        // mouseHandled is set by setRequired on selection and by focusGained. While it is set, the
        // scroll pane keeps the 17 px focus widening and is only moved when visibleFlag or test
        // mode is on and the field is not read-only in test mode; otherwise its bounds stay put
        // while the label still moves.
        if (this.mouseHandled) {
            if ((this.settings.currentPage.visibleFlag || this.settings.testMode) && (!this.settings.testMode || !this.readonly)) {
                this.scrollPane.setBounds((int)Math.round(x), (int)Math.round(y), (int)Math.round(width) + 17, (int)Math.round(height));
            }
        } else {
            this.scrollPane.setBounds((int)Math.round(x), (int)Math.round(y), (int)Math.round(width), (int)Math.round(height));
        }
        
        this.label.setBounds((int)Math.round(x), (int)Math.round(y), (int)Math.round(width), (int)Math.round(height));
    }
    
    @Override
    public void setPadding(int x, int y, int width, int height) {
        // Takes pixel values and stores them in the bounds fields as given, with no zoom
        // conversion, then places both components there.
        this.boundsX = x;
        this.boundsY = y;
        this.boundsWidth = width;
        this.boundsHeight = height;
        this.scrollPane.setBounds(x, y, width, height);
        this.label.setBounds(x, y, width, height);
    }
    
    /**
     * Inverse of setBoundsInPoints: places both components at pixel bounds and divides by zoom to
     * store points without rounding, for example x 150 at zoom 1.5 stores 100.0.
     */
    public void setScaledBounds(int x, int y, int width, int height) {
        this.scrollPane.setBounds(x, y, width, height);
        this.label.setBounds(x, y, width, height);
        double pixelX = (double)x;
        double pixelY = (double)y;
        double pixelWidth = (double)width;
        double pixelHeight = (double)height;
        this.boundsX = pixelX / this.settings.zoom;
        this.boundsY = pixelY / this.settings.zoom;
        this.boundsWidth = pixelWidth / this.settings.zoom;
        this.boundsHeight = pixelHeight / this.settings.zoom;
    }
    
    @Override
    public Rectangle getPaddingRect() {
        // Returns the scroll pane bounds, which include the 17 px widening while focused; the
        // focus handlers add and remove that width through this rectangle.
        return this.scrollPane.getBounds();
    }
    
    @Override
    public Rectangle getBounds2() {
        return this.label.getBounds();
    }
    
    public void updateScrollPolicy(boolean showScrollBar) {
        // Does nothing while calcPending or noExport is set, so a pending calculation or a
        // noExport field keeps its current vertical scroll bar policy.
        if (!this.calcPending && !this.noExport) {
            if (showScrollBar) {
                this.scrollPane.setVerticalScrollBarPolicy(21);
            } else {
                this.scrollPane.setVerticalScrollBarPolicy(20);
            }
            
            this.scrollPane.repaint();
        }
        
    }
    
    @Override
    public void setVisible2(boolean visible) {
        this.scrollPane.setVisible(visible);
        this.visible = visible;
    }
    
    @Override
    public void applyVisibility(boolean visible) {
        // In test mode the argument is ignored and the stored visible flag decides; there a
        // pending calculation can still hide the pane but never shows it. Outside test mode a
        // pending calculation blocks any change.
        if (this.settings.testMode) {
            if (!this.visible) {
                this.scrollPane.setVisible(false);
            } else if (!this.calcPending) {
                this.scrollPane.setVisible(true);
            }
        } else if (!this.calcPending) {
            this.scrollPane.setVisible(visible);
        }
        
    }
    
    @Override
    public void setOptional(boolean visible) {
        // The label's visibility changes only when no calculation is pending.
        if (!this.calcPending) {
            this.label.setVisible(visible);
        }
        
    }
    
    @Override
    public void setWritable(boolean enabled) {
        this.textPane.setEnabled(enabled);
    }
    
    @Override
    public boolean isSigned() {
        // Reports mouseHandled, the selection and focus flag that the mouse handlers use to tell
        // whether this field is selected.
        return this.mouseHandled;
    }
    
    @Override
    public void setRequired(boolean selected) {
        // On deselection the label returns to the layer position mousePressed recorded in
        // selectionEnd, and group-drag mode kept in doubleClick ends; the label border's active
        // state then follows the flag.
        if (!selected && this.mouseHandled) {
            this.settings.currentPage.setPosition(this.label, this.selectionEnd);
            this.doubleClick = false;
        }
        
        this.mouseHandled = selected;
        this.style.setActive(selected);
    }
    
    @Override
    public Component getComponent() {
        return this.scrollPane;
    }
    
    @Override
    public Component getFocusComponent() {
        return this.scrollPane;
    }
    
    @Override
    public Component getAltComponent() {
        // The label is the component mousePressed focuses, since it carries the key listener for
        // arrow-key moves.
        return this.label;
    }
    
    @Override
    public Component getInnerComponent() {
        return this.textPane;
    }
    
    @Override
    public void applyFormat(String family, int style, int size) {
        // A positive size is used directly and scaled by zoom. A size of zero or less stays in
        // fontSize unchanged and a size is computed that fits the current text into the field. The
        // area is the field height plus 6 and width minus 6, in points.
        this.fontSize = size;
        int requestedSize = this.fontSize;
        double pointSize = (double)requestedSize;
        float availableHeight = (float)this.boundsHeight + 6.0F;
        float availableWidth = (float)this.boundsWidth - 6.0F;
        if (this.tabIndex == 2 || this.tabIndex == 3) {
            // Bevel styles lose twice the border width on each axis: a 100 by 20 field with width
            // 2 gives width 94 minus 4, 90, and height 26 minus 4, 22.
            availableHeight -= (float)(this.lineSpacing * 2);
            availableWidth -= (float)(this.lineSpacing * 2);
        }
        
        // The size given here is replaced by deriveFont below.
        Font baseFont = new Font(family, style, 1);
        
        // a size of zero or less means the text is fitted into the field
        if (requestedSize <= 0) {
            // Word list of the current text; its length is the first guess at how many lines are
            // needed.
            ArrayList words = TextRenderer.splitWords(this.textPane.getText());
            // documentWriter is created on demand, since the font metrics come from it.
            if (MainWindow.documentWriter == null) {
                this.settings.prepareDocumentWriter();
            }
            
            this.validator = MainWindow.documentWriter.getMetrics(baseFont);
            // Line height per point of font size is the bounding box top minus its bottom. Heights
            // below 1.33 are raised to 1.33 and the gap from 1.4 is later subtracted from the
            // size; otherwise 0.1 is subtracted. A box of 1.2 gives lineHeight 1.33 and correction
            // 0.2.
            float lineHeight = this.validator.getFontDescriptor(BaseFont.BBOXURY, 1.0F) - this.validator.getFontDescriptor(BaseFont.BBOXLLY, 1.0F);
            float correction = 0.1F;
            if (lineHeight < 1.33F) {
                correction = 1.4F - lineHeight;
                lineHeight = 1.33F;
            }
            
            // First estimate assumes one word per line: height 22, 3 words and lineHeight 1.33
            // give about 5.51. An empty word list with positive height gives infinity, which the
            // cap below turns into 12.
            float fitSize = availableHeight / (float)words.size() / lineHeight;
            // Estimates of 4 or less skip the search and fall through to the 4 pt floor.
            if (fitSize > 4.0F) {
                if (fitSize > 12.0F) {
                    fitSize = 12.0F;
                }
                
                // The search steps from the estimate down in about ten steps toward 3, each at
                // least 0.2; an estimate of 12 gives steps of 0.9 and an estimate of 5 gives the
                // 0.2 minimum.
                float step = (fitSize - 3.0F) / 10.0F;
                if (step < 0.2F) {
                    step = 0.2F;
                }
                
                for(; fitSize > 4.0F; fitSize -= step) {
                    // Breaks the words into lines at this size and stops at the first size whose
                    // lines stack within the height; 3 lines at 5 pt with lineHeight 1.33 need
                    // 19.95 points.
                    ArrayList lines = TextRenderer.fitLines(words, this.validator, fitSize, availableWidth);
                    if ((float)lines.size() * fitSize * lineHeight <= availableHeight) {
                        break;
                    }
                }
            }
            
            // If no size fit, the loop ends at or below 4 and the size is raised to 4.
            if (fitSize <= 4.0F) {
                fitSize = 4.0F;
            }
            
            this.fontSize = size;
            // The fitted size minus the correction becomes the point size; 5 with correction 0.1
            // gives 4.9.
            pointSize = (double)(fitSize - correction);
        }
        
        // The screen font size is the point size times zoom, so text grows with the zoom just as
        // the bounds do.
        Font font = baseFont.deriveFont(style, (float)(pointSize * this.settings.zoom));
        this.textPane.setFont(font);
        // After auto-fitting, noExport is cleared and, when the field is on a canvas outside test
        // mode, register loads it into the main window again.
        if (requestedSize <= 0) {
            this.setNoExport(false);
            if (this.layerPane != null && !this.settings.testMode) {
                this.register();
            }
        }
        
        this.textPane.repaint();
    }
    
    @Override
    public void executeScript(String family) {
        // Changes only the family; style and the requested size, possibly zero or less, are kept
        // so auto-fit continues.
        this.applyFormat(family, this.textPane.getFont().getStyle(), this.fontSize);
    }
    
    @Override
    public String getDisplayText() {
        return this.textPane.getFont().getFamily();
    }
    
    /**
     * Changes only the size, and setSelectedIndex below only the style; both go through
     * applyFormat so an auto-fit size is computed again.
     */
    @Override
    public void setColumns(int size) {
        Font font = this.textPane.getFont();
        this.applyFormat(font.getFamily(), font.getStyle(), size);
    }
    
    @Override
    public int getSelectionCount() {
        // Returns the requested size, which is zero or less for an auto-fit field rather than the
        // size on screen.
        return this.fontSize;
    }
    
    @Override
    public void setSelectedIndex(int style) {
        this.applyFormat(this.textPane.getFont().getFamily(), style, this.fontSize);
    }
    
    @Override
    public int getBorderWidth() {
        return this.textPane.getFont().getStyle();
    }
    
    @Override
    public void onDragStart() {
        // Reapplies the font only when editMode2 is 4; keyReleased and focusGained call it to
        // refit auto-sized text.
        if (this.settings.editMode2 == 4) {
            Font font = this.textPane.getFont();
            this.applyFormat(font.getFamily(), font.getStyle(), this.fontSize);
        }
        
    }
    
    @Override
    public void setMaxLength(int alignment) {
        this.textPane.setAlignment(alignment);
    }
    
    /**
     * Maps a 0-based index to the pane's alignment codes, 0 to 2, 1 to 0 and 2 to 4; any other
     * index is passed through unchanged.
     */
    public void setAlignmentIndex(int index) {
        int alignment = index;
        if (index == 0) {
            alignment = 2;
        } else if (index == 1) {
            alignment = 0;
        } else if (index == 2) {
            alignment = 4;
        }
        
        this.textPane.setAlignment(alignment);
    }
    
    @Override
    public int getMaxLength() {
        // preparePrint reads this value and passes only codes 0, 1 and 2 on to the renderer.
        return this.textPane.getAlignment();
    }
    
    @Override
    public void setBackgroundColor(Color color) {
        // Colors the label's border and text; the text pane is not changed.
        this.style.setLineColor(color);
        this.label.setForeground(color);
    }
    
    @Override
    public void setZOrder(int width) {
        // Sets the label border's width; unlike setLineSpacing the value is not scaled by zoom.
        this.style.setWidth(width);
    }
    
    @Override
    public void setCursor(Cursor cursor) {
        this.label.setCursor(cursor);
    }
    
    @Override
    public void setFocus() {
        this.textPane.requestFocusInWindow();
    }
    
    @Override
    public void setMargins(int x, int y, int width, int height) {
        // Moves only the label; the bounds fields and the scroll pane are untouched.
        this.label.setBounds(x, y, width, height);
    }
    
    @Override
    protected void register() {
        this.settings.loadElement(this);
    }
    
    @Override
    public void paintPrint(Canvas canvas, RenderContext context, Dimension pageSize) {
        // Works together with preparePrint: the renderer gets the border when all four draw flags
        // are set or the style is not solid or dashed, and here a BorderPainter draws a solid or
        // dashed border with at least one flag off. The scroll pane border must be a StyledBorder
        // or null for the cast.
        StyledBorder border = (StyledBorder)this.scrollPane.getBorder();
        if (border != null && this.tabIndex >= 0) {
            float left = (float)this.boundsX;
            // PDF y grows upward, so the bottom edge is page height minus y minus height: page
            // 792, y 100 and height 20 give bottom 672 and top 692.
            float bottom = (float)pageSize.height - (float)this.boundsY - (float)this.boundsHeight;
            float right = left + (float)this.boundsWidth;
            float top = bottom + (float)this.boundsHeight;
            Color lineColor = border.getLineColor();
            // lineSpacing holds the unscaled width, so the printed border does not depend on the
            // current zoom.
            int lineWidth = this.lineSpacing;
            // bevel styles 2 and 3 are swapped for output
            int borderStyle = this.tabIndex;
            if (this.tabIndex == 2) {
                borderStyle = 3;
            } else if (this.tabIndex == 3) {
                borderStyle = 2;
            }
            
            // only solid or dashed borders missing a side are painted here
            if ((!this.drawBorder || !this.drawText || !this.drawIcon || !this.drawCaption) && (this.tabIndex == 0 || this.tabIndex == 1)) {
                try {
                    this.events = new FloatRect(left, bottom, right, top);
                    BorderPainter painter = new BorderPainter(canvas, this.events);
                    painter.drawBorder = this.drawBorder;
                    painter.drawText = this.drawText;
                    painter.drawIcon = this.drawIcon;
                    painter.drawCaption = this.drawCaption;
                    painter.setBorderColor(lineColor);
                    painter.setBorderWidth((float)lineWidth);
                    painter.setBorderStyle(borderStyle);
                    // The painter gets defaultFill, not the fillColor last set on screen.
                    painter.setFillColor(this.defaultFill);
                    painter.paint(context);
                } catch (Exception e) {
                }
            }
        }
    }
    
    @Override
    public void preparePrint(Canvas canvas, RenderContext context, Dimension pageSize) {
        // Builds the PDF field: a TextRenderer gets bounds, border, colors, metrics, text and
        // appearance, then the result is attached as a widget of a shared field for a name several
        // fields use, as a child of a parent field for a dotted name, or as a standalone
        // annotation. Flags, tooltip and script actions are skipped only when a widget joins an
        // already existing shared field.
        ItemGroup group = null;
        boolean newGroupField = false;
        boolean newParentField = false;
        PdfFormField parentField = null;
        PdfFormField widget = null;
        
        try {
            float left = (float)this.boundsX;
            float bottom = (float)pageSize.height - (float)this.boundsY - (float)this.boundsHeight;
            float right = left + (float)this.boundsWidth;
            float top = bottom + (float)this.boundsHeight;
            this.events = new FloatRect(left, bottom, right, top);
            // The renderer is named with the hint, the same name used for grouping below.
            this.textRenderer = new TextRenderer(canvas, this.events, this.textPane.getName());
            StyledBorder border = (StyledBorder)this.scrollPane.getBorder();
            if (border != null && this.tabIndex >= 0) {
                Color lineColor = border.getLineColor();
                int lineWidth = this.lineSpacing;
                int borderStyle = this.tabIndex;
                if (this.tabIndex == 2) {
                    borderStyle = 3;
                } else if (this.tabIndex == 3) {
                    borderStyle = 2;
                }
                
                // Every border except a solid or dashed one with a side switched off goes to the
                // renderer with the swapped bevel number and defaultFill; the excluded case gets a
                // null border color because paintPrint draws it.
                if (this.drawBorder && this.drawText && this.drawIcon && this.drawCaption || this.tabIndex != 0 && this.tabIndex != 1) {
                    this.textRenderer.setBorderColor(lineColor);
                    this.textRenderer.setBorderWidth(lineWidth);
                    this.textRenderer.setBorderStyle(borderStyle);
                    this.textRenderer.setFillColor(this.defaultFill);
                } else {
                    this.textRenderer.setBorderColor((Color)null);
                }
            } else {
                // With no border the renderer still gets defaultFill.
                this.textRenderer.setFillColor(this.defaultFill);
            }
            
            this.textRenderer.setTextColor(this.textPane.getForeground());
            // MainWindow.documentWriter must already exist, since unlike applyFormat this method
            // does not create it; a null writer fails into the catch below. The metrics come from
            // the on-screen font, while the size passed next is fontSize, zero or less for
            // auto-fit fields.
            this.validator = MainWindow.documentWriter.getMetrics(this.textPane.getFont());
            this.textRenderer.setMetrics(this.validator);
            this.textRenderer.setFontSize((float)this.fontSize);
            char[] chars = this.textPane.getText().toCharArray();
            int index = 0;
            int length = chars.length;
            StringBuffer text = new StringBuffer();
            
            // every line break is written as a single carriage return
            while(index < length) {
                char c = chars[index];
                // Example: a, CR LF, b, LF, c becomes a, CR, b, CR, c; a lone CR is kept as is.
                if (c == '\r') {
                    if (index + 1 < length && chars[index + 1] == '\n') {
                        ++index;
                    }
                    
                    text.append(c);
                } else if (c == '\n') {
                    text.append('\r');
                } else {
                    text.append(c);
                }
                
                ++index;
            }
            
            this.textRenderer.setDefaultValue(this.defaultValue);
            this.textRenderer.setText(text.toString());
            // Only pane alignment codes 0, 1 and 2 are passed on; any other code leaves the
            // renderer's default.
            int alignment = this.textPane.getAlignment();
            if (alignment == 1) {
                this.textRenderer.setAlignment(1);
            } else if (alignment == 0) {
                this.textRenderer.setAlignment(0);
            } else if (alignment == 2) {
                this.textRenderer.setAlignment(2);
            }
            
            // Appearance number by state: visible and enabled 0, visible and disabled 2, hidden
            // and enabled 3, hidden and disabled 1.
            if (this.visible) {
                if (this.enabled) {
                    this.textRenderer.setAppearance(0);
                } else {
                    this.textRenderer.setAppearance(2);
                }
            } else if (this.enabled) {
                this.textRenderer.setAppearance(3);
            } else {
                this.textRenderer.setAppearance(1);
            }
            
            this.textRenderer.setFlags(4);
            // Position of the last period in the name, used to split a dotted name into parent and
            // child.
            int dotIndex = this.getHint().lastIndexOf(46);
            // For a name the document holds more than once, the first unpainted group member to
            // get here creates the shared field, sets its name, value and default, and stores it
            // with setLayout; later members find it through getLayout and only make a widget.
            if (this.settings.document.containsField(this.getHint(), this)) {
                group = this.settings.document.getItemGroup(this.getHint());
                if (group != null && !group.painted) {
                    this.scriptHost = group.getLayout();
                    if (this.scriptHost == null) {
                        this.scriptHost = PdfFormField.create(canvas, true, false, 0);
                        this.scriptHost.setName(this.getHint());
                        this.scriptHost.setValueText(text.toString());
                        this.scriptHost.setDefaultValue(this.defaultValue);
                        newGroupField = true;
                        widget = this.textRenderer.createWidget(true);
                        group.setLayout(this.scriptHost);
                    } else {
                        widget = this.textRenderer.createWidget(true);
                        newGroupField = false;
                    }
                }
            } else if (this.settings.document.findParentGroup(this.getHint()) != null && dotIndex != -1) {
                String parentName = this.getHint().substring(0, dotIndex);
                String childName = this.getHint().substring(dotIndex + 1);
                ItemGroup fieldGroup = this.settings.document.findFieldGroup(parentName);
                if (fieldGroup != null && !fieldGroup.painted) {
                    parentField = fieldGroup.getLayout();
                    if (parentField == null) {
                        parentField = PdfFormField.createDefault(canvas);
                        parentField.setName(parentName);
                        newParentField = true;
                        this.scriptHost = this.textRenderer.createWidget(true);
                        this.scriptHost.setName(childName);
                        this.scriptHost.setValueText(text.toString());
                        this.scriptHost.setDefaultValue(this.defaultValue);
                        fieldGroup.setLayout(parentField);
                    } else {
                        this.scriptHost = this.textRenderer.createWidget(true);
                        this.scriptHost.setName(childName);
                        this.scriptHost.setValueText(text.toString());
                        this.scriptHost.setDefaultValue(this.defaultValue);
                        newParentField = true;
                    }
                }
            } else {
                // Any other name becomes a single standalone field built by the renderer.
                this.scriptHost = this.textRenderer.createField();
            }
            
            // Joining an existing shared field: only the widget is added, with a 1-based page
            // number from page.
            if (group != null && !newGroupField && !newParentField) {
                if (this.scriptHost != null) {
                    this.scriptHost.addChild(widget);
                    widget.setPageNumber(this.page + 1);
                }
            } else {
                // Flags go on the standalone field, the new shared field or the child: 2 when
                // required and 1 when read-only, as well as further bits for autoFit and noExport,
                // and 4096 in every case.
                if (this.required) {
                    this.scriptHost.addFlags(2);
                }
                
                if (this.readonly) {
                    this.scriptHost.addFlags(1);
                }
                
                if (this.autoFit) {
                    this.scriptHost.addFlags(4194304);
                }
                
                if (this.noExport) {
                    this.scriptHost.addFlags(8388608);
                }
                
                this.scriptHost.addFlags(4096);
                // The tooltip is the pane's tooltip that setFontFamily set, possibly null.
                this.scriptHost.setToolTip(this.textPane.getToolTipText());
                // Each non-empty script becomes an Action2 on the field; formatter is overwritten
                // each time and ends up holding the last action created.
                if (this.altText != null && this.altText.length() > 0) {
                    this.formatter = Action2.create(this.altText, canvas);
                    this.scriptHost.setAltAction(this.formatter);
                }
                
                if (this.actionScript != null && this.actionScript.length() > 0) {
                    this.formatter = Action2.create(this.actionScript, canvas);
                    this.scriptHost.addAction(PdfFormField.ACTION_MOUSE_ENTER, this.formatter);
                }
                
                if (this.mouseUpScript != null && this.mouseUpScript.length() > 0) {
                    this.formatter = Action2.create(this.mouseUpScript, canvas);
                    this.scriptHost.addAction(PdfFormField.ACTION_MOUSE_EXIT, this.formatter);
                }
                
                if (this.mouseDownScript != null && this.mouseDownScript.length() > 0) {
                    this.formatter = Action2.create(this.mouseDownScript, canvas);
                    this.scriptHost.addAction(PdfFormField.ACTION_MOUSE_DOWN, this.formatter);
                }
                
                if (this.focusScript != null && this.focusScript.length() > 0) {
                    this.formatter = Action2.create(this.focusScript, canvas);
                    this.scriptHost.addAction(PdfFormField.ACTION_MOUSE_UP, this.formatter);
                }
                
                if (this.blurScript != null && this.blurScript.length() > 0) {
                    this.formatter = Action2.create(this.blurScript, canvas);
                    this.scriptHost.addAction(PdfFormField.ACTION_FOCUS, this.formatter);
                }
                
                if (this.keyScript != null && this.keyScript.length() > 0) {
                    this.formatter = Action2.create(this.keyScript, canvas);
                    this.scriptHost.addAction(PdfFormField.ACTION_BLUR, this.formatter);
                }
                
                // A standalone field goes onto the page as an annotation; a newly created shared
                // field gets this widget as a child, and a parent field, new or reused, gets the
                // child field, each with a 1-based page number.
                if (!newGroupField && !newParentField) {
                    canvas.addAnnotation(this.scriptHost);
                } else if (newGroupField && this.scriptHost != null) {
                    this.scriptHost.addChild(widget);
                    widget.setPageNumber(this.page + 1);
                } else if (newParentField && parentField != null) {
                    parentField.addChild(this.scriptHost);
                    this.scriptHost.setPageNumber(this.page + 1);
                }
            }
        } catch (Exception e) {
            // Failures are rethrown unchecked, so callers learn the field was not written.
            throw new IllegalStateException("Could not build form field", e);
        }
        
    }
    
    /**
     * Opens the properties dialog only on a visible page and only while none is open. Mac keeps the
     * ExtraDialog in settings.creator, other systems in settings.extraDialog.
     */
    private void openPropertiesDialog(ActionEvent event) {
        if (MainWindow.osName.startsWith("Mac")) {
            if (this.settings.currentPage.visibleFlag && this.settings.creator == null) {
                ExtraDialog dialog = new ExtraDialog(this.settings, this);
                dialog.setVisible(true);
                this.settings.creator = dialog;
            }
        } else if (this.settings.currentPage.visibleFlag && this.settings.extraDialog == null) {
            ExtraDialog dialog = new ExtraDialog(this.settings, this);
            dialog.setVisible(true);
            this.settings.extraDialog = dialog;
        }
        
    }
    
    /**
     * Opens the options dialog only while a border exists and none is open; the dialog is kept in
     * settings.optionsDialog, which mousePressed later points at whichever field is clicked.
     */
    private void openExtraBorderDialog(ActionEvent event) {
        if (this.listener != null && this.settings.optionsDialog == null) {
            OptionsDialog dialog = new OptionsDialog(this.settings, this);
            dialog.setVisible(true);
            this.settings.optionsDialog = dialog;
        }
        
    }
    
    // quotes text for use inside a script string literal
    private static String escapeScript(String text) {
        // Backslashes are escaped first so the backslashes added for quotes and line breaks are
        // not doubled again: it's becomes it\'s. A null text becomes the four letters null through
        // String.valueOf.
        return String.valueOf(text).replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"").replace("\r", "\\r").replace("\n", "\\n");
    }
    
    /**
     * Subtracts each channel from 255 and returns an opaque color, so (0, 128, 255) gives (255,
     * 127, 0); null gives null.
     */
    public Color invertColor(Color color) {
        if (color != null) {
            int red = color.getRed();
            int green = color.getGreen();
            int blue = color.getBlue();
            return new Color(255 - red, 255 - green, 255 - blue);
        } else {
            return null;
        }
    }
    
    /**
     * Masks each 8-bit channel out of a packed RGB int, shifts it down and subtracts it from 255,
     * so 0x336699 gives (204, 153, 102); any alpha bits are ignored.
     */
    public Color invertRgb(int rgb) {
        int red = rgb & 16711680;
        int green = rgb & '\uff00';
        int blue = rgb & 255;
        return new Color(255 - ((red & 16711680) >> 16), 255 - ((green & '\uff00') >> 8), 255 - (blue & 255));
    }
    
    /**
     * The text pane only reports presses, releases, enter and exit; drags and moves come from the
     * label, whose bounds the motion code adds to the event coordinates to get parent coordinates.
     */
    public class MouseHandler extends MouseInputAdapter {
        @Override
        public void mousePressed(MouseEvent event) {
            // Read-only fields in test mode ignore presses entirely, including popup menus.
            if (FormTextField.this.settings.testMode && FormTextField.this.readonly) {
                return;
            }
            
            // A transparent pane has no background of its own for the caret, so the screen pixel
            // under the click is sampled with the robot and the caret takes its inverse.
            if (!FormTextField.this.textPane.isOpaque() && FormTextField.this.textPane.isVisible()) {
                FormTextField.this.pickedColor = FormTextField.this.settings.robot.getPixelColor(event.getXOnScreen(), event.getYOnScreen());
                FormTextField.this.textPane.setCaretColor(FormTextField.this.invertColor(FormTextField.this.pickedColor));
            }
            
            if (FormTextField.this.settings.testMode) {
                if (FormTextField.this.mouseDownScript != null && FormTextField.this.mouseDownScript.length() > 0) {
                    try {
                        // Script protocol: setTarget names this field, event.value carries the
                        // current text, then the field's script runs and updateField pushes any
                        // results back; escaping keeps the name and text inside their quotes.
                        FormTextField.this.settings.document.scriptEngine.eval("setTarget(\"" + escapeScript(FormTextField.this.getHint()) + "\");");
                        FormTextField.this.settings.document.scriptEngine.eval("event.value = '" + escapeScript(FormTextField.this.getCaption()) + "';");
                        FormTextField.this.settings.document.scriptEngine.eval(FormTextField.this.mouseDownScript);
                        FormTextField.this.settings.document.updateField(FormTextField.this);
                    } catch (ScriptException e) {
                        FormTextField.this.settings.document.reportScriptError(e, FormTextField.this.getHint());
                    } catch (NullPointerException e) {
                        System.out.println("Script does not exist.");
                    }
                }
                // In test mode nothing below runs, so presses never select, drag or show a menu.
                return;
            }
            
            // Meta plays the role of Control on Mac.
            boolean controlDown = event.isControlDown();
            if (MainWindow.osName.startsWith("Mac")) {
                controlDown = event.isMetaDown();
            }
            
            // Focus goes to the label because it carries the key listener for arrow-key moves.
            FormTextField.this.getAltComponent().requestFocus();
            FormTextField.this.view.dragRect = null;
            // editMode2 4 with the left button is selection mode: Control toggles this field, a
            // plain press on a field already in a multi-selection keeps the selection and starts a
            // group drag through doubleClick, and any other plain press selects only this field.
            if (FormTextField.this.settings.editMode2 == 4 && event.getButton() == 1) {
                if (controlDown) {
                    if (FormTextField.this.isSigned()) {
                        FormTextField.this.view.removeSelected(FormTextField.this);
                    } else {
                        FormTextField.this.view.addSelected(FormTextField.this);
                    }
                } else {
                    if (FormTextField.this.isSigned() && FormTextField.this.view.getSelectedCount() > 1) {
                        FormTextField.this.doubleClick = true;
                        FormTextField.this.view.recomputeBounds();
                    }
                    
                    if (!FormTextField.this.doubleClick) {
                        FormTextField.this.view.clearSelection();
                        FormTextField.this.view.addSelected(FormTextField.this);
                        FormTextField.this.view.primaryItem = FormTextField.this;
                    }
                    
                    // Layer positions of both components are recorded; setRequired(false) later
                    // restores the label's from selectionEnd.
                    FormTextField.this.selectionStart = FormTextField.this.settings.currentPage.getPosition(FormTextField.this.scrollPane);
                    FormTextField.this.selectionEnd = FormTextField.this.settings.currentPage.getPosition(FormTextField.this.label);
                }
                
                FormTextField.this.view.repaint();
                // With visibleFlag set the first selected field is loaded into the main window;
                // otherwise only its bounds, name and mode are shown.
                if (FormTextField.this.settings.currentPage.visibleFlag) {
                    FormField selected = FormTextField.this.view.getSelected(0);
                    if (selected != null) {
                        FormTextField.this.settings.loadElement(selected);
                    } else {
                        FormTextField.this.register();
                    }
                } else {
                    FormField selected = FormTextField.this.view.getSelected(0);
                    if (selected != null) {
                        FormTextField.this.settings.updateBoundsFields(selected.getBoundsX(), selected.getBoundsY(), selected.getBoundsWidth(), selected.getBoundsHeight());
                        FormTextField.this.settings.fieldNameField.setText(selected.getHint());
                        FormTextField.this.settings.setMode(selected.getFieldType(), true);
                    } else {
                        FormTextField.this.settings.updateBoundsFields(FormTextField.this.boundsX, FormTextField.this.boundsY, FormTextField.this.boundsWidth, FormTextField.this.boundsHeight);
                        FormTextField.this.settings.fieldNameField.setText(FormTextField.this.getHint());
                        FormTextField.this.settings.setMode(FormTextField.this.getFieldType(), true);
                    }
                }
                
                FormTextField.this.settings.setStatusText("");
                // Start of a move or resize: pressed and hovered mark that the next drag event is
                // the first, and zOrder, set by mouseMoved, tells which handle; for a move the
                // press point is kept in parent coordinates in tempX and tempY.
                if (!FormTextField.this.settings.currentPage.visibleFlag) {
                    FormTextField.this.pressed = true;
                    FormTextField.this.hovered = true;
                    FormTextField.this.bounds = FormTextField.this.scrollPane.getBounds();
                    FormTextField.this.label.setOpaque(false);
                    if (FormTextField.this.zOrder != 0) {
                        // Saved so mouseReleased can restore the view's cursor once the resize
                        // ends.
                        FormTextField.this.view.pendingCursor = FormTextField.this.view.getCursor();
                        FormTextField.this.view.setCursor(FormTextField.this.label.getCursor());
                    } else {
                        FormTextField.this.tempX = FormTextField.this.bounds.x + event.getX();
                        FormTextField.this.tempY = FormTextField.this.bounds.y + event.getY();
                    }
                }
            }
            
            // Dialogs that are already open are switched to the clicked field.
            if (MainWindow.osName.startsWith("Mac")) {
                if (FormTextField.this.settings.creator != null) {
                    FormTextField.this.settings.creator.setField(FormTextField.this);
                }
            } else if (FormTextField.this.settings.extraDialog != null) {
                FormTextField.this.settings.extraDialog.setField(FormTextField.this);
            }
            
            if (FormTextField.this.settings.optionsDialog != null) {
                FormTextField.this.settings.optionsDialog.setOptions(FormTextField.this);
            }
            
            // Popup triggers are checked on both press and release because platforms differ in
            // which of the two reports isPopupTrigger.
            this.handlePopup(event);
        }
        
        @Override
        public void mouseEntered(MouseEvent event) {
            // Test mode only: editable fields show a text cursor and the enter script runs,
            // without the setTarget and event.value setup used for presses.
            if (FormTextField.this.settings.testMode) {
                if (!FormTextField.this.readonly) {
                    FormTextField.this.textPane.setCursor(FormTextField.this.textCursor);
                }
                
                if (FormTextField.this.actionScript != null && FormTextField.this.actionScript.length() > 0) {
                    try {
                        FormTextField.this.settings.document.scriptEngine.eval(FormTextField.this.actionScript);
                        FormTextField.this.settings.document.updateField(FormTextField.this);
                    } catch (ScriptException e) {
                        FormTextField.this.settings.document.reportScriptError(e, FormTextField.this.getHint());
                    } catch (NullPointerException e) {
                        System.out.println("Script does not exist.");
                    }
                }
            }
            
        }
        
        @Override
        public void mouseExited(MouseEvent event) {
            // In test mode leaving restores the arrow cursor and runs the exit script.
            if (FormTextField.this.settings.testMode) {
                FormTextField.this.scrollPane.setCursor(FormTextField.this.arrowCursor);
                if (FormTextField.this.mouseUpScript != null && FormTextField.this.mouseUpScript.length() > 0) {
                    try {
                        FormTextField.this.settings.document.scriptEngine.eval(FormTextField.this.mouseUpScript);
                        FormTextField.this.settings.document.updateField(FormTextField.this);
                    } catch (ScriptException e) {
                        FormTextField.this.settings.document.reportScriptError(e, FormTextField.this.getHint());
                    } catch (NullPointerException e) {
                        System.out.println("Script does not exist.");
                    }
                }
                
            } else {
                // Leaving during a resize sets armed and feeds the event to mouseDragged, which
                // then only clears armed, so the exit position is not applied to the bounds.
                // Leaving without a press drops the handle and restores the arrow cursor.
                if (FormTextField.this.pressed) {
                    if (FormTextField.this.zOrder != 0) {
                        FormTextField.this.armed = true;
                        this.mouseDragged(event);
                    }
                } else {
                    FormTextField.this.zOrder = 0;
                    FormTextField.this.label.setCursor(FormTextField.this.arrowCursor);
                }
                
            }
        }
        
        @Override
        public void mouseDragged(MouseEvent event) {
            boolean controlDown = event.isControlDown();
            if (MainWindow.osName.startsWith("Mac")) {
                controlDown = event.isMetaDown();
            }
            
            // Holding Control, or Meta on Mac, during a drag does nothing, since that modifier is
            // used for selection toggles.
            if (FormTextField.this.pressed && !controlDown) {
                if (FormTextField.this.zOrder != 0) {
                    // On the first resize event focusable is set, which mouseReleased reads as
                    // bounds having changed.
                    if (FormTextField.this.hovered) {
                        FormTextField.this.focusable = true;
                        FormTextField.this.hovered = false;
                    }
                    
                    event.getX();
                    event.getY();
                    Rectangle bounds = FormTextField.this.label.getBounds();
                    // armed set means the previous event came from mouseExited; this one event is
                    // skipped and armed is cleared.
                    if (!FormTextField.this.armed) {
                        int x = bounds.x + event.getX();
                        int y = bounds.y + event.getY();
                        // The pointer is clamped into the page area inside the scaled insets
                        // before any edge follows it.
                        Insets insets = FormTextField.this.settings.currentPage.getScaledInsets();
                        int pageWidth = FormTextField.this.settings.currentPage.getScaledWidth();
                        int pageHeight = FormTextField.this.settings.currentPage.getScaledHeight();
                        if (x < insets.left) {
                            x = insets.left;
                        }
                        
                        if (x > pageWidth - insets.right) {
                            x = pageWidth - insets.right;
                        }
                        
                        if (y < insets.top) {
                            y = insets.top;
                        }
                        
                        if (y > pageHeight - insets.bottom) {
                            y = pageHeight - insets.bottom;
                        }
                        
                        int oldTop = bounds.y;
                        int oldLeft = bounds.x;
                        int oldBottom = bounds.y + bounds.height;
                        int oldRight = bounds.x + bounds.width;
                        // the handle number says which edges follow the mouse
                        switch(FormTextField.this.zOrder) {
                            // Handle numbers run clockwise from the top-left: 1 NW, 2 N, 3 NE, 4
                            // E, 5 SE, 6 S, 7 SW, 8 W. For handle 1, bounds (100, 100, 50, 30) and
                            // pointer (90, 95) give (90, 95, 60, 35), so the bottom-right corner
                            // stays put.
                            case 1:
                                bounds.x = x;
                                bounds.y = y;
                                bounds.width += oldLeft - x;
                                bounds.height += oldTop - y;
                                // Each bounds field is the pixel value divided by zoom and rounded
                                // to a whole point.
                                FormTextField.this.boundsX = Math.round(bounds.x / FormTextField.this.settings.zoom);
                                FormTextField.this.boundsY = Math.round(bounds.y / FormTextField.this.settings.zoom);
                                FormTextField.this.boundsWidth = Math.round(bounds.width / FormTextField.this.settings.zoom);
                                FormTextField.this.boundsHeight = Math.round(bounds.height / FormTextField.this.settings.zoom);
                                break;
                            case 2:
                                bounds.y = y;
                                bounds.height += oldTop - y;
                                FormTextField.this.boundsY = Math.round(bounds.y / FormTextField.this.settings.zoom);
                                FormTextField.this.boundsHeight = Math.round(bounds.height / FormTextField.this.settings.zoom);
                                break;
                            case 3:
                                bounds.y = y;
                                bounds.width += x - oldRight;
                                bounds.height += oldTop - y;
                                FormTextField.this.boundsY = Math.round(bounds.y / FormTextField.this.settings.zoom);
                                FormTextField.this.boundsWidth = Math.round(bounds.width / FormTextField.this.settings.zoom);
                                FormTextField.this.boundsHeight = Math.round(bounds.height / FormTextField.this.settings.zoom);
                                break;
                            case 4:
                                bounds.width += x - oldRight;
                                FormTextField.this.boundsWidth = Math.round(bounds.width / FormTextField.this.settings.zoom);
                                break;
                            case 5:
                                bounds.width += x - oldRight;
                                bounds.height += y - oldBottom;
                                FormTextField.this.boundsWidth = Math.round(bounds.width / FormTextField.this.settings.zoom);
                                FormTextField.this.boundsHeight = Math.round(bounds.height / FormTextField.this.settings.zoom);
                                break;
                            case 6:
                                bounds.height += y - oldBottom;
                                FormTextField.this.boundsHeight = Math.round(bounds.height / FormTextField.this.settings.zoom);
                                break;
                            case 7:
                                bounds.x = x;
                                bounds.width += oldLeft - x;
                                bounds.height += y - oldBottom;
                                FormTextField.this.boundsX = Math.round(bounds.x / FormTextField.this.settings.zoom);
                                FormTextField.this.boundsWidth = Math.round(bounds.width / FormTextField.this.settings.zoom);
                                FormTextField.this.boundsHeight = Math.round(bounds.height / FormTextField.this.settings.zoom);
                                break;
                            case 8:
                                bounds.x = x;
                                bounds.width += oldLeft - x;
                                FormTextField.this.boundsX = Math.round(bounds.x / FormTextField.this.settings.zoom);
                                FormTextField.this.boundsWidth = Math.round(bounds.width / FormTextField.this.settings.zoom);
                                break;
                            default:
                                break;
                        }
                        
                        // Both components are kept at least 10 px wide and high, and a clamped size
                        // is stored back into the bounds fields.
                        if (bounds.width < 10) {
                            bounds.width = 10;
                            FormTextField.this.boundsWidth = Math.round(bounds.width / FormTextField.this.settings.zoom);
                        }
                        
                        if (bounds.height < 10) {
                            bounds.height = 10;
                            FormTextField.this.boundsHeight = Math.round(bounds.height / FormTextField.this.settings.zoom);
                        }
                        
                        FormTextField.this.label.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
                        FormTextField.this.scrollPane.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
                        // The main window's bounds inputs show the new point values after every
                        // drag step.
                        FormTextField.this.settings.updateBoundsFields(FormTextField.this.boundsX, FormTextField.this.boundsY, FormTextField.this.boundsWidth, FormTextField.this.boundsHeight);
                    } else {
                        FormTextField.this.armed = false;
                    }
                } else {
                    // The first move event switches to the move cursor and sets moved for
                    // mouseReleased.
                    if (FormTextField.this.hovered) {
                        FormTextField.this.moved = true;
                        FormTextField.this.label.setCursor(FormTextField.this.view.moveCursor);
                        FormTextField.this.hovered = false;
                    }
                    
                    if (!FormTextField.this.armed) {
                        Rectangle bounds = FormTextField.this.label.getBounds();
                        int x = bounds.x + event.getX();
                        int y = bounds.y + event.getY();
                        // dx and dy are the pointer's travel since the last event in parent
                        // coordinates; tempX and tempY are updated afterwards so each event
                        // applies only its own step.
                        int dx = x - FormTextField.this.tempX;
                        int dy = y - FormTextField.this.tempY;
                        // A group drag moves all selected fields through the view, without the
                        // page clamp below.
                        if (FormTextField.this.doubleClick) {
                            FormTextField.this.view.moveSelection(null, dx, dy);
                        } else {
                            // Example: bounds (10, 50, 80, 20), left inset 20 and dx -15 give x
                            // -5, clamped to 20; the width is kept, so the field stops at the
                            // edge.
                            bounds.x += dx;
                            bounds.y += dy;
                            Insets insets = FormTextField.this.settings.currentPage.getScaledInsets();
                            int pageWidth = FormTextField.this.settings.currentPage.getScaledWidth();
                            int pageHeight = FormTextField.this.settings.currentPage.getScaledHeight();
                            if (bounds.x < insets.left) {
                                bounds.x = insets.left;
                            }
                            
                            if (bounds.x + bounds.width > pageWidth - insets.right) {
                                bounds.x = pageWidth - insets.right - bounds.width;
                            }
                            
                            if (bounds.y < insets.top) {
                                bounds.y = insets.top;
                            }
                            
                            if (bounds.y + bounds.height > pageHeight - insets.bottom) {
                                bounds.y = pageHeight - insets.bottom - bounds.height;
                            }
                            
                            // Only the position is stored; a move never changes the size fields.
                            FormTextField.this.boundsX = Math.round(bounds.x / FormTextField.this.settings.zoom);
                            FormTextField.this.boundsY = Math.round(bounds.y / FormTextField.this.settings.zoom);
                            FormTextField.this.scrollPane.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
                            FormTextField.this.label.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
                            FormTextField.this.settings.updateBoundsFields(FormTextField.this.boundsX, FormTextField.this.boundsY, FormTextField.this.boundsWidth, FormTextField.this.boundsHeight);
                        }
                        
                        FormTextField.this.tempX = x;
                        FormTextField.this.tempY = y;
                    } else {
                        FormTextField.this.armed = false;
                    }
                }
            }
            
        }
        
        @Override
        public void mouseReleased(MouseEvent event) {
            // In test mode an editable field runs its focus script and reads event.value back into
            // value, so the script can change the field's value.
            if (FormTextField.this.settings.testMode) {
                if (!FormTextField.this.readonly && FormTextField.this.focusScript != null && FormTextField.this.focusScript.length() > 0) {
                    try {
                        FormTextField.this.settings.document.scriptEngine.eval("setTarget(\"" + escapeScript(FormTextField.this.getHint()) + "\");");
                        FormTextField.this.settings.document.scriptEngine.eval("event.value = '" + escapeScript(FormTextField.this.getCaption()) + "';");
                        FormTextField.this.settings.document.scriptEngine.eval(FormTextField.this.focusScript);
                        FormTextField.this.value = FormTextField.this.settings.document.scriptEngine.eval("event.value;");
                        if (FormTextField.this.settings.document != null) {
                            FormTextField.this.settings.document.updateField(FormTextField.this);
                        }
                    } catch (ScriptException e) {
                        FormTextField.this.settings.document.reportScriptError(e, FormTextField.this.getHint());
                    } catch (NullPointerException e) {
                        System.out.println("Script does not exist.");
                    }
                }
                return;
            }
            
            // Only the left button ends a gesture started in mousePressed.
            if (FormTextField.this.pressed && event.getButton() == 1) {
                FormTextField.this.pressed = false;
                // No resize or move happened: a click on a field in a multi-selection now selects
                // just this field.
                if (!FormTextField.this.focusable && !FormTextField.this.moved) {
                    if (FormTextField.this.doubleClick) {
                        FormTextField.this.view.clearSelection();
                        FormTextField.this.view.addSelected(FormTextField.this);
                        FormTextField.this.view.primaryItem = FormTextField.this;
                        FormTextField.this.doubleClick = false;
                    }
                } else {
                    FormTextField.this.focusable = false;
                    FormTextField.this.moved = false;
                    // After a single-field move or resize with the grid shown, the position is
                    // snapped in points by the document and both components are placed at the
                    // snapped point times zoom, keeping their pixel size; the size is not snapped.
                    if (FormTextField.this.settings.gridVisible && !FormTextField.this.doubleClick) {
                        Rectangle bounds = FormTextField.this.label.getBounds();
                        double snappedX = FormTextField.this.settings.document.snapX(FormTextField.this.boundsX);
                        double snappedY = FormTextField.this.settings.document.snapY(FormTextField.this.boundsY);
                        FormTextField.this.boundsX = snappedX;
                        FormTextField.this.boundsY = snappedY;
                        FormTextField.this.scrollPane.setBounds((int)Math.round(snappedX * FormTextField.this.settings.zoom), (int)Math.round(snappedY * FormTextField.this.settings.zoom), bounds.width, bounds.height);
                        FormTextField.this.label.setBounds((int)Math.round(snappedX * FormTextField.this.settings.zoom), (int)Math.round(snappedY * FormTextField.this.settings.zoom), bounds.width, bounds.height);
                        FormTextField.this.settings.updateBoundsFields(FormTextField.this.boundsX, FormTextField.this.boundsY, FormTextField.this.boundsWidth, FormTextField.this.boundsHeight);
                    }
                    
                    // A group drag ends with the view rescaling this item.
                    if (FormTextField.this.doubleClick) {
                        FormTextField.this.doubleClick = false;
                        FormTextField.this.view.rescaleItem(FormTextField.this);
                    }
                }
                
                // Restores the cursor: the arrow after a move, the view's saved cursor after a
                // resize.
                if (FormTextField.this.zOrder == 0) {
                    FormTextField.this.label.setCursor(FormTextField.this.arrowCursor);
                } else {
                    FormTextField.this.view.setCursor(FormTextField.this.view.pendingCursor);
                }
            }
            
            this.handlePopup(event);
        }
        
        @Override
        public void mouseMoved(MouseEvent event) {
            // Runs only for a selected field with no press in progress and visibleFlag clear;
            // picks a resize handle from the pointer position in label coordinates and sets zOrder
            // and the cursor for the next press and drag.
            if (FormTextField.this.isSigned() && !FormTextField.this.pressed && !FormTextField.this.settings.currentPage.visibleFlag) {
                int x = event.getX();
                int y = event.getY();
                Rectangle bounds = FormTextField.this.label.getBounds();
                int width = bounds.width;
                int height = bounds.height;
                // Corner zones reach 5 px in from each edge and the middle zones are 6 px bands
                // around the centre lines: width 100 and height 40 give rightEdge 95, a centre
                // column of x 48 to 52 and a middle row of y 18 to 22.
                int rightEdge = width - 5;
                int bottomEdge = height - 5;
                int centerLeft = width / 2 - 3;
                int centerRight = centerLeft + 6;
                int middleTop = height / 2 - 3;
                int middleBottom = middleTop + 6;
                // The tests run in order, so the top-left corner wins over the centre column, and
                // a point in no zone sets zOrder 0, which mousePressed treats as a move.
                if (x < 5 && y < 5) {
                    FormTextField.this.zOrder = 1;
                    FormTextField.this.label.setCursor(FormTextField.this.view.nwResizeCursor);
                } else if (x > centerLeft && x < centerRight) {
                    if (y < 5) {
                        FormTextField.this.zOrder = 2;
                        FormTextField.this.label.setCursor(FormTextField.this.view.nResizeCursor);
                    } else if (y > bottomEdge) {
                        FormTextField.this.zOrder = 6;
                        FormTextField.this.label.setCursor(FormTextField.this.view.sResizeCursor);
                    } else {
                        FormTextField.this.zOrder = 0;
                        FormTextField.this.label.setCursor(FormTextField.this.arrowCursor);
                    }
                } else if (x > rightEdge && y < 5) {
                    FormTextField.this.zOrder = 3;
                    FormTextField.this.label.setCursor(FormTextField.this.view.neResizeCursor);
                } else if (y > middleTop && y < middleBottom) {
                    if (x < 5) {
                        FormTextField.this.zOrder = 8;
                        FormTextField.this.label.setCursor(FormTextField.this.view.wResizeCursor);
                    } else if (x > rightEdge) {
                        FormTextField.this.zOrder = 4;
                        FormTextField.this.label.setCursor(FormTextField.this.view.eResizeCursor);
                    } else {
                        FormTextField.this.zOrder = 0;
                        FormTextField.this.label.setCursor(FormTextField.this.arrowCursor);
                    }
                } else if (x > rightEdge && y > bottomEdge) {
                    FormTextField.this.zOrder = 5;
                    FormTextField.this.label.setCursor(FormTextField.this.view.seResizeCursor);
                } else if (x < 5 && y > bottomEdge) {
                    FormTextField.this.zOrder = 7;
                    FormTextField.this.label.setCursor(FormTextField.this.view.swResizeCursor);
                } else {
                    FormTextField.this.zOrder = 0;
                    FormTextField.this.label.setCursor(FormTextField.this.arrowCursor);
                }
            }
            
        }
        
        /**
         * Test mode consumes the event and shows no menu. Otherwise a popup trigger on a selected
         * field in mode 4 shows spellMenu when visibleFlag is set and editMenu when it is not.
         */
        private void handlePopup(MouseEvent event) {
            if (FormTextField.this.settings.testMode) {
                event.consume();
            } else {
                if (event.isPopupTrigger() && FormTextField.this.settings.editMode2 == 4 && FormTextField.this.mouseHandled) {
                    if (FormTextField.this.settings.currentPage.visibleFlag) {
                        FormTextField.this.spellMenu.show(event.getComponent(), event.getX(), event.getY());
                    } else {
                        FormTextField.this.editMenu.show(event.getComponent(), event.getX(), event.getY());
                    }
                }
                
            }
        }
    }
    
    /**
     * One instance serves the menu items, the text pane's key and focus events and the label's key
     * events.
     */
    private class InputHandler implements ActionListener, KeyListener, FocusListener {
        /**
         * Scroll pane width recorded in focusGained just before the 17 px widening.
         */
        int savedWidth;
        
        /**
         * Menu commands are matched by source identity; undo, cut, copy, paste and delete go
         * straight to MainWindow.
         */
        public void actionPerformed(ActionEvent event) {
            if (event.getSource() == FormTextField.this.spellMenuItem) {
                FormTextField.this.openPropertiesDialog(event);
            } else if (event.getSource() == FormTextField.this.selectAllItem) {
                FormTextField.this.openExtraBorderDialog(event);
            } else if (event.getSource() == FormTextField.this.undoItem) {
                FormTextField.this.settings.undoAction(event);
            } else if (event.getSource() == FormTextField.this.cutItem) {
                FormTextField.this.settings.cutAction(event);
            } else if (event.getSource() == FormTextField.this.copyItem) {
                FormTextField.this.settings.copyAction(event);
            } else if (event.getSource() == FormTextField.this.pasteItem) {
                FormTextField.this.settings.pasteAction(event);
            } else if (event.getSource() == FormTextField.this.deleteItem) {
                FormTextField.this.settings.deleteAction(event);
            }
            
        }
        
        public void keyPressed(KeyEvent event) {
            int keyCode = event.getKeyCode();
            // Snapshot before the key changes the text; keyReleased restores it if the change
            // makes a noExport field overflow.
            FormTextField.this.lastText = FormTextField.this.textPane.getText();
            // A noExport field must not grow past its viewport; if it already has, the text is
            // reset and textClipped set.
            if (FormTextField.this.settings.currentPage.visibleFlag && FormTextField.this.noExport) {
                JViewport viewport = (JViewport)FormTextField.this.textPane.getParent();
                FormTextField.this.textPane.getUI();
                int viewHeight = viewport.getHeight();
                if (FormTextField.this.textPane.getBounds().height > viewHeight) {
                    FormTextField.this.textPane.setText(FormTextField.this.lastText);
                    FormTextField.this.value = FormTextField.this.lastText;
                    FormTextField.this.textClipped = true;
                }
            }
            
            // alt or shift with an arrow key moves the selected fields
            if ((event.isAltDown() || event.isShiftDown())
                    && (keyCode == 38 || keyCode == 40 || keyCode == 37 || keyCode == 39)
                    && !FormTextField.this.settings.currentPage.visibleFlag && FormTextField.this.view.getSelectedCount() > 0) {
                // inside marks a key-move sequence in progress; on its first key a multi-selection
                // is recomputed and keyDown sends every move to the whole selection. keyReleased
                // ends the sequence.
                if (!FormTextField.this.inside) {
                    if (FormTextField.this.view.getSelectedCount() > 1) {
                        FormTextField.this.view.recomputeBounds();
                        FormTextField.this.keyDown = true;
                    }
                    
                    FormTextField.this.inside = true;
                }
                
                boolean move = false;
                FormTextField.this.label.getBounds();
                int dx = 0;
                int dy = 0;
                // Key codes 38, 40, 37 and 39 are the up, down, left and right arrows; Shift moves
                // 10 px, Alt alone 1 px.
                if (keyCode == 38) {
                    dx = 0;
                    dy = -1;
                    if (event.isShiftDown()) {
                        dy = -10;
                    }
                    
                    move = true;
                } else if (keyCode == 40) {
                    dx = 0;
                    dy = 1;
                    if (event.isShiftDown()) {
                        dy = 10;
                    }
                    
                    move = true;
                } else if (keyCode == 37) {
                    dx = -1;
                    dy = 0;
                    if (event.isShiftDown()) {
                        dx = -10;
                    }
                    
                    move = true;
                } else if (keyCode == 39) {
                    dx = 1;
                    dy = 0;
                    if (event.isShiftDown()) {
                        dx = 10;
                    }
                    
                    move = true;
                }
                
                if (move) {
                    if (FormTextField.this.keyDown) {
                        FormTextField.this.view.moveSelection(null, dx, dy);
                    } else {
                        Rectangle bounds = FormTextField.this.label.getBounds();
                        bounds.x += dx;
                        bounds.y += dy;
                        // A single-field move uses the same inset clamp as a mouse drag: on a 600
                        // px wide page with right inset 30, an 80 px field cannot start right of x
                        // 490.
                        Insets insets = FormTextField.this.settings.currentPage.getScaledInsets();
                        int pageWidth = FormTextField.this.settings.currentPage.getScaledWidth();
                        int pageHeight = FormTextField.this.settings.currentPage.getScaledHeight();
                        if (bounds.x < insets.left) {
                            bounds.x = insets.left;
                        }
                        
                        if (bounds.x + bounds.width > pageWidth - insets.right) {
                            bounds.x = pageWidth - insets.right - bounds.width;
                        }
                        
                        if (bounds.y < insets.top) {
                            bounds.y = insets.top;
                        }
                        
                        if (bounds.y + bounds.height > pageHeight - insets.bottom) {
                            bounds.y = pageHeight - insets.bottom - bounds.height;
                        }
                        
                        FormTextField.this.boundsX = Math.round(bounds.x / FormTextField.this.settings.zoom);
                        FormTextField.this.boundsY = Math.round(bounds.y / FormTextField.this.settings.zoom);
                        FormTextField.this.scrollPane.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
                        FormTextField.this.label.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
                        FormTextField.this.settings.updateBoundsFields(FormTextField.this.boundsX, FormTextField.this.boundsY, FormTextField.this.boundsWidth, FormTextField.this.boundsHeight);
                    }
                }
            }
            
        }
        
        public void keyReleased(KeyEvent event) {
            // Auto-sized fonts, fontSize below 1, are refitted after each key; otherwise a
            // noExport field that now overflows its viewport gets the keyPressed snapshot back,
            // undoing the keystroke.
            if (FormTextField.this.settings.currentPage.visibleFlag && FormTextField.this.fontSize < 1) {
                FormTextField.this.onDragStart();
            } else if (FormTextField.this.settings.currentPage.visibleFlag && FormTextField.this.noExport) {
                JViewport viewport = (JViewport)FormTextField.this.textPane.getParent();
                FormTextField.this.textPane.getUI();
                int viewHeight = viewport.getHeight();
                if (FormTextField.this.textPane.getBounds().height > viewHeight) {
                    FormTextField.this.textPane.setText(FormTextField.this.lastText);
                    FormTextField.this.value = FormTextField.this.lastText;
                    FormTextField.this.textClipped = true;
                }
            }
            
            // exportValue tracks the text while the layout is edited; in test mode value and
            // valueAsString track it instead.
            if (FormTextField.this.settings.currentPage.visibleFlag && !FormTextField.this.settings.testMode) {
                FormTextField.this.exportValue = FormTextField.this.getCaption();
            }
            
            if (FormTextField.this.settings.testMode) {
                FormTextField.this.value = FormTextField.this.getCaption();
                FormTextField.this.valueAsString = FormTextField.this.getCaption();
            }
            
            // Ends a key-move sequence; a group move is finished with rescaleItem(null).
            if (FormTextField.this.inside) {
                if (FormTextField.this.keyDown) {
                    FormTextField.this.view.rescaleItem(null);
                }
                
                FormTextField.this.keyDown = false;
                FormTextField.this.inside = false;
            }
            
        }
        
        public void keyTyped(KeyEvent event) {
        }
        
        public void focusGained(FocusEvent event) {
            // Nothing happens until a document exists.
            if (FormTextField.this.settings.document == null) {
                return;
            }
            
            // For an editable field with a fixed font size and noExport clear, on a visible page
            // or in test mode, the scroll pane is raised to the front of its layer, widened by 17
            // px with the bar always shown, and given mouseHandled, which setBoundsInPoints reads
            // to keep the widening. focusLost undoes each step, so changes here need matching
            // changes there.
            if ((FormTextField.this.settings.currentPage.visibleFlag || FormTextField.this.settings.testMode) && (!FormTextField.this.settings.testMode || !FormTextField.this.readonly) && !FormTextField.this.noExport && FormTextField.this.fontSize > 0) {
                FormTextField.this.savedLayer = FormTextField.this.layerPane.getPosition(FormTextField.this.scrollPane);
                FormTextField.this.layerPane.moveToFront(FormTextField.this.scrollPane);
                Rectangle bounds = FormTextField.this.getPaddingRect();
                this.savedWidth = bounds.width;
                // widen to make room for the vertical scroll bar
                bounds.width += 17;
                FormTextField.this.scrollPane.setBounds(bounds);
                FormTextField.this.scrollPane.setVerticalScrollBarPolicy(22);
                FormTextField.this.mouseHandled = true;
                FormTextField.this.textPane.requestFocus();
            }
            
            // Auto-sized text is refitted when focus arrives in mode 4.
            if (FormTextField.this.settings.currentPage.visibleFlag && FormTextField.this.fontSize < 1 && FormTextField.this.settings.editMode2 == 4) {
                FormTextField.this.onDragStart();
            }
            
            // In test mode for an editable field, showMarks gives the pane its resting fill back
            // through setPressedState(false); then the blur script runs with the same setTarget
            // and event.value setup as a press.
            if (FormTextField.this.settings.testMode && FormTextField.this.settings.currentPage != null && !FormTextField.this.readonly) {
                if (FormTextField.this.settings.showMarks) {
                    FormTextField.this.mouseHandled = true;
                    FormTextField.this.setPressedState(false);
                }
                
                if (FormTextField.this.blurScript != null && FormTextField.this.blurScript.length() > 0) {
                    try {
                        FormTextField.this.settings.document.scriptEngine.eval("setTarget(\"" + escapeScript(FormTextField.this.getHint()) + "\");");
                        FormTextField.this.settings.document.scriptEngine.eval("event.value = '" + escapeScript(FormTextField.this.getCaption()) + "';");
                        FormTextField.this.settings.document.scriptEngine.eval(FormTextField.this.blurScript);
                        FormTextField.this.settings.document.updateField(FormTextField.this);
                    } catch (ScriptException e) {
                        FormTextField.this.settings.document.reportScriptError(e, FormTextField.this.getHint());
                    } catch (NullPointerException e) {
                        System.out.println("Script does not exist.");
                    }
                }
            }
            
        }
        
        public void focusLost(FocusEvent event) {
            if (FormTextField.this.settings.document == null) {
                return;
            }
            
            // The final text is kept as exportValue when leaving a field while the layout is
            // edited.
            if (FormTextField.this.settings.currentPage.visibleFlag && !FormTextField.this.settings.testMode) {
                FormTextField.this.exportValue = FormTextField.this.getCaption();
            }
            
            if ((FormTextField.this.settings.currentPage.visibleFlag || FormTextField.this.settings.testMode) && (!FormTextField.this.settings.testMode || !FormTextField.this.readonly) && !FormTextField.this.noExport && FormTextField.this.fontSize > 0) {
                // Reverses focusGained: restores the saved layer position, takes the 17 px back
                // off and sets the vertical bar to never again. The conditions are evaluated
                // afresh here, so they must still hold for the widening to be undone.
                FormTextField.this.layerPane.setPosition(FormTextField.this.scrollPane, FormTextField.this.savedLayer);
                Rectangle bounds = FormTextField.this.getPaddingRect();
                bounds.width -= 17;
                FormTextField.this.scrollPane.setBounds(bounds);
                FormTextField.this.scrollPane.setVerticalScrollBarPolicy(21);
                FormTextField.this.mouseHandled = false;
            }
            
            if (FormTextField.this.settings.testMode && FormTextField.this.settings.currentPage != null && !FormTextField.this.readonly) {
                // With showMarks the pane goes transparent through setPressedState(true) while
                // unfocused, then the key script runs with the usual setup.
                if (FormTextField.this.settings.showMarks) {
                    FormTextField.this.mouseHandled = false;
                    FormTextField.this.setPressedState(true);
                }
                
                if (FormTextField.this.keyScript != null && FormTextField.this.keyScript.length() > 0) {
                    try {
                        FormTextField.this.settings.document.scriptEngine.eval("setTarget(\"" + escapeScript(FormTextField.this.getHint()) + "\");");
                        FormTextField.this.settings.document.scriptEngine.eval("event.value = '" + escapeScript(FormTextField.this.getCaption()) + "';");
                        FormTextField.this.settings.document.scriptEngine.eval(FormTextField.this.keyScript);
                        FormTextField.this.settings.document.updateField(FormTextField.this);
                    } catch (ScriptException e) {
                        FormTextField.this.settings.document.reportScriptError(e, FormTextField.this.getHint());
                    } catch (NullPointerException e) {
                        System.out.println("Script does not exist.");
                    }
                }
            }
            
            // A name that belongs to a group passes the final text to the group through applyText.
            if (FormTextField.this.settings.document != null) {
                ItemGroup group = FormTextField.this.settings.document.getItemGroup(FormTextField.this.getHint());
                if (group != null) {
                    group.applyText(FormTextField.this.getCaption());
                }
            }
            
        }
    }
}
