/*
 * Checks the Help menu by swapping the viewer and browser commands for a shell script that logs
 * its arguments, pressing each item and comparing the log line by line. The About box is found
 * among the open windows, and its labels are searched for the version.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

import app.info.AppInfo;

/** The Help menu: the external viewer and browser and the About box. */
public class HelpMenuTest {

    /** Manual, tutorial, forum, manufacturer and buy-now hand their file or address on. */
    @Test
    public void helpItemsHandTheirTargetToTheViewerOrBrowser() throws Exception {
        MainWindow w = TestApp.start();
        File dir = Files.createTempDirectory("help").toFile();
        File log = new File(dir, "args.txt");
        File command = new File(dir, "command.sh");
        // The script appends its own path and first argument as one line, so each launch adds one
        // line to the log.
        Files.write(command.toPath(), ("#!/bin/sh\necho \"$0 $1\" >> " + log.getAbsolutePath() + "\n").getBytes());
        command.setExecutable(true);
        String viewer = w.pdfOfficeCommand;
        String browser = w.browserCommand;
        // The commands are restored in finally, so a failure does not leave the script in place
        // for later tests.
        try {
            w.pdfOfficeCommand = command.getAbsolutePath();
            w.browserCommand = command.getAbsolutePath();
            TestApp.run(() -> w.alertMenuItem.doClick());
            // Each press waits for its line before the next, so the log order matches the press
            // order.
            TestApp.waitFor(() -> log.exists() && Files.readAllLines(log.toPath()).size() == 1);
            TestApp.run(() -> w.tutorialItem.doClick());
            TestApp.waitFor(() -> Files.readAllLines(log.toPath()).size() == 2);
            TestApp.run(() -> w.exportMenuItem.doClick());
            TestApp.waitFor(() -> Files.readAllLines(log.toPath()).size() == 3);
            TestApp.run(() -> w.manufacturerItem.doClick());
            TestApp.waitFor(() -> Files.readAllLines(log.toPath()).size() == 4);
            TestApp.run(() -> w.buyNowItem.doClick());
            TestApp.waitFor(() -> Files.readAllLines(log.toPath()).size() == 5);
        } finally {
            w.pdfOfficeCommand = viewer;
            w.browserCommand = browser;
        }
        String help = new File("help").getAbsolutePath() + File.separator;
        String run = command.getAbsolutePath() + " ";
        // The help PDFs are passed as absolute paths under the working directory's help folder;
        // the buy-now address gets &idb=4 appended.
        List<String> expected = Arrays.asList(run + help + "manual.pdf", run + help + "tutorial.pdf",
                run + MainWindow.messages.getString("forum_url"), run + "http://www.formsuite.example",
                run + MainWindow.messages.getString("buy_now_url") + "&idb=4");
        assertEquals(expected, Files.readAllLines(log.toPath()));
        assertEquals(true, new File(help + "manual.pdf").isFile() && new File(help + "tutorial.pdf").isFile());
    }

    /** Help ▸ Info shows the About box with the program's version; OK closes it. */
    @Test
    public void aboutBoxShowsTheVersion() throws Exception {
        MainWindow w = TestApp.start();
        // Posted with invokeLater instead of run, so this thread does not wait for the click to
        // finish and can look for the window while it is open.
        SwingUtilities.invokeLater(() -> w.infoItem.doClick());
        AboutWindow about = showingAbout();
        assertNotNull(label(about, "Version " + AppInfo.getVersion()));
        TestApp.run(() -> TestApp.findButton(about, "OK").doClick());
        // Done only when the box is hidden and the main window is enabled again.
        TestApp.waitFor(() -> !about.isShowing() && w.isEnabled());
    }

    /** The About window that is showing (waits for it). */
    static AboutWindow showingAbout() throws Exception {
        // A one-slot array, since the lambda cannot assign a local; if several match, the last one
        // found wins.
        AboutWindow[] found = new AboutWindow[1];
        TestApp.waitFor(() -> {
            for (Window x : Window.getWindows()) {
                if (x instanceof AboutWindow && x.isShowing()) {
                    found[0] = (AboutWindow) x;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Depth-first search for a JLabel with exactly this text; null when none matches.
     */
    static JLabel label(Component c, String text) {
        if (c instanceof JLabel && text.equals(((JLabel) c).getText())) {
            return (JLabel) c;
        }
        if (c instanceof Container) {
            for (Component k : ((Container) c).getComponents()) {
                JLabel l = label(k, text);
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }
}
