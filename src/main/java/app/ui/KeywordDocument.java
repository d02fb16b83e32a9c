package app.ui;

import java.awt.Color;
import java.util.Vector;

import javax.swing.event.UndoableEditEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.undo.CompoundEdit;

/**
 * Styled document of the script editor: the words of the keyword list are shown bold and blue.
 * The lines touched by an insertion or removal are coloured again after it. The colouring is
 * given to the undo listeners together with the text change, as one edit, so one undo step
 * takes back both.
 */
public class KeywordDocument extends DefaultStyledDocument {
	private Vector keywords = new Vector();
	private SimpleAttributeSet normal = new SimpleAttributeSet();
	private SimpleAttributeSet keyword = new SimpleAttributeSet();
	private CompoundEdit group = null;

	public KeywordDocument() {
		StyleConstants.setForeground(keyword, new Color(0, 0, 160));
		StyleConstants.setBold(keyword, true);
	}

	public void setKeywords(Vector keywords) {
		this.keywords = keywords;
		colour(0, getLength());
	}

	public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
		group = new CompoundEdit();
		try {
			super.insertString(offset, text, attributes);
			colour(offset, text.length());
		} finally {
			endGroup();
		}
	}

	public void remove(int offset, int length) throws BadLocationException {
		group = new CompoundEdit();
		try {
			super.remove(offset, length);
			colour(offset, 0);
		} finally {
			endGroup();
		}
	}

	protected void fireUndoableEditUpdate(UndoableEditEvent event) {
		if (group != null) {
			group.addEdit(event.getEdit());
		} else {
			super.fireUndoableEditUpdate(event);
		}
	}

	private void endGroup() {
		CompoundEdit edit = group;
		group = null;
		edit.end();
		if (edit.isSignificant()) {
			super.fireUndoableEditUpdate(new UndoableEditEvent(this, edit));
		}
	}

	/**
	 * Colours the whole lines that hold the range [offset, offset + length].
	 */
	private void colour(int offset, int length) {
		try {
			int start = getParagraphElement(offset).getStartOffset();
			int end = Math.min(getParagraphElement(offset + length).getEndOffset(), getLength());
			if (end <= start) {
				return;
			}
			String text = getText(start, end - start);
			setCharacterAttributes(start, end - start, normal, true);
			int i = 0;
			while (i < text.length()) {
				if (Character.isJavaIdentifierStart(text.charAt(i))) {
					int j = i + 1;
					while (j < text.length() && Character.isJavaIdentifierPart(text.charAt(j))) {
						j++;
					}
					if (keywords.contains(text.substring(i, j))) {
						setCharacterAttributes(start + i, j - i, keyword, false);
					}
					i = j;
				} else {
					i++;
				}
			}
		} catch (BadLocationException e) {
		}
	}
}
