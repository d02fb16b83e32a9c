package app.pdf.form;

import com.lowagie.text.pdf.PdfAction;

/** A field or link action: a URI, or a JavaScript action. */
public class Action2 extends PdfAction {

    private Action2() {
    }

    public Action2(String url) {
        super(url);
    }

    public static Action2 create(String script, Canvas canvas) {
        Action2 action = new Action2();
        action.putAll(PdfAction.javaScript(script, canvas.getWriter()));
        return action;
    }
}
