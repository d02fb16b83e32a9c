/* Stand-in for the macOS com.apple.eawt.ApplicationListener interface (not in JDK 17). */
package com.apple.eawt;

import java.util.EventListener;

public interface ApplicationListener extends EventListener {
    void handleAbout(ApplicationEvent event);

    void handleOpenFile(ApplicationEvent event);

    void handlePreferences(ApplicationEvent event);

    void handleQuit(ApplicationEvent event);
}
