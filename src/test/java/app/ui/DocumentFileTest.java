package app.ui;

import java.awt.Frame;
import java.util.Arrays;
import java.util.List;

/** New, Open, Save / Save As and Close / Exit of .ofd documents (jobs 2, 3, 4, 11). */
public class DocumentFileTest {

    /** Runs the action and waits for the new window it opens, with its document's first page shown. */
    static MainWindow newWindow(Runnable action) throws Exception {
        List<Frame> before = Arrays.asList(Frame.getFrames());
        TestApp.run(action);
        MainWindow[] found = new MainWindow[1];
        TestApp.waitFor(() -> {
            for (Frame f : Frame.getFrames()) {
                if (f instanceof MainWindow && !before.contains(f) && ((MainWindow) f).currentPage != null) {
                    found[0] = (MainWindow) f;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Closes a window other than the program's first one, as its close box does (no exit then). */
    static void close(MainWindow window) throws Exception {
        if (window != null) {
            TestApp.run(window::closeWindow);
        }
    }
}
