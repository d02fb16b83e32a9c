/*
 * Bridges macOS application-menu events (About, Quit, Open File, Preferences) to one MainWindow.
 * install must run first: it creates the shared Application and handler, which later events and
 * setPreferencesMenuEnabled rely on. The Preferences item opens the page settings dialog.
 */
package app.macos;

import app.ui.MainWindow;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;

public class MacAppHandler extends ApplicationAdapter {
    /**
     * Created only on the first install call, so later calls keep the first frame as controller.
     */
    private static MacAppHandler instance;
    private static Application application;
    private MainWindow controller;

    public MacAppHandler(MainWindow frame) {
        this.controller = frame;
    }

    /* (non-Javadoc)
     * @see com.apple.eawt.ApplicationAdapter#handleAbout(com.apple.eawt.ApplicationEvent)
     */
    public void handleAbout(ApplicationEvent event) {
        event.setHandled( true );
        controller.getAboutWindow();
    }

    /* (non-Javadoc)
     * @see com.apple.eawt.ApplicationAdapter#handleQuit(com.apple.eawt.ApplicationEvent)
     */
    public void handleQuit(ApplicationEvent event) {
        if ( controller != null ) {
            // Leaving the event unhandled stops the immediate quit, so the window's close prompt
            // decides what happens next.
            event.setHandled(false);
            controller.promptCloseDocument();
        }
    }
    

    /* (non-Javadoc)
     * @see com.apple.eawt.ApplicationAdapter#handleOpenFile(com.apple.eawt.ApplicationEvent)
     */
    public void handleOpenFile(ApplicationEvent event) {
        String filename = event.getFilename();
        // A null or empty filename leaves the event unhandled and opens nothing.
        if ( filename != null && filename.length() > 0 ) {
            event.setHandled( true );
            controller.openFile(filename);
        }
    }

    /* (non-Javadoc)
     * @see com.apple.eawt.ApplicationAdapter#handlePreferences(com.apple.eawt.ApplicationEvent)
     */
    public void handlePreferences(ApplicationEvent event) {
        event.setHandled( true );
        controller.openPageSettingsDialog();
    }

    /**
     * Registers the shared handler with the macOS application menu
     * and enables the Preferences item.
     */
    public static void install(MainWindow frame) {
        if ( application == null )
            application = new Application();
        if (instance == null)
            instance = new MacAppHandler(frame);
        application.addApplicationListener(instance);
        application.setEnabledPreferencesMenu(true);
    }

    public static void setPreferencesMenuEnabled(boolean enabled) {
        // Before install runs, this call does nothing.
        if ( application == null ) return;
        application.setEnabledPreferencesMenu(enabled);
    }
}
