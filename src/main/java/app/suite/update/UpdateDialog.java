package app.suite.update;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.config.Settings;
import app.info.AppInfo;

/**
 * Check for updates (Help ▸ Update). checkUpdate compares the version of the installed program
 * (the Specification-Version in the manifest of the program jar, as the About box reads it) with
 * the version the update server answers, and puts the result in the dialog.
 *
 * The server asked is the one the setting "updateUrl" names, never the address the caller passes:
 * that fixed address is not called. Without the setting no connection is made. The server answers
 * a GET with the newest version as the first line of plain text (see stubs/update-server.py).
 */
public class UpdateDialog extends JDialog implements ActionListener {
	/** Set by checkUpdate: true when the server has a newer version than the installed one. */
	public boolean updateAvailable = false;
	private String productName = "";
	private JLabel messageLabel = new JLabel();
	private JButton closeButton = new JButton("OK");

	public UpdateDialog(Frame owner, boolean modal) {
		super(owner, "Update", modal);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(closeButton);
		closeButton.addActionListener(this);
		JPanel main = new JPanel(new BorderLayout(5, 10));
		main.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		main.add(messageLabel, BorderLayout.CENTER);
		main.add(buttons, BorderLayout.SOUTH);
		setContentPane(main);
		getRootPane().setDefaultButton(closeButton);
	}

	public void setProductName(String name) {
		productName = name;
		setTitle(name + " Update");
	}

	public String getMessage() {
		return messageLabel.getText();
	}

	/**
	 * Checks the server for a newer version. dir and jar name the program jar (jar is tried as
	 * given, then with ".jar"). url is the product's fixed update address; it is not called.
	 * Returns true when the dialog has a result to show.
	 */
	public boolean checkUpdate(String dir, String jar, String url) {
		updateAvailable = false;
		String local = readLocalVersion(dir, jar);
		String server = Settings.get("updateUrl");
		if (server == null || server.trim().equals("")) {
			setMessage("No update server is set (setting updateUrl).");
			return true;
		}
		String remote;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(server.trim()).openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
				remote = in.readLine();
			}
		} catch (Exception e) {
			setMessage("The update server could not be reached: " + e.getMessage());
			return true;
		}
		if (remote == null || remote.trim().equals("")) {
			setMessage("The update server sent no version.");
			return true;
		}
		remote = remote.trim();
		if (compareVersions(remote, local) > 0) {
			updateAvailable = true;
			setMessage(productName + " " + remote + " is available. You have version " + local + ".");
		} else {
			setMessage("You have the newest version of " + productName + " (" + local + ").");
		}
		return true;
	}

	/** The manifest's Specification-Version, else the version AppInfo gives. */
	private String readLocalVersion(String dir, String jar) {
		File file = new File(dir, jar);
		if (!file.exists()) {
			file = new File(dir, jar + ".jar");
		}
		try (JarFile jarFile = new JarFile(file)) {
			Manifest manifest = jarFile.getManifest();
			if (manifest != null) {
				String version = manifest.getMainAttributes().getValue("Specification-Version");
				if (version != null) {
					return version.trim();
				}
			}
		} catch (Exception e) {
		}
		return AppInfo.getVersion();
	}

	/** Compares dotted versions part by part as numbers ("3.10" is newer than "3.9"). */
	static int compareVersions(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int x = i < pa.length ? number(pa[i]) : 0;
			int y = i < pb.length ? number(pb[i]) : 0;
			if (x != y) {
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}

	private static int number(String part) {
		String digits = part.replaceAll("[^0-9].*$", "");
		return digits.equals("") ? 0 : Integer.parseInt(digits);
	}

	private void setMessage(String text) {
		messageLabel.setText(text);
		pack();
		setLocationRelativeTo(getOwner());
	}

	public void actionPerformed(ActionEvent e) {
		setVisible(false);
		dispose();
	}
}
