package app.pdf.form;

import com.lowagie.text.pdf.PdfAnnotation;
import com.lowagie.text.pdf.PdfDestination;
import com.lowagie.text.pdf.PdfOutline;
import com.lowagie.text.pdf.PdfWriter;

/**
 * The PDF file being written: the page items hand their fields, links and outline entries to it.
 * A field whose place in page is a later page is held back by the writer until that page.
 */
public class Canvas {

    private final PdfWriter writer;
    private PdfOutline outline;

    public Canvas(PdfWriter writer) {
        this.writer = writer;
    }

    public PdfWriter getWriter() {
        return writer;
    }

    public void addAnnotation(PdfAnnotation annotation) {
        writer.addAnnotation(annotation);
    }

    public void addAnnotation(PdfFormField field) {
        writer.addAnnotation(field.getField());
    }

    public void addHyperlink(PdfAnnotation link) {
        writer.addAnnotation(link);
    }

    public void addFormField(PdfFormField field) {
        addAnnotation(field);
    }

    public void addField(PdfFormField field) {
        addAnnotation(field);
    }

    public void addRenderable(PdfFormField field) {
        addAnnotation(field);
    }

    /** Adds a group's shared parent field (with its kids) once. */
    public void drawLayout(PdfFormField field) {
        addAnnotation(field);
    }

    public void addCalculation(PdfFormField field) {
        writer.addCalculationOrder(field.getField());
    }

    public void beginOutline() {
        outline = writer.getRootOutline();
    }

    /** An outline entry that shows the whole current page. */
    public void addDestination(String title) {
        if (outline == null)
            beginOutline();
        new PdfOutline(outline, new PdfDestination(PdfDestination.FIT), title);
    }
}
