/*
 * Keeps a text box's geometry in points together with its look, and shows it through a JLabel
 * whose paintComponent calls draw at the window's zoom. writeTo calls the same draw at scale 1
 * into a PDF page graphics, and adds a link when the tool tip is a link target. updateBounds and
 * setZoom turn the points into pixel bounds, while setScaledBounds converts pixels back to points
 * after a drag. MouseHandler selects and drags through the SelectionOverlay, EditHandler copies
 * focused typing into the text, and pressed/released swap the colours and follow the link in test
 * mode.
 */
package app.ui;

import app.pdf.form.Action2;
import app.pdf.form.BorderStyle;
import app.pdf.form.Canvas;
import app.pdf.form.HyperlinkDraw;
import app.pdf.form.LinkAction;
import app.pdf.form.RenderContext;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.MouseInputAdapter;

/**
 * A text box on a page (tool mode 3). Its view is a transparent JLabel in the page's layered pane;
 * the geometry is kept in points (left, top, width, height) and placed at the window's zoom.
 * The editor, a text area inside the view that draws nothing, takes the keys typed into the box.
 */
public class TextBox
{
   public MainWindow owner;
   protected SelectionOverlay layer;
   protected PageCanvas page;
   public JLabel label;
   protected JTextArea editor;
   // Geometry in points
   protected double left = 0;
   protected double top = 0;
   protected double width = 100;
   protected double height = 20;
   /**
    * In degrees. draw turns only the text by it, around the box centre; the background and border
    * stay unrotated.
    */
   public double rotation = 0;
   // Text and look
   protected String text = "";
   protected String toolTip = null;
   protected String fontFamily = "Helvetica";
   protected int fontSize = 12;
   /** The font style; deselecting applies it again. */
   protected int normalStyle = 0;
   protected int alignment = 0;
   public Color textColor = Color.black;
   public Color backgroundColor = null;
   protected Color strokeColor = Color.black;
   protected int borderStyle = -1;
   protected int borderWidth = 1;
   /** Border sides: 1 bottom, 2 left, 3 top, 4 right. */
   public boolean flagOne = true, flagTwo = true, flagThree = true, flagFour = true;
   public boolean autoFit = false;
   // State
   public boolean deleted = false;
   public boolean locked = false;
   protected boolean selected = false;
   public Color normalColor = Color.lightGray;
   protected Color frameColor = Color.lightGray;
   protected int frameWidth = 1;
   /**
    * Set between pressed and released; while it is set, draw swaps the text and background
    * colours.
    */
   boolean hovering = false;

   /**
    * The label gets both mouse listeners and the editor as a child. The box starts at 0,0 with 100
    * by 20 points until addToLayer or updateBounds places it.
    */
   public TextBox(MainWindow owner, SelectionOverlay layer)
   {
      this.owner = owner;
      this.layer = layer;
      label = new TextView();
      label.setOpaque(false);
      MouseHandler mh = new MouseHandler();
      label.addMouseListener(mh);
      label.addMouseMotionListener(mh);
      editor = new JTextArea();
      editor.getDocument().addDocumentListener(new EditHandler());
      label.add(editor);
   }

   // ---- layer ----
   public void addToLayer(PageCanvas container, Integer level)
   {
      // The page is kept so the mouse handler can test its visibleFlag; setZoom then gives the
      // label its first pixel bounds.
      page = container;
      container.add(label, level);
      setZoom(owner.zoom);
   }

   public void setLayerLevel(PageCanvas container, int level, int position)
   {
      container.setLayer(label, level, position);
   }

   public Component getView()
   {
      return label;
   }

   /** The view, under the name SelectionOverlay calls it. */
   public Component getShapeComponent()
   {
      return getView();
   }

   public Component getEditor()
   {
      return editor;
   }

   // ---- geometry (points) ----
   public void updateBounds(double left, double top, double width, double height)
   {
      this.left = left;
      this.top = top;
      this.width = width;
      this.height = height;
      setZoom(owner.zoom);
   }

   public void setZoom(double zoom)
   {
      // Each pixel value is rounded on its own: left 10.4 pt at zoom 1.5 gives 15.6, so x is 16.
      // The width is not derived from a rounded right edge.
      label.setBounds((int) Math.round(left * zoom), (int) Math.round(top * zoom),
            (int) Math.round(width * zoom), (int) Math.round(height * zoom));
      label.repaint();
   }

   /** Places the view at pixel bounds and keeps the points in step (pixels / zoom). */
   public void setScaledBounds(int x, int y, int w, int h)
   {
      label.setBounds(x, y, w, h);
      // At zoom 1.5 a drag to x 150 gives left 100 pt, so a later setZoom at the same zoom lands
      // on the same pixels.
      left = x / owner.zoom;
      top = y / owner.zoom;
      width = w / owner.zoom;
      height = h / owner.zoom;
   }

   public Rectangle getFrameBounds()
   {
      return label.getBounds();
   }

   /** The frame bounds, under the name SelectionOverlay calls them. */
   public Rectangle getScaledBounds()
   {
      return getFrameBounds();
   }

   public void setPageX(double x)
   {
      // Only the stored point value changes; the label keeps its bounds until setZoom or
      // updateBounds runs.
      left = x;
   }

   public void setPageY(double y)
   {
      top = y;
   }

   public void setLeft(double left)
   {
      // Passes the new value, with the other three stored values, through updateBounds, which also
      // moves the view.
      updateBounds(left, top, width, height);
   }

   public void setTop(double top)
   {
      updateBounds(left, top, width, height);
   }

   public void setWidth(double width)
   {
      updateBounds(left, top, width, height);
   }

   public void setHeight(double height)
   {
      updateBounds(left, top, width, height);
   }

   public double getLeft()
   {
      return left;
   }

   public double getTop()
   {
      return top;
   }

   public double getWidth()
   {
      return width;
   }

   public double getHeight()
   {
      return height;
   }

   // ---- selection and visibility ----
   public void setSelected(boolean selected)
   {
      this.selected = selected;
      label.repaint();
   }

   public boolean isSelected()
   {
      return selected;
   }

   public void setFrameColor(Color color)
   {
      frameColor = color;
      label.repaint();
   }

   public void setFrameWidth(int width)
   {
      frameWidth = width;
      label.repaint();
   }

   public void setPanelVisible(boolean visible)
   {
      label.setVisible(visible);
   }

   public void setPanelEnabled(boolean enabled)
   {
      // Only the editor is switched; the label stays enabled, and mousePressed tests the label.
      editor.setEnabled(enabled);
   }

   public void refresh()
   {
      label.revalidate();
      label.repaint();
   }

   // ---- text and look ----
   public void setText(String text)
   {
      // Null becomes the empty string. The editor gets the same text with its caret at the end;
      // the document events this fires are ignored by EditHandler unless the editor has focus.
      this.text = text == null ? "" : text;
      editor.setText(this.text);
      editor.setCaretPosition(this.text.length());
      label.repaint();
   }

   public String getText()
   {
      return text;
   }

   /** The tool tip doubles as the link target (http, ftp, mailto or "#page"). */
   public void setToolTip(String tip)
   {
      toolTip = tip;
      label.setToolTipText(tip);
   }

   public String getToolTip()
   {
      return toolTip;
   }

   public void setFontFamily(String family)
   {
      if (family != null)
         fontFamily = family;
      label.repaint();
   }

   public String getFontFamily()
   {
      return fontFamily;
   }

   public void setFontSize(int size)
   {
      fontSize = size;
      label.repaint();
   }

   public int getFontSize()
   {
      return fontSize;
   }

   /** 0 plain, 1 bold, 2 italic, 3 bold italic (the java.awt.Font style bits). */
   public void setFontStyle(int style)
   {
      normalStyle = style;
      label.repaint();
   }

   public void applyStyle(int style)
   {
      // Same as setFontStyle: the style becomes the normal style and the view repaints.
      setFontStyle(style);
   }

   public int getFontStyle()
   {
      return normalStyle;
   }

   /** 0 left, 1 centre, 2 right. */
   public void setAlignment(int alignment)
   {
      this.alignment = alignment;
      label.repaint();
   }

   public int getAlignment()
   {
      return alignment;
   }

   public void setTextColor(Color color)
   {
      textColor = color;
      label.repaint();
   }

   public Color getTextColor()
   {
      return textColor;
   }

   public void setBackgroundColor(Color color)
   {
      backgroundColor = color;
      label.repaint();
   }

   public Color getBackgroundColor()
   {
      return backgroundColor;
   }

   /** Border style: -1 none, 0 solid, 1 dashed, 2 lowered, 3 raised, 4 underline. */
   public void setStrokeStyle(int style, Color color, int width)
   {
      borderStyle = style;
      strokeColor = color;
      borderWidth = width;
      label.repaint();
   }

   public int getBorderStyle()
   {
      return borderStyle;
   }

   public int getBorderWidth()
   {
      return borderWidth;
   }

   public Color getStrokeColor()
   {
      return strokeColor;
   }

   public void setFlag(int index, boolean value)
   {
      switch (index)
      {
         // Indexes outside 1 to 4 change nothing but still repaint, and getFlag returns false for
         // them.
         case 1: flagOne = value; break;
         case 2: flagTwo = value; break;
         case 3: flagThree = value; break;
         case 4: flagFour = value; break;
      }
      label.repaint();
   }

   public boolean getFlag(int index)
   {
      switch (index)
      {
         case 1: return flagOne;
         case 2: return flagTwo;
         case 3: return flagThree;
         case 4: return flagFour;
      }
      return false;
   }

   public void setRotation(double angle)
   {
      rotation = angle;
      label.repaint();
   }

   public void setAutoFit(boolean autoFit)
   {
      this.autoFit = autoFit;
   }

   // ---- test mode (clicks forwarded by ControllerHandler) ----
   public boolean isClickable()
   {
      // Only the prefix is checked: "https" passes as "http", and "#" followed by any text, such
      // as "#x", counts as clickable.
      return toolTip != null && (toolTip.startsWith("http") || toolTip.startsWith("ftp")
            || toolTip.startsWith("mailto") || toolTip.startsWith("#"));
   }

   public void pressed(MouseEvent e)
   {
      // A press in test mode swaps the colours until release.
      hovering = true;
      label.repaint();
   }

   public void released(MouseEvent e)
   {
      // The colours revert on every release, even when the box is not a link.
      hovering = false;
      label.repaint();

      if (!isClickable())
         return;

      if (toolTip.startsWith("#"))
      {
         try
         {
            // "#3" goes to page 3. A non-numeric target throws NumberFormatException, which is
            // caught, so the click does nothing.
            owner.goToPage(Integer.parseInt(toolTip.substring(1)));
         }
         catch (NumberFormatException nfe)
         {
         }
      }
      else
      {
         owner.startBrowser(toolTip);
      }
   }

   // ---- output ----
   /** Paints the box at its view position (as ImageItem.paintImageTo does). */
   public void paintTo(Graphics2D g, boolean visible)
   {
      // Uses the label's pixel bounds and owner.zoom, so the output matches the screen view at the
      // current zoom. The caller's transform is restored after draw.
      Rectangle r = label.getBounds();
      AffineTransform saved = g.getTransform();
      g.translate(r.x, r.y);
      draw(g, r.width, r.height, owner.zoom);
      g.setTransform(saved);
   }

   /** Writes the box into the PDF page: drawn through the page graphics, plus its link. */
   public void writeTo(Canvas canvas, RenderContext context, Dimension pageSize)
   {
      // The graphics covers the whole page in points, so the box is drawn at scale 1 after moving
      // to its left and top. It is disposed before the link is added.
      Graphics2D g = context.createGraphics(pageSize.width, pageSize.height, MainWindow.documentWriter);
      g.translate(left, top);
      draw(g, (int) Math.round(width), (int) Math.round(height), 1.0);
      g.dispose();

      if (isClickable())
      {
         float x1 = (float) left;
         // Link rectangles count y upward from the page bottom, so top is flipped: on a 792 pt
         // page, a box at top 100 with height 20 spans y 672 to 692.
         float y1 = (float) (pageSize.height - top - height);
         float x2 = (float) (left + width);
         float y2 = (float) (pageSize.height - top);

         if (toolTip.startsWith("#"))
         {
            try
            {
               // A "#n" target becomes a go-to-page action for page n; an unparsable number adds
               // no link.
               int p = Integer.parseInt(toolTip.substring(1));
               canvas.addHyperlink(new HyperlinkDraw(canvas, x1, y1, x2, y2,
                     LinkAction.goToPage(p, new BorderStyle(0, -1, -1, 0), canvas)));
            }
            catch (NumberFormatException nfe)
            {
            }
         }
         else
         {
            // Any other clickable target (http, ftp, mailto) is passed as text to an Action2.
            canvas.addHyperlink(new HyperlinkDraw(canvas, x1, y1, x2, y2, new Action2(toolTip)));
         }
      }
   }

   /** Draws background, border and text into a w×h box; scale is the zoom of the target. */
   void draw(Graphics2D g, int w, int h, double scale)
   {
      // While hovering, the text colour fills the box and the text is drawn in the background
      // colour, or in white when there is none.
      Color back = hovering ? textColor : backgroundColor;
      Color fore = hovering ? (backgroundColor == null ? Color.white : backgroundColor) : textColor;

      if (back != null)
      {
         g.setColor(back);
         g.fillRect(0, 0, w, h);
      }

      if (borderStyle >= 0 && strokeColor != null && borderWidth > 0)
      {
         // The border width scales with the target, and o shifts each line inward by half its
         // width so the stroke stays inside the box: width 2 at zoom 1.5 gives bw 3 and o 1.
         float bw = (float) (borderWidth * scale);
         int o = (int) (bw / 2);

         if (borderStyle == 1)
            g.setStroke(new BasicStroke(bw, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f,
                  new float[] { 3f * bw, 3f * bw }, 0f));
         else
            g.setStroke(new BasicStroke(bw));

         Color c1 = strokeColor, c2 = strokeColor;

         // Lowered (2) darkens the top and left sides and raised (3) the bottom and right, which
         // gives a bevel; the other styles use one colour.
         if (borderStyle == 2)
            c1 = strokeColor.darker();
         else if (borderStyle == 3)
            c2 = strokeColor.darker();

         // The underline style (4) draws only the bottom line, whatever flagOne says, and skips
         // the other sides.
         if (flagOne || borderStyle == 4)
         {
            g.setColor(c2);
            g.drawLine(0, h - 1 - o, w - 1, h - 1 - o);
         }

         if (borderStyle != 4)
         {
            if (flagTwo)
            {
               g.setColor(c1);
               g.drawLine(o, 0, o, h - 1);
            }

            if (flagThree)
            {
               g.setColor(c1);
               g.drawLine(0, o, w - 1, o);
            }

            if (flagFour)
            {
               g.setColor(c2);
               g.drawLine(w - 1 - o, 0, w - 1 - o, h - 1);
            }
         }

         // Leaves a 1-pixel solid stroke behind instead of the border stroke.
         g.setStroke(new BasicStroke(1f));
      }

      // fore is null only when the box is not hovering and textColor is null.
      if (text == null || text.length() == 0 || fore == null)
         return;

      AffineTransform saved = g.getTransform();
      java.awt.Shape clip = g.getClip();
      // The transform and clip are saved first, so text past the box edges is cut and the caller's
      // state comes back at the end.
      g.clipRect(0, 0, w, h);
      int bw = w, bh = h;

      if (rotation != 0)
      {
         // The angle is negated, so a positive rotation turns the text counter-clockwise on
         // screen, where y points down.
         g.rotate(Math.toRadians(-rotation), w / 2.0, h / 2.0);

         // a quarter turn lays the text along the other side
         if (((int) Math.round(rotation / 90)) % 2 != 0)
         {
            // rotation/90 is rounded, so 45 and 90 degrees both count as an odd quarter and swap
            // the sides, while 180 does not. With w 100 and h 20 the shift is (40, -40), which
            // centres the swapped box, and wrapping then uses 20 as the width.
            g.translate((w - h) / 2.0, (h - w) / 2.0);
            bw = h;
            bh = w;
         }
      }

      g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      // normalStyle & 3 keeps only the bold and italic bits. The size is scaled and kept at least
      // 1: 12 pt at zoom 0.05 gives 0.6, so 1.
      g.setFont(new Font(fontFamily, normalStyle & 3, (int) Math.max(1, Math.round(fontSize * scale))));
      g.setColor(fore);
      FontMetrics fm = g.getFontMetrics();
      // The padding is 2 points on each side, scaled; the first baseline sits one ascent below the
      // top padding.
      int pad = (int) Math.round(2 * scale);
      Vector lines = wrap(fm, bw - pad - pad);
      int y = pad + fm.getAscent();

      // Drawing stops once a line's top reaches the box height; the clip still cuts a line that
      // starts inside but ends below.
      for (int i = 0; i < lines.size() && y - fm.getAscent() < bh; i++)
      {
         String line = (String) lines.elementAt(i);
         int lw = fm.stringWidth(line);
         int x = pad;

         // Centring ignores the padding, while right alignment keeps it: with bw 100, pad 2 and a
         // 40-pixel line, x is 30 centred and 58 right.
         if (alignment == 1)
            x = (bw - lw) / 2;
         else if (alignment == 2)
            x = bw - pad - lw;

         g.drawString(line, x, y);
         y += fm.getHeight();
      }

      g.setTransform(saved);
      g.setClip(clip);
   }

   /** Breaks the text at new lines and, where a line is too wide, between words. */
   Vector wrap(FontMetrics fm, int maxWidth)
   {
      Vector lines = new Vector();
      // The -1 limit keeps trailing empty parts, so "a\n" yields two lines. Runs of spaces keep
      // empty words, and each one adds a space.
      String[] paragraphs = text.split("\n", -1);

      for (int p = 0; p < paragraphs.length; p++)
      {
         String[] words = paragraphs[p].split(" ", -1);
         StringBuilder line = new StringBuilder();

         for (int i = 0; i < words.length; i++)
         {
            String next = line.length() == 0 ? words[i] : line + " " + words[i];

            // A word that starts an empty line is kept even when it is wider than maxWidth, so a
            // single word is never split; the clip cuts it instead.
            if (line.length() > 0 && fm.stringWidth(next) > maxWidth)
            {
               lines.addElement(line.toString());
               line = new StringBuilder(words[i]);
            }
            else
            {
               line = new StringBuilder(next);
            }
         }

         // The last line of each paragraph is added even when it is empty, so blank lines keep
         // their height.
         lines.addElement(line.toString());
      }

      return lines;
   }

   /** The view: draws the box and, while selected, its frame. */
   class TextView extends JLabel
   {
      @Override
      public void paintComponent(Graphics g)
      {
         // Drawn at the window's zoom into the label's own size, like paintTo.
         draw((Graphics2D) g, getWidth(), getHeight(), owner.zoom);

         // A selected box shows no frame in test mode. Each ring is one pixel further in, so frame
         // width 2 draws two nested rectangles.
         if (selected && !owner.testMode)
         {
            g.setColor(frameColor);

            for (int i = 0; i < frameWidth; i++)
               g.drawRect(i, i, getWidth() - 1 - i - i, getHeight() - 1 - i - i);
         }
      }
   }

   /** Typed keys: the focused editor's text becomes the box's text. */
   class EditHandler implements DocumentListener
   {
      @Override
      public void insertUpdate(DocumentEvent e)
      {
         // Inserts and removals share the change path.
         changedUpdate(e);
      }

      @Override
      public void removeUpdate(DocumentEvent e)
      {
         changedUpdate(e);
      }

      @Override
      public void changedUpdate(DocumentEvent e)
      {
         // Events that arrive while the editor lacks focus, for instance from setText, are
         // skipped: they neither overwrite the text nor mark the document modified.
         if (!editor.isFocusOwner())
            return;

         text = editor.getText();
         label.repaint();
         owner.document.setModified(true, "editTB");
      }
   }

   /** Select, move (with the other selected boxes) and resize from the lower-right corner. */
   class MouseHandler extends MouseInputAdapter
   {
      Point last;
      boolean resizing = false;
      boolean moved = false;

      @Override
      public void mousePressed(MouseEvent e)
      {
         // Presses are ignored in test mode, outside tool mode 3, on locked boxes or with a
         // disabled label. last then stays null, so the drag and release handlers do nothing.
         if (owner.testMode || owner.editMode2 != 3 || locked || !label.isEnabled())
            return;

         boolean controlDown = e.isControlDown();

         // On Mac, the meta (command) key takes the part of control for adding to or removing from
         // the selection.
         if (MainWindow.osName.startsWith("Mac"))
            controlDown = e.isMetaDown();

         // When the page's visibleFlag is set the label takes the focus, otherwise the editor
         // does, so typed keys reach the editor.
         if (page != null && page.visibleFlag)
            label.requestFocus();
         else
            editor.requestFocus();

         // A popup trigger on press shows the menu and returns before selecting, so last stays
         // null and the following release is skipped.
         if (e.isPopupTrigger())
         {
            owner.document.popupMenu.show(label, e.getX(), e.getY());
            return;
         }

         // Control toggles this box in the selection. A plain press on an unselected box makes it
         // the only selection, while a press on a selected box keeps the group so it drags
         // together.
         if (controlDown)
         {
            if (selected)
               layer.deselectItem(TextBox.this);
            else
               layer.selectItem(TextBox.this);
         }
         else if (!selected)
         {
            layer.clearSelection();
            layer.selectItem(TextBox.this);
         }

         layer.repaint();
         // The press point is kept in parent coordinates, because the label itself moves during
         // the drag and its own coordinates would shift under the mouse.
         last = SwingUtilities.convertPoint(label, e.getPoint(), label.getParent());
         // A press within 7 pixels of the lower-right corner resizes instead of moving, matching
         // the cursor that mouseMoved sets.
         resizing = e.getX() > label.getWidth() - 7 && e.getY() > label.getHeight() - 7;
         moved = false;
         layer.computeBounds();

         // Fills the window's fields: through loadShape on a visible page, otherwise with just the
         // bounds in points.
         if (page != null && page.visibleFlag)
            owner.loadShape(TextBox.this);
         else
            owner.updateBoundsFields(left, top, width, height);
      }

      @Override
      public void mouseMoved(MouseEvent e)
      {
         if (!owner.testMode && owner.editMode2 == 3 && e.getX() > label.getWidth() - 7
               && e.getY() > label.getHeight() - 7)
            label.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
         else
            label.setCursor(Cursor.getDefaultCursor());
      }

      @Override
      public void mouseDragged(MouseEvent e)
      {
         if (last == null || owner.testMode)
            return;

         Point p = SwingUtilities.convertPoint(label, e.getPoint(), label.getParent());
         Rectangle r = label.getBounds();
         // The page turns the pixel delta since the last event into new bounds, moved or resized.
         Rectangle n = owner.currentPage.dragBounds(r, p.x - last.x, p.y - last.y, resizing, 10);

         // Only a move carries the other selected items along by the same delta; a resize changes
         // this box alone.
         if (!resizing)
            layer.moveSelected(TextBox.this, n.x - r.x, n.y - r.y);

         // The points are updated with the pixels, and last advances so each event adds only its
         // own delta.
         setScaledBounds(n.x, n.y, n.width, n.height);
         last = p;
         moved = true;
         layer.repaint();
      }

      @Override
      public void mouseReleased(MouseEvent e)
      {
         if (last == null)
            return;

         // Clearing last ends the drag, even when a popup is then shown.
         last = null;

         if (e.isPopupTrigger() && !owner.testMode)
            owner.document.popupMenu.show(label, e.getX(), e.getY());

         if (moved)
         {
            // Runs only after a real drag: the overlay rescales its items, the fields show the new
            // points and the document is marked modified. A click without dragging changes nothing
            // here.
            layer.rescaleItems(TextBox.this);
            owner.updateBoundsFields(left, top, width, height);
            owner.document.setModified(true, "moveTB");
            layer.repaint();
         }
      }
   }
}
