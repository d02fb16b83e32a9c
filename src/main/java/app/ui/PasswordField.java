/*
 * A form-field page item that keeps a JPasswordField and a JLabel stacked at the same bounds. It
 * starts with the label shown and the field hidden; the visibility methods switch between them
 * later. The label takes the edit-mode mouse and key work: selecting, dragging, resizing and
 * arrow-key nudging. Every path keeps the stored bounds in unzoomed units and the components in
 * zoomed pixels, converting through settings.zoom. For print, preparePrint builds a TextRenderer
 * from the field's border, font, alignment and state and adds the result to the canvas. paintPrint
 * then reads that same textRenderer to paint a partial border, so preparePrint has to run first.
 */
package app.ui;

import app.pdf.form.FloatRect;
import app.pdf.form.BorderPainter;
import app.pdf.form.Canvas;
import app.pdf.form.RenderContext;
import app.pdf.form.TextRenderer;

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

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.border.Border;
import javax.swing.event.MouseInputAdapter;

public class PasswordField extends PageItem {
    /**
     * The entry component. Its bounds, border, font, alignment, name, text and tooltip are what
     * preparePrint reads when it builds the printed field.
     */
    public JPasswordField passwordField;
    /**
     * Created by preparePrint for each print pass. paintPrint reads it again for the fill colour,
     * so it holds whatever the last preparePrint built.
     */
    TextRenderer textRenderer;
    /**
     * One instance serves both components. The label gets press, motion and drag events; the
     * password field gets only press-type events.
     */
    MouseHandler mouseHandler;

    /**
     * applyUnits fills boundsX, boundsY, boundsWidth and boundsHeight from the arguments.
     * setBoundsInPoints then scales those stored values by zoom to place both components.
     */
    public PasswordField(MainWindow frame, ControllerHandler handler, double x, double y, double width, double height) {
        this(frame, handler);
        this.applyUnits(x, y, width, height);
        this.setBoundsInPoints(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
    }

    /**
     * Builds both components and their listeners, and sets the field type to 7. No bounds are set
     * here, so callers of this overload must place the item themselves.
     */
    public PasswordField(MainWindow frame, ControllerHandler handler) {
        this.settings = frame;
        this.view = handler;
        this.fieldType = 7;
        this.buildEditMenu();
        this.passwordField = new JPasswordField();
        this.label = new JLabel();
        // style is the label's own border and is separate from listener, which borders the
        // password field. setBackgroundColor, setZOrder and setRequired all act on style.
        this.style = new StrokeBorder(Color.gray, 1);
        this.style.setMargins(0, 0, 0, 0);
        this.passwordField.setCursor(this.arrowCursor);
        this.label.setOpaque(false);
        this.label.setBackground(Color.white);
        // 0 is SwingConstants.CENTER, so the placeholder name sits centred in the label.
        this.label.setHorizontalAlignment(0);
        this.label.setText("name");
        this.label.setBorder(this.style);
        this.label.setFont(this.settings.defaultFont);
        // In the initial state only the label is visible. applyVisibility and setOptional toggle
        // the two components later.
        this.passwordField.setVisible(false);
        this.label.setVisible(true);
        this.mouseHandler = new MouseHandler();
        // A single handler receives key, focus and menu-item events and tells them apart by source
        // inside each callback.
        InputHandler inputHandler = new InputHandler();
        this.passwordField.addMouseListener(this.mouseHandler);
        this.passwordField.addKeyListener(inputHandler);
        this.passwordField.addFocusListener(inputHandler);
        this.label.addKeyListener(inputHandler);
        this.label.addMouseListener(this.mouseHandler);
        this.label.addMouseMotionListener(this.mouseHandler);
        // The item is given a resource string and wired to open the border dialog. It is not
        // placed in any menu here; setStrokeStyle adds it to spellMenu only for border styles 0
        // and 1.
        this.selectAllItem.setText(this.settings.document.getString("extraBorder"));
        this.selectAllItem.setFont(this.settings.defaultFont);
        this.selectAllItem.addActionListener(inputHandler);
        this.undoItem.addActionListener(inputHandler);
        this.cutItem.addActionListener(inputHandler);
        this.copyItem.addActionListener(inputHandler);
        this.pasteItem.addActionListener(inputHandler);
        this.deleteItem.addActionListener(inputHandler);
        this.undoItem.setFont(this.settings.defaultFont);
        this.cutItem.setFont(this.settings.defaultFont);
        this.copyItem.setFont(this.settings.defaultFont);
        this.pasteItem.setFont(this.settings.defaultFont);
        this.deleteItem.setFont(this.settings.defaultFont);
    }

    /**
     * Returns the same handler that is registered on both components.
     */
    public MouseHandler getMouseHandler() {
        return this.mouseHandler;
    }

    @Override
    public void applyActionInteger(PageCanvas container, Integer layer) {
        // Both components go into the same layer, so they move between layers together.
        container.add(this.passwordField, layer);
        container.add(this.label, layer);
    }

    @Override
    public void applyActionIndex(PageCanvas container, int layer) {
        // Passing each component's current position keeps their order within the layer while
        // changing the layer.
        container.setLayer(this.passwordField, layer, container.getPosition(this.passwordField));
        container.setLayer(this.label, layer, container.getPosition(this.label));
    }

    @Override
    public void setHint(String name) {
        // The name is stored as the component name, which getHint returns and preparePrint passes
        // to the TextRenderer. It is also shown as the label text, so in edit mode the placeholder
        // shows the field's name.
        this.passwordField.setName(name);
        this.label.setText(name);
    }

    @Override
    public String getHint() {
        return this.passwordField.getName();
    }

    @Override
    public void setExportValue(String value) {
        // The cached value is also refreshed on every key release from the field's current text.
        this.passwordField.setText(value);
        this.value = value;
    }

    @Override
    public String getCaption() {
        return this.passwordField.getText();
    }

    @Override
    public void setFontFamily(String userName) {
        String toolTip = null;
        if (userName != null && userName.length() > 0) {
            toolTip = TextUtil.wrap(userName, this.shadowAngle);
        }
        this.passwordField.setToolTipText(toolTip);
        this.userName = userName;
    }

    @Override
    public String getFontFamily() {
        return this.userName;
    }

    @Override
    public void setBorder2(Border border) {
        this.passwordField.setBorder(border);
    }

    @Override
    public void setStrokeStyle(int borderType, Color color, int width) {
        if (borderType != this.tabIndex) {
            // lineSpacing keeps the unzoomed width for print and getCharLimit. Only the Swing
            // border gets the zoomed width.
            this.lineSpacing = width;
            // The cast truncates the zoomed width, for example 1 at zoom 1.25 gives 1.25 and
            // becomes 1 pixel.
            int scaledWidth = (int) (width * this.settings.zoom);
            this.listener = null;
            this.tabIndex = borderType;
            switch (borderType) {
                case 0:
                    this.listener = new StrokeBorder(color, scaledWidth);
                    this.listener.setDrawFlags(this.drawBorder, this.drawText, this.drawIcon, this.drawCaption);
                    break;
                case 1:
                    this.listener = new ShadowBorder(color, scaledWidth);
                    this.listener.setDrawFlags(this.drawBorder, this.drawText, this.drawIcon, this.drawCaption);
                    break;
                case 2:
                    this.listener = new DoubleLineBorder(2, color, scaledWidth);
                    break;
                case 3:
                    this.listener = new DoubleLineBorder(3, color, scaledWidth);
                    break;
                case 4:
                    this.listener = new RaisedBorder(color, scaledWidth);
                    break;
                default:
                    // Any other type leaves the field with no border, and tabIndex -1 makes both
                    // print paths skip border handling.
                    this.listener = null;
                    this.tabIndex = -1;
            }
            if (this.fieldType == 3 || this.fieldType == 4 && this.listener != null) {
                this.listener.setMargins(0, 0, 0, 0);
            }
            this.passwordField.setBorder(this.listener);
        } else {
            this.setBorderColor(color);
            this.setLineSpacing(width);
            this.passwordField.repaint();
        }
        // inhibitEvents records whether selectAllItem is currently in spellMenu. This adds it only
        // for styles 0 and 1 and removes it otherwise, without ever adding it twice.
        if (this.listener == null || this.tabIndex != 0 && this.tabIndex != 1) {
            if (this.inhibitEvents) {
                this.spellMenu.remove(this.selectAllItem);
                this.inhibitEvents = false;
            }
        } else if (!this.inhibitEvents) {
            this.spellMenu.add(this.selectAllItem);
            this.inhibitEvents = true;
        }
    }

    @Override
    public void setTextColor(Color color) {
        this.passwordField.setForeground(color);
    }

    @Override
    public Color getBackgroundColor() {
        return this.passwordField.getForeground();
    }

    @Override
    public void setLineSpacing(int width) {
        this.lineSpacing = width;
        int scaledWidth = (int) (width * this.settings.zoom);
        if (this.listener != null) {
            this.listener.setLineWidth(scaledWidth);
            this.listener.setLineWidth((float) (this.lineSpacing * this.settings.zoom));
        }
    }

    @Override
    public int getCharLimit() {
        // Reports the unzoomed border width, or -1 when no border is set.
        if (this.listener != null) {
            return this.lineSpacing;
        } else {
            return -1;
        }
    }

    @Override
    public void setBorderColor(Color color) {
        if (this.listener != null) {
            this.listener.setLineColor(color);
        }
        this.strokeColor = color;
    }

    @Override
    public Color getBorderColor() {
        if (this.listener != null) {
            return this.listener.getLineColor();
        } else {
            return null;
        }
    }

    @Override
    public int getLineCount() {
        // Returns the border type index, which is -1 when no border is set.
        return this.tabIndex;
    }

    @Override
    public void setHoverState(boolean hover) {
        if (hover) {
            this.passwordField.setOpaque(false);
            this.focusPending = true;
        } else {
            if (this.focusPending) {
                if (this.defaultFill == null) {
                    this.setFillColor(null);
                    this.passwordField.setOpaque(false);
                } else {
                    this.passwordField.setOpaque(true);
                }
            }
            this.focusPending = false;
        }
        this.passwordField.repaint();
    }

    @Override
    public void setPressedState(boolean pressed) {
        if (pressed) {
            this.passwordField.setOpaque(false);
            this.focusPending = true;
        } else {
            if (this.focusPending && this.fillColor != null) {
                this.passwordField.setOpaque(true);
            }
            this.focusPending = false;
        }
        this.passwordField.repaint();
    }

    @Override
    public void setFillColor(Color color) {
        if (color == null) {
            if (!this.focusPending) {
                this.passwordField.setOpaque(false);
            }
        } else {
            this.passwordField.setBackground(color);
            if (!this.focusPending) {
                this.passwordField.setOpaque(true);
            }
        }
        this.passwordField.repaint();
        this.fillColor = color;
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
        double scaledX = x * this.settings.zoom;
        double scaledY = y * this.settings.zoom;
        double scaledWidth = width * this.settings.zoom;
        double scaledHeight = height * this.settings.zoom;
        this.passwordField.setBounds((int) Math.round(scaledX), (int) Math.round(scaledY), (int) Math.round(scaledWidth), (int) Math.round(scaledHeight));
        this.label.setBounds((int) Math.round(scaledX), (int) Math.round(scaledY), (int) Math.round(scaledWidth), (int) Math.round(scaledHeight));
    }

    @Override
    public void setPadding(int x, int y, int width, int height) {
        this.boundsX = x;
        this.boundsY = y;
        this.boundsWidth = width;
        this.boundsHeight = height;
        this.passwordField.setBounds(x, y, width, height);
        this.label.setBounds(x, y, width, height);
    }

    /**
     * The inverse of setBoundsInPoints: pixel bounds go to both components and are divided by zoom
     * for storage, for example 150 at zoom 1.5 stores 100.0. Unlike the drag paths, the stored
     * values are not rounded.
     */
    public void setModelBounds(int x, int y, int width, int height) {
        this.passwordField.setBounds(x, y, width, height);
        this.label.setBounds(x, y, width, height);
        double scaledX = x;
        double scaledY = y;
        double scaledWidth = width;
        double scaledHeight = height;
        this.boundsX = scaledX / this.settings.zoom;
        this.boundsY = scaledY / this.settings.zoom;
        this.boundsWidth = scaledWidth / this.settings.zoom;
        this.boundsHeight = scaledHeight / this.settings.zoom;
    }

    @Override
    public Rectangle getPaddingRect() {
        return this.passwordField.getBounds();
    }

    @Override
    public Rectangle getBounds2() {
        return this.label.getBounds();
    }

    @Override
    public void applyVisibility(boolean visible) {
        if (this.settings.dialogOpen) {
            if (this.visible) {
                if (!this.calcPending) {
                    this.passwordField.setVisible(true);
                }
            } else {
                this.passwordField.setVisible(false);
            }
        } else if (!this.calcPending) {
            this.passwordField.setVisible(visible);
        }
    }

    @Override
    public void setOptional(boolean visible) {
        if (!this.calcPending) {
            this.label.setVisible(visible);
        }
    }

    @Override
    public void setWritable(boolean enabled) {
        this.passwordField.setEnabled(enabled);
    }

    @Override
    public void setRequired(boolean selected) {
        if (!selected && this.mouseHandled) {
            this.settings.currentPage.setPosition(this.label, this.selectionEnd);
            this.movingWhole = false;
        }
        this.mouseHandled = selected;
        this.style.setRequiredState(selected);
    }

    @Override
    public boolean isSigned() {
        return this.mouseHandled;
    }

    @Override
    public Component getComponent() {
        return this.passwordField;
    }

    @Override
    public Component getAltComponent() {
        return this.label;
    }

    @Override
    public void applyFormat(String family, int fontStyle, int size) {
        this.fontSize = size;
        double scaledSize = this.fontSize * this.settings.zoom;
        Font font = new Font(family, fontStyle, this.fontSize).deriveFont(fontStyle, (float) scaledSize);
        this.passwordField.setFont(font);
        this.passwordField.repaint();
    }

    @Override
    public void executeScript(String family) {
        this.applyFormat(family, this.passwordField.getFont().getStyle(), this.fontSize);
    }

    @Override
    public String getDisplayText() {
        return this.passwordField.getFont().getFamily();
    }

    @Override
    public void setColumns(int size) {
        Font font = this.passwordField.getFont();
        this.applyFormat(font.getFamily(), font.getStyle(), size);
    }

    @Override
    public int getSelectionCount() {
        return this.fontSize;
    }

    @Override
    public void setSelectedIndex(int fontStyle) {
        Font font = this.passwordField.getFont();
        this.applyFormat(font.getFamily(), fontStyle, this.fontSize);
    }

    @Override
    public int getBorderWidth() {
        return this.passwordField.getFont().getStyle();
    }

    @Override
    public void setMaxLength(int alignment) {
        int horizontalAlignment = alignment;
        if (alignment == 0) {
            horizontalAlignment = 2;
        } else if (alignment == 1) {
            horizontalAlignment = 0;
        } else if (alignment == 2) {
            horizontalAlignment = 4;
        }
        this.passwordField.setHorizontalAlignment(horizontalAlignment);
    }

    @Override
    public int getMaxLength() {
        int alignment = this.passwordField.getHorizontalAlignment();
        if (alignment == 2) {
            alignment = 0;
        } else if (alignment == 0) {
            alignment = 1;
        } else if (alignment == 4) {
            alignment = 2;
        }
        return alignment;
    }

    @Override
    public void setBackgroundColor(Color color) {
        this.style.setLineColor(color);
        this.label.setForeground(color);
    }

    @Override
    public void setZOrder(int width) {
        this.style.setLineWidth(width);
    }

    @Override
    public void setCursor(Cursor cursor) {
        this.label.setCursor(cursor);
    }

    @Override
    public void setMargins(int x, int y, int width, int height) {
        this.label.setBounds(x, y, width, height);
    }

    @Override
    public void register() {
        this.settings.loadElement(this);
    }

    @Override
    public void paintPrint(Canvas canvas, RenderContext context, Dimension pageSize) {
        ColoredBorder border = (ColoredBorder) this.passwordField.getBorder();
        if (border != null && this.tabIndex >= 0) {
            float left = (float) this.boundsX;
            float bottom = (float) pageSize.height - (float) this.boundsY - (float) this.boundsHeight;
            float right = left + (float) this.boundsWidth;
            float top = bottom + (float) this.boundsHeight;
            Color lineColor = border.getLineColor();
            int lineWidth = this.lineSpacing;
            // Print uses the opposite numbering for the two double-line styles, so 2 and 3 swap
            // and the other styles pass through.
            int borderStyle = this.tabIndex;
            // styles 2 and 3 are numbered the other way round in print
            if (this.tabIndex == 2) {
                borderStyle = 3;
            } else if (this.tabIndex == 3) {
                borderStyle = 2;
            }
            // A full set of sides, or any style other than 0 and 1, is drawn by the renderer built
            // in preparePrint, so this path stays out of the way.
            if ((!this.drawBorder || !this.drawText || !this.drawIcon || !this.drawCaption) && (this.tabIndex == 0 || this.tabIndex == 1)) {
                try {
                    // The same page rectangle is rebuilt here from the stored bounds, which should
                    // be unchanged since preparePrint.
                    this.events = new FloatRect(left, bottom, right, top);
                    BorderPainter painter = new BorderPainter(canvas, this.events);
                    painter.drawBorder = this.drawBorder;
                    painter.drawText = this.drawText;
                    painter.drawIcon = this.drawIcon;
                    painter.drawCaption = this.drawCaption;
                    painter.setLineColor(lineColor);
                    painter.setLineWidth((float) lineWidth);
                    painter.setStyle(borderStyle);
                    // This fill goes to the renderer that preparePrint built, not to the painter.
                    this.textRenderer.setFillColor(this.defaultFill);
                    // Any exception while painting is swallowed, so a failed border leaves the
                    // rest of the page output untouched.
                    painter.paint(context);
                } catch (Exception e) {
                    // painting errors are ignored
                }
            }
        }
    }

    @Override
    public void preparePrint(Canvas canvas, RenderContext context, Dimension pageSize) {
        try {
            float left = (float) this.boundsX;
            float bottom = (float) pageSize.height - (float) this.boundsY - (float) this.boundsHeight;
            float right = left + (float) this.boundsWidth;
            float top = bottom + (float) this.boundsHeight;
            this.events = new FloatRect(left, bottom, right, top);
            this.textRenderer = new TextRenderer(canvas, this.events, this.passwordField.getName());
            ColoredBorder border = (ColoredBorder) this.passwordField.getBorder();
            if (border != null && this.tabIndex >= 0) {
                Color lineColor = border.getLineColor();
                int lineWidth = this.lineSpacing;
                int borderStyle = this.tabIndex;
                // styles 2 and 3 are numbered the other way round in print
                if (this.tabIndex == 2) {
                    borderStyle = 3;
                } else if (this.tabIndex == 3) {
                    borderStyle = 2;
                }
                // A renderer-drawn border needs every side flag set, or a style other than 0 and
                // 1. This is the exact complement of paintPrint's condition, so exactly one of the
                // two draws a given border.
                if (this.drawBorder && this.drawText && this.drawIcon && this.drawCaption || this.tabIndex != 0 && this.tabIndex != 1) {
                    this.textRenderer.setLineColor(lineColor);
                    this.textRenderer.setLineWidth(lineWidth);
                    this.textRenderer.setStyle(borderStyle);
                    this.textRenderer.setFillColor(this.defaultFill);
                } else {
                    this.textRenderer.setLineColor((Color) null);
                }
            } else {
                // With no border, only the default fill is passed to the renderer.
                this.textRenderer.setFillColor(this.defaultFill);
            }
            this.textRenderer.setTextColor(this.passwordField.getForeground());
            // The screen font is resolved to a print font through the shared document writer. The
            // unzoomed fontSize is then used, so zoom does not change printed text.
            this.printFont = MainWindow.documentWriter.resolveFont(this.passwordField.getFont());
            this.textRenderer.setFont(this.printFont);
            this.textRenderer.setFontSize((float) this.fontSize);
            // Swing LEFT 2, CENTER 0 and RIGHT 4 map to renderer alignments 0, 1 and 2. Any other
            // Swing value leaves the renderer's alignment as it was.
            int alignment = this.passwordField.getHorizontalAlignment();
            if (alignment == 0) {
                this.textRenderer.setAlignment(1);
            } else if (alignment == 2) {
                this.textRenderer.setAlignment(0);
            } else if (alignment == 4) {
                this.textRenderer.setAlignment(2);
            }
            // The visible and enabled flags choose one of four codes: both true 0, visible only 2,
            // enabled only 3, neither 1.
            if (this.visible) {
                if (this.enabled) {
                    this.textRenderer.setVisibility(0);
                } else {
                    this.textRenderer.setVisibility(2);
                }
            } else if (this.enabled) {
                this.textRenderer.setVisibility(3);
            } else {
                this.textRenderer.setVisibility(1);
            }
            // Every field starts with bits 16 and 64. Required adds 2 and read-only adds 1, so a
            // required read-only field gets 16|64|2|1 = 83.
            this.textRenderer.setFlags(16 | 64);
            if (this.required) {
                int flags = this.textRenderer.getFlags();
                this.textRenderer.setFlags(flags | 2);
            }
            if (this.readonly) {
                int flags = this.textRenderer.getFlags();
                this.textRenderer.setFlags(flags | 1);
            }
            // build produces the object added to the canvas, and the wrapped tooltip from
            // setFontFamily is copied onto it first.
            this.scriptHost = this.textRenderer.build();
            this.scriptHost.setToolTip(this.passwordField.getToolTipText());
            canvas.addRenderable(this.scriptHost);
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * The dialog opens only when a border exists. It receives this item, so its changes come back
     * through this class's setters.
     */
    private void openBorderDialog(ActionEvent event) {
        if (this.listener != null) {
            OptionsDialog dialog = new OptionsDialog(this.settings, this);
            dialog.setVisible(true);
        }
    }

    /**
     * Mouse handling for the field: selection, moving and resizing in edit mode,
     * and the context menu.
     */
    class MouseHandler extends MouseInputAdapter {
        /**
         * Ignored while dialogOpen is set. On Mac the Meta key takes the role of Control.
         * Selection changes happen only in edit mode 4 with the left button. Then either the panel
         * is loaded with the item (visibleFlag set) or its bounds, name and type are shown, and
         * when visibleFlag is clear a move or resize drag starts.
         */
        @Override
        public void mousePressed(MouseEvent event) {
            if (PasswordField.this.settings.dialogOpen) {
                return;
            }
            boolean controlDown = event.isControlDown();
            if (PasswordField.this.settings.osName.startsWith("Mac")) {
                controlDown = event.isMetaDown();
            }
            // Focus goes to the label so that arrow-key nudges in keyPressed reach the input
            // handler.
            PasswordField.this.getAltComponent().requestFocus();
            PasswordField.this.view.dragRect = null;
            if (PasswordField.this.settings.editMode2 == 4 && event.getButton() == 1) {
                if (controlDown) {
                    // Control-click toggles this item in the multi-selection without starting a
                    // drag.
                    if (PasswordField.this.isSigned()) {
                        PasswordField.this.view.removeSelected(PasswordField.this);
                    } else {
                        PasswordField.this.view.addSelected(PasswordField.this);
                    }
                } else {
                    // Pressing an item that is already part of a multi-selection starts a group
                    // move. Any other plain press makes this the only selected item and the
                    // primary one.
                    if (PasswordField.this.isSigned() && PasswordField.this.view.getSelectedCount() > 1) {
                        PasswordField.this.movingWhole = true;
                        PasswordField.this.view.recomputeBounds();
                    }
                    if (!PasswordField.this.movingWhole) {
                        PasswordField.this.view.clearSelection();
                        PasswordField.this.view.addSelected(PasswordField.this);
                        PasswordField.this.view.primaryItem = PasswordField.this;
                    }
                    // Layer positions are saved here, and setRequired uses selectionEnd to put the
                    // label back when the item is deselected.
                    PasswordField.this.selectionStart = PasswordField.this.settings.currentPage.getPosition(PasswordField.this.passwordField);
                    PasswordField.this.selectionEnd = PasswordField.this.settings.currentPage.getPosition(PasswordField.this.label);
                }
                PasswordField.this.view.repaint();
                if (PasswordField.this.settings.currentPage.visibleFlag) {
                    PageItem selected = PasswordField.this.view.getSelected(0);
                    if (selected != null) {
                        PasswordField.this.settings.loadElement(selected);
                    } else {
                        PasswordField.this.register();
                    }
                } else {
                    PageItem selected = PasswordField.this.view.getSelected(0);
                    if (selected != null) {
                        PasswordField.this.settings.updateMarginFields(selected.getBoundsX(), selected.getBoundsY(), selected.getBoundsWidth(), selected.getBoundsHeight());
                        PasswordField.this.settings.fieldNameField.setText(selected.getHint());
                        PasswordField.this.settings.setMode(selected.getFieldType(), true);
                    } else {
                        PasswordField.this.settings.updateMarginFields(PasswordField.this.boundsX, PasswordField.this.boundsY, PasswordField.this.boundsWidth, PasswordField.this.boundsHeight);
                        PasswordField.this.settings.fieldNameField.setText(PasswordField.this.getHint());
                        PasswordField.this.settings.setMode(PasswordField.this.getFieldType(), true);
                    }
                }
                PasswordField.this.settings.setStatusText("");
                if (!PasswordField.this.settings.currentPage.visibleFlag) {
                    PasswordField.this.pressed = true;
                    PasswordField.this.hovered = true;
                    // pressed starts the drag. hovered makes the first drag step record whether it
                    // is a move or a resize.
                    PasswordField.this.bounds = PasswordField.this.passwordField.getBounds();
                    PasswordField.this.label.setOpaque(false);
                    if (PasswordField.this.zOrder == 0) {
                        // Event coordinates are relative to the component, so the bounds origin is
                        // added to get the page-pixel anchor, for example bounds.x 40 plus event x
                        // 5 gives 45.
                        PasswordField.this.tempX = PasswordField.this.bounds.x + event.getX();
                        PasswordField.this.tempY = PasswordField.this.bounds.y + event.getY();
                    } else {
                        // The view's current cursor is saved so mouseReleased can put it back
                        // after a resize.
                        PasswordField.this.view.pendingCursor = PasswordField.this.view.getCursor();
                        PasswordField.this.view.setCursor(PasswordField.this.label.getCursor());
                    }
                }
            }
            // Popup checks run on both press and release because platforms differ on which of the
            // two is the popup trigger.
            handlePopup(event);
        }

        @Override
        public void mouseEntered(MouseEvent event) {
            if (PasswordField.this.settings.dialogOpen) {
                if (!PasswordField.this.readonly) {
                    PasswordField.this.passwordField.setCursor(PasswordField.this.textCursor);
                }
            }
        }

        @Override
        public void mouseExited(MouseEvent event) {
            if (PasswordField.this.settings.dialogOpen) {
                PasswordField.this.passwordField.setCursor(PasswordField.this.arrowCursor);
            }
            if (PasswordField.this.pressed) {
                if (PasswordField.this.zOrder != 0) {
                    PasswordField.this.armed = true;
                    mouseDragged(event);
                }
            } else {
                PasswordField.this.zOrder = 0;
                PasswordField.this.label.setCursor(PasswordField.this.arrowCursor);
            }
        }

        @Override
        public void mouseDragged(MouseEvent event) {
            boolean controlDown = event.isControlDown();
            if (PasswordField.this.settings.osName.startsWith("Mac")) {
                controlDown = event.isMetaDown();
            }
            if (!PasswordField.this.pressed) {
            } else if (controlDown) {
            } else if (PasswordField.this.zOrder == 0) {
                // move the field
                if (PasswordField.this.hovered) {
                    // clickable marks that a move took place, and mouseReleased uses it to decide
                    // on grid snapping.
                    PasswordField.this.clickable = true;
                    PasswordField.this.label.setCursor(PasswordField.this.view.moveCursor);
                    PasswordField.this.hovered = false;
                }
                // A set armed flag makes this step skip moving, so the next real event starts
                // cleanly.
                if (PasswordField.this.armed) {
                    PasswordField.this.armed = false;
                } else {
                    // Movement is the mouse delta from the last anchor in page pixels, for example
                    // anchor 45 and mouse at 52 give dx 7.
                    Rectangle rect = PasswordField.this.label.getBounds();
                    int mouseX = rect.x + event.getX();
                    int mouseY = rect.y + event.getY();
                    int dx = mouseX - PasswordField.this.tempX;
                    int dy = mouseY - PasswordField.this.tempY;
                    // A group move hands the delta to the view, which moves every selected item,
                    // and skips clamping here.
                    if (PasswordField.this.movingWhole) {
                        PasswordField.this.view.moveSelection(null, dx, dy);
                    } else {
                        rect.x = rect.x + dx;
                        rect.y = rect.y + dy;
                        Insets insets = PasswordField.this.settings.currentPage.getScaledInsets();
                        int pageWidth = PasswordField.this.settings.currentPage.getScaledWidth();
                        int pageHeight = PasswordField.this.settings.currentPage.getScaledHeight();
                        // The rectangle is clamped inside the page insets, for example a left
                        // inset of 36 pulls x 30 up to 36. The right and bottom checks run after
                        // the left and top ones, so they win when the item is larger than the
                        // usable area.
                        if (rect.x < insets.left) {
                            rect.x = insets.left;
                        }
                        if (rect.x + rect.width > pageWidth - insets.right) {
                            rect.x = pageWidth - insets.right - rect.width;
                        }
                        if (rect.y < insets.top) {
                            rect.y = insets.top;
                        }
                        if (rect.y + rect.height > pageHeight - insets.bottom) {
                            rect.y = pageHeight - insets.bottom - rect.height;
                        }
                        // Math.round makes the stored position a whole number of unzoomed units,
                        // for example 151 at zoom 1.5 gives 100.67 and stores 101. The size is not
                        // touched by a move.
                        PasswordField.this.boundsX = Math.round(rect.x / PasswordField.this.settings.zoom);
                        PasswordField.this.boundsY = Math.round(rect.y / PasswordField.this.settings.zoom);
                        PasswordField.this.passwordField.setBounds(rect.x, rect.y, rect.width, rect.height);
                        PasswordField.this.label.setBounds(rect.x, rect.y, rect.width, rect.height);
                        PasswordField.this.settings.updateMarginFields(PasswordField.this.boundsX, PasswordField.this.boundsY, PasswordField.this.boundsWidth, PasswordField.this.boundsHeight);
                    }
                    // The anchor moves to the current mouse position, so each step applies only
                    // the distance since the previous event.
                    PasswordField.this.tempX = mouseX;
                    PasswordField.this.tempY = mouseY;
                }
            } else {
                // resize the field by the grabbed handle
                if (PasswordField.this.hovered) {
                    // focusable marks that a resize took place; mouseReleased treats it like
                    // clickable.
                    PasswordField.this.focusable = true;
                    PasswordField.this.hovered = false;
                }
                Rectangle rect = PasswordField.this.label.getBounds();
                if (PasswordField.this.armed) {
                    PasswordField.this.armed = false;
                } else {
                    // The mouse point is clamped to the page area inside the insets before any
                    // edge follows it.
                    int mouseX = rect.x + event.getX();
                    int mouseY = rect.y + event.getY();
                    Insets insets = PasswordField.this.settings.currentPage.getScaledInsets();
                    int pageWidth = PasswordField.this.settings.currentPage.getScaledWidth();
                    int pageHeight = PasswordField.this.settings.currentPage.getScaledHeight();
                    if (mouseX < insets.left) {
                        mouseX = insets.left;
                    }
                    if (mouseX > pageWidth - insets.right) {
                        mouseX = pageWidth - insets.right;
                    }
                    if (mouseY < insets.top) {
                        mouseY = insets.top;
                    }
                    if (mouseY > pageHeight - insets.bottom) {
                        mouseY = pageHeight - insets.bottom;
                    }
                    int top = rect.y;
                    int left = rect.x;
                    int bottom = rect.y + rect.height;
                    int right = rect.x + rect.width;
                    // Handles 1 to 8 run clockwise from the top-left corner: NW, N, NE, E, SE, S,
                    // SW, W. Dragged top or left edges move the origin and grow the size by the
                    // same amount; for example NW from (100,50) to (90,45) gives width +10 and
                    // height +5. Each case rounds only the stored values it changed.
                    switch (PasswordField.this.zOrder) {
                        case 1:
                            rect.x = mouseX;
                            rect.y = mouseY;
                            rect.width += left - mouseX;
                            rect.height += top - mouseY;
                            PasswordField.this.boundsX = Math.round(rect.x / PasswordField.this.settings.zoom);
                            PasswordField.this.boundsY = Math.round(rect.y / PasswordField.this.settings.zoom);
                            PasswordField.this.boundsWidth = Math.round(rect.width / PasswordField.this.settings.zoom);
                            PasswordField.this.boundsHeight = Math.round(rect.height / PasswordField.this.settings.zoom);
                            break;
                        case 2:
                            rect.y = mouseY;
                            rect.height += top - mouseY;
                            PasswordField.this.boundsY = Math.round(rect.y / PasswordField.this.settings.zoom);
                            PasswordField.this.boundsHeight = Math.round(rect.height / PasswordField.this.settings.zoom);
                            break;
                        case 3:
                            rect.y = mouseY;
                            rect.width += mouseX - right;
                            rect.height += top - mouseY;
                            PasswordField.this.boundsY = Math.round(rect.y / PasswordField.this.settings.zoom);
                            PasswordField.this.boundsWidth = Math.round(rect.width / PasswordField.this.settings.zoom);
                            PasswordField.this.boundsHeight = Math.round(rect.height / PasswordField.this.settings.zoom);
                            break;
                        case 4:
                            rect.width += mouseX - right;
                            PasswordField.this.boundsWidth = Math.round(rect.width / PasswordField.this.settings.zoom);
                            break;
                        case 5:
                            rect.width += mouseX - right;
                            rect.height += mouseY - bottom;
                            PasswordField.this.boundsWidth = Math.round(rect.width / PasswordField.this.settings.zoom);
                            PasswordField.this.boundsHeight = Math.round(rect.height / PasswordField.this.settings.zoom);
                            break;
                        case 6:
                            rect.height += mouseY - bottom;
                            PasswordField.this.boundsHeight = Math.round(rect.height / PasswordField.this.settings.zoom);
                            break;
                        case 7:
                            rect.x = mouseX;
                            rect.width += left - mouseX;
                            rect.height += mouseY - bottom;
                            PasswordField.this.boundsX = Math.round(rect.x / PasswordField.this.settings.zoom);
                            PasswordField.this.boundsWidth = Math.round(rect.width / PasswordField.this.settings.zoom);
                            PasswordField.this.boundsHeight = Math.round(rect.height / PasswordField.this.settings.zoom);
                            break;
                        case 8:
                            rect.x = mouseX;
                            rect.width += left - mouseX;
                            PasswordField.this.boundsX = Math.round(rect.x / PasswordField.this.settings.zoom);
                            PasswordField.this.boundsWidth = Math.round(rect.width / PasswordField.this.settings.zoom);
                            break;
                        default:
                            break;
                    }
                    // Width and height are never below 10 pixels. Only the size is raised, so a
                    // top or left edge dragged past the opposite edge keeps the dragged x or y.
                    if (rect.width < 10) {
                        rect.width = 10;
                        PasswordField.this.boundsWidth = Math.round(rect.width / PasswordField.this.settings.zoom);
                    }
                    if (rect.height < 10) {
                        rect.height = 10;
                        PasswordField.this.boundsHeight = Math.round(rect.height / PasswordField.this.settings.zoom);
                    }
                    // Both components get the same rectangle, and the panel fields show the new
                    // unzoomed bounds.
                    PasswordField.this.label.setBounds(rect.x, rect.y, rect.width, rect.height);
                    PasswordField.this.passwordField.setBounds(rect.x, rect.y, rect.width, rect.height);
                    PasswordField.this.settings.updateMarginFields(PasswordField.this.boundsX, PasswordField.this.boundsY, PasswordField.this.boundsWidth, PasswordField.this.boundsHeight);
                }
            }
        }

        @Override
        public void mouseReleased(MouseEvent event) {
            if (PasswordField.this.pressed && event.getButton() == 1) {
                PasswordField.this.pressed = false;
                if (PasswordField.this.focusable || PasswordField.this.clickable) {
                    PasswordField.this.focusable = false;
                    PasswordField.this.clickable = false;
                    if (PasswordField.this.settings.gridVisible && !PasswordField.this.movingWhole) {
                        Rectangle rect = PasswordField.this.label.getBounds();
                        // Snapping works in unzoomed units and the pixel position is recomputed
                        // from the snapped value.
                        double snappedX = PasswordField.this.settings.document.snapX(PasswordField.this.boundsX);
                        double snappedY = PasswordField.this.settings.document.snapY(PasswordField.this.boundsY);
                        PasswordField.this.boundsX = snappedX;
                        PasswordField.this.boundsY = snappedY;
                        PasswordField.this.passwordField.setBounds((int) Math.round(snappedX * PasswordField.this.settings.zoom), (int) Math.round(snappedY * PasswordField.this.settings.zoom), rect.width, rect.height);
                        PasswordField.this.label.setBounds((int) Math.round(snappedX * PasswordField.this.settings.zoom), (int) Math.round(snappedY * PasswordField.this.settings.zoom), rect.width, rect.height);
                        PasswordField.this.settings.updateMarginFields(PasswordField.this.boundsX, PasswordField.this.boundsY, PasswordField.this.boundsWidth, PasswordField.this.boundsHeight);
                    }
                    if (PasswordField.this.movingWhole) {
                        PasswordField.this.movingWhole = false;
                        PasswordField.this.view.rescaleItem(PasswordField.this);
                    }
                } else {
                    if (PasswordField.this.movingWhole) {
                        PasswordField.this.view.clearSelection();
                        PasswordField.this.view.addSelected(PasswordField.this);
                        PasswordField.this.view.primaryItem = PasswordField.this;
                        PasswordField.this.movingWhole = false;
                    }
                }
                // After a move the label's arrow cursor comes back; after a resize the view cursor
                // saved at press is restored.
                if (PasswordField.this.zOrder == 0) {
                    PasswordField.this.label.setCursor(PasswordField.this.arrowCursor);
                } else {
                    PasswordField.this.view.setCursor(PasswordField.this.view.pendingCursor);
                }
            }
            handlePopup(event);
        }

        @Override
        public void mouseMoved(MouseEvent event) {
            if (!PasswordField.this.isSigned()) {
            } else if (PasswordField.this.pressed) {
            } else if (PasswordField.this.settings.currentPage.visibleFlag) {
            } else {
                int x = event.getX();
                int y = event.getY();
                Rectangle rect = PasswordField.this.label.getBounds();
                int width = rect.width;
                int height = rect.height;
                int rightEdge = width - 5;
                int bottomEdge = height - 5;
                int middleLeft = width / 2 - 3;
                int middleRight = middleLeft + 6;
                int middleTop = height / 2 - 3;
                int middleBottom = middleTop + 6;
                // Tests run in a fixed order: top-left corner, centre column, top-right, centre
                // row, bottom-right, bottom-left. The first match wins and anything else is a
                // plain move.
                if (x < 5 && y < 5) {
                    PasswordField.this.zOrder = 1;
                    PasswordField.this.label.setCursor(PasswordField.this.view.nwResizeCursor);
                } else if (x > middleLeft && x < middleRight) {
                    if (y < 5) {
                        PasswordField.this.zOrder = 2;
                        PasswordField.this.label.setCursor(PasswordField.this.view.nResizeCursor);
                    } else if (y > bottomEdge) {
                        PasswordField.this.zOrder = 6;
                        PasswordField.this.label.setCursor(PasswordField.this.view.sResizeCursor);
                    } else {
                        PasswordField.this.zOrder = 0;
                        PasswordField.this.label.setCursor(PasswordField.this.arrowCursor);
                    }
                } else if (x > rightEdge && y < 5) {
                    PasswordField.this.zOrder = 3;
                    PasswordField.this.label.setCursor(PasswordField.this.view.neResizeCursor);
                } else if (y > middleTop && y < middleBottom) {
                    if (x < 5) {
                        PasswordField.this.zOrder = 8;
                        PasswordField.this.label.setCursor(PasswordField.this.view.wResizeCursor);
                    } else if (x > rightEdge) {
                        PasswordField.this.zOrder = 4;
                        PasswordField.this.label.setCursor(PasswordField.this.view.eResizeCursor);
                    } else {
                        PasswordField.this.zOrder = 0;
                        PasswordField.this.label.setCursor(PasswordField.this.arrowCursor);
                    }
                } else if (x > rightEdge && y > bottomEdge) {
                    PasswordField.this.zOrder = 5;
                    PasswordField.this.label.setCursor(PasswordField.this.view.seResizeCursor);
                } else if (x < 5 && y > bottomEdge) {
                    PasswordField.this.zOrder = 7;
                    PasswordField.this.label.setCursor(PasswordField.this.view.swResizeCursor);
                } else {
                    PasswordField.this.zOrder = 0;
                    PasswordField.this.label.setCursor(PasswordField.this.arrowCursor);
                }
            }
        }

        /**
         * Consumes the event while dialogOpen is set. Otherwise a menu appears only on a popup
         * trigger, in edit mode 4, on a selected item. visibleFlag chooses spellMenu, which may
         * hold the border item, and otherwise editMenu.
         */
        private void handlePopup(MouseEvent event) {
            if (PasswordField.this.settings.dialogOpen) {
                event.consume();
                return;
            }
            if (!event.isPopupTrigger()) {
            } else if (PasswordField.this.settings.editMode2 != 4) {
            } else if (!PasswordField.this.mouseHandled) {
            } else if (PasswordField.this.settings.currentPage.visibleFlag) {
                PasswordField.this.spellMenu.show(event.getComponent(), event.getX(), event.getY());
            } else {
                PasswordField.this.editMenu.show(event.getComponent(), event.getX(), event.getY());
            }
        }
    }

    /**
     * Handles user input and focus events for a text field.
     * Implements ActionListener, KeyListener, and FocusListener interfaces.
     */
    private class InputHandler implements ActionListener, KeyListener, FocusListener {
        /**
         * Menu items are told apart by source. Edit commands go to the settings window, and
         * selectAllItem opens the border dialog.
         */
        public void actionPerformed(ActionEvent event) {
            if (event.getSource() == PasswordField.this.undoItem) {
                PasswordField.this.settings.undoAction(event);
            } else if (event.getSource() == PasswordField.this.selectAllItem) {
                PasswordField.this.openBorderDialog(event);
            } else if (event.getSource() == PasswordField.this.cutItem) {
                PasswordField.this.settings.cutAction(event);
            } else if (event.getSource() == PasswordField.this.copyItem) {
                PasswordField.this.settings.copyAction(event);
            } else if (event.getSource() == PasswordField.this.pasteItem) {
                PasswordField.this.settings.pasteAction(event);
            } else if (event.getSource() == PasswordField.this.deleteItem) {
                PasswordField.this.settings.deleteAction(event);
            }
        }

        /**
         * Nudges the selection only when Alt or Shift is held with an arrow key (37 to 40 are the
         * standard left, up, right, down codes), visibleFlag is clear and something is selected.
         * Shift moves 10 pixels; Alt alone moves 1.
         */
        public void keyPressed(KeyEvent event) {
            int keyCode = event.getKeyCode();
            if (!event.isAltDown() && !event.isShiftDown()) {
            } else if (keyCode != 38 && keyCode != 40 && keyCode != 37 && keyCode != 39) {
            } else if (PasswordField.this.settings.currentPage.visibleFlag) {
            } else if (PasswordField.this.view.getSelectedCount() <= 0) {
            } else {
                // inside marks the first press of a key sequence. keyDown then records whether it
                // is a group move, so bounds are recomputed once and not on every auto-repeat.
                if (!PasswordField.this.inside) {
                    if (PasswordField.this.view.getSelectedCount() > 1) {
                        PasswordField.this.view.recomputeBounds();
                        PasswordField.this.keyDown = true;
                    }
                    PasswordField.this.inside = true;
                }
                int moved = 0;
                int dx = 0;
                int dy = 0;
                if (keyCode == 38) {
                    dx = 0;
                    dy = -1;
                    if (event.isShiftDown()) {
                        dy = -10;
                    }
                    moved = 1;
                } else if (keyCode == 40) {
                    dx = 0;
                    dy = 1;
                    if (event.isShiftDown()) {
                        dy = 10;
                    }
                    moved = 1;
                } else if (keyCode == 37) {
                    dx = -1;
                    dy = 0;
                    if (event.isShiftDown()) {
                        dx = -10;
                    }
                    moved = 1;
                } else if (keyCode == 39) {
                    dx = 1;
                    dy = 0;
                    if (event.isShiftDown()) {
                        dx = 10;
                    }
                    moved = 1;
                }
                if (moved == 0) {
                } else if (PasswordField.this.keyDown) {
                    PasswordField.this.view.moveSelection(null, dx, dy);
                } else {
                    // A single item is moved and clamped to the page insets just as in a mouse
                    // move, and its unzoomed origin is rounded the same way.
                    Rectangle rect = PasswordField.this.label.getBounds();
                    rect.x = rect.x + dx;
                    rect.y = rect.y + dy;
                    Insets insets = PasswordField.this.settings.currentPage.getScaledInsets();
                    int pageWidth = PasswordField.this.settings.currentPage.getScaledWidth();
                    int pageHeight = PasswordField.this.settings.currentPage.getScaledHeight();
                    if (rect.x < insets.left) {
                        rect.x = insets.left;
                    }
                    if (rect.x + rect.width > pageWidth - insets.right) {
                        rect.x = pageWidth - insets.right - rect.width;
                    }
                    if (rect.y < insets.top) {
                        rect.y = insets.top;
                    }
                    if (rect.y + rect.height > pageHeight - insets.bottom) {
                        rect.y = pageHeight - insets.bottom - rect.height;
                    }
                    PasswordField.this.boundsX = Math.round(rect.x / PasswordField.this.settings.zoom);
                    PasswordField.this.boundsY = Math.round(rect.y / PasswordField.this.settings.zoom);
                    PasswordField.this.passwordField.setBounds(rect.x, rect.y, rect.width, rect.height);
                    PasswordField.this.label.setBounds(rect.x, rect.y, rect.width, rect.height);
                    PasswordField.this.settings.updateMarginFields(PasswordField.this.boundsX, PasswordField.this.boundsY, PasswordField.this.boundsWidth, PasswordField.this.boundsHeight);
                }
            }
        }

        public void keyReleased(KeyEvent event) {
            // The cached value is refreshed from the field text on every key release, not only on
            // edits.
            PasswordField.this.value = PasswordField.this.getCaption();
            if (PasswordField.this.settings.dialogOpen) {
                // Enter (code 10) in dialog mode moves focus to the view.
                if (event.getKeyCode() == 10) {
                    PasswordField.this.view.requestFocus();
                }
            }
            // Releasing any key ends a nudge sequence. A group nudge is then finished by the
            // view's rescale, and both flags reset for the next sequence.
            if (PasswordField.this.inside) {
                if (PasswordField.this.keyDown) {
                    PasswordField.this.view.rescaleItem(null);
                }
                PasswordField.this.keyDown = false;
                PasswordField.this.inside = false;
            }
        }

        public void keyTyped(KeyEvent event) {
        }

        /**
         * Acts only in dialog mode, with a current page, on a writable field and when showMarks is
         * set. Gaining focus then marks the item and clears the transparent pressed state.
         */
        public void focusGained(FocusEvent event) {
            if (!PasswordField.this.settings.dialogOpen) {
            } else if (PasswordField.this.settings.currentPage == null) {
            } else if (PasswordField.this.readonly) {
            } else {
                if (PasswordField.this.settings.showMarks) {
                    PasswordField.this.mouseHandled = true;
                    PasswordField.this.setPressedState(false);
                }
            }
        }

        /**
         * The reverse of focusGained under the same guards. The field scripts run on every focus
         * loss that passes the guards, even when showMarks is off.
         */
        public void focusLost(FocusEvent event) {
            if (!PasswordField.this.settings.dialogOpen) {
            } else if (PasswordField.this.settings.currentPage == null) {
            } else if (PasswordField.this.readonly) {
            } else {
                if (PasswordField.this.settings.showMarks) {
                    PasswordField.this.mouseHandled = false;
                    PasswordField.this.setPressedState(true);
                }
                PasswordField.this.settings.currentPage.runFieldScripts(true);
            }
        }
    }
}
