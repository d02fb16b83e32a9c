/*
 * A non-modal dialog of four toggle buttons that edits which sides of a border are drawn, using
 * side index 1 bottom, 2 left, 3 top and 4 right. The constructor or setOptions loads the toggles
 * from a FormField's draw flags or a TextBox's flags. Clicking a side only flips that button's
 * selected state. Okay then writes all four states to each qualifying item in the owner's
 * page-list selection and each qualifying text box in its clipboard target selection, and leaves
 * the dialog open. Cancel or closing the window clears the owner's optionsDialog reference and
 * disposes the dialog without writing anything.
 */
package app.ui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Options Dialog sets the drawn borders of page items and text boxes.
 */
public class OptionsDialog extends JDialog {
	protected JButton bottomButton;
	protected JButton cancelButton;
	protected JPanel borderPanel;
	protected JButton leftButton;
	protected JPanel mainPanel;
	protected JButton okayButton;
	protected JButton rightButton;
	protected TitledBorder settingsBorder;
	protected JButton topButton;
	/**
	 * Holds the owner's optionsDialog field, which is reset to null on close, and supplies the
	 * selections that onOkay writes to.
	 */
	private MainWindow owner;
	/**
	 * The constructor sets at most one of item and setting, but a later setOptions call can set
	 * the other, leaving both non-null; setVisible then takes its width from item.
	 */
	private FormField item = null;
	private TextBox setting = null;
	/**
	 * Loaded when the class is initialized, so a missing bundle fails before any dialog exists; it
	 * supplies the final title.
	 */
	private static final ResourceBundle optionsBundle = ResourceBundle.getBundle("resources/options");
	
	/** Creates new OptionsDialog. */
	public OptionsDialog(MainWindow parent, Object select) {
		// Passing false makes the dialog non-modal, so the main window stays usable while it is
		// open.
		super(JOptionPane.getFrameForComponent(parent), "", false);
		owner = parent;
		initComponents();
		// reposition options for Mac
		if (MainWindow.osName.startsWith("Mac")) {
			// Button bounds come from initComponents: okay at x 10 and cancel at x 87. Cancel
			// takes x 10 and okay moves to x 118, giving the order cancel then okay; widths stay
			// 70 and 101.
			Rectangle b1 = okayButton.getBounds();
			Rectangle b2 = cancelButton.getBounds();
			b2.x = b1.x; // move left
			b1.x = 118;	// move right
			okayButton.setBounds(b1);
			cancelButton.setBounds(b2);
		}
		// If select is neither type, all four buttons start unselected, item and setting stay
		// null, and setVisible offsets by a width of 0.
		if (select instanceof FormField) {
			item = (FormField) select;
			bottomButton.setSelected(item.getDrawFlag(1));
			leftButton.setSelected(item.getDrawFlag(2));
			topButton.setSelected(item.getDrawFlag(3));
			rightButton.setSelected(item.getDrawFlag(4));
			// This centers the dialog over the element; the overridden setVisible later shifts it
			// right when it is shown.
			setLocationRelativeTo(item.getComponent());
		} else if (select instanceof TextBox) {
			setting = (TextBox) select;
			bottomButton.setSelected(setting.getFlag(1));
			leftButton.setSelected(setting.getFlag(2));
			topButton.setSelected(setting.getFlag(3));
			rightButton.setSelected(setting.getFlag(4));
			setLocationRelativeTo(setting.getView());
		}
		// Replaces the plain etched border from initComponents with one that uses the same colors.
		mainPanel.setBorder(new EtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow));
		borderPanel.setBorder(settingsBorder);
		setTitle(optionsBundle.getString("options"));
		// Goes through the override, which only moves the dialog when showing, so the dialog stays
		// hidden until the caller shows it.
		setVisible(false);
		// register default buttons
		getRootPane().setDefaultButton(okayButton);
		// show decorations if LAF has them.
		if (JDialog.isDefaultLookAndFeelDecorated()) {
			// The plain dialog decoration is requested only when the current look and feel can
			// draw it.
			if (UIManager.getLookAndFeel().getSupportsWindowDecorations()) {
				getRootPane().setWindowDecorationStyle(JRootPane.PLAIN_DIALOG);
			}
		}
	}
	
	/**
	 * Initialize display components. 
	 */
	private void initComponents() {
		// The keys "Settings", "options", "Okay" and "Cancel" must exist in this bundle, or
		// construction fails.
		ResourceBundle resources = ResourceBundle.getBundle("resources/options");

		settingsBorder = BorderFactory.createTitledBorder(
			BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow), 
				resources.getString("Settings"));

		mainPanel = new JPanel();
		borderPanel = new JPanel();
		bottomButton = new JButton();
		leftButton = new JButton();
		topButton = new JButton();
		rightButton = new JButton();
		okayButton = new JButton();
		cancelButton = new JButton();
		
		// One listener serves all six buttons and the window events, and dispatches on the event
		// source.
		OptionsListener listener = new OptionsListener();
		
		// Closing is routed through windowClosing to onWindowClose, so the owner's reference is
		// always cleared.
		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		setTitle(resources.getString("options"));
		setBackground(SystemColor.control);
		setResizable(false);
	    addWindowListener(listener);
		getContentPane().setLayout(new GridLayout(1, 1));
		mainPanel.setBackground(SystemColor.control);
		mainPanel.setBorder(BorderFactory.createEtchedBorder(
			SystemColor.controlLtHighlight, SystemColor.controlShadow));
		// With no layout manager, placement comes only from the setBounds calls below.
		mainPanel.setLayout(null);

		borderPanel.setBorder(settingsBorder);
		borderPanel.setOpaque(false);
		borderPanel.setLayout(null);
		
		bottomButton.setBackground(SystemColor.control);
		bottomButton.setFont(new Font("Dialog", 0, 8));
		// The unselected icon; the selected icon set below replaces it while the button is
		// selected, which is how the toggle state shows. A missing image resource makes
		// construction fail.
		bottomButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/bBorderD.gif")));
		bottomButton.setAlignmentX(0.5F);
		bottomButton.setBorder(BorderFactory.createEtchedBorder(
			SystemColor.controlLtHighlight, SystemColor.controlShadow));
		bottomButton.setDefaultCapable(false);
		bottomButton.setFocusPainted(false);
		bottomButton.setHorizontalTextPosition(SwingConstants.CENTER);
		bottomButton.setIconTextGap(0);
		bottomButton.setMargin(new Insets(0, 0, 0, 0));
		bottomButton.setMaximumSize(new Dimension(21, 21));
		bottomButton.setMinimumSize(new Dimension(16, 16));
		bottomButton.setPreferredSize(new Dimension(21, 21));
		bottomButton.setSelectedIcon(new ImageIcon(getClass().getResource("/resources/images/bBorder.gif")));
		bottomButton.setVerticalTextPosition(SwingConstants.TOP);
		bottomButton.addActionListener(listener);
		borderPanel.add(bottomButton);
		// The four side buttons are 21 by 21 pixels at y 23, with x at 29, 65, 99 and 133 inside
		// borderPanel.
		bottomButton.setBounds(29, 23, 21, 21);

		leftButton.setBackground(SystemColor.control);
		leftButton.setFont(new Font("Dialog", 0, 8));
		leftButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/lBorderD.gif")));
		leftButton.setAlignmentX(0.5F);
		leftButton.setBorder(BorderFactory.createEtchedBorder(
			SystemColor.controlLtHighlight, SystemColor.controlShadow));
		leftButton.setDefaultCapable(false);
		leftButton.setFocusPainted(false);
		leftButton.setHorizontalTextPosition(SwingConstants.CENTER);
		leftButton.setIconTextGap(0);
		leftButton.setMargin(new Insets(0, 0, 0, 0));
		leftButton.setMaximumSize(new Dimension(21, 21));
		leftButton.setMinimumSize(new Dimension(16, 16));
		leftButton.setPreferredSize(new Dimension(21, 21));
		leftButton.setSelectedIcon(new ImageIcon(getClass().getResource("/resources/images/lBorder.gif")));
		leftButton.setVerticalTextPosition(SwingConstants.TOP);
		leftButton.addActionListener(listener);
		borderPanel.add(leftButton);
		leftButton.setBounds(65, 23, 21, 21);

		topButton.setBackground(SystemColor.control);
		topButton.setFont(new Font("Dialog", 0, 8));
		topButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/tBorderD.gif")));
		topButton.setAlignmentX(0.5F);
		topButton.setBorder(BorderFactory.createEtchedBorder(
			SystemColor.controlLtHighlight, SystemColor.controlShadow));
		topButton.setDefaultCapable(false);
		topButton.setFocusPainted(false);
		topButton.setHorizontalTextPosition(SwingConstants.CENTER);
		topButton.setIconTextGap(0);
		topButton.setMargin(new Insets(0, 0, 0, 0));
		topButton.setMaximumSize(new Dimension(21, 21));
		topButton.setMinimumSize(new Dimension(16, 16));
		topButton.setPreferredSize(new Dimension(21, 21));
		topButton.setSelectedIcon(new ImageIcon(getClass().getResource("/resources/images/tBorder.gif")));
		topButton.setVerticalTextPosition(SwingConstants.TOP);
		topButton.addActionListener(listener);
		borderPanel.add(topButton);
		topButton.setBounds(99, 23, 21, 21);

		rightButton.setBackground(SystemColor.control);
		rightButton.setFont(new Font("Dialog", 0, 8));
		rightButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/rBorderD.gif")));
		rightButton.setAlignmentX(0.5F);
		rightButton.setBorder(BorderFactory.createEtchedBorder(
			SystemColor.controlLtHighlight, SystemColor.controlShadow));
		rightButton.setDefaultCapable(false);
		rightButton.setFocusPainted(false);
		rightButton.setHorizontalTextPosition(SwingConstants.CENTER);
		rightButton.setIconTextGap(0);
		rightButton.setMargin(new Insets(0, 0, 0, 0));
		rightButton.setMaximumSize(new Dimension(21, 21));
		rightButton.setMinimumSize(new Dimension(16, 16));
		rightButton.setPreferredSize(new Dimension(21, 21));
		rightButton.setSelectedIcon(new ImageIcon(getClass().getResource("/resources/images/rBorder.gif")));
		rightButton.setVerticalTextPosition(SwingConstants.TOP);
		rightButton.addActionListener(listener);
		borderPanel.add(rightButton);
		rightButton.setBounds(133, 23, 21, 21);
		mainPanel.add(borderPanel);
		// At 181 by 57, the panel holds the rightmost button, which ends at x 154.
		borderPanel.setBounds(9, 6, 181, 57);

		okayButton.setText(resources.getString("Okay"));
		okayButton.setFocusPainted(false);
		okayButton.setMaximumSize(new Dimension(85, 26));
		okayButton.setMinimumSize(new Dimension(85, 26));
		okayButton.setPreferredSize(new Dimension(85, 26));
		okayButton.addActionListener(listener);
		mainPanel.add(okayButton);
		okayButton.setBounds(10, 67, 70, 26);

		cancelButton.setText(resources.getString("Cancel"));
		cancelButton.setFocusPainted(false);
		cancelButton.setMaximumSize(new Dimension(85, 26));
		cancelButton.setMinimumSize(new Dimension(85, 26));
		cancelButton.setPreferredSize(new Dimension(85, 26));
		cancelButton.addActionListener(listener);
		mainPanel.add(cancelButton);
		cancelButton.setBounds(87, 67, 101, 26);
		
		getContentPane().add(mainPanel);
		// A fixed size of 205 by 126; the dialog is not resizable and uses absolute layout, so the
		// bounds above must fit inside it.
		setSize(new Dimension(205, 126));
	}

	/**
	 * User has selected/deselected the right border option.
	 */
	private void onRightAction(ActionEvent evt) {
		toggle(rightButton);
	}

	/**
	 * User has selected/deselected the top border option.
	 */
	private void onTopAction(ActionEvent evt) {
		toggle(topButton);
	}

	/**
	 * User has selected/deselected the left border option.
	 */
	private void onLeftAction(ActionEvent evt) {
		toggle(leftButton);
	}

	/**
	 * User has selected/deselected the bottom border option.
	 */
	private void onBottomAction(ActionEvent evt) {
		toggle(bottomButton);
	}
	
	/**
	 * Close the options dialog. Does not set any options when doing so.
	 */
	private void onWindowClose(WindowEvent evt) {
		// Cleared before disposal so the owner creates a new dialog next time instead of reusing
		// this disposed one.
		owner.optionsDialog = null;
		hide();
		dispose();
	}

	/**
	 * Close the options dialog. Does not set any options when doing so.
	 */
	private void onCancel(ActionEvent evt) {
		// Cancel shares the close path, so nothing is written.
		onWindowClose(null);
	}

	/**
	 * Toggle the selection state of a border button.
	 * @param button
	 */
	private void toggle(JButton button) {
		// A JButton does not change its own selected flag on click, so it is flipped here.
		button.setSelected(!button.isSelected());
	}

	/**
	 * Apply border settings to page items and text boxes.
	 */
	private void onOkay(ActionEvent e) {
		// Every element is cast to FormField, so the selection must hold only FormField objects or
		// nulls.
		java.util.Vector temp = owner.pageList.selectedItems;
		FormField cursor;
		for (int a = 0; a < temp.size(); a ++) {
			cursor = (FormField) temp.elementAt(a);
			// Items of fieldType 3 or 4 are skipped, as are items whose line count is not 0 or 1;
			// for example, a line count of 2 keeps its old flags.
			if (cursor != null && 
					cursor.fieldType != 3 && 
					cursor.fieldType != 4 && 
					(cursor.getLineCount() == 0 || cursor.getLineCount() == 1)) {
				cursor.setDrawFlag(1, bottomButton.isSelected());
				cursor.setDrawFlag(2, leftButton.isSelected());
				cursor.setDrawFlag(3, topButton.isSelected());
				cursor.setDrawFlag(4, rightButton.isSelected());
			}
		}
		// Text boxes come from the current text-box selection; only solid (0) and dashed (1) borders have sides.
		temp = owner.clipboardTarget.selected;
		// Every element of this selection is cast to TextBox.
		TextBox box;
		for (int b = 0; b < temp.size(); b ++) {
			box = (TextBox) temp.elementAt(b);
			if (box != null && (box.getBorderStyle() == 0 || box.getBorderStyle() == 1)) {
				box.setFlag(1, bottomButton.isSelected());
				box.setFlag(2, leftButton.isSelected());
				box.setFlag(3, topButton.isSelected());
				box.setFlag(4, rightButton.isSelected());
			}
		}
	}
	
	/**
	 * Place the dialog beside the selected element when shown.
	 */
	@Override
	public void setVisible(boolean x) {
		if (x) {
			int w = 0;
			Rectangle bounds = this.getBounds();
			if (item != null) {
				w = (int) item.getBoundsWidth();
			} else if (setting != null) {
				w = (int) setting.getWidth();
			}
			// Moves the dialog right by half its own width, plus half the element width, plus 10.
			// For example, a width of 205 and an element width of 100 add 102 + 50 + 10 = 162 to
			// x.
			bounds.x += ((bounds.width / 2) + (w / 2) + 10);
			this.setBounds(bounds);
		}
		// Always reached, so the positioning above applies only when showing, and each show shifts
		// the dialog again from its current x.
		super.setVisible(x);
	}
	
	/**
	 * Set Values Idx:
	 * 1: Bottom Border
	 * 2: Left Border
	 * 3: Top Border
	 * 4: Right Border
	 * @param obj
	 */
	public void setOptions(Object obj) {
		// Unlike the constructor, this reloads the toggles without moving the dialog, and an
		// object of another type leaves the buttons unchanged.
		if (obj instanceof FormField) {
			item = (FormField) obj;
			bottomButton.setSelected(item.getDrawFlag(1));
			leftButton.setSelected(item.getDrawFlag(2));
			topButton.setSelected(item.getDrawFlag(3));
			rightButton.setSelected(item.getDrawFlag(4));
		} else if (obj instanceof TextBox) {
			setting = (TextBox) obj;
			bottomButton.setSelected(setting.getFlag(1));
			leftButton.setSelected(setting.getFlag(2));
			topButton.setSelected(setting.getFlag(3));
			rightButton.setSelected(setting.getFlag(4));
		}
	}

	/**
	 * Only the closing event is handled; the other window callbacks do nothing.
	 */
	private class OptionsListener implements ActionListener, WindowListener {
		public void actionPerformed(ActionEvent evt) {
			if (evt.getSource() == bottomButton) {
				onBottomAction(evt);
			} else if (evt.getSource() == leftButton) {
				onLeftAction(evt);
			} else if (evt.getSource() == topButton) {
				onTopAction(evt);
			} else if (evt.getSource() == rightButton) {
				onRightAction(evt);
			} else if (evt.getSource() == okayButton) {
				onOkay(evt);
			} else if (evt.getSource() == cancelButton) {
				onCancel(evt);
			}
		}
		public void windowActivated(WindowEvent e) { }
		public void windowClosed(WindowEvent e) { }
		public void windowClosing(WindowEvent e) {
			// Reacts only to events whose source is this dialog, then runs the same cleanup as
			// cancel.
			if (e.getSource() == OptionsDialog.this) {
				onWindowClose(e);
			}
		}
		public void windowDeactivated(WindowEvent e) { }
		public void windowDeiconified(WindowEvent e) { }
		public void windowIconified(WindowEvent e) { }
		public void windowOpened(WindowEvent e) { }
	}

}
