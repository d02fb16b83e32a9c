/*
 * Defines the application's main Swing window as a set of component references plus three inner
 * helpers that react to events on those components. A file-name filter accepts only names whose
 * extension is fdf, xfdf or xml, ignoring case. A tree-model listener reacts to in-place edits of
 * bookmarkTree nodes by pushing the edited text into the node and resetting the tree's editing and
 * selection state. ActionRouter can be registered as up to ten listener types; each callback
 * compares the event source by reference against the component fields and forwards the event to
 * the matching handler method on the frame. The component fields must be assigned before events
 * arrive, because a field that is still null never equals an event's source, so that source's
 * events are dropped.
 */
package app.ui;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FilenameFilter;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * Top-level window of the application.
 */
public class AppFrame extends JFrame {
    /**
     * The component fields below are the identities ActionRouter tests event sources against with
     * ==, so replacing a field with a new component after listeners are attached leaves the old
     * component's events unmatched.
     */
    public MenuBuilder menuBuilder;
    public JTextField pageNumberField;
    public JButton previousPageButton;
    public JButton backgroundButton;
    public JButton boldButton;
    public JButton deleteButton;
    public JButton alignCenterButton2;
    public JButton cutButton2;
    public JButton alignLeftButton;
    public JButton exportButton;
    public JButton copyButton;
    public JButton browseButton;
    public JButton cutToolButton;
    public JButton borderColorButton;
    public JButton drawingModeButton;
    /**
     * These protected text fields, like the public formatted fields further down, are key-event
     * sources; keyPressed routes each of them to its own handler.
     */
    protected JFormattedTextField leftField;
    protected JFormattedTextField bottomMarginField;
    protected JTextField fieldNameField;
    protected JTextField dateField;
    protected JFormattedTextField widthField;
    protected JFormattedTextField heightField;
    protected JFormattedTextField xField2;
    protected JFormattedTextField leftMarginField;
    protected JFormattedTextField heightField2;
    protected JFormattedTextField angleField;
    public JButton firstPageButton;
    public JButton alignButton2;
    public JButton nextPageButton2;
    public JButton nextButton;
    public JFormattedTextField fontSizeField;
    public JFormattedTextField indentField;
    public JButton italicButton;
    /**
     * checkBoxMenuItem and separator never appear in ActionRouter, so events from them are not
     * routed there.
     */
    public JCheckBoxMenuItem checkBoxMenuItem;
    public JSeparator separator;
    /**
     * opacitySlider is the only source that stateChanged handles.
     */
    public JSlider opacitySlider;
    public JButton nextPageButton;
    public JButton previewButton;
    public JButton alignJustifyButton;
    public JButton alignMiddleButton;
    public JButton cutButton;
    public JButton alignBottomButton;
    public JFormattedTextField bottomField;
    public JFormattedTextField marginTopField;
    public JFormattedTextField marginLeftField;
    public JFormattedTextField marginBottomField;
    public JFormattedTextField gotoPageField;
    public JButton extraToolButton;
    public JButton autoButton;
    public JButton layerButton;
    public JButton addButton;
    public JButton markButton;
    /**
     * bookmarkTree is shared by TreeNodeEditListener, which edits and scrolls it, and by the
     * router's expansion and selection callbacks.
     */
    public JTree bookmarkTree;
    public JButton addImageButton;
    public JButton alignButton3;
    public JButton clearButton;
    public JButton bulletButton;
    public JButton alignNoneButton;
    public JButton alignLeftButton2;
    public JButton rotateButton;
    public JButton flipButton;
    public JButton autoFitButton;
    public JButton bookmarkButton;
    public JFormattedTextField gotoField;
    public JButton copyButton2;
    public JButton moreToolButton;
    public JButton duplicateButton;
    public JButton editButton;
    public JButton underlineButton;
    public JButton addTextButton;

    /**
     * Accepts a name by its extension alone and ignores the directory argument. For example
     * "notes.XFDF" is accepted, while "fdf", ".xml" and "data." are rejected because extension
     * returns null for them.
     */
    private class FdfFileFilter implements FilenameFilter {
        public boolean accept(File dir, String name) {
            // extension returns null for names without a usable extension, so the null check in
            // the next condition is needed before any equals call.
            String ext = extension(name);
            if (ext != null && (ext.equals("fdf") || ext.equals("xfdf") || ext.equals("xml"))) {
                return true;
            }
            return false;
        }

        /**
         * Returns the lower-cased text after the last dot, or null when there is none. Using the
         * last dot means "form.tar.xml" yields "xml".
         */
        public String extension(String name) {
            if (name == null) {
                return null;
            }
            int pos = name.lastIndexOf('.');
            // pos <= 0 rejects both a missing dot (-1) and a leading dot, so ".fdf" has no
            // extension; pos == length - 1 rejects a trailing dot, as in "a.", where the substring
            // would otherwise be empty.
            if (pos <= 0 || pos >= name.length() - 1) {
                return null;
            }
            return name.substring(pos + 1).toLowerCase();
        }
    }

    /**
     * Only treeNodesChanged does any work; it follows a rename of a child node in bookmarkTree's
     * model and updates that node's label.
     */
    class TreeNodeEditListener implements TreeModelListener {
        @Override
        public void treeNodesChanged(TreeModelEvent e) {
                // Requires every node on the event path to be a FontStyleNode; the changed node's
                // parent is the last component of the event path.
                FontStyleNode aNode = (FontStyleNode) e.getTreePath().getLastPathComponent();
                try {
                        // Only the first changed child is handled. When the event carries no child
                        // indices, as for a change to the root itself, getChildIndices returns
                        // null, and indexing it throws the NullPointerException that the catch
                        // turns into a no-op.
                        int index = e.getChildIndices()[0];
                        FontStyleNode child = (FontStyleNode) (aNode.getChildAt(index));

                        // After an in-place edit the tree's model holds the typed text as the
                        // node's user object, so it is read back as a String and passed to
                        // setLabel.
                        String label = (String) child.getUserObject();
                        child.setLabel(label);
                        // The path is rebuilt from the child's own getPath so the calls below
                        // target the edited node rather than its parent.
                        TreePath path = new TreePath(child.getPath());
                        // Starting and then immediately cancelling an edit at this path leaves no
                        // editor open on the node. Clearing the selection and scrolling afterwards
                        // leaves the renamed node visible but unselected.
                        bookmarkTree.startEditingAtPath(path);
                        bookmarkTree.cancelEditing();
                        bookmarkTree.clearSelection();
                        bookmarkTree.scrollPathToVisible(path);
                } catch (NullPointerException ex) {
                }
        }

        /**
         * Insertions, removals and structure changes are ignored; only changes to existing nodes
         * update labels.
         */
        @Override
        public void treeNodesInserted(TreeModelEvent e) {
        }

        @Override
        public void treeNodesRemoved(TreeModelEvent e) {
        }

        @Override
        public void treeStructureChanged(TreeModelEvent e) {
        }
    }


    /** Event router for the frame's controls. */
    private class ActionRouter implements ActionListener, FocusListener, ItemListener, KeyListener, MouseListener, WindowListener, PropertyChangeListener, ChangeListener, TreeExpansionListener, TreeSelectionListener {
        /**
         * Callbacks with empty bodies, such as this one, ignore their events, so action, focus and
         * item events do nothing even when the router is registered for them.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
        }

        @Override
        public void focusGained(FocusEvent fe) {
        }

        @Override
        public void focusLost(FocusEvent fe) {
        }

        @Override
        public void itemStateChanged(ItemEvent ie) {
        }

        /**
         * The branches are tested in order and the first reference match wins; because every field
         * names a distinct component, the order does not change which handler runs. Each handler
         * gets the raw KeyEvent and must check the key code itself, since no key filtering happens
         * here. Sources not listed fall through with no effect.
         */
        @Override
        public void keyPressed(KeyEvent ke) {
            // pageNumberField is a plain JTextField, so its handler sees key presses before any
            // formatting or commit logic a JFormattedTextField would apply.
            if (ke.getSource() == pageNumberField) {
                onPageFieldKey(ke);
            } else if (ke.getSource() == marginTopField) {
                onLeftMarginKey(ke);
            } else if (ke.getSource() == marginLeftField) {
                onRightMarginKey(ke);
            } else if (ke.getSource() == marginBottomField) {
                onTopMarginKey(ke);
            } else if (ke.getSource() == bottomField) {
                onBottomMarginKey(ke);
            } else if (ke.getSource() == fontSizeField) {
                onResetKey(ke);
            } else if (ke.getSource() == indentField) {
                onCommitKey(ke);
            } else if (ke.getSource() == fieldNameField) {
                onNameKey(ke);
            } else if (ke.getSource() == dateField) {
                onSearchKey(ke);
            } else if (ke.getSource() == xField2) {
                onHeightFieldKey2(ke);
            } else if (ke.getSource() == widthField) {
                onTopFieldKey(ke);
            } else if (ke.getSource() == leftField) {
                onLeftFieldKey(ke);
            } else if (ke.getSource() == heightField2) {
                onWidthFieldKey(ke);
            } else if (ke.getSource() == gotoField) {
                onGotoKey(ke);
            } else if (ke.getSource() == gotoPageField) {
                onGotoPageKey(ke);
            } else if (ke.getSource() == leftMarginField) {
                onHeightFieldKey(ke);
            } else if (ke.getSource() == heightField) {
                onXFieldKey(ke);
            } else if (ke.getSource() == bottomMarginField) {
                onPageNumberKey(ke);
            } else if (ke.getSource() == angleField) {
                onYFieldKey(ke);
            }
        }

        /**
         * Only keyPressed is routed; releases and typed characters never reach a handler.
         */
        @Override
        public void keyReleased(KeyEvent ke) {
        }

        @Override
        public void keyTyped(KeyEvent ke) {
        }

        /**
         * Clicks, presses and releases are not routed, so these buttons' mouse handling here is
         * limited to the pointer entering or leaving them.
         */
        @Override
        public void mouseClicked(MouseEvent me) {
        }

        /**
         * Every listed button except firstPageButton and nextPageButton forwards to onButtonEnter,
         * which receives the event and can tell the buttons apart through getSource.
         */
        @Override
        public void mouseEntered(MouseEvent me) {
            if (me.getSource() == layerButton) {
                onButtonEnter(me);
            } else if (me.getSource() == markButton) {
                onButtonEnter(me);
            } else if (me.getSource() == rotateButton) {
                onButtonEnter(me);
            } else if (me.getSource() == flipButton) {
                onButtonEnter(me);
            } else if (me.getSource() == cutToolButton) {
                onButtonEnter(me);
            } else if (me.getSource() == browseButton) {
                onButtonEnter(me);
            } else if (me.getSource() == alignButton3) {
                onButtonEnter(me);
            } else if (me.getSource() == alignJustifyButton) {
                onButtonEnter(me);
            } else if (me.getSource() == alignCenterButton2) {
                onButtonEnter(me);
            } else if (me.getSource() == alignLeftButton2) {
                onButtonEnter(me);
            } else if (me.getSource() == copyButton) {
                onButtonEnter(me);
            } else if (me.getSource() == backgroundButton) {
                onButtonEnter(me);
            } else if (me.getSource() == boldButton) {
                onButtonEnter(me);
            } else if (me.getSource() == italicButton) {
                onButtonEnter(me);
            } else if (me.getSource() == underlineButton) {
                onButtonEnter(me);
            } else if (me.getSource() == firstPageButton) {
                // firstPageButton is routed to onTreeMousePressed instead of onButtonEnter when
                // the pointer enters it.
                onTreeMousePressed(me);
            } else if (me.getSource() == previousPageButton) {
                onButtonEnter(me);
            } else if (me.getSource() == nextPageButton2) {
                onButtonEnter(me);
            } else if (me.getSource() == nextPageButton) {
                // nextPageButton is routed to onEditorMousePressed instead of onButtonEnter when
                // the pointer enters it.
                onEditorMousePressed(me);
            } else if (me.getSource() == autoFitButton) {
                onButtonEnter(me);
            } else if (me.getSource() == nextButton) {
                onButtonEnter(me);
            } else if (me.getSource() == drawingModeButton) {
                onButtonEnter(me);
            } else if (me.getSource() == copyButton2) {
                onButtonEnter(me);
            } else if (me.getSource() == alignButton2) {
                onButtonEnter(me);
            } else if (me.getSource() == previewButton) {
                onButtonEnter(me);
            } else if (me.getSource() == addTextButton) {
                onButtonEnter(me);
            } else if (me.getSource() == bookmarkButton) {
                onButtonEnter(me);
            } else if (me.getSource() == clearButton) {
                onButtonEnter(me);
            } else if (me.getSource() == cutButton2) {
                onButtonEnter(me);
            } else if (me.getSource() == cutButton) {
                onButtonEnter(me);
            } else if (me.getSource() == deleteButton) {
                onButtonEnter(me);
            } else if (me.getSource() == bulletButton) {
                onButtonEnter(me);
            } else if (me.getSource() == addImageButton) {
                onButtonEnter(me);
            } else if (me.getSource() == autoButton) {
                onButtonEnter(me);
            } else if (me.getSource() == exportButton) {
                onButtonEnter(me);
            } else if (me.getSource() == addButton) {
                onButtonEnter(me);
            } else if (me.getSource() == alignMiddleButton) {
                onButtonEnter(me);
            } else if (me.getSource() == alignBottomButton) {
                onButtonEnter(me);
            } else if (me.getSource() == alignNoneButton) {
                onButtonEnter(me);
            } else if (me.getSource() == borderColorButton) {
                onButtonEnter(me);
            } else if (me.getSource() == editButton) {
                onButtonEnter(me);
            } else if (me.getSource() == alignLeftButton) {
                onButtonEnter(me);
            } else if (me.getSource() == duplicateButton) {
                onButtonEnter(me);
            } else if (me.getSource() == extraToolButton) {
                onButtonEnter(me);
            } else if (me.getSource() == moreToolButton) {
                onButtonEnter(me);
            }
        }

        /**
         * Mirrors mouseEntered with the same buttons in the same order, so each button that gets
         * onButtonEnter on entry gets onButtonExit on exit.
         */
        @Override
        public void mouseExited(MouseEvent me) {
            if (me.getSource() == layerButton) {
                onButtonExit(me);
            } else if (me.getSource() == markButton) {
                onButtonExit(me);
            } else if (me.getSource() == rotateButton) {
                onButtonExit(me);
            } else if (me.getSource() == flipButton) {
                onButtonExit(me);
            } else if (me.getSource() == cutToolButton) {
                onButtonExit(me);
            } else if (me.getSource() == browseButton) {
                onButtonExit(me);
            } else if (me.getSource() == alignButton3) {
                onButtonExit(me);
            } else if (me.getSource() == alignJustifyButton) {
                onButtonExit(me);
            } else if (me.getSource() == alignCenterButton2) {
                onButtonExit(me);
            } else if (me.getSource() == alignLeftButton2) {
                onButtonExit(me);
            } else if (me.getSource() == copyButton) {
                onButtonExit(me);
            } else if (me.getSource() == backgroundButton) {
                onButtonExit(me);
            } else if (me.getSource() == boldButton) {
                onButtonExit(me);
            } else if (me.getSource() == italicButton) {
                onButtonExit(me);
            } else if (me.getSource() == underlineButton) {
                onButtonExit(me);
            } else if (me.getSource() == firstPageButton) {
                // firstPageButton pairs with onTreeMouseReleased here, matching its
                // onTreeMousePressed call on entry.
                onTreeMouseReleased(me);
            } else if (me.getSource() == previousPageButton) {
                onButtonExit(me);
            } else if (me.getSource() == nextPageButton2) {
                onButtonExit(me);
            } else if (me.getSource() == nextPageButton) {
                // nextPageButton pairs with onEditorMouseReleased here, matching its
                // onEditorMousePressed call on entry.
                onEditorMouseReleased(me);
            } else if (me.getSource() == autoFitButton) {
                onButtonExit(me);
            } else if (me.getSource() == nextButton) {
                onButtonExit(me);
            } else if (me.getSource() == drawingModeButton) {
                onButtonExit(me);
            } else if (me.getSource() == copyButton2) {
                onButtonExit(me);
            } else if (me.getSource() == alignButton2) {
                onButtonExit(me);
            } else if (me.getSource() == previewButton) {
                onButtonExit(me);
            } else if (me.getSource() == addTextButton) {
                onButtonExit(me);
            } else if (me.getSource() == bookmarkButton) {
                onButtonExit(me);
            } else if (me.getSource() == clearButton) {
                onButtonExit(me);
            } else if (me.getSource() == cutButton2) {
                onButtonExit(me);
            } else if (me.getSource() == cutButton) {
                onButtonExit(me);
            } else if (me.getSource() == deleteButton) {
                onButtonExit(me);
            } else if (me.getSource() == bulletButton) {
                onButtonExit(me);
            } else if (me.getSource() == addImageButton) {
                onButtonExit(me);
            } else if (me.getSource() == autoButton) {
                onButtonExit(me);
            } else if (me.getSource() == exportButton) {
                onButtonExit(me);
            } else if (me.getSource() == addButton) {
                onButtonExit(me);
            } else if (me.getSource() == alignMiddleButton) {
                onButtonExit(me);
            } else if (me.getSource() == alignBottomButton) {
                onButtonExit(me);
            } else if (me.getSource() == alignNoneButton) {
                onButtonExit(me);
            } else if (me.getSource() == borderColorButton) {
                onButtonExit(me);
            } else if (me.getSource() == editButton) {
                onButtonExit(me);
            } else if (me.getSource() == alignLeftButton) {
                onButtonExit(me);
            } else if (me.getSource() == duplicateButton) {
                onButtonExit(me);
            } else if (me.getSource() == extraToolButton) {
                onButtonExit(me);
            } else if (me.getSource() == moreToolButton) {
                onButtonExit(me);
            }
        }

        @Override
        public void mousePressed(MouseEvent me) {
        }

        @Override
        public void mouseReleased(MouseEvent me) {
        }

        @Override
        public void windowActivated(WindowEvent we) {
        }

        @Override
        public void windowClosed(WindowEvent we) {
        }

        /**
         * The source check against AppFrame.this means closing events from any other window this
         * router might be attached to are ignored.
         */
        @Override
        public void windowClosing(WindowEvent we) {
            if (we.getSource() == AppFrame.this) {
                onWindowClosing(we);
            }
        }

        @Override
        public void windowDeactivated(WindowEvent we) {
        }

        @Override
        public void windowDeiconified(WindowEvent we) {
        }

        @Override
        public void windowIconified(WindowEvent we) {
        }

        @Override
        public void windowOpened(WindowEvent we) {
        }

        /**
         * The property name is not checked, so every property change from these two buttons that
         * the listener receives is handed to the handler unfiltered.
         */
        @Override
        public void propertyChange(PropertyChangeEvent pce) {
            // copyButton and backgroundButton go to different handlers; other sources are ignored.
            if (pce.getSource() == copyButton) {
                onButtonEnabledChanged(pce);
            } else if (pce.getSource() == backgroundButton) {
                onSecondaryButtonEnabledChanged(pce);
            }
        }

        /**
         * A JSlider fires change events repeatedly while its knob is dragged, so onOpacityChanged
         * sees each intermediate value unless it checks getValueIsAdjusting on the slider.
         */
        @Override
        public void stateChanged(ChangeEvent ce) {
            if (ce.getSource() == opacitySlider) {
                onOpacityChanged(ce);
            }
        }

        /**
         * Collapse and expand events from bookmarkTree go to separate handlers, so each handler
         * knows the direction without inspecting the tree.
         */
        @Override
        public void treeCollapsed(TreeExpansionEvent tee) {
            if (tee.getSource() == bookmarkTree) {
                onBookmarkCollapsed(tee);
            }
        }

        @Override
        public void treeExpanded(TreeExpansionEvent tee) {
            if (tee.getSource() == bookmarkTree) {
                onBookmarkExpanded(tee);
            }
        }

        /**
         * When the listener is added through the JTree, the tree re-issues selection events with
         * itself as the source, which is what this check relies on; a listener added directly to
         * the selection model would get the model as the source and never match. If the router
         * listens to bookmarkTree, the clearSelection call in TreeNodeEditListener also arrives
         * here whenever a node was selected.
         */
        @Override
        public void valueChanged(TreeSelectionEvent tse) {
            if (tse.getSource() == bookmarkTree) {
                onBookmarkSelected(tse);
            }
        }
    }
}
