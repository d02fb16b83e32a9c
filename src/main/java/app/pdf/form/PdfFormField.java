package app.pdf.form;

import com.lowagie.text.pdf.PdfAnnotation;
import com.lowagie.text.pdf.PdfObject;

/**
 * A form field or widget of the PDF (wraps com.lowagie.text.pdf.PdfFormField). Field flags here
 * are the PDF /Ff bits; a radio group's setFlags sets its annotation flags (/F). A button field
 * (check box, radio, push button) takes its values as names, a text field as strings.
 */
public class PdfFormField {

    static final int TEXT = 0;
    static final int BUTTON = 1;
    static final int RADIO = 2;

    // Additional-action keys, by the on-screen handler each script runs on.
    public static final com.lowagie.text.pdf.PdfName ACTION_MOUSE_ENTER = PdfAnnotation.AA_ENTER;
    public static final com.lowagie.text.pdf.PdfName ACTION_MOUSE_EXIT = PdfAnnotation.AA_EXIT;
    public static final com.lowagie.text.pdf.PdfName ACTION_MOUSE_DOWN = PdfAnnotation.AA_DOWN;
    public static final com.lowagie.text.pdf.PdfName ACTION_MOUSE_UP = PdfAnnotation.AA_UP;
    public static final com.lowagie.text.pdf.PdfName ACTION_FOCUS = PdfAnnotation.AA_FOCUS;
    public static final com.lowagie.text.pdf.PdfName ACTION_BLUR = PdfAnnotation.AA_BLUR;
    // The same keys under the names TextFieldWidget and OvalShape use (actionScript ... keyScript).
    public static final com.lowagie.text.pdf.PdfName ACTION = PdfAnnotation.AA_ENTER;
    public static final com.lowagie.text.pdf.PdfName MOUSE_UP = PdfAnnotation.AA_EXIT;
    public static final com.lowagie.text.pdf.PdfName MOUSE_DOWN = PdfAnnotation.AA_DOWN;
    public static final com.lowagie.text.pdf.PdfName FOCUS = PdfAnnotation.AA_UP;
    public static final com.lowagie.text.pdf.PdfName BLUR = PdfAnnotation.AA_FOCUS;
    public static final com.lowagie.text.pdf.PdfName KEY = PdfAnnotation.AA_BLUR;
    public static final com.lowagie.text.pdf.PdfName FORMAT_KEYSTROKE = PdfAnnotation.AA_JS_KEY;
    public static final com.lowagie.text.pdf.PdfName FORMAT = PdfAnnotation.AA_JS_FORMAT;
    public static final com.lowagie.text.pdf.PdfName CALCULATE = PdfAnnotation.AA_JS_OTHER_CHANGE;
    public static final com.lowagie.text.pdf.PdfName VALIDATE = PdfAnnotation.AA_JS_CHANGE;

    private final com.lowagie.text.pdf.PdfFormField field;
    private final int kind;
    String value;

    PdfFormField(com.lowagie.text.pdf.PdfFormField field, int kind) {
        this.field = field;
        this.kind = kind;
    }

    public com.lowagie.text.pdf.PdfFormField getField() {
        return field;
    }

    /** The parent field of a group of check boxes. */
    public static PdfFormField create(Canvas canvas) {
        return new PdfFormField(com.lowagie.text.pdf.PdfFormField.createCheckBox(canvas.getWriter()), BUTTON);
    }

    /** The parent field of a group of push buttons. */
    public static PdfFormField createPushButton(Canvas canvas) {
        return new PdfFormField(com.lowagie.text.pdf.PdfFormField.createPushButton(canvas.getWriter()), BUTTON);
    }

    /** The parent field of a radio group. */
    public static PdfFormField create(Canvas canvas, boolean noToggleToOff) {
        return new PdfFormField(com.lowagie.text.pdf.PdfFormField.createRadioButton(canvas.getWriter(), noToggleToOff), RADIO);
    }

    /** The parent field of text widgets sharing one name. */
    public static PdfFormField create(Canvas canvas, boolean multiline, boolean password, int maxLength) {
        return new PdfFormField(com.lowagie.text.pdf.PdfFormField.createTextField(canvas.getWriter(), multiline, password, maxLength), TEXT);
    }

    /** A parent with no type: the "parent" of names "parent.child". */
    public static PdfFormField createDefault(Canvas canvas) {
        return new PdfFormField(com.lowagie.text.pdf.PdfFormField.createEmpty(canvas.getWriter()), TEXT);
    }

    public static PdfFormField createParent(Canvas canvas) {
        return createDefault(canvas);
    }

    /** The parent field of list boxes sharing one name. */
    public static PdfFormField createList(Canvas canvas, String[] options, int topIndex) {
        return new PdfFormField(com.lowagie.text.pdf.PdfFormField.createList(canvas.getWriter(), options, topIndex), TEXT);
    }

    public void setName(String name) {
        field.setFieldName(name);
    }

    public void setFieldName(String name) {
        field.setFieldName(name);
    }

    public void setValue(String value) {
        this.value = value;
        if (value == null)
            return;
        if (kind == TEXT)
            field.setValueAsString(value);
        else
            field.setValueAsName(value);
    }

    public void setValueText(String value) {
        setValue(value);
    }

    public void setDefaultValue(String value) {
        if (value == null)
            return;
        if (kind == TEXT)
            field.setDefaultValueAsString(value);
        else
            field.setDefaultValueAsName(value);
    }

    public void setDefault(String value) {
        setDefaultValue(value);
    }

    /** On a radio group the state is also its value: the widget of that state is the one on. */
    public void setAppearanceState(String state) {
        field.setAppearanceState(state);
        if (kind == RADIO && state != null && state.length() > 0)
            setValue(state);
    }

    public void addKid(PdfFormField kid) {
        field.addKid(kid.field);
    }

    public void addChild(PdfFormField kid) {
        addKid(kid);
    }

    public void attach(PdfFormField kid) {
        addKid(kid);
    }

    /** The 1-based page the widget is placed on; the writer holds it back until that page. */
    public void setPlaceInPage(int page) {
        field.setPlaceInPage(page);
    }

    public void setPage(int page) {
        setPlaceInPage(page);
    }

    public void setPageNumber(int page) {
        setPlaceInPage(page);
    }

    public void setPageIndex(int page) {
        setPlaceInPage(page);
    }

    /** ORs PDF field flags (/Ff). */
    public void setFieldFlags(int flags) {
        field.setFieldFlags(flags);
    }

    public void addFlags(int flags) {
        field.setFieldFlags(flags);
    }

    public void setLockedFlag(int flags) {
        field.setFieldFlags(flags);
    }

    /** Field flags (/Ff), except for a radio group: annotation flags (/F: 4 print, 32 no view, 2 hidden). */
    public void setFlags(int flags) {
        if (kind == RADIO)
            field.setFlags(flags);
        else
            field.setFieldFlags(flags);
    }

    public void setToolTip(String text) {
        if (text != null)
            field.setUserName(text);
    }

    public void setTooltip(String text) {
        setToolTip(text);
    }

    public void addAction(com.lowagie.text.pdf.PdfName key, Action2 action) {
        field.setAdditionalActions(key, action);
    }

    public void setAction(com.lowagie.text.pdf.PdfName key, Action2 action) {
        field.setAdditionalActions(key, action);
    }

    /** The activation action (/A), run when the mouse is released. */
    public void setAltAction(Action2 action) {
        field.setAction(action);
    }

    public PdfObject getValueText(com.lowagie.text.pdf.PdfName key) {
        return field.get(key);
    }

    /** Turns a full field into an unnamed widget, to become a kid of a named parent. */
    public void refresh() {
        field.remove(com.lowagie.text.pdf.PdfName.T);
    }
}
