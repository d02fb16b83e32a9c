/*
 * Builds and manages the editable content of one document page as a layered Swing pane: it creates
 * image boxes, link areas and form fields, hit-tests them, and arranges them into z-order layers.
 * Each add method turns a cursor rectangle into a pixel rectangle and page-unit coordinates, using
 * the app's zoom, margins, cached size and snap-to-grid settings. addImage and addLink write the
 * shared fields gridX, gridY, boxWidth and boxHeight from their arguments, while addFormField
 * reads them as already set. Every successful add selects the new item, updates the status and
 * bounds display, and marks the document modified. addFormField may need a second call, tracked in
 * awaitingConfirm, before a radio button joins an existing name.
 */
package app.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.print.Printable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLayeredPane;
import javax.swing.event.MouseInputAdapter;
import javax.swing.undo.CannotRedoException;

import app.forms.util.RasterUtil;

/**
A PageCanvas displays and edits a single page of a document. */

public class PageCanvas
	extends JLayeredPane
	implements Printable
{
	/**
	 * Main window; zoom, cached sizes, snapping, the name field, the document and the style
	 * settings are all read through it.
	 */
	MainWindow app;
	public EditorTextPane textPane;
	protected int pageNumber = 1;
	protected Vector items;				// collection of FormField's on this page
	protected Vector textBoxes;			// collection of TextBox's on this page
	/**
	 * addImage inserts at index 0, so findImageAt meets the newest image box first.
	 */
	protected Vector imageBoxes;		// collection of ImageItem's on this page
	protected Vector shapes;			// collection of ShapeEditor's on this page
	/**
	 * addLink inserts at index 0, so findLinkAt meets the newest link area first.
	 */
	protected Vector boxes;				// collection of LinkArea's on this page
	protected Vector backups;
	/**
	 * Added unscaled to caller coordinates when zoom is below 1.1, and scaled by zoom otherwise.
	 */
	protected Insets margins;			// margin offsets in pixels

	/**
	 * Page-unit margins added to the zoom-divided offsets when zoom is 1.1 or more, giving the
	 * stored x and y of new items.
	 */
	protected double marginLeft = 25.0;
	protected double marginTop = 25.0;
	protected double marginBottom = 25.0;

	protected Dimension pageSize;
	/**
	 * In addFormField, true keeps the cursor rectangle's size and false replaces it with the app's
	 * cached width and height.
	 */
	protected boolean autoFit = true;
	protected double dragOffset;

	/**
	 * addImage and addLink overwrite these four from their arguments; addFormField uses whatever
	 * values they already hold.
	 */
	protected int gridX;			// current x position of the canvas cursor
	protected int gridY;			// current y position of the canvas cursor
	protected int boxWidth;			// current width of the canvas cursor
	protected int boxHeight;		// current height of the canvas cursor

	/**
	 * Layer numbers passed to addToLayer; layoutLayers replaces each of them with 100, so items
	 * added afterwards land on layer 100.
	 */
	Integer itemLayer = new Integer(6);			// layer of the FormField items
	Integer intFive = new Integer(5);
	Integer drawingLayerLevel = new Integer(4);
	Integer imageLayerLevel = new Integer(3);
	Integer imageLayer = new Integer(2);		// layer of the image boxes
	protected boolean dirty = false;

	protected double scale = 1.0;
	protected SelectionOverlay2 backgroundLayer = null;		// mediates selection for FormField items
	protected SelectionOverlay textLayer = null;
	protected PageSelectionLayer imageHandler = null;		// mediates selection for images
	protected ElementCanvas linkLayer = null;				// mediates selection for link areas
	protected SelectionPanel drawingLayer = null;
	protected boolean locked = false;

	/**
	 * Set false by addFormField after it warns about a radio name that already exists; the next
	 * call then reads it as confirmation.
	 */
	protected boolean awaitingConfirm = true;		// true if awaiting confirmation of a shared radio name

	/**
	 * When set, the next successful add locks the canvas and clears this flag.
	 */
	boolean jumpPending = false;

	/**
	 * Bundles holding the status messages and dialog titles shown by the add methods.
	 */
	private static final ResourceBundle pageBundle = ResourceBundle.getBundle("resources/page");
	private static final ResourceBundle mainBundle = ResourceBundle.getBundle("resources/main");
	private static ClipboardOwner clipboardOwner = new NoOpClipboardOwner();

	/**
	 * Popup triggers come on press on some platforms and on release on others, so both events are
	 * passed on.
	 */
	class MouseHandler extends MouseInputAdapter
	{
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
	 * Starts disabled under the plain name "Redo" until updateEnabled finds something to redo.
	 */
	class RedoAction extends AbstractAction
	{
		public RedoAction()
		{
			super("Redo");
			setEnabled(false);
		}

		/**
		 * A CannotRedoException is swallowed, so both actions still refresh their enabled state
		 * and names after a failed redo.
		 */
		public void actionPerformed(ActionEvent e)
		{
			try
			{
				undoManager.redo();
			}
			catch (CannotRedoException ex)
			{
			}
			updateEnabled();
			undoAction.updateState();
		}

		/**
		 * When a redo is possible, the action is enabled and named by the undo manager's
		 * presentation name; otherwise it is disabled and reset to "Redo".
		 */
		protected void updateEnabled()
		{
			if (undoManager.canRedo())
			{
				setEnabled(true);
				putValue(Action.NAME, undoManager.getRedoPresentationName());
			}
			else
			{
				setEnabled(false);
				putValue(Action.NAME, "Redo");
			}
		}
	}

	// Prompts for an image file and adds it as an image box.
	public void chooseImage(boolean preferredSize, int x, int y, int w, int h)
	{
		try
		{
			JFileChooser chooser = new JFileChooser();
			// Opens in the app's last-used directory.
			chooser.setCurrentDirectory(app.currentFile);
			chooser.setFileFilter(app.imageFilter);
			chooser.setSelectedFile(new File(""));
			chooser.setDialogTitle(mainBundle.getString("load_image"));
			int returnVal = chooser.showOpenDialog(this);
			// The directory is saved before the cancel check, so it is kept even when the dialog
			// is cancelled.
			app.currentFile = chooser.getCurrentDirectory();
			if (returnVal != JFileChooser.APPROVE_OPTION) return;
			File file = chooser.getSelectedFile();
			chooser.removeChoosableFileFilter(app.imageFilter);
			// Only an existing file is handed to addImage; any exception is printed and nothing is
			// added.
			if (file.exists())
			{
				addImage(file, preferredSize, x, y, w, h);
			}
		}
		catch (Exception ex) { ex.printStackTrace(); }
	}

	// Copies the image file into the temp directory and adds an
	// image box showing it.
	public void addImage(File file, boolean preferredSize, int x, int y, int w,
		int h)
	{
		ImageIcon image = null;
		BufferedImage bufImage;
		Image img;
		ImageInputStream iis = null;
		boolean loaded = false;
		String tempFileName = null;
		try
		{
			if (file != null)
			{
				// Full path of the original file, used by the GIF/PNG branch.
				String path = file.getParent() + MainWindow.fileSeparator + file.getName();
				File tempDir = new File(app.tempDir);
				String fileName = file.getName();
				// Suffix includes the dot, e.g. "photo.JPG" gives ".JPG"; a name with no dot makes
				// substring throw, which the outer catch prints, so no box is added.
				String suffix = fileName.substring(fileName.lastIndexOf("."));
				// The box records this temp copy's name, not the original path, as its imagePath.
				File newTempFile = File.createTempFile("img", suffix, tempDir);
				FileOutputStream fos = new FileOutputStream(newTempFile);
				FileInputStream fis = null;
				try
				{
					fis = new FileInputStream(file);
					byte[] buf = new byte[8192];
					int i = 0;
					// Copies in 8192-byte chunks until read returns -1 at end of file; the finally
					// block closes both streams even if the copy fails.
					while ((i = fis.read(buf)) > 0)
					{
						fos.write(buf, 0, i);
					}
				}
				finally
				{
					fos.close();
					if (fis != null) fis.close();
				}
				tempFileName = newTempFile.getName();

				// Now try to create the image
				if (suffix.compareToIgnoreCase(".gif") == 0 ||
					suffix.compareToIgnoreCase(".png") == 0)
				{
					image = new ImageIcon(path);
					if (image.getImageLoadStatus() != MediaTracker.COMPLETE) image = null;
					if (image != null)
					{
						app.document.setModified(true, "addImageBox");
					}
				}
				else
				{
					// Any other suffix goes through ImageIO; only ".jpg" takes the JPEG-specific
					// branch, so ".jpeg" files use the generic reader below.
					Iterator it;
					ImageReader reader = null;
					if (suffix.compareToIgnoreCase(".jpg") == 0)
					{
						it = ImageIO.getImageReadersByFormatName("JPEG");
						// Takes the first JPEG reader that can read rasters, or the last one found
						// if none can.
						while (it.hasNext())
						{
							reader = (ImageReader) it.next();
							if (reader.canReadRaster()) break;
						}
						ImageInputStream stream = null;
						try
						{
							stream = ImageIO.createImageInputStream(file);
							reader.setInput(stream);
							bufImage = reader.read(0);
							stream.close();
							reader.dispose();
							image = new ImageIcon(bufImage);
							loaded = true;
							// Marks the document modified only when it is not already; the end of
							// the method marks it again anyway.
							if (!app.document.modified)
								app.document.setModified(true, "addImageBox");
						}
						catch (Exception ex)
						{
							// On an "Unsupported Image Type" failure, the raw raster is read
							// instead and converted with RasterUtil; any other failure leaves
							// loaded false for the generic attempt.
							if (ex.getMessage() != null &&
								ex.getMessage().startsWith("Unsupported Image Type"))
							{
								Raster r = reader.readRaster(0, null);
								if (stream != null) stream.close();
								reader.dispose();
								bufImage = RasterUtil.toBufferedImage(r, 0);
								if (bufImage != null)
								{
									image = new ImageIcon(bufImage);
									loaded = true;
									if (!app.document.modified)
										app.document.setModified(true, "addImageBox");
								}
							}
						}
					}
					// Generic attempt: the reader is chosen from those that recognise the stream's
					// contents, preferring one that can read rasters; any failure is printed and
					// image stays null.
					if (!loaded)
					{
						ImageReader reader2 = null;
						try
						{
							iis = ImageIO.createImageInputStream(file);
							it = ImageIO.getImageReaders(iis);
							while (it.hasNext())
							{
								reader2 = (ImageReader) it.next();
								if (reader2.canReadRaster()) break;
							}
							reader2.setInput(iis);
							bufImage = reader2.read(0);
							image = new ImageIcon(bufImage);
							loaded = true;
							if (!app.document.modified)
								app.document.setModified(true, "addImageBox");
						}
						catch (Exception ex)
						{
							ex.printStackTrace();
						}
						finally
						{
							if (iis != null) iis.close();
						}
					}
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		// Nothing is created unless some branch produced an image.
		if (image != null)
		{
			// A 0x0 request means the image's natural size is used.
			if (w == 0 && h == 0)
			{
				img = image.getImage();
				w = img.getWidth(this);
				h = img.getHeight(this);
			}

			// Pixel position is the caller's point plus the pixel margins.
			gridX = x + margins.left;
			gridY = y + margins.top;
			boxWidth = w; boxHeight = h;

			imageHandler.activeItem = null;
			ImageItem imageBox = null;
			imageBox = new ImageItem(app, imageHandler);
			if (imageBox != null)
			{
				// Below zoom 1.1, pixels and page units are treated as equal; without
				// preferredSize the app's cached width and height replace the requested size.
				if (app.zoom < 1.1)
				{
					if (!preferredSize)
					{
						boxWidth = (int) Math.round(app.cachedWidth);
						boxHeight = (int) Math.round(app.cachedHeight);
						imageBox.setBoundsPixels(gridX, gridY,
							boxWidth, boxHeight);
						imageBox.width = app.cachedWidth;
						imageBox.height = app.cachedHeight;
					}
					else
						imageBox.setBoundsPixels(gridX, gridY, boxWidth, boxHeight);
				}
				else
				{
					// Zoomed case: margins are scaled into pixels and the page position is
					// unscaled. With zoom 2, x 100 and both margins 25, gridX is 100 + 50 = 150
					// and imageBox.x is 25 + 50 = 75.
					gridX = x + (int) Math.round(margins.left * app.zoom);
					gridY = y + (int) Math.round(margins.top * app.zoom);
					if (preferredSize)
					{
						imageBox.setBoundsPixels(gridX, gridY, boxWidth, boxHeight);
						// Page-unit size is the pixel size divided by zoom, e.g. w 200 at zoom 2
						// gives 100.
						imageBox.width = Math.round(w / app.zoom);
						imageBox.height = Math.round(h / app.zoom);
					}
					else
					{
						boxWidth = (int) Math.round(app.cachedWidth * app.zoom);
						boxHeight = (int) Math.round(app.cachedHeight * app.zoom);
						imageBox.setBoundsPixels(gridX, gridY, boxWidth, boxHeight);
						imageBox.width = app.cachedWidth;
						imageBox.height = app.cachedHeight;
					}
					imageBox.x = marginLeft + Math.round(x / app.zoom);
					imageBox.y = marginTop + Math.round(y / app.zoom);
					imageBox.zoomed = true;
				}

				// Saved so the page-unit size can be restored after setBoundsPixels while
				// snapping.
				double newWidth = imageBox.width;
				double newHeight = imageBox.height;
				if (app.snapToGrid)
				{
					double newLeftMargin = app.document.snapX(imageBox.x);
					double newTopMargin = app.document.snapY(imageBox.y);
					// The snapped page position already contains the margin, so the pixel position
					// is that value times zoom, with no pixel margin added.
					gridX = (int) Math.round(newLeftMargin * app.zoom);
					gridY = (int) Math.round(newTopMargin * app.zoom);
					imageBox.setBoundsPixels(gridX, gridY, boxWidth, boxHeight);
					imageBox.x = newLeftMargin;
					imageBox.y = newTopMargin;
					imageBox.width = newWidth;
					imageBox.height = newHeight;
				}

				app.updateBoundsDisplay(imageBox.x, imageBox.y,
					imageBox.width, imageBox.height);

				// try to draw border
				if (app.imagePosition == -1)
				{
					imageBox.setBorderStyle(0, Color.black, 1);
				}
				else
				{
					imageBox.setBorderStyle(app.imagePosition, app.pageBorderColor, app.borderWidth);
				}
				imageBox.setBackgroundColor(app.firstColor);
				imageBox.setImage(image);

				int diffx = x + margins.left; int diffy = y + margins.top;

				// The image is set before fitToFrame is called on the box.
				imageBox.fitToFrame();
				imageBox.imagePath = tempFileName;

				// The new box goes onto the image layer, becomes the only selection, moves to the
				// front and is inserted at index 0 of imageBoxes.
				imageBox.addToLayer(this, imageLayer);
				imageHandler.clearSelection();
				imageHandler.addSelected(imageBox);
				imageBox.setSelected(true);
				imageBox.moveToFront();
				imageBoxes.add(0, imageBox);
				app.setStatus("");
				imageHandler.grabFocus();
				repaint();

				// A pending jump locks the canvas and selects the new box again afterwards.
				if (jumpPending)
				{
					app.setCanvasLocked(true);
					jumpPending = false;
					imageBox.setSelected(true);
					imageHandler.clearSelection();
					imageHandler.addSelected(imageBox);
					repaint();
				}
				// Always marks the document modified once the box is added.
				app.document.setModified(true, "addImageBox");
			}
		}
	}

	// add a link area

	public void addLink(boolean preferredSize, int x, int y, int w, int h)
	{
		// Pixel position is the caller's point plus the pixel margins.
		gridX = x + margins.left;
		gridY = y + margins.top;

		this.boxWidth = w; this.boxHeight = h;
		linkLayer.activeArea = null;
		LinkArea area = null;
		area = new LinkArea(app, linkLayer);
		if (area != null)
		{
			// Below zoom 1.1, the stored x and y equal the pixel position, margins included;
			// without preferredSize the cached size replaces the requested one.
			if (app.zoom < 1.1)
			{
				if (!preferredSize)
				{
					boxWidth = (int) Math.round(app.cachedWidth);
					boxHeight = (int) Math.round(app.cachedHeight);
					area.pixelX = gridX; area.pixelY = gridY;
					area.pixelWidth = boxWidth; area.pixelHeight = boxHeight;
					area.x = gridX; area.y = gridY;
					area.width = app.cachedWidth;
					area.height = app.cachedHeight;
				}
				else
				{
					area.pixelX = gridX; area.pixelY = gridY;
					area.pixelWidth = boxWidth; area.pixelHeight = boxHeight;
					area.x = gridX; area.y = gridY;
					area.width = boxWidth; area.height = boxHeight;
				}
			}
			else
			{
				// Zoomed case works as for images: with zoom 2, x 100 and both margins 25, pixelX
				// is 150 and x is 75.
				gridX = x + (int) Math.round(margins.left * app.zoom);
				gridY = y + (int) Math.round(margins.top * app.zoom);
				if (preferredSize)
				{
					area.pixelX = gridX; area.pixelY = gridY;
					area.pixelWidth = boxWidth; area.pixelHeight = boxHeight;
					area.width = Math.round(w / app.zoom);
					area.height = Math.round(h / app.zoom);
				}
				else
				{
					boxWidth = (int) Math.round(app.cachedWidth * app.zoom);
					boxHeight = (int) Math.round(app.cachedHeight * app.zoom);
					area.pixelX = gridX; area.pixelY = gridY;
					area.pixelWidth = boxWidth; area.pixelHeight = boxHeight;
					area.width = app.cachedWidth; area.height = app.cachedHeight;
				}
				area.x = marginLeft + Math.round(x / app.zoom);
				area.y = marginTop + Math.round(y / app.zoom);
			}
			// Page-unit size is saved so it can be restored after snapping moves the position.
			double x_off = area.width;
			double y_off = area.height;
			if (app.snapToGrid)
			{
				double x_off_1 = app.document.snapX(area.x);
				double y_off_2 = app.document.snapY(area.y);
				// The snapped page position already includes the margin, so the pixel position is
				// that value times zoom.
				gridX = (int) Math.round(x_off_1 * app.zoom);
				gridY = (int) Math.round(y_off_2 * app.zoom);
				area.pixelX = gridX; area.pixelY = gridY;
				area.pixelWidth = boxWidth; area.pixelHeight = boxHeight;
				area.x = x_off_1; area.y = y_off_2;
				area.width = x_off; area.height = y_off;
			}
			app.updateBoundsDisplay(area.x, area.y,
				area.width, area.height);
			linkLayer.clearSelection();
			linkLayer.addSelected(area);
			// The new area starts hidden and takes its target from the link target field's current
			// text.
			area.hidden = true;
			area.target = app.linkTargetField.getText();
			// Inserted at index 0, so findLinkAt returns the newest area first.
			boxes.add(0, area);
			app.setStatus("");
			linkLayer.grabFocus();
			repaint();
			app.document.setModified(true, "addLink");
		}
	}

	public void setPageNumber(int n)
	{
	}

	/** Updates the value of each form field that is not skipped. */

	public void updateComputedFields()
	{
		// Walks the fields in insertion order, skipping null entries and fields flagged
		// skipUpdate.
		for (int i = 0; i < items.size(); i++)
		{
			FormField field = (FormField) items.elementAt(i);
			if (field != null && !field.skipUpdate)
			{
				field.updateValuesForNewValue();
			}
		}
	}

	/**
	Creates a form field of the current cursor mode, named by the text in
	the name field and placed at the current cursor rectangle.  A name that
	is already used is replaced by a new one, except for radio buttons and
	check boxes, which may join the group of that name. */

	public void addFormField()
	{
		// The name typed in the main window's name field decides whether a field is created,
		// renamed or joined to a group.
		String text = app.nameField.getText();
		// Confirmation counts only when the previous call left awaitingConfirm false; resetting it
		// here makes that confirmation good for a single call.
		boolean confirmed = !awaitingConfirm;
		awaitingConfirm = true;
		boolean joinExisting = false;
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		if (text != null && text.length() != 0)
		{
			// A name already in use leads to joining a group, a confirmation prompt or a rename
			// prompt.
			if (app.document.hasField(text))
			{
				// Radio mode with an existing radio of that name: the first call only warns,
				// suggesting a new name when no radio group of that name exists, and creates
				// nothing; a repeated call with the same name joins the existing group.
				if (app.cursorMode == 3 && hasNameOfKind(text, 3))
				{
					if (!confirmed)
					{
						if (app.document.getRadioGroup(text) == null)
						{
							String newName = nextFieldName(text);
							app.nameField.setText(newName);
						}
						toolkit.beep();
						String status = pageBundle.getString("statusRadioFieldName") + app.nameField.getText()
							+ pageBundle.getString("statusRadioFieldName2");
						app.setStatus(status);
						app.awaitingName = true;
						awaitingConfirm = false;
						app.nameField.requestFocus(true);
					}
					else
					{
						awaitingConfirm = true;
						joinExisting = true;
					}
				}
				else if (app.cursorMode == 4 && hasNameOfKind(text, 4))
				{
					joinExisting = true;
				}
				else
				{
					String newName = nextFieldName(text);
					app.nameField.setText(newName);
					toolkit.beep();
					app.setStatus(pageBundle.getString("statusNewFieldName"));
					app.awaitingName = true;
					app.nameField.requestFocus(true);
				}
			}
			// Creation happens only for an unused name or an accepted join; a renamed or
			// unconfirmed name falls through to the return below.
			if (!app.document.hasField(text) || joinExisting)
			{
				backgroundLayer.activeField = null;
				app.lastFieldName = app.nameField.getText();
				FormField field = null;
				// Cursor modes 1 to 8 select the field class; any other mode leaves field null and
				// nothing is added.
				if (app.cursorMode == 1)
				{
					field = new TextFormField(app, backgroundLayer);
					field.setTextFormat(app.textFormat);
				}
				else if (app.cursorMode == 2)
				{
					field = new AreaFormField(app, backgroundLayer);
				}
				else if (app.cursorMode == 3)
				{
					field = new RadioFormField(app, backgroundLayer);
					// A new radio name gets its own group; on a join the button is added to the
					// existing group, and stays without a group if the lookup returns null.
					if (!joinExisting)
					{
						RadioGroup group = new RadioGroup(app.nameField.getText(), this);
						field.setRadioGroup(group);
						group.addButton((RadioFormField) field);
						app.document.addRadioGroup(group);
					}
					else
					{
						RadioGroup group = app.document.getRadioGroup(app.nameField.getText());
						if (group != null)
						{
							field.setRadioGroup(group);
							group.addButton((RadioFormField) field);
						}
					}
				}
				else if (app.cursorMode == 4)
				{
					field = new CheckFormField(app, backgroundLayer);
					// The check box group is looked up by the typed name and created through the
					// group factory when missing.
					CheckBoxGroup group = app.document.getCheckBoxGroup(text);
					if (group == null)
					{
						CheckBoxGroup newGroup = (CheckBoxGroup) app.groupFactory.createGroup(app, field, true);
						app.document.addCheckBoxGroup(newGroup);
						newGroup.addField(field);
					}
					else
					{
						group.addField(field);
					}
				}
				else if (app.cursorMode == 5)
				{
					field = new ChoiceFormField(app, backgroundLayer);
				}
				else if (app.cursorMode == 6)
				{
					field = new ListFormField(app, backgroundLayer);
				}
				else if (app.cursorMode == 7)
				{
					field = new ButtonFormField(app, backgroundLayer);
				}
				else if (app.cursorMode == 8)
				{
					field = new SignatureFormField(app, backgroundLayer);
				}
				if (field != null)
				{
					boolean fit = autoFit;
					// Below zoom 1.1 the cursor rectangle is used as it is, or resized to the
					// cached size when autoFit is off.
					if (app.zoom < 1.1)
					{
						if (!fit)
						{
							boxWidth = (int) Math.round(app.cachedWidth);
							boxHeight = (int) Math.round(app.cachedHeight);
							field.setBoundsPixels(gridX, gridY, boxWidth, boxHeight);
							field.width = app.cachedWidth;
							field.height = app.cachedHeight;
						}
						else
							field.setBoundsPixels(gridX, gridY, boxWidth, boxHeight);
					}
					else
					{
						// gridX and gridY hold unscaled pixel margins, so these are removed and
						// the scaled margins added back. With gridX 125, margins.left 25 and zoom
						// 2, offsetX is 100, gridX becomes 150 and field.x becomes 25 + 50 = 75.
						int offsetX = gridX - margins.left;
						int offsetY = gridY - margins.top;
						gridX = offsetX + (int) Math.round(margins.left * app.zoom);
						gridY = offsetY + (int) Math.round(margins.top * app.zoom);
						if (fit)
						{
							field.setBoundsPixels(gridX, gridY, boxWidth, boxHeight);
							// Page-unit size is the pixel size divided by zoom, rounded half up: a
							// width of 201 at zoom 2 gives 101.
							field.width = Math.round(boxWidth / app.zoom);
							field.height = Math.round(boxHeight / app.zoom);
						}
						else
						{
							boxWidth = (int) Math.round(app.cachedWidth * app.zoom);
							boxHeight = (int) Math.round(app.cachedHeight * app.zoom);
							field.setBoundsPixels(gridX, gridY, boxWidth, boxHeight);
							field.width = app.cachedWidth;
							field.height = app.cachedHeight;
						}
						field.x = marginLeft + Math.round(offsetX / app.zoom);
						field.y = marginTop + Math.round(offsetY / app.zoom);
					}
					// Saved so snapping can restore the page-unit size after setBoundsPixels.
					double fieldWidth = field.width;
					double fieldHeight = field.height;
					if (app.snapToGrid)
					{
						double snappedX = app.document.snapX(field.x);
						double snappedY = app.document.snapY(field.y);
						gridX = (int) Math.round(snappedX * app.zoom);
						gridY = (int) Math.round(snappedY * app.zoom);
						field.setBoundsPixels(gridX, gridY, boxWidth, boxHeight);
						field.x = snappedX;
						field.y = snappedY;
						field.width = fieldWidth;
						field.height = fieldHeight;
					}
					app.updateBoundsDisplay(field.x, field.y, field.width, field.height);
					// A radio button with border style -1 gets a black one-pixel border; otherwise
					// only non-radio, non-check fields take the four field colours, and every
					// field takes the app's border settings.
					if (app.cursorMode == 3 && app.fieldBorderStyle == -1)
					{
						field.setBorderStyle(0, Color.black, 1);
					}
					else
					{
						if (app.cursorMode != 3 && app.cursorMode != 4)
						{
							field.setColor(1, app.fieldBackground);
							field.setColor(2, app.fieldForeground);
							field.setColor(3, app.fieldHighlight);
							field.setColor(4, app.fieldShadow);
						}
						field.setBorderStyle(app.fieldBorderStyle, app.fieldBorderColor, app.fieldBorderWidth);
					}
					field.setFieldName(app.nameField.getText());
					field.setFontName(app.fontName);
					if (app.cursorMode != 3 && app.cursorMode != 4)
					{
						field.setTextAlignment(app.textAlignment);
					}
					field.setFontSize(app.fontSize);
					field.setFontStyle(app.getFontStyle());
					field.setTextColor(app.textColor);
					field.setPageIndex(getPageIndex());
					field.doc = app.document;
					// The appearance is rebuilt after all properties are set, and the saved font
					// values are recorded from the result.
					field.updateAppearance();
					field.savedFontSize = app.fontSize;
					field.savedFontStyle = field.getFontStyle();
					field.savedFontName = app.fontName;
					// Added to the item layer, with the selection cleared and the new field
					// unselected.
					field.addToLayer(this, itemLayer);
					backgroundLayer.clearSelection();
					field.setSelected(false);
					// Text areas (mode 2) are placed at layer index 0 and have their state
					// cleared; every other field is moved to the front.
					if (app.cursorMode == 2)
					{
						field.setLayerIndex(0);
						field.clearState();
					}
					else
					{
						moveToFront(field.getComponent());
					}
					// Fields are appended, unlike images and links, which are inserted at the
					// front.
					items.add(field);
					app.awaitingName = false;
					app.setStatus("");
					app.fieldMenuItem.setEnabled(true);
					app.fieldToolButton.setEnabled(true);
					backgroundLayer.requestFocusInWindow();
					repaint();
					if (jumpPending)
					{
						app.setCanvasLocked(true);
						jumpPending = false;
					}
					app.document.setModified(true, "addFfAfterError");
				}
			}
			// Returns after any non-empty name, whether or not a field was created.
			return;
		}
		// A null or empty name only beeps and asks for a name.
		toolkit.beep();
		app.setStatus(pageBundle.getString("name_Form_Field"));
		app.awaitingName = true;
		app.nameField.requestFocus(true);
	}

	/** Returns a new field name: a numeric suffix of the name is
	incremented, or 1 is appended if there is none. */

	public String nextFieldName(String name)
	{
		// Without a dot, up to two trailing digits are incremented: "name" gives "name1", "box9"
		// gives "box10", and "box123" reads "23", giving "box1" + "24" = "box124".
		String newName = "";
		String sufx = "";
		int length = name.length();
		int dot = -1;
		int i = name.lastIndexOf(".");
		if (i == -1)
		{
			// no periods in name
			int fieldNumber = 0;
			String intChars = "";
			i = length - 1;
			// An empty name would reach charAt(-1) and throw; addFormField calls this only with a
			// non-empty name.
			char ch = name.charAt(i);
			if (Character.isDigit(ch))
			{
				// A one-character name such as "5" keeps i at 0, giving "" + 6 = "6".
				if (i > 0)
				{
					i--;
					intChars += ch;
					char ch2 = name.charAt(i);
					if (Character.isDigit(ch2))
					{
						intChars = "" + ch2;
						intChars += ch;
					}
					else
						i++;
				}
				else
					intChars += ch;

				try
				{
					fieldNumber = Integer.parseInt(intChars);
					fieldNumber++;
					newName = name.substring(0, i) + fieldNumber;
				}
				catch (NumberFormatException ex)
				{
				}
			}
			else	// char not a digit
				newName = name + 1;
		}
		else
		{
			// With a dot, the prefix includes the last dot, e.g. "a.b" gives "a."; a result of -1
			// from nextNumberedName gives "a.b1", and any other value n gives the prefix followed
			// by n.
			String prefix = name.substring(0, i + 1);
			int n = nextNumberedName(prefix, i + 1);
			if (n == -1)
				newName = name + "1";
			else
				newName = prefix + n;
		}
		return newName;
	}

	/** Returns the text box containing the given point, or null. */

	public TextBox findAreaAt(int x, int y)
	{
		// Returns the first box in stored order whose frame bounds contain the point, skipping
		// null entries.
		for (int i = 0; i < textBoxes.size(); i++)
		{
			TextBox box = (TextBox) textBoxes.elementAt(i);
			if (box != null)
			{
				if (box.getFrameBounds().contains(x, y))
				{
					return box;
				}
			}
		}
		return null;
	}

	/** Returns the link area containing the given point, or null. */

	public LinkArea findLinkAt(int x, int y)
	{
		// Index 0 holds the newest area, so the most recently added area that contains the point
		// wins.
		for (int i = 0; i < boxes.size(); i++)
		{
			LinkArea area = (LinkArea) boxes.elementAt(i);
			if (area != null)
			{
				if (area.getFrameBounds().contains(x, y))
				{
					return area;
				}
			}
		}
		return null;
	}

	/** Returns the image box containing the given point, or null. */

	public ImageItem findImageAt(int x, int y)
	{
		// Index 0 holds the newest image box, so the most recently added box that contains the
		// point wins.
		ImageItem image;
		for (int i = 0; i < imageBoxes.size(); i++)
		{
			image = (ImageItem) imageBoxes.elementAt(i);
			if (image != null)
			{
				if (image.getFrameBounds().contains(x, y))
				{
					return image;
				}
			}
		}
		return null;
	}

	/** Moves the text pane, the items and the selection layers to their layers. */

	public void layoutLayers()
	{
		// The text pane moves to layer 9 and becomes read-only.
		setLayer(textPane, 9);
		textPane.setEditable(false);

		// All five layer numbers become 100, so items are restacked here and later adds also go to
		// 100, which JLayeredPane paints above layers 9 and 10.
		imageLayer = new Integer(100); drawingLayerLevel = new Integer(100);
		itemLayer = new Integer(100); imageLayerLevel = new Integer(100);
		intFive = new Integer(100);
		FormField field;
		for (int i = 0; i < items.size(); i++)
		{
			field = (FormField) items.elementAt(i);
			if (field != null)
			{
				field.addToLayer(this, 100);
				field.clearState();
			}
		}

		setLayer(backgroundLayer, 100);
		TextBox textBox;
		for (int i = 0; i < textBoxes.size(); i++)
		{
			textBox = (TextBox) textBoxes.elementAt(i);
			if (textBox != null)
			{
				// Text boxes are given their vector index as the position within the layer.
				textBox.addToLayer(this, 100, i);
			}
		}

		// The selection layers go to layer 10 at position -1, the bottom of that layer in
		// JLayeredPane's ordering.
		setLayer(textLayer, 10, -1);
		ShapeEditor shape;
		for (int i = 0; i < shapes.size(); i++)
		{
			shape = (ShapeEditor) shapes.elementAt(i);
			if (shape != null)
			{
				shape.addToLayer(this, 100);
			}
		}

		setLayer(drawingLayer, 10, -1);
		ImageItem image;
		for (int i = 0; i < imageBoxes.size(); i++)
		{
			image = (ImageItem) imageBoxes.elementAt(i);
			if (image != null)
			{
				image.addToLayer(this, 100);
			}
		}

		setLayer(imageHandler, 10, -1);
		// The link layer is made visible and non-opaque so the components beneath it still show.
		linkLayer.setVisible(true);
		linkLayer.setOpaque(false);
		setLayer(linkLayer, 10, -11);
	}
}
