/*
 * Puts a form field on the editing page as three Swing components stacked at the same bounds: a
 * JLabel used as the selectable outline, a borderless JTextField for the caption, and an
 * ImagePanel that paints an optional icon. Geometry is kept in page points in
 * boundsX/Y/Width/Height and turned into screen pixels by multiplying with settings.zoom, so each
 * setter that moves one component moves all three. In edit mode MouseHandler selects, moves and
 * resizes the field and InputHandler nudges it with arrow keys. In test mode the same handlers
 * highlight the field, run its action and evaluate its scripts through the document's script
 * engine. For output, paintPrint draws a partial border and preparePrint builds a TextRenderer and
 * PdfFormField, attaching widgets to a shared parent when fields share a name.
 */
package app.ui;

import app.pdf.form.FloatRect;
import app.pdf.form.ImageDocument;
import app.pdf.form.Action2;
import app.pdf.form.BorderPainter;
import app.pdf.form.Canvas;
import app.pdf.form.PdfFormField;
import app.pdf.form.RenderContext;
import app.pdf.form.TextRenderer;
import app.util.TextUtil;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.image.AreaAveragingScaleFilter;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.io.File;

import javax.imageio.ImageIO;
import javax.script.ScriptException;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.event.MouseInputAdapter;

public class OvalShape extends FormField {

  /**
   * Paints the icon, centered or stretched; it is opaque only while an icon is set (see
   * setFillColor).
   */
  public ImagePanel imagePanel;
  public JTextField textField;
  /**
   * Rebuilt on every preparePrint call; it carries text, border, colours and font into the created
   * PdfFormField.
   */
  TextRenderer textLayout;
  MouseHandler mouseHandler;
  InputHandler inputHandler;
  /**
   * Fill colour last passed to setFillColor; null means no fill. The test-mode press highlight
   * inverts it and mouseReleased restores it.
   */
  Color backgroundColor3 = null;
  /**
   * Text colour from setTextColor, kept so a test-mode press can invert it and release can restore
   * it.
   */
  Color foregroundColor = null;
  /**
   * Highlight used on a test-mode press when the field has no fill colour.
   */
  Color defaultBackground = Color.LIGHT_GRAY;

  /**
   * Page recorded by applyActionInteger; clearState and the edit-mode hit test in mousePressed
   * read it, so it must be set before either runs.
   */
  PageCanvas layer;

  /**
   * Builds the three components at the same bounds; only the label starts visible, and onLayout or
   * applyVisibility later shows the text field and image panel.
   */
  public OvalShape(MainWindow settings, ControllerHandler view) {
    this.settings = settings;
    this.view = view;

    // Type code reported by getFieldType, which mousePressed passes to settings.setMode.
    this.fieldType = 2;

    altText = "";

    buildEditMenu();

    imagePanel = new ImagePanel();
    imagePanel.setOpaque(false);
    textField = new JTextField();
    textField.setOpaque(false);
    textField.setHorizontalAlignment(JTextField.CENTER);
    textField.setBorder(null);

    label = new JLabel();
    // Outline of the label; setRequired turns its active state on and off with selection, and
    // setBackgroundColor and setZOrder change its colour and width.
    style = new StrokeBorder(Color.gray, 1);
    style.setInsets(0, 0, 0, 0);
    textField.setCursor(arrowCursor);
    label.setOpaque(false);
    label.setHorizontalAlignment(JLabel.CENTER);
    label.setFont(settings.defaultFont);
    label.setText("name");
    label.setBorder(style);

    textField.setVisible(false);
    imagePanel.setVisible(false);
    label.setVisible(true);

    mouseHandler = new MouseHandler();
    inputHandler = new InputHandler();

    // Mouse presses come from both the text field and the label, but motion (hover handles and
    // drags) only from the label.
    textField.addMouseListener(mouseHandler);
    label.addMouseListener(mouseHandler);
    label.addMouseMotionListener(mouseHandler);

    textField.addKeyListener(inputHandler);
    // Focus events are taken only from the text field; the test-mode blur and focus scripts depend
    // on it.
    textField.addFocusListener(inputHandler);
    label.addKeyListener(inputHandler);

    spellMenuItem.setText(settings.document.getString("Properties"));
    spellMenuItem.setFont(settings.defaultFont);
    spellMenuItem.addActionListener(inputHandler);
    spellMenu.add(spellMenuItem);

    undoItem.addActionListener(inputHandler);
    cutItem.addActionListener(inputHandler);
    copyItem.addActionListener(inputHandler);
    pasteItem.addActionListener(inputHandler);
    deleteItem.addActionListener(inputHandler);

    undoItem.setFont(settings.defaultFont);
    cutItem.setFont(settings.defaultFont);
    copyItem.setFont(settings.defaultFont);
    pasteItem.setFont(settings.defaultFont);
    deleteItem.setFont(settings.defaultFont);
  }

  /**
   * Calls applyUnits first, then lays out all three components from the boundsX..boundsHeight
   * fields as they stand after that call.
   */
  public OvalShape(MainWindow settings, ControllerHandler view, double x, double y, double width, double height) {
    this(settings, view);
    applyUnits(x, y, width, height);
    setBoundsInPoints(boundsX, boundsY, boundsWidth, boundsHeight);
  }

  public MouseHandler getMouseHandler() {
    return mouseHandler;
  }

  /**
   * All three components go into the same layer, and the page is remembered in layer for
   * clearState and mouse hit testing.
   */
  @Override
  public void applyActionInteger(PageCanvas page, Integer layer) {
    page.add(label, layer);
    page.add(textField, layer);
    page.add(imagePanel, layer);
    this.layer = page;
  }

  /**
   * Keeps the three components in one layer so they never separate in depth.
   */
  @Override
  public void applyActionIndex(PageCanvas page, int index) {
    page.setLayer(label, index);
    page.setLayer(textField, index);
    page.setLayer(imagePanel, index);
  }

  /**
   * Each call brings one component forward, so the order of calls decides which of the three ends
   * up in front.
   */
  @Override
  public void clearState() {
    layer.moveToFront(label);
    layer.moveToFront(textField);
    layer.moveToFront(imagePanel);
  }

  /**
   * The hint is stored as the text field's component name, which getHint reads back and
   * preparePrint uses as the PDF field name; the label shows it in edit mode.
   */
  @Override
  public void setHint(String hint) {
    textField.setName(hint);
    label.setText(hint);
  }

  @Override
  public String getHint() {
    return textField.getName();
  }

  /**
   * caption and the text field's text are kept equal; getCaption re-reads the text field so user
   * typing is picked up.
   */
  @Override
  public void setExportValue(String exportValue) {
    caption = exportValue;
    textField.setText(caption);
  }

  @Override
  public String getCaption() {
    caption = textField.getText();
    return caption;
  }

  /**
   * Missing or unreadable files return silently and keep the current icon. Names ending in gif or
   * png (any case, no dot needed) load through ImageIcon; anything else through ImageIO.read,
   * whose null result for an unknown format also leaves the icon unchanged. The document is marked
   * modified only if it is not already modified and the field is not selected.
   */
  public void loadImage(String fileName) {
    File file = new File(fileName);
    if (!file.exists() || !file.canRead()) {
      return;
    }
    if (fileName.toLowerCase().endsWith("gif") || fileName.toLowerCase().endsWith("png")) {
      ImageIcon image = new ImageIcon(fileName);
      if (image != null) {
        icon = image;
        if (!settings.document.modified && !this.mouseHandled) {
          settings.document.setModified(true, "");
        }
      }
    } else {
      try {

        BufferedImage image = ImageIO.read(file);

        if (image != null) {
          icon = new ImageIcon(image);
          if (!settings.document.modified && !this.mouseHandled) {
            settings.document.setModified(true, "");
          }
        }
      } catch (Exception exception) {
        exception.printStackTrace();
      }
    }
    // Re-applies the fill so opacity moves from the text field to the image panel now that an icon
    // exists.
    if (icon != null) {
      setFillColor(backgroundColor3);
    }
  }

  /**
   * tooltip holds the image file name relative to the temp directory; reloading restores the
   * unscaled image before any new scaling.
   */
  public void reloadImage() {
    if (tooltip != null) {
      loadImage(settings.tempDir + settings.fileSeparator + tooltip);
    }
  }

  /**
   * Does nothing when no image file is set; otherwise drops the icon and re-applies the fill,
   * which makes the text field opaque again.
   */
  public void clearImage() {
    if (tooltip != null) {
      tooltip = null;
      icon = null;
      setFillColor(backgroundColor3);
    }
  }

  @Override
  public String getAltText() {
    return tooltip;
  }

  /**
   * Reloads the original image and scales it to fit inside the bounds, less twice the border width
   * when a border exists. Example: image 200x100 in a 100x80-point field with border 2 gives an
   * inner 96x76; scale = max(200/96, 100/76) = 2.083, so the result is 96x48. A scale below 1
   * enlarges, so a 50x20 image becomes 96x38. The size is in points; ImagePanel multiplies by zoom
   * when painting.
   */
  public void scaleImage() {
    if (tooltip != null) {
      reloadImage();
      Image image = icon.getImage();
      Rectangle area = label.getBounds();
      int imageWidth = image.getWidth(textField);
      int imageHeight = image.getHeight(textField);
      double border = 0.0;
      // getCharLimit is positive only when a border exists with a positive width, so borderless
      // fields use the full area.
      if (this.getCharLimit() > 0) {
        border = lineSpacing * 2.0;
      }
      double scale1 = Math.max((double) imageWidth
              / (boundsWidth - border), imageHeight
              / (boundsHeight - border));
      Image newImage = textField.createImage(new FilteredImageSource(image.getSource(),
              new AreaAveragingScaleFilter((int) (imageWidth / scale1), (int) (imageHeight / scale1))));
      if (newImage != null) {
        icon = new ImageIcon(newImage);
        imagePanel.repaint();
        if (this.mouseHandled) {
          view.repaint();
        }
      }
    }
  }

  /**
   * Sets the tooltip, wrapped by TextUtil.wrap using angle; null or empty text clears it, while
   * userName keeps the raw string for getFontFamily. preparePrint copies this tooltip into the PDF
   * field.
   */
  @Override
  public void setFontFamily(String fontName) {
    String temp = null;
    if (fontName != null && fontName.length() > 0) {
      temp = TextUtil.wrap(fontName, angle);
    }
    textField.setToolTipText(temp);
    userName = fontName;
  }

  @Override
  public String getFontFamily() {
    return userName;
  }

  /**
   * Installs a border directly, without changing listener or tabIndex.
   */
  @Override
  public void setBorder2(Border border) {
    textField.setBorder(border);
  }

  /**
   * tabIndex holds the current border style code. A new code rebuilds the border: 0 stroke, 1
   * dashed, 2 and 3 bevel variants, 4 arc, and any other code removes the border and sets tabIndex
   * to -1. The same code only updates colour and width. lineSpacing keeps the unscaled width for
   * printing, while the Swing border gets it times zoom: thickness 2 at zoom 1.5 draws 3 pixels.
   */
  @Override
  public void setStrokeStyle(int line, Color color, int thickness) {
    if (line != tabIndex) {
      lineSpacing = thickness;
      int scaled = (int) (thickness * settings.zoom);
      listener = null;

      tabIndex = line;
      strokeColor = color;
      switch (line) {
        case 0:
          listener = new StrokeBorder(color, scaled);
          // Only the stroke and dashed styles take the per-side draw flags; paintPrint relies on
          // that when drawing a partial border.
          listener.setDrawFlags(drawBorder, drawText, drawIcon, drawCaption);
          break;
        case 1:
          listener = new DashedBorder(color, scaled);
          listener.setDrawFlags(drawBorder, drawText, drawIcon, drawCaption);
          break;
        case 2:
          listener = new BevelBorder(2, color, scaled);
          break;
        case 3:
          listener = new BevelBorder(3, color, scaled);
          break;
        case 4:
          listener = new ArcBorder(color, scaled);
          break;
        default:
          listener = null;
          tabIndex = -1;
      }

      if ((listener != null)) {
        // Zero insets keep the border from shrinking the text area.
        listener.setInsets(0, 0, 0, 0);
      }
      textField.setBorder(listener);
    } else {
      // setLineSpacing does nothing when no border exists, so with style -1 only strokeColor
      // changes.
      setBorderColor(color);
      setLineSpacing(thickness);
      imagePanel.repaint();
      textField.repaint();
    }
  }

  @Override
  public void setTextColor(Color color) {
    // Null falls back to black, so foregroundColor is never null after this call.
    if (color == null) {
      color = Color.black;
    }
    foregroundColor = color;

    textField.setForeground(color);
    textColor = color;
  }

  /**
   * Returns the text field's foreground, which setTextColor sets; setItemIndex uses it to copy the
   * text colour to the companion field.
   */
  @Override
  public Color getBackgroundColor() {
    return textField.getForeground();
  }

  /**
   * Applies only when a border exists. The image is rescaled because its fit area shrinks by twice
   * the width. The second setWidth call passes the unrounded float: width 3 at zoom 1.25 gives 3
   * then 3.75.
   */
  @Override
  public void setLineSpacing(int size) {
    if ((listener != null)) {
      lineSpacing = size;
      if (icon != null && tooltip != null) {
        scaleImage();
      }
      int scaled = (int) (size * settings.zoom);
      listener.setWidth(scaled);
      listener.setWidth((float) ((double) lineSpacing * settings.zoom));
    }
  }

  /**
   * Returns the border width in points, or -1 with no border; scaleImage and preparePrint treat
   * values above 0 as a border to leave room for.
   */
  @Override
  public int getCharLimit() {
    if ((listener != null)) {
      return lineSpacing;
    }
    return -1;
  }

  /**
   * strokeColor is updated even when there is no border to recolour.
   */
  @Override
  public void setBorderColor(Color color) {
    if ((listener != null)) {
      listener.setLineColor(color);
    }
    strokeColor = color;
  }

  @Override
  public Color getBorderColor() {
    if ((listener != null)) {
      return listener.getLineColor();
    }
    return null;
  }

  /**
   * Returns the border style code, -1 when none.
   */
  @Override
  public int getLineCount() {
    return tabIndex;
  }

  /**
   * At most one of the two components is opaque: the image panel when an icon exists, otherwise
   * the text field. A null colour makes both transparent. loadImage and clearImage call this again
   * so opacity follows the icon.
   */
  @Override
  public void setFillColor(Color color) {
    if (color == null) {
      backgroundColor3 = null;
      textField.setOpaque(false);
      imagePanel.setOpaque(false);
    } else {
      backgroundColor3 = color;
      if ((icon != null)) {
        imagePanel.setOpaque(true);
        imagePanel.setBackground(color);
        textField.setOpaque(false);
      } else {
        textField.setOpaque(true);
        textField.setBackground(color);
        imagePanel.setOpaque(false);
      }
    }
    imagePanel.repaint();
    textField.repaint();
    fillColor = color;
  }

  /**
   * Returns defaultFill, which preparePrint also uses; this class's setter writes fillColor and
   * backgroundColor3 instead.
   */
  @Override
  public Color getFillColor() {
    return defaultFill;
  }

  /**
   * Stores points, then sizes all three components in rounded pixels: x 72 at zoom 1.5 becomes
   * 108.
   */
  @Override
  public void setBoundsInPoints(double x, double y, double width, double height) {
    boundsX = x;
    boundsY = y;
    boundsWidth = width;
    boundsHeight = height;
    double scaledx = boundsX * settings.zoom;
    double scaledy = boundsY * settings.zoom;
    double scaledwidth = boundsWidth * settings.zoom;
    double scaledheight = boundsHeight * settings.zoom;
    textField.setBounds((int) Math.round(scaledx), (int) Math.round(scaledy),
            (int) Math.round(scaledwidth), (int) Math.round(scaledheight));
    imagePanel.setBounds((int) Math.round(scaledx), (int) Math.round(scaledy),
            (int) Math.round(scaledwidth), (int) Math.round(scaledheight));
    label.setBounds((int) Math.round(scaledx), (int) Math.round(scaledy),
            (int) Math.round(scaledwidth), (int) Math.round(scaledheight));
  }

  /**
   * Uses the same integers as stored point bounds and as pixel bounds, with no zoom conversion.
   */
  @Override
  public void setPadding(int x, int y, int w, int h) {
    boundsX = x;
    boundsY = y;
    boundsWidth = w;
    boundsHeight = h;
    textField.setBounds(x, y, w, h);
    imagePanel.setBounds(x, y, w, h);
    label.setBounds(x, y, w, h);
  }

  /**
   * Inverse of setBoundsInPoints: pixels in, points kept unrounded, so 150 pixels at zoom 1.5
   * store 100 points.
   */
  public void setScaledBounds(int x, int y, int w, int h) {
    textField.setBounds(x, y, w, h);
    imagePanel.setBounds(x, y, w, h);
    label.setBounds(x, y, w, h);
    boundsX = (double) x / settings.zoom;
    boundsY = (double) y / settings.zoom;
    boundsWidth = (double) w / settings.zoom;
    boundsHeight = (double) h / settings.zoom;
  }

  /**
   * Text field bounds in pixels; mousePressed adds the event offset to these to get a page
   * position.
   */
  @Override
  public Rectangle getPaddingRect() {
    return textField.getBounds();
  }

  @Override
  public Rectangle getBounds2() {
    return label.getBounds();
  }

  /**
   * scrollOffset stores the field's kind, which runAction and buildRenderable branch on. Kind 4
   * creates one companion TextFieldWidget 3 points below this field and the same size, named hint
   * plus "_FS"; repeated calls with 4 keep the existing one. Any other kind removes an existing
   * companion from the page and item list. Example: y 100 and height 20 place the companion at y
   * 123.
   */
  @Override
  public void setItemIndex(int index) {
    scrollOffset = index;
    if (index == 4) {
      if (parentField == null) {
        parentField = new TextFieldWidget(settings, view);
        parentField.setBoundsInPoints(boundsX, boundsY + 3 + boundsHeight, boundsWidth, boundsHeight);
        // Copies this field's border when it has one, otherwise the page defaults for shapes.
        if (listener != null) {
          parentField.setStrokeStyle(tabIndex, listener.getLineColor(), listener.getThickness());
        } else {
          parentField.setStrokeStyle(settings.shapeBorderStyle, settings.shapeBorderColor, settings.shapeBorderWidth);
        }
        parentField.setHint(getHint() + "_FS");
        parentField.setFillColor(settings.background);
        // Here executeScript sets the font family and getDisplayText returns it; the next two
        // lines copy font style and size the same way.
        parentField.executeScript(getDisplayText());
        parentField.setTextColor(this.getBackgroundColor());
        parentField.setSelectedIndex(this.getBorderWidth());
        parentField.setColumns(this.getSelectionCount());
        // Added to the current page, not to the page stored in layer.
        parentField.applyActionInteger(settings.currentPage, settings.currentPage.itemLayer);
        parentField.setRequired(false);
        if (settings.currentPage.visibleFlag) {
          parentField.applyVisibility(true);
          parentField.setOptional(false);
        }
        parentField.mouseHandled = true;
        settings.currentPage.items.addElement(parentField);
        settings.currentPage.moveToFront(parentField.getComponent());
      }
    } else {
      if (parentField != null) {
        settings.currentPage.remove(parentField.getComponent());
        settings.currentPage.remove(parentField.getAltComponent());
        settings.currentPage.items.removeElement(parentField);
        parentField = null;
      }
    }
  }

  @Override
  public int getItemCount() {
    return scrollOffset;
  }

  /**
   * A pending calculation forces both components hidden whatever the argument; the label is left
   * alone.
   */
  @Override
  public void setVisible2(boolean visible) {
    if (!calcPending) {
      textField.setVisible(visible);
      imagePanel.setVisible(visible);
    } else {
      textField.setVisible(false);
      imagePanel.setVisible(false);
    }
  }

  /**
   * In test mode a field whose own visible flag is false stays hidden even when asked to show.
   */
  @Override
  public void applyVisibility(boolean visible) {
    if (!calcPending) {
      if (!settings.testMode) {
        textField.setVisible(visible);
        imagePanel.setVisible(visible);
      } else {
        if (this.visible == false) {
          textField.setVisible(false);
          imagePanel.setVisible(false);
        } else {
          textField.setVisible(visible);
          imagePanel.setVisible(visible);
        }
      }
    } else {
      textField.setVisible(false);
      imagePanel.setVisible(false);
    }
  }

  /**
   * Controls only the label outline, and ignores calls while a calculation is pending.
   */
  @Override
  public void setOptional(boolean visible) {

    if (!calcPending) {
      label.setVisible(visible);
    }
  }

  @Override
  public void setWritable(boolean enabled) {
    textField.setEnabled(enabled);
    imagePanel.setEnabled(enabled);
  }

  @Override
  public void setReadonly(boolean readonly) {
    this.readonly = readonly;
  }

  /**
   * Edit mode shows and enables both components. Test mode makes the text read-only and hides only
   * fields whose visible flag is false; others keep their visibility.
   */
  @Override
  public void onLayout() {
    // Hide widget when using dialog mode.
    if (!settings.testMode) {
      textField.setEditable(true);
      textField.setVisible(true);
      imagePanel.setVisible(true);
    } else {
      if (!this.visible) {
        textField.setVisible(false);
        imagePanel.setVisible(false);
      }
      textField.setEditable(false);
    }
    imagePanel.repaint();
    textField.repaint();
  }

  /**
   * The argument is the selection state: mouseHandled holds it and isSigned returns it.
   * Deselecting a selected field puts the label back at the stacking position saved in
   * mousePressed and ends any group move.
   */
  @Override
  public void setRequired(boolean required) {
    if (!required && this.mouseHandled) {
      settings.currentPage.setPosition(label, selectionEnd);
      doubleClick = false;
    }
    this.mouseHandled = required;
    style.setActive(required);
  }

  @Override
  public boolean isSigned() {
    return mouseHandled;
  }

  @Override
  public java.awt.Component getComponent() {
    return textField;
  }

  @Override
  public java.awt.Component getInnerComponent() {
    return imagePanel;
  }

  @Override
  public java.awt.Component getAltComponent() {
    return label;
  }

  /**
   * fontSize keeps the unscaled point size for printing, while the Swing font is derived at zoom
   * scale: 12 at zoom 1.5 becomes 18.0.
   */
  @Override
  public void applyFormat(String name, int style, int size) {
    fontSize = size;
    int renderedSize = fontSize;
    double scaled = renderedSize * settings.zoom;
    Font javaFont = new Font(name, style, renderedSize);
    javaFont = javaFont.deriveFont(style, (float) scaled);
    textField.setFont(javaFont);
    imagePanel.repaint();
    textField.repaint();
  }

  /**
   * Changes only the font family, keeping the current style and unscaled size.
   */
  @Override
  public void executeScript(String name) {
    applyFormat(name, textField.getFont().getStyle(), this.fontSize);
  }

  @Override
  public String getDisplayText() {
    return textField.getFont().getFamily();
  }

  /**
   * Changes only the font size, keeping family and style.
   */
  @Override
  public void setColumns(int size) {
    Font font = textField.getFont();
    applyFormat(font.getFamily(), font.getStyle(), size);
  }

  @Override
  public int getSelectionCount() {
    return fontSize;
  }

  /**
   * Changes only the font style, keeping family and size.
   */
  @Override
  public void setSelectedIndex(int style) {
    applyFormat(textField.getFont().getFamily(), style, fontSize);
  }

  /**
   * Returns the font style bits of the text field.
   */
  @Override
  public int getBorderWidth() {
    return textField.getFont().getStyle();
  }

  /**
   * Stores the limit; getMaxLength returns 1 whatever is stored.
   */
  @Override
  public void setMaxLength(int limit) {
    this.charLimit = limit;
    textField.repaint();
    imagePanel.repaint();
  }

  @Override
  public int getMaxLength() {
    return 1;
  }

  /**
   * Colours the label's outline and its hint text.
   */
  @Override
  public void setBackgroundColor(Color color) {
    style.setLineColor(color);
    label.setForeground(color);
  }

  /**
   * Sets the width of the label's outline border.
   */
  @Override
  public void setZOrder(int width) {
    style.setWidth(width);
  }

  @Override
  public void setCursor(Cursor type) {
    label.setCursor(type);
  }

  /**
   * Passes its arguments to setBounds in order, so top becomes x, left y, bottom width and right
   * height.
   */
  @Override
  public void setMargins(int top, int left, int bottom, int right) {
    label.setBounds(top, left, bottom, right);
  }

  @Override
  protected void register() {
    settings.loadElement(this);
  }

  /**
   * Draws only a partial border: it acts when a border and a style of 0 or 1 exist and at least
   * one draw flag is off. All other bordered cases are drawn by the renderer set up in
   * preparePrint. Page y counts up from the bottom, so a page 792 high with y 100 and height 20
   * gives a bottom of 672 and a top of 692. Errors are printed and not passed on.
   */
  @Override
  public void paintPrint(Canvas canvas, RenderContext context, Dimension pageSize) {
    StyledBorder tempBorder = null;
    tempBorder = (StyledBorder) textField.getBorder();

    float scaleX, scaleY, scaleWidth, scaleHeight;
    if ((tempBorder != null)) {
      if (tabIndex >= 0) {
        // Page coordinates have their origin at the bottom left.
        scaleX = (float) boundsX;
        scaleY = (float) pageSize.height - (float) boundsY - (float) boundsHeight;
        scaleWidth = scaleX + (float) boundsWidth;
        scaleHeight = scaleY + (float) boundsHeight;

        Color borderColor = tempBorder.getLineColor();
        int thickness = lineSpacing;
        int lineWidth = tabIndex;
        // Bevel styles 2 and 3 are swapped for output.
        if (this.tabIndex == 2) {
          lineWidth = 3;
        } else if (this.tabIndex == 3) {
          lineWidth = 2;
        }
        if (!(drawBorder && drawText && drawIcon && drawCaption)
                && (this.tabIndex == 0 || this.tabIndex == 1)) {
          try {
            events = new FloatRect(scaleX, scaleY, scaleWidth, scaleHeight);

            BorderPainter painter = new BorderPainter(canvas, events);
            painter.showBorder = drawBorder;
            painter.showText = drawText;
            painter.showIcon = drawIcon;
            painter.showCaption = drawCaption;
            painter.setLineColor(borderColor);
            painter.setLineWidth((float) thickness);
            painter.setStyle(lineWidth);
            // Fill is drawn only when the text field is opaque, which matches setFillColor's
            // opacity choice.
            if (textField.isOpaque() || textField.getBackground() == null) {
              painter.setFillColor(textField.getBackground());
            }
            painter.render(context);
          } catch (Exception exception) {
            exception.printStackTrace();
          }
        }
      }
    }
  }

  /**
   * Builds the PDF form field for this widget. Border settings go to the renderer only when
   * paintPrint will not draw them. Fields sharing a name become widgets of one parent push button:
   * the first one met creates the parent, later ones only attach. Failures are rethrown as
   * IllegalStateException.
   */
  @Override
  public void preparePrint(Canvas canvas, RenderContext context, Dimension pageSize) {

    float scaleX, scaleY, scaleWidth, scaleHeight;

    boolean newGroup = false;
    ItemGroup group = null;
    PdfFormField temp = null;

    try {
      // Page coordinates have their origin at the bottom left.
      scaleX = (float) boundsX;
      scaleY = (float) pageSize.height - (float) boundsY - (float) boundsHeight;
      scaleWidth = (scaleX + (float) boundsWidth);
      scaleHeight = scaleY + (float) boundsHeight;

      events = new FloatRect(scaleX, scaleY, scaleWidth, scaleHeight);

      // Set up the text formatter.
      textLayout = new TextRenderer(canvas, events, textField.getName());

      StyledBorder border = (StyledBorder) textField.getBorder();
      if (border != null && tabIndex >= 0) {
        Color borderColor = border.getLineColor();
        int thickness = lineSpacing;
        int lineWidth = tabIndex;
        // Bevel styles 2 and 3 are swapped for output.
        if (this.tabIndex == 2) {
          lineWidth = 3;
        } else if (this.tabIndex == 3) {
          lineWidth = 2;
        }
        // The renderer draws the border when all four sides are shown or the style has no per-side
        // flags; otherwise its border colour is cleared and paintPrint draws the sides.
        if ((drawBorder && drawText && drawIcon && drawCaption)
                || (this.tabIndex != 0 && this.tabIndex != 1)) {
          textLayout.setBorderColor(borderColor);
          textLayout.setBorderWidth(thickness);
          textLayout.setBorderStyle(lineWidth);
          textLayout.setFillColor(defaultFill);
        } else {
          textLayout.setBorderColor(null);
        }
      } else {
        textLayout.setFillColor(defaultFill);
      }
      textLayout.setTextColor(textField.getForeground());
      validator = MainWindow.documentWriter.encodeFont(textField.getFont());
      textLayout.setFont(validator);
      textLayout.setFontSize((float) fontSize);
      textLayout.setText(textField.getText());

      // Maps Swing alignment to 0 left, 1 centre, 2 right; other alignments leave the renderer's
      // default.
      int align = textField.getHorizontalAlignment();
      if (align == javax.swing.SwingConstants.CENTER) {
        textLayout.setAlignment(1);
      } else if (align == javax.swing.SwingConstants.LEFT) {
        textLayout.setAlignment(0);
      } else if (align == javax.swing.SwingConstants.RIGHT) {
        textLayout.setAlignment(2);
      }

      // Encodes the two flags: visible and enabled give 0, visible and disabled 2, hidden and
      // enabled 3, hidden and disabled 1.
      if (visible) {
        if (enabled) {
          textLayout.setState(0);
        } else {
          textLayout.setState(2);
        }
      } else {
        if (enabled) {
          textLayout.setState(3);
        } else {
          textLayout.setState(1);
        }
      }

      ImageDocument img = null;
      if ((tooltip != null)
              && (icon != null)) {
        // Reloads the image file and fits it the same way scaleImage does, in points and less
        // twice the border. It is resized only when the scale is not exactly 1.
        img = ImageDocument.load(settings.tempDir + settings.fileSeparator + tooltip);
        float h = img.getWidth();
        float v = img.getHeight();
        float scaleMax;
        float offset = 0;
        if (this.getCharLimit() > 0) {
          offset = lineSpacing * 2.0F;
        }
        scaleMax = Math.max(h / ((float) boundsWidth - offset), v / ((float) boundsHeight - offset));
        if (scaleMax > 1 || scaleMax < 1) {
          img.setSize(h / scaleMax, v / scaleMax);
        }
        // Image layout values are passed only when an image exists; ImagePanel uses the same two
        // fields to choose stretching.
        textLayout.setJustification(justification);
        textLayout.setMultiline(borderWidth);
      }

      // Takes the grouped path when the document holds this name for a group; group.painted is
      // checked so only an unpainted group gets a widget.
      if (settings.document.containsField(getHint(), this)) {
        group = settings.document.getItemGroup(getHint());
        if (group != null && !group.painted) {
          scriptHost = group.getLayout();
          if (scriptHost == null) {
            // Create the group's parent field and its first widget.
            scriptHost = PdfFormField.createPushButton(canvas);
            scriptHost.setFieldName(getHint());
            newGroup = true;
            temp = buildRenderable(canvas, textLayout, img);
            temp.refresh();
            group.setLayout(scriptHost);
          } else {
            // Build another widget for the existing parent field.
            temp = buildRenderable(canvas, textLayout, img);
            temp.refresh();
            newGroup = false;
          }
        }
      } else {
        // Ordinary field.
        scriptHost = buildRenderable(canvas, textLayout, img);
      }

      // Ordinary fields and newly created parents get the required flag and tooltip. An ordinary
      // field is added to the canvas directly; a new parent gets its first widget attached with a
      // page index one higher than page.
      if (group == null || (group != null && newGroup == true)) {
        if (required) {
          scriptHost.setFieldFlags(2);
        }
        scriptHost.setTooltip(textField.getToolTipText());
        if (newGroup == false) {
          canvas.addField(scriptHost);
        } else {
          if (scriptHost != null) {
            scriptHost.attach(temp);
            temp.setPageIndex(page + 1);
          }
        }
      } else {
        // Field name already added to document, so just add annotation to widget's page.
        if (scriptHost != null) {
          scriptHost.attach(temp);
          temp.setPageIndex(page + 1);
        }
      }
    } catch (Exception exception) {
      throw new IllegalStateException("Could not build form field", exception);
    }
  }

  /**
   * Creates the renderer's field for the kind in scrollOffset. Kind 1 passes altText with the flag
   * true, kinds 2 and 4 to 8 pass altText with false, and kind 3 and any other value pass null.
   * Each non-empty script is then attached under its own PDF trigger, reusing the formatter field
   * for each.
   */
  private PdfFormField buildRenderable(Canvas canvas, TextRenderer textLayout, ImageDocument img) throws Exception {

    PdfFormField field = null;
    if (scrollOffset == 1) {
      field = textLayout.createField(1, altText, true, img);
    } else if ((scrollOffset == 2)) {
      field = textLayout.createField(2, altText, false, img);
    } else if (scrollOffset == 3) {
      field = textLayout.createField(3, null, false, img);
    } else if (scrollOffset == 4) {
      field = textLayout.createField(4, altText, false, img);
    } else if (scrollOffset == 5) {
      field = textLayout.createField(5, altText, false, img);
    } else if (scrollOffset == 6) {
      field = textLayout.createField(6, altText, false, img);
    } else if (scrollOffset == 7) {
      field = textLayout.createField(7, altText, false, img);
    } else if (scrollOffset == 8) {
      field = textLayout.createField(8, altText, false, img);
    } else {
      field = textLayout.createField(scrollOffset, null, false, img);
    }

    if ((actionScript != null)
            && (actionScript.length() > 0)) {
      formatter = Action2.create(actionScript, canvas);
      field.setAction(PdfFormField.ACTION, formatter);
    }
    if ((mouseUpScript != null)
            && (mouseUpScript.length() > 0)) {
      formatter = Action2.create(mouseUpScript, canvas);
      field.setAction(PdfFormField.MOUSE_UP, formatter);
    }
    if (mouseDownScript != null
            && (mouseDownScript.length() > 0)) {
      formatter = Action2.create(mouseDownScript, canvas);
      field.setAction(PdfFormField.MOUSE_DOWN, formatter);
    }
    if (focusScript != null
            && (focusScript.length() > 0)) {
      formatter = Action2.create(focusScript, canvas);
      field.setAction(PdfFormField.FOCUS, formatter);
    }
    if (blurScript != null
            && (blurScript.length() > 0)) {
      formatter = Action2.create(blurScript, canvas);
      field.setAction(PdfFormField.BLUR, formatter);
    }
    if (keyScript != null
            && (keyScript.length() > 0)) {
      formatter = Action2.create(keyScript, canvas);
      field.setAction(PdfFormField.KEY, formatter);
    }
    return field;
  }

  /**
   * Works only when the page's visibleFlag is set. It closes any open creator and properties
   * dialogs before opening ExtraDialog; both platform branches open the same dialog.
   */
  private void onPropertiesAction(ActionEvent event) {
    if (settings.currentPage.visibleFlag) {
      if (settings.creator != null) {
        settings.creator.dispose();
      }
      if (settings.propertiesDialog != null) {
        settings.propertiesDialog.dispose();
      }
      if (MainWindow.osName.startsWith("Mac")) {
        new ExtraDialog(settings, this).setVisible(true);
      } else {
        new ExtraDialog(settings, this).setVisible(true);
      }
    }
  }

  /**
   * Opens only when the field has a border and no options dialog is open; storing it in settings
   * stops a second one from opening.
   */
  private void onPaletteAction(ActionEvent event) {
    if ((listener != null) && settings.optionsDialog == null) {
      OptionsDialog dialog = new OptionsDialog(settings, this);
      dialog.setVisible(true);
      settings.optionsDialog = dialog;
    }
  }

  /**
   * Subtracts each channel from 255 and drops alpha: (200, 100, 0) becomes (55, 155, 255). Null in
   * gives null out.
   */
  public Color invertColor(Color color) {
    Color temp = null;
    if (color != null) {
      int r = color.getRed();
      int g = color.getGreen();
      int b = color.getBlue();
      temp = new Color(255 - r, 255 - g, 255 - b);
      return temp;
    }
    return null;
  }

  /**
   * Receives a press forwarded from a larger overlapping field. dragging is set during the call so
   * mousePressed skips its own forwarding and cannot pass the event on again.
   */
  @Override
  public void handleMouse(MouseEvent event) {
    dragging = true;
    mouseHandler.mousePressed(event);
    dragging = false;
  }

  /**
   * Test-mode click action by kind: 1 submits, 3 resets, 6 opens altText in a browser, 7 runs
   * altText as a command, 8 submits then resets; 2, 4, 5 and others do nothing.
   */
  public void runAction() {
    if (scrollOffset == 1) {
      settings.document.submitForm(altText, false, true);
    } else if (scrollOffset == 2) {
      // This type has no action of its own.
    } else if (scrollOffset == 3) {
      settings.document.resetForm();
    } else if (scrollOffset == 6) {
      settings.startBrowser(altText);
    } else if (scrollOffset == 7) {
      settings.runCommand(altText);
    } else if (scrollOffset == 8) {
      settings.document.submitForm(altText, false, true);
      settings.document.resetForm();
    }
  }

  /**
   * Handles context-menu commands, key nudging and test-mode focus scripts for this field.
   */
  public class InputHandler implements ActionListener, KeyListener, FocusListener {

    /**
     * Dispatches by which menu item fired; the clipboard and undo items go to application-wide
     * actions.
     */
    public void actionPerformed(ActionEvent event) {
      if (event.getSource() == spellMenuItem) {
        onPropertiesAction(event);
      } else if (event.getSource() == selectAllItem) {
        onPaletteAction(event);
      } else if (event.getSource() == undoItem) {
        settings.undoAction(event);
      } else if (event.getSource() == cutItem) {
        settings.cutAction(event);
      } else if (event.getSource() == copyItem) {
        settings.copyAction(event);
      } else if (event.getSource() == pasteItem) {
        settings.pasteAction(event);
      } else if (event.getSource() == deleteItem) {
        settings.deleteAction(event);
      }
    }

    /**
     * Enter on a page with visibleFlag set gives focus back to the view. When visibleFlag is off,
     * arrows held with Alt or Shift move the selection by 1 pixel, or by 10 with Shift.
     */
    public void keyPressed(java.awt.event.KeyEvent e) {
      int keyCode = e.getKeyCode();
      if (settings.currentPage.visibleFlag && (keyCode == KeyEvent.VK_ENTER)) {
        view.requestFocus();
      }
      if ((e.isAltDown() || e.isShiftDown())
              && (keyCode == KeyEvent.VK_UP
              || keyCode == KeyEvent.VK_DOWN
              || keyCode == KeyEvent.VK_LEFT
              || keyCode == KeyEvent.VK_RIGHT)
              && !settings.currentPage.visibleFlag) {
        if (view.getSelectedCount() > 0) {
          boolean change = false;
          int x = 0;
          int y = 0;
          // inside marks the first key of a nudge sequence; with several items selected the view
          // recomputes group bounds once and keyDown routes moves through moveSelection.
          if (!inside) {
            if (view.getSelectedCount() > 1) {
              view.recomputeBounds();
              keyDown = true;
            }
            inside = true;
          }
          if (keyCode == KeyEvent.VK_UP) {
            x = 0;
            y = -1;
            if (e.isShiftDown()) {
              y = -10;
            }
            change = true;
          } else if (keyCode == KeyEvent.VK_DOWN) {
            x = 0;
            y = 1;
            if (e.isShiftDown()) {
              y = 10;
            }
            change = true;
          } else if (keyCode == KeyEvent.VK_LEFT) {
            x = -1;
            y = 0;
            if (e.isShiftDown()) {
              x = -10;
            }
            change = true;
          } else if (keyCode == KeyEvent.VK_RIGHT) {
            x = 1;
            y = 0;
            if (e.isShiftDown()) {
              x = 10;
            }
            change = true;
          }
          if (change) {
            if (keyDown) {
              view.moveSelection(null, x, y);
            } else {
              // Single item: the shifted rectangle is kept inside the page insets. Example: page
              // 600 pixels wide with right inset 20 and a 100-wide field at x 485 moved right by
              // 10 gives 595 > 580, so x becomes 480.
              Rectangle bounds = label.getBounds();
              bounds.x += x;
              bounds.y += y;
              Insets insets = settings.currentPage.getScaledInsets();
              int w = settings.currentPage.getScaledWidth();
              int h = settings.currentPage.getScaledHeight();
              if ((bounds.x < insets.left)) {
                bounds.x = insets.left;
              }
              if ((bounds.x + bounds.width) > (w - insets.right)) {
                bounds.x = w - insets.right - bounds.width;
              }
              if ((bounds.y < insets.top)) {
                bounds.y = insets.top;
              }
              if ((bounds.y + bounds.height) > (h - insets.bottom)) {
                bounds.y = h - insets.bottom - bounds.height;
              }
              // Points are rounded to whole numbers: x 201 at zoom 2 gives Math.round(100.5) =
              // 101; width and height are unchanged.
              boundsX = Math.round(bounds.x / settings.zoom);
              boundsY = Math.round(bounds.y / settings.zoom);
              imagePanel.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
              textField.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
              label.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
              settings.updateBoundsFields(boundsX, boundsY, boundsWidth, boundsHeight);
            }
          }
        }
      }
    }

    /**
     * Typing on a page with visibleFlag set and outside test mode copies the text into
     * exportValue. Releasing ends the nudge sequence, and after a group move the view rescales the
     * selection.
     */
    public void keyReleased(java.awt.event.KeyEvent e) {
      if (settings.currentPage.visibleFlag && !settings.testMode) {
        exportValue = textField.getText();
      }
      if (inside) {
        if (keyDown) {
          view.rescaleItem(null);
        }
        keyDown = false;
        inside = false;
      }
    }

    public void keyTyped(KeyEvent e) {
    }

    /**
     * In test mode, evaluates blurScript with the target set to this field's name, then refreshes
     * the field. Script errors and a missing engine or script are only printed.
     */
    public void focusGained(FocusEvent event) {
      if (settings.testMode && (settings.currentPage != null)) {
        if ((blurScript != null) && (blurScript.length() > 0)) {
          try {
            // The field name is written into a quoted script string as it is, so setTarget sees
            // the same name as getHint.
            settings.document.scriptEngine.eval("setTarget(\"" + getHint() + "\");");
            settings.document.scriptEngine.eval(blurScript);
            settings.document.updateField(OvalShape.this);
          } catch (ScriptException scriptException) {
            System.out.println(scriptException);
          } catch (NullPointerException nullPointer) {
            System.out.println("Focus: Script does not exist.");
          }
        }
      }
    }

    /**
     * In test mode evaluates keyScript like focusGained; otherwise copies the caption to the group
     * sharing this field's name so its members show the same text.
     */
    public void focusLost(FocusEvent event) {
      if (settings.testMode && (settings.currentPage != null)) {
        if ((keyScript != null) && (keyScript.length() > 0)) {
          try {
            settings.document.scriptEngine.eval("setTarget(\"" + getHint() + "\");");
            settings.document.scriptEngine.eval(keyScript);
            settings.document.updateField(OvalShape.this);
          } catch (ScriptException scriptException) {
            System.out.println(scriptException);
          } catch (NullPointerException nullPointer) {
            System.out.println("Blur: Script does not exist.");
          }
        }
      } else {
        if (settings.document != null) {
          ItemGroup group = settings.document.getItemGroup(getHint());
          if (group != null) {
            group.applyText(getCaption());
          }
        }
      }
    }
  }

  /**
   * Runs selection, moving and resizing in edit mode and the click highlight, action and scripts
   * in test mode. zOrder holds the resize handle chosen by mouseMoved (1 nw, 2 n, 3 ne, 4 e, 5 se,
   * 6 s, 7 sw, 8 w, 0 none).
   */
  public class MouseHandler extends MouseInputAdapter {

    @Override
    public void mousePressed(MouseEvent event) {
      // Test mode inverts fill and text colours as press feedback, using the light grey with no
      // fill. Read-only fields get no feedback, and the event is consumed in both cases.
      if (settings.testMode) {
        if (!readonly) {
          if (backgroundColor3 != null) {
            textField.setBackground(invertColor(backgroundColor3));
            textField.setForeground(invertColor(foregroundColor));
          } else {
            textField.setOpaque(true);
            textField.setBackground(defaultBackground);
            textField.setForeground(invertColor(foregroundColor));
          }
        }
        event.consume();
      } else {
        // Meta replaces Control as the toggle key on Mac.
        boolean control = event.isControlDown();
        if (MainWindow.osName.startsWith("Mac")) {
          control = event.isMetaDown();
        }
        if (settings.editMode2 == 4 && event.getButton() == MouseEvent.BUTTON1) {
          // Turns the event's component-relative point into a page point using the shared bounds.
          // It passes the press to the first other item under it with a smaller area, so a small
          // field lying over a large one stays clickable.
          if (!dragging) {
            // Pass the press on to a smaller widget under the mouse.
            double currentArea = getBoundsWidth() * getBoundsHeight();

            bounds = getPaddingRect();

            int x = bounds.x + event.getX();
            int y = bounds.y + event.getY();

            for (int count = 0; count < layer.items.size(); count++) {
              FormField item = (FormField) layer.items.elementAt(count);
              if (item != null
                      && item != OvalShape.this
                      && item.getComponent().getBounds().contains(x, y)
                      && (item.getBoundsWidth() * item.getBoundsHeight()) < currentArea) {
                item.handleMouse(event);
                return;
              }
            }
          }

          getAltComponent().requestFocus();
          view.dragRect = null;
          // The toggle key adds or removes this field alone. Otherwise, pressing a field already
          // in a multiple selection sets doubleClick so the drag moves the whole group; pressing
          // any other field makes it the only selection.
          if (control) {
            if (isSigned()) {
              view.removeSelected(OvalShape.this);
            } else {
              view.addSelected(OvalShape.this);
            }
          } else {
            if (isSigned() && view.getSelectedCount() > 1) {
              doubleClick = true;
              view.recomputeBounds();
            }
            if (doubleClick == false) {
              view.clearSelection();
              view.addSelected(OvalShape.this);
              view.primaryItem = OvalShape.this;
            } // else, leave current selection alone.
            // Stacking positions are saved so setRequired can restore the label's position when
            // the field is deselected.
            selectionStart = settings.currentPage.getPosition(textField);
            selectionEnd = settings.currentPage.getPosition(label);
          }
          view.repaint();
          // The properties panel shows the first selected item, or this field if none is selected.
          if (settings.currentPage.visibleFlag) {
            FormField field = view.getSelected(0);
            if (field != null) {
              settings.loadElement(field);
            } else {
              register();
            }
          } else {
            FormField item = view.getSelected(0);
            if (item != null) {
              settings.updateBoundsFields(item.getBoundsX(), item.getBoundsY(), item.getBoundsWidth(), item.getBoundsHeight());
              settings.fieldNameField.setText(item.getHint());
              settings.setMode(item.getFieldType(), true);
            } else {
              settings.updateBoundsFields(boundsX, boundsY, boundsWidth, boundsHeight);
              settings.fieldNameField.setText(getHint());
              settings.setMode(getFieldType(), true);
            }
          }
          settings.setStatusText("");
          // On a page with visibleFlag off, a press on a resize handle saves the view cursor for
          // mouseReleased; otherwise the page point is kept as the origin of move deltas.
          if (!settings.currentPage.visibleFlag) {
            pressed = true;
            hovered = true;
            bounds = textField.getBounds();
            label.setOpaque(false);
            if (zOrder != 0) {
              view.pendingCursor = view.getCursor();
              view.setCursor(label.getCursor());
            } else {
              tempX = bounds.x + event.getX();
              tempY = bounds.y + event.getY();
            }
          }
        }
        if (settings.optionsDialog != null) {
          settings.optionsDialog.setOptions(OvalShape.this);
        }
        // Checked on both press and release because platforms differ in which event is the popup
        // trigger.
        showPopup(event);
      }
    }

    @Override
    public void mouseEntered(java.awt.event.MouseEvent event) {
      if (settings.testMode && (settings.currentPage != null)) {
        if (!readonly) {
          textField.setCursor(textCursor);
          imagePanel.setCursor(textCursor);
        }
        // Test mode evaluates actionScript on entering, the same script buildRenderable attaches
        // as ACTION.
        if ((actionScript != null) && (actionScript.length() > 0)) {
          try {
            settings.document.scriptEngine.eval("setTarget(\"" + getHint() + "\");");
            settings.document.scriptEngine.eval(actionScript);
            settings.document.updateField(OvalShape.this);
          } catch (ScriptException scriptException) {
            System.out.println(scriptException);
          } catch (NullPointerException nullPointer) {
            System.out.println("Mouse Enter: Script does not exist.");
            nullPointer.printStackTrace();
          }
        }
      }
    }

    @Override
    public void mouseExited(java.awt.event.MouseEvent event) {
      // Test mode restores the arrow cursor and evaluates mouseUpScript on leaving.
      if (settings.testMode && (settings.currentPage != null)) {
        if (!readonly) {
          textField.setCursor(arrowCursor);
          imagePanel.setCursor(arrowCursor);
        }
        if ((mouseUpScript != null) && (mouseUpScript.length() > 0)) {
          try {
            settings.document.scriptEngine.eval("setTarget(\"" + getHint() + "\");");
            settings.document.scriptEngine.eval(mouseUpScript);
            settings.document.updateField(OvalShape.this);
          } catch (ScriptException scriptException) {
            System.out.println(scriptException);
          } catch (NullPointerException nullPointer) {
            System.out.println("Script does not exist.");
          }
        }
      } else {
        // During a resize, armed makes the mouseDragged call take its else branch, which only
        // clears armed, so the exit point is never applied as a new edge. Without a press the
        // handle and cursor are reset.
        if (pressed) {
          if (zOrder != 0) {
            armed = true;
            mouseDragged(event);
          }
        } else {
          zOrder = 0;
          label.setCursor(arrowCursor);
        }
      }
    }

    @Override
    public void mouseDragged(MouseEvent event) {
      if (settings.testMode) {
        event.consume();
      } else {
        boolean control = event.isControlDown();
        if (MainWindow.osName.startsWith("Mac")) {
          control = event.isMetaDown();
        }
        if (pressed && !control) {
          // Resize path: the first drag sets focusable so mouseReleased knows a resize happened
          // and rescales the image.
          if (zOrder != 0) {
            if (hovered) {
              focusable = true;
              hovered = false;
            }

            int x = event.getX();
            int y = event.getY();

            Rectangle bounds = label.getBounds();
            if (!armed) {
              x = bounds.x + event.getX();
              y = bounds.y + event.getY();


              // The pointer, now in page pixels, is clamped to the printable area so no edge can
              // be dragged past the insets.
              Insets insets = settings.currentPage.getScaledInsets();
              int w = settings.currentPage.getScaledWidth();
              int h = settings.currentPage.getScaledHeight();

              if ((x < insets.left)) {
                x = insets.left;
              }
              if ((x > (w - insets.right))) {
                x = w - insets.right;
              }
              if ((y < insets.top)) {
                y = insets.top;
              }
              if ((y > (h - insets.bottom))) {
                y = h - insets.bottom;
              }

              int oldY = bounds.y;
              int oldX = bounds.x;
              int oldHeight = bounds.y + bounds.height;
              int oldWidth = bounds.x + bounds.width;

              // Moves only the edges of the chosen handle. Example, handle 5: bounds x 100 y 100 w
              // 80 h 40 and pointer (200, 150) give right edge 180 so width 100, and bottom 140 so
              // height 50. Changed point values are rounded to whole points.
              switch (zOrder) {
                case 1: // northwest
                  bounds.x = x;
                  bounds.y = y;
                  bounds.width += oldX - x;
                  bounds.height += oldY - y;
                  boundsX = Math.round(bounds.x / settings.zoom);
                  boundsY = Math.round(bounds.y / settings.zoom);
                  boundsWidth = Math.round(bounds.width / settings.zoom);
                  boundsHeight = Math.round(bounds.height / settings.zoom);
                  break;
                case 2: // north
                  bounds.y = y;
                  bounds.height += oldY - y;
                  boundsY = Math.round(bounds.y / settings.zoom);
                  boundsHeight = Math.round(bounds.height / settings.zoom);
                  break;
                case 3: // northeast
                  bounds.y = y;
                  bounds.width += x - oldWidth;
                  bounds.height += oldY - y;
                  boundsY = Math.round(bounds.y / settings.zoom);
                  boundsWidth = Math.round(bounds.width / settings.zoom);
                  boundsHeight = Math.round(bounds.height / settings.zoom);
                  break;
                case 4: // east
                  bounds.width += x - oldWidth;
                  boundsWidth = Math.round(bounds.width / settings.zoom);
                  break;
                case 5: // southeast
                  bounds.width += x - oldWidth;
                  bounds.height += y - oldHeight;
                  boundsWidth = Math.round(bounds.width / settings.zoom);
                  boundsHeight = Math.round(bounds.height / settings.zoom);
                  break;
                case 6: // south
                  bounds.height += y - oldHeight;
                  boundsHeight = Math.round(bounds.height / settings.zoom);
                  break;
                case 7: // southwest
                  bounds.x = x;
                  bounds.width += oldX - x;
                  bounds.height += y - oldHeight;
                  boundsX = Math.round(bounds.x / settings.zoom);
                  boundsWidth = Math.round(bounds.width / settings.zoom);
                  boundsHeight = Math.round(bounds.height / settings.zoom);
                  break;
                case 8: // west
                  bounds.x = x;
                  bounds.width += oldX - x;
                  boundsX = Math.round(bounds.x / settings.zoom);
                  boundsWidth = Math.round(bounds.width / settings.zoom);
                  break;
              }



              // A 10-pixel minimum applies to the components; it is applied after the point sizes
              // above are stored.
              if (bounds.width < (10)) {
                bounds.width = 10;
              }
              if (bounds.height < (10)) {
                bounds.height = 10;

              }

              label.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
              imagePanel.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
              textField.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
              settings.updateBoundsFields(boundsX, boundsY, boundsWidth, boundsHeight);
            } else {
              armed = false;
            }
          } else {
            // Move path: the first drag sets clickable, which makes mouseReleased snap to the
            // grid, and switches to the move cursor.
            if (hovered) {
              clickable = true;
              label.setCursor(view.moveCursor);
              hovered = false;
            }
            if (!armed) {
              Rectangle bounds = label.getBounds();

              int x = bounds.x + event.getX();
              int y = bounds.y + event.getY();
              // The delta is taken from the last handled point, and tempX/tempY are updated
              // afterwards, so each event applies only the new movement.
              int tempX2 = x - tempX;
              int tempY2 = y - tempY;
              if (doubleClick) {
                // Move all selected items.
                view.moveSelection(null, tempX2, tempY2);
              } else {

                bounds.x += tempX2;
                bounds.y += tempY2;

                Insets insets = settings.currentPage.getScaledInsets();
                int w = settings.currentPage.getScaledWidth();
                int h = settings.currentPage.getScaledHeight();

                // The whole rectangle is clamped inside the page insets, as in keyPressed, and
                // only x and y are stored in points.
                if (bounds.x < insets.left) {
                  bounds.x = insets.left;
                }
                if ((bounds.x + bounds.width) > (w - insets.right)) {
                  bounds.x = w - insets.right - bounds.width;
                }
                if (bounds.y < insets.top) {
                  bounds.y = insets.top;
                }
                if ((bounds.y + bounds.height) > (h - insets.bottom)) {
                  bounds.y = h - insets.bottom - bounds.height;
                }
                boundsX = Math.round(bounds.x / settings.zoom);
                boundsY = Math.round(bounds.y / settings.zoom);

                imagePanel.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
                textField.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
                label.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);

                settings.updateBoundsFields(boundsX, boundsY, boundsWidth, boundsHeight);
              }
              tempX = x;
              tempY = y;
            } else {
              armed = false;
            }
          }
        }
      }
    }

    @Override
    public void mouseReleased(MouseEvent event) {
      // Test mode: restores the colours changed in mousePressed, making the field transparent
      // again when it had no fill. It then runs the kind's action and evaluates focusScript with
      // print( calls replaced by printJS(.
      if (settings.testMode) {
        if (!readonly) {
          if (backgroundColor3 == null) {
            textField.setOpaque(false);
          }
          textField.setBackground(backgroundColor3);
          textField.setForeground(foregroundColor);
          runAction();
          if ((focusScript != null) && (focusScript.length() > 0)) {
            try {
              settings.document.scriptEngine.eval("setTarget(\"" + getHint() + "\");");
              String script = focusScript.replace("print(", "printJS(");
              settings.document.scriptEngine.eval(script);
              if (settings.document != null) {
                settings.document.updateField(OvalShape.this);
              }
            } catch (ScriptException scriptException) {
              settings.document.reportScriptError(scriptException, getHint());
            } catch (NullPointerException nullPointer) {
              System.out.println("Mouse Up: Script does not exist.");
              nullPointer.printStackTrace();
            }
          }
        }
        event.consume();
      } else {
        // Only a left-button release that ends a press in edit mode is handled here.
        if (pressed && event.getButton() == MouseEvent.BUTTON1) {
          pressed = false;
          if (focusable || clickable) {
            Rectangle bounds = label.getBounds();
            // After a resize the image is rescaled to the new size. After a single-item move the
            // position is snapped to the grid in points and turned back into pixels.
            if (focusable) {
              scaleImage();
              settings.updateBoundsFields(boundsX, boundsY, boundsWidth, boundsHeight);
            } else {
              if (settings.gridVisible && !doubleClick) {
                double x = settings.document.snapX(boundsX);
                double y = settings.document.snapY(boundsY);
                boundsX = x;
                boundsY = y;
                imagePanel.setBounds((int) Math.round(x * settings.zoom), (int) Math.round(y * settings.zoom),
                        bounds.width, bounds.height);
                textField.setBounds((int) Math.round(x * settings.zoom), (int) Math.round(y * settings.zoom),
                        bounds.width, bounds.height);
                label.setBounds((int) Math.round(x * settings.zoom), (int) Math.round(y * settings.zoom),
                        bounds.width, bounds.height);
                settings.updateBoundsFields(boundsX, boundsY, boundsWidth, boundsHeight);
              }
            }
            // A group move ends by letting the view rescale the selection.
            if (doubleClick) {
              doubleClick = false;
              view.rescaleItem(OvalShape.this);
            }
            focusable = false;
            clickable = false;
          } else {
            // Press and release without a drag on a field in a group makes this field the only
            // selection.
            if (doubleClick) {
              view.clearSelection();
              view.addSelected(OvalShape.this);
              view.primaryItem = OvalShape.this;
              doubleClick = false;
            }
          }
          // Restores the arrow, or the view cursor saved when a resize handle was pressed.
          if (zOrder == 0) {
            label.setCursor(arrowCursor);
          } else {
            view.setCursor(view.pendingCursor);
          }
        }
        showPopup(event);
      }
    }

    @Override
    public void mouseMoved(MouseEvent event) {
      // Only a selected, editable field in edit mode shows resize handles, and only while no
      // button is pressed and visibleFlag is off.
      if (!settings.testMode && !readonly) {
        if (isSigned()) {
          if (!pressed) {
            if (!settings.currentPage.visibleFlag) {
              int x = event.getX();
              int y = event.getY();
              Rectangle bounds = label.getBounds();
              int width = bounds.width;
              int height = bounds.height;
              // Handle zones are 5-pixel edges and a 6-pixel central band. For a 100x40 label:
              // offsetX 95, offsetY 35, the centre column 47 to 53 and the centre row 17 to 23, so
              // the pointer at (50, 2) picks north, code 2. Corners are tested before the bands,
              // in the order of the branches below.
              int offsetX = width - 5;
              int offsetY = height - 5;
              int centerX = width / 2 - 3;
              int endX = centerX + 6;
              int centerY = height / 2 - 3;
              int endY = centerY + 6;
              if ((x < 5) && (y < 5)) {
                // northwest
                zOrder = 1;
                label.setCursor(view.nwResizeCursor);
              } else if ((x > centerX) && (x < endX)) {
                // north or south
                if (y < 5) {
                  zOrder = 2;
                  label.setCursor(view.nResizeCursor);
                } else if (y > offsetY) {
                  zOrder = 6;
                  label.setCursor(view.sResizeCursor);
                } else {
                  zOrder = 0;
                  label.setCursor(arrowCursor);
                }
              } else if ((x > offsetX) && (y < 5)) {
                // northeast
                zOrder = 3;
                label.setCursor(view.neResizeCursor);
              } else if ((y > centerY) && (y < endY)) {
                // east or west
                if (x < 5) {
                  zOrder = 8;
                  label.setCursor(view.wResizeCursor);
                } else if (x > offsetX) {
                  zOrder = 4;
                  label.setCursor(view.eResizeCursor);
                } else {
                  zOrder = 0;
                  label.setCursor(arrowCursor);
                }
              } else if ((x > offsetX) && (y > offsetY)) {
                // southeast
                zOrder = 5;
                label.setCursor(view.seResizeCursor);
              } else if (x < 5 && y > offsetY) {
                // southwest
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
    }

    /**
     * Test mode consumes the event. Otherwise a popup trigger on a selected field opens the
     * properties menu when visibleFlag is set, or the edit menu when it is off.
     */
    private void showPopup(MouseEvent event) {
      if (settings.testMode) {
        event.consume();
        return;
      }
      if (event.isPopupTrigger() && settings.editMode2 == 4 && mouseHandled) {
        if (settings.currentPage.visibleFlag) {
          spellMenu.show(event.getComponent(), event.getX(), event.getY());
        } else {
          editMenu.show(event.getComponent(), event.getX(), event.getY());
        }
      }
    }
  }

  /**
   * Paints the icon scaled by zoom over the field area; it draws nothing, not even its background,
   * when there is no icon.
   */
  public class ImagePanel extends JPanel {

    @Override
    public void paintComponent(Graphics g) {
      if (icon != null) {
        super.paintComponent(g);
        Rectangle bounds = label.getBounds();
        Image image = icon.getImage();
        int width = (int) Math.round(image.getWidth(this) * settings.zoom);
        int height = (int) Math.round(image.getHeight(this) * settings.zoom);
        // Centres the zoomed image: label 200x100 and image 80x40 at zoom 1.5 draw 120x60 at (40,
        // 20).
        int x = (bounds.width - width) / 2;
        int y = (bounds.height - height) / 2;
        // Stretch the image over the whole area for these layouts, else center it.
        if ((borderWidth == 1 && justification == 1)
                || (borderWidth == 4 && justification == 2)) {
          g.drawImage(image, 0, 0, bounds.width, bounds.height, this);
        } else {
          g.drawImage(image, x, y, width, height, this);
        }

      }
    }
  }
}
