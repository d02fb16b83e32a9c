package app.core;

/** Early set-up before the settings are read and the first window is built. */
public class Bootstrap {
    /** Nothing needs to be prepared before the settings on the platforms this build runs on. */
    public static void init() {
    }
}
