/*
 * Keeps one form page's fields, text boxes, images, shapes and link areas in a layered Swing pane,
 * prints them and saves them into a zip archive. print2 paints between context.begin and
 * context.end, drawing each live field alone or through its group, with hover marks cleared during
 * painting. writePages writes one object-stream entry of page settings and item records, then the
 * page's text document, then copies of background, image and button files taken from app.tempDir.
 * countActive gives the record count that precedes each item list, and printing, saving and
 * counting all skip null entries and items that are deleted or have calcPending set.
 */
package app.ui;
import app.forms.common.FloatRect;
import app.forms.common.render.Canvas;
import app.forms.common.render.RenderContext;
import app.forms.editor.text.RichTextKit;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseEvent;
import java.awt.print.Printable;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;
import javax.swing.ImageIcon;
import javax.swing.JLayeredPane;
import javax.swing.event.MouseInputAdapter;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * Printing goes through print2, which draws onto an app Canvas with a RenderContext rather than a
 * Graphics object.
 */
public class PageCanvas extends JLayeredPane implements Printable{

    /**
     * Written to the page entry by writePages right after the background scale.
     */
    protected int baseLayer = 1;
    /**
     * Holds FormField objects, cast back on every read; a null slot or a field with calcPending
     * set is skipped when printing, saving and counting.
     */
    protected Vector items;
    /**
     * TextBox objects; entries with deleted set stay in the vector but are neither counted nor
     * saved.
     */
    protected Vector textBoxes;
    /**
     * ImageItem objects; each live one's fileName also names a file under app.tempDir that
     * writePages copies into the archive.
     */
    protected Vector imageBoxes;
    /**
     * ActionCommand objects, saved as shape records.
     */
    protected Vector shapes;
    /**
     * LinkArea objects, saved as target plus x, y, width and height.
     */
    protected Vector boxes;
    /**
     * -1 means no selection; the value is saved as is.
     */
    protected int selectedIndex = -1;
    protected double marginLeft = 25;
    protected double marginTop = 25;
    protected double marginRight = 25;
    protected double marginBottom = 25;
    /**
     * Passed to every paintPrint and preparePrint call in print2, while pageWidth and pageHeight
     * are what writePages stores.
     */
    protected Dimension pageSize;
    protected int pageWidth;
    protected int pageHeight;
    Integer oneConst = new Integer(4);
    protected PageController controller = null;
    private ImageIcon backgroundIcon = null;
    /**
     * A bare name resolved under app.tempDir; the background file is copied into the archive only
     * when both this and backgroundIcon are non-null.
     */
    private String backgroundFileName = null;
    protected double backgroundScale = 1.0;
    private Color backgroundColor = Color.white;
    protected boolean locked = false;
    MainWindow app;
    public PageTextPane textPane;
    protected RichTextKit editorKit = new RichTextKit();
    /**
     * Ratio of points to screen pixels; if screenDpi were 96 this would be 0.75.
     */
    float pointScale = 72.0F / screenDpi;
    boolean modified = false;
    FloatRect viewRect;
    /**
     * Shared by all pages; it ignores losing clipboard ownership.
     */
    private static ClipboardOwner clipboardOwner = new NoOpClipboardOwner();

    /**
     * Empty owner, so losing the clipboard triggers no action.
     */
    static class NoOpClipboardOwner implements ClipboardOwner {
        public void lostOwnership(Clipboard aClipboard, Transferable aContents) {
        }
    }

    /**
     * Sends both presses and releases to handleMouseEvent; moves, drags and clicks fall through to
     * the adapter's empty defaults.
     */
    class MouseHandler extends MouseInputAdapter {
        @Override
        public void mousePressed(MouseEvent event) {
            PageCanvas.this.handleMouseEvent(event);
        }

        @Override
        public void mouseReleased(MouseEvent event) {
            PageCanvas.this.handleMouseEvent(event);
        }
    }
           
    /**
     * Multiplies by pointScale, so with a scale of 0.75, 100 units gives 75.0; pixelsToUnits
     * divides by the same scale and is its inverse.
     */
    public float unitsToPixels(int units) {
        return units * pointScale;
    }

    public float pixelsToUnits(int pixels) {
        return pixels / pointScale;
    }

    /**
     * The page index is not used here: the whole page is drawn in one pass between begin and end
     * on the given context.
     */
    public void print2(Canvas canvas, RenderContext context, int pageIndex){

        if(app.zoom>1){
        }
        // Field scripts run before anything is drawn, so painted values reflect their results.
        runFieldScripts(false);
        // Collapsing the selection to position 0 keeps a text selection out of the printout; a
        // locked page is left as it is.
        if (!isLocked()) {
            textPane.select (0,0);
        }
        context.begin();
        // Items are pruned before painting, so the loops below see only what remains.
        removeOutOfBounds();

        // Records each FieldGroup2 already written, so a group shared by several fields is written
        // once.
        Vector ghost = new Vector();
        // First pass turns hover marks off under the same condition the third pass uses to turn
        // them back on, so painting happens with marks off.
        for(int i=0;i<items.size();i++){
            FormField field = (FormField)items.elementAt(i);
            if(field != null){
                if(!field.calcPending){
                    if (app.dialogOpen && app.showMarks && !field.readonly && field.fieldType!=2){
                        field.setHoverState(false);
                    }
                }
            }
        }
        // Second pass: every live field is painted once, either directly or together with the
        // group it belongs to.
        for(int i=0;i<items.size();i++){
            FormField field = (FormField)items.elementAt(i);
            if(field != null){
                if(!field.calcPending){
                    // Type 3 fields are never painted one by one; their group writes all its
                    // fields, and only when this canvas is the group's parent.
                    if(field.fieldType==3){
                        FieldGroup2 group = field.getGroup();
                        if(group.getParent()== this && (ghost.isEmpty() || !ghost.contains(group))){
                            group.writeFields(canvas, context, pageSize);
                            ghost.addElement(group);
                        }
                    }else{
                        // Position of the last dot in the hint, or -1; used by the dotted-group
                        // branch below.
                        int x2 = field.getHint().lastIndexOf('.');
                        // Item-group members always paint themselves, and the group's own
                        // preparePrint runs only while its painted flag is false.
                        if(app.fieldManager.belongsToItemGroup(field.getHint(), field)){
                            try{
                                ItemGroup group = app.fieldManager.getItemGroup(field.getHint());
                                if(group != null){
                                    if(!group.painted){
                                        field.paintPrint(canvas, context, pageSize);
                                        group.preparePrint(canvas, context, pageSize);
                                    }else{
                                        field.paintPrint(canvas, context, pageSize);
                                    }
                                }else field.paintPrint(canvas, context, pageSize);
                            }catch (Exception e){ e.printStackTrace(); }
                        }else if(app.fieldManager.findGroupMember(field.getHint()) != null && x2 != -1){
                            try{
                                // The hint up to its last dot names the group, so a hint of
                                // "address.city" looks up group "address"; the branch is only
                                // taken when the hint has a dot.
                                String s1 = field.getHint().substring(0, x2);
                                FieldGroup group = app.fieldManager.getFieldGroup(s1);
                                if(group != null){
                                    if(!group.painted){
                                        field.paintPrint(canvas, context, pageSize);
                                        group.paintPrint(canvas, context, pageSize);
                                    }else{
                                        field.paintPrint(canvas, context, pageSize);
                                    }
                                }else field.paintPrint(canvas, context, pageSize);
                            }catch (Exception e){ e.printStackTrace(); }
                        }else{
                            // A field outside any group paints and then prepares itself.
                            field.paintPrint(canvas, context, pageSize);
                            field.preparePrint(canvas, context, pageSize);
                        }
                    }
                }
            }
        }

        // Restores the hover marks cleared in the first pass, using the identical condition so
        // exactly the same fields are affected.
        for(int i=0;i<items.size();i++){
            FormField field = (FormField)items.elementAt(i);
            if(field != null){
                if(!field.calcPending){
                    if (app.dialogOpen && app.showMarks && !field.readonly && field.fieldType!=2){
                        field.setHoverState(true);
                    }
                }
            }
        }
        context.end();
    }

    /**
     * Writes page number index as several zip entries: "Page"+index with settings and item
     * records, "PageDoc"+index with the styled text, then file copies under "BgImage", "PageImg"
     * and "BtImage" folders; the output parameter is not used.
     */
    public void writePages(int index, ZipOutputStream zipout, ObjectOutput output) throws IOException{
        // Zoom is reset before saving, so the stored bounds are taken at zoom 1 or below.
        if(app.zoom>1){
            app.resetZoom();
        }
        resetLayers();
        Document document = textPane.getDocument();
        // Length is read before pruning and passed unchanged to editorKit.write as the range to
        // save.
        int doclength = document.getLength();
        removeOutOfBounds();
        FileInputStream fileout;
        try{
            byte[] buf;
            int len = 0;
            zipout.putNextEntry(new ZipEntry("Page"+index));
            // Wraps zipout without closing it, since closing would close the archive; it is
            // flushed before the next entry starts so its bytes land in the page entry.
            ObjectOutput out = new ObjectOutputStream(zipout);
            // A reader must consume every value below in exactly this order and with the same
            // types.
            out.writeInt(40);//id Версии
            out.writeObject(backgroundFileName);//имя файла с фоном
            out.writeDouble(backgroundScale);
            out.writeInt(baseLayer);//слой
            out.writeDouble(marginLeft);//поля
            out.writeDouble(marginTop);
            out.writeDouble(marginRight);
            out.writeDouble(marginBottom);
            out.writeInt(pageWidth);
            out.writeInt(pageHeight);
            out.writeObject(backgroundColor);//цвет фона
            out.writeBoolean(locked);//страница заблокрована для ввода
            out.writeInt(selectedIndex);
            // Only page 0 carries the form-wide settings: page count, start point, four grid
            // points and the field manager's flags, sizes and names.
            if(index == 0){
                out.writeInt(app.pageCount);
                out.writeDouble(app.startX);
                out.writeDouble(app.startY);
                out.writeDouble(app.gridX1);
                out.writeDouble(app.gridY1);
                out.writeDouble(app.gridX2);
                out.writeDouble(app.gridY2);
                out.writeDouble(app.gridX3);
                out.writeDouble(app.gridY3);
                out.writeDouble(app.gridX4);
                out.writeDouble(app.gridY4);
                out.writeObject(app.fieldManager.formTitle);
                out.writeBoolean(app.fieldManager.autoCalculate);
                out.writeBoolean(app.fieldManager.showGrid);
                out.writeBoolean(app.fieldManager.snapToGrid);
                out.writeBoolean(app.fieldManager.highlightFields);
                out.writeBoolean(app.fieldManager.highlightRequired);
                out.writeBoolean(app.fieldManager.printFieldBorders);
                out.writeBoolean(app.fieldManager.printBackground);
                out.writeBoolean(app.fieldManager.confirmOnClose);
                out.writeBoolean(app.fieldManager.showTooltips);
                out.writeBoolean(app.fieldManager.lockOnSave);
                out.writeInt(app.fieldManager.gridStep);
                out.writeInt(app.fieldManager.defaultFontSize);
                out.writeInt(app.fieldManager.tabOrder);
                out.writeObject(app.fieldManager.getTemplateName());
            }
            // The count must equal the records the loop writes, which holds because countActive
            // mode 1 uses the same null and calcPending test.
            out.writeInt(countActive(1, items));
            FormField field;
            for(int i=0;i<items.size();i++){
                field = (FormField)items.elementAt(i);
                if(field != null){
                    if(!field.calcPending){
                        int type = field.getFieldType();
                        out.writeInt(type);//поля форм
                        out.writeObject(field.getHint());
                        // A type 1 field with a formatType above 0 and a non-empty caption stores
                        // its effective value in the caption slot instead.
                        if(type == 1 && field.formatType>0 && field.getCaption().length() != 0){
                            out.writeObject(field.getEffectiveValue());
                        }else out.writeObject(field.getCaption());
                        out.writeObject(field.getFontFamily());
                        out.writeObject(field.getDisplayText());
                        out.writeInt(field.alignment);
                        out.writeInt(field.getBorderWidth());
                        out.writeInt(field.getMaxLength());
                        out.writeObject(field.getBackgroundColor());
                        out.writeObject(field.getFillColor());
                        out.writeInt(field.getLineCount());
                        out.writeInt(field.getCharLimit());
                        out.writeObject(field.getBorderColor());
                        out.writeBoolean(field.printable);
                        out.writeBoolean(field.multiline);
                        out.writeBoolean(field.password);
                        out.writeBoolean(field.scrollable);
                        out.writeBoolean(field.required);
                        out.writeBoolean(field.readonly);
                        out.writeBoolean(field.visible);
                        out.writeBoolean(field.spellCheck);
                        out.writeBoolean(field.autoSize);
                        out.writeBoolean(field.transparent);
                        out.writeBoolean(field.bordered);
                        out.writeDouble(field.getBoundsX());
                        out.writeDouble(field.getBoundsY());
                        out.writeDouble(field.getBoundsWidth());
                        out.writeDouble(field.getBoundsHeight());
                        out.writeInt(field.getRotation());
                        out.writeBoolean(field.autoTab);

                        out.writeObject(field.focusAction);
                        out.writeObject(field.blurAction);
                        out.writeObject(field.changeAction);
                        out.writeObject(field.calculateAction);
                        out.writeObject(field.validateAction);
                        out.writeObject(field.formatAction);
                        // After the common record and the six action objects, each type writes its
                        // own tail; types other than 1 to 6 and 8 write nothing more.
                        switch(type){
                            case 1:{
                                out.writeBoolean(field.comb);
                                out.writeInt(field.formatType);
                                out.writeInt(field.decimalPlaces);
                                out.writeInt(field.separatorStyle);
                                out.writeInt(field.negativeStyle);
                                out.writeInt(field.currencyPosition);
                                out.writeObject(field.currencySymbol);
                                out.writeBoolean(field.prependCurrency);
                                out.writeObject(field.pattern);
                                out.writeInt(field.dateStyle);
                                out.writeObject(field.dateFormat);
                                out.writeInt(field.timeStyle);
                                out.writeObject(field.minValue);
                                out.writeObject(field.maxValue);
                                out.writeObject(field.validationMessage);
                                out.writeObject(field.defaultValue);
                                out.writeDouble(field.numericValue);
                                break;
                            }case 2:{
                                out.writeInt(field.highlightMode);
                                out.writeInt(field.layoutMode);
                                out.writeObject(field.buttonLabel);
                                out.writeObject(field.imageFileName);
                                break;
                            }case 3:{
                                out.writeInt(field.checkStyle);
                                out.writeBoolean(field.checked);
                                out.writeObject(field.pattern);
                                break;
                            }case 4:{
                                out.writeInt(field.checkStyle);
                                out.writeBoolean(field.checked);
                                out.writeObject(field.pattern);
                                break;
                            }case 5:
                            case 6:{
                                // Types 5 and 6 share the list layout, and type 5 first writes the
                                // same format block as type 1 minus comb, defaultValue and
                                // numericValue.
                                if(type == 5){
                                    out.writeInt(field.formatType);
                                    out.writeInt(field.decimalPlaces);
                                    out.writeInt(field.separatorStyle);
                                    out.writeInt(field.negativeStyle);
                                    out.writeInt(field.currencyPosition);
                                    out.writeObject(field.currencySymbol);
                                    out.writeBoolean(field.prependCurrency);
                                    out.writeObject(field.pattern);
                                    out.writeInt(field.dateStyle);
                                    out.writeObject(field.dateFormat);
                                    out.writeInt(field.timeStyle);
                                    out.writeObject(field.minValue);
                                    out.writeObject(field.maxValue);
                                    out.writeObject(field.validationMessage);
                                }
                                out.writeBoolean(field.editable);
                                // itemValues must hold at least getItemCount entries, or elementAt
                                // throws; with zero items only the count is written.
                                int itemCount = field.getItemCount();
                                out.writeInt(itemCount);
                                if(itemCount>0){
                                    for(int j=0;j<itemCount;j++){
                                        out.writeObject(field.getItemText(j));
                                        out.writeObject(field.itemValues.elementAt(j));
                                    }
                                }
                                out.writeInt(field.selectedItem);
                                break;
                            }case 8:
                                out.writeObject(field.defaultValue);
                        }
                    }
                }
            }
            // Each list is written as a count from countActive followed by that many records,
            // using the same filter as the loop.
            out.writeInt(countActive(2, textBoxes));//текстовые поля
            for(int i=0;i<textBoxes.size();i++){
                TextBox tb = (TextBox)textBoxes.elementAt(i);
                if(tb != null){
                    if(!tb.deleted){
                        out.writeObject(tb.getText());
                        out.writeObject(tb.getFontName());
                        out.writeObject(tb.getTextColor());
                        out.writeInt(tb.getFontSize());
                        out.writeInt(tb.getFontStyle());
                        out.writeInt(tb.getAlignment());
                        out.writeObject(tb.getBackgroundColor());
                        out.writeObject(tb.getBorderColor());
                        out.writeInt(tb.getBorderWidth());
                        out.writeInt(tb.getBorderStyle());
                        out.writeObject(tb.getLink());
                        out.writeBoolean(tb.bold);
                        out.writeBoolean(tb.italic);
                        out.writeBoolean(tb.underline);
                        out.writeBoolean(tb.transparent);
                        out.writeDouble(tb.getBoundsX());
                        out.writeDouble(tb.getBoundsY());
                        out.writeDouble(tb.getBoundsWidth());
                        out.writeDouble(tb.getBoundsHeight());
                        out.writeBoolean(tb.wordWrap);
                        out.writeBoolean(tb.autoSize);
                        out.writeDouble(tb.rotation);
                    }
                }
            }
            out.writeInt(countActive(3, imageBoxes));//картинки
            ImageItem imageBox;
            for(int i=0;i<imageBoxes.size();i++){
                imageBox = (ImageItem)imageBoxes.elementAt(i);
                if(imageBox != null){
                    if(!imageBox.deleted){
                        out.writeObject(imageBox.fileName);
                        out.writeDouble(imageBox.scale);
                        out.writeObject(imageBox.getAltText());
                        out.writeObject(imageBox.getBorderColor());
                        out.writeInt(imageBox.getBorderWidth());
                        out.writeInt(imageBox.getBorderStyle());
                        out.writeObject(imageBox.getLink());
                        out.writeDouble(imageBox.getBoundsX());
                        out.writeDouble(imageBox.getBoundsY());
                        out.writeDouble(imageBox.getBoundsWidth());
                        out.writeDouble(imageBox.getBoundsHeight());
                        out.writeBoolean(imageBox.keepAspect);
                        out.writeInt(imageBox.rotation);
                    }
                }
            }
            // Shape records follow images, then link areas follow shapes.
            out.writeInt(countActive(4, shapes));
            ActionCommand ac;
            for(int i=0;i<shapes.size();i++){
                ac = (ActionCommand)shapes.elementAt(i);
                if(ac != null){
                    if(!ac.deleted){
                        out.writeInt(ac.getShapeType());
                        out.writeInt(ac.getLineWidth());
                        out.writeInt(ac.lineStyle);
                        out.writeInt(ac.getArrowStyle());
                        out.writeObject(ac.getLineColor());
                        out.writeObject(ac.getFillColor());
                        out.writeDouble(ac.cornerRadius);
                        out.writeBoolean(ac.filled);
                        out.writeDouble(ac.getBoundsX());
                        out.writeDouble(ac.getBoundsY());
                        out.writeDouble(ac.getBoundsWidth());
                        out.writeDouble(ac.getBoundsHeight());
                        out.writeDouble(ac.getAngle());
                    }
                }
            }
            out.writeInt(countActive(5, boxes));
            LinkArea box;
            for(int i=0;i<boxes.size();i++){
                box = (LinkArea)boxes.elementAt(i);
                if(box != null){
                    if(!box.deleted){
                        out.writeObject(box.target);
                        out.writeDouble(box.x);
                        out.writeDouble(box.y);
                        out.writeDouble(box.width);
                        out.writeDouble(box.height);
                    }
                }
            }
            // Pushes any buffered object-stream bytes into the page entry before putNextEntry
            // closes it.
            out.flush();
            zipout.putNextEntry(new ZipEntry("PageDoc"+index));
            // Writes the text pane's document from offset 0 up to the length read at the start.
            editorKit.write(zipout, document, 0, doclength);
            // Copies the background file into "BgImage"+index only when an icon is loaded, a name
            // is set and the file exists in app.tempDir.
            if(backgroundIcon!=null && backgroundFileName!=null){
                    BufferedInputStream in;
                    File file = new File(app.tempDir+MainWindow.fileSeparator+backgroundFileName);
                    if(file.exists()){
                        fileout = new FileInputStream(file);
                        try{
                        in = new BufferedInputStream(fileout);
                        zipout.putNextEntry(new ZipEntry("BgImage"+index+"/"+backgroundFileName));
                        buf = new byte[8192];
                        // read returns -1 at end of file, which ends the loop; each chunk goes
                        // into the current zip entry.
                        while ((len = in.read(buf)) > 0) {
                                    zipout.write(buf, 0, len);
                        }
                        }finally{
                        fileout.close();
                        }
                    }
            }
            // The image files are stored after the whole page record, one entry per live ImageItem
            // whose file exists.
            if(countActive(3, imageBoxes)>0){
                    ImageItem ii;
                    BufferedInputStream in;
                    for(int i=0;i<imageBoxes.size();i++){
                        ii = (ImageItem)imageBoxes.elementAt(i);
                        if(ii!=null&&!ii.deleted){
                            File file = new File(app.tempDir+MainWindow.fileSeparator+ii.fileName);
                            if(file.exists()){
                                boolean go = true;
                                try{
                                // putNextEntry throws ZipException for an entry name already in
                                // the archive, so two images sharing a fileName store the file
                                // only once.
                                zipout.putNextEntry(new ZipEntry("PageImg"+index+"/"+ii.fileName));
                                }catch(ZipException e){
                                    go = false;
                                }
                                if(go){
                                    fileout = new FileInputStream(file);
                                    try{
                                    in = new BufferedInputStream(fileout);
                                    buf = new byte[8192];
                                    while ((len = in.read(buf)) > 0) {
                                            zipout.write(buf, 0, len);
                                    }
                                    }finally{
                                    fileout.close();
                                    }
                                }
                            }
                        }
                    }
            }
            // Button image files for type 2 fields are copied the same way, skipping duplicates.
            if(items.size()>0){
                    FormField ff;
                    BufferedInputStream in;
                    for(int i=0;i<items.size();i++){
                        ff = (FormField)items.elementAt(i);
                        if(ff!=null&&!ff.calcPending){
                            // Only type 2 fields with a non-null imageFileName take part.
                            if(ff.getFieldType() == 2 && ff.imageFileName != null){
                                File file = new File(app.tempDir+MainWindow.fileSeparator+ff.imageFileName);
                                if(file.exists()){
                                    boolean go = true;
                                    try{
                                    zipout.putNextEntry(new ZipEntry("BtImage"+index+"/"+ff.imageFileName));
                                    }catch(ZipException e){
                                        go = false;
                                    }
                                    if(go){
                                        fileout = new FileInputStream(file);
                                        try{
                                        in = new BufferedInputStream(fileout);
                                        buf = new byte[8192];
                                        while ((len = in.read(buf)) > 0) {
                                                    zipout.write(buf, 0, len);
                                        }
                                        }finally{
                                        fileout.close();
                                        }
                                    }
                                }
                            }
                        }
                    }
            }
        }catch(IOException ex){
            // I/O failures, including ZipException from the background copy, reach the caller.
            throw ex;
        }catch(BadLocationException ex){
            // Failures reading the document and any other exception are printed, and the method
            // returns normally.
            ex.printStackTrace();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    // mode: 1 form fields, 2 text boxes, 3 images, 4 shapes, 5 link areas
    public int countActive(int mode, Vector vector){
        // Returns 0 for an empty vector or an unknown mode; a vector holding the wrong class for
        // the mode throws ClassCastException.
        int count = 0;
        for(int i=0;i<vector.size();i++){
            // Mode 1 tests calcPending and the other modes test deleted, matching the filters
            // writePages uses when it writes records.
            switch(mode){
                case 1:{
                    FormField fs = (FormField)vector.elementAt(i);
                    if(fs!=null&&!fs.calcPending){
                        count++;
                    }
                    break;
                }
                case 2:{
                    TextBox fs = (TextBox)vector.elementAt(i);
                    if(fs!=null&&!fs.deleted){
                        count++;
                    }
                    break;
                }
                case 3:{
                    ImageItem fs = (ImageItem)vector.elementAt(i);
                    if(fs!=null&&!fs.deleted){
                        count++;
                    }
                    break;
                }
                case 4:{
                    ActionCommand fs = (ActionCommand)vector.elementAt(i);
                    if(fs!=null&&!fs.deleted){
                        count++;
                    }
                    break;
                }
                case 5:{
                    LinkArea fs = (LinkArea)vector.elementAt(i);
                    if(fs!=null&&!fs.deleted){
                        count++;
                    }
                    break;
                }
            }
        }
        return count;
    }
    
    /**
     * Tries an integer parse first and falls back to a decimal parse, so "12" and "1.5" give true
     * and "abc" gives false.
     */
    public boolean isNumeric(String s){
        try{
            Long.parseLong(s);
        }catch(NumberFormatException e){
            try{
                // Double.parseDouble also accepts forms such as "NaN" and "1e3", and trims
                // surrounding whitespace, so these count as numeric; a null input passes the first
                // parse with NumberFormatException and then throws NullPointerException here.
                Double.parseDouble(s);
            }catch(NumberFormatException ex){
                return false;
            }
        }
        return true;
    }

}
