/* Stand-in for the macOS com.apple.eawt.ApplicationEvent class (not in JDK 17). */
package com.apple.eawt;

import java.util.EventObject;

public class ApplicationEvent extends EventObject {
    private final String filename;

    public ApplicationEvent(Object source, String filename) {
        super(source);
        this.filename = filename;
    }

    public String getFilename() {
        return filename;
    }

    public void setHandled(boolean handled) {
    }
}
