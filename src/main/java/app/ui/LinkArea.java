/*
 * Keeps a link rectangle in page units together with a copy scaled to pixels by the document zoom,
 * and writes it as a hyperlink onto a PDF canvas. setBounds and updatePixelBounds refresh the
 * pixel copy that getRectangle returns. addLink flips the rectangle into bottom-up page
 * coordinates and chooses the link action from the target text.
 */
package app.ui;

import app.pdf.form.FloatRect;
import app.pdf.form.BorderStyle;
import app.pdf.form.Canvas;
import app.pdf.form.HyperlinkDraw;
import app.pdf.form.LinkAction;
import app.pdf.form.RenderContext;

import java.awt.Dimension;
import java.awt.Rectangle;

/** A rectangular area that is written to a PDF page as a link. */
public class LinkArea {
  public  MainWindow     document;
  public  PageCanvas     page;
  public  ElementCanvas  linkTarget;
  public  String         target;
  public  double         x        = 0.0;
  public  double         y        = 0.0;
  public  double         width    = 150.0;
  public  double         height   = 20.0;
  /**
   * The pixel bounds are a cache that goes stale when document.zoom changes, until
   * updatePixelBounds or setBounds runs again.
   */
  public  int            pixelX,
                         pixelY,
                         pixelWidth,
                         pixelHeight;
  public  double         zoom     = 1;
  public  boolean        hidden   = false;
  public  boolean        selected = false;

  public LinkArea(MainWindow document, ElementCanvas linkTarget) {
    this.document   = document;
    this.linkTarget = linkTarget;
  }

  public void updatePixelBounds() {
    // The int cast truncates: x 10.7 at zoom 1.5 gives 16.05, stored as 16.
    pixelX = (int)(x * document.zoom);
    pixelY = (int)(y * document.zoom);
    pixelWidth = (int)(width * document.zoom);
    pixelHeight = (int)(height * document.zoom);
  }

  public void setBounds(double x, double y, double width, double height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
    pixelX = (int)(this.x * document.zoom);
    pixelY = (int)(this.y * document.zoom);
    pixelWidth = (int)(this.width * document.zoom);
    pixelHeight = (int)(this.height * document.zoom);
  }

  /**
   * Built from the cached pixel fields, not from the page-unit values.
   */
  public Rectangle getRectangle() {
    return new Rectangle(pixelX, pixelY, pixelWidth, pixelHeight);
  }

  public void addLink(Canvas canvas,
                      RenderContext renderContext, Dimension pageSize) {
    try {
      // PDF coordinates start at the bottom of the page
      float x1 = (float)x,
            y1 = (float)pageSize.height - (float)y - (float)height,
            x2 = x1 + (float)width,
            y2 = y1 + (float)height;
      // With a page height of 842, y 100 and height 20 give y1 722 and y2 742.
      FloatRect bounds = new FloatRect(x1, y1, x2, y2);
      if (target != null) {
        // Targets starting with http, ftp or mailto become URI links, and "#" followed by a number
        // links to that page; any other target, or "#" with a non-number, adds no link.
        if (target.startsWith("http") || target.startsWith("ftp") ||
            target.startsWith("mailto")) {
           LinkAction action = new LinkAction(target);
                      canvas.addHyperlink(new HyperlinkDraw(canvas, x1, y1, x2, y2, action));
        } else if (target.startsWith("#")) {
          BorderStyle borderStyle = new BorderStyle(0, -1.0F, -1.0F, 0.0F);
          int index = -1;
          try {
            index = Integer.parseInt(target.substring(1));
            LinkAction action = LinkAction.goToPage(index, borderStyle, canvas);
                        canvas.addHyperlink(new HyperlinkDraw(canvas, x1, y1, x2, y2, action));
          } catch (NumberFormatException nfe) {}
        }
      }
    } catch (Exception e) {
      // Failures are printed and not rethrown, so a bad link does not stop the caller.
      System.out.println(e);
    }
  }
}
