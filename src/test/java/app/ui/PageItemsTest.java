/*
 * Drives one shared window through each kind of page item as a user would: synthetic mouse and key
 * events from drag, click and type, text set through enter, and dialogs answered by a polling
 * thread that answerDialog starts before the press that opens them. Results are read back from the
 * model objects and, for links and bookmarks, from the exported PDF. The canvas is unlocked once
 * in startProgram, each test switches to its own tool mode, and the rich text test removes the
 * text it added.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.imageio.ImageIO;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyleConstants;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

import com.lowagie.text.pdf.PdfArray;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfIndirectReference;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.SimpleBookmark;

/** Rich text, text boxes, images, drawing, links and bookmarks on the page. */
public class PageItemsTest {
    static MainWindow w;

    @BeforeClass
    public static void startProgram() throws Exception {
        w = TestApp.start();
        // Unlocked once for the whole class, since the item tests below drag and move items on the
        // canvas.
        TestApp.run(() -> w.setCanvasLocked(false));
    }

    /** Styled text typed in text-editor mode, then copied and pasted as RTF. */
    @Test
    public void richTextTakesStylesAndPastesAsRtf() throws Exception {
        // A one-slot array so the font chosen inside the lambda can be checked afterwards.
        String[] family = new String[1];
        JTextComponent pane = w.currentPage.getTextPane();
        // s is one past the current end: the inserted newline lands at s - 1 and "Styled words"
        // starts at s, so s to s + 6 is "Styled".
        int s = pane.getDocument().getLength() + 1;
        TestApp.onEdt(() -> {
            TestApp.press(w.textEditorMenuItem);
            PageCanvas.EditorTextPane p = (PageCanvas.EditorTextPane) pane;
            p.getStyledDocument().insertString(s - 1, "\nStyled words", null);
            p.setCaretPosition(s + 2);
            p.select(s, s + 6);
            TestApp.press(w.boldButton);
            TestApp.press(w.italicButton);
            TestApp.press(w.underlineButton);
            assertTrue(w.sizeComboBox.isShowing() && w.fontComboBox.isShowing() && w.fontComboBox.isEnabled());
            w.sizeComboBox.setSelectedItem("24");
            // Takes the first font whose mapped family differs from the selected one, so the
            // change of font shows in the attributes.
            for (int i = 0; i < w.fontComboBox.getItemCount() && family[0] == null; i++) {
                String f = w.mapFontName((String) w.fontComboBox.getItemAt(i));
                if (!f.equals(w.mapFontName((String) w.fontComboBox.getSelectedItem()))) {
                    family[0] = f;
                    w.fontComboBox.setSelectedIndex(i);
                }
            }
            TestApp.press(w.alignCenterButton2);
            return p;
        });
        // The colour chooser that the next press opens is answered with red; the wait below covers
        // the answer arriving later on the event thread.
        answerDialog(JColorChooser.class, c -> ((JColorChooser) c).setColor(Color.RED), "OK");
        TestApp.run(() -> TestApp.press(w.copyButton));
        TestApp.waitFor(() -> Color.RED.equals(StyleConstants.getForeground(attrs(pane, s + 1))));
        AttributeSet a = attrs(pane, s + 1);
        assertTrue(StyleConstants.isBold(a) && StyleConstants.isItalic(a) && StyleConstants.isUnderline(a));
        assertEquals(24, StyleConstants.getFontSize(a));
        assertEquals(family[0], StyleConstants.getFontFamily(a));
        assertEquals(StyleConstants.ALIGN_CENTER, StyleConstants.getAlignment(((javax.swing.text.StyledDocument) pane.getDocument()).getParagraphElement(s + 1).getAttributes()));
        TestApp.run(() -> {
            pane.select(s, s + 6);
            pane.copy();
            pane.setCaretPosition(pane.getDocument().getLength());
            pane.paste();
        });
        // 18 characters from s: the 12 of "Styled words" and the 6 pasted after them; s + 14 lies
        // inside the pasted copy.
        assertEquals("Styled wordsStyled", pane.getDocument().getText(s, 18));
        AttributeSet pasted = attrs(pane, s + 14);
        assertTrue(StyleConstants.isBold(pasted) && StyleConstants.isItalic(pasted));
        assertEquals(Color.RED, StyleConstants.getForeground(pasted));
        // From the newline at s - 1 through the pasted copy, taking the pane back to its earlier
        // text.
        TestApp.run(() -> pane.select(s - 1, s + 18));
        TestApp.run(() -> pane.replaceSelection(""));
    }

    /** Text boxes dragged out in text-rows mode (F7); one clicked, given text, tip and size, shown again when selected again, moved and resized. */
    @Test
    public void textBoxCreateEditMoveResize() throws Exception {
        // Two boxes at y 200 and 250; the one at index 1 is edited and the one at index 0 must
        // stay empty.
        TextBox[] boxes = TestApp.onEdt(() -> {
            TestApp.press(w.textRowsItem);
            TestApp.press(w.viewModeButton);
            int before = w.currentPage.textBoxes.size();
            drag(w.currentPage.textLayer, 30, 200, 150, 230);
            drag(w.currentPage.textLayer, 30, 250, 150, 280);
            assertEquals(before + 2, w.currentPage.textBoxes.size());
            return new TextBox[] { (TextBox) w.currentPage.textBoxes.elementAt(1), (TextBox) w.currentPage.textBoxes.elementAt(0) };
        });
        TextBox box = boxes[0];
        TestApp.run(() -> {
            click(box.getView());
            assertTrue(box.isSelected() && !boxes[1].isSelected());
            enter(w.tooltipField, "#1");
            w.sizeComboBox.setSelectedItem("20");
            TestApp.press(w.boldButton);
            // Selecting the other box and then this one again makes the panel reload, so tooltip
            // and rotation are read back from the box.
            click(boxes[1].getView());
            click(box.getView());
            assertEquals("#1", w.tooltipField.getText());
            assertEquals("0", w.rotationField.getText());
            TestApp.press(w.layoutButton);
            click(box.getView());
        });
        // Typing waits until focus is inside the box after the click in layout mode.
        TestApp.waitFor(() -> ((Container) box.getView()).isAncestorOf(focusOwner()));
        // The typed x is removed by the backspace, leaving "Row text".
        TestApp.run(() -> type("Row textx\b"));
        double top = box.getTop();
        TestApp.run(() -> {
            // A drag inside the box from (10, 10) to (30, 50) moves it 40 pixels down, which is 40
            // / zoom page units, checked with 1 unit of slack.
            drag(box.getView(), 10, 10, 30, 50);
            enter(w.widthField, "3");
        });
        assertEquals("Row text", box.getText());
        assertEquals("", boxes[1].getText());
        assertEquals("#1", box.getToolTip());
        assertEquals(20, box.getFontSize());
        assertEquals(1, box.getFontStyle() & 1);
        assertEquals(w.parseMeasure("3"), box.getWidth(), 0.5);
        assertEquals(top + 40 / w.zoom, box.getTop(), 1);
    }

    /** An image chosen in images mode (F5), then moved and resized. */
    @Test
    public void imageInsertMoveResize() throws Exception {
        File png = new File("target/page-items-test.png");
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", png);
        // The file chooser is answered with this image ahead of the press that opens it.
        DocumentFileTest.chooseFile(png.getAbsoluteFile());
        ImageItem image = TestApp.onEdt(() -> {
            w.imagesItem.doClick();
            int before = w.currentPage.imageBoxes.size();
            // An 80 by 40 drag on the image layer is expected to make one image item from the
            // chosen file.
            drag(w.currentPage.imageHandler, 40, 300, 120, 340);
            assertEquals(before + 1, w.currentPage.imageBoxes.size());
            return (ImageItem) w.currentPage.imageBoxes.elementAt(0);
        });
        double left = image.getLeft();
        TestApp.run(() -> {
            w.layoutButton.doClick();
            // From x 20 to 50: 30 pixels to the right, expected as 30 / zoom in page units.
            drag(image.framePanel, 20, 10, 50, 10);
            enter(w.widthField, "2");
        });
        assertEquals(left + 30 / w.zoom, image.getLeft(), 1);
        assertEquals(w.parseMeasure("2"), image.getWidth(), 1);
    }

    /** Each shape of drawing mode (F6) with the chosen line style, width, colour, fill and opacity. */
    @Test
    public void drawingShapesTakeTheLineAndFillSettings() throws Exception {
        TestApp.run(() -> {
            w.drawingItem.doClick();
            w.thinLine2Button.doClick();
            w.dashedLine2Button.doClick();
            // Turned off and then on, so the box ends up selected with a change made whatever its
            // state was.
            w.fillColorCheckBox.setSelected(false);
            w.fillColorCheckBox.setSelected(true);
            // Opacity 50 is expected as alpha 127 on the fill colour, half of 255 rounded down.
            w.opacitySlider.setValue(50);
        });
        answerDialog(JColorChooser.class, c -> ((JColorChooser) c).setColor(Color.BLUE), "OK");
        TestApp.run(() -> w.chooseLineColorButton.doClick());
        // Tool i + 1 is expected to draw shape type i + 1, checked against getShapeType.
        javax.swing.AbstractButton[] tools = { w.arrowToolButton2, w.alignLeftButton3, w.moveLeftButton, w.arrowToolButton };
        for (int type = 1; type <= 4; type++) {
            javax.swing.AbstractButton tool = tools[type - 1];
            // y runs 410, 440, 470, 500, one row per shape.
            int y = 380 + type * 30;
            ActionCommand shape = TestApp.onEdt(() -> {
                int before = w.currentPage.shapes.size();
                tool.doClick();
                drag(w.currentPage.editor, 40, y, 140, y + 20);
                assertEquals(before + 1, w.currentPage.shapes.size());
                // Index 0 is taken as the shape just drawn.
                return (ActionCommand) w.currentPage.shapes.elementAt(0);
            });
            assertEquals(type, shape.getShapeType());
            assertEquals(2, shape.getLineWidth());
            assertEquals(3, shape.getLineStyle());
            assertEquals(Color.BLUE, shape.getLineColor());
            assertEquals(127, shape.getFillColor().getAlpha());
        }
        ActionCommand last = TestApp.onEdt(() -> (ActionCommand) w.currentPage.shapes.elementAt(0));
        answerDialog(JColorChooser.class, c -> ((JColorChooser) c).setColor(Color.RED), "OK");
        TestApp.run(() -> TestApp.press(w.chooseFillColorButton)); // the fill colour keeps the opacity
        assertEquals(new Color(255, 0, 0, 127), last.getFillColor());
        TestApp.run(() -> TestApp.press(w.drawingCheck)); // View > Drawing hides the shapes, then shows them again
        assertFalse(last.getView().isVisible());
        TestApp.run(() -> TestApp.press(w.drawingCheck));
        assertTrue(last.getView().isVisible());
    }

    /** A link dragged out in links mode (F3), its target set, followed in test mode (F9). */
    @Test
    public void linkIsCreatedAndFollowedInTestMode() throws Exception {
        TestApp.run(() -> {
            // A second page is added so the link has a page to point to; the drag then goes on
            // page 1's link layer.
            w.newPageItem.doClick();
            w.goToPage(1);
            TestApp.press(w.linksMenuItem);
            w.tooltipField.setText("");
            drag(w.currentPage.linkLayer, 40, 560, 160, 590);
            assertTrue(w.tooltipField.isShowing());
            // Enter in the tooltip field sets the link target, here #2.
            enter(w.tooltipField, "#2");
        });
        LinkArea link = (LinkArea) w.currentPage.boxes.elementAt(0);
        assertEquals("#2", link.target);
        PdfReader reader = new PdfReader(PdfExportTest.exportPdf(w, DocumentFileTest.file("link-test.pdf")).getPath());
        PdfArray annots = reader.getPageN(1).getAsArray(PdfName.ANNOTS);
        boolean toPage2 = false;
        // The destination can sit in an /A action's /D or in /Dest; either counts when the
        // annotation is a /Link whose first destination entry refers to page 2's object number.
        for (int i = 0; annots != null && i < annots.size(); i++) {
            PdfDictionary a = annots.getAsDict(i);
            PdfDictionary action = a.getAsDict(PdfName.A);
            PdfArray dest = action == null ? a.getAsArray(PdfName.DEST) : action.getAsArray(PdfName.D);
            toPage2 |= PdfName.LINK.equals(a.getAsName(PdfName.SUBTYPE)) && dest != null
                && reader.getPageOrigRef(2).getNumber() == ((PdfIndirectReference) dest.getPdfObject(0)).getNumber();
        }
        assertTrue("a link to page 2 on page 1", toPage2);
        PageCanvas first = w.currentPage;
        TestApp.run(() -> {
            w.testModeMenuItem.doClick();
            ElementCanvas layer = first.linkLayer;
            // A press at (60, 570), inside the 40 to 160 by 560 to 590 area dragged out above, is
            // made in test mode; the page count must stay 2 while the current page changes.
            layer.dispatchEvent(new MouseEvent(layer, MouseEvent.MOUSE_PRESSED, 0, 0, 60, 570, 1, false, MouseEvent.BUTTON1));
            w.testModeMenuItem.doClick();
        });
        assertEquals(2, w.document.getPageCount());
        assertTrue(w.currentPage != first);
        // The first of the yes/no options answers the page-deletion question.
        TestApp.answerNextDialog(String.valueOf(w.yesNoOptions[0]));
        TestApp.run(() -> {
            w.deletePageMenuItem2.doClick();
            w.goToPage(1);
            w.linksMenuItem.doClick();
            first.linkLayer.select(link);
            w.deleteMenuItem.doClick();
        });
        // Deleted links stay in the list with selected set, so that flag is what is awaited.
        TestApp.waitFor(() -> w.document.getPageCount() == 1 && link.selected);
    }

    /** In the opened sample, bookmarks inserted, nested, renamed, given a page, deleted from the tree's menu; the PDF outline. */
    @Test
    public void bookmarksReachThePdfOutline() throws Exception {
        // A separate window with the sample document, closed at the end; the class's shared window
        // only opens the file.
        MainWindow w = DocumentFileTest.newWindow(() -> PageItemsTest.w.openFile("lib/sample.ofd"));
        javax.swing.JTree tree = w.bookmarkTree;
        TestApp.run(() -> {
            tree.clearSelection();
            fromTreeMenu(tree, w.insertBeforeItem);
            rename(tree, "Chapter");
            // Each later step selects the bottom-most row with the given title, after all rows are
            // expanded.
            tree.setSelectionRow(lastRow(tree, "Chapter"));
            fromTreeMenu(tree, w.addChildItem);
            rename(tree, "Section");
            tree.setSelectionRow(lastRow(tree, "Chapter"));
            fromTreeMenu(tree, w.insertAfterItem);
            rename(tree, "Doomed");
            tree.setSelectionRow(lastRow(tree, "Doomed"));
            fromTreeMenu(tree, w.deleteItem);
            tree.setSelectionRow(lastRow(tree, "Section"));
            // This tree menu item is expected to open the bookmark editor used below to title the
            // section.
            fromTreeMenu(tree, w.exitMenuItem2);
        });
        BookmarkEditor editor = w.bookmarkEditor;
        TestApp.run(() -> {
            JTextField title = (JTextField) find(editor, JTextField.class);
            title.setText("Section 1");
            TestApp.findButton(editor, java.util.ResourceBundle.getBundle("resources/options").getString("Okay")).doClick();
        });
        File pdf = PdfExportTest.exportPdf(w, new File("target/bookmarks-test.pdf"));
        List<Map<String, Object>> outline = SimpleBookmark.getBookmarkList(new PdfReader(pdf.getPath()));
        Map<String, Object> chapter = outline.stream().filter(m -> "Chapter".equals(m.get("Title"))).findFirst().get();
        assertTrue(outline.stream().noneMatch(m -> "Doomed".equals(m.get("Title"))));
        List<Map<String, Object>> kids = (List<Map<String, Object>>) chapter.get("Kids");
        assertEquals("Section 1", kids.get(0).get("Title"));
        // SimpleBookmark gives Page as the page number followed by the view, so a leading "1 "
        // means page 1.
        assertTrue(String.valueOf(kids.get(0).get("Page")).startsWith("1 "));
        DocumentFileTest.close(w);
    }

    /** Right-click on the tree: its menu shows, then the item is pressed. */
    static void fromTreeMenu(javax.swing.JTree tree, javax.swing.JMenuItem item) {
        // Fails with a message if the tree has no popup menu, rather than with a
        // NullPointerException.
        javax.swing.JPopupMenu menu = tree.getComponentPopupMenu();
        assertTrue("the bookmark tree has its menu", menu != null);
        menu.show(tree, 5, 5);
        TestApp.press(item);
    }

    static void rename(javax.swing.JTree tree, String title) {
        // Renames the node at the editing path through the model, so the tree is expected to be
        // editing a node when this is called.
        TreePath path = tree.getEditingPath();
        ((DefaultTreeModel) tree.getModel()).valueForPathChanged(path, title);
    }

    static int lastRow(javax.swing.JTree tree, String title) {
        // getRowCount is read again on each pass, so rows revealed by expanding a node are
        // expanded too and every level opens.
        for (int i = 0; i < tree.getRowCount(); i++) {
            tree.expandRow(i);
        }
        // Searched from the bottom, so the last row with the title wins; -1 if none has it.
        for (int i = tree.getRowCount() - 1; i >= 0; i--) {
            if (title.equals(String.valueOf(tree.getPathForRow(i).getLastPathComponent()))) {
                return i;
            }
        }
        return -1;
    }

    static AttributeSet attrs(JTextComponent pane, int pos) {
        // Attributes of the character run that holds pos.
        return ((javax.swing.text.StyledDocument) pane.getDocument()).getCharacterElement(pos).getAttributes();
    }

    /** Runs the action on the first component of the type in the next modal dialog, then presses the button. */
    static void answerDialog(Class<?> type, Consumer<Component> action, String button) {
        // Polls on a daemon thread every 50 ms for up to 30 seconds, so it must be started before
        // the press that opens the dialog, and it does not keep the JVM running if no dialog
        // comes.
        Thread t = new Thread(() -> {
            long end = System.currentTimeMillis() + 30000;
            while (System.currentTimeMillis() < end) {
                for (Window win : Window.getWindows()) {
                    // Only showing JDialogs are searched, and the first component of the type that
                    // find reaches is used.
                    Component c = win instanceof JDialog && win.isShowing() ? find(win, type) : null;
                    if (c != null) {
                        // The action and the button press run on the event thread; the polling
                        // thread ends after the first dialog found.
                        SwingUtilities.invokeLater(() -> {
                            action.accept(c);
                            if (button != null) {
                                TestApp.findButton(win, button).doClick();
                            }
                        });
                        return;
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    // Interrupted or timed out, it stops without touching any dialog.
                    return;
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    static Component find(Component c, Class<?> type) {
        // Pre-order depth-first search that includes c itself; null when nothing matches.
        if (type.isInstance(c)) {
            return c;
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                Component f = find(child, type);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Press, drag in two steps and release, the points kept where they are on the page as the component moves. */
    static void drag(Component c, int x1, int y1, int x2, int y2) {
        int down = InputEvent.BUTTON1_DOWN_MASK;
        // Starting position of c, kept to undo any move of c itself during the drag.
        int ox = c.getX();
        int oy = c.getY();
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, down, x1, y1, 1, false, MouseEvent.BUTTON1));
        // Each later point is shifted by how far c has moved. Example: a press at (10, 10) ending
        // at (30, 50); if c has moved by (10, 20) since the press, the end is sent as (20, 30),
        // the same point on the page.
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, 0, down, (x1 + x2) / 2 + ox - c.getX(),
                (y1 + y2) / 2 + oy - c.getY(), 0, false, 0));
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, 0, down, x2 + ox - c.getX(), y2 + oy - c.getY(), 0, false, 0));
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, x2 + ox - c.getX(), y2 + oy - c.getY(), 1, false,
                MouseEvent.BUTTON1));
    }

    /** A click where a user clicks: at the middle of the component, which must be showing and enabled, through the window. */
    static void click(Component c) {
        assertTrue(c + " is not showing and enabled", c.isShowing() && c.isEnabled());
        ((javax.swing.JComponent) c).scrollRectToVisible(new java.awt.Rectangle(c.getSize())); // scrolled into view first
        Window win = SwingUtilities.getWindowAncestor(c);
        // The middle of c in window coordinates; sent to the window, the event reaches whatever
        // component lies at that point, as a real click would.
        java.awt.Point p = SwingUtilities.convertPoint(c, c.getWidth() / 2, c.getHeight() / 2, win);
        for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
            // Only the press carries the button-down mask, as with a real click.
            win.dispatchEvent(new MouseEvent(win, id, 0, id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0, p.x, p.y, 1, false,
                    MouseEvent.BUTTON1));
        }
    }

    /** Keys typed as the keyboard does, to the focus owner; a backspace character stands for the Backspace key. */
    private static void type(String keys) {
        Component c = focusOwner();
        for (char k : keys.toCharArray()) {
            // Ordinary characters go as KEY_TYPED, the backspace as KEY_PRESSED with
            // VK_BACK_SPACE.
            c.dispatchEvent(k == '\b' ? new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_BACK_SPACE, k)
                    : new KeyEvent(c, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, k));
        }
    }

    private static Component focusOwner() {
        return java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
    }

    static void enter(JTextField field, String text) {
        // The Enter event goes straight to the field's key listeners rather than through
        // dispatchEvent, so only code listening in keyPressed sees it.
        field.setText(text);
        KeyEvent e = new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n');
        for (java.awt.event.KeyListener l : field.getKeyListeners()) {
            l.keyPressed(e);
        }
    }
}
