/*
 * Paints a circle centred in the component's bounds, reserving no inset space: an optional filled
 * disc, an outline whose stroke comes from the inherited thickness or the dotted setting, and an
 * optional centred dot, then restores the caller's colour and stroke.
 */
package app.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;

public class CircleBorder extends StyledBorder {
	
	/**
	 * When true, the outline uses the stroke from createStroke(true) in place of the width-based
	 * stroke.
	 */
	private boolean dotted = false;
	
	/**
	 * Shared by every instance so the common thicknesses 1 to 3 need no new stroke per paint.
	 */
	static final BasicStroke thinStroke = new BasicStroke(1f);
	static final BasicStroke mediumStroke = new BasicStroke(2f);
	static final BasicStroke thickStroke = new BasicStroke(3f);
	
	public CircleBorder(Color edgePaint, int thickness) {
		super(edgePaint, thickness);
	}
	
	public void setDotted(boolean bool) {
		dotted = bool;
	}
	
	/**
	 * Zero insets, so the circle is painted over the component's area and takes no layout space.
	 */
	@Override
	public Insets getBorderInsets(Component component) {
		return new Insets(0, 0, 0, 0);
	}
	
	@Override
	public Insets getBorderInsets(Component component, Insets insets) {
		insets.left = insets.top = insets.right = insets.bottom = 0;
		return insets;
	}
	
	@Override
	public void paintBorder(Component component, Graphics graphics, int x, int y, int width, int height) {
		Graphics2D g2d = (Graphics2D) graphics;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		Color color = g2d.getColor();
		Stroke stroke = g2d.getStroke();
		
		// Thickness 1, 2 or 3 reuses a shared stroke; any other value builds a stroke from
		// lineWidth.
		if(thickness == 1) {
			g2d.setStroke(thinStroke);
		} else if(thickness == 2) {
			g2d.setStroke(mediumStroke);
		} else if(thickness == 3) {
			g2d.setStroke(thickStroke);
		} else {
			g2d.setStroke(new BasicStroke(lineWidth));
		}
		if(dotted) {
			g2d.setStroke(createStroke(true));
		}
		
		float relX = x + width / 2f;
		float relY = y + height / 2f;
		
		int diameter = width;
		int xPos = x;
		int yPos = y;
		
		// center a square area inside the given bounds
		if(width > height) {
			// The circle fits the shorter side: for bounds 40 by 30, xPos moves right by 5 and
			// diameter is 30.
			xPos += (width - height) / 2;
			diameter = height;
		} else if(height > width) {
			yPos += (height - width) / 2;
			diameter = width;
		}
		
		if(fillColor != null) {
			g2d.setColor(fillColor);
			g2d.fillOval(xPos, yPos, diameter, diameter);
		}
		
		float width2 = lineWidth;
		// The outline shrinks by the line width so the stroke stays inside the square: diameter 30
		// and lineWidth 2 give a 27.99 circle, offset 13.995 either side of the centre.
		float strokeWidth = diameter - width2 - 0.01f;
		float offset = strokeWidth / 2f;
		// The outline is centred at (x + width/2, y + height/2).
		float posX = relX - offset;
		float posY = relY - offset;
		
		if(lineColor != null) {
			g2d.setColor(lineColor);
			Ellipse2D.Double ellipse = new Ellipse2D.Double(posX, posY, strokeWidth, strokeWidth);
			g2d.draw(ellipse);
		}
		
		if(showDot) {
			if(dotColor != null) {
				g2d.setColor(dotColor);
			}
			
			// Dot size from the diameter: with 30 and lineWidth 2, delta is (7.5 - 2) * 2 = 11 and
			// length is 30 - (11 + 8) = 11, drawn centred.
			float size = (float) diameter;
			float delta = size / 4f - width2;
			delta *= 2f;
			float length = size - (delta + width2 + width2 + width2 + width2);
			posX = length / 2f;
			posY = posX;
			Ellipse2D.Double ellipse = new Ellipse2D.Double(relX - posX, relY - posY, length, length);
			g2d.fill(ellipse);
		}
		
		// Restores colour and stroke so later painting on the shared Graphics is unaffected.
		g2d.setColor(color);
		g2d.setStroke(stroke);
	}
}
