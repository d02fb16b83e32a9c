package app.pdf.form;

import com.lowagie.text.pdf.PdfAction;

/** A link's action: a URI, or a jump to a page of this document. */
public class LinkAction extends PdfAction {

    private LinkAction() {
    }

    public LinkAction(String url) {
        super(url);
    }

    public static LinkAction goToPage(int page, BorderStyle destination, Canvas canvas) {
        LinkAction action = new LinkAction();
        action.putAll(PdfAction.gotoLocalPage(page, destination, canvas.getWriter()));
        return action;
    }
}
