/*
 * Lays out and edits one page as a JLayeredPane. Several overlay layers and a text pane all share
 * one rectangle: the zoomed page size minus the zoomed margins, recomputed by setPageSize and
 * setBoundsInPoints whenever size, margins or zoom change. Geometry is kept twice, in unzoomed
 * page units (pageSize, margins, the model fields of boxes) and in screen pixels (printSize,
 * component bounds), converted by the owning AppFrame's zoom. New content enters through
 * addByTool, which dispatches on the app's current tool; the add methods stash the dragged
 * rectangle in shared fields, build and snap the box, copy style settings from the app, select it
 * and record an edit. A background image can be loaded and optionally shrunk to fit, and redo runs
 * against a shared UndoManager.
 */
package app.ui;

import app.core.model.form.FieldHelper;
import app.core.model.form.PdfFormField;
import app.core.model.form.TextRenderer;
import app.core.util.RasterUtil;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.AreaAveragingScaleFilter;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.awt.image.Raster;
import java.awt.print.Printable;
import java.io.File;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.event.MouseInputAdapter;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.UndoManager;

public class PageCanvas extends JLayeredPane implements Printable {
    /**
     * Page index that pushLayerIndex copies into every item's page field; getLayerIndex returns
     * it.
     */
    protected int compatLevel = 0;
    public int selectedIndex2 = -1;
    protected int baseLayer = 1;
    /**
     * PageItem entries; the counting methods skip null entries and those still marked calcPending.
     */
    protected Vector items;
    protected Vector textBoxes;
    protected Vector imageBoxes;
    /**
     * ActionCommand entries for graphic boxes, newest first because addGraphicBox inserts at index
     * 0.
     */
    protected Vector shapes;
    protected Vector boxes;
    protected Vector backups;
    /**
     * Integer copies of the unzoomed margins. marginLeft..marginBottom below keep the double
     * values, and setBoundsInPoints writes both at once.
     */
    protected Insets margins;
    protected double marginLeft = 25.0;
    protected double marginTop = 25.0;
    protected double marginRight = 25.0;
    protected double marginBottom = 25.0;
    /**
     * Unzoomed page size; printSize holds the same size multiplied by zoom, truncated to whole
     * pixels.
     */
    protected Dimension pageSize;
    public float leftMargin = 0.0F;
    public float offsetY = 0.0F;
    protected Dimension printSize;
    protected int pageWidth;
    protected int pageHeight;
    protected boolean boundsDirty = false;
    protected boolean autoFit = true;
    /**
     * Along with fitHeight, set to the raw page size by setPageSize or to arbitrary values by
     * setScroll. boundsDirty records which of the two wrote them last.
     */
    protected double dragOffset;
    protected double fitHeight;
    protected int gridX;
    protected int gridY;
    protected int boxWidth;
    protected int boxHeight;
    int pendingCount = 0;
    /**
     * JLayeredPane layer numbers. Text boxes go on layer 4 and graphic boxes on layer 3, so text
     * boxes paint above graphic boxes.
     */
    Integer drawingLayerLevel = new Integer(4);
    Integer imageLayerLevel = new Integer(3);
    Integer oneConst = new Integer(1);
    protected boolean flagE = false;
    public boolean visibleFlag = true;
    protected double scale = 1.0;
    protected SelectionOverlay2 backgroundLayer = null;
    protected SelectionOverlay textLayer = null;
    protected PageSelectionLayer imageLayer = null;
    protected ElementCanvas linkLayer = null;
    protected SelectionPanel drawingLayer = null;
    protected HintView editor = null;
    private ImageIcon backgroundIcon = null;
    private String backgroundFileName = null;
    /**
     * Divisor applied to the next background image: 1.0 means no scaling, and a larger value
     * shrinks it.
     */
    protected double backgroundScale = 1.0;
    private BufferedImage backBuffer = null;
    private Color backgroundColor = Color.white;
    protected boolean locked = false;
    protected boolean jumpPending = false;
    AppFrame app;
    public EditorTextPane textPane;
    protected UndoManager undoManager = new UndoManager();
    private static final ResourceBundle bundle = ResourceBundle.getBundle("resources/page");
    int screenResolution = Toolkit.getDefaultToolkit().getScreenResolution();
    boolean changed = false;
    PdfFormField pageHandler;
    TextRenderer clipboard;
    FieldHelper selectionManager;

    /**
     * Clipboard owner that ignores losing ownership, for copying content when no later
     * notification is needed.
     */
    static class NoOpClipboardOwner implements ClipboardOwner {
        public void lostOwnership(final Clipboard clipboard, final Transferable transferable) {
        }
    }

    /**
     * Stores the margins as doubles and truncated ints, then rounds each margin times zoom to
     * pixels. Every layer, the editor and the text pane get the same rectangle: for a printSize
     * width of 1190 at zoom 2 with 25-unit side margins, x is 50 and width is 1190-50-50=1090. The
     * text pane's own margin is zeroed because the offset already comes from its bounds.
     */
    public void setBoundsInPoints(final double n, final double n2, final double n3, final double n4) {
        final double zoom = this.app.zoom;
        this.marginLeft = n;
        this.marginTop = n2;
        this.marginRight = n3;
        this.marginBottom = n4;
        this.margins.left = (int)n;
        this.margins.top = (int)n2;
        this.margins.right = (int)n3;
        this.margins.bottom = (int)n4;
        final double round = Math.round(n * zoom);
        final double round2 = Math.round(n2 * zoom);
        final double round3 = Math.round(n3 * zoom);
        final double round4 = Math.round(n4 * zoom);
        // The bounds use printSize, so setPageSize must already have run for the current zoom, or
        // the rectangle reflects a stale page size.
        this.textPane.setBounds((int)round, (int)round2, this.printSize.width - (int)round - (int)round3, this.printSize.height - (int)round2 - (int)round4);
        this.backgroundLayer.setBounds((int)round, (int)round2, this.printSize.width - (int)round - (int)round3, this.printSize.height - (int)round2 - (int)round4);
        this.textLayer.setBounds((int)round, (int)round2, this.printSize.width - (int)round - (int)round3, this.printSize.height - (int)round2 - (int)round4);
        this.imageLayer.setBounds((int)round, (int)round2, this.printSize.width - (int)round - (int)round3, this.printSize.height - (int)round2 - (int)round4);
        this.drawingLayer.setBounds((int)round, (int)round2, this.printSize.width - (int)round - (int)round3, this.printSize.height - (int)round2 - (int)round4);
        this.linkLayer.setBounds((int)round, (int)round2, this.printSize.width - (int)round - (int)round3, this.printSize.height - (int)round2 - (int)round4);
        this.editor.setBounds((int)round, (int)round2, this.printSize.width - (int)round - (int)round3, this.printSize.height - (int)round2 - (int)round4);
        this.textPane.setMargin(new Insets(0, 0, 0, 0));
        this.revalidate();
        this.repaint();
    }

    public Insets getMargins() {
        return this.margins;
    }

    /**
     * Unlike getMargins, which returns the live unzoomed Insets, this builds a new Insets in
     * pixels, truncating each margin times zoom.
     */
    public Insets getScaledInsets() {
        final double zoom = this.app.zoom;
        return new Insets((int)(this.margins.top * zoom), (int)(this.margins.left * zoom), (int)(this.margins.bottom * zoom), (int)(this.margins.right * zoom));
    }

    /**
     * Recomputes the pixel page size from raw width and height and resizes this pane and all
     * overlay layers. The scroll values are reset to the raw size and boundsDirty is cleared,
     * which undoes any earlier setScroll.
     */
    public void setPageSize(final int width, final int height) {
        this.boundsDirty = false;
        this.dragOffset = width;
        this.fitHeight = height;
        final double zoom = this.app.zoom;
        // printSize is first given the raw size and then multiplied by zoom in place. This order
        // matters, since scaling first would multiply a stale value.
        this.printSize.width = (this.pageWidth = width);
        this.pageSize.width = width;
        this.printSize.height = (this.pageHeight = height);
        this.pageSize.height = height;
        this.printSize.width = (int)(this.printSize.width * zoom);
        this.printSize.height = (int)(this.printSize.height * zoom);
        this.setBounds(0, 0, this.printSize.width, this.printSize.height);
        this.setPreferredSize(this.printSize);
        // These margins are truncated after multiplying by zoom, while setBoundsInPoints rounds
        // them. The two paths can place layers one pixel apart for fractional products.
        final double n = this.margins.left * zoom;
        final double n2 = this.margins.top * zoom;
        final double n3 = this.margins.right * zoom;
        final double n4 = this.margins.bottom * zoom;
        this.backgroundLayer.setBounds((int)n, (int)n2, this.printSize.width - (int)n - (int)n3, this.printSize.height - (int)n2 - (int)n4);
        this.textLayer.setBounds((int)n, (int)n2, this.printSize.width - (int)n - (int)n3, this.printSize.height - (int)n2 - (int)n4);
        this.imageLayer.setBounds((int)n, (int)n2, this.printSize.width - (int)n - (int)n3, this.printSize.height - (int)n2 - (int)n4);
        this.drawingLayer.setBounds((int)n, (int)n2, this.printSize.width - (int)n - (int)n3, this.printSize.height - (int)n2 - (int)n4);
        this.linkLayer.setBounds((int)n, (int)n2, this.printSize.width - (int)n - (int)n3, this.printSize.height - (int)n2 - (int)n4);
        this.editor.setBounds((int)n, (int)n2, this.printSize.width - (int)n - (int)n3, this.printSize.height - (int)n2 - (int)n4);
        this.textPane.setBounds((int)n, (int)n2, this.printSize.width - (int)n - (int)n3, this.printSize.height - (int)n2 - (int)n4);
        this.textPane.setMargin(new Insets(0, 0, 0, 0));
        // The auto-saver component is repainted only while the column header is shown.
        if (this.app.columnHeaderShown) {
            this.app.autoSaver.repaint();
        }
        this.revalidate();
    }

    /**
     * Overrides the values setPageSize stored and flags them with boundsDirty so callers can tell
     * they were set explicitly.
     */
    public void setScroll(final double dragOffset, final double fitHeight) {
        this.boundsDirty = true;
        this.dragOffset = dragOffset;
        this.fitHeight = fitHeight;
    }

    /**
     * Stores the mode first and then relayouts, so setPageSize already sees the new mode.
     */
    public void setViewMode(final int baseLayer, final int n, final int n2) {
        this.baseLayer = baseLayer;
        this.setPageSize(n, n2);
    }

    public int getRawWidth() {
        return this.pageSize.width;
    }

    public int getScaledWidth() {
        return this.printSize.width;
    }

    public int getRawHeight() {
        return this.pageSize.height;
    }

    public int getScaledHeight() {
        return this.printSize.height;
    }

    public double getScrollX() {
        return this.dragOffset;
    }

    public double getScrollY() {
        return this.fitHeight;
    }

    public int getViewMode() {
        return this.baseLayer;
    }

    /**
     * Builds the path as first+second when first is given, so first must end with its own
     * separator; otherwise the file is looked up in the app's temp directory. A missing or
     * unreadable file leaves everything unchanged. A readable file records its name before
     * decoding, so the name stays set even if every decode attempt fails.
     */
    public void loadBackImage(final boolean b, final String first, final String second) {
        ImageReader imageReader = null;
        ImageInputStream imageInputStream = null;
        final String s = (first != null) ? (first + second) : (this.app.tempDir + AppFrame.fileSeparator + second);
        final File file = new File(s);
        if (file.exists() && file.canRead()) {
            this.backgroundFileName = second;
            // Names ending in gif or png, in any case, are loaded through ImageIcon. All others go
            // through ImageIO, with a raw-raster fallback when ImageIO throws.
            if (second.toLowerCase().endsWith("gif") || second.toLowerCase().endsWith("png")) {
                final ImageIcon backImage = new ImageIcon(s);
                if (backImage != null) {
                    this.setBackImage(b, backImage);
                    // The edit is recorded only when the document is not already dirty, so
                    // repeated loads do not add repeated records.
                    if (!this.app.document.dirty) {
                        this.app.document.recordEdit(true, "setBackImage");
                    }
                }
                return;
            }
            try {
                final BufferedImage image = ImageIO.read(file);
                // ImageIO.read returns null when no reader recognises the file. In that case
                // nothing is set and the raster fallback is not tried, because no exception was
                // thrown.
                if (image != null) {
                    this.setBackImage(b, new ImageIcon(image));
                    if (!this.app.document.dirty) {
                        this.app.document.recordEdit(true, "setBackImage");
                    }
                }
            }
            catch (Exception ex) {
                // Fall back to reading the raw raster with the first reader that supports it
                try {
                    imageInputStream = ImageIO.createImageInputStream(file);
                    final Iterator imageReaders = ImageIO.getImageReaders(imageInputStream);
                    // Stops at the first reader reporting raster support. If none reports it, the
                    // loop leaves the last reader returned.
                    while (imageReaders.hasNext()) {
                        imageReader = (ImageReader) imageReaders.next();
                        if (imageReader.canReadRaster()) {
                            break;
                        }
                    }
                    // The stream is closed and the reader disposed right after the raster is read,
                    // before the raster is converted to an image.
                    imageReader.setInput(imageInputStream);
                    final Raster rasterContents = imageReader.readRaster(0, null);
                    if (imageInputStream != null) {
                        imageInputStream.close();
                    }
                    imageReader.dispose();
                    final BufferedImage image2 = RasterUtil.toImage(rasterContents, 0);
                    if (image2 != null) {
                        this.setBackImage(b, new ImageIcon(image2));
                        if (!this.app.document.dirty) {
                            this.app.document.recordEdit(true, "setBackImage");
                        }
                    }
                }
                catch (Exception ex2) {
                    ex.printStackTrace();
                    try {
                        if (imageInputStream != null) {
                            imageInputStream.close();
                        }
                    }
                    catch (Exception ex3) {}
                    if (imageReader != null) {
                        imageReader.dispose();
                    }
                }
            }
        }
    }

    /**
     * When b is true and the image exceeds the raw page in either direction, the user is asked
     * whether to scale it. The answer decides between a shrunk copy and the original at scale 1.0.
     * With no prompt, any backgroundScale left from an earlier choice is reapplied to the new
     * image. A null icon simply clears the background.
     */
    public void setBackImage(final boolean b, final ImageIcon backgroundIcon) {
        int width = 0;
        int height = 0;
        if (backgroundIcon != null) {
            final Image image = backgroundIcon.getImage();
            width = image.getWidth(this);
            height = image.getHeight(this);
            if (b && (width > this.getRawWidth() || height > this.getRawHeight())) {
                // Yes/no question dialog using the app's option labels. A return of 0 means the
                // first label, the default, was chosen.
                final int showOptionDialog = JOptionPane.showOptionDialog(this, PageCanvas.bundle.getString("imageNotFit"), PageCanvas.bundle.getString("imageScale"), 0, 3, null, this.app.yesNoOptions, this.app.yesNoOptions[0]);
                super.repaint();
                if (showOptionDialog == 0) {
                    // The divisor starts as the larger of the width and height ratios so both
                    // sides fit. If the width then falls short of the page, the width ratio is
                    // used instead. Example on a 600x800 page: a 1200x1000 image gives max 2.0 and
                    // 600x500. A 700x1600 image gives 350x800, which is narrower than 600, so the
                    // divisor becomes 700/600 and the result is 600x1371, filling the width and
                    // running past the page height.
                    final double widthRatio = width / (double)this.getRawWidth();
                    double max = Math.max(widthRatio, height / (double)this.getRawHeight());
                    int n = (int)(width / max);
                    int n2 = (int)(height / max);
                    if (n < this.getRawWidth()) {
                        max = widthRatio;
                        n = (int)(width / max);
                        n2 = (int)(height / max);
                    }
                    // AreaAveragingScaleFilter produces a smoother downscale than plain resizing.
                    // If createImage returns null, the unscaled icon is kept.
                    final Image image2 = this.createImage(new FilteredImageSource(image.getSource(), new AreaAveragingScaleFilter(n, n2)));
                    if (image2 != null) {
                        this.backgroundIcon = new ImageIcon(image2);
                        width = n;
                        height = n2;
                        this.backgroundScale = max;
                    }
                    else {
                        this.backgroundIcon = backgroundIcon;
                    }
                }
                else {
                    this.backgroundIcon = backgroundIcon;
                    this.backgroundScale = 1.0;
                }
            }
            else if (this.backgroundScale != 1.0) {
                final int n3 = (int)(width / this.backgroundScale);
                final int n4 = (int)(height / this.backgroundScale);
                final Image image3 = this.createImage(new FilteredImageSource(image.getSource(), new AreaAveragingScaleFilter(n3, n4)));
                if (image3 != null) {
                    this.backgroundIcon = new ImageIcon(image3);
                    width = n3;
                    height = n4;
                }
                else {
                    this.backgroundIcon = backgroundIcon;
                }
            }
            else {
                this.backgroundIcon = backgroundIcon;
            }
        }
        else {
            this.backgroundIcon = backgroundIcon;
        }
        this.revalidate();
        this.repaint();
    }

    /**
     * Also drops the cached back buffer, so nothing from the old image is painted after the next
     * repaint.
     */
    public void clearBackImage() {
        this.backgroundIcon = null;
        this.backgroundFileName = null;
        this.backBuffer = null;
        this.revalidate();
        this.repaint();
    }

    public ImageIcon getBackImage() {
        return this.backgroundIcon;
    }

    public String getBackgroundFileName() {
        return this.backgroundFileName;
    }

    /**
     * Only stores the colour and repaints. Items pick it up as their highlight colour when
     * refreshColors is called.
     */
    public void setBackColor(final Color backgroundColor) {
        this.backgroundColor = backgroundColor;
        this.revalidate();
        this.repaint();
    }

    public Color getBackColor() {
        return this.backgroundColor;
    }

    /**
     * The flag always goes to the background layer. It reaches an item's hover state only when
     * that item is not calcPending, not readonly, has a fieldType other than 2, and the app has
     * both a dialog open and marks shown.
     */
    public void setEditable(final boolean previewMode) {
        this.backgroundLayer.previewMode = previewMode;
        for (int i = 0; i < this.items.size(); ++i) {
            final PageItem pageItem = (PageItem) this.items.elementAt(i);
            if (pageItem != null && !pageItem.calcPending && this.app.dialogOpen && this.app.showMarks && !pageItem.readonly && pageItem.fieldType != 2) {
                pageItem.setHoverState(previewMode);
            }
        }
        this.backgroundLayer.repaint();
    }

    public void refreshColors() {
        for (int i = 0; i < this.items.size(); ++i) {
            final PageItem pageItem = (PageItem) this.items.elementAt(i);
            if (pageItem != null) {
                pageItem.setHighlightColor(this.backgroundColor);
            }
        }
    }

    public int getLayerIndex() {
        return this.compatLevel;
    }

    /**
     * Copies compatLevel into every non-null item, so items follow this page after its index
     * changes.
     */
    public void pushLayerIndex() {
        for (int i = 0; i < this.items.size(); ++i) {
            final PageItem pageItem = (PageItem) this.items.elementAt(i);
            if (pageItem != null) {
                pageItem.page = this.compatLevel;
            }
        }
    }

    /**
     * Only items with fieldType 3 have their group re-parented to the given canvas; all others are
     * left untouched.
     */
    public void propagateTo(final PageCanvas parent) {
        for (int i = 0; i < this.items.size(); ++i) {
            final PageItem pageItem = (PageItem) this.items.elementAt(i);
            if (pageItem != null && pageItem.fieldType == 3) {
                pageItem.getGroup().setParent(parent);
            }
        }
    }

    public JTextPane getTextPane() {
        return this.textPane;
    }

    /**
     * Returns the live imageBoxes vector itself, so callers' changes alter this page's list.
     */
    public Vector getLines() {
        return this.imageBoxes;
    }

    /**
     * Counts PictureBox entries that are not locked; null and locked entries remain in the vector
     * but are not counted.
     */
    public int countLines() {
        int n = 0;
        for (int i = 0; i < this.imageBoxes.size(); ++i) {
            final PictureBox pictureBox = (PictureBox) this.imageBoxes.elementAt(i);
            if (pictureBox != null && !pictureBox.locked) {
                ++n;
            }
        }
        return n;
    }

    public Vector getTextBoxes() {
        return this.textBoxes;
    }

    /**
     * Counts text boxes still present; entries marked removed stay in the vector but are skipped
     * here.
     */
    public int countTextBoxes() {
        int n = 0;
        for (int i = 0; i < this.textBoxes.size(); ++i) {
            final TextBox textBox = (TextBox) this.textBoxes.elementAt(i);
            if (textBox != null && !textBox.removed) {
                ++n;
            }
        }
        return n;
    }

    public int countGraphicBoxes() {
        int n = 0;
        for (int i = 0; i < this.shapes.size(); ++i) {
            final ActionCommand actionCommand = (ActionCommand) this.shapes.elementAt(i);
            if (actionCommand != null && !actionCommand.removed) {
                ++n;
            }
        }
        return n;
    }

    public Vector getItems() {
        return this.items;
    }

    public int countItems() {
        int n = 0;
        for (int i = 0; i < this.items.size(); ++i) {
            final PageItem pageItem = (PageItem) this.items.elementAt(i);
            if (pageItem != null && !pageItem.calcPending) {
                ++n;
            }
        }
        return n;
    }

    /**
     * Hides any hint and clears the editor's active hint, then dispatches on the app's tool: 2
     * image, 3 text box, 4 form field, 5 graphic box, 6 link. Any other value does nothing beyond
     * hiding the hint. b says whether the dragged size is used, and n..n4 are the pixel x, y,
     * width and height.
     */
    public void addByTool(final boolean b, final int n, final int n2, final int n3, final int n4) {
        this.setHintVisible(false);
        this.editor.activeHint = null;
        switch (this.app.editMode2) {
            case 2: {
                this.chooseImage(b, n, n2, n3, n4);
                break;
            }
            case 3: {
                this.addTextBox(b, n, n2, n3, n4);
                break;
            }
            case 4: {
                this.addFormField(b, n, n2, n3, n4);
                break;
            }
            case 5: {
                // Moves the drawing layer to position -1, the bottom of its JLayeredPane layer,
                // before the graphic box is added. Only this tool resets the toolbar afterwards.
                this.setPosition(this.drawingLayer, -1);
                this.addGraphicBox(b, n, n2, n3, n4);
                this.app.resetToolbar();
                break;
            }
            case 6: {
                // Clears the link layer's rubber-band rectangle so it is not drawn once the link
                // exists.
                this.linkLayer.dragRect = null;
                this.addLink(b, n, n2, n3, n4);
                break;
            }
        }
    }

    /**
     * Stores the drag geometry and the autoFit flag in shared fields before createFormField runs.
     * gridX and gridY add the unzoomed margins. With an empty field name nothing is created;
     * instead the app beeps, shows a status prompt, sets debugMode and focuses the name field.
     */
    public void addFormField(final boolean b, final int n, final int n2, final int n3, final int n4) {
        this.gridX = n + this.margins.left;
        this.gridY = n2 + this.margins.top;
        this.boxWidth = n3;
        this.boxHeight = n4;
        this.autoFit = b;
        if (this.app.fieldNameField.getText() != null && this.app.fieldNameField.getText().length() != 0) {
            this.createFormField();
        }
        else {
            Toolkit.getDefaultToolkit().beep();
            this.app.setStatusText(PageCanvas.bundle.getString("name_Form_Field"));
            this.app.debugMode = true;
            this.app.fieldNameField.requestFocus(true);
        }
    }

    /**
     * The parameter named maxLineWidth carries the box width and boxWidth carries its height. In
     * edit modes 1 and 4 a drag thinner than 2 pixels is widened to at least 1 and then to at
     * least alignmentStyle, and auto-sizing is turned off. With alignmentStyle 3, a 0x40 drag
     * becomes 3x40.
     */
    public void addGraphicBox(final boolean autoSize, int n, int n2, int maxLineWidth, int boxWidth) {
        boolean spacingEnabled = true;
        final int alignmentStyle = this.app.alignmentStyle;
        if ((this.app.editMode == 1 || this.app.editMode == 4) && (maxLineWidth < 2 || boxWidth < 2)) {
            if (maxLineWidth < 1) {
                maxLineWidth = 1;
            }
            if (boxWidth < 1) {
                boxWidth = 1;
            }
            if (maxLineWidth <= alignmentStyle) {
                maxLineWidth = alignmentStyle;
            }
            if (boxWidth <= alignmentStyle) {
                boxWidth = alignmentStyle;
            }
            spacingEnabled = false;
        }
        // Edit mode 4 grows the box by 10 pixels on every side: x and y move back by 10 and both
        // sizes grow by 20.
        if (this.app.editMode == 4) {
            n -= 10;
            n2 -= 10;
            boxWidth += 20;
            maxLineWidth += 20;
        }
        this.gridX = n + this.margins.left;
        this.gridY = n2 + this.margins.top;
        this.boxWidth = maxLineWidth;
        this.boxHeight = boxWidth;
        this.drawingLayer.dragRect = null;
        ActionCommand selection = null;
        selection = new ActionCommand(this.app, this.drawingLayer);
        if (selection != null) {
            // Below zoom 1.1, pixel values are used as model values without dividing by zoom, and
            // posX/posY are not set here. Without autoSize, the size comes from the app's
            // cachedWidth and bottomMargin instead of the drag.
            if (this.app.zoom < 1.1) {
                if (!autoSize) {
                    this.boxWidth = (int) Math.round(this.app.cachedWidth);
                    this.boxHeight = (int) Math.round(this.app.bottomMargin);
                    selection.setBounds(this.gridX, this.gridY, this.boxWidth, this.boxHeight);
                    selection.width = this.app.cachedWidth;
                    selection.height = this.app.bottomMargin;
                }
                else {
                    selection.setBounds(this.gridX, this.gridY, this.boxWidth, this.boxHeight);
                }
            }
            else {
                // At higher zoom the margins are scaled to pixels and the model size and position
                // are divided back by zoom. At zoom 2, a drag starting at x=100 gives posX = 25 +
                // 50 = 75 with the default left margin.
                this.gridX = n + (int) Math.round(this.margins.left * this.app.zoom);
                this.gridY = n2 + (int) Math.round(this.margins.top * this.app.zoom);
                if (autoSize) {
                    selection.setBounds(this.gridX, this.gridY, this.boxWidth, this.boxHeight);
                    selection.width = Math.round(maxLineWidth / this.app.zoom);
                    selection.height = Math.round(boxWidth / this.app.zoom);
                }
                else {
                    this.boxWidth = (int) Math.round(this.app.cachedWidth * this.app.zoom);
                    this.boxHeight = (int) Math.round(this.app.bottomMargin * this.app.zoom);
                    selection.setBounds(this.gridX, this.gridY, this.boxWidth, this.boxHeight);
                    selection.width = this.app.cachedWidth;
                    selection.height = this.app.bottomMargin;
                }
                selection.posX = this.marginLeft + Math.round(n / this.app.zoom);
                selection.posY = this.marginTop + Math.round(n2 / this.app.zoom);
            }
            // Model width and height are captured before snapping and written back afterwards, so
            // the snapped box keeps the size it had before setBounds was called again.
            final double width = selection.width;
            final double height = selection.height;
            // Snap the new box to the grid while keeping its size
            if (this.app.gridVisible) {
                // The document snaps the model position, and the pixel position is that value
                // times zoom with no margin offset added.
                final double snapX = this.app.document.snapX(selection.posX);
                final double snapY = this.app.document.snapY(selection.posY);
                this.gridX = (int) Math.round(snapX * this.app.zoom);
                this.gridY = (int) Math.round(snapY * this.app.zoom);
                selection.setBounds(this.gridX, this.gridY, this.boxWidth, this.boxHeight);
                selection.posX = snapX;
                selection.posY = snapY;
                selection.width = width;
                selection.height = height;
            }
            this.app.updateMarginFields(selection.posX, selection.posY, selection.width, selection.height);
            selection.applyEditMode(this.app.editMode);
            selection.setBackgroundColor(this.app.backgroundColor);
            selection.setTextColor(this.app.textColor);
            selection.setLineStyle(this.app.lineStyle);
            selection.setAlignmentStyle(this.app.alignmentStyle);
            selection.setAutoSize(spacingEnabled);
            selection.page = this.editor.page;
            // Graphic boxes go on layer 3, below text boxes. The new box becomes the only
            // selection, and it is inserted at index 0 of shapes, which keeps the list newest
            // first.
            selection.addToLayer(this, this.imageLayerLevel);
            this.drawingLayer.clearSelection();
            this.drawingLayer.select(selection);
            selection.setSelected(true);
            selection.updateBounds();
            this.shapes.add(0, selection);
            this.app.setStatusText("");
            this.drawingLayer.grabFocus();
            this.repaint();
            this.app.document.recordEdit(true, "addGrafikBox");
        }
    }

    /**
     * Follows the same sizing, zoom and grid-snap path as addGraphicBox, but without the thin-drag
     * clamp and edit-mode 4 padding. It then applies text styling, adds the box on layer 4 and
     * records the edit.
     */
    public void addTextBox(final boolean b, final int n, final int n2, final int n3, final int n4) {
        this.gridX = n + this.margins.left;
        this.gridY = n2 + this.margins.top;
        this.boxWidth = n3;
        this.boxHeight = n4;
        this.textLayer.dragRect = null;
        TextBox textBox = null;
        textBox = new TextBox(this.app, this.textLayer);
        if (textBox != null) {
            // Alignment value 3 is reset to 0 in the app itself before use, so later boxes also
            // start from 0.
            if (this.app.alignment == 3) {
                this.app.alignment = 0;
            }
            textBox.setAlignment(this.app.alignment);
            if (this.app.zoom < 1.1) {
                if (!b) {
                    this.boxWidth = (int) Math.round(this.app.cachedWidth);
                    this.boxHeight = (int) Math.round(this.app.bottomMargin);
                    textBox.setBounds(this.gridX, this.gridY, this.boxWidth, this.boxHeight);
                    textBox.boundsWidth = this.app.cachedWidth;
                    textBox.boundsHeight = this.app.bottomMargin;
                }
                else {
                    textBox.setBounds(this.gridX, this.gridY, this.boxWidth, this.boxHeight);
                }
            }
            else {
                this.gridX = n + (int) Math.round(this.margins.left * this.app.zoom);
                this.gridY = n2 + (int) Math.round(this.margins.top * this.app.zoom);
                if (b) {
                    textBox.setBounds(this.gridX, this.gridY, this.boxWidth, this.boxHeight);
                    textBox.boundsWidth = Math.round(n3 / this.app.zoom);
                    textBox.boundsHeight = Math.round(n4 / this.app.zoom);
                }
                else {
                    this.boxWidth = (int) Math.round(this.app.cachedWidth * this.app.zoom);
                    this.boxHeight = (int) Math.round(this.app.bottomMargin * this.app.zoom);
                    textBox.setBounds(this.gridX, this.gridY, this.boxWidth, this.boxHeight);
                    textBox.boundsWidth = this.app.cachedWidth;
                    textBox.boundsHeight = this.app.bottomMargin;
                }
                textBox.boundsX = this.marginLeft + Math.round(n / this.app.zoom);
                textBox.boundsY = this.marginTop + Math.round(n2 / this.app.zoom);
            }
            final double boundsWidth = textBox.boundsWidth;
            final double boundsHeight = textBox.boundsHeight;
            // Snap the new box to the grid while keeping its size
            if (this.app.gridVisible) {
                final double snapX = this.app.document.snapX(textBox.boundsX);
                final double snapY = this.app.document.snapY(textBox.boundsY);
                this.gridX = (int) Math.round(snapX * this.app.zoom);
                this.gridY = (int) Math.round(snapY * this.app.zoom);
                textBox.setBounds(this.gridX, this.gridY, this.boxWidth, this.boxHeight);
                textBox.boundsX = snapX;
                textBox.boundsY = snapY;
                textBox.boundsWidth = boundsWidth;
                textBox.boundsHeight = boundsHeight;
            }
            this.app.updateMarginFields(textBox.boundsX, textBox.boundsY, textBox.boundsWidth, textBox.boundsHeight);
            // Flags and stroke style are copied only when the app has a previousModeB of 0 or
            // more; otherwise the box keeps its own defaults.
            if (this.app.previousModeB >= 0) {
                textBox.setFlagValue(1, this.app.flagOne);
                textBox.setFlagValue(2, this.app.flagTwo);
                textBox.setFlagValue(3, this.app.flagThree);
                textBox.setFlagValue(4, this.app.flagFour);
                textBox.setStrokeStyle(this.app.previousModeB, this.app.strokeColor, this.app.fillStyle);
            }
            textBox.setBackColor(this.app.backColor);
            textBox.setFontFamily(this.app.fontFamily);
            textBox.setTextColor(this.app.textColor2);
            textBox.setStyleCode(this.app.currentStyleCode());
            textBox.setFontSize(this.app.fontSize2);
            textBox.addToLayer(this, this.drawingLayerLevel);
            this.textLayer.clearSelection();
            this.textLayer.selectItem(textBox);
            textBox.setSelected(true);
            // moveToFront orders the box within its own layer, placing it above the other text
            // boxes.
            this.moveToFront(textBox.getLayerComponent());
            textBox.refresh();
            this.textBoxes.add(0, textBox);
            this.app.setStatusText("");
            this.textLayer.grabFocus();
            this.repaint();
            // When jumpPending is set, the canvas is locked and the flag cleared, so this happens
            // once. The box is then reselected, because locking may change the selection.
            if (this.jumpPending) {
                this.app.setCanvasLocked(true);
                this.jumpPending = false;
                textBox.setSelected(true);
                this.textLayer.clearSelection();
                this.textLayer.selectItem(textBox);
                this.repaint();
            }
            this.app.document.recordEdit(true, "addTextBox");
        }
    }

    /**
     * Forwards presses and releases to handleMouse. Drags and moves are not overridden and so do
     * nothing here.
     */
    class MouseHandler extends MouseInputAdapter
    {
        public void mousePressed(final MouseEvent mouseEvent) {
            PageCanvas.this.handleMouse(mouseEvent);
        }

        public void mouseReleased(final MouseEvent mouseEvent) {
            PageCanvas.this.handleMouse(mouseEvent);
        }
    }

    /**
     * Starts disabled until updateEnabled finds something to redo in the shared UndoManager.
     */
    class RedoAction extends AbstractAction
    {
        public RedoAction() {
            super("Redo");
            this.setEnabled(false);
        }

        /**
         * A CannotRedoException is swallowed, so a stale click only refreshes the state. Both this
         * action and the undo action are updated afterwards, because a redo changes what undo can
         * do.
         */
        public void actionPerformed(final ActionEvent actionEvent) {
            try {
                PageCanvas.this.undoManager.redo();
            }
            catch (CannotRedoException ex) {}
            this.updateEnabled();
            PageCanvas.this.undoAction.updateState();
        }

        protected void updateEnabled() {
            if (PageCanvas.this.undoManager.canRedo()) {
                this.setEnabled(true);
                // "Name" is the Action.NAME key, so the menu text shows the manager's redo
                // presentation name, or plain Redo when nothing is left.
                this.putValue("Name", PageCanvas.this.undoManager.getRedoPresentationName());
            }
            else {
                this.setEnabled(false);
                this.putValue("Name", "Redo");
            }
        }
    }
}
