package app.ui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.event.MouseInputAdapter;

/******************************************************************************
* SelectionPanel is the transparent JLabel sitting on top of the page canvas 
* 
******************************************************************************/
public class SelectionPanel extends JLabel 
{

  MainWindow editor;
  PageCanvas canvas;
  Controller popupHolder;
  
  Rectangle dragRect = null;
  Rectangle selectionBounds = null;
  Rectangle selectedBounds = new Rectangle();
  Rectangle groupBounds = new Rectangle();
  Vector selected;
  Insets canvasInsets;
  ActionCommand focusItem = null;

  boolean dragging = false;
  boolean areaSelecting = false;
  boolean cornerMode = false;
  boolean wasDragged = false;
  boolean frontMoved = false;
  
  int flipCount = 1;
  Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR) ;
  Cursor crosshairCursor = new Cursor(Cursor.CROSSHAIR_CURSOR);
  Cursor moveCursor = new Cursor(Cursor.MOVE_CURSOR);
  Cursor swResizeCursor = new Cursor(Cursor.SW_RESIZE_CURSOR);
  Cursor seResizeCursor = new Cursor(Cursor.SE_RESIZE_CURSOR);
  Cursor nwResizeCursor = new Cursor(Cursor.NW_RESIZE_CURSOR);
  Cursor neResizeCursor = new Cursor(Cursor.NE_RESIZE_CURSOR);
  Cursor nResizeCursor = new Cursor(Cursor.N_RESIZE_CURSOR); 
  Cursor sResizeCursor = new Cursor(Cursor.S_RESIZE_CURSOR); 
  Cursor wResizeCursor = new Cursor(Cursor.W_RESIZE_CURSOR); 
  Cursor eResizeCursor = new Cursor(Cursor.E_RESIZE_CURSOR); 
  Cursor currentCursor = null; 

  /****************************************************************************
  * Constructor.  Takes the editor frame and the canvas whose items it selects
  ***************************************************************************/
  public SelectionPanel(MainWindow editor, PageCanvas canvas)
  {
    this.editor = editor;
    this.canvas = canvas;
    popupHolder = this.editor.document;
    // Transparent, so the canvas beneath shows through and only the outlines drawn here appear.
    this.setOpaque( false );
    this.setMinimumSize( new Dimension( 10, 10 ) );
    selected = new Vector();
    SelectionMouseHandler selectionMouseHandler = new SelectionMouseHandler();
    addMouseListener( selectionMouseHandler );
    addMouseMotionListener( selectionMouseHandler );
  }

  /****************************************************************************
  * Add an item to the selection set.
  ***************************************************************************/
  public void select( ActionCommand item )
  {
    // The item is added even when null. Only a non-null item gets its flags and colours set.
    selected.addElement( item );
    if ( item != null )
    {
      item.setSelected( true );
      // Once there are two or more, the first selected item is blue and the newest is red.
      if ( selected.size() > 1 )
      {
        itemAt( 0 ).setFrameColor( Color.blue );
      }
      item.setFrameColor( Color.red );
    }
  }
  
  /****************************************************************************
  * Remove an ActionCommand from the selection Vector
  ***************************************************************************/
  public void deselect( ActionCommand item )
  {
    // Removes the first matching entry only. A remaining first item turns blue if others are left
    // and red if it is alone.
    selected.removeElement( item );
    if ( item != null )
    {
      item.setSelected( false );
      if ( selected.size() >= 1 )
      {
        ActionCommand focusItem = itemAt( 0 );
        if ( selected.size() > 1 )
        {
          focusItem.setFrameColor( Color.blue );
        }
        else
        {
          focusItem.setFrameColor( Color.red );
        }
      }
      // The highlight colour and flag go back to the item's original values.
      item.setFrameColor( item.normalColor );
      item.setFrameWidth( 1 );
    }
  }

  /****************************************************************************
  * Adds all objects that are not hidden to the selection Vector 
  ***************************************************************************/
  public void selectAll()
  {
    Vector v = null;
    clearSelection();
    ActionCommand item;
    v = canvas.shapes;

    for ( int n = 0; n < v.size(); n++ )
    {
      item = (ActionCommand)v.elementAt( n );
      if ( item != null )
      {
        if ( !item.deleted )
        {
          select( item );
        }
      }
    }
  }

  /****************************************************************************
  * Empties the selected Vector 
  ***************************************************************************/
  public void clearSelection()
  {
    for ( int n = 0; n < selected.size(); n++ )
    {
      ActionCommand item = (ActionCommand)selected.elementAt( n );
      if ( item != null ) 
      {
        item.setSelected( false );
        item.setFrameColor( item.normalColor );
      }
    }

    selected.removeAllElements();
  }

  /****************************************************************************
  * Returns the ActionCommand item in Vector selected at the indicated position 
  ***************************************************************************/
  public ActionCommand itemAt( int pos )
  {
    // Out of range positions give null instead of throwing, so callers can ask for item 0 when
    // nothing is selected.
    if ( pos >= 0 && pos < selected.size() )
    {
      return (ActionCommand)selected.elementAt( pos );
    }
    else
    {
      return null;
    }
  }

  /****************************************************************************
  * Returns integer size of selected Vector 
  ***************************************************************************/
  public int selectionCount()
  {
    return selected.size();
  }

  /****************************************************************************
  * Returns integer value of the indicated object in list 
  ***************************************************************************/
  public int indexOfItem( ActionCommand item )
  {
    return selected.indexOf( item );
  }

  /** Move all the selected components as a group. */
  public void moveGroup( ActionCommand dragItem, int deltax, int deltay )
  {
    int adjustMaxX = 0;
    int adjustMinX = 0;
    int adjustMaxY = 0;
    int adjustMinY = 0;
    ActionCommand item;

    Insets m = editor.currentPage.getScaledInsets();

    int scaledW = editor.currentPage.getScaledWidth();
    int scaledH = editor.currentPage.getScaledHeight();
    int startX = groupBounds.x;
    int startY = groupBounds.y;
    // The move is clamped so groupBounds stays inside the scaled insets. Example: groupBounds.x 5,
    // left inset 10, deltax -20 gives newPos -15, so deltax becomes 5 and the group lands at 10.
    int newPos = startX + deltax;
    int newPos2 = startY + deltay;

    if ( newPos < m.left )
    {
      adjustMinX = m.left - newPos;
      deltax += adjustMinX;
    }

    if ( newPos + groupBounds.width > scaledW - m.right )
    {
      adjustMaxX = newPos + groupBounds.width - ( scaledW - m.right);
      deltax -= adjustMaxX;
    }

    if ( newPos2 < m.top )
    {
      adjustMinY = m.top - newPos2;
      deltay += adjustMinY;
    }

    if ( newPos2 + groupBounds.height > scaledH - m.bottom )
    {
      adjustMaxY = newPos2 + groupBounds.height - ( scaledH - m.bottom );
      deltay -= adjustMaxY;
    }

    // groupBounds must already hold the group's current bounds, as left by recomputeBounds.
    groupBounds.x += deltax;
    groupBounds.y += deltay;

    for ( int n = 0; n < selected.size(); n++ ) 
    {
      item = (ActionCommand)selected.elementAt( n );
      if ( item != null )
      {
        // dragItem is left where it is. Every other item moves by the clamped delta.
        if ( item != dragItem )
        {
          Rectangle r = item.getFrameBounds();
          r.x += deltax;
          r.y += deltay;

          // Apply the moved bounds to the item
          item.setScaledBounds( r.x, r.y, r.width, r.height );
        }
      }
    }
  }

  /** Move all the selected components as a group, kept inside the page margins. */
  public void moveGroupWithinMargins( ActionCommand dragItem, int deltax, int deltay )
  {
    ActionCommand item;

    // Same clamping as moveGroup, against the page margins scaled by the zoom.
    Insets margins = editor.currentPage.getScaledInsets();

    int scaledW = editor.currentPage.getScaledWidth();
    int scaledH = editor.currentPage.getScaledHeight();
    int newLeft = groupBounds.x + deltax;
    int newTop = groupBounds.y + deltay;

    if ( newLeft < margins.left )
    {
      deltax += margins.left - newLeft;
    }

    if ( newLeft + groupBounds.width > scaledW - margins.right )
    {
      deltax -= newLeft + groupBounds.width - ( scaledW - margins.right );
    }

    if ( newTop < margins.top )
    {
      deltay += margins.top - newTop;
    }

    if ( newTop + groupBounds.height > scaledH - margins.bottom )
    {
      deltay -= newTop + groupBounds.height - ( scaledH - margins.bottom );
    }

    groupBounds.x += deltax;
    groupBounds.y += deltay;

    for ( int n = 0; n < selected.size(); n++ ) 
    {
      item = (ActionCommand)selected.elementAt( n );
      if ( item != null && item != dragItem )
      {
        Rectangle r = item.getFrameBounds();
        r.x += deltax;
        r.y += deltay;
        item.setScaledBounds( r.x, r.y, r.width, r.height );
      }
    }
  }

  /****************************************************************************
  * Rescales all objects in selected Vector 
  ***************************************************************************/
  public void unscaleItems( ActionCommand dragItem )
  {
    double scaledX = 0;
    double scaledY = 0;
    ActionCommand item;
    Rectangle r;

    for ( int n = 0; n < selected.size(); n++ ) 
    {
      item = (ActionCommand)selected.elementAt( n );
      if ( item != null )
      {
        r = item.getFrameBounds();
        // Stores the position without zoom. Example: zoom 2.0 and r.x 300 give 150.0.
        scaledX = r.x / editor.zoom;
        scaledY = r.y / editor.zoom;

        item.left = scaledX;
        item.top = scaledY;
        item.setScaledBounds( r.x, r.y, r.width, r.height );
      }
    }
  }
 
   /****************************************************************************
   * Calculates and sets the bounding rectangle of selected objects
   ***************************************************************************/
   public void recomputeBounds()
   {  
     ActionCommand item;
     Rectangle r;

     for ( int n = 0; n < selected.size(); n++ ) 
     {
       item = (ActionCommand)selected.elementAt( n );
       if ( item != null )
       {
         // The first item seeds selectedBounds and groupBounds, and each later one grows them.
         r = item.getFrameBounds();

        if ( n == 0 )
        {
          selectedBounds.x = r.x;
          selectedBounds.y = r.y;
          selectedBounds.width = r.width;
          selectedBounds.height = r.height; 
          groupBounds.setBounds( r.x, r.y, r.width, r.height );
        }
        else
        {
          // Grow the running bounds to include this item
          groupBounds = selectedBounds.union( r );
          selectedBounds.x = groupBounds.x;
          selectedBounds.y = groupBounds.y;
          selectedBounds.width = groupBounds.width;
          selectedBounds.height = groupBounds.height; 
        }
       }
     }
   }

  /****************************************************************************
  * Sets a Rectangle to bound all selected components
  ***************************************************************************/
  public void setSelectionBounds( Rectangle r )
  {
    selectionBounds = r;
  }

  /****************************************************************************
  * Shows the JPopupMenu when the mouse event is a popup trigger 
  ***************************************************************************/
  private void showPopup( MouseEvent e )
  {
    if ( editor.testMode )
    {
      return;
    }

    if (e.isPopupTrigger()) 
    {
      // Read fresh on every popup so that the current editor document supplies the menu.
      popupHolder = editor.document;
      popupHolder.popupMenu.show( e.getComponent(), e.getX(), e.getY());
    }

  }

  public void paintComponent( Graphics g1D )
  {
    if ( editor.testMode )
    {
      return;
    }

    super.paintComponent( g1D );
    canvasInsets = canvas.getScaledInsets();

    Vector v2 = null;
    v2 = selected; 

    if ( v2.size() > 0 )
    {
      // Paint the red rectangles around each selected ActionCommand item 
      // Bordering only visible canvas
      if ( canvas.visibleFlag )
      {
        g1D.setColor( Color.red );
        ActionCommand focusItem;
  
        for ( int n = 0; n < v2.size(); n++ )
        {
          focusItem = (ActionCommand)v2.elementAt( n );

          if ( focusItem != null )
          {
            Rectangle r = focusItem.getFrameBounds();
            // Frame bounds are in canvas coordinates, so the scaled insets are subtracted. The
            // extra pixel on each side draws the outline just outside the item.
            g1D.drawRect( r.x - 1 - canvasInsets.left, r.y - 1 - canvasInsets.top, r.width + 1, r.height + 1 );

          }
        }
      }
    }

    // If currently doing drag, redraw the blue selection rectangle
    if ( dragRect != null )
    {
      g1D.setColor( Color.blue );
      // The width and height are one less because drawRect covers width plus one pixels.
      g1D.drawRect(selectionBounds.x, selectionBounds.y, selectionBounds.width - 1, selectionBounds.height - 1);
      double rmX = (double)selectionBounds.x;
      double rmY = (double)selectionBounds.y;
      double scaledW2 = (double) selectionBounds.width;
      double scaledH2 = (double) selectionBounds.height;

      // Any zoom other than 1.0 is divided out. The margins are then added so the fields show page
      // positions.
      if ( editor.zoom != 1.0 )
      {
        rmX = ( double )rmX / editor.zoom;
        rmY = ( double )rmY / editor.zoom;
        scaledW2 = ( double )scaledW2 / editor.zoom;
        scaledH2 = ( double )scaledH2 / editor.zoom;
      }

      // Show margins on Selection Rectangle during drags  
      canvasInsets = canvas.getMargins();
      rmX += canvasInsets.left;
      rmY += canvasInsets.top; 
      editor.formatBoundsFields( rmX, rmY, scaledW2, scaledH2 );

    }
  }

  /****************************************************************************
  * Ensures that drawing rect does not start or end before or after 0,0
  * Allows areas to be dragged up or left from initial point
  * This method assumes that the dragRect has already been defined 
  ***************************************************************************/
  void normalizeDragRect( int maxX, int maxY )
  {
    // Compute a "normalized" (all positive) bounding rectangle given any two corners of the rectangle.
    int x = dragRect.x;
    int y = dragRect.y;
    int w = dragRect.width;
    int h = dragRect.height;

    // Counts how many of width and height had to be flipped to positive
    flipCount = 1;

    if ( w < 0 )
    {
      flipCount++;
      w = 0 - w;
      x -= ( w - 1 );
      // A flipped rectangle that would start left of 0 is cut at 0 and loses the overhang from its
      // width.
      if ( x < 0 )
      {
        w = w + x;
        x = 0;
      }

    }

    if ( h < 0 )
    {
      flipCount++;
      h = 0 - h;
      y -= ( h - 1 );
      if ( y < 0 )
      {
        h = h + y;
        y = 0;
      }
    }

    // The rectangle is kept within maxX by maxY, which callers pass as this panel's size.
    if ( x + w > maxX )
    {
      w = maxX - x;
    }

    if ( y + h > maxY)
    {
      h = maxY - y;
    }

    // The previous rectangle is kept in selectedBounds so updateDragRect can repaint the union of
    // old and new and erase the stale outline.
    if ( selectionBounds != null )
    {
      selectedBounds.setBounds( selectionBounds.x, selectionBounds.y, selectionBounds.width, selectionBounds.height );
      selectionBounds.setBounds( x, y, w, h );
    }
    else
    {
      selectionBounds = new Rectangle( x, y, w, h );
    }
  } 

  /****************************************************************************
  * Listens for and responds to mouse press and drag events with SelectionPanel
  ***************************************************************************/
  class SelectionMouseHandler extends MouseInputAdapter 
  {
    SelectionPanel panel = SelectionPanel.this;

    public void mousePressed( MouseEvent e ) 
    {
      // The panel takes focus on each press, even when a dialog is open.
      SelectionPanel.this.requestFocus();
      if ( editor.testMode )
      {
        clearSelection();
        repaint();
        e.consume();
        return;
      }

      boolean ctrlDown = e.isControlDown();
      // On Mac the Command key, reported as meta, takes the place of Control for area selection.
      if ( editor.osName.startsWith( "Mac" ))
      {
        ctrlDown = e.isMetaDown();
      }

      wasDragged = false;
      if ( editor.editMode2 == 5 ) 
      {
        if ( e.getButton() == MouseEvent.BUTTON1 ) 
        {
          if ( ctrlDown )
          {
            areaSelecting = true;
          }
          else
          {
            if ( e.isShiftDown() ) 
            {
              // The margins become the item size only when both are at least 1 once truncated to
              // int.
              if ( (int)( editor.getItemWidth() ) != 0 ) 
              {
                if ( (int)( editor.getItemHeight() ) != 0 ) 
                {
                  editor.itemWidth = editor.getItemWidth();
                  editor.itemHeight = editor.getItemHeight();
                }
              }
            }
            clearSelection(); 
          }
  
          if ( ctrlDown ) 
          {
            dragging = true; 
            int x = e.getX();
            int y = e.getY();
            dragRect = new Rectangle( x, y, 0, 0 );
            normalizeDragRect( getWidth(), getHeight() );
            repaint();
          }
        } 
      } 

      // isPopupTrigger is true on press on some platforms and on release on others, so both
      // handlers call showPopup.
      showPopup( e );
    }

    public void mouseDragged( MouseEvent e )
    {
      if ( editor.testMode )
      {
        return;
      }
  
      if ( dragging )
      {
        wasDragged = true;
        // The panel is brought to the front only once per drag. frontMoved is reset when an area
        // selection ends.
        if ( !frontMoved )
        {
          canvas.moveToFront( panel );
          frontMoved = true;
        }

        updateDragRect( e );
      }

    }

    public void mouseReleased( MouseEvent e ) 
    {
      if ( editor.testMode )
      {
        return;
      }

      if ( editor.editMode2 == 5 ) 
      {
        // Rightclick or centerclick
        if ( e.getButton() == MouseEvent.BUTTON2  ||
             e.getButton() == MouseEvent.BUTTON3 )
        {
          showPopup( e );
        }
      } 

      // Cleared on every release so that a later drag without a new Control press does not grow
      // the old rectangle.
      dragging = false;

      if ( !areaSelecting ) 
      {
        // This option does not use the zoom margin insets like areaSelecting 
        if( !canvas.visibleFlag ) 
        {
          if ( canvas.jumpPending )
          {
             editor.setCanvasLocked( true );
             canvas.jumpPending = false; 
          }
          dragRect = null;
          editor.setStatusText( "" );
        }
        else
        {
          dragRect = null;
        }
        canvas.setPosition( panel, -1 );
      }
      else 
      {

        // Begin Area-select Mode block
          areaSelecting = false;
          frontMoved = false;
          Rectangle testRect ;
  
          dragRect = null;
          Vector v2 = null;
          ActionCommand item;
          v2 = canvas.shapes;
  
          canvasInsets = canvas.getScaledInsets();
          // Bring the onscreen rect into canvas coordinates before comparing
          selectionBounds.x += canvasInsets.left; 
          selectionBounds.y += canvasInsets.top; 
  
          for ( int n = 0; n < v2.size(); n++ ) 
          {
            item = (ActionCommand)v2.elementAt( n );
  
              if ( item != null )
              {
                testRect = item.getView().getBounds();
                // An item is affected only when it lies entirely inside the rectangle. It flips
                // between selected and not selected, so sweeping over a selected item deselects
                // it.
                if ( selectionBounds.contains( testRect ))  
                {
                  if ( item.isSelected() ) 
                  {
                    deselect( item );
                  }
                  else
                  {
                    select( item );
                  }
                }
              }
            }

            // Set focus to the first item in selection
            if ( selected.size() > 0 )
            {
              item = (ActionCommand)selected.elementAt( 0 );
              // Focus goes to the item's component when the canvas flag is set and to its label
              // component otherwise.
              if ( canvas.visibleFlag )
              {
                item.getView().requestFocus();
              }
              else
              {
                item.getView().requestFocus();
              }
            }
         
        // Display the properties of the first selected object,
        // or its bounds in the margin fields when the canvas flag is hidden
        if ( canvas.visibleFlag )
        {
          item = itemAt( 0 );
          if ( item != null )
          {
            editor.updateLineControls( item );
          }
        }
        else
        {
          item = itemAt( 0 );
          if ( item != null )
          {
            editor.updateBoundsFields( item.getLeft(), item.getTop(), item.getWidth(), item.getHeight() ); 
          }
        }

        canvas.setPosition( panel, -1 );
        repaint();
      }
    }

    /****************************************************************************
    * Initiates and resizes per drag motion, erases old rect and draws new one
    ***************************************************************************/
    void updateDragRect( MouseEvent e ) 
    {
      int x = e.getX();
      int y = e.getY();

      // This just updates the width and height of the drawing rect
      dragRect.setSize( x - dragRect.x, y - dragRect.y );
      normalizeDragRect( getWidth() , getHeight() );
  
      // Repainting only the union of the old and new selection rectangles clears the old outline
      // without repainting the whole panel.
      Rectangle r = selectionBounds.union( selectedBounds );
      repaint( r.x, r.y, r.width, r.height );
    }

  }

}
