/*
 * Drives a main window through New, Open, Save As, Save, Close and Exit of .ofd files, and checks
 * what the saved files hold when reopened. newWindow takes a snapshot of the frames before an
 * action and waits for the new MainWindow that shows a page. chooseFile registers in advance the
 * answer for the next file chooser. savedDocument builds and saves a document with one text box.
 * describe turns a page into a text listing, which is compared before and after a reopen. All the
 * files used are under the user.home folder.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.text.Document;
import javax.swing.tree.TreeModel;

import org.junit.Test;

/** New, Open, Save / Save As and Close / Exit of .ofd documents. */
public class DocumentFileTest {

    /** Runs the action and waits for the new window it opens, with its document's first page shown. */
    static MainWindow newWindow(Runnable action) throws Exception {
        // Frames open before the action, so the new window can be told apart from them.
        List<Frame> before = Arrays.asList(Frame.getFrames());
        TestApp.run(action);
        MainWindow[] found = new MainWindow[1];
        TestApp.waitFor(() -> {
            for (Frame f : Frame.getFrames()) {
                // A non-null currentPage means the document's first page is shown.
                if (f instanceof MainWindow && !before.contains(f) && ((MainWindow) f).currentPage != null) {
                    found[0] = (MainWindow) f;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** A file in the tests' home folder, under the build folder. */
    static File file(String name) {
        return new File(System.getProperty("user.home"), name);
    }

    /** Closes a window other than the program's first one, as its close box does (no exit then). */
    static void close(MainWindow window) throws Exception {
        // Goes through closeWindow, as the close box does, rather than disposing the window
        // directly.
        TestApp.run(window::closeWindow);
    }

    /** Answers the next file chooser with the file, as a user picks it and presses the button. */
    static void chooseFile(File file) {
        // Must be called before the action that opens the chooser. No button is named, because
        // approveSelection itself closes the chooser.
        PageItemsTest.answerDialog(JFileChooser.class, c -> {
            ((JFileChooser) c).setSelectedFile(file);
            ((JFileChooser) c).approveSelection();
        }, null);
    }

    /** A new document with one text box holding the text, saved as name.ofd. */
    private static File savedDocument(String text) throws Exception {
        MainWindow main = TestApp.start();
        MainWindow w = newWindow(() -> main.newItem.doClick());
        File file = file(text + ".ofd");
        TestApp.run(() -> {
            w.setToolMode(3);
            w.currentPage.addTextBox(true, 100, 100, 80, 18);
            firstBox(w).setText(text);
            // Writes the file directly, without the Save As chooser.
            w.document.saveTo(file.getPath());
        });
        // Closed so the tests read the text back from the file, not from the open window.
        close(w);
        return file;
    }

    private static TextBox firstBox(MainWindow w) {
        return (TextBox) w.currentPage.textBoxes.elementAt(0);
    }

    @Test
    public void newDocumentIsOneEmptyA4PortraitPage() throws Exception {
        MainWindow main = TestApp.start();
        MainWindow w = newWindow(() -> main.newItem.doClick());
        assertEquals(1, w.document.getPageCount());
        // 595 x 842 points is the A4 portrait size.
        assertEquals(595, w.currentPage.getRawWidth());
        assertEquals(842, w.currentPage.getRawHeight());
        assertEquals(1, w.currentPage.getViewMode());
        assertEquals(0, w.currentPage.items.size() + w.currentPage.textBoxes.size());
        close(w);
    }

    @Test
    public void openThroughTheChooserAndTheRecentList() throws Exception {
        MainWindow main = TestApp.start();
        File file = savedDocument("opened");
        // Registered first, because clicking pageNumbersMenuItem opens the file chooser here.
        chooseFile(file);
        MainWindow w = newWindow(() -> main.pageNumbersMenuItem.doClick());
        assertEquals("opened", firstBox(w).getText());
        close(w);
        // The file just opened is expected first in the recent list.
        MainWindow again = newWindow(() -> main.recentFile1Item.doClick());
        assertEquals(file.getPath(), again.document.filePath);
        close(again);
    }

    @Test
    public void saveAsThenSaveWriteWhatReopens() throws Exception {
        MainWindow main = TestApp.start();
        MainWindow w = newWindow(() -> main.newItem.doClick());
        File file = file("saved.ofd");
        // Deleted so that the later wait for file.exists cannot be met by a file from an earlier
        // run.
        file.delete();
        TestApp.run(() -> {
            w.setToolMode(3);
            w.currentPage.addTextBox(true, 100, 100, 80, 18);
        });
        // Onto a file on a full disk: the failure is told, and the document stays changed and unnamed.
        File full = file("full.ofd");
        full.delete();
        // A link to /dev/full makes every write fail with no space left on the device. This needs
        // a system that has /dev/full.
        java.nio.file.Files.createSymbolicLink(full.toPath(), new File("/dev/full").toPath());
        chooseFile(full);
        TestApp.run(() -> TestApp.press(w.saveAsMenuItem));
        // Two dialogs are answered in turn: the first with the window's first yes/no option and
        // the second with "OK".
        for (String text : new String[] { String.valueOf(w.yesNoOptions[0]), "OK" }) {
            javax.swing.AbstractButton[] button = new javax.swing.AbstractButton[1];
            TestApp.waitFor(() -> {
                for (java.awt.Window d : java.awt.Window.getWindows()) {
                    // The check on button[0] keeps the first match and stops a later window from
                    // replacing it.
                    if (d instanceof javax.swing.JDialog && d.isShowing() && button[0] == null) {
                        button[0] = TestApp.findButton(d, text);
                    }
                }
                return button[0] != null;
            });
            TestApp.run(button[0]::doClick);
        }
        TestApp.waitFor(() -> w.titleLabel.isVisible());
        assertTrue(w.document.modified);
        assertEquals(null, w.document.filePath);
        full.delete();
        chooseFile(file);
        TestApp.run(() -> w.saveAsMenuItem.doClick());
        // Waits for both the file and the cleared modified flag, because the save may finish after
        // the click returns.
        TestApp.waitFor(() -> file.exists() && !w.document.modified);
        TestApp.run(() -> {
            firstBox(w).setText("saved");
            // The reopened copy must read "saved", so this click is expected to write the changed
            // text to the file.
            w.printSetupMenuItem.doClick();
        });
        MainWindow again = newWindow(() -> main.openFile(file.getPath()));
        assertEquals("saved", firstBox(again).getText());
        close(w);
        close(again);
    }

    @Test
    public void closeAndExitAskToSaveChanges() throws Exception {
        MainWindow main = TestApp.start();
        File file = savedDocument("kept");
        MainWindow w = newWindow(() -> main.openFile(file.getPath()));
        TestApp.run(() -> w.currentPage.addTextBox(true, 200, 200, 80, 18));
        // Cancel on the save question must stop Exit, leaving the window open.
        TestApp.answerNextDialog("Cancel");
        TestApp.run(() -> w.exitItem.doClick());
        assertTrue(w.isDisplayable());
        // Yes saves the added box before closing, which is why the reopened file has two text
        // boxes.
        TestApp.answerNextDialog("Yes");
        TestApp.run(() -> w.closeMenuItem.doClick());
        assertFalse(w.isDisplayable());
        MainWindow again = newWindow(() -> main.openFile(file.getPath()));
        assertEquals(2, again.currentPage.textBoxes.size());
        close(again);
    }

    @Test
    public void missingFileOpensNothingAndSaveAsAddsTheExtension() throws Exception {
        MainWindow main = TestApp.start();
        Controller document = main.document;
        // Counts the displayable windows before the open, so the test can see that a missing file
        // adds none.
        long windows = Arrays.stream(Frame.getFrames()).filter(Frame::isDisplayable).count();
        TestApp.run(() -> main.openFile(file("no-such-form.ofd").getPath()));
        assertEquals(windows, Arrays.stream(Frame.getFrames()).filter(Frame::isDisplayable).count());
        assertEquals(document, main.document);

        MainWindow w = newWindow(() -> main.newItem.doClick());
        // "form.txt" gets .ofd appended rather than having .txt replaced.
        File written = file("form.txt.ofd");
        written.delete();
        chooseFile(file("form.txt"));
        TestApp.run(() -> w.saveAsMenuItem.doClick());
        TestApp.waitFor(() -> written.exists() && w.document.filePath != null);
        close(w);
    }

    /** Every item kind, with what tells it apart, in page order. */
    private static String describe(MainWindow w) throws Exception {
        // Each collection is listed in a fixed order, and the bookmark line uses only the root's
        // first child. A difference in kind, position, text, target or order after reopening
        // therefore changes the string.
        PageCanvas p = w.currentPage;
        StringBuilder s = new StringBuilder();
        for (Object o : p.items) {
            FormField f = (FormField) o;
            s.append(f.getClass().getSimpleName()).append(' ').append(f.getHint()).append(' ').append(f.boundsX).append(',').append(f.boundsY).append('\n');
        }
        for (Object o : p.textBoxes) {
            s.append("text box ").append(((TextBox) o).getText()).append(' ').append(((TextBox) o).left).append('\n');
        }
        for (Object o : p.imageBoxes) {
            s.append("image ").append(((ImageItem) o).imagePath).append(' ').append(((ImageItem) o).left).append('\n');
        }
        for (Object o : p.shapes) {
            s.append("shape ").append(((ActionCommand) o).getShapeType()).append(' ').append(((ActionCommand) o).left).append('\n');
        }
        for (Object o : p.boxes) {
            s.append("link ").append(((LinkArea) o).target).append(' ').append(((LinkArea) o).x).append('\n');
        }
        Document text = p.getTextPane().getDocument();
        s.append("rich text ").append(text.getText(0, text.getLength()).trim()).append('\n');
        TreeModel marks = w.bookmarkTree.getModel();
        s.append("bookmark ").append(marks.getChild(marks.getRoot(), 0)).append('\n');
        return s.toString();
    }

    @Test
    public void everyItemKindSurvivesSaveAndReopen() throws Exception {
        MainWindow main = TestApp.start();
        MainWindow w = newWindow(() -> main.newItem.doClick());
        File image = file("kinds.png");
        // A real 8 x 8 PNG file, so that addImage and the reopened page have an image to load.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", image);
        File file = file("kinds.ofd");
        TestApp.run(() -> {
            PageCanvas p = w.currentPage;
            // text, button, radio, check box, combo, list, multi-line, password
            for (int type : new int[] {1, 2, 3, 4, 5, 6, 8, 9}) {
                w.setMode(type, false);
                w.fieldNameField.setText("field" + type);
                // y = 25 * type keeps the fields from overlapping. Type 9 ends at 225 + 18 = 243.
                p.addFormField(true, 20, 25 * type, 80, 18);
            }
            p.addTextBox(true, 250, 20, 100, 20);
            firstBox(w).setText("box");
            p.addImage(image, true, 250, 60, 40, 40);
            w.editMode = 2;
            p.addGraphicBox(true, 250, 120, 50, 30);
            w.tooltipField.setText("http://www.example.org");
            p.addLink(true, 250, 200, 60, 20);
            p.getTextPane().replaceSelection("rich");
            w.insertBeforeItem.doClick();
            // Ends any name editing that the insert left open on the bookmark tree, before saving.
            w.bookmarkTree.cancelEditing();
            w.document.saveTo(file.getPath());
        });
        String before = describe(w);
        // 8 fields, plus 1 line each for the text box, image, shape, link, rich text and bookmark,
        // make 14 lines.
        assertEquals(14, before.split("\n").length);
        MainWindow again = newWindow(() -> main.openFile(file.getPath()));
        assertEquals(before, describe(again));
        close(w);
        close(again);
    }
}
