package app.pdf.form;

import com.lowagie.text.pdf.BaseField;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfAction;
import com.lowagie.text.pdf.PushbuttonField;
import com.lowagie.text.pdf.RadioCheckField;
import com.lowagie.text.pdf.TextField;
import java.awt.Color;
import java.util.ArrayList;

/**
 * Builds the widget of one page item: a text field, list box, check box, radio button or push
 * button, from the box, border, colours and font set on it. The setters under several names are
 * those the items use. setFlags/getFlags take the item's option bits (1 read-only, 2 required,
 * 4 multiline, 8 no scroll, 16 password, 64 no spell check, 0x200 comb); setOptions takes the PDF
 * field flags.
 */
public class TextRenderer extends TextField {

    private static final String SYMBOLS = "4l8unH";

    private int flags;
    private boolean checkBox;
    private String symbol = "4";
    private boolean checked;
    private String onValue = "On";
    private int justification;
    private int scale;

    public TextRenderer(Canvas canvas, FloatRect box, String name) {
        super(canvas.getWriter(), box, name);
    }

    /** The text split at its line breaks. */
    public static ArrayList splitWords(String text) {
        return new ArrayList(getAllHardBreaks(text));
    }

    /** The lines the text wraps into in the given font, size and width. */
    public static ArrayList fitLines(ArrayList lines, BaseFont font, float fontSize, float width) {
        return new ArrayList(breakLines(lines, font, fontSize, width));
    }

    public void setColor(Color color) { setBorderColor(color); }
    public void setLineColor(Color color) { setBorderColor(color); }
    public void setStrokeWidth(float width) { setBorderWidth(width); }
    public void setLineWidth(float width) { setBorderWidth(width); }
    public void setStyle(int style) { setBorderStyle(style); }
    public void setStrokeStyle(int style) { setBorderStyle(style); }
    public void setFillColor(Color color) { setBackgroundColor(color); }
    public void setMetrics(BaseFont font) { setFont(font); }
    public void setFontData(BaseFont font) { setFont(font); }

    /** The font of the radio glyph; none keeps ZapfDingbats. */
    public void setFontMappings(BaseFont font) {
        if (font != null)
            setFont(font);
    }

    public void setAppearance(int visibility) { setVisibility(visibility); }
    public void setState(int visibility) { setVisibility(visibility); }
    public void setMaxLength(int length) { setMaxCharacterLength(length); }
    public void setValue(String value) { setText(value); }
    public void setDefaultValue(String value) { setDefaultText(value); }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
        int options = flags & (READ_ONLY | REQUIRED);
        if ((flags & 4) != 0) options |= MULTILINE;
        if ((flags & 8) != 0) options |= DO_NOT_SCROLL;
        if ((flags & 16) != 0) options |= PASSWORD;
        if ((flags & 64) != 0) options |= DO_NOT_SPELL_CHECK;
        if ((flags & 0x200) != 0) options |= COMB;
        setOptions(options);
    }

    /** The check box glyph: "4" check, "l" circle, "8" cross, "u" diamond, "n" square, "H" star. */
    public void setSymbol(String symbol) {
        this.symbol = symbol;
        checkBox = true;
    }

    /** Whether the check box is checked. */
    public void setCommitOnExit(boolean checked) {
        this.checked = checked;
        checkBox = true;
    }

    public void setExportName(String value) {
        onValue = value;
        checkBox = true;
    }

    public void setOnValue(String value) {
        onValue = value;
    }

    public void setJustification(int justification) { this.justification = justification; }

    /** How the button's image scales (PushbuttonField.SCALE_ICON_*). */
    public void setMultiline(int scale) { this.scale = scale; }

    /** The full field. */
    public PdfFormField createField() throws Exception {
        return new PdfFormField(getTextField(), PdfFormField.TEXT);
    }

    public PdfFormField buildField() throws Exception {
        return createField();
    }

    public PdfFormField buildAnnotation() throws Exception {
        return createField();
    }

    /** The full field: a check box once a symbol, export name or state was set, else a text field. */
    public PdfFormField build() throws Exception {
        if (checkBox)
            return new PdfFormField(checkField(fieldName).getFullField(), PdfFormField.BUTTON);
        return createField();
    }

    /** An unnamed widget, to be a kid of a named parent field. */
    public PdfFormField createWidget(boolean kid) throws Exception {
        if (checkBox)
            return new PdfFormField(checkField(null).getKidField(), PdfFormField.BUTTON);
        PdfFormField widget = createField();
        widget.refresh();
        return widget;
    }

    public PdfFormField createField(boolean kid) throws Exception {
        return createWidget(kid);
    }

    public PdfFormField buildField(boolean kid) throws Exception {
        return createWidget(kid);
    }

    public PdfFormField createListField() throws Exception {
        return new PdfFormField(getListField(), PdfFormField.TEXT);
    }

    public PdfFormField createComboField() throws Exception {
        return new PdfFormField(getComboField(), PdfFormField.TEXT);
    }

    /** A list or combo without items: OpenPDF reads item 0, so it builds with one empty item, dropped again. */
    @Override
    protected com.lowagie.text.pdf.PdfFormField getChoiceField(boolean isList) throws java.io.IOException, com.lowagie.text.DocumentException {
        if (getChoices() != null && getChoices().length > 0)
            return super.getChoiceField(isList);
        setChoices(new String[] {""});
        com.lowagie.text.pdf.PdfFormField field = super.getChoiceField(isList);
        setChoices(null);
        field.put(com.lowagie.text.pdf.PdfName.OPT, new com.lowagie.text.pdf.PdfArray());
        return field;
    }

    public PdfFormField createListWidget(boolean kid) throws Exception {
        PdfFormField widget = createListField();
        widget.refresh();
        return widget;
    }

    /** A radio button widget added to the group's parent; type 1 draws a circle, else the glyph in the text. */
    public PdfFormField createField(PdfFormField parent, int type) throws Exception {
        RadioCheckField radio = new RadioCheckField(writer, box, null, onValue);
        copyTo(radio);
        radio.setCheckType(type == 1 ? RadioCheckField.TYPE_CIRCLE : SYMBOLS.indexOf(text) + 1);
        radio.setChecked(onValue != null && onValue.equals(parent.value));
        PdfFormField kid = new PdfFormField(radio.getKidField(), PdfFormField.BUTTON);
        parent.addKid(kid);
        return kid;
    }

    /**
     * A push button with its caption and image. Its action: 1 submit the form to target, 3 reset
     * the form, 6 open the URL target, 7 launch target, 8 submit and reset; others none.
     */
    public PdfFormField createField(int action, String target, boolean submit, ImageDocument image) throws Exception {
        PushbuttonField button = new PushbuttonField(writer, box, fieldName);
        copyTo(button);
        if (image != null) {
            button.setImage(image.getImage());
            button.setLayout(text == null || text.length() == 0 ? PushbuttonField.LAYOUT_ICON_ONLY : PushbuttonField.LAYOUT_LABEL_OVER_ICON);
            if (scale >= 1 && scale <= 4)
                button.setScaleIcon(scale);
            button.setProportionalIcon(!(scale == 1 && justification == 1 || scale == 4 && justification == 2));
        }
        PdfFormField field = new PdfFormField(button.getField(), PdfFormField.BUTTON);
        PdfAction pdfAction = null;
        switch (action) {
            case 1: pdfAction = PdfAction.createSubmitForm(target, null, 0); break;
            case 3: pdfAction = PdfAction.createResetForm(null, 0); break;
            case 6: pdfAction = new PdfAction(target); break;
            case 7: pdfAction = PdfAction.createLaunch(target, null, null, null); break;
            case 8:
                pdfAction = PdfAction.createSubmitForm(target, null, 0);
                pdfAction.next(PdfAction.createResetForm(null, 0));
                break;
            default: break;
        }
        if (pdfAction != null)
            field.getField().setAction(pdfAction);
        return field;
    }

    private RadioCheckField checkField(String name) {
        RadioCheckField check = new RadioCheckField(writer, box, name, onValue);
        copyTo(check);
        check.setCheckType(SYMBOLS.indexOf(symbol) + 1);
        check.setChecked(checked);
        return check;
    }

    private void copyTo(BaseField field) {
        field.setBorderWidth(borderWidth);
        field.setBorderStyle(borderStyle);
        field.setBorderColor(borderColor);
        field.setBackgroundColor(backgroundColor);
        field.setTextColor(textColor);
        if (font != null)
            field.setFont(font);
        field.setFontSize(fontSize);
        field.setAlignment(alignment);
        field.setText(text);
        field.setRotation(rotation);
        field.setVisibility(visibility);
        field.setOptions(options);
    }
}
