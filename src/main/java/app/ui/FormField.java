/*
 * Models one interactive field on a PDF form page as a large set of public properties plus hook
 * methods, most of which do nothing or return a default here. Geometry flows from the bounds
 * setters through setBoundsInPoints, is then reported to the shared settings window by
 * updateBoundsFields, and ends with a repaint of view, so settings and view must be assigned
 * before any bounds or draw-flag setter runs. Script-supplied colours, held as either a Color or a
 * Rhino NativeArray, are turned into Color by toColor and pushed through the colour setters.
 * Visible and enabled are folded into a display code by updateDisplayMode and unfolded again by
 * applyDisplayState, which acts only in test mode. Checkbox and radio lookups go through groups
 * fetched from settings.document by the key getHint() returns.
 */
package app.ui;

import app.pdf.form.FloatRect;
import app.pdf.form.Action2;
import app.pdf.form.Canvas;
import com.lowagie.text.pdf.BaseFont;
import app.pdf.form.PdfFormField;
import app.pdf.form.RenderContext;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.beans.PropertyChangeEvent;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.border.Border;

import org.mozilla.javascript.NativeArray;

/**
 * The empty hooks below keep their defaults (null, 0, -1, false or no effect) unless a subclass
 * overrides them, so calling code must tolerate those values.
 */
public class FormField
{
  /**
   * Passed unchanged to setFontFamily by applyUserName.
   */
  public String userName;
  public String valueAsString = "";
  public Object value;
  public Object valueEx;
  public String defaultValue = "";
  public Vector choices;
  public Vector choiceValues;
  protected boolean drawBorder = true;
  protected boolean drawText = true;
  protected boolean drawIcon = true;
  protected boolean drawCaption = true;
  protected int tabIndex = -2;
  /**
   * Methods below compare this against plain literals; with the constants' initial values, 2 is
   * TYPE_CHECKBOX, 3 is TYPE_RADIO, 4 is TYPE_TEXT, 5 is TYPE_COMBO and 6 is TYPE_LIST.
   */
  protected int fieldType = FormField.TYPE_BUTTON;
  /**
   * Shared window state read for testMode, showMarks, highlightColor, currentPage, document and
   * pageCount; a null here makes the bounds setters, colour state methods and group lookups throw.
   */
  protected transient MainWindow settings;
  protected double boundsX = 0.0;
  protected double boundsY = 0.0;
  protected double boundsWidth = 150.0;
  protected double boundsHeight = 20.0;
  /**
   * Repainted after every bounds or draw-flag change; it must be set first or those setters throw.
   */
  protected transient ControllerHandler view;
  protected JPopupMenu spellMenu = new JPopupMenu();
  protected JMenuItem spellMenuItem = new JMenuItem();
  protected JMenuItem selectAllItem = new JMenuItem();
  protected boolean inhibitEvents = false;
  protected JPopupMenu editMenu = new JPopupMenu();
  protected JMenuItem undoItem = new JMenuItem();
  protected JMenuItem cutItem = new JMenuItem();
  protected JMenuItem copyItem = new JMenuItem();
  protected JMenuItem pasteItem = new JMenuItem();
  protected JMenuItem deleteItem = new JMenuItem();
  public String caption = "";
  public ImageIcon icon = null;
  public String tooltip;
  public String altText;
  public FormField parentField = null;
  public int columns;
  public int rows;
  public int indent;
  public int spacing;
  public int margin;
  public int angle = 45;
  public String fieldName;
  public boolean visibleInPrint;
  public String mappedName;
  public int tabOrder = 0;
  public String text = "";
  public int maxChars = 0;
  public String exportName = "";
  public String maxValue = "";
  public String calculateScript = "";
  public String formatScript = null;
  public String keystrokeScript = null;
  public String validateScript = null;
  public String focusScript = null;
  public String blurScript = null;
  public String mouseScript = null;
  public String actionScript = null;
  public String mouseUpScript = null;
  public String mouseDownScript = null;
  public String keyScript = null;
  /** Text format: kind, subtype, separator style, negative style, decimals. */
  public int leftMargin = 0;
  public int topMargin = 0;
  public int rightMargin = 0;
  public int bottomMargin = 0;
  public int scrollPosition = 0;
  /** The custom validate script. */
  public String statusText = null;
  public boolean mouseDown = false;
  /** Read and written with text fields (type 1). */
  public boolean highlighted = false;
  /** Export values of list items. */
  public Vector items = new Vector();
  /** Maximum characters, or comb cells. */
  public int rotation = 0;
  public StyledBorder style;

  public int getRotation() {
    return rotation;
  }

  public void setRotation(int paramInt) {
    rotation = paramInt;
  }

  /** The font family of the field's component. */
  public String getDisplayText() { return null; }

  /** Sets the Swing bounds in pixels and stores them in points. */
  public void setScaledBounds(int x, int y, int width, int height) {}
  
  /**
   * Fills editMenu in this order: Undo, separator, Cut, Copy, Paste, separator, Delete, with
   * labels from the resource bundle; a missing key throws MissingResourceException and leaves the
   * menu partly built.
   */
  protected void buildEditMenu()
  {
    undoItem.setText(resourceBundle.getString("Undo"));
    editMenu.add(undoItem);
    editMenu.addSeparator();
    cutItem.setText(resourceBundle.getString("Cut"));
    editMenu.add(cutItem);
    copyItem.setText(resourceBundle.getString("Copy"));
    editMenu.add(copyItem);
    pasteItem.setText(resourceBundle.getString("Paste"));
    editMenu.add(pasteItem);
    editMenu.addSeparator();
    deleteItem.setText(resourceBundle.getString("Delete"));
    editMenu.add(deleteItem);
  }
  
  /**
   * These constants are static but not final; the methods in this class test the raw numbers
   * rather than reading them.
   */
  public static int TYPE_BUTTON = 1;
  public static int TYPE_CHECKBOX = 2;
  public static int TYPE_RADIO = 3;
  public static int TYPE_TEXT = 4;
  public static int TYPE_COMBO = 5;
  public static int TYPE_LIST = 6;
  public static int TYPE_SIGNATURE = 7;
  public static int TYPE_BARCODE = 8;
  public static int FLAG_NONE = 0;
  public static int FLAG_MULTILINE = 2;
  public static int FLAG_PASSWORD = 4;
  public boolean required = false;
  public boolean readonly = false;
  public boolean visible = true;
  public boolean enabled = true;
  public boolean modified = false;
  public boolean noExport = false;
  public boolean autoFit = false;
  public boolean focused = false;
  public boolean checked = false;
  public boolean scrollable = false;
  public boolean exportable = false;
  public boolean locked = false;
  public boolean hasBorder = true;
  public boolean submitEnabled = true;
  public boolean multiSelect = false;
  public boolean comb = false;
  public boolean spellCheck = false;
  public boolean sorted = false;
  public boolean commitOnExit = false;
  public boolean changed = false;
  boolean attached = false;
  boolean initialized = false;
  public FieldGroup2 group;
  public static int ALIGN_LEFT = 1;
  public static int ALIGN_CENTER = 2;
  public static int ALIGN_RIGHT = 3;
  public static int ALIGN_JUSTIFY = 4;
  public static int ALIGN_TOP = 5;
  public static int ALIGN_BOTTOM = 6;
  /**
   * Loaded once when the class initialises; if the bundle is absent, class initialisation fails
   * and no field can be created.
   */
  protected static final ResourceBundle resourceBundle = ResourceBundle.getBundle("resources/main");
  
  public Controller doc;
  
  public double offsetX;
  public int page;
  public JLabel label;
  
  public void setPage(int paramInt)
  {
    page = paramInt;
  }
  
  public int getPage()
  {
    return page;
  }
  
  public void setFieldType(int paramInt)
  {
    fieldType = paramInt;
  }
  
  public int getFieldType()
  {
    return fieldType;
  }
  
  /**
   * When set, it receives every draw-flag change made through setDrawFlag, including codes this
   * class ignores.
   */
  public StyledBorder listener;
  
  /**
   * The bounds reported to settings are read back from the fields after setBoundsInPoints, so they
   * show whatever that method stored; the base setBoundsInPoints stores nothing.
   */
  public void setBoundsX(double paramDouble)
  {
    setBoundsInPoints(paramDouble, boundsY, boundsWidth, boundsHeight);
    settings.updateBoundsFields(boundsX, boundsY, boundsWidth, boundsHeight);

    view.repaint();
  }
  
  public double getBoundsX()
  {
    return boundsX;
  }
  
  /**
   * Same sequence as setBoundsX, with only the y coordinate replaced.
   */
  public void setBoundsY(double paramDouble) {
    setBoundsInPoints(boundsX, paramDouble, boundsWidth, boundsHeight);
    settings.updateBoundsFields(boundsX, boundsY, boundsWidth, boundsHeight);

    view.repaint();
  }
  
  public double getBoundsY()
  {
    return boundsY;
  }
  
  /**
   * Same sequence as setBoundsX, with only the width replaced.
   */
  public void setBoundsWidth(double paramDouble)
  {
    setBoundsInPoints(boundsX, boundsY, paramDouble, boundsHeight);
    settings.updateBoundsFields(boundsX, boundsY, boundsWidth, boundsHeight);

    view.repaint();
  }
  
  public double getBoundsWidth()
  {
    return boundsWidth;
  }
  
  /**
   * Same sequence as setBoundsX, with only the height replaced.
   */
  public void setBoundsHeight(double paramDouble)
  {
    setBoundsInPoints(boundsX, boundsY, boundsWidth, paramDouble);
    settings.updateBoundsFields(boundsX, boundsY, boundsWidth, boundsHeight);

    view.repaint();
  }
  
  public double getBoundsHeight()
  {
    return boundsHeight;
  }
  
  /**
   * Keeps locked equal to readonly; unlike applyReadonly it does not call setWritable or touch the
   * hover fill.
   */
  public void setReadonly(boolean val)
  {
    readonly = val;
    if (val)
      locked = true;
    else
      locked = false;
  }
  
  /**
   * Needs getComponent to return a component; the base returns null, so this throws unless a
   * subclass overrides it.
   */
  public void setFocus() {
    Component component = getComponent();
    component.requestFocusInWindow();
  }
  
  /**
   * The argument is not used; the stored bounds are pushed through setBoundsInPoints again and
   * then fontSize and lineSpacing are reapplied, in that order.
   */
  public void reapplyBounds(double paramDouble) {
    setBoundsInPoints(boundsX, boundsY, boundsWidth, boundsHeight);
    setColumns(fontSize);
    setLineSpacing(lineSpacing);
  }
  
  /**
   * Code 0 sets all four flags at once and codes 1 to 4 set one each; any other code changes
   * nothing here but is still forwarded to listener and followed by a repaint.
   */
  public void setDrawFlag(int paramInt, boolean paramBoolean)
  {
    switch (paramInt)
    {
    case 0: 
      drawBorder = paramBoolean;
      drawText = paramBoolean;
      drawIcon = paramBoolean;
      drawCaption = paramBoolean;
      break;
    case 1: 
      drawBorder = paramBoolean;
      break;
    case 2: 
      drawText = paramBoolean;
      break;
    case 3: 
      drawIcon = paramBoolean;
      break;
    case 4: 
      drawCaption = paramBoolean;
    }
    if (listener != null) listener.setDrawFlag(paramInt, paramBoolean);
    view.repaint();
  }
  
  /**
   * Code 0 and unknown codes return true rather than a combination of the flags.
   */
  public boolean getDrawFlag(int paramInt)
  {
    boolean bool = true;
    switch (paramInt)
    {
    case 1: 
      bool = drawBorder;
      break;
    case 2: 
      bool = drawText;
      break;
    case 3: 
      bool = drawIcon;
      break;
    case 4: 
      bool = drawCaption;
    }
    return bool;
  }
  
  /**
   * Only stores the value; setJustification is the separate hook that subclasses use to apply it.
   */
  public void storeJustification(int paramInt) {
    justification = paramInt;
  }
  
  public int getJustification() {
    return justification;
  }
  
  boolean focusable = false;
  boolean clickable = false;
  boolean doubleClick = false;
  boolean inside = false;
  boolean keyDown = false;
  boolean dragging = false;
  boolean pressed = false;
  boolean armed = false;
  boolean hovered = false;
  int savedX;
  int savedY;
  int savedWidth;
  int savedHeight;
  public boolean mouseHandled = false;
  public boolean calcPending = false;
  public boolean updatesSuspended = false;
  public boolean validating = false;
  public int zOrder = 0;
  Rectangle bounds = null;
  int tempX;
  int tempY;
  boolean moved = false;
  int selectionStart = 0;
  int selectionEnd = 0;
  PdfFormField scriptHost;
  FloatRect events;
  BaseFont validator;
  Action2 formatter;
  
  public void applyActionInteger(PageCanvas paramPageCanvas, Integer paramInteger) {}
  
  public void applyActionIndex(PageCanvas paramPageCanvas, int paramInt) {}
  
  public void clearState() {}
  
  public void setBorder2(Border paramBorder) {}
  
  public int getLineCount() { return -1; }
  
  public void setLineSpacing(int paramInt) {}
  
  public int getCharLimit() { return -1; }
  
  public void setBorderColor(Color paramColor) {}
  
  public Color getBorderColor() { return null; }
  
  public void setBackgroundColor(Color paramColor) {}
  
  public void setZOrder(int paramInt) {}
  
  public void setFillColor(Color paramColor) {}
  
  public void setHighlightColor(Color paramColor) {}
  
  public void setTextColor(Color paramColor) {}
  
  public void setCursor(Cursor paramCursor) {}
  
  public void setStrokeStyle(int paramInt1, Color paramColor, int paramInt2) {}
  
  public Color getFillColor() { return null; }
  
  public Color getBackgroundColor() { return null; }
  
  public void setHint(String paramString) {}
  
  public String getHint() { return null; }
  
  /**
   * Passed back through setExportValue by resetAppearance.
   */
  public String exportValue = "";
  
  public void setExportValue(String paramString) {}
  
  public String getCaption() { return caption; }
  
  public void applyPrintStyle(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, String paramString, boolean paramBoolean) {}
  
  public void resetFields() {}
  
  public void onFocusGained() {}
  
  public void clearSelection() {}
  
  public void onClick() {}
  
  public void setAltText(String paramString) {}
  
  public javax.swing.ImageIcon getIcon() { return null; }
  
  public String getAltText() { return null; }
  
  public void setFontFamily(String paramString) {}
  
  public String getFontFamily() { return null; }
  
  public void setMargins(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {}
  
  public java.awt.Rectangle getBounds2() { return null; }
  
  public void setPadding(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {}
  
  public java.awt.Rectangle getPaddingRect() { return null; }
  
  public void setBoundsInPoints(double paramDouble1, double paramDouble2, double paramDouble3, double paramDouble4) {}
  
  public void setOpacity(double paramDouble) {}
  
  public void applyVisibility(boolean paramBoolean) {}
  
  public void setOptional(boolean paramBoolean) {}
  
  public void setWritable(boolean paramBoolean) {}
  
  public void setRequired(boolean paramBoolean) {}
  
  public void setTabOrder(int paramInt) {
    tabOrder = paramInt;
  }
  
  public int getTabOrder() {
    return tabOrder;
  }
  
  public void setText2(String paramString) {
    text = paramString;
  }
  
  public String getText() {
    return text;
  }
  
  public void onInit() {}
  
  public void updateValueDisplay(Object paramObject) {}
  
  /**
   * Pushes the stored export value and the stored colours back through their setters, so an
   * overriding subclass redraws with them.
   */
  public void resetAppearance()
  {
    setExportValue(exportValue);
    setFillColor(defaultFill);
    setBorderColor(borderColor);
    setTextColor(backgroundColor);
  }
  
  /**
   * Falls back to the caption when no value is set, so a new field returns "" rather than null.
   */
  public Object getEffectiveValue() {
    if (value == null) {
      return getCaption();
    }
    return value;
  }
  
  /**
   * Does nothing while updates are suspended or the value is null; a String becomes the export
   * value and any other object goes to updateValueDisplay.
   */
  public void updateDisplayValue()
  {
    if (updatesSuspended) {
      return;
    }
    
    if (value != null)
    {
      if ((value instanceof String))
        setExportValue((String)value);
      else
        updateValueDisplay(value);
    }
  }
  
  /**
   * Only String arguments are used; the instanceof test already rejects null, and other types are
   * ignored.
   */
  public void updateFromObject(Object paramObject) {
    if (updatesSuspended) {
      return;
    }
    if ((paramObject != null) && ((paramObject instanceof String))) {
      setExportValue((String)paramObject);
    }
  }
  
  public void applyUserName()
  {
    setFontFamily(userName);
  }
  
  public void setNoExport(boolean paramBoolean) {
    noExport = paramBoolean;
  }
  
  public void onLayout() {}
  
  /**
   * Default font size and line spacing that reapplyBounds feeds to setColumns and setLineSpacing.
   */
  int fontSize = 11;
  int lineSpacing = 1;
  Color borderColor;
  Color backgroundColor;
  Color savedFill;
  Color defaultFill;
  /**
   * Set when a hover or press clears the fill, so the matching release restores it once and a
   * release without a prior press does nothing.
   */
  boolean focusPending = false;
  
  /**
   * Type 2 fields never change fill here. True saves the current fill and clears it; false
   * restores defaultFill, not the saved fill, and only if a clear is pending, so true then false
   * ends with defaultFill.
   */
  public void setHoverState(boolean paramBoolean) {
    if (fieldType == 2)
      return;
    if (paramBoolean)
    {
      getFillColor();
      
      savedFill = getFillColor();
      setFillColor(null);
      focusPending = true;
    } else if (focusPending) {
      setFillColor(defaultFill);
      focusPending = false;
    }
  }
  
  /**
   * A press on a field already filled with the settings highlight colour is ignored and leaves the
   * pending flag as it was. Release restores the saved fill, or the current page's back colour
   * when the saved fill was null.
   */
  public void setPressedState(boolean paramBoolean) {
    if (fieldType == 2)
      return;
    if (paramBoolean) {
      Color localColor = getFillColor();
      if ((localColor != null) && 
        (localColor.equals(settings.highlightColor))) {
        return;
      }
      savedFill = getFillColor();
      setFillColor(null);
      focusPending = true;
    } else if (focusPending) {
      if (savedFill == null) {
        setFillColor(settings.currentPage.getBackColor());
      } else {
        setFillColor(savedFill);
      }
      focusPending = false;
    }
  }
  
  /**
   * Null in the base class; paintField then draws nothing and setFocus throws.
   */
  public Component getComponent()
  {
    return null;
  }
  
  public Component getFocusComponent() {
    return getComponent();
  }
  
  public Component getInnerComponent() { return null; }
  
  public Component getAltComponent() { return null; }
  
  /**
   * With focus true, the focus component is drawn unless the field is disabled in test mode; with
   * focus false, the alternate component is drawn.
   */
  public void paintField(Graphics2D g, boolean focus)
  {
    Component c = null;
    if (focus) {
      if ((settings.testMode) && (!enabled)) {
        return;
      }
      c = getFocusComponent();
    } else {
      c = getAltComponent();
    }
    if (c != null) {
      boolean save = c.isEnabled();
      // The component is drawn as enabled so printAll shows its normal look, and its own enabled
      // state is put back afterwards.
      c.setEnabled(true);
      if ((settings.testMode) && 
        (settings.showMarks) && (!readonly) && (fieldType != 2) && (focus))
      {
      }
      // The saved transform is restored after drawing so the translation to the component's origin
      // does not shift later painting.
      AffineTransform t = g.getTransform();
      g.translate(c.getBounds().getX(), c.getBounds().getY());
      if (fieldType == 2) {
        // For type 2 the inner component is printed first, underneath the outer one;
        // getInnerComponent must then return non-null or this throws.
        getInnerComponent().printAll(g);
      }
      c.printAll(g);
      g.setTransform(t);
      c.setEnabled(save);
      if ((settings.testMode) && 
        (settings.showMarks) && (!readonly) && (fieldType != 2) && (focus))
      {
      }
    }
  }
  
  public void preparePrint(Canvas g, RenderContext renderContext, Dimension canvasSize) {}
  
  public void paintPrint(Canvas g, RenderContext renderContext, Dimension canvasSize) {}
  
  /**
   * Cursor type 0 is Cursor.DEFAULT_CURSOR.
   */
  Cursor arrowCursor = new Cursor(0);
  public FieldGroup2 getGroup() { return null; }
  
  /**
   * Held as Object so a script can store either a Color or a colour array; the apply methods
   * ignore null and any other type.
   */
  public Object fillColor;
  public Object strokeColor;
  public Object textColor;
  /**
   * Code set by updateDisplayMode: 0 visible and enabled, 1 neither, 2 visible but disabled, 3
   * hidden but enabled.
   */
  public int display;
  public boolean printable = false;
  /**
   * Cursor type 2 is Cursor.TEXT_CURSOR and type 12 is Cursor.HAND_CURSOR.
   */
  Cursor crosshairCursor = new Cursor(2);
  Cursor textCursor = new Cursor(12);
  /**
   * A Color is applied directly and an array goes through toColor; an array with an unknown colour
   * name gives setFillColor a null.
   */
  public void applyFillColor() {
    if ((fillColor instanceof Color)) {
      setFillColor((Color)fillColor);
    } else if ((fillColor instanceof NativeArray)) {
      setFillColor(toColor((NativeArray)fillColor));
    }
  }
  
  /**
   * Same dispatch as applyFillColor, routed to setBorderColor.
   */
  public void applyStrokeColor() {
    if ((strokeColor instanceof Color)) {
      setBorderColor((Color)strokeColor);
    } else if ((strokeColor instanceof NativeArray)) {
      setBorderColor(toColor((NativeArray)strokeColor));
    }
  }
  
  /**
   * Same dispatch as applyFillColor, routed to setTextColor.
   */
  public void applyTextColor() {
    if ((textColor instanceof Color)) {
      setTextColor((Color)textColor);
    } else if ((textColor instanceof NativeArray)) {
      setTextColor(toColor((NativeArray)textColor));
    }
  }
  
  // Converts a script color array ("G", "RGB" or "CMYK" followed by components) to a Color.
  public Color toColor(NativeArray colorValue)
  {
    Color c = null;
    // Element 0 must be a String and the components must be numbers, or the casts throw. A name
    // other than G, RGB or CMYK yields null. Components must lie in 0..1, as Color rejects other
    // values.
    String name = (String)colorValue.get(0, colorValue);
    float val1 = 0.0F;
    float val2 = 0.0F;
    float val3 = 0.0F;
    float val4 = 0.0F;
    if (name.equals("G")) {
      val1 = ((Number)colorValue.get(1, colorValue)).floatValue();
      // One grey level fills all three channels: ["G", 0.25] gives Color(0.25, 0.25, 0.25).
      c = new Color(val1, val1, val1);
    }
    else if (name.equals("RGB")) {
      val1 = ((Number)colorValue.get(1, colorValue)).floatValue();
      val2 = ((Number)colorValue.get(2, colorValue)).floatValue();
      val3 = ((Number)colorValue.get(3, colorValue)).floatValue();
      c = new Color(val1, val2, val3);
    }
    else if (name.equals("CMYK")) {
      val1 = ((Number)colorValue.get(1, colorValue)).floatValue();
      val2 = ((Number)colorValue.get(2, colorValue)).floatValue();
      val3 = ((Number)colorValue.get(3, colorValue)).floatValue();
      val4 = ((Number)colorValue.get(4, colorValue)).floatValue();
      // Each channel is one minus its ink plus black, clamped at 1: ["CMYK", 0.2, 0, 0, 0.5] gives
      // red 1 - 0.7 = 0.3, green and blue 0.5; cyan 0.8 with black 0.5 clamps red to 0.
      c = new Color(1.0F - Math.min(1.0F, val1 + val4), 1.0F - Math.min(1.0F, val2 + val4), 1.0F - Math.min(1.0F, val3 + val4));
    }
    
    return c;
  }
  
  /**
   * The four branches cover every combination of visible and enabled, so display is always
   * reassigned.
   */
  public void updateDisplayMode()
  {
    if ((visible) && (enabled)) {
      display = 0;
    } else if ((!visible) && (!enabled))
      display = 1;
    else if ((visible) && (!enabled)) {
      display = 2;
    } else if ((!visible) && (enabled))
      display = 3;
    // An unchecked type 3 field also gets an empty string as its value.
    if ((fieldType == 3) && 
      (!checked)) {
      value = "";
    }
  }
  
  public void onPropertyChange(PropertyChangeEvent paramPropertyChangeEvent) {
    if ((paramPropertyChangeEvent.getNewValue() instanceof java.awt.Font)) {}
  }
  
  /**
   * Only acts in test mode and only for a type 3 field that has a group.
   */
  public void syncGroupState()
  {
    if (!settings.testMode) {
      return;
    }
    if (fieldType == 3)
    {
      FieldGroup2 localFieldGroup = getGroup();
      if (localFieldGroup != null)
      {
        int j = localFieldGroup.items.size();
        
        // The four counters tally group items that are not required, not readonly, not visible and
        // not enabled.
        int provided = 0;
        int k = 0;
        int m = 0;
        int n = 0;
        for (int i1 = 0; i1 < j; i1++) {
          LineStyleField localLayerFormField = localFieldGroup.getItem(i1);
          if (!localLayerFormField.required) {
            provided++;
          }
          if (!localLayerFormField.readonly) {
            k++;
          }
          if (!localLayerFormField.visible) {
            m++;
          }
          if (!localLayerFormField.enabled) {
            n++;
          }
        }
      
        // A count of j - 1 sets the flag and a count of 1 clears it; any other count leaves it
        // unchanged. With 3 items of which 2 are not required, required becomes true; with 2 items
        // the j - 1 branch wins, since both tests are 1.
        if (provided == j - 1) {
          required = true;
        }
        else if (provided == 1) {
          required = false;
        }
        
        if (k == j - 1) {
          readonly = true;
        }
        else if (k == 1) {
          readonly = false;
        }
        
        if (m == j - 1) {
          visible = true;
        }
        else if (m == 1) {
          visible = false;
        }
        
        if (n == j - 1) {
          enabled = true;
        }
        else if (n == 1) {
          enabled = false;
        }
        
        // The resulting flags of this field are pushed to the whole group.
        localFieldGroup.setReadonlyFlags(required, readonly, visible, enabled);

      }
      
    }
    else if ((fieldType != 5) && (fieldType == 6)) {}
  }
  

  /**
   * Display 0 and any unknown code map to visible and enabled.
   */
  public void applyDisplayState()
  {
    boolean v = true;
    boolean e = true;
    switch (display) {
    case 1: 
      v = false;
      e = false;
      break;
    case 2: 
      v = true;
      e = false;
      break;
    case 3: 
      v = false;
      e = true;
    }
    // Outside test mode the code is decoded but nothing is applied.
    if (!settings.testMode)
      return;
    setVisible2(v);
    setEnabled2(e);
    if ((settings.showMarks) && (fieldType != 2)) {
      // A visible field has its fill cleared through setHoverState(true); a hidden one gets
      // defaultFill back if a clear is pending.
      setHoverState(v);
    }
  }
  
  /**
   * applyVisibility runs before the field is updated, so an override still sees the old visible
   * value.
   */
  public void setVisible2(boolean paramBoolean) {
    applyVisibility(paramBoolean);
    visible = paramBoolean;
  }
  
  public void setEnabled2(boolean paramBoolean) {
    enabled = paramBoolean;
  }
  
  /**
   * Becoming readonly while marks are shown also ends any hover fill; becoming writable leaves the
   * fill alone.
   */
  public void applyReadonly(boolean paramBoolean) {
    readonly = paramBoolean;
    setWritable(!paramBoolean);
    if ((settings.showMarks) && (fieldType != 2) && (paramBoolean)) {
      setHoverState(false);
    }
  }
  
  /**
   * Only type 2 fields take the caption, and they store it as the export value.
   */
  public void buttonSetCaption(String paramString) {
    if (fieldType == 2)
      setExportValue(paramString);
  }
  
  /**
   * Always checks; use checkThisBox to clear.
   */
  public void checkBox(int paramInt) {
    checkThisBox(paramInt, true);
  }
  
  public void checkThisBox(int paramInt, boolean paramBoolean) {
    // Type 4 addresses items through an ItemGroup and type 3 through a FieldGroup2, both looked up
    // by getHint(). Without a group, only index 0 refers to this field. Other types and missing
    // children are ignored.
    if (fieldType == 4) {
      ItemGroup localGroup = null;
      localGroup = settings.document.getItemGroup(getHint());
      if (localGroup != null) {
        FormField localLayerFormField = localGroup.getChild(paramInt);
        if (localLayerFormField != null) {
          localLayerFormField.setChecked(paramBoolean);
        }
      } else if (paramInt == 0) {
        setChecked(paramBoolean);
      }
    } else if (fieldType == 3) {
      FieldGroup2 localFieldGroup = null;
      localFieldGroup = settings.document.getFieldGroup(getHint());
      if (localFieldGroup != null) {
        FormField localLayerFormField = localFieldGroup.getItem(paramInt);
        if (localLayerFormField != null) {
          localLayerFormField.setChecked(paramBoolean);
        }
      } else if (paramInt == 0) {
        setChecked(paramBoolean);
      }
    }
  }
  
  /**
   * Uses the same group lookup as checkThisBox; a missing child, or an index other than 0 without
   * a group, gives false.
   */
  public boolean isBoxChecked(int paramInt) {
    if (fieldType == 4) {
      ItemGroup localGroup = null;
      localGroup = settings.document.getItemGroup(getHint());
      if (localGroup != null) {
        FormField localLayerFormField = localGroup.getChild(paramInt);
        if (localLayerFormField != null) {
          return localLayerFormField.checked;
        }
      } else if ((paramInt == 0) && 
        (checked)) {
        return true;
      }
    }
    else if (fieldType == 3) {
      FieldGroup2 localFieldGroup = null;
      localFieldGroup = settings.document.getFieldGroup(getHint());
      if (localFieldGroup != null) {
        FormField localLayerFormField = localFieldGroup.getItem(paramInt);
        if (localLayerFormField != null) {
          return localLayerFormField.checked;
        }
      } else if ((paramInt == 0) && 
        (checked)) {
        return true;
      }
    }
    

    return false;
  }
  
  /**
   * The base leaves checked unchanged, so isBoxChecked and isChecked report a change only where a
   * subclass updates checked.
   */
  public void setChecked(boolean paramBoolean) {}
  
  public boolean isChecked() { return checked; }
  
  public String buttonGetCaption() {
    return getCaption();
  }
  
  /**
   * The index is ignored and the single caption is returned.
   */
  public String buttonGetCaption(int paramInt) {
    return buttonGetCaption();
  }
  
  public void setGroup(FieldGroup2 paramFieldGroup) {}
  
  public int justification = 0;
  public int borderWidth = 2;
  public int topIndex = 1;
  public int selectedIndex = -1;
  public int lastIndex = -1;
  /**
   * Both start as a boxed Integer of -1 rather than a primitive.
   */
  public Object currentValueIndices = -1;
  public Object selectionIndex = -1;
  public int numItems = 0;
  int textAlign = FormField.ALIGN_LEFT;
  public void setJustification(int paramInt) {}
  
  public void setBorderWidth(int paramInt) {}
  
  public void setIndex(int paramInt) {}
  
  public boolean isSigned() {
    return false;
  }
  
  int charLimit = 0;
  int scrollOffset = 0;
  public void setFocused(boolean paramBoolean) {
    focused = paramBoolean;
  }
  
  public void validate() {}
  
  public boolean isFocused() { return focused; }
  
  public void setModified(boolean paramBoolean) {
    modified = paramBoolean;
  }
  
  public boolean isModified() { return modified; }
  
  public boolean hitTest(int x, int y) {
    return false;
  }
  
  public void applyFormat(String paramString, int paramInt1, int paramInt2) {}
  
  public void executeScript(String paramString) {}
  
  public String getScriptText() { return null; }
  
  public void setColumns(int paramInt) {}
  
  public int getSelectionCount() { return 0; }
  
  public void setSelectedIndex(int paramInt) {}
  
  public int getBorderWidth() { return 0; }
  
  public void setMaxLength(int paramInt) {}
  
  public int getMaxLength() { return 0; }
  
  public int getRowCount() { return 0; }
  
  public String getChoiceAt(int paramInt) { return null; }
  
  public void setOptions(String paramString) {}
  
  public void applyValue(Object paramObject) {}
  
  public void refresh() {}
  
  public void setItemIndex(int paramInt) {}
  
  public void handleMouse(MouseEvent paramMouseEvent) {}
  
  public void onDragStart() {}
  
  public int getItemCount() { return 0; }
  
  public void onDoubleClick() {}
  
  public void onKeyPress() {}
  
  public void setItems(Object paramObject) {}
  
  public void clearItems() {}
  
  public void insertItemAt(String paramString) {}
  
  public void insertItemAt(String paramString, int paramInt) {}
  
  public void setItemValue(String paramString, Object paramObject) {}
  
  public void setItemValueAt(String paramString, Object paramObject, int paramInt) {}
  
  public String getItemAt(int paramInt) { return null; }
  
  public String getItemAt(int paramInt, boolean paramBoolean) { return null; }
  
  public void deleteItemAt(int paramInt) {}
  
  // Converts the given bounds to points: from centimetres (setting 1) or inches (setting 2); otherwise they are taken as they are.
  protected void applyUnits(double paramDouble1, double paramDouble2, double paramDouble3, double paramDouble4) {
    // Setting 1 divides by 2.54 before scaling, setting 3 or above copies the values, and every
    // other value below 3, including 0 and negatives, takes the scaling-only branch.
    if (settings.pageCount < 3) {
      if (settings.pageCount == 1) {
        // With setting 1, an x of 2.54 becomes 2.54 / 2.5400049686 * 71.9668106 ≈ 71.97 points.
        boundsX = (paramDouble1 / 2.5400049686431885D * 71.9668106002D);
        boundsY = (paramDouble2 / 2.5400049686431885D * 71.9668106002D);
        boundsWidth = (paramDouble3 / 2.5400049686431885D * 71.9668106002D);
        boundsHeight = (paramDouble4 / 2.5400049686431885D * 71.9668106002D);
      } else {
        // With setting 2, an x of 1.5 becomes 1.5 * 71.9668106 ≈ 107.95 points.
        boundsX = (paramDouble1 * 71.9668106002D);
        boundsY = (paramDouble2 * 71.9668106002D);
        boundsWidth = (paramDouble3 * 71.9668106002D);
        boundsHeight = (paramDouble4 * 71.9668106002D);
      }
    }
    else {
      boundsX = paramDouble1;
      boundsY = paramDouble2;
      boundsWidth = paramDouble3;
      boundsHeight = paramDouble4;
    }
  }
  
  /**
   * Hands this field to settings.loadElement, so settings must be assigned first.
   */
  protected void register() {
    settings.loadElement(this);
  }
}
