package app.ui;

import java.awt.*;
import javax.swing.*;
import org.junit.Test;

public class ViewAndPagesTest {
    static MainWindow w;
    static void act(String name, Runnable r) {
        try { TestApp.run(r); System.out.println("OK " + name); }
        catch (Throwable t) { System.out.println("FAIL " + name + ": " + t); t.printStackTrace(System.out); }
    }
    static void dumpNextDialog(String name) {
        Thread t = new Thread(() -> {
            long end = System.currentTimeMillis() + 20000;
            while (System.currentTimeMillis() < end) {
                for (Window d : Window.getWindows()) {
                    if (d instanceof JDialog && d.isShowing()) {
                        System.out.println("DIALOG " + name + ": " + d.getClass().getName() + " title=" + ((JDialog) d).getTitle());
                        dump(d, "  ");
                        SwingUtilities.invokeLater(d::dispose);
                        return;
                    }
                }
                try { Thread.sleep(100); } catch (InterruptedException e) { return; }
            }
            System.out.println("NO DIALOG " + name);
        });
        t.setDaemon(true); t.start();
    }
    static void dump(Component c, String ind) {
        String s = c.getClass().getSimpleName();
        if (c instanceof AbstractButton) s += " '" + ((AbstractButton) c).getText() + "'";
        if (c instanceof JLabel) s += " '" + ((JLabel) c).getText() + "'";
        if (c instanceof javax.swing.text.JTextComponent) s += " [" + ((javax.swing.text.JTextComponent) c).getText() + "]";
        if (c instanceof JComboBox) s += " sel=" + ((JComboBox) c).getSelectedItem();
        if (!(c instanceof JPanel || c instanceof JRootPane || c instanceof JLayeredPane || c instanceof JViewport|| c instanceof JScrollBar|| c instanceof CellRendererPane)) System.out.println(ind + s);
        if (c instanceof Container) for (Component k : ((Container) c).getComponents()) dump(k, ind + " ");
    }
    static String st() {
        return "pages=" + w.document.getPageCount() + " cur=" + w.document.indexOfPage(w.currentPage) + " raw=" + w.currentPage.getRawWidth() + "x" + w.currentPage.getRawHeight()
            + " vm=" + w.currentPage.getViewMode() + " pageWH=" + w.pageWidth + "x" + w.pageHeight + " canvas=" + w.currentPage.getSize() + " zoom=" + w.zoom
            + " label=" + w.pageLabel.getText() + " field=" + w.pageNumberField.getText() + " mod=" + w.document.modified;
    }
    @Test
    public void explore() throws Exception {
        w = TestApp.start();
        act("state", () -> System.out.println("S0 " + st()));
        act("sidebar", () -> { w.bookmarkItem.doClick(); System.out.println("div=" + w.mainSplitPane.getDividerLocation() + " sel=" + w.bookmarkItem.isSelected()); w.bookmarkItem.doClick(); System.out.println("div=" + w.mainSplitPane.getDividerLocation()); });
        act("ruler", () -> { w.previewCheckItem.doClick(); System.out.println("hdr=" + w.scrollPane.getColumnHeader() + " sel=" + w.previewCheckItem.isSelected()); });
        act("grid", () -> { w.gridCheckItem.doClick(); System.out.println("grid=" + w.gridVisible + " sel=" + w.gridCheckItem.isSelected()); });
        act("console", () -> { System.out.println("consoleEnabled=" + w.consoleItem.isEnabled()); w.consoleItem.doClick(); System.out.println("vis=" + w.document.propertiesPanel.isVisible()); w.document.propertiesPanel.setVisible(false); });
        act("bg", () -> { w.confirmExitCheckItem.doClick(); System.out.println("showPageBorders=" + w.showPageBorders + " sel=" + w.confirmExitCheckItem.isSelected()); });
        act("textlayer", () -> { w.hiddenCheck.doClick(); System.out.println("tp=" + w.currentPage.getTextPane().isVisible() + " sel=" + w.hiddenCheck.isSelected()); w.hiddenCheck.doClick(); System.out.println("tp=" + w.currentPage.getTextPane().isVisible()); });
        act("images", () -> { w.autoSaveItem.doClick(); System.out.println("autoSave=" + w.autoSave + " sel=" + w.autoSaveItem.isSelected()); w.autoSaveItem.doClick(); });
        act("drawing", () -> { w.lockedCheck.doClick(); System.out.println("ann=" + w.showAnnotations + " sel=" + w.lockedCheck.isSelected()); w.lockedCheck.doClick(); });
        act("textrows", () -> { w.printCheck.doClick(); System.out.println("asc=" + w.allowStyleChange + " sel=" + w.printCheck.isSelected()); w.printCheck.doClick(); });
        act("fields", () -> { w.rulerMenuItem.doClick(); System.out.println("apc=" + w.allowParagraphChange + " sel=" + w.rulerMenuItem.isSelected()); w.rulerMenuItem.doClick(); });
        act("viewmode", () -> { w.autoRefreshCheckItem.doClick(); System.out.println("vm sel=" + w.autoRefreshCheckItem.isSelected() + " layout=" + w.showGridItem2.isSelected()); w.showGridItem2.doClick(); System.out.println("vm sel=" + w.autoRefreshCheckItem.isSelected() + " layout=" + w.showGridItem2.isSelected()); });
        act("zoomin", () -> { Dimension d = w.currentPage.getPreferredSize(); w.fitWidthItem.doClick(); System.out.println("pref " + d + " -> " + w.currentPage.getPreferredSize() + " combo=" + w.zoomCombo.getSelectedItem() + " " + st()); });
        act("zoomcombo", () -> { w.zoomCombo.setSelectedItem("200%"); System.out.println("pref=" + w.currentPage.getPreferredSize() + " zoom=" + w.zoom); });
        act("zoomout", () -> { w.aboutMenuItem.doClick(); System.out.println("zoom=" + w.zoom + " combo=" + w.zoomCombo.getSelectedItem()); w.exitMenuItem.doClick(); System.out.println("zoom=" + w.zoom + " pref=" + w.currentPage.getPreferredSize()); });
        act("insertAfter", () -> { w.newPageItem.doClick(); System.out.println("S " + st()); });
        act("insertBefore", () -> { w.newPageBeforeItem.doClick(); System.out.println("S " + st()); });
        act("first", () -> { w.firstPageButton.doClick(); System.out.println("S " + st()); });
        act("next", () -> { w.nextPageButton2.doClick(); System.out.println("S " + st()); });
        act("last", () -> { w.nextPageButton.doClick(); System.out.println("S " + st()); });
        act("prev", () -> { w.previousPageButton.doClick(); System.out.println("S " + st()); });
        act("thumbs", () -> { System.out.println("outline=" + w.outlinePanel + " comps=" + w.outlinePanel.getComponentCount()); });
        act("a3", () -> { w.a3PortraitItem.doClick(); System.out.println("S " + st()); });
        act("landscape", () -> { w.landscapeItem.doClick(); System.out.println("S " + st()); });
        act("portrait", () -> { w.portraitItem.doClick(); w.a4PortraitItem.doClick(); System.out.println("S " + st()); });
        act("margin", () -> { System.out.println("unit=" + w.pageCount); w.applyMargin(1, "2"); System.out.println("ml=" + w.marginLeft); });
        act("pagecolor-none", () -> System.out.println("bg=" + w.currentPage.getBackground()));
        TestApp.answerNextDialog("Yes");
        act("delete", () -> { w.deletePageMenuItem2.doClick(); System.out.println("S " + st()); });
        dumpNextDialog("custom"); act("custom", () -> w.customSizeItem.doClick());
        dumpNextDialog("reorder"); act("reorder", () -> w.reorderPageItem.doClick());
        dumpNextDialog("props"); act("props", () -> w.documentPropertiesItem.doClick());
        dumpNextDialog("options"); act("options", () -> w.lockLayoutMenuItem.doClick());
        dumpNextDialog("js"); act("js", () -> { System.out.println("jsEnabled=" + w.alignMenuItem.isEnabled()); w.alignMenuItem.doClick(); });
        dumpNextDialog("taborder"); act("taborder", () -> { System.out.println("tabEnabled=" + w.tabOrderItem.isEnabled()); w.tabOrderItem.doClick(); });
        dumpNextDialog("bgimage"); act("bgimage", () -> w.cutMenuItem.doClick());
        dumpNextDialog("pagecolor"); act("pagecolor", () -> w.backgroundButton.doClick());
        act("testmode", () -> { w.showGridItem.doClick(); System.out.println("dialogOpen=" + w.dialogOpen + " console=" + w.consoleItem.isEnabled()); w.showGridItem.doClick(); System.out.println("dialogOpen=" + w.dialogOpen); });
        act("end", () -> System.out.println("S " + st()));
    }
}
