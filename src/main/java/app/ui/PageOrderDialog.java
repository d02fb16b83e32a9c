/*
 * Lets the user reorder a Controller's pages in a modal list. The labels in listModel and the
 * PageCanvas objects in pageItems are parallel lists kept aligned by index; every move swaps both
 * together. One inner listener routes button clicks, window closing and list selection to the
 * dialog's handlers, and selecting a row makes the owner window jump to that page. OK clears the
 * Controller's page list and re-adds the pages in dialog order with new indexes. The constructor
 * must run initComponents before loadPages, because loadPages sets the model on the list that
 * initComponents creates.
 */
package app.ui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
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
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import java.util.Arrays;

/**
 * Modal dialog for reordering the pages of a Controller. Moves change only the dialog's own listModel
 * and pageItems. The Controller is rewritten only by OK; Cancel and closing the window discard the
 * moves.
 */
public class PageOrderDialog extends JDialog {
	private MainWindow owner;
	private Controller pages;
	/**
	 * Display labels, one per non-null page, aligned by index with pageItems.
	 */
	private DefaultListModel listModel;
	/**
	 * Row most recently selected; stays -1 until a row is picked, and applyChanges navigates to
	 * it.
	 */
	private int selectedIndex = -1;
	private Vector pageItems;
	/**
	 * While true, onPageSelected ignores selection events.
	 */
	private boolean updating = false;
	
	/**
	 * Loaded once per class; getString throws MissingResourceException for an absent key.
	 */
	private static final ResourceBundle bundle = ResourceBundle.getBundle("resources/options");
	
	protected JButton cancelButton;
	protected JButton downButton;
	protected JPanel buttonPanel;
	protected JPanel listPanel;
	protected JPanel arrowPanel;
	protected JScrollPane scrollPane;
	protected JList list;
	protected JPanel mainPanel;
	protected JButton okButton;
	protected TitledBorder itemBorder;
	protected TitledBorder listBorder;
	protected JButton upButton;
	
	public PageOrderDialog(MainWindow owner, Controller pages) {
		// Modal dialog owned by the frame that contains owner; the empty title is replaced below.
		super(JOptionPane.getFrameForComponent(owner), "", true);
		
		this.owner = owner;
		this.pages = pages;
		
		initComponents();
		
		if(MainWindow.osName.startsWith("Mac")) {}
		loadPages(pages);
		
		mainPanel.setBorder(new EtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow));
		// Replaces the itemBorder set in initComponents, so the list panel shows the itemList
		// title.
		listPanel.setBorder(listBorder);
		
		// Replaces the listItems title set in initComponents.
		this.setTitle(bundle.getString("pagesTitle"));
		this.setLocationRelativeTo(owner);
		this.setVisible(false);
		// Pressing Enter activates OK.
		this.getRootPane().setDefaultButton(okButton);
		
		if(JDialog.isDefaultLookAndFeelDecorated()) {
			boolean supportWindows = UIManager.getLookAndFeel().getSupportsWindowDecorations();
			if(supportWindows) {
				this.getRootPane().setWindowDecorationStyle(JRootPane.FRAME);
			}
		}
	}
	
	/**
	 * Exchanges the OK and Cancel positions; buttonPanel has a null layout, so the swapped bounds
	 * are not recomputed.
	 */
	public void swapButtonBounds() {
		Rectangle a = okButton.getBounds();
		Rectangle b = cancelButton.getBounds();
		cancelButton.setBounds(a);
		okButton.setBounds(b);
	}
	
	private void initComponents() {
		itemBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow), bundle.getString("itemSettings"));
		listBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow), bundle.getString("itemList"));
		
		mainPanel = new JPanel();
		listPanel = new JPanel();
		scrollPane = new JScrollPane();
		list = new JList();
		arrowPanel = new JPanel();
		upButton = new JButton();
		downButton = new JButton();
		buttonPanel = new JPanel();
		okButton = new JButton();
		cancelButton = new JButton();
		
		// One listener instance serves the buttons, the window and the list; it dispatches on
		// event source.
		DialogListener dialogListener = new DialogListener();
		
		itemBorder.setTitleFont(MainWindow.defaultFont);
		listBorder.setTitleFont(MainWindow.defaultFont);
		
		// Closing the window only disposes it; the pending moves in listModel and pageItems are
		// dropped.
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		this.setTitle(bundle.getString("listItems"));
		this.setBackground(SystemColor.control);
		this.addWindowListener(dialogListener);
		
		this.getContentPane().setLayout(new GridLayout(1, 1));
		
		mainPanel.setBackground(SystemColor.control);
		mainPanel.setBorder(BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow));
		mainPanel.setLayout(new GridBagLayout());
		
		listPanel.setBorder(itemBorder);
		listPanel.setOpaque(false);
		listPanel.setLayout(new GridBagLayout());
		
		list.setFont(list.getFont().deriveFont(list.getFont().getSize() - 1f));
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setDragEnabled(true);
		list.setFixedCellHeight(14);
		list.setFixedCellWidth(14);
		list.addListSelectionListener(dialogListener);
		
		scrollPane.setViewportView(list);
		
		GridBagConstraints scrollPaneConstraints = new GridBagConstraints();
		scrollPaneConstraints.gridx = 0;
		scrollPaneConstraints.gridy = 0;
		scrollPaneConstraints.fill = GridBagConstraints.BOTH;
		scrollPaneConstraints.anchor = GridBagConstraints.NORTHEAST;
		scrollPaneConstraints.weightx = 1d;
		scrollPaneConstraints.weighty = 1d;
		scrollPaneConstraints.insets = new Insets(6, 6, 6, 6);
		listPanel.add(scrollPane, scrollPaneConstraints);
		
		// Fixed 120 by 100 with absolute positioning: the down button at y 74 with height 26 ends
		// exactly at 100.
		arrowPanel.setMaximumSize(new Dimension(120, 100));
		arrowPanel.setMinimumSize(new Dimension(120, 100));
		arrowPanel.setPreferredSize(new Dimension(120, 100));
		arrowPanel.setLayout(null);
		
		upButton.setFont(upButton.getFont().deriveFont(upButton.getFont().getSize() - 1f));
		upButton.setText(bundle.getString("up"));
		// Both move buttons stay disabled until onPageSelected sees a selected row.
		upButton.setEnabled(false);
		upButton.setFocusPainted(false);
		upButton.setMargin(new Insets(2, 5, 2, 5));
		upButton.addActionListener(dialogListener);
		arrowPanel.add(upButton);
		upButton.setBounds(0, 44, 120, 26);
		
		downButton.setFont(downButton.getFont().deriveFont(downButton.getFont().getSize() - 1f));
		downButton.setText(bundle.getString("down"));
		downButton.setEnabled(false);
		downButton.setFocusPainted(false);
		downButton.setMargin(new Insets(2, 5, 2, 5));
		downButton.addActionListener(dialogListener);
		arrowPanel.add(downButton);
		downButton.setBounds(0, 74, 120, 26);
		
		GridBagConstraints arrowPanelConstraints = new GridBagConstraints();
		arrowPanelConstraints.gridx = 1;
		arrowPanelConstraints.gridy = 0;
		arrowPanelConstraints.anchor = GridBagConstraints.SOUTHEAST;
		arrowPanelConstraints.insets = new Insets(6, 6, 6, 6);
		listPanel.add(arrowPanel, arrowPanelConstraints);
		
		GridBagConstraints listPanelConstraints = new GridBagConstraints();
		listPanelConstraints.gridx = 0;
		listPanelConstraints.gridy = 0;
		listPanelConstraints.fill = GridBagConstraints.BOTH;
		listPanelConstraints.anchor = GridBagConstraints.NORTHWEST;
		listPanelConstraints.weightx = 1d;
		listPanelConstraints.weighty = 1d;
		listPanelConstraints.insets = new Insets(10, 10, 10, 10);
		mainPanel.add(listPanel, listPanelConstraints);
		
		// Absolute layout, 260 wide: Cancel spans x 43 to 143 and OK spans x 150 to 250.
		buttonPanel.setMinimumSize(new Dimension(260, 40));
		buttonPanel.setPreferredSize(new Dimension(260, 40));
		buttonPanel.setLayout(null);
		
		okButton.setFont(MainWindow.defaultFont);
		okButton.setText(bundle.getString("Okay"));
		okButton.setFocusPainted(false);
		okButton.addActionListener(dialogListener);
		buttonPanel.add(okButton);
		okButton.setBounds(150, 7, 100, 26);
		
		cancelButton.setFont(MainWindow.defaultFont);
		cancelButton.setText(bundle.getString("Cancel"));
		cancelButton.setFocusPainted(false);
		cancelButton.addActionListener(dialogListener);
		buttonPanel.add(cancelButton);
		cancelButton.setBounds(43, 7, 100, 26);
		
		GridBagConstraints buttonPanelConstraints = new GridBagConstraints();
		buttonPanelConstraints.gridx = 0;
		buttonPanelConstraints.gridy = 1;
		buttonPanelConstraints.anchor = GridBagConstraints.EAST;
		buttonPanelConstraints.insets = new Insets(12, 12, 12, 12);
		mainPanel.add(buttonPanel, buttonPanelConstraints);
		
		this.getContentPane().add(mainPanel);
		
		setSize(new Dimension(313, 434));
	}
	
	private void closeDialog(WindowEvent e) {
		this.hide();
		this.dispose();
	}
	
	private void onPageSelected(ListSelectionEvent e) {
		// Skips intermediate drag events so navigation happens once per final selection.
		if(e.getValueIsAdjusting() || updating) {
			return;
		}
		
		int index = list.getSelectedIndex();
		if(index == -1) {
			upButton.setEnabled(false);
			downButton.setEnabled(false);
		} else {
			// Both buttons are enabled even on the first or last row; moveUp and moveDown ignore
			// the impossible direction.
			upButton.setEnabled(true);
			downButton.setEnabled(true);
			Object element = pageItems.get(index);
			PageCanvas page = (PageCanvas) element;
			// compatLevel is the page's zero-based position, and goToPage takes one-based numbers,
			// so compatLevel 0 opens page 1.
			owner.goToPage(page.compatLevel + 1);
			selectedIndex = index;
		}
	}
	
	private void moveDown(ActionEvent e) {
		int index = list.getSelectedIndex();
		// On the last row this is a no-op; otherwise rows 2 and 3 swap and row 3 is selected,
		// which fires onPageSelected and updates selectedIndex.
		if(index != listModel.getSize() - 1) {
			swapPages(index, index + 1);
			list.setSelectedIndex(index + 1);
			list.ensureIndexIsVisible(index + 1);
		}
	}
	
	private void moveUp(ActionEvent e) {
		int index = list.getSelectedIndex();
		// Row 0 cannot move up; otherwise the selection follows the page to its new row.
		if(index != 0) {
			swapPages(index, index - 1);
			list.setSelectedIndex(index - 1);
			list.ensureIndexIsVisible(index - 1);
		}
	}
	
	private void swapPages(int a, int b) {
		// Swaps labels and pages at the same indexes so the two lists stay aligned.
		Object temp1 = listModel.getElementAt(a);
		Object temp2 = listModel.getElementAt(b);
		listModel.set(a, temp2);
		listModel.set(b, temp1);
		
		temp1 = pageItems.elementAt(a);
		temp2 = pageItems.elementAt(b);
		pageItems.set(a, temp2);
		pageItems.set(b, temp1);
	}
	
	private void sortItems() {
		// Sorts only the labels in listModel, using String ordering, so "page10" sorts before
		// "page2"; every element must be a String.
		int length = listModel.getSize();
		if(length > 1) {
			String[] items = new String[length];
			for(int i = 0; i < length; i++) {
				items[i] = (String) listModel.getElementAt(i);
			}
			Arrays.sort(items, 0, length);
			for(int i = 0; i < length; i++) {
				listModel.set(i, items[i]);
			}
		}
	}
	
	private void onCancel(ActionEvent e) {
		this.hide();
		this.dispose();
	}
	
	private void applyChanges(ActionEvent e) {
		int length = listModel.getSize();
		// The Controller list is emptied first; only the non-null pages held in pageItems are
		// re-added.
		pages.getPageList().removeAllElements();
		boolean showMark = false;
		for(int i = 0; i < length; i++) {
			Object element = pageItems.get(i);
			PageCanvas page = (PageCanvas) element;
			// Keeps the old position before renumbering: a page that was at index 2 and now sits
			// in row 0 gets selectedIndex2 2 and compatLevel 0.
			page.selectedIndex2 = page.compatLevel;
			page.compatLevel = i;
			pages.addPage((Object) page);
			// Called after addPage, once the page is in the Controller at its new position.
			page.pushLayerIndex();
			if(page.isLocked()) {
				showMark = true;
			}
		}
		// The outline panel is refreshed only when at least one locked page was re-added.
		if(showMark) {
			owner.outlinePanel.refreshPages(pages);
		}
		pages.updatePageOrder();
		pages.refresh();
		pages.setModified(true, "");
		// Navigates to the last selected row using its one-based number; with no selection ever
		// made, this calls goToPage(0).
		owner.goToPage(selectedIndex + 1);
		
		this.hide();
		this.dispose();
	}
	
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
	}
	
	public void loadPages(Controller pages) {
		// Fresh models discard any pending moves, so calling this again reloads the Controller's
		// current order.
		this.pages = pages;
		listModel = new DefaultListModel();
		pageItems = new Vector();
		// Null pages are skipped. Labels number from the Controller position plus one, so a page at
		// index 0 reads as the "page" string followed by 1.
		for(int i = 0; i < this.pages.getPageCount(); i++) {
			PageCanvas page = this.pages.getPage(i);
			if(page != null) {
				listModel.addElement(bundle.getString("page") + (i + 1));
				pageItems.addElement(page);
			}
		}
		list.setModel(listModel);
	}
	
	/**
	 * Dispatches each event on source identity to the dialog's private handlers.
	 */
	private class DialogListener implements ActionListener, WindowListener, ListSelectionListener {
		DialogListener() {}
		
		public void actionPerformed(ActionEvent e) {
			Object source = e.getSource();
			
			if(source == upButton) {
				PageOrderDialog.this.moveUp(e);
			} else if(source == downButton) {
				PageOrderDialog.this.moveDown(e);
			} else if(source == okButton) {
				PageOrderDialog.this.applyChanges(e);
			} else if(source == cancelButton) {
				PageOrderDialog.this.onCancel(e);
			}
		}
		
		public void windowActivated(WindowEvent e) {}
		
		public void windowClosed(WindowEvent e) {}
		
		public void windowClosing(WindowEvent e) {
			// Handles closing only for this dialog and discards the moves through closeDialog.
			if(e.getSource() == PageOrderDialog.this) {
				PageOrderDialog.this.closeDialog(e);
			}
		}
		
		public void windowDeactivated(WindowEvent e) {}
		
		public void windowDeiconified(WindowEvent e) {}
		
		public void windowIconified(WindowEvent e) {}
		
		public void windowOpened(WindowEvent e) {}
		
		public void valueChanged(ListSelectionEvent e) {
			Object source = e.getSource();
			
			// Forwards only selection changes from the page list.
			if(source == list) {
				PageOrderDialog.this.onPageSelected(e);
			}
		}
	}
}
