package app.core.common;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Register dialog (Help ▸ Register). It asks for a name and a licence key. This build has no
 * licence: no key is accepted, and the program stays in its unregistered state.
 */
public class AlertDialog extends JDialog implements ActionListener {
	private JTextField nameField = new JTextField(20);
	private JTextField keyField = new JTextField(20);
	private JButton registerButton = new JButton("Register");
	private JButton closeButton = new JButton("Close");

	public AlertDialog(Frame owner, boolean modal, int id) {
		super(owner, "Register", modal);
		JPanel fields = new JPanel(new GridLayout(2, 2, 5, 5));
		fields.add(new JLabel("Name:"));
		fields.add(nameField);
		fields.add(new JLabel("Licence key:"));
		fields.add(keyField);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(registerButton);
		buttons.add(closeButton);
		registerButton.addActionListener(this);
		closeButton.addActionListener(this);
		JPanel main = new JPanel(new BorderLayout(5, 10));
		main.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		main.add(new JLabel("This copy is not registered."), BorderLayout.NORTH);
		main.add(fields, BorderLayout.CENTER);
		main.add(buttons, BorderLayout.SOUTH);
		setContentPane(main);
		getRootPane().setDefaultButton(registerButton);
		pack();
		setLocationRelativeTo(owner);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == registerButton) {
			// No key is valid in this build; the state AppInfo.getAlertState(id) stays unregistered.
			JOptionPane.showMessageDialog(this, "The licence key is not valid.", getTitle(),
					JOptionPane.WARNING_MESSAGE);
		} else {
			setVisible(false);
			dispose();
		}
	}
}
