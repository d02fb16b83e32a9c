/*
 * Border that draws an optional rectangular outline in the inherited lineColor and, inside it, a
 * bevel of one-unit lines with round(lineWidth) nested rings. The top and left lines take one
 * colour and the bottom and right lines another. Style 2 gives grey top-left and light grey
 * bottom-right; any other style gives white top-left and grey bottom-right. Insets are thickness*2
 * plus the per-side padding from setInsets, and the static strokes and shapes are reused by every
 * instance.
 */
package app.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

public class BevelBorder extends StyledBorder {

    
    // Instance fields

    
    /**
     * The current style: 2 is lowered, any other value raised.
     */
    protected int style= 2;
    
    /**
     * Shadow color.
     */
    protected Color shadowColor= new Color(129,129,129);
    
    
    // Private fields
    
    
    static final float unitWidth= 1.0f;
    
    /**
     * Preset strokes for widths 1, 2 and 3, picked in paintBorder when thickness and lineWidth
     * agree.
     */
    static final BasicStroke thinStroke= new BasicStroke(unitWidth);
    static final BasicStroke mediumStroke= new BasicStroke(2*unitWidth);
    static final BasicStroke thickStroke= new BasicStroke(3*unitWidth);
    
    /**
     * One rectangle and one line shared by all instances and overwritten on each paint call.
     */
    static final Rectangle2D rectShape= new Rectangle2D.Double();
    static final Line2D lineShape= new Line2D.Double();
    
    /**
     * Extra padding per side, added on top of thickness*2 in getBorderInsets; left and right start
     * at 2.
     */
    private int left= 2;
    private int right= 2;
    private int top= 0;
    private int bottom= 0;
    
    
    /**
     * Constructs a border with given color and thickness.
     *
     * @param color The line color.
     *
     * @param thickness The line thickness.
     */
    public BevelBorder(Color color,int thickness){
        
        super(color,thickness);
    }
    
    /**
     * Constructs a border with given corner style, outline
     * color and thickness.
     *
     * @param style The corner style.
     *
     * @param color The line color.
     *
     * @param thickness The line thickness.
     */
    public BevelBorder(int style,Color color,int thickness){
        
        super(color,thickness);
        this.style= style;
    }

    
    /**
     * Returns the border corner style.
     *
     * @return 2 is lowered, any other value raised.
     */
    public int getStyle(){
        
        return style;
    }
    
    
    /**
     * Sets the border corner style.
     *
     * @param style Use 2 for lowered, any other value for raised.
     */
    public void setStyle(int style){
        
        this.style= style;
    }
    
    
    /**
     * These values add to thickness*2 instead of replacing it.
     */
    @Override
    public void setInsets(int left,int right,int top,int bottom){
        
        this.left= left;
        this.right= right;
        this.top= top;
        this.bottom= bottom;
    }
    
    @Override
    public Insets getBorderInsets(Component c){
        
        // Insets takes top, left, bottom, right, so thickness 1 with the default padding gives top
        // 2, left 4, bottom 2, right 4.
        return new Insets(thickness*2+top,thickness*2+left,thickness*2+bottom,thickness*2+right);
    }
    
    
    @Override
    public Insets getBorderInsets(Component c,Insets insets){
        
        insets.left= (thickness*2)+left;
        insets.top= (thickness*2)+top;
        insets.right= (thickness*2)+right;
        insets.bottom= (thickness*2)+bottom;
        
        return insets;
    }
    
    
    @Override
    public void paintBorder(Component c,Graphics g,int x,int y,int width,int height){
        
        Graphics2D g2D= (Graphics2D) g;
        
        Color oldColor= g2D.getColor();
        Stroke oldStroke= g2D.getStroke();
        
        float borderWidth= lineWidth*(float) unitWidth;
        
        // A preset stroke is reused only when thickness is 1, 2 or 3 and lineWidth is within 0.05
        // of it; otherwise a new stroke of lineWidth is made.
        if(thickness==1 && (lineWidth>(unitWidth-0.05f)) && (lineWidth<(unitWidth+0.05f)))
            g2D.setStroke(thinStroke);
        else if(thickness==2 && (lineWidth>(2*unitWidth-0.05f)) && (lineWidth<(2*unitWidth+0.05f)))
            g2D.setStroke(mediumStroke);
        else if(thickness==3 && (lineWidth>(3*unitWidth-0.05f)) && (lineWidth<(3*unitWidth+0.05f)))
            g2D.setStroke(thickStroke);
        else
            g2D.setStroke(new BasicStroke(borderWidth));
        
        // Coordinates move in by half the stroke so the stroke stays inside the bounds: lineWidth
        // 2 gives x1 = x+1 and l = width-2.
        float x1= x+(borderWidth/2.0f);
        float y1= y+(borderWidth/2.0f);
        float x2= x+width-(borderWidth/2.0f);
        float y2= y+height-(borderWidth/2.0f);
        float l= width-borderWidth;
        float h= height-borderWidth;
        
        // Border body
        
        if(lineColor!=null){
            
            // Draw border
            
            g2D.setColor(lineColor);
            
            // With lineColor null the outline is skipped, but the bevel below is still drawn.
            rectShape.setRect(x1,y1,l,h);
            g2D.draw(rectShape);
        }
        
        // Draw fake shadow
        
        if(style==2)
            g2D.setColor(shadowColor);
        else // raised
            g2D.setColor(Color.white);
        
        g2D.setStroke(thinStroke);
        
        // Bevel lines start a further half stroke plus 0.399 inward, past the outline.
        x1= x1+((borderWidth/2.0f)+0.399f);
        y1= y1+((borderWidth/2.0f)+0.399f);
        x2= x2-((borderWidth/2.0f)+0.399f);
        y2= y2-((borderWidth/2.0f)+0.399f);
        
        // Start edges are saved so the bottom-right pass begins from the same outer ring.
        float x1f= x1;
        float y1f= y1;
        float x2f= x2;
        float y2f= y2;
        float xAdd= unitWidth;
        float yAdd= unitWidth;
        // Ring count rounds lineWidth: 2.4 gives 2 rings, 0.4 gives none.
        int shadowCount= Math.round(lineWidth);
        
        for(int a= 0;a<shadowCount;a++){
            
            // This pass draws the left then the top edge, moving every side inward by one unit per
            // ring.
            lineShape.setLine(x1,y1,x1,y2);
            g2D.draw(lineShape);
            lineShape.setLine(x1,y1,x2,y1);
            g2D.draw(lineShape);
            x1+= xAdd;
            y1+= yAdd;
            x2-= xAdd;
            y2-= yAdd;
        }
        
        if(style==2)
            g2D.setColor(Color.lightGray);
        else // raised
            g2D.setColor(shadowColor);
        
        x1= x1f;
        y1= y1f;
        x2= x2f;
        y2= y2f;
        
        for(int a= 0;a<shadowCount;a++){
            
            // Second pass draws the bottom then the right edge on the same rings.
            lineShape.setLine(x1,y2,x2,y2);
            g2D.draw(lineShape);
            lineShape.setLine(x2,y1,x2,y2);
            g2D.draw(lineShape);
            x1+= xAdd;
            y1+= yAdd;
            x2-= xAdd;
            y2-= yAdd;
        }
        
        // Restore state
        
        g2D.setColor(oldColor);
        // Colour and stroke are restored so later painting on the same Graphics is unaffected.
        g2D.setStroke(oldStroke);
    }
}
