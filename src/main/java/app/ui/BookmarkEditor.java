/*
 * Edits the title, target page, colour and style of one bookmark node in a non-modal dialog.
 * showNode copies the node's values into the controls, and OK's applyValues writes them back,
 * tells the tree model and marks the document changed. Cancel and closing only hide the dialog, so
 * nothing is applied and the next showNode reloads the controls. Hiding clears the window's
 * dialogOpen2 flag.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.tree.DefaultTreeModel;

/**
 * Properties of one bookmark: title, target page, colour and font style. One dialog for the Mac
 * name MacBookmarkDialog and BookmarkEditor. Non-modal and kept by the window: setNode opens it
 * for another bookmark, showNode follows the selection in the bookmark tree while it is open.
 */
public class BookmarkEditor extends JDialog {

  private static final ResourceBundle bundle = ResourceBundle.getBundle("resources/options");
  private MainWindow owner;
  private FontStyleNode node;
  private JTextField titleField = new JTextField(24);
  /**
   * The maximum is set from the document's page count each time a node is shown.
   */
  private SpinnerNumberModel pageModel = new SpinnerNumberModel(1, 1, 1, 1);
  private JButton colorButton = new JButton("   ");
  private JComboBox styleBox = new JComboBox();
  private Color color = Color.black;

  public BookmarkEditor(MainWindow owner, FontStyleNode node) {
    super(JOptionPane.getFrameForComponent(owner), bundle.getString("bookmarkTitle"), false);
    this.owner = owner;

    // Four style entries; the node's style value is used directly as an index into them.
    for (int i = 0; i < 4; i++)
      styleBox.addItem(bundle.getString("style" + i));
    colorButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // A cancelled chooser returns null and leaves the colour unchanged.
        Color c = JColorChooser.showDialog(BookmarkEditor.this, bundle.getString("bookmarkColor"), color);
        if (c != null) {
          color = c;
          colorButton.setBackground(c);
        }
      }
    });
    JPanel rows = new JPanel(new GridLayout(4, 2, 4, 4));
    rows.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    rows.add(new JLabel(bundle.getString("bookmarkText")));
    rows.add(titleField);
    rows.add(new JLabel(bundle.getString("bookmarkPage")));
    rows.add(new JSpinner(pageModel));
    rows.add(new JLabel(bundle.getString("bookmarkColor")));
    rows.add(colorButton);
    rows.add(new JLabel(bundle.getString("bookmarkStyle")));
    rows.add(styleBox);

    JButton okButton = new JButton(bundle.getString("Okay"));
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        applyValues();
        setVisible(false);
      }
    });
    JButton cancelButton = new JButton(bundle.getString("Cancel"));
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setVisible(false);
      }
    });
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    // On the Mac Cancel comes before OK; elsewhere OK is first.
    if (MainWindow.osName.startsWith("Mac")) {
      buttons.add(cancelButton);
      buttons.add(okButton);
    } else {
      buttons.add(okButton);
      buttons.add(cancelButton);
    }
    getContentPane().add(rows, BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    getRootPane().setDefaultButton(okButton);
    setDefaultCloseOperation(HIDE_ON_CLOSE);
    addComponentListener(new java.awt.event.ComponentAdapter() {
      @Override
      public void componentHidden(java.awt.event.ComponentEvent e) {
        // The window opens the editor again only while this flag is clear.
        BookmarkEditor.this.owner.dialogOpen2 = false;
      }
    });
    setNode(node);
    pack();
    setLocationRelativeTo(owner);
  }

  /** Takes another bookmark; the window shows the dialog afterwards. */
  public void setNode(FontStyleNode node) {
    showNode(node);
  }

  /** Shows the values of the given bookmark. */
  public void showNode(FontStyleNode node) {
    // The node is stored before the null check, so a null node also makes applyValues do nothing.
    this.node = node;
    if (node == null)
      return;
    titleField.setText(node.getLabel());
    // A document with no pages still counts as one, so the spinner's range is never empty.
    int pages = Math.max(1, owner.document.getPageCount());
    pageModel.setMaximum(pages);
    // The outline level is the target page, 1-based and clamped to the document: level 5 in a
    // 3-page document shows page 3.
    pageModel.setValue(Math.max(1, Math.min(pages, node.getOutlineLevel())));
    // A node without colour shows, and saves on OK, black.
    color = (node.getColor() == null) ? Color.black : node.getColor();
    colorButton.setBackground(color);
    styleBox.setSelectedIndex(node.getStyleFlags());
  }

  private void applyValues() {
    if (node == null)
      return;
    String title = titleField.getText();
    // The tree's edit listener copies the user object into the label, so both are set.
    node.setUserObject(title);
    node.setLabel(title);
    node.setOutlineLevel(((Number) pageModel.getValue()).intValue());
    node.setColor(color);
    node.setStyleIndex(styleBox.getSelectedIndex());
    // nodeChanged makes the tree lay out the node again with the new title.
    if (owner.bookmarkTree.getModel() instanceof DefaultTreeModel)
      ((DefaultTreeModel) owner.bookmarkTree.getModel()).nodeChanged(node);
    owner.bookmarkTree.repaint();
    // Saving the bookmark marks the document changed, which also clears its cached field groups.
    owner.document.setModified(true, "");
  }
}
