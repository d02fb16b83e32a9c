/*
 * A page-editor element pairs a hidden Swing password field with a visible label placeholder and
 * exports the field as a PDF form annotation. Bounds are stored in points: setters multiply by
 * settings.zoom to place both components, while mouse drags and arrow-key nudges work in pixels
 * and divide back by zoom. MouseHandler works as a sequence: mouseMoved picks a resize handle into
 * zOrder, mousePressed selects and records the start, mouseDragged moves or resizes, and
 * mouseReleased snaps to the grid. For export, preparePrint builds the TextRenderer and
 * annotation, and paintPrint reuses that renderer when it draws partial borders.
 */
package app.ui;

import app.util.TextUtil;
import app.pdf.form.FloatRect;
import app.pdf.form.BorderPainter;
import app.pdf.form.Canvas;
import app.pdf.form.RenderContext;
import app.pdf.form.TextRenderer;
import com.lowagie.text.pdf.BaseFont;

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
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.MouseInputAdapter;

/**
 * Reads and writes the state it shares with FormField, such as point bounds, the selection and
 * drag flags, the border held in listener, and the menus and their items.
 */
public class PasswordFieldElement extends FormField {

   /**
    * Editor that carries the value, name, font, alignment and border; it starts hidden,
    * getComponent returns it, and preparePrint reads all of its properties.
    */
   public JPasswordField passwordField;
   /**
    * Replaced on each preparePrint call and then used by paintPrint to set the fill colour, so it
    * is null until the first preparePrint.
    */
   TextRenderer renderer;
   /**
    * Kept in a field so getMouseHandler can hand out the same listener instance that both
    * components use.
    */
   MouseHandler mouseHandler;

   /**
    * Builds both components and their listeners. The label shows the hint and the selection border
    * while editing; the password field stays hidden until applyVisibility shows it. A single
    * InputHandler serves key, focus and menu-action events.
    */
   public PasswordFieldElement(MainWindow ap, ControllerHandler sp) {

       settings = ap;
       view = sp;
       // Type code 9 is the value getFieldType reports in mousePressed when this element fills the
       // property fields.
       fieldType = 9;

       buildEditMenu();

       passwordField = new JPasswordField();
       
       label = new JLabel();

       // The label's gray 1-pixel border also marks selection: setRequired toggles it active, and
       // setBackgroundColor and setZOrder restyle it.
       style = new StrokeBorder(Color.gray, 1);
       style.setInsets(0,0,0,0);

       passwordField.setCursor(arrowCursor);

       label.setOpaque(false);
       label.setBackground(Color.white);
       label.setHorizontalAlignment(JLabel.CENTER);
       // Placeholder text shown until setHint replaces it with the field name.
       label.setText("name");
       label.setBorder(style);
       label.setFont(MainWindow.defaultFont);
       // In the editor only the label is visible; applyVisibility decides later whether the
       // password field appears.
       passwordField.setVisible(false);
       label.setVisible(true);

       mouseHandler = new MouseHandler();
       InputHandler inputHandler = new InputHandler();

       // The password field gets no motion listener, because handle detection and dragging are
       // computed from the label's bounds and coordinates.
       passwordField.addMouseListener(mouseHandler);
       passwordField.addKeyListener(inputHandler);
       passwordField.addFocusListener(inputHandler);

       // Mouse motion goes only to the label, since mouseMoved and mouseDragged measure the
       // pointer against the label's rectangle.
       label.addKeyListener(inputHandler);
       label.addMouseListener(mouseHandler);
       label.addMouseMotionListener(mouseHandler);

       // selectAllItem takes its text from the document's resource strings and, through
       // InputHandler.actionPerformed, opens the OptionsDialog; setStrokeStyle adds it to
       // spellMenu only for border codes 0 and 1.
       selectAllItem.setText(settings.document.getString("extraBorder"));
       selectAllItem.setFont(MainWindow.defaultFont);
       selectAllItem.addActionListener(inputHandler);
       undoItem.addActionListener(inputHandler);
       cutItem.addActionListener(inputHandler);
       copyItem.addActionListener(inputHandler);
       pasteItem.addActionListener(inputHandler);
       deleteItem.addActionListener(inputHandler);

       undoItem.setFont(MainWindow.defaultFont);
       cutItem.setFont(MainWindow.defaultFont);
       copyItem.setFont(MainWindow.defaultFont);
       pasteItem.setFont(MainWindow.defaultFont);
       deleteItem.setFont(MainWindow.defaultFont);

   }

   /**
    * After the wiring constructor runs, applyUnits receives the raw values, and both components
    * are then placed from the stored point bounds through the zoom conversion.
    */
   public PasswordFieldElement(MainWindow ap, ControllerHandler sp, double x, double y, double w, double h) {

       this(ap, sp);
       
       applyUnits(x, y, w, h);

       setBoundsInPoints(boundsX, boundsY, boundsWidth, boundsHeight);


   }

   /**
    * Returns the handler registered on both components.
    */
   public MouseHandler getMouseHandler() {
        return mouseHandler;   
   }

   /**
    * Adds both components to the page canvas on layer ia, the password field first.
    */
   @Override
   public void applyActionInteger(PageCanvas lb, Integer ia) {
      
       lb.add(passwordField, ia);
       lb.add(label, ia);

   }


   /**
    * Moves both components to layer ia and keeps each one's current position inside its layer.
    */
   @Override
   public void applyActionIndex(PageCanvas lb, int ia) {
      
       lb.setLayer(passwordField, ia, lb.getPosition(passwordField));
       lb.setLayer(label, ia, lb.getPosition(label));

   }
   
   /**
    * The hint is stored as the component name, which preparePrint passes to TextRenderer as the
    * field name, and it also becomes the label's visible text.
    */
   @Override
   public void setHint(String str) {
       passwordField.setName(str);
       label.setText(str);
   }
   
   @Override
   public String getHint() {
       return passwordField.getName();
   }

  /**
   * Sets the displayed text and the base-class value together; keyReleased later refreshes value
   * from whatever was typed.
   */
  @Override
  public void setExportValue(String str) {
       passwordField.setText(str);
       value = str;
  }

  /**
   * Returns the text currently in the password field.
   */
  @Override
  public String getCaption() {
      return passwordField.getText();
  }

    /**
     * Non-empty text becomes the tooltip after TextUtil.wrap with angle, and null or empty text
     * clears it. userName keeps the raw string, so an empty string is returned as empty.
     * preparePrint copies this tooltip onto the exported annotation.
     */
    @Override
    public void setFontFamily(String str) {

        String str2 = null;
        if (str != null && str.length() > 0)
            str2 = TextUtil.wrap(str, angle);

        passwordField.setToolTipText(str2);

        userName = str;

    }

    @Override
    public String getFontFamily() {
        return userName;
    }

    /**
     * Installs the given border directly on the password field without changing tabIndex or
     * listener.
     */
    @Override
    public void setBorder2(Border bd) {
        passwordField.setBorder(bd);
    }

     /**
      * Rebuilds the border only when the code tp differs from the current tabIndex. Code 0 uses
      * StrokeBorder, 1 DashedBorder, 2 and 3 BevelBorder with that code, and 4 ArcBorder. Any
      * other code removes the border and stores -1. For an unchanged code only colour and width
      * are updated. lineSpacing keeps the width in points, and the border gets it multiplied by
      * zoom: width 2 at zoom 1.5 draws 3 pixels.
      */
     @Override
     public void setStrokeStyle(int tp, Color clr, int sw) {

        if (tp != tabIndex) {

            lineSpacing = sw;

            int scx = (int)(sw * settings.zoom);

            listener = null;

            tabIndex = tp;

            switch (tp) {

                case 0:
                    listener = new StrokeBorder(clr, scx);
                    // Only codes 0 and 1 receive the four per-side draw flags, and paintPrint
                    // draws partial borders only for these same two codes.
                    listener.setDrawFlags(drawBorder, drawText, drawIcon, drawCaption);
                    break;
                case 1:
                    listener = new DashedBorder(clr, scx);
                    listener.setDrawFlags(drawBorder, drawText, drawIcon, drawCaption);
                    break;
                case 2:
                    listener = new BevelBorder(2, clr, scx);
                    break;
                case 3:
                    listener = new BevelBorder(3, clr, scx);
                    break;
                case 4:
                    listener = new ArcBorder(clr, scx);
                    break;
                default:
                    listener = null;
                    tabIndex = -1;
                    break;
            }

        if (fieldType == 3 ||
            (fieldType == 4 && listener != null))
            listener.setInsets(0, 0, 0, 0);

            // Installs the new border, or removes the border when listener is null.
            passwordField.setBorder(listener);

        } else {
            setBorderColor(clr);
            setLineSpacing(sw);
            passwordField.repaint();
        }


       // The border-options item belongs in spellMenu only while a code 0 or 1 border exists.
       // inside records whether the item is already there, so it is added or removed once rather
       // than on every call.
       if (listener != null &&
           (tabIndex == 0 || tabIndex == 1)) {
            if (!inside) {
               spellMenu.add(selectAllItem);
               inside = true;
            }
       } else {
            if (inside) {
              spellMenu.remove(selectAllItem);
              inside = false;               
            }
       }
    }

     @Override
     public void setTextColor(Color color) {
         passwordField.setForeground(color);
     }

     @Override
     public Color getBackgroundColor() {
         return passwordField.getForeground();
     }

     /**
      * Stores the width in points and passes the zoomed width to the current border, if one
      * exists.
      */
     @Override
     public void setLineSpacing(int a) {

        lineSpacing = a;

        int sx = (int)(a * settings.zoom);

        if (listener != null) {
            listener.setWidth(sx);
            listener.setWidth((float) (lineSpacing * settings.zoom));
        }

     }

     /**
      * Reports the border width in points while a border exists, or -1 when there is none.
      */
     @Override
     public int getCharLimit() {
         if (listener != null)
             return lineSpacing;
         return -1;
     }

     /**
      * The colour is kept in strokeColor even when there is no border to apply it to.
      */
     @Override
     public void setBorderColor(Color clr) {
       if (listener != null)
           listener.setLineColor(clr);    
       strokeColor = clr;
     }

    /**
     * null means no border is installed.
     */
    @Override
    public Color getBorderColor() {

       if (listener != null)
          return listener.getLineColor();
         return null;
    }

    /**
     * Returns the border code from setStrokeStyle, or -1 after an unrecognised code.
     */
    @Override
    public int getLineCount() {
        return tabIndex;
    }
 
     /**
      * While val is true, the field is forced transparent and focusPending is set. When val turns
      * false, opacity is restored only if focusPending was set: opaque when defaultFill exists,
      * otherwise the fill is cleared and the field stays transparent. Because setFillColor checks
      * focusPending, a fill change during this state does not make the field opaque early.
      */
     @Override
     public void setHoverState(boolean val) {

        if (val) {
            passwordField.setOpaque(false);
            focusPending = true;
        } else {
            if (focusPending) {
                 if (defaultFill == null) {
                     setFillColor(null);
                     passwordField.setOpaque(false);
                 } else {
                     passwordField.setOpaque(true);                     
                 }
            }
            focusPending = false;
        }

        passwordField.repaint();
      
     }


     /**
      * Follows the same pattern as setHoverState, but restores opacity from fillColor and leaves
      * the fill itself untouched. In test mode with marks shown, focusLost calls this with true
      * and focusGained with false, so only the focused field shows its fill.
      */
     @Override
     public void setPressedState(boolean val) {

        if (val) {
            passwordField.setOpaque(false);
            focusPending = true;
        } else {
            if (focusPending) {
                if (fillColor != null)
                    passwordField.setOpaque(true);
            }
            focusPending = false;
        }

        passwordField.repaint();

     }

     
     /**
      * null makes the field transparent, and a colour becomes the background and makes the field
      * opaque. While focusPending is set the opacity is left alone, for the hover or pressed
      * restore to settle. fillColor is stored in either case.
      */
     @Override
     public void setFillColor(Color clr){

       if  (clr == null) {
         if (!focusPending)
            passwordField.setOpaque(false);
       } else {
         passwordField.setBackground(clr);
         if (!focusPending)
            passwordField.setOpaque(true);
       }
       
       passwordField.repaint();
       
       fillColor = clr;
      
     }

     /**
      * Returns defaultFill, which is the fill that preparePrint and paintPrint hand to the
      * renderer.
      */
     @Override
     public Color getFillColor() {
        return defaultFill;
     }

     /**
      * Stores bounds in points and places both components at the zoomed pixel rectangle, rounding
      * each value separately. For example, x 100.4 at zoom 1.5 gives 150.6, which lands on pixel
      * 151.
      */
     @Override
     public void setBoundsInPoints(double x, double y, double w, double h) {

         boundsX = x;
         boundsY = y;
         boundsWidth = w;
         boundsHeight = h;

         double sx = x * settings.zoom;
         double sy = y * settings.zoom;
         double sw = w * settings.zoom;
         double sh = h * settings.zoom;

         passwordField.setBounds((int)(Math.round(sx)), (int)(Math.round(sy)),
                 (int)(Math.round(sw)), (int)(Math.round(sh)));

         label.setBounds((int)(Math.round(sx)), (int)(Math.round(sy)),
                 (int)(Math.round(sw)), (int)(Math.round(sh)));

     }

     /**
      * No zoom is applied: the same integers go into the point bounds and the pixel bounds, so the
      * two agree only at zoom 1.
      */
     @Override
     public void setPadding(int x, int y, int w, int h) {
      
         boundsX = x;
         boundsY = y;
         boundsWidth = w;
         boundsHeight = h;

         passwordField.setBounds(x, y, w, h);
         label.setBounds(x, y, w, h);

     }


     /**
      * Does the reverse of setBoundsInPoints. It takes pixel values, places both components, then
      * divides by zoom without rounding, so x 151 at zoom 1.5 stores about 100.67 points.
      */
     public void setScaledBounds(int x, int y, int w, int h) {

         passwordField.setBounds(x, y, w, h);
         label.setBounds(x, y, w, h);

         double dx = x;
         double dy = y;
         double dw = w;
         double dh = h;

         boundsX = dx / settings.zoom;
         boundsY = dy / settings.zoom;
         boundsWidth = dw / settings.zoom;
         boundsHeight = dh / settings.zoom;


     }


     /**
      * Pixel bounds of the password field; these match getBounds2 unless setMargins has moved the
      * label alone.
      */
     @Override
     public Rectangle getPaddingRect() {
        return passwordField.getBounds();
     }

     /**
      * Pixel bounds of the label, which is what the drag and nudge code also reads.
      */
     @Override
     public Rectangle getBounds2() {
        return label.getBounds();
     }


     /**
      * In test mode, the element's own visible flag decides and the argument is ignored; an
      * invisible element is hidden even while calcPending is set. Outside test mode, the argument
      * decides, but nothing changes while calcPending is set.
      */
     @Override
     public void applyVisibility(boolean visible) {

       if (settings.testMode) {
           if (!this.visible)
               passwordField.setVisible(false);
           else if (!calcPending)
                passwordField.setVisible(true);
       } else {
          if (!calcPending)
              passwordField.setVisible(visible);
       }

     }

     /**
      * Shows or hides the label, unless calcPending is set.
      */
     @Override
     public void setOptional(boolean val) {

         if (!calcPending)
            label.setVisible(val);
      
     }

     /**
      * Enables or disables the password field only; the label is unaffected.
      */
     @Override
     public void setWritable(boolean enabled) {
        passwordField.setEnabled(enabled); 
     }


     /**
      * mouseHandled is the selection flag that isSigned reports. On deselecting a selected
      * element, the label returns to the in-layer position that mousePressed recorded in
      * selectionEnd, and group mode (doubleClick) ends. The label border is then activated to
      * match the selection.
      */
     @Override
     public void setRequired(boolean mode) {

       if (!mode && mouseHandled) {
            settings.currentPage.setPosition(label, selectionEnd);
            doubleClick = false;
       }

       mouseHandled = mode;

       style.setActive(mode);
      
     }

     @Override
     public boolean isSigned() {
        return mouseHandled;
     }

     /**
      * Returns the password field, the component that carries the field's data.
      */
     @Override
     public java.awt.Component getComponent() {
         return passwordField;
     }

     /**
      * Returns the label, which mousePressed focuses so that arrow keys reach InputHandler.
      */
     @Override
     public java.awt.Component getAltComponent() {
       return label;
     }

     /**
      * Builds the font at the requested size and then derives a copy scaled by zoom for the
      * screen; size 12 at zoom 1.5 displays at 18. fontSize keeps the unscaled 12, which
      * preparePrint exports.
      */
     @Override
     public void applyFormat(String name, int style, int fSize) {

         fontSize = fSize;
         
         int asize = fontSize;

         Font ftl = new Font(name, style, fontSize);

         double  scaledSize = asize * settings.zoom;

         ftl = ftl.deriveFont(style, (float)scaledSize);
         
         BaseFont checkFont = null;

         passwordField.setFont(ftl);                
         passwordField.repaint();


     }
    

    /**
     * Re-applies the font with a new family name, keeping the current style and unscaled size; the
     * local called fSize holds the style bits.
     */
    @Override
    public void executeScript(String name) {

         int fSize = passwordField.getFont().getStyle();

         applyFormat(name, fSize, fontSize);

    }
    
    /**
     * Returns the current font family name.
     */
    @Override
    public String getDisplayText() {
        return passwordField.getFont().getFamily();
    }
    
    /**
     * Changes the size while keeping the family and style; fSize is in unscaled points.
     */
    @Override
    public void setColumns(int fSize) {
    
         Font fnt = passwordField.getFont();

         applyFormat(fnt.getFamily(), fnt.getStyle(), fSize);

         
    }
    
    /**
     * Returns the unscaled font size last passed to applyFormat.
     */
    @Override
    public int getSelectionCount() {
        return fontSize;
    }
    
    /**
     * Changes the style bits while keeping the family and unscaled size.
     */
    @Override
    public void setSelectedIndex(int style) {

         applyFormat(passwordField.getFont().getFamily(), style, fontSize);
         
    }                                 


    /**
     * Returns the Font style bits, a combination of PLAIN, BOLD and ITALIC.
     */
    @Override
    public int getBorderWidth() {
        return passwordField.getFont().getStyle();
    }



    // maps 0/1/2 (left/center/right) to the Swing alignment constants
    @Override
    public void setMaxLength(int sz) {
        
        // Values other than 0, 1 or 2 pass through unchanged as raw Swing alignment constants.
        int align = sz;

        if (sz == 0)
            align = SwingConstants.LEFT;
        else if (sz == 1)
            align = SwingConstants.CENTER;
        else if (sz == 2)
            align = SwingConstants.RIGHT;

        passwordField.setHorizontalAlignment(align);

    }

     /**
      * Does the reverse of setMaxLength; alignment constants other than these three are returned
      * as they are.
      */
     @Override
     public int getMaxLength() {

         int align =  passwordField.getHorizontalAlignment();

         if (align == SwingConstants.LEFT)
             align = 0;
         else if (align == SwingConstants.CENTER)
             align = 1;
         else if (align == SwingConstants.RIGHT)
             align = 2;

         return align;
     }
 
   /**
    * Colours the label's border and text, not the password field.
    */
   @Override
   public void setBackgroundColor(Color clr) {
       style.setLineColor(clr);
       label.setForeground(clr);
   }

   /**
    * Sets the width of the label's border.
    */
   @Override
   public void setZOrder(int a) {
       style.setWidth(a);
   }

   /**
    * Sets the cursor on the label only.
    */
   @Override
   public void setCursor(Cursor cr) {
      label.setCursor(cr);      
   }

   /**
    * Moves only the label; the password field and the stored point bounds keep their values.
    */
   @Override
   public void setMargins(int a, int b, int c, int d) {

      label.setBounds(a, b, c, d);

   }

   /**
    * Passes this element to settings.loadElement, the same call mousePressed makes for the first
    * selected element.
    */
   @Override
   public void register() {
      settings.loadElement(this); 
   }



/**
 * Draws the border for export only in the partial case: a code 0 or 1 border with at least one of
 * the four draw flags off. preparePrint hands full borders to the renderer instead. The y value
 * flips the top-left screen origin to the bottom-left PDF origin: boundsY 100 and height 20 on a
 * 792-point page give y 672. w and h hold the right and top edges, 692 in that case, not sizes.
 * Any exception raised while drawing is swallowed.
 */
@Override
public void paintPrint(Canvas gc, RenderContext renderContext, Dimension pageSize) {

       Color clr = null;

       StyledBorder sl2 = (StyledBorder)passwordField.getBorder();

       if (sl2 != null && tabIndex >= 0) {

           float x = (float)(boundsX);
           float y = (float)(pageSize.height) - (float)(boundsY) - (float)(boundsHeight);
           float w = (float)(boundsWidth) + x;
           float h = (float)(boundsHeight) + y;

           int scolor = 0;
           int rcolor = 0;


           clr = sl2.getLineColor();

           // line width in points
           int a = lineSpacing;

           BorderPainter drawer2 = null;
           int lineStyle = tabIndex;

           // Codes 2 and 3 are swapped for the painter, and codes 0, 1 and 4 pass through
           // unchanged; preparePrint applies the same mapping.
           if (tabIndex == 2)
               lineStyle = 3;
           else if (tabIndex == 3)
               lineStyle = 2;


           if ((!drawBorder || !drawText || !drawIcon || !drawCaption) &&
                (tabIndex == 0 ||
                 tabIndex == 1)) {

               try {

                   // Replaces the shared events rectangle, which preparePrint also sets, with this
                   // page-space rectangle.
                   events = new FloatRect(x, y, w, h);

                   drawer2 = new BorderPainter(gc, events);             

                   drawer2.drawBorder = drawBorder;
                   drawer2.drawText = drawText;
                   drawer2.drawIcon = drawIcon;
                   drawer2.drawCaption = drawCaption;

                   drawer2.setColor(clr);
                   drawer2.setWidth((float) a);
                   drawer2.setStrokeStyle(lineStyle);
                   // Sets the fill on the renderer that the most recent preparePrint created,
                   // because preparePrint skips the fill in this partial-border case.
                   renderer.setFillColor(defaultFill);
     
                   drawer2.render(renderContext);

               } catch (Exception ex) { }

           }
                       
       }


}


    /**
     * Builds the PDF form-field annotation. It computes the flipped rectangle as paintPrint does,
     * and configures a TextRenderer named after the hint with the border, fill, text colour, font,
     * size, alignment, state and flags. It then adds the built annotation to the canvas. Any
     * exception is rethrown as IllegalStateException with the cause attached.
     */
    @Override
    public void preparePrint(Canvas gc, RenderContext renderContext, Dimension pageSize) {

        BaseFont checkFont = null;

       Color clr = null;

       float x = 0;
       float y = 0;
       float w = 0;
       float h = 0;

       try {

           x = (float)(boundsX);
           y = (float)(pageSize.height) - (float)(boundsY) - (float)(boundsHeight);
           w = (float)(boundsWidth) + x;
           h = (float)(boundsHeight) + y;

           events = new FloatRect(x, y, w, h);

           // The renderer is kept in a field because paintPrint uses it afterwards.
           renderer = new TextRenderer(gc, events, passwordField.getName());
           
           StyledBorder sl2 = (StyledBorder)passwordField.getBorder();
           
           if (sl2 != null && tabIndex >= 0) {
            
                clr = sl2.getLineColor();

                // line width in points
                int a = lineSpacing;

                 int lineStyle = tabIndex;

                 if (tabIndex == 2)
                     lineStyle = 3;
                 else if (tabIndex == 3)
                     lineStyle = 2;


                // Full borders, or codes other than 0 and 1, go to the renderer. For a partial
                // code 0 or 1 border the renderer gets a null colour and no fill, and paintPrint
                // draws the visible sides and sets the fill.
                if (drawBorder && drawText && drawIcon && drawCaption ||
                    tabIndex != 0 && tabIndex != 1)
                {
                   renderer.setColor(clr);
                   renderer.setLineWidth(a);
                   renderer.setStrokeStyle(lineStyle);
                   renderer.setFillColor(defaultFill);
                
                } else {
                   renderer.setColor(null);
                }
                    
            } else {
               // Without a border, only the fill is configured.
               renderer.setFillColor(defaultFill);
            }

                            
           renderer.setTextColor(passwordField.getForeground());

           // The screen font is converted to a document font; the exported size is then set from
           // the unscaled fontSize, not from the zoomed screen font.
           validator = MainWindow.documentWriter.toDocFont(passwordField.getFont());
        
           renderer.setFontData(validator);


           renderer.setFontSize((float)fontSize);

           // The renderer keeps its default alignment for any Swing constant other than these
           // three.
           switch (passwordField.getHorizontalAlignment()) {
                    case SwingConstants.CENTER:
                        renderer.setAlignment(1);
                        break;
                    case SwingConstants.LEFT:
                        renderer.setAlignment(0);
                        break;
                    case SwingConstants.RIGHT:
                        renderer.setAlignment(2);
           }

           
           // Maps visibility and enablement to a state code: visible and enabled give 0, visible
           // and disabled 2, hidden and enabled 3, hidden and disabled 1.
           if (visible) {
              if (enabled)
                 renderer.setState(0);
              else
                 renderer.setState(2);          
           } else {
              if (enabled)
                 renderer.setState(3);
              else
                 renderer.setState(1);
           }

           // Bits 0x10 and 0x40 are always set; required adds 2 and readonly adds 1, so both
           // together give 0x53.
           renderer.setFlags(0x10 | 0x40);
          
           if (required)
                renderer.setFlags(renderer.getFlags() | 2);

           if (readonly)
                renderer.setFlags(renderer.getFlags() | 1);

           scriptHost = renderer.buildAnnotation();
           // The annotation carries the tooltip set through setFontFamily.
           scriptHost.setToolTip(passwordField.getToolTipText());

           gc.addAnnotation(scriptHost);

       } catch (Exception ex) {
             throw new IllegalStateException("Could not build form field", ex);
       }

   }



    /**
     * The options dialog opens only while a border exists, because it edits that border.
     */
    private void showOptionsDialog(ActionEvent evt) {

         if (listener != null)
            new OptionsDialog(settings, this).setVisible(true);
      
    }



   /**
    * Editor mouse handling. zOrder holds the resize handle chosen in mouseMoved, with 0 meaning
    * move. pressed, hovered, armed, moved and focusable track one drag from press to release.
    */
   class MouseHandler extends MouseInputAdapter {

         @Override
         public void mousePressed(MouseEvent e) {

           // In test mode the press is left to the field itself: selection, drag setup and popups
           // are all skipped.
           if (settings.testMode)
              return;

           // Ctrl, or Command (meta) on Mac, toggles this element in or out of the selection
           // without clearing the rest.
           boolean flag = e.isControlDown();

           if (MainWindow.osName.startsWith("Mac"))
                 flag = e.isMetaDown();

           // Focuses the label so that later arrow-key nudges reach InputHandler.keyPressed.
           getAltComponent().requestFocus();

           view.dragRect = null;

           if (settings.editMode2 == 4) {
               if (e.getButton() == MouseEvent.BUTTON1) {
                   if (flag) {
                       if (isSigned())
                         view.removeSelected(PasswordFieldElement.this);
                       else
                         view.addSelected(PasswordFieldElement.this);
                   } else {

                       // Pressing an already selected member of a multi-selection enters group
                       // mode (doubleClick), so the drag moves the whole selection. Otherwise the
                       // selection is replaced by this element alone.
                       if (isSigned() && view.getSelectedCount() > 1) {
                             doubleClick = true;
                             view.recomputeBounds();
                       }

                       if (!doubleClick) {
                            view.clearSelection();
                            view.addSelected(PasswordFieldElement.this);
                            view.primaryItem = PasswordFieldElement.this;
                       }

                        // Records both components' in-layer positions; setRequired(false) later
                        // restores the label to selectionEnd.
                        selectionStart = settings.currentPage.getPosition(passwordField);
                        selectionEnd = settings.currentPage.getPosition(label);                       
                    
                   }

                   view.repaint();

                   // When visibleFlag is set, the full element is loaded; otherwise only the
                   // bounds, name and mode controls are filled from the first selected item,
                   // falling back to this element.
                   if (settings.currentPage.visibleFlag) {

                       FormField item = view.getSelected(0);
                       if (item != null)
                          settings.loadElement(item);
                       else
                          register();
 
                   } else {
                           
                      FormField item = view.getSelected(0);
                      if (item != null) {
                          settings.updateBoundsFields(item.getBoundsX(), item.getBoundsY(), 
                                                          item.getBoundsWidth(), item.getBoundsHeight());
                          settings.fieldNameField.setText(item.getHint());
                          settings.setMode(item.getFieldType(), true);
                      } else {
                          settings.updateBoundsFields(boundsX, boundsY, 
                                                          boundsWidth, boundsHeight);
                          settings.fieldNameField.setText(getHint());
                          settings.setMode(getFieldType(), true);
                      }
                      
                   }

                   settings.setStatusText("");

                   // Drag setup happens only when visibleFlag is off, and hovered marks the first
                   // drag event. A nonzero zOrder means resize: the view cursor is saved and
                   // swapped for the handle cursor until release. Zero means move: tempX and tempY
                   // hold the press point in page pixels, which is the label origin plus the event
                   // offset.
                   if (!settings.currentPage.visibleFlag) {

                        pressed = true;

                        hovered = true;

                        bounds = passwordField.getBounds();

                        label.setOpaque(false);
                        

                        if (zOrder != 0) {
                            view.pendingCursor = view.getCursor();
                            view.setCursor(label.getCursor());
                        } else {
                            tempX = bounds.x + e.getX();
                            tempY = bounds.y + e.getY();

                        }

                    }

                }

            }

            showPopup(e);

         }


         /**
          * In test mode, editable fields show the text cursor.
          */
         @Override
         public void mouseEntered(MouseEvent e) {

            if (settings.testMode && !readonly)
               passwordField.setCursor(textCursor);
             
         }

         /**
          * Leaving the component during a resize sets armed and calls mouseDragged, which then
          * only clears armed, so the next drag event is handled normally. Leaving without a press
          * resets the handle to move, with the arrow cursor.
          */
         @Override
         public void mouseExited(MouseEvent e) {

            if (settings.testMode)
               passwordField.setCursor(arrowCursor);

            if (pressed) {
                if (zOrder != 0) {
                    armed = true;
                    mouseDragged(e);
                }

            } else {
                zOrder = 0;
                label.setCursor(arrowCursor);
            }
            
         }

         /**
          * Drags are ignored while Ctrl or Command is held.
          */
         @Override
         public void mouseDragged(MouseEvent e) {

            boolean flag = e.isControlDown();

            if (MainWindow.osName.startsWith("Mac"))
                 flag = e.isMetaDown();

            if (pressed && !flag) {

                // Resize path. The first event sets focusable so that release can snap to the
                // grid. The pointer is converted to page pixels and clamped inside the page's
                // scaled insets. The edges belonging to the handle then move to the pointer, while
                // a, b, c and d keep the old top, left, bottom and right.
                if (zOrder != 0) {
                    
                    if (hovered) {
                      focusable = true;
                      hovered = false;
                    }

                    int x1 = e.getX();
                    int y1 = e.getY();

                    Rectangle rect = label.getBounds();

                    if (!armed) {
                        x1 = rect.x + e.getX();
                        y1 = rect.y + e.getY();

                        Insets p2 = settings.currentPage.getScaledInsets();
                        int borderDistanceRight = settings.currentPage.getScaledWidth();
                        int borderDistanceBottom = settings.currentPage.getScaledHeight();

                        if (x1 < p2.left)
                            x1 = p2.left;
                        if (x1 > borderDistanceRight - p2.right)
                            x1 = borderDistanceRight - p2.right;
                        if (y1 < p2.top)
                            y1 = p2.top;
                        if (y1 > borderDistanceBottom - p2.bottom)
                            y1 = borderDistanceBottom - p2.bottom;

                        int a = rect.y;
                        int b = rect.x;
                        int c = rect.y + rect.height;
                        int d = rect.x + rect.width;

                        // Example for NW: with the rect at x 100 and width 50 and the pointer at x
                        // 90, x becomes 90 and width becomes 50 + (100 − 90) = 60. Each point
                        // bound is the pixel value divided by zoom and rounded.
                        switch (zOrder) {
                            case 1:  // NW
                                rect.x = x1;
                                rect.y = y1;
                                rect.width += b - x1;
                                rect.height += a - y1;
                                boundsX = Math.round(rect.x / settings.zoom);
                                boundsY = Math.round(rect.y / settings.zoom);
                                boundsWidth = Math.round(rect.width / settings.zoom);
                                boundsHeight = Math.round(rect.height / settings.zoom);
                                break;
                            case 2:  // N
                                rect.y = y1;
                                rect.height += a - y1;
                                boundsY = Math.round(rect.y / settings.zoom);
                                boundsHeight = Math.round(rect.height / settings.zoom);
                                break;
                            case 3:  // NE
                                rect.y = y1;
                                rect.width += x1 - d;
                                rect.height += a - y1;
                                boundsY = Math.round(rect.y / settings.zoom);
                                boundsWidth = Math.round(rect.width / settings.zoom);
                                boundsHeight = Math.round(rect.height / settings.zoom);
                                break;
                            case 4:  // E
                                rect.width += x1 - d;
                                boundsWidth = Math.round(rect.width / settings.zoom);
                                break;
                            case 5:  // SE
                                rect.width += x1 - d;
                                rect.height += y1 - c;
                                boundsWidth = Math.round(rect.width / settings.zoom);
                                boundsHeight = Math.round(rect.height / settings.zoom);
                                break;
                            case 6:  // S
                                rect.height += y1 - c;
                                boundsHeight = Math.round(rect.height / settings.zoom);
                                break;
                            case 7: // SW
                                rect.x = x1;
                                rect.width += b - x1;
                                rect.height += y1 - c;
                                boundsX = Math.round(rect.x / settings.zoom);
                                boundsWidth = Math.round(rect.width / settings.zoom);
                                boundsHeight = Math.round(rect.height / settings.zoom);
                                break;
                            case 8:
                                rect.x = x1;                               // W
                                rect.width += b - x1;
                                boundsX = Math.round(rect.x / settings.zoom);
                                boundsWidth = Math.round(rect.width / settings.zoom);
                                break;
                            default:
                        }

                        // The minimum size is 10 pixels, enforced after the handle update. x and y
                        // stay at the pointer, so for north or west handles the opposite edge
                        // gives way.
                        if (rect.width < 10) {
                            rect.width = 10;
                            boundsWidth = Math.round(rect.width / settings.zoom);
                        }
                        if (rect.height < 10) {
                            rect.height = 10;
                            boundsHeight = Math.round(rect.height / settings.zoom);
                        }

                        label.setBounds(rect.x, rect.y, rect.width, rect.height);

                        passwordField.setBounds(rect.x, rect.y, rect.width, rect.height);

                        // The property fields show the new point bounds after each drag step.
                        settings.updateBoundsFields(boundsX, boundsY, boundsWidth, boundsHeight);

                    } else {
                      armed = false;
                    }

                } else {
                    
                    // Move path: the first event sets moved, which lets release snap to the grid,
                    // and switches to the move cursor.
                    if (hovered) {
                        moved = true;
                        label.setCursor(view.moveCursor);
                        hovered = false;
                    }

                    if (!armed) {
                        Rectangle rect = label.getBounds();

                        int x1 = rect.x + e.getX();
                        int y1 = rect.y + e.getY();

                        // The movement is incremental since tempX and tempY are updated after each
                        // event: a press at x 200 and a drag to 205 gives deltaX 5, and the next
                        // event measures from 205.
                        int deltaX = x1 - tempX;
                        int deltaY = y1 - tempY;

                        // In group mode the view moves the whole selection by the delta, and this
                        // element's own bounds are not changed here.
                        if (doubleClick) {
                           view.moveSelection(null, deltaX, deltaY);
                        } else {
                           rect.x += deltaX;
                           rect.y += deltaY;

                            Insets p2 = settings.currentPage.getScaledInsets();
                            int borderDistanceRight = settings.currentPage.getScaledWidth();
                            int borderDistanceBottom = settings.currentPage.getScaledHeight();

                            // Keeps the whole rectangle inside the inset page area. The right and
                            // bottom checks run last, so they decide when the rectangle is larger
                            // than the area.
                            if (rect.x < p2.left)
                               rect.x = p2.left;

                            if (rect.x + rect.width > borderDistanceRight - p2.right)
                               rect.x = borderDistanceRight - p2.right - rect.width;

                            if (rect.y < p2.top)
                               rect.y = p2.top;

                            if (rect.y + rect.height > borderDistanceBottom - p2.bottom)
                               rect.y = borderDistanceBottom - p2.bottom - rect.height;

                           // Only the position changes; the point width and height stay as they
                           // were.
                           boundsX = Math.round(rect.x / settings.zoom);
                           boundsY = Math.round(rect.y / settings.zoom);

                        passwordField.setBounds(rect.x, rect.y, rect.width, rect.height);
                        label.setBounds(rect.x, rect.y, rect.width, rect.height);

                        settings.updateBoundsFields(boundsX, boundsY, boundsWidth, boundsHeight);

                       }

                        tempX = x1;
                        tempY = y1;

                    } else {
                      armed = false;
                    }

              }

           }

        }


       /**
        * Releasing button 1 ends the drag. After a real move or resize, the position snaps to the
        * grid when the grid is shown and group mode is off, and the pixel size is kept. Group mode
        * ends through rescaleItem. A group-mode press without movement becomes a single selection
        * of this element.
        */
       @Override
       public void mouseReleased(MouseEvent e) {

           if (pressed && e.getButton() == MouseEvent.BUTTON1) {

                pressed = false;

                if (focusable || moved) {

                    focusable = false;
                    moved = false;

                    if (settings.gridVisible && !doubleClick) {
                        Rectangle rect = label.getBounds();

                        // Snapping works on point values; the pixel position is then recomputed
                        // with zoom.
                        double snapToGridX =
                            settings.document.snapX(boundsX);

                        double snapToGridY =
                            settings.document.snapY(boundsY);

                        boundsX = snapToGridX;
                        boundsY = snapToGridY;

                        passwordField.setBounds((int)Math.round(snapToGridX *
                                                     settings.zoom),
                                             (int)Math.round(snapToGridY *
                                                     settings.zoom),
                                             rect.width,
                                             rect.height);
                         label.setBounds((int)Math.round(snapToGridX *
                                                     settings.zoom),
                                             (int)Math.round(snapToGridY *
                                                     settings.zoom),
                                             rect.width,
                                             rect.height);


                        settings.updateBoundsFields(boundsX, boundsY, boundsWidth, boundsHeight);

                    }

                    if (doubleClick) {

                        doubleClick = false;
                        view.rescaleItem(PasswordFieldElement.this);
                        
                    }


                } else if (doubleClick) {

                        view.clearSelection();
                        view.addSelected(PasswordFieldElement.this);
                        view.primaryItem = PasswordFieldElement.this;
                        doubleClick = false;
                        
                }

                // Restores the label cursor after a move, or the view cursor that mousePressed
                // saved after a resize.
                if (zOrder == 0)
                    label.setCursor(arrowCursor);
                else
                    view.setCursor(view.pendingCursor);
                
            }

            // The popup check runs on release as well as on press, because Swing reports
            // isPopupTrigger on either one depending on the platform.
            showPopup(e);

        }

        /**
         * Picks a handle only for a selected element that is not being dragged while visibleFlag
         * is off. Corner and edge zones are 5 pixels deep, and the side handles use a 6-pixel
         * window around each midpoint. For width 100, width2 is 47 and width3 is 53, so x 48 to 52
         * with y below 5 selects N.
         */
        @Override
        public void mouseMoved(MouseEvent e) {

          if (isSigned() && !pressed && !(settings.currentPage.visibleFlag)) {

            int x = e.getX();
            int y = e.getY();

            Rectangle rect = label.getBounds();

            int width = rect.width;
            int height = rect.height;

            int twidth = width - 5;
            int theight = height - 5;

            int width2 = (width / 2) -3;
            int width3 = width2 + 6;

            int height2 = (height / 2) -3;
            int height3 = height2 + 6;

                // NW is tested first; NE, SE and SW are tested only after the midpoint bands, so a
                // point inside both a band and a corner zone takes the band's result.
                if (x < 5 && y < 5) {
                    zOrder = 1;                       // NW
                    label.setCursor(view.nwResizeCursor);
                } else if (x > width2 && x < width3) {
                    if (y < 5) {
                        zOrder = 2;                     // N
                        label.setCursor(view.nResizeCursor);
                    } else if (y > theight) {
                        zOrder = 6;                 // S
                        label.setCursor(view.sResizeCursor);
                    } else {
                        zOrder = 0;
                        label.setCursor(arrowCursor);
                    }
                } else if (x > twidth && y < 5) {
                    zOrder = 3;                    // NE
                    label.setCursor(view.neResizeCursor);
                } else if (y > height2 && y < height3) {
                    if (x < 5) {
                        zOrder = 8;                 // W
                        label.setCursor(view.wResizeCursor);
                    } else if (x > twidth) {
                        zOrder = 4;                   // E
                        label.setCursor(view.eResizeCursor);
                    } else {
                        zOrder = 0;
                        label.setCursor(arrowCursor);
                    }
                } else if (x > twidth && y > theight) {
                    zOrder = 5;                  // SE
                    label.setCursor(view.seResizeCursor);
                } else if (x < 5 && y > theight) {
                    zOrder = 7;                // SW
                    label.setCursor(view.swResizeCursor);
                } else {
                    zOrder = 0;
                    label.setCursor(arrowCursor);
                }

          }
          
        }

        /**
         * In test mode the event is consumed and no menu is shown. Otherwise a popup appears only
         * for a selected element in editMode2 4: spellMenu, which may hold the border-options
         * item, when visibleFlag is set, and editMenu otherwise.
         */
        private void showPopup(MouseEvent e) {

             if (settings.testMode) {
                 e.consume();
                 return;
             }

             if (e.isPopupTrigger() && settings.editMode2 == 4 && mouseHandled) {

                 if (settings.currentPage.visibleFlag)
                     spellMenu.show(e.getComponent(), e.getX(), e.getY());
                 else
                     editMenu.show(e.getComponent(), e.getX(), e.getY());

             }

        }

    }




   /**
    * One listener handles menu actions, keys and focus for both components.
    */
   private class InputHandler implements ActionListener, KeyListener, FocusListener {


        /**
         * Dispatches by source to the matching settings action; selectAllItem opens the border
         * options dialog.
         */
        public void actionPerformed(ActionEvent e) {

            if (e.getSource() == undoItem) {
               settings.undoAction(e);
            } else if (e.getSource() == selectAllItem) {
               showOptionsDialog(e);
            } else if  (e.getSource() == cutItem) {
               settings.cutAction(e);
            }else if  (e.getSource() == copyItem) {
               settings.copyAction(e);
            }else if  (e.getSource() == pasteItem) {
               settings.pasteAction(e);
            }else if  (e.getSource() == deleteItem) {
               settings.deleteAction(e);
            }
        }

       /**
        * Alt or Shift with an arrow key nudges the element when visibleFlag is off and something
        * is selected: 1 pixel, or 10 with Shift, so Alt+Shift moves 10. keyDown is set only for a
        * multi-selection and stays set until keyReleased, so recomputeBounds runs once per key
        * hold rather than on each repeat.
        */
       public void keyPressed(KeyEvent e) {

              int kcode = e.getKeyCode();

            if ((e.isAltDown() || e.isShiftDown()) &&
                (kcode == KeyEvent.VK_UP ||
                 kcode == KeyEvent.VK_DOWN ||
                 kcode == KeyEvent.VK_LEFT ||
                 kcode == KeyEvent.VK_RIGHT) && !settings.currentPage.visibleFlag &&
                 view.getSelectedCount() > 0) {

                if (!keyDown) {

                    if (view.getSelectedCount() > 1) {
                        view.recomputeBounds();
                        keyDown = true;
                    }
                    
                }

                boolean updateValues = false;

                Rectangle rect = label.getBounds();

                //  offset x and y
                int ox = 0;
                int oy = 0;

                //  manipulate the control based on which key is pressed

                if (kcode == KeyEvent.VK_UP) {

                    ox = 0;
                    oy = -1;
                    if (e.isShiftDown())
                        oy = -10;

                    updateValues = true;

                } else if (kcode == KeyEvent.VK_DOWN) {

                    ox = 0;
                    oy = 1;
                    if (e.isShiftDown())
                        oy = 10;

                    updateValues = true;

                } else if (kcode == KeyEvent.VK_LEFT) {

                    ox = -1;
                    oy = 0;
                    if (e.isShiftDown())
                        ox = -10;

                    updateValues = true;

                } else if (kcode == KeyEvent.VK_RIGHT) {

                    ox = 1;
                    oy = 0;
                    if (e.isShiftDown())
                        ox = 10;

                    updateValues = true;

                }

                if (updateValues) {

                    // With a multi-selection, the view moves all selected items. A single element
                    // is clamped as in dragging, and only its point position is updated.
                    if (keyDown) {
                     view.moveSelection(null, ox, oy);
                    } else {
                      rect.x += ox;
                      rect.y += oy;

                      Insets p2 = settings.currentPage.getScaledInsets();
                      int borderDistanceRight = settings.currentPage.getScaledWidth();
                      int borderDistanceBottom = settings.currentPage.getScaledHeight();

                    if (rect.x < p2.left)
                        rect.x = p2.left;

                    if (rect.x + rect.width > borderDistanceRight - p2.right)
                        rect.x = borderDistanceRight - p2.right - rect.width;

                    if (rect.y < p2.top)
                        rect.y = p2.top;

                    if (rect.y + rect.height > borderDistanceBottom - p2.bottom)
                        rect.y = borderDistanceBottom - p2.bottom - rect.height;

                       boundsX = Math.round(rect.x / settings.zoom);
                       boundsY = Math.round(rect.y / settings.zoom);

                       //  reposition the object

                       passwordField.setBounds(rect.x, rect.y, rect.width, rect.height);
                       label.setBounds(rect.x, rect.y, rect.width, rect.height);

                       settings.updateBoundsFields(boundsX, boundsY,
                                            boundsWidth, boundsHeight);

                     }

                }

         }

       }


       /**
        * value is refreshed from the typed text on every key release. In test mode, Enter moves
        * focus to the view, which triggers focusLost and its field scripts. A group nudge finishes
        * with rescaleItem(null).
        */
       public void keyReleased(KeyEvent e) {

           value = getCaption();            

           if (settings.testMode) {
               if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                  view.requestFocus();
               }
           }

           if (keyDown) {
               if (keyDown)
                  view.rescaleItem(null);
                keyDown = false;
                keyDown = false;
           }

        }

       public void keyTyped(KeyEvent e) {

       }
        
       /**
        * In test mode with marks shown, focusing an editable field marks it and restores its fill
        * opacity through setPressedState(false).
        */
       public void focusGained(FocusEvent e) {

            if (settings.testMode && settings.currentPage != null && !readonly &&
                settings.showMarks) {
                mouseHandled = true;
                setPressedState(false);
            }

        }

        /**
         * In test mode, losing focus on an editable field runs the page's field scripts even when
         * marks are hidden; with marks shown, it also clears the mark and makes the field
         * transparent.
         */
        public void focusLost(FocusEvent e) {

            if (settings.testMode && settings.currentPage != null && !readonly) {

                if (settings.showMarks) {
                    mouseHandled = false;
                    setPressedState(true);
                }

                settings.currentPage.runFieldScripts(true);

            }

        }
        
   }
 

 
}
