/*
 * Rebuilds one page of a saved document from a zip archive into this layered Swing canvas.
 * loadPage reads the "Page<n>" entry as a positional, versioned object stream, so the version
 * guards decide which values are parsed. It builds form fields, text boxes, images, shapes and
 * link areas, appends them to the shared vectors and places them on fixed layers. It then reads
 * the styled text from "PageDoc<n>" and copies image files from the "BgImage", "PageImg" and
 * "BtImage" folders into the app's temp folder before attaching them. Two static helpers limit
 * which classes the stream may resolve and which stored names may become temp file names.
 */
package app.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.Printable;
import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLayeredPane;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.Document;

import app.forms.core.text.RichTextKit;

// Canvas of one page: its text, form fields, text boxes, images, shapes and link areas.
public class PageCanvas extends JLayeredPane implements Printable {

	/**
	 * Document-wide settings such as grid, title and view flags are read from the page stream only
	 * while this is 0.
	 */
	protected int compatLevel = 0;
	/**
	 * Read from the stream and passed to setViewMode together with the page width and height.
	 */
	protected int baseLayer = 1;
	/**
	 * Holds FormField objects in stream order, followed by any entries already present.
	 */
	protected Vector items;  // form fields
	protected Vector textBoxes;
	protected Vector imageBoxes;
	protected Vector shapes;
	/**
	 * Holds the LinkArea objects read for version 32 and later.
	 */
	protected Vector boxes;
	/**
	 * The four margins default to 25, are overwritten by loadPage and are then passed to
	 * setBoundsInPoints.
	 */
	protected double marginLeft = 25;
  protected double marginTop = 25;
  protected double marginRight = 25;
  protected double marginBottom = 25;
  protected Dimension pageSize;
	protected int pageWidth;
	protected int pageHeight;
	protected int gridX;
  int pageIndex = 0;
	/**
	 * Layer keys used by loadPage: form fields 6, text boxes 4, shapes 3 and images 2.
	 * JLayeredPane paints higher layers above lower ones.
	 */
	Integer itemLayer = new Integer(6);
	Integer drawingLayerLevel = new Integer(4);
	Integer imageLayerLevel = new Integer(3);
	Integer imageLayer = new Integer(2);
	protected boolean dirty = false;
	/**
	 * These panels are passed as the owner when objects are built: backgroundLayer for fields,
	 * textLayer for text boxes, imageHandler for images, drawingLayer for shapes and linkLayer for
	 * link areas.
	 */
	protected SelectionOverlay2 backgroundLayer = null;
	protected SelectionOverlay textLayer = null;
	protected PageSelectionLayer imageHandler = null;
  protected ElementCanvas linkLayer = null;
  protected SelectionPanel drawingLayer = null;
	/**
	 * Set only when a page older than version 22 stores its background as a serialized icon.
	 */
	private ImageIcon backgroundIcon = null;
  /**
   * A bare file name inside app.tempDir. For version 22 on, the file is copied there from the
   * "BgImage<n>" folder.
   */
  private String backgroundFileName = null;
  protected double backgroundScale = 1.0d;
	/**
	 * Also used as the highlight color of every loaded form field.
	 */
	private Color backgroundColor = Color.white;
	protected boolean locked = false;
	protected int selectedIndex = -1;
	MainWindow app;
  public EditorTextPane textPane;
  /**
   * Installed on textPane before the page text is set, and used to read the "PageDoc<n>" entry.
   */
  protected RichTextKit editorKit = new RichTextKit();
  /**
   * Attached to the text document only after loading finishes, so the loaded text is not delivered
   * to it as edits.
   */
  protected UndoableEditListener undoListener = new UndoEditListener();
  private static ClipboardOwner clipboardOwner = new NoOpClipboardOwner();

	/**
	 * Sends both press and release to showPopupMenu, because Swing platforms differ on which of
	 * the two events is the popup trigger.
	 */
	class MouseHandler extends MouseInputAdapter {

		@Override
		public void mousePressed(MouseEvent evt) {
			showPopupMenu(evt);
		}

		@Override
		public void mouseReleased(MouseEvent evt) {
			showPopupMenu(evt);
		}

	}

  // Restores a saved page from the archive: page settings, form fields, text boxes,
  // images, shapes, link areas and the images stored beside them.
  public void loadPage(int pageNumber, ZipFile zipfile) {
  	// Any zoom above 1.0 is reset before positions are read and applied.
  	if (app.zoom > 1.0d) app.resetZoom();
  	// Before version 21 this variable is replaced by the serialized document. From 21 on, this
  	// same document receives the text read by editorKit.
  	Document doc = textPane.getDocument();
    // Label printed if a ClassNotFoundException occurs, naming the step reached, such as "BgColor"
    // or a field hint followed by " TextColor".
    String section = "";
    ObjectInputStream obj = null;
    try {
    	InputStream in = zipfile.getInputStream(zipfile.getEntry("Page"+pageNumber));
      // Every class descriptor and every proxy interface name goes through isPageDataClass before
      // it is resolved. An unlisted name throws InvalidClassException, which is an IOException, so
      // the load ends in the IOException handler.
      obj = new ObjectInputStream(in) {
        @Override
        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
          if (!isPageDataClass(desc.getName())) throw new InvalidClassException(desc.getName(), "unexpected class in page data");
          return super.resolveClass(desc);
        }
        @Override
        protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
          for (String name : interfaces) {
            if (!isPageDataClass(name)) throw new InvalidClassException(name, "unexpected class in page data");
          }
          return super.resolveProxyClass(interfaces);
        }
      };
      // Every later version guard tests this number, and it is also stored as the document's
      // fileVersion.
      int version = obj.readInt();
      app.document.fileVersion = version;
      // Before version 22 the background is a serialized ImageIcon. It is redrawn into an ARGB
      // image and written as a PNG temp file, so the background is then loaded by file name just
      // as in newer pages.
      if (version < 22) {
        backgroundIcon = (ImageIcon)(obj.readObject());
        if (backgroundIcon != null) {
					File bFile = File.createTempFile("img", ".png", new File(app.tempDir));
          Image img = backgroundIcon.getImage();
          BufferedImage bimg = new BufferedImage(img.getWidth(this), img.getHeight(this),BufferedImage.TYPE_INT_ARGB);
          Graphics2D bGr = bimg.createGraphics();
          bGr.drawImage(img, 0, 0, this);
          bGr.dispose();
          ImageIO.write(bimg, "png", bFile);
          backgroundFileName = bFile.getName();
          // Scale stays 1.0 because the PNG is written at the icon's own pixel size.
          backgroundScale = 1.0d;
          loadBackImage(false, null, backgroundFileName);
        }
      }
      else {
      	// From version 22 only the name and scale are stored here; the file itself is copied from
      	// the "BgImage" folder after the stream is closed.
      	backgroundFileName = (String)obj.readObject();
      	backgroundScale = obj.readDouble();
      }
      baseLayer = obj.readInt();
      marginLeft = obj.readDouble();
      marginTop = obj.readDouble();
      marginRight = obj.readDouble();
      marginBottom = obj.readDouble();
      pageWidth = obj.readInt();
      pageHeight = obj.readInt();
        section = "BgColor";
    		backgroundColor = (Color)(obj.readObject());
      // The locked flag and the selected index exist only in version 30 and later.
      if (version >= 30) {
        locked = obj.readBoolean();
        selectedIndex = obj.readInt();
      }
      // Grid and document settings appear from version 6 on: page count from 38, start point from
      // 37, then four grid x/y pairs.
      if (version >= 6 && compatLevel == 0) {
        if (version >= 38) app.pageCount = obj.readInt();
        if (version >= 37) {
          app.startX = obj.readDouble();
          app.startY = obj.readDouble();
        }
        app.gridX1 = obj.readDouble();
        app.gridY1 = obj.readDouble();
        app.gridX2 = obj.readDouble();
        app.gridY2 = obj.readDouble();
        app.gridX3 = obj.readDouble();
        app.gridY3 = obj.readDouble();
        app.gridX4 = obj.readDouble();
        app.gridY4 = obj.readDouble();
        if (version >= 12) app.document.title = (String)(obj.readObject());
        // Version 17 adds ten flags followed by two ints, the view mode and the unit index, read
        // in exactly this order.
        if (version >= 17) {
			    app.document.showBorders = obj.readBoolean();
			    app.document.showRulers = obj.readBoolean();
		  	  app.document.snapToGrid = obj.readBoolean();
		    	app.document.showGrid = obj.readBoolean();
          app.document.showMargins = obj.readBoolean();
          app.document.showFieldNames = obj.readBoolean();
				  app.document.lockFields = obj.readBoolean();
				  app.document.hideToolbar = obj.readBoolean();
          app.document.readOnly = obj.readBoolean();
          app.document.autoSave = obj.readBoolean();
          app.document.viewMode = obj.readInt();
          app.document.unitIndex = obj.readInt();
		    }
        if (version >= 18) app.document.pageLayout = obj.readInt();
        if (version >= 20) app.document.setHeaderText((String)(obj.readObject()));
      }
      // setEditorKit gives the pane a fresh document from the kit. The page text is installed
      // afterwards with setDocument, using either the serialized document (before 21) or doc once
      // editorKit.read has filled it (21 on).
      textPane.setEditorKit(editorKit);
			if (version < 21) {
      	doc = (Document)(obj.readObject());
        textPane.setDocument(doc);
      }
      // Each field record starts with a kind code from 1 to 9 that picks the class. An unknown
      // kind creates nothing and reads nothing more for that record.
      if (version >= 1) {
        int fieldCount = obj.readInt();
        for (int ii = 0; ii < fieldCount; ii++) {
          int kind = obj.readInt();
          int cols = 0;
          Object rawValue = null;
          FormField fi = null;
          switch (kind) {
            case 1: {
              fi = new TextFieldWidget(app, backgroundLayer);
              break;
            }
            case 2: {
              fi = new OvalShape(app, backgroundLayer);
              break;
            }
            case 3: {
              fi = new LineStyleField(app, backgroundLayer);
              break;
            }
            case 4: {
            	fi = new CheckBoxField(app, backgroundLayer);
              break;
						}
            case 5: {
							fi = new ComboFieldElement(app, backgroundLayer);
              break;
            }
            case 6: {
							fi = new ListField(app, backgroundLayer);
              break;
            }
            case 7: {
              // For kind 7 the class depends on the version: PasswordField from 39,
              // PasswordFieldElement before that. Kind 9 always builds PasswordFieldElement.
              if (version >= 39) fi = new PasswordField(app, backgroundLayer);
              else fi = new PasswordFieldElement(app, backgroundLayer);
              break;
            }
            case 8: {
            	fi = new FormTextField(app, backgroundLayer);
              break;
            }
            case 9: {
              fi = new PasswordFieldElement(app, backgroundLayer);
              break;
            }
        	}
          // This common block is read for every kind: hint, raw value, font family, a script
          // string, column count, selected index, max length, colors, stroke, flags, bounds and
          // scripts.
          if (fi != null) {
            fi.setHint((String)(obj.readObject()));
            fi.setPage(getLayerIndex());
            fi.doc = app.document;
            // The raw value is applied only in the kind-specific branch below, once that branch
            // knows how to interpret it.
            rawValue = obj.readObject();
            fi.setFontFamily((String)(obj.readObject()));
						// On hosts whose os name starts with "Mac", the string first goes through
						// mapFontName.
						if (app.osName.startsWith("Mac")) fi.executeScript(app.mapFontName((String)(obj.readObject())));
            else fi.executeScript((String)(obj.readObject()));
            cols = obj.readInt();
            // A column count below 1 becomes 11 except for kinds 1 and 8. For example, kind 4 with
            // 0 gets 11, while kind 1 with 0 keeps 0.
            if (cols < 1 && kind != 1 && kind != 8) cols = 11;
            fi.setSelectedIndex(obj.readInt());
            fi.setMaxLength(obj.readInt());
            section = fi.getHint()+" TextColor";
            fi.setTextColor((Color)obj.readObject());
            section = fi.getHint()+" BackColor";
            Object backColor = obj.readObject();
            fi.setFillColor((Color)backColor);
            // defaultFill keeps the loaded back color alongside the current fill.
            fi.defaultFill = (Color)backColor;
            fi.setHighlightColor(backgroundColor);
            // The stroke values are held until the version-9 flags are read. They are applied at
            // once for every kind except 3, which applies them in its own branch.
            int styleCode = obj.readInt();
            int strokeWidth = obj.readInt();
            Color pc = (Color)obj.readObject();
            if (version >= 9) {
              fi.drawBorder = obj.readBoolean();
              fi.drawText = obj.readBoolean();
              fi.drawIcon = obj.readBoolean();
              fi.drawCaption = obj.readBoolean();
            }
            if (kind != 3) fi.setStrokeStyle(styleCode, pc, strokeWidth);
            fi.required = obj.readBoolean();
            fi.setReadonly(obj.readBoolean());
            fi.visible = obj.readBoolean();
            // hasBorder copies visible and submitEnabled copies enabled. The same pattern follows
            // below: comb takes noExport, spellCheck takes autoFit and changed takes scrollable.
            fi.hasBorder = fi.visible;
            fi.enabled = obj.readBoolean();
            fi.submitEnabled = fi.enabled;
            if (version >= 13) {
            	fi.noExport = obj.readBoolean();
              fi.comb = fi.noExport;
              fi.setNoExport(fi.noExport);
            	fi.autoFit = obj.readBoolean();
              fi.spellCheck = fi.autoFit;
            }
            if (version > 1) fi.mouseDown = obj.readBoolean();
            // Bounds are read as absolute values, so a stored -12.5 becomes 12.5. They are applied
            // only after the kind-specific values.
            double bx = Math.abs(obj.readDouble());
           	double by = Math.abs(obj.readDouble());
 	          double bw = Math.abs(obj.readDouble());
   	        double bh = Math.abs(obj.readDouble());
            if (version > 15) fi.setRotation(obj.readInt());
            if (version >= 26) {
              fi.scrollable = obj.readBoolean();
              fi.changed = fi.scrollable;
            }
            if (version >= 31) {
              fi.actionScript = (String)(obj.readObject());
              fi.mouseUpScript = (String)(obj.readObject());
              fi.mouseDownScript = (String)(obj.readObject());
              fi.focusScript = (String)(obj.readObject());
              fi.blurScript = (String)(obj.readObject());
              fi.keyScript = (String)(obj.readObject());
            }
            // Kinds 2, 3 and 4 always end with these flags false, whatever values were stored.
            if (kind == 2 || kind == 3 || kind == 4) {
              fi.noExport = false;
              fi.setNoExport(fi.noExport);
              fi.autoFit = false;
              fi.required = false;
              fi.scrollable = false;
            }
            // Each kind has its own tail of values, read right after the common block.
            switch (kind) {
              case 1: {
                if (version > 1) fi.highlighted = obj.readBoolean();
                if (version > 4) {
                	fi.leftMargin = obj.readInt();
                  fi.topMargin = obj.readInt();
                  fi.rightMargin = obj.readInt();
                  fi.bottomMargin = obj.readInt();
                  fi.scrollPosition = obj.readInt();
                  fi.fieldName = (String)(obj.readObject());
                  fi.visibleInPrint = obj.readBoolean();
                  if (version > 6) {
                    fi.mappedName = (String)(obj.readObject());
                  }
                	// A positive left margin makes the raw value go through updateValueDisplay.
                	// Otherwise the raw value is cast to String and used as both the export value
                	// and the value.
                	if (fi.leftMargin > 0) {
                		fi.updateValueDisplay(rawValue);
                		fi.resetFields();
                	}
                	else {
                	  fi.setExportValue((String)rawValue);
                	  fi.value = rawValue;
                	}
                }
                else {
                  fi.setExportValue((String)rawValue);
                }

                // The export value is taken from the caption only after the value has been
                // applied.
                fi.exportValue = fi.getCaption();
                if (version >= 10) {
		              fi.tabOrder = obj.readInt();
                  fi.text = (String)(obj.readObject());
                }
              	// Version 11 stores exportName and hint as doubles, which become strings; for
              	// example 2.0 becomes "2.0". Version 12 and later store them as strings.
              	if (version == 11) {
					        fi.columns = obj.readInt();
					        fi.exportName = ""+obj.readDouble();
					        fi.hint = ""+obj.readDouble();
					        fi.statusText = (String)(obj.readObject());
              	}
              	if (version >= 12) {
					        fi.columns = obj.readInt();
					        fi.exportName = (String)(obj.readObject());
					        fi.hint = (String)(obj.readObject());
					        fi.statusText = (String)(obj.readObject());
              	}
              	if ( version >= 35) {
					        fi.defaultValue = (String)(obj.readObject());
              	}
                // Read from version 36 on and later passed to setOpacity for kind 1 fields.
                if (version >= 36) fi.offsetX = obj.readDouble();
                fi.validate();
                break;
              }
              case 2: {
              	fi.setExportValue((String)rawValue);
              	fi.exportValue = fi.getCaption();
                if (version > 1) {
                 	fi.charLimit = obj.readInt();
                 	fi.scrollOffset = obj.readInt();
                }
               	if (version > 2) {
                 	fi.altText = (String)(obj.readObject());
                  // For pages before version 33, a kind-2 field whose scrollOffset is 5 has its
                  // alt text moved to focusScript and its alt text cleared.
                  if (fi.scrollOffset == 5 && version < 33) {
                    fi.focusScript = fi.altText;
                    fi.altText = null;
                  }
                }
              	else obj.readObject();
              	// From version 25 the tooltip also names this field's image file in the
              	// "BtImage<n>" folder.
              	if (version >= 25) fi.tooltip = (String)(obj.readObject());
                break;
              }
              case 3: {
              	// Kind-3 fields that share a hint join one FieldGroup stored on the document. The
              	// first such field creates the group and registers it.
              	FieldGroup group = app.document.getFieldGroup(fi.getHint());
                if (group == null) {
	                group = new FieldGroup(fi.getHint(), this);
                  app.document.addFieldGroup(group);
                }
                fi.setGroup(group);
                group.addItem((LineStyleField)fi);
                int align = obj.readInt();
                boolean isChecked = obj.readBoolean();
                fi.checked = isChecked;
                fi.commitOnExit = isChecked;
                fi.textAlign = align;
                fi.setStrokeStyle(styleCode, pc, strokeWidth);
                fi.setJustification(align);
                if (version>=8) {
                  fi.mappedName = (String)(obj.readObject());
                }
                fi.setChecked(isChecked);
                // For alignment 2, the current fill color is applied again.
                if (align == 2) fi.setFillColor(fi.getFillColor());
                break;
              }
              case 4: {
              	fi.setBorderWidth(obj.readInt());
                boolean isChecked = obj.readBoolean();
                if (version>=8) {
                  fi.mappedName = (String)(obj.readObject());
                }
                fi.setChecked(isChecked);
                fi.commitOnExit = isChecked;
                break;
              }
              case 5: {
              	if (version >= 14) {
                 	fi.leftMargin = obj.readInt();
                  fi.topMargin = obj.readInt();
                  fi.rightMargin = obj.readInt();
                  fi.bottomMargin = obj.readInt();
                  fi.scrollPosition = obj.readInt();
                  fi.fieldName = (String)(obj.readObject());
                  fi.visibleInPrint = obj.readBoolean();
                  fi.mappedName = (String)(obj.readObject());
                  fi.tabOrder = obj.readInt();
                 	fi.text = (String)(obj.readObject());
                  fi.columns = obj.readInt();
                  fi.exportName = (String)(obj.readObject());
                  fi.hint = (String)(obj.readObject());
                  fi.statusText = (String)(obj.readObject());
              	}
              	fi.setModified(obj.readBoolean());
                // Each option is stored as two strings: the first goes to setOptions and the
                // second is appended to items. A count of 0 or less reads none.
                int optionCount = obj.readInt();
                if (optionCount > 0) {
                	for (int j = 0; j < optionCount; j++) {
                    fi.setOptions((String)(obj.readObject()));
	                  String option = (String)(obj.readObject());
                  	fi.items.addElement(option);
                  }
                }
                // A negative index leaves the export value and the value unchanged. Otherwise both
                // are taken from the option at that position.
                int ls = obj.readInt();
                fi.setIndex(ls);
                fi.selectedIndex = ls;
                if (ls >= 0) {
                	fi.exportValue = fi.getItemAt(ls);
                  fi.valueEx = fi.items.elementAt(ls);
                	fi.value = fi.valueEx;
                }
                break;
              }
              case 6: {
              	fi.setModified(obj.readBoolean());
                int optionCount = obj.readInt();
                if (optionCount > 0) {
                	for (int j = 0; j < optionCount; j++) {
                   	fi.setOptions((String)(obj.readObject()));
	                  String option = (String)(obj.readObject());
                   	fi.items.addElement(option);
                  }
                }
                int ls = obj.readInt();
                fi.setIndex(ls);
                fi.selectedIndex = ls;
                if (ls >= 0) {
                	fi.exportValue = fi.getItemAt(ls);
                  fi.valueEx = fi.items.elementAt(ls);
                	fi.value = fi.valueEx;
                }
                break;
              }
              case 7: {
              	fi.setExportValue((String)rawValue);
              	fi.exportValue = fi.getCaption();
                break;
              }
              case 8: {
              	fi.setExportValue((String)rawValue);
              	fi.exportValue = fi.getCaption();
                // Pages before version 19 have their max length reset to 0.
                if (version < 19) fi.setMaxLength(0);
            		if (version >= 35) {
					        fi.defaultValue = (String)(obj.readObject());
            		}
                break;
              }
            	}
              	// Bounds and columns are applied only now, after every kind-specific value has
              	// been read.
              	fi.setBoundsInPoints(bx, by, bw, bh);
            	fi.setColumns(cols);
              // For kind 1 the offsetX value read above is used as the opacity.
              if (version >= 36 && kind == 1) fi.setOpacity(fi.offsetX);
              fi.backgroundColor = fi.getBackgroundColor();
              fi.borderColor = fi.getBorderColor();
              fi.updateDisplayMode();
            	fi.setOptional(false);
              // The field is placed on layer 6. Fields of type 2 are then cleared, and all others
              // are moved to the front within that layer.
              items.add(fi);
              fi.applyActionInteger(this,itemLayer);
              if (fi.fieldType == 2) fi.clearState();
              else {
                moveToFront(fi.getComponent());
              }
            }
          }
          // flushPages runs once after the field loop, and only if at least one field was listed.
          if (fieldCount > 0) flushPages();
        }
        if (version >= 4) {
        	// Text boxes exist from version 4. An EOFException ends this loop early, and the boxes
        	// read before it are kept.
        	int textBoxCount = obj.readInt();
  				TextBox tb;
          for (int ii = 0; ii < textBoxCount; ii++) {
          	try {
            	String cs = (String)(obj.readObject());
            	tb = new TextBox(app, textLayer);
            	if (tb != null) {
              		tb.setName(cs);
                  if (version >= 15) tb.setHint((String)(obj.readObject()));
              		// The second string becomes the text, mapped through mapFontName on Mac hosts.
              		cs = (String)(obj.readObject());
									if (app.osName.startsWith("Mac")) tb.setText(app.mapFontName(cs));
              		else tb.setText(cs);
              		tb.setFontSize(obj.readInt());
              		tb.setFontStyle(obj.readInt());
              		tb.setAlignment(obj.readInt());
              		tb.setTextColor((Color)obj.readObject());
              		tb.setBackgroundColor((Color)obj.readObject());
             		int style = obj.readInt();
              		int weight = obj.readInt();
              		Color strokeColor = (Color)obj.readObject();
              		if (version >= 9) {
                		tb.wrapText = obj.readBoolean();
                		tb.autoSize = obj.readBoolean();
                		tb.bordered = obj.readBoolean();
                		tb.centered = obj.readBoolean();
              		}
              		// The stroke is applied only after the version-9 flags have been read.
              		tb.setStrokeStyle(style, strokeColor, weight);
              		double xp = Math.abs(obj.readDouble());
              		double yp = Math.abs(obj.readDouble());
              		double wv = Math.abs(obj.readDouble());
              		double wh = Math.abs(obj.readDouble());
                  if (version >= 19) tb.setAutoFit(obj.readBoolean());
                  // From version 29 the stream holds a rotated flag and an angle. The angle is
                  // always read, but it is applied only when the flag is set.
                  if (version >= 29) {
                  	boolean rotated = obj.readBoolean();
                    double angle = obj.readDouble();
                    if (rotated) tb.setRotation(angle);
                  }
              		tb.setBoundsInPoints(xp, yp, wv, wh);
              tb.setSelectable(false);
					// Text boxes go on layer 4, above shapes and images and below form fields.
					tb.applyActionInteger(this,drawingLayerLevel);
              textBoxes.addElement(tb);
	            }
  				} catch (EOFException e) { break; }
  			}
  		}

			if (version >= 6) {
				int imageCount = obj.readInt();
        for (int ii = 0; ii < imageCount; ii++) {
        	try {
          	ImageIcon icon = null;
						String imageName = null;
          	double scl = 1.0d;
						// Before version 23 each image is a serialized icon, converted to a PNG
						// temp file with scale 1.0. Newer pages store a name and scale, and the
						// file is copied from "PageImg<n>" later.
						if (version < 23) {
            	icon = (ImageIcon)(obj.readObject());
              if (icon != null) {
								File bFile = File.createTempFile("img", ".png", new File(app.tempDir));
                Image img = icon.getImage();
                BufferedImage bimg = new BufferedImage(img.getWidth(this), img.getHeight(this),BufferedImage.TYPE_INT_ARGB);
                Graphics2D bGr = bimg.createGraphics();
                bGr.drawImage(img, 0, 0, this);
                bGr.dispose();
                ImageIO.write(bimg, "png", bFile);
                imageName = bFile.getName();
                scl = 1.0d;
              }
            }
            ImageItem cii = new ImageItem(app, imageHandler);
            if (cii != null) {
            	if (version >= 23) {
            		imageName = (String)(obj.readObject());
            		scl = obj.readDouble();
            	}
            	if (version >= 15) cii.setToolTip((String)(obj.readObject()));
              cii.setBackgroundColor((Color)obj.readObject());
              int style = obj.readInt();
              int weight = obj.readInt();
              Color strokeColor = (Color)obj.readObject();
              cii.setBorderStyle(style, strokeColor, weight);
  						// Unlike the other objects, image bounds are used as stored, without
  						// absolute values.
  						double xp = obj.readDouble();
  						double yp = obj.readDouble();
  						double wi = obj.readDouble();
  						double hi = obj.readDouble();
              if (version >= 40) {
                cii.keepAspect = obj.readBoolean();
                cii.rotationSteps = obj.readInt();
              }
  						cii.updateBounds(xp, yp, wi, hi);
              if (version < 23) cii.setImage(icon);
              cii.imagePath = imageName;
              cii.scale = scl;
              // Before version 26 each image is placed on layer 2 as soon as it is read. From 26
              // on, images are placed after all shapes have been read.
              if (version < 26) cii.addToLayer(this, imageLayer);
        			cii.setFrameVisible(false);
			      	imageBoxes.add(cii);
            }
        	} catch (EOFException e) { break; }
        }
      }
      // Add shapes
      if (version >= 26) {
        // Shapes exist from version 26. The end style is read early but applied after the bounds,
        // and listIndex records each shape's position in shapes.
        int ns = obj.readInt();
    	  for (int ii = 0; ii < ns; ii++) {
      		try {
        		ActionCommand actionCommand = new ActionCommand(app, drawingLayer);
        		if (actionCommand != null) {
              actionCommand.setArrowStyle(obj.readInt());
            	actionCommand.setStrokeWidth(obj.readInt());
              actionCommand.headLength = obj.readInt();
              int endStyle = obj.readInt();
              actionCommand.setStrokeColor((Color)obj.readObject());
              actionCommand.setFillColor((Color)obj.readObject());
              actionCommand.rotation = obj.readDouble();
              actionCommand.flipped = obj.readBoolean();
              actionCommand.opacity = obj.readDouble();
  						double xv = Math.abs(obj.readDouble());
 	  					double yv = Math.abs(obj.readDouble());
 	  					double wv = Math.abs(obj.readDouble());
 	  					double hv = Math.abs(obj.readDouble());
  						actionCommand.setBounds(xv, yv, wv, hv);
              actionCommand.setEndStyle(endStyle);
  	    			shapes.add(actionCommand);
              actionCommand.listIndex = shapes.indexOf(actionCommand);
				  	}
        	} catch (EOFException e) { break; }
        }
    	  // Shapes go on layer 3, and images then go on layer 2, which JLayeredPane paints below
    	  // the shapes.
    	  if (shapes.size() > 0) {
    			for (int i = 0; i < shapes.size(); i++) {
      			ActionCommand actionCommand = (ActionCommand)shapes.elementAt(i);
    	    	if (actionCommand != null) {
                actionCommand.addToLayer(this, imageLayerLevel);
            }
					}
      	}
      	if (imageBoxes.size() > 0) {
        	for (int i = 0; i < imageBoxes.size(); i++) {
          	ImageItem cii = (ImageItem)imageBoxes.elementAt(i);
	        	if (cii != null) cii.addToLayer(this, imageLayer);
        	}
				}
      }
      // Link areas exist from version 32: a target string, then four absolute doubles read left to
      // right as x, y, width and height.
      if (version >= 32) {
      	int nb = obj.readInt();
        for (int i = 0; i < nb; i++) {
        	try {
          	LinkArea la = new LinkArea(app ,linkLayer);
          	if (la!=null) {
            	la.target = (String)(obj.readObject());
 	  				la.setBounds(Math.abs(obj.readDouble()), Math.abs(obj.readDouble()), Math.abs(obj.readDouble()), Math.abs(obj.readDouble()));
              	boxes.add(la);
          	}
        	} catch (EOFException e) { break; }
        }
      }
      // The object stream is closed before the other entries are read. The finally block closes it
      // again on every exit.
      obj.close();
			if (version >= 21) {
				// From version 21 the styled text is read from "PageDoc<n>" into doc starting at
				// offset 0. The entry stream is closed even if the read fails.
				InputStream docIn = zipfile.getInputStream(zipfile.getEntry("PageDoc"+pageNumber));
    		try {
    		  editorKit.read(docIn, doc, 0);
    		} finally {
    		  docIn.close();
    		}
        textPane.setDocument(doc);
      }
      textPane.getDocument().addUndoableEditListener(undoListener);
      textPane.normalizeFontFamilies();
      setViewMode(baseLayer, pageWidth, pageHeight);
      setBoundsInPoints(marginLeft,marginTop,marginRight,marginBottom);
      if (version >= 22) {
				// The background file is copied to the temp folder only if its "BgImage<n>/<name>"
				// entry exists and the name passes isPlainFileName. It is copied in 8192-byte
				// chunks, and both streams are closed in finally blocks.
				ZipEntry ze = zipfile.getEntry("BgImage"+pageNumber+"/"+backgroundFileName);
        if (ze != null && isPlainFileName(backgroundFileName)) {
	    		in = zipfile.getInputStream(ze);
				  BufferedInputStream bin = new BufferedInputStream(in);
				  try {
				    FileOutputStream out = new FileOutputStream(app.tempDir+app.fileSeparator+backgroundFileName);
				    try {
				      int r;
				      byte[] buf = new byte[8192];
			        while ((r = bin.read(buf)) > 0) out.write(buf,0,r);
				    } finally {
				      out.close();
				    }
				  } finally {
				    bin.close();
				  }
				  loadBackImage(false,null,backgroundFileName);
        }
      }
      // For each image, the file is copied from "PageImg<n>" to the temp folder and then loaded.
      // From version 40 its rotation is reapplied, and it is then scaled by its stored factor.
      if (version >= 23 && imageBoxes.size() > 0) {
      	for (int i = 0; i < imageBoxes.size(); i++) {
        	try {
          	ImageItem cii = (ImageItem)imageBoxes.elementAt(i);
          	if (cii != null) {
							ZipEntry ze = zipfile.getEntry("PageImg"+pageNumber+"/"+cii.imagePath);
            	if (ze != null && isPlainFileName(cii.imagePath)) {
	    					in = zipfile.getInputStream(ze);
								String outPath = app.tempDir+app.fileSeparator+cii.imagePath;
				  			FileOutputStream out = new FileOutputStream(outPath);
				  			BufferedInputStream bin = new BufferedInputStream(in);
				  			int r;
				  			byte[] buf = new byte[8192];
			    			while ((r = bin.read(buf)) > 0) out.write(buf,0,r);
				  			bin.close();
				  			out.close();
                cii.loadImage(outPath);
                if (version >= 40) cii.reapplyRotation();
                cii.scaleByFactor();
            	}
          	}
        	} catch (EOFException e) { break; }
        }
      }
      // Type-2 fields with a tooltip have that named file copied from "BtImage<n>" into the temp
      // folder, after which scaleImage is called on the field as an OvalShape.
      if (version >= 25 && items.size() > 0) {
      	for (int i = 0; i < items.size(); i++) {
        	try {
          	FormField fi = (FormField)items.elementAt(i);
          	if (fi != null && fi.getFieldType() == 2) {
            	if (fi.tooltip !=null) {
								ZipEntry ze = zipfile.getEntry("BtImage"+pageNumber+"/"+fi.tooltip);
              	if (ze != null && isPlainFileName(fi.tooltip)) {
	    						in = zipfile.getInputStream(ze);
									String outPath = app.tempDir+app.fileSeparator+fi.tooltip;
				  				FileOutputStream out = new FileOutputStream(outPath);
				  				BufferedInputStream bin = new BufferedInputStream(in);
				  				int r;
				  				byte[] buf = new byte[8192];
			    				while ((r = bin.read(buf)) > 0) out.write(buf,0,r);
				  				bin.close();
				  				out.close();
                  ((OvalShape)fi).scaleImage();
              	}
            	}
          	}
        	} catch (EOFException e) { break; }
        }
      }
      // Link each type-2 field with four items to its "_FS" companion field
      for (int i = 0; i < items.size(); i++) {
        FormField fi = (FormField)items.elementAt(i);
        // A type-2 field with exactly four items looks for a field named by its hint plus "_FS".
        // For example, "Submit" looks for "Submit_FS".
        if (fi!=null && fi.getFieldType()==2 && fi.getItemCount() == 4) {
          FormField fs = findField(((String)(fi.getHint()))+"_FS");
          if (fs!=null) {
            fi.parentField = fs;
          }
        }
      }
      // For version 0, pending fields are dropped while the others keep their order. Given [A, B,
      // C] with B pending, the first pass gives [C, A], and inserting each at index 0 gives [A,
      // C].
      if (version < 1) {
      	Vector itVec = new Vector();
        for (int i = items.size()-1; i>=0; i--) {
					FormField fi = (FormField)items.elementAt(i);
          if (fi!=null) {
           	if (!fi.pending) itVec.addElement(fi);
          }
        }
        items.removeAllElements();
        for (int i = 0; i < itVec.size(); i++) {
        	FormField fi = (FormField)itVec.elementAt(i);
          moveToFront(fi.getComponent());
          fi.clearState();
          items.add(0,fi);
        }
  		}
    } catch (IOException ie) {
    	// Any failure is printed and the load stops there. Objects already added to the vectors
    	// and layers stay in place.
    	System.out.println(ie);
			ie.printStackTrace();
    } catch (ClassNotFoundException ce) {
   		System.out.println("Open Page: "+section);
			ce.printStackTrace();
    } catch (Exception ex) {
    	System.out.println(ex);
      ex.printStackTrace();
    } finally {
      if (obj != null) {
        try { obj.close(); } catch (IOException e) { }
      }
    }
  }

  // A stored image name must be a bare file name inside the temp folder.
  private static boolean isPlainFileName(String name) {
    // The name passes only if it is non-null, is not "." or "..", has no slash or backslash, and
    // File.getName returns it unchanged. For example, "img12.png" passes and "../x.png" fails.
    return name != null && !name.equals(".") && !name.equals("..")
        && name.indexOf('/') < 0 && name.indexOf('\\') < 0
        && new File(name).getName().equals(name);
  }

  // Page data holds only core, AWT, Swing and application classes (and arrays of them).
  private static boolean isPageDataClass(String name) {
    // Each leading "[" removes one array dimension. A single remaining character is a primitive
    // element type, so "[I" passes. "[Ljava.lang.String;" is reduced to "java.lang.String" and
    // then checked against the prefixes.
    String n = name;
    boolean array = false;
    while (n.startsWith("[")) {
      n = n.substring(1);
      array = true;
    }
    if (array) {
      if (n.length() == 1) return true;
      if (n.startsWith("L") && n.endsWith(";")) n = n.substring(1, n.length() - 1);
    }
    return n.startsWith("java.lang.") || n.startsWith("java.util.") || n.startsWith("java.awt.")
        || n.startsWith("javax.swing.") || n.startsWith("app.");
  }

}
