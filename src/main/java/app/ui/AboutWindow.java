package app.ui;

import app.info.AppInfo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.ResourceBundle;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

/** About window showing the logo, user, company and version. */
public class AboutWindow extends JWindow {
  /**
   * Supplies the title texts for the user and company labels; the bundle is loaded when the class
   * initialises, so a missing bundle makes class loading fail.
   */
  private static final ResourceBundle infoBundle = ResourceBundle.getBundle("resources/info");
  public static String userDir = System.getProperty("user.dir");
  public static String fileSeparator = File.separator;
  public static String osName = System.getProperty("os.name");
  /**
   * Shared by all instances and reassigned by every constructor call; they stay null until the
   * first AboutWindow is built, so getSmallFont returns null before that.
   */
  public static Font smallFont, smallBoldFont, largeFont, largeBoldFont;

  public static Font getSmallFont() {
    return smallFont;
  }

  /**
   * Set by the constructor before initComponents runs, because initComponents puts it on
   * logoLabel.
   */
  public ImageIcon logo = null;
  public MainWindow parent = null;
  // In modal mode setVisible(true) returns only when the window is closed, and the parent takes
  // no input meanwhile (a JWindow cannot be a modal dialog itself).
  private boolean modalMode = false;
  private SecondaryLoop modalLoop = null;
  // Set when the version label was read from the jar manifest; setVersion then keeps it.
  private boolean versionFromJar = false;
  public void setParent(MainWindow parent) {
    this.parent = parent;
  }  

  public AboutWindow() {
    // The four fonts are derived from a fresh menu item's default font, so their family follows
    // the current look and feel while size is forced to 11 or 12 and style to plain or bold.
    JMenuItem item = new JMenuItem();
    smallFont = item.getFont().deriveFont(Font.PLAIN, 11);
    smallBoldFont = item.getFont().deriveFont(Font.BOLD, 11);
    largeFont = item.getFont().deriveFont(Font.PLAIN, 12);
    largeBoldFont = item.getFont().deriveFont(Font.BOLD, 12);

    String prem = "";
    boolean arrived0 = true, online0 = false;
    // Logo.gif is used only when value 42 equals "alert0", since then both flags stay false;
    // otherwise value 28 equal to "alert0" sets online0, or else arrived0 stays true, and either
    // way LogoP.gif is shown.
    if (AppInfo.getValue(42).equals("alert0")) {
      arrived0 = false; 
    } else { 
      if (AppInfo.getValue(28).equals("alert0")) {
        online0 = true;
        arrived0 = false;
      }
    }

    if (!arrived0 && !online0) {
      logo = new ImageIcon(getClass().getResource("/resources/images/Logo.gif"));
    } else {
      logo = new ImageIcon(getClass().getResource("/resources/images/LogoP.gif"));
    }
    initComponents();
    // On macOS the jar is looked up inside the application bundle under the working directory;
    // elsewhere lib/ofd.jar is tried first and then lib/ofd without an extension.
    JarFile jarFile = null;
    try {
      if (osName.startsWith("Mac")) {
        jarFile = new JarFile(userDir + fileSeparator + "pdf-Office.app" +
                              fileSeparator + "Contents" + fileSeparator + "Resources" +
                              fileSeparator + "Java" + fileSeparator + "ofd.jar");
      } else {
        File file = new File(userDir + fileSeparator + "lib" + fileSeparator + "ofd.jar");
        if (file.exists()) {
          jarFile = new JarFile(userDir + fileSeparator + "lib" + fileSeparator + "ofd.jar");
        } else {
          file = new File(userDir + fileSeparator + "lib" + fileSeparator + "ofd");
          if (file.exists()) {
            jarFile = new JarFile(userDir + fileSeparator + "lib" + fileSeparator + "ofd");
          }
        }
      }
      // If neither lib candidate exists, jarFile is still null here; the resulting exception, like
      // any failure to open or read the jar, is caught below and the version text set in
      // initComponents remains.
      Manifest manifest = jarFile.getManifest();
      if (manifest != null) {
        String version = manifest.getMainAttributes().getValue("Specification-Version");
        if (version != null) {
          versionLabel.setText("V. " + version);
          versionFromJar = true;
        }
      }
    } catch (Exception exc) {
    } finally {
      // Closing in finally releases the jar on both the success and the failure path; a failing
      // close is ignored.
      if (jarFile != null) {
        try {
          jarFile.close();
        } catch (Exception closeExc) {
        }
      }
    }    
  }

  private void initComponents() {
    okButton = new JButton();
    userTitleLabel = new JLabel();
    userLabel = new JLabel();
    compLabel = new JLabel();
    compTitleLabel = new JLabel();
    versionLabel = new JLabel();
    logoLabel = new javax.swing.JLabel();
    copyrightLabel = new JLabel();
    ClickListener listener = new ClickListener();
    // With a null layout every component gets absolute bounds within the 425 by 350 window set at
    // the end of this method.
    getContentPane().setLayout(null);
    okButton.setText("OK");
    okButton.addActionListener(listener);
    getContentPane().add(okButton);
    okButton.setBounds(317, 315, 82, 23);
    userTitleLabel.setBackground(new java.awt.Color(255, 255, 0));
    // Each label derives a bold variant of its own current font, keeping its existing style bits
    // and size.
    userTitleLabel.setFont(userTitleLabel.getFont().deriveFont(userTitleLabel.getFont().getStyle() | Font.BOLD));
    userTitleLabel.setForeground(new java.awt.Color(242, 252, 252));
    userTitleLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    userTitleLabel.setText(infoBundle.getString("userLabel"));
    userTitleLabel.setToolTipText("");
    userTitleLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
    userTitleLabel.setIconTextGap(0);
    getContentPane().add(userTitleLabel);
    userTitleLabel.setBounds(18, 22, 87, 21);
    userLabel.setBackground(new java.awt.Color(255, 255, 0));
    userLabel.setFont(userLabel.getFont().deriveFont(userLabel.getFont().getStyle() | Font.BOLD));
    userLabel.setForeground(new java.awt.Color(242, 252, 252));
    userLabel.setToolTipText("");
    userLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
    userLabel.setIconTextGap(0);
    getContentPane().add(userLabel);
    userLabel.setBounds(111, 22, 232, 21);
    compLabel.setBackground(new java.awt.Color(255, 255, 0));
    compLabel.setFont(compLabel.getFont().deriveFont(compLabel.getFont().getStyle() | Font.BOLD));
    compLabel.setForeground(new java.awt.Color(242, 252, 252));
    compLabel.setToolTipText("");
    compLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
    compLabel.setIconTextGap(0);
    getContentPane().add(compLabel);
    compLabel.setBounds(111, 42, 232, 21);
    compTitleLabel.setBackground(new java.awt.Color(255, 255, 0));
    compTitleLabel.setFont(compTitleLabel.getFont().deriveFont(compTitleLabel.getFont().getStyle() | Font.BOLD));
    compTitleLabel.setForeground(new java.awt.Color(242, 252, 252));
    compTitleLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    compTitleLabel.setText(infoBundle.getString("compLabel"));
    compTitleLabel.setToolTipText("");
    compTitleLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
    compTitleLabel.setIconTextGap(0);
    getContentPane().add(compTitleLabel);
    compTitleLabel.setBounds(18, 42, 87, 21);
    versionLabel.setBackground(new java.awt.Color(255, 255, 0));
    versionLabel.setFont(versionLabel.getFont().deriveFont(versionLabel.getFont().getStyle() | Font.BOLD));
    versionLabel.setForeground(new java.awt.Color(242, 252, 252));
    versionLabel.setHorizontalAlignment(SwingConstants.LEFT);
    versionLabel.setText("Version 3.2.0");
    versionLabel.setToolTipText("");
    versionLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
    versionLabel.setIconTextGap(0);
    getContentPane().add(versionLabel);
    versionLabel.setBounds(64, 209, 87, 21);
    copyrightLabel.setFont(smallFont);
    copyrightLabel.setForeground(new java.awt.Color(242, 252, 252));
    getContentPane().add(copyrightLabel);
    copyrightLabel.setBounds(18, 315, 290, 21);
    logoLabel.setForeground(new java.awt.Color(255, 255, 255));
    logoLabel.setIcon(logo);
      logoLabel.setVerticalAlignment(SwingConstants.TOP);
    logoLabel.setIconTextGap(0);
    logoLabel.setMaximumSize(new java.awt.Dimension(425, 350));
    logoLabel.setMinimumSize(new java.awt.Dimension(425, 350));
    logoLabel.setPreferredSize(new java.awt.Dimension(425, 350));
    // Since the logo fills the window, presses on any part of it not covered by another component
    // close the window.
    logoLabel.addMouseListener(listener);
    // Added last, the logo label has the highest index in the content pane, so Swing paints it
    // beneath the labels and button added before it and it serves as the background.
    getContentPane().add(logoLabel);
    logoLabel.setBounds(0, 0, 425, 350);
    // The window is exactly the size of the logo label.
    setBounds(0, 0, 425, 350);
  }

  private javax.swing.JButton okButton;
  private javax.swing.JLabel userTitleLabel;
  private javax.swing.JLabel userLabel;
  private javax.swing.JLabel compLabel;
  private javax.swing.JLabel compTitleLabel;
  private javax.swing.JLabel versionLabel;
  private javax.swing.JLabel logoLabel;
  private javax.swing.JLabel copyrightLabel;

  private class ClickListener implements ActionListener, MouseListener {
    ClickListener() {}
    public void actionPerformed(ActionEvent event) {
      if (event.getSource() == okButton) {
        onOkClicked(event);
      }
    }
    public void mouseClicked(MouseEvent event) {}
    public void mouseEntered(MouseEvent event) {}
    public void mouseExited(MouseEvent event) {}
    /**
     * Reacting to the press rather than to a click closes the window as soon as the button goes
     * down, even if the mouse moves before release.
     */
    public void mousePressed(MouseEvent event) {
      if (event.getSource() == logoLabel) {
        onLogoClicked(event);
      }
    }
    public void mouseReleased(MouseEvent event) {}
  }

  private void onOkClicked(ActionEvent evt) {
    close();
  }

  private void onLogoClicked(MouseEvent evt) {
    close();
  }

  /**
   * Hiding comes first so the overridden setVisible ends a running modal loop and re-enables the
   * parent before the window's resources are released.
   */
  public void close() {
    setVisible(false);
    dispose();
  }

  /**
   * Takes effect on the next setVisible(true), so it has to be set before the window is shown for
   * that call to block.
   */
  public void setModalMode(boolean modal) {
    modalMode = modal;
  }

  /** The version from the jar manifest, when one was found, is kept. */
  public void setVersion(String version) {
    if (!versionFromJar) {
      versionLabel.setText("Version " + version);
    }
  }

  public void setCopyright(String copyright) {
    copyrightLabel.setText(copyright);
  }

  /**
   * A text of "-" hides both company labels; other texts only set compLabel, so labels hidden by
   * an earlier "-" stay hidden.
   */
  public void setComponentText(String text) {
    if (text.equals("-")) {
      compTitleLabel.setVisible(false);
      compLabel.setVisible(false);
    } else {
      compLabel.setText(text);
    }
  }

  public void setUserText(String text) {
    userLabel.setText(text);
  }

  public void setOkVisible(boolean flag) {
    okButton.setVisible(flag);
  }

  @Override
  public void setVisible(boolean b) {
    // Centers the window over the parent; for a parent at x 100 with width 1025 and this 425 wide
    // window, x becomes 100 + (1025 - 425) / 2 = 400, and the offset goes negative when the parent
    // is smaller.
    if (b && (parent != null)) {
      Rectangle parentBounds = parent.getBounds(),
                bounds = getBounds();
      setLocation(parentBounds.x + (parentBounds.width - bounds.width) / 2,
                  parentBounds.y + (parentBounds.height - bounds.height) / 2);
    }
    super.setVisible(b);
    // The modalLoop check keeps a repeated setVisible(true) from starting a nested loop, and the
    // parent is disabled first so it takes no input while the loop runs.
    if (b && modalMode && modalLoop == null) {
      if (parent != null) {
        parent.setEnabled(false);
      }
      modalLoop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
      // enter() does not return until the hide branch below calls exit(), while events keep being
      // dispatched, so the caller of setVisible(true) waits here.
      modalLoop.enter();
    } else if (!b && modalLoop != null) {
      if (parent != null) {
        parent.setEnabled(true);
        parent.toFront();
      }
      modalLoop.exit();
      modalLoop = null;
    }
  }

  @Override
  public void paint(Graphics graphics) {
    // Text antialiasing is switched on before super.paint so the children painted through this
    // Graphics draw smoothed text.
    Graphics2D graphics2D = (Graphics2D)graphics;
                graphics2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                                            RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    super.paint(graphics2D);
  }
}
