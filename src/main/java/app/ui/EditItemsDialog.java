/*
 * Modal dialog that edits the items of a FormField as two parallel lists: listModel holds the
 * shown labels and values holds the export values, index for index. The constructor copies both
 * lists from the field. The add, change, remove, up and down buttons always edit both lists at the
 * same index, and selecting a row copies it into the two text fields. Nothing reaches the field
 * until OK calls applyItems, which rebuilds the items, restores the old selection by its label and
 * marks the document modified. Cancel and the window close only dispose.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

/**
 * Items of a list or combo field: each item is a label and an export value. One dialog for the
 * Mac name MacEditItemsDialog and EditItemsDialog. Modal; OK rebuilds the field's items the way
 * the document loader does (setOptions for the label, items for the export value).
 */
public class EditItemsDialog extends JDialog {

  private static final ResourceBundle bundle = ResourceBundle.getBundle("resources/options");
  private MainWindow owner;
  private FormField field;
  private DefaultListModel listModel = new DefaultListModel();
  /**
   * Export values parallel to listModel: element i belongs to label i, so every edit must change
   * both lists at the same index.
   */
  private Vector values = new Vector();
  private JList itemList = new JList(listModel);
  private JTextField labelField = new JTextField(16);
  private JTextField valueField = new JTextField(16);

  public EditItemsDialog(MainWindow owner, FormField field) {
    super(JOptionPane.getFrameForComponent(owner), bundle.getString("listItems"), true);
    this.owner = owner;
    this.field = field;
    // The labels come from getChoiceAt and the values from getItemAt(i, true); edits work on these
    // copies until OK.
    for (int i = 0; i < field.getItemCount(); i++) {
      listModel.addElement(field.getChoiceAt(i));
      values.addElement(field.getItemAt(i, true));
    }

    JPanel entry = new JPanel(new GridLayout(2, 2, 4, 4));
    entry.add(new JLabel(bundle.getString("itemLabel")));
    entry.add(labelField);
    entry.add(new JLabel(bundle.getString("exportValue")));
    entry.add(valueField);
    entry.setBorder(BorderFactory.createTitledBorder(bundle.getString("itemSettings")));

    itemList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    itemList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
      public void valueChanged(javax.swing.event.ListSelectionEvent e) {
        int i = itemList.getSelectedIndex();
        // An index of -1, meaning no selection, leaves the text fields as they are.
        if (i >= 0) {
          labelField.setText((String) listModel.elementAt(i));
          valueField.setText((String) values.elementAt(i));
        }
      }
    });
    JScrollPane scroll = new JScrollPane(itemList);
    scroll.setBorder(BorderFactory.createTitledBorder(bundle.getString("itemList")));

    JPanel side = new JPanel(new GridLayout(0, 1, 4, 4));
    side.add(button("add", new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        String label = labelField.getText();
        // Empty labels and labels already in the list are ignored, so add never creates a
        // duplicate; applyItems later finds the old selection by label with indexOf.
        if (label.length() == 0 || listModel.contains(label))
          return;
        // An empty export value falls back to the label, e.g. label "Red" with an empty value
        // field stores "Red" as both label and value.
        String value = valueField.getText().length() > 0 ? valueField.getText() : label;
        listModel.addElement(label);
        values.addElement(value);
        itemList.setSelectedIndex(listModel.size() - 1);
      }
    }));
    side.add(button("change", new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        int i = itemList.getSelectedIndex();
        if (i < 0 || labelField.getText().length() == 0)
          return;
        // Replaces the selected row in place, with the same fallback of the label as the export
        // value.
        listModel.set(i, labelField.getText());
        values.set(i, valueField.getText().length() > 0 ? valueField.getText() : labelField.getText());
      }
    }));
    side.add(button("remove", new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        int i = itemList.getSelectedIndex();
        if (i < 0)
          return;
        // Both lists drop the same index so the rows stay aligned.
        listModel.remove(i);
        values.remove(i);
      }
    }));
    side.add(button("up", new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        move(-1);
      }
    }));
    side.add(button("down", new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        move(1);
      }
    }));
    JPanel sideWrap = new JPanel(new BorderLayout());
    // Placing the button column in NORTH keeps the buttons at their preferred height instead of
    // stretching them along the list.
    sideWrap.add(side, BorderLayout.NORTH);

    JPanel center = new JPanel(new BorderLayout(6, 6));
    center.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
    center.add(entry, BorderLayout.NORTH);
    center.add(scroll, BorderLayout.CENTER);
    center.add(sideWrap, BorderLayout.EAST);

    JButton okButton = button("Okay", new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        applyItems();
        dispose();
      }
    });
    JButton cancelButton = button("Cancel", new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    // The button order follows the platform: Cancel before OK on Mac, OK first elsewhere.
    if (MainWindow.osName.startsWith("Mac")) {
      buttons.add(cancelButton);
      buttons.add(okButton);
    } else {
      buttons.add(okButton);
      buttons.add(cancelButton);
    }
    getContentPane().add(center, BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    pack();
    setLocationRelativeTo(owner);
  }

  /**
   * The button text is the bundle string for key; getString throws MissingResourceException if the
   * key is absent.
   */
  private static JButton button(String key, ActionListener listener) {
    JButton b = new JButton(bundle.getString(key));
    b.addActionListener(listener);
    return b;
  }

  /**
   * Swaps the selected row with the row step places away in both lists and keeps the moved row
   * selected. No selection, or a target past either end, does nothing; e.g. with 3 rows and row 2
   * selected, move(1) gives j = 3, which is not below the size 3, so it returns.
   */
  private void move(int step) {
    int i = itemList.getSelectedIndex();
    int j = i + step;
    if (i < 0 || j < 0 || j >= listModel.size())
      return;
    Object label = listModel.get(i);
    listModel.set(i, listModel.get(j));
    listModel.set(j, label);
    Object value = values.get(i);
    values.set(i, values.get(j));
    values.set(j, value);
    itemList.setSelectedIndex(j);
  }

  /**
   * The old selection index is taken from selectionIndex when that is an Integer, otherwise from
   * selectedIndex, and its label is read before clearItems drops the old items.
   */
  private void applyItems() {
    // The selected label is kept selected when it is still there.
    int old = (field.selectionIndex instanceof Integer) ? ((Integer) field.selectionIndex).intValue() : field.selectedIndex;
    // A negative or out-of-range index counts as no selection.
    String selected = (old >= 0 && old < field.getItemCount()) ? field.getChoiceAt(old) : null;
    field.clearItems();
    // Each label goes through setOptions and its export value is appended straight to field.items,
    // so both end up at the same index.
    for (int i = 0; i < listModel.size(); i++) {
      field.setOptions((String) listModel.elementAt(i));
      field.items.addElement(values.elementAt(i));
    }
    // The old label is looked up in the new list, where indexOf returns the first match; e.g. "B",
    // moved to the top, gives 0, and a removed label gives -1, so nothing is selected.
    int index = (selected == null) ? -1 : listModel.indexOf(selected);
    field.setIndex(index);
    field.selectedIndex = index;
    // exportValue, valueEx and value are set only when an item remains selected.
    if (index >= 0) {
      field.exportValue = field.getItemAt(index);
      field.valueEx = field.items.elementAt(index);
      field.value = field.valueEx;
    }
    field.getComponent().repaint();
    owner.document.setModified(true, "");
  }
}
