package app.ui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * CellEditDialog is an undecorated modal editor for the text of a source text field.
 */
public class CellEditDialog extends JDialog {

	private MainWindow frame;
	private TextFieldWidget source;
	protected JTextField textField;

	/**
	 * Creates the dialog and synchronizes it with the source text field.
	 */
	public CellEditDialog(MainWindow frame, TextFieldWidget source) {
		super(JOptionPane.getFrameForComponent(frame), "", true);
		this.frame = frame;
		this.source = source;

		// Copy the look and text of the source text field.
		JTextField sourceTextField = source.textField;
		// initComponents creates textField, so it has to run before the source's look and text are
		// copied.
		initComponents();
		textField.setBorder(sourceTextField.getBorder());
		textField.setBackground(sourceTextField.getBackground());
		textField.setForeground(sourceTextField.getForeground());
		textField.setText(sourceTextField.getText());
		// The dialog is modal, so a caller's setVisible(true) blocks until Enter disposes it.
		setVisible(false);
	}

	/**
	 * Builds the dialog UI and registers listeners.
	 */
	private void initComponents() {
		textField = new JTextField();
		KeyHandler handler = new KeyHandler();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setAlwaysOnTop(true);
		setBackground(SystemColor.control);
		// Style 1 is Font.BOLD.
		setFont(new Font("Dialog", 1, 12));
		setModal(true);
		setResizable(false);
		// setUndecorated only works before the dialog is displayable, so it belongs in this setup.
		setUndecorated(true);

		// A 1 by 1 grid makes the field fill the dialog.
		getContentPane().setLayout(new GridLayout(1, 1));
		// The constructor replaces this null border with the source's border.
		textField.setBorder(null);
		textField.addKeyListener(handler);

		getContentPane().add(textField);

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// This centers a 199 by 142 dialog; on a 1920 by 1080 screen it sits at 860, 469.
		setBounds((screenSize.width - 199) / 2, (screenSize.height - 142) / 2, 199, 142);
	}

	/**
	 * Passes the edited text to the source; Enter also repaints the source and closes the dialog.
	 */
	private void handleEnter(KeyEvent e) {
		// Every key release pushes the text to the source so it follows the typing. Only Enter
		// also repaints the source and closes the dialog.
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			source.setExportValue(textField.getText());
			source.paintLabel.repaint();
			dispose();
		} else {
			source.setExportValue(textField.getText());
		}
	}

	/**
	 * Shows or hides the dialog.
	 */
	public void setVisible(boolean b) {
		super.setVisible(b);
	}

	/**
	 * Forwards editor key events to the dialog keyboard handler.
	 */
	private class KeyHandler implements KeyListener {

		KeyHandler() {
		}

		// KeyListener
		public void keyPressed(KeyEvent e) {
		}

		public void keyReleased(KeyEvent e) {
			if (e.getSource() == textField) {
				handleEnter(e);
			}
		}

		public void keyTyped(KeyEvent e) {
		}
	}
}
