/*
 * Exercises the Edit commands on a fresh document for each test: first on the rich text pane in
 * tool mode 1, then on one item in each of tool modes 2 to 5, then on a link in mode 6. addItem
 * makes the item, click presses the given controls in one task on the event thread, and shown
 * counts the items of that mode's layer that carry no removal flag, since cut and deleted items
 * stay in their list. Every test works on the window opened in newDocument and closed in
 * closeDocument.
 */
package app.ui;

import static org.junit.Assert.assertEquals;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.text.Document;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Edit menu: undo, cut, copy, copy plain, paste, select all and delete in each tool mode. */
public class EditTest {
    private MainWindow w;

    /**
     * Each test gets its own window, opened by clicking New in the started program, so items from
     * earlier tests are not counted.
     */
    @Before
    public void newDocument() throws Exception {
        MainWindow main = TestApp.start();
        w = DocumentFileTest.newWindow(() -> main.newItem.doClick());
    }

    @After
    public void closeDocument() throws Exception {
        DocumentFileTest.close(w);
    }

    /** Adds one item in the tool mode (2 images, 3 text rows, 4 form fields, 5 drawing, 6 links), in layout mode. */
    private void addItem(int mode) throws Exception {
        // The same file is rewritten on each call, so an image item can always be made from it.
        File png = DocumentFileTest.file("edit.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        TestApp.run(() -> {
            w.setToolMode(mode);
            w.setCanvasLocked(false);
            if (mode == 2) {
                w.currentPage.addImage(png, true, 100, 100, 40, 40);
            } else {
                // Modes other than 2 go through addByTool at the same spot, 80 by 18, with the
                // field name box filled in first.
                w.setMode(1, false);
                w.fieldNameField.setText("name");
                w.currentPage.addByTool(true, 100, 100, 80, 18);
            }
        });
    }

    /** The items of the mode's layer still shown: cut and deleted ones stay in the list, flagged. */
    private int shown(int mode) {
        PageCanvas p = w.currentPage;
        // Each mode has its own list and its own flag; mode 6 and any mode above 5 fall to the
        // link list.
        Vector list = mode == 2 ? p.imageBoxes : mode == 3 ? p.textBoxes : mode == 4 ? p.items : mode == 5 ? p.shapes : p.boxes;
        int n = 0;
        for (Object o : list) {
            boolean gone = mode == 2 ? ((ImageItem) o).locked : mode == 3 ? ((TextBox) o).deleted
                : mode == 4 ? ((FormField) o).calcPending : mode == 5 ? ((ActionCommand) o).deleted : ((LinkArea) o).selected;
            n += gone ? 0 : 1;
        }
        return n;
    }

    /**
     * All presses run in one task on the event thread, in the order given.
     */
    private void click(javax.swing.AbstractButton... controls) throws Exception {
        TestApp.run(() -> {
            for (javax.swing.AbstractButton control : controls) {
                TestApp.press(control);
            }
        });
    }

    private String text() throws Exception {
        return TestApp.onEdt(() -> {
            Document d = w.currentPage.getTextPane().getDocument();
            // Trimmed, so surrounding whitespace in the pane does not fail an equals against "" or
            // "Hello".
            return d.getText(0, d.getLength()).trim();
        });
    }

    @Test
    public void editMenuInEachToolMode() throws Exception {
        TestApp.run(() -> {
            w.setToolMode(1);
            w.currentPage.getTextPane().replaceSelection("Hello");
            w.currentPage.getTextPane().selectAll();
        });
        click(w.copyPlainItem);
        assertEquals("Hello", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
        click(w.cutItem);
        assertEquals("", text());
        click(w.addLinkMenuItem);
        assertEquals("Hello", text());
        TestApp.run(() -> w.currentPage.getTextPane().selectAll());
        click(w.deleteMenuItem);
        assertEquals("", text());

        // Worked counts per mode: one item added, then copy and paste make 2 shown; the toolbar
        // cut flags both, giving 0; the toolbar paste brings back 2; delete flags them again,
        // giving 0. Each mode uses its own list, so the next mode starts from its own count.
        for (int mode = 2; mode <= 5; mode++) {
            addItem(mode);
            click(w.printSetupItem, w.copyItem, w.addLinkMenuItem);
            assertEquals("copy, paste in mode " + mode, 2, shown(mode));
            click(w.printSetupItem, w.cutToolButton); // the toolbar's Cut and Paste
            assertEquals("cut in mode " + mode, 0, shown(mode));
            click(w.pasteToolButton);
            assertEquals("paste of the cut items in mode " + mode, 2, shown(mode));
            click(w.printSetupItem, w.deleteMenuItem);
            assertEquals("delete in mode " + mode, 0, shown(mode));
        }
        addItem(6);
        click(w.deleteMenuItem);
        assertEquals("delete of the new link", 0, shown(6));
    }

    @Test
    public void undoTakesBackPasteCutAndDelete() throws Exception {
        TestApp.run(() -> {
            w.setToolMode(1);
            w.currentPage.getTextPane().replaceSelection("Hello");
        });
        click(w.clearFieldsItem);
        assertEquals("", text());

        // Each press of clearFieldsItem comes right after the step it is expected to take back, so
        // the count returns to the single added item every time.
        for (int mode = 2; mode <= 5; mode++) {
            addItem(mode);
            click(w.printSetupItem, w.copyItem, w.addLinkMenuItem, w.clearFieldsItem);
            assertEquals("undo of paste in mode " + mode, 1, shown(mode));
            click(w.printSetupItem, w.cutItem, w.clearFieldsItem);
            assertEquals("undo of cut in mode " + mode, 1, shown(mode));
            click(w.printSetupItem, w.deleteMenuItem, w.clearFieldsItem);
            assertEquals("undo of delete in mode " + mode, 1, shown(mode));
        }
        addItem(6);
        click(w.deleteMenuItem, w.clearFieldsItem);
        assertEquals("undo of delete of a link", 1, shown(6));
    }
}
