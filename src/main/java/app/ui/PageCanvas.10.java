/*
 * Rebuilds a page from a serialized stream and holds static helpers for custom text attributes.
 * loadFile reads a version number, then the background image, page layout, optional grid and
 * document settings, the styled text document, and lists of form fields, text boxes and image
 * items, and places each element on a depth of this layered pane. The version number decides which
 * values each record contains. The reads carry no field names, so their order must match the
 * writer's exactly. The static helpers store and fetch size, original indents and the original tab
 * set in Swing attribute sets under fixed string keys.
 */
package app.ui;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.Printable;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLayeredPane;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.Document;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.TabSet;

/**
 * Layered page view holding form fields, text boxes and images over a text pane.
 */

public class PageCanvas extends JLayeredPane implements Printable
{

    /**
     * Checked only in loadFile: a nonzero value skips the grid and document-settings block even
     * for streams of version 6 or later.
     */
    protected int compatLevel;
    /**
     * Read from the stream in loadFile and passed as the first argument to setViewMode together
     * with the page width and height.
     */
    protected int baseLayer = 1;
    /**
     * loadFile appends to these three lists without creating them, so they must already exist
     * before a file is loaded; items holds form fields, textBoxes text boxes and imageBoxes image
     * items.
     */
    protected Vector items;
    protected Vector textBoxes;
    protected Vector imageBoxes;

    /**
     * The defaults of 25.0 on each side apply until loadFile replaces them with stored values and
     * passes them to setBoundsInPoints.
     */
    protected double marginLeft = 25.0;
    protected double marginTop = 25.0;
    protected double marginRight = 25.0;
    protected double marginBottom = 25.0;
    protected Dimension pageSize;
    /**
     * Read from the stream in loadFile right after the margins and handed to setViewMode.
     */
    protected int pageWidth;
    protected int pageHeight;
    public int pageCount;
    protected int boxWidth;

    /**
     * Depth values given to loaded elements. In a JLayeredPane higher values paint above lower
     * ones, so form fields (6) sit over text boxes (4), which sit over images (2).
     */
    Integer itemLayer = new Integer(6);
    Integer drawingLayerLevel = new Integer(4);
    Integer imageLayer = new Integer(2);

    protected boolean dirty = false;
    protected SelectionOverlay2 backgroundLayer = null;
    protected SelectionOverlay textLayer = null;
    protected PageSelectionLayer imageHandler = null;
    /**
     * When a stored background exists, loadFile writes it to a temporary PNG, keeps the file name
     * here and resets the scale to 1.0.
     */
    private ImageIcon backgroundIcon = null;
    private String backgroundFileName = null;
    protected double backgroundScale = 1.0;
    /**
     * Loaded from the stream and also given to every loaded form field as its highlight color.
     */
    private Color backgroundColor = Color.white;

    protected boolean locked = false;

    MainWindow app;

    public EditorTextPane textPane;
    /**
     * Attached to each document that loadFile installs in textPane, since undo listeners belong to
     * a document and do not carry over to a replacement.
     */
    protected UndoableEditListener undoListener = new UndoEditListener();

    /**
     * Sends both press and release to showPopupMenu, because the platform popup trigger may arrive
     * on either event.
     */
    class MouseHandler extends MouseInputAdapter {

        @Override
        public void mousePressed(MouseEvent e) {
            showPopupMenu(e);
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            showPopupMenu(e);
        }
    }

    /**
     * Opens the file and reads the stream front to back: version, background, layout, settings,
     * text document, then the field, text box and image lists. Each record is decoded by type code
     * and version and placed on this pane. Errors are printed and swallowed, so a failed load
     * leaves whatever was read before the failure in place, and the method returns normally.
     */
    @SuppressWarnings("unchecked")
    public void loadFile(String path) {
        String imgPath;
        double imgScale;
        Color ihb;
        int okids;
        ImageIcon image;
        double lftx;
        double topx;
        double rht;
        double bot;
        int fti;
        int ncb;
        int chc;
        int juustfy;
        int kids;
        boolean b1;
        int k;

        if(app.zoom>1.0)
            app.resetZoom();

        // Stream version. Every later conditional read compares against it, and a newer writer
        // adds values only behind higher thresholds.
        int id;
        // Declared outside the try so the finally block can close it even when opening the object
        // stream or reading fails.
        FileInputStream fis = null;

        try
        {
            fis = new FileInputStream(path);
            ObjectInputStream ois = pageDataStream(fis);
            id = ois.readInt();

            // May be null; only a non-null icon produces a background file.
            backgroundIcon = (ImageIcon) ois.readObject();

            // The icon is redrawn into a TYPE_INT_RGB image, which has no alpha channel, so any
            // transparency in the stored picture is lost in the PNG written to app.tempDir.
            if (backgroundIcon != null) {
                // createTempFile gives each call a unique name beginning with "img" and ending
                // ".png", so repeated loads do not overwrite each other's files.
                File bkFile = File.createTempFile("img", ".png", new File(app.tempDir));
                Image img = backgroundIcon.getImage();
                BufferedImage bi = new BufferedImage(
                        img.getWidth(this),
                        img.getHeight(this),
                        BufferedImage.TYPE_INT_RGB
                );

                Graphics2D g2 = bi.createGraphics();
                g2.drawImage(img, 0, 0, this);
                g2.dispose();
                ImageIO.write(bi, "png", bkFile);

                backgroundFileName = bkFile.getName();
                backgroundScale = 1.0;
                loadBackImage(false, null, backgroundFileName);
            }

            // page layout and margins
            baseLayer = ois.readInt();
            marginLeft = ois.readDouble();
            marginTop = ois.readDouble();
            marginRight = ois.readDouble();
            marginBottom = ois.readDouble();
            pageWidth = ois.readInt();
            pageHeight = ois.readInt();
            // The view mode is set from the page size before the margins are applied.
            setViewMode(baseLayer, pageWidth, pageHeight);
            setBoundsInPoints(marginLeft, marginTop, marginRight, marginBottom);

            backgroundColor = (Color) ois.readObject();

            // Eight doubles give four x/y grid pairs. Later versions append more: 12 adds
            // keywords, 17 adds ten flags and two ints, 18 adds a third int and 20 adds keywords
            // again through setKeywords. For example, a version 18 stream reads 8 doubles, one
            // string, 10 booleans and 3 ints here.
            if (id >= 6 && compatLevel==0) {
                app.gridX1 = ois.readDouble();
                app.gridY1 = ois.readDouble();
                app.gridX2 = ois.readDouble();
                app.gridY2 = ois.readDouble();
                app.gridX3 = ois.readDouble();
                app.gridY3 = ois.readDouble();
                app.gridX4 = ois.readDouble();
                app.gridY4 = ois.readDouble();
                if (id >= 12) {
                    app.document.keywords = (String) ois.readObject();
                }
                if (id >= 17) {
                    app.document.flag1 = ois.readBoolean();
                    app.document.flag2 = ois.readBoolean();
                    app.document.flag3 = ois.readBoolean();
                    app.document.flag4 = ois.readBoolean();
                    app.document.flag5 = ois.readBoolean();
                    app.document.flag6 = ois.readBoolean();
                    app.document.flag7 = ois.readBoolean();
                    app.document.flag8 = ois.readBoolean();
                    app.document.flag9 = ois.readBoolean();
                    app.document.flag10 = ois.readBoolean();
                    app.document.intOne = ois.readInt();
                    app.document.intTwo = ois.readInt();
                }
                if (id >= 18) {
                    app.document.intThree = ois.readInt();
                }
                if (id >= 20) {
                    app.document.setKeywords((String) ois.readObject());
                }
            }

            // read the text object
            textPane.setEditorKit(new StyledKit());
            // The text document is stored as a single serialized object and replaces the pane's
            // current document.
            Document doc = (Document) ois.readObject();
            textPane.setDocument(doc);
            textPane.getDocument().addUndoableEditListener(undoListener);

            if (id >= 1) {
                // Count of form-field records. Each record starts with a type code from 1 to 8
                // that chooses the class created.
                int sz = ois.readInt();
                for (int i = 0; i < sz; i++) {
                    int fieldId = ois.readInt();

                    FormField field = null;

                    switch (fieldId) {
                        case 1:
                            field = new TextFieldWidget(app, backgroundLayer);
                            break;
                        case 2:
                            field = new TextElement(app, backgroundLayer);
                            break;
                        case 3:
                            field = new LineStyleField(app, backgroundLayer);
                            break;
                        case 4:
                            field = new CheckBoxField(app, backgroundLayer);
                            break;
                        case 5:
                            field = new ComboFieldElement(app, backgroundLayer);
                            break;
                        case 6:
                            field = new ListField(app, backgroundLayer);
                            break;
                        case 7:
                            field = new PasswordFieldElement(app, backgroundLayer);
                            break;
                        case 8:
                            field = new FormTextField(app, backgroundLayer);
                            break;
                    }

                    // Every record first holds a common header: hint, raw value, font family,
                    // action script, columns, selected index, max length, text color, fill color,
                    // then stroke width, style and color. The raw value is held until the type is
                    // known.
                    if (field != null) {
                        String fieldName;
                        fieldName = (String) ois.readObject();
                        field.setHint(fieldName);
                        Object value;
                        value = ois.readObject();
                        String fontFamily = (String) ois.readObject();
                        field.setFontFamily(fontFamily);
                        String action = (String) ois.readObject();
                        field.executeScript(action);
                        int intChildren = ois.readInt();
                        // A stored column count below 1 becomes 11; for example 0 or -3 both give
                        // 11 columns.
                        if(intChildren<1) intChildren=11;
                        field.setColumns(intChildren);
                        int tfi = ois.readInt();
                        field.setSelectedIndex(tfi);
                        int maxLength = ois.readInt();
                        field.setMaxLength(maxLength);
                        Color tfc = (Color) ois.readObject();
                        field.setTextColor(tfc);
                        tfc = (Color) ois.readObject();
                        field.setFillColor(tfc);
                        field.setHighlightColor(backgroundColor);
                        // The stroke width, style and color are read now but applied only after
                        // the version 9 drawing flags; for type 3 they are applied inside that
                        // type's own case.
                        int cp2 = ois.readInt();
                        fti = ois.readInt();
                        tfc = (Color) ois.readObject();


                        // Version 9 and later carry four drawing flags here; older streams go
                        // straight to the state flags.
                        if(id>=9){
                            field.drawBorder=ois.readBoolean();
                            field.drawText=ois.readBoolean();
                            field.drawIcon=ois.readBoolean();
                            field.drawCaption=ois.readBoolean();

                        }

                        // line style fields apply their stroke after reading their own data
                        if(fieldId!=3) {
                            field.setStrokeStyle(cp2, tfc, fti);
                        }
                        // These four state flags are present in every version.
                        field.required=ois.readBoolean();
                        field.readonly=ois.readBoolean();
                        field.visible=ois.readBoolean();
                        field.enabled=ois.readBoolean();
                        // Version 13 adds the no-export flag, which is both stored and applied
                        // through its setter, and the auto-fit flag.
                        if(id>=13){
                            field.noExport=ois.readBoolean();
                            field.setNoExport(field.noExport);
                            field.autoFit=ois.readBoolean();
                        }
                        // Versions 2 and later carry a mouse-down flag.
                        if(id>1) field.mouseDown = ois.readBoolean();

                        // Stored bounds are taken as absolute values, so a stored -10.5 becomes
                        // 10.5.
                        lftx = Math.abs(ois.readDouble());
                        topx = Math.abs(ois.readDouble());
                        rht = Math.abs(ois.readDouble());
                        bot = Math.abs(ois.readDouble());
                        // Rotation is present only from version 16 on.
                        if(id>15){
                            int rot=ois.readInt();
                            field.setRotation(rot);
                        }

                        // Each type then reads its own tail in a fixed order, and it must match
                        // the writer's order for that type.
                        switch(fieldId){
                            case 1:
                                // For type 1, versions above 4 add margins, scroll position, name
                                // and print visibility. A left margin above 0 shows the value
                                // through updateValueDisplay; otherwise the value is cast to
                                // String and used as the export value.
                                if(id>1) field.highlighted = ois.readBoolean();
                                if(id>4) {
                                    field.leftMargin = ois.readInt();
                                    field.topMargin = ois.readInt();
                                    field.rightMargin = ois.readInt();
                                    field.bottomMargin = ois.readInt();
                                    field.scrollPosition = ois.readInt();
                                    field.fieldName = (String) ois.readObject();
                                    field.visibleInPrint = ois.readBoolean();
                                    if(id>6) {
                                        field.mappedName = (String) ois.readObject();
                                    }
                                    if(field.leftMargin>0) {
                                        field.updateValueDisplay(value);
                                        field.resetFields();
                                    }
                                    else {
                                        field.setExportValue((String) value);
                                    }
                                }
                                else {
                                    field.setExportValue((String) value);
                                }
                                // Version 10 and later add tab order and text.
                                if(id>=10) {
                                    field.tabOrder=ois.readInt();
                                    field.text = (String) ois.readObject();
                                }
                                // Only version 11 stores export name and hint as doubles, which
                                // are turned into strings; for example 3.0 becomes "3.0". Version
                                // 12 and later store them as strings instead.
                                if(id==11){
                                    field.columns=ois.readInt();
                                    field.exportName=""+ois.readDouble();
                                    field.hint=""+ois.readDouble();
                                    field.statusText=(String) ois.readObject();
                                }
                                if (id >= 12) {
                                    field.columns = ois.readInt();
                                    field.exportName = (String) ois.readObject();
                                    field.hint = (String) ois.readObject();
                                    field.statusText = (String) ois.readObject();

                                }
                                break;
                            // Type 2 adds a character limit and scroll offset from version 2 and
                            // alt text from version 3.
                            case 2:
                                field.setExportValue((String) value);
                                if(id>1){
                                    field.charLimit=ois.readInt();
                                    field.scrollOffset=ois.readInt();
                                }
                                if(id>2) {
                                    field.altText=(String) ois.readObject();
                                }
                                break;
                            // Line-style fields with the same hint share one TextBinding. The
                            // first field with a hint creates and registers it, and later ones
                            // join it.
                            case 3:
                                TextBinding binding = app.document.findBinding(field.getHint());
                                if(binding==null) {
                                    binding = new TextBinding(field.getHint(), this);
                                    app.document.addBinding(binding);
                                }
                                field.setGroup(binding);
                                binding.addItem((LineStyleField) field);
                                // The justification read here is applied both as textAlign and
                                // through setJustification; a value of 2 also re-applies the
                                // current fill color.
                                juustfy = ois.readInt();
                                b1 = ois.readBoolean();
                                field.checked = b1;
                                field.textAlign=juustfy;
                                field.setStrokeStyle(cp2, tfc, fti);
                                field.setJustification(juustfy);
                                field.setChecked(b1);
                                if(id>=8){
                                    field.mappedName = (String) ois.readObject();
                                }
                                if(juustfy==2){
                                    field.setFillColor(field.getFillColor());
                                }
                                break;
                            // Type 4 reads a border width and checked state, plus a mapped name
                            // from version 8.
                            case 4:
                                chc = ois.readInt();
                                field.setBorderWidth(chc);
                                b1 = ois.readBoolean();
                                field.setChecked(b1);
                                if(id>=8){
                                    field.mappedName = (String) ois.readObject();
                                }
                                break;
                            // Type 5 streams from version 14 carry a full header like type 1
                            // before the option list.
                            case 5:
                                if(id>=14){
                                    field.leftMargin = ois.readInt();
                                    field.topMargin = ois.readInt();
                                    field.rightMargin = ois.readInt();
                                    field.bottomMargin = ois.readInt();
                                    field.scrollPosition = ois.readInt();
                                    field.fieldName = (String) ois.readObject();
                                    field.visibleInPrint = ois.readBoolean();
                                    field.mappedName = (String) ois.readObject();
                                    field.tabOrder=ois.readInt();
                                    field.text = (String) ois.readObject();
                                    field.columns=ois.readInt();
                                    field.exportName = (String) ois.readObject();
                                    field.hint = (String) ois.readObject();
                                    field.statusText = (String) ois.readObject();
                                }

                                b1 = ois.readBoolean();
                                field.setModified(b1);
                                // Options come as string pairs: the first goes to setOptions and
                                // the second is appended to items. A count of zero or less reads
                                // no pairs and goes straight to the selected index.
                                okids = ois.readInt();
                                if (okids > 0) {
                                    for (k = 0; k < okids; k++) {
                                        String s1 = (String) ois.readObject();
                                        field.setOptions(s1);
                                        String s2 = (String) ois.readObject();
                                        field.items.addElement(s2);
                                    }
                                }
                                int selected = ois.readInt();
                                field.setIndex(selected);
                                break;
                            // Type 6 has the same modified flag, option pairs and selected index
                            // as type 5, but never the version 14 header.
                            case 6:
                                b1 = ois.readBoolean();
                                field.setModified(b1);
                                kids = ois.readInt();
                                if (kids > 0) {
                                    for (int kx = 0; kx < kids; kx++) {
                                        String s1 = (String) ois.readObject();
                                        field.setOptions(s1);
                                        String s2 = (String) ois.readObject();
                                        field.items.addElement(s2);
                                    }
                                }
                                selected = ois.readInt();
                                field.setIndex(selected);
                                break;
                            case 7:
                                field.setExportValue((String) value);
                                break;
                            // Below version 19 the max length read in the header is overridden
                            // with 0.
                            case 8:
                                field.setExportValue((String) value);
                                if(id<19) {
                                    field.setMaxLength(0);
                                }
                                break;
                        }

                        // After the type-specific data, the field is sized in points, placed on
                        // the form-field depth, moved to the front within that depth and recorded
                        // in items.
                        field.setBoundsInPoints(lftx, topx, rht, bot);
                        field.setOptional(false);
                        field.applyActionInteger(this, itemLayer);
                        this.moveToFront(field.getComponent());
                        items.addElement(field);
                    }
                }
            }
            // Text boxes exist from version 4 on. Each record holds text, hint (from 15), alt
            // text, font size, rotation, justification, text and fill colors, stroke values, flags
            // (from 9), bounds and a wrap flag (from 19).
            if (id >= 4) {
                int sz = ois.readInt();
                for (int i = 0; i < sz; i++) {
                    TextBox tb = new TextBox(app, textLayer);
                    if (tb != null) {
                        String s = (String) ois.readObject();
                        tb.setText(s);
                        if(id>=15){
                            s = (String) ois.readObject();
                            tb.setHint(s);
                        }
                        s = (String) ois.readObject();
                        tb.setAltText(s);
                        int fontSize = ois.readInt();
                        tb.setFontSize(fontSize);
                        int r2 = ois.readInt();
                        tb.setRotation(r2);
                        int jj = ois.readInt();
                        tb.setJustification(jj);
                        Color tfc = (Color) ois.readObject();
                        tb.setTextColor(tfc);
                        tfc = (Color) ois.readObject();
                        tb.setFillColor(tfc);
                        ncb = ois.readInt();
                        fti = ois.readInt();
                        tfc = (Color) ois.readObject();
                        if(id>=9){
                            tb.bordered=ois.readBoolean();
                            tb.hidden=ois.readBoolean();
                            tb.readOnly=ois.readBoolean();
                            tb.printable=ois.readBoolean();
                        }

                        // As with form fields, the stroke is applied only after the optional
                        // version 9 flags have been read.
                        tb.setStrokeStyle(ncb, tfc, fti);
                        lftx = Math.abs(ois.readDouble());
                        topx = Math.abs(ois.readDouble());
                        rht = Math.abs(ois.readDouble());
                        bot = Math.abs(ois.readDouble());
                        if(id>=19) {
                            tb.setWrapped(ois.readBoolean());
                        }

                        tb.setBoundsInPoints(lftx, topx, rht, bot);
                        // Loaded text boxes start unselectable and go on the text-box depth above
                        // images.
                        tb.setSelectable(false);
                        tb.applyActionInteger(this, drawingLayerLevel);
                        this.moveToFront(tb.getComponent());
                        textBoxes.addElement(tb);
                    }
                }
            }

            // Image records exist from version 6 on. Below version 23 each record embeds an
            // ImageIcon that is rewritten as a temporary PNG; from 23 on it stores a path and
            // scale instead.
            if (id >= 6) {
                int sz = ois.readInt();
                for (int i = 0; i < sz; i++) {
                    // An EOFException inside a record ends the image loop and keeps the images
                    // already added; any other exception reaches the outer handlers.
                    try {
                        image = null;
                        imgPath = null;
                        imgScale=1.0;
                        if (id < 23) {
                            image = (ImageIcon) ois.readObject();
                            if (image != null) {
                                File bkFile = File.createTempFile("img", ".png", new File(app.tempDir));

                                Image img = image.getImage();
                                BufferedImage bi = new BufferedImage(
                                        img.getWidth(this),
                                        img.getHeight(this),
                                        BufferedImage.TYPE_INT_RGB
                                );

                                Graphics2D g2 = bi.createGraphics();
                                g2.drawImage(img, 0, 0, this);
                                g2.dispose();
                                ImageIO.write(bi, "png", bkFile);
                                imgPath = bkFile.getName();
                                imgScale=1.0;
                            }
                        }

                        ImageItem ip = new ImageItem(app, imageHandler);
                        if (ip != null) {
                            // The path and scale are read before the tooltip, which comes from
                            // version 15.
                            if (id >=23) {
                                imgPath = (String) ois.readObject();
                                imgScale = ois.readDouble();
                            }
                            if(id>=15) {
                                ip.setToolTip((String) ois.readObject());
                            }
                            // Then come the background color, border width, style and color, and
                            // bounds, in that order.
                            ihb = (Color) ois.readObject();
                            ip.setBackgroundColor(ihb);
                            ncb = ois.readInt();
                            fti = ois.readInt();
                            Color tfc = (Color) ois.readObject();
                            ip.setBorderStyle(ncb, tfc, fti);
                            lftx = Math.abs(ois.readDouble());
                            topx = Math.abs(ois.readDouble());
                            rht = Math.abs(ois.readDouble());
                            bot = Math.abs(ois.readDouble());

                            ip.updateBounds(lftx, topx, rht, bot);
                            if (id < 23) {
                                ip.setImage(image);
                            }
                            // For older records with a null icon the path stays null and the scale
                            // stays 1.0.
                            ip.imagePath = imgPath;
                            ip.scale = imgScale;
                            ip.addToLayer(this, imageLayer);
                            ip.setFrameVisible(false);
                            this.moveToFront(ip.getImagePanel());

                            imageBoxes.addElement(ip);
                        }
                    } catch (EOFException eofe) {
                        break;
                    }
                }
            }

            // The finally block still closes fis, covering paths where an exception skips this
            // line.
            ois.close();


            // Runs only after every field is loaded, because the target may appear later in the
            // stream. Each type 2 field with an item count of 4 is linked to the field named by
            // its hint plus "_FS"; for example hint "total" looks for "total_FS".
            for(int i=0;i<items.size();i++) {
                FormField item = (FormField)items.elementAt(i);
                if (item != null && item.getFieldType()==2 && item.getItemCount() == 4) {
                    FormField formScript = findField(item.getHint() + "_FS");
                    if(formScript!=null) {
                        item.parentField = formScript;
                    }
                }
            }

            clearMarks();

        } catch (IOException io) {
            System.out.println(io);
            io.printStackTrace();
        } catch (ClassNotFoundException cnfe) {
            System.out.println(cnfe);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }

        return;
    }

    /**
     * Returns the stored size, or -1.0f when the "FloatSize" attribute is absent or not a Float,
     * so callers must treat negative values as unset.
     */
    public static float getFloatSize(AttributeSet as) {

        Object ft = as.getAttribute("FloatSize");
        if (ft instanceof Float) {
            Float sz = (Float) ft;
            if (sz == null) {
                return -1.0f;
            }
            return sz.floatValue();
        }
        return -1.0f;

    }

    /**
     * Stores the size as a boxed Float under the string key "FloatSize", the same key that
     * getFloatSize reads.
     */
    public static void setFloatSize(MutableAttributeSet as, float size) {

        as.addAttribute("FloatSize", new Float(size));

    }

    /**
     * Returns null rather than a number when the attribute is absent or of another type, so an
     * unset indent can be told apart from a stored 0.
     */
    public static Float getOrgLeftIndent(AttributeSet as) {
        Object ft = as.getAttribute("orgLeftIndent");
        if (ft instanceof Float) {
            Float sz = (Float) ft;
            return sz;
        }
        return null;
    }

    /**
     * Uses the same key string as the getter; a change to one key must be made in both.
     */
    public static void setOrgLeftIndent(MutableAttributeSet as, Float size) {
        as.addAttribute("orgLeftIndent", size);
    }

    public static Float getOrgRightIndent(AttributeSet as) {
        Object ft = as.getAttribute("orgRightIndent");
        if (ft instanceof Float) {
            Float sz = (Float) ft;
            return sz;
        }
        return null;
    }

    public static void setOrgRightIndent(MutableAttributeSet as, Float size) {
        as.addAttribute("orgRightIndent", size);
    }

    public static Float getOrgFirstIndent(AttributeSet as) {
        Object ft = as.getAttribute("orgFirstIndent");
        if (ft instanceof Float) {
            Float sz = (Float) ft;
            return sz;
        }
        return null;
    }

    public static void setOrgFirstIndent(MutableAttributeSet as, Float size) {
        as.addAttribute("orgFirstIndent", size);
    }

    /**
     * The tab-set key is spelled "OrgTabSet" in both the setter and the getter, unlike the
     * lower-case indent keys, so the two must stay in step.
     */
    public static void setOrgTabSet(MutableAttributeSet as, TabSet tbs) {
        as.addAttribute("OrgTabSet", tbs);
    }

    /**
     * Returns null when no TabSet is stored under the key.
     */
    public static TabSet getOrgTabSet(AttributeSet as) {
        Object ft = as.getAttribute("OrgTabSet");
        if (ft instanceof TabSet) {
            TabSet tbs = (TabSet) ft;
            return tbs;
        }
        return null;
    }

}
