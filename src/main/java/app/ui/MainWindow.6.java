/*
 * Keeps the editor window's state and the handlers that keep its toolbar, property checkboxes and
 * text fields in step with the item selected on the PageCanvas. loadElement for a FormField and
 * loadShape for a TextBox copy an item's values into the widgets while suppressEvents is raised.
 * For form fields, setMode then sets which controls are enabled for the item's type. Key and
 * action handlers work the other way: they push typed values or chosen colours to pageCanvas or
 * controller, and most do nothing while pageCanvas is null. The button-group helpers clear each
 * member of a group through setButtonState and then mark the chosen button, and margins are held
 * in points but shown in the unit that pageCount selects.
 */
package app.ui;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.NumberFormat;
import java.util.ResourceBundle;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

/**
 * Main editor window: holds the tool buttons, the property fields and the
 * {@link PageCanvas}.
 */
public class MainWindow extends JFrame {

    // --- wiring ---
    /** Application controller. */
    public Controller controller = null;
    /** Page drawing surface. */
    public PageCanvas pageCanvas = null;

    // --- edit state ---
    public int editMode2 = 0;
    /**
     * Last type passed to setMode. It is stored before any widget changes, so a value outside 1 to
     * 9, which matches no case, is still recorded.
     */
    public int toolMode = 1;
    /**
     * Read only when editMode2 is 4. Values 2 and 3 stop the action buttons from being disabled
     * and stop the fill checkbox from being locked on.
     */
    public int cursorPosition = -1;
    /**
     * Read only when editMode2 is 3, with the same meaning for 2 and 3 as cursorPosition has in
     * mode 4.
     */
    public int previousModeB = -1;
    /**
     * Read only when editMode2 is 2. The starting value -2 is neither 2 nor 3, so by default the
     * action buttons can be disabled and the fill checkbox can be locked on.
     */
    public int imagePosition = -2;

    // --- properties panel state ---
    public int borderWidth = 1;
    /**
     * Border colour of the last FormField loaded. Null means no border: borderColorCheckBox is
     * unticked and borderColorButton is disabled.
     */
    public Color borderColor = null;
    /**
     * TextBox counterpart of borderColor, written by loadShape with the same null handling.
     */
    public Color strokeColor = Color.black;
    /**
     * The four flags are copied from the loaded item: from drawBorder, drawText, drawIcon and
     * drawCaption of a FormField, or from the TextBox flags of the same names.
     */
    public boolean flagOne = true;
    public boolean flagTwo = true;
    public boolean flagThree = true;
    public boolean flagFour = true;
    /**
     * Starts as the bundle text under the key lastFieldName. messages is static, so it is loaded
     * when the class is initialised, before this instance initialiser reads it. loadElement
     * replaces the value with the field's hint.
     */
    public String lastFieldName = MainWindow.messages.getString("lastFieldName");
    /**
     * Fill of the last loaded FormField. The light grey is only the value before any load, and a
     * null fill unticks customCheckBox and disables addButton.
     */
    public Color background = new Color(245, 245, 245);
    /**
     * TextBox counterpart of background, written by loadShape with the same null handling.
     */
    public Color backColor = null;
    public int orientation = 1;
    public boolean dirty = false;
    /**
     * Painted as copyButton's background whenever a load enables the text-style controls.
     */
    public Color textColor2 = Color.black;
    /**
     * Colour the background chooser opens with, and the colour that applyBackColor applies again.
     */
    public Color backgroundColor2 = Color.white;
    public boolean canZoomOut = false;
    /**
     * Together with orientation, passed unchanged to updatePageSizeSelection by applyPageSize.
     */
    public int pageWidth = 595;
    public int pageHeight = 842;
    /**
     * Margins are in points. refreshMarginFields converts them for display: for example, 25.0
     * points is about 0.347 inches or about 0.882 cm.
     */
    public double marginLeft = 25.0;
    public double marginTop = 25.0;
    public double marginRight = 25.0;
    public double marginBottom = 25.0;
    /**
     * Kept in step with controller.headerItem by toggleHeader. While true, autoSaver is the scroll
     * pane's column header.
     */
    public boolean columnHeaderShown = false;
    /**
     * Kept in step with controller.gridItem by toggleGrid, which repaints the canvas after each
     * change.
     */
    public boolean gridVisible = false;
    public boolean allowStyleChange = true;
    /**
     * When true, Enter in the name field adds a form field instead of renaming the current one.
     */
    public boolean debugMode = false;
    /**
     * True only while loadElement or loadShape is copying an item into the widgets. Both set it
     * back to false as their last step.
     */
    public boolean suppressEvents = false;
    /**
     * Unit of the margin fields: 1 centimetres, 2 inches, 3 and above points.
     */
    public int pageCount = 1;
    /**
     * Size of the last item loaded. Every load replaces it, whether or not the full property set
     * was copied, and 80 by 18 is only the value before any load.
     */
    public double itemWidth = 80.0;
    public double itemHeight = 18.0;
    /**
     * Formats the text of every margin field in refreshMarginFields. It has no initialiser here,
     * so it must be assigned before that method runs, or a NullPointerException follows.
     */
    private NumberFormat numberFormat;
    public String userDir = System.getProperty("user.dir");
    /** Localised UI message bundle (resources/main). */
    private static ResourceBundle messages = ResourceBundle.getBundle("resources/main");
    public Color gridColor = Color.green;
    /**
     * Key code 122 is KeyEvent.VK_F11, and modifier 0 means no Shift, Ctrl, Alt or Meta.
     */
    KeyStroke f11KeyStroke = KeyStroke.getKeyStroke(122, 0);
    private ListItemRenderer comboRenderer;
    /**
     * Set as the scroll pane's column header while columnHeaderShown is true, and removed when it
     * is false.
     */
    protected RulerView autoSaver;

    public JButton boldButton;
    public JButton arrowToolButton2;
    public JButton moveLeftButton;
    public JButton arrowToolButton;
    public JButton alignLeftButton3;
    public JButton cutButton;
    public JButton dashedLine1Button;
    public JButton dashedLine2Button;
    public JButton dashedLine3Button;
    public JButton dashedLine4Button;
    public JButton copyButton3;
    public JButton fitPageButton;
    public JPanel borderColorPanel;
    public JPanel backSwatch;
    public JButton alignCenterButton2;
    public JCheckBox autoCheck;
    public JCheckBox readOnlyCheckBox;
    public JCheckBox requiredCheckBox;
    public JCheckBox autoFitCheckBox;
    public JCheckBox noSpellCheckBox;
    public JCheckBox autoWidthCheck;
    public JCheckBox visibleCheckBox;
    public JButton copyButton4;
    public JButton borderColorButton;
    public JButton addButton;
    public JCheckBox borderColorCheckBox;
    public JCheckBox customCheckBox;
    public JButton copyButton;
    public JButton alignMiddleButton;
    protected JFormattedTextField xField;
    public JLabel fieldNameLabel;
    protected JTextField fieldNameField;
    protected JTextField dateField;
    protected JFormattedTextField widthField;
    protected JFormattedTextField xField2;
    protected JFormattedTextField heightField2;
    public JComboBox fontComboBox;
    public JButton italicButton;
    public JRadioButtonMenuItem a5PortraitItem;
    public JMenuItem consoleItem;
    public JCheckBoxMenuItem autoRefreshCheckItem;
    public JCheckBoxMenuItem rulerMenuItem;
    public JMenuItem aboutMenuItem;
    public JSeparator menuSeparator;
    public JButton alignCenterButton;
    public JLabel sizeLabel;
    public JButton alignJustifyButton;
    public JButton alignTopButton;
    public JButton clearButton;
    public JButton alignBottomButton;
    public JSeparator menuSeparator3;
    public JFormattedTextField marginBottomField;
    public JFormattedTextField marginLeftField;
    public JFormattedTextField marginRightField;
    public JFormattedTextField marginTopField;
    /**
     * Shows the loaded FormField's rotation as a whole number. setMode leaves it enabled and
     * editable only for type 1.
     */
    public JFormattedTextField copiesField;
    public JMenu editMenu;
    public JButton alignLeftButton;
    public JButton helpButton;
    public JButton exportButton;
    public JButton addTextButton;
    public JButton bulletButton;
    public JButton cutButton2;
    public JButton deleteButton;
    public JButton addImageButton;
    public JButton alignLeftButton2;
    protected JScrollPane scrollPane;
    /**
     * setMode trims this list to 19 entries and then adds "Auto" again only for types 1 and 8.
     */
    public JComboBox sizeComboBox;
    public JSeparator separatorB2;
    public JSeparator separatorC;
    public JSeparator separatorD;
    public JSeparator footerSeparator;
    public JButton autoButton;
    public JFormattedTextField gotoField;
    public JButton duplicateButton;
    public JButton alignButton;
    public JButton styleFourButton;
    public JButton addBookmarkButton;
    public JButton printButton;
    public JButton editButton;
    public JButton layerDownButton;
    public JButton alignNoneButton;
    public JButton underlineButton;

    /**
     * Acts only on changes to existing nodes, where it refreshes the label of the changed child.
     * Insertions, removals and structure changes are ignored.
     */
    class TreeNodeEditListener implements TreeModelListener {
      public void treeNodesChanged(TreeModelEvent e) {
        // The event path ends at the parent of the changed node, so the node itself is found
        // through the first child index.
        FontStyleNode fsn = (FontStyleNode)e.getTreePath().getLastPathComponent();
        // Only a NullPointerException raised anywhere in this block is swallowed, which skips the
        // remaining steps. Any other exception reaches the caller.
        try {
          FontStyleNode fsnChild = (FontStyleNode)fsn.getChildAt(e.getChildIndices()[0]);
          // The label is refreshed from the user object, which must be a String. Otherwise the
          // cast throws a ClassCastException, which the catch below does not absorb.
          fsnChild.setLabel((String)fsnChild.getUserObject());
          TreePath tp = new TreePath(fsnChild.getPath());
          // Editing is started and then cancelled on the same path, so no editor stays open. The
          // selection is then cleared and the node is scrolled into view.
          bookmarkTree.startEditingAtPath(tp);
          bookmarkTree.cancelEditing();
          bookmarkTree.clearSelection();
          bookmarkTree.scrollPathToVisible(tp);
        }
        catch (NullPointerException nullPointerException) {}
      }
      public void treeNodesInserted(TreeModelEvent e) {}
      public void treeNodesRemoved(TreeModelEvent e) {}
      public void treeStructureChanged(TreeModelEvent e) {}
    }
      /**
       * borderColorButton always follows b. The edit, align-left and duplicate buttons change only
       * when editMode2 is 2, 3 or 4. Enabling them always applies, but disabling is skipped when
       * that mode's position value is 2 or 3. For example, with editMode2 3, previousModeB 2 and b
       * false they stay as they were; with previousModeB 1 all three are disabled. Any other
       * editMode2 value changes only borderColorButton.
       */
      protected void setFillAndStyleEnabled(boolean b) {
        borderColorButton.setEnabled(b);
        // editMode2 picks the position value to check: 2 reads imagePosition, 3 reads
        // previousModeB and 4 reads cursorPosition.
        if (editMode2 == 2) {
          if (b || 
            !b && imagePosition != 2 && imagePosition != 3) {
            editButton.setEnabled(b);
            alignLeftButton.setEnabled(b);
            duplicateButton.setEnabled(b);
          }
        }

        else if (editMode2 == 3) {
          if (b || 
            !b && previousModeB != 2 && previousModeB != 3) {
            editButton.setEnabled(b);
            alignLeftButton.setEnabled(b);
            duplicateButton.setEnabled(b);
          }
        }

        else if (editMode2 == 4 && (
          b || 
          !b && cursorPosition != 2 && cursorPosition != 3)) {
          editButton.setEnabled(b);
          alignLeftButton.setEnabled(b);
          duplicateButton.setEnabled(b);
        }
      }

      /**
       * Turning the fill off unticks and disables borderColorCheckBox. Turning it on enables the
       * box, and in modes 2 to 4 locks it ticked and disabled unless that mode's position value is
       * 2 or 3. A ticked box is only possible when b is true, so the last step amounts to calling
       * setFillAndStyleEnabled with the box's ticked state.
       */
      protected void setFillEnabled(boolean b) {
        // Unticking first means the check at the end always sees an unticked box when b is false.
        if (!b) borderColorCheckBox.setSelected(false);
        borderColorCheckBox.setEnabled(b);
        if (editMode2 == 2) {
          // Locked on means ticked and disabled, so the user cannot untick it. For example,
          // editMode2 2 with imagePosition at its starting value -2 locks it.
          if (b && imagePosition != 2 && imagePosition != 3) {
            borderColorCheckBox.setSelected(true);
            borderColorCheckBox.setEnabled(false);
          }
        }
        else if (editMode2 == 3) {
          if (b && previousModeB != 2 && previousModeB != 3) {
            borderColorCheckBox.setSelected(true);
            borderColorCheckBox.setEnabled(false);
          }
        }
        else if (editMode2 == 4 && b && cursorPosition != 2 && cursorPosition != 3) {
          borderColorCheckBox.setSelected(true);
          borderColorCheckBox.setEnabled(false);
        }

        // A ticked box re-enables the style controls, and an unticked box disables them.
        if (borderColorCheckBox.isSelected())
        { if (b) setFillAndStyleEnabled(b);
        }
        else setFillAndStyleEnabled(false);
      }

      /**
       * Clears six tool buttons, then marks sb. sb is marked even if it is not one of the six.
       */
      protected void selectTool(JButton sb) {
        setButtonState(addTextButton, false);
        setButtonState(alignTopButton, false);
        setButtonState(alignBottomButton, false);
        setButtonState(addImageButton, false);
        setButtonState(alignMiddleButton, false);
        setButtonState(alignNoneButton, false);
        setButtonState(sb, true);
      }

      /**
       * Unlike the other group helpers, this marks sb only if it is enabled, so choosing a
       * disabled button leaves all three cleared.
       */
      protected void selectActionButton(JButton sb) {
        setButtonState(editButton, false);
        setButtonState(alignLeftButton, false);
        setButtonState(duplicateButton, false);
        if (sb.isEnabled()) setButtonState(sb, true);
      }

      /**
       * Clears the four arrow and alignment buttons of this group, then marks sb.
       */
      protected void selectAlignButton(JButton sb) {
        setButtonState(arrowToolButton2, false);
        setButtonState(alignLeftButton3, false);
        setButtonState(moveLeftButton, false);
        setButtonState(arrowToolButton, false);
        setButtonState(sb, true);
      }

      /**
       * Clears the six buttons of the layer group, then marks sb.
       */
      protected void selectLayerButton(JButton sb) {
        setButtonState(layerDownButton, false);
        setButtonState(helpButton, false);
        setButtonState(alignButton, false);
        setButtonState(styleFourButton, false);
        setButtonState(addBookmarkButton, false);
        setButtonState(printButton, false);
        setButtonState(sb, true);
      }

      /**
       * Clears the fit-page button and the five buttons after it in this group, then marks sb.
       */
      protected void selectZoomButton(JButton sb) {
        setButtonState(fitPageButton, false);
        setButtonState(dashedLine1Button, false);
        setButtonState(dashedLine2Button, false);
        setButtonState(dashedLine3Button, false);
        setButtonState(dashedLine4Button, false);
        setButtonState(copyButton3, false);
        setButtonState(sb, true);
      }

      /**
       * Does nothing until a canvas exists. Otherwise it stores the result of toggle, ticks the
       * controller's grid menu item to match and repaints, so the grid appears or disappears at
       * once.
       */
      protected void toggleGrid(ActionEvent e) {
        if (pageCanvas != null) {
          gridVisible = toggle(gridVisible);
          controller.gridItem.setSelected(gridVisible);
          pageCanvas.repaint();
        }
      }

      /**
       * Does nothing until a canvas exists. Otherwise it flips the flag, keeps the controller's
       * header item in step and sets or removes autoSaver as the column header.
       */
      protected void toggleHeader(ActionEvent e) {
        if (pageCanvas != null) {
          columnHeaderShown = toggle(columnHeaderShown);
          controller.headerItem.setSelected(columnHeaderShown);
          if (columnHeaderShown) {
            scrollPane.setColumnHeaderView(autoSaver);
          }
          else scrollPane.setColumnHeaderView(null);
        }
      }
      /**
       * Each selectMode handler sets its tool type with b false, whereas the loaders pass true.
       */
      protected void selectModeEight(ActionEvent e) {
        setMode(8, false);
      } protected void selectModeSeven(ActionEvent e) {
          setMode(7, false);
        } protected void onLockOn(ActionEvent e) {
            if (pageCanvas != null) setCanvasLocked(true);
          } protected void onLockOff(ActionEvent e) {
              if (pageCanvas != null) setCanvasLocked(false);
            }

          /**
           * Passes b through to updateViewMode. pageCanvas must be non-null.
           */
          protected void setCanvasLocked(boolean b) {
            if (b)
            { pageCanvas.updateViewMode(true);
            }
            else pageCanvas.updateViewMode(false);
          }

          /**
           * Key code 10 is KeyEvent.VK_ENTER. In debug mode Enter adds a form field; otherwise
           * Enter renames the current field to the text in fieldNameField. Other keys are ignored.
           */
          protected void onNameKey(KeyEvent e) {
            if (e.getKeyCode() == 10)
            { if (debugMode && pageCanvas != null) {
                pageCanvas.addFormField();
              }
              else if (pageCanvas != null)
              { pageCanvas.setFieldName(fieldNameField.getText());
              }
            }
          }

          /**
           * Enter (10) or Tab (9) sends getBottomMargin() to the canvas as the field height. Tab
           * then moves focus to xField2 and selects its text so typing replaces it. Without a
           * canvas the update is skipped but the focus still moves.
           */
          protected void onLeftFieldKey(KeyEvent e) {
            int keyCode = e.getKeyCode();
            if (keyCode == 10) {
              if (pageCanvas != null) {
                pageCanvas.setFieldHeight(getBottomMargin());
              }
            }
            else if (keyCode == 9) {
              if (pageCanvas != null) {
                pageCanvas.setFieldHeight(getBottomMargin());
              }
              xField2.requestFocus();
              xField2.selectAll();
            }
          }
          /**
           * Same pattern, using getRightMargin() for setFieldWidth, with xField as the Tab target.
           * Here focus moves before the width is applied.
           */
          protected void onTopFieldKey(KeyEvent e) {
            int keyCode = e.getKeyCode();
            if (keyCode == 10) {
              if (pageCanvas != null) {
                pageCanvas.setFieldWidth(getRightMargin());
              }
            }
            else if (keyCode == 9) {
              xField.requestFocus();
              xField.selectAll();
              if (pageCanvas != null) {
                pageCanvas.setFieldWidth(getRightMargin());
              }
            }
          }
          /**
           * Same pattern, using getTopMargin() for setFieldY, with widthField as the Tab target.
           */
          protected void onWidthFieldKey(KeyEvent e) {
            int keyCode = e.getKeyCode();
            if (keyCode == 10) {
              if (pageCanvas != null) {
                pageCanvas.setFieldY(getTopMargin());
              }
            }
            else if (keyCode == 9) {
              if (pageCanvas != null) {
                pageCanvas.setFieldY(getTopMargin());
              }
              widthField.requestFocus();
              widthField.selectAll();
            }
          }
          /**
           * Same pattern, using getLeftMargin() for setFieldX, with heightField2 as the Tab
           * target.
           */
          protected void onHeightFieldKey2(KeyEvent e) {
            int keyCode = e.getKeyCode();
            if (keyCode == 10) {
              if (pageCanvas != null) {
                pageCanvas.setFieldX(getLeftMargin());
              }
            }
            else if (keyCode == 9) {
              if (pageCanvas != null) {
                pageCanvas.setFieldX(getLeftMargin());
              }
              heightField2.requestFocus();
              heightField2.selectAll();
            }
          }
          protected void selectModeSix(ActionEvent e) {
            setMode(6, false);
          } protected void selectModeFive(ActionEvent e) {
              setMode(5, false);
            } protected void selectModeFour(ActionEvent e) {
                setMode(4, false);
              } protected void selectModeThree(ActionEvent e) {
                  setMode(3, false);
                } protected void selectModeTwo(ActionEvent e) {
                    setMode(2, false);
                  } protected void selectModeOne(ActionEvent e) {
                      setMode(1, false);
                    }

                  /**
                   * Stores the type in toolMode, trims the size list, then enables or disables the
                   * property widgets for that type. b goes to toggleToolButton along with the
                   * type's tool button. Types 1 and 8 add "Auto" back to the end of the size list.
                   * Type 7 toggles no tool button, and a value outside 1 to 9 changes only
                   * toolMode and the list.
                   */
                  protected void setMode(int i, boolean b) {
                    toolMode = i;
                    // Items from index 19 up are removed, last first, so each index is still valid
                    // when it is removed. With 21 items, indices 20 and then 19 go, leaving 19;
                    // with 19 or fewer nothing is removed.
                    int j = sizeComboBox.getItemCount();
                    if (j >= 20) {
                      for (int k = j - 1; k >= 19; k--) {
                        sizeComboBox.removeItemAt(k);
                      }
                    }
                    switch (i)
                    {
                    // Type 1 is the only type that enables autoWidthCheck and sizeLabel and leaves
                    // copiesField editable.
                    case 1:
                      alignJustifyButton.setEnabled(true);
                      alignCenterButton2.setEnabled(true);
                      alignLeftButton2.setEnabled(true);
                      alignCenterButton.setEnabled(false);
                      fontComboBox.setEnabled(true);
                      requiredCheckBox.setEnabled(true);
                      autoFitCheckBox.setEnabled(true);
                      noSpellCheckBox.setEnabled(true);
                      // Auto width excludes auto fit. This must run after autoFitCheckBox is
                      // enabled above, or that enable would undo it.
                      if (autoWidthCheck.isSelected()) {
                        autoFitCheckBox.setSelected(false);
                        autoFitCheckBox.setEnabled(false);
                      }
                      autoWidthCheck.setEnabled(true);
                      copiesField.setEnabled(true);
                      sizeLabel.setEnabled(true);
                      copiesField.setEditable(true);
                      toggleToolButton(autoButton, b);
                      sizeComboBox.addItem("Auto");
                      break;
                    case 2:
                      alignJustifyButton.setEnabled(false);
                      alignCenterButton2.setEnabled(true);
                      alignLeftButton2.setEnabled(false);
                      alignCenterButton.setEnabled(false);
                      fontComboBox.setEnabled(true);
                      requiredCheckBox.setEnabled(false);
                      noSpellCheckBox.setEnabled(false);
                      autoWidthCheck.setEnabled(false);
                      autoFitCheckBox.setEnabled(false);
                      copiesField.setEnabled(false);
                      sizeLabel.setEnabled(false);
                      copiesField.setEditable(false);
                      toggleToolButton(cutButton, b);
                      break;
                    // Types 3 and 5 leave alignCenterButton as it was; every other listed type
                    // disables it.
                    case 3:
                      alignJustifyButton.setEnabled(false);
                      alignCenterButton2.setEnabled(true);
                      alignLeftButton2.setEnabled(false);
                      fontComboBox.setEnabled(false);
                      requiredCheckBox.setEnabled(false);
                      autoFitCheckBox.setEnabled(false);
                      noSpellCheckBox.setEnabled(false);
                      autoWidthCheck.setEnabled(false);
                      copiesField.setEnabled(false);
                      sizeLabel.setEnabled(false);
                      copiesField.setEditable(false);
                      toggleToolButton(cutButton2, b);
                      break;
                    case 4:
                      alignJustifyButton.setEnabled(false);
                      alignCenterButton2.setEnabled(true);
                      alignLeftButton2.setEnabled(false);
                      alignCenterButton.setEnabled(false);
                      fontComboBox.setEnabled(false);
                      requiredCheckBox.setEnabled(false);
                      autoFitCheckBox.setEnabled(false);
                      noSpellCheckBox.setEnabled(false);
                      autoWidthCheck.setEnabled(false);
                      copiesField.setEnabled(false);
                      sizeLabel.setEnabled(false);
                      copiesField.setEditable(false);
                      toggleToolButton(deleteButton, b);
                      break;
                    case 5:
                      alignJustifyButton.setEnabled(true);
                      alignCenterButton2.setEnabled(false);
                      alignLeftButton2.setEnabled(false);
                      fontComboBox.setEnabled(true);
                      requiredCheckBox.setEnabled(true);
                      autoFitCheckBox.setEnabled(false);
                      noSpellCheckBox.setEnabled(true);
                      autoWidthCheck.setEnabled(false);
                      copiesField.setEnabled(false);
                      sizeLabel.setEnabled(false);
                      copiesField.setEditable(false);
                      toggleToolButton(copyButton4, b);
                      break;
                    case 6:
                      alignJustifyButton.setEnabled(true);
                      alignCenterButton2.setEnabled(false);
                      alignLeftButton2.setEnabled(false);
                      alignCenterButton.setEnabled(false);
                      fontComboBox.setEnabled(true);
                      requiredCheckBox.setEnabled(true);
                      autoFitCheckBox.setEnabled(false);
                      noSpellCheckBox.setEnabled(true);
                      autoWidthCheck.setEnabled(false);
                      copiesField.setEnabled(false);
                      sizeLabel.setEnabled(false);
                      copiesField.setEditable(false);
                      toggleToolButton(clearButton, b);
                      break;
                    // Type 7 has no tool button to toggle.
                    case 7:
                      alignJustifyButton.setEnabled(true);
                      alignCenterButton2.setEnabled(true);
                      alignLeftButton2.setEnabled(true);
                      alignCenterButton.setEnabled(false);
                      fontComboBox.setEnabled(true);
                      requiredCheckBox.setEnabled(true);
                      autoFitCheckBox.setEnabled(false);
                      noSpellCheckBox.setEnabled(false);
                      autoWidthCheck.setEnabled(false);
                      copiesField.setEnabled(false);
                      sizeLabel.setEnabled(false);
                      copiesField.setEditable(false);
                      break;
                    case 8:
                      alignJustifyButton.setEnabled(true);
                      alignCenterButton2.setEnabled(true);
                      alignLeftButton2.setEnabled(true);
                      alignCenterButton.setEnabled(false);
                      fontComboBox.setEnabled(true);
                      requiredCheckBox.setEnabled(true);
                      autoFitCheckBox.setEnabled(true);
                      noSpellCheckBox.setEnabled(true);
                      autoWidthCheck.setEnabled(false);
                      copiesField.setEnabled(false);
                      sizeLabel.setEnabled(false);
                      copiesField.setEditable(false);
                      toggleToolButton(exportButton, b);
                      sizeComboBox.addItem("Auto");
                      break;
                    // Last case, so no break is needed.
                    case 9:
                      alignJustifyButton.setEnabled(true);
                      alignCenterButton2.setEnabled(true);
                      alignLeftButton2.setEnabled(true);
                      alignCenterButton.setEnabled(false);
                      fontComboBox.setEnabled(true);
                      requiredCheckBox.setEnabled(true);
                      autoFitCheckBox.setEnabled(false);
                      noSpellCheckBox.setEnabled(false);
                      autoWidthCheck.setEnabled(false);
                      copiesField.setEnabled(false);
                      sizeLabel.setEnabled(false);
                      copiesField.setEditable(false);
                      toggleToolButton(bulletButton, b);
                    }
                  }

                /**
                 * The fit and page handlers map to the same four setToolMode values: Fit One and
                 * Page One both give 1, and so on up to 4.
                 */
                protected void onFitTwo(ActionEvent e) {
                  setToolMode(2);
                } protected void onFitFour(ActionEvent e) {
                    setToolMode(4);
                  } protected void onFitThree(ActionEvent e) {
                      setToolMode(3);
                    } protected void onPageTwo(ActionEvent e) {
                        setToolMode(2);
                      } protected void onPageOne(ActionEvent e) {
                          setToolMode(1);
                        } protected void onPageFour(ActionEvent e) {
                            setToolMode(4);
                          } protected void onPageThree(ActionEvent e) {
                              setToolMode(3);
                            } protected void onFitOne(ActionEvent e) {
                                setToolMode(1);
                              }

                            /**
                             * Opens a colour chooser that starts at backgroundColor2. showDialog
                             * returns null on cancel, which changes nothing. In editMode2 1 or 2,
                             * focus first returns to the canvas's focus component, then the colour
                             * is applied and recorded through the controller under this handler's
                             * name. Every chosen colour then goes to setBackgroundColor, whatever
                             * the mode.
                             */
                            protected void chooseBackColor(ActionEvent e) {
                              if (pageCanvas != null) {
                                Color c = JColorChooser.showDialog(this, messages.getString("Choose_Back_Color"), backgroundColor2);
                                if (c != null) { 
                                  if (editMode2 == 1 || editMode2 == 2) {
                                    pageCanvas.getFocusComponent().requestFocus();
                                    pageCanvas.applyBackground(c);
                                    controller.recordAction(true, "bgColorButtonActionPerformed");
                                  }
                                  setBackgroundColor(c);
                                }
                              }
                            }

                          /**
                           * Enter applies the right indent, and the reset handler below applies a
                           * left indent of 0.
                           */
                          protected void onCommitKey(KeyEvent e) {
                            if (e.getKeyCode() == 10) applyRightIndent();
                          }
                          protected void onResetKey(KeyEvent e) {
                            if (e.getKeyCode() == 10) applyLeftIndent(0);
                          }

                          /**
                           * Each margin handler passes the raw field text with a side index: 1
                           * left, 2 top, 3 right, 4 bottom.
                           */
                          protected void onBottomMarginKey(KeyEvent e) {
                            if (e.getKeyCode() == 10) applyMargin(4, marginBottomField.getText());
                          }
                          protected void onTopMarginKey(KeyEvent e) {
                            if (e.getKeyCode() == 10) applyMargin(2, marginTopField.getText());
                          }
                          protected void onRightMarginKey(KeyEvent e) {
                            if (e.getKeyCode() == 10) applyMargin(3, marginRightField.getText());
                          }
                          protected void onLeftMarginKey(KeyEvent e) {
                            if (e.getKeyCode() == 10) applyMargin(1, marginLeftField.getText());
                          }

                          // Margins are kept in points; 71.9668106002 points per inch, 2.540005 cm per inch.
                          protected void refreshMarginFields() {
                            String s3 = "";
                            // pageCount selects the unit. A value of 3 or more shows points as
                            // stored, 1 converts to centimetres, and any other value, including 2
                            // and anything below 1, converts to inches.
                            if (pageCount >= 3) {
                              s3 = this.numberFormat.format(marginLeft);
                              marginLeftField.setText(s3);
                              s3 = this.numberFormat.format(marginTop);
                              marginTopField.setText(s3);
                              s3 = this.numberFormat.format(marginRight);
                              marginRightField.setText(s3);
                              s3 = this.numberFormat.format(marginBottom);
                              marginBottomField.setText(s3);
                            }
                            else
                            {
                              if (pageCount == 1)
                              {
                                // Points are converted to inches, then to centimetres: 25.0 /
                                // 71.9668106002 is about 0.347 inches, and times 2.540005 that is
                                // about 0.882 cm.
                                s3 = this.numberFormat.format(marginLeft / 71.9668106002 * 2.540005);
                                marginLeftField.setText(s3);
                                s3 = this.numberFormat.format(marginTop / 71.9668106002 * 2.540005);
                                marginTopField.setText(s3);
                                s3 = this.numberFormat.format(marginRight / 71.9668106002 * 2.540005);
                                marginRightField.setText(s3);
                                s3 = this.numberFormat.format(marginBottom / 71.9668106002 * 2.540005);
                                marginBottomField.setText(s3);
                              } else {
                                // Inches only, so 25.0 points becomes about 0.347 before
                                // numberFormat formats it.
                                s3 = this.numberFormat.format(marginLeft / 71.9668106002);
                                marginLeftField.setText(s3);
                                s3 = this.numberFormat.format(marginTop / 71.9668106002);
                                marginTopField.setText(s3);
                                s3 = this.numberFormat.format(marginRight / 71.9668106002);
                                marginRightField.setText(s3);
                                s3 = this.numberFormat.format(marginBottom / 71.9668106002);
                                marginBottomField.setText(s3);
                              }
                            }
                          }
                          /**
                           * Sends the stored orientation, width and height to
                           * updatePageSizeSelection.
                           */
                          protected void applyPageSize() {
                            updatePageSizeSelection(orientation, pageWidth, pageHeight);
                          }
                          /**
                           * Applies backgroundColor2 again through setBackgroundColor.
                           */
                          protected void applyBackColor() {
                            setBackgroundColor(backgroundColor2);
                          }
                        /**
                         * With a null controller this does nothing.
                         */
                        protected void refreshSettings() {
                          if (controller != null) controller.refreshState();
                            }
                          /**
                           * Copies a FormField into the property widgets. pageCanvas must be
                           * non-null, because its visibleFlag is read without a check. When that
                           * flag is false, only the tool type and the bounds are loaded. Either
                           * way itemWidth and itemHeight take the field's size, and suppressEvents
                           * is lowered at the end.
                           */
                          protected void loadElement(FormField form) {
                            suppressEvents = true;
                            dateField.setText(form.getText());
                            fieldNameField.setText(form.getHint());
                            // The hint is both shown in fieldNameField and stored as
                            // lastFieldName.
                            this.lastFieldName = form.getHint();
                            if (pageCanvas.visibleFlag) {

                              // A null display text leaves the font family selection as it was.
                              if (form.getDisplayText() != null)
                              {

                                setFontFamily((Object) form.getDisplayText());
                              }
                              // Only a type 3 field with textAlign 2 has size, bold and italic
                              // disabled. Every other field enables them, disables underlineButton
                              // and shows textColor2 on copyButton; a type 3 field with textAlign
                              // 1, for example, takes the first branch.
                              if (form.getFieldType() != 3 || form.textAlign != 2) {
                                underlineButton.setEnabled(false);
                                sizeComboBox.setEnabled(true);
                                boldButton.setEnabled(true);
                                italicButton.setEnabled(true);
                                copyButton.setEnabled(true);
                                copyButton.setBackground(textColor2);
                              }
                              else {
                                sizeComboBox.setEnabled(false);
                                boldButton.setEnabled(false);
                                italicButton.setEnabled(false);
                              }
                              // A null fill means no fill: customCheckBox is unticked and
                              // addButton disabled, while backSwatch keeps its previous colour.
                              this.background = form.getFillColor();
                              if (this.background == null)
                              { customCheckBox.setSelected(false);
                                addButton.setEnabled(false);
                              }
                              else
                              {
                                addButton.setEnabled(true);
                                backSwatch.setBackground(this.background);
                                customCheckBox.setSelected(true);
                              }
                              // A null border is handled the same way: the checkbox is unticked,
                              // the button disabled, and borderColorPanel keeps its colour.
                              this.borderColor = form.getBorderColor();
                              if (this.borderColor == null)
                              { borderColorCheckBox.setSelected(false);
                                borderColorButton.setEnabled(false);
                              }
                              else
                              {
                                borderColorButton.setEnabled(true);
                                borderColorPanel.setBackground(this.borderColor);
                                borderColorCheckBox.setSelected(true);
                              }
                              setPosition(form.getPosition());
                              setBorderWidth(form.getBorderWidth());
                              flagOne = form.drawBorder;
                              flagTwo = form.drawText;
                              flagThree = form.drawIcon;
                              flagFour = form.drawCaption;
                              readOnlyCheckBox.setSelected(form.readonly);
                              requiredCheckBox.setSelected(form.required);
                              visibleCheckBox.setSelected(form.visible);
                              autoCheck.setSelected(form.enabled);
                              autoFitCheckBox.setSelected(form.autoFit);
                              noSpellCheckBox.setSelected(form.noSpell);
                              autoWidthCheck.setSelected(form.autoWidth);
                              // Auto width overrides auto fit, the same rule setMode applies for
                              // type 1.
                              if (form.autoWidth) {
                                autoFitCheckBox.setSelected(false);
                                autoFitCheckBox.setEnabled(false);
                              }

                              // Rotation is shown as a plain integer string; for example, 90
                              // becomes "90".
                              int ii = form.getRotation();
                              String s = ii + "";
                              copiesField.setText(s);

                              setAlignment(form.getAlignment());

                              // setMode runs after the checkboxes are set because for type 1 it
                              // reads autoWidthCheck to decide whether autoFitCheckBox stays
                              // enabled. It also enables or disables widgets by type, so it must
                              // see the loaded values.
                              setMode(form.getFieldType(), true);
                              setFontStyle(form.getFontStyle());
                              setFontSize(form.getFontSize());
                              setTextColor(form.getTextColor());
                              updateMarginFields(form.getBoundsX(), form.getBoundsY(), form.getBoundsWidth(), form.getBoundsHeight());
                            }
                            else
                            {
                              // With the canvas flag off, only the widget states for the type and
                              // the bounds are refreshed.
                              setMode(form.getFieldType(), true);
                              updateMarginFields(form.getBoundsX(), form.getBoundsY(), form.getBoundsWidth(), form.getBoundsHeight());
                            }
                            // Stored in both branches, so these always match the last field
                            // loaded.
                            this.itemWidth = form.getBoundsWidth();
                            this.itemHeight = form.getBoundsHeight();

                            // Lowered only after every widget has been set.
                            this.suppressEvents = false;
                          }
                        /**
                         * TextBox counterpart of loadElement, with the same visibleFlag guard and
                         * suppressEvents handling. Colours go to backColor and strokeColor
                         * instead, and the text-style controls are always enabled. setMode is not
                         * called, so toolMode and the widget states set by type stay as they were.
                         */
                        protected void loadShape(TextBox shape) {
                          suppressEvents = true;
                          dateField.setText(shape.getText());
                          // The size is cast to int before display, so a fractional size is cut
                          // toward zero; for example, 12.7 shows as 12.
                          gotoField.setText((int)shape.size + "");
                          if (pageCanvas.visibleFlag) {

                            if (shape.getValue() != null)
                            {

                              setFontFamily((Object) shape.getValue());
                            }

                            // Unlike a FormField, a TextBox never has size, bold or italic
                            // disabled.
                            underlineButton.setEnabled(false);
                            sizeComboBox.setEnabled(true);
                            boldButton.setEnabled(true);
                            italicButton.setEnabled(true);
                            copyButton.setEnabled(true);
                            copyButton.setBackground(textColor2);

                            // These alignment and font controls are enabled here directly because
                            // shapes do not go through setMode.
                            alignJustifyButton.setEnabled(true);
                            alignCenterButton2.setEnabled(true);
                            alignLeftButton2.setEnabled(true);
                            fontComboBox.setEnabled(true);
                            setFontStyle(shape.getFontStyle());

                            setFontSize(shape.getFontSize());
                            setTextColor(shape.getTextColor());
                            // A null background unticks customCheckBox and disables addButton,
                            // while backSwatch keeps its previous colour.
                            this.backColor = shape.getBackColor();
                            if (this.backColor == null)
                            { customCheckBox.setSelected(false);
                              addButton.setEnabled(false);
                            }
                            else
                            {
                              addButton.setEnabled(true);
                              backSwatch.setBackground(this.backColor);
                              customCheckBox.setSelected(true);
                            }
                            // A null stroke unticks borderColorCheckBox and disables
                            // borderColorButton, while borderColorPanel keeps its colour.
                            this.strokeColor = shape.getStrokeColor();
                            if (this.strokeColor == null)
                            { borderColorCheckBox.setSelected(false);
                              borderColorButton.setEnabled(false);
                            }
                            else
                            {
                              borderColorButton.setEnabled(true);
                              borderColorPanel.setBackground(this.strokeColor);
                              borderColorCheckBox.setSelected(true);
                            }
                            setPosition(shape.getPosition());
                            setBorderWidth(shape.getBorderWidth());
                            // The four flags are copied as they stand from the shape.
                            flagOne = shape.flagOne;
                            flagTwo = shape.flagTwo;
                            flagThree = shape.flagThree;
                            flagFour = shape.flagFour;
                            setAlignment(shape.getAlignment());
                            updateMarginFields(shape.getX(), shape.getY(), shape.getWidth(), shape.getHeight());
                          } else {
                            updateMarginFields(shape.getX(), shape.getY(), shape.getWidth(), shape.getHeight());
                          }
                          // Stored in both branches, so these always match the last shape loaded.
                          this.itemWidth = shape.getWidth();
                          this.itemHeight = shape.getHeight();
                          this.suppressEvents = false;
                        }
                      }
