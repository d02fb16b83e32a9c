package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.FocusEvent;

import javax.swing.JList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.config.Settings;

/** Document properties, program options, document JavaScript, tab order, units and refused input. */
public class DocumentDialogsTest {
    static MainWindow w;

    @BeforeClass
    public static void openOwnDocument() throws Exception {
        MainWindow main = TestApp.start();
        w = DocumentFileTest.newWindow(() -> main.newItem.doClick());
    }

    @AfterClass
    public static void closeIt() throws Exception {
        DocumentFileTest.close(w);
    }

    /** Info and initial view typed into Document > Properties reach the document. */
    @Test
    public void propertiesReachTheDocument() throws Exception {
        PageItemsTest.answerDialog(DocumentPropertiesDialog.class, d -> {
            ((DocumentPropertiesDialog) d).titleField.setText("Order form");
            ((DocumentPropertiesDialog) d).bookmarksRadio.setSelected(true);
        }, "Okay");
        TestApp.run(() -> w.documentPropertiesItem.doClick());
        assertEquals("Order form", w.document.getTitle());
        assertTrue(w.document.initialViewBookmarks);
    }

    /** The unit chosen in Tools > Options is kept in the settings and used by the window; the grid keeps its size. */
    @Test
    public void optionsKeepTheUnitInTheSettings() throws Exception {
        double grid = w.gridX1;
        PageItemsTest.answerDialog(OptionsDialog2.class, d -> ((OptionsDialog2) d).inchesRadio.setSelected(true), "Okay");
        TestApp.run(() -> w.optionsMenuItem.doClick());
        assertEquals("2", Settings.get("unit"));
        assertEquals(2, w.pageCount);
        PageItemsTest.answerDialog(OptionsDialog2.class, d -> ((OptionsDialog2) d).centimeterRadio.setSelected(true), "Okay");
        TestApp.run(() -> w.optionsMenuItem.doClick());
        assertEquals(1, w.pageCount);
        assertEquals(grid, w.gridX1, 1);
        // A grid value typed and pushed to the page by a focus change is taken back by Cancel.
        PageItemsTest.answerDialog(OptionsDialog2.class, d -> {
            OptionsDialog2 o = (OptionsDialog2) d;
            o.gridX1Field.setText("9");
            o.gridY1Field.dispatchEvent(new FocusEvent(o.gridY1Field, FocusEvent.FOCUS_GAINED));
        }, "Cancel");
        TestApp.run(() -> w.optionsMenuItem.doClick());
        assertEquals(grid, w.gridX1, 1);
    }

    /** The script written in Tools > Document JavaScript becomes the document's script and runs. */
    @Test
    public void documentScriptIsKeptAndRuns() throws Exception {
        PageItemsTest.answerDialog(ScriptEditorDialog.class, d -> ((ScriptEditorDialog) d).editorPane.setText("var taxRate = 19;"), "Insert");
        TestApp.run(() -> w.documentScriptMenuItem.doClick());
        assertEquals("var taxRate = 19;", w.document.getScript());
        // Undo (Ctrl+Z) right after opening has no edit to take back: the loaded script stays.
        PageItemsTest.answerDialog(ScriptEditorDialog.class, d -> ((ScriptEditorDialog) d).undoAction.actionPerformed(null), "Insert");
        TestApp.run(() -> w.documentScriptMenuItem.doClick());
        assertEquals("var taxRate = 19;", w.document.getScript());
        TestApp.run(() -> w.document.resetScripts());
        assertEquals(19, ((Number) w.document.scriptEngine.eval("taxRate")).intValue());
        // A form's script reaches the form's own objects and no other Java class.
        PageItemsTest.answerDialog(ScriptEditorDialog.class, d -> ((ScriptEditorDialog) d).editorPane.setText("var home = java.lang.System.getProperty('user.home');"), "Insert");
        TestApp.run(() -> w.documentScriptMenuItem.doClick());
        TestApp.run(() -> w.document.resetScripts());
        assertEquals("undefined", w.document.scriptEngine.eval("String(home)"));
    }

    /** Moving a field down in the tab order dialog moves it in the page's field order. */
    @Test
    public void tabOrderMovesAField() throws Exception {
        FormField first = TestApp.onEdt(() -> {
            w.formFieldsMenuItem.doClick();
            w.setMode(1, false);
            for (int i = 0; i < 2; i++) {
                w.fieldNameField.setText("tab" + i);
                w.currentPage.addFormField(true, 20, 500 + 30 * i, 80, 18);
            }
            w.tabOrderItem.doClick();
            return (FormField) w.currentPage.items.elementAt(w.currentPage.items.size() - 2);
        });
        int at = w.currentPage.items.indexOf(first);
        TestApp.run(() -> {
            for (Window d : Window.getWindows()) {
                if (d instanceof MenuBuilder && d.isShowing()) {
                    JList list = (JList) PageItemsTest.find(d, JList.class);
                    list.setSelectedIndex(list.getModel().getSize() - 2);
                    TestApp.findButton(d, "Down").doClick();
                    TestApp.findButton(d, "Close").doClick();
                }
            }
        });
        assertSame(first, w.currentPage.items.elementAt(at + 1));
    }

    /** An encryption level without a master password is refused with a warning; the document stays unencrypted. */
    @Test
    public void encryptionNeedsAMasterPassword() throws Exception {
        PageItemsTest.answerDialog(DocumentPropertiesDialog.class, d -> {
            ((DocumentPropertiesDialog) d).encryptionCombo.setSelectedIndex(2);
            ((DocumentPropertiesDialog) d).masterPasswordField.setText("");
        }, "Okay");
        TestApp.answerDialogs("OK", "Cancel");
        TestApp.run(() -> w.documentPropertiesItem.doClick());
        assertEquals(0, w.document.getEncryptionLevel());
    }
}
