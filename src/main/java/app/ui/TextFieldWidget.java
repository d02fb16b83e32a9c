/*
 * Edits one PDF text form field on a page canvas through three stacked Swing components placed
 * over one rectangle: a JFormattedTextField for input, a PaintingLabel that paints rotated or comb
 * text in its place, and a JLabel showing the field name that takes design-time clicks, drags and
 * resizes. applyPrintStyle stores the format settings, and resetFields turns them into number or
 * date formatters on the text field. onInit and readBackValue parse the typed text back into a
 * value, paint negatives red and enforce ranges, and in test mode they run the field's scripts
 * through the document's script engine. preparePrint converts bounds, border, font, value, flags
 * and scripts into a TextRenderer and PdfFormField carrying AF-prefixed JavaScript format,
 * calculate and validate actions, and attaches it to a shared parent when the field name is
 * grouped. Inner listener classes route mouse, key, focus and menu events: in test mode they fire
 * scripts, otherwise they select, move and resize the field.
 */
package app.ui;

import app.util.RotationControl;
import app.util.TextUtil;
import app.util.widgets.ColorPalette;
import app.util.widgets.PaletteChoice;
import app.pdf.form.FloatRect;
import app.pdf.form.Action2;
import app.pdf.form.BorderPainter;
import app.pdf.form.Canvas;
import app.pdf.form.PdfFormField;
import app.pdf.form.PdfName;
import app.pdf.form.RenderContext;
import app.pdf.form.TextRenderer;
import com.lowagie.text.pdf.BaseFont;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.script.ScriptException;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.MouseInputAdapter;
import javax.swing.text.DateFormatter;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

/**
 * Format settings live in inherited fields used under generic names. leftMargin picks the kind: 1
 * number, 2 date or time, 0 plain text, 9 custom scripts held in fieldName and mappedName.
 * topMargin picks the variant (0 number, 99 percent, above 30 time), rightMargin the separator
 * style, bottomMargin the negative style and scrollPosition the decimal count. For numbers,
 * mappedName holds the display pattern and fieldName the currency symbol.
 */
public class TextFieldWidget extends FormField {

   /**
    * Input component; its value holds the parsed value, and getComponent returns it.
    */
   public JFormattedTextField textField;
   public PaintingLabel paintLabel;
   /**
    * Built afresh in each preparePrint call and cleared at its end.
    */
   TextRenderer pdfWidget;

   MouseHandler mouseHandler;
   ControlListener keyHandler;

   /**
    * The edit formatter parses with the plain pattern #.########## (no grouping, up to ten
    * decimals), while the display formatter shows the grouped, currency and negative-style pattern
    * built in resetFields.
    */
   private NumberFormatter editNumberFormatter = new NumberFormatter();
   private NumberFormatter displayNumberFormatter = new NumberFormatter();

   /**
    * dateFormatter uses patternDateFormat (the pattern in mappedName) for display;
    * editDateFormatter uses displayDateFormat (the resource date or time pattern) while editing.
    */
   private DateFormatter dateFormatter = new DateFormatter();
   private DateFormatter editDateFormatter = new DateFormatter();

   private DefaultFormatterFactory formatterFactory;
   /**
    * Ungrouped format swapped in by updateValueDisplay for plain kinds.
    */
   private NumberFormat plainNumberFormat;
   private DecimalFormat numberFormat;
   private DecimalFormat editNumberFormat;
   private SimpleDateFormat patternDateFormat;
   private SimpleDateFormat displayDateFormat;
   /**
    * Foreground saved before a negative number is painted red, and restored once the value is no
    * longer shown red.
    */
   private Color savedTextColor;
   /**
    * Default disabled text color, captured once so test mode can restore it after a read-only
    * field borrowed the foreground color.
    */
   private Color disabledColor;
   /**
    * Guards the red-negative swap so savedTextColor is captured only on the first switch to red;
    * without it a second pass would save red as the normal color.
    */
   private boolean negativeColorApplied = false;
   /**
    * Edit-time pattern: null for plain kinds, #.########## for numbers, the resource date or time
    * pattern for dates.
    */
   public String displayPattern;

   /**
    * Check items that mirror the rotation angle; setOpacity keeps exactly one of the four
    * selected.
    */
   protected JCheckBoxMenuItem rotation0Item = new JCheckBoxMenuItem();
   protected JCheckBoxMenuItem rotation90Item = new JCheckBoxMenuItem();
   protected JCheckBoxMenuItem rotation180Item = new JCheckBoxMenuItem();
   protected JCheckBoxMenuItem rotation270Item = new JCheckBoxMenuItem();
   RotationControl rotationControl = new RotationControl();

   /**
    * Set by setOpacity for a non-zero angle; it swaps width and height in applyFormat and makes
    * paintLabel the displayed and focus component.
    */
   public boolean rotated = false;
   public boolean hidden = false;
   /**
    * When true, Enter in a rotated field copies the caption onto paintLabel.
    */
   public boolean syncLabelText = false;

   /**
    * Red, square border given to the text field when a rotated field is opened for editing.
    */
   public StrokeBorder selectionBorder;
   /**
    * Page layer this widget was added to by applyActionInteger; clearState needs it set first, and
    * applyFormat skips registering while it is null.
    */
   PageCanvas layerPane;
   /**
    * Text before the latest key press; keyReleased and keyTyped put it back when a keystroke
    * overflows the field or a keystroke script rejects it.
    */
   String lastText = "";
   /**
    * Palette dialog state for showPicker; SelectionListener closes the dialog and clears the
    * dialog reference.
    */
   ColorPalette listPopup = null;
   JDialog dialog = null;
   /**
    * Screen pixel color under the last click on a transparent field, used to pick a contrasting
    * caret.
    */
   Color pickedColor;

   /**
    * Builds the three components, borders, listeners and menu items, and the number and date
    * formats that resetFields later configures.
    */
   public TextFieldWidget(MainWindow mainWindow, ControllerHandler formView) {
      this.settings = mainWindow;
      this.view = formView;
      fieldType = 1;

      buildEditMenu();
      textField = new JFormattedTextField();
      paintLabel = new PaintingLabel();
      label = new JLabel();
      // Lets rotationControl paint paintLabel, so the rotation flags set in setOpacity take effect
      // when it draws.
      paintLabel.setUI (rotationControl);
      // Gray border of the name label; setBackgroundColor, setZOrder and setRequired drive its
      // color, width and active state.
      style = new StrokeBorder (Color.gray, 1);
      style.setInsets(0, 0, 0, 0);
      selectionBorder = new StrokeBorder (Color.red, 1);
      selectionBorder.setRounded (false);
      textField.setCursor (arrowCursor);
      textField.setMargin (new Insets (0, 0, 0, 0));

      textField.setBorder (null);
      paintLabel.setBorder (null);

      label.setOpaque (false);
      label.setHorizontalAlignment (JLabel.CENTER);
      label.setText("name");
      label.setBorder (style);
      label.setFont (settings.defaultFont);
      // Only the name label starts visible; setEditing and the visibility methods reveal the
      // content component later.
      textField.setVisible(false);
      // Captured before onLayout can change it.
      disabledColor = textField.getDisabledTextColor();
      paintLabel.setVisible (false);
      label.setVisible (true);

      mouseHandler = new MouseHandler();
      keyHandler = new ControlListener();

      // Key and focus events of the editor and focus of paintLabel all go to one ControlListener;
      // the name label also gets motion events because it is the handle dragged to move or resize
      // the field.
      textField.addKeyListener (keyHandler);
      textField.addFocusListener (keyHandler);
      paintLabel.addFocusListener (keyHandler);
      label.addKeyListener (keyHandler);

      textField.addMouseListener (mouseHandler);
      paintLabel.addMouseListener (mouseHandler);
      label.addMouseListener (mouseHandler);
      label.addMouseMotionListener (mouseHandler);

      // Rotation choices go into spellMenu, the popup showPopupIfTriggered opens while the page's
      // visibleFlag is set.
      rotation0Item.setText(settings.document.getString("Rotation0"));
      rotation0Item.addActionListener(keyHandler);
      rotation0Item.setFont(settings.defaultFont);
      spellMenu.add(rotation0Item);

      rotation90Item.setText(settings.document.getString("Rotation90"));
      rotation90Item.addActionListener(keyHandler);
      rotation90Item.setFont(settings.defaultFont);
      spellMenu.add(rotation90Item);

      rotation270Item.setText(settings.document.getString("Rotation270"));
      rotation270Item.addActionListener(keyHandler);
      rotation270Item.setFont(settings.defaultFont);
      spellMenu.add(rotation270Item);
      spellMenu.addSeparator();

      spellMenuItem.setText(settings.document.getString("Properties"));
      spellMenuItem.addActionListener(keyHandler);
      spellMenuItem.setFont(settings.defaultFont);
      spellMenu.add(spellMenuItem);

      undoItem.addActionListener(keyHandler);
      cutItem.addActionListener(keyHandler);
      copyItem.addActionListener(keyHandler);
      pasteItem.addActionListener(keyHandler);
      deleteItem.addActionListener(keyHandler);

      undoItem.setFont(settings.defaultFont);
      cutItem.setFont(settings.defaultFont);
      copyItem.setFont(settings.defaultFont);
      pasteItem.setFont(settings.defaultFont);
      deleteItem.setFont(settings.defaultFont);

      // Formats start from the default locale; resetFields later replaces their symbols and
      // patterns.
      plainNumberFormat = NumberFormat.getNumberInstance();
      numberFormat = (DecimalFormat) NumberFormat.getNumberInstance();
      editNumberFormat = (DecimalFormat) NumberFormat.getNumberInstance ();
      patternDateFormat = new SimpleDateFormat();
      displayDateFormat = new SimpleDateFormat();

      // selectAllItem opens the options dialog; setStrokeStyle puts it in the popup only for
      // border styles 0 and 1.
      selectAllItem.setText(settings.document.getString("extraBorder"));
      selectAllItem.setFont (settings.defaultFont);
      selectAllItem.addActionListener (keyHandler);
      rotation0Item.setSelected (true);
   }

   /**
    * Creates the widget and places it; the bounds passed on are the fields left by applyUnits,
    * which setBoundsInPoints treats as unzoomed units and scales.
    */
   public TextFieldWidget(MainWindow mainWindow, ControllerHandler formView, double x, double y, double w, double h) {
      this (mainWindow, formView);

      applyUnits (x, y, w, h);
      setBoundsInPoints (boundsX, boundsY, boundsWidth, boundsHeight);
   }

   public MouseHandler getMouseHandler() {
      return mouseHandler;
   }

   public ControlListener getKeyHandler() {
      return keyHandler;
   }

   @Override
   public void applyActionInteger (PageCanvas layerPane, Integer zOrder) {
      layerPane.add (paintLabel, zOrder);
      layerPane.add (textField, zOrder);
      layerPane.add (label, zOrder);
      this.layerPane = layerPane;
   }

   @Override
   public void applyActionIndex (PageCanvas layerPane, int zOrder) {
      layerPane.setLayer (paintLabel, zOrder, layerPane.getPosition(paintLabel));
      layerPane.setLayer (textField, zOrder, layerPane.getPosition(textField));
      layerPane.setLayer (label, zOrder, layerPane.getPosition(label));
   }

   @Override
   public void clearState() {
      layerPane.moveToFront (label);
      layerPane.moveToFront (textField);
      layerPane.moveToFront (paintLabel);
   }

   @Override
   public void setHint (String hint) {
      paintLabel.setName (hint);
      textField.setName (hint);
      label.setText (hint);
   }

   @Override
   public String getHint() {
      return textField.getName();
   }

   @Override
   public void setExportValue (String item) {
      caption = item;
      textField.setText (caption);

      if (leftMargin == 0) {
         value = item;
         valueAsString = item;
      }

      if ((item != null) && (exportValue != null))
         if (item.equals (exportValue))
            onInit();
   }

   @Override
   public String getCaption() {
      caption = textField.getText();
      if (caption == null)
         caption = "";
      return caption;
   }

   @Override
   public void onLayout() {
      if ((fieldType == 3) || (fieldType == 4))
         textField.setEditable (false);

      if (settings.testMode) {
         if (readonly) {
            textField.setEditable (false);
            textField.setEnabled (false);
            textField.setDisabledTextColor (textField.getForeground());
         }
         else {
            textField.setEditable (true);
            textField.setEnabled (true);
            textField.setDisabledTextColor (disabledColor);
         }
      }
      else
         textField.setEditable (true);

      textField.repaint();
   }

   @Override
   public void applyPrintStyle (int flag2, int flag3, int flag4, int flag5, int length, String hint, boolean ignorable) {
      leftMargin = flag2;
      topMargin = flag3;
      rightMargin = flag4;
      bottomMargin = flag5;
      scrollPosition = length;

      if ((leftMargin != 2) && (leftMargin != 3))
         fieldName = hint;
      else
         mappedName = hint;

      visibleInPrint = ignorable;

      onInit();
      resetFields();
   }

   @Override
   public void resetFields() {
      // Taken before any formatter changes, so the value can be checked and shown again under the
      // new ones.
      Object tempObj = textField.getValue();
      String numericValue = null;
      if (tempObj != null)
         numericValue = tempObj.toString();

      displayPattern = null;
      if ((leftMargin != 0) && (leftMargin != 9)) {
         if (leftMargin == 1) {
            // A value whose string form is not a number, such as a Date left over from the date
            // kind, clears the field.
            try {
               if (numericValue != null)
                  Double.parseDouble(numericValue);
            }
            catch (NumberFormatException nfe) {
               textField.setValue (null);
               textField.setText("");
               value = "";
               valueAsString = getCaption();
            }

            // getDecimalFormatSymbols hands back a copy, so the separator and currency changes
            // below only take effect at setDecimalFormatSymbols further down.
            DecimalFormatSymbols symbols = numberFormat.getDecimalFormatSymbols();
            mappedName = "";
            displayPattern = "#.##########";

            // visibleInPrint puts the currency sign before the digits; the matching block further
            // down puts it after them.
            if (visibleInPrint && fieldName != null) {
               mappedName = mappedName + "\u00A4";
               symbols.setCurrencySymbol(fieldName);
            }

            // Separator styles: 0 gives 1,234.56, 1 gives 1234.56, 2 gives 1.234,56 and 3 gives
            // 1234,56.
            switch (rightMargin) {
            case 0:
               symbols.setGroupingSeparator (',');
               symbols.setDecimalSeparator ('.');
               symbols.setMonetaryDecimalSeparator ('.');
               mappedName = mappedName + "#,##0";
               if (scrollPosition > 0)
                  mappedName = mappedName + ".0";
               break;

            case 1:
               symbols.setGroupingSeparator (',');
               symbols.setDecimalSeparator ('.');
               symbols.setMonetaryDecimalSeparator ('.');
               mappedName = mappedName + "#";
               if (scrollPosition > 0)
                  mappedName = mappedName + ".0";
               break;

            case 2:
               symbols.setGroupingSeparator ('.');
               symbols.setDecimalSeparator (',');
               symbols.setMonetaryDecimalSeparator (',');
               mappedName = mappedName + "#,##0";
               if (scrollPosition > 0)
                  mappedName = mappedName + ".0";
               break;

            case 3:
               symbols.setGroupingSeparator ('.');
               symbols.setDecimalSeparator (',');
               symbols.setMonetaryDecimalSeparator (',');
               mappedName = mappedName + "#";
               if (scrollPosition > 0)
                  mappedName = mappedName + ".0";
               break;

            default:
               break;
            }

            // The .0 added above plus scrollPosition - 1 zeros here yields scrollPosition decimal
            // places. With 2 decimals, style 0 and a leading currency, mappedName becomes
            // ¤#,##0.00.
            if (scrollPosition == 0)
               numberFormat.setDecimalSeparatorAlwaysShown (false);
            else {
               numberFormat.setDecimalSeparatorAlwaysShown (true);
               for (int index = 1; index < scrollPosition; ++index)
                  mappedName = mappedName + "0";
            }

            if ((!visibleInPrint) && (fieldName != null)) {
               mappedName = mappedName + "\u00A4";
               symbols.setCurrencySymbol(fieldName);
            }
            // A percent suffix makes DecimalFormat multiply the value by 100 for display.
            if (topMargin == 99)
               mappedName = mappedName + "%";

            // Negative styles: 0 a minus sign, 1 no sign (pattern p; p), 2 and 3 parentheses, e.g.
            // #,##0.00;(#,##0.00). Styles 1 and 3 also turn negative values red below.
            switch (bottomMargin) {
            case 0:
               numberFormat.setNegativePrefix("-");
               break;

            case 1:
               numberFormat.setNegativePrefix("");
               mappedName = mappedName + "; " + mappedName;
               break;

            case 2:
            case 3:
               numberFormat.setNegativePrefix("(");
               numberFormat.setNegativeSuffix(")");
               mappedName = mappedName + ";(" + mappedName + ")";
               break;

            default:
               break;
            }

            numberFormat.setDecimalFormatSymbols(symbols);

            // Edit pattern first, then the display pattern, each wrapped in its own
            // NumberFormatter.
            editNumberFormat.applyPattern(displayPattern);
            editNumberFormatter.setFormat (editNumberFormat);

            numberFormat.applyPattern(mappedName);
            displayNumberFormatter.setFormat(numberFormat);

            // Reuses the installed factory if there is one; the cast expects a
            // DefaultFormatterFactory, the only factory type created in this class.
            formatterFactory = (DefaultFormatterFactory) textField.getFormatterFactory();
            if (formatterFactory == null)
               formatterFactory = new DefaultFormatterFactory(displayNumberFormatter, displayNumberFormatter, editNumberFormatter);
            else {
               formatterFactory.setDefaultFormatter(displayNumberFormatter);
               formatterFactory.setDisplayFormatter(displayNumberFormatter);
               formatterFactory.setEditFormatter(editNumberFormatter);
            }

            textField.setFormatterFactory(formatterFactory);

            // Red only for negative styles 1 and 3, judged by a leading minus in the value's
            // string form; any other case restores the saved foreground if red was applied.
            if ((numericValue != null) && (numericValue.length() != 0)) {
               if (numericValue.charAt(0) == '-') {
                  if ((bottomMargin != 1) && (bottomMargin != 3)) {
                     if (negativeColorApplied) {
                        setTextColor(savedTextColor);
                        negativeColorApplied = false;
                     }
                  }
                  else if (!negativeColorApplied) {
                     // getBackgroundColor returns the text field's foreground, which is what gets
                     // saved here.
                     savedTextColor = getBackgroundColor();
                     setTextColor(Color.red);
                     negativeColorApplied = true;
                  }
               }
               else if (negativeColorApplied) {
                  setTextColor(savedTextColor);
                  negativeColorApplied = false;
               }
            }
         }

         else if (leftMargin == 2) {
            try {
               if (topMargin > 30) {
                  displayPattern = resourceBundle.getString ("time");
                  if ((topMargin == 33) || (topMargin == 34))
                     displayPattern = resourceBundle.getString ("time_long");
               }
               else
                  displayPattern = resourceBundle.getString ("date");

               patternDateFormat.applyPattern (mappedName);
               displayDateFormat.applyPattern (displayPattern);
               dateFormatter.setFormat (patternDateFormat);
               editDateFormatter.setFormat (displayDateFormat);

               formatterFactory = (DefaultFormatterFactory)textField.getFormatterFactory();
               if (formatterFactory == null)
                  formatterFactory = new DefaultFormatterFactory (dateFormatter, dateFormatter, editDateFormatter);
               else {
                  formatterFactory.setDefaultFormatter (dateFormatter);
                  formatterFactory.setDisplayFormatter (dateFormatter);
                  formatterFactory.setEditFormatter (editDateFormatter);
               }

               // The value is cleared before the factory swap so the new formatters never format a
               // value of the wrong type; it is put back below.
               textField.setValue (null);
               textField.setFormatterFactory (formatterFactory);

               if (tempObj != null) {
                  // format throws for a value that is not a Date, sending a leftover number to the
                  // catch that clears the field.
                  patternDateFormat.format (tempObj);
                  textField.setValue (tempObj);
                  value = tempObj;
                  valueAsString = getCaption();
               }
            }

            catch (Exception ep) {
               textField.setValue (null);
               textField.setText("");
               value = "";
               valueAsString = getCaption();
            }
         }
      }

      else {
         textField.setFormatterFactory (null);
         if (negativeColorApplied) {
            setTextColor (savedTextColor);
            negativeColorApplied = false;
         }
         topMargin = 0;
         rightMargin = 0;
         bottomMargin = 0;
         scrollPosition = 0;

         if (leftMargin == 0) {
            mappedName = "";
            fieldName = "";
            textField.setValue (null);
         }

         visibleInPrint = true;
         value = textField.getText();
         valueAsString = getCaption();
      }

      // Formatted kinds revert text that does not parse when focus leaves; plain text is committed
      // as typed.
      if (leftMargin != 0)
         textField.setFocusLostBehavior (JFormattedTextField.COMMIT_OR_REVERT);
      else
         textField.setFocusLostBehavior (JFormattedTextField.COMMIT);
   }

   @Override
   public void updateDisplayMode() {
      try { textField.commitEdit(); }
      catch (ParseException jpe) { }
      super.updateDisplayMode();
   }

   @Override
   public void onInit() {
      if (getCaption() != null) {
         valueAsString = getCaption();
         if (getCaption().length() > 0) {
            try {
               try {
                  textField.commitEdit();
               }
               catch (ParseException jpe) {
               }

               value = textField.getValue();
               if ((value == null) || value.equals("")) {
                  if ((leftMargin != 0) && (leftMargin != 9)) {
                     String fieldValue;

                     if (leftMargin == 1) {
                        // Every comma is read as a decimal point: 12,5 becomes 12.5, and 1,234
                        // becomes 1.234.
                        fieldValue = getCaption().replace(',', '.');
                        try {
                           textField.setValue(new Double(Double.parseDouble(fieldValue)));
                           value = textField.getValue();
                        }
                        catch (NumberFormatException nfe) {
                           textField.setText("");
                           textField.setValue(null);
                           value = "";
                        }
                     }

                     else if (leftMargin == 2) {
                        fieldValue = getCaption().replace(',', '.');
                        try {
                           if (topMargin < 31) {
                              DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT);
                              textField.setValue(df.parse(fieldValue));
                              value = textField.getValue();
                           } else {
                              // The ParsePosition overload returns null rather than throwing on
                              // bad input, so a failed time parse leaves the value null.
                              DateFormat df = DateFormat.getTimeInstance(DateFormat.SHORT);
                              textField.setValue(df.parse(fieldValue, new ParsePosition(0)));
                              value = textField.getValue();
                           }
                        }
                        catch (Exception ep) {
                           textField.setText("");
                           textField.setValue(null);
                           value = "";
                        }
                     }
                  }
                  else
                     value = getCaption(); // plain text
               }
            }
            catch (Exception exception) {
               textField.setText("");
               textField.setValue(null);
               value = "";
               valueAsString = "";
            }
         }
         else {
            textField.setText("");
            textField.setValue(null);
            value = "";
            valueAsString = "";
         }
      }
   }

   @Override
   public void updateValueDisplay (Object value) {
      textField.setValue (value);

      if ((leftMargin == 0) || (leftMargin == 9)) {
         // Make sure the plain text values are shown without a
         // thousand separator character:
         JFormattedTextField.AbstractFormatter formatter =
                                      textField.getFormatter();
         if (formatter instanceof NumberFormatter) {
            plainNumberFormat.setGroupingUsed (false);
            ((NumberFormatter)formatter).setFormat (plainNumberFormat);
         }
      }
      this.value = value;
      valueAsString = getCaption();
   }

   @Override
   public Object getEffectiveValue () {
      return textField.getValue();
   }

   /**
    * String form of the current value, or null when there is none.
    */
   public String getValueString() {
      Object value = null;
      value = textField.getValue();
      if (value != null)
         return value.toString();
      return null;
   }

   @Override
   public void setFontFamily (String family) {
      String likeName = null;

      if ((family != null) && (family.length() > 0))
         likeName = TextUtil.wrap(family, angle);

      textField.setToolTipText   (likeName);
      paintLabel.setToolTipText (likeName);
      userName = family;
   }

   @Override
   public String getFontFamily() {
      return userName;
   }

   @Override
   public void setBorder2 (Border newBorder) {
      textField.setBorder (newBorder);
      paintLabel.setBorder (newBorder);
   }

   @Override
   public void setStrokeStyle (int borderStyle, Color color, int thickness) {
      if (borderStyle != tabIndex) {
         lineSpacing = thickness;
         int scaledThickness = ((int)(thickness * settings.zoom));

         listener = null;
         tabIndex = borderStyle;
         strokeColor = color;

         switch (borderStyle) {
         case 0:
            // Only styles 0 and 1 take the four draw flags that paintPrint and preparePrint also
            // consult.
            listener = new StrokeBorder (color, scaledThickness);
            listener.setDrawFlags (drawBorder, drawText, drawIcon, drawCaption);
            break;

         case 1:
            listener = new DashedBorder (color, scaledThickness);
            listener.setDrawFlags (drawBorder, drawText, drawIcon, drawCaption);
            break;

         case 2:
            listener = new BevelBorder (2, color, scaledThickness);
            break;

         case 3:
            listener = new BevelBorder (3, color, scaledThickness);
            break;

         case 4:
            listener = new ArcBorder (color, scaledThickness);
            break;

         default:
            listener = new StrokeBorder (null, 1);
            tabIndex = -1;
            break;
         } // end switch

         textField.setBorder (listener);
         paintLabel.setBorder (listener);
         // With form fields shown, a scrollable field's border gets a shadow offset equal to
         // rotation, the comb cell count.
         if (settings.showFormFields && scrollable) {
            listener.shadowed = true;
            listener.setShadowOffset (rotation);
         }
      } else {
        setBorderColor(color);
        setLineSpacing(thickness);

        textField.repaint();
        paintLabel.repaint();
      }

      // inhibitEvents records whether selectAllItem is in the popup, so the options entry is added
      // once for styles 0 and 1 and removed once for any other.
      if ((listener != null) && ((tabIndex == 0) || (tabIndex == 1))) {
         if (!inhibitEvents) {
            spellMenu.add(selectAllItem);
            inhibitEvents = true;
         }
      }
      else if (inhibitEvents) {
         spellMenu.remove (selectAllItem);
         inhibitEvents = false;
      }
   }

   @Override
   public void validate() {
      if (listener != null) {
         if (rotation > 0) {
            listener.shadowed = settings.showFormFields;
            listener.setShadowOffset (rotation);
         } else {
            listener.shadowed = false;
            listener.setShadowOffset (0);
         }
         textField.repaint();
         paintLabel.repaint();
      }
   }

   @Override
   public void setTextColor (Color color) {
      textField.setForeground(color);
      paintLabel.setForeground(color);

      textColor = color;
   }

   @Override
   public Color getBackgroundColor() {
      return textField.getForeground();
   }

   @Override
   public void setLineSpacing (int newValue) {
      if (listener != null) {
         lineSpacing = newValue;
         int scaledThickness = ((int)(newValue * settings.zoom));
         listener.setWidth(scaledThickness);
         listener.setWidth((float)(lineSpacing * settings.zoom));
         this.validate();
      }
      else
         textField.setMargin (new Insets (0, 2, 0, 0));
   }

   @Override
   public int getCharLimit() {
      if (listener != null)
         return lineSpacing;
      else
         return -1;
   }

   @Override
   public void setBorderColor (Color color) {
      if (listener != null) {
         listener.setLineColor (color);
         this.validate();

         textField.repaint();
         paintLabel.repaint();
      }
      strokeColor = color;
   }

   @Override
   public Color getBorderColor() {
      if (listener != null)
         return listener.getLineColor();

      return null;
   }

   @Override
   public int getLineCount() { return tabIndex; }

   @Override
   public void setHoverState (boolean isActive) {
      if (isActive) {
         textField.setOpaque (false);
         paintLabel.setOpaque (false);
         focusPending = true;
      }

      else {
         if (focusPending) {
            if (defaultFill == null) {
               setFillColor (null);
               textField.setOpaque (false);
               paintLabel.setOpaque (false);
            }

            else {
               textField.setOpaque (true);
               paintLabel.setOpaque (true);
            }
         }
         focusPending = false;
      }
      textField.repaint();
      paintLabel.repaint();
   }

   @Override
   public void setPressedState (boolean isActive) {
      if (isActive) {
         textField.setOpaque (false);
         paintLabel.setOpaque (false);
         focusPending = true;
      }
      else {
         if (focusPending && (fillColor != null)) {
            textField.setOpaque (true);
            paintLabel.setOpaque (true);
         }
         focusPending = false;
      }

      textField.repaint();
      paintLabel.repaint();
   }

   @Override
   public void setFillColor (Color fillColor) {
      if (fillColor == null) {
         if (!focusPending) {
            textField.setOpaque (false);
            paintLabel.setOpaque (false);
         }
      }
      else {
         textField.setBackground(fillColor);
         paintLabel.setBackground(fillColor);

         if (!focusPending) {
            textField.setOpaque (true);
            paintLabel.setOpaque (true);
         }
         textField.repaint();
         paintLabel.repaint();

         textField.setCaretColor(invertColor(fillColor));
      }

      this.fillColor = fillColor;
   }

   /**
    * Returns defaultFill, not the fillColor set by setFillColor.
    */
   @Override
   public Color getFillColor() {
      return defaultFill;
   }

   @Override
   public void setBoundsInPoints (double x, double y, double w, double h) {
      boundsX = x;
      boundsY = y;
      boundsWidth = w;
      boundsHeight = h;

      x *= settings.zoom;
      y *= settings.zoom;
      w *= settings.zoom;
      h *= settings.zoom;

      textField.setBounds ((int) Math.round(x), (int) Math.round (y), (int) Math.round (w), (int) Math.round (h));
      paintLabel.setBounds ((int) Math.round(x), (int) Math.round (y), (int) Math.round (w), (int) Math.round (h));
      label.setBounds ((int) Math.round(x), (int) Math.round (y), (int) Math.round (w), (int) Math.round (h));
      onDragStart();
   }

   @Override
   public void setPadding (int u1, int u2, int u3, int u4) {
      boundsX = u1;
      boundsY = u2;
      boundsWidth = u3;
      boundsHeight = u4;

      textField.setBounds (u1, u2, u3, u4);
      paintLabel.setBounds (u1, u2, u3, u4);
      label.setBounds (u1, u2, u3, u4);
      onDragStart();
   }

   /**
    * Inverse of setBoundsInPoints: takes pixels and stores bounds divided by zoom, e.g. 150 at
    * zoom 1.5 gives 100.
    */
   public void setScaledBounds (int u1, int u2, int u3, int u4) {
      textField.setBounds (u1, u2, u3, u4);
      paintLabel.setBounds (u1, u2, u3, u4);
      label.setBounds (u1, u2, u3, u4);

      double x = u1;
      double y = u2;
      double w = u3;
      double h = u4;

      boundsX = (x / settings.zoom);
      boundsY = (y / settings.zoom);
      boundsWidth = (w / settings.zoom);
      boundsHeight = (h / settings.zoom);

      onDragStart ();
   }

   @Override
   public Rectangle getPaddingRect() {
      if (rotated)
         return paintLabel.getBounds();
      return textField.getBounds();
   }

   @Override
   public Rectangle getBounds2() { return (label.getBounds()); }

   @Override
   public void setVisible2 (boolean state) {
      visible = state;
      if (!calcPending) {
         if (!scrollable && !rotated)
            textField.setVisible(state);
         else if (mouseHandled)
            textField.setVisible(state);
         else
            paintLabel.setVisible(state);
      } else {
         textField.setVisible(false);
         paintLabel.setVisible(false);
      }
   }

   @Override
   public void applyVisibility (boolean state) {
      if (!calcPending) {
         if (settings.testMode) {
            if(!visible) {
               textField.setVisible(false);
               paintLabel.setVisible(false);
            } else {
                //check for rotation and scrollable
                if(!scrollable && !rotated)
                   textField.setVisible(state);
                else {
                   if (mouseHandled)
                      textField.setVisible(state);
                   else
                      paintLabel.setVisible(state);
                    }
            }
         }
         else {
            //check for rotation and scrollable (in design mode)
            if(!scrollable && !rotated)
               textField.setVisible(state);
            else {
               if(mouseHandled)
                  textField.setVisible(state);
               else
                  paintLabel.setVisible(state);
                }
         }
      }
     else {
       textField.setVisible(false);
       paintLabel.setVisible(false);
    }
  }

   @Override
   public void setOptional (boolean state) {
      if (!calcPending)
         label.setVisible (state);
      else
         label.setVisible (false);
   }

   /**
    * true shows the name label in place of the content component, false the reverse; nothing
    * happens while calcPending is set.
    */
   public void setEditing (boolean state) {
      if (!calcPending) {
         if (state) {
            if (!scrollable && !rotated)
               textField.setVisible(false);
            else
               paintLabel.setVisible (false);
            label.setVisible (true);
         }
         else {
            label.setVisible (false);
            if (!scrollable && !rotated)
               textField.setVisible(true);
            else
               paintLabel.setVisible (true);
            }
         label.repaint();
         if (!scrollable && !rotated)
            textField.repaint();
         else
            paintLabel.repaint();
        }
   }

   @Override
   public void setNoExport (boolean flagState) {
      noExport = flagState;
      if (flagState)
         textField.setAutoscrolls(false);
      else
         textField.setAutoscrolls(true);
   }

   @Override
   public void setWritable (boolean editable) {
      textField.setEnabled(editable);
   }

   @Override
   public void setRequired (boolean mouseHandled) {
      if (!mouseHandled && this.mouseHandled) {
         settings.currentPage.setPosition(label, selectionEnd);
         doubleClick = false;
         if ((scrollable) || (rotated) || (leftMargin != 0))
            if (settings.currentPage.visibleFlag)
               if ((scrollable) || (rotated)) {
                  paintLabel.setVisible(true);
                  textField.setVisible(false);
                  }

         view.requestFocus();
         }

         else {
            if ((scrollable) || (rotated))
               if (settings.currentPage.visibleFlag) {
                  paintLabel.setVisible(false);
                  textField.setVisible(true);
                  }

            if (settings.currentPage.visibleFlag)
               textField.requestFocus();
            else
               label.requestFocus();
            }

         this.mouseHandled = mouseHandled;
         style.setActive(mouseHandled);
   }

   @Override
   public boolean isSigned() { return mouseHandled; }

   @Override
   public Component getComponent() { return textField; }

   @Override
   public Component getFocusComponent () {
      if(!scrollable && !rotated)
         return textField;
      else
         return paintLabel;
   }

   @Override
   public Component getAltComponent() { return label; }

   @Override
   public void setOpacity (double angle) {
      double priorAngle = offsetX;
      offsetX = angle;

      textField.getBounds();

      // 180 becomes 0 here, so it takes the no-rotation path.
      if (offsetX == 180)
         offsetX = 0;

      if (offsetX != 0) {
         if (offsetX == 90) {
            rotated = true;
            rotationControl.setRotatedLeft(false);
            rotationControl.setRotated(true);
            rotationControl.setFlipped(false);
            rotation0Item.setSelected(false);
            rotation90Item.setSelected(true);
            rotation180Item.setSelected(false);
            rotation270Item.setSelected(false);
         }

         else if (offsetX == 180) {
            rotated = true;
            rotationControl.setRotatedLeft(false);
            rotationControl.setRotated(true);
            rotationControl.setFlipped(true);
            rotation0Item.setSelected(false);
            rotation90Item.setSelected(false);
            rotation180Item.setSelected(true);
            rotation270Item.setSelected(false);
         }
         else if (offsetX == 270) {
            rotated = true;
            rotationControl.setRotatedLeft(true);
            rotationControl.setRotated(true);
            rotationControl.setFlipped(false);
            rotation0Item.setSelected(false);
            rotation90Item.setSelected(false);
            rotation180Item.setSelected(false);
            rotation270Item.setSelected(true);
         } else {
            offsetX = priorAngle;
            rotation0Item.setSelected(true);
            rotation90Item.setSelected(false);
            rotation180Item.setSelected(false);
            rotation270Item.setSelected(false);
            return;
         }

         textField.setVisible (false);
         paintLabel.setVisible (true);
      } else {
        rotation0Item.setSelected(true);
        rotation90Item.setSelected(false);
        rotation180Item.setSelected(false);
        rotation270Item.setSelected(false);
        if ((priorAngle != 0) && mouseHandled)
           view.removeSelected(this);
        rotated = false;
        rotationControl.setRotated(false);
        rotationControl.setFlipped(false);
        if (!scrollable) {
           textField.setVisible(true);
           paintLabel.setVisible(false);
        }
      }

      paintLabel.repaint ();
      label.repaint();
   }

   @Override
   public void setRotation (int boundingRect) {
      rotation = boundingRect;
   }

   @Override
   public void applyFormat (String family, int style, int size) {
      fontSize = size;
      int requestedSize = fontSize;
      double newSize = requestedSize;
      float textHeight = (float) boundsHeight - lineSpacing * 4;
      float textWidth = (float) boundsWidth - lineSpacing * 4;

      // Bevel styles 2 and 3 take another four thicknesses from each dimension.
      if ((tabIndex == 2) || (tabIndex == 3)) {
         textHeight -= (float) (lineSpacing * 4);
         textWidth -= (float) (lineSpacing * 4);
      }
      // A rotated field runs its text along the height, so the two dimensions swap.
      if (rotated) {
         float lining = textHeight;
         textHeight = textWidth;
         textWidth = lining;
      }
      Font font = new Font (family, style, 10);
      if (requestedSize <= 0) {
         if (MainWindow.documentWriter == null)
            settings.prepareDocumentWriter();
         validator = MainWindow.documentWriter.measureFont (font);
         // Example: box 96 by 16, bounding-box height 1.2 and caption width 5 at size 1 give a
         // height limit of 13.33 and a width fit of 19.2, so the size becomes 13.33 - 0.3 = 13.03.
         float maxSize = textHeight / (validator.getFontDescriptor (BaseFont.BBOXURY, 1.0F) - validator.getFontDescriptor (BaseFont.BBOXLLY, 1.0F));
         float sizingText = validator.getWidthPoint (getCaption(), 1.0F);
         float fSize;
         // An empty caption has zero width and takes the height limit.
         if (sizingText == 0.0F)
            fSize = maxSize;
         else
            fSize = textWidth / sizingText;
         if (fSize > maxSize)
            fSize = maxSize;
         if (fSize < 4.0F)
            fSize = 4.0F;

         fSize -= 0.3F;
         fontSize = size;
         newSize = fSize;
      }

      // The chosen point size is scaled by zoom for the screen; fontSize keeps the unscaled
      // request, 0 or less for auto.
      Font sizedFont = font.deriveFont (style, (float) (newSize * settings.zoom));
      textField.setFont (sizedFont);
      paintLabel.setFont (sizedFont);

      // Auto-sized fields clear scrollable and turn autoscroll back on, then pass this element to
      // settings.loadElement when it is on a page outside test mode.
      if (requestedSize <= 0) {
         scrollable = false;
         setNoExport (false);
         if ((layerPane != null) && !settings.testMode)
            register ();
      }

      textField.repaint();
      paintLabel.repaint();
   }

   @Override
   public void executeScript (String newFamily) {
      applyFormat (newFamily, textField.getFont().getStyle(), fontSize);
   }

   @Override
   public String getDisplayText () {
      return textField.getFont().getFamily ();
   }

   @Override
   public void setColumns (int newSize) {
      Font currentFont = textField.getFont ();
      applyFormat (currentFont.getFamily(), currentFont.getStyle(), newSize);
      }

   @Override
   public int getSelectionCount () {
      return fontSize;
   }

   @Override
   public void setSelectedIndex (int newStyle) {
      applyFormat (textField.getFont().getFamily(), newStyle, fontSize);
   }

   @Override
   public int getBorderWidth() { return textField.getFont().getStyle(); }

   @Override
   public void onDragStart() {
      Font font = textField.getFont ();
      applyFormat (font.getFamily(), font.getStyle (), fontSize);
   }

   @Override
   public void setMaxLength (int justify) {
      // set my justify properties
      int justification = justify;
      if (justify == 0)
         justification = SwingConstants.LEFT;
      else if (justify == 1)
         justification = SwingConstants.CENTER;
      else if (justify == 2)
         justification = SwingConstants.RIGHT;

      textField.setHorizontalAlignment (justification);
      paintLabel.setHorizontalAlignment (justification);
   }

   @Override
   public int getMaxLength() {
      // Inverse mapping of setMaxLength; other alignments are returned as their Swing constants.
      int inputJustifyProperties = textField.getHorizontalAlignment ();

      if (inputJustifyProperties == SwingConstants.LEFT)
         inputJustifyProperties = 0;
      else if (inputJustifyProperties == SwingConstants.CENTER)
         inputJustifyProperties = 1;
      else if (inputJustifyProperties == SwingConstants.RIGHT)
         inputJustifyProperties = 2;

      return inputJustifyProperties;
   }

  @Override
  public void setBackgroundColor (Color color) {
      style.setLineColor (color);
      label.setForeground(color);
  }

   @Override
   public void setZOrder (int size) {
      style.setWidth (size);
   }

   @Override
   public void setCursor (Cursor cursor) {
      label.setCursor (cursor);
   }

   @Override
   public void setMargins (int leftMarginUnused, int topMarginUnused, int rightMarginUnused, int bottomMarginUnused) {
     label.setBounds (leftMarginUnused, topMarginUnused, rightMarginUnused, bottomMarginUnused);
   }

   @Override
   public void register() {
      settings.loadElement (this);
   }

   @Override
   public void paintPrint (Canvas surface, RenderContext context, Dimension pageSize) {
      boolean ss = false;
      StyledBorder border = (StyledBorder) paintLabel.getBorder();

      if ((border != null) && (tabIndex >= 0)) {
         float x1 = (float) boundsX;
         // PDF coordinates run up from the page bottom: page height 792, y 100 and height 20 give
         // y1 672 and y2 692.
         float y1 = ((float) pageSize.height - (float) boundsY - (float) boundsHeight);
         float x2 = x1 + (float) boundsWidth;
         float y2 = y1 + (float) boundsHeight;
         Color color = border.getLineColor();
         int lineSpacing = this.lineSpacing;
         int style = tabIndex;

         // Styles 2 and 3 are swapped between the screen numbering and the painter's.
         if (tabIndex == 2)
            style = 3;
         else if (tabIndex == 3)
            style = 2;

         if (getRotation() > 1)
            ss = settings.showFormFields;
         if ((((!drawBorder) || (!drawText) || (!drawIcon) || (!drawCaption)) && ((tabIndex == 0) || (tabIndex == 1)))
                || (ss && (tabIndex == 4)))
            try {
               BorderPainter painter = null;

               events = new FloatRect (x1, y1, x2, y2);
               painter = new BorderPainter (surface, events);
               painter.drawBorder = drawBorder;
               painter.drawText = drawText;
               painter.drawIcon = drawIcon;
               painter.drawCaption = drawCaption;
               painter.comb = ss;
               painter.combCount = getRotation();
               painter.setLineColor(color);
               painter.setLineWidth ((float) lineSpacing);
               painter.setLineStyle(style);

               painter.setFillColor (defaultFill);
               painter.paint(context);
               }
             catch (Exception ep)
               {}
            }
   }

   @Override
   public void preparePrint (Canvas surface, RenderContext context, Dimension pageSize) {
      ItemGroup group = null;
      PdfFormField parentField = null;
      PdfFormField kidField = null;
      boolean addedKid = false;
      boolean addedGroup = false;

      try {
         // Commits and validates the typed text before it is read into the PDF.
         readBackValue();

         float x1 = (float) boundsX;
         float y1 = ((float) pageSize.height - (float) boundsY - (float) boundsHeight);
         float x2 = x1 + (float) boundsWidth;
         float y2 = y1 + (float) boundsHeight;
         events = new FloatRect (x1, y1, x2, y2);
         pdfWidget = new TextRenderer (surface, events, textField.getName ());
         StyledBorder border = (StyledBorder) paintLabel.getBorder();

         if ((border != null) && (tabIndex >= 0)) {
            Color color = border.getLineColor();
            int lineSpacing = this.lineSpacing;
            int style = tabIndex;

            // Same style swap as in paintPrint.
            if (tabIndex == 2)
               style = 3;
            else if (tabIndex == 3)
               style = 2;

            // A full widget border only when every draw flag is on or the style is not 0 or 1;
            // otherwise paintPrint draws the border on the page.
            if ((drawBorder && drawText && drawIcon && drawCaption) || ((tabIndex != 0) && (tabIndex != 1))) {
               pdfWidget.setBorderColor(color);
               pdfWidget.setBorderWidth(lineSpacing);
               pdfWidget.setBorderStyle(style);
               pdfWidget.setFillColor(defaultFill);
            } else {
               pdfWidget.setBorderColor(null);
            }

            // Comb cells with form fields shown are drawn by paintPrint, so the widget gets
            // neither border nor fill.
            if ((getRotation() > 1) && settings.showFormFields) {
               pdfWidget.setBorderColor(null);
               pdfWidget.setFillColor(null);
            }
         }
         else {
            pdfWidget.setFillColor (defaultFill);
         }

         if (rotated)
            pdfWidget.setRotation((int) offsetX);

         pdfWidget.setTextColor(paintLabel.getForeground());

         // Needs documentWriter to exist; applyFormat prepares it when auto-sizing.
         validator = MainWindow.documentWriter.measureFont(paintLabel.getFont());
         pdfWidget.setFont(validator);
         pdfWidget.setFontSize((float) fontSize);
         // The rotation value doubles as the maximum length, and with scrollable set it makes the
         // field a comb.
         pdfWidget.setMaxLength(getRotation());

         if ((scrollable) && (getRotation() > 0)) // comb field
            pdfWidget.setFlags(pdfWidget.getFlags() | 0x200);

         int justify = textField.getHorizontalAlignment();
         if (justify == SwingConstants.CENTER)
            pdfWidget.setAlignment(1);
         else if (justify == SwingConstants.LEFT)
            pdfWidget.setAlignment(0);
         else if (justify == SwingConstants.RIGHT)
            pdfWidget.setAlignment(2);

         // Visibility codes: shown and enabled 0, shown but disabled 2, hidden but enabled 3,
         // hidden and disabled 1.
         if (visible) {
            if (enabled)
               pdfWidget.setVisibility(0);
            else
               pdfWidget.setVisibility(2);
         }
         else if (enabled)
            pdfWidget.setVisibility(3);
         else
            pdfWidget.setVisibility(1);

         pdfWidget.setDefaultValue(defaultValue);
         pdfWidget.setValue(textField.getText());

         // Dotted names split at the last dot, e.g. address.city gives parent address and item
         // city.
         int sepIndex = getHint().lastIndexOf('.');

         // Shared name: the first widget of an unpainted group whose group has no layout yet
         // creates the parent field with name, value and default, stores it in the group and
         // becomes its first kid (addedKid). Later widgets copy the parent's value into their own
         // renderer and become kids without repeating flags or actions.
         if (settings.document.containsField(getHint(), this)) {
            group = settings.document.getItemGroup(getHint());
            if (group != null && !group.painted) {
               scriptHost = group.getLayout();
               if (scriptHost == null) {
                  scriptHost = PdfFormField.create (surface, false, false, getRotation());
                  scriptHost.setName(getHint());
                  scriptHost.setValue(textField.getText());
                  scriptHost.setDefault(defaultValue); // for `Reset'

                  if ((scrollable) && (getRotation() > 0)) // comb field
                     scriptHost.addFlags (16777216);
                  addedKid = true;
                  kidField = pdfWidget.createField (true);
                  group.setLayout(scriptHost); // remember for cloned renderers
               }
               else {
                  String txt = scriptHost.getValueText(PdfName.VALUE).toString();
                  pdfWidget.setValue (txt);
                  kidField = pdfWidget.createField(true);
                  addedKid = false;
               }
            }
         }
         else if ((settings.document.findParentGroup(getHint()) != null) && (sepIndex != -1)) {
            ItemGroup grp = null;
            String dispName = getHint().substring(0, sepIndex);
            String itemName = getHint().substring(sepIndex + 1);
            grp = settings.document.findFieldGroup(dispName);
            if ((grp != null) && !grp.painted) {
               parentField = grp.getLayout();
               if (parentField == null) {
                  parentField = PdfFormField.createParent (surface);
                  parentField.setName(dispName);
                  addedGroup = true;
                  scriptHost = pdfWidget.createField(true);
                  scriptHost.setName(itemName);
                  scriptHost.setValue(textField.getText());
                  scriptHost.setDefault(defaultValue);
                  grp.setLayout(parentField);
               }
               else {
                  scriptHost = pdfWidget.createField(true);
                  scriptHost.setName(itemName);
                  scriptHost.setValue(textField.getText());
                  scriptHost.setDefault(defaultValue);
                  addedGroup = true;
               }
            }
         }
         else
            scriptHost = pdfWidget.buildField();

         // A later kid of a shared field only attaches, with page + 1 as its page.
         if ((group != null) && !addedKid && !addedGroup) {
            if (scriptHost != null) {
               scriptHost.addKid (kidField);
               kidField.setPage(page + 1);
            }
         }
         else {
            if (required)
               scriptHost.addFlags (2);

            if (readonly)
               scriptHost.addFlags (1);

            if (autoFit)
               scriptHost.addFlags (4194304);

            if (noExport)
               scriptHost.addFlags (8388608);

            // userName, stored by setFontFamily, becomes the tooltip; each non-empty script below
            // becomes a JavaScript action of its event type.
            scriptHost.setTooltip(userName);
            if ((altText != null) && (altText.length() > 0)) {
               formatter = Action2.create(altText, surface);
               scriptHost.setAltAction(formatter);
            }
            if ((actionScript != null) && (actionScript.length() > 0)) {
               formatter = Action2.create(actionScript, surface);
               scriptHost.setAction(PdfFormField.ACTION, formatter);
            }
            if ((mouseUpScript != null) && (mouseUpScript.length() > 0)) {
               formatter = Action2.create(mouseUpScript, surface);
               scriptHost.setAction(PdfFormField.MOUSE_UP, formatter);
            }
            if ((mouseDownScript != null) && (mouseDownScript.length() > 0)) {
               formatter = Action2.create(mouseDownScript, surface);
               scriptHost.setAction(PdfFormField.MOUSE_DOWN, formatter);
            }
            if ((focusScript != null) && (focusScript.length() > 0)) {
               formatter = Action2.create(focusScript, surface);
               scriptHost.setAction(PdfFormField.FOCUS, formatter);
            }
            if ((blurScript != null) && (blurScript.length() > 0)) {
               formatter = Action2.create(blurScript, surface);
               scriptHost.setAction(PdfFormField.BLUR, formatter);
            }
            if ((keyScript != null) && (keyScript.length() > 0)) {
               formatter = Action2.create(keyScript, surface);
               scriptHost.setAction(PdfFormField.KEY, formatter);
            }

            // Format and keystroke actions for formatted kinds: each pair shares one argument list
            // appended after the function name.
            if (leftMargin > 0) {
               String args = "";
               String customKeystroke = "";
               String customFormat = "";
               if (leftMargin == 1) {
                  Object obj = textField.getValue();
                  String fieldText = textField.getText();
                  if ((obj != null) && (fieldText.length() != 0)) {
                     String value = obj.toString();
                     // Comma styles write the number with a comma, e.g. 1234.5 becomes 1234,5, and
                     // use it as value and default.
                     if ((rightMargin == 2) || (rightMargin == 3))
                        value = value.replace('.', ',');
                     scriptHost.setValue(value);
                     scriptHost.setDefault(value);
                  }

                  // Number arguments are decimals, separator style, negative style, a fixed 0, the
                  // quoted currency and whether the symbol comes first. For 2 decimals, style 0,
                  // minus-sign negatives and a symbol placed first this yields AFNumber_Format(2,
                  // 0, 0, 0, "<escaped symbol>", true);.
                  if (topMargin == 0) {
                     customKeystroke = "AFNumber_Keystroke(";
                     customFormat = "AFNumber_Format(";
                     String currency = "" + scrollPosition + ", " + rightMargin + ", " + bottomMargin + ", 0, \"";
                     // Recognized symbols are written as JavaScript backslash-u escapes, and each
                     // sets visibleInPrint to whether it goes before the digits; any other symbol
                     // is inserted as it stands and keeps the current visibleInPrint.
                     if (fieldName != null) {
                        if (fieldName.equals("$")) {
                           visibleInPrint = true;
                           currency = currency + "\\u0024";
                        } else if (fieldName.equals("DM")) {
                           visibleInPrint = false;
                           currency = currency + "\\u0020\\u0044\\u004d";
                        } else if (fieldName.equals("\u20AC")) {
                           visibleInPrint = true;
                           currency = currency + "\\u20ac";
                        } else if (fieldName.equals("fl")) {
                           visibleInPrint = true;
                           currency = currency + "\\u0066\\u006c";
                        } else if (fieldName.equals("F")) {
                           visibleInPrint = false;
                           currency = currency + "\\u0020\\u0046";
                        } else if (fieldName.equals("kr")) {
                           visibleInPrint = false;
                           currency = currency + "\\u0020\\u006b\\u0072";
                        } else if (fieldName.equals("L.")) {
                           visibleInPrint = true;
                           currency = currency + "\\u004c\\u002e\\u0020";
                        } else if (fieldName.equals("Pts")) {
                           visibleInPrint = false;
                           currency = currency + "\\u0020\\u0050\\u0074\\u0073";
                        } else if (fieldName.equals("\u00A3")) {
                           visibleInPrint = true;
                           currency = currency + "\\u00a3";
                        } else if (fieldName.equals("\u00A5")) {
                           visibleInPrint = true;
                           currency = currency + "\\u00a5";
                        } else if (fieldName.equals(" \u20ac")) {
                           visibleInPrint = false;
                           currency = currency + "\\u0020\\u20ac";
                        } else if (fieldName.equals("\u20ac ")) {
                           visibleInPrint = true;
                           currency = currency + "\\u20ac\\u0020";
                        } else {
                           currency = currency + fieldName;
                        }
                     }
                     currency = currency + "\", ";
                     if (visibleInPrint)
                        args = currency + "true);";
                     else
                        args = currency + "false);";
                  } else if (topMargin == 99) {
                     // Percent takes decimals and separator style, e.g. AFPercent_Format(2, 0);.
                     customKeystroke = "AFPercent_Keystroke(";
                     customFormat = "AFPercent_Format(";
                     args = "" + scrollPosition + ", " + rightMargin + ");";
                  }
               } else if (leftMargin == 2) {
                  // Date values are written with displayDateFormat, the resource edit pattern.
                  Object obj = textField.getValue();
                  String fieldText = textField.getText();
                  if ((obj != null) && (fieldText.length() != 0)) {
                     String value = displayDateFormat.format((Date) getEffectiveValue());
                     scriptHost.setValue(value);
                     scriptHost.setDefault(value);
                  }

                  // Time variants start at 31, so topMargin 33 gives AFTime_Format(2);.
                  if (topMargin > 30) {
                     customKeystroke = "AFTime_Keystroke(";
                     customFormat = "AFTime_Format(";
                     int format = topMargin - 31;
                     args = "" + format + ");";
                  }
                  else {
                     // The date pattern from mappedName is lowercased, e.g. dd.MM.yyyy is passed
                     // as dd.mm.yyyy.
                     customKeystroke = "AFDate_KeystrokeEx(";
                     customFormat = "AFDate_FormatEx(";
                     args = "\"" + mappedName.toLowerCase() + "\");";
                  }
               }

               // Custom kind: fieldName is the whole format script and mappedName the keystroke
               // script, with no arguments.
               if (leftMargin == 9) {
                  customFormat = fieldName;
                  customKeystroke = mappedName;
                  args = "";
               }

               if ((customKeystroke != null) && (customKeystroke.length() > 0)) {
                  formatter = Action2.create(customKeystroke + args, surface);
                  scriptHost.setAction(PdfFormField.FORMAT_KEYSTROKE, formatter);
               }
               if ((customFormat != null) && (customFormat.length() > 0)) {
                  formatter = Action2.create (customFormat + args, surface);
                  scriptHost.setAction(PdfFormField.FORMAT, formatter);
               }
            }

            // tabOrder picks a calculation: 1 to 5 name SUM, PRD, AVG, MIN or MAX over the field
            // names held in text, 6 runs text as its own script. With tabOrder 1 and text "a", "b"
            // the action is AFSimple_Calculate("SUM", new Array("a", "b"));. The field is also
            // added to the surface's calculation list.
            if (tabOrder > 0) {
               String command = "AFSimple_Calculate(";
               String arguments = null;
               switch (tabOrder) {
               case 1:
                  arguments = "\"SUM\"";
                  break;

               case 2:
                  arguments = "\"PRD\"";
                  break;

               case 3:
                  arguments = "\"AVG\"";
                  break;

               case 4:
                  arguments = "\"MIN\"";
                  break;

               case 5:
                  arguments = "\"MAX\"";
                  break;

               case 6: // custom script
                  command = "";
                  arguments = text;
                  break;

               default:
                  break;
               } // end switch

               if (arguments != null) {
                  if (tabOrder != 6) {
                     arguments = arguments + ", new Array(";
                     arguments = arguments + text;
                     arguments = arguments + "));";
                  }

                  formatter = Action2.create(command + arguments, surface);
                  scriptHost.setAction(PdfFormField.CALCULATE, formatter);

                  surface.addCalculation (scriptHost);
               }
            }

            // columns picks a range check: 1 lower bound from exportName, 2 upper bound from
            // maxValue, 3 both, 4 the script in statusText. Comma styles quote bounds that hold a
            // comma, e.g. 2.5 becomes '2,5', while dot styles turn commas into dots. columns 3,
            // bounds 1 and 10,5 and style 0 give AFRange_Validate(true, 1, true, 10.5);.
            if (columns > 0) {
               String customValidate = "AFRange_Validate(";
               String args = null;
               String from = exportName;
               String to = maxValue;

               if ((rightMargin == 2) || (rightMargin == 3)) { // inverted separators
                  if (from.length() > 0) {
                     String exportValue = from.replace ('.', ',');
                     if (exportValue.indexOf (",") >= 0)
                        from = "'" + exportValue + "'";
                  }
                  if (to.length () > 0) {
                     String hintValue = to.replace('.', ',');
                     if (hintValue.indexOf (",") >= 0)
                        to = "'" + hintValue + "'";
                  }
               }
               else if ((rightMargin == 0) || (rightMargin == 1)) {
                  if (from.length() > 0)
                     from = from.replace(',', '.');
                  if (to.length() > 0)
                     to = to.replace(',', '.');
               }

               if (columns == 1)  // >=
                  args = "true, " + from + ", false, 0);";
               else if (columns == 2) { // <=
                  args = "false, 0, true, " + to + ");";
               }
               else if (columns == 3)  // <= >=
                  args = "true, " + from + ", true, " + to + ");";
               else if (columns == 4) { // JavaScript
                  customValidate = "";
                  args = statusText;
               }

               if (args != null) {
                  formatter = Action2.create (customValidate + args, surface);
                  scriptHost.setAction(PdfFormField.VALIDATE, formatter);
               }
            }

            // Standalone fields go to the surface directly; a new shared parent takes this widget
            // as its first kid, and a dotted name's field goes under its parent.
            if (!addedKid && !addedGroup)
               surface.addField (scriptHost);
            else if (addedKid && (scriptHost != null)) {
               scriptHost.addKid (kidField);
               kidField.setPage(page + 1);
            }
            else if (addedGroup && (parentField != null)) {
               parentField.addKid(scriptHost);
               scriptHost.setPage(page + 1);
            }
         }

         pdfWidget = null;

      }
      catch (Exception ep) { throw new IllegalStateException("Could not build form field", ep); }
   }

   /**
    * Turns the typed text into the stored value before focus leaves or printing. onInit parses it;
    * an unparsed number becomes 0.0 in calculated fields (tabOrder 1 to 5), or is committed once
    * more, with a beep and cleared text on failure. Negatives are recolored, range checks run
    * through clearSelection, a custom format script runs in test mode, and the item group gets the
    * new text and value.
    */
   public void readBackValue () {
      onInit();
      // value and text are captured once here; the checks below use these copies even after the
      // field changes.
      Object value = getEffectiveValue();
      String num = getValueString();
      String text = textField.getText();
      if ((value == null) && (leftMargin == 1)) {
         if ((tabOrder > 0) && (tabOrder < 6))
            textField.setValue(new Double(0.0));
         else if (text.length() > 0) {
            try {
               textField.commitEdit();
               this.value = textField.getValue();
            }
            catch (ParseException jpe) {
               textField.setText("");
               Toolkit.getDefaultToolkit().beep();
            }
         }
         else
            textField.setText("");
      }

      // Text erased under a number or date drops the stale value.
      if ((value != null) && (text.length() == 0) && ((leftMargin == 1) || (leftMargin == 2))) {
         textField.setValue(null);
         textField.setText("");
      }
      else if ((value != null) && (text.length() != 0) && (leftMargin == 1)) {
         if (num.charAt(0) == '-') {
            if ((bottomMargin != 1) && (bottomMargin != 3)) {
               if (negativeColorApplied) {
                  setTextColor(savedTextColor);
                  negativeColorApplied = false;
               }
            }
            else if (!negativeColorApplied) {
               savedTextColor = getBackgroundColor();
               setTextColor(Color.red);
               negativeColorApplied = true;
            }
         }
         else if (negativeColorApplied) {
            setTextColor(savedTextColor);
            negativeColorApplied = false;
         }
      }
      clearSelection();

      // Runs the custom format script with event.value set to the current value; when the value
      // stayed the same during the script and event.value came back different, the result is shown
      // trimmed and updatesSuspended is set.
      if (settings.testMode && (leftMargin == 9) && (fieldName != null) && (fieldName.length() > 0)) {
         try {
            settings.document.scriptEngine.eval("setTarget(\"" + getHint() + "\");");
            getEffectiveValue();
            Object oldValue = this.value;
            settings.document.scriptEngine.eval("event.value = " + scriptString(oldValue == null ? "" : String.valueOf(oldValue)) + ";");
            settings.document.scriptEngine.eval (fieldName);
            Object newValue = settings.document.scriptEngine.eval("event.value;");
            if (((this.value != null) && (this.value.equals(oldValue))) || ((this.value == null) && (oldValue == null))) {
               if (oldValue == null)
                  oldValue = "";
               if (!oldValue.equals(newValue) && (newValue != null)) {
                  caption = newValue.toString();
                  textField.setText (caption.trim());
                  updatesSuspended = true;
               }
            }
         }
         catch (ScriptException se) {
            settings.document.reportScriptError(se, getHint());
         }
         catch (NullPointerException npe) {
            System.out.println("Script does not exist.");
         }
      }

      // Copies text and value into the field's item group, then in test mode reruns the page's
      // field scripts unless validating is set.
      if (settings.document != null) {
         ItemGroup group = settings.document.getItemGroup(getHint());
         if (group != null) {
            group.setTextAndValue (textField.getText(), textField.getValue());
         }
         if (settings.testMode && !validating) {
            settings.currentPage.runFieldScripts(true);
         }
      }
   }

   @Override
   public void clearSelection() {
      Object value = getEffectiveValue();
      String caption = getValueString();
      String text = textField.getText();
      if ((value != null) && (text.length() != 0)) {
         if (columns == 1) {
            if ((exportName.length() > 0) && (getEffectiveValue() instanceof Number)
                  && ((Double.parseDouble(caption) < Double.parseDouble(exportName.replace(',', '.'))) && settings.testMode)) {
               JOptionPane.showMessageDialog(settings, settings.document.messages.getString("validationError2") + exportName, settings.document.messages.getString("validationTitle"), JOptionPane.ERROR_MESSAGE);
               textField.setValue(new Double(exportName.replace(',', '.')));
            }
         }
         else if (columns == 2) {
            if ((maxValue.length() > 0) && (getEffectiveValue() instanceof Number)
                  && ((Double.parseDouble(caption) > Double.parseDouble(maxValue.replace(',', '.'))) && settings.testMode)) {
               JOptionPane.showMessageDialog(settings, settings.document.messages.getString("validationError1") + maxValue, settings.document.messages.getString("validationTitle"), JOptionPane.ERROR_MESSAGE);
               textField.setValue(new Double(maxValue.replace(',', '.')));
            }
         }
         else if ((columns == 3) && (exportName.length() > 0) && (maxValue.length() > 0) && (getEffectiveValue() instanceof Number)) {
            // Bounds are read with commas as dots, so 10,5 means 10.5.
            double present = (Double.parseDouble(caption));
            double tidyVal = (Double.parseDouble(exportName.replace(',', '.')));
            double sponsor = (Double.parseDouble(maxValue.replace(',', '.')));
            if (present < tidyVal)
               textField.setValue(new Double(exportName.replace(',','.')));
            else if (present > sponsor)
               textField.setValue(new Double(maxValue.replace(',','.')));

            if (((present < tidyVal) || (present > sponsor)) && settings.testMode)
               JOptionPane.showMessageDialog(settings, settings.document.messages.getString("validationError3_1") + exportName + " " + settings.document.messages.getString("validationError3_2") + maxValue, settings.document.messages.getString("validationTitle"), JOptionPane.ERROR_MESSAGE);
         }
      }

      // The custom validation gets a number kind's value as a number and anything else as the
      // quoted caption; a changed string result is shown through setExportValue, any other result
      // through updateValueDisplay.
      if ((columns == 4) && settings.testMode && (statusText != null) && (statusText.length() > 0)) {
         try {
            settings.document.scriptEngine.eval("setTarget(\"" + getHint() + "\");");
            Object value2 = getEffectiveValue ();
            Object oldValue = this.value;
            if ((leftMargin == 1) && (value2 != null))
               settings.document.scriptEngine.eval("event.value = " + scriptValue(value2) + ";");
            else
               settings.document.scriptEngine.eval("event.value = " + scriptString(getCaption()) + ";");
            settings.document.scriptEngine.eval (statusText);
            Object newValue = settings.document.scriptEngine.eval("event.value;");
            if (((this.value != null) && (this.value.equals(oldValue))) || ((this.value == null) && (oldValue == null))) {
               if (oldValue == null)
                  oldValue = "";
               if (!oldValue.equals(newValue) && (newValue != null)) {
                  if (newValue instanceof String) {
                     setExportValue((String)newValue);
                     valueAsString = getCaption();
                  }
                  else
                     updateValueDisplay(newValue);
               }
            }
         }
         catch (ScriptException se) {
            settings.document.reportScriptError(se, getHint());
         }
         catch (NullPointerException npe) {
            System.out.println("Script does not exist.");
         }
      }
   }

   /**
    * Opens the properties dialog on a visible page when none is open; when osName starts with Mac
    * it is kept in settings.creator, otherwise in settings.extraDialog, and mousePressed points
    * the open one at the clicked field.
    */
   private void openPropertiesDialog(ActionEvent e) {
      if (MainWindow.osName.startsWith("Mac"))
      {
         if (settings.currentPage.visibleFlag && (settings.creator == null)) {
            ExtraDialog dialogM = new ExtraDialog(settings, this);
            dialogM.setVisible(true);
            settings.creator = dialogM;
         }
      }

      else
         if (settings.currentPage.visibleFlag && (settings.extraDialog == null)) {
            ExtraDialog d = new ExtraDialog (settings, this);
            d.setVisible(true);
            settings.extraDialog = d;
         }
   }

   /**
    * Opens the border options dialog only for a field with a border and only when none is open.
    */
   private void openOptionsDialog (ActionEvent e) {
      if (settings.currentPage.visibleFlag && (listener != null) && (settings.optionsDialog == null)) {
         OptionsDialog optionDialog = new OptionsDialog(settings, this);
         optionDialog.setVisible (true);
         settings.optionsDialog = optionDialog;
      }
   }

   private void onRotate0Action (ActionEvent e) {
      setOpacity(0);
   }

   private void onRotate90Action (ActionEvent e) {
      setOpacity(90);
   }

   private void onRotate180Action (ActionEvent e) {
      setOpacity(180);
   }

   private void onRotate270Action (ActionEvent e) {
      setOpacity(270);
   }

   /**
    * Shows a modal palette dialog next to the text field; setVisible blocks until
    * SelectionListener closes it, storing the chosen color as the field's value.
    */
   public void showPicker() {
      dialog = new JDialog(settings,true);
      dialog.setResizable(false);
      JPanel panel = new JPanel();
      listPopup = new ColorPalette();
      listPopup.addActionListener(new SelectionListener());
      listPopup.setStrokeStyle(1, Color.red);
      listPopup.setBackgroundColor(Color.gray);
      listPopup.setFont(settings.titleFont);
      listPopup.setShowPreview(true);
      panel.add(listPopup);
      dialog.add(panel);
      dialog.pack();
      dialog.setLocationRelativeTo(textField);
      dialog.setVisible(true);
   }

  /**
   * Each channel becomes 255 minus itself, e.g. (30, 144, 255) gives (225, 111, 0); alpha is
   * dropped and null gives null.
   */
  public Color invertColor (Color color) {
    if (color != null) {
      int red = color.getRed();
      int green = color.getGreen();
      int blue = color.getBlue();
      Color invertedColor = new Color(255 - red, 255 - green, 255 - blue);

      return invertedColor;
      }

    return null;
  }

  /**
   * Same inversion for a packed 0xRRGGBB int, e.g. 0x1E90FF gives (225, 111, 0); the top byte is
   * ignored.
   */
  public Color invertRgb(int color) {
    return new Color(255 - ((color & 0x00FF0000) >> 16), 255 - ((color & 0x0000FF00) >> 8), 255 - (color & 0x000000FF));
  }

  /**
   * Quotes text as a single-quoted JavaScript literal for the script engine. Backslash, both
   * quotes, newline and carriage return get short escapes; other control characters, DEL and the
   * Unicode line and paragraph separators, which end a JavaScript line, become four-digit hex
   * escapes. Example: it's becomes 'it\'s'.
   */
  private static String scriptString (String text) {
    StringBuilder sb = new StringBuilder("'");
    for (int i = 0; i < text.length(); ++i) {
      char c = text.charAt(i);
      switch (c) {
      case '\\': sb.append("\\\\"); break;
      case '\'': sb.append("\\'"); break;
      case '"': sb.append("\\\""); break;
      case '\n': sb.append("\\n"); break;
      case '\r': sb.append("\\r"); break;
      default:
        if ((c < 0x20) || (c == '\u2028') || (c == '\u2029') || (c == 0x7F))
          sb.append(String.format("\\u%04x", (int) c));
        else
          sb.append(c);
      }
    }
    return sb.append('\'').toString();
  }

  /**
   * Literal for event.value: null as null, numbers and booleans as written by toString, anything
   * else quoted by scriptString.
   */
  private static String scriptValue (Object value) {
    if (value == null)
      return "null";
    if ((value instanceof Number) || (value instanceof Boolean))
      return value.toString();
    return scriptString(value.toString());
  }

    /**
     * Test mode swallows the event. In edit mode 4 a popup trigger on a selected field opens
     * spellMenu when the page's visibleFlag is set and editMenu otherwise.
     */
    private void showPopupIfTriggered (MouseEvent e) {
       if (settings.testMode) {
          e.consume();
          return;
       }

       if (e.isPopupTrigger() && (settings.editMode2 == 4)
       && mouseHandled)
         if (settings.currentPage.visibleFlag)
            spellMenu.show(e.getComponent(), e.getX(), e.getY());
         else
            editMenu.show(e.getComponent(), e.getX(), e.getY());
    }

    // Inner Classes -----------------------------------------------------------

    public class SelectionListener implements ActionListener {
      /**
       * Reacts only to selectionChanged: closes and disposes the palette dialog, stores the chosen
       * color as the field value and returns focus to the view.
       */
      public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals("selectionChanged")) {
          dialog.setVisible(false);
          dialog.dispose();
          dialog = null;
          PaletteChoice choice = listPopup.getSelectedChoice();
          textField.setValue (choice.getSelectedColor());
          view.requestFocusInWindow();
         }
      }
    }

    /**
     * Label that paints the text in place of the text field when the field is rotated or
     * scrollable.
     */
    public class PaintingLabel extends JLabel {

      public PaintingLabel() {

      }

      @Override
      public void paintComponent (Graphics g) {
        // A hidden field paints nothing in test mode.
        if (settings.testMode && !TextFieldWidget.this.visible)
           return;

        String numerals;
        Graphics2D g2D = (Graphics2D) g;

        // Scrollable fields follow the text field's rectangle. With rotation above 0 and some
        // text, the label text is blanked so the superclass paints only background and border,
        // then each character is centered in its own cell.
        if (scrollable)
        {
         numerals = textField.getText();
         Rectangle bounds = textField.getBounds();
           setBounds(bounds);
           if ((numerals.length() != 0) && (rotation > 0))
              setText("");
           super.paintComponent (g2D);
           if ((numerals.length() != 0) && (rotation > 0)) { // draw each character in its own comb cell
              FontMetrics fontMetrics = g2D.getFontMetrics (getFont());
              // Width 100 and rotation 5 give 20-pixel cells with centers at 11, 31, 51 and so on;
              // characters beyond rotation are not drawn. The baseline centers the font height:
              // height 30, font height 15 and max ascent 12 give 7 + 12 = 19.
              int columns = Math.min(rotation, numerals.length());
              float charWidth = ((float)bounds.width / rotation);
              float middle = (charWidth / 2.0F) + 1.0F;
              float descent = (bounds.height - fontMetrics.getHeight()) / 2 + fontMetrics.getMaxAscent();
              for (int index = 0; index < columns; ++index) {
                 String character = numerals.substring(index, index + 1);
                 g2D.drawString(character, middle - (fontMetrics.stringWidth (character) / 2.0F), descent);
                 middle += charWidth;
              }
           }
        }
         else
         {
            // Non-scrollable fields copy the text and the name label's rectangle before painting.
            setText(textField.getText());
            setBounds(label.getBounds());
            super.paintComponent(g2D);
         }
     }
   } // end inner class PaintingLabel

   /**
    * One handler serves the text field, paintLabel and the name label; only the name label also
    * feeds it motion events.
    */
   public class MouseHandler extends MouseInputAdapter {

      public MouseHandler() {
      }

      /**
       * Test mode: read-only fields send focus to the view; others show the editor for rotated or
       * comb fields and run the mouse-down script. Edit mode: Ctrl (Meta when osName starts with
       * Mac) toggles selection, a plain click selects only this field unless it belongs to a
       * multi-selection, properties are loaded, and on a page whose visibleFlag is off a drag is
       * prepared.
       */
      @Override
      public void mousePressed (MouseEvent e) {
         if (settings.testMode && readonly) {
            view.requestFocusInWindow();
            return;
         }

         // A transparent field's caret takes the inverse of the screen pixel under the click.
         if (!textField.isOpaque() && textField.isVisible()) {
            pickedColor = settings.robot.getPixelColor(e.getXOnScreen(),e.getYOnScreen());
            textField.setCaretColor(invertColor(pickedColor));
         }
         if (settings.testMode) {
            if (scrollable || rotated) {
               paintLabel.setVisible (false);
               textField.setVisible (true);
               textField.requestFocus();
            }
            if (readonly)
               e.consume();
            else if ((mouseDownScript != null) && (mouseDownScript.length() > 0)) {
               try {
                  settings.document.scriptEngine.eval("setTarget(\"" + getHint() + "\");");

                  // event.value gets the parsed value for formatted kinds, the quoted caption
                  // otherwise.
                  if ((value != null) && (leftMargin > 0)) {
                     settings.document.scriptEngine.eval("event.value = " + scriptValue(getEffectiveValue()) + ";") ;
                  }
                  else if (getCaption() != null) {
                     settings.document.scriptEngine.eval("event.value = " + scriptString(getCaption()) + ";");
                  }
                  settings.document.scriptEngine.eval(mouseDownScript);
                  settings.document.updateField(TextFieldWidget.this);
               }
               catch (ScriptException se) {
                  settings.document.reportScriptError(se, getHint());
               }
               catch (NullPointerException npe)
               {
                  System.out.println("Script does not exist.");
               }
            }
            return;
         }

         boolean modifierSelected = e.isControlDown();
         if (MainWindow.osName.startsWith("Mac"))
            modifierSelected = e.isMetaDown();

         getAltComponent().requestFocus();
         view.dragRect = null;

         // Selection editing acts only in edit mode 4 with the left button.
         if ((settings.editMode2 == 4) && (e.getButton() == MouseEvent.BUTTON1)) {
            if (modifierSelected) {
               if (isSigned())
                  view.removeSelected(TextFieldWidget.this);
               else
                  view.addSelected(TextFieldWidget.this);
            }
            else {
               // Clicking a member of a multi-selection sets doubleClick, which makes drags move
               // the whole group and keeps the selection.
               if (isSigned() && view.getSelectedCount() > 1) {
                  doubleClick = true;
                  view.recomputeBounds();
               }
               if (!doubleClick) {
                  view.clearSelection();
                  view.addSelected(TextFieldWidget.this);
                  view.primaryItem = TextFieldWidget.this;
               }

               // Layer positions saved here are restored by setRequired on deselection.
               selectionStart = settings.currentPage.getPosition(textField);
               selectionEnd = settings.currentPage.getPosition(label);
            }
            view.repaint();

            // On a visible page the first selected field's properties load into the editors;
            // otherwise its bounds, name and mode go to the controller fields.
            if (settings.currentPage.visibleFlag) {
               FormField item = view.getSelected(0);
               if (item != null)
                  settings.loadElement (item);
               else
                  register ();
            }

            else {
               FormField control = view.getSelected(0);
               if (control != null) {
                  settings.updateBoundsFields(control.getBoundsX(), control.getBoundsY(), control.getBoundsWidth(), control.getBoundsHeight());
                  settings.fieldNameField.setText(control.getHint());
                  settings.setMode(control.getFieldType(), true);
               }
               else {
                  settings.updateBoundsFields(boundsX, boundsY, boundsWidth, boundsHeight);
                  settings.fieldNameField.setText(getHint());
                  settings.setMode(getFieldType(), true);
               }
            }

            settings.setStatusText("");

            // zOrder, set by mouseMoved, is the resize handle under the pointer; 0 means a move,
            // whose start point is recorded in page pixels.
            if (!settings.currentPage.visibleFlag) {
               pressed = true;
               clickable = true;
               bounds = textField.getBounds();
               label.setOpaque(false);
               if (zOrder != 0) {
                  view.pendingCursor = view.getCursor();
                  view.setCursor(label.getCursor());
               }
               else {
                  tempX = bounds.x + e.getX();
                  tempY = bounds.y + e.getY();
               }
            }
         }

         // An open properties or options dialog switches to this field.
         if (MainWindow.osName.startsWith("Mac"))
         {
            if (settings.creator != null)
               settings.creator.setField(TextFieldWidget.this);
         }
         else
            if (settings.extraDialog != null)
               settings.extraDialog.setField(TextFieldWidget.this);
         if (settings.optionsDialog != null)
            settings.optionsDialog.setOptions (TextFieldWidget.this);
         showPopupIfTriggered(e);
      }

      @Override
      public void mouseEntered (MouseEvent e) {
         // In test mode editable fields get the text cursor and actionScript runs on entry.
         if (settings.testMode) {
            if (!readonly) {
               textField.setCursor(textCursor);
               paintLabel.setCursor(textCursor);
            }
            if ((actionScript != null) && (actionScript.length() > 0)) {
               try {
                  settings.document.scriptEngine.eval("setTarget(\"" + getHint() + "\");");
                  if ((value != null) && (leftMargin > 0))
                     settings.document.scriptEngine.eval("event.value = " + scriptValue(getEffectiveValue()) + ";") ;
                  else if (getCaption() != null)
                     settings.document.scriptEngine.eval("event.value = " + scriptString(getCaption()) + ";");

                  settings.document.scriptEngine.eval(actionScript);
                  settings.document.updateField(TextFieldWidget.this);
               }

               catch (ScriptException se) {
                  settings.document.reportScriptError(se, getHint());
               }

               catch (NullPointerException npe)  {
                  System.out.println("Script does not exist.");
               }
            }
         }
      }

      @Override
      public void mouseExited(MouseEvent e) {
         // Test mode resets the cursor and runs mouseUpScript on exit. In edit mode during a
         // resize, setting hovered makes the forwarded drag change nothing and clear the flag
         // again; without a press the handle resets to 0.
         if (settings.testMode) {
            textField.setCursor(arrowCursor);
            paintLabel.setCursor(arrowCursor);
            if ((mouseUpScript != null) && (mouseUpScript.length() > 0)) {
               try {
                  settings.document.scriptEngine.eval(mouseUpScript);
                  settings.document.updateField(TextFieldWidget.this);
               }
               catch (ScriptException se) {
                  settings.document.reportScriptError(se, getHint ());
               }
               catch (NullPointerException npe) {
                  System.out.println("Script does not exist.");
               }
            }
            return;
         }
         if (pressed) {
            if (zOrder != 0) {
               hovered = true;
               mouseDragged(e);
            }
         }

         else {
            zOrder = 0;
            label.setCursor (arrowCursor);
         }
      }

      @Override
      public void mouseDragged (MouseEvent e) {
      boolean modifierSelected = e.isControlDown();
      if (MainWindow.osName.startsWith("Mac"))
         modifierSelected = e.isMetaDown();
      if (pressed && !modifierSelected) {
        if (zOrder != 0) {
          // focusable marks that a resize happened, so mouseReleased snaps to the grid.
          if (clickable) {
            focusable = true;
            clickable = false;
            }

        int x = e.getX();
        int y = e.getY();

        Rectangle bounds = label.getBounds();
        if (!hovered) {
          int updateX = bounds.x + e.getX();
          int updateY = bounds.y + e.getY();

          Insets inset = settings.currentPage.getScaledInsets();
          int width = settings.currentPage.getScaledWidth();
          int length = settings.currentPage.getScaledHeight();

          // The pointer is clamped inside the page margins before it moves an edge.
          if (updateX < inset.left) updateX = inset.left;
          if (updateX > (width - inset.right)) updateX = width - inset.right;
          if (updateY < inset.top) updateY = inset.top;
          if (updateY > (length - inset.bottom)) updateY = length - inset.bottom;

          int oldTop = bounds.y;
          int oldLeft = bounds.x;
          int oldBottom = bounds.y + bounds.height;
          int oldRight = bounds.x + bounds.width;

          switch (zOrder) {
            case 1:  {
              bounds.x = updateX;
              bounds.y = updateY;
              bounds.width += (oldLeft - updateX);
              bounds.height += (oldTop - updateY);
              // Bounds are stored in whole points: 151 pixels at zoom 1.5 give 100.67, rounded to
              // 101.
              boundsX = (Math.round(bounds.x / settings.zoom));
              boundsY = (Math.round(bounds.y / settings.zoom));
              boundsWidth = (Math.round(bounds.width / settings.zoom));
              boundsHeight = (Math.round(bounds.height / settings.zoom));
              break;
            }

           case 2:  {
             bounds.y = updateY;
             bounds.height += (oldTop - updateY);
             boundsY = (Math.round(bounds.y / settings.zoom));
             boundsHeight = (Math.round(bounds.height / settings.zoom));
             break;
            }

           case 3:  {
             bounds.y = updateY;
             bounds.width += (updateX - oldRight);
             bounds.height += (oldTop - updateY);
             boundsY = (Math.round(bounds.y / settings.zoom));
             boundsWidth = (Math.round(bounds.width / settings.zoom));
             boundsHeight = (Math.round(bounds.height / settings.zoom));
             break;
            }

           case 4:  {
             // East edge: old right 200 and pointer at 260 widen the field by 60 pixels.
             bounds.width += (updateX - oldRight);
             boundsWidth = (Math.round(bounds.width / settings.zoom));
             break;
            }

           case 5:  {
             bounds.width += (updateX - oldRight);
             bounds.height += (updateY - oldBottom);
             boundsWidth = (Math.round(bounds.width / settings.zoom));
             boundsHeight = (Math.round(bounds.height / settings.zoom));
             break;
            }

           case 6: {
              bounds.height += (updateY - oldBottom);
              boundsHeight = (Math.round(bounds.height / settings.zoom));
              break;
              }

            case 7:  {
              bounds.x = updateX;
              bounds.width += (oldLeft - updateX);
              bounds.height += (updateY - oldBottom);
              boundsX = (Math.round(bounds.x / settings.zoom));
              boundsWidth = (Math.round(bounds.width / settings.zoom));
              boundsHeight = (Math.round(bounds.height / settings.zoom));
              break;
             }

          case 8:  {
            bounds.x = updateX;
            bounds.width += (oldLeft - updateX);
            boundsX = (Math.round(bounds.x / settings.zoom));
            boundsWidth = (Math.round(bounds.width / settings.zoom));
            break;
            }

          default:
            break;
          }

          // Components never shrink below 10 pixels in either direction, and a clamped size is
          // stored back into the bounds fields.
          if (bounds.width < 10) {
            bounds.width = 10;
            boundsWidth = Math.round(bounds.width / settings.zoom);
          }
          if (bounds.height < 10) {
            bounds.height = 10;
            boundsHeight = Math.round(bounds.height / settings.zoom);
          }

        label.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
        textField.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
        paintLabel.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
        settings.updateBoundsFields(boundsX, boundsY, boundsWidth, boundsHeight);
        // A resize marks the document modified.
        settings.document.setModified(true, "");
          }
         else
          hovered = false;
       }

       else {
          if (clickable) {
            // armed marks that a move happened, so mouseReleased snaps to the grid.
            armed = true;
            label.setCursor (view.moveCursor);
            clickable = false;
            }

         if (!hovered) {
            Rectangle bounds = label.getBounds();
            int xup = bounds.x + e.getX();
            int yup = bounds.y + e.getY();

            // Deltas are taken from the previous event's point, which tempX and tempY carry
            // forward.
            int deltaX = xup - tempX;
            int deltaY = yup - tempY;

            if (doubleClick)
              view.moveSelection (null, deltaX, deltaY);
            else
              {
                 bounds.x += deltaX;
                 bounds.y += deltaY;

                 Insets inset = settings.currentPage.getScaledInsets();
                 int width = settings.currentPage.getScaledWidth();
                 int length = settings.currentPage.getScaledHeight();

                 // The whole rectangle is kept inside the page margins; its size is unchanged, so
                 // only boundsX and boundsY are updated.
                 if (bounds.x < inset.left) bounds.x = inset.left;
                 if ((bounds.x + bounds.width) > (width - inset.right)) bounds.x = (width - inset.right) - bounds.width;
                 if (bounds.y < inset.top) bounds.y = inset.top;
                 if ((bounds.y + bounds.height) > (length - inset.bottom)) bounds.y = (length - inset.bottom) - bounds.height;

                 boundsX = Math.round(bounds.x / settings.zoom);
                 boundsY = Math.round(bounds.y / settings.zoom);

             textField.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
             label.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
             paintLabel.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
             // Affirm change to the bottom controller frame
             settings.updateBoundsFields(boundsX, boundsY, boundsWidth, boundsHeight);
           }

          tempX = xup;
           tempY = yup;
          }

         else
           hovered = false;

        }
       }
      }

      @Override
      public void mouseReleased(MouseEvent e) {
         // Test mode runs focusScript, reading event.value back when the script mentions it, or
         // for date variants opens the picker when showCalendar is set. In edit mode 4 on a
         // visible page the text field is laid over paintLabel for typing. After a drag the
         // position snaps to the grid unless a group moved, in which case items are rescaled; a
         // click without drag in a group narrows the selection to this field.
         if (settings.testMode) {
            if (readonly)
               return;
            if ((focusScript != null) && (focusScript.length() > 0)) {
               try {
                  settings.document.scriptEngine.eval("setTarget(\"" + getHint() + "\");");
                  if ((value != null) && (leftMargin > 0))
                  {
                     settings.document.scriptEngine.eval("event.value = " + scriptValue(getEffectiveValue()) + ";") ;
                  }
                  else if (getCaption() != null)
                     settings.document.scriptEngine.eval("event.value = " + scriptString(getCaption()) + ";");

                  settings.document.scriptEngine.eval (focusScript);
                  if (focusScript.contains("event.value")) {
                     value = settings.document.scriptEngine.eval("event.value;");
                  }
                  if (settings.document != null) {
                     settings.document.updateField(TextFieldWidget.this);
                  }
               }

               catch (ScriptException se) {
                  settings.document.reportScriptError(se, getHint());
               }
               catch (NullPointerException npe) {
                  System.out.println("Script does not exist.");
               }
            }
            else if (settings.showCalendar && (leftMargin == 2) && (topMargin < 31))
               showPicker();
         }

         if ((settings.editMode2 == 4) && (e.getButton() == MouseEvent.BUTTON1) && settings.currentPage.visibleFlag) {
            Rectangle bounds = paintLabel.getBounds();
            // A rotated field's editor is laid out horizontally beside it: bounds (100, 50, 20,
            // 80) become (120, 110, 80, 20), moved left by the sum of both sides when it would
            // pass the page width.
            if (rotated) {
               int pageWidth = settings.currentPage.getRawWidth();
               int swap = bounds.width;
               bounds.x += swap;
               bounds.y = bounds.y + bounds.height - swap;
               bounds.width = bounds.height;
               bounds.height = swap;
               if ((bounds.x + bounds.width) > pageWidth)
                  bounds.x = bounds.x - (swap + bounds.width);
               textField.setBorder (selectionBorder);
            }
            else
               textField.setBorder (paintLabel.getBorder());
            textField.setBounds(bounds);
            textField.setFont(textField.getFont());
            textField.setText(textField.getText());
            textField.setVisible(true);
            textField.requestFocus();
         }

         if (settings.testMode)
            return;

         boolean modifierSelected = e.isControlDown();
         if (MainWindow.osName.startsWith("Mac"))
            modifierSelected = e.isMetaDown();
         // Finishes a left-button press started in mousePressed.
         if (pressed && (e.getButton() == MouseEvent.BUTTON1)) {
            pressed = false;
            if (!focusable && !armed) {
               if (doubleClick) {
                  view.clearSelection();
                  view.addSelected(TextFieldWidget.this);
                  view.primaryItem = TextFieldWidget.this;
                  doubleClick = false;
               }
            }
            else {
               focusable = false;
               armed = false;

               if (settings.gridVisible && !doubleClick) {
                  Rectangle bounds = label.getBounds();
                  // Grid snapping works on point bounds, which are converted back to pixels for
                  // the three components.
                  double boundsX1 = settings.document.snapX (boundsX);
                  double boundsY1 = settings.document.snapY (boundsY);
                  boundsX = boundsX1;
                  boundsY = boundsY1;

                  textField.setBounds ((int) Math.round(boundsX1 * settings.zoom), (int) Math.round(boundsY1 * settings.zoom), bounds.width, bounds.height);
                  label.setBounds ((int) Math.round(boundsX1 * settings.zoom), (int) Math.round(boundsY1 * settings.zoom), bounds.width, bounds.height);
                  paintLabel.setBounds ((int) Math.round(boundsX1 * settings.zoom), (int) Math.round(boundsY1 * settings.zoom), bounds.width, bounds.height);
                  settings.updateBoundsFields(boundsX, boundsY, boundsWidth, boundsHeight);
               }
               if (doubleClick) {
                  doubleClick = false;
                  view.rescaleItem (TextFieldWidget.this);
               }
            }

            // A resize gives the view back the cursor saved in mousePressed.
            if (zOrder == 0)
               label.setCursor (arrowCursor);
            else
               view.setCursor (view.pendingCursor);
         }
         showPopupIfTriggered(e);
      }

      @Override
      public void mouseMoved (MouseEvent e) {
    if (isSigned() &&  !pressed && !settings.currentPage.visibleFlag) {
        int x = e.getX();
        int y = e.getY();
      Rectangle bounds = label.getBounds();
      int width = bounds.width;
        int length = bounds.height;

      int left = 5;
        int right = width - 5;
      int top = 5;
        int bottom = length - 5;

        int centerX = (width / 2) - 3;
        int maxX = centerX + 6;
        int centerY = (length / 2) - 3;
        int maxY = centerY + 6;

      if ((x < left) && (y < top)) { // left top corner, northwest
        zOrder = 1;
        label.setCursor (view.nwResizeCursor);
      }

      else if ((x > centerX) && (x < maxX)) { // middle horizontal, north/south
             if (y < top) { // center top, north
               zOrder = 2;
            label.setCursor (view.nResizeCursor);
          }

        else if (y > bottom) { // center bottom, south
            zOrder = 6;
           label.setCursor (view.sResizeCursor);
        }
        else {  // no border found
             zOrder = 0;
          label.setCursor (arrowCursor);
             }
        } // end middle horizontal
      else if ((x > right) && (y < top)) { // right top corner, northeast
          zOrder = 3;
          label.setCursor (view.neResizeCursor);
      }

      else if ((y > centerY) && (y < maxY)) { // center vertical, east/west
        if (x < left) { // left center, west
          zOrder = 8;
          label.setCursor (view.wResizeCursor);
        }

        else if (x > right) { // right center, east
          zOrder = 4;
          label.setCursor (view.eResizeCursor);
        }
        else {  // no border found
          zOrder = 0;
            label.setCursor (arrowCursor);
        } // end no border found
      } // end center vertical

      else if ((x > right) && (y > bottom)) { // right bottom corner, southeast
        zOrder = 5;
        label.setCursor (view.seResizeCursor);
      }

      else if ((x < left) && (y > bottom)) { // left bottom corner, southwest
          zOrder = 7;
          label.setCursor (view.swResizeCursor);
      }
      else {  // no border found at all
        zOrder = 0;
        label.setCursor (arrowCursor);
      } // end no border found
      } // end if is not pressed
  }
}

    // -----------------------------------------------------------------------
    public class ControlListener implements ActionListener, KeyListener, FocusListener {
      /**
       * Set when the keystroke script rejects a character; cleared on each key press.
       */
      boolean valueReverted = false;

    /**
     * Routes popup menu items: properties, the rotation choices, the border options and the
     * settings edit actions.
     */
    public void actionPerformed(ActionEvent e) {
      if (e.getSource() == spellMenuItem) openPropertiesDialog(e);
        else
            if (e.getSource() == rotation0Item) onRotate0Action (e);
            else
            if (e.getSource() == rotation90Item) onRotate90Action (e);
            else
            if (e.getSource() == rotation180Item) onRotate180Action (e);
            else
            if (e.getSource() == rotation270Item) onRotate270Action (e);
            else
            if (e.getSource() == selectAllItem) openOptionsDialog (e);
            else
            if (e.getSource() == undoItem)
            settings.undoAction(e);
        else
            if (e.getSource() == cutItem)
            settings.cutAction(e);
        else
            if (e.getSource() == copyItem)
                settings.copyAction(e);
        else
            if (e.getSource() == pasteItem)
               settings.pasteAction(e);
        else
            if (e.getSource() == deleteItem)
               settings.deleteAction(e);
            else
           if (e.getSource()==deleteItem)
              settings.deleteAction(e);
    }

    /**
     * Saves the text for later reverts and, with visibleFlag set, sends Enter's focus to the view.
     * Outside test mode, Alt or Shift with an arrow moves the selection on a page whose
     * visibleFlag is off: Alt by 1 pixel, Shift by 10.
     */
    public void keyPressed (KeyEvent e) {
      valueReverted = false;
      int keyCode = e.getKeyCode();
      int deltaX = 0;
      int deltaY = 0;
      boolean update = false;
      lastText = textField.getText();
      if (leftMargin == 0) {
        }

      if (settings.currentPage.visibleFlag && (keyCode == KeyEvent.VK_ENTER))
         view.requestFocusInWindow();

      if (settings.testMode)
         return;

      if ((e.isAltDown() || e.isShiftDown()) && ((keyCode == KeyEvent.VK_UP) || (keyCode == KeyEvent.VK_DOWN) || (keyCode == KeyEvent.VK_LEFT)
          || (keyCode == KeyEvent.VK_RIGHT)) && !settings.currentPage.visibleFlag)
      if (view.getSelectedCount() > 0)
        {
         // inside marks an ongoing keyboard move; the first press on a multi-selection recomputes
         // the group bounds and sets keyDown so later presses move the whole group. keyReleased
         // ends both.
         if (!inside) {
            if (view.getSelectedCount() > 1) {
              view.recomputeBounds();
              keyDown = true;
              }
            inside = true;
            }

         Rectangle bounds = label.getBounds();
         if (keyCode == KeyEvent.VK_UP) {
            deltaX = 0;
            deltaY = -1;
            if (e.isShiftDown())
               deltaY = -10;
            update = true;
            }
         else if (keyCode == KeyEvent.VK_DOWN) {
            deltaX = 0;
            deltaY = 1;
            if (e.isShiftDown())
               deltaY = 10;
            update = true;
            }
         else if (keyCode == KeyEvent.VK_LEFT) {
            deltaX = -1;
            deltaY = 0;
            if (e.isShiftDown())
               deltaX = -10;
            update = true;
            }
         else if (keyCode == KeyEvent.VK_RIGHT) {
            deltaX = 1;
            deltaY = 0;
            if (e.isShiftDown())
               deltaX = 10;
            update = true;
            }

        if (update)
          if (keyDown) {
            view.moveSelection(null, deltaX, deltaY);
          }

          else {
            bounds.x += deltaX;
            bounds.y += deltaY;

            Insets inset = settings.currentPage.getScaledInsets();
            int width = settings.currentPage.getScaledWidth();
            int length = settings.currentPage.getScaledHeight();

            // Keeps the rectangle inside the page margins as a mouse move does; only the text
            // field and name label are moved here.
            if (bounds.x < inset.left)
               bounds.x = inset.left;
            if ((bounds.x + bounds.width) > (width - inset.right))
               bounds.x = (width - inset.right) - bounds.width;
            if (bounds.y < inset.top)
               bounds.y = inset.top;
            if ((bounds.y + bounds.height) > (length - inset.bottom))
               bounds.y = (length - inset.bottom) - bounds.height;

            boundsX = (Math.round(bounds.x / settings.zoom));
            boundsY = (Math.round(bounds.y / settings.zoom));

            textField.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
            label.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
            settings.updateBoundsFields(boundsX, boundsY, boundsWidth, boundsHeight);
        }
      }
    }

    /**
     * Keeps exportValue, value and paintLabel in step with the typed text, refuses overflow when
     * noExport is set, trims comb fields to their cell count in test mode, refits auto-sized fonts
     * and ends a keyboard move.
     */
    public void keyReleased (KeyEvent e) {
      int keyCode = e.getKeyCode();

      // Outside test mode the typed text becomes the export value on a visible page.
      if (settings.currentPage.visibleFlag && !settings.testMode)
         exportValue = getCaption();

      if (settings.testMode && ((leftMargin == 0) || (leftMargin == 9))) {
         value = getCaption ();
         valueAsString = getCaption();
      }

      // Enter in test mode commits plain text as the value before focus moves to the view.
      if (settings.currentPage.visibleFlag && (keyCode == KeyEvent.VK_ENTER)) {
         if (settings.testMode)
            if ((leftMargin == 0) || (leftMargin == 9))
               textField.setValue(value);
        if (rotated && syncLabelText)
           paintLabel.setText(getCaption ());
        view.requestFocusInWindow ();
    }

    // Overflow check: the text width is compared with the field width less twice the border
    // thickness plus 2, and twice the thickness more for bevel styles 2 and 3. Width 100 with
    // thickness 2 leaves 94 pixels, or 90 for bevel; text reaching that width is replaced by
    // lastText.
    if (settings.currentPage.visibleFlag && noExport) {
      String text = textField.getText(); // what is at present on the textfield
      Graphics2D g2d = (Graphics2D) textField.getGraphics(); // Get Graphics
      FontMetrics metrics  = g2d.getFontMetrics(textField.getFont());
      int stringwidth = metrics.stringWidth(text);

      int handleWidth = 0;
      if (getCharLimit() > 0)
        handleWidth = getCharLimit() * 2;

      textField.getMargin();

      Rectangle rect = textField.getBounds();
      rect.width = rect.width - (handleWidth + 2);

      if ((tabIndex == 2) || (tabIndex == 3)) {
        rect.width = rect.width - handleWidth;
      }

      // Compare value with max value
      if (stringwidth >= rect.width) {
        textField.setValue(lastText); // recover last value without the last keystroke
        textField.setCaretPosition(lastText.length());
      }
    }

      // Comb fields in test mode hold at most rotation characters: with a custom format script the
      // value is cut, e.g. rotation 4 turns ABCDE into ABCD; otherwise text longer than that is
      // replaced by lastText.
      if (settings.testMode && (rotation > 0)) {
        if ((leftMargin == 9) && (fieldName != null) && (fieldName.length() > 0)) {
          String keystroke = (String) value;
          if ((value!= null) && (keystroke.length() > rotation))
            value = keystroke.substring(0, rotation);
          }
          else
            if (getCaption().length() > rotation)
            setExportValue (lastText);
        }

      // Auto-sized fonts refit to the new text.
      if (settings.currentPage.visibleFlag && (fontSize < 1))
         onDragStart();

      if (inside)
        {
         if (keyDown)
            view.rescaleItem (null);
         keyDown = false;
         inside = false;
      }
    }

   /**
    * Runs the custom keystroke script in mappedName for kind 9 in test mode. event.value holds the
    * text before the key, event.change the typed character, and event.rc starts true; a false rc
    * restores lastText and consumes the key. Backspace, Delete, Enter and Tab bypass the script.
    */
   public void keyTyped (KeyEvent e) {
      int keyCode = e.getKeyCode();

      if (settings.testMode && (leftMargin == 9) && (mappedName != null) && (mappedName.length() > 0)) {
        if ((e.getKeyChar() == KeyEvent.VK_BACK_SPACE) || (e.getKeyChar() == KeyEvent.VK_DELETE) || (e.getKeyChar() == KeyEvent.VK_ENTER)
           || (e.getKeyChar() == KeyEvent.VK_TAB))
           return;

       try {
         String txt = textField.getText();
         char keystroke = e.getKeyChar();
         settings.document.scriptEngine.eval("event.value =" + scriptString(lastText) + ";");
         settings.document.scriptEngine.eval("event.change=" + scriptString(String.valueOf(keystroke)) + ";");
         settings.document.scriptEngine.eval("event.willCommit=true;");
         settings.document.scriptEngine.eval("event.rc=true;");
         settings.document.scriptEngine.eval (mappedName);
         Boolean rc = (Boolean)settings.document.scriptEngine.eval("event.rc");
         if (!rc) {
            textField.setText (lastText);
            textField.setValue(lastText);
            textField.setCaretPosition (lastText.length());
            value = lastText;
            valueReverted = true;
            e.consume();
            return;
          }
        }

        catch (ScriptException se) {
           settings.document.reportScriptError(se, getHint());
        }

        catch (NullPointerException npe) {
           System.out.println("Script does not exist.");
        }

       settings.document.updateField(TextFieldWidget.this);
     }
   }

   /**
    * In test mode on an editable field: marks the field selected when showMarks is set, shows a
    * custom-kind field's raw value in place of its formatted text, and evaluates blurScript with
    * event.value. Auto-sized fields refit their font.
    */
   public void focusGained (FocusEvent e) {
     if (settings.testMode && (settings.currentPage != null) && !readonly) {
      if (settings.showMarks) {
               setPressedState (false);
               mouseHandled = true;
               view.repaint();
               }
      if ((leftMargin == 9) && (fieldName != null) && (fieldName.length() > 0))
         setExportValue((String) value);

         if ((blurScript != null) && (blurScript.length() > 0)) {
        try {
           settings.document.scriptEngine.eval("setTarget(\"" + getHint() + "\");");
           if ((value != null) && (leftMargin > 0))
              settings.document.scriptEngine.eval("event.value=" + scriptValue(getEffectiveValue()) + ";") ;
           else if (getCaption() != null)
              settings.document.scriptEngine.eval("event.value=" + scriptString(getCaption()) + ";");

              settings.document.scriptEngine.eval(blurScript);
            settings.document.updateField(TextFieldWidget.this);
           }

           catch (ScriptException se) {
              settings.document.reportScriptError(se, getHint());
           }
        catch (NullPointerException npe) {
              System.out.println("Script does not exist.");
           }
      }
     }
      if ((settings.document != null) && settings.currentPage.visibleFlag && (fontSize < 1)) {
         onDragStart ();
      }
  }

    /**
     * Commits the value first, then in test mode clears the marks and evaluates keyScript with
     * event.value. Rotated and comb fields switch back to paintLabel, with the text field taking
     * paintLabel's border for the next edit.
     */
    public void focusLost(FocusEvent e) {
        readBackValue();

        if (settings.testMode && (settings.currentPage != null) && !readonly) {
         if (settings.showMarks) {
               setPressedState(true);
               mouseHandled = false;
               }

        if ((keyScript != null) && (keyScript.length() > 0)) {
           try {
              settings.document.scriptEngine.eval("setTarget(\"" + getHint() + "\");");
                if ((value != null) && (leftMargin > 0))
                  settings.document.scriptEngine.eval("event.value = " + scriptValue(getEffectiveValue()) + ";") ;
              else if (getCaption() != null)
                  settings.document.scriptEngine.eval("event.value = " + scriptString(getCaption()) + ";");

                 settings.document.scriptEngine.eval(keyScript);
              settings.document.updateField(TextFieldWidget.this);
          }
            catch (ScriptException se) {
              settings.document.reportScriptError(se, getHint());
            }

          catch (NullPointerException npe) {
            System.out.println("Script does not exist.");
            }
        }
      }
     if (scrollable || rotated) {
         textField.setVisible (false);
         textField.setBorder (paintLabel.getBorder());
         paintLabel.setVisible (true);
     }
   }
  } // end inner class
}
