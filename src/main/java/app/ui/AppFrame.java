/*
 * Provides dialog helpers for a Swing main window, a temporary data folder and a five-entry
 * recent-files list. response and alert wrap JOptionPane dialogs, wrap single-line text to width
 * 70, and turn the results into strings, null or small integer codes. The recent list is kept in
 * Settings under the keys file1 to file5, newest first. addRecentFile uses indexOfRecent to choose
 * between insertRecentFile and moveToTop. The menu items change only when refreshRecentMenu reads
 * those keys again.
 */
package app.ui;
import app.config.Settings;
import app.util.TextUtil;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.io.File;
import java.io.IOException;
import java.util.ResourceBundle;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.JTextField;

public class AppFrame extends JFrame {
	protected boolean alertsEnabled = true;

	// ------------------------------------------------------------------------------------------------------------
	public String tempDir = null;

	/**
	 * Returns the typed text, or null when dialogText is null or the user cancels or closes the
	 * dialog. A non-empty inputFieldText, or isInputFieldHiddenText, selects a custom panel with a
	 * label and a plain or password field. Otherwise a standard input dialog opens with
	 * defaultText preset.
	 */
	public String response (String dialogText, String titel, String defaultText, String inputFieldText, boolean isInputFieldHiddenText) {
		/**
		 *	Erzeugt Eingabedialog; Anzeigetext ohne Zeilenumbruch wird um max. 70 Zeichen umbrochen.
		 */

		if (dialogText ==  null) { return null; }

		if (dialogText.indexOf('\n') < 0) {
			dialogText = TextUtil.wrap(dialogText, 70);
		}
		// With a titel, the caption is the bundle's warning text followed directly by titel, with
		// no separator and without the default prefix.
		String caption = "pdf-Office " + messages.getString("warning"); // Standard Dialogtitel
		if (titel != null) {
			caption = messages.getString("warning") + titel;
		}
		if ((inputFieldText != null && inputFieldText.length() > 0) || isInputFieldHiddenText) {
			// mehrzeilig und formatiert
			dialogText = dialogText + "\n";
			JPanel questionPane 		= new JPanel(); // oberste Ebene: container
			JPanel hilfsPane            = new JPanel(); // horizontaler container fuer label (Eingabezeile) und textfield (Eingabefeld)
			JLabel label 				= new JLabel(); // label
			JTextField answer 			= new JTextField();    // textfield - Eingabefeld
			JPasswordField secretAnswer = new JPasswordField();    // secret passwort - Eingabefeld

			questionPane.setLayout(new java.awt.GridLayout(1,1));
			hilfsPane.setLayout(new java.awt.GridBagLayout()); 

			// In the hidden-text case inputFieldText may be null, and the label then shows a
			// single space.
			label.setText((inputFieldText != null ? inputFieldText : "") + " ");
			label.setMaximumSize(new Dimension(200,20));
			label.setMinimumSize(new Dimension(45,20));
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.fill	= GridBagConstraints.HORIZONTAL;
			constraints.anchor 	= GridBagConstraints.WEST;
			hilfsPane.add(label, constraints);
			answer.setMinimumSize(new Dimension(100,28));
			secretAnswer.setMinimumSize(new Dimension(100,28));

			constraints = new GridBagConstraints();
			constraints.fill	= GridBagConstraints.HORIZONTAL;
			constraints.anchor 	= GridBagConstraints.WEST;
			// weightx 1 gives the input field all the extra width, so the label keeps its size.
			constraints.weightx 	= 1;
			if (isInputFieldHiddenText) {
				hilfsPane.add(secretAnswer, constraints);
				secretAnswer.setText(defaultText);
				secretAnswer.requestFocusInWindow();

			} else {
				hilfsPane.add(answer, constraints);
				answer.setText(defaultText);
				answer.requestFocusInWindow();
			}


			questionPane.add(hilfsPane);			

			Object[] params = {dialogText,questionPane};
			int answerIndicator = JOptionPane.showConfirmDialog(this, params, caption, 
					JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
			// OK_OPTION and YES_OPTION both equal 0, so this test catches the OK button. In this
			// panel form an empty field also yields null.
			if (answerIndicator == JOptionPane.YES_OPTION) {
				if (isInputFieldHiddenText) {
					if (secretAnswer.getText() == null || secretAnswer.getText().length() <= 0) { return null; }
					return secretAnswer.getText();
				}
				if (answer.getText() == null || answer.getText().length() <= 0) { return null; }
				return answer.getText();
			} else {
				return null;
			}
		} else {
			// showInputDialog returns null on cancel or close, but an empty entry comes back as an
			// empty string, unlike in the panel form.
			Object text = JOptionPane.showInputDialog(this, dialogText, caption, JOptionPane.PLAIN_MESSAGE, null, null, defaultText);
			if (text != null) {
				return (String) text;
			} else {
				return null;
			}
		}
	}
	
	/**
	 * Returns -1 for null text and 1 after an OK-only message. Confirm dialogs return 1 for ok, 4
	 * for yes, 3 for no and 2 for cancel.
	 */
	public int  alert (String dialogText, int level, int buttonstyle, String titel) {
		int alertIndicator = 0;
		/**
		 *  	level           0  Fehler; 1 Warnung; 2 Frage; 3 Info
		 * 		dialogText 		Anzeigetext
		 * 		buttonstyle 	0: Info - okay; 1: ok-cancel; 2: yes-no;   3: yes-no-cancel
		 *		titel 			optionaler Titel des Dialogfensters
		 */

		if (dialogText == null) { return -1; }

		if (dialogText.indexOf('\n') < 0) {
			dialogText = TextUtil.wrap(dialogText, 70);
		}
		String caption = "Ovis pdf-Office";
		if (titel != null) { caption = titel; }

		// A level outside 0 to 3 leaves alertIndicator at 0, which equals ERROR_MESSAGE, so the
		// dialog shows as an error.
		switch (level) {
		case 0:
			alertIndicator = JOptionPane.ERROR_MESSAGE;
			break;
		case 1:
			alertIndicator = JOptionPane.WARNING_MESSAGE;
			break;
		case 2:
			alertIndicator = JOptionPane.QUESTION_MESSAGE;
			break;
		case 3:
			alertIndicator = JOptionPane.INFORMATION_MESSAGE;
			break;
		}
		if (buttonstyle == 0) { // Info = okay nur ein Button
			JOptionPane.showMessageDialog(this, dialogText, caption, alertIndicator);
			return 1;

		}

		// buttonstyle is overwritten with the JOptionPane constant, and the result switch below
		// compares against it. For example, 1 becomes OK_CANCEL_OPTION (2). Values outside 1 to 3
		// pass through unchanged.
		switch (buttonstyle) {
		case 1:
			buttonstyle = JOptionPane.OK_CANCEL_OPTION;
			break;
		case 2:
			buttonstyle = JOptionPane.YES_NO_OPTION;
			break;
		case 3:
			buttonstyle = JOptionPane.YES_NO_CANCEL_OPTION;
			break;
		}

		int answerIndicator = JOptionPane.showConfirmDialog(this, dialogText, caption, buttonstyle, alertIndicator);

		// OK_OPTION and YES_OPTION are both 0, so buttonstyle tells ok (1) from yes (4). Closing
		// the window falls to default and gives 2 (cancel).
		switch(answerIndicator) {
		case 0:
			if (buttonstyle == JOptionPane.OK_CANCEL_OPTION) {
				return 1; // ok
			}
			return 4; 	// yes
		case 1:
			return 3; 	// no
		case 2:
			return 2; 	// cancel
		default:
			return 2;
		}
	}

	/**
	 * Loaded once when the class loads; it supplies the "warning" caption text and the sample
	 * document name.
	 */
	static private ResourceBundle messages = ResourceBundle.getBundle("resources/main");
	static public  String fileSeparator = File.separator;
	public ActionDialog creator;
	/**
	 * Reuses the unique name of a fresh temp file made in the default temp directory. The file's
	 * path goes into tempDir, then the file is deleted and a directory is created under the same
	 * name. If createTempFile throws, the exception is swallowed and tempDir keeps its previous
	 * value.
	 */
	public void initTempDir() {

		// temporaeren und eindeutig benannten Datenordner erzeugen

		File f = null;
		try {
			f = File.createTempFile("ofd", null, null);
			tempDir = f.getParent() + fileSeparator + f.getName();
			f.delete();
			f = new File(tempDir);
			f.mkdir();

		} catch (IOException e) {}

		// Beispieldokument oeffnen

		if (alertsEnabled) {
			// The sample document is opened only when alertsEnabled is true; its file name comes
			// from the bundle and it is looked up in the lib folder.
			openFile("lib" + fileSeparator + messages.getString("Beispielseite"));
		}
	}

	public boolean dialogOpen = false;
	public JButton boldButton;

	public int alignmentStyle = 1;
	public boolean enabled = true;

	/**
	 * Takes everything after the last fileSeparator. With no separator, lastIndexOf gives -1, so
	 * the whole string is returned. For example, /a/b/c.pdf yields c.pdf where the separator is a
	 * slash.
	 */
	String baseName(String complex) {
		String base = complex.substring(complex.lastIndexOf(fileSeparator) + 1);
		return base;
	}

	public JMenuItem recentFile1Item;
	public JMenuItem recentFile2Item;
	public JMenuItem recentFile3Item;
	public JMenuItem recentFile4Item;
	public JMenuItem recentFile5Item;

	public JSeparator separatorTop;
	public JCheckBoxMenuItem rulerMenuItem;
	public JSeparator fileMenuSeparator2;
	public JSeparator pageSeparator;

	/**
	 * Hides all five items and the separator, then shows one item for each stored path whose file
	 * still exists. i counts only the shown entries. So if file2 is gone but file3 exists,
	 * recentFile3Item is labelled "2 name".
	 */
	void refreshRecentMenu() {
		int i = 0;
		String pathname = "";
		boolean any = false;

		recentFile1Item.setVisible(false);
		recentFile2Item.setVisible(false);
		recentFile3Item.setVisible(false);
		recentFile4Item.setVisible(false);
		recentFile5Item.setVisible(false);
		fileMenuSeparator2.setVisible(false);

		File f = null;

		pathname = Settings.get("file1");
		i = 1;
		if (pathname != null) {
			f = new File(pathname);
			if (f != null && f.exists()) {
				recentFile1Item.setVisible(true);
				recentFile1Item.setText(i + " " + baseName(pathname));
				recentFile1Item.setToolTipText(pathname);
				any = true;
				i++;
			} 
		} 
		pathname = Settings.get("file2");

		if (pathname != null) {
			f = new File(pathname);
			if (f != null && f.exists()) {
				recentFile2Item.setVisible(true);
				recentFile2Item.setText(i + " " + baseName(pathname));
				recentFile2Item.setToolTipText(pathname);
				any = true;
				i++;
			} 
		} 
		pathname = Settings.get("file3");

		if (pathname != null) {
			f = new File(pathname);
			if (f != null && f.exists()) {
				recentFile3Item.setVisible(true);
				recentFile3Item.setText(i + " " + baseName(pathname));
				recentFile3Item.setToolTipText(pathname);
				any = true;
				i++;
			} 
		} 
		pathname = Settings.get("file4");

		if (pathname != null) {
			f = new File(pathname);
			if (f != null && f.exists()) {
				recentFile4Item.setVisible(true);
				recentFile4Item.setText(i + " " + baseName(pathname));
				recentFile4Item.setToolTipText(pathname);
				any = true;
				i++;
			} 
		} 
		pathname = Settings.get("file5");

		if (pathname != null) {
			f = new File(pathname);
			if (f != null && f.exists()) {
				recentFile5Item.setVisible(true);
				recentFile5Item.setText(i + " " + baseName(pathname));
				recentFile5Item.setToolTipText(pathname);
				any = true;
				i++;
			} 
		} 
		if (any) { fileMenuSeparator2.setVisible(true); }
	}

	/**
	 * Keeps each path at most once: a new path is inserted at the top, and a known path is moved
	 * there.
	 */
	void addRecentFile(String filePathname) {
		if (indexOfRecent(filePathname) == null) {
			insertRecentFile(filePathname);
		} else {
			moveToTop(filePathname);
		}
	}

	/**
	 * Writes filePathname to file1 and shifts each older entry one slot down until it reaches the
	 * slot that held filePathname, which takes the entry above it. For example, A,B,C with C moved
	 * gives C,A,B. If file1 already holds the path, nothing changes.
	 */
	void moveToTop(String filePathname) {
		// nicht neu; ist in recent; an oberste Stelle bringen; untere Stellen durchreichen

		String current = "";
		String shift = "";
		current = Settings.get("file1");
		if (current != null) {
			if (current.equals(filePathname)) {
				return;
			} else {
				shift = "";
				Settings.set("file1",filePathname); // verdraengt vorherigen Namen
				// num is counted after file1 is overwritten and bounds how far the shift can run.
				int num = countRecentFiles();
				for (int i = 2; i <= num; i++) {
					shift = Settings.get("file" + i);
					Settings.set("file" + i, current);
					if (shift.equals(filePathname)) {
						return;
					} else {
						current = shift;
					}
				}
			}
		} 
	}

	/**
	 * Puts filePathname into file1 and moves file1 to file4 down one slot, so the old file5 is
	 * dropped. For example, A,B,C,D,E plus F gives F,A,B,C,D. A null predecessor is not written,
	 * so with only A,B the result is F,A,B and the lower slots stay as they were.
	 */
	void insertRecentFile(String filePathname) {
		String shift 	= "";
		String current = "";

		current = Settings.get("file1");
		shift = "";
		Settings.set("file1",filePathname);
		for (int i = 2; i <= 5; i++) {
			shift = Settings.get("file" + i);
			if (current != null) {
				Settings.set("file" + i, current);
			}
			current = shift;
		}
	}

	/**
	 * Returns the key, file1 to file5, whose value exactly equals the path, or null. addRecentFile
	 * uses it only as a presence test.
	 */
	String indexOfRecent(String filePathname) {
		String current = "";
		for (int i = 1; i < 6; i++) {
			current = Settings.get("file" + i);
			if (current != null) {
				if (current.equals(filePathname)) { 
					return "file" + i;
				}
			}
		}
		return null;
	}

	/**
	 * Counts filled keys wherever they sit, so a gap between filled slots does not end the count.
	 */
	int countRecentFiles() {
		int num = 0;
		String current = "";
		for (int i = 1; i < 6; i++) {
			current = Settings.get("file" + i);
			if (current != null) {
				num++;
			}
		}
		return num;
	}

}
