/*
 * Non-modal dialog that edits a FormField's six event scripts and, depending on fieldType, further
 * settings kept in reused FormField members. initComponents builds every control once. setField
 * then loads a field, keeps the script tab as tab 0, and adds format, calculate and validate tabs
 * for fieldType 1 or a button tab for fieldType 2. Edits stay in the controls and the scripts
 * array until OK calls applyValues, which writes them back, repaints the field and marks the
 * document modified. Closing clears the owner's creator or extraDialog reference when it points to
 * this dialog.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * Field properties: the six event scripts of any field; for text fields also format, calculation
 * and range check; for push buttons also label, action and image. One dialog serves the Mac names
 * ActionDialog/MacPropertiesDialog and the names ExtraDialog/PropertiesDialog3. Non-modal: a
 * pressed field retargets it through setField.
 */
public class ExtraDialog extends JDialog {

  private static final ResourceBundle bundle = ResourceBundle.getBundle("resources/options");
  // Event slots in the order actionScript, mouseUpScript, mouseDownScript, focusScript,
  // blurScript, keyScript: mouse enter, exit, down, up, focus, blur (as the fields run them).
  private static final String[] EVENT_KEYS = {"evEnter", "evExit", "evDown", "evUp", "evFocus", "evBlur"};
  /**
   * The date box is made editable in setField, so patterns other than these can be typed; entry 0
   * is shown when the field has no date format.
   */
  private static final String[] DATE_PATTERNS = {"dd.MM.yyyy", "dd.MM.yy", "MM/dd/yyyy", "MM/dd/yy", "yyyy-MM-dd", "d. MMMM yyyy", "MMMM d, yyyy"};
  // topMargin 31..34 and the display pattern of each time format.
  private static final String[] TIME_PATTERNS = {"HH:mm", "h:mm a", "HH:mm:ss", "h:mm:ss a"};

  private MainWindow owner;
  private FormField field;

  private JTabbedPane tabs = new JTabbedPane();
  /**
   * Texts of the six event slots, indexed like EVENT_KEYS. Only the slot at shownEvent lives in
   * scriptArea, so its text must be stored back before another slot is shown or the values are
   * applied.
   */
  private String[] scripts = new String[6];
  private JComboBox eventBox = new JComboBox();
  private JTextArea scriptArea = new JTextArea(8, 36);
  /**
   * setField does not reset this index, so a new field opens on the event slot that was last
   * shown.
   */
  private int shownEvent = 0;

  private JPanel formatPanel = new JPanel(new BorderLayout());
  private JComboBox formatBox = new JComboBox();
  private JSpinner decimalsSpinner = new JSpinner(new SpinnerNumberModel(2, 0, 10, 1));
  /**
   * The selected index (0..3) is stored in rightMargin.
   */
  private JComboBox separatorBox = new JComboBox(new String[] {"1,234.56", "1234.56", "1.234,56", "1234,56"});
  private JComboBox negativeBox = new JComboBox();
  /**
   * setField makes this box editable, so currency text other than these entries can be typed.
   */
  private JComboBox currencyBox = new JComboBox(new String[] {"", "$", "\u20AC", "\u20AC ", " \u20AC", "\u00A3", "\u00A5", "DM", "F", "fl", "kr", "L.", "Pts"});
  private JCheckBox currencyFirst = new JCheckBox();
  private JComboBox dateBox = new JComboBox(DATE_PATTERNS);
  private JComboBox timeBox = new JComboBox(TIME_PATTERNS);
  private JTextArea formatScript = new JTextArea(4, 36);
  private JTextArea keystrokeScript = new JTextArea(4, 36);

  private JPanel calcPanel = new JPanel(new BorderLayout());
  private JComboBox calcBox = new JComboBox();
  private JTextArea calcText = new JTextArea(6, 36);

  private JPanel validatePanel = new JPanel(new BorderLayout());
  private JComboBox validateBox = new JComboBox();
  private JTextField minField = new JTextField(10);
  private JTextField maxField = new JTextField(10);
  private JTextArea validateScript = new JTextArea(6, 36);

  private JPanel buttonPanel = new JPanel(new BorderLayout());
  private JTextField captionField = new JTextField(24);
  private JComboBox actionBox = new JComboBox();
  private JTextField targetField = new JTextField(24);
  private JLabel imageLabel = new JLabel();
  /**
   * imageFile is the picked path, or null after Clear; imageChanged tells applyValues whether the
   * image must be replaced or cleared at all.
   */
  private String imageFile;
  private boolean imageChanged;

  public ExtraDialog(MainWindow owner, FormField field) {
    super(JOptionPane.getFrameForComponent(owner), bundle.getString("fieldProperties"), false);
    this.owner = owner;
    initComponents();
    setField(field);
    pack();
    setLocationRelativeTo(owner);
  }

  /**
   * Builds one left-aligned row with the bundle label for key followed by the control.
   */
  private static JPanel row(String key, java.awt.Component c) {
    JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
    p.add(new JLabel(bundle.getString(key)));
    p.add(c);
    return p;
  }

  /**
   * Adds the bundle strings prefix0 to prefix(count-1); e.g. fill(calcBox, "calc", 7) adds calc0
   * to calc6, and their order is the index stored in the field.
   */
  private static void fill(JComboBox box, String prefix, int count) {
    for (int i = 0; i < count; i++)
      box.addItem(bundle.getString(prefix + i));
  }

  private void initComponents() {
    // actions
    for (String key : EVENT_KEYS)
      eventBox.addItem(bundle.getString(key));
    eventBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The text of the slot being left is saved before the new slot is loaded, so switching
        // events keeps every edit.
        scripts[shownEvent] = scriptArea.getText();
        shownEvent = eventBox.getSelectedIndex();
        scriptArea.setText(scripts[shownEvent]);
      }
    });
    JPanel actionPanel = new JPanel(new BorderLayout());
    actionPanel.add(row("event", eventBox), BorderLayout.NORTH);
    actionPanel.add(new JScrollPane(scriptArea), BorderLayout.CENTER);

    // format: 0 none, 1 number, 2 percent, 3 date, 4 time, 5 custom
    fill(formatBox, "format", 6);
    fill(negativeBox, "negative", 4);
    formatBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        showFormatRows();
      }
    });
    formatPanel.add(row("category", formatBox), BorderLayout.NORTH);

    // calculate: tabOrder 0 none, 1 SUM .. 5 MAX, 6 custom script
    fill(calcBox, "calc", 7);
    calcPanel.add(row("calculation", calcBox), BorderLayout.NORTH);
    calcPanel.add(new JScrollPane(calcText), BorderLayout.CENTER);
    calcPanel.add(new JLabel(bundle.getString("calcHint")), BorderLayout.SOUTH);

    // validate: columns 0 none, 1 minimum, 2 maximum, 3 both, 4 custom script
    fill(validateBox, "range", 5);
    JPanel limits = new JPanel(new GridLayout(3, 1));
    limits.add(row("range", validateBox));
    limits.add(row("minimum", minField));
    limits.add(row("maximum", maxField));
    validatePanel.add(limits, BorderLayout.NORTH);
    validatePanel.add(new JScrollPane(validateScript), BorderLayout.CENTER);

    // push button: scrollOffset 0..8, target in altText, image file name in tooltip
    fill(actionBox, "btnAction", 9);
    JButton chooseButton = new JButton(bundle.getString("chooseImage"));
    chooseButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The chooser opens in the owner's lastDirectory.
        JFileChooser chooser = new JFileChooser(owner.lastDirectory);
        if (chooser.showOpenDialog(ExtraDialog.this) == JFileChooser.APPROVE_OPTION) {
          // Only the path is kept here; the file is copied to the temp folder when OK applies.
          imageFile = chooser.getSelectedFile().getPath();
          imageChanged = true;
          imageLabel.setText(chooser.getSelectedFile().getName());
        }
      }
    });
    JButton clearButton = new JButton(bundle.getString("clearImage"));
    clearButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        imageFile = null;
        imageChanged = true;
        imageLabel.setText("");
      }
    });
    JPanel image = row("image", imageLabel);
    image.add(chooseButton);
    image.add(clearButton);
    JPanel buttonRows = new JPanel(new GridLayout(4, 1));
    buttonRows.add(row("buttonLabel", captionField));
    buttonRows.add(row("buttonAction", actionBox));
    buttonRows.add(row("target", targetField));
    buttonRows.add(image);
    buttonPanel.add(buttonRows, BorderLayout.NORTH);

    // Only the script tab is added here; setField adds the tabs for each field type.
    tabs.addTab(bundle.getString("actions"), actionPanel);

    JButton okButton = new JButton(bundle.getString("Okay"));
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        applyValues();
        dispose();
      }
    });
    JButton cancelButton = new JButton(bundle.getString("Cancel"));
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    if (MainWindow.osName.startsWith("Mac")) {
      buttons.add(cancelButton);
      buttons.add(okButton);
    } else {
      buttons.add(okButton);
      buttons.add(cancelButton);
    }
    tabs.setBorder(BorderFactory.createEmptyBorder(6, 6, 0, 6));
    getContentPane().add(tabs, BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    getRootPane().setDefaultButton(okButton);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosed(WindowEvent e) {
        // Each owner reference is cleared only if it still points to this dialog.
        if (ExtraDialog.this.owner.creator == ExtraDialog.this)
          ExtraDialog.this.owner.creator = null;
        if (ExtraDialog.this.owner.extraDialog == ExtraDialog.this)
          ExtraDialog.this.owner.extraDialog = null;
      }
    });
  }

  /** Shows the values of the given field; the tabs follow its type. */
  public void setField(FormField field) {
    this.field = field;
    if (field == null)
      return;
    setTitle(bundle.getString("fieldProperties") + " - " + field.getHint());

    scripts[0] = field.actionScript;
    scripts[1] = field.mouseUpScript;
    scripts[2] = field.mouseDownScript;
    scripts[3] = field.focusScript;
    scripts[4] = field.blurScript;
    scripts[5] = field.keyScript;
    // The new field's scripts are shown for the slot that is currently selected.
    scriptArea.setText(scripts[shownEvent]);

    // Removes the previous field's type-specific tabs and keeps the script tab at index 0.
    while (tabs.getTabCount() > 1)
      tabs.removeTabAt(1);

    if (field.fieldType == 1) {
      // The category is decoded from leftMargin and topMargin: 1 with 99 gives percent (2), 1
      // otherwise gives number (1), 2 with topMargin above 30 gives time (4), 2 otherwise gives
      // date (3), 9 gives custom (5), and anything else gives none (0). E.g. leftMargin 2 with
      // topMargin 33 gives time.
      int format = 0;
      if (field.leftMargin == 1)
        format = (field.topMargin == 99) ? 2 : 1;
      else if (field.leftMargin == 2)
        format = (field.topMargin > 30) ? 4 : 3;
      else if (field.leftMargin == 9)
        format = 5;
      decimalsSpinner.setValue(field.scrollPosition);
      // Stored indices are clamped to the box range, so 7 selects the last entry and -1 the first.
      separatorBox.setSelectedIndex(Math.max(0, Math.min(3, field.rightMargin)));
      negativeBox.setSelectedIndex(Math.max(0, Math.min(3, field.bottomMargin)));
      currencyBox.setEditable(true);
      // fieldName is read as the currency text only for the number format; other formats show an
      // empty currency.
      currencyBox.setSelectedItem(format == 1 && field.fieldName != null ? field.fieldName : "");
      currencyFirst.setSelected(field.visibleInPrint);
      dateBox.setEditable(true);
      dateBox.setSelectedItem(format == 3 && field.mappedName != null ? field.mappedName : DATE_PATTERNS[0]);
      // topMargin 31..34 maps to time entries 0..3, e.g. 33 gives index 2; larger values are
      // capped at 3.
      timeBox.setSelectedIndex(format == 4 ? Math.min(3, field.topMargin - 31) : 0);
      // For the custom format, fieldName and mappedName hold the format and keystroke scripts.
      formatScript.setText(format == 5 ? field.fieldName : "");
      keystrokeScript.setText(format == 5 ? field.mappedName : "");
      formatBox.setSelectedIndex(format);
      // Called directly so that the rows match the loaded format.
      showFormatRows();

      // tabOrder holds the calculation kind and text its script; columns holds the range check
      // kind, exportName and maxValue the limits, and statusText the validation script.
      calcBox.setSelectedIndex(Math.max(0, Math.min(6, field.tabOrder)));
      calcText.setText(field.text);
      validateBox.setSelectedIndex(Math.max(0, Math.min(4, field.columns)));
      minField.setText(field.exportName);
      maxField.setText(field.maxValue);
      validateScript.setText(field.statusText);

      tabs.addTab(bundle.getString("format"), formatPanel);
      tabs.addTab(bundle.getString("calculate"), calcPanel);
      tabs.addTab(bundle.getString("validate"), validatePanel);
    } else if (field.fieldType == 2) {
      // A fieldType 2 field is cast to OvalShape: the caption comes from getCaption, the action
      // index from scrollOffset, the target from altText and the image file name from tooltip.
      OvalShape button = (OvalShape) field;
      captionField.setText(button.getCaption());
      actionBox.setSelectedIndex(Math.max(0, Math.min(8, button.scrollOffset)));
      targetField.setText(button.altText);
      // The image state is reset so that a pick made for an earlier field does not carry over.
      imageFile = null;
      imageChanged = false;
      imageLabel.setText(button.tooltip == null ? "" : button.tooltip);
      tabs.addTab(bundle.getString("button"), buttonPanel);
      // The button tab sits at index 1, right after the script tab.
      tabs.setSelectedIndex(1);
    }
    pack();
  }

  /**
   * Rebuilds the rows under the category box for the selected format: decimals and separator for
   * number and percent, plus the negative style and currency for number, a date or time pattern,
   * or the two custom scripts. The old rows at child index 1 of formatPanel are replaced, while
   * the category row stays at index 0.
   */
  private void showFormatRows() {
    int format = formatBox.getSelectedIndex();
    JPanel rows = new JPanel(new GridLayout(0, 1));
    if (format == 1 || format == 2) {
      rows.add(row("decimals", decimalsSpinner));
      rows.add(row("separator", separatorBox));
    }
    if (format == 1) {
      rows.add(row("negative", negativeBox));
      JPanel currency = row("currency", currencyBox);
      currencyFirst.setText(bundle.getString("currencyFirst"));
      currency.add(currencyFirst);
      rows.add(currency);
    } else if (format == 3) {
      rows.add(row("datePattern", dateBox));
    } else if (format == 4) {
      rows.add(row("timePattern", timeBox));
    } else if (format == 5) {
      rows.add(new JLabel(bundle.getString("formatScript")));
      rows.add(new JScrollPane(formatScript));
      rows.add(new JLabel(bundle.getString("keystrokeScript")));
      rows.add(new JScrollPane(keystrokeScript));
    }
    if (formatPanel.getComponentCount() > 1)
      formatPanel.remove(1);
    formatPanel.add(rows, BorderLayout.CENTER);
    formatPanel.revalidate();
    formatPanel.repaint();
    // The dialog is packed here only while it is shown; during loading, setField packs once at its
    // end.
    if (isVisible())
      pack();
  }

  /**
   * Null or empty text becomes null, so an event without a script is stored as null.
   */
  private static String orNull(String text) {
    return (text == null || text.length() == 0) ? null : text;
  }

  private void applyValues() {
    if (field == null)
      return;
    // Stores the slot still shown in scriptArea, which the event box listener has not saved yet.
    scripts[shownEvent] = scriptArea.getText();
    field.actionScript = orNull(scripts[0]);
    field.mouseUpScript = orNull(scripts[1]);
    field.mouseDownScript = orNull(scripts[2]);
    field.focusScript = orNull(scripts[3]);
    field.blurScript = orNull(scripts[4]);
    field.keyScript = orNull(scripts[5]);

    if (field.fieldType == 1) {
      int format = formatBox.getSelectedIndex();
      int decimals = ((Number) decimalsSpinner.getValue()).intValue();
      int separator = separatorBox.getSelectedIndex();
      // The first two arguments are the pairs that setField decodes from leftMargin and topMargin:
      // 1/0 number, 1/99 percent, 2/0 date, 2/31..34 time, 9/0 custom and 0/0 none.
      switch (format) {
      case 1:
        Object currency = currencyBox.getSelectedItem();
        field.applyPrintStyle(1, 0, separator, negativeBox.getSelectedIndex(), decimals,
            currency == null ? "" : currency.toString(), currencyFirst.isSelected());
        break;
      case 2:
        field.applyPrintStyle(1, 99, separator, 0, decimals, "", true);
        break;
      case 3:
        field.applyPrintStyle(2, 0, 0, 0, 0, String.valueOf(dateBox.getSelectedItem()), true);
        break;
      case 4:
        // E.g. time entry 2 passes 33 and "HH:mm:ss".
        field.applyPrintStyle(2, 31 + timeBox.getSelectedIndex(), 0, 0, 0, TIME_PATTERNS[timeBox.getSelectedIndex()], true);
        break;
      case 5:
        // leftMargin 9 keeps fieldName (format script) and mappedName (keystroke script).
        field.mappedName = keystrokeScript.getText();
        field.applyPrintStyle(9, 0, 0, 0, 0, formatScript.getText(), true);
        break;
      default:
        field.applyPrintStyle(0, 0, 0, 0, 0, "", true);
      }
      field.tabOrder = calcBox.getSelectedIndex();
      field.text = calcText.getText();
      field.columns = validateBox.getSelectedIndex();
      field.exportName = minField.getText();
      field.maxValue = maxField.getText();
      field.statusText = validateScript.getText();
    } else if (field.fieldType == 2) {
      OvalShape button = (OvalShape) field;
      button.setExportValue(captionField.getText());
      button.altText = targetField.getText();
      // setItemIndex is called only when the action index has changed.
      if (actionBox.getSelectedIndex() != button.scrollOffset)
        button.setItemIndex(actionBox.getSelectedIndex());
      // Without a new pick or a Clear, the image is left untouched.
      if (imageChanged) {
        if (imageFile == null)
          button.clearImage();
        else
          try {
            // The image is kept in the document's temp folder under the name stored in tooltip,
            // where saving and PDF export look for it.
            String name = "btn" + System.currentTimeMillis() + "_" + new File(imageFile).getName();
            Files.copy(new File(imageFile).toPath(), new File(owner.tempDir + MainWindow.fileSeparator + name).toPath(),
                StandardCopyOption.REPLACE_EXISTING);
            // tooltip is set only after the copy succeeds, so a failed copy leaves the old name in
            // place.
            button.tooltip = name;
            button.loadImage(owner.tempDir + MainWindow.fileSeparator + name);
            button.scaleImage();
          } catch (Exception ex) {
            // Any failure in copying or loading is printed and shown in an error box; the dialog
            // still closes after OK.
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this, String.valueOf(ex), bundle.getString("chooseImage"),
                JOptionPane.ERROR_MESSAGE);
          }
      }
      button.imagePanel.repaint();
    }
    field.getComponent().repaint();
    // The document is marked modified even if nothing was changed.
    owner.document.setModified(true, "");
  }
}
