/*
 * Paints a JLabel's icon and text turned a quarter turn either way, or a half turn, by laying them
 * out in a turned box with BasicLabelUI's layoutCL and then rotating the Graphics2D before
 * painting. setRotated must be true for any turn. With it, setFlipped picks the half turn and
 * takes precedence over setRotatedLeft, which picks anticlockwise over the default clockwise.
 * getPreferredSize swaps width and height for the quarter turns, so layouts give the turned label
 * room. The three rectangles are reused by every paint call and cleared before each layout.
 */
package app.util;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicLabelUI;

/**
 * Label UI that paints the label's text and icon turned by 90 degrees clockwise (rotated),
 * 90 degrees anticlockwise (rotated left) or 180 degrees (rotated and flipped). Not rotated, it
 * paints like a plain label.
 */
public class RotationControl extends BasicLabelUI {

  private boolean rotated = false;
  private boolean rotatedLeft = false;
  private boolean flipped = false;

  private Rectangle paintIconR = new Rectangle();
  private Rectangle paintTextR = new Rectangle();
  private Rectangle paintViewR = new Rectangle();

  public void setRotated(boolean rotated) {
    this.rotated = rotated;
  }

  public void setRotatedLeft(boolean rotatedLeft) {
    this.rotatedLeft = rotatedLeft;
  }

  public void setFlipped(boolean flipped) {
    this.flipped = flipped;
  }

  /**
   * True for either 90 degree turn. A rotated and flipped label makes a half turn, where the box
   * keeps its shape.
   */
  private boolean quarterTurn() {
    return rotated && !flipped;
  }

  @Override
  public Dimension getPreferredSize(JComponent c) {
    Dimension dim = super.getPreferredSize(c);
    // For a quarter turn a preferred size of 80 x 20 becomes 20 x 80.
    return quarterTurn() ? new Dimension(dim.height, dim.width) : dim;
  }

  @Override
  public void paint(Graphics g, JComponent c) {
    // Without rotated, the rotatedLeft and flipped settings have no effect.
    if (!rotated) {
      super.paint(g, c);
      return;
    }
    JLabel label = (JLabel) c;
    String text = label.getText();
    Icon icon = label.isEnabled() ? label.getIcon() : label.getDisabledIcon();
    if (icon == null && text == null)
      return;

    FontMetrics fm = g.getFontMetrics();
    Insets insets = c.getInsets();
    // The text is laid out in the turned box: width and height swap for a quarter turn.
    int w = quarterTurn() ? c.getHeight() : c.getWidth();
    int h = quarterTurn() ? c.getWidth() : c.getHeight();
    // For a quarter turn the component's top and bottom insets border the turned box's width, and
    // its left and right insets border the turned box's height.
    paintViewR.x = quarterTurn() ? insets.top : insets.left;
    paintViewR.y = quarterTurn() ? insets.left : insets.top;
    paintViewR.width = w - (quarterTurn() ? insets.top + insets.bottom : insets.left + insets.right);
    paintViewR.height = h - (quarterTurn() ? insets.left + insets.right : insets.top + insets.bottom);
    // Cleared so that layoutCL starts from empty rectangles rather than from the previous paint's
    // results.
    paintIconR.x = paintIconR.y = paintIconR.width = paintIconR.height = 0;
    paintTextR.x = paintTextR.y = paintTextR.width = paintTextR.height = 0;
    // layoutCL places the icon and text inside paintViewR and returns the text, shortened if it
    // does not fit the width.
    String clippedText = layoutCL(label, fm, text, icon, paintViewR, paintIconR, paintTextR);

    Graphics2D g2 = (Graphics2D) g;
    // Restored at the end, so painting done after this method is not turned.
    AffineTransform saved = g2.getTransform();
    if (flipped) {
      g2.rotate(Math.PI, c.getWidth() / 2.0, c.getHeight() / 2.0);
    } else if (rotatedLeft) {
      // Rotating by -90 degrees and then translating by -height maps a point (x, y) of the turned
      // box to (y, height - x). Its origin lands at the bottom-left corner, and the text reads
      // upwards.
      g2.rotate(-Math.PI / 2);
      g2.translate(-c.getHeight(), 0);
    } else {
      // Rotating by +90 degrees and then translating by -width maps (x, y) to (width - y, x). The
      // origin lands at the top-right corner, and the text reads downwards.
      g2.rotate(Math.PI / 2);
      g2.translate(0, -c.getWidth());
    }
    if (icon != null)
      icon.paintIcon(c, g2, paintIconR.x, paintIconR.y);
    if (text != null) {
      int textX = paintTextR.x;
      // Text is drawn from its baseline, so the ascent is added to the top of the text rectangle.
      int textY = paintTextR.y + fm.getAscent();
      if (label.isEnabled())
        paintEnabledText(label, g2, clippedText, textX, textY);
      else
        paintDisabledText(label, g2, clippedText, textX, textY);
    }
    g2.setTransform(saved);
  }
}
