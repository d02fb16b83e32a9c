package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import app.config.Settings;

/**
 * Modal dialog for editing, loading and saving program settings
 */
public class OptionsDialog2 extends JDialog
{
    // ================================================================
    // OWNER WINDOW REFERENCE
    private MainWindow mainFrame;

    // ================================================================
    // LOCALE SPECIFIC FIELDS
    private static final ResourceBundle messages = ResourceBundle.getBundle("resources/progoptions");

    // ================================================================
    // PROJECT AND EXTERNAL PROGRAM PATHS
    private String lastProjectPath = "";
    /**
     * Seeded from mainFrame.browserCommand by loadGridSettings and replaced by browseBrowser; its
     * parent directory is where the browse dialog opens, and applyAndClose writes the field text
     * to lib/browser.cfg.
     */
    private String browserPath = "";
    /**
     * Same role as browserPath for the pdf reader command: seeded from mainFrame.pdfOfficeCommand,
     * replaced by browseReader, and written to lib/pdfOffice.cfg by applyAndClose.
     */
    private String readerPath = "";

    // ================================================================
    // FIELD NUMBER FORMATTER
    private NumberFormatter numberFormatter = new NumberFormatter();
    /**
     * One locale number format is shared by all ten numeric fields through numberFormatter, so
     * changing its pattern changes how every field displays and parses; it is created in the
     * constructor before any radio is selected, because onUnitChanged uses it.
     */
    private DecimalFormat decimalFormat;
    /**
     * A new factory is built from numberFormatter after every pattern change and set on all ten
     * fields, so each field reformats its current value with the new pattern.
     */
    private DefaultFormatterFactory formatterFactory;

    // ================================================================
    // CACHED VALUES
    double gridX1Value;         // latest cached grid X1 value
    /**
     * Like gridX1Value above, these cached values are in points: loadGridSettings and readSettings
     * fill them through toPoints, and populateFields fills them through parseNumber before it
     * rewrites the fields.
     */
    double gridY1Value;         // latest cached grid Y1 value
    double gridX2Value;         // latest cached grid X2 value
    double gridY2Value;         // latest cached grid Y2 value
    double gridX3Value;         // latest cached grid X3 value
    double gridY3Value;         // latest cached grid Y3 value
    double gridX4Value;         // latest cached grid X4 value
    double gridY4Value;         // latest cached grid Y4 value
    double startXValue;         // latest cached start X value
    double startYValue;         // latest cached start Y value

    // ================================================================
    // VARIABLES DERIVED FROM SETTINGS
    boolean antiAlias = false;
    /**
     * Each flag mirrors its checkbox and the on/off entry in Settings once a load or save has run;
     * mainFrame receives its copy from loadGridSettings and applyAndClose, and readSettings pushes
     * only showCalendar.
     */
    boolean markFields = false;
    boolean combField = false;
    boolean showCalendar = false;
    /**
     * unit is what parseNumber and toPoints use, so it must name the unit of the text that is in
     * the fields at that moment; onUnitChanged therefore sets it only after populateFields has
     * read the fields in the old unit.
     */
    int unit = 1;   // 1 - cm; 2 - inch; 3 - points
    // mainFrame's start and grid values in points when the fields were filled from it, restored
    // on Cancel while a document is open.
    private double[] mainValues;

    // ================================================================
    // UTILITY VARIABLES
    boolean updatingFields = false;

    // ================================================================
    // FILE COMPONENTS AND CONSTANTS
    static String userHome = System.getProperty("user.home");
    /**
     * Used to build propertiesPath below, in the same way File.separatorChar is used for the other
     * paths.
     */
    public static String fileSeparator = File.separator;
    /**
     * Full path of the last properties file; the load and save dialogs open in its parent
     * directory, and the path is replaced by whatever file was last loaded or saved.
     */
    public String propertiesPath;


    // ================================================================
    // UI COMPONENTS
    protected JLabel startLabel;
    protected JCheckBox antiAliasCheck;
    protected JButton browseBrowserButton;
    protected JButton browsePdfButton;
    protected JButton browseProjectButton;
    protected JButton browseReaderButton;
    protected JTextField browserPathField;
    /**
     * Puts the three unit radios in one group so that exactly one stays selected once the
     * constructor has selected one; the item events this causes drive onUnitChanged.
     */
    protected ButtonGroup unitGroup;
    protected JButton cancelButton;
    /**
     * The swatch background is the only place the chosen grid color is held: chooseGridColor sets
     * it, and applyAndClose, writeSettings and applyFieldsToSettings read it back.
     */
    protected JPanel gridColorSwatch;
    /**
     * Holds the chosen mark color as an opaque color; the translucent copy with alpha 140 is built
     * only for mainFrame.highlightColor.
     */
    protected JPanel markColorSwatch;
    protected JRadioButton centimeterRadio;
    protected JButton gridColorButton;
    protected JButton markColorButton;
    protected JCheckBox drawBarsCheck;
    /**
     * The selected index, not the item text, is what gets mapped to an encoding string, so the
     * item order in initComponents must match the index switches and the string-to-index chains
     * elsewhere in the class.
     */
    protected JComboBox encodingCombo;
    protected JRadioButton inchesRadio;
    protected JLabel projectDirLabel;
    protected JLabel displayLabel;
    protected JLabel charsetLabel;
    protected JLabel readerLabel;
    protected JLabel browserLabel;
    protected JLabel markColorLabel;
    protected JLabel pdfDirLabel;
    protected JLabel unitsLabel;
    protected JLabel gridLabel;
    protected JLabel xLabel;
    protected JLabel yLabel;
    protected JLabel gridColorLabel;
    protected JLabel startXLabel;
    protected JLabel startYLabel;
    protected JPanel unitsPanel;
    protected JPanel pathsPanel;
    protected JPanel gridPanel;
    protected JPanel displayPanel;
    protected JPanel charsetPanel;
    protected JButton loadButton;
    protected JPanel mainPanel;
    protected JCheckBox markFieldsCheck;
    protected JButton okayButton;
    protected JTextField pdfPathField;
    protected JRadioButton pointsRadio;
    protected JTextField projectPathField;
    protected JTextField readerPathField;
    protected JButton saveButton;
    protected JCheckBox showCalendarCheck;
    /**
     * The ten formatted fields all share one formatter factory and one focus handler; their text,
     * not their value object, is what parseNumber and the Settings entries use.
     */
    protected JFormattedTextField startXField;
    protected JFormattedTextField startYField;
    protected JFormattedTextField gridX1Field;
    protected JFormattedTextField gridX2Field;
    protected JFormattedTextField gridX3Field;
    protected JFormattedTextField gridX4Field;
    protected JFormattedTextField gridY1Field;
    protected JFormattedTextField gridY2Field;
    protected JFormattedTextField gridY3Field;
    protected JFormattedTextField gridY4Field;

    // ================================================================
    // CONSTRUCTOR
    // ================================================================

    /**
     * Creates a modal dialog for setting various program parameters
     * frame         the owning application window
     */
    public OptionsDialog2(MainWindow frame) {
        // The owner frame is looked up from the main window component, and the final true makes
        // the dialog modal, so setVisible(true) blocks the caller until the dialog is hidden.
        super(JOptionPane.getFrameForComponent(frame), "", true);
        mainFrame = frame;
        // All components must exist before anything below, since the rest of the constructor
        // selects radios, sets formatters and fills fields.
        initComponents();

        // set up number formatter
        decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance();
        // For example, a user.home of /home/u gives /home/u/.Ovis/pdfOffice.properties, and the
        // load and save dialogs then open in /home/u/.Ovis.
        propertiesPath = userHome + fileSeparator + ".Ovis" + fileSeparator + "pdfOffice.properties";

        // retrieve a default value for floating point fields from locale specific resources
        String value;
        double defaultDouble;
        defaultDouble = parseDecimal(messages.getString("grid_xy"));
        defaultDouble = parseDecimal("0");
        defaultDouble = parseDecimal("0");
        value = "";
        value = "";
        // Settings holds the unit as "1", "2" or "3"; when present it becomes mainFrame.pageCount,
        // which the rest of the dialog treats as the unit code, otherwise the main window's
        // current value is kept.
        value = Settings.get("unit");
        double defaultValue = 0.0;
        if (!value.equals("")) {
            mainFrame.pageCount = (Integer.parseInt(value));
        }

        // populate fields from default settings
        updatingFields = true;
        // The pattern chosen here decides the displayed decimals, since applyPattern below sets
        // the fraction digits from it: "#.####" shows at most four decimals for centimeters and
        // inches, and "#" shows whole points.
        String pattern;
        // Selecting a radio here fires onUnitChanged, but updatingFields is true, so the handler
        // only sets its own pattern and unit without converting the field text; the branch below
        // then replaces that pattern.
        if (mainFrame.pageCount == 1) {
            centimeterRadio.setSelected(true);
            decimalFormat.setMaximumFractionDigits(8);
            decimalFormat.setMinimumFractionDigits(0);
            pattern = "#.####";
            String defaultDouble1 = "0.5";
            defaultValue = 0.5;
        } else if (mainFrame.pageCount == 2) {
            inchesRadio.setSelected(true);
            decimalFormat.setMaximumFractionDigits(8);
            decimalFormat.setMinimumFractionDigits(0);
            pattern = "#.####";
            String defaultDouble1 = "0.2";
            defaultValue = 0.2;
        } else {
            pointsRadio.setSelected(true);
            decimalFormat.setMaximumFractionDigits(0);
            decimalFormat.setMinimumFractionDigits(0);
            pattern = "#";
            String defaultDouble1 = "14";
            defaultValue = 14.0;
        }
        // unit must match the stored unit before loadGridSettings runs at the end of the
        // constructor, because that method converts the stored numbers to points with toPoints.
        unit = mainFrame.pageCount;

        // apply formatter to number format
        decimalFormat.applyPattern(pattern);
        // This pattern is applied after the radio handler has run, so it wins over the handler's
        // "#.##"; the fields get their factories before loadGridSettings puts values into them.
        numberFormatter.setFormat(decimalFormat);
        formatterFactory = new DefaultFormatterFactory(numberFormatter);
        gridX1Field.setFormatterFactory(formatterFactory);
        gridY1Field.setFormatterFactory(formatterFactory);
        gridX2Field.setFormatterFactory(formatterFactory);
        gridY2Field.setFormatterFactory(formatterFactory);
        gridX3Field.setFormatterFactory(formatterFactory);
        gridY3Field.setFormatterFactory(formatterFactory);
        gridX4Field.setFormatterFactory(formatterFactory);
        gridY4Field.setFormatterFactory(formatterFactory);
        startXField.setFormatterFactory(formatterFactory);
        startYField.setFormatterFactory(formatterFactory);

        // retrieve previous pdf document path
        value = "";
        // A stored pdf path becomes mainFrame.currentFileName; an empty entry falls back to
        // mainFrame.userHome, so the path field below is never left empty by this step.
        value = Settings.get("pdfPath");
        if (!value.equals("")) {
            mainFrame.currentFileName = value;
        } else {
            mainFrame.currentFileName = mainFrame.userHome;
        }

        // retrieve previous project path
        value = "";
        // A stored project path becomes mainFrame.lastDirectory; an empty entry falls back to a
        // pdf-Office folder under mainFrame.userHome, for example /home/u/pdf-Office.
        value = Settings.get("projectPath");
        if (!value.equals("")) {
            mainFrame.lastDirectory = (value);
        } else {
            mainFrame.lastDirectory = (mainFrame.userHome + File.separatorChar + "pdf-Office");
        }
        // Kept as the dialog's own copy of the starting project directory; the text field below is
        // what later handlers read.
        lastProjectPath = mainFrame.lastDirectory;

        // populate path text fields
        projectPathField.setText(mainFrame.lastDirectory);
        pdfPathField.setText(mainFrame.currentFileName);

        // retrieve previous encoding setting
        value = "";
        // Maps the stored encoding string to a combo index, the reverse of the index switch in
        // writeSettings and applyAndClose: "cp1250" gives index 1 and "Identity-H" gives index 10,
        // a null or "default" entry selects "System", and any other string leaves the current
        // selection as it is.
        value = Settings.get("encoding");
        if (value != null && !value.equals("default")) {
            if (value.equals("cp1250")) {
                encodingCombo.setSelectedIndex(1);
            } else if (value.equals("cp1251")) {
                encodingCombo.setSelectedIndex(2);
            } else if (value.equals("cp1252")) {
                encodingCombo.setSelectedIndex(3);
            } else if (value.equals("cp1253")) {
                encodingCombo.setSelectedIndex(4);
            } else if (value.equals("cp1254")) {
                encodingCombo.setSelectedIndex(5);
            } else if (value.equals("cp1255")) {
                encodingCombo.setSelectedIndex(6);
            } else if (value.equals("cp1256")) {
                encodingCombo.setSelectedIndex(7);
            } else if (value.equals("cp1257")) {
                encodingCombo.setSelectedIndex(8);
            } else if (value.equals("cp1258")) {
                encodingCombo.setSelectedIndex(9);
            } else if (value.equals("Identity-H")) {
                encodingCombo.setSelectedIndex(10);
            }
        } else {
            encodingCombo.setSelectedItem("System");
        }

        // retrieve previously stored field and grid settings
        loadGridSettings();

        // re-enable change event processing
        updatingFields = false;

        // set up the GUI appearance
        mainPanel.setBorder(new EtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow));
        // Centers the dialog over the main window; it stays hidden until the caller shows it.
        setLocationRelativeTo(frame);
        setVisible(false);

        // enable window decorations if available
        if (JDialog.isDefaultLookAndFeelDecorated() && UIManager.getLookAndFeel().getSupportsWindowDecorations()) {
            getRootPane().setWindowDecorationStyle(JRootPane.PLAIN_DIALOG);
        }
    }


    // ================================================================
    // UTILITY METHODS
    // ================================================================

    /**
     * Updates this dialog's unit selection and field values from the main window
     */
    public void updateFieldsFromSettings() {

        // Uses the same mapping as the constructor: pageCount 1 selects centimeters, 2 selects
        // inches and any other value selects points.
        String pattern = "";
        if (mainFrame.pageCount == 1) {
            centimeterRadio.setSelected(true);
            decimalFormat.setMaximumFractionDigits(8);
            decimalFormat.setMinimumFractionDigits(0);
            pattern = "#.####";
        } else if (mainFrame.pageCount == 2) {
            inchesRadio.setSelected(true);
            decimalFormat.setMaximumFractionDigits(8);
            decimalFormat.setMinimumFractionDigits(0);
            pattern = "#.####";
        } else {
            pointsRadio.setSelected(true);
            decimalFormat.setMaximumFractionDigits(0);
            decimalFormat.setMinimumFractionDigits(0);
            pattern = "#";
        }
        // The main window values are points: they go into the fields as points (unit 3) and
        // populateFields shows them in the selected unit, which later parseNumber and toPoints
        // calls then use.
        unit = 3;
        // As in the constructor, this pattern is applied after the radio event has run, so
        // "#.####" or "#" replaces the "#.##" set by onUnitChanged.
        decimalFormat.applyPattern(pattern);
        numberFormatter.setFormat(decimalFormat);
        formatterFactory = new DefaultFormatterFactory(numberFormatter);
        gridX1Field.setFormatterFactory(formatterFactory);
        gridY1Field.setFormatterFactory(formatterFactory);
        gridX2Field.setFormatterFactory(formatterFactory);
        gridY2Field.setFormatterFactory(formatterFactory);
        gridX3Field.setFormatterFactory(formatterFactory);
        gridY3Field.setFormatterFactory(formatterFactory);
        gridX4Field.setFormatterFactory(formatterFactory);
        gridY4Field.setFormatterFactory(formatterFactory);
        startXField.setFormatterFactory(formatterFactory);
        startYField.setFormatterFactory(formatterFactory);
        // updatingFields is not set here. A changed radio selection therefore runs populateFields
        // on the current field text, and the setValue calls below then replace that text.
        startXField.setValue(new Double(mainFrame.startX));
        startYField.setValue(new Double(mainFrame.startY));
        gridX1Field.setValue(new Double(mainFrame.gridX1));
        gridY1Field.setValue(new Double(mainFrame.gridY1));
        gridX2Field.setValue(new Double(mainFrame.gridX2));
        gridY2Field.setValue(new Double(mainFrame.gridY2));
        gridX3Field.setValue(new Double(mainFrame.gridX3));
        gridY3Field.setValue(new Double(mainFrame.gridY3));
        gridX4Field.setValue(new Double(mainFrame.gridX4));
        gridY4Field.setValue(new Double(mainFrame.gridY4));
        // Converts the point values into the selected unit: with pageCount 2 and gridX1 at
        // 71.9668106002, the field first shows 71.9668, parseNumber reads it as points, and the
        // division by 71.9668106002 gives about 0.99999985, shown as 1.
        populateFields(mainFrame.pageCount);
        // From here on the fields hold text in the selected unit, so later parseNumber and
        // toPoints calls must use that unit.
        unit = mainFrame.pageCount;
        // Snapshot in points, in the order startX, startY, gridX1, gridY1 through gridX4, gridY4;
        // cancelDialog writes these back by the same indexes when a document is open.
        mainValues = new double[] {mainFrame.startX, mainFrame.startY, mainFrame.gridX1, mainFrame.gridY1,
            mainFrame.gridX2, mainFrame.gridY2, mainFrame.gridX3, mainFrame.gridY3,
            mainFrame.gridX4, mainFrame.gridY4};
    }

    /**
     * Retrieves previously saved field and grid settings from
     * the stored program settings
     */
    protected void loadGridSettings() {

        String value = "";
        // The default grid spacing comes from the locale resource; parseDecimal accepts a comma as
        // the decimal mark and yields 0 for text it cannot parse.
        String defaultXyStr = messages.getString("grid_xy");
        double defaultXy = parseDecimal(defaultXyStr);
        String defaultStartXStr = "0";
        double defaultStartX = parseDecimal(defaultStartXStr);
        String defaultStartYStr = "0";
        double defaultStartY = parseDecimal(defaultStartYStr);
        // Three cases: a non-empty entry sets the main window color, an empty entry keeps the
        // current color, and a missing entry (null) is created from the current color so that
        // later loads find it.
        value = Settings.get("gridColor");
        if (value != null) {
            if (!value.equals("")) {
                // The stored value is the signed RGB integer from getRGB, so opaque black is
                // stored as -16777216 and new Color(-16777216) gives black again; Integer.parseInt
                // accepts the minus sign.
                mainFrame.gridColor = (new Color(Integer.parseInt(value)));
            }
        } else {
            int mRGB = mainFrame.gridColor.getRGB();
            Settings.set("gridColor", "" + mRGB);
        }
        // The swatch shows the color that the main window now uses, which applyAndClose and
        // writeSettings later read back.
        gridColorSwatch.setBackground(mainFrame.gridColor);

        value = Settings.get("markColor");
        // Without a stored entry the swatch shows the main window's current highlight color as it
        // is.
        Color markColor = mainFrame.highlightColor;
        if (value != null) {
            if (!value.equals("")) {
                markColor = (new Color(Integer.parseInt(value)));
                // The swatch keeps the opaque stored color, while the main window gets the same
                // red, green and blue with alpha 140, so the marks it draws are translucent.
                mainFrame.highlightColor = new Color(markColor.getRed(), markColor.getGreen(), markColor.getBlue(), 140);
            }
        } else {
            int mRGB = mainFrame.highlightColor.getRGB();
            Settings.set("markColor", "" + mRGB);
        }
        markColorSwatch.setBackground(markColor);

        // Seeded with the resource default so that an empty or missing gridX1 entry still shows
        // that default.
        double tempDouble = defaultXy;
        // grid and start values are only taken over while no document is open
        if (mainFrame.document == null) {
            // A non-empty entry is parsed, an empty entry writes the default string back to
            // Settings, and a missing entry (null) stores nothing; the field then shows
            // tempDouble.
            value = Settings.get("gridX1");
            if (value != null) {
                if (!value.equals("")) {
                    tempDouble = parseDecimal(value);
                } else {
                    Settings.set("gridX1", defaultXyStr);
                }
            }
            // The field shows the number in the current unit; toPoints converts it for the main
            // window, so with unit 1 a stored 0.5 shows as 0.5 and gives about 14.17 points.
            gridX1Field.setValue(new Double(tempDouble));
            gridX1Value = toPoints(tempDouble);
            // The main window always receives points, whatever unit the dialog shows.
            mainFrame.gridX1 = (gridX1Value);


            value = Settings.get("gridY1");
            if (value != null) {
                if (!value.equals("")) {
                    tempDouble = parseDecimal(value);
                } else {
                    Settings.set("gridY1", defaultXyStr);
                }
            }
            gridY1Field.setValue(new Double(tempDouble));
            gridY1Value = toPoints(tempDouble);
            mainFrame.gridY1 = (gridY1Value);


            value = Settings.get("gridX2");
            if (value != null) {
                if (!value.equals("")) {
                    tempDouble = parseDecimal(value);
                } else {
                    Settings.set("gridX2", defaultXyStr);
                }
            }
            gridX2Field.setValue(new Double(tempDouble));
            gridX2Value = toPoints(tempDouble);
            mainFrame.gridX2 = (gridX2Value);


            value = Settings.get("gridY2");
            if (value != null) {
                if (!value.equals("")) {
                    tempDouble = parseDecimal(value);
                } else {
                    Settings.set("gridY2", defaultXyStr);
                }
            }
            gridY2Field.setValue(new Double(tempDouble));
            gridY2Value = toPoints(tempDouble);
            mainFrame.gridY2 = (gridY2Value);


            value = Settings.get("gridX3");
            if (value != null) {
                if (!value.equals("")) {
                    tempDouble = parseDecimal(value);
                } else {
                    Settings.set("gridX3", defaultXyStr);
                }
            }
            gridX3Field.setValue(new Double(tempDouble));
            gridX3Value = toPoints(tempDouble);
            mainFrame.gridX3 = (gridX3Value);


            value = Settings.get("gridY3");
            if (value != null) {
                if (!value.equals("")) {
                    tempDouble = parseDecimal(value);
                } else {
                    Settings.set("gridY3", defaultXyStr);
                }
            }
            gridY3Field.setValue(new Double(tempDouble));
            gridY3Value = toPoints(tempDouble);
            mainFrame.gridY3 = (gridY3Value);


            value = Settings.get("gridX4");
            if (value != null) {
                if (!value.equals("")) {
                    tempDouble = parseDecimal(value);
                } else {
                    Settings.set("gridX4", defaultXyStr);
                }
            }
            gridX4Field.setValue(new Double(tempDouble));
            gridX4Value = toPoints(tempDouble);
            mainFrame.gridX4 = (gridX4Value);


            value = Settings.get("gridY4");
            if (value != null) {
                if (!value.equals("")) {
                    tempDouble = parseDecimal(value);
                } else {
                    Settings.set("gridY4", defaultXyStr);
                }
            }
            gridY4Field.setValue(new Double(tempDouble));
            gridY4Value = toPoints(tempDouble);
            mainFrame.gridY4 = (gridY4Value);


            // The start offsets default to "0", not to the grid default, and use their own
            // variables instead of tempDouble.
            value = Settings.get("startX");
            if (value != null) {
                if (!value.equals("")) {
                    defaultStartX = parseDecimal(value);
                } else {
                    Settings.set("startX", defaultStartXStr);
                }
            }
            // With a stored "1" and unit 2 the field shows 1 and mainFrame.startX becomes
            // 71.9668106002 points.
            startXField.setValue(new Double(defaultStartX));
            startXValue = toPoints(defaultStartX);
            mainFrame.startX = (startXValue);


            value = Settings.get("startY");
            if (value != null) {
                if (!value.equals("")) {
                    defaultStartY = parseDecimal(value);
                } else {
                    Settings.set("startY", defaultStartYStr);
                }
            }
            startYField.setValue(new Double(defaultStartY));
            startYValue = toPoints(defaultStartY);
            mainFrame.startY = (startYValue);

        }

        // Only the exact text "on" turns a flag on; the result goes to both the main window and
        // the checkbox.
        value = Settings.get("antiAlias");
        if (value != null && value.equals("on")) {
            antiAlias = true;
        }
        mainFrame.antiAlias = antiAlias;
        antiAliasCheck.setSelected(antiAlias);

        value = Settings.get("mark");
        if (value != null && value.equals("on")) {
            markFields = true;
        }
        mainFrame.showMarks = markFields;
        markFieldsCheck.setSelected(markFields);

        // The kammFeld entry drives the drawBarsCheck checkbox and mainFrame.showFormFields.
        value = Settings.get("kammFeld");
        if (value != null && value.equals("on")) {
            combField = true;
        }
        mainFrame.showFormFields = combField;
        drawBarsCheck.setSelected(combField);

        // The kalender entry drives the calendar checkbox and mainFrame.showCalendar.
        value = Settings.get("kalender");
        if (value != null && value.equals("on")) {
            showCalendar = true;
        }
        mainFrame.showCalendar = showCalendar;
        showCalendarCheck.setSelected(showCalendar);

        // The external program commands come from the main window, not from Settings; these copies
        // are also the start points of the browse dialogs.
        readerPath = mainFrame.pdfOfficeCommand;
        browserPath = mainFrame.browserCommand;
        readerPathField.setText(mainFrame.pdfOfficeCommand);
        browserPathField.setText(mainFrame.browserCommand);
    }

    /**
     * Writes all field and grid setting values to a given property file
     *
     * filePath      path of file to contain property settings
     */
    protected void writeSettings(String filePath) {
        // The radio state decides the unit code; points (3) is the case when neither centimeters
        // nor inches is selected.
        int value = 1;
        if (centimeterRadio.isSelected()) {
            value = 1;
        } else if (inchesRadio.isSelected()) {
            value = 2;
        } else {
            value = 3;
        }
        // The unit code is stored next to the field texts so that readSettings can read those
        // texts back in the same unit.
        Settings.set("unit", "" + value);

        // store project and pdf paths
        String lastProjectPath = projectPathField.getText();
        String currentFileName = pdfPathField.getText();
        Settings.set("projectPath", lastProjectPath);
        Settings.set("pdfPath", currentFileName);


        // Colors are stored as signed RGB integers taken from the swatch backgrounds.
        int mRGB = gridColorSwatch.getBackground().getRGB();
        Settings.set("gridColor", "" + mRGB);

        // Field text is stored as displayed, for example "0.49" with unit 1, or "0,49" in a locale
        // whose decimal mark is a comma; parseDecimal turns the comma back into a point when the
        // text is read.
        Settings.set("startX", startXField.getText());
        Settings.set("startY", startYField.getText());

        Settings.set("gridX1", gridX1Field.getText());
        Settings.set("gridY1", gridY1Field.getText());

        Settings.set("gridX2", gridX2Field.getText());
        Settings.set("gridY2", gridY2Field.getText());

        Settings.set("gridX3", gridX3Field.getText());
        Settings.set("gridY3", gridY3Field.getText());

        Settings.set("gridX4", gridX4Field.getText());
        Settings.set("gridY4", gridY4Field.getText());

        // The flag fields are refreshed from the checkboxes as they are stored, but the main
        // window copies are not touched.
        antiAlias = antiAliasCheck.isSelected();
        if (antiAlias) {
            Settings.set("antiAlias", "on");
        } else {
            Settings.set("antiAlias", "off");
        }

        // The mark color is taken from the opaque swatch, not from the translucent main window
        // color.
        mRGB = markColorSwatch.getBackground().getRGB();
        Settings.set("markColor", "" + mRGB);

        markFields = markFieldsCheck.isSelected();
        if (markFields) {
            Settings.set("mark", "on");
        } else {
            Settings.set("mark", "off");
        }

        combField = drawBarsCheck.isSelected();
        if (combField) {
            Settings.set("kammFeld", "on");
        } else {
            Settings.set("kammFeld", "off");
        }

        showCalendar = showCalendarCheck.isSelected();
        if (showCalendar) {
            Settings.set("kalender", "on");
        } else {
            Settings.set("kalender", "off");
        }

        // Index order must match the combo model built in initComponents and the string-to-index
        // chains in the constructor and readSettings: index 0 "System" is stored as "default".
        switch (encodingCombo.getSelectedIndex()) {
            case 0 -> Settings.set("encoding", "default");
            case 1 -> Settings.set("encoding", "cp1250");
            case 2 -> Settings.set("encoding", "cp1251");
            case 3 -> Settings.set("encoding", "cp1252");
            case 4 -> Settings.set("encoding", "cp1253");
            case 5 -> Settings.set("encoding", "cp1254");
            case 6 -> Settings.set("encoding", "cp1255");
            case 7 -> Settings.set("encoding", "cp1256");
            case 8 -> Settings.set("encoding", "cp1257");
            case 9 -> Settings.set("encoding", "cp1258");
            case 10 -> Settings.set("encoding", "Identity-H");
            default -> {
            }
        }

        // Every value above has already been written into the shared Settings store, so the
        // in-memory settings change as well as the chosen file.
        Settings.save(filePath);

    } // end writeSettings(String)


    /**
     * Loads all field and grid setting values from a given properties file
     * properties    path of file to read property settings
     */
    protected void readSettings(String properties) {
        // When Settings.load reports failure the method returns before touching any control, so
        // the dialog keeps what it showed.
        if (!Settings.load(properties)) {
            return;
        }
        String tempStr = "";
        String strVal = "";
        String defaultXyStr = messages.getString("grid_xy");
        String defaultStartXStr = "0";
        String defaultStartYStr = "0";
        parseDecimal(defaultXyStr);
        parseDecimal(defaultStartXStr);
        parseDecimal(defaultStartYStr);
        Color color = null;
        double tempDouble = 0.0;
        double defaultValue = 0.0;

        // The unit read from the file replaces the dialog's unit before the radio is selected, so
        // the values below are converted to points in the file's unit.
        tempStr = Settings.get("unit");
        if (!tempStr.equals("")) {
            unit = (Integer.parseInt(tempStr));
        }

        // populate fields from default settings
        updatingFields = true;
        // The branches below match the constructor's, with updatingFields set so that the radio
        // events do not convert the current field text.
        String pattern;
        if (unit == 1) {
            centimeterRadio.setSelected(true);
            decimalFormat.setMaximumFractionDigits(8);
            decimalFormat.setMinimumFractionDigits(0);
            pattern = "#.####";
            String defaultDouble1 = "0.5";
            defaultValue = 0.5;
        } else if (unit == 2) {
            inchesRadio.setSelected(true);
            decimalFormat.setMaximumFractionDigits(8);
            decimalFormat.setMinimumFractionDigits(0);
            pattern = "#.####";
            String defaultDouble1 = "0.2";
            defaultValue = 0.2;
        } else {
            pointsRadio.setSelected(true);
            decimalFormat.setMaximumFractionDigits(0);
            decimalFormat.setMinimumFractionDigits(0);
            pattern = "#";
            String defaultDouble1 = "14";
            defaultValue = 14.0;
        }

        // apply formatter to number format
        decimalFormat.applyPattern(pattern);
        // The formatter is replaced before the stored values are set, so they are shown with the
        // pattern of the file's unit.
        numberFormatter.setFormat(decimalFormat);
        formatterFactory = new DefaultFormatterFactory(numberFormatter);
        gridX1Field.setFormatterFactory(formatterFactory);
        gridY1Field.setFormatterFactory(formatterFactory);
        gridX2Field.setFormatterFactory(formatterFactory);
        gridY2Field.setFormatterFactory(formatterFactory);
        gridX3Field.setFormatterFactory(formatterFactory);
        gridY3Field.setFormatterFactory(formatterFactory);
        gridX4Field.setFormatterFactory(formatterFactory);
        gridY4Field.setFormatterFactory(formatterFactory);
        startXField.setFormatterFactory(formatterFactory);
        startYField.setFormatterFactory(formatterFactory);

        // Loaded colors only reach the swatches; the main window gets them when OK runs
        // applyAndClose.
        tempStr = Settings.get("gridColor");
        if (tempStr != null && !"".equals(tempStr)) {
            color = new Color(Integer.parseInt(tempStr));
            gridColorSwatch.setBackground(color);
        }

        tempStr = Settings.get("markColor");
        if (tempStr != null && !"".equals(tempStr)) {
            color = new Color(Integer.parseInt(tempStr));
            markColorSwatch.setBackground(color);
        }

        // Only non-empty entries overwrite a field; a key missing from the file leaves that
        // field's current text and cached value as they were.
        tempStr = Settings.get("gridX1");
        if (tempStr != null && !"".equals(tempStr)) {
            tempDouble = parseDecimal(tempStr);
            gridX1Field.setValue(new Double(tempDouble));
            // The cached value is in points, converted with the unit read from the file.
            gridX1Value = toPoints(tempDouble);
        }
        tempStr = Settings.get("gridY1");
        if (tempStr != null && !"".equals(tempStr)) {
            tempDouble = parseDecimal(tempStr);
            gridY1Field.setValue(new Double(tempDouble));
            gridY1Value = toPoints(tempDouble);
        }
        tempStr = Settings.get("gridX2");
        if (tempStr != null && !"".equals(tempStr)) {
            tempDouble = parseDecimal(tempStr);
            gridX2Field.setValue(new Double(tempDouble));
            gridX2Value = toPoints(tempDouble);
        }
        tempStr = Settings.get("gridY2");
        if (tempStr != null && !"".equals(tempStr)) {
            tempDouble = parseDecimal(tempStr);
            gridY2Field.setValue(new Double(tempDouble));
            gridY2Value = toPoints(tempDouble);
        }
        tempStr = Settings.get("gridX3");
        if (tempStr != null && !"".equals(tempStr)) {
            tempDouble = parseDecimal(tempStr);
            gridX3Field.setValue(new Double(tempDouble));
            gridX3Value = toPoints(tempDouble);
        }
        tempStr = Settings.get("gridY3");
        if (tempStr != null && !"".equals(tempStr)) {
            tempDouble = parseDecimal(tempStr);
            gridY3Field.setValue(new Double(tempDouble));
            gridY3Value = toPoints(tempDouble);
        }
        tempStr = Settings.get("gridX4");
        if (tempStr != null && !"".equals(tempStr)) {
            tempDouble = parseDecimal(tempStr);
            gridX4Field.setValue(new Double(tempDouble));
            gridX4Value = toPoints(tempDouble);
        }
        tempStr = Settings.get("gridY4");
        if (tempStr != null && !"".equals(tempStr)) {
            tempDouble = parseDecimal(tempStr);
            gridY4Field.setValue(new Double(tempDouble));
            gridY4Value = toPoints(tempDouble);
        }

        tempStr = Settings.get("startX");
        if (tempStr != null && !"".equals(tempStr)) {
            tempDouble = parseDecimal(tempStr);
            startXField.setValue(new Double(tempDouble));
            startXValue = toPoints(tempDouble);
        }
        tempStr = Settings.get("startY");
        if (tempStr != null && !"".equals(tempStr)) {
            tempDouble = parseDecimal(tempStr);
            startYField.setValue(new Double(tempDouble));
            startYValue = toPoints(tempDouble);
        }
        // A present flag entry sets the checkbox on for "on" and off for any other text; a missing
        // entry leaves the checkbox unchanged.
        tempStr = Settings.get("antiAlias");
        if (tempStr != null && !"".equals(tempStr)) {
            if (tempStr.equals("on")) {
                antiAlias = true;
            } else {
                antiAlias = false;
            }
            antiAliasCheck.setSelected(antiAlias);
        }
        tempStr = Settings.get("mark");
        if (tempStr != null && !"".equals(tempStr)) {
            if (tempStr.equals("on")) {
                markFields = true;
            } else {
                markFields = false;
            }
            markFieldsCheck.setSelected(markFields);
        }
        tempStr = Settings.get("kammFeld");
        if (tempStr != null && !"".equals(tempStr)) {
            if (tempStr.equals("on")) {
                combField = true;
            } else {
                combField = false;
            }
            drawBarsCheck.setSelected(combField);
        }
        // Unlike the other flags, the calendar flag is pushed straight to the main window as well
        // as to its checkbox.
        tempStr = Settings.get("kalender");
        if (tempStr != null && tempStr.equals("on")) {
            showCalendar = true;
        }
        mainFrame.showCalendar = showCalendar;
        showCalendarCheck.setSelected(showCalendar);

        // Paths only reach the text fields; the main window takes them over when OK runs
        // applyAndClose.
        tempStr = Settings.get("pdfPath");
        if (tempStr != null && !"".equals(tempStr)) {
            pdfPathField.setText(tempStr);
        }
        tempStr = Settings.get("projectPath");
        if (tempStr != null && !"".equals(tempStr)) {
            projectPathField.setText(tempStr);
        }

        // Same string-to-index mapping as in the constructor; a missing or "default" entry selects
        // "System".
        tempStr = Settings.get("encoding");
        if (tempStr != null && !tempStr.equals("default")) {
            if (tempStr.equals("cp1250")) {
                encodingCombo.setSelectedIndex(1);
            } else if (tempStr.equals("cp1251")) {
                encodingCombo.setSelectedIndex(2);
            } else if (tempStr.equals("cp1252")) {
                encodingCombo.setSelectedIndex(3);
            } else if (tempStr.equals("cp1253")) {
                encodingCombo.setSelectedIndex(4);
            } else if (tempStr.equals("cp1254")) {
                encodingCombo.setSelectedIndex(5);
            } else if (tempStr.equals("cp1255")) {
                encodingCombo.setSelectedIndex(6);
            } else if (tempStr.equals("cp1256")) {
                encodingCombo.setSelectedIndex(7);
            } else if (tempStr.equals("cp1257")) {
                encodingCombo.setSelectedIndex(8);
            } else if (tempStr.equals("cp1258")) {
                encodingCombo.setSelectedIndex(9);
            } else if (tempStr.equals("Identity-H")) {
                encodingCombo.setSelectedIndex(10);
            }
        } else {
            encodingCombo.setSelectedItem("System");
        }

        // re-enable change event processing
        updatingFields = false;
    }

    // ================================================================
    // FORM DESIGN AND BUILDING
    // ================================================================

    /**
     * Initializes dialog's form components, layout, and control
     * event handling logic
     */
    private void initComponents()
    {

        // Every component is created before any of them is configured, so listeners and layout
        // code below can refer to any of them.
        unitGroup = new ButtonGroup();
        mainPanel = new JPanel();
        unitsPanel = new JPanel();
        pointsRadio = new JRadioButton();
        inchesRadio = new JRadioButton();
        centimeterRadio = new JRadioButton();
        unitsLabel = new JLabel();
        gridPanel = new JPanel();
        gridLabel = new JLabel();
        gridColorSwatch = new JPanel();
        gridColorButton = new JButton();
        xLabel = new JLabel();
        yLabel = new JLabel();
        gridX1Field = new JFormattedTextField();
        gridX2Field = new JFormattedTextField();
        gridX3Field = new JFormattedTextField();
        gridX4Field = new JFormattedTextField();
        gridY1Field = new JFormattedTextField();
        gridY2Field = new JFormattedTextField();
        gridY3Field = new JFormattedTextField();
        gridY4Field = new JFormattedTextField();
        gridColorLabel = new JLabel();
        startLabel = new JLabel();
        startXField = new JFormattedTextField();
        startXLabel = new JLabel();
        startYLabel = new JLabel();
        startYField = new JFormattedTextField();
        pathsPanel = new JPanel();
        projectDirLabel = new JLabel();
        projectPathField = new JTextField();
        browseProjectButton = new JButton();
        pdfDirLabel = new JLabel();
        pdfPathField = new JTextField();
        browsePdfButton = new JButton();
        readerLabel = new JLabel();
        readerPathField = new JTextField();
        browseReaderButton = new JButton();
        browserLabel = new JLabel();
        browserPathField = new JTextField();
        browseBrowserButton = new JButton();
        displayPanel = new JPanel();
        displayLabel = new JLabel();
        antiAliasCheck = new JCheckBox();
        markFieldsCheck = new JCheckBox();
        markColorLabel = new JLabel();
        markColorSwatch = new JPanel();
        markColorButton = new JButton();
        drawBarsCheck = new JCheckBox();
        showCalendarCheck = new JCheckBox();
        charsetPanel = new JPanel();
        charsetLabel = new JLabel();
        encodingCombo = new JComboBox();
        okayButton = new JButton();
        cancelButton = new JButton();
        loadButton = new JButton();
        saveButton = new JButton();

        // One handler instance serves every control and dispatches on the event source, so a new
        // control needs a branch in the matching handler method.
        ControlEventHandler handler = new ControlEventHandler();

        //======== this ========
        setTitle(messages.getString("Prog_Properties"));
        setBackground(SystemColor.control);
        setModal(true);
        setResizable(false);
        // A one-row grid makes mainPanel fill the whole content pane.
        getContentPane().setLayout(new GridLayout(1, 0));

        //======== mainPanel ========
        mainPanel.setBorder(BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow));
        // mainPanel is laid out as a grid bag: row 0 holds the paths, row 1 the units and grid
        // panels side by side, row 2 the display flags, row 3 the encoding and row 4 the buttons.
        mainPanel.setFont(new Font("Dialog", Font.BOLD, 12));
        mainPanel.setLayout(new GridBagLayout());

        //======== unitsPanel ========
        unitsPanel.setBorder(BorderFactory.createEtchedBorder());
        unitsPanel.setDoubleBuffered(false);
        unitsPanel.setFont(new Font("Dialog", Font.BOLD, 12));
        unitsPanel.setOpaque(false);
        // No layout manager: each child is placed with setBounds, so coordinates must be changed
        // by hand when controls are added or resized.
        unitsPanel.setLayout(null);

        //---- pointsRadio ----
        unitGroup.add(pointsRadio);
        pointsRadio.setText(messages.getString("points"));
        // All three radios report to the same item handler, which forwards them to onUnitChanged.
        pointsRadio.addItemListener(handler);
        unitsPanel.add(pointsRadio);
        pointsRadio.setBounds(90, 26, 105, 23);

        //---- inchesRadio ----
        unitGroup.add(inchesRadio);
        inchesRadio.setText(messages.getString("inches"));
        inchesRadio.addItemListener(handler);
        unitsPanel.add(inchesRadio);
        inchesRadio.setBounds(90, 50, 104, 23);

        //---- centimeterRadio ----
        unitGroup.add(centimeterRadio);
        centimeterRadio.setText(messages.getString("centimeter"));
        centimeterRadio.addItemListener(handler);
        unitsPanel.add(centimeterRadio);
        centimeterRadio.setBounds(90, 74, 104, 23);

        //---- unitsLabel ----
        unitsLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        unitsLabel.setText(messages.getString("units"));
        unitsLabel.setAlignmentX(Component.RIGHT_ALIGNMENT);
        unitsPanel.add(unitsLabel);
        unitsLabel.setBounds(0, 0, 109, 24);

        // The units panel goes to row 1, column 0; its children are placed by fixed bounds, so
        // ipadx and ipady are what give the panel its size in the grid bag.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.ipadx = 197;
        gridBagConstraints.ipady = 102;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(11, 10, 0, 0);
        mainPanel.add(unitsPanel, gridBagConstraints);

        //======== gridPanel ========
        gridPanel.setBorder(BorderFactory.createEtchedBorder());
        gridPanel.setDoubleBuffered(false);
        gridPanel.setFont(new Font("Dialog", Font.BOLD, 12));
        gridPanel.setOpaque(false);
        gridPanel.setLayout(null);

        //---- gridLabel ----
        gridLabel.setHorizontalAlignment(SwingConstants.LEFT);
        gridLabel.setText(messages.getString("grid"));
        gridLabel.setAlignmentX(Component.RIGHT_ALIGNMENT);
        gridPanel.add(gridLabel);
        gridLabel.setBounds(24, 1, 59, 24);

        //======== gridColorSwatch ========
        gridColorSwatch.setBackground(new Color(245, 245, 245));
        // The one-cell grid makes the small button fill the swatch completely, so a click anywhere
        // on the swatch opens the chooser.
        gridColorSwatch.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        gridColorSwatch.setLayout(new GridLayout(1, 0));

        //---- gridColorButton ----
        gridColorButton.setBackground(Color.gray);
        gridColorButton.setFont(new Font("Dialog", Font.PLAIN, 8));
        gridColorButton.setToolTipText(messages.getString("choose_color"));
        gridColorButton.setAlignmentX(0.5F);
        gridColorButton.setBorder(BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow));
        // No border or content area is painted, so the swatch background shows through as the
        // color sample; the hover handlers paint the border only while the pointer is over the
        // button.
        gridColorButton.setBorderPainted(false);
        gridColorButton.setContentAreaFilled(false);
        gridColorButton.setDefaultCapable(false);
        gridColorButton.setFocusPainted(false);
        gridColorButton.setHorizontalTextPosition(SwingConstants.CENTER);
        gridColorButton.setIconTextGap(1);
        gridColorButton.setMargin(new Insets(0, 0, 0, 0));
        gridColorButton.setMaximumSize(new Dimension(16, 16));
        gridColorButton.setMinimumSize(new Dimension(10, 10));
        gridColorButton.setPreferredSize(new Dimension(13, 13));
        gridColorButton.setVerticalTextPosition(SwingConstants.TOP);
        // The mouse listener is used only for the hover border, and the action listener opens the
        // color chooser.
        gridColorButton.addMouseListener(handler);
        gridColorButton.addActionListener(handler);
        gridColorSwatch.add(gridColorButton);

        gridPanel.add(gridColorSwatch);
        // The swatch is a 13 by 13 pixel square placed right of the color label.
        gridColorSwatch.setBounds(163, 7, 13, 13);

        //---- xLabel ----
        xLabel.setHorizontalAlignment(SwingConstants.LEFT);
        xLabel.setText("X:");
        xLabel.setAlignmentX(Component.RIGHT_ALIGNMENT);
        gridPanel.add(xLabel);
        xLabel.setBounds(24, 25, 17, 24);

        //---- yLabel ----
        yLabel.setHorizontalAlignment(SwingConstants.LEFT);
        yLabel.setText("Y:");
        yLabel.setAlignmentX(Component.RIGHT_ALIGNMENT);
        gridPanel.add(yLabel);
        yLabel.setBounds(24, 49, 17, 24);

        //---- gridX1Field ----
        gridX1Field.setMargin(new Insets(0, 2, 0, 0));
        gridX1Field.setMaximumSize(new Dimension(32, 21));
        gridX1Field.setMinimumSize(new Dimension(32, 21));
        gridX1Field.setPreferredSize(new Dimension(32, 21));
        // Focus on any numeric field pushes every field value to the main window through
        // selectFieldOnFocus, which gives a live preview while editing.
        gridX1Field.addFocusListener(handler);
        gridPanel.add(gridX1Field);
        gridX1Field.setBounds(40, 28, 32, 21);

        //---- gridX2Field ----
        gridX2Field.setMargin(new Insets(0, 2, 0, 0));
        gridX2Field.setMaximumSize(new Dimension(32, 21));
        gridX2Field.setMinimumSize(new Dimension(32, 21));
        gridX2Field.setPreferredSize(new Dimension(32, 21));
        gridX2Field.addFocusListener(handler);
        gridPanel.add(gridX2Field);
        gridX2Field.setBounds(75, 28, 32, 21);

        //---- gridX3Field ----
        gridX3Field.setMargin(new Insets(0, 2, 0, 0));
        gridX3Field.setMaximumSize(new Dimension(32, 21));
        gridX3Field.setMinimumSize(new Dimension(32, 21));
        gridX3Field.setPreferredSize(new Dimension(32, 21));
        gridX3Field.addFocusListener(handler);
        gridPanel.add(gridX3Field);
        gridX3Field.setBounds(110, 28, 32, 21);

        //---- gridX4Field ----
        gridX4Field.setMargin(new Insets(0, 2, 0, 0));
        gridX4Field.setMaximumSize(new Dimension(32, 21));
        gridX4Field.setMinimumSize(new Dimension(32, 21));
        gridX4Field.setPreferredSize(new Dimension(32, 21));
        gridX4Field.addFocusListener(handler);
        gridPanel.add(gridX4Field);
        gridX4Field.setBounds(144, 28, 32, 21);

        //---- gridY1Field ----
        gridY1Field.setMargin(new Insets(0, 2, 0, 0));
        gridY1Field.setMaximumSize(new Dimension(32, 21));
        gridY1Field.setMinimumSize(new Dimension(32, 21));
        gridY1Field.setPreferredSize(new Dimension(32, 21));
        gridY1Field.addFocusListener(handler);
        gridPanel.add(gridY1Field);
        gridY1Field.setBounds(40, 52, 32, 21);

        //---- gridY2Field ----
        gridY2Field.setMargin(new Insets(0, 2, 0, 0));
        gridY2Field.setMaximumSize(new Dimension(32, 21));
        gridY2Field.setMinimumSize(new Dimension(32, 21));
        gridY2Field.setPreferredSize(new Dimension(32, 21));
        gridY2Field.addFocusListener(handler);
        gridPanel.add(gridY2Field);
        gridY2Field.setBounds(75, 52, 32, 21);

        //---- gridY3Field ----
        gridY3Field.setMargin(new Insets(0, 2, 0, 0));
        gridY3Field.setMaximumSize(new Dimension(32, 21));
        gridY3Field.setMinimumSize(new Dimension(32, 21));
        gridY3Field.setPreferredSize(new Dimension(32, 21));
        gridY3Field.addFocusListener(handler);
        gridPanel.add(gridY3Field);
        gridY3Field.setBounds(110, 52, 32, 21);

        //---- gridY4Field ----
        gridY4Field.setMargin(new Insets(0, 2, 0, 0));
        gridY4Field.setMaximumSize(new Dimension(32, 21));
        gridY4Field.setMinimumSize(new Dimension(32, 21));
        gridY4Field.setPreferredSize(new Dimension(32, 21));
        gridY4Field.addFocusListener(handler);
        gridPanel.add(gridY4Field);
        gridY4Field.setBounds(144, 52, 32, 21);

        //---- gridColorLabel ----
        gridColorLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        gridColorLabel.setText(messages.getString("color"));
        gridColorLabel.setAlignmentX(Component.RIGHT_ALIGNMENT);
        gridPanel.add(gridColorLabel);
        gridColorLabel.setBounds(101, 1, 59, 24);

        //---- startLabel ----
        startLabel.setHorizontalAlignment(SwingConstants.LEFT);
        startLabel.setText("Start");
        startLabel.setAlignmentX(Component.RIGHT_ALIGNMENT);
        gridPanel.add(startLabel);
        startLabel.setBounds(24, 74, 30, 24);

        //---- startXField ----
        startXField.setText("0");
        startXField.setMargin(new Insets(0, 2, 0, 0));
        startXField.setMaximumSize(new Dimension(32, 21));
        startXField.setMinimumSize(new Dimension(32, 21));
        startXField.setPreferredSize(new Dimension(32, 21));
        // The start fields begin with "0" until a load replaces them, and join the same focus
        // handling as the grid fields.
        startXField.addFocusListener(handler);
        gridPanel.add(startXField);
        startXField.setBounds(75, 76, 32, 21);

        //---- startXLabel ----
        startXLabel.setHorizontalAlignment(SwingConstants.LEFT);
        startXLabel.setText("X:");
        startXLabel.setAlignmentX(Component.RIGHT_ALIGNMENT);
        gridPanel.add(startXLabel);
        startXLabel.setBounds(58, 74, 17, 24);

        //---- startYLabel ----
        startYLabel.setHorizontalAlignment(SwingConstants.LEFT);
        startYLabel.setText("Y:");
        startYLabel.setAlignmentX(Component.RIGHT_ALIGNMENT);
        gridPanel.add(startYLabel);
        startYLabel.setBounds(127, 74, 17, 24);

        //---- startYField ----
        startYField.setText("0");
        startYField.setMargin(new Insets(0, 2, 0, 0));
        startYField.setMaximumSize(new Dimension(32, 21));
        startYField.setMinimumSize(new Dimension(32, 21));
        startYField.setPreferredSize(new Dimension(32, 21));
        startYField.addFocusListener(handler);
        gridPanel.add(startYField);
        startYField.setBounds(144, 76, 32, 21);

        // The grid panel sits in row 1 to the right of the units panel and spans three columns,
        // which are the columns used by the buttons below.
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.gridwidth = 3;
        gridBagConstraints1.ipadx = 194;
        gridBagConstraints1.ipady = 102;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new Insets(11, 8, 0, 11);
        mainPanel.add(gridPanel, gridBagConstraints1);


        //======== pathsPanel ========
        pathsPanel.setBorder(BorderFactory.createEtchedBorder());
        pathsPanel.setDoubleBuffered(false);
        pathsPanel.setFont(new Font("Dialog", Font.BOLD, 12));
        pathsPanel.setOpaque(false);
        pathsPanel.setLayout(null);

        //---- projectDirLabel ----
        projectDirLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        projectDirLabel.setText(messages.getString("project_dir"));
        projectDirLabel.setToolTipText(messages.getString("tooltip_project_dir"));
        projectDirLabel.setAlignmentX(Component.RIGHT_ALIGNMENT);
        pathsPanel.add(projectDirLabel);
        projectDirLabel.setBounds(4, 16, 105, 14);

        //---- projectPathField ----
        projectPathField.setFocusCycleRoot(true);
        projectPathField.setMaximumSize(new Dimension(240, 21));
        projectPathField.setMinimumSize(new Dimension(240, 21));
        projectPathField.setPreferredSize(new Dimension(240, 21));
        pathsPanel.add(projectPathField);
        projectPathField.setBounds(116, 13, 240, 21);

        //---- browseProjectButton ----
        browseProjectButton.setText("...");
        browseProjectButton.setFocusPainted(false);
        browseProjectButton.setMaximumSize(new Dimension(25, 21));
        browseProjectButton.setMinimumSize(new Dimension(25, 21));
        browseProjectButton.setPreferredSize(new Dimension(25, 21));
        // The project browse button opens the main window's shared file chooser in directory mode.
        browseProjectButton.addActionListener(handler);
        pathsPanel.add(browseProjectButton);
        browseProjectButton.setBounds(358, 13, 25, 21);

        //---- pdfDirLabel ----
        pdfDirLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        pdfDirLabel.setText(messages.getString("pdf_dir"));
        pdfDirLabel.setAlignmentX(Component.RIGHT_ALIGNMENT);
        pathsPanel.add(pdfDirLabel);
        pdfDirLabel.setBounds(4, 40, 105, 14);

        //---- pdfPathField ----
        pdfPathField.setMaximumSize(new Dimension(240, 21));
        pdfPathField.setMinimumSize(new Dimension(240, 21));
        pdfPathField.setPreferredSize(new Dimension(240, 21));
        pathsPanel.add(pdfPathField);
        pdfPathField.setBounds(116, 37, 240, 21);

        //---- browsePdfButton ----
        browsePdfButton.setText("...");
        browsePdfButton.setFocusPainted(false);
        browsePdfButton.setMaximumSize(new Dimension(25, 21));
        browsePdfButton.setMinimumSize(new Dimension(25, 21));
        browsePdfButton.setPreferredSize(new Dimension(25, 21));
        browsePdfButton.addActionListener(handler);
        pathsPanel.add(browsePdfButton);
        browsePdfButton.setBounds(358, 37, 25, 21);

        //---- readerLabel ----
        readerLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        // These two labels use fixed text rather than bundle entries; their text also serves as
        // the title of the error box when a command file cannot be written.
        readerLabel.setText("Pdf Reader:");
        readerLabel.setAlignmentX(Component.RIGHT_ALIGNMENT);
        pathsPanel.add(readerLabel);
        readerLabel.setBounds(4, 80, 105, 14);

        //---- readerPathField ----
        readerPathField.setFocusCycleRoot(true);
        readerPathField.setMaximumSize(new Dimension(240, 21));
        readerPathField.setMinimumSize(new Dimension(240, 21));
        readerPathField.setPreferredSize(new Dimension(240, 21));
        pathsPanel.add(readerPathField);
        readerPathField.setBounds(116, 77, 240, 21);

        //---- browseReaderButton ----
        browseReaderButton.setText("...");
        browseReaderButton.setFocusPainted(false);
        browseReaderButton.setMaximumSize(new Dimension(25, 21));
        browseReaderButton.setMinimumSize(new Dimension(25, 21));
        browseReaderButton.setPreferredSize(new Dimension(25, 21));
        browseReaderButton.addActionListener(handler);
        pathsPanel.add(browseReaderButton);
        browseReaderButton.setBounds(358, 77, 25, 21);

        //---- browserLabel ----
        browserLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        browserLabel.setText("Web Browser:");
        browserLabel.setAlignmentX(Component.RIGHT_ALIGNMENT);
        pathsPanel.add(browserLabel);
        browserLabel.setBounds(4, 104, 105, 14);

        //---- browserPathField ----
        browserPathField.setMaximumSize(new Dimension(240, 21));
        browserPathField.setMinimumSize(new Dimension(240, 21));
        browserPathField.setPreferredSize(new Dimension(240, 21));
        pathsPanel.add(browserPathField);
        browserPathField.setBounds(116, 101, 240, 21);

        //---- browseBrowserButton ----
        browseBrowserButton.setText("...");
        browseBrowserButton.setFocusPainted(false);
        browseBrowserButton.setMaximumSize(new Dimension(25, 21));
        browseBrowserButton.setMinimumSize(new Dimension(25, 21));
        browseBrowserButton.setPreferredSize(new Dimension(25, 21));
        browseBrowserButton.addActionListener(handler);
        pathsPanel.add(browseBrowserButton);
        browseBrowserButton.setBounds(358, 101, 25, 21);

        // The paths panel takes the whole first row across four columns.
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.gridwidth = 4;
        gridBagConstraints2.ipadx = 400;
        gridBagConstraints2.ipady = 134;
        gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints2.insets = new Insets(17, 10, 0, 11);
        mainPanel.add(pathsPanel, gridBagConstraints2);

        //======== displayPanel ========
        displayPanel.setBorder(BorderFactory.createEtchedBorder());
        displayPanel.setOpaque(false);
        displayPanel.setLayout(null);

        //---- displayLabel ----
        displayLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        displayLabel.setText(messages.getString("display"));
        displayLabel.setAlignmentX(Component.RIGHT_ALIGNMENT);
        displayPanel.add(displayLabel);
        displayLabel.setBounds(1, 3, 89, 24);

        //---- antiAliasCheck ----
        antiAliasCheck.setText(messages.getString("antiAlias"));
        displayPanel.add(antiAliasCheck);
        antiAliasCheck.setBounds(90, 3, 111, 24);

        //---- markFieldsCheck ----
        markFieldsCheck.setText(messages.getString("markFields"));
        displayPanel.add(markFieldsCheck);
        markFieldsCheck.setBounds(203, 3, 120, 24);

        //---- markColorLabel ----
        markColorLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        markColorLabel.setText(messages.getString("color"));
        markColorLabel.setAlignmentX(Component.RIGHT_ALIGNMENT);
        displayPanel.add(markColorLabel);
        markColorLabel.setBounds(323, 3, 43, 24);

        //======== markColorSwatch ========
        markColorSwatch.setBackground(new Color(245, 245, 245));
        markColorSwatch.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        markColorSwatch.setLayout(new GridLayout(1, 0));

        //---- markColorButton ----
        markColorButton.setBackground(Color.gray);
        markColorButton.setFont(new Font("Dialog", Font.PLAIN, 8));
        markColorButton.setToolTipText(messages.getString("tooltip_markcolor"));
        markColorButton.setAlignmentX(0.5F);
        markColorButton.setBorder(BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow));
        markColorButton.setBorderPainted(false);
        markColorButton.setContentAreaFilled(false);
        markColorButton.setDefaultCapable(false);
        markColorButton.setFocusPainted(false);
        markColorButton.setHorizontalTextPosition(SwingConstants.CENTER);
        markColorButton.setIconTextGap(1);
        markColorButton.setMargin(new Insets(0, 0, 0, 0));
        markColorButton.setMaximumSize(new Dimension(16, 16));
        markColorButton.setMinimumSize(new Dimension(10, 10));
        markColorButton.setPreferredSize(new Dimension(13, 13));
        markColorButton.setVerticalTextPosition(SwingConstants.TOP);
        markColorButton.addMouseListener(handler);
        markColorButton.addActionListener(handler);
        markColorSwatch.add(markColorButton);

        displayPanel.add(markColorSwatch);
        markColorSwatch.setBounds(369, 8, 13, 13);

        //---- drawBarsCheck ----
        drawBarsCheck.setText(messages.getString("drawBars"));
        displayPanel.add(drawBarsCheck);
        drawBarsCheck.setBounds(90, 27, 293, 24);

        //---- showCalendarCheck ----
        showCalendarCheck.setText(messages.getString("showCalendar"));
        displayPanel.add(showCalendarCheck);
        showCalendarCheck.setBounds(90, 50, 293, 24);

        // The display flags panel takes the whole third row.
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 2;
        gridBagConstraints3.gridwidth = 4;
        gridBagConstraints3.ipadx = 400;
        gridBagConstraints3.ipady = 80;
        gridBagConstraints3.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints3.insets = new Insets(7, 10, 0, 11);
        mainPanel.add(displayPanel, gridBagConstraints3);

        //======== charsetPanel ========
        charsetPanel.setBorder(BorderFactory.createEtchedBorder());
        charsetPanel.setOpaque(false);
        charsetPanel.setLayout(null);

        //---- charsetLabel ----
        charsetLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        charsetLabel.setText(messages.getString("charset"));
        charsetLabel.setAlignmentX(Component.RIGHT_ALIGNMENT);
        charsetPanel.add(charsetLabel);
        charsetLabel.setBounds(2, 5, 195, 24);

        //---- encodingCombo ----
        encodingCombo.setModel(new DefaultComboBoxModel(new String[] {
            "System",
            "Codepage 1250 (EE)",
            "Codepage 1251 (Cyrl)",
            "Codepage 1252 (ANSI)",
            "Codepage 1253 (Greek)",
            "Codepage 1254 (Turk)",
            "Codepage 1255 (Hebr)",
            "Codepage 1256 (Arab)",
            "Codepage 1257 (BaltRim)",
            "Codepage 1258 (Viet)",
            "Identity-H (Extended)"
        }));
        // The combo is placed by fixed bounds, so its own size hints matter only to a layout
        // manager.
        encodingCombo.setMinimumSize(new Dimension(24, 20));
        encodingCombo.setPreferredSize(new Dimension(24, 20));
        charsetPanel.add(encodingCombo);
        encodingCombo.setBounds(208, 5, 176, 24);

        // The encoding panel takes the whole fourth row.
        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 3;
        gridBagConstraints4.gridwidth = 4;
        gridBagConstraints4.ipadx = 400;
        gridBagConstraints4.ipady = 34;
        gridBagConstraints4.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints4.insets = new Insets(8, 10, 0, 11);
        mainPanel.add(charsetPanel, gridBagConstraints4);

        //---- okayButton ----
        okayButton.setText(messages.getString("Okay"));
        okayButton.setFocusPainted(false);
        okayButton.setMaximumSize(new Dimension(85, 26));
        okayButton.setMinimumSize(new Dimension(85, 26));
        okayButton.setPreferredSize(new Dimension(75, 26));
        // OK applies every control to the main window and Settings and closes; Cancel reloads from
        // Settings and closes.
        okayButton.addActionListener(handler);

        // OK and Cancel sit in columns 1 and 2 of the button row.
        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridx = 1;
        gridBagConstraints5.gridy = 4;
        gridBagConstraints5.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints5.insets = new Insets(13, 41, 12, 13);
        mainPanel.add(okayButton, gridBagConstraints5);

        //---- cancelButton ----
        cancelButton.setText(messages.getString("Cancel"));
        cancelButton.setFocusPainted(false);
        cancelButton.setMaximumSize(new Dimension(85, 26));
        cancelButton.setMinimumSize(new Dimension(85, 26));
        cancelButton.setPreferredSize(new Dimension(75, 26));
        cancelButton.addActionListener(handler);

        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.gridx = 2;
        gridBagConstraints6.gridy = 4;
        gridBagConstraints6.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints6.insets = new Insets(13, 0, 12, 0);
        mainPanel.add(cancelButton, gridBagConstraints6);

        //---- loadButton ----
        loadButton.setText(messages.getString("load"));
        loadButton.setFocusPainted(false);
        loadButton.setMaximumSize(new Dimension(85, 26));
        loadButton.setMinimumSize(new Dimension(85, 26));
        loadButton.setPreferredSize(new Dimension(75, 26));
        loadButton.addActionListener(handler);

        // Load and Save share column 0 of the button row; their left insets of 9 and 95 place them
        // side by side inside that one cell.
        GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.gridx = 0;
        gridBagConstraints7.gridy = 4;
        gridBagConstraints7.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints7.insets = new Insets(13, 9, 12, 13);
        mainPanel.add(loadButton, gridBagConstraints7);

        //---- saveButton ----
        saveButton.setText(messages.getString("save"));
        saveButton.setFocusPainted(false);
        saveButton.setMaximumSize(new Dimension(85, 26));
        saveButton.setMinimumSize(new Dimension(85, 26));
        saveButton.setPreferredSize(new Dimension(85, 26));
        saveButton.addActionListener(handler);

        GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.gridx = 0;
        gridBagConstraints8.gridy = 4;
        gridBagConstraints8.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints8.insets = new Insets(13, 95, 12, 13);
        mainPanel.add(saveButton, gridBagConstraints8);

        getContentPane().add(mainPanel);
        // pack sizes the dialog from the grid bag constraints, which include the internal padding
        // of the panels that use fixed bounds.
        pack();
    }

    // ================================================================
    // CONTROL EVENT HANDLING
    // ================================================================

    /**
     * Selects all text contents of this field upon getting focus,
     * applies the field values and repaints the open page
     *
     * e             the focus event object from event listener
     */
    private void selectFieldOnFocus(FocusEvent e) {
        // The cast holds because only the ten formatted fields register the focus handler for this
        // path.
        JFormattedTextField textField = (JFormattedTextField) e.getSource();
        textField.setText(textField.getText());
        // Selecting the whole text lets the next keystroke replace the value instead of inserting
        // into it.
        textField.selectAll();
        // Pushes all ten fields, converted to points, and the grid color to the main window, not
        // just the field that gained focus, so the edit made in the previously focused field
        // becomes visible.
        applyFieldsToSettings();
        // The page is repainted only when a document is open, because otherwise there is no page
        // to show the new grid on.
        if (mainFrame.document != null) {
            mainFrame.currentPage.repaint();
        }
    }

    /**
     * Handles event detected for a mouseExited event for grid color button
     *
     * e             an event object of type MouseEvent
     */
    private void onGridColorButtonExited(MouseEvent e) {
        JButton mGridColorButton = (JButton) e.getSource();
        // A disabled or selected button keeps its border state; otherwise the border disappears
        // when the pointer leaves.
        if (mGridColorButton.isEnabled() && !mGridColorButton.isSelected()) {
            mGridColorButton.setBorderPainted(false);
        }
    }


    /**
     * Handles event detected for a mouseEntered event for grid color button
     *
     * e             an event object of type MouseEvent
     */
    private void onGridColorButtonEntered(MouseEvent e) {
        JButton mGridColorButton = (JButton) e.getSource();
        // Shows the border as a hover cue while the pointer is over an enabled, unselected button.
        if (mGridColorButton.isEnabled() && !mGridColorButton.isSelected()) {
            mGridColorButton.setBorderPainted(true);
        }
    }


    /**
     * Invoked when user has changed the currently selected unit
     * evt           the item event object for the choice change
     */
    private void onUnitChanged(ItemEvent evt) {
        String pattern = "";
        // Item events arrive for the radio losing the selection as well as the one gaining it, and
        // Swing deselects the old radio first; for the losing radio the branch matches the unit in
        // use, so the values are rewritten in the same unit before the new radio's event converts
        // them.
        if (evt.getSource() == centimeterRadio) {
            decimalFormat.setMaximumFractionDigits(2);
            decimalFormat.setMinimumFractionDigits(0);
            pattern = "#.##";
            // Field text is converted only for changes the user makes; when code selects a radio
            // with updatingFields set, only the pattern and unit change.
            if (!updatingFields) {
                populateFields(1);
            }
            // unit changes after populateFields, because populateFields reads the fields with the
            // old unit: from 0.5 cm a switch to points reads about 14.17 points and shows 14.
            unit = 1;
        } else if (evt.getSource() == inchesRadio) {
            decimalFormat.setMaximumFractionDigits(2);
            decimalFormat.setMinimumFractionDigits(0);
            pattern = "#.##";
            if (!updatingFields) {
                populateFields(2);
            }
            unit = 2;
        } else {
            decimalFormat.setMaximumFractionDigits(0);
            decimalFormat.setMinimumFractionDigits(0);
            pattern = "#";
            if (!updatingFields) {
                populateFields(3);
            }
            unit = 3;
        }
        // With "#.##" the centimeter and inch fields show at most two decimals here, fewer than
        // the four the constructor allows.
        decimalFormat.applyPattern(pattern);
        numberFormatter.setFormat(decimalFormat);
        formatterFactory = new DefaultFormatterFactory(numberFormatter);
        gridX1Field.setFormatterFactory(formatterFactory);
        gridY1Field.setFormatterFactory(formatterFactory);
        gridX2Field.setFormatterFactory(formatterFactory);
        gridY2Field.setFormatterFactory(formatterFactory);
        gridX3Field.setFormatterFactory(formatterFactory);
        gridY3Field.setFormatterFactory(formatterFactory);
        gridX4Field.setFormatterFactory(formatterFactory);
        gridY4Field.setFormatterFactory(formatterFactory);
        startXField.setFormatterFactory(formatterFactory);
        startYField.setFormatterFactory(formatterFactory);
    }

    /**
     * Invoked when user has chosen to change the current grid color
     * evt           the action event object for the choice change
     */
    private void chooseGridColor(ActionEvent evt) {
        // JColorChooser.showDialog returns null when the user cancels, in which case the swatch
        // keeps its old color.
        Color mGridColor = null;
        Color oldColor = gridColorSwatch.getBackground();
        mGridColor = JColorChooser.showDialog
                (this, messages.getString("choose_color"), oldColor);
        if (mGridColor != null) {
            gridColorSwatch.setBackground(mGridColor);
        }
    }


    /**
     * Invoked when user has chosen to navigate for a new pdf directory
     * evt           the action event object for the choice change
     */
    private void browsePdfDir(ActionEvent evt) {
        // The chooser starts in the directory typed in the pdf field and uses the main window's
        // shared chooser instance.
        String lastProjectPath = pdfPathField.getText();
        File tempDirectory = new File(lastProjectPath);
        mainFrame.fileChooser.setCurrentDirectory(tempDirectory);
        // An empty file clears any selection left over from an earlier use of the shared chooser.
        mainFrame.fileChooser.setSelectedFile(new File(""));
        mainFrame.fileChooser.setDialogTitle(messages.getString("pdf_dir"));
        mainFrame.fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        int result = mainFrame.fileChooser.showOpenDialog(this);
        if (result == JFileChooser.APPROVE_OPTION) {
            File file = mainFrame.fileChooser.getSelectedFile();
            if (file.exists()) {
                // Parent plus separator plus name rebuilds the full path of the chosen directory;
                // a directory that does not exist leaves the field unchanged.
                pdfPathField.setText(file.getParent() + File.separatorChar + file.getName());
            }
        }
        // The shared chooser is put back into file mode, since other users of
        // mainFrame.fileChooser expect files.
        mainFrame.fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    }


    /**
     * Invoked when user has chosen to navigate for a new project path
     * evt           the action event object for the choice change
     */
    private void browseProjectDir(ActionEvent evt) {
        // Same flow as browsePdfDir, but for the project directory field.
        String lastProjectPath = projectPathField.getText();
        File tempDirectory = new File(lastProjectPath);
        mainFrame.fileChooser.setCurrentDirectory(tempDirectory);
        mainFrame.fileChooser.setSelectedFile(new File(""));
        mainFrame.fileChooser.setDialogTitle(messages.getString("project_dir"));
        mainFrame.fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        int result = mainFrame.fileChooser.showOpenDialog(this);
        if (result == JFileChooser.APPROVE_OPTION) {
            File file = mainFrame.fileChooser.getSelectedFile();
            if (file.exists()) {
                // Only an existing directory replaces the project path text.
                projectPathField.setText(file.getParent() + File.separatorChar + file.getName());
            }
        }
        // Returns the shared chooser to file mode for its other users.
        mainFrame.fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    }

    /**
     * Invoked when user has chosen to cancel the dialog
     * evt           the action event object for the choice change
     */
    private void cancelDialog(ActionEvent evt) {
        // Reloads the stored settings in the unit they were stored in, so values pushed to the
        // main window by focus changes are overwritten from Settings. Grid and start values are
        // only reloaded while no document is open; with one open they return to those kept when
        // the fields were filled.
        String value = Settings.get("unit");
        // For example, a stored "2" makes loadGridSettings read the stored texts as inches;
        // without a stored unit the main window's unit code is used.
        unit = (value != null && !value.equals("")) ? Integer.parseInt(value) : mainFrame.pageCount;
        loadGridSettings();
        // mainValues is null when updateFieldsFromSettings has not run, in which case the main
        // window keeps what loadGridSettings and the last focus change gave it.
        if (mainFrame.document != null && mainValues != null) {
            mainFrame.startX = mainValues[0];
            mainFrame.startY = mainValues[1];
            mainFrame.gridX1 = mainValues[2];
            mainFrame.gridY1 = mainValues[3];
            mainFrame.gridX2 = mainValues[4];
            mainFrame.gridY2 = mainValues[5];
            mainFrame.gridX3 = mainValues[6];
            mainFrame.gridY3 = mainValues[7];
            mainFrame.gridX4 = mainValues[8];
            mainFrame.gridY4 = mainValues[9];
            mainFrame.currentPage.repaint();
        }
        // The dialog is hidden and then disposed, so a later use needs a new instance.
        hide();  // hide the dialog
        dispose();      // dispose it
    }

    /**
     * Invoked when user has chosen to apply dialog and close
     * evt           the action event object for the choice change
     */
    private void applyAndClose(ActionEvent evt) {

        // The selected radio becomes the main window's unit code: 1 for centimeters, 2 for inches,
        // 3 for points.
        if (centimeterRadio.isSelected()) {
            mainFrame.pageCount = 1;
        } else if (inchesRadio.isSelected()) {
            mainFrame.pageCount = 2;
        } else {
            mainFrame.pageCount = 3;
        }
        // refreshUnits runs after pageCount holds the new unit code, and the same code is stored
        // in Settings.
        mainFrame.refreshUnits();
        Settings.set("unit", "" + mainFrame.pageCount);

        // store pdf and project paths
        mainFrame.currentFileName = (pdfPathField.getText());
        // The project directory text goes to both the main window and Settings without being
        // checked.
        String lastProjectPath = projectPathField.getText();
        String value = "";
        mainFrame.lastDirectory = (lastProjectPath);
        Settings.set("projectPath", mainFrame.lastDirectory);
        Settings.set("pdfPath", mainFrame.currentFileName);

        // store required external program paths
        // skipped on Mac platforms
        if (!MainWindow.osName.startsWith("Mac")) {
            // The browser command is written to lib/browser.cfg, relative to the working
            // directory; if writing fails an error box is shown, mainFrame.browserCommand keeps
            // its old value and browserPath becomes null.
            try {
                browserPath = browserPathField.getText();
                // FileWriter replaces any existing contents, so the file holds only the latest
                // command on one line.
                FileWriter fwriter = new FileWriter("lib" + File.separatorChar + "browser.cfg");
                PrintWriter outFile = new PrintWriter(fwriter);
                outFile.println(browserPath);
                outFile.close();
                mainFrame.browserCommand = (browserPath);
            } catch (IOException ioe) {
                System.out.println(ioe);
                JOptionPane.showMessageDialog(this, ioe.toString(), browserLabel.getText(), JOptionPane.ERROR_MESSAGE);
                browserPath = null;
            }

            // store the pdf reader command
            try {
                // Same steps for the reader command and lib/pdfOffice.cfg; on failure
                // mainFrame.pdfOfficeCommand is left as it was.
                readerPath = readerPathField.getText();
                FileWriter fwriter = new FileWriter("lib" + File.separatorChar + "pdfOffice.cfg");
                PrintWriter outFile = new PrintWriter(fwriter);
                outFile.println(readerPath);
                outFile.close();
                mainFrame.pdfOfficeCommand = (readerPath);
            } catch (IOException ioe) {
                System.out.println(ioe);
                JOptionPane.showMessageDialog(this, ioe.toString(), readerLabel.getText(), JOptionPane.ERROR_MESSAGE);
                readerPath = null;
            }
        }

        // The swatch color becomes the main window grid color and is stored as its signed RGB
        // integer.
        Color color = gridColorSwatch.getBackground();

        mainFrame.gridColor = (color);
        int mRGB = mainFrame.gridColor.getRGB();
        Settings.set("gridColor", "" + mRGB);

        // The field values go to the main window in points, while Settings keeps the displayed
        // text, to be read back with the unit stored above.
        applyFieldsToSettings();
        Settings.set("startX", startXField.getText());
        Settings.set("startY", startYField.getText());
        Settings.set("gridX1", gridX1Field.getText());
        Settings.set("gridY1", gridY1Field.getText());
        Settings.set("gridX2", gridX2Field.getText());
        Settings.set("gridY2", gridY2Field.getText());
        Settings.set("gridX3", gridX3Field.getText());
        Settings.set("gridY3", gridY3Field.getText());
        Settings.set("gridX4", gridX4Field.getText());
        Settings.set("gridY4", gridY4Field.getText());

        // The anti-alias flag goes to Settings as "on" or "off" and then to the main window.
        antiAlias = antiAliasCheck.isSelected();
        if (antiAlias) {
            Settings.set("antiAlias", "on");
        } else {
            Settings.set("antiAlias", "off");
        }
        mainFrame.antiAlias = (antiAlias);

        color = markColorSwatch.getBackground();
        mainFrame.highlightColor = (color);
        // The opaque swatch color is stored, and the main window then gets a copy with alpha 140;
        // for a red swatch that is red with about 55 percent opacity.
        mRGB = mainFrame.highlightColor.getRGB();
        Settings.set("markColor", "" + mRGB);
        mainFrame.highlightColor = new Color(color.getRed(), color.getGreen(), color.getBlue(), 140);

        markFields = markFieldsCheck.isSelected();
        if (markFields) {
            Settings.set("mark", "on");
        } else {
            Settings.set("mark", "off");
        }
        // The mark and form-field flags are set on the main window before refreshSettings runs.
        mainFrame.showMarks = markFields;
        combField = drawBarsCheck.isSelected();
        if (combField) {
            Settings.set("kammFeld", "on");
        } else {
            Settings.set("kammFeld", "off");
        }
        mainFrame.showFormFields = combField;
        mainFrame.refreshSettings();

        showCalendar = showCalendarCheck.isSelected();
        if (showCalendar) {
            Settings.set("kalender", "on");
        } else {
            Settings.set("kalender", "off");
        }
        mainFrame.showCalendar = showCalendar;

        // Same index-to-string mapping as in writeSettings; the chosen string is read back from
        // Settings just below.
        switch (encodingCombo.getSelectedIndex()) {
            case 0 -> Settings.set("encoding", "default");
            case 1 -> Settings.set("encoding", "cp1250");
            case 2 -> Settings.set("encoding", "cp1251");
            case 3 -> Settings.set("encoding", "cp1252");
            case 4 -> Settings.set("encoding", "cp1253");
            case 5 -> Settings.set("encoding", "cp1254");
            case 6 -> Settings.set("encoding", "cp1255");
            case 7 -> Settings.set("encoding", "cp1256");
            case 8 -> Settings.set("encoding", "cp1257");
            case 9 -> Settings.set("encoding", "cp1258");
            case 10 -> Settings.set("encoding", "Identity-H");
            default -> {
            }
        }

        // The encoding reaches the document writer only when the main window reports it ready; the
        // stored string, for example "cp1252" or "default", is passed unchanged.
        if (mainFrame.encodingReady) {
            String encoding = Settings.get("encoding");
            MainWindow.documentWriter.setEncoding(encoding);
        }
        // Hide and dispose end the modal loop, so the caller's setVisible(true) returns.
        hide();          // hide the dialog
        dispose();      // dispose it
    }

    /**
     * Invoked when user has chosen to change the currently
     * configured web browser
     * evt           the action event object for the choice change
     */
    private void browseBrowser(ActionEvent evt) {
        // An AWT file dialog owned by the main window starts in the directory of the current
        // browser command.
        FileDialog browseBrowserDialog = new FileDialog(mainFrame);
        browseBrowserDialog.setTitle("Web Browser...");
        browseBrowserDialog.setDirectory(new File(browserPath).getParent());
        browseBrowserDialog.setMode(FileDialog.LOAD);
        browseBrowserDialog.setFilenameFilter(new ProgramFileFilter());
        // The dialog is a modal load dialog, so show blocks until the user picks a file or
        // cancels.
        browseBrowserDialog.show();
        String dirName = browseBrowserDialog.getDirectory();
        String fileName = browseBrowserDialog.getFile();
        // Cancelling leaves the directory or file name null, and then the field is not changed.
        if (dirName != null && dirName.length() != 0
                && fileName != null && fileName.length() != 0) {
            // getDirectory and getFile are joined directly, so the directory part must end with a
            // separator for the path to be right.
            File file = new File(dirName + fileName);
            if (file != null) {
                browserPath = file.getPath();
                browserPathField.setText(browserPath);
            }
        }
    }

    /**
     * Invoked when user has chosen to change the currently
     * configured pdf reader program
     * evt           the action event object for the choice change
     */
    private void browseReader(ActionEvent evt) {
        // Same flow as browseBrowser for the pdf reader command, starting in the directory of the
        // current reader command.
        FileDialog browseReaderDialog = new FileDialog(mainFrame);
        browseReaderDialog.setTitle("Acrobat Reader...");
        browseReaderDialog.setDirectory(new File(readerPath).getParent());
        browseReaderDialog.setMode(FileDialog.LOAD);
        browseReaderDialog.setFilenameFilter(new ProgramFileFilter());
        browseReaderDialog.show();
        String dirName = browseReaderDialog.getDirectory();
        String fileName = browseReaderDialog.getFile();
        if (dirName != null && dirName.length() != 0
                && fileName != null && fileName.length() != 0) {
            // The chosen file's path becomes readerPath and is shown in the reader field.
            File file = new File(dirName + fileName);
            if (file != null) {
                readerPath = file.getPath();
                readerPathField.setText(readerPath);
            }
        }
    }

    /**
     * Handles event detected for a mouseEntered event for mark color button
     *
     * e             an event object of type MouseEvent
     */
    private void onMarkColorButtonEntered(MouseEvent e) {
        JButton mMarkColorButton = (JButton) e.getSource();
        // Same hover rule as for the grid color button, applied to the mark color button.
        if (mMarkColorButton.isEnabled() && !mMarkColorButton.isSelected()) {
            mMarkColorButton.setBorderPainted(true);
        }
    }


    /**
     * Handles event detected for a mouseExited event for mark color button
     *
     * e             an event object of type MouseEvent
     */
    private void onMarkColorButtonExited(MouseEvent e) {
        JButton mMarkColorButton = (JButton) e.getSource();
        // Hides the border of the enabled, unselected mark color button when the pointer leaves.
        if (mMarkColorButton.isEnabled() && !mMarkColorButton.isSelected()) {
            mMarkColorButton.setBorderPainted(false);
        }
    }


    /**
     * Invoked when user has chosen to change the current mark color
     * evt           the action event object for the choice change
     */
    private void chooseMarkColor(ActionEvent evt) {
        Color mMarkColor = null;
        Color oldColor = markColorSwatch.getBackground();
        // A cancelled chooser returns null and leaves the mark swatch color unchanged.
        mMarkColor = JColorChooser.showDialog(this, messages.getString("choose_color"), oldColor);
        if (mMarkColor != null) {
            markColorSwatch.setBackground(mMarkColor);
        }
    }


    /**
     * Invoked when user has chosen to load settings from a properties file
     * evt           the action event object for the load button
     */
    private void openPropertiesDialog(ActionEvent evt) {
        // Starts in the directory of the last properties file and lists only names ending in
        // .properties.
        FileDialog openPropsDialog = new FileDialog(mainFrame);
        openPropsDialog.setTitle(messages.getString("loadProps"));
        openPropsDialog.setDirectory(new File(propertiesPath).getParent());
        openPropsDialog.setMode(FileDialog.LOAD);
        openPropsDialog.setFilenameFilter(new PropertiesFileFilter());
        openPropsDialog.show();
        String dirName = openPropsDialog.getDirectory();
        String fileName = openPropsDialog.getFile();
        if (dirName != null && dirName.length() != 0
                && fileName != null && fileName.length() != 0) {
            File file = new File(dirName + fileName);
            if (file != null) {
                // readSettings updates only the dialog controls, apart from the calendar flag; the
                // main window takes the loaded values when OK is pressed.
                readSettings(file.getPath());
                // Remembers the chosen file so that the next load or save dialog opens in its
                // directory.
                propertiesPath = file.getPath();
            }
        }
    }


    /**
     * Invoked when user has chosen to save settings to a properties file
     * evt           the action event object for the save button
     */
    private void savePropertiesDialog(ActionEvent evt) {
        // Same starting directory and filter as the load dialog, in save mode.
        FileDialog saveFileDialog = new FileDialog(mainFrame);
        saveFileDialog.setTitle(messages.getString("saveProps"));
        saveFileDialog.setDirectory(new File(propertiesPath).getParent());
        saveFileDialog.setMode(FileDialog.SAVE);
        saveFileDialog.setFilenameFilter(new PropertiesFileFilter());
        saveFileDialog.show();
        String dirName = saveFileDialog.getDirectory();
        String fileName = saveFileDialog.getFile();
        if (dirName != null && dirName.length() != 0
                && fileName != null && fileName.length() != 0) {
            // The check ignores case: "grid" becomes "grid.properties", while "Grid.PROPERTIES" is
            // kept as it is.
            if (!fileName.toLowerCase().endsWith(".properties")) {
                fileName = fileName + ".properties";
            }
            File file = new File(dirName + fileName);
            if (file != null) {
                // writeSettings updates the shared Settings store and then saves it to the chosen
                // file.
                writeSettings(file.getPath());
                propertiesPath = file.getPath();
            }
        }
    }


    /**
     * Shows or hides the dialog
     * show          true to show dialog, false to hide dialog
     */
    @Override
    public void setVisible(boolean show) {
        // Delegates unchanged; for this modal dialog, showing it blocks until it is hidden.
        super.setVisible(show);
    }

    // ================================================================
    // INTERNAL EVENT HANDLING CLASSES
    // ================================================================

    /**
     * Provides handler implementation for field focus, button click,
     * unit radio button and color button hover events
     */
    private class ControlEventHandler implements ActionListener, FocusListener, ItemListener, MouseListener {

        /**
         * Handling for action events - dispatches
         * button clicks to their handlers
         */
        public void actionPerformed(ActionEvent evt) {

            // decide what type of event is being raised
            if (evt.getSource() == gridColorButton) {
                // Buttons are told apart by comparing the source with each button reference; a
                // source not listed here is ignored.
                chooseGridColor(evt);
            } else if (evt.getSource() == browseProjectButton) {
                browseProjectDir(evt);
            } else if (evt.getSource() == browsePdfButton) {
                browsePdfDir(evt);
            } else if (evt.getSource() == browseReaderButton) {
                browseReader(evt);
            } else if (evt.getSource() == browseBrowserButton) {
                browseBrowser(evt);
            } else if (evt.getSource() == markColorButton) {
                chooseMarkColor(evt);
            } else if (evt.getSource() == okayButton) {
                applyAndClose(evt);
            } else if (evt.getSource() == cancelButton) {
                cancelDialog(evt);
            } else if (evt.getSource() == loadButton) {
                openPropertiesDialog(evt);
            } else if (evt.getSource() == saveButton) {
                savePropertiesDialog(evt);
            }
        }


        /**
         * Handling for focus events - invokes selectFieldOnFocus
         * to select the contents of the focused field
         */
        public void focusGained(FocusEvent evt) {

            // decide what type of event is being raised
            if (evt.getSource() == gridX1Field) {
                // All ten numeric fields share the same focus behavior through selectFieldOnFocus.
                selectFieldOnFocus(evt);
            } else if (evt.getSource() == gridX2Field) {
                selectFieldOnFocus(evt);
            } else if (evt.getSource() == gridX3Field) {
                selectFieldOnFocus(evt);
            } else if (evt.getSource() == gridX4Field) {
                selectFieldOnFocus(evt);
            } else if (evt.getSource() == gridY1Field) {
                selectFieldOnFocus(evt);
            } else if (evt.getSource() == gridY2Field) {
                selectFieldOnFocus(evt);
            } else if (evt.getSource() == gridY3Field) {
                selectFieldOnFocus(evt);
            } else if (evt.getSource() == gridY4Field) {
                selectFieldOnFocus(evt);
            } else if (evt.getSource() == startXField) {
                selectFieldOnFocus(evt);
            } else if (evt.getSource() == startYField) {
                selectFieldOnFocus(evt);
            }
        }

        /**
         * Handling for focus lost events
         */
        public void focusLost(FocusEvent evt) {
        }


        /**
         * Handling for unit radio button state change events
         */
        public void itemStateChanged(ItemEvent evt) {

            // decide what type of event is being raised
            if (evt.getSource() == pointsRadio) {
                // Each of the three radios forwards to onUnitChanged, which tells them apart by
                // the event source.
                onUnitChanged(evt);
            } else if (evt.getSource() == inchesRadio) {
                onUnitChanged(evt);
            } else if (evt.getSource() == centimeterRadio) {
                onUnitChanged(evt);
            }
        }


        /**
         * Handling for mouse clicked events
         */
        public void mouseClicked(java.awt.event.MouseEvent evt) {
        }

        /**
         * Handling for mouse entered events
         * calls sub-event handlers for the specific button events
         */
        public void mouseEntered(java.awt.event.MouseEvent evt) {
            // Only the two color buttons register this listener; the source decides which hover
            // handler runs.
            if (evt.getSource() == gridColorButton) {
                onGridColorButtonEntered(evt);
            } else if (evt.getSource() == markColorButton) {
                onMarkColorButtonEntered(evt);
            }
        }

        /**
         * Handling for mouse exited events
         * calls sub-event handlers for the specific button events
         */
        public void mouseExited(java.awt.event.MouseEvent evt) {
            // Restores the no-border look of whichever color button the pointer left.
            if (evt.getSource() == gridColorButton) {
                onGridColorButtonExited(evt);
            } else if (evt.getSource() == markColorButton) {
                onMarkColorButtonExited(evt);
            }
        }

        /**
         * Handling for mouse pressed events
         */
        public void mousePressed(java.awt.event.MouseEvent evt) {
        }

        /**
         * Handling for mouse released events
         */
        public void mouseReleased(java.awt.event.MouseEvent evt) {
        }
    }

    /**
     * A simple FilenameFilter class that returns
     * true for .properties files or else false
     */
    private class PropertiesFileFilter implements FilenameFilter {
        /**
         * Tests given file name for supported file types and returns
         * true if given file name is properties format otherwise false
         *
         * path  required path reference - ignored
         * name  the filename of the file to test for acceptance
         */
        public boolean accept(File path, String name) {
            // A name is accepted only when its extension, compared in lower case, is exactly
            // "properties".
            boolean retval = false;
            // A name without a usable extension gives null here and is rejected.
            String ext = getExtension(name);
            if (ext != null) {
                if (ext.equals("properties")) {
                    retval = true;
                }
            }
            return (retval);
        }

        /**
         * Derives a file's extension string from it's name string
         *
         * s             the file name from which the extension will be derived
         */
        public String getExtension(String s) {
            // For "a.b.properties" the extension is "properties"; ".properties" gives null because
            // its only dot is at index 0, and "file." gives null because the dot is the last
            // character.
            String ext = null;
            if (s != null) {
                int i = s.lastIndexOf('.');
                if (i > 0 && i < s.length() - 1) {
                    ext = s.substring(i + 1).toLowerCase();
                }
            }
            return ext;
        }
    } // end of PropertiesFileFilter class


    /**
     * A simple FilenameFilter class that returns
     * true for program files or else false
     */
    private class ProgramFileFilter implements FilenameFilter {
        /**
         * Tests given file name for supported file types and returns
         * true if given file name is a program file (.app or .exe) otherwise false
         *
         * path  required path reference - ignored
         * name  the filename of the file to test for acceptance
         */
        public boolean accept(File path, String name) {
            // Accepts only .app and .exe names, in any case, so "Tool.EXE" passes while a name
            // without an extension does not.
            boolean retval = false;
            String ext = getExtension(name);
            if (ext != null) {
                if (ext.equals("app") || ext.equals("exe")) {
                    retval = true;
                }
            }
            return (retval);
        }

        /**
         * Derives a file's extension string from it's name string
         *
         * s             the file name from which the extension will be derived
         */
        public String getExtension(String s) {
            // Same extension rule as in PropertiesFileFilter: the text after the last dot, in
            // lower case, or null when no such text exists.
            String ext = null;
            if (s != null) {
                int i = s.lastIndexOf('.');
                if (i > 0 && i < s.length() - 1) {
                    ext = s.substring(i + 1).toLowerCase();
                }
            }
            return ext;
        }
    } // end of ProgramFileFilter class

    /**
     * Converts a numeric string in the current unit to a value in points
     * value         the numeric string
     */
    public double parseNumber(String value) {
        // Reads text in the current unit and returns points; text that cannot be parsed, including
        // empty text, yields 0.
        double xd = 0;
        double yd = 0;
        // A comma becomes a point first, so locale text such as "0,49" parses as 0.49.
        String work = value.replace(',', '.');
        try {
            // With unit 1, "0.49" gives 0.49 / 2.540005 * 71.9668106002, which is about 13.88
            // points.
            xd = toPoints(Double.parseDouble(work));
        } catch (NumberFormatException ex) {
        }
        return (xd);
    }

    /**
     * Returns length value in points from value of current unit
     * length        the length in the current unit
     */
    public double toPoints(double length) {
        double target = 0.0;
        // Codes 1 and 2 are converted and any other code counts as points: with unit 1, 0.5
        // becomes about 14.17 points, and with unit 2, 0.2 becomes about 14.39 points.
        if (unit < 3) {
            if (unit == 1) {
                // perform conversion from centimeters to points
                target = ((length / 2.540005) * 71.9668106002);
            } else {
                // perform conversion from inches to points
                target = (length * 71.9668106002);
            }
        } else {
            // copy length unchanged
            target = length;
        }
        return (target);
    }

    /**
     * Copies the grid color and the field values, converted to points,
     * to the main window
     */
    public void applyFieldsToSettings() {
        // Reads the swatch color and all ten fields through parseNumber, so every value reaches
        // the main window in points in the unit that is currently in force.
        Color tempColor = gridColorSwatch.getBackground();
        mainFrame.gridColor = (tempColor);
        // An empty or unreadable field sets its main window value to 0.
        mainFrame.startX = (parseNumber(startXField.getText()));
        mainFrame.startY = (parseNumber(startYField.getText()));
        mainFrame.gridX1 = (parseNumber(gridX1Field.getText()));
        mainFrame.gridX1 = (parseNumber(gridX1Field.getText()));
        mainFrame.gridY1 = (parseNumber(gridY1Field.getText()));
        mainFrame.gridX2 = (parseNumber(gridX2Field.getText()));
        mainFrame.gridY2 = (parseNumber(gridY2Field.getText()));
        mainFrame.gridX3 = (parseNumber(gridX3Field.getText()));
        mainFrame.gridY3 = (parseNumber(gridY3Field.getText()));
        mainFrame.gridX4 = (parseNumber(gridX4Field.getText()));
        mainFrame.gridY4 = (parseNumber(gridY4Field.getText()));
    }

    /**
     * Converts all field values from the current unit to the given unit
     * and populates the fields with the converted values
     * unit  the target unit code - 1=cm, 2=in, 3=pt
     */
    public void populateFields(int unit) {
        // The parameter unit hides the field of the same name: parseNumber still reads the fields
        // in the current unit, and the parameter only selects the unit to write.
        startXValue = parseNumber(startXField.getText());
        startYValue = parseNumber(startYField.getText());
        gridX1Value = parseNumber(gridX1Field.getText());
        gridY1Value = parseNumber(gridY1Field.getText());
        gridX2Value = parseNumber(gridX2Field.getText());
        gridY2Value = parseNumber(gridY2Field.getText());
        gridX3Value = parseNumber(gridX3Field.getText());
        gridY3Value = parseNumber(gridY3Field.getText());
        gridX4Value = parseNumber(gridX4Field.getText());
        gridY4Value = parseNumber(gridY4Field.getText());
        // Target codes 1 and 2 are converted from points, and any other code writes the point
        // values unchanged.
        if (unit < 3) {
            if (unit == 1) {
                // perform conversion from points to centimeters
                startXField.setValue(new Double(startXValue / 71.9668106002 * 2.540005));
                startYField.setValue(new Double(startYValue / 71.9668106002 * 2.540005));
                gridX1Field.setValue(new Double(gridX1Value / 71.9668106002 * 2.540005));
                gridY1Field.setValue(new Double(gridY1Value / 71.9668106002 * 2.540005));
                gridX2Field.setValue(new Double(gridX2Value / 71.9668106002 * 2.540005));
                gridY2Field.setValue(new Double(gridY2Value / 71.9668106002 * 2.540005));
                gridX3Field.setValue(new Double(gridX3Value / 71.9668106002 * 2.540005));
                gridY3Field.setValue(new Double(gridY3Value / 71.9668106002 * 2.540005));
                gridX4Field.setValue(new Double(gridX4Value / 71.9668106002 * 2.540005));
                gridY4Field.setValue(new Double(gridY4Value / 71.9668106002 * 2.540005));
            } else {
                // perform conversion from points to inches
                startXField.setValue(new Double(startXValue / 71.9668106002));
                startYField.setValue(new Double(startYValue / 71.9668106002));
                gridX1Field.setValue(new Double(gridX1Value / 71.9668106002));
                gridY1Field.setValue(new Double(gridY1Value / 71.9668106002));
                gridX2Field.setValue(new Double(gridX2Value / 71.9668106002));
                gridY2Field.setValue(new Double(gridY2Value / 71.9668106002));
                gridX3Field.setValue(new Double(gridX3Value / 71.9668106002));
                gridY3Field.setValue(new Double(gridY3Value / 71.9668106002));
                gridX4Field.setValue(new Double(gridX4Value / 71.9668106002));
                gridY4Field.setValue(new Double(gridY4Value / 71.9668106002));
            }
        } else {
            // copy all field values unchanged
            startXField.setValue(new Double(startXValue));
            startYField.setValue(new Double(startYValue));
            gridX1Field.setValue(new Double(gridX1Value));
            gridY1Field.setValue(new Double(gridY1Value));
            gridX2Field.setValue(new Double(gridX2Value));
            gridY2Field.setValue(new Double(gridY2Value));
            gridX3Field.setValue(new Double(gridX3Value));
            gridY3Field.setValue(new Double(gridY3Value));
            gridX4Field.setValue(new Double(gridX4Value));
            gridY4Field.setValue(new Double(gridY4Value));
        }
    }


    /**
     * Convert a numeric string to a double value, 0 if it cannot be parsed
     *
     */
    public double parseDecimal(String number) {
        double xd = 0.0;
        // A comma becomes a point before parsing, so "0,5" gives 0.5, and text such as "abc" gives
        // 0.0 instead of an exception.
        String work = number.replace(',', '.');
        try {
            xd = Double.parseDouble(work);
        } catch (NumberFormatException ex) {
            xd = 0.0;
        }
        return (xd);
    }
}
