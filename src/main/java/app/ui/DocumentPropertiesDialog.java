/*
 * Shows a modal dialog for editing the document held by the MainWindow it is built with: its
 * description, security settings, initial view and window options. The constructor builds every
 * control through initComponents and then sets read-only mode from viewer.testMode. Each
 * setVisible(true) copies the current values of viewer.document into the controls before the
 * dialog shows. ControlListener sends OK to applyProperties, which checks the master password,
 * writes every control back to the document and disposes the dialog; Cancel disposes it without
 * writing. Picking an encryption choice maps it to encryptionLevel and turns the four permission
 * checkboxes on or off.
 */
package app.ui;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

/**
 * Reads and writes viewer.document directly and keeps no copy of its values. Each setVisible(true)
 * reloads every control, so one instance can be shown again after it has been disposed.
 */
public class DocumentPropertiesDialog extends JDialog
{
    /**
     * Shared by every instance. It supplies all visible text, so each key used below must exist in
     * the doc bundle or getString throws when the class loads or the dialog is built.
     */
    private static final ResourceBundle bundle = ResourceBundle.getBundle("resources/doc");
    /**
     * The window that owns the dialog. Its document field is the only source and target of the
     * values edited here, and its testMode flag decides whether the dialog is read-only.
     */
    private MainWindow viewer;
    /**
     * Mirrors the encryption combo: 0, 40, 128, 129 or 256 for indices 0 to 4. It is set by
     * onEncryptionChanged and by setVisible, and applyProperties reads it both to require a master
     * password and to pass to the document.
     */
    private int encryptionLevel;
    /**
     * The order matters: index 0 means no encryption and indices 1 to 4 map to 40, 128, 129 and
     * 256 in onEncryptionChanged and in setVisible.
     */
    private String[] encryptionOptions = {bundle.getString("No_Encryption"), bundle.getString("40-bit"), bundle.getString("128-bit"), bundle.getString("128-bitAES"), bundle.getString("256-bitAES")};
    /**
     * The selected index, not the text, is stored as document.pageLayout, so the document's value
     * must stay within 0 to 3 for setVisible to select it.
     */
    private String[] pageLayoutOptions = {bundle.getString("pl_default"), bundle.getString("pl_singlePage"), bundle.getString("pl_continuous"), bundle.getString("pl_continuousFacing")};
    /**
     * Ten fixed percentages followed by four bundle-named fit modes, fourteen entries in all. The
     * selected index, 0 to 13, is what gets stored as document.magnification.
     */
    private String[] magnificationOptions = {"1600%", "800%", "400%", "200%", "150%", "125%", "100%", "75%", "50%", "25%", bundle.getString("fit_window"), bundle.getString("fit_width"), bundle.getString("fit_visible"), bundle.getString("fit_default")};

    protected JTextField authorField;
    /**
     * Holds the three initial-view radios so that selecting one deselects the other two.
     */
    protected ButtonGroup viewGroup;
    protected JButton cancelButton;
    protected JCheckBox windowCenterCheck;
    protected JCheckBox noContentCopyingCheck;
    protected JCheckBox windowDisplayCheck;
    protected JCheckBox noAddingChangingCheck;
    protected JCheckBox noChangingCheck;
    protected JCheckBox windowControlCheck;
    protected JCheckBox menuBarCheck;
    protected JCheckBox toolBarCheck;
    protected JLabel titleLabel;
    protected JLabel keywordsLabel;
    protected JLabel subjectLabel;
    protected JLabel authorLabel;
    protected JLabel userPasswordLabel;
    protected JLabel masterPasswordLabel;
    protected JLabel encryptionLevelLabel;
    protected JLabel pageLayoutLabel;
    protected JLabel pageNumberLabel;
    protected JLabel magnificationLabel;
    protected JPanel descriptionPanel;
    protected JPanel securityPanel;
    protected JPanel initialViewPanel;
    protected JPanel windowOptionsPanel;
    protected JPanel buttonPanel;
    protected JScrollPane keywordsScroll;
    protected JTextPane keywordsArea;
    protected JComboBox encryptionCombo;
    protected JComboBox magnificationCombo;
    protected JPanel generalPanel;
    protected JPanel mainPanel;
    protected JButton okButton;
    protected JCheckBox windowOpenCheck;
    protected JRadioButton bookmarksRadio;
    protected JComboBox pageLayoutCombo;
    protected JTextField pageNumberField;
    protected JRadioButton pagesRadio;
    protected JRadioButton thumbsRadio;
    protected JLabel ofLabel;
    protected JPasswordField masterPasswordField;
    protected JCheckBox noPrintingCheck;
    protected JCheckBox windowResizeCheck;
    protected JTabbedPane tabbedPane;
    protected JTextField subjectField;
    protected JTextField titleField;
    /**
     * The four titled borders are built at the start of initComponents so the panels can use them,
     * and the constructor applies them again afterwards.
     */
    protected TitledBorder settingsBorder;
    protected TitledBorder securityBorder;
    protected TitledBorder initialViewBorder;
    protected TitledBorder windowOptionsBorder;
    protected JPasswordField userPasswordField;
    protected JPanel viewPanel;

    /**
     * One instance serves as both the action listener on the two buttons and the item listener on
     * the encryption combo. It dispatches on the identity of the event source.
     */
    private class ControlListener implements ActionListener, ItemListener
    {

        ControlListener()
        {}

        /**
         * Only cancelButton and okButton are registered for actions, so any other source is
         * ignored.
         */
        public void actionPerformed(ActionEvent e)
        {
            if (e.getSource() == cancelButton)
                onCancel(e);
            else
                if (e.getSource() == okButton)
                    applyProperties(e);
        }

        /**
         * Only encryptionCombo registers for item events. A change of selection delivers both a
         * deselect event and a select event here; onEncryptionChanged keeps only the select.
         */
        public void itemStateChanged(ItemEvent e)
        {
            if (e.getSource() == encryptionCombo)
                onEncryptionChanged(e);
        }
    }


    /**
     * Builds the controls, applies read-only mode when viewer.testMode is set, and leaves the
     * dialog hidden. Callers show it with setVisible(true), which loads the document's values.
     */
    public DocumentPropertiesDialog(MainWindow parentFrame)
    {
        // The owner is the Frame that contains parentFrame. The third argument makes the dialog
        // modal, so showing it blocks input to the owner until it closes.
        super(JOptionPane.getFrameForComponent(parentFrame), "", true);
        viewer = parentFrame;
        initComponents();
        // While viewer.testMode is set, the dialog opens read-only. OK is hidden and the
        // editable fields are disabled, so Cancel is the only way out.
        boolean enable = true;
        if (viewer.testMode)
            enable = false;
        okButton.setVisible(enable);
        titleField.setEnabled(enable);
        subjectField.setEnabled(enable);
        authorField.setEnabled(enable);
        encryptionCombo.setEnabled(enable);
        keywordsArea.setEnabled(enable);
        masterPasswordField.setEnabled(enable);
        userPasswordField.setEnabled(enable);
        pagesRadio.setEnabled(enable);
        bookmarksRadio.setEnabled(enable);
        thumbsRadio.setEnabled(enable);
        pageNumberField.setEnabled(enable);
        magnificationCombo.setEnabled(enable);
        pageLayoutCombo.setEnabled(enable);
        windowResizeCheck.setEnabled(enable);
        windowOpenCheck.setEnabled(enable);
        windowCenterCheck.setEnabled(enable);
        windowDisplayCheck.setEnabled(enable);
        menuBarCheck.setEnabled(enable);
        toolBarCheck.setEnabled(enable);
        windowControlCheck.setEnabled(enable);
        if (MainWindow.osName.startsWith("Mac"));
        descriptionPanel.setBorder(settingsBorder);
        securityPanel.setBorder(securityBorder);
        initialViewPanel.setBorder(initialViewBorder);
        windowOptionsPanel.setBorder(windowOptionsBorder);
        // Index 13 is the last of the fourteen magnification entries, the fit_default choice.
        // setVisible replaces it with the document's value.
        magnificationCombo.setSelectedIndex(13);
        setTitle(bundle.getString("Document_Properties"));
        // Centers the dialog over the main window. This runs after initComponents has fixed the
        // dialog's size, so the centering uses the final dimensions.
        setLocationRelativeTo(parentFrame);
        // Goes through the overridden setVisible. With false, it skips the reload from the
        // document and only hides the dialog.
        setVisible(false);
        // Under a look and feel that draws its own window decorations, style 2
        // (JRootPane.PLAIN_DIALOG) gives the dialog a plain dialog frame.
        if (JDialog.isDefaultLookAndFeelDecorated() && UIManager.getLookAndFeel().getSupportsWindowDecorations())
            getRootPane().setWindowDecorationStyle(2);
    }

    /**
     * Exchanges the screen positions of OK and Cancel by trading their bounds. buttonPanel uses a
     * FlowLayout, so the swap lasts only until that panel next lays out its children.
     */
    public void swapButtonBounds()
    {
        Rectangle okRect = okButton.getBounds();
        Rectangle cancelRect = cancelButton.getBounds();
        cancelButton.setBounds(okRect);
        okButton.setBounds(cancelRect);
    }

    /**
     * Creates, configures and places every control, then sets the fixed dialog size of 393 by 499.
     * Most panels use a null layout, so each child's position comes only from the setBounds call
     * after its add. The constructor relies on every field being non-null when this returns.
     */
    private void initComponents()
    {
        settingsBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow), bundle.getString("Settings"));
        securityBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow), bundle.getString("Security_Permissions"));
        viewGroup = new ButtonGroup();
        initialViewBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow), bundle.getString("initialView"));
        windowOptionsBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow), bundle.getString("window_options"));
        mainPanel = new JPanel();
        tabbedPane = new JTabbedPane();
        generalPanel = new JPanel();
        descriptionPanel = new JPanel();
        titleLabel = new JLabel();
        titleField = new JTextField();
        subjectLabel = new JLabel();
        subjectField = new JTextField();
        authorLabel = new JLabel();
        authorField = new JTextField();
        keywordsLabel = new JLabel();
        keywordsScroll = new JScrollPane();
        keywordsArea = new JTextPane();
        securityPanel = new JPanel();
        encryptionLevelLabel = new JLabel();
        encryptionCombo = new JComboBox();
        noPrintingCheck = new JCheckBox();
        noChangingCheck = new JCheckBox();
        noContentCopyingCheck = new JCheckBox();
        noAddingChangingCheck = new JCheckBox();
        userPasswordLabel = new JLabel();
        userPasswordField = new JPasswordField();
        masterPasswordLabel = new JLabel();
        masterPasswordField = new JPasswordField();
        viewPanel = new JPanel();
        initialViewPanel = new JPanel();
        pagesRadio = new JRadioButton();
        bookmarksRadio = new JRadioButton();
        thumbsRadio = new JRadioButton();
        pageNumberLabel = new JLabel();
        pageNumberField = new JTextField();
        ofLabel = new JLabel();
        magnificationLabel = new JLabel();
        magnificationCombo = new JComboBox();
        pageLayoutLabel = new JLabel();
        pageLayoutCombo = new JComboBox();
        windowOptionsPanel = new JPanel();
        windowResizeCheck = new JCheckBox();
        windowCenterCheck = new JCheckBox();
        windowOpenCheck = new JCheckBox();
        windowDisplayCheck = new JCheckBox();
        menuBarCheck = new JCheckBox();
        toolBarCheck = new JCheckBox();
        windowControlCheck = new JCheckBox();
        buttonPanel = new JPanel();
        cancelButton = new JButton();
        okButton = new JButton();
        // The same listener is registered on encryptionCombo, cancelButton and okButton, so
        // ControlListener must tell them apart by source.
        ControlListener controlListener = new ControlListener();
        ResourceBundle bundle = ResourceBundle.getBundle("resources/doc");
        setTitle(bundle.getString("Document_Properties"));
        setBackground(SystemColor.control);
        setModal(true);
        setResizable(false);
        // A one-row grid with a single child, so mainPanel fills the whole content pane.
        getContentPane().setLayout(new GridLayout(1, 0));
        // With no layout manager, the tabbed pane and button panel stay at the pixel bounds given
        // below, and nothing moves when labels are translated.
        mainPanel.setLayout(null);
        tabbedPane.setMaximumSize(new Dimension(32767, 426));
        tabbedPane.setMinimumSize(new Dimension(36, 426));
        tabbedPane.setPreferredSize(new Dimension(360, 350));
        generalPanel.setMaximumSize(new Dimension(350, 350));
        generalPanel.setPreferredSize(new Dimension(350, 350));
        generalPanel.setLayout(null);
        descriptionPanel.setBorder(settingsBorder);
        descriptionPanel.setFont(MainWindow.defaultFont);
        descriptionPanel.setOpaque(false);
        descriptionPanel.setLayout(null);
        // Each text control takes its own default font shrunk by one point; the same derivation
        // repeats for every label, field, combo and checkbox below.
        titleLabel.setFont(titleLabel.getFont().deriveFont(titleLabel.getFont().getSize() - 1F));
        // Value 4 is SwingConstants.RIGHT, so the label text sits against the field to its right.
        // The other labels repeat this.
        titleLabel.setHorizontalAlignment(4);
        titleLabel.setText(bundle.getString("Title"));
        titleLabel.setAlignmentX(1.0F);
        descriptionPanel.add(titleLabel);
        titleLabel.setBounds(12, 20, 62, 20);
        titleField.setFont(titleField.getFont().deriveFont(titleField.getFont().getSize() - 1F));
        titleField.setFocusCycleRoot(true);
        descriptionPanel.add(titleField);
        titleField.setBounds(74, 17, 237, 27);
        subjectLabel.setFont(subjectLabel.getFont().deriveFont(subjectLabel.getFont().getSize() - 1F));
        subjectLabel.setHorizontalAlignment(4);
        subjectLabel.setText(bundle.getString("Subject"));
        subjectLabel.setAlignmentX(1.0F);
        descriptionPanel.add(subjectLabel);
        subjectLabel.setBounds(12, 42, 62, 20);
        subjectField.setFont(subjectField.getFont().deriveFont(subjectField.getFont().getSize() - 1F));
        descriptionPanel.add(subjectField);
        subjectField.setBounds(74, 39, 237, 27);
        authorLabel.setFont(authorLabel.getFont().deriveFont(authorLabel.getFont().getSize() - 1F));
        authorLabel.setHorizontalAlignment(4);
        authorLabel.setText(bundle.getString("Author"));
        authorLabel.setAlignmentX(1.0F);
        descriptionPanel.add(authorLabel);
        authorLabel.setBounds(12, 64, 62, 20);
        authorField.setFont(authorField.getFont().deriveFont(authorField.getFont().getSize() - 1F));
        descriptionPanel.add(authorField);
        authorField.setBounds(74, 61, 237, 27);
        keywordsLabel.setFont(keywordsLabel.getFont().deriveFont(keywordsLabel.getFont().getSize() - 1F));
        keywordsLabel.setHorizontalAlignment(4);
        keywordsLabel.setText(bundle.getString("Keywords"));
        keywordsLabel.setAlignmentX(1.0F);
        descriptionPanel.add(keywordsLabel);
        keywordsLabel.setBounds(8, 88, 66, 15);
        // Value 31 is HORIZONTAL_SCROLLBAR_NEVER, so long keyword lines wrap in the text pane
        // instead of scrolling sideways.
        keywordsScroll.setHorizontalScrollBarPolicy(31);
        keywordsScroll.setAutoscrolls(true);
        keywordsScroll.setFocusable(false);
        keywordsScroll.setMaximumSize(new Dimension(230, 47));
        keywordsScroll.setMinimumSize(new Dimension(230, 47));
        keywordsScroll.setPreferredSize(new Dimension(230, 47));
        keywordsArea.setFont(keywordsArea.getFont().deriveFont(keywordsArea.getFont().getSize() - 1F));
        keywordsScroll.setViewportView(keywordsArea);
        descriptionPanel.add(keywordsScroll);
        keywordsScroll.setBounds(77, 88, 231, 47);
        generalPanel.add(descriptionPanel);
        descriptionPanel.setBounds(14, 13, 330, 146);
        securityPanel.setBorder(securityBorder);
        securityPanel.setFont(MainWindow.defaultFont);
        securityPanel.setOpaque(false);
        securityPanel.setLayout(null);
        encryptionLevelLabel.setFont(encryptionLevelLabel.getFont().deriveFont(encryptionLevelLabel.getFont().getSize() - 1F));
        encryptionLevelLabel.setHorizontalAlignment(4);
        encryptionLevelLabel.setText(bundle.getString("Encryption_Level"));
        encryptionLevelLabel.setAlignmentX(1.0F);
        securityPanel.add(encryptionLevelLabel);
        encryptionLevelLabel.setBounds(4, 22, 114, 15);
        encryptionCombo.setFont(encryptionCombo.getFont().deriveFont(encryptionCombo.getFont().getSize() - 1F));
        encryptionCombo.setModel(new DefaultComboBoxModel(encryptionOptions));
        encryptionCombo.setMaximumSize(new Dimension(32767, 21));
        encryptionCombo.setMinimumSize(new Dimension(31, 21));
        encryptionCombo.setPreferredSize(new Dimension(31, 21));
        // The item listener is added only after the model is set, so loading the options here
        // never reaches onEncryptionChanged.
        encryptionCombo.addItemListener(controlListener);
        securityPanel.add(encryptionCombo);
        encryptionCombo.setBounds(124, 19, 186, 23);
        noPrintingCheck.setFont(noPrintingCheck.getFont().deriveFont(noPrintingCheck.getFont().getSize() - 1F));
        noPrintingCheck.setText(bundle.getString("No_Printing"));
        // The four permission checkboxes start disabled to match the initial combo index 0, no
        // encryption. Only setSecurityOptionsEnabled(true) turns them on.
        noPrintingCheck.setEnabled(false);
        securityPanel.add(noPrintingCheck);
        noPrintingCheck.setBounds(20, 46, 286, 23);
        noChangingCheck.setFont(noChangingCheck.getFont().deriveFont(noChangingCheck.getFont().getSize() - 1F));
        noChangingCheck.setText(bundle.getString("No_Changing"));
        noChangingCheck.setEnabled(false);
        securityPanel.add(noChangingCheck);
        noChangingCheck.setBounds(20, 70, 280, 23);
        noContentCopyingCheck.setFont(noContentCopyingCheck.getFont().deriveFont(noContentCopyingCheck.getFont().getSize() - 1F));
        noContentCopyingCheck.setText(bundle.getString("No_Content_Copying"));
        noContentCopyingCheck.setEnabled(false);
        securityPanel.add(noContentCopyingCheck);
        noContentCopyingCheck.setBounds(20, 94, 280, 23);
        noAddingChangingCheck.setFont(noAddingChangingCheck.getFont().deriveFont(noAddingChangingCheck.getFont().getSize() - 1F));
        noAddingChangingCheck.setText(bundle.getString("No_Adding_or_Changing"));
        noAddingChangingCheck.setEnabled(false);
        securityPanel.add(noAddingChangingCheck);
        noAddingChangingCheck.setBounds(20, 118, 290, 23);
        userPasswordLabel.setFont(userPasswordLabel.getFont().deriveFont(userPasswordLabel.getFont().getSize() - 1F));
        userPasswordLabel.setHorizontalAlignment(4);
        userPasswordLabel.setText(bundle.getString("User_Password"));
        userPasswordLabel.setToolTipText(bundle.getString("Password_Required_to_Open"));
        userPasswordLabel.setAlignmentX(1.0F);
        securityPanel.add(userPasswordLabel);
        userPasswordLabel.setBounds(5, 156, 119, 15);
        userPasswordField.setFont(userPasswordField.getFont().deriveFont(userPasswordField.getFont().getSize() - 1F));
        securityPanel.add(userPasswordField);
        userPasswordField.setBounds(124, 150, 186, 27);
        masterPasswordLabel.setFont(masterPasswordLabel.getFont().deriveFont(masterPasswordLabel.getFont().getSize() - 1F));
        masterPasswordLabel.setHorizontalAlignment(4);
        masterPasswordLabel.setText(bundle.getString("Master_Password"));
        masterPasswordLabel.setToolTipText(bundle.getString("Password_Required_to_Change_Permissions_and_Passwords"));
        masterPasswordLabel.setAlignmentX(1.0F);
        securityPanel.add(masterPasswordLabel);
        masterPasswordLabel.setBounds(9, 179, 115, 15);
        masterPasswordField.setFont(masterPasswordField.getFont().deriveFont(masterPasswordField.getFont().getSize() - 1F));
        securityPanel.add(masterPasswordField);
        masterPasswordField.setBounds(124, 174, 186, 27);
        generalPanel.add(securityPanel);
        securityPanel.setBounds(14, 164, 330, 215);
        // The General tab holds the description and security panels; the View tab added below
        // holds the initial view and window options.
        tabbedPane.addTab(bundle.getString("General"), generalPanel);
        viewPanel.setDoubleBuffered(false);
        viewPanel.setMaximumSize(new Dimension(355, 426));
        viewPanel.setMinimumSize(new Dimension(355, 426));
        viewPanel.setLayout(null);
        initialViewPanel.setBorder(initialViewBorder);
        initialViewPanel.setFont(MainWindow.defaultFont);
        initialViewPanel.setOpaque(false);
        initialViewPanel.setLayout(null);
        // Each radio joins viewGroup before it is placed, so only one initial-view choice can be
        // on at a time.
        viewGroup.add(pagesRadio);
        pagesRadio.setFont(pagesRadio.getFont().deriveFont(pagesRadio.getFont().getSize() - 1F));
        pagesRadio.setText(bundle.getString("iv_page"));
        pagesRadio.setFocusPainted(false);
        initialViewPanel.add(pagesRadio);
        pagesRadio.setBounds(20, 21, 258, 24);
        viewGroup.add(bookmarksRadio);
        bookmarksRadio.setFont(bookmarksRadio.getFont().deriveFont(bookmarksRadio.getFont().getSize() - 1F));
        bookmarksRadio.setText(bundle.getString("iv_bookmarks"));
        bookmarksRadio.setFocusPainted(false);
        initialViewPanel.add(bookmarksRadio);
        bookmarksRadio.setBounds(20, 45, 258, 24);
        viewGroup.add(thumbsRadio);
        thumbsRadio.setFont(thumbsRadio.getFont().deriveFont(thumbsRadio.getFont().getSize() - 1F));
        thumbsRadio.setText(bundle.getString("iv_thumbs"));
        thumbsRadio.setFocusPainted(false);
        initialViewPanel.add(thumbsRadio);
        thumbsRadio.setBounds(20, 69, 257, 23);
        pageNumberLabel.setFont(pageNumberLabel.getFont().deriveFont(pageNumberLabel.getFont().getSize() - 1F));
        pageNumberLabel.setHorizontalAlignment(4);
        pageNumberLabel.setText(bundle.getString("page_number"));
        pageNumberLabel.setAlignmentX(1.0F);
        initialViewPanel.add(pageNumberLabel);
        pageNumberLabel.setBounds(2, 99, 135, 19);
        pageNumberField.setFont(MainWindow.defaultFont);
        // Placeholder text from the bundle. setVisible overwrites it with document.initialPage
        // before the dialog is shown.
        pageNumberField.setText(bundle.getString("docPropertiesMac.pageNumber.text"));
        initialViewPanel.add(pageNumberField);
        pageNumberField.setBounds(140, 94, 80, 28);
        ofLabel.setFont(ofLabel.getFont().deriveFont(ofLabel.getFont().getSize() - 1F));
        ofLabel.setHorizontalAlignment(2);
        ofLabel.setText(bundle.getString("of"));
        ofLabel.setAlignmentX(1.0F);
        initialViewPanel.add(ofLabel);
        ofLabel.setBounds(222, 99, 74, 19);
        magnificationLabel.setFont(magnificationLabel.getFont().deriveFont(magnificationLabel.getFont().getSize() - 1F));
        magnificationLabel.setHorizontalAlignment(4);
        magnificationLabel.setText(bundle.getString("magnification"));
        magnificationLabel.setAlignmentX(1.0F);
        initialViewPanel.add(magnificationLabel);
        magnificationLabel.setBounds(3, 123, 135, 19);
        magnificationCombo.setFont(magnificationCombo.getFont().deriveFont(magnificationCombo.getFont().getSize() - 1F));
        magnificationCombo.setModel(new DefaultComboBoxModel(magnificationOptions));
        magnificationCombo.setMaximumSize(new Dimension(32767, 21));
        magnificationCombo.setMinimumSize(new Dimension(31, 21));
        magnificationCombo.setPreferredSize(new Dimension(31, 21));
        initialViewPanel.add(magnificationCombo);
        magnificationCombo.setBounds(137, 121, 169, 24);
        pageLayoutLabel.setFont(pageLayoutLabel.getFont().deriveFont(pageLayoutLabel.getFont().getSize() - 1F));
        pageLayoutLabel.setHorizontalAlignment(4);
        pageLayoutLabel.setText(bundle.getString("Page_Layout"));
        pageLayoutLabel.setAlignmentX(1.0F);
        initialViewPanel.add(pageLayoutLabel);
        pageLayoutLabel.setBounds(3, 149, 135, 19);
        pageLayoutCombo.setFont(pageLayoutCombo.getFont().deriveFont(pageLayoutCombo.getFont().getSize() - 1F));
        pageLayoutCombo.setModel(new DefaultComboBoxModel(pageLayoutOptions));
        pageLayoutCombo.setMaximumSize(new Dimension(32767, 21));
        pageLayoutCombo.setMinimumSize(new Dimension(31, 21));
        pageLayoutCombo.setPreferredSize(new Dimension(31, 21));
        initialViewPanel.add(pageLayoutCombo);
        pageLayoutCombo.setBounds(137, 147, 169, 24);
        viewPanel.add(initialViewPanel);
        initialViewPanel.setBounds(14, 13, 330, 182);
        windowOptionsPanel.setBorder(windowOptionsBorder);
        windowOptionsPanel.setFont(MainWindow.defaultFont);
        windowOptionsPanel.setOpaque(false);
        windowOptionsPanel.setLayout(null);
        windowResizeCheck.setFont(windowResizeCheck.getFont().deriveFont(windowResizeCheck.getFont().getSize() - 1F));
        windowResizeCheck.setText(bundle.getString("win_resize"));
        windowResizeCheck.setMaximumSize(new Dimension(180, 24));
        windowResizeCheck.setMinimumSize(new Dimension(180, 24));
        windowResizeCheck.setPreferredSize(new Dimension(180, 24));
        windowOptionsPanel.add(windowResizeCheck);
        windowResizeCheck.setBounds(20, 24, 283, 20);
        windowCenterCheck.setFont(windowCenterCheck.getFont().deriveFont(windowCenterCheck.getFont().getSize() - 1F));
        windowCenterCheck.setText(bundle.getString("win_center"));
        windowOptionsPanel.add(windowCenterCheck);
        windowCenterCheck.setBounds(20, 45, 283, 20);
        windowOpenCheck.setFont(windowOpenCheck.getFont().deriveFont(windowOpenCheck.getFont().getSize() - 1F));
        windowOpenCheck.setText(bundle.getString("win_open"));
        windowOptionsPanel.add(windowOpenCheck);
        windowOpenCheck.setBounds(20, 66, 283, 20);
        windowDisplayCheck.setFont(windowDisplayCheck.getFont().deriveFont(windowDisplayCheck.getFont().getSize() - 1F));
        windowDisplayCheck.setText(bundle.getString("win_display"));
        windowOptionsPanel.add(windowDisplayCheck);
        windowDisplayCheck.setBounds(20, 87, 283, 20);
        menuBarCheck.setFont(menuBarCheck.getFont().deriveFont(menuBarCheck.getFont().getSize() - 1F));
        menuBarCheck.setText(bundle.getString("ui_menubar"));
        windowOptionsPanel.add(menuBarCheck);
        menuBarCheck.setBounds(20, 108, 283, 20);
        toolBarCheck.setFont(toolBarCheck.getFont().deriveFont(toolBarCheck.getFont().getSize() - 1F));
        toolBarCheck.setText(bundle.getString("ui_toolbar"));
        windowOptionsPanel.add(toolBarCheck);
        toolBarCheck.setBounds(20, 129, 283, 20);
        windowControlCheck.setFont(windowControlCheck.getFont().deriveFont(windowControlCheck.getFont().getSize() - 1F));
        windowControlCheck.setText(bundle.getString("ui_winControl"));
        windowOptionsPanel.add(windowControlCheck);
        windowControlCheck.setBounds(20, 150, 283, 20);
        viewPanel.add(windowOptionsPanel);
        windowOptionsPanel.setBounds(14, 197, 330, 182);
        tabbedPane.addTab(bundle.getString("View"), viewPanel);
        mainPanel.add(tabbedPane);
        // The tabbed pane keeps these absolute bounds regardless of the size hints set on it
        // earlier, because mainPanel has no layout manager.
        tabbedPane.setBounds(7, 6, 379, 432);
        buttonPanel.setMinimumSize(new Dimension(0, 0));
        // Value 2 is FlowLayout.RIGHT, so the buttons line up against the right edge in the order
        // they are added: Cancel, then OK.
        buttonPanel.setLayout(new FlowLayout(2));
        cancelButton.setText(bundle.getString("Cancel"));
        cancelButton.setFocusPainted(false);
        cancelButton.setMaximumSize(new Dimension(100, 26));
        cancelButton.setMinimumSize(new Dimension(100, 26));
        cancelButton.setPreferredSize(new Dimension(100, 26));
        cancelButton.addActionListener(controlListener);
        buttonPanel.add(cancelButton);
        okButton.setText(bundle.getString("Okay"));
        okButton.setFocusPainted(false);
        okButton.setMaximumSize(new Dimension(75, 26));
        okButton.setMinimumSize(new Dimension(75, 26));
        okButton.setPreferredSize(new Dimension(75, 26));
        okButton.addActionListener(controlListener);
        buttonPanel.add(okButton);
        mainPanel.add(buttonPanel);
        buttonPanel.setBounds(0, 426, 371, 40);
        getContentPane().add(mainPanel);
        // Fixes the final size; together with setResizable(false) this keeps the absolute layout
        // from being stretched.
        setSize(new Dimension(393, 499));
    }

    /**
     * Turns the selected encryption index into encryptionLevel, updates the last permission
     * checkbox's caption and switches the security controls. For example, choosing index 2 gives
     * 128, the No_Form_Field caption and enabled checkboxes.
     */
    private void onEncryptionChanged(ItemEvent event)
    {
        // Value 1 is ItemEvent.SELECTED. Each change also sends a DESELECTED event for the old
        // item, which would otherwise repeat the work.
        if (event.getStateChange() == 1)
        {
            // Any index above 3 falls to the last branch and gives 256, since the combo holds five
            // entries.
            int choice = encryptionCombo.getSelectedIndex();
            if (choice == 0)
            {
                encryptionLevel = 0;
                noAddingChangingCheck.setText(bundle.getString("No_Adding_or_Changing"));
                setSecurityOptionsEnabled(false);
            } else
                if (choice == 1)
                {
                    encryptionLevel = 40;
                    noAddingChangingCheck.setText(bundle.getString("No_Adding_or_Changing"));
                    setSecurityOptionsEnabled(true);
                } else
                    if (choice == 2)
                    {
                        encryptionLevel = 128;
                        // At 128 and above, the fourth checkbox shows the form-field caption; at
                        // 40 or with no encryption it shows the adding-or-changing caption.
                        noAddingChangingCheck.setText(bundle.getString("No_Form_Field"));
                        setSecurityOptionsEnabled(true);
                    } else
                        if (choice == 3)
                        {
                            // 129 stands for 128-bit AES
                            encryptionLevel = 129;
                            noAddingChangingCheck.setText(bundle.getString("No_Form_Field"));
                            setSecurityOptionsEnabled(true);
                        } else
                        {
                            encryptionLevel = 256;
                            noAddingChangingCheck.setText(bundle.getString("No_Form_Field"));
                            setSecurityOptionsEnabled(true);
                        }
        }
    }

    /**
     * Turns the four permission checkboxes and the master password field on or off together. The
     * user password field is left alone, so it stays editable with no encryption.
     */
    private void setSecurityOptionsEnabled(boolean b)
    {
        // When disabling, every restriction is cleared first, so switching back to no encryption
        // never leaves a hidden restriction behind to be saved by applyProperties.
        if (!b)
        {
            noPrintingCheck.setSelected(b);
            noChangingCheck.setSelected(b);
            noContentCopyingCheck.setSelected(b);
            noAddingChangingCheck.setSelected(b);
        }
        noPrintingCheck.setEnabled(b);
        noChangingCheck.setEnabled(b);
        noContentCopyingCheck.setEnabled(b);
        noAddingChangingCheck.setEnabled(b);
        masterPasswordField.setEnabled(b);
    }

    /**
     * Closes the dialog without touching the document; edits made in the controls are dropped and
     * reloaded from the document on the next show.
     */
    private void onCancel(ActionEvent event)
    {
        dispose();
    }

    /**
     * Runs on OK. It checks for a master password, copies every control into viewer.document,
     * fixes up the initial page and disposes the dialog. Fields are written in the order shown, so
     * a setter that throws leaves the earlier ones already changed.
     */
    private void applyProperties(ActionEvent event)
    {
        if (viewer.testMode) onCancel(null);

        // Any encryption level above 0 needs a non-empty master password. The user password may
        // stay empty.
        if(encryptionLevel > 0 &&
           (masterPasswordField.getText() == null || masterPasswordField.getText().length() == 0))
        {
            // Type 2 is WARNING_MESSAGE. The early return keeps the dialog open and writes
            // nothing, so the user can type a password and press OK again.
            JOptionPane.showMessageDialog(this, bundle.getString("noPassword"), bundle.getString("noPasswordTitle"), 2);
            this.repaint();
            return;
        }
        
        // Text is copied as typed; an empty field stores an empty string.
        viewer.document.setAuthor(authorField.getText());
        viewer.document.setTitle(titleField.getText());
        viewer.document.setSubject(subjectField.getText());
        viewer.document.setKeywords(keywordsArea.getText());
        // Both passwords are stored even when encryptionLevel is 0.
        viewer.document.setMasterPassword(masterPasswordField.getText());
        viewer.document.setUserPassword(userPasswordField.getText());
        // 0 marks a restricted permission, 1 an allowed one
        int printing = noPrintingCheck.isSelected() ? 0 : 1;
        int changing = noChangingCheck.isSelected() ? 0 : 1;
        int copying = noContentCopyingCheck.isSelected() ? 0 : 1;
        int adding = noAddingChangingCheck.isSelected() ? 0 : 1;
        // The argument order printing, changing, copying, adding must match the indices 0 to 3
        // that setVisible reads back from getPermissions.
        viewer.document.setPermissions(printing, changing, copying, adding);
        viewer.document.setEncryptionLevel(encryptionLevel);
        // The three flags come from one ButtonGroup, so at most one of them is true.
        viewer.document.initialViewPage = pagesRadio.isSelected();
        viewer.document.initialViewBookmarks = bookmarksRadio.isSelected();
        viewer.document.initialViewThumbs = thumbsRadio.isSelected();
        // Combo indices are stored as they are, not as text, so pageLayout is 0 to 3 and
        // magnification, below, is 0 to 13.
        viewer.document.pageLayout = pageLayoutCombo.getSelectedIndex();
        viewer.document.winResize = windowResizeCheck.isSelected();
        viewer.document.winCenter = windowCenterCheck.isSelected();
        viewer.document.winOpen = windowOpenCheck.isSelected();
        viewer.document.winDisplay = windowDisplayCheck.isSelected();
        viewer.document.uiMenuBar = menuBarCheck.isSelected();
        viewer.document.uiToolBar = toolBarCheck.isSelected();
        viewer.document.uiWinControl = windowControlCheck.isSelected();
        
        // Empty or non-numeric text, or a number below 1, gives page 1. A number past the end is
        // cut to the page count; for example, "50" in a 12-page document becomes 12.
        int pageNumber = 1;
        String text = pageNumberField.getText();
        // A null or empty field skips parsing and keeps the default page 1.
        if (text != null && text.length() > 0)
        {
            try
            {
                pageNumber = Integer.parseInt(text);
                if (pageNumber < 1)
                    pageNumber = 1;
                // The upper bound is applied after the lower one, so a page count of 0 would turn
                // any positive entry into 0.
                int totalPages = viewer.document.getPageCount();
                if (pageNumber > totalPages)
                    pageNumber = totalPages;
            }
            catch (NumberFormatException e) {
                pageNumber = 1;
            }
        }
        viewer.document.initialPage = pageNumber;
        viewer.document.magnification = magnificationCombo.getSelectedIndex();
        // Reached only when validation passed; the document now holds every value from the
        // controls.
        dispose();
    }

    /**
     * When showing, it loads every control from viewer.document before calling the superclass. The
     * superclass call blocks for a modal dialog, so the loading must come first. Hiding just
     * passes through.
     */
    @Override
    public void setVisible(boolean b)
    {
        if (b)
        {
            // Hiding OK follows viewer.testMode at show time, not just at construction.
            if (viewer.testMode)
                okButton.setVisible(false);
            else
                okButton.setVisible(true);
            // These setters get their text straight from the document, so the fields show whatever
            // the document currently holds.
            authorField.setText(viewer.document.getAuthor());
            titleField.setText(viewer.document.getTitle());
            subjectField.setText(viewer.document.getSubject());
            keywordsArea.setText(viewer.document.getKeywords());
            masterPasswordField.setText(viewer.document.getMasterPassword());
            userPasswordField.setText(viewer.document.getUserPassword());
            // Resetting to index 0 first ensures the later setSelectedIndex call is a real change,
            // so onEncryptionChanged fires and enables the permission controls for an encrypted
            // document.
            encryptionCombo.setSelectedIndex(0);
            // This is read after the reset to index 0, because the DESELECTED/SELECTED events from
            // that reset set encryptionLevel to 0.
            encryptionLevel = viewer.document.getEncryptionLevel();
            // Maps the stored level back to a combo index: 40 to 1, 128 to 2, 129 to 3, 256 to 4.
            // Any other level leaves the combo at index 0 while encryptionLevel keeps the
            // document's value.
            if (encryptionLevel == 40)
            {
                noAddingChangingCheck.setText(bundle.getString("No_Adding_or_Changing"));
                encryptionCombo.setSelectedIndex(1);
            } else
                if (encryptionLevel == 128)
                {
                    noAddingChangingCheck.setText(bundle.getString("No_Form_Field"));
                    encryptionCombo.setSelectedIndex(2);
                }
                else if (encryptionLevel == 129)
                {
                    noAddingChangingCheck.setText(bundle.getString("No_Form_Field"));
                    encryptionCombo.setSelectedIndex(3);
                }
                else if (encryptionLevel == 256)
                {
                    noAddingChangingCheck.setText(bundle.getString("No_Form_Field"));
                    encryptionCombo.setSelectedIndex(4);
                }
            // The checkboxes are set only after the combo has settled, because the index-0 event
            // clears all four through setSecurityOptionsEnabled(false).
            noPrintingCheck.setSelected(false);
            noChangingCheck.setSelected(false);
            noContentCopyingCheck.setSelected(false);
            noAddingChangingCheck.setSelected(false);
            // Four values in the same order that applyProperties passes to setPermissions, where 0
            // marks a restriction. For example, {0, 1, 1, 1} ticks only No Printing.
            int permissions[] = viewer.document.getPermissions();
            if (permissions[0] == 0)
                noPrintingCheck.setSelected(true);
            if (permissions[1] == 0)
                noChangingCheck.setSelected(true);
            if (permissions[2] == 0)
                noContentCopyingCheck.setSelected(true);
            if (permissions[3] == 0)
                noAddingChangingCheck.setSelected(true);
            // Setting a radio to true deselects the others through viewGroup.
            pagesRadio.setSelected(viewer.document.initialViewPage);
            bookmarksRadio.setSelected(viewer.document.initialViewBookmarks);
            thumbsRadio.setSelected(viewer.document.initialViewThumbs);
            // JComboBox.setSelectedIndex throws IllegalArgumentException for an index outside the
            // list, so document.pageLayout must be 0 to 3 and document.magnification 0 to 13.
            pageLayoutCombo.setSelectedIndex(viewer.document.pageLayout);
            windowResizeCheck.setSelected(viewer.document.winResize);
            windowCenterCheck.setSelected(viewer.document.winCenter);
            windowOpenCheck.setSelected(viewer.document.winOpen);
            windowDisplayCheck.setSelected(viewer.document.winDisplay);
            menuBarCheck.setSelected(viewer.document.uiMenuBar);
            toolBarCheck.setSelected(viewer.document.uiToolBar);
            windowControlCheck.setSelected(viewer.document.uiWinControl);
            // Shows the stored page as plain text. applyProperties parses it again and limits it
            // to the page range.
            pageNumberField.setText("" + viewer.document.initialPage);
            magnificationCombo.setSelectedIndex(viewer.document.magnification);
            // The count is joined straight onto the bundle's "of" text; for a 12-page document the
            // label shows that text followed by 12.
            ofLabel.setText(bundle.getString("of") + viewer.document.getPageCount());
        }
        // For a modal dialog this call does not return until the dialog is hidden or disposed by
        // OK or Cancel.
        super.setVisible(b);
    }
}
