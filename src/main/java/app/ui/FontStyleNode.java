/*
 * Swing tree node carrying a label and font settings: size, colour, style name, outline level,
 * index and a selected flag. toString returns the label, which is what a default tree renderer
 * shows.
 */
package app.ui;

import java.awt.Color;

import javax.swing.tree.DefaultMutableTreeNode;

public class FontStyleNode extends DefaultMutableTreeNode{

    private String label;

    private int size;
    private int index;
    private int level;
    private Color color=Color.BLACK;
    /**
     * Style is held as a name, and getStyleFlags and setStyleIndex convert to and from numbers.
     */
    private String fontStyle="plain";
    private boolean selected=false;

    public FontStyleNode(String label,int lvl){
        this.label=label;
        this.level=lvl;
    }

    public int getSize() {
        return size;
    }
    public void setSize(int size) {
        this.size=size;
    }

    public int getIndex() {
        return index;
    }
    public void setIndex(int index) {
        this.index=index;
    }

    public int getOutlineLevel() {
        return level;
    }
    public void setOutlineLevel(int lvl) {
        this.level=lvl;
    }

    public String getLabel(){
        return this.label;
    }
    public void setLabel(String label){
        this.label=label;
    }

    public Color getColor() {
        return color;
    }

    /**
     * Packed ARGB value of color, which starts as black.
     */
    public int getRgb() {
        return color.getRGB();
    }

    public void setColor(Color color) {
        this.color=color;
    }

    public String getFontStyle() {
        return fontStyle;
    }
    /**
     * Returns the java.awt.Font style value: "bold" gives 1 (BOLD), "italic" gives 2 (ITALIC),
     * "italic bold" gives 3 (both), anything else gives 0 (PLAIN).
     */
    public int getStyleFlags() {

        // Matching is exact and case-sensitive, so "bold italic" yields 0.
        if (fontStyle.equals("bold"))
            return 1;
        else if (fontStyle.equals("italic"))
            return 2;
        else if (fontStyle.equals("italic bold"))
            return 3;

        return 0;
    }

    public void setFontStyle(String fontStyle) {
        this.fontStyle=fontStyle;
    }
    /**
     * Inverse of getStyleFlags; any number other than 1, 2 or 3 gives "plain".
     */
    public void setStyleIndex(int fontStyle) {

        if (fontStyle==1)
            this.fontStyle="bold";
        else if (fontStyle==2)
            this.fontStyle="italic";
        else if(fontStyle==3)
            this.fontStyle="italic bold";
        else
            this.fontStyle="plain";
    }

    public void setSelected(boolean selected){
        this.selected=selected;
    }

    public boolean isSelected(){
        return this.selected;
    }

    @Override
    public String toString(){
        return this.label;
    }
}
