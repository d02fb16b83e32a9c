package app.ui;

/**
 * Combo box form field (type 5). It is a ListField whose PDF output is a combo field; the loader
 * reads the text-format block into the inherited FormField members before the list data.
 */
public class ComboFieldElement extends ListField {

	public ComboFieldElement(MainWindow mainFrame, ControllerHandler layer) {
		super(mainFrame, layer);
		fieldType = 5;
	}

	/**
	 * Switches between the edit and the fill look, as the list field does with its scroll bar.
	 */
	public void setEditMode(boolean flag) {
		setVerticalScrollEnabled(flag);
	}
}
