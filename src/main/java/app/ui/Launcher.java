/*
 * Starts the application. It loads settings, picks a Swing look and feel, and shows a centered
 * about window as a splash. It then builds the main window with a ShapeEditor as its controller
 * and shows it. Bootstrap.init and Settings.load run first because the look-and-feel choice reads
 * a setting.
 */
package app.ui;

import app.core.Bootstrap;
import app.config.Settings;
import app.info.AppInfo;
import app.macos.MacAppHandler;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.UIManager;

public class Launcher {
    static public String osName = System.getProperty("os.name");

    public Launcher() {
    }

    public static void main(String args[]) {
        Bootstrap.init();
        Settings.load();
        // A "laf" value of 0 selects the system look and feel and any other integer selects the
        // cross-platform one, and failures to apply it are ignored.
        int i = Integer.parseInt(Settings.get("laf"));
        try {
            if (i == 0) {
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            } else {
                UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
            }
        } catch (Exception exception) {
        }
        AboutWindow aboutwindow = new AboutWindow();
        if (aboutwindow != null) {
            aboutwindow.setOkVisible(false);
            aboutwindow.setComponentText(AppInfo.getTitle());
            aboutwindow.setUserText(AppInfo.getSubtitle());
            Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
            // Centers the 425 by 350 window: on a 1920 by 1080 screen it lands at 747, 365.
            int j = (dimension.width - 425) / 2;
            int k = (dimension.height - 350) / 2;
            aboutwindow.setBounds(j, k, 425, 350);
            aboutwindow.setVisible(true);
            ShapeEditor shapeeditor = new ShapeEditor();
            MainWindow appframe = new MainWindow(aboutwindow, args);
            if (appframe != null) {
                try {
                    // Mac integration is installed only when os.name starts with "Mac", and any
                    // exception from it is ignored so that startup continues.
                    if (osName.startsWith("Mac")) {
                        MacAppHandler.install(appframe);
                    }
                } catch (Exception exception1) {
                }
                shapeeditor.addPage(appframe);
                shapeeditor.setCurrentPage(appframe);
                // The frame is registered as the editor's current page and given the editor as
                // controller before its temp directory is set up and it is shown.
                appframe.setController(shapeeditor);
                appframe.initTempDir();
                appframe.setVisible(true);
            } else {
                aboutwindow.dispose();
                System.exit(-1);
            }
        } else {
            System.exit(-1);
        }
    }
}
