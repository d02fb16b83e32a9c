/*
 * Drives the document window through its menus, toolbar buttons and dialogs, and checks the pages,
 * fields and settings that change as a result. One window, w, is opened once for the whole class
 * and shared by every test, so each test either works from the state it finds (the current page,
 * the page count) or sets it and resets it afterwards, as with w.pageCount. Dialogs are answered
 * by handlers that are registered before the click that opens them.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JColorChooser;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The View menu, test mode, pages and their size, page colour and background, page navigation. */
public class ViewAndPagesTest {
    /**
     * Shared by all tests; opened in openOwnDocument and closed in closeIt.
     */
    static MainWindow w;

    @BeforeClass
    public static void openOwnDocument() throws Exception {
        // The window returned by start is used only to reach its newItem, so the tests work on a
        // document of their own.
        MainWindow main = TestApp.start();
        w = DocumentFileTest.newWindow(() -> main.newItem.doClick());
    }

    @AfterClass
    public static void closeIt() throws Exception {
        DocumentFileTest.close(w);
    }

    /** Side panel, ruler, grid, a layer, view/layout mode and zoom, each from the View menu. */
    @Test
    public void viewMenuShowsHidesAndZooms() throws Exception {
        TestApp.run(() -> {
            w.formFieldsMenuItem.doClick();
            w.bookmarkItem.doClick();
            // The side panel counts as shown only when the split pane's divider is moved off zero,
            // so each toggle must agree with the item's selected state.
            assertEquals(w.bookmarkItem.isSelected(), w.mainSplitPane.getDividerLocation() > 0);
            w.bookmarkItem.doClick();
            assertEquals(w.bookmarkItem.isSelected(), w.mainSplitPane.getDividerLocation() > 0);
            w.rulerCheckItem.doClick();
            assertSame(w.autoSaver, w.scrollPane.getColumnHeader().getView());
            w.gridCheckItem.doClick();
            assertTrue(w.gridVisible && w.document.gridCheck.isSelected());
            w.textEditorCheck.doClick();
            assertFalse(w.currentPage.getTextPane().isVisible());
            w.textEditorCheck.doClick();
            w.viewModeMenuItem.doClick();
            assertTrue(w.currentPage.visibleFlag);
            w.layoutMenuItem.doClick();
            assertFalse(w.currentPage.visibleFlag);
            w.zoomInMenuItem.doClick();
            // A4 is 595 points wide at 100%, so one zoom-in step gives 120%: 595 × 1.2 = 714.
            assertEquals(714, w.currentPage.getPreferredSize().width);
            w.zoomCombo.setSelectedItem("200%");
            // 595 × 2 = 1190.
            assertEquals(1190, w.currentPage.getPreferredSize().width);
            w.actualSizeMenuItem.doClick();
            assertEquals(595, w.currentPage.getPreferredSize().width);
            TestApp.press(w.zoomOutMenuItem); // Zoom out stops at 100%
            assertEquals("100%", w.zoomCombo.getSelectedItem());
            assertEquals(595, w.currentPage.getPreferredSize().width);
        });
    }

    /** In test mode (F9) the script console opens and a button's script sets another field. */
    @Test
    public void testModeRunsFieldScripts() throws Exception {
        FormField[] f = TestApp.onEdt(() -> {
            // The mode chosen before addFormField sets the kind of field that is made; in mode 2
            // the field is later cast to OvalShape.
            w.setMode(1, false);
            w.fieldNameField.setText("target");
            w.currentPage.addFormField(true, 20, 400, 80, 18);
            FormField target = (FormField) w.currentPage.items.lastElement();
            w.setMode(2, false);
            w.fieldNameField.setText("go");
            w.currentPage.addFormField(true, 20, 440, 80, 18);
            FormField button = (FormField) w.currentPage.items.lastElement();
            // pageNum counts from 0, hence the + 1; numPages is the document's page count.
            button.focusScript = "getField('target').setExportValue('ran on page ' + (pageNum + 1) + ' of ' + numPages)";
            return new FormField[] {target, button};
        });
        // Worked out before test mode starts, from the same page index and page count the script
        // sees.
        String expected = "ran on page " + (index() + 1) + " of " + w.document.getPageCount();
        TestApp.run(() -> {
            w.testModeMenuItem.doClick();
            assertTrue(w.testMode);
            w.consoleItem.doClick();
            assertTrue(w.document.propertiesPanel.isVisible());
            w.document.propertiesPanel.setVisible(false);
            OvalShape button = (OvalShape) f[1];
            // A left-button release inside the button's text field is what runs its script in test
            // mode.
            button.textField.dispatchEvent(new MouseEvent(button.textField, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
        });
        assertEquals(expected, f[0].getCaption());
        TestApp.run(() -> w.testModeMenuItem.doClick());
        assertFalse(w.testMode);
        // Leaving test mode clears the value that the script set.
        assertEquals("", f[0].getCaption());
    }

    /** Pages inserted after and before, reordered, deleted; size presets, orientation, custom size, margins, indents. */
    @Test
    public void pagesInsertReorderDeleteAndResize() throws Exception {
        PageCanvas first = w.currentPage;
        int at = index(), count = w.document.getPageCount();
        TestApp.run(() -> {
            w.newPageItem.doClick();
            w.newPageBeforeItem.doClick();
        });
        assertEquals(count + 2, w.document.getPageCount());
        // The page after index at is inserted at at + 1, then the page before it takes that slot,
        // so the current page is at + 1 again.
        assertEquals(at + 1, index());
        // Selects the first page in the reorder list and moves it down one place, so it ends up at
        // at + 1.
        PageItemsTest.answerDialog(JList.class, list -> ((JList) list).setSelectedIndex(at), "Down");
        TestApp.answerDialogs("Okay");
        TestApp.run(() -> w.reorderPageItem.doClick());
        assertSame(first, w.document.getPage(at + 1));
        PageCanvas doomed = w.currentPage;
        TestApp.answerNextDialog("Yes");
        TestApp.run(() -> w.deletePageMenuItem2.doClick());
        assertEquals(count + 1, w.document.getPageCount());
        assertFalse(w.document.getPageList().contains(doomed));
        TestApp.run(() -> {
            w.a3PortraitItem.doClick();
            w.landscapeItem.doClick();
            // A3 landscape is 1190 × 842 points.
            assertEquals(1190, w.currentPage.getRawWidth());
            assertEquals(842, w.currentPage.getRawHeight());
            w.portraitItem.doClick();
            w.a4PortraitItem.doClick();
            // Back to A4 portrait, which is also 842 points high.
            assertEquals(842, w.currentPage.getRawHeight());
        });
        // As in marginsAndSizesConvertUnits, values 1 to 3 select cm, inch and pt, so 3 makes
        // typed numbers points and "300" stays 300.
        w.pageCount = 3;
        PageItemsTest.answerDialog(JTextField.class, field -> ((JTextField) field).setText("300"), "Okay");
        TestApp.run(() -> w.customSizeItem.doClick());
        assertEquals(300, w.currentPage.getRawWidth());
        TestApp.run(() -> {
            PageItemsTest.enter(w.marginTopField, "36");
            PageItemsTest.enter(w.leftIndentField, "20");
            PageItemsTest.enter(w.indentField, "30");
        });
        // With pt as the unit, 36 typed in the margin field is read back through marginLeft
        // unchanged.
        assertEquals(36, w.currentPage.marginLeft, 0.001);
        JTextPane pane = w.currentPage.getTextPane();
        // The indents apply to the paragraph at the caret, so that paragraph's attributes are the
        // ones checked.
        AttributeSet paragraph = pane.getStyledDocument().getParagraphElement(pane.getCaretPosition()).getAttributes();
        assertEquals(20, StyleConstants.getLeftIndent(paragraph), 0.001);
        assertEquals(30, StyleConstants.getRightIndent(paragraph), 0.001);
        // Goes back to unit 1 because other tests share the window.
        w.pageCount = 1;
    }

    /** Page colour from the toolbar in text-editor mode; a background image inserted, then removed. */
    @Test
    public void pageColourAndBackgroundImage() throws Exception {
        File png = File.createTempFile("background", ".png");
        // 20 × 30 pixels, so the inserted background can be recognised by its height of 30.
        ImageIO.write(new BufferedImage(20, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        PageItemsTest.answerDialog(JColorChooser.class, c -> ((JColorChooser) c).setColor(Color.YELLOW), "OK");
        TestApp.run(() -> {
            TestApp.press(w.textEditorMenuItem);
            TestApp.press(w.backgroundButton);
        });
        assertEquals(Color.YELLOW, w.currentPage.getBackColor());
        DocumentFileTest.chooseFile(png);
        // Pressed after the file choice is queued, so the chosen PNG becomes the page background.
        TestApp.run(() -> TestApp.press(w.cutMenuItem));
        assertEquals(30, w.currentPage.getBackImage().getIconHeight());
        TestApp.run(() -> TestApp.press(w.copyMenuItem));
        assertNull(w.currentPage.getBackImage());
    }

    /** Last, first, next, previous, a typed page number and a thumbnail click each show their page. */
    @Test
    public void pageNavigationAndThumbnails() throws Exception {
        TestApp.run(() -> {
            // At least three pages are needed for the page-number and thumbnail checks below.
            while (w.document.getPageCount() < 3) {
                w.newPageItem.doClick();
            }
            int n = w.document.getPageCount();
            // This button is expected to jump to the last page, index n - 1.
            w.nextPageButton.doClick();
            assertEquals(n - 1, index());
            w.firstPageButton.doClick();
            assertEquals(0, index());
            w.nextPageButton2.doClick();
            assertEquals(1, index());
            w.previousPageButton.doClick();
            assertEquals(0, index());
            // The field takes 1-based numbers, so "3" shows index 2.
            PageItemsTest.enter(w.pageNumberField, "3");
            assertEquals(2, index());
            assertEquals("Page 3 of " + n, w.pageLabel.getText());
            OutlinePanel thumbs = w.outlinePanel;
            // Thumbnails take equal slots after 10 pixels are left over. For example, a height of
            // 310 with n = 3 gives a slot of 100, and a click at y = 105 falls in the second slot,
            // index 1.
            int slot = (thumbs.getPreferredSize().height - 10) / n;
            thumbs.dispatchEvent(new MouseEvent(thumbs, MouseEvent.MOUSE_PRESSED, 0, 0, 5, slot + 5, 1, false, MouseEvent.BUTTON1));
            assertEquals(1, index());
        });
    }

    /** Margins typed in cm, inch and pt become points by one rule; a custom size shows back in the unit it was typed in. */
    @Test
    public void marginsAndSizesConvertUnits() throws Exception {
        double[] left = new double[3];
        TestApp.run(() -> {
            // 2.540005 cm is 1 inch to within about 0.0001 pt, well inside the 0.001 tolerance,
            // and 36 is in points already.
            String[] typed = {"2.540005", "1", "36"};
            for (int unit = 1; unit <= 3; unit++) {
                w.pageCount = unit;
                PageItemsTest.enter(w.marginTopField, typed[unit - 1]);
                left[unit - 1] = w.currentPage.marginLeft;
            }
        });
        // If the conversion is right, the cm and inch entries land on the same number of points.
        assertEquals(left[0], left[1], 0.001);
        assertEquals(36, left[2], 0.001);
        w.pageCount = 2;
        PageItemsTest.answerDialog(CustomSizeDialog.class, d -> ((CustomSizeDialog) d).widthField.setText("8.5"), "Okay");
        TestApp.run(() -> w.customSizeItem.doClick());
        String[] shown = new String[1];
        // Reopening the dialog and cancelling only reads the width, in the unit it was typed in,
        // without changing anything.
        PageItemsTest.answerDialog(CustomSizeDialog.class, d -> shown[0] = ((CustomSizeDialog) d).widthField.getText(), "Cancel");
        TestApp.run(() -> w.customSizeItem.doClick());
        w.pageCount = 1;
        // The comma is replaced so that a locale with a decimal comma still parses, and 0.02
        // allows for rounding in the shown text.
        assertEquals(8.5, Double.parseDouble(shown[0].replace(',', '.')), 0.02);
    }

    /** Input that is no number is refused: custom size and margin fields are cleared and nothing changes; the page field shows the current page again. */
    @Test
    public void badNumbersChangeNothing() throws Exception {
        int width = w.currentPage.getRawWidth();
        double left = w.currentPage.marginLeft;
        String[] seen = new String[1];
        PageItemsTest.answerDialog(CustomSizeDialog.class, d -> {
            ((CustomSizeDialog) d).widthField.setText("wide");
            ((CustomSizeDialog) d).okButton.doClick();
            // Read after OK is pressed, while the dialog is still open, so "|true" means the field
            // was cleared and the dialog stayed up.
            seen[0] = ((CustomSizeDialog) d).widthField.getText() + "|" + d.isShowing();
        }, "Cancel");
        TestApp.run(() -> w.customSizeItem.doClick());
        assertEquals("|true", seen[0]);
        assertEquals(width, w.currentPage.getRawWidth());
        TestApp.run(() -> PageItemsTest.enter(w.marginTopField, "1,5x"));
        assertEquals("", w.marginTopField.getText());
        // A delta of 0 because nothing may be written at all.
        assertEquals(left, w.currentPage.marginLeft, 0);
        TestApp.run(() -> PageItemsTest.enter(w.pageNumberField, "two"));
        // A page number that cannot be parsed is replaced by the current 1-based page number.
        assertEquals(String.valueOf(index() + 1), w.pageNumberField.getText());
    }

    /**
     * Zero-based position of the current page in the document.
     */
    static int index() {
        return w.document.indexOfPage(w.currentPage);
    }
}
