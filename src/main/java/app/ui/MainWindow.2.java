/*
 * Builds the whole main window of a page and form-field editor in one pass. The frame holds a top
 * toolbar for file, clipboard, text style, page navigation and zoom, and a fixed 154-pixel side
 * bar on the right for margins, form fields and drawing properties. Between them sits a split area
 * with thumbnail and bookmark panes beside the page canvas, with a status bar below and a six-menu
 * menu bar above. initComponents creates every component first, then configures and nests them
 * from the top of the window downward, and ends with setJMenuBar and setBounds. Every interactive
 * component reports to one ActionRouter made inside that method, and the static bundle, the static
 * fonts, fontFamilies and comboRenderer are read while building, so they must hold their values
 * before it runs.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

import app.pdf.designer.render.TreeNodeRenderer;

/**
 * Most controls are held in public fields, so any class holding the frame can reach them directly.
 * They get their objects only inside initComponents, so each of these fields is null until that
 * method has run; code that touches them earlier fails.
 */
public class MainWindow extends JFrame {
    /**
     * Font family names listed by the toolbar font combo box. initComponents passes the array to a
     * DefaultComboBoxModel, which copies the entries when it is built, so the array must be filled
     * before that call and later edits to it do not reach the combo box.
     */
    public String[] fontFamilies;
    /**
     * Supplies every visible string and some image paths. It is loaded once when the class
     * initializes; if the bundle cannot be found, getBundle throws MissingResourceException and
     * the class fails to initialize. Inside initComponents any absent key also throws
     * MissingResourceException, which stops the build partway and leaves later components
     * unconfigured.
     */
    private static ResourceBundle messages =
            ResourceBundle.getBundle("resources/main");
    public MenuBuilder menuBuilder;
    /**
     * Small-text font for margin labels, position labels, status texts and the bookmark tree.
     * Being static, one value serves every window. It is read while initComponents runs, so a
     * value assigned afterwards does not reach components already built, and a null value leaves
     * those components showing their container's font.
     */
    public static Font defaultFont;
    /**
     * Heading font for the side bar sections (margins, form fields, field name, tooltip, border,
     * field properties, graphic fields, draw appearance). The same timing applies as for
     * defaultFont: assign it before initComponents or the headings never receive it.
     */
    public static Font headerFont;
    /* Keyboard accelerators */
    KeyStroke undoKey = KeyStroke.getKeyStroke(KeyEvent.VK_Z, ActionEvent.CTRL_MASK);
    /**
     * ActionEvent.CTRL_MASK has the same value as InputEvent.CTRL_MASK, so these are plain Ctrl
     * combinations. Each one becomes a menu accelerator through setAccelerator in initComponents:
     * Ctrl+Z on the Undo item and Ctrl+X on the Cut item, for example.
     */
    KeyStroke cutKey = KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK);
    KeyStroke copyKey = KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK);
    /**
     * Ctrl+Shift+C, built by OR-ing both masks. It goes to the CopyPlain item; Swing matches
     * modifiers exactly, so it does not trigger copyKey's plain Ctrl+C on the Copy item, and the
     * reverse holds too.
     */
    KeyStroke copyKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK);
    /**
     * Ctrl+V is attached to the item labelled Paste, held in addLinkMenuItem, which starts
     * disabled.
     */
    KeyStroke pasteKey = KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK);
    /**
     * Ctrl+N goes to newItem, the first entry of the File menu and one of the few file items
     * enabled from the start.
     */
    KeyStroke newKey = KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK);
    /**
     * Ctrl+O is attached to the item labelled Open, held in pageNumbersMenuItem.
     */
    KeyStroke openKey = KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK);
    /**
     * Ctrl+S is attached to the item labelled Save, held in printSetupMenuItem; that item starts
     * disabled, like the toolbar save button.
     */
    KeyStroke saveKey = KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK);
    /**
     * Ctrl+W goes to closeMenuItem in the File menu.
     */
    KeyStroke closeKey = KeyStroke.getKeyStroke(KeyEvent.VK_W, ActionEvent.CTRL_MASK);
    /**
     * Ctrl+A is attached to the item labelled from the selectAll key, held in printSetupItem in
     * the Edit menu.
     */
    KeyStroke selectAllKey = KeyStroke.getKeyStroke(KeyEvent.VK_A, ActionEvent.CTRL_MASK);
    /**
     * F9 with no modifier toggles the check item labelled TestMode, held in showGridItem.
     */
    KeyStroke f9KeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0);
    /**
     * F11 with no modifier goes to the check item labelled View_mode, held in
     * autoRefreshCheckItem; the side bar's View mode button shares the label but not the key.
     */
    KeyStroke fullScreenKey = KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0);
    /**
     * F12 alone toggles the check item labelled Layout, held in showGridItem2. Because Ctrl+F12
     * below is a separate keystroke, the two keys do not clash.
     */
    KeyStroke f12Key = KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0);
    /**
     * Ctrl+F12 toggles the check item labelled EnableAll, held in enableAllItem.
     */
    KeyStroke ctrlPreviewKey = KeyStroke.getKeyStroke(KeyEvent.VK_F12, ActionEvent.CTRL_MASK);
    /**
     * Cell renderer handed to the font combo box. initComponents reads it once, so assigning it
     * later changes nothing unless setRenderer is called again.
     */
    private ListItemRenderer comboRenderer;
    /**
     * Context-menu entry placed after the insert entries and before deleteItem; like every context
     * entry, it reports to the shared router.
     */
    public JMenuItem addChildItem;
    /**
     * Text field between the previous and next page buttons. It only gets a key listener, so typed
     * page numbers reach the router as key events; no action event is wired for Enter.
     */
    public JTextField pageNumberField;
    /**
     * Toolbar button with the go-back icon; it starts disabled and keeps a 4-pixel right margin
     * inside its fixed 28x28 size.
     */
    public JButton previousPageButton;
    /**
     * Toolbar button whose white background serves as the page colour sample; see the
     * colour-button notes in initComponents.
     */
    public JButton backgroundButton;
    /**
     * Toolbar button whose icon path itself comes from the bundle key bold_gif rather than a fixed
     * path.
     */
    public JButton boldButton;
    /**
     * Popup holding expand, collapse, insert before, insert after, add child, delete, change
     * destination and properties entries, split by three separators. initComponents fills it but
     * attaches it to no component.
     */
    public JPopupMenu contextMenu;
    /**
     * Heading above the bookmark tree, with an etched border and the tool_tip_bookmark tooltip.
     */
    public JLabel bookmarkLabel;
    /**
     * Graphics tool button with the line icon. It, alignLeftButton3, moveLeftButton and
     * arrowToolButton show line, rectangle, oval and arrow in that order, and all four report only
     * action events.
     */
    public JButton arrowToolButton2;
    /**
     * Graphics tool button with the oval icon.
     */
    public JButton moveLeftButton;
    /**
     * Graphics tool button with the arrow icon, last in the draw strip.
     */
    public JButton arrowToolButton;
    /**
     * Graphics tool button with the rectangle icon.
     */
    public JButton alignLeftButton3;
    /**
     * Field-type button with the Button icon, first in the second row of field types.
     */
    public JButton cutButton;
    /**
     * dashedLine1Button to dashedLine4Button and copyButton3 follow fitPageButton in the
     * line-style strip, showing dash patterns 1 to 5; fitPageButton itself shows the solid
     * pattern.
     */
    public JButton dashedLine1Button;
    public JButton dashedLine2Button;
    public JButton dashedLine3Button;
    public JButton dashedLine4Button;
    /**
     * Fifth dash-pattern button, last in the line-style strip, with the lineDashed5 icon.
     */
    public JButton copyButton3;
    /**
     * Line-style button with the solid-line icon; its selected flag is set before its listener is
     * added, so that initial state raises no event.
     */
    public JButton fitPageButton;
    /**
     * 13x13 swatch whose background, initially grey 153,153,153, is the visible border-colour
     * sample; borderColorButton fills it through a one-row GridLayout.
     */
    public JPanel borderColorPanel;
    /**
     * Field background colour sample beside customCheckBox, initially near-white 245,245,245,
     * filled by addButton.
     */
    public JPanel backSwatch;
    /**
     * Line colour sample in the graphics section, initially dark grey 51,51,51, filled by
     * chooseLineColorButton.
     */
    public JPanel lineColorPanel;
    /**
     * Fill colour sample in the graphics section, initially 245,245,245, filled by bookmarkButton.
     */
    public JPanel fillColorPanel;
    /**
     * Alignment button showing the centre icon and the Align_center tooltip, second of the four
     * alignment buttons.
     */
    public JButton alignCenterButton2;
    /**
     * Context-menu entry labelled from fdGui.changeDest.text, in the last group together with the
     * properties entry.
     */
    public JMenuItem changeDestItem;
    /**
     * Check box labelled from the printable_ key; it starts checked. It is the only field-property
     * box with both an item listener and an action listener, so one click reaches the router
     * twice.
     */
    public JCheckBox autoCheck;
    public JCheckBox readOnlyCheckBox;
    public JCheckBox requiredCheckBox;
    /**
     * Check box labelled from the noScroll key.
     */
    public JCheckBox autoFitCheckBox;
    /**
     * Check box labelled from the noSpellCheck key; its bounds are 144 wide and 17 high, unlike
     * the 135x18 of its neighbours.
     */
    public JCheckBox noSpellCheckBox;
    /**
     * Check box labelled from the charSpacing key, last of the seven field-property boxes.
     */
    public JCheckBox autoWidthCheck;
    /**
     * Check box labelled from the visible_ key; it starts checked before its listener is added, so
     * no item event is raised for that.
     */
    public JCheckBox visibleCheckBox;
    public JButton copyButton4;
    public JMenuItem collapseItem;
    /**
     * Button filling the border colour swatch. Its black background is not painted because its
     * content area is not filled, so the panel's grey shows through.
     */
    public JButton borderColorButton;
    /**
     * Button filling the field background swatch, with the same transparent setup as
     * borderColorButton.
     */
    public JButton addButton;
    /**
     * Button filling the line colour swatch. Unlike the border and field swatch buttons it is not
     * disabled at creation.
     */
    public JButton chooseLineColorButton;
    /**
     * Button filling the fill colour swatch; it starts disabled and reports only action events.
     */
    public JButton bookmarkButton;
    /**
     * Check box labelled from the Color_ key, placed on the second row of the border box before
     * the colour swatch.
     */
    public JCheckBox borderColorCheckBox;
    /**
     * Check box labelled from the fieldColor key; it starts checked and disabled.
     */
    public JCheckBox customCheckBox;
    /**
     * Check box labelled from the fill_Color key; it starts unchecked but enabled.
     */
    public JCheckBox fillColorCheckBox;
    /**
     * Check box labelled from the line_Color key; it starts checked and enabled.
     */
    public JCheckBox lineColorCheckBox;
    /**
     * Toolbar button for the font colour; see its configuration for how the colour is shown.
     */
    public JButton copyButton;
    /**
     * Toolbar button with the copy icon and copy_tool_tip.
     */
    public JButton browseButton;
    /**
     * Toolbar button with the cut icon and cut_tool_tip.
     */
    public JButton cutToolButton;
    /**
     * Border-style button with the dashBorder icons.
     */
    public JButton alignMiddleButton;
    /**
     * Context-menu entry labelled from fdGui.delete.text, right after addChildItem.
     */
    public JMenuItem deleteItem;
    /**
     * View of the central scroll pane that holds the page components. Its FlowLayout centres them
     * with 3-pixel gaps. A plain JPanel in a viewport is laid out at least at its preferred width,
     * which for FlowLayout is one row of every child, so pages sit side by side and scroll
     * horizontally instead of wrapping.
     */
    public JPanel pageContainer;
    /**
     * Tool-strip button with the drawing icon and drawing_tt tooltip.
     */
    public JButton drawingModeButton;
    /**
     * Context-menu entry labelled from fdGui.expand.text; it is the first entry.
     */
    public JMenuItem expandItem;
    /**
     * Field at the bottom-right of the position grid, beside the H label. In the focus cycle, Tab
     * moves from it to xField2 at the top-left.
     */
    protected JFormattedTextField xField;
    /**
     * Field at the bottom-right of the graphic size grid, beside the second H label. Tab moves
     * from it to secondXField at the top-left.
     */
    protected JFormattedTextField bottomMarginField;
    /**
     * Heading of the field-name box, drawn with headerFont.
     */
    public JLabel fieldNameLabel;
    public JLabel fieldBorderLabel;
    public JLabel fieldPropertyLabel;
    public JLabel drawAppearanceLabel;
    public JLabel tipLabel;
    public JLabel xLabel;
    public JLabel x2Label;
    public JLabel widthLabel;
    public JLabel heightLabel;
    public JLabel secondXLabel;
    public JLabel secondWidthLabel;
    public JLabel secondX2Label;
    public JLabel secondHeightLabel;
    /**
     * Field-name entry; it starts disabled and reports only key events.
     */
    protected JTextField fieldNameField;
    /**
     * Tooltip-text entry; it starts disabled and reports only key events.
     */
    protected JTextField tooltipField;
    /**
     * Field at the bottom-left of the position grid, beside the W label; Tab moves from it to
     * xField.
     */
    protected JFormattedTextField widthField;
    /**
     * Field at the bottom-left of the graphic size grid, beside the second W label; Tab moves from
     * it to bottomMarginField.
     */
    protected JFormattedTextField secondWidthField;
    /**
     * Field at the top-left of the position grid, beside the label from fdGui.ffLabelX.text; Tab
     * moves from it to heightField2.
     */
    protected JFormattedTextField xField2;
    /**
     * Field at the top-left of the graphic size grid. It is the only one of the four with an
     * action listener besides its key listener.
     */
    protected JFormattedTextField secondXField;
    /**
     * Field at the top-right of the position grid, beside the label from fdGui.ffLabelX1.text; Tab
     * moves from it to widthField.
     */
    protected JFormattedTextField heightField2;
    /**
     * Field at the top-right of the graphic size grid; Tab moves from it to secondWidthField.
     */
    protected JFormattedTextField secondX2Field;
    /**
     * First-page toolbar button. setFocusable(false) also drops it from Tab traversal, which the
     * other navigation buttons keep.
     */
    public JButton firstPageButton;
    /**
     * Toolbar font list. It starts disabled and reports item events only, so each change of family
     * brings a DESELECTED event for the old entry and a SELECTED event for the new one.
     */
    public JComboBox fontComboBox;
    /**
     * Tool-strip button with the form-field icon and tool_tip_formFields tooltip, last in the
     * strip.
     */
    public JButton alignButton2;
    /**
     * Toolbar button with the go-next icon, placed between the page field and the last-page
     * button.
     */
    public JButton nextPageButton2;
    /**
     * Holds the Portrait and Landscape radio items; Portrait is selected at start, and the group
     * keeps at most one selected.
     */
    public ButtonGroup orientationGroup;
    public ButtonGroup modeGroup;
    /**
     * Holds all eight page-size radio items; A4 is selected at start, so picking another size
     * deselects it.
     */
    public ButtonGroup pageSizeGroup;
    /**
     * Holds the six F3–F8 radio items of the Tools menu. None is selected at start and all start
     * disabled.
     */
    public ButtonGroup toolModeGroup;
    /**
     * Tool-strip button with the image icon and tool_tip_Image tooltip.
     */
    public JButton nextButton;
    /**
     * Upper indent field at (53,79), in the row read as Indent, field, Left. Tab from the four
     * margin fields cycles among those four and never lands here.
     */
    public JFormattedTextField leftIndentField;
    /**
     * Lower indent field at (53,100), in the row read as Indent, field, Right; like
     * leftIndentField, it reports key events only.
     */
    public JFormattedTextField indentField;
    /**
     * Context-menu entry labelled from fdGui.insertAfter.text.
     */
    public JMenuItem insertAfterItem;
    /**
     * Context-menu entry labelled from fdGui.insertBefore.text.
     */
    public JMenuItem insertBeforeItem;
    /**
     * Toolbar button with the italic icon; it starts disabled.
     */
    public JButton italicButton;
    /**
     * a3PortraitItem to b5PortraitItem are page-size radio items in pageSizeGroup, labelled from
     * the A3, A4, A5, B4 and B5 keys.
     */
    public JRadioButtonMenuItem a3PortraitItem;
    public JRadioButtonMenuItem a4PortraitItem;
    public JRadioButtonMenuItem a5PortraitItem;
    public JRadioButtonMenuItem b4PortraitItem;
    public JRadioButtonMenuItem b5PortraitItem;
    /**
     * Document-menu item labelled from the Background key.
     */
    public JMenuItem cutMenuItem;
    /**
     * Document-menu item labelled from the removeBackground key.
     */
    public JMenuItem copyMenuItem;
    /**
     * View-menu check item for the bookmark pane; its check.gif selected icon is drawn only while
     * the item is checked.
     */
    public JCheckBoxMenuItem bookmarkItem;
    /**
     * Help-menu item labelled from buy_menu_label.
     */
    public JMenuItem buyNowItem;
    /**
     * File-menu item with Ctrl+W and mnemonic C.
     */
    public JMenuItem closeMenuItem;
    /**
     * View-menu item labelled from fdGui.itemConsole.text; a plain item, not a check item.
     */
    public JMenuItem consoleItem;
    /**
     * Edit-menu item with Ctrl+C and mnemonic C; it starts disabled.
     */
    public JMenuItem copyItem;
    /**
     * Edit-menu item with Ctrl+Shift+C; it starts disabled and has no mnemonic.
     */
    public JMenuItem copyPlainItem;
    /**
     * Last page-size radio item, labelled from the Custom key, after the third separator.
     */
    public JRadioButtonMenuItem customSizeItem;
    /**
     * Edit-menu item with Ctrl+X and mnemonic X; it starts disabled.
     */
    public JMenuItem cutItem;
    /**
     * Edit-menu item labelled from the Delete key; its accelerator uses the raw code 127,
     * KeyEvent.VK_DELETE, with no modifier.
     */
    public JMenuItem actualSizeItem;
    /**
     * Tools radio item bound to F6 and labelled from Item_Drawing.
     */
    public JRadioButtonMenuItem drawingItem;
    /**
     * View-menu check item bound to Ctrl+F12.
     */
    public JCheckBoxMenuItem enableAllItem;
    /**
     * Last File-menu item, with mnemonic E and no accelerator.
     */
    public JMenuItem exitItem;
    /**
     * First of five recent-file slots. initComponents gives them an icon and mnemonics 1 to 5 but
     * no text, so they show only the icon until text is set.
     */
    public JMenuItem recentFile1Item;
    public JMenuItem recentFile2Item;
    public JMenuItem recentFile3Item;
    public JMenuItem recentFile4Item;
    public JMenuItem recentFile5Item;
    /**
     * Tools radio item bound to F8 and labelled from tool_tip_formFields, the same key as the
     * form-field tool button's tooltip.
     */
    public JRadioButtonMenuItem fitPageRadio;
    /**
     * Help-menu item labelled from forum_text.
     */
    public JMenuItem exportMenuItem;
    /**
     * View-menu check item labelled from the Grid key.
     */
    public JCheckBoxMenuItem gridCheckItem;
    /**
     * First Help-menu item, labelled from itemHelp.
     */
    public JMenuItem alertMenuItem;
    /**
     * Tools radio item bound to F5 and labelled from the Images key.
     */
    public JRadioButtonMenuItem imagesItem;
    /**
     * Last Help-menu item, labelled from itemInfo, after a separator.
     */
    public JMenuItem infoItem;
    public JMenuItem manufacturerItem;
    /**
     * Tools-menu item labelled from doc_javascript.
     */
    public JMenuItem alignMenuItem;
    /**
     * Orientation radio item labelled from the Landscape key; it starts unselected.
     */
    public JRadioButtonMenuItem landscapeItem;
    /**
     * Page-size radio item labelled from the Legal key.
     */
    public JRadioButtonMenuItem legalPortraitItem;
    /**
     * Page-size radio item labelled from the Letter key.
     */
    public JRadioButtonMenuItem letterPortraitItem;
    /**
     * First Tools radio item, bound to F3 and labelled from fdGui.itemLinks.text; it starts
     * disabled.
     */
    public JRadioButtonMenuItem fullScreenItem;
    /**
     * File-menu item labelled from importFdf; it starts disabled.
     */
    public JMenuItem importFdfItem;
    /**
     * File-menu item with Ctrl+N, mnemonic N and the new-file icon.
     */
    public JMenuItem newItem;

    /**
     * Creates, lays out and wires up all components, toolbars and menus of the frame.
     */
    private void initComponents() {
        // Every component is created before any is configured, so later steps can link to
        // components that come further down the window, such as setNextFocusableComponent targets
        // and setLabelFor, without depending on construction order. The button groups stay empty
        // until the menu section adds radio items to them.
        pageSizeGroup = new ButtonGroup();
        modeGroup = new ButtonGroup();
        orientationGroup = new ButtonGroup();
        formPopupMenu = new JPopupMenu();
        toolModeGroup = new ButtonGroup();
        contextMenu = new JPopupMenu();
        expandItem = new JMenuItem();
        collapseItem = new JMenuItem();
        menuSeparator = new JSeparator();
        insertBeforeItem = new JMenuItem();
        insertAfterItem = new JMenuItem();
        separator2 = new JSeparator();
        addChildItem = new JMenuItem();
        deleteItem = new JMenuItem();
        separatorTop = new JSeparator();
        changeDestItem = new JMenuItem();
        exitMenuItem2 = new JMenuItem();
        rootPanel = new JPanel();
        centerPanel = new JPanel();
        toolBar = new JToolBar();
        layerButton = new JButton();
        markButton = new JButton();
        saveButton = new JButton();
        flipButton = new JButton();
        toolBarSeparator1 = new JSeparator();
        separatorB2 = new JSeparator();
        cutToolButton = new JButton();
        browseButton = new JButton();
        alignButton3 = new JButton();
        toolBarSeparator2 = new JSeparator();
        alignJustifyButton = new JButton();
        alignCenterButton2 = new JButton();
        alignLeftButton2 = new JButton();
        alignCenterButton = new JButton();
        separatorC = new JSeparator();
        fontComboBox = new JComboBox<>();
        toolBarSeparator3 = new JSeparator();
        sizeComboBox = new JComboBox<>();
        separatorD = new JSeparator();
        copyButton = new JButton();
        backgroundButton = new JButton();
        boldButton = new JButton();
        italicButton = new JButton();
        underlineButton = new JButton();
        statusSeparator = new JSeparator();
        separatorB = new JSeparator();
        firstPageButton = new JButton();
        previousPageButton = new JButton();
        pageNumberField = new JTextField();
        nextPageButton2 = new JButton();
        nextPageButton = new JButton();
        footerSeparator = new JSeparator();
        separator5 = new JSeparator();
        zoomSeparator1 = new JSeparator();
        clearButton2 = new JButton();
        zoomSeparator2 = new JSeparator();
        zoomCombo = new JComboBox<>();
        zoomSeparator3 = new JSeparator();
        resetButton = new JButton();
        toolBar2 = new JToolBar();
        formToolBar = new JToolBar();
        formToolSeparator = new JSeparator();
        alignButton4 = new JButton();
        nextButton = new JButton();
        drawingModeButton = new JButton();
        copyButton2 = new JButton();
        alignButton2 = new JButton();
        marginsArea = new JPanel();
        marginsHeaderPanel = new JPanel();
        marginsTitleLabel = new JLabel();
        marginsToggle = new JButton();
        marginsPanel = new JPanel();
        leftLabel = new JLabel();
        marginTopField = new JFormattedTextField();
        rightLabel = new JLabel();
        marginLeftField = new JFormattedTextField();
        topLabel = new JLabel();
        marginBottomField = new JFormattedTextField();
        bottomLabel = new JLabel();
        bottomField = new JFormattedTextField();
        leftIndentLabel = new JLabel();
        leftIndentField = new JFormattedTextField();
        indentField = new JFormattedTextField();
        rightIndentLabel = new JLabel();
        indentLeftLabel = new JLabel();
        indentRightLabel = new JLabel();
        layoutToolBar = new JToolBar();
        toolBarSeparator4 = new JSeparator();
        previewButton = new JButton();
        autoFitButton = new JButton();
        mainPanel = new JPanel();
        formFieldsHeadPanel = new JPanel();
        formFieldsLabel = new JLabel();
        formFieldsPanel = new JPanel();
        fieldTypePanel = new JPanel();
        textFieldToolBar = new JToolBar();
        autoButton = new JButton();
        cutButton2 = new JButton();
        copyButton4 = new JButton();
        clearButton = new JButton();
        buttonFieldToolBar = new JToolBar();
        cutButton = new JButton();
        deleteButton = new JButton();
        bulletButton = new JButton();
        exportButton = new JButton();
        emptyToolBar = new JToolBar();
        fieldNamePanel = new JPanel();
        fieldNameLabel = new JLabel();
        fieldNameField = new JTextField();
        tooltipPanel = new JPanel();
        tipLabel = new JLabel();
        tooltipField = new JTextField();
        propertiesPanel = new JPanel();
        fieldColorBox = new JPanel();
        customCheckBox = new JCheckBox();
        backSwatch = new JPanel();
        addButton = new JButton();
        fieldBorderLabel = new JLabel();
        borderPanel = new JPanel();
        addTextButton = new JButton();
        alignTopButton = new JButton();
        alignBottomButton = new JButton();
        addImageButton = new JButton();
        alignMiddleButton = new JButton();
        alignNoneButton = new JButton();
        borderColorCheckBox = new JCheckBox();
        borderColorPanel = new JPanel();
        borderColorButton = new JButton();
        bottomSeparator = new JSeparator();
        editButton = new JButton();
        alignLeftButton = new JButton();
        duplicateButton = new JButton();
        positionPanel = new JPanel();
        xLabel = new JLabel();
        widthLabel = new JLabel();
        xField2 = new JFormattedTextField();
        widthField = new JFormattedTextField();
        x2Label = new JLabel();
        heightLabel = new JLabel();
        xField = new JFormattedTextField();
        heightField2 = new JFormattedTextField();
        rotationPanel = new JPanel();
        rotationLabel = new JLabel();
        rotationField = new JFormattedTextField();
        fieldPropertiesPanel = new JPanel();
        fieldPropertyLabel = new JLabel();
        readOnlyCheckBox = new JCheckBox();
        requiredCheckBox = new JCheckBox();
        visibleCheckBox = new JCheckBox();
        autoCheck = new JCheckBox();
        autoFitCheckBox = new JCheckBox();
        noSpellCheckBox = new JCheckBox();
        autoWidthCheck = new JCheckBox();
        maxCharsLabel = new JLabel();
        maxCharsField = new JFormattedTextField();
        compactPanel = new JPanel();
        infoLabel = new JLabel();
        drawToolBar = new JToolBar();
        drawSeparator1 = new JSeparator();
        arrowToolButton2 = new JButton();
        drawSeparator2 = new JSeparator();
        alignLeftButton3 = new JButton();
        drawSeparator3 = new JSeparator();
        moveLeftButton = new JButton();
        drawSeparator4 = new JSeparator();
        arrowToolButton = new JButton();
        drawAppearanceLabel = new JLabel();
        drawAppearancePanel = new JPanel();
        lineStyleToolBar = new JToolBar();
        fitPageButton = new JButton();
        dashedLine1Button = new JButton();
        dashedLine2Button = new JButton();
        dashedLine3Button = new JButton();
        dashedLine4Button = new JButton();
        copyButton3 = new JButton();
        lineWidthToolBar = new JToolBar();
        layerDownButton = new JButton();
        thinLine2Button = new JButton();
        alignButton = new JButton();
        styleFourButton = new JButton();
        addBookmarkButton = new JButton();
        printButton = new JButton();
        lineFillPanel = new JPanel();
        lineColorCheckBox = new JCheckBox();
        lineColorPanel = new JPanel();
        chooseLineColorButton = new JButton();
        fillColorCheckBox = new JCheckBox();
        fillColorPanel = new JPanel();
        bookmarkButton = new JButton();
        opacitySlider = new JSlider();
        graphicSizePanel = new JPanel();
        secondXLabel = new JLabel();
        secondWidthLabel = new JLabel();
        secondXField = new JFormattedTextField();
        secondWidthField = new JFormattedTextField();
        secondX2Label = new JLabel();
        secondHeightLabel = new JLabel();
        bottomMarginField = new JFormattedTextField();
        secondX2Field = new JFormattedTextField();
        mainSplitPane = new JSplitPane();
        splitPane = new JSplitPane();
        thumbnailPanel = new JPanel();
        thumbnailHeaderPanel = new JPanel();
        thumbMinusButton = new JButton();
        thumbPlusButton = new JButton();
        thumbnailLabel = new JLabel();
        thumbnailSpacer = new JPanel();
        panelToggleButton = new JButton();
        documentScroll = new JScrollPane();
        bookmarkPanel = new JPanel();
        bookmarkLabel = new JLabel();
        bookmarkScroll = new JScrollPane();
        bookmarkTree = new JTree();
        scrollPane = new JScrollPane();
        pageContainer = new JPanel();
        statusBar = new JPanel();
        statusLeftPanel = new JPanel();
        statusLabel2 = new JLabel();
        pageSeparator = new JSeparator();
        progressPanel = new JPanel();
        titleLabel = new JLabel();
        progressBar = new JProgressBar();
        printSeparator = new JSeparator();
        pageStatusPanel = new JPanel();
        pageLabel = new JLabel();
        exportSeparator = new JSeparator();
        rightStatusPanel = new JPanel();
        unitLabel = new JLabel();
        cornerLabel = new JLabel();
        menuBar = new JMenuBar();
        fileMenu2 = new JMenu();
        newItem = new JMenuItem();
        pageNumbersMenuItem = new JMenuItem();
        closeMenuItem = new JMenuItem();
        fileSeparator1 = new JSeparator();
        printSetupMenuItem = new JMenuItem();
        saveAsMenuItem = new JMenuItem();
        fileSeparator2 = new JSeparator();
        exportPdfMenuItem = new JMenuItem();
        fileSeparator3 = new JSeparator();
        importFdfItem = new JMenuItem();
        exportFdfMenuItem = new JMenuItem();
        fileSeparator4 = new JSeparator();
        fieldsItem = new JMenuItem();
        fileSeparator5 = new JSeparator();
        recentFile1Item = new JMenuItem();
        recentFile2Item = new JMenuItem();
        recentFile3Item = new JMenuItem();
        recentFile4Item = new JMenuItem();
        recentFile5Item = new JMenuItem();
        fileMenuSeparator2 = new JSeparator();
        exitItem = new JMenuItem();
        fileMenu3 = new JMenu();
        clearFieldsItem = new JMenuItem();
        menuSeparator3 = new JSeparator();
        cutItem = new JMenuItem();
        copyItem = new JMenuItem();
        copyPlainItem = new JMenuItem();
        addLinkMenuItem = new JMenuItem();
        printSetupItem = new JMenuItem();
        menuSeparator2 = new JSeparator();
        actualSizeItem = new JMenuItem();
        viewMenu = new JMenu();
        bookmarkItem = new JCheckBoxMenuItem();
        previewCheckItem = new JCheckBoxMenuItem();
        gridCheckItem = new JCheckBoxMenuItem();
        consoleItem = new JMenuItem();
        viewSeparator0 = new JSeparator();
        confirmExitCheckItem = new JCheckBoxMenuItem();
        hiddenCheck = new JCheckBoxMenuItem();
        autoSaveItem = new JCheckBoxMenuItem();
        lockedCheck = new JCheckBoxMenuItem();
        printCheck = new JCheckBoxMenuItem();
        rulerMenuItem = new JCheckBoxMenuItem();
        viewSeparator1 = new JSeparator();
        autoRefreshCheckItem = new JCheckBoxMenuItem();
        showGridItem2 = new JCheckBoxMenuItem();
        showGridItem = new JCheckBoxMenuItem();
        enableAllItem = new JCheckBoxMenuItem();
        viewSeparator2 = new JSeparator();
        fitWidthItem = new JMenuItem();
        aboutMenuItem = new JMenuItem();
        exitMenuItem = new JMenuItem();
        viewSeparator3 = new JSeparator();
        previewItem = new JMenuItem();
        documentMenu = new JMenu();
        documentPropertiesItem = new JMenuItem();
        documentSeparator1 = new JSeparator();
        cutMenuItem = new JMenuItem();
        copyMenuItem = new JMenuItem();
        documentSeparator2 = new JSeparator();
        newPageBeforeItem = new JMenuItem();
        newPageItem = new JMenuItem();
        deletePageMenuItem2 = new JMenuItem();
        reorderPageItem = new JMenuItem();
        documentSeparator3 = new JSeparator();
        sizeMenu = new JMenu();
        a3PortraitItem = new JRadioButtonMenuItem();
        a4PortraitItem = new JRadioButtonMenuItem();
        a5PortraitItem = new JRadioButtonMenuItem();
        sizeSeparator1 = new JSeparator();
        b4PortraitItem = new JRadioButtonMenuItem();
        b5PortraitItem = new JRadioButtonMenuItem();
        sizeSeparator2 = new JSeparator();
        letterPortraitItem = new JRadioButtonMenuItem();
        legalPortraitItem = new JRadioButtonMenuItem();
        sizeSeparator3 = new JSeparator();
        customSizeItem = new JRadioButtonMenuItem();
        orientationMenu = new JMenu();
        portraitItem = new JRadioButtonMenuItem();
        landscapeItem = new JRadioButtonMenuItem();
        editMenu2 = new JMenu();
        showToolbarCheck = new JCheckBoxMenuItem();
        toolsSeparator1 = new JSeparator();
        lockLayoutMenuItem = new JMenuItem();
        alignMenuItem = new JMenuItem();
        toolsSeparator2 = new JSeparator();
        fullScreenItem = new JRadioButtonMenuItem();
        toolsSeparator3 = new JSeparator();
        centerAlignRadio = new JRadioButtonMenuItem();
        imagesItem = new JRadioButtonMenuItem();
        drawingItem = new JRadioButtonMenuItem();
        textRowsItem = new JRadioButtonMenuItem();
        fitPageRadio = new JRadioButtonMenuItem();
        formFieldsMenu = new JMenu();
        tabOrderItem = new JMenuItem();
        toolsMenu = new JMenu();
        alertMenuItem = new JMenuItem();
        tutorialItem = new JMenuItem();
        exportMenuItem = new JMenuItem();
        helpSeparator1 = new JSeparator();
        disableAlertMenuItem = new JMenuItem();
        insertItem = new JMenuItem();
        manufacturerItem = new JMenuItem();
        buyNowItem = new JMenuItem();
        viewMenuSeparator = new JSeparator();
        infoItem = new JMenuItem();
        // One router instance serves the whole frame. It is registered as action, mouse, key,
        // focus, item, change, property-change, tree and window listener, so it must implement all
        // of those interfaces and can tell events apart only by their source. Each call of
        // initComponents makes a new router.
        ActionRouter actionRouter = new ActionRouter();

        // Context entries appear in the order of these add calls, and the separators split them
        // into four groups: expand/collapse, insert before/after, add child/delete, and change
        // destination/properties.
        expandItem.setText(messages.getString("fdGui.expand.text"));
        expandItem.addActionListener(actionRouter);
        contextMenu.add(expandItem);

        collapseItem.setText(messages.getString("fdGui.collapse.text"));
        collapseItem.addActionListener(actionRouter);
        contextMenu.add(collapseItem);

        contextMenu.add(menuSeparator);

        insertBeforeItem.setText(messages.getString("fdGui.insertBefore.text"));
        insertBeforeItem.addActionListener(actionRouter);
        contextMenu.add(insertBeforeItem);

        insertAfterItem.setText(messages.getString("fdGui.insertAfter.text"));
        insertAfterItem.addActionListener(actionRouter);
        contextMenu.add(insertAfterItem);

        contextMenu.add(separator2);

        addChildItem.setText(messages.getString("fdGui.addChild.text"));
        addChildItem.addActionListener(actionRouter);
        contextMenu.add(addChildItem);

        deleteItem.setText(messages.getString("fdGui.delete.text"));
        deleteItem.addActionListener(actionRouter);
        contextMenu.add(deleteItem);

        contextMenu.add(separatorTop);

        changeDestItem.setText(messages.getString("fdGui.changeDest.text"));
        changeDestItem.addActionListener(actionRouter);
        contextMenu.add(changeDestItem);

        // The last context entry shows the fdGui.properties.text label.
        exitMenuItem2.setText(messages.getString("fdGui.properties.text"));
        exitMenuItem2.addActionListener(actionRouter);
        contextMenu.add(exitMenuItem2);

        // The frame neither hides nor disposes itself when the user closes it. Whatever happens on
        // close depends on the window listener registered below, so without that listener the
        // close box has no effect.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setTitle(messages.getString("fdGui.title"));
        setBackground(SystemColor.control);
        // Style 1 is Font.BOLD, so the frame's own font is bold, 12-point.
        setFont(new Font("Default", 1, 12));
        setIconImage(getIconImage());
        addWindowListener(actionRouter);

        // Outer layout: centerPanel takes CENTER and the status bar takes SOUTH. centerPanel then
        // holds the main toolbar at NORTH, the side bar at EAST and the split pane at CENTER.
        rootPanel.setLayout(new BorderLayout());

        centerPanel.setBackground(new Color(104, 104, 150));
        centerPanel.setLayout(new BorderLayout());

        // Main toolbar. It stays floatable, the JToolBar default, so it can be dragged out of the
        // frame. In the NORTH slot, BorderLayout uses its preferred height.
        toolBar.setRollover(true);
        toolBar.setAlignmentY(0.5F);
        toolBar.setMaximumSize(new Dimension(18, 32));
        toolBar.setMinimumSize(new Dimension(18, 32));

        // Button with the new-document icon and tooltip. Most toolbar buttons repeat this setup:
        // no border or focus ring, zero margin and icon gap, and setRequestFocusEnabled(false), so
        // a mouse click does not pull keyboard focus from the component that holds it. It sends
        // clicks as action events and pointer activity as mouse events to the router.
        layerButton.setBackground(SystemColor.control);
        layerButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/newFile24.gif")));
        layerButton.setToolTipText(messages.getString("new_doc_tool_tip"));
        layerButton.setAlignmentX(0.5F);
        layerButton.setBorderPainted(false);
        layerButton.setFocusPainted(false);
        layerButton.setHorizontalTextPosition(SwingConstants.CENTER);
        layerButton.setIconTextGap(0);
        layerButton.setMargin(new Insets(0, 0, 0, 0));
        layerButton.setRequestFocusEnabled(false);
        layerButton.addActionListener(actionRouter);
        layerButton.addMouseListener(actionRouter);
        toolBar.add(layerButton);

        // Button with the open-document icon and tooltip, configured like the new-document button.
        markButton.setBackground(SystemColor.control);
        markButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/openFile24.png")));
        markButton.setToolTipText(messages.getString("open_doc_tool_tip"));
        markButton.setAlignmentX(0.5F);
        markButton.setBorderPainted(false);
        markButton.setFocusPainted(false);
        markButton.setHorizontalTextPosition(SwingConstants.CENTER);
        markButton.setIconTextGap(0);
        markButton.setMargin(new Insets(0, 0, 0, 0));
        markButton.setRequestFocusEnabled(false);
        markButton.addActionListener(actionRouter);
        markButton.addMouseListener(actionRouter);
        toolBar.add(markButton);

        // Save button. It starts disabled, and its horizontal alignment value 11 is
        // SwingConstants.TRAILING.
        saveButton.setBackground(SystemColor.control);
        saveButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/save24.png")));
        saveButton.setToolTipText(messages.getString("save_doc_tool_tip"));
        saveButton.setBorderPainted(false);
        saveButton.setEnabled(false);
        saveButton.setFocusPainted(false);
        saveButton.setHorizontalAlignment(11);
        saveButton.setHorizontalTextPosition(SwingConstants.CENTER);
        saveButton.setIconTextGap(0);
        saveButton.setMargin(new Insets(0, 0, 0, 0));
        saveButton.setRequestFocusEnabled(false);
        saveButton.addActionListener(actionRouter);
        saveButton.addMouseListener(actionRouter);
        toolBar.add(saveButton);

        // Button with the acro.png icon and the save_pdf_tool_tip tooltip; it starts disabled,
        // like the save button before it.
        flipButton.setBackground(SystemColor.control);
        flipButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/acro.png")));
        flipButton.setToolTipText(messages.getString("save_pdf_tool_tip"));
        flipButton.setAlignmentX(0.5F);
        flipButton.setBorderPainted(false);
        flipButton.setEnabled(false);
        flipButton.setFocusPainted(false);
        flipButton.setHorizontalTextPosition(SwingConstants.CENTER);
        flipButton.setIconTextGap(0);
        flipButton.setMargin(new Insets(0, 0, 0, 0));
        flipButton.setRequestFocusEnabled(false);
        flipButton.addActionListener(actionRouter);
        flipButton.addMouseListener(actionRouter);
        toolBar.add(flipButton);

        // The toolbar uses two kinds of separator. This kind paints in the control colour on the
        // control background, so it shows as a blank gap of 3 to 7 pixels. separatorB2 below uses
        // the shadow and highlight colours at a fixed 4x19 size, so it draws a visible divider.
        toolBarSeparator1.setBackground(SystemColor.control);
        toolBarSeparator1.setForeground(SystemColor.control);
        toolBarSeparator1.setOrientation(SwingConstants.VERTICAL);
        toolBarSeparator1.setMaximumSize(new Dimension(5, 10));
        toolBarSeparator1.setPreferredSize(new Dimension(5, 10));
        toolBarSeparator1.setRequestFocusEnabled(false);
        toolBar.add(toolBarSeparator1);

        // Visible divider between the file buttons and the clipboard buttons.
        separatorB2.setBackground(SystemColor.controlLtHighlight);
        separatorB2.setForeground(SystemColor.controlShadow);
        separatorB2.setOrientation(SwingConstants.VERTICAL);
        separatorB2.setMaximumSize(new Dimension(4, 19));
        separatorB2.setMinimumSize(new Dimension(4, 19));
        separatorB2.setPreferredSize(new Dimension(4, 19));
        separatorB2.setRequestFocusEnabled(false);
        toolBar.add(separatorB2);

        // Button with the cut icon, first of the three clipboard buttons.
        cutToolButton.setBackground(SystemColor.control);
        cutToolButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/cut24.gif")));
        cutToolButton.setToolTipText(messages.getString("cut_tool_tip"));
        cutToolButton.setAlignmentX(0.5F);
        cutToolButton.setBorderPainted(false);
        cutToolButton.setFocusPainted(false);
        cutToolButton.setHorizontalTextPosition(SwingConstants.CENTER);
        cutToolButton.setIconTextGap(0);
        cutToolButton.setMargin(new Insets(0, 0, 0, 0));
        cutToolButton.setRequestFocusEnabled(false);
        cutToolButton.addActionListener(actionRouter);
        cutToolButton.addMouseListener(actionRouter);
        toolBar.add(cutToolButton);

        // Button with the copy icon. Its content area is not filled, so only the icon shows.
        browseButton.setBackground(SystemColor.control);
        browseButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/copy24.gif")));
        browseButton.setToolTipText(messages.getString("copy_tool_tip"));
        browseButton.setAlignmentX(0.5F);
        browseButton.setBorderPainted(false);
        browseButton.setContentAreaFilled(false);
        browseButton.setFocusPainted(false);
        browseButton.setHorizontalTextPosition(SwingConstants.CENTER);
        browseButton.setIconTextGap(0);
        browseButton.setMargin(new Insets(0, 0, 0, 0));
        browseButton.setRequestFocusEnabled(false);
        browseButton.addMouseListener(actionRouter);
        browseButton.addActionListener(actionRouter);
        toolBar.add(browseButton);

        // Button with the paste icon, last clipboard button before the next divider.
        alignButton3.setBackground(SystemColor.control);
        alignButton3.setIcon(new ImageIcon(getClass().getResource("/resources/images/paste24.gif")));
        alignButton3.setToolTipText(messages.getString("paste_tool_tip"));
        alignButton3.setAlignmentX(0.5F);
        alignButton3.setBorderPainted(false);
        alignButton3.setFocusPainted(false);
        alignButton3.setHorizontalTextPosition(SwingConstants.CENTER);
        alignButton3.setIconTextGap(0);
        alignButton3.setMargin(new Insets(0, 0, 0, 0));
        alignButton3.setRequestFocusEnabled(false);
        alignButton3.addMouseListener(actionRouter);
        alignButton3.addActionListener(actionRouter);
        toolBar.add(alignButton3);

        toolBarSeparator2.setBackground(SystemColor.controlLtHighlight);
        toolBarSeparator2.setForeground(SystemColor.controlShadow);
        toolBarSeparator2.setOrientation(SwingConstants.VERTICAL);
        toolBarSeparator2.setMaximumSize(new Dimension(4, 19));
        toolBarSeparator2.setMinimumSize(new Dimension(4, 19));
        toolBarSeparator2.setPreferredSize(new Dimension(4, 19));
        toolBarSeparator2.setRequestFocusEnabled(false);
        toolBar.add(toolBarSeparator2);

        // The four alignment buttons appear as left, centre, right and justified, judged by their
        // icons and tooltips. They are held in alignJustifyButton, alignCenterButton2,
        // alignLeftButton2 and alignCenterButton, and all start disabled.
        alignJustifyButton.setBackground(SystemColor.control);
        alignJustifyButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/left.gif")));
        alignJustifyButton.setToolTipText(messages.getString("Align_left"));
        alignJustifyButton.setAlignmentX(0.5F);
        alignJustifyButton.setBorderPainted(false);
        alignJustifyButton.setEnabled(false);
        alignJustifyButton.setFocusPainted(false);
        alignJustifyButton.setHorizontalTextPosition(SwingConstants.CENTER);
        alignJustifyButton.setIconTextGap(0);
        alignJustifyButton.setMargin(new Insets(0, 0, 0, 0));
        alignJustifyButton.setRequestFocusEnabled(false);
        alignJustifyButton.setVerticalTextPosition(SwingConstants.TOP);
        alignJustifyButton.addActionListener(actionRouter);
        alignJustifyButton.addMouseListener(actionRouter);
        toolBar.add(alignJustifyButton);

        alignCenterButton2.setBackground(SystemColor.control);
        alignCenterButton2.setIcon(new ImageIcon(getClass().getResource("/resources/images/center.gif")));
        alignCenterButton2.setToolTipText(messages.getString("Align_center"));
        alignCenterButton2.setAlignmentX(0.5F);
        alignCenterButton2.setBorderPainted(false);
        alignCenterButton2.setEnabled(false);
        alignCenterButton2.setFocusPainted(false);
        alignCenterButton2.setHorizontalTextPosition(SwingConstants.CENTER);
        alignCenterButton2.setIconTextGap(0);
        alignCenterButton2.setMargin(new Insets(0, 0, 0, 0));
        alignCenterButton2.setRequestFocusEnabled(false);
        alignCenterButton2.setVerticalTextPosition(SwingConstants.TOP);
        alignCenterButton2.addActionListener(actionRouter);
        alignCenterButton2.addMouseListener(actionRouter);
        toolBar.add(alignCenterButton2);

        alignLeftButton2.setBackground(SystemColor.control);
        alignLeftButton2.setIcon(new ImageIcon(getClass().getResource("/resources/images/right.gif")));
        alignLeftButton2.setToolTipText(messages.getString("Align_right"));
        alignLeftButton2.setAlignmentX(0.5F);
        alignLeftButton2.setBorderPainted(false);
        alignLeftButton2.setEnabled(false);
        alignLeftButton2.setFocusPainted(false);
        alignLeftButton2.setHorizontalTextPosition(SwingConstants.CENTER);
        alignLeftButton2.setIconTextGap(0);
        alignLeftButton2.setMargin(new Insets(0, 0, 0, 0));
        alignLeftButton2.setRequestFocusEnabled(false);
        alignLeftButton2.setVerticalTextPosition(SwingConstants.TOP);
        alignLeftButton2.addActionListener(actionRouter);
        alignLeftButton2.addMouseListener(actionRouter);
        toolBar.add(alignLeftButton2);

        // Justified-alignment button. Unlike the other three alignment buttons, it gets only an
        // action listener.
        alignCenterButton.setBackground(SystemColor.control);
        alignCenterButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/justif.gif")));
        alignCenterButton.setToolTipText(messages.getString("Align_justified"));
        alignCenterButton.setAlignmentX(0.5F);
        alignCenterButton.setBorderPainted(false);
        alignCenterButton.setEnabled(false);
        alignCenterButton.setFocusPainted(false);
        alignCenterButton.setHorizontalTextPosition(SwingConstants.CENTER);
        alignCenterButton.setIconTextGap(0);
        alignCenterButton.setMargin(new Insets(0, 0, 0, 0));
        alignCenterButton.setRequestFocusEnabled(false);
        alignCenterButton.setVerticalTextPosition(SwingConstants.TOP);
        alignCenterButton.addActionListener(actionRouter);
        toolBar.add(alignCenterButton);

        separatorC.setBackground(SystemColor.control);
        separatorC.setForeground(SystemColor.control);
        separatorC.setOrientation(SwingConstants.VERTICAL);
        separatorC.setMaximumSize(new Dimension(5, 10));
        separatorC.setPreferredSize(new Dimension(5, 10));
        separatorC.setRequestFocusEnabled(false);
        toolBar.add(separatorC);

        // The model copies fontFamilies now, so the array must be non-empty and ready before this
        // point. Without setSelectedIndex, DefaultComboBoxModel selects the first family.
        fontComboBox.setModel(new DefaultComboBoxModel<>(fontFamilies));
        fontComboBox.setEnabled(false);
        fontComboBox.setMaximumSize(new Dimension(150, 22));
        fontComboBox.setMinimumSize(new Dimension(130, 22));
        fontComboBox.setPreferredSize(new Dimension(130, 22));
        // Renderer for the family entries, read from the comboRenderer field at this moment.
        fontComboBox.setRenderer(comboRenderer);
        fontComboBox.addItemListener(actionRouter);
        toolBar.add(fontComboBox);

        toolBarSeparator3.setForeground(SystemColor.control);
        toolBarSeparator3.setOrientation(SwingConstants.VERTICAL);
        toolBarSeparator3.setMaximumSize(new Dimension(3, 10));
        toolBarSeparator3.setPreferredSize(new Dimension(3, 10));
        toolBarSeparator3.setRequestFocusEnabled(false);
        toolBar.add(toolBarSeparator3);

        // Editable font-size list. The user may type any text, and the last entry, Auto, is not a
        // number, so code reading the selection cannot assume an integer.
        sizeComboBox.setEditable(true);
        sizeComboBox.setMaximumRowCount(12);
        // Twenty entries but at most 12 visible rows, so the popup scrolls to reach the sizes from
        // 28 through Auto.
        sizeComboBox.setModel(new DefaultComboBoxModel<>(new String[]{"6", "7", "8", "9", "10", "11", "12", "14", "16", "18", "20", "22", "24", "28", "32", "36", "38", "46", "72", "Auto"}));
        // Index 6 selects "12": indices 0 to 6 hold 6, 7, 8, 9, 10, 11 and 12. This happens before
        // the listeners are added, so the initial choice sends nothing to the router.
        sizeComboBox.setSelectedIndex(6);
        sizeComboBox.setEnabled(false);
        sizeComboBox.setMaximumSize(new Dimension(50, 22));
        sizeComboBox.setMinimumSize(new Dimension(50, 22));
        sizeComboBox.setPreferredSize(new Dimension(55, 22));
        // Both item and action listeners are registered. Picking a size from the list brings item
        // events and an action event; typing a value and pressing Enter brings an action event.
        sizeComboBox.addItemListener(actionRouter);
        sizeComboBox.addActionListener(actionRouter);
        toolBar.add(sizeComboBox);

        // Blank gap between the size list and the colour buttons.
        separatorD.setBackground(SystemColor.control);
        separatorD.setForeground(SystemColor.control);
        separatorD.setOrientation(SwingConstants.VERTICAL);
        separatorD.setMaximumSize(new Dimension(5, 10));
        separatorD.setPreferredSize(new Dimension(5, 10));
        separatorD.setRequestFocusEnabled(false);
        toolBar.add(separatorD);

        // Font colour button. The black background is the colour sample: the button is opaque
        // while its content area is not filled, so the background paints around the icon. The
        // property-change listener hears every bound property change, including background and
        // enabled, so a colour set through setBackground reaches the router. A separate icon shows
        // while the button is disabled.
        copyButton.setBackground(new Color(0, 0, 0));
        copyButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/fga.png")));
        copyButton.setToolTipText(messages.getString("font_color"));
        copyButton.setAlignmentX(0.5F);
        copyButton.setBorderPainted(false);
        copyButton.setContentAreaFilled(false);
        copyButton.setDisabledIcon(new ImageIcon(getClass().getResource("/resources/images/fgd.png")));
        copyButton.setEnabled(false);
        copyButton.setFocusPainted(false);
        copyButton.setHorizontalTextPosition(SwingConstants.CENTER);
        copyButton.setIconTextGap(0);
        copyButton.setMargin(new Insets(0, 0, 0, 0));
        copyButton.setMaximumSize(new Dimension(24, 24));
        copyButton.setMinimumSize(new Dimension(24, 24));
        copyButton.setOpaque(true);
        copyButton.setPreferredSize(new Dimension(24, 24));
        copyButton.setRequestFocusEnabled(false);
        copyButton.addMouseListener(actionRouter);
        copyButton.addActionListener(actionRouter);
        copyButton.addPropertyChangeListener(actionRouter);
        toolBar.add(copyButton);

        // Page colour button, built like the font colour button but with a white background as its
        // sample and its own disabled icon.
        backgroundButton.setBackground(new Color(255, 255, 255));
        backgroundButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/bga.png")));
        backgroundButton.setToolTipText(messages.getString("page_color"));
        backgroundButton.setAlignmentX(0.5F);
        backgroundButton.setBorderPainted(false);
        backgroundButton.setContentAreaFilled(false);
        backgroundButton.setDisabledIcon(new ImageIcon(getClass().getResource("/resources/images/bgd.png")));
        backgroundButton.setEnabled(false);
        backgroundButton.setFocusPainted(false);
        backgroundButton.setHorizontalTextPosition(SwingConstants.CENTER);
        backgroundButton.setIconTextGap(0);
        backgroundButton.setMargin(new Insets(0, 0, 0, 0));
        backgroundButton.setMaximumSize(new Dimension(24, 24));
        backgroundButton.setMinimumSize(new Dimension(24, 24));
        backgroundButton.setOpaque(true);
        backgroundButton.setPreferredSize(new Dimension(24, 24));
        backgroundButton.setRequestFocusEnabled(false);
        backgroundButton.setVerticalTextPosition(SwingConstants.TOP);
        backgroundButton.addMouseListener(actionRouter);
        backgroundButton.addActionListener(actionRouter);
        backgroundButton.addPropertyChangeListener(actionRouter);
        toolBar.add(backgroundButton);

        // Bold button. Its image path is read from the bundle, so the icon follows the loaded
        // bundle; if the path names no resource, getResource returns null and building the
        // ImageIcon fails.
        boldButton.setBackground(SystemColor.control);
        boldButton.setIcon(new ImageIcon(getClass().getResource(messages.getString("bold_gif"))));
        boldButton.setToolTipText(messages.getString("Bold"));
        boldButton.setAlignmentX(0.5F);
        boldButton.setBorderPainted(false);
        boldButton.setEnabled(false);
        boldButton.setFocusPainted(false);
        boldButton.setHorizontalTextPosition(SwingConstants.CENTER);
        boldButton.setIconTextGap(0);
        boldButton.setMargin(new Insets(0, 0, 0, 0));
        boldButton.setMaximumSize(new Dimension(28, 28));
        boldButton.setMinimumSize(new Dimension(28, 28));
        boldButton.setPreferredSize(new Dimension(28, 28));
        boldButton.setRequestFocusEnabled(false);
        boldButton.setVerticalTextPosition(SwingConstants.TOP);
        boldButton.addActionListener(actionRouter);
        boldButton.addMouseListener(actionRouter);
        toolBar.add(boldButton);

        // Italic button, fixed like the bold button except that it has no explicit size.
        italicButton.setBackground(SystemColor.control);
        italicButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/italic.png")));
        italicButton.setToolTipText(messages.getString("Italic"));
        italicButton.setAlignmentX(0.5F);
        italicButton.setBorderPainted(false);
        italicButton.setEnabled(false);
        italicButton.setFocusPainted(false);
        italicButton.setHorizontalTextPosition(SwingConstants.CENTER);
        italicButton.setIconTextGap(0);
        italicButton.setMargin(new Insets(0, 0, 0, 0));
        italicButton.setRequestFocusEnabled(false);
        italicButton.setVerticalTextPosition(SwingConstants.TOP);
        italicButton.addMouseListener(actionRouter);
        italicButton.addActionListener(actionRouter);
        toolBar.add(italicButton);

        // Underline button, last of the three style buttons; it starts disabled.
        underlineButton.setBackground(SystemColor.control);
        underlineButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/underline.png")));
        underlineButton.setToolTipText(messages.getString("Underline"));
        underlineButton.setAlignmentX(0.5F);
        underlineButton.setBorderPainted(false);
        underlineButton.setEnabled(false);
        underlineButton.setFocusPainted(false);
        underlineButton.setHorizontalTextPosition(SwingConstants.CENTER);
        underlineButton.setIconTextGap(0);
        underlineButton.setMargin(new Insets(0, 0, 0, 0));
        underlineButton.setRequestFocusEnabled(false);
        underlineButton.setVerticalTextPosition(SwingConstants.TOP);
        underlineButton.addActionListener(actionRouter);
        underlineButton.addMouseListener(actionRouter);
        toolBar.add(underlineButton);

        // Blank gap before the visible divider that opens the page-navigation group.
        statusSeparator.setBackground(SystemColor.control);
        statusSeparator.setForeground(SystemColor.control);
        statusSeparator.setOrientation(SwingConstants.VERTICAL);
        statusSeparator.setMaximumSize(new Dimension(3, 10));
        statusSeparator.setPreferredSize(new Dimension(3, 10));
        statusSeparator.setRequestFocusEnabled(false);
        toolBar.add(statusSeparator);

        separatorB.setBackground(SystemColor.controlLtHighlight);
        separatorB.setForeground(SystemColor.controlShadow);
        separatorB.setOrientation(SwingConstants.VERTICAL);
        separatorB.setMaximumSize(new Dimension(4, 19));
        separatorB.setMinimumSize(new Dimension(4, 19));
        separatorB.setPreferredSize(new Dimension(4, 19));
        separatorB.setRequestFocusEnabled(false);
        toolBar.add(separatorB);

        // Page navigation group: first, previous, page-number field, next and last, all disabled
        // at start. Only this first button is also made unfocusable.
        firstPageButton.setBackground(SystemColor.control);
        firstPageButton.setFont(new Font("Dialog", Font.PLAIN, 8));
        firstPageButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/goto-first.png")));
        firstPageButton.setToolTipText(messages.getString("fdGui.firstButton.toolTipText"));
        firstPageButton.setAlignmentX(0.5F);
        firstPageButton.setBorderPainted(false);
        firstPageButton.setEnabled(false);
        firstPageButton.setFocusPainted(false);
        firstPageButton.setFocusable(false);
        firstPageButton.setHorizontalTextPosition(SwingConstants.CENTER);
        firstPageButton.setIconTextGap(0);
        firstPageButton.setMargin(new Insets(0, 0, 0, 0));
        firstPageButton.setRequestFocusEnabled(false);
        firstPageButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        firstPageButton.addMouseListener(actionRouter);
        firstPageButton.addActionListener(actionRouter);
        toolBar.add(firstPageButton);

        // Previous-page button. Its 4-pixel right margin shifts the icon left inside the fixed
        // 28x28 box.
        previousPageButton.setBackground(SystemColor.control);
        previousPageButton.setFont(new Font("Dialog", Font.PLAIN, 8));
        previousPageButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/go-back.png")));
        previousPageButton.setToolTipText(messages.getString("tool_tip_back"));
        previousPageButton.setAlignmentX(0.5F);
        previousPageButton.setBorderPainted(false);
        previousPageButton.setEnabled(false);
        previousPageButton.setFocusPainted(false);
        previousPageButton.setHorizontalTextPosition(SwingConstants.CENTER);
        previousPageButton.setIconTextGap(0);
        previousPageButton.setMargin(new Insets(0, 0, 0, 4));
        previousPageButton.setMaximumSize(new Dimension(28, 28));
        previousPageButton.setMinimumSize(new Dimension(28, 28));
        previousPageButton.setPreferredSize(new Dimension(28, 28));
        previousPageButton.setRequestFocusEnabled(false);
        previousPageButton.setVerticalTextPosition(SwingConstants.TOP);
        previousPageButton.addMouseListener(actionRouter);
        previousPageButton.addActionListener(actionRouter);
        toolBar.add(previousPageButton);

        // Page-number field, 40 pixels wide with a 20-pixel minimum and centred text; it starts
        // disabled.
        pageNumberField.setHorizontalAlignment(SwingConstants.CENTER);
        pageNumberField.setEnabled(false);
        pageNumberField.setMaximumSize(new Dimension(40, 21));
        pageNumberField.setMinimumSize(new Dimension(20, 21));
        pageNumberField.setPreferredSize(new Dimension(40, 21));
        pageNumberField.addKeyListener(actionRouter);
        toolBar.add(pageNumberField);

        // Next-page button with the go-next icon and tool_tip_forward tooltip.
        nextPageButton2.setBackground(SystemColor.control);
        nextPageButton2.setFont(new Font("Dialog", Font.PLAIN, 8));
        nextPageButton2.setIcon(new ImageIcon(getClass().getResource("/resources/images/go-next.png")));
        nextPageButton2.setToolTipText(messages.getString("tool_tip_forward"));
        nextPageButton2.setAlignmentX(0.5F);
        nextPageButton2.setBorderPainted(false);
        nextPageButton2.setEnabled(false);
        nextPageButton2.setFocusPainted(false);
        nextPageButton2.setHorizontalTextPosition(SwingConstants.CENTER);
        nextPageButton2.setIconTextGap(0);
        nextPageButton2.setMargin(new Insets(0, 0, 0, 0));
        nextPageButton2.setRequestFocusEnabled(false);
        nextPageButton2.setVerticalTextPosition(SwingConstants.TOP);
        nextPageButton2.addActionListener(actionRouter);
        nextPageButton2.addMouseListener(actionRouter);
        toolBar.add(nextPageButton2);

        // Last-page button with the goto-last icon, closing the navigation group.
        nextPageButton.setBackground(SystemColor.control);
        nextPageButton.setFont(new Font("Dialog", Font.PLAIN, 8));
        nextPageButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/goto-last.png")));
        nextPageButton.setToolTipText(messages.getString("fdGui.lastButton.toolTipText"));
        nextPageButton.setAlignmentX(0.5F);
        nextPageButton.setBorderPainted(false);
        nextPageButton.setEnabled(false);
        nextPageButton.setFocusPainted(false);
        nextPageButton.setHorizontalTextPosition(SwingConstants.CENTER);
        nextPageButton.setIconTextGap(0);
        nextPageButton.setMargin(new Insets(0, 0, 0, 0));
        nextPageButton.setRequestFocusEnabled(false);
        nextPageButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        nextPageButton.addMouseListener(actionRouter);
        nextPageButton.addActionListener(actionRouter);
        toolBar.add(nextPageButton);

        // Blank gap, then a visible divider, then another gap before the zoom controls.
        footerSeparator.setBackground(SystemColor.control);
        footerSeparator.setForeground(SystemColor.control);
        footerSeparator.setOrientation(SwingConstants.VERTICAL);
        footerSeparator.setMaximumSize(new Dimension(3, 10));
        footerSeparator.setPreferredSize(new Dimension(3, 10));
        footerSeparator.setRequestFocusEnabled(false);
        footerSeparator.setVerifyInputWhenFocusTarget(false);
        toolBar.add(footerSeparator);

        separator5.setBackground(SystemColor.controlLtHighlight);
        separator5.setForeground(SystemColor.controlShadow);
        separator5.setOrientation(SwingConstants.VERTICAL);
        separator5.setMaximumSize(new Dimension(4, 19));
        separator5.setMinimumSize(new Dimension(4, 19));
        separator5.setPreferredSize(new Dimension(4, 19));
        separator5.setRequestFocusEnabled(false);
        toolBar.add(separator5);

        // Zoom gap, 7 pixels wide with a zero minimum height.
        zoomSeparator1.setBackground(SystemColor.control);
        zoomSeparator1.setForeground(SystemColor.control);
        zoomSeparator1.setOrientation(SwingConstants.VERTICAL);
        zoomSeparator1.setMaximumSize(new Dimension(7, 10));
        zoomSeparator1.setMinimumSize(new Dimension(7, 0));
        zoomSeparator1.setPreferredSize(new Dimension(7, 10));
        zoomSeparator1.setRequestFocusEnabled(false);
        toolBar.add(zoomSeparator1);

        // Zoom-out button; it starts disabled and sends only action events.
        clearButton2.setBackground(SystemColor.control);
        clearButton2.setIcon(new ImageIcon(getClass().getResource("/resources/images/zoomminus.png")));
        clearButton2.setToolTipText(messages.getString("Zoom_Out"));
        clearButton2.setAlignmentX(0.5F);
        clearButton2.setBorderPainted(false);
        clearButton2.setEnabled(false);
        clearButton2.setFocusPainted(false);
        clearButton2.setHorizontalTextPosition(SwingConstants.CENTER);
        clearButton2.setIconTextGap(0);
        clearButton2.setMargin(new Insets(0, 0, 0, 0));
        clearButton2.setMinimumSize(new Dimension(16, 16));
        clearButton2.setRequestFocusEnabled(false);
        clearButton2.setVerticalTextPosition(SwingConstants.TOP);
        clearButton2.addActionListener(actionRouter);
        toolBar.add(clearButton2);

        zoomSeparator2.setBackground(SystemColor.control);
        zoomSeparator2.setForeground(SystemColor.control);
        zoomSeparator2.setOrientation(SwingConstants.VERTICAL);
        zoomSeparator2.setMaximumSize(new Dimension(5, 10));
        zoomSeparator2.setPreferredSize(new Dimension(5, 10));
        zoomSeparator2.setRequestFocusEnabled(false);
        toolBar.add(zoomSeparator2);

        // Editable zoom list of 13 percentages from 100% to 1000%. A 13-row limit shows the whole
        // list without scrolling. Values keep the % sign, for example "250%", typed entries can be
        // any text, and the first entry, 100%, is selected by default.
        zoomCombo.setEditable(true);
        zoomCombo.setMaximumRowCount(13);
        zoomCombo.setModel(new DefaultComboBoxModel<>(new String[]{"100%", "120%", "140%", "160%", "180%", "200%", "250%", "300%", "400%", "500%", "600%", "800%", "1000%"}));
        zoomCombo.setEnabled(false);
        zoomCombo.setMaximumSize(new Dimension(70, 22));
        zoomCombo.setMinimumSize(new Dimension(70, 22));
        zoomCombo.setPreferredSize(new Dimension(70, 22));
        // Only an action listener is attached, so both a pick from the list and Enter after typing
        // arrive as action events.
        zoomCombo.addActionListener(actionRouter);
        toolBar.add(zoomCombo);

        zoomSeparator3.setBackground(SystemColor.control);
        zoomSeparator3.setForeground(SystemColor.control);
        zoomSeparator3.setOrientation(SwingConstants.VERTICAL);
        zoomSeparator3.setMaximumSize(new Dimension(5, 10));
        zoomSeparator3.setPreferredSize(new Dimension(5, 10));
        zoomSeparator3.setRequestFocusEnabled(false);
        toolBar.add(zoomSeparator3);

        // Zoom-in button, last on the main toolbar; it starts disabled.
        resetButton.setBackground(SystemColor.control);
        resetButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/zoomplus.png")));
        resetButton.setToolTipText(messages.getString("Zoom_In"));
        resetButton.setAlignmentX(0.5F);
        resetButton.setBorderPainted(false);
        resetButton.setEnabled(false);
        resetButton.setFocusPainted(false);
        resetButton.setHorizontalTextPosition(SwingConstants.CENTER);
        resetButton.setIconTextGap(0);
        resetButton.setMargin(new Insets(0, 0, 0, 0));
        resetButton.setMinimumSize(new Dimension(16, 16));
        resetButton.setRequestFocusEnabled(false);
        resetButton.setVerticalTextPosition(SwingConstants.TOP);
        resetButton.addActionListener(actionRouter);
        toolBar.add(resetButton);

        // The finished main toolbar goes to the top of the centre panel.
        centerPanel.add(toolBar, BorderLayout.NORTH);

        // Right-hand side bar: a vertical, non-floatable toolbar, 154 pixels wide. It stacks the
        // tool strip, margins box, layout buttons, form-field section and graphics section in that
        // order, and each section below is sized to 154 (or 150 or 134 for inner boxes) so they
        // line up.
        toolBar2.setBorder(BorderFactory.createEtchedBorder());
        toolBar2.setFloatable(false);
        toolBar2.setOrientation(SwingConstants.VERTICAL);
        toolBar2.setMaximumSize(new Dimension(154, 1800));
        toolBar2.setMinimumSize(new Dimension(154, 50));
        toolBar2.setPreferredSize(new Dimension(154, 500));
        toolBar2.setRequestFocusEnabled(false);
        toolBar2.setVerifyInputWhenFocusTarget(false);

        // Horizontal strip of five tool buttons at the top of the side bar, fixed at 154x35 and
        // transparent.
        formToolBar.setBorder(BorderFactory.createEtchedBorder());
        formToolBar.setFloatable(false);
        formToolBar.setRollover(true);
        formToolBar.setMaximumSize(new Dimension(154, 35));
        formToolBar.setMinimumSize(new Dimension(154, 35));
        formToolBar.setOpaque(false);
        formToolBar.setPreferredSize(new Dimension(154, 35));
        formToolBar.setRequestFocusEnabled(false);

        // Leading 3-pixel gap before the first tool button.
        formToolSeparator.setBackground(SystemColor.control);
        formToolSeparator.setForeground(SystemColor.control);
        formToolSeparator.setOrientation(SwingConstants.VERTICAL);
        formToolSeparator.setMaximumSize(new Dimension(2, 10));
        formToolSeparator.setPreferredSize(new Dimension(3, 10));
        formToolSeparator.setRequestFocusEnabled(false);
        formToolBar.add(formToolSeparator);

        // The five tool buttons show the text editor, image, drawing, text row and form-field
        // icons in that order. The Tools menu's F4–F8 radio items use the 16-pixel versions of the
        // same images, and nothing here links their states.
        alignButton4.setBackground(SystemColor.control);
        alignButton4.setIcon(new ImageIcon(getClass().getResource("/resources/images/sb08.gif")));
        alignButton4.setToolTipText(messages.getString("tool_tip_textEditor"));
        alignButton4.setAlignmentX(0.5F);
        alignButton4.setEnabled(false);
        alignButton4.setFocusPainted(false);
        alignButton4.setHorizontalTextPosition(SwingConstants.CENTER);
        alignButton4.setIconTextGap(0);
        alignButton4.setMargin(new Insets(0, 0, 0, 0));
        alignButton4.setMaximumSize(new Dimension(28, 28));
        alignButton4.setMinimumSize(new Dimension(28, 28));
        alignButton4.setPreferredSize(new Dimension(28, 28));
        alignButton4.setRequestFocusEnabled(false);
        alignButton4.setVerticalTextPosition(SwingConstants.TOP);
        alignButton4.addActionListener(actionRouter);
        alignButton4.addMouseListener(actionRouter);
        formToolBar.add(alignButton4);

        // Image tool button, fixed at 28x28 and disabled at start.
        nextButton.setBackground(SystemColor.control);
        nextButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/images.gif")));
        nextButton.setToolTipText(messages.getString("tool_tip_Image"));
        nextButton.setAlignmentX(0.5F);
        nextButton.setBorderPainted(false);
        nextButton.setEnabled(false);
        nextButton.setFocusPainted(false);
        nextButton.setHorizontalTextPosition(SwingConstants.CENTER);
        nextButton.setIconTextGap(0);
        nextButton.setMargin(new Insets(0, 0, 0, 0));
        nextButton.setMaximumSize(new Dimension(28, 28));
        nextButton.setMinimumSize(new Dimension(28, 28));
        nextButton.setPreferredSize(new Dimension(28, 28));
        nextButton.setRequestFocusEnabled(false);
        nextButton.setVerticalTextPosition(SwingConstants.TOP);
        nextButton.addActionListener(actionRouter);
        nextButton.addMouseListener(actionRouter);
        formToolBar.add(nextButton);

        // Drawing tool button, third in the strip.
        drawingModeButton.setBackground(SystemColor.control);
        drawingModeButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/draw.gif")));
        drawingModeButton.setToolTipText(messages.getString("drawing_tt"));
        drawingModeButton.setAlignmentX(0.5F);
        drawingModeButton.setBorderPainted(false);
        drawingModeButton.setEnabled(false);
        drawingModeButton.setFocusPainted(false);
        drawingModeButton.setHorizontalTextPosition(SwingConstants.CENTER);
        drawingModeButton.setIconTextGap(0);
        drawingModeButton.setMargin(new Insets(0, 0, 0, 0));
        drawingModeButton.setMaximumSize(new Dimension(28, 28));
        drawingModeButton.setMinimumSize(new Dimension(28, 28));
        drawingModeButton.setPreferredSize(new Dimension(28, 28));
        drawingModeButton.setRequestFocusEnabled(false);
        drawingModeButton.setVerticalTextPosition(SwingConstants.TOP);
        drawingModeButton.addActionListener(actionRouter);
        drawingModeButton.addMouseListener(actionRouter);
        formToolBar.add(drawingModeButton);

        // Text-row tool button with the textbox icon and tool_tip_textRow tooltip.
        copyButton2.setBackground(SystemColor.control);
        copyButton2.setIcon(new ImageIcon(getClass().getResource("/resources/images/textbox.gif")));
        copyButton2.setToolTipText(messages.getString("tool_tip_textRow"));
        copyButton2.setAlignmentX(0.5F);
        copyButton2.setBorderPainted(false);
        copyButton2.setEnabled(false);
        copyButton2.setFocusPainted(false);
        copyButton2.setHorizontalTextPosition(SwingConstants.CENTER);
        copyButton2.setIconTextGap(0);
        copyButton2.setMargin(new Insets(0, 0, 0, 0));
        copyButton2.setMaximumSize(new Dimension(28, 28));
        copyButton2.setMinimumSize(new Dimension(28, 28));
        copyButton2.setPreferredSize(new Dimension(28, 28));
        copyButton2.setRequestFocusEnabled(false);
        copyButton2.setVerticalTextPosition(SwingConstants.TOP);
        copyButton2.addActionListener(actionRouter);
        copyButton2.addMouseListener(actionRouter);
        formToolBar.add(copyButton2);

        // Form-field tool button. Unlike the others it keeps its focus ring setting and its border
        // painting at their defaults.
        alignButton2.setBackground(SystemColor.control);
        alignButton2.setIcon(new ImageIcon(getClass().getResource("/resources/images/forms.gif")));
        alignButton2.setToolTipText(messages.getString("tool_tip_formFields"));
        alignButton2.setAlignmentX(0.5F);
        alignButton2.setEnabled(false);
        alignButton2.setHorizontalTextPosition(SwingConstants.CENTER);
        alignButton2.setIconTextGap(0);
        alignButton2.setMargin(new Insets(0, 0, 0, 0));
        alignButton2.setMaximumSize(new Dimension(28, 28));
        alignButton2.setMinimumSize(new Dimension(28, 28));
        alignButton2.setPreferredSize(new Dimension(28, 28));
        alignButton2.setRequestFocusEnabled(false);
        alignButton2.setVerticalTextPosition(SwingConstants.TOP);
        alignButton2.addMouseListener(actionRouter);
        alignButton2.addActionListener(actionRouter);
        formToolBar.add(alignButton2);

        // The tool strip becomes the first section of the side bar.
        toolBar2.add(formToolBar);

        // Margins box: a FlowLayout with no gaps puts the 23-pixel header above the 129-pixel
        // body, since both are 154 wide and cannot share a row.
        marginsArea.setBorder(BorderFactory.createEtchedBorder());
        marginsArea.setDoubleBuffered(false);
        marginsArea.setMaximumSize(new Dimension(154, 150));
        marginsArea.setMinimumSize(new Dimension(154, 150));
        marginsArea.setOpaque(false);
        marginsArea.setPreferredSize(new Dimension(154, 150));
        marginsArea.setRequestFocusEnabled(false);
        marginsArea.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));

        // Header row with a null layout; the title and the hide button are placed by setBounds.
        marginsHeaderPanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        marginsHeaderPanel.setEnabled(false);
        marginsHeaderPanel.setFocusable(false);
        marginsHeaderPanel.setMaximumSize(new Dimension(154, 23));
        marginsHeaderPanel.setMinimumSize(new Dimension(154, 23));
        marginsHeaderPanel.setOpaque(false);
        marginsHeaderPanel.setPreferredSize(new Dimension(154, 23));
        marginsHeaderPanel.setRequestFocusEnabled(false);
        // With a null layout the panel never sizes its children, so the setBounds call after each
        // add gives them their place and size; without it a child stays 0x0 and is not seen.
        marginsHeaderPanel.setLayout(null);

        marginsTitleLabel.setFont(headerFont);
        marginsTitleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        marginsTitleLabel.setText(messages.getString("Page_Margins"));
        marginsHeaderPanel.add(marginsTitleLabel);
        // Title centred between x 25 and 120, leaving room for the 18-pixel hide button at x 123.
        marginsTitleLabel.setBounds(25, 2, 95, 14);

        // Hide button for the margins body. Its selected flag is set before the listener is added,
        // and with no selected icon set, the flag changes nothing on screen; it only lives in the
        // button model.
        marginsToggle.setBackground(SystemColor.control);
        marginsToggle.setIcon(new ImageIcon(getClass().getResource("/resources/images/hide.gif")));
        marginsToggle.setToolTipText(messages.getString("hideMarginsTip"));
        marginsToggle.setAlignmentX(0.5F);
        marginsToggle.setBorderPainted(false);
        marginsToggle.setContentAreaFilled(false);
        marginsToggle.setFocusPainted(false);
        marginsToggle.setHorizontalTextPosition(SwingConstants.CENTER);
        marginsToggle.setIconTextGap(0);
        marginsToggle.setMargin(new Insets(0, 0, 0, 0));
        marginsToggle.setMaximumSize(new Dimension(18, 18));
        marginsToggle.setMinimumSize(new Dimension(18, 18));
        marginsToggle.setPreferredSize(new Dimension(18, 18));
        marginsToggle.setRequestFocusEnabled(false);
        marginsToggle.setSelected(true);
        marginsToggle.setVerticalTextPosition(SwingConstants.TOP);
        marginsToggle.addActionListener(actionRouter);
        marginsHeaderPanel.add(marginsToggle);
        marginsToggle.setBounds(123, 0, 18, 18);

        marginsArea.add(marginsHeaderPanel);

        // Body of the margins box, also laid out by setBounds: four margin fields in a diamond,
        // then two indent rows.
        marginsPanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        marginsPanel.setDoubleBuffered(false);
        marginsPanel.setFocusable(false);
        marginsPanel.setMaximumSize(new Dimension(150, 129));
        marginsPanel.setMinimumSize(new Dimension(150, 0));
        marginsPanel.setOpaque(false);
        marginsPanel.setPreferredSize(new Dimension(154, 129));
        marginsPanel.setRequestFocusEnabled(false);
        marginsPanel.setVerifyInputWhenFocusTarget(false);
        marginsPanel.setLayout(null);

        // The Left label sits at (13,40) under the field at (9,21), and setLabelFor ties it to
        // that field, marginTopField, for accessibility and mnemonic handling.
        leftLabel.setFont(defaultFont);
        leftLabel.setHorizontalAlignment(SwingConstants.CENTER);
        leftLabel.setLabelFor(marginTopField);
        leftLabel.setText(messages.getString("Left"));
        leftLabel.setRequestFocusEnabled(false);
        marginsPanel.add(leftLabel);
        leftLabel.setBounds(13, 40, 36, 18);

        // Left-hand margin field at (9,21). The four margin fields form a fixed Tab cycle: left
        // (9,21), right (98,21), bottom (53,40), top (53,2), then left again. Each reports focus
        // changes and keystrokes to the router.
        marginTopField.setHorizontalAlignment(SwingConstants.CENTER);
        marginTopField.setEnabled(false);
        marginTopField.setNextFocusableComponent(marginLeftField);
        marginTopField.addFocusListener(actionRouter);
        marginTopField.addKeyListener(actionRouter);
        marginsPanel.add(marginTopField);
        marginTopField.setBounds(9, 21, 42, 20);

        // The Right label sits at (99,40), under the field at (98,21).
        rightLabel.setFont(defaultFont);
        rightLabel.setHorizontalAlignment(SwingConstants.CENTER);
        rightLabel.setText(messages.getString("Right"));
        rightLabel.setIconTextGap(0);
        rightLabel.setRequestFocusEnabled(false);
        marginsPanel.add(rightLabel);
        rightLabel.setBounds(99, 40, 43, 18);

        // Right-hand margin field at (98,21); Tab moves from it to bottomField.
        marginLeftField.setHorizontalAlignment(SwingConstants.CENTER);
        marginLeftField.setEnabled(false);
        marginLeftField.setNextFocusableComponent(bottomField);
        marginLeftField.addFocusListener(actionRouter);
        marginLeftField.addKeyListener(actionRouter);
        marginsPanel.add(marginLeftField);
        marginLeftField.setBounds(98, 21, 42, 20);

        // The Top label sits at (56,20), below the field at (53,2), so that field is the top
        // margin entry.
        topLabel.setFont(defaultFont);
        topLabel.setHorizontalAlignment(SwingConstants.CENTER);
        topLabel.setText(messages.getString("Top"));
        topLabel.setRequestFocusEnabled(false);
        marginsPanel.add(topLabel);
        topLabel.setBounds(56, 20, 35, 18);

        // Top-centre margin field at (53,2); Tab moves from it back to the left field.
        marginBottomField.setHorizontalAlignment(SwingConstants.CENTER);
        marginBottomField.setEnabled(false);
        marginBottomField.setNextFocusableComponent(marginTopField);
        marginBottomField.addFocusListener(actionRouter);
        marginBottomField.addKeyListener(actionRouter);
        marginsPanel.add(marginBottomField);
        marginBottomField.setBounds(53, 2, 42, 20);

        // The Bottom label sits at (49,59), under bottomField.
        bottomLabel.setFont(defaultFont);
        bottomLabel.setHorizontalAlignment(SwingConstants.CENTER);
        bottomLabel.setText(messages.getString("Bottom"));
        bottomLabel.setRequestFocusEnabled(false);
        marginsPanel.add(bottomLabel);
        bottomLabel.setBounds(49, 59, 48, 18);

        // Bottom-centre margin field at (53,40); Tab moves from it to the top field at (53,2).
        bottomField.setHorizontalAlignment(SwingConstants.CENTER);
        bottomField.setEnabled(false);
        bottomField.setNextFocusableComponent(marginBottomField);
        bottomField.addFocusListener(actionRouter);
        bottomField.addKeyListener(actionRouter);
        marginsPanel.add(bottomField);
        bottomField.setBounds(53, 40, 42, 20);

        // Indent rows read label, field, label: the right-aligned Indent label at x 4, the field
        // at x 53, and a left-aligned Left or Right label at x 98. This is the Left label of the
        // upper row.
        leftIndentLabel.setFont(defaultFont);
        leftIndentLabel.setHorizontalAlignment(SwingConstants.LEFT);
        leftIndentLabel.setText(messages.getString("Left"));
        leftIndentLabel.setRequestFocusEnabled(false);
        marginsPanel.add(leftIndentLabel);
        leftIndentLabel.setBounds(98, 79, 40, 20);

        // Upper indent field. Unlike the margin fields, it has no focus listener, only a key
        // listener.
        leftIndentField.setHorizontalAlignment(SwingConstants.CENTER);
        leftIndentField.setEnabled(false);
        leftIndentField.addKeyListener(actionRouter);
        marginsPanel.add(leftIndentField);
        leftIndentField.setBounds(53, 79, 42, 20);

        // Lower indent field at (53,100), also with only a key listener.
        indentField.setHorizontalAlignment(JFormattedTextField.CENTER);
        indentField.setEnabled(false);
        indentField.addKeyListener(actionRouter);
        marginsPanel.add(indentField);
        indentField.setBounds(53, 100, 42, 20);

        rightIndentLabel.setFont(defaultFont);
        rightIndentLabel.setHorizontalAlignment(SwingConstants.LEFT);
        rightIndentLabel.setText(messages.getString("Right"));
        rightIndentLabel.setRequestFocusEnabled(false);
        marginsPanel.add(rightIndentLabel);
        rightIndentLabel.setBounds(98, 100, 44, 20);

        // Indent label for the upper row, right-aligned against the field.
        indentLeftLabel.setFont(defaultFont);
        indentLeftLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        indentLeftLabel.setText(messages.getString("Indent"));
        indentLeftLabel.setRequestFocusEnabled(false);
        marginsPanel.add(indentLeftLabel);
        indentLeftLabel.setBounds(4, 79, 45, 20);

        indentRightLabel.setFont(defaultFont);
        indentRightLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        indentRightLabel.setText(messages.getString("Indent"));
        indentRightLabel.setRequestFocusEnabled(false);
        marginsPanel.add(indentRightLabel);
        indentRightLabel.setBounds(4, 100, 45, 20);

        // The body is added after the header, so FlowLayout places it below.
        marginsArea.add(marginsPanel);

        toolBar2.add(marginsArea);

        // Vertical strip with two 120-pixel buttons, Layout and View mode, matching the View
        // menu's Layout (F12) and View_mode (F11) items by label. It keeps the default floatable
        // setting, unlike the other side bar strips.
        layoutToolBar.setBorder(BorderFactory.createEtchedBorder());
        layoutToolBar.setOrientation(SwingConstants.VERTICAL);
        layoutToolBar.setRollover(true);
        layoutToolBar.setMargin(new Insets(5, 0, 0, 0));
        layoutToolBar.setMaximumSize(new Dimension(154, 55));
        layoutToolBar.setMinimumSize(new Dimension(154, 55));
        layoutToolBar.setOpaque(false);
        layoutToolBar.setPreferredSize(new Dimension(154, 55));
        layoutToolBar.setRequestFocusEnabled(false);

        // 3-pixel gap above the first button.
        toolBarSeparator4.setBackground(SystemColor.control);
        toolBarSeparator4.setForeground(SystemColor.control);
        toolBarSeparator4.setOrientation(SwingConstants.VERTICAL);
        toolBarSeparator4.setMaximumSize(new Dimension(2, 3));
        toolBarSeparator4.setPreferredSize(new Dimension(3, 3));
        toolBarSeparator4.setRequestFocusEnabled(false);
        layoutToolBar.add(toolBarSeparator4);

        // Layout button with text and icon, aligned leading. setDefaultCapable(false) keeps it
        // from ever becoming the root pane's default button; it starts disabled.
        previewButton.setBackground(SystemColor.control);
        previewButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/layout.gif")));
        previewButton.setText(messages.getString("Layout"));
        previewButton.setToolTipText(messages.getString("tool_tip_layout"));
        previewButton.setAlignmentX(0.5F);
        previewButton.setBorderPainted(false);
        previewButton.setDefaultCapable(false);
        previewButton.setEnabled(false);
        previewButton.setFocusPainted(false);
        previewButton.setHorizontalAlignment(SwingConstants.LEADING);
        previewButton.setMargin(new Insets(0, 0, 0, 0));
        previewButton.setMaximumSize(new Dimension(120, 22));
        previewButton.setMinimumSize(new Dimension(120, 22));
        previewButton.setPreferredSize(new Dimension(120, 22));
        previewButton.setRequestFocusEnabled(false);
        previewButton.addMouseListener(actionRouter);
        previewButton.addActionListener(actionRouter);
        layoutToolBar.add(previewButton);

        // View mode button, built like the Layout button.
        autoFitButton.setBackground(SystemColor.control);
        autoFitButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/view.gif")));
        autoFitButton.setText(messages.getString("View_mode"));
        autoFitButton.setToolTipText(messages.getString("tool_tip_view_mode"));
        autoFitButton.setAlignmentX(0.5F);
        autoFitButton.setBorderPainted(false);
        autoFitButton.setDefaultCapable(false);
        autoFitButton.setEnabled(false);
        autoFitButton.setFocusPainted(false);
        autoFitButton.setHorizontalAlignment(SwingConstants.LEADING);
        autoFitButton.setMargin(new Insets(0, 0, 0, 0));
        autoFitButton.setMaximumSize(new Dimension(120, 22));
        autoFitButton.setMinimumSize(new Dimension(120, 22));
        autoFitButton.setPreferredSize(new Dimension(120, 22));
        autoFitButton.setRequestFocusEnabled(false);
        autoFitButton.addMouseListener(actionRouter);
        autoFitButton.addActionListener(actionRouter);
        layoutToolBar.add(autoFitButton);

        toolBar2.add(layoutToolBar);

        // Form-field section. A vertical BoxLayout stacks the heading, the field-type buttons, the
        // name box, the tooltip box and the properties, each held to its maximum size.
        mainPanel.setBorder(BorderFactory.createEtchedBorder());
        mainPanel.setFont(new Font("Dialog", Font.BOLD, 12));
        mainPanel.setMaximumSize(new Dimension(154, 1000));
        mainPanel.setMinimumSize(new Dimension(154, 0));
        mainPanel.setOpaque(false);
        mainPanel.setPreferredSize(new Dimension(154, 400));
        mainPanel.setRequestFocusEnabled(false);
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

        // Heading row for the form-field section, 150 wide and 18 to 20 high.
        formFieldsHeadPanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        formFieldsHeadPanel.setMaximumSize(new Dimension(150, 20));
        formFieldsHeadPanel.setMinimumSize(new Dimension(150, 18));
        formFieldsHeadPanel.setOpaque(false);
        formFieldsHeadPanel.setPreferredSize(new Dimension(150, 18));
        formFieldsHeadPanel.setRequestFocusEnabled(false);
        formFieldsHeadPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 2, 2));

        formFieldsLabel.setFont(headerFont);
        formFieldsLabel.setText(messages.getString("Form_Fields_Head"));
        formFieldsLabel.setAlignmentX(0.5F);
        formFieldsLabel.setRequestFocusEnabled(false);
        formFieldsHeadPanel.add(formFieldsLabel);

        mainPanel.add(formFieldsHeadPanel);

        // Frame around the field-type box, fixed at 150x80.
        formFieldsPanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        formFieldsPanel.setMaximumSize(new Dimension(150, 80));
        formFieldsPanel.setMinimumSize(new Dimension(150, 80));
        formFieldsPanel.setOpaque(false);
        formFieldsPanel.setPreferredSize(new Dimension(150, 80));
        formFieldsPanel.setRequestFocusEnabled(false);
        formFieldsPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 1, 1));

        // Holds two toolbars of four 28-pixel buttons each. 4 × 28 = 112 per toolbar, and 112 + 10
        // + 112 is far beyond 134, so FlowLayout puts each toolbar on its own row, with the empty
        // third toolbar after them.
        fieldTypePanel.setBorder(BorderFactory.createEtchedBorder());
        fieldTypePanel.setMaximumSize(new Dimension(134, 80));
        fieldTypePanel.setMinimumSize(new Dimension(134, 80));
        fieldTypePanel.setOpaque(false);
        fieldTypePanel.setPreferredSize(new Dimension(134, 70));
        fieldTypePanel.setRequestFocusEnabled(false);
        fieldTypePanel.setVerifyInputWhenFocusTarget(false);
        fieldTypePanel.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 1));

        // First row of field types: text, radio, choice and list, judged by icons and tooltips.
        textFieldToolBar.setFloatable(false);
        textFieldToolBar.setRollover(true);
        textFieldToolBar.setBorderPainted(false);
        textFieldToolBar.setOpaque(false);

        // Text-field type button. Its rollover icon is the same image as its normal icon, so
        // hovering shows no different image.
        autoButton.setBackground(SystemColor.control);
        autoButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/Text.gif")));
        autoButton.setToolTipText(messages.getString("Text_Field"));
        autoButton.setAlignmentX(0.5F);
        autoButton.setBorderPainted(false);
        autoButton.setDefaultCapable(false);
        autoButton.setEnabled(false);
        autoButton.setFocusPainted(false);
        autoButton.setHorizontalTextPosition(SwingConstants.CENTER);
        autoButton.setIconTextGap(0);
        autoButton.setMargin(new Insets(0, 0, 0, 0));
        autoButton.setMaximumSize(new Dimension(28, 28));
        autoButton.setMinimumSize(new Dimension(28, 28));
        autoButton.setPreferredSize(new Dimension(28, 28));
        autoButton.setRolloverIcon(new ImageIcon(getClass().getResource("/resources/images/Text.gif")));
        autoButton.setVerticalTextPosition(SwingConstants.TOP);
        autoButton.addActionListener(actionRouter);
        autoButton.addMouseListener(actionRouter);
        textFieldToolBar.add(autoButton);

        // Radio-button type button. Its rollover and selected icons repeat the normal image, so
        // selecting it does not change the picture.
        cutButton2.setBackground(SystemColor.control);
        cutButton2.setIcon(new ImageIcon(getClass().getResource("/resources/images/Radio.gif")));
        cutButton2.setToolTipText(messages.getString("Radio_Button"));
        cutButton2.setAlignmentX(0.5F);
        cutButton2.setBorderPainted(false);
        cutButton2.setDefaultCapable(false);
        cutButton2.setEnabled(false);
        cutButton2.setFocusPainted(false);
        cutButton2.setHorizontalTextPosition(SwingConstants.CENTER);
        cutButton2.setIconTextGap(0);
        cutButton2.setMargin(new Insets(0, 0, 0, 0));
        cutButton2.setMaximumSize(new Dimension(28, 28));
        cutButton2.setMinimumSize(new Dimension(28, 28));
        cutButton2.setPreferredSize(new Dimension(28, 28));
        cutButton2.setRolloverIcon(new ImageIcon(getClass().getResource("/resources/images/Radio.gif")));
        cutButton2.setSelectedIcon(new ImageIcon(getClass().getResource("/resources/images/Radio.gif")));
        cutButton2.setVerticalTextPosition(SwingConstants.TOP);
        cutButton2.addActionListener(actionRouter);
        cutButton2.addMouseListener(actionRouter);
        textFieldToolBar.add(cutButton2);

        // Choice-field type button, with the Option_Field tooltip.
        copyButton4.setBackground(SystemColor.control);
        copyButton4.setIcon(new ImageIcon(getClass().getResource("/resources/images/Choice.gif")));
        copyButton4.setToolTipText(messages.getString("Option_Field"));
        copyButton4.setAlignmentX(0.5F);
        copyButton4.setBorderPainted(false);
        copyButton4.setDefaultCapable(false);
        copyButton4.setEnabled(false);
        copyButton4.setFocusPainted(false);
        copyButton4.setHorizontalTextPosition(SwingConstants.CENTER);
        copyButton4.setIconTextGap(0);
        copyButton4.setMargin(new Insets(0, 0, 0, 0));
        copyButton4.setMaximumSize(new Dimension(28, 28));
        copyButton4.setMinimumSize(new Dimension(28, 28));
        copyButton4.setPreferredSize(new Dimension(28, 28));
        copyButton4.setRolloverIcon(new ImageIcon(getClass().getResource("/resources/images/Choice.gif")));
        copyButton4.setSelectedIcon(new ImageIcon(getClass().getResource("/resources/images/Choice.gif")));
        copyButton4.setVerticalTextPosition(SwingConstants.TOP);
        copyButton4.addActionListener(actionRouter);
        copyButton4.addMouseListener(actionRouter);
        textFieldToolBar.add(copyButton4);

        // List-field type button, last of the first row.
        clearButton.setBackground(SystemColor.control);
        clearButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/List.gif")));
        clearButton.setToolTipText(messages.getString("List_Field"));
        clearButton.setAlignmentX(0.5F);
        clearButton.setBorderPainted(false);
        clearButton.setDefaultCapable(false);
        clearButton.setEnabled(false);
        clearButton.setFocusPainted(false);
        clearButton.setHorizontalTextPosition(SwingConstants.CENTER);
        clearButton.setIconTextGap(0);
        clearButton.setMargin(new Insets(0, 0, 0, 0));
        clearButton.setMaximumSize(new Dimension(28, 28));
        clearButton.setMinimumSize(new Dimension(28, 28));
        clearButton.setPreferredSize(new Dimension(28, 28));
        clearButton.setRolloverIcon(new ImageIcon(getClass().getResource("/resources/images/List.gif")));
        clearButton.setSelectedIcon(new ImageIcon(getClass().getResource("/resources/images/List.gif")));
        clearButton.setVerticalTextPosition(SwingConstants.TOP);
        clearButton.addActionListener(actionRouter);
        clearButton.addMouseListener(actionRouter);
        textFieldToolBar.add(clearButton);

        fieldTypePanel.add(textFieldToolBar);

        // Second row of field types: button, checkbox, password and multiline. setEnabled(false)
        // on a toolbar does not reach its children; each button is disabled on its own.
        buttonFieldToolBar.setFloatable(false);
        buttonFieldToolBar.setRollover(true);
        buttonFieldToolBar.setBorderPainted(false);
        buttonFieldToolBar.setEnabled(false);
        buttonFieldToolBar.setOpaque(false);

        // Button-field type button, first of the second row.
        cutButton.setBackground(SystemColor.control);
        cutButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/Button.gif")));
        cutButton.setToolTipText(messages.getString("Button_Field"));
        cutButton.setAlignmentX(0.5F);
        cutButton.setBorderPainted(false);
        cutButton.setDefaultCapable(false);
        cutButton.setEnabled(false);
        cutButton.setFocusPainted(false);
        cutButton.setHorizontalTextPosition(SwingConstants.CENTER);
        cutButton.setIconTextGap(0);
        cutButton.setMargin(new Insets(0, 0, 0, 0));
        cutButton.setMaximumSize(new Dimension(28, 28));
        cutButton.setMinimumSize(new Dimension(28, 28));
        cutButton.setPreferredSize(new Dimension(28, 28));
        cutButton.setRolloverIcon(new ImageIcon(getClass().getResource("/resources/images/Button.gif")));
        cutButton.setSelectedIcon(new ImageIcon(getClass().getResource("/resources/images/Button.gif")));
        cutButton.setVerticalTextPosition(SwingConstants.TOP);
        cutButton.addActionListener(actionRouter);
        cutButton.addMouseListener(actionRouter);
        buttonFieldToolBar.add(cutButton);

        // Check-box type button with the CheckBox_Button tooltip.
        deleteButton.setBackground(SystemColor.control);
        deleteButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/Checkbox.gif")));
        deleteButton.setToolTipText(messages.getString("CheckBox_Button"));
        deleteButton.setAlignmentX(0.5F);
        deleteButton.setBorderPainted(false);
        deleteButton.setDefaultCapable(false);
        deleteButton.setEnabled(false);
        deleteButton.setFocusPainted(false);
        deleteButton.setHorizontalTextPosition(SwingConstants.CENTER);
        deleteButton.setIconTextGap(0);
        deleteButton.setMargin(new Insets(0, 0, 0, 0));
        deleteButton.setMaximumSize(new Dimension(28, 28));
        deleteButton.setMinimumSize(new Dimension(28, 28));
        deleteButton.setPreferredSize(new Dimension(28, 28));
        deleteButton.setRolloverIcon(new ImageIcon(getClass().getResource("/resources/images/Checkbox.gif")));
        deleteButton.setSelectedIcon(new ImageIcon(getClass().getResource("/resources/images/Checkbox.gif")));
        deleteButton.setVerticalTextPosition(SwingConstants.TOP);
        deleteButton.addActionListener(actionRouter);
        deleteButton.addMouseListener(actionRouter);
        buttonFieldToolBar.add(deleteButton);

        // Password-field type button with the Passw_Field tooltip.
        bulletButton.setBackground(SystemColor.control);
        bulletButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/Password.gif")));
        bulletButton.setToolTipText(messages.getString("Passw_Field"));
        bulletButton.setAlignmentX(0.5F);
        bulletButton.setBorderPainted(false);
        bulletButton.setDefaultCapable(false);
        bulletButton.setEnabled(false);
        bulletButton.setFocusPainted(false);
        bulletButton.setHorizontalTextPosition(SwingConstants.CENTER);
        bulletButton.setIconTextGap(0);
        bulletButton.setMargin(new Insets(0, 0, 0, 0));
        bulletButton.setMaximumSize(new Dimension(28, 28));
        bulletButton.setMinimumSize(new Dimension(28, 28));
        bulletButton.setPreferredSize(new Dimension(28, 28));
        bulletButton.setRolloverIcon(new ImageIcon(getClass().getResource("/resources/images/Password.gif")));
        bulletButton.setSelectedIcon(new ImageIcon(getClass().getResource("/resources/images/Password.gif")));
        bulletButton.setVerticalTextPosition(SwingConstants.TOP);
        bulletButton.addActionListener(actionRouter);
        bulletButton.addMouseListener(actionRouter);
        buttonFieldToolBar.add(bulletButton);

        // Multiline-field type button, last of the second row.
        exportButton.setBackground(SystemColor.control);
        exportButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/Multiline.gif")));
        exportButton.setToolTipText(messages.getString("Multi_Field"));
        exportButton.setAlignmentX(0.5F);
        exportButton.setBorderPainted(false);
        exportButton.setDefaultCapable(false);
        exportButton.setEnabled(false);
        exportButton.setFocusPainted(false);
        exportButton.setHorizontalTextPosition(SwingConstants.CENTER);
        exportButton.setIconTextGap(0);
        exportButton.setMargin(new Insets(0, 0, 0, 0));
        exportButton.setMaximumSize(new Dimension(28, 28));
        exportButton.setMinimumSize(new Dimension(28, 28));
        exportButton.setPreferredSize(new Dimension(28, 28));
        exportButton.setRolloverIcon(new ImageIcon(getClass().getResource("/resources/images/Multiline.gif")));
        exportButton.setSelectedIcon(new ImageIcon(getClass().getResource("/resources/images/Multiline.gif")));
        exportButton.setVerticalTextPosition(SwingConstants.TOP);
        exportButton.addActionListener(actionRouter);
        exportButton.addMouseListener(actionRouter);
        buttonFieldToolBar.add(exportButton);

        fieldTypePanel.add(buttonFieldToolBar);

        // Third toolbar with no buttons added; it only takes a slot in the flow after the two
        // rows.
        emptyToolBar.setFloatable(false);
        emptyToolBar.setRollover(true);
        emptyToolBar.setAlignmentX(0.0F);
        emptyToolBar.setBorderPainted(false);
        emptyToolBar.setEnabled(false);
        emptyToolBar.setOpaque(false);
        fieldTypePanel.add(emptyToolBar);

        formFieldsPanel.add(fieldTypePanel);

        mainPanel.add(formFieldsPanel);

        // Name box with the heading at y 0 and the 133-pixel entry at y 20, both placed by
        // setBounds.
        fieldNamePanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        fieldNamePanel.setMaximumSize(new Dimension(150, 40));
        fieldNamePanel.setMinimumSize(new Dimension(150, 40));
        fieldNamePanel.setOpaque(false);
        fieldNamePanel.setPreferredSize(new Dimension(150, 40));
        fieldNamePanel.setRequestFocusEnabled(false);
        fieldNamePanel.setLayout(null);

        fieldNameLabel.setFont(headerFont);
        fieldNameLabel.setHorizontalAlignment(SwingConstants.CENTER);
        fieldNameLabel.setText(messages.getString("FieldName"));
        fieldNameLabel.setMaximumSize(new Dimension(132, 14));
        fieldNameLabel.setMinimumSize(new Dimension(132, 14));
        fieldNameLabel.setPreferredSize(new Dimension(132, 14));
        fieldNameLabel.setRequestFocusEnabled(false);
        fieldNamePanel.add(fieldNameLabel);
        fieldNameLabel.setBounds(6, 0, 132, 20);

        fieldNameField.setEnabled(false);
        fieldNameField.setMaximumSize(new Dimension(133, 20));
        fieldNameField.setMinimumSize(new Dimension(133, 20));
        fieldNameField.setPreferredSize(new Dimension(133, 20));
        fieldNameField.addKeyListener(actionRouter);
        fieldNamePanel.add(fieldNameField);
        fieldNameField.setBounds(6, 20, 133, 20);

        mainPanel.add(fieldNamePanel);

        // Tooltip box, laid out like the name box.
        tooltipPanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        tooltipPanel.setMaximumSize(new Dimension(150, 45));
        tooltipPanel.setMinimumSize(new Dimension(150, 45));
        tooltipPanel.setOpaque(false);
        tooltipPanel.setPreferredSize(new Dimension(150, 45));
        tooltipPanel.setRequestFocusEnabled(false);
        tooltipPanel.setLayout(null);

        tipLabel.setFont(headerFont);
        tipLabel.setHorizontalAlignment(SwingConstants.CENTER);
        tipLabel.setText(messages.getString("ToolTipText"));
        tipLabel.setRequestFocusEnabled(false);
        tooltipPanel.add(tipLabel);
        tipLabel.setBounds(6, 0, 132, 20);

        tooltipField.setEnabled(false);
        tooltipField.setMaximumSize(new Dimension(133, 20));
        tooltipField.setMinimumSize(new Dimension(133, 20));
        tooltipField.setPreferredSize(new Dimension(133, 20));
        tooltipField.addKeyListener(actionRouter);
        tooltipPanel.add(tooltipField);
        tooltipField.setBounds(6, 20, 133, 20);

        mainPanel.add(tooltipPanel);

        // Properties block. A vertical BoxLayout stacks field colour, border heading, border box,
        // position grid, rotation row and field properties; it is at least 350 high.
        propertiesPanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        propertiesPanel.setFocusable(false);
        propertiesPanel.setMaximumSize(new Dimension(150, 800));
        propertiesPanel.setMinimumSize(new Dimension(150, 350));
        propertiesPanel.setOpaque(false);
        propertiesPanel.setPreferredSize(new Dimension(150, 350));
        propertiesPanel.setRequestFocusEnabled(false);
        propertiesPanel.setVerifyInputWhenFocusTarget(false);
        propertiesPanel.setLayout(new BoxLayout(propertiesPanel, BoxLayout.Y_AXIS));

        // Field colour row by setBounds: the check box fills x 1 to 116 and the 13x13 swatch
        // starts at x 116.
        fieldColorBox.setBorder(BorderFactory.createEtchedBorder());
        fieldColorBox.setMaximumSize(new Dimension(134, 24));
        fieldColorBox.setMinimumSize(new Dimension(134, 24));
        fieldColorBox.setOpaque(false);
        fieldColorBox.setPreferredSize(new Dimension(134, 24));
        fieldColorBox.setRequestFocusEnabled(false);
        fieldColorBox.setLayout(null);

        // Field colour check box. It is checked before its listener is added, so the initial state
        // sends no item event.
        customCheckBox.setBackground(SystemColor.control);
        customCheckBox.setSelected(true);
        customCheckBox.setText(messages.getString("fieldColor"));
        customCheckBox.setToolTipText(messages.getString("fieldBackColor"));
        customCheckBox.setEnabled(false);
        customCheckBox.setFocusPainted(false);
        customCheckBox.setMaximumSize(new Dimension(55, 21));
        customCheckBox.setMinimumSize(new Dimension(55, 21));
        customCheckBox.setPreferredSize(new Dimension(55, 21));
        customCheckBox.setRequestFocusEnabled(false);
        customCheckBox.addItemListener(actionRouter);
        fieldColorBox.add(customCheckBox);
        customCheckBox.setBounds(1, 2, 115, 18);

        // GridLayout(1,0) makes one row with as many columns as children, so the single button
        // fills the whole 13x13 swatch and a click anywhere on it hits the button.
        backSwatch.setBackground(new Color(245, 245, 245));
        backSwatch.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        backSwatch.setEnabled(false);
        backSwatch.setRequestFocusEnabled(false);
        backSwatch.setLayout(new GridLayout(1, 0));

        // The grey background is not painted because the content area is not filled, so the
        // swatch's own colour is what shows. The tooltip reuses the page_color key.
        addButton.setBackground(Color.gray);
        addButton.setToolTipText(messages.getString("page_color"));
        addButton.setAlignmentX(0.5F);
        addButton.setBorderPainted(false);
        addButton.setContentAreaFilled(false);
        addButton.setDefaultCapable(false);
        addButton.setEnabled(false);
        addButton.setFocusPainted(false);
        addButton.setHorizontalTextPosition(SwingConstants.CENTER);
        addButton.setIconTextGap(1);
        addButton.setMargin(new Insets(0, 0, 0, 0));
        addButton.setMaximumSize(new Dimension(16, 16));
        addButton.setMinimumSize(new Dimension(10, 10));
        addButton.setPreferredSize(new Dimension(13, 13));
        addButton.setRequestFocusEnabled(false);
        addButton.setVerticalTextPosition(SwingConstants.TOP);
        addButton.addActionListener(actionRouter);
        addButton.addMouseListener(actionRouter);
        backSwatch.add(addButton);

        fieldColorBox.add(backSwatch);
        backSwatch.setBounds(116, 5, 13, 13);

        propertiesPanel.add(fieldColorBox);

        // Border heading, centred and 150 wide.
        fieldBorderLabel.setFont(headerFont);
        fieldBorderLabel.setHorizontalAlignment(SwingConstants.CENTER);
        fieldBorderLabel.setText(messages.getString("fieldBorder"));
        fieldBorderLabel.setAlignmentX(0.5F);
        fieldBorderLabel.setMaximumSize(new Dimension(150, 20));
        fieldBorderLabel.setMinimumSize(new Dimension(150, 10));
        fieldBorderLabel.setPreferredSize(new Dimension(150, 14));
        fieldBorderLabel.setRequestFocusEnabled(false);
        propertiesPanel.add(fieldBorderLabel);

        // Border box with FlowLayout, no horizontal gap and 1-pixel vertical gap. Six 21-pixel
        // style buttons take 6 × 21 = 126 of the 134 pixels, so the 60-pixel colour box wraps. The
        // second row holds 60 + 13 + 4 + 3 × 16 = 125 pixels, so it fits on one line.
        borderPanel.setBorder(BorderFactory.createEtchedBorder());
        borderPanel.setMaximumSize(new Dimension(134, 50));
        borderPanel.setMinimumSize(new Dimension(134, 50));
        borderPanel.setOpaque(false);
        borderPanel.setPreferredSize(new Dimension(134, 50));
        borderPanel.setRequestFocusEnabled(false);
        borderPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 1));

        // Six border-style buttons follow: none, line, lowered, raised, dashed and underline. Each
        // shows its D image normally, and the plain image only while its selected flag is set.
        addTextButton.setBackground(SystemColor.control);
        addTextButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/noBorderD.gif")));
        addTextButton.setToolTipText(messages.getString("noBorder"));
        addTextButton.setAlignmentX(0.5F);
        addTextButton.setBorderPainted(false);
        addTextButton.setContentAreaFilled(false);
        addTextButton.setDefaultCapable(false);
        addTextButton.setEnabled(false);
        addTextButton.setFocusPainted(false);
        addTextButton.setHorizontalAlignment(SwingConstants.LEFT);
        addTextButton.setHorizontalTextPosition(SwingConstants.CENTER);
        addTextButton.setIconTextGap(0);
        addTextButton.setMargin(new Insets(0, 0, 0, 0));
        addTextButton.setMaximumSize(new Dimension(21, 21));
        addTextButton.setMinimumSize(new Dimension(16, 16));
        addTextButton.setPreferredSize(new Dimension(21, 21));
        addTextButton.setRequestFocusEnabled(false);
        addTextButton.setSelectedIcon(new ImageIcon(getClass().getResource("/resources/images/noBorder.gif")));
        addTextButton.setVerticalAlignment(SwingConstants.TOP);
        addTextButton.setVerticalTextPosition(SwingConstants.TOP);
        addTextButton.addActionListener(actionRouter);
        addTextButton.addMouseListener(actionRouter);
        borderPanel.add(addTextButton);

        // Line-border button with the lineBorder images.
        alignTopButton.setBackground(SystemColor.control);
        alignTopButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/lineBorderD.gif")));
        alignTopButton.setToolTipText(messages.getString("lineBorder"));
        alignTopButton.setAlignmentX(0.5F);
        alignTopButton.setBorderPainted(false);
        alignTopButton.setContentAreaFilled(false);
        alignTopButton.setDefaultCapable(false);
        alignTopButton.setEnabled(false);
        alignTopButton.setFocusPainted(false);
        alignTopButton.setHorizontalTextPosition(SwingConstants.CENTER);
        alignTopButton.setIconTextGap(0);
        alignTopButton.setMargin(new Insets(0, 0, 0, 0));
        alignTopButton.setMaximumSize(new Dimension(21, 21));
        alignTopButton.setMinimumSize(new Dimension(16, 16));
        alignTopButton.setPreferredSize(new Dimension(21, 21));
        alignTopButton.setRequestFocusEnabled(false);
        alignTopButton.setSelectedIcon(new ImageIcon(getClass().getResource("/resources/images/lineBorder.gif")));
        alignTopButton.setVerticalTextPosition(SwingConstants.TOP);
        alignTopButton.addActionListener(actionRouter);
        alignTopButton.addMouseListener(actionRouter);
        borderPanel.add(alignTopButton);

        // Lowered-border button with the lowBorder images.
        alignBottomButton.setBackground(SystemColor.control);
        alignBottomButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/lowBorderD.gif")));
        alignBottomButton.setToolTipText(messages.getString("lowBorder"));
        alignBottomButton.setAlignmentX(0.5F);
        alignBottomButton.setBorderPainted(false);
        alignBottomButton.setContentAreaFilled(false);
        alignBottomButton.setDefaultCapable(false);
        alignBottomButton.setEnabled(false);
        alignBottomButton.setFocusPainted(false);
        alignBottomButton.setHorizontalTextPosition(SwingConstants.CENTER);
        alignBottomButton.setIconTextGap(0);
        alignBottomButton.setMargin(new Insets(0, 0, 0, 0));
        alignBottomButton.setMaximumSize(new Dimension(21, 21));
        alignBottomButton.setMinimumSize(new Dimension(16, 16));
        alignBottomButton.setPreferredSize(new Dimension(21, 21));
        alignBottomButton.setRequestFocusEnabled(false);
        alignBottomButton.setSelectedIcon(new ImageIcon(getClass().getResource("/resources/images/lowBorder.gif")));
        alignBottomButton.setVerticalTextPosition(SwingConstants.TOP);
        alignBottomButton.addActionListener(actionRouter);
        alignBottomButton.addMouseListener(actionRouter);
        borderPanel.add(alignBottomButton);

        // Raised-border button with the raisedBorder images.
        addImageButton.setBackground(SystemColor.control);
        addImageButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/raisedBorderD.gif")));
        addImageButton.setToolTipText(messages.getString("raisedBorder"));
        addImageButton.setAlignmentX(0.5F);
        addImageButton.setBorderPainted(false);
        addImageButton.setContentAreaFilled(false);
        addImageButton.setDefaultCapable(false);
        addImageButton.setEnabled(false);
        addImageButton.setFocusPainted(false);
        addImageButton.setHorizontalTextPosition(SwingConstants.CENTER);
        addImageButton.setIconTextGap(0);
        addImageButton.setMargin(new Insets(0, 0, 0, 0));
        addImageButton.setMaximumSize(new Dimension(21, 21));
        addImageButton.setMinimumSize(new Dimension(16, 16));
        addImageButton.setPreferredSize(new Dimension(21, 21));
        addImageButton.setRequestFocusEnabled(false);
        addImageButton.setSelectedIcon(new ImageIcon(getClass().getResource("/resources/images/raisedBorder.gif")));
        addImageButton.setVerticalTextPosition(SwingConstants.TOP);
        addImageButton.addActionListener(actionRouter);
        addImageButton.addMouseListener(actionRouter);
        borderPanel.add(addImageButton);

        // Dashed-border button with the dashBorder images.
        alignMiddleButton.setBackground(SystemColor.control);
        alignMiddleButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/dashBorderD.gif")));
        alignMiddleButton.setToolTipText(messages.getString("dashBorder"));
        alignMiddleButton.setAlignmentX(0.5F);
        alignMiddleButton.setBorderPainted(false);
        alignMiddleButton.setContentAreaFilled(false);
        alignMiddleButton.setDefaultCapable(false);
        alignMiddleButton.setEnabled(false);
        alignMiddleButton.setFocusPainted(false);
        alignMiddleButton.setHorizontalTextPosition(SwingConstants.CENTER);
        alignMiddleButton.setIconTextGap(0);
        alignMiddleButton.setMargin(new Insets(0, 0, 0, 0));
        alignMiddleButton.setMaximumSize(new Dimension(21, 21));
        alignMiddleButton.setMinimumSize(new Dimension(16, 16));
        alignMiddleButton.setPreferredSize(new Dimension(21, 21));
        alignMiddleButton.setRequestFocusEnabled(false);
        alignMiddleButton.setSelectedIcon(new ImageIcon(getClass().getResource("/resources/images/dashBorder.gif")));
        alignMiddleButton.setVerticalTextPosition(SwingConstants.TOP);
        alignMiddleButton.addActionListener(actionRouter);
        alignMiddleButton.addMouseListener(actionRouter);
        borderPanel.add(alignMiddleButton);

        // Underline-border button, last on the first row.
        alignNoneButton.setBackground(SystemColor.control);
        alignNoneButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/underlBorderD.gif")));
        alignNoneButton.setToolTipText(messages.getString("underlBorder"));
        alignNoneButton.setAlignmentX(0.5F);
        alignNoneButton.setBorderPainted(false);
        alignNoneButton.setContentAreaFilled(false);
        alignNoneButton.setDefaultCapable(false);
        alignNoneButton.setEnabled(false);
        alignNoneButton.setFocusPainted(false);
        alignNoneButton.setHorizontalTextPosition(SwingConstants.CENTER);
        alignNoneButton.setIconTextGap(0);
        alignNoneButton.setMargin(new Insets(0, 0, 0, 0));
        alignNoneButton.setMaximumSize(new Dimension(21, 21));
        alignNoneButton.setMinimumSize(new Dimension(16, 16));
        alignNoneButton.setPreferredSize(new Dimension(21, 21));
        alignNoneButton.setRequestFocusEnabled(false);
        alignNoneButton.setSelectedIcon(new ImageIcon(getClass().getResource("/resources/images/underlBorder.gif")));
        alignNoneButton.setVerticalTextPosition(SwingConstants.TOP);
        alignNoneButton.addActionListener(actionRouter);
        alignNoneButton.addMouseListener(actionRouter);
        borderPanel.add(alignNoneButton);

        // Border colour check box, starting unchecked and disabled; it opens the second row.
        borderColorCheckBox.setBackground(SystemColor.control);
        borderColorCheckBox.setText(messages.getString("Color_"));
        borderColorCheckBox.setToolTipText(messages.getString("borderColor"));
        borderColorCheckBox.setEnabled(false);
        borderColorCheckBox.setFocusPainted(false);
        borderColorCheckBox.setHorizontalAlignment(SwingConstants.LEFT);
        borderColorCheckBox.setHorizontalTextPosition(SwingConstants.RIGHT);
        borderColorCheckBox.setMargin(new Insets(0, 0, 0, 0));
        borderColorCheckBox.setMaximumSize(new Dimension(56, 21));
        borderColorCheckBox.setMinimumSize(new Dimension(56, 21));
        borderColorCheckBox.setPreferredSize(new Dimension(60, 21));
        borderColorCheckBox.setRequestFocusEnabled(false);
        borderColorCheckBox.addItemListener(actionRouter);
        borderPanel.add(borderColorCheckBox);

        // Border colour swatch, initially grey 153,153,153, with a black line border.
        borderColorPanel.setBackground(new Color(153, 153, 153));
        borderColorPanel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        borderColorPanel.setEnabled(false);
        borderColorPanel.setMaximumSize(new Dimension(13, 13));
        borderColorPanel.setPreferredSize(new Dimension(13, 13));
        borderColorPanel.setRequestFocusEnabled(false);
        borderColorPanel.setLayout(new GridLayout(1, 0));

        borderColorButton.setBackground(Color.black);
        borderColorButton.setToolTipText(messages.getString("chooseBorderColor"));
        borderColorButton.setAlignmentX(0.5F);
        borderColorButton.setBorderPainted(false);
        borderColorButton.setContentAreaFilled(false);
        borderColorButton.setDefaultCapable(false);
        borderColorButton.setEnabled(false);
        borderColorButton.setFocusPainted(false);
        borderColorButton.setHorizontalTextPosition(SwingConstants.CENTER);
        borderColorButton.setIconTextGap(1);
        borderColorButton.setMargin(new Insets(0, 0, 0, 0));
        borderColorButton.setMaximumSize(new Dimension(16, 16));
        borderColorButton.setMinimumSize(new Dimension(10, 10));
        borderColorButton.setPreferredSize(new Dimension(13, 13));
        borderColorButton.setRequestFocusEnabled(false);
        borderColorButton.setVerticalTextPosition(SwingConstants.TOP);
        borderColorButton.addMouseListener(actionRouter);
        borderColorButton.addActionListener(actionRouter);
        borderColorPanel.add(borderColorButton);

        borderPanel.add(borderColorPanel);

        // 4-pixel blank gap between the swatch and the thickness buttons.
        bottomSeparator.setForeground(SystemColor.control);
        bottomSeparator.setOrientation(SwingConstants.VERTICAL);
        bottomSeparator.setMaximumSize(new Dimension(5, 10));
        bottomSeparator.setPreferredSize(new Dimension(4, 10));
        borderPanel.add(bottomSeparator);

        // Three border thickness buttons follow: thin, middle and thick. They have no
        // setEnabled(false), so they start enabled, and each is 16x16.
        editButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/thinBorder.gif")));
        editButton.setToolTipText(messages.getString("thinBorder"));
        editButton.setAlignmentX(0.5F);
        editButton.setBorderPainted(false);
        editButton.setDefaultCapable(false);
        editButton.setFocusPainted(false);
        editButton.setHorizontalTextPosition(SwingConstants.CENTER);
        editButton.setIconTextGap(1);
        editButton.setMargin(new Insets(0, 0, 0, 0));
        editButton.setMaximumSize(new Dimension(16, 16));
        editButton.setMinimumSize(new Dimension(16, 16));
        editButton.setPreferredSize(new Dimension(16, 16));
        editButton.setRequestFocusEnabled(false);
        editButton.setVerticalTextPosition(SwingConstants.TOP);
        editButton.addActionListener(actionRouter);
        editButton.addMouseListener(actionRouter);
        borderPanel.add(editButton);

        // Middle-thickness button with the middleBorder icon.
        alignLeftButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/middleBorder.gif")));
        alignLeftButton.setToolTipText(messages.getString("middleBorder"));
        alignLeftButton.setAlignmentX(0.5F);
        alignLeftButton.setBorderPainted(false);
        alignLeftButton.setDefaultCapable(false);
        alignLeftButton.setFocusPainted(false);
        alignLeftButton.setHorizontalTextPosition(SwingConstants.CENTER);
        alignLeftButton.setIconTextGap(1);
        alignLeftButton.setMargin(new Insets(0, 0, 0, 0));
        alignLeftButton.setMaximumSize(new Dimension(16, 16));
        alignLeftButton.setMinimumSize(new Dimension(10, 10));
        alignLeftButton.setPreferredSize(new Dimension(16, 16));
        alignLeftButton.setRequestFocusEnabled(false);
        alignLeftButton.setVerticalTextPosition(SwingConstants.TOP);
        alignLeftButton.addActionListener(actionRouter);
        alignLeftButton.addMouseListener(actionRouter);
        borderPanel.add(alignLeftButton);

        // Thick-border button with the thickBorder icon.
        duplicateButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/thickBorder.gif")));
        duplicateButton.setToolTipText(messages.getString("thickBorder"));
        duplicateButton.setAlignmentX(0.5F);
        duplicateButton.setBorderPainted(false);
        duplicateButton.setDefaultCapable(false);
        duplicateButton.setFocusPainted(false);
        duplicateButton.setHorizontalTextPosition(SwingConstants.CENTER);
        duplicateButton.setIconTextGap(1);
        duplicateButton.setMargin(new Insets(0, 0, 0, 0));
        duplicateButton.setMaximumSize(new Dimension(16, 16));
        duplicateButton.setMinimumSize(new Dimension(10, 10));
        duplicateButton.setPreferredSize(new Dimension(16, 16));
        duplicateButton.setRequestFocusEnabled(false);
        duplicateButton.setVerticalTextPosition(SwingConstants.TOP);
        duplicateButton.addActionListener(actionRouter);
        duplicateButton.addMouseListener(actionRouter);
        borderPanel.add(duplicateButton);

        propertiesPanel.add(borderPanel);

        // Position grid by setBounds: fields 44x20 in columns at x 21 and 83 and rows at y 6 and
        // 29, each with a label to its left. The W label starts at x −2, so its 20-pixel width
        // ends at 18, flush with the first label's right edge at 3 + 15.
        positionPanel.setBorder(BorderFactory.createEtchedBorder());
        positionPanel.setMaximumSize(new Dimension(134, 55));
        positionPanel.setMinimumSize(new Dimension(134, 55));
        positionPanel.setOpaque(false);
        positionPanel.setPreferredSize(new Dimension(134, 55));
        positionPanel.setRequestFocusEnabled(false);
        positionPanel.setLayout(null);

        xLabel.setFont(defaultFont);
        xLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        xLabel.setText(messages.getString("fdGui.ffLabelX.text"));
        xLabel.setRequestFocusEnabled(false);
        positionPanel.add(xLabel);
        xLabel.setBounds(3, 6, 15, 20);

        widthLabel.setFont(defaultFont);
        widthLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        widthLabel.setText(messages.getString("W"));
        widthLabel.setRequestFocusEnabled(false);
        positionPanel.add(widthLabel);
        widthLabel.setBounds(-2, 29, 20, 20);

        // Tab order runs row by row: top-left (21,6), top-right (83,6), bottom-left (21,29),
        // bottom-right (83,29), then back to top-left. The four position fields start disabled.
        xField2.setHorizontalAlignment(SwingConstants.CENTER);
        xField2.setEnabled(false);
        xField2.setNextFocusableComponent(heightField2);
        xField2.addFocusListener(actionRouter);
        xField2.addKeyListener(actionRouter);
        positionPanel.add(xField2);
        xField2.setBounds(21, 6, 44, 20);

        widthField.setHorizontalAlignment(SwingConstants.CENTER);
        widthField.setEnabled(false);
        widthField.setNextFocusableComponent(xField);
        widthField.addFocusListener(actionRouter);
        widthField.addKeyListener(actionRouter);
        positionPanel.add(widthField);
        widthField.setBounds(21, 29, 44, 20);

        x2Label.setFont(defaultFont);
        x2Label.setHorizontalAlignment(SwingConstants.RIGHT);
        x2Label.setText(messages.getString("fdGui.ffLabelX1.text"));
        x2Label.setRequestFocusEnabled(false);
        positionPanel.add(x2Label);
        x2Label.setBounds(66, 6, 14, 20);

        heightLabel.setFont(defaultFont);
        heightLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        heightLabel.setText(messages.getString("H"));
        heightLabel.setRequestFocusEnabled(false);
        positionPanel.add(heightLabel);
        heightLabel.setBounds(66, 29, 14, 20);

        // Bottom-right position field; it reports focus and key events like the others.
        xField.setHorizontalAlignment(SwingConstants.CENTER);
        xField.setEnabled(false);
        xField.setNextFocusableComponent(xField2);
        xField.addFocusListener(actionRouter);
        xField.addKeyListener(actionRouter);
        positionPanel.add(xField);
        xField.setBounds(83, 29, 44, 20);

        heightField2.setHorizontalAlignment(SwingConstants.CENTER);
        heightField2.setEnabled(false);
        heightField2.setNextFocusableComponent(widthField);
        heightField2.addFocusListener(actionRouter);
        heightField2.addKeyListener(actionRouter);
        positionPanel.add(heightField2);
        heightField2.setBounds(83, 6, 44, 20);

        propertiesPanel.add(positionPanel);

        // Rotation row: label at x 5, 78 pixels wide, with the 44-pixel field at x 83.
        rotationPanel.setMaximumSize(new Dimension(134, 24));
        rotationPanel.setMinimumSize(new Dimension(134, 24));
        rotationPanel.setOpaque(false);
        rotationPanel.setPreferredSize(new Dimension(134, 24));
        rotationPanel.setRequestFocusEnabled(false);
        rotationPanel.setLayout(null);

        rotationLabel.setFont(defaultFont);
        rotationLabel.setHorizontalAlignment(SwingConstants.CENTER);
        rotationLabel.setText(messages.getString("rotation"));
        rotationLabel.setAlignmentX(0.5F);
        rotationLabel.setRequestFocusEnabled(false);
        rotationPanel.add(rotationLabel);
        rotationLabel.setBounds(5, 5, 78, 14);

        // Rotation entry with the rot_value tooltip; it starts disabled and reports only key
        // events.
        rotationField.setHorizontalAlignment(SwingConstants.CENTER);
        rotationField.setToolTipText(messages.getString("rot_value"));
        rotationField.setEnabled(false);
        rotationField.setMargin(new Insets(1, 1, 2, 1));
        rotationField.addKeyListener(actionRouter);
        rotationPanel.add(rotationField);
        rotationField.setBounds(83, 2, 44, 21);

        propertiesPanel.add(rotationPanel);

        // Field property block by setBounds, fixed at 150x180.
        fieldPropertiesPanel.setMaximumSize(new Dimension(150, 180));
        fieldPropertiesPanel.setMinimumSize(new Dimension(150, 180));
        fieldPropertiesPanel.setOpaque(false);
        fieldPropertiesPanel.setLayout(null);

        fieldPropertyLabel.setFont(headerFont);
        fieldPropertyLabel.setHorizontalAlignment(SwingConstants.CENTER);
        fieldPropertyLabel.setText(messages.getString("fieldProperty"));
        fieldPropertyLabel.setRequestFocusEnabled(false);
        fieldPropertiesPanel.add(fieldPropertyLabel);
        fieldPropertyLabel.setBounds(5, 3, 134, 20);

        // Seven check boxes sit in one column at x 0, at y 22, 40, 58, 76, 98, 116 and 135. The
        // first four rows step by 18, and later steps are 22, 18 and 19. All start disabled.
        readOnlyCheckBox.setBackground(SystemColor.control);
        readOnlyCheckBox.setText(messages.getString("readOnly"));
        readOnlyCheckBox.setToolTipText(messages.getString("readOnlyTip"));
        readOnlyCheckBox.setEnabled(false);
        readOnlyCheckBox.setFocusPainted(false);
        readOnlyCheckBox.setMargin(new Insets(0, 0, 0, 0));
        readOnlyCheckBox.setMaximumSize(new Dimension(55, 21));
        readOnlyCheckBox.setMinimumSize(new Dimension(55, 21));
        readOnlyCheckBox.setPreferredSize(new Dimension(67, 21));
        readOnlyCheckBox.setRequestFocusEnabled(false);
        readOnlyCheckBox.addItemListener(actionRouter);
        fieldPropertiesPanel.add(readOnlyCheckBox);
        readOnlyCheckBox.setBounds(0, 22, 135, 18);

        // Required check box, starting unchecked.
        requiredCheckBox.setBackground(SystemColor.control);
        requiredCheckBox.setText(messages.getString("required_"));
        requiredCheckBox.setToolTipText(messages.getString("requiredTip"));
        requiredCheckBox.setEnabled(false);
        requiredCheckBox.setFocusPainted(false);
        requiredCheckBox.setMargin(new Insets(0, 0, 0, 0));
        requiredCheckBox.setMaximumSize(new Dimension(55, 21));
        requiredCheckBox.setMinimumSize(new Dimension(55, 21));
        requiredCheckBox.setPreferredSize(new Dimension(67, 21));
        requiredCheckBox.setRequestFocusEnabled(false);
        requiredCheckBox.addItemListener(actionRouter);
        fieldPropertiesPanel.add(requiredCheckBox);
        requiredCheckBox.setBounds(0, 40, 135, 18);

        visibleCheckBox.setBackground(SystemColor.control);
        visibleCheckBox.setSelected(true);
        visibleCheckBox.setText(messages.getString("visible_"));
        visibleCheckBox.setToolTipText(messages.getString("visibleTip"));
        visibleCheckBox.setEnabled(false);
        visibleCheckBox.setFocusPainted(false);
        visibleCheckBox.setMargin(new Insets(0, 0, 0, 0));
        visibleCheckBox.setMaximumSize(new Dimension(55, 21));
        visibleCheckBox.setMinimumSize(new Dimension(55, 21));
        visibleCheckBox.setPreferredSize(new Dimension(67, 21));
        visibleCheckBox.setRequestFocusEnabled(false);
        visibleCheckBox.addItemListener(actionRouter);
        fieldPropertiesPanel.add(visibleCheckBox);
        visibleCheckBox.setBounds(0, 58, 135, 18);

        autoCheck.setBackground(SystemColor.control);
        autoCheck.setSelected(true);
        autoCheck.setText(messages.getString("printable_"));
        autoCheck.setToolTipText(messages.getString("printableTip"));
        autoCheck.setEnabled(false);
        autoCheck.setFocusPainted(false);
        autoCheck.setMargin(new Insets(0, 0, 0, 0));
        autoCheck.setMaximumSize(new Dimension(55, 21));
        autoCheck.setMinimumSize(new Dimension(55, 21));
        autoCheck.setPreferredSize(new Dimension(67, 21));
        autoCheck.setRequestFocusEnabled(false);
        autoCheck.addItemListener(actionRouter);
        autoCheck.addActionListener(actionRouter);
        fieldPropertiesPanel.add(autoCheck);
        autoCheck.setBounds(0, 76, 135, 18);

        // No-scroll check box, starting unchecked.
        autoFitCheckBox.setBackground(SystemColor.control);
        autoFitCheckBox.setText(messages.getString("noScroll"));
        autoFitCheckBox.setToolTipText(messages.getString("noScrollTip"));
        autoFitCheckBox.setEnabled(false);
        autoFitCheckBox.setFocusPainted(false);
        autoFitCheckBox.setMargin(new Insets(0, 0, 0, 0));
        autoFitCheckBox.setMaximumSize(new Dimension(55, 21));
        autoFitCheckBox.setMinimumSize(new Dimension(55, 21));
        autoFitCheckBox.setPreferredSize(new Dimension(67, 21));
        autoFitCheckBox.setRequestFocusEnabled(false);
        autoFitCheckBox.addItemListener(actionRouter);
        fieldPropertiesPanel.add(autoFitCheckBox);
        autoFitCheckBox.setBounds(0, 98, 135, 18);

        noSpellCheckBox.setBackground(SystemColor.control);
        noSpellCheckBox.setText(messages.getString("noSpellCheck"));
        noSpellCheckBox.setToolTipText(messages.getString("noSpellTip"));
        noSpellCheckBox.setEnabled(false);
        noSpellCheckBox.setFocusPainted(false);
        noSpellCheckBox.setMargin(new Insets(0, 0, 0, 0));
        noSpellCheckBox.setMaximumSize(new Dimension(55, 21));
        noSpellCheckBox.setMinimumSize(new Dimension(55, 21));
        noSpellCheckBox.setPreferredSize(new Dimension(67, 21));
        noSpellCheckBox.setRequestFocusEnabled(false);
        noSpellCheckBox.addItemListener(actionRouter);
        fieldPropertiesPanel.add(noSpellCheckBox);
        noSpellCheckBox.setBounds(0, 116, 144, 17);

        autoWidthCheck.setBackground(SystemColor.control);
        autoWidthCheck.setText(messages.getString("charSpacing"));
        autoWidthCheck.setToolTipText(messages.getString("spacingTip"));
        autoWidthCheck.setEnabled(false);
        autoWidthCheck.setFocusPainted(false);
        autoWidthCheck.setMargin(new Insets(0, 0, 0, 0));
        autoWidthCheck.setMaximumSize(new Dimension(55, 21));
        autoWidthCheck.setMinimumSize(new Dimension(55, 21));
        autoWidthCheck.setPreferredSize(new Dimension(67, 21));
        autoWidthCheck.setRequestFocusEnabled(false);
        autoWidthCheck.addItemListener(actionRouter);
        fieldPropertiesPanel.add(autoWidthCheck);
        autoWidthCheck.setBounds(0, 135, 140, 18);

        // Max-chars label and field sit on the bottom row at y about 155; both start disabled.
        maxCharsLabel.setFont(defaultFont);
        maxCharsLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        maxCharsLabel.setText(messages.getString("label_max_chars"));
        maxCharsLabel.setAlignmentX(0.5F);
        maxCharsLabel.setEnabled(false);
        maxCharsLabel.setRequestFocusEnabled(false);
        fieldPropertiesPanel.add(maxCharsLabel);
        maxCharsLabel.setBounds(3, 156, 103, 14);

        // The field is both non-editable and disabled at start, so both states must be lifted
        // before it accepts typing.
        maxCharsField.setEditable(false);
        maxCharsField.setHorizontalAlignment(JFormattedTextField.LEFT);
        maxCharsField.setEnabled(false);
        maxCharsField.setMargin(new Insets(1, 1, 2, 1));
        maxCharsField.addKeyListener(actionRouter);
        fieldPropertiesPanel.add(maxCharsField);
        maxCharsField.setBounds(108, 154, 32, 18);

        propertiesPanel.add(fieldPropertiesPanel);

        mainPanel.add(propertiesPanel);

        toolBar2.add(mainPanel);

        // Graphics section. A vertical BoxLayout stacks the heading, draw tools, appearance
        // heading, line styles and widths, colours with opacity, and the size grid; it is at least
        // 220 high.
        compactPanel.setBorder(BorderFactory.createEtchedBorder());
        compactPanel.setFont(new Font("Dialog", Font.BOLD, 12));
        compactPanel.setMaximumSize(new Dimension(154, 1000));
        compactPanel.setMinimumSize(new Dimension(154, 220));
        compactPanel.setOpaque(false);
        compactPanel.setPreferredSize(new Dimension(154, 220));
        compactPanel.setRequestFocusEnabled(false);
        compactPanel.setLayout(new BoxLayout(compactPanel, BoxLayout.Y_AXIS));

        infoLabel.setFont(headerFont);
        infoLabel.setHorizontalAlignment(SwingConstants.CENTER);
        infoLabel.setText(messages.getString("Grafic_Fields_Head"));
        infoLabel.setAlignmentX(0.5F);
        infoLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        infoLabel.setMaximumSize(new Dimension(132, 18));
        infoLabel.setMinimumSize(new Dimension(132, 18));
        infoLabel.setRequestFocusEnabled(false);
        compactPanel.add(infoLabel);

        // Draw tool strip with a 10-pixel margin at each side and 3 at the bottom.
        drawToolBar.setBorder(BorderFactory.createEtchedBorder());
        drawToolBar.setFloatable(false);
        drawToolBar.setRollover(true);
        drawToolBar.setAlignmentY(0.5F);
        drawToolBar.setMargin(new Insets(0, 10, 3, 10));
        drawToolBar.setMaximumSize(new Dimension(134, 33));
        drawToolBar.setMinimumSize(new Dimension(134, 33));
        drawToolBar.setOpaque(false);

        // 6-pixel lead gap, then 10-pixel gaps between the four tool buttons.
        drawSeparator1.setBackground(SystemColor.control);
        drawSeparator1.setForeground(SystemColor.control);
        drawSeparator1.setOrientation(SwingConstants.VERTICAL);
        drawSeparator1.setMaximumSize(new Dimension(3, 10));
        drawSeparator1.setPreferredSize(new Dimension(6, 10));
        drawToolBar.add(drawSeparator1);

        // Line tool button. It has no setEnabled(false), so the draw tools start enabled, and it
        // sends only action events.
        arrowToolButton2.setBackground(SystemColor.control);
        arrowToolButton2.setIcon(new ImageIcon(getClass().getResource("/resources/images/linie.gif")));
        arrowToolButton2.setToolTipText(messages.getString("tt_Line"));
        arrowToolButton2.setAlignmentX(0.5F);
        arrowToolButton2.setBorderPainted(false);
        arrowToolButton2.setDefaultCapable(false);
        arrowToolButton2.setFocusPainted(false);
        arrowToolButton2.setHorizontalTextPosition(SwingConstants.CENTER);
        arrowToolButton2.setIconTextGap(0);
        arrowToolButton2.setMargin(new Insets(0, 0, 0, 0));
        arrowToolButton2.setMaximumSize(new Dimension(21, 21));
        arrowToolButton2.setMinimumSize(new Dimension(16, 16));
        arrowToolButton2.setPreferredSize(new Dimension(21, 21));
        arrowToolButton2.setRequestFocusEnabled(false);
        arrowToolButton2.setVerticalTextPosition(SwingConstants.TOP);
        arrowToolButton2.addActionListener(actionRouter);
        drawToolBar.add(arrowToolButton2);

        drawSeparator2.setBackground(SystemColor.control);
        drawSeparator2.setForeground(SystemColor.control);
        drawSeparator2.setOrientation(SwingConstants.VERTICAL);
        drawSeparator2.setMaximumSize(new Dimension(12, 20));
        drawSeparator2.setPreferredSize(new Dimension(10, 20));
        drawSeparator2.setRequestFocusEnabled(false);
        drawSeparator2.setVerifyInputWhenFocusTarget(false);
        drawToolBar.add(drawSeparator2);

        // Rectangle tool button, second in the draw strip.
        alignLeftButton3.setBackground(SystemColor.control);
        alignLeftButton3.setIcon(new ImageIcon(getClass().getResource("/resources/images/rechteck.gif")));
        alignLeftButton3.setToolTipText(messages.getString("tt_Rectangle"));
        alignLeftButton3.setAlignmentX(0.5F);
        alignLeftButton3.setBorderPainted(false);
        alignLeftButton3.setDefaultCapable(false);
        alignLeftButton3.setFocusPainted(false);
        alignLeftButton3.setHorizontalTextPosition(SwingConstants.CENTER);
        alignLeftButton3.setIconTextGap(0);
        alignLeftButton3.setMargin(new Insets(0, 0, 0, 0));
        alignLeftButton3.setMaximumSize(new Dimension(21, 21));
        alignLeftButton3.setMinimumSize(new Dimension(16, 16));
        alignLeftButton3.setPreferredSize(new Dimension(21, 21));
        alignLeftButton3.setRequestFocusEnabled(false);
        alignLeftButton3.setVerticalTextPosition(SwingConstants.TOP);
        alignLeftButton3.addActionListener(actionRouter);
        drawToolBar.add(alignLeftButton3);

        drawSeparator3.setBackground(SystemColor.control);
        drawSeparator3.setForeground(SystemColor.control);
        drawSeparator3.setOrientation(SwingConstants.VERTICAL);
        drawSeparator3.setMaximumSize(new Dimension(12, 20));
        drawSeparator3.setPreferredSize(new Dimension(10, 20));
        drawSeparator3.setRequestFocusEnabled(false);
        drawSeparator3.setVerifyInputWhenFocusTarget(false);
        drawToolBar.add(drawSeparator3);

        // Oval tool button, third in the draw strip.
        moveLeftButton.setBackground(SystemColor.control);
        moveLeftButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/ellipse.gif")));
        moveLeftButton.setToolTipText(messages.getString("tt_Oval"));
        moveLeftButton.setAlignmentX(0.5F);
        moveLeftButton.setBorderPainted(false);
        moveLeftButton.setDefaultCapable(false);
        moveLeftButton.setFocusPainted(false);
        moveLeftButton.setHorizontalTextPosition(SwingConstants.CENTER);
        moveLeftButton.setIconTextGap(0);
        moveLeftButton.setMargin(new Insets(0, 0, 0, 0));
        moveLeftButton.setMaximumSize(new Dimension(21, 21));
        moveLeftButton.setMinimumSize(new Dimension(16, 16));
        moveLeftButton.setPreferredSize(new Dimension(21, 21));
        moveLeftButton.setRequestFocusEnabled(false);
        moveLeftButton.setVerticalTextPosition(SwingConstants.TOP);
        moveLeftButton.addActionListener(actionRouter);
        drawToolBar.add(moveLeftButton);

        drawSeparator4.setBackground(SystemColor.control);
        drawSeparator4.setForeground(SystemColor.control);
        drawSeparator4.setOrientation(SwingConstants.VERTICAL);
        drawSeparator4.setMaximumSize(new Dimension(12, 20));
        drawSeparator4.setPreferredSize(new Dimension(10, 20));
        drawSeparator4.setRequestFocusEnabled(false);
        drawSeparator4.setVerifyInputWhenFocusTarget(false);
        drawToolBar.add(drawSeparator4);

        // Arrow tool button, last in the draw strip.
        arrowToolButton.setBackground(SystemColor.control);
        arrowToolButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/pfeil.gif")));
        arrowToolButton.setToolTipText(messages.getString("tt_Arrow"));
        arrowToolButton.setAlignmentX(0.5F);
        arrowToolButton.setBorderPainted(false);
        arrowToolButton.setDefaultCapable(false);
        arrowToolButton.setFocusPainted(false);
        arrowToolButton.setHorizontalTextPosition(SwingConstants.CENTER);
        arrowToolButton.setIconTextGap(0);
        arrowToolButton.setMargin(new Insets(0, 0, 0, 0));
        arrowToolButton.setMaximumSize(new Dimension(21, 21));
        arrowToolButton.setMinimumSize(new Dimension(16, 16));
        arrowToolButton.setPreferredSize(new Dimension(21, 21));
        arrowToolButton.setRequestFocusEnabled(false);
        arrowToolButton.setVerticalTextPosition(SwingConstants.TOP);
        arrowToolButton.addActionListener(actionRouter);
        drawToolBar.add(arrowToolButton);

        compactPanel.add(drawToolBar);

        drawAppearanceLabel.setFont(headerFont);
        drawAppearanceLabel.setHorizontalAlignment(SwingConstants.CENTER);
        drawAppearanceLabel.setText(messages.getString("Draw_Appearance"));
        drawAppearanceLabel.setAlignmentX(0.5F);
        drawAppearanceLabel.setMaximumSize(new Dimension(132, 20));
        drawAppearanceLabel.setMinimumSize(new Dimension(132, 20));
        drawAppearanceLabel.setRequestFocusEnabled(false);
        compactPanel.add(drawAppearanceLabel);

        // Appearance box: FlowLayout puts the 128-pixel style strip and the 128-pixel width strip
        // on separate rows inside the 134-pixel box.
        drawAppearancePanel.setBorder(BorderFactory.createEtchedBorder());
        drawAppearancePanel.setMaximumSize(new Dimension(134, 56));
        drawAppearancePanel.setMinimumSize(new Dimension(134, 56));
        drawAppearancePanel.setOpaque(false);
        drawAppearancePanel.setRequestFocusEnabled(false);
        drawAppearancePanel.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 1));

        // Line-style strip: solid, then dash patterns 1 to 5. These buttons keep their focus ring
        // setting at the default.
        lineStyleToolBar.setFloatable(false);
        lineStyleToolBar.setRollover(true);
        lineStyleToolBar.setBorderPainted(false);
        lineStyleToolBar.setMaximumSize(new Dimension(128, 24));
        lineStyleToolBar.setMinimumSize(new Dimension(128, 24));
        lineStyleToolBar.setOpaque(false);
        lineStyleToolBar.setPreferredSize(new Dimension(128, 24));
        lineStyleToolBar.setRequestFocusEnabled(false);
        lineStyleToolBar.setVerifyInputWhenFocusTarget(false);

        // Solid-line button. Its selected flag is set before its listener is added; with no
        // selected icon, the flag changes nothing on screen.
        fitPageButton.setBackground(SystemColor.control);
        fitPageButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/lineSolid.gif")));
        fitPageButton.setToolTipText(messages.getString("tt_LineSolid"));
        fitPageButton.setAlignmentX(0.5F);
        fitPageButton.setBorderPainted(false);
        fitPageButton.setDefaultCapable(false);
        fitPageButton.setHorizontalTextPosition(SwingConstants.CENTER);
        fitPageButton.setIconTextGap(0);
        fitPageButton.setMargin(new Insets(0, 0, 0, 0));
        fitPageButton.setMinimumSize(new Dimension(16, 16));
        fitPageButton.setRequestFocusEnabled(false);
        fitPageButton.setSelected(true);
        fitPageButton.addActionListener(actionRouter);
        lineStyleToolBar.add(fitPageButton);

        dashedLine1Button.setBackground(SystemColor.control);
        dashedLine1Button.setIcon(new ImageIcon(getClass().getResource("/resources/images/lineDashed1.gif")));
        dashedLine1Button.setToolTipText(messages.getString("tt_LineDashed1"));
        dashedLine1Button.setAlignmentX(0.5F);
        dashedLine1Button.setBorderPainted(false);
        dashedLine1Button.setDefaultCapable(false);
        dashedLine1Button.setHorizontalTextPosition(SwingConstants.CENTER);
        dashedLine1Button.setIconTextGap(0);
        dashedLine1Button.setMargin(new Insets(0, 0, 0, 0));
        dashedLine1Button.setMinimumSize(new Dimension(16, 16));
        dashedLine1Button.setRequestFocusEnabled(false);
        dashedLine1Button.addActionListener(actionRouter);
        lineStyleToolBar.add(dashedLine1Button);

        dashedLine2Button.setBackground(SystemColor.control);
        dashedLine2Button.setIcon(new ImageIcon(getClass().getResource("/resources/images/lineDashed2.gif")));
        dashedLine2Button.setToolTipText(messages.getString("tt_LineDashed2"));
        dashedLine2Button.setAlignmentX(0.5F);
        dashedLine2Button.setBorderPainted(false);
        dashedLine2Button.setDefaultCapable(false);
        dashedLine2Button.setHorizontalTextPosition(SwingConstants.CENTER);
        dashedLine2Button.setIconTextGap(0);
        dashedLine2Button.setMargin(new Insets(0, 0, 0, 0));
        dashedLine2Button.setMinimumSize(new Dimension(16, 16));
        dashedLine2Button.setRequestFocusEnabled(false);
        dashedLine2Button.addActionListener(actionRouter);
        lineStyleToolBar.add(dashedLine2Button);

        dashedLine3Button.setBackground(SystemColor.control);
        dashedLine3Button.setIcon(new ImageIcon(getClass().getResource("/resources/images/lineDashed3.gif")));
        dashedLine3Button.setToolTipText(messages.getString("tt_LineDashed3"));
        dashedLine3Button.setAlignmentX(0.5F);
        dashedLine3Button.setBorderPainted(false);
        dashedLine3Button.setDefaultCapable(false);
        dashedLine3Button.setHorizontalTextPosition(SwingConstants.CENTER);
        dashedLine3Button.setIconTextGap(0);
        dashedLine3Button.setMargin(new Insets(0, 0, 0, 0));
        dashedLine3Button.setMinimumSize(new Dimension(16, 16));
        dashedLine3Button.setRequestFocusEnabled(false);
        dashedLine3Button.addActionListener(actionRouter);
        lineStyleToolBar.add(dashedLine3Button);

        dashedLine4Button.setBackground(SystemColor.control);
        dashedLine4Button.setIcon(new ImageIcon(getClass().getResource("/resources/images/lineDashed4.gif")));
        dashedLine4Button.setToolTipText(messages.getString("tt_LineDashed4"));
        dashedLine4Button.setAlignmentX(0.5F);
        dashedLine4Button.setBorderPainted(false);
        dashedLine4Button.setDefaultCapable(false);
        dashedLine4Button.setHorizontalTextPosition(SwingConstants.CENTER);
        dashedLine4Button.setIconTextGap(0);
        dashedLine4Button.setMargin(new Insets(0, 0, 0, 0));
        dashedLine4Button.setMinimumSize(new Dimension(16, 16));
        dashedLine4Button.setRequestFocusEnabled(false);
        dashedLine4Button.addActionListener(actionRouter);
        lineStyleToolBar.add(dashedLine4Button);

        copyButton3.setBackground(SystemColor.control);
        copyButton3.setIcon(new ImageIcon(getClass().getResource("/resources/images/lineDashed5.gif")));
        copyButton3.setToolTipText(messages.getString("tt_LineDashed5"));
        copyButton3.setAlignmentX(0.5F);
        copyButton3.setBorderPainted(false);
        copyButton3.setDefaultCapable(false);
        copyButton3.setHorizontalTextPosition(SwingConstants.CENTER);
        copyButton3.setIconTextGap(0);
        copyButton3.setMargin(new Insets(0, 0, 0, 0));
        copyButton3.setMinimumSize(new Dimension(16, 16));
        copyButton3.setRequestFocusEnabled(false);
        copyButton3.addActionListener(actionRouter);
        lineStyleToolBar.add(copyButton3);

        drawAppearancePanel.add(lineStyleToolBar);

        // Line-width strip: six 21-pixel buttons take 6 × 21 = 126 of its 128 pixels.
        lineWidthToolBar.setFloatable(false);
        lineWidthToolBar.setRollover(true);
        lineWidthToolBar.setBorderPainted(false);
        lineWidthToolBar.setMaximumSize(new Dimension(128, 24));
        lineWidthToolBar.setMinimumSize(new Dimension(128, 24));
        lineWidthToolBar.setOpaque(false);
        lineWidthToolBar.setPreferredSize(new Dimension(128, 24));
        lineWidthToolBar.setRequestFocusEnabled(false);
        lineWidthToolBar.setVerifyInputWhenFocusTarget(false);

        // Button for the 1-point line icon, first width choice. It starts with its selected flag
        // set before its listener is added, so no event results.
        layerDownButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/line1pt.gif")));
        layerDownButton.setToolTipText(messages.getString("thinLine"));
        layerDownButton.setAlignmentX(0.5F);
        layerDownButton.setBorderPainted(false);
        layerDownButton.setDefaultCapable(false);
        layerDownButton.setFocusPainted(false);
        layerDownButton.setHorizontalTextPosition(SwingConstants.CENTER);
        layerDownButton.setIconTextGap(1);
        layerDownButton.setMargin(new Insets(0, 0, 0, 0));
        layerDownButton.setMaximumSize(new Dimension(21, 21));
        layerDownButton.setPreferredSize(new Dimension(21, 21));
        layerDownButton.setRequestFocusEnabled(false);
        layerDownButton.setSelected(true);
        layerDownButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        layerDownButton.addActionListener(actionRouter);
        lineWidthToolBar.add(layerDownButton);

        // The width icons rise from 2 to 6 points across the next five buttons; tooltips go from
        // tt_thinLine2 to tt_thickLine2.
        thinLine2Button.setIcon(new ImageIcon(getClass().getResource("/resources/images/line2pt.gif")));
        thinLine2Button.setToolTipText(messages.getString("tt_thinLine2"));
        thinLine2Button.setAlignmentX(0.5F);
        thinLine2Button.setBorderPainted(false);
        thinLine2Button.setDefaultCapable(false);
        thinLine2Button.setHorizontalTextPosition(SwingConstants.CENTER);
        thinLine2Button.setIconTextGap(1);
        thinLine2Button.setMargin(new Insets(0, 0, 0, 0));
        thinLine2Button.setMaximumSize(new Dimension(21, 21));
        thinLine2Button.setPreferredSize(new Dimension(21, 21));
        thinLine2Button.setRequestFocusEnabled(false);
        thinLine2Button.setVerticalTextPosition(SwingConstants.TOP);
        thinLine2Button.addActionListener(actionRouter);
        lineWidthToolBar.add(thinLine2Button);

        alignButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/line3pt.gif")));
        alignButton.setToolTipText(messages.getString("tt_mediumLine1"));
        alignButton.setAlignmentX(0.5F);
        alignButton.setBorderPainted(false);
        alignButton.setDefaultCapable(false);
        alignButton.setFocusPainted(false);
        alignButton.setHorizontalTextPosition(SwingConstants.CENTER);
        alignButton.setIconTextGap(1);
        alignButton.setMargin(new Insets(0, 0, 0, 0));
        alignButton.setMaximumSize(new Dimension(21, 21));
        alignButton.setPreferredSize(new Dimension(21, 21));
        alignButton.setRequestFocusEnabled(false);
        alignButton.setVerticalTextPosition(SwingConstants.TOP);
        alignButton.addActionListener(actionRouter);
        lineWidthToolBar.add(alignButton);

        styleFourButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/line4pt.gif")));
        styleFourButton.setToolTipText(messages.getString("tt_mediumLine2"));
        styleFourButton.setAlignmentX(0.5F);
        styleFourButton.setBorderPainted(false);
        styleFourButton.setDefaultCapable(false);
        styleFourButton.setFocusPainted(false);
        styleFourButton.setHorizontalTextPosition(SwingConstants.CENTER);
        styleFourButton.setIconTextGap(1);
        styleFourButton.setMargin(new Insets(0, 0, 0, 0));
        styleFourButton.setMaximumSize(new Dimension(21, 21));
        styleFourButton.setPreferredSize(new Dimension(21, 21));
        styleFourButton.setRequestFocusEnabled(false);
        styleFourButton.setVerticalTextPosition(SwingConstants.TOP);
        styleFourButton.addActionListener(actionRouter);
        lineWidthToolBar.add(styleFourButton);

        addBookmarkButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/line5pt.gif")));
        addBookmarkButton.setToolTipText(messages.getString("tt_thickLine1"));
        addBookmarkButton.setAlignmentX(0.5F);
        addBookmarkButton.setBorderPainted(false);
        addBookmarkButton.setDefaultCapable(false);
        addBookmarkButton.setFocusPainted(false);
        addBookmarkButton.setHorizontalTextPosition(SwingConstants.CENTER);
        addBookmarkButton.setIconTextGap(1);
        addBookmarkButton.setMargin(new Insets(0, 0, 0, 0));
        addBookmarkButton.setMaximumSize(new Dimension(21, 21));
        addBookmarkButton.setPreferredSize(new Dimension(21, 21));
        addBookmarkButton.setRequestFocusEnabled(false);
        addBookmarkButton.setVerticalTextPosition(SwingConstants.TOP);
        addBookmarkButton.addActionListener(actionRouter);
        lineWidthToolBar.add(addBookmarkButton);

        printButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/line6pt.gif")));
        printButton.setToolTipText(messages.getString("tt_thickLine2"));
        printButton.setAlignmentX(0.5F);
        printButton.setBorderPainted(false);
        printButton.setDefaultCapable(false);
        printButton.setFocusPainted(false);
        printButton.setHorizontalTextPosition(SwingConstants.CENTER);
        printButton.setIconTextGap(1);
        printButton.setMargin(new Insets(0, 0, 0, 0));
        printButton.setMaximumSize(new Dimension(21, 21));
        printButton.setPreferredSize(new Dimension(21, 21));
        printButton.setRequestFocusEnabled(false);
        printButton.setVerticalTextPosition(SwingConstants.TOP);
        printButton.addActionListener(actionRouter);
        lineWidthToolBar.add(printButton);

        drawAppearancePanel.add(lineWidthToolBar);

        compactPanel.add(drawAppearancePanel);

        // Colour box by setBounds: line colour row at y 3, fill colour row at y 20 and opacity
        // slider at y 38.
        lineFillPanel.setBorder(BorderFactory.createEtchedBorder());
        lineFillPanel.setMaximumSize(new Dimension(134, 64));
        lineFillPanel.setOpaque(false);
        lineFillPanel.setPreferredSize(new Dimension(134, 64));
        lineFillPanel.setRequestFocusEnabled(false);
        lineFillPanel.setLayout(null);

        // Line colour check box. It starts checked, enabled and set before its listener, so no
        // initial event.
        lineColorCheckBox.setBackground(SystemColor.control);
        lineColorCheckBox.setSelected(true);
        lineColorCheckBox.setText(messages.getString("line_Color"));
        lineColorCheckBox.setToolTipText(messages.getString("chooseLineColor"));
        lineColorCheckBox.setFocusPainted(false);
        lineColorCheckBox.setMaximumSize(new Dimension(55, 21));
        lineColorCheckBox.setMinimumSize(new Dimension(55, 21));
        lineColorCheckBox.setPreferredSize(new Dimension(55, 21));
        lineColorCheckBox.setRequestFocusEnabled(false);
        lineColorCheckBox.addItemListener(actionRouter);
        lineFillPanel.add(lineColorCheckBox);
        lineColorCheckBox.setBounds(1, 3, 111, 18);

        // Line colour swatch at (113,6), right of the check box that ends at x 112.
        lineColorPanel.setBackground(new Color(51, 51, 51));
        lineColorPanel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        lineColorPanel.setMaximumSize(new Dimension(13, 13));
        lineColorPanel.setPreferredSize(new Dimension(13, 13));
        lineColorPanel.setRequestFocusEnabled(false);
        lineColorPanel.setLayout(new GridLayout(1, 0));

        chooseLineColorButton.setBackground(Color.black);
        chooseLineColorButton.setToolTipText(messages.getString("chooseLineColor"));
        chooseLineColorButton.setAlignmentX(0.5F);
        chooseLineColorButton.setBorderPainted(false);
        chooseLineColorButton.setContentAreaFilled(false);
        chooseLineColorButton.setDefaultCapable(false);
        chooseLineColorButton.setFocusPainted(false);
        chooseLineColorButton.setHorizontalTextPosition(SwingConstants.CENTER);
        chooseLineColorButton.setIconTextGap(1);
        chooseLineColorButton.setMargin(new Insets(0, 0, 0, 0));
        chooseLineColorButton.setMaximumSize(new Dimension(16, 16));
        chooseLineColorButton.setMinimumSize(new Dimension(10, 10));
        chooseLineColorButton.setPreferredSize(new Dimension(13, 13));
        chooseLineColorButton.setRequestFocusEnabled(false);
        chooseLineColorButton.setVerticalTextPosition(SwingConstants.TOP);
        chooseLineColorButton.addActionListener(actionRouter);
        lineColorPanel.add(chooseLineColorButton);

        lineFillPanel.add(lineColorPanel);
        lineColorPanel.setBounds(113, 6, 13, 13);

        // Fill colour check box, starting unchecked, at (1,20).
        fillColorCheckBox.setBackground(SystemColor.control);
        fillColorCheckBox.setText(messages.getString("fill_Color"));
        fillColorCheckBox.setToolTipText(messages.getString("tt_Fill_Color"));
        fillColorCheckBox.setFocusPainted(false);
        fillColorCheckBox.setMaximumSize(new Dimension(55, 21));
        fillColorCheckBox.setMinimumSize(new Dimension(55, 21));
        fillColorCheckBox.setPreferredSize(new Dimension(55, 21));
        fillColorCheckBox.setRequestFocusEnabled(false);
        fillColorCheckBox.addItemListener(actionRouter);
        lineFillPanel.add(fillColorCheckBox);
        fillColorCheckBox.setBounds(1, 20, 111, 18);

        // Fill swatch at (113,23), under the line swatch.
        fillColorPanel.setBackground(new Color(245, 245, 245));
        fillColorPanel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        fillColorPanel.setRequestFocusEnabled(false);
        fillColorPanel.setLayout(new GridLayout(1, 0));

        bookmarkButton.setBackground(Color.gray);
        bookmarkButton.setFont(new Font("Dialog", Font.PLAIN, 8));
        bookmarkButton.setToolTipText(messages.getString("tt_Fill_color"));
        bookmarkButton.setAlignmentX(0.5F);
        bookmarkButton.setBorderPainted(false);
        bookmarkButton.setContentAreaFilled(false);
        bookmarkButton.setDefaultCapable(false);
        bookmarkButton.setEnabled(false);
        bookmarkButton.setFocusPainted(false);
        bookmarkButton.setHorizontalTextPosition(SwingConstants.CENTER);
        bookmarkButton.setIconTextGap(1);
        bookmarkButton.setMargin(new Insets(0, 0, 0, 0));
        bookmarkButton.setMaximumSize(new Dimension(16, 16));
        bookmarkButton.setMinimumSize(new Dimension(10, 10));
        bookmarkButton.setPreferredSize(new Dimension(13, 13));
        bookmarkButton.setRequestFocusEnabled(false);
        bookmarkButton.setVerticalTextPosition(SwingConstants.TOP);
        bookmarkButton.addActionListener(actionRouter);
        fillColorPanel.add(bookmarkButton);

        lineFillPanel.add(fillColorPanel);
        fillColorPanel.setBounds(113, 23, 13, 13);

        // JSlider's default range is 0 to 100, so 100 puts the knob at the far right. The change
        // listener fires repeatedly while the knob is dragged, with getValueIsAdjusting true until
        // release; the slider starts disabled.
        opacitySlider.setValue(100);
        opacitySlider.setEnabled(false);
        opacitySlider.setMaximumSize(new Dimension(124, 24));
        opacitySlider.setPreferredSize(new Dimension(124, 24));
        opacitySlider.addChangeListener(actionRouter);
        lineFillPanel.add(opacitySlider);
        opacitySlider.setBounds(3, 38, 124, 19);

        compactPanel.add(lineFillPanel);

        // Graphic size grid with the same coordinates as the position grid: columns at x 21 and
        // 83, rows at y 6 and 29.
        graphicSizePanel.setBorder(BorderFactory.createEtchedBorder());
        graphicSizePanel.setMaximumSize(new Dimension(134, 56));
        graphicSizePanel.setMinimumSize(new Dimension(134, 56));
        graphicSizePanel.setOpaque(false);
        graphicSizePanel.setRequestFocusEnabled(false);
        graphicSizePanel.setLayout(null);

        secondXLabel.setFont(defaultFont);
        secondXLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        secondXLabel.setText(messages.getString("fdGui.ffLabelX4.text"));
        secondXLabel.setRequestFocusEnabled(false);
        graphicSizePanel.add(secondXLabel);
        secondXLabel.setBounds(3, 6, 15, 20);

        secondWidthLabel.setFont(defaultFont);
        secondWidthLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        secondWidthLabel.setText(messages.getString("W"));
        secondWidthLabel.setRequestFocusEnabled(false);
        graphicSizePanel.add(secondWidthLabel);
        secondWidthLabel.setBounds(-2, 29, 20, 20);

        // Tab order here is also row by row: (21,6), (83,6), (21,29), (83,29), then back. None of
        // these four fields is disabled at creation.
        secondXField.setHorizontalAlignment(SwingConstants.CENTER);
        secondXField.setNextFocusableComponent(secondX2Field);
        secondXField.addActionListener(actionRouter);
        secondXField.addKeyListener(actionRouter);
        graphicSizePanel.add(secondXField);
        secondXField.setBounds(21, 6, 44, 20);

        secondWidthField.setHorizontalAlignment(SwingConstants.CENTER);
        secondWidthField.setNextFocusableComponent(bottomMarginField);
        secondWidthField.addKeyListener(actionRouter);
        graphicSizePanel.add(secondWidthField);
        secondWidthField.setBounds(21, 29, 44, 20);

        secondX2Label.setFont(defaultFont);
        secondX2Label.setHorizontalAlignment(SwingConstants.RIGHT);
        secondX2Label.setText(messages.getString("fdGui.ffLabelX6.text"));
        secondX2Label.setRequestFocusEnabled(false);
        graphicSizePanel.add(secondX2Label);
        secondX2Label.setBounds(66, 6, 14, 20);

        secondHeightLabel.setFont(defaultFont);
        secondHeightLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        secondHeightLabel.setText(messages.getString("H"));
        secondHeightLabel.setRequestFocusEnabled(false);
        graphicSizePanel.add(secondHeightLabel);
        secondHeightLabel.setBounds(66, 29, 14, 20);

        bottomMarginField.setHorizontalAlignment(SwingConstants.CENTER);
        bottomMarginField.setNextFocusableComponent(secondXField);
        bottomMarginField.addKeyListener(actionRouter);
        graphicSizePanel.add(bottomMarginField);
        bottomMarginField.setBounds(83, 29, 44, 20);

        secondX2Field.setHorizontalAlignment(SwingConstants.CENTER);
        secondX2Field.setNextFocusableComponent(secondWidthField);
        secondX2Field.addKeyListener(actionRouter);
        graphicSizePanel.add(secondX2Field);
        secondX2Field.setBounds(83, 6, 44, 20);

        compactPanel.add(graphicSizePanel);

        toolBar2.add(compactPanel);

        // The side bar goes to the EAST slot, where BorderLayout gives it its preferred 154-pixel
        // width.
        centerPanel.add(toolBar2, BorderLayout.EAST);

        // Split pane in the default horizontal orientation: thumbnails and bookmarks in the left
        // 248 pixels, the page canvas on the right, with a 3-pixel divider.
        mainSplitPane.setDividerLocation(248);
        mainSplitPane.setDividerSize(3);

        // Left column split vertically. With the divider 30 pixels from the top, the thumbnail
        // pane starts just tall enough for its 24-pixel header and the bookmark pane takes the
        // rest; zero minimum sizes let the divider move anywhere.
        splitPane.setDividerLocation(30);
        splitPane.setDividerSize(3);
        splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        splitPane.setMinimumSize(new Dimension(0, 0));
        splitPane.setPreferredSize(new Dimension(200, 420));

        // Thumbnail pane: header at PAGE_START, scroll area at CENTER; its 30-pixel minimum height
        // matches the initial divider.
        thumbnailPanel.setBorder(BorderFactory.createEtchedBorder());
        thumbnailPanel.setMinimumSize(new Dimension(0, 30));
        thumbnailPanel.setPreferredSize(new Dimension(200, 390));
        thumbnailPanel.setLayout(new BorderLayout());

        thumbnailHeaderPanel.setBorder(BorderFactory.createEtchedBorder());
        thumbnailHeaderPanel.setMaximumSize(new Dimension(100, 24));
        thumbnailHeaderPanel.setMinimumSize(new Dimension(10, 24));
        thumbnailHeaderPanel.setPreferredSize(new Dimension(10, 24));
        // Header row with GridBagLayout. With the default relative grid position, cells follow add
        // order: minus button, plus button, label, spacer, show/hide button.
        thumbnailHeaderPanel.setLayout(new GridBagLayout());

        thumbMinusButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/zoomminus-d.gif")));
        thumbMinusButton.setText(messages.getString("fdGui.thumbScaleMinus.text"));
        thumbMinusButton.setBorder(null);
        thumbMinusButton.setBorderPainted(false);
        thumbMinusButton.setContentAreaFilled(false);
        thumbMinusButton.setDefaultCapable(false);
        thumbMinusButton.setMargin(new Insets(0, 0, 0, 0));
        thumbMinusButton.setMaximumSize(new Dimension(20, 20));
        thumbMinusButton.setMinimumSize(new Dimension(20, 20));
        thumbMinusButton.setPreferredSize(new Dimension(20, 20));
        thumbMinusButton.addActionListener(actionRouter);

        GridBagConstraints gridBagConstraints;
        gridBagConstraints = new GridBagConstraints();
        // 1-pixel left inset keeps the minus button off the header border.
        gridBagConstraints.insets = new Insets(0, 1, 0, 0);
        thumbnailHeaderPanel.add(thumbMinusButton, gridBagConstraints);

        thumbPlusButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/zoomplus-d.gif")));
        thumbPlusButton.setText(messages.getString("fdGui.thumbScalePlus.text"));
        thumbPlusButton.setBorder(null);
        thumbPlusButton.setBorderPainted(false);
        thumbPlusButton.setContentAreaFilled(false);
        thumbPlusButton.setDefaultCapable(false);
        thumbPlusButton.setMargin(new Insets(0, 0, 0, 0));
        thumbPlusButton.setMaximumSize(new Dimension(20, 20));
        thumbPlusButton.setMinimumSize(new Dimension(20, 20));
        thumbPlusButton.setPreferredSize(new Dimension(20, 20));
        thumbPlusButton.addActionListener(actionRouter);
        // Default constraints give the plus button no weight and no insets.
        thumbnailHeaderPanel.add(thumbPlusButton, new GridBagConstraints());

        thumbnailLabel.setHorizontalAlignment(SwingConstants.CENTER);
        thumbnailLabel.setText(messages.getString("fdGui.thumbnail.text"));
        thumbnailLabel.setHorizontalTextPosition(SwingConstants.LEADING);
        thumbnailLabel.setIconTextGap(20);
        thumbnailLabel.setInheritsPopupMenu(false);
        thumbnailLabel.setMaximumSize(new Dimension(80, 20));
        thumbnailLabel.setMinimumSize(new Dimension(0, 20));
        thumbnailLabel.setPreferredSize(new Dimension(80, 20));

        gridBagConstraints = new GridBagConstraints();
        // Weight 1.0 hands all spare width to the label, pushing the spacer and show/hide button
        // to the right edge.
        gridBagConstraints.weightx = 1.0;

        thumbnailHeaderPanel.add(thumbnailLabel, gridBagConstraints);

        // Empty 20x20 panel that keeps a gap before the show/hide button.
        thumbnailSpacer.setMinimumSize(new Dimension(15, 15));
        thumbnailSpacer.setPreferredSize(new Dimension(20, 20));

        thumbnailHeaderPanel.add(thumbnailSpacer, new GridBagConstraints());

        // Show/hide button with a 14-point bold Tahoma font, no border and no painted content
        // area.
        panelToggleButton.setFont(new Font("Tahoma", Font.BOLD, 14));
        panelToggleButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/show.gif")));
        panelToggleButton.setText(messages.getString("fdGui.thumbNailShowHide.text"));
        panelToggleButton.setBorder(null);
        panelToggleButton.setBorderPainted(false);
        panelToggleButton.setContentAreaFilled(false);
        panelToggleButton.setDefaultCapable(false);
        panelToggleButton.setMargin(new Insets(0, 0, 0, 0));
        panelToggleButton.setMaximumSize(new Dimension(20, 20));
        panelToggleButton.setMinimumSize(new Dimension(20, 20));
        panelToggleButton.setPreferredSize(new Dimension(20, 20));
        panelToggleButton.addActionListener(actionRouter);

        gridBagConstraints = new GridBagConstraints();
        // 2-pixel right inset keeps the button off the header border.
        gridBagConstraints.insets = new Insets(0, 0, 0, 2);
        thumbnailHeaderPanel.add(panelToggleButton, gridBagConstraints);

        thumbnailPanel.add(thumbnailHeaderPanel, BorderLayout.PAGE_START);

        // Scroll area for thumbnails; no view is set here, so it starts empty.
        documentScroll.setMinimumSize(new Dimension(0, 0));
        documentScroll.setPreferredSize(new Dimension(100, 362));
        thumbnailPanel.add(documentScroll, BorderLayout.CENTER);

        splitPane.setTopComponent(thumbnailPanel);

        // Bookmark pane: heading label at PAGE_START, tree in a scroll pane at CENTER.
        bookmarkPanel.setBorder(BorderFactory.createEtchedBorder());
        bookmarkPanel.setMinimumSize(new Dimension(0, 30));
        bookmarkPanel.setPreferredSize(new Dimension(200, 390));
        bookmarkPanel.setLayout(new BorderLayout());

        bookmarkLabel.setHorizontalAlignment(SwingConstants.CENTER);
        bookmarkLabel.setText(messages.getString("fdGui.bookmark.text"));
        bookmarkLabel.setToolTipText(messages.getString("tool_tip_bookmark"));
        bookmarkLabel.setBorder(BorderFactory.createEtchedBorder());
        bookmarkLabel.setHorizontalTextPosition(SwingConstants.LEADING);
        bookmarkLabel.setIconTextGap(20);
        bookmarkLabel.setInheritsPopupMenu(false);
        bookmarkLabel.setMaximumSize(new Dimension(34, 24));
        bookmarkLabel.setMinimumSize(new Dimension(0, 24));
        bookmarkLabel.setPreferredSize(new Dimension(34, 24));
        bookmarkPanel.add(bookmarkLabel, BorderLayout.PAGE_START);

        bookmarkScroll.setMinimumSize(new Dimension(0, 0));
        bookmarkScroll.setPreferredSize(new Dimension(100, 362));

        // Bookmark tree. With a null model it shows nothing until a model is set. The root is
        // hidden but handles are shown, so top-level nodes get expand controls; rows are a fixed
        // 18 pixels, and cells are drawn by TreeNodeRenderer and can be edited.
        bookmarkTree.setFont(defaultFont);
        bookmarkTree.setModel(null);
        bookmarkTree.setCellRenderer(new TreeNodeRenderer());
        bookmarkTree.setEditable(true);
        bookmarkTree.setRequestFocusEnabled(false);
        bookmarkTree.setRootVisible(false);
        bookmarkTree.setRowHeight(18);
        bookmarkTree.setShowsRootHandles(true);
        // Expansion and selection changes go to the router; no mouse listener is added to the tree
        // here.
        bookmarkTree.addTreeExpansionListener(actionRouter);
        bookmarkTree.addTreeSelectionListener(actionRouter);
        bookmarkScroll.setViewportView(bookmarkTree);

        bookmarkPanel.add(bookmarkScroll, BorderLayout.CENTER);

        splitPane.setBottomComponent(bookmarkPanel);

        mainSplitPane.setLeftComponent(splitPane);

        // Canvas scroll pane in the same blue-grey as the page container, with control-coloured
        // scroll bars.
        scrollPane.setBackground(new Color(102, 102, 150));
        scrollPane.setMinimumSize(new Dimension(100, 100));
        scrollPane.setOpaque(false);
        scrollPane.setPreferredSize(new Dimension(623, 577));
        scrollPane.getVerticalScrollBar().setBackground(SystemColor.control);
        scrollPane.getHorizontalScrollBar().setBackground(SystemColor.control);

        pageContainer.setBackground(new Color(102, 102, 150));
        pageContainer.setRequestFocusEnabled(false);
        pageContainer.setLayout(new FlowLayout(FlowLayout.CENTER, 3, 3));
        scrollPane.setViewportView(pageContainer);

        mainSplitPane.setRightComponent(scrollPane);

        centerPanel.add(mainSplitPane, BorderLayout.CENTER);

        rootPanel.add(centerPanel, BorderLayout.CENTER);

        // Status bar laid out on a LINE_AXIS BoxLayout, 22 pixels high. Spare width goes mainly to
        // the left section, whose maximum width is 32767, while the other sections have small
        // maxima.
        statusBar.setBackground(SystemColor.control);
        statusBar.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
        statusBar.setMaximumSize(new Dimension(32767, 22));
        statusBar.setMinimumSize(new Dimension(28, 22));
        statusBar.setPreferredSize(new Dimension(623, 22));
        statusBar.setLayout(new BoxLayout(statusBar, BoxLayout.LINE_AXIS));

        statusLeftPanel.setBackground(SystemColor.control);
        // Lowered bevel built from control colours; the other three sections reuse this same
        // object.
        statusLeftPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED, SystemColor.controlHighlight, SystemColor.control, SystemColor.control, SystemColor.controlShadow));
        statusLeftPanel.setMaximumSize(new Dimension(32767, 22));
        statusLeftPanel.setMinimumSize(new Dimension(200, 22));
        statusLeftPanel.setPreferredSize(new Dimension(150, 22));
        statusLeftPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 2));

        // Status message label. FlowLayout gives it its preferred 1000-pixel width, so text beyond
        // the section's width is cut off at the section's edge.
        statusLabel2.setFont(defaultFont);
        statusLabel2.setHorizontalAlignment(SwingConstants.LEFT);
        statusLabel2.setHorizontalTextPosition(SwingConstants.LEFT);
        statusLabel2.setMaximumSize(new Dimension(800, 13));
        statusLabel2.setMinimumSize(new Dimension(6, 13));
        statusLabel2.setPreferredSize(new Dimension(1000, 13));
        statusLeftPanel.add(statusLabel2);

        statusBar.add(statusLeftPanel);

        pageSeparator.setForeground(SystemColor.control);
        pageSeparator.setOrientation(SwingConstants.VERTICAL);
        pageSeparator.setMaximumSize(new Dimension(2, 10));
        pageSeparator.setMinimumSize(new Dimension(2, 10));
        pageSeparator.setPreferredSize(new Dimension(2, 10));
        statusBar.add(pageSeparator);

        progressPanel.setBackground(SystemColor.control);
        // Takes the left section's border object instead of making a new one, so all status
        // sections share one bevel. Replacing statusLeftPanel's border later does not change the
        // others.
        progressPanel.setBorder(statusLeftPanel.getBorder());
        progressPanel.setMaximumSize(new Dimension(47, 22));
        progressPanel.setMinimumSize(new Dimension(47, 22));
        progressPanel.setPreferredSize(new Dimension(150, 22));
        // Null layout: the title label and the progress bar are placed at overlapping bounds in
        // the same area.
        progressPanel.setLayout(null);

        titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        titleLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        titleLabel.setMaximumSize(new Dimension(150, 13));
        titleLabel.setMinimumSize(new Dimension(47, 13));
        titleLabel.setPreferredSize(new Dimension(148, 13));
        progressPanel.add(titleLabel);
        titleLabel.setBounds(0, 4, 148, 13);

        // Indeterminate bar with a painted string from fdGui.progress.string, so it animates
        // without a value.
        progressBar.setIndeterminate(true);
        progressBar.setMaximumSize(new Dimension(150, 19));
        progressBar.setPreferredSize(new Dimension(100, 19));
        progressBar.setString(messages.getString("fdGui.progress.string"));
        progressBar.setStringPainted(true);
        progressPanel.add(progressBar);
        progressBar.setBounds(3, 2, 140, 16);

        statusBar.add(progressPanel);

        printSeparator.setForeground(SystemColor.control);
        printSeparator.setOrientation(SwingConstants.VERTICAL);
        printSeparator.setMaximumSize(new Dimension(2, 10));
        printSeparator.setMinimumSize(new Dimension(2, 10));
        printSeparator.setPreferredSize(new Dimension(2, 10));
        statusBar.add(printSeparator);

        // Page status section, fixed at 95 pixels.
        pageStatusPanel.setBackground(SystemColor.control);
        pageStatusPanel.setBorder(statusLeftPanel.getBorder());
        pageStatusPanel.setMaximumSize(new Dimension(95, 22));
        pageStatusPanel.setMinimumSize(new Dimension(95, 22));
        pageStatusPanel.setPreferredSize(new Dimension(95, 22));
        pageStatusPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 2));

        pageLabel.setFont(defaultFont);
        pageLabel.setHorizontalAlignment(SwingConstants.LEFT);
        pageLabel.setText(messages.getString("fdGui.statusS.text"));
        pageLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        pageLabel.setMaximumSize(new Dimension(80, 13));
        pageLabel.setMinimumSize(new Dimension(6, 13));
        pageLabel.setPreferredSize(new Dimension(100, 13));
        pageStatusPanel.add(pageLabel);

        statusBar.add(pageStatusPanel);

        exportSeparator.setForeground(SystemColor.control);
        exportSeparator.setOrientation(SwingConstants.VERTICAL);
        exportSeparator.setMaximumSize(new Dimension(2, 10));
        exportSeparator.setMinimumSize(new Dimension(2, 10));
        exportSeparator.setPreferredSize(new Dimension(2, 10));
        statusBar.add(exportSeparator);

        // Right status section, fixed at 57 pixels: the text from fdGui.statusR.text at x 5 and a
        // 13x13 corner image at x 44.
        rightStatusPanel.setBackground(SystemColor.control);
        rightStatusPanel.setBorder(statusLeftPanel.getBorder());
        rightStatusPanel.setMaximumSize(new Dimension(57, 22));
        rightStatusPanel.setMinimumSize(new Dimension(57, 22));
        rightStatusPanel.setPreferredSize(new Dimension(57, 22));
        rightStatusPanel.setLayout(null);

        unitLabel.setFont(defaultFont);
        unitLabel.setHorizontalAlignment(SwingConstants.LEFT);
        unitLabel.setText(messages.getString("fdGui.statusR.text"));
        unitLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        unitLabel.setMaximumSize(new Dimension(47, 14));
        unitLabel.setMinimumSize(new Dimension(47, 13));
        unitLabel.setPreferredSize(new Dimension(47, 13));
        rightStatusPanel.add(unitLabel);
        unitLabel.setBounds(5, 4, 40, 13);

        cornerLabel.setBackground(SystemColor.control);
        cornerLabel.setHorizontalAlignment(SwingConstants.LEFT);
        cornerLabel.setIcon(new ImageIcon(getClass().getResource("/resources/images/ecke.gif")));
        cornerLabel.setVerticalAlignment(SwingConstants.TOP);
        cornerLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        cornerLabel.setIconTextGap(0);
        rightStatusPanel.add(cornerLabel);
        cornerLabel.setBounds(44, 7, 13, 13);

        statusBar.add(rightStatusPanel);

        rootPanel.add(statusBar, BorderLayout.SOUTH);

        // The root panel fills the frame's content pane.
        getContentPane().add(rootPanel, BorderLayout.CENTER);

        // Menu bar order follows the add calls: File, Edit, View, Document, Tools, Help.
        menuBar.setBackground(SystemColor.control);
        menuBar.setRequestFocusEnabled(false);

        // File menu, labelled from the File key.
        fileMenu2.setBackground(SystemColor.control);
        fileMenu2.setText(messages.getString("File"));
        fileMenu2.setRequestFocusEnabled(false);

        newItem.setAccelerator(newKey);
        newItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/newFile.png")));
        newItem.setMnemonic('N');
        newItem.setText(messages.getString("New"));
        newItem.setRequestFocusEnabled(false);
        newItem.addActionListener(actionRouter);
        fileMenu2.add(newItem);

        // Open item with Ctrl+O and mnemonic O.
        pageNumbersMenuItem.setAccelerator(openKey);
        pageNumbersMenuItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/openFile.png")));
        pageNumbersMenuItem.setMnemonic('O');
        pageNumbersMenuItem.setText(messages.getString("Open"));
        pageNumbersMenuItem.setRequestFocusEnabled(false);
        pageNumbersMenuItem.addActionListener(actionRouter);
        fileMenu2.add(pageNumbersMenuItem);

        // Close item with Ctrl+W and mnemonic C.
        closeMenuItem.setAccelerator(closeKey);
        closeMenuItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/menu-space.gif")));
        closeMenuItem.setMnemonic('C');
        closeMenuItem.setText(messages.getString("Close"));
        closeMenuItem.setRequestFocusEnabled(false);
        closeMenuItem.addActionListener(actionRouter);
        fileMenu2.add(closeMenuItem);

        fileSeparator1.setRequestFocusEnabled(false);
        fileMenu2.add(fileSeparator1);

        // Save item with Ctrl+S and mnemonic S; it starts disabled.
        printSetupMenuItem.setAccelerator(saveKey);
        printSetupMenuItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/save.png")));
        printSetupMenuItem.setMnemonic('S');
        printSetupMenuItem.setText(messages.getString("Save"));
        printSetupMenuItem.setEnabled(false);
        printSetupMenuItem.setRequestFocusEnabled(false);
        printSetupMenuItem.addActionListener(actionRouter);
        fileMenu2.add(printSetupMenuItem);

        // Save As item with no accelerator; it starts disabled.
        saveAsMenuItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/menu-space.gif")));
        saveAsMenuItem.setText(messages.getString("Save_As"));
        saveAsMenuItem.setEnabled(false);
        saveAsMenuItem.setRequestFocusEnabled(false);
        saveAsMenuItem.addActionListener(actionRouter);
        fileMenu2.add(saveAsMenuItem);

        fileSeparator2.setRequestFocusEnabled(false);
        fileMenu2.add(fileSeparator2);

        // Item labelled from Export_Pdf, disabled at start.
        exportPdfMenuItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/acro-m.gif")));
        exportPdfMenuItem.setText(messages.getString("Export_Pdf"));
        exportPdfMenuItem.setEnabled(false);
        exportPdfMenuItem.setRequestFocusEnabled(false);
        exportPdfMenuItem.addActionListener(actionRouter);
        fileMenu2.add(exportPdfMenuItem);

        fileSeparator3.setRequestFocusEnabled(false);
        fileMenu2.add(fileSeparator3);

        // FDF import and export items, both disabled at start.
        importFdfItem.setText(messages.getString("importFdf"));
        importFdfItem.setEnabled(false);
        importFdfItem.setRequestFocusEnabled(false);
        importFdfItem.addActionListener(actionRouter);
        fileMenu2.add(importFdfItem);

        exportFdfMenuItem.setText(messages.getString("Export_Fdf"));
        exportFdfMenuItem.setEnabled(false);
        exportFdfMenuItem.setRequestFocusEnabled(false);
        exportFdfMenuItem.addActionListener(actionRouter);
        fileMenu2.add(exportFdfMenuItem);

        fileSeparator4.setRequestFocusEnabled(false);
        fileMenu2.add(fileSeparator4);

        // Print item with mnemonic P and no accelerator; it starts disabled.
        fieldsItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/print.png")));
        fieldsItem.setMnemonic('P');
        fieldsItem.setText(messages.getString("Print"));
        fieldsItem.setEnabled(false);
        fieldsItem.setRequestFocusEnabled(false);
        fieldsItem.addActionListener(actionRouter);
        fileMenu2.add(fieldsItem);

        fileSeparator5.setRequestFocusEnabled(false);
        fileMenu2.add(fileSeparator5);

        // Five recent-file slots with mnemonics 1 to 5 and the same icon; none gets text here.
        recentFile1Item.setIcon(new ImageIcon(getClass().getResource("/resources/images/defaultNode.gif")));
        recentFile1Item.setMnemonic('1');
        recentFile1Item.setRequestFocusEnabled(false);
        recentFile1Item.addActionListener(actionRouter);
        fileMenu2.add(recentFile1Item);

        recentFile2Item.setIcon(new ImageIcon(getClass().getResource("/resources/images/defaultNode.gif")));
        recentFile2Item.setMnemonic('2');
        recentFile2Item.setRequestFocusEnabled(false);
        recentFile2Item.addActionListener(actionRouter);
        fileMenu2.add(recentFile2Item);

        recentFile3Item.setIcon(new ImageIcon(getClass().getResource("/resources/images/defaultNode.gif")));
        recentFile3Item.setMnemonic('3');
        recentFile3Item.setRequestFocusEnabled(false);
        recentFile3Item.addActionListener(actionRouter);
        fileMenu2.add(recentFile3Item);

        recentFile4Item.setIcon(new ImageIcon(getClass().getResource("/resources/images/defaultNode.gif")));
        recentFile4Item.setMnemonic('4');
        recentFile4Item.setRequestFocusEnabled(false);
        recentFile4Item.addActionListener(actionRouter);
        fileMenu2.add(recentFile4Item);

        recentFile5Item.setIcon(new ImageIcon(getClass().getResource("/resources/images/defaultNode.gif")));
        recentFile5Item.setMnemonic('5');
        recentFile5Item.setRequestFocusEnabled(false);
        recentFile5Item.addActionListener(actionRouter);
        fileMenu2.add(recentFile5Item);

        fileMenuSeparator2.setRequestFocusEnabled(false);
        fileMenu2.add(fileMenuSeparator2);

        // Exit item with mnemonic E and no accelerator.
        exitItem.setMnemonic('E');
        exitItem.setText(messages.getString("Exit"));
        exitItem.setRequestFocusEnabled(false);
        exitItem.addActionListener(actionRouter);
        fileMenu2.add(exitItem);

        menuBar.add(fileMenu2);

        // Edit menu, labelled from the Edit key; every item in it starts disabled.
        fileMenu3.setBackground(SystemColor.control);
        fileMenu3.setText(messages.getString("Edit"));
        fileMenu3.setRequestFocusEnabled(false);

        // Undo item with Ctrl+Z.
        clearFieldsItem.setAccelerator(undoKey);
        clearFieldsItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/undo.gif")));
        clearFieldsItem.setText(messages.getString("Undo"));
        clearFieldsItem.setEnabled(false);
        clearFieldsItem.setRequestFocusEnabled(false);
        clearFieldsItem.addActionListener(actionRouter);
        fileMenu3.add(clearFieldsItem);

        menuSeparator3.setRequestFocusEnabled(false);
        fileMenu3.add(menuSeparator3);

        // Cut item with Ctrl+X and mnemonic X.
        cutItem.setAccelerator(cutKey);
        cutItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/cut.gif")));
        cutItem.setMnemonic('X');
        cutItem.setText(messages.getString("Cut"));
        cutItem.setEnabled(false);
        cutItem.setRequestFocusEnabled(false);
        cutItem.addActionListener(actionRouter);
        fileMenu3.add(cutItem);

        // Copy item with Ctrl+C and mnemonic C.
        copyItem.setAccelerator(copyKey);
        copyItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/copy.gif")));
        copyItem.setMnemonic('C');
        copyItem.setText(messages.getString("Copy"));
        copyItem.setEnabled(false);
        copyItem.setRequestFocusEnabled(false);
        copyItem.addActionListener(actionRouter);
        fileMenu3.add(copyItem);

        // Plain copy item with Ctrl+Shift+C and no mnemonic.
        copyPlainItem.setAccelerator(copyKeyStroke);
        copyPlainItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/copyPlain.gif")));
        copyPlainItem.setText(messages.getString("CopyPlain"));
        copyPlainItem.setEnabled(false);
        copyPlainItem.setRequestFocusEnabled(false);
        copyPlainItem.addActionListener(actionRouter);
        fileMenu3.add(copyPlainItem);

        // Paste item with Ctrl+V and mnemonic V.
        addLinkMenuItem.setAccelerator(pasteKey);
        addLinkMenuItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/paste.gif")));
        addLinkMenuItem.setMnemonic('V');
        addLinkMenuItem.setText(messages.getString("Paste"));
        addLinkMenuItem.setEnabled(false);
        addLinkMenuItem.setRequestFocusEnabled(false);
        addLinkMenuItem.addActionListener(actionRouter);
        fileMenu3.add(addLinkMenuItem);

        // Select-all item with Ctrl+A and mnemonic A.
        printSetupItem.setAccelerator(selectAllKey);
        printSetupItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/menu-space.gif")));
        printSetupItem.setMnemonic('A');
        printSetupItem.setText(messages.getString("selectAll"));
        printSetupItem.setEnabled(false);
        printSetupItem.setRequestFocusEnabled(false);
        printSetupItem.addActionListener(actionRouter);
        fileMenu3.add(printSetupItem);

        menuSeparator2.setRequestFocusEnabled(false);
        fileMenu3.add(menuSeparator2);

        // Key code 127 is KeyEvent.VK_DELETE and modifier 0 means none, so the plain Delete key
        // triggers this item.
        actualSizeItem.setAccelerator(KeyStroke.getKeyStroke(127, 0));
        actualSizeItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/delete.png")));
        actualSizeItem.setText(messages.getString("Delete"));
        actualSizeItem.setEnabled(false);
        actualSizeItem.setRequestFocusEnabled(false);
        actualSizeItem.addActionListener(actionRouter);
        fileMenu3.add(actualSizeItem);

        menuBar.add(fileMenu3);

        // View menu, labelled from the View key.
        viewMenu.setBackground(SystemColor.control);
        viewMenu.setText(messages.getString("View"));
        viewMenu.setRequestFocusEnabled(false);

        // Bookmark pane check item; check.gif replaces the icon only while it is checked.
        bookmarkItem.setText(messages.getString("fdGui.itemBookmark.text"));
        bookmarkItem.setRequestFocusEnabled(false);
        bookmarkItem.setSelectedIcon(new ImageIcon(getClass().getResource("/resources/images/check.gif")));
        bookmarkItem.addActionListener(actionRouter);
        viewMenu.add(bookmarkItem);

        // Check item labelled from the Ruler key.
        previewCheckItem.setText(messages.getString("Ruler"));
        previewCheckItem.setRequestFocusEnabled(false);
        previewCheckItem.addActionListener(actionRouter);
        viewMenu.add(previewCheckItem);

        gridCheckItem.setText(messages.getString("Grid"));
        gridCheckItem.setRequestFocusEnabled(false);
        gridCheckItem.addActionListener(actionRouter);
        viewMenu.add(gridCheckItem);

        consoleItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/lfH.gif")));
        consoleItem.setText(messages.getString("fdGui.itemConsole.text"));
        consoleItem.setRequestFocusEnabled(false);
        consoleItem.addActionListener(actionRouter);
        viewMenu.add(consoleItem);

        viewSeparator0.setRequestFocusEnabled(false);
        viewMenu.add(viewSeparator0);

        // Five independent check items follow, labelled from InsertBackground, Text_Editor,
        // Images, Drawing and Text_Rows, plus a sixth from Form_Fields. They are not in a button
        // group, so several can be checked at once.
        confirmExitCheckItem.setText(messages.getString("InsertBackground"));
        confirmExitCheckItem.setRequestFocusEnabled(false);
        confirmExitCheckItem.addActionListener(actionRouter);
        viewMenu.add(confirmExitCheckItem);

        hiddenCheck.setText(messages.getString("Text_Editor"));
        hiddenCheck.setRequestFocusEnabled(false);
        hiddenCheck.addActionListener(actionRouter);
        viewMenu.add(hiddenCheck);

        autoSaveItem.setText(messages.getString("Images"));
        autoSaveItem.setRequestFocusEnabled(false);
        autoSaveItem.addActionListener(actionRouter);
        viewMenu.add(autoSaveItem);

        lockedCheck.setText(messages.getString("Drawing"));
        lockedCheck.setRequestFocusEnabled(false);
        lockedCheck.addActionListener(actionRouter);
        viewMenu.add(lockedCheck);

        printCheck.setText(messages.getString("Text_Rows"));
        printCheck.setRequestFocusEnabled(false);
        printCheck.addActionListener(actionRouter);
        viewMenu.add(printCheck);

        // Form_Fields check item, the only one of that set checked at start; it is checked before
        // its listener is added.
        rulerMenuItem.setSelected(true);
        rulerMenuItem.setText(messages.getString("Form_Fields"));
        rulerMenuItem.setRequestFocusEnabled(false);
        rulerMenuItem.addActionListener(actionRouter);
        viewMenu.add(rulerMenuItem);

        viewSeparator1.setRequestFocusEnabled(false);
        viewMenu.add(viewSeparator1);

        // View mode check item on F11.
        autoRefreshCheckItem.setAccelerator(fullScreenKey);
        autoRefreshCheckItem.setText(messages.getString("View_mode"));
        autoRefreshCheckItem.setRequestFocusEnabled(false);
        autoRefreshCheckItem.addActionListener(actionRouter);
        viewMenu.add(autoRefreshCheckItem);

        // Layout check item on F12.
        showGridItem2.setAccelerator(f12Key);
        showGridItem2.setText(messages.getString("Layout"));
        showGridItem2.setRequestFocusEnabled(false);
        showGridItem2.addActionListener(actionRouter);
        viewMenu.add(showGridItem2);

        // TestMode check item on F9.
        showGridItem.setAccelerator(f9KeyStroke);
        showGridItem.setText(messages.getString("TestMode"));
        showGridItem.setRequestFocusEnabled(false);
        showGridItem.addActionListener(actionRouter);
        viewMenu.add(showGridItem);

        // EnableAll check item on Ctrl+F12.
        enableAllItem.setAccelerator(ctrlPreviewKey);
        enableAllItem.setText(messages.getString("EnableAll"));
        enableAllItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/menu-space.gif")));
        enableAllItem.setRequestFocusEnabled(false);
        enableAllItem.addActionListener(actionRouter);
        viewMenu.add(enableAllItem);

        viewSeparator2.setRequestFocusEnabled(false);
        viewMenu.add(viewSeparator2);

        // Key code 521 is KeyEvent.VK_PLUS and modifier 2 is the Ctrl mask, so Ctrl+Plus zooms in.
        fitWidthItem.setAccelerator(KeyStroke.getKeyStroke(521, 2));
        fitWidthItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/zoomIn.gif")));
        fitWidthItem.setText(messages.getString("Zoom_In"));
        fitWidthItem.setRequestFocusEnabled(false);
        fitWidthItem.addActionListener(actionRouter);
        viewMenu.add(fitWidthItem);

        // Key code 45 is KeyEvent.VK_MINUS with the Ctrl mask, so Ctrl+Minus zooms out.
        aboutMenuItem.setAccelerator(KeyStroke.getKeyStroke(45, 2));
        aboutMenuItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/zoomOut.gif")));
        aboutMenuItem.setText(messages.getString("Zoom_Out"));
        aboutMenuItem.setRequestFocusEnabled(false);
        aboutMenuItem.addActionListener(actionRouter);
        viewMenu.add(aboutMenuItem);

        // Key code 520 is KeyEvent.VK_NUMBER_SIGN with the Ctrl mask; this item, labelled from
        // fdGui.itemZoom100.text, starts disabled.
        exitMenuItem.setAccelerator(KeyStroke.getKeyStroke(520, 2));
        exitMenuItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/menu-space.gif")));
        exitMenuItem.setText(messages.getString("fdGui.itemZoom100.text"));
        exitMenuItem.setEnabled(false);
        exitMenuItem.setRequestFocusEnabled(false);
        exitMenuItem.addActionListener(actionRouter);
        viewMenu.add(exitMenuItem);

        viewSeparator3.setRequestFocusEnabled(false);
        viewMenu.add(viewSeparator3);

        // Item labelled from the preview key, last in the View menu.
        previewItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/testSingle.png")));
        previewItem.setText(messages.getString("preview"));
        previewItem.setRequestFocusEnabled(false);
        previewItem.addActionListener(actionRouter);
        viewMenu.add(previewItem);

        menuBar.add(viewMenu);

        // Document menu, labelled from the Document key.
        documentMenu.setBackground(SystemColor.control);
        documentMenu.setText(messages.getString("Document"));
        documentMenu.setRequestFocusEnabled(false);

        // Document properties item, first in the menu.
        documentPropertiesItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/menu-space.gif")));
        documentPropertiesItem.setText(messages.getString("Properties"));
        documentPropertiesItem.setRequestFocusEnabled(false);
        documentPropertiesItem.addActionListener(actionRouter);
        documentMenu.add(documentPropertiesItem);

        documentSeparator1.setRequestFocusEnabled(false);
        documentMenu.add(documentSeparator1);

        // Background item and, below it, the item from removeBackground.
        cutMenuItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/menu-space.gif")));
        cutMenuItem.setText(messages.getString("Background"));
        cutMenuItem.setRequestFocusEnabled(false);
        cutMenuItem.addActionListener(actionRouter);
        documentMenu.add(cutMenuItem);

        copyMenuItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/menu-space.gif")));
        copyMenuItem.setText(messages.getString("removeBackground"));
        copyMenuItem.setRequestFocusEnabled(false);
        copyMenuItem.addActionListener(actionRouter);
        documentMenu.add(copyMenuItem);

        documentSeparator2.setRequestFocusEnabled(false);
        documentMenu.add(documentSeparator2);

        // Page items in order: new page before, new page, delete page and reorder.
        newPageBeforeItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/menu-space.gif")));
        newPageBeforeItem.setText(messages.getString("new_page_before"));
        newPageBeforeItem.setRequestFocusEnabled(false);
        newPageBeforeItem.addActionListener(actionRouter);
        documentMenu.add(newPageBeforeItem);

        newPageItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/menu-space.gif")));
        newPageItem.setText(messages.getString("new_page"));
        newPageItem.setRequestFocusEnabled(false);
        newPageItem.addActionListener(actionRouter);
        documentMenu.add(newPageItem);

        deletePageMenuItem2.setIcon(new ImageIcon(getClass().getResource("/resources/images/menu-space.gif")));
        deletePageMenuItem2.setText(messages.getString("delete_page"));
        deletePageMenuItem2.setRequestFocusEnabled(false);
        deletePageMenuItem2.addActionListener(actionRouter);
        documentMenu.add(deletePageMenuItem2);

        reorderPageItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/menu-space.gif")));
        reorderPageItem.setText(messages.getString("reorder_page"));
        reorderPageItem.setRequestFocusEnabled(false);
        reorderPageItem.addActionListener(actionRouter);
        documentMenu.add(reorderPageItem);

        documentSeparator3.setRequestFocusEnabled(false);
        documentMenu.add(documentSeparator3);

        // Size submenu with eight radio items split by three separators.
        sizeMenu.setIcon(new ImageIcon(getClass().getResource("/resources/images/menu-space.gif")));
        sizeMenu.setText(messages.getString("Size"));
        sizeMenu.setRequestFocusEnabled(false);

        // Each size item joins pageSizeGroup before it is configured, so the group tracks it from
        // the start.
        pageSizeGroup.add(a3PortraitItem);
        a3PortraitItem.setText(messages.getString("A3"));
        a3PortraitItem.setRequestFocusEnabled(false);
        a3PortraitItem.addActionListener(actionRouter);
        sizeMenu.add(a3PortraitItem);

        pageSizeGroup.add(a4PortraitItem);
        // A4 is selected after joining the group and before its listener is added, so it becomes
        // the group's selection without any event.
        a4PortraitItem.setSelected(true);
        a4PortraitItem.setText(messages.getString("A4"));
        a4PortraitItem.setRequestFocusEnabled(false);
        a4PortraitItem.addActionListener(actionRouter);
        sizeMenu.add(a4PortraitItem);

        pageSizeGroup.add(a5PortraitItem);
        a5PortraitItem.setText(messages.getString("A5"));
        a5PortraitItem.setRequestFocusEnabled(false);
        a5PortraitItem.addActionListener(actionRouter);
        sizeMenu.add(a5PortraitItem);

        sizeSeparator1.setRequestFocusEnabled(false);
        sizeMenu.add(sizeSeparator1);

        pageSizeGroup.add(b4PortraitItem);
        b4PortraitItem.setText(messages.getString("B4"));
        b4PortraitItem.setRequestFocusEnabled(false);
        b4PortraitItem.addActionListener(actionRouter);
        sizeMenu.add(b4PortraitItem);

        pageSizeGroup.add(b5PortraitItem);
        b5PortraitItem.setText(messages.getString("B5"));
        b5PortraitItem.setRequestFocusEnabled(false);
        b5PortraitItem.addActionListener(actionRouter);
        sizeMenu.add(b5PortraitItem);

        sizeSeparator2.setRequestFocusEnabled(false);
        sizeMenu.add(sizeSeparator2);

        pageSizeGroup.add(letterPortraitItem);
        letterPortraitItem.setText(messages.getString("Letter"));
        letterPortraitItem.setRequestFocusEnabled(false);
        letterPortraitItem.addActionListener(actionRouter);
        sizeMenu.add(letterPortraitItem);

        pageSizeGroup.add(legalPortraitItem);
        legalPortraitItem.setText(messages.getString("Legal"));
        legalPortraitItem.setRequestFocusEnabled(false);
        legalPortraitItem.addActionListener(actionRouter);
        sizeMenu.add(legalPortraitItem);

        sizeSeparator3.setRequestFocusEnabled(false);
        sizeMenu.add(sizeSeparator3);

        pageSizeGroup.add(customSizeItem);
        customSizeItem.setText(messages.getString("Custom"));
        customSizeItem.setRequestFocusEnabled(false);
        customSizeItem.addActionListener(actionRouter);
        sizeMenu.add(customSizeItem);

        documentMenu.add(sizeMenu);

        // Orientation submenu with two radio items in orientationGroup.
        orientationMenu.setIcon(new ImageIcon(getClass().getResource("/resources/images/menu-space.gif")));
        orientationMenu.setText(messages.getString("Orientation"));
        orientationMenu.setRequestFocusEnabled(false);

        orientationGroup.add(portraitItem);
        // Portrait is selected before its listener is added, so no event results.
        portraitItem.setSelected(true);
        portraitItem.setText(messages.getString("Portrait"));
        portraitItem.setRequestFocusEnabled(false);
        portraitItem.addActionListener(actionRouter);
        orientationMenu.add(portraitItem);

        orientationGroup.add(landscapeItem);
        landscapeItem.setText(messages.getString("Landscape"));
        landscapeItem.setRequestFocusEnabled(false);
        landscapeItem.addActionListener(actionRouter);
        orientationMenu.add(landscapeItem);

        documentMenu.add(orientationMenu);
        menuBar.add(documentMenu);

        // Tools menu, labelled from the Tools key.
        editMenu2.setBackground(SystemColor.control);
        editMenu2.setText(messages.getString("Tools"));
        editMenu2.setRequestFocusEnabled(false);

        // ShowToolbar check item, checked at start.
        showToolbarCheck.setSelected(true);
        showToolbarCheck.setText(messages.getString("ShowToolbar"));
        showToolbarCheck.setRequestFocusEnabled(false);
        showToolbarCheck.addActionListener(actionRouter);
        editMenu2.add(showToolbarCheck);

        toolsSeparator1.setRequestFocusEnabled(false);
        editMenu2.add(toolsSeparator1);

        // Options item with the buildProject icon.
        lockLayoutMenuItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/buildProject.png")));
        lockLayoutMenuItem.setText(messages.getString("Options"));
        lockLayoutMenuItem.setRequestFocusEnabled(false);
        lockLayoutMenuItem.addActionListener(actionRouter);
        editMenu2.add(lockLayoutMenuItem);

        alignMenuItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/xmlObject.gif")));
        alignMenuItem.setText(messages.getString("doc_javascript"));
        alignMenuItem.setRequestFocusEnabled(false);
        alignMenuItem.addActionListener(actionRouter);
        editMenu2.add(alignMenuItem);

        toolsSeparator2.setRequestFocusEnabled(false);
        editMenu2.add(toolsSeparator2);

        // Key code 114 is KeyEvent.VK_F3. F3 through F8 (codes 114 to 119) go to the six radio
        // items in toolModeGroup, all disabled at start.
        fullScreenItem.setAccelerator(KeyStroke.getKeyStroke(114, 0));
        toolModeGroup.add(fullScreenItem);
        fullScreenItem.setText(messages.getString("fdGui.itemLinks.text"));
        fullScreenItem.setEnabled(false);
        fullScreenItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/brokenShadow.gif")));
        fullScreenItem.setRequestFocusEnabled(false);
        fullScreenItem.addActionListener(actionRouter);
        editMenu2.add(fullScreenItem);

        toolsSeparator3.setRequestFocusEnabled(false);
        editMenu2.add(toolsSeparator3);

        // F4 radio item labelled from Text_Editor.
        centerAlignRadio.setAccelerator(KeyStroke.getKeyStroke(115, 0));
        toolModeGroup.add(centerAlignRadio);
        centerAlignRadio.setText(messages.getString("Text_Editor"));
        centerAlignRadio.setEnabled(false);
        centerAlignRadio.setIcon(new ImageIcon(getClass().getResource("/resources/images/sb16.gif")));
        centerAlignRadio.setRequestFocusEnabled(false);
        centerAlignRadio.addActionListener(actionRouter);
        editMenu2.add(centerAlignRadio);

        // F5 radio item; it joins the group before its accelerator is set, and the order makes no
        // difference.
        toolModeGroup.add(imagesItem);
        imagesItem.setAccelerator(KeyStroke.getKeyStroke(116, 0));
        imagesItem.setText(messages.getString("Images"));
        imagesItem.setEnabled(false);
        imagesItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/images16.gif")));
        imagesItem.setRequestFocusEnabled(false);
        imagesItem.addActionListener(actionRouter);
        editMenu2.add(imagesItem);

        // F6 radio item labelled from Item_Drawing.
        drawingItem.setAccelerator(KeyStroke.getKeyStroke(117, 0));
        toolModeGroup.add(drawingItem);
        drawingItem.setText(messages.getString("Item_Drawing"));
        drawingItem.setEnabled(false);
        drawingItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/draw16.gif")));
        drawingItem.setRequestFocusEnabled(false);
        drawingItem.addActionListener(actionRouter);
        editMenu2.add(drawingItem);

        // F7 radio item labelled from Text_Rows.
        textRowsItem.setAccelerator(KeyStroke.getKeyStroke(118, 0));
        toolModeGroup.add(textRowsItem);
        textRowsItem.setText(messages.getString("Text_Rows"));
        textRowsItem.setEnabled(false);
        textRowsItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/textbox16.gif")));
        textRowsItem.setRequestFocusEnabled(false);
        textRowsItem.addActionListener(actionRouter);
        editMenu2.add(textRowsItem);

        // F8 radio item, last in toolModeGroup.
        fitPageRadio.setAccelerator(KeyStroke.getKeyStroke(119, 0));
        toolModeGroup.add(fitPageRadio);
        fitPageRadio.setText(messages.getString("tool_tip_formFields"));
        fitPageRadio.setEnabled(false);
        fitPageRadio.setIcon(new ImageIcon(getClass().getResource("/resources/images/forms16.gif")));
        fitPageRadio.setRequestFocusEnabled(false);
        fitPageRadio.addActionListener(actionRouter);
        editMenu2.add(fitPageRadio);

        // Form_Fields submenu, disabled at start, so its tab-order item cannot be reached through
        // the menu until the submenu is enabled.
        formFieldsMenu.setIcon(new ImageIcon(getClass().getResource("/resources/images/menu-space.gif")));
        formFieldsMenu.setText(messages.getString("Form_Fields"));
        formFieldsMenu.setEnabled(false);
        formFieldsMenu.setIconTextGap(0);
        formFieldsMenu.setRequestFocusEnabled(false);

        // Tab-order item, the only entry of the Form_Fields submenu.
        tabOrderItem.setText(messages.getString("tab_order"));
        tabOrderItem.setRequestFocusEnabled(false);
        tabOrderItem.addActionListener(actionRouter);
        formFieldsMenu.add(tabOrderItem);

        editMenu2.add(formFieldsMenu);

        menuBar.add(editMenu2);

        // Last menu, labelled from the Help_ key.
        toolsMenu.setBackground(SystemColor.control);
        toolsMenu.setText(messages.getString("Help_"));
        toolsMenu.setRequestFocusEnabled(false);

        // Help item, first in the menu.
        alertMenuItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/help16.png")));
        alertMenuItem.setText(messages.getString("itemHelp"));
        alertMenuItem.setRequestFocusEnabled(false);
        alertMenuItem.addActionListener(actionRouter);
        toolsMenu.add(alertMenuItem);

        // Tutorial item.
        tutorialItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/tutorial.png")));
        tutorialItem.setText(messages.getString("tutorial_text"));
        tutorialItem.setRequestFocusEnabled(false);
        tutorialItem.addActionListener(actionRouter);
        toolsMenu.add(tutorialItem);

        // Item labelled from forum_text, held in exportMenuItem.
        exportMenuItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/pen16.png")));
        exportMenuItem.setText(messages.getString("forum_text"));
        exportMenuItem.setRequestFocusEnabled(false);
        exportMenuItem.addActionListener(actionRouter);
        toolsMenu.add(exportMenuItem);

        helpSeparator1.setRequestFocusEnabled(false);
        toolsMenu.add(helpSeparator1);

        // Register item, after the first separator.
        disableAlertMenuItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/register16.png")));
        disableAlertMenuItem.setText(messages.getString("itemRegister"));
        disableAlertMenuItem.setRequestFocusEnabled(false);
        disableAlertMenuItem.addActionListener(actionRouter);
        toolsMenu.add(disableAlertMenuItem);

        // Update item, the only menu entry here with a tooltip, from itemUpdate_TT.
        insertItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/ofd-003.png")));
        insertItem.setText(messages.getString("itemUpdate"));
        insertItem.setToolTipText(messages.getString("itemUpdate_TT"));
        insertItem.setRequestFocusEnabled(false);
        insertItem.addActionListener(actionRouter);
        toolsMenu.add(insertItem);

        // Item labelled from the Manufacturer key.
        manufacturerItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/Button16.png")));
        manufacturerItem.setText(messages.getString("Manufacturer"));
        manufacturerItem.setRequestFocusEnabled(false);
        manufacturerItem.addActionListener(actionRouter);
        toolsMenu.add(manufacturerItem);

        // Buy item labelled from buy_menu_label.
        buyNowItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/buynow.png")));
        buyNowItem.setText(messages.getString("buy_menu_label"));
        buyNowItem.setRequestFocusEnabled(false);
        buyNowItem.addActionListener(actionRouter);
        toolsMenu.add(buyNowItem);

        viewMenuSeparator.setRequestFocusEnabled(false);
        toolsMenu.add(viewMenuSeparator);

        // Info item after the final separator.
        infoItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/info16.png")));
        infoItem.setText(messages.getString("itemInfo"));
        infoItem.setRequestFocusEnabled(false);
        infoItem.addActionListener(actionRouter);
        toolsMenu.add(infoItem);

        menuBar.add(toolsMenu);

        // The menu bar is installed only after all menus are filled.
        setJMenuBar(menuBar);

        // There is no pack call, so the window opens at these fixed numbers: top-left corner of
        // the screen, 996x1076 pixels, whatever the components' preferred sizes are.
        setBounds(0, 0, 996, 1076);
    }
}
