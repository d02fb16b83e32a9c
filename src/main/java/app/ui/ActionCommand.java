/*
 * Shows one drawn shape (line, rectangle, oval or arrow) on a page as a transparent JLabel and
 * writes the same drawing into the PDF. The geometry is kept in points, and the view's pixel
 * bounds are those points times owner.zoom. setZoom and updateBounds turn points into pixels,
 * while setScaledBounds and the mouse drag turn pixels back into points. One draw routine serves
 * the screen (ShapeView and paintTo, at the window zoom) and the PDF (writeTo, at scale 1).
 * MouseHandler selects the shape through the SelectionPanel, moves it together with the other
 * selected shapes, and resizes it from a 7-pixel zone at the lower-right corner.
 */
package app.ui;

import app.pdf.form.Canvas;
import app.pdf.form.RenderContext;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/**
 * A drawn shape on a page (tool mode 5): 1 line, 2 rectangle, 3 oval, 4 arrow, with line width and
 * dash style (1..6), line colour, fill colour (null = none, its alpha is the opacity) and line ends.
 * Geometry is kept in points (left, top, width, height) and placed at the window's zoom.
 */
public class ActionCommand
{
   /**
    * The window supplies the zoom, testMode, editMode2, currentPage and document that painting and
    * mouse handling read.
    */
   public MainWindow owner;
   /**
    * The selection panel keeps the selection; the mouse handler selects, deselects and group-moves
    * through it.
    */
   protected SelectionPanel layer;
   /**
    * Stays null until addToLayer; mousePressed checks it before reading visibleFlag.
    */
   protected PageCanvas container;
   /**
    * Its bounds are the shape's box in pixels, that is the point geometry times the zoom, rounded.
    */
   protected JLabel view;
   // Geometry in points
   protected double left = 0;
   protected double top = 0;
   protected double width = 100;
   protected double height = 100;
   public double rotation = 0;
   /** A line runs from the lower-left to the upper-right corner when flipped. */
   public boolean flipped = false;
   // Look
   protected int shapeType = 2;
   /**
    * Line width in points; stroke and draw multiply it by the target scale and never go below 0.5.
    */
   protected int lineWidth = 1;
   /**
    * Dash pattern number read by stroke; 1 and any value without a case give a solid line.
    */
   protected int lineStyle = 1;
   /** Line ends: 1 plain, 2 arrow at the start, 3 arrow at the end, 4 both. */
   protected int arrowStyle = 1;
   protected Color lineColor = Color.black;
   /**
    * While null, rectangles and ovals are drawn without fill.
    */
   protected Color fillColor = null;
   /** Opacity of the fill, 0..255 (the fill colour's alpha). */
   public int alpha = 255;
   public boolean autoSize = true;
   public int page = 0;
   public int listIndex = 0;
   // State
   public boolean deleted = false;
   /**
    * Only while this is set (and not in test mode) does ShapeView draw the selection frame.
    */
   protected boolean selected = false;
   public Color normalColor = Color.lightGray;
   protected Color frameColor = Color.lightGray;
   /**
    * The frame is drawn as this many nested 1-pixel rectangles, from the edge inward.
    */
   protected int frameWidth = 1;

   /**
    * One MouseHandler instance is both the mouse and the motion listener, so the press state it
    * records (last, resizing, moved) is seen by the drags that follow.
    */
   public ActionCommand(MainWindow owner, SelectionPanel layer)
   {
      this.owner = owner;
      this.layer = layer;
      view = new ShapeView();
      // A non-opaque view lets the page show through wherever the shape draws nothing.
      view.setOpaque(false);
      MouseHandler mh = new MouseHandler();
      view.addMouseListener(mh);
      view.addMouseMotionListener(mh);
   }

   // ---- layer ----
   public void addToLayer(PageCanvas container, Integer level)
   {
      // The container is kept for the visibleFlag test in mousePressed; setZoom places the view
      // only after it has been added.
      this.container = container;
      container.add(view, level);
      setZoom(owner.zoom);
   }

   public void setLayerLevel(PageCanvas container, int level)
   {
      container.setLayer(view, level);
   }

   public Component getView()
   {
      return view;
   }

   // ---- geometry (points) ----
   public void updateBounds(double left, double top, double width, double height)
   {
      this.left = left;
      this.top = top;
      this.width = width;
      this.height = height;
      // Every geometry setter ends here, so the pixel bounds are recomputed from the new points at
      // the current zoom.
      setZoom(owner.zoom);
   }

   public void setZoom(double zoom)
   {
      // Each value is rounded separately; for example left 10.3 at zoom 1.5 gives 15.45, so x is
      // 15.
      view.setBounds((int) Math.round(left * zoom), (int) Math.round(top * zoom),
            (int) Math.round(width * zoom), (int) Math.round(height * zoom));
      view.repaint();
   }

   /** Places the view at pixel bounds and keeps the points in step (pixels / zoom). */
   public void setScaledBounds(int x, int y, int w, int h)
   {
      view.setBounds(x, y, w, h);
      // Inverse of setZoom: x 150 at zoom 1.5 stores left 100. Because the pixels were rounded,
      // the points can differ from setZoom's input by a fraction.
      left = x / owner.zoom;
      top = y / owner.zoom;
      width = w / owner.zoom;
      height = h / owner.zoom;
   }

   public Rectangle getFrameBounds()
   {
      return view.getBounds();
   }

   public void setLeft(double left)
   {
      // The parameter hides the field, so the new left and the three stored values are passed on
      // together; the other three setters work the same way.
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
      view.repaint();
   }

   public boolean isSelected()
   {
      return selected;
   }

   public void setFrameColor(Color color)
   {
      frameColor = color;
      view.repaint();
   }

   public void setFrameWidth(int width)
   {
      frameWidth = width;
      view.repaint();
   }

   public void setPanelVisible(boolean visible)
   {
      view.setVisible(visible);
   }

   public void setPanelEnabled(boolean enabled)
   {
      view.setEnabled(enabled);
   }

   // ---- look ----
   /** 1 line, 2 rectangle, 3 oval, 4 arrow (the window's editMode). */
   public void setShapeType(int type)
   {
      shapeType = type;

      // An arrow whose ends are still plain gets a head at its end, so a shape switched to type 4
      // shows at least one head.
      if (type == 4 && arrowStyle == 1)
         arrowStyle = 3;

      view.repaint();
   }

   public int getShapeType()
   {
      return shapeType;
   }

   public void setLineWidth(int width)
   {
      lineWidth = width;
      view.repaint();
   }

   public int getLineWidth()
   {
      return lineWidth;
   }

   /** 1 solid, 2 dotted, 3..5 dashes of growing length, 6 dash-dot. */
   public void setLineStyle(int style)
   {
      lineStyle = style;
      view.repaint();
   }

   public int getLineStyle()
   {
      return lineStyle;
   }

   public void setArrowStyle(int style)
   {
      arrowStyle = style;
      view.repaint();
   }

   public int getArrowStyle()
   {
      return arrowStyle;
   }

   public void setLineColor(Color color)
   {
      lineColor = color;
      view.repaint();
   }

   public Color getLineColor()
   {
      return lineColor;
   }

   public void setFillColor(Color color)
   {
      fillColor = color;

      // The opacity follows a non-null fill colour's alpha; setting null keeps the old alpha.
      if (color != null)
         alpha = color.getAlpha();

      view.repaint();
   }

   public Color getFillColor()
   {
      return fillColor;
   }

   public void setAutoSize(boolean autoSize)
   {
      this.autoSize = autoSize;
   }

   // ---- output ----
   /** Paints the shape at its view position (as ImageItem.paintImageTo does). */
   public void paintTo(Graphics2D g, boolean visible)
   {
      Rectangle r = view.getBounds();
      // The caller's transform is saved and restored, so the translation to the view's position
      // does not leak into later painting.
      AffineTransform saved = g.getTransform();
      g.translate(r.x, r.y);
      draw(g, r.width, r.height, owner.zoom);
      g.setTransform(saved);
   }

   /** Writes the shape into the PDF page through the page graphics. */
   public void writeTo(Canvas canvas, RenderContext context, Dimension pageSize)
   {
      // Draws in page points at scale 1.0 from the stored geometry, not from the view; width and
      // height are rounded to whole points.
      Graphics2D g = context.createGraphics(pageSize.width, pageSize.height, MainWindow.documentWriter);
      g.translate(left, top);
      draw(g, (int) Math.round(width), (int) Math.round(height), 1.0);
      g.dispose();
   }

   BasicStroke stroke(double scale)
   {
      // Example: lineWidth 2 at zoom 1.5 gives w = 3, and lineWidth 0 still gives a width of 0.5.
      float w = (float) Math.max(0.5, lineWidth * scale);
      float[] dash = null;

      switch (lineStyle)
      {
         // Dash lengths are multiples of the stroke width, so the pattern grows with width and
         // zoom: style 4 at w = 3 is 12 on, 6 off.
         case 2: dash = new float[] { w, 2 * w }; break;
         case 3: dash = new float[] { 2 * w, 2 * w }; break;
         case 4: dash = new float[] { 4 * w, 2 * w }; break;
         case 5: dash = new float[] { 6 * w, 3 * w }; break;
         case 6: dash = new float[] { 6 * w, 2 * w, w, 2 * w }; break;
      }

      if (dash == null)
         return new BasicStroke(w);

      // Butt caps keep the drawn dashes exactly as long as the pattern says.
      return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, dash, 0f);
   }

   /** Draws the shape into a w×h box; scale is the zoom of the target. */
   void draw(Graphics2D g, int w, int h, double scale)
   {
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      double lw = Math.max(0.5, lineWidth * scale);
      // The outline is inset by half the line width so the stroke lies inside the w×h box instead
      // of being clipped at its edge.
      double o = lw / 2;

      if (shapeType == 2 || shapeType == 3)
      {
         java.awt.Shape s;

         // Example: a 100×60 box with lw 2 gives a rectangle at (1, 1) sized 98×58.
         if (shapeType == 2)
            s = new Rectangle2D.Double(o, o, w - lw, h - lw);
         else
            s = new Ellipse2D.Double(o, o, w - lw, h - lw);

         // The fill is painted first so the outline lies on top of it.
         if (fillColor != null)
         {
            g.setColor(fillColor);
            g.fill(s);
         }

         if (lineColor != null)
         {
            g.setColor(lineColor);
            g.setStroke(stroke(scale));
            g.draw(s);
         }
      }
      else if (lineColor != null)
      {
         // lines and arrows; an arrow's box has 10 points of room around the line for its heads
         double in = shapeType == 4 ? 10 * scale : o;
         // Unflipped, the line runs from upper-left to lower-right; flipped, from lower-left to
         // upper-right.
         double x1 = in, y1 = flipped ? h - in : in;
         double x2 = w - in, y2 = flipped ? in : h - in;
         g.setColor(lineColor);
         g.setStroke(stroke(scale));
         g.draw(new Line2D.Double(x1, y1, x2, y2));
         // The heads use a solid stroke of the same width, so a dashed line style does not break
         // them.
         g.setStroke(new BasicStroke((float) lw));

         // Heads are placed at the last point passed: this call puts one at the start (x1, y1),
         // pointing away from the end.
         if (arrowStyle == 2 || arrowStyle == 4)
            arrowHead(g, x2, y2, x1, y1, lw);

         if (arrowStyle == 3 || arrowStyle == 4)
            arrowHead(g, x1, y1, x2, y2, lw);
      }

      // ShapeView draws the selection frame after this call on the same Graphics, so the stroke
      // goes back to 1 pixel here.
      g.setStroke(new BasicStroke(1f));
   }

   /** A filled head at (x2, y2) pointing away from (x1, y1). */
   void arrowHead(Graphics2D g, double x1, double y1, double x2, double y2, double lw)
   {
      // The two wings lie 0.4 radians to each side of the line and are 4 + 3·lw long; for lw 2
      // that is 10 pixels.
      double a = Math.atan2(y2 - y1, x2 - x1);
      double len = 4 + 3 * lw;
      Path2D.Double head = new Path2D.Double();
      head.moveTo(x2, y2);
      head.lineTo(x2 - len * Math.cos(a - 0.4), y2 - len * Math.sin(a - 0.4));
      head.lineTo(x2 - len * Math.cos(a + 0.4), y2 - len * Math.sin(a + 0.4));
      head.closePath();
      g.fill(head);
   }

   /** The view: draws the shape and, while selected, its frame. */
   class ShapeView extends JLabel
   {
      @Override
      public void paintComponent(Graphics g)
      {
         draw((Graphics2D) g, getWidth(), getHeight(), owner.zoom);

         if (selected && !owner.testMode)
         {
            g.setColor(frameColor);

            // With frameWidth 2 on a 50×30 view the rectangles are (0, 0, 49, 29) and (1, 1, 47,
            // 27).
            for (int i = 0; i < frameWidth; i++)
               g.drawRect(i, i, getWidth() - 1 - i - i, getHeight() - 1 - i - i);
         }
      }
   }

   /** Select, move (with the other selected shapes) and resize from the lower-right corner. */
   class MouseHandler extends MouseInputAdapter
   {
      Point last;
      boolean resizing = false;
      boolean moved = false;

      @Override
      public void mousePressed(MouseEvent e)
      {
         // Presses are ignored in test mode, outside shape mode 5 and on a disabled view; last
         // then stays null, so the drag and release that follow do nothing.
         if (owner.testMode || owner.editMode2 != 5 || !view.isEnabled())
            return;

         boolean controlDown = e.isControlDown();

         // On the Mac the Command key (meta) toggles the selection in place of Control.
         if (MainWindow.osName.startsWith("Mac"))
            controlDown = e.isMetaDown();

         view.requestFocus();

         // A popup press opens the menu and returns before last is set, so the selection is not
         // changed by it.
         if (e.isPopupTrigger())
         {
            owner.document.popupMenu.show(view, e.getX(), e.getY());
            return;
         }

         // Control toggles this shape alone; a plain press on an unselected shape makes it the
         // only selection, while a press on a selected shape keeps the group for moving.
         if (controlDown)
         {
            if (selected)
               layer.deselect(ActionCommand.this);
            else
               layer.select(ActionCommand.this);
         }
         else if (!selected)
         {
            layer.clearSelection();
            layer.select(ActionCommand.this);
         }

         layer.repaint();
         // The reference point is kept in parent coordinates, because the view itself moves during
         // the drag and view coordinates would shift under the mouse.
         last = SwingUtilities.convertPoint(view, e.getPoint(), view.getParent());
         // A press within 7 pixels of both the right and the bottom edge starts a resize instead
         // of a move; mouseMoved tests the same zone for its cursor.
         resizing = e.getX() > view.getWidth() - 7 && e.getY() > view.getHeight() - 7;
         moved = false;
         layer.recomputeBounds();

         // With a visible container the window's line controls show this shape; otherwise only its
         // bounds fields are filled.
         if (container != null && container.visibleFlag)
            owner.updateLineControls(ActionCommand.this);
         else
            owner.updateBoundsFields(left, top, width, height);
      }

      @Override
      public void mouseMoved(MouseEvent e)
      {
         if (!owner.testMode && owner.editMode2 == 5 && e.getX() > view.getWidth() - 7
               && e.getY() > view.getHeight() - 7)
            view.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
         else
            view.setCursor(Cursor.getDefaultCursor());
      }

      @Override
      public void mouseDragged(MouseEvent e)
      {
         if (last == null || owner.testMode)
            return;

         Point p = SwingUtilities.convertPoint(view, e.getPoint(), view.getParent());
         Rectangle r = view.getBounds();
         // The current page turns the mouse delta into the new bounds; for a move, its new
         // position minus the old one is the delta given to the group.
         Rectangle n = owner.currentPage.dragBounds(r, p.x - last.x, p.y - last.y, resizing, 3);

         // The other selected shapes move by the same delta as this one; a resize changes only
         // this shape.
         if (!resizing)
            layer.moveGroup(ActionCommand.this, n.x - r.x, n.y - r.y);

         // Updates the point geometry too, so the saved and exported position follows the drag.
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

         // Clearing last ends the drag, so later drags without a new accepted press are ignored.
         last = null;

         // Some platforms report the popup trigger on release rather than on press, so it is
         // checked here as well.
         if (e.isPopupTrigger() && !owner.testMode)
            owner.document.popupMenu.show(view, e.getX(), e.getY());

         // Only a real drag marks the document changed; a plain click leaves it unmodified.
         if (moved)
         {
            layer.unscaleItems(ActionCommand.this);
            owner.updateBoundsFields(left, top, width, height);
            owner.document.setModified(true, "moveGB");
            layer.repaint();
         }
      }
   }
}
