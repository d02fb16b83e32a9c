package app.ui;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Edit menu (job 12) on a new document in its own window, in each tool mode. */
public class EditTest {
    private static MainWindow w;

    @BeforeClass
    public static void newWindow() throws Exception {
        MainWindow main = TestApp.start();
        w = DocumentFileTest.newWindow(() -> main.newItem.doClick());
    }

    @AfterClass
    public static void closeWindow() throws Exception {
        DocumentFileTest.close(w);
    }

    /** Adds one item in the tool mode (2 images, 3 text rows, 4 form fields, 5 drawing, 6 links). */
    static void addItem(int mode) throws Exception {
        File png = new File("target/edit.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        TestApp.run(() -> {
            w.setToolMode(mode);
            PageCanvas p = w.currentPage;
            if (mode == 2) {
                p.addImage(png, true, 100, 100, 40, 40);
            } else if (mode == 4) {
                w.setMode(1, false);
                w.fieldNameField.setText("name");
                p.addFormField(true, 100, 100, 80, 18);
            } else {
                p.addByTool(true, 100, 100, 80, 18);
            }
        });
    }

    /** The items of the mode's layer still shown (cut and deleted ones stay in the list, flagged). */
    static int shown(int mode) {
        PageCanvas p = w.currentPage;
        Vector list = mode == 2 ? p.imageBoxes : mode == 3 ? p.textBoxes : mode == 4 ? p.items : mode == 5 ? p.shapes : p.boxes;
        int n = 0;
        for (Object o : list) {
            boolean gone = mode == 2 ? ((ImageItem) o).locked : mode == 3 ? ((TextBox) o).deleted
                : mode == 4 ? ((FormField) o).calcPending : mode == 5 ? ((ActionCommand) o).deleted : ((LinkArea) o).selected;
            n += gone ? 0 : 1;
        }
        return n;
    }

    static int[] click(javax.swing.JMenuItem... items) throws Exception {
        TestApp.run(() -> {
            for (javax.swing.JMenuItem item : items) {
                item.doClick();
            }
        });
        return null;
    }

    @Test
    public void selectAllCopyPasteCutDeleteInEachMode() throws Exception {
        for (int mode = 2; mode <= 5; mode++) {
            addItem(mode);
            TestApp.run(() -> w.setCanvasLocked(false));
            click(w.printSetupItem, w.copyItem, w.addLinkMenuItem);
            System.out.println("mode " + mode + " after paste " + shown(mode));
            click(w.printSetupItem, w.cutItem);
            System.out.println("mode " + mode + " after cut " + shown(mode));
            click(w.clearFieldsItem);
            System.out.println("mode " + mode + " after undo " + shown(mode));
            click(w.printSetupItem, w.actualSizeItem);
            System.out.println("mode " + mode + " after delete " + shown(mode));
            click(w.clearFieldsItem);
            System.out.println("mode " + mode + " after undo " + shown(mode));
        }
    }
}
