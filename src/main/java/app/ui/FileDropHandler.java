package app.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.List;

/**
 * Opens a file dropped on the window, as File ▸ Open would. Of several dropped files only the
 * first is opened.
 */
public class FileDropHandler extends DropTargetAdapter {
	private MainWindow window;

	public FileDropHandler(MainWindow window) {
		this.window = window;
	}

	public void drop(DropTargetDropEvent event) {
		if (!event.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
			event.rejectDrop();
			return;
		}
		event.acceptDrop(DnDConstants.ACTION_COPY);
		try {
			List files = (List) event.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
			event.dropComplete(true);
			if (!files.isEmpty()) {
				window.openFile(((File) files.get(0)).getAbsolutePath());
			}
		} catch (Exception e) {
			event.dropComplete(false);
			e.printStackTrace();
		}
	}
}
