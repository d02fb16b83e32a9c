package app.ui;

import app.pdf.FloatRect;
import app.pdf.form.Canvas;
import app.pdf.form.PdfFormField;
import app.pdf.form.TextRenderer;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JLabel;

/**
 * Checkbox field that keeps two labels with identical bounds. label3 is the active component when
 * lineStyle is not 2, and label4 when lineStyle is 2 (there the border draws the check state).
 * Methods here keep at most the active one visible.
 */
public class LineStyleField extends CheckBoxField{
    public JLabel label4;

    TextRenderer renderer;
    public boolean suppressUpdate=false;
    public PageCanvas layers;
    /**
     * Starts with lineStyle 2 and the circle symbol, so label4 is the active label; it stays
     * hidden until a style or visibility call shows it.
     */
    public LineStyleField(MainWindow mainFrame,SelectionOverlay2 layer){
        super(mainFrame,layer);
        
        fieldType= 3;
        currentSymbol= circleSymbol;
        onValue="On";
        
        locked= false;
        lineStyle= 2;
        
        label4 = new JLabel();
        label4.setCursor(arrowCursor);
        label4.setOpaque(false);
        label4.setVisible(false);
        // label4 gets the field's mouse and focus handlers so events reach the field whichever
        // label is showing.
        label4.addMouseListener(getMouseHandler());
        label4.addFocusListener(eventHandler);
        
    }
    
    
    /**
     * All three components go into the same layer, and the container is kept in layers.
     */
    @Override
    public void applyActionInteger(PageCanvas layerContainer,Integer layer)
    {
        layerContainer.add(label3,layer);
        layerContainer.add(label4,layer);
        layerContainer.add(outline,layer);
        layers=layerContainer;
    }
    /**
     * Moves all three components to the new layer, keeping each one's current position inside its
     * layer.
     */
    @Override
     public void applyActionIndex(PageCanvas layerContainer,int layer)
    {
        layerContainer.setLayer(label3,layer,layerContainer.getPosition(label3));
        layerContainer.setLayer(label4,layer,layerContainer.getPosition(label4));
        layerContainer.setLayer(outline,layer,layerContainer.getPosition(outline));
    }

    @Override
    public void setGroup(FieldGroup2 group){
        this.group= group;
    }
    
    @Override
    public FieldGroup2 getGroup(){
        return group;
    }
    
//    Draw methods

    @Override
    public void setBoundsInPoints(double x,double y,double width,double height){
        
        // Stored bounds stay in unscaled units; only the Swing bounds get the scale. For example,
        // x 10 at scale 1.5 places the labels at 15 px.
        boundsX= x;
        boundsY= y;
        boundsWidth= width;
        boundsHeight= height;
        
        x= (x*Factories.scale);
        y= (y*Factories.scale);
        width= (width*Factories.scale);
        height= (height*Factories.scale);
        
        label3.setBounds( (int) Math.round(x), (int) Math.round(y), (int) Math.round(width), (int) Math.round(height) );
        outline.setBounds( (int) Math.round(x), (int) Math.round(y), (int) Math.round(width), (int) Math.round(height) );
        // All three components share the same bounds, so switching lineStyle needs no new layout.
        label4.setBounds( (int) Math.round(x), (int) Math.round(y), (int) Math.round(width), (int) Math.round(height) );
    }
    
    @Override
    public void setPadding(int x,int y,int width,int height){
        
        boundsX= x;
        boundsY= y;
        boundsWidth= width;
        boundsHeight= height;
        
        label3.setBounds(x,y,width,height);
        outline.setBounds(x,y,width,height);
        label4.setBounds(x,y,width,height);
    }
    
    @Override
    public void setScaledBounds(int x,int y,int width,int height){
        
        label3.setBounds(x,y,width,height);
        outline.setBounds(x,y,width,height);
        label4.setBounds(x,y,width,height);
        
        double dx= (double) x;
        double dy= (double) y;
        double dw= (double) width;
        double dh= (double) height;
        
        // Inverse of setBoundsInPoints. For example, 15 px at scale 1.5 is stored as 10.
        boundsX= dx/Factories.scale;
        boundsY= dy/Factories.scale;
        boundsWidth= dw/Factories.scale;
        boundsHeight= dh/Factories.scale;
    }

    //border

    @Override
    public void setStrokeStyle(int style,Color color,int width){

        // Same border kind and no forced update: only colour and width change on the existing
        // border. suppressUpdate set by setBorderWidth forces the rebuild branch even when the
        // kind is unchanged, because the border class depends on lineStyle.
        if(style==borderKind && !suppressUpdate)
        {
            setBorderColor(color);
            setLineSpacing(width);

            if(lineStyle!=2){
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

            borderWidth= width;
            // Truncates. For example, width 1 at scale 1.5 gives 1 px.
            int newWidth= (int) (borderWidth*Factories.scale);

            border= null;
            borderKind= style;

            switch(style) {

                case 0:

                    if(lineStyle!=2){
                        border= new StrokeBorder(color,newWidth);
                    }else
                    {
                        // The lineStyle 2 border classes paint the fill and check mark themselves,
                        // so they take label3's colours.
                        border= new CircleBorder(color,newWidth);
                        border.setBackground(label3.getBackground());
                        border.setForeground(label3.getForeground());
                    }
                    break;

                case 1:

                    if(lineStyle!=2){
                        border= new DashedBorder(color,newWidth);
                    }else
                    {
                        border= new SoftBorder(color,newWidth);
                        border.setBackground(label3.getBackground());
                        border.setForeground(label3.getForeground());
                    }
                    break;

                case 2:

                    if(lineStyle!=2){
                        border= new BevelBorder(2,color,newWidth);
                    }else
                    {
                        border= new RadioBorder(2,color,newWidth);
                        border.setBackground(label3.getBackground());
                        border.setForeground(label3.getForeground());
                    }

                    break;

                case 3:

                    if(lineStyle!=2){
                        border= new BevelBorder(3,color,newWidth);
                    }else
                    {
                        border= new RadioBorder(3,color,newWidth);
                        border.setBackground(label3.getBackground());
                        border.setForeground(label3.getForeground());
                    }

                    break;

                case 4:

                    if(lineStyle!=2){
                        border= new ArcBorder(color,newWidth);
                    }else
                    {
                        border= new CircleBorder(color,newWidth);
                        border.setBackground(label3.getBackground());
                        border.setForeground(label3.getForeground());
                    }

                    break;

                default:
                    // An unknown style leaves a 1 px border with no colour and sets borderKind to
                    // -1, which renderInto treats as no border.
                    border = new StrokeBorder(null,1);
                    borderKind= -1;
            }

            if(lineStyle!=2){
                border.setInsets(0,0,0,0);
                label3.setBorder(border);

                if(label4.isVisible()){
                    label4.setVisible(false);
                    label3.setVisible(true);
                }
                label3.repaint();
            }else
            {
                label4.setBorder(border);
                if(label3.isVisible()){
                    label3.setVisible(false);
                    label4.setVisible(true);
                }
                label4.repaint();
            }
            
            // The new border object has no check state of its own, so the current state is pushed
            // into it again.
            setChecked(checked);
            suppressUpdate=false;
        }

    }
    
    @Override
    public void setJustification(int justification)
    {
        // Values outside 1 to 6 leave every menu item cleared and keep the previous symbol.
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

        // Crossing between lineStyle 2 and any other value needs a different border class.
        // lineStyle is set first so the forced setStrokeStyle call builds the new kind.
        if(style!=2)
        {
            if(lineStyle==2 && border!=null){
                lineStyle= style;
                suppressUpdate= true;
                setStrokeStyle(borderKind,border.getLineColor(),borderWidth);
            }
            label4.setVisible(false);
            label3.setVisible(true);
        }
        else
        {
            if(lineStyle!=2 && border!=null){
                lineStyle= style;
                suppressUpdate= true;
                setStrokeStyle(borderKind,border.getLineColor(),borderWidth);
            }
            
            label3.setVisible(false);
            label4.setVisible(true);
        }

        // Also covers the case with no border, where no rebuild happened. group must be set before
        // this call.
        lineStyle= style;
        group.setSelectedItem(this,checked);
    }
    
    
    @Override
    public void setChecked(boolean checked){
        
        this.checked = checked;
        
        if(checked){
            // When lineStyle is not 2, the check is the symbol text in label3. When it is 2, the
            // border draws the checked state.
            if(lineStyle!=2){
                label3.setText(currentSymbol);
                label3.repaint();
            }else{
                if(border!=null){
                    border.setChecked(true);
                }
                label4.repaint();
            }
        }else{
            if(lineStyle!=2){
                label3.setText("");
                label3.repaint();
            }else{
                if(border!=null){
                    border.setChecked(false);
                }
                label4.repaint();
            }
        }
        
        // exportValue changes only with no current page, or when the page is ready and no dialog
        // is open.
        if(Factories.currentPage==null || ( Factories.currentPage.ready && !Factories.dialogOpen))
            exportValue= (checked)? "on" : "off";
    }
    
    @Override
    public void resetAppearance(){
        
        // A null exportValue leaves everything unchanged. "on" checks the field and sets value to
        // onValue. Any other string unchecks it and keeps that string as value.
        if(exportValue!=null)
        {
            value= exportValue;
            
            if(exportValue.equals("on"))
            {
                setChecked(true);
                value= onValue;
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
        
        // Ignored entirely while calcPending is set.
        if(!calcPending){
            
            if(visible)
            {
                // Both labels are hidden first, so showing never leaves the inactive label
                // visible.
                label3.setVisible(false);
                label4.setVisible(false);
                
                if(lineStyle!=2)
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
        
        // With a dialog open, fields can only be hidden here, never shown.
        if(Factories.dialogOpen){
            
            if(!this.visible)
                applyVisibility(false);
        }
        else
            applyVisibility(true);
    }
    
    
    @Override
    public void setWritable(boolean writable){
        
        if(lineStyle!=2)
            label3.setEnabled(writable);
        else
            label4.setEnabled(writable);
    }
    
    
//    Formatting
    
    @Override
    public java.awt.Component getComponent(){
        
        // Returns whichever label is active for the current lineStyle.
        if(lineStyle!=2)
            return label3;
        
        return label4;
    }
    
    @Override
    public void setLineSpacing(int width){
        
        // With no border nothing changes, not even borderWidth.
        if(border!=null){
            borderWidth= width;
            // thickness gets the truncated int and lineWidth keeps the fraction. For example,
            // width 1 at scale 1.5 gives thickness 1 and lineWidth 1.5.
            int newWidth= (int) (borderWidth*Factories.scale);
            
            border.setThickness(newWidth);
            border.setLineWidth( (float) (borderWidth*Factories.scale));
            
            if(lineStyle==2)
                label4.repaint();
            else
                label3.repaint();
        }
    }
    
    @Override
    public void setBorderColor(Color strokeColor){
        
        if(border!=null){
            
            border.setLineColor(strokeColor);
            
            if(lineStyle==2)
                label4.repaint();
            else
                label3.repaint();
        }
        
        // strokeColor is kept even with no border, for later use.
        this.strokeColor= strokeColor;
    }
    
    @Override
    public void setTextColor(Color textColor){
        
        // label3's foreground is always updated, because a border rebuilt later copies its colours
        // from label3.
        label3.setForeground(textColor);
        
        if(lineStyle==2 && border!=null){
            border.setForeground(textColor);
            label4.repaint();
        }
        else
            label3.repaint();
    }
    
    
    @Override
    public void setHoverState(boolean hover){
        
        if(hover){
            
            label3.setOpaque(false);
            
            // In lineStyle 2 the hover colour goes to the border, since the border paints the
            // background.
            if(lineStyle==2 && border!=null){
                border.setBackground(Factories.hoverColor);
                label4.repaint();
            }
            
            hovered= true;
        }
        else{
            
            // Colours are restored only if the hover state was actually entered. The fallback is
            // defaultFill, while setPressedState falls back to fillColor.
            if(hovered){
                
                if(defaultFill==null){
                    setFillColor(null);
                    label3.setOpaque(false);
                }
                else{
                    
                    if(lineStyle==2 && border!=null){
                        border.setBackground(defaultFill);
                        label4.repaint();
                    }
                    
                    label3.setOpaque(true);
                }
            }
            hovered= false;
        }
        
        label3.repaint();
    }
    
    @Override
    public void setPressedState(boolean hover){
        
        if(hover){
            
            label3.setOpaque(false);
            
            if(lineStyle==2 && border!=null){
                border.setBackground(Factories.hoverColor);
                label4.repaint();
            }
            
            hovered= true;
        }
        else{
            
            if(hovered){
                
                if(fillColor!=null){
                    label3.setOpaque(true);
                    
                    if(lineStyle==2 && border!=null){
                        border.setBackground((Color) fillColor);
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
            
            // While hovered, opacity is left alone so the hover look stays. The colour is stored
            // and applied on leave.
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
        
        // The border's background follows the fill, including null.
        if(lineStyle==2 && border!=null){
            border.setBackground(fillColor);
            label4.repaint();
        }
        
        this.fillColor = fillColor;
    }
    
    
    public void renderInto(Canvas canvas,PdfFormField parent,Dimension pageSize){
        try{
            int iKid= 0;
            
            float llx, lly, urx, ury;
            // Converts from Swing's top-left origin to PDF's bottom-left using unscaled bounds.
            // For example, page height 792, boundsY 100 and height 20 give lly 672 and ury 692.
            llx = (float) boundsX;
            lly = (float) pageSize.height - (float) boundsY - (float) boundsHeight;
            urx = llx + (float) boundsWidth;
            ury = lly + (float) boundsHeight;
            
            fontMappings= Factories.document.fontMappings;
            fieldRect= new FloatRect(llx,lly,urx,ury);
            
            renderer= new TextRenderer(canvas,fieldRect,label3.getName());
            
            if(label3.isOpaque() || label3.getBackground()==null)
                renderer.setBackgroundColor(label3.getBackground());
            renderer.setTextColor(label3.getForeground());
            renderer.setFontMappings(fontMappings);
            renderer.setFontSize( (float) fontSize);
            
            // borderKind -1 marks "no border" and skips border output.
            if(border!=null && borderKind>=0){
                Color borderColor=  border.getLineColor();
                int borderWidth= this.borderWidth;
                
                int borderStyle= borderKind;
                
                // the renderer's codes for the two bevel styles are swapped
                if(borderKind==2)
                    borderStyle= 3;
                else if(borderKind==3)
                    borderStyle= 2;
                
                renderer.setBorderColor(borderColor);
                renderer.setBorderWidth(borderWidth);
                renderer.setBorderStyle(borderStyle);
            }
            else if(label3.isOpaque() || label3.getBackground()==null)
                renderer.setBackgroundColor(label3.getBackground());
            
            // Caption depends on lineStyle; values outside 1 to 6 keep the first default.
            String caption= "4";
            
            switch(lineStyle){
                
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
            
            // The default on value gets the field's index in its group appended, for example "On0"
            // and "On1", so each field in the group has a distinct value. This path needs group to
            // be set.
            if(onValue.equals("On")){
                
                int groupIndex= group.indexOfItem(this);
                renderer.setOnValue(onValue+groupIndex);
            }
            else
                renderer.setOnValue(onValue);
            
            // Maps the visible and enabled flags to the renderer's visibility codes.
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
            
            // required adds 2 and readonly adds 1, so both together give 3.
            if(required){
                
                if(readonly)
                    renderer.setOptions(2 | 1);
                else
                    renderer.setOptions(2);
            }
            else if(readonly)
                renderer.setOptions(1);
            
            int type= 0;
            
            // Field type 1 is used only for lineStyle 2.
            if(lineStyle==2)
                type= 1;
            
            formField = renderer.createField(parent,type);
            formField.setToolTip( this.label3.getToolTipText() );
            // page is zero-based here; the form field gets it one-based.
            formField.setPage( page+1 );
            
            formField.setPlaceInPage(page+1);
            
        }catch(Exception e) {
            // Failures are printed and not rethrown, so callers get no signal.
            System.out.println(e);
        }
    }
    
    @Override
    public void focusEditor()
    {
        // Both labels are asked because only one is shown; Swing refuses focus to a hidden
        // component.
        label3.requestFocusInWindow();
        label4.requestFocusInWindow();
    }
    
}
