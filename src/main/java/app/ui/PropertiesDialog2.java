/*
 * Modal Swing dialog that edits program options: the measuring unit, ten lengths (a start X/Y and
 * four grid X/Y pairs), grid and highlight colours, four display switches, a text encoding and two
 * directory paths. Stored values flow from Settings into the widgets and into mainFrame when the
 * constructor runs loadSettings; lengths are shown in the chosen unit but held in points, and
 * toPoints, fromPoints, parseLength and showValuesInUnit convert between the two. Focusing a
 * length field pushes every field into mainFrame through copyToMain as a live preview, OK writes
 * the widgets to Settings and mainFrame, and Cancel reloads Settings and restores the snapshot
 * kept by keepMainValues. Load and Save read or write a chosen properties file, one
 * EventDispatcher routes every listener callback, and the updating flag stops unit switches made
 * by code from converting field text.
 */
package app.ui;

import java.awt.Color;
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
import java.io.FilenameFilter;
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
 * All listeners are attached in initComponents, which must run before any method here touches a
 * widget; the values being edited live in mainFrame and Settings, and the dialog copies between
 * them.
 */
public class PropertiesDialog2 extends JDialog {
    /**
     * The MainWindow whose public fields (unit code in pageCount, directories, colours, grid and
     * start lengths, display flags) this dialog reads and writes directly; it is also the owner
     * used for centring and for the file dialogs.
     */
    private MainWindow mainFrame;

    /**
     * Loaded once for the class from the base name resources/progoptions; every label, title and
     * the default grid text under "grid_xy" comes from it, and ResourceBundle.getString throws
     * MissingResourceException for an absent key.
     */
    private final static ResourceBundle messages = ResourceBundle.getBundle("resources/progoptions");

    /**
     * Copy of mainFrame.lastDirectory taken in the constructor; the other methods read the project
     * directory from projectDirField instead.
     */
    private String projectPath = "";
    private String savedPathText = "";
    private String savedLongText = "";

    /**
     * One NumberFormatter shared by all ten length fields; each unit change reconfigures its
     * DecimalFormat and wraps it in a new DefaultFormatterFactory, so the fields always format
     * with one pattern.
     */
    private NumberFormatter   numberFormatter = new NumberFormatter();
    /**
     * Locale-dependent format from NumberFormat.getNumberInstance, so its decimal separator may be
     * a comma; parseNumber and parseLength turn commas into dots before parsing field text for
     * that reason.
     */
    private DecimalFormat     decimalFormat;
    private DefaultFormatterFactory formatterFactory;

    /**
     * Point equivalents of the ten lengths, written by loadSettings, loadFromFile and
     * showValuesInUnit; showValuesInUnit uses them as scratch between reading the text in the old
     * unit and writing it back in the new one.
     */
    double gridX1Value, gridY1Value, gridX2Value, gridY2Value,
        gridX3Value, gridY3Value, gridX4Value,
        gridY4Value, startXValue, startYValue;

    /**
     * Mirrors of the four display check boxes. loadSettings only ever sets them to true, so a flag
     * already true from an earlier call stays true there, while saveSettings and onOkay set all
     * four both ways.
     */
    boolean antiAlias = false;
    boolean markFields = false;
    boolean combFields = false;
    boolean showCalendar = false;

    /**
     * Unit code in which the length fields are shown: 1 for centimeterRadio, 2 for inchesRadio, 3
     * for pointsRadio. toPoints and fromPoints read it, so it must be current before any
     * conversion; any code of 3 or more is treated as points.
     */
    int unit = 1;

    /**
     * True while the constructor or loadFromFile selects a unit radio from stored settings;
     * onUnitChanged then only swaps the format and unit without converting field text, because the
     * text about to be written is already in the stored unit.
     */
    boolean updating = false;

    /**
     * mainFrame's start and grid values in points when the dialog was filled, restored on Cancel
     * while a document is open.
     */
    private double[] mainValues;

    /**
     * Read from the user.home system property once per class; together with fileSeparator it
     * builds the default propertiesPath.
     */
    static String userHome = System.getProperty("user.home");
    public static String fileSeparator = File.separator;
    /**
     * Path of the last properties file loaded or saved here, starting at a fixed file under a
     * folder in the user's home; only its parent directory is used, as the starting folder of the
     * Load and Save file dialogs.
     */
    public String propertiesPath;

  /**
   * Components built by initComponents and placed in sub-panels with absolute bounds; the ten
   * JFormattedTextField lengths hold values in the current unit, and both colours are kept only as
   * the backgrounds of gridColorPanel and markColorPanel.
   */
  protected JLabel	startLabel;
  protected JButton	browsePdfButton;
  protected JButton	browseProjectButton;
  protected javax.swing.ButtonGroup	unitGroup;
  protected JButton	cancelButton;
  protected JPanel	markColorPanel;
  protected JPanel	gridColorPanel;
  protected JRadioButton	centimeterRadio;
  protected JButton	gridColorButton;
  protected JButton	markColorButton;
  protected JCheckBox	drawBarsBox;
  protected JComboBox	encodingBox;
  protected JRadioButton	inchesRadio;
  protected JLabel	projectDirLabel;
  protected JLabel	displayLabel;
  protected JLabel	charsetLabel;
  protected JLabel	pdfDirLabel;
  protected JLabel	unitsLabel;
  protected JLabel	gridLabel;
  protected JLabel	gridXLabel;
  protected JLabel	gridYLabel;
  protected JLabel	gridColorLabel;
  protected JLabel	startXLabel;
  protected JLabel	startYLabel;
  protected JLabel	markColorLabel;
  protected JPanel	unitPanel;
  protected JPanel	projectPanel;
  protected JPanel	gridPanel;
  protected JPanel	displayPanel;
  protected JPanel	charsetPanel;
  protected JPanel	contentPanel;
  protected JButton	loadButton;
  protected JButton	okButton;
  protected JButton	saveButton;
  protected JCheckBox	calendarBox;
  protected JCheckBox	markFieldsBox;
  protected JRadioButton	pointsRadio;
  protected JTextField      pdfDirField;
  protected JTextField      projectDirField;
  protected JFormattedTextField  startXField;
  protected JFormattedTextField  startYField;
  protected JFormattedTextField  gridX1Field;
  protected JFormattedTextField  gridY1Field;
  protected JFormattedTextField  gridX2Field;
  protected JFormattedTextField  gridY2Field;
  protected JFormattedTextField  gridX3Field;
  protected JFormattedTextField  gridY3Field;
  protected JFormattedTextField  gridX4Field;
  protected JFormattedTextField  gridY4Field;
  protected JCheckBox	antiAliasBox;

    /**
     * Builds the components, applies the stored unit, paths, encoding and other settings to both
     * the widgets and mainFrame, and takes the Cancel snapshot; the dialog is left hidden for the
     * caller to show.
     */
    public PropertiesDialog2(MainWindow parent) {
        // Modal dialog owned by the Frame that contains parent, as found by
        // JOptionPane.getFrameForComponent; the empty title is replaced in initComponents.
        super(JOptionPane.getFrameForComponent(parent), "", true);
        mainFrame = parent;
        // Must come first: every later step here writes to components that initComponents creates.
        initComponents();

        // The cast relies on the default locale's number instance being a DecimalFormat; this one
        // object is later reconfigured per unit and shared by every length field.
        decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance();

        propertiesPath = userHome + fileSeparator + ".Examplesoft" + fileSeparator + "pdfOffice.properties";

        // get App Values
        double x1 = parseNumber(messages.getString("grid_xy"));
        double y1 = parseNumber("0");
        double x2 = parseNumber("0");

        String sx, sy, s, scale;

        String dummy = "";
        sx = dummy;
        sy = dummy;
        s = dummy;
        scale = dummy;

        // The stored unit code is copied into mainFrame.pageCount; an absent or empty value keeps
        // pageCount as it was, and text that is not an integer makes Integer.parseInt throw out of
        // the constructor.
        s = Settings.getValue("unit");

        if ((s != null) && !s.equals("")) mainFrame.pageCount = Integer.parseInt(s);

        // Raised before selecting a radio, because setSelected fires itemStateChanged into
        // onUnitChanged; with updating true that call converts no field text and only sets unit
        // and a pattern that the lines below replace.
        updating = true;
        // pageCount 1 selects centimetres, 2 inches, anything else points; the points branch
        // allows no decimals while the other two allow up to four.
        if (mainFrame.pageCount == 1) {
           centimeterRadio.setSelected(true);
           decimalFormat.setMaximumFractionDigits(8);
           decimalFormat.setMinimumFractionDigits(0);
           scale = "#.####";
           s = "0.5";
           x1 = 0.5;
        } else if (mainFrame.pageCount == 2) {
           inchesRadio.setSelected(true);
           decimalFormat.setMaximumFractionDigits(8);
           decimalFormat.setMinimumFractionDigits(0);
           scale = "#.####";
           s = "0.2";
           x1 = 0.2;
        } else {
           pointsRadio.setSelected(true);
           decimalFormat.setMaximumFractionDigits(0);
           decimalFormat.setMinimumFractionDigits(0);
           scale = "#";
           s = "14";
           x1 = 14;
        }

        // unit follows pageCount even when pageCount is above 3; toPoints treats 3 and above as
        // points, so for such codes the selected points radio and the conversion agree.
        unit = mainFrame.pageCount;

        // Applied after the radio was selected, so it replaces the pattern onUnitChanged
        // installed; applyPattern also sets the fraction-digit limits, so "#.####" allows up to
        // four decimals and "#" none, e.g. 0.28346 shows as 0.2835 and 28.35 as 28.
        decimalFormat.applyPattern(scale);
        numberFormatter.setFormat(decimalFormat);
        formatterFactory = new DefaultFormatterFactory(numberFormatter);

        // All ten length fields get the same factory so they format alike, and each field
        // re-displays its current value through the new formatter.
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

        // pdfPath goes to mainFrame.currentFileName, falling back to mainFrame.userHome when
        // absent or empty; projectPath below falls back to a fixed folder under that home.
        s = Settings.getValue("pdfPath");
        if ((s != null) && !s.equals("")) mainFrame.currentFileName = s;
        else mainFrame.currentFileName = mainFrame.userHome;

        s = Settings.getValue("projectPath");
        if ((s != null) && !s.equals("")) mainFrame.lastDirectory = s;
        else mainFrame.lastDirectory = mainFrame.userHome + File.separatorChar + "pdf-Office";

        // Taken after the fallback, so it never holds an empty path.
        projectPath = mainFrame.lastDirectory;

        // The fields show the resolved mainFrame values rather than the raw settings, so an unset
        // path still displays its fallback.
        projectDirField.setText(mainFrame.lastDirectory);
        pdfDirField.setText(mainFrame.currentFileName);

        // Stored names map to combo indexes 1 to 10 in the order of the model built in
        // initComponents; null or "default" selects the "System" item at index 0, and an unknown
        // name leaves the selection as it is. saveSettings and onOkay use the inverse table, so
        // all three must change together.
        s = Settings.getValue("encoding");
        if ((s != null) && (!s.equals("default"))) {
            if (s.equals("cp1250")) encodingBox.setSelectedIndex(1);
            else if (s.equals("cp1251")) encodingBox.setSelectedIndex(2);
            else if (s.equals("cp1252")) encodingBox.setSelectedIndex(3);
            else if (s.equals("cp1253")) encodingBox.setSelectedIndex(4);
            else if (s.equals("cp1254")) encodingBox.setSelectedIndex(5);
            else if (s.equals("cp1255")) encodingBox.setSelectedIndex(6);
            else if (s.equals("cp1256")) encodingBox.setSelectedIndex(7);
            else if (s.equals("cp1257")) encodingBox.setSelectedIndex(8);
            else if (s.equals("cp1258")) encodingBox.setSelectedIndex(9);
            else if (s.equals("Identity-H")) encodingBox.setSelectedIndex(10);
        } else encodingBox.setSelectedItem("System");

        // loadSettings converts stored lengths with toPoints, so it runs only after unit was set
        // above; keepMainValues then snapshots the mainFrame lengths that Cancel restores.
        loadSettings();
        keepMainValues();

        // Cleared only after all programmatic selection is done, so later clicks on a unit radio
        // convert the field text.
        updating = false;

        // Replaces the etched border set in initComponents with one built from the same system
        // colours.
        contentPanel.setBorder(new EtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow));

        // Centres on the parent but stays hidden; the caller shows it.
        setLocationRelativeTo(parent);
        setVisible(false);
        /* Das Dialogfenster vom Look and Feel dekorieren lassen */
        if (JDialog.isDefaultLookAndFeelDecorated() && (UIManager.getLookAndFeel().getSupportsWindowDecorations())) {
            getRootPane().setWindowDecorationStyle(JRootPane.PLAIN_DIALOG);
        }
    }

    /**
     * Re-reads the unit from mainFrame.pageCount and rewrites all ten fields from mainFrame's
     * point values, ending with a fresh Cancel snapshot. updating is not raised here, so selecting
     * a different radio also runs showValuesInUnit on the old text before the setValue calls below
     * overwrite it.
     */
    public void refreshFields() {
       String dummy = "";
       String sx, sy, s, scale;
       sx = dummy;
       sy = dummy;
       s = dummy;
       scale = dummy;

       if (mainFrame.pageCount == 1) {
          centimeterRadio.setSelected(true);
          decimalFormat.setMaximumFractionDigits(8);
          decimalFormat.setMinimumFractionDigits(0);
          scale = "#.####";
       } else if (mainFrame.pageCount == 2) {
          inchesRadio.setSelected(true);
          decimalFormat.setMaximumFractionDigits(8);
          decimalFormat.setMinimumFractionDigits(0);
          scale = "#.####";
       } else {
          pointsRadio.setSelected(true);
          decimalFormat.setMaximumFractionDigits(0);
          decimalFormat.setMinimumFractionDigits(0);
          scale = "#";
       }

       // unit must match the radio before the fromPoints calls below, which convert points into
       // this unit.
       unit = mainFrame.pageCount;

       decimalFormat.applyPattern(scale);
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

       // Example with unit 1 and a ptPerInch of 72: a startX of 72 points becomes 72 / 72 *
       // 2.540005 = 2.540005, shown as 2.54 by the "#.####" pattern.
       startXField.setValue(new Double(fromPoints(mainFrame.startX)));
       startYField.setValue(new Double(fromPoints(mainFrame.startY)));

       gridX1Field.setValue(new Double(fromPoints(mainFrame.gridX1)));
       gridY1Field.setValue(new Double(fromPoints(mainFrame.gridY1)));
       gridX2Field.setValue(new Double(fromPoints(mainFrame.gridX2)));
       gridY2Field.setValue(new Double(fromPoints(mainFrame.gridY2)));
       gridX3Field.setValue(new Double(fromPoints(mainFrame.gridX3)));
       gridY3Field.setValue(new Double(fromPoints(mainFrame.gridY3)));
       gridX4Field.setValue(new Double(fromPoints(mainFrame.gridX4)));
       gridY4Field.setValue(new Double(fromPoints(mainFrame.gridY4)));
       // Taken after the fields are filled, so Cancel returns mainFrame to exactly these values.
       keepMainValues();
    }

    /**
     * Pushes stored colours, lengths and display flags into both the widgets and mainFrame,
     * writing the current colour back for an absent colour key and defaults for an empty length
     * key. Lengths are read as numbers in the current unit, converted with toPoints, and read only
     * when mainFrame has no document open.
     */
    protected void loadSettings() {
      String dummy = "";
      String s = dummy;

      // one value carries over from grid field to grid field
      double grid = parseNumber(messages.getString("grid_xy"));
      // The start offsets begin at 0 instead of carrying the grid value.
      double x2 = parseNumber("0");
      double y2 = parseNumber("0");

      // gridColor
      s = Settings.getValue("gridColor");
      // An absent key is created from mainFrame's current colour; an empty value keeps that colour
      // without writing anything. The stored text is Color.getRGB, whose alpha byte makes it
      // negative for opaque colours (opaque red is -65536), and new Color(int) reads it back as
      // opaque.
      if (s!=null) {
         if (!s.equals("")) mainFrame.gridColor = new Color(Integer.parseInt(s));
      } else {
         int i = mainFrame.gridColor.getRGB();
         Settings.setValue("gridColor", "" + i);
      }
      gridColorPanel.setBackground(mainFrame.gridColor);

      // markColor
      s = Settings.getValue("markColor");
      // cc stays opaque and is what the swatch shows, while mainFrame.highlightColor gets the same
      // red, green and blue with alpha 140, so highlights drawn with it are translucent.
      Color cc = mainFrame.highlightColor;
      if (s!=null) {
         if (!s.equals("")) {
            cc = new Color(Integer.parseInt(s));
            mainFrame.highlightColor =  new Color(cc.getRed(),cc.getGreen(),cc.getBlue(),140);
         }
      } else {
        // With no stored value, the current highlight colour, alpha included, is saved and the
        // swatch shows it unchanged.
        int i = mainFrame.highlightColor.getRGB();
        Settings.setValue("markColor", "" + i);
      }
      markColorPanel.setBackground(cc);

      // With a document open the lengths are left alone in mainFrame and in the fields, so loading
      // does not replace the grid of an open document; refreshFields fills the fields from
      // mainFrame instead.
      if (mainFrame.document == null) {
        //grid1
        s = Settings.getValue("gridX1");
        // An absent key keeps the carried value; an empty key writes the resource default text
        // into Settings yet still uses the carried value. Example: gridX1 "10" and no gridY1 key
        // give both fields 10.
        if (s!=null) {
            if (!s.equals("")) grid = parseNumber(s);
            else Settings.setValue("gridX1", messages.getString("grid_xy"));
        }
        gridX1Field.setValue(new Double(grid));
        // mainFrame keeps points; in unit 2 with a ptPerInch of 72, a stored 0.5 becomes 36.
        mainFrame.gridX1 = toPoints(grid);
        gridX1Value = mainFrame.gridX1;

        s = Settings.getValue("gridY1");
        if (s!=null) {
            if (!s.equals("")) grid = parseNumber(s);
            else Settings.setValue("gridY1", messages.getString("grid_xy"));
        }
        gridY1Field.setValue(new Double(grid));
        mainFrame.gridY1 = toPoints(grid);
        gridY1Value = mainFrame.gridY1;

        //grid2
        s = Settings.getValue("gridX2");
        if (s!=null) {
            if (!s.equals("")) grid = parseNumber(s);
            else Settings.setValue("gridX2", messages.getString("grid_xy"));
        }
        gridX2Field.setValue(new Double(grid));
        mainFrame.gridX2 = toPoints(grid);
        gridX2Value = mainFrame.gridX2;

        s = Settings.getValue("gridY2");
        if (s!=null) {
            if (!s.equals("")) grid = parseNumber(s);
            else Settings.setValue("gridY2", messages.getString("grid_xy"));
        }
        gridY2Field.setValue(new Double(grid));
        mainFrame.gridY2 = toPoints(grid);
        gridY2Value = mainFrame.gridY2;

        //grid3
        s = Settings.getValue("gridX3");
        if (s!=null) {
            if (!s.equals("")) grid = parseNumber(s);
            else Settings.setValue("gridX3", messages.getString("grid_xy"));
        }
        gridX3Field.setValue(new Double(grid));
        mainFrame.gridX3 = toPoints(grid);
        gridX3Value = mainFrame.gridX3;

        s = Settings.getValue("gridY3");
        if (s!=null) {
            if (!s.equals("")) grid = parseNumber(s);
            else Settings.setValue("gridY3", messages.getString("grid_xy"));
        }
        gridY3Field.setValue(new Double(grid));
        mainFrame.gridY3 = toPoints(grid);
        gridY3Value = mainFrame.gridY3;

        //grid4
        s = Settings.getValue("gridX4");
        if (s!=null) {
            if (!s.equals("")) grid = parseNumber(s);
            else Settings.setValue("gridX4", messages.getString("grid_xy"));
        }
        gridX4Field.setValue(new Double(grid));
        mainFrame.gridX4 = toPoints(grid);
        gridX4Value = mainFrame.gridX4;

        s = Settings.getValue("gridY4");
        if (s!=null) {
            if (!s.equals("")) grid = parseNumber(s);
            else Settings.setValue("gridY4", messages.getString("grid_xy"));
        }
        gridY4Field.setValue(new Double(grid));
        mainFrame.gridY4 = toPoints(grid);
        gridY4Value = mainFrame.gridY4;

        // start
        s = Settings.getValue("startX");
        // An empty startX is reset to "0" in Settings; an absent one creates nothing and leaves
        // the field at 0.
        if (s!=null) {if (!s.equals("")) x2 = parseNumber(s); else Settings.setValue("startX", "0");}
        startXField.setValue(new Double(x2));
        mainFrame.startX = toPoints(x2);
        startXValue = mainFrame.startX;

        s = Settings.getValue("startY");
        if (s!=null) {if (!s.equals("")) y2 = parseNumber(s); else Settings.setValue("startY", "0");}
        startYField.setValue(new Double(y2));
        mainFrame.startY = toPoints(y2);
        startYValue = mainFrame.startY;
      }

        // Anti Aliasing
        s = Settings.getValue("antiAlias");
        // Only "on" turns the flag on; any other text or an absent key leaves the field's earlier
        // value, which starts false.
        if (s != null) {if (s.equals("on")) antiAlias = true;}
        mainFrame.antiAlias = antiAlias;
        antiAliasBox.setSelected(antiAlias);

        // Mark Fields
        s = Settings.getValue("mark");
        if (s != null) {if (s.equals("on")) markFields = true;}
        mainFrame.showMarks = markFields;
        markFieldsBox.setSelected(markFields);

        // Comb Fields
        s = Settings.getValue("kammFeld");
        // The "kammFeld" key drives drawBarsBox and mainFrame.showFormFields.
        if (s != null) {if (s.equals("on")) combFields = true;}
        mainFrame.showFormFields = combFields;
        drawBarsBox.setSelected(combFields);

        // Show Calendar
        s = Settings.getValue("kalender");
        if (s != null) {if (s.equals("on")) showCalendar = true;}
        mainFrame.showCalendar = showCalendar;
        calendarBox.setSelected(showCalendar);

        // Copies two command strings from mainFrame into savedLongText and savedPathText.
        savedLongText = mainFrame.pdfOfficeCommand;
        savedPathText = mainFrame.browserCommand;
    }


/* Speichert die Einstellungen des Dialogs in der angegebenen Datei. */

    protected void saveSettings(String pPath) {
        // Writes the current widget state into Settings and then calls Settings.save with pPath;
        // mainFrame is not changed. This local unit shadows the field and only records which radio
        // is selected.
        int unit = 1;
        String key;
        String s;

        if (centimeterRadio.isSelected()) {unit = 1;}
        else if (inchesRadio.isSelected()) {unit = 2;}
        else {unit = 3;}

        Settings.setValue("unit", "" + unit);

        // Both paths are stored as typed, without checking that they exist.
        s = projectDirField.getText();
        key = pdfDirField.getText();
        Settings.setValue("projectPath",s);
        Settings.setValue("pdfPath",key);

        // Colours are stored as their getRGB integer; the swatch panels hold opaque colours, so
        // the mark colour is saved without the alpha that mainFrame uses.
        int i = gridColorPanel.getBackground().getRGB();
        Settings.setValue("gridColor", "" + i);

        // Lengths are stored as the displayed text, in the unit saved above, so loadFromFile can
        // put them back without conversion; precision is whatever the display pattern kept, e.g.
        // 28.35 points saved as "28".
        Settings.setValue("startX", startXField.getText());
        Settings.setValue("startY", startYField.getText());

        Settings.setValue("gridX1", gridX1Field.getText());
        Settings.setValue("gridY1", gridY1Field.getText());

        Settings.setValue("gridX2", gridX2Field.getText());
        Settings.setValue("gridY2", gridY2Field.getText());

        Settings.setValue("gridX3", gridX3Field.getText());
        Settings.setValue("gridY3", gridY3Field.getText());

        Settings.setValue("gridX4", gridX4Field.getText());
        Settings.setValue("gridY4", gridY4Field.getText());

        antiAlias = antiAliasBox.isSelected();
        if (antiAlias) Settings.setValue("antiAlias", "on");
        else Settings.setValue("antiAlias", "off");

        i = markColorPanel.getBackground().getRGB();
        Settings.setValue("markColor", "" + i);

        markFields = markFieldsBox.isSelected();
        if (markFields) Settings.setValue("mark", "on");
        else Settings.setValue("mark", "off");

        combFields = drawBarsBox.isSelected();
        if (combFields) Settings.setValue("kammFeld", "on");
        else Settings.setValue("kammFeld", "off");

        showCalendar = calendarBox.isSelected();
        if (showCalendar) Settings.setValue("kalender", "on");
        else Settings.setValue("kalender", "off");

        // Index order must match the encodingBox model; an index outside 0 to 10, such as -1 with
        // nothing selected, writes no encoding key.
        int encodingIndex = encodingBox.getSelectedIndex();
        switch(encodingIndex) {
          case 0: Settings.setValue("encoding", "default"); break;
          case 1: Settings.setValue("encoding", "cp1250"); break;
          case 2: Settings.setValue("encoding", "cp1251"); break;
          case 3: Settings.setValue("encoding", "cp1252"); break;
          case 4: Settings.setValue("encoding", "cp1253"); break;
          case 5: Settings.setValue("encoding", "cp1254"); break;
          case 6: Settings.setValue("encoding", "cp1255"); break;
          case 7: Settings.setValue("encoding", "cp1256"); break;
          case 8: Settings.setValue("encoding", "cp1257"); break;
          case 9: Settings.setValue("encoding", "cp1258"); break;
          case 10: Settings.setValue("encoding", "Identity-H"); break;
        } // switch

        // Receives the path chosen in savePropertiesFile.
        Settings.save(pPath);
  }

/* Diese Methode lädt die Einstellungen aus einer Datei in den Dialog. */

    protected void loadFromFile(String bPath) {
        // Does nothing unless Settings reports the file exists; afterwards every value comes from
        // Settings.getValue. Only the widgets, unit and point mirrors change, plus
        // mainFrame.showCalendar; other mainFrame values wait for OK.
        if (!Settings.exists(bPath)) return;

        String dummy = "";

        String sx, sy, s, scale;
        sx = dummy;
        sy = dummy;
        s = dummy;
        scale = dummy;

        double x1 = 0;
        double y1 = 0;
        double x2 = 0;
        double	y2 = x2;

        x1 = parseNumber(messages.getString("grid_xy"));
        y1 = parseNumber("0");
        x2 = parseNumber("0");

        // A non-integer unit makes Integer.parseInt throw; an absent or empty one keeps the
        // current unit.
        s = Settings.getValue("unit");
        if ((s != null) && !s.equals("")) unit = Integer.parseInt(s);

        // Raised before selecting the radio so onUnitChanged converts no text; the stored lengths
        // below are already in the stored unit and go straight into the fields.
        updating = true;

        if (unit == 1) {
           centimeterRadio.setSelected(true);
           decimalFormat.setMaximumFractionDigits(8);
           decimalFormat.setMinimumFractionDigits(0);
           scale = "#.####";
           s = "0.5";
           x1 = 0.5;
        } else if (unit == 2) {
           inchesRadio.setSelected(true);
           decimalFormat.setMaximumFractionDigits(8);
           decimalFormat.setMinimumFractionDigits(0);
           scale = "#.####";
           s = "0.2";
           x1 = 0.2;
        } else {
           pointsRadio.setSelected(true);
           decimalFormat.setMaximumFractionDigits(0);
           decimalFormat.setMinimumFractionDigits(0);
           scale = "#";
           s = "14";
           x1 = 14;
        }

        // As in the constructor, this pattern replaces the one onUnitChanged set when the radio
        // changed.
        decimalFormat.applyPattern(scale);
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

        // gridColor
        s = Settings.getValue("gridColor");
        // Unlike loadSettings, an absent or empty colour key leaves the swatch unchanged and
        // writes nothing back.
        if ((s != null) && (!"".equals(s))) {
            Color cc = new Color(Integer.parseInt(s));
            gridColorPanel.setBackground(cc);
        }

        // markColor
        s = Settings.getValue("markColor");
        if ((s != null) && (!"".equals(s))) {
            Color cc = new Color(Integer.parseInt(s));
            markColorPanel.setBackground(cc);
        }

        // grid1
        dummy = Settings.getValue("gridX1");
        // Each length is written only when its key has text, so a key absent from the file keeps
        // the field's previous value; the point mirror is converted with the unit chosen above.
        if ((dummy != null) && (!"".equals(dummy))) {
            x1 = parseNumber(dummy);
            gridX1Field.setValue(new Double(x1));
            gridX1Value = toPoints(x1);
        }

        dummy = Settings.getValue("gridY1");
        if ((dummy != null) && (!"".equals(dummy))) {
            y1 = parseNumber(dummy);
            gridY1Field.setValue(new Double(y1));
            gridY1Value = toPoints(y1);
        }

        // grid2
        dummy = Settings.getValue("gridX2");
        if ((dummy != null) && (!"".equals(dummy))) {
            x1 = parseNumber(dummy);
            gridX2Field.setValue(new Double(x1));
            gridX2Value = toPoints(x1);
        }

        dummy = Settings.getValue("gridY2");
        if ((dummy != null) && (!"".equals(dummy))) {
            y1 = parseNumber(dummy);
            gridY2Field.setValue(new Double(y1));
            gridY2Value = toPoints(y1);
        }

        // grid3
        dummy = Settings.getValue("gridX3");
        if ((dummy != null) && (!"".equals(dummy))) {
            x1 = parseNumber(dummy);
            gridX3Field.setValue(new Double(x1));
            gridX3Value = toPoints(x1);
        }

        dummy = Settings.getValue("gridY3");
        if ((dummy != null) && (!"".equals(dummy))) {
            y1 = parseNumber(dummy);
            gridY3Field.setValue(new Double(y1));
            gridY3Value = toPoints(y1);
        }

        // grid4
        dummy = Settings.getValue("gridX4");
        if ((dummy != null) && (!"".equals(dummy))) {
            x1 = parseNumber(dummy);
            gridX4Field.setValue(new Double(x1));
            gridX4Value = toPoints(x1);
        }

        dummy = Settings.getValue("gridY4");
        if ((dummy != null) && (!"".equals(dummy))) {
            y1 = parseNumber(dummy);
            gridY4Field.setValue(new Double(y1));
            gridY4Value = toPoints(y1);
        }

        // start
        dummy = Settings.getValue("startX");
        if ((dummy != null) && (!"".equals(dummy))) {
            x2 = parseNumber(dummy);
            startXField.setValue(new Double(x2));
            startXValue = toPoints(x2);
        }

        dummy = Settings.getValue("startY");
        if ((dummy != null) && (!"".equals(dummy))) {
            y2 = parseNumber(dummy);
            startYField.setValue(new Double(y2));
            startYValue = toPoints(y2);
        }

        // Anti Aliasing
        dummy = Settings.getValue("antiAlias");
        // Any non-empty value other than "on" turns the box off; an absent or empty key leaves it
        // as it is.
        if ((dummy != null) && (!"".equals(dummy))) {
            if (dummy.equals("on")) {antiAlias = true;}
            else {antiAlias = false;}
            antiAliasBox.setSelected(antiAlias);
        }

        // Mark Fields
        dummy = Settings.getValue("mark");
        if ((dummy != null) && (!"".equals(dummy))) {
           if (dummy.equals("on")) {markFields = true;}
           else {markFields = false;}
           markFieldsBox.setSelected(markFields);
        }

        // Comb Fields
        dummy = Settings.getValue("kammFeld");
        if ((dummy != null) && (!"".equals(dummy))) {
            if (dummy.equals("on")) {combFields = true;}
            else {combFields = false;}
            drawBarsBox.setSelected(combFields);
        }

        // Show Calendar
        s = Settings.getValue("kalender");
        // Here only "on" changes the flag; any other value keeps the earlier state, which is then
        // also pushed to mainFrame.showCalendar.
        if ((s != null) && s.equals("on")) showCalendar = true;

        mainFrame.showCalendar = showCalendar;
        calendarBox.setSelected(showCalendar);


        // pdfPath
        dummy = Settings.getValue("pdfPath");
        // Paths replace the field text only when present and non-empty.
        if ((dummy != null) && (!"".equals(dummy))) {
            pdfDirField.setText(dummy);
        }

        // projectPath
        dummy = Settings.getValue("projectPath");
        if ((dummy != null) && (!"".equals(dummy))) {
            projectDirField.setText(dummy);
        }

        // encoding
        dummy = Settings.getValue("encoding");
        // Same name-to-index table as the constructor.
        if ((dummy != null) && (!dummy.equals("default"))) {
          if (dummy.equals("cp1250")) encodingBox.setSelectedIndex(1);
          else if (dummy.equals("cp1251")) encodingBox.setSelectedIndex(2);
          else if (dummy.equals("cp1252")) encodingBox.setSelectedIndex(3);
          else if (dummy.equals("cp1253")) encodingBox.setSelectedIndex(4);
          else if (dummy.equals("cp1254")) encodingBox.setSelectedIndex(5);
          else if (dummy.equals("cp1255")) encodingBox.setSelectedIndex(6);
          else if (dummy.equals("cp1256")) encodingBox.setSelectedIndex(7);
          else if (dummy.equals("cp1257")) encodingBox.setSelectedIndex(8);
          else if (dummy.equals("cp1258")) encodingBox.setSelectedIndex(9);
          else if (dummy.equals("Identity-H")) encodingBox.setSelectedIndex(10);
        } else encodingBox.setSelectedItem("System");

        // Cleared at the end so later user clicks on the unit radios convert the text again.
        updating = false;
    }

    /**
     * Creates and lays out every component and attaches the dispatcher as action, focus, item or
     * mouse listener. contentPanel uses GridBagLayout with paths in row 0, unit and grid in row 1,
     * display switches in row 2, encoding in row 3 and buttons in row 4, while each sub-panel
     * places its children with absolute bounds.
     */
    private void initComponents() {
          unitGroup = new javax.swing.ButtonGroup();
          contentPanel = new JPanel();
          unitPanel = new JPanel();
          pointsRadio = new JRadioButton();
          inchesRadio = new JRadioButton();
          centimeterRadio = new JRadioButton();
          unitsLabel = new JLabel();
          gridPanel = new JPanel();
          gridLabel = new JLabel();
          gridColorPanel = new JPanel();
          gridColorButton = new JButton();
          gridYLabel = new JLabel();
          gridXLabel = new JLabel();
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
          projectPanel = new JPanel();
          projectDirLabel = new JLabel();
          projectDirField = new JTextField();
          browseProjectButton = new JButton();
          pdfDirLabel = new JLabel();
          pdfDirField = new JTextField();
          browsePdfButton = new JButton();
          displayPanel = new JPanel();
          displayLabel = new JLabel();
          drawBarsBox = new JCheckBox();
          markFieldsBox = new JCheckBox();
          markColorLabel = new JLabel();
          markColorPanel = new JPanel();
          markColorButton = new JButton();
          antiAliasBox = new JCheckBox();
          calendarBox = new JCheckBox();
          charsetPanel = new JPanel();
          charsetLabel = new JLabel();
          encodingBox = new JComboBox();
          cancelButton = new JButton();
          okButton = new JButton();
          loadButton = new JButton();
          saveButton = new JButton();
          // A single dispatcher instance serves every component and tells sources apart by
          // identity.
          EventDispatcher dispatcher = new EventDispatcher();

          setTitle(messages.getString("Prog_Properties"));
          setBackground(SystemColor.control);
          setModal(true);
          setResizable(false);
          // One-cell grid so contentPanel fills the dialog.
          getContentPane().setLayout(new GridLayout(1, 0));

          contentPanel.setBorder(BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow));
          contentPanel.setFont(new Font("Dialog", Font.BOLD, 12));
          contentPanel.setLayout(new GridBagLayout());

          unitPanel.setBorder(BorderFactory.createEtchedBorder());
          unitPanel.setDoubleBuffered(false);
          unitPanel.setFont(new java.awt.Font("Dialog", 1, 12));
          unitPanel.setOpaque(false);
          // Null layout: every child below needs explicit setBounds, and the panel's size in
          // contentPanel comes from the ipadx and ipady of its constraints.
          unitPanel.setLayout(null);

          // Joining the group makes the three radios mutually exclusive; each change of selection
          // raises item events for the deselected and the selected button.
          unitGroup.add(pointsRadio);
          pointsRadio.setFont(pointsRadio.getFont().deriveFont(pointsRadio.getFont().getSize()-1f));
          pointsRadio.setText(messages.getString("points"));
          pointsRadio.addItemListener(dispatcher);

          unitPanel.add(pointsRadio);
          pointsRadio.setBounds(90, 26, 105, 21);

          unitGroup.add(inchesRadio);
          inchesRadio.setFont(inchesRadio.getFont().deriveFont(inchesRadio.getFont().getSize()-1f));
          inchesRadio.setText(messages.getString("inches"));
          inchesRadio.addItemListener(dispatcher);

          unitPanel.add(inchesRadio);
          inchesRadio.setBounds(90, 50, 104, 21);

          unitGroup.add(centimeterRadio);
          centimeterRadio.setFont(centimeterRadio.getFont().deriveFont(centimeterRadio.getFont().getSize()-1f));
          centimeterRadio.setText(messages.getString("centimeter"));
          centimeterRadio.addItemListener(dispatcher);

          unitPanel.add(centimeterRadio);
          centimeterRadio.setBounds(90, 74, 104, 21);

          unitsLabel.setHorizontalAlignment(SwingConstants.RIGHT);
          unitsLabel.setText(messages.getString("units"));
          unitsLabel.setAlignmentX(1.0F);
          unitPanel.add(unitsLabel);
          unitsLabel.setBounds(0, 0, 109, 24);

          GridBagConstraints gridBagConstraints = new GridBagConstraints();
          gridBagConstraints.gridx = 0;
          gridBagConstraints.gridy = 1;
          // The padding gives the absolutely laid out panel its width and height in the grid,
          // since its children do not size it.
          gridBagConstraints.ipadx = 197;
          gridBagConstraints.ipady = 102;
          gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
          gridBagConstraints.insets = new Insets(11, 10, 0, 0);
          contentPanel.add(unitPanel, gridBagConstraints);

          gridPanel.setBorder(BorderFactory.createEtchedBorder());
          gridPanel.setDoubleBuffered(false);
          gridPanel.setFont(new java.awt.Font("Dialog", 1, 12));
          gridPanel.setOpaque(false);
          gridPanel.setLayout(null);

          gridLabel.setHorizontalAlignment(SwingConstants.LEFT);
          gridLabel.setText(messages.getString("grid"));
          gridLabel.setAlignmentX(1.0F);
          gridPanel.add(gridLabel);
          gridLabel.setBounds(24, 1, 59, 24);

          gridColorPanel.setBackground(new Color(245, 245, 245));
          gridColorPanel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
          gridColorPanel.setLayout(new GridLayout(1, 0));

          // With no content area filled, the panel's background shows through the button as the
          // chosen colour; its border is painted only while the mouse is over it.
          gridColorButton.setBackground(new Color(128, 128, 128));
          gridColorButton.setFont(new java.awt.Font("Dialog", 0, 8));
          gridColorButton.setToolTipText(messages.getString("choose_color"));
          gridColorButton.setAlignmentX(0.5F);
          gridColorButton.setBorder(BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight,SystemColor.controlShadow));
          gridColorButton.setBorderPainted(false);
          gridColorButton.setContentAreaFilled(false);
          gridColorButton.setDefaultCapable(false);
          gridColorButton.setFocusPainted(false);
          gridColorButton.setHorizontalTextPosition(SwingConstants.CENTER);
          gridColorButton.setIconTextGap(1);
          gridColorButton.setMargin(new Insets(0, 0, 0, 0));
          gridColorButton.setMaximumSize(new java.awt.Dimension(16, 16));
          gridColorButton.setMinimumSize(new java.awt.Dimension(10, 10));
          gridColorButton.setPreferredSize(new java.awt.Dimension(13, 13));
          gridColorButton.setVerticalTextPosition(SwingConstants.TOP);
          gridColorButton.addMouseListener(dispatcher);
          gridColorButton.addActionListener(dispatcher);

          gridColorPanel.add(gridColorButton);

          gridPanel.add(gridColorPanel);
          // A 13 by 13 swatch on the same row as the grid label.
          gridColorPanel.setBounds(163, 7, 13, 13);

          gridYLabel.setFont(gridYLabel.getFont().deriveFont(gridYLabel.getFont().getSize()-1f));
          gridYLabel.setHorizontalAlignment(SwingConstants.LEFT);
          // gridYLabel shows "X:" and sits on the row of the gridX fields at y 28, while
          // gridXLabel below shows "Y:" beside the gridY fields.
          gridYLabel.setText("X:");
          gridYLabel.setAlignmentX(1.0F);
          gridPanel.add(gridYLabel);
          gridYLabel.setBounds(24, 25, 17, 24);

          gridXLabel.setFont(gridXLabel.getFont().deriveFont(gridXLabel.getFont().getSize()-1f));
          gridXLabel.setHorizontalAlignment(SwingConstants.LEFT);
          gridXLabel.setText("Y:");
          gridXLabel.setAlignmentX(1.0F);
          gridPanel.add(gridXLabel);
          gridXLabel.setBounds(24, 49, 17, 24);

          gridX1Field.setMargin(new Insets(0, 2, 0, 0));
          gridX1Field.setMaximumSize(new java.awt.Dimension(32, 21));
          gridX1Field.setMinimumSize(new java.awt.Dimension(32, 21));
          gridX1Field.setPreferredSize(new java.awt.Dimension(32, 21));
          // Focus on any length field leads to onFieldFocus, which previews all lengths in
          // mainFrame.
          gridX1Field.addFocusListener(dispatcher);

          gridPanel.add(gridX1Field);
          gridX1Field.setBounds(40, 28, 32, 21);

          gridX2Field.setMargin(new Insets(0, 2, 0, 0));
          gridX2Field.setMaximumSize(new java.awt.Dimension(32, 21));
          gridX2Field.setMinimumSize(new java.awt.Dimension(32, 21));
          gridX2Field.setPreferredSize(new java.awt.Dimension(32, 21));
          gridX2Field.addFocusListener(dispatcher);

          gridPanel.add(gridX2Field);
          gridX2Field.setBounds(75, 28, 32, 21);

          gridX3Field.setMargin(new Insets(0, 2, 0, 0));
          gridX3Field.setMaximumSize(new java.awt.Dimension(32, 21));
          gridX3Field.setMinimumSize(new java.awt.Dimension(32, 21));
          gridX3Field.setPreferredSize(new java.awt.Dimension(32, 21));
          gridX3Field.addFocusListener(dispatcher);

          gridPanel.add(gridX3Field);
          gridX3Field.setBounds(110, 28, 32, 21);

          gridX4Field.setMargin(new Insets(0, 2, 0, 0));
          gridX4Field.setMaximumSize(new java.awt.Dimension(32, 21));
          gridX4Field.setMinimumSize(new java.awt.Dimension(32, 21));
          gridX4Field.setPreferredSize(new java.awt.Dimension(32, 21));
          gridX4Field.addFocusListener(dispatcher);

          gridPanel.add(gridX4Field);
          gridX4Field.setBounds(144, 28, 32, 21);

          gridY1Field.setMargin(new Insets(0, 2, 0, 0));
          gridY1Field.setMaximumSize(new java.awt.Dimension(32, 21));
          gridY1Field.setMinimumSize(new java.awt.Dimension(32, 21));
          gridY1Field.setPreferredSize(new java.awt.Dimension(32, 21));
          gridY1Field.addFocusListener(dispatcher);

          gridPanel.add(gridY1Field);
          gridY1Field.setBounds(40, 52, 32, 21);

          gridY2Field.setMargin(new Insets(0, 2, 0, 0));
          gridY2Field.setMaximumSize(new java.awt.Dimension(32, 21));
          gridY2Field.setMinimumSize(new java.awt.Dimension(32, 21));
          gridY2Field.setPreferredSize(new java.awt.Dimension(32, 21));
          gridY2Field.addFocusListener(dispatcher);

          gridPanel.add(gridY2Field);
          gridY2Field.setBounds(75, 52, 32, 21);

          gridY3Field.setMargin(new Insets(0, 2, 0, 0));
          gridY3Field.setMaximumSize(new java.awt.Dimension(32, 21));
          gridY3Field.setMinimumSize(new java.awt.Dimension(32, 21));
          gridY3Field.setPreferredSize(new java.awt.Dimension(32, 21));
          gridY3Field.addFocusListener(dispatcher);

          gridPanel.add(gridY3Field);
          gridY3Field.setBounds(110, 52, 32, 21);

          gridY4Field.setMargin(new Insets(0, 2, 0, 0));
          gridY4Field.setMaximumSize(new java.awt.Dimension(32, 21));
          gridY4Field.setMinimumSize(new java.awt.Dimension(32, 21));
          gridY4Field.setPreferredSize(new java.awt.Dimension(32, 21));
          gridY4Field.addFocusListener(dispatcher);

          gridPanel.add(gridY4Field);
          gridY4Field.setBounds(144, 52, 32, 21);

          gridColorLabel.setHorizontalAlignment(SwingConstants.RIGHT);
          gridColorLabel.setText(messages.getString("color"));
          gridColorLabel.setAlignmentX(1.0F);
          gridPanel.add(gridColorLabel);
          gridColorLabel.setBounds(101, 1, 59, 24);

          startLabel.setFont(startLabel.getFont().deriveFont(startLabel.getFont().getSize()-1f));
          startLabel.setHorizontalAlignment(SwingConstants.LEFT);
          startLabel.setText("Start");
          startLabel.setAlignmentX(1.0F);
          gridPanel.add(startLabel);
          startLabel.setBounds(24, 75, 30, 24);

          // Shows 0 until loadSettings or refreshFields writes a value.
          startXField.setText("0");
          startXField.setMargin(new Insets(0, 2, 0, 0));
          startXField.setMaximumSize(new java.awt.Dimension(32, 21));
          startXField.setMinimumSize(new java.awt.Dimension(32, 21));
          startXField.setPreferredSize(new java.awt.Dimension(32, 21));
          startXField.addFocusListener(dispatcher);

          gridPanel.add(startXField);
          startXField.setBounds(75, 76, 32, 21);

          startXLabel.setFont(startXLabel.getFont().deriveFont(startXLabel.getFont().getSize()-1f));
          startXLabel.setHorizontalAlignment(SwingConstants.LEFT);
          startXLabel.setText("X:");
          startXLabel.setAlignmentX(1.0F);
          gridPanel.add(startXLabel);
          startXLabel.setBounds(58, 75, 17, 24);

          startYLabel.setFont(startYLabel.getFont().deriveFont(startYLabel.getFont().getSize()-1f));
          startYLabel.setHorizontalAlignment(SwingConstants.LEFT);
          startYLabel.setText("Y:");
          startYLabel.setAlignmentX(1.0F);
          gridPanel.add(startYLabel);
          startYLabel.setBounds(127, 75, 17, 24);

          startYField.setText("0");
          startYField.setMargin(new Insets(0, 2, 0, 0));
          startYField.setMaximumSize(new java.awt.Dimension(32, 21));
          startYField.setMinimumSize(new java.awt.Dimension(32, 21));
          startYField.setPreferredSize(new java.awt.Dimension(32, 21));
          startYField.addFocusListener(dispatcher);

          gridPanel.add(startYField);
          startYField.setBounds(144, 76, 32, 21);

          // gridwidth 3 lets the grid panel span columns 1 to 3 beside the unit panel in column 0.
          gridBagConstraints = new GridBagConstraints();
          gridBagConstraints.gridx = 1;
          gridBagConstraints.gridy = 1;
          gridBagConstraints.gridwidth = 3;
          gridBagConstraints.ipadx = 194;
          gridBagConstraints.ipady = 102;
          gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
          gridBagConstraints.insets = new Insets(11, 8, 0, 11);
          contentPanel.add(gridPanel, gridBagConstraints);

          projectPanel.setBorder(BorderFactory.createEtchedBorder());
          projectPanel.setDoubleBuffered(false);
          projectPanel.setFont(new java.awt.Font("Dialog", 1, 12));
          projectPanel.setOpaque(false);
          projectPanel.setLayout(null);

          projectDirLabel.setFont(projectDirLabel.getFont().deriveFont(projectDirLabel.getFont().getSize()-1f));
          projectDirLabel.setHorizontalAlignment(SwingConstants.RIGHT);
          projectDirLabel.setText(messages.getString("project_dir"));
          projectDirLabel.setToolTipText(messages.getString("tooltip_project_dir"));
          projectDirLabel.setAlignmentX(1.0F);
          projectPanel.add(projectDirLabel);
          projectDirLabel.setBounds(4, 16, 116, 16);

          projectDirField.setFocusCycleRoot(true);
          projectDirField.setMaximumSize(new java.awt.Dimension(240, 21));
          projectDirField.setMinimumSize(new java.awt.Dimension(240, 21));
          projectDirField.setPreferredSize(new java.awt.Dimension(240, 21));
          projectPanel.add(projectDirField);
          projectDirField.setBounds(120, 13, 237, 21);

          browseProjectButton.setText("...");
          browseProjectButton.setFocusPainted(false);
          browseProjectButton.setMaximumSize(new java.awt.Dimension(25, 21));
          browseProjectButton.setMinimumSize(new java.awt.Dimension(25, 21));
          browseProjectButton.setPreferredSize(new java.awt.Dimension(25, 21));
          browseProjectButton.addActionListener(dispatcher);

          projectPanel.add(browseProjectButton);
          browseProjectButton.setBounds(358, 13, 25, 21);

          pdfDirLabel.setFont(pdfDirLabel.getFont().deriveFont(pdfDirLabel.getFont().getSize()-1f));
          pdfDirLabel.setHorizontalAlignment(SwingConstants.RIGHT);
          pdfDirLabel.setText(messages.getString("pdf_dir"));
          pdfDirLabel.setAlignmentX(1.0F);
          projectPanel.add(pdfDirLabel);
          pdfDirLabel.setBounds(11, 40, 109, 16);

          pdfDirField.setMaximumSize(new java.awt.Dimension(240, 21));
          pdfDirField.setMinimumSize(new java.awt.Dimension(240, 21));
          pdfDirField.setPreferredSize(new java.awt.Dimension(240, 21));
          projectPanel.add(pdfDirField);
          pdfDirField.setBounds(120, 37, 237, 21);

          browsePdfButton.setText("...");
          browsePdfButton.setFocusPainted(false);
          browsePdfButton.setMaximumSize(new java.awt.Dimension(25, 21));
          browsePdfButton.setMinimumSize(new java.awt.Dimension(25, 21));
          browsePdfButton.setPreferredSize(new java.awt.Dimension(25, 21));
          browsePdfButton.addActionListener(dispatcher);

          projectPanel.add(browsePdfButton);
          browsePdfButton.setBounds(358, 37, 25, 21);

          // The path panel spans all four columns at the top, in row 0.
          gridBagConstraints = new GridBagConstraints();
          gridBagConstraints.gridx = 0;
          gridBagConstraints.gridy = 0;
          gridBagConstraints.gridwidth = 4;
          gridBagConstraints.ipadx = 400;
          gridBagConstraints.ipady = 71;
          gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
          gridBagConstraints.insets = new Insets(17, 10, 0, 11);
          contentPanel.add(projectPanel, gridBagConstraints);

          displayPanel.setBorder(BorderFactory.createEtchedBorder());
          displayPanel.setOpaque(false);
          displayPanel.setLayout(null);

          displayLabel.setHorizontalAlignment(SwingConstants.RIGHT);
          displayLabel.setText(messages.getString("display"));
          displayLabel.setAlignmentX(1.0F);
          displayPanel.add(displayLabel);
          displayLabel.setBounds(1, 3, 89, 24);

                // drawBarsBox is the switch stored under "kammFeld" and copied to
                // mainFrame.showFormFields.
                drawBarsBox.setFont(drawBarsBox.getFont().deriveFont(drawBarsBox.getFont().getSize()-1f));
          drawBarsBox.setText(messages.getString("drawBars"));
          displayPanel.add(drawBarsBox);
          drawBarsBox.setBounds(90, 27, 293, 24);

           markFieldsBox.setFont(markFieldsBox.getFont().deriveFont(markFieldsBox.getFont().getSize()-1f));
          markFieldsBox.setText(messages.getString("markFields"));
          displayPanel.add(markFieldsBox);
          markFieldsBox.setBounds(192, 3, 133, 24);

          markColorLabel.setFont(markColorLabel.getFont().deriveFont(markColorLabel.getFont().getSize()-1f));
          markColorLabel.setHorizontalAlignment(SwingConstants.RIGHT);
          markColorLabel.setText(messages.getString("color"));
          markColorLabel.setAlignmentX(1.0F);
          displayPanel.add(markColorLabel);
          markColorLabel.setBounds(323, 3, 43, 24);

          markColorPanel.setBackground(new Color(245, 245, 245));
          markColorPanel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
          markColorPanel.setLayout(new GridLayout(1, 0));

          markColorButton.setBackground(new Color(128, 128, 128));
          markColorButton.setFont(new java.awt.Font("Dialog", 0, 8));
          markColorButton.setToolTipText(messages.getString("tooltip_markcolor"));
          markColorButton.setAlignmentX(0.5F);
          markColorButton.setBorder(BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight,SystemColor.controlShadow));
          markColorButton.setBorderPainted(false);
          markColorButton.setContentAreaFilled(false);
          markColorButton.setDefaultCapable(false);
          markColorButton.setFocusPainted(false);
          markColorButton.setHorizontalTextPosition(SwingConstants.CENTER);
          markColorButton.setIconTextGap(1);
          markColorButton.setMargin(new Insets(0, 0, 0, 0));
          markColorButton.setMaximumSize(new java.awt.Dimension(16, 16));
          markColorButton.setMinimumSize(new java.awt.Dimension(10, 10));
          markColorButton.setPreferredSize(new java.awt.Dimension(13, 13));
          markColorButton.setVerticalTextPosition(SwingConstants.TOP);
          markColorButton.addMouseListener(dispatcher);
          markColorButton.addActionListener(dispatcher);

          markColorPanel.add(markColorButton);

          displayPanel.add(markColorPanel);
          markColorPanel.setBounds(369, 8, 13, 13);

          antiAliasBox.setFont(antiAliasBox.getFont().deriveFont(antiAliasBox.getFont().getSize()-1f));
          antiAliasBox.setText(messages.getString("antiAlias"));
          displayPanel.add(antiAliasBox);
          antiAliasBox.setBounds(90, 3, 111, 24);

          calendarBox.setFont(calendarBox.getFont().deriveFont(calendarBox.getFont().getSize()-1f));
          calendarBox.setText(messages.getString("showCalendar"));
          displayPanel.add(calendarBox);
          calendarBox.setBounds(90, 50, 304, 24);

          gridBagConstraints = new GridBagConstraints();
          gridBagConstraints.gridx = 0;
          gridBagConstraints.gridy = 2;
          gridBagConstraints.gridwidth = 4;
          gridBagConstraints.ipadx = 400;
          gridBagConstraints.ipady = 80;
          gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
          gridBagConstraints.insets = new Insets(7, 10, 0, 11);
          contentPanel.add(displayPanel, gridBagConstraints);

          charsetPanel.setBorder(BorderFactory.createEtchedBorder());
          charsetPanel.setOpaque(false);
          charsetPanel.setLayout(null);

          charsetLabel.setFont(charsetLabel.getFont().deriveFont(charsetLabel.getFont().getSize()-1f));
          charsetLabel.setHorizontalAlignment(SwingConstants.RIGHT);
          charsetLabel.setText(messages.getString("charset"));
          charsetLabel.setAlignmentX(1.0F);
          charsetPanel.add(charsetLabel);
          charsetLabel.setBounds(2, 5, 195, 24);

          // The item order fixes the encoding indexes used when loading and saving: index 0,
          // "System", is stored as "default", and indexes 1 to 10 map to cp1250 through cp1258 and
          // Identity-H.
          encodingBox.setModel(new DefaultComboBoxModel(new String[] { "System","Codepage 1250 (EE)", "Codepage 1251 (Cyrl)", "Codepage 1252 (ANSI)", "Codepage 1253 (Greek)", "Codepage 1254 (Turk)", "Codepage 1255 (Hebr)", "Codepage 1256 (Arab)", "Codepage 1257 (BaltRim)","Codepage 1258 (Viet)", "Identity-H (Extended)"}));
          encodingBox.setMinimumSize(new java.awt.Dimension(24, 20));
          encodingBox.setPreferredSize(new java.awt.Dimension(24, 20));
          charsetPanel.add(encodingBox);
          encodingBox.setBounds(208, 5, 181, 24);

          gridBagConstraints = new GridBagConstraints();
          gridBagConstraints.gridx = 0;
          gridBagConstraints.gridy = 3;
          gridBagConstraints.gridwidth = 4;
          gridBagConstraints.ipadx = 400;
          gridBagConstraints.ipady = 34;
          gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
          gridBagConstraints.insets = new Insets(8, 10, 0, 11);
          contentPanel.add(charsetPanel, gridBagConstraints);

          cancelButton.setText(messages.getString("Cancel"));
          cancelButton.setFocusPainted(false);
          cancelButton.setMaximumSize(new java.awt.Dimension(85, 26));
          cancelButton.setMinimumSize(new java.awt.Dimension(85, 26));
          cancelButton.setPreferredSize(new java.awt.Dimension(85, 26));
          cancelButton.addActionListener(dispatcher);

          // Cancel and OK share cell (2, 4) with NORTHWEST anchors, so only their left insets, 28
          // and 116, set them side by side; Load and Save below share cell (0, 4) the same way
          // with insets 8 and 95.
          gridBagConstraints = new GridBagConstraints();
          gridBagConstraints.gridx = 2;
          gridBagConstraints.gridy = 4;
          gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
          gridBagConstraints.insets = new Insets(13, 28, 12, 0);
          contentPanel.add(cancelButton, gridBagConstraints);

          okButton.setText(messages.getString("Okay"));
          okButton.setFocusPainted(false);
          okButton.setMaximumSize(new java.awt.Dimension(85, 26));
          okButton.setMinimumSize(new java.awt.Dimension(85, 26));
          okButton.setPreferredSize(new java.awt.Dimension(75, 26));
          okButton.addActionListener(dispatcher);

          gridBagConstraints = new GridBagConstraints();
          gridBagConstraints.gridx = 2;
          gridBagConstraints.gridy = 4;
          gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
          gridBagConstraints.insets = new Insets(13, 116, 12, 13);
          contentPanel.add(okButton, gridBagConstraints);

          loadButton.setText(messages.getString("load"));
          loadButton.setFocusPainted(false);
          loadButton.setMaximumSize(new java.awt.Dimension(85, 26));
          loadButton.setMinimumSize(new java.awt.Dimension(85, 26));
          loadButton.setPreferredSize(new java.awt.Dimension(75, 26));
          loadButton.addActionListener(dispatcher);

          gridBagConstraints = new GridBagConstraints();
          gridBagConstraints.gridx = 0;
          gridBagConstraints.gridy = 4;
          gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
          gridBagConstraints.insets = new Insets(13, 8, 12, 13);
          contentPanel.add(loadButton, gridBagConstraints);

          saveButton.setText(messages.getString("save"));
          saveButton.setFocusPainted(false);
          saveButton.setMaximumSize(new java.awt.Dimension(85, 26));
          saveButton.setMinimumSize(new java.awt.Dimension(85, 26));
          saveButton.setPreferredSize(new java.awt.Dimension(85, 26));
          saveButton.addActionListener(dispatcher);

          gridBagConstraints = new GridBagConstraints();
          gridBagConstraints.gridx = 0;
          gridBagConstraints.gridy = 4;
          gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
          gridBagConstraints.insets = new Insets(13, 95, 12, 13);
          contentPanel.add(saveButton, gridBagConstraints);

          getContentPane().add(contentPanel);
          // pack sizes the dialog from contentPanel's constraints; the dialog is not resizable.
          pack();
    }

  /**
   * Selects the field's text so typing replaces it, then copies every length field into mainFrame
   * and repaints the current page when a document is open, giving a live preview as the user moves
   * between fields.
   */
  private void onFieldFocus(FocusEvent e) {
    JFormattedTextField tf = (JFormattedTextField) e.getSource();
    tf.setText(tf.getText());
    tf.selectAll();
      // copyToMain reads the displayed text of all ten fields rather than their values, so
      // rounding by the display pattern reaches mainFrame.
      copyToMain();
      // With no document there is no page to repaint, so only mainFrame's values change.
      if (mainFrame.document != null) mainFrame.currentPage.repaint();
  }

  /**
   * Hover feedback for the grid swatch button: the border shows while the mouse is over an
   * enabled, unselected button and hides when it leaves.
   */
  private void onGridButtonExited(MouseEvent e) {
    JButton b = (JButton) e.getSource();
    if (b.isEnabled() && !b.isSelected()) b.setBorderPainted(false);
  }

  private void onGridButtonEntered(MouseEvent e) {
    JButton b = (JButton) e.getSource();
    if (b.isEnabled() && !b.isSelected()) b.setBorderPainted(true);
  }

  /**
   * Handles item events from the three unit radios. The event's state is not checked, so a
   * deselected radio also runs its branch. When not updating, showValuesInUnit first reads the
   * text with the still-current unit and rewrites it in this branch's unit, and only then is unit
   * set, keeping text and unit paired.
   */
  private void onUnitChanged(ItemEvent e) {
    String scale, sx, sy, s;
    if (e.getSource() == centimeterRadio) {
      decimalFormat.setMaximumFractionDigits(2);
      decimalFormat.setMinimumFractionDigits(0);
      scale = "#.##";
      // Example with a ptPerInch of 72, current unit 3 and text "72": showValuesInUnit(1) reads 72
      // points and writes 72 / 72 * 2.540005, shown as 2.54 with two decimals.
      if (!updating) showValuesInUnit(1);
      unit = 1;
    } else if (e.getSource() == inchesRadio) {
      decimalFormat.setMaximumFractionDigits(2);
      decimalFormat.setMinimumFractionDigits(0);
      scale = "#.##";
      if (!updating) showValuesInUnit(2);
      unit = 2;
    } else {
      decimalFormat.setMaximumFractionDigits(0);
      decimalFormat.setMinimumFractionDigits(0);
      scale = "#";
      if (!updating) showValuesInUnit(3);
      unit = 3;
    }

    // Two decimals for centimetres and inches here, against four when the constructor,
    // refreshFields or loadFromFile set the unit.
    decimalFormat.applyPattern(scale);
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
   * JColorChooser.showDialog returns null when cancelled, which keeps the old swatch colour; the
   * new colour reaches mainFrame through copyToMain or OK, and Settings through OK or Save.
   */
  private void chooseGridColor(ActionEvent e) {
    Object olt = null;
    Color oldColor = gridColorPanel.getBackground();
    Color newColor = JColorChooser.showDialog(this, messages.getString("choose_color"), oldColor);
    if (newColor != null) gridColorPanel.setBackground(newColor);
  }

  /**
   * Opens a directory-only chooser starting at the field's path; an approved choice that exists is
   * written back as its parent, a separator and its name, and cancelling leaves the field
   * unchanged.
   */
  private void browsePdfDir(ActionEvent e) {
      File openFile = new File(pdfDirField.getText());

      JFileChooser fc = new JFileChooser();
      fc.setCurrentDirectory(openFile);
      fc.setSelectedFile(new File(""));
      fc.setDialogTitle(messages.getString("pdf_dir"));
      fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

      if (fc.showOpenDialog(PropertiesDialog2.this) == JFileChooser.APPROVE_OPTION) {
        openFile = fc.getSelectedFile();
        if (openFile.exists()) {
          pdfDirField.setText(openFile.getParent() + File.separatorChar + openFile.getName());
        }
      }

      fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
  }

  /**
   * Same steps as browsePdfDir, applied to projectDirField.
   */
  private void browseProjectDir(ActionEvent e) {
      File openFile = new File(projectDirField.getText());

      JFileChooser fc = new JFileChooser();
      fc.setCurrentDirectory(openFile);
      fc.setSelectedFile(new File(""));
      fc.setDialogTitle(messages.getString("project_dir"));
      fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

      if (fc.showOpenDialog(PropertiesDialog2.this) == JFileChooser.APPROVE_OPTION) {
        openFile = fc.getSelectedFile();
        if (openFile.exists()) {
          projectDirField.setText(openFile.getParent() + File.separatorChar + openFile.getName());
        }
      }

      fc.setFileSelectionMode(JFileChooser.FILES_ONLY);

  }

  /**
   * Fields and mainFrame are reset from the values held in Settings before the dialog closes. With
   * a document open, mainFrame's start and grid values return to those kept when it was filled.
   */
  private void onCancel(ActionEvent e) {
    //turn the values back to what they were
    String s = Settings.getValue("unit");
    // unit is restored before loadSettings because that method converts stored lengths with
    // toPoints; an absent or empty stored unit falls back to mainFrame.pageCount, and a
    // non-integer one throws.
    unit = ((s != null) && !s.equals("")) ? Integer.parseInt(s) : mainFrame.pageCount;
    // Reloading from Settings also resets the colours, switches and, with no document open, the
    // lengths in mainFrame.
    loadSettings();
    // The indexes follow keepMainValues: startX and startY first, then gridX1, gridY1 through
    // gridX4, gridY4; both must keep the same order.
    if ((mainFrame.document != null) && (mainValues != null)) {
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
    // hide ends the modal wait of whoever showed the dialog, and dispose then releases its native
    // window resources.
    hide();
    dispose();
  }

  /**
   * Applies every widget to mainFrame and to Settings, then closes; Settings.save is not called
   * here.
   */
  private void onOkay(ActionEvent e) {
    // Units
      if (centimeterRadio.isSelected()) {
        // The selected radio sets the unit code in pageCount, 1 centimetres, 2 inches, 3 points,
        // and refreshUnits is told right after.
        mainFrame.pageCount = 1;
      } else if (inchesRadio.isSelected()) {
        mainFrame.pageCount = 2;
      } else {
        mainFrame.pageCount = 3;
      }

    mainFrame.refreshUnits();
    Settings.setValue("unit", "" + mainFrame.pageCount);

    // currentFileName receives the pdf directory text, mirroring the constructor's mapping of
    // pdfPath.
    mainFrame.currentFileName = pdfDirField.getText();
    String dir = projectDirField.getText(), bdir = "";
    mainFrame.lastDirectory = dir;
    Settings.setValue("projectPath", mainFrame.lastDirectory);
    Settings.setValue("pdfPath", mainFrame.currentFileName);

    // gridColor
    Color cc = gridColorPanel.getBackground();
      mainFrame.gridColor = cc;
    int i = mainFrame.gridColor.getRGB();
    Settings.setValue("gridColor", "" + i);

      // copyToMain sets gridColor again from the same panel and converts all ten field texts to
      // points with the current unit.
      copyToMain();

    // Lengths go to Settings as displayed text, in the unit just stored, which is what
    // loadSettings expects.
    Settings.setValue("startX", startXField.getText());
    Settings.setValue("startY", startYField.getText());

    Settings.setValue("gridX1", gridX1Field.getText());
    Settings.setValue("gridY1", gridY1Field.getText());

    Settings.setValue("gridX2", gridX2Field.getText());
    Settings.setValue("gridY2", gridY2Field.getText());

    Settings.setValue("gridX3", gridX3Field.getText());
    Settings.setValue("gridY3", gridY3Field.getText());

    Settings.setValue("gridX4", gridX4Field.getText());
    Settings.setValue("gridY4", gridY4Field.getText());

    antiAlias = antiAliasBox.isSelected();
    if (antiAlias) Settings.setValue("antiAlias", "on");
    else Settings.setValue("antiAlias", "off");
    mainFrame.antiAlias = antiAlias;

    cc = markColorPanel.getBackground();
    // Stored as the opaque swatch colour, after which mainFrame gets the alpha-140 copy, matching
    // loadSettings.
    mainFrame.highlightColor = cc;
    i = mainFrame.highlightColor.getRGB();
    Settings.setValue("markColor", "" + i);
    mainFrame.highlightColor = new Color(cc.getRed(),cc.getGreen(),cc.getBlue(),140);

    markFields = markFieldsBox.isSelected();
    if (markFields) Settings.setValue("mark", "on");
    else Settings.setValue("mark", "off");
    mainFrame.showMarks = markFields;

    combFields = drawBarsBox.isSelected();
    if (combFields) Settings.setValue("kammFeld", "on");
    else Settings.setValue("kammFeld", "off");
    mainFrame.showFormFields = combFields;

    // Runs after the unit, colours, lengths and three switches are in mainFrame, but before
    // showCalendar and the encoding are updated.
    mainFrame.refreshSettings();

      showCalendar = calendarBox.isSelected();
      if (showCalendar) Settings.setValue("kalender", "on");
    else Settings.setValue("kalender", "off");
      mainFrame.showCalendar = showCalendar;

    int encodingIndex = encodingBox.getSelectedIndex();
    switch(encodingIndex) {
      case 0: Settings.setValue("encoding", "default"); break;
      case 1: Settings.setValue("encoding", "cp1250"); break;
      case 2: Settings.setValue("encoding", "cp1251"); break;
      case 3: Settings.setValue("encoding", "cp1252"); break;
      case 4: Settings.setValue("encoding", "cp1253"); break;
      case 5: Settings.setValue("encoding", "cp1254"); break;
      case 6: Settings.setValue("encoding", "cp1255"); break;
      case 7: Settings.setValue("encoding", "cp1256"); break;
      case 8: Settings.setValue("encoding", "cp1257"); break;
      case 9: Settings.setValue("encoding", "cp1258"); break;
      case 10: Settings.setValue("encoding", "Identity-H"); break;
    } // switch

    // The writer receives the stored encoding name, e.g. "cp1252" or "default", only when
    // mainFrame.encodingReady is set.
    if(mainFrame.encodingReady) {
      String encoding = Settings.getValue("encoding");
      MainWindow.documentWriter.setEncoding(encoding);
    }

    hide();
    dispose();
  }

  /**
   * Hover border for the mark colour swatch, with the same rule as the grid button.
   */
  private void onMarkButtonEntered(MouseEvent e) {
    JButton b = (JButton) e.getSource();
    if (b.isEnabled() && !b.isSelected()) b.setBorderPainted(true);
  }

  private void onMarkButtonExited(MouseEvent e) {
    JButton b = (JButton) e.getSource();
    if (b.isEnabled() && !b.isSelected()) b.setBorderPainted(false);
  }

  /**
   * Same as chooseGridColor for the mark swatch; alpha 140 is added only when OK copies the colour
   * to mainFrame.
   */
  private void chooseMarkColor(ActionEvent e) {
    Object olt = null;
    Color oldColor = markColorPanel.getBackground();
    Color newColor = JColorChooser.showDialog(this, (String)messages.getString("choose_color"), oldColor);
    if (newColor != null) markColorPanel.setBackground(newColor);
  }

  /**
   * Asks for a properties file with an AWT FileDialog starting in the folder of propertiesPath and
   * loads it into the widgets through loadFromFile; mainFrame changes only on OK, apart from the
   * calendar flag.
   */
  private void loadPropertiesFile(ActionEvent e) {
    String directoryStr;
    String fileStr;
    FileDialog fDialog = new FileDialog(mainFrame);

    fDialog.setTitle(messages.getString("loadProps"));
    fDialog.setDirectory(new File(propertiesPath).getParent());
    fDialog.setMode(FileDialog.LOAD);
    fDialog.setFilenameFilter(new PropertiesFileFilter());
    // show blocks until the user closes the modal file dialog.
    fDialog.show();

    directoryStr = fDialog.getDirectory();
    fileStr = fDialog.getFile();

    // A cancelled dialog gives a null or empty directory or file name, which returns before
    // anything is loaded.
    if((directoryStr == null) || (directoryStr.length() == 0)) return;
    if((fileStr == null) || (fileStr.length() == 0)) return;

    // The directory string and the file name are joined as they are.
    File propsFile = new File(directoryStr + fileStr);

    if(propsFile != null) {
      loadFromFile(propsFile.getPath());
      // Remembered so the next Load or Save starts in the same folder.
      propertiesPath = propsFile.getPath();
    }
  }

  /**
   * Asks for a file name and writes the widget state there through saveSettings; mainFrame is not
   * changed.
   */
  private void savePropertiesFile(ActionEvent e) {
    String directoryStr;
    String fileStr;
    FileDialog fDialog = new FileDialog(mainFrame);

    fDialog.setTitle(messages.getString("saveProps"));
    fDialog.setDirectory(new File(propertiesPath).getParent());
    fDialog.setMode(FileDialog.SAVE);
    fDialog.setFilenameFilter(new PropertiesFileFilter());
    fDialog.show();

    directoryStr = fDialog.getDirectory();
    fileStr = fDialog.getFile();

    if((directoryStr == null) || (directoryStr.length() == 0)) return;
    if((fileStr == null) || (fileStr.length() == 0)) return;

    // The check ignores case: "opts" becomes "opts.properties", while "A.PROPERTIES" is kept.
    if(!fileStr.toLowerCase().endsWith(".properties")) {
      fileStr+=".properties";
    }

    File propsFile = new File(directoryStr + fileStr);
    if(propsFile != null) {
      saveSettings(propsFile.getPath());
      propertiesPath = propsFile.getPath();
    }
  }

  /**
   * Plain delegation to JDialog.setVisible.
   */
  @Override
  public void setVisible(boolean vis) {
    super.setVisible(vis);
  }

  /**
   * Parses a field's text in the current unit and returns points; a comma is accepted as decimal
   * separator and unparsable text gives 0. Example in unit 2 with a ptPerInch of 72: "0,5" becomes
   * 0.5, then 36 points. s must not be null.
   */
  public double parseLength(String s) {
    double d = 0;
    double dx = 0;
    s = s.replace(',', '.');
    try {
      d = Double.parseDouble(s);
      return toPoints(d);
    } catch(NumberFormatException nfe) { return 0; }
  }

    /**
     * Converts a value in the current unit to points: unit 1 divides by 2.540005 and multiplies by
     * mainFrame.ptPerInch, unit 2 multiplies by ptPerInch, and 3 or more returns d unchanged. Any
     * code below 3 other than 1, 0 included, takes the unit 2 branch. With a ptPerInch of 72, 1 in
     * unit 1 gives about 28.3464.
     */
    public double toPoints(double d) {
      double dx = 0.0;
      if (unit < 3) {
        if (unit == 1) {
          dx = d / 2.540005 * mainFrame.ptPerInch;
        } else {
          dx = d * mainFrame.ptPerInch;
        }
      } else {
        dx = d;
      }
      return dx;
  }

  /**
   * Inverse of toPoints with the same branch rules, so fromPoints(toPoints(d)) returns d up to
   * floating-point rounding.
   */
  private double fromPoints(double d) {
    if (unit < 3) {
      if (unit == 1) return d / mainFrame.ptPerInch * 2.540005;
      return d / mainFrame.ptPerInch;
    }
    return d;
  }

  /**
   * A fresh array each call, so later changes to mainFrame leave the snapshot intact; onCancel
   * restores from it by index.
   */
  private void keepMainValues() {
    mainValues = new double[] {mainFrame.startX, mainFrame.startY, mainFrame.gridX1, mainFrame.gridY1,
        mainFrame.gridX2, mainFrame.gridY2, mainFrame.gridX3, mainFrame.gridY3,
        mainFrame.gridX4, mainFrame.gridY4};
  }

  /**
   * Copies the grid swatch colour and all ten length fields into mainFrame as points, parsing the
   * displayed text with the current unit; values already rounded by the display pattern are what
   * mainFrame gets, and unparsable text becomes 0 points.
   */
  public void copyToMain() {
      Color cc = gridColorPanel.getBackground();
      mainFrame.gridColor = cc;
      mainFrame.startX = parseLength(startXField.getText());
      mainFrame.startY = parseLength(startYField.getText());
      mainFrame.gridX1 = parseLength(gridX1Field.getText());
      mainFrame.gridX1 = parseLength(gridX1Field.getText());
      mainFrame.gridY1 = parseLength(gridY1Field.getText());
      mainFrame.gridX2 = parseLength(gridX2Field.getText());
      mainFrame.gridY2 = parseLength(gridY2Field.getText());
      mainFrame.gridX3 = parseLength(gridX3Field.getText());
      mainFrame.gridY3 = parseLength(gridY3Field.getText());
      mainFrame.gridX4 = parseLength(gridX4Field.getText());
      mainFrame.gridY4 = parseLength(gridY4Field.getText());
    }

  /**
   * Re-expresses the ten lengths in unit key: each text is read with the current unit into points,
   * kept in the point mirrors, then divided back out for key. The caller must update unit
   * afterwards, as onUnitChanged does. Example with a ptPerInch of 72, unit 1, text "2.54" and key
   * 3: about 71.9999 points is written and shown as 72 under the points pattern.
   */
  public void showValuesInUnit(int key) {
      startXValue = parseLength(startXField.getText());
      startYValue = parseLength(startYField.getText());
      gridX1Value = parseLength(gridX1Field.getText());
      gridY1Value = parseLength(gridY1Field.getText());
      gridX2Value = parseLength(gridX2Field.getText());
      gridY2Value = parseLength(gridY2Field.getText());
      gridX3Value = parseLength(gridX3Field.getText());
      gridY3Value = parseLength(gridY3Field.getText());
      gridX4Value = parseLength(gridX4Field.getText());
      gridY4Value = parseLength(gridY4Field.getText());

      // Branch rules match fromPoints, with key in place of unit.
      if (key < 3) {
        if (key == 1) {
          startXField.setValue(new Double(startXValue / mainFrame.ptPerInch * 2.540005));
          startYField.setValue(new Double(startYValue / mainFrame.ptPerInch * 2.540005));
          gridX1Field.setValue(new Double(gridX1Value / mainFrame.ptPerInch * 2.540005));
          gridY1Field.setValue(new Double(gridY1Value / mainFrame.ptPerInch * 2.540005));
          gridX2Field.setValue(new Double(gridX2Value / mainFrame.ptPerInch * 2.540005));
          gridY2Field.setValue(new Double(gridY2Value / mainFrame.ptPerInch * 2.540005));
          gridX3Field.setValue(new Double(gridX3Value / mainFrame.ptPerInch * 2.540005));
          gridY3Field.setValue(new Double(gridY3Value / mainFrame.ptPerInch * 2.540005));
          gridX4Field.setValue(new Double(gridX4Value / mainFrame.ptPerInch * 2.540005));
          gridY4Field.setValue(new Double(gridY4Value / mainFrame.ptPerInch * 2.540005));
        } else {
          startXField.setValue(new Double(startXValue / mainFrame.ptPerInch));
          startYField.setValue(new Double(startYValue / mainFrame.ptPerInch));
          gridX1Field.setValue(new Double(gridX1Value / mainFrame.ptPerInch));
          gridY1Field.setValue(new Double(gridY1Value / mainFrame.ptPerInch));
          gridX2Field.setValue(new Double(gridX2Value / mainFrame.ptPerInch));
          gridY2Field.setValue(new Double(gridY2Value / mainFrame.ptPerInch));
          gridX3Field.setValue(new Double(gridX3Value / mainFrame.ptPerInch));
          gridY3Field.setValue(new Double(gridY3Value / mainFrame.ptPerInch));
          gridX4Field.setValue(new Double(gridX4Value / mainFrame.ptPerInch));
          gridY4Field.setValue(new Double(gridY4Value / mainFrame.ptPerInch));
        }
      } else {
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
   * Parses a number that may use a comma as decimal separator and returns 0 when the text is no
   * number: "0,5" gives 0.5, while "abc" or "1.000,5" give 0. s must not be null.
   */
  public double parseNumber(String s) {
      double d = 0;

      s = s.replace(',', '.');
      try {
          d = Double.parseDouble(s);
      } catch(NumberFormatException nfe) { d = 0; }

      return d;
    }

  /**
   * Accepts names whose extension, compared without regard to case, is "properties"; both file
   * dialogs use it.
   */
  private class PropertiesFileFilter implements FilenameFilter {
    public boolean accept(File dir, String name) {
      String ext = getExtension(name);

      if((ext != null) && (ext.equals("properties"))) {
    return true;
      }
      return false;
    }

    /**
     * Returns the text after the last dot in lower case, or null when there is no dot or the dot
     * is the first or last character: "a.Properties" gives "properties", while ".properties" and
     * "a." give null.
     */
    public String getExtension(String s) {
      String ext;
      int i;

      if(s != null) {
        i = s.lastIndexOf('.');
        if((i > 0) && (i < s.length() - 1)) {
          ext = s.substring(i + 1).toLowerCase();
          return ext;
        }
      }
      return null;
    }
  }

  /**
   * Same extension rule as PropertiesFileFilter, accepting "app" and "exe".
   */
  private class ExecutableFileFilter implements FilenameFilter {
    public boolean accept(File dir, String name) {
      String ext = getExtension(name);

      if((ext != null) && ((ext.equals("app")) || (ext.equals("exe")))) {
    return true;
      }
      return false;
    }

    public String getExtension(String s) {
      String ext;
      int i;

      if(s != null) {
        i = s.lastIndexOf('.');
        if((i > 0) && (i < s.length() - 1)) {
          ext = s.substring(i + 1).toLowerCase();
          return ext;
        }
      }
      return null;
    }
  }

  /**
   * Routes each callback by comparing the event source with the dialog's components; events from
   * any other source fall through every branch and are ignored.
   */
  private class EventDispatcher implements ActionListener, FocusListener,
                                     ItemListener, MouseListener {
    public void actionPerformed(ActionEvent e) {
      if (e.getSource() == gridColorButton) chooseGridColor(e);
      else if (e.getSource() == browseProjectButton) browseProjectDir(e);
      else if (e.getSource() == browsePdfButton) browsePdfDir(e);
      else if (e.getSource() == markColorButton) chooseMarkColor(e);
      else if (e.getSource() == cancelButton) onCancel(e);
      else if (e.getSource() == okButton) onOkay(e);
      else if (e.getSource() == loadButton) loadPropertiesFile(e);
      else if (e.getSource() == saveButton) savePropertiesFile(e);
    }

    /**
     * Only the ten length fields register this listener, and each of them goes to onFieldFocus.
     */
    public void focusGained(FocusEvent e) {
      if (e.getSource() == gridX1Field) onFieldFocus(e);
	else if (e.getSource() == gridX2Field) onFieldFocus(e);
          else if (e.getSource() == gridX3Field) onFieldFocus(e);
            else if (e.getSource() == gridX4Field) onFieldFocus(e);
      else if (e.getSource() == gridY1Field) onFieldFocus(e);
          else if (e.getSource() == gridY2Field) onFieldFocus(e);
      else if (e.getSource() == gridY3Field) onFieldFocus(e);
          else if (e.getSource() == gridY4Field) onFieldFocus(e);
	else if (e.getSource() == startXField) onFieldFocus(e);
          else if (e.getSource() == startYField) onFieldFocus(e);
    }

      /**
       * Nothing happens when a field loses focus; the preview refreshes when the next length field
       * gains it.
       */
      public void focusLost(FocusEvent e) {
    }

    /**
     * All three radios share onUnitChanged, which picks its branch from the source again.
     */
    public void itemStateChanged(ItemEvent e) {
      if (e.getSource() == pointsRadio) onUnitChanged(e);
      else if (e.getSource() == inchesRadio) onUnitChanged(e);
          else if (e.getSource() == centimeterRadio) onUnitChanged(e);
    }

    public void mouseClicked(MouseEvent e) {}

    /**
     * Only the two colour swatch buttons register mouse listeners, and they use enter and exit for
     * their hover borders.
     */
    public void mouseEntered(MouseEvent e) {
          if (e.getSource() == gridColorButton) onGridButtonEntered(e);
          else if (e.getSource() == markColorButton) onMarkButtonEntered(e);
    }

    public void mouseExited(MouseEvent e) {
          if (e.getSource() == gridColorButton) onGridButtonExited(e);
          else if (e.getSource() == markColorButton) onMarkButtonExited(e);
    }

    public void mousePressed(MouseEvent e) { }
    public void mouseReleased(MouseEvent e) { }
  }

}
