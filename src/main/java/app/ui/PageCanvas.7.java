/*
 * Draws one editor page on screen, into a scaled thumbnail image, to a printer and into PDF
 * output. When isLocked() is true, the page body comes from app.document.pdfFile at page
 * selectedIndex+1. Otherwise it comes from backgroundColor, an optional background image and the
 * text in textPane. On top of either, each output path paints the item vectors (images, shapes,
 * text boxes, undo actions, form fields and, for PDF, link areas) in a fixed layer order. Settings
 * shared through app and app.document, such as zoom, grid spacing and several flags, decide which
 * layers appear.
 */
package app.ui;

import pdfwriter.ImageDocument;
import pdfwriter.FloatRect;
import pdfwriter.content.Canvas;
import pdfwriter.content.HintGraphics;
import pdfwriter.content.HyperlinkDraw;
import pdfwriter.content.RenderContext;

import com.sun.pdfview.PDFPage;
import com.sun.pdfview.PDFRenderer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.Vector;
import javax.swing.ImageIcon;
import javax.swing.JLayeredPane;
import javax.swing.event.MouseInputAdapter;
import javax.swing.text.View;

/**
 * The size fields, margins, app, textPane and the item vectors must all be set before any paint,
 * print or write call, because those methods read them directly.
 */
public class PageCanvas extends JLayeredPane implements Printable
{
  // page orientation as PageFormat constant
  protected int baseLayer = 1;
  // some default settings
  protected double marginLeft = 25;
  protected double marginTop  = 25;
  protected double marginBottom = 25;

  /**
   * Element types follow the casts used when painting: items hold FormField, textBoxes TextBox,
   * imageBoxes ImageItem, shapes ActionCommand, boxes LinkArea and backups UndoAction. Every loop
   * skips null elements.
   */
  protected Vector items, textBoxes, imageBoxes, shapes, boxes, backups;
  /**
   * margins set the grey border drawn on screen and the clip rectangle for PDF text, separately
   * from marginLeft and marginTop.
   */
  protected Insets margins;
  /**
   * printSize is the on-screen pixel size and is used by paintComponent. pageSize is used for
   * printing and PDF output.
   */
  protected Dimension pageSize, printSize;
	/**
	 * These are the unzoomed page dimensions. They drive the thumbnail aspect ratio and the Paper
	 * size in getPageFormat.
	 */
	protected int pageWidth, pageHeight;
  Integer drawingLayerLevel = new Integer(4);
  public boolean visibleFlag = true;
  protected HintView editor = null;

  private ImageIcon backgroundIcon = null;
  private String backgroundFileName = null;
  /**
   * When this is not 1, the PDF background image is scaled to its own width and height divided by
   * this value. For example, a 600x400 image with scale 2 is passed 300 and 200.
   */
  protected double backgroundScale = 1;

  private Color backgroundColor = Color.white;
  // page data
  private Paper paper = null;
  private PageFormat pageFormat = null;

  /**
   * Zero-based page index. PDF pages are requested as selectedIndex+1, so the default of -1 asks
   * for page 0.
   */
  protected int selectedIndex = -1;
  AppFrame app;
  public EditorTextPane textPane;
	/**
	 * The one-unit stroke used for grid lines.
	 */
	static final BasicStroke thinStroke = new BasicStroke(1);

  boolean changed = false;

  FloatRect layoutHelper;

  /**
   * A shared clipboard owner whose lostOwnership callback does nothing.
   */
  private static ClipboardOwner clipboardOwner = new EmptyClipboardOwner();

  static class EmptyClipboardOwner implements ClipboardOwner
  {
    public void lostOwnership(Clipboard clipboard, Transferable transferable) {}
  }

	/**
	 * Layers are painted in this order: page body (a filled background, or the PDF page plus undo
	 * actions when locked), then the background icon, then the grid, then the border. Any
	 * exception is printed and painting stops at that point.
	 */
	@Override
	@SuppressWarnings("unchecked")
	protected void paintComponent (Graphics graph)
	{
    try
    {
      Graphics2D g = (Graphics2D)graph;
      Color oldColor = g.getColor();
      Stroke oldStroke = g.getStroke();
      AffineTransform af = g.getTransform();

      // fall back to the screen dimension if no print size is set
      if (printSize.width < 1 || printSize.height < 1)
      {
        // This writes into printSize itself, so the fallback to pageSize stays in place for later
        // paints.
        printSize.width = pageSize.width;
        printSize.height = pageSize.height;
      }

      if (app.antiAlias)
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      // render page background
      if (!isLocked())
      {
        g.setColor(backgroundColor);
        g.fillRect(0, 0, printSize.width, printSize.height);
      }
      // render the page from the pdf file or from the cached page image
      else
      {
        // The first locked paint renders the PDF page at printSize and stores it in
        // app.document.cachedImage. Later paints draw that stored image until the field is set
        // back to null.
        if (app.document.cachedImage==null)
        {
          PDFPage pdfPage = app.document.pdfFile.getPage(selectedIndex+1, true);
          if (pdfPage != null)
          {
            Rectangle rect = new Rectangle(0,0, printSize.width, printSize.height);
            Image img = pdfPage.getImage(rect.width, rect.height, null, this, true, true);
            g.drawImage(img, 0, 0, this);
            // The cast expects a BufferedImage. Any exception here ends up in the outer catch.
            app.document.cachedImage = (BufferedImage)img;
          }
        }
        else
          g.drawImage(app.document.cachedImage, 0, 0, this);
        // paint all undo commands
        for (int index=0; index < backups.size(); index++)
        {
          // Undo actions are painted in forward order and only over the locked PDF page.
          UndoAction cmd = (UndoAction)backups.elementAt(index);
          if (cmd != null)
            cmd.paintTo(g);
        }
      }
      // reset style
      g.setTransform(af);
      g.setColor(oldColor);
      g.setStroke(oldStroke);
      // render user defined background picture
      if (backgroundIcon != null && app.showPageBorders)
      {
        // original image size
        Image image = backgroundIcon.getImage();
        int width = image.getWidth(this);
        int height = image.getHeight(this);
        // scale the image for zoom factors above 1
        if (app.zoom > 1.01)
        {

          // At zoom 1.01 or less the icon keeps its natural size. Above that both sides scale; at
          // zoom 1.5 a 400x300 image becomes 600x450.
          width = (int)Math.round(image.getWidth(this) * app.zoom);
          height = (int)Math.round(image.getHeight(this) * app.zoom);
        }
        g.drawImage(backgroundIcon.getImage(), 0, 0, width, height, this);
      }

      // paint grid
      if (app.gridVisible && !app.dialogOpen)
      {
        g.setColor(app.gridColor);
        g.setStroke(thinStroke);

        // Grid offsets and spacings are stored in page units and scaled by zoom here.
        double startX = app.startX * app.zoom;
        double startY = app.startY * app.zoom;
        double grid1X = app.gridX1 * app.zoom;
        double grid1Y = app.gridY1 * app.zoom;
        double grid2X = app.gridX2 * app.zoom;
        double grid2Y = app.gridY2 * app.zoom;
        double grid3X = app.gridX3 * app.zoom;
        double grid3Y = app.gridY3 * app.zoom;
        double grid4X = app.gridX4 * app.zoom;
        double grid4Y = app.gridY4 * app.zoom;

        // One loop pass advances by up to four spacings, so their sum is the repeat period. With
        // gridX1=10, gridX2=20 and zoom 2, the period is 60: lines fall at 20, 60, 80, 120 and so
        // on.
        double gridX = grid1X + grid2X + grid3X + grid4X;
        double gridY = grid1Y + grid2Y + grid3Y + grid4Y;

        // Both periods must be positive. This also guards the divisions below against a zero
        // period.
        if (gridX > 0 && gridY > 0)
        {
          Line2D line = new Line2D.Double();
          // The number of periods is rounded. Continuing the example, a width of 600 divided by 60
          // gives 10 passes, ending at x=600.
          int widthNum = (int)Math.round((double)printSize.width / gridX);
          int heightNum = (int)Math.round((double)printSize.height / gridY);

          // render static start points
          if (startX > 0)
          {
            // A positive offset draws its own line first, and the repeated lines then count from
            // that offset.
            line.setLine(startX, 0, startX, printSize.height);
            g.draw(line);
          }
          if (startY > 0)
          {
            line.setLine(0, startY, printSize.width, startY);
            g.draw(line);
          }
          // render vertical lines
          for (int index=0; index < widthNum; index++)
          {
            if (grid1X > 0)
            {
              startX += grid1X;
              line.setLine(startX, 0, startX, printSize.height);
              g.draw(line);
            }
            if (grid2X > 0)
            {
              startX += grid2X;
              line.setLine(startX, 0, startX, printSize.height);
              g.draw(line);
            }
            if (grid3X > 0)
            {
              startX += grid3X;
              line.setLine(startX, 0, startX, printSize.height);
              g.draw(line);
            }
            if (grid4X > 0)
            {
              startX += grid4X;
              line.setLine(startX, 0, startX, printSize.height);
              g.draw(line);
            }
          }
          // render horizontal lines
          for (int index=0; index < heightNum; index++)
          {
            if (grid1Y > 0)
            {
              startY += grid1Y;
              line.setLine(0, startY, printSize.width, startY);
              g.draw(line);
            }
            if (grid2Y > 0)
            {
              startY += grid2Y;
              line.setLine(0, startY, printSize.width, startY);
              g.draw(line);
            }
            if (grid3Y > 0)
            {
              startY += grid3Y;
              line.setLine(0, startY, printSize.width, startY);
              g.draw(line);
            }
            if (grid4Y > 0)
            {
              startY += grid4Y;
              line.setLine(0, startY, printSize.width, startY);
              g.draw(line);
            }
          }
        }
        // restore style
        g.setColor(oldColor);
        g.setStroke(oldStroke);
      }

      // paint page borders
      if (!app.dialogOpen)
      {
        g.setStroke(oldStroke);
        g.setColor(Color.lightGray);
        // The border sits one pixel outside the margin box. With margins of 25, zoom 2 and a
        // 600-pixel width, it starts at x=49 and is 502 wide.
        double left =  margins.left * app.zoom;
        double top =   margins.top * app.zoom;
        double right =  margins.right * app.zoom;
        double bottom = margins.bottom * app.zoom;
        g.drawRect ((int)left - 1, (int)top - 1, printSize.width - (int)left - (int)right + 2, printSize.height - (int)top - (int)bottom + 2);
        g.setColor(Color.darkGray);
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
	}

  /**
   * The first argument bounds the image height and the second bounds its width, while the page
   * aspect ratio is kept. For a 600x800 page with hints (200,200), the result is 150 wide and 200
   * tall; for an 800x600 page it is 200x150. Returns null if drawing throws.
   */
  public Image renderScaledImage(int hintWidth, int hintHeight)
  {
    // obtain the correct aspect ratio
    double ratio = (double)pageWidth / (double)pageHeight;
    int extW = (int)Math.ceil(hintWidth * ratio);
    if (extW > hintHeight)
    {
      extW = hintHeight;
      hintWidth = (int)Math.ceil(extW/ratio);
    }
    else hintHeight = extW;

		BufferedImage image = new BufferedImage(hintHeight, hintWidth, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = (Graphics2D)image.getGraphics();

    g.setClip(0, 0, hintHeight, hintWidth);
    try
    {
      // Items paint in zoomed page coordinates, so the scale divides by zoom. For a 600-unit page,
      // a 150-pixel image and zoom 2, the factor is 0.125, which maps 1200 zoomed units to 150
      // pixels.
      double widthRatio = (double) hintHeight / (double)pageWidth;
      double heightRatio = (double) hintWidth / (double)pageHeight;
      widthRatio = widthRatio / app.zoom;
      heightRatio = heightRatio / app.zoom;
      // save current transformation matrix
      AffineTransform af0 = g.getTransform();
      // render the page from the pdf file
      if (isLocked())
      {
        PDFPage pdfPage = null;
        try
        {
          pdfPage = app.document.pdfFile.getPage(selectedIndex+1, true);
          if (pdfPage != null)
            g.drawImage(pdfPage.getImage(hintHeight, hintWidth, null, this, true, true), 0, 0, this);
        }
        catch (Exception ex1) // fill white page
        {
          // If the PDF page cannot be rendered, a white block is drawn instead. Its width comes
          // from the empty page's aspect ratio times the image height.
          int w = hintWidth;
          pdfPage = app.document.pdfFile.getEmptyPage(selectedIndex+1, true);
          if (pdfPage != null)
            w = (int)Math.ceil(hintWidth * pdfPage.getAspectRatio());
          Image img = new BufferedImage(w,  hintWidth, BufferedImage.TYPE_INT_ARGB);
          Graphics gtmp = img.getGraphics();
          gtmp.setColor(Color.white);
          gtmp.fillRect(0, 0, w,  hintWidth);
          g.drawImage(img, 0, 0, this);
        }
      }
      // reset style
      g.setTransform(af0);
      // The scale is applied after the PDF page is drawn, so the page image itself stays unscaled.
      g.scale(widthRatio, heightRatio);
      // render page background
      if (!isLocked())
      {
        g.setColor(backgroundColor);
        g.fillRect(0, 0, (int)(pageWidth * app.zoom), (int)(pageHeight * app.zoom));
        // render user defined background picture
        if (backgroundIcon != null)
        {
          // original image size
          Image image2 = backgroundIcon.getImage();
          int width = image2.getWidth(this);
          int height = image2.getHeight(this);
          // scale the image for zoom factors above 1
          if (app.zoom > 1.01)
          {
            width = (int)Math.round(image2.getWidth(this) * app.zoom);
            height = (int)Math.round(image2.getHeight(this) * app.zoom);
          }
          // now render the image object
          g.drawImage(backgroundIcon.getImage(), 0, 0, width, height, this);
        }
        // render all printable text
        AffineTransform af = g.getTransform();
        // Margins are multiplied by zoom because the transform already divides by zoom.
        g.translate(marginLeft * app.zoom, marginTop * app.zoom);
        textPane.printAll(g);
        // restore transformation and other values again first
        g.setTransform(af);
      }
      // paint all page items in reverse paint order
      for (int i=imageBoxes.size() - 1; i >= 0; i--)
      {
        // Images are skipped when locked; shapes and text boxes are skipped when hidden; form
        // fields are skipped when calcPending.
        ImageItem field = (ImageItem)imageBoxes.elementAt(i);
        if (field != null && !field.locked)
          field.paintImageTo(g);
      }
      for (int i=shapes.size() - 1; i >= 0; i--)
      {
        ActionCommand field = (ActionCommand)shapes.elementAt(i);
        if (field != null && !field.hidden)
          field.paintTo(g, true);
      }
      int no = 1;
      for (int i=textBoxes.size() - 1; i >= 0; i--)
      {
        TextBox field = (TextBox)textBoxes.elementAt(i);
        if (field != null && !field.hidden)
          field.paintTo(g, true);
      }
      for (int i=backups.size() - 1; i >= 0; i--)
      {
        UndoAction field = (UndoAction)backups.elementAt(i);
        if (field != null)
          field.paintTo(g, true);
      }
      // paint form fields in regular paint order
      for (int i=0; i < items.size(); i++)
      {
        FormField field = (FormField)items.elementAt(i);
        if (field != null && !field.calcPending)
          field.paintField(g, true);
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      image = null;
    }
    return image;
  }

  /**
   * Prints the page given by selectedIndex and reads neither pformat nor pagenum. Returns 0, which
   * is Printable.PAGE_EXISTS, for any page index.
   */
  @SuppressWarnings("unchecked")
  public int print(Graphics graph, PageFormat pformat, int pagenum) throws PrinterException
  {
    app.pageNumberField.requestFocus();
    resetLayers();
    // switch on Antialiasing
    Graphics2D g = (Graphics2D)graph;
    g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

    // A white background is left unpainted. A colour fill is drawn only when the page is not
    // rendered from the PDF.
    if (!app.document.pdfRendering && backgroundColor != null && !backgroundColor.equals(Color.white))
    {
      g.setColor(backgroundColor);
      g.fillRect(0, 0, pageSize.width, pageSize.height);
    }
    if (backgroundIcon != null && app.showPageBorders)
      g.drawImage(backgroundIcon.getImage(), 0, 0, this);
    if (app.alertsEnabled)
    {
      Image image = app.document.logoIcon.getImage();
      // The logo is placed as if it were 300 units square and centred; on a 612-wide page it
      // starts at x=156. It is drawn at its natural size.
      g.drawImage(image, (pageSize.width - 300) / 2,  (pageSize.height - 300) / 2, image.getWidth(this), image.getHeight(this), this);
    }

    // save start transformation
    AffineTransform af = g.getTransform();
    // render the page from the pdf file
    if (app.document.pdfRendering)
    {
      PDFPage pdfPage = app.document.pdfFile.getPage(selectedIndex+1, true);
      if (pdfPage != null)
      {
        Rectangle rect = new Rectangle(0,0, pageSize.width, pageSize.height);
        // PDFRenderer draws the page straight onto the printer graphics inside rect. waitForFinish
        // blocks until the page is ready; if interrupted, that page body is silently left out.
        PDFRenderer rend = new PDFRenderer(pdfPage, g, rect, null, null);
        try
        {
          pdfPage.waitForFinish();
          rend.run();
        } catch(InterruptedException ex) {}
      }
    }
    // restore affine transformation
    g.setTransform(af);

    if (app.antialiasing)
    {
      // save current transformation matrix
      af = g.getTransform();
      // An editable pane is switched to non-editable only while printAll runs, then switched back.
      if (textPane.isEditable())
      {
        textPane.setEditable(false);
        g.translate(marginLeft, marginTop);
        textPane.printAll(g);
        textPane.setEditable(true);
      }
      else
      {
        g.translate(marginLeft, marginTop);
        textPane.printAll(g);
      }
      // restore transformation and other values again first
      g.setTransform(af);
    }

    // Each item layer below prints only while its app flag is set. visibleFlag is passed through
    // to the item painters.
    if (app.autoSave)
    {
      for (int i=imageBoxes.size() - 1; i >= 0; i--)
      {
        ImageItem field = (ImageItem)imageBoxes.elementAt(i);
        if (field != null && !field.locked)
          field.paintImageTo(g);
      }
    }
    if (app.showAnnotations)
    {
      for (int i=shapes.size() - 1; i >= 0; i--)
      {
        ActionCommand field = (ActionCommand)shapes.elementAt(i);
        if (field != null && !field.hidden)
          field.paintTo(g, visibleFlag);
      }
    }
    if (app.allowStyleChange)
    {
      for (int i=textBoxes.size() - 1; i >= 0; i--)
      {
        TextBox field = (TextBox)textBoxes.elementAt(i);
        if (field != null && !field.hidden)
          field.paintTo(g, visibleFlag);
      }
    }
    for (int i=backups.size() - 1; i >= 0; i--)
    {
      UndoAction field = (UndoAction)backups.elementAt(i);
      if (field != null)
        field.paintTo(g, visibleFlag);
    }
    if (app.allowParagraphChange)
    {
      for (int i=0; i < items.size(); i++)
      {
        FormField field = (FormField)items.elementAt(i);
        if (field != null && !field.calcPending)
          field.paintField(g, visibleFlag);
      }
    }

		return 0; // means page is avail
	}

  /**
   * Walks the Swing View tree depth first and paints only leaf views, each within the allocation
   * its parent computes. Children whose allocation is null are skipped along with their subtrees.
   */
  protected boolean paintView(Graphics2D gg, Shape a, View v)
  {
    boolean bres = false;
    gg.getClipBounds();

    if (v.getViewCount() > 0)
    {
      int n = v.getViewCount();
      for (int i=0; i < n; i++ )
      {
        Shape cr = v.getChildAllocation(i, a);
        if (cr != null && paintView(gg, cr, v.getView(i)))
          bres = true;
      }
    }
    else
    {
      v.paint(gg, a);
    }
    return bres;
  }

  /**
   * A baseLayer other than 1 (PageFormat.PORTRAIT) swaps width and height, so a 612x792 page
   * becomes 792x612 paper. The imageable area covers the whole sheet, and the shared paper and
   * pageFormat objects are changed in place, so both must already exist.
   */
  public PageFormat getPageFormat()
  {
		// check for landscape mode
		if (baseLayer != 1)
		{
			paper.setSize(pageHeight, pageWidth);
      paper.setImageableArea(0, 0, pageHeight, pageWidth);
		}
		else
		{
			paper.setSize(pageWidth, pageHeight);
      paper.setImageableArea(0, 0, pageWidth, pageHeight);
		}
		pageFormat.setOrientation(baseLayer);
		pageFormat.setPaper(paper);
    return pageFormat;
  }

	@SuppressWarnings("unchecked")
  public void writePdfContent(Canvas canvas, RenderContext context, int engine, int engine2)
  {
    // Steps run in this order: field scripts, clearing the selection, background image, logo,
    // clipped text, item layers, link areas, form fields, then footer links.
    runFieldScripts(false);
    if (!isLocked())
      textPane.select(0, 0);

    app.pageNumberField.requestFocus();
    context.reset();
    // save background image
    if (backgroundIcon != null)
    {
      try
      {
        // The background file is loaded again from app.tempDir. Any failure silently leaves the
        // background out.
        ImageDocument document = ImageDocument.load(app.tempDir + app.fileSeparator + backgroundFileName);
        float x = document.getWidth();
        float y = document.getHeight();
        // The y position is the page height minus the icon pixel height; on a 792 page a 300-high
        // icon gets 492.
        document.setPosition(0, pageSize.height - backgroundIcon.getImage().getHeight(this));
        if (backgroundScale != 1)
          document.scale(x / (float)backgroundScale, y / (float)backgroundScale);
        context.drawImage(document);
      }
      catch (Exception pex) {}
    }
    // render the logo in the page center
    if (app.alertsEnabled)
    {
      try
      {
        // The logo is drawn between a reset and a restore of the context.
        context.reset();
        int x = (pageSize.width - 300) / 2;
        int y = (pageSize.height - 300) / 2;
        ImageDocument document = ImageDocument.fromImage(app.document.logoIcon.getImage(), null);
        document.setPosition(x, y);
        context.drawImage(document);
        context.restore();
      }
      catch (Exception ex) {}
    }

    AffineTransform af0;
    if (!isLocked())
    {
      HintGraphics g2 = (HintGraphics)context.createGraphics(pageSize.width, pageSize.height, AppFrame.documentWriter);
      Shape cl = g2.getClip();
      // The clip leaves out the left and top margins. With margins of 25 on a 612x792 page, it is
      // (24, 25, 586, 767).
      g2.clipRect(margins.left - 1, margins.top, pageSize.width - margins.left - 1, pageSize.height - margins.top);
      if (textPane.getDocument().getLength() > 0)
      {
        // paint text
        context.setMatrix(1, 0, 0, 1, 0, 0);
        af0 = g2.getTransform();
        if (textPane.isEditable())
        {
          textPane.setEditable(false);
          g2.translate(marginLeft, marginTop);
          textPane.printAll(g2);
          textPane.setEditable(true);
        }
        else
        {
          g2.translate(marginLeft, marginTop);
          textPane.printAll(g2);
        }
        // restore transformation and other values again first
        g2.setTransform(af0);
      }
      // restore the clip and release the graphics
      g2.setClip(cl);
      g2.dispose();
    }

    // Called before any item is written to the canvas.
    removeOutOfBounds();
    // paint all page items in reverse paint order
    for (int i=imageBoxes.size() - 1; i >= 0; i--)
    {
      ImageItem field = (ImageItem)imageBoxes.elementAt(i);
      if (field != null && !field.locked)
        field.renderTo(canvas, context, pageSize);
    }
    for (int i=backups.size() - 1; i >= 0; i--)
    {
      UndoAction field = (UndoAction)backups.elementAt(i);
      if (field != null)
        field.writeTo(canvas, context, pageSize);
    }
    for (int i=shapes.size() - 1; i >= 0; i--)
    {
      ActionCommand field = (ActionCommand)shapes.elementAt(i);
      if (field != null && !field.hidden)
        field.writeTo(canvas, context, pageSize);
    }
    for (int i=textBoxes.size() - 1; i >= 0; i--)
    {
      TextBox field = (TextBox)textBoxes.elementAt(i);
      if (field != null && !field.hidden)
        field.writeTo(canvas, context, pageSize);
    }
    // Link areas are added in forward order, and those currently selected are skipped.
    for (int i=0; i < boxes.size(); i++)
    {
      LinkArea field = (LinkArea)boxes.elementAt(i);
      if (field != null && !field.selected)
        field.addLink(canvas, context, pageSize);
    }

    // groupList records each FieldGroup2 already written, so a group whose parent is this canvas
    // is written once, however many of its fields appear.
    Vector groupList = new Vector();
    FieldGroup2 lastGroup = null;
    // switch the hover state of editable fields off while writing
    for (int i=0; i < items.size(); i++)
    {
      FormField field = (FormField)items.elementAt(i);
      if (field != null && !field.calcPending)
      {
        // Hover is turned off for fields that meet this test and turned back on afterwards with
        // the same test, so the same fields are restored as long as none change during writing.
        if (app.dialogOpen && app.showMarks && !field.readonly && field.fieldType != 2)
          field.setHoverState(false);
      }
    }
    for (int i=0; i < items.size(); i++)
    {
      FormField field = (FormField)items.elementAt(i);
      if (field != null && !field.calcPending)
      {
        // grouped fields are written once per group
        if (field.fieldType==3)
        {
          FieldGroup2 group = field.getGroup();
          if (group.getParent() == this && (groupList.isEmpty() || !groupList.contains(group)))
          {
            group.writeFields(canvas, context, pageSize);
            groupList.addElement(group);
          }
        }
        else
        {
          // The part of the hint before its last dot names the FieldGroup looked up in the second
          // branch.
          int pos = field.getHint().lastIndexOf('.');
          if (app.document.isGroupName(field.getHint(), field))
          {
            try
            {
              ItemGroup group = app.document.getItemGroup(field.getHint());
              // An ItemGroup is prepared only while its painted flag is false. Any exception
              // silently drops this field from the output.
              if (group != null && !group.painted)
              {
                field.paintPrint(canvas, context, pageSize);
                (group).preparePrint(canvas, context, pageSize);
              }
              else
                field.paintPrint(canvas, context, pageSize);
            }
            catch (Exception ex) {}
          }
          else if (app.document.findGroupObject(field.getHint())!= null && pos != -1)
          {
            try
            {
              String name = field.getHint().substring(0, pos);
              FieldGroup group = app.document.findGroupByName(name);
              // A hidden group still has its field painted, but the group itself is not written.
              if (group != null && !group.hidden)
              {
                field.paintPrint(canvas, context, pageSize);
                ((FieldGroup)group).writeTo(canvas, context, pageSize);
              }
              else
                field.paintPrint(canvas, context, pageSize);
            }
            catch (Exception ex) {}
          }
          else // normal field
          {
            field.paintPrint(canvas, context, pageSize);
            field.preparePrint(canvas, context, pageSize);
          }
        }
      }
    }
    // switch the hover state on again
    for (int i=0; i < items.size(); i++)
    {
      FormField field = (FormField)items.elementAt(i);
      if (field != null && !field.calcPending)
      {
        if (app.dialogOpen && app.showMarks && !field.readonly && field.fieldType != 2)
          field.setHoverState(true);
      }
    }
    if (app.alertsEnabled)
    {
      try
      {
      	// Two blue 20-point text runs, each covered by a link annotation. The first starts at
      	// x=50; the second starts 230 units in from the right edge. Both baselines sit 55 units
      	// below the raw height.
      	String url = "www.vendor.example";
        String mail = app.document.resources.getString("www.pdf-office.com");
        context.beginText();
		    context.setFont(app.document.footerFont, 20);
        context.setColor(0,0,255);
        context.setTextPosition(50, getRawHeight() - 55);
        context.showText(url);
        context.endText();
        app.document.linkDraw = new HyperlinkDraw(canvas, 50, getRawHeight() - 62, 176, getRawHeight() - 36, app.document.linkColor);
        // app.document.linkDraw is overwritten, so afterwards it holds the second annotation.
        canvas.addAnnotation(app.document.linkDraw);

        context.beginText();
		    context.setFont(app.document.footerFont, 20);
        context.setColor(0,0,255);
        context.setTextPosition(getRawWidth() - 230, getRawHeight() - 55);
        context.showText(mail);
        context.endText();
        app.document.linkDraw = new HyperlinkDraw(canvas, getRawWidth() - 226, getRawHeight() - 62, getRawWidth() - 50, getRawHeight() - 36, app.document.emailLinkColor);
        canvas.addAnnotation(app.document.linkDraw);
      }
      catch (Exception ex) {}
    }
    context.restore();
  }

  /**
   * Adds one outline destination per form field that is not calcPending. A run of adjacent type-3
   * fields with the same hint is numbered from 0. For example, hints A, A, B, A (with A type 3)
   * produce A#0, A#1, B, A#0.
   */
  public void writeBookmarks(Canvas canvas)
  {
    canvas.beginOutline();
    String lastName = "";
    int no = 0;
    for (int i=0; i < items.size(); i++)
    {
      FormField field = (FormField)items.elementAt(i);
      if (field != null && !field.calcPending)
      {
        // grouped fields with the same name get a running number
        if (field.fieldType==3)
        {
          if (lastName.equals(field.getHint()))
            canvas.addDestination(field.getHint() + "#" + no);
          else
          {
            no = 0;
            canvas.addDestination(field.getHint() + "#" + no);
          }
          no++;
        }
        else
        {
          canvas.addDestination(field.getHint());
          no = 0;
        }
        lastName = field.getHint();
      }
    }
  }
  /**
   * Both press and release events are passed to showPopupMenu, so it receives each of them.
   */
  class MouseHandler extends MouseInputAdapter
  {
		@Override
		public void mousePressed(MouseEvent event)
		{
			showPopupMenu(event);
		}

		@Override
		public void mouseReleased(MouseEvent event)
		{
			showPopupMenu(event);
		}
  }
}
