/*
 * Drives MacAppHandler's About, Preferences and Open file handlers against a started main window.
 * For each handler it waits for the window it shows and then closes that window. The opened file
 * is a temporary copy of lib/sample.ofd, so the test can check the new window's document path and
 * its field count.
 */
package app.macos;

import static org.junit.Assert.assertEquals;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.SwingUtilities;

import org.junit.Test;

import com.apple.eawt.ApplicationEvent;

import app.ui.AboutWindow;
import app.ui.MainWindow;
import app.ui.OptionsDialog2;
import app.ui.TestApp;

/** The macOS application menu's About, Preferences and Open file reach the window. */
public class MacAppHandlerTest {

    @Test
    public void handlersReachTheWindow() throws Exception {
        MainWindow w = TestApp.start();
        MacAppHandler handler = new MacAppHandler(w);

        // Posted without waiting, so the test thread stays free to find the window and press its
        // button.
        SwingUtilities.invokeLater(() -> handler.handleAbout(new ApplicationEvent(this, null)));
        AboutWindow about = (AboutWindow) showing(AboutWindow.class);
        TestApp.run(() -> TestApp.findButton(about, "OK").doClick());

        SwingUtilities.invokeLater(() -> handler.handlePreferences(new ApplicationEvent(this, null)));
        Window options = showing(OptionsDialog2.class);
        TestApp.run(options::dispose);

        File copy = File.createTempFile("mac-open", ".ofd");
        // The copy gives the document a path of its own, which the test checks below.
        Files.copy(new File("lib", "sample.ofd").toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        TestApp.run(() -> handler.handleOpenFile(new ApplicationEvent(this, copy.getPath())));
        // w is skipped, so only the newly opened window is found.
        MainWindow opened = (MainWindow) showing(MainWindow.class, w);
        TestApp.waitFor(() -> opened.document != null && opened.document.loaded);
        assertEquals(copy.getPath(), opened.document.filePath);
        assertEquals(4, opened.document.getFieldCount());
        TestApp.run(opened::closeWindow);
    }

    /** Waits for a showing window of the class (other than the one to skip). */
    static Window showing(Class<?> type, Window... skip) throws Exception {
        // A one-element array, because the lambda can only change the contents of an effectively
        // final variable. The last matching window in getWindows order is kept, and only skip[0]
        // is checked.
        Window[] found = new Window[1];
        TestApp.waitFor(() -> {
            for (Window x : Window.getWindows()) {
                if (type.isInstance(x) && x.isShowing() && (skip.length == 0 || x != skip[0])) {
                    found[0] = x;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
