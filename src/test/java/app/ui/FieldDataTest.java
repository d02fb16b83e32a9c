package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import com.lowagie.text.pdf.FdfReader;

/** Jobs 9-10: the form's field values exported as FDF/XFDF and imported back. */
public class FieldDataTest {
    static MainWindow w;
    static File dir;

    @BeforeClass
    public static void start() throws Exception {
        w = TestApp.start();
        dir = java.nio.file.Files.createTempDirectory("field-data-test").toFile();
    }

    @After
    public void clearValues() throws Exception {
        TestApp.run(() -> {
            w.document.findField("name").setExportValue("");
            w.document.findField("agree").commitOnExit = false;
        });
    }

    static void setValues(String name) throws Exception {
        TestApp.run(() -> {
            w.document.findField("name").setExportValue(name);
            w.document.findField("agree").commitOnExit = true;
        });
    }

    /** File ▸ Export FDF: the chooser's file, its extension kept or ".fdf" added. */
    static File export(String name) throws Exception {
        File file = new File(dir, name);
        File written = name.matches(".*\\.(fdf|xfdf|xml)") ? file : new File(dir, name + ".fdf");
        written.delete();
        PdfExportTest.choose(file);
        TestApp.run(() -> w.exportFdfMenuItem.doClick());
        TestApp.waitFor(() -> written.length() > 0 && !w.progressBar.isVisible());
        return written;
    }

    /** File ▸ Import FDF through its chooser. */
    static void importData(File file) throws Exception {
        PdfExportTest.choose(file);
        TestApp.run(() -> w.importFdfItem.doClick());
    }

    /** Job 9: the field names and values written as FDF. */
    @Test
    public void fieldDataExportsAsFdf() throws Exception {
        setValues("Bob");
        FdfReader fdf = new FdfReader(export("fields-test.fdf").getPath());
        assertEquals("Bob", fdf.getFieldValue("name"));
        assertEquals("On", fdf.getFieldValue("agree"));
    }

    /** Job 10: values exported as XFDF, changed, then imported back into the form. */
    @Test
    public void fieldDataImportsBackFromXfdf() throws Exception {
        setValues("Carol");
        File xfdf = export("fields-test.xfdf");
        setValues("changed");
        TestApp.run(() -> w.document.findField("agree").setChecked(false));
        importData(xfdf);
        assertEquals("Carol", w.document.findField("name").getCaption());
        assertTrue(w.document.findField("agree").isChecked());
    }

    /** Harmless mistakes: a name without extension gets ".fdf"; a file that does not exist imports nothing. */
    @Test
    public void unknownExtensionAndMissingFileAreHarmless() throws Exception {
        setValues("Dave");
        File written = export("fields-test.txt");
        assertEquals("Dave", new FdfReader(written.getPath()).getFieldValue("name"));
        setValues("kept");
        importData(new File(dir, "no-such-values.xfdf"));
        assertEquals("kept", w.document.findField("name").getCaption());
        assertFalse(w.progressBar.isVisible());
    }
}
