/*
 * Builds form fields through the real controls: addField turns on form-fields mode, picks a field
 * type with its tool button, names it and drags a box on the page, and the tests then set
 * properties through the side panel, the field's menu items and dialogs. Results are checked on
 * the field objects, in the exported PDF read back with PdfReader and, for the fill colour, in a
 * saved and reopened document. The window is shared and addField fetches it again on every call.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Map;

import javax.swing.AbstractButton;

import org.junit.BeforeClass;
import org.junit.Test;

import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;

/** Form fields of each type in form-fields mode (F8), their property panel and dialogs; the rules they rest on. */
public class FormFieldsTest {
    static MainWindow w;

    @BeforeClass
    public static void startProgram() throws Exception {
        w = TestApp.start();
    }

    /** Drags out a field of the type chosen by the button, named as given, and returns it. */
    static FormField addField(AbstractButton typeButton, String name, int y) throws Exception {
        // Taken again on every call, so callers from other test classes, such as the radio group
        // in the field-data tests, work on the current window.
        w = TestApp.start();
        return TestApp.onEdt(() -> {
            w.formFieldsMenuItem.doClick();
            typeButton.doClick();
            if (w.pageLayout == 0) {
                typeButton.doClick(); // it was on already: the first press turned it off
            }
            w.fieldNameField.setText(name);
            // A field counts as made only if the item list grew; otherwise null is returned, as
            // for an empty name.
            int before = w.currentPage.items.size();
            // A 120 by 20 box from (40, y); callers space their y values so boxes do not overlap.
            PageItemsTest.drag(w.currentPage.backgroundLayer, 40, y, 160, y + 20);
            return w.currentPage.items.size() > before ? w.currentPage.findField(name) : null;
        });
    }

    /** Every field type is built by its class from the tool button and a drag. */
    @Test
    public void eachFieldTypeIsBuiltByItsClass() throws Exception {
        // Eight pairs of tool button and expected class; the names ffType0 to ffType7 at y 20 to
        // 230 keep every field separate.
        Object[][] types = { { w.textFieldButton, TextFieldWidget.class }, { w.buttonFieldButton, OvalShape.class },
            { w.radioFieldButton, LineStyleField.class }, { w.checkBoxFieldButton, CheckBoxField.class },
            { w.comboFieldButton, ComboFieldElement.class }, { w.listFieldButton, ListField.class },
            { w.multiLineFieldButton, FormTextField.class }, { w.passwordFieldButton, PasswordFieldElement.class } };
        for (int i = 0; i < types.length; i++) {
            FormField field = addField((AbstractButton) types[i][0], "ffType" + i, 20 + i * 30);
            // A null field makes the compared class null, so a failed drag fails this assertion
            // with a message rather than a NullPointerException.
            assertEquals(types[i][1], field == null ? null : field.getClass());
        }
    }

    /** The property panel's width and border; the dialogs: border sides, list items, export value, properties. */
    @Test
    public void propertyPanelAndFieldDialogs() throws Exception {
        TextFieldWidget text = (TextFieldWidget) addField(w.textFieldButton, "ffPanel", 620);
        ListField list = (ListField) addField(w.listFieldButton, "ffChoices", 660);
        CheckBoxField box = (CheckBoxField) addField(w.checkBoxFieldButton, "ffAgree", 700);
        java.util.ResourceBundle options = java.util.ResourceBundle.getBundle("resources/options");
        // Registered before the clicks, since the list-items dialog is waited for on another
        // thread; it types Red, presses add, then Okay.
        PageItemsTest.answerDialog(EditItemsDialog.class, d -> {
            ((javax.swing.JTextField) PageItemsTest.find(d, javax.swing.JTextField.class)).setText("Red");
            TestApp.findButton(d, options.getString("add")).doClick();
        }, options.getString("Okay"));
        TestApp.run(() -> {
            w.setCanvasLocked(true);
            // Only the text field is selected, so the width and border changes below go to it
            // alone.
            w.pageList.clearSelection();
            w.pageList.addSelected(text);
            PageItemsTest.enter(w.widthField, "3");
            w.alignTopButton.doClick();
            text.selectAllItem.doClick();
            w.optionsDialog.bottomButton.doClick();
            w.optionsDialog.okayButton.doClick();
            w.optionsDialog.cancelButton.doClick();
            list.spellMenuItem.doClick();
            box.exportMenuItem.doClick();
            ((javax.swing.JTextField) PageItemsTest.find(w.exportDialog, javax.swing.JTextField.class)).setText("yes");
            TestApp.findButton(w.exportDialog, options.getString("Okay")).doClick();
            text.spellMenuItem.doClick();
            ((javax.swing.JTextArea) PageItemsTest.find(w.extraDialog, javax.swing.JTextArea.class)).setText("event.rc = true;");
            TestApp.findButton(w.extraDialog, options.getString("Okay")).doClick();
        });
        // The width typed as 3 is turned into page units by parseMeasure; half a unit of rounding
        // is allowed.
        assertEquals(w.parseMeasure("3"), text.getBoundsWidth(), 0.5);
        assertFalse(text.getDrawFlag(1));
        assertEquals("Red", list.getItemAt(0));
        assertEquals("yes", box.mappedName);
        assertEquals("event.rc = true;", text.actionScript);
    }

    /** The side panel's Background colour and Tooltip reach the field, the PDF (/MK /BG, /TU) and the reopened document. */
    @Test
    public void backgroundAndTooltipFromTheSidePanel() throws Exception {
        FormField field = addField(w.textFieldButton, "ffBack", 560);
        // The colour chooser is answered with green ahead of the press that opens it.
        PageItemsTest.answerDialog(javax.swing.JColorChooser.class, c -> ((javax.swing.JColorChooser) c).setColor(java.awt.Color.GREEN), "OK");
        TestApp.run(() -> {
            TestApp.press(w.viewModeButton);
            PageItemsTest.click(field.getComponent());
            if (!w.customCheckBox.isSelected()) {
                TestApp.press(w.customCheckBox);
            }
            TestApp.press(w.addButton);
        });
        TestApp.run(() -> {
            assertTrue(w.tooltipField.isShowing());
            PageItemsTest.enter(w.tooltipField, "Your name");
            // Clicking another field and then back reloads the panel, so the tooltip read below
            // comes from the field, not from what was typed.
            PageItemsTest.click(w.document.findField("name").getComponent());
            PageItemsTest.click(field.getComponent());
        });
        assertEquals("Your name", w.tooltipField.getText());
        assertEquals(java.awt.Color.GREEN, field.getFillColor());
        File pdf = PdfExportTest.exportPdf(w, DocumentFileTest.file("background.pdf"));
        PdfDictionary widget = new PdfReader(pdf.getPath()).getAcroFields().getFieldItem("ffBack").getWidget(0);
        // /MK /BG holds the background as RGB parts from 0 to 1, so green is [0, 1, 0].
        assertEquals("[0, 1, 0]", widget.getAsDict(PdfName.MK).getAsArray(PdfName.BG).toString());
        assertEquals("Your name", widget.getAsString(PdfName.TU).toString());
        File ofd = DocumentFileTest.file("background.ofd");
        // Saved and opened in a second window so the colour is checked after a round trip through
        // the file.
        TestApp.run(() -> w.document.saveTo(ofd.getPath()));
        MainWindow again = DocumentFileTest.newWindow(() -> w.openFile(ofd.getPath()));
        assertEquals(java.awt.Color.GREEN, again.document.findField("ffBack").getFillColor());
        DocumentFileTest.close(again);
    }

    /** An empty name creates no field and sends the user to the name box. */
    @Test
    public void emptyFieldNameCreatesNoField() throws Exception {
        int before = w.currentPage.items.size();
        assertEquals(null, addField(w.textFieldButton, "", 400));
        assertEquals(before, w.currentPage.items.size());
        assertTrue(w.debugMode);
    }

    /** Border styles 0 solid, 1 dashed, 2 lowered (inset), 3 raised (beveled), 4 underline reach the PDF widget. */
    @Test
    public void borderStylesReachThePdf() throws Exception {
        // Button i sets border style i, in the order the method comment lists; the expected names
        // below follow the same order.
        AbstractButton[] styles = { w.alignTopButton, w.alignMiddleButton, w.alignNoneButton, w.addImageButton, w.alignBottomButton };
        for (int i = 0; i < styles.length; i++) {
            FormField field = addField(w.textFieldButton, "ffBorder" + i, 450 + i * 30);
            // style is copied out of the array because i changes and cannot be captured by the
            // lambda.
            AbstractButton style = styles[i];
            TestApp.run(() -> {
                w.pageList.clearSelection();
                w.pageList.addSelected(field);
                style.doClick();
            });
        }
        File pdf = PdfExportTest.exportPdf(w, new File("target/form-fields-test.pdf"));
        AcroFields form = new PdfReader(pdf.getPath()).getAcroFields();
        String[] expected = { "/S", "/D", "/I", "/B", "/U" };
        for (int i = 0; i < expected.length; i++) {
            PdfDictionary widget = form.getFieldItem("ffBorder" + i).getWidget(0);
            // Each widget's /BS /S name is compared as text, such as /D for dashed.
            assertEquals(expected[i], widget.getAsDict(PdfName.BS).get(PdfName.S).toString());
        }
    }

    /** The sample's solid field border shows all four sides when painted as on the screen (a VolatileImage). */
    @Test
    public void solidBorderShowsAllFourSides() throws Exception {
        TextFieldWidget field = (TextFieldWidget) w.document.findField("name");
        java.awt.image.BufferedImage im = TestApp.onEdt(() -> {
            // Painted into a VolatileImage, as on the screen, rather than a BufferedImage;
            // getSnapshot then gives pixels that can be read.
            java.awt.image.VolatileImage screen = field.textField.createVolatileImage(field.textField.getWidth(), field.textField.getHeight());
            java.awt.Graphics g = screen.createGraphics();
            field.textField.paint(g);
            g.dispose();
            return screen.getSnapshot();
        });
        int width = im.getWidth(), height = im.getHeight(), line = field.getBorderColor().getRGB();
        // One pixel at the middle of each edge: top row, bottom row, left column, right column.
        int[] sides = { im.getRGB(width / 2, 0), im.getRGB(width / 2, height - 1), im.getRGB(0, height / 2), im.getRGB(width - 1, height / 2) };
        // Both sides are printed as arrays so a failure shows which side lacks the border colour.
        assertEquals("[top, bottom, left, right]", java.util.Arrays.toString(new int[] { line, line, line, line }), java.util.Arrays.toString(sides));
    }
}
