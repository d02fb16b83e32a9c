/* Stand-in for the macOS com.apple.eawt.ApplicationAdapter class (not in JDK 17): empty handlers. */
package com.apple.eawt;

public class ApplicationAdapter implements ApplicationListener {
    public void handleAbout(ApplicationEvent event) {
    }

    public void handleOpenFile(ApplicationEvent event) {
    }

    public void handlePreferences(ApplicationEvent event) {
    }

    public void handleQuit(ApplicationEvent event) {
    }
}
