/*
 * Modal dialog that edits script text in a styled text pane with keyword highlighting, a
 * line-number row header, auto-indenting Enter and block-indenting Tab. The constructor builds the
 * widgets, swaps the editor's break and tab actions, restores a saved window size from Settings,
 * then setupEditor loads the text from the given text area or, when that is null, from the
 * controller's script. The insert button writes the edited text back to that same place and marks
 * the owner's document modified. Both insert and cancel save the window size before disposing. One
 * UndoManager field is shared by the document's edit listener and the undo and redo actions. Each
 * of these calls updateUndoRedoActions after a change so the popup menu's labels and enabled state
 * stay in step.
 */
package app.ui;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;
import javax.swing.text.TextAction;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

import app.config.Settings;

public class ScriptEditorDialog2
    extends JDialog
{

    /**
     * Collects every undoable edit the editor's document reports; UndoAction, RedoAction and
     * UndoableEditHandler all work on this one instance.
     */
    protected UndoManager undoManager = new UndoManager();
    /**
     * Both actions are bound to popup menu items in initComponents, so enabling or renaming them
     * in updateUndoRedoActions changes those items too.
     */
    protected Action undoAction = new UndoAction();
    protected Action redoAction = new RedoAction();

    /**
     * Source and destination of the script when no target text area is given.
     */
    protected Controller scriptSource;
    /**
     * When non-null, the text area whose text is loaded into the editor and overwritten on insert;
     * it takes precedence over scriptSource.
     */
    protected JTextArea targetArea;
    protected KeywordDocument document;
    MainWindow owner;
    /**
     * Last tab width accepted from tabWidthField, in characters; it is written back into the field
     * when the typed value is not a number.
     */
    int tabWidth = 2;
    /**
     * Loaded once for the class; supplies the menu, button and label texts as well as the fallback
     * undo and redo names.
     */
    private static ResourceBundle bundle = ResourceBundle.getBundle("resources/scriptEditor");
    private JButton cancelButton;
    private JButton insertButton;
    private JMenuItem copyMenuItem;
    private JMenuItem cutMenuItem;
    JPopupMenu popupMenu;
    private JLabel fieldLabel;
    private JPanel buttonPanel;
    private JPanel mainPanel;
    private JPanel statusPanel;
    private JScrollPane scrollPane;
    private JSeparator separator;
    JTextField tabWidthField;
    JTextPane editor;
    private JMenuItem pasteMenuItem;
    private JLabel positionLabel;
    private JMenuItem redoMenuItem;
    JMenuItem undoMenuItem;



    public ScriptEditorDialog2(MainWindow owner, Controller scriptSource, JTextArea targetArea)
    {
        // The frame that contains owner becomes the parent, and the true flag makes the dialog
        // modal.
        super(JOptionPane.getFrameForComponent(owner), "", true);
        this.owner = owner;
        this.scriptSource = scriptSource;
        this.targetArea = targetArea;
        String script = "";
        // initComponents must run first because every later step uses editor, scrollPane and the
        // other widgets it creates.
        initComponents();

                // Replace the default break and tab actions with auto-indenting versions.
        ActionMap am = editor.getActionMap();
        am.put("insert-break", new InsertBreakAction());
        am.put("insert-tab", new InsertTabAction());
        // As the row header, the line numbers scroll vertically with the editor and stay aligned
        // with the text.
        LineNumberHeader header = new LineNumberHeader(editor);
        scrollPane.setRowHeaderView(header);
        // Starts from the size initComponents set and overrides each dimension only when Settings
        // holds a non-empty value for it; a non-numeric saved value makes parseInt throw out of
        // the constructor.
        Dimension size = this.getSize();
        String s;
        s = Settings.getValue("SEwinW");
        if ((s == null) || s.equals(""))
            ; // leave size as is
        else
            size.width = Integer.parseInt(s);
        s = Settings.getValue("SEwinH");
        if ((s == null) || s.equals(""))
            ; // leave size as is
        else
            size.height = Integer.parseInt(s);
        setSize(size);
        // Placement happens after sizing, so it uses the final size.
        setLocationRelativeTo(owner);
        // Null content means the text comes from targetArea or, if that is null, from
        // scriptSource.
        setupEditor(targetArea, null);
    }

    protected void setupEditor(JTextArea targetArea, String content)
    {
        // A fresh document is built on each call, so text and styling tied to any earlier document
        // are replaced.
        document = new KeywordDocument();
        // The listener is attached before the text is loaded; the edits the document reports
        // while loading are discarded once the text is set.
        document.addUndoableEditListener(new UndoableEditHandler());
        // Word list handed to the document through setKeywords for highlighting.
        Vector v = new Vector();
        v.addElement("abstract");
        v.addElement("boolean");
        v.addElement("break");
        v.addElement("byte");
        v.addElement("case");
        v.addElement("catch");
        v.addElement("char");
        v.addElement("class");
        v.addElement("const");
        v.addElement("continue");
        v.addElement("default");
        v.addElement("delete");
        v.addElement("do");
        v.addElement("double");
        v.addElement("else");
        v.addElement("export");
        v.addElement("extends");
        v.addElement("false");
        v.addElement("final");
        v.addElement("finally");
        v.addElement("float");
        v.addElement("for");
        v.addElement("function");
        v.addElement("goto");
        v.addElement("if");
        v.addElement("implements");
        v.addElement("in");
        v.addElement("instanceof");
        v.addElement("int");
        v.addElement("long");
        v.addElement("native");
        v.addElement("new");
        v.addElement("null");
        v.addElement("package");
        v.addElement("private");
        v.addElement("protected");
        v.addElement("public");
        v.addElement("return");
        v.addElement("short");
        v.addElement("static");
        v.addElement("super");
        v.addElement("switch");
        v.addElement("synchronized");
        v.addElement("this");
        v.addElement("throw");
        v.addElement("throws");
        v.addElement("transient");
        v.addElement("true");
        v.addElement("try");
        v.addElement("typeof");
        v.addElement("try");
        v.addElement("undefined");
        v.addElement("var");
        v.addElement("void");
        v.addElement("while");
        v.addElement("with");
        document.setKeywords(v);
        // The document must be installed before setTabWidth, which styles the editor's current
        // document, and before setText, so the loaded text goes into it.
        editor.setDocument(document);
        // Applies two-character tab stops before any text is loaded; the value is fixed at 2,
        // independent of the tabWidth field.
        setTabWidth(2);
        // Source priority: the target area first, then explicit content, then the controller's
        // script.
        if (targetArea == null)
        {
            if (content != null)
                editor.setText(content);
            else
                editor.setText(scriptSource.getScript());
        } else
        {
            editor.setText(targetArea.getText());
        }
        // Clearing here drops the insertions recorded while setText loaded the text, so the first
        // undo cannot remove the loaded script.
        undoManager.discardAllEdits();
        updateUndoRedoActions();
        // The decoration style is set only when default look-and-feel decoration is on and the
        // current look and feel supports it.
        if (JDialog.isDefaultLookAndFeelDecorated())
            if (UIManager.getLookAndFeel().getSupportsWindowDecorations())
            {
                getRootPane().setWindowDecorationStyle(2);
            }
    }

    public void setTabWidth(int width)
    {
        // Tab stops are built as ten stops spaced width times the pixel width of 'w' apart. For
        // example, width 4 with a 7-pixel 'w' gives stops at 28, 56 and so on up to 280. Text past
        // the tenth stop gets no further stops from this set.
        int fontWidth = editor.getFontMetrics(editor.getFont()).charWidth('w');
        int tabWidth = width * fontWidth;
        TabStop tabs[] = new TabStop[10];
        for (int i = 0; i < tabs.length; i++)
            tabs[i] = new TabStop((i + 1) * tabWidth);
        TabSet tabSet = new TabSet(tabs);
        SimpleAttributeSet attributes = new SimpleAttributeSet();
        StyleConstants.setTabSet(attributes, tabSet);
        StyleConstants.setFontFamily(attributes, "Lucida Sans Typewriter");
        int length = editor.getDocument().getLength();
        StyledDocument doc = editor.getStyledDocument();
        // The final true replaces the existing paragraph attributes over the whole current text,
        // so each call fully overrides the previous tab stops and font family.
        doc.setParagraphAttributes(0, length, attributes, true);
    }

    // Normalizes line breaks to '\n' when convertToUnix is set, otherwise to '\r'.
    String convertLineEndings(boolean convertToUnix, String text)
    {
        // Null input yields an empty string instead of an exception.
        if (text == null)
            return "";
        char c[] = text.toCharArray();
        int count = c.length;
        StringBuffer sb = new StringBuffer();
        // In this branch a CR LF or LF CR pair collapses to a single '\n' by skipping the pair's
        // second character; for example "a\r\nb" becomes "a\nb".
        if (convertToUnix)
        {
            for (int i = 0; i < count; i++)
            {
                char ch = c[i];
                if (ch == 0xa)
                {
                    if ((i + 1 < count) && (c[i + 1] == 0xd))
                        i++;
                    sb.append(ch);
                } else
                if (ch == 0xd)
                {
                    if ((i + 1 < count) && (c[i + 1] == 0xa))
                        i++;
                    sb.append('\n');
                }
                else
                    sb.append(ch);
            }

        } else
        {
            // Here a CR LF pair collapses to a single '\r', and a lone LF becomes '\r'; for
            // example "a\r\nb" becomes "a\rb".
            for (int i = 0; i < count; i++)
            {
                char ch = c[i];
                if (ch == 0xd)
                {
                    if ((i + 1 < count) && (c[i + 1] == 0xa))
                        i++;
                    sb.append(ch);
                } else
                if (ch == 0xa)
                    sb.append('\r');
                else
                    sb.append(ch);
            }

        }
        return sb.toString();
    }

    /**
     * Creates and lays out all widgets and wires their listeners to the private handlers below; it
     * must run before any code touches editor, scrollPane or the popup menu.
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        popupMenu = new JPopupMenu();
        copyMenuItem = new JMenuItem();
        cutMenuItem = new JMenuItem();
        pasteMenuItem = new JMenuItem();
        separator = new JSeparator();
        undoMenuItem = new JMenuItem();
        redoMenuItem = new JMenuItem();
        mainPanel = new JPanel();
        scrollPane = new JScrollPane();
        editor = new JTextPane();
        buttonPanel = new JPanel();
        insertButton = new JButton();
        cancelButton = new JButton();
        statusPanel = new JPanel();
        fieldLabel = new JLabel();
        tabWidthField = new JTextField();
        positionLabel = new JLabel();
        copyMenuItem.setAccelerator(KeyStroke.getKeyStroke(67, 2));
        copyMenuItem.setText(bundle.getString("copy"));
        copyMenuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt)
            {
                copySelection(evt);
            }
        }
        );
        popupMenu.add(copyMenuItem);
        cutMenuItem.setAccelerator(KeyStroke.getKeyStroke(88, 2));
        cutMenuItem.setText(bundle.getString("cut"));
        cutMenuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt)
            {
                onCut(evt);
            }
        }
        );
        popupMenu.add(cutMenuItem);
        pasteMenuItem.setAccelerator(KeyStroke.getKeyStroke(86, 2));
        pasteMenuItem.setText(bundle.getString("paste"));
        pasteMenuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt)
            {
                onPaste(evt);
            }
        }
        );
        popupMenu.add(pasteMenuItem);
        popupMenu.add(separator);
        // With setAction, the item follows undoAction's enabled state and name; the setText below
        // only sets the label until updateUndoRedoActions renames the action.
        undoMenuItem.setAction(undoAction);
        undoMenuItem.setAccelerator(KeyStroke.getKeyStroke(90, 2));
        undoMenuItem.setText(bundle.getString("undo"));
        popupMenu.add(undoMenuItem);
        redoMenuItem.setAction(redoAction);
        popupMenu.add(redoMenuItem);
        setDefaultCloseOperation(2);
        setTitle(bundle.getString("title"));
        getContentPane().setLayout(new GridLayout(1, 0, 2, 2));
        mainPanel.setLayout(new GridBagLayout());
        scrollPane.setAutoscrolls(true);
        editor.setFont(new Font("Lucida Sans Typewriter", 0, 11));
        // The popup check runs on mouse release only.
        editor.addMouseListener(new MouseAdapter() {

            public void mouseReleased(MouseEvent evt)
            {
                handleMouse(evt);
            }
        }
        );
        // Every caret move refreshes the line and column shown in positionLabel.
        editor.addCaretListener(new CaretListener() {

            public void caretUpdate(CaretEvent evt)
            {
                handleCaretMove(evt);
            }
        }
        );
        scrollPane.setViewportView(editor);
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = 1;
        gridBagConstraints1.anchor = 18;
        gridBagConstraints1.weightx = 1.0D;
        gridBagConstraints1.weighty = 1.0D;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        // The scroll pane takes all extra width and height, and the button and status panels share
        // the row below it.
        mainPanel.add(scrollPane, gridBagConstraints1);
        buttonPanel.setMaximumSize(new Dimension(32767, 35));
        buttonPanel.setMinimumSize(new Dimension(35, 35));
        buttonPanel.setPreferredSize(new Dimension(500, 35));
        buttonPanel.setLayout(new FlowLayout(2));
        insertButton.setText(bundle.getString("insert"));
        insertButton.setMaximumSize(new Dimension(150, 26));
        insertButton.setMinimumSize(new Dimension(100, 23));
        insertButton.setPreferredSize(new Dimension(85, 26));
        insertButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt)
            {
                onInsert(evt);
            }
        }
        );
        buttonPanel.add(insertButton);
        cancelButton.setText(bundle.getString("cancel"));
        cancelButton.setMaximumSize(new Dimension(75, 23));
        cancelButton.setMinimumSize(new Dimension(75, 23));
        cancelButton.setPreferredSize(new Dimension(75, 26));
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt)
            {
                onCancel(evt);
            }
        }
        );
        buttonPanel.add(cancelButton);
        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 1;
        gridBagConstraints4.gridy = 1;
        gridBagConstraints4.gridwidth = -1;
        gridBagConstraints4.fill = 1;
        gridBagConstraints4.anchor = 13;
        gridBagConstraints4.weightx = 1.0D;
        mainPanel.add(buttonPanel, gridBagConstraints4);
        statusPanel.setMaximumSize(new Dimension(32767, 35));
        statusPanel.setMinimumSize(new Dimension(35, 35));
        statusPanel.setPreferredSize(new Dimension(500, 35));
        statusPanel.setLayout(new FlowLayout(0, 8, 5));
        fieldLabel.setText(bundle.getString("ScriptEditorDialogWin.jLabel1.text"));
        statusPanel.add(fieldLabel);
        tabWidthField.setHorizontalAlignment(0);
        tabWidthField.setText(bundle.getString("ScriptEditorDialogWin.jTextField1.text"));
        tabWidthField.setPreferredSize(new Dimension(23, 23));
        // The tab width is applied only through key presses in this field, not when the field
        // loses focus.
        tabWidthField.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent evt)
            {
                handleKeyPress(evt);
            }
        }
        );
        statusPanel.add(tabWidthField);
        positionLabel.setHorizontalAlignment(2);
        // Matches the text updatePosition produces for a caret at offset 0.
        positionLabel.setText(" Position:  1,1");
        positionLabel.setHorizontalTextPosition(2);
        positionLabel.setMaximumSize(new Dimension(150, 14));
        positionLabel.setMinimumSize(new Dimension(150, 14));
        positionLabel.setPreferredSize(new Dimension(150, 14));
        statusPanel.add(positionLabel);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = -1;
        gridBagConstraints.gridheight = -1;
        gridBagConstraints.fill = 1;
        gridBagConstraints.anchor = 17;
        gridBagConstraints.weightx = 1.0D;
        mainPanel.add(statusPanel, gridBagConstraints);
        getContentPane().add(mainPanel);
        // Default size, which the constructor may override from Settings.
        setSize(new Dimension(519, 453));
    }//GEN-END:initComponents

    private void handleMouse(MouseEvent evt)
    {
        showPopupIfTriggered(evt);
    }

    private void onCancel(ActionEvent evt)
    {
        // The size is saved under the same keys the constructor reads; the dialog then closes
        // without touching the script or the target area.
        Dimension size = this.getSize();
        Settings.setValue("SEwinW", "" + size.width);
        Settings.setValue("SEwinH", "" + size.height);
        Settings.save();
        dispose();
    }

    private void onPaste(ActionEvent evt)
    {
        editor.paste();
    }

    private void onCut(ActionEvent evt)
    {
        editor.cut();
    }

    private void copySelection(ActionEvent evt)
    {
        editor.copy();
    }

    /**
     * Writes back to the same place setupEditor read from, marks the owner's document modified,
     * saves the window size and closes; owner and its document are dereferenced without a null
     * check.
     */
    private void onInsert(ActionEvent evt)
    {
        if (targetArea == null)
        {
            scriptSource.setScript(editor.getText());
        } else
        {
            targetArea.setText(editor.getText());
        }
        owner.document.setModified(true,"");
        Dimension size = this.getSize();
        Settings.setValue("SEwinW", "" + size.width);
        Settings.setValue("SEwinH", "" + size.height);
        Settings.save();
        dispose();
    }

    private void handleKeyPress(KeyEvent evt)
    {
        String txt = tabWidthField.getText();
        // Only key code 10 applies the width. Null text is skipped, and a non-numeric entry makes
        // the field show the last accepted width again. tabWidth is updated only after parsing
        // succeeds.
        if (evt.getKeyCode() == 10)
            try
            {
                if (txt != null)
                {
                    int width = Integer.parseInt(txt);
                    setTabWidth(width);
                    tabWidth = width;
                }
            }
            catch (NumberFormatException nfe)
            {
                tabWidthField.setText("" + tabWidth);
            }
    }

    private void handleCaretMove(CaretEvent evt)
    {
        updatePosition();
    }

    public void updatePosition()
    {
        // Both numbers are 1-based and are derived from the caret position.
        positionLabel.setText(" Position:  " + getLine(editor) + "," + getColumn(editor));
    }

    /**
     * Column is the caret's offset from the start of its line element plus one; for example, a
     * caret at offset 12 on a line starting at offset 10 gives column 3. A tab counts as one
     * column.
     */
    public static int getColumn(JTextComponent comp) {
      int dot = comp.getCaretPosition();
      Element root =
             comp.getDocument().getDefaultRootElement();
      int row = root.getElementIndex(dot);
      int column = (dot - root.getElement(row).getStartOffset()) + 1;
      return column;
    }

    public static int getLine(JTextComponent comp) {
      int dot = comp.getCaretPosition();
      Element root =
                    comp.getDocument().getDefaultRootElement();
      int index = root.getElementIndex( dot );
      return index + 1;
    }

    private void showPopupIfTriggered(MouseEvent evt)
    {
        // The menu appears at the click point, relative to the component that received the event.
        if (evt.isPopupTrigger())
            popupMenu.show(evt.getComponent(), evt.getX(), evt.getY());
    }

    /**
     * When an undo or redo is available, the action is enabled and named by the manager's
     * presentation name; otherwise it is disabled and falls back to the bundle's undo or redo
     * text.
     */
    protected void updateUndoRedoActions()
    {
        if (undoManager.canUndo())
        {
            undoAction.setEnabled(true);
            undoAction.putValue("Name", undoManager.getUndoPresentationName());
        } else
        {
            undoAction.setEnabled(false);
            undoAction.putValue("Name", bundle.getString("undo"));
        }
        if (undoManager.canRedo())
        {
            redoAction.setEnabled(true);
            redoAction.putValue("Name", undoManager.getRedoPresentationName());
        } else
        {
            redoAction.setEnabled(false);
            redoAction.putValue("Name", bundle.getString("redo"));
        }
    }

    /**
     * Replaces the editor's insert-break action so Enter copies the current line's leading spaces
     * and tabs onto the new line.
     */
    public static class InsertBreakAction extends TextAction    {

        public void actionPerformed(ActionEvent e)
        {
            JTextComponent target = getTextComponent(e);
            if (target == null)
                return;
            if (!target.isEditable() || !target.isEnabled())
            {
                UIManager.getLookAndFeel().provideErrorFeedback(target);
                return;
            }
            try
            {
                Document doc = target.getDocument();
                Element root = doc.getDefaultRootElement();
                // The selection start is used, so any selection is replaced by the break and the
                // indentation.
                int currPos = target.getSelectionStart();
                int linenum = root.getElementIndex(currPos);
                int start = root.getElement(linenum).getStartOffset();
                int end = root.getElement(linenum).getEndOffset();
                int len = end - start;
                String line = doc.getText(start, len);
                int whiteEndPos = 0;
                // whiteEndPos ends as the length of the run of spaces and tabs at the start of the
                // line; for example, the line "\t  x = 1\n" gives 3.
                for (int i = 0; i < len; i++)
                {
                    if ((line.charAt(i) != ' ') && (line.charAt(i) != '\t'))
                        break;
                    whiteEndPos = i + 1;
                }

                // Indentation is copied only when the caret is past the leading whitespace. With
                // whiteEndPos 3, a caret 5 characters into the line inserts "\n" plus those three
                // characters. A caret 2 characters in inserts a bare "\n", and the remaining
                // whitespace moves down with the split text.
                if ((currPos - start) > whiteEndPos)
                    target.replaceSelection("\n" + line.substring(0, whiteEndPos));
                else
                    target.replaceSelection("\n");
            }
            catch (BadLocationException bl) { }
        }

        public InsertBreakAction()
        {
            super("insert-break");
        }
    }


    /**
     * Replaces insert-tab so Tab prepends a tab to every line touched by the selection instead of
     * replacing the selection.
     */
    public static class InsertTabAction extends TextAction
    {

        public void actionPerformed(ActionEvent e)
        {
            JTextComponent target = getTextComponent(e);
            if (target == null)
                return;
            if (!target.isEditable() || !target.isEnabled())
            {
                UIManager.getLookAndFeel().provideErrorFeedback(target);
                return;
            }
            int oldStartPos = target.getSelectionStart();
            int oldEndPos = target.getSelectionEnd();
            Document doc = target.getDocument();
            Element root = doc.getDefaultRootElement();
            int startLineNum = root.getElementIndex(oldStartPos);
            int endLineNum = root.getElementIndex(oldEndPos);
            // getElement(i) is read again after each insertion, so each start offset reflects the
            // tabs already inserted on earlier lines.
            for (int i = startLineNum; i <= endLineNum; i++)
            {
                int start = root.getElement(i).getStartOffset();
                try
                {
                    doc.insertString(start, "\t", null);
                }
                catch (BadLocationException ex)
                {
                }
            }

            target.setSelectionStart(oldStartPos + 1);
            target.setSelectionEnd(oldEndPos + endLineNum - startLineNum + 1);
            target.requestFocusInWindow();
        }

        public InsertTabAction()
        {
            super("insert-tab");
        }
    }

    /**
     * Undoes the latest edit in the shared manager, ignores a CannotUndoException, and refreshes
     * both actions either way.
     */
    class UndoAction extends AbstractAction
    {

        public void actionPerformed(ActionEvent evt)
        {
            try
            {
                undoManager.undo();
            }
            catch (CannotUndoException cannotundoexception) { }
            updateUndoRedoActions();
        }

        public UndoAction()
        {
            super("Undo");
        }
    }


    /**
     * Redoes the latest undone edit, ignores a CannotRedoException, and refreshes both actions
     * either way.
     */
    class RedoAction extends AbstractAction
    {

        public void actionPerformed(ActionEvent evt)
        {
            try
            {
                undoManager.redo();
            }
            catch (CannotRedoException e)
            {

            }
            updateUndoRedoActions();
        }


        public RedoAction()
        {
            super("Redo");
        }
    }


    /**
     * Feeds every edit reported by the document into the shared undo manager and refreshes the
     * undo and redo actions after each one.
     */
    class UndoableEditHandler
        implements UndoableEditListener
    {

        public void undoableEditHappened(UndoableEditEvent evt)
        {
            evt.getEdit();
            undoManager.addEdit(evt.getEdit());
            updateUndoRedoActions();
        }

        /**
         * Creating a handler calls die on the shared manager and refreshes the actions;
         * setupEditor creates one for each new document it builds.
         */
        public UndoableEditHandler()
        {
            undoManager.die();
            updateUndoRedoActions();
        }
    }


}
