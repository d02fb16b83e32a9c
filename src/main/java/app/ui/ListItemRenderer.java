package app.ui;

import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renderer of the font list: each font name is shown in its own font, at the list's size.
 */
public class ListItemRenderer extends DefaultListCellRenderer {
	public ListItemRenderer(MainWindow window) {
	}

	public Component getListCellRendererComponent(JList list, Object value, int index,
			boolean isSelected, boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value != null) {
			setFont(new Font(value.toString(), Font.PLAIN, list.getFont().getSize()));
		}
		return this;
	}
}
