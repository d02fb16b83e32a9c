/*
 * Modal dialog in which the user types a page width and height, which are passed to the owner's
 * resizePage in points. owner.pageCount picks the unit that is shown and accepted: 1 for
 * centimetres, 2 for inches, 3 for points. The two-number constructors prefill the fields through
 * setSizes, which converts points into that unit, and onOk converts the typed values back before
 * calling resizePage and closing. Invalid input clears the offending field, beeps and leaves the
 * dialog open.
 */
package app.ui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/** Dialog for entering custom page sizes. */
public class CustomSizeDialog extends JDialog {
  /**
   * Used for conversion in both directions; centimetre values additionally go through the factor
   * 2.540005.
   */
  public static final double POINTS_PER_INCH = 71.9668106002;
  private static final ResourceBundle messages =
      ResourceBundle.getBundle("resources/custom");
  private MainWindow owner;
  private NumberFormat formatter;

  public CustomSizeDialog(MainWindow frame) {
    // Modal and owned by the frame containing the given window, with an empty title that
    // initComponents replaces.
    super(JOptionPane.getFrameForComponent(frame), "", true);
    owner = frame;
    // initComponents reads owner.defaultFont, so owner has to be assigned first.
    initComponents();
    formatter = NumberFormat.getNumberInstance();
    // Without grouping, large values come out as "1000" rather than "1,000", which onOk's comma
    // replacement would turn into 1.000 and parse as 1.0; the default locale may still use a comma
    // as decimal separator.
    formatter.setGroupingUsed(false);
    // For any pageCount other than 1, 2 or 3 the unit labels keep their bundle texts and the
    // formatter its defaults, while onOk and setSizes treat values below 3 as inches and values
    // above 3 as points.
    if (owner.pageCount == 1) {
      formatter.setMinimumFractionDigits(3);
      formatter.setMaximumFractionDigits(3);
      heightUnitLabel.setText("cm");
      widthUnitLabel.setText("cm");
    } else if (owner.pageCount == 2) {
      formatter.setMinimumFractionDigits(3);
      formatter.setMaximumFractionDigits(3);
      heightUnitLabel.setText("inch");
      widthUnitLabel.setText("inch");
    } else if (owner.pageCount == 3) {
      // Points are shown without decimals, so the formatter's default rounding turns 595.3 into
      // "595".
      formatter.setMinimumFractionDigits(0);
      formatter.setMaximumFractionDigits(0);
      heightUnitLabel.setText(messages.getString("point"));
      widthUnitLabel.setText(messages.getString("point"));
    }
    // Replaces the screen-centred position from initComponents with one centred on the frame.
    setLocationRelativeTo(frame);
    // The dialog is left hidden; the caller shows it, and being modal, that setVisible(true)
    // blocks until the dialog closes.
    setVisible(false);
    if (JDialog.isDefaultLookAndFeelDecorated()) {
      boolean supportsWindowDecorations =
          UIManager.getLookAndFeel().getSupportsWindowDecorations();
      if (supportsWindowDecorations) {
        getRootPane().setWindowDecorationStyle(JRootPane.PLAIN_DIALOG);
      }
    }
  }

  /**
   * int sizes widen to double for setSizes; this(frame) has already created the formatter that
   * setSizes needs.
   */
  public CustomSizeDialog(MainWindow frame, int width, int height) {
    this(frame);
    setSizes(width, height);
  }

  public CustomSizeDialog(MainWindow frame, double width, double height) {
    this(frame);
    setSizes(width, height);
  }

  private void initComponents() {
    buttonPanel = new JPanel();
    okButton = new JButton();
    cancelButton = new JButton();
    inputPanel = new JPanel();
    widthField = new JTextField();
    heightField = new JTextField();
    widthLabel = new JLabel();
    heightLabel = new JLabel();
    heightUnitLabel = new JLabel();
    widthUnitLabel = new JLabel();
    ButtonListener listener = new ButtonListener();
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    setTitle(messages.getString("boxTitle"));
    setBackground(SystemColor.control);
    setFont(new Font("Dialog", Font.BOLD, 12));
    setModal(true);
    setResizable(false);
    getContentPane().setLayout(new GridLayout(1, 1));
    buttonPanel.setBackground(SystemColor.control);
    buttonPanel.setBorder(BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow));
    buttonPanel.setLayout(null);
    okButton.setText(messages.getString("customWin.okay.text"));
    okButton.setFocusPainted(false);
    okButton.setMaximumSize(new Dimension(85, 26));
    okButton.setMinimumSize(new Dimension(85, 26));
    okButton.setPreferredSize(new Dimension(85, 26));
    okButton.addActionListener(listener);
    buttonPanel.add(okButton);
    okButton.setBounds(44, 112, 75, 26);
    ResourceBundle bundle = ResourceBundle.getBundle("resources/custom");
    cancelButton.setText(bundle.getString("Cancel"));
    cancelButton.setFocusPainted(false);
    cancelButton.setMaximumSize(new Dimension(85, 26));
    cancelButton.setMinimumSize(new Dimension(85, 26));
    cancelButton.setPreferredSize(new Dimension(85, 26));
    cancelButton.addActionListener(listener);
    buttonPanel.add(cancelButton);
    cancelButton.setBounds(126, 112, 75, 26);
    inputPanel.setBorder(BorderFactory.createTitledBorder(
      BorderFactory.createEtchedBorder(), bundle.getString("labelText")));
    inputPanel.setOpaque(false);
    inputPanel.setLayout(null);
    widthField.setFont(owner.defaultFont);
    widthField.setFocusCycleRoot(true);
    inputPanel.add(widthField);
    widthField.setBounds(86, 28, 53, 20);
    heightField.setFont(owner.defaultFont);
    heightField.setFocusCycleRoot(true);
    inputPanel.add(heightField);
    heightField.setBounds(86, 52, 53, 20);
    widthLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    widthLabel.setText(bundle.getString("width"));
    inputPanel.add(widthLabel);
    widthLabel.setBounds(19, 28, 61, 20);
    heightLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    heightLabel.setText(bundle.getString("height"));
    inputPanel.add(heightLabel);
    heightLabel.setBounds(19, 52, 61, 20);
    heightUnitLabel.setHorizontalAlignment(SwingConstants.LEFT);
    heightUnitLabel.setText(bundle.getString("customWin.unit1.text"));
    inputPanel.add(heightUnitLabel);
    heightUnitLabel.setBounds(143, 52, 37, 20);
    widthUnitLabel.setHorizontalAlignment(SwingConstants.LEFT);
    widthUnitLabel.setText(bundle.getString("customWin.unit2.text"));
    inputPanel.add(widthUnitLabel);
    widthUnitLabel.setBounds(143, 28, 37, 20);
    buttonPanel.add(inputPanel);
    inputPanel.setBounds(11, 12, 192, 85);
    getContentPane().add(buttonPanel);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // Centres the 215 by 178 dialog on the screen; the constructor later moves it relative to the
    // frame.
    setBounds((screenSize.width - 215) / 2, (screenSize.height - 178) / 2, 215, 178);
  }

  private void onCancel(ActionEvent evt) {
    hide();
    dispose();
  }

  /**
   * Each field is parsed and converted on its own, so two bad fields are both cleared and each one
   * beeps; resizePage is called only when both parse.
   */
  private void onOk(ActionEvent evt) {
    double width    = 0,
           height   = 0;
    String widthStr = widthField.getText(),
           heightStr = heightField.getText();
    // Accepts a comma as decimal separator, which matches text that setSizes may produce under the
    // default locale, since Double.parseDouble takes only a dot.
    widthStr = widthStr.replace(',', '.');
    heightStr = heightStr.replace(',', '.');
    boolean error = false;
    try {
      width = Double.parseDouble(widthStr);
      // In centimetres, typing 2.540005 gives 2.540005 / 2.540005 * 71.9668106002 ≈ 71.97 points;
      // in inches, 2 gives ≈ 143.93 points; point values pass through unchanged.
      if (owner.pageCount < 3) {
        if (owner.pageCount == 1) {
          width = width / 2.540005 * POINTS_PER_INCH;
        } else {
          width = width * POINTS_PER_INCH;
        }
      }
    } catch (NumberFormatException e) {
      // An empty or non-numeric field ends up here.
      Toolkit.getDefaultToolkit().beep();
      widthField.setText("");
      error = true;
    }
    try {
      height = Double.parseDouble(heightStr);
      if (owner.pageCount < 3) {
        if (owner.pageCount == 1) {
          height = height / 2.540005 * POINTS_PER_INCH;
        } else {
          height = height * POINTS_PER_INCH;
        }
      }
    } catch (NumberFormatException e) {
      Toolkit.getDefaultToolkit().beep();
      heightField.setText("");
      error = true;
    }
    // On error the dialog stays open so the user can correct the cleared field.
    if (error == false) {
      owner.resizePage(width, height);
      hide();
      dispose();
    }
  }

  protected javax.swing.JTextField widthField;
  protected javax.swing.JButton cancelButton;
  protected javax.swing.JTextField heightField;
  protected javax.swing.JPanel inputPanel;
  protected javax.swing.JLabel widthLabel;
  protected javax.swing.JLabel heightLabel;
  protected javax.swing.JPanel buttonPanel;
  protected javax.swing.JButton okButton;
  protected javax.swing.JLabel heightUnitLabel;
  protected javax.swing.JLabel widthUnitLabel;

  @Override
  public void setVisible(boolean b) {
    super.setVisible(b);
  }

  /**
   * Inverse of onOk's conversion: with pageCount 1 a width of 720 points becomes 720 /
   * 71.9668106002 * 2.540005 ≈ 25.412, shown with three decimals; with 2 it is about 10.005
   * inches; with 3 it is formatted as is, giving "720".
   */
  protected void setSizes(double width, double height) {
    String text = "";   
    if (owner.pageCount < 3) {
      if (owner.pageCount == 1) {
        text = formatter.format(width / POINTS_PER_INCH * 2.540005);
        widthField.setText(text);     
        text = formatter.format(height / POINTS_PER_INCH * 2.540005);
        heightField.setText(text);     
      } else {
        text = formatter.format(width / POINTS_PER_INCH);
        widthField.setText(text);     
        text = formatter.format(height / POINTS_PER_INCH);
        heightField.setText(text);     
      }
    } else {
        text = formatter.format(width);
        widthField.setText(text);     
        text = formatter.format(height);
        heightField.setText(text);     
    }
  }

  /**
   * One listener serves both buttons and dispatches on the event source.
   */
  private class ButtonListener implements ActionListener {
    ButtonListener() {}
    public void actionPerformed(ActionEvent event) {
      if (event.getSource() == okButton) {
        onOk(event);
      } else if (event.getSource() == cancelButton) {
        onCancel(event);
      }
    }
  }
}
