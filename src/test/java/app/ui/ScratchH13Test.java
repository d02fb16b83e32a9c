package app.ui;

import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;
import org.junit.Test;

public class ScratchH13Test {
    static void shot(MainWindow w, String name) throws Exception {
        TestApp.run(() -> w.toFront());
        Thread.sleep(700);
        TestApp.run(() -> {
            BufferedImage img; try { img = new java.awt.Robot().createScreenCapture(w.getBounds()); } catch (Exception e) { throw new RuntimeException(e); }
            try { ImageIO.write(img, "png", new File("/tmp/h13scratch/" + name + ".png")); } catch (Exception e) { throw new RuntimeException(e); }
        });
    }
    @Test
    public void explore() throws Exception {
        MainWindow main = TestApp.start();
        MainWindow w = DocumentFileTest.newWindow(() -> main.newItem.doClick());
        TestApp.run(() -> { w.setSize(1200, 900); w.validate(); });
        Thread.sleep(500);
        TestApp.run(() -> {
            w.newPageItem.doClick(); w.newPageItem.doClick();
            w.currentPage.getTextPane().replaceSelection("Hello page three");
            w.bookmarkItem.doClick();
            w.previewCheckItem.doClick();
            w.gridCheckItem.doClick();
            w.fitWidthItem.doClick();
        });
        Thread.sleep(1500);
        shot(w, "a");
        TestApp.run(() -> { System.out.println("split=" + w.splitPane.getDividerLocation() + " " + w.splitPane.getSize() + " docScroll=" + w.documentScroll.getSize() + " grid=" + w.gridVisible + " mode=" + w.editMode2 + " tp=" + w.currentPage.getTextPane().isVisible() + " len=" + w.currentPage.getTextPane().getDocument().getLength()); w.panelToggleButton.doClick(); });
        Thread.sleep(800);
        shot(w, "b");
        TestApp.run(() -> { w.showGridItem.doClick(); });
        DocumentFileTest.close(w);
    }
}
