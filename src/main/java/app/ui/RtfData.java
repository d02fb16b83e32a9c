package app.ui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.StyledDocument;
import javax.swing.text.rtf.RTFEditorKit;

/**
 * Styled text on the clipboard: copySelection keeps the selected part of a text pane as RTF,
 * insertInto puts the last kept text, with its character styles, into a document.
 */
public class RtfData {
    static byte[] rtf = null;
    static String text = "";

    public static void copySelection(JTextPane pane, int start, int end) throws Exception {
        // RTFEditorKit.write writes a whole document, so the selection is copied run by run into
        // a scratch document first.
        StyledDocument doc = pane.getStyledDocument();
        DefaultStyledDocument part = new DefaultStyledDocument();
        int offset = start;

        while (offset < end) {
            Element run = doc.getCharacterElement(offset);
            int runEnd = Math.min(run.getEndOffset(), end);
            part.insertString(part.getLength(), doc.getText(offset, runEnd - offset), run.getAttributes());
            offset = runEnd;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new RTFEditorKit().write(out, part, 0, part.getLength());
        rtf = out.toByteArray();
        text = doc.getText(start, end - start);
    }

    public static void insertInto(DefaultStyledDocument doc, int pos) throws Exception {
        if (rtf == null)
            return;

        // RTFEditorKit.read appends, so the text is read into a scratch document first and then
        // inserted run by run with each run's character attributes.
        DefaultStyledDocument scratch = new DefaultStyledDocument();
        new RTFEditorKit().read(new ByteArrayInputStream(rtf), scratch, 0);
        int len = scratch.getLength();

        // the reader ends the last paragraph with a new line the copied text did not have
        if (len > 0 && !text.endsWith("\n") && "\n".equals(scratch.getText(len - 1, 1)))
            len--;
        int offset = 0;

        while (offset < len) {
            Element run = scratch.getCharacterElement(offset);
            int end = Math.min(run.getEndOffset(), len);
            AttributeSet attr = run.getAttributes();
            doc.insertString(pos + offset, scratch.getText(offset, end - offset), attr);
            offset = end;
        }
    }

    public String getText() {
        return text;
    }
}
