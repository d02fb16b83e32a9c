/*
 * Places one image on an editor page as two Swing panels that share the same bounds: imagePanel
 * draws the image and framePanel draws the selection frame and receives drags. The geometry fields
 * hold unzoomed values, and the panels are positioned by multiplying them by editor.zoom. Loading
 * fills image and originalImage. Every resize is resampled from originalImage, and rotations turn
 * originalImage in quarter steps. MouseHandler and ActionKeyHandler turn presses, drags, arrow
 * keys and popup-menu choices into selection changes, moves, resizes and layer moves through the
 * shared PageSelectionLayer. renderTo writes the item into a Canvas using page coordinates whose
 * origin is at the bottom.
 */
package app.ui;

import app.pdf.form.FloatRect;
import app.pdf.form.ImageDocument;
import app.pdf.form.Action2;
import app.pdf.form.Canvas;
import app.pdf.form.HyperlinkDraw;
import app.pdf.form.ImageRenderer;
import app.pdf.form.RenderContext;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.AreaAveragingScaleFilter;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.FilteredImageSource;
import java.awt.image.PixelGrabber;
import java.awt.image.Raster;
import java.io.File;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.Border;
import javax.swing.event.MouseInputAdapter;

/**
 * Most state lives in package-visible fields so that the inner handlers and the selection layer
 * can read and change it. The drag flags are set by mousePressed and mouseDragged, and
 * mouseReleased reads and then clears them, so the three calls must arrive in that order.
 */
public class ImageItem
{
   /**
    * layerMenu is shown when editor.currentPage.visibleFlag is true and editMenu when it is false;
    * showPopup makes the choice.
    */
   protected JPopupMenu layerMenu = new JPopupMenu();
   protected JMenuItem actionItem = new JMenuItem();

   /**
    * editMenu holds cut, copy, paste, delete and the two rotations; the separators split them into
    * three groups.
    */
   protected JPopupMenu editMenu = new JPopupMenu();
   protected JMenuItem propertiesItem = new JMenuItem();
   protected JMenuItem cutItem = new JMenuItem();
   protected JMenuItem copyItem = new JMenuItem();
   protected JMenuItem pasteItem = new JMenuItem();
   protected JMenuItem deleteItem = new JMenuItem();
   protected JMenuItem moveBackItem = new JMenuItem();
   protected JMenuItem moveFrontItem = new JMenuItem();
   protected JMenuItem rotateLeftItem = new JMenuItem();
   protected JMenuItem rotateRightItem = new JMenuItem();

   protected MainWindow editor;
   protected PageCanvas layers;
   protected PageSelectionLayer selection;
   // Geometry
   protected double left = 0;
   /**
    * Together with left, these are unzoomed page values; the panel pixel bounds are each value
    * times editor.zoom, rounded.
    */
   protected double top = 0;
   protected double width = 150;
   protected double height = 150;
   /**
    * Ratio of the original pixel size to the displayed size, so 1 means original size and 2 means
    * shown at half size. The scale methods set it, scaleByFactor reads it back, and scaleToSize
    * and fitToFrame compare against it to decide which axis limits the new size.
    */
   protected double scale = 1d;
   /**
    * Number of clockwise quarter turns applied to originalImage, kept in 0..3; a fourth turn wraps
    * it back to 0 and clears rotated.
    */
   protected int rotationSteps = 0;
   int spareF = 0;

   /**
    * border is the styled border on imagePanel, or null for none; frameBorder is the thin outline
    * on framePanel that setSelected switches between active and inactive.
    */
   public StyledBorder border;
   public StrokeBorder frameBorder;
   /**
    * -2 matches no style value, so the first setBorderStyle call, even one with -1, always takes
    * the rebuild branch.
    */
   protected int borderStyle = -2;
   /**
    * dragging lasts from a button-1 press in edit mode until the matching release.
    */
   boolean dragging = false;
   /**
    * skipDrag makes the next mouseDragged pass only clear the flag.
    */
   boolean skipDrag = false;
   /**
    * firstDrag marks the first drag step after a press.
    */
   boolean firstDrag = false;
   /**
    * moved records that a resize happened, so mouseReleased rescales the image.
    */
   boolean moved = false;
   /**
    * cursorSwapped records that a move happened.
    */
   boolean cursorSwapped = false;
   /**
    * keyActive and keyGroupMoved span one arrow-key nudge from the first keyPressed to
    * keyReleased.
    */
   boolean keyActive = false;
   /**
    * groupDragged is set when a press lands on an item already in a multi-selection.
    */
   boolean groupDragged = false;
   boolean keyGroupMoved = false;
   /**
    * Last pointer position in the parent's coordinates, that is the frame's x/y plus the event
    * offset, so move deltas do not depend on the frame having moved.
    */
   int dragStartX, dragStartY;
   /**
    * borderWidth holds the border width before zoom; the border object itself gets borderWidth
    * times editor.zoom.
    */
   int pendingX, spareA, spareB, spareC, spareD, spareE, borderWidth;
   public boolean scaled = false;
   public boolean rotated = false;
   public boolean selected = false;
   public boolean locked = false;
   /** Saved with the page (PageCanvas writer/reader). */
   public boolean keepAspect = true;
   /**
    * 0 means move; 1, 3, 5 and 7 are the upper-left, upper-right, lower-right and lower-left
    * corners, set by mouseMoved from 5-pixel corner zones.
    */
   public int resizeHandle = 0;
   /**
    * Snapshot of imagePanel bounds taken at the press that starts a drag.
    */
   Rectangle dragBounds = null;
   /**
    * Positions of the two panels inside the PageCanvas layer, refreshed after every layer move.
    */
   int panelPosition = 0;
   int framePosition = 0;
   public ImagePanel imagePanel;
   public ImagePanel framePanel;
   /**
    * image is what ImagePanel paints and what updateFrameBounds measures. Every resample reads
    * originalImage instead, so repeated resizes start from the full source and not from the last
    * result.
    */
   public ImageIcon image; // displayed image
   public ImageIcon originalImage; // original image
   ImageRenderer renderer;
   MouseHandler mouseHandler;
   /**
    * Path relative to editor.tempDir; reloadImage and renderTo join the two with
    * MainWindow.fileSeparator.
    */
   public String imagePath = "";
   Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
   /**
    * Set by renderTo to the item's rectangle in bottom-origin page coordinates, border included.
    */
   FloatRect layoutBounds;
   /**
    * Supplies the menu labels; each key used in the constructor must exist, or getString throws
    * MissingResourceException.
    */
   private static final ResourceBundle messages =
       ResourceBundle.getBundle("resources/main");

   /**
    * imagePanel gets only a mouse listener, while framePanel also gets a motion listener, so hover
    * and drag tracking happen on the frame. A single ActionKeyHandler serves keys on both panels
    * and every menu item.
    */
   public ImageItem(MainWindow editor, PageSelectionLayer selection)
   {
      this.editor = editor;
      this.selection = selection;
      imagePanel = new ImagePanel();
      framePanel = new ImagePanel();
      // Set up frame border
      frameBorder = new StrokeBorder(Color.gray,1,false);
      frameBorder.setInsets(0,0,0,0);
      frameBorder.setRounded(true);
      // Set up image panel
      imagePanel.setCursor(defaultCursor);
      // Set up frame panel
      framePanel.setOpaque(true);
      framePanel.setBackground(Color.white);
      framePanel.setBorder(frameBorder);
      // Set up handlers
      imagePanel.setVisible(false);
      framePanel.setVisible(true);
      mouseHandler = new MouseHandler();
      ActionKeyHandler keyHandler = new ActionKeyHandler();
      imagePanel.addMouseListener(mouseHandler);
      imagePanel.addKeyListener(keyHandler);
      framePanel.addKeyListener(keyHandler);
      framePanel.addMouseListener(mouseHandler);
      framePanel.addMouseMotionListener(mouseHandler);
      // Set up popup menu
      cutItem.setText(messages.getString("Cut"));
      editMenu.add(cutItem);
      copyItem.setText(messages.getString("Copy"));
      editMenu.add(copyItem);
      pasteItem.setText(messages.getString("Paste"));
      editMenu.add(pasteItem);
      editMenu.addSeparator();
      deleteItem.setText(messages.getString("Delete"));
      editMenu.add(deleteItem);
      editMenu.addSeparator();
      rotateRightItem.setText(messages.getString("RotateRight"));
      editMenu.add(rotateRightItem);
      rotateLeftItem.setText(messages.getString("RotateLeft"));
      editMenu.add(rotateLeftItem);
      // The layer menu holds only the two stacking moves.
      moveBackItem.setText(messages.getString("MoveBack"));
      layerMenu.add(moveBackItem);
      moveFrontItem.setText(messages.getString("MoveFront"));
      layerMenu.add(moveFrontItem);
      // Set up menu handlers
      propertiesItem.addActionListener(keyHandler);
      cutItem.addActionListener(keyHandler);
      copyItem.addActionListener(keyHandler);
      pasteItem.addActionListener(keyHandler);
      deleteItem.addActionListener(keyHandler);
      moveBackItem.addActionListener(keyHandler);
      moveFrontItem.addActionListener(keyHandler);
      rotateRightItem.addActionListener(keyHandler);
      rotateLeftItem.addActionListener(keyHandler);
   }
   /**
    * setBoundsInUnits converts the given values into the fields, and updateBounds then places both
    * panels at the current zoom from those converted fields.
    */
   public ImageItem(MainWindow editor,PageSelectionLayer selection,
                    double left,double top,double width,double height)
   {
      this(editor, selection);

      // Set panel bounds
      this.setBoundsInUnits(left,top,width,height);
      updateBounds(this.left,this.top,this.width,this.height);
   }
   public MouseHandler getMouseHandler()
   {
      return mouseHandler;
   }
   // Add panel and frame to layer panel
   public void addToLayer(PageCanvas container,Integer layer)
   {
      container.add(imagePanel,layer);
      container.add(framePanel,layer);
      panelPosition = container.getPosition(imagePanel);
      framePosition = container.getPosition(framePanel);
      this.layers = container;
   }
   // Update panel and frame layer values after editing
   public void updateLayerPositions()
   {
      panelPosition = layers.getPosition(imagePanel);
      framePosition = layers.getPosition(framePanel);
   }
   // Move panel and frame to front of layer panel
   public void moveToFront()
   {
      layers.moveToFront(imagePanel);
      layers.moveToFront(framePanel);
      panelPosition = layers.getPosition(imagePanel);
      framePosition = layers.getPosition(framePanel);
   }
   // Set panel and frame layers
   public void setLayerLevel(PageCanvas layer,int level)
   {
      layer.setLayer(framePanel,level);
      layer.setLayer(imagePanel,level);
   }
   // Set image and image icon
   public void setImage(ImageIcon im)
   {
      image = im;
      originalImage = im;
      image.setImageObserver(imagePanel);
      imagePanel.repaint();
   }
   // Load image from file
   public void loadImage(String imagePath)
   {
      File imageFile = new File(imagePath);
      ImageIcon icon;

      if (!imageFile.exists() || !imageFile.canRead())
      {
         return;
      }

      // read GIF and PNG using the image loader
      if (imagePath.toLowerCase().endsWith("gif") ||
          imagePath.toLowerCase().endsWith("png"))
      {
         icon = new ImageIcon(imagePath);
         if (icon != null)
         {
            setImage(icon);

            if (!editor.document.modified)
            {
               editor.document.setModified(true, "");
            }
         }

         return;
      }

      // use ImageIO for other formats
      boolean loadSuccess = false;

      // "photo.JPG" matches here, but a ".jpeg" name skips to the general ImageIO route.
      if (imagePath.toLowerCase().endsWith("jpg"))
      {
         // prefer a JPEG reader that can read rasters, used as fallback below
         Iterator<ImageReader> irs = ImageIO.getImageReadersByFormatName("JPEG");
         ImageReader ir = null;

         while (irs.hasNext())
         {
            ir = irs.next();

            if (ir.canReadRaster())
            {
               break;
            }
         }

         ImageInputStream imageinputstream = null;

         try
         {
            imageinputstream = ImageIO.createImageInputStream(imageFile);
            ir.setInput(imageinputstream);

            // Reads only the first image in the file.
            BufferedImage bi = ir.read(0);
            imageinputstream.close();
            ir.dispose();
            image = new ImageIcon(bi);
            setImage(image);
            loadSuccess = true;

            if (!editor.document.modified)
            {
               editor.document.setModified(true, "");
            }
         }
         catch (Exception ex)
         {
            // The raster fallback runs only when the message starts with one of these two
            // prefixes. Any other failure, including a null message, leaves loadSuccess false, so
            // the general route below retries the file.
            if (ex.getMessage() == null ||
                !ex.getMessage().startsWith("Unsupported Image Type") &&
                !ex.getMessage().startsWith("codecLib error"))
            {
            }
            else
            {
               try
               {
                  // The raw raster is converted by RasterUtil.toImage; a null result leaves
                  // loadSuccess false, so the general route runs next.
                  Raster raster = ir.readRaster(0, null);

                  if (imageinputstream != null)
                  {
                     imageinputstream.close();
                  }

                  ir.dispose();

                  BufferedImage bi = RasterUtil.toImage(raster, 0);

                  if (bi != null)
                  {
                     image = new ImageIcon(bi);
                     setImage(image);
                     loadSuccess = true;

                     if (!editor.document.modified)
                     {
                        editor.document.setModified(true, "");
                     }
                  }
               }
               catch (Exception ex2)
               {
                  ex2.printStackTrace();
               }
            }
         }
      }

      // Readers here are found from the stream content rather than the name, with the same
      // preference for raster-capable readers. If there is no reader, ir is null, the resulting
      // exception is printed, and finally skips dispose.
      if (!loadSuccess)
      {
         ImageReader ir = null;
         ImageInputStream imageinputstream = null;

         try
         {
            imageinputstream = ImageIO.createImageInputStream(imageFile);
            Iterator<ImageReader> irs = ImageIO.getImageReaders(imageinputstream);

            while (irs.hasNext())
            {
               ir = irs.next();

               if (ir.canReadRaster())
               {
                  break;
               }
            }

            ir.setInput(imageinputstream);

            BufferedImage bi = ir.read(0);
            image = new ImageIcon(bi);
            setImage(image);
            loadSuccess = true;

            if (!editor.document.modified)
            {
               editor.document.setModified(true, "");
            }
         }
         catch (Exception ex)
         {
            ex.printStackTrace();
         }
         finally
         {
            try
            {
               if (imageinputstream != null)
               {
                  imageinputstream.close();
               }
            }
            catch (Exception ex)
            {
               ex.printStackTrace();
            }

            if (ir != null)
            {
               ir.dispose();
            }
         }
      }
   }
   // Reload image using current image path
   public void reloadImage()
   {
      if (imagePath != null)
      {
         loadImage(editor.tempDir + MainWindow.fileSeparator + imagePath);
      }
   }
   // Turn zoom scaling on or off and refresh bounds
   public void applyScale(double scale)
   {
      if (scale != 0)
      {
         scaled = true;
      }
      else
      {
         scaled = false;
      }

      updateBounds(left,top,width,height);
      setBorderWidth(borderWidth);
   }
   // Store bounds, converting from page units into points
   protected void setBoundsInUnits(double left,double top,double width,double height)
   {
      if (editor.pageCount < 3)
      {
         if (editor.pageCount == 1) // convert from centimetres
         {
            this.left = left / 2.5400049686431885 * 71.9668106002;
            this.top = top / 2.5400049686431885 * 71.9668106002;
            this.width = width / 2.5400049686431885 * 71.9668106002;
            this.height = height / 2.5400049686431885 * 71.9668106002;
         }
         else // convert from inches
         {
            this.left = left * 71.9668106002;
            this.top = top * 71.9668106002;
            this.width = width * 71.9668106002;
            this.height = height * 71.9668106002;
         }
      }
      else // use values as given
      {
         this.left = left;
         this.top = top;
         this.width = width;
         this.height = height;
      }
   }
   // Set left, top
   public void setLeft(double left)
   {
      updateBounds(left,top,width,height);
      editor.updateBoundsFields(this.left,this.top,this.width,this.height);
      selection.repaint();
   }
   public double getLeft()
   {
      return left;
   }
   public void setTop(double top)
   {
      updateBounds(left,top,width,height);
      editor.updateBoundsFields(this.left,this.top,this.width,this.height);
      selection.repaint();
   }
   public double getTop()
   {
      return top;
   }
   public void setWidth(double width)
   {
      updateBounds(left,top,width,height);
      editor.updateBoundsFields(this.left,this.top,this.width,this.height);
      selection.repaint();
   }
   public double getWidth()
   {
      return width;
   }
   public void setHeight(double height)
   {
      updateBounds(left,top,width,height);
      editor.updateBoundsFields(this.left,this.top,this.width,this.height);
      selection.repaint();
   }
   public double getHeight()
   {
      return height;
   }
   // Set tooltip text
   public void setToolTip(String text)
   {
      if (text!=null)
      {
         if (text.startsWith("http")||
             text.startsWith("ftp") ||
             text.startsWith("mailto"))
         {
            imagePanel.setToolTipText(text);
         }
         else
         {
            imagePanel.setToolTipText(null);
         }
      }
      else
      {
         imagePanel.setToolTipText(null);
      }
   }
   // Get tooltip text
   public String getToolTip()
   {
      return imagePanel.getToolTipText();
   }
   // Set border object
   public void setBorderObject(Border border)
   {
      imagePanel.setBorder(border);
   }
   // Set border using style, color and weight
   public void setBorderStyle(int style,Color color,int width)
   {
      // Remember we want to scale border using current zoom
      if (style != borderStyle)
      {
         borderWidth = width;
         int zoomedWidth = (int)(width * editor.zoom);
         border = null;
         borderStyle = style;

         switch(style)
         {
            case 0: // Solid line
            {
               border = new StrokeBorder(color,zoomedWidth);
               break;
            }

            case 1: // Dashed line
            {
               border = new DashedBorder(color,zoomedWidth);
               break;
            }

            case 2: // Raised
            {
               border = new BevelBorder(2,color,zoomedWidth);
               break;
            }

            case 3: // Lowered
            {
               border = new BevelBorder(3,color,zoomedWidth);
               break;
            }

            case 4: // Rounded
            {
               border = new ArcBorder(color,zoomedWidth);
               break;
            }

            // -1 and every unlisted value fall here and clear the border.
            case -1: // Default to none
            default:
            {
               border = null;
               borderStyle = -1;
               borderWidth = 1;
               break;
            }
         }

         imagePanel.setBorder(border);
      }
      else // style is already set
      {
         // For an unchanged style only the colour and width are refreshed, and both calls do
         // nothing to a null border.
         setBorderColor(color);
         setBorderWidth(width);

         imagePanel.repaint();
      }

      // Insets are zeroed on both paths, so the border's own spacing does not change the panel
      // size that updateFrameBounds computes.
      if (border != null)
      {
         border.setInsets(0,0,0,0);
      }

      updateFrameBounds();
   }
   // Set border width (scale using current zoom)
   public void setBorderWidth(int width)
   {
      borderWidth = width;
      int zoomedWidth = (int)(width * editor.zoom);

      if (border != null)
      {
         border.setWidth(zoomedWidth);
         border.setWidth((float)(borderWidth * editor.zoom));
      }

      updateFrameBounds();
   }
   /**
    * Returns -1 when there is no border, whatever borderWidth holds.
    */
   public int getBorderWidth()
   {
      if (border != null)
      {
         return borderWidth;
      }
      else
      {
         return -1;
      }
   }
   // Set border color
   public void setBorderColor(Color color)
   {
      if (border != null)
      {
         border.setLineColor(color);
      }
   }
   public Color getBorderColor()
   {
      Color lineColor = null;

      if (border != null)
      {
         lineColor = border.getLineColor();
      }

      return lineColor;
   }
   // Get border style
   public int getBorderStyle()
   {
      return borderStyle;
   }
   // Set background color
   public void setBackgroundColor(Color color)
   {
      if (color == null)
      {
         imagePanel.setOpaque(false);
      }
      else
      {
         imagePanel.setBackground(color);
         imagePanel.setOpaque(true);
      }

      imagePanel.repaint();
   }
   public Color getBackgroundColor()
   {
      Color backgroundColor = null;

      if (imagePanel.isOpaque())
      {
         backgroundColor = imagePanel.getBackground();
      }

      return backgroundColor;
   }
   // Save original image bounds and move panel and frame
   public void updateBounds(double left,double top,double width,double height)
   {
      // Original bounds
      this.left=left;
      this.top=top;
      this.width=width;
      this.height=height;
      // Zoomed bounds
      double zoomLeft = left*editor.zoom;
      double zoomTop = top*editor.zoom;
      double zoomWidth = width*editor.zoom;
      double zoomHeight = height*editor.zoom;
      // Update panel and frame
      imagePanel.setBounds((int)Math.round(zoomLeft),(int)Math.round(zoomTop),
                           (int)Math.round(zoomWidth),(int)Math.round(zoomHeight));
      framePanel.setBounds((int)Math.round(zoomLeft),(int)Math.round(zoomTop),
                           (int)Math.round(zoomWidth),(int)Math.round(zoomHeight));
      updateFrameBounds();
   }
   // Update panel and frame bounds using pixels
   public void setBoundsPixels(int left,int top,int width,int height)
   {
      // The position is divided by zoom as in storePixelBounds; the size is the image pixel size
      // and is stored as given.
      this.left=left/editor.zoom;
      this.top=top/editor.zoom;
      this.width=width;
      this.height=height;
      imagePanel.setBounds(left,top,width,height);
      framePanel.setBounds(left,top,width,height);
      updateFrameBounds();
   }
   // Store original bounds from panel bounds
   public void storePixelBounds(int left,int top,int width,int height)
   {
      imagePanel.setBounds(left,top,width,height);
      framePanel.setBounds(left,top,width,height);
      double toLeft=left;
      double toTop=top;
      double toWidth=width;
      double toHeight=height;
      this.left=toLeft/editor.zoom;
      this.top=toTop/editor.zoom;
      this.width=toWidth/editor.zoom;
      this.height=toHeight/editor.zoom;
   }
   public Rectangle getPanelBounds()
   {
      return imagePanel.getBounds();
   }
   public Rectangle getFrameBounds()
   {
      return framePanel.getBounds();
   }
   // Show panel and frame
   public void setPanelVisible(boolean bool)
   {
      if (!locked)
      {
         imagePanel.setVisible(bool);
      }
   }
   public void setFrameVisible(boolean bool)
   {
      if (!locked)
      {
         framePanel.setVisible(bool);
      }
   }

   public void setPanelEnabled(boolean bool)
   {
      imagePanel.setEnabled(bool);
   }
   // Mark object selected
   public void setSelected(boolean selected)
   {
      if ((!selected) && this.selected)
      {
         groupDragged = false;
      }
      this.selected = selected;
      frameBorder.setActive(selected);
   }
   // Check if object selected
   public boolean isSelected()
   {
      return selected;
   }
   // Get panel and frame
   public Component getImagePanel()
   {
      return imagePanel;
   }
   public Component getFrame()
   {
      return framePanel;
   }
   // Set frame color, border width and cursor
   public void setFrameColor(Color color)
   {
      frameBorder.setLineColor(color);
      framePanel.setForeground(color);
   }
   public void setFrameBorderWidth(int width)
   {
      frameBorder.setWidth(width);
   }
   public void setCursor(Cursor cursor)
   {
      framePanel.setCursor(cursor);
   }
   // Set frame bounds
   public void setFrameBounds(int x,int y,int width,int height)
   {
      framePanel.setBounds(x,y,width,height);
   }
   // Make object current in the editor
   protected void selectInEditor()
   {
      editor.showItemProperties(this);
   }
   // Scale icon to target size
   public void scaleToSize(int newX,int newY,int newWidth,int newHeight)
   {
      Image newImage;
      Image image = originalImage.getImage();
      int width = image.getWidth(imagePanel);
      int height = image.getHeight(imagePanel);
      double oldScalar = scale;

      // Don't resample if size is unchanged
      if ((newWidth == width) && (newHeight == height))
      {
         return;
      }

      // Set wait cursor
      editor.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      // Calculate aspect ratios
      double xScale = (double)width / (double)newWidth;
      double yScale = (double)height / (double)newHeight;
      double newScalar = (double)Math.max(xScale,yScale);

      // Hold aspect ratio
      if (newScalar == oldScalar)
      {
         newScalar = Math.min(xScale,yScale);
      }
      else
      {
         newScalar = Math.max(xScale,yScale);
      }

      // Adding .5 before truncating rounds to the nearest pixel.
      newWidth = (int)((double)width / newScalar + .5);
      newHeight = (int)((double)height / newScalar + .5);
      newImage = imagePanel.createImage(new FilteredImageSource(image.getSource(),
          new AreaAveragingScaleFilter(newWidth,newHeight)));
      // Use new image if any
      if (newImage != null)
      {
         this.image = new ImageIcon(newImage);
         // The new pixel size is stored as width and height, while left and top stay the same.
         updateBounds(left,top,newWidth,newHeight);
         scale = newScalar;

         if (selected)
         {
            selection.repaint();
         }
      }

      // Reset default cursor
      editor.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
   }
   // Scale icon to fit provided width
   public void scaleToWidth(int newWidth)
   {
      Image newImage;
      Image image = originalImage.getImage();
      int width = image.getWidth(imagePanel);
      int height = image.getHeight(imagePanel);
      double oldScalar = scale;

      // Don't resample if size is unchanged
      if (newWidth == width)
      {
         return;
      }

      // Set wait cursor
      editor.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

      // Calculate aspect ratios
      double xScale = (double)width / (double)newWidth;
      double yScale = (double)height / (double)getHeight();
      double newScalar = xScale;
      int newHeight = (int)((double)height / newScalar + .5);
      newImage = imagePanel.createImage(new FilteredImageSource(image.getSource(),
         new AreaAveragingScaleFilter(newWidth,newHeight)));

      // Use new image if any
      if (newImage != null)
      {
         this.image = new ImageIcon(newImage);
         updateBounds(left,top,newWidth,newHeight);
         scale = newScalar;

         if (selected)
         {
            selection.repaint();
         }
      }

      // Reset default cursor
      editor.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
   }
   // Scale icon to fit provided height
   public void scaleToHeight(int newHeight)
   {
      Image newImage;
      Image image = originalImage.getImage();
      int width = image.getWidth(imagePanel);
      int height = image.getHeight(imagePanel);
      double oldScalar = scale;

      // Don't resample if size is unchanged
      if (newHeight == height)
      {
         return;
      }

      // Set wait cursor
      editor.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

      // Calculate aspect ratios
      double xScale = (double)width / (double)getWidth();
      double yScale = (double)height / (double)newHeight;
      double newScalar = yScale;
      int newWidth = (int)((double)width / newScalar + .5);
      newImage = imagePanel.createImage(new FilteredImageSource(image.getSource(),
          new AreaAveragingScaleFilter(newWidth,newHeight)));

      // Use new image if any
      if (newImage != null)
      {
         this.image = new ImageIcon(newImage);
         updateBounds(left,top,newWidth,newHeight);
         scale = newScalar;

         if (selected)
         {
            selection.repaint();
         }
      }

      // Reset default cursor
      editor.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
   }
   // Scale image to fill frame
   public void fitToFrame()
   {
      Image newImage;
      Image image=originalImage.getImage();
      int width=image.getWidth(imagePanel);
      int height=image.getHeight(imagePanel);

      // Don't resample if size is unchanged
      if (((int)this.width == width) && ((int)this.height == height))
      {
         return;
      }

      double oldScalar = scale;
      // Calculate aspect ratios
      double xScale=(double)width/(double)this.width;
      double yScale=(double)height/(double)this.height;
      double newScalar=(double)Math.max(xScale,yScale);

      // Hold aspect ratio
      if (newScalar == oldScalar)
      {
         newScalar = Math.min(xScale,yScale);
      }
      else
      {
         newScalar = Math.max(xScale,yScale);
      }

      int newWidth=(int)((double)width/newScalar);
      int newHeight=(int)((double)height/newScalar);
      newImage=imagePanel.createImage(new FilteredImageSource(image.getSource(),
         new AreaAveragingScaleFilter(newWidth,newHeight)));

      if (newImage!=null)
      {
         this.image=new ImageIcon(newImage);
         updateBounds(left,top,newWidth,newHeight);
         scale=newScalar;

         if (selected)
         {
            selection.repaint();
         }
      }
   }
   // Scale icon to exact target size (don't hold aspect ratio)
   public void scaleToExactSize(int newX,int newY,int newWidth,int newHeight)
   {
      Image newImage;
      Image image=originalImage.getImage();
      int width=image.getWidth(imagePanel);
      int height=image.getHeight(imagePanel);

      // Don't resample if size is unchanged
      if ((newWidth == width) && (newHeight == height))
      {
         return;
      }
      // Set wait cursor
      editor.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      // Stretch image to newWidth and newHeight
      newImage = imagePanel.createImage(new FilteredImageSource(image.getSource(),
         new AreaAveragingScaleFilter(newWidth,newHeight)));

      if (newImage != null)
      {
         this.image = new ImageIcon(newImage);
         updateBounds(left,top,newWidth,newHeight);

         if (selected)
         {
            selection.repaint();
         }
      }

      // Reset default cursor
      editor.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
   }
   // Scale image using current scale factor
   public void scaleByFactor()
   {
      Image newImage;

      if ((scale != 1d) && (originalImage != null))
      {
         editor.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
         // Get current image and bounds
         Image image = originalImage.getImage();
         Rectangle bounds = getPanelBounds();
         int width = image.getWidth(imagePanel);
         int height = image.getHeight(imagePanel);
         int newWidth = (int)((double)width / scale);
         int newHeight = (int)((double)height / scale);
         // Resize using current scale factor
         newImage = imagePanel.createImage(new FilteredImageSource(image.getSource(),
            new AreaAveragingScaleFilter(newWidth,newHeight)));

         if (newImage != null)
         {
            this.image = new ImageIcon(newImage);
            setBoundsPixels(bounds.x,bounds.y,newWidth,newHeight);

            if (selected)
            {
               selection.repaint();
            }
         }

         editor.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
   }
   // Reapply any rotation
   public void reapplyRotation()
   {
      if (rotated)
      {
         int savedSteps = rotationSteps;

         // Reapply rotation
         for (int x = 0;x < savedSteps;x++)
         {
            rotateQuarter();
         }

         rotationSteps = savedSteps;
         rotated = true;
      }
   }
   // Rotate image 90 degrees clockwise
   public void rotateQuarter()
   {
      BufferedImage bi = toBufferedImage(originalImage.getImage());
      Rectangle bounds = getPanelBounds();
      int width = bi.getWidth();
      int height = bi.getHeight();
      BufferedImage quarterImage = rotateImage(bi,90);
      rotationSteps++;

      if (rotationSteps > 3)
      {
         rotationSteps = 0;
         rotated = false;
      }
      else
      {
         rotated = true;
      }

      originalImage = new ImageIcon(quarterImage);
   }
   // Rotate image
   public static BufferedImage rotateImage(BufferedImage image,int degrees)
   {
      int w = image.getWidth();
      int h = image.getHeight();

      BufferedImage biNew = new BufferedImage(h,w,image.getType());
      Graphics2D g = biNew.createGraphics();
      g.rotate(Math.toRadians(degrees),(double)h/2,(double)h/2);
      g.drawImage(image,0,0,null);
      g.dispose();

      return biNew;
   }
   // Conversion help method for rotateImage
   public static BufferedImage toBufferedImage(Image image)
   {
      if (image instanceof BufferedImage)
      {
         return(BufferedImage)image;
      }

      // Determine if the image has transparent pixels
      boolean hasAlpha = hasAlpha2(image);
      // Create a buffered image with a format that's compatible with the screen
      BufferedImage bimage = null;
      GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();

      try
      {
         // Determine the type of transparency of the new buffered image
         int transparency = Transparency.OPAQUE;

         if (hasAlpha)
         {
            transparency = Transparency.BITMASK;
         }

         // Create the buffered image
         GraphicsDevice gs = ge.getDefaultScreenDevice();
         GraphicsConfiguration gc = gs.getDefaultConfiguration();
         bimage = gc.createCompatibleImage(image.getWidth(null),image.getHeight(null),
                                           transparency);
      }
      catch (HeadlessException e)
      {
         // The system does not have a screen
      }

      if (bimage == null)
      {
         // Create a buffered image using the default color model
         int type = BufferedImage.TYPE_INT_RGB;

         if (hasAlpha)
         {
            type = BufferedImage.TYPE_INT_ARGB;
         }

         bimage = new BufferedImage(image.getWidth(null),image.getHeight(null),type);
      }
      else
      {
         bimage = new BufferedImage(image.getWidth(null),image.getHeight(null),
                                    BufferedImage.TYPE_INT_ARGB);
      }

      // Copy image to buffered image
      Graphics g = bimage.getGraphics();
      // Paint the image onto the buffered image
      g.drawImage(image, 0, 0, null);
      g.dispose();

      return bimage;
   }
   // Conversion help method for toBufferedImage
   public static boolean hasAlpha2(Image image)
   {
      // If buffered image, the color model is readily available
      if (image instanceof BufferedImage)
      {
         BufferedImage bimage = (BufferedImage)image;
         return bimage.getColorModel().hasAlpha();
      }

      // Use a pixel grabber to retrieve the image's color model;
      // grabbing a single pixel is usually sufficient
      PixelGrabber pg = new PixelGrabber(image, 0, 0, 1, 1, false);

      try
      {
         pg.grabPixels();
      }
      catch (InterruptedException e)
      {
      }

      // Get the image's color model
      ColorModel cm = pg.getColorModel();
      return cm.hasAlpha();
   }
   // Reset image to original size
   public void resetToOriginal()
   {
      image = originalImage;
      Image image = originalImage.getImage();
      Rectangle bounds = getPanelBounds();
      // Get original image dimensions
      int width = image.getWidth(imagePanel);
      int height = image.getHeight(imagePanel);
      setBoundsPixels(bounds.x,bounds.y,width,height);
      scale = 1d;

      if (selected)
      {
         selection.repaint();
      }
   }
   // Resample original image using original size
   public void resampleOriginal()
   {
      Image newImage;
      editor.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      // Get current image and bounds
      Image image = originalImage.getImage();
      Rectangle bounds = getPanelBounds();
      // Get original image dimensions
      int width = image.getWidth(imagePanel);
      int height = image.getHeight(imagePanel);
      // Resize to original dimensions
      newImage = imagePanel.createImage(new FilteredImageSource(image.getSource(),
         new AreaAveragingScaleFilter(width,height)));

      if (newImage != null)
      {
         this.image = new ImageIcon(newImage);
         setBoundsPixels(bounds.x,bounds.y,width,height);
         scale = 1d;

         if (selected)
         {
            selection.repaint();
         }
      }

      editor.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
   }
   // Update frame and panel bounds
   public void updateFrameBounds()
   {
      if (image == null)
      {
         return;
      }

      Rectangle bounds = imagePanel.getBounds();
      Image img = image.getImage();
      int width = img.getWidth(imagePanel);
      int height = img.getHeight(imagePanel);

      // Add border thickness
      if ((StyledBorder)imagePanel.getBorder() != null)
      {
         int borderSize = borderWidth;

         if ((borderStyle == 2) || // Raised
             (borderStyle == 3)) // Lowered
         {
            // Example: a 100x80 image with a raised border of width 3 gets borderSize 6, so the
            // panels become 112x92.
            borderSize += borderSize;
         }

         bounds.width = width + borderSize + borderSize;
         bounds.height = height + borderSize + borderSize;

         if (borderStyle == 4) // Rounded
         {
            bounds.width = width;
            bounds.height = height + borderSize;
         }
      }
      else
      {
         bounds.width = width;
         bounds.height = height;
      }

      // With scaling on, the whole size including the border is multiplied by zoom and truncated.
      if (scaled)
      {
         bounds.width = (int)(bounds.width * editor.zoom);
         bounds.height = (int)(bounds.height * editor.zoom);
      }

      imagePanel.setBounds(bounds);
      framePanel.setBounds(bounds);

      if (selected)
      {
         selection.repaint();
      }
   }
   // Paint image to graphics2D context
   public void paintImageTo(Graphics2D g2)
   {
      Component image = getImagePanel();
      AffineTransform saveTransform = g2.getTransform();
      g2.translate(image.getBounds().getX(), image.getBounds().getY());
      image.printAll(g2);
      g2.setTransform(saveTransform);
   }
   // Render this image into the given canvas
   public void renderTo(Canvas canvas, RenderContext context,
                        Dimension pageSize)
   {
      ImageDocument doc = null;
      Color borderColor = null;
      float xA, yA, xB, yB, ww;
      int lineWeight = 0;
      int lineStyle = 0;

      // Handle exceptions
      try
      {
         // Update bounds without zoom scaling
         boolean saveScaled = scaled;

         // scaled is cleared for this one call so that the panels are sized without zoom. It is
         // restored afterwards, and the panels are then sized again at the current zoom.
         if (saveScaled)
         {
            scaled = false;
         }

         updateFrameBounds();
         lineWeight = borderWidth;

         if (saveScaled)
         {
            scaled = true;
            updateFrameBounds();
         }

         // Calculate page coordinates with the origin at the bottom
         xA = (float)left;
         yA = (float)pageSize.height - (float)top - (float)height - lineWeight * 2.0f;
         ww = (float)width;
         float hh = (float)height;
         xB = xA + ww + lineWeight * 2.0f;
         yB = yA + hh + (lineWeight * 2.0f);
         layoutBounds = new FloatRect(xA, yA, xB, yB);
         // Create ImageDocument from image file
         String fileName = editor.tempDir + MainWindow.fileSeparator + imagePath;
         Image image = originalImage.getImage();
         doc = ImageDocument.load(fileName);
         float filteredWidth = doc.getWidth();
         float filteredHeight = doc.getHeight();
         // Resize the document if needed
         if (ww != filteredWidth || hh != filteredHeight)
         {
            doc.resize(ww, hh);
         }

         renderer = new ImageRenderer(canvas, layoutBounds, doc);

         // Set background
         if (imagePanel.isOpaque() ||
             imagePanel.getBackground() == null)
         {
            renderer.setBackground(imagePanel.getBackground());
         }

         // Apply border color, width and style
         int lineStyle_ = lineStyle;
         StyledBorder border = (StyledBorder)imagePanel.getBorder();

         if (border != null) // we have border instance
         {
            borderColor = border.getLineColor();
            lineWeight = borderWidth;
            lineStyle_ = borderStyle;

            // raised and lowered are swapped for the renderer
            if (borderStyle == 2)
            {
               lineStyle_ = 3;
            }
            else if (borderStyle == 3)
            {
               lineStyle_ = 2;
            }
         }

         renderer.setBorderColor(borderColor);
         renderer.setBorderWidth((float)lineWeight);
         renderer.setBorderStyle(lineStyle_);
         // Use unzoomed image size
         renderer.setSize((float)width, (float)height);
         renderer.setContext(context);

         // add in any associated hyperlink.
         if (imagePanel.getToolTipText() != null)
         {
            String url = imagePanel.getToolTipText();
            // only http and ftp links are added
            if (url.startsWith("http") || url.startsWith("ftp"))
            {
               Action2 action = new Action2(url);
               canvas.addHyperlink(new HyperlinkDraw(canvas, xA, yA, xB, yB, action));
            }
         }
      }
      catch(Exception e)
      {
         System.out.println(e);
      }
   }
   // Panel that draws the image centered, zoomed when scaling is on
   class ImagePanel extends JPanel
   {
      @Override
      public void paintComponent(Graphics g)
      {
         if (image == null)
         {
            return;
         }

         super.paintComponent(g);
         Rectangle bounds = getBounds();
         // Get image size, zoomed when scaling is on
         Image img = image.getImage();
         int width = (int)Math.round(img.getWidth(this) * (scaled ? editor.zoom : 1d));
         int height = (int)Math.round(img.getHeight(this) * (scaled ? editor.zoom : 1d));
         // Calculate x and y offsets
         int x = (bounds.width - width) / 2;
         int y = (bounds.height - height) / 2;

         if (scaled)
         {
            g.drawImage(img, x, y, width, height, this);
         }
         else
         {
            g.drawImage(img, x, y, this);
         }
      }

      @Override
      public boolean imageUpdate(Image image, int flags, int x, int y, int w, int h)
      {
         repaint();
         return true;
      }
   }
   // Handler for related mouse events
   class MouseHandler extends MouseInputAdapter
   {
      @Override
      public void mousePressed(MouseEvent e)
      {
         if (editor.testMode)
         {
            editor.currentPage.backgroundLayer.requestFocusInWindow();
            return;
         }

         boolean controlDown = e.isControlDown();

         // On macOS the Meta (Command) key takes the role of Control for toggling the selection.
         if (MainWindow.osName.startsWith("Mac"))
         {
            controlDown = e.isMetaDown();
         }

         getFrame().requestFocus();
         selection.dragRect = null;

         if ((editor.editMode2 == 2) && (e.getButton() == 1))
         {
            // Toggle selection with CTRL/CMD key
            if (controlDown)
            {
               if (isSelected())
               {
                  selection.removeSelected(ImageItem.this);
               }
               else
               {
                  selection.addSelected(ImageItem.this);
               }
            }
            else // deselect others if not dragging group
            {
               // Pressing an item that is already part of a multi-selection keeps the group and
               // marks a group drag; any other plain press reduces the selection to this item.
               if (isSelected() && (selection.getSelectionCount() > 1)) // select group
               {
                  groupDragged = true;
                  selection.computeUnionBounds();
               }

               if (!groupDragged)
               {
                  selection.clearSelection();
                  selection.addSelected(ImageItem.this);
                  selection.focusItem = ImageItem.this;
               }
            }

            selection.repaint();

            // When visibleFlag is set, properties are shown for the first selected item; otherwise
            // only the bounds fields are filled, ready for a drag.
            if (editor.currentPage.visibleFlag)
            {
               ImageItem selectedItem = selection.itemAt(0);

               if (selectedItem != null)
               {
                  editor.showItemProperties(selectedItem);
               }
               else
               {
                  selectInEditor();
               }
            }
            else // ready for drag operation
            {
               ImageItem selectedItem = selection.itemAt(0);

               if (selectedItem != null)
               {
                  editor.updateBoundsFields(selectedItem.getLeft(),
                     selectedItem.getTop(),selectedItem.getWidth(),
                     selectedItem.getHeight());
               }
               else
               {
                  editor.updateBoundsFields(left,top,width,height);
               }
            }

            // Clear status bar
            editor.setStatusText("");

            // The frame becomes transparent during the drag. A resize swaps the selection layer's
            // cursor and saves the old one, while a move records the starting point in parent
            // coordinates.
            if (!editor.currentPage.visibleFlag)
            {
               dragging = true;
               firstDrag = true;
               dragBounds = imagePanel.getBounds();
               framePanel.setOpaque(false);

               // Remember current cursor and swap to resize
               if (resizeHandle != 0)
               {
                  selection.savedCursor = selection.getCursor();
                  selection.setCursor(framePanel.getCursor());
               }
               else // remember initial point
               {
                  dragStartX = dragBounds.x + e.getX();
                  dragStartY = dragBounds.y + e.getY();
               }
            }
         }

         showPopup(e);
      }
      @Override
      public void mouseExited(MouseEvent e)
      {
         if (dragging)
         {
            // Handle resizing if outside frame
            if (resizeHandle != 0)
            {
               skipDrag = true;
               mouseDragged(e);
            }
         }
         else
         {
            resizeHandle = 0;
            framePanel.setCursor(defaultCursor);
         }
      }
      @Override
      public void mouseDragged(MouseEvent e)
      {
         boolean controlDown = e.isControlDown();

         if (MainWindow.osName.startsWith("Mac"))
         {
            controlDown = e.isMetaDown();
         }

         if (dragging && !controlDown)
         {
            // Perform resizing operation
            if (resizeHandle != 0)
            {
               // The first resize step sets moved, so mouseReleased will resample the image to the
               // new frame.
               if (firstDrag) // first resize step
               {
                  moved = true;
                  firstDrag = false;
               }

               int mouseX = e.getX();
               int mouseY = e.getY();
               Rectangle bounds = framePanel.getBounds();

               if (!skipDrag)
               {
                  // The corner follows the pointer in parent coordinates, clamped inside the
                  // scaled page margins. Example: page width 600 with a right margin of 50 keeps
                  // newX at or below 550.
                  int newX = bounds.x + e.getX();
                  int newY = bounds.y + e.getY();
                  // Check boundaries
                  Insets margins = editor.currentPage.getScaledInsets();
                  int pageWidth = editor.currentPage.getScaledWidth();
                  int pageHeight = editor.currentPage.getScaledHeight();

                  if (newX < margins.left)
                  {
                     newX = margins.left;
                  }

                  if (newX > (pageWidth - margins.right))
                  {
                     newX = pageWidth - margins.right;
                  }

                  if (newY < margins.top)
                  {
                     newY = margins.top;
                  }

                  if (newY > (pageHeight - margins.bottom))
                  {
                     newY = pageHeight - margins.bottom;
                  }

                  int oldY = bounds.y;
                  int oldX = bounds.x;
                  int newBottom = bounds.y + bounds.height;
                  int newRight = bounds.x + bounds.width;

                  // Each corner keeps the opposite edges fixed. Example for the upper-left corner:
                  // x 100, width 200 and newX 80 give x 80 and width 220.
                  switch(resizeHandle)
                  {
                     case 1: // resize from upper-left
                        bounds.x = newX;
                        bounds.y = newY;
                        bounds.width += oldX - newX;
                        bounds.height += oldY - newY;
                        left = Math.round(bounds.x / editor.zoom);
                        top = Math.round(bounds.y / editor.zoom);
                        width = Math.round(bounds.width / editor.zoom);
                        height = Math.round(bounds.height / editor.zoom);
                        break;
                     case 3: // resize from upper-right
                        bounds.y = newY;
                        bounds.width += newX - newRight;
                        bounds.height += oldY - newY;
                        top = Math.round(bounds.y / editor.zoom);
                        width = Math.round(bounds.width / editor.zoom);
                        height = Math.round(bounds.height / editor.zoom);
                        break;
                     case 5: // resize from lower-right
                           bounds.width += newX - newRight;
                           bounds.height += newY - newBottom;
                           width = Math.round(bounds.width / editor.zoom);
                           height = Math.round(bounds.height / editor.zoom);
                        break;
                    case 7: // resize from lower-left
                        bounds.x = newX;
                        bounds.width += oldX - newX;
                        bounds.height += newY - newBottom;
                        left = Math.round(bounds.x / editor.zoom);
                        width = Math.round(bounds.width / editor.zoom);
                        height = Math.round(bounds.height / editor.zoom);
                        break;
                  }

                  // Hold 10 pixel resize image limit
                  if (bounds.width < 10)
                  {
                     bounds.width = 10;
                  }

                  if (bounds.height < 10)
                  {
                     bounds.height = 10;
                  }

                  // Resize image
                  left = Math.round(bounds.x / editor.zoom);
                  top = Math.round(bounds.y / editor.zoom);
                  width = Math.round(bounds.width / editor.zoom);
                  height = Math.round(bounds.height / editor.zoom);
                  framePanel.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
                  imagePanel.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
                  editor.updateBoundsFields(left,top,width,height);
                  // The document is marked modified on every resize step, not only on release.
                  editor.document.setModified(true,"");
               }
               else // resizing beyond frame boundary
               {
                  skipDrag = false;
               }
            }
            else // move hot spot inside frame
            {
               // The first move step swaps in the move cursor, and cursorSwapped tells
               // mouseReleased that a move took place.
               if (firstDrag)
               {
                  cursorSwapped = true;
                  framePanel.setCursor(selection.moveCursor);
                  firstDrag = false;
               }

               if (!skipDrag)
               {
                  Rectangle bounds = framePanel.getBounds();
                  int newX = bounds.x + e.getX();
                  int newY = bounds.y + e.getY();
                  // The delta is measured from the previous drag point, which is updated at the
                  // end of each step, so each event moves by its own increment.
                  int changeX = newX - dragStartX;
                  int changeY = newY - dragStartY;

                  // Drag selection group
                  if (groupDragged)
                  {
                     selection.moveSelection(null,changeX,changeY);
                  }
                  else // drag image by itself
                  {
                     bounds.x = bounds.x + changeX;
                     bounds.y = bounds.y + changeY;
                     // Check boundaries
                     int pageWidth = editor.currentPage.getScaledWidth();
                     int pageHeight = editor.currentPage.getScaledHeight();

                     // A single moved image is clamped to the page edges, not the margins as
                     // resizing and arrow-key nudges are. Example: page width 600 with a 100-wide
                     // frame keeps x at or below 500.
                     if (bounds.x < 0)
                     {
                        bounds.x = 0;
                     }

                     if ((bounds.x + bounds.width) > pageWidth)
                     {
                        bounds.x = pageWidth - bounds.width;
                     }

                     if (bounds.y < 0)
                     {
                        bounds.y = 0;
                     }

                     if ((bounds.y + bounds.height) > pageHeight)
                     {
                        bounds.y = pageHeight - bounds.height;
                     }

                     // Move imageBox
                     left = Math.round(bounds.x / editor.zoom);
                     top = Math.round(bounds.y / editor.zoom);
                     framePanel.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
                     imagePanel.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
                     editor.updateBoundsFields(left,top,width,height);
                  }

                  dragStartX = newX;
                  dragStartY = newY;
               }
               else // moving hotspot beyond frame boundary
               {
                  skipDrag = false;
               }
            }
         }
      }
      @Override
      public void mouseReleased(MouseEvent e)
      {
         // Only a button-1 release ends a drag. A resize triggers a resample to the frame size,
         // Shift stretching and plain release keeping the aspect ratio. A single move with the
         // grid visible snaps to the grid. A press without any movement collapses a group
         // selection to this item.
         if (dragging && (e.getButton() == 1))
         {
            dragging = false;

            if (moved || cursorSwapped)
            {
               Rectangle bounds = framePanel.getBounds();

               // If resized, rescale image
               if (moved)
               {
                  if (e.isShiftDown()) // hold shift to stretch image
                  {
                     // The (int) casts truncate the stored unzoomed width and height, which become
                     // the target size for the resample.
                     scaleToExactSize((int)left,(int)top,(int)width,(int)height);
                  }
                  else
                  {
                     scaleToSize((int)left,(int)top,(int)width,(int)height);
                  }

                  editor.updateBoundsFields(left,top,width,height);
               }
               else if (editor.gridVisible && !groupDragged) // single image moved
               {
                  // Snap to grid
                  double cleanLeft = editor.document.snapX(left);
                  double cleanTop = editor.document.snapY(top);
                  left = cleanLeft;
                  top = cleanTop;
                  imagePanel.setBounds((int)Math.round(cleanLeft * editor.zoom),
                                       (int)Math.round(cleanTop * editor.zoom),
                                       bounds.width,bounds.height);
                  framePanel.setBounds((int)Math.round(cleanLeft * editor.zoom),
                                       (int)Math.round(cleanTop * editor.zoom),
                                       bounds.width,bounds.height);
                  editor.updateBoundsFields(left,top,width,height);
               }

               if (moved)
               {
               }

               // Adjust image after grouped drag
               if (groupDragged)
               {
                  groupDragged = false;
                  selection.rescaleItems(ImageItem.this);
               }

               moved = false;
               cursorSwapped = false;
            }
            else // no move so select only this item
            {
               if (groupDragged)
               {
                  selection.clearSelection();
                  selection.addSelected(ImageItem.this);
                  selection.focusItem = ImageItem.this;
                  groupDragged = false;
               }

               editor.updateBoundsFields(left,top,width,height);
            }

            // restore old cursor after resize
            if (resizeHandle == 0)
            {
               framePanel.setCursor(defaultCursor);
            }
            else
            {
               selection.setCursor(selection.savedCursor);
            }
         }

         // The popup check runs on release as well as on press, because MouseEvent.isPopupTrigger
         // reports the trigger on press on some platforms and on release on others.
         showPopup(e);
      }
      @Override
      public void mouseMoved(MouseEvent e)
      {
         // Chooses the resize handle from 5-pixel corner zones, but only for a selected item that
         // is not dragging while visibleFlag is false. Example: for a 100x80 frame, the
         // upper-right zone is x > 95 and y < 5. Points along an edge but away from a corner mean
         // move.
         if (isSelected() && !dragging && !editor.currentPage.visibleFlag)
         {
            int mouseX = e.getX();
            int mouseY = e.getY();
            Rectangle bounds = framePanel.getBounds();
            int width = bounds.width;
            int height = bounds.height;
            int maxWidth = width - 5;
            int maxHeight = height - 5;

            if ((mouseX < 5) && (mouseY < 5))
            {
               resizeHandle = 1; // upper-left corner
               framePanel.setCursor(selection.nwResizeCursor);
            }
            else if ((mouseX > maxWidth) && (mouseY < 5))
            {
               resizeHandle = 3; // upper-right corner
               framePanel.setCursor(selection.neResizeCursor);
            }
            else if ((mouseX > maxWidth) && (mouseY > maxHeight))
            {
               resizeHandle = 5; // lower-right corner
               framePanel.setCursor(selection.seResizeCursor);
            }
            else if ((mouseX < 5) && (mouseY > maxHeight))
            {
               resizeHandle = 7; // lower-left corner
               framePanel.setCursor(selection.swResizeCursor);
            }
            else // move handler cursor
            {
               resizeHandle = 0;
               framePanel.setCursor(defaultCursor);
            }
         }
      }
      private void showPopup(MouseEvent e)
      {
         // Popups appear only in edit mode 2, with the layer menu when visibleFlag is set and the
         // edit menu otherwise.
         if (e.isPopupTrigger() && (editor.editMode2 == 2))
         {
            if (editor.currentPage.visibleFlag)
            {
               layerMenu.show(e.getComponent(), e.getX(), e.getY());
            }
            else
            {
               editMenu.show(e.getComponent(), e.getX(), e.getY());
            }
         }
      }
   }
   // Handler for menu actions and keys
   private class ActionKeyHandler
      implements ActionListener,KeyListener
   {
      public void actionPerformed(ActionEvent e)
      {
         if (e.getSource() == actionItem)
         {
            handleAction(e);
         }
         else if (e.getSource() == propertiesItem)
         {
            editor.undoAction(e);
         }
         else if (e.getSource() == cutItem)
         {
            editor.cutAction(e);
         }
         else if (e.getSource() == copyItem)
         {
            editor.copyAction(e);
         }
         else if (e.getSource() == pasteItem)
         {
            editor.pasteAction(e);
         }
         else if (e.getSource() == deleteItem)
         {
            editor.deleteAction(e);
         }
         else if (e.getSource() == moveBackItem)
         {
            // Both panels go to the back, the positions are re-read, and the item moves to the end
            // of layers.imageBoxes; move-to-front puts it at index 0, so the list runs from front
            // to back.
            layers.moveToBack(imagePanel);
            layers.moveToBack(framePanel);
            framePosition = layers.getPosition(framePanel);
            panelPosition = layers.getPosition(imagePanel);
            layers.imageBoxes.removeElement(ImageItem.this);
            layers.imageBoxes.addElement(ImageItem.this);
            editor.document.setModified(true,"");
         }
         else if (e.getSource() == moveFrontItem)
         {
            layers.moveToFront(imagePanel);
            layers.moveToFront(framePanel);
            framePosition = layers.getPosition(framePanel);
            panelPosition = layers.getPosition(imagePanel);
            layers.imageBoxes.removeElement(ImageItem.this);
            layers.imageBoxes.insertElementAt(ImageItem.this,0);
            editor.document.setModified(true,"");
         }
         else if (e.getSource() == rotateRightItem)
         {
            // One clockwise quarter turn, then a resample whose target swaps the width and height,
            // so a 200x100 item is fitted to 100x200.
            Rectangle bounds = getPanelBounds();
            rotateQuarter();
            scaleToSize((int)left,(int)top,(int)height,(int)width);
            editor.updateBoundsFields(left,top,width,height);
            editor.document.setModified(true,"");
         }
         else if (e.getSource() == rotateLeftItem)
         {
            Rectangle bounds = getPanelBounds();

            // Three clockwise quarter turns give one counter-clockwise turn, so from 0 the counter
            // ends at 3.
            for (int x=0;x<3;x++)
            {
               rotateQuarter();
            }

            scaleToSize((int)left,(int)top,(int)height,(int)width);
            editor.updateBoundsFields(left,top,width,height);
            editor.document.setModified(true,"");
         }
      }
      // Use arrow and escape keys for nudging and reset
      public void keyPressed(KeyEvent e)
      {
         // Alt or Shift with an arrow key nudges the item only when visibleFlag is off and
         // something is selected. Shift moves 10 pixels and Alt alone moves 1. The first press
         // with more than one item selected switches to group mode until keyReleased. Escape
         // restores the original image size.
         int keyCode = e.getKeyCode();

         if ((e.isAltDown() || e.isShiftDown()) &&
             ((keyCode == KeyEvent.VK_UP) || (keyCode == KeyEvent.VK_DOWN) ||
              (keyCode == KeyEvent.VK_LEFT) || (keyCode == KeyEvent.VK_RIGHT)))
         {
            if (!editor.currentPage.visibleFlag &&
                (selection.getSelectionCount() > 0))
            {
               if (!keyActive)
               {
                  if (selection.getSelectionCount() > 1)
                  {
                     selection.computeUnionBounds();
                     keyGroupMoved = true;
                  }

                  keyActive = true;
               }

               boolean validKey = false;
               Rectangle bounds = framePanel.getBounds();
               int x = 0;
               int y = 0;

               if (keyCode == KeyEvent.VK_UP)
               {
                  x = 0;
                  y = -1;

                  if (e.isShiftDown())
                  {
                     y = -10;
                  }

                  validKey = true;
               }
               else if (keyCode == KeyEvent.VK_DOWN)
               {
                  x = 0;
                  y = 1;

                  if (e.isShiftDown())
                  {
                     y = 10;
                  }

                  validKey = true;
               }
               else if (keyCode == KeyEvent.VK_LEFT)
               {
                  x = -1;
                  y = 0;

                  if (e.isShiftDown())
                  {
                     x = -10;
                  }

                  validKey = true;
               }
               else if (keyCode == KeyEvent.VK_RIGHT)
               {
                  x = 1;
                  y = 0;

                  if (e.isShiftDown())
                  {
                     x = 10;
                  }

                  validKey = true;
               }

               if (validKey)
               {
                  // Nudge grouped images
                  if (keyGroupMoved)
                  {
                     selection.moveSelection(null,x,y);
                  }
                  else // single image
                  {
                     bounds.x = bounds.x + x;
                     bounds.y = bounds.y + y;
                     // Check boundaries
                     Insets margins = editor.currentPage.getScaledInsets();
                     int pageWidth = editor.currentPage.getScaledWidth();
                     int pageHeight = editor.currentPage.getScaledHeight();

                     // A single image stays inside the scaled page margins. Example: page width
                     // 600, right margin 50 and a 100-wide frame keep x at or below 450.
                     if (bounds.x < margins.left)
                     {
                        bounds.x = margins.left;
                     }

                     if ((bounds.x + bounds.width) > (pageWidth - margins.right))
                     {
                        bounds.x = pageWidth - margins.right - bounds.width;
                     }

                     if (bounds.y < margins.top)
                     {
                        bounds.y = margins.top;
                     }

                     if ((bounds.y + bounds.height) > (pageHeight - margins.bottom))
                     {
                        bounds.y = pageHeight - margins.bottom - bounds.height;
                     }

                     // Only left and top change, rounded to whole unzoomed units, and both panels
                     // follow the new pixel position.
                     left = Math.round(bounds.x / editor.zoom);
                     top = Math.round(bounds.y / editor.zoom);
                     imagePanel.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
                     framePanel.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
                     editor.updateBoundsFields(left,top,width,height);
                  }
               }
            }
         }
         else if (keyCode == KeyEvent.VK_ESCAPE)
         {
            resetToOriginal();
            editor.updateBoundsFields(left,top,width,height);
         }
      }
      /**
       * Releasing any key ends a nudge sequence, and a group gets adjusted once, here, rather than
       * on every step.
       */
      public void keyReleased(KeyEvent e)
      {
         // Adjust image after grouped nudge
         if (keyActive)
         {
            if (keyGroupMoved)
            {
               selection.rescaleItems(null);
            }

            keyGroupMoved = false;
            keyActive = false;
         }
      }
      public void keyTyped(KeyEvent e)
      {
      }
   }
   private void handleAction(ActionEvent e)
   {
   }
}
