package app.ui;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import javax.swing.AbstractButton;
import org.junit.Test;
import com.lowagie.text.pdf.*;

public class PdfExportTest {
    static MainWindow w;

    static void drag(Component c, int x1, int y1, int x2, int y2) {
        long t = System.currentTimeMillis();
        int down = InputEvent.BUTTON1_DOWN_MASK;
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, t, down, x1, y1, 1, false, MouseEvent.BUTTON1));
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, t, down, x2, y2, 0, false, 0));
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, t, 0, x2, y2, 1, false, MouseEvent.BUTTON1));
    }

    static void field(AbstractButton type, String name, int x, int y, int wd, int h) {
        type.doClick();
        w.fieldNameField.setText(name);
        drag(w.currentPage.backgroundLayer, x, y, x + wd, y + h);
    }

    @Test
    public void explore() throws Exception {
        w = TestApp.start();
        TestApp.run(() -> {
            w.setCanvasLocked(false);
            w.newPageItem.doClick();
            System.err.println("PAGES " + w.document.getPageCount() + " cur " + w.document.indexOfPage(w.currentPage));
            w.rulerMenuItem.doClick();
            field(w.cutButton2, "choice", 50, 100, 20, 20);
            field(w.cutButton2, "choice", 50, 100, 20, 20);
            field(w.cutButton2, "choice", 100, 100, 20, 20);
            field(w.clearButton, "list", 50, 150, 100, 60);
            field(w.cutButton, "button", 50, 250, 100, 20);
            field(w.autoButton, "name", 50, 300, 100, 20);
            field(w.autoButton, "person.first", 50, 350, 100, 20);
            field(w.autoButton, "person.last", 50, 400, 100, 20);
            field(w.bulletButton, "secret", 50, 450, 100, 20);
            Controller d = w.document;
            System.err.println("PAGES " + d.getPageCount() + " fields " + d.getFieldCount());
            for (int p = 0; p < d.getPageCount(); p++)
                for (Object o : d.getPage(p).items)
                    if (o instanceof FormField) {
                        FormField f = (FormField) o;
                        System.err.println("F p" + p + " " + f.getClass().getSimpleName() + " " + f.getHint() + " type " + f.fieldType);
                    }
            w.document.saveAsPdf("target/explore.pdf");
        });
        PdfReader r = new PdfReader("target/explore.pdf");
        AcroFields af = r.getAcroFields();
        System.err.println("pdf pages " + r.getNumberOfPages());
        for (String n : af.getAllFields().keySet()) {
            AcroFields.Item it = af.getFieldItem(n);
            System.err.println("  " + n + " type " + af.getFieldType(n) + " value '" + af.getField(n) + "' widgets " + it.size() + " page " + it.getPage(0) + " flags " + it.getMerged(0).get(PdfName.FF) + " MK " + it.getMerged(0).get(PdfName.BS)+ " states " + java.util.Arrays.toString(af.getAppearanceStates(n)));
        }
    }
}
