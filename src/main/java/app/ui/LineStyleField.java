/*
 * Form field editor for a checkbox-style item drawn on a page canvas with three same-sized labels,
 * whose border object is picked from a border style number and textAlign. setStrokeStyle builds or
 * updates that border, keeping it in listener, its kind in tabIndex and its unzoomed width in
 * lineSpacing. setBorderWidth switches the check symbol and textAlign, and forces a rebuild
 * through suppressUpdate when the border kind must change. setChecked shows the state either as
 * label3 text or on the border, and resetAppearance replays exportValue through it. renderInto
 * turns the stored point bounds and these settings into a TextRenderer and creates the PDF field
 * under a parent.
 */
package app.ui;

import app.pdf.form.FloatRect;
import app.pdf.form.Canvas;
import app.pdf.form.PdfFormField;
import app.pdf.form.TextRenderer;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JLabel;

/**
 * Checkbox field that keeps two labels with identical bounds. label3 is the active component when
 * textAlign is not 2, and label4 when textAlign is 2 (there the border draws the check state).
 * Methods here keep at most the active one visible.
 */
public class LineStyleField extends CheckBoxField{
    public JLabel label4;

    /**
     * Replaced by a new TextRenderer on each renderInto call.
     */
    TextRenderer renderer;
    /**
     * Cleared at the end of the rebuild branch of setStrokeStyle, so it forces one rebuild only.
     */
    public boolean suppressUpdate=false;
    /**
     * Container remembered from applyActionInteger.
     */
    public PageCanvas layers;
    /**
     * Starts with textAlign 2 and the circle symbol, so label4 is the active label; it stays
     * hidden until a style or visibility call shows it.
     */
    public LineStyleField(MainWindow mainFrame,ControllerHandler layer){
        super(mainFrame,layer);
        
        fieldType= 3;
        // circleSymbol with textAlign 2 is the same pair that setBorderWidth(2) sets.
        currentSymbol= circleSymbol;
        // renderInto treats the name "On" specially by appending the item's group index.
        mappedName="On";
        
        locked= false;
        textAlign= 2;
        
        label4 = new JLabel();
        label4.setCursor(arrowCursor);
        label4.setOpaque(false);
        label4.setVisible(false);
        // label4 shares the field's mouse handler and focus listener, so events reach the same
        // code whichever label is active.
        label4.addMouseListener(getMouseHandler());
        label4.addFocusListener(eventHandler);
        
    }
    
    
    @Override
    public void applyActionInteger(PageCanvas layerContainer,Integer layer)
    {
        // All three components join the same layer, and the container is kept in layers.
        layerContainer.add(label3,layer);
        layerContainer.add(label4,layer);
        layerContainer.add(label,layer);
        layers=layerContainer;
    }
    @Override
     public void applyActionIndex(PageCanvas layerContainer,int layer)
    {
        // Each component moves to the new layer, keeping its current position value.
        layerContainer.setLayer(label3,layer,layerContainer.getPosition(label3));
        layerContainer.setLayer(label4,layer,layerContainer.getPosition(label4));
        layerContainer.setLayer(label,layer,layerContainer.getPosition(label));
    }

    @Override
    public void setGroup(FieldGroup2 group){
        // group must be set before setBorderWidth or renderInto, which use it without a null
        // check.
        this.group= group;
    }
    
    @Override
    public FieldGroup2 getGroup(){
        return group;
    }
    
//    Draw methods

    @Override
    public void setBoundsInPoints(double x,double y,double width,double height){
        
        // Stored bounds stay in unzoomed points; the components get points times zoom, rounded, so
        // x 10.4 at zoom 1.5 becomes 16 px.
        boundsX= x;
        boundsY= y;
        boundsWidth= width;
        boundsHeight= height;
        
        x= (x*settings.zoom);
        y= (y*settings.zoom);
        width= (width*settings.zoom);
        height= (height*settings.zoom);
        
        label3.setBounds( (int) Math.round(x), (int) Math.round(y), (int) Math.round(width), (int) Math.round(height) );
        label.setBounds( (int) Math.round(x), (int) Math.round(y), (int) Math.round(width), (int) Math.round(height) );
        // All three components share the same bounds, so switching textAlign needs no new layout.
        label4.setBounds( (int) Math.round(x), (int) Math.round(y), (int) Math.round(width), (int) Math.round(height) );
    }
    
    @Override
    public void setPadding(int x,int y,int width,int height){
        
        // Unlike setBoundsInPoints, the same numbers go to the stored bounds and to the
        // components, with no zoom scaling.
        boundsX= x;
        boundsY= y;
        boundsWidth= width;
        boundsHeight= height;
        
        label3.setBounds(x,y,width,height);
        label.setBounds(x,y,width,height);
        label4.setBounds(x,y,width,height);
    }
    
    @Override
    public void setScaledBounds(int x,int y,int width,int height){
        
        label3.setBounds(x,y,width,height);
        label.setBounds(x,y,width,height);
        label4.setBounds(x,y,width,height);
        
        double dx= (double) x;
        double dy= (double) y;
        double dw= (double) width;
        double dh= (double) height;
        
        // Inverse of setBoundsInPoints: 30 px at zoom 2 stores 15 points.
        boundsX= dx/settings.zoom;
        boundsY= dy/settings.zoom;
        boundsWidth= dw/settings.zoom;
        boundsHeight= dh/settings.zoom;
    }

    //border

    @Override
    public void setStrokeStyle(int style,Color color,int width){

        // Same border kind and no forced update: only colour and width change on the existing
        // border. suppressUpdate set by setBorderWidth forces the rebuild branch even when the
        // kind is unchanged, because the border class depends on textAlign.
        if(style==tabIndex && !suppressUpdate)
        {
            setBorderColor(color);
            setLineSpacing(width);

            // Visibility swaps only when the inactive label is showing, so a hidden field stays
            // hidden.
            if(textAlign!=2){
                if(label4.isVisible()){
                    label4.setVisible(false);
                    label3.setVisible(true);
                }
                label3.repaint();
            }else{
                if(label3.isVisible()){
                    label3.setVisible(false);
                    label4.setVisible(true);
                }
                label4.repaint();
            }
        }
        else{

            // The unzoomed width is kept, and the border gets it times zoom, truncated, so width 1
            // at zoom 1.5 gives 1.
            lineSpacing= width;
            int newWidth= (int) (lineSpacing*settings.zoom);

            // Every case and the default assign a new border, so listener is non-null after the
            // switch.
            listener= null;
            tabIndex= style;

            // Styles map to border pairs, written as other textAlign / textAlign 2: 0
            // stroke/circle, 1 dashed/soft, 2 and 3 bevel/radio with the style passed on, 4
            // arc/circle.
            switch(style) {

                case 0:

                    if(textAlign!=2){
                        listener= new StrokeBorder(color,newWidth);
                    }else
                    {
                        // The textAlign 2 border classes paint the fill and check mark themselves,
                        // so they take label3's colours.
                        listener= new CircleBorder(color,newWidth);
                        listener.setBackground(label3.getBackground());
                        listener.setForeground(label3.getForeground());
                    }
                    break;

                case 1:

                    if(textAlign!=2){
                        listener= new DashedBorder(color,newWidth);
                    }else
                    {
                        listener= new SoftBorder(color,newWidth);
                        listener.setBackground(label3.getBackground());
                        listener.setForeground(label3.getForeground());
                    }
                    break;

                case 2:

                    if(textAlign!=2){
                        // BevelBorder treats 2 as lowered and 3 as raised.
                        listener= new BevelBorder(2,color,newWidth);
                    }else
                    {
                        listener= new RadioBorder(2,color,newWidth);
                        listener.setBackground(label3.getBackground());
                        listener.setForeground(label3.getForeground());
                    }

                    break;

                case 3:

                    if(textAlign!=2){
                        listener= new BevelBorder(3,color,newWidth);
                    }else
                    {
                        listener= new RadioBorder(3,color,newWidth);
                        listener.setBackground(label3.getBackground());
                        listener.setForeground(label3.getForeground());
                    }

                    break;

                case 4:

                    if(textAlign!=2){
                        listener= new ArcBorder(color,newWidth);
                    }else
                    {
                        listener= new CircleBorder(color,newWidth);
                        listener.setBackground(label3.getBackground());
                        listener.setForeground(label3.getForeground());
                    }

                    break;

                default:
                    // An unknown style leaves a 1 px border with no colour and sets tabIndex to
                    // -1, which renderInto treats as no border.
                    listener = new StrokeBorder(null,1);
                    tabIndex= -1;
            }

            if(textAlign!=2){
                // The label3 border gets zero padding; for BevelBorder this clears its default
                // left and right padding of 2, leaving thickness*2.
                listener.setInsets(0,0,0,0);
                label3.setBorder(listener);

                if(label4.isVisible()){
                    label4.setVisible(false);
                    label3.setVisible(true);
                }
                label3.repaint();
            }else
            {
                // The label4 border keeps whatever padding it was built with.
                label4.setBorder(listener);
                if(label3.isVisible()){
                    label3.setVisible(false);
                    label4.setVisible(true);
                }
                label4.repaint();
            }
            
            // Reapplies the current checked state so the new border or the label3 text shows it.
            setChecked(checked);
            suppressUpdate=false;
        }

    }
    
    @Override
    public void setJustification(int justification)
    {
        // All six symbol items are cleared first, so at most one ends up selected. Values outside
        // 1 to 6 leave currentSymbol unchanged and no item selected, and textAlign is not touched
        // here, unlike setBorderWidth.
        checkMenuItem.setSelected(false);
        circleMenuItem.setSelected(false);
        crossMenuItem.setSelected(false);
        diamondMenuItem.setSelected(false);
        squareMenuItem.setSelected(false);
        starMenuItem.setSelected(false);
        
        switch(justification)
        {
            case 1:
                currentSymbol=checkSymbol;
                checkMenuItem.setSelected(true);
                break;
            case 2:
                currentSymbol=circleSymbol;
                circleMenuItem.setSelected(true);
                break;
            case 3:                
                currentSymbol=crossSymbol;
                crossMenuItem.setSelected(true);                
                break;
            case 4:                
                currentSymbol=diamondSymbol;
                diamondMenuItem.setSelected(true);                
                break;
            case 5:                
                currentSymbol= squareSymbol;
                squareMenuItem.setSelected(true);                
                break;
            case 6:                
                currentSymbol= starSymbol;
                starMenuItem.setSelected(true);                
                break;
           
        }
    }
    
    @Override
    public void setBorderWidth(int style){
        
        // Same symbol mapping as setJustification; the number then also becomes textAlign.
        checkMenuItem.setSelected(false);
        circleMenuItem.setSelected(false);
        crossMenuItem.setSelected(false);
        diamondMenuItem.setSelected(false);
        squareMenuItem.setSelected(false);
        starMenuItem.setSelected(false);
        
        switch(style)
        {
            case 1:
                currentSymbol=checkSymbol;
                checkMenuItem.setSelected(true);
                break;
            case 2:
                currentSymbol=circleSymbol;
                circleMenuItem.setSelected(true);
                break;
            case 3:                
                currentSymbol=crossSymbol;
                crossMenuItem.setSelected(true);                
                break;
            case 4:                
                currentSymbol=diamondSymbol;
                diamondMenuItem.setSelected(true);                
                break;
            case 5:                
                currentSymbol= squareSymbol;
                squareMenuItem.setSelected(true);                
                break;
            case 6:                
                currentSymbol= starSymbol;
                starMenuItem.setSelected(true);                
                break;           
        }

        // Crossing between textAlign 2 and any other value needs a different border class.
        // textAlign is set first so the forced setStrokeStyle call builds the new kind.
        if(style!=2)
        {
            // With no border yet there is nothing to rebuild, so only the labels are swapped.
            if(textAlign==2 && listener!=null){
                textAlign= style;
                suppressUpdate= true;
                setStrokeStyle(tabIndex,listener.getLineColor(),lineSpacing);
            }
            // The active label is shown here even if the field was hidden before.
            label4.setVisible(false);
            label3.setVisible(true);
        }
        else
        {
            if(textAlign!=2 && listener!=null){
                textAlign= style;
                suppressUpdate= true;
                setStrokeStyle(tabIndex,listener.getLineColor(),lineSpacing);
            }
            
            label3.setVisible(false);
            label4.setVisible(true);
        }

        // Covers the branches that skipped the rebuild.
        textAlign= style;
        // The group is told this item's checked state after textAlign settles.
        group.setSelectedItem(this,checked);
    }
    
    
    @Override
    public void setChecked(boolean checked){
        
        this.checked = checked;
        
        if(checked){
            // When textAlign is not 2, the check is the symbol text in label3. When it is 2, the
            // border draws the checked state.
            if(textAlign!=2){
                label3.setText(currentSymbol);
                label3.repaint();
            }else{
                if(listener!=null){
                    listener.setChecked(true);
                }
                label4.repaint();
            }
        }else{
            if(textAlign!=2){
                label3.setText("");
                label3.repaint();
            }else{
                if(listener!=null){
                    listener.setChecked(false);
                }
                label4.repaint();
            }
        }
        
        // exportValue follows the check only when there is no current page, or while printing
        // outside test mode; ordinary editing leaves it as it was.
        if(settings.currentPage==null || ( settings.currentPage.printing && !settings.testMode))
            exportValue= (checked)? "on" : "off";
    }
    
    @Override
    public void resetAppearance(){
        
        // A null exportValue leaves everything unchanged. "on" checks the field and sets value to
        // mappedName. Any other string unchecks it and keeps that string as value.
        if(exportValue!=null)
        {
            value= exportValue;
            
            if(exportValue.equals("on"))
            {
                setChecked(true);
                value= mappedName;
            }
            else
            {
                setChecked(false);
            }
        }
    }
    
    
    @Override
    public void updateDisplayValue(){}
    
    
    @Override
    public void applyVisibility(boolean visible){
        
        // While calcPending is true, visibility requests are ignored.
        if(!calcPending){
            
            if(visible)
            {
                // Both labels are hidden first and then only the active one is shown, keeping at
                // most one visible.
                label3.setVisible(false);
                label4.setVisible(false);
                
                if(textAlign!=2)
                    label3.setVisible(visible);
                else
                    label4.setVisible(visible);
            }
            else
            {
                label3.setVisible(visible);
                label4.setVisible(visible);
            }
        }
    }
    
    
    @Override
    public void onLayout() {
        
        // In test mode only an invisible field is changed, by hiding it; outside test mode the
        // field asks to be shown.
        if(settings.testMode){
            
            if(!this.visible)
                applyVisibility(false);
        }
        else
            applyVisibility(true);
    }
    
    
    @Override
    public void setWritable(boolean writable){
        
        // Only the active label changes; the other keeps its earlier enabled state.
        if(textAlign!=2)
            label3.setEnabled(writable);
        else
            label4.setEnabled(writable);
    }
    
    
//    Formatting
    
    @Override
    public java.awt.Component getComponent(){
        
        // Returns whichever label is active for the current textAlign.
        if(textAlign!=2)
            return label3;
        
        return label4;
    }
    
    @Override
    public void setLineSpacing(int width){
        
        // With no border nothing changes, not even lineSpacing.
        if(listener!=null){
            // The border receives the zoomed width twice, first truncated to int and then as a
            // float: width 1 at zoom 1.5 passes 1, then 1.5.
            lineSpacing= width;
            int newWidth= (int) (lineSpacing*settings.zoom);
            
            listener.setWidth(newWidth);
            listener.setWidth( (float) (lineSpacing*settings.zoom));
            
            if(textAlign==2)
                label4.repaint();
            else
                label3.repaint();
        }
    }
    
    @Override
    public void setBorderColor(Color strokeColor){
        
        if(listener!=null){
            
            listener.setLineColor(strokeColor);
            
            if(textAlign==2)
                label4.repaint();
            else
                label3.repaint();
        }
        
        // strokeColor is recorded even when no border exists.
        this.strokeColor= strokeColor;
    }
    
    @Override
    public void setTextColor(Color textColor){
        
        // label3's foreground always changes, because border rebuilds copy it and renderInto reads
        // it.
        label3.setForeground(textColor);
        
        if(textAlign==2 && listener!=null){
            listener.setForeground(textColor);
            label4.repaint();
        }
        else
            label3.repaint();
    }
    
    
    @Override
    public void setHoverState(boolean hover){
        
        if(hover){
            
            // label3 turns transparent while hovered.
            label3.setOpaque(false);
            
            // In textAlign 2 the hover colour goes to the border, since the border paints the
            // background.
            if(textAlign==2 && listener!=null){
                listener.setBackground(settings.highlightColor);
                label4.repaint();
            }
            
            hovered= true;
        }
        else{
            
            // Restoring runs only after a real hover. Without a default fill the field goes
            // transparent; otherwise label3 turns opaque and the border gets defaultFill.
            if(hovered){
                
                if(defaultFill==null){
                    setFillColor(null);
                    label3.setOpaque(false);
                }
                else{
                    
                    if(textAlign==2 && listener!=null){
                        listener.setBackground(defaultFill);
                        label4.repaint();
                    }
                    
                    label3.setOpaque(true);
                }
            }
            hovered= false;
        }
        
        // label3 repaints on every call, whichever label is active.
        label3.repaint();
    }
    
    @Override
    public void setPressedState(boolean hover){
        
        // Same as setHoverState on entry; on exit the saved fillColor, not defaultFill, is
        // restored, and nothing changes when it is null.
        if(hover){
            
            label3.setOpaque(false);
            
            if(textAlign==2 && listener!=null){
                listener.setBackground(settings.highlightColor);
                label4.repaint();
            }
            
            hovered= true;
        }
        else{
            
            if(hovered){
                
                if(fillColor!=null){
                    label3.setOpaque(true);
                    
                    if(textAlign==2 && listener!=null){
                        listener.setBackground((Color) fillColor);
                        label4.repaint();
                    }
                }
            }
            hovered= false;
        }
        
        label3.repaint();
    }
    
    
    @Override
    public void setFillColor(Color fillColor){
        
        if(fillColor==null){
            
            // Opacity is left alone while hovered; the hover exit path in setHoverState or
            // setPressedState sets it later.
            if(!hovered)
                label3.setOpaque(false);
            
            label3.repaint();
        }
        else{
            
            label3.setBackground(fillColor);
            
            if(!hovered)
                label3.setOpaque(true);
            
            label3.repaint();
        }
        
        // The textAlign 2 border takes the fill too, including null.
        if(textAlign==2 && listener!=null){
            listener.setBackground(fillColor);
            label4.repaint();
        }
        
        // Saved for setPressedState to restore on exit.
        this.fillColor = fillColor;
    }
    
    
    /**
     * Builds the PDF widget from the stored point bounds, so the screen zoom has no effect on the
     * output.
     */
    public void renderInto(Canvas canvas,PdfFormField parent,Dimension pageSize){
        try{
            int iKid= 0;
            
            float llx, lly, urx, ury;
            // PDF space starts at the bottom left, so y is flipped: page height 792, boundsY 100
            // and height 20 give lly 672 and ury 692.
            llx = (float) boundsX;
            lly = (float) pageSize.height - (float) boundsY - (float) boundsHeight;
            urx = llx + (float) boundsWidth;
            ury = lly + (float) boundsHeight;
            
            // Font mappings come from the document and are passed to the renderer below.
            validator= settings.document.pdfFont;
            events= new FloatRect(llx,lly,urx,ury);
            
            // The renderer is keyed by label3's name and the computed rectangle.
            renderer= new TextRenderer(canvas,events,label3.getName());
            
            // Background is sent only when label3 is opaque or its background is null; the same
            // test repeats in the no-border branch.
            if(label3.isOpaque() || label3.getBackground()==null)
                renderer.setBackgroundColor(label3.getBackground());
            renderer.setTextColor(label3.getForeground());
            renderer.setFontMappings(validator);
            renderer.setFontSize( (float) fontSize);
            
            // tabIndex -1 marks "no border" and skips border output.
            if(listener!=null && tabIndex>=0){
                Color borderColor=  listener.getLineColor();
                // Border width is the unzoomed lineSpacing, not the on-screen width.
                int borderWidth= this.lineSpacing;
                
                int borderStyle= tabIndex;
                
                // the renderer's codes for the two bevel styles are swapped
                if(tabIndex==2)
                    borderStyle= 3;
                else if(tabIndex==3)
                    borderStyle= 2;
                
                renderer.setBorderColor(borderColor);
                renderer.setBorderWidth(borderWidth);
                renderer.setBorderStyle(borderStyle);
            }
            else if(label3.isOpaque() || label3.getBackground()==null)
                renderer.setBackgroundColor(label3.getBackground());
            
            // Caption depends on textAlign; values outside 1 to 6 keep the first default.
            String caption= "4";
            
            switch(textAlign){
                
                case 1:
                    caption= "4";
                    break;
                    
                case 2:
                    caption= "l";
                    break;
                    
                case 3:
                    caption= "8";
                    break;
                    
                case 4:
                    caption= "u";
                    break;
                    
                case 5:
                    caption= "n";
                    break;
                    
                case 6:
                    caption= "H";
                    break;
            }
            
            renderer.setText(caption);
            
            // For example, the item at group index 0 exports "On0", so items in one group differ;
            // other names pass unchanged.
            if(mappedName.equals("On")){
                
                int groupIndex= group.indexOfItem(this);
                renderer.setOnValue(mappedName+groupIndex);
            }
            else
                renderer.setOnValue(mappedName);
            
            // Visibility codes: shown and enabled 0, shown and disabled 2, hidden and enabled 3,
            // hidden and disabled 1.
            if(visible){
                if(enabled)
                    renderer.setVisibility(0);
                else
                    renderer.setVisibility(2);
            }
            else{
                if(enabled)
                    renderer.setVisibility(3);
                else
                    renderer.setVisibility(1);
            }
            
            // Option bits: required adds 2 and readonly adds 1, so both give 3; with neither,
            // setOptions is not called.
            if(required){
                
                if(readonly)
                    renderer.setOptions(2 | 1);
                else
                    renderer.setOptions(2);
            }
            else if(readonly)
                renderer.setOptions(1);
            
            int type= 0;
            
            // Field type 1 is used only for textAlign 2.
            if(textAlign==2)
                type= 1;
            
            // Page numbers given to the field are one-based, so page 0 becomes 1.
            scriptHost = renderer.createField(parent,type);
            // The tooltip comes from label3 even when label4 is active.
            scriptHost.setToolTip( this.label3.getToolTipText() );
            scriptHost.setPage( page+1 );
            
            scriptHost.setPlaceInPage(page+1);
            
        }catch(Exception e) {
            // Failures are rethrown unchecked, so callers learn the field was not written.
            throw new IllegalStateException("Could not build form field", e);
        }
    }
    
    @Override
    public void focusEditor()
    {
        // Focus is requested on both labels in turn, without checking which one is active.
        label3.requestFocusInWindow();
        label4.requestFocusInWindow();
    }
    
}
