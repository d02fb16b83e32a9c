/*
 * Stand-in for the macOS com.apple.eawt.Application class (not in JDK 17). It lets
 * app.macos.MacAppHandler compile; the program only reaches it on macOS. It keeps the listeners
 * and hands the About, Preferences, Open-file and Quit requests of java.awt.Desktop to them.
 */
package com.apple.eawt;

import java.awt.Desktop;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Application {
    private final List<ApplicationListener> listeners = new ArrayList<ApplicationListener>();
    private boolean preferencesEnabled = true;

    public Application() {
    }

    public void addApplicationListener(ApplicationListener listener) {
        listeners.add(listener);
        if (!Desktop.isDesktopSupported()) {
            return;
        }
        Desktop desktop = Desktop.getDesktop();
        try {
            desktop.setAboutHandler(e -> {
                for (ApplicationListener l : listeners) l.handleAbout(new ApplicationEvent(this, null));
            });
            desktop.setQuitHandler((e, response) -> {
                for (ApplicationListener l : listeners) l.handleQuit(new ApplicationEvent(this, null));
                // Quit is always cancelled here, whatever the listeners do and although setHandled
                // ignores its argument; with Apple's class, a listener that calls setHandled(true)
                // lets the quit go ahead.
                response.cancelQuit();
            });
            desktop.setOpenFileHandler(e -> {
                for (File f : e.getFiles()) {
                    for (ApplicationListener l : listeners) l.handleOpenFile(new ApplicationEvent(this, f.getPath()));
                }
            });
            setEnabledPreferencesMenu(preferencesEnabled);
        } catch (UnsupportedOperationException | SecurityException e) {
        }
    }

    public void setEnabledPreferencesMenu(boolean enabled) {
        preferencesEnabled = enabled;
        if (!Desktop.isDesktopSupported()) {
            return;
        }
        try {
            Desktop.getDesktop().setPreferencesHandler(!enabled ? null : e -> {
                for (ApplicationListener l : listeners) l.handlePreferences(new ApplicationEvent(this, null));
            });
        } catch (UnsupportedOperationException | SecurityException e) {
        }
    }
}
