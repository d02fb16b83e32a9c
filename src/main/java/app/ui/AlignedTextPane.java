/*
 * Styled text pane whose setters apply tab stops or paragraph alignment to every paragraph in its
 * current document. Each setter merges a one-attribute set over the range 0 to the document
 * length, and the alignment is also kept in a field for getAlignment.
 */
package app.ui;

import javax.swing.JTextPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;

public class AlignedTextPane extends JTextPane{
    
    private int alignment=StyleConstants.ALIGN_LEFT;
    
    /**
     * sets the tabwidth in characters
     */
    public void setTabWidth (int charactersPerTab) {
        
        // Tab width uses the advance of 'w' in the current font, so 4 characters with a 9 px 'w'
        // gives stops every 36 px.
        int charWidth= getFontMetrics(getFont()).charWidth('w');
        int tabLength= charWidth*charactersPerTab;
        
        // Only ten stops exist, at 1 to 10 times tabLength.
        int nbTab= 10;
        TabStop[] tabs = new TabStop[nbTab];
        
        for(int a=0;a<nbTab;a++)
            tabs[a] = new TabStop((a+1)*tabLength);
        
        TabSet tabSet = new TabSet(tabs);
        SimpleAttributeSet attributes = new SimpleAttributeSet();
        StyleConstants.setTabSet(attributes,tabSet);
        int length= getDocument().getLength();
        // The false flag merges instead of replacing, so an alignment set earlier is kept.
        getStyledDocument().setParagraphAttributes(0,length,attributes,false);
    }
    
    
    public void setAlignment(int alignment){
        
        int newAlignment= alignment;
        
        alignment= this.alignment;
        
        this.alignment= newAlignment;
        requestFocus();
        
        SimpleAttributeSet attributes = new SimpleAttributeSet();
        StyleConstants.setAlignment(attributes,this.alignment);
        StyledDocument document= (StyledDocument) getDocument();
        document.setParagraphAttributes(0,document.getLength(),attributes,false);
    }
    
    
    public int getAlignment(){
        
        return alignment;
    }
    
}
