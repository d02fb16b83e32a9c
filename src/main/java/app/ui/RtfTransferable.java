/*
 * Offers a copied RtfData to the clipboard in two flavours, listed with the styled one first. The
 * "RTFText" flavour hands over the RtfData object itself. The string flavour gives only its plain
 * text.
 */
package app.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Clipboard contents for styled text: the RtfData itself for the "RTFText" flavour, plain text
 * for other programs.
 */
public class RtfTransferable implements Transferable {
    /**
     * Built from the RtfData class, so only Java code that asks for this exact flavour receives
     * the object.
     */
    static final DataFlavor rtfFlavor = new DataFlavor(RtfData.class, "RTFText");
    RtfData data;

    public RtfTransferable(RtfData data) {
        this.data = data;
    }

    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] { rtfFlavor, DataFlavor.stringFlavor };
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return rtfFlavor.equals(flavor) || DataFlavor.stringFlavor.equals(flavor);
    }

    /**
     * The same RtfData instance comes back for the styled flavour. Its getText returns the text
     * held in RtfData's static field, so it is the text of the last copySelection call.
     */
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (rtfFlavor.equals(flavor))
            return data;
        if (DataFlavor.stringFlavor.equals(flavor))
            return data.getText();
        throw new UnsupportedFlavorException(flavor);
    }
}
