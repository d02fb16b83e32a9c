package app.pdf.form;

/** The dictionary keys the fields read back. */
public class PdfName {

    public static final com.lowagie.text.pdf.PdfName VALUE = com.lowagie.text.pdf.PdfName.V;
}
