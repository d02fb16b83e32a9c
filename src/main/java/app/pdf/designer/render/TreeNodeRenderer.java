package app.pdf.designer.render;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import app.ui.FontStyleNode;

/**
 * Renderer of the bookmark tree: each bookmark is shown with its label in its own colour and
 * font style (plain, bold, italic), as it will appear in the PDF's outline.
 */
public class TreeNodeRenderer extends DefaultTreeCellRenderer {

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
			boolean expanded, boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		if (value instanceof FontStyleNode) {
			FontStyleNode node = (FontStyleNode) value;
			setText(node.getLabel());
			setFont(tree.getFont().deriveFont(node.getStyleFlags()));
			if (!selected && node.getColor() != null) {
				setForeground(node.getColor());
			}
		}
		return this;
	}
}
