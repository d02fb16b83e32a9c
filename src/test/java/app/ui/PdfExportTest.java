/*
 * Drives the running program through its user interface to build a form page, export it as PDF,
 * and check the result by reading the file back with the OpenPDF reader. The class setup adds a
 * second page with one field of each kind, sets properties on fields of the sample's first page,
 * and exports once. All tests then read the shared PdfReader and AcroFields, and teardown deletes
 * the page and undoes those settings on the window that other test classes share. Each GUI step
 * runs on the event thread through TestApp, and any modal dialog is answered by a background
 * thread started before the click that opens it.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.Printable;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import javax.swing.AbstractButton;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

/** PDF import, fillable PDF export, preview and print; the field rules of the PDF. */
public class PdfExportTest {
    /**
     * Set once in buildFormAndExport and read by every test; TestApp.start returns this same
     * window to every test class in the run.
     */
    static MainWindow w;
    static AcroFields fields;
    static PdfReader pdf;
    static File dir;

    /** Page 2 of the sample gets each kind of field the user drags out in form-field mode (F8). */
    @BeforeClass
    public static void buildFormAndExport() throws Exception {
        w = TestApp.start();
        dir = Files.createTempDirectory("pdf-export-test").toFile();
        TestApp.run(() -> {
            w.setCanvasLocked(false);
            w.newPageItem.doClick();
            w.setCanvasLocked(false);
            w.formFieldsMenuItem.doClick();
            field(w.radioFieldButton, "choice", 50, 60);
            field(w.radioFieldButton, "choice", 100, 60); // a radio name used again asks first, then joins the group
            field(w.radioFieldButton, "choice", 100, 60);
            field(w.listFieldButton, "list", 50, 100);
            field(w.buttonFieldButton, "button", 50, 180);
            field(w.checkBoxFieldButton, "tick", 50, 220);
            field(w.checkBoxFieldButton, "tick", 100, 220);
            field(w.textFieldButton, "person.first", 50, 260);
            field(w.textFieldButton, "person.last", 50, 300);
            field(w.passwordFieldButton, "secret", 50, 340);
            Controller d = w.document;
            // These settings feed the assertions below: the value Alice, read-only giving flag bit
            // 1 on comments, and required giving bit 2 on contact.
            d.findField("name").setExportValue("Alice");
            d.findField("agree").commitOnExit = true;
            d.findField("comments").readonly = true;
            d.findField("contact").required = true;
            d.getFieldGroup("choice").getItem(1).commitOnExit = true;
        });
        // Deleted first so that the wait below cannot be met by a file left from an earlier run;
        // File.length() is 0 for a missing file.
        File out = new File(dir, "export.pdf");
        out.delete();
        // The chooser answer must be set up before the press, because the export opens the chooser
        // inside the event-thread call.
        choose(out);
        TestApp.run(() -> TestApp.press(w.savePdfToolButton)); // the toolbar's Save as PDF
        // A non-empty file alone may still be partly written, so the hidden progress bar is also
        // required.
        TestApp.waitFor(() -> out.length() > 0 && !w.progressBar.isVisible());
        pdf = new PdfReader(out.getPath());
        fields = pdf.getAcroFields();
    }

    @AfterClass
    public static void removeFormPage() throws Exception {
        // The answering thread starts before the click, since the confirmation dialog is modal and
        // the click would otherwise block run's invokeAndWait.
        TestApp.answerNextDialog(String.valueOf(w.yesNoOptions[0]));
        TestApp.run(() -> w.deletePageMenuItem2.doClick());
        TestApp.waitFor(() -> w.document.getPageCount() == 1);
        // Undoes the setup's changes so test classes that share the window see the sample document
        // as started.
        TestApp.run(() -> {
            w.fieldNameField.setText("");
            Controller d = w.document;
            d.findField("name").setExportValue("");
            d.findField("agree").commitOnExit = false;
            d.findField("comments").readonly = false;
            d.findField("contact").required = false;
        });
    }

    /** Export PDF (the toolbar button; the menu item in the other tests) writes each field with its kind, value and page. */
    @Test
    public void exportedPdfHoldsTheFieldsOnTheirPages() throws Exception {
        // The sample's page plus the page added in setup.
        assertEquals(2, pdf.getNumberOfPages());
        String[][] expected = {
            {"name", "4", "1", "Alice"}, {"comments", "4", "1", ""}, {"agree", "2", "1", "On"}, {"contact", "6", "1", ""},
            {"choice", "3", "2", null}, {"list", "5", "2", ""}, {"button", "1", "2", ""}, {"tick", "2", "2", "Off"},
            {"person.first", "4", "2", ""}, {"secret", "4", "2", ""}};
        for (String[] f : expected) {
            // The field name is the assertion message; the numbers are AcroFields type codes, for
            // example 4 text, 2 check box, 3 radio, 6 combo, 5 list, 1 push button.
            assertEquals(f[0], Integer.parseInt(f[1]), fields.getFieldType(f[0]));
            // Page numbers are 1-based and taken from the field's first widget.
            assertEquals(f[0], Integer.parseInt(f[2]), fields.getFieldItem(f[0]).getPage(0).intValue());
            // The radio group has no expected value here; namesGroupFieldsInThePdf checks it.
            if (f[3] != null)
                assertEquals(f[0], f[3], fields.getField(f[0]));
        }
    }

    /** Read-only, required, multi-line, password and the combo and push-button kinds reach the PDF field flags. */
    @Test
    public void fieldFlagsReachThePdf() {
        // Ff bits from the PDF standard: 1 is read-only and 4096 multi-line, so 4097 exactly.
        assertEquals(1 | 4096, flags("comments"));
        // 2 is required and 131072 is combo, so 131074.
        assertEquals(2 | 131072, flags("contact"));
        // Masks out all bits but password, so other flags on this field do not matter.
        assertEquals(8192, flags("secret") & 8192);
        assertEquals(65536, flags("button"));
        // 0 also covers a field with no Ff entry, since flags returns 0 then.
        assertEquals(0, flags("name"));
    }

    /** Same-named check boxes are one field with two widgets, dotted names are children, radios one group. */
    @Test
    public void namesGroupFieldsInThePdf() {
        assertEquals(2, fields.getFieldItem("tick").size());
        assertEquals(2, fields.getFieldItem("choice").size());
        assertEquals("On1", fields.getField("choice"));
        PdfDictionary first = fields.getFieldItem("person.first").getValue(0);
        assertEquals("first", first.getAsString(PdfName.T).toString());
        PdfDictionary parent = (PdfDictionary) PdfReader.getPdfObject(first.get(PdfName.PARENT));
        assertEquals("person", parent.getAsString(PdfName.T).toString());
        assertEquals(2, parent.getAsArray(PdfName.KIDS).size());
    }

    /** Unregistered: every exported page carries the watermark logo. */
    @Test
    public void unregisteredExportCarriesTheWatermark() throws Exception {
        assertTrue(w.alertsEnabled);
        for (int p = 1; p <= 2; p++) {
            // Each page, numbered from 1, must list at least one XObject in its resources.
            assertTrue(pdf.getPageN(p).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT).size() > 0);
        }
    }

    /** File ▸ Open of a PDF opens a new window with one page per PDF page at its size. */
    @Test
    public void pdfOpensAsFormWithItsPages() throws Exception {
        File in = new File(dir, "import.pdf");
        // A4 is 595 by 842 points and A5 is 420 by 595, so the rotated A5 page is 595 wide and 420
        // high, matching the asserts below.
        Document doc = new Document(PageSize.A4);
        PdfWriter.getInstance(doc, new FileOutputStream(in));
        doc.open();
        doc.add(new Paragraph("one"));
        // setPageSize takes effect at the next newPage, so only page two is A5.
        doc.setPageSize(PageSize.A5.rotate());
        doc.newPage();
        doc.add(new Paragraph("two"));
        doc.close();
        choose(in);
        TestApp.run(() -> w.pageNumbersMenuItem.doClick());
        // Waits for a second visible MainWindow whose document has finished loading.
        TestApp.waitFor(() -> opened() != null && opened().document != null && opened().document.loaded);
        MainWindow other = opened();
        try {
            Controller d = other.document;
            assertEquals(2, d.getPageCount());
            assertEquals(595, d.getPage(0).pageSize.width);
            assertEquals(842, d.getPage(0).pageSize.height);
            assertEquals(595, d.getPage(1).pageSize.width);
            assertEquals(420, d.getPage(1).pageSize.height);
            assertTrue(d.getPage(0).isLocked() && d.pdfFile != null);
        } finally {
            // Disposed even on failure, so a later call to opened() does not find this window.
            TestApp.run(other::dispose);
        }
    }

    /** View ▸ Preview hands a temporary PDF of the form to the viewer of lib/pdfOffice.cfg. */
    @Test
    public void previewHandsThePdfToTheViewer() throws Exception {
        File log = new File(dir, "viewer-args.txt");
        File viewer = new File(dir, "viewer.sh");
        log.delete();
        // The script writes its first argument, the path it is handed, to the log; running it
        // needs a POSIX shell.
        Files.write(viewer.toPath(), ("#!/bin/sh\necho \"$1\" > " + log + "\n").getBytes());
        viewer.setExecutable(true);
        // Restored in finally because the window is shared with the other tests.
        String old = w.pdfOfficeCommand;
        try {
            w.pdfOfficeCommand = viewer.getPath();
            TestApp.run(() -> w.previewItem.doClick());
            TestApp.waitFor(() -> log.length() > 0);
            String path = new String(Files.readAllBytes(log.toPath())).trim();
            assertTrue(path.endsWith(".pdf"));
            assertEquals(2, new PdfReader(path).getNumberOfPages());
            assertEquals(4, new PdfReader(path).getAcroFields().getFieldType("name"));
        } finally {
            w.pdfOfficeCommand = old;
        }
    }

    /** File ▸ Print opens the print dialog over the pages; each page prints its fields. */
    @Test
    public void printRendersThePages() throws Exception {
        TestApp.answerNextDialog(null);
        TestApp.run(() -> w.fieldsItem.doClick());
        assertEquals(2, w.document.getNumberOfPages());
        // Slightly larger than A4's 595 by 842 points, and filled white so that any drawing shows
        // as a second colour.
        BufferedImage img = new BufferedImage(600, 850, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, 600, 850);
        // getPrintable and getPageFormat take 1, the second page, while print is asked for its
        // page index 0.
        int result = TestApp.onEdt(() -> w.document.getPrintable(1).print(g, w.document.getPageFormat(1), 0));
        assertEquals(Printable.PAGE_EXISTS, result);
        java.util.Set<Integer> colours = new java.util.HashSet<>();
        // Samples every fifth pixel, 120 by 170 points in all.
        for (int y = 0; y < 850; y += 5)
            for (int x = 0; x < 600; x += 5)
                colours.add(img.getRGB(x, y));
        assertTrue(colours.size() >= 2);
    }

    /**
     * getMerged(0) merges the widget's entries with its parents', so an Ff set on a parent field
     * is also seen.
     */
    static int flags(String name) {
        com.lowagie.text.pdf.PdfNumber ff = fields.getFieldItem(name).getMerged(0).getAsNumber(PdfName.FF);
        return ff == null ? 0 : ff.intValue();
    }

    /**
     * Finds the first visible MainWindow other than the shared one, or null when none is open.
     */
    static MainWindow opened() {
        for (Frame f : Frame.getFrames())
            if (f instanceof MainWindow && f != w && f.isVisible())
                return (MainWindow) f;
        return null;
    }

    /** A field as the user makes it: field kind button, its name, a drag on the page. */
    static void field(AbstractButton kind, String name, int x, int y) {
        // Clicks only when not selected, so making several fields of one kind keeps that tool
        // selected.
        if (!kind.isSelected())
            kind.doClick();
        w.fieldNameField.setText(name);
        Component c = w.currentPage.backgroundLayer;
        int down = InputEvent.BUTTON1_DOWN_MASK;
        // Radio and check-box fields are 20 by 20, lists 100 by 60 and the others 100 by 20; a
        // list at (50, 100) is dragged to (150, 160).
        int wd = kind == w.radioFieldButton || kind == w.checkBoxFieldButton ? 20 : 100;
        int h = kind == w.listFieldButton ? 60 : 20;
        // Press and both drags carry the button-1 down mask; the release carries none, because the
        // button is up by then.
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, down, x, y, 1, false, MouseEvent.BUTTON1));
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, 0, down, x + wd / 2, y + h / 2, 0, false, 0));
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, 0, down, x + wd, y + h, 0, false, 0));
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, x + wd, y + h, 1, false, MouseEvent.BUTTON1));
    }

    /** File ▸ Export PDF of the window's document into the file, picked in the chooser; the file once written. */
    static File exportPdf(MainWindow w, File pdf) throws Exception {
        // Removed first so that the length test in the wait only passes once the new file is
        // written.
        pdf.delete();
        choose(pdf);
        TestApp.run(() -> TestApp.press(w.exportPdfMenuItem));
        TestApp.waitFor(() -> pdf.length() > 0 && !w.progressBar.isVisible());
        return pdf;
    }

    /** Answers the next file chooser with the file. */
    static void choose(File file) {
        // The absolute path is used, so a relative file is resolved against the working directory.
        DocumentFileTest.chooseFile(file.getAbsoluteFile());
    }
}
