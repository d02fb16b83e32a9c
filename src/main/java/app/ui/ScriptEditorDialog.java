package app.ui;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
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
import javax.swing.JRootPane;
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
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;
import javax.swing.text.TextAction;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

import app.config.Settings;

/**
 * This class implements a simple script editor dialog with keyword
 * highlighting for Java/JavaScript style scripts.
 *
 * It is NOT intended to act as a full up commercial program or
 * syntax editor.
 *
 */

public class ScriptEditorDialog extends JDialog
{

    MainWindow parentWindow;

    private static ResourceBundle messages = ResourceBundle.getBundle("resources/scriptEditor");

    protected UndoManager undoManager;
    protected Action undoAction = new UndoAction();
    protected Action redoAction = new RedoAction();
    protected Controller source;
    protected JTextArea targetArea;

    protected KeywordDocument document;

    int tabWidth = 2;

/**
 * The constructor for this class.
 *
 * @param  parentWindow the parent application window.
 * @param  source       a Controller object containing a text buffer to edit.
 * @param  targetArea   Alternatively, this contains a TextArea field to edit.
 *                   One of these 2 params must be given, the other null.
 */

    public ScriptEditorDialog (MainWindow parentWindow, Controller source,
                                      JTextArea targetArea) {

        // Modal dialog owned by the frame that holds parentWindow; the empty title is replaced by
        // the bundle title in initComponents.
        super (JOptionPane.getFrameForComponent (parentWindow),"",true);
        this.parentWindow = parentWindow;

        undoManager = new UndoManager();
        this.source = source;
        this.targetArea = targetArea;

        String content = "";
        initComponents();
        ActionMap map = editorPane.getActionMap();
        // These names are the ones the text pane's default keymap binds to Enter and Tab, so
        // replacing them here changes what those keys do in the editor.
        map.put("insert-break", new InsertBreakAction());
        map.put("insert-tab", new InsertTabAction());
        LineNumberHeader lines = new LineNumberHeader(editorPane);
        scrollPane.setRowHeaderView(lines);
        // initComponents has already set the default size of 519x453, so getSize starts from that
        // value. A stored width or height only overrides it when present and non-empty.
        Dimension sz = getSize();
        String width = Settings.get ("SEwinW");
        if (width != null && !width.equals(""))
          sz.width = Integer.parseInt (width);
        String height = Settings.get ("SEwinH");
        if (height != null && !height.equals(""))
          sz.height = Integer.parseInt(height);
        setSize (sz);

        // Runs after setSize so that the dialog is centred using its final size.
        setLocationRelativeTo (parentWindow);
        // With targetArea null, loadContent falls back to source.getScript(). This is why source
        // must then be non-null.
        loadContent (targetArea, null);
      }

/**
 * This method loads the text buffer into the edit pane, and performs
 * any other configuration required when the editor window is opened.
 *
 * @param  area a TextArea containing the text to edit
 * @param  content  text to edit when no TextArea is given; if null, the
 *                  Controller text is used
 */

    protected void loadContent (JTextArea area, String content) {

	// A fresh document is built on every load. Creating the handler resets the undo history, so
	// edits from an earlier load can never be undone into this one.
	document = new KeywordDocument();
        document.addUndoableEditListener (new UndoableEditHandler());

	Vector c = new Vector();
	c.addElement ("abstract");
        c.addElement ("boolean");
        c.addElement ("break");
        c.addElement ("byte");
        c.addElement ("case");
        c.addElement ("catch");
        c.addElement ("char");
        c.addElement ("class");
        c.addElement ("const");
        c.addElement ("continue");
        c.addElement ("default");
        c.addElement ("delete");
        c.addElement ("do");
        c.addElement ("double");
        c.addElement ("else");
        c.addElement ("export");
        c.addElement ("extends");
        c.addElement ("false");
        c.addElement ("final");
        c.addElement ("finally");
        c.addElement ("float");
        c.addElement ("for");
        c.addElement ("function");
        c.addElement ("goto");
        c.addElement ("if");
        c.addElement ("implements");
        c.addElement ("in");
        c.addElement ("instanceof");
        c.addElement ("int");
        c.addElement ("long");
        c.addElement ("native");
        c.addElement ("new");
        c.addElement ("null");
        c.addElement ("package");
        c.addElement ("private");
        c.addElement ("protected");
        c.addElement ("public");
        c.addElement ("return");
        c.addElement ("short");
        c.addElement ("static");
        c.addElement ("super");
        c.addElement ("switch");
        c.addElement ("synchronized");
        c.addElement ("this");
        c.addElement ("throw");
        c.addElement ("throws");
        c.addElement ("transient");
        c.addElement ("true");
        c.addElement ("try");
        c.addElement ("typeof");
        c.addElement ("try");
        c.addElement ("undefined");
        c.addElement ("var");
        c.addElement ("void");
        c.addElement ("while");
        c.addElement ("with");
	// Keywords are set before the document is attached to the pane and before any text is
	// inserted.
	document.setKeywords (c);
        editorPane.setDocument (document);

        setTabWidth (2);

        // Text comes from area when it is given, then from content, then from the Controller.
        if (area == null) {
          if (content != null)
            editorPane.setText (content);
          else
            editorPane.setText (source.getScript());
        }
        else
          editorPane.setText (area.getText());
        undoManager.discardAllEdits();
        updateUndoRedoState();
        if (JDialog.isDefaultLookAndFeelDecorated()) {
            boolean supportsWindowDecorations =
                UIManager.getLookAndFeel().getSupportsWindowDecorations();
            if (supportsWindowDecorations) {
                getRootPane().setWindowDecorationStyle(JRootPane.PLAIN_DIALOG);
            }
        }
    }

/**
 * This method changes the tab width in the text panel.
 *
 * @param  tabSize  the number of spaces per tab stop.
 */

    public void setTabWidth (int tabSize) {

      // The local tabWidth is in pixels and shadows the field, which counts characters. For
      // example, a 'w' 7 pixels wide with tabSize 2 gives stops at 14, 28, ... 140.
      JTextPane textPane = editorPane;
      Font font = textPane.getFont();
      FontMetrics fontMetrics = textPane.getFontMetrics (font);
      int charWidth = fontMetrics.charWidth('w');
      int tabWidth = charWidth*tabSize;

      // Only ten stops are defined, so tab positions are fixed only up to ten tab widths.
      int nTabs = 10;
      TabStop[] tabs = new TabStop [nTabs];

      for (int j = 0; j < nTabs; j++) {
        int tab = j+1;
        tabs[j] = new TabStop (tab*tabWidth);
      }
      TabSet tabSet = new TabSet (tabs);
      SimpleAttributeSet attributes = new SimpleAttributeSet();
      StyleConstants.setTabSet (attributes, tabSet);
      // Matches the font family set on the pane in initComponents.
      StyleConstants.setFontFamily (attributes, "Lucida Sans Typewriter");
      int length = textPane.getDocument().getLength();
      // replace=true sets these attributes on every paragraph in the document, not just the
      // paragraph at the caret.
      textPane.getStyledDocument().
           setParagraphAttributes (0, length, attributes, true);
    }

/**
 * This method converts the content of a string to the given line ending type.
 *
 * @param  toUnix  If true, we convert to Unix style (lf only) line endings.
 *                 If false, we convert to cr only line endings.
 * @param  inString  the string to convert
 * @return  the converted string
 */

    String convertLineEndings (boolean toUnix, String inString) {


      // A null input gives an empty string rather than an exception.
      if (inString == null) {
        return "";
      }

      char[]chars = inString.toCharArray();
      int len = chars.length;
      int i = 0;
      char ch;

      StringBuffer s = new StringBuffer();
      if (toUnix) {
        while (i < len) {
          ch=chars[i];
          if (ch == '\n') {
            // A "\n\r" pair collapses to a single '\n'. The '\r' is skipped by the extra
            // increment.
            if ((i+1 < len) && (chars[i+1] == '\r')) { i++; }
            s.append(ch);
          }
          else
          if (ch == '\r') {
            // A lone '\r' or a "\r\n" pair becomes '\n'.
            if ((i+1 < len) && (chars[i+1] == '\n')) { i++; }
            s.append((char) '\n');
          }
          else
            s.append(ch);
          i++;
        }
      }
      else {
        while (i < len) {
          ch=chars[i];
          if (ch == '\r') {
            // A "\r\n" pair collapses to a single '\r'.
            if ((i+1 < len) && (chars[i+1] == '\n')) { i++; }
            s.append(ch);
          }
          else
          if (ch == '\n') {
            // A lone '\n' becomes '\r'.
            s.append((char) '\r');
          }
          else
            s.append(ch);
          i++;
        }
      }
      return s.toString();
    }

/**
 * This function initializes all the GUI components for the application,
 * and should only be called from the constructor.
 */

   private void initComponents() {
        popupMenu = new JPopupMenu();
        copyMenuItem = new JMenuItem();
        cutMenuItem = new JMenuItem();
        pasteMenuItem = new JMenuItem();
        separator = new JSeparator();
        undoMenuItem = new JMenuItem();
        redoMenuItem = new JMenuItem();
        mainPanel = new JPanel();
        scrollPane = new JScrollPane();
        editorPane = new JTextPane ();
        buttonPanel = new JPanel();
        cancelButton = new JButton();
        insertButton = new JButton();
        statusPanel = new JPanel();
        fieldLabel = new JLabel();
        lineField = new JTextField();
        positionLabel = new JLabel();

        copyMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C,
                KeyEvent.CTRL_MASK));
        copyMenuItem.setText(messages.getString("copy"));
        copyMenuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent action) {

            onCopy (action);

          }
        });
        popupMenu.add(copyMenuItem);

        cutMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.CTRL_MASK));
        cutMenuItem.setText(messages.getString("cut"));
        cutMenuItem.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent action) {

            onCut (action);
          }
        });
        popupMenu.add(cutMenuItem);

        pasteMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V,
                KeyEvent.CTRL_MASK));
        pasteMenuItem.setText(messages.getString("paste"));
        pasteMenuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent action) {

            onPaste (action);

          }
        });
        popupMenu.add(pasteMenuItem);
        popupMenu.add(separator);

        // setAction copies the action's name onto the item. The setText below then overrides it
        // until updateUndoRedoState renames the action.
        undoMenuItem.setAction (undoAction);
        undoMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z,
                KeyEvent.CTRL_MASK));
        undoMenuItem.setText(messages.getString("undo"));
        popupMenu.add(undoMenuItem);
        redoMenuItem.setAction (redoAction);
        popupMenu.add(redoMenuItem);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle(messages.getString("title"));
        // GridLayout with one row and any number of columns; mainPanel is the only child, so it
        // fills the content pane.
        getContentPane().setLayout(new GridLayout(1, 0, 2, 2));

        mainPanel.setPreferredSize(new Dimension(500, 63));
        mainPanel.setLayout(new GridBagLayout());

        scrollPane.setAutoscrolls(true);

        editorPane.setFont(new Font("Lucida Sans Typewriter", 0, 11)); // NOI18N
        editorPane.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                onMouseReleased(e);
            }
        });
        editorPane.addCaretListener (new CaretListener() {
          public void caretUpdate (CaretEvent caret) {
            onCaretMoved (caret);
          }
        });
        scrollPane.setViewportView(editorPane);

        GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        mainPanel.add(scrollPane, gridBagConstraints);

        buttonPanel.setMaximumSize(new Dimension(32767, 35));
        buttonPanel.setMinimumSize(new Dimension(35, 35));
        buttonPanel.setPreferredSize(new Dimension(200, 35));
        // Alignment 2 is FlowLayout.RIGHT, so the buttons sit at the right edge.
        buttonPanel.setLayout(new FlowLayout(2));

        cancelButton.setText(messages.getString("cancel"));
        cancelButton.setMaximumSize(new Dimension(75, 23));
        cancelButton.setMinimumSize(new Dimension(75, 23));
        cancelButton.setPreferredSize(new Dimension(85, 26));
        cancelButton.addActionListener(new ActionListener() {

          public void actionPerformed(ActionEvent action) {

            onCancel (action);

          }

        });
        buttonPanel.add(cancelButton);

        insertButton.setText(messages.getString("insert"));
        insertButton.setMaximumSize(new Dimension(150, 26));
        insertButton.setMinimumSize(new Dimension(100, 23));
        insertButton.setPreferredSize(new Dimension(100, 26));

        insertButton.addActionListener(new ActionListener() {

          public void actionPerformed(ActionEvent action) {

            onInsert (action);

          }

        });
        buttonPanel.add(insertButton);

        gridBagConstraints = new java.awt.GridBagConstraints ();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = GridBagConstraints.RELATIVE;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.weightx = 1.0;
        mainPanel.add(buttonPanel, gridBagConstraints);

        statusPanel.setMaximumSize(new Dimension(32767, 35));
        statusPanel.setMinimumSize(new Dimension(35, 35));
        statusPanel.setPreferredSize(new Dimension(250, 35));
        // Alignment 0 is FlowLayout.LEFT, with 8 pixels of horizontal and 5 of vertical gap.
        statusPanel.setLayout(new FlowLayout(0, 8, 5));

        fieldLabel.setText(messages.getString("ScriptEditorDialogWin.jLabel1.text")); // NOI18N
        statusPanel.add(fieldLabel);

        // 0 is SwingConstants.CENTER for the text in the tab width field.
        lineField.setHorizontalAlignment(0);
        lineField.setText(messages.getString("ScriptEditorDialogWin.jTextField1.text")); // NOI18N
        lineField.setPreferredSize(new Dimension(23, 23));
        lineField.addKeyListener (new KeyAdapter() {
          public void keyPressed (KeyEvent event) {
            onLineFieldKey (event);
          }
        });
        statusPanel.add(lineField);

        // 2 is SwingConstants.LEFT.
        positionLabel.setHorizontalAlignment(2);
        positionLabel.setText(" Position:  1,1");
        positionLabel.setHorizontalTextPosition(2);
        positionLabel.setMaximumSize(new Dimension(150, 14));
        positionLabel.setMinimumSize(new Dimension(150, 14));
        positionLabel.setPreferredSize(new Dimension(150, 14));

        statusPanel.add(positionLabel);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.RELATIVE;
        gridBagConstraints.gridheight = java.awt.GridBagConstraints.RELATIVE;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        mainPanel.add(statusPanel, gridBagConstraints);

        getContentPane().add(mainPanel);

        // This is the default size; the constructor may replace it with the stored window size.
        setSize(new Dimension(519, 453));
    }

/**
 * This method handles the mouse release event in the editor panel.
 * It shows the popup menu if the event is a popup trigger.
 *
 * @param  event  the MouseEvent information.
 */

    private void onMouseReleased (MouseEvent event) {

        // Only release events are passed on here, so the menu opens only where the release is the
        // popup trigger.
        showPopupMenu (event);
    }

/**
 * Called when the user clicks on the "Cancel" button.
 *
 * @param action  the Action Event structure for this click event.
 */

    private void onCancel (ActionEvent action) {

        // Window size is persisted only from Cancel and Insert. Closing through the title bar
        // disposes the dialog without saving it.
        Dimension sz = getSize();
        Settings.set ("SEwinW", "" + sz.width);
        Settings.set ("SEwinH", "" + sz.height);
        Settings.save();
        dispose();
    }

/**
 * Called when the user selects the "Paste" option from the popup menu.
 *
 * @param action  the Action Event structure for this click event.
 */

    private void onPaste (ActionEvent action) {

        editorPane.paste();
    }

/**
 * Called when the user selects the "Cut" option from the popup menu.
 *
 * @param action  the Action Event structure for this click event.
 */

    private void onCut (ActionEvent action) {

       editorPane.cut();
    }

/**
 * Called when the user selects the "Copy" option from the popup menu.
 *
 * @param action  the Action Event structure for this click event.
 */

    private void onCopy (ActionEvent action) {

        editorPane.copy();
    }

/**
 * Called when the user clicks the "Insert" button.
 *
 * @param action  the Action Event structure for this click event.
 */

    private void onInsert (ActionEvent action) {

       // The result goes back to whichever target was supplied. targetArea takes precedence, and
       // source is used only when it is null.
       if (targetArea == null)
          source.setScript (editorPane.getText());
        else
          targetArea.setText (editorPane.getText());
        // Marks the parent's document as modified even when the text is unchanged.
        parentWindow.document.setModified (true, "");
        Dimension sz = getSize();
        Settings.set ("SEwinW", "" + sz.width);
        Settings.set ("SEwinH", "" + sz.height);
        Settings.save();
        dispose();
    }

/**
 * Called when the user enters text in the "Tab width" field.
 *
 * @param event  the keyboard entry event. We are looking for CR (enter).
 */

    private void onLineFieldKey (KeyEvent event) {

        String width = lineField.getText();
        // Other keys are ignored; the width only applies on Enter.
        if (event.getKeyCode() == KeyEvent.VK_ENTER) {
          try {
            if (width != null) {
              int w = Integer.parseInt(width);
              setTabWidth (w);
              // The field is updated only after setTabWidth has run, so it always holds the last
              // width that was applied.
              tabWidth = w;
            }
          }
          catch (NumberFormatException exc) {
            // Non-numeric input restores the field to the last good width.
            lineField.setText ("" + tabWidth);
          }

        }
    }

/**
 * Called on any Caret event, like a caret move. We have to update
 * the position label in the lower left-hand portion of the dialog box.
 *
 * @param event  the caret event.
 */

    private void onCaretMoved (CaretEvent event) {

      updatePositionLabel();
    }

/**
 * This method updates the position view at the lower left-hand corner of
 * the dialog box. This label shows the "line,column" position of the caret.
 */

    public void updatePositionLabel() {

      // Both values are 1-based, matching the initial " Position:  1,1" text.
      positionLabel.setText (" Position:  " + getCaretLine (editorPane) + "," +
                           getCaretColumn (editorPane));
    }

/**
 * This method computes the column position of the caret in the text pane.
 *
 * @param editor  the text component holding the caret
 */

    public static int getCaretColumn (JTextComponent editor) {

      int pos = editor.getCaretPosition();
      Element root = editor.getDocument().getDefaultRootElement();
      // The column is the offset from the start of the caret's line plus one. For example, a line
      // starting at offset 10 with the caret at 13 gives column 4.
      int col = pos - root.getElement (root.getElementIndex (pos)).
                        getStartOffset() + 1;

      return col;
    }

/**
 * This method computes the line position of the caret in the text pane.
 *
 * @param editor  the text component holding the caret
 */

    public static int getCaretLine (JTextComponent editor) {

    int pos = editor.getCaretPosition();
    Element root = editor.getDocument().getDefaultRootElement();
    // The line number is the index of the root's child element containing the caret, plus one.
    int line = root.getElementIndex (pos) + 1;

    return line;
  }

/**
 * This method displays the short popup menu if appropriate.
 * @param  e the EventObject structure.
 */

    private void showPopupMenu (MouseEvent e) {
         if (e.isPopupTrigger())
             popupMenu.show(e.getComponent(), e.getX(), e.getY());
    }

/**
 * This method updates the Undo/Redo button state.
 */

    protected void updateUndoRedoState() {

        // When an edit is available, the label uses the undo manager's presentation name.
        // Otherwise it falls back to the plain bundle label and the action is disabled.
        if (undoManager.canUndo()) {
          undoAction.setEnabled (true);
          undoAction.putValue ("Name",undoManager.getUndoPresentationName());
        }
        else {
          undoAction.setEnabled (false);
          undoAction.putValue ("Name", messages.getString("undo"));
        }
        if (undoManager.canRedo()) {
          redoAction.setEnabled (true);
          redoAction.putValue ("Name",undoManager.getRedoPresentationName());
        }
        else {
          redoAction.setEnabled (false);
          redoAction.putValue ("Name", messages.getString("redo"));
        }
    }

/**
 * This inner class handles the "Undo" function.
 */

    class UndoAction extends AbstractAction {

      public UndoAction() {

        super ("Undo");
      }

      /**
       * An undo with nothing to undo is ignored. The state is still refreshed so that the menu
       * labels stay consistent.
       */
      public void actionPerformed (ActionEvent e) {

        try {
          undoManager.undo();
        }
        catch (CannotUndoException exc) {}
        updateUndoRedoState();
      }

    }

/**
 * This inner class handles the "Redo" function.
 */

    class RedoAction extends AbstractAction {

      public RedoAction() {
        super ("Redo");
      }

      /**
       * A redo with nothing to redo is ignored, and the state is refreshed in the same way.
       */
      public void actionPerformed (ActionEvent e) {

        try {
          undoManager.redo();
        }
        catch (CannotRedoException exc) {}
        updateUndoRedoState();
      }

    }

/**
 * This inner class listens for potential undoable events.
 */

    class UndoableEditHandler implements UndoableEditListener {

      /**
       * Constructed once per loadContent call, so each load starts with an empty history and
       * disabled Undo/Redo.
       */
      public UndoableEditHandler()   {

        undoManager.die();  // Reset the undo manager before tracking edits.

        updateUndoRedoState();
      }


      public void undoableEditHappened (UndoableEditEvent e) {

        UndoableEdit edit = e.getEdit();
        // Every edit is added individually, so each one is a separate undo step.
        undoManager.addEdit (e.getEdit());
        updateUndoRedoState();
      }
    }

//
// Supporting inner classes for the syntax editor.
//

    public static class InsertBreakAction extends TextAction {

        public  InsertBreakAction() {
            super("insert-break");
        }

        /**
         * Replaces the default Enter action. The new line copies the current line's leading spaces
         * and tabs.
         */
        public void actionPerformed(ActionEvent e) {


            JTextComponent target = getTextComponent(e);
            if (target == null) {
                return;
            }

            // Read-only or disabled components get the look and feel's error feedback and are left
            // unchanged.
            if ((!target.isEditable()) || (!target.isEnabled())) {
                UIManager.getLookAndFeel().provideErrorFeedback(target);
                return;
            }

            try {
                Document doc = target.getDocument();
                Element paragraphElement =
                        doc.getDefaultRootElement();
                int markpos = target.getSelectionStart();
                int pindex = paragraphElement.getElementIndex(markpos);

                int start = paragraphElement.getElement(pindex).
                        getStartOffset();
                int end = paragraphElement.getElement(pindex).getEndOffset();
                // end now holds the line's length, including its trailing line break, and is used
                // as the count for getText.
                end = end-start;
		String text = doc.getText (start, end);
		int slen, i;
                slen = 0; i=0;

		// Count the leading whitespace of the current line
		while (i < end) {
		  char ch = text.charAt (i);
                  if ((ch != ' ') && (ch != '\t'))
                    break;
                  i++;
                  slen++;
		}
                // Indentation is copied only when the caret is past it. For example, on the line "
                // foo" with the caret after 'f', 5 > 4, so "\n" plus four spaces is inserted. With
                // the caret inside the indent, only "\n" is inserted.
                if ((markpos-start) > slen){
		  String spc = text.substring (0,slen);
		  target.replaceSelection("\n" + spc);
		  return;
		}
                target.replaceSelection("\n");
                return;
            } catch (BadLocationException bl) {}
        }
    }

    public static class InsertTabAction extends TextAction {

	public  InsertTabAction() {
	    super("insert-tab");
	}

        /**
         * Replaces the default Tab action. A tab is inserted at the start of every line the
         * selection touches, rather than replacing the selection.
         */
        public void actionPerformed(ActionEvent e) {

            JTextComponent editPane = getTextComponent(e);
            if (editPane == null)
                return;

            if (!editPane.isEditable() || (!editPane.isEnabled())) {
                UIManager.getLookAndFeel().provideErrorFeedback(editPane);
                return;
            }
            int markPos = editPane.getSelectionStart() ;  // Selection start
            int end = editPane.getSelectionEnd() ;  // Selection end
            Document doc = editPane.getDocument();
            Element paragraphRoot = doc.getDefaultRootElement();
            int start = paragraphRoot.getElementIndex (markPos);
            int stop = paragraphRoot.getElementIndex (end) ;
            // Each insertion lands at the start of its own line. Earlier lines' offsets are read
            // from the root element after each insert, so they reflect the shift.
            for (int index = start; index <= stop; index++) {
              int lineStart = paragraphRoot.getElement (index).getStartOffset();
	      try {
                doc.insertString (lineStart,"\t", null );
	      } catch (BadLocationException b) {}
            }
            // The start moves by the one tab inserted on its line. The end moves by one tab per
            // line covered; for example, a selection over lines 2 to 4 shifts its end by 3.
            editPane.setSelectionStart (markPos+1);
            editPane.setSelectionEnd (end+(stop-start)+1);
            editPane.requestFocusInWindow();
        }
    }

    private JMenuItem copyMenuItem;
    private JButton cancelButton;
    private JButton insertButton;
    private JLabel positionLabel;
    JMenuItem undoMenuItem;
    private JMenuItem redoMenuItem;
    private JPanel statusPanel;
    private JLabel fieldLabel;
    private JMenuItem pasteMenuItem;
    private JMenuItem cutMenuItem;
    JTextField lineField;
    private JPanel buttonPanel;
    JPopupMenu popupMenu;
    private JSeparator separator;
    private JPanel mainPanel;
    private JScrollPane scrollPane;
    JTextPane editorPane;

}
