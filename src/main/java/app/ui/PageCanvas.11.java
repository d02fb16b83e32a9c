/*
 * A layered page component that holds a vector of page items and an editable styled text pane. It
 * rescales font sizes, tab stops and paragraph indents to the application zoom, and keeps
 * undo/redo actions and the application's formatting controls in step with the text. applyScale
 * walks the document one character offset at a time. It rewrites font sizes run by run, and
 * handles each paragraph once, scaling tabs and indents from originals it stores in the paragraph
 * attributes. The page-item loops skip null entries and items whose calcPending flag is set.
 * Undoable edits reach the shared UndoManager only when the application's editMode2 is 1, and the
 * undo and redo actions refresh each other after every change.
 */
package app.ui;

import app.macos.RtfData;
import app.macos.RtfTransferable;
import lib.graphics.HintGraphics;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.Vector;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JLayeredPane;
import javax.swing.JTextPane;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.Caret;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

/**
 * Its fields are shared by the inner text pane, listeners and actions below, which read the owning
 * AppFrame through app.
 */
public class PageCanvas extends JLayeredPane implements Printable {

    /** Applies a zoom-factor change to every run of text in the document. */
    public void applyScale() {
        StyledDocument doc = textPane.getStyledDocument();
        AttributeSet set;
        SimpleAttributeSet s;
        // last is the offset being scanned, start is where the current same-size run began, and
        // oldSize is that run's font size; start stays -1 until offset 0 opens the first run.
        int last = 0, val = 0, len = doc.getLength(), start = -1, oldSize = 0;
        SimpleAttributeSet mset;
        // No attribute is touched when the stored scale already equals the application zoom.
        if (scale == app.zoom)
            return;

        AttributeSet paraAttr = null;
        Element para, elem = null, attrElem = null;
        TabSet oldSet, newSet;
        TabStop tb;

        // Each offset is visited once: first to see whether a font-size run ends there, then to
        // check whether it begins a paragraph not yet handled.
        while (last < len) {
            elem = doc.getCharacterElement(last);
            para = doc.getParagraphElement(last);
            if (elem != null) {
                set = elem.getAttributes();
                if (set != null) {
                    val = StyleConstants.getFontSize(set);
                    if (last == 0) {
                        oldSize = val;
                        start = 0;
                    }
                    // A run closes when the size changes or the final offset is reached; in a
                    // one-character document last is never greater than start, so no size is
                    // written.
                    if (val != oldSize || last == len - 1) {
                        if (last > start) {
                            s = new SimpleAttributeSet();
                            // The last character has no later offset to close its run, so the run
                            // is extended by one to include it when it shares the run's size, and
                            // is written on its own otherwise. With ten characters all at size
                            // 12, the run applied at offset 9 is 9 - 0 + 1 = 10. If the size
                            // changes at offset 4, the run 0..3 gets length 4 and the next run
                            // starts at 4.
                            int adjust = (last == len - 1 && val == oldSize) ? 1 : 0;
                            int run = (last - start) + adjust;
                            // The run's old size times the zoom becomes the new size, so size 12
                            // at zoom 1.5 is written as 18.
                            setFloatSize(s, (float) (oldSize * app.zoom));
                            // Passing false merges the new size into the existing attributes, so
                            // family, colour and style of the run are kept.
                            doc.setCharacterAttributes(start, run, s, false);
                            start = last;
                            oldSize = val;
                            // A final character whose size differs from the run before it gets its
                            // own one-character update using its own size.
                            if (last == len - 1 && adjust == 0) {
                                s = new SimpleAttributeSet();
                                setFloatSize(s, (float) (val * app.zoom));
                                doc.setCharacterAttributes(last, 1, s, false);
                            }
                        }
                    }
                }
            }
            // attrElem remembers the last paragraph handled, so later offsets in the same
            // paragraph skip this block and each paragraph is rewritten once.
            if (para != attrElem) {
                int o = para.getStartOffset();
                int len2 = para.getEndOffset() - o;
                attrElem = para;
                paraAttr = para.getAttributes();
                if (paraAttr != null) {
                    oldSet = StyleConstants.getTabSet((AttributeSet) paraAttr);
                    // A saved original tab set is preferred as the base; when none exists, the
                    // current set is saved into mset as the original, and that set is used as the
                    // base.
                    newSet = getOrgTabSet(paraAttr);
                    if (oldSet != null) {
                        mset = new SimpleAttributeSet();
                        if (newSet == null) {
                            newSet = oldSet;
                            setOrgTabSet(mset, oldSet);
                        }
                        // Scaling from the stored original keeps repeated zooms from compounding:
                        // a stop saved at 72 becomes 144 at zoom 2, and then 36 at zoom 0.5, not
                        // 72.
                        int sz = newSet.getTabCount();
                        TabStop[] newSets = new TabStop[sz];
                        for (int i = 0; i < sz; i++) {
                            tb = newSet.getTab(i);
                            float loc = tb.getPosition();
                            int align = tb.getAlignment();
                            int leader = tb.getLeader();
                            // Only the position is scaled; each stop keeps its alignment and
                            // leader.
                            newSets[i] = new TabStop((float) (loc * app.zoom), align, leader);
                        }
                        TabSet newTabSet = new TabSet(newSets);
                        StyleConstants.setTabSet(mset, newTabSet);
                        doc.setParagraphAttributes(o, len2, mset, false);
                        // While the column header is shown, the scaled tab set is also handed to
                        // app.autoSaver.
                        if (app.columnHeaderShown == true) {
                            app.autoSaver.setTabSet(newTabSet);
                        }
                    }

                    SimpleAttributeSet mini = new SimpleAttributeSet();
                    float lt = StyleConstants.getLeftIndent((AttributeSet) paraAttr);
                    // The first pass saves the current left indent as the original; later passes
                    // scale from that original, so an original of 36 at zoom 1.25 gives 45.
                    if (getOrgLeftIndent(paraAttr) == null) {
                        setOrgLeftIndent(mini, new Float(lt));
                    } else {
                        lt = getOrgLeftIndent(paraAttr).floatValue();
                    }
                    // A zero indent is written back as zero without multiplying.
                    if (lt != 0) {
                        lt = (float) (lt * app.zoom);
                    }
                    StyleConstants.setLeftIndent(mini, lt);
                    doc.setParagraphAttributes(o, len2, mini, false);

                    // The right indent follows the same save-or-reuse-original rule as the left
                    // indent.
                    SimpleAttributeSet mini1 = new SimpleAttributeSet();
                    float rt = StyleConstants.getRightIndent((AttributeSet) paraAttr);
                    if (getOrgRightIndent(paraAttr) == null) {
                        setOrgRightIndent(mini1, new Float(rt));
                    } else {
                        rt = getOrgRightIndent(paraAttr).floatValue();
                    }
                    if (rt != 0 ) {
                        rt = (float) (rt * app.zoom);
                    }
                    StyleConstants.setRightIndent(mini1, rt);
                    doc.setParagraphAttributes(o, len2, mini1, false);

                    // The first-line indent uses the same rule, with each of the three indents
                    // merged into the paragraph by its own call.
                    SimpleAttributeSet mini2 = new SimpleAttributeSet();
                    float rt1 = StyleConstants.getFirstLineIndent((AttributeSet) paraAttr);
                    if (getOrgFirstIndent(paraAttr) == null) {
                        setOrgFirstIndent(mini2, new Float(rt1));
                    } else {
                        rt1 = getOrgFirstIndent(paraAttr).floatValue();
                    }
                    if (rt1 != 0 ) {
                        rt1 = (float) (rt1 * app.zoom);
                    }
                    StyleConstants.setFirstLineIndent(mini2, rt1);
                    doc.setParagraphAttributes(o, len2, mini2, false);
                }
            }
            last++;
        }
    }

    /** Refreshes the display state of every active page item. */
    public void updatePages() {
        // Entries may be null; those and items with calcPending set are skipped.
        for (int i = 0; i < items.size(); i++) {
            PageItem field = (PageItem) items.elementAt(i);
            if (field != null && field.calcPending == false) {
                // An item of fieldType 3 must be a TextItem, because it is cast before being
                // passed to its group's syncSelection; such an item gets none of the colour and
                // state updates.
                if (field.fieldType == 3) {
                    FieldGroup2  bg = field.getGroup();
                    if (bg != null) {
                        bg.syncSelection((TextItem) field);
                    }
                }
                else {
                    Color col = null;
                    if (app.showMarks == true && field.fieldType != 2) {
                        col = field.getFillColor();
                        field.applyFillColor();
                        if (col != null && col.equals(app.highlightColor)) {
                        }
                    }
                    else {
                        field.applyFillColor();
                    }
                    // Both branches above apply the fill colour; stroke, text colour, display
                    // state, value, user name and readonly follow in this order, and readonly is
                    // taken from the item's own flag.
                    field.applyStrokeColor();
                    field.applyTextColor();
                    field.applyDisplayState();
                    field.updateDisplayValue();
                    field.applyUserName();
                    field.applyReadonly(field.readonly);
                }
            }
        }
    }

    /** Calls onDoubleClick() on every active page item. */
    public void flushPages() {
        // The same null and calcPending skip rule as updatePages applies.
        for (int i = 0; i < items.size(); i++) {
            PageItem item = (PageItem) items.elementAt(i);
            if (item != null && item.calcPending == false) {
                item.onDoubleClick();
            }
        }
    }

    /**
     * restoreSavedState — reloads each active item's saved field-property
     * flags (required/readonly/visible/enabled/modified/noExport/autoFit/
     * focused/checked/scrollable), then refreshes its display mode and
     * calls its onKeyPress().
     */
    public void restoreSavedState() {
        for (int i = 0; i < items.size(); i++) {
            PageItem item = (PageItem) items.elementAt(i);
            if (item != null && item.calcPending == false) {
                // Each flag is copied from its paired field before updateDisplayMode and
                // onKeyPress run, so both calls see the restored values.
                item.required = item.exportable;
                item.readonly = item.locked;
                item.visible = item.hasBorder;
                item.enabled = item.submitEnabled;
                item.modified = item.multiSelect;
                item.noExport = item.comb;
                item.autoFit = item.spellCheck;
                item.focused = item.sorted;
                item.checked = item.commitOnExit;
                item.scrollable = item.changed;
                item.updateDisplayMode();
                item.onKeyPress();  
            }
        }
    }

    /**
     * Removes all undo/redo history and refreshes action state.
     */
    protected void clearUndoHistory() {
        // The edits are discarded first so canUndo and canRedo are false when the actions refresh,
        // leaving both disabled with their default names.
        undoManager.discardAllEdits();
        undoAction.updateState();
        redoAction.updateEnabled();
    }

    /**
     * Shows the popup menu when the event is a popup trigger.
     */
    private void showPopupMenu(MouseEvent event) {
        // No popup appears while the application reports an open dialog.
        if (app.dialogOpen) {
            return;
        }
        // Both press and release call this method, since platforms differ on which of the two
        // events is the popup trigger.
        if (event.isPopupTrigger()) {
            app.document.popupMenu.show(event.getComponent(),
                    event.getX(), event.getY());
        }
    }

    /**
     * Handle popup menu events.
     */
    class MouseHandler extends MouseInputAdapter {
        @Override
        public void mousePressed(MouseEvent event) {
            showPopupMenu(event);
        }

        @Override
        public void mouseReleased(MouseEvent event) {
            showPopupMenu(event);
        }
    }

    protected double marginLeft = 25; // default left margin
    /** Shared clipboard owner — no-op (no lost-ownership callback needed). */
    private static ClipboardOwner clipboardOwner = new NoOpClipboardOwner();

    static class NoOpClipboardOwner implements ClipboardOwner {
        public void lostOwnership(Clipboard clipboard, Transferable transferable) {
           // Don't need to do anything. Don't need to clear anything
        }
    }

    /**
     * items holds PageItem entries and may contain nulls; the loops above cast each element to
     * PageItem.
     */
    protected Vector items, backups;
    public float leftMargin = 0;
    public float offsetY = 0; // shift all items up
    private PageFormat pageFormat;
    protected Dimension pageSize;
    /**
     * applyScale compares this value with app.zoom and returns early when they match.
     */
    protected double scale = 1; // scaling factor for display
    int pageIndex = 0;
    AppFrame app;

    /**
     * A JTextPane that exchanges styled text with the system clipboard as RtfData and repaints its
     * whole area on every repaint request.
     */
    public class EditorTextPane extends JTextPane {
        /**
         * The flavor's representation class is RtfData; paste checks the clipboard for this flavor
         * before falling back to the default paste.
         */
        private DataFlavor rtfFlavor = new DataFlavor(RtfData.class, "RTFText");

       public DataFlavor getRtfFlavor() {
           return rtfFlavor;
       }

       @Override
       public void cut() {
           // Cutting works only when the pane is editable and enabled; the selection is copied and
           // then replaced with an empty string.
           if (isEditable() && isEnabled()) {
               copy();
               replaceSelection("");
           }
       }

       @Override
       public void copy() {
           try {
               RtfData rtf = new RtfData();
               // The selection range is handed to RtfData.copySelection, and a transferable
               // wrapping rtf is then placed on the system clipboard.
               RtfData.copySelection(this, getSelectionStart(), getSelectionEnd());  
               RtfTransferable t = new RtfTransferable(rtf);
               Toolkit kit = getToolkit();
               Clipboard clip = kit.getSystemClipboard();
               clip.setContents(t, clipboardOwner);
           }
           catch (Exception e) {
               // Any failure while copying produces a beep instead of an exception.
               getToolkit().beep();
           }
       }

       public void copySelectedText() {
           try {
               // This plain-text copy puts only the selected characters on the clipboard, without
               // styles.
               String s = getSelectedText();
               StringSelection contents = new StringSelection(s);

               Toolkit kit = getToolkit();
               Clipboard clip = kit.getSystemClipboard();
               clip.setContents(contents, clipboardOwner);
           }
           catch (java.lang.Exception exception) {
               getToolkit().beep();
           }
       }

       @Override
       public void paste() {
           // Clipboard contents in the RTF flavor go through pasteRtf; other contents, or no
           // contents, use JTextPane's own paste.
           Transferable content = getToolkit().getSystemClipboard().getContents(this);
           if (content != null) {
               try {
                   if (content.isDataFlavorSupported(rtfFlavor)) {
                       RtfData rd = (RtfData) content.getTransferData(rtfFlavor);
                       pasteRtf(rd);
                   }
                   else {
                       super.paste();
                   }

               }
               catch (Exception e) {
                   getToolkit().beep();
               }
           }
           else {
               super.paste();
           }
       }

       public void normalizeFontFamilies() {
           StyledDocument doc = getStyledDocument();
           // The scan uses the same run logic as applyScale, keyed on font family instead of size.
           int last = 0, len = doc.getLength(), start = -1;
           String family = "", prev = "";

           while (last < len) {
               Element elem = doc.getCharacterElement(last);
               if (elem != null) {
                   AttributeSet attr = elem.getAttributes();
                   if (attr != null) {
                       family = StyleConstants.getFontFamily(attr);
                       if (last == 0) {
                           prev = family;
                           start = 0;
                       }
                       if (family.equals(prev) == false || last == len - 1) {
                           if (last > start) {
                               SimpleAttributeSet s = new SimpleAttributeSet();
                               // The final run is always extended by one, so five characters all
                               // in Serif close at offset 4 with run 4 - 0 + 1 = 5.
                               int choise = (last == len - 1) ? 1 : 0;
                               int run = (last - start) + choise;
                               String os = AppFrame.osName;
                               // On a platform whose name starts with "Mac", runs in "Times Roman"
                               // or "Serif" become "Times-Roman"; elsewhere "Times Roman" and
                               // "Times-Roman" become "Serif".
                               if (os.startsWith("Mac")) {
                                   if (prev.equals("Times Roman") ||
                                       prev.equals("Serif")) {
                                       StyleConstants.setFontFamily(s, "Times-Roman");
                                       doc.setCharacterAttributes(start, run, s, false);
                                   }
                               }
                               else {
                                   if (prev.equals("Times Roman") ||
                                       prev.equals("Times-Roman")) {
                                       StyleConstants.setFontFamily(s, "Serif");
                                       doc.setCharacterAttributes(start, run, s, false);
                                   }
                               }
                               start = last;
                               prev = family;
                           }
                       }
                   }
               }
               last++;
           }
       }

       public void scanFontFamilies() throws Exception {
           Element current;
           Document doc = this.getDocument();
           // The iterator walks every element of the document depth first; for each one the
           // FontFamily attribute is read and cast to String, and the attributes of its children
           // are read.
           ElementIterator it = new ElementIterator(doc);
           while ( (current = it.next()) != null) {
                   Object obj = current.getAttributes().getAttribute(StyleConstants.FontFamily);
                   if (obj != null) {
                       String s  = (String) obj;
                       if (!s.equals("Times Roman")) {
                           if (s.equals("Times-Roman")) {
                           }
                       }
                   }
                   int count = current.getElementCount();
                   for (int i = 0; i < count; i++) {
                       current.getElement(i).getAttributes();
                   }
           }
       }

       public void pasteRtf(RtfData content) {
           // The document must be a DefaultStyledDocument, since it is cast here without a check.
           DefaultStyledDocument doc = (DefaultStyledDocument) getDocument();
           Caret localCaret = getCaret();
           int dotMin = 0, dotMax = 0;
           if (doc != null) {
               try {
                   // The selection lies between dot and mark in either order; with dot 10 and mark
                   // 4, offsets 4 to 10 are removed and the insertion happens at 4.
                   dotMin = Math.min(localCaret.getDot(), localCaret.getMark());
                   dotMax = Math.max(localCaret.getDot(), localCaret.getMark());
                   if (dotMin != dotMax) {
                       doc.remove(dotMin, dotMax - dotMin);
                   }
                   if (content != null) {
                       RtfData.insertInto(doc, dotMin);
                   }
               }
               catch (Exception re) {
                   // A failed remove or insert produces a beep instead of an exception.
                   getToolkit().beep();
               }
           }
       }

       @Override
       public void paint(Graphics g) {
           // A HintGraphics is painted through unchanged; any other graphics is treated as
           // Graphics2D and gets antialiasing when app.antiAlias is set.
           if (g instanceof HintGraphics) {
               super.paint(g);
           }
           else {
               Graphics2D g2d = (Graphics2D) g;
               if (app.antiAlias)
                   g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
               super.paint(g2d);
           }
       }

       /**
        * Always repaints the whole pane, whatever region was asked for.
        */
       @Override
       public void repaint(int x, int y, int width, int height) {
           super.repaint(0, 0, getWidth(), getHeight());
       }
    }
    public EditorTextPane textPane;
    /**
     * The one undo history shared by both actions and the edit listener.
     */
    protected UndoManager undoManager = new UndoManager();
    /**
     * This field is not set at initialisation; it must be assigned before any redo or recorded
     * edit, because RedoAction and UndoEditListener call its updateState.
     */
    protected UndoAction undoAction ;
    protected RedoAction redoAction = new RedoAction();
    protected int gridX, gridY;
    /**
     * The layer index object for this JLayeredPane.
     */
    Integer imageLayer = new Integer(2);
    boolean changed = false;
    protected SelectionPanel drawingLayer = null;

    /**
     * Handle redo events.
     */
    class RedoAction extends AbstractAction {
        public RedoAction() {
            super("Redo");
            // Redo starts disabled until an undo makes something redoable.
            setEnabled(false);
        }

        public void actionPerformed(ActionEvent e) {
            try {
                // A failed redo is ignored, and both actions are refreshed either way.
                undoManager.redo();
            }
            catch (CannotRedoException ex) {}
            updateEnabled();
            undoAction.updateState();
        }

        protected void updateEnabled() {
            if (undoManager.canRedo()) {
                setEnabled(true);
                // While a redo is possible, the action's name follows the manager's redo
                // presentation name; otherwise it returns to plain "Redo".
                putValue(Action.NAME, undoManager.getRedoPresentationName());
            }
            else {
                setEnabled(false);
                putValue(Action.NAME, "Redo");
            }
        }
    }

    /**
     * Handle undo events.
     */
    class UndoAction extends AbstractAction {
        /**
         * The frame whose clearFieldsItem menu entry is enabled and disabled together with this
         * action.
         */
        AppFrame owner;

        public UndoAction(AppFrame owner) {
            super("Undo");
            this.owner = owner;
            setEnabled(false);
            // clearFieldsItem starts disabled only when the owner's editMode2 is 1.
            if (owner.editMode2 == 1) {  
                owner.clearFieldsItem.setEnabled(false);
            }
        }

        public void actionPerformed(ActionEvent e) {
            try {
                // A failed undo is ignored; the state of both actions is refreshed afterwards.
                undoManager.undo();
            }
            catch (CannotUndoException ex) {
            }
            updateState();
            redoAction.updateEnabled();
        }

        protected void updateState() {
            if (undoManager.canUndo()) {
                setEnabled(true);
                // clearFieldsItem mirrors undo availability, so it is usable exactly while there
                // is something to undo.
                owner.clearFieldsItem.setEnabled(true);
                putValue(Action.NAME, undoManager.getUndoPresentationName());
            }
            else {
                setEnabled(false);
                owner.clearFieldsItem.setEnabled(false);
                putValue(Action.NAME, "Undo");
            }
        }
    }

    /**
     * Handle undoable edit events.
     */
    class UndoEditListener implements UndoableEditListener {
        public void undoableEditHappened(UndoableEditEvent e) {
            // Outside editMode2 1 the edit is not recorded, the actions are not refreshed and the
            // document is not marked modified.
            if (app.editMode2 == 1) {  
                undoManager.addEdit(e.getEdit());
                undoAction.updateState();
                redoAction.updateEnabled();
                app.document.setModified(true, "undo-event");
           }
        }
    }

    /**
     * Reflects the text attributes at the caret in the application's controls.
     */
    private class CaretStateListener implements CaretListener {
        /**
         * Runs only in editMode2 1; app.colorOverride is held true while the controls are updated
         * from the text and cleared afterwards.
         */
        public void caretUpdate(CaretEvent event) {
            if (app.editMode2 == 1) {  
                app.colorOverride = true;
                int dot = event.getDot();
                int mark = event.getMark();
                int total = textPane.getDocument().getLength();
                // A non-empty selection updates no formatting controls; only the thumbnail refresh
                // below runs.
                if (dot == mark) { // no selection
                    // A caret at the very end of the text has no character to read, so the
                    // application's own text style is applied instead.
                    if (dot == total) {
                        app.applyTextStyle();
                    }
                    else {
                        caretPosition = dot;
                        // The character attributes at the caret set the family, size, alignment,
                        // colour, bold, italic and underline controls.
                        AttributeSet charAttrs = textPane.getCharacterAttributes();
                        if (charAttrs != null) {
                            String fontName = StyleConstants.getFontFamily(charAttrs);
                            app.setFontFamily(fontName);
                            int size = StyleConstants.getFontSize(charAttrs);
                            app.setFontSize(size);
                            int alignment = StyleConstants.getAlignment(charAttrs);
                            app.setAlignment(alignment);
                            Color color = StyleConstants.getForeground(charAttrs);
                            app.setTextColor(color);
                            boolean bold = StyleConstants.isBold(charAttrs);
                            app.setBold(bold);
                            boolean italic = StyleConstants.isItalic(charAttrs);
                            app.setItalic(italic);
                            boolean underline = StyleConstants.isUnderline(charAttrs);
                            app.setUnderline(underline);
                        }

                        AttributeSet paraAttrs = textPane.getParagraphAttributes();
                        if (paraAttrs != null) {
                            double left = StyleConstants.getLeftIndent(paraAttrs);
                            // Saved original indents are preferred to the current scaled ones, so
                            // a left indent saved as 36 and shown as 72 at zoom 2 reports 36.
                            Float orgLeft = getOrgLeftIndent(paraAttrs);
                            if (orgLeft != null) {
                                left = orgLeft.floatValue();
                            }
                            app.setLeftMargin(left);
                            double right = StyleConstants.getRightIndent(paraAttrs);
                            Float orgRight = getOrgRightIndent(paraAttrs);
                            if (orgRight != null) {
                                right = orgRight.floatValue();
                            }
                            app.setTopMargin(right);
                            app.colorOverride = false;
                            if (app.columnHeaderShown == true) {
                                // While the column header is shown, app.autoSaver also receives
                                // the caret offset.
                                app.autoSaver.setCaretPosition(dot);  
                            }
                        }
                    }
                }
                app.colorOverride = false;
                // The thumbnail of this page is refreshed on every caret event in edit mode,
                // whether or not there is a selection.
                app.thumbnailPanel.refreshPage(PageCanvas.this);
            }
        }
    }

    /**
     * Holds the caret offset from the last caret event that had no selection and was not at the
     * end of the text.
     */
    private int caretPosition = 0;
}
