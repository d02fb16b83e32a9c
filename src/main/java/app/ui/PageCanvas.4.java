/*
 * Holds one page as a layered Swing pane: form fields, text boxes, image items and shapes sit in
 * their own lists, and each kind has a matching overlay panel (backgroundLayer, textLayer,
 * imageHandler, drawingLayer, linkLayer). setMode picks which kind can be edited and updates menu
 * items and selections. It then calls resetLayers and setLayerLevels, in that order, so that only
 * the active kind and its overlay end up on layer 10. updateViewMode shows the overlay for
 * app.editMode2 and switches between the view state (visibleFlag true) and the layout state
 * (false). The cut and copy methods fill app.application with selected items (mode 1 for cut, 2
 * for copy), and pasteItems clones form fields back from it and then sets mode 3.
 */
package app.ui;
import app.editor.model.text.TextRenderer;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ResourceBundle;
import java.util.Vector;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.event.MouseInputAdapter;

public class PageCanvas extends JLayeredPane implements Printable {

    protected int baseLayer = 1;

    /**
     * FormField entries for this page; elements may be null, and every loop here skips nulls.
     * pasteItems appends each clone here.
     */
    protected Vector items;

    /**
     * TextBox entries, raised or lowered as a group by setLayerLevels(3) and resetLayers, and
     * scanned by cutTextBoxes and copyTextBoxes.
     */
    protected Vector textBoxes;

    /**
     * ImageItem entries, moved by setLayerLevels(2) and resetLayers and scanned by the image cut
     * and copy methods.
     */
    protected Vector imageBoxes;

    /**
     * ActionCommand entries, moved by setLayerLevels(5) and resetLayers and scanned by the shape
     * cut and copy methods.
     */
    protected Vector shapes;

    protected Vector boxes;

    protected double marginLeft = 25.0;

    protected double marginRight = 25.0;

    protected double marginBottom = 25.0;

    protected Dimension pageSize;

    protected int pageWidth;

    protected double dragOffset;

    /**
     * Layer given to pasted fields through applyActionIndex: 6 by default, 10 after
     * setLayerLevels(4), and set back to 6 by resetLayers.
     */
    Integer itemLayer = new Integer(6);

    /**
     * Set to 10 by setLayerLevels(6) and back to 5 by resetLayers.
     */
    Integer intFive = new Integer(5);

    /**
     * Set to 10 by setLayerLevels(3), the text box case, and back to 4 by resetLayers.
     */
    Integer drawingLayerLevel = new Integer(4);

    /**
     * Set to 10 by setLayerLevels(5), the shape case, and back to 3 by resetLayers.
     */
    Integer imageLayerLevel = new Integer(3);

    /**
     * Set to 10 by setLayerLevels(2), the image case, and back to 2 by resetLayers.
     */
    Integer imageLayer = new Integer(2);

    /**
     * True in the view state and false in the layout state. updateViewMode writes it, setMode
     * passes it back in to keep the current state, and most cut and copy methods act only while it
     * is false.
     */
    public boolean visibleFlag = true;

    /**
     * Last value given to setMode; it starts at 4, the form field mode in setMode.
     */
    public int mode = 4;

    /**
     * Overlay for the form fields in items; its selection drives cutPageItems, copyPageItems and
     * pasteItems.
     */
    protected SelectionOverlay2 backgroundLayer = null;

    /**
     * Overlay for textBoxes; it is raised in mode 3.
     */
    protected SelectionOverlay textLayer = null;

    /**
     * Overlay for imageBoxes; it is raised in mode 2.
     */
    protected PageSelectionLayer imageHandler = null;

    /**
     * Overlay raised in mode 6 and shown when app.editMode2 is 6.
     */
    protected ElementCanvas linkLayer = null;

    /**
     * Overlay for shapes; it is raised in mode 5.
     */
    protected SelectionPanel drawingLayer = null;

    private PageFormat pageFormat = null;

    private boolean printing = false;

    MainWindow app;

    public EditorTextPane textPane;

    /**
     * Supplies the paste confirmation text in pasteItems.
     */
    private static final ResourceBundle pageBundle = ResourceBundle.getBundle("resources/page");

    /**
     * Supplies the title label text set by updateViewMode.
     */
    private static final ResourceBundle mainBundle = ResourceBundle.getBundle("resources/main");

    TextRenderer clipboard;

    /**
     * Sends both press and release to showPopupMenu, so it gets the event either way; AWT
     * platforms differ on which of the two is the popup trigger.
     */
    class MouseHandler extends MouseInputAdapter {

        @Override
        public void mousePressed(MouseEvent e)
        {
          showPopupMenu(e);
        }

        @Override
        public void mouseReleased(MouseEvent e)
        {
            showPopupMenu(e);
        }
    }

    /**
     * Raises the components for mode i to layer 10, above the levels 1 to 6 that resetLayers sets,
     * so the active kind draws and takes mouse input on top. For example, i = 2 moves every
     * non-null image item and imageHandler to 10, while text boxes stay at 4 and fields at 6. Any
     * other i leaves the reset levels alone.
     */
    public void setLayerLevels(int i)
    {
        switch(i)
        {
            // Text editing mode raises only textPane; there are no per-item components to move.
            case 1: {
                setLayer(textPane, 10);
                break;
            }
            case 2: {
                imageLayer = new Integer(10);
                ImageItem temp = null;
                for(int g = 0; g < imageBoxes.size(); g++)
                {
                   temp = (ImageItem)imageBoxes.elementAt(g);
                   if(temp != null)
                     temp.setLayerLevel(this, 10);
                }
                // Position -1 is the bottommost slot within the layer in JLayeredPane, so the
                // overlay sits under the items raised to the same layer.
                setLayer(imageHandler, 10, -1);
                break;
            }
            case 3: {
                drawingLayerLevel = new Integer(10);
                TextBox t = null;
                for(int g = 0; g < textBoxes.size(); g++)
                {
                   t = (TextBox)textBoxes.elementAt(g);
                   if(t != null)
                     t.setLayerLevel(this, 10, -1);
                }
                setLayer(textLayer, 10, -1);
                break;
            }
            case 4: {
                itemLayer = new Integer(10);
                FormField f = null;
                for(int g = 0; g < items.size(); g++)
                {
                   f = (FormField)items.elementAt(g);
                   if(f != null)
                   {
                      // Fields are moved through applyActionIndex and then clearState; resetLayers
                      // does the same pair of calls when returning them to layer 6.
                      f.applyActionIndex(this, 10);
                      f.clearState();
                   }
                }
                setLayer(backgroundLayer, 10, -1);
                break;
            }
            case 5:
            {
                imageLayerLevel = new Integer(10);
                ActionCommand g = null;
                for(int v = 0; v< shapes.size(); v++)
                {
                   g = (ActionCommand)shapes.elementAt(v);
                   if(g != null)
                    g.setLayerLevel(this, 10);
                }
                setLayer(drawingLayer, 10, -1);
                break;
            }
            // Mode 6 has no item list, so only linkLayer is raised.
            case 6: {
                intFive = new Integer(10);
                setLayer(linkLayer, 10, -1);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Puts every component back on its default layer: textPane on 1, then images and imageHandler
     * on 2, shapes and drawingLayer on 3, text boxes and textLayer on 4, linkLayer on 5, and
     * fields and backgroundLayer on 6. setMode calls this before setLayerLevels, so a kind raised
     * by an earlier mode drops back down and only one kind ends on layer 10.
     */
    public void resetLayers()
    {
        imageLayer = new Integer(2);
        imageLayerLevel = new Integer(3);
        drawingLayerLevel = new Integer(4);
        intFive = new Integer(5);
        itemLayer = new Integer(6);
        ImageItem temp = null;
        for(int g = 0; g < imageBoxes.size(); g++)
        {
           temp = (ImageItem)imageBoxes.elementAt(g);
           if(temp != null)
             temp.setLayerLevel(this, 2);
        }
        ActionCommand t = null;
        for(int g = 0; g < shapes.size(); g++)
        {
           t = (ActionCommand)shapes.elementAt(g);
           if(t != null)
             t.setLayerLevel(this, 3);
        }
        TextBox v = null;
        for(int g = 0; g < textBoxes.size(); g++)
        {
           v = (TextBox)textBoxes.elementAt(g);
           if(v != null)
             v.setLayerLevel(this, 4, -1);
        }

        FormField f = null;
        for(int g = 0; g < items.size(); g++)
        {
           f = (FormField)items.elementAt(g);
           if(f != null)
           {
             f.applyActionIndex(this, 6);
             f.clearState();
           }
        }
        setLayer(textPane, 1);
        setLayer(imageHandler, 2, -1);
        setLayer(drawingLayer, 3, -1);
        setLayer(textLayer, 4, -1);
        setLayer(linkLayer, 5, -1);
        setLayer(backgroundLayer, 6, -1);
    }

    /**
     * Switches the page to editing mode i: 1 is the text pane, 3 is text boxes, 4 is form fields,
     * 5 is shapes, and 2 and 6 disable all three of those item kinds. Each case sets enablement
     * and menu items and clears the selections of the other overlays while keeping its own. After
     * the switch, mode is stored and the layers are reset and raised in that order. An unknown i
     * skips the switch but is still stored, and it leaves all layers at their reset levels.
     */
    public void setMode(int i)
    {
        switch(i)
        {
            // Plain text editing: textPane becomes editable, every overlay is hidden, and every
            // selection is cleared. The mode menu items are disabled and unselected, and
            // updateViewMode is not called, so visibleFlag keeps its value.
            case 1: {
                textPane.select(0, 0);
                textPane.setEnabled(true);
                textPane.setEditable(true);
                setFieldsEnabled(false);
                setTextBoxesEnabled(false);
                setDrawingBoxesEnabled(false);
                setModeItemsEnabled(false);
                backgroundLayer.setVisible(false);
                textLayer.setVisible(false);
                imageHandler.setVisible(false);
                drawingLayer.setVisible(false);
                linkLayer.setVisible(false);
                setFieldFlags(true);
                if(app.document != null)
                {
                  app.document.layoutModeItem.setEnabled(false);
                  app.document.viewModeItem.setEnabled(false);
                  app.document.viewModeItem.setSelected(false);
                  app.document.layoutModeItem.setSelected(false);
                }

                if(imageHandler.getSelectionCount() > 0)
                  imageHandler.clearSelection();
                if(textLayer.selectedCount() > 0)
                  textLayer.clearSelection();
                if(drawingLayer.selectionCount() > 0)
                  drawingLayer.clearSelection();
                if(backgroundLayer.getSelectedCount() > 0)
                  backgroundLayer.clearSelection();
                break;
            }
            case 2: {
                textPane.select(0, 0);
                textPane.setEditable(false);
                setFieldsEnabled(false);
                setTextBoxesEnabled(false);
                setDrawingBoxesEnabled(false);
                if(app.document != null)
                {
                  app.document.layoutModeItem.setEnabled(true);
                  app.document.viewModeItem.setEnabled(true);
                  app.document.cutItem.setEnabled(true);
                  app.document.copyItem.setEnabled(true);
                  app.document.pasteItem.setEnabled(true);
                }
               if(textLayer.selectedCount() > 0)
                  textLayer.clearSelection();
                if(drawingLayer.selectionCount() > 0)
                  drawingLayer.clearSelection();
                if(backgroundLayer.getSelectedCount() > 0)
                  backgroundLayer.clearSelection();
                // updateViewMode chooses the overlay from app.editMode2, not from i; passing
                // visibleFlag keeps the current view or layout state.
                updateViewMode(visibleFlag);
                break;
            }
            case 3: {
                textPane.select(0, 0);
                textPane.setEditable(false);
                setFieldsEnabled(false);
                setDrawingBoxesEnabled(false);
                // Text boxes are enabled last, after the other kinds are disabled.
                setTextBoxesEnabled(true);
                if(app.document != null)
                {
                  app.document.layoutModeItem.setEnabled(true);
                  app.document.viewModeItem.setEnabled(true);
                  app.document.cutItem.setEnabled(true);
                  app.document.copyItem.setEnabled(true);
                  app.document.pasteItem.setEnabled(true);
                }
                if(imageHandler.getSelectionCount() > 0)
                  imageHandler.clearSelection();
                if(drawingLayer.selectionCount() > 0)
                  drawingLayer.clearSelection();
                if(backgroundLayer.getSelectedCount() > 0)
                  backgroundLayer.clearSelection();
                updateViewMode(visibleFlag);
                break;
            }
            case 4: {
                textPane.select(0, 0);
                textPane.setEditable(false);
                setTextBoxesEnabled(false);
                setDrawingBoxesEnabled(false);
                setFieldsEnabled(true);
                if(app.document != null)
                {
                  app.document.layoutModeItem.setEnabled(true);
                  app.document.viewModeItem.setEnabled(true);
                  app.document.cutItem.setEnabled(true);
                  app.document.copyItem.setEnabled(true);
                  app.document.pasteItem.setEnabled(true);
                }
                if(imageHandler.getSelectionCount() > 0)
                  imageHandler.clearSelection();
                if(textLayer.selectedCount() > 0)
                  textLayer.clearSelection();
                if(drawingLayer.selectionCount() > 0)
                  drawingLayer.clearSelection();
                updateViewMode(visibleFlag);
                break;
            }
            case 5: {
                textPane.select(0, 0);
                textPane.setEditable(false);
                setTextBoxesEnabled(false);
                setFieldsEnabled(false);
                setDrawingBoxesEnabled(true);
                if(app.document != null)
                {
                  app.document.layoutModeItem.setEnabled(true);
                  app.document.viewModeItem.setEnabled(true);
                  app.document.cutItem.setEnabled(true);
                  app.document.copyItem.setEnabled(true);
                  app.document.pasteItem.setEnabled(true);
                }
                if(imageHandler.getSelectionCount() > 0)
                  imageHandler.clearSelection();
                if(textLayer.selectedCount() > 0)
                  textLayer.clearSelection();
                if(backgroundLayer.getSelectedCount() > 0)
                  backgroundLayer.clearSelection();
                updateViewMode(visibleFlag);
                break;
            }
            // Mode 6 disables the mode and clipboard menu items and forces the view state through
            // updateViewMode(true).
            case 6: {
                textPane.select(0, 0);
                textPane.setEditable(false);
                setTextBoxesEnabled(false);
                setFieldsEnabled(false);
                setDrawingBoxesEnabled(false);
                if(app.document != null)
                {
                  app.document.layoutModeItem.setEnabled(false);
                  app.document.viewModeItem.setEnabled(false);
                  app.document.cutItem.setEnabled(false);
                  app.document.copyItem.setEnabled(false);
                  app.document.pasteItem.setEnabled(false);
                }
                if(imageHandler.getSelectionCount() > 0)
                  imageHandler.clearSelection();
                if(textLayer.selectedCount() > 0)
                  textLayer.clearSelection();
                 if(backgroundLayer.getSelectedCount() > 0)
                  backgroundLayer.clearSelection();
                 if(drawingLayer.selectionCount() > 0)
                  drawingLayer.clearSelection();
                  updateViewMode(true);
                 break;
            }
            default:
                break;
        }
        // Stored only after the case has run, then layers are reset and the new mode's components
        // raised.
        mode = i;
        resetLayers();
        setLayerLevels(i);
    }

    /**
     * Shows the overlay for app.editMode2 and hides the others, then sets the menu checks, title
     * and buttons for view (flag true) or layout (flag false). In view, autoRefresh and the view
     * item are selected, the grid is off, autoFit is on and preview is off; layout reverses each
     * of these. With no document it returns before visibleFlag changes. An editMode2 outside 2 to
     * 6 only updates visibleFlag and repaints.
     */
    public void updateViewMode(boolean flag)
    {
        if(app.document == null)
          return;
        FormField f = null;
        // Written before the branches, so every editMode2 value, even one with no branch, records
        // the new state.
        visibleFlag = flag;
        if(app.editMode2 == 2)
        {
            app.fieldNameField.setText("");
            backgroundLayer.setVisible(false);
            textLayer.setVisible(false);
            drawingLayer.setVisible(false);
            linkLayer.setVisible(false);
            imageHandler.setVisible(true);
            imageHandler.setCursor(imageHandler.defaultCursor);
            if(imageHandler.getSelectionCount() > 0);
            if(flag)
            {
                setAllEnabledFlags(flag);
                app.autoRefreshCheckItem.setSelected(true);
                app.showGridItem2.setSelected(false);
                app.document.viewModeItem.setSelected(true);
                app.document.layoutModeItem.setSelected(false);
                app.titleLabel.setText(mainBundle.getString("image_view"));
                app.setButtonState(app.autoFitButton, true);
                app.setButtonState(app.previewButton, false);
            } else
            {
                setAllEnabledFlags(flag);
                app.autoRefreshCheckItem.setSelected(false);
                app.showGridItem2.setSelected(true);
                app.document.viewModeItem.setSelected(false);
                app.document.layoutModeItem.setSelected(true);
                app.titleLabel.setText(mainBundle.getString("image_layout"));
                app.setButtonState(app.autoFitButton, false);
                app.setButtonState(app.previewButton, true);
            }
            app.updateModeControls(flag);
            app.setFormFieldsReadOnly(flag);
         } else if(app.editMode2 == 3)
        {
            app.fieldNameField.setText("");
            backgroundLayer.setVisible(false);
            imageHandler.setVisible(false);
            drawingLayer.setVisible(false);
            linkLayer.setVisible(false);

            textLayer.setVisible(true);
            textLayer.setCursor(textLayer.defaultCursor);
            if(textLayer.selectedCount() > 0)
              textLayer.clearSelection();
            if(flag)
            {
                setAllEnabledFlags(flag);
                app.autoRefreshCheckItem.setSelected(true);
                app.showGridItem2.setSelected(false);
                app.document.viewModeItem.setSelected(true);
                app.document.layoutModeItem.setSelected(false);
                app.titleLabel.setText(mainBundle.getString("TextBox_view"));
                app.setButtonState(app.autoFitButton, true);
                app.setButtonState(app.previewButton, false);
            } else
            {
                setAllEnabledFlags(flag);
                app.autoRefreshCheckItem.setSelected(false);
                app.showGridItem2.setSelected(true);
                app.document.viewModeItem.setSelected(false);
                app.document.layoutModeItem.setSelected(true);
                app.titleLabel.setText(mainBundle.getString("TextBox_layout"));
                app.setButtonState(app.autoFitButton, false);
                app.setButtonState(app.previewButton, true);
            }
            app.updateModeControls(flag);
            app.setFormFieldsReadOnly(flag);
        } else if(app.editMode2 == 4)
        {
            imageHandler.setVisible(false);
            textLayer.setVisible(false);
            drawingLayer.setVisible(false);
            linkLayer.setVisible(false);
            backgroundLayer.setVisible(true);
            if(backgroundLayer.getSelectedCount() > 0);
            // A nonzero app.pageLayout selects the tool cursor; zero keeps the default cursor.
            if(app.pageLayout != 0)
              backgroundLayer.setCursor(backgroundLayer.toolCursor);
            else
              backgroundLayer.setCursor(backgroundLayer.defaultCursor);

            if(flag)
            {
                setAllEnabledFlags(flag);
                // lastFieldName keeps the text currently in fieldNameField before the menus
                // change.
                app.lastFieldName = app.fieldNameField.getText();
                app.fieldNameField.setText(app.lastFieldName);
                app.autoRefreshCheckItem.setSelected(true);
                app.showGridItem2.setSelected(false);
                app.document.viewModeItem.setSelected(true);
                app.document.layoutModeItem.setSelected(false);
                app.titleLabel.setText(mainBundle.getString("View_mode"));
                app.setButtonState(app.autoFitButton, true);
                app.setButtonState(app.previewButton, false);
                if(backgroundLayer.getSelectedCount() > 0)
                {
                  // In view the first selected field's main component gets focus; in layout its
                  // alternate component gets focus instead.
                  f = backgroundLayer.getSelected(0);
                   if(f != null)
                     f.getComponent().requestFocus();
                }
            } else
            {
               // Entering layout disposes the form, creator and help dialogs and clears the
               // references, so a later call finds them null.
               if(app.formDialog != null)
               {
                  app.formDialog.dispose();
                  app.formDialog = null;
               }
               if(app.creator != null)
               {
                   app.creator.dispose();
                   app.creator = null;
              }
              if(app.helpDialog != null)
              {
                  app.helpDialog.dispose();
                  app.helpDialog = null;
              }

                setAllEnabledFlags(flag);
                app.lastFieldName = app.fieldNameField.getText();
                app.fieldNameField.setText(app.lastFieldName);
                app.autoRefreshCheckItem.setSelected(false);
                app.showGridItem2.setSelected(true);
                app.document.viewModeItem.setSelected(false);
                app.document.layoutModeItem.setSelected(true);
                app.titleLabel.setText(mainBundle.getString("Layout"));
                app.setButtonState(app.autoFitButton, false);
                app.setButtonState(app.previewButton, true);
                if(backgroundLayer.getSelectedCount() > 0)
                {
                  f = backgroundLayer.getSelected(0);
                   if(f != null)
                     f.getAltComponent().requestFocus();
                }
            }
           if(backgroundLayer.getSelectedCount() > 0);
            app.updateModeControls(flag);
            // The form field mode calls setFormFieldsEnabled, whereas the other modes call
            // setFormFieldsReadOnly.
            app.setFormFieldsEnabled(flag);
        } else if(app.editMode2 == 5)
        {
            app.fieldNameField.setText("");
            backgroundLayer.setVisible(false);
            imageHandler.setVisible(false);
            textLayer.setVisible(false);
            linkLayer.setVisible(false);
            drawingLayer.setVisible(true);
            drawingLayer.setCursor(drawingLayer.defaultCursor);
            if(drawingLayer.selectionCount() > 0)
              drawingLayer.clearSelection();
            if(flag)
            {
                setAllEnabledFlags(flag);
                app.autoRefreshCheckItem.setSelected(true);
                app.showGridItem2.setSelected(false);
                app.document.viewModeItem.setSelected(true);
                app.document.layoutModeItem.setSelected(false);
                app.titleLabel.setText(mainBundle.getString("Drawing"));
                app.setButtonState(app.autoFitButton, true);
                app.setButtonState(app.previewButton, false);
            } else
            {
                setAllEnabledFlags(flag);
                app.autoRefreshCheckItem.setSelected(false);
                app.showGridItem2.setSelected(true);
                app.document.viewModeItem.setSelected(false);
                app.document.layoutModeItem.setSelected(true);
                app.titleLabel.setText(mainBundle.getString("Drawing"));
                app.setButtonState(app.autoFitButton, false);
                app.setButtonState(app.previewButton, true);
            }
           app.updateModeControls(flag);
           app.setFormFieldsReadOnly(flag);
        } else if(app.editMode2 == 6)
        {
            app.dateField.setText("");
            backgroundLayer.setVisible(false);
            imageHandler.setVisible(false);
            textLayer.setVisible(false);
            drawingLayer.setVisible(false);
            linkLayer.setVisible(true);
            linkLayer.setCursor(linkLayer.defaultCursor);
            if(linkLayer.getSelectionCount() > 0)
              linkLayer.clearSelection();
            if(flag)
            {
                setAllEnabledFlags(flag);
                app.autoRefreshCheckItem.setSelected(true);
                app.showGridItem2.setSelected(false);
                app.document.viewModeItem.setSelected(true);
                app.document.layoutModeItem.setSelected(false);
                app.titleLabel.setText(mainBundle.getString("fdGui.itemLinks.text"));
                app.setButtonState(app.autoFitButton, true);
                app.setButtonState(app.previewButton, false);
            }
           app.updateModeControls(flag);
           app.setFormFieldsReadOnly(flag);
        }
        repaint();
    }



    /**
     * Cuts the selected form fields, but only in layout state. Mode 1 on app.application marks a
     * cut. Each field that passes isSigned is added, marked and hidden, gets calcPending = true,
     * and is deselected. The fields stay in items; copyPageItems skips them through calcPending,
     * and the action is recorded as "cutFF".
     */
    public void cutPageItems()
    {
      if(backgroundLayer.getSelectedCount() > 0 && !visibleFlag )
      {
        app.application.owner = this;
        app.application.mode = 1;
        app.application.beginOperation();
        FormField f = null;
        for(int g = 0; g < items.size(); g++)
        {
           f = (FormField)items.elementAt(g);
           // isSigned is the test that picks which fields in items are cut.
           if(f == null || !f.isSigned())
           continue;
           app.application.addItem(f);
           app.application.markItem(f);
           f.setRequired(false);
           f.applyVisibility(false);
           f.setOptional(false);
           f.calcPending = true;
           backgroundLayer.deselectItem(f);
        }
        backgroundLayer.repaint();
        app.document.recordAction(true, "cutFF");
      }
    }

    /**
     * Cuts the selected text boxes in layout state: each is added and marked, made read-only,
     * deselected, and flagged cut, which copyTextBoxes checks. The box stays in textBoxes.
     */
    public void cutTextBoxes()
    {
      if(textLayer.selectedCount() > 0 && !visibleFlag)
      {
        app.application.owner = this;
        app.application.mode = 1;
        app.application.beginOperation();
        TextBox t = null;
        for(int g = 0; g < textBoxes.size(); g++)
        {
           t = (TextBox)textBoxes.elementAt(g);
           if(t == null || !t.isSelected())
           continue;
           app.application.addItem(t);
           app.application.markItem(t);
           t.setEditable(false);
           t.setSelected(false);
           t.setRequired(false);
           t.cut = true;
           textLayer.deselectItem(t);
        }
        textLayer.repaint();
        app.document.recordAction(true, "cutTB");
      }
    }


    /**
     * Cuts the selected image items in layout state. Each is added and marked, hidden with its
     * frame, locked, and removed from imageHandler's selection. Because each is also deselected,
     * copyImageBoxes' isSelected test skips it afterwards.
     */
    public void cutImageBoxes()
    {
      if(imageHandler.getSelectionCount() > 0  && !visibleFlag)
      {
         app.application.owner = this;
         app.application.mode = 1;
         app.application.beginOperation();
         ImageItem g = null;
         for(int r = 0; r < imageBoxes.size(); r++)
         {
           g = (ImageItem)imageBoxes.elementAt(r);
           if(g == null || !g.isSelected())
           continue;
           app.application.addItem(g);
           app.application.markItem(g);
           g.setSelected(false);
           g.setPanelVisible(false);
           g.setFrameVisible(false);
           g.locked = true;
           imageHandler.removeSelected(g);
         }
         imageHandler.repaint();
         app.document.recordAction(true, "cutIB");
      }
    }

    /**
     * Cuts the selected shapes whenever drawingLayer has a selection, whatever visibleFlag is.
     * Each shape is hidden, disabled and flagged cut, which copyDrawingShapes checks.
     */
    public void cutDrawingShapes()
    {
       if(drawingLayer.selectionCount() > 0)
       {
          app.application.owner = this;
          app.application.mode = 1;
          app.application.beginOperation();
          ActionCommand g = null;
          for(int k = 0; k < shapes.size(); k++)
          {
             g = (ActionCommand)shapes.elementAt(k);
             if(g == null || !g.isSelected())
             continue;
             app.application.addItem(g);
             app.application.markItem(g);
             g.setSelected(false);
             g.setPanelEnabled(false);
             g.setPanelVisible(false);
             g.cut = true;
             drawingLayer.deselect(g);
          }
          drawingLayer.repaint();
          app.document.recordAction(true, "cutGB");
       }
    }

    /**
     * Copies the selected form fields in layout state. source = this lets pasteItems offset pastes
     * only onto the page they came from. Mode 2 marks a copy. Fields still pending from a cut are
     * skipped, and nothing is marked or recorded.
     */
    public void copyPageItems()
    {
      if(backgroundLayer.getSelectedCount() > 0 && !visibleFlag)
      {
        app.application.owner = this;
        app.application.source = this;
         app.application.mode = 2;
         app.application.beginOperation();
        FormField f = null;
        for(int g = 0; g < items.size(); g++)
        {
           f = (FormField)items.elementAt(g);
           if(f == null || !f.isSigned() || f.calcPending)
           continue;
           app.application.addItem(f);
        }
      }
    }

    /**
     * Copies selected text boxes that are not flagged cut, in layout state, using the same owner,
     * source and mode 2 setup as the other copies.
     */
    public void copyTextBoxes()
    {
      if(textLayer.selectedCount() > 0 && !visibleFlag)
      {
        app.application.owner = this;
        app.application.source = this;
        app.application.mode = 2;
        app.application.beginOperation();
        TextBox t = null;
        for(int g = 0; g < textBoxes.size(); g++)
        {
           t = (TextBox)textBoxes.elementAt(g);
           if(t == null || !t.isSelected() || t.cut)
           continue;
           app.application.addItem(t);
        }
      }
    }


    /**
     * Copies the selected image items in layout state; cut items were already deselected and so
     * fail the isSelected test.
     */
    public void copyImageBoxes()
    {
      if(imageHandler.getSelectionCount() > 0  && !visibleFlag)
      {
         app.application.owner = this;
         app.application.source = this;
         app.application.mode = 2;
         app.application.beginOperation();
         ImageItem g = null;
         for(int r = 0; r < imageBoxes.size(); r++)
         {
           g = (ImageItem)imageBoxes.elementAt(r);
           if(g == null || !g.isSelected())
           continue;
           app.application.addItem(g);
         }
      }
    }

    /**
     * Copies selected shapes not flagged cut, whenever drawingLayer has a selection.
     */
    public void copyDrawingShapes()
    {
       if(drawingLayer.selectionCount() > 0)
       {
          app.application.owner = this;
          app.application.source = this;
          app.application.mode = 2;
          app.application.beginOperation();
          ActionCommand g = null;
          for(int k = 0; k < shapes.size(); k++)
          {
             g = (ActionCommand)shapes.elementAt(k);
             if(g == null || !g.isSelected() || g.cut)
             continue;
             app.application.addItem(g);
          }
       }
    }

    /**
     * Pastes clones of the form fields held by app.application onto this page. It switches to tool
     * mode 4 and to layout state first. It does nothing if the list is empty or its first item is
     * not a FormField. Each clone is placed, renamed or grouped, and added to items, selected and
     * marked. Mode is set to 3 at the end, so later pastes skip clearCopyState but still get the
     * offsets.
     */
    public void pasteItems()
    {
      String s = null;
      if(app.application.getItemCount() > 0)
      {
         FormField temp = null;
         if(!(app.application.getItem(0) instanceof FormField))
         return;
         app.setToolMode(4);
         if(visibleFlag)
           updateViewMode(false);
         int p = app.application.getItemCount();
         app.application.owner = this;
         backgroundLayer.clearSelection();
         backgroundLayer.repaint();
         // Counted before use, so the first paste uses 1: a field copied at (100, 50) on this page
         // lands at (112, 62), and the next paste puts it at (124, 74).
         app.application.pasteCount++;
         // Each further paste moves the copies a bit more, so they do not cover each other.
         int pasteCount = app.application.pasteCount;
         double xx = 0.0;
         double yy = 0.0;
         FormField newField = null;
         int groupAlert = 0;
         int querycnt = 0;
         // Only a paste straight after a copy clears the copy state; after a cut (mode 1) or an
         // earlier paste (mode 3) this is skipped.
         if(app.application.mode == 2)
		{
			 app.application.clearCopyState();
		}
		 // Counts the type-3 fields being pasted; more than one triggers the question below.
		 for(int j = 0; j < p; j++)
		 { 
        	  temp = (FormField)app.application.getItem(j);
        	  if(temp != null && temp.getFieldType() == 3)
        	  ++querycnt;    
		 }
		 if(querycnt > 1)
		 {
        	  int rs = JOptionPane.showOptionDialog(app, pageBundle.getString("pasteAlert1"), pageBundle.getString("pasteAlert1Title"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null,app.yesNoCancelOptions, app.yesNoCancelOptions[0]);
        	  // Option 0 sets groupAlert 1, which sends type-3 fields through the renaming branch.
        	  // Option 1 keeps groupAlert 0, so they are placed as type-3 fields. Any other
        	  // result, including closing the dialog, returns before anything is pasted, though
        	  // pasteCount has already grown.
        	  if(rs == 0)
        	  {
        		groupAlert = 1;
			  } else if(rs == 1)
			  {
                 groupAlert = 0;
			  } else
			  return;
		 } 
        for(int g = 0; g < p; g++)
        {
           temp = (FormField)app.application.getItem(g);
           if(temp == null)
           continue;
           newField = app.application.cloneItem(app, temp);
           xx = temp.getBoundsX();
           yy = temp.getBoundsY();
           // A cut (mode 1) pastes the clone at the original bounds, with no offset and no
           // renaming.
           if(app.application.mode == 2 ||
              app.application.mode == 3)
            {
        		if(temp.getFieldType() == 3 && groupAlert == 0)
        		{
           	      if(app.application.source == this)
           	      {
           		     // Several type-3 fields move diagonally by 12 * pasteCount. A single one
           		     // moves straight down by its height plus 2 per paste: height 20 on the second
           		     // paste gives 22 * 2 = 44.
           		     if(querycnt > 1)
           		     {
             	      xx = xx + (12 * pasteCount);
             	      yy = yy + (12 * pasteCount);
      		          } else
                      yy = yy + ((temp.getBoundsHeight() + 2.0) * pasteCount);
                    }
        		} else
        		{
                    s = temp.getHint();
                    // A name already in the document gets a new one. A last character that is a
                    // digit goes to incrementName; otherwise "_" and pasteCount are appended, so
                    // "Total" on the first paste becomes "Total_1". One-character names are kept
                    // as they are.
                    if(app.document.hasName(s))
                    {
                       int strlen = s.length();
                       char lastChar;
                       if(strlen > 1)
                       {
                          --strlen;
                          lastChar = s.charAt(strlen);
                          if(Character.isDigit(lastChar))
                          {
                             s = incrementName(s, strlen, lastChar);
                          } else
                          {
                             s = s + "_" + pasteCount;
                          }
                       }
                    }
                    newField.setHint(s);
                    if(app.application.source == this)
                    {
                      xx = xx + (12 * pasteCount);
                      yy = yy + (12 * pasteCount);
                    }
        		}
            }

            // A type-3 clone joins the group named by its hint, which is created and added to the
            // document if it is missing; a renamed hint therefore starts its own group.
            if(newField.getFieldType() == 3)
            {
               FieldGroup2 g2 = app.document.findGroup(newField.getHint());
               if(g2 == null)
               {
                g2 = new FieldGroup2(newField.getHint(), this);
                app.document.addGroup(g2);
               }
               newField.setGroup(g2);
               g2.addItem((LineStyleField)newField);
               newField.setBorderWidth(temp.textAlign);

            }
            newField.setBoundsX(xx);
            newField.setBoundsY(yy);
            newField.setBoundsWidth(temp.getBoundsWidth());
            newField.setBoundsHeight(temp.getBoundsHeight());
            // Bounds were copied in unzoomed form, so above 100% zoom the clone recalculates its
            // on-screen bounds.
            if(app.zoom > 1.0d)
               newField.reapplyBounds(app.zoom);
            // itemLayer is 10 while form field mode is raised, so clones land on the same layer as
            // the other fields.
            newField.applyActionIndex(this, itemLayer);
            newField.setPage(getLayerIndex());
            backgroundLayer.addSelected(newField);
            items.addElement(newField);
            newField.setRequired(true);
            // Both components of the clone are brought to the front of their layer so the new
            // field is not hidden behind existing ones.
            moveToFront(newField.getComponent());
            moveToFront(newField.getAltComponent());
            app.application.markItem(newField);
        }
        backgroundLayer.repaint();
        app.document.recordAction(true, "pasteFF");
        // Mode 3 marks that a paste happened; it keeps the offset branch active and stops
        // clearCopyState from running again.
        app.application.mode = 3;
      }
    }


}
