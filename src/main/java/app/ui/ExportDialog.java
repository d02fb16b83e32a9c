/*
 * Non-modal dialog that edits the mappedName of one CheckBoxField at a time. The constructor calls
 * setTarget, which loads the field's hint and current mappedName; setTarget can be called again
 * while the dialog is open to switch to another field. OK trims the text and, only when it is not
 * empty and a field is set, stores it, calls setChecked with the field's current checked state and
 * marks the document modified. On close the window listener clears the owner's exportDialog or
 * propertiesDialog reference when it points to this dialog.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Export value (the "on" value, mappedName) of a check box or radio button. One dialog for the
 * Mac name PropertiesDialog and ExportDialog. Non-modal: a pressed box retargets it by setTarget.
 */
public class ExportDialog extends JDialog {

  private static final ResourceBundle bundle = ResourceBundle.getBundle("resources/options");
  private MainWindow owner;
  private CheckBoxField field;
  private JLabel nameLabel = new JLabel();
  private JTextField valueField = new JTextField(20);

  public ExportDialog(MainWindow owner, CheckBoxField field) {
    super(JOptionPane.getFrameForComponent(owner), bundle.getString("exportTitle"), false);
    this.owner = owner;
    JPanel rows = new JPanel(new BorderLayout());
    rows.add(nameLabel, BorderLayout.NORTH);
    JPanel valueRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
    valueRow.add(new JLabel(bundle.getString("exportValue")));
    valueRow.add(valueField);
    rows.add(valueRow, BorderLayout.CENTER);

    JButton okButton = new JButton(bundle.getString("Okay"));
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        String value = valueField.getText().trim();
        // Blank input leaves mappedName unchanged but still closes the dialog; e.g. "  " trims to
        // "" and is ignored.
        if (ExportDialog.this.field != null && value.length() > 0) {
          ExportDialog.this.field.mappedName = value;
          // setChecked recomputes value from mappedName.
          ExportDialog.this.field.setChecked(ExportDialog.this.field.checked);
          ExportDialog.this.owner.document.setModified(true, "");
        }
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
    getContentPane().add(rows, BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    // Pressing Enter in the dialog triggers OK.
    getRootPane().setDefaultButton(okButton);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosed(WindowEvent e) {
        // The owner's reference is cleared only if it still points to this dialog, so a newer
        // dialog stored there is kept.
        if (ExportDialog.this.owner.exportDialog == ExportDialog.this)
          ExportDialog.this.owner.exportDialog = null;
        if (ExportDialog.this.owner.propertiesDialog == ExportDialog.this)
          ExportDialog.this.owner.propertiesDialog = null;
      }
    });
    setTarget(field);
    pack();
    setLocationRelativeTo(owner);
  }

  /** Shows the export value of the given box. */
  public void setTarget(CheckBoxField field) {
    this.field = field;
    // With a null field the label and text keep their old contents, and OK then changes nothing.
    if (field == null)
      return;
    nameLabel.setText(" " + field.getHint());
    valueField.setText(field.mappedName);
  }
}
