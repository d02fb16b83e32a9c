package app.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Starts the program once per test run, as Launcher does, and helps the tests drive it on the
 * event thread and answer the dialogs it opens.
 */
public final class TestApp {
    private static MainWindow window;

    private TestApp() {
    }

    /** The window that Launcher.main opened, with the sample document loaded. */
    public static synchronized MainWindow start() throws Exception {
        if (window == null) {
            Launcher.main(new String[0]);
            for (Frame frame : Frame.getFrames()) {
                if (frame instanceof MainWindow && frame.isVisible()) {
                    window = (MainWindow) frame;
                }
            }
            final MainWindow w = window;
            waitFor(() -> w.document != null && w.currentPage != null);
        }
        return window;
    }

    /** Runs the call on the event thread and hands back its result or its exception. */
    public static <T> T onEdt(Callable<T> call) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> failure = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(call.call());
            } catch (Exception e) {
                failure.set(e);
            }
        });
        if (failure.get() != null) {
            throw failure.get();
        }
        return result.get();
    }

    public static void run(Runnable action) throws Exception {
        onEdt(() -> {
            action.run();
            return null;
        });
    }

    /** Waits up to 30 seconds for the condition, letting the event thread work meanwhile. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!Boolean.TRUE.equals(condition.call())) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(50);
        }
        SwingUtilities.invokeAndWait(() -> { });
    }

    /**
     * Answers the next modal dialog: a background thread waits for a showing dialog, presses
     * its button with the given text (or closes it when text is null) and ends.
     */
    public static void answerNextDialog(String buttonText) {
        if (buttonText != null) {
            answerDialogs(buttonText); // the dialog with that button, not one that is closing
            return;
        }
        Thread answerer = new Thread(() -> {
            long end = System.currentTimeMillis() + 30000;
            while (System.currentTimeMillis() < end) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()) {
                        SwingUtilities.invokeLater(() -> {
                            AbstractButton button = buttonText == null ? null : findButton(w, buttonText);
                            if (button != null) {
                                button.doClick();
                            } else {
                                w.dispose();
                            }
                        });
                        return;
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        answerer.setDaemon(true);
        answerer.start();
    }

    /**
     * Answers the dialogs that open one after another: for each text in turn, a background
     * thread waits for a showing dialog with a button of that text and presses it.
     */
    public static void answerDialogs(String... buttonTexts) {
        Thread answerer = new Thread(() -> {
            for (String text : buttonTexts) {
                AbstractButton button = null;
                long end = System.currentTimeMillis() + 30000;
                while (button == null && System.currentTimeMillis() < end) {
                    for (Window w : Window.getWindows()) {
                        if (w instanceof JDialog && w.isShowing() && button == null) {
                            button = findButton(w, text);
                        }
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (button == null) {
                    return;
                }
                SwingUtilities.invokeLater(button::doClick);
            }
        });
        answerer.setDaemon(true);
        answerer.start();
    }

    /**
     * Presses the control as a user does: it must be showing and enabled; a menu item must be
     * enabled, and so must the menus it is reached through, up to one that is showing.
     */
    public static void press(AbstractButton control) {
        Component c = control;
        while (c instanceof JMenuItem && !c.isShowing() && c.getParent() instanceof JPopupMenu) {
            if (!c.isEnabled()) {
                throw new AssertionError(name(control) + ": " + name(c) + " is disabled");
            }
            c = ((JPopupMenu) c.getParent()).getInvoker();
        }
        if (c == null || !c.isShowing() || !c.isEnabled()) {
            throw new AssertionError(name(control) + " is not showing and enabled");
        }
        control.doClick();
    }

    private static String name(Component c) {
        AbstractButton b = c instanceof AbstractButton ? (AbstractButton) c : null;
        return b == null ? String.valueOf(c) : b.getText() != null && !b.getText().isEmpty() ? b.getText() : b.getToolTipText();
    }

    /** The first button under the component whose text is the given text. */
    public static AbstractButton findButton(Component component, String text) {
        if (component instanceof AbstractButton && text.equals(((AbstractButton) component).getText())) {
            return (AbstractButton) component;
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                AbstractButton found = findButton(child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
