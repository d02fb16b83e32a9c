/*
 * Shows a page's form fields as a numbered list and keeps that list and the page's selection in
 * step both ways. The updating flag guards the exchange: updateState fills the list from the
 * page's items and selection, and picking rows writes the page's selection. Up and Down swap two
 * fields in the page's items, which sets the order the fields are written in. On close the dialog
 * clears the owner's references to itself.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Tab order of the form fields of a page. The order is the order of the page's items, in which
 * the fields are written to the PDF. Selecting a row selects the field on the page; Up and Down
 * move it. One window for the Mac name AppSettings and MenuManager/MenuBuilder. Non-modal; the
 * page's selection refreshes it through updateState, a page change through attachCanvas.
 */
public class MenuBuilder extends JDialog {

  private static final ResourceBundle bundle = ResourceBundle.getBundle("resources/options");
  private MainWindow owner;
  private PageCanvas page;
  private Vector fields = new Vector();
  private DefaultListModel listModel = new DefaultListModel();
  private JList fieldList = new JList(listModel);
  /**
   * True while one side is being set from the other, so that setting the list's selection or
   * rebuilding it does not feed back into the page.
   */
  private boolean updating = false;

  public MenuBuilder(MainWindow owner, PageCanvas page) {
    super(JOptionPane.getFrameForComponent(owner), bundle.getString("tabOrderTitle"), false);
    this.owner = owner;

    fieldList.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        // Adjusting events during a mouse drag are skipped; only the final selection is copied to
        // the page.
        if (updating || e.getValueIsAdjusting() || MenuBuilder.this.page == null)
          return;
        // The rows picked here become the page's selection.
        updating = true;
        MenuBuilder.this.page.backgroundLayer.clearSelection();
        int[] rows = fieldList.getSelectedIndices();
        for (int i = 0; i < rows.length; i++)
          MenuBuilder.this.page.backgroundLayer.addSelected((FormField) fields.elementAt(rows[i]));
        MenuBuilder.this.page.backgroundLayer.repaint();
        updating = false;
      }
    });
    JScrollPane scroll = new JScrollPane(fieldList);
    scroll.setBorder(BorderFactory.createTitledBorder(bundle.getString("tabOrder")));

    JPanel side = new JPanel(new GridLayout(0, 1, 4, 4));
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
    sideWrap.add(side, BorderLayout.NORTH);

    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(button("Close", new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    }));

    JPanel center = new JPanel(new BorderLayout(6, 6));
    center.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
    center.add(scroll, BorderLayout.CENTER);
    center.add(sideWrap, BorderLayout.EAST);
    getContentPane().add(center, BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosed(WindowEvent e) {
        // The owner's references are cleared only if they still point at this dialog, so closing
        // an older dialog leaves a newer one attached.
        if (MenuBuilder.this.owner.menuBuilder == MenuBuilder.this)
          MenuBuilder.this.owner.menuBuilder = null;
        if (MenuBuilder.this.owner.controller == MenuBuilder.this)
          MenuBuilder.this.owner.controller = null;
      }
    });
    // Called last, once fieldList and its listener exist, so the list is filled and the page's
    // selection shown at once.
    attachCanvas(page);
    setSize(260, 380);
    setLocationRelativeTo(owner);
  }

  private static JButton button(String key, ActionListener listener) {
    JButton b = new JButton(bundle.getString(key));
    b.addActionListener(listener);
    return b;
  }

  /** Shows the fields of another page. */
  public void attachCanvas(PageCanvas page) {
    this.page = page;
    updateState(true);
  }

  /** Rebuilds the list from the page's items and marks the fields selected on the page. */
  public void updateState(boolean refresh) {
    if (updating)
      return;
    updating = true;
    fields.removeAllElements();
    listModel.removeAllElements();
    if (page != null) {
      for (int i = 0; i < page.items.size(); i++) {
        FormField field = (FormField) page.items.elementAt(i);
        // Null items and fields with calcPending are left out, so rows can differ from item
        // indices; e.g. items [A, pending B, C] give rows "1  A" and "2  C".
        if (field != null && !field.calcPending) {
          fields.addElement(field);
          listModel.addElement((fields.size()) + "  " + field.getHint());
        }
      }
      Vector selected = page.backgroundLayer.selectedItems;
      Vector rows = new Vector();
      for (int i = 0; i < selected.size(); i++) {
        // Selected items that have no row, such as pending fields, are skipped.
        int row = fields.indexOf(selected.elementAt(i));
        if (row >= 0)
          rows.addElement(row);
      }
      int[] indices = new int[rows.size()];
      for (int i = 0; i < indices.length; i++)
        indices[i] = ((Integer) rows.elementAt(i)).intValue();
      // This fires valueChanged, which returns at once because updating is true.
      fieldList.setSelectedIndices(indices);
    }
    updating = false;
  }

  /** Moves the one selected field a place up or down in the page's items. */
  private void move(int step) {
    int row = fieldList.getSelectedIndex();
    // Only a single selected row can be moved.
    if (page == null || row < 0 || fieldList.getSelectedIndices().length != 1)
      return;
    int other = row + step;
    if (other < 0 || other >= fields.size())
      return;
    // Rows are mapped back to positions in the items, because skipped items make them differ. E.g.
    // items [A, pending B, C] with row 1 (C) moved up: other is 0, a is 2, b is 0, and the swap
    // gives [C, B, A], leaving B in place.
    int a = page.items.indexOf(fields.elementAt(row));
    int b = page.items.indexOf(fields.elementAt(other));
    Object field = page.items.elementAt(a);
    page.items.setElementAt(page.items.elementAt(b), a);
    page.items.setElementAt(field, b);
    // The rebuild renumbers the rows; the moved field stays selected on the page, so its new row
    // is selected again.
    owner.document.setModified(true, "");
    updateState(true);
  }
}
