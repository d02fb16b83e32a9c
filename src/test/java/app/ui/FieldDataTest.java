package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import com.lowagie.text.pdf.FdfReader;
import com.lowagie.text.pdf.XfdfReader;

/** The form's field values exported as FDF/XFDF and imported back. */
public class FieldDataTest {
    static MainWindow w;
    static File dir;

    @BeforeClass
    public static void start() throws Exception {
        w = TestApp.start();
        dir = java.nio.file.Files.createTempDirectory("field-data-test").toFile();
        radioGroupOfThree();
    }

    static LineStyleField[] radios = new LineStyleField[3];

    /** A radio group of three dragged out in form-field mode. */
    static void radioGroupOfThree() throws Exception {
        for (int i = 0; i < 3; i++) {
            FormField made = null;
            while (made == null) { // a radio name used again asks first, then joins the group
                made = FormFieldsTest.addField(w.radioFieldButton, "colour", 640 + i * 30);
            }
            radios[i] = (LineStyleField) w.currentPage.items.lastElement();
        }
    }

    @After
    public void clearValues() throws Exception {
        TestApp.run(() -> {
            if (w.testMode) {
                w.testModeMenuItem.doClick();
            }
            w.document.findField("name").setExportValue("");
            w.document.findField("agree").setChecked(false);
        });
    }

    /** In test mode (F9): the name filled in, the box clicked (or not), one radio button clicked. */
    static void fillIn(String name, boolean tick, int radio) throws Exception {
        TestApp.run(() -> {
            TestApp.press(w.testModeMenuItem);
            w.document.findField("name").setExportValue(name);
            if (tick) {
                PageItemsTest.click(w.document.findField("agree").getComponent());
            }
            PageItemsTest.click(radios[radio].getComponent());
        });
    }

    static void leaveTestMode() throws Exception {
        TestApp.run(() -> TestApp.press(w.testModeMenuItem));
    }

    /** File ▸ Export FDF: the chooser's file, its extension kept or ".fdf" added. */
    static File export(String name) throws Exception {
        File file = new File(dir, name);
        File written = name.matches(".*\\.(fdf|xfdf|xml)") ? file : new File(dir, name + ".fdf");
        written.delete();
        PdfExportTest.choose(file);
        TestApp.run(() -> TestApp.press(w.exportFdfMenuItem));
        TestApp.waitFor(() -> written.length() > 0 && !w.progressBar.isVisible());
        return written;
    }

    /** File ▸ Import FDF through its chooser. */
    static void importData(File file) throws Exception {
        PdfExportTest.choose(file);
        TestApp.run(() -> TestApp.press(w.importFdfItem));
    }

    /** The values the form shows in test mode, a ticked box and a chosen radio button among them, as FDF, XFDF and XML. */
    @Test
    public void fieldDataExportsWhatTheFormShows() throws Exception {
        fillIn("Bob Smith", true, 1);
        FdfReader fdf = new FdfReader(export("fields-test.fdf").getPath());
        for (String xml : new String[] { "fields-test.xfdf", "fields-test.xml" }) {
            XfdfReader xfdf = new XfdfReader(export(xml).getPath());
            assertEquals("Bob Smith", xfdf.getFieldValue("name"));
            assertEquals("On", xfdf.getFieldValue("agree"));
            assertEquals("On1", xfdf.getFieldValue("colour"));
        }
        leaveTestMode();
        assertEquals("Bob Smith", fdf.getFieldValue("name"));
        assertEquals("On", fdf.getFieldValue("agree"));
        assertEquals("On1", fdf.getFieldValue("colour"));
    }

    /** Values exported as XFDF (the box unticked), changed, then imported back into the form. */
    @Test
    public void fieldDataImportsBackFromXfdf() throws Exception {
        fillIn("Carol", false, 2);
        File xfdf = export("fields-test.xfdf");
        leaveTestMode();
        assertEquals("Off", new XfdfReader(xfdf.getPath()).getFieldValue("agree"));
        fillIn("changed", true, 0);
        leaveTestMode();
        importData(xfdf);
        assertEquals("Carol", w.document.findField("name").getCaption());
        assertFalse(w.document.findField("agree").isChecked());
        assertTrue(radios[2].isChecked() && !radios[0].isChecked());
    }

    /** Harmless mistakes: a name without extension gets ".fdf"; a file that does not exist imports nothing. */
    @Test
    public void unknownExtensionAndMissingFileAreHarmless() throws Exception {
        TestApp.run(() -> w.document.findField("name").setExportValue("Dave"));
        File written = export("fields-test.txt");
        assertEquals("Dave", new FdfReader(written.getPath()).getFieldValue("name"));
        TestApp.run(() -> w.document.findField("name").setExportValue("kept"));
        importData(new File(dir, "no-such-values.xfdf"));
        assertEquals("kept", w.document.findField("name").getCaption());
        assertFalse(w.progressBar.isVisible());
    }
}
