package app.ui;

import java.io.IOException;
import java.io.InputStream;

import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.rtf.RTFEditorKit;

/**
 * The page's rich-text kit: RTF read and write (the PageDoc entries), with the section laid out
 * by ZoomBoxView so the text follows the page zoom.
 */
public class RichTextKit extends RTFEditorKit {

    @Override
    public ViewFactory getViewFactory() {
        final ViewFactory base = super.getViewFactory();
        return new ViewFactory() {
            public View create(Element elem) {
                if (AbstractDocument.SectionElementName.equals(elem.getName()))
                    return new ZoomBoxView(elem, View.Y_AXIS);
                return base.create(elem);
            }
        };
    }

    /**
     * The RTF reader ends the last paragraph with a new line that the written document did not
     * hold; it is removed so that text saved and loaded again keeps its length.
     */
    @Override
    public void read(InputStream in, Document doc, int pos) throws IOException, BadLocationException {
        super.read(in, doc, pos);
        int len = doc.getLength();
        if (len > 0 && "\n".equals(doc.getText(len - 1, 1)))
            doc.remove(len - 1, 1);
    }

    @Override
    public Object clone() {
        return new RichTextKit();
    }
}
